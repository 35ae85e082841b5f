/*
 * Backs a selectable list of community users for adding and removing moderators. Each row has a
 * checkbox. For a current moderator, unchecking the row marks that user for removal. For any other
 * user, checking the row records them for a moderator request, after a server check that may ask
 * whether to resend a pending request. The Assign button, wired in getView, joins the collected
 * IDs into comma strings, asks for confirmation and then calls assignNetworkCall, which posts the
 * change and resets the selection state. filter narrows the shown list by display name, using a
 * full copy of the users taken at construction as its source.
 */
package com.nortetix.android.activities.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.nortetix.android.models.ModeratorRoleDataModel;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModeratorRolesAdapter extends BaseAdapter {
    Context activity;
    /**
     * Holds every user as passed to the constructor. filter rebuilds the shown list from it, and
     * the position lists index into it, so those indices stay valid while a search is active.
     */
    ArrayList<ModeratorRoleDataModel> arraylist = null;
    /**
     * Set by the Assign click just before assignNetworkCall reads them, so they must be rebuilt
     * from the ID lists before each submit.
     */
    String selectedIdsString = "";
    String rejectedIdsString = "";
    /**
     * selectUserIds holds non-moderators to request and rejectedUserIds holds moderators to
     * remove. The two position lists hold the matching indices into arraylist, found by comparing
     * user IDs without regard to case.
     */
    ArrayList<String> selectUserIds;
    ArrayList<String> rejectedUserIds;
    ArrayList<Integer> selectUserIdsPositions;
    ArrayList<Integer> rejectedUserIdsPositions;
    private String tenantId;
    private TextView mTvNoResult;
    private CheckBox selectAll;
    /**
     * This is the same list object the caller passed in, so filter's clear and add calls also
     * change the caller's list. getCount and getView read from it.
     */
    private ArrayList<ModeratorRoleDataModel> mCommunityFollowUsersList;
    private LayoutInflater inflater = null;
    private int selectedCount = 0;
    private TextView tv_Assign;

    public ModeratorRolesAdapter(Context activity, ArrayList<ModeratorRoleDataModel> autoCompleteList, String id, final TextView tv_Assign, TextView noResult) {
        this.activity = activity;
        this.tv_Assign = tv_Assign;
        selectUserIds = new ArrayList<>();
        rejectedUserIds = new ArrayList<>();
        selectUserIdsPositions = new ArrayList<>();
        rejectedUserIdsPositions = new ArrayList<>();
        this.mCommunityFollowUsersList = autoCompleteList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tenantId = id;
        arraylist = new ArrayList<>();
        // Copies the element references, so a model changed through either list is changed in
        // both.
        arraylist.addAll(autoCompleteList);
        this.mTvNoResult = noResult;
    }

    @Override
    public int getCount() {
        // Counts only the users that pass the current filter.
        return mCommunityFollowUsersList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the model, so a caller needing the user
        // has to index the list itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Sends tenantId and the two joined ID strings, which the Assign click must set first. boxs is
     * used only as a scratch slot for unchecking rows, so any one-element array works.
     */
    final void assignNetworkCall(final ViewGroup group, final CheckBox[] boxs) {
        Map<String, String> map = new HashMap<>();
        map.put("tenantId", tenantId);
        map.put("selectedIds", selectedIdsString);
        map.put("rejectedIds", rejectedIdsString);
        AllVariables.volleynetworkCall.getVolleyResponse(activity, Request.Method.POST, "/jsonuser/addRemoveModerator.html", map, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                // A null reply is treated as a service failure, and the selection lists are kept.
                if (result != null) {
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        // getString throws JSONException when the status key is absent. The empty
                        // catch below then skips all resets, so the lists survive for another
                        // attempt.
                        if (resultObject.getString("status") != null) {
                            if (selectUserIdsPositions != null && !selectUserIdsPositions.isEmpty()) {
                                for (int i = 0; i < selectUserIdsPositions.size(); i++) {
                                    // These indices point into arraylist, not the filtered list,
                                    // so the right models are updated even while a search is
                                    // showing fewer rows.
                                    arraylist.get(selectUserIdsPositions.get(i)).setIsSelect(false);
                                }
                            }
                            if (rejectedUserIdsPositions != null && !rejectedUserIdsPositions.isEmpty()) {
                                for (int i = 0; i < rejectedUserIdsPositions.size(); i++) {
                                    arraylist.get(rejectedUserIdsPositions.get(i)).setIsSelect(false);
                                    arraylist.get(rejectedUserIdsPositions.get(i)).setIsModerator(false);
                                    // Setting the moderator string to "0" as well as the flag is
                                    // what makes getView hide the moderator badge for removed
                                    // users.
                                    arraylist.get(rejectedUserIdsPositions.get(i)).setModerator("0");
                                }
                            }
                            notifyDataSetChanged();
                            Utils.alertUser(activity, resultObject.getString("status"), null, activity.getResources().getString(R.string.ok));
                            // The status text, compared without case, decides only whether visible
                            // checkboxes are cleared. Any other status is still shown in the alert
                            // and also triggers the toast.
                            if (resultObject.getString("status").equalsIgnoreCase("Requested Succesfully")) {
                                // Only rows currently attached to the list are unchecked.
                                // Off-screen rows pick up isSelect from their models when they are
                                // bound again.
                                for (int j = 0; j < group.getChildCount(); j++) {
                                    boxs[0] = (CheckBox) group.getChildAt(j).findViewById(R.id.checkbtn);
                                    boxs[0].setChecked(false);

                                }
                            } else {
                                Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_LONG).show();
                            }
                            // The lists are cleared whatever the status text, so the next Assign
                            // starts from empty.
                            selectUserIds.clear();
                            rejectedUserIds.clear();
                            selectUserIdsPositions.clear();
                            rejectedUserIdsPositions.clear();
                        }
                    } catch (JSONException e) {

                    }
                } else {
                    Utils.noInternetConnection(activity, activity.getResources().getString(R.string.serviceissue));
                }
            }
        });
    }

    @Override
    public View getView(final int position, View view, final ViewGroup group) {
        if (view == null)
            view = inflater.inflate(R.layout.moderator_roles_row_layout, group, false);
        TextView displayName = (TextView) view.findViewById(R.id.username);
        ImageView userImage = (ImageView) view.findViewById(R.id.userimage);
        final ImageView id_im_moderator_profile = (ImageView) view.findViewById(R.id.id_im_moderator_profile);
        // A one-element array lets the anonymous listeners below swap which checkbox the slot
        // refers to, since captured locals must stay final.
        final CheckBox[] boxs = {(CheckBox) view.findViewById(R.id.checkbtn)};
        final LinearLayout ln = view.findViewById(R.id.linerLayoutPm);
        Utils.loadImageViaGlide(activity, mCommunityFollowUsersList.get(position).getUimage(), userImage, true, 10, R.drawable.ic_default_user);
        displayName.setText(mCommunityFollowUsersList.get(position).getDisplayName());
        boxs[0].setTag(Integer.valueOf(position));
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserProfilePopup(position);
            }
        });
        ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked runs the checked-change listener below synchronously. isSelect and
                // selectUserIds are therefore already updated before the moderator branches here
                // run.
                if (boxs[0].isChecked()) {
                    boxs[0].setChecked(false);
                } else {
                    boxs[0].setChecked(true);
                }
                // For a moderator, a checked box means keep. Unchecking adds the ID to
                // rejectedUserIds along with the matching indices. Checking again removes both, so
                // uncheck, check, uncheck leaves one entry.
                if (mCommunityFollowUsersList.get(position).isModerator()) {
                    if (boxs[0].isChecked()) {
                        rejectedUserIds.remove(mCommunityFollowUsersList.get(position).getUserId());
                        for (int i = 0; i < arraylist.size(); i++) {
                            if (mCommunityFollowUsersList.get(position).getUserId().equalsIgnoreCase(arraylist.get(i).getUserId())) {
                                // Boxing with Integer.valueOf makes remove work by value. A plain
                                // int would remove the element at index i.
                                rejectedUserIdsPositions.remove(Integer.valueOf(i));
                            }
                        }
                    } else {
                        rejectedUserIds.add(mCommunityFollowUsersList.get(position).getUserId());
                        for (int i = 0; i < arraylist.size(); i++) {
                            if (mCommunityFollowUsersList.get(position).getUserId().equalsIgnoreCase(arraylist.get(i).getUserId())) {
                                rejectedUserIdsPositions.add(i);
                            }
                        }
                    }
                    Log.i("ModeratorUSERID", String.valueOf(rejectedUserIds));
                    Log.i("ModeratorUSERPOS", String.valueOf(rejectedUserIdsPositions));
                } else {

                    // When offline, a non-moderator's toggle is still recorded through the
                    // checked-change listener, but no status check or position tracking happens.
                    if (AllVariables.isNetworkConnected) {

                        // The reply arrives later, so the code below reads the checkbox state at
                        // response time, not at click time.
                        AllVariables.volleynetworkCall.getVolleyResponse(activity, Request.Method.GET, "/jsonuser/userStatusForModerator.html?tenantId=" + tenantId + "&userId=" + mCommunityFollowUsersList.get(position).getUserId(), null, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {
                                if (boxs[0].isChecked()) {
                                    // The checked-change listener already added this ID when the
                                    // box was checked, so the contains test prevents a second
                                    // copy.
                                    if (!selectUserIds.contains(mCommunityFollowUsersList.get(position).getUserId())) {
                                        selectUserIds.add(mCommunityFollowUsersList.get(position).getUserId());
                                    }
                                    for (int i = 0; i < arraylist.size(); i++) {
                                        if (mCommunityFollowUsersList.get(position).getUserId().equalsIgnoreCase(arraylist.get(i).getUserId())) {
                                            selectUserIdsPositions.add(i);
                                        }
                                    }
                                    if (result != null) {
                                        // "1" means a moderator request is already pending for this user
                                        if (result.equalsIgnoreCase("1")) {
                                            // Choosing Yes keeps the selection as recorded above.
                                            // Only No undoes it.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            builder.setCancelable(false);
                                            builder.setTitle("Manage roles confirmation");
                                            builder.setMessage("This user has already been requested to be a moderator for this community, do you want to resend request?");
                                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Undoes everything recorded for this row: the
                                                    // check, the model flag, the ID and its indices.
                                                    boxs[0].setChecked(false);
                                                    mCommunityFollowUsersList.get(position).setIsSelect(false);
                                                    selectUserIds.remove(mCommunityFollowUsersList.get(position).getUserId());
                                                    for (int i = 0; i < arraylist.size(); i++) {
                                                        if (mCommunityFollowUsersList.get(position).getUserId().equalsIgnoreCase(arraylist.get(i).getUserId())) {
                                                            selectUserIdsPositions.remove(Integer.valueOf(i));
                                                        }
                                                    }
                                                }
                                            });
                                            builder.show();

                                        }


                                    } else {
                                        // A null reply leaves the box checked and the ID selected,
                                        // and shows only the service alert.
                                        Utils.noInternetConnection(activity, activity.getResources().getString(R.string.serviceissue));
                                    }

                                } else {
                                    // The box was unchecked again before the reply came, so the ID
                                    // and its indices are dropped.
                                    selectUserIds.remove(mCommunityFollowUsersList.get(position).getUserId());
                                    for (int i = 0; i < arraylist.size(); i++) {
                                        if (mCommunityFollowUsersList.get(position).getUserId().equalsIgnoreCase(arraylist.get(i).getUserId())) {
                                            selectUserIdsPositions.remove(Integer.valueOf(i));
                                        }
                                    }
                                }
                            }
                        });

                    }

                }


            }
        });
        boxs[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isShown is false for a freshly inflated row that is not yet attached to the
                // list. The setChecked during binding below therefore does not change selection
                // state for such a row.
                if (buttonView.isShown()) {
                    if (isChecked) {
                        mCommunityFollowUsersList.get(position).setIsSelect(true);
                        // Moderators are left out here because for them a checked box means keep,
                        // not request.
                        if (!mCommunityFollowUsersList.get(position).isModerator()) {
                            selectUserIds.add(String.valueOf(mCommunityFollowUsersList.get(position).getUserId()));
                        }
                        selectedCount++;

                    } else {
                        mCommunityFollowUsersList.get(position).setIsSelect(false);
                        // List.remove(Object) drops only the first equal ID.
                        selectUserIds.remove(mCommunityFollowUsersList.get(position).getUserId());
                        selectedCount--;
                    }
                }

                // Runs on every change, including programmatic ones, and rebinds the visible rows.
                notifyDataSetChanged();
                Log.i("selectedUsers", String.valueOf(selectUserIds));
            }
        });
        // The badge follows the moderator string, not the isModerator flag. assignNetworkCall
        // updates both for removed users.
        if (mCommunityFollowUsersList.get(position).getModerator().equalsIgnoreCase("1")) {
            id_im_moderator_profile.setVisibility(View.VISIBLE);
        } else {
            id_im_moderator_profile.setVisibility(View.GONE);

        }

        final boolean is_check = mCommunityFollowUsersList.get(position).getIsSelect();
        // A recycled row still shows the previous user's check, so the box is restored from the
        // model. The listener was already replaced above.
        boxs[0].setChecked(is_check);

        // Every getView call replaces this shared button's listener. The handler therefore
        // captures the group and boxs from the last bound row, and group is the same list view for
        // every row.
        tv_Assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard((MainActivity) activity);
                if (selectUserIds.isEmpty() && rejectedUserIds.isEmpty()) {
                    Utils.alertUser(activity, "Please assign/remove users as moderator.", null, activity.getResources().getString(R.string.ok));

                } else {
                    if (!selectUserIds.isEmpty()) {
                        // For example, IDs 12 and 40 are joined as "12,40".
                        selectedIdsString = TextUtils.join(",", selectUserIds);
                        Log.i(selectedIdsString, "result");
                    } else {
                        selectedIdsString = "";
                    }
                    if (!rejectedUserIds.isEmpty()) {
                        rejectedIdsString = TextUtils.join(",", rejectedUserIds);
                    } else {
                        rejectedIdsString = "";
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setCancelable(false);
                    builder.setTitle("Manage roles confirmation");
                    // The message is chosen from the two counts. One request with no removals gets
                    // the single-request text, and none with two removals gets the plural-remove
                    // text. Any mix, such as one and one, falls through to the combined text.
                    builder.setMessage(selectUserIds.size() == 1 && rejectedUserIds.isEmpty() ? "Are you sure you want to request this user to moderator role?" :
                            selectUserIds.isEmpty() && rejectedUserIds.size() == 1 ? "Are you sure you want to remove this user from moderator role?" :
                                    selectUserIds.size() > 1 && rejectedUserIds.isEmpty() ? "Are you sure you want to request these users to moderator role?" :
                                            selectUserIds.isEmpty() && rejectedUserIds.size() > 1 ? "Are you sure you want to remove these users from moderator role?" :
                                                    "Are you sure you want to request & remove these users from moderator role?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            assignNetworkCall(group, boxs);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unchecking attached rows fires their listeners, which clear isSelect
                            // and drop their IDs from selectUserIds.
                            for (int k = 0; k < group.getChildCount(); k++) {
                                boxs[0] = (CheckBox) group.getChildAt(k).findViewById(R.id.checkbtn);
                                boxs[0].setChecked(false);
                            }
                            if (selectUserIdsPositions != null && !selectUserIdsPositions.isEmpty()) {
                                for (int i = 0; i < selectUserIdsPositions.size(); i++) {
                                    arraylist.get(selectUserIdsPositions.get(i)).setIsSelect(false);
                                }
                            }
                            // Rejected rows are marked selected again, which restores the checked
                            // state of moderators the user had unchecked.
                            if (rejectedUserIdsPositions != null) {
                                for (int i = 0; i < rejectedUserIdsPositions.size(); i++) {
                                    arraylist.get(rejectedUserIdsPositions.get(i)).setIsSelect(true);

                                }
                            }

                            notifyDataSetChanged();
                            // All four lists are emptied, so the cancelled choices are not sent by
                            // a later Assign.
                            selectUserIds.clear();
                            rejectedUserIds.clear();
                            selectUserIdsPositions.clear();
                            rejectedUserIdsPositions.clear();
                        }
                    });
                    builder.show();
                }
            }
        });

        return view;
    }

    /**
     * The position indexes the filtered list, matching the row that was tapped.
     */
    private void showUserProfilePopup(int position) {
        String userName = mCommunityFollowUsersList.get(position).getDisplayName();
        String userDesc = mCommunityFollowUsersList.get(position).getShortBio();
        String userImage = mCommunityFollowUsersList.get(position).getUimage();
        boolean isModerator = mCommunityFollowUsersList.get(position).isModerator();

        ProfileDialog.showDialogFullUrl(activity, userName, userDesc, userImage, "User", isModerator);
    }

    // Filters the shown users by display name
    public void filter(String charText) {
        // A null argument leaves the list and the no-result label unchanged.
        if (charText != null) {
            charText = charText.toLowerCase(Locale.getDefault());
            // This also empties the caller's list, since it is the same object. arraylist stays
            // intact as the source.
            mCommunityFollowUsersList.clear();
            if (charText.length() == 0) {
                mCommunityFollowUsersList.addAll(arraylist);
                if (mCommunityFollowUsersList.size() <= 0) {
                    mTvNoResult.setVisibility(View.VISIBLE);
                    // The label text is set only here. A search with no matches only toggles
                    // visibility and keeps whatever text the label already holds.
                    mTvNoResult.setText("No users follows");
                } else {
                    mTvNoResult.setVisibility(View.GONE);
                }
            } else {
                for (ModeratorRoleDataModel wp : arraylist) {
                    // The match is a case-insensitive substring in the default locale. For
                    // example, "AN" becomes "an" and matches "Joanna".
                    if (wp.getDisplayName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        mCommunityFollowUsersList.add(wp);
                    }
                }
                if (mCommunityFollowUsersList.size() <= 0) {
                    mTvNoResult.setVisibility(View.VISIBLE);
                } else {
                    mTvNoResult.setVisibility(View.GONE);
                }
            }

            // Refreshes the rows so getCount and getView see the new contents.
            this.notifyDataSetChanged();
        }
    }

}

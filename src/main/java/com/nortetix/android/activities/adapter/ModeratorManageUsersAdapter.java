/*
 * Backs a moderator's list of users who follow a community, with name filtering, a check box per
 * row and a bulk inactivate action. Two lists are kept: mCommunityFollowUsersList is the caller's
 * list, shown and changed in place, and arrayList is a full copy taken at construction, which
 * filter rebuilds from. Checking a row records the user id in selectUserIds and the user's index
 * in arrayList in selectUserIdsPositions. Tapping tv_Assign clears the filter and asks for
 * confirmation. "Yes" posts the joined ids and, when the reply status is success, drops the
 * selected rows from both lists; "No" unchecks them. Tapping a row's image frame passes its
 * position to the TransportUserDetails callback.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.nortetix.android.models.ModeratorManageUserDataModel;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ModeratorManageUsersAdapter extends BaseAdapter {
    /**
     * The list the adapter shows; it is the caller's list, so the clearing and refilling done by
     * filter and the removals after inactivation change the caller's list too.
     */
    private ArrayList<ModeratorManageUserDataModel> mCommunityFollowUsersList;
    /**
     * Unfiltered copy that filter rebuilds from; the indexes in selectUserIdsPositions point into
     * this list.
     */
    private ArrayList<ModeratorManageUserDataModel> arrayList;
    private Context context;
    private LayoutInflater inflater;
    private TextView mtv_listTitle;
    private TextView tv_Assign;
    private EditText search;
    private TransportUserDetails transportUserDetails;
    /**
     * Ids of the checked users as strings, joined with commas into selectedIdsString for the
     * request.
     */
    private ArrayList<String> selectUserIds;
    /**
     * Indexes into arrayList of the checked users; they can repeat until the success handler
     * removes duplicates.
     */
    private ArrayList<Integer> selectUserIdsPositions;
    private String selectedIdsString = "";
    private TextView mTvNoResult;

    /**
     * The views passed in are updated by the adapter: the title gets the new count after
     * inactivation, search is cleared, mTvNoResult is shown or hidden by filter, and tv_Assign
     * gets its click listener on every getView.
     */
    public ModeratorManageUsersAdapter(Context context, TransportUserDetails transportUserDetails,ArrayList<ModeratorManageUserDataModel> mCommunityFollowUsersList,TextView tv_Assign,TextView mTvTitle,EditText search,TextView mTvNoResult) {
        this.context = context;
        this.search=search;
        this.transportUserDetails = transportUserDetails;
        this.mtv_listTitle=mTvTitle;
        this.mCommunityFollowUsersList = mCommunityFollowUsersList;
        this.tv_Assign=tv_Assign;
        selectUserIds = new ArrayList<>();
        this.selectUserIdsPositions=new ArrayList<>();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arrayList = new ArrayList<>();
        // The copy is taken once, so users added to the caller's list later are not seen by
        // filter.
        arrayList.addAll(mCommunityFollowUsersList);
        this.mTvNoResult = mTvNoResult;

    }

    /**
     * Implemented by the host screen; it receives the row's position in the shown list, which may
     * be filtered.
     */
    public interface TransportUserDetails {
        void loadUserDetailsScreen(int position);
    }

    /**
     * Matches case-insensitively on a display-name substring in the default locale, so "an" keeps
     * both "Dana" and "ANNE"; an empty string restores every user, and null changes nothing.
     */
    public void filter(String charText) {
        if(charText!=null) {
            charText = charText.toLowerCase(Locale.getDefault());
            mCommunityFollowUsersList.clear();
            if (charText.length() == 0) {
                mCommunityFollowUsersList.addAll(arrayList);
                if (mCommunityFollowUsersList.size() > 0) {
                    mTvNoResult.setVisibility(View.GONE);
                } else {
                    mTvNoResult.setVisibility(View.VISIBLE);
                    // This text is set only here, so a search with no matches shows the view with
                    // whatever text it last held.
                    mTvNoResult.setText("No users follows");
                }
            } else {
                for (ModeratorManageUserDataModel col : arrayList) {
                    if (col.getDisplayName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        mCommunityFollowUsersList.add(col);
                    }
                }
                if (mCommunityFollowUsersList.size() > 0) {
                    mTvNoResult.setVisibility(View.GONE);
                } else {
                    mTvNoResult.setVisibility(View.VISIBLE);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mCommunityFollowUsersList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.moderator_roles_row_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.username = (TextView) view
                    .findViewById(R.id.username);
            viewHolder.userImageView = (ImageView) view
                    .findViewById(R.id.userimage);
            viewHolder.moderatorPic = (ImageView) view.findViewById(R.id.id_im_moderator_profile);
            viewHolder.checkboxBtn = (CheckBox) view.findViewById(R.id.checkbtn);
            viewHolder.mModeratorLinearLayout = (LinearLayout) view.findViewById(R.id.linerLayoutPm);
            viewHolder.imgFrame = (FrameLayout) view.findViewById(R.id.img_frame);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
       final ModeratorManageUserDataModel model = mCommunityFollowUsersList
                .get(position);
        Utils.loadImageViaGlide(context, model.getUimage(), viewHolder.userImageView, true, 10, R.drawable.ic_default_user);
        viewHolder.username.setText(model.getDisplayName());
        // The position is stored on these views so the frame's click listener reads the row's
        // index from the tag.
        viewHolder.checkboxBtn.setTag(position);
        viewHolder.imgFrame.setTag(position);
        viewHolder.imgFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = ((Integer) view.getTag());
                transportUserDetails.loadUserDetailsScreen(position);
            }
        });
        // A tap anywhere in the row flips the check box, which runs the checked-change listener
        // set below.
        viewHolder.mModeratorLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewHolder.checkboxBtn.isChecked()){
                    viewHolder.checkboxBtn.setChecked(false);
                }else{
                    viewHolder.checkboxBtn.setChecked(true);
                }
            }
        });
        viewHolder.checkboxBtn.setOnCheckedChangeListener(null);
        viewHolder.checkboxBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCommunityFollowUsersList.get(position).setIsSelect(isChecked);
                // The id lists change only while the box is on screen.
                if (buttonView.isShown()) {
                    if (isChecked) {
                        selectUserIds.add(String.valueOf(mCommunityFollowUsersList.get(position).getUserId()));
                        // Finds the user's index in the full list by matching ids
                        // case-insensitively, because positions in a filtered list differ from
                        // those in arrayList.
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (mCommunityFollowUsersList.get(position).getUserId().equalsIgnoreCase(arrayList.get(i).getUserId())) {
                                selectUserIdsPositions.add(i);
                            }
                        }

                    } else if(!isChecked) {
                        selectUserIds.remove(mCommunityFollowUsersList.get(position).getUserId());
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (mCommunityFollowUsersList.get(position).getUserId().equalsIgnoreCase(arrayList.get(i).getUserId())) {
                                // Boxing i makes remove(Object) drop the value i rather than the
                                // element at index i.
                                selectUserIdsPositions.remove(new Integer(i));
                            }
                        }
                    }
                    Log.i("selectedUSERIDs", String.valueOf(selectUserIdsPositions));
                }
            }
        });
        // A moderator flag of "1" shows the badge image; any other value hides it.
        if (mCommunityFollowUsersList.get(position).getModerator().equalsIgnoreCase("1")) {
            viewHolder.moderatorPic.setVisibility(View.VISIBLE);
        } else {
            viewHolder.moderatorPic.setVisibility(View.GONE);
        }
        // Because the listener is already attached, rebinding a checked row that is shown adds its
        // id and index again, which is why the position list can hold duplicates.
        viewHolder.checkboxBtn.setChecked(mCommunityFollowUsersList.get(position).getIsSelect());
        // Reattached on every bind; each copy does the same work on the shared fields, so the last
        // one set is the one that runs.
        tv_Assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the filter refills the shown list from arrayList in the same order, so
                // the arrayList indexes in selectUserIdsPositions also index the shown list when
                // rows are removed later.
                filter("");
                search.getText().clear();
                Utils.hideKeyBoard((MainActivity)(context));
                AlertDialog.Builder mAlertBuilder;
                if (selectUserIds.isEmpty()) {
                    mAlertBuilder = new AlertDialog.Builder(context);
                    mAlertBuilder.setMessage("Select at least one user to inactivate.");
                    mAlertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    if (!selectUserIds.isEmpty()) {
                        // For example, ids "12" and "40" become "12,40".
                        selectedIdsString = TextUtils.join(",", selectUserIds);
                    }
                    mAlertBuilder = new AlertDialog.Builder(context);
                    mAlertBuilder.setCancelable(false);
                    mAlertBuilder.setTitle("User Inactive Confirmation");
                    // The singular wording is used only when exactly one id is selected.
                    mAlertBuilder.setMessage(selectUserIds.size() != 0 && selectUserIds.size() == 1 ? "Are you sure you want to inactivate this user from the community?" : "Are you sure you want to inactivate this users from the community?");
                    mAlertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> params = new HashMap<>();
                            params.put("selectedIds", selectedIdsString);
                            if (AllVariables.isNetworkConnected) {
                                Utils.delayProgressDialog(null,context);
                                // Posts the joined ids as the selectedIds parameter; the reply is
                                // expected to be JSON with a status field.
                                AllVariables.volleynetworkCall.getVolleyResponse(context, Request.Method.POST, "/jsonuser/makeUsersInactive.html", params, new VolleyCallback() {
                                    @Override
                                    public void onSuccessResponse(String result) {
                                        if (result != null) {
                                            AllVariables.isDataLoaded = true;
                                            try {
                                                JSONObject object = new JSONObject(result);
                                                if (object.getString("status").equalsIgnoreCase("success")) {
                                                    AllVariables.mProgress.stopProgressDialogue();
                                                    if (selectUserIdsPositions != null && !selectUserIdsPositions.isEmpty()) {
                                                        //Removing duplicate elements from array list.
                                                        TreeSet treeSet=new TreeSet();
                                                        treeSet.addAll(selectUserIdsPositions);
                                                        selectUserIdsPositions.clear();
                                                        selectUserIdsPositions.addAll(treeSet);
                                                        // Walking from the end removes the highest index
                                                        // first, so lower indexes stay valid: positions [2,
                                                        // 5] remove 5 and then 2. Both lists lose the same
                                                        // index because the filter reset lined them up.
                                                        ListIterator<Integer> it1 = selectUserIdsPositions.listIterator(selectUserIdsPositions.size());
                                                        while (it1.hasPrevious()) {

                                                            int i = it1.previous();
                                                            mCommunityFollowUsersList.get(i).setIsSelect(false);
                                                            mCommunityFollowUsersList.remove(i);
                                                            arrayList.remove(i);
                                                        }
                                                        Log.i("arrayvalues1", String.valueOf(arrayList));
                                                        Log.i("arrayvalues2", String.valueOf(mCommunityFollowUsersList));
                                                    }
                                                    Utils.alertUser(context, "Selected user(s) are inactivated successfully.",null,context.getResources().getString(R.string.ok));
                                                    // Selection state is reset so the next assign starts
                                                    // empty.
                                                    selectedIdsString =null;
                                                    selectUserIds.clear();
                                                    selectUserIdsPositions.clear();
                                                    mtv_listTitle.setText("Following Users(Count : " + mCommunityFollowUsersList.size() + ")");
                                                } else {
                                                    AllVariables.mProgress.stopProgressDialogue();
                                                    Utils.noInternetConnection(context, "Something went wrong");
                                                }
                                                // Runs for both success and failure statuses, so the
                                                // list redraws after rows are removed.
                                                notifyDataSetChanged();
                                            } catch (JSONException e) {
                                                AllVariables.mProgress.stopProgressDialogue();
                                                Utils.noInternetConnection(context, "Something went wrong");
                                            }
                                        } else {
                                            // A null result shows the service-issue message from
                                            // resources.
                                            Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));
                                        }
                                    }
                                });
                            } else {
                                Utils.noInternetConnection(context, "No internet connection");
                            }
                        }
                    });
                    mAlertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                           // On "No", the stored indexes uncheck the models in the full list;
                           // after the redraw the rows appear unchecked, and the selections are
                           // then cleared.
                           for (int i=0;i<selectUserIdsPositions.size();i++){
                               ModeratorManageUserDataModel model = arrayList.get(selectUserIdsPositions.get(i));
                               model.setIsSelect(false);
                           }
                            notifyDataSetChanged();
                            selectedIdsString =null;
                            selectUserIds.clear();
                            selectUserIdsPositions.clear();
                            dialog.dismiss();
                        }
                    });
                }
                mAlertBuilder.show();
            }
        });
        return view;
    }

    /**
     * Holds the row's child views, found once when the row is inflated and reused each time the
     * row is recycled.
     */
    private static class ViewHolder {
        private TextView username;
        private ImageView userImageView;
        private ImageView moderatorPic;
        private CheckBox checkboxBtn;
        private FrameLayout imgFrame;
        private LinearLayout mModeratorLinearLayout;
    }
}

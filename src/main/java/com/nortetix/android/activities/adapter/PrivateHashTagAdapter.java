/*
 * Shows a checkable list of users, each stored as a string map, for inviting to a private hashtag
 * message, and posts the selected user IDs to the server. Each row's checked state lives in the
 * "isChecked" entry of its map, while checkedCount tracks how many rows are checked so the shared
 * select-all box can mirror it. getView rebinds the row, select-all and invite listeners on every
 * call. filter narrows userList from dummyList by display name. After a successful invite it pops
 * one or two back-stack entries of MainActivity.
 */
package com.nortetix.android.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateHashTagAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the same list object the caller passed, and filter clears and refills it.
     */
    private ArrayList<HashMap<String, String>> userList;
    /**
     * Holds an unfiltered snapshot of the maps. The maps themselves are shared with userList, so
     * checked states survive filtering.
     */
    private ArrayList<HashMap<String, String>> dummyList;
    private SessionManager mSession;
    private TextView invite, noUsers;
    private String msgId;
    private CheckBox selectAll;
    /**
     * Starts at zero whatever the incoming "isChecked" values are, and moves by one on each row
     * check change. getView compares it with userList.size() to set select-all.
     */
    private int checkedCount = 0;

    public PrivateHashTagAdapter(Context mContext, ArrayList<HashMap<String, String>> userList, TextView invite, String msgId, TextView noUsers, CheckBox selectAll) {
        this.mContext = mContext;
        this.userList = userList;
        this.invite = invite;
        this.msgId = msgId;
        this.noUsers = noUsers;
        this.selectAll = selectAll;
        mSession = new SessionManager(mContext);
        dummyList = new ArrayList<HashMap<String, String>>();
        dummyList.addAll(userList);
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        private ImageView userImage;
        private TextView userName;
        private CheckBox mCheckBox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.moderator_roles_row_layout, parent, false);
            mViewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbtn);
            mViewHolder.userImage = (ImageView) convertView.findViewById(R.id.userimage);
            mViewHolder.userName = (TextView) convertView.findViewById(R.id.username);
            mViewHolder.mCheckBox.setClickable(true);
            mViewHolder.mCheckBox.setFocusable(true);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.userName.setText(userList.get(position).get("displayName"));
        // The stored "userImage" value is a path that is appended to the session's image server
        // URL.
        Utils.loadImageViaGlide(mContext, mSession.getImageServerURL() + userList.get(position).get("userImage"),
                mViewHolder.userImage, true, 10, R.drawable.ic_default_user);

        // Both listeners are detached before setChecked runs. Otherwise, restoring state on a
        // recycled view would fire the old listener and shift checkedCount or another row's map.
        mViewHolder.mCheckBox.setOnCheckedChangeListener(null);
        selectAll.setOnCheckedChangeListener(null);

        // Every map must hold an "isChecked" entry, since equals is called on its value.
        if (userList.get(position).get("isChecked").equals("true"))
        {
            mViewHolder.mCheckBox.setChecked(true);
        }
        else
        {
            mViewHolder.mCheckBox.setChecked(false);

        }

        // For example, with three rows and three checks counted, select-all shows as checked;
        // after one uncheck, 2 is not 3, so it clears.
        if (checkedCount == userList.size()) {
            selectAll.setChecked(true);
        } else {
            selectAll.setChecked(false);
        }

        // Updates the map, then the count, then redraws, so the next getView calls recompute the
        // select-all state.
        mViewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    userList.get(position).put("isChecked", "true");
                    checkedCount = checkedCount + 1;

                } else {
                    userList.get(position).put("isChecked", "false");
                    checkedCount = checkedCount - 1;
                }
                notifyDataSetChanged();
            }
        });
        // Registered again on each bind. Checking it sets every row to "true" and the count to the
        // list size; unchecking sets every row to "false" and the count to zero.
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedCount = 0;
                for (int i = 0; i < userList.size(); i++) {
                    HashMap<String, String> obj = userList.get(i);

                    if (isChecked) {
                        obj.put("isChecked", "true");
                        checkedCount = checkedCount + 1;
                    } else {
                        obj.put("isChecked", "false");
                        checkedCount = 0;
                    }
                }
                notifyDataSetChanged();
            }
        });

        // Replaced on every bind, so the position passed on to followPrivateHashTag, which uses it
        // only to read inviteType, is that of the row bound most recently.
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a comma list. For example, checked IDs 12 and 45 give "12,45,", and the
                // substring below drops the trailing comma to leave "12,45".
                StringBuilder mUserId = new StringBuilder();
                for (int i = 0; i < userList.size(); i++) {
                    if (userList.get(i).get("isChecked").equals("true")) {
                        mUserId.append(userList.get(i).get("User_ID"));
                        mUserId.append(",");
                    }
                }
                // An empty builder means no row is checked, so the user gets an alert instead of a
                // request.
                if (mUserId.length() > 0) {
                    followPrivateHashTag(position, mUserId.toString().substring(0, mUserId.length() - 1));
                }else
                    Utils.alertUser(mContext, "Please select atleast one member in the community", null, "OK");
            }
        });

        mViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProfileDialog.showDialogFullUrl(mContext, userList.get(position).get("displayName"),
                        userList.get(position).get("shortBio"), mSession.getImageServerURL() + userList.get(position).get("userImage"), "User", false);

            }
        });
        final ViewHolder finalMViewHolder = mViewHolder;
        mViewHolder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggling the box from a tap on the name fires the row's check listener, so the
                // map and the count follow.
                if (finalMViewHolder.mCheckBox.isChecked()) {
                    finalMViewHolder.mCheckBox.setChecked(false);
                } else if (!finalMViewHolder.mCheckBox.isChecked()) {
                    finalMViewHolder.mCheckBox.setChecked(true);
                }
            }
        });

        return convertView;
    }

    // Follow private hashtag
    private void followPrivateHashTag(final int position, String userIds) {
        // The progress dialog is stopped only inside the success callback.
        AllVariables.mProgress.startProgressDialogue(mContext, "", false);
        HashMap<String, String> params = new HashMap<>();
        params.put("messageId", msgId);
        params.put("tenantId", AllVariables.mCurrentCommunityID);
        // inviteType is read from the map at the given position.
        params.put("inviteType", userList.get(position).get("inviteType"));
        params.put("userIds", userIds);
        AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonuser/followPrivateHashTag.html", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String response) {
                AllVariables.mProgress.stopProgressDialogue();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only this exact status shows the toast and navigates away. Any other
                        // status, or JSON that fails to parse, leaves the screen as it is with no
                        // message.
                        if (jsonObject.getString("status").equals("Successfully followed")) {
                            Toast.makeText(mContext, "Invitation sent Successfully", Toast.LENGTH_SHORT).show();
                            // The "Invite" type pops one back-stack entry and any other type pops
                            // two. mContext must be a MainActivity for these casts.
                            if (AllVariables.hashTagInviteType.equals("Invite")) {
                                ((MainActivity) mContext).getSupportFragmentManager().popBackStackImmediate();
                            } else {
                                ((MainActivity) mContext).getSupportFragmentManager().popBackStackImmediate();
                                ((MainActivity) mContext).getSupportFragmentManager().popBackStackImmediate();
                            }
                        }
                    } catch (JSONException ignored) {

                    }
                }
            }
        });
    }

    // Filters the list by display name
    public void filter(String charText) {
        // Lower-casing the query and each name with the default locale makes the match ignore
        // case.
        charText = charText.toLowerCase(Locale.getDefault());
        // Select-all and the no-users label are hidden first. Select-all comes back only for an
        // empty query, when the full list is restored.
        selectAll.setVisibility(View.GONE);
        noUsers.setVisibility(View.GONE);
        invite.setClickable(true);
        userList.clear();
        if (charText.length() == 0) {
            userList.addAll(dummyList);
            selectAll.setVisibility(View.VISIBLE);
        } else {
            for (HashMap<String, String> category : dummyList) {
                if (category.get("displayName").toLowerCase(Locale.getDefault()).contains(charText)) {
                    userList.add(category);
                }
            }
        }
        // With no rows left, the no-users label shows and invite stops taking clicks; the next
        // filter call makes invite clickable again.
        if (userList.isEmpty()) {
            noUsers.setVisibility(View.VISIBLE);
            invite.setClickable(false);
        }
        notifyDataSetChanged();
    }
}

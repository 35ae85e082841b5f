/*
 * Binds a list of hashtag rows, each a map of string fields such as hshMessage, hashCount,
 * hashTagType, uimage and userID, to views that hold the tag text, its count, the poster's
 * picture, a moderator badge and an arrow. Taps on the text, count, count layout or arrow call
 * moveToChildScreen. When AllVariables.isNetworkConnected is set, that method replaces
 * android.R.id.tabcontent with a ChildSaysScreen and fills its arguments and UsersList from that
 * row. A tap on the picture opens ProfileDialog through userProfile. Which views accept taps is
 * set on each bind from the shared flags AllVariables.isUserActive and AllVariables.displayMode.
 */
package com.nortetix.android.activities.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.nortetix.android.models.HashTagsDataModel;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.skopicapp.ChildSaysScreen;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class HashTagsAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<HashMap<String, String>> mMapDataList;
    private SessionManager mSession;
    /**
     * Used for one navigation and then swapped for a fresh transaction from the activity's support
     * fragment manager, so the context passed in must be a FragmentActivity.
     */
    private FragmentTransaction mFragTransaction;
    /**
     * Value of the moderator field that counts as true, compared ignoring case.
     */
    private String mTrue = "1";
    /**
     * Holds the position of the last picture tapped.
     */
    private int listItemPosition;


    public HashTagsAdapter(Activity context, ArrayList<HashMap<String, String>> mapDataList,
                           FragmentTransaction fragTransaction) {

        mContext = context;
        mMapDataList = mapDataList;
        mFragTransaction = fragTransaction;
        mSession = new SessionManager(mContext);
    }

    private static class ViewHolder {
        private TextView tv_HashTag, tv_Count;
        private ImageView im_UserDP, im_RightArrow, im_moderatorProfile;
        private LinearLayout mHashTagCountLayout;
        private ColorStateList hashTagColors;

    }

    @Override
    public int getCount() {
        // A null list makes size() throw; the catch turns that into zero rows.
        int listSize;
        try {
            listSize = mMapDataList.size();
        } catch (Exception e) {
            listSize = 0;

        }
        return listSize;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        if (convertView == null) {
            // Runs only when a row is inflated, not when one is reused, and stops the shared
            // progress dialog.
            AllVariables.mProgress.stopProgressDialogue();
            LayoutInflater mInflater =
                    (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_hashtags, parent, false);
            holder.tv_Count = convertView.findViewById(R.id.id_tv_HashtagCount);
            holder.tv_HashTag = convertView.findViewById(R.id.id_tv_Hashtag);
            // Keeps the layout's original text colors so the tag can go back to them after it has
            // been grayed out below.
            holder.hashTagColors = holder.tv_HashTag.getTextColors();
            holder.im_UserDP = convertView.findViewById(R.id.id_im_UserProfileImage);
            holder.im_moderatorProfile = convertView.findViewById(R.id.id_im_moderator_profile);
            holder.mHashTagCountLayout = convertView.findViewById(R.id.id_layout_hashtagcount);
            holder.im_RightArrow = convertView.findViewById(R.id.im_RightArrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_HashTag.setText(mMapDataList.get(position).get("hshMessage"));
        // Despite its name, this holds the moderator flag; only "1", in any letter case, shows the
        // badge, and INVISIBLE keeps the badge's space so the row does not shift.
        String imURL = mMapDataList.get(position).get(JsonKeys.IS_MODERATOR);
        // check if user is moderator or not
        if (mTrue.equalsIgnoreCase(imURL)) {
            holder.im_moderatorProfile.setVisibility(View.VISIBLE);
        } else {
            holder.im_moderatorProfile.setVisibility(View.INVISIBLE);
        }

        // When uimage is null the default user picture is shown, so a recycled row does not keep
        // the picture it showed last.
        if (mMapDataList.get(position).get("uimage") != null) {
            Utils.loadImageViaGlide(mContext, mSession.getImageServerURL() + mMapDataList.get(position).get("uimage"), holder.im_UserDP, true, 10, R.drawable.ic_default_user);
        } else {
            holder.im_UserDP.setImageResource(R.drawable.ic_default_user);
        }

        holder.tv_HashTag.setText(mMapDataList.get(position).get("hshMessage"));
        String countValue = mMapDataList.get(position).get("hashCount");
        // A count of "0" shows "New" in red, and any other value is shown as it is in black; both
        // branches set the color, so a reused row never keeps the wrong one.
        if (countValue.equals("0")) {
            holder.tv_Count.setTextColor(Color.RED);
            holder.tv_Count.setText("New");
        } else {
            holder.tv_Count.setText(countValue);
            holder.tv_Count.setTextColor(Color.BLACK);
        }
        // A "private" type puts the private-tag icon at the end of the text with 8 px padding; any
        // other type clears all compound drawables, so a reused row loses the icon.
        if (mMapDataList.get(position).get("hashTagType").equals("private")) {
            holder.tv_HashTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_private_hashtag, 0);
            holder.tv_HashTag.setCompoundDrawablePadding(8);
        } else {
            holder.tv_HashTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }


        // The id is set to the row position because moveToChildScreen reads some fields through
        // v.getId() and others through the captured position; both point at the same row.
        holder.tv_Count.setId(position);
        holder.tv_Count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToChildScreen(v, position);
            }
        });
        holder.mHashTagCountLayout.setId(position);
        holder.mHashTagCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToChildScreen(v, position);
            }
        });


        holder.im_RightArrow.setId(position);
        holder.im_RightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToChildScreen(v, position);
            }
        });

        holder.im_UserDP.setId(position);
        holder.im_UserDP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemPosition = v.getId();
                userProfile(listItemPosition);
            }
        });

        holder.tv_HashTag.setId(position);
        holder.tv_HashTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToChildScreen(v, position);
            }
        });
        // Count and arrow follow isUserActive here, but the displayMode block below sets them
        // again, so with displayMode true they are enabled even for an inactive user.
        if (AllVariables.isUserActive) {
            holder.tv_Count.setEnabled(true);
            holder.im_RightArrow.setEnabled(true);
        } else {
            holder.tv_Count.setEnabled(false);
            holder.im_RightArrow.setEnabled(false);
        }
        // With displayMode off, the tag text is disabled and grayed; turning it back on restores
        // the colors saved at inflation.
        if (AllVariables.displayMode) {
            holder.tv_HashTag.setEnabled(true);
            holder.tv_HashTag.setTextColor(holder.hashTagColors);
            holder.tv_Count.setEnabled(true);
            holder.mHashTagCountLayout.setEnabled(true);
            holder.im_RightArrow.setEnabled(true);
        } else {
            holder.tv_HashTag.setEnabled(false);
            holder.mHashTagCountLayout.setEnabled(false);
            holder.tv_HashTag.setTextColor(Color.GRAY);
            holder.tv_Count.setEnabled(false);
            holder.im_RightArrow.setEnabled(false);
        }

        return convertView;
    }

    /**
     * Does nothing when AllVariables.isNetworkConnected is false. Otherwise it commits the swap to
     * ChildSaysScreen with a back stack entry, so Back returns to the list. It then sets the
     * screen's arguments and the shared UsersList and HashTagsDataModel values from the tapped
     * row.
     */
    private void moveToChildScreen(View v, int position) {
        if (AllVariables.isNetworkConnected) {
            AllVariables.isLoadHashTags = true;
            Fragment mFrag = new ChildSaysScreen();
            mFragTransaction.replace(android.R.id.tabcontent, mFrag);
            mFragTransaction.addToBackStack(null);
            mFragTransaction.commit();
            // A transaction commits once, so the next tap gets a new one.
            mFragTransaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
            Bundle args = new Bundle();
            UsersList.setUserID(mMapDataList.get(position).get("userID"));
            args.putString(Constants.FROM_REQUEST, "#TAG");
            args.putString(JsonKeys.DISPLAY_NAME, mMapDataList.get(position).get(JsonKeys.DISPLAY_NAME));
            args.putString("imageURL", mMapDataList.get(position).get("uimage"));
            // The "position" and "id" arguments both carry the row's id field, while LISTPOS
            // carries the list index: tapping row 3 whose id is "57" gives position "57", id "57"
            // and LISTPOS 3.
            args.putString("position", mMapDataList.get(v.getId()).get("id"));
            // The tag text passes through Utils.encode before it is stored.
            args.putString("#TAG", (Utils.encode(mMapDataList.get(v.getId()).get("hshMessage"))));
            args.putString("TENANTid", mMapDataList.get(v.getId()).get("tenant"));
            args.putString("FROM", "TrendingTagsScreen");
            args.putString("hashType", mMapDataList.get(position).get("hashTagType"));
            args.putString("User_ID", mMapDataList.get(v.getId()).get("userID"));
            args.putString("id", mMapDataList.get(v.getId()).get("id"));
            args.putInt("LISTPOS", position);
            HashTagsDataModel.setListPosition(position);
            UsersList.setFrom("#TAGS");
            UsersList.setSaysCount(mMapDataList.get(v.getId()).get("hashCount"));
            mFrag.setArguments(args);
        }

    }

    /**
     * Opens the profile dialog for the row's poster, using its display name, shortBio and uimage,
     * the fixed label "User", and the same "1" moderator test as the row badge.
     */
    private void userProfile(int position) {
        String userName = mMapDataList.get(position).get(JsonKeys.DISPLAY_NAME);
        String shortBioText = mMapDataList.get(position).get("shortBio");
        String profilePicUrl = mMapDataList.get(position).get("uimage");
        String userLabel = "User";
        boolean moderatorStatus = mTrue.equalsIgnoreCase(mMapDataList.get(position).get(JsonKeys.IS_MODERATOR));
        ProfileDialog.showDialog(mContext, userName, shortBioText, profilePicUrl, userLabel, moderatorStatus, null);
    }

}

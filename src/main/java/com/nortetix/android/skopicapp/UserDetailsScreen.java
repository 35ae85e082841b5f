/*
 * Shows one member's profile to a moderator and lets the moderator block or unblock that member in
 * a community. Profile fields and the current block state come from the fragment arguments.
 * onViewCreated fills the header from them, then posts the user id to getUserInfo, whose reply
 * fills the default community, the contribution counts and the two moderator-community lists. The
 * confirm dialog opened by onClick calls inActivateUser, which posts to blockUserCommunity and, on
 * a "blocked" or "unblocked" status, pops back and writes the new state into the shared adapter
 * list at the given position. mActivity is set in onAttach and cleared in onDetach, and the
 * user-info reply checks it before touching views.
 */
package com.nortetix.android.skopicapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.ModeratorBlockUsersAdapter;
import com.nortetix.android.models.ModeratorManageUserDataModel;
import com.nortetix.android.models.UserDetailsModelClass;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailsScreen extends Fragment implements View.OnClickListener{
    private FragmentActivity mActivity;
    private TextView mDefaultCommName,mNotModerator;
    private TextView mUserContribution, mTvPm, mTvSm;
    private LinearLayout mLinerPM,mLinerSM;
    /**
     * Created empty in onViewCreated and filled from the reply's commNamesPM and commNamesM
     * arrays; each backs its list adapter, and together their sizes decide whether the "not a
     * moderator" label shows.
     */
    private ArrayList<String> mPMCommunity, mSMCommunity;
    private ListView mlistviewPM, mlistviewSM;
    /**
     * userId is the id posted to getUserInfo; word is the block or unblock label chosen from
     * blockedStatus, reused in the confirm message.
     */
    private String userId,word;
    private UserDetailsModelClass userDetailsModelClass;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored only when the host is a FragmentActivity; otherwise mActivity stays null.
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_details_screen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLinerPM=(LinearLayout)view.findViewById(R.id.liner_pm);
        LinearLayout backArrow = view.findViewById(R.id.search_im_Back);
        TextView assign = view.findViewById(R.id.assign);
        mLinerSM=(LinearLayout)view.findViewById(R.id.liner_sm);

        ImageView mImage = view.findViewById(R.id.img_userimage);
        ImageView moderator = view.findViewById(R.id.id_im_moderator_profile);
        TextView displayName = view.findViewById(R.id.tv_username);
        TextView shortBio = view.findViewById(R.id.tv_shortbio);
        mNotModerator=(TextView) view.findViewById(R.id.not_moderator);

        mDefaultCommName=(TextView)view.findViewById(R.id.tv_userdefaultcomm);
        mUserContribution=(TextView)view.findViewById(R.id.tv_usercontributions);

        mTvPm=(TextView)view.findViewById(R.id.tv_pm);
        mTvSm=(TextView)view.findViewById(R.id.tv_sm);

        mlistviewPM=(ListView)view.findViewById(R.id.pm_listview);
        mlistviewSM=(ListView)view.findViewById(R.id.sm_listview);

        mlistviewPM.setClickable(false);
        mlistviewSM.setClickable(false);
        mlistviewPM.setFocusable(false);
        mlistviewSM.setFocusable(false);


        // Arguments are expected to carry userId, displayName, shortBio, blockedStatus, uimage,
        // isModerator, tenantId and the int stringPos; blockedStatus and isModerator must be
        // non-null because equalsIgnoreCase is called on them.
        userId = getArguments().getString("userId");

        displayName.setText(getArguments().getString("displayName"));
        String shortBioUser;
        shortBioUser = ((getArguments().getString("shortBio") == null) && (getArguments().getString("shortBio") == "")) ? "No public mShortBio available." : getArguments().getString("shortBio");
        shortBio.setText(shortBioUser);



        if(getArguments() !=null ) {
            // Status "5" or "6" counts as blocked and offers unblock; any other value, such as
            // "0", offers block. These match the values inActivateUser writes back.
            if(getArguments().getString("blockedStatus").equalsIgnoreCase("5") || getArguments().getString("blockedStatus").equalsIgnoreCase("6")){
                assign.setText(mActivity.getString(R.string.unblock));
                word = mActivity.getString(R.string.unblock);
            }
            else{
                word = mActivity.getString(R.string.block);
                assign.setText(mActivity.getString(R.string.block));
            }
        }

        shortBio.setMovementMethod(new ScrollingMovementMethod());
        int colorId;
        // Replaces the text set just above: a non-null, non-empty bio shows in black, anything
        // else shows the NO_P_PROFILE placeholder in gray.
        if(getArguments().getString("shortBio") != null && !"".equalsIgnoreCase(getArguments().getString("shortBio"))){
            shortBio.setText(getArguments().getString("shortBio"));
            colorId = ContextCompat.getColor(mActivity, R.color.Black);
        }
        else {
            shortBio.setText(Constants.NO_P_PROFILE);
            colorId = ContextCompat.getColor(mActivity,R.color.Gray);
        }
        shortBio.setTextColor(colorId);


        Utils.loadImageViaGlide(mActivity,getArguments().getString("uimage"),mImage,true,10,R.drawable.ic_default_user);

        // The moderator badge shows only for the value "1"; any other value hides it.
        if (getArguments().getString("isModerator").equalsIgnoreCase("1")) {
            moderator.setVisibility(View.VISIBLE);
        }
        else {
            moderator.setVisibility(View.GONE);
        }

        // Fresh lists before the request, so the reply appends to empty lists.
        mPMCommunity = new ArrayList<String>();
        mSMCommunity=new ArrayList<String>();

        getUserDetailsFromNetwork();

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(mActivity);
                mActivity.getSupportFragmentManager().popBackStackImmediate();
            }
        });
        assign.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assign:
                // Uses the same label as the button, so the question matches the action the Yes
                // button triggers.
                String msg = "Are you sure you want to "+word+" this user?";
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setCancelable(false);
                builder.setTitle("User Inactive Confirmation");
                builder.setMessage(msg);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(UserDetailsScreen.this.getArguments() != null){
                            // stringPos is the row index in ModeratorBlockUsersAdapter's shared
                            // list that inActivateUser updates once the server answers.
                            inActivateUser(UserDetailsScreen.this.getArguments().getString("userId"), UserDetailsScreen.this.getArguments().getString("tenantId") ,getArguments().getInt("stringPos"));
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;

        }

    }

    private void getUserDetailsFromNetwork() {
        // The delayed progress dialog started here is stopped at the top of the success callback.
        Utils.delayProgressDialog(null, mActivity);
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("userId", userId);
        if (AllVariables.isNetworkConnected) {
            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/getUserInfo.html",postParam, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    // Progress stops before the mActivity check, so the dialog closes even when
                    // the fragment has detached meanwhile.
                    AllVariables.isDataLoaded = true;
                    AllVariables.mProgress.stopProgressDialogue();
                    // mActivity is null after onDetach; returning here keeps the reply from
                    // touching a detached fragment's views.
                    if (mActivity == null) {
                        return;
                    }
                    if (result != null) {
                        try {
                            // Each getString throws JSONException on a missing key, which lands in
                            // the empty catch and leaves the remaining views as they were.
                            // openQFListSize and InviListSize are stored but not displayed.
                            JSONObject userObj = new JSONObject(result);
                             userDetailsModelClass= new UserDetailsModelClass();
                             userDetailsModelClass.setDefaultTenant(userObj.getString("defaultTenant"));
                             userDetailsModelClass.setAskListSize(userObj.getString("askListSize"));
                             userDetailsModelClass.setSayListSize(userObj.getString("sayListSize"));
                             userDetailsModelClass.setOpenQFListSize(userObj.getString("openQFListSize"));
                             userDetailsModelClass.setHashListSize(userObj.getString("hashListSize"));
                             userDetailsModelClass.setInviListSize(userObj.getString("InviListSize"));

                            mDefaultCommName.setText(userDetailsModelClass.getDefaultTenant());
                            // For example, askListSize "3", sayListSize "5" and hashListSize "2"
                            // give "3 ASKs | 5 SAYs | 2 #TAGs".
                            mUserContribution.setText(userDetailsModelClass.getAskListSize()+" ASKs | "+userDetailsModelClass.getSayListSize()+" SAYs | "+ userDetailsModelClass.getHashListSize()+" #TAGs");

                            Log.i("ask count",userDetailsModelClass.getAskListSize());


                            // A non-empty array fills the list, writes its count into the header
                            // and sizes the ListView; an empty one hides the whole section. For
                            // example, two names give "(Count:2)".
                            JSONArray PmList = userObj.getJSONArray("commNamesPM");
                            if (PmList.length() != 0) {
                                for (int k = 0; k < PmList.length(); k++) {
                                    mPMCommunity.add(PmList.getString(k));
                                }
                                mTvPm.setText("Primary Moderator for the following communities(Count:" + mPMCommunity.size() + ")");
                                ArrayAdapter arrayAdapter = new ArrayAdapter(mActivity, android.R.layout.simple_list_item_1, mPMCommunity);
                                mlistviewPM.setAdapter(arrayAdapter);
                                setDynamicHeight(mlistviewPM);

                            }
                            else{
                                mLinerPM.setVisibility(View.GONE);
                            }
                            JSONArray MList = userObj.getJSONArray("commNamesM");
                            if (MList.length() != 0) {
                                for (int l = 0; l < MList.length(); l++) {
                                    mSMCommunity.add(MList.getString(l));
                                }
                                mTvSm.setText("Secondary Moderator for the following communities(Count:" + mSMCommunity.size() + ")");
                                ArrayAdapter arrayAdapter = new ArrayAdapter(mActivity, android.R.layout.simple_list_item_1, mSMCommunity);
                                mlistviewSM.setAdapter(arrayAdapter);
                                setDynamicHeight(mlistviewSM);
                            }
                            else{
                                mLinerSM.setVisibility(View.GONE);
                            }
                            // The label shows only when both arrays came back empty.
                            if(mPMCommunity.size()==0 && mSMCommunity.size()==0){
                                mNotModerator.setVisibility(View.VISIBLE);

                            }
                            else{
                                mNotModerator.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                        }
                    } else {
                        // A null result is reported as a service issue.
                        Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                    }
                }
            });
        }
    }

    /**
     * selectedIds carries the single user id. The same endpoint both blocks and unblocks, and the
     * reply's status tells which happened.
     */
    private void inActivateUser(String selectedIds, String tenantId, final int pos) {
        HashMap<String, String> commData = new HashMap<>();
        commData.put("selectedIds", selectedIds);
        commData.put("tenantId", tenantId);
        // Progress starts before the connectivity check; the else branch stops it when offline.
        AllVariables.mProgress.startProgressDialogue(mActivity, "", false);
        if (AllVariables.isNetworkConnected) {
            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/blockUserCommunity.html", commData, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    AllVariables.mProgress.stopProgressDialogue();
                    if (result != null) {
                        AllVariables.isDataLoaded = true;
                        try {
                            JSONObject mainObject = new JSONObject(result);
                            // "blocked" stores "5" and "unblocked" stores "0" in the adapter row,
                            // the values the blockedStatus check reads, so reopening the row
                            // offers the opposite action. Any other status shows a generic error.
                            if (mainObject.getString("status").equalsIgnoreCase("blocked")) {
                                mActivity.getSupportFragmentManager().popBackStackImmediate();
                                // pos must be a valid index into the static list, or get throws
                                // IndexOutOfBoundsException.
                                ModeratorManageUserDataModel blockedData = ModeratorBlockUsersAdapter.mCommunityFollowUsersList.get(pos);
                                blockedData.setUserBlocked("5");
                            } else if (mainObject.getString("status").equalsIgnoreCase("unblocked")) {
                                mActivity.getSupportFragmentManager().popBackStackImmediate();
                                ModeratorManageUserDataModel unblockedData = ModeratorBlockUsersAdapter.mCommunityFollowUsersList.get(pos);
                                unblockedData.setUserBlocked("0");
                            } else {
                                Utils.noInternetConnection(mActivity, "Something went wrong");
                            }
                        } catch (JSONException e) {

                        }
                    }
                }
            });
        } else {
            AllVariables.mProgress.stopProgressDialogue();
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a late user-info reply sees null and returns.
        mActivity=null;
    }

    /**
     * Measures every adapter row and sets the ListView height to their sum plus the dividers
     * between them. For example, 3 rows of 48px with a 1px divider give 144 + 2 = 146. Callers
     * only call it after setting a non-empty list, so count - 1 is at least 0.
     */
    private static void setDynamicHeight(ListView mListView) {
        ListAdapter mListAdapter = mListView.getAdapter();
        if (mListAdapter == null) {
            // when adapter is null
            return;
        }
        // UNSPECIFIED mode puts no limit on the row, so each row measures at its natural size.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(mListView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < mListAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row for each measurement.
            view = mListAdapter.getView(i, null, mListView);
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight(); //Get the height of all items.
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = totalHeight + (mListView.getDividerHeight() * (mListAdapter.getCount() - 1)); //Get the height of the item and add it to the total height of all items.
        mListView.setLayoutParams(params);
        mListView.requestLayout();
    }
}

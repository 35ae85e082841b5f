/*
 * Lets a moderator pick one of the communities where their entry is flagged isPm "1", load that
 * community's members, and block the members checked in the list. Creating the view fetches the
 * communities into a spinner. Selecting a spinner item fetches the member list and builds a new
 * adapter, which reports checked IDs through sendSelectedUserIDs and row taps through
 * loadUserDetailsScreen. The block button joins the checked IDs, asks for confirmation, posts them
 * with the community id, and reloads the list when the server answers "blocked". communityPos,
 * mCommunityList and selectUserIds are shared by these steps, and every lookup expects
 * mCommunityList to have an entry at communityPos.
 */
package com.nortetix.android.skopicapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.ModeratorBlockUsersAdapter;
import com.nortetix.android.models.ModeratorManageUserDataModel;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModeratorBlockUsers extends Fragment implements ModeratorBlockUsersAdapter.TransportUserDetails,
        ModeratorBlockUsersAdapter.SendData {
    private View mView;
    private FragmentActivity mActivity;

    private LinearLayout mBack;
    private EditText mKeyword_Search;
    private TextView mtv_listTitle;
    private TextView mTvNoResult,mTvAssignRole;

    public static ListView mListView;

    private ModeratorBlockUsersAdapter blockUsersAdapter;

    private CheckBox selectAll;
    private Spinner Community_Spinner;
    private ArrayList<ModeratorManageUserDataModel> mCommunityFollowUsersList;
    private ArrayList<HashMap<String, String>> mCommunityList;
    private ArrayList<String> mCommunityNameList;
    /**
     * Set to true by any edit of the search text and reset to false on every member reload; the
     * spinner clears the search box only while it is true.
     */
    private boolean firstTime = false;
    /**
     * Index of the selected spinner item, used for both mCommunityList and mCommunityNameList;
     * both are filled together for the same isPm entries, so one index names the same community in
     * each.
     */
    private int communityPos;
    /**
     * Holds the list object the adapter passes in, with no copy; it stays null until the adapter
     * first reports, and is cleared after a successful block.
     */
    private ArrayList<String> selectUserIds;
    /**
     * Comma-joined form of selectUserIds, built when the block button is pressed and read later by
     * the confirm handler.
     */
    private String selectedIdsString ="";
    private String mCommunityID;


    /**
     * Finds the views and shows the select-all box, the spinner, its title and the block button,
     * then starts the community fetch only when the network flag is set; without it the spinner
     * stays empty and no member list is loaded.
     */
    private void initializations() {
        mKeyword_Search = mView.findViewById(R.id.keyword_searchView);
        selectAll=mView.findViewById(R.id.img_selectAll);
        selectAll.setVisibility(View.VISIBLE);
        FrameLayout frameLayout=mView.findViewById(R.id.spinner_layout);
        TextView tv_tittleSpinner=mView.findViewById(R.id.tv_titleSpinner);
        frameLayout.setVisibility(View.VISIBLE);
        tv_tittleSpinner.setVisibility(View.VISIBLE);
        mtv_listTitle = mView.findViewById(R.id.tv_listTitle);
        mListView = mView.findViewById(R.id.lv_seachResults);
        mBack = mView.findViewById(R.id.search_im_Back);
        LinearLayout mainLayout = mView.findViewById(R.id.mainLayout);
        Utils.setLayoutMargins(mainLayout, getActivity(), true);
        TextView mCommunityName = mView.findViewById(R.id.Search_CommunityName);
        mTvNoResult = mView.findViewById(R.id.id_noCommunityUsers);
        Community_Spinner = mView.findViewById(R.id.id_spinnerTenant);
        // Both lists are created before the fetch so the response callback has a name list to
        // append to.
        mCommunityList = new ArrayList<>();
        mCommunityNameList = new ArrayList<>();
        mCommunityName.setText(mActivity.getString(R.string.moderator));
        mtv_listTitle.setText(getString(R.string.follow_users));
        mTvAssignRole =  mView.findViewById(R.id.assign);
        mTvAssignRole.setVisibility(View.VISIBLE);
        mTvAssignRole.setText(getString(R.string.block));
        if (AllVariables.isNetworkConnected) {
            getModeratorCommunities();
        }
        TextView textView = mView.findViewById(R.id.hint_label);
        textView.setText(mActivity.getString(R.string.desc_block_users));
        textView.setVisibility(View.VISIBLE);
    }

    private void onClickListeners() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyBoard(mActivity);
                mActivity.getSupportFragmentManager().popBackStackImmediate();
            }
        });
        mTvAssignRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the text watcher below, which sets firstTime and, if an
                // adapter exists, passes it an empty filter.
                mKeyword_Search.getText().clear();
                Utils.hideKeyBoard(mActivity);
                AlertDialog.Builder alertDialog;
                // selectUserIds is null until the adapter reports a selection; null or empty falls
                // through to the "Select at least one member" dialog.
                if (selectUserIds != null && selectUserIds.size() != 0) {
                    // For example, IDs "12" and "40" become "12,40", the value sent as
                    // selectedIds.
                    selectedIdsString = TextUtils.join(",", selectUserIds);
                    alertDialog = new AlertDialog.Builder(mActivity);
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle("Member(s) Block Confirmation");
                    // This branch only runs with a non-empty selection, so in practice one ID
                    // gives the singular wording and two or more give the plural.
                    alertDialog.setMessage(selectUserIds.size() == 0 ? "Are you sure you want to block this members from the community?" : selectUserIds.size() == 1 ? "Are you sure you want to block this member from the community?" : "Are you sure you want to block this members from the community?");
                    // The community id is read now and kept in a field so the Yes handler posts
                    // the community that was selected when the dialog opened.
                    mCommunityID = mCommunityList.get(communityPos).get("id");
                    Log.i("selstedUserIDs", String.valueOf(selectedIdsString));

                    Log.i(" tenantId",mCommunityID);

                    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> prms = new HashMap<>();
                            prms.put("selectedIds", selectedIdsString);
                            prms.put("tenantId", mCommunityID);
                            // The progress dialog opens before the network check, and the request
                            // is sent only while the network flag is set.
                            Utils.delayProgressDialog(null, mActivity);
                            if (AllVariables.isNetworkConnected) {
                                AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/blockUserCommunity.html", prms,
                                        new VolleyCallback() {
                                            @Override
                                            public void onSuccessResponse(String result) {
                                                if (result != null) {
                                                    AllVariables.isDataLoaded = true;
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(result);
                                                        String status = jsonObject.getString("status");
                                                        // Only a status of "blocked", in any letter case,
                                                        // counts as success; other statuses and JSON errors
                                                        // change nothing in the screen.
                                                        if (status.equalsIgnoreCase("blocked")) {
                                                            AllVariables.mProgress.stopProgressDialogue();
                                                            // Reloading fetches the member list again and builds
                                                            // a fresh adapter, so the blocked state comes from
                                                            // the server.
                                                            getFollowingUserList(communityPos);
                                                            Utils.alertUser(mActivity, "Selected member(s) are blocked successfully.", null, mActivity.getResources().getString(R.string.ok));
                                                            selectedIdsString = null;
                                                            // Empties the selection list the adapter handed
                                                            // over, so the next press needs a new selection.
                                                            selectUserIds.clear();
                                                        }
                                                    } catch (JSONException ignored) {

                                                    }
                                                } else {
                                                    // A null response is reported as a service problem.
                                                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                                                }
                                            }
                                        });
                            }
                        }
                    });
                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                } else {
                    alertDialog = new AlertDialog.Builder(mActivity);
                    alertDialog.setMessage("Select at least one member to block.");
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                alertDialog.show();
            }
        });
        // Android calls onItemSelected for the spinner's first item once an adapter is set, so the
        // first community's members load without a tap.
        Community_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("spin_position", "onItemSelected: " + position);
                communityPos = position;
                // The search box is cleared only if the user typed since the last reload, so the
                // new list starts unfiltered.
                if (firstTime) {
                    mKeyword_Search.setText(null);
                }
                Utils.hideKeyBoard(mActivity);
                // Unchecked here because every row of the new list starts as "notChecked".
                selectAll.setChecked(false);
                    getFollowingUserList(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mKeyword_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    firstTime = true;
                    // Matching is done on the lowercased text in the device locale.
                    String st = mKeyword_Search.getText().toString().toLowerCase(Locale.getDefault());
                    // Filtering is skipped before the first adapter exists and while the label
                    // holds the literal empty-community message.
                    if (blockUsersAdapter != null && !mTvNoResult.getText().toString().equalsIgnoreCase("No users are following this community.")) {
                        blockUsersAdapter.filter(st);

                    }
                }
            }
        });
    }

    @Override
    public void loadUserDetailsScreen(int postion, String blockedStaus) {
        // Proceeds only while the fragment is attached to a fragment manager.
        if (getFragmentManager() != null) {
            Fragment fragment = new UserDetailsScreen();
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(android.R.id.tabcontent, fragment);
            Bundle bundle = new Bundle();
            bundle.putString("userId", mCommunityFollowUsersList.get(postion).getUserId());
            bundle.putString("displayName", mCommunityFollowUsersList.get(postion).getDisplayName());
            bundle.putString("uimage", mCommunityFollowUsersList.get(postion).getUimage());
            bundle.putString("shortBio", mCommunityFollowUsersList.get(postion).getShortBio());
            bundle.putString("isModerator", mCommunityFollowUsersList.get(postion).getModerator());
            bundle.putString("tenantId", mCommunityList.get(communityPos).get("id"));
            bundle.putInt("stringPos", postion);
            bundle.putString("blockedStatus", blockedStaus);
            fragment.setArguments(bundle);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void sendSelectedUserIDs(ArrayList<String> selectedUserIds) {
        // Keeps the adapter's list by reference, so later changes made by the adapter show here
        // without another call.
        selectUserIds = selectedUserIds;
    }


    /**
     * get Community list which are managed by moderator
     */
    private void getModeratorCommunities() {
        // The dialog is closed at the end of the callback, whether or not a result arrived.
        AllVariables.mProgress.startProgressDialogue(getActivity(), null, true);
        Map<String, String> prams = new HashMap();
        prams.put("", "");
        String url = "/jsonuser/getModeratorRules.html";
        AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, url, prams,
                new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                        AllVariables.isDataLoaded = true;
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result);
                                JSONArray jsonArray = json.getJSONArray("restrictions");
                                // Only entries whose isPm is "1" become spinner items. For
                                // example, three restrictions with isPm 1, 0, 1 give two items:
                                // position 0 maps to the first entry and position 1 to the third.
                                if (jsonArray.length() != 0) {
                                    // The map list is made new here, but the name list keeps the
                                    // one made in initializations, so the indices match only while
                                    // this callback runs once.
                                    mCommunityList = new ArrayList<>();
                                    for (int pos = 0; pos < jsonArray.length(); pos++) {
                                        JSONObject selectedObj = jsonArray.getJSONObject(pos);
                                        String isPm = selectedObj.getString("isPm");
                                        if (isPm.equalsIgnoreCase("1")) {
                                            HashMap<String, String> comnt = new HashMap<>();
                                            comnt.put("id", selectedObj.getString("tenantId"));
                                            comnt.put("CommnityName", selectedObj.getString("tenantName"));
                                            mCommunityNameList.add(selectedObj.getString("tenantName"));
                                            comnt.put("ComuntiyThumNail", selectedObj.getString("thumbnailLogo"));
                                            comnt.put("description", selectedObj.getString("description"));
                                            comnt.put("isPm", selectedObj.getString("isPm"));
                                            mCommunityList.add(comnt);
                                        }
                                    }
                                }
                            } catch (JSONException ignored) {
                            }
                            // The response can arrive after the fragment is detached; the adapter
                            // needs a live activity, so the spinner is left unchanged then.
                            if (getActivity() == null)
                                return;
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, mCommunityNameList);
                            // Setting the adapter selects position 0, which triggers the first
                            // member load through the spinner listener.
                            Community_Spinner.setAdapter(dataAdapter);
                        } else {
                            Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                        }
                        AllVariables.mProgress.stopProgressDialogue();

                    }
                });
    }

    /**
     * get Community members
     */
    private void getFollowingUserList(final int selPos) {
        // A fresh list starts unfiltered, so the spinner will not need to clear the search box
        // until the user types again.
        firstTime = false;
        // A new list object is made so the previous adapter keeps its own rows until it is
        // replaced.
        mCommunityFollowUsersList = new ArrayList<>();
        mCommunityFollowUsersList.clear();
        AllVariables.mProgress.startProgressDialogue(getActivity(), null, true);
        Map<String, String> prams = new HashMap();
        prams.put("tenantId", mCommunityList.get(selPos).get("id"));
        // Offline, no request is sent and the list and adapter stay as they were.
        if (AllVariables.isNetworkConnected) {
            String url = "/jsonuser/getBlockUsers.html";
            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, url, prams,
                    new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            AllVariables.isDataLoaded = true;
                            // The response can arrive after the fragment is detached, and then
                            // the list is left untouched.
                            if (getActivity() == null)
                                return;
                            if (result != null) {
                                // The progress dialog is closed only when a result arrives.
                                AllVariables.mProgress.stopProgressDialogue();
                                Log.i("result", "onSuccessResponse: " + result);
                                try {
                                    // Resets the label to the generic no-results text and hides
                                    // it; the adapter receives this label, so the text must be
                                    // reset before the adapter is built.
                                    mTvNoResult.setVisibility(View.GONE);
                                    mTvNoResult.setText(getString(R.string.no_results));
                                    JSONObject json = new JSONObject(result);
                                    JSONArray jsonArray = json.getJSONArray("userList");
                                    if (jsonArray.length() != 0) {
                                        mTvNoResult.setVisibility(View.GONE);
                                        for (int pos = 0; pos < jsonArray.length(); pos++) {
                                            JSONObject selectedObj = jsonArray.getJSONObject(pos);
                                            ModeratorManageUserDataModel dataModel = new ModeratorManageUserDataModel();
                                            dataModel.setModerator(selectedObj.getString("isModerator"));
                                            dataModel.setDisplayName(selectedObj.getString("displayName"));
                                            dataModel.setUimage(selectedObj.getString("uimage"));
                                            dataModel.setShortBio(selectedObj.getString("shortBio"));
                                            dataModel.setUserId(selectedObj.getString("id"));
                                            dataModel.setEmail(selectedObj.getString("email"));
                                            dataModel.setUserBlocked(selectedObj.getString("isBlocked"));
                                            dataModel.setWarnCount(selectedObj.getString("warnCount"));
                                            // Each row is tagged with the name of the selected
                                            // community from the parallel name list.
                                            dataModel.setmCommunityName(mCommunityNameList.get(communityPos));
                                            // Every row starts unchecked, which matches the
                                            // select-all box being cleared on spinner selection.
                                            dataModel.setIsChecked("notChecked");
                                            mCommunityFollowUsersList.add(dataModel);
                                        }
                                    } else {
                                        // An empty list shows the empty-community message and
                                        // hides select-all. That message is what the text watcher
                                        // checks before it filters.
                                        mTvNoResult.setVisibility(View.VISIBLE);
                                        mTvNoResult.setText(getString(R.string.no_users_foll_community));
                                        selectAll.setVisibility(View.GONE);

                                    }
                                    Utils.setListViewMargins(mListView, getActivity());
                                    // The adapter receives this fragment twice, once for each
                                    // callback interface, plus the label and select-all box it may
                                    // update.
                                    blockUsersAdapter = new ModeratorBlockUsersAdapter(mActivity, ModeratorBlockUsers.this,
                                            mCommunityList.get(selPos).get("id"), mCommunityFollowUsersList,mTvNoResult,ModeratorBlockUsers.this, selectAll);

                                    // Fills the two-parameter string with the prefix and the row
                                    // count; for 5 rows the parameters are "Following Members : ("
                                    // and "5 )".
                                    mtv_listTitle.setText(Utils.textPlaceHolder(mActivity.getString(R.string.replace_two_params), "Following Members : (", "" + mCommunityFollowUsersList.size() + " )"));
                                    mListView.setAdapter(blockUsersAdapter);
                                    blockUsersAdapter.notifyDataSetChanged();
                                } catch (JSONException ignored) {
                                }
                            } else {
                                Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                            }
                        }
                    });
        }
    }

    @Override
    public void onAttach(@NonNull Context activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentActivity) {
            mActivity = (FragmentActivity) activity;
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pmtransfer_layout, container, false);
        initializations();
        onClickListeners();
        return mView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped on destroy so the fragment holds no reference to the activity afterwards.
        mActivity = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}

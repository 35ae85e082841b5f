/*
 * Runs a moderator-role screen. It loads the communities whose restriction entry is flagged as a
 * PM, puts their names in a spinner, and shows the users following the chosen community in a
 * searchable list. onCreateView binds the views; when the network is up, initializations requests
 * the communities, and that callback sets the spinner adapter. The spinner's selection listener
 * then asks for the following users at that position. mCommunityList and mCommunityNameList are
 * kept index-aligned so a spinner position maps to a tenant id. mActivity is set in onAttach and
 * cleared in onDetach, and both network callbacks check it before touching views.
 */
package com.nortetix.android.skopicapp;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.ModeratorRolesAdapter;
import com.nortetix.android.models.ModeratorRoleDataModel;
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

/**
 * Fragment showing a community picker and a moderator list for the picked community, with a
 * keyword filter and a Save label handed to the list adapter.
 */
public class ModeratorRolesFrag extends Fragment {

    private View mView;
    private LinearLayout mBackToHome, mainLayout;
    private EditText mKeyword_Search;
    /**
     * One map per community, holding the keys id, CommnityName, ComuntiyThumNail, description and
     * isPm; the "id" value is the tenant id sent when loading following users.
     */
    private ArrayList<HashMap<String, String>> mCommunityList;
    private Spinner Community_Spinner;
    private ListView mListView;
    private ModeratorRolesAdapter rolesAdapter;
    private ArrayList<ModeratorRoleDataModel> mCommunityFollowUsersList;
    private FragmentActivity mActivity;
    private TextView mtv_listTitle, mTvNoResult, mTvAssignRole;
    /**
     * Spinner labels; position i here names the community at position i of mCommunityList.
     */
    private ArrayList<String> mCommunityNameList;
    /**
     * Stays false until the first following-users request, so only selections after that one clear
     * the search box.
     */
    private boolean firstTime = false;


    /**
     * onAttach runs before onCreateView, so initializations can use mActivity for margins and
     * strings once it has been set here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initializations must run before onClickListeners, because the listeners are attached to
        // views it looks up.
        mView = inflater.inflate(R.layout.pmtransfer_layout, container, false);
        initializations();
        onClickListeners();
        return mView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that network callbacks arriving after detach can see the fragment is gone and
        // skip view updates.
        mActivity = null;
    }

    /**
     * Method for initializing
     **/
    private void initializations() {
        mKeyword_Search = (EditText) mView.findViewById(R.id.keyword_searchView);
        FrameLayout spinnerContainer = (FrameLayout) mView.findViewById(R.id.spinner_layout);
        TextView tv_title_spinner = (TextView) mView.findViewById(R.id.tv_titleSpinner);
        // The community picker and its title live in these views, which are made visible here.
        spinnerContainer.setVisibility(View.VISIBLE);
        tv_title_spinner.setVisibility(View.VISIBLE);
        mtv_listTitle = (TextView) mView.findViewById(R.id.tv_listTitle);
        mListView = (ListView) mView.findViewById(R.id.lv_seachResults);
        mBackToHome = (LinearLayout) mView.findViewById(R.id.search_im_Back);
        mainLayout = (LinearLayout) mView.findViewById(R.id.mainLayout);
        Utils.setLayoutMargins(mainLayout, mActivity, true);
        TextView mSearchCommunityName = (TextView) mView.findViewById(R.id.Search_CommunityName);
        mTvNoResult = (TextView) mView.findViewById(R.id.id_noCommunityUsers);
        Community_Spinner = (Spinner) mView.findViewById(R.id.id_spinnerTenant);
        mCommunityList = new ArrayList<>();
        mCommunityNameList = new ArrayList<>();
        mSearchCommunityName.setText("Moderator");
        mtv_listTitle.setText("Following Users");
        mTvAssignRole = (TextView) mView.findViewById(R.id.assign);
        mTvAssignRole.setVisibility(View.VISIBLE);
        mTvAssignRole.setText("Save");
        // Communities are only requested when connected; otherwise the spinner gets no adapter, so
        // no selection fires and no following users are loaded.
        if (AllVariables.isNetworkConnected) {
            getModeratorCommunities();
        }
        TextView mHintLabel = (TextView) mView.findViewById(R.id.hint_label);
        // Uses mActivity, so this needs the fragment to be attached.
        mHintLabel.setText(mActivity.getString(R.string.desc_manage_roles));
        mHintLabel.setVisibility(View.VISIBLE);
    }


    /**
     * On Click Listeners
     **/
    private void onClickListeners() {
        mBackToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the fragment is popped, so it does not stay open
                // over the previous screen.
                Utils.hideKeyBoard(mActivity);
                mActivity.getSupportFragmentManager().popBackStackImmediate();
            }
        });
        Community_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("spin_position", "onItemSelected: " + position);
                // The first selection arrives after the spinner adapter is set, while firstTime is
                // still false, so the keyword is kept. Later selections clear it, which stops an
                // old keyword from filtering the new community's list.
                if (firstTime) {
                    mKeyword_Search.setText(null);

                }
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
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String text = mKeyword_Search.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    // Filtering is skipped when no adapter exists yet, or when the no-result label
                    // shows exactly this empty-community message, compared without regard to case.
                    if (rolesAdapter != null && !mTvNoResult.getText().toString()
                            .equalsIgnoreCase("No users are following this community.")) {
                        rolesAdapter.filter(text);
                    }

                }
            }

        });

    }

    /**
     * Method for get all following user
     **/
    private void getFollowingUserList(final int position) {
        // Set on every call, so from here on, spinner changes reset the search text.
        firstTime = true;
        mCommunityFollowUsersList = new ArrayList<>();
        mCommunityFollowUsersList.clear();
        Map<String, String> mStringStringHashMap = new HashMap<>();
        // Looks up the tenant id by spinner position, which depends on the two community lists
        // staying aligned.
        mStringStringHashMap.put("tenantId", mCommunityList.get(position).get("id"));
        if (AllVariables.isNetworkConnected) {
            // The progress dialog opened here is closed in the callback's detached, success and
            // null-result paths.
            AllVariables.mProgress.startProgressDialogue(mActivity, null, true);
            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST,
                    "/jsonuser/getFollowingUsers.html",
                    mStringStringHashMap, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            AllVariables.isDataLoaded = true;
                            // If the fragment detached while the request ran, the dialog is closed
                            // and the response is dropped.
                            if (mActivity == null) {
                                AllVariables.mProgress.stopProgressDialogue();
                                return;
                            }
                            // Drops a stale response. For example, if the user picks position 1
                            // and then position 2, a reply for 1 that arrives while 2 is selected
                            // is ignored.
                            if (position != Community_Spinner.getSelectedItemPosition()) {
                                return;
                            }
                            if (result != null) {
                                AllVariables.mProgress.stopProgressDialogue();
                                Log.i("result", "onSuccessResponse: " + result);
                                try {
                                    JSONObject jo = new JSONObject(result);
                                    JSONArray ja_data = jo.getJSONArray("userList");
                                    if (ja_data.length() != 0) {
                                        JSONObject e = null;
                                        // With users present, the label is hidden and given the
                                        // generic no-results text. Because that text differs from
                                        // the empty-community message, typing in the search box
                                        // filters again.
                                        mTvNoResult.setVisibility(View.GONE);
                                        mTvNoResult.setText(getResources().getString(R.string.no_results));
                                        for (int i = 0; i < ja_data.length(); i++) {
                                            e = ja_data.getJSONObject(i);
                                            final ModeratorRoleDataModel dataModel = new ModeratorRoleDataModel();
                                            dataModel.setModerator(e.getString("isModerator"));

                                            // Only the string "1" marks a moderator. The selection
                                            // flag starts equal to the current role, so an
                                            // existing moderator shows as selected.
                                            if ("1".equalsIgnoreCase(e.getString("isModerator"))) {
                                                dataModel.setIsModerator(true);
                                                dataModel.setIsSelect(true);
                                            } else {
                                                dataModel.setIsModerator(false);
                                                dataModel.setIsSelect(false);
                                            }
                                            dataModel.setDisplayName(e.getString("displayName"));
                                            dataModel.setUimage(e.getString("uimage"));
                                            dataModel.setShortBio(e.getString("shortBio"));
                                            dataModel.setUserId(e.getString("id"));
                                            dataModel.setEmail(e.getString("email"));
                                            mCommunityFollowUsersList.add(dataModel);
                                        }
                                    } else {
                                        // An empty userList shows the empty-community message. An
                                        // adapter is still built below around the empty list,
                                        // replacing any previous one.
                                        mTvNoResult.setVisibility(View.VISIBLE);
                                        mTvNoResult.setText(getString(R.string.no_users_foll_community));
                                    }
                                    Utils.setListViewMargins(mListView, getActivity());
                                    // The adapter gets the same tenant id used in the request,
                                    // plus the Save label and no-result view.
                                    rolesAdapter = new ModeratorRolesAdapter(mActivity, mCommunityFollowUsersList,
                                            mCommunityList.get(position).get("id"), mTvAssignRole, mTvNoResult);
                                    mListView.setAdapter(rolesAdapter);
                                    // The title is built from two parts. For three users they are
                                    // "Following Members (" and "3 )", placed by the
                                    // replace_two_params format.
                                    mtv_listTitle.setText(Utils.textPlaceHolder(mActivity.getString(R.string.replace_two_params),
                                            new Object[]{"Following Members (", mCommunityFollowUsersList.size() + " )"}));
                                } catch (JSONException e) {

                                }
                            } else {
                                // A null result is reported as a service issue before the dialog
                                // is closed.
                                Utils.noInternetConnection(mActivity,
                                        mActivity.getResources().getString(
                                                R.string.serviceissue));
                                AllVariables.mProgress.stopProgressDialogue();
                            }
                        }
                    });
        }
    }


    /**
     * Method for get all communities
     **/
    private void getModeratorCommunities() {
        // Opened before the request; the dialog is closed at the end of the callback.
        AllVariables.mProgress.startProgressDialogue(mActivity, null, true);
        Map<String, String> mStringStringHashMap = new HashMap<>();
        mStringStringHashMap.put("", "");
        AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST,
                "/jsonuser/getModeratorRules.html",
                mStringStringHashMap, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                        AllVariables.isDataLoaded = true;
                        if (result != null) {
                            try {
                                JSONObject jo = new JSONObject(result);
                                JSONArray ja_data = jo.getJSONArray("restrictions");
                                // Only entries whose isPm equals "1", ignoring case, become
                                // spinner items. For example, entries flagged 1, 0, 1 give two
                                // items, at positions 0 and 1.
                                if (ja_data.length() != 0) {
                                    JSONObject e = null;
                                    // A new community list is made only when the restrictions
                                    // array is non-empty.
                                    mCommunityList = new ArrayList<>();
                                    for (int i = 0; i < ja_data.length(); i++) {
                                        e = ja_data.getJSONObject(i);
                                        if (e.getString("isPm").equalsIgnoreCase("1")) {
                                            /********************all communities ********************/
                                            HashMap<String, String> mCommuntiyMap = new HashMap<String, String>();
                                            mCommuntiyMap.put("id", e.getString("tenantId"));
                                            mCommuntiyMap.put("CommnityName", e.getString("tenantName"));
                                            mCommuntiyMap.put("ComuntiyThumNail", e.getString("thumbnailLogo"));
                                            mCommuntiyMap.put("description", e.getString("description"));
                                            mCommuntiyMap.put("isPm", e.getString("isPm"));
                                            mCommunityList.add(mCommuntiyMap);
                                            // Appended in the same branch as the map above, so a
                                            // name's index equals its entry's index in
                                            // mCommunityList.
                                            mCommunityNameList.add(e.getString("tenantName"));
                                        }
                                    }
                                }
                            } catch (JSONException e) {

                            }
                            // Parsing happens first, but no adapter is built once the fragment has
                            // detached.
                            if (mActivity == null) {
                                return;
                            }
                            ArrayAdapter<String> Community_adapter = new ArrayAdapter<>(mActivity,
                                    android.R.layout.simple_dropdown_item_1line, mCommunityNameList);
                            // Setting a non-empty adapter makes the spinner report its initial
                            // selection. That starts the first following-users request through
                            // onItemSelected.
                            Community_Spinner.setAdapter(Community_adapter);
                        } else if (mActivity != null) {
                            Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                        }
                        // Reached after the spinner adapter is set or after a null result. The
                        // detached early return above skips it.
                        AllVariables.mProgress.stopProgressDialogue();
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // List margins are recomputed for every new configuration, while the main layout margins
        // are reset only when returning to portrait.
        Utils.setMarginsOnConfigurationChanged(getActivity(), newConfig, mListView);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Utils.setLayoutMargins(mainLayout, mActivity, true);
        }
    }
}

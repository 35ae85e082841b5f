/*
 * Fragment that lists a community's members so the user can pick whom to invite to follow a
 * hashtag, with a search box and a select-all box. onCreateView runs initializations, which binds
 * the views, reads the msgId, inviteType and displayHashTag arguments, stores the invite type in
 * AllVariables and starts the member request. The request's callback fills usersList and builds
 * the adapter around it together with the invite, empty-state and select-all views. clickListeners
 * then wires the back control and the search filter. initializations has to run first because the
 * listeners attach to views that it assigns.
 */
package com.nortetix.android.skopicapp;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.PrivateHashTagAdapter;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateHashTag extends Fragment {
    private LinearLayout back;
    private ListView mListView;
    private PrivateHashTagAdapter adapter;
    private EditText searchView;
    /**
     * Holds one map per member with the keys userImage, displayName, shortBio, User_ID, email,
     * isChecked and inviteType, and it is the list the adapter shows.
     */
    private ArrayList<HashMap<String, String>> usersList;
    /**
     * Set in onAttach and cleared in onDetach, so a network reply that arrives after detach finds
     * it null.
     */
    private FragmentActivity mActivity;
    /**
     * invite and noUsers are handed to the adapter along with selectAllUsers, so the adapter can
     * update them.
     */
    private TextView noUsers, invite;
    private LinearLayout mainLayout;
    private CheckBox selectAllUsers;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof FragmentActivity)
            mActivity = (FragmentActivity)context;
    }

    private void clickListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyBoard(mActivity);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The "Invite" type pops one back-stack entry and any other type pops two. The
                // value comes from the arguments of the most recent screen of this kind.
                if (AllVariables.hashTagInviteType.equals("Invite")) {
                    fm.popBackStack();
                } else {
                    int count = 0;
                    while (count < 2) {
                        fm.popBackStack();
                        count++;
                    }
                }
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is lower-cased with the default locale before filtering, so the
                // adapter always receives lower-case text.
                String text = searchView.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.setMarginsOnConfigurationChanged(getActivity(),newConfig, AllVariables.mListview); // This is for ListView Content alignment
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Utils.setLayoutMargins(mainLayout, mActivity, true);  // Re-applies the title bar margins in portrait mode
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pmtransfer_layout, container, false);
        // Views must be bound before clickListeners sets listeners on them.
        initializations(rootView);
        clickListeners();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          Utils.setMaterialColor(mActivity, R.color.Black);
        }

        return rootView;
    }

    /**
     * Posts the message id and invite type to the member endpoint and fills usersList from the
     * reply. The progress dialogue opened here is closed first thing in the callback.
     */
    private void getCommunityUsers(String messageId, String inviteType) {
        AllVariables.mProgress.startProgressDialogue(mActivity, "",false);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("messageId", messageId);
        hashMap.put("inviteType", inviteType);
        AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/getMembersOfCommunity.html", hashMap, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                AllVariables.mProgress.stopProgressDialogue();
                if (result != null) {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        // The string "NoData" in place of an array marks an empty community. In
                        // that case select-all is hidden, search is disabled and the empty message
                        // is shown.
                        if (jObj.getString("communityMemberList").equals("NoData")) {
                            selectAllUsers.setVisibility(View.GONE);
                            searchView.setEnabled(false);
                            noUsers.setVisibility(View.VISIBLE);
                            if (mActivity != null)
                                noUsers.setText(mActivity.getResources().getString(R.string.no_users));
                        } else {
                            JSONArray jCommunityArray = jObj.getJSONArray("communityMemberList");
                            if (jCommunityArray.length() != 0) {
                                JSONObject jObjData;

                                // Each array element becomes one row, in server order.
                                for (int i = 0; i < jCommunityArray.length(); i++) {
                                    jObjData = jCommunityArray.getJSONObject(i);
                                    HashMap<String, String> hashmap = new HashMap<>();
                                    hashmap.put("userImage", jObjData.getString("userImage"));
                                    hashmap.put("displayName", jObjData.getString("displayName"));
                                    hashmap.put("shortBio", jObjData.getString("shortBio"));
                                    hashmap.put("User_ID", jObjData.getString("User_ID"));
                                    hashmap.put("email", jObjData.getString("email"));
                                    // Every row starts unchecked, stored as the string "false".
                                    hashmap.put("isChecked","false");
                                    // The invite type is copied into every row.
                                    hashmap.put("inviteType", inviteType);
                                    usersList.add(hashmap);
                                }
                            }
                        }
                    } catch (JSONException ignored) {

                    }
                    // The adapter is built only while attached. A reply that arrives after
                    // onDetach leaves the list untouched.
                    if(mActivity != null){
                    adapter = new PrivateHashTagAdapter(mActivity,
                            usersList, invite, messageId, noUsers,selectAllUsers);
                    Utils.setListViewMargins(mListView, mActivity);
                    mListView.setAdapter(adapter);
                    mListView.setTextFilterEnabled(true);
                    }
                }
            }
        });
    }

    private void initializations(View rootView) {
        invite = rootView.findViewById(R.id.assign);
        invite.setText(mActivity.getString(R.string.invite));

        back = rootView.findViewById(R.id.search_im_Back);
        mListView = rootView.findViewById(R.id.lv_seachResults);
        searchView = rootView.findViewById(R.id.keyword_searchView);
        usersList = new ArrayList<>();
        mainLayout = rootView.findViewById(R.id.mainLayout);
        noUsers = rootView.findViewById(R.id.id_noCommunityUsers);
        selectAllUsers = rootView.findViewById(R.id.img_selectAll);
        selectAllUsers.setVisibility(View.VISIBLE);
        // The hint fills two placeholders, e.g. "Search a member in" followed by the current
        // community name.
        searchView.setHint(Utils.textPlaceHolder(this.mActivity.getResources().getString(R.string.replace_two_params),
                "Search a member in",
                AllVariables.mCommunityName));

        Utils.setLayoutMargins(mainLayout, mActivity, true);

        TextView inviteHashTag = rootView.findViewById(R.id.tv_listTitle);
        inviteHashTag.setText(mActivity.getString(R.string.select_users));
        TextView tv_subTitle = rootView.findViewById(R.id.id_subTitle);
        tv_subTitle.setVisibility(View.VISIBLE);
        TextView mCommunityName = rootView.findViewById(R.id.Search_CommunityName);

        // This is to get the members of Community
        Bundle bundle = getArguments();
        // With no arguments no request is made, the list stays empty, and hashTagInviteType keeps
        // its previous value.
        if (bundle != null) {
            // Stored globally because the back handler reads it when deciding how many entries to
            // pop.
            AllVariables.hashTagInviteType = bundle.getString("inviteType");
            getCommunityUsers(bundle.getString("msgId"), bundle.getString("inviteType"));
            mCommunityName.setText(bundle.getString("displayHashTag"));
            mCommunityName.setMaxLines(1);
            // The subtitle fills four placeholders, giving text like "Invite members in
            // <community> to follow <hashtag>".
            tv_subTitle.setText(Utils.textPlaceHolder(mActivity.getResources().getString(R.string.replace_four_params),
                    "Invite members in",
                    AllVariables.mCommunityName,"to follow",
                    bundle.getString("displayHashTag")));
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference lets the null checks in the member callback skip the view work
        // that needs the activity.
        mActivity = null;
    }
}

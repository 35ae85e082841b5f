/*
 * Lets a moderator pick one of their communities from a spinner and browse the users who follow
 * it, with a keyword box that filters the loaded list. Setup requests the moderator's communities
 * and builds the spinner with an aggregate "All Communities" entry first. Each spinner selection
 * then posts a following-users request, either for one tenant id or for the comma-joined ids of
 * every listed community. A successful response replaces the user list and adapter, updates the
 * count title and toggles the no-result label. Spinner positions index mCommunityList, so it and
 * mCommunityNameList are filled in step.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.ModeratorManageUsersAdapter;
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

/**
 * Implements the adapter's TransportUserDetails callback so a tapped row's position comes back
 * here and opens that user's details.
 */
public class ModeratorManageUser extends Fragment implements ModeratorManageUsersAdapter.TransportUserDetails {
    //Declaring variables
    private View mView;
    /**
     * Set in onAttach and cleared in onDestroy; every network callback checks it for null before
     * touching views.
     */
    private FragmentActivity mActivity;
    private ModeratorManageUsersAdapter manageUsersAdapter;
    private TextView mTvAssignRole, mtv_listTitle, mTvNoResult;
    private LinearLayout mBack, main_layout;
    private EditText mKeyword_Search;
    private Spinner Community_Spinner;
    private ArrayList<String> mCommunityNameList;
    /**
     * Each map holds at least "id" and "CommnityName"; index 0 is the aggregate entry whose id is
     * "allcommunities".
     */
    private ArrayList<HashMap<String, String>> mCommunityList;
    /**
     * Backs the current adapter, and loadUserDetailsScreen reads rows from it by the position the
     * adapter reports.
     */
    private ArrayList<ModeratorManageUserDataModel> mCommunityFollowUsersList;
    private ListView mListView;
    /**
     * Static, so it is shared by every instance; it is written only when the aggregate entry is
     * selected.
     */
    public static int communityPosition;
    /**
     * Set true after a single-community load and false after an aggregate load, and read on
     * selection to decide whether picking "All Communities" clears the search box. The spinner's
     * first selection, position 0, arrives while this is still false, so the box is left alone;
     * after a single community has been picked, going back to position 0 clears it.
     */
    private boolean firstTime=false;
    /**
     * initializations must run before onClickListeners, because the listeners are attached to
     * views that initializations looks up.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.pmtransfer_layout, container, false);
        //Initializing the variables
        initializations();
        //OnClickListeners
        onClickListeners();
        return mView;
    }

    /**
     * The host is cached as a FragmentActivity; initializations calls mActivity.getString, which
     * relies on onAttach running before onCreateView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            this.mActivity = (FragmentActivity) context;
        }
    }

    //Initializing the variables
    private void initializations() {
        mKeyword_Search = mView.findViewById(R.id.keyword_searchView);
        FrameLayout spinnerFrameLayout = mView.findViewById(R.id.spinner_layout);
        TextView tv_spinnerTitle = mView.findViewById(R.id.tv_titleSpinner);
        spinnerFrameLayout.setVisibility(View.VISIBLE);
        tv_spinnerTitle.setVisibility(View.VISIBLE);
        mtv_listTitle = mView.findViewById(R.id.tv_listTitle);
        mListView = mView.findViewById(R.id.lv_seachResults);
        mBack = mView.findViewById(R.id.search_im_Back);
        main_layout=mView.findViewById(R.id.mainLayout);
        Utils.setLayoutMargins(main_layout,getActivity(),true);
        TextView title=mView.findViewById(R.id.Search_CommunityName);
        mTvNoResult=mView.findViewById(R.id.id_noCommunityUsers);
        Community_Spinner=mView.findViewById(R.id.id_spinnerTenant);
        // Both lists are created empty before any request, so the spinner listener and the
        // callbacks never see null lists.
        mCommunityList=new ArrayList<>();
        mCommunityNameList=new ArrayList<>();
        title.setText(mActivity.getString(R.string.moderator));
        mtv_listTitle.setText("Following Users");
        mTvAssignRole=mView.findViewById(R.id.assign);
        mTvAssignRole.setVisibility(View.VISIBLE);
        // This label is handed to each adapter built below, together with the title, search box
        // and no-result label.
        mTvAssignRole.setText("Inactivate");
        //Api call for getting moderator communities
        if (AllVariables.isNetworkConnected)
        getModeratorCommunities();
        //TextView  to display the Hint message
        TextView moderatorNoteLabel=mView.findViewById(R.id.hint_label);
        // The hint text comes from a string resource and is shown on every load of the screen.
        moderatorNoteLabel.setText(mActivity.getString(R.string.desc_manage_users));
        moderatorNoteLabel.setVisibility(View.VISIBLE);
    }

    //For handling onclick listeners for the controls
    private void onClickListeners() {
        //Back Arrow
        mBack.setOnClickListener(view -> {
            // The keyboard is hidden first so it does not stay open over the screen revealed by
            // popping the back stack.
            Utils.hideKeyBoard(mActivity);
            mActivity.getSupportFragmentManager().popBackStackImmediate();
        });
        //Spinner OnItemSelectedListener
        Community_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("spin_position", "onItemSelected: "+position);
                // The position can index mCommunityList because the spinner's adapter is built
                // from mCommunityNameList, which has the same order.
                String selectedCommunityID=mCommunityList.get(position).get("id");
                // The aggregate entry is recognised by its id, compared without regard to case.
                if (selectedCommunityID.equalsIgnoreCase("allcommunities")) {
                    if(firstTime)
                    mKeyword_Search.setText(null);
                    communityPosition=position;
                    getAllCommunitiesUserList(position);
                }
                else {
                    // Loading starts before the search box is cleared; clearing it fires the
                    // TextWatcher with empty text.
                    getFollowingUserList(position);
                    mKeyword_Search.setText(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        mKeyword_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // The text is lowercased with the default locale before it reaches the adapter's
                // filter. Filtering is skipped while the label says no users follow the community,
                // compared case-insensitively, since there is nothing loaded to filter.
                if (editable != null) {
                    String text = mKeyword_Search.getText().toString().toLowerCase(Locale.getDefault());
                    // The adapter exists only after a user list has been loaded
                    if (manageUsersAdapter != null && !mTvNoResult.getText().toString().equalsIgnoreCase("No users are following this community."))
                     manageUsersAdapter.filter(text);
                }
            }
        });
    }

    //Api call for getting following users list
    private void getFollowingUserList(int position) {
        // Marks that a single community was loaded, so a later return to "All Communities" clears
        // the search box.
        firstTime=true;
        // A new list instance is created on each load and becomes the field only when its adapter
        // is attached, so the adapter built by an earlier load keeps its own list object.
        final ArrayList<ModeratorManageUserDataModel> newUsersList=new ArrayList<>();
        newUsersList.clear();
        if (AllVariables.isNetworkConnected)
        AllVariables.mProgress.startProgressDialogue(getActivity(),null,true);
        Map<String,String> params=new HashMap<>();
        // Only the selected community's id is sent, under the key "tenantId".
        params.put("tenantId",mCommunityList.get(position).get("id"));
        // The progress dialogue is started only when a request is sent.
        if (AllVariables.isNetworkConnected)
        AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/getFollowingUsers.html", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                AllVariables.isDataLoaded = true;
                // If the fragment has been detached or destroyed in the meantime, only the
                // dialogue is stopped and no views are touched.
                if (mActivity == null || getActivity() == null) {
                    AllVariables.mProgress.stopProgressDialogue();
                    return;
                }
                if (result != null) {
                    AllVariables.mProgress.stopProgressDialogue();
                    Log.i("result", "onSuccessResponse: "+result);
                    try {
                        // The label is reset to hidden with a generic text before parsing, so an
                        // earlier "No users are following" message does not keep blocking the
                        // filter once this list has rows.
                        mTvNoResult.setVisibility(View.GONE);
                        mTvNoResult.setText("No results found.");
                        JSONObject jsonObject1=new JSONObject(result);
                        JSONArray jsonArrayModeratorList=jsonObject1.getJSONArray("userList");
                        // Every entry must carry all six keys read below; a missing key makes
                        // getString throw JSONException, which ends parsing before the adapter is
                        // replaced.
                        if (jsonArrayModeratorList.length()!=0) {
                            mTvNoResult.setVisibility(View.GONE);
                            for (int i = 0; i < jsonArrayModeratorList.length(); i++) {
                                JSONObject jsonObject = jsonArrayModeratorList.getJSONObject(i);
                                ModeratorManageUserDataModel dataModel = new ModeratorManageUserDataModel();
                                dataModel.setModerator(jsonObject.getString("isModerator"));
                                dataModel.setDisplayName(jsonObject.getString("displayName"));
                                dataModel.setUimage(jsonObject.getString("uimage"));
                                dataModel.setShortBio(jsonObject.getString("shortBio"));
                                dataModel.setUserId(jsonObject.getString("id"));
                                dataModel.setEmail(jsonObject.getString("email"));
                                newUsersList.add(dataModel);
                            }
                        }
                        else {
                           mTvNoResult.setVisibility(View.VISIBLE);
                           mTvNoResult.setText("No users are following this community.");
                        }
                        Utils.setListViewMargins(mListView,getActivity());
                        // The field, adapter and title are updated together, so the list the
                        // adapter shows and the list loadUserDetailsScreen reads are the same
                        // object.
                        mCommunityFollowUsersList=newUsersList;
                        manageUsersAdapter = new ModeratorManageUsersAdapter(mActivity, ModeratorManageUser.this, mCommunityFollowUsersList, mTvAssignRole, mtv_listTitle,mKeyword_Search,mTvNoResult);
                        // The two strings fill the placeholders of the replace_two_params
                        // resource; for 3 users they are "Following Users (Count:" and "3)".
                        mtv_listTitle.setText(Utils.textPlaceHolder(mActivity.getString(R.string.replace_two_params),new Object[]{"Following Users (Count:",mCommunityFollowUsersList.size()+")"}));
                        mListView.setAdapter(manageUsersAdapter);
                        manageUsersAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {}
                 }
                else {
                    // A null result stops the dialogue and shows the service-issue message instead
                    // of changing the list.
                    AllVariables.mProgress.stopProgressDialogue();
                    Utils.noInternetConnection(mActivity,mActivity.getResources().getString(R.string.serviceissue));
                }
            }
        });
    }
    //Api call for getting moderator communities
    private void getModeratorCommunities() {
        // This runs only when initializations found a connection, so the dialogue is started here
        // without its own network check.
        AllVariables.mProgress.startProgressDialogue(getActivity(),null,true);
        Map<String, String> params = new HashMap<>();
        params.put("", "");
        AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/getModeratorRules.html", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                AllVariables.isDataLoaded = true;
                if (mActivity == null || getActivity() == null) {
                    AllVariables.mProgress.stopProgressDialogue();
                    return;
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject1=new JSONObject(result);
                        // Only entries whose isPm is "1" are kept. For three entries with isPm
                        // "1", "0", "1", the spinner shows "All Communities" plus two names, and
                        // mCommunityList holds three maps at positions 0 to 2.
                        JSONArray jsonArray=jsonObject1.getJSONArray("restrictions");
                        if (jsonArray.length() != 0) {
                            // A new list replaces mCommunityList, and the aggregate map is added
                            // first so spinner position 0 maps to it. When the array is empty both
                            // lists stay as they were.
                            mCommunityList=new ArrayList<>();
                            mCommunityNameList.add(0,"All Communities");
                            HashMap<String,String> mapObject=new HashMap<>();
                            mapObject.put("CommnityName","All Communities");
                            mapObject.put("id","allcommunities");
                            mCommunityList.add(mapObject);
                            for (int i=0;i<jsonArray.length();i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject.getString("isPm").equalsIgnoreCase("1")) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("id", jsonObject.getString("tenantId"));
                                    map.put("CommnityName", jsonObject.getString("tenantName"));
                                    map.put("ComuntiyThumNail", jsonObject.getString("thumbnailLogo"));
                                    map.put("description", jsonObject.getString("description"));
                                    map.put("isPm", jsonObject.getString("isPm"));
                                    mCommunityNameList.add(jsonObject.getString("tenantName"));
                                    mCommunityList.add(map);
                                }
                            }
                        }
                     }
                    catch (JSONException ignored){}

                    // If the fragment lost its activity while the response was parsed, it returns
                    // before building a spinner adapter.
                    if (getActivity() == null)
                    {
                        return;
                    }
                    // Setting the adapter makes the spinner select position 0, and its listener
                    // then starts the aggregate user load.
                    Community_Spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, mCommunityNameList));
                }
                else Utils.noInternetConnection(mActivity,mActivity.getResources().getString(R.string.serviceissue));
                // The dialogue is stopped after the spinner adapter is set or the error message is
                // shown.
                AllVariables.mProgress.stopProgressDialogue();
            }
        });
    }

    //Api call for getting users list when the selected community id is allcommunities
    public void getAllCommunitiesUserList(int position) {
        firstTime=false;
        final ArrayList<ModeratorManageUserDataModel> newUsersList=new ArrayList<>();
        newUsersList.clear();
        String allCommunityIds="";
        for (int i=1;i<mCommunityList.size();i++) {
            if (i!=mCommunityList.size()-1)
            allCommunityIds=allCommunityIds+mCommunityList.get(i).get("id")+",";
            else allCommunityIds=allCommunityIds+mCommunityList.get(i).get("id");
        }
        if (AllVariables.isNetworkConnected)
        AllVariables.mProgress.startProgressDialogue(getActivity(),null,true);
        Log.i("followingidsmangeuse", allCommunityIds);
        Map<String,String> params=new HashMap<>();
        // The request sends the aggregate id as tenantId and the joined ids as tenantList.
        params.put("tenantId","allcommunities");
        params.put("tenantList",allCommunityIds);
        if (AllVariables.isNetworkConnected)
        AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/getFollowingUsers.html", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                AllVariables.isDataLoaded = true;
                if (mActivity == null || getActivity() == null) {
                    AllVariables.mProgress.stopProgressDialogue();
                    return;
                }
                if (result != null) {
                    AllVariables.mProgress.stopProgressDialogue();
                    Log.i("result", "onSuccessResponse: "+result);
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        JSONArray jsonArrayModeratorList = jsonObject1.getJSONArray("userList");
                        // Here the label is reset only when rows arrive; an empty array shows the
                        // "No users are following" text, which also turns off filtering.
                        if (jsonArrayModeratorList.length() != 0) {
                            mTvNoResult.setVisibility(View.GONE);
                            mTvNoResult.setText("No results found.");
                            for (int i = 0; i < jsonArrayModeratorList.length(); i++) {
                                JSONObject jsonObject = jsonArrayModeratorList.getJSONObject(i);
                                ModeratorManageUserDataModel dataModel = new ModeratorManageUserDataModel();
                                dataModel.setModerator(jsonObject.getString("isModerator"));
                                dataModel.setDisplayName(jsonObject.getString("displayName"));
                                dataModel.setUimage(jsonObject.getString("uimage"));
                                dataModel.setShortBio(jsonObject.getString("shortBio"));
                                dataModel.setUserId(jsonObject.getString("id"));
                                dataModel.setEmail(jsonObject.getString("email"));
                                newUsersList.add(dataModel);
                            }
                        }
                        else {
                            mTvNoResult.setVisibility(View.VISIBLE);
                            mTvNoResult.setText("No users are following this community.");
                        }
                        Utils.setListViewMargins(mListView,getActivity());
                        // As in the single-community path, the new list becomes the field only
                        // together with its new adapter.
                        mCommunityFollowUsersList=newUsersList;
                        manageUsersAdapter = new ModeratorManageUsersAdapter(mActivity, ModeratorManageUser.this, mCommunityFollowUsersList, mTvAssignRole,  mtv_listTitle,mKeyword_Search,mTvNoResult);
                        mtv_listTitle.setText(Utils.textPlaceHolder(getActivity().getString(R.string.replace_two_params),new Object[]{"Following Users (Count:",mCommunityFollowUsersList.size()+")"}));
                        mListView.setAdapter(manageUsersAdapter);
                        manageUsersAdapter.notifyDataSetChanged();
                    }
                    catch (JSONException ignored) {}
                }
                else {
                    AllVariables.mProgress.stopProgressDialogue();
                    // A null result leaves the current list and adapter in place and shows the
                    // service-issue message.
                    Utils.noInternetConnection(getActivity(),mActivity.getResources().getString(R.string.serviceissue));
                }
            }
        });
    }

    //Opens the details screen of the selected user
    @Override
    public void loadUserDetailsScreen(int position) {
        //Calling the user Details Screen from here on selecting a user
        Fragment details = new UserDetailsScreen();
        // Position indexes mCommunityFollowUsersList, the list handed to the current adapter. The
        // details fragment is added into the tabcontent container and this fragment is hidden
        // rather than replaced, so its views and loaded list survive. The back-stack entry, named
        // after this class, lets the back action undo both the add and the hide.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(android.R.id.tabcontent, details);
        fragmentTransaction.hide(ModeratorManageUser.this);
        Bundle bundle = new Bundle();
        // The email is read into the model but not passed on; only id, name, image, bio and
        // moderator flag go to the details screen.
        bundle.putString("userId",mCommunityFollowUsersList.get(position).getUserId());
        bundle.putString("displayName", mCommunityFollowUsersList.get(position).getDisplayName());
        bundle.putString("uimage",mCommunityFollowUsersList.get(position).getUimage());
        bundle.putString("shortBio", mCommunityFollowUsersList.get(position).getShortBio());
        bundle.putString("isModerator", mCommunityFollowUsersList.get(position).getModerator());
        // Arguments are attached before commit, so the details fragment can read them when it is
        // created.
        details.setArguments(bundle);
        fragmentTransaction.addToBackStack(ModeratorManageUser.class.getName());
        fragmentTransaction.commit();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Margins are recomputed for the list view held in AllVariables on every configuration
        // change. The main layout's margins are reapplied only when the new orientation is
        // portrait.
        Utils.setListViewMargins(AllVariables.mListview,getActivity());
        if (newConfig.orientation== Configuration.ORIENTATION_PORTRAIT) {
        Utils.setLayoutMargins(main_layout,getActivity(),true);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference makes any network callback that arrives later take its
        // early-return path.
        this.mActivity = null;
    }
}

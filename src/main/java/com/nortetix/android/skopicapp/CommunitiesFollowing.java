/*
 * A fragment that shows one of three community lists in a ListView, reusing the change_community
 * layout: moderated communities fetched from the server, blocked communities, or followed
 * communities, the last two read from CommunityDataModel. onCreateView inflates the view, inIt
 * sets the title from the FROM_REQUEST argument, and getAllCommunityList then compares that title
 * text to pick both the loader and the mode code handed to ChangeCommunitySimpleAdapter. Each
 * loader fills mCommunityArra with string maps and sets a new adapter on the list. When
 * AllVariables reports no network, the no-internet views show instead and the retry button runs
 * the same load again.
 */
package com.nortetix.android.skopicapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.ChangeCommunitySimpleAdapter;
import com.nortetix.android.models.CommunityDataModel;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunitiesFollowing extends Fragment implements View.OnClickListener {
    /**
     * Rows for the adapter, one string map per community, with "id", "CommnityName",
     * "ComuntiyThumNail" and "description" keys in every loader; the blocked and followed loaders
     * append to it, while the moderated loader replaces it.
     */
    private ArrayList<HashMap<String, String>> mCommunityArra;
    /**
     * Single slot holding the id of the first entry of the array being parsed, so putMaps can
     * compare later entries against it.
     */
    private String mTempArray[] = new String[1];
    /**
     * Mode code passed to the adapter: 1 for moderated, 5 for blocked, 2 for followed, set in
     * getAllCommunityList.
     */
    private int isIntModerator;
    private View mView;
    private ListView mCommunityListview;
    private TextView mTitle;
    /**
     * Serves both as the no-internet title and as the empty-list message, and is also handed to
     * each adapter.
     */
    private TextView mnoCommunityFolwng;
    private ImageView noInternetImage;
    private Button retryInternet, openSettings;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Margins are reapplied after a configuration change such as rotation.
        Utils.setListViewMargins(mCommunityListview, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.change_community, container, false);
        // inIt has to run first, because getAllCommunityList reads the title text and toggles the
        // views that inIt looks up.
        inIt();
        getAllCommunityList();
        return mView;
    }

    private void inIt() {
        mTitle = (TextView) mView.findViewById(R.id.iDtv_AppTitle);
        TextView communityTit = (TextView) mView.findViewById(R.id.idtv_CommunityTitle);
        ((ViewGroup) communityTit.getParent()).removeView(communityTit);
        mCommunityListview = (ListView) mView.findViewById(R.id.listspinner);
        ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) mCommunityListview.getLayoutParams();
        // setMargins takes pixels, so this is a 10 px top margin before any later margin change by
        // Utils.
        mParams.setMargins(0, 10, 0, 0);
        LinearLayout mCmmntyChangHome = (LinearLayout) mView
                .findViewById(R.id.id_BacktoSignUp);
        mnoCommunityFolwng = (TextView) mView.findViewById(R.id.no_internet_title);
        noInternetImage = (ImageView) mView.findViewById(R.id.no_internet_image);
        retryInternet = (Button) mView.findViewById(R.id.btn_tryagain);
        openSettings = (Button) mView.findViewById(R.id.btn_settings);
        mCmmntyChangHome.setOnClickListener(this);
        retryInternet.setOnClickListener(this);
        openSettings.setOnClickListener(this);


        mCommunityArra = new ArrayList<>();
        ((ImageView) mView.findViewById(R.id.im_id_choosedefaultcommunity_viaMap)).setVisibility(View.INVISIBLE);
        if (getActivity() != null) {
            // The moderator check calls equalsIgnoreCase on the resource string, whereas the
            // blocked check below calls it on the argument, so arguments carrying FROM_REQUEST
            // must be supplied.
            if (getActivity().getResources().getString(R.string.moderator).equalsIgnoreCase(getArguments().getString(Constants.FROM_REQUEST))) {
                mTitle.setText(getActivity().getResources().getString(R.string.moderatedcomm));
            } else if (getArguments().getString(Constants.FROM_REQUEST).equalsIgnoreCase("BlockedCommunity")) {
                // This literal has to match the one compared in getAllCommunityList, because the
                // blocked mode is chosen from the title text.
                mTitle.setText("Communities Blocked");

            } else {
                mTitle.setText(getActivity().getResources().getString(R.string.communities_following));
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_BacktoSignUp:
                // The back header pops this fragment off the back stack at once.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
            case R.id.btn_tryagain:
                getAllCommunityList();
                break;
            case R.id.btn_settings:
                // Opens the system settings screen so the user can turn on a connection, then
                // retry.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                break;
        }
    }

    private void getAllCommunityList() {
        // Reads the shared connectivity flag as it stands; no new check is made here.
        if (AllVariables.isNetworkConnected) {
            mnoCommunityFolwng.setVisibility(View.GONE);
            noInternetImage.setVisibility(View.GONE);
            retryInternet.setVisibility(View.GONE);
            openSettings.setVisibility(View.GONE);
            // Example: a title equal to the moderatedcomm string gives mode 1 and a server
            // request, "Communities Blocked" gives mode 5, and any other title gives mode 2 with
            // the cached following list.
            if (getActivity().getResources().getString(R.string.moderatedcomm).equalsIgnoreCase(mTitle.getText().toString())) {
                isIntModerator = 1;
                getModeratedCommunities();
            } else if (mTitle.getText().toString().equalsIgnoreCase("Communities Blocked")) {
                isIntModerator = 5;
                getCommunitiesBlockedList();

            } else {
                isIntModerator = 2;
                getCommunityFollowingList(false);
            }
        } else {
            // Offline, no list is loaded; only the no-internet message, image and both buttons are
            // shown.
            mnoCommunityFolwng.setVisibility(View.VISIBLE);
            noInternetImage.setVisibility(View.VISIBLE);
            retryInternet.setVisibility(View.VISIBLE);
            openSettings.setVisibility(View.VISIBLE);
        }

    }

    private void getCommunitiesBlockedList() {
        // The progress dialog opened here is closed at the end only when the fragment is still
        // attached.
        AllVariables.mProgress.startProgressDialogue(getActivity(), null, false);
        // Blocked communities come from CommunityDataModel, so no network request is made here.
        JSONArray mCommunitiesBlocked = CommunityDataModel.getmCommunitiesBlocked();
        if (mCommunitiesBlocked.length() != 0) {
            for (int i = 0; i < mCommunitiesBlocked.length(); i++) {
                try {
                    JSONObject currentobj = mCommunitiesBlocked.getJSONObject(i);
                    HashMap<String, String> mMap = new HashMap<>();
                    mMap.put("CommnityName", currentobj.getString("userFollowCommunityName"));
                    mMap.put("description", currentobj.getString("description"));
                    mMap.put("id", currentobj.getString("id"));
                    mMap.put("moderatorRestrictedStatus", currentobj.getString("moderatorRestrictedStatus"));
                    mMap.put("status", currentobj.getString("status"));
                    mMap.put("ComuntiyThumNail", currentobj.getString("thumbnailLogo"));
                    mCommunityArra.add(mMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (getActivity() != null) {
            ChangeCommunitySimpleAdapter adapter = new ChangeCommunitySimpleAdapter(getActivity(), mCommunityArra, isIntModerator, true, mnoCommunityFolwng);
            Utils.setListViewMargins(mCommunityListview, getActivity());
            mCommunityListview.setAdapter(adapter);
            AllVariables.mProgress.stopProgressDialogue();
        }
    }

    private void getCommunityFollowingList(boolean isRefresh) {
        // The followed list also comes from CommunityDataModel rather than the network.
        JSONArray followingCommunities = CommunityDataModel.getCommunitiesFollowing();
        Log.i("followingCommunities", String.valueOf(followingCommunities));
        parseJson(followingCommunities, isRefresh);
    }

    private void parseJson(JSONArray jsonArray, boolean isRefresh) {
        // Both a null and an empty array show the no-following message, but only the empty case
        // goes on to set an empty adapter.
        if (jsonArray != null) {
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // putMaps returns null for entries that repeat the first id, and those are
                    // left out.
                    HashMap<String, String> mMap = putMaps(jsonArray, i);
                    if (mMap != null) {
                        mCommunityArra.add(mMap);
                    }
                }
            } else {
                mnoCommunityFolwng.setVisibility(View.VISIBLE);
                mnoCommunityFolwng.setText(getResources().getString(R.string.nocomzfollowing));
            }
            if (getActivity() != null) {
                BaseAdapter adapter = new ChangeCommunitySimpleAdapter(getActivity(), mCommunityArra, isIntModerator, true, mnoCommunityFolwng);
                Utils.setListViewMargins(mCommunityListview, getActivity());
                mCommunityListview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            mnoCommunityFolwng.setVisibility(View.VISIBLE);
            mnoCommunityFolwng.setText(getResources().getString(R.string.nocomzfollowing));
        }
    }

    /**
     * Example: ids 7, 9, 7 store 7 at index 0, add rows for 7 and 9, and skip the third entry; a
     * JSONException leaves the map empty but non-null, so parseJson still adds that row.
     */
    private HashMap<String, String> putMaps(JSONArray jsonArray, int index) {
        HashMap<String, String> mMap = new HashMap<>();
        try {
            // Entries repeating the first community's id are skipped
            if (index == 0) {
                mTempArray[0] = jsonArray.getJSONObject(index).getString("id");
            } else if (mTempArray[0].equals(jsonArray.getJSONObject(index).getString("id"))) {
                return null;
            }
            mMap = addCommunityInfo(mMap, jsonArray, index);
        } catch (JSONException ignored) {

        }
        return mMap;
    }

    private HashMap<String, String> addCommunityInfo(HashMap<String, String> mMap,
                                                     JSONArray jsonArray, int index) {
        // The puts stop at the first missing key, and the map keeps the keys put before it; for
        // example, an entry without "description" yields only id, name and thumbnail.
        try {
            mMap.put("id", jsonArray.getJSONObject(index).getString("id"));
            mMap.put("CommnityName", jsonArray.getJSONObject(index).getString("userFollowCommunityName"));
            mMap.put("ComuntiyThumNail", jsonArray.getJSONObject(index).getString("thumbnailLogo"));
            mMap.put("description", jsonArray.getJSONObject(index)
                    .getString("description"));
            // The follow status goes under "communityFollowStatus" here, while the blocked loader
            // stores its status under "status".
            mMap.put("communityFollowStatus", jsonArray.getJSONObject(index).getString(JsonKeys.STATUS));
            mMap.put(JsonKeys.MODERATOR_STATUS, jsonArray.getJSONObject(index).getString(JsonKeys.MODERATOR_STATUS));
            mMap.put(JsonKeys.MODERATOR_R_STATUS, jsonArray.getJSONObject(index).getString(JsonKeys.MODERATOR_R_STATUS));

        } catch (JSONException ignored) {
        }
        return mMap;
    }

    private void getModeratedCommunities() {
        AllVariables.mProgress.startProgressDialogue(getActivity(), null, false);
        Map<String, String> mParameters = new HashMap<>();
        mParameters.put("", "");
        String mservice = "/jsonuser/getModeratorRules.html";
        AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, mservice, mParameters, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                // The shared isDataLoaded flag is set on every response, including a null one.
                AllVariables.isDataLoaded = true;
                if (result != null) {
                    try {
                        JSONObject mainObj = new JSONObject(result);
                        JSONArray jsonArray = mainObj.getJSONArray("restrictions");
                        if (jsonArray.length() != 0) {
                            // The list is replaced only when restrictions is non-empty; an empty
                            // array keeps the current rows.
                            mCommunityArra = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject currentobj = jsonArray.getJSONObject(i);
                                HashMap<String, String> mMap = new HashMap<>();
                                // Moderated entries take their id and name from tenantId and
                                // tenantName, and they add an "isPm" key that the other loaders do
                                // not set.
                                mMap.put("id", currentobj.getString("tenantId"));
                                mMap.put("CommnityName", currentobj.getString("tenantName"));
                                mMap.put("ComuntiyThumNail", currentobj.getString("thumbnailLogo"));
                                mMap.put("description", currentobj.getString("description"));
                                mMap.put("isPm", currentobj.getString("isPm"));
                                mCommunityArra.add(mMap);
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                    if (getActivity() != null) {

                        ChangeCommunitySimpleAdapter adapter = new ChangeCommunitySimpleAdapter(getActivity(), mCommunityArra, isIntModerator, true, mnoCommunityFolwng);
                        Utils.setListViewMargins(mCommunityListview, getActivity());
                        mCommunityListview.setAdapter(adapter);
                        AllVariables.mProgress.stopProgressDialogue();
                    }
                } else {

                    // A null result closes the progress dialog and reports a service issue instead
                    // of showing a list.
                    AllVariables.mProgress.stopProgressDialogue();
                    Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                }

            }
        });
    }
}

/*
 * Shows a searchable list of the communities the user moderates, so that one update can be shared
 * to several of them. On creation it inflates the view and wires the widgets. If the network is
 * flagged as connected, it then sends a POST request whose callback turns the "restrictions" array
 * into MulticommunityUpdatePost rows, optionally headed by the preselected current community.
 * Those rows go to the adapter together with the "Share" view and the argument map, and typing in
 * the search box filters that adapter. The host activity is captured in onAttach and cleared in
 * onDetach, so the asynchronous callback checks it before touching the UI.
 */
package com.nortetix.android.skopicapp;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.ModeratorUpdateInMultiCommunityAdapter;
import com.nortetix.android.models.MulticommunityUpdatePost;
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

public class ModeratorUpdateOnMultComm extends Fragment {

    private View mView;
    private FragmentActivity mContext;
    private EditText mKeyword_Search;
    private LinearLayout mBacktoHome;
    private TextView mtv_listTitle;
    ModeratorUpdateInMultiCommunityAdapter mAdapter;
    private ListView mListview;
    /**
     * Static, so every instance shares the label last assigned in initializations; the search
     * watcher reads its text to decide whether filtering may run.
     */
    public static TextView mTvNoResult;
    private TextView mTvAssignRole;
    private LinearLayout mainLayout;
    /**
     * Parameters received through the "params" argument; initializations sets it to an empty map
     * when the argument is absent, so it is non-null by the time the adapter gets it.
     */
    private HashMap<String, String> params;
    /**
     * Created empty in initializations and replaced only when the server returns a non-empty
     * array, so an empty response still gives the adapter an empty list rather than null.
     */
    private ArrayList<MulticommunityUpdatePost> mCommunityList;

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (inflater != null) {
            mView = inflater.inflate(R.layout.pmtransfer_layout, container, false);
        }
        // mContext was set in onAttach, which the fragment lifecycle runs before onCreateView, so
        // initializations can already use it here.
        initializations();
        return mView;
    }

    private void getModeratedCommunities(){
        Map<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("", "");
        Log.i("params", mParamsMap + "");
        // A null result is treated as a service problem; any other result is parsed and the
        // community list is rebuilt.
        AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonuser/getModeratingCommunity.html", mParamsMap, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                Log.i("moderatorlist", result + "");
                // The loaded flag and the progress dialog are cleared before parsing, so they end
                // even when the body is null or malformed.
                AllVariables.isDataLoaded = true;
                AllVariables.mProgress.stopProgressDialogue();
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jArray = jsonObject.getJSONArray("restrictions");
                        if (jArray.length() != 0) {
                            mCommunityList = new ArrayList<>();
                            // The current community is listed first and preselected
                            if (AllVariables.isUserModerator) {
                                MulticommunityUpdatePost communityListPojo = new MulticommunityUpdatePost();
                                communityListPojo.setTenatId(AllVariables.mCurrentCommunityID);
                                communityListPojo.setCommnityName(AllVariables.mCommunityName);
                                communityListPojo.setDescription(AllVariables.mCommunityDescript);
                                communityListPojo.setComuntiyThumNail(AllVariables.mCommunityLogo);
                                communityListPojo.setIsSelect(true);
                                Log.i("current community", String.valueOf(communityListPojo));
                                mCommunityList.add(communityListPojo);
                            }

                            for (int i = 0; i < jArray.length(); i++) {
                                jsonObject = jArray.getJSONObject(i);
                                // The server entry whose tenantId matches the current community,
                                // ignoring case, is dropped so it is never listed twice. Example:
                                // restrictions A, B, C with current B give [B selected, A, C] for
                                // a moderator and [A, C] otherwise.
                                if (!jsonObject.getString("tenantId").equalsIgnoreCase(AllVariables.mCurrentCommunityID)) {
                                    MulticommunityUpdatePost communityListPojo = new MulticommunityUpdatePost();
                                    communityListPojo.setTenatId(jsonObject.getString("tenantId"));
                                    communityListPojo.setCommnityName(jsonObject.getString("tenantName"));
                                    communityListPojo.setDescription(jsonObject.getString("description"));
                                    communityListPojo.setComuntiyThumNail(jsonObject.getString("thumbnailLogo"));
                                    communityListPojo.setIsSelect(false);
                                    mCommunityList.add(communityListPojo);
                                }
                            }
                        }
                    } catch (JSONException e) {

                    }
                    // The response can arrive after onDetach has nulled mContext; in that case no
                    // adapter is built.
                    if(mContext != null){
                        // If parsing throws partway, the rows added before the failure are still
                        // handed to the adapter.
                        mAdapter = new ModeratorUpdateInMultiCommunityAdapter(mContext, mCommunityList, mTvAssignRole, params);
                        Utils.setListViewMargins(mListview, mContext);
                        mListview.setAdapter(mAdapter);
                    }
                } else if (mContext != null) {
                    // Shown only while still attached; a detached fragment shows nothing.
                    Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
                }
            }
        });
    }
    /**
     * Configures the shared search layout for this screen by hiding its spinner and subtitle and
     * setting its texts. It reads the arguments before starting the request, so params is ready
     * when the callback builds the adapter.
     */
    private void initializations() {
        // The status-bar colour is applied only on API level 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            Utils.setMaterialColor(mContext, R.color.black);
        }
        mKeyword_Search = (EditText) mView.findViewById(R.id.keyword_searchView);
        FrameLayout mFlSpinnerLayout = (FrameLayout) mView.findViewById(R.id.spinner_layout);
        TextView tv_titleSpinner = (TextView) mView.findViewById(R.id.tv_titleSpinner);
        mFlSpinnerLayout.setVisibility(View.GONE);
        tv_titleSpinner.setVisibility(View.GONE);
        mtv_listTitle = (TextView) mView.findViewById(R.id.tv_listTitle);
        mListview=(ListView)mView.findViewById(R.id.lv_seachResults);
        mBacktoHome=(LinearLayout)mView.findViewById(R.id.search_im_Back);
        mainLayout = (LinearLayout)mView.findViewById(R.id.mainLayout);
        Utils.setLayoutMargins(mainLayout, mContext, true);
        TextView mtv_CommunityName=(TextView)mView.findViewById(R.id.Search_CommunityName);
        TextView id_subTitle=(TextView)mView.findViewById(R.id.id_subTitle);
        id_subTitle.setVisibility(View.GONE);
        mTvNoResult = (TextView)mView.findViewById(R.id.id_noCommunityUsers);
        mKeyword_Search.setHint("Search or Lookup for communities");
        mCommunityList = new ArrayList<>();
        String mCommunityName = AllVariables.mCommunityName;
        // Falls back to "UPDATE" when no community name is stored.
        mtv_CommunityName.setText(mCommunityName == null ? "UPDATE" : mCommunityName);
        mtv_listTitle.setText("Share UPDATE on moderating communities");
        mTvAssignRole = (TextView) mView.findViewById(R.id.assign);
        mTvAssignRole.setVisibility(View.VISIBLE);
        mTvAssignRole.setText("Share");

        mBacktoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(mContext);
                // Pops this fragment synchronously, returning to the previous screen.
                mContext.getSupportFragmentManager().popBackStackImmediate();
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
                // Lower-cased with the default locale before being passed to the adapter's filter.
                String text = mKeyword_Search.getText().toString().toLowerCase(Locale.getDefault());
                // Filtering waits until the adapter exists and is skipped while the no-result
                // label shows exactly this message.
                if (mAdapter != null && !mTvNoResult.getText().toString().equalsIgnoreCase("No users are following this community.")) {
                    mAdapter.filter(text);
                }
            }
        });
        params = new HashMap<>();
        Bundle bundle=getArguments();
        // The empty default is replaced only when the bundle holds a non-null "params" value.
        if (bundle != null && bundle.getSerializable("params") != null) {
            params = (HashMap<String, String>) bundle.getSerializable("params");
        }
        // When offline, no request is made, no adapter is ever set and the list stays blank.
        if(AllVariables.isNetworkConnected){
            getModeratedCommunities();
        }
    }
    /**
     * Pops the back stack like the back button does, but without hiding the keyboard; it needs the
     * fragment to be attached.
     */
    public void back() {
        mContext.getSupportFragmentManager().popBackStackImmediate();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a FragmentActivity host is kept; any other context leaves mContext null.
        if (context instanceof FragmentActivity) {
            mContext = (FragmentActivity) context;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // List margins are recomputed on every configuration change, while the main layout margins
        // are reapplied only in portrait.
        Utils.setMarginsOnConfigurationChanged(getActivity(),newConfig,mListview);
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            Utils.setLayoutMargins(mainLayout, mContext, true);
        }
            }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a pending network callback sees null and skips its UI work instead of
        // using a detached activity.
        mContext = null;
    }
}

/*
 * Shows a list of items that each carry a hashTag and a Message, fetched from the server, and
 * pages in more rows as the user scrolls to the bottom. onCreateView binds the views in init,
 * wires listeners, then getHashSays issues a GET for the first page. Each JSON row is flattened
 * into a string map and stored in dataArr, which backs an ActivitySayAdapter.
 * EndlessScrollListener sends the last breadCountLength back in a POST, appends the returned rows
 * to the same dataArr and refreshes the adapter. The fields size, breadCountLength, loading and
 * mJson are shared by both callbacks, and a receiver registered while resumed reloads the first
 * page.
 */
package com.nortetix.android.skopicapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.ActivitySayAdapter;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityHashSays extends Fragment {
    private View mView;
    private ListView mListView;
    /**
     * Holds one map per list row and is the list handed to the adapter. The first-page load clears
     * it, and each later page only appends to it.
     */
    private ArrayList<HashMap<String,String>> dataArr;
    /**
     * A new map is created for every parsed row, so each entry in dataArr is its own object even
     * though this field is reused.
     */
    private HashMap<String, String> map;
    private View footerView;
    private TextView noHashSays;
    private ImageView noInternetImage;
    private Button retryInternet,openSettings;
    private JSONArray jsonArray;
    /**
     * size is the total row count reported by the last response, which load compares with the
     * list's count. breadCountLength is the paging value from the last response, posted back to
     * fetch the next page.
     */
    private int size,breadCountLength;
    /**
     * Blocks a second page request while one is in flight. It is set before the POST and cleared
     * in that request's callback.
     */
    private boolean loading = false;
    private ActivitySayAdapter adapter;
    private ImageView mBack;
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        mView = inflater.inflate(R.layout.activityask, container, false);
        // init has to run first, because onClickListeners and getHashSays use the views and the
        // dataArr it assigns.
        init();
        onClickListeners();
        getHashSays();
        return mView;
    }

    /**
     * With the network flag set, hides the offline views, shows the footer and a progress dialog,
     * and requests the first page. Without it, shows the offline message and the retry and
     * settings buttons. It runs again on retry and from the receiver, so each call rebuilds the
     * whole list.
     */
    private void getHashSays() {
        if (AllVariables.isNetworkConnected) {
            noHashSays.setVisibility(View.GONE);
            noInternetImage.setVisibility(View.GONE);
            retryInternet.setVisibility(View.GONE);
            openSettings.setVisibility(View.GONE);
            if (getActivity()!=null) {
                // The footer is added as a non-selectable row to show that loading is under way.
                // The callback removes it once the adapter is set.
                mListView.addFooterView(footerView, null, false);
            }
            AllVariables.mProgress.startProgressDialogue(getActivity(), null,false);
            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, "/jsonuser/activityHashSays.html", null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    // Clearing first makes a retry or a receiver-triggered reload replace the rows
                    // instead of appending duplicates.
                    dataArr.clear();
                    AllVariables.isDataLoaded = true;
                    try {
                        mJson = new JSONObject(result);
                        if (mJson != null) {
                            AllVariables.mProgress.stopProgressDialogue();
                            // Integer.parseInt throws on a missing or non-numeric value, and the
                            // catch below turns that into the service-issue message. In that case
                            // no rows are added, because the loop has not started.
                            size = Integer.parseInt(mJson.getString("hashSaySize"));
                            breadCountLength = Integer.parseInt(mJson.getString("breadCountLength"));
                            jsonArray = mJson.getJSONArray("hashSayList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                map = new HashMap<>();
                                // getString throws when a key is absent, so a row missing any of
                                // these keys ends the loop. Rows added before it stay in dataArr
                                // and are still shown.
                                map.put("id", jsonArray.getJSONObject(i).getString("id"));
                                map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                map.put("hashTag", jsonArray.getJSONObject(i).getString("hashTag"));
                                map.put("User_ID", jsonArray.getJSONObject(i).getString("User_ID"));
                                map.put("Message", jsonArray.getJSONObject(i).getString("Message"));
                                map.put("voteUp", jsonArray.getJSONObject(i).getString("voteUp"));
                                map.put(JsonKeys.MESSAGE_TIME, jsonArray.getJSONObject(i).getString("Time"));
                                map.put("Tenant_ID", jsonArray.getJSONObject(i).getString("Tenant_ID"));
                                map.put("Parent_ID", jsonArray.getJSONObject(i).getString("Parent_ID"));
                                map.put("Tenant_name", jsonArray.getJSONObject(i).getString("Tenant_name"));
                                map.put("tenantType", jsonArray.getJSONObject(i).getString("tenantType"));
                                map.put("communityFollowStatus" ,jsonArray.getJSONObject(i).getString("communityFollowStatus"));
                                map.put(JsonKeys.IS_MODERATOR, jsonArray.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                map.put(JsonKeys.MODERATOR_STATUS, jsonArray.getJSONObject(i).getString(JsonKeys.MODERATOR_STATUS));
                                // The location keys are optional as a group: they are read only
                                // when locIsTagged is present, and then all six must exist.
                                if (jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                    map.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                    map.put(JsonKeys.userLng, jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
                                    map.put(JsonKeys.userLat, jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
                                    map.put(JsonKeys.msgLng, jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                    map.put(JsonKeys.msgLat, jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                    map.put(JsonKeys.locName, jsonArray.getJSONObject(i).getString(JsonKeys.locName));
                                }
                                if (jsonArray.getJSONObject(i).has(JsonKeys.D_NAME)) {
                                    map.put(JsonKeys.D_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.D_NAME));
                                } else {
                                    // D_NAME is always stored, as null when absent, so every row
                                    // map has this key.
                                    map.put(JsonKeys.D_NAME, null);
                                }
                                dataArr.add(map);
                            }
                        } else {
                            if (getActivity()!=null) {
                                Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                            }
                        }
                    } catch (Exception e) {
                        if (getActivity()!=null) {
                            Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                        }
                    }
                    // The adapter is rebuilt even after a parse error, so the list shows whatever
                    // rows were parsed, possibly none. noHashSays is passed to the adapter along
                    // with the rows.
                    if (getActivity()!=null) {
                        adapter = new ActivitySayAdapter(getActivity(), dataArr, "ActivityHashSAYs",noHashSays);
                        Utils.setListViewMargins(mListView,getActivity());
                        mListView.setAdapter(adapter);
                        // The footer is removed and the dialog stopped only while the fragment
                        // still has an activity.
                        mListView.removeFooterView(footerView);
                        AllVariables.mProgress.stopProgressDialogue();
                    }
                }
            });
        }
        else{
            noHashSays.setVisibility(View.VISIBLE);
            noInternetImage.setVisibility(View.VISIBLE);
            retryInternet.setVisibility(View.VISIBLE);
            openSettings.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        mBack = (ImageView)mView.findViewById(R.id.back);
        TextView mTitle = (TextView)mView.findViewById(R.id.title);
        mListView=(ListView)mView.findViewById(R.id.activitylist);
        mTitle.setText("#SAYs");
        if (getActivity()!=null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The footer is inflated without a parent so that ListView can attach it later as a
            // footer row.
            footerView = inflater.inflate(R.layout.listfooter, null, false);
        }
        dataArr = new ArrayList<>();
        noHashSays =(TextView) mView.findViewById(R.id.no_internet_title);
        noInternetImage=(ImageView)mView.findViewById(R.id.no_internet_image);
        retryInternet = (Button)mView.findViewById(R.id.btn_tryagain);
        openSettings = (Button)mView.findViewById(R.id.btn_settings);
    }
    private void onClickListeners() {
        // Paging is driven from scroll callbacks rather than from a button.
        mListView.setOnScrollListener(new EndlessScrollListener());
        mBack.setOnClickListener(v
                -> getActivity().getSupportFragmentManager().popBackStackImmediate());
        // Retry reruns the full first-page load, including the network check.
        retryInternet.setOnClickListener(v -> getHashSays());
        openSettings.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            // NEW_TASK lets the system settings screen open as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The list margins are recomputed for the new configuration, as they were set by
        // Utils.setListViewMargins after loading.
        Utils.setMarginsOnConfigurationChanged(getActivity(),newConfig,mListView);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the register in onResume, so the receiver is registered
        // only while the fragment is resumed.
        Utils.unRegisterNetStat(getActivity(),mReceiver);
    }
    @Override
    public void onResume() {
        super.onResume();
        Utils.registerNetStat(getActivity(),mReceiver);
    }
    /**
     * Any broadcast delivered to this receiver triggers a complete reload of the first page.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getHashSays();
        }
    };
    /**
     * Holds the most recently parsed response. It is assigned by both the first-page callback and
     * the paging callback.
     */
    private JSONObject mJson = null;
    /**
     * Requests the next page when the list is scrolled close to the end and load confirms the
     * bottom row is fully shown.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        /**
         * The number of rows from the bottom at which the cheap pre-check passes.
         */
        private final int visibleThreshold = 2;
        public EndlessScrollListener() {

        }
        @Override
        public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Cheap pre-check before calling load. For example, with total 20, visible 8 and first
            // 10, 20-8=12 <= 10+2=12, so it passes. With first 9 it fails, because 12 > 11.
            if (!loading
                    && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    if (AllVariables.isNetworkConnected) {
                        // Set before the request so that further scroll events during the call
                        // skip both checks.
                        loading = true;
                        mListView.addFooterView(footerView, null, false);
                        Map<String, String> mBody = new HashMap<>();
                        // The server's last breadCountLength is sent back as the paging parameter
                        // for the next page.
                        mBody.put("breadCountLength", "" + breadCountLength);
                        AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/getMoreActivityHashSAY.html", mBody, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {
                                try {
                                    mJson = new JSONObject(result);
                                    if (mJson != null) {
                                        // size and breadCountLength are overwritten by each page,
                                        // so load compares against the latest total.
                                        size = Integer.parseInt(mJson.getString("hashSaySize"));
                                        breadCountLength = Integer.parseInt(mJson.getString("breadCountLength"));
                                        jsonArray = mJson.getJSONArray("hashSayList");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            map = new HashMap<>();
                                            map.put("id", jsonArray.getJSONObject(i).getString("id"));
                                            map.put("hashTag", jsonArray.getJSONObject(i).getString("hashTag"));
                                            map.put("User_ID", jsonArray.getJSONObject(i).getString("User_ID"));
                                            map.put("Message", jsonArray.getJSONObject(i).getString("Message"));
                                            map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                            map.put("voteUp", jsonArray.getJSONObject(i).getString("voteUp"));
                                            map.put(JsonKeys.MESSAGE_TIME, jsonArray.getJSONObject(i).getString("Time"));
                                            map.put("Tenant_ID", jsonArray.getJSONObject(i).getString("Tenant_ID"));
                                            map.put("Parent_ID", jsonArray.getJSONObject(i).getString("Parent_ID"));
                                            map.put("Tenant_name", jsonArray.getJSONObject(i).getString("Tenant_name"));
                                            map.put("tenantType", jsonArray.getJSONObject(i).getString("tenantType"));
                                            map.put("communityFollowStatus", jsonArray.getJSONObject(i).getString("communityFollowStatus"));
                                            map.put(JsonKeys.IS_MODERATOR, jsonArray.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                            map.put(JsonKeys.MODERATOR_STATUS, jsonArray.getJSONObject(i).getString(JsonKeys.MODERATOR_STATUS));
                                            if (jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                                map.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                                map.put(JsonKeys.userLng, jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
                                                map.put(JsonKeys.userLat, jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
                                                map.put(JsonKeys.msgLng, jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                                map.put(JsonKeys.msgLat, jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                                map.put(JsonKeys.locName, jsonArray.getJSONObject(i).getString(JsonKeys.locName));
                                            }
                                            if (jsonArray.getJSONObject(i).has(JsonKeys.D_NAME)) {
                                                map.put(JsonKeys.D_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.D_NAME));
                                            } else {
                                                map.put(JsonKeys.D_NAME, null);
                                            }
                                            // Rows are appended without clearing, extending the
                                            // list the first-page adapter was built over.
                                            dataArr.add(map);
                                        }
                                    } else {
                                        if (getActivity()!=null) {
                                            Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                                        }
                                    }
                                } catch (Exception e) {
                                    if (getActivity()!=null) {
                                        Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                                    }
                                }
                                if (getActivity()!=null) {
                                    try {
                                        loading = false;
                                        // The existing adapter was constructed over dataArr, so
                                        // notifying it shows the appended rows without building a
                                        // new adapter.
                                        adapter.notifyDataSetChanged();
                                        mListView.removeFooterView(footerView);
                                    } catch (Exception e) {}
                                }
                            }
                        });
                    }
                }
            }
        }
        // True when the last visible row is fully shown, more items remain and no load is running.
        private boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The visible rows reach the end of the data set. For example, first 12 plus visible 8
            // equals total 20.
            boolean endHasBeenReached = ((firstVisibleItem + visibleItemCount) == totalItemCount);
            // getChildAt indexes from the first visible row, so index visibleItemCount-1 is the
            // last visible row.
            if (endHasBeenReached && mListView.getChildAt(visibleItemCount - 1) != null) {
                // The last row counts as reached only when its bottom lies within the list height.
                // For example, with a height of 1000, a bottom of 1000 qualifies and a bottom of
                // 1040 does not.
                if (mListView.getChildAt(visibleItemCount - 1).getBottom() <= mListView.getHeight()) {
                    endHasBeenReached = true;
                } else {
                    endHasBeenReached = false;
                }
            } else {
                endHasBeenReached = false;
            }
            // More rows remain while the list holds fewer than the server's reported total. For
            // example, 20 rows against a size of 45 means more pages.
            boolean morePagesToLoad = mListView.getCount() < size;
            return morePagesToLoad && endHasBeenReached && !loading;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }
}

/*
 * Shows a paged list of the user's SAY messages fetched from the server as JSON, with an offline
 * panel that offers a retry button and a shortcut to system settings. onCreateView inflates the
 * layout, binds the views, wires the listeners, then calls getActivitySay, which GETs the first
 * page, turns each sayList entry into a string map in dataArr and sets a new ActivitySayAdapter on
 * the list. Scrolling near the end makes EndlessScrollListener POST the saved breadCountLength
 * value and append the next entries to the same dataArr. The fields size, breadCountLength,
 * loading and dataArr are shared by the first load and the paging callback. A broadcast receiver
 * is handed to Utils.registerNetStat in onResume and to Utils.unRegisterNetStat in onPause, and
 * each broadcast it receives reruns the first load.
 */
package com.nortetix.android.skopicapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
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

public class ActivitySay extends Fragment {

    private View mView;
    private ListView list;
    /**
     * One map per SAY row, keyed by JSON field names; cleared by every first load, appended to by
     * paging and handed to each adapter.
     */
    private ArrayList<HashMap<String, String>> dataArr;
    /**
     * Scratch reference that gets a fresh HashMap for every parsed entry, so rows already added to
     * dataArr are never overwritten.
     */
    private HashMap<String, String> map;
    private JSONObject mJsonObj = null;
    /**
     * size holds the server's sayListSize, which load compares with the list's row count;
     * breadCountLength is the server value sent back as the paging parameter.
     */
    private int size, breadCountLength;
    /**
     * The listfooter row is added before each request and removed in its callback, so it shows
     * only while a request is in flight.
     */
    private View footerView;
    private JSONArray jsonArray;
    private ImageView back, noInternetImage;
    /**
     * Set when a page request starts and cleared in its callback, so overlapping page requests are
     * blocked.
     */
    private boolean loading = false;
    private TextView noSays;
    private Button retryInternet, openSettings;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast reloads the first page, which also flips between the list and the
            // offline panel.
            getActivitySay();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Margins are reapplied on each configuration change, such as rotation, to fit the new
        // screen.
        Utils.setMarginsOnConfigurationChanged(getActivity(),newConfig,list);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activityask, container, false);
        // initUI must run before clickListeners and getActivitySay, since both use the view fields
        // it assigns.
        initUI();
        clickListeners();
        getActivitySay();
        return mView;
    }

    private void initUI() {
        back = mView.findViewById(R.id.back);
        TextView title = mView.findViewById(R.id.title);
        title.setText("SAYs");
        list = mView.findViewById(R.id.activitylist);
        // The footer is inflated without a parent through the activity's inflater, so the fragment
        // must be attached when this runs.
        footerView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listfooter, null, false);
        dataArr = new ArrayList<>();
        noSays = mView.findViewById(R.id.no_internet_title);
        noInternetImage = mView.findViewById(R.id.no_internet_image);
        retryInternet = mView.findViewById(R.id.btn_tryagain);
        openSettings = mView.findViewById(R.id.btn_settings);
    }

    private void clickListeners() {
        list.setOnScrollListener(new EndlessScrollListener());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        retryInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivitySay();
            }
        });
        openSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(android.provider.Settings.ACTION_SETTINGS);
                // NEW_TASK lets the settings screen start as a task of its own.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }
        });
    }


    /**
     * Loads the first page, or shows the offline panel when AllVariables.isNetworkConnected is
     * false; in the offline case no request is made.
     */
    private void getActivitySay() {
        if (AllVariables.isNetworkConnected) {
            noSays.setVisibility(View.GONE);
            noInternetImage.setVisibility(View.GONE);
            retryInternet.setVisibility(View.GONE);
            openSettings.setVisibility(View.GONE);
        // getActivity() is null once the fragment is detached, for example when the receiver fires
        // late, so the progress dialog and footer are skipped then.
        if(getActivity() != null){
            AllVariables.mProgress.startProgressDialogue(getActivity(), null, false);
            list.addFooterView(footerView, null, false);
        }
        // Only the path is given here; the call adds everything else, and the callback runs the
        // rest of the load.
        AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, "/jsonuser/activitySays.html", null, new VolleyCallback() {

            @Override
            public void onSuccessResponse(String result) {
                // Clearing first makes a reload replace the rows rather than repeat them.
                dataArr.clear();
                AllVariables.isDataLoaded = true;
                try {
                    mJsonObj = new JSONObject(result);

                    if (mJsonObj != null) {
                        AllVariables.mProgress.stopProgressDialogue();
                        // Both counts arrive as strings; a non-numeric value makes parseInt throw,
                        // and the catch below handles it.
                        size = Integer.parseInt(mJsonObj.getString("sayListSize"));
                        breadCountLength = Integer.parseInt(mJsonObj.getString("breadCountLength"));
                        jsonArray = mJsonObj.getJSONArray("sayList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            map = new HashMap<>();
                            map.put("id", jsonArray.getJSONObject(i).getString("id"));
                            map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                            map.put(JsonKeys.MESSAGE_TIME, jsonArray.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME));
                            map.put("Message", jsonArray.getJSONObject(i).getString("Message"));
                            map.put("User_ID", jsonArray.getJSONObject(i).getString("User_ID"));
                            map.put("Tenant_ID", jsonArray.getJSONObject(i).getString("Tenant_ID"));
                            map.put("tenantType", jsonArray.getJSONObject(i).getString("tenantType"));
                            map.put("communityFollowStatus", jsonArray.getJSONObject(i).getString("communityFollowStatus"));
                            map.put(JsonKeys.IS_MODERATOR, jsonArray.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                            map.put(JsonKeys.MODERATOR_STATUS, jsonArray.getJSONObject(i).getString(JsonKeys.MODERATOR_STATUS));
                            map.put("voteUp", jsonArray.getJSONObject(i).getString("voteUp"));
                            if (jsonArray.getJSONObject(i).getString("Parent_ID") == null)
                                map.put("Parent_ID", null);
                            else
                            map.put("Parent_ID",jsonArray.getJSONObject(i).getString("Parent_ID"));
                            // The six location fields are copied only when locIsTagged is present,
                            // so untagged rows lack those keys altogether.
                            if(jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)){
                                map.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                map.put(JsonKeys.userLng,jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
                                map.put(JsonKeys.userLat,jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
                                map.put(JsonKeys.msgLng,jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                map.put(JsonKeys.msgLat,jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                map.put(JsonKeys.locName,jsonArray.getJSONObject(i).getString(JsonKeys.locName));
                            }
                            map.put("Tenant_name",jsonArray.getJSONObject(i).getString("Tenant_name"));
                            // D_NAME is always present as a key, and it holds null when the entry
                            // has none.
                            if (jsonArray.getJSONObject(i).has(JsonKeys.D_NAME)) {
                                map.put(JsonKeys.D_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.D_NAME));
                            } else
                                map.put(JsonKeys.D_NAME, null);
                            dataArr.add(map);
                        }
                    } else if(getActivity() != null)
                        Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));

                } catch (Exception e) {
                    // Any failure, including a missing JSON key, stops parsing midway: rows parsed
                    // before it stay in dataArr and the service-issue message is shown.
                    if(getActivity() != null)
                        Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));

                }
                // The adapter is set even after a failure, so the list shows whatever rows were
                // parsed, possibly none.
                if(getActivity() != null) {
                    ActivitySayAdapter adapter = new ActivitySayAdapter(getActivity(), dataArr, "ActivitySAYs", noSays);
                    Utils.setListViewMargins(list, getActivity());
                    list.setAdapter(adapter);
                    // Removing the footer and the dialog here, after the adapter is set, ends the
                    // loading state of the first load.
                    list.removeFooterView(footerView);
                    AllVariables.mProgress.stopProgressDialogue();
                }
            }
        });}
        else {noSays.setVisibility(View.VISIBLE);
            // Offline, the image and both buttons appear with the message, so the user can retry
            // or open settings.
            noInternetImage.setVisibility(View.VISIBLE);
            retryInternet.setVisibility(View.VISIBLE);
            openSettings.setVisibility(View.VISIBLE);}
    }

    // True when the last row is fully shown, more items exist on the server and no load is running
    private boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean flag = false;
        // For example, first=8, visible=5 and total=13 give 8+5=13, so the last row is in view;
        // the next check then requires its bottom edge to lie within the list's height.
        boolean loadMore =firstVisibleItem + visibleItemCount == totalItemCount;
       if(loadMore)
            loadMore = list.getChildAt(visibleItemCount - 1) != null && list.getChildAt(visibleItemCount - 1).getBottom() <= this.list.getHeight();
        // More pages remain only while the list holds fewer rows than size, e.g. 20 rows against a
        // size of 40.
        if (list.getCount() < size)
            flag = true;
        flag = flag && loadMore && !loading;
       return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Network broadcasts reach mReceiver only while the fragment is resumed, which pairs with
        // the unregister in onPause.
        Utils.registerNetStat(getActivity(), mReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here matches the register in onResume, so the receiver is never registered
        // twice.
        Utils.unRegisterNetStat(getActivity(), mReceiver);
    }

    /**
     * Requests the next page when the user scrolls within visibleThreshold rows of the end and
     * load() agrees, then appends the results to dataArr.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {

        /**
         * Number of rows from the end at which a page fetch is first considered.
         */
        private final int visibleThreshold = 2;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {


        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

           // For example, total=20, visible=6 and first=12 give 20-6=14 <= 12+2=14, so load() is
           // consulted.
           if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold)) {
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    // loading is only set true when online, so scrolling while offline does not
                    // block later attempts.
                    loading = AllVariables.isNetworkConnected;
                    if(AllVariables.isNetworkConnected){
                    Map<String,String> params = new HashMap<>();
                    // The cursor from the last response is sent back as a string form parameter.
                    params.put("breadCountLength", breadCountLength +"");
                    list.addFooterView(footerView, null, false);
                    AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/getMoreActivitySAY.html", params, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {

                            try {

                                mJsonObj = new JSONObject(result);
                                if (mJsonObj != null) {
                                    Log.i("activitySay", result);
                                    // Each page response refreshes size and breadCountLength for
                                    // the next page request.
                                    size = Integer.parseInt(mJsonObj.getString("sayListSize"));
                                    breadCountLength = Integer.parseInt(mJsonObj.getString("breadCountLength"));
                                    jsonArray = mJsonObj.getJSONArray("sayList");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        map = new HashMap<>();

                                        map.put("id", jsonArray.getJSONObject(i).getString("id"));
                                        map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                        map.put(JsonKeys.MESSAGE_TIME,jsonArray.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME));
                                        map.put("Message", jsonArray.getJSONObject(i).getString("Message"));
                                        map.put("User_ID", jsonArray.getJSONObject(i).getString("User_ID"));
                                        map.put("Tenant_ID", jsonArray.getJSONObject(i).getString("Tenant_ID"));
                                        map.put("tenantType", jsonArray.getJSONObject(i).getString("tenantType"));
                                        map.put("communityFollowStatus", jsonArray.getJSONObject(i).getString("communityFollowStatus"));
                                        map.put("voteUp", jsonArray.getJSONObject(i).getString("voteUp"));
                                        map.put(JsonKeys.IS_MODERATOR, jsonArray.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                        map.put(JsonKeys.MODERATOR_STATUS, jsonArray.getJSONObject(i).getString(JsonKeys.MODERATOR_STATUS));
                                        if (jsonArray.getJSONObject(i).getString("Parent_ID") == null)
                                            map.put("Parent_ID", null);
                                        else
                                        map.put("Parent_ID",jsonArray.getJSONObject(i).getString("Parent_ID"));
                                        if(jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)){
                                            map.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                            map.put(JsonKeys.userLng,jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
                                            map.put(JsonKeys.userLat,jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
                                            map.put(JsonKeys.msgLng,jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                            map.put(JsonKeys.msgLat,jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                            map.put(JsonKeys.locName,jsonArray.getJSONObject(i).getString(JsonKeys.locName));
                                        }
                                        map.put("Tenant_name", jsonArray.getJSONObject(i).getString("Tenant_name"));
                                        map.put(JsonKeys.D_NAME,jsonArray.getJSONObject(i).has(JsonKeys.D_NAME) ? jsonArray.getJSONObject(i).getString(JsonKeys.D_NAME): null);

                                        // Pages are appended to dataArr, unlike the first load,
                                        // which clears it.
                                        dataArr.add(map);
                                    }
                                } else
                                    Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));

                            } catch (Exception e) {
                                if(getActivity() != null)
                                    Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));

                            }
                            // Reached on both the success and the exception paths, so a failed
                            // page still allows the next attempt.
                            loading = false;
                            new ActivitySayAdapter(getActivity(), dataArr, "ActivitySAYs", noSays).notifyDataSetChanged();
                            // The footer added before this page request is removed once its
                            // response is handled.
                            list.removeFooterView(footerView);
                        }
                    });
                }
            }
        }}
    }
}

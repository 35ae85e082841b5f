/*
 * A fragment that lists hashtag follow activity entries. Each JSON item from the server becomes a
 * string map row, and OpenQuestionSimpleAdapter shows those rows. onCreateView inflates the
 * layout, binds the views in init, wires the listeners, then calls getActivityHashFollowing. That
 * method either fetches the first page with a GET, or, when AllVariables.isLoadHashTagsFollowing
 * is set and the fragment is attached, rebuilds the list from the rows held by
 * HashTagFollowingData. EndlessScrollListener fetches further pages with a POST as the user
 * reaches the bottom and appends them to the same dataArr, while a network-state receiver,
 * registered between onResume and onPause, re-runs the load.
 */
package com.nortetix.android.skopicapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.OpenQuestionSimpleAdapter;
import com.nortetix.android.models.HashTagFollowingData;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All list state lives in instance fields that the first-page loader, the scroll pager and their
 * callbacks read and overwrite in turn.
 */
public class ActivityHashFollowing extends Fragment {


    /**
     * Root view from onCreateView; init looks up every child view in it, so it must be set before
     * init runs.
     */
    private View mView;
    private ImageView back;
    /**
     * One TextView serves both as the no-internet title and as the empty-list message. It is
     * hidden when a request starts and shown again for an empty first page or when offline.
     */
    private TextView noHashFollowingTv;

    private ListView list;

    /**
     * Rows backing the adapter, one map per hashList item. It is created empty in init, cleared on
     * each first-page load and appended to by the pager. In the cache branch it is replaced by
     * what HashTagFollowingData returns.
     */
    private ArrayList<HashMap<String, String>> dataArr;
    /**
     * Loading footer added to the list while a request runs and removed once the response is
     * handled; it stays null when the fragment was not attached during init.
     */
    private View footerView;

    /**
     * json, jsonArray and map are scratch holders reused by both response handlers. Each response
     * overwrites them, so they carry nothing meaningful between requests.
     */
    private JSONObject json = null;

    private JSONArray jsonArray;

    private HashMap<String, String> map;

    /**
     * Taken from the breadCountLength field of the latest response, and sent back unchanged as the
     * only POST parameter when the next page is requested.
     */
    private int breadCountLength;

    /**
     * True while a next-page request is in flight. Both onScroll and load check it so one scroll
     * gesture cannot fire a second request, and it is cleared after every response, even when
     * parsing fails.
     */
    private boolean loading = false;
    /**
     * Total item count the server reports as hashListSize; load stops asking for pages once
     * list.getCount() is no longer below it.
     */
    private int size;
    private ImageView noInternetImage;
    private Button retryInternet, openSettings;
    /**
     * User id read from the response's logged-in-user field and passed to every adapter; it stays
     * 0 until some response on this instance carries that field.
     */
    private int mLoggedInUserID = 0;
    //Broadcast ReceiverClass for Network
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any network-state broadcast re-runs the whole load: a fresh GET or the offline
            // views, or a rebuild from cache when the flag is set.
            getActivityHashFollowing();
        }
    };

    /**
     * Picks one of three paths. With isLoadHashTagsFollowing false and the network up, it hides
     * the error views, shows the footer and a progress dialog, and issues a GET. With the flag
     * false and no network, it shows the offline text, image and both buttons. With the flag true
     * and an attached fragment, it builds an adapter straight from HashTagFollowingData and makes
     * no request.
     */
    private void getActivityHashFollowing() {
        if (!AllVariables.isLoadHashTagsFollowing || getActivity() == null) {
            if (AllVariables.isNetworkConnected) {
                noHashFollowingTv.setVisibility(View.GONE);
                noInternetImage.setVisibility(View.GONE);
                retryInternet.setVisibility(View.GONE);
                openSettings.setVisibility(View.GONE);
                if (getActivity() != null) {
                    // The footer is only added when attached, because footerView is only inflated
                    // in that case.
                    list.addFooterView(footerView, null, false);
                }
                AllVariables.mProgress.startProgressDialogue(getActivity(), null, false);
                AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, "/jsonuser/activityHash.html", null, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                        // The loaded flag is set before parsing, so it ends up true even if the
                        // body turns out to be invalid.
                        AllVariables.isDataLoaded = true;
                        // Clearing first makes each first-page load replace the rows instead of
                        // adding to them, so a retry or a network broadcast does not duplicate
                        // entries.
                        dataArr.clear();
                        try {
                            json = new JSONObject(result);
                            if (json != null) {
                                AllVariables.mProgress.stopProgressDialogue();
                                if (json.has(JsonKeys.LOGGED_IN_USER))
                                    mLoggedInUserID = Integer.parseInt(json.getString(JsonKeys.LOGGED_IN_USER));

                                // Integer.parseInt throws on a missing or non-numeric value; the
                                // catch below then stops the progress dialog and shows the
                                // service-issue message.
                                size = Integer.parseInt(json.getString("hashListSize"));
                                breadCountLength = Integer.parseInt(json.getString("breadCountLength"));
                                jsonArray = json.getJSONArray("hashList");
                                // The empty-state text depends only on the item count of this
                                // first page.
                                if(jsonArray.length()>0){
                                    noHashFollowingTv.setVisibility(View.GONE);
                                }else{
                                    noHashFollowingTv.setVisibility(View.VISIBLE);
                                    noHashFollowingTv.setText("No Activity Hash Follows found.");
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    map = new HashMap<String, String>();
                                    // The time text gets the tenant name appended: a MESSAGE_TIME
                                    // of "5 min " and a Tenant_name of "Books" give "5 min ago in
                                    // Books".
                                    map.put(JsonKeys.MESSAGE_TIME, jsonArray.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME) + "ago in " + jsonArray.getJSONObject(i).getString("Tenant_name"));
                                    map.put("User_ID", jsonArray.getJSONObject(i).getString("User_ID"));
                                    map.put("Message", jsonArray.getJSONObject(i).getString("Message"));
                                    map.put("followCount", jsonArray.getJSONObject(i).getString("followCount"));
                                    map.put("tenantType", jsonArray.getJSONObject(i).getString("tenantType"));
                                    map.put("communityFollowStatus", jsonArray.getJSONObject(i).getString("communityFollowStatus"));
                                    map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                    map.put(JsonKeys.SHORT_BIO, jsonArray.getJSONObject(i).getString(JsonKeys.SHORT_BIO));
                                    map.put(JsonKeys.IS_MODERATOR, jsonArray.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                    map.put(JsonKeys.MODERATOR_STATUS, jsonArray.getJSONObject(i).getString(JsonKeys.MODERATOR_STATUS));
                                    map.put("Tenant_name", jsonArray.getJSONObject(i).getString("Tenant_name"));
                                    map.put("hashMessage", jsonArray.getJSONObject(i).getString("hashMessage"));
                                    map.put("followStatus", jsonArray.getJSONObject(i).getString("followStatus"));
                                    map.put("id", jsonArray.getJSONObject(i).getString("id"));
                                    map.put("notificationStatus", jsonArray.getJSONObject(i).getString("notificationStatus"));
                                    map.put("uimage", jsonArray.getJSONObject(i).getString("uimage"));
                                    map.put("Tenant_ID", jsonArray.getJSONObject(i).getString("Tenant_ID"));
                                    // The server's postCount is stored under the sayCount key,
                                    // which is the name the rows carry into the adapter.
                                    map.put("sayCount", jsonArray.getJSONObject(i).getString("postCount"));
                                    map.put(JsonKeys.DISPLAY_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));

                                    // Location fields are copied only when the item has the
                                    // locIsTagged key, so untagged rows have no location keys at
                                    // all.
                                    if (jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                        map.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                        map.put(JsonKeys.userLng, jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
                                        map.put(JsonKeys.userLat, jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
                                        map.put(JsonKeys.msgLng, jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                        map.put(JsonKeys.msgLat, jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                        map.put(JsonKeys.locName, jsonArray.getJSONObject(i).getString(JsonKeys.locName));
                                    }

                                    // The DF_NAME key is always put, with a null value when the
                                    // item lacks it.
                                    if (jsonArray.getJSONObject(i).has(JsonKeys.DF_NAME)) {
                                        map.put(JsonKeys.DF_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.DF_NAME));
                                    } else {
                                        map.put(JsonKeys.DF_NAME, null);
                                    }

                                    // A getString on a missing key throws JSONException and
                                    // abandons the rest of the page; rows already added stay in
                                    // dataArr.
                                    dataArr.add(map);
                                }
                            } else {
                                if (getActivity() != null) {
                                    Utils.noInternetConnection(getActivity(),
                                            getResources().getString(R.string.serviceissue));
                                }
                            }
                        } catch (Exception e) {
                            // The progress dialog is stopped on this path too, since the success
                            // path stops it only after parsing the object.
                            AllVariables.mProgress.stopProgressDialogue();
                            if (getActivity() != null) {
                                Utils.noInternetConnection(getActivity(),
                                        getResources().getString(R.string.serviceissue));
                            }
                        }
                        // This runs after both success and failure. The list is rebuilt and the
                        // footer removed even when parsing failed, and whatever rows were parsed
                        // are stored in the shared cache.
                        if (getActivity() != null) {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            OpenQuestionSimpleAdapter adapter = new OpenQuestionSimpleAdapter(getActivity(), dataArr, 7, transaction, "_HashFollow_", mLoggedInUserID, noHashFollowingTv);
                            Utils.setListViewMargins(list, getActivity());
                            list.setAdapter(adapter);
                            list.removeFooterView(footerView);
                            // Storing the rows lets a later call with isLoadHashTagsFollowing set
                            // rebuild the list without a request.
                            HashTagFollowingData.setHashTagsFollowingData(dataArr);
                        }
                    }
                });
            } else {
                // Offline: only visibility changes and no request is made. The retry button or the
                // next network broadcast calls this method again.
                noHashFollowingTv.setVisibility(View.VISIBLE);
                noInternetImage.setVisibility(View.VISIBLE);
                retryInternet.setVisibility(View.VISIBLE);
                openSettings.setVisibility(View.VISIBLE);
            }
        } else {
            // From here on, dataArr holds what the cache returns, so pages fetched later by the
            // pager are added to it.
            dataArr = HashTagFollowingData.getHashTagsFollowingData();
            // Cleared so the pager can request pages again after a cache rebuild.
            loading = false;
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            OpenQuestionSimpleAdapter adapter = new OpenQuestionSimpleAdapter(getActivity(), dataArr, 7, transaction, "_HashFollow_", mLoggedInUserID, noHashFollowingTv);
            adapter.notifyDataSetChanged();
            Utils.setListViewMargins(list, getActivity());
            list.setAdapter(adapter);
            list.removeFooterView(footerView);
        }
    }

    /**
     * Binds the views from mView, inflates the footer and creates the empty dataArr. It must run
     * before onClickListeners and getActivityHashFollowing, which both dereference these fields.
     */
    private void init() {
        TextView title = (TextView) mView.findViewById(R.id.title);
        if (getActivity() != null)
            title.setText("#TAGS Following / Followed");
        back = (ImageView) mView.findViewById(R.id.back);
        list = (ListView) mView.findViewById(R.id.activitylist);
        if (getActivity() != null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The footer is inflated without a parent; addFooterView attaches it to the list
            // later.
            footerView = inflater.inflate(R.layout.listfooter, null, false);
        }
        dataArr = new ArrayList<HashMap<String, String>>();
        // The no-internet title view doubles as the empty-list message.
        noHashFollowingTv = (TextView) mView.findViewById(R.id.no_internet_title);
        noInternetImage = (ImageView) mView.findViewById(R.id.no_internet_image);
        retryInternet = (Button) mView.findViewById(R.id.btn_tryagain);
        openSettings = (Button) mView.findViewById(R.id.btn_settings);
    }

    /**
     * Requests the next page as the user scrolls near the end of the list. onScroll makes a cheap
     * distance check first, then load applies the stricter one.
     */
    private class EndlessScrollListener implements AbsListView.OnScrollListener {

        /**
         * How many rows short of the end the first check in onScroll already passes.
         */
        private final int visibleThreshold = 2;

        @Override
        public void onScroll(AbsListView view, final int firstVisibleItem,
                             final int visibleItemCount, final int totalItemCount) {

            // Example: with 20 items, 8 visible and the first visible at 10, 20 − 8 = 12 and 10 +
            // 2 = 12, so this check passes. load then also needs 10 + 8 == 20, which fails, so
            // nothing is sent until the first visible row reaches 12.
            if (!loading
                    && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    // When offline, nothing is requested and no message is shown; a later scroll
                    // event checks again.
                    if (AllVariables.isNetworkConnected) {
                        // Set before the request goes out, so scroll events that arrive while it
                        // is pending are ignored.
                        loading = true;
                        list.addFooterView(footerView, null, false);
                        Map<String, String> map1 = new HashMap<String, String>();
                        // The value from the previous response is echoed back unchanged.
                        map1.put("breadCountLength", "" + breadCountLength);
                        AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/getMoreActivityHash.html", map1, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {
                                try {
                                    json = new JSONObject(result);
                                    if (json != null) {
                                        if (json.has(JsonKeys.LOGGED_IN_USER))
                                            mLoggedInUserID = Integer.parseInt(json.getString(JsonKeys.LOGGED_IN_USER));
                                        size = Integer.parseInt(json.getString("hashListSize"));
                                        breadCountLength = Integer.parseInt(json.getString("breadCountLength"));
                                        jsonArray = json.getJSONArray("hashList");
                                        // Same mapping as in the first-page loader but in a
                                        // different key order; keep the two in step when fields
                                        // change.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            map = new HashMap<String, String>();
                                            map.put(JsonKeys.MESSAGE_TIME, jsonArray.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME) + "ago in " + jsonArray.getJSONObject(i).getString("Tenant_name"));
                                            map.put("User_ID", jsonArray.getJSONObject(i).getString("User_ID"));
                                            map.put("Message", jsonArray.getJSONObject(i).getString("Message"));
                                            map.put("followCount", jsonArray.getJSONObject(i).getString("followCount"));
                                            map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                            map.put(JsonKeys.IS_MODERATOR, jsonArray.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                            map.put(JsonKeys.MODERATOR_STATUS, jsonArray.getJSONObject(i).getString(JsonKeys.MODERATOR_STATUS));
                                            map.put("Tenant_name", jsonArray.getJSONObject(i).getString("Tenant_name"));
                                            map.put("hashMessage", jsonArray.getJSONObject(i).getString("hashMessage"));
                                            map.put("followStatus", jsonArray.getJSONObject(i).getString("followStatus"));
                                            map.put("id", jsonArray.getJSONObject(i).getString("id"));
                                            map.put("notificationStatus", jsonArray.getJSONObject(i).getString("notificationStatus"));
                                            map.put(JsonKeys.SHORT_BIO, jsonArray.getJSONObject(i).getString(JsonKeys.SHORT_BIO));
                                            map.put("uimage", jsonArray.getJSONObject(i).getString("uimage"));
                                            map.put("Tenant_ID", jsonArray.getJSONObject(i).getString("Tenant_ID"));
                                            map.put("tenantType", jsonArray.getJSONObject(i).getString("tenantType"));
                                            map.put("communityFollowStatus", jsonArray.getJSONObject(i).getString("communityFollowStatus"));
                                            map.put("sayCount", jsonArray.getJSONObject(i).getString("postCount"));
                                            map.put(JsonKeys.DISPLAY_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));

                                            if (jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                                map.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                                map.put(JsonKeys.userLng, jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
                                                map.put(JsonKeys.userLat, jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
                                                map.put(JsonKeys.msgLng, jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                                map.put(JsonKeys.msgLat, jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                                map.put(JsonKeys.locName, jsonArray.getJSONObject(i).getString(JsonKeys.locName));
                                            }

                                            if (jsonArray.getJSONObject(i).has(JsonKeys.DF_NAME)) {
                                                map.put(JsonKeys.DF_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.DF_NAME));
                                            } else {
                                                map.put(JsonKeys.DF_NAME, null);
                                            }

                                            // Pages are appended to the existing rows, never
                                            // replacing them.
                                            dataArr.add(map);
                                        }
                                    } else {
                                        if (getActivity() != null) {
                                            Utils.noInternetConnection(getActivity(),
                                                    getResources().getString(R.string.serviceissue));
                                        }
                                    }
                                } catch (Exception e) {
                                    if (getActivity() != null) {
                                        Utils.noInternetConnection(getActivity(),
                                                getResources().getString(R.string.serviceissue));
                                    }
                                }

                                // This runs after success or failure, so loading is always cleared
                                // and a later scroll can retry.
                                try {
                                    loading = false;
                                    if (getActivity() != null) {
                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        OpenQuestionSimpleAdapter adapter = new OpenQuestionSimpleAdapter(getActivity(), dataArr, 7, transaction, "_HashFollow_", mLoggedInUserID, noHashFollowingTv);
                                        // The grown row list is stored in the shared cache, so a
                                        // cache rebuild includes the extra pages.
                                        HashTagFollowingData.setHashTagsFollowingData(dataArr);
                                        adapter.notifyDataSetChanged();
                                    }
                                    // Any exception from removing the footer or building the
                                    // adapter is swallowed here.
                                    list.removeFooterView(footerView);
                                } catch (Exception ignored) {
                                }
                            }
                        });

                    }
                }
            }
        }

        /**
         * Returns true only when the last row is fully on screen and more items are due. That
         * means the visible range ends at totalItemCount, the bottom of the last visible child is
         * within the list height, list.getCount() is below size, and no request is pending.
         * Example: first 12, visible 8, total 20 with size 35 passes if the last child fits.
         */
        private boolean load(final int firstVisibleItem, final int visibleItemCount,
                             final int totalItemCount) {
            return ((firstVisibleItem + visibleItemCount) == totalItemCount)
                    && (list.getChildAt(visibleItemCount - 1) != null && list
                    .getChildAt(visibleItemCount - 1)
                    .getBottom() <= list.getHeight())
                    && (list.getCount() < size) && !loading;
        }

        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            //Unused callback, but yet need to be implemented due to interface restrictions
        }

    }

    /**
     * Attaches the pager and the button handlers. It is called from onCreateView after init, since
     * it dereferences list, back, retryInternet and openSettings.
     */
    public void onClickListeners() {

        list.setOnScrollListener(new EndlessScrollListener());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the fragment back stack at once instead of finishing the activity.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        retryInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-runs the same path choice as the first load, including the offline
                // check.
                getActivityHashFollowing();
            }
        });
        openSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialogIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                // NEW_TASK is added because the intent opens the system settings screen.
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialogIntent);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the list margins for the new configuration.
        Utils.setMarginsOnConfigurationChanged(getActivity(), newConfig, list);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are bound, then listeners attached, then data loaded, and each
        // step depends on the fields set by the one before.
        mView = inflater.inflate(R.layout.activityask, container, false);
        init();
        onClickListeners();
        getActivityHashFollowing();

        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause means network changes trigger no loads while the fragment is in
        // the background.
        Utils.unRegisterNetStat(getActivity(), mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered again on every resume, matching the unregister in onPause.
        Utils.registerNetStat(getActivity(), mReceiver);
    }
}

/*
 * Shows a scrolling list of open questions the user follows, built from JSON sent by the server,
 * and loads more pages as the user scrolls. onCreateView inflates the layout, binds views in
 * initUI, wires listeners, then calls getActivityOpenFollow. That method either reuses rows held
 * in UsersList when AllVariables.isLoadOpenQuestion is set, or sends a GET and turns each JSON row
 * into a string map in dataArr. EndlessScrollListener uses load to decide when to POST for the
 * next page, which appends to the same dataArr and refreshes the attached adapter. The fields
 * size, breadCountLength and loading carry paging state between the first load and later pages,
 * and a network-state receiver active between onResume and onPause reruns the first load.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.OpenQuestionSimpleAdapter;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAsksFollowing extends Fragment {

    private ListView list;
    private View mView;
    /**
     * Last parsed response; every callback overwrites it.
     */
    private JSONObject json = null;
    /**
     * Row under construction; a fresh map is created for each JSON row before it is added to
     * dataArr.
     */
    private HashMap<String, String> map;
    /**
     * Backing rows for the adapter, created empty in initUI. The first load clears and refills it,
     * paging appends to it, and both save it to UsersList.
     */
    private ArrayList<HashMap<String, String>> dataArr;
    /**
     * Progress footer, inflated once and reused; it is added when a request starts and removed
     * when the callback finishes or fails.
     */
    private View footerView;
    /**
     * Blocks overlapping page requests: set when a page request starts and cleared in both the
     * success and the exception branch of its callback.
     */
    private boolean loading = false;
    /**
     * Total row count reported by the server; load compares it with list.getCount() to decide
     * whether more pages exist.
     */
    private int size;
    /**
     * Value taken from the latest response and posted back unchanged when the next page is
     * requested.
     */
    private int breadCountLength;
    private JSONArray jsonArray;
    private TextView noAskFollowingTv;
    /**
     * Stays 0 until a response carries the logged-in-user key; it is passed to each adapter this
     * class builds.
     */
    private int mLoggedInUserID = 0;
    private ImageView noInternetImage;
    private Button retryInternet, openSettings;
    private ImageView back;


    /**
     * Fills the list either from cached rows or from the server, and toggles the empty and offline
     * views to match. It is called at creation, by the retry button and by the network receiver,
     * so it may run more than once on the same fragment.
     */
    private void getActivityOpenFollow() {

        // The cached path sends no request: dataArr is replaced by the list held in UsersList and
        // bound directly.
        if (AllVariables.isLoadOpenQuestion && getActivity() != null) {
            dataArr = UsersList.getOpenQuestionsData();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            OpenQuestionSimpleAdapter adapter = new OpenQuestionSimpleAdapter(getActivity(), dataArr, 7, ft, "_AsksFollow_", mLoggedInUserID, noAskFollowingTv);
            adapter.notifyDataSetChanged();
            Utils.setListViewMargins(list, getActivity());
            list.setAdapter(adapter);
        } else {

            if (getActivity() != null) {

                if (AllVariables.isNetworkConnected) {

                    // Online: the offline message, image and buttons are hidden before the request
                    // so they do not overlap the list.
                    noAskFollowingTv.setVisibility(View.GONE);
                    noInternetImage.setVisibility(View.GONE);
                    retryInternet.setVisibility(View.GONE);
                    openSettings.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        list.addFooterView(footerView, null, false);
                    }
                    // The progress dialog started here is stopped by the success path after
                    // parsing the response, or in the catch block.
                    AllVariables.mProgress.startProgressDialogue(getActivity(), null, false);
                    AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET,"/jsonuser/openQFollows.html", null, new VolleyCallback() {

                        @Override
                        public void onSuccessResponse(String result) {
                            AllVariables.isDataLoaded = true;
                            // Clearing first keeps a rerun, from retry or a network broadcast,
                            // from appending a second copy of the rows.
                            dataArr.clear();

                            try {
                                json = new JSONObject(result);
                                if (json != null) {

                                    AllVariables.mProgress.stopProgressDialogue();

                                    if (json.has(JsonKeys.LOGGED_IN_USER)) {
                                        // A value that is not an integer throws
                                        // NumberFormatException, which the catch block below
                                        // handles like any other parse failure.
                                        mLoggedInUserID = Integer.parseInt(json.getString(JsonKeys.LOGGED_IN_USER));
                                    }
                                    // A missing key throws JSONException, so a response without
                                    // these three fields goes to the catch block and no new
                                    // adapter is bound.
                                    size = Integer.parseInt(json.getString("messageListUserFollowsSize"));
                                    breadCountLength = Integer.parseInt(json.getString("breadCountLength"));
                                    jsonArray = json.getJSONArray("messageListUserFollows");

                                    // An empty array shows the no-results text in the same view
                                    // used for the offline message.
                                    if (jsonArray.length() <= 0) {
                                        noAskFollowingTv.setVisibility(View.VISIBLE);
                                        noAskFollowingTv.setText("No Activity Ask Follows found.");
                                    } else {
                                        noAskFollowingTv.setVisibility(View.GONE);
                                    }


                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        map = new HashMap<>();

                                        // The stored time is the row's time text joined directly
                                        // to "ago in " and the tenant name.
                                        map.put(JsonKeys.MESSAGE_TIME, jsonArray.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME) + "ago in " + jsonArray.getJSONObject(i).getString("Tenant_name"));
                                        map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                        map.put("User_ID", jsonArray.getJSONObject(i).getString("User_ID"));
                                        map.put("followStatus",  jsonArray.getJSONObject(i).getString("followStatus"));
                                        map.put("id",  jsonArray.getJSONObject(i).getString("id"));
                                        map.put("Tenant_name", "" + jsonArray.getJSONObject(i).getString("Tenant_name"));
                                        map.put("sayCount", jsonArray.getJSONObject(i).getString("sayCount"));
                                        map.put("tenantType", jsonArray.getJSONObject(i).getString("tenantType"));
                                        map.put("communityFollowStatus", jsonArray.getJSONObject(i).getString("communityFollowStatus"));
                                        map.put("Message", jsonArray.getJSONObject(i).getString("Message"));
                                        map.put(JsonKeys.IS_MODERATOR, jsonArray.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                        map.put(JsonKeys.DISPLAY_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                                        map.put("uimage", jsonArray.getJSONObject(i).getString("uimage"));
                                        map.put("shortBio", jsonArray.getJSONObject(i).getString("shortBio"));
                                        map.put("Tenant_ID", jsonArray.getJSONObject(i).getString("Tenant_ID"));
                                        map.put("followCount", jsonArray.getJSONObject(i).getString("followCount"));
                                        map.put(JsonKeys.MODERATOR_STATUS, jsonArray.getJSONObject(i).getString(JsonKeys.MODERATOR_STATUS));


                                        // Location fields are copied only when the row has the tag
                                        // key; otherwise those keys are absent and map lookups for
                                        // them return null.
                                        if (jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {

                                            map.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                            map.put(JsonKeys.userLng, jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
                                            map.put(JsonKeys.userLat, jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
                                            map.put(JsonKeys.msgLng, jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                            map.put(JsonKeys.msgLat, jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                            map.put(JsonKeys.locName, jsonArray.getJSONObject(i).getString(JsonKeys.locName));
                                        }

                                        // Copies DF_NAME when the row has that key. When it does
                                        // not, DF_NAME is stored as an explicit null.
                                        if (jsonArray.getJSONObject(i).has(JsonKeys.DF_NAME)) {

                                            // getString would throw on a missing key, so the has
                                            // check keeps rows without this field from aborting
                                            // the parse.
                                            map.put(JsonKeys.DF_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.DF_NAME));

                                        } else {
                                            map.put(JsonKeys.DF_NAME, null);
                                        }


                                        dataArr.add(map);
                                    }
                                } else {
                                    if (getActivity() != null) {
                                        Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                                    }
                                }
                                // If the fragment is detached, the parsed rows are still saved to
                                // UsersList for the cached path, and the method returns before
                                // touching any view.
                                if (getActivity() == null) {
                                    UsersList.setOpenQuestionsData(dataArr);
                                    return;
                                }
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                OpenQuestionSimpleAdapter adapter = new OpenQuestionSimpleAdapter(getActivity(), dataArr, 7, ft, "_AsksFollow_", mLoggedInUserID, noAskFollowingTv);
                                UsersList.setOpenQuestionsData(dataArr);
                                Utils.setListViewMargins(list, getActivity());
                                // Setting the adapter before removing the footer means the list
                                // never shows empty between the two steps.
                                list.setAdapter(adapter);
                                list.removeFooterView(footerView);
                            } catch (Exception e) {
                                // Rows parsed before the exception stay in dataArr, but this
                                // branch does not save them to UsersList or bind a new adapter.
                                list.removeFooterView(footerView);
                                if (getActivity() != null) {
                                    Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                                }
                                AllVariables.mProgress.stopProgressDialogue();
                            }
                        }
                    });
                } else {
                    // Offline: shows the message with retry and settings buttons instead of
                    // sending a request; the list keeps whatever adapter it had.
                    noAskFollowingTv.setVisibility(View.VISIBLE);
                    noInternetImage.setVisibility(View.VISIBLE);
                    retryInternet.setVisibility(View.VISIBLE);
                    openSettings.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Must run after mView is inflated and before onClickListeners or any load, since both use the
     * views bound here.
     */
    private void initUI() {

        back = (ImageView) mView.findViewById(R.id.back);
        TextView mTitle = (TextView) mView.findViewById(R.id.title);
        // The title is built by filling a two-parameter string resource with the open-questions
        // label and "/ Followed".
        mTitle.setText(Utils.textPlaceHolder(getString(R.string.replace_two_params), getResources().getString(R.string.openque), "/ Followed"));
        list = (ListView) mView.findViewById(R.id.activitylist);
        LayoutInflater inflaterfooter = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can be added to and removed from the list as a footer.
        footerView = inflaterfooter.inflate(R.layout.listfooter, null, false);
        dataArr = new ArrayList<HashMap<String, String>>();
        noAskFollowingTv = (TextView) mView.findViewById(R.id.no_internet_title);
        noInternetImage = (ImageView) mView.findViewById(R.id.no_internet_image);
        retryInternet = (Button) mView.findViewById(R.id.btn_tryagain);
        openSettings = (Button) mView.findViewById(R.id.btn_settings);

    }

    /**
     * Returns true only when the last row is fully on screen, the server reports more rows than
     * the list holds, and no page request is running. Example: first 8, visible 5, total 13 gives
     * 8+5 == 13; if child 4 ends at or above the list's bottom edge and size exceeds getCount(),
     * it returns true.
     */
    private boolean load(final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        boolean mLoad = false;
        boolean mLastViewItemVisibilityStatus = false;
        // getChildAt counts from the first visible row, so index visibleItemCount-1 is the last
        // row drawn on screen.
        if (firstVisibleItem + visibleItemCount == totalItemCount && list.getChildAt(visibleItemCount - 1) != null && list.getChildAt(visibleItemCount - 1).getBottom() <= list.getHeight()) {
            mLastViewItemVisibilityStatus = true;
        }
        // While a footer is attached, getCount() includes it, so the comparison with size counts
        // the footer as a row.
        boolean isThereMoreItems = list.getCount() < size;
        boolean isLoading = loading;
        if (isThereMoreItems && mLastViewItemVisibilityStatus && !isLoading) {
            mLoad = true;
        }
        return mLoad;
    }

    /**
     * Each network-state broadcast reruns the full first load; while offline it only shows the
     * offline views again.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context mContext, final Intent mIntent) {
            getActivityOpenFollow();
        }
    };

    /**
     * Must run after initUI, because every listener is attached to a view bound there.
     */
    public void onClickListeners() {

        list.setOnScrollListener(new EndlessScrollListener());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment immediately instead of queueing the pop on the back stack.
                getActivity().getSupportFragmentManager().popBackStackImmediate();

            }
        });

        retryInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the whole first load, which checks connectivity again before requesting.
                getActivityOpenFollow();
            }
        });

        openSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the device settings screen; NEW_TASK lets it start as its own task.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }


    //endless scrollview start
    public class EndlessScrollListener implements AbsListView.OnScrollListener
    {
        /**
         * How many rows from the end the list may be before load is consulted.
         */
        private final int visibleThreshold = 2;
        public EndlessScrollListener() {}

        @Override
        public void onScroll(final AbsListView mView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
        {
            // Cheap pre-check before load. Example: total 13, visible 5, first 6 gives 13-5 = 8 <=
            // 6+2 = 8, so load is asked.
            if (!loading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)))
            {
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    // loading is set only when online, so while offline it stays false and a later
                    // scroll can try again.
                    loading = AllVariables.isNetworkConnected;
                    if (AllVariables.isNetworkConnected) {
                        list.addFooterView(footerView, null, false);
                        Map<String,String> hashmap = new HashMap<>();
                        // The next page request posts only the value taken from the previous
                        // response.
                        hashmap.put("breadCountLength",String.valueOf(breadCountLength));
                        AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST,"/jsonuser/getMoreActivityOpenQ.html",hashmap, new VolleyCallback() {

                            @Override
                            public void onSuccessResponse(String result) {

                                try {
                                    json = new JSONObject(result);
                                    if (json != null) {

                                        if (json.has(JsonKeys.LOGGED_IN_USER)) {
                                            mLoggedInUserID = Integer.parseInt(json.getString(JsonKeys.LOGGED_IN_USER));

                                        }
                                        // size and breadCountLength are replaced by each page, so
                                        // the next load and request use the newest values.
                                        size = Integer.parseInt(json.getString("messageListUserFollowsSize"));
                                        breadCountLength = Integer.parseInt(json.getString("breadCountLength"));
                                        jsonArray = json.getJSONArray("messageListUserFollows");

                                        // New rows are appended after the existing ones; dataArr
                                        // is not cleared on this path.
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            map = new HashMap<String, String>();
                                            map.put(JsonKeys.MESSAGE_TIME, jsonArray.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME) + "ago in " + jsonArray.getJSONObject(i).getString("Tenant_name"));
                                            map.put("User_ID", jsonArray.getJSONObject(i).getString("User_ID"));
                                            map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                            map.put("Tenant_name", "" + jsonArray.getJSONObject(i).getString("Tenant_name"));
                                            map.put("followStatus",  jsonArray.getJSONObject(i).getString("followStatus"));
                                            map.put("id",  jsonArray.getJSONObject(i).getString("id"));
                                            map.put(JsonKeys.DISPLAY_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                                            map.put(JsonKeys.IS_MODERATOR, jsonArray.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                            map.put("uimage", jsonArray.getJSONObject(i).getString("uimage"));
                                            map.put("shortBio", jsonArray.getJSONObject(i).getString("shortBio"));
                                            map.put("sayCount", jsonArray.getJSONObject(i).getString("sayCount"));
                                            map.put("tenantType", jsonArray.getJSONObject(i).getString("tenantType"));
                                            map.put("communityFollowStatus", jsonArray.getJSONObject(i).getString("communityFollowStatus"));
                                            map.put(JsonKeys.MODERATOR_STATUS, jsonArray.getJSONObject(i).getString(JsonKeys.MODERATOR_STATUS));
                                            map.put("Message", jsonArray.getJSONObject(i).getString("Message"));
                                            map.put("Tenant_ID", jsonArray.getJSONObject(i).getString("Tenant_ID"));
                                            map.put("followCount", jsonArray.getJSONObject(i).getString("followCount"));

                                            if (jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {

                                                map.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                                map.put(JsonKeys.userLng, jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
                                                map.put(JsonKeys.userLat, jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
                                                map.put(JsonKeys.msgLng, jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                                map.put(JsonKeys.msgLat, jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                                map.put(JsonKeys.locName, jsonArray.getJSONObject(i).getString(JsonKeys.locName));
                                            }

                                            // This check looks for the key name anywhere in the
                                            // row's serialized text rather than calling has on the
                                            // row.
                                            if (jsonArray.getJSONObject(i).toString().contains(JsonKeys.DF_NAME)) {

                                                map.put(JsonKeys.DF_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.DF_NAME));

                                            } else {
                                                map.put(JsonKeys.DF_NAME, null);
                                            }


                                            dataArr.add(map);
                                        }
                                    } else {
                                        if (getActivity() != null) {
                                            Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                                        }
                                    }
                                    // Cleared before the UI update so a detached fragment does not
                                    // leave paging locked.
                                    loading = false;
                                    if (getActivity() != null) {
                                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                        OpenQuestionSimpleAdapter adapter = new OpenQuestionSimpleAdapter(getActivity(), dataArr, 7, ft, "_AsksFollow_", mLoggedInUserID, noAskFollowingTv);
                                        UsersList.setOpenQuestionsData(dataArr);
                                        // With a footer attached, ListView wraps the adapter in a
                                        // HeaderViewListAdapter, so it is unwrapped to reach the
                                        // adapter that must be notified of the appended rows.
                                        ListAdapter attached = list.getAdapter();
                                        if (attached instanceof HeaderViewListAdapter) {
                                            attached = ((HeaderViewListAdapter) attached).getWrappedAdapter();
                                        }
                                        if (attached instanceof BaseAdapter) {
                                            ((BaseAdapter) attached).notifyDataSetChanged();
                                        }
                                    }
                                    // Removed after notifying, so the new rows appear before the
                                    // loading footer goes away.
                                    list.removeFooterView(footerView);
                                } catch (Exception e) {
                                    // A failed page leaves the rows already shown in place and
                                    // unlocks paging for a later scroll.
                                    loading = false;
                                    list.removeFooterView(footerView);
                                    if (getActivity() != null) {
                                        Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {}
    }
    //end endless scrollview



    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver that onResume registered, so broadcasts stop reaching the
        // fragment while it is not visible.
        Utils.unRegisterNetStat(getActivity(), mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume; this registration and the unregister in onPause must stay
        // paired.
        Utils.registerNetStat(getActivity(), mReceiver);
    }

    @Override
    public void onConfigurationChanged(final Configuration mNewConfig) {
        super.onConfigurationChanged(mNewConfig);
        // Reapplies list margins for the new orientation or size, as the load paths do when they
        // bind an adapter.
        Utils.setMarginsOnConfigurationChanged(getActivity(), mNewConfig, list);
    }



    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container.
        mView = inflater.inflate(R.layout.activityask, container, false);
        initUI();
        onClickListeners();

        // The first load runs at each view creation, after the views and listeners it depends on
        // are ready.
        getActivityOpenFollow();
        return (mView);
    }
}

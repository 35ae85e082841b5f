/*
 * Shows the user's sent invitations as a list that loads page by page from the server.
 * onCreateView binds the views and listeners, then asks for the first page with a GET. The
 * response fills dataArr with one string map per invitation, and a new adapter is set on the list.
 * When the last row is visible, EndlessScrollListener posts breadCountLength from the last
 * response and appends the next page to the same dataArr, with loading keeping requests from
 * overlapping. When offline, it shows the no-internet views instead, and the receiver added in
 * onResume repeats the first-page fetch when its broadcast arrives.
 */
package com.nortetix.android.skopicapp;

import android.annotation.SuppressLint;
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
import com.nortetix.android.activities.adapter.ActivityInvitationAdapter;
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

@SuppressLint("InflateParams")
public class ActivityInvitations extends Fragment {
    /**
     * Scratch row filled while parsing; a new map is made for each invitation, so each entry in
     * dataArr is its own object.
     */
    private HashMap<String, String> map;
    private JSONObject json = null;
    private JSONArray jsonArray;
    /**
     * Rows behind the list, keyed id, message, emailAddress, time, inviteStatus, subject and
     * JsonKeys.APP_TYPE; created in initUI, so initUI must run before any request.
     */
    private ArrayList<HashMap<String, String>> dataArr;
    /**
     * True while a next-page request is in flight; set in onScroll, cleared in that request's
     * callback, and read by both onScroll and load.
     */
    private boolean loading = false;
    private ListView list;
    /**
     * Inflated once in initUI, added as a non-selectable footer while a page loads and removed
     * once the response is handled.
     */
    private View footerView;
    private TextView noInvitations;
    private ImageView back, noInternetImage;
    private Button retryInternet, openSettings;

    private View mView;
    /**
     * size is the server's total invitation count and breadCountLength is echoed back to get the
     * next page; both stay 0 until the first response, so load returns false before then.
     */
    private int size, breadCountLength;
    /**
     * Any broadcast delivered here repeats the first-page request, which clears and refills
     * dataArr.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivityInvitations();
        }
    };

    /**
     * Online, it hides the error views, shows a progress dialog and GETs the first page; offline,
     * it shows the no-internet title, image and both buttons.
     */
    private void getActivityInvitations() {
        if (AllVariables.isNetworkConnected) {
            noInvitations.setVisibility(View.GONE);
            noInternetImage.setVisibility(View.GONE);
            retryInternet.setVisibility(View.GONE);
            openSettings.setVisibility(View.GONE);
            if (getActivity() != null) {
                // The dialog is stopped below either after the response parses or in the
                // JSONException handler.
                AllVariables.mProgress.startProgressDialogue(getActivity(), null, false);
            }
            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, "/jsonuser/activityInvitations.html", null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String response) {
                    AllVariables.isDataLoaded = true;
                    try {
                        json = new JSONObject(response);
                        if (json != null) {
                            AllVariables.mProgress.stopProgressDialogue();
                            // Counts arrive as JSON strings and are parsed to ints here.
                            size = Integer.parseInt(json.getString("invitationsSize"));
                            breadCountLength = Integer.parseInt(json.getString("breadCountLength"));
                            jsonArray = json.getJSONArray("invitations");
                            dataArr.clear();
                            int totalInvitesCount = jsonArray.length();
                            for (int i = 0; i < totalInvitesCount; i++) {
                                map = new HashMap<>();
                                map.put("id", jsonArray.getJSONObject(i).getString("id"));
                                map.put("message", jsonArray.getJSONObject(i).getString("message"));
                                map.put("emailAddress", jsonArray.getJSONObject(i).getString("emailAddress"));
                                // The server's time text gets " ago" appended, so "5 min" is shown
                                // as "5 min ago".
                                map.put("time", jsonArray.getJSONObject(i).getString("time") + " ago");
                                map.put("inviteStatus", jsonArray.getJSONObject(i).getString("inviteStatus"));
                                map.put("subject", jsonArray.getJSONObject(i).getString("subject"));
                                map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                // dataArr is cleared before this loop, so each call replaces
                                // the rows already held with the returned first page.
                                dataArr.add(map);
                            }

                        } else {
                            if (getActivity() != null) {
                                Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                            }
                        }
                    } catch (JSONException ignored) {
                        // A JSONException stops the loop at the bad row; rows already added stay,
                        // and the adapter is still set below.
                        AllVariables.mProgress.stopProgressDialogue();
                    }
                    // The adapter is rebuilt after every first-page response, even a failed parse,
                    // so the list always shows what dataArr holds.
                    if (getActivity() != null) {
                        ActivityInvitationAdapter adapter = new ActivityInvitationAdapter(getActivity(), dataArr);

                        Utils.setListViewMargins(list, getActivity());
                        list.setAdapter(adapter);
                        // Drops the footer in case a next-page load had added it before this
                        // refresh.
                        list.removeFooterView(footerView);
                    }
                }
            });
        } else {
            if (getActivity() != null) {
                noInvitations.setVisibility(View.VISIBLE);
                noInternetImage.setVisibility(View.VISIBLE);
                retryInternet.setVisibility(View.VISIBLE);
                openSettings.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds every view field used later; onClickListeners and getActivityInvitations depend on
     * these being set.
     */
    private void initUI() {
        back = (ImageView) mView.findViewById(R.id.back);
        TextView title = (TextView) mView.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.invitations));
        list = (ListView) mView.findViewById(R.id.activitylist);
        dataArr = new ArrayList<>();
        if (getActivity() != null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, since the ListView attaches it only when a page load
            // starts.
            footerView = inflater.inflate(R.layout.listfooter, null, false);
        }
        noInvitations = (TextView) mView.findViewById(R.id.no_internet_title);
        noInternetImage = (ImageView) mView.findViewById(R.id.no_internet_image);
        retryInternet = (Button) mView.findViewById(R.id.btn_tryagain);
        openSettings = (Button) mView.findViewById(R.id.btn_settings);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activityask, container, false);
        initUI();
        onClickListeners();
        // The first page is requested before the view is returned, so the list fills in
        // asynchronously.
        getActivityInvitations();
        return mView;
    }


    public void onClickListeners() {

        // Paging for later pages is driven only by this scroll listener.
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
                getActivityInvitations();
            }
        });
        openSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Settings screen so the user can turn on a connection.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Fires a next-page POST when scrolling reaches the end, load agrees, and the device is
     * online.
     */
    public class EndlessScrollListener implements AbsListView.OnScrollListener {
        /**
         * Rows from the end at which the pre-check in onScroll passes.
         */
        private final int visibleThreshold = 2;

        public EndlessScrollListener() {

        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // With totalItemCount 20, visibleItemCount 8 and firstVisibleItem 10, 20 - 8 = 12 <=
            // 10 + 2, so load is consulted.
            if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    // Offline, loading stays false and no request is sent, so a later scroll can
                    // try again.
                    loading = AllVariables.isNetworkConnected;
                    if (AllVariables.isNetworkConnected) {
                        list.addFooterView(footerView, null, false);
                        Map<String, String> params = new HashMap<>();
                        // The cursor from the previous response goes back as a string.
                        params.put("breadCountLength", "" + breadCountLength);
                        AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/getMoreActivityInvitations.html", params, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String response) {
                                try {
                                    json = new JSONObject(response);
                                    if (json != null) {
                                        // size and breadCountLength are replaced by this page's
                                        // values, so the following request continues after it.
                                        size = Integer.parseInt(json.getString("invitationsSize"));
                                        breadCountLength = Integer.parseInt(json.getString("breadCountLength"));
                                        jsonArray = json.getJSONArray("invitations");
                                        int totalInvitesCount = jsonArray.length();
                                        for (int i = 0; i < totalInvitesCount; i++) {
                                            map = new HashMap<>();
                                            map.put("id", jsonArray.getJSONObject(i).getString("id"));
                                            map.put("time", jsonArray.getJSONObject(i).getString("time") + " ago");
                                            map.put("message", jsonArray.getJSONObject(i).getString("message"));
                                            map.put("subject", jsonArray.getJSONObject(i).getString("subject"));
                                            map.put("emailAddress", jsonArray.getJSONObject(i).getString("emailAddress"));
                                            map.put("inviteStatus", jsonArray.getJSONObject(i).getString("inviteStatus"));
                                            map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                            // Unlike the first-page handler, rows are appended
                                            // without clearing dataArr.
                                            dataArr.add(map);
                                        }
                                    }
                                } catch (JSONException e) {
                                }
                                try {
                                    if (getActivity() != null) {
                                        // loading is reset only while the fragment is attached; if
                                        // it is detached, loading stays true.
                                        loading = false;
                                        ActivityInvitationAdapter adapter = new ActivityInvitationAdapter(getActivity(), dataArr);
                                        adapter.notifyDataSetChanged();
                                        list.removeFooterView(footerView);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    // True when the last row is fully visible and the server reports more invitations to load
    private boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True only when the last adapter row is on screen and its bottom edge is at or above the
        // list's height.
        boolean espand = false;

        // For example, first 12 and visible 8 with 20 total makes 12 + 8 == 20, and then the last
        // child's bottom must fit inside the list.
        if (firstVisibleItem + visibleItemCount == totalItemCount
                && list.getChildAt(visibleItemCount - 1) != null
                && list.getChildAt(visibleItemCount - 1).getBottom() <= list
                .getHeight()) {
            espand = true;
        }
        // With size 25 and 20 rows shown, 20 < 25 allows another load; once the count reaches
        // size, paging stops.
        return list.getCount() < size && espand && !loading;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the list margins that Utils.setListViewMargins set, for the new
        // configuration.
        Utils.setMarginsOnConfigurationChanged(getActivity(), newConfig, list);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so the receiver only acts while this screen is in the foreground.
        Utils.unRegisterNetStat(getActivity(), mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.registerNetStat(getActivity(), mReceiver);
    }
}

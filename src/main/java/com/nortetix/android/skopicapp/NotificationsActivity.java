/*
 * Shows the user's notifications in a pull-to-refresh list. onCreateView inflates the layout,
 * binds the views in initUI, attaches the refresh and scroll listeners, then calls
 * getNotificationData. That method sends a GET through the shared Volley helper and turns each
 * JSON entry into a string map for NotificationsAdapter. State is shared through AllVariables: the
 * network flag, the progress dialog, the badge display and a data-loaded flag. The list position
 * is kept in memory on pause and restored when the activity is recreated with a saved bundle.
 */
package com.nortetix.android.skopicapp;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.facebook.FacebookSdk;
import com.nortetix.android.activities.adapter.NotificationsAdapter;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends Fragment {
    private ListView mNotificationsList;
    private ProgressBar mProgressBar;
    private TextView mNoNotificationsTxt;
    private SwipeRefreshLayout mSwipe2Refresh;
    private FrameLayout frameLayout;
    private View mView;
    /**
     * Counts entries with status "Y" during one parse. It is reset to 0 only after the badge is
     * shown, so an empty response leaves it unchanged.
     */
    private int notificationCount = 0;
    /**
     * List scroll state taken in onPause. It lives only on this fragment instance and is not
     * written to the saved Bundle.
     */
    private Parcelable mPos;
    private ImageView noInternetImage;
    private Button retryInternet, openSettings;
    /**
     * The request is asynchronous, so the views are updated later in the callback. When offline,
     * no request is made and only the no-internet views are shown.
     */
    private void getNotificationData() {
        if (AllVariables.isNetworkConnected) {
            mNoNotificationsTxt.setVisibility(View.GONE);
            noInternetImage.setVisibility(View.GONE);
            retryInternet.setVisibility(View.GONE);
            openSettings.setVisibility(View.GONE);
            // The dialog is stopped on the empty-list path, the filled-list path and the
            // JSONException path.
            AllVariables.mProgress.startProgressDialogue(getActivity(), "", false);
            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, "/jsonuser/notifications.html", null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    // Set as soon as any response arrives, before parsing, so it stays true even
                    // when parsing then fails.
                    AllVariables.isDataLoaded = true;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The fragment may be detached by the time the response arrives. In that
                        // case nothing is rendered, but the progress bar and swipe spinner are
                        // still reset below.
                        if (getActivity() != null) {
                            ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("notificationList");
                            // With an empty array, the adapter is still set at the end with an
                            // empty list, which clears rows from a previous load. The message is
                            // built from "No" and the notifications string through the
                            // two-parameter template.
                            if (jsonArray.length() == 0) {
                                mNoNotificationsTxt.setVisibility(View.VISIBLE);
                                String no = "No";
                                mNoNotificationsTxt.setText(Utils.textPlaceHolder(getString(R.string.replace_two_params), new Object[]{
                                        no, getActivity().getResources().getString(R.string.notifications)
                                }));

                                AllVariables.mProgress.stopProgressDialogue();
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("User_ID", jsonArray.getJSONObject(i).getString("senderID"));
                                    String notification_date = jsonArray.getJSONObject(i).getString("notificationDate");
                                    String s = "";
                                    // The tenant label prefers tenantName, falls back to tenantID,
                                    // and otherwise stays empty. For notificationDate "5 minutes"
                                    // and tenantName "Campus", time becomes "5 minutes ago in
                                    // Campus". With neither key it becomes "5 minutes ago in ".
                                    if (jsonArray.getJSONObject(i).has("tenantName")) {
                                        s = jsonArray.getJSONObject(i).getString("tenantName");
                                        map.put("tenantName", jsonArray.getJSONObject(i).getString("tenantName"));
                                    } else if (jsonArray.getJSONObject(i).has("tenantID")) {
                                        s = jsonArray.getJSONObject(i).getString("tenantID");
                                        // When only tenantID exists, the map still holds the key
                                        // "tenantName" with a null value.
                                        map.put("tenantName", null);
                                    }
                                    if (jsonArray.getJSONObject(i).has("Tenant_ID"))
                                        map.put("Tenant_ID", jsonArray.getJSONObject(i).getString("Tenant_ID"));
                                    map.put("time", notification_date.trim() + " ago in " + s.trim());
                                    // optString yields "" when tenantID is absent, whereas the
                                    // getString calls around it throw.
                                    map.put("tenantID", jsonArray.getJSONObject(i).optString("tenantID"));
                                    // Any of the getString calls for a missing key throws
                                    // JSONException. That aborts the whole loop, so no entries are
                                    // shown and the service-issue message appears instead.
                                    map.put("message", jsonArray.getJSONObject(i).getString("notificationBody"));
                                    map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                    map.put(JsonKeys.IS_MODERATOR, jsonArray.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                    map.put(JsonKeys.DISPLAY_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                                    map.put("uimage", jsonArray.getJSONObject(i).getString("uimage"));
                                    map.put("hash_tag_name", jsonArray.getJSONObject(i).getString("hash_tag_name"));
                                    map.put(JsonKeys.SHORT_BIO, jsonArray.getJSONObject(i).getString(JsonKeys.SHORT_BIO));
                                    map.put(JsonKeys.STATUS, jsonArray.getJSONObject(i).getString(JsonKeys.STATUS));
                                    // The badge counts the number of entries whose status is "Y".
                                    // For statuses Y, N, Y, N the count is 2.
                                    if (jsonArray.getJSONObject(i).getString(JsonKeys.STATUS).equals("Y"))
                                        notificationCount++;
                                    Log.d("result", String.valueOf(notificationCount));
                                    map.put(JsonKeys.MESSAGE_ID, jsonArray.getJSONObject(i).getString(JsonKeys.MESSAGE_ID));
                                    map.put(JsonKeys.PARENT_ID, jsonArray.getJSONObject(i).getString(JsonKeys.PARENT_ID));
                                    map.put(JsonKeys.KEYWORD, jsonArray.getJSONObject(i).getString(JsonKeys.KEYWORD));
                                    map.put(JsonKeys.HASH_TAG, jsonArray.getJSONObject(i).getString(JsonKeys.HASH_TAG));
                                    map.put(JsonKeys.COMMUNITY_ID, jsonArray.getJSONObject(i).getString(JsonKeys.COMMUNITY_ID));
                                    map.put(JsonKeys.MODERATOR_STATUS, jsonArray.getJSONObject(i).getString(JsonKeys.MODERATOR_STATUS));
                                    // The six location values are copied only when locIsTagged is
                                    // present. All five others must then also exist, or the parse
                                    // fails.
                                    if (jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                        map.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                        map.put(JsonKeys.userLng, jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
                                        map.put(JsonKeys.userLat, jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
                                        map.put(JsonKeys.msgLng, jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                        map.put(JsonKeys.msgLat, jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                        map.put(JsonKeys.locName, jsonArray.getJSONObject(i).getString(JsonKeys.locName));
                                    }
                                    arrayList.add(map);
                                }
                                // The badge is updated once after the loop. The count is then
                                // reset so the next refresh starts at zero. For statuses Y, Y, N
                                // the badge shows 2.
                                AllVariables.badgeCount.showBadgeCount(String.valueOf(notificationCount));
                                notificationCount = 0;
                            }

                            // Checked again because the loop above is not guarded by this
                            // condition.
                            if (getActivity() != null) {
                                Constants.NOTIFICATION_TAB_STAT = true;
                                NotificationsAdapter notificationsAdapter = new NotificationsAdapter(getActivity(), arrayList);
                                mNotificationsList.setAdapter(notificationsAdapter);
                                AllVariables.mProgress.stopProgressDialogue();
                                Utils.setListViewMargins(mNotificationsList, getActivity());
                            }
                        }
                    } catch (JSONException e) {
                        AllVariables.mProgress.stopProgressDialogue();
                        if (getActivity() != null) {
                            String string = getActivity().getResources().getString(R.string.serviceissue);
                            Utils.noInternetConnection(getActivity(), string);
                        }
                    }
                    // Runs after both the parse and the error paths, so the swipe spinner always
                    // stops once a response arrives.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mSwipe2Refresh.setRefreshing(false);
                }
            });


            // Runs right after the request is queued, without waiting for the response.
            // Display.getSize reports pixels, so a width over 550 pixels adds 5 pixels of top
            // padding to the frame.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            if (point.x > 550)
                frameLayout.setPadding(0, 5, 0, 0);
        } else {
            // Offline path: the retry and settings buttons are shown, and no request is made.
            if (getActivity() != null) {
                mNoNotificationsTxt.setVisibility(View.VISIBLE);
                noInternetImage.setVisibility(View.VISIBLE);
                retryInternet.setVisibility(View.VISIBLE);
                openSettings.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the view fields from mView. It must run after inflation and before listeners or
     * getNotificationData, since both use these fields.
     */
    public void initUI() {
        mNotificationsList = mView.findViewById(R.id.lv_notifications);
        frameLayout = mView.findViewById(R.id.framelayout);
        mNoNotificationsTxt = mView.findViewById(R.id.no_internet_title);
        mProgressBar = mView.findViewById(R.id.id_prgNotifications);
        mSwipe2Refresh = mView.findViewById(R.id.swipetorefesh_layout);
        noInternetImage = mView.findViewById(R.id.no_internet_image);
        retryInternet = mView.findViewById(R.id.btn_tryagain);
        openSettings = mView.findViewById(R.id.btn_settings);

    }

    /**
     * Must run after initUI, because both listeners read mSwipe2Refresh and mNotificationsList.
     */
    public void listeners() {
        mSwipe2Refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AllVariables.isNetworkConnected) {
                    getNotificationData();
                } else {
                    // When offline, pull-to-refresh is disabled. The next onScroll call sets it
                    // again from the list position.
                    mSwipe2Refresh.setEnabled(false);
                }
            }
        });

        mNotificationsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Pull-to-refresh only when the list is scrolled to its very top
                int topRowVerticalPosition = (mNotificationsList == null || mNotificationsList.getChildCount() == 0) ?
                        0 : mNotificationsList.getChildAt(0).getTop();
                mSwipe2Refresh.setEnabled(i == 0 && topRowVerticalPosition >= 0);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restoration needs a non-null bundle, but the state itself comes from mPos on this
        // instance rather than from the bundle.
        if (savedInstanceState != null) {
            if (mNotificationsList != null && mPos != null) mNotificationsList.onRestoreInstanceState(mPos);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.notifications, container, false);
        initUI();
        listeners();
        getNotificationData();
        // Removes the system notification posted under that id, using the application context
        // obtained through FacebookSdk.
        NotificationManager notificationManager = (NotificationManager) FacebookSdk.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(181218);
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the list state so onActivityCreated can restore the scroll position later.
        mPos = mNotificationsList.onSaveInstanceState();
    }
}

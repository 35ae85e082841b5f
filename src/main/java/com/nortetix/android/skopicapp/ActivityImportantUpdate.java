/*
 * A fragment that shows a list of announcement updates fetched from the server and loads further
 * pages as the user scrolls. onCreateView inflates the layout, binds views in initUI, attaches
 * listeners, then runs the first GET request, whose rows are copied into string maps in dataArr,
 * the list that backs ActivityUpdateAdapter. The scroll listener sends POST requests carrying the
 * breadCountLength value from the latest response, and the loading flag lets only one such request
 * run at a time. A receiver registered in onResume and removed in onPause reruns the full load
 * when it gets a broadcast; when offline, a message, an image and retry and settings buttons are
 * shown instead.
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
import com.nortetix.android.activities.adapter.ActivityUpdateAdapter;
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

public class ActivityImportantUpdate extends Fragment {

    /**
     * Holds the most recently parsed response; it is passed to the progress dialog helper before
     * each first-page request.
     */
    private JSONObject json = null;
    private JSONArray jsonArray;
    /**
     * size is the server's total announcement count, which load compares against the list's row
     * count; breadCountLength is the paging value returned by each response and sent back with the
     * next POST.
     */
    private int size,breadCountLength;
    /**
     * The rows the adapter renders; a first-page load replaces its contents, and each paged load
     * appends to them.
     */
    private ArrayList<HashMap<String, String>> dataArr;
    private HashMap<String, String> map;
    private ListView list;
    private ActivityUpdateAdapter adapter;
    private ImageView back,noInternetImage;
    private View footerView;
    /**
     * True while a paged POST is outstanding; both the success path and the exception path reset
     * it, so scrolling can request again.
     */
    private boolean loading = false;
    private View mView;
    private TextView noUpdates;
    private Button retryInternet, openSettings;

    /**
     * Any broadcast this receiver gets triggers a full reload, which clears the current rows and
     * rebuilds the list from the first page.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivityImportantUpdate();
        }
    };

    /**
     * When connected, hides the offline views, shows progress and the footer, empties the list and
     * requests the first page; otherwise it only shows the offline views.
     */
    private void getActivityImportantUpdate() {
        if (AllVariables.isNetworkConnected) {
            noUpdates.setVisibility(View.GONE);
            noInternetImage.setVisibility(View.GONE);
            retryInternet.setVisibility(View.GONE);
            openSettings.setVisibility(View.GONE);
            if (getActivity() != null) {
                Utils.delayProgressDialog(json, getActivity());
                // The footer is added as a non-selectable loading row and removed again in the
                // response callback.
                list.addFooterView(footerView, null, false);
            }
            // The list is cleared before the request and again when the response arrives, so if a
            // retry tap and a broadcast start two loads, the later response replaces the rows
            // instead of adding to the earlier ones.
            dataArr.clear();

            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, "/jsonuser/activityUpdates.html",null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    // handle response data
                    AllVariables.isDataLoaded = true;
                    dataArr.clear();
                    try {
                        //Creating JSONObject from response String
                        json = new JSONObject(result);
                        //extracting json array from response string
                        if (json != null) {
                            // Both counts arrive as strings and are parsed to int here, so later
                            // paging uses the server's current totals.
                            size = Integer.parseInt(json.getString("announcementsSize"));
                            breadCountLength=Integer.parseInt(json.getString("breadCountLength"));
                            jsonArray = json.getJSONArray("announcements");


                            // Each announcement becomes one map; note that the JSON field "time"
                            // is stored under MESSAGE_TIME and "message" under "Message".
                            // getString throws JSONException when a field is absent, which stops
                            // the loop, and the rows added before that point stay in dataArr and
                            // are still shown below.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                map = new HashMap<String, String>();
                                map.put("id", jsonArray.getJSONObject(i).getString("id"));
                                map.put(JsonKeys.APP_TYPE,jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                map.put("announceStatus", jsonArray.getJSONObject(i).getString("announceStatus"));
                                map.put("TimeFrame", jsonArray.getJSONObject(i).getString("TimeFrame"));
                                map.put(JsonKeys.MESSAGE_TIME, jsonArray.getJSONObject(i).getString("time"));
                                map.put("Message", jsonArray.getJSONObject(i).getString("message"));
                                map.put("Tenant_ID", jsonArray.getJSONObject(i).getString("Tenant_ID"));
                                map.put("Tenant_name", jsonArray.getJSONObject(i).getString("Tenant_name"));
                                map.put("tenantType", jsonArray.getJSONObject(i).getString("tenantType"));
                                map.put("communityFollowStatus", jsonArray.getJSONObject(i).getString("communityFollowStatus"));
                                map.put(JsonKeys.JS_REMINDER,jsonArray.getJSONObject(i).getString(JsonKeys.JS_REMINDER));
                                map.put(JsonKeys.REMINDER_ID,jsonArray.getJSONObject(i).getString(JsonKeys.REMINDER_ID));
                                // Location keys are copied only when locIsTagged is present, and
                                // then all five other location fields must also be present; rows
                                // without a tag have none of these keys.
                                if(jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                    map.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                    map.put(JsonKeys.userLng, jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
                                    map.put(JsonKeys.userLat, jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
                                    map.put(JsonKeys.msgLng,jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                    map.put(JsonKeys.msgLat,jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                    map.put(JsonKeys.locName,jsonArray.getJSONObject(i).getString(JsonKeys.locName));
                                }
                                dataArr.add(map);
                            }
                        } else {
                            if (getActivity() != null) {
                                Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                            }
                        }

                    } catch (JSONException | IllegalStateException e) {
                    }

                    // Runs after both a successful parse and a caught parse failure: the adapter
                    // is rebuilt from dataArr, the footer is removed and progress stops. The
                    // getActivity check skips UI work when the fragment is no longer attached.
                    if (getActivity() != null) {
                        adapter = new ActivityUpdateAdapter(getActivity(), dataArr);
                        list.setAdapter(adapter);
                        Utils.setListViewMargins(list, getActivity());
                        list.removeFooterView(footerView);
                        AllVariables.mProgress.stopProgressDialogue();
                    }
                }        //end of volley call back

            });

        } else {
            // Offline branch: rows already in the list stay in place under the offline views.
            noUpdates.setVisibility(View.VISIBLE);
            noInternetImage.setVisibility(View.VISIBLE);
            retryInternet.setVisibility(View.VISIBLE);
            openSettings.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before onClickListeners and getActivityImportantUpdate, because both use the views
     * and dataArr set here. The footer is inflated only while an activity is attached.
     */
    private void initUI() {
        back = (ImageView) mView.findViewById(R.id.back);
        TextView header = (TextView) mView.findViewById(R.id.title);
        header.setText(getResources().getString(R.string.importantupdate));
        list = (ListView) mView.findViewById(R.id.activitylist);

        if (getActivity() != null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footerView = inflater.inflate(R.layout.listfooter, null, false);
        }
        dataArr = new ArrayList<HashMap<String, String>>();

        //no internet connection layout code have taken below
        noUpdates = (TextView) mView.findViewById(R.id.no_internet_title);
        noInternetImage=(ImageView)mView.findViewById(R.id.no_internet_image);
        retryInternet = (Button) mView.findViewById(R.id.btn_tryagain);
        openSettings = (Button) mView.findViewById(R.id.btn_settings);

    }


    /**
     * Returns true only when the last row is fully on screen, the server reports more
     * announcements than the list holds, and no page request is pending.
     */
    private boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean lastItem = false;
        // getChildAt indexes on-screen children, so visibleItemCount - 1 is the last visible row.
        // Example: total 10, first visible 6, visible 4 gives 6 + 4 == 10, and the row at child
        // index 3 must end at or above the list's bottom edge.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && (list.getChildAt(visibleItemCount - 1) != null) && (list.getChildAt(visibleItemCount - 1).getBottom() <= list.getHeight())) {
            lastItem = true;
        } else {
            lastItem = false;
        }
        // Example: size 25 with 20 rows in the list gives canLoad true; once the row count reaches
        // 25, no further pages are requested.
        boolean canLoad = list.getCount() < size;
        return canLoad && lastItem && !loading;
    }

    public class EndlessScrollListener implements AbsListView.OnScrollListener {

        /**
         * The threshold is only a prefilter: with total 20 and visible 5, any first item of 13 or
         * more passes it, but load still requires first + visible to equal 20.
         */
        private final int visibleThreshold = 2;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (!loading
                    && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
                    && load(firstVisibleItem, visibleItemCount, totalItemCount)) {

                if (AllVariables.isNetworkConnected) {
                    // Set before the request starts, so the scroll events that follow do not send
                    // duplicate page requests.
                    loading = true;
                    Map<String, String> parameters = new HashMap<String, String>();
                    // The value from the previous response tells the server where the next page
                    // starts.
                    parameters.put("breadCountLength",""+breadCountLength);
                    list.addFooterView(footerView,null,false);
                    AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/getMoreActivityAnnouncements.html", parameters, new VolleyCallback() {

                        @Override
                        public void onSuccessResponse(String result) {
                            // handle response data

                            try {
                                //Creating JSONObject from response String
                                json = new JSONObject(result);
                                //extracting json array from response string
                                if (json != null) {
                                    // Updating both values here makes the next scroll ask for the
                                    // following page and lets load stop once the row count reaches
                                    // the new size.
                                    size = Integer.parseInt(json.getString("announcementsSize"));
                                    breadCountLength=Integer.parseInt(json.getString("breadCountLength"));
                                    jsonArray = json.getJSONArray("announcements");


                                    // Uses the same field mapping as the first-page load,
                                    // appending the new rows to the end of dataArr.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        map = new HashMap<String, String>();
                                        map.put("id", jsonArray.getJSONObject(i).getString("id"));
                                        map.put("announceStatus", jsonArray.getJSONObject(i).getString("announceStatus"));
                                        map.put(JsonKeys.APP_TYPE,jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                        map.put(JsonKeys.MESSAGE_TIME, jsonArray.getJSONObject(i).getString("time"));
                                        map.put("Message", jsonArray.getJSONObject(i).getString("message"));
                                        map.put("TimeFrame", jsonArray.getJSONObject(i).getString("TimeFrame"));
                                        map.put("Tenant_ID", jsonArray.getJSONObject(i).getString("Tenant_ID"));
                                        map.put("Tenant_name", jsonArray.getJSONObject(i).getString("Tenant_name"));
                                        map.put("tenantType", jsonArray.getJSONObject(i).getString("tenantType"));
                                        map.put("communityFollowStatus", jsonArray.getJSONObject(i).getString("communityFollowStatus"));
                                        map.put(JsonKeys.JS_REMINDER,jsonArray.getJSONObject(i).getString(JsonKeys.JS_REMINDER));
                                        map.put(JsonKeys.REMINDER_ID,jsonArray.getJSONObject(i).getString(JsonKeys.REMINDER_ID));
                                        if(jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                            map.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                            map.put(JsonKeys.userLng, jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
                                            map.put(JsonKeys.userLat, jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
                                            map.put(JsonKeys.msgLng,jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                            map.put(JsonKeys.msgLat,jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                            map.put(JsonKeys.locName,jsonArray.getJSONObject(i).getString(JsonKeys.locName));
                                        }

                                        dataArr.add(map);
                                    }
                                } else {
                                    if (getActivity() != null) {
                                        Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                                    }
                                }

                                loading = false;
                                if (getActivity() != null) {
                                    adapter = new ActivityUpdateAdapter(getActivity(), dataArr);
                                    adapter.notifyDataSetChanged();
                                    // The loading footer is removed only after the new rows have
                                    // been appended.
                                    list.removeFooterView(footerView);
                                }
                            } catch (Exception e) {
                                loading = false;
                                if (getActivity() != null) {
                                    list.removeFooterView(footerView);
                                }
                            }
                        }        //end of volley call back
                    });
                }


            }
        }

        /**
         * Scroll state is not used; paging depends only on positions reported in onScroll.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }


    public void onClickListeners() {
        // The endless-scroll listener is attached once; it reads the shared loading, size and
        // breadCountLength fields.
        list.setOnScrollListener(new EndlessScrollListener());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment off the back stack at once, returning to the previous screen.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        retryInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the full load, which checks isNetworkConnected again and shows the
                // offline views if still disconnected.
                getActivityImportantUpdate();
            }
        });

        openSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // FLAG_ACTIVITY_NEW_TASK opens the system settings screen as a separate task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Margins depend on the new orientation or size, so they are applied again to the list.
        Utils.setMarginsOnConfigurationChanged(getActivity(), newConfig, list);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views must be bound before listeners are attached, and both before
        // the first request uses them.
        mView = inflater.inflate(R.layout.activityask, container, false);
        initUI();
        onClickListeners();
        getActivityImportantUpdate();

        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is registered only while the fragment is resumed, so reloads do not run
        // while it is paused.
        Utils.unRegisterNetStat(getActivity(),mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on resume pairs with the removal in onPause.
        Utils.registerNetStat(getActivity(),mReceiver);
    }

}

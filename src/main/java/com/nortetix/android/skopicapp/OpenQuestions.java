/*
 * Shows the open questions ("asks") in a list, with rows fetched from the server, mirrored into a
 * SQLite table, and kept as a copy in UsersList. onCreateView runs initUI and then
 * getOpenQuestionData, which either reuses the UsersList copy or calls getOpenQuestion.
 * getOpenQuestion loads the first page with a GET, or reads the SQLite table when offline.
 * EndlessScrollListener then POSTs the saved breadCountLength to fetch later pages and appends
 * them to the same arrOpenQues list. The static size and breadCountLength carry paging state from
 * one response to the next. onAttach must set mActivity before onCreateView runs, because
 * onCreateView and initUI dereference it.
 */
package com.nortetix.android.skopicapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.OpenQuestionSimpleAdapter;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.NortetixDB;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenQuestions extends Fragment {
    /**
     * FROM_KEY and FROM_VALUE go into the arguments Bundle of the HomeScreenActivity fragment
     * opened by the new-ask button, so it can tell where it was opened from.
     */
    private static final String FROM_KEY = "From_";
    private static final String FROM_VALUE = "OpenAsks";
    private ImageView im_NewAsk, back, noInternetImage;
    private ListView mListView;
    /**
     * Holds the "msgList" array of the most recent response, whether from the first page or a
     * later one.
     */
    private JSONArray jsonArray;
    private FragmentActivity mActivity;
    /**
     * A new HashMap is created for every parsed row, so no two rows in arrOpenQues share one map
     * even though this field is reused.
     */
    private HashMap<String, String> map;
    private SwipeRefreshLayout mSwipe2Refresh;
    /**
     * Each row is a map of string fields keyed by JSON names; this list is handed to each adapter
     * and to UsersList.setOpenQuestionsData, and paging appends to it in place.
     */
    private ArrayList<HashMap<String, String>> arrOpenQues;
    /**
     * Last parsed response; getOpenQuestion also passes it to Utils.delayProgressDialog when a
     * swipe refresh is running.
     */
    private JSONObject json = null;
    /**
     * Blocks overlapping page requests: it is set true before the POST for more rows and reset to
     * false in that request's callback, whatever the outcome.
     */
    private boolean loading = false;
    // Static like the rows' in-memory copy in UsersList, so a new instance that shows that copy
    // still pages on from it.
    private static int size, breadCountLength;
    private View footerView, mView;
    private Context mContext;
    private FragmentTransaction mFragTrans;
    /**
     * Static and public so the adapters can reach it; onDestroyView nulls it and initUI looks it
     * up again on each new view.
     */
    public static TextView tv_EmptyDataMsg;
    private NortetixDB nortetixDB;
    /**
     * Names both the NortetixDB instance's table and the table wiped by deleteTable before each
     * rewrite.
     */
    private final String TABLE_NAME = "openQuestions";
    /**
     * Stays 0 until a response carries LOGGED_IN_USER or the cached path parses
     * AllVariables.mUserID; each adapter receives its current value.
     */
    private int mLoggedInUserID = 0;
    private Button retryInternet, openSettings;
    private SessionManager session;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        // Keeps this instance across configuration changes, so its fields survive, while
        // onCreateView still runs again for each new view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.openques, container, false);
        // The transaction is begun here and then passed to every adapter built below.
        mFragTrans = mActivity.getSupportFragmentManager().beginTransaction();
        // initUI has to run first: getOpenQuestionData and clickListeners use the views and
        // helpers that it looks up.
        initUI();
        getOpenQuestionData();
        clickListeners();
        // The status-bar colour call is only made on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Utils.setMaterialColor(mActivity, R.color.asksSBar);
        }
        return mView;
    }

    private void initUI() {
        AllVariables.isSayCached = false;
        session = new SessionManager(mActivity);
        back = mView.findViewById(R.id.layout_id_BacktoHomeOpenQuesView);
        LinearLayout header = mView.findViewById(R.id.id_LayoutHeader);
        header.setBackgroundColor(Color.rgb(58, 166, 210));
        mListView = mView.findViewById(R.id.id_OpenAskList);
        mSwipe2Refresh = mView.findViewById(R.id.swipetorefesh_layout);
        mSwipe2Refresh.setColorSchemeColors(getResources().getColor(R.color.asksSBar));
        mSwipe2Refresh.setEnabled(true);
        im_NewAsk = mView.findViewById(R.id.im_id_NewAsk);
        // The new-ask icon is drawn at half opacity when the user is inactive or displayMode is
        // false; the click handler checks the same flags and shows an alert instead of opening the
        // screen.
        if (!AllVariables.isUserActive) {
            im_NewAsk.setAlpha(0.5f);
        }
        if (!AllVariables.displayMode) {
            im_NewAsk.setAlpha(0.5f);
        }
        // A fresh list for each new view; getOpenQuestionData may swap it for the UsersList copy.
        arrOpenQues = new ArrayList<HashMap<String, String>>();
        TextView tv_AskHeader = mView.findViewById(R.id.openquestitle);
        tv_AskHeader.setText(getResources().getString(R.string.asks));
        nortetixDB = new NortetixDB(mActivity, TABLE_NAME);
        mContext = mActivity;
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent, then added as a loading footer around each request and
        // removed when the request ends.
        footerView = inflater.inflate(R.layout.listfooter, null, false);

        tv_EmptyDataMsg = mView.findViewById(R.id.no_internet_title);
        noInternetImage = mView.findViewById(R.id.no_internet_image);
        retryInternet = mView.findViewById(R.id.btn_tryagain);
        openSettings = mView.findViewById(R.id.btn_settings);
        // The one listener drives two things: it enables pull-to-refresh only at the top, and it
        // triggers loading the next page near the bottom.
        mListView.setOnScrollListener(new EndlessScrollListener());
        Utils.startTime = System.currentTimeMillis();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the list margins for the new configuration, since the retained fragment does
        // not redo initUI on a configuration change.
        Utils.setMarginsOnConfigurationChanged(mActivity, newConfig, mListView);
    }

    private void clickListeners() {
        im_NewAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: network, user data loaded, active user, then
                // displayMode; only when all pass is the new-ask screen opened, and when offline
                // the tap does nothing.
                if (AllVariables.isNetworkConnected) {
                    if (AllVariables.isUserDataLoaded) {
                        if (AllVariables.isUserActive) {
                            if (AllVariables.displayMode) {
                                FragmentTransaction fragTrans = mActivity.getSupportFragmentManager().beginTransaction();
                                // Clears any saved tag location, passing nulls, before the new-ask
                                // screen opens.
                                session.saveUserTagLoacation(null, null, null);
                                HomeScreenActivity homeBreadcrumsScreen = new HomeScreenActivity();
                                Bundle bFrom = new Bundle();
                                fragTrans.replace(android.R.id.tabcontent, homeBreadcrumsScreen);
                                fragTrans.addToBackStack("HomeScreen");
                                fragTrans.commit();
                                // commit() only schedules the transaction, so the arguments set
                                // after it are already attached when the fragment is created.
                                bFrom.putString(FROM_KEY, FROM_VALUE);
                                homeBreadcrumsScreen.setArguments(bFrom);
                            } else {
                                if (mActivity == null) {
                                    return;
                                }

                                Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.privateCommunity), null, mActivity.getResources().getString(R.string.ok));
                            }
                        } else {
                            Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.inactive), null, mActivity.getResources().getString(R.string.ok));
                        }
                    } else {
                        Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.fetchingdata), null, getResources().getString(R.string.ok));
                    }
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = mActivity.getSupportFragmentManager();
                // Pops the back stack synchronously, returning to the previous fragment at once.
                fm.popBackStackImmediate();

            }
        });

        mSwipe2Refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // While refreshing, getOpenQuestionData does not return early on cached data, so a
                // pull always ends in a network fetch when online.
                getOpenQuestionData();
            }
        });


        retryInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry skips the UsersList cache and calls getOpenQuestion directly, which checks
                // connectivity again.
                getOpenQuestion();
            }
        });

        openSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                // NEW_TASK is added so the system settings screen opens as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                OpenQuestions.this.startActivity(intent);
            }
        });

    }


    /**
     * Online, it hides the no-internet views, shows the progress dialog and footer, and GETs the
     * first page. On success it rebuilds the SQLite table and arrOpenQues from the response.
     * Offline, it falls back to the stored rows or shows the no-internet view.
     */
    private void getOpenQuestion() {
        if (AllVariables.isNetworkConnected) {

            if (mSwipe2Refresh.isRefreshing()) {
                Utils.delayProgressDialog(json, mActivity);
            }
            // Hides the no-internet view left by an earlier failed offline attempt before the new
            // request starts.
            tv_EmptyDataMsg.setVisibility(View.INVISIBLE);
            noInternetImage.setVisibility(View.INVISIBLE);
            retryInternet.setVisibility(View.INVISIBLE);
            openSettings.setVisibility(View.INVISIBLE);
            AllVariables.mProgress.startProgressDialogue(mActivity, null, false);
            mListView.addFooterView(footerView, null, false);
            AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.GET, "/jsonuser/openQList.html", null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String response) {
                    try {
                        json = new JSONObject(response);
                        AllVariables.isDataLoaded = true;
                        // Wipes the table so that, after this response, it holds only the rows of
                        // this first page; paging later appends to it.
                        nortetixDB.deleteTable(TABLE_NAME);
                        // Clears the list in place, so any holder of the same instance sees it
                        // empty too.
                        arrOpenQues.clear();
                        if (json != null) {
                            if (json.has(JsonKeys.LOGGED_IN_USER))
                                mLoggedInUserID = Integer.parseInt(json.getString(JsonKeys.LOGGED_IN_USER));
                            // msgListSize is the total that load() compares against the list
                            // count; a missing or non-numeric value throws, and the catch below
                            // shows the service-issue message.
                            size = Integer.parseInt(json.getString("msgListSize"));
                            // A size of 0 fills the empty message from replace_two_params with
                            // "No" and the asks string, e.g. "No" + asks.
                            if (size == 0) {
                                AllVariables.mProgress.stopProgressDialogue();
                                tv_EmptyDataMsg.setVisibility(View.VISIBLE);
                                tv_EmptyDataMsg.setText(Utils.textPlaceHolder(getString(R.string.replace_two_params), new Object[]{"No", getResources().getString(R.string.asks)}));
                                mListView.setVisibility(View.VISIBLE);
                            } else if (!AllVariables.isNetworkConnected) {
                                tv_EmptyDataMsg.setText(getString(R.string.lostinternet));
                            }

                            // Saved for the next page request, which posts it back as
                            // "breadCountLength".
                            breadCountLength = Integer.parseInt(json.getString("breadCountLength"));
                            jsonArray = json.getJSONArray("msgList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                map = new HashMap<String, String>();
                                map.put("followStatus", jsonArray.getJSONObject(i).getString("followStatus"));
                                map.put(JsonKeys.DISPLAY_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                                // The location fields are read only when locIsTagged is present;
                                // if any one of the others is then missing, getString throws and
                                // the loop stops, keeping the rows added so far.
                                if (jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                    map.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                    map.put(JsonKeys.userLng, jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
                                    map.put(JsonKeys.userLat, jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
                                    map.put(JsonKeys.msgLng, jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                    map.put(JsonKeys.msgLat, jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                    map.put(JsonKeys.locName, jsonArray.getJSONObject(i).getString(JsonKeys.locName));
                                }
                                map.put("uimage", jsonArray.getJSONObject(i).getString("uimage"));
                                map.put("shortBio", jsonArray.getJSONObject(i).getString("shortBio"));
                                map.put(JsonKeys.MESSAGE_TIME, jsonArray.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME));
                                map.put("id", jsonArray.getJSONObject(i).getString("id"));
                                map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                map.put("User_ID", jsonArray.getJSONObject(i).getString("User_ID"));
                                map.put("sayCount", jsonArray.getJSONObject(i).getString("sayCount"));
                                map.put("Message", jsonArray.getJSONObject(i).getString("Message"));
                                map.put("followCount", jsonArray.getJSONObject(i).getString("followCount"));
                                map.put(JsonKeys.IS_MODERATOR, jsonArray.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                // DF_NAME is stored as null when absent, so the key is always in
                                // the map.
                                if (jsonArray.getJSONObject(i).has(JsonKeys.DF_NAME))
                                    map.put(JsonKeys.DF_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.DF_NAME));
                                else
                                    map.put(JsonKeys.DF_NAME, null);
                                // Tenant_name is always null for these rows.
                                map.put("Tenant_name", null);
                                // The list was cleared above, so index i is this row's position,
                                // and addOpenQuestions stores the row at that index.
                                arrOpenQues.add(map);
                                //Add questions data to SQLite
                                nortetixDB.addOpenQuestions(arrOpenQues, i);
                            }

                        } else {
                            if (mActivity != null)
                                Utils.noInternetConnection(mActivity, getResources().getString(R.string.serviceissue));
                        }
                    } catch (Exception ignored) {
                        // On a parse failure the rows parsed before the exception stay in
                        // arrOpenQues, and the block below still shows them.
                        if (mActivity != null)
                            Utils.noInternetConnection(mActivity, getResources().getString(R.string.serviceissue));
                    }

                    // This second block runs after success or failure alike, so the spinner stops
                    // and whatever rows exist get an adapter.
                    try {
                        if (mActivity != null) {
                            //Setting adapter for List view
                            BaseAdapter adapter = new OpenQuestionSimpleAdapter(mActivity, arrOpenQues, R.layout.openquestionlistviewitem, mFragTrans, "_Asks_", mLoggedInUserID, tv_EmptyDataMsg);
                            mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                            Utils.setListViewMargins(mListView, mActivity);
                            mListView.setAdapter(adapter);
                            AllVariables.mProgress.stopProgressDialogue();
                            mSwipe2Refresh.setRefreshing(false);
                            // Publishes the list so getOpenQuestionData can show it next time
                            // without a request.
                            UsersList.setOpenQuestionsData(arrOpenQues);
                            Log.i("arrOpenQues", "setOpenQuestionData: " + arrOpenQues);
                        }
                        // The footer is removed even when mActivity is null, outside the check
                        // above.
                        mListView.removeFooterView(footerView);

                    } catch (Exception ignored) {
                    }
                }
            });
        } else {

            // Offline path: the stored rows are read from SQLite and shown with whatever
            // mLoggedInUserID holds, which is 0 if no response has set it.
            if (nortetixDB.getOpenQuestions().size() != 0) {
                //Setting adapter for List view
                BaseAdapter adapter = new OpenQuestionSimpleAdapter(mActivity, nortetixDB.getOpenQuestions(), R.layout.openquestionlistviewitem, mFragTrans, "_Asks_", mLoggedInUserID, tv_EmptyDataMsg);
                UsersList.setOpenQuestionsData(nortetixDB.getOpenQuestions());
                mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                Utils.setListViewMargins(mListView, mActivity);
                mListView.setAdapter(adapter);
                AllVariables.mProgress.stopProgressDialogue();
                mSwipe2Refresh.setRefreshing(false);
            } else {
                // With no stored rows, the lost-internet text, image, retry and settings buttons
                // appear; the next online call to getOpenQuestion hides them again.
                tv_EmptyDataMsg.setText(getString(R.string.lostinternet));
                tv_EmptyDataMsg.setVisibility(View.VISIBLE);
                noInternetImage.setVisibility(View.VISIBLE);
                retryInternet.setVisibility(View.VISIBLE);
                openSettings.setVisibility(View.VISIBLE);
                mSwipe2Refresh.setRefreshing(false);
            }
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is only set when the host is a FragmentActivity; otherwise it stays null.
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that network callbacks arriving after detach skip their UI work through the
        // mActivity != null checks.
        mActivity = null;
    }


    /**
     * When AllVariables.isLoadOpenQuestion is set and UsersList holds a list, it builds an adapter
     * from that list and returns, unless a swipe refresh is running. In every other case it falls
     * through to getOpenQuestion.
     */
    private void getOpenQuestionData() {
        if (AllVariables.isLoadOpenQuestion) {
            arrOpenQues = UsersList.getOpenQuestionsData();
            Log.i("arrOpenQues", "getOpenQuestionData: " + arrOpenQues);
            if (arrOpenQues != null) {
                if (mActivity != null) {
                    // No response is parsed on this path, so the user ID comes from the global
                    // AllVariables.mUserID.
                    mLoggedInUserID = Integer.parseInt(AllVariables.mUserID);
                    BaseAdapter adapter = new OpenQuestionSimpleAdapter(mActivity, arrOpenQues, R.layout.openquestionlistviewitem, mFragTrans, "_Asks_", mLoggedInUserID, tv_EmptyDataMsg);
                    adapter.notifyDataSetChanged();
                    Utils.setListViewMargins(mListView, mActivity);
                    mListView.setAdapter(adapter);
                    AllVariables.mProgress.stopProgressDialogue();

                    // An empty list shows the "No asks" text; when offline only the text is
                    // changed to lost-internet; otherwise the message is hidden.
                    if (arrOpenQues.size() == 0) {
                        tv_EmptyDataMsg.setText(Utils.textPlaceHolder(getString(R.string.replace_two_params), new Object[]{"No", getResources().getString(R.string.asks)}));
                        tv_EmptyDataMsg.setVisibility(View.VISIBLE);

                    } else if (!AllVariables.isNetworkConnected) {
                        tv_EmptyDataMsg.setText(getString(R.string.lostinternet));
                    } else {
                        tv_EmptyDataMsg.setVisibility(View.INVISIBLE);
                    }
                    //return here so that webservice won't get called
                    if (!mSwipe2Refresh.isRefreshing()) {
                        // A swipe refresh skips this return and reaches getOpenQuestion below.
                        return;
                    }
                }
            }
        }
        // Reached when the flag is off, the cached list is null, mActivity is null, or a refresh
        // is in progress.
        getOpenQuestion();
    }

    /**
     * Returns true only when the list holds fewer items than size, the last item is on screen with
     * its bottom inside the list, and no load is running. For example, with size 25, 20 items,
     * firstVisibleItem 14 and visibleItemCount 6: 14 + 6 == 20, and a bottom of 1200 fits a height
     * of 1200, so it returns true.
     */
    private boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        boolean loadMore =
                /* more items remain than the list currently shows */
                mListView.getCount() < size;

        // the last visible row is fully shown
        boolean onLastItemVisible =
                (firstVisibleItem + visibleItemCount == totalItemCount)
                        && (mListView.getChildAt(visibleItemCount - 1) != null)
                        && (mListView.getChildAt(visibleItemCount - 1).getBottom() <= mListView.getHeight());
        return loadMore && onLastItemVisible && !loading;
    }

    /**
     * Called on each scroll; it turns pull-to-refresh on or off and starts a page request when the
     * end of the list is reached.
     */
    private class EndlessScrollListener implements AbsListView.OnScrollListener {

        // The minimum number of items remaining before we should loading more.
        private final int visibleThreshold = 2;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, final int firstVisibleItem,
                             final int visibleItemCount, final int totalItemCount) {
            // topRowVerticalPosition is 0 when there are no children; otherwise it is the first
            // child's top, which goes negative once that row has scrolled partly off.
            int topRowVerticalPosition =
                    (mListView == null || mListView.getChildCount() == 0) ? 0 : mListView.getChildAt(0).getTop();
            // Pull-to-refresh is enabled only at the very top, so pulling down mid-list scrolls
            // the list instead of refreshing.
            mSwipe2Refresh.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));

            // The threshold test passes early, and load() then demands the true end. With total
            // 20, visible 6 and first 12: 14 <= 14 passes, but 12 + 6 != 20, so no request is made
            // until first reaches 14.
            if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold) && load(firstVisibleItem, visibleItemCount, totalItemCount)) {

                //If there's no internet, don't load anything
                if (AllVariables.isNetworkConnected) {
                    // Set before the request so that further scroll events cannot start a second
                    // one.
                    loading = true;
                    mListView.addFooterView(footerView, null, false);

                    //Remove existing openQuestions
                    nortetixDB.deleteTable(TABLE_NAME);
                    // Rewrites the table from every row now in the list, so it matches what is
                    // shown before the new rows are appended.
                    for (int j = 0; j < arrOpenQues.size(); j++)
                        nortetixDB.addOpenQuestions(arrOpenQues, j);
                    Map<String, String> params = new HashMap<>();
                    // Sends back the breadCountLength from the previous response, as a string, to
                    // ask for the next page.
                    params.put("breadCountLength", "" + breadCountLength);
                    AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonuser/getMoreOpenQ.html", params, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String response) {
                            // A null response skips parsing and shows the service-issue message.
                            if (response != null) {
                                try {
                                    json = new JSONObject(response);
                                    if (json.has(JsonKeys.LOGGED_IN_USER))
                                        mLoggedInUserID = Integer.parseInt(json.getString(JsonKeys.LOGGED_IN_USER));
                                    // Both paging values are replaced by this page's values, so
                                    // the next request and load() use the newest totals.
                                    size = Integer.parseInt(json.getString("msgListSize"));
                                    breadCountLength = Integer.parseInt(json.getString("breadCountLength"));
                                    jsonArray = json.getJSONArray("msgList");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        map = new HashMap<String, String>();
                                        map.put("followStatus", jsonArray.getJSONObject(i).getString("followStatus"));
                                        map.put(JsonKeys.DISPLAY_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                                        map.put("uimage", jsonArray.getJSONObject(i).getString("uimage"));
                                        map.put("shortBio", jsonArray.getJSONObject(i).getString("shortBio"));
                                        map.put(JsonKeys.MESSAGE_TIME, jsonArray.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME));
                                        map.put("id", jsonArray.getJSONObject(i).getString("id"));
                                        // Same rule as the first page: location fields are read
                                        // only when locIsTagged is present.
                                        if (jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                            map.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                            map.put(JsonKeys.userLng, jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
                                            map.put(JsonKeys.userLat, jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
                                            map.put(JsonKeys.msgLng, jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                            map.put(JsonKeys.msgLat, jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                            map.put(JsonKeys.locName, jsonArray.getJSONObject(i).getString(JsonKeys.locName));
                                        }
                                        map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                        map.put("User_ID", jsonArray.getJSONObject(i).getString("User_ID"));
                                        map.put("sayCount", jsonArray.getJSONObject(i).getString("sayCount"));
                                        map.put("Message", jsonArray.getJSONObject(i).getString("Message"));
                                        map.put("followCount", jsonArray.getJSONObject(i).getString("followCount"));
                                        map.put("Tenant_name", null);
                                        map.put(JsonKeys.IS_MODERATOR, jsonArray.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                        // DF_NAME is null when absent, the same as on the first
                                        // page.
                                        map.put(JsonKeys.DF_NAME, jsonArray.getJSONObject(i).has(JsonKeys.DF_NAME) ? jsonArray.getJSONObject(i).getString(JsonKeys.DF_NAME) : null);
                                        // Appended in place to arrOpenQues; addOpenQuestions below
                                        // stores it at its new last index, arrOpenQues.size() - 1.
                                        arrOpenQues.add(map);

                                        //Add questions data to SQLite
                                        nortetixDB.addOpenQuestions(arrOpenQues, arrOpenQues.size() - 1);

                                    }

                                } catch (Exception ex) {
                                    // On a parse failure, rows appended before the exception stay
                                    // in the list and in the table.
                                    Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
                                }

                            } else {
                                Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
                            }

                            // Loading finished; the next page may be requested.
                            loading = false;
                            // Publishes the grown list to UsersList so a later cached load shows
                            // every page fetched so far.
                            try {
                                if (mActivity != null) {
                                    BaseAdapter adapter = new OpenQuestionSimpleAdapter(mActivity, arrOpenQues, R.layout.openquestionlistviewitem, mFragTrans, "_Asks_", mLoggedInUserID, tv_EmptyDataMsg);
                                    UsersList.setOpenQuestionsData(arrOpenQues);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception ignored) {
                            }
                            mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                            // The footer is removed whatever the outcome, including a null or
                            // failed response.
                            mListView.removeFooterView(footerView);
                        }
                    });

                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static field is nulled with the view so it does not outlive it; initUI sets it
        // again.
        tv_EmptyDataMsg = null;
    }

    //Receives network state changes
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Each broadcast reruns getOpenQuestion, which picks the online or offline path from
        // AllVariables.isNetworkConnected.
        @Override
        public void onReceive(Context context, Intent intent) {
            //load opnquestions list on network change
            getOpenQuestion();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered on pause, so network changes while the fragment is paused do not reload it.
        Utils.unRegisterNetStat(mActivity, mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, matching the unregister call in onPause.
        Utils.registerNetStat(mActivity, mReceiver);
    }


}

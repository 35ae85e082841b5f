/*
 * Shows a pull-to-refresh list of "SAYs" and reloads it from an in-memory model, a local database
 * table or the server. onCreateView inflates the layout, binds views in inIt, attaches listeners
 * in clickEvents, then calls getSaysData. getSaysData renders SaysDataModel's list when
 * AllVariables.isLoadOpenSays is set and the fragment is attached; otherwise it hands off to
 * updateCall2Server. updateCall2Server shows the cached table when offline, or fetches JSON with a
 * GET, rewrites the table and SaysDataModel, and rebuilds the adapter. Global flags and the shared
 * progress dialog live in AllVariables, and a connectivity receiver, registered only while
 * resumed, re-runs the load.
 */
package com.nortetix.android.skopicapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.MostLikeSaysSimpleAdapter;
import com.nortetix.android.models.SaysDataModel;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.NortetixDB;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenSays extends Fragment {
    private View mView;
    private ListView mListView;
    /**
     * Begun in onCreateView and only passed to each adapter here; the navigation in the new-SAY
     * click handler uses its own local transaction instead.
     */
    private FragmentTransaction transaction;
    private SwipeRefreshLayout mSwipe2Refresh;
    private ImageView back, im_NewSay, noInternetImage;
    private TextView tv_EmptyDataMsg;
    private SessionManager sessionManager;
    private Button retryInternet, openSettings;
    private NortetixDB nortetixDB;
    /**
     * Name of the cache table; NortetixDB is opened on it, and each successful server response
     * deletes it before writing fresh rows.
     */
    private static final String TABLE_NAME = "openSays";

    //The BroadcastReceiver that listens for Internet Connectivity Changes
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getSaysData();//Method to Render Data
        }
    };

    /**
     * Must run after mView is inflated and before clickEvents, which attaches listeners to the
     * views found here.
     */
    private void inIt() {
        sessionManager = new SessionManager(getActivity());
        LinearLayout ll_ClientListLayoutHeader = ((LinearLayout) mView.findViewById(R.id.id_LayoutHeader));

        // Same green as the swipe-refresh spinner set below, so header and spinner match.
        ll_ClientListLayoutHeader.setBackgroundColor(Color.rgb(57, 181, 74));
        mListView = (ListView) mView.findViewById(R.id.id_OpenAskList);
        im_NewSay = (ImageView) mView.findViewById(R.id.im_id_NewAsk);

        //Dim the New SAY image if User not active or Display mode is false
        if (!AllVariables.isUserActive) {
            im_NewSay.setAlpha(0.5f);
        }
        if (!AllVariables.displayMode) {
            im_NewSay.setAlpha(0.5f);
        }
        back = (ImageView) mView.findViewById(R.id.layout_id_BacktoHomeOpenQuesView);
        mSwipe2Refresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipetorefesh_layout);
        mSwipe2Refresh.setColorSchemeColors(Color.rgb(57, 181, 74));

        // Backs the offline path in updateCall2Server and is refilled on each successful fetch.
        nortetixDB = new NortetixDB(getActivity(), TABLE_NAME);

        ((TextView) mView.findViewById(R.id.openquestitle)).setText("SAYs");
        tv_EmptyDataMsg = (TextView) mView.findViewById(R.id.no_internet_title);
        noInternetImage = (ImageView) mView.findViewById(R.id.no_internet_image);
        retryInternet = (Button) mView.findViewById(R.id.btn_tryagain);
        openSettings = (Button) mView.findViewById(R.id.btn_settings);
    }

    /**
     * Wires the new-SAY icon, back arrow, swipe refresh, scroll gating of the refresh gesture, and
     * the retry and settings buttons of the no-internet panel.
     */
    private void clickEvents() {
        im_NewSay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline the tap does nothing and shows no message.
                if (AllVariables.isNetworkConnected) {
                    FragmentActivity activity = null;
                    String message = "";
                    Resources resources = null;
                    // Checks run in order: data not loaded yet gives the fetching message, an
                    // inactive user the inactive message, display mode off the private-community
                    // message; only when all three pass does it navigate.
                    if (AllVariables.isUserDataLoaded) {
                        if (AllVariables.isUserActive) {
                            if (AllVariables.displayMode) {
                                FragmentTransaction transaction;
                                Fragment createSaysFragment;
                                createSaysFragment = new HomeScreenActivity();
                                //Code to clear temporary tag Id and name in preferences
                                sessionManager.saveUserTagLoacation(null, null, null);
                                Bundle bundle = new Bundle();
                                transaction = OpenSays.this.getActivity().getSupportFragmentManager().beginTransaction();
                                // Replaces the tab content with the create screen; the "Home"
                                // back-stack entry lets Back return to this list.
                                transaction.replace(
                                        android.R.id.tabcontent, createSaysFragment);
                                transaction.addToBackStack("Home");
                                transaction.commit();
                                // Marks OpenSays as the caller in the arguments of the new
                                // fragment.
                                bundle.putString("From_", "OpenSays");
                                createSaysFragment.setArguments(bundle);

                                return;

                            } else {
                                if (getActivity() == null) {
                                    return;
                                }
                                activity = getActivity();
                                message = getActivity().getResources().getString(R.string.privateCommunity);
                                resources = getActivity().getResources();
                            }
                        } else {
                            activity = getActivity();
                            message = getActivity().getResources().getString(R.string.inactive);
                            resources = getActivity().getResources();
                        }
                    } else {
                        activity = getActivity();
                        message = getActivity().getResources().getString(R.string.fetchingdata);
                        resources = getResources();
                    }

                    // A single alert shows whichever message the branch above picked, with an OK
                    // button.
                    Utils.alertUser(activity, message, null, resources.getString(R.string.ok));
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the top back-stack entry right away rather than scheduling it.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        //Refresh the List to the Latest
        mSwipe2Refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSaysData();
            }
        });
        //SwipeDown to Refresh is enabled only when the List is scrolled to its top.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // An empty list counts as top 0, so refresh stays enabled; if the first row is
                // scrolled up 30 px its top is -30 and the swipe gesture is turned off.
                int topRowVerticalPosition =
                        (mListView == null || mListView.getChildCount() == 0) ?
                                0 : mListView.getChildAt(0).getTop();
                mSwipe2Refresh.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
        //Retry Button to Refresh data on Internet Connectivity error view
        retryInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSaysData();
            }
        });
        //Opens the Settings page to Connect to internet.
        openSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the device's general settings screen; FLAG_ACTIVITY_NEW_TASK starts it as
                // its own task.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Method to get the SAYs Data
     */
    private void getSaysData() {
        // While isLoadOpenSays is false, or the fragment is detached, this always goes to the
        // server path instead of the in-memory list.
        if (!AllVariables.isLoadOpenSays || getActivity() == null) {
            updateCall2Server();
            return;
        }

        // AllVariables.mUserID must hold an integer string; otherwise parseInt throws
        // NumberFormatException.
        int mUserID = Integer.parseInt(AllVariables.mUserID);
        ArrayList<HashMap<String, String>> alSaysData = SaysDataModel.getSaysData();
        // Binds the Message, time and vote-count keys to the three row views of
        // R.layout.mostliked, and passes the current user id and the empty-message view to the
        // adapter.
        MostLikeSaysSimpleAdapter mostlikeQuestAdapter = new MostLikeSaysSimpleAdapter(getActivity(),
                alSaysData, R.layout.mostliked, new String[]{"Message", JsonKeys.MESSAGE_TIME, "voteUp", "UserLikeStatus"},
                new int[]{R.id.mostlikemessage, R.id.mostlikedates, R.id.mostlikemessagecount}, false, false, "", transaction, mUserID, tv_EmptyDataMsg, null
        );
        mostlikeQuestAdapter.notifyDataSetChanged();
        Utils.setListViewMargins(mListView, getActivity());
        mListView.setAdapter(mostlikeQuestAdapter);
        // Closes the shared progress dialog in case an earlier server call left it open.
        AllVariables.mProgress.stopProgressDialogue();
        // A null list leaves the empty-message view as it was; an empty list shows "No SAYs".
        if (alSaysData != null) {
            if (alSaysData.size() == 0) {
                tv_EmptyDataMsg.setText("No SAYs");
                tv_EmptyDataMsg.setVisibility(View.VISIBLE);
            } else {
                tv_EmptyDataMsg.setVisibility(View.INVISIBLE);
            }
        }
        // Only during a swipe refresh is the in-memory render followed by a server reload, so
        // pull-to-refresh shows the old list first and then the fresh one.
        if (mSwipe2Refresh.isRefreshing()) {
            updateCall2Server();
        }


    }


    /**
     * Requests the SAYs from the server when online, otherwise renders the cached data.
     */
    private void updateCall2Server() {
        // Offline: cached rows are shown if present, otherwise the no-internet panel.
        if (!AllVariables.isNetworkConnected) {
            if (nortetixDB.getOpenSaysData().size() != 0) {
                // Copies the cached rows into SaysDataModel, so a later getSaysData renders them
                // without the database.
                SaysDataModel.setSaysData(nortetixDB.getOpenSaysData());
                MostLikeSaysSimpleAdapter mostlikeQuestAdapter = new MostLikeSaysSimpleAdapter(getActivity(), nortetixDB.getOpenSaysData(),
                        R.layout.mostliked, new String[]{"Message", JsonKeys.MESSAGE_TIME, "voteUp", "UserLikeStatus"},
                        new int[]{R.id.mostlikemessage, R.id.mostlikedates, R.id.mostlikemessagecount}, false, false, "", transaction, 0, tv_EmptyDataMsg, null
                );
                Utils.setListViewMargins(mListView, getActivity());
                mListView.setAdapter(mostlikeQuestAdapter);
                mSwipe2Refresh.setRefreshing(false);
                AllVariables.mProgress.stopProgressDialogue();
            } else {
                // With an empty cache, the message, image, retry and settings buttons form the
                // no-internet panel, and the spinner and dialog are stopped.
                tv_EmptyDataMsg.setText(getString(R.string.lostinternet));
                tv_EmptyDataMsg.setVisibility(View.VISIBLE);
                noInternetImage.setVisibility(View.VISIBLE);
                retryInternet.setVisibility(View.VISIBLE);
                openSettings.setVisibility(View.VISIBLE);
                mSwipe2Refresh.setRefreshing(false);
                AllVariables.mProgress.stopProgressDialogue();
            }
        } else {
            try {
                // Hides any no-internet panel left from an earlier offline attempt before showing
                // the progress dialog.
                tv_EmptyDataMsg.setVisibility(View.INVISIBLE);
                noInternetImage.setVisibility(View.INVISIBLE);
                retryInternet.setVisibility(View.INVISIBLE);
                openSettings.setVisibility(View.INVISIBLE);
                AllVariables.mProgress.startProgressDialogue(getActivity(), null, false);
                // GET of the full open SAY list ("more=all"); the callback runs only on a
                // successful response.
                AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, "/jsonuser/openSayList.html?more=all", null, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                        AllVariables.isDataLoaded = true;
                        ArrayList<HashMap<String, String>> alSayData = new ArrayList<HashMap<String, String>>();
                        int mUserID = 0;
                        // The table is cleared before parsing, so a response that fails partway
                        // leaves only the rows stored before the failure.
                        nortetixDB.deleteTable(TABLE_NAME);
                        JSONObject jobj;
                        /*
                         * Getting JSON Array node
                         */
                        try {
                            jobj = new JSONObject(result);

                            if (jobj.has(JsonKeys.LOGGED_IN_USER)) {
                                // The logged-in user id comes from the response and stays 0 when
                                // the key is absent.
                                mUserID = Integer.parseInt(jobj.getString(JsonKeys.LOGGED_IN_USER));
                            }
                            JSONArray questionlistArray = jobj.getJSONArray("msgList");
                            if (questionlistArray.length() != 0) {
                                for (int i = 0; i < questionlistArray.length(); i++) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // The suffix "ago" is appended directly to the server's time
                                    // text, with no separator.
                                    map.put(JsonKeys.MESSAGE_TIME, questionlistArray.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME) + "ago");
                                    map.put("id", questionlistArray.getJSONObject(i).getString("id"));
                                    map.put(JsonKeys.DISPLAY_NAME, questionlistArray.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                                    map.put("uimage", questionlistArray.getJSONObject(i).getString("uimage"));
                                    map.put("shortBio", questionlistArray.getJSONObject(i).getString("shortBio"));
                                    map.put("User_ID", questionlistArray.getJSONObject(i).getString("User_ID"));
                                    map.put("Message", questionlistArray.getJSONObject(i).getString("Message"));
                                    // Location fields are read only when locIsTagged is present;
                                    // if any of the six is then missing, getString throws and
                                    // parsing stops.
                                    if (questionlistArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                        map.put(JsonKeys.locIsTagged, questionlistArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                        map.put(JsonKeys.userLng, questionlistArray.getJSONObject(i).getString(JsonKeys.userLng));
                                        map.put(JsonKeys.userLat, questionlistArray.getJSONObject(i).getString(JsonKeys.userLat));
                                        map.put(JsonKeys.msgLng, questionlistArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                        map.put(JsonKeys.msgLat, questionlistArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                        map.put(JsonKeys.locName, questionlistArray.getJSONObject(i).getString(JsonKeys.locName));
                                    }
                                    map.put(JsonKeys.IS_MODERATOR, questionlistArray.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                    map.put("UserLikeStatus", questionlistArray.getJSONObject(i).getString("UserLikeStatus"));
                                    map.put(JsonKeys.APP_TYPE, questionlistArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                    map.put("voteUp", questionlistArray.getJSONObject(i).getString("voteUp"));
                                    // Every row is stored with the string "null" as its parent id.
                                    map.put("Parent_ID", "null");

                                    // dname is optional; when absent, the string "null" is stored
                                    // in its place.
                                    if (!questionlistArray.getJSONObject(i).has("dname"))
                                        map.put("dname", "null");
                                    else
                                        map.put("dname", questionlistArray.getJSONObject(i).getString("dname"));
                                    alSayData.add(map);
                                    // Receives the whole list plus index i, so row i is written
                                    // right after its map is appended.
                                    nortetixDB.addOpenSaysData(alSayData, i);
                                }
                            } else {
                                // An empty msgList shows "No SAYs"; an empty adapter is still set
                                // below.
                                AllVariables.mProgress.stopProgressDialogue();
                                tv_EmptyDataMsg.setVisibility(View.VISIBLE);
                                tv_EmptyDataMsg.setText("No SAYs");
                            }
                        } catch (JSONException e) {
                            // Malformed response: render whatever was parsed so far
                        }
                        // Publishes the fresh list so later getSaysData calls render it without a
                        // request.
                        SaysDataModel.setSaysData(alSayData);

                        MostLikeSaysSimpleAdapter mostlikeQuestAdapter = new MostLikeSaysSimpleAdapter(getActivity(),
                                alSayData, R.layout.mostliked, new String[]{"Message", JsonKeys.MESSAGE_TIME, "voteUp", "UserLikeStatus"},
                                new int[]{R.id.mostlikemessage, R.id.mostlikedates, R.id.mostlikemessagecount}, false, false, "", transaction, mUserID, tv_EmptyDataMsg, null
                        );
                        Utils.setListViewMargins(mListView, getActivity());
                        mListView.setAdapter(mostlikeQuestAdapter);
                        AllVariables.mProgress.stopProgressDialogue();
                        mSwipe2Refresh.setRefreshing(false);

                    }

                });
            } catch (Exception ex) {
                // Only exceptions thrown while starting the request reach here, and they produce
                // the service-issue dialog.
                Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes list margins for the new orientation or size.
        Utils.setMarginsOnConfigurationChanged(getActivity(), newConfig, mListView);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.openques, container, false);
        // Started before getSaysData so every adapter built during the first load gets a non-null
        // transaction.
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        inIt();
        clickEvents();
        getSaysData();
        // Colouring the status bar needs API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // Lolipop+ only
            Utils.setMaterialColor(getActivity(), R.color.saySBar);
        }

        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerNetStat in onResume; connectivity changes while paused do not reload
        // the list.
        Utils.unRegisterNetStat(getActivity(), mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.registerNetStat(getActivity(), mReceiver);
    }


}

/*
 * Shows a screen listing trending hashtags, loading them from a shared in-memory model, from a GET
 * request, or from a local database table when the device is offline. The view is built by
 * inflating the layout, binding widgets, wiring listeners, opening the table and then loading the
 * list, in that order. Successful server responses replace the cached table rows and the shared
 * model, so later visits can skip the request. A network-state receiver is registered while the
 * fragment is resumed and reloads the list whenever it fires. Creating a new tag is gated by
 * connectivity, user-data, active-user and display-mode flags.
 */
package com.nortetix.android.skopicapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.HashTagsAdapter;
import com.nortetix.android.models.HashTagsDataModel;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.NortetixDB;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendingTagsScreen extends Fragment {

    /**
     * Root view inflated in onCreateView; initUI looks up every widget through it, so it must be
     * set first.
     */
    private View mView;
    private NortetixDB nortetixDB;
    private FragmentTransaction transaction;
    /**
     * Host activity captured on attach and cleared on detach; callbacks that run later check it
     * for null before touching resources.
     */
    private FragmentActivity mActivity;
    /**
     * List built from the most recent server response, handed to both the adapter and the shared
     * hashtag model.
     */
    private ArrayList<HashMap<String, String>> arrList;
    private ListView listView;
    private Button retryInternet, openSettings;
    private ImageView noInternetImage;
    private SwipeRefreshLayout mSwipe2refresh;
    /**
     * Last parsed response object; it is also passed to the delayed progress dialog when a swipe
     * refresh starts.
     */
    private JSONObject json = null;
    private TextView tv_EmptyDataMsg;
    private NewHashTagActivity mNewTags;
    private ImageView back, im_NewHashTag;
    private SessionManager mSessionManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI and clickEvents both depend on this view, and the listeners need the widgets that
        // initUI finds, so the calls below keep this order.
        mView = inflater.inflate(R.layout.openques, container, false);
        // One transaction is created per view and shared by the adapters.
        transaction = mActivity.getSupportFragmentManager().beginTransaction();
        initUI();
        clickEvents();
        // The table helper must exist before getHashTagList runs, because the offline branch of
        // the load reads cached rows through it.
        nortetixDB = new NortetixDB(mActivity, TABLE_NAME);
        getHashTagList(false);
        if (Build.VERSION.SDK_INT >= 21) {
            Utils.setMaterialColor(mActivity, R.color.TagsSBar);
        }
        return mView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the list margins for the new orientation or size instead of recreating the
        // view.
        Utils.setMarginsOnConfigurationChanged(mActivity, newConfig, listView);
    }

    /**
     * Name of the local table that caches the latest trending-tag rows; used both to open the
     * helper and to clear it.
     */
    private final String TABLE_NAME = "trendingTags";

    private void initUI() {
        mSessionManager = new SessionManager(mActivity);
        listView = mView.findViewById(R.id.id_OpenAskList);
        TextView titleTv = mView.findViewById(R.id.openquestitle);
        titleTv.setText(getResources().getText(R.string.hashtags));
        mSwipe2refresh = mView.findViewById(R.id.swipetorefesh_layout);
        back = mView.findViewById(R.id.layout_id_BacktoHomeOpenQuesView);
        LinearLayout layout_id_header = mView.findViewById(R.id.id_LayoutHeader);
        im_NewHashTag = mView.findViewById(R.id.im_id_NewAsk);
        // The new-tag icon is dimmed when the user is inactive or display mode is off; the click
        // handler enforces the same conditions.
        if (!AllVariables.isUserActive)
            im_NewHashTag.setAlpha(0.5f);
        if(!AllVariables.displayMode)
            im_NewHashTag.setAlpha(0.5f);
        layout_id_header.setBackgroundColor(Color.rgb(240, 138, 34));
        mSwipe2refresh.setColorSchemeColors(Color.rgb(240, 138, 34));
        tv_EmptyDataMsg = mView.findViewById(R.id.no_internet_title);
        noInternetImage = mView.findViewById(R.id.no_internet_image);
        retryInternet = mView.findViewById(R.id.btn_tryagain);
        openSettings = mView.findViewById(R.id.btn_settings);
    }

    /**
     * Uses the shared model when the load flag is set and the fragment is attached; otherwise it
     * goes straight to the network or cache path. A swipe clears the flag first, so a refresh
     * always takes the else branch.
     */
    private void getHashTagList(boolean isSwipeToRefresh) {
        if (AllVariables.isLoadHashTags && mActivity != null) {
            ArrayList<HashMap<String, String>> arr_hashTagList = HashTagsDataModel.getHashtagData();
            BaseAdapter listaAdapter = new HashTagsAdapter(mActivity, arr_hashTagList, transaction);
            listaAdapter.notifyDataSetChanged();
            Utils.setListViewMargins(listView, mActivity);
            listView.setAdapter(listaAdapter);
            AllVariables.mProgress.stopProgressDialogue();
            // A null model list leaves the empty-message view unchanged; an empty one shows the
            // hint, and a non-empty one hides it.
            if (arr_hashTagList != null) {
                if (arr_hashTagList.size() == 0) {
                    tv_EmptyDataMsg.setText(mActivity.getResources().getString(R.string.hashtaghint));
                    tv_EmptyDataMsg.setVisibility(View.VISIBLE);
                } else {
                    tv_EmptyDataMsg.setVisibility(View.INVISIBLE);
                }
            }
            // Only a refresh already in progress also triggers a fetch here, so a cached display
            // does not start a request on its own.
            if (mSwipe2refresh.isRefreshing()) {
                networkCallToHashTagList(isSwipeToRefresh);
            }
        } else {
            networkCallToHashTagList(isSwipeToRefresh);
        }
    }

    private void clickEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getSupportFragmentManager().popBackStackImmediate();
            }
        });
        im_NewHashTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline the tap does nothing, with no alert; each other failed check shows
                // its own message.
                if (AllVariables.isNetworkConnected) {
                    if (AllVariables.isUserDataLoaded) {
                        if (AllVariables.isUserActive) {
                            if (AllVariables.displayMode) {
                                mNewTags = new NewHashTagActivity();
                                Bundle bundle = new Bundle();
                                // The stored tag location is reset to nulls before the new-tag
                                // screen opens.
                                mSessionManager.saveUserTagLoacation(null, null, null);
                                FragmentTransaction newTagTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                                // Replaces whatever is in the tab content container; the "Home"
                                // back-stack entry lets the back button return here.
                                newTagTransaction.replace(android.R.id.tabcontent, mNewTags);
                                newTagTransaction.addToBackStack("Home");
                                newTagTransaction.commit();
                                // The "From_" argument marks the new-tag screen as opened from
                                // hashtags.
                                bundle.putString("From_", "#TAG");
                                mNewTags.setArguments(bundle);
                            } else {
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
        mSwipe2refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AllVariables.isLoadHashTags = false;
                getHashTagList(true);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The top of the first visible row is 0 when the list has no children yet.
                int topRowVerticalPosition =
                        (listView == null || listView.getChildCount() == 0) ?
                                0 : listView.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only when the list is scrolled fully to the top. For
                // example, first item 0 with its top at -12 disables it, while first item 0 with
                // top 0 enables it.
                mSwipe2refresh.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
            }
        });
        retryInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying repeats the normal load; if the network is still down, the cache or
                // offline widgets are shown again.
                getHashTagList(false);
            }
        });
        openSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iRight = new Intent(android.provider.Settings.ACTION_SETTINGS);
                // A new-task flag is added so the system settings screen opens in its own task.
                iRight.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(iRight);
            }
        });
    }

    /**
     * Loads the trending tags from the server, or from the local cache when offline.
     */

    private void networkCallToHashTagList(final boolean isSwipe) {
        // The connectivity flag chooses between a server request and the cached table; it is read
        // once, when the call starts.
        if (AllVariables.isNetworkConnected) {
            if (isSwipe) {
                Utils.delayProgressDialog(json, mActivity);
            }
            // The offline message, image and buttons are hidden before the request, so a later
            // success does not leave them on screen.
            tv_EmptyDataMsg.setVisibility(View.INVISIBLE);
            noInternetImage.setVisibility(View.INVISIBLE);
            retryInternet.setVisibility(View.INVISIBLE);
            openSettings.setVisibility(View.INVISIBLE);
            AllVariables.mProgress.startProgressDialogue(mActivity, null, false);
            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.GET, "/jsonuser/trendingHash.html", null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    Log.i("result", result);
                    arrList = new ArrayList<>();
                    // The local table is emptied once the response has been parsed, so it only
                    // ever holds rows from the latest response.
                    AllVariables.isDataLoaded = true;
                    try {
                        json = new JSONObject(result);
                        if (json != null) {
                            // A missing "trendingHash" array, or any missing field in an entry,
                            // throws. The catch below then runs before the table is cleared, so
                            // earlier cached rows survive.
                            JSONArray contacts = json.getJSONArray("trendingHash");
                            if (contacts.length() != 0) {
                                for (int i = 0; i < contacts.length(); i++) {
                                    // Each entry becomes a map of twelve string fields; the
                                    // server's "userId" is stored under the key "userID".
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    JSONObject c = contacts.getJSONObject(i);
                                    map.put("id", c.getString("id"));
                                    map.put(JsonKeys.DISPLAY_NAME, c.getString("displayName"));
                                    map.put("uimage", c.getString("uimage"));
                                    map.put("shortBio", c.getString("shortBio"));
                                    map.put("userID", c.getString("userId"));
                                    map.put("hashCount", c.getString("hashCount"));
                                    map.put("tenant", c.getString("tenant"));
                                    map.put("fHash", c.getString("fHash"));
                                    map.put("hshDescription", c.getString("hshDescription"));
                                    map.put("hshMessage", c.getString("hshMessage"));
                                    map.put("isModerator", c.getString("isModerator"));
                                    map.put("hashTagType", c.getString("hashTagType"));
                                    arrList.add(map);
                                }
                            } else {
                                if (mActivity != null) {
                                    tv_EmptyDataMsg.setVisibility(View.VISIBLE);
                                    tv_EmptyDataMsg.setText(mActivity.getResources().getString(R.string.hashtaghint));
                                    AllVariables.mProgress.stopProgressDialogue();
                                }
                            }
                            // Clearing happens only after every entry has parsed, so a malformed
                            // response never empties the cache.
                            nortetixDB.deleteTable(TABLE_NAME);
                            // Rows are written one index at a time after parsing. With three
                            // tags, indexes 0, 1 and 2 are stored.
                            for (int i = 0; i < arrList.size(); i++) {
                                nortetixDB.addTrendingTagsScreen(arrList, i);
                            }
                        }
                    } catch (Exception e) {
                        // On a parse failure the progress dialog and the refresh spinner are
                        // stopped, and the adapter, model and table are left as they were.
                        AllVariables.mProgress.stopProgressDialogue();
                        mSwipe2refresh.setRefreshing(false);
                        return;
                    }
                    // The adapter and the shared model are updated only while attached; the
                    // refresh spinner is stopped either way.
                    if (mActivity != null) {
                        HashTagsAdapter listaAdapter = new HashTagsAdapter(mActivity, arrList, transaction);
                        // Publishing the list to the shared model lets getHashTagList show it
                        // without a request once the load flag is set.
                        HashTagsDataModel.setHashtagData(arrList);
                        Utils.setListViewMargins(listView, mActivity);
                        listView.setAdapter(listaAdapter);
                        AllVariables.mProgress.stopProgressDialogue();
                    }
                    mSwipe2refresh.setRefreshing(false);
                }
            });
        } else {
            // Offline with cached rows, the table is read to build the adapter and again to
            // refresh the shared model, so the screen matches the last successful response.
            if (nortetixDB.getTrendingTagScreen().size() != 0) {
                BaseAdapter listaAdapter = new HashTagsAdapter(mActivity, nortetixDB.getTrendingTagScreen(), transaction);
                HashTagsDataModel.setHashtagData(nortetixDB.getTrendingTagScreen());
                Utils.setListViewMargins(listView, mActivity);
                listView.setAdapter(listaAdapter);
                AllVariables.mProgress.stopProgressDialogue();
                mSwipe2refresh.setRefreshing(false);
            } else {
                // With no cache and no network, the lost-connection message appears together with
                // the retry and settings buttons.
                tv_EmptyDataMsg.setText(getString(R.string.lostinternet));
                tv_EmptyDataMsg.setVisibility(View.VISIBLE);
                noInternetImage.setVisibility(View.VISIBLE);
                retryInternet.setVisibility(View.VISIBLE);
                openSettings.setVisibility(View.VISIBLE);
                mSwipe2refresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on resume and unregistered on pause, so reloads happen only
        // while the screen is in the foreground.
        Utils.registerNetStat(mActivity, mReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.unRegisterNetStat(mActivity, mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any received network-state broadcast reloads the list, without checking what
            // changed; the load path itself then reads the connectivity flag.
            getHashTagList(false);
        }
    };
}

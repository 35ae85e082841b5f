/*
 * Shows the community's important updates in a pull-to-refresh list and opens a screen for posting
 * a new one. onCreateView wires the views, then getImportantUpdateData shows the in-memory copy
 * held by UpdatesDataModel when AllVariables.isLoadUpdates is set. Otherwise, or on a pull to
 * refresh, updateCAll2Server fetches the list. A successful fetch rewrites the local NortetixDB
 * table and the in-memory copy; without a network the stored table is shown, or a retry panel when
 * it is empty. A network-state receiver, registered from onResume to onPause, runs the fetch path
 * again on each broadcast.
 */
package com.nortetix.android.skopicapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.ImportantUpdateSimpleAdapter;
import com.nortetix.android.models.TData;
import com.nortetix.android.models.UpdatesDataModel;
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

/**
 * Acts as its own click listener for the back and share icons; the retry and settings buttons get
 * separate anonymous listeners.
 */
public class ImportantUpdates extends Fragment implements View.OnClickListener {

    /**
     * Handed to every adapter built here and reused for the no-updates prompt and the
     * lost-internet message.
     */
    public TextView tv_EmptyDataMsg;
    private ListView mListView;
    private View mView;
    private ImageView back, im_Share_Update;
    /**
     * Begun in onCreateView and begun afresh after each commit in onClick, so an uncommitted
     * transaction is ready whenever the share icon is tapped.
     */
    private FragmentTransaction transaction;
    private ImageView noInternetImage;
    private SessionManager mSessionManager;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the last parsed response; it is only read inside the success callback.
     */
    private JSONObject json = null;
    /**
     * Stays 0 until a response carrying the logged-in user id arrives, so the offline path passes
     * 0 if no fetch has succeeded in this fragment instance.
     */
    private int mLoggedInUserId = 0;
    private NortetixDB nortetixDB;
    /**
     * The same name goes to the NortetixDB constructor and to deleteTable, so the clear before
     * each refill targets this table.
     */
    private static final String TABLE_NAME = "importantUpdates";
    private Button retryInternet, openSettings;

    /**
     * Must run after initUI, because every view wired here is looked up there.
     */
    private void clickEvent() {
        back.setOnClickListener(this);
        im_Share_Update.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull leaves the spinner showing, so getImportantUpdateData does not stop after
                // the cached copy and goes on to the server path.
                getImportantUpdateData();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // An empty list leaves position at 0, so pulling stays possible when nothing is
                // shown.
                int position = 0;
                if (mListView != null && mListView.getChildCount() != 0) {
                    position = mListView.getChildAt(0).getTop();
                }
                // Refresh is allowed only when the first visible item is index 0 and its top is
                // not above the list edge; for example, index 0 with top -20 (scrolled part way)
                // disables it, while top 0 enables it.
                swipeRefresh.setEnabled(i == 0 && position >= 0);
            }
        });
        retryInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImportantUpdateData();
            }
        });
        openSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dialogIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialogIntent);
            }
        });
    }

    /**
     * Shows the in-memory list without a request when isLoadUpdates is set and the fragment is
     * attached. It falls through to updateCAll2Server when that flag is off, when getActivity() is
     * null, or when a pull to refresh is in progress.
     */
    private void getImportantUpdateData() {
        if (AllVariables.isLoadUpdates) {
            if (getActivity() != null) {
                AllVariables.mProgress.startProgressDialogue(getActivity(), "", false);
                ArrayList<HashMap<String, String>> updateData = UpdatesDataModel.getupdatesData();
                ImportantUpdateSimpleAdapter listadapter = new ImportantUpdateSimpleAdapter(getActivity(),
                        updateData, (byte) 0, Integer.parseInt(AllVariables.mUserID), tv_EmptyDataMsg);
                listadapter.notifyDataSetChanged();
                Utils.setListViewMargins(mListView, getActivity());
                mListView.setAdapter(listadapter);
                AllVariables.mProgress.stopProgressDialogue();
                // An empty cached list shows the share-an-update prompt instead of a blank list.
                if (updateData.size() == 0) {
                    noUpdates();
                } else {
                    tv_EmptyDataMsg.setVisibility(View.INVISIBLE);
                }
                // A normal load ends here; only a pull to refresh continues to the request below.
                if (!swipeRefresh.isRefreshing()) {
                    return;
                }
            }
        }
        updateCAll2Server();
    }

    /**
     * Looks up every view from mView, so it must follow the inflate in onCreateView.
     */
    private void initUI() {
        LinearLayout mHeaderBgColor = (LinearLayout) mView.findViewById(R.id.id_LayoutHeader);
        mSessionManager = new SessionManager(getActivity());
        mHeaderBgColor.setBackgroundColor(Color.rgb(255, 89, 79));
        mListView = (ListView) mView.findViewById(R.id.id_OpenAskList);
        swipeRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipetorefesh_layout);
        swipeRefresh.setColorSchemeColors(Color.rgb(255, 89, 79));
        back = (ImageView) mView.findViewById(R.id.layout_id_BacktoHomeOpenQuesView);
        TextView mQuesTitle = (TextView) mView.findViewById(R.id.openquestitle);
        mQuesTitle.setText(getResources().getString(R.string.importantupdate));
        im_Share_Update = (ImageView) mView.findViewById(R.id.im_id_NewAsk);
        nortetixDB = new NortetixDB(getActivity(), TABLE_NAME);
        tv_EmptyDataMsg = (TextView) mView.findViewById(R.id.no_internet_title);
        noInternetImage = (ImageView) mView.findViewById(R.id.no_internet_image);
        retryInternet = (Button) mView.findViewById(R.id.btn_tryagain);
        openSettings = (Button) mView.findViewById(R.id.btn_settings);
        // The share icon is dimmed when the user is inactive or displayMode is off, the same two
        // cases in which onClick shows an alert instead of opening the post screen.
        if (!AllVariables.isUserActive)
            im_Share_Update.setAlpha(.5f);
        if (!AllVariables.displayMode)
            im_Share_Update.setAlpha(.5f);

    }

    private void noUpdates() {
        tv_EmptyDataMsg.setVisibility(View.VISIBLE);
        AllVariables.mProgress.stopProgressDialogue();
        // The prompt names the changed community when the session has one, otherwise the selected
        // community.
        if (mSessionManager.getChangedCommunity() != null)
            tv_EmptyDataMsg.setText(Utils.textPlaceHolder(getString(R.string.replace_two_params), "Please Share any UPDATE in", mSessionManager.getChangedCommunity()));
        else
            tv_EmptyDataMsg.setText(Utils.textPlaceHolder(getString(R.string.replace_two_params), "Please Share any UPDATE in", mSessionManager.getSelectedCommunity()));
    }

    /**
     * Reached on first load, from a pull to refresh, from the retry button and from each
     * network-state broadcast.
     */
    private void updateCAll2Server() {
        if (AllVariables.isNetworkConnected) {
            // Hides the message, image and buttons that an earlier offline attempt may have shown,
            // before the request starts.
            tv_EmptyDataMsg.setVisibility(View.INVISIBLE);
            noInternetImage.setVisibility(View.INVISIBLE);
            retryInternet.setVisibility(View.INVISIBLE);
            openSettings.setVisibility(View.INVISIBLE);
            AllVariables.mProgress.startProgressDialogue(getActivity(), null, false);
            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, "/jsonuser/importantUpdates.html", null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    ArrayList<HashMap<String, String>> updates = new ArrayList<>();
                    AllVariables.isDataLoaded = true;
                    // The table is cleared before parsing, so the rows written in the loop replace
                    // the previous set instead of adding to it.
                    nortetixDB.deleteTable(TABLE_NAME);
                    try {
                        json = new JSONObject(result);
                        if (json != null) {
                            // A response carrying the logged-in user id updates both the local id
                            // used by this callback's adapter and the shared AllVariables.mUserID
                            // read by the cached path.
                            if (json.has(JsonKeys.LOGGED_IN_USER)) {
                                mLoggedInUserId = Integer.parseInt(json.getString(JsonKeys.LOGGED_IN_USER));
                                AllVariables.mUserID = json.getString(JsonKeys.LOGGED_IN_USER);
                            }
                            // If announcementList is absent, getJSONArray throws and the catch
                            // below skips the rest of the parse, so the list shown afterwards
                            // holds only the entries built before that point.
                            JSONArray updateArray = json.getJSONArray("announcementList");
                            if (updateArray.length() == 0) {
                                noUpdates();
                            } else {
                                for (int i = 0; i < updateArray.length(); i++) {
                                    HashMap<String, String> updateDetails = new HashMap<>();
                                    updateDetails.put("id", updateArray.getJSONObject(i).getString("id"));
                                    updateDetails.put(JsonKeys.DISPLAY_NAME, updateArray.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                                    updateDetails.put("uimage", updateArray.getJSONObject(i).getString("uimage"));
                                    updateDetails.put("shortBio", updateArray.getJSONObject(i).getString("shortBio"));
                                    updateDetails.put("message", updateArray.getJSONObject(i).getString("message"));
                                    // Location fields are copied only when the entry has
                                    // locIsTagged; all six are then read with getString, so each
                                    // one must be present.
                                    if (updateArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                        updateDetails.put(JsonKeys.locIsTagged, updateArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                        updateDetails.put(JsonKeys.userLng, updateArray.getJSONObject(i).getString(JsonKeys.userLng));
                                        updateDetails.put(JsonKeys.userLat, updateArray.getJSONObject(i).getString(JsonKeys.userLat));
                                        updateDetails.put(JsonKeys.msgLng, updateArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                        updateDetails.put(JsonKeys.msgLat, updateArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                        updateDetails.put(JsonKeys.locName, updateArray.getJSONObject(i).getString(JsonKeys.locName));
                                    }
                                    updateDetails.put(JsonKeys.APP_TYPE, updateArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                    updateDetails.put("User_ID", updateArray.getJSONObject(i).getString("User_ID"));
                                    updateDetails.put(JsonKeys.IS_MODERATOR, updateArray.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                    // The text "ago" is appended directly to the server's time
                                    // string before it is shown and stored.
                                    updateDetails.put("time", updateArray.getJSONObject(i).getString("time") + "ago");
                                    updateDetails.put("js_reminder_time", updateArray.getJSONObject(i).getString("js_reminder_time"));
                                    updateDetails.put("reminder_id", updateArray.getJSONObject(i).getString("reminder_id"));
                                    updates.add(updateDetails);
                                    // The store call gets the growing list and the current index,
                                    // once for each entry.
                                    nortetixDB.addImportantUpdates(updates, i);
                                }
                            }
                        } else {
                            if (getActivity() != null)
                                Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                        }
                    } catch (Exception e) {

                    }
                    // The list is rebuilt even when the parse stopped early or found nothing, but
                    // only while getActivity() is non-null when the callback runs.
                    if (getActivity() != null) {
                        ImportantUpdateSimpleAdapter listadapter = new ImportantUpdateSimpleAdapter(getActivity(),
                                updates, (byte) 0, mLoggedInUserId, tv_EmptyDataMsg);
                        Utils.setListViewMargins(mListView, getActivity());
                        mListView.setAdapter(listadapter);
                        AllVariables.mProgress.stopProgressDialogue();
                        // Replaces the in-memory copy that getImportantUpdateData shows on the
                        // next load without a pull.
                        UpdatesDataModel.setupdatesData(updates);
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        } else {
            // Offline, the table written by the last successful fetch is shown and also copied
            // into the in-memory list.
            if (nortetixDB.getImportantUpdates().size() != 0) {
                ImportantUpdateSimpleAdapter listadapter = new ImportantUpdateSimpleAdapter(getActivity(),
                        nortetixDB.getImportantUpdates(), (byte) 0, mLoggedInUserId, tv_EmptyDataMsg);
                Utils.setListViewMargins(mListView, getActivity());
                mListView.setAdapter(listadapter);
                AllVariables.mProgress.stopProgressDialogue();
                UpdatesDataModel.setupdatesData(nortetixDB.getImportantUpdates());
                swipeRefresh.setRefreshing(false);
            } else {
                // With nothing stored, the retry and settings buttons appear; retry goes back
                // through getImportantUpdateData.
                tv_EmptyDataMsg.setText(getString(R.string.lostinternet));
                tv_EmptyDataMsg.setVisibility(View.VISIBLE);
                noInternetImage.setVisibility(View.VISIBLE);
                retryInternet.setVisibility(View.VISIBLE);
                openSettings.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_id_BacktoHomeOpenQuesView:
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
            case R.id.im_id_NewAsk:
                // With no network the tap does nothing. The nested checks show one alert each for
                // user data still loading, an inactive user, or displayMode off.
                if (AllVariables.isNetworkConnected) {
                    if (AllVariables.isUserDataLoaded) {
                        if (AllVariables.isUserActive) {
                            if (AllVariables.displayMode) {
                                Fragment nextFrag = new NewHashTagActivity();
                                mSessionManager.saveUserTagLoacation(null, null, null);
                                // Hands the list view to TData before the screen is replaced.
                                TData.setLisView(mListView);
                                Bundle mBundle = new Bundle();
                                // Replaces the tab content with the post screen under the tag
                                // IMP_UPDATE and adds it to the back stack, so back returns here.
                                transaction.replace(android.R.id.tabcontent, nextFrag, "IMP_UPDATE");
                                transaction.addToBackStack(null);
                                transaction.commit();
                                // A transaction commits once, so the next tap gets a new one.
                                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                mBundle.putString("From_", "UpDate");
                                nextFrag.setArguments(mBundle);
                            } else if (getActivity() != null)
                                Utils.alertUser(getActivity(), getActivity().getResources().getString(R.string.privateCommunity), null, getActivity().getResources().getString(R.string.ok));
                        } else
                            Utils.alertUser(getActivity(), getActivity().getResources().getString(R.string.inactive), null, getActivity().getResources().getString(R.string.ok));
                    } else
                        Utils.alertUser(getActivity(), getActivity().getResources().getString(R.string.fetchingdata), null, getResources().getString(R.string.ok));
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the list margins for the new configuration, matching those set by
        // setListViewMargins on load.
        Utils.setMarginsOnConfigurationChanged(getActivity(), newConfig, mListView);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.openques, container, false);
        // Begins the transaction that onClick commits on the first tap of the share icon.
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        initUI();
        clickEvent();
        // Loads data before the view is returned, so the list, prompt or retry panel is already
        // set when the fragment appears.
        getImportantUpdateData();
        // setMaterialColor is only called on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            Utils.setMaterialColor(getActivity(), R.color.UpdateSBar);

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped along with the view hierarchy; the broadcast receiver, one of the paths that
        // writes to it, is already unregistered by then in onPause.
        tv_EmptyDataMsg = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcasts only trigger fetches while the
        // fragment is resumed.
        Utils.unRegisterNetStat(getActivity(), mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.registerNetStat(getActivity(), mReceiver);
    }

    /**
     * Calls updateCAll2Server directly and skips the cached-copy check, so each network-state
     * broadcast either fetches the list again or shows the offline state.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCAll2Server();
        }
    };
}

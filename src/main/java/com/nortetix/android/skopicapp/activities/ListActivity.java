/*
 * Shows one of five feeds (asks, says, updates, hashtags or notifications), chosen by the FROM
 * extra of the launching intent, by reading that feed as a JSON array string from SessionManager.
 * Each load method turns the array into model objects, sets the header label and color, and then
 * either binds the matching adapter to the ListView or shows the no-data text. A broadcast
 * receiver, live only between onResume and onPause, reloads the current feed or logs the user out.
 * Logout sets the isLoggedOut flag, which onStop checks before finishing. A Wearable
 * GoogleApiClient is connected in onStart and disconnected in onStop.
 */
package com.nortetix.android.skopicapp.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.adapters.AsksListAdapter;
import com.nortetix.android.skopicapp.adapters.HashTagListAdapter;
import com.nortetix.android.skopicapp.adapters.NotificationsListAdapter;
import com.nortetix.android.skopicapp.adapters.SaysListAdapter;
import com.nortetix.android.skopicapp.adapters.UpdatesListAdapter;
import com.nortetix.android.skopicapp.models.AsksDataModel;
import com.nortetix.android.skopicapp.models.HashTagDataModel;
import com.nortetix.android.skopicapp.models.NotificationsDataModel;
import com.nortetix.android.skopicapp.models.SaysDataModel;
import com.nortetix.android.skopicapp.models.UpdatesDataModel;
import com.nortetix.android.skopicapp.utils.SessionManager;
import com.nortetix.android.skopicapp.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.nortetix.android.skopicapp.utils.Constants.*;

/**
 * Implements the GoogleApiClient callbacks so the client built in onCreate can register this
 * activity; all three callbacks have empty bodies.
 */
public class ListActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient
        .OnConnectionFailedListener {

    /**
     * Supplies the stored JSON string for each feed on every load and reload, and is cleared on a
     * logout broadcast.
     */
    private SessionManager mSession;
    private ListView mListView;
    /**
     * Placeholder text made visible by emptyList and hidden again by checkVisibility when a later
     * load finds items.
     */
    private TextView mTvNoData;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so broadcasts reach
     * it only while the activity is in the foreground.
     */
    private BroadcastReceiver mReceiver;
    private ProgressBar mPrBar;
    /**
     * Log tag used by every log call in this activity.
     */
    String TAG = "list";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ");
        setContentView(R.layout.list_layout);

        mSession = new SessionManager(this);
        // The client is only built here; it is connected in onStart, so no Wearable call can rely
        // on a connection during onCreate.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addApiIfAvailable(Wearable.API)
                .addOnConnectionFailedListener(this)
                .build();
        // The launching intent must carry extras, because a null from getExtras() would throw on
        // this line. mFrom is final so the receiver below can read it, and it is compared
        // case-insensitively against the feed constants.
        final String mFrom = getIntent().getExtras().getString(FROM);
        TextView mMessageTextView = new TextView(this);
        mMessageTextView.setTextSize(20);
        mMessageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mMessageTextView.setPadding(0, 10, 0, 0);
        mMessageTextView.setTextColor(Color.WHITE);
        mMessageTextView.setBackgroundColor(Color.BLACK);
        mListView = (ListView) findViewById(R.id.ListView);
        mTvNoData = (TextView) findViewById(R.id.id_tv_NoData);
        final TextView tv_header = (TextView) findViewById(R.id.tv_header);
        mPrBar = (ProgressBar) findViewById(R.id.id_prgrs);

        // Only one feed is loaded. A FROM value that matches none of the five constants leaves the
        // list without an adapter and the header unchanged.
        if (ASKS.equalsIgnoreCase(mFrom)) {
            loadAsks(mSession.getAsksData(), tv_header);
        } else if (SAYS.equalsIgnoreCase(mFrom)) {

            loadSays(mSession.getSaysData(), tv_header);
        } else if (UPDATES.equalsIgnoreCase(mFrom)) {

            loadUpdates(mSession.getUpdatesData(),tv_header);
        } else if (HTAG.equalsIgnoreCase(mFrom)) {
            loadHashTags(mSession.getTagsData(), tv_header);
        }else if (NOTIFICATIONS.equalsIgnoreCase(mFrom)) {
            loadNotifications(mSession.getNotifyData(), tv_header);
        }

        // "1" true means logout; "1" false with "C_Data" not set reloads asks
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Used only in the branch where "1" is false, where it decides whether the asks
                // feed is reloaded.
                boolean mClear = false;
                if (intent != null && intent.getExtras() != null) {
                    if (intent.getExtras().containsKey("1") && intent.getExtras().getBoolean("1")) {
                        // finish() only schedules the end of the activity, so the preferences are
                        // still cleared and the flag set during this same call.
                        finish();
                        mSession.clearPreferences();
                        isLoggedOut = true;
                    } else if (intent.getExtras().containsKey("1") && !intent.getExtras().getBoolean("1")) {
                        // Example: extras {"1": false, "C_Data": true} give mClear false and
                        // nothing reloads, while {"1": false} or {"1": false, "C_Data": false}
                        // give mClear true.
                        mClear = !intent.getExtras().containsKey("C_Data") || !intent.getExtras().getBoolean("C_Data");

                        // Inside this branch only the asks feed is ever reloaded; for any other
                        // feed a broadcast with "1" false does nothing.
                        if (mClear && ASKS.equalsIgnoreCase(mFrom)) {
                            loadAsks(mSession.getAsksData(), tv_header);

                        }
                    } else if (SAYS.equalsIgnoreCase(mFrom)) {
                        loadSays(mSession.getSaysData(), tv_header);
                    } else if (HTAG.equalsIgnoreCase(mFrom)) {
                        loadHashTags(mSession.getTagsData(), tv_header);
                    } else if (NOTIFICATIONS.equalsIgnoreCase(mFrom)) {
                        loadNotifications(mSession.getNotifyData(), tv_header);
                    } else if (UPDATES.equalsIgnoreCase(mFrom)) {
                        loadUpdates(mSession.getUpdatesData(), tv_header);
                    }
                }else {
                    // Reached only when the intent or its extras are null; such a broadcast resets
                    // the logout flag and reloads nothing.
                    isLoggedOut = false;
                }

            }
        };

    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
        // isLoggedOut is not a field of this activity, so its value outlives this instance;
        // whenever it is true at stop time the screen finishes, even if the logout broadcast
        // itself arrived elsewhere.
        if (isLoggedOut) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it keeps onPause from crashing.
        try {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) { e.printStackTrace();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only broadcasts with the action com.nortetix.comX reach mReceiver, and registration is
        // repeated on every resume to match the unregister in onPause.
        registerReceiver(mReceiver, new IntentFilter("com.nortetix.comX"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 9 from any activity started from here also closes this screen.
        if (resultCode == 9) {
            finish();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Called only after a load yields at least one item, so a placeholder left visible by an
     * earlier empty load is hidden before the new adapter is bound.
     */
    private void checkVisibility() {
        if (mTvNoData.getVisibility() == View.VISIBLE) {
            mTvNoData.setVisibility(View.GONE);
        }

    }

    /**
     * Parses the stored asks array. Every listed key must be present in every element, because
     * getString throws JSONException on a missing key and the catch below then shows the
     * placeholder for the whole feed. Example: three objects where only the second lacks MESSAGE
     * produce no rows at all.
     */
    private void loadAsks(String mJsonString, TextView tv_header) {
        try {
            JSONArray jsonArray = new JSONArray(mJsonString);
            ArrayList<AsksDataModel> mArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject asksObject = jsonArray.getJSONObject(i);

                AsksDataModel mAsksDataModel = new AsksDataModel();
                mAsksDataModel.setFollowCount(asksObject.getString(FOLLOW_COUNT));
                mAsksDataModel.setFollowStatus(asksObject.getString(followStatus));
                mAsksDataModel.setId(asksObject.getString(id));
                mAsksDataModel.setMessageTime(asksObject.getString(MESSAGE_TIME));
                mAsksDataModel.setMessage(asksObject.getString(MESSAGE));
                mAsksDataModel.setDisplayName(asksObject.getString(DISPLAY_NAME));
                mAsksDataModel.setUserLat(asksObject.getString(userLat));
                mAsksDataModel.setUserLng(asksObject.getString(userLng));
                mAsksDataModel.setMsgLat(asksObject.getString(msgLat));
                mAsksDataModel.setMsgLng(asksObject.getString(msgLng));
                mAsksDataModel.setLocTagged(asksObject.getString(locTagged));
                mAsksDataModel.setLocName(asksObject.getString(locName));
                mAsksDataModel.setUserImage(asksObject.getString(USER_IMAGE));

                // Inserting at index i is the same as appending, because i always equals the
                // current list size at this point.
                mArrayList.add(i, mAsksDataModel);

            }
            // The header is set on both the success and failure paths, so the screen is labelled
            // even when the feed cannot be parsed.
            tv_header.setText(ASKS);
            tv_header.setBackgroundColor(getResources().getColor(R.color.AskColor));
            // An empty JSON array "[]" parses without error, yields no models and lands in the
            // else branch, which shows the placeholder.
            if (!mArrayList.isEmpty()) {
                checkVisibility();
                AsksListAdapter mAsksListAdapter = new AsksListAdapter(this, mArrayList);
                mListView.setAdapter(mAsksListAdapter);
            } else {
                emptyList(ASKS);
            }


        } catch (JSONException e) {
            // Reached on malformed JSON or a missing key; the header is set again here because the
            // try block may have failed before reaching its own header lines.
            Log.e(TAG, "loadAsks: ", e);
            tv_header.setText(ASKS);
            tv_header.setBackgroundColor(getResources().getColor(R.color.AskColor));
            emptyList(ASKS);


        }


    }

    /**
     * Same parse-and-bind flow as loadAsks, using the says fields. It also reads the like status
     * and likes count, and a missing key in any element empties the whole feed.
     */
    private void loadSays(String mListData, TextView tv_header) {
        try {
            JSONArray jsonArray = new JSONArray(mListData);
            ArrayList<SaysDataModel> mArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject asksObject = jsonArray.getJSONObject(i);

                SaysDataModel mSaysDataModel = new SaysDataModel();
                mSaysDataModel.setMessageTime(asksObject.getString(MESSAGE_TIME));
                mSaysDataModel.setMessage(asksObject.getString(MESSAGE));
                mSaysDataModel.setUserLikeStatus(asksObject.getString(UserLikeStatus));
                mSaysDataModel.setId(asksObject.getString(id));
                mSaysDataModel.setDisplayName(asksObject.getString(DISPLAY_NAME));
                mSaysDataModel.setLikesCount(asksObject.getString(NO_LIKES));
                mSaysDataModel.setMessageTime(asksObject.getString(MESSAGE_TIME));
                mSaysDataModel.setUserLat(asksObject.getString(userLat));
                mSaysDataModel.setUserLng(asksObject.getString(userLng));
                mSaysDataModel.setMsgLat(asksObject.getString(msgLat));
                mSaysDataModel.setMsgLng(asksObject.getString(msgLng));
                mSaysDataModel.setLocTagged(asksObject.getString(locTagged));
                mSaysDataModel.setLocName(asksObject.getString(locName));
                mSaysDataModel.setUserImage(asksObject.getString(USER_IMAGE));
                mArrayList.add(mSaysDataModel);

            }
            tv_header.setText(SAYS);
            tv_header.setBackgroundColor(getResources().getColor(R.color.SayColor));
            if (!mArrayList.isEmpty()) {
                checkVisibility();
                SaysListAdapter mAsksListAdapter = new SaysListAdapter(this, mArrayList);
                mListView.setAdapter(mAsksListAdapter);
            } else {
                emptyList(SAYS);
            }


        } catch (JSONException e) {
            // As in loadAsks, any parse failure falls back to the labelled header plus the "No"
            // placeholder for says.
            Log.e(TAG, "loadSays: ", e);
            tv_header.setText(SAYS);
            tv_header.setBackgroundColor(getResources().getColor(R.color.SayColor));
            emptyList(SAYS);


        }
    }

    /**
     * Follows the loadAsks flow with fewer fields: no id or follow data, only message, time,
     * author, the two locations, location tag and name, and image.
     */
    private void loadUpdates(String mJsonString, TextView tv_header) {
        try {
            JSONArray jsonArray = new JSONArray(mJsonString);
            ArrayList<UpdatesDataModel> mArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject asksObject = jsonArray.getJSONObject(i);
                UpdatesDataModel mUpdatesDataModel = new UpdatesDataModel();
                mUpdatesDataModel.setMessageTime(asksObject.getString(MESSAGE_TIME));
                mUpdatesDataModel.setMessage(asksObject.getString(MESSAGE));
                mUpdatesDataModel.setDisplayName(asksObject.getString(DISPLAY_NAME));
                mUpdatesDataModel.setUserLat(asksObject.getString(userLat));
                mUpdatesDataModel.setUserLng(asksObject.getString(userLng));
                mUpdatesDataModel.setMsgLat(asksObject.getString(msgLat));
                mUpdatesDataModel.setMsgLng(asksObject.getString(msgLng));
                mUpdatesDataModel.setLocTagged(asksObject.getString(locTagged));
                mUpdatesDataModel.setLocName(asksObject.getString(locName));
                mUpdatesDataModel.setUserImage(asksObject.getString(USER_IMAGE));
                mArrayList.add(i, mUpdatesDataModel);

            }
            tv_header.setText(UPDATES);
            tv_header.setBackgroundColor(getResources().getColor(R.color.UpdateColor));
            if (!mArrayList.isEmpty()) {
                checkVisibility();
                UpdatesListAdapter mAsksListAdapter = new UpdatesListAdapter(this, mArrayList);
                mListView.setAdapter(mAsksListAdapter);
            } else {
                emptyList(UPDATES);
            }


        } catch (JSONException e) {
            Log.e(TAG, "loadUpdates: ", e);
            tv_header.setText(UPDATES);
            tv_header.setBackgroundColor(getResources().getColor(R.color.UpdateColor));
            emptyList(UPDATES);

        }
    }

    /**
     * Mirrors loadAsks, except that the header parameter is named ct_header. The follow status
     * comes from the same followStatus key used for asks, while the follow count reads
     * hshfollowCount rather than FOLLOW_COUNT.
     */
    private void loadHashTags(String mListData, TextView ct_header) {
        try {
            JSONArray jsonArray = new JSONArray(mListData);
            ArrayList<HashTagDataModel> mArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject asksObject = jsonArray.getJSONObject(i);
                HashTagDataModel mHashTagDataModel = new HashTagDataModel();
                mHashTagDataModel.setMessageTime(asksObject.getString(MESSAGE_TIME));
                mHashTagDataModel.setMessage(asksObject.getString(MESSAGE));
                mHashTagDataModel.setDisplayName(asksObject.getString(DISPLAY_NAME));
                mHashTagDataModel.setUserLat(asksObject.getString(userLat));
                mHashTagDataModel.setUserLng(asksObject.getString(userLng));
                mHashTagDataModel.setMsgLat(asksObject.getString(msgLat));
                mHashTagDataModel.setMsgLng(asksObject.getString(msgLng));
                mHashTagDataModel.setLocTagged(asksObject.getString(locTagged));
                mHashTagDataModel.setLocName(asksObject.getString(locName));
                mHashTagDataModel.setId(asksObject.getString(id));
                mHashTagDataModel.setHshFollowCount(asksObject.getString(hshfollowCount));
                mHashTagDataModel.setHshFollowStatus(asksObject.getString(followStatus));
                mHashTagDataModel.setUserImage(asksObject.getString(USER_IMAGE));
                mArrayList.add(i, mHashTagDataModel);

            }
            ct_header.setText(HTAG);
            ct_header.setBackgroundColor(getResources().getColor(R.color.TagColor));
            if (!mArrayList.isEmpty()) {
                checkVisibility();
                HashTagListAdapter mAsksListAdapter = new HashTagListAdapter(this, mArrayList);
                mListView.setAdapter(mAsksListAdapter);
            } else {
                emptyList(HTAG);
            }


        } catch (JSONException e) {
            Log.e(TAG, "loadHashTags: ", e);
            ct_header.setText(HTAG);
            ct_header.setBackgroundColor(getResources().getColor(R.color.TagColor));
            emptyList(HTAG);

        }
    }

    /**
     * Reads the same ten fields as loadUpdates and colors the header with the plain black resource
     * instead of a feed-specific color.
     */
    private void loadNotifications(String mListData,TextView tv_header) {
        try {
            JSONArray jsonArray = new JSONArray(mListData);
            ArrayList<NotificationsDataModel> mArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject asksObject = jsonArray.getJSONObject(i);
                NotificationsDataModel mNotificationsDataModel = new NotificationsDataModel();
                mNotificationsDataModel.setMessageTime(asksObject.getString(MESSAGE_TIME));
                mNotificationsDataModel.setMessage(asksObject.getString(MESSAGE));
                mNotificationsDataModel.setDisplayName(asksObject.getString(DISPLAY_NAME));
                mNotificationsDataModel.setUserLat(asksObject.getString(userLat));
                mNotificationsDataModel.setUserLng(asksObject.getString(userLng));
                mNotificationsDataModel.setMsgLat(asksObject.getString(msgLat));
                mNotificationsDataModel.setMsgLng(asksObject.getString(msgLng));
                mNotificationsDataModel.setLocTagged(asksObject.getString(locTagged));
                mNotificationsDataModel.setLocName(asksObject.getString(locName));
                mNotificationsDataModel.setUserImage(asksObject.getString(USER_IMAGE));
                mArrayList.add(i, mNotificationsDataModel);

            }
            tv_header.setText(NOTIFICATIONS);
            tv_header.setBackgroundColor(getResources().getColor(R.color.black));
            if (!mArrayList.isEmpty()) {
                checkVisibility();
                NotificationsListAdapter mAsksListAdapter = new NotificationsListAdapter(this, mArrayList);
                mListView.setAdapter(mAsksListAdapter);
            } else {
                emptyList(NOTIFICATIONS);
            }


        } catch (JSONException e) {
            Log.e(TAG, "loadNotifications: ", e);
            tv_header.setText(NOTIFICATIONS);
            tv_header.setBackgroundColor(getResources().getColor(R.color.black));
            emptyList(NOTIFICATIONS);


        }
    }
    /**
     * Shows the no-data text built by Utils.textPlaceHolder from the replace_two_params string
     * resource, passing "No" and the feed label as its two values; only the placeholder view is
     * changed here.
     */
    private void emptyList(String fragType) {
        mTvNoData.setVisibility(View.VISIBLE);
        mTvNoData.setText(Utils.textPlaceHolder(getString(R.string.replace_two_params),new Object[]{"No",fragType}));


    }


}

/*
 * Downloads a JSON snapshot for the watch from the server, flattens its five feed sections into a
 * list of Wearable DataMaps, and hands that list to SendDataLayerThread under the path
 * "/data_path". The work is split across the AsyncTask steps: onPreExecute shows a toast on the UI
 * thread, doInBackground fetches and parses off it, and onPostExecute starts the sender. mJsonData
 * and mDataMapList are written in the background step and read only in onPostExecute, which
 * AsyncTask runs after doInBackground returns. Each way the task ends stops the shared
 * AllVariables.mProgress dialog, in the parse-failure branch or in onPostExecute.
 */
package com.nortetix.android.activities.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.SendDataLayerThread;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWearData extends AsyncTask<Void, Void, Void> {

    /**
     * Passed through unchanged to SendDataLayerThread; this class neither connects nor inspects
     * the client.
     */
    private final GoogleApiClient mGoogleClientApi;
    private final Context mContext;
    private Asset mTempAsset;
    /**
     * Parsed server response. It stays null when the context is null or the request throws, and
     * onPostExecute treats null as a failed sync.
     */
    private JSONObject mJsonData;
    /**
     * Holds one DataMap per feed item. Each map carries a "TYPE" string (ASKS, SAYS, UPDATES,
     * Notifications or #TAGS) naming the section it came from. The field is null after a parse
     * failure.
     */
    private ArrayList<DataMap> mDataMapList;

    public GetWearData(Context context, GoogleApiClient googleClientApi){
        mContext = context;
        mGoogleClientApi = googleClientApi;

    }

    @Override
    protected Void doInBackground(Void... params) {

        try
        {
            if(mContext != null){
                // The endpoint is the R.string.mainurl resource with "/jsonuser/getWatchData.html"
                // appended. Any exception from the parser call is swallowed, which leaves
                // mJsonData null so the parse below returns early.
                mJsonData = AllVariables.jParser.get(mContext.getResources().getString(R.string.mainurl)+"/jsonuser/getWatchData.html",mContext);
            }
        }catch (Exception e){}
        try {
            // The list is created before the null check. When the fetch failed or the context was
            // null, onPostExecute sends nothing and shows an error instead.
            mDataMapList = new ArrayList<>();
            if(mJsonData == null)
                return null;
            // A missing "Asks" array, or any later missing section array, throws to the outer
            // catch and skips every section after it. The list is then dropped and onPostExecute
            // sends nothing.
            JSONArray asks = mJsonData.getJSONArray("Asks");
            if (asks.length() != 0) {
                for (int i = 0; i < asks.length(); i++) {
                    DataMap dataMap = new DataMap();
                    // A missing field in one ask is caught here. That ask is then skipped and its
                    // partial map is not added.
                    try {
                        // Only asks carry a "Time" entry. It holds the device clock in
                        // milliseconds at parse time, stored as a decimal string.
                        dataMap.putString("Time",System.currentTimeMillis()+"");
                        dataMap.putString("Message",asks.getJSONObject(i).getString("Message"));
                        dataMap.putString("followCount",asks.getJSONObject(i).getString("followCount"));
                        dataMap.putString("id",asks.getJSONObject(i).getString("id"));
                        dataMap.putString("followStatus", asks.getJSONObject(i).getString("followStatus"));
                        dataMap.putString("id",asks.getJSONObject(i).getString("id"));
                        dataMap.putString(JsonKeys.DISPLAY_NAME, asks.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                        dataMap.putString(JsonKeys.MESSAGE_TIME, asks.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME));
                        dataMap.putString("uImage", asks.getJSONObject(i).getString("uimage"));
                        // The six location fields are copied only when the item contains the
                        // JsonKeys.locIsTagged key. If that key is present but any of the six
                        // fields is missing, getString throws, and only this ask is skipped.
                        if(asks.getJSONObject(i).has(JsonKeys.locIsTagged)){
                            dataMap.putString("userLng", asks.getJSONObject(i).getString("userLng"));
                            dataMap.putString("msgLng", asks.getJSONObject(i).getString("msgLng"));
                            dataMap.putString("locTagged", asks.getJSONObject(i).getString("locTagged"));
                            dataMap.putString("locName", asks.getJSONObject(i).getString("locName"));
                            dataMap.putString("userLat", asks.getJSONObject(i).getString("userLat"));
                            dataMap.putString("msgLat", asks.getJSONObject(i).getString("msgLat"));
                        }
                        // This is set last, so each ask map that reaches the list has its TYPE and
                        // every field above it.
                        dataMap.putString("TYPE", "ASKS");

                    } catch (JSONException e) {
                        continue;
                    }
                    // This appends. The final order is asks, says, announcements, notifications,
                    // then trending tags.
                    mDataMapList.add(mDataMapList.size(),dataMap);
                }
            }

            JSONArray says = mJsonData.getJSONArray("Says");
            if (says.length() != 0) {
                for (int i = 0; i < says.length(); i++) {
                    DataMap dataMap = new DataMap();
                    try {
                        // Reading "uimage" for the log line also throws when the field is missing.
                        // A say without "uimage" is therefore skipped before any field is copied.
                        Log.i("uImage", says.getJSONObject(i).getString("uimage"));
                        dataMap.putString("Message",says.getJSONObject(i).getString("Message"));
                        dataMap.putString(JsonKeys.MESSAGE_TIME, says.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME));
                        dataMap.putString(JsonKeys.DISPLAY_NAME, says.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                        // Says carry "voteUp" and "UserLikeStatus" where asks carry "followCount"
                        // and "followStatus". A reader of the list has to pick its keys by the
                        // TYPE value.
                        dataMap.putString("voteUp", says.getJSONObject(i).getString("voteUp"));
                        dataMap.putString("id",says.getJSONObject(i).getString("id"));
                        dataMap.putString("UserLikeStatus",says.getJSONObject(i).getString("UserLikeStatus"));
                        dataMap.putString("uImage",says.getJSONObject(i).getString("uimage"));
                        if(says.getJSONObject(i).has(JsonKeys.locIsTagged)){
                            dataMap.putString("userLng", says.getJSONObject(i).getString("userLng"));
                            dataMap.putString("msgLng", says.getJSONObject(i).getString("msgLng"));
                            dataMap.putString("locTagged", says.getJSONObject(i).getString("locTagged"));
                            dataMap.putString("locName", says.getJSONObject(i).getString("locName"));
                            dataMap.putString("userLat", says.getJSONObject(i).getString("userLat"));
                            dataMap.putString("msgLat", says.getJSONObject(i).getString("msgLat"));
                        }
                        dataMap.putString("TYPE", "SAYS");

                    } catch (JSONException e) {
                        continue;
                    }
                    mDataMapList.add(mDataMapList.size(),dataMap);
                }
            }

            // Announcements read the lower-case "message" field, unlike "Message" in asks, says
            // and notifications. The output key is "Message" in every section.
            JSONArray announcements = mJsonData.getJSONArray("announcementList");
            if (announcements.length() != 0) {
                for (int i = 0; i < announcements.length(); i++) {

                    DataMap dataMap = new DataMap();
                    // Announcement, notification and trending items have no per-item catch, so one
                    // missing field here ends the whole parse. Asks and says instead skip only
                    // that item.
                    dataMap.putString("Message", announcements.getJSONObject(i).getString("message"));
                    dataMap.putString(JsonKeys.MESSAGE_TIME, announcements.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME));
                    dataMap.putString(JsonKeys.DISPLAY_NAME, announcements.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                    dataMap.putString("uImage", announcements.getJSONObject(i).getString("uimage"));
                    if(announcements.getJSONObject(i).has(JsonKeys.locIsTagged)){
                        dataMap.putString("userLng", announcements.getJSONObject(i).getString("userLng"));
                        dataMap.putString("msgLng", announcements.getJSONObject(i).getString("msgLng"));
                        dataMap.putString("locTagged", announcements.getJSONObject(i).getString("locTagged"));
                        dataMap.putString("locName", announcements.getJSONObject(i).getString("locName"));
                        dataMap.putString("userLat", announcements.getJSONObject(i).getString("userLat"));
                        dataMap.putString("msgLat", announcements.getJSONObject(i).getString("msgLat"));
                    }
                    // Announcements are labelled "UPDATES" rather than with their section name.
                    dataMap.putString("TYPE", "UPDATES");
                    mDataMapList.add(mDataMapList.size(),dataMap);
                }
            }

            JSONArray NotificationList = mJsonData.getJSONArray("notificationList");
            if (NotificationList.length() != 0) {
                for (int i = 0; i < NotificationList.length(); i++) {

                    DataMap dataMap = new DataMap();
                    dataMap.putString("Message", NotificationList.getJSONObject(i).getString("Message"));
                    // The raw MESSAGE_TIME is joined straight to "ago in " and the "tenantName"
                    // field, with no space added before "ago". A time of "3h " and a tenant of
                    // "Campus" give "3h ago in Campus". Each notification must have "tenantName",
                    // or the whole parse ends.
                    dataMap.putString(JsonKeys.MESSAGE_TIME, NotificationList.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME)+"ago in "+NotificationList.getJSONObject(i).getString("tenantName"));
                    dataMap.putString(JsonKeys.DISPLAY_NAME, NotificationList.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                    dataMap.putString("uImage", NotificationList.getJSONObject(i).getString("uimage"));
                    if(NotificationList.getJSONObject(i).has(JsonKeys.locIsTagged)){
                        dataMap.putString("userLng", NotificationList.getJSONObject(i).getString("userLng"));
                        dataMap.putString("msgLng", NotificationList.getJSONObject(i).getString("msgLng"));
                        dataMap.putString("locTagged", NotificationList.getJSONObject(i).getString("locTagged"));
                        dataMap.putString("locName", NotificationList.getJSONObject(i).getString("locName"));
                        dataMap.putString("userLat", NotificationList.getJSONObject(i).getString("userLat"));
                        dataMap.putString("msgLat", NotificationList.getJSONObject(i).getString("msgLat"));
                    }
                    dataMap.putString("TYPE", "Notifications");
                    mDataMapList.add(mDataMapList.size(),dataMap);
                }
            }

             // Trending tags take their message from "hshMessage" and store their count under
             // "hshfollow_count" instead of "followCount". They are labelled "#TAGS".
             JSONArray TrendingHash = mJsonData.getJSONArray("trendingHash");
            if(TrendingHash.length() != 0){
                for(int i = 0 ; i < TrendingHash.length() ; i++ ){

                    DataMap dataMap = new DataMap();
                    dataMap.putString("Message",TrendingHash.getJSONObject(i).getString("hshMessage"));
                    dataMap.putString(JsonKeys.MESSAGE_TIME,TrendingHash.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME));
                    dataMap.putString(JsonKeys.DISPLAY_NAME,TrendingHash.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                    dataMap.putString("followStatus",TrendingHash.getJSONObject(i).getString("followStatus"));
                    dataMap.putString("hshfollow_count",TrendingHash.getJSONObject(i).getString("hshfollow_count"));
                    dataMap.putString("id",TrendingHash.getJSONObject(i).getString("id"));
                    dataMap.putString("uImage",TrendingHash.getJSONObject(i).getString("uimage"));
                    if(TrendingHash.getJSONObject(i).has(JsonKeys.locIsTagged)){
                        dataMap.putString("userLng", TrendingHash.getJSONObject(i).getString("userLng"));
                        dataMap.putString("msgLng", TrendingHash.getJSONObject(i).getString("msgLng"));
                        dataMap.putString("locTagged", TrendingHash.getJSONObject(i).getString("locTagged"));
                        dataMap.putString("locName", TrendingHash.getJSONObject(i).getString("locName"));
                        dataMap.putString("userLat", TrendingHash.getJSONObject(i).getString("userLat"));
                        dataMap.putString("msgLat", TrendingHash.getJSONObject(i).getString("msgLat"));
                    }
                    dataMap.putString("TYPE", "#TAGS");
                    mDataMapList.add(mDataMapList.size(),dataMap);
                }
            }


        } catch (Exception e) {
            // A parse failure drops the list and closes the progress dialog here. onPostExecute
            // still runs afterwards but sends nothing.
            mDataMapList = null;
            AllVariables.mProgress.stopProgressDialogue();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Toast.makeText(mContext,"Syncing data to your android wear...",Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onPostExecute(Void avoid) {
        // Sending runs on its own thread, started from the UI thread once parsing is done. The
        // list is sent even when it is empty, but nothing is sent when the fetch or parse failed.
        if (mJsonData == null || mDataMapList == null) {
            Toast.makeText(mContext,"Could not sync data to your android wear",Toast.LENGTH_SHORT).show();
            AllVariables.mProgress.stopProgressDialogue();
            return;
        }
        // Besides the list, the thread receives the path "/data_path" and the client given to the
        // constructor. Whether that client is connected is not checked here.
        SendDataLayerThread sendDataLayerThread = new SendDataLayerThread("/data_path", mDataMapList, mGoogleClientApi);
        sendDataLayerThread.start();

        // This runs right after start(), so the dialog closes without waiting for the other thread
        // to finish sending.
        AllVariables.mProgress.stopProgressDialogue();
    }
}

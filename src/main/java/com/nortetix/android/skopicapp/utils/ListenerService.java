/*
 * Receives Data Layer messages and data changes from the paired phone, turns them into
 * per-category lists of JSON objects, saves them through SessionManager and announces each change
 * with a broadcast on the "com.nortetix.comX" action. A login message wipes preferences and
 * broadcasts extra "0". A logout sets Constants.isLoggedOut, wipes preferences, broadcasts extra
 * "1" true and then calls onDataChanged(null), which only logs. A data change reads a DataMap
 * array under "KEY" from the first event and sorts each map by its TYPE into five lists, recording
 * community logo, mode and session values as it goes. It then writes every list and broadcasts "1"
 * false with a "C_Data" flag.
 */
package com.nortetix.android.skopicapp.utils;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**This service is used to receive the data sent from mobile App.
 */
public class ListenerService extends WearableListenerService {

    /**
     * These lists are fields, so they live as long as this service object and are emptied at
     * the start of each onDataChanged call. The whole list is written to preferences every time.
     */
    private ArrayList<JSONObject> mAsksJsonData =new ArrayList<>();
    private ArrayList<JSONObject> mSaysJsonData =new ArrayList<>();
    private ArrayList<JSONObject> mUpdatesJsonData =new ArrayList<>();
    private ArrayList<JSONObject> mTagsJsonData =new ArrayList<>();
    private ArrayList<JSONObject> mNotifyJsonData =new ArrayList<>();
    private ArrayList<String> mCImageData =new ArrayList<>();
    /**
     * Stored as a whole after each SESSION value is added, so the stored text is this list's
     * toString form; for example, values "a" and "b" are stored as "[a, b]".
     */
    private ArrayList<String> mUSERSESSION=new ArrayList<>();
    private String TAG = "ListenerService";

    /**
     * Order of getting the data
     * 1. Gets the changed data by the mobile
     * 2. Need to clear all the preferences , if no user data is received
     * 3. By Ordering the received data from the buffer.We are storing the data in the ArrayList (Asks,Says,Tags,Updates,Notifications) <ArrayList<JsonData>>
     * 4. Need to pass the above data to SessionManager class and needs to store the data in shared preferences.
     * 5. Sending the updated data to Activity via Broadcast receiver.
     *
     * Note:
     * Make sure each category data is in ArrayList format and it needs to used DataItem interface.So need to use
     *  || DataItemBuffer||DataEventBuffer buffer||.
     */

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Only the login and logout paths are handled; any other path does nothing after the
        // superclass call.
        super.onMessageReceived(messageEvent);
        // Each SessionManager opens the same "NortetixWear" preferences file, so creating a new
        // one per call loses no state.
        SessionManager sessionManager = new SessionManager(this);
        if (messageEvent.getPath().equals("/login_path")) {
            // Clearing before the broadcast means receivers of the login intent find no data left
            // over from an earlier user.
            sessionManager.clearPreferences();
            Intent mySucessfulIntent = new Intent();
            // All three broadcasts share one action: login carries "0" true, logout carries "1"
            // true and a data update carries "1" false, so receivers tell them apart by these
            // extras.
            mySucessfulIntent.putExtra("0", true);
            mySucessfulIntent.setAction("com.nortetix.comX");
            sendBroadcast(mySucessfulIntent);
            Log.i(TAG, "onMessageReceived: login_path " + mySucessfulIntent);
        } else if (messageEvent.getPath().equals("/logout_path")) {
            Log.i(TAG, "onMessageReceived: logout");
            // Set before the broadcast, so a receiver reacting to it already sees the logged-out
            // flag.
            Constants.isLoggedOut=true;
            sessionManager.clearPreferences();
            Intent myLogoutIntent = new Intent();
            myLogoutIntent.putExtra("1", true);
            myLogoutIntent.setAction("com.nortetix.comX");
            sendBroadcast(myLogoutIntent);
            // A null buffer skips the whole body of onDataChanged, so this call stores and
            // broadcasts nothing and only logs.
            onDataChanged(null);

        }
    }
    @Override
    public void onDataChanged(DataEventBuffer buffer) {
        // A null buffer falls straight through to the final log line.
        if(buffer!=null) {
            boolean isCommunityData=false;
            // Any real data change counts as being logged in again, which undoes the flag set on
            // logout.
            Constants.isLoggedOut=false;
            SessionManager sessionManager = new SessionManager(this);
            // Without these clears, the next writes would carry the previous buffer's entries into
            // preferences along with the new ones.
            mAsksJsonData.clear();
            mSaysJsonData.clear();
            mUpdatesJsonData.clear();
            mTagsJsonData.clear();
            mNotifyJsonData.clear();
            mCImageData.clear();
            mUSERSESSION.clear();

            ArrayList<DataMap> dataMaps = null;
            // Only the first event of the buffer is read; the data is expected to arrive as one
            // DataMap array under "KEY".
            if (DataMapItem.fromDataItem(buffer.get(0).getDataItem()).getDataMap().containsKey("KEY")) {
                dataMaps = DataMapItem.fromDataItem(buffer.get(0).getDataItem()).getDataMap().getDataMapArrayList("KEY");
            }
            // A missing "KEY" array means no user data came, so every stored preference, including
            // session and community values, is wiped. The empty lists are still written further
            // down, so each category key then holds "[]".
            if (dataMaps == null) {
                sessionManager.clearPreferences();
            }
            if (dataMaps != null) {
                isCommunityData = false;
                // While the lists start empty, each counter equals its list's size, so add(count,
                // ...) appends in arrival order; for example, the third SAYS map goes to index 2.
                int askscount = 0;
                int sayscount= 0;
                int updatecount = 0;
                int hashTagcount = 0;
                int notificationcount=0;
                for (int i = 0; i < dataMaps.size(); i++) {
                    // Maps that carry only settings may have no TYPE. The checks call
                    // equalsIgnoreCase on the constant, so a null TYPE matches no category instead
                    // of throwing.
                    String messageType = dataMaps.get(i).get("TYPE");
                    DataMap dataMap = dataMaps.get(i);
                    // These checks are separate ifs, not else-ifs, so one map can set the logo,
                    // mode and session and also be added to a category list.
                    if(dataMap.containsKey(Constants.COMMUNITY_LOGO)){
                        Log.i(TAG, "onDataChanged: +Community");
                        HashMap<String, String> postDataParams = new HashMap<>();
                        postDataParams.put(Constants.COMMUNITY_LOGO, dataMap.getString(Constants.COMMUNITY_LOGO));
                        mCImageData.add(dataMap.getString(Constants.COMMUNITY_LOGO));
                        sessionManager.setCommunityUrl(dataMap.getString(Constants.COMMUNITY_LOGO));
                        // The image server URL is read only from a map that also has a logo, so it
                        // is updated only together with the logo.
                        sessionManager.setImageServerURL(dataMap.getString("watchImageServerURL"));
                        Log.i(TAG, "onDataChanged: "+sessionManager.getCommunityUrl());
                        // Sent as the "C_Data" extra; it is true if any map in this buffer carried
                        // a logo or a session value.
                        isCommunityData=true;

                    }
                    if(dataMap.containsKey(Constants.COMMUNITY_MODE)){
                        Log.i(TAG, "onDataChanged: " + dataMap.getBoolean(Constants.COMMUNITY_MODE));
                        sessionManager.setCommunityDisplayMode(dataMap.getBoolean(Constants.COMMUNITY_MODE));
                        // The mode is kept in preferences, which survive a restart, and in the
                        // static flag, which code in the same process reads.
                        Constants.COMMUNITY_MODE_VIEW=dataMap.getBoolean(Constants.COMMUNITY_MODE);
                        Log.i(TAG, "onDataChanged: shared "+sessionManager.getCommunityDisplayMode());
                    }
                    if(dataMap.containsKey(Constants.COMMUNITY_VIEW_TYPE)){
                        Log.i(TAG, "onDataChanged: " + dataMap.getBoolean(Constants.COMMUNITY_VIEW_TYPE));
                        // The view type goes only to the static flag and is never stored, so after
                        // a process restart it is true again until new data sets it.
                        Constants.COMMUNITY_VIEW=dataMap.getBoolean(Constants.COMMUNITY_VIEW_TYPE);
                    }
                    if(dataMap.containsKey(Constants.SESSION)){
                        Log.i(TAG, "onDataChanged: +Session");
                        HashMap<String, String> postDataParams = new HashMap<>();
                        postDataParams.put(Constants.SESSION,dataMap.getString(Constants.SESSION));
                        mUSERSESSION.add(dataMap.getString(Constants.SESSION));
                        // Written inside the loop, so the stored session is rewritten after each
                        // SESSION map with every value gathered so far.
                        sessionManager.setSession(mUSERSESSION);
                        Log.i(TAG, "onDataChanged: session stored");
                        isCommunityData=true;
                    }
                    // Type matching ignores case, so "asks" also lands here, and the hashtag type
                    // must be "#TAGS" including the hash. Each type copies its own set of keys.
                    // Asks and hashtags carry id and followStatus, says carry voteUp,
                    // UserLikeStatus and id, and updates and notifications carry no id.
                    if (Constants.ASKS.equalsIgnoreCase(messageType)) {
                        HashMap<String, String> postDataParams = new HashMap<>();
                        postDataParams.put(Constants.MESSAGE, dataMap.getString(Constants.MESSAGE));
                        postDataParams.put(Constants.FOLLOW_COUNT, dataMap.getString(Constants.FOLLOW_COUNT));
                        postDataParams.put(Constants.id,dataMap.getString(Constants.id));
                        postDataParams.put(Constants.followStatus,dataMap.getString(Constants.followStatus));
                        postDataParams.put(Constants.DISPLAY_NAME, dataMap.getString(Constants.DISPLAY_NAME));
                        postDataParams.put(Constants.MESSAGE_TIME, dataMap.getString(Constants.MESSAGE_TIME));
                        postDataParams.put(Constants.userLat, dataMap.getString(Constants.userLat));
                        postDataParams.put(Constants.userLng,dataMap.getString(Constants.userLng));
                        postDataParams.put(Constants.msgLat,dataMap.getString(Constants.msgLat));
                        postDataParams.put(Constants.msgLng,dataMap.getString(Constants.msgLng));
                        postDataParams.put(Constants.locName,dataMap.getString(Constants.locName));
                        postDataParams.put(Constants.locTagged,dataMap.getString(Constants.locTagged));
                        postDataParams.put(Constants.USER_IMAGE, dataMap.getString(Constants.USER_IMAGE));
                        mAsksJsonData.add(askscount, new JSONObject(postDataParams));
                        askscount++;
                    }
                    if (Constants.SAYS.equalsIgnoreCase(messageType)) {
                        HashMap<String, String> postDataParams = new HashMap<>();
                        postDataParams.put(Constants.MESSAGE, dataMap.getString(Constants.MESSAGE));
                        postDataParams.put(Constants.DISPLAY_NAME, dataMap.getString(Constants.DISPLAY_NAME));
                        postDataParams.put(Constants.NO_LIKES, dataMap.getString(Constants.NO_LIKES));
                        postDataParams.put(Constants.MESSAGE_TIME, dataMap.getString(Constants.MESSAGE_TIME));
                        postDataParams.put(Constants.UserLikeStatus,dataMap.getString(Constants.UserLikeStatus));
                        postDataParams.put(Constants.id,dataMap.getString(Constants.id));
                        postDataParams.put(Constants.userLat, dataMap.getString(Constants.userLat));
                        postDataParams.put(Constants.userLng,dataMap.getString(Constants.userLng));
                        postDataParams.put(Constants.msgLat,dataMap.getString(Constants.msgLat));
                        postDataParams.put(Constants.msgLng,dataMap.getString(Constants.msgLng));
                        postDataParams.put(Constants.locName,dataMap.getString(Constants.locName));
                        postDataParams.put(Constants.locTagged,dataMap.getString(Constants.locTagged));
                        postDataParams.put(Constants.USER_IMAGE, dataMap.getString(Constants.USER_IMAGE));
                        mSaysJsonData.add(sayscount, new JSONObject(postDataParams));
                        sayscount++;
                    }
                    // Updates, hashtags and notifications share the message, name, time, location
                    // and image keys; hashtags also add id, hshfollow_count and followStatus.
                    if (Constants.UPDATES.equalsIgnoreCase(messageType)) {
                        HashMap<String, String> postDataParams = new HashMap<>();
                        postDataParams.put(Constants.MESSAGE, dataMap.getString(Constants.MESSAGE));
                        postDataParams.put(Constants.DISPLAY_NAME, dataMap.getString(Constants.DISPLAY_NAME));
                        postDataParams.put(Constants.MESSAGE_TIME, dataMap.getString(Constants.MESSAGE_TIME));
                        postDataParams.put(Constants.userLat, dataMap.getString(Constants.userLat));
                        postDataParams.put(Constants.userLng,dataMap.getString(Constants.userLng));
                        postDataParams.put(Constants.msgLat,dataMap.getString(Constants.msgLat));
                        postDataParams.put(Constants.msgLng,dataMap.getString(Constants.msgLng));
                        postDataParams.put(Constants.locName,dataMap.getString(Constants.locName));
                        postDataParams.put(Constants.locTagged,dataMap.getString(Constants.locTagged));
                        postDataParams.put(Constants.USER_IMAGE, dataMap.getString(Constants.USER_IMAGE));
                        mUpdatesJsonData.add(updatecount, new JSONObject(postDataParams));
                        updatecount++;
                    }
                    if (Constants.HTAG.equalsIgnoreCase(messageType)) {
                        HashMap<String, String> postDataParams = new HashMap<>();
                        postDataParams.put(Constants.MESSAGE, dataMap.getString(Constants.MESSAGE));
                        postDataParams.put(Constants.DISPLAY_NAME, dataMap.getString(Constants.DISPLAY_NAME));
                        postDataParams.put(Constants.MESSAGE_TIME, dataMap.getString(Constants.MESSAGE_TIME));
                        postDataParams.put(Constants.userLat, dataMap.getString(Constants.userLat));
                        postDataParams.put(Constants.userLng,dataMap.getString(Constants.userLng));
                        postDataParams.put(Constants.msgLat,dataMap.getString(Constants.msgLat));
                        postDataParams.put(Constants.msgLng,dataMap.getString(Constants.msgLng));
                        postDataParams.put(Constants.locName,dataMap.getString(Constants.locName));
                        postDataParams.put(Constants.locTagged,dataMap.getString(Constants.locTagged));
                        postDataParams.put(Constants.id,dataMap.getString(Constants.id));
                        postDataParams.put(Constants.hshfollowCount,dataMap.getString(Constants.hshfollowCount));
                        postDataParams.put(Constants.followStatus,dataMap.getString(Constants.followStatus));
                        postDataParams.put(Constants.USER_IMAGE, dataMap.getString(Constants.USER_IMAGE));
                        mTagsJsonData.add(hashTagcount, new JSONObject(postDataParams));
                        hashTagcount++;
                    }
                    if (Constants.NOTIFICATIONS.equalsIgnoreCase(messageType)) {
                        HashMap<String, String> postDataParams = new HashMap<>();
                        postDataParams.put(Constants.MESSAGE, dataMap.getString(Constants.MESSAGE));
                        postDataParams.put(Constants.DISPLAY_NAME, dataMap.getString(Constants.DISPLAY_NAME));
                        postDataParams.put(Constants.MESSAGE_TIME, dataMap.getString(Constants.MESSAGE_TIME));
                        postDataParams.put(Constants.userLat, dataMap.getString(Constants.userLat));
                        postDataParams.put(Constants.userLng,dataMap.getString(Constants.userLng));
                        postDataParams.put(Constants.msgLat,dataMap.getString(Constants.msgLat));
                        postDataParams.put(Constants.msgLng,dataMap.getString(Constants.msgLng));
                        postDataParams.put(Constants.locName,dataMap.getString(Constants.locName));
                        postDataParams.put(Constants.locTagged,dataMap.getString(Constants.locTagged));
                        postDataParams.put(Constants.USER_IMAGE, dataMap.getString(Constants.USER_IMAGE));

                        mNotifyJsonData.add(notificationcount,new JSONObject(postDataParams));

                        notificationcount++;
                    }
                }
            }

            Log.i("Listenask",""+mAsksJsonData);
            Log.i("Listensay",""+mSaysJsonData);
            Log.i("Listentags",""+mTagsJsonData);
            Log.i("Listenupdate",""+mUpdatesJsonData);
            Log.i("Listennotif",""+mNotifyJsonData);

            //set Data
            sessionManager.setAsksData(mAsksJsonData);
            sessionManager.setSaysData(mSaysJsonData);
            sessionManager.setUpdatesData(mUpdatesJsonData);
            sessionManager.setTagsData(mTagsJsonData);
            sessionManager.setNotifyData(mNotifyJsonData);


            // The buffer is released after its last read, and nothing below touches it.
            buffer.release();

            // The broadcast is sent only after every commit has finished, so receivers reading
            // SessionManager see the new values.
            Intent mySucessfulIntent = new Intent();
            mySucessfulIntent.putExtra("1", false);
            mySucessfulIntent.putExtra("C_Data", isCommunityData);
            mySucessfulIntent.setAction("com.nortetix.comX");
            sendBroadcast(mySucessfulIntent);
        }
        Log.i(TAG, "onDataChanged: " + buffer);
    }
}

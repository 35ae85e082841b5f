/*
 * Stores the watch app's state in the private "NortetixWear" SharedPreferences file: feed lists
 * per category as the toString text of a JSONObject list, Asset lists as Gson JSON, the session
 * list, the community logo URL, the image server URL and the display mode. Every setter commits at
 * once, so the value is written when it returns. Every getter returns null when nothing is stored,
 * except the mode, which defaults to true. Every instance opens the same file, so instances made
 * in ListenerService and elsewhere see each other's writes.
 */
package com.nortetix.android.skopicapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.wearable.Asset;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Class used to store the data in shared preferences
 */
public class SessionManager {

    // Shared Preferences
    private final SharedPreferences pref;
    // Editor for Shared preferences
    private final SharedPreferences.Editor editor;
    private static final String PREF_NAME = "NortetixWear";
    private static final String KEY_COMM_URL = "CommunityURL";


    // Constructor
    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor is kept for the instance's lifetime and reused by every setter, each of which
        // commits right after its put.
        editor = pref.edit();
    }

    /**
     * Returns the argument it was given, not a value read back from storage.
     */
    public Boolean setCommunityDisplayMode(boolean value){
        editor.putBoolean("communityMode", value);
        editor.commit();
        return value;
    }

    public Boolean getCommunityDisplayMode(){
        // Returns true when the key is missing, for example after clearPreferences, which matches
        // the starting value of Constants.COMMUNITY_MODE_VIEW.
        return pref.getBoolean("communityMode",true);
    }

    public String getCommunityUrl(){
        // Key "CLOGO" equals Constants.COMMUNITY_LOGO, the DataMap key that ListenerService reads
        // the logo from.
        return pref.getString("CLOGO",null);
    }
    public void setCommunityUrl(String url){
        // String.valueOf turns a null url into the text "null", which the getter then returns
        // instead of null.
        editor.putString("CLOGO", String.valueOf(url));
        editor.commit();
    }

    public String getImageServerURL(){
        return pref.getString("watchImageServerURL",null);
    }
    public void setImageServerURL(String url){
        editor.putString("watchImageServerURL", url);
        editor.commit();
    }
    public void setSession(ArrayList<String> s){
        // Saved as the list's toString, so ["abc", "xyz"] becomes "[abc, xyz]"; Utils splits this
        // text on ", " to build its cookie.
        editor.putString("SESSION", String.valueOf(s));
        editor.commit();
    }
    public String getSession(){
        return pref.getString("SESSION",null);
    }

    /**
     * Returns the stored asks data.
     */
    public String getAsksData() {
        return pref.getString(Constants.ASKS,null);
    }
    public void setAsksData(ArrayList<JSONObject> s){
        // toString on a list of JSONObjects gives JSON array text, such as [{"Message":"hi"}],
        // which readers can parse back with JSONArray; s must not be null.
        editor.putString(Constants.ASKS, s.toString());
        editor.commit();
    }
    public String getSaysData() {
        return pref.getString(Constants.SAYS,null);
    }

    public void setSaysData(ArrayList<JSONObject> s) {
        editor.putString(Constants.SAYS, s.toString());
        editor.commit();
    }
    public String getAsksUserImage() {
        return pref.getString("AskImage",null);
    }

    public void setAsksUserImage(ArrayList<Asset> s) {
        // Gson writes the Asset list as JSON text, and the matching getter returns that text
        // without parsing it.
        String string = new Gson().toJson(s);
        editor.putString("AskImage", string);
        editor.commit();
    }
    public String getSaysUserImage() {
        return pref.getString("SayImage",null);
    }

    public void setSaysUserImage(ArrayList<Asset> s) {
        String string = new Gson().toJson(s);
        editor.putString("SayImage", string);
        editor.commit();
    }

    public String getUpdatesData() {
        return pref.getString(Constants.UPDATES,null);
    }

    public void setUpdatesData(ArrayList<JSONObject> s) {
        editor.putString(Constants.UPDATES, s.toString());
        editor.commit();
    }
    public String getUpdatesUserImage() {
        return pref.getString("UpdateImage",null);
    }

    public void setUpdatesUserImage(ArrayList<Asset> s) {
        String string = new Gson().toJson(s);
        editor.putString("UpdateImage", string);
        editor.commit();
    }
    public String getTagsData() {
        return pref.getString(Constants.HTAG,null);
    }

    public void setTagsData(ArrayList<JSONObject> s) {
        editor.putString(Constants.HTAG, s.toString());
        editor.commit();
    }
    public String getTagsUserImage() {
        return pref.getString("HashTagImage",null);
    }

    public void setTagsUserImage(ArrayList<Asset> s) {
        String string = new Gson().toJson(s);
        editor.putString("HashTagImage", string);
        editor.commit();
    }
    public String getNotityUserImage() {
        return pref.getString("NotificationImage",null);
    }

    public void setNotityUserImage(ArrayList<Asset> s) {
        String string = new Gson().toJson(s);
        editor.putString("NotificationImage", string);
        editor.commit();
    }
    public String getNotifyData() {
        return pref.getString(Constants.NOTIFICATIONS,null);
    }

    public void setNotifyData(ArrayList<JSONObject> s) {
        editor.putString(Constants.NOTIFICATIONS, s.toString());
        editor.commit();
    }
    /**
     * Removes every key in the "NortetixWear" file, including session, community URL and mode.
     */
    public void clearPreferences(){
        // clear marks every key for removal and commit applies it, which also drops values written
        // through other instances.
        editor.clear();
        editor.commit();
    }
}

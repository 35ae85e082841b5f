/*
 * Persists session state in one private SharedPreferences file: the login flag, credentials,
 * cookie, selected and changed community, server URLs, locations, notification count and sign-in
 * flags. Each instance opens the file in its constructor and keeps one Editor, which every setter
 * reuses and commits synchronously. Getters read straight from the preferences and return null,
 * false or an empty string when a key was never written. checkLogin and logoutUser also start
 * MainActivity or LoginActivity in a new task, and both logout paths clear every stored key.
 */
package com.nortetix.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nortetix.android.skopicapp.LoginActivity;
import com.nortetix.android.skopicapp.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SessionManager {
	// Shared Preferences reference
	private SharedPreferences pref;
	// Editor reference for Shared preferences
	private SharedPreferences.Editor editor;
	// Context
	private Context _context;

	// Sharedpref file name
	private static final String PREF_NAME = "Nortetix";
	private static final String IS_LOGIN = "IsLoggedIn";
	private static final String KEY_SELECTED_COMMUNITY = "tenantName";
	private static final String KEY_CHNAGED_COMMUNITY = "changedCommunityName";
	private static final String KEY_CHNAGED_COMMUNITY_ID = "changedCommunityID";
	/**
	 * Preference keys are case sensitive, so "tenantID" here and "tenantId" in KEY_ID are separate
	 * entries.
	 */
	private static final String KEY_SELECTED_COMMUNITY_ID = "tenantID";
	private static final String KEY_ID = "tenantId";
	private static final String KEY_NAME = "name";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_PROFILE_PIC = "PROFILE_PIC";
	private static final String KEY_FACEBOOK = "FACEBOOK";
	private static final String KEY_GMAIL = "GMAIL";
	private static final String KEY_IMAGE_SERVER = "IMAGE_SERVER_URL";
	private static final String KEY_UPLOAD_IMAGE_SERVER = "UPLOAD_SERVER_URL";
	private static final String KEY_COMMUNITY_IMAGE= "CommunityImage";

	private static final String COMMUNITY_COUNTRIES="CommunityCountries";

	private static final String KEY_TEMPUSERIMAGE="TemparImage";
	private static final String KEY_TEMPUSER="TemparUser";
	private static final String GMAIL_OAUTHCODE="gmail_oauthcode";





	// Constructor
	public SessionManager(Context context) {
		// Every instance opens the same file, so values committed through one instance are visible
		// to the others.
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// This one Editor buffers puts until commit(). commit writes synchronously, and its
		// success result is ignored throughout.
		editor = pref.edit();
	}

	public void changePwd(String password) {
		editor.putString(KEY_PASSWORD, password);
		// commit changes
		editor.commit();
	}

	/**
	 * Routes by the stored login flag: MainActivity when it is true, LoginActivity otherwise.
	 * FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity, and
	 * CLEAR_TOP removes any activities above an existing instance of the target.
	 */
	public void checkLogin() {
		Intent i;

		// Check login status
		if (getLoginStatus()) {
			i = new Intent(_context, MainActivity.class);
		} else {
			i = new Intent(_context, LoginActivity.class);
		}
		// Closing all the Activities from stack
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


		// Add new Flag to start new Activity
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Staring Login Activity
		_context.startActivity(i);
	}

	public void clearNotificationCount() {
		// The count is stored as a string, so the reset value is "0", not a number.
		editor.putString("notificationCount", "0");
		// commit changes
		editor.commit();
	}

	public void createFBlogin(boolean fblogin) {
		editor.putBoolean(KEY_FACEBOOK, fblogin);
		editor.commit();
	}

	public void createGmailLogin(boolean fblogin) {
		editor.putBoolean(KEY_GMAIL, fblogin);
		// commit changes
		editor.commit();
	}

	/**
	 * Token and flag are written in one commit, so they change together.
	 */
	public void createLinkedInSession(String token,boolean LILogin){
		editor.putString("LIToken", token);
		editor.putBoolean("LILogin",LILogin);
		editor.commit();

	}

	/**
	 * Clear session details
	 * */
	public void createLogOut() {
		// On commit, the Editor applies clear() before any put in the same batch, so
		// IS_LOGIN=false is kept while every other key is removed.
		editor.putBoolean(IS_LOGIN, false);
		editor.clear();
		// commit changes
		editor.commit();
	}

	public void createLogin(boolean Login) {
		// Storing login value
		editor.putBoolean(IS_LOGIN, Login);
		// commit changes
		editor.commit();
	}

	/**
	 * Stores only the community name; the community id key is left as it was.
	 */
	public void createLoginSession(String tenantName) {
		editor.putString(KEY_SELECTED_COMMUNITY, tenantName);
		if (editor == null) {
			editor.apply();
		}
		editor.commit();
	}

	public void createLoginSession(String name, String password, boolean Login, String upload) {
		// Storing login value
		editor.putBoolean(IS_LOGIN, Login);
		editor.putString(KEY_NAME, name);
		editor.putString(KEY_PASSWORD, password);
		editor.commit();
	}
	/**
	 * Name and id are committed together, so getSelectedCommunity and getSelectedCommunityId stay
	 * in step.
	 */
	public void createLoginSessionCommunity(String groupName, String groupId) {
		editor.putString(KEY_SELECTED_COMMUNITY, groupName);
		editor.putString(KEY_SELECTED_COMMUNITY_ID, groupId);


		if (editor == null) {
			editor.apply();
		}
		editor.commit();
	}

	public void createLoginSessionCookie(String cookie) {
		// The old cookie is removed and committed through a fresh editor before the new one is put
		// and committed through the shared editor.
		pref.edit().remove("Cookie").commit();
		editor.putString("Cookie", cookie).commit();

	}

	public void createLoginSessionId(String upsId) {
		editor.putString(KEY_ID, upsId);
		// commit changes
		editor.commit();
	}

	public String getChangedCommunity() {
		// Returns null until setChangedCommunity has stored a value.
		return (pref.getString(KEY_CHNAGED_COMMUNITY, null));
	}
	public String getChangedCommunityId() {
		return (pref.getString(KEY_CHNAGED_COMMUNITY_ID, null));
	}

	public String getCommunityImage() {
		return (pref.getString(KEY_COMMUNITY_IMAGE, null));

	}

	public String getCountriesList() {
		return (pref.getString(COMMUNITY_COUNTRIES, null));
	}
	/**
	 * Sign-in flags default to false when they were never written.
	 */
	public Boolean getFBlogin() {
		return pref.getBoolean(KEY_FACEBOOK, false);
	}

	public Boolean getGmailLogin() {
		return pref.getBoolean(KEY_GMAIL, false);
	}

	public String getGmailOauthcode() {
		return pref.getString(GMAIL_OAUTHCODE,null);
	}
	public String getImageServerURL() {
		return pref.getString(KEY_IMAGE_SERVER, null);
	}
	public String getImageuploadURL() {
		return pref.getString(KEY_UPLOAD_IMAGE_SERVER, null);
	}

	public boolean getIsLocationTagged() {
		return pref.getBoolean("isTagged", false);
	}

	public String getLinkedInSession() {
		return (pref.getString("LIToken", null));
	}
	public boolean getLinkedLogin() {
		return pref.getBoolean("LILogin", false);
	}

	// Return if log-in status
	public Boolean getLoginStatus() {
		return pref.getBoolean(IS_LOGIN, false);
	}

	public String getNotificationCount() {
		return (pref.getString("notificationCount", null));
	}

	public String getSelectedCommunity() {
		return (pref.getString(KEY_SELECTED_COMMUNITY, null));
	}
	public String getSelectedCommunityId() {
		return (pref.getString(KEY_SELECTED_COMMUNITY_ID, null));
	}

	public String getSelectedCookie() {
		return (pref.getString("Cookie", null));
	}

	public String getSignature() {
		// Returns the epoch-millisecond string written by setSignature, or null if it was never
		// set.
		return pref.getString("currTime", null);
	}
	public String getTenantId() {
		return (pref.getString(KEY_ID, null));
	}
	/**
	 * Unlike getUserDetails, missing coordinates come back as empty strings, not null, under the
	 * keys "clat" and "clng".
	 */
	public HashMap<String, String> getUserCurrentLotion() {
		HashMap<String, String> user = new HashMap<>();

		user.put("clat", pref.getString("clat", ""));
		user.put("clng", pref.getString("clng", ""));

		return user;

	}
	/**
	 * Returns the name and password keyed by their preference keys; either value is null when it
	 * was not stored.
	 */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<>();

		user.put(KEY_NAME, pref.getString(KEY_NAME, null));
		user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));

		return user;

	}

	public String getUserProfilePic() {
		return (pref.getString(KEY_PROFILE_PIC, null));
	}

	/**
	 * Returns the tagged latitude, longitude and place saved by saveUserTagLoacation, each
	 * defaulting to an empty string.
	 */
	public HashMap<String, String> getUsersTagLocation() {
		HashMap<String, String> user = new HashMap<>();
		user.put("lat", pref.getString("lat", ""));
		user.put("lng", pref.getString("lng", ""));
		user.put("place", pref.getString("place", ""));

		return user;
	}

	/**
	 * Reads the same key as getLoginStatus but returns a primitive boolean.
	 */
	public boolean isLoggedIn() {
		return pref.getBoolean(IS_LOGIN, false);
	}

	// clear all the sharedpref data and navigate to loginActivity for relogin
	public void logoutUser() {

		// Clearing all data from Shared Preferences
		editor.clear();
		// The clear takes effect on this commit and removes every key, including the login flag,
		// server URLs and cookie, before LoginActivity is started with the same flags as
		// checkLogin.
		editor.commit();

		// After logout redirect user to Loing Activity
		Intent i = new Intent(_context, LoginActivity.class);

		// Closing all the Activities
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Add new Flag to start new Activity
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Staring Login Activity
		_context.startActivity(i);
	}

	/**
	 * Stores the current position under "clat" and "clng", separate from the tagged-location keys.
	 */
	public void saveUserCurrentLocation(String lat, String lng) {
		editor.putString("clat", lat);
		editor.putString("clng", lng);
		editor.commit();
	}

	public void saveUserTagLoacation(String lat, String lng, String loacation) {
		editor.putString("lat", lat);
		editor.putString("lng", lng);
		editor.putString("place", loacation);
		editor.commit();
	}

	public void setChangedCommunity(String pickedcommunity) {

		editor.putString(KEY_CHNAGED_COMMUNITY, pickedcommunity);
		editor.commit();
	}
	/**
	 * This no-argument overload only reads: it returns the same stored id as
	 * getChangedCommunityId.
	 */
	public String setChangedCommuniyId() {
		return (pref.getString(KEY_CHNAGED_COMMUNITY_ID, null));
	}

		public void setChangedCommuniyId(String pickedcommunityId) {

		editor.putString(KEY_CHNAGED_COMMUNITY_ID, pickedcommunityId);
		editor.commit();
	}

	public void setCommunityImage(String communityImage) {
		editor.putString(KEY_COMMUNITY_IMAGE,communityImage);
		editor.commit();
	}

	public void setCountriesList(ArrayList<String> countriesList) {
		// Stores the list's toString form, so a list holding "IN" and "US" becomes the single
		// string "[IN, US]". getCountriesList returns that string, and a null list throws here.
		editor.putString(COMMUNITY_COUNTRIES,countriesList.toString());
		editor.commit();
	}

	public void setGmailOauthcode(String gmail_oauthcode) {
		editor.putString(GMAIL_OAUTHCODE,gmail_oauthcode);
		editor.commit();
	}

	public void setImageServerURL(String imageServerURL) {
		editor.putString(KEY_IMAGE_SERVER, imageServerURL);
		editor.commit();
	}

	public void setImageuploadURL(String imageuploadURL) {
		editor.putString(KEY_UPLOAD_IMAGE_SERVER, imageuploadURL);
		editor.commit();
	}

	public void setIsLocationTagged(boolean isTagged) {
		editor.putBoolean("isTagged", isTagged);
		editor.commit();
	}





	public void setNotificationCount(String count) {
		editor.putString("notificationCount", count);
		// commit changes
		editor.commit();
	}

	public void setSignature() {
		// Stores the current time as a decimal string of epoch milliseconds, overwriting any
		// earlier value.
		editor.putString("currTime", String.valueOf(System.currentTimeMillis()));
		// Commit the edits!
		editor.commit();
	}

	public void setUserDetails(HashMap<String, String> user) {
		// Each map key becomes a preference key directly, so keys such as "name" or "password"
		// overwrite the values createLoginSession wrote. All entries land in one commit.
		for (Map.Entry<String, String> entry : user.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		this.editor.commit();
	}

	public void setUserProfilePic(String qnuserpic) {
		// Stored under KEY_PROFILE_PIC and read back by getUserProfilePic.
		editor.putString(KEY_PROFILE_PIC, qnuserpic);
		// commit changes
		editor.commit();
	}

}

/*
 * Holds screen-to-screen state in static fields, so all callers read and write one shared copy of
 * each value. Each value is reached through a static getter and setter pair that stores or returns
 * the reference as given: strings, JSON arrays, lists of string maps and a list position.
 * clearTemps resets most per-item strings and the list position in one call. The country and state
 * arrays, the four list-of-maps fields, the location fields, locIsTagged, the tenant ID and both
 * qualification fields survive it. The selected-qualification pair removes duplicates on both set
 * and get.
 */
package com.nortetix.android.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;

/**
 * All members are static, so no instance is needed, and values persist for as long as the class
 * stays loaded.
 */
public class UsersList {

	private static String userLikeStatus;
	private static String likeCount;
	private static String appType;
	private static String DFname;
	private static String dname;
	/**
	 * Starts as null like every field here without an initializer; clearTemps sets it back to
	 * null.
	 */
	private static String moderator=null;

	/**
	 * @return the moderatorStatus
	 */
	public static String getModeratorStatus() {
		// moderatorStatus is declared further down, which is allowed because this reference sits
		// inside a method body rather than a field initializer.
		return moderatorStatus;
	}

	/**
	 * @param moderatorStatus the moderatorStatus to set
	 */
	public static void setModeratorStatus(String moderatorStatus) {
		UsersList.moderatorStatus = moderatorStatus;
	}

	/**
	 * @return the moderator
	 */
	public static String getModerator() {
		return moderator;
	}

	/**
	 * @param moderator the moderator to set
	 */
	public static void setModerator(String moderator) {
		UsersList.moderator = moderator;
	}

	private static String moderatorStatus;

	/**
	 * Not touched by clearTemps, so a value set for one item stays visible until setLocIsTagged is
	 * called again.
	 */
	private static String locIsTagged;
	/**
	 * @return the selectedCountry
	 */
	public static String getSelectedCountry() {
		return mSelectedCountry;
	}

	/**
	 * @param selectedCountry the selectedCountry to set
	 */
	public static void setSelectedCountry(String selectedCountry) {
		UsersList.mSelectedCountry = selectedCountry;
	}

	/**
	 * @return the selectedState
	 */
	public static String getSelectedState() {
		return mSelectedState;
	}

	/**
	 * @param selectedState the selectedState to set
	 */
	public static void setSelectedState(String selectedState) {
		UsersList.mSelectedState = selectedState;
	}

	/**
	 * @return the jsonCountries
	 */
	public static JSONArray getJsonCountries() {
		// Returns the stored array itself, so changes made through the returned reference are seen
		// by every later caller.
		return mCountries;
	}

	/**
	 * @param countries the countries to set
	 */
	public static void setJsonCountries(JSONArray countries) {
		mCountries = countries;
	}

	/**
	 * @return the jsonStates
	 */
	public static JSONArray getJsonStates() {
		return mStates;
	}

	/**
	 * @param states the states to set
	 */
	public static void setJsonStates(JSONArray states) {
		mStates = states;
	}

	public static String getLocIsTagged() {
		return locIsTagged;
	}
	public static void setLocIsTagged(String locIsTagged) {
		UsersList.locIsTagged = locIsTagged;
	}
	/**
	 * Holds the qualifications JSON array; it is separate from mqualifications, the string list
	 * handled by the selected-qualification methods, and clearTemps resets neither.
	 */
	private static JSONArray mQualifications;
	/**
	 * Starts as an empty list, and setSelectedQualifications throws on null before assigning, so
	 * this field never becomes null.
	 */
	private static ArrayList<String> mqualifications = new ArrayList<String>();
	public static String getFollowCount() {
		return mFollowCount;
	}
	public static void setFollowCount(String mFollowCount) {
		UsersList.mFollowCount = mFollowCount;
	}
	/**
	 * Initialised to an empty string and reset to one by clearTemps, so getFollowCount returns ""
	 * rather than null when nothing was set.
	 */
	private static String mFollowCount="";
	private static String mFrom;
	public static String getId() {
		return Id;
	}
	private static String mKeywordId;
	public static void setId(String id) {
		Id = id;
	}
	private static String muserShortBio;
	public static String getLikeCount() {
		return likeCount;
	}
	public static void setLikeCount(String likeCount1) {
		likeCount = likeCount1;
	}
	public static String getTenantname() {
		return mTenantName;
	}
	private static String mTenantName;	
	public static void setTenantname(String tenantname) {
		UsersList.mTenantName = tenantname;
	}
	private static String  mSelectedCountry;
	public static String getAppType() {
		return appType;
	}
	private static String  mSelectedState;
	public static void setAppType(String appType1) {
		appType = appType1;
	}
	private static JSONArray mCountries;
	public static String getDFname() {
		return DFname;
	}

	public static void setDFname(String dFname) {
		DFname = dFname;
	}
	private static JSONArray mStates;
	public static String getDname() {
		return dname;
	}
	
	public static void setDname(String dname) {
		UsersList.dname = dname;
	}
	private static String mDisplayName="";
	/**
	 * Backs getOpenQuestionsData and setOpenQuestionsData.
	 */
	private static ArrayList<HashMap<String,String>> Data;
	private static String mDisplayImage="";
	private static ArrayList<HashMap<String,String>> muserArrayList;
	private static String Id= "";
	/**
	 * Starts as an empty string, but clearTemps sets it to null, so getFollowStatus can return
	 * either "" or null when no status is set.
	 */
	private static String Followstatus ="";
	public static String getFollowStatus() {
		return Followstatus;
	}

	public static void setFollowStatus(String followstatus) {
		Followstatus = followstatus;
	}

	private static String mMessage="";
	private static String mMessageTime="";
	private static String mParentID="";
	private static String mUserID;
	private static String mSaysCount="";
	private static ArrayList<HashMap<String,String>> mRelatedSAYs;
	private static ArrayList<HashMap<String,String>> mOpenAsksList;
	public static String getDisplayName() {
		return mDisplayName;
	}
	private static String msgLocName;
	public static void setDisplayName(String displayName) {
		UsersList.mDisplayName = displayName;
	}
	private static String msgLat;
	public static ArrayList<HashMap<String,String>> getOpenQuestionsData() {
		return Data;
	}

	public static void setOpenQuestionsData(ArrayList<HashMap<String,String>> data) {
		Data = data;
	}
	private static String msgLang;
	public static String getuserImage() {
		return mDisplayImage;
	}
	private static String usrLang;
	public static void setuserImage(String mdisplayImage) {
		mDisplayImage = mdisplayImage;
	}
	private static String usrLat;
	public static ArrayList<HashMap<String,String>> getuserDetails() {
		return muserArrayList;
	}
	/**
	 * Defaults to 0 and clearTemps puts it back to 0 through setListviewPosition.
	 */
	private static int position;
	public static void setuserDetails(ArrayList<HashMap<String,String>> userArrayList) {
		muserArrayList = userArrayList;
	}
	public static String getMessage() {
		return mMessage;
	}
	public static void setMessage(String message) {
		mMessage = message;
	}
	public static String getMessageTime() {
		return mMessageTime;
	}
	/**
	 * Kept apart from mTenantName; clearTemps nulls mTenantName but leaves this ID in place.
	 */
	private static String tenantID;
	public static void setMessageTime(String messageTime) {
		mMessageTime= messageTime;
	}
	public static String getParentID() {
		return mParentID;
	}
	public static void setParentID(String parentID) {
		mParentID= parentID;
	}
	public static String getUserID() {
		return mUserID;
	}
	public static void setUserID(String userID) {
		mUserID = userID;
	}
	public static String getFrom() {
		return mFrom;
	}
	public static void setFrom(String from) {
		mFrom = from;
	}
	public static String getKeyWordID() {
		return mKeywordId;
	}
	public static String getShortBio() {
		return muserShortBio;
	}
	public static void setShortBio(String shortBio) {
		muserShortBio = shortBio;
	}
	public static JSONArray getQualifications() {
		return mQualifications;
	}
	/**
	 * @param keywordId the keywordId to set
	 */
	public static void setKeyWordID(String keywordId) {
		UsersList.mKeywordId = keywordId;
	}
	public static void setQualifications(JSONArray qualifications) {
		mQualifications = qualifications;
	}
	/**
	 * Removes duplicate entries from the selected qualifications and returns them.
	 */
	public static ArrayList<String> getSelectedQualifications() {
		// Copies the list into a HashSet and refills the stored list from it, which drops
		// duplicates but reorders entries by hash iteration: ["B", "A", "B"] becomes two entries
		// whose order is not guaranteed to stay B then A.
		HashSet<String> hs = new HashSet<String>();
		hs.addAll(mqualifications);
		mqualifications.clear();
		mqualifications.addAll(hs);
		// Returns the stored list itself, so a caller adding to it changes the shared selection;
		// the next call to this method removes any duplicates added that way.
		return mqualifications;
	}

	/**
	 * Removes duplicate entries from the given list and stores it.
	 */
	public static void setSelectedQualifications(ArrayList<String> qualifications) {
		// Rewrites the caller's own list in place before keeping it, so afterwards the caller's
		// list and the stored one are the same object, free of duplicates and in hash-set order; a
		// null argument makes addAll throw NullPointerException before anything is stored.
		HashSet<String> hs = new HashSet<String>();
		hs.addAll(qualifications);
		qualifications.clear();
		qualifications.addAll(hs);
		mqualifications = qualifications;
	}

	/**
	 * @return the userLikeStatus
	 */
	public static String getUserLikeStatus() {
		return userLikeStatus;
	}
	/**
	 * @param userLikeStatus1 the userLikeStatus to set
	 */
	public static void setUserLikeStatus(String userLikeStatus1) {
		UsersList.userLikeStatus = userLikeStatus1;
	}

	/**
	 * Responsible to clear temporary data
	 */
	public static void clearTemps()
	{ 
		// Here the follow status becomes null while most other string fields go back to an empty
		// string, so null checks and empty checks on these fields behave differently after a
		// reset.
		Followstatus = null;
		Id = "";
		mDisplayName = "";
		mDisplayImage = "";
		mMessage = "";
		mFollowCount="";
		mMessageTime = "";
		mParentID = "";
		mUserID = null;
		mSaysCount = "";
		mFrom = null;
		mKeywordId = null;
		mSelectedCountry = null;
		mSelectedState = null;
		muserShortBio = null;
		mTenantName = null;
		appType = null;
		DFname = null;
		dname =  null;
		likeCount=null;
		userLikeStatus=null;
		moderator = null;
		moderatorStatus = null;
		// Runs after mParentID was set to an empty string above, so the parent ID ends as null
		// after a reset.
		setParentID(null);
		setListviewPosition(0);
	}

	/**
	 * @return the latitude
	 */
	public static String getUsrLat() {
		// Latitude is kept as a string with no parsing or range check; clearTemps leaves this and
		// the other location fields in place.
		return usrLat;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public static void setUsrLat(String latitude) {
		UsersList.usrLat = latitude;
	}
	/**
	 * @return the longitude
	 */
	public static String getUsrLang() {
		return usrLang;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public static void setUsrLang(String longitude) {
		UsersList.usrLang = longitude;
	}
	/**
	 * @return the msgLocName
	 */
	public static String getMsgLocName() {
		return msgLocName;
	}
	/**
	 * @param msgLocName the msgLocName to set
	 */
	public static void setMsgLocName(String msgLocName) {
		UsersList.msgLocName = msgLocName;
	}
	/**
	 * @return the msgLat
	 */
	public static String getMsgLat() {
		return msgLat;
	}
	/**
	 * @param msgLat the msgLat to set
	 */
	public static void setMsgLat(String msgLat) {
		UsersList.msgLat = msgLat;
	}
	/**
	 * @return the msgLang
	 */
	public static String getMsgLang() {
		return msgLang;
	}
	/**
	 * @param msgLang the msgLang to set
	 */
	public static void setMsgLang(String msgLang) {
		UsersList.msgLang = msgLang;
	}

	/**
	 * @return the tenantID
	 */
	public static String getTenantId() {
		return tenantID;
	}
	/**
	 * @param tenantID the tenantID to set
	 */
	public static void setTenantId(String tenantID) {
		UsersList.tenantID = tenantID;
	}
	/**
	 * @param saysCount the saysCount to set
	 */
	public static void setSaysCount(String saysCount) {
		// Reset to an empty string, not null, by clearTemps.
		UsersList.mSaysCount = saysCount;
	}
	/**
	 * @return the mSaysCount
	 */
	public static String getSaysCount() {
		return mSaysCount ;
	}
	/**
	 * @param relatedSAYs the relatedSAYs to set
	 */
	public static void setRelatedSAYs(ArrayList<HashMap<String,String>> relatedSAYs) {
		UsersList.mRelatedSAYs = relatedSAYs;
	}
	/**
	 * @return the mRelatedSAYs
	 */
	public static ArrayList<HashMap<String,String>> getRelatedSAYs() {
		// Returns the stored list reference, so edits by one caller are visible to all others
		// until the next setRelatedSAYs.
		return mRelatedSAYs ;
	}
	/**
	 * @param relatedASKs the relatedASKs to set
	 */
	public static void setRelatedASKs(ArrayList<HashMap<String,String>> relatedASKs) {
		// Stores into mOpenAsksList, the field getRelatedASKs returns; it is separate from Data,
		// which backs the open-questions accessors.
		UsersList.mOpenAsksList = relatedASKs;
	}
	/**
	 * @return the related ASKs
	 */
	public static ArrayList<HashMap<String,String>> getRelatedASKs() {
		return mOpenAsksList ;
	}
	/**
	 * @param mposition the position
	 */
	public static void setListviewPosition(int mposition) {
		// Stores the value without any range check, so negative or out-of-range positions are kept
		// as given.
		UsersList.position = mposition;
	}
	/**
	 * @return the position
	 */
	public static int getListviewPosition() {
		return position;
	}

}

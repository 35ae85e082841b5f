/*
 * Keeps community details in static fields, so a value set in one place is visible to every other
 * caller in the process. Every getter returns the stored reference itself, so changes made to a
 * returned list, array or bitmap are seen by all other callers. Values are null or 0 until set,
 * except the three marker lists, which start empty.
 */
package com.nortetix.android.models;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityDataModel {

	private static JSONObject communiteisData;

	private static ArrayList<String> mCommList;

	/**
	 * Read by both getCommunitiesFollowing and getmCommunitiesFollowing, and written by both
	 * setCommunitiesFollowing and setmCommunitiesFollowing, so each pair of methods is
	 * interchangeable.
	 */
	private static JSONArray mCommunitiesFollowing;

	private static JSONArray mCommunitiesBlocked;

	private static String communityName;

	private static String communityDes;

	/**
	 * The address fields are plain strings; nothing here checks or formats what is stored in them.
	 */
	private static String communityAddres;

	private static String communtityCity;

	private static String communtityStates;

	private static String communtityCountries;

	private static String communtityZipCode;

	private static String newsletterFrequency;

	/**
	 * The bitmap stays reachable while this static field holds it; setNewCommImage(null) releases
	 * the reference.
	 */
	private static Bitmap newCommImage;

	/**
	 * Exposed as getTenantDataList and setTenantDataList rather than under its own name.
	 */
	private static ArrayList<HashMap<String, String>> communitiesData;

	/**
	 * The three marker lists start empty, so their getters return a usable list until a setter
	 * replaces it, possibly with null.
	 */
	private static ArrayList<String> markerIdsList = new ArrayList<>();

	private static ArrayList<Marker> mTempMarkerList = new ArrayList<>();

	private static ArrayList<LatLng> mMarkerPoints = new ArrayList<>();

	/**
	 * Both selected positions read 0 before any setter runs.
	 */
	private static int mSelectedstateposition;

	private static int mSelectedCountryPostion;



	public static JSONObject getCommuniteisData() {
		return communiteisData;
	}

	public static JSONArray getCommunitiesFollowing() {
		return mCommunitiesFollowing;
	}

	public static ArrayList<String> getCommunitiesList() {
		return mCommList;
	}

	public static String getCommunityAddres() {
		return communityAddres;
	}

	public static String getCommunityCountries() {
		return communtityCountries;
	}

	public static String getCommunityDes() {
		return communityDes;
	}

	public static String getCommunityName() {
		return communityName;
	}

	public static String getCommunityState() {
		return communtityStates;
	}

	public static String getCommuntityCity() {
		return communtityCity;
	}

	public static String getCommuntityZipCode() {
		return communtityZipCode;
	}

	public static ArrayList<String> getMarkerIdsList() {
		return markerIdsList;
	}

	public static ArrayList<LatLng> getMarkerPoints() {
		return mMarkerPoints;
	}

	public static Bitmap getNewCommImage() {
		return newCommImage;
	}

	public static String getNewsletterFrequency() {
		return newsletterFrequency;
	}
	public static int getSelectedStatePosition() {
		return mSelectedstateposition;
	}

	public static ArrayList<HashMap<String, String>> getTenantDataList() {
		return communitiesData;
	}

	/**
	 * Returns null until setmCommunitiesBlocked is called; it is the only setter for blocked
	 * communities.
	 */
	public static JSONArray getmCommunitiesBlocked() {
		return mCommunitiesBlocked;
	}

	public static JSONArray getmCommunitiesFollowing() {
		return mCommunitiesFollowing;
	}

	public static int getmSelectedCountryPostion() {
		return mSelectedCountryPostion;
	}

	public static ArrayList<Marker> getmTempMarkerList() {
		return mTempMarkerList;
	}

	public static void setCommuniteisData(JSONObject communiteisData) {
		CommunityDataModel.communiteisData = communiteisData;
	}

	public static void setCommunitiesFollowing(
			JSONArray mCommunitiesFollowingobj) {
		mCommunitiesFollowing = mCommunitiesFollowingobj;
	}

	public static void setCommunitiesList(ArrayList<String> mComList) {
		CommunityDataModel.mCommList = mComList;
	}

	public static void setCommunityAddres(String communityAddres) {
		CommunityDataModel.communityAddres = communityAddres;
	}

	public static void setCommunityCountries(String communityCountries) {
		CommunityDataModel.communtityCountries = communityCountries;
	}

	public static void setCommunityDes(String communityDes) {
		CommunityDataModel.communityDes = communityDes;
	}

	public static void setCommunityName(String communityName) {
		CommunityDataModel.communityName = communityName;
	}

	public static void setCommunityState(String communityStates) {
		CommunityDataModel.communtityStates = communityStates;
	}

	public static void setCommuntityCity(String communtityCity) {
		CommunityDataModel.communtityCity = communtityCity;
	}

	public static void setCommuntityZipCode(String communtityZipCode) {
		CommunityDataModel.communtityZipCode = communtityZipCode;
	}

	/**
	 * Replaces the list rather than copying into it, so a list obtained earlier from
	 * getMarkerIdsList no longer reflects the stored one.
	 */
	public static void setMarkerIdsList(ArrayList<String> markerList) {
		CommunityDataModel.markerIdsList = markerList;
	}

	public static void setMarkerPoints(ArrayList<LatLng> mMarkerPoints) {
		CommunityDataModel.mMarkerPoints = mMarkerPoints;
	}

	public static void setNewCommImage(Bitmap newCommImg) {
		CommunityDataModel.newCommImage = newCommImg;
	}

	/**
	 * Pairs with getNewsletterFrequency; both read and write newsletterFrequency.
	 */
	public static void setNewletterFrequency(String newletterFrequency) {
		CommunityDataModel.newsletterFrequency = newletterFrequency;
	}
	public static void setSelectedStatePosition(int mSelectedstateposition) {
		CommunityDataModel.mSelectedstateposition = mSelectedstateposition;
	}

	public static void setTenantDataList(
			ArrayList<HashMap<String, String>> tenantDataList) {
		CommunityDataModel.communitiesData = tenantDataList;
	}

	public static void setmCommunitiesBlocked(JSONArray mCommunitiesBlocked) {
		CommunityDataModel.mCommunitiesBlocked = mCommunitiesBlocked;
	}

	public static void setmCommunitiesFollowing(JSONArray mCommunitiesFollowing) {
		CommunityDataModel.mCommunitiesFollowing = mCommunitiesFollowing;
	}

	public static void setmSelectedCountryPostion(int mSelectedCountryPostion) {
		CommunityDataModel.mSelectedCountryPostion = mSelectedCountryPostion;
	}

	public static void setmTempMarkerList(ArrayList<Marker> mTempMarkerList) {
		CommunityDataModel.mTempMarkerList = mTempMarkerList;
	}

}

/*
 * Keeps values that one screen stores and another reads back, in static fields shared by the whole
 * process: a JSON object, image bytes, an intent, a selected position and a no-communities flag.
 * Nothing is copied or checked, so each getter hands back whatever the last setter stored.
 */
package com.nortetix.android.models;

import android.content.Intent;

import org.json.JSONObject;

public class RequestCommunityDataModel {

	/**
	 * False until set, as Java defaults boolean fields.
	 */
	private static boolean misNoCommunities;

	private static byte[] mBarray;
	private static Intent mImageData;
	private static JSONObject mRequestCommunityJsonObjec;
	/**
	 * Zero until set, which a reader cannot tell apart from a real first position.
	 */
	private static int mSelectedstateposition;

	public static Intent getCommunityImage() {
		return mImageData;
	}

	public static byte[] getInputStreamofBitmap() {
		return mBarray;
	}

	public static JSONObject getJSONdata() {
		return mRequestCommunityJsonObjec;
	}

	public static int getSelectedStatePosition() {
		return mSelectedstateposition;
	}

	public static boolean getisNoCommunities() {
		return misNoCommunities;
	}

	public static void setBarray(byte[] pBarray) {
		mBarray = pBarray;
	}

	public static void setCommunityImage(Intent pImageData) {
		mImageData = pImageData;
	}

	public static void setJSONdata(JSONObject pRequestCommunityJsonObjec) {
		mRequestCommunityJsonObjec = pRequestCommunityJsonObjec;
	}

	public static void setSelectedStatePosition(int pSelectedstateposition) {
		mSelectedstateposition = pSelectedstateposition;
	}

	public static void setisNoCommunities(boolean pisNoCommunities) {
		misNoCommunities = pisNoCommunities;
	}
}

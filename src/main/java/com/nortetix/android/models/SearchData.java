/*
 * Shares search results, as rows of string maps, and two liked ids between screens through static
 * fields that are null until set.
 */
package com.nortetix.android.models;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchData {


	private static ArrayList<HashMap<String, String>> mCompleteData;
	private static String mLikedId;
	private static String mOrgId;

	public static ArrayList<HashMap<String, String>> getCompleteData() {
		return mCompleteData;
	}

	public static String getLikedDataId() {
		return mLikedId;
	}

	/**
	 * Returns the second stored id, which is kept apart from the one returned by getLikedDataId.
	 */
	public static String getLikedDataIdOrginal() {
		return mOrgId;
	}

	public static void setCompleteData(ArrayList<HashMap<String, String>> pCompleteData) {
		mCompleteData = pCompleteData;
	}

	public static void setLikedDataId(String pLikedId) {
		mLikedId = pLikedId;
	}

	public static void setLikedDataIdOrginal(String pOrgId) {
		mOrgId = pOrgId;
	}
}

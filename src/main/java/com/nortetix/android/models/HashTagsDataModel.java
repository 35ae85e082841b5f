/*
 * Shares a list of string maps and an int position between callers through static fields; the list
 * is null and the position 0 until set.
 */
package com.nortetix.android.models;

import java.util.ArrayList;
import java.util.HashMap;

public class HashTagsDataModel {
	private static ArrayList<HashMap<String, String>> mData;

	private static int listPosition;

	public static ArrayList<HashMap<String, String>> getHashtagData() {
		return mData;
	}

	public static int getListPosition() {
		return listPosition;
	}

	public static void setHashtagData(ArrayList<HashMap<String, String>> mData) {
		HashTagsDataModel.mData = mData;
	}

    public static void setListPosition(int listPosition) {
		HashTagsDataModel.listPosition = listPosition;
	}

}

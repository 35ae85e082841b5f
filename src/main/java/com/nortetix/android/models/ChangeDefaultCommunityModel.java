/*
 * Keeps one static list of strings shared across the process; it is null until set, and the getter
 * returns the stored list itself.
 */
package com.nortetix.android.models;

import java.util.ArrayList;

public class ChangeDefaultCommunityModel {
	
	private static ArrayList<String> otherCommunitiesStatusList;

	public static ArrayList<String> getOtherCommunitiesStatusList() {
		return otherCommunitiesStatusList;
	}

	public static void setOtherCommunitiesStatusList(
			ArrayList<String> otherCommunitiesStatusList) {
		ChangeDefaultCommunityModel.otherCommunitiesStatusList = otherCommunitiesStatusList;
	}
	

}

/*
 * Offers one static entry point that accepts a JSONArray and returns nothing.
 */
package com.nortetix.android.models;

import org.json.JSONArray;

public class CommunityCountryListModel {

	public static void setAvailableCountries(JSONArray availableCountries) {
	}

}

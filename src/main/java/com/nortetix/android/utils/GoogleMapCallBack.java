package com.nortetix.android.utils;

import com.nortetix.android.activities.adapter.PlacesAndCommunitySearchAdapter;
import com.nortetix.android.models.PlacesAndCommunityModel;

import org.json.JSONObject;

import java.util.ArrayList;

/** Receives the result of VolleyNetworkCalls.googleMapCall: the list's adapter, the reply and the list. */
public interface GoogleMapCallBack {
    void GoogleMapData(PlacesAndCommunitySearchAdapter adapter, JSONObject response, ArrayList<PlacesAndCommunityModel> list);
}

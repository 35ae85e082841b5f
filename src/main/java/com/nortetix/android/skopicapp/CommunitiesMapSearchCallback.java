/*
 * Handles a geocoding response for a searched place on CommunitiesMap. When the status matches the
 * "ok" string, it takes the first result's coordinates and first type, sets the map centre and a
 * zoom level chosen by that type, redraws through onMapReady and hides the community info window.
 * Any other status shows a "Location not found" alert, a null object is ignored, and every
 * exception is dropped.
 */
package com.nortetix.android.skopicapp;

import android.view.View;

import com.nortetix.android.activities.adapter.PlacesAndCommunitySearchAdapter;
import com.nortetix.android.models.PlacesAndCommunityModel;
import com.nortetix.android.utils.GoogleMapCallBack;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

class CommunitiesMapSearchCallback implements GoogleMapCallBack{
    final CommunitiesMapItemClickListener listener;

    CommunitiesMapSearchCallback(CommunitiesMapItemClickListener listener1) {
        this.listener = listener1;
    }

    @Override
    public void GoogleMapData(PlacesAndCommunitySearchAdapter mPlacesAdapter1, JSONObject object, ArrayList<PlacesAndCommunityModel> placesAndCommunityList) {
        if (object != null) {
            try {
                if (object.getString(JsonKeys.STATUS).equalsIgnoreCase(listener.outer.mActivity.getResources().getString(R.string.ok))) {
                    if (object.getJSONArray("results") != null) {
                        // Only the first result is used; an empty results array throws here and is
                        // swallowed below, leaving the map unchanged.
                        JSONObject placeObject = (JSONObject) object.getJSONArray("results").get(0);
                        // Latitude and longitude are stored before the type is read, so a later
                        // failure can leave the centre changed without a redraw.
                        listener.outer.mSearchedLati = Double.parseDouble(placeObject.getJSONObject("geometry").getJSONObject("location").get("lat").toString());
                        listener.outer.mSearchedLangi = Double.parseDouble(placeObject.getJSONObject("geometry").getJSONObject("location").get("lng").toString());

                        // Zoom level depends on the kind of place found
                        String type = placeObject.getJSONArray("types").get(0).toString();
                        // Example: "locality" gives 8, "park" 14, "premise" or "bus_station" 20,
                        // and an unlisted type such as "route" falls through to 12.
                        if ("country".equalsIgnoreCase(type) || "administrative_area_level_1".equalsIgnoreCase(type)) {
                            listener.outer.mZoomLevel = 6;
                        } else if ("locality".equalsIgnoreCase(type)) {
                            listener.outer.mZoomLevel = 8;
                        } else if ("sublocality_level_1".equalsIgnoreCase(type)) {
                            listener.outer.mZoomLevel = 10;
                        } else if ("sublocality_level_2".equalsIgnoreCase(type)) {
                            listener.outer.mZoomLevel = 11;
                        } else if ("sublocality_level_3".equalsIgnoreCase(type)) {
                            listener.outer.mZoomLevel = 12;
                        } else if ("park".equalsIgnoreCase(type)) {
                            listener.outer.mZoomLevel = 14;
                        } else if ("premise".equalsIgnoreCase(type)) {
                            listener.outer.mZoomLevel = 20;
                        } else if (!"bus_station".equalsIgnoreCase(type)) {
                            listener.outer.mZoomLevel = 12;
                        } else {
                            listener.outer.mZoomLevel = 20;
                        }
                        // Calling onMapReady again applies the new centre and zoom to the map.
                        listener.outer.onMapReady(listener.outer.mMap);
                        listener.outer.mCustomCommuniyInfoWindow.setVisibility(View.GONE);
                    }
                } else {
                    Utils.alertUser(listener.outer.mActivity, "Location not found", null, listener.outer.getResources().getString(R.string.ok));
                }
            } catch (Exception ignored) {

            }
        }
    }
}

/*
 * Handles the JSON reply of a place lookup started from the search list and moves the community
 * map to the place found. When the reply's status equals the app's ok string, the first result's
 * coordinates are written into the activity's search fields, a zoom level is chosen from that
 * result's first type, and onMapReady is called again so the map redraws with those values. Any
 * other status gives the user a "Location not found" alert. All the state it changes lives on the
 * activity reached through the listener.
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

class GoogleMapResultCallback implements GoogleMapCallBack {

    /**
     * Listener that started the lookup; only its activity is used, to read resources and to write
     * the map fields.
     */
    final SearchItemClickListener listener;

    GoogleMapResultCallback(final SearchItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void GoogleMapData(PlacesAndCommunitySearchAdapter adapter, JSONObject object, ArrayList<PlacesAndCommunityModel> mProcessedDatalist) {

        if (object != null) {

            try {
                JSONObject jobj = null;
                // Any exception in this block, such as a reply with no status or an empty results
                // array, goes to the empty catch, and the map is not redrawn.
                if ((object.getString(JsonKeys.STATUS)).equalsIgnoreCase(listener.communityMapActivity.getResources().getString(R.string.ok))) {
                    if ((object.getJSONArray("results")) != null) {
                        jobj = (JSONObject) object.getJSONArray("results").get(0);
                    }

                    if (jobj != null) {

                        // Latitude is stored before longitude is read, so a reply with no lng
                        // value leaves only the latitude changed and skips the redraw.
                        listener.communityMapActivity.mSearchedLati = Double.parseDouble(jobj.getJSONObject("geometry").getJSONObject("location").get("lat").toString());
                        listener.communityMapActivity.mSearchedLangi = Double.parseDouble(jobj.getJSONObject("geometry").getJSONObject("location").get("lng").toString());

                        // Only the first listed type counts: types ["locality", "political"] give
                        // zoom 8, while a first type such as "route" falls to the default of 12.
                        String typeOfPlace = jobj.getJSONArray("types").get(0).toString();

                        // Zoom level depends on how large the found place is
                        if ("country".equalsIgnoreCase(typeOfPlace) || "administrative_area_level_1".equalsIgnoreCase(typeOfPlace)) {

                            listener.communityMapActivity.mZoomLevel = 6;
                        } else if ("locality".equalsIgnoreCase(typeOfPlace)) {
                            listener.communityMapActivity.mZoomLevel = 8;

                        } else if ("sublocality_level_1".equalsIgnoreCase(typeOfPlace)) {
                            listener.communityMapActivity.mZoomLevel = 10;
                        } else if ("sublocality_level_2".equalsIgnoreCase(typeOfPlace)) {
                            listener.communityMapActivity.mZoomLevel = 11;
                        } else if ("sublocality_level_3".equalsIgnoreCase(typeOfPlace)) {

                            listener.communityMapActivity.mZoomLevel = 12;
                        } else if ("park".equalsIgnoreCase(typeOfPlace)) {
                            listener.communityMapActivity.mZoomLevel = 14;
                        } else if ("premise".equalsIgnoreCase(typeOfPlace)) {
                            listener.communityMapActivity.mZoomLevel = 20;

                        } else if ("bus_station".equalsIgnoreCase(typeOfPlace)) {
                            listener.communityMapActivity.mZoomLevel = 20;

                        } else {
                            listener.communityMapActivity.mZoomLevel = 12;
                        }

                        // The redraw reads the coordinates and zoom set above, so those
                        // assignments must come before this call.
                        listener.communityMapActivity.onMapReady(listener.communityMapActivity.mMap);
                        listener.communityMapActivity.mCustomCommuniyInfoWindow.setVisibility(View.GONE);
                    }

                } else {
                    Utils.alertUser(listener.communityMapActivity, "Location not found", null, listener.communityMapActivity.getResources().getString(R.string.ok));
                }
            } catch (Exception e) {

            }

        }

    }
}

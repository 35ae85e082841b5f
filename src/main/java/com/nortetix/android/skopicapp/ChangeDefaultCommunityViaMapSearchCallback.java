/*
 * Receives the reply to the Google place lookup started by
 * ChangeDefaultCommunityViaMapItemListener and moves the map to the first result. It reads that
 * result's location into the screen's searched latitude and longitude and picks a zoom from the
 * result's first type. It then redraws through onMapReady and hides the community info window. A
 * status other than OK shows a Location not found alert, and a null response does nothing.
 */
package com.nortetix.android.skopicapp;

import com.nortetix.android.activities.adapter.PlacesAndCommunitySearchAdapter;
import com.nortetix.android.models.PlacesAndCommunityModel;
import com.nortetix.android.utils.GoogleMapCallBack;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

class ChangeDefaultCommunityViaMapSearchCallback implements GoogleMapCallBack {
    /**
     * The screen is reached through this$1.this$0.
     */
    private final ChangeDefaultCommunityViaMapItemListener this$1;

    ChangeDefaultCommunityViaMapSearchCallback(ChangeDefaultCommunityViaMapItemListener changeDefaultCommunityViaMapItemListener) {
        this.this$1 = changeDefaultCommunityViaMapItemListener;
    }

    @Override // com.nortetix.android.utils.GoogleMapCallBack
    public void GoogleMapData(PlacesAndCommunitySearchAdapter placesAndCommunitySearchAdapter, JSONObject response, ArrayList<PlacesAndCommunityModel> placesList) {
        if (response != null) {
            try {
                // The status is compared, ignoring case, with the app's ok string resource.
                if (response.getString(JsonKeys.STATUS).equalsIgnoreCase(this.this$1.this$0.mActivity.getResources().getString(R.string.ok))) {
                    if (response.getJSONArray("results") != null) {
                        // Only the first result is used; if the results array is empty, get(0)
                        // throws, the empty catch below drops the reply, and the map stays as it
                        // was.
                        JSONObject firstResult = (JSONObject) response.getJSONArray("results").get(0);
                        this.this$1.this$0.mSearchedLati = Double.parseDouble(firstResult.getJSONObject("geometry").getJSONObject("location").get("lat").toString());
                        this.this$1.this$0.mSearchedLangi = Double.parseDouble(firstResult.getJSONObject("geometry").getJSONObject("location").get("lng").toString());
                        // Only the first entry of types decides the zoom, and broader places zoom
                        // out further: a result whose types begin with locality gives 8,
                        // sublocality_level_2 gives 11, and premise or bus_station gives 20.
                        String placeType = firstResult.getJSONArray("types").get(0).toString();
                        if ("country".equalsIgnoreCase(placeType) || "administrative_area_level_1".equalsIgnoreCase(placeType)) {
                            this.this$1.this$0.mZoomLevel = 6;
                        } else if ("locality".equalsIgnoreCase(placeType)) {
                            this.this$1.this$0.mZoomLevel = 8;
                        } else if ("sublocality_level_1".equalsIgnoreCase(placeType)) {
                            this.this$1.this$0.mZoomLevel = 10;
                        } else if ("sublocality_level_2".equalsIgnoreCase(placeType)) {
                            this.this$1.this$0.mZoomLevel = 11;
                        } else if ("sublocality_level_3".equalsIgnoreCase(placeType)) {
                            this.this$1.this$0.mZoomLevel = 12;
                        } else if ("park".equalsIgnoreCase(placeType)) {
                            this.this$1.this$0.mZoomLevel = 14;
                        } else if ("premise".equalsIgnoreCase(placeType)) {
                            this.this$1.this$0.mZoomLevel = 20;
                        } else if ("bus_station".equalsIgnoreCase(placeType)) {
                            this.this$1.this$0.mZoomLevel = 20;
                        } else {
                            // Any type not listed above, such as route, falls back to zoom 12.
                            this.this$1.this$0.mZoomLevel = 12;
                        }
                        this.this$1.this$0.onMapReady(this.this$1.this$0.mMap);
                        // 8 is View.GONE, which hides any community info window left open from an
                        // earlier selection.
                        this.this$1.this$0.mCustomCommuniyInfoWindow.setVisibility(8);
                        return;
                    }
                    return;
                }
                // Reached only when the status does not match the ok string.
                Utils.alertUser(this.this$1.this$0.mActivity, "Location not found", null, this.this$1.this$0.getResources().getString(R.string.ok));
            } catch (Exception e) {
            }
        }
    }
}

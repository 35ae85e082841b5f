/*
 * Handles taps on the CommunitiesMap search suggestions, reading the shared static
 * CommunitiesMap.mProcessedDatalist by position. A "Community" entry centres the map on its marker
 * at zoom 12 and opens its description. Any other entry, except the "OverLimit" place name, is
 * geocoded through googleMapCall, and CommunitiesMapSearchCallback then moves the map.
 */
package com.nortetix.android.skopicapp;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.maps.model.LatLng;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;

class CommunitiesMapItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final CommunitiesMap outer;

    CommunitiesMapItemClickListener(CommunitiesMap map) {
        this.outer = map;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored when the list is empty; position must index the same static list the
        // adapter displays.
        if (CommunitiesMap.mProcessedDatalist.size() != 0) {
            outer.mAutoCompleteTexview.setText(null);
            Utils.hideKeyBoard(outer.mActivity);
            if ("Community".equalsIgnoreCase(CommunitiesMap.mProcessedDatalist.get(position).getType())) {
                LatLng latLng = CommunitiesMap.mProcessedDatalist.get(position).getMarkerPoints().getPosition();
                outer.mSearchedLati = latLng.latitude;
                outer.mSearchedLangi = latLng.longitude;
                outer.mZoomLevel = 12;
                // onMapReady runs again so the map redraws with the new centre and zoom before the
                // description opens.
                outer.onMapReady(outer.mMap);
                outer.showCommunityDescription(outer.getMarkerPositionOnMap(CommunitiesMap.mProcessedDatalist.get(position).getMarkerPoints()), CommunitiesMap.mProcessedDatalist.get(position).getMarkerPoints());
            } else if (!"OverLimit".equalsIgnoreCase(CommunitiesMap.mProcessedDatalist.get(position).getPlaceName())) {
                // The suggestion flag is cleared before the place name is geocoded.
                outer.isSearchSuggestion = false;
                AllVariables.volleynetworkCall.googleMapCall(outer.mActivity, CommunitiesMap.mProcessedDatalist.get(position).getPlaceName(), null, null, null, null, null, 0.0, 0.0, null, false, false, new CommunitiesMapSearchCallback(this));
            }
        }
    }
}

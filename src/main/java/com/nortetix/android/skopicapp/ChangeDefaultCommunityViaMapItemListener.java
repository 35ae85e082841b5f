/*
 * Handles a tap on a search suggestion in the screen for changing the default community on a map.
 * A suggestion of type Community centres the map on its marker at zoom 12 and opens that
 * community's description. Any other suggestion, unless its place name is OverLimit, is sent to a
 * Google place lookup, and ChangeDefaultCommunityViaMapSearchCallback handles the reply. Both
 * paths write the searched latitude, longitude and zoom into the owning screen and then call its
 * onMapReady to redraw.
 */
package com.nortetix.android.skopicapp;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.maps.model.LatLng;
import com.nortetix.android.models.PlacesAndCommunityModel;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;

class ChangeDefaultCommunityViaMapItemListener implements AdapterView.OnItemClickListener {
    /**
     * The owning screen; its fields are written directly so that its onMapReady picks up the new
     * centre and zoom.
     */
    final ChangeDefaultCommunityViaMap this$0;

    ChangeDefaultCommunityViaMapItemListener(ChangeDefaultCommunityViaMap changeDefaultCommunityViaMap) {
        this.this$0 = changeDefaultCommunityViaMap;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // mProcessedDatalist is a static list on the screen, and position indexes into it, so it
        // must still match the adapter's rows when the tap arrives.
        if (ChangeDefaultCommunityViaMap.mProcessedDatalist.size() != 0) {
            this.this$0.mAutoCompleteTexview.setText((CharSequence) null);
            Utils.hideKeyBoard(this.this$0.mActivity);
            if ("Community".equalsIgnoreCase(ChangeDefaultCommunityViaMap.mProcessedDatalist.get(position).getType())) {
                LatLng markerPosition = ChangeDefaultCommunityViaMap.mProcessedDatalist.get(position).getMarkerPoints().getPosition();
                this.this$0.mSearchedLati = markerPosition.latitude;
                this.this$0.mSearchedLangi = markerPosition.longitude;
                // Communities always get zoom 12, the same value the lookup callback uses for
                // place types it does not recognise.
                this.this$0.mZoomLevel = 12;
                this.this$0.onMapReady(this.this$0.mMap);
                this.this$0.showCommunityDescription(this.this$0.getMarkerPositionOnMap(ChangeDefaultCommunityViaMap.mProcessedDatalist.get(position).getMarkerPoints()), ChangeDefaultCommunityViaMap.mProcessedDatalist.get(position).getMarkerPoints());
            } else if (!"OverLimit".equalsIgnoreCase(ChangeDefaultCommunityViaMap.mProcessedDatalist.get(position).getPlaceName())) {
                this.this$0.isSearchSuggestion = false;
                // Only the place name is sent; the coordinates go as 0.0 and the rest as null or
                // false, and the reply arrives in a callback that holds this listener to reach the
                // screen.
                AllVariables.volleynetworkCall.googleMapCall(this.this$0.mActivity, ChangeDefaultCommunityViaMap.mProcessedDatalist.get(position).getPlaceName(), null, null, null, null, null, 0.0d, 0.0d, null, false, false, new ChangeDefaultCommunityViaMapSearchCallback(this));
            }
        }
    }
}

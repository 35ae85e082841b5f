/*
 * Reacts to a tap on a search suggestion by moving the community map. A community row centres the
 * map on its marker at zoom 12 and opens its description. Any other row, except one carrying the
 * "OverLimit" placeholder name, is looked up by place name, and GoogleMapResultCallback handles
 * the reply.
 */
package com.nortetix.android.skopicapp;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.maps.model.LatLng;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;

class SearchItemClickListener implements AdapterView.OnItemClickListener {

    final CommunityMapActivity communityMapActivity;

    SearchItemClickListener(final CommunityMapActivity communityMapActivity) {
        this.communityMapActivity = communityMapActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1,

                            int pos, long id) {
        Utils.hideKeyBoard(communityMapActivity);
        // pos indexes the shared static list behind the suggestions; when that list is empty the
        // tap only hides the keyboard.
        if (CommunityMapActivity.mProcessedDatalist.size() != 0) {
            communityMapActivity.mAutoCompleteTexview.setText(null);
            if ("Community".equalsIgnoreCase(CommunityMapActivity.mProcessedDatalist.get(pos).getType())) {
                LatLng newLatlong = CommunityMapActivity.mProcessedDatalist.get(pos).getMarkerPoints().getPosition();

                communityMapActivity.mSearchedLati = newLatlong.latitude;
                communityMapActivity.mSearchedLangi = newLatlong.longitude;
                communityMapActivity.mZoomLevel = 12;
                communityMapActivity.onMapReady(communityMapActivity.mMap);
                // The description is placed at the marker's screen position, which is computed
                // after the map has been redrawn.
                communityMapActivity.showCommunityDescription(communityMapActivity.getMarkerPositionOnMap(CommunityMapActivity.mProcessedDatalist.get(pos).getMarkerPoints()), CommunityMapActivity.mProcessedDatalist.get(pos).getMarkerPoints());

            } else if (!"OverLimit".equalsIgnoreCase(CommunityMapActivity.mProcessedDatalist.get(pos).getPlaceName())) {
                // Only the place name is passed; the coordinates go as 0.0 and the other options
                // as null or false.
                AllVariables.volleynetworkCall.googleMapCall(communityMapActivity, CommunityMapActivity.mProcessedDatalist.get(pos).getPlaceName(), null, null, null, null, null, 0.0, 0.0, null, false, false, new GoogleMapResultCallback(this));
            }
        }
    }
}

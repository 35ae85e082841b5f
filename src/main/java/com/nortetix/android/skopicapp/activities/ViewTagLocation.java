/*
 * Shows a single tagged location on a map. Once the WatchViewStub inflates, it asks the
 * SupportMapFragment for its map asynchronously and wires a back button that finishes the
 * activity. When the map is ready, it reads latitude, longitude and a place name from the
 * launching intent's extras, drops a titled marker there and centres the camera on it.
 */
package com.nortetix.android.skopicapp.activities;

import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.utils.Constants;

public class ViewTagLocation extends FragmentActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_taglocation);
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_tagview_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                ImageView imgBack = findViewById(R.id.img_back);
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map_view);
                // onMapReady is called on the main thread once the map is ready, which is where
                // the marker is placed.
                mapFragment.getMapAsync(ViewTagLocation.this);
                imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            // The extras must hold msgLat and msgLng as numeric strings; for example, "40.4"
            // parses to 40.4. A missing value throws NullPointerException and a non-numeric one
            // throws NumberFormatException.
            LatLng latLng = new LatLng(Double.parseDouble(getIntent().getExtras().getString(Constants.msgLat)),
                    Double.parseDouble(getIntent().getExtras().getString(Constants.msgLng)));
            googleMap.addMarker(new MarkerOptions().position(latLng)
                    .title(getIntent().getExtras().getString(Constants.locName)));
            // newLatLng only centres the camera and keeps the map's current zoom level.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }

    }
}

/*
 * Shows one tagged location as a titled marker on a map, with a slide-out panel for switching
 * between standard, satellite and hybrid map types. onCreateView inflates the layout and calls
 * init, which requests the map asynchronously and wires the back and panel controls. onMapReady
 * later stores the map in mMap, places the marker from the fragment arguments and centres the
 * camera on it. Until then, map-type taps only restyle their labels, because every map call checks
 * mMap for null.
 */
package com.nortetix.android.skopicapp;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;

public class ViewTagedLocation extends Fragment implements OnMapReadyCallback {
    private ImageView im_DrawerMaptype;
    private LinearLayout mMapTypesLayout;
    private TextView mTvHybrid,mTvNormal,mTvSatellite;
    /**
     * Set to true in mapTypes; the first opening of the panel swaps the icon before starting its
     * animation, while later openings animate first and then swap.
     */
    private boolean isFirstClickOnMapDrawer;
    private View view;
    /**
     * Null until onMapReady runs, so every listener that changes the map type checks it first.
     */
    private GoogleMap mMap;

    public ViewTagedLocation() {

    }

    /**
     * Does nothing once detached from its activity; otherwise it hides the keyboard, then pops
     * this entry off the back stack at once.
     */
    private void goBack() {
        if (getActivity()!=null) {
            Utils.hideKeyBoard(getActivity());
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }

    }
    private void init() {
        // The map fragment is nested in this fragment's layout, so it is found through the child
        // manager; getMapAsync calls back onMapReady once the map is usable.
        SupportMapFragment mapFragment = (SupportMapFragment)getChildFragmentManager()
                .findFragmentById(R.id.map_view);
        mapFragment.getMapAsync(this);
        // The status bar colour is only set on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            Utils.setMaterialColor(getActivity(),R.color.black);
        }
        // Both the back row and the separate back view go through goBack, so either tap leaves the
        // screen the same way.
        LinearLayout mGoBack=view.findViewById(R.id.im_id_Backfromcontactus);
        View mBackView=view.findViewById(R.id.im_id_BackView);
        mapTypes();
        mGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }
    /**
     * The panel starts hidden with Standard shown black and bold, matching the map's default
     * normal type before any choice is made.
     */
    private void mapTypes() {
        im_DrawerMaptype = view.findViewById(R.id.id_im_mapTypeDrawer);
        mMapTypesLayout = view.findViewById(R.id.id_layout_MapTypes);
        mTvHybrid = view.findViewById(R.id.id_tv_hybrid);
        mTvNormal = view.findViewById(R.id.id_tv_Standard);
        mTvSatellite = view.findViewById(R.id.id_tv_Satellite);
        mMapTypesLayout.setVisibility(View.GONE);
        mTvNormal.setTextColor(Color.BLACK);
        mTvNormal.setTypeface(null, Typeface.BOLD);
        // Each of the three labels follows the same rule: the tapped one turns black and bold, the
        // other two gray and normal, and the map type changes only if the map is ready.
        mTvHybrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvHybrid.setTextColor(Color.BLACK);
                mTvNormal.setTextColor(Color.GRAY);
                mTvSatellite.setTextColor(Color.GRAY);
                mTvHybrid.setTypeface(null, Typeface.BOLD);
                mTvSatellite.setTypeface(null,Typeface.NORMAL);
                mTvNormal.setTypeface(null,Typeface.NORMAL);
                if (mMap!=null){
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        });
        mTvSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvHybrid.setTextColor(Color.GRAY);
                mTvSatellite.setTextColor(Color.BLACK);
                mTvNormal.setTextColor(Color.GRAY);
                mTvSatellite.setTypeface(null, Typeface.BOLD);
                mTvHybrid.setTypeface(null,Typeface.NORMAL);
                mTvNormal.setTypeface(null,Typeface.NORMAL);
                if (mMap!=null){
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
            }
        });
        mTvNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvHybrid.setTextColor(Color.GRAY);
                mTvSatellite.setTextColor(Color.GRAY);
                mTvNormal.setTextColor(Color.BLACK);
                mTvNormal.setTypeface(null, Typeface.BOLD);
                mTvHybrid.setTypeface(null,Typeface.NORMAL);
                mTvSatellite.setTypeface(null,Typeface.NORMAL);
                if (mMap!=null){
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });
        isFirstClickOnMapDrawer = true;
        im_DrawerMaptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // A visible panel is closed: both views slide out, and the panel is set GONE 500
                // ms later so the slide can play before it disappears.
                if(mMapTypesLayout.getVisibility()== View.VISIBLE){
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_left));
                    im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_left));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMapTypesLayout.setVisibility(View.GONE);
                        }
                    }, 500);
                    im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_expand_holo));
                }else {
                    if(isFirstClickOnMapDrawer){
                        isFirstClickOnMapDrawer = false;
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_collapse_to_left_holo));
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_show_right));
                    }else{
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_show_right));
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_collapse_to_left_holo));
                    }
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_show_right));
                    mMapTypesLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tagged_location_view, container, false);
        init();
        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        if (googleMap!=null) {
            mMap=googleMap;
            // Tapping anywhere on the map closes an open type panel with the same animation, delay
            // and icon change as the drawer button; a closed panel is left alone.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if(mMapTypesLayout.getVisibility()== View.VISIBLE){
                        mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_left));
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_left));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMapTypesLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_expand_holo));
                    }
                }
            });
            MarkerOptions markerOptions = new MarkerOptions();

            // Logs longitude, latitude and name joined with no separators between them.
            Log.i("tgs", "onMapReady: "+Double.parseDouble(getArguments().getString(JsonKeys.msgLng))+ Double.parseDouble(getArguments().getString(JsonKeys.msgLat))+getArguments().getString(JsonKeys.locName));

            // The arguments must hold msgLat and msgLng as numeric strings; Double.parseDouble
            // throws on a missing or non-numeric value, and the marker takes locName as its title.
            markerOptions.position(new LatLng(Double.parseDouble(getArguments().getString(JsonKeys.msgLat)),Double.parseDouble(getArguments().getString(JsonKeys.msgLng)))).title(getArguments().getString(JsonKeys.locName));
            Marker marker=mMap.addMarker(markerOptions);
            // Centres on the same point at zoom level 16, without animating the camera.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(Double.parseDouble(getArguments().getString(JsonKeys.msgLat)),Double.parseDouble(getArguments().getString(JsonKeys.msgLng))), 16));
            // Opens the marker's info window right away, so the title shows without a tap.
            marker.showInfoWindow();
        }

    }
}

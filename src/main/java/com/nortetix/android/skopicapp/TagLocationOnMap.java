/*
 * Lets the user pick a point on a Google map and save it, with its address, as a tagged location
 * in the session. onCreateView builds the map, a map-type drawer, a place search box and the Back
 * and Submit controls, and onMapReady later checks location permission and either restores a saved
 * tag or checks the device location settings. A map tap, the my-location button or a chosen search
 * result sets the picked point in pLat, pLang and pPlace, through a reverse geocode or through
 * moveToMap. The submit label doubles as a mode: "Submit" saves the picked point, "Remove" clears
 * the saved tag, and both leave the screen. Most map work needs mMap, which is only set once
 * onMapReady has run.
 */
package com.nortetix.android.skopicapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.nortetix.android.activities.adapter.PlacesAndCommunitySearchAdapter;
import com.nortetix.android.models.PlacesAndCommunityModel;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.GoogleMapCallBack;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TagLocationOnMap extends Fragment implements OnMapReadyCallback,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener{
    private View mView;
    private GoogleMap mMap;
    /**
     * pLat and pLang hold the picked point, and cLat and cLang the device's last known position.
     * 0.0 means not yet set, so a point whose latitude or longitude is exactly 0.0 also counts as
     * unset.
     */
    private double pLat = 0.0,pLang= 0.0,cLat = 0.0,cLang = 0.0;
    /**
     * Address of the picked point. It stays null until a reverse geocode, a search choice or a
     * restored tag sets it, and Submit refuses to save while it is null.
     */
    private String pPlace;
    private ImageView im_DrawerMapType;
    private LinearLayout mLinerTagLocation,mMapTypesLayout;
    private TextView mTvNormal, mTvHybrid, mTvSatellite;
    /**
     * Lets the first opening of the map-type drawer set the icon before its animation; later
     * openings set it after.
     */
    private boolean isFirstClickOnMapDrawer;
    /**
     * Its text is read back in the click handler to choose between saving and removing the tag.
     */
    private TextView submit;
    /**
     * Suggestions last shown in the search box; the item click handler indexes into it by the
     * clicked position.
     */
    private static ArrayList<PlacesAndCommunityModel> mProcessedDataList;
    private SessionManager session;
    private AutoCompleteTextView mAutoCompleteTextView;
    private PlacesAndCommunitySearchAdapter mAdapter;
    /**
     * Handed to the suggestion call on every keystroke.
     */
    private ArrayList<PlacesAndCommunityModel> mModelList;
    private static String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int PERMISSION_REQUEST_ACCESS_LOCATION = 1;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the location settings dialog, matched in onActivityResult.
     */
    private final int REQUEST_CHECK_SETTINGS = 555;
    /**
     * Set once location settings are known to be on; the my-location button then reads the
     * position instead of asking for settings again.
     */
    private boolean isLocationEnabled=false;
    /**
     * Checks the device location settings, not runtime permission. It does nothing unless the API
     * client has connected (connect runs in onStart), so a call made too early is dropped without
     * notice.
     */
    private void askForLocationPermission(){
        if(mGoogleApiClient.isConnected()) {
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Interval 30 s, fastest 5 s. The request only feeds the settings check here; no
            // updates are subscribed.
            mLocationRequest.setInterval(30 * 1000);
            mLocationRequest.setFastestInterval(5 * 1000);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true); //this is the key ingredient
            Task<LocationSettingsResponse> task =
                    LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build());
            task.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    isLocationEnabled = true;
                    AllVariables.mProgress.startProgressDialogue(getActivity(), "", true);
                    // Waits 3000 ms behind a progress dialog before reading the position. It
                    // passes false, so the camera moves but no point is picked or geocoded.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getUserCurrentLocation(false);
                            AllVariables.mProgress.stopProgressDialogue();
                        }
                    }, 3000);
                }
            });
            task.addOnFailureListener(getActivity(), new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    if (e instanceof ResolvableApiException) {
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            // Started from the fragment, so the dialog's result comes back to this
                            // fragment's onActivityResult with REQUEST_CHECK_SETTINGS. If sending
                            // fails, nothing is shown and isLocationEnabled stays false.
                            startIntentSenderForResult(resolvable.getResolution().getIntentSender(), REQUEST_CHECK_SETTINGS, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException sendEx) {
                            // Ignore the error.
                        }
                    }
                }
            });
        }
    }

    /**
     * Reverse geocodes a point through the Geocoding web service. On a response it takes the first
     * result's formatted_address into pPlace, clears the map, drops one marker titled with that
     * address and animates the camera there. If the JSON cannot be parsed or holds no result, the
     * exception is swallowed and pPlace keeps its value, which is null after a map tap.
     */
    private void getPlaceNameFromGoogle(final double lat, final double lang, final GoogleMap  map){
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+lat+","+lang+"&sensor=true&key="+getString(R.string.google_map_apiKey);

        // Request a string response from the provided URL.
        Request<?> stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String  result) {
                        if (result != null) {
                            Log.i("result",result);
                            try {
                                JSONObject json = new JSONObject(result);
                                MarkerOptions options = new MarkerOptions();
                                if(options.position(new LatLng(lat,lang)) != null){
                                    options.position(new LatLng(lat,lang));
                                    // The map is cleared before the address is read, so the old
                                    // marker is gone even when no address comes back.
                                    map.clear();
                                    try {
                                        if( json.getJSONArray("results").getJSONObject(0).getString("formatted_address")!=null && json.getJSONArray("results").length()!=0) {
                                            pPlace = json.getJSONArray("results").getJSONObject(0).getString("formatted_address");
                                            options.title(json.getJSONArray("results").getJSONObject(0).getString("formatted_address"));
                                            map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lang)));
                                            map.addMarker(options);
                                        }
                                    } catch (IndexOutOfBoundsException e){
                                    }
                                }

                            } catch (JSONException e) {
                                 }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error no marker is drawn. The shared loaded flag is set and any
                // progress dialog is closed.
                AllVariables.isDataLoaded = true;
                AllVariables.mProgress.stopProgressDialogue();
            }
        }).setShouldCache(false).setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));

// Add the request to the RequestQueue.
        VolleySingleton.getInstance().addToRequestQueue(stringRequest);
    }
    /**
     * Wires the drawer of three map-type labels. The selected label is black and bold and the
     * other two gray and normal; the drawer starts hidden with Standard selected. A label click
     * changes the map type only once mMap is set.
     */
    private void mapTypes() {
        im_DrawerMapType = (ImageView)mView.findViewById(R.id.id_im_mapTypeDrawer);
        mMapTypesLayout = (LinearLayout)mView.findViewById(R.id.id_layout_MapTypes);
        mTvHybrid = (TextView)mView.findViewById(R.id.id_tv_hybrid);
        mTvNormal = (TextView)mView.findViewById(R.id.id_tv_Standard);
        mTvSatellite = (TextView)mView.findViewById(R.id.id_tv_Satellite);
        mMapTypesLayout.setVisibility(View.GONE);
        //First Time
        mTvNormal.setTextColor(Color.BLACK);
        mTvNormal.setTypeface(null, Typeface.BOLD);
        mTvHybrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvHybrid.setTextColor(Color.BLACK);
                mTvNormal.setTextColor(Color.GRAY);
                mTvSatellite.setTextColor(Color.GRAY);
                mTvHybrid.setTypeface(null, Typeface.BOLD);
                mTvSatellite.setTypeface(null, Typeface.NORMAL);
                mTvNormal.setTypeface(null, Typeface.NORMAL);
                if (mMap != null){
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
            }
        });
        mTvSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvHybrid.setTextColor(Color.GRAY);
                mTvSatellite.setTextColor(Color.BLACK);
                mTvNormal.setTextColor(Color.GRAY);
                mTvSatellite.setTypeface(null, Typeface.BOLD);
                mTvHybrid.setTypeface(null, Typeface.NORMAL);
                mTvNormal.setTypeface(null, Typeface.NORMAL);
                if (mMap != null){
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }

            }
        });
        mTvNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvHybrid.setTextColor(Color.GRAY);
                mTvSatellite.setTextColor(Color.GRAY);
                mTvNormal.setTextColor(Color.BLACK);
                mTvNormal.setTypeface(null, Typeface.BOLD);
                mTvHybrid.setTypeface(null, Typeface.NORMAL);
                mTvSatellite.setTypeface(null, Typeface.NORMAL);
                if (mMap != null){
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }

            }
        });
        isFirstClickOnMapDrawer = true;
        im_DrawerMapType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing plays the slide-out animation and only hides the layout 500 ms later, so
                // the animation can finish before the view goes GONE.
                if (mMapTypesLayout.getVisibility() == View.VISIBLE){
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_hide_left));
                    im_DrawerMapType.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_hide_left));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMapTypesLayout.setVisibility(View.GONE);
                        }
                    },500);
                    im_DrawerMapType.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_action_expand_holo));
                } else {
                    // Both branches end with the collapse icon and the slide-in animation; they
                    // differ only in which of the two comes first.
                    if (isFirstClickOnMapDrawer){
                        isFirstClickOnMapDrawer = false;
                        im_DrawerMapType.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_action_collapse_to_left_holo));
                        im_DrawerMapType.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_show_right));
                    }else {
                        im_DrawerMapType.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_show_right));
                        im_DrawerMapType.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_action_collapse_to_left_holo));
                    }
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_show_right));
                    mMapTypesLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Gets the device position and centres the map on it at zoom 15. With both location
     * permissions granted it tries the network provider's last fix, then GPS. If neither gives a
     * fix, it asks the fused provider asynchronously, and if that also returns null nothing
     * changes. Each fix is stored in cLat, cLang and the session. When isCallForMaps is true the
     * fix also becomes the picked point and is reverse geocoded.
     */
    private void getUserCurrentLocation(boolean isCallForMaps){
        // Needs the map and an attached activity; otherwise the call is a no-op.
        if (mMap != null && getActivity() != null) {
            Location location = null;
            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location == null) {
                    location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }
            if(location != null){
                cLat = location.getLatitude();
                cLang = location.getLongitude();
                session.saveUserCurrentLocation(String.valueOf(cLat), String.valueOf(cLang));
                LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                if(mMap != null){
                    mMap.moveCamera( CameraUpdateFactory.newLatLngZoom(currentLocation,15));
                }
                // For example, a fix at 12.97, 77.59 with isCallForMaps true sets pLat to 12.97
                // and pLang to 77.59, and pPlace follows when the geocode returns.
                if(isCallForMaps){
                    pLat = cLat;
                    pLang = cLang;
                    getPlaceNameFromGoogle(cLat,cLang,mMap);
                }
                } else {
                LocationServices.getFusedLocationProviderClient(getActivity()).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            cLat = location.getLatitude();
                            cLang = location.getLongitude();
                            session.saveUserCurrentLocation(String.valueOf(cLat), String.valueOf(cLang));
                            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                            if (mMap != null) {
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                            }
                            if (isCallForMaps) {
                                pLat = cLat;
                                pLang = cLang;
                                getPlaceNameFromGoogle(cLat, cLang, mMap);
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
            }
        }
    }
    /**
     * Pops this screen off the activity's back stack right away; nothing happens if the fragment
     * is detached.
     */
    private void popBack(){
        if(getActivity() != null){
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }
    /**
     * Makes a known point the picked one without a geocode, using the given name as pPlace, so
     * Submit can save at once. Needs mMap to be set.
     */
    private void moveToMap(double lat, double lang, String place){
        pLat = lat;
        pLang = lang;
        pPlace = place;
        LatLng latLng = new LatLng(lat,lang);
        // Jumps to zoom 15, then animates out to zoom 14 over 2000 ms.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,15));
        mMap.animateCamera( CameraUpdateFactory.zoomTo( 14 ), 2000, null );
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.title(place);
        // Clears the map first so only one marker, the picked point, is shown.
        mMap.clear();
        mMap.addMarker(options);
    }

    /**
     * Handles the result of the location settings dialog. On OK it follows the same 3 s delayed
     * path as the success listener. A cancel leaves isLocationEnabled false, so the my-location
     * button asks for settings again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                // Settings that were already enabled go through the success listener, which sets
                // the flag as well.
                isLocationEnabled = true;
                AllVariables.mProgress.startProgressDialogue(getActivity(), "", true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUserCurrentLocation(false);
                        AllVariables.isDataLoaded = true;
                        AllVariables.mProgress.stopProgressDialogue();
                    }
                }, 3000);
            }

        }
    }

    /**
     * Left empty; the client's state is only read through isConnected in askForLocationPermission.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Shows the Play services error code in a short toast.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(getActivity(), "Connection failed " + connectionResult.getErrorCode(), Toast.LENGTH_SHORT).show();

    }

    /**
     * Builds the screen and wires its listeners. The map itself arrives later in onMapReady.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.map_location_tag,container,false);
        session = new SessionManager(getActivity());
        // The map must be a child fragment in the layout; getMapAsync calls onMapReady when the
        // map is ready.
        SupportMapFragment mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        Utils.hideKeyBoard(getActivity());

        // Built here, connected in onStart and disconnected in onDestroy.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mModelList = new ArrayList<>();
        ImageView backButton = (ImageView)mView.findViewById(R.id.iv_back);
        submit = (TextView)mView.findViewById(R.id.id_tv_done);
        mLinerTagLocation = (LinearLayout)mView.findViewById(R.id.mLinerTaglocation);
        mapTypes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Utils.setMaterialColor(getActivity(), R.color.black);
        }
        mAutoCompleteTextView = (AutoCompleteTextView)mView.findViewById(R.id.autoCompleteTextView);
        // Suggestions are fetched from the first typed character.
        mAutoCompleteTextView.setThreshold(1);
        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips empty text, which includes the field cleared after a suggestion is chosen,
                // and text containing the model class name.
                if (s.toString().length()>0 && !s.toString().contains("com.nortetix.android.models.PlacesAndCommunityModel")){
                    final long currentTime = System.currentTimeMillis();
                    final String query = s.toString();

                    // Fetches suggestions asynchronously; the callback receives the list to show.
                    AllVariables.volleynetworkCall.googleMapCall(getActivity(),s.toString(),mModelList,null,null,null,null,0,0,mAdapter,true,false,new GoogleMapCallBack() {
                        @Override
                        public void GoogleMapData(PlacesAndCommunitySearchAdapter mAdapter, JSONObject response, ArrayList<PlacesAndCommunityModel> Data) {
                            // Drops stale replies. If the user types "Pa" and then "Par", the
                            // reply for "Pa" arrives while the field holds "Par" and is ignored,
                            // so older suggestions never replace newer ones.
                            if (!query.equals(mAutoCompleteTextView.getText().toString())) {
                                return;
                            }
                            try {
                                // A new adapter is built for each reply. mProcessedDataList is set
                                // to the same list, so a clicked position maps to the row shown.
                                mAutoCompleteTextView.setAdapter(null);
                                PlacesAndCommunitySearchAdapter adapter = new PlacesAndCommunitySearchAdapter(getActivity(), R.layout.communityandplaces_adapter, Data);
                                mAutoCompleteTextView.requestLayout();
                                mAutoCompleteTextView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                mProcessedDataList = Data;

                            } catch (Exception e) {
                            }

                        }

                    });


                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // With no suggestions the click does nothing. Clearing the field triggers the text
                // watcher with empty text, which starts no new search, so the list read later in
                // the callback is still the one clicked.
                if (mProcessedDataList.size() != 0) {
                    mAutoCompleteTextView.setText(null);
                    Utils.hideKeyBoard(getActivity());
                    Log.i("place", "onItemClick: "+mProcessedDataList.get(position).getPlaceName());
                    Log.i("reference", "onItemClick: "+mProcessedDataList.get(position).getReference());
                    // Picking a search result always puts the button into save mode.
                    submit.setText("Submit");
                    String placeDetailsApi = "key=" + getResources().getString(R.string.google_map_apiKey);
                    String referense = "reference="+ mProcessedDataList.get(position).getReference();
                    String sensor = "&sensor=false&"+placeDetailsApi;
                    // Asks the Places details service for the chosen suggestion's reference; its
                    // geometry.location lat and lng become the picked point.
                    String url= "https://maps.googleapis.com/maps/api/place/details/json?"+referense+sensor;
                    Request<?> stringRequest = new StringRequest(Request.Method.GET, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String result) {
                                    if (result != null) {
                                         try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            double lat = (double)jsonObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").get("lat");
                                            double lang = (double)jsonObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").get("lng");
                                            Log.i("details_json", "onSuccessResponse: "+"lat :"+lat+" lang"+lang);
                                            // The suggestion's own place name, not an address from
                                            // the details reply, becomes pPlace.
                                            moveToMap(lat,lang,mProcessedDataList.get(position).getPlaceName());
                                         } catch (JSONException e) {
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error the map is left as it was.
                            AllVariables.isDataLoaded = true;
                            AllVariables.mProgress.stopProgressDialogue();
                        }
                    }).setShouldCache(false).setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
                    // Add the request to the RequestQueue.
                    VolleySingleton.getInstance().addToRequestQueue(stringRequest);

                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack();
            }
        });
        // Chooses the action from the button's label. "Submit" saves only when both coordinates
        // are non-zero and pPlace is set; otherwise it shows an alert and the screen stays.
        // "Remove" clears the saved tag and sets the tagged flag to false. For example, a tap
        // whose geocode returns no address leaves pPlace null, so Submit alerts.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submit.getText().toString().equalsIgnoreCase("submit")){
                    if (pLat != 0.0 && pLang != 0.0 && pPlace != null){
                        session.saveUserTagLoacation(String.valueOf(pLat),String.valueOf(pLang),pPlace);
                        session.setIsLocationTagged(true);
                        popBack();
                    }else {
                        Utils.alertUser(getActivity(), "Please tag a location.", null, getActivity().getResources().getString(R.string.ok));
                    }
                } else if (submit.getText().toString().equalsIgnoreCase("remove")){
                    session.saveUserTagLoacation(null,null,null);
                    session.setIsLocationTagged(false);
                    popBack();
                }



            }
        });
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null){
            // Releases the connection opened in onStart.
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Stores the map and, with both location permissions granted, either restores the saved tag or
     * checks location settings after 500 ms, then turns on the my-location layer. Without
     * permission it requests both, and onRequestPermissionsResult continues from there. The click
     * listeners are set in both cases.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        if (googleMap != null){
            mMap = googleMap;
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                HashMap<String,String> userLocation = session.getUsersTagLocation();
                String localionLat = userLocation.get("lat");
                String locationLng = userLocation.get("lng");
                String locationName = userLocation.get("place");
                // A saved tag needs its latitude, longitude and place name all present; then it is
                // shown and the button switches to Remove.
                if(localionLat != null && localionLat != "" && locationLng != null && locationLng != "" && locationName != null && locationName != ""){
                    moveToMap(Double.parseDouble(localionLat),Double.parseDouble(locationLng),locationName);
                    // Stays in remove mode until the user picks another point, which resets the
                    // label to Submit.
                    submit.setText("Remove");
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            askForLocationPermission();
                        }
                    },500);
                }
                // Shows the device's position dot and the my-location button, whose click is
                // handled below.
                googleMap.setMyLocationEnabled(true);
            }else{
                this.requestPermissions(PERMISSIONS_LOCATION, PERMISSION_REQUEST_ACCESS_LOCATION);
            }
        }



        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Closes the map-type drawer the same way its toggle does.
                if (mMapTypesLayout.getVisibility() == View.VISIBLE){
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_hide_left));
                    im_DrawerMapType.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_hide_left));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMapTypesLayout.setVisibility(View.GONE);
                        }
                    },500);
                    im_DrawerMapType.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_action_expand_holo));
                }
                Utils.hideKeyBoard(getActivity());
                MarkerOptions marker = new MarkerOptions().position(latLng);
                // The tap updates the picked coordinates at once. pPlace is cleared and set again
                // only when the reverse geocode returns an address.
                pLat = latLng.latitude;
                pLang = latLng.longitude;
                pPlace = null;
                submit.setText("Submit");
                getPlaceNameFromGoogle(pLat,pLang,mMap);
            }
        });
        // Prefers the last known device position. Without one it reads the position when settings
        // are on, or checks settings first. Returning true consumes the click, so the map's
        // default camera move is skipped. The label becomes Submit even when no point is picked
        // yet.
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if(cLat != 0.0 && cLang != 0.0){
                    pLat = cLat;
                    pLang = cLang;
                    getPlaceNameFromGoogle(cLat,cLang,mMap);
                }else{
                    if(isLocationEnabled) {
                        getUserCurrentLocation(true);
                    }else{
                        askForLocationPermission();
                    }
                }
                submit.setText("Submit");
                return true;
            }
        });
    }

    /**
     * Only the first result is checked, which is fine location in PERMISSIONS_LOCATION. On grant
     * it repeats onMapReady's steps; mMap is already set there, since the request is made from
     * onMapReady.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_ACCESS_LOCATION:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    HashMap<String,String> userLocation = session.getUsersTagLocation();
                    String localionLat = userLocation.get("lat");
                    String locationLng = userLocation.get("lng");
                    String locationName = userLocation.get("place");
                    if(localionLat != null && localionLat != "" && locationLng != null && locationLng != "" && locationName != null && locationName != ""){
                        moveToMap(Double.parseDouble(localionLat),Double.parseDouble(locationLng),locationName);
                        submit.setText("Remove");
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                askForLocationPermission();
                            }
                        },500);
                    }
                    mMap.setMyLocationEnabled(true);
                } else {
                    Snackbar warnSnackBar;
                    // When the system will show no rationale for either permission, a snackbar
                    // offers a button that opens this app's details screen in Settings; otherwise
                    // it only asks the user to allow the permission.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        warnSnackBar = Snackbar.make(mLinerTagLocation, "", Snackbar.LENGTH_SHORT);
                        Snackbar.SnackbarLayout positiveLayout = (Snackbar.SnackbarLayout) warnSnackBar.getView();
                        LayoutInflater positiveInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View positiveView = positiveInflater.inflate(R.layout.custom_snackbar, null);
                        TextView positivetextView = (TextView) positiveView.findViewById(R.id.tv_text);
                        Button btnOk = (Button) positiveView.findViewById(R.id.btn_ok);
                        positivetextView.setText("Please enable location permission from settings.!");
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                        positiveLayout.setBackgroundColor(Color.WHITE);
                        // The custom view is put first inside the snackbar's layout on a white
                        // background, ahead of its own empty text.
                        positiveLayout.addView(positiveView, 0);
                        warnSnackBar.show();
                    } else {
                        warnSnackBar = Snackbar.make(mLinerTagLocation, "", Snackbar.LENGTH_SHORT);
                        Snackbar.SnackbarLayout positiveLayout = (Snackbar.SnackbarLayout) warnSnackBar.getView();
                        LayoutInflater positiveInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View positiveView = positiveInflater.inflate(R.layout.custom_snackbar, null);
                        TextView positivetextView = (TextView) positiveView.findViewById(R.id.tv_text);
                        Button btnOk = (Button) positiveView.findViewById(R.id.btn_ok);
                        btnOk.setVisibility(View.GONE);
                        positivetextView.setText("Please allow location permission to tag your current location.!");
                        // A minimum height of 250 pixels keeps the message visible without the
                        // hidden OK button.
                        positivetextView.setMinHeight(250);
                        positiveLayout.setBackgroundColor(Color.WHITE);
                        positiveLayout.addView(positiveView, 0);
                        warnSnackBar.show();
                    }
                }
                break;

            default:
                break;
        }    }

    /**
     * Adds nothing beyond the default.
     */
    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onStart() {
        // Connects the client that askForLocationPermission checks before it does anything.
        super.onStart();
        if (mGoogleApiClient != null){
            mGoogleApiClient.connect();
        }
    }
}

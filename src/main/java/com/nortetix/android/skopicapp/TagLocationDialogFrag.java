/*
 * Shows a full-screen map dialog where the user picks one place, by searching, tapping the map or
 * pressing the my-location button, and saves it in the session as the tagged location. The map
 * arrives through onMapReady. With location permission granted, it either shows the saved tag and
 * switches the action button to Remove, or, after a short delay, checks the device location
 * settings and centres on the last known position. Each path writes the pick into pLati, pLang and
 * pPlace, and the submit handler reads those fields. The button text acts as state: Submit saves
 * the pick and Remove clears the saved tag; both close the dialog, after which onDismiss refreshes
 * the caller's views when they were handed in.
 */
package com.nortetix.android.skopicapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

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

public class TagLocationDialogFrag extends DialogFragment implements OnMapReadyCallback,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
    private GoogleMap mMap;
    private View mView;
    /**
     * Holds the suggestion list that was last returned by the search call, and the item click
     * reads entries from it by position. Because the field is static, every instance of this
     * dialog shares it.
     */
    private static ArrayList<PlacesAndCommunityModel> mProcessedDatalist;
    private AutoCompleteTextView mAutoCompleteTexview;
    private boolean isSearchSuggestion;
    /**
     * Becomes true when the search field is clicked and false once the keyboard is dismissed, so a
     * map tap only hides the keyboard when it was opened from the search field.
     */
    private boolean isKeyboardShown;
    private PlacesAndCommunitySearchAdapter mAdapter;
    private ArrayList<PlacesAndCommunityModel> mModelList;
    private LinearLayout mMapTypesLayout;
    private ImageView im_DrawerMaptype;
    private TextView mTvNormal, mTvSatellite, mTvHybrid;
    /**
     * Starts true in mapTypes. It only changes the order of the icon change and the animation on
     * the first opening of the drawer.
     */
    private boolean isFirstClickOnMapDrawer;
    private LinearLayout mLinerTaglocation;
    private SessionManager session;
    /**
     * The picked latitude and longitude, with 0.0 meaning nothing has been picked yet. Submit
     * refuses to save while either of them is still 0.0.
     */
    private double pLati =0.0;
    private double pLang=0.0;
    private GoogleApiClient mGoogleApiClient;
    /**
     * The device position from the last successful location read. The my-location button uses it
     * directly when both values are nonzero.
     */
    private double cLati = 0.0;
    private double cLang = 0.0;
    /**
     * Name of the picked place. Only moveToMap and a reverse-geocode reply set it, so a map tap
     * alone leaves it unchanged until the reply arrives.
     */
    private String pPlace;
    /**
     * Its text doubles as the mode of the action button. "Submit" means a new pick is pending and
     * "Remove" means the saved tag is on screen.
     */
    private TextView submit;
    /**
     * Request code for the location-settings resolution dialog, matched again in onActivityResult.
     */
    private final int REQUEST_CHECK_SETTINGS = 555;
    /**
     * Request code for the runtime permission request made in onMapReady and checked in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_ACCESS_LOCATION = 1;
    private static String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Set only when the location-settings dialog returns RESULT_OK. After that, the my-location
     * button reads the position directly instead of checking the settings again.
     */
    private boolean isLocationEnabled=false;
    private EditText childDialog;
    /**
     * Caller views that onDismiss hides and refreshes. They stay null unless the three-argument
     * constructor is used.
     */
    private TextView tv_childsay_taggedlocation;
    private ImageView taglocationicon;

    /** The system re-creates the dialog with this constructor, without the views of the screen below. */
    public TagLocationDialogFrag() {
    }

    /**
     * Keeps only the edit text, so onDismiss leaves the caller's tagged-location views alone for
     * dialogs built this way.
     */
    public TagLocationDialogFrag(EditText childText){
        this.childDialog=childText;
    }

    /**
     * Keeps all three caller views; this is the only constructor under which onDismiss updates the
     * tagged-location text and icon.
     */
    public TagLocationDialogFrag(EditText childDialog, TextView tv_childsay_taggedlocation, ImageView taglocationicon) {
        this.tv_childsay_taggedlocation=tv_childsay_taggedlocation;
        this.taglocationicon=taglocationicon;
        this.childDialog=childDialog;
    }

    /**
     * Removes the title bar from the dialog window. requestFeature must run before the window gets
     * its content, which DialogFragment adds after this method returns.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    /**
     * Inflates the layout, starts loading the map and builds the location client. It then wires
     * the search field, the suggestion picks, the back button and the action button, all of which
     * work through the shared pick fields.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.map_location_tag, container, false);
        session = new SessionManager(getActivity());
        // Looks the map fragment up by id in the fragment manager. getMapAsync calls onMapReady
        // later, so mMap stays null until then.
        SupportMapFragment  mMapFragment = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
        mMapFragment.getMapAsync(this);
        Utils.hideKeyBoard(getActivity());
        mModelList=new ArrayList<>();
        ImageView iv_back = (ImageView) mView.findViewById(R.id.iv_back);
        mLinerTaglocation = (LinearLayout) mView.findViewById(R.id.mLinerTaglocation);
        submit = (TextView) mView.findViewById(R.id.id_tv_done);
        // The client is only built here. onStart connects it and onDestroy disconnects it, and
        // askForLocationPermission does nothing while it is not connected.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mapTypes();
        mAutoCompleteTexview = (AutoCompleteTextView) mView.findViewById(R.id.autoCompleteTextView);
        // Suggestions are requested from the first typed character onward.
        mAutoCompleteTexview.setThreshold(1);
        mAutoCompleteTexview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isKeyboardShown = true;
            }
        });
        mAutoCompleteTexview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isSearchSuggestion = true;
                // Empty text starts no search. Text containing the model class name is skipped as
                // well.
                if (s.toString().length() > 0) {
                    if (!(s.toString().contains("com.nortetix.android.models.PlacesAndCommunityModel"))) {
                        long timeStamp = System.currentTimeMillis();
                        // Each text change starts a new search through the shared network helper.
                        // Its callback delivers the resulting model list.
                        AllVariables.volleynetworkCall.googleMapCall(getActivity(), s.toString(), mModelList, null, null, null, null, 0.0,0.0, mAdapter, true, false, new GoogleMapCallBack() {
                            @Override
                            public void GoogleMapData(PlacesAndCommunitySearchAdapter adapter, JSONObject res, final ArrayList<PlacesAndCommunityModel> modellist) {
                                try {

                                    // Builds a fresh adapter from the returned list instead of
                                    // updating the old one. It then keeps that same list in
                                    // mProcessedDatalist, so a clicked position indexes the same
                                    // data the dropdown shows. Any exception in this step is
                                    // caught and dropped.
                                    mAutoCompleteTexview.setAdapter(null);
                                    ArrayAdapter adap = new PlacesAndCommunitySearchAdapter(getActivity(), R.layout.communityandplaces_adapter, modellist);
                                    mAutoCompleteTexview.requestLayout();
                                    adap.notifyDataSetChanged();
                                    mAutoCompleteTexview.setAdapter(adap);
                                    mProcessedDatalist = modellist;
                                } catch (
                                        Exception e)

                                {
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mAutoCompleteTexview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // An empty list ignores the click. Otherwise the position is used as an index into
                // the suggestion list.
                if (mProcessedDatalist.size() != 0) {
                    // Clearing the text fires the text watcher with an empty string, and the
                    // empty-text check keeps that from starting a search.
                    mAutoCompleteTexview.setText(null);
                    Utils.hideKeyBoard(getActivity());
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    isKeyboardShown = false;

                    // A new suggestion replaces whatever was shown, so the button returns to save
                    // mode even if it said Remove.
                    submit.setText("Submit");
                    // Builds the place-details query from the chosen suggestion's reference, a
                    // sensor flag and the API key from resources. The reply contains the
                    // coordinates that the suggestion itself lacks.
                    String key = "key=" + getResources().getString(R.string.google_map_apiKey);
                    String reference = "reference=" + mProcessedDatalist.get(position).getReference();
                    String sensor = "sensor=false";
                    String parameters = reference + "&" + sensor + "&" + key;
                    String output = "json";
                    String url = "https://maps.googleapis.com/maps/api/place/details/" + output + "?" + parameters;
                    // The request is not cached and uses a 60000 ms timeout with one retry and a
                    // backoff multiplier of 1.0.
                    VolleySingleton.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    if (response != null) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // Reads result.geometry.location.lat and lng from the
                                            // reply. A JSONException from a missing key is caught,
                                            // and the map stays unchanged.
                                            double latitude = (Double) jsonObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").get("lat");
                                            double longitude = (Double) jsonObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").get("lng");
                                            Log.i("details_json", "onSuccessResponse: lat :" + latitude + " lang" + longitude);
                                            // The suggestion's own name becomes pPlace. The pick
                                            // is therefore complete without a reverse-geocode
                                            // call.
                                            moveToMap(latitude,longitude,mProcessedDatalist.get(position).getPlaceName());

                                        } catch (JSONException e) {
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error, clears the global loading state and stops the
                            // shared progress dialog.
                            AllVariables.isDataLoaded = true;
                            AllVariables.mProgress.stopProgressDialogue();
                            Log.i("volley_error", "string" + error.toString());
                        }
                    }
                    ).setShouldCache(false).setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f)));
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack();
            }
        });
        // Acts on the button text, compared without regard to case. Any other text makes the click
        // do nothing.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(submit.getText().toString().equalsIgnoreCase("submit")) {
                    // A pick counts only when both coordinates are nonzero and a name exists. For
                    // example, after a map tap at 12.97, 77.59 with no earlier name, the alert
                    // appears until the geocode reply fills pPlace. A point exactly on latitude 0
                    // or longitude 0 is also treated as no pick.
                    if (pLati == 0.0 || pLang == 0.0 || pPlace == null) {
                        Utils.alertUser(getActivity(), "Please tag a location.", null, getActivity().getResources().getString(R.string.ok));

                    } else {
                        // Stores the coordinates as strings. onMapReady later parses them back
                        // with Double.parseDouble.
                        session.saveUserTagLoacation(String.valueOf(pLati), String.valueOf(pLang), pPlace);
                        session.setIsLocationTagged(true);
                        popBack();

                    }
                }
                else if(submit.getText().toString().equalsIgnoreCase("remove"))
                {
                    // Clears the saved tag with nulls. On the next opening, the null checks in
                    // onMapReady then take the current-location path.
                    session.saveUserTagLoacation(null,null,null);
                    session.setIsLocationTagged(false);
                    popBack();
                }
            }
        });
        return mView;
    }

    /**
     * Checks whether the device location settings meet a high-accuracy request, with a 30 s
     * interval and a 5 s fastest interval. It returns at once if the client has not connected yet.
     */
    private void askForLocationPermission() {
        if (mGoogleApiClient.isConnected()) {
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(30 * 1000);
            mLocationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);
            final Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(getActivity()).checkLocationSettings(builder.build());
            result.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // When settings are already satisfied, shows the progress dialog, waits 3000
                    // ms and then centres the camera on the last known position. Passing false
                    // means this does not become the pick.
                    AllVariables.mProgress.startProgressDialogue(getActivity(),"",false);
                    android.os.Handler handler=new android.os.Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getUserCurrentLocation(false);
                            AllVariables.mProgress.stopProgressDialogue();
                        }
                    },3000);
                }
            });
            result.addOnFailureListener(getActivity(), new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // A resolvable failure opens the system settings dialog through this fragment.
                    // Its answer arrives in onActivityResult under REQUEST_CHECK_SETTINGS. Any
                    // other failure is ignored.
                    if (e instanceof ResolvableApiException) {
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog through its resolution intent sender,
                            // and check the result in onActivityResult().
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            startIntentSenderForResult(resolvable.getResolution().getIntentSender(), REQUEST_CHECK_SETTINGS, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException sendEx) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Wires the drawer of map styles. The chosen label turns black and bold and the other two turn
     * gray and normal, and Standard starts out selected.
     */
    private void mapTypes() {
        im_DrawerMaptype = (ImageView) mView.findViewById(R.id.id_im_mapTypeDrawer);
        mMapTypesLayout = (LinearLayout) mView.findViewById(R.id.id_layout_MapTypes);
        mTvHybrid = (TextView) mView.findViewById(R.id.id_tv_hybrid);
        mTvNormal = (TextView) mView.findViewById(R.id.id_tv_Standard);
        mTvSatellite = (TextView) mView.findViewById(R.id.id_tv_Satellite);
        mMapTypesLayout.setVisibility(View.GONE);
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
                // Before onMapReady runs, mMap is null, so a choice made then only restyles the
                // labels.
                if (mMap != null) {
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
                if (mMap != null) {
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
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
            }
        });
        isFirstClickOnMapDrawer = true;
        im_DrawerMaptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing plays the hide animation first. Visibility becomes GONE only 500 ms
                // later, so the slide can be seen.
                if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_left));
                    im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_left));
                    android.os.Handler handler = new android.os.Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMapTypesLayout.setVisibility(View.GONE);
                        }
                    }, 500);
                    im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_expand_holo));
                } else {
                    // Both branches set the collapse icon and play the show animation. The flag
                    // only swaps their order on the first opening.
                    if (isFirstClickOnMapDrawer) {
                        isFirstClickOnMapDrawer = false;
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_collapse_to_left_holo));
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_show_right));
                    } else {
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_show_right));
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_collapse_to_left_holo));
                    }
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_show_right));
                    mMapTypesLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reads the last known position, trying the network provider first, then GPS, then the fused
     * provider. It saves that position to the session and centres the map on it at zoom 15. With
     * moveToLocation set, it also makes the position the pick and looks up its name. Nothing
     * happens before the map is ready.
     */
    private void getUserCurrentLocation(final boolean moveToLocation) {
        if (mMap != null) {
            LocationManager progressServiceManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            Location currentLocation = null;
            // The system providers are queried only when both coarse and fine permission are
            // granted. Otherwise currentLocation stays null and the fused provider is asked.
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                currentLocation = progressServiceManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (currentLocation == null) {
                    currentLocation = progressServiceManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }

            if (currentLocation != null) {
                cLati = currentLocation.getLatitude();
                cLang = currentLocation.getLongitude();
                session.saveUserCurrentLocation(String.valueOf(cLati), String.valueOf(cLang));
                LatLng positionToMove = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                if (mMap != null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(positionToMove, 15f));
                }
                // Copies the device position into the pick. pPlace follows only when the
                // reverse-geocode reply arrives.
                if (moveToLocation) {
                    pLati = cLati;
                    pLang = cLang;
                    getPlaceNameFromGoogle(cLati, cLang,mMap);
                }
            } else {
                // No last known location from the system providers; ask the fused provider instead
                LocationServices.getFusedLocationProviderClient(getActivity()).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            cLati = location.getLatitude();
                            cLang = location.getLongitude();
                            session.saveUserCurrentLocation(String.valueOf(cLati), String.valueOf(cLang));
                            LatLng positionToMove = new LatLng(location.getLatitude(), location.getLongitude());
                            if (mMap != null) {
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(positionToMove, 15f));
                            }
                            if (moveToLocation) {
                                pLati = cLati;
                                pLang = cLang;
                                getPlaceNameFromGoogle(cLati, cLang, mMap);

                            }

                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    // A failed fused lookup is ignored, and the camera and pick stay as they were.
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
            }
        }

    }

    /**
     * Makes the given point and name the pick and shows a single pin there. The camera jumps to
     * zoom 15, then animates to zoom 14 over 2000 ms. The map must be ready, since mMap is used
     * without a null check.
     */
    private void moveToMap(final double latitude , final double longitude, String place) {
        pLati = latitude;
        pLang = longitude;
        pPlace = place;
        LatLng positionToMove = new LatLng(pLati, pLang);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(positionToMove, 15f));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);
        final MarkerOptions dropPin = new MarkerOptions();
        dropPin.position(positionToMove);
        dropPin.title(place);
        // Clearing first removes earlier pins, so only the current pick is marked.
        mMap.clear();
        mMap.addMarker(dropPin);

    }

    /**
     * Reverse-geocodes the point and takes the first result's formatted_address as pPlace and as
     * the pin title. The camera pans without changing its zoom.
     */
    private void getPlaceNameFromGoogle(final double lati, final double lang,final GoogleMap googleMap) {
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lati + ","+ lang + "&sensor=true&key=" + getString(R.string.google_map_apiKey);
        VolleySingleton.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                MarkerOptions dropPin = new MarkerOptions();
                                dropPin.position(new LatLng(lati, lang));
                                // The map is cleared before the address is read. An empty results
                                // array then throws at getJSONObject(0), leaving the map without a
                                // pin and pPlace unchanged.
                                googleMap.clear();
                                pPlace = jsonObject.getJSONArray("results").getJSONObject(0).getString("formatted_address");
                                dropPin.title(jsonObject.getJSONArray("results").getJSONObject(0).getString("formatted_address"));
                                googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lati, lang)));
                                googleMap.addMarker(dropPin);
                            } catch (JSONException e) {
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, clears the global loading state and stops the shared
                // progress dialog.
                AllVariables.isDataLoaded = true;
                AllVariables.mProgress.stopProgressDialogue();
            }
        }
        ).setShouldCache(false).setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f)));
    }

    /**
     * Dismissing the dialog leads to onDismiss, which updates the caller's views.
     */
    private void popBack() {
        getDialog().dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted settings dialog counts. From then on, the my-location button reads the
        // position directly, and here the camera centres on it after 3000 ms.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            isLocationEnabled = true;
            AllVariables.mProgress.startProgressDialogue(getActivity(),"",false);
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUserCurrentLocation(false);
                    AllVariables.isDataLoaded = true;
                    AllVariables.mProgress.stopProgressDialogue();
                }
            }, 3000);
        }

    }

    /**
     * Keeps the map and, when both location permissions are granted, either restores the saved tag
     * or starts the settings check. Without permission, it asks for it and continues in
     * onRequestPermissionsResult. It then installs the tap and my-location handlers.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        if (googleMap != null) {
            mMap = googleMap;
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                HashMap<String, String> taggedLocation = session.getUsersTagLocation();
                String latStr = taggedLocation.get("lat");
                String lngStr = taggedLocation.get("lng");
                String place = taggedLocation.get("place");
                // A saved tag needs all three session values. When present, it is shown as the
                // pick and the button switches to Remove.
                if (latStr != null && latStr != "" && lngStr != null && lngStr != "" && place != null && place != "") {
                    moveToMap(Double.parseDouble(latStr), Double.parseDouble(lngStr),place);
                    submit.setText("Remove");
                } else {
                    // The settings check runs 500 ms later. askForLocationPermission does nothing
                    // unless the client, connected from onStart, is ready by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            askForLocationPermission();
                        }
                    }, 500);
                }
                mMap.setMyLocationEnabled(true);
            } else {
                requestPermissions(PERMISSIONS_LOCATION, PERMISSION_REQUEST_ACCESS_LOCATION);
            }
        }
        // A tap closes the style drawer, hides the keyboard if search opened it and makes the
        // tapped point the pick. The name comes from the reverse-geocode reply.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_left));
                    im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_left));
                    android.os.Handler handler = new android.os.Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMapTypesLayout.setVisibility(View.GONE);
                        }
                    }, 500);
                    im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_expand_holo));
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (isKeyboardShown) {
                    Utils.hideKeyBoard(getActivity());
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    isKeyboardShown = false;
                }
                MarkerOptions markerOptions = new MarkerOptions().position(latLng);
                pLati=latLng.latitude;
                pLang=latLng.longitude;
                submit.setText("Submit");
                getPlaceNameFromGoogle(pLati,pLang,mMap);
             }
        });
        // Uses the known device position as the pick when one exists. Otherwise it reads the
        // position after the settings have been accepted, or starts the settings check. Returning
        // true consumes the click, so the map skips its own camera move.
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if(cLati!=0.0 && cLang!=0.0) {
                    pLati = cLati;
                    pLang = cLang;
                    getPlaceNameFromGoogle(cLati, cLang, mMap);
                }else{

                    if(isLocationEnabled)
                        getUserCurrentLocation(true);
                    else
                        askForLocationPermission();
                }
                submit.setText("Submit");
                return true;
            }
        });
    }
    /**
     * Handles the answer to the location permission request. Only grantResults[0], the
     * fine-location entry, decides the outcome. On a grant, it repeats the onMapReady steps; on a
     * denial, it shows a custom snackbar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_ACCESS_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                HashMap<String, String> taggedLocation = session.getUsersTagLocation();
                String latStr = taggedLocation.get("lat");
                String lngStr = taggedLocation.get("lng");
                String place = taggedLocation.get("place");
                if (latStr != null && latStr != "" && lngStr != null && lngStr != "" && place != null && place != "") {
                    moveToMap(Double.parseDouble(latStr), Double.parseDouble(lngStr),place);
                    submit.setText("Remove");
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            askForLocationPermission();
                        }
                    }, 500);

                }
                mMap.setMyLocationEnabled(true);
            } else {
                View customView = null;
                Snackbar snackbar = null;
                Snackbar.SnackbarLayout snackbarLayout = null;
                LayoutInflater mInflater = null;
                // When neither permission will show a rationale again, the snackbar offers a
                // button that opens this app's settings page. Otherwise it shows only a message,
                // with the button hidden.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    snackbar = Snackbar.make(mLinerTaglocation, "", Snackbar.LENGTH_LONG);
                    snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                    mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    customView = mInflater.inflate(R.layout.custom_snackbar, null);
                    TextView textView = (TextView) customView.findViewById(R.id.tv_text);
                    Button button = (Button) customView.findViewById(R.id.btn_ok);
                    textView.setText("Please enable location permission from settings.!");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            i.setData(uri);
                            startActivity(i);
                        }
                    });
                } else {
                    snackbar = Snackbar.make(mLinerTaglocation, "", Snackbar.LENGTH_LONG);
                    snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                    mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    customView = mInflater.inflate(R.layout.custom_snackbar, null);
                    TextView textView = (TextView) customView.findViewById(R.id.tv_text);
                    Button button = (Button) customView.findViewById(R.id.btn_ok);
                    button.setVisibility(View.GONE);
                    textView.setText("Please allow location permission to tag your current location.!");
                    textView.setMinHeight(250);
                }
                // The custom view is inserted at index 0 of the snackbar layout on a white
                // background. Both branches above set the snackbar, layout and view before this
                // point.
                snackbarLayout.setBackgroundColor(Color.WHITE);
                snackbarLayout.addView(customView, 0);
                snackbar.show();
            }
        }

    }

    /**
     * Connects the location client each time the dialog starts and stretches its window to fill
     * the screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
        Dialog d = getDialog();
        if (d != null) {
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    /**
     * The connection callbacks do nothing. askForLocationPermission checks isConnected itself
     * instead.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Disconnects the location client that onStart connected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }
    /**
     * Removes the map fragment, found by id, from the fragment manager once this view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SupportMapFragment  mMapFragment = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
        if (mMapFragment != null)
            getFragmentManager().beginTransaction().remove(mMapFragment).commit();
    }

    /**
     * Hides the keyboard and, when the views were handed in, hides both tagged-location views and
     * then lets Utils.displayTaggedLocation decide what to show from the session.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Toggles the soft input with HIDE_IMPLICIT_ONLY, so a keyboard shown implicitly is hidden
        // as the dialog closes.
        InputMethodManager transaction = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        transaction.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        // Only the three-argument constructor hands in the views to update.
        if (tv_childsay_taggedlocation != null && taglocationicon != null) {
            tv_childsay_taggedlocation.setVisibility(View.GONE);
            taglocationicon.setVisibility(View.GONE);
            Utils.displayTaggedLocation(tv_childsay_taggedlocation,getActivity(),taglocationicon);
        }
    }
}

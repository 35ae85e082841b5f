/*
 * Shows a map of community boundaries, lets the user search places and communities, and lets the
 * user trace one boundary of their own by tapping points. onCreate finds the views and asks for
 * the map. After the CommunityMap network call succeeds, mFetchNortetixPolygons reads the stored
 * community JSON and turns each community into polygon options plus a centre marker. Map taps add
 * vertices while isAddMarkers is true, and tapping the first vertex closes the shape. The submit
 * button then saves arrayPoints to PolygonPointsData and finishes. The shared flag
 * AllVariables.isUserDrawing blocks the community info window while a shape is being traced, and
 * search results move the camera by setting mSearchedLati, mSearchedLangi and mZoomLevel and then
 * calling onMapReady again.
 */
package com.nortetix.android.skopicapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.nortetix.android.activities.adapter.PlacesAndCommunitySearchAdapter;
import com.nortetix.android.models.CommunityDataModel;
import com.nortetix.android.models.PlacesAndCommunityModel;
import com.nortetix.android.models.PolygonPointsData;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.GoogleMapCallBack;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapurCommunityMap extends FragmentActivity implements OnMapReadyCallback, LocationListener {
    /**
     * Search box; its dropdown adapter is replaced with a new one each time a search response
     * arrives.
     */
    AutoCompleteTextView mAutoCompleteTexview;
    /**
     * Request code passed to startResolutionForResult when location settings need changing;
     * onActivityResult matches it to know the settings dialog has closed.
     */
    private final int REQUEST_CHECK_SETTINGS = 555;
    /**
     * Latest search results, set to the same list that backs the dropdown, so a clicked position
     * indexes straight into it. It stays null until the first search response arrives.
     */
    static ArrayList<PlacesAndCommunityModel> mProcessedDatalist;
    /**
     * Camera target for a search result; onMapReady moves there only when both values are
     * non-zero.
     */
    double mSearchedLati, mSearchedLangi;
    GoogleMap mMap;
    /**
     * Zoom used with the search target: 12 for communities and unknown place types, and set from
     * the place type for geocoded places.
     */
    int mZoomLevel = 12;
    private LocationManager locationManager;
    private Bitmap mMarkerUnselected;
    /**
     * Both location permissions are requested together whenever either one is missing.
     */
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static final int PERMISSION_REQUEST_ACCESSLOCATION = 1;
    private LinearLayout mMapParenttLayout;
    private LinearLayout mCommunitymap;
    private TextView mSearchTextHint;
    /**
     * Parallel lists filled in mFetchNortetixPolygons with one entry per community, in JSON order,
     * and handed to every search call.
     */
    private ArrayList<String> mOtherCommunitiesList, mOtherCommunitiesIdList, mCommunitiesThumbnails;
    /**
     * Community JSON kept after loading, so the info window can look up a community's name,
     * description and thumbnail by marker index.
     */
    private JSONObject mJson;
    /**
     * Every polyline drawn while tracing, one per tap, kept so that Remove can take them all off
     * the map.
     */
    private ArrayList<Polyline> mPolylinesList;
    /**
     * mPolygonsList holds the user's saved polygon once it is drawn; mPolygonTemps holds community
     * outlines shown by the info window, which removedrawnPolygon takes off the map.
     */
    private ArrayList<Polygon> mPolygonsList, mPolygonTemps, mTempPolygonsList;
    /**
     * Scratch list of one community's vertices; it is refilled and then cleared for each
     * community.
     */
    private ArrayList<LatLng> mLatandLang;
    /**
     * Position of the first traced vertex; a marker click at exactly this position closes the
     * shape.
     */
    private LatLng mLatlongi;
    private ArrayList<PlacesAndCommunityModel> mModelList;
    private PlacesAndCommunitySearchAdapter mAdapter;
    /**
     * mMarkerList holds the traced vertex markers. mTempMarkersList holds one centre marker per
     * community, in the same order as mPolygonOptionsList.
     */
    private ArrayList<Marker> mMarkerList, mTempMarkersList;
    private TextView mTvSubmittpolygon, mTvRemovePolygon, mTvCancel, mTvHybrid, mTvSatellite, mTvNormal;
    private Polyline mPolyLine;
    private Polygon mPolygon;
    /**
     * isFirstMarker stays true until a vertex is placed. isAddMarkers is true only while map taps
     * should add vertices.
     */
    private boolean isFirstMarker, isAddMarkers, isFirstClickOnMapDrawer, isFirstClickOnBoundariesDrawer, isSearchKeyDeleting, isUserSearched;
    /**
     * Traced vertices in tap order. Closing the shape appends the first vertex again, so three
     * taps give four points, and this list is what submit stores.
     */
    private ArrayList<LatLng> arrayPoints;
    private PolylineOptions polylineOptions = null;
    /**
     * Stays null until a traced shape is first closed; Remove uses a non-null value to know there
     * is a closed polygon to delete.
     */
    private PolygonOptions polygonOptions = null;
    /**
     * mPolygonOptionsList has one entry per community, index-aligned with mTempMarkersList and the
     * JSON arrays. mtempPolygonOptionslist is set to the same list object, not a copy.
     */
    private ArrayList<PolygonOptions> mPolygonOptionsList, mtempPolygonOptionslist;
    private Polygon polygon = null;
    private ImageView im_DrawerMaptype, im_DrawerShowallCommunityBoundaries;
    private LinearLayout mMapTypesLayout, mshowAllBoundariesLayout;
    /**
     * Community polygons added to the map by the show-all switch, kept so that turning the switch
     * off can remove them.
     */
    private ArrayList<Polygon> mTempPolygonList;
    private Switch mSwitchtoShowAllBoundaries;
    private SupportMapFragment mMapfrag;
    private SessionManager mSession;
    /**
     * Labels for the submit button; its click handler compares the current label text to
     * mstrStartPolygon to choose between starting and submitting.
     */
    private String mstrSubmitPolygon = "Submit Polygon", mstrStartPolygon = "Start Drawing";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs window features to be requested before setContentView, so this call must
        // stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_community_map);
        Intent intent = new Intent(getIntent());
        PendingIntent.getActivity(getApplicationContext(), 0, intent, 4);
        // Creates the lists and the marker bitmap that the map callbacks, the search and
        // mFetchNortetixPolygons use, so it runs before any of them can fire.
        intiliaztions();
        mMapfrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map is delivered to this class's onMapReady, which sets up permissions, listeners
        // and the camera.
        mMapfrag.getMapAsync(this);
        mSearchTextHint = (TextView) findViewById(R.id.id_tv_SearchHint);
        mAutoCompleteTexview = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        // Suggestions are requested as soon as one character has been typed.
        mAutoCompleteTexview.setThreshold(1);
        mSearchTextHint = (TextView) findViewById(R.id.id_tv_SearchHint);
        mMapParenttLayout = (LinearLayout) findViewById(R.id.id_mapParentLayout);
        // The map stays hidden until mFetchNortetixPolygons has run, whether it succeeds or fails.
        mMapParenttLayout.setVisibility(View.INVISIBLE);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.id_LayoutHeader);
        mCommunitymap = (LinearLayout) findViewById(R.id.mCommunitymap);
        linearLayout.setVisibility(View.GONE);
        LinearLayout layoutReqTittle = (LinearLayout) findViewById(R.id.id_layout_requestcommunityTittle);
        layoutReqTittle.setVisibility(View.VISIBLE);
        mSwitchtoShowAllBoundaries = (Switch) findViewById(R.id.id_switchToShowallBoundaries);
        mSwitchtoShowAllBoundaries.setVisibility(View.VISIBLE);
        mTvSubmittpolygon = (TextView) findViewById(R.id.id_tv_SubmitPolygon);
        mTvRemovePolygon = (TextView) findViewById(R.id.id_tv_RemovePolygon);
        im_DrawerShowallCommunityBoundaries = (ImageView) findViewById(R.id.id_im_showalltenantboundariesdrawer);
        mshowAllBoundariesLayout = (LinearLayout) findViewById(R.id.id_LayoutShowallCommunityBoundaries);
        im_DrawerMaptype = (ImageView) findViewById(R.id.id_im_mapTypeDrawer);
        mMapTypesLayout = (LinearLayout) findViewById(R.id.id_layout_MapTypes);
        mMapTypesLayout.setVisibility(View.GONE);
        // A polygon saved on an earlier visit puts the buttons straight into submit mode. Remove
        // stays disabled until mFetchNortetixPolygons has redrawn the saved polygon and enables
        // it.
        if (PolygonPointsData.getPolygonPoints() != null) {//if user already entered the polygon
            mTvSubmittpolygon.setText(mstrSubmitPolygon);
            mTvSubmittpolygon.setTextColor(Color.WHITE);
            mTvRemovePolygon.setTextColor(Color.WHITE);
            mTvRemovePolygon.setBackgroundColor(Color.RED);
            mTvSubmittpolygon.setBackgroundColor(Color.GREEN);
            mTvRemovePolygon.setEnabled(false);
        } else {
            mTvSubmittpolygon.setText(mstrStartPolygon);
            mTvSubmittpolygon.setTextColor(Color.WHITE);
            mTvSubmittpolygon.setBackgroundColor(Color.GREEN);
        }
        mTvCancel = (TextView) findViewById(R.id.tv_id_CancelTxt);
        mTvHybrid = (TextView) findViewById(R.id.id_tv_hybrid);
        mTvNormal = (TextView) findViewById(R.id.id_tv_Standard);
        mTvNormal.setTextColor(Color.BLACK);
        mTvNormal.setTypeface(null, Typeface.BOLD);
        mTvSatellite = (TextView) findViewById(R.id.id_tv_Satellite);
        // Needs every view above to be looked up already, because each listener is attached to one
        // of them.
        onclickListerners();
        // Community outlines are drawn only after this call reports success. mFetchNortetixPolygons
        // draws on mMap, so it waits for getMapAsync to deliver the map. Any
        // exception there is caught, and the layout is shown anyway.
        AllVariables.volleynetworkCall.CommunityMap(MapurCommunityMap.this, "BeforeLogin", null, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String string) {
                // The response string is not read here. The outlines come from
                // CommunityDataModel.getCommuniteisData(), and a second getMapAsync makes sure
                // mMap is set before they are drawn.
                mMapfrag.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap = googleMap;
                        mFetchNortetixPolygons();
                    }
                });
            }
        });

        mSearchTextHint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Returning false lets the touch carry on to the views underneath.
                return false;
            }
        });


        mAutoCompleteTexview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
                // Non-empty text hides the hint and starts a search; clearing the box brings the
                // hint back.
                if (charSequence.toString().length() > 0) {
                    // Text that contains the model's fully qualified class name, which is what
                    // Object.toString gives for a model object, does not start a search.
                    if (!charSequence.toString().contains("com.nortetix.android.models.PlacesAndCommunityModel")) {
                        mSearchTextHint.setVisibility(View.INVISIBLE);
                        final long mSystemSearchtime = System.currentTimeMillis();
                        // Until mFetchNortetixPolygons has filled the community lists, the search
                        // receives them empty.
                        if (mOtherCommunitiesList != null) {
                            // Passes the current community data and the last searched coordinates;
                            // the callback gets back the combined list of place and community
                            // results.
                            AllVariables.volleynetworkCall.googleMapCall(MapurCommunityMap.this, charSequence.toString(), mModelList, mOtherCommunitiesList, mTempMarkersList, mOtherCommunitiesIdList, mCommunitiesThumbnails, mSearchedLati, mSearchedLangi, mAdapter, true, true, new GoogleMapCallBack() {
                                @Override
                                public void GoogleMapData(PlacesAndCommunitySearchAdapter mAdpter, JSONObject mResponse, ArrayList<PlacesAndCommunityModel> mModellist) {
                                    try {
                                        // A new adapter is built for every response, and
                                        // mProcessedDatalist is pointed at the same list so click
                                        // positions match. If any step throws, the error is
                                        // swallowed and the previous adapter stays in place.
                                        ArrayAdapter<PlacesAndCommunityModel> adapter = new PlacesAndCommunitySearchAdapter(MapurCommunityMap.this, R.layout.communityandplaces_adapter, mModellist);
                                        mAutoCompleteTexview.requestLayout();
                                        mAutoCompleteTexview.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        mProcessedDatalist = mModellist;
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    }
                } else {
                    mSearchTextHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        mAutoCompleteTexview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                Utils.hideKeyBoard(MapurCommunityMap.this);
                // The position clicked in the dropdown is used as an index into
                // mProcessedDatalist.
                if (mProcessedDatalist.size() != 0) {
                    // Clearing the box fires onTextChanged with empty text, which shows the hint
                    // again.
                    mAutoCompleteTexview.setText(null);
                    // A community result already carries its marker position, so no geocoding is
                    // needed: the camera goes there at zoom 12.
                    if ("Community".equalsIgnoreCase(mProcessedDatalist.get(index).getType())) {
                        LatLng mLatlong = mProcessedDatalist.get(index).getMarkerPoints().getPosition();
                        mSearchedLati = mLatlong.latitude;
                        mSearchedLangi = mLatlong.longitude;
                        mZoomLevel = 12;
                        // Running onMapReady again applies the new camera target; it also repeats
                        // the permission check and sets the map listeners again.
                        onMapReady(mMap);
                    } else {
                        // A result whose place name is "OverLimit" is not geocoded, so clicking it
                        // does nothing more.
                        if (!"OverLimit".equalsIgnoreCase(mProcessedDatalist.get(index).getPlaceName())) {
                            // With null lists and false flags the call only looks up the place
                            // name; the response carries a status and a results array.
                            AllVariables.volleynetworkCall.googleMapCall(MapurCommunityMap.this, mProcessedDatalist.get(index).getPlaceName(), null, null, null, null, null, 0, 0, null, false, false, new GoogleMapCallBack() {
                                @Override
                                public void GoogleMapData(PlacesAndCommunitySearchAdapter mAdpter, JSONObject mResponse, ArrayList<PlacesAndCommunityModel> mModellist) {
                                    if (mResponse != null) {
                                        try {
                                            // Only a status equal to the ok string resource is
                                            // used. Any other status shows a "Location not found"
                                            // alert.
                                            if (mResponse.getString(JsonKeys.STATUS).equalsIgnoreCase(getResources().getString(R.string.ok))) {
                                                if (mResponse.getJSONArray("results") != null) {
                                                    // Only the first result is used; its
                                                    // geometry.location gives the new camera target.
                                                    JSONObject mJsonObject = (JSONObject) mResponse.getJSONArray("results").get(0);
                                                    mSearchedLati = Double.parseDouble(mJsonObject.getJSONObject("geometry").getJSONObject("location").get("lat").toString());
                                                    mSearchedLangi = Double.parseDouble(mJsonObject.getJSONObject("geometry").getJSONObject("location").get("lng").toString());
                                                    // Zoom follows the first type of the result. For
                                                    // example "locality" gives 8 and "park" gives 14, so
                                                    // a park at (lat, lng) ends with the camera at zoom
                                                    // 14. A type not listed falls back to 12.
                                                    String mType = mJsonObject.getJSONArray("types").get(0).toString();
                                                    if ("country".equalsIgnoreCase(mType) || "administrative_area_level_1".equalsIgnoreCase(mType)) {
                                                        mZoomLevel = 6;
                                                    } else if ("locality".equalsIgnoreCase(mType)) {
                                                        mZoomLevel = 8;
                                                    } else if ("sublocality_level_1".equalsIgnoreCase(mType)) {
                                                        mZoomLevel = 10;
                                                    } else if ("sublocality_level_2".equalsIgnoreCase(mType)) {
                                                        mZoomLevel = 11;
                                                    } else if ("sublocality_level_3".equalsIgnoreCase(mType)) {
                                                        mZoomLevel = 12;
                                                    } else if ("park".equalsIgnoreCase(mType)) {
                                                        mZoomLevel = 14;
                                                    } else if ("premise".equalsIgnoreCase(mType)) {
                                                        mZoomLevel = 20;
                                                    } else if ("bus_station".equalsIgnoreCase(mType)) {
                                                        mZoomLevel = 20;
                                                    } else {
                                                        mZoomLevel = 12;
                                                    }
                                                    // If a JSON step throws before this point, the error
                                                    // is swallowed; coordinates already parsed keep
                                                    // their new values, but the camera does not move.
                                                    onMapReady(mMap);
                                                }
                                            } else {
                                                Utils.alertUser(MapurCommunityMap.this, "Location not found", null, getResources().getString(R.string.ok));
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

        mAutoCompleteTexview.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete sets the flag false and any other key sets it true. Returning false lets
                // the key still reach the text field.
                if (keyCode == KeyEvent.KEYCODE_DEL)
                    isSearchKeyDeleting = false;
                else
                    isSearchKeyDeleting = true;
                return false;
            }
        });
    }

    private void intiliaztions() {
        // The flag is static and shared; resetting it here lets community info windows show when
        // the screen opens.
        AllVariables.isUserDrawing = false;
        isFirstMarker = true;
        arrayPoints = new ArrayList<LatLng>();
        mMarkerList = new ArrayList<Marker>();
        mPolylinesList = new ArrayList<Polyline>();
        mPolygonsList = new ArrayList<Polygon>();
        mPolygonTemps = new ArrayList<Polygon>();
        mLatandLang = new ArrayList<LatLng>();
        mOtherCommunitiesList = new ArrayList<String>();
        mOtherCommunitiesIdList = new ArrayList<String>();
        mCommunitiesThumbnails = new ArrayList<String>();
        mModelList = new ArrayList<PlacesAndCommunityModel>();
        mPolygonOptionsList = new ArrayList<PolygonOptions>();
        mSession = new SessionManager(this);
        Utils.hideKeyBoard(this);
        // The unselected marker bitmap is decoded once here and reused for every community centre
        // marker.
        mMarkerUnselected = ((BitmapDrawable) ContextCompat.getDrawable(MapurCommunityMap.this, R.drawable.ic_nortetix_map_marker_unselected)).getBitmap();
        mTempMarkersList = new ArrayList<Marker>();
    }

    /**
     * Moves the camera to the point at a fixed zoom of 12; the only caller ignores the false
     * return value.
     */
    private boolean zoomIntoCommunity(LatLng mPolygonCenterPoint) {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPolygonCenterPoint, 12));
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            mMap = googleMap;
            // When both permissions are already granted, the my-location layer is turned on and
            // the settings check runs 500 ms later. Otherwise both permissions are requested, and
            // the answer arrives in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        askForLocationPermission();
                    }
                }, 500);
                mMap.setMyLocationEnabled(true);
            } else {
                requestPermissions(PERMISSIONS_LOCATION, PERMISSION_REQUEST_ACCESSLOCATION);
            }
        }
        // In vertex mode a tap adds a vertex; in either mode it removes any community outline
        // shown by the info window. Every tap also sets every community marker back to the
        // unselected icon.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Utils.hideKeyBoard(MapurCommunityMap.this);
                if (isAddMarkers) {
                    addPolygons(latLng);
                    removedrawnPolygon();
                } else {
                    if (mPolygonTemps != null) {
                        removedrawnPolygon();
                    }
                }
                for (int i = 0; i < mTempMarkersList.size(); i++) {//Changing map marker default icons
                    mTempMarkersList.get(i).setIcon(BitmapDescriptorFactory.fromBitmap((((BitmapDrawable) ContextCompat.getDrawable(MapurCommunityMap.this, R.drawable.ic_nortetix_map_marker_unselected)).getBitmap())));
                }
            }
        });
        // Returning null from getInfoWindow makes the map use its default window frame, with
        // getInfoContents supplying what goes inside it.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // While a shape is being traced, null is returned and no custom contents are
                // built.
                if (!AllVariables.isUserDrawing) {
                    View mContents = getLayoutInflater().inflate(R.layout.custom_info_window_googlemap, null);
                    TextView mTvName = ((TextView) mContents.findViewById(R.id.id_tv_customInfoCommunityName));
                    TextView mTvDesc = ((TextView) mContents.findViewById(R.id.id_tv_customInfoCommunityDescription));
                    ImageView mImg = ((ImageView) mContents.findViewById(R.id.id_tv_customInfoCommunityImage));
                    // The previously shown community outline is removed first, so only the tapped
                    // community's outline is on the map.
                    removedrawnPolygon();
                    // The marker id with every "m" removed is read as an integer and used as the
                    // index into mPolygonOptionsList and the JSON arrays. For example, id "m3"
                    // gives 3, the fourth community, so marker ids must match the order in which
                    // the communities were added.
                    int mPostion = Integer.parseInt(marker.getId().replace("m", "").trim());
                    mPolygon = mMap.addPolygon(mPolygonOptionsList.get(mPostion));
                    mPolygonTemps.add(mPolygon);
                    try {
                        mTvName.setText(mJson.getJSONArray("physicalTenantList").get(mPostion).toString());
                        mTvDesc.setText(mJson.getJSONArray("physicalTenantDescs").get(mPostion).toString());
                        // The image URL is the session's image server URL followed by the
                        // community's thumbnail path.
                        Utils.loadImageViaGlide(getApplicationContext(), String.valueOf(mSession.getImageServerURL() + mJson.getJSONArray("physicalTenantThumbLogos").get(mPostion).toString()), mImg, true, 5, R.drawable.commimage);
                        zoomIntoCommunity(marker.getPosition());
                    } catch (JSONException e) {
                    }
                    // Only the tapped marker gets the selected icon; every other community marker
                    // is set back to the unselected icon.
                    for (int i = 0; i < mTempMarkersList.size(); i++) {//Changing map marker default icons
                        if (mTempMarkersList.get(i).equals(marker)) {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap((((BitmapDrawable) ContextCompat.getDrawable(MapurCommunityMap.this, R.drawable.ic_nortetix_map_marker_selected)).getBitmap())));
                        } else {
                            mTempMarkersList.get(i).setIcon(BitmapDescriptorFactory.fromBitmap((((BitmapDrawable) ContextCompat.getDrawable(MapurCommunityMap.this, R.drawable.ic_nortetix_map_marker_unselected)).getBitmap())));
                        }
                    }
                    return mContents;
                }
                return null;
            }
        });
        // A latitude or longitude of exactly 0 counts as no search target, so the camera is not
        // moved.
        if (mSearchedLangi != 0 && mSearchedLati != 0) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mSearchedLati, mSearchedLangi), mZoomLevel));
        }

        // Returning true means the map does not move the camera itself; the settings check and
        // Utils.getUserLocation handle it instead.
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                askForLocationPermission();
                return true;
            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, and it belongs to ACCESS_FINE_LOCATION, the
        // first entry in PERMISSIONS_LOCATION.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Snackbar snackbar;
        View sbView;
        Snackbar.SnackbarLayout layout;
        LayoutInflater inflater;
        if (requestCode == PERMISSION_REQUEST_ACCESSLOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        askForLocationPermission();
                    }
                }, 500);
                // Same steps as the granted branch of onMapReady. mMap is already set because that
                // method made the request.
                mMap.setMyLocationEnabled(true);
            } else {
                // When Android says no rationale should be shown for either permission, the user
                // can only grant it from the app's settings page, so that snackbar offers a button
                // that opens it.
                if (!shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION) && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    snackbar = Snackbar
                            .make(mCommunitymap, "", Snackbar.LENGTH_LONG);
                    layout = (Snackbar.SnackbarLayout) snackbar.getView();
                    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    sbView = inflater.inflate(R.layout.custom_snackbar, null);
                    TextView textViewPath = (TextView) sbView.findViewById(R.id.tv_text);
                    Button button = (Button) sbView.findViewById(R.id.btn_ok);
                    textViewPath.setText("Please enable location permission from settings.!");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package URI points the settings screen at this app's details page.
                            Uri uri = Uri.fromParts("package", MapurCommunityMap.this.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                } else {
                    snackbar = Snackbar
                            .make(mCommunitymap, "", Snackbar.LENGTH_LONG);
                    layout = (Snackbar.SnackbarLayout) snackbar.getView();
                    inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    sbView = inflater.inflate(R.layout.custom_snackbar, null);
                    TextView textViewPath = (TextView) sbView.findViewById(R.id.tv_text);
                    Button button = (Button) sbView.findViewById(R.id.btn_ok);
                    button.setVisibility(View.GONE);
                    // This snackbar has no button, and a minimum height keeps it readable with the
                    // message alone.
                    textViewPath.setText("Please allow location permission to get your current location.!");
                    textViewPath.setMinHeight(250);
                }
                // The inflated custom view goes in at index 0 of the snackbar layout, ahead of the
                // default content, on a white background.
                layout.setBackgroundColor(Color.WHITE);
                layout.addView(sbView, 0);
                snackbar.show();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Adds one traced vertex. It places a marker, falling back to the default icon if the custom
     * bitmap is missing, and draws a new polyline through all vertices so far. After three taps
     * there are three polylines, with 1, 2 and 3 points, and every one is kept so Remove can clear
     * them all.
     */
    private void addPolygons(LatLng point) {
        Bitmap markerIcon = ((BitmapDrawable) ContextCompat.getDrawable(MapurCommunityMap.this, R.drawable.ic_marker_mapurcommunity)).getBitmap();
        Marker marker;
        // Setting the shared flag blocks community info windows for as long as the shape is being
        // traced.
        AllVariables.isUserDrawing = true;
        if (markerIcon != null) {
            marker = mMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(markerIcon)));
        } else {
            marker = mMap.addMarker(new MarkerOptions().position(point));
        }
        polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.BLACK);
        polylineOptions.width(5);
        arrayPoints.add(point);
        polylineOptions.addAll(arrayPoints);
        mPolyLine = mMap.addPolyline(polylineOptions);
        mPolylinesList.add(mPolyLine);
        mMarkerList.add(marker);
        // Only the first vertex is recorded; later taps leave mLatlongi unchanged.
        if (isFirstMarker) {
            mLatlongi = marker.getPosition();
            isFirstMarker = false;
        }
        // The listener is set again on every vertex; closing the outline adds the first vertex
        // again.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The shape closes only when the tapped marker is at the first vertex, at least
                // three vertices exist and vertex mode is still on. For example, after taps A, B
                // and C, tapping A's marker fills polygon A-B-C and arrayPoints becomes A, B, C,
                // A.
                if ((marker.getPosition()).equals(mLatlongi)) {
                    if (isAddMarkers && mMarkerList.size() >= 3) {
                        polygonOptions = new PolygonOptions();
                        polygonOptions.fillColor(Color.argb(50, 55, 55, 00));
                        polygonOptions.strokeWidth(2);
                        // The fill uses the vertices before the first point is appended again; the
                        // outline drawn next does include that closing point.
                        polygonOptions.addAll(arrayPoints);
                        polygon = mMap.addPolygon(polygonOptions);
                        polylineOptions.color(Color.BLACK);
                        polylineOptions.width(5);
                        arrayPoints.add(mLatlongi);
                        polylineOptions.addAll(arrayPoints);
                        mPolyLine = mMap.addPolyline(polylineOptions);
                        mPolylinesList.add(mPolyLine);
                        // Turning vertex mode off stops map taps from adding vertices and makes
                        // the button a submit button.
                        isAddMarkers = false;
                        mTvSubmittpolygon.setText(mstrSubmitPolygon);
                        mTvSubmittpolygon.setTextColor(Color.WHITE);
                        mTvSubmittpolygon.setBackgroundColor(Color.GREEN);
                        mTvRemovePolygon.setTextColor(Color.WHITE);
                        mTvRemovePolygon.setBackgroundColor(Color.RED);
                    }
                }
                // Returning false keeps the map's default marker-click behaviour.
                return false;
            }
        });
    }

    /**
     * Takes every community outline shown by the info window off the map.
     */
    private void removedrawnPolygon() {
        for (int i = 0; i < mPolygonTemps.size(); i++) {
            mPolygonTemps.get(i).remove();
        }
    }

    private void askForLocationPermission() {
        // High-accuracy request with a 30 s interval and a 5 s fastest interval, used only to
        // check whether the device's location settings meet it.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // setAlwaysShow asks for the settings dialog to be shown whenever the settings need to
        // change.
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Settings are fine, so the user's location is fetched and applied to the map.
                Utils.getUserLocation(MapurCommunityMap.this, mMap);
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only resolvable failures open the system settings dialog, whose answer arrives
                // in onActivityResult; any other failure is ignored.
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(MapurCommunityMap.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                    }
                }
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.hideKeyBoard(this);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                // After the user turns location on, a progress dialog is shown for 3000 ms; the
                // location is then fetched and the dialog is closed.
                if (resultCode == RESULT_OK) {
                    AllVariables.mProgress.startProgressDialogue(this, null, true);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Utils.getUserLocation(MapurCommunityMap.this, mMap);
                            AllVariables.mProgress.stopProgressDialogue();
                        }
                    }, 3000);
                }
                break;
        }
    }

    /**
     * For each community it collects the name, id and thumbnail, builds polygon options from the
     * numeric vertices and adds a centre marker. Outlines are only stored, not drawn: the info
     * window or the show-all switch draws them. The loop count comes from tenantNeighberLats, so a
     * shorter array or bad data throws, the remaining communities are skipped and the catch still
     * shows the layout.
     */
    private void mFetchNortetixPolygons() {
        try {
            // The community JSON is read here rather than taken from the network response; it is
            // kept in mJson for the info window.
            mJson = CommunityDataModel.getCommuniteisData();
            for (int i = 0; i < mJson.getJSONArray("tenantNeighberLats").length(); i++) {
                mOtherCommunitiesList.add(mJson.getJSONArray("physicalTenantList").get(i).toString());
                mOtherCommunitiesIdList.add(mJson.getJSONArray("physicalTenantIds").get(i).toString());
                mCommunitiesThumbnails.add(mJson.getJSONArray("physicalTenantThumbLogos").get(i).toString());
                JSONArray jsonArrayLati = (JSONArray) mJson.getJSONArray("tenantNeighberLats").get(i);
                JSONArray jsonArrayLangi = (JSONArray) mJson.getJSONArray("tenantNeighberLags").get(i);
                // The bound comes from the longitude array, so the latitude array must be at least
                // as long. For example, lats ["12.9","x","13.0"] with three longitudes: the pair
                // at 1 is dropped, and the polygon gets the points at 0 and at the old index 2.
                for (int j = 0; j < jsonArrayLangi.length(); j++) {
                    if (!Utils.isDouble(jsonArrayLati.get(j).toString()) || !Utils.isDouble(jsonArrayLangi.get(j).toString())) {
                        // Both arrays drop the pair at j, which shifts the next pair into j. That
                        // pair is checked again on the next pass. The loop bound is re-read on
                        // each pass, so it shrinks with the arrays.
                        jsonArrayLati.remove(j);
                        jsonArrayLangi.remove(j);
                        j--;
                        continue;
                    }
                    LatLng mLatandLangPolygons = new LatLng(Double.parseDouble(jsonArrayLati.get(j).toString()), Double.parseDouble(jsonArrayLangi.get(j).toString()));
                    // mLatandLang is empty at the start of each community and j counts the pairs
                    // kept so far, so each point is appended at the end.
                    mLatandLang.add(j, mLatandLangPolygons);
                }
                //Polygon related codes
                if (i == 0 && PolygonPointsData.getPolygonPoints() != null) {
                    PolygonOptions polygonOptions = new PolygonOptions();
                    for (int k = 0; k < PolygonPointsData.getPolygonPoints().size(); k++) {
                        polygonOptions.add(PolygonPointsData.getPolygonPoints().get(k));
                        polygonOptions.fillColor(Color.argb(50, 255, 255, 255));
                        polygonOptions.strokeWidth(3);
                    }
                    Polygon mUserPolygon = mMap.addPolygon(polygonOptions);
                    mPolygonsList.add(mUserPolygon);
                    PolygonPointsData.setPolygonListByuser(mPolygonsList);
                    // With a saved shape on the map, map taps must not add vertices.
                    isAddMarkers = false;
                }
                PolygonOptions polygonOptions = new PolygonOptions();
                for (int k = 0; k < mLatandLang.size(); k++) {
                    polygonOptions.add(mLatandLang.get(k));
                    polygonOptions.strokeWidth(3);
                }
                // Each community gets a new random opaque stroke colour every time the screen
                // loads.
                Random rnd = new Random();
                int randomColor = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                polygonOptions.strokeColor(randomColor);
                // The centre marker is added in the same order as its polygon options, which keeps
                // marker indices and option indices aligned.
                MarkerOptions markerOptions = new MarkerOptions().position(Utils.getPolygonCenterPoint(mLatandLang)).icon(BitmapDescriptorFactory.fromBitmap(mMarkerUnselected));
                Marker mMarker = mMap.addMarker(markerOptions);
                mTempMarkersList.add(mMarker);
                mPolygonOptionsList.add(polygonOptions);
                // The scratch list is cleared so the next community starts with no vertices.
                mLatandLang.clear();
                mtempPolygonOptionslist = mPolygonOptionsList;
                // Called once per community; each call replaces the switch listener and starts a
                // new mTempPolygonList, so only the last call's list is used.
                showHideAllCommunityBoundaries();
            }
            // With a saved polygon, Remove becomes usable and the camera centres on the polygon at
            // zoom 7.5.
            if (PolygonPointsData.getPolygonPoints() != null) {
                mTvRemovePolygon.setEnabled(true);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Utils.getPolygonCenterPoint(PolygonPointsData.getPolygonPoints()), 7.5f));
            } else if (!Constants.USER_SELECTED_COUNTRY.equalsIgnoreCase("Select a Country")
                    && (!Constants.USER_SELECTED_COUNTRY.equalsIgnoreCase("India")
                    && !Constants.USER_SELECTED_COUNTRY.equalsIgnoreCase("United States")
                    && !Constants.USER_SELECTED_COUNTRY.equalsIgnoreCase("USA")
                    || Constants.USER_SELECTED_STATE.equalsIgnoreCase("Select a State"))
                    && Constants.USER_SELECTED_COUNTRY.equalsIgnoreCase("India")) {
                Constants.USER_SELECTED_STATE.equalsIgnoreCase("Select a State");
            }
            // The map is shown only after every community has been processed.
            mMapParenttLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            mMapParenttLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onclickListerners() {

        // Toggles the map-type panel. Closing it slides it out and sets it to GONE 500 ms later,
        // after the animation. Opening it first slides the boundaries panel away if that panel is
        // showing, so at most one panel is open.
        im_DrawerMaptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_hide_left));
                    im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_hide_left));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMapTypesLayout.setVisibility(View.GONE);
                        }
                    }, 500);
                    im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(MapurCommunityMap.this, R.drawable.ic_action_expand_holo));
                } else {
                    if (isFirstClickOnMapDrawer) {
                        if (mshowAllBoundariesLayout.getVisibility() == View.VISIBLE) {
                            im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_hide_right));
                            im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(MapurCommunityMap.this, R.drawable.ic_action_collapse_to_left_holo));
                            mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_hide_right));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mshowAllBoundariesLayout.setVisibility(View.GONE);
                                    mSwitchtoShowAllBoundaries.setVisibility(View.GONE);
                                }
                            }, 500);
                        }
                        isFirstClickOnMapDrawer = false;
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(MapurCommunityMap.this, R.drawable.ic_action_collapse_to_left_holo));
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_show_right));
                    } else {
                        if (mshowAllBoundariesLayout.getVisibility() == View.VISIBLE) {
                            im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_hide_right));
                            im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(MapurCommunityMap.this, R.drawable.ic_action_collapse_to_left_holo));
                            mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_hide_right));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mshowAllBoundariesLayout.setVisibility(View.GONE);
                                    mSwitchtoShowAllBoundaries.setVisibility(View.GONE);
                                }
                            }, 500);
                        }
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_show_right));
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(MapurCommunityMap.this, R.drawable.ic_action_collapse_to_left_holo));
                    }
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_show_right));
                    mMapTypesLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Toggles the boundaries panel that holds the show-all switch, closing the map-type panel
        // first when opening, in the same way as the map-type drawer.
        im_DrawerShowallCommunityBoundaries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFirstClickOnBoundariesDrawer = false;
                if (mshowAllBoundariesLayout.getVisibility() != View.VISIBLE) {
                    if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                        mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_hide_left));
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_hide_left));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMapTypesLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(MapurCommunityMap.this, R.drawable.ic_action_expand_holo));
                    }
                    mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_show_left));
                    im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_show_left));
                    mshowAllBoundariesLayout.setVisibility(View.VISIBLE);
                    mSwitchtoShowAllBoundaries.setVisibility(View.VISIBLE);
                    im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(MapurCommunityMap.this, R.drawable.ic_action_expand_holo));
                } else {
                    if (isFirstClickOnBoundariesDrawer) {
                        if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                            mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_hide_left));
                            im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_hide_left));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mMapTypesLayout.setVisibility(View.GONE);
                                }
                            }, 500);
                            im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(MapurCommunityMap.this, R.drawable.ic_action_expand_holo));
                        }
                        isFirstClickOnBoundariesDrawer = false;
                        im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(MapurCommunityMap.this, R.drawable.ic_action_expand_holo));
                        im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_show_left));
                        mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_show_left));
                        mshowAllBoundariesLayout.setVisibility(View.VISIBLE);
                        mSwitchtoShowAllBoundaries.setVisibility(View.VISIBLE);
                    } else {
                        im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_hide_right));
                        im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(MapurCommunityMap.this, R.drawable.ic_action_collapse_to_left_holo));
                        mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_hide_right));
                        // The panel and switch become GONE only after the 500 ms slide-out has
                        // run.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mshowAllBoundariesLayout.setVisibility(View.GONE);
                                mSwitchtoShowAllBoundaries.setVisibility(View.GONE);
                            }
                        }, 500);
                    }
                }
            }
        });
        // During tracing, Remove clears the traced vertices, markers, polylines and closed
        // polygon. Otherwise it deletes the saved polygon from the map and from PolygonPointsData,
        // or shows a toast when none exists. Both paths end in letUsertoDrawCommunityBoundary,
        // which leaves vertex mode off, so the user presses Start Drawing to trace again.
        mTvRemovePolygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (arrayPoints.size() != 0) {
                    AllVariables.isUserDrawing = false;
                    isAddMarkers = true;
                    isFirstMarker = true;
                    arrayPoints.clear();
                    if (mMarkerList != null) {
                        for (int i = 0; i < mMarkerList.size(); i++) {
                            mMarkerList.get(i).remove();
                        }
                        mMarkerList.clear();
                    }
                    if (mPolylinesList != null) {
                        for (int i = 0; i < mPolylinesList.size(); i++) {
                            mPolylinesList.get(i).remove();
                        }
                    }
                    // polygonOptions is non-null once a traced shape has been closed, and then
                    // polygon holds the filled shape to remove.
                    if (polygonOptions != null) {
                        polygon.remove();
                    }
                } else {
                    if (PolygonPointsData.getPolygonListByuser() == null) {
                        Toast.makeText(MapurCommunityMap.this, "Polygon not drawn yet", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (PolygonPointsData.getPolygonListByuser().size() != 0) {
                        for (int i = 0; i < PolygonPointsData.getPolygonListByuser().size(); i++) {
                            PolygonPointsData.getPolygonListByuser().get(i).remove();
                        }
                        PolygonPointsData.setPolygonPoints(null);
                        PolygonPointsData.setPolygonListByuser(null);
                    }
                }
                // Sets isAddMarkers back to false, which undoes the true set above.
                letUsertoDrawCommunityBoundary();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapurCommunityMap.this.finish();
            }
        });
        // Each map-type button shows its own label bold and black and the other two grey and
        // normal. The map type changes only once the map is ready.
        mTvHybrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvHybrid.setTextColor(Color.BLACK);
                mTvNormal.setTextColor(Color.GRAY);
                mTvSatellite.setTextColor(Color.GRAY);
                mTvHybrid.setTypeface(null, Typeface.BOLD);
                mTvSatellite.setTypeface(null, Typeface.NORMAL);
                mTvNormal.setTypeface(null, Typeface.NORMAL);
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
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
                mTvHybrid.setTypeface(null, Typeface.NORMAL);
                mTvSatellite.setTypeface(null, Typeface.NORMAL);
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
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
                mTvHybrid.setTypeface(null, Typeface.NORMAL);
                mTvNormal.setTypeface(null, Typeface.NORMAL);
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
            }
        });
        // With no saved polygon: in vertex mode a toast asks the user to finish tracing; if the
        // label reads Start Drawing, vertex mode turns on and the label becomes Submit; otherwise
        // arrayPoints is saved and the screen closes. With a saved polygon, the screen just
        // closes. For example: Start, taps A, B, C, tap A's marker, then Submit saves A, B, C, A.
        mTvSubmittpolygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PolygonPointsData.getPolygonListByuser() == null) {
                    if (isAddMarkers) {
                        Toast.makeText(MapurCommunityMap.this, "Please map your community", Toast.LENGTH_LONG).show();
                    } else {
                        if (mstrStartPolygon.equalsIgnoreCase(mTvSubmittpolygon.getText().toString())) {
                            isAddMarkers = true;
                            mTvSubmittpolygon.setText(mstrSubmitPolygon);
                            mTvSubmittpolygon.setBackgroundColor(Color.TRANSPARENT);
                            return;
                        } else {
                            if (arrayPoints == null) return;
                            // PolygonPointsData is given arrayPoints itself, so the stored points
                            // are the list this screen traced.
                            PolygonPointsData.setPolygonPoints(arrayPoints);
                        }
                        MapurCommunityMap.this.finish();
                    }
                } else {
                    MapurCommunityMap.this.finish();
                }
            }
        });
    }

    /**
     * Returns the buttons to their starting look and turns vertex mode and the shared drawing flag
     * off, so the next Start Drawing tap begins a new trace.
     */
    private void letUsertoDrawCommunityBoundary() {
        mTvSubmittpolygon.setText(mstrStartPolygon);
        mTvSubmittpolygon.setTextColor(Color.WHITE);
        mTvSubmittpolygon.setBackgroundColor(Color.GREEN);
        mTvRemovePolygon.setBackgroundColor(Color.TRANSPARENT);
        isAddMarkers = false;
        AllVariables.isUserDrawing = false;
    }

    /**
     * Switch on adds one polygon to the map for each stored community option and keeps it in
     * mTempPolygonList; switch off removes every polygon in that list.
     */
    private void showHideAllCommunityBoundaries() {
        mTempPolygonList = new ArrayList<Polygon>();
        mSwitchtoShowAllBoundaries.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean b) {
                int i = 0;
                if (b) {
                    while (i < mtempPolygonOptionslist.size()) {
                        Polygon mNortetixPolygons = mMap.addPolygon(mtempPolygonOptionslist.get(i));
                        mTempPolygonList.add(mNortetixPolygons);
                        i++;
                    }
                } else {
                    while (i < mTempPolygonList.size()) {
                        mTempPolygonList.get(i).remove();
                        i++;
                    }
                }
            }
        });
    }
}

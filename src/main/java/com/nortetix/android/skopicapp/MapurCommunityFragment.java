/*
 * Hosts a Google map where the user draws one community boundary by tapping points. The same map
 * shows other communities' boundaries and markers, a place and community search box, map type and
 * boundary panels, and location permission and settings handling. onCreateView wires the views and
 * starts two asynchronous paths: getMapAsync leads to onMapReady, and a community map network call
 * leads to mFetchNortetixPolygons, which defers itself through isPolygonsPending until the map is
 * ready. While isAddMarkers is set, map taps go to addPolygons, and tapping the first marker again
 * closes the shape. The Submit/Start button's text doubles as its mode, and Submit or Cancel
 * writes points into the static PolygonPointsData before popping the fragment off the back stack.
 */
package com.nortetix.android.skopicapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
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

/**
 * The map is delivered through onMapReady. The LocationListener methods only store the reported
 * coordinates.
 */
public class MapurCommunityFragment extends Fragment implements OnMapReadyCallback, LocationListener {

    /**
     * Set only in onMapReady, so it stays null until the map is ready; the map type buttons and
     * mFetchNortetixPolygons check it before use.
     */
    GoogleMap mMap;
    private double mlatitude, mlongitude;
    /**
     * Points of the boundary being drawn, in tap order; closing the shape appends the first point
     * again, so a closed triangle A, B, C is stored as A, B, C, A.
     */
    private ArrayList<LatLng> arrayPoints;
    /**
     * While true, each map tap adds a point. Start Drawing sets it; closing the shape, loading a
     * saved boundary or letUsertoDrawCommunityBoundary clears it.
     */
    private boolean isAddMarkers;
    /**
     * Set when community data arrives before mMap exists; onMapReady clears it and draws the data
     * then.
     */
    private boolean isPolygonsPending;
    private Polyline mPolyLine;
    private PolylineOptions polylineOptions = null;
    private PolygonOptions polygonOptions = null;
    private Polygon polygon = null;
    /**
     * Position of the first marker placed; tapping a marker at exactly this position closes the
     * polygon.
     */
    private LatLng mLatlongi;
    /**
     * Markers placed while drawing; Remove takes each one off the map and clears the list.
     */
    private ArrayList<Marker> mMarkerList;
    private boolean isFirstMarker;
    private TextView mTvSubmittpolygon;
    /**
     * The button text is compared against these two strings to decide what a Submit button click
     * does, so changing either string changes that logic.
     */
    private String mstrSubmitPolygon = "Submit Polygon";
    private String mstrStartPolygon = "Start Drawing";
    private TextView mTvRemovePolygon;
    /**
     * Each tap adds a new polyline covering all points so far, so this holds one polyline per tap
     * plus the closing one; Remove erases them all.
     */
    private ArrayList<Polyline> mPolylinesList;
    /**
     * Polygons drawn for the saved boundary; handed to PolygonPointsData.setPolygonListByuser so
     * Remove can erase them later.
     */
    private ArrayList<Polygon> mPolygonsList;
    /**
     * Highlight polygons added by the info window for a tapped community; removedrawnPolygon takes
     * them off the map.
     */
    private ArrayList<Polygon> mPolygonTemps;
    /**
     * Scratch list for one community's parsed points in mFetchNortetixPolygons; cleared after each
     * community.
     */
    private ArrayList<LatLng> mLatandLang;
    /**
     * One PolygonOptions per community, in the order of the community arrays in mJson, so an index
     * into mJson's arrays also picks that community's outline here.
     */
    private ArrayList<PolygonOptions> mPolygonOptionsList;
    /**
     * The FROM_REQUEST argument value for editing an existing community: the saved boundary is
     * drawn, Submit keeps it if nothing new was drawn, and Cancel restores it.
     */
    private String comInfoKey = "ComInfoUpdate";
    private TextView mTvCancel;
    private LinearLayout mshowAllBoundariesLayout;
    private ImageView im_DrawerShowallCommunityBoundaries;
    private ImageView im_DrawerMaptype;
    private LinearLayout mMapTypesLayout;
    private TextView mTvHybrid;
    private TextView mTvNormal;
    private TextView mTvSatellite;
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private SessionManager mSession;
    /**
     * Community data read from CommunityDataModel; its arrays are parallel, so one index gives a
     * community's name, description, id, logo and point lists.
     */
    private JSONObject mJson;
    /**
     * Copy of the saved boundary points taken when Remove clears them, so Cancel can put them back
     * in PolygonPointsData.
     */
    private ArrayList<LatLng> latLngs;
    private static final int PERMISSION_REQUEST_ACCESSLOCATION = 1;
    private Polygon mPolygon;
    private ArrayList<String> mOtherCommunitiesList;
    private ArrayList<String> mCommunitiesThumbnails;
    private boolean isFirstClickOnBoundariesDrawer;
    private boolean isFirstClickOnMapDrawer;
    /**
     * Polygons added by the show-all switch, removed again when it is turned off.
     */
    private ArrayList<Polygon> mTempPolygonList;
    private Switch mSwitchtoShowAllBoundaries;
    /**
     * Assigned the same list object as mPolygonOptionsList, so it sees every community added
     * later.
     */
    private ArrayList<PolygonOptions>  mtempPolygonOptionslist;
    private ArrayList<Marker> mTempMarkerList;
    private SupportMapFragment mMapfrag;
    private ArrayList<PlacesAndCommunityModel> mModelList;
    boolean isSearchSuggestion;
    private boolean isSearchKeyDeleting;
    AutoCompleteTextView mAutoCompleteTexview;
    private PlacesAndCommunitySearchAdapter mAdapter;
    private TextView mSearchTextHint;
    private ArrayList<String> mOtherCommunitiesIdList;
    /**
     * Static list of the suggestions last shown; item clicks use the clicked position as an index
     * into it.
     */
    static ArrayList<PlacesAndCommunityModel> mProcessedDatalist;
    /**
     * Camera target and zoom for the last search; onMapReady moves there only when both
     * coordinates are nonzero.
     */
    double mSearchedLati;
    double mSearchedLangi;
    int mZoomLevel = 12;
    private LinearLayout mCommunitymap;
    /**
     * Request code for the location settings dialog started in askForLocationPermission and
     * checked in onActivityResult.
     */
    private final int REQUEST_CHECK_SETTINGS = 555;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_community_map, container, false);

        // getMapAsync returns at once; mMap stays null until onMapReady runs, which is why later
        // code checks it or defers work.
        mMapfrag = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
        mMapfrag.getMapAsync(this);
        // Creates every list that the listeners and callbacks below append to, so it has to run
        // before any of them can fire.
        intiliaztions();
        final LinearLayout id_LayoutHeader = rootView.findViewById(R.id.id_LayoutHeader);
        mCommunitymap = rootView.findViewById(R.id.mCommunitymap);
        id_LayoutHeader.setVisibility(View.GONE);
        LinearLayout id_layout_requestcommunityTittle = rootView.findViewById(R.id.id_layout_requestcommunityTittle);
        id_layout_requestcommunityTittle.setVisibility(View.VISIBLE);
        mSwitchtoShowAllBoundaries = rootView.findViewById(R.id.id_switchToShowallBoundaries);
        mSwitchtoShowAllBoundaries.setVisibility(View.VISIBLE);
        mTvSubmittpolygon = rootView.findViewById(R.id.id_tv_SubmitPolygon);
        mTvRemovePolygon = rootView.findViewById(R.id.id_tv_RemovePolygon);
        mTvCancel = rootView.findViewById(R.id.tv_id_CancelTxt);
        // More than one saved point means a boundary already exists, so the button starts in
        // Submit mode. Remove stays disabled until mFetchNortetixPolygons has drawn the community
        // data.
        if (PolygonPointsData.getPolygonPoints() != null && PolygonPointsData.getPolygonPoints().size() > 1) {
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
        mTvHybrid = rootView.findViewById(R.id.id_tv_hybrid);
        mTvNormal = rootView.findViewById(R.id.id_tv_Standard);
        mTvNormal.setTextColor(Color.BLACK);
        mTvNormal.setTypeface(null, Typeface.BOLD);
        mTvSatellite = rootView.findViewById(R.id.id_tv_Satellite);
        im_DrawerShowallCommunityBoundaries = rootView.findViewById(R.id.id_im_showalltenantboundariesdrawer);
        mshowAllBoundariesLayout = rootView.findViewById(R.id.id_LayoutShowallCommunityBoundaries);
        im_DrawerMaptype = rootView.findViewById(R.id.id_im_mapTypeDrawer);
        mMapTypesLayout = rootView.findViewById(R.id.id_layout_MapTypes);
        mMapTypesLayout.setVisibility(View.GONE);
        // getArguments() is read without a null check, so the fragment must be created with an
        // arguments bundle. If FROM_REQUEST is absent, the community data is still fetched; if it
        // holds any value other than comInfoKey, nothing is fetched.
        if (getActivity() != null) {
            if (getArguments().containsKey(Constants.FROM_REQUEST)) {
                if (comInfoKey.equalsIgnoreCase(getArguments().getString(Constants.FROM_REQUEST))) {
                    // Draws the saved boundary now, which only happens when the map is already
                    // ready; mFetchNortetixPolygons draws it again later.
                    fetchCommBoundaries();
                    AllVariables.volleynetworkCall.CommunityMap(getActivity(), "BeforeLogin", null, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            // The fragment may already be gone when the response arrives;
                            // mFetchNortetixPolygons uses the activity and the map, so it runs only
                            // while the fragment is visible.
                            if (isVisible()) {
                                mFetchNortetixPolygons();
                            }
                        }
                    });
                }
            } else {
                // The result string is not read; mFetchNortetixPolygons takes its data from
                // CommunityDataModel instead.
                AllVariables.volleynetworkCall.CommunityMap(getActivity(), "BeforeLogin", null, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                        if (isVisible()) {
                            mFetchNortetixPolygons();
                        }
                    }
                });
            }
        }
        onclickListerners();
        mSearchTextHint = rootView.findViewById(R.id.id_tv_SearchHint);
        mAutoCompleteTexview = rootView.findViewById(R.id.autoCompleteTextView);
        // Suggestions start after the first typed character.
        mAutoCompleteTexview.setThreshold(1);

        mAutoCompleteTexview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence searText, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence searText, int start, int before, int count) {
                // Every text change with non-empty text starts a new search request; text
                // containing the model's class name is skipped, since that is what a suggestion's
                // default toString puts in the box when an item is picked.
                isSearchSuggestion = true;
                if (searText.toString().length() > 0) {
                    if (!searText.toString().contains("com.nortetix.android.models.PlacesAndCommunityModel")) {
                        mSearchTextHint.setVisibility(View.INVISIBLE);
                        long timer = System.currentTimeMillis();
                        AllVariables.volleynetworkCall.googleMapCall(getActivity(), searText.toString(), mModelList, mOtherCommunitiesList, mTempMarkerList, mOtherCommunitiesIdList, mCommunitiesThumbnails, mSearchedLati, mSearchedLangi, mAdapter,
                                true, true, new GoogleMapCallBack() {
                                    @Override
                                    public void GoogleMapData(PlacesAndCommunitySearchAdapter adpter, JSONObject json, ArrayList<PlacesAndCommunityModel> mCommunitiesList) {
                                        // Each response gets a fresh adapter built from the
                                        // returned list, and the same list becomes
                                        // mProcessedDatalist so a click position matches the row
                                        // shown. Any exception here is dropped and the previous
                                        // suggestions stay.
                                        try {
                                            mAutoCompleteTexview.setAdapter(null);
                                            PlacesAndCommunitySearchAdapter mAdater2 = new PlacesAndCommunitySearchAdapter(getActivity(), R.layout.communityandplaces_adapter, mCommunitiesList);
                                            mAutoCompleteTexview.requestLayout();
                                            mAutoCompleteTexview.setAdapter(mAdater2);
                                            mAdater2.notifyDataSetChanged();
                                            mProcessedDatalist = mCommunitiesList;
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                    }
                } else {
                    // Empty text brings back the hint and starts no search.
                    mSearchTextHint.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAutoCompleteTexview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                if (mProcessedDatalist.size() != 0) {
                    // Clearing the text fires onTextChanged with empty text, which only shows the
                    // hint again.
                    mAutoCompleteTexview.setText(null);
                    Utils.hideKeyBoard(getActivity());
                    // Community items already carry a marker, so the camera goes straight to it at
                    // zoom 12. onMapReady is called again just to move the camera, which also
                    // reruns its permission check and listener setup.
                    if ("Community".equalsIgnoreCase(mProcessedDatalist.get(position).getType())) {
                        LatLng latLng = mProcessedDatalist.get(position).getMarkerPoints().getPosition();
                        mSearchedLati = latLng.latitude;
                        mSearchedLangi = latLng.longitude;
                        mZoomLevel = 12;
                        onMapReady(mMap);
                    } else if (!"OverLimit".equalsIgnoreCase(mProcessedDatalist.get(position).getPlaceName())) {
                        isSearchSuggestion = false;
                        // A second call with null lists, zero coordinates and both flags false,
                        // used only to resolve the chosen place name into coordinates through the
                        // JSON callback.
                        AllVariables.volleynetworkCall.googleMapCall(getActivity(), mProcessedDatalist.get(position).getPlaceName(), null, null, null
                                , null , null, 0.0d, 0.0d, null, false
                                , false, new GoogleMapCallBack() {
                                    @Override
                                    public void GoogleMapData(PlacesAndCommunitySearchAdapter adpter, JSONObject json, ArrayList<PlacesAndCommunityModel> mCommunitiesList) {

                                        try {
                                            if (json != null) {
                                                if (json.getString(JsonKeys.STATUS).equalsIgnoreCase(getActivity().getResources().getString(R.string.ok))) {
                                                    if (json.getJSONArray("results") != null) {
                                                        // Only the first result is used. A missing "results"
                                                        // array or an empty one throws a JSONException,
                                                        // which the catch below drops, so the camera does
                                                        // not move.
                                                        JSONObject jsonObj = (JSONObject) json.getJSONArray("results").get(0);
                                                        mSearchedLati = Double.parseDouble(jsonObj.getJSONObject("geometry").getJSONObject("location").get("lat").toString());
                                                        mSearchedLangi = Double.parseDouble(jsonObj.getJSONObject("geometry").getJSONObject("location").get("lng").toString());
                                                        String typesJsonStr = jsonObj.getJSONArray("types").get(0).toString();
                                                        // The first entry in "types" picks the zoom: country
                                                        // or first-level area gives 6, "locality" 8,
                                                        // sublocality levels 1 to 3 give 10, 11 and 12,
                                                        // "park" 14, "premise" or "bus_station" 20, and
                                                        // anything else 12. A city result typed "locality"
                                                        // therefore opens at zoom 8.
                                                        if ("country".equalsIgnoreCase(typesJsonStr) || "administrative_area_level_1".equalsIgnoreCase(typesJsonStr)) {
                                                            mZoomLevel = 6;
                                                        } else if ("locality".equalsIgnoreCase(typesJsonStr)) {
                                                            mZoomLevel = 8;
                                                        } else if ("sublocality_level_1".equalsIgnoreCase(typesJsonStr)) {
                                                            mZoomLevel = 10;
                                                        } else if ("sublocality_level_2".equalsIgnoreCase(typesJsonStr)) {
                                                            mZoomLevel = 11;
                                                        } else if ("sublocality_level_3".equalsIgnoreCase(typesJsonStr)) {
                                                            mZoomLevel = 12;
                                                        }else if ("park".equalsIgnoreCase(typesJsonStr)) {
                                                            mZoomLevel = 14;
                                                        } else if ("premise".equalsIgnoreCase(typesJsonStr)) {
                                                            mZoomLevel = 20;
                                                        } else if ("bus_station".equalsIgnoreCase(typesJsonStr)) {
                                                            mZoomLevel = 20;
                                                        } else{
                                                            mZoomLevel = 12;
                                                        }
                                                        onMapReady(mMap);
                                                    }
                                                } else {
                                                    // A status other than OK means the place could not
                                                    // be resolved, so the user is told and the camera
                                                    // stays put.
                                                    Utils.alertUser(getActivity(), "Location not found", null, getResources().getString(R.string.ok));
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                    }
                }
            }
        });
        mAutoCompleteTexview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    isSearchKeyDeleting = false;
                } else {
                    isSearchKeyDeleting = true;
                }
                // Returning false lets the key reach the text field as usual.
                return false;
            }
        });
        return rootView;
    }
    /**
     * Resets the drawing state, including the shared AllVariables.isUserDrawing flag, so a new
     * fragment never starts in drawing mode.
     */
    private void intiliaztions() {
        isSearchKeyDeleting = true;
        AllVariables.isUserDrawing = false;
        isFirstMarker = true;
        arrayPoints = new ArrayList<>();
        mMarkerList = new ArrayList<>();
        mPolylinesList = new ArrayList<>();
        mPolygonsList = new ArrayList<>();
        mPolygonTemps = new ArrayList<>();
        mLatandLang = new ArrayList<>();
        mPolygonOptionsList = new ArrayList<>();
        mSession = new SessionManager(getActivity());
        latLngs = new ArrayList<>();
        mOtherCommunitiesList = new ArrayList<>();
        mOtherCommunitiesIdList = new ArrayList<>();
        mCommunitiesThumbnails = new ArrayList<>();
        mTempMarkerList = new ArrayList<>();
        mModelList = new ArrayList<>();
        Utils.hideKeyBoard(getActivity());
    }
    /**
     * Handles one map tap while drawing: places a marker, appends the point and draws a new
     * polyline through all points so far. After three taps A, B and C, the map holds polylines A,
     * A-B and A-B-C, all kept in mPolylinesList.
     */
    private void addPolygons(LatLng point) {
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_marker_mapurcommunity);
        // The cast requires the marker drawable to be a BitmapDrawable; any other drawable type
        // throws here.
        Bitmap bitmaps = ((BitmapDrawable) drawable).getBitmap();
        Marker marker;
        // While this flag is set, the info window adapter returns null contents and the onMapReady
        // marker handler shows info windows.
        AllVariables.isUserDrawing = true;
        if(bitmaps!=null){
            marker = mMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(bitmaps)));
        }else{
             marker = mMap.addMarker(new MarkerOptions().position(point));
        }

        // A fresh PolylineOptions for each tap; the closing step later reuses this same object.
        polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.BLACK);
        polylineOptions.width(5);
        arrayPoints.add(point);
        polylineOptions.addAll(arrayPoints);
        mPolyLine = mMap.addPolyline(polylineOptions);
        mPolylinesList.add(mPolyLine);
        mMarkerList.add(marker);
        // Only the first point of a shape is recorded; Remove sets isFirstMarker back so the next
        // shape records its own first point.
        if (isFirstMarker) {
            mLatlongi = marker.getPosition();
            isFirstMarker = false;
        }
        // Replaces the marker click listener set in onMapReady, so while drawing, marker taps are
        // used to close the shape until onMapReady runs again.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Tapping the first marker again closes the polygon once at least three points exist
                if (marker.getPosition().equals(mLatlongi)) {
                    // At least three markers are needed. With only A and B placed, tapping A does
                    // nothing, and after closing isAddMarkers is false, so further taps on A are
                    // ignored too.
                    if (isAddMarkers && mMarkerList.size() >= 3) {
                        polygonOptions = new PolygonOptions();
                        polygonOptions.fillColor(Color.argb(50,55,55,0));
                        polygonOptions.strokeWidth(2);
                        // The filled polygon uses the points before the closing point is appended;
                        // the polyline added after it gets the appended first point so the outline
                        // visibly closes.
                        polygonOptions.addAll(arrayPoints);
                        polygon = mMap.addPolygon(polygonOptions);
                        polylineOptions.color(Color.BLACK);
                        polylineOptions.width(5);
                        arrayPoints.add(mLatlongi);
                        polylineOptions.addAll(arrayPoints);
                        mPolyLine = mMap.addPolyline(polylineOptions);
                        mPolylinesList.add(mPolyLine);
                        // Drawing stops here; the button now reads Submit, and the next Submit
                        // click stores arrayPoints.
                        isAddMarkers = false;
                        mTvSubmittpolygon.setText(mstrSubmitPolygon);
                        mTvSubmittpolygon.setTextColor(Color.WHITE);
                        mTvSubmittpolygon.setBackgroundColor(Color.GREEN);
                        mTvRemovePolygon.setTextColor(Color.WHITE);
                        mTvRemovePolygon.setBackgroundColor(Color.RED);
                    }
                }
                // Returning false keeps the map's default marker tap behaviour.
                return false;
            }
        });
    }
    /**
     * Draws the boundary already stored in PolygonPointsData with a faint white fill and registers
     * the drawn polygon with PolygonPointsData, so Remove can erase it. A stored list with one
     * point or none draws nothing.
     */
    private void fetchCommBoundaries() {
        if (PolygonPointsData.getPolygonPoints() != null) {
            PolygonOptions mboundariesPolygon;
            // Starts a new list, so only the polygon drawn here is registered as the user's
            // boundary.
            mPolygonsList = new ArrayList<>();
            PolygonOptions polygonOption = new PolygonOptions();
            if (PolygonPointsData.getPolygonPoints().size() > 1) {
                for (int i = 0; i < PolygonPointsData.getPolygonPoints().size(); i++) {
                    polygonOption.add(PolygonPointsData.getPolygonPoints().get(i));
                    polygonOption.fillColor(Color.argb(50,255,255,255));
                    polygonOption.strokeWidth(3);
                }
                // mMap is set only in onMapReady, so nothing is drawn here unless the map is
                // already ready. mFetchNortetixPolygons draws the saved boundary again once
                // community data arrives.
                if (mMap != null) {
                    Polygon polygon = mMap.addPolygon(polygonOption);
                    mPolygonsList.add(polygon);
                    PolygonPointsData.setPolygonListByuser(mPolygonsList);
                    isAddMarkers = false;
                    mboundariesPolygon = new PolygonOptions();
                    for (int i = 0; i < PolygonPointsData.getPolygonPoints().size(); i++) {
                        mboundariesPolygon.add(PolygonPointsData.getPolygonPoints().get(i));
                        mboundariesPolygon.strokeWidth(3);
                    }
                }
                if (PolygonPointsData.getPolygonPoints().size() <= 1) {
                    letUsertoDrawCommunityBoundary();
                }
            }
        }
    }
    /**
     * Returns the buttons to the Start Drawing state and leaves isAddMarkers false, so map taps do
     * nothing until Start Drawing is pressed again.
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
     * The stored coordinates are not read by any method here.
     */
    @Override
    public void onLocationChanged(Location location) {
        mlatitude = location.getLatitude();
        mlongitude = location.getLongitude();
    }

    /**
     * Required by LocationListener; no action is needed for provider status changes.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Despite its name, this checks the device location settings rather than the runtime
     * permission. On success it asks Utils.getUserLocation for the user's position; a resolvable
     * failure opens the system dialog, whose answer arrives in onActivityResult.
     */
    private void askForLocationPermission() {

        // High accuracy with a 30 s interval and a 5 s fastest interval; these values only shape
        // the settings check made here.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30000); //in (ms)-> 1s = 1000 ms
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks the dialog to show the location prompt even in cases where it might otherwise be
        // skipped.
        builder.setAlwaysShow(true);
        SettingsClient settingsClient = LocationServices.getSettingsClient(getActivity());
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(builder.build());
        // Registering with the activity ties these listeners to its lifecycle, so they are dropped
        // when the activity stops.
        task.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(@NonNull LocationSettingsResponse locationSettingsResponse) {
                Utils.getUserLocation(getActivity(), mMap);
            }
        });
        task.addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvableApi = (ResolvableApiException) e;
                        // Launched from the fragment, so the result reaches this fragment's
                        // onActivityResult under REQUEST_CHECK_SETTINGS. Failures that cannot be
                        // resolved get no response.
                        startIntentSenderForResult(resolvableApi.getResolution().getIntentSender(), REQUEST_CHECK_SETTINGS, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException sendEx) {
                        //ignore
                    }
                }
            }
        });
    }
    /**
     * Runs when the map first becomes ready and again on each search selection, which uses it to
     * move the camera. Each run stores the map, checks permissions, sets up the map listeners, and
     * draws community data that arrived before the map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        if(googleMap!=null){
            mMap = googleMap;
            // Both coarse and fine location must be granted; otherwise permissions are requested
            // and onRequestPermissionsResult continues.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                 // The settings check starts 500 ms later, after the my-location layer has been
                 // enabled.
                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         askForLocationPermission();
                     }
                 }, 500);
                mMap.setMyLocationEnabled(true);
            } else {
                requestPermissions(PERMISSIONS_LOCATION, PERMISSION_REQUEST_ACCESSLOCATION);
            }
        }
        // Outside drawing mode, marker taps hide info windows; during drawing they show them.
        // addPolygons replaces this listener while a shape is drawn.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (AllVariables.isUserDrawing) {
                    marker.showInfoWindow();
                } else {
                    marker.hideInfoWindow();
                }
                return false;
            }
        });
        // While drawing, taps add points. Any tap also clears the community highlight polygons
        // left by the info window.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                if (isAddMarkers) {
                    addPolygons(point);
                } else {
                    if (mPolygonTemps == null) {
                        return;
                    }
                }
                removedrawnPolygon();
            }
        });
        // Returning null from getInfoWindow keeps the default frame and asks getInfoContents for
        // the inner view.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // During drawing, null contents are returned, so no community details are built.
                if (AllVariables.isUserDrawing) {
                    return null;
                }
                View v = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window_googlemap, null);
                TextView tvCommName = v.findViewById(R.id.id_tv_customInfoCommunityName);
                TextView tvCommDescription = v.findViewById(R.id.id_tv_customInfoCommunityDescription);
                ImageView ivCommLogo = v.findViewById(R.id.id_tv_customInfoCommunityImage);
                // Clears the previous highlight so only the tapped community's outline is drawn.
                removedrawnPolygon();
                String makerId = marker.getId();
                try {
                    // Marker ids look like "m<index>"; the index matches the community's position in the lists
                    int markerid = Integer.parseInt(makerId.replace("m", "").trim());
                    mPolygon = mMap.addPolygon(mPolygonOptionsList.get(markerid));
                    mPolygonTemps.add(mPolygon);
                    // Name, description and logo come from mJson's parallel arrays at the marker's
                    // index. Any failure, such as mJson still null or an index past the list, is
                    // dropped and the view is returned partly filled.
                    tvCommName.setText(mJson.getJSONArray("physicalTenantList").get(markerid).toString());
                    tvCommDescription.setText(mJson.getJSONArray("physicalTenantDescs").get(markerid).toString());
                    Utils.loadImageViaGlide(getActivity(), mSession.getImageServerURL() + mJson.getJSONArray("physicalTenantThumbLogos").get(markerid).toString(), ivCommLogo, true, 5, R.drawable.commimage);
                } catch (Exception e) {

                }
                return v;
            }
        });
        if (googleMap != null) {
            // Both coordinates start at 0, so the first map-ready call does not move the camera. A
            // searched point with a latitude or longitude of exactly 0 is also not moved to.
            if(mSearchedLangi != 0 && mSearchedLati != 0)
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mSearchedLati, mSearchedLangi), mZoomLevel));
        }
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                askForLocationPermission();
                // Returning true stops the default move to the user's location; the settings check
                // and Utils.getUserLocation handle it instead.
                return true;
            }
        });
        // Community data that arrived before the map is drawn now.
        if (isPolygonsPending) {
            isPolygonsPending = false;
            mFetchNortetixPolygons();
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] permission, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(i, permission, grantResults);
        if (i == PERMISSION_REQUEST_ACCESSLOCATION) {
            // Only the first result is checked, which is for fine location given the order in
            // PERMISSIONS_LOCATION. A grant is handled as in onMapReady.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         askForLocationPermission();
                     }
                 }, 500);
                mMap.setMyLocationEnabled(true);
            } else {
                Snackbar snackbar = null;
                Snackbar.SnackbarLayout snackBarView = null;
                View snackView;
                // If a rationale should be shown, the user declined without blocking further
                // prompts, so only a message is shown. Otherwise the OK button opens this app's
                // settings page, where the permission can be granted by hand.
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) ||
                        shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    // The snackbar is created with empty text; the custom view added at index 0
                    // supplies the visible content.
                    snackbar = Snackbar.make(mCommunitymap, "", Snackbar.LENGTH_LONG);
                    snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();

                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    snackView = inflater.inflate(R.layout.custom_snackbar, null);
                    TextView tv_text = snackView.findViewById(R.id.tv_text);
                    Button btn_ok = snackView.findViewById(R.id.btn_ok);
                    tv_text.setText("Please allow location permission to get your current location.!");
                    btn_ok.setVisibility(View.GONE);
                    tv_text.setMinHeight(250);
                } else {
                    snackbar = Snackbar.make(mCommunitymap, "", Snackbar.LENGTH_LONG);
                    snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();

                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    snackView = inflater.inflate(R.layout.custom_snackbar, null);
                    TextView tv_text = snackView.findViewById(R.id.tv_text);
                    Button btn_ok = snackView.findViewById(R.id.btn_ok);

                    tv_text.setText("Please enable location permission from settings.!");
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
                }
                // Both branches set snackBarView, snackView and snackbar, so these lines work for
                // either case.
                snackBarView.setBackgroundColor(Color.WHITE);
                snackBarView.addView(snackView, 0);
                snackbar.show();
            }
        }
    }
    /**
     * Wires the two slide-out panels, Remove, Cancel, the three map type buttons and Submit.
     */
    private void onclickListerners() {
        im_DrawerMaptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An open panel slides out and is set to GONE after 500 ms so the animation can
                // play first. Opening this panel first closes the boundaries panel and its switch.
                if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_left));
                    im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_left));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMapTypesLayout.setVisibility(View.GONE);
                        }
                    }, 500);
                    im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_expand_holo));
                } else {
                    if (isFirstClickOnMapDrawer) {
                        if (mshowAllBoundariesLayout.getVisibility() == View.VISIBLE) {
                            im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_right));
                            im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_collapse_to_left_holo));
                            mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_right));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mshowAllBoundariesLayout.setVisibility(View.GONE);
                                    mSwitchtoShowAllBoundaries.setVisibility(View.GONE);
                                }
                            }, 500);
                        }
                        isFirstClickOnMapDrawer = false;
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_collapse_to_left_holo));
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_show_right));
                    } else {
                        if (mshowAllBoundariesLayout.getVisibility() == View.VISIBLE) {
                            im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_right));
                            im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_collapse_to_left_holo));
                            mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_right));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mshowAllBoundariesLayout.setVisibility(View.GONE);
                                    mSwitchtoShowAllBoundaries.setVisibility(View.GONE);
                                }
                            }, 500);
                        }
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_show_right));
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_collapse_to_left_holo));
                    }
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_show_right));
                    mMapTypesLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Mirrors the map type drawer: opening this panel closes the map type panel first, and
        // closing hides the switch after the 500 ms slide-out.
        im_DrawerShowallCommunityBoundaries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstClickOnBoundariesDrawer = false;
                if (mshowAllBoundariesLayout.getVisibility() != View.VISIBLE) {
                    if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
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
                    mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_show_left));
                    im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_show_left));
                    mshowAllBoundariesLayout.setVisibility(View.VISIBLE);
                    mSwitchtoShowAllBoundaries.setVisibility(View.VISIBLE);
                    im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_expand_holo));
                } else {
                    if (isFirstClickOnBoundariesDrawer) {
                        if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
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
                        isFirstClickOnBoundariesDrawer = false;
                        im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_expand_holo));
                        im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_show_left));
                        mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_show_left));
                        mshowAllBoundariesLayout.setVisibility(View.VISIBLE);
                        mSwitchtoShowAllBoundaries.setVisibility(View.VISIBLE);
                    } else {
                        im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_right));
                        im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_collapse_to_left_holo));
                        mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_right));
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
        // Two cases: if points are being drawn locally, that drawing is erased; otherwise the
        // saved boundary is erased and its points are kept in latLngs for Cancel. Both end in the
        // Start Drawing state.
        mTvRemovePolygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    // polygonOptions is set only when a shape has been closed, so the closed
                    // polygon is removed only then.
                    if (polygonOptions != null) {
                        polygon.remove();
                    }
                } else {
                    // No saved boundary has been drawn on the map, so there is nothing to remove.
                    if (PolygonPointsData.getPolygonListByuser() == null) {
                        if(getActivity()!=null)
                          Toast.makeText(getActivity(), "Polygon not drawn yet", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (PolygonPointsData.getPolygonListByuser().size() != 0) {
                        for (int i = 0; i < PolygonPointsData.getPolygonListByuser().size(); i++) {
                            PolygonPointsData.getPolygonListByuser().get(i).remove();
                        }
                        // Keeps the saved points so Cancel can restore them, then clears
                        // PolygonPointsData so Submit does not reuse them.
                        latLngs = PolygonPointsData.getPolygonPoints();
                        PolygonPointsData.setPolygonPoints(null);
                        PolygonPointsData.setPolygonListByuser(null);
                    }
                }
                letUsertoDrawCommunityBoundary();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only in edit mode, and only if Remove had cleared a boundary of more than one
                // point, are those points written back before leaving.
                if (comInfoKey.equalsIgnoreCase(getArguments().getString(Constants.FROM_REQUEST)) && latLngs.size() > 1) {
                    PolygonPointsData.setPolygonPoints(latLngs);
                }
                popBack();
            }
        });
        // Each map type button bolds itself, greys the other two, and changes the map type only
        // once the map exists.
        mTvHybrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The button text decides the action. With a saved boundary and Submit shown, edit mode
        // keeps the new points, or the saved ones if nothing was drawn, then leaves. Otherwise
        // Start Drawing enters drawing mode, Submit during drawing shows a prompt, and Submit
        // after closing a shape stores arrayPoints and leaves.
        mTvSubmittpolygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PolygonPointsData.getPolygonListByuser() != null && mstrSubmitPolygon.equalsIgnoreCase(mTvSubmittpolygon.getText().toString())) {
                    if (comInfoKey.equalsIgnoreCase(getArguments().getString(Constants.FROM_REQUEST))) {
                        // With nothing drawn here, the saved points stay as they are and are only
                        // flagged as mapped.
                        if (arrayPoints == null || arrayPoints.size() == 0) {
                            if (PolygonPointsData.getPolygonPoints() != null && PolygonPointsData.getPolygonPoints().size() != 0) {
                                AllVariables.isMappedNew = true;
                                PolygonPointsData.setPolygonPoints(PolygonPointsData.getPolygonPoints());
                            }
                        } else {
                            AllVariables.isMappedNew = true;
                            PolygonPointsData.setPolygonPoints(arrayPoints);
                        }
                    }
                } else {
                    // A shape is still open: isAddMarkers is cleared only when the shape is
                    // closed, so the user is told to finish first.
                    if (isAddMarkers) {
                        Toast.makeText(getActivity(), "Please map your community", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The first press switches to drawing mode and relabels the button; the
                    // fragment stays open.
                    if (mstrStartPolygon.equalsIgnoreCase(mTvSubmittpolygon.getText().toString())) {
                        isAddMarkers = true;
                        mTvSubmittpolygon.setText(mstrSubmitPolygon);
                        mTvSubmittpolygon.setBackgroundColor(Color.TRANSPARENT);
                        return;
                    }
                    if (arrayPoints == null) {
                        return;
                    } else {
                        // Stores the closed shape, including its repeated first point, e.g. A, B,
                        // C, A for a triangle, and marks the mapping as new before leaving.
                        AllVariables.isMappedNew = true;
                        PolygonPointsData.setPolygonPoints(arrayPoints);
                    }
                }
                popBack();
            }
        });
    }
    /**
     * Takes each info window highlight polygon off the map; the list itself is not emptied here.
     */
    private void removedrawnPolygon() {
        for (int i = 0; i < mPolygonTemps.size(); i++) {
            mPolygonTemps.get(i).remove();
        }
    }
    private void popBack() {
        if(mMapfrag!=null){
            // Pops synchronously, so the previous screen is back when this returns.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }
    /**
     * Draws one centre marker per community, records each outline in mPolygonOptionsList for later
     * display, draws the saved user boundary, and then places the camera. If the map is not ready
     * yet, it only sets isPolygonsPending so onMapReady calls it again.
     */
    private void mFetchNortetixPolygons() {
        if (mMap == null) {
            isPolygonsPending = true;
            return;
        }
        try {
            // The community arrays are indexed by community; the loop count comes from
            // "tenantNeighberLats", and the other arrays must be at least that long or a
            // JSONException ends the whole pass.
            mJson = CommunityDataModel.getCommuniteisData();
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_nortetix_map_marker_unselected);
            Bitmap bitmaps = ((BitmapDrawable) drawable).getBitmap();
            // Names, ids and logos collected here are passed to the search call so it can match
            // communities.
            for (int j = 0; j < mJson.getJSONArray("tenantNeighberLats").length(); j++) {
                mOtherCommunitiesList.add(mJson.getJSONArray("physicalTenantList").get(j).toString());
                mOtherCommunitiesIdList.add(mJson.getJSONArray("physicalTenantIds").get(j).toString());
                mCommunitiesThumbnails.add(mJson.getJSONArray("physicalTenantThumbLogos").get(j).toString());
                // The latitudes and longitudes of community j are parallel arrays; the loop runs
                // over the longitude count.
                JSONArray jSONArray = (JSONArray) mJson.getJSONArray("tenantNeighberLats").get(j);
                JSONArray jSONArray1 = (JSONArray) mJson.getJSONArray("tenantNeighberLags").get(j);
                for (int i = 0; i < jSONArray1.length(); i++) {
                    // A pair is dropped when either value is not numeric, and i is stepped back so
                    // the element that moved into slot i is checked next. With latitudes "1.0",
                    // "x", "2.0" and longitudes "3.0", "4.0", "5.0", the second pair is removed
                    // and (1.0, 3.0) and (2.0, 5.0) remain. This edits the arrays inside mJson.
                    if (!Utils.isDouble(jSONArray.get(i).toString()) || !Utils.isDouble(jSONArray1.get(i).toString())) {
                        jSONArray.remove(i);
                        jSONArray1.remove(i);
                        i--;
                        continue;
                    }
                    LatLng latLng = new LatLng(Double.parseDouble(jSONArray.get(i).toString()), Double.parseDouble(jSONArray1.get(i).toString()));
                    // mLatandLang is empty at the start of each community and i equals its size
                    // here, so this appends.
                    mLatandLang.add(i, latLng);
                }
                PolygonOptions polygonOptions = new PolygonOptions();
                // The saved user boundary is drawn once, on the first community. If the data has
                // no communities, this loop does not run and the boundary is not drawn by this
                // method.
                if (j == 0 && PolygonPointsData.getPolygonPoints() != null) {
                    PolygonOptions polygonOption = new PolygonOptions();
                    for (int i = 0; i < PolygonPointsData.getPolygonPoints().size(); i++) {
                        polygonOption.add(PolygonPointsData.getPolygonPoints().get(i));
                        polygonOption.fillColor(Color.argb(50,255,255,255));
                        polygonOption.strokeWidth(3);
                    }
                    Polygon polygon = mMap.addPolygon(polygonOption);
                    mPolygonsList.add(polygon);
                    PolygonPointsData.setPolygonListByuser(mPolygonsList);
                    isAddMarkers = false;
                }
                // The community outline is only recorded here, not drawn; it appears through the
                // info window highlight or the show-all switch.
                for (int i = 0; i < mLatandLang.size(); i++) {
                    polygonOptions.add(mLatandLang.get(i));
                    polygonOptions.strokeWidth(3);
                }
                // Each community gets a new random opaque stroke colour on every load.
                Random rnd = new Random();
                int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                polygonOptions.strokeColor(color);
                // The marker sits at the outline's centre and is added in the same order as
                // mPolygonOptionsList, which the info window's index lookup depends on.
                MarkerOptions markerOptions = new MarkerOptions().position(Utils.getPolygonCenterPoint(mLatandLang)).icon(BitmapDescriptorFactory.fromBitmap(bitmaps));
                Marker marker = mMap.addMarker(markerOptions);
                mTempMarkerList.add(marker);
                mPolygonOptionsList.add(polygonOptions);
                mLatandLang.clear();
                mtempPolygonOptionslist = mPolygonOptionsList;
                // Runs once per community; each call sets a new switch listener and a new
                // mTempPolygonList, so the one from the last community is what the switch uses.
                showHideAllCommunityBoundaries();
            }
            // With a saved boundary, Remove is enabled and the camera centres on that boundary at
            // zoom 7.5.
            if (PolygonPointsData.getPolygonPoints() != null) {
                mTvRemovePolygon.setEnabled(true);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Utils.getPolygonCenterPoint(PolygonPointsData.getPolygonPoints()), 7.5f));
            } else {
                if (Constants.USER_SELECTED_COUNTRY != null) {
                    if (Constants.USER_SELECTED_COUNTRY.equalsIgnoreCase("Select a Country") || (Constants.USER_SELECTED_COUNTRY.equalsIgnoreCase("India") || Constants.USER_SELECTED_COUNTRY.equalsIgnoreCase("United States")) && Constants.USER_SELECTED_STATE.equalsIgnoreCase("Select a State") || Constants.USER_SELECTED_COUNTRY.equalsIgnoreCase("India") && Constants.USER_SELECTED_STATE.equalsIgnoreCase("Select a State")) {
                    }
                } else {
                    // Reached only when no country has been selected; the camera is then placed on
                    // the user's own location.
                    if(getActivity() != null)
                    Utils.getUserLocation(getActivity(), mMap);
                }
            }
        } catch (JSONException e) {

        }
    }
    /**
     * The switch adds every recorded community outline when turned on and removes the ones it
     * added when turned off.
     */
    private void showHideAllCommunityBoundaries() {
        mTempPolygonList = new ArrayList<>();
        mSwitchtoShowAllBoundaries.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every entry in the options list is drawn again each time the switch is turned
                // on, giving new Polygon objects that are tracked for removal.
                if (isChecked) {
                    for (int i = 0; i < mtempPolygonOptionslist.size(); i++) {
                        Polygon polygon = mMap.addPolygon(mtempPolygonOptionslist.get(i));
                        mTempPolygonList.add(polygon);
                    }
                } else {
                    for (int i = 0; i < mTempPolygonList.size(); i++) {
                        mTempPolygonList.get(i).remove();
                    }
                }
            }
        });
    }

    /**
     * Receives the answer from the location settings dialog opened in askForLocationPermission.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CHECK_SETTINGS is the code used when launching the location settings dialog.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // Only an accepted dialog triggers the lookup; a declined one does nothing.
            if (resultCode == Activity.RESULT_OK) {
                AllVariables.mProgress.startProgressDialogue(getActivity(), null, true);
                // A progress dialog stays up for 5000 ms, then the user's location is requested
                // and the dialog is dismissed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.getUserLocation(getActivity(), mMap);
                        AllVariables.mProgress.stopProgressDialogue();
                    }
                }, 5000);
            }
        }
    }
}

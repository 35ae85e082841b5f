/*
 * Lets a user who is signing up or signing in pick a default community, either on a Google map or
 * in a list filtered by country. onCreate reads the launch extras, may show a notice about an
 * inactive or blocked default community, and asks the shared network helper to load community
 * data. When that load succeeds, mMapCalls reads the JSON held by CommunityDataModel, adds one
 * marker per community and keeps each boundary as PolygonOptions for later drawing. A tap on a
 * marker, a search suggestion or a list row ends in showCommunityDescription, which outlines that
 * community and binds the set-as-default button; the choice is then either posted to the server,
 * after which the session is saved and MainActivity opens, or handed back to the caller with
 * setResult. Many parallel lists indexed by community position tie markers, outlines and JSON
 * arrays together, so they must all be built in the same order.
 */
package com.nortetix.android.skopicapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Scope;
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.nortetix.android.activities.AsyncTask.GoogleContactAsync;
import com.nortetix.android.activities.adapter.PlacesAndCommunitySearchAdapter;
import com.nortetix.android.models.CommunityDataModel;
import com.nortetix.android.models.PlacesAndCommunityModel;
import com.nortetix.android.models.PolygonPointsData;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.ConnectivityReceiver;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.GoogleMapCallBack;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;
import com.nortetix.android.utils.VolleyResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map-ready callback and the GoogleApiClient connection callbacks, but the
 * connectivity, connected, suspended and failed callbacks have empty bodies; only onMapReady and
 * the client's isConnected state affect behaviour.
 */
public class CommunityMapActivity extends FragmentActivity implements


        OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, ConnectivityReceiver.ConnectivityReceiverListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Bottom panel with the selected community's picture, name, description and set-as-default
     * button; setCustomInfoWindowVisible shows it, while a map tap or a touch on the search hint
     * hides it.
     */
    LinearLayout mCustomCommuniyInfoWindow;
    int mZoomLevel = 12;
    AutoCompleteTextView mAutoCompleteTexview;
    GoogleMap mMap;
    /**
     * Point that onMapReady centres the camera on when both values are non-zero and the map view
     * was requested; the search call also receives them. This class never assigns them, so they
     * keep their default 0 and onMapReady takes the location-settings path instead.
     */
    double mSearchedLati, mSearchedLangi;

    /**
     * Scratch list holding one community's boundary points while mMapCalls processes it; it is
     * filled and cleared once per community, so it is empty between communities.
     */
    private ArrayList<LatLng> mLatandLang;


    private LinearLayout mMapParentView;
    private LinearLayout mMapTypesLayout;
    private LinearLayout mLayoutSwitchCommunity;
    private LinearLayout mLayoutFolloworUnfollow;


    private LinearLayout mLayoutChangetoListview;

    private LinearLayout mshowAllBoundariesLayout;

    private TextView mTvHybrid, mTvNormal, mTvSatellite, mTvCommunityName, mTvCommunityDecription, mSwitchCommunityText;
    private ImageView im_CommunityImage, mChangetoListView, im_DrawerMaptype, im_DrawerShowallCommunityBoundaries, mIm_SwitchIcon;

    private JSONObject mJson;

    /**
     * Outline of the currently selected community. It is removed before another community is
     * selected and on a map tap, so this field tracks at most one selected outline at a time.
     */
    private Polygon mPolygon;

    /**
     * Latest suggestion list delivered by the search callback. Being static, it is shared by every
     * instance of this activity and outlives the instance that filled it.
     */
    static ArrayList<PlacesAndCommunityModel> mProcessedDatalist;


    /**
     * Selected and unselected marker icons, decoded once in intilizations and reused by
     * showCommunityDescription for every marker it restyles.
     */
    private Bitmap mMarkerbitmapSelected;
    private Bitmap mMarkbitmapUnselected;
    /**
     * Every community marker in the order mMapCalls added them; entry i matches entry i of
     * mMarkerIdsList and mPolygonOptionsList, which is how list rows and markers are tied back to
     * boundaries.
     */
    private ArrayList<Marker> mTempMarkerList;


    /**
     * Country ids kept parallel to mCountriesList by position; showCommunities turns a selected
     * country name into its id through that shared index.
     */
    private ArrayList<String> mCountriesIdList;
    private ArrayList<PlacesAndCommunityModel> mModelList;

    private TextView mSearchTextHint;

    private SupportMapFragment mMapfrag;

    /**
     * Open-state flags for the two side drawers; both are set to true in onCreate before the
     * drawer listeners are bound.
     */
    private boolean isFirstClickOnMapDrawer;
    private boolean isFirstClickOnBoundariesDrawer;


    /**
     * Taken from the SHOW extra. False makes mMapCalls switch straight to the country list; true
     * lets onMapReady and the permission result look for the user's location.
     */
    private boolean isShowMap;
    private FrameLayout mSearchLayout;

    private Switch mSwitchtoShowAllBoundaries;

    /**
     * Boundary options per community, built by mMapCalls in marker order and indexed by community
     * position when showCommunityDescription draws a selected outline.
     */
    private ArrayList<PolygonOptions> mPolygonOptionsList;
    private PlacesAndCommunitySearchAdapter mAdapter;

    /**
     * Entries made of a marker id, a tilde and the community's country id, for example m4~12;
     * showCommunities and the list rows split on the tilde to get either part.
     */
    private ArrayList<String> mMarkerIdsList;

    private double mUserlatitude, mUserlongitude;
    /**
     * Holds the last key kind seen in the search box: false after the delete key, true after any
     * other key.
     */
    private boolean isSearchKeyDeleting;

    private SessionManager mSession;
    /**
     * Every outline drawn by showCommunityDescription, appended on each selection.
     */
    private ArrayList<Polygon> mNewTempPolygon;
    /**
     * Title view of the most recent select-default-community dialog. onCreate reads its text to
     * decide whether to load data in defaultBlocked mode, so it stays null until one of those
     * dialogs has been built.
     */
    private TextView tv_title;
    private Spinner mSpinnerCountries;
    private ListView mCommunitesList;
    private ArrayList<String> mCountriesList;
    /**
     * These lists are rebuilt by addCommunitiesDatatoLsit from the physicalTenant arrays and share
     * one index per community, so element i of each one describes the same community.
     */
    private ArrayList<String> mOtherCommunitiesList;
    private ArrayList<String> mOtherCommunitiesCountryIdList;
    private ArrayList<String> mOtherCommunitiesIdList;
    private ArrayList<String> mCommunitiesThumbnails;
    private ArrayList<String> mCommunityDescriptions;

    private ArrayList<String> mCommunityType;
    private ArrayList<String> mCommunityTypeMode;
    /**
     * True while the country list replaces the map; the list toggle button flips it on every tap.
     */
    private boolean isShowList;
    private LinearLayout mCommunitymap;


    /**
     * mTempPolygonList keeps the outlines the show-all switch drew so switching off can remove
     * them; mtempPolygonOptionslist is set to the very same list object as mPolygonOptionsList at
     * the end of mMapCalls.
     */
    private ArrayList<Polygon> mTempPolygonList;
    private ArrayList<PolygonOptions> mtempPolygonOptionslist;
    private ArrayList<Polygon> mPolygonsList;
    /**
     * Set in mMapCalls when mapStatus is neither UserNear nor IndexNear. In that case a marker's
     * number is one more than its community position, so one is subtracted: marker m3 shows
     * community 2 with the flag set and community 3 without it.
     */
    private boolean isDontAddSessionTenant;
    private TextView noCommunitiesInCountry;
    private ArrayList<LatLng> mMarkerPoints;
    /**
     * Both location permissions, requested together by onMapReady whenever either of them is
     * missing.
     */
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Request code that onRequestPermissionsResult matches before handling the grant result.
     */
    private static final int PERMISSION_REQUEST_ACCESS_LOCATION = 1;

    private TextView mSubTitle;

    /**
     * Creates the lists that listeners and mMapCalls append to, reads the SHOW flag and decodes
     * the two marker bitmaps. It runs before setContentView, so it must not touch views. The
     * drawables are cast to BitmapDrawable, so both marker resources have to be bitmap images or
     * the cast throws ClassCastException.
     */
    private void intilizations() {
        mModelList = new ArrayList<>();
        mCountriesIdList = new ArrayList<>();
        mMarkerIdsList = new ArrayList<>();
        mMarkerPoints = new ArrayList<>();
        mNewTempPolygon = new ArrayList<>();
        mLatandLang = new ArrayList<>();
        mPolygonsList = new ArrayList<>();
        mTempMarkerList = new ArrayList<>();


        // find out if user want to show map or not from his previous activity.
        Bundle extras = getIntent().getExtras();
        assert extras != null;
        // Bundle.getBoolean returns false for a missing key, so a launch without SHOW gets the
        // list view.
        isShowMap = extras.getBoolean("SHOW");


        Drawable drawable = ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_nortetix_map_marker_selected);
        if (drawable != null) {
            mMarkerbitmapSelected = ((BitmapDrawable) drawable).getBitmap();
        }

        Drawable drawable1 = ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_nortetix_map_marker_unselected);
        if (drawable1 != null) {
            mMarkbitmapUnselected = ((BitmapDrawable) drawable1).getBitmap();
        }
    }

    /**
     * Leaves the screen: removes the map fragment and invalidates the Facebook session, then opens
     * the sign-up screen when the flow came from sign-up, or the login screen when THROUGH is "No
     * Community"; in every case it ends with finish. Both the back key and the sign-up link call
     * it.
     */
    private void goBack() {

        if (AllVariables.isSigninNoCommunity) {
            AllVariables.isSigninNoCommunity = true;
        }
        //remove map fragment

        getSupportFragmentManager().beginTransaction().remove(mMapfrag).commit();
        Utils.invalidateFacebookSession(CommunityMapActivity.this);


        if (AllVariables.isFromSignUp) {
            Intent signup = new Intent(CommunityMapActivity.this, SignupActivity.class);
            // setFlags replaces the whole flag set, so the chain ends with NEW_TASK plus
            // CLEAR_TOP: the first setFlags gives NEW_TASK, the second leaves only CLEAR_TOP, and
            // the two addFlags calls add both back.
            startActivity(signup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {

            Bundle extras = getIntent().getExtras();
            assert extras != null;
            // THROUGH has to be present on this path, because its value is converted with toString
            // before the comparison.
            Object object = extras.get("THROUGH");
            assert object != null;

            if ("No Community".equalsIgnoreCase(object.toString())) {
                Intent Login = new Intent(CommunityMapActivity.this, LoginActivity.class);
                startActivity(Login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        }

        finish();
    }


    /**
     * Runs the default back handling first and then goBack, which removes the map fragment, may
     * start the sign-up or login screen, and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }


    /**
     * Request code for the location-settings dialog; onActivityResult matches it to fetch the user
     * location once the user has turned location on.
     */
    private final int REQUEST_CHECK_SETTINGS = 555;
    private GoogleApiClient googleApiClientSignIn;
    /**
     * Set true in onMapReady when both permissions are already held, or in
     * onRequestPermissionsResult when the first result is granted; it gates every later
     * location-settings check.
     */
    private boolean permissionGranted = false;

    /**
     * Builds the screen in a fixed order: lists and extras, views, dialogs about the default
     * community, the data request, then listeners and the Google API client. The map arrives later
     * through getMapAsync, so mMap is still null here and listeners that use it rely on onMapReady
     * having run before the user taps.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because it sets isShowMap, which the visibility code below and mMapCalls
        // read.
        intilizations();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_community_map);

        if (Build.VERSION.SDK_INT >= 21) {
            Utils.setMaterialColor(CommunityMapActivity.this, R.color.black);
        }

        mSearchTextHint = findViewById(R.id.id_tv_SearchHint);
        mSearchLayout = findViewById(R.id.id_communitySearchLayout);

        mAutoCompleteTexview = findViewById(R.id.autoCompleteTextView);
        // A threshold of 1 lets the suggestion drop-down open after a single typed character.
        mAutoCompleteTexview.setThreshold(1);

        mSearchTextHint = findViewById(R.id.id_tv_SearchHint);

        mMapfrag = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        if (mMapfrag != null) {
            // Map loading is asynchronous; onMapReady receives the map and stores it in mMap.
            mMapfrag.getMapAsync(this);
        }

        mMapParentView = findViewById(R.id.id_mapParentLayout);
        mCommunitymap = findViewById(R.id.mCommunitymap);
        // The map area stays hidden until mMapCalls has added the communities and makes it
        // visible.
        mMapParentView.setVisibility(View.INVISIBLE);

        if (!isShowMap) {
            mMapParentView.setVisibility(View.INVISIBLE);
        }

        TextView cancelText = findViewById(R.id.tv_id_CancelTxt);
        TextView mTitle = findViewById(R.id.iDtv_AppTitle);
        mTitle.setText(getResources().getString(R.string.choose_default_community));
        mSubTitle = findViewById(R.id.tv_ChooseCommunityHeading);
        mSubTitle.setText(getString(R.string.ChooseuUrDefaultCommunity));
        noCommunitiesInCountry = findViewById(R.id.tv_NoCommunitiestxt);
        noCommunitiesInCountry.setTypeface(noCommunitiesInCountry.getTypeface(), Typeface.NORMAL);
        LinearLayout mRequestTitle = findViewById(R.id.id_layout_requestcommunityTittle);
        LinearLayout mChangeCommuntity = findViewById(R.id.layout_id_BacktoChangeCommunity);
        LinearLayout mSignup = findViewById(R.id.id_BacktoSignUp);
        mSignup.setVisibility(View.VISIBLE);
        mChangeCommuntity.setVisibility(View.GONE);

        mTvHybrid = findViewById(R.id.id_tv_hybrid);
        mTvNormal = findViewById(R.id.id_tv_Standard);
        mTvSatellite = findViewById(R.id.id_tv_Satellite);


        mCustomCommuniyInfoWindow = findViewById(R.id.id_layout_communityInfoWindow);
        im_CommunityImage = findViewById(R.id.id_tv_customInfoCommunityImage);

        mTvCommunityName = findViewById(R.id.id_tv_customInfoCommunityName);
        mTvCommunityDecription = findViewById(R.id.id_tv_customInfoCommunityDescription);

        mLayoutSwitchCommunity = findViewById(R.id.id_layout_switchCommunity);

        mSwitchCommunityText = findViewById(R.id.id_tv_switchCommunity);
        mLayoutFolloworUnfollow = findViewById(R.id.id_layout_followorunfollowcommunity);

        mLayoutChangetoListview = findViewById(R.id.id_changetoListview);
        mSpinnerCountries = findViewById(R.id.id_spinner_Countries);

        mCommunitesList = findViewById(R.id.id_lv_Communities);

        mIm_SwitchIcon = findViewById(R.id.im_changecommunityIcon);
        mSwitchtoShowAllBoundaries = findViewById(R.id.id_switchToShowallBoundaries);

        im_DrawerMaptype = findViewById(R.id.id_im_mapTypeDrawer);
        mMapTypesLayout = findViewById(R.id.id_layout_MapTypes);
        mMapTypesLayout.setVisibility(View.GONE);

        im_DrawerShowallCommunityBoundaries = findViewById(R.id.id_im_showalltenantboundariesdrawer);
        mshowAllBoundariesLayout = findViewById(R.id.id_LayoutShowallCommunityBoundaries);
        // The show-all switch starts hidden and only appears when the boundaries drawer is opened.
        hideSwitchtoShowAllBoundaries();

        // Lets a long community description scroll inside its text view.
        mTvCommunityDecription.setMovementMethod(new ScrollingMovementMethod());

        // Standard is the initial map type, so its label starts black and bold, matching what the
        // map-type handlers below do for the chosen label.
        mTvNormal.setTextColor(Color.BLACK);
        mTvNormal.setTypeface(null, Typeface.BOLD);
        mSession = new SessionManager(CommunityMapActivity.this);

        // For a sign-in without a usable community, the DefaultCommunityInactive extra chooses the
        // blocked or inactive notice; that notice also sets tv_title, which the data request below
        // reads. The extra must be present here, because equals is called on its value.
        if (AllVariables.isSigninNoCommunity) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().get("DefaultCommunityInactive").equals("Your Default Community Blocked")) {
                    chooseYourDefaultCommunityAsPrevCommInactiveOrBlocked("Your Default Community Blocked");
                } else if (getIntent().getExtras().get("DefaultCommunityInactive").equals("Your Default Community Inactive")) {
                    chooseYourDefaultCommunityAsPrevCommInactiveOrBlocked("Your Default Community Inactive");
                }
            }
        } else {

            // Otherwise a sign-up started through Facebook, LinkedIn or Gmail shows a plain prompt
            // to choose a default community; any other source shows no prompt.
            if (Constants.SIGNUP_INTIATED_BY_VALUE_FB.equalsIgnoreCase(getIntent().getExtras().get(Constants.SIGNUP_INTIATED_BY).toString())) {
                chooseYourDefaultCommunity();
            } else if (Constants.SIGNUP_INTIATED_BY_VALUE_LINKEDIN.equalsIgnoreCase(getIntent().getExtras().get(Constants.SIGNUP_INTIATED_BY).toString())) {
                chooseYourDefaultCommunity();
            } else if (Constants.SIGNUP_INTIATED_BY_VALUE_GMAIL.equalsIgnoreCase(getIntent().getExtras().get(Constants.SIGNUP_INTIATED_BY).toString())) {
                chooseYourDefaultCommunity();
            }
        }


        // Community data is requested only while connected, and the mode string tells the shared
        // network helper what to load. Only the first two branches run mMapCalls on success; for a
        // community request the empty callback leaves the map hidden and the list toggle disabled.
        if (AllVariables.isNetworkConnected) {
            if (getIntent().getExtras().get(Constants.FROM_REQUEST).toString().equalsIgnoreCase(Constants.FROM_SIGNUP_VALUE)) {
                mRequestTitle.setVisibility(View.GONE);

                // tv_title is non-null only when a blocked or inactive notice was built above.
                // Data then loads in defaultBlocked mode only if the title equals the blocked text
                // or the inactive string; any other title loads nothing.
                if (tv_title != null) {

                    if (tv_title.getText().toString().equalsIgnoreCase("Your default community was blocked.") || tv_title.getText().toString().equalsIgnoreCase(getResources().getString(R.string.default_community_inactive))) {
                        AllVariables.volleynetworkCall.CommunityMap(CommunityMapActivity.this, "defaultBlocked", null, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {
                                mMapCalls();
                            }
                        });
                    }
                } else {
                    AllVariables.volleynetworkCall.CommunityMap(CommunityMapActivity.this, "BeforeLogin", null, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            mMapCalls();
                        }
                    });
                }


            } else {
                mRequestTitle.setVisibility(View.VISIBLE);
                mChangeCommuntity.setVisibility(View.GONE);
                AllVariables.volleynetworkCall.CommunityMap(CommunityMapActivity.this, "BeforeLoginREQCommunity", null, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                    }
                });
            }

        }

        mChangetoListView = findViewById(R.id.im_id_map_change2listView);
        // Disabled until mMapCalls has built the lists the toggle needs; mMapCalls enables it at
        // its end, even after a parse error has stopped the build.
        mChangetoListView.setEnabled(false);
        mChangetoListView.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                Utils.hideKeyBoard(CommunityMapActivity.this);
                // Going back to the map: the lists are rebuilt, search is restored and, when
                // location permission is held, the location settings are checked again so the
                // camera can follow the user.
                if (isShowList) {
                    addCommunitiesDatatoLsit();
                    mAutoCompleteTexview.setVisibility(View.VISIBLE);
                    isShowList = false;
                    mMapParentView.setVisibility(View.VISIBLE);
                    mLayoutChangetoListview.setVisibility(View.INVISIBLE);
                    mChangetoListView.setImageResource(R.drawable.ic_drawer);
                    mSearchLayout.setVisibility(View.VISIBLE);
                    if (permissionGranted)
                        askForLocationPermission();
                } else {
                    // Going to the list: the lists are rebuilt from the shared community data
                    // before showItOnList fills the country spinner, so the spinner reflects the
                    // latest data.
                    addCommunitiesDatatoLsit();
                    showItOnList();
                    mAutoCompleteTexview.setVisibility(View.GONE);
                    isShowList = true;
                    mSearchLayout.setVisibility(View.GONE);
                    mChangetoListView.setImageResource(R.drawable.ic_google_maps);
                    mMapParentView.setVisibility(View.INVISIBLE);
                    mLayoutChangetoListview.setVisibility(View.VISIBLE);
                }
            }

        });


        mSignup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();

            }
        });

        if (mUserlatitude != 0) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mUserlatitude, mUserlongitude), 7.5f));
        }

        // Each map-type label marks itself selected in black bold, greys the other two labels and
        // then changes the map type; mMap must already be set by onMapReady when this runs.
        mTvHybrid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mTvHybrid.setTextColor(Color.BLACK);
                mTvNormal.setTextColor(Color.GRAY);
                mTvSatellite.setTextColor(Color.GRAY);
                mTvHybrid.setTypeface(null, Typeface.BOLD);
                mTvSatellite.setTypeface(null, Typeface.NORMAL);
                mTvNormal.setTypeface(null, Typeface.NORMAL);

                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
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

                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        });

        // Cancel only removes and pops the map fragment through popBack; the activity itself stays
        // open.
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                popBack();


                if (PolygonPointsData.getPolygonPoints() == null) {
                    PolygonPointsData.setPolygonPoints(null);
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

                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });

        // Touching the search hint closes the community panel; returning false lets the touch
        // carry on to the hint view.
        mSearchTextHint.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCustomCommuniyInfoWindow.setVisibility(View.GONE);

                return false;
            }
        });

        mAutoCompleteTexview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Non-empty text starts a search and hides the hint; clearing the text shows the
                // hint again.
                if (s.toString().length() > 0) {
                    // Text that holds the model class name is ignored, so no search request is
                    // sent for it.
                    if (s.toString().contains("com.nortetix.android.models.PlacesAndCommunityModel")) {
                        return;
                    } else {
                        mSearchTextHint.setVisibility(View.INVISIBLE);
                        long curTime = System.currentTimeMillis();
                        // Searches only after addCommunitiesDatatoLsit has created
                        // mOtherCommunitiesList, so typing before the data arrives sends nothing.
                        // The helper receives the query together with the community names, ids,
                        // thumbnails, markers and the searched point.
                        if (mOtherCommunitiesList != null) {
                            AllVariables.volleynetworkCall.googleMapCall(CommunityMapActivity.this, s.toString(), mModelList, mOtherCommunitiesList, mTempMarkerList, mOtherCommunitiesIdList, mCommunitiesThumbnails, mSearchedLati, mSearchedLangi, mAdapter, true, true, new GoogleMapCallBack() {
                                @Override
                                public void GoogleMapData(PlacesAndCommunitySearchAdapter data, JSONObject datas, ArrayList<PlacesAndCommunityModel> mDataList) {
                                    try {
                                        PlacesAndCommunitySearchAdapter adapter = new PlacesAndCommunitySearchAdapter(CommunityMapActivity.this, R.layout.communityandplaces_adapter, mDataList);
                                        mAutoCompleteTexview.requestLayout();
                                        mAutoCompleteTexview.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();

                                        CommunityMapActivity.mProcessedDatalist = mDataList;

                                    } catch (Exception ignored) {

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
            public void afterTextChanged(Editable s) {

            }
        });

        mAutoCompleteTexview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                PlacesAndCommunityModel placesAndCommunityModel = mProcessedDatalist.get(position);
                Utils.hideKeyBoard(CommunityMapActivity.this);
                if (placesAndCommunityModel.getmNeedToDraw().equalsIgnoreCase("true")) {
                    String str = mAutoCompleteTexview.getText().toString();
                    str = str.replaceFirst(",.*", ""); // replace the first comma and text following with nothing
                    mAutoCompleteTexview.setText(str);
                    mAutoCompleteTexview.setSelection(mAutoCompleteTexview.getText().length());
                }

                double lati = placesAndCommunityModel.getLatitude();
                double langi = placesAndCommunityModel.getLongitude();
                LatLng point = new LatLng(lati, langi);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 12));
                Utils.hideKeyBoard(CommunityMapActivity.this);
                for (int i = 0; i < mTempMarkerList.size(); i++) {
                    if (mModelList.get(position).getmPlaceId().equalsIgnoreCase(mTempMarkerList.get(i).getId().split("~")[1])) {
                        showCommunityDescription(Integer.parseInt(mTempMarkerList.get(i).getId().split("~")[1]) - 1, mTempMarkerList.get(i));


                    }
                }

                mModelList.clear();
                try {
                    PlacesAndCommunitySearchAdapter adapter = new PlacesAndCommunitySearchAdapter(CommunityMapActivity.this, R.layout.communityandplaces_adapter, mModelList);
                    mAutoCompleteTexview.requestLayout();
                    mAutoCompleteTexview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (Exception ignored) {

                }

            }
        });

        // The listener registered here receives taps on suggestion rows and is given this
        // activity.
        mAutoCompleteTexview.setOnItemClickListener(new SearchItemClickListener(this));

        mAutoCompleteTexview.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Records whether the last key was delete; returning false leaves the key event to
                // the text view, so typing and deleting still work normally.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    isSearchKeyDeleting = false;
                } else {
                    isSearchKeyDeleting = true;
                }
                return false;
            }
        });


        // Map Drawer

        isFirstClickOnMapDrawer = true;
        // Both drawer flags start true. The map-type drawer clears its flag on its first opening,
        // and its two opening branches differ only in the order of the icon change and the
        // animation.
        isFirstClickOnBoundariesDrawer = true;


        // Toggles the map-type panel. Closing slides it left and sets it GONE after 500 ms so the
        // slide can play first; opening first closes the boundaries panel when that one is
        // visible, so the two panels are never open together.
        im_DrawerMaptype.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                            R.anim.slide_hide_left));
                    im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this, R.anim.slide_hide_left));
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mMapTypesLayout.setVisibility(View.GONE);
                        }
                    }, 500);
                    im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_action_expand_holo));

                } else {

                    if (isFirstClickOnMapDrawer) {


                        if (mshowAllBoundariesLayout.getVisibility() == View.VISIBLE) {
                            im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                                    R.anim.slide_hide_right));
                            im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_action_collapse_to_left_holo));
                            mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                                    R.anim.slide_hide_right));
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mshowAllBoundariesLayout.setVisibility(View.GONE);
                                    hideSwitchtoShowAllBoundaries();

                                }
                            }, 500);
                        }

                        isFirstClickOnMapDrawer = false;

                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_action_collapse_to_left_holo));
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this, R.anim.slide_show_right));
                    } else {

                        if (mshowAllBoundariesLayout.getVisibility() == View.VISIBLE) {
                            im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                                    R.anim.slide_hide_right));
                            im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_action_collapse_to_left_holo));
                            mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                                    R.anim.slide_hide_right));
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mshowAllBoundariesLayout.setVisibility(View.GONE);
                                    hideSwitchtoShowAllBoundaries();

                                }
                            }, 500);
                        }
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this, R.anim.slide_show_right));

                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_action_collapse_to_left_holo));
                    }


                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                            R.anim.slide_show_right));
                    mMapTypesLayout.setVisibility(View.VISIBLE);

                }


            }
        });

        // Toggles the boundaries panel with its show-all switch. A visible panel slides out to the
        // right and is hidden, together with the switch, after 500 ms; a hidden panel first closes
        // the map-type panel and then slides in from the left with the switch shown.
        im_DrawerShowallCommunityBoundaries.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isFirstClickOnBoundariesDrawer = false;
                if (mshowAllBoundariesLayout.getVisibility() == View.VISIBLE) {

                    if (isFirstClickOnBoundariesDrawer) {

                        if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                            mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                                    R.anim.slide_hide_left));
                            im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this, R.anim.slide_hide_left));
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mMapTypesLayout.setVisibility(View.GONE);
                                }
                            }, 500);
                            im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_action_expand_holo));
                        }

                        isFirstClickOnBoundariesDrawer = false;
                        im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_action_expand_holo));
                        im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this, R.anim.slide_show_left));

                        mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                                R.anim.slide_show_left));
                        mshowAllBoundariesLayout.setVisibility(View.VISIBLE);
                        mSwitchtoShowAllBoundaries.setVisibility(View.VISIBLE);

                    } else {
                        im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                                R.anim.slide_hide_right));
                        im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_action_collapse_to_left_holo));
                        mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                                R.anim.slide_hide_right));
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mshowAllBoundariesLayout.setVisibility(View.GONE);
                                hideSwitchtoShowAllBoundaries();

                            }
                        }, 500);
                    }
                } else {

                    if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                        mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                                R.anim.slide_hide_left));
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this, R.anim.slide_hide_left));
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mMapTypesLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_action_expand_holo));
                    }

                    mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                            R.anim.slide_show_left));
                    im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this, R.anim.slide_show_left));
                    mshowAllBoundariesLayout.setVisibility(View.VISIBLE);
                    mSwitchtoShowAllBoundaries.setVisibility(View.VISIBLE);
                    im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_action_expand_holo));

                }

            }
        });
        // Creating and Building the Google Api Client
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_webClientServer_id))
                .requestServerAuthCode(getString(R.string.google_webClientServer_id))
                .requestEmail()
                .requestProfile()
                .requestScopes(new Scope("https://www.googleapis.com/auth/contacts.readonly"), new Scope("https://www.googleapis.com/auth/user.emails.read"), new Scope("https://www.googleapis.com/auth/userinfo.email"), new Scope("https://www.googleapis.com/auth/user.phonenumbers.read"))
                .build();
        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle and reports failures to onConnectionFailed. Besides sign-in the client carries
        // the LocationServices API, and askForLocationPermission acts only while it is connected.
        googleApiClientSignIn = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(LocationServices.API)
                .build();
    }


    /**
     * Binds the show-all switch; mMapCalls calls it once after the options list is complete.
     * Switching on draws a polygon for every community from mtempPolygonOptionslist and keeps each
     * one in mTempPolygonList; switching off removes every polygon held in that list.
     */
    private void showHideAllCommunityBoundaries() {
        mSwitchtoShowAllBoundaries.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOn) {

                if (isOn) {


                    for (int i = 0; i < mtempPolygonOptionslist.size(); i++) {
                        Polygon mCommunityBoundary = mMap.addPolygon(mtempPolygonOptionslist.get(i));
                        mTempPolygonList.add(mCommunityBoundary);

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
     * Hides only the switch; the panel around it is hidden by the drawer and map-tap handlers.
     */
    private void hideSwitchtoShowAllBoundaries() {
        mSwitchtoShowAllBoundaries.setVisibility(View.GONE);

    }

    /**
     * Installs the map tap handler, which clears everything tied to a selection: keyboard,
     * community panel, both drawers (set GONE after their 500 ms slide), the selected outline, and
     * every marker's selected icon. mMapCalls calls this once per community, and each call
     * replaces the handler with an identical one.
     */
    private void onMapClick() {
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {


            @Override
            public void onMapClick(LatLng point) {
                Utils.hideKeyBoard(CommunityMapActivity.this);

                if (mCustomCommuniyInfoWindow.getVisibility() == View.VISIBLE) {
                    mCustomCommuniyInfoWindow.setAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this, R.anim.slide_hide_down));
                    mCustomCommuniyInfoWindow.setVisibility(View.GONE);
                }

                if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                            R.anim.slide_hide_left));
                    im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this, R.anim.slide_hide_left));
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mMapTypesLayout.setVisibility(View.GONE);
                        }
                    }, 500);
                    im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_action_expand_holo));
                }

                if (mshowAllBoundariesLayout.getVisibility() == View.VISIBLE) {
                    im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                            R.anim.slide_hide_right));
                    im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_action_collapse_to_left_holo));
                    mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                            R.anim.slide_hide_right));
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            mshowAllBoundariesLayout.setVisibility(View.GONE);
                            hideSwitchtoShowAllBoundaries();
                        }
                    }, 500);

                }

                if (mPolygon != null) {
                    mPolygon.remove();
                }

                for (int i = 0; i < mTempMarkerList.size(); i++) {
                    // The unselected icon is decoded from the same drawable as
                    // mMarkbitmapUnselected, so the result matches what showCommunityDescription
                    // uses.
                    mTempMarkerList.get(i).setIcon(
                            BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_nortetix_map_marker_unselected)).getBitmap()));
                }


            }


        });
    }

    /**
     * Installs the marker tap handler. It maps the marker to a community position, draws that
     * community's outline and panel, and centres the camera on the marker at zoom 12; returning
     * false also keeps the map's default marker behaviour.
     */
    private void onMarkerClick() {
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Marker ids take the form m followed by a number; removing the m leaves the
                // number, for example 3 for m3.
                int markerID = Integer
                        .parseInt(marker.getId().replace("m", "").trim());

                if (mPolygon != null) {
                    mPolygon.remove();
                }

                // With isDontAddSessionTenant set, marker m3 selects community position 2; without
                // it, position 3.
                if (isDontAddSessionTenant) {
                    showCommunityDescription(markerID - 1, marker);
                } else {
                    showCommunityDescription(markerID, marker);
                }

                zoomIntoCommunity(marker.getPosition());
                return false;
            }


        });
    }

    /**
     * Moves the camera without animation to the given point at zoom 12; the return value is always
     * false.
     */
    private boolean zoomIntoCommunity(final LatLng center) {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 12));
        return false;
    }

    /**
     * Maps a marker to its community position with the same rule as the marker tap handler and, as
     * a side effect, removes the selected outline. Example: marker m5 gives 4 with
     * isDontAddSessionTenant set and 5 otherwise; an id that is not m followed by digits throws
     * NumberFormatException.
     */
    final int getMarkerPositionOnMap(Marker marker) {
        int markerID = Integer
                .parseInt(marker.getId().replace("m", "").trim());
        if (mPolygon != null) {
            mPolygon.remove();
        }

        int communityposition;
        if (isDontAddSessionTenant) {
            communityposition = markerID - 1;
        } else {
            communityposition = markerID;
        }

        return communityposition;
    }

    /**
     * Clears the drawing flag, removes the map fragment and pops the back stack immediately; it
     * does not finish the activity. When the fragment is already gone only the flag changes.
     */
    private void popBack() {
        AllVariables.dontAllowUsertoDraw = false;
        Fragment mapFragment = getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mapFragment).commit();
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Responce is a server message, not a status code. It moves on only if it equals the Facebook
     * sign-up string, contains "SignUp", or equals "Community updated successfully". The LinkedIn
     * and Google branches are reached only through the "SignUp" test. Any other non-empty text,
     * apart from "failed", does nothing.
     */
    final void callAfterCommunityUpdate(String Responce, String Data, String CommunityId) {
        // Null, empty and "failed" all skip the success path; only "failed" then shows the service
        // error and finishes, so a null or empty response has no effect at all.
        if (Responce != null && !"".equalsIgnoreCase(Responce) && !"failed".equalsIgnoreCase(Responce)) {
            String signFromGoogle = getString(R.string.GoogleSignUp);
            Log.i("signfromGoogle", signFromGoogle);
            String signFromFacebook = getString(R.string.FacebookSignUp);
            Log.i("signFromFacebook", signFromFacebook);
            String signFromLinkedin = getString(R.string.LinkedInSignUp);
            Log.i("signFromLinkedin", signFromLinkedin);

            Log.i("signUpResponse", Responce);
            // The order of the inner tests decides the label passed on: the exact update message
            // wins, then LinkedIn, then Google, and any other match, including any text containing
            // SignUp, is labelled as the Facebook sign-up.
            if (Responce.equalsIgnoreCase(signFromFacebook) || Responce.contains("SignUp") || Responce.equalsIgnoreCase("Community updated successfully")) {

                if (Responce.equalsIgnoreCase("Community updated successfully")) {
                    movetoHomePage("Community updated successfully", Data, CommunityId);
                } else if (Responce.equalsIgnoreCase(signFromLinkedin)) {
                    movetoHomePage(signFromLinkedin, Data, CommunityId);
                } else if (Responce.equalsIgnoreCase(signFromGoogle)) {
                    movetoHomePage(signFromGoogle, Data, CommunityId);
                } else {
                    movetoHomePage(signFromFacebook, Data, CommunityId);

                }

            }

        } else {

            if ("failed".equalsIgnoreCase(Responce)) {
                Utils.invalidateFacebookSession(CommunityMapActivity.this);
                Utils.noInternetConnection(CommunityMapActivity.this, getResources().getString(R.string.serviceissue));
                finish();

            }
        }
    }

    /**
     * Completes the flow: saves the login and community session from Data, calls Utils.CallCloud,
     * then starts MainActivity with Data and the sign-up label as extras and finishes this screen
     * with a slide-up transition.
     */
    private void movetoHomePage(String signFrom, String Data, String CommunityId) {
        SessionManager session = new SessionManager(CommunityMapActivity.this);
        session.createLoginSession(Data);
        session.createLoginSessionCommunity(Data, CommunityId);
        Utils.CallCloud(CommunityMapActivity.this);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // setFlags replaces every flag, so after the second call only NEW_TASK is set; the two
        // addFlags calls then leave NEW_TASK plus CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.i("signFrom", String.valueOf(signFrom));
        intent.putExtra("data", Data);
        intent.putExtra("signUpFrom", signFrom);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        finish();
    }

    /**
     * Rebinds the panel's set-as-default button each time a community is shown, so the button
     * always acts on the most recent one. Facebook, Gmail and LinkedIn launches post the choice
     * with their label; otherwise THROUGH equal to INTENT returns the name and id to the caller
     * with RESULT_OK, and an app sign-in posts it as NortetixSignIn. Any other combination makes
     * the tap do nothing.
     */
    private void setAsDefaultCommunity(final String Name, final String CommunityId) {
        mLayoutSwitchCommunity.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                String mNewDefaultCommunityName = Name;
                String mewDefaultCommunityId = CommunityId;
                String facebookSignUpValue = Constants.SIGNUP_INTIATED_BY_VALUE_FB;

                if (facebookSignUpValue.equalsIgnoreCase(getIntent().getExtras().get(Constants.SIGNUP_INTIATED_BY).toString())) {
                    chooseNewDefaultCommunityServerCall("FaceBookLogin", mNewDefaultCommunityName, mewDefaultCommunityId);
                } else if (Constants.SIGNUP_INTIATED_BY_VALUE_GMAIL.equalsIgnoreCase(getIntent().getExtras().get(Constants.SIGNUP_INTIATED_BY).toString())) {
                    chooseNewDefaultCommunityServerCall("GmailLogin", mNewDefaultCommunityName, mewDefaultCommunityId);
                } else {
                    String linkedINSignUpValue = Constants.SIGNUP_INTIATED_BY_VALUE_LINKEDIN;

                    if (linkedINSignUpValue.equalsIgnoreCase(getIntent().getExtras().get(Constants.SIGNUP_INTIATED_BY).toString())) {
                        chooseNewDefaultCommunityServerCall("LinkedInLogin", mNewDefaultCommunityName, mewDefaultCommunityId);
                    } else {
                        // THROUGH must be present whenever the launch was not Facebook, Gmail or
                        // LinkedIn, since its value is converted with toString.
                        assert getIntent().getExtras() != null;
                        Object object = getIntent().getExtras().get("THROUGH");
                        assert object != null;
                        if ("INTENT".equalsIgnoreCase(object.toString())) {
                            Intent intent = new Intent();
                            intent.putExtra("data", mNewDefaultCommunityName);
                            intent.putExtra("dataCommunityId", mewDefaultCommunityId);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            if (Constants.SIGNUP_INTIATED_BY_NORTETIX.equalsIgnoreCase(getIntent().getExtras().get(Constants.SIGNUP_INTIATED_BY).toString())) {
                                chooseNewDefaultCommunityServerCall("NortetixSignIn", mNewDefaultCommunityName, mewDefaultCommunityId);
                            }

                        }
                    }
                }
            }
        });

    }

    /**
     * Posts the chosen name and id to updateDefaultTenant behind a progress dialog that is stopped
     * when a response arrives. A success status goes on by launch type: THROUGH "No Community"
     * finishes the sign-up through signup, otherwise the session is updated and the home page
     * opens through callAfterCommunityUpdate. Any other status or a network error invalidates the
     * Facebook session and finishes this screen.
     */
    private void chooseNewDefaultCommunityServerCall(final String SIGNFROM, final String Name, final String CommunityId) {


        Utils.delayProgressDialog(null, this);
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("userDefaultTenant", Name);
        stringMap.put("userDefaultTenantId", CommunityId);

        AllVariables.volleynetworkCall.getVolleyResponse(CommunityMapActivity.this, Request.Method.POST, "/jsonuser/updateDefaultTenant.html", stringMap, new VolleyResponse() {
            @Override
            public void onResponseReceived(String result) {

                AllVariables.mProgress.stopProgressDialogue();

                try {
                    JSONObject data = new JSONObject(result);
                    // A reply without the responce key throws JSONException, which the catch at
                    // the end of this handler turns into an error prompt.
                    String Responce = data.getString("responce");

                    if ("success".equalsIgnoreCase(Responce)) {
                        if (getIntent().getExtras() != null) {
                            Object object = getIntent().getExtras().get("THROUGH");
                            assert object != null;
                            String mPrevcommunityName;
                            // After a Facebook, LinkedIn or Gmail sign-up, the inner "data" must
                            // be a JSON object. The previous-community dialog appears only when
                            // its message type is neither "Data" nor "Stream"; the sign-up then
                            // completes on the "No Community" path below.
                            if (Constants.SIGNUP_INTIATED_BY_VALUE_FB.equalsIgnoreCase(getIntent().getExtras().get(Constants.SIGNUP_INTIATED_BY).toString()) || Constants.SIGNUP_INTIATED_BY_VALUE_LINKEDIN.equalsIgnoreCase(getIntent().getExtras().get(Constants.SIGNUP_INTIATED_BY).toString()) || Constants.SIGNUP_INTIATED_BY_VALUE_GMAIL.equalsIgnoreCase(getIntent().getExtras().get(Constants.SIGNUP_INTIATED_BY).toString())) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data.getString("data"));
                                    if (jsonObject != null) {
                                        if (!jsonObject.getString(JsonKeys.MESSAGE_TYPE).equalsIgnoreCase("Data")) {
                                            if (!jsonObject.getString(JsonKeys.MESSAGE_TYPE).equalsIgnoreCase("Stream")) {
                                                chooseYourDefaultCommunityAsPREV(data.getString(JsonKeys.RESPONSE));

                                            }
                                        }
                                    }

                                } catch (JSONException ignored) {
                                }
                            }
                            // For a first sign-in with no community, the user record inside data
                            // is unpacked and sent to signup; signFrom holds the status text that
                            // matched success above and travels on as the sign-up's data
                            // parameter.
                            if ("No Community".equalsIgnoreCase(object.toString())) {
                                String signFrom = Responce;
                                JSONObject object2 = null;
                                try {
                                    object2 = new JSONObject(data.getString("data"));
                                } catch (JSONException ignored) {

                                }
                                assert object2 != null;
                                String mNewTenantId;
                                String mUserID;
                                String mPrivateTenant;
                                String mName;
                                String mNameti;
                                String mUserName;
                                String mTimeStamp;

                                // Every one of these fields is required; a missing key aborts the
                                // sign-up and shows the exception prompt instead.
                                try {
                                    mNewTenantId = object2.getString("userDefaultTenantId");
                                    mUserID = object2.getString("userId");
                                    mPrivateTenant = object2.getString("privateTenant");
                                    mName = object2.getString("userDefaultTenant");
                                    mNameti = object2.getString("userDefaultThumbLogo");
                                    mUserName = object2.getString("userName");
                                    mTimeStamp = object2.getString("time");


                                    signup(mUserID, mPrivateTenant, mName, mUserName, signFrom, mTimeStamp, mNewTenantId, mNameti);
                                } catch (JSONException p) {
                                    Utils.displayPromptForException(CommunityMapActivity.this, AllVariables.MALFORMED_URL, AllVariables.VOLLEY_ERROR, p);
                                }

                            } else {
                                // PREVCOMMUNITYNAME is optional; any failure while reading it
                                // counts as an empty name.
                                try {
                                    mPrevcommunityName = getIntent().getExtras().get("PREVCOMMUNITYNAME").toString();
                                } catch (Exception e) {
                                    mPrevcommunityName = "";
                                }
                                // With a success status, both a named and an empty previous
                                // community lead to callAfterCommunityUpdate with the update
                                // message, which opens the home page with the server's data.
                                if (!mPrevcommunityName.equals("")) {
                                    if ("success".equalsIgnoreCase(Responce) || Responce.contains("SignUp") || Responce.equalsIgnoreCase("Community updated successfully")) {

                                        callAfterCommunityUpdate("Community updated successfully", data.getString(JsonKeys.DATA), CommunityId);

                                    } else {
                                        chooseYourDefaultCommunityAsPREV(data.getString(JsonKeys.RESPONSE));

                                    }
                                } else {
                                    callAfterCommunityUpdate("Community updated successfully", data.getString(JsonKeys.DATA), CommunityId);
                                }

                            }
                        }

                    } else {
                        // A non-success status ends this screen; Invalid Session also clears the
                        // stored session, and any other text is shown to the user as the message.
                        Utils.invalidateFacebookSession(CommunityMapActivity.this);
                        finish();
                        if (data.getString(JsonKeys.RESPONSE).equalsIgnoreCase("Invalid Session")) {
                            Utils.destroySession(CommunityMapActivity.this);
                        } else {
                            Utils.noInternetConnection(CommunityMapActivity.this, data.getString(JsonKeys.RESPONSE));

                        }
                    }
                } catch (JSONException e) {
                    Utils.displayPromptForException(CommunityMapActivity.this, AllVariables.MALFORMED_URL, AllVariables.VOLLEY_ERROR, e);

                }

            }

            // A network failure invalidates the Facebook session, reports a service problem and
            // finishes; exceptions raised while doing so are dropped.
            @Override
            public void onError(VolleyError error) {
                try {
                    Utils.invalidateFacebookSession(CommunityMapActivity.this);
                    Utils.noInternetConnection(CommunityMapActivity.this, getResources().getString(R.string.serviceissue));
                    finish();
                } catch (Exception ignored) {

                }
            }

            // Shows the select-default-community dialog, titled with the server text, or with the
            // inactive string when the text is the inactive message; it also stores the title view
            // in tv_title. The button only dismisses the dialog.
            private void chooseYourDefaultCommunityAsPREV(String resp) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CommunityMapActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.select_defaultcommunity, null);
                builder.setView(dialogView);
                tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
                TextView tv_msg = (TextView) dialogView.findViewById(R.id.tv_msg);
                Button btnYes = (Button) dialogView.findViewById(R.id.btn_yes);
                final AlertDialog dialog = builder.create();
                btnYes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                if (resp.equalsIgnoreCase("Your Default Community Inactive")) {
                    tv_title.setText(getResources().getString(R.string.default_community_inactive));
                    tv_msg.setText(getResources().getString(R.string.select_community));
                } else {
                    tv_title.setText(resp);
                    tv_msg.setText(getResources().getString(R.string.select_community));
                }
                dialog.show();
            }

            // Sends the user's id, domain, community, name, status, time, default community id and
            // thumbnail as a GET to the sign-up URL. On success the server's sign-from label, the
            // community name and the id go to callAfterCommunityUpdate, which picks the home-page
            // label from that sign-from text.
            private void signup(String UserId, String Domain, String Community, final String UserName, String Data, String TimeStamp, final String DefaultCommunityId, String DefaultThumbLogo) {


                Map<String, String> params = new HashMap<>();
                params.put(JsonKeys.USER_ID, UserId);
                params.put(JsonKeys.DOMAIN, Domain);
                params.put(JsonKeys.COMMUNITY, Community);
                params.put(JsonKeys.NAME, UserName);
                params.put(JsonKeys.DATA, Data);
                params.put(JsonKeys.TIME, TimeStamp);
                params.put("userComId", DefaultCommunityId);
                params.put("thumb", DefaultThumbLogo);


                AllVariables.volleynetworkCall.getVolleyResponse(CommunityMapActivity.this, Request.Method.GET, AllVariables.SIGN_UP_URL, params, new VolleyResponse() {
                    @Override
                    public void onResponseReceived(String result) {
                        try {
                            JSONObject signUpObj = new JSONObject(result);

                            String response = signUpObj.getString(JsonKeys.RESPONSE);

                            if ("success".equals(response)) {
                                String signfrom = signUpObj.getString(JsonKeys.SIGNFROM);
                                callAfterCommunityUpdate(signfrom, Community, DefaultCommunityId);
                            } else {
                                if (signUpObj.getString(JsonKeys.RESPONSE).equalsIgnoreCase("Invalid Session")) {
                                    Utils.destroySession(CommunityMapActivity.this);
                                } else {
                                    Utils.noInternetConnection(CommunityMapActivity.this, signUpObj.getString(JsonKeys.RESPONSE));
                                    // The progress dialog is stopped again on this branch; the
                                    // outer handler already stopped it before calling signup.
                                    AllVariables.mProgress.stopProgressDialogue();
                                    Utils.invalidateFacebookSession(CommunityMapActivity.this);
                                }
                            }
                        } catch (JSONException e) {
                            Utils.displayPromptForException(CommunityMapActivity.this, AllVariables.MALFORMED_URL, AllVariables.VOLLEY_ERROR, e);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        try {
                            Utils.invalidateFacebookSession(CommunityMapActivity.this);
                            Utils.noInternetConnection(CommunityMapActivity.this, getResources().getString(R.string.serviceissue));

                            finish();
                        } catch (Exception ignored) {

                        }

                    }
                });
            }
        });

    }

    /**
     * Stops any progress dialog and shows a one-button prompt asking the user to choose a default
     * community; it changes no state.
     */
    private void chooseYourDefaultCommunity() {
        AllVariables.mProgress.stopProgressDialogue();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Choose your default community");
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
     * Shows the inactive or blocked notice, choosing the title by a case-insensitive match on the
     * inactive text; any other text gets the blocked title. Storing the title view in tv_title is
     * what lets onCreate pick the defaultBlocked request afterwards.
     */
    private void chooseYourDefaultCommunityAsPrevCommInactiveOrBlocked(String result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CommunityMapActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.select_defaultcommunity, null);
        builder.setView(dialogView);
        tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) dialogView.findViewById(R.id.tv_msg);

        if (result.equalsIgnoreCase("Your Default Community Inactive")) {
            tv_title.setText(getResources().getString(R.string.default_community_inactive));
        } else {
            tv_title.setText(getResources().getString(R.string.default_community_blocked));
        }
        tv_msg.setText(getResources().getString(R.string.select_community));
        Button btnYes = (Button) dialogView.findViewById(R.id.btn_yes);
        final AlertDialog dialog = builder.create();
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }


    /**
     * Shows the community panel with a slide-up animation. Setting a null click listener still
     * marks the panel clickable, so taps on it are taken by the panel itself.
     */
    private void setCustomInfoWindowVisible() {
        mCustomCommuniyInfoWindow.setVisibility(View.VISIBLE);
        mCustomCommuniyInfoWindow.startAnimation(AnimationUtils.loadAnimation(CommunityMapActivity.this,
                R.anim.slide_visible_up));
        mCustomCommuniyInfoWindow.setOnClickListener(null);

    }

    /**
     * Selects the community at communityposition: restyles the markers, draws its outline, fills
     * the panel from the physicalTenant arrays and binds the set-as-default button.
     * communityposition must index mPolygonOptionsList and every physicalTenant array alike; a
     * JSON error stops the filling part-way without a message.
     */
    final void showCommunityDescription(final int communityposition, Marker marker) {
        marker.setIcon(
                BitmapDescriptorFactory.fromBitmap(mMarkerbitmapSelected));
        // Matching by position rather than by marker object means all markers sharing the tapped
        // marker's point are marked selected together.
        for (int i = 0; i < mTempMarkerList.size(); i++) {
            if (mTempMarkerList.get(i).getPosition().equals(marker.getPosition())) {
                mTempMarkerList.get(i).setIcon(
                        BitmapDescriptorFactory.fromBitmap(mMarkerbitmapSelected));

            } else {
                mTempMarkerList.get(i).setIcon(
                        BitmapDescriptorFactory.fromBitmap(mMarkbitmapUnselected));

            }
        }
        try {

            // The outline is drawn before the panel text is filled, so it stays on the map even
            // when a later JSON read fails.
            mPolygon = mMap.addPolygon(mPolygonOptionsList.get(communityposition));
            mNewTempPolygon.add(mPolygon);
            setCustomInfoWindowVisible();
            hideSwitchtoShowAllBoundaries();
            mTvCommunityName.setText(mJson.getJSONArray("physicalTenantList").get(communityposition).toString());
            mTvCommunityDecription.setText(mJson.getJSONArray("physicalTenantDescs").get(communityposition).toString());

            // The picture URL is the session's image server address followed by the community's
            // thumbnail path, with a placeholder image shown when loading fails.
            Utils.loadImageViaGlide(getApplicationContext(), mSession.getImageServerURL() + mJson.getJSONArray("physicalTenantThumbLogos").get(communityposition).toString(), im_CommunityImage, true, 5, R.drawable.commimage);

            final String mName = mJson.getJSONArray("physicalTenantList").get(communityposition).toString(); // Get Community name
            final String mCommunityId = mJson.getJSONArray("physicalTenantIds").get(communityposition).toString();
            mSwitchCommunityText.setText("Set as Default Community");
            mIm_SwitchIcon.setVisibility(View.GONE);
            mSwitchCommunityText.setTextColor(Color.WHITE);
            mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);

            mLayoutFolloworUnfollow.setVisibility(View.GONE);

            setAsDefaultCommunity(mName, mCommunityId);


        } catch (JSONException ignored) {

        }


    }


    // Handle permission result

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first grant result is checked, which is the fine-location entry of
        // PERMISSIONS_LOCATION. On grant the my-location layer is enabled and, when the map view
        // was requested, location settings are checked after 500 ms; on denial a white custom
        // snackbar explains the need.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if (requestCode == PERMISSION_REQUEST_ACCESS_LOCATION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
                if (isShowMap) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            askForLocationPermission();
                        }
                    }, 500);
                }

                // mMap is set here, because onMapReady stored the map before it issued the
                // permission request.
                mMap.setMyLocationEnabled(true);
            } else {
                Snackbar snackbar;

                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION) || shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    snackbar = Snackbar.make(mCommunitymap, "", Snackbar.LENGTH_LONG);
                    Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                    LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View snackView = mInflater.inflate(R.layout.custom_snackbar, null);
                    TextView textViewTop = (TextView) snackView.findViewById(R.id.tv_text);
                    Button okBtn = (Button) snackView.findViewById(R.id.btn_ok);
                    textViewTop.setText(getResources().getString(R.string.enable_location_perm_currentLocation));
                    // The rationale variant hides the OK button and shows only the message at a
                    // minimum height of 250 pixels.
                    textViewTop.setMinHeight(250);
                    okBtn.setVisibility(View.GONE);
                    layout.setBackgroundColor(Color.WHITE);

                    layout.addView(snackView, 0);
                    snackbar.show();

                } else {

                    // When the system will no longer ask for the permission, the snackbar's OK
                    // button opens this app's details page in Settings, the remaining way to grant
                    // it.
                    snackbar = Snackbar.make(mCommunitymap, "", Snackbar.LENGTH_LONG);
                    Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                    LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View snackView = mInflater.inflate(R.layout.custom_snackbar, null);
                    TextView textViewTop = (TextView) snackView.findViewById(R.id.tv_text);
                    Button okBtn = (Button) snackView.findViewById(R.id.btn_ok);
                    textViewTop.setText(getResources().getString(R.string.location_permission));
                    layout.setBackgroundColor(Color.WHITE);

                    okBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });


                    layout.addView(snackView, 0);
                    snackbar.show();

                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from Google sign-in or from resolving location settings
        switch (requestCode) {

            // Request code 201 is handled as a Google sign-in result: on success the server auth
            // code goes to GoogleContactAsync in BeforeSignUp mode, otherwise a short toast
            // reports the failure.
            case 201:


                GoogleSignInResult results = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (results.isSuccess()) {
                    GoogleSignInAccount acct = results.getSignInAccount();
                    assert acct != null;
                    String serverAuthCode = acct.getServerAuthCode();
                    GoogleContactAsync googleContacAsync = new GoogleContactAsync(CommunityMapActivity.this, "BeforeSignUp");
                    googleContacAsync.execute(serverAuthCode);
                } else {
                    Toast.makeText(CommunityMapActivity.this, "login failed", Toast.LENGTH_SHORT).show();
                }

                break;
            // After the user accepts the location-settings dialog, a progress dialog is shown and,
            // 3 seconds later, Utils.getUserLocation reads the location into the map before the
            // dialog is stopped.
            case REQUEST_CHECK_SETTINGS:
                if (resultCode == RESULT_OK) {
                    Utils.hideKeyBoard(CommunityMapActivity.this);
                    AllVariables.mProgress.startProgressDialogue(CommunityMapActivity.this, null, false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.getUserLocation(CommunityMapActivity.this, mMap);
                            AllVariables.mProgress.stopProgressDialogue();
                        }
                    }, 3000);
                }
                break;
        }
    }

    /**
     * Tests a high-accuracy location request (interval 30 s, fastest 5 s) against the device
     * settings. If they are met, the user location is fetched at once; if they can be resolved,
     * the system dialog opens and onActivityResult continues under REQUEST_CHECK_SETTINGS. Nothing
     * happens while the Google API client is not connected.
     */
    private void askForLocationPermission() {
        if (googleApiClientSignIn.isConnected()) {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            // Always shows the dialog to turn location on, rather than letting the user decline it
            // for good.
            builder.setAlwaysShow(true);

            Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

            result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                    //All location settings are satisfied. The client can initialize location requests here.
                    Utils.getUserLocation(CommunityMapActivity.this, mMap);
                }
            });


            result.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    if (exception instanceof ResolvableApiException) {
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            resolvable.startResolutionForResult(CommunityMapActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sendEx) {
                            // Ignore the error.
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Clears the community data held by CommunityDataModel when this activity is destroyed; while
     * it is null, addCommunitiesDatatoLsit leaves the lists as they are.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CommunityDataModel.setCommuniteisData(null);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Stores the map, then either enables location or requests both permissions. With permission,
     * a stored searched point centres the map at zoom 12 when the map view was requested;
     * otherwise the location settings are checked after 500 ms.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            this.mMap = googleMap;

            if (ContextCompat.checkSelfPermission(CommunityMapActivity.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(CommunityMapActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;

                if (!(mSearchedLangi == 0) && !(mSearchedLati == 0) && isShowMap) {
                    LatLng latLng = new LatLng(mSearchedLati, mSearchedLangi);
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                } else if (isShowMap) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            askForLocationPermission();
                        }
                    }, 500);
                }
                mMap.setMyLocationEnabled(true);


            } else {
                requestPermissions(PERMISSIONS_LOCATION,
                        PERMISSION_REQUEST_ACCESS_LOCATION);
            }
        }
        // Returning true consumes the my-location button tap, so the map does not recentre on its
        // own and the button only runs the settings check when permission is held.
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if (permissionGranted) {
                    askForLocationPermission();
                }
                return true;
            }
        });
    }

    /**
     * Builds the map from the JSON held by CommunityDataModel: one boundary, marker and marker id
     * per entry of tenantNeighberLats, in that order, so index i lines up with physicalTenantList.
     * Boundaries are kept as PolygonOptions and drawn only on selection or through the show-all
     * switch. Afterwards it binds the switch, switches to the list when the map was not requested,
     * builds the list data and enables the toggle.
     */
    private void mMapCalls() {
        mJson = CommunityDataModel.getCommuniteisData();
        mPolygonOptionsList = new ArrayList<>();
        mMapParentView.setVisibility(View.VISIBLE);

        try {
            Drawable drawable = ContextCompat.getDrawable(CommunityMapActivity.this, R.drawable.ic_nortetix_map_marker_unselected);
            if (drawable != null) {
                Bitmap mMarkbitmapUnselectedbitmap = ((BitmapDrawable) drawable).getBitmap();
                // isDontAddSessionTenant becomes true for any mapStatus other than UserNear or
                // IndexNear, compared without case; it decides whether marker numbers are shifted
                // by one when a marker is mapped to a community.
                isDontAddSessionTenant = !mJson.getString("mapStatus").equalsIgnoreCase("UserNear") && !mJson.getString("mapStatus").equalsIgnoreCase("IndexNear");

                for (int i = 0; i < mJson.getJSONArray("tenantNeighberLats").length(); i++) {
                    JSONArray mJsonLatitudes = (JSONArray) mJson.getJSONArray("tenantNeighberLats").get(i);
                    JSONArray mJsonLangitudes = (JSONArray) mJson.getJSONArray("tenantNeighberLags").get(i);
                    // Latitudes and longitudes are walked together; a pair where either value is
                    // not a number is removed from both arrays and j is stepped back so the pair
                    // that moved into slot j is checked next. Example: latitudes [1.0, abc, 2.0]
                    // end as [1.0, 2.0].
                    for (int j = 0; j < mJsonLangitudes.length(); j++) {
                        if (!Utils.isDouble(mJsonLatitudes.get(j).toString()) || !Utils.isDouble(mJsonLangitudes.get(j).toString())) {
                            mJsonLatitudes.remove(j);
                            mJsonLangitudes.remove(j);
                            j--;
                            continue;
                        }

                        LatLng latlan = new LatLng(Double.parseDouble(mJsonLatitudes.get(j).toString()), Double.parseDouble(mJsonLangitudes.get(j).toString()));
                        // mLatandLang is empty at the start of each community, so inserting at j
                        // simply appends the points in order.
                        mLatandLang.add(j, latlan);
                    }

                    // On the first community only, a user-drawn area stored in PolygonPointsData
                    // is drawn with a faint white fill and kept in mPolygonsList, which is stored
                    // back into PolygonPointsData.
                    if (i == 0 && PolygonPointsData.getPolygonPoints() != null) {
                        PolygonOptions polygonOptions = new PolygonOptions();
                        for (int j = 0; j < PolygonPointsData.getPolygonPoints().size(); j++) {

                            polygonOptions.add(PolygonPointsData.getPolygonPoints().get(j));
                            polygonOptions.fillColor(Color.argb(50, 255, 255, 255));
                            polygonOptions.strokeWidth(3);
                        }
                        Polygon mPolygon = mMap.addPolygon(polygonOptions);
                        mPolygonsList.add(mPolygon);
                        PolygonPointsData.setPolygonListByuser(mPolygonsList);
                    }


                    PolygonOptions polygonOptions = new PolygonOptions();
                    for (int j = 0; j < mLatandLang.size(); j++) {
                        polygonOptions.add(mLatandLang.get(j));
                        polygonOptions.strokeWidth(3);
                    }
                    Random rnd = new Random();
                    // Each boundary gets a random stroke colour with alpha 200 and each colour
                    // channel between 0 and 199, so neighbouring boundaries usually look
                    // different.
                    polygonOptions.strokeColor(Color.argb(200, rnd.nextInt(200), rnd.nextInt(200), rnd.nextInt(200)));
                    // The marker is placed at the centre point Utils computes from the community's
                    // boundary points.
                    MarkerOptions MarkerOptions = new MarkerOptions().position(Utils.getPolygonCenterPoint(mLatandLang)).icon(
                            BitmapDescriptorFactory.fromBitmap(mMarkbitmapUnselectedbitmap));
                    mPolygonOptionsList.add(polygonOptions);
                    Marker mCommunityInfo = mMap.addMarker(MarkerOptions);
                    mTempMarkerList.add(mCommunityInfo);
                    // The community's country id is stored after the marker id, for example m7~3,
                    // so the list view can filter markers by country.
                    mMarkerIdsList.add(mCommunityInfo.getId() + "~" + mJson.getJSONArray("physicalTenantCountryId").get(i));

                    onMapClick();
                    onMarkerClick();

                    Polygon mNewPolygon = mMap.addPolygon(polygonOptions);
                    mNewPolygon.remove();

                    // mMarkerPoints keeps each community's first boundary point before the scratch
                    // list is cleared for the next community.
                    mMarkerPoints.add(mLatandLang.get(0));
                    mLatandLang.clear();

                }
            }
            mtempPolygonOptionslist = mPolygonOptionsList;
            mTempPolygonList = new ArrayList<>();

            showHideAllCommunityBoundaries();


            if (!isShowMap) {
                isShowList = false;
                // With isShowList false, the simulated click takes the list branch of the toggle
                // handler, so a launch without SHOW opens on the country list.
                mChangetoListView.performClick();
            }
            addCommunitiesDatatoLsit();
        } catch (JSONException | NullPointerException ignored) {

        }
        mChangetoListView.setEnabled(true);


    }

    /**
     * Rebuilds the country and community lists from CommunityDataModel, taking entry i of each
     * physicalTenant array for community i. Nothing changes when the data is null, and a
     * JSONException stops filling part-way. mCountriesIdList is not recreated here and grows with
     * each call, while its first entries stay aligned with mCountriesList.
     */
    private void addCommunitiesDatatoLsit() {
        if (CommunityDataModel.getCommuniteisData() != null) {
            JSONObject allCommunityData = CommunityDataModel.getCommuniteisData();
            Log.i("allcommunityData", String.valueOf(allCommunityData));
            try {

                mCountriesList = new ArrayList<>();
                mOtherCommunitiesList = new ArrayList<>();
                mOtherCommunitiesCountryIdList = new ArrayList<>();
                mOtherCommunitiesIdList = new ArrayList<>();
                mCommunitiesThumbnails = new ArrayList<>();
                mCommunityDescriptions = new ArrayList<>();
                mCommunityType = new ArrayList<>();
                mCommunityTypeMode = new ArrayList<>();

                for (int i = 0; i < allCommunityData.getJSONArray("countryList").length(); i++) {
                    JSONObject Objects = (JSONObject) allCommunityData.getJSONArray("countryList").get(i);
                    mCountriesList.add(Objects.getString("country_name"));
                    mCountriesIdList.add(Objects.getString(JsonKeys.COUNTRY_ID));
                }

                Log.i("physicalTenantList", String.valueOf(allCommunityData.getJSONArray("physicalTenantList")));
                for (int i = 0; i < allCommunityData.getJSONArray("physicalTenantList").length(); i++) {
                    mOtherCommunitiesList.add(allCommunityData.getJSONArray("physicalTenantList").get(i).toString());
                    mOtherCommunitiesCountryIdList.add(allCommunityData.getJSONArray("physicalTenantCountryId").get(i).toString());
                    mCommunitiesThumbnails.add(allCommunityData.getJSONArray("physicalTenantThumbLogos").get(i).toString());
                    mCommunityDescriptions.add(allCommunityData.getJSONArray("physicalTenantDescs").get(i).toString());
                    mOtherCommunitiesIdList.add(allCommunityData.getJSONArray("physicalTenantIds").get(i).toString());
                    mCommunityType.add(allCommunityData.getJSONArray("tenantType").get(i).toString());
                    mCommunityTypeMode.add(allCommunityData.getJSONArray("tenantView").get(i).toString());
                }
            } catch (JSONException ignored) {

            }
        }
    }

    /**
     * Shows the list panel, fills the spinner with country names and, on each selection, lists
     * that country's communities. Setting the adapter selects the first country, so the list fills
     * without a tap.
     */
    private void showItOnList() {


        mLayoutChangetoListview.setVisibility(View.VISIBLE);
        mSearchLayout.setVisibility(View.GONE);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, mCountriesList);
        mSpinnerCountries.setAdapter(dataAdapter);
        mSpinnerCountries
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        String mSelectedCountrname = parent
                                .getSelectedItem().toString();
                        showCommunities(mCountriesList, mOtherCommunitiesList, mSelectedCountrname, mCountriesIdList, mOtherCommunitiesIdList);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

    }

    /**
     * Lists the communities of one country. The country name is turned into its id, communities
     * are kept where their country id matches, and markers are kept where the id after the tilde
     * matches; the adapter then pairs both filtered lists by row.
     */
    private void showCommunities(ArrayList<String> mCountriesListData, ArrayList<String> communitiesLists, String selectedCountry, ArrayList<String> mCountriesIdListselectedCountry, ArrayList<String> mOtherCommunitiesIdListDataIds) {
        ArrayList<String> mycommunitiesList = new ArrayList<>();
        ArrayList<String> mCommunitiesThumbnailsList = new ArrayList<>();
        ArrayList<String> mCommunityTypeList = new ArrayList<>();

        ArrayList<String> mCommunityDescriptionList = new ArrayList<>();

        ArrayList<String> markIdList = new ArrayList<>();
        ArrayList<Marker> markerPostion = new ArrayList<>();
        ArrayList<String> mCommuinitiesId = new ArrayList<>();


        String SelectedCountryId = null;
        // The last matching name wins. With no match SelectedCountryId stays null,
        // equalsIgnoreCase(null) is false and split results never equal null, so both filtered
        // lists come out empty.
        for (int i = 0; i < mCountriesListData.size(); i++) {
            if (mCountriesListData.get(i).equalsIgnoreCase(selectedCountry)) {
                SelectedCountryId = mCountriesIdListselectedCountry.get(i);
            }
        }

        for (int i = 0; i < communitiesLists.size(); i++) {
            if (mOtherCommunitiesCountryIdList.get(i).equalsIgnoreCase(SelectedCountryId)) {
                mycommunitiesList.add(communitiesLists.get(i));
                mCommunitiesThumbnailsList.add(mCommunitiesThumbnails.get(i));

                mCommunityDescriptionList.add(mCommunityDescriptions.get(i));
                mCommuinitiesId.add(mOtherCommunitiesIdListDataIds.get(i));

            }
        }

        // Row i of the adapter uses the i-th matching marker, so the markers must have been added
        // in the same order as the physicalTenant arrays for rows and markers to line up.
        for (int i = 0; i < mMarkerIdsList.size(); i++) {
            if (mMarkerIdsList.get(i).split("~")[1].equals(SelectedCountryId)) {
                markerPostion.add(mTempMarkerList.get(i));
                markIdList.add(mMarkerIdsList.get(i));
            }
        }

        // mCommunityTypeList is passed empty; the adapter's constructor does not keep its type
        // argument.
        SwitchCommunityAdapter countriesAdapter = new SwitchCommunityAdapter(CommunityMapActivity.this, mycommunitiesList, mCommunitiesThumbnailsList, mCommunityTypeList, mCommunityDescriptionList, markIdList, markerPostion, mCommuinitiesId);
        mCommunitesList.setAdapter(countriesAdapter);

        // An empty country shows the no-communities text in place of the subtitle; otherwise the
        // subtitle returns.
        if (mycommunitiesList.size() == 0) {
            noCommunitiesInCountry.setVisibility(View.VISIBLE);
            mSubTitle.setVisibility(View.GONE);
        } else {
            noCommunitiesInCountry.setVisibility(View.GONE);
            mSubTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rows for one country's communities, with names, thumbnails, descriptions, ids and markers
     * all indexed by row position. Tapping a name sets that community as default, the map icon
     * returns to the map with it selected, and the picture opens a profile dialog.
     */
    public class SwitchCommunityAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;
        private Context context;
        private ArrayList<String> mCommunityNamesList;
        private ArrayList<String> mCommunityThumbnails;
        private ArrayList<String> mCommunitydescriptions;
        private ViewHolder holder;

        ArrayList<String> markerIds;
        ArrayList<Marker> markers;
        private ArrayList<String> mCommunitiesIdsList;
        private String mNewDefaultCommunityName;

        public SwitchCommunityAdapter(Context mContext, ArrayList<String> mCommunityNamesList, ArrayList<String> mCommunityThumbnails, ArrayList<String> mCommunityType, ArrayList<String> mCommunitydescriptions, ArrayList<String> markerIds, ArrayList<Marker> markers, ArrayList<String> mCommuinitiesIds) {
            this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.markers = markers;
            this.mCommunityNamesList = mCommunityNamesList;
            this.mCommunityThumbnails = mCommunityThumbnails;
            this.mCommunitydescriptions = mCommunitydescriptions;
            this.markerIds = markerIds;
            this.mCommunitiesIdsList = mCommuinitiesIds;
            this.context = mContext;


        }

        @Override
        public int getCount() {
            return mCommunityNamesList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a data item; nothing here reads the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {

            private TextView community;
            private ImageView mCommunityImage;
            private LinearLayout mFollowCommunity;
            private ImageView mgoolgeMapImage;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // holder is a field shared by all rows. A new ViewHolder is made on every call, and
            // for a recycled row it is replaced by the one stored in the row's tag.
            holder = new ViewHolder();
            if (convertView == null) {
                convertView = mLayoutInflater
                        .inflate(R.layout.changecommunityspinner, parent, false);
                holder.community = (TextView) convertView.findViewById(R.id.label);
                holder.mCommunityImage = (ImageView) convertView.findViewById(R.id.idCommunityimage);
                holder.mFollowCommunity = (LinearLayout) convertView.findViewById(R.id.id_layout_follow_coomunity);
                holder.mgoolgeMapImage = (ImageView) convertView.findViewById(R.id.id_im_changeCommunityviaMap);
                holder.mFollowCommunity.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {

                // Reuse the holder stored on the recycled row.
                holder = (ViewHolder) convertView.getTag();
            }


            // Bind the data efficiently with the holder.

            holder.community.setText(mCommunityNamesList.get(position));

            Utils.loadImageViaGlide(context, mSession.getImageServerURL() + mCommunityThumbnails.get(position), holder.mCommunityImage, true, 5, R.drawable.commimage);

            // Each view carries its row position as its id, so a click handler can read the
            // position back from the tapped view.
            holder.community.setId(position);

            holder.community.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Acts only while the shared connectivity flag is true. Facebook and LinkedIn
                    // launches post the choice with their label, THROUGH "No Community" posts it
                    // as NortetixSignIn, and any other launch, Gmail included, returns the name
                    // and id to the caller with RESULT_OK.
                    if (AllVariables.isNetworkConnected == true) {

                        mNewDefaultCommunityName = mCommunityNamesList.get(position);
                        String mewDefaultCommunityId = mCommunitiesIdsList.get(position);


                        String facebookSignUpValue = Constants.SIGNUP_INTIATED_BY_VALUE_FB;

                        if (facebookSignUpValue.equalsIgnoreCase(getIntent().getExtras().get(Constants.SIGNUP_INTIATED_BY).toString())) {
                            chooseNewDefaultCommunityServerCall("FaceBookLogin", mNewDefaultCommunityName, mewDefaultCommunityId);
                        } else {
                            String linkedINSignUpValue = Constants.SIGNUP_INTIATED_BY_VALUE_LINKEDIN;

                            if (linkedINSignUpValue.equalsIgnoreCase(getIntent().getExtras().get(Constants.SIGNUP_INTIATED_BY).toString())) {
                                chooseNewDefaultCommunityServerCall("LinkedInLogin", mNewDefaultCommunityName, mewDefaultCommunityId);
                            } else {
                                assert getIntent().getExtras() != null;
                                Object object = getIntent().getExtras().get("THROUGH");
                                assert object != null;
                                if ("No Community".equalsIgnoreCase(object.toString())) {
                                    chooseNewDefaultCommunityServerCall("NortetixSignIn", mNewDefaultCommunityName, mewDefaultCommunityId);

                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("data", mNewDefaultCommunityName);
                                    intent.putExtra("dataCommunityId", mewDefaultCommunityId);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                    getSupportFragmentManager().beginTransaction().remove(mMapfrag);
                                }
                            }
                        }
                    }
                }
            });


            holder.mgoolgeMapImage.setId(position);
            holder.mgoolgeMapImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The marker number before the tilde gives a first guess (m5 gives 4). The
                    // loop then replaces it with the index in mOtherCommunitiesList whose name
                    // matches this row, the last match winning, since showCommunityDescription
                    // expects that index.
                    int markerID = Integer
                            .parseInt(markerIds.get(position).split("~")[0].replace("m", ""));
                    int actualsumer = markerID - 1;

                    if (mPolygon != null) {
                        mPolygon.remove();
                    }

                    for (int j = 0; j < mOtherCommunitiesList.size(); j++) {
                        if (mCommunityNamesList.get(position).equalsIgnoreCase(mOtherCommunitiesList.get(j))) {
                            actualsumer = j;
                        }
                    }

                    // After selecting the community, the list is swapped back for the map, search
                    // and its hint are restored, and the camera centres on the row's marker at
                    // zoom 12.
                    showCommunityDescription(actualsumer, markers.get(position));
                    mLayoutChangetoListview.setVisibility(View.INVISIBLE);
                    isShowList = false;
                    mMapParentView.setVisibility(View.VISIBLE);
                    mLayoutChangetoListview.setVisibility(View.INVISIBLE);
                    mChangetoListView.setImageResource(R.drawable.ic_drawer);
                    mSearchLayout.setVisibility(View.VISIBLE);
                    mSearchTextHint.setVisibility(View.VISIBLE);
                    mAutoCompleteTexview.setVisibility(View.VISIBLE);
                    mMap.moveCamera(CameraUpdateFactory
                            .newLatLngZoom(
                                    markers.get(position).getPosition(),
                                    12));


                }
            });

            holder.mCommunityImage.setId(position);
            holder.mCommunityImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showCommunityImage(view.getId());
                }
            });

            return convertView;

        }

        /**
         * Opens the profile dialog with the row's name, description and thumbnail, labelled as a
         * community; id is the row position stored on the tapped picture.
         */
        private void showCommunityImage(int id) {
            ProfileDialog.showDialog(CommunityMapActivity.this, mCommunityNamesList.get(id), mCommunitydescriptions.get(id), mCommunityThumbnails.get(id), "Community", false, null);
        }

    }

}

/*
 * Shows the user's communities on a Google map and in a per-country list, and lets the user switch
 * to, follow, unfollow or ask to unblock a community. onCreateView wires the views and starts a
 * CommunityMap network call. Its callback runs mMapCalls, which waits for onMapReady when no map
 * exists yet. mMapCalls then turns the shared CommunityDataModel JSON into polygons, markers and
 * parallel status lists. Marker taps and list map-icon taps go through showCommunityDescription,
 * which fills a sliding info panel and binds the follow button through
 * followUnfollowCommunityClickListners. addCommunitiesDataToList and showCommunities feed
 * SwitchCommunityAdapter, and chooseCommunityFromServe performs the actual switch on the server.
 */
package com.nortetix.android.skopicapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nortetix.android.activities.adapter.PlacesAndCommunitySearchAdapter;
import com.nortetix.android.models.CommunityDataModel;
import com.nortetix.android.models.PlacesAndCommunityModel;
import com.nortetix.android.models.PolygonPointsData;
import com.nortetix.android.models.SwitchCommunityMapModel;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.GoogleMapCallBack;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A map fragment that also registers as a location listener and a GoogleApiClient callback. Of
 * those callbacks only onMapReady and onLocationChanged do any work here; the connection and
 * provider callbacks are empty. State is kept in many parallel lists, so a change to how one list
 * is filled usually needs the same change wherever the matching lists are filled or indexed.
 */
public class CommunitiesMap extends Fragment implements OnMapReadyCallback, LocationListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Place and community search box; it is hidden while the list view is on screen and shown
     * again with the map.
     */
    AutoCompleteTextView mAutoCompleteTexview;
    /**
     * Host activity, stored in onAttach and set back to null in onDetach; most UI and network
     * calls pass it without a null check, so they must run only while the fragment is attached.
     */
    FragmentActivity mActivity;
    LinearLayout mCustomCommuniyInfoWindow;
    /**
     * Description of each community, at the same index as the name in mOtherCommunitiesList
     * (session tenant first, then physicalTenantList order).
     */
    private ArrayList<String> mCommunityDescriptions;
    private TextView mTvCommunityName;
    private Spinner mSpinnerCountries;
    /**
     * Latest suggestion list returned by the search callback; being static, it is shared by every
     * instance of this fragment.
     */
    static ArrayList<PlacesAndCommunityModel> mProcessedDatalist;
    private ImageView im_CommunityImage;
    private ListView mCommunitesList;
    private ArrayList<String> mCountriesList;
    private FrameLayout mSearchLayout;
    /**
     * Names of all communities for the list view: index 0 is the session tenant and indexes 1..n
     * follow physicalTenantList. The type, view mode, country id, id and thumbnail lists below use
     * the same indexes and are refilled together in addCommunitiesDataToList.
     */
    private ArrayList<String> mOtherCommunitiesList;
    private ArrayList<String> mOtherCommunitiesType;
    private ArrayList<String> mOtherCommunitiesTypeMode;
    /**
     * Country id of each community, compared with the spinner's country id in showCommunities to
     * pick the rows shown for that country.
     */
    private ArrayList<String> mOtherCommunitiesCountryIdList;
    private ArrayList<String> mOtherCommunitiesIdList;
    private ArrayList<String> mCommunitiesThumbnails;
    /**
     * Model list handed to the search network call together with the adapter; it is created empty
     * in initializations.
     */
    private ArrayList<PlacesAndCommunityModel> mModelList;
    private PlacesAndCommunitySearchAdapter mAdapter;
    private View mView;
    /**
     * Coordinates of the last picked search result; 0 means none, and onMapReady moves the camera
     * there only when both values are non-zero.
     */
    double mSearchedLati;
    double mSearchedLangi;
    /**
     * Whether the follow button last bound in followUnfollowCommunityClickListners belongs to the
     * session community; the click handler copies it back before sending the request.
     */
    private boolean mIsCurrentCommunity;
    private LinearLayout mLayoutSwitchCommunity;
    private Switch mSwitchtoShowAllBoundaries;
    private LinearLayout mshowAllBoundariesLayout;
    private ImageView mChangetoListView;
    private ImageView im_DrawerMaptype;
    private ImageView im_DrawerShowallCommunityBoundaries;
    private LinearLayout mMapTypesLayout;
    private TextView mTvNormal;
    /**
     * True while the community list is on screen and false while the map is shown; the list
     * toggle, onStart and onStop each flip it together with the visible layouts.
     */
    private boolean isShowList;
    /**
     * Polygon currently drawn to highlight the selected community; it is removed before another
     * one is highlighted and when the map is tapped.
     */
    private Polygon mPolygon;
    private PolygonOptions polygonOptions = null;
    private Polygon polygon = null;
    private SessionManager mSession;
    private TextView mSwitchCommunityText;
    /**
     * Together with the next flag, records whether a drawer is being opened for the first time;
     * both are reset to true each time the view is created.
     */
    private boolean isFirstClickOnMapDrawer;
    private boolean isFirstClickOnBoundariesDrawer;
    private String mCommunityId;
    /**
     * JSON snapshot taken in mMapCalls; showCommunityDescription later reads names, descriptions,
     * ids and logos from it by index.
     */
    private JSONObject mJson = null;
    /**
     * False until the first country spinner callback, which then uses the computed mCountryIndex
     * instead of the spinner's selected item.
     */
    private boolean isFirstTimeLoading;
    /**
     * Polygon options built in mMapCalls: when the session tenant is drawn, index 0 is its polygon
     * and neighbour i sits at i + 1; otherwise neighbour i sits at i.
     */
    private ArrayList<PolygonOptions> mPolygonOptionsList;
    /**
     * Follow status of each physical tenant, at the same index as physicalTenantList; codes read
     * in this class are "0", "1", "2", "5" and "6".
     */
    private ArrayList<String> mOtherCommunityStatusList;
    /**
     * Country name chosen in the spinner; initializations resets it to null so the session
     * tenant's country is used first.
     */
    private String mSelected_country;
    /**
     * True when mapStatus is neither "UserNear" nor "IndexNear"; then the session tenant polygon
     * and marker are drawn first, and every neighbour marker number is one higher than its tenant
     * index.
     */
    private boolean isDontAddSessionTenant;
    /**
     * These two back the show-all-boundaries switch: the options to draw and the polygons drawn
     * from them, so they can be removed when the switch turns off.
     */
    private ArrayList<PolygonOptions> mtempPolygonOptionslist;
    private ArrayList<Polygon> mTempPolygonList;
    public ArrayList<Polyline> mPolylinesList;
    /**
     * Points of a boundary the user is drawing; the remove button clears them and the submit
     * button stores them in PolygonPointsData.
     */
    private ArrayList<LatLng> arrayPoints;
    private boolean isSearchKeyDeleting;
    private TextView mFolloworUnfollowText;
    private ImageView mImFollowCommunity;
    private LinearLayout mLayoutFolloworUnfollow;
    private LinearLayout mLayoutChangetoListview;
    private ImageView mIm_SwitchIcon;
    /**
     * Follow status of each entry in mOtherCommunitiesList at the same index, built by
     * computeCommunitySatusList and updated after follow calls from the list.
     */
    private ArrayList<String> mCommunitiesFollowList;
    private LinearLayout mMapParentView;
    private LinearLayout mCommunitymap;
    /**
     * Index in the physical tenant list of the community whose status is "2"; it picks which
     * neighbour is shown as default when no session marker is drawn.
     */
    private int mDefaultCommunityIndex = 0;
    /**
     * Spinner position chosen on load: the session tenant's country unless mSelected_country names
     * another.
     */
    private int mCountryIndex = 0;
    /**
     * Session tenant vertex latitudes and (next field) longitudes in JSON order; the first pair
     * becomes the session entry in mMarkerPoints.
     */
    private ArrayList<Double> mLati;
    private ArrayList<Double> mLangi;
    /**
     * Centre of the default community's polygon; moveCameraToDesiredLoc uses it when neither the
     * session tenant nor a user polygon is available.
     */
    private LatLng mTempLatandLang;
    /**
     * Scratch vertices of one neighbour polygon; filled and then cleared for each neighbour in
     * mMapCalls.
     */
    private ArrayList<LatLng> mLatandLang;
    /**
     * Every marker added to the map, in add order, with the session marker first when it is drawn;
     * mMarkerIdsList and mMarkerPoints hold entries at the same indexes.
     */
    private ArrayList<Marker> mTempMarkerList;
    /**
     * Holds the session community's follow status at index 0; it is filled only at the end of
     * mMapCalls, so anything reading index 0 must run after that.
     */
    private ArrayList<String> mCurrentCommunityStatusList;
    private TextView mTvCommunityDecription;
    /**
     * Zoom used when moving to a picked search result.
     */
    int mZoomLevel = 12;
    public ArrayList<Marker> mMarkerList;
    /**
     * Polygons drawn from the boundary stored in PolygonPointsData; the list is also handed back
     * to PolygonPointsData so the remove button can delete them.
     */
    private ArrayList<Polygon> mPolygonsList;
    /**
     * Session tenant vertices, used for its polygon, its marker position and the first camera
     * move.
     */
    private ArrayList<LatLng> mCurrentComunityLatLan;
    /**
     * Session tenant name read in addCommunitiesDataToList; follow results update
     * currentCommStatus only for a community with this name.
     */
    private String mCurrentCommunityName;
    private boolean isAddMarkers;
    /**
     * Follow status of the community whose details fill the info panel; the follow click uses it
     * for communities other than the session one.
     */
    private String mCommunityfollowStatus;
    /**
     * Session community follow status as last known to this fragment, used when the list rows and
     * the info panel for the session tenant are rebuilt.
     */
    private String currentCommStatus;
    /**
     * Character count of the unblock message, as returned by Utils.ignoreSpaceandUrls.
     */
    private int mTextCount = 0;
    private TextView mTvNoCommunitiesInThatCountry;
    private TextView mTvChooseCommunityHeading;
    public SupportMapFragment mMapfrag;
    private TextView mTvSatellite;
    private TextView mTvHybrid;
    /**
     * Highlight polygons added when a community is selected.
     */
    public ArrayList<Polygon> mNewTempPolygon;
    /**
     * Entries of the form "markerId~countryId", at the same index as mTempMarkerList, so markers
     * can be filtered by country and mapped back to a tenant index.
     */
    private ArrayList<String> mMarkerIdsList;
    /**
     * One point per marker at the same index as mTempMarkerList: the first vertex of that
     * community's polygon.
     */
    private ArrayList<LatLng> mMarkerPoints;
    boolean isSearchSuggestion;
    private TextView mSearchTextHint;
    /**
     * Marker icons for unselected and selected communities, loaded once in initializations.
     */
    private Bitmap mMarkerbitmapUnselected;
    private Bitmap mMarkerbitmapSelected;
    /**
     * When true, selecting a community also zooms to its marker; the list's map icon sets it to
     * false.
     */
    private boolean isNotAnimateMarkerPoint;
    private boolean isFirstMarker;
    /**
     * Ids of communities the user moderates, from moderatorTenants; these get a grey,
     * non-clickable "moderator" label instead of a follow button.
     */
    private ArrayList<String> mModeratedCids;
    private String mCommunityName;

    /**
     * Request code passed with the location permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_ACCESSLOCATION = 1;
    private static String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Last known user position; 0 means unknown, and the camera is moved there only when the
     * latitude is non-zero.
     */
    private double mUserlatitude,mUserlongitude;
    GoogleMap mMap;
    /**
     * Set when mMapCalls runs before onMapReady, so onMapReady runs it once the map exists.
     */
    private boolean isMapCallsPending;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mUserlatitude = location.getLatitude();
        mUserlongitude = location.getLongitude();
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @SuppressLint("MissingPermission")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Drawing state is reset on every view creation, so a recreated view starts with no point
        // drawn.
        isAddMarkers = true;
        isFirstMarker = true;
        // Must run after onAttach, because it loads the marker drawables through mActivity.
        initializations();

        // A view kept from an earlier creation is detached from its old parent first, because a
        // view cannot be added to a second parent.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
                parent.removeView(mView);
        }
        // When inflating fails with InflateException the previous view is returned as it is and
        // none of the set-up that follows runs.
        try {
            // Inflate the layout for this fragment
            mView = inflater.inflate(R.layout.activity_community_map, container, false);
        } catch (InflateException e) {
            /* map is already there, just return view as it is */
            return mView;
        }

        mSearchTextHint = mView.findViewById(R.id.id_tv_SearchHint);
        mSearchLayout = mView.findViewById(R.id.id_communitySearchLayout);
        mCommunitymap = mView.findViewById(R.id.mCommunitymap);
        mAutoCompleteTexview = mView.findViewById(R.id.autoCompleteTextView);
        // Setting the number of values to be shown as suggestion
        mAutoCompleteTexview.setThreshold(1);
        // Adding the listener that will continuously fetch suggestions according to the user input
        mAutoCompleteTexview.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isSearchSuggestion = true;
                if (s.toString().length() > 0) {
                    // Text containing the fully qualified model class name does not start a
                    // lookup; any other non-empty text does.
                    if (!s.toString().contains("com.nortetix.android.models.PlacesAndCommunityModel")) {
                        mSearchTextHint.setVisibility(View.INVISIBLE);

                        System.currentTimeMillis();
                        // The callback receives the processed places and communities. For example,
                        // typing "pa" with three matches back gives a new three-row adapter on the
                        // field and stores those rows in mProcessedDatalist.
                        AllVariables.volleynetworkCall.googleMapCall(mActivity, s.toString(), mModelList,
                                mOtherCommunitiesList, mTempMarkerList, mOtherCommunitiesIdList, mCommunitiesThumbnails,
                                mSearchedLati, mSearchedLangi, mAdapter, true, true, new GoogleMapCallBack() {
                                    @Override
                                    public void GoogleMapData(PlacesAndCommunitySearchAdapter adapter, JSONObject j, ArrayList<PlacesAndCommunityModel> processeddata) {
                                        try {
                                            // A new adapter is built for every response and
                                            // replaces the previous one on the field.
                                            PlacesAndCommunitySearchAdapter adapter1 = new PlacesAndCommunitySearchAdapter(mActivity, R.layout.communityandplaces_adapter, processeddata);

                                            mAutoCompleteTexview.requestLayout();
                                            mAutoCompleteTexview.setAdapter(adapter1);
                                            adapter1.notifyDataSetChanged();
                                            // The change notice is posted again on the UI thread
                                            // so the drop-down refreshes even if the callback ran
                                            // on another thread.
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter1.notifyDataSetChanged();
                                                }
                                            });

                                            mProcessedDatalist = processeddata;
                                        } catch (IllegalStateException ex) {

                                        }
                                    }
                                });
                    }
                } else {
                    mSearchTextHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Moves the map to the picked search suggestion
        mAutoCompleteTexview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Utils.hideKeyBoard(mActivity);
                Object item = parent.getItemAtPosition(position);
                if (item instanceof PlacesAndCommunityModel && mMap != null) {
                    PlacesAndCommunityModel place = (PlacesAndCommunityModel) item;
                    mSearchedLati = place.getLatitude();
                    mSearchedLangi = place.getLongitude();
                    if (mSearchedLati != 0 && mSearchedLangi != 0) {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(mSearchedLati, mSearchedLangi), mZoomLevel));
                    }
                }
            }
        });

        mAutoCompleteTexview.setOnItemClickListener(new CommunitiesMapItemClickListener(this));

        mAutoCompleteTexview.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View paramAnonymousView, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    isSearchKeyDeleting = false;
                } else {
                    isSearchKeyDeleting = true;
                }
                return false;
            }
        });

        // The map is a child fragment of this one; getMapAsync calls onMapReady later, so mMap is
        // still null for the rest of this method on a first creation.
        mMapfrag = ((SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map));
        if (mMapfrag != null) {
            mMapfrag.getMapAsync(this);
        }
        // Container of the map; it stays invisible until the map data is loaded
        mMapParentView = mView.findViewById(R.id.id_mapParentLayout);
        mMapParentView.setVisibility(View.INVISIBLE);

        TextView mRemoveMapBtn = mView.findViewById(R.id.id_tv_RemovePolygon);
        final TextView mTvCancel = mView.findViewById(R.id.tv_id_CancelTxt);
        // These layouts are only used in the beforelogin things for request community
        LinearLayout mLayoutRequestCommunityTittle = mView.findViewById(R.id.id_layout_requestcommunityTittle);

        LinearLayout mLayoutBacktoChangeCommunity = mView.findViewById(R.id.layout_id_BacktoChangeCommunity);
        mTvHybrid = mView.findViewById(R.id.id_tv_hybrid);
        mTvNormal = mView.findViewById(R.id.id_tv_Standard);
        mTvSatellite = mView.findViewById(R.id.id_tv_Satellite);
        TextView mTvSubmit = mView.findViewById(R.id.id_tv_SubmitPolygon);
        mCustomCommuniyInfoWindow = mView.findViewById(R.id.id_layout_communityInfoWindow);
        im_CommunityImage = mView.findViewById(R.id.id_tv_customInfoCommunityImage);
        mTvCommunityName = mView.findViewById(R.id.id_tv_customInfoCommunityName);
        mTvCommunityDecription = mView.findViewById(R.id.id_tv_customInfoCommunityDescription);
        mLayoutSwitchCommunity = mView.findViewById(R.id.id_layout_switchCommunity);
        mFolloworUnfollowText = mView.findViewById(R.id.id_tv_followorunfollowtext);
        mTvChooseCommunityHeading = mView.findViewById(R.id.tv_ChooseCommunityHeading);
        mTvNoCommunitiesInThatCountry = mView.findViewById(R.id.tv_NoCommunitiestxt);
        mSwitchCommunityText = mView.findViewById(R.id.id_tv_switchCommunity);
        mLayoutFolloworUnfollow = mView.findViewById(R.id.id_layout_followorunfollowcommunity);
        mLayoutChangetoListview = mView.findViewById(R.id.id_changetoListview);
        mSpinnerCountries = mView.findViewById(R.id.id_spinner_Countries);
        mCommunitesList = mView.findViewById(R.id.id_lv_Communities);
        mIm_SwitchIcon = mView.findViewById(R.id.im_changecommunityIcon);
        mImFollowCommunity = mView.findViewById(R.id.im_FollowcommunityIcon);
        mSwitchtoShowAllBoundaries = mView.findViewById(R.id.id_switchToShowallBoundaries);
        mChangetoListView = mView.findViewById(R.id.im_id_map_change2listView);
        im_DrawerMaptype = mView.findViewById(R.id.id_im_mapTypeDrawer);
        mMapTypesLayout = mView.findViewById(R.id.id_layout_MapTypes);
        mMapTypesLayout.setVisibility(View.GONE);
        im_DrawerShowallCommunityBoundaries = mView.findViewById(R.id.id_im_showalltenantboundariesdrawer);
        mshowAllBoundariesLayout = mView.findViewById(R.id.id_LayoutShowallCommunityBoundaries);
        isShowList = true;
        hideSwitchToShowAllBoundaries();
        mTvCommunityDecription.setMovementMethod(new ScrollingMovementMethod());
        mTvNormal.setTextColor(Color.BLACK);
        mTvNormal.setTypeface(null, Typeface.BOLD);
        // The session manager is created for each view and is read below to pick which community
        // to load.
        mSession = new SessionManager(mActivity);

        // Loading only starts when the network flag is set; otherwise no request is made and the
        // map container stays invisible.
        if (AllVariables.isNetworkConnected) {
            if (getArguments() != null) {
                String mWhichTyoeofProcess = getArguments().getString("COMMUNITY_NAME");
                // Precondition: arguments given to this fragment must carry a COMMUNITY_NAME
                // value; "REQUEST_COMMUNITY" selects the request-community mode and any other
                // value is sent as the community name.
                assert mWhichTyoeofProcess != null;
                if (!mWhichTyoeofProcess.equalsIgnoreCase("REQUEST_COMMUNITY")) {
                    // mMapCalls runs whatever the response is; callToGoogleMaps runs it only for a
                    // non-null response.
                    AllVariables.volleynetworkCall.CommunityMap(mActivity, getArguments().getString("COMMUNITY_NAME"),
                            null, new VolleyCallback() {
                                @Override
                                public void onSuccessResponse(String response) {
                                    mMapCalls();
                                }
                            });
                    mLayoutBacktoChangeCommunity.setVisibility(View.GONE);
                    mLayoutRequestCommunityTittle.setVisibility(View.GONE);
                    mLayoutBacktoChangeCommunity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popBack();
                        }
                    });
                } else {
                    mLayoutBacktoChangeCommunity.setVisibility(View.GONE);
                    mLayoutRequestCommunityTittle.setVisibility(View.VISIBLE);
                    // This call is specially for request community
                    AllVariables.volleynetworkCall.CommunityMap(mActivity, "BeforeLoginREQCommunity",
                            null, new VolleyCallback() {
                                @Override
                                public void onSuccessResponse(String response) {
                                }
                            });
                }
            } else {

                // With no arguments, the community changed to in this session is preferred over
                // the selected one, and its id is passed whenever the session has one.
                if (mSession.getChangedCommunity() != null) {
                    if (mSession.getChangedCommunityId() == null) {
                        callToGoogleMaps(mSession.getChangedCommunity(), null);
                    } else {
                        callToGoogleMaps(mSession.getChangedCommunity(), mSession.getChangedCommunityId());
                    }
                } else if (mSession.getSelectedCommunity() != null) {
                    if (mSession.getSelectedCommunityId() == null) {
                        callToGoogleMaps(mSession.getSelectedCommunity(), null);
                    } else {
                        callToGoogleMaps(mSession.getSelectedCommunity(), mSession.getSelectedCommunityId());
                    }
                }
            }
        }

        // Last known positions: the network fix is read first and the GPS fix then replaces it.
        // For example, network (10.0, 20.0) and GPS (10.1, 20.1) leave (10.1, 20.1); with no GPS
        // fix the network values stay.
        if(mActivity != null) {
            LocationManager mlm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location networkLocation = mlm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (networkLocation != null) {
                    mUserlatitude = networkLocation.getLatitude();
                    mUserlongitude = networkLocation.getLongitude();
                }
                location = mlm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else {
                // Without both permissions the user is asked, and the result arrives in
                // onRequestPermissionsResult.
                requestPermissions(PERMISSIONS_LOCATION, PERMISSION_REQUEST_ACCESSLOCATION);
            }
            if(location != null) {
                mUserlatitude = location.getLatitude();
                mUserlongitude = location.getLongitude();
            }
        }
        // Toggles between the map and the country list, and does nothing without a network
        // connection.
        mChangetoListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyBoard(mActivity);
                if (AllVariables.isNetworkConnected) {
                    if (isShowList) {
                        mAutoCompleteTexview.setVisibility(View.VISIBLE);
                        isShowList = false;
                        mMapParentView.setVisibility(View.VISIBLE);
                        mLayoutChangetoListview.setVisibility(View.INVISIBLE);
                        mChangetoListView.setImageResource(R.drawable.ic_drawer);
                        mSearchLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Show the list
                        AllVariables.mProgress.startProgressDialogue(mActivity, "", false);
                        // The list is rebuilt synchronously from CommunityDataModel each time it
                        // is shown, while a progress dialog is up.
                        mAutoCompleteTexview.setVisibility(View.GONE);
                        isShowList = true;
                        addCommunitiesDataToList();
                        mSearchLayout.setVisibility(View.GONE);
                        mChangetoListView.setImageResource(R.drawable.ic_google_maps);
                        mMapParentView.setVisibility(View.INVISIBLE);
                        mLayoutChangetoListview.setVisibility(View.VISIBLE);
                        AllVariables.mProgress.stopProgressDialogue();
                    }
                }
            }
        });

        // When drawing is not allowed, isAddMarkers is cleared; otherwise the camera is moved to
        // the user at zoom 7.5, which only happens if onMapReady has already stored a map.
        if (AllVariables.dontAllowUsertoDraw) {
            isAddMarkers = false;
        } else {
            if (mUserlatitude != 0 && mMap != null) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mUserlatitude, mUserlongitude),7.5f));
            }
        }
        // Each map-type label marks itself bold and black, greys the other two and then changes
        // the map type; with no map only the labels change.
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

        // Cancel leaves this screen through popBack.
        mTvCancel.setOnClickListener(new View.OnClickListener() {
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
                if (mMap != null)
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });

        // While points are being drawn, the remove button clears them with their markers and
        // lines; otherwise it deletes the boundary polygons stored in PolygonPointsData, or shows
        // a toast when none exist.
        mRemoveMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // arrayPoints is never null here because initializations creates it.
                if (arrayPoints.size() != 0) {
                    AllVariables.isUserDrawing = false;
                    isAddMarkers = true;
                    isFirstMarker = true;
                    arrayPoints.clear();
                    if (mMarkerList != null) {
                        for (int i = 0; i < mMarkerList.size(); i++)
                            mMarkerList.get(i).remove();
                    }
                    if (mPolylinesList != null) {
                        for (int i1 = 0; i1 < mPolylinesList.size(); i1++)
                            mPolylinesList.get(i1).remove();
                    }
                    // The polygon itself is removed only when options were built for it.
                    if (polygonOptions != null) {
                        polygon.remove();
                    }
                } else {
                    if (PolygonPointsData.getPolygonListByuser() != null) {
                        if (PolygonPointsData.getPolygonListByuser().size() != 0) {
                            for (int i = 0; i < PolygonPointsData.getPolygonListByuser().size(); i++) {
                                PolygonPointsData.getPolygonListByuser().get(i).remove();
                            }
                            // Both the stored points and the stored polygon list are cleared, so a
                            // later submit asks for a new boundary.
                            PolygonPointsData.setPolygonPoints(null);
                            PolygonPointsData.setPolygonListByuser(null);
                        }
                        isAddMarkers = true;
                    } else {
                        Toast.makeText(mActivity, "Polygon not drawn yet", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Submit: if no boundary polygon is stored yet, isAddMarkers still being true means
        // nothing was drawn and the user is told to draw; otherwise the drawn points are stored.
        // The screen is then left with popBack.
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PolygonPointsData.getPolygonListByuser() == null) {
                    if (isAddMarkers) {
                        Toast.makeText(mActivity, "Please map your community", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (arrayPoints != null)
                        PolygonPointsData.setPolygonPoints(arrayPoints);
                    else {
                        return;
                    }
                }
                popBack();
            }
        });

        // Both drawer flags start true on each view creation.
        isFirstClickOnMapDrawer = true;
        isFirstClickOnBoundariesDrawer = true;
        // Map-type drawer button. If the drawer is open it slides out; if closed, an open
        // boundaries drawer is closed first and the map-type drawer slides in.
        im_DrawerMaptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout is set to GONE only after 500 ms so the slide-out animation can play
                // before it disappears.
                if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation
                            (mActivity, R.anim.slide_hide_left));
                    im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation
                            (mActivity, R.anim.slide_hide_left));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMapTypesLayout.setVisibility(View.GONE);
                        }
                    }, 500);

                    im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(mActivity,
                            R.drawable.ic_action_expand_holo));

                } else {
                    // do not allow user to show two
                    if (isFirstClickOnMapDrawer) {
                        if (mshowAllBoundariesLayout.getVisibility() == View.VISIBLE) {
                            im_DrawerShowallCommunityBoundaries.startAnimation
                                    (AnimationUtils.loadAnimation
                                            (mActivity, R.anim.slide_hide_right));

                            im_DrawerShowallCommunityBoundaries.
                                    setImageDrawable(ContextCompat.getDrawable(mActivity,
                                            R.drawable.ic_action_collapse_to_left_holo));

                            mshowAllBoundariesLayout.startAnimation
                                    (AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_right));

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mshowAllBoundariesLayout.setVisibility(View.GONE);
                                    mSwitchtoShowAllBoundaries.setVisibility(View.GONE);
                                }
                            }, 500);

                        }
                        // From now on the other branch runs; it closes the boundaries drawer in
                        // the same way.
                        isFirstClickOnMapDrawer = false;
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(mActivity,
                                R.drawable.ic_action_collapse_to_left_holo));
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation
                                (mActivity, R.anim.slide_show_right));
                    } else {
                        if (mshowAllBoundariesLayout.getVisibility() == View.VISIBLE) {
                            im_DrawerShowallCommunityBoundaries.startAnimation
                                    (AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_right));
                            im_DrawerShowallCommunityBoundaries.
                                    setImageDrawable(ContextCompat.getDrawable(mActivity,
                                            R.drawable.ic_action_collapse_to_left_holo));
                            mshowAllBoundariesLayout.startAnimation
                                    (AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_right));

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mshowAllBoundariesLayout.setVisibility(View.GONE);
                                    mSwitchtoShowAllBoundaries.setVisibility(View.GONE);
                                }
                            }, 500);
                        }
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation
                                (mActivity, R.anim.slide_show_right));
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(mActivity,
                                R.drawable.ic_action_collapse_to_left_holo));
                    }
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation
                            (mActivity, R.anim.slide_show_right));
                    mMapTypesLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Boundaries drawer button. A closed drawer opens with its switch and closes the map-type
        // drawer if that is open; an open drawer slides out and its layout and switch become GONE
        // after 500 ms.
        im_DrawerShowallCommunityBoundaries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before any branch runs.
                isFirstClickOnBoundariesDrawer = false;
                if (mshowAllBoundariesLayout.getVisibility() != View.VISIBLE) {
                    if (mMapTypesLayout.getVisibility() == View.VISIBLE) {

                        mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation
                                (mActivity, R.anim.slide_hide_left));
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation
                                (mActivity, R.anim.slide_hide_left));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMapTypesLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(mActivity,
                                R.drawable.ic_action_expand_holo));
                    }
                    mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation
                            (mActivity, R.anim.slide_show_left));
                    im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation
                            (mActivity, R.anim.slide_show_left));

                    mshowAllBoundariesLayout.setVisibility(View.VISIBLE);
                    mSwitchtoShowAllBoundaries.setVisibility(View.VISIBLE);
                    im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable
                            (mActivity, R.drawable.ic_action_expand_holo));

                } else if (isFirstClickOnBoundariesDrawer) {
                    if (mMapTypesLayout.getVisibility() == View.VISIBLE) {

                        mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation
                                (mActivity, R.anim.slide_hide_left));
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation
                                (mActivity, R.anim.slide_hide_left));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMapTypesLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(mActivity,
                                R.drawable.ic_action_expand_holo));

                    }

                    isFirstClickOnBoundariesDrawer = false;
                    im_DrawerShowallCommunityBoundaries.setImageDrawable
                            (ContextCompat.getDrawable(mActivity, R.drawable.ic_action_expand_holo));
                    im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation
                            (mActivity, R.anim.slide_show_left));
                    mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation
                            (mActivity, R.anim.slide_show_left));
                    mshowAllBoundariesLayout.setVisibility(View.VISIBLE);
                    mSwitchtoShowAllBoundaries.setVisibility(View.VISIBLE);
                } else {
                    // Closing path: icon and layout slide right, and visibility changes only after
                    // the animation's 500 ms.
                    im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation
                            (mActivity, R.anim.slide_hide_right));
                    im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable
                            (mActivity, R.drawable.ic_action_collapse_to_left_holo));
                    mshowAllBoundariesLayout.startAnimation
                            (AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_right));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mshowAllBoundariesLayout.setVisibility(View.GONE);
                            mSwitchtoShowAllBoundaries.setVisibility(View.GONE);
                        }
                    }, 500);
                }


            }
        });

        return mView;
    }

    /**
     * Loads map data for the given community name and optional id; mMapCalls runs only when the
     * callback gets a non-null response.
     */
    private void callToGoogleMaps(String changedCommunity, String changedCommunityId) {
        AllVariables.volleynetworkCall.CommunityMap(mActivity, changedCommunity,
                changedCommunityId,
                new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String response) {
                        if (response != null) {
                            mMapCalls();
                        }
                    }
                });
    }

    /**
     * Rebuilds the parallel community lists and the country spinner from CommunityDataModel, then
     * lets the spinner callback fill the list view through showCommunities. Nothing happens when
     * the model has no data, and any missing key or short array stops the whole rebuild without a
     * message.
     */
    private void addCommunitiesDataToList() {
        if (CommunityDataModel.getCommuniteisData() != null) {

            JSONObject mJ = CommunityDataModel.getCommuniteisData();
            try {
                String mSessionTenantName;
                String mSessionTenantType;
                String mSessionTenantMode;
                String mSessionTenantCountryID;
                String mid;
                mCountriesList = new ArrayList<>();
                ArrayList<String> mOtherCommunitiesCountriesIdList = new ArrayList<>();
                mOtherCommunitiesList = new ArrayList<>();
                mOtherCommunitiesType = new ArrayList<>();
                mOtherCommunitiesTypeMode = new ArrayList<>();
                mOtherCommunitiesCountryIdList = new ArrayList<>();
                mOtherCommunitiesIdList = new ArrayList<>();
                mCommunitiesThumbnails = new ArrayList<>();
                mCommunityDescriptions = new ArrayList<>();
                // Country names and ids at matching indexes, so a spinner position maps to a
                // country id.
                for (int j = 0; j < mJ.getJSONArray("countryList").length(); j++) {
                    JSONObject JOennn = (JSONObject) mJ.getJSONArray("countryList").get(j);
                    mCountriesList.add(JOennn.getString("country_name"));
                    mOtherCommunitiesCountriesIdList.add(JOennn.getString(JsonKeys.COUNTRY_ID));

                }
                // The session tenant is the first item of the lists
                mCurrentCommunityName = mJ.getJSONObject("sessionTenant").getString("name");
                // The session tenant is added before the physical tenants, which puts it at index
                // 0 in every parallel list.
                mSessionTenantName = mJ.getJSONObject("sessionTenant").getString("name");
                mSessionTenantType = mJ.getJSONObject("sessionTenant").getString("type");
                mSessionTenantMode = mJ.getJSONObject("sessionTenant").getString("view");
                mSessionTenantCountryID = mJ.getJSONObject("sessionTenant").getString(JsonKeys.COUNTRY_ID);
                mid = mJ.getJSONObject("sessionTenant").getString("id");

                mOtherCommunitiesList.add(mSessionTenantName);
                mOtherCommunitiesType.add(mSessionTenantType);
                mOtherCommunitiesTypeMode.add(mSessionTenantMode);
                mOtherCommunitiesCountryIdList.add(mSessionTenantCountryID);
                mOtherCommunitiesIdList.add(mid);
                mCommunitiesThumbnails.add(mJ.getJSONObject("sessionTenant").getString("thumbnailLogo"));
                mCommunityDescriptions.add(mJ.getJSONObject("sessionTenant").getString("description"));

                // All these JSON arrays are read at index j, so each must have at least as many
                // entries as physicalTenantList, or the catch at the end ends the rebuild.
                for (int j = 0; j < mJ.getJSONArray("physicalTenantList").length(); j++) {
                    mOtherCommunitiesList.add(mJ.getJSONArray("physicalTenantList").get(j).toString());
                    mOtherCommunitiesType.add(mJ.getJSONArray("tenantType").get(j).toString());
                    mOtherCommunitiesTypeMode.add(mJ.getJSONArray("tenantView").get(j).toString());

                    mOtherCommunitiesCountryIdList.add(mJ.getJSONArray("physicalTenantCountryId").get(j).toString());
                    mOtherCommunitiesIdList.add(mJ.getJSONArray("physicalTenantIds").get(j).toString());
                    mCommunitiesThumbnails.add(mJ.getJSONArray("physicalTenantThumbLogos").get(j).toString());
                    mCommunityDescriptions.add(mJ.getJSONArray("physicalTenantDescs").get(j).toString());
                }
                // Appends statuses to mCommunitiesFollowList in the same order, so status i
                // belongs to community i.
                computeCommunitySatusList();
                // here the Current country is also added
                for (int k = 0; k < mOtherCommunitiesCountriesIdList.size(); k++) {
                    // mCountryIndex becomes the position of the session tenant's country id, or -1
                    // when it is not in the country list.
                    mCountryIndex = mOtherCommunitiesCountriesIdList.indexOf(mSessionTenantCountryID);
                }

                // A country chosen earlier by name wins over the session tenant's country; for
                // example, "India" at position 3 sets the index to 3.
                if (mSelected_country != null) {
                    for (int k = 0; k < mCountriesList.size(); k++) {
                        if (mSelected_country.equalsIgnoreCase(mCountriesList.get(k))) {
                            mCountryIndex = k;
                        }
                    }
                }
                if (mCountriesList != null && mActivity != null) {
                    try {
                        final ArrayAdapter mCountriesAdapter = new ArrayAdapter<>(mActivity,
                                android.R.layout.simple_dropdown_item_1line, mCountriesList);
                        mSpinnerCountries.setAdapter(mCountriesAdapter);
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                mCountriesAdapter.notifyDataSetChanged();
                            }
                        });
                    } catch (IllegalStateException ex) {

                    }
                    // Position mCountryIndex is selected before the listener is attached.
                    mSpinnerCountries.setSelection(mCountryIndex);
                    mSpinnerCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            try {
                                // The first callback takes the country at mCountryIndex; every
                                // later one takes the spinner's selected item.
                                if (!isFirstTimeLoading) {
                                    mSelected_country = mCountriesList.get(mCountryIndex);
                                    isFirstTimeLoading = true;
                                } else {
                                    mSelected_country = parent.getSelectedItem().toString();
                                }

                            } catch (ArrayIndexOutOfBoundsException ex) {

                            }

                            // The status list is rebuilt from SwitchCommunityMapModel on each
                            // country change, so statuses changed through the model show up in the
                            // new rows.
                            if (mCommunitiesFollowList != null) {
                                mCommunitiesFollowList.clear();
                            }
                            if (mCommunitiesFollowList.size() == 0) {
                                computeCommunitySatusList();
                            }
                            // The full lists are passed and showCommunities keeps the rows whose
                            // country id matches the chosen country.
                            showCommunities(mOtherCommunitiesIdList, mCountriesList, mOtherCommunitiesList,
                                    mOtherCommunitiesType, mOtherCommunitiesTypeMode,
                                    mSelected_country, mOtherCommunitiesCountriesIdList);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                }

            } catch (Exception ex) {

            }
        }
    }

    /**
     * Builds mCommunitiesFollowList with the session status first and the other communities'
     * statuses after it. For example, session "1" and others ["0","2"] give ["1","0","2"]; since
     * add(k + 1) always inserts at the current end, this equals appending. The caller clears the
     * list before calling again.
     */
    private void computeCommunitySatusList() {

        String currenCurrentCommunityStatus = SwitchCommunityMapModel.getCurrenCurrentCommunityStatus();
        mCommunitiesFollowList.add(currenCurrentCommunityStatus);
        if (SwitchCommunityMapModel.getOtherCommunitiesStatusList() != null) {
            for (int k = 0; k < SwitchCommunityMapModel.getOtherCommunitiesStatusList().size(); k++) {
                mCommunitiesFollowList.add(k + 1, SwitchCommunityMapModel.getOtherCommunitiesStatusList().get(k));
            }
        }
    }

    // Fills the list view with the communities of the selected country
    private void showCommunities(ArrayList<String> mOtherCommunitiesIdList, ArrayList<String> mCountriesList,
                                 ArrayList<String> mOtherCommunitiesList,
                                 ArrayList<String> mOtherCommunitiesType, ArrayList<String> mOtherCommunitiesTypeMode,
                                 String mSelected_country, ArrayList<String> mOtherCommunitiesCountriesIdList) {

        // Filtered copies for one country; they are created on every call and handed to a new
        // adapter.
        String CountryId = null;
        ArrayList<String> NewCommunitiesList = new ArrayList<>();
        ArrayList<String> NeCommunitiesType = new ArrayList<>();
        ArrayList<String> NeCommunitiesTypeMode = new ArrayList<>();
        ArrayList<String> NewFollowStatusList = new ArrayList<>();
        ArrayList<String> NewCommunityThumnailList = new ArrayList<>();
        ArrayList<String> Nemart_tenantPhysicalTenantList = new ArrayList<>();
        ArrayList<String> mNewDescriptionList = new ArrayList<>();
        ArrayList<String> mtempMarkersIdsList = new ArrayList<>();
        ArrayList<LatLng> mtempNewPointsLIst = new ArrayList<>();
        ArrayList<Marker> mtemepMarkerList = new ArrayList<>();
        // Returns without changing the list view when any needed list is missing.
        if (mOtherCommunitiesIdList == null || mCountriesList == null || mOtherCommunitiesList == null
                || mOtherCommunitiesCountriesIdList == null || mCommunitiesFollowList == null) {
            return;
        }

        try {
            // The country id is looked up by name, ignoring case; with duplicate names the last
            // match wins, and with no match CountryId stays null and no rows match.
            for (int i = 0; i < mCountriesList.size(); i++) {
                if (mCountriesList.get(i).equalsIgnoreCase(mSelected_country)) {
                    CountryId = mOtherCommunitiesCountriesIdList.get(i);
                }
            }

            // Keeps every community of that country in its original order, so if the session
            // tenant is in the country it stays first in the filtered lists.
            for (int i = 0; i < mOtherCommunitiesList.size(); i++) {
                if (mOtherCommunitiesCountryIdList.get(i).equalsIgnoreCase(CountryId)) {
                    NewCommunitiesList.add(mOtherCommunitiesList.get(i));
                    NeCommunitiesType.add(mOtherCommunitiesType.get(i));
                    NeCommunitiesTypeMode.add(mOtherCommunitiesTypeMode.get(i));
                    NewFollowStatusList.add(mCommunitiesFollowList.get(i));
                    NewCommunityThumnailList.add(mCommunitiesThumbnails.get(i));
                    Nemart_tenantPhysicalTenantList.add(mOtherCommunitiesIdList.get(i));
                    mNewDescriptionList.add(mCommunityDescriptions.get(i));
                }
            }

            // The session community keeps its own follow status
            if (mOtherCommunitiesCountryIdList.get(0).equalsIgnoreCase(CountryId)
                    && mOtherCommunitiesList.get(0).equalsIgnoreCase(mCurrentCommunityName)) {
                // The first filtered row is the session tenant here, so its status is set from the
                // model: "2" keeps default, anything else takes currentCommStatus.
                if (SwitchCommunityMapModel.getCurrenCurrentCommunityStatus().equalsIgnoreCase("2")) {
                    NewFollowStatusList.set(0, "2");
                } else {
                    NewFollowStatusList.set(0, currentCommStatus);
                }
            }

            // Marker ids are stored as "<markerId>~<countryId>"
            for (int k = 0; k < mMarkerIdsList.size(); k++) {
                // Markers are kept when the part after "~" equals the country id; for example,
                // "m4~12" is kept for country 12. The marker, id and point lists must line up
                // index by index.
                String[] MarkerId = mMarkerIdsList.get(k).split("~");
                if (MarkerId[1].equals(CountryId)) {
                    mtemepMarkerList.add(mTempMarkerList.get(k));
                    mtempMarkersIdsList.add(mMarkerIdsList.get(k));
                    mtempNewPointsLIst.add(mMarkerPoints.get(k));
                }
            }
            // The full marker lists are written back to the model, and the next initializations
            // reuses them when they are non-empty.
            CommunityDataModel.setmTempMarkerList(mTempMarkerList);
            CommunityDataModel.setMarkerPoints(mMarkerPoints);
            try {
                // A new adapter is built for each country change, with the filtered lists and the
                // markers of that country.
                final SwitchCommunityAdapter mAdapter = new SwitchCommunityAdapter(mActivity, NewCommunitiesList,
                        NeCommunitiesType, NeCommunitiesTypeMode, NewFollowStatusList, NewCommunityThumnailList,
                        Nemart_tenantPhysicalTenantList, mNewDescriptionList, mtempNewPointsLIst, mtempMarkersIdsList, mtemepMarkerList);
                // Progress is stopped before the adapter is set; the catch below stops it as well
                // if anything fails.
                AllVariables.mProgress.stopProgressDialogue();
                mCommunitesList.setAdapter(mAdapter);
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        mCommunitesList.invalidateViews();
                    }
                });
            } catch (IllegalStateException ex) {

            }

            // An empty filtered list shows the no-communities text in place of the heading.
            if (NewCommunitiesList.size() == 0) {
                mTvNoCommunitiesInThatCountry.setVisibility(View.VISIBLE);
                mTvChooseCommunityHeading.setVisibility(View.GONE);
            } else {
                mTvNoCommunitiesInThatCountry.setVisibility(View.GONE);
                mTvChooseCommunityHeading.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // Any exception while filtering, such as lists of different lengths, is caught here;
            // the progress dialog is closed and the list view is left unchanged.
            AllVariables.mProgress.stopProgressDialogue();
        }
    }

    /**
     * Resets the per-view state. Marker ids, points and markers kept in CommunityDataModel are
     * reused when non-empty, while all other lists start empty.
     */
    private void initializations() {
        mModelList = new ArrayList<>();
        isSearchKeyDeleting = true;
        // The global click gate is opened on each creation; network paths that switch communities
        // set it again on success.
        AllVariables.isClickable = true;
        mMarkerList = new ArrayList<Marker>();
        mModeratedCids = new ArrayList<String>();
        mMarkerIdsList = CommunityDataModel.getMarkerIdsList().size() != 0 ? CommunityDataModel.getMarkerIdsList() :
                new ArrayList<String>();
        arrayPoints = new ArrayList<>();
        mPolylinesList = new ArrayList<>();
        mSelected_country = null;
        mMarkerPoints = CommunityDataModel.getMarkerPoints().size() != 0 ? CommunityDataModel.getMarkerPoints() :
                new ArrayList<LatLng>();
        mNewTempPolygon = new ArrayList<>();
        mCommunitiesFollowList = new ArrayList<>();
        mLati = new ArrayList<>();
        mLangi = new ArrayList<>();
        mLatandLang = new ArrayList<>();
        mPolygonsList = new ArrayList<>();
        mTempMarkerList = CommunityDataModel.getmTempMarkerList().size() != 0 ? CommunityDataModel.getmTempMarkerList() :
                new ArrayList<Marker>();
        mCurrentComunityLatLan = new ArrayList<>();
        Drawable circleDrawable;
        BitmapDrawable bitmapdraw;
        // Both marker drawables must be BitmapDrawables, because they are cast and their bitmaps
        // become the marker icons.
        circleDrawable = ContextCompat.getDrawable(mActivity, R.drawable.ic_nortetix_map_marker_unselected);
        bitmapdraw = (BitmapDrawable) circleDrawable;
        assert bitmapdraw != null;
        mMarkerbitmapUnselected = bitmapdraw.getBitmap();

        Drawable circleDrawableSelected;
        BitmapDrawable bitmapdrawSelected;
        circleDrawableSelected = ContextCompat.getDrawable(mActivity, R.drawable.ic_nortetix_map_marker_selected);
        bitmapdrawSelected = (BitmapDrawable) circleDrawableSelected;
        assert bitmapdrawSelected != null;
        mMarkerbitmapSelected = bitmapdrawSelected.getBitmap();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);

        } else {
            requestPermissions(PERMISSIONS_LOCATION, PERMISSION_REQUEST_ACCESSLOCATION);
        }

        // A search result picked before the map was ready is shown here at mZoomLevel.
        if (mSearchedLangi != 0 && mSearchedLati != 0) {
            if (mMap != null) {
                CameraUpdate cu = CameraUpdateFactory.
                        newLatLngZoom(new LatLng(mSearchedLati, mSearchedLangi),
                                mZoomLevel);
                mMap.moveCamera(cu);
            }
        }

        // The flag is cleared before the call so mMapCalls cannot queue itself again.
        if (isMapCallsPending) {
            isMapCallsPending = false;
            mMapCalls();
        }

    }

    /**
     * Draws communities on the map from CommunityDataModel and sets the info panel for the session
     * or default community. When the map is not ready yet it only sets isMapCallsPending and
     * returns, and onMapReady calls it again. Each call starts new options and status lists but
     * keeps adding to the marker lists.
     */
    private void mMapCalls() {
        if (mMap == null) {
            isMapCallsPending = true;
            return;
        }

        if (mActivity != null) {
            AllVariables.mProgress.startProgressDialogue(mActivity, null, false);
        }
        // The JSON is read once here and kept in mJson for later marker taps.
        mJson = CommunityDataModel.getCommuniteisData();
        mPolygonOptionsList = new ArrayList<>();
        mOtherCommunityStatusList = new ArrayList<>();
        mCurrentCommunityStatusList = new ArrayList<>();
        if (mJson != null) {
            try {

                Marker m = null;
                // For example, mapStatus "UserNear" or "IndexNear" gives false, so no session
                // polygon is drawn; any other value, such as "Tenant", gives true.
                isDontAddSessionTenant = mJson.getString("mapStatus").equalsIgnoreCase("UserNear") ?
                        false : mJson.getString("mapStatus").equalsIgnoreCase("IndexNear") ?
                        false : true;
                if (isDontAddSessionTenant && mJson.has("sessionTenantLatsArray")) {
                    mCurrentComunityLatLan = new ArrayList<>();
                    if (mJson.getJSONArray("sessionTenantLatsArray").length() != 0) {
                        for (int j = 0; j < mJson.getJSONArray("sessionTenantLatsArray").length(); j++) {
                            // A pair whose latitude or longitude Utils.isDouble rejects is removed
                            // from both arrays and j is decremented so the next pair, now at index
                            // j, is checked; for example, latitudes ["1.5","x","2.0"] keep 1.5 and
                            // 2.0.
                            if (!Utils.isDouble(mJson.getJSONArray("sessionTenantLatsArray").get(j).toString()) ||
                                    !Utils.isDouble(mJson.getJSONArray("sessionTenantLagsArray").get(j).toString())) {
                                mJson.getJSONArray("sessionTenantLatsArray").remove(j);
                                mJson.getJSONArray("sessionTenantLagsArray").remove(j);
                                j--;
                                continue;
                            }
                            LatLng Session_Tenant_Points = new LatLng(Double.parseDouble(mJson.getJSONArray
                                    ("sessionTenantLatsArray").get(j).toString()),
                                    Double.parseDouble(mJson.getJSONArray("sessionTenantLagsArray").get(j).toString()));
                            mCurrentComunityLatLan.add(Session_Tenant_Points);
                            mLati.add(Double.parseDouble(mJson.getJSONArray
                                    ("sessionTenantLatsArray").get(j).toString()));
                            mLangi.add(Double.parseDouble(mJson.getJSONArray
                                    ("sessionTenantLagsArray").get(j).toString()));
                        }
                        // The session polygon has a black outline and is kept as options index 0,
                        // so showCommunityDescription can draw it again later.
                        PolygonOptions sessionPolygonOptions = new PolygonOptions();
                        for (int i = 0; i < mCurrentComunityLatLan.size(); i++) {
                            sessionPolygonOptions.add(mCurrentComunityLatLan.get(i));
                            sessionPolygonOptions.strokeWidth(3f);
                        }
                        sessionPolygonOptions.strokeColor(Color.BLACK);
                        mPolygon = mMap.addPolygon(sessionPolygonOptions);
                        mNewTempPolygon.add(mPolygon);
                        mPolygonOptionsList.add(sessionPolygonOptions);
                        // The stored marker point is the first vertex, while the marker itself is
                        // placed at the centre of the polygon's bounds.
                        LatLng latLng = new LatLng(mLati.get(0), mLangi.get(0));
                        MarkerOptions currentCommunityMarker = new MarkerOptions().position(getPolygonCenterPoint(mCurrentComunityLatLan));
                        currentCommunityMarker.icon(BitmapDescriptorFactory.fromBitmap(mMarkerbitmapSelected));
                        // The session marker gets the selected icon and is the first marker added
                        // to this map.
                        m = mMap.addMarker(currentCommunityMarker);
                        mTempMarkerList.add(m);
                        mMarkerPoints.add(latLng);
                        // Its id entry pairs the marker id with the session tenant's country, for
                        // filtering in showCommunities.
                        mMarkerIdsList.add(m.getId() + "~" + mJson.getJSONObject("sessionTenant").getString(JsonKeys.COUNTRY_ID));
                    }
                }

                // Must run before the neighbour loop: it fills mOtherCommunityStatusList and sets
                // mDefaultCommunityIndex, which the loop reads.
                getPhysicalTenantsFollowStatus();
                for (int k = 0; k < mJson.getJSONArray("moderatorTenants").length(); k++) {
                    mModeratedCids.add(mJson.getJSONArray("moderatorTenants").get(k).toString());
                }


                // All other polygons will fetched through this
                String mCheckCurrentCommStatus = null;
                // One pass per neighbour: the latitude and longitude arrays at index j hold that
                // neighbour's vertices, and physicalTenantCountryId at j holds its country.
                for (int j = 0; j < mJson.getJSONArray("tenantNeighberLats").length(); j++) {
                    JSONArray Temp_LatsArray = (JSONArray) mJson.getJSONArray("tenantNeighberLats").get(j);
                    JSONArray Temp_LongArray = (JSONArray) mJson.getJSONArray("tenantNeighberLags").get(j);
                    for (int k = 0; k < Temp_LongArray.length(); k++) {
                        if (!Utils.isDouble(Temp_LatsArray.get(k).toString()) || !Utils.isDouble(Temp_LongArray.get(k).toString())) {
                            Temp_LatsArray.remove(k);
                            Temp_LongArray.remove(k);
                        }
                        LatLng latLng = new LatLng(Double.parseDouble(Temp_LatsArray.get(k).toString()),
                                Double.parseDouble(Temp_LongArray.get(k).toString()));
                        // mLatandLang is empty at the start of each neighbour, so inserting at k
                        // appends the vertices in order.
                        mLatandLang.add(k, latLng);
                    }
                    if (PolygonPointsData.getPolygonPoints() != null) {
                        PolygonOptions userPolygonOptions = new PolygonOptions();
                        for (int i = 0; i < PolygonPointsData.getPolygonPoints().size(); i++) {
                            // Plotting only through the points procedure
                            userPolygonOptions.add(PolygonPointsData.getPolygonPoints().get(i));
                            // Fill styling of the polygon
                            userPolygonOptions.fillColor(Color.argb(50, 255, 255, 255));
                            userPolygonOptions.strokeWidth(3f);
                        }
                        Polygon polygon = mMap.addPolygon(userPolygonOptions);
                        mPolygonsList.add(polygon);
                        PolygonPointsData.setPolygonListByuser(mPolygonsList);
                    }
                    // Options for this neighbour are kept, not drawn; they are drawn later to
                    // highlight a selection or when all boundaries are shown.
                    PolygonOptions polygonOptions = new PolygonOptions();
                    for (int k = 0; k < mLatandLang.size(); k++) {
                        polygonOptions.add(mLatandLang.get(k));
                        polygonOptions.strokeWidth(3f);
                    }
                    Random rand = new Random();
                    // Each neighbour gets a random outline with alpha 200 and each colour channel
                    // in 0..199, so no outline is pure white.
                    polygonOptions.strokeColor(Color.argb(200, rand.nextInt(200), rand.nextInt(200), rand.nextInt(200)));
                    // Neighbour markers use the unselected icon at the centre of the polygon's
                    // bounds.
                    MarkerOptions mMarkerPoint = new MarkerOptions().position(getPolygonCenterPoint(mLatandLang));
                    mMarkerPoint.icon(BitmapDescriptorFactory.fromBitmap(mMarkerbitmapUnselected));
                    mPolygonOptionsList.add(polygonOptions);
                    Marker mNeighbourMarker = mMap.addMarker(mMarkerPoint);
                    mTempMarkerList.add(mNeighbourMarker);
                    // The country id comes from physicalTenantCountryId at the same index j.
                    mMarkerIdsList.add(mNeighbourMarker.getId() + "~" + mJson.getJSONArray("physicalTenantCountryId").get(j));
                    if (m != null) {
                        // The session status is read from the JSON only while the model has none;
                        // after that the model's value is used.
                        if (SwitchCommunityMapModel.getCurrenCurrentCommunityStatus() == null) {
                            mCheckCurrentCommStatus = mJson.get("sessionTenantFollowStatus").toString();
                            SwitchCommunityMapModel.setCurrenCurrentCommunityStatus(mCheckCurrentCommStatus);
                        } else {
                            mCheckCurrentCommStatus = SwitchCommunityMapModel.getCurrenCurrentCommunityStatus();
                        }
                        currentCommStatus = SwitchCommunityMapModel.getCurrenCurrentCommunityStatus();

                        String current_comm_type = mJson.getJSONObject("sessionTenant").getString("type");
                        String current_comm_ViewMode = mJson.getJSONObject("sessionTenant").getString("view");
                        mCommunityId = mJson.getJSONObject("sessionTenant").getString("id");
                        // The info panel is set up only when the session marker has id "m0", that
                        // is, when it was the first marker added to this map.
                        if (m.getId().equalsIgnoreCase("m0")) {

                            hideSwitchToShowAllBoundaries();
                            mCommunityName = mJson.getJSONObject("sessionTenant").getString("name");
                            // Called with false, this does not read mCurrentCommunityStatusList,
                            // which is only filled after the loop.
                            changeSwitchCommunity2Current(false);
                            // "2" shows the default label. Any status other than "5" or "6" shows
                            // a follow button: "0" means follow (or a private request), and other
                            // values mean unfollow. "5" and "6" show the unblock request.
                            if ("2".equalsIgnoreCase(mCheckCurrentCommStatus)) {
                                changeFollowButton2Default();
                            } else if (!"5".equalsIgnoreCase(mCheckCurrentCommStatus) &&
                                    !"6".equalsIgnoreCase(mCheckCurrentCommStatus)) {
                                mImFollowCommunity.setVisibility(View.VISIBLE);
                                if ("0".equalsIgnoreCase(mCheckCurrentCommStatus)) {

                                    if (current_comm_type.equalsIgnoreCase("private") &&
                                            current_comm_ViewMode.equalsIgnoreCase("view")) {
                                        // The index is the number in the marker id; for example
                                        // "m0" gives 0.
                                        int Index = Integer.parseInt(m.getId().replace("m", ""));
                                        mCurrentCommunityStatusHideOrView(Index, mCommunityName, mCommunityId,
                                                current_comm_type, current_comm_ViewMode);
                                    } else if (current_comm_type.equalsIgnoreCase("private") &&
                                            current_comm_ViewMode.equalsIgnoreCase("hide")) {
                                        int Index = Integer.parseInt(m.getId().replace("m", ""));
                                        mCurrentCommunityStatusHideOrView(Index, mCommunityName, mCommunityId,
                                                current_comm_type, current_comm_ViewMode);

                                    } else {
                                        change2Follow();
                                        mFolloworUnfollowText.setVisibility(View.VISIBLE);
                                        mFolloworUnfollowText.setEnabled(true);
                                        mLayoutFolloworUnfollow.setEnabled(true);
                                        mFolloworUnfollowText.setTextColor(Color.WHITE);
                                        mLayoutFolloworUnfollow.setBackgroundResource(R.drawable.selector_button);
                                        String Index = m.getId().replace("m", "");
                                        mIsCurrentCommunity = true;
                                        // A public session community gets a follow button whose
                                        // request is sent as publicCommunity.
                                        followUnfollowCommunityClickListners(mCommunityName, mCommunityId, "publicCommunity",
                                                Integer.parseInt(Index), mIsCurrentCommunity, current_comm_type, current_comm_ViewMode);
                                    }

                                } else {
                                    change2UnFollow();
                                    mFolloworUnfollowText.setVisibility(View.VISIBLE);
                                    mFolloworUnfollowText.setEnabled(true);
                                    mLayoutFolloworUnfollow.setEnabled(true);
                                    mFolloworUnfollowText.setTextColor(Color.WHITE);
                                    mLayoutFolloworUnfollow.setBackgroundResource(R.drawable.selector_button);
                                    String Index = m.getId().replace("m", "");
                                    mIsCurrentCommunity = true;
                                    followUnfollowCommunityClickListners(mCommunityName, mCommunityId, "publicCommunity",
                                            Integer.parseInt(Index), mIsCurrentCommunity, current_comm_type, current_comm_ViewMode);
                                }
                                mCommunityfollowStatus = mCheckCurrentCommStatus;
                            } else {
                                int Index = Integer.parseInt(m.getId().replace("m", ""));
                                mUsersBlockedCommunity(Index, mCommunityName, mCommunityId, current_comm_type, current_comm_ViewMode);
                            }

                            setCustomInfoWindowVisible();
                            mTvCommunityName.setText(mCommunityName);
                            mTvCommunityDecription.setText(mJson.getJSONObject("sessionTenant").getString("description"));
                            Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() +
                                    mJson.getJSONObject("sessionTenant").getString("thumbnailLogo"), im_CommunityImage, true, 5, R.drawable.commimage);
                            // Moderated communities replace the follow button with a grey label
                            // and hide the switch layout, whatever the follow status is.
                            if (mModeratedCids.contains(mCommunityId)) {
                                mFolloworUnfollowText.setVisibility(View.VISIBLE);
                                mFolloworUnfollowText.setTextColor(Color.GRAY);
                                mImFollowCommunity.setVisibility(View.INVISIBLE);
                                mLayoutFolloworUnfollow.setOnClickListener(null);
                                mLayoutFolloworUnfollow.setBackgroundResource(R.color.White);
                                mLayoutSwitchCommunity.setVisibility(View.GONE);
                                if ("2".equalsIgnoreCase(mCheckCurrentCommStatus)) {
                                    mFolloworUnfollowText.setText(mActivity.getString(R.string.current_default_comm));
                                } else {
                                    mFolloworUnfollowText.setText(mActivity.getString(R.string.current_moderator_comm));
                                }
                            }
                        }
                    } else {
                        // With no session marker, the neighbour whose marker number equals
                        // mDefaultCommunityIndex is shown as default; for example, statuses
                        // ["0","2"] give index 1, which matches marker "m1".
                        int Index = Integer.parseInt(mNeighbourMarker.getId().replace("m", "").trim());
                        if (Index == mDefaultCommunityIndex) {
                            hideSwitchToShowAllBoundaries();
                            showTheCommunityAsDefault();
                            mTempLatandLang = getPolygonCenterPoint(mLatandLang);
                            setCustomInfoWindowVisible();
                            mTvCommunityName.setText(mJson.getJSONArray("physicalTenantList").get(mDefaultCommunityIndex).toString());
                            mTvCommunityDecription.setText(mJson.getJSONArray("physicalTenantDescs").get(mDefaultCommunityIndex).toString());
                            Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() +
                                    mJson.getJSONArray("physicalTenantThumbLogos").get(mDefaultCommunityIndex).toString(), im_CommunityImage, true, 5, R.drawable.commimage);
                            // With no session polygon, options index and neighbour index are the
                            // same.
                            mPolygon = mMap.addPolygon(mPolygonOptionsList.get(Index));
                        }
                    }
                    // The map listeners are set again on every pass; each call replaces the
                    // previous listener.
                    onMapClick();
                    onMarkerClick();
                    mMap.addPolygon(polygonOptions).remove();
                    // One marker point per neighbour, its first vertex, at the same index as its
                    // marker.
                    mMarkerPoints.add(mLatandLang.get(0));
                    // Cleared so the next neighbour starts with an empty vertex list.
                    mLatandLang.clear();

                }
                // Index 0 gets the session status; it stays null when no session marker was drawn
                // or there were no neighbours.
                mCurrentCommunityStatusList.add(0, mCheckCurrentCommStatus);
                // Runs after all polygons are built, because the fallback camera target is set
                // only while the neighbours are processed.
                moveCameraToDesiredLoc();
                AllVariables.mProgress.stopProgressDialogue();
                mMapParentView.setVisibility(View.VISIBLE);
                // The show-all-boundaries switch draws from the same options list.
                mtempPolygonOptionslist = mPolygonOptionsList;
                mTempPolygonList = new ArrayList<>();
                showHideAllCommunityBoundaries();

            } catch (JSONException | NullPointerException e) {
                // A missing key, short array or null value ends the drawing here; only the
                // progress dialog is closed.
                AllVariables.mProgress.stopProgressDialogue();
            }
        }
        // Whether or not drawing succeeded, the list is rebuilt and the list toggle is enabled.
        AllVariables.mProgress.stopProgressDialogue();
        addCommunitiesDataToList();
        mChangetoListView.setEnabled(true);
        mChangetoListView.setClickable(true);
        mMapParentView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the boundaries switch: turning it on draws every stored polygon option and records the
     * polygons; turning it off removes each recorded polygon.
     */
    private void showHideAllCommunityBoundaries() {
        mSwitchtoShowAllBoundaries.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked && mMap != null) {
                    for (int k = 0; k < mtempPolygonOptionslist.size(); k++) {
                        Polygon polygon = mMap.addPolygon(mtempPolygonOptionslist.get(k));
                        mTempPolygonList.add(polygon);
                    }
                } else {
                    for (int k = 0; k < mTempPolygonList.size(); k++) {
                        mTempPolygonList.get(k).remove();
                    }
                }
            }
        });
    }

    /**
     * Clears the current selection when the map is tapped or after a follow change in the list: it
     * hides the info panel, removes the highlight polygon, resets every marker to the unselected
     * icon and closes any open drawer. It does nothing when detached.
     */
    private void removeAllInfoThings() {
        if (mActivity != null) {
            Utils.hideKeyBoard(mActivity);
            if (mCustomCommuniyInfoWindow.getVisibility() == View.VISIBLE) {
                mCustomCommuniyInfoWindow.setAnimation(AnimationUtils.loadAnimation
                        (mActivity, R.anim.slide_hide_down));
                mCustomCommuniyInfoWindow.setVisibility(View.GONE);
            }

            if (mPolygon != null) {
                mPolygon.remove();
            }
            for (int i = 0; i < mTempMarkerList.size(); i++) {
                mTempMarkerList.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(mMarkerbitmapUnselected));
            }
            if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation
                        (mActivity, R.anim.slide_hide_left));
                im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation
                        (mActivity, R.anim.slide_hide_left));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMapTypesLayout.setVisibility(View.GONE);
                    }
                }, 500);
                im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_action_expand_holo));
            }

            if (mshowAllBoundariesLayout.getVisibility() == View.VISIBLE) {
                im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation
                        (mActivity, R.anim.slide_hide_right));
                im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_action_collapse_to_left_holo));

                mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation
                        (mActivity, R.anim.slide_hide_right));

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

    /**
     * Shows the blocked state: the switch layout is inert and labelled as blocked, and the button
     * reads "Request Unblock". The click is bound with type UsersBlockedCommunity, which opens the
     * unblock dialog.
     */
    private void mUsersBlockedCommunity(int i, final String name, final String id, String current_comm_type, String current_comm_ViewMode) {
        mImFollowCommunity.setVisibility(View.GONE);
        mIm_SwitchIcon.setVisibility(View.GONE);
        mLayoutSwitchCommunity.setVisibility(View.VISIBLE);
        mLayoutSwitchCommunity.setOnClickListener(null);
        mLayoutSwitchCommunity.setBackgroundResource(0);
        mLayoutFolloworUnfollow.setAlpha(1.0f);
        mLayoutFolloworUnfollow.setBackgroundResource(R.drawable.selector_button);
        mLayoutFolloworUnfollow.setEnabled(true);
        mFolloworUnfollowText.setTextColor(Color.WHITE);
        mFolloworUnfollowText.setEnabled(true);
        mFolloworUnfollowText.setVisibility(View.VISIBLE);
        mFolloworUnfollowText.setText("Request Unblock");
        mSwitchCommunityText.setTextColor(Color.GRAY);
        mSwitchCommunityText.setVisibility(View.VISIBLE);
        mSwitchCommunityText.setText(mActivity.getString(R.string.blocked_comm));
        mIsCurrentCommunity = true;

        followUnfollowCommunityClickListners(name, id, "UsersBlockedCommunity", i, mIsCurrentCommunity,
                current_comm_type, current_comm_ViewMode);
    }

    /**
     * With current true, the switch layout is hidden and the label reads default or moderator
     * depending on the session status at index 0. With false, it becomes an inert "current
     * community" label and the session status is not read.
     */
    private void changeSwitchCommunity2Current(boolean current) {

        if (current && "2".equalsIgnoreCase(mCurrentCommunityStatusList.get(0))) {
            mLayoutSwitchCommunity.setVisibility(View.GONE);
            mFolloworUnfollowText.setText(mActivity.getString(R.string.current_default_comm));
        } else if (current) {
            mLayoutSwitchCommunity.setVisibility(View.GONE);
            mFolloworUnfollowText.setText(mActivity.getString(R.string.current_moderator_comm));
        } else {
            mLayoutSwitchCommunity.setVisibility(View.VISIBLE);
            mIm_SwitchIcon.setVisibility(View.GONE);
            mSwitchCommunityText.setText(mActivity.getString(R.string.current_comm));
            mFolloworUnfollowText.setTextColor(Color.WHITE);
            mSwitchCommunityText.setTextColor(Color.GRAY);
            mLayoutSwitchCommunity.setOnClickListener(null);
            mLayoutSwitchCommunity.setBackgroundResource(0);
        }
    }

    /**
     * Private session community: view mode offers a follow request bound as privateCommunity, and
     * hide mode leaves the button disabled and bound as privateCommunityHideMode. Any other type
     * or mode changes nothing.
     */
    private void mCurrentCommunityStatusHideOrView(final int i, final String name, final String id,
                                                   String current_comm_type, String current_comm_ViewMode) {
        if (current_comm_type.equalsIgnoreCase("private") &&
                current_comm_ViewMode.equalsIgnoreCase("view")) {
            mImFollowCommunity.setVisibility(View.GONE);
            mIm_SwitchIcon.setVisibility(View.GONE);
            mLayoutSwitchCommunity.setVisibility(View.VISIBLE);
            mLayoutSwitchCommunity.setOnClickListener(null);
            mLayoutSwitchCommunity.setBackgroundResource(0);
            mLayoutFolloworUnfollow.setEnabled(true);
            mLayoutFolloworUnfollow.setAlpha(1.0f);
            mLayoutFolloworUnfollow.setBackgroundResource(R.drawable.selector_button);
            mFolloworUnfollowText.setTextColor(Color.WHITE);
            mFolloworUnfollowText.setEnabled(true);
            mFolloworUnfollowText.setVisibility(View.VISIBLE);
            mFolloworUnfollowText.setText(mActivity.getString(R.string.send_req));
            mSwitchCommunityText.setTextColor(Color.GRAY);
            mSwitchCommunityText.setVisibility(View.VISIBLE);
            mSwitchCommunityText.setText(mActivity.getString(R.string.private_comm));
            mIsCurrentCommunity = true;
            followUnfollowCommunityClickListners(name, id, "privateCommunity", i, mIsCurrentCommunity,
                    current_comm_type, current_comm_ViewMode);

        } else if (current_comm_type.equalsIgnoreCase("private") &&
                current_comm_ViewMode.equalsIgnoreCase("hide")) {
            mImFollowCommunity.setVisibility(View.GONE);
            mIm_SwitchIcon.setVisibility(View.GONE);
            mLayoutSwitchCommunity.setVisibility(View.VISIBLE);
            mLayoutSwitchCommunity.setOnClickListener(null);
            mLayoutSwitchCommunity.setBackgroundResource(0);
            mLayoutFolloworUnfollow.setBackground(null);
            mLayoutFolloworUnfollow.setEnabled(false);
            mSwitchCommunityText.setVisibility(View.VISIBLE);
            mSwitchCommunityText.setTextColor(Color.GRAY);
            mSwitchCommunityText.setText(mActivity.getString(R.string.private_comm));
            mIsCurrentCommunity = true;
            followUnfollowCommunityClickListners(name, id, "privateCommunityHideMode", i, mIsCurrentCommunity,
                    current_comm_type, current_comm_ViewMode);
        }
    }

    /**
     * Shows a non-clickable default label. If the switch label reads exactly "Current community"
     * the switch layout is hidden; otherwise it stays visible and the label reads as a plain
     * default community.
     */
    private void changeFollowButton2Default() {
        if (mSwitchCommunityText.getText().toString().equalsIgnoreCase("Current community")) {
            mLayoutSwitchCommunity.setVisibility(View.GONE);
            mFolloworUnfollowText.setText(mActivity.getString(R.string.current_default_comm));
        } else {
            mFolloworUnfollowText.setText(mActivity.getString(R.string.default_comm));
            mLayoutSwitchCommunity.setVisibility(View.VISIBLE);
        }
        setCustomInfoWindowVisible();
        mLayoutFolloworUnfollow.setAlpha(1.0f);
        mFolloworUnfollowText.setTextColor(Color.GRAY);
        mImFollowCommunity.setVisibility(View.INVISIBLE);
        mLayoutFolloworUnfollow.setBackgroundResource(0);
        mLayoutFolloworUnfollow.setOnClickListener(null);

    }

    private void hideSwitchToShowAllBoundaries() {
        mSwitchtoShowAllBoundaries.setVisibility(View.GONE);
    }

    private void change2Follow() {
        mFolloworUnfollowText.setText(mActivity.getString(R.string.follow));
        mImFollowCommunity.setImageResource(R.drawable.ic_follow_white1);
    }

    /**
     * Marks the selection as default: the follow layout is hidden and the switch label is green;
     * the icon height of 30 is in pixels, as LayoutParams heights are.
     */
    private void showTheCommunityAsDefault() {
        mLayoutFolloworUnfollow.setVisibility(View.GONE);
        mIm_SwitchIcon.setVisibility(View.INVISIBLE);

        mImFollowCommunity.getLayoutParams().height = 30;

        mLayoutSwitchCommunity.setBackgroundResource(R.drawable.rounded_editext_borders);
        mSwitchCommunityText.setTextColor(Color.rgb(45, 255, 11));
        mSwitchCommunityText.setText(mActivity.getString(R.string.default_comm));

    }

    private void change2UnFollow() {
        mFolloworUnfollowText.setText(mActivity.getString(R.string.unFollow));
        mImFollowCommunity.setImageResource(R.drawable.ic_unfollow_white1);
    }

    /**
     * Binds the info panel's follow button; the arguments are captured, so each call replaces the
     * behaviour. Only the publicCommunity type posts saveFollowCommunity. The three other types
     * open the hide-mode flow, the unblock dialog, or a private follow request.
     */
    private void followUnfollowCommunityClickListners(final String communityname, final String id, final String type,
                                                      final int Index, final boolean isCurrentCommunity, final String current_comm_type,
                                                      final String current_comm_ViewMode) {
        mLayoutFolloworUnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured flag is copied back, because other code changes the field while the
                // panel is shown.
                mIsCurrentCommunity = isCurrentCommunity;
                String mfollowvalue = null;
                // The value sent is "0" (unfollow) when the current status is not "0", and "1"
                // otherwise. For example, a session community at "1" sends "0", and another
                // community at "0" sends "1".
                if (isCurrentCommunity && !"0".equalsIgnoreCase(mCurrentCommunityStatusList.get(0)) ||
                        !isCurrentCommunity && !"0".equalsIgnoreCase(mCommunityfollowStatus)) {
                    mfollowvalue = "0";
                } else {
                    mfollowvalue = "1";
                }
                if (AllVariables.isNetworkConnected) {
                    if (type.equalsIgnoreCase("publicCommunity")) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("communityName", communityname);
                        params.put("communityID", id);
                        params.put("followStat", mfollowvalue);
                        // Effectively final copy so the anonymous callback can read the chosen
                        // value.
                        String finalMfollowvalue = mfollowvalue;
                        AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST,
                                "/jsonuser/saveFollowCommunity.html", params,
                                new VolleyCallback() {
                                    @Override
                                    public void onSuccessResponse(String response) {
                                        try {
                                            // The response must carry status, communityType and
                                            // communityView; a missing key ends the update in the
                                            // JSONException catch.
                                            JSONObject object = new JSONObject(response);
                                            String msg = object.get(JsonKeys.STATUS).toString();
                                            String mTenantType = object.get("communityType").toString();
                                            String mTenantViewMode = object.get("communityView").toString();
                                            // Session community: its UI and
                                            // mCurrentCommunityStatusList index 0 are updated and
                                            // the new status is written to the model.
                                            if (mIsCurrentCommunity) {
                                                if ("0".equalsIgnoreCase(finalMfollowvalue)) {
                                                    if (current_comm_type.equalsIgnoreCase("private") &&
                                                            current_comm_ViewMode.equalsIgnoreCase("view")) {
                                                        change2Private();
                                                    } else {
                                                        change2Follow();
                                                    }

                                                    mCurrentCommunityStatusList.set(0, "0");
                                                    mCommunityfollowStatus = "0";
                                                    if (communityname.equalsIgnoreCase(mCurrentCommunityName)) {
                                                        currentCommStatus = "0";
                                                    }
                                                    SwitchCommunityMapModel.setCurrenCurrentCommunityStatus("0");
                                                } else {
                                                    mCurrentCommunityStatusList.set(0, "1");
                                                    if (current_comm_type.equalsIgnoreCase("private") &&
                                                            current_comm_ViewMode.equalsIgnoreCase("view")) {
                                                        clickOnHideCommunityUnfollow("private", "view", id);
                                                    } else {
                                                        change2UnFollow();
                                                    }
                                                    if (communityname.equalsIgnoreCase(mCurrentCommunityName)) {
                                                        currentCommStatus = "1";
                                                    }
                                                    SwitchCommunityMapModel.setCurrenCurrentCommunityStatus("1");
                                                }
                                            } else {
                                                // Another community: its status at Index is updated
                                                // both here and in the model; an Index of -1 updates
                                                // the first entry.
                                                if ("0".equalsIgnoreCase(finalMfollowvalue)) {
                                                    if (current_comm_type.equalsIgnoreCase("private") &&
                                                            current_comm_ViewMode.equalsIgnoreCase("view")) {
                                                        change2Private();
                                                    } else {
                                                        change2Follow();
                                                    }

                                                    if (-1 == Index) {
                                                        mOtherCommunityStatusList.set(0, "0");
                                                        if (communityname.equalsIgnoreCase(mCurrentCommunityName)) {
                                                            currentCommStatus = "0";
                                                        }
                                                        SwitchCommunityMapModel.getOtherCommunitiesStatusList().set(0, "0");

                                                    } else {
                                                        SwitchCommunityMapModel.getOtherCommunitiesStatusList().set(Index, "0");
                                                        mOtherCommunityStatusList.set(Index, "0");
                                                        SwitchCommunityMapModel.setOtherCommunitiesStatusList(mOtherCommunityStatusList);

                                                    }
                                                    mCommunityfollowStatus = "0";
                                                } else {

                                                    if (current_comm_type.equalsIgnoreCase("private") &&
                                                            current_comm_ViewMode.equalsIgnoreCase("view")) {
                                                        clickOnHideCommunityUnfollow("private", "view", id);
                                                    } else {
                                                        change2UnFollow();
                                                    }

                                                    mCommunityfollowStatus = "1";
                                                    if (-1 == Index) {
                                                        mCurrentCommunityStatusList.set(0, "1");
                                                        if (communityname.equalsIgnoreCase(mCurrentCommunityName)) {
                                                            currentCommStatus = "1";
                                                        }
                                                        SwitchCommunityMapModel.setCurrenCurrentCommunityStatus("1");

                                                    } else {
                                                        SwitchCommunityMapModel.getOtherCommunitiesStatusList().set(Index, "0");
                                                        mOtherCommunityStatusList.set(Index, "1");
                                                        SwitchCommunityMapModel.setOtherCommunitiesStatusList(mOtherCommunityStatusList);
                                                    }
                                                }
                                            }

                                            // After an unfollow of a private hidden community, the
                                            // hide-mode flow sends the user home.
                                            if (msg.equalsIgnoreCase("UnFollow Done") &&
                                                    mTenantType.equalsIgnoreCase("private") &&
                                                    mTenantViewMode.equalsIgnoreCase("hide")) {
                                                clickOnHideCommunityUnfollow("private", "hide", id);
                                            }
                                        } catch (JSONException e) {
                                        }
                                    }
                                });
                    } else if (type.equalsIgnoreCase("privateCommunityHideMode")) {
                        clickOnHideCommunityUnfollow("private", "hide", id);
                    } else if (type.equalsIgnoreCase("UsersBlockedCommunity")) {
                        sendRequestToUnblockTheCommunity(id);
                    } else {
                        clickOnHideCommunityUnfollow("private", "view", id);
                    }
                }
            }
        });
    }

    /**
     * Shows the private state: both icons hidden, and the button and switch labels set to request
     * and private.
     */
    private void change2Private() {
        mImFollowCommunity.setVisibility(View.GONE);
        mIm_SwitchIcon.setVisibility(View.GONE);
        mFolloworUnfollowText.setText(mActivity.getString(R.string.send_req));
        mSwitchCommunityText.setText(mActivity.getString(R.string.private_comm));
    }

    /**
     * Private hide mode: the follow UI is disabled, the home tab is selected and the user data
     * flags are reloaded. Any other combination posts a private follow request for the id and then
     * reloads the same flags.
     */
    private void clickOnHideCommunityUnfollow(String current_comm_type, String view, final String id) {

        if (current_comm_type.equalsIgnoreCase("private") && view.equalsIgnoreCase("hide")) {
            mImFollowCommunity.setVisibility(View.GONE);
            mIm_SwitchIcon.setVisibility(View.GONE);
            mLayoutSwitchCommunity.setOnClickListener(null);
            mLayoutSwitchCommunity.setBackgroundResource(0);
            mFolloworUnfollowText.setTextColor(Color.GRAY);
            mLayoutFolloworUnfollow.setBackground(null);
            mFolloworUnfollowText.setEnabled(false);
            mLayoutFolloworUnfollow.setEnabled(false);
            mFolloworUnfollowText.setVisibility(View.GONE);
            mSwitchCommunityText.setText(mActivity.getString(R.string.private_comm));
            try {
                MainActivity mMainActivityBackButton = (MainActivity) mActivity;
                Fragment mCommunityMapFragment = mMainActivityBackButton.getSupportFragmentManager().findFragmentByTag("ChnageCommunityViaMAP");
                Fragment temp = mMainActivityBackButton.getSupportFragmentManager().findFragmentById(R.id.map);
                if (mCommunityMapFragment != null && temp != null) {
                    mMainActivityBackButton.getSupportFragmentManager().beginTransaction().remove(mCommunityMapFragment);
                    mMainActivityBackButton.getSupportFragmentManager().beginTransaction().remove(temp);
                }
            } catch (Exception ne) {

            }

            // The host must be MainActivity; the navigation view's home item is selected to leave
            // this screen.
            BottomNavigationView bottomBarChild = ((MainActivity) mActivity).findViewById(R.id.navigation_view);
            bottomBarChild.setSelectedItemId(R.id.home);
            AllVariables.isClickable = true;

            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.GET, "/jsonuser/getUserData.html", null,
                    new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String response) {

                            try {
                                if (response != null) {
                                    JSONObject mJson = new JSONObject(response).getJSONObject("userData");
                                    if (mJson != null) {
                                        // Each global flag becomes true only when the server value
                                        // equals "view", ignoring case.
                                        AllVariables.displayMode = mJson.getString("displayMode").equalsIgnoreCase("view");
                                        AllVariables.communityView = mJson.getString("communityView").equalsIgnoreCase("view");
                                    }
                                } else {
                                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                                }
                            } catch (org.json.JSONException my) {

                            }
                        }
                    });
        } else {
            if (AllVariables.isNetworkConnected) {
                AllVariables.mProgress.startProgressDialogue(mActivity, "", false);
                // The tenant id goes in the query string and the request has no body.
                AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/user/privateCommunityFollow.html?tenantId=" + id, null,
                        new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String response) {
                                try {

                                    JSONObject object = new JSONObject(response);

                                    AllVariables.mProgress.stopProgressDialogue();
                                    // Only this exact status shows success; any other status shows
                                    // the failure toast.
                                    if (object.getString("status").equalsIgnoreCase("Request sent successfully")) {
                                        Toast.makeText(mActivity, "Request sent successfully.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mActivity, "Failed to sent request.", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (org.json.JSONException my) {

                                }
                            }
                        });

                    AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.GET, "/jsonuser/getUserData.html", null,
                            new VolleyCallback() {
                                @Override
                                public void onSuccessResponse(String response) {

                                    try {
                                        if (response != null) {
                                            JSONObject mJson = new JSONObject(response).getJSONObject("userData");
                                            if (mJson != null) {
                                                AllVariables.displayMode = mJson.getString("displayMode").equalsIgnoreCase("view");
                                                AllVariables.communityView = mJson.getString("communityView").equalsIgnoreCase("view");
                                            }
                                        } else {
                                            Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                                        }
                                    } catch (org.json.JSONException my) {

                                    }
                                }
                            });
            }
        }
    }

    // Marker ids look like "m<n>"; the session tenant marker shifts the index by one
    final int getMarkerPositionOnMap(Marker marker) {
        // The number after "m" is the marker's position in add order, lowered by one when the
        // session marker takes position 0; for example, "m3" gives 2 with the session tenant drawn
        // and 3 without it, and the session marker "m0" gives -1. The highlight polygon is also
        // removed.
        String markerId = marker.getId().replace("m", "").trim();
        int Index = Integer.parseInt(markerId);
        if (mPolygon != null) {
            mPolygon.remove();
        }
        if (isDontAddSessionTenant) {
            Index = Index - 1;
        }
        return Index;
    }

    // Moves the camera to the session community, the user's drawn polygon or the default community
    private void moveCameraToDesiredLoc() {
        // The session tenant comes first, then the first point of a user-drawn boundary, then the
        // default community's centre.
        if (isDontAddSessionTenant) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getPolygonCenterPoint(mCurrentComunityLatLan), 12f));
        } else if (PolygonPointsData.getPolygonPoints() != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(PolygonPointsData.getPolygonPoints().get(0), 12f));
        } else {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mTempLatandLang, 12f));
        }
    }

    private void onMapClick() {
        // Any tap on empty map clears the selection.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                removeAllInfoThings();
            }
        });
    }

    /**
     * Opens a dialog where the user writes a message asking to unblock communityId; the send
     * button posts it with tenantId and reqMsg. The dialog closes right after the request is
     * queued, and the response only shows a toast.
     */
    private void sendRequestToUnblockTheCommunity(final String communityId) {
        Dialog askTxtDialog = new Dialog(mActivity, R.style.DialogSlideAnim);
        askTxtDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        askTxtDialog.setContentView(R.layout.send_request_to_unblock);
        final EditText edMessage = (EditText) askTxtDialog.findViewById(R.id.edMessage);
        final TextView editSize = (TextView) askTxtDialog.findViewById(R.id.editSize);
        final Button sendButton = (Button) askTxtDialog.findViewById(R.id.btn_send_req);
        final TextView emptyMsg = (TextView) askTxtDialog.findViewById(R.id.tv_emptyMSG);

        Log.i("CommunityId", communityId);

        edMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int st, int before, int count) {

                if (s.toString().length() > 0) {
                    // A leading space raises an alert and the text is replaced by its trimmed
                    // form; setText fires this watcher again with the new text.
                    if (s.toString().charAt(0) == ' ') {
                        Utils.alertUser(mActivity, mActivity.getResources().
                                        getString(R.string.usertyped_space_error),
                                null, mActivity.getResources().getString(R.string.ok));
                        edMessage.setText(null);
                        edMessage.setText(s.toString().trim());
                    } else if (s.toString().trim().length() != 0) {
                        edMessage.setError(null);
                        emptyMsg.setVisibility(View.GONE);
                        // The counter shows 140 minus the counted length; for example, a count of
                        // 150 shows -10 in red and turns off sending, while 120 shows 20 and turns
                        // sending on.
                        mTextCount = Utils.ignoreSpaceandUrls(s.toString().trim());
                        editSize.setText(Integer.toString(140 - mTextCount));
                        if (mTextCount > 140) {
                            edMessage.setAnimation(Utils.animateComponent(mActivity));
                            sendButton.setBackgroundResource(R.drawable.disabled_button);
                            editSize.setTextColor(Color.RED);
                            sendButton.setClickable(false);
                        } else {
                            sendButton.setBackgroundResource(R.drawable.selector_ask);
                            editSize.setTextColor(Color.BLACK);
                            sendButton.setClickable(true);
                        }
                    } else {
                        edMessage.setAnimation(Utils.animateComponent(mActivity));
                        editSize.setText(Integer.toString(140));
                    }
                } else
                    editSize.setText(Integer.toString(140));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text only shows the empty-message hint; nothing is sent and the dialog
                // stays open.
                if (TextUtils.isEmpty(edMessage.getText().toString()))
                    emptyMsg.setVisibility(View.VISIBLE);
                else {
                    emptyMsg.setVisibility(View.GONE);
                    // Without network the dialog stays open and nothing is sent.
                    if (AllVariables.isNetworkConnected) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("tenantId", communityId);
                        map.put("reqMsg", edMessage.getText().toString());
                        // posting the unblock request for the community id
                        AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST,
                                "/jsonuser/unblockUserCommunity.html",
                                map, new VolleyCallback() {
                                    @Override
                                    public void onSuccessResponse(String response) {
                                        if (response != null) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                String status = jsonObject.getString("status");
                                                if (status.equalsIgnoreCase("Request sent successfully")) {
                                                    Toast.makeText(mActivity, "Request sent successfully", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(mActivity, "Something went wrong please try after sometime.", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                        askTxtDialog.dismiss();
                        Utils.hideKeyBoard(mActivity);
                    }
                }
            }
        });
        // The dialog spans the screen width, wraps its height and has a transparent background.
        Window window = askTxtDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setAttributes(wlp);
        askTxtDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        askTxtDialog.show();
    }

    /**
     * Highlights the given marker and fills the info panel. When the session tenant is drawn,
     * Index -1 means the session community and any other value is a physical tenant index; when it
     * is not drawn, only the marker icons change. JSON or null errors are caught, leaving the
     * panel partly updated.
     */
    final void showCommunityDescription(final int Index, Marker marker) {
        try {

            // Every other marker gets the unselected icon, so only the tapped one looks selected.
            for (int k = 0; k < mTempMarkerList.size(); k++) {
                if (!mTempMarkerList.get(k).equals(marker)) {
                    mTempMarkerList.get(k).setIcon(BitmapDescriptorFactory.fromBitmap(mMarkerbitmapUnselected));
                } else {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(mMarkerbitmapSelected));
                }
            }
            if (isDontAddSessionTenant) {
                if (-1 != Index) {
                    // Neighbour options sit one place after the session polygon, so tenant 2 is
                    // drawn from options index 3.
                    mPolygon = mMap.addPolygon(mPolygonOptionsList.get(Index + 1));
                    mNewTempPolygon.add(mPolygon);
                    setCustomInfoWindowVisible();
                    if (isNotAnimateMarkerPoint && marker != null) {
                        zoomIntoCommunity(marker.getPosition());
                    }

                    mTvCommunityName.setText(mJson.getJSONArray("physicalTenantList").get(Index).toString());
                    mTvCommunityDecription.setText(mJson.getJSONArray("physicalTenantDescs").get(Index).toString());
                    Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() +
                            mJson.getJSONArray("physicalTenantThumbLogos").get(Index).toString(), im_CommunityImage, true, 5
                            , R.drawable.commimage);

                    String mcommName = mJson.getJSONArray("physicalTenantList").get(Index).toString();
                    String mcommId = mJson.getJSONArray("physicalTenantIds").get(Index).toString();
                    // The status is read at the same tenant index as the JSON arrays.
                    String mcommFollowStatus = mOtherCommunityStatusList.get(Index);
                    String Comm_type = mJson.getJSONArray("tenantType").get(Index).toString();
                    String Comm_viewMode = mJson.getJSONArray("tenantView").get(Index).toString();
                    mSwitchCommunityText.setText(mActivity.getString(R.string.switch_comm));
                    mSwitchCommunityText.setTextColor(Color.WHITE);

                    // A non-empty moderated list adds a check on this community's id; otherwise
                    // the same status rules apply without it.
                    if (mModeratedCids.size() != 0) {
                        if (mModeratedCids.contains(mcommId)) {
                            mFolloworUnfollowText.setVisibility(View.VISIBLE);
                            mFolloworUnfollowText.setTextColor(Color.GRAY);
                            mFolloworUnfollowText.setText(mActivity.getResources().getString(R.string.moderator));
                            mImFollowCommunity.setVisibility(View.INVISIBLE);
                            mLayoutFolloworUnfollow.setOnClickListener(null);
                            mLayoutFolloworUnfollow.setBackgroundResource(R.color.White);
                        } else {

                            // "0": private communities get the request or disabled layout, and
                            // public ones a follow button. Other statuses except "2", "5" and "6"
                            // get unfollow, "2" the default label, and "5" or "6" the unblock
                            // request.
                            if ("0".equalsIgnoreCase(mcommFollowStatus)) {
                                if (Comm_type.equalsIgnoreCase("private") && Comm_viewMode.equalsIgnoreCase("view")) {
                                    mCommunitiesStatusHideOrView(Index, mcommName, mcommId, Comm_type, Comm_viewMode);

                                } else if (Comm_type.equalsIgnoreCase("private") && Comm_viewMode.equalsIgnoreCase("hide")) {
                                    mCommunitiesStatusHideOrView(Index, mcommName, mcommId, Comm_type, Comm_viewMode);
                                } else {
                                    change2Follow();
                                    if (mcommName.equalsIgnoreCase(mCurrentCommunityName)) {
                                        currentCommStatus = "0";
                                    }
                                    mFolloworUnfollowText.setVisibility(View.VISIBLE);
                                    mFolloworUnfollowText.setEnabled(true);
                                    mLayoutFolloworUnfollow.setEnabled(true);
                                    mFolloworUnfollowText.setTextColor(Color.WHITE);
                                    mIm_SwitchIcon.setVisibility(View.VISIBLE);
                                    mSwitchCommunityText.setTextColor(Color.WHITE);
                                    mImFollowCommunity.setVisibility(View.VISIBLE);
                                    mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);
                                    mLayoutFolloworUnfollow.setBackgroundResource(R.drawable.selector_button);
                                    mLayoutFolloworUnfollow.setAlpha(1.0f);
                                    mIsCurrentCommunity = false;
                                    followUnfollowCommunityClickListners(mcommName, mcommId, "publicCommunity", Index,
                                            mIsCurrentCommunity, Comm_type, Comm_viewMode);
                                }

                            } else if (!"2".equalsIgnoreCase(mcommFollowStatus) &&
                                    !"5".equalsIgnoreCase(mcommFollowStatus) &&
                                    !"6".equalsIgnoreCase(mcommFollowStatus)) {
                                change2UnFollow();
                                if (mcommName.equalsIgnoreCase(mCurrentCommunityName)) {
                                    currentCommStatus = "1";
                                }
                                mFolloworUnfollowText.setVisibility(View.VISIBLE);
                                mFolloworUnfollowText.setEnabled(true);
                                mLayoutFolloworUnfollow.setEnabled(true);
                                mFolloworUnfollowText.setTextColor(Color.WHITE);
                                mIm_SwitchIcon.setVisibility(View.VISIBLE);
                                mSwitchCommunityText.setTextColor(Color.WHITE);
                                mImFollowCommunity.setVisibility(View.VISIBLE);
                                mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);
                                mLayoutFolloworUnfollow.setBackgroundResource(R.drawable.selector_button);
                                mLayoutFolloworUnfollow.setAlpha(1.0f);
                                mIsCurrentCommunity = false;
                                followUnfollowCommunityClickListners(mcommName, mcommId, "publicCommunity",
                                        Index, mIsCurrentCommunity, Comm_type, Comm_viewMode);
                            } else if ("2".equalsIgnoreCase(mcommFollowStatus)) {
                                mIm_SwitchIcon.setVisibility(View.VISIBLE);
                                mSwitchCommunityText.setTextColor(Color.WHITE);
                                mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);
                                changeFollowButton2Default();

                            } else {
                                mUsersBlockedCommunity(Index, mcommName, mcommId, Comm_type, Comm_viewMode);
                            }
                        }
                    } else {
                        if ("0".equalsIgnoreCase(mcommFollowStatus)) {
                            if (Comm_type.equalsIgnoreCase("private") && Comm_viewMode.equalsIgnoreCase("view")) {
                                mCommunitiesStatusHideOrView(Index, mcommName, mcommId, Comm_type, Comm_viewMode);

                            } else if (Comm_type.equalsIgnoreCase("private") && Comm_viewMode.equalsIgnoreCase("hide")) {
                                mCommunitiesStatusHideOrView(Index, mcommName, mcommId, Comm_type, Comm_viewMode);
                            } else {
                                change2Follow();
                                mFolloworUnfollowText.setVisibility(View.VISIBLE);
                                mFolloworUnfollowText.setEnabled(true);
                                mLayoutFolloworUnfollow.setEnabled(true);
                                mFolloworUnfollowText.setTextColor(Color.WHITE);
                                mIm_SwitchIcon.setVisibility(View.VISIBLE);
                                mImFollowCommunity.setVisibility(View.VISIBLE);
                                mLayoutSwitchCommunity.setBackgroundResource(0);
                                mSwitchCommunityText.setTextColor(Color.WHITE);
                                mLayoutFolloworUnfollow.setBackgroundResource(R.drawable.selector_button);
                                mLayoutFolloworUnfollow.setAlpha(1.0f);
                                mIsCurrentCommunity = false;
                                followUnfollowCommunityClickListners(mcommName, mcommId, "publicCommunity", Index,
                                        mIsCurrentCommunity, Comm_type, Comm_viewMode);
                            }

                        } else if (!"2".equalsIgnoreCase(mcommFollowStatus) &&
                                !"5".equalsIgnoreCase(mcommFollowStatus) &&
                                !"6".equalsIgnoreCase(mcommFollowStatus)) {
                            change2UnFollow();
                            mFolloworUnfollowText.setVisibility(View.VISIBLE);
                            mFolloworUnfollowText.setEnabled(true);
                            mLayoutFolloworUnfollow.setEnabled(true);
                            mFolloworUnfollowText.setTextColor(Color.WHITE);
                            mIm_SwitchIcon.setVisibility(View.VISIBLE);
                            mSwitchCommunityText.setTextColor(Color.WHITE);
                            mImFollowCommunity.setVisibility(View.VISIBLE);
                            mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);
                            mLayoutFolloworUnfollow.setBackgroundResource(R.drawable.selector_button);
                            mLayoutFolloworUnfollow.setAlpha(1.0f);
                            mIsCurrentCommunity = false;
                            followUnfollowCommunityClickListners(mcommName, mcommId, "publicCommunity", Index, mIsCurrentCommunity,
                                    Comm_type, Comm_viewMode);
                        } else if ("2".equalsIgnoreCase(mcommFollowStatus)) {
                            mIm_SwitchIcon.setVisibility(View.VISIBLE);
                            mSwitchCommunityText.setTextColor(Color.WHITE);
                            mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);
                            changeFollowButton2Default();
                        } else {
                            mUsersBlockedCommunity(Index, mcommName, mcommId, Comm_type, Comm_viewMode);
                        }

                    }
                    // The switch button is bound to this community, except for "5" and "6", where
                    // it is made inert again just after.
                    mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);
                    mLayoutSwitchCommunity.setVisibility(View.VISIBLE);
                    switchCommunityClickListeners(mcommName, mcommId);
                    mCommunityfollowStatus = mcommFollowStatus;
                    if (mcommFollowStatus.equalsIgnoreCase("5") ||
                            "6".equalsIgnoreCase(mcommFollowStatus)) {
                        mLayoutSwitchCommunity.setBackgroundResource(0);
                        mLayoutSwitchCommunity.setVisibility(View.VISIBLE);
                        mLayoutSwitchCommunity.setOnClickListener(null);
                    }

                } else {
                    // Session community branch: its name, description and logo come from
                    // sessionTenant, and its status from index 0 of mCurrentCommunityStatusList.
                    mCommunityId = mJson.getJSONObject("sessionTenant").getString("id");
                    String Comm_type = mJson.getJSONObject("sessionTenant").getString("type");
                    String Comm_viewMode = mJson.getJSONObject("sessionTenant").getString("view");
                    String commfollow_status = mCurrentCommunityStatusList.get(0);
                    if (mModeratedCids.size() != 0) {
                        mPolygon = mMap.addPolygon(mPolygonOptionsList.get(0));
                        mNewTempPolygon.add(mPolygon);
                        mTvCommunityName.setText(mJson.getJSONObject("sessionTenant").getString("name"));
                        mTvCommunityDecription.setText(mJson.getJSONObject("sessionTenant").getString("description"));
                        Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() +
                                mJson.getJSONObject("sessionTenant").getString("thumbnailLogo"), im_CommunityImage, true, 5
                                , R.drawable.commimage);
                        if (null != mModeratedCids && mModeratedCids.contains(mCommunityId)) {
                            mFolloworUnfollowText.setVisibility(View.VISIBLE);
                            mFolloworUnfollowText.setTextColor(Color.GRAY);
                            mFolloworUnfollowText.setText(mActivity.getResources().getString(R.string.moderator));
                            mImFollowCommunity.setVisibility(View.INVISIBLE);
                            mLayoutFolloworUnfollow.setOnClickListener(null);
                            mLayoutFolloworUnfollow.setBackgroundResource(R.color.White);
                            changeSwitchCommunity2Current(true);
                        } else {

                            // When the switch label still reads "Current community", the decision
                            // uses currentCommStatus; otherwise it uses the stored index 0 status.
                            if (mSwitchCommunityText.getText().equals("Current community")) {
                                if ("0".equalsIgnoreCase(currentCommStatus)) {
                                    if (Comm_type.equalsIgnoreCase("private") && Comm_viewMode.equalsIgnoreCase("view")) {
                                        mCurrentCommunityStatusHideOrView(Index, mCommunityName, mCommunityId, Comm_type, Comm_viewMode);
                                    } else if (Comm_type.equalsIgnoreCase("private") && Comm_viewMode.equalsIgnoreCase("hide")) {
                                        mCurrentCommunityStatusHideOrView(Index, mCommunityName, mCommunityId, Comm_type, Comm_viewMode);
                                    } else {
                                        change2Follow();
                                        mFolloworUnfollowText.setVisibility(View.VISIBLE);
                                        mFolloworUnfollowText.setTextColor(Color.WHITE);
                                        mIm_SwitchIcon.setVisibility(View.VISIBLE);
                                        mImFollowCommunity.setVisibility(View.VISIBLE);
                                        mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);
                                        mSwitchCommunityText.setTextColor(Color.WHITE);
                                        mLayoutFolloworUnfollow.setBackgroundResource(R.drawable.selector_button);
                                        mLayoutFolloworUnfollow.setAlpha(1.0f);
                                        mIsCurrentCommunity = false;
                                        mFolloworUnfollowText.setEnabled(true);
                                        mLayoutFolloworUnfollow.setEnabled(true);
                                        followUnfollowCommunityClickListners(mCommunityName, mCommunityId, "publicCommunity", Index,
                                                mIsCurrentCommunity, Comm_type, Comm_viewMode);
                                    }
                                    changeSwitchCommunity2Current(false);
                                } else if ("2".equalsIgnoreCase(currentCommStatus)) {
                                    mIm_SwitchIcon.setVisibility(View.VISIBLE);
                                    mSwitchCommunityText.setTextColor(Color.WHITE);
                                    mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);
                                    changeFollowButton2Default();
                                } else if ("5".equalsIgnoreCase(currentCommStatus) ||
                                        "6".equalsIgnoreCase(currentCommStatus)) {
                                    mUsersBlockedCommunity(Index, mCommunityName, mCommunityId, Comm_type, Comm_viewMode);
                                } else {
                                    mLayoutFolloworUnfollow.setAlpha(1.0f);
                                    change2UnFollow();
                                    mFolloworUnfollowText.setVisibility(View.VISIBLE);
                                    mFolloworUnfollowText.setTextColor(Color.WHITE);
                                    mIm_SwitchIcon.setVisibility(View.VISIBLE);
                                    mSwitchCommunityText.setTextColor(Color.WHITE);
                                    mImFollowCommunity.setVisibility(View.VISIBLE);
                                    mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);
                                    mLayoutFolloworUnfollow.setBackgroundResource(R.drawable.selector_button);
                                    mFolloworUnfollowText.setEnabled(true);
                                    mLayoutFolloworUnfollow.setEnabled(true);
                                    setCustomInfoWindowVisible();
                                    mIsCurrentCommunity = false;
                                    followUnfollowCommunityClickListners(mCommunityName, mCommunityId, "publicCommunity",
                                            Index, mIsCurrentCommunity, Comm_type, Comm_viewMode);
                                    changeSwitchCommunity2Current(false);
                                }
                            } else {
                                if ("0".equalsIgnoreCase(commfollow_status)) {
                                    if (Comm_type.equalsIgnoreCase("private") && Comm_viewMode.equalsIgnoreCase("view")) {
                                        mCommunitiesStatusHideOrView(Index, mCommunityName, mCommunityId, Comm_type, Comm_viewMode);
                                    } else if (Comm_type.equalsIgnoreCase("private") && Comm_viewMode.equalsIgnoreCase("hide")) {
                                        mCommunitiesStatusHideOrView(Index, mCommunityName, mCommunityId, Comm_type, Comm_viewMode);
                                    } else {
                                        change2Follow();
                                        mFolloworUnfollowText.setVisibility(View.VISIBLE);
                                        mFolloworUnfollowText.setTextColor(Color.WHITE);
                                        mIm_SwitchIcon.setVisibility(View.VISIBLE);
                                        mImFollowCommunity.setVisibility(View.VISIBLE);
                                        mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);
                                        mSwitchCommunityText.setTextColor(Color.WHITE);
                                        mLayoutFolloworUnfollow.setBackgroundResource(R.drawable.selector_button);
                                        mLayoutFolloworUnfollow.setAlpha(1.0f);
                                        mFolloworUnfollowText.setEnabled(true);
                                        mLayoutFolloworUnfollow.setEnabled(true);
                                        mIsCurrentCommunity = false;
                                        followUnfollowCommunityClickListners(mCommunityName, mCommunityId, "publicCommunity", Index,
                                                mIsCurrentCommunity, Comm_type, Comm_viewMode);
                                    }
                                } else if ("2".equalsIgnoreCase(commfollow_status)) {
                                    mIm_SwitchIcon.setVisibility(View.VISIBLE);
                                    mSwitchCommunityText.setTextColor(Color.WHITE);
                                    mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);
                                    changeFollowButton2Default();
                                } else if ("5".equalsIgnoreCase(commfollow_status) ||
                                        "6".equalsIgnoreCase(commfollow_status)) {
                                    mUsersBlockedCommunity(Index, mCommunityName, mCommunityId, Comm_type, Comm_viewMode);
                                } else {
                                    mLayoutFolloworUnfollow.setAlpha(1.0f);
                                    change2UnFollow();
                                    mFolloworUnfollowText.setVisibility(View.VISIBLE);
                                    mFolloworUnfollowText.setTextColor(Color.WHITE);
                                    mIm_SwitchIcon.setVisibility(View.VISIBLE);
                                    mSwitchCommunityText.setTextColor(Color.WHITE);
                                    mImFollowCommunity.setVisibility(View.VISIBLE);
                                    mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);
                                    mLayoutFolloworUnfollow.setBackgroundResource(R.drawable.selector_button);
                                    setCustomInfoWindowVisible();
                                    mFolloworUnfollowText.setEnabled(true);
                                    mLayoutFolloworUnfollow.setEnabled(true);
                                    mIsCurrentCommunity = false;
                                    followUnfollowCommunityClickListners(mCommunityName, mCommunityId, "publicCommunity", Index,
                                            mIsCurrentCommunity, Comm_type, Comm_viewMode);
                                }
                                changeSwitchCommunity2Current(false);
                            }
                        }
                        setCustomInfoWindowVisible();
                    } else {
                        // With no moderated ids, Index is -1 here, so Index + 1 gives 0, the
                        // session marker's number.
                        changeSwitchCommunity2Current(false);
                        if ("2".equalsIgnoreCase(mCurrentCommunityStatusList.get(0))) {
                            changeFollowButton2Default();
                        } else if ("5".equalsIgnoreCase(mCurrentCommunityStatusList.get(0)) ||
                                "6".equalsIgnoreCase(mCurrentCommunityStatusList.get(0))) {
                            mUsersBlockedCommunity(Index + 1, mCommunityName, mCommunityId, Comm_type,
                                    Comm_viewMode);
                        } else {
                            if ("0".equalsIgnoreCase(mCurrentCommunityStatusList.get(0))) {
                                if (Comm_type.equalsIgnoreCase("private") && Comm_viewMode.equalsIgnoreCase("view")) {
                                    mCurrentCommunityStatusHideOrView(Index + 1, mCommunityName, mCommunityId, Comm_type, Comm_viewMode);
                                } else if (Comm_type.equalsIgnoreCase("private") && Comm_viewMode.equalsIgnoreCase("hide")) {
                                    mCurrentCommunityStatusHideOrView(Index + 1, mCommunityName, mCommunityId, Comm_type, Comm_viewMode);
                                } else {
                                    change2Follow();
                                    mImFollowCommunity.setVisibility(View.VISIBLE);
                                    mLayoutFolloworUnfollow.setBackgroundResource(R.drawable.selector_button);
                                    mIsCurrentCommunity = true;
                                    mFolloworUnfollowText.setVisibility(View.VISIBLE);
                                    mFolloworUnfollowText.setEnabled(true);
                                    mLayoutFolloworUnfollow.setEnabled(true);
                                    followUnfollowCommunityClickListners(mCommunityName, mCommunityId, "publicCommunity", Index + 1,
                                            mIsCurrentCommunity, Comm_type, Comm_viewMode);
                                }
                            } else {
                                change2UnFollow();
                                mImFollowCommunity.setVisibility(View.VISIBLE);
                                mLayoutFolloworUnfollow.setBackgroundResource(R.drawable.selector_button);
                                mIsCurrentCommunity = true;
                                mFolloworUnfollowText.setVisibility(View.VISIBLE);
                                mFolloworUnfollowText.setEnabled(true);
                                mLayoutFolloworUnfollow.setEnabled(true);
                                followUnfollowCommunityClickListners(mCommunityName, mCommunityId, "publicCommunity", Index + 1,
                                        mIsCurrentCommunity, Comm_type, Comm_viewMode);
                            }
                        }
                        // The session polygon is options index 0.
                        mPolygon = mMap.addPolygon(mPolygonOptionsList.get(0));
                        mNewTempPolygon.add(mPolygon);
                        setCustomInfoWindowVisible();
                        mTvCommunityName.setText(mJson.getJSONObject("sessionTenant").getString("name"));
                        mTvCommunityDecription.setText(mJson.getJSONObject("sessionTenant").getString("description"));
                        Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() +
                                mJson.getJSONObject("sessionTenant").getString("thumbnailLogo"), im_CommunityImage, true, 5, R.drawable
                                .commimage);
                    }
                }
            }
        } catch (JSONException | NullPointerException e) {

        }
    }

    /**
     * Moves the camera without animation to the given point at zoom 12.
     */
    private void zoomIntoCommunity(LatLng position) {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12));
    }

    private void switchCommunityClickListeners(final String mcommName, final String mcommId) {
        // The switch runs only while online and while the global click gate is open.
        mLayoutSwitchCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AllVariables.isNetworkConnected && AllVariables.isClickable) {
                    chooseCommunityFromServe(mcommName, mcommId);
                }
            }
        });
    }

    /**
     * Slides the info panel up and clears any click handler on it.
     */
    private void setCustomInfoWindowVisible() {
        mCustomCommuniyInfoWindow.setVisibility(View.VISIBLE);
        mCustomCommuniyInfoWindow.startAnimation(AnimationUtils.loadAnimation
                (mActivity, R.anim.slide_visible_up));
        mCustomCommuniyInfoWindow.setOnClickListener(null);
    }

    /**
     * Private community other than the session one: view mode offers a follow request and hide
     * mode disables the follow button; the switch layout stays usable in both. Other modes change
     * nothing.
     */
    private void mCommunitiesStatusHideOrView(final int Index, final String mcommName,
                                              final String mcommId, String Comm_type, String Comm_viewMode) {
        if (Comm_type.equalsIgnoreCase("private") && Comm_viewMode.equalsIgnoreCase("view")) {
            mIm_SwitchIcon.setVisibility(View.GONE);
            mImFollowCommunity.setVisibility(View.GONE);
            mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);
            mLayoutFolloworUnfollow.setAlpha(1.0f);
            mLayoutFolloworUnfollow.setBackgroundResource(R.drawable.selector_button);
            mLayoutFolloworUnfollow.setEnabled(true);
            mFolloworUnfollowText.setVisibility(View.VISIBLE);
            mFolloworUnfollowText.setEnabled(true);
            mFolloworUnfollowText.setText(mActivity.getString(R.string.send_req));
            mFolloworUnfollowText.setTextColor(Color.WHITE);
            mSwitchCommunityText.setText(R.string.private_comm);
            mSwitchCommunityText.setTextColor(Color.WHITE);
            mSwitchCommunityText.setVisibility(View.VISIBLE);
            mIsCurrentCommunity = false;
            followUnfollowCommunityClickListners(mcommName, mcommId, "privateCommunity", Index, mIsCurrentCommunity, Comm_type, Comm_viewMode);

        } else if (Comm_type.equalsIgnoreCase("private") && Comm_viewMode.equalsIgnoreCase("hide")) {
            mIm_SwitchIcon.setVisibility(View.GONE);
            mImFollowCommunity.setVisibility(View.GONE);
            mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);
            mLayoutFolloworUnfollow.setBackground(null);
            mLayoutFolloworUnfollow.setEnabled(false);
            mFolloworUnfollowText.setVisibility(View.GONE);
            mFolloworUnfollowText.setTextColor(Color.GRAY);
            mFolloworUnfollowText.setEnabled(false);
            mSwitchCommunityText.setTextColor(Color.WHITE);
            mSwitchCommunityText.setText(R.string.private_comm);
            mIsCurrentCommunity = false;
            followUnfollowCommunityClickListners(mcommName, mcommId, "privateCommunityHideMode", Index, mIsCurrentCommunity, Comm_type, Comm_viewMode);
        }


    }

    /**
     * Posts the chosen name and id to land.html. On an "OK" status the session records the new
     * community and clears the stored image, the map fragments are removed and the home tab is
     * selected. A null response shows the service-issue message.
     */
    public void chooseCommunityFromServe(final String name, final String id) {
        Utils.delayProgressDialog(null, mActivity);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("redirectTenantId", id);

        AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/land.html", params,
                new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String response) {

                        // The data flag is set and progress stopped whatever the outcome.
                        AllVariables.isDataLoaded = true;
                        AllVariables.mProgress.stopProgressDialogue();
                        if (response != null) {
                            String status = null;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                status = jsonObject.getString(JsonKeys.STATUS);
                            } catch (JSONException e) {
                            }
                            if (status != null && status.equalsIgnoreCase("OK")) {
                                AllVariables.isSwitchedCommunity = true;
                                mSession.setChangedCommunity(name);
                                mSession.setChangedCommuniyId(id);
                                mSession.setCommunityImage(null);
                                MainActivity mMainActivityBackButton = (MainActivity) mActivity;
                                Fragment mCommunityMapFragment = mMainActivityBackButton.getSupportFragmentManager().findFragmentByTag("ChnageCommunityViaMAP");
                                Fragment temp = mMainActivityBackButton.getSupportFragmentManager().findFragmentById(R.id.map);
                                if (mCommunityMapFragment != null) {
                                    mMainActivityBackButton.getSupportFragmentManager().beginTransaction().remove(mCommunityMapFragment).commit();
                                    if (temp != null) {
                                        mMainActivityBackButton.getSupportFragmentManager().beginTransaction().remove(temp).commit();
                                    }
                                }
                                BottomNavigationView bottomBarChild = mMainActivityBackButton.findViewById(R.id.navigation_view);
                                bottomBarChild.setSelectedItemId(R.id.home);
                                AllVariables.isClickable = true;
                            }
                        } else {
                            Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                        }
                    }
                });
    }

    /**
     * List adapter for one country's communities; all lists are index-aligned, so row i uses entry
     * i of each. Rows set view ids to their position so click handlers can recover the row with
     * getId.
     */
    public class SwitchCommunityAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private ArrayList<String> mCommunityNamesList;
        private ArrayList<String> mCommunityThumbnails;
        /**
         * Row of the session community, recorded while rows are bound; the map icon and follow
         * handlers compare it with their own position.
         */
        private int mCurrentCommunityIndex;
        private ArrayList<String> mCommunityFollowStatusList;
        private ArrayList<String> mCommunityIds;
        private ArrayList<String> mCommunityClassifiedTypes;
        private ArrayList<String> mCommunityClassifiedTypesMode;
        private ArrayList<Marker> mNewTempMarkersList;
        private ArrayList<String> mMarkersIDList;
        private boolean isSessionCommunity;
        private ArrayList<String> mCommunityDescriptions;

        /**
         * The adapter keeps the list objects it is given, so status changes made here through set
         * are seen by anyone holding the same list.
         */
        SwitchCommunityAdapter(Context context, ArrayList<String> communityNames,
                               ArrayList<String> mCommunityClassifiedType,
                               ArrayList<String> mCommunityClassifiedTypeMode,
                               ArrayList<String> mCommunityFollowStatusList,
                               ArrayList<String> mCommunityThumbnailList,
                               ArrayList<String> mCommunityIDslist, ArrayList<String> mCommunuityDescriptions,
                               ArrayList<LatLng> mtemepTemppointsList, ArrayList<String> markersIDList,
                               ArrayList<Marker> mNewTempMarkersList) {
            AllVariables.isClickable = true;
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mNewTempMarkersList = mNewTempMarkersList;
            this.mCommunityNamesList = communityNames;
            this.mCommunityClassifiedTypes = mCommunityClassifiedType;
            this.mCommunityClassifiedTypesMode = mCommunityClassifiedTypeMode;
            if (null != this.mCommunityFollowStatusList) {
                this.mCommunityFollowStatusList.clear();
            }
            this.mCommunityFollowStatusList = mCommunityFollowStatusList;
            this.mCommunityThumbnails = mCommunityThumbnailList;
            this.mCommunityIds = mCommunityIDslist;
            this.mCommunityDescriptions = mCommunuityDescriptions;
            this.mMarkersIDList = markersIDList;
        }

        /**
         * Opens a profile dialog with the row's name, description and thumbnail.
         */
        private void showCommunityImage(int position) {
            ProfileDialog.showDialog(mActivity, mCommunityNamesList.get(position),
                    mCommunityDescriptions.get(position), mCommunityThumbnails.get(position), "Community",
                    false, null);
        }

        @Override
        public int getCount() {
            return mCommunityNamesList.size();
        }

        /**
         * The item is just the row position; nothing in the adapter returns the community itself.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made each time but is replaced by the stored one when a recycled
            // view is given.
            ViewHolder mViewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.changecommunityspinner, parent, false);
                mViewHolder.community = (TextView) convertView.findViewById(R.id.label);
                mViewHolder.mCommunityImage = (ImageView) convertView.findViewById(R.id.idCommunityimage);
                mViewHolder.mFollowCommunity = (LinearLayout) convertView.findViewById(R.id.id_layout_follow_coomunity);
                mViewHolder.mCommunityFollowIcon = (ImageView) convertView.findViewById(R.id.id_follow_Icon);
                mViewHolder.mCommunityFollowText = (TextView) convertView.findViewById(R.id.id_follow_community);
                mViewHolder.mGoogleMapImage = convertView.findViewById(R.id.id_im_changeCommunityviaMap);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            mViewHolder.community.setText(mCommunityNamesList.get(position));

            Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() +
                    mCommunityThumbnails.get(position), mViewHolder.mCommunityImage, true, 5
                    , R.drawable.commimage);

            // Row ids are set to the position so the handlers read which row was clicked.
            mViewHolder.mCommunityFollowText.setId(position);
            mViewHolder.mGoogleMapImage.setId(position);
            final String mComm_follow_status = mCommunityFollowStatusList.get(position);
            // Moderated rows get a grey label without icon: "2" default, "5" or "6" a clickable
            // unblock, and any other status a moderator label.
            if (mModeratedCids.contains(mCommunityIds.get(position))) {
                mViewHolder.mFollowCommunity.setEnabled(false);
                mViewHolder.mCommunityFollowIcon.setVisibility(View.INVISIBLE);
                mViewHolder.mCommunityFollowText.setTextColor(Color.GRAY);
                if (mComm_follow_status.equals("2")) {
                    mViewHolder.community.setEnabled(true);
                    mViewHolder.mCommunityFollowText.setText("Default     ");
                } else if (mComm_follow_status.equalsIgnoreCase("5") ||
                        mComm_follow_status.equalsIgnoreCase("6")) {
                    mViewHolder.community.setEnabled(false);
                    mViewHolder.community.setTextColor(Color.GRAY);
                    mViewHolder.mCommunityFollowIcon.setVisibility(View.GONE);
                    mViewHolder.mCommunityFollowText.setText("UnBlock     ");
                    mViewHolder.mFollowCommunity.setEnabled(true);
                    mViewHolder.mCommunityFollowText.setTextColor(Color.rgb(0, 95, 167));
                } else {
                    mViewHolder.community.setEnabled(true);
                    mViewHolder.mCommunityFollowText.setText(mActivity.getResources().getString(R.string.moderator));
                }
            } else {
                // "1" offers unfollow. "0" offers follow, or a grey private label for private
                // communities; in hide mode the whole row is disabled. "2" is default, and "5" or
                // "6" show the name in red with an unblock label.
                if (mComm_follow_status.equals("1")) {
                    mViewHolder.mCommunityFollowIcon.setImageResource(R.drawable.ic_unfollow);
                    mViewHolder.mCommunityFollowText.setText(mActivity.getResources().getString(R.string.unfollow_txt));
                    mViewHolder.mCommunityFollowIcon.setVisibility(View.VISIBLE);
                    mViewHolder.mCommunityFollowText.setTextColor(Color.rgb(0, 95, 167));
                    mViewHolder.mFollowCommunity.setEnabled(true);
                    mViewHolder.community.setEnabled(true);

                } else if (mComm_follow_status.equals("0")) {
                    if (mCommunityClassifiedTypes.get(position).equalsIgnoreCase("private") &&
                            mCommunityClassifiedTypesMode.get(position).equalsIgnoreCase("view")) {
                        mViewHolder.mFollowCommunity.setEnabled(false);
                        mViewHolder.community.setEnabled(true);
                        mViewHolder.mCommunityFollowIcon.setVisibility(View.GONE);
                        mViewHolder.mCommunityFollowText.setTextColor(Color.GRAY);
                        mViewHolder.mCommunityFollowText.setText("Private     ");
                    } else if (mCommunityClassifiedTypes.get(position).equalsIgnoreCase("private") &&
                            mCommunityClassifiedTypesMode.get(position).equalsIgnoreCase("hide")) {
                        mViewHolder.mCommunityFollowIcon.setVisibility(View.GONE);
                        mViewHolder.mCommunityFollowText.setTextColor(Color.GRAY);
                        mViewHolder.mCommunityFollowText.setText("Private     ");
                        mViewHolder.mFollowCommunity.setEnabled(false);
                        mViewHolder.community.setTextColor(Color.GRAY);
                        mViewHolder.community.setEnabled(false);

                    } else {
                        convertView.setVisibility(View.VISIBLE);
                        mViewHolder.mCommunityFollowIcon.setImageResource(R.drawable.ic_follow);
                        mViewHolder.mCommunityFollowText.setText("Follow     ");
                        mViewHolder.mCommunityFollowIcon.setVisibility(View.VISIBLE);
                        mViewHolder.mFollowCommunity.setEnabled(true);
                        mViewHolder.community.setEnabled(true);
                        mViewHolder.mCommunityFollowText.setTextColor(Color.rgb(0, 95, 167));
                    }
                } else if (mComm_follow_status.equals("2")) {
                    // Default community: it can't be followed or unfollowed
                    mViewHolder.mFollowCommunity.setEnabled(false);
                    mViewHolder.community.setEnabled(true);
                    mViewHolder.mCommunityFollowIcon.setVisibility(View.GONE);
                    mViewHolder.mCommunityFollowText.setText("Default     ");
                    mViewHolder.mCommunityFollowText.setTextColor(Color.GRAY);
                } else if (mComm_follow_status.equalsIgnoreCase("5") ||
                        mComm_follow_status.equalsIgnoreCase("6")) {
                    mViewHolder.community.setEnabled(false);
                    mViewHolder.community.setTextColor(Color.RED);
                    mViewHolder.mCommunityFollowIcon.setVisibility(View.GONE);
                    mViewHolder.mCommunityFollowText.setText("UnBlock     ");
                    mViewHolder.mFollowCommunity.setEnabled(true);
                    mViewHolder.mCommunityFollowText.setTextColor(Color.rgb(0, 95, 167));
                }
            }

            // The session community is the changed one when set, otherwise the selected one; the
            // session manager must hold a selected community when no changed one exists. Its name
            // turns blue, or grey for a private hidden community the user does not follow.
            if (mSession.getChangedCommunity() != null) {
                if (mSession.getChangedCommunity().equalsIgnoreCase(mCommunityNamesList.get(position))) {
                    if (mCommunityClassifiedTypes.get(position).equalsIgnoreCase("private") &&
                            mCommunityClassifiedTypesMode.get(position).equalsIgnoreCase("hide") &&
                            mCommunityFollowStatusList.get(position).equalsIgnoreCase("0")) {
                        mViewHolder.community.setTextColor(Color.GRAY);
                    } else {
                        mViewHolder.community.setEnabled(true);
                        mViewHolder.community.setTextColor(Color.BLUE);
                    }
                    isSessionCommunity = true;
                    mCurrentCommunityIndex = position;
                } else {

                    if (mComm_follow_status.equalsIgnoreCase("5") ||
                            mComm_follow_status.equalsIgnoreCase("6")) {
                        mViewHolder.community.setTextColor(Color.GRAY);
                    } else {
                        isSessionCommunity = false;
                        mViewHolder.community.setTextColor(Color.BLACK);
                    }
                }
            } else {
                if (mSession.getSelectedCommunity().equalsIgnoreCase(mCommunityNamesList.get(position))) {
                    if (mCommunityClassifiedTypes.get(position).equalsIgnoreCase("private") &&
                            mCommunityClassifiedTypesMode.get(position).equalsIgnoreCase("hide") &&
                            mCommunityFollowStatusList.get(position).equalsIgnoreCase("0")) {
                        mViewHolder.community.setTextColor(Color.GRAY);
                        isSessionCommunity = true;
                        mCurrentCommunityIndex = position;
                    } else {
                        isSessionCommunity = true;
                        mViewHolder.community.setTextColor(Color.BLUE);
                        mViewHolder.community.setEnabled(true);
                        mCurrentCommunityIndex = position;
                    }
                } else {
                    if (mComm_follow_status.equalsIgnoreCase("5") ||
                            mComm_follow_status.equalsIgnoreCase("6")) {
                        mViewHolder.community.setTextColor(Color.GRAY);
                    } else {
                        isSessionCommunity = false;
                        mViewHolder.community.setTextColor(Color.BLACK);
                    }
                }
            }

            mViewHolder.community.setId(position);
            mViewHolder.community.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickposition = v.getId();
                    // Tapping the name switches to that community while online and the click gate
                    // is open.
                    if (AllVariables.isNetworkConnected && AllVariables.isClickable) {
                        chooseCommunityFromServe(mCommunityNamesList.get(clickposition), mCommunityIds.get(clickposition));
                    }
                }
            });

            mViewHolder.mGoogleMapImage.setId(position);
            mViewHolder.mGoogleMapImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Map icon: shows the map, highlights this community and moves the camera to
                    // its marker at zoom 12.
                    if (AllVariables.isClickable) {
                        isShowList = false;
                        PolygonPointsData.setPolygonPoints(null);
                        // Marker ids are "m<n>~<countryId>"; the index of the community is n - 1
                        // when the session marker is drawn, otherwise n
                        int Index = Integer.parseInt(mMarkersIDList.get(position).split("~")[0].replace("m", "")) - (isDontAddSessionTenant ? 1 : 0);
                        isNotAnimateMarkerPoint = false;
                        if (mPolygon != null) {
                            mPolygon.remove();
                        }
                        // The row's status is copied into the session status list for the session
                        // row, and into the other-status list at the tenant index for any other
                        // row.
                        if (mCurrentCommunityIndex == position) {
                            mCurrentCommunityStatusList.set(0, mCommunityFollowStatusList.get(position));
                        } else {
                            if (Index != -1) {
                                mOtherCommunityStatusList.set(Index, mCommunityFollowStatusList.get(position));
                            } else {
                                mOtherCommunityStatusList.set(0, mCommunityFollowStatusList.get(position));
                            }
                        }
                        // The marker of this row is passed along so it is the only one shown
                        // selected.
                        showCommunityDescription(Index, mNewTempMarkersList.get(position));
                        mLayoutChangetoListview.setVisibility(View.INVISIBLE);
                        mMapParentView.setVisibility(View.VISIBLE);

                        mLayoutChangetoListview.setVisibility(View.INVISIBLE);
                        mChangetoListView.setImageResource(R.drawable.ic_drawer);
                        mSearchLayout.setVisibility(View.VISIBLE);
                        mAutoCompleteTexview.setVisibility(View.VISIBLE);
                        isShowList = false;
                        if (mMap != null) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mNewTempMarkersList.get(position)
                                    .getPosition(), 12));
                        }

                    }
                }
            });
            mViewHolder.mFollowCommunity.setId(position);
            // Final copy so the callbacks update this row's holder.
            final ViewHolder viewHolder = mViewHolder;
            // Follow or unfollow the community
            mViewHolder.mFollowCommunity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String followStatus = null;
                    // Row positions come from view ids, which were set to the position when the
                    // row was bound.
                    final int click_position_ = v.getId();
                    final String community_name = mCommunityNamesList.get(click_position_);
                    final String Comm_id = mCommunityIds.get(click_position_);
                    final String Community_type = mCommunityClassifiedTypes.get(click_position_);
                    final String Community_view = mCommunityClassifiedTypesMode.get(click_position_);
                    if (AllVariables.isNetworkConnected) {
                        if (!mCommunityFollowStatusList.get(position).equalsIgnoreCase("5") &&
                                !mCommunityFollowStatusList.get(position).equalsIgnoreCase("6")) {
                            final int click_position = v.getId();
                            // Status "0" becomes "1" and "1" becomes "0"; public rows also play a
                            // bounce on the icon.
                            if (Community_type.equalsIgnoreCase("private")) {
                                viewHolder.mCommunityFollowIcon.setVisibility(View.GONE);
                                if (mCommunityFollowStatusList.get(click_position).equals("0")) {
                                    followStatus = "1";
                                } else if (mCommunityFollowStatusList.get(click_position).equals("1")) {
                                    followStatus = "0";
                                }

                            } else {
                                if (mCommunityFollowStatusList.get(click_position).equals("0")) {
                                    viewHolder.mCommunityFollowIcon.startAnimation(Utils.bounceAnimation(mActivity));
                                    followStatus = "1";
                                } else if (mCommunityFollowStatusList.get(click_position).equals("1")) {
                                    viewHolder.mCommunityFollowIcon.startAnimation(Utils.bounceAnimation(mActivity));
                                    followStatus = "0";
                                }
                            }
                            Map<String, String> postsourceMap = new HashMap<String, String>();
                            postsourceMap.put("communityName", community_name);
                            postsourceMap.put("communityID", Comm_id);
                            postsourceMap.put("followStat", followStatus);

                            // The server's status text decides what is stored, not the value sent:
                            // unfollow writes "0" and follow or "New saved" writes "1".
                            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST,
                                    "/jsonuser/saveFollowCommunity.html", postsourceMap,
                                    new VolleyCallback() {
                                        @Override
                                        public void onSuccessResponse(String response) {
                                            try {
                                                JSONObject object = new JSONObject(response);
                                                String msg = object.get(JsonKeys.STATUS).toString();
                                                String mTenantType = object.get("communityType").toString();
                                                String mTenantViewMode = object.get("communityView").toString();
                                                if (msg.equalsIgnoreCase("UnFollow Done")) {
                                                    int i = 0;
                                                    // Find the community in the full list
                                                    for (int j = 0; j < mOtherCommunitiesList.size(); j++) {
                                                        // The community is found by name in the full list;
                                                        // with duplicate names the last match wins, and with
                                                        // no match index 0 is updated.
                                                        if (community_name.equalsIgnoreCase(mOtherCommunitiesList.get(j))) {
                                                            i = j;
                                                        }
                                                    }
                                                    mCommunityFollowStatusList.set(click_position, "0");
                                                    mCommunitiesFollowList.set(i, "0");
                                                    if (community_name.equalsIgnoreCase(mCurrentCommunityName)) {
                                                        currentCommStatus = "0";
                                                    }
                                                    if (mTenantType.equalsIgnoreCase("private") &&
                                                            mTenantViewMode.equalsIgnoreCase("hide")) {
                                                        clickOnHideCommunityUnfollow(mTenantType, mTenantViewMode, Comm_id);
                                                    }

                                                } else if (msg.equalsIgnoreCase("Follow Done") || "New saved".equalsIgnoreCase(msg)) {
                                                    int i = 0;
                                                    for (int j = 0; j < mOtherCommunitiesList.size(); j++) {
                                                        if (community_name.equalsIgnoreCase(mOtherCommunitiesList.get(j))) {
                                                            i = j;
                                                        }
                                                    }
                                                    mCommunitiesFollowList.set(i, "1");
                                                    if (community_name.equalsIgnoreCase(mCurrentCommunityName)) {
                                                        currentCommStatus = "1";
                                                    }

                                                    mCommunityFollowStatusList.set(click_position, "1");

                                                }

                                                // The tenant index is the marker number minus 1; for
                                                // example, "m3~12" gives 2.
                                                int Index = Integer.parseInt(mMarkersIDList.get(position).split("~")[0].replace("m", "")) - 1;
                                                // Either way the current selection is cleared so the
                                                // panel is rebuilt on the next tap.
                                                if (mCurrentCommunityIndex == position) {
                                                    removeAllInfoThings();
                                                } else {
                                                    removeAllInfoThings();
                                                    mOtherCommunityStatusList.set(Index, mCommunityFollowStatusList.get(position));
                                                }
                                                // The first row, when it is the session community,
                                                // is redrawn at once from currentCommStatus; private
                                                // communities then go through the request or
                                                // hide-mode flow.
                                                if (v.getId() == 0 && community_name.equalsIgnoreCase(mCurrentCommunityName)) {
                                                    if (currentCommStatus.equals("1")) {
                                                        viewHolder.mCommunityFollowIcon.setImageResource(R.drawable.ic_unfollow);
                                                        viewHolder.mCommunityFollowText.setText(mActivity.getResources().getString(R.string.unfollow_txt));
                                                        viewHolder.mCommunityFollowIcon.setVisibility(View.VISIBLE);
                                                        viewHolder.mCommunityFollowText.setTextColor(Color.rgb(0, 95, 167));
                                                        viewHolder.mFollowCommunity.setEnabled(true);
                                                        mCurrentCommunityStatusList.set(0, "1");
                                                    } else if (currentCommStatus.equals("0")) {
                                                        mCurrentCommunityStatusList.set(0, "0");
                                                        if (mCommunityClassifiedTypes.get(position).equalsIgnoreCase("private") &&
                                                                mCommunityClassifiedTypesMode.get(position).equalsIgnoreCase("view")) {
                                                            viewHolder.mCommunityFollowIcon.setVisibility(View.GONE);
                                                            viewHolder.mCommunityFollowText.setText("Private     ");
                                                            viewHolder.mCommunityFollowText.setEnabled(false);
                                                            clickOnHideCommunityUnfollow("private", "view", Comm_id);
                                                        } else if (mCommunityClassifiedTypes.get(position).equalsIgnoreCase("private") &&
                                                                mCommunityClassifiedTypesMode.get(position).equalsIgnoreCase("hide")) {
                                                            viewHolder.mCommunityFollowIcon.setVisibility(View.GONE);
                                                            viewHolder.mCommunityFollowText.setText("Private     ");
                                                            viewHolder.community.setTextColor(Color.GRAY);
                                                            viewHolder.mFollowCommunity.setEnabled(false);
                                                            viewHolder.community.setEnabled(false);
                                                            viewHolder.mCommunityFollowText.setTextColor(Color.GRAY);
                                                            clickOnHideCommunityUnfollow("private", "hide", Comm_id);
                                                        } else {
                                                            viewHolder.mCommunityFollowIcon.setImageResource(R.drawable.ic_follow);
                                                            viewHolder.mCommunityFollowText.setText("Follow     ");
                                                            viewHolder.mCommunityFollowIcon.setVisibility(View.VISIBLE);
                                                            viewHolder.mFollowCommunity.setEnabled(true);
                                                            viewHolder.community.setEnabled(true);
                                                            viewHolder.mCommunityFollowText.setEnabled(true);
                                                            viewHolder.mCommunityFollowText.setTextColor(Color.GRAY);
                                                            viewHolder.mCommunityFollowText.setTextColor(Color.rgb(0, 95, 167));
                                                        }

                                                    }
                                                }
                                                mOtherCommunityStatusList.set(Index, mCommunityFollowStatusList.get(position));
                                                // Redraws all rows with the updated statuses.
                                                notifyDataSetChanged();
                                            } catch (Exception ne) {

                                            }

                                        }
                                    });
                        } else {
                            // Blocked rows open the unblock dialog for that community instead of
                            // sending a follow request.
                            isShowList = true;
                            sendRequestToUnblockTheCommunity(mCommunityIds.get(position));
                        }
                    }
                }
            });

            mViewHolder.mCommunityImage.setId(position);
            mViewHolder.mCommunityImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommunityImage(v.getId());
                }
            });
            return convertView;
        }

        /**
         * View references of one row, kept in the row's tag.
         */
        private class ViewHolder {
            private TextView community;
            private ImageView mCommunityImage, mGoogleMapImage, mCommunityFollowIcon;
            private TextView mCommunityFollowText;
            private LinearLayout mFollowCommunity;
        }
    }

    /**
     * Fills mOtherCommunityStatusList and records the index of the status "2" as the default
     * community; with several, the last wins. The model's list is used when present; otherwise the
     * JSON array is read and written to the model. For example, ["0","2","1"] gives default index
     * 1.
     */
    private void getPhysicalTenantsFollowStatus() {

        try {

            if (SwitchCommunityMapModel.getOtherCommunitiesStatusList() != null) {
                // The old list is cleared before the model's list replaces it.
                mOtherCommunityStatusList.clear();
                mOtherCommunityStatusList = SwitchCommunityMapModel.getOtherCommunitiesStatusList();
                for (int k = 0; k < mOtherCommunityStatusList.size(); k++) {
                    String CommStatus = mOtherCommunityStatusList.get(k);
                    if (CommStatus.equalsIgnoreCase("2")) {
                        mDefaultCommunityIndex = k;
                    }
                }
            } else {
                for (int j = 0; j < mJson.getJSONArray("physicalTenantFollowStatus").length(); j++) {
                    String CommStatus = mJson.getJSONArray("physicalTenantFollowStatus").get(j).toString();
                    mOtherCommunityStatusList.add(CommStatus);
                    if (CommStatus.equalsIgnoreCase("2")) {
                        mDefaultCommunityIndex = j;
                    }
                }
                // The list is written to the model only when it has exactly one entry per JSON
                // status.
                if (mJson.getJSONArray("physicalTenantFollowStatus").length() == mOtherCommunityStatusList.size()) {
                    SwitchCommunityMapModel.setOtherCommunitiesStatusList(mOtherCommunityStatusList);
                }
            }

        } catch (JSONException ne) {

        }
    }

    /**
     * Returns the centre of the points' bounding box, not of the polygon's area; for example, (10,
     * 20) and (12, 24) give (11, 22). An empty list makes LatLngBounds.Builder.build throw
     * IllegalStateException.
     */
    private LatLng getPolygonCenterPoint(ArrayList<LatLng> polygonPointsList) {
        //create a Builder that will compute the polygon bounds
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

//Cycle through all coordinates and add them to the bounds builder
        for (int k = 0; k < polygonPointsList.size(); k++) {
            boundsBuilder.include(polygonPointsList.get(k));
        }

//Finally get the center log/lat of your polygon bounds.
        return boundsBuilder.build().getCenter();

    }

    private void onMarkerClick() {
        // Marker taps resolve the tenant index from the marker id and show that community.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showCommunityDescription(getMarkerPositionOnMap(marker), marker);
                // Returning false keeps the map's default marker-click behaviour of centring the
                // camera and showing the marker's info window.
                return false;
            }
        });
    }

    /**
     * Allows drawing again, removes the map child fragment and pops the back stack right away;
     * when no map fragment is found nothing is popped.
     */
    private void popBack() {
        AllVariables.dontAllowUsertoDraw = false;
        Fragment mf = mActivity.getSupportFragmentManager().findFragmentById(R.id.map);
        if (mf != null) {
            mActivity.getSupportFragmentManager().beginTransaction().remove(mf).commit();
            mActivity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommunityDataModel.setCommuniteisData(null);
        if (mTempMarkerList != null) {
            mTempMarkerList.clear();
        }
        if (null != mCommunitiesThumbnails) {
            mCommunitiesThumbnails.clear();
        }
        if (mCommunityDescriptions != null) {
            mCommunityDescriptions.clear();
        }
        if (mCommunitiesFollowList != null) {
            mCommunitiesFollowList.clear();
        }
        if (mCountriesList != null) {
            mCountriesList.clear();
        }
        if (mCurrentComunityLatLan != null) {
            mCurrentComunityLatLan.clear();
        }
        if (mLati != null) {
            mLati.clear();
        }
        if (mLatandLang != null) {
            mLatandLang.clear();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (isShowList) {
            isShowList = false;
            mMapParentView.setVisibility(View.VISIBLE);
            mLayoutChangetoListview.setVisibility(View.INVISIBLE);
            mChangetoListView.setImageResource(R.drawable.ic_drawer);
            mSearchLayout.setVisibility(View.VISIBLE);
        } else {
            isShowList = true;
            mChangetoListView.setImageResource(R.drawable.ic_google_maps);
            mMapParentView.setVisibility(View.INVISIBLE);
            mLayoutChangetoListview.setVisibility(View.VISIBLE);
            mSearchLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (isShowList) {
            isShowList = false;
            mMapParentView.setVisibility(View.VISIBLE);
            mLayoutChangetoListview.setVisibility(View.INVISIBLE);
            mChangetoListView.setImageResource(R.drawable.ic_drawer);
            mSearchLayout.setVisibility(View.VISIBLE);
            mAutoCompleteTexview.setText(null);
        } else {
            AllVariables.mProgress.startProgressDialogue(getActivity(), "", false);
            isShowList = true;
            mChangetoListView.setImageResource(R.drawable.ic_google_maps);
            mMapParentView.setVisibility(View.INVISIBLE);
            mLayoutChangetoListview.setVisibility(View.VISIBLE);
            mSearchLayout.setVisibility(View.GONE);
            mAutoCompleteTexview.setText(null);
            AllVariables.mProgress.stopProgressDialogue();
        }

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_ACCESSLOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && mMap != null) {
                    mMap.setMyLocationEnabled(true);
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mSwitchtoShowAllBoundaries.setChecked(false);
        mAutoCompleteTexview.setText(null);
    }
}

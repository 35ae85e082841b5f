/*
 * Shows the user's communities on a Google map, each as a marker at the centre of its boundary,
 * and lets the user choose a new default community from the map, from search suggestions or from a
 * per-country list. onCreateView binds the views and listeners, asks for the map, and starts a
 * network request whose callback runs mMapCalls. mMapCalls reads the shared CommunityDataModel
 * JSON into parallel lists indexed by community and draws the markers. Choosing a new default
 * posts to the server, offers to unfollow the previous default, and stores the status codes in
 * ChangeDefaultCommunityModel. mMap must be set by onMapReady before mMapCalls runs.
 */
package com.nortetix.android.skopicapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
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
import com.google.android.material.snackbar.Snackbar;
import com.nortetix.android.activities.adapter.PlacesAndCommunitySearchAdapter;
import com.nortetix.android.models.ChangeDefaultCommunityModel;
import com.nortetix.android.models.CommunityDataModel;
import com.nortetix.android.models.PlacesAndCommunityModel;
import com.nortetix.android.models.PolygonPointsData;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.GoogleMapCallBack;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the map callback for getMapAsync and as a LocationListener whose only effect is to
 * update the stored user coordinates.
 */
public class ChangeDefaultCommunityViaMap extends Fragment implements OnMapReadyCallback, LocationListener {
    /**
     * Last suggestion list delivered by the search callback. The suggestion click handler indexes
     * into it by the clicked position, so it must be the same list the current suggestion adapter
     * shows. Being static, it is shared by every instance of the fragment.
     */
    static ArrayList<PlacesAndCommunityModel> mProcessedDatalist;
    /**
     * Request code passed to requestPermissions in onMapReady and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_ACCESSLOCATION = 1;
    private static String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private LinearLayout mLayoutChangetoListview;
    private Spinner mSpinnerCountries;
    private ListView mCommunitiesListView;
    private TextView mTvCommunityName, mSendRequest;
    /**
     * Coordinates of the last chosen place suggestion. They are passed along with each search, and
     * onMapReady recentres on them unless either value is still zero.
     */
    double mSearchedLati, mSearchedLangi;
    private TextView mTvCommunityDecription;
    private ArrayList<String> mCountriesList;
    private ArrayList<String> mCommunityCountryIdList;
    GoogleMap mMap;
    private ChangeDefaultCommunityAdapter mSwithCommunityAdapter;
    /**
     * Scratch list holding one community's boundary points while mMapCalls processes it; it is
     * cleared at the end of each community's pass.
     */
    private ArrayList<LatLng> mLatandLang;
    private ArrayList<LatLng> arrayPoints;
    private ArrayList<Marker> mMarkerList;
    /**
     * Entries are a marker id, a tilde, then the community's country id, for example m3~12.
     * showCommunities splits on the tilde to pick out the markers of one country.
     */
    private ArrayList<String> mMarkerIdsList;
    private ArrayList<LatLng> mMarkerPoints;
    /**
     * Markers in creation order, one per boundary entry in the JSON. Lookups by community index
     * and by the number inside a marker id both go into this list.
     */
    private ArrayList<Marker> mTempMarkerList;
    private ArrayList<String> mCommunitiesThumbnails;
    private Bitmap mMarkerbitmapUnselected, mMarkerbitmapSelected;
    private ArrayList<String> mCommunityDescriptions;
    private ArrayList<String> mCommunitiesList;
    private ArrayList<String> mCommunitiesIdList;
    private ArrayList<String> mCountriesIdList;
    /**
     * Follow status code per community, parallel to mCommunitiesList. The code treats "2" as the
     * current default and "5" or "6" as blocked. A "0" on a private tenant leads to a follow
     * request. After each change the list is stored in ChangeDefaultCommunityModel.
     */
    private ArrayList<String> mOtherCommunityStatusList;
    private ArrayList<Polyline> mPolylinesList;
    /**
     * Ids of communities the user moderates. Neither alertUserToUnfollow nor
     * updateDefaultCommunity offers to unfollow an old default that is in this list.
     */
    private ArrayList<String> mModeratedCids;


    private String mDefaultCommunityCountryId;
    private LinearLayout mRequestCommunityTitle;
    private ArrayList<String> mCommunitiesTenantTypeList, mCommunitiesTenantViewList;

    private ImageView im_DrawerMaptype, im_DrawerShowallCommunityBoundaries, im_CommunityImage;
    private LinearLayout mshowAllBoundariesLayout;
    private Switch mSwitchtoShowAllBoundaries;
    private LinearLayout mMapTypesLayout, mMapParentView, mCommunitymap;
    private TextView mTvHybrid;
    private TextView mTvNormal;
    private TextView mTvSatellite;
    LinearLayout mCustomCommuniyInfoWindow;
    private JSONObject mJson;
    private double mUserlatitude, mUserlongitude;
    /**
     * isDontAddSessionTenant is true when mapStatus is none of UserNear, IndexNear or
     * defaultBlocked. In that case marker numbers are shifted down by one and
     * showCommunityDescription leaves the panel untouched. isFirstTimeLoading routes the spinner's
     * first callback.
     */
    private boolean isDontAddSessionTenant, isAddMarkers, isFirstMarker, isFirstTimeLoading, isShowList = false;
    private boolean isNotAnimateMarkerPoint;
    private String mCommunityName, mCommunityId, mOldDCommunity, mPrevDefaultCommunityId,
    mPrevDefaultCommunityName, mPrevDefaultCommunityTenantType,
    mPrevDefaultCommunityTenantView;
    private LinearLayout mBacktoPreviouspage;
    private LinearLayout mLayoutFolloworUnfollow, mLayoutSwitchCommunity;
    private TextView mSwitchCommunityText, mSearchTextHint;
    private ImageView mIm_SwitchIcon, mImFollowCommunity, mChangetoListView;
    private FrameLayout mSearchLayout;
    private boolean isUnfollowed, isFirstClickOnMapDrawer, isFirstClickOnBoundariesDrawer, isSearchKeyDeleting;
    private SupportMapFragment mMapfrag;
    FragmentActivity mActivity;
    private SessionManager mSession;
    private String mDefaultcommunityCountryName, mTempDefaultCCId;
    private ArrayList<PolygonOptions> mPolygonOptionsList, mtempPolygonOptionslist;
    private ArrayList<Polygon> mPolygonsList, mTempPolygonList;
    /**
     * Index of the current default in the parallel lists. The search click handler also reuses it
     * to hold the index of a chosen suggestion.
     */
    private int mDefaultCommunityIndex = 0, mDefaultCommunityCountyIndex = 0;
    private LatLng mTempLatandLang = null;
    int mZoomLevel = 12;
    /**
     * Read at the end of updateDefaultCommunity to decide whether the previous default's row
     * status becomes "0" (true) or "1" (false).
     */
    boolean X;
    private Polygon mPolygon;
    private PolygonOptions polygonOptions = null;
    private Polygon polygon = null;
    private int mTextCount = 0;
    /**
     * Set when mapStatus is defaultBlocked; mMapCalls then hides the info panel at the end of
     * loading.
     */
    private boolean isDefaultBlocked = false;

    private PlacesAndCommunitySearchAdapter mAdapter;
    AutoCompleteTextView mAutoCompleteTexview;

    private ArrayList<PlacesAndCommunityModel> mModelList;
    boolean isSearchSuggestion;


    /**
     * Fills the country spinner from the countryList array of the shared JSON and finds the
     * default community's country. The spinner's listener then passes the selected country name to
     * showCommunities, which builds the list adapter.
     */
    private void addCommunitiesDatatoLsit() {
        mLayoutChangetoListview.setVisibility(View.VISIBLE);
        mJson = CommunityDataModel.getCommuniteisData();
        // A fresh id list is created on each call while mCountriesList is cleared, so the two stay
        // parallel with one entry per country.
        mCountriesIdList = new ArrayList<>();
        if (mJson != null && mActivity != null) {
            try {
                if (mCountriesList != null) {
                    mCountriesList.clear();
                    mCountriesIdList.clear();
                }
                for (int i = 0; i < mJson.getJSONArray("countryList").length(); i++) {
                    JSONObject response = (JSONObject) mJson.getJSONArray("countryList").get(i);
                    mCountriesList.add(response.getString("country_name"));
                    mCountriesIdList.add(response.getString(JsonKeys.COUNTRY_ID));
                    // mDefaultCommunityCountryId is set by mMapCalls when it finds the default
                    // marker. Here it is turned into the country name used for the first
                    // selection.
                    if (mDefaultCommunityCountryId.equals(response.getString(JsonKeys.COUNTRY_ID))) {
                        mDefaultcommunityCountryName = response.getString("country_name");
                    }
                }
            } catch (JSONException e) {

            }
            // Finds the position of the default country by name. If several names match, the last
            // one wins; with no match the index keeps its earlier value, which starts at 0.
            for (int i = 0; i < mCountriesList.size(); i++) {
                if (mDefaultcommunityCountryName.equalsIgnoreCase(mCountriesList.get(i))) {
                    mDefaultCommunityCountyIndex = i;

                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity,
                    android.R.layout.simple_dropdown_item_1line, mCountriesList);
            mSpinnerCountries.setAdapter(adapter);
            // The listener's first call is sent to the default country through isFirstTimeLoading,
            // so the first list shown belongs to the default community's country.
            mSpinnerCountries.setSelection(mDefaultCommunityCountyIndex);
            mSpinnerCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long id) {

                    String selectedItem = null;
                    // isFirstTimeLoading starts false, so only the first callback in the
                    // fragment's life uses mDefaultCommunityCountyIndex. Later callbacks use the
                    // spinner's own selection.
                    if (!isFirstTimeLoading) {
                        selectedItem = mCountriesList.get(mDefaultCommunityCountyIndex);
                        isFirstTimeLoading = true;
                    } else {
                        selectedItem = parent.getSelectedItem().toString();
                    }
                    showCommunities(mCommunitiesIdList, mCountriesList, mCommunitiesList, mCommunitiesTenantTypeList, mCommunitiesTenantViewList, selectedItem, mCountriesIdList);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Called after the server accepts a new default, with that default's id as the argument. It
     * finds the previous default as the entry still marked "2" and, unless the user moderates it,
     * asks whether to unfollow it. The field mOldDCommunity then moves to the new id. The caller
     * must mark the new default "2" only after this call, or indexOf could find the new entry
     * instead of the old one.
     */
    private void alertUserToUnfollow(final String mOldDCommunity) {
        try {
            // With no "2" entry, indexOf returns -1 and the list reads below throw. The catch at
            // the end then returns with only mPrevDefaultCommunityId changed.
            final int index = mOtherCommunityStatusList.indexOf("2"); // this position will give last community Id
            mPrevDefaultCommunityId = this.mOldDCommunity;
            mPrevDefaultCommunityName = mCommunitiesList.get(index);
            mPrevDefaultCommunityTenantType = mCommunitiesTenantTypeList.get(index);
            mPrevDefaultCommunityTenantView = mCommunitiesTenantViewList.get(index);
            Log.i("previousCommunityData", mPrevDefaultCommunityId + ":" + mPrevDefaultCommunityName + ":" + mPrevDefaultCommunityTenantType + ":" + mPrevDefaultCommunityTenantView);
            // need to alert the user whether he wants to unfollow previous community
            if (!mModeratedCids.contains(this.mOldDCommunity)) { // the user does not moderate the previous community, so offer to unfollow it

                if (mActivity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    // The dialog is not cancelable, so the user has to answer with either CANCEL
                    // or UNFOLLOW.
                    builder.setCancelable(false);
                    builder.setTitle("Do you wish to UnFollow this Community?");
                    builder.setMessage(mCommunitiesList.get(index));
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            if (mActivity != null) {
                                Utils.hideKeyBoard(mActivity);
                                // Cancel keeps the old default followed: its status becomes "1"
                                // and the shared copy in ChangeDefaultCommunityModel is updated.
                                mOtherCommunityStatusList.set(index, "1");
                                ChangeDefaultCommunityModel.setOtherCommunitiesStatusList(mOtherCommunityStatusList);
                                isUnfollowed = false;
                            }
                        }
                    });
                    builder.setPositiveButton("UNFOLLOW", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                            if (mActivity != null) {
                                AllVariables.mProgress.startProgressDialogue(mActivity, "", true);
                                // Posts followStat 0 for the previous default. Only a reply status
                                // of UnFollow Done, ignoring case, sets its status to "0" and
                                // isUnfollowed to true.
                                Map<String, String> params = new HashMap<>();
                                params.put("communityName", mPrevDefaultCommunityName);
                                params.put("communityID", mPrevDefaultCommunityId);
                                params.put("followStat", "0");
                                AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/saveFollowCommunity.html", params, new VolleyCallback() {
                                    @Override
                                    public void onSuccessResponse(String result) {
                                        if (result != null) {
                                            JSONObject jObj = null;
                                            try {
                                                jObj = new JSONObject(result);
                                                if (jObj.getString("status").equalsIgnoreCase("UnFollow Done")) {
                                                    Utils.alertUser(mActivity, "Community unfollowed successfully.", null, mActivity.getResources().getString(R.string.ok));
                                                    mOtherCommunityStatusList.set(index, "0");
                                                    ChangeDefaultCommunityModel.setOtherCommunitiesStatusList(mOtherCommunityStatusList);
                                                    isUnfollowed = true;
                                                    Utils.hideKeyBoard(mActivity);
                                                    AllVariables.mProgress.stopProgressDialogue();

                                                } else {
                                                    // Any other status shows an error toast; a reply
                                                    // that cannot be parsed only closes the progress
                                                    // dialog.
                                                    AllVariables.mProgress.stopProgressDialogue();
                                                    Toast.makeText(mActivity, "error", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                AllVariables.mProgress.stopProgressDialogue();

                                            }

                                        }
                                    }
                                });
                            }
                        }
                    });
                    builder.show();
                }
                // Runs as soon as the dialog is shown, not after the answer, so mOldDCommunity
                // already holds the new default while the dialog is open.
                this.mOldDCommunity = mOldDCommunity;

            } else {
                this.mOldDCommunity = mOldDCommunity; // the user moderates the previous community, so it stays followed
                // A moderated old default drops from "2" to "1" without a dialog. The caller then
                // stores the whole list in ChangeDefaultCommunityModel.
                mOtherCommunityStatusList.set(index, "1");
                isUnfollowed = true;

            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns a marker's id into an index into the parallel community lists. The letter m is removed
     * and the rest is parsed, so m4 gives 4, or 3 when isDontAddSessionTenant is set. It also
     * removes the highlighted boundary, so an earlier highlight is gone before
     * showCommunityDescription draws a new one.
     */
    final int getMarkerPositionOnMap(Marker marker) {
        int pos = Integer.parseInt(marker.getId().replace("m", "").trim());
        if (mPolygon != null) {
            mPolygon.remove();
        }
        if (isDontAddSessionTenant) {
            pos = pos - 1;
        }
        return pos;

    }

    /**
     * Loads the per-community status codes. It prefers the list cached in
     * ChangeDefaultCommunityModel, so changes made earlier survive reopening this screen;
     * otherwise it copies physicalTenantFollowStatus from the JSON and caches it. Either way it
     * records the index of the entry equal to "2" and that community's id from physicalTenantIds.
     * If several entries are "2", the last one wins, and a JSON error stops the scan silently.
     */
    private void getPhysicalTenantsFollowStatus() {

        try {
            ArrayList<String> mUnfollowedStatusList = ChangeDefaultCommunityModel.getOtherCommunitiesStatusList();
            if (mUnfollowedStatusList != null) {
                mOtherCommunityStatusList.clear();
                // The field now refers to the cached list object itself, so later set calls on the
                // field also change the cached copy.
                mOtherCommunityStatusList = ChangeDefaultCommunityModel.getOtherCommunitiesStatusList();
                for (int i = 0; i < mOtherCommunityStatusList.size(); i++) {
                    if (mOtherCommunityStatusList.get(i).equalsIgnoreCase("2")) {
                        mDefaultCommunityIndex = i;
                        mOldDCommunity = mJson.getJSONArray("physicalTenantIds").get(i).toString();
                    }
                }

            } else {
                for (int i = 0; i < mJson.getJSONArray("physicalTenantFollowStatus").length(); i++) {
                    String followStatus = mJson.getJSONArray("physicalTenantFollowStatus").get(i).toString();
                    mOtherCommunityStatusList.add(followStatus);
                    if (followStatus.equalsIgnoreCase("2")) {
                        mDefaultCommunityIndex = i;
                        mOldDCommunity = mJson.getJSONArray("physicalTenantIds").get(i).toString();
                    }

                }
                // mMapCalls starts with an empty list, so after the full copy the sizes match and
                // the list is cached for later openings.
                if (mJson.getJSONArray("physicalTenantFollowStatus").length() == mOtherCommunityStatusList.size()) {
                    ChangeDefaultCommunityModel.setOtherCommunitiesStatusList(mOtherCommunityStatusList);
                }

            }

        } catch (JSONException e) {

        }
    }

    /**
     * Returns the centre of the points' bounding box, not the polygon's centroid: for (0,0), (2,4)
     * and (2,0) it gives (1,2). LatLngBounds.Builder.build throws on an empty builder, so at least
     * one point is required.
     */
    private LatLng getPolygonCenterPoint(ArrayList<LatLng> polygonPointsList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < polygonPointsList.size(); i++) {
            builder.include(polygonPointsList.get(i));
        }
        LatLngBounds bounds = builder.build();

        return bounds.getCenter();
    }

    private void hideSwitchtoShowAllBoundaries() {
        mSwitchtoShowAllBoundaries.setVisibility(View.GONE);
    }

    /**
     * Creates the lists that mMapCalls and the listeners fill. onCreateView calls it first, so a
     * recreated view starts with empty lists while the map data loads again. The status list and
     * the polygon-option list are created in mMapCalls instead. It also sets
     * AllVariables.isClickable back to true; the default-change handlers lower it during a
     * request.
     */
    private void initializations() {
        AllVariables.isClickable = true;
        isSearchKeyDeleting = true;
        mMarkerList = new ArrayList<>();
        mMarkerIdsList = new ArrayList<>();
        arrayPoints = new ArrayList<>();
        mPolylinesList = new ArrayList<>();
        mCommunitiesIdList = new ArrayList<>();
        mMarkerPoints = new ArrayList<>();
        mModeratedCids = new ArrayList<>();
        mCommunityCountryIdList = new ArrayList<>();
        mLatandLang = new ArrayList<>();
        mCommunitiesThumbnails = new ArrayList<>();
        mCommunityDescriptions = new ArrayList<>();
        mCommunitiesList = new ArrayList<>();
        mCommunitiesTenantTypeList = new ArrayList<>();
        mCommunitiesTenantViewList = new ArrayList<>();
        mPolygonsList = new ArrayList<>();
        mTempMarkerList = new ArrayList<>();
        mCountriesList = new ArrayList<>();
        mModelList=new ArrayList<>();

    }

    /**
     * Builds all map state from the shared JSON: the status codes, the parallel community lists
     * and the moderated ids. For each boundary entry it adds a polygon option set, a marker at the
     * boundary's centre and a marker id entry. The marker whose number equals the default index
     * gets the selected icon, its boundary drawn and the info panel filled. mMap must already be
     * set by onMapReady and mActivity attached; without JSON it only enables the list toggle and
     * shows the map.
     */
    private void mMapCalls() {
        mJson = CommunityDataModel.getCommuniteisData();
        mPolygonOptionsList = new ArrayList<>();
        mOtherCommunityStatusList = new ArrayList<>();

        if (mJson != null) {
            if (mActivity != null) {
                try {
                    // The marker icons are read as bitmaps, so both drawables must be bitmap
                    // drawables or the casts fail.
                    mMarkerbitmapUnselected = ((BitmapDrawable) ContextCompat.getDrawable(mActivity, R.drawable.ic_nortetix_map_marker_unselected)).getBitmap();
                    mMarkerbitmapSelected = ((BitmapDrawable) ContextCompat.getDrawable(mActivity, R.drawable.ic_nortetix_map_marker_selected)).getBitmap();
                    // The comparison ignores case; any mapStatus other than these three values
                    // makes isDontAddSessionTenant true.
                    isDontAddSessionTenant = !(mJson.getString("mapStatus").equalsIgnoreCase("UserNear") ||
                            mJson.getString("mapStatus").equalsIgnoreCase("IndexNear") || mJson.getString("mapStatus").equalsIgnoreCase("defaultBlocked"));
                    if (mJson.has("mapStatus")) {
                        isDefaultBlocked = mJson.getString("mapStatus").equalsIgnoreCase("defaultBlocked");
                    }
                    getPhysicalTenantsFollowStatus();


                    // The seven arrays are read at the same index, so they must share one order
                    // and be at least as long as physicalTenantList. These lists form the index
                    // space that every other method uses.
                    for (int i = 0; i < mJson.getJSONArray("physicalTenantList").length(); i++) {
                        mCommunitiesList.add(mJson.getJSONArray("physicalTenantList").get(i).toString());
                        mCommunitiesTenantTypeList.add(mJson.getJSONArray("tenantType").get(i).toString());
                        mCommunitiesTenantViewList.add(mJson.getJSONArray("tenantView").get(i).toString());
                        mCommunityCountryIdList.add(mJson.getJSONArray("physicalTenantCountryId").get(i).toString());
                        mCommunitiesIdList.add(mJson.getJSONArray("physicalTenantIds").get(i).toString());
                        mCommunitiesThumbnails.add(mJson.getJSONArray("physicalTenantThumbLogos").get(i).toString());
                        mCommunityDescriptions.add(mJson.getJSONArray("physicalTenantDescs").get(i).toString());

                    }

                    for (int k = 0; k < mJson.getJSONArray("moderatorTenants").length(); k++) {
                        mModeratedCids.add(mJson.getJSONArray("moderatorTenants").get(k).toString());
                    }
                    // Each entry of tenantNeighberLats and tenantNeighberLags is one community's
                    // boundary, given as a latitude array and a longitude array. The inner loop
                    // runs over the longitude array's length and reads the latitude array at the
                    // same index.
                    for (int i = 0; i < mJson.getJSONArray("tenantNeighberLats").length(); i++) {
                        JSONArray latsArray = (JSONArray) mJson.getJSONArray("tenantNeighberLats").get(i);
                        JSONArray lngsArray = (JSONArray) mJson.getJSONArray("tenantNeighberLags").get(i);
                        for (int j = 0; j < lngsArray.length(); j++) {
                            // A pair where either value is not a number is removed from both
                            // arrays, and j is stepped back so the element that moved into slot j
                            // is checked next. mLatandLang gets one point per valid pair, so
                            // adding at j always appends. For lats 10, x, 12 and lngs 20, 21, 22,
                            // the points kept are (10,20) and (12,22).
                            if (!Utils.isDouble(latsArray.get(j).toString()) || !Utils.isDouble(lngsArray.get(j).toString())) {
                                latsArray.remove(j);
                                lngsArray.remove(j);
                                j--;
                                continue;
                            }

                            LatLng latLng = new LatLng(Double.parseDouble(latsArray.get(j).toString()), Double.parseDouble(lngsArray.get(j).toString()));
                            mLatandLang.add(j, latLng);
                        }//End of inner loop

                        // Add the boundary drawn by the user
                        if (PolygonPointsData.getPolygonPoints() != null) {
                            // This block sits inside the per-community loop, so each pass adds
                            // another copy of the user-drawn polygon to the map and to
                            // mPolygonsList. That list is shared through PolygonPointsData for the
                            // remove button. The fill is white at alpha 50.
                            PolygonOptions rectOptions = new PolygonOptions();
                            for (int k = 0; k < PolygonPointsData.getPolygonPoints().size(); k++) {

                                rectOptions.add(PolygonPointsData.getPolygonPoints().get(k));
                                rectOptions.fillColor(Color.argb(50, 255, 255, 255));
                                rectOptions.strokeWidth(3);

                            }

                            final Polygon mSessionTenantBoundaries = mMap.addPolygon(rectOptions);
                            mPolygonsList.add(mSessionTenantBoundaries);
                            PolygonPointsData.setPolygonListByuser(mPolygonsList);
                        }


                        // The boundary options are kept rather than drawn. They are drawn later
                        // for a selected community, or for all communities by the show-all switch.
                        PolygonOptions boundaryPoints = new PolygonOptions();
                        for (int m = 0; m < mLatandLang.size(); m++) {
                            boundaryPoints.add(mLatandLang.get(m));
                            boundaryPoints.strokeWidth(3);//draw polygon by which user can identify which community he is clicking
                        }

                        // Alpha is 200 and each colour channel is drawn from 0 to 199, so every
                        // outline gets a random tone that changes on each load.
                        Random rnd = new Random();
                        boundaryPoints.strokeColor(Color.argb(200, rnd.nextInt(200), rnd.nextInt(200), rnd.nextInt(200)));
                        LatLng centerPoint = getPolygonCenterPoint(mLatandLang);
                        MarkerOptions markerOptions = new MarkerOptions().position(centerPoint)
                                .icon(BitmapDescriptorFactory.fromBitmap(mMarkerbitmapUnselected));
                        mPolygonOptionsList.add(boundaryPoints);

                        Marker mTempMarker = mMap.addMarker(markerOptions);
                        mTempMarkerList.add(mTempMarker);
                        // The country id is read at loop index i, so boundary entry i must belong
                        // to community i.
                        mMarkerIdsList.add(mTempMarker.getId() + "~" + mJson.getJSONArray("physicalTenantCountryId").get(i));
                        // The marker number is compared with the default index, which assumes the
                        // map numbers the markers added here from 0, in order, one per community.
                        int markerPos = Integer.parseInt(mTempMarker.getId().replace("m", "").trim());
                        if (markerPos == mDefaultCommunityIndex) {
                            hideSwitchtoShowAllBoundaries();
                            showTheCommunityAsDefault();
                            mTempLatandLang = getPolygonCenterPoint(mLatandLang);
                            setCustomInfoWindowVisible();
                            // This country id is what addCommunitiesDatatoLsit later matches to
                            // preselect the spinner.
                            mDefaultCommunityCountryId = mJson.getJSONArray("physicalTenantCountryId").get(mDefaultCommunityIndex).toString();
                            mTvCommunityName.setText(mJson.getJSONArray("physicalTenantList").get(mDefaultCommunityIndex).toString());
                            // Holds the community name until addCommunitiesDatatoLsit replaces it
                            // with the matching country name.
                            mDefaultcommunityCountryName = mTvCommunityName.getText().toString();
                            mTvCommunityDecription.setText(mJson.getJSONArray("physicalTenantDescs").get(mDefaultCommunityIndex).toString());
                            Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() + mJson.getJSONArray("physicalTenantThumbLogos").get(mDefaultCommunityIndex).toString(), im_CommunityImage, true, 5, R.drawable.commimage);
                            // The default's boundary is drawn and kept in mPolygon, so a map click
                            // or another marker tap can remove it.
                            mPolygon = mMap.addPolygon(mPolygonOptionsList.get(markerPos));
                            mTempMarkerList.get(mDefaultCommunityIndex).setIcon(BitmapDescriptorFactory.fromBitmap(mMarkerbitmapSelected));

                        }
                        // Both listeners are set again on every pass, and the last call wins; they
                        // only matter once markers exist.
                        onMapClick();
                        onMarkerClick();
                        Polygon polygon = mMap.addPolygon(boundaryPoints);
                        polygon.remove();//remove Boundary

                        // Keeps the boundary's first point, then clears the scratch list so the
                        // next community starts empty.
                        mMarkerPoints.add(mLatandLang.get(0));
                        mLatandLang.clear();
                    } // outer loop end

                    // Centres on the default community's boundary, whose centre was saved in
                    // mTempLatandLang when its marker was found.
                    moveCameratoDesiredLoc();
                    mMapParentView.setVisibility(View.VISIBLE);
                    // The show-all switch works on the same list object as mPolygonOptionsList,
                    // not on a copy.
                    mtempPolygonOptionslist = mPolygonOptionsList;
                    mTempPolygonList = new ArrayList<>();
                    showHideAllCommunityBoundaries();

                } catch (JSONException e) {

                }
            }
        }
        // These lines run even when no JSON was available, so the list toggle becomes usable once
        // loading has finished either way.
        mChangetoListView.setEnabled(true);
        mChangetoListView.setClickable(true);
        mMapParentView.setVisibility(View.VISIBLE);
        if (isDefaultBlocked) {
            mCustomCommuniyInfoWindow.setVisibility(View.GONE);
        }


    }

    /**
     * Moves the camera without animation to zoom 12 around mTempLatandLang, the default
     * community's boundary centre.
     */
    private void moveCameratoDesiredLoc() {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mTempLatandLang, 12.0f));
    }

    /**
     * Posts the chosen community to the land endpoint. When the reply status is OK, it stores the
     * community in the session as the changed community, clears the whole back stack and shows a
     * new MainHomeScreen in the tab content with the home tab selected. It is used when the
     * previous default was blocked, so the user goes straight into the new one. mActivity must be
     * a MainActivity for the navigation lookup.
     */
    private void moveSelectDefaultCommunity(final String communityNmae, final String tenantId) {

        Utils.delayProgressDialog(null, mActivity);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", communityNmae);
        hashMap.put("redirectTenantId", tenantId);
        AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/land.html", hashMap, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                // The progress dialog closes and isDataLoaded is set on any reply; a null reply
                // shows the service-issue message.
                AllVariables.isDataLoaded = true;
                AllVariables.mProgress.stopProgressDialogue();
                if (result != null) {
                    JSONObject jObj = null;
                    String status = null;

                    try {
                        jObj = new JSONObject(result);
                        status = jObj.getString(JsonKeys.STATUS);
                    } catch (JSONException e) {

                    }
                    if (status != null && status.equalsIgnoreCase("OK")) {
                        AllVariables.isSwitchedCommunity = true;
                        // Along with the new name and id, the cached community image and community
                        // type are cleared.
                        mSession.setChangedCommunity(communityNmae);
                        mSession.setChangedCommuniyId(tenantId); //Tenant Id
                        mSession.setCommunityImage(null);
                        AllVariables.communityType = "";
                        FragmentManager ft = mActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = ft.beginTransaction();
                        MainHomeScreen homescreen = new MainHomeScreen();
                        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every
                        // back-stack entry, so pressing back on the new home screen does not
                        // return here.
                        ft.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        transaction.replace(android.R.id.tabcontent,
                                homescreen, "MainHomeScreen")
                                .commit();
                        BottomNavigationView view = ((MainActivity) mActivity).findViewById(R.id.navigation_view);
                        view.setSelectedItemId(R.id.home);
                        AllVariables.isClickable = true;

                    }


                } else {
                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));

                }
            }
        });
    }

    /**
     * A tap on empty map clears the selection: the info panel, the highlight, the marker icons and
     * any open drawers.
     */
    private void onMapClick() {
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {

                removeAllInfoThings();

            }
        });
    }

    /**
     * A marker tap maps the marker to a community index and shows that community. Returning false
     * lets the map also apply its default marker-click behaviour.
     */
    private void onMarkerClick() {
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                int pos = getMarkerPositionOnMap(marker);
                showCommunityDescription(pos, marker);
                return false;

            }
        });


    }

    /**
     * Leaves this screen after clearing the dontAllowUsertoDraw flag and hiding the keyboard.
     * Nothing is popped when the map fragment was not found.
     */
    private void popBack() {
        AllVariables.dontAllowUsertoDraw = false;
        Utils.hideKeyBoard(mActivity);
        if (mMapfrag != null) {
            mActivity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Returns the map to its unselected state. Drawers slide out and are set GONE 500 ms later, so
     * the hide animation plays before the view leaves the layout. Used by map clicks and after a
     * default change from the list.
     */
    private void removeAllInfoThings() {
        if (mActivity != null) {
            Utils.hideKeyBoard(mActivity);
            if (mCustomCommuniyInfoWindow.getVisibility() == View.VISIBLE) {
                mCustomCommuniyInfoWindow.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_down));
                mCustomCommuniyInfoWindow.setVisibility(View.GONE);
            }
            if (mPolygon != null) {
                mPolygon.remove();
            }
            // Every marker gets the unselected icon, including the one that was selected.
            for (int i = 0; i < mTempMarkerList.size(); i++) {
                mTempMarkerList.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(mMarkerbitmapUnselected));

            }
            if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_left));
                im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_left));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMapTypesLayout.setVisibility(View.GONE);
                    }
                }, 500);
                im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_action_expand_holo));
            }
            if (mshowAllBoundariesLayout.getVisibility() == View.VISIBLE) {
                im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_right));
                im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_action_collapse_to_left_holo));
                mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_right));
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
     * Turns the info panel's action into a request button. The set-default button is greyed and
     * disabled. Tapping the follow layout either sends a follow request for a private community at
     * once or opens a dialog for an unblock message of up to 140 counted characters. The new click
     * listener replaces any earlier one on mLayoutFolloworUnfollow.
     */
    private void sendReqToPrivateOrBlockedCommunity(final String communityID, final String privateOrBlock) {
        mLayoutFolloworUnfollow.setVisibility(View.VISIBLE);
        mIm_SwitchIcon.setVisibility(View.GONE);
        mImFollowCommunity.setVisibility(View.GONE);
        mLayoutSwitchCommunity.setEnabled(false);
        mLayoutSwitchCommunity.setBackgroundResource(0);
        mSwitchCommunityText.setTextColor(Color.GRAY);
        // Only PrivateCommunity, ignoring case, selects the private path; every other value, such
        // as BlockedCommunity, takes the unblock path.
        if (privateOrBlock.equalsIgnoreCase("PrivateCommunity")) {
            mSendRequest.setText(getResources().getString(R.string.send_req));
        } else {
            mSendRequest.setText("Request Unblock");
        }
        mLayoutFolloworUnfollow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AllVariables.mProgress.startProgressDialogue(mActivity, "", false);
                        if (privateOrBlock.equalsIgnoreCase("PrivateCommunity")) {
                            // The tenant id travels in the query string, and no body parameters
                            // are sent.
                            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/user/privateCommunityFollow.html?tenantId=" + communityID, null, new VolleyCallback() {
                                @Override
                                public void onSuccessResponse(String result) {
                                    if (result == null) {
                                        AllVariables.mProgress.stopProgressDialogue();
                                        return;
                                    }
                                    try {
                                        AllVariables.mProgress.stopProgressDialogue();
                                        JSONObject jObj = new JSONObject(result);
                                        if (jObj.getString("status").equalsIgnoreCase("Request sent successfully")) {
                                            Toast.makeText(mActivity, "Request sent successfully.", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mActivity, "Failed to sent request.", Toast.LENGTH_SHORT).show();

                                        }

                                    } catch (JSONException e) {
                                        AllVariables.mProgress.stopProgressDialogue();
                                    }

                                }
                            });
                        } else {
                            // The unblock dialog's views come from send_request_to_unblock; the
                            // text watcher below keeps the counted length in mTextCount.
                            final Dialog mDialog = new Dialog(mActivity, R.style.DialogSlideAnim);
                            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            mDialog.setContentView(R.layout.send_request_to_unblock);
                            final EditText messageEdit = (EditText) mDialog.findViewById(R.id.edMessage);
                            final TextView sizeText = (TextView) mDialog.findViewById(R.id.editSize);
                            final Button sendButton = (Button) mDialog.findViewById(R.id.btn_send_req);
                            final TextView emptyMsgText = (TextView) mDialog
                                    .findViewById(R.id.tv_emptyMSG);
                            Log.i("CommunityId", communityID);
                            messageEdit.addTextChangedListener(new TextWatcher() {

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // A leading space brings up an alert and the text is replaced
                                    // by its trimmed form. setText runs the watcher again, so "
                                    // hi" becomes "hi" and is counted on that second pass.
                                    if (s.toString().length() > 0) {
                                        if (s.toString().charAt(0) == ' ') {
                                            Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.usertyped_space_error), null, mActivity.getResources().getString(R.string.ok));
                                            messageEdit.setText(null);
                                            messageEdit.setText(s.toString().trim());
                                        } else {
                                            // Text that begins with some other whitespace, such as
                                            // a newline, and is blank after trimming falls to the
                                            // else branch, which shows the full 140.
                                            if (s.toString().trim().length() != 0) {
                                                messageEdit.setError(null);
                                                emptyMsgText.setVisibility(View.GONE);
                                                // Utils.ignoreSpaceandUrls decides what counts. The
                                                // counter shows 140 minus that count, so a count of
                                                // 150 shows -10, turns red and blocks the send
                                                // button until the text is shortened.
                                                mTextCount = Utils.ignoreSpaceandUrls(s.toString().trim());

                                                sizeText.setText(Integer.toString(140
                                                        - mTextCount));

                                                if (mTextCount > 140) {
                                                    messageEdit.setAnimation(Utils.animateComponent(mActivity));
                                                    sendButton.setBackgroundResource(R.drawable.disabled_button);
                                                    sizeText.setTextColor(Color.RED);
                                                    sendButton.setClickable(false);
                                                } else {
                                                    sendButton.setBackgroundResource(R.drawable.selector_ask);
                                                    sizeText.setTextColor(Color.BLACK);
                                                    sendButton.setClickable(true);
                                                }
                                            } else {
                                                messageEdit.setAnimation(Utils.animateComponent(mActivity));
                                                sizeText.setText(Integer.toString(140));
                                            }
                                        }
                                    } else {
                                        sizeText.setText(Integer.toString(140));
                                    }
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start,
                                                              int count, int after) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });


                            sendButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // An empty box shows the empty-message warning instead of
                                    // sending. The request is sent only while
                                    // AllVariables.isNetworkConnected is true; otherwise the tap
                                    // does nothing and the dialog stays open.
                                    if (!TextUtils.isEmpty(messageEdit.getText().toString())) {
                                        emptyMsgText.setVisibility(View.GONE);
                                        if (AllVariables.isNetworkConnected) {
                                            HashMap<String, String> params = new HashMap<String, String>();
                                            params.put("tenantId", communityID);
                                            params.put("reqMsg", messageEdit.getText().toString());
                                            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/unblockUserCommunity.html", params, new VolleyCallback() {
                                                @Override
                                                public void onSuccessResponse(String result) {
                                                    if (result != null) {
                                                        JSONObject jObj = null;
                                                        try {
                                                            jObj = new JSONObject(result);
                                                            if (jObj.getString("status").equalsIgnoreCase("Request sent successfully")) {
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
                                            // The dialog closes as soon as the request is queued;
                                            // the reply only shows a toast.
                                            mDialog.dismiss();
                                            Utils.hideKeyBoard(mActivity);
                                        }
                                    } else {
                                        emptyMsgText.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            // The dialog window is widened to full width with wrapped height and
                            // given a transparent background.
                            WindowManager.LayoutParams mlp = mDialog.getWindow().getAttributes();
                            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            mDialog.getWindow().setAttributes(mlp);
                            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            mDialog.show();
                        }
                    }
                }
        );


    }

    /**
     * Binds the panel's set-default button to the community at position, which is an index into
     * the full parallel lists. A tap needs network, an attached activity and isClickable, and then
     * posts the new default. On success it may go straight into the new community when the home
     * screen flagged the old default as blocked. It then offers to unfollow the previous default
     * and marks position "2". The listener replaces the one set for the last community shown.
     */
    private void setAsDefaultCommunity(final String communityName, final int position, final String tenantID) {
        mLayoutSwitchCommunity.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AllVariables.isNetworkConnected && AllVariables.isClickable && mActivity != null) {
                            // Skips the request when the button already reads Your Default
                            // Community, ignoring case.
                            if (!"Your Default Community".equalsIgnoreCase(mSwitchCommunityText.getText().toString())) {
                                AllVariables.isClickable = false;
                                Utils.delayProgressDialog(null, mActivity);
                                // The panel switches to the default look before the reply arrives;
                                // showTheCommunityAsDefault also sets isClickable back to true.
                                showTheCommunityAsDefault();
                                Map<String, String> hasmMap = new HashMap<>();
                                hasmMap.put("userDefaultTenant", communityName);
                                hasmMap.put("userDefaultTenantId", tenantID);
                                AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/updateDefaultTenant.html", hasmMap, new VolleyCallback() {
                                    @Override
                                    public void onSuccessResponse(String result) {
                                        if (result != null) {
                                            try {

                                                AllVariables.mProgress.stopProgressDialogue();
                                                JSONObject jObj = new JSONObject(result);
                                                if (jObj.getString(JsonKeys.STATUS).equalsIgnoreCase("Community updated successfully")) {
                                                    // A blocked previous default sends the user straight
                                                    // into the new community; alertUserToUnfollow still
                                                    // runs afterwards.
                                                    if (MainHomeScreen.isDefaultCommunityBlocked.equalsIgnoreCase("communityBlocked")) {
                                                        MainHomeScreen.isDefaultCommunityBlocked = " ";
                                                        mOldDCommunity = tenantID;
                                                        X = true;
                                                        moveSelectDefaultCommunity(communityName, tenantID);


                                                    }
                                                    // alertUserToUnfollow finds the old default through
                                                    // its "2" entry, so it has to run before position is
                                                    // marked "2".
                                                    alertUserToUnfollow(jObj.getString("userTenantId"));
                                                    mOtherCommunityStatusList.set(position, "2");

                                                    ChangeDefaultCommunityModel.setOtherCommunitiesStatusList(mOtherCommunityStatusList);
                                                }
                                            } catch (JSONException e) {

                                            }
                                        }

                                    }
                                });

                            }
                        }

                    }
                }
        );

    }

    /**
     * Slides the community info panel up into view and removes any click listener on the panel
     * itself.
     */
    private void setCustomInfoWindowVisible() {
        mCustomCommuniyInfoWindow.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_visible_up));
        mCustomCommuniyInfoWindow.setVisibility(View.VISIBLE);
        mCustomCommuniyInfoWindow.setOnClickListener(null);

    }

    /**
     * Builds the list adapter for one country. The selected name is turned into a country id
     * through the parallel country lists; the last match wins, and no match leaves the id null and
     * the list empty. Every community whose country id equals it, ignoring case, is copied with
     * its details, and every marker whose id ends in that country id is collected. The adapter
     * pairs row k with marker k, so both filters must keep the same order and count.
     */
    private void showCommunities(ArrayList<String> communityIds, ArrayList<String> mCountriesList, ArrayList<String> mCommunitiesList, ArrayList<String> mCommunitiesTenantTypeList, ArrayList<String> mCommunitiesTenantViewList, String selectedItem, ArrayList<String> mCountryIdList) {
        if (mActivity != null) {

            ArrayList<String> mNames = new ArrayList<>();
            ArrayList<String> mTenantTypes = new ArrayList<>();
            ArrayList<String> mTenantViews = new ArrayList<>();
            ArrayList<String> mFollowStatus = new ArrayList<>();
            ArrayList<String> mThumnails = new ArrayList<>();
            ArrayList<String> mTenantIds = new ArrayList<>();
            ArrayList<String> mTenantDescriptions = new ArrayList<>();
            ArrayList<String> mTempIds = new ArrayList<>();
            ArrayList<Marker> mRemovePolygonsList = new ArrayList<>();
            String cId = null;
            for (int c = 0; c < mCountriesList.size(); c++) {
                if (selectedItem.equalsIgnoreCase(mCountriesList.get(c))) {
                    cId = mCountryIdList.get(c);

                }
            }
            for (int i = 0; i < mCommunitiesList.size(); i++) {

                if (mCommunityCountryIdList.get(i).equalsIgnoreCase(cId)) {
                    mNames.add(mCommunitiesList.get(i));
                    mTenantTypes.add(mCommunitiesTenantTypeList.get(i));
                    mTenantViews.add(mCommunitiesTenantViewList.get(i));
                    mFollowStatus.add(mOtherCommunityStatusList.get(i));
                    mThumnails.add(mCommunitiesThumbnails.get(i));
                    mTenantIds.add(communityIds.get(i));
                    mTenantDescriptions.add(mCommunityDescriptions.get(i));

                }
            }
            for (int i = 0; i < mMarkerIdsList.size(); i++) {

                // m3~12 splits into m3 and 12. The second part is compared exactly, while the
                // communities above match their country id ignoring case.
                String cId1 = mMarkerIdsList.get(i).split("~")[1];
                if (cId1.equals(cId)) {
                    mRemovePolygonsList.add(mTempMarkerList.get(i));// keep only the markers of communities in the selected country
                    mTempIds.add(mMarkerIdsList.get(i));


                }
            }

            mSwithCommunityAdapter = new ChangeDefaultCommunityAdapter(mActivity, mNames, mTenantTypes, mTenantViews, mFollowStatus, mThumnails, mTenantIds, mTenantDescriptions, mTempIds, mRemovePolygonsList, cId);
            // Closes the progress dialog that the list toggle opened, once the adapter is ready.
            AllVariables.mProgress.stopProgressDialogue();
            mCommunitiesListView.setAdapter(mSwithCommunityAdapter);
        }


    }

    /**
     * Shows one community in the info panel. The tapped marker gets the selected icon and every
     * other marker the unselected one. Unless isDontAddSessionTenant is set, the boundary is
     * drawn, the panel filled, and the action button chosen from the status code in
     * ChangeDefaultCommunityModel. itemPos indexes the full parallel lists, and marker should be
     * that community's marker.
     */
    final void showCommunityDescription(int itemPos, Marker marker) {

        if (mActivity != null) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(mMarkerbitmapSelected));
            for (int i = 0; i < mTempMarkerList.size(); i++) {
                if (!mTempMarkerList.get(i).equals(marker)) {
                    mTempMarkerList.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(mMarkerbitmapUnselected));
                }
            }
            Utils.hideKeyBoard(mActivity);
            if (!isDontAddSessionTenant) {
                // Replaces the mPolygon reference; removing the earlier highlight is left to the
                // callers that do it beforehand.
                mPolygon = mMap.addPolygon(mPolygonOptionsList.get(itemPos));

                setCustomInfoWindowVisible();
                hideSwitchtoShowAllBoundaries();
                if (isNotAnimateMarkerPoint && marker != null) {
                    isNotAnimateMarkerPoint = zoomIntoCommunity(marker.getPosition());
                }


                mTvCommunityName.setText(mCommunitiesList.get(itemPos));
                mTvCommunityDecription.setText(mCommunityDescriptions.get(itemPos));
                Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() + mCommunitiesThumbnails.get(itemPos), im_CommunityImage, true, 5, R.drawable.commimage);

                String name = mCommunitiesList.get(itemPos);
                String type = mCommunitiesTenantTypeList.get(itemPos);
                String tenantView = mCommunitiesTenantViewList.get(itemPos);
                mCommunityId = mCommunitiesIdList.get(itemPos);
                // Reads the status from ChangeDefaultCommunityModel, so
                // getPhysicalTenantsFollowStatus must already have cached the list there.
                String unFollowValue = ChangeDefaultCommunityModel.getOtherCommunitiesStatusList().get(itemPos);
                // "2" shows the default look. "5" or "6" shows a blocked label with an unblock
                // request. "0" on a private tenant with view visibility offers a follow request,
                // and with hide visibility shows a disabled label with no action. Every other
                // combination enables the set-default button.
                if ("2".equalsIgnoreCase(unFollowValue)) {
                    showTheCommunityAsDefault();

                } else { //localy blocked List

                    if ("5".equalsIgnoreCase(unFollowValue) || "6".equalsIgnoreCase(unFollowValue)) {

                        mSwitchCommunityText.setText("Blocked Community");
                        sendReqToPrivateOrBlockedCommunity(mCommunityId, "BlockedCommunity");

                    } else if (type.equalsIgnoreCase("private") && tenantView.equalsIgnoreCase("view") && unFollowValue.equalsIgnoreCase("0")) {

                        mSwitchCommunityText.setText(mActivity.getResources().getString(R.string.private_comm));
                        sendReqToPrivateOrBlockedCommunity(mCommunityId, "PrivateCommunity");

                    } else if (type.equalsIgnoreCase("private") && tenantView.equalsIgnoreCase("hide") && unFollowValue.equalsIgnoreCase("0")) {
                        // No request option is offered here, only the greyed private label.
                        mLayoutFolloworUnfollow.setVisibility(View.GONE);
                        mIm_SwitchIcon.setVisibility(View.GONE);
                        mImFollowCommunity.setVisibility(View.GONE);
                        mLayoutSwitchCommunity.setEnabled(false);
                        mLayoutSwitchCommunity.setBackgroundResource(0);
                        mSwitchCommunityText.setTextColor(Color.GRAY);
                        mSwitchCommunityText.setText(mActivity.getResources().getString(R.string.private_comm));


                    } else {


                        mLayoutSwitchCommunity.setEnabled(true);
                        mSwitchCommunityText.setText(mActivity.getResources().getString(R.string.set_default_comm));
                        mIm_SwitchIcon.setVisibility(View.GONE);
                        mSwitchCommunityText.setTextColor(Color.WHITE);
                        mLayoutSwitchCommunity.setBackgroundResource(R.drawable.selector_button);
                        mLayoutFolloworUnfollow.setVisibility(View.GONE);
                        // The button is bound again to this community each time one is shown.
                        setAsDefaultCommunity(name, itemPos, mCommunityId);//update default
                    }


                }


            }
        }


    }

    /**
     * Switching on draws every stored boundary as a new polygon and keeps it in mTempPolygonList;
     * switching off removes the polygons in that list. Removed polygons stay in the list, so a
     * later switch-off calls remove on them again.
     */
    private void showHideAllCommunityBoundaries() {
        mSwitchtoShowAllBoundaries.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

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
     * Greys the action button, gives it the default-community label and hides the follow controls;
     * the button itself is not disabled. It also sets AllVariables.isClickable back to true.
     */
    private void showTheCommunityAsDefault() {
        mLayoutFolloworUnfollow.setVisibility(View.GONE);
        mIm_SwitchIcon.setVisibility(View.GONE);
        mLayoutSwitchCommunity.setBackgroundResource(R.drawable.round_corners_black);
        mSwitchCommunityText.setTextColor(Color.GRAY);
        mSwitchCommunityText.setText(mActivity.getResources().getString(R.string.default_comm));
        AllVariables.isClickable = true;
    }

    /**
     * Moves the camera straight to the point at zoom 12 with no animation.
     * showCommunityDescription stores the false result in isNotAnimateMarkerPoint.
     */
    private boolean zoomIntoCommunity(LatLng latlng) {
        CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(latlng, 12);
        mMap.moveCamera(zoom);

        return false;

    }

    /**
     * Keeps the host as a FragmentActivity. Most callbacks check mActivity because network replies
     * can arrive after onDetach has cleared it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    /**
     * Resets the lists, inflates the map layout, asks for the map asynchronously and binds the
     * views. It then starts loading community data according to the COMMUNITY_NAME argument and
     * installs every listener. The map stays invisible and the list toggle disabled until
     * mMapCalls has run.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isAddMarkers = true;
        isFirstMarker = true;
        initializations();

        View rootView = inflater.inflate(R.layout.activity_community_map, container, false);
        mSearchTextHint = (TextView) rootView.findViewById(R.id.id_tv_SearchHint);
        mSearchLayout = (FrameLayout) rootView.findViewById(R.id.id_communitySearchLayout);
        mAutoCompleteTexview = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTextView);
        // A threshold of 1 shows suggestions after the first typed character.
        mAutoCompleteTexview.setThreshold(1);
        mMapfrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        if (mMapfrag != null) {
            // onMapReady sets mMap later. mMapCalls needs it, so both the map callback and the
            // data reply must have arrived before markers can be drawn.
            mMapfrag.getMapAsync(this);
        }
        mMapParentView = (LinearLayout) rootView.findViewById(R.id.id_mapParentLayout);
        mCommunitymap = (LinearLayout) rootView.findViewById(R.id.mCommunitymap);
        mMapParentView.setVisibility(View.INVISIBLE);
        TextView mRemovepolygon = (TextView) rootView.findViewById(R.id.id_tv_RemovePolygon);
        TextView mCancelTxt = (TextView) rootView.findViewById(R.id.tv_id_CancelTxt);
        TextView mChooseCommunity = (TextView) rootView.findViewById(R.id.tv_ChooseCommunityHeading);

        if (mActivity != null) {
            mChooseCommunity.setText(mActivity.getString(R.string.ChooseuUrDefaultCommunity));
        }


        mRequestCommunityTitle = (LinearLayout) rootView.findViewById(R.id.id_layout_requestcommunityTittle);
        mBacktoPreviouspage = (LinearLayout) rootView.findViewById(R.id.id_BacktoSignUp);
        im_DrawerShowallCommunityBoundaries = (ImageView) rootView.findViewById(R.id.id_im_showalltenantboundariesdrawer);
        mshowAllBoundariesLayout = (LinearLayout) rootView.findViewById(R.id.id_LayoutShowallCommunityBoundaries);
        im_DrawerMaptype = (ImageView) rootView.findViewById(R.id.id_im_mapTypeDrawer);
        mMapTypesLayout = (LinearLayout) rootView.findViewById(R.id.id_layout_MapTypes); // MapTypes Layout
        mMapTypesLayout.setVisibility(View.GONE);
        mTvHybrid = (TextView) rootView.findViewById(R.id.id_tv_hybrid);
        mTvNormal = (TextView) rootView.findViewById(R.id.id_tv_Standard);
        mSendRequest = (TextView) rootView.findViewById(R.id.id_tv_followorunfollowtext);

        mTvSatellite = (TextView) rootView.findViewById(R.id.id_tv_Satellite);
        TextView mSubmitTxt = (TextView) rootView.findViewById(R.id.id_tv_SubmitPolygon);
        mCustomCommuniyInfoWindow = (LinearLayout) rootView.findViewById(R.id.id_layout_communityInfoWindow);
        im_CommunityImage = (ImageView) rootView.findViewById(R.id.id_tv_customInfoCommunityImage);
        mTvCommunityName = (TextView) rootView.findViewById(R.id.id_tv_customInfoCommunityName);
        mTvCommunityDecription = (TextView) rootView.findViewById(R.id.id_tv_customInfoCommunityDescription);
        mLayoutSwitchCommunity = (LinearLayout) rootView.findViewById(R.id.id_layout_switchCommunity);
        mSwitchCommunityText = (TextView) rootView.findViewById(R.id.id_tv_switchCommunity);
        TextView appTitle = (TextView) rootView.findViewById(R.id.iDtv_AppTitle);
        // mActivity is used here without a null check, so onAttach must already have run with a
        // FragmentActivity.
        appTitle.setText(mActivity.getResources().getString(R.string.changedefault));
        mLayoutFolloworUnfollow = (LinearLayout) rootView.findViewById(R.id.id_layout_followorunfollowcommunity);
        mLayoutChangetoListview = (LinearLayout) rootView.findViewById(R.id.id_changetoListview);
        mSpinnerCountries = (Spinner) rootView.findViewById(R.id.id_spinner_Countries);
        mCommunitiesListView = (ListView) rootView.findViewById(R.id.id_lv_Communities);
        mIm_SwitchIcon = (ImageView) rootView.findViewById(R.id.im_changecommunityIcon);
        mImFollowCommunity = (ImageView) rootView.findViewById(R.id.im_FollowcommunityIcon);
        mSwitchtoShowAllBoundaries = (Switch) rootView.findViewById(R.id.id_switchToShowallBoundaries);
        hideSwitchtoShowAllBoundaries();

        mTvCommunityDecription.setMovementMethod(new ScrollingMovementMethod());
        mTvNormal.setTextColor(Color.BLACK);
        mTvNormal.setTypeface(null, Typeface.BOLD);
        mSession = new SessionManager(mActivity);


        if (getArguments() != null) {

            // COMMUNITY_NAME selects the loading path. defaultBlocked reloads the user settings
            // first, and REQUEST_COMMUNITY loads the before-login request map with the request
            // title. Any other value is passed straight to CommunityMap.
            String from = getArguments().getString("COMMUNITY_NAME");
            if (from.equalsIgnoreCase("defaultBlocked")) {
                // The user settings are fetched first and the followed and blocked community names
                // stored in CommunityDataModel. Only then is the map data requested, and its reply
                // runs mMapCalls.
                AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.GET, "/jsonuser/userSettings.html", null, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                        Log.i("UserSettingResponse", String.valueOf(result));
                        if (result != null) {
                            try {
                                JSONObject jobj = new JSONObject(result);
                                if (jobj.has("username")) {
                                    AllVariables.USER_EMAIL_ID = jobj.getString("username");
                                }
                                if (jobj.has("displayName")) {
                                    AllVariables.mUserDisplayname = jobj.getString("displayName");
                                }

                                if (jobj.has("communityFollowNames")) {
                                    CommunityDataModel.setCommunitiesFollowing(jobj.getJSONArray("communityFollowNames"));
                                }
                                if (jobj.has("communityBlockedNames")) {
                                    CommunityDataModel.setmCommunitiesBlocked(jobj.getJSONArray("communityBlockedNames"));
                                }
                                AllVariables.volleynetworkCall.CommunityMap(mActivity, getArguments().getString("COMMUNITY_NAME"), null, new VolleyCallback() {
                                    @Override
                                    public void onSuccessResponse(String result) {
                                        mMapCalls();
                                    }
                                });

                                // A fromDefaultBlocked value of defaultBlocked hides the back
                                // button; any other value, or none, shows it.
                                if (getArguments() != null && getArguments().containsKey("fromDefaultBlocked")) {
                                    if (getArguments().getString("fromDefaultBlocked").equalsIgnoreCase("defaultBlocked")) {
                                        mBacktoPreviouspage.setVisibility(View.GONE);
                                        // Coming from a blocked default, the cached status list is
                                        // dropped, so getPhysicalTenantsFollowStatus rebuilds it
                                        // from the server data.
                                        ChangeDefaultCommunityModel.setOtherCommunitiesStatusList(null);
                                    } else {
                                        mBacktoPreviouspage.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mBacktoPreviouspage.setVisibility(View.VISIBLE);
                                }
                                mRequestCommunityTitle.setVisibility(View.GONE);

                                mBacktoPreviouspage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popBack();
                                    }
                                });


                            } catch (Exception e) {
                                // Any failure while handling the settings reply shows the
                                // service-issue message.
                                if (mActivity != null) {
                                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                                }
                            }
                        }

                    }
                });
            } else if (getArguments() != null) {
                String requestFrom = getArguments().getString("COMMUNITY_NAME");
                if (requestFrom.equalsIgnoreCase("REQUEST_COMMUNITY")) {
                    // The request flow has no back button, shows the request title and always
                    // loads the fixed before-login map.
                    mBacktoPreviouspage.setVisibility(View.GONE);

                    mRequestCommunityTitle.setVisibility(View.VISIBLE);
                    AllVariables.volleynetworkCall.CommunityMap(mActivity, "BeforeLoginREQCommunity", null, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            mMapCalls();
                        }
                    });
                } else {
                    AllVariables.volleynetworkCall.CommunityMap(mActivity, getArguments().getString("COMMUNITY_NAME"), null, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            mMapCalls();
                        }
                    });

                    if (getArguments() != null && getArguments().containsKey("fromDefaultBlocked")) {
                        if (getArguments().getString("fromDefaultBlocked").equalsIgnoreCase("defaultBlocked")) {
                            mBacktoPreviouspage.setVisibility(View.GONE);
                        } else {
                            mBacktoPreviouspage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mBacktoPreviouspage.setVisibility(View.VISIBLE);
                    }
                    mRequestCommunityTitle.setVisibility(View.GONE);
                    mBacktoPreviouspage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popBack();
                        }
                    });
                }
            } else {
                Log.d("error", "something wrong");
            }
        }

        // The list toggle starts disabled; mMapCalls enables it once the data has been processed.
        mChangetoListView = (ImageView) rootView.findViewById(R.id.im_id_map_change2listView);
        mChangetoListView.setEnabled(false);


        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

        Location location_n = null, location_g = null;
        // Last known locations are read only when both location permissions are granted. The
        // network fix is read first, and a GPS fix, when there is one, replaces it. Without
        // permission both coordinates stay at 0.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            location_n = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location_n != null) {
                mUserlatitude = location_n.getLatitude();
                mUserlongitude = location_n.getLongitude();
            }

            location_g = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        }

        if (location_g != null) {
            mUserlatitude = location_g.getLatitude();
            mUserlongitude = location_g.getLongitude();
        }


        // popBack handles the back button on every path.
        mBacktoPreviouspage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack();
            }
        });
        mChangetoListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(mActivity);
                // Toggles between the map and the country list. Opening the list shows a progress
                // dialog that showCommunities closes once the adapter is built.
                if (isShowList) {
                    mAutoCompleteTexview.setVisibility(View.VISIBLE);
                    isShowList = false;
                    mMapParentView.setVisibility(View.VISIBLE);
                    mLayoutChangetoListview.setVisibility(View.INVISIBLE);
                    mChangetoListView.setImageResource(R.drawable.ic_drawer);
                    mSearchLayout.setVisibility(View.VISIBLE);
                } else {
                    AllVariables.mProgress.startProgressDialogue(mActivity, "", false);
                    mAutoCompleteTexview.setVisibility(View.GONE);
                    isShowList = true;
                    addCommunitiesDatatoLsit();
                    mSearchLayout.setVisibility(View.GONE);
                    mChangetoListView.setImageResource(R.drawable.ic_google_maps);
                    mMapParentView.setVisibility(View.INVISIBLE);
                    mLayoutChangetoListview.setVisibility(View.VISIBLE);
                }
            }
        });
        // When drawing is not allowed, isAddMarkers is cleared. Otherwise the camera moves to the
        // user at zoom 7.5, but only if a non-zero latitude is known and the map is already set.
        if (AllVariables.dontAllowUsertoDraw) {
            isAddMarkers = false;
        } else if (mUserlatitude != 0 & mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mUserlatitude, mUserlongitude), 7.5f));
        }

        // The chosen map-type label turns bold black and the other two grey and normal; the map
        // type changes only when the map is ready.
        mTvHybrid.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick (View v){
        mTvHybrid.setTextColor(Color.BLACK);
        mTvNormal.setTextColor(Color.GRAY);
        mTvSatellite.setTextColor(Color.GRAY);
        mTvHybrid.setTypeface (null, Typeface.BOLD); // choose the bold style
        mTvSatellite.setTypeface (null, Typeface.NORMAL);
        mTvNormal.setTypeface (null, Typeface.NORMAL);
        if(mMap!=null)mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
        });
        mTvSatellite.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick (View v){
        mTvHybrid.setTextColor(Color.GRAY);
        mTvSatellite.setTextColor(Color.BLACK);
        mTvNormal.setTextColor(Color.GRAY);
        mTvSatellite.setTypeface (null, Typeface.BOLD);
        mTvHybrid.setTypeface (null, Typeface.NORMAL);
        mTvNormal.setTypeface (null, Typeface.NORMAL);
        if(mMap!=null)mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
        });
        mCancelTxt.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick (View v){
        // Cancel leaves the screen through popBack.
        popBack();
        if(PolygonPointsData.getPolygonPoints()==null){
        PolygonPointsData.setPolygonPoints(null);
        }


        }
        });

        mTvNormal.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick (View v){
        mTvHybrid.setTextColor(Color.GRAY);
        mTvSatellite.setTextColor(Color.GRAY);
        mTvNormal.setTextColor(Color.BLACK);
        mTvNormal.setTypeface (null, Typeface.BOLD); // choose the bold style
        mTvHybrid.setTypeface (null, Typeface.NORMAL);
        mTvSatellite.setTypeface (null, Typeface.NORMAL);
        if(mMap!=null)mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        });

        mRemovepolygon.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick (View v){

        // With points still being drawn, they are discarded with their markers and lines and
        // drawing restarts. Otherwise any user-drawn polygons saved in PolygonPointsData are
        // removed from the map and forgotten, or a toast says nothing has been drawn.
        int arrayPointsSize = arrayPoints.size();
        if(arrayPointsSize!=0 ){
        AllVariables.isUserDrawing=false;


        isAddMarkers = true;
        isFirstMarker = true;
        arrayPoints.clear();

        if (mMarkerList != null) {
        for (int i = 0; i < mMarkerList.size(); i++) {
        mMarkerList.get(i).remove();
        }
        }

        if (mPolylinesList != null) {
        for (int i = 0; i < mPolylinesList.size(); i++) {
        mPolylinesList.get(i).remove();
        }
        }
        if (polygonOptions != null) {
        polygon.remove();
        }
        }else{
        if (PolygonPointsData.getPolygonListByuser() != null) {
        // Only a non-empty saved list is cleared, but isAddMarkers is reset whenever a saved list
        // exists.
        if (PolygonPointsData.getPolygonListByuser().size() != 0) {
        for(int k=0;k<PolygonPointsData.getPolygonListByuser().size();k++){
        PolygonPointsData.getPolygonListByuser().get(k).remove();
        }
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
        mSubmitTxt.setOnClickListener(new View.OnClickListener()
        {
        @Override
        public void onClick (View v){
        // Without a saved user polygon, submitting needs isAddMarkers to be false and then saves
        // arrayPoints as the polygon. With a polygon already saved it just leaves the screen.
        if(PolygonPointsData.getPolygonListByuser()==null){
        if(isAddMarkers && mActivity != null){
        Toast.makeText(mActivity, "Please map your community", Toast.LENGTH_LONG).show();
        return;
        }
        if(arrayPoints==null){
        return;
        }
        PolygonPointsData.setPolygonPoints(arrayPoints);
        }
        popBack(); }
        });

        isFirstClickOnMapDrawer = true;
        isFirstClickOnBoundariesDrawer = true;


        // Toggles the map-type drawer; opening it first closes the boundaries drawer. The first
        // opening and later openings differ only in the order of the icon and animation calls.
        im_DrawerMaptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_left));
                    im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_left));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMapTypesLayout.setVisibility(View.GONE);
                        }
                    }, 500);
                    im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_action_expand_holo));
                } else {
                    if (isFirstClickOnMapDrawer) {
                        if (mshowAllBoundariesLayout.getVisibility() == View.VISIBLE) {
                            im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_right));
                            im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_action_collapse_to_left_holo));
                            mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_right));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mshowAllBoundariesLayout.setVisibility(View.GONE);
                                    mSwitchtoShowAllBoundaries.setVisibility(View.GONE);
                                }
                            }, 500);
                        }

                        isFirstClickOnMapDrawer = false;
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_action_collapse_to_left_holo));
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_show_right));
                    } else {

                        if (mshowAllBoundariesLayout.getVisibility() == View.VISIBLE) {
                            im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_right));
                            im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_action_collapse_to_left_holo));
                            mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_right));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mshowAllBoundariesLayout.setVisibility(View.GONE);
                                    mSwitchtoShowAllBoundaries.setVisibility(View.GONE);
                                }
                            }, 500);
                        }
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_show_right));
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_action_collapse_to_left_holo));

                    }

                    mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_show_right));
                    mMapTypesLayout.setVisibility(View.VISIBLE);

                }

            }
        });

        // Toggles the show-all-boundaries drawer together with its switch, closing the map-type
        // drawer when opening. The flag is cleared before it is tested, so a tap on an open drawer
        // takes the closing branch.
        im_DrawerShowallCommunityBoundaries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstClickOnBoundariesDrawer = false; // Now it's false
                if (mshowAllBoundariesLayout.getVisibility() == View.VISIBLE) {
                    if (isFirstClickOnBoundariesDrawer) {
                        if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                            mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_left));
                            im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_left));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mMapTypesLayout.setVisibility(View.GONE);
                                }
                            }, 500);
                            im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_action_expand_holo));
                        }
                        isFirstClickOnBoundariesDrawer = false;
                        im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_action_expand_holo));
                        im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_show_left));
                        mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_show_left));
                        mshowAllBoundariesLayout.setVisibility(View.VISIBLE);
                        mSwitchtoShowAllBoundaries.setVisibility(View.VISIBLE);
                    } else {
                        im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_right));
                        im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_action_collapse_to_left_holo));
                        mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_right));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mshowAllBoundariesLayout.setVisibility(View.GONE);
                                mSwitchtoShowAllBoundaries.setVisibility(View.GONE);
                            }
                        }, 500);
                    }
                } else {

                    if (mMapTypesLayout.getVisibility() == View.VISIBLE) {
                        mMapTypesLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_left));
                        im_DrawerMaptype.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_hide_left));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMapTypesLayout.setVisibility(View.GONE);
                            }
                        }, 500);
                        im_DrawerMaptype.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_action_expand_holo));
                    }
                    mshowAllBoundariesLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_show_left));
                    im_DrawerShowallCommunityBoundaries.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_show_left));
                    mshowAllBoundariesLayout.setVisibility(View.VISIBLE);
                    mSwitchtoShowAllBoundaries.setVisibility(View.VISIBLE);
                    im_DrawerShowallCommunityBoundaries.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_action_expand_holo));
                }
            }

        });


        // Every change that leaves non-empty text starts a search through googleMapCall, using the
        // local community data and the last searched coordinates. The callback installs a new
        // suggestion adapter and keeps its list in mProcessedDatalist for the click handler.
        // Emptying the box brings the hint back.
        mAutoCompleteTexview.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int before, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                isSearchSuggestion=true;
                if(cs.toString().length()>0) {
                    // Input that contains the model's class name is not searched.
                    if(!cs.toString().contains("com.nortetix.android.models.PlacesAndCommunityModel")) {

                        mSearchTextHint.setVisibility(View.INVISIBLE);
                        System.currentTimeMillis();
                        AllVariables.volleynetworkCall.googleMapCall(mActivity, cs.toString(), mModelList, mCommunitiesList, mTempMarkerList, mCommunitiesIdList, mCommunitiesThumbnails, mSearchedLati, mSearchedLangi, mAdapter, true, true, new GoogleMapCallBack() {
                            @Override
                            public void GoogleMapData(PlacesAndCommunitySearchAdapter mAdapter, JSONObject jobj, ArrayList<PlacesAndCommunityModel> mDatalist) {
                                try {

                                    PlacesAndCommunitySearchAdapter searchAdapter = new PlacesAndCommunitySearchAdapter(mActivity, R.layout.communityandplaces_adapter, mDatalist);
                                    mAutoCompleteTexview.requestLayout();
                                    mAutoCompleteTexview.setAdapter(searchAdapter);
                                    searchAdapter.notifyDataSetChanged();

                                    mProcessedDatalist = mDatalist;
                                }catch (Exception e){
                                }

                            }

                        });

                    }

                }else{
                    mSearchTextHint.setVisibility(View.VISIBLE);
                }

            }
        });
        // A suggestion of type Community is shown directly: its name field holds a marker id such
        // as m5, which is parsed to index 5 in mTempMarkerList. Any other type is a place: the
        // view moves there, and the first community listed for it is shown if a marker has that
        // number. Otherwise index 0 is shown and the user is told to check by location.
        mAutoCompleteTexview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            // position indexes mProcessedDatalist, so it must be the list behind the adapter that
            // produced the click.
            PlacesAndCommunityModel mModel=mProcessedDatalist.get(position);
            if(mModel!=null) {
            String categoryOfClickedItem="Community".equalsIgnoreCase(mModel.getType())?"communities":"places";
            if(categoryOfClickedItem.equals("communities")){
            Utils.hideKeyBoard(mActivity);
            isUnfollowed = false;
            mAutoCompleteTexview.setText("");
            mDefaultCommunityIndex = 0;
            LatLng mSearchLatlng = null;
            double lati = Double.parseDouble(mModel.getCommunityLati());
            double langi = Double.parseDouble(mModel.getCommunityLangi());
            mSearchLatlng = new LatLng(lati, langi);
            // A search pin is added at the chosen location on every selection; earlier pins stay
            // on the map.
            mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
            .fromResource(R.drawable.ic_search_location)).position(mSearchLatlng).title(""));
            zoomIntoCommunity(mSearchLatlng);
            // The parsed number is the index used below, whether or not the loop finds a matching
            // marker.
            mDefaultCommunityIndex = Integer.parseInt(mModel.getCommunityName().replace("m", "").trim());


            for (int k = 0; k < mTempMarkerList.size(); k++) {
            if (mTempMarkerList.get(k).getId().replace("m", "").trim().equals(mModel.getCommunityName())) {
            mDefaultCommunityIndex = Integer.parseInt(mModel.getCommunityName().replace("m", "").trim());
            Log.i("mDefaultCommunityIndex", String.valueOf(mDefaultCommunityIndex));
            }
            }


            showCommunityDescription(mDefaultCommunityIndex, mTempMarkerList.get(mDefaultCommunityIndex));

            }else{

          if(mProcessedDatalist!=null){

          Log.i("Processeddatalistsize", String.valueOf(mProcessedDatalist.size()));
          Utils.hideKeyBoard(mActivity);
          try {
          isUnfollowed = false;
          mAutoCompleteTexview.setText("");

          mDefaultCommunityIndex = 0;

          String address = mModel.getCommunityName();


          LatLng mSearchLatlng = null;
          address = address.toLowerCase(Locale.ROOT);


          double lati = Double.parseDouble(mModel.getCommunityLati());
          double langi = Double.parseDouble(mModel.getCommunityLangi());
          mSearchLatlng = new LatLng(lati, langi);
          // Only place selections update the saved search coordinates used by onMapReady and the
          // next search.
          mSearchedLati = lati;
          mSearchedLangi = langi;
          mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
          .fromResource(R.drawable.ic_search_location)).position(mSearchLatlng).title(address));
          zoomIntoCommunity(mSearchLatlng);

          boolean iscommunityfound = false;
          for (int k = 0; k < mTempMarkerList.size(); k++) {
          if (mTempMarkerList.get(k).getId().replace("m", "").trim().equals(mModel.getCommunities().get(0))) {

          iscommunityfound = true;
          mDefaultCommunityIndex = Integer.parseInt(mModel.getCommunities().get(0).replace("m", "").trim());
          Log.i("mDefaultCommunityIndex", String.valueOf(mDefaultCommunityIndex));
          }
          }


          // With no match, the community at index 0 is still shown before the alert appears.
          showCommunityDescription(mDefaultCommunityIndex, mTempMarkerList.get(mDefaultCommunityIndex));
          if (!iscommunityfound) {
          Utils.hideKeyBoard(mActivity);
          Utils.alertUser(mActivity, "Please check if community already exists by giving the location.", "", "ok");
          }

          }catch (Exception e){
          e.printStackTrace();
          }

          } }


            }
        }
        });
        mAutoCompleteTexview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Records whether the last key code was anything other than 67; returning false
                // leaves the key to the view.
                isSearchKeyDeleting = keyCode != 67;
                return false;
            }
        });

        return rootView;


    }

    @Override
    public void onDestroy() {
        // Clearing the shared data makes the next opening load fresh community data.
        super.onDestroy();
        //Clear the list of communities
        CommunityDataModel.setCommuniteisData(null);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Many callbacks check mActivity, so they skip their UI work once it is null.
        mActivity = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only stores the coordinates; nothing else in this class reacts to them.
        mUserlatitude = location.getLatitude();
        mUserlongitude = location.getLongitude();
    }

    /**
     * Stores the map. If either location permission is missing it asks for both; otherwise it
     * enables the my-location layer. It then recentres on the last chosen place at mZoomLevel 12
     * when there is one; a value of exactly 0 on either axis counts as no saved place.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        if (googleMap != null) {
            mMap = googleMap;
            if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(PERMISSIONS_LOCATION, PERMISSION_REQUEST_ACCESSLOCATION);
            } else {
                mMap.setMyLocationEnabled(true);
            }
        }

        if (mSearchedLangi != 0.0 && mSearchedLati != 0.0) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mSearchedLati, mSearchedLangi), mZoomLevel));
        }

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * SuppressLint covers setMyLocationEnabled being called here without a fresh permission check.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_ACCESSLOCATION) {

            // Only the first result is checked; since the two permissions are requested together
            // in PERMISSIONS_LOCATION order, that is fine location.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                mMap.setMyLocationEnabled(true);
            } else {
                Snackbar snackbar;
                Snackbar.SnackbarLayout snackBarView = null;
                View snackView = null;


                // When neither permission should show a rationale, the system dialog may no longer
                // appear, so the snackbar offers a button to the app's settings page. Otherwise a
                // taller message without the button explains why location is needed.
                if (!shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION) && !shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    snackbar = Snackbar.make(mCommunitymap, "", Snackbar.LENGTH_LONG);
                    snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
                    snackView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.custom_snackbar, null);
                    TextView snackText = (TextView) snackView.findViewById(R.id.tv_text);
                    Button okBtn = (Button) snackView.findViewById(R.id.btn_ok);
                    snackText.setText(mActivity.getResources().getString(R.string.location_permission));
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",
                                    mActivity.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);

                        }
                    });


                } else {
                    snackbar = Snackbar.make(mCommunitymap, "", Snackbar.LENGTH_LONG);
                    snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
                    snackView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.custom_snackbar, null);
                    TextView snackText = (TextView) snackView.findViewById(R.id.tv_text);
                    Button okBtn = (Button) snackView.findViewById(R.id.btn_ok);
                    okBtn.setVisibility(View.GONE);
                    snackText.setText(mActivity.getResources().getString(R.string.enable_location_perm_currentLocation));
                    snackText.setMinHeight(250);

                }

                // The custom layout is inserted at index 0 of the snackbar's own layout, on a
                // white background.
                snackBarView.setBackgroundColor(Color.WHITE);
                snackBarView.addView(snackView, 0);
                snackbar.show();
            }

        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * List adapter for one country's communities, built by showCommunities. Each row shows a name
     * and a thumbnail: tapping the name makes it the default, the map icon jumps to that community
     * on the map, and the image opens a profile dialog. Its lists are indexed by row, while the
     * outer lists cover every community, so rows are mapped back by name or by marker id.
     */
    public class ChangeDefaultCommunityAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;
        private ArrayList<String> mCommunityNamesList;
        private ArrayList<String> mCommunityTenantTypeList;

        private ArrayList<String> mCommunityFollowStatusList;
        private ArrayList<String> mCommunityThumbnails;
        private ArrayList<String> mCommunityIds;
        private String mCountryId;
        private ArrayList<String> mCommunitydescriptions;
        private ViewHolder holder;
        ArrayList<String> mCountryMarkerIdsList;
        ArrayList<Marker> mCountryMarkerList;
        private ArrayList<String> mCommFollowStatus = new ArrayList<>();
        /**
         * Set from an unfollow reply whose communityType is private; while it is true every
         * private row is greyed out.
         */
        private boolean isPrivateCommunityUnfollow = false;


        public ChangeDefaultCommunityAdapter(Context context,
                                             ArrayList<String> mCommunityNamesList,
                                             ArrayList<String> mCommunityTenantTypeList,
                                             ArrayList<String> mCommunityTenantViewList,
                                             ArrayList<String> mUnfollowValue,
                                             ArrayList<String> mCommunityThumbnails,
                                             ArrayList<String> mCommunityIds,
                                             ArrayList<String> mCommunitydescriptions, ArrayList<String> mCountryMarkerIdsList, ArrayList<Marker> mCountryMarkerList, String mCountryId) {

            mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mCountryMarkerList = mCountryMarkerList;

            this.mCommunityNamesList = mCommunityNamesList;
            this.mCommunityTenantTypeList = mCommunityTenantTypeList;
            this.mCommunityFollowStatusList = mUnfollowValue;
            this.mCommunityThumbnails = mCommunityThumbnails;
            this.mCommunityIds = mCommunityIds;
            this.mCommunitydescriptions = mCommunitydescriptions;
            this.mCountryMarkerIdsList = mCountryMarkerIdsList;
            this.mCountryId = mCountryId;
            // Creating the adapter sets AllVariables.isClickable to true, so the rows accept taps.
            AllVariables.isClickable = true;
        }

        @Override
        public int getCount() {
            return this.mCommunityNamesList.size();

        }

        /**
         * Returns the row index itself rather than a data object.
         */
        @Override
        public Object getItem(int i) {

            return i;
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A holder is created on every call, but for a recycled row it is replaced by the one
            // stored in the row's tag.
            holder = new ViewHolder();
            View v = view;
            if (v == null) {
                v = mLayoutInflater.inflate(R.layout.changecommunityspinner, viewGroup, false);
                holder.community = (TextView) v.findViewById(R.id.label);
                holder.mCommunityImage = (ImageView) v.findViewById(R.id.idCommunityimage);
                holder.mFollowCommunity = (LinearLayout) v.findViewById(R.id.id_layout_follow_coomunity);
                holder.mFollowCommunity.setVisibility(View.GONE);

                holder.mCommunityFollowText = (TextView) v.findViewById(R.id.id_follow_community);
                holder.mgoolgeMapImage = (ImageView) v.findViewById(R.id.id_im_changeCommunityviaMap);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.community.setText(mCommunityNamesList.get(position));
            Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() + mCommunityThumbnails.get(position), holder.mCommunityImage, true, 5, R.drawable.commimage);
            // Row views carry their position as their id; the image click reads it back through
            // getId.
            holder.mCommunityFollowText.setId(position);
            String unfollowValue = mCommunityFollowStatusList.get(position);
            String tenantType = mCommunityTenantTypeList.get(position);
            // "2" marks the default row in blue and not clickable. "5", "6", or a private
            // community that is "0" or follows a private unfollow, is greyed and disabled. Every
            // other row is black and enabled.
            if (unfollowValue.equals("2")) {
                holder.community.setTextColor(Color.BLUE);
                holder.community.setClickable(false);
                holder.community.setEnabled(false);//Default community cannot clickable
            } else if (unfollowValue.equalsIgnoreCase("5") || unfollowValue.equalsIgnoreCase("6") ||
                    (tenantType.equalsIgnoreCase("private") && isPrivateCommunityUnfollow) ||
                    (tenantType.equalsIgnoreCase("private") && unfollowValue.equalsIgnoreCase("0"))) {
                holder.community.setTextColor(Color.GRAY);
                holder.community.setClickable(false);
                holder.community.setEnabled(false);

            } else {
                holder.community.setTextColor(Color.BLACK);
                holder.community.setClickable(true);
                holder.community.setEnabled(true);
            }
            holder.community.setId(position);
            holder.community.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Also guarded by the global isClickable, so rows ignore taps while a
                            // default change is pending.
                            if (AllVariables.isClickable) {
                                updateThisCommunityToDefault(position, mCommunityIds.get(position));
                            }
                        }
                    }
            );

            holder.mgoolgeMapImage.setId(position);
            holder.mgoolgeMapImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts from the number in the row's marker id minus one, so m4~12
                            // gives 3. It is then replaced by the index of the community whose
                            // name equals the row's name, ignoring case; with duplicate names the
                            // last one wins.
                            int pos = Integer.parseInt(mCountryMarkerIdsList.get(position).split("~")[0].replace("m", "")) - 1;
                            // A false isNotAnimateMarkerPoint keeps showCommunityDescription from
                            // moving the camera; the explicit move at the end centres on the row's
                            // marker at zoom 12.
                            isNotAnimateMarkerPoint = false;
                            if (mPolygon != null) {
                                mPolygon.remove();
                            }
                            for (int i = 0; i < mCommunitiesList.size(); i++) {
                                if (mCommunityNamesList.get(position).equalsIgnoreCase(mCommunitiesList.get(i))) {
                                    pos = i;//after removing the session tenant from the data
                                }
                            }
                            showCommunityDescription(pos, mCountryMarkerList.get(position));
                            // Switches back to the map view, as the map branch of the toggle does.
                            mLayoutChangetoListview.setVisibility(View.INVISIBLE);
                            isShowList = false;
                            mMapParentView.setVisibility(View.VISIBLE);
                            mLayoutChangetoListview.setVisibility(View.INVISIBLE);
                            mChangetoListView.setImageResource(R.drawable.ic_drawer);
                            mSearchLayout.setVisibility(View.VISIBLE);
                            mAutoCompleteTexview.setVisibility(View.VISIBLE);
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCountryMarkerList.get(position).getPosition(), 12.0f));


                        }
                    }
            );

            holder.mCommunityImage.setId(position);
            holder.mCommunityImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCommunityImage(v.getId());
                        }
                    }
            );
            return v;

        }

        /**
         * id is the row position, read from the tapped view's id.
         */
        private void showCommunityImage(int id) {
            if (mActivity != null) {
                ProfileDialog.showDialog(mActivity, mCommunityNamesList.get(id), mCommunitydescriptions.get(id), mCommunityThumbnails.get(id), "Community", false, null);
            }
        }

        /**
         * Applies a successful default change made from the list to the community whose name
         * matches. If the old default was blocked, it asks for confirmation and then goes into the
         * new community. Otherwise it finds the previous default by its "2" entry and, unless the
         * user moderates it, offers to unfollow it. It then marks the new one "2" in the full
         * list, clears the map selection, and moves the "2" in the row list from the old row to
         * position.
         */
        private void updateDefaultCommunity(final String result, final String communityName, final int position) {

            for (int i = 0; i < mCommunitiesList.size(); i++) {
                if (communityName.equalsIgnoreCase(mCommunitiesList.get(i))) {
                    final int index = i;
                    try {
                        mDefaultCommunityCountryId = mCountryId;
                        JSONObject jObj = new JSONObject(result);
                        // userTenantId from the reply is taken as the new default's id.
                        final String checkedCid = jObj.getString("userTenantId");
                        // The home screen flag is reset to a single space in both branches, so
                        // this check applies only once.
                        if (MainHomeScreen.isDefaultCommunityBlocked.equalsIgnoreCase("communityBlocked")) {
                            MainHomeScreen.isDefaultCommunityBlocked = " ";
                            mOldDCommunity = checkedCid;
                            X = true;

                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setCancelable(false);
                            builder.setTitle("Do you want to change your default community ?");

                            // There is only an OK button and the dialog cannot be cancelled, so
                            // going into the new community always follows.
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Utils.hideKeyBoard(mActivity);
                                    X = false;
                                    notifyDataSetChanged();
                                    moveSelectDefaultCommunity(communityName, checkedCid);

                                }
                            });
                            builder.show();
                        } else {
                            MainHomeScreen.isDefaultCommunityBlocked = " ";
                            try {
                                // Looked up before the new entry is set to "2" below, so it points
                                // at the previous default. If no entry is "2", the reads throw,
                                // the inner catch logs it, and the new default is still marked.
                                final int indexOfPreviouseDC = mOtherCommunityStatusList.indexOf("2"); // this position will give last community Id
                                mPrevDefaultCommunityId = mOldDCommunity;
                                mPrevDefaultCommunityName = mCommunitiesList.get(indexOfPreviouseDC);
                                mPrevDefaultCommunityTenantType = mCommunitiesTenantTypeList.get(indexOfPreviouseDC);
                                mPrevDefaultCommunityTenantView = mCommunitiesTenantViewList.get(indexOfPreviouseDC);
                                // need to alert the user whether he wants to unfollow previous community
                                if (mModeratedCids.contains(mOldDCommunity)) {
                                    // A moderated old default just drops to "1" with no dialog.
                                    mOldDCommunity = checkedCid;
                                    mOtherCommunityStatusList.set(indexOfPreviouseDC, "1");
                                    X = true;
                                } else {

                                    if (mActivity != null) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                        builder.setCancelable(false);
                                        builder.setTitle("Do you wish to UnFollow this Community?");
                                        builder.setMessage(mCommunitiesList.get(indexOfPreviouseDC));
                                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                if (mActivity != null) {
                                                    Utils.hideKeyBoard(mActivity);
                                                    mOtherCommunityStatusList.set(indexOfPreviouseDC, "1");
                                                    ChangeDefaultCommunityModel.setOtherCommunitiesStatusList(mOtherCommunityStatusList);
                                                    X = false;
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        });
                                        builder.setPositiveButton("UNFOLLOW", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                AllVariables.mProgress.startProgressDialogue(mActivity, "", true);
                                                if (mActivity != null) {
                                                    Map<String, String> params = new HashMap<>();
                                                    params.put("communityName", mPrevDefaultCommunityName);
                                                    params.put("communityID", mPrevDefaultCommunityId);
                                                    params.put("followStat", "0");
                                                    AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/saveFollowCommunity.html", params, new VolleyCallback() {
                                                        @Override
                                                        public void onSuccessResponse(String result) {
                                                            if (result != null) {
                                                                JSONObject jObj = null;
                                                                try {
                                                                    jObj = new JSONObject(result);
                                                                    if (jObj.getString("status").equalsIgnoreCase("UnFollow Done")) {
                                                                        isPrivateCommunityUnfollow = jObj.getString("communityType").equalsIgnoreCase("private");
                                                                        notifyDataSetChanged();
                                                                        Utils.alertUser(mActivity, "Community unfollowed successfully.", null, mActivity.getResources().getString(R.string.ok));
                                                                        mOtherCommunityStatusList.set(indexOfPreviouseDC, "0");
                                                                        ChangeDefaultCommunityModel.setOtherCommunitiesStatusList(mOtherCommunityStatusList);
                                                                        X = true;
                                                                        Utils.hideKeyBoard(mActivity);
                                                                        AllVariables.mProgress.stopProgressDialogue();

                                                                    } else {
                                                                        Toast.makeText(mActivity, "error", Toast.LENGTH_SHORT).show();
                                                                        AllVariables.mProgress.stopProgressDialogue();
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                    AllVariables.mProgress.stopProgressDialogue();

                                                                }

                                                            }
                                                        }
                                                    });

                                                }
                                            }
                                        });
                                        builder.show();
                                    }
                                    // Set right after the dialog is shown, before the user answers
                                    // it.
                                    mOldDCommunity = checkedCid;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // index is the position in the full list found by name; the shared model
                        // then receives the updated list.
                        mOtherCommunityStatusList.set(index, "2");
                        ChangeDefaultCommunityModel.setOtherCommunitiesStatusList(mOtherCommunityStatusList);
                        notifyDataSetChanged();
                        removeAllInfoThings();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The row list uses row positions: its old "2" becomes "0" when X is true and "1"
            // otherwise, and position becomes "2". X is read now, before any dialog answer, so it
            // reflects the branch taken above or earlier actions.
            int pos = mCommunityFollowStatusList.indexOf("2");
            if (pos != -1) {
                if (X) {
                    mCommunityFollowStatusList.set(pos, "0");
                } else {
                    mCommunityFollowStatusList.set(pos, "1");
                }
            }
            mCommunityFollowStatusList.set(position, "2");


        }

        /**
         * isClickable stays false until the server replies, so a second tap cannot
         * send another request in the meantime.
         */
        private void updateThisCommunityToDefault(final int position, final String communityId) {
            if (AllVariables.isNetworkConnected && mActivity != null) {

                AllVariables.isClickable = false;
                Map<String, String> hasmMap = new HashMap<>();
                // The name comes from this adapter's row list, and communityId is that row's
                // tenant id.
                hasmMap.put("userDefaultTenant", mCommunityNamesList.get(position));
                hasmMap.put("userDefaultTenantId", communityId);

                Log.i("UserDefaultDeatials", String.valueOf(mCommunityNamesList.get(position)) + communityId);

                AllVariables.mProgress.startProgressDialogue(mActivity, null, false);
                AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/updateDefaultTenant.html", hasmMap, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                        JSONObject jObj = null;
                        if (result == null) {
                            AllVariables.mProgress.stopProgressDialogue();
                            AllVariables.isClickable = true;
                            return;
                        }
                        try {
                            jObj = new JSONObject(result);
                            // Only the status Community updated successfully, ignoring case,
                            // applies the change; any other reply just closes the progress dialog
                            // and re-enables taps.
                            if (jObj.getString("status").equalsIgnoreCase("Community updated successfully")) {
                                AllVariables.mProgress.stopProgressDialogue();
                                updateDefaultCommunity(result, mCommunityNamesList.get(position), position);
                                AllVariables.isClickable = true;

                            } else {
                                AllVariables.mProgress.stopProgressDialogue();
                                AllVariables.isClickable = true;
                            }
                        } catch (JSONException e) {
                            AllVariables.mProgress.stopProgressDialogue();
                            AllVariables.isClickable = true;
                        }
                    }
                });
            }
        }


        /**
         * Keeps a row's child views in the row's tag, so recycled rows skip findViewById.
         */
        private class ViewHolder {

            private TextView community, mCommunityFollowText;
            private ImageView mCommunityImage;
            private ImageView mgoolgeMapImage;
            private LinearLayout mFollowCommunity;
        }
    }
}

/*
 * Sends the app's HTTP requests through Volley and turns each reply into a string handed to a
 * VolleyCallback, or into UI steps such as dialogs, toasts and screen changes. Most app-server
 * calls add a path to the mainurl resource and send the session cookie from SessionManager as a
 * Cookie header; createCookie is the call that fetches and stores that cookie. getVolleyResponse
 * is the shared entry point: the LinkedIn and Facebook flows chain a login call, then land.html,
 * then open MainActivity or CommunityMapActivity. Instance fields such as mTo, mLandJson and
 * session carry state from a call into its nested callbacks on the same instance. Every request
 * built here uses a 60-second timeout with one retry and goes to the VolleySingleton queue.
 */
package com.nortetix.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nortetix.android.activities.adapter.PlacesAndCommunitySearchAdapter;
import com.nortetix.android.models.CommunityCountryListModel;
import com.nortetix.android.models.CommunityDataModel;
import com.nortetix.android.models.PlacesAndCommunityModel;
import com.nortetix.android.skopicapp.ChangeDefaultCommunityViaMap;
import com.nortetix.android.skopicapp.CommunityMapActivity;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.MainHomeScreen;
import com.nortetix.android.skopicapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*Created as a common payload for Volley*/

public class VolleyNetworkCalls {
    /**
     * Reassigned from the passed Context by most request methods; each request's getHeaders reads
     * this field only when Volley builds the headers, so the cookie comes from whichever
     * SessionManager was assigned last.
     */
    private SessionManager session;
    /**
     * Last JSON body parsed by CommunityMap or deletePost; deletePost hands its current value,
     * possibly null, to Utils.delayProgressDialog before sending its own request.
     */
    private JSONObject mJson;
    /**
     * Holds the "status" value that deletePost passes to its callback.
     */
    private String result;
    /**
     * Routing key set by the LinkedIn and Facebook flows ("SignIn", "SigInNoCommunity",
     * "SigInInActive", and others) and read later by nested callbacks and
     * routeLinkedInWithoutLanding to decide which screen or popup comes next.
     */
    private String mTo;
    /**
     * Status text of a LinkedIn login reply; it is assigned only when the reply contains
     * "userTenant".
     */
    private String mResponse;
    /**
     * Device facts for the LinkedIn trackUser call; a new one is built for every login reply.
     */
    private DeviceDetail mDeviceDetails;
    /**
     * True when a Facebook sign-up reply has fbEmail equal to "Y"; mIsEmailAvailable reads it to
     * skip the email prompt.
     */
    private boolean isUserHasMail;
    /**
     * Stores the landing-page flag; linkedInLogin and addFBUser create it, and
     * navigateToCommunitiesWithMapPage needs it to be set before it runs.
     */
    private TempSessionForLanding mTempsession;
    /**
     * Parsed reply of /jsonuser/land.html. In addFBUser it is reset to null at the start of each
     * reply and drives the routing block there.
     */
    private JSONObject mLandJson;

    /**
     * Sends a form request to mainurl plus URL and passes the reply to callback as a raw string.
     * When AllVariables.isNetworkConnected is false nothing is queued and callback never fires. A
     * JSON reply with a "string" key shows a blocked-community dialog and does not call back. An
     * error whose text is exactly the ServerError class name reaches callback as that literal
     * string, so callers must check for it.
     */
    public void getVolleyResponse(final Context context, int method, String URL, final Map<String, String> params, final VolleyCallback callback) {
        if (AllVariables.isNetworkConnected) {
            // Assigned before the request is built because getHeaders reads the cookie from this
            // field when Volley sends the request.
            session = new SessionManager(context);
            // URL is a path such as "/jsonuser/land.html" that is joined to the mainurl string
            // resource.
            StringRequest stringRequest = new StringRequest(method, context.getResources().getString(R.string.mainurl) + URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONObject jsonfromResponse;
                    try {
                        // A body that is not a JSON object (a plain answer such as "1") is handed
                        // on as it is.
                        jsonfromResponse = new JSONObject(response);
                    } catch (JSONException e) {
                        callback.onSuccessResponse(response);
                        return;
                    }
                    // A null body shows the service-issue message and does not call back.
                    if (response != null) {
                        // A "string" key signals that the default or current community was blocked
                        if (jsonfromResponse.has("string")) {
                            try {
                                String value = jsonfromResponse.getString("string");
                                // A "string" value other than defaultBlocked or currentBlocked
                                // matches neither branch, so no dialog is shown and callback is
                                // not called.
                                if (value.equalsIgnoreCase("defaultBlocked")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    // Not cancelable, so the user has to press one of the two
                                    // buttons.
                                    builder.setCancelable(false);
                                    builder.setTitle(context.getResources().getString(R.string.default_community_blocked));
                                    builder.setMessage("Access to this community has been revoked by the community moderator, choose another community to continue.");
                                    builder.setPositiveButton("Set Default", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Both buttons cast context to MainActivity. A request
                                            // started from any other Context would throw
                                            // ClassCastException once the dialog is answered.
                                            FragmentManager fm = ((MainActivity) context).getSupportFragmentManager();
                                            FragmentTransaction ft = fm.beginTransaction();
                                            Fragment changeDefaultCommunityFragment = new ChangeDefaultCommunityViaMap();
                                            Bundle bundle = new Bundle();
                                            // These arguments tell ChangeDefaultCommunityViaMap
                                            // that it was opened from the blocked-default case.
                                            bundle.putString("COMMUNITY_NAME", "defaultBlocked");
                                            bundle.putString("fromDefaultBlocked", "defaultBlocked");
                                            changeDefaultCommunityFragment.setArguments(bundle);
                                            // Passing null with POP_BACK_STACK_INCLUSIVE clears
                                            // the whole back stack before tabcontent is replaced,
                                            // so Back does not return to screens of the blocked
                                            // community.
                                            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            ft.replace(android.R.id.tabcontent, changeDefaultCommunityFragment, "ChangeDCommunity").commit();
                                        }
                                    });

                                    builder.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            FragmentManager fm = ((MainActivity) context).getSupportFragmentManager();
                                            FragmentTransaction ft = fm.beginTransaction();
                                            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            // Skip clears the stack the same way and shows
                                            // MainHomeScreen in the tab content.
                                            ft.replace(android.R.id.tabcontent, new MainHomeScreen()).commit();
                                        }
                                    });
                                    builder.show();
                                } else if (value.equalsIgnoreCase("currentBlocked")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setCancelable(false);
                                    builder.setTitle("Your Current Community Blocked");
                                    builder.setMessage("Access to this community has been revoked by the community moderator, choose another community to continue.");
                                    builder.setPositiveButton("Switch", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // setSelectedItemId acts like a tap on the
                                            // switch_community item, so the bottom navigation's
                                            // own selection handling opens the switch screen.
                                            BottomNavigationView bottomNavigationView = (BottomNavigationView) ((MainActivity) context).findViewById(R.id.navigation_view);
                                            bottomNavigationView.setSelectedItemId(R.id.switch_community);

                                        }
                                    });

                                    builder.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            FragmentManager fm = ((MainActivity) context).getSupportFragmentManager();
                                            FragmentTransaction ft = fm.beginTransaction();
                                            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            ft.replace(android.R.id.tabcontent, new MainHomeScreen()).commit();
                                        }
                                    });
                                    builder.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                        } else {

                            // The callback gets the original string, not the parsed object, so
                            // callers parse it again.
                            callback.onSuccessResponse(response);
                        }
                    } else {
                        Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Resets the global loading flag and stops the shared progress dialog before
                    // anything else, so a spinner started by the caller does not stay on screen
                    // after a failure.
                    AllVariables.isDataLoaded = true;
                    AllVariables.mProgress.stopProgressDialogue();
                    Log.i("volley_error", "string" + error.toString());
                    error.printStackTrace();
                    // Throwable.toString returns only the class name when the message is null, so
                    // this matches a ServerError without a message. A ServerError that has a
                    // message appends ": message" and takes the else branch.
                    if (error.toString().equalsIgnoreCase("com.android.volley.ServerError")) {
                        callback.onSuccessResponse("com.android.volley.ServerError");
                    } else {
                        Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));
                        Log.i("volley_error", "string" + URL);
                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // For POST these pairs are form-encoded into the body. A null map falls back
                    // to Volley's default, which adds no parameters; GET calls such as
                    // addFacebook.html pass null.
                    if (params != null) {
                        return params;
                    }
                    return super.getParams();
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    // Declares the same form encoding that Volley uses for getParams.
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("Cookie", session.getSelectedCookie());
                    return headers;
                }

            };
            // Caching is off, so every call reaches the server instead of being answered from
            // Volley's cache.
            stringRequest.setShouldCache(false);
            // With a 60000 ms timeout, one retry and multiplier 1.0, the retry's timeout grows to
            // 60000 + 60000 × 1.0 = 120000 ms, so a request can wait about 180 s before the error
            // listener runs.
            stringRequest.setRetryPolicy(new
                    DefaultRetryPolicy(60 * 1000, 1, 1.0f));

            VolleySingleton.getInstance().addToRequestQueue(stringRequest);

        }
    }

    /**
     * Works like getVolleyResponse, except that every non-null body goes straight to callback
     * without any JSON or blocked-community checks, and a null body or a non-ServerError failure
     * also calls createCookie to request a new session cookie.
     */
    public void getVolleyResponseForGoogleSignInSignUp(final Context context, int method, String URL, final Map<String, String> params, final VolleyCallback callback) {
        if (AllVariables.isNetworkConnected) {
            session = new SessionManager(context);
            StringRequest stringRequest = new StringRequest(method, context.getResources().getString(R.string.mainurl) + URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        callback.onSuccessResponse(response);
                    } else {
                        Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));
                        // The result of the cookie request is ignored; only the cookie stored by
                        // createCookie changes.
                        AllVariables.volleynetworkCall.createCookie(context, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AllVariables.isDataLoaded = true;
                    AllVariables.mProgress.stopProgressDialogue();
                    Log.i("volley_error", "string" + error.toString());
                    error.printStackTrace();
                    // Same ServerError rule as in getVolleyResponse: the literal class name
                    // reaches callback as if it were a reply.
                    if (error.toString().equalsIgnoreCase("com.android.volley.ServerError")) {
                        callback.onSuccessResponse("com.android.volley.ServerError");
                    } else {
                        Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));
                        Log.i("volley_error", "string" + URL);

                        // Requests a fresh session cookie after the error message is shown; its
                        // empty callback means only the stored cookie is affected.
                        AllVariables.volleynetworkCall.createCookie(context, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {
                            }
                        });

                    }

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    if (params != null) {
                        return params;
                    }
                    return super.getParams();
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("Cookie", session.getSelectedCookie());
                    return headers;
                }

            };
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new
                    DefaultRetryPolicy(60 * 1000, 1, 1.0f));
            VolleySingleton.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Queries Google Places Autocomplete when isPlaces is true, and Geocoding otherwise. Only the
     * Places branch fills placesAndCommunityModels: it clears the list, adds up to six matching
     * community names first, then every prediction, or a single "OverLimit" entry when the quota
     * status is returned. The callback receives the caller's adapter, the parsed reply and the
     * list. A Geocoding reply is only parsed and passed through.
     */
    public void googleMapCall(final Context context, String searchstring, final ArrayList<PlacesAndCommunityModel> placesAndCommunityModels,
                              final ArrayList<String> communityNames,
                              final ArrayList<Marker> markers, final ArrayList<String> communityIds,
                              final ArrayList<String> communityThumbnails, double latitude, double longitude,
                              final PlacesAndCommunitySearchAdapter placesAndCommunitySearchAdapter, boolean isPlaces
            , final boolean isSearchBleed, final GoogleMapCallBack callBack) {
        // The search text is encoded for use in the query string. Matching below uses the raw
        // text.
        String query = Utils.encode(searchstring);
        // Assigned so getHeaders can add the session cookie, even though this request goes to a
        // Google endpoint.
        session = new SessionManager(context);
        // Both endpoints read the API key from the google_map_apiKey string resource.
        final String places_url = isPlaces ? "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + query + "&key=" + context.getResources().getString(R.string.google_map_apiKey) :
                "https://maps.googleapis.com/maps/api/geocode/json?address="
                        + query
                        + "&sensor=true" + "&key="
                        + context.getResources().getString(R.string.google_map_apiKey);
        // finalQuery is the raw search text, so community names are matched against the input as
        // typed.
        final String finalQuery = searchstring;
        StringRequest request = new StringRequest(Request.Method.GET, places_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("mapcall", "onResponse: " + response);
                JSONObject jsonObject = null;
                JSONArray array = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (isPlaces) {
                        array = new JSONObject(jsonObject.toString()).getJSONArray("predictions");
                        // Cleared in place, because the adapter and the callback work on the
                        // caller's list instance.
                        placesAndCommunityModels.clear();
                        // markers and communityThumbnails, and communityIds when it is not null,
                        // are read at the same index as communityNames, so each must be at least
                        // as long as communityNames.
                        if (isSearchBleed && communityNames != null) {
                            for (int i = 0; i < communityNames.size(); i++) {
                                PlacesAndCommunityModel placesAndCommunityModel = new PlacesAndCommunityModel();
                                // Case-insensitive substring match, capped by list size. With
                                // query "park" and ten matching names, the first six in list order
                                // are added; the cap counts the whole list, which is empty after
                                // the clear.
                                if (communityNames.get(i).toLowerCase().contains(finalQuery.toLowerCase()) && placesAndCommunityModels.size() < 6) {
                                    placesAndCommunityModel.setType("Community");
                                    placesAndCommunityModel.setMarkerPoints(markers.get(i));
                                    placesAndCommunityModel.setPlaceName(communityNames.get(i));
                                    // A null communityIds list is allowed and gives each community
                                    // entry an empty id.
                                    if (communityIds != null) {
                                        placesAndCommunityModel.setCommunityId(communityIds.get(i));
                                    } else {
                                        placesAndCommunityModel.setCommunityId("");
                                    }
                                    placesAndCommunityModel.setCommunityThumbnail(communityThumbnails.get(i));
                                    placesAndCommunityModels.add(placesAndCommunityModel);
                                }
                            }
                        }
                        // Under OVER_QUERY_LIMIT the predictions are skipped and one Place entry
                        // named "OverLimit" with an empty reference is added instead.
                        if (!jsonObject.getString(JsonKeys.STATUS).equalsIgnoreCase("OVER_QUERY_LIMIT")) {
                            for (int i = 0; i < array.length(); i++) {
                                PlacesAndCommunityModel placesAndCommunityModel = new PlacesAndCommunityModel();
                                placesAndCommunityModel.setType("Place");
                                placesAndCommunityModel.setMarkerPoints(null);
                                // Each prediction supplies "description" as the name and
                                // "reference" for later lookups. Place entries have no marker and
                                // no thumbnail.
                                placesAndCommunityModel.setPlaceName(array.getJSONObject(i).getString("description"));
                                placesAndCommunityModel.setCommunityId("");
                                placesAndCommunityModel.setReference(array.getJSONObject(i).getString("reference"));
                                placesAndCommunityModel.setCommunityThumbnail("");
                                placesAndCommunityModels.add(placesAndCommunityModel);
                            }
                        } else {
                            PlacesAndCommunityModel placesAndCommunityModel = new PlacesAndCommunityModel();
                            placesAndCommunityModel.setType("Place");
                            placesAndCommunityModel.setMarkerPoints(null);
                            placesAndCommunityModel.setPlaceName("OverLimit");
                            placesAndCommunityModel.setCommunityId("");
                            placesAndCommunityModel.setReference("");
                            placesAndCommunityModel.setCommunityThumbnail("");
                            placesAndCommunityModels.add(placesAndCommunityModel);
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or that lacks "predictions" or the status
                    // key, ends the parsing. The callback then gets a null object and any entries
                    // added before the failure.
                    jsonObject = null;
                } catch (IndexOutOfBoundsException e) {
                    // Reached when a parallel community list is shorter than communityNames.
                    // Community entries already added stay, and the place entries are then added
                    // from the predictions parsed before the failure.
                    if (jsonObject != null) {
                        try {
                            if (!jsonObject.getString(JsonKeys.STATUS).equalsIgnoreCase("OVER_QUERY_LIMIT")) {
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        PlacesAndCommunityModel placesAndCommunityModel = new PlacesAndCommunityModel();
                                        placesAndCommunityModel.setType("Place");
                                        placesAndCommunityModel.setMarkerPoints(null);
                                        placesAndCommunityModel.setPlaceName(array.getJSONObject(i).getString("description"));
                                        placesAndCommunityModel.setCommunityId("");
                                        placesAndCommunityModel.setReference(array.getJSONObject(i).getString("reference"));
                                        placesAndCommunityModel.setCommunityThumbnail("");
                                        placesAndCommunityModels.add(placesAndCommunityModel);
                                    }
                                }
                            } else {
                                PlacesAndCommunityModel placesAndCommunityModel = new PlacesAndCommunityModel();
                                placesAndCommunityModel.setType("Place");
                                placesAndCommunityModel.setMarkerPoints(null);
                                placesAndCommunityModel.setPlaceName("OverLimit");
                                placesAndCommunityModel.setCommunityId("");
                                placesAndCommunityModel.setReference("");
                                placesAndCommunityModel.setCommunityThumbnail("");
                                placesAndCommunityModels.add(placesAndCommunityModel);
                            }
                        } catch (JSONException e1) {
                        }
                    }
                }

                if (placesAndCommunityModels != null) {
                    // Runs after every parsed reply, including the exception paths, and always
                    // passes the adapter it was given unchanged.
                    callBack.GoogleMapData(placesAndCommunitySearchAdapter, jsonObject, placesAndCommunityModels);
                } else {
                    callBack.GoogleMapData(placesAndCommunitySearchAdapter, jsonObject, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the callback is not called, so the caller's
                // list keeps its previous contents.
                Log.i("volley_error", "onErrorResponse: " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", session.getSelectedCookie());
                return headers;
            }
        };
        request.setRetryPolicy(new
                DefaultRetryPolicy(60 * 1000, 1, 1.0f));
        VolleySingleton.getInstance().addToRequestQueue(request);

    }

    /**
     * Loads the community map data for a tenant name or a mapStatus and stores it in the static
     * CommunityDataModel; callback only receives "Finished". NoTenant chooses the query: "" gives
     * UserNear, BeforeLogin or BeforeLoginREQCommunity gives IndexNear, defaultBlocked gives the
     * defaultBlocked status, and any other value is sent as tenantName with T as tenantId.
     * NoTenant must be non-null, because the later checks call equalsIgnoreCase on it.
     */
    public void CommunityMap(final Context context, String NoTenant, final String T, final VolleyCallback callback) {
        session = new SessionManager(context);
        // The spinner is started only for these three cases, but the response and error handlers
        // stop the shared dialog on every reply.
        if ("BeforeLogin".equalsIgnoreCase(NoTenant) || "BeforeLoginREQCommunity".equalsIgnoreCase(NoTenant)
                || "defaultBlocked".equalsIgnoreCase(NoTenant)) {
            AllVariables.mProgress.startProgressDialogue(context, null, false);
        }
        String URL = "";

        if (NoTenant.equalsIgnoreCase("")) {
            // tenantName is sent as two literal single quotes together with the UserNear status.
            URL = "/jsonuser/tenantMap.html?" + "tenantName=''&mapStatus=UserNear";
        } else {
            if (NoTenant.equalsIgnoreCase("BeforeLogin") || NoTenant.equalsIgnoreCase("BeforeLoginREQCommunity")) {
                URL = "/jsonuser/tenantMap.html?" + "tenantName=''&mapStatus=" + "IndexNear";
            } else {
                if (NoTenant.equalsIgnoreCase("defaultBlocked")) {
                    URL = "/jsonuser/tenantMap.html?" + "tenantName=''&mapStatus=" + "defaultBlocked";
                } else {
                    if (T != null) {
                        // For a name such as "Lake Town" and T "42" the query becomes
                        // tenantName=<encoded name>&tenantId=42; a null T leaves tenantId empty.
                        URL = "/jsonuser/tenantMap.html?" + "tenantName=" + Utils.encode(NoTenant) + "&tenantId=" + T;
                    } else {
                        URL = "/jsonuser/tenantMap.html?" + "tenantName=" + Utils.encode(NoTenant) + "&tenantId=";

                    }
                }
            }
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, context.getResources().getString(R.string.mainurl) + URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AllVariables.mProgress.stopProgressDialogue();

                        try {
                            mJson = new JSONObject(response);
                            if (mJson != null) {
                                // The data is kept in CommunityDataModel, so callers read it from
                                // there after the "Finished" signal.
                                CommunityDataModel.setCommuniteisData(mJson);
                                callback.onSuccessResponse("Finished");


                            } else {
                                Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON only logs; the spinner has already stopped,
                            // but callback never fires.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("volley_error", "onErrorResponse: " + error);
                AllVariables.mProgress.stopProgressDialogue();
                // Failures show the service-issue message, and callback is not called.
                Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));


            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Cookie", session.getSelectedCookie());
                return headers;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(60 * 1000, 1, 1.0f));
        VolleySingleton.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Posts params and the file parts in users as a multipart request to URL. URL is used as
     * given, not joined to mainurl, and no network check is made. The body of a successful reply
     * is decoded into a string for callback; failures follow the same ServerError and
     * service-issue rules as getVolleyResponse.
     */
    public void multipartForUploadingImages(final Context context, String URL, final Map<String, String> params, final Map<String, VolleyMultipartRequest.DataPart> users, final VolleyCallback callback) {

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, URL, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // new String(byte[]) decodes with the platform default charset.
                String resultResponse = new String(response.data);
                callback.onSuccessResponse(resultResponse);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // errorMessage is only written to the log; it never reaches the user or the
                // callback.
                String errorMessage = "Unknown error";
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessage = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessage = "Failed to connect server";
                    }
                } else {
                    // The error body must be JSON with both "status" and "message". Otherwise the
                    // JSONException leaves errorMessage at "Unknown error", even for a 404.
                    String result = new String(error.networkResponse.data);
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String message = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (error.networkResponse.statusCode == 404) {
                            errorMessage = "Resource not found";
                        } else if (error.networkResponse.statusCode == 401) {
                            // A 401 whose message is "Token expired" logs "Token expired Please
                            // login again". Status codes not listed here keep "Unknown error".
                            errorMessage = message + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            errorMessage = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Log.i("Error", errorMessage);
                AllVariables.isDataLoaded = true;
                AllVariables.mProgress.stopProgressDialogue();
                Log.i("volley_error", "string" + error.toString());
                error.printStackTrace();
                // Same literal ServerError signal as in getVolleyResponse; every other failure
                // shows the service-issue message.
                if (error.toString().equalsIgnoreCase("com.android.volley.ServerError")) {
                    callback.onSuccessResponse("com.android.volley.ServerError");
                } else {
                    Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));


                }
                error.printStackTrace();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (params != null) {
                    return params;
                }
                return super.getParams();
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                // Maps each file field name to its DataPart; a null map falls back to the
                // superclass's getByteData.
                if (users != null) {
                    return users;
                }
                return super.getByteData();
            }
        };

        multipartRequest.setShouldCache(false);
        multipartRequest.setRetryPolicy(new
                DefaultRetryPolicy(60 * 1000, 1, 1.0f));
        VolleySingleton.getInstance().addToRequestQueue(multipartRequest);
    }

    /**
     * Deletes a message by id with a form POST and passes the reply's "status" value to callback.
     * A reply without "status", or one that is not JSON, only logs, and callback is not called;
     * failures show the service-issue message.
     */
    public void deletePost(final Context context, final String messageId, final VolleyCallback callback) {
        // Receives the mJson left by an earlier call from this instance, which may be null.
        Utils.delayProgressDialog(mJson, context);
        session = new SessionManager(context);
        StringRequest r = new StringRequest(
                Request.Method.POST,
                context.getResources().getString(R.string.mainurl) + "/jsonmessage/deleteMessageByUser.html",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The loading flag and the spinner are cleared before parsing, so they are
                        // reset even when parsing fails.
                        AllVariables.isDataLoaded = true;
                        AllVariables.mProgress.stopProgressDialogue();
                        try {
                            mJson = new JSONObject(response);

                            if (mJson != null) {
                                result = mJson.getString("status");
                                callback.onSuccessResponse(result);
                            } else {
                                Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("volley_error", "onErrorResponse: " + error);
                        AllVariables.isDataLoaded = true;
                        AllVariables.mProgress.stopProgressDialogue();
                        Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The id is sent as the form field "messageID".
                params.put("messageID", messageId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Cookie", session.getSelectedCookie());
                return headers;
            }
        };

        r.setShouldCache(false);
        r.setRetryPolicy(new
                DefaultRetryPolicy(60 * 1000, 1, 1.0f));
        VolleySingleton.getInstance().addToRequestQueue(r);
    }

    /**
     * Uploads raw image bytes to the image server. A non-null progressBar selects profile mode,
     * which sends TIDorUID as "name"; a null one selects tenant mode, which sends it as
     * "tenantId". UID becomes the file name with ".png" appended. A body containing "Success"
     * gives callback "Success", any other non-null body gives callback null and a toast, and a
     * failed request only shows a toast.
     */
    public void upLoadImageToServer(final Context context, final byte[] image, final ProgressBar progressBar, final String TIDorUID, String UID, final VolleyCallback callback) {
        session = new SessionManager(context);

        // The upload base stored by createCookie from the imageUploadURL field.
        String uservalue = session.getImageuploadURL();
        // An empty stored upload base, as before createCookie has stored one, falls back to the
        // main URL plus "/skopicimage".
        if ("".equalsIgnoreCase(uservalue)) {
            uservalue = context.getResources().getString(R.string.mainurl) + "/skopicimage";
        }
        String URL = "";
        String image__ = "";
        if (progressBar != null) {
            // For UID "u7" and TIDorUID "55" in profile mode the query starts
            // filename=u7.png&name=55.
            URL = uservalue + "/jsonupload/uploadAppImage.html?filename=" + UID + ".png" + "&name=" + TIDorUID + "&nortetixURL=http://alpha.app.example";
            image__ = "image";

        } else {
            URL = uservalue + "/jsonupload/uploadAppImage.html?filename=" + UID + ".png" + "&tenantId=" + TIDorUID + "&nortetixURL=http://alpha.app.example";
            image__ = "image2";
        }
        // The log tag is "image" in profile mode and "image2" in tenant mode.
        Log.i(image__, URL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // A substring check, so any body that contains "Success" counts as
                            // success.
                            if (response.contains("Success")) {

                                if (progressBar == null) {

                                } else {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    // Only profile mode clears the stored profile picture and sets
                                    // AllVariables.mUserImage to a non-default marker.
                                    session.setUserProfilePic(null);
                                    AllVariables.mUserImage = "Not Default Image";
                                }
                                callback.onSuccessResponse("Success");


                            } else {
                                if (progressBar == null) {

                                } else {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                                // A null result tells the caller the upload failed.
                                callback.onSuccessResponse(null);

                                Toast.makeText(context, "Image Uploading failed try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only hides the bar and shows a toast; callback is never called.
                Log.i("volly_error", "" + error);
                if (progressBar == null) {

                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                Toast.makeText(context, "Image Uploading failed try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }

            @Override
            public byte[] getBody() {
                // Returning the bytes here replaces Volley's default form encoding of getParams,
                // so the image is the whole body.
                return image;
            }

            //Creating a Request Headers map
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                params.put("Cookie", session.getSelectedCookie());
                params.put("Accept-Charset", "UTF-8");
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(60 * 1000, 1, 1.0f));

        VolleySingleton.getInstance().addToRequestQueue(stringRequest);

    }

    //Used to create cookie within the app
    public void createCookie(final Context context, final VolleyCallback callback) {
        // Fetches /jsonindex/main.html to start a server session. parseNetworkResponse stores the
        // session cookie before the response is delivered; onResponse then calls back "Success"
        // and stores the country list and the image URLs. A body that is not JSON returns without
        // calling back. A null body or context calls back with null, and a failed request shows
        // the service-issue message.
        session = new SessionManager(context);
        String uservalue = context.getResources().getString(R.string.mainurl) + "/jsonindex/main.html";


        StringRequest stringRequest = new StringRequest(Request.Method.GET, uservalue, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && context != null) {
                    JSONObject root = null;
                    try {
                        root = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;

                    }
                    try {
                        JSONObject countryTenantList;
                        // The callback runs before the country list and the image URLs below are
                        // stored, so code inside it still sees the previous values.
                        callback.onSuccessResponse("Success");
                        countryTenantList = root.getJSONObject("countryTenantList");

                        // The keys of countryTenantList are the country names. They go both to
                        // CommunityCountryListModel and, as a list, to the session.
                        CommunityCountryListModel.setAvailableCountries(countryTenantList.names());
                        ArrayList<String> countryLists = new ArrayList<>();
                        for (int countIndex = 0; countIndex < countryTenantList.names().length(); countIndex++) {
                            countryLists.add(countryTenantList.names().get(countIndex).toString());
                        }
                        session.setCountriesList(countryLists);


                        // imageUploadURL becomes the base used by upLoadImageToServer. A missing
                        // key stops the remaining steps, but earlier stores are kept.
                        String imageuploadURL = root.get("imageUploadURL").toString();
                        session.setImageuploadURL(imageuploadURL);

                        String nortetixURL = root.get("nortetixImageURL").toString();
                        session.setImageServerURL(nortetixURL);
                    } catch (JSONException e) {
                    }


                } else {
                    callback.onSuccessResponse(null);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("volley_error", "onErrorResponse: " + error);
                Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));

            }
        }

        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on a Volley worker thread before onResponse, so the cookie is saved by the
                // time the callback runs.
                Map<String, String> responseHeaders = response.headers;
                String cookies = responseHeaders.get("JSESSION-ID");
                if (cookies != null) {
                    // substring(11) drops the first 11 characters of the header value. For
                    // "JSESSIONID=ab12" the stored cookie is "JSESSIONID=ab12, SESSION=ab12"; a
                    // value shorter than 11 characters throws.
                    session.createLoginSessionCookie(cookies + ", SESSION=" + cookies.substring(11));
                }
                return super.parseNetworkResponse(response);
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No Cookie header is sent here, so the request does not reuse a stored session.
                return super.getHeaders();

            }
        };

        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(60 * 1000, 1, 1.0f));

        VolleySingleton.getInstance().addToRequestQueue(stringRequest);
    }

    //Signs in or signs up a user through LinkedIn
    public void linkedInLogin(final Context context, final String code, final WebView webView) {
        // Posts the LinkedIn OAuth code and routes on the reply's status text. A sign-in with a
        // community posts land.html and opens MainActivity when that community is active,
        // otherwise the community map. Sign-in without a community, sign-up and inactive states go
        // through routeLinkedInWithoutLanding. context must be an Activity, because the flow casts
        // it and finishes it.
        mTempsession = new TempSessionForLanding(context);

        Map<String, String> mapObject = new HashMap<>();
        mapObject.put("oAuthCode", code);
        Log.i("oAuthCode", "linkedInLogin");
        getVolleyResponse(context, Request.Method.POST, "/jsonindex/linkedinLogin.html", mapObject, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                mDeviceDetails = new DeviceDetail(context);
                JSONObject root = null;
                try {
                    root = new JSONObject(result);
                    if (root.has("userTenant")) {
                        mResponse = root.getString("status");

                    }
                    // The shared spinner starts before routing; the land.html callback and
                    // routeLinkedInWithoutLanding stop it.
                    AllVariables.mProgress.startProgressDialogue(context, null, false);

                    if (mResponse != null) {
                        // Status texts are compared in full, ignoring case, so any change in
                        // wording on the server drops through every branch.
                        if (mResponse.equalsIgnoreCase("Thank you for Signing using your Linkedin account")) {
                            String tenant = root.getString("userTenant");
                            String tenantId = root.getString("userTenantId");
                            // getString returns "null" for a JSON null, so that text is treated
                            // the same as an empty tenant or "No Community".
                            if (tenant != null && !tenant.equalsIgnoreCase("") && !tenant.equalsIgnoreCase("No Community") && !tenant.equalsIgnoreCase("null")) {
                                mTo = "SignIn";
                                // session was assigned by getVolleyResponse before this callback
                                // ran, so it is not null here.
                                session.createLoginSession(tenant);

                                Map<String, String> mapObject = new HashMap<>();

                                mapObject.put("name", session.getSelectedCommunity());
                                mapObject.put("redirectTenantId", tenantId);


                                // Sends the community name and redirectTenantId to land.html to
                                // open the user's community.
                                getVolleyResponse(context, Request.Method.POST, "/jsonuser/land.html", mapObject, new VolleyCallback() {
                                    @Override
                                    public void onSuccessResponse(String result) {
                                        try {
                                            mLandJson = new JSONObject(result);
                                            AllVariables.mProgress.stopProgressDialogue();
                                            if (mLandJson != null) {
                                                // Entering the app requires both status equal to the
                                                // ok resource and userCommunityStatus "Y"; any other
                                                // answer goes to the community map.
                                                if (mLandJson.getString(JsonKeys.STATUS).equalsIgnoreCase(context.getResources().getString(R.string.ok)) && mLandJson.getString("userCommunityStatus").equalsIgnoreCase("Y")) {
                                                    Intent intent = new Intent(context, MainActivity.class);
                                                    context.startActivity(intent);
                                                    ((Activity) context).overridePendingTransition(R.anim.slide_in_up,
                                                            R.anim.slide_out_up);
                                                    AllVariables.mIsFacebook = true;
                                                    session.createLoginSession("", "", true, "");
                                                    session.createFBlogin(true);

                                                    mTempsession.createIsLandingPage(true);
                                                    // Records the login with source domain "Linkedin"
                                                    // and empty location fields.
                                                    AllVariables.volleynetworkCall.trackUser(context, getDeviceDMap(context, "", "", "", mDeviceDetails.myVersion, mDeviceDetails.deviceManufacturer, mDeviceDetails.deviceCodeName, mDeviceDetails.AndroidVersion, "Linkedin"));
                                                    Utils.CallCloud(context);
                                                    ((Activity) context).finish();
                                                } else {

                                                    webView.setVisibility(View.GONE);
                                                    navigateToCommunitiesWithMapPage(context, Constants.SIGNUP_INTIATED_BY_VALUE_LINKEDIN);

                                                }
                                            } else {
                                                if (mTo == null) {
                                                    webView.setVisibility(View.GONE);
                                                    Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));

                                                } else {
                                                    if (mTo.equalsIgnoreCase("SigInNoCommunity")) {
                                                        navigateToCommunitiesWithMapPage(context, Constants.SIGNUP_INTIATED_BY_VALUE_LINKEDIN);

                                                        AllVariables.isSigninNoCommunity = true;
                                                    } else if (mTo.equalsIgnoreCase("SigUpNoCommunity")) {
                                                        AllVariables.isSigninNoCommunity = false;
                                                        navigateToCommunitiesWithMapPage(context, Constants.SIGNUP_INTIATED_BY_VALUE_LINKEDIN);

                                                    } else if (mTo.equalsIgnoreCase("SigInInActive")) {
                                                        InactiveUserPopUp.userInActive(context, "Inactive");
                                                    } else if (mTo.equalsIgnoreCase("SigInUserInActive")) {
                                                        InactiveUserPopUp.userInActive(context, "UserInactive");
                                                    }
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                // With no usable community the user is routed to the map and
                                // flagged as a sign-in without a community.
                                mTo = "SigInNoCommunity";
                                routeLinkedInWithoutLanding(context, webView);
                            }

                        } else if (mResponse.equalsIgnoreCase("Thank you for SignUp using your Linkedin account, Nortetix has created a profile for you and a temporary Nortetix password has been emailed.")) {
                            String tenant = root.getString("userTenant");
                            if (tenant != null && !tenant.equalsIgnoreCase("") && !tenant.equalsIgnoreCase("No Community")) {
                                mTo = "SignUp";
                                session.createLoginSession(tenant);


                                Map<String, String> mapObject = new HashMap<>();

                                // Sign-up sends only the community name; no redirectTenantId is
                                // added.
                                mapObject.put("name", session.getSelectedCommunity());


                                getVolleyResponse(context, Request.Method.POST, "/jsonuser/land.html", mapObject, new VolleyCallback() {
                                    @Override
                                    public void onSuccessResponse(String result) {

                                        try {
                                            mLandJson = new JSONObject(result);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The land.html reply is parsed but not checked. With mTo
                                        // "SignUp" the route is the community map with
                                        // isSigninNoCommunity false.
                                        routeLinkedInWithoutLanding(context, webView);

                                    }
                                });
                            } else {
                                mTo = "SigUpNoCommunity";
                                routeLinkedInWithoutLanding(context, webView);
                            }
                        } else if (mResponse.equalsIgnoreCase("inactive")) {
                            // An inactive community or an inactive user gets a popup instead of
                            // navigation.
                            mTo = "SigInInActive";
                            routeLinkedInWithoutLanding(context, webView);

                        } else if (mResponse.equalsIgnoreCase("userinactive")) {
                            mTo = "SigInUserInActive";
                            routeLinkedInWithoutLanding(context, webView);

                        }


                    }


                } catch (JSONException e) {
                    // A reply that is not JSON stops the spinner and shows the service-issue
                    // message.
                    AllVariables.mProgress.stopProgressDialogue();
                    Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));
                }
            }


        });


    }

    /**
     * mTo must be set before this is called. Only the two inactive keys show a popup; every other
     * key, including "SignUp" and "SigUpNoCommunity", hides the web view and opens the community
     * map.
     */
    private void routeLinkedInWithoutLanding(Context context, WebView webView) {
        AllVariables.mProgress.stopProgressDialogue();
        if (mTo.equalsIgnoreCase("SigInInActive")) {
            InactiveUserPopUp.userInActive(context, "Inactive");
        } else if (mTo.equalsIgnoreCase("SigInUserInActive")) {
            InactiveUserPopUp.userInActive(context, "UserInactive");
        } else {
            // The flag is true only for a sign-in without a community; sign-up keys set it to
            // false.
            AllVariables.isSigninNoCommunity = mTo.equalsIgnoreCase("SigInNoCommunity");
            webView.setVisibility(View.GONE);
            navigateToCommunitiesWithMapPage(context, Constants.SIGNUP_INTIATED_BY_VALUE_LINKEDIN);
        }
    }

    /**
     * Opens CommunityMapActivity in sign-up mode and then writes the login and landing flags. The
     * second argument adds SIGNUP_INTIATED_BY only for the LinkedIn or Facebook constant. session
     * and mTempsession must already be assigned, and context must be an Activity for the
     * transition call.
     */
    private void navigateToCommunitiesWithMapPage(Context context, String linkedin) {
        Intent intent = new Intent(context, CommunityMapActivity.class);
        intent.putExtra(Constants.FROM_REQUEST, Constants.FROM_SIGNUP_VALUE);
        intent.putExtra("THROUGH", "No Community");
        intent.putExtra("SHOW", true);
        if (linkedin.equalsIgnoreCase(Constants.SIGNUP_INTIATED_BY_VALUE_LINKEDIN)) {
            intent.putExtra(Constants.SIGNUP_INTIATED_BY, Constants.SIGNUP_INTIATED_BY_VALUE_LINKEDIN);

        } else if (linkedin.equalsIgnoreCase(Constants.SIGNUP_INTIATED_BY_VALUE_FB)) {
            intent.putExtra(Constants.SIGNUP_INTIATED_BY, Constants.SIGNUP_INTIATED_BY_VALUE_FB);
        }

        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_up,
                R.anim.slide_out_up);
        session.createLoginSession("", "", true, "");
        session.createFBlogin(true);
        mTempsession.createIsLandingPage(true);

    }

    //Used to validate and authenticate Facebook users
    public void loginWithFacebook(final Context context, String result, String to) {

        Map<String, String> mapObject = new HashMap<>();
        mapObject.put("accessToken", result);
        mapObject.put("expires", "0");
        AllVariables.volleynetworkCall.getVolleyResponse(context, Request.Method.POST, "/jsonindex/getFBUser.html", mapObject, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                JSONObject json = null;

                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                try {
                    if (json != null) {
                        if (json.getString(JsonKeys.STATUS).equals("success")) {
                            addFBUser(context, result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //Adds the Facebook user and routes to the next screen
    private void addFBUser(final Context context, String mResponse) {
        session = new SessionManager(context);
        mTempsession = new TempSessionForLanding(context);

        AllVariables.volleynetworkCall.getVolleyResponse(context, Request.Method.GET, "/jsonindex/addFacebook.html?version=" + context.getResources().getString(R.string.Version), null, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                JSONObject json = null;
                // Reset for every reply, so values from an earlier call cannot steer the routing
                // block below.
                mLandJson = null;
                mTo = null;
                try {
                    json = new JSONObject(result);
                    final DeviceDetail deviceDetails = new DeviceDetail(context);
                    try {
                        if (json.getString(JsonKeys.STATUS).equalsIgnoreCase("Thank you for Signing using your Facebook account")) {
                            String tenantvalue = json.getString("userTenant");
                            // A JSON null tenant, an empty one or "No Community" means a sign-in
                            // without a community. A missing "userTenant" key throws, which leaves
                            // mTo null.
                            if (json.isNull("userTenant")) {
                                mTo = "SigInNoCommunity";
                            } else {
                                if (tenantvalue.equalsIgnoreCase("") || tenantvalue.equalsIgnoreCase("No Community")) {
                                    mTo = "SigInNoCommunity";
                                } else {
                                    mTo = "SignIn";

                                    session.createLoginSession(json.getString("userTenant"));

                                    Map<String, String> mapObject = new HashMap<>();

                                    mapObject.put("name", session.getSelectedCommunity());
                                    mapObject.put("redirectTenantId", json.getString("userTenantId"));

                                    // For a sign-in with a community, navigation happens inside
                                    // this land.html callback. When the block below runs,
                                    // mLandJson is still null and mTo "SignIn" matches none of its
                                    // branches.
                                    AllVariables.volleynetworkCall.getVolleyResponse(context, Request.Method.POST, "/jsonuser/land.html", mapObject, new VolleyCallback() {
                                        @Override
                                        public void onSuccessResponse(String result) {
                                            try {
                                                mLandJson = new JSONObject(result);
                                                AllVariables.volleynetworkCall.trackUser(context, getDeviceDMap(context, "", "", "", deviceDetails.myVersion, deviceDetails.deviceManufacturer, deviceDetails.deviceCodeName, deviceDetails.AndroidVersion, "FB"));
                                                if (mLandJson != null) {
                                                    if (mLandJson.getString(JsonKeys.STATUS).equalsIgnoreCase(context.getResources().getString(R.string.ok)) && mLandJson.getString("userCommunityStatus").equalsIgnoreCase("Y")) {
                                                        Utils.CallCloud(context);
                                                        Intent intent = new Intent(context, MainActivity.class);
                                                        context.startActivity(intent);
                                                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up,
                                                                R.anim.slide_out_up);
                                                        AllVariables.mIsFacebook = true;
                                                        session.createLoginSession("", "", true, "");
                                                        session.createFBlogin(true);
                                                        mTempsession.createIsLandingPage(true);
                                                        ((Activity) context).finish();
                                                    } else {
                                                        navigateToCommunitiesWithMapPage(context, Constants.SIGNUP_INTIATED_BY_VALUE_FB);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }


                        } else if (json.getString(JsonKeys.STATUS).equalsIgnoreCase("Thank you for SignUp using your Facebook account,Nortetix has created a profile for you and a temporary Nortetix password has been emailed.")) {
                            // This key sends the routing block below to mIsEmailAvailable, because
                            // mLandJson is still null when that block runs.
                            mTo = "SignUp NoCommunity";

                            session.createLoginSession(json.getString("userTenant"));

                            Map<String, String> mapObject = new HashMap<>();

                            mapObject.put("name", session.getSelectedCommunity());
                            AllVariables.volleynetworkCall.getVolleyResponse(context, Request.Method.POST, "/jsonuser/land.html", mapObject, new VolleyCallback() {
                                @Override
                                public void onSuccessResponse(String result) {
                                    {
                                        try {
                                            mLandJson = new JSONObject(result);
                                            AllVariables.volleynetworkCall.trackUser(context, getDeviceDMap(context, "", "", "", deviceDetails.myVersion, deviceDetails.deviceManufacturer, deviceDetails.deviceCodeName, deviceDetails.AndroidVersion, "FB"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            // fbEmail "Y" means the server already has an email, so
                            // mIsEmailAvailable skips the prompt.
                            isUserHasMail = json.getString("fbEmail").equalsIgnoreCase("Y");


                        } else if (json.getString(JsonKeys.STATUS).equalsIgnoreCase("inactive")) {
                            mTo = "SigInInActive";

                        } else if (json.getString(JsonKeys.STATUS).equalsIgnoreCase("userinactive")) {
                            mTo = "SigInUserInActive";

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // Runs right after the status handling, before any land.html reply queued above
                // has arrived; mTo decides the screen.
                try {
                    if (mLandJson != null) {
                        if (mLandJson.getString(JsonKeys.STATUS).equalsIgnoreCase(context.getResources().getString(R.string.ok)) && mLandJson.getString("userCommunityStatus").equalsIgnoreCase("Y")) {
                            Utils.CallCloud(context);
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_up,
                                    R.anim.slide_out_up);
                            AllVariables.mIsFacebook = true;
                            session.createLoginSession("", "", true, "");
                            session.createFBlogin(true);

                            mTempsession.createIsLandingPage(true);


                            ((Activity) context).finish();
                        } else {
                            navigateToCommunitiesWithMapPage(context, Constants.SIGNUP_INTIATED_BY_VALUE_FB);
                        }

                    } else {
                        // A null mTo (an unknown status, or an exception before mTo was set) logs
                        // out and clears the stored cookie instead of navigating.
                        if (mTo == null) {
                            session.createLogOut();
                            session.createLoginSessionCookie(null);
                            Log.i("Retry CAll", "onSuccessResponse: ");
                        } else {
                            if (mTo.equalsIgnoreCase("SignUp NoCommunity")) {
                                mIsEmailAvailable(context);
                            } else if (mTo.equalsIgnoreCase("SigInNoCommunity")) {
                                AllVariables.isSigninNoCommunity = true;
                                navigateToCommunitiesWithMapPage(context, Constants.SIGNUP_INTIATED_BY_VALUE_FB);
                            } else if (mTo.equalsIgnoreCase("SigInInActive")) {
                                InactiveUserPopUp.userInActive(context, "Inactive");
                            } else if (mTo.equalsIgnoreCase("SigInUserInActive")) {
                                InactiveUserPopUp.userInActive(context, "UserInactive");
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A failed lookup in a land.html reply invalidates the Facebook session.
                    Utils.invalidateFacebookSession(context);
                }

            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void mIsEmailAvailable(final Context context) {
        if (isUserHasMail) {
            AllVariables.isSigninNoCommunity = false;
            navigateToCommunitiesWithMapPage(context, Constants.SIGNUP_INTIATED_BY_VALUE_FB);
        } else {
            final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.no_email_found);

            final EditText emailid = (EditText) dialog.findViewById(R.id.ed_facebook_emailid);
            Button b_cancel = (Button) dialog.findViewById(R.id.b_facebook_cancel);
            Button b_proceed = (Button) dialog.findViewById(R.id.b_facebook_proceed);
            final TextView errorTextView = (TextView) dialog.findViewById(R.id.tv_email_error);


            emailid.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    errorTextView.setText(null);
                    // Returning false lets the touch reach the EditText, so focus and cursor still
                    // work while the error is cleared.
                    return false;
                }
            });

            emailid.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit clears the previous error message.
                    errorTextView.setText(null);

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            b_proceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String emaiid = emailid.getText().toString().trim();
                    if (Utils.isValidEmailid(emaiid)) {
                        // The spinner started here is stopped in the reply handler.
                        Utils.delayProgressDialog(null, context);

                        Map<String, String> mapObject = new HashMap<>();

                        mapObject.put("fbEmail", emaiid);
                        AllVariables.volleynetworkCall.getVolleyResponse(context, Request.Method.POST, "/jsonuser/saveFBEmail.html", mapObject, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {
                                Log.i("saveFBEmail", "onSuccessResponse: " + result);

                                JSONObject json;
                                try {
                                    json = new JSONObject(result);
                                    String status;

                                    AllVariables.isDataLoaded = true;
                                    AllVariables.mProgress.stopProgressDialogue();
                                    try {
                                        status = json.get(JsonKeys.STATUS).toString();
                                    } catch (JSONException e) {
                                        // A reply without a status leaves the dialog open, with no
                                        // message and no navigation.
                                        status = null;
                                    }
                                    if (status != null) {
                                        if (status.equalsIgnoreCase("available")) {
                                            // This status means the email is already taken, so the
                                            // user has to enter another one.
                                            errorTextView.setText("This Email-id already available");
                                        } else {
                                            dialog.dismiss();
                                            navigateToCommunitiesWithMapPage(context, Constants.SIGNUP_INTIATED_BY_VALUE_FB);
                                        }
                                    }

                                } catch (JSONException ignored) {

                                }


                            }
                        });

                    } else {
                        errorTextView.setText("Please enter a valid Email");
                    }


                }
            });
            b_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling ends the Facebook session and only closes the dialog; no
                    // navigation follows.
                    Utils.invalidateFacebookSession(context);
                    dialog.dismiss();

                }
            });

            dialog.show();


        }
    }

    /**
     * Posts the given map as form fields to saveUserTrack.html; the reply is only logged, so
     * failures do not affect the login flows that call this.
     */
    public void trackUser(final Context context, Map data) {
        AllVariables.volleynetworkCall.getVolleyResponse(context, Request.Method.POST, "/jsonindex/saveUserTrack.html", data, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {

                Log.i("trackUser", "onSuccessResponse: " + result);
            }
        });


    }

    /**
     * Builds the ten form fields sent by trackUser. OSType is fixed to "Android" and the app
     * version comes from the Version resource; androidVersion is turned into text, so 30 becomes
     * "30".
     */
    private HashMap getDeviceDMap(Context context, String location, String lat, String longi, String mVersion, String deviceManufacturer, String deviceCodeName, int androidVersion, String sourceDomain) {
        HashMap<String, String> data = new HashMap<>();

        data.put("location", location);
        data.put("latitude", lat);
        data.put("longitude", longi);
        data.put("OSType", "Android");
        data.put("deviceManufacturer", deviceManufacturer);
        data.put("deviceCodeName", deviceCodeName);
        data.put("deviceSubVersion", String.valueOf(androidVersion));
        data.put("nortetixAppVersion", context.getResources().getString(R.string.Version));
        data.put("OSVersion", mVersion);
        data.put("sourceDomain", sourceDomain);
        return data;
    }

    private String landingCall(Context context, String tenant, String tenantId) {
        // A one-element array lets the anonymous callback assign a value that the enclosing method
        // can read.
        final String[] finalResult = {""};
        Map<String, String> mapObject = new HashMap<>();

        mapObject.put("name", tenant);
        // A null tenantId leaves out redirectTenantId, so only the name is sent.
        if (tenantId != null) {
            mapObject.put("redirectTenantId", tenantId);
        }

        AllVariables.volleynetworkCall.getVolleyResponse(context, Request.Method.POST, "/jsonuser/land.html", mapObject, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                finalResult[0] = result;
            }
        });


        return finalResult[0];
    }

}

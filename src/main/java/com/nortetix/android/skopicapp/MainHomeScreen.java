/*
 * Fragment for the home screen of the user's current community. On view creation it loads the user
 * and community profile from the server into static fields of AllVariables, then shows the
 * community image and name and enables or disables the tiles to match the access flags it
 * received. Each tile clears cached static data models and replaces android.R.id.tabcontent with
 * its screen. A horizontal swipe on the community image steps through the followed-community list
 * fetched from user settings and posts a switch request, after which the user data is reloaded.
 * Two GoogleApiClients connect in onStart and disconnect in onStop: a Wearable one that pushes
 * community data to a watch, and a sign-in one whose result comes back in onActivityResult for
 * contact invites.
 */
package com.nortetix.android.skopicapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.nortetix.android.activities.AsyncTask.GetWearData;
import com.nortetix.android.activities.AsyncTask.GoogleContactAsync;
import com.nortetix.android.activities.AsyncTask.SendWearableData;
import com.nortetix.android.models.CommunityDataModel;
import com.nortetix.android.models.HashTagFollowingData;
import com.nortetix.android.models.HashTagsDataModel;
import com.nortetix.android.models.SaysDataModel;
import com.nortetix.android.models.SearchData;
import com.nortetix.android.models.TopAsksDataModel;
import com.nortetix.android.models.TopSaysDataModel;
import com.nortetix.android.models.UpdatesDataModel;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.NortetixDB;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class registers itself as connection callbacks and failure listener on both clients built in
 * onCreateView. onConnected and onConnectionSuspended therefore write the single isConnected
 * field, whichever client reports.
 */
public class MainHomeScreen extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Position in userFollowingCommunityList of the community last switched to by a swipe. It
     * starts at 0, moves forward on a left swipe and back on a right swipe, and wraps at both
     * ends.
     */
    int X = 0;
    /**
     * Request code for the Google sign-in intent started from the invite dialog. onActivityResult
     * handles only results that carry this code.
     */
    private final int RC_INTENT = 200;
    /**
     * Rotated together with im_usermetrics by showUserMetrics: 180 degrees when the metrics dialog
     * opens, and back to 360 when no user description is loaded yet.
     */
    public ImageView im_usermetrics_title;
    private ImageView im_usermetrics, im_SendRequest, im_timelinetitle;
    private ImageView im_Asks, im_Says, im_Updates, im_HashTags, im_InviteFriends, mCommunityImage, im_Search, im_timeline;
    /**
     * Wearable client owned by this fragment instance. syncDataToWatch uses it to find connected
     * nodes and to send community data.
     */
    private GoogleApiClient mGoogleClientApi;
    /**
     * Static, so it outlives this fragment. onCreateView builds a new one only when this is null
     * or not connected, and the invite handlers sign out of it before requesting a fresh sign-in
     * intent.
     */
    public static GoogleApiClient mGoogleApiClientSignIn;
    /**
     * Both session managers are built on mActivity in initializations. This one supplies the
     * notification count and, in the switch dialog, the image server URL.
     */
    private SessionManager mSession;
    private Boolean isConnected;
    private FragmentActivity mActivity;
    /**
     * Followed communities built by getUserFollowingCommunityList, with the server array's first
     * entry left out. It is null until that response arrives, and swipes do nothing while it is
     * null or empty.
     */
    private ArrayList<HashMap<String, String>> userFollowingCommunityList;
    private TextView tv_Community, tv_LandscapeCommunityName;
    /**
     * Despite the im_ prefix, these three are LinearLayout tiles, not images.
     */
    private LinearLayout im_Contributors, im_TopAsksNSays, b_MostFollowed;
    /**
     * Kept as a field only for the blocked-default-community dialog, so onDestroy can dismiss it
     * if it is still showing.
     */
    private AlertDialog alertDialog;
    private FrameLayout mCommunityImageBG;
    /**
     * Used for the current community's id, name and cached image. Switching writes the new
     * community here before user data is reloaded.
     */
    private SessionManager mSessionManager;
    /**
     * Alpha animation from 1 to 0.8, built in onCreateView and played on the invite dialog rows
     * when they are tapped.
     */
    private AlphaAnimation animation;
    /**
     * Length of the unblock request message as counted by Utils.ignoreSpaceandUrls on the trimmed
     * text. It is compared against the 140 limit to show the remaining count and enable the send
     * button.
     */
    private int mTextCount = 0;
    /**
     * Static, filled from the optional communityStatus key in user data. The value
     * "communityBlocked" makes the getUserData callback force the user to pick another default
     * community.
     */
    public static String isDefaultCommunityBlocked = "";
    /**
     * Local database. Its tables are all cleared after a successful community switch, so no rows
     * from the previous community remain.
     */
    private NortetixDB nortetixDB;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public MainHomeScreen() {
    }

    /**
     * Queries the Wearable NodeApi for connected nodes asynchronously. SendWearableData and then
     * GetWearData start only when at least one node is found, the client is still connected and
     * the community thumbnail is known. getUserData calls this at the end of every response, so a
     * watch receives data after each reload or community switch.
     */
    private void syncDataToWatch() {
        // Set before the node lookup completes, so the flag is true even when no watch turns out
        // to be connected.
        AllVariables.isCDataSent = true;
        Wearable.NodeApi.getConnectedNodes(mGoogleClientApi).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(@NonNull NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                List<Node> getNodes;
                getNodes = getConnectedNodesResult.getNodes();

                // Three conditions must hold together: a non-null, non-empty node list and a
                // client that is still connected, since the lookup may return after onStop has
                // disconnected it.
                if (getNodes != null) {
                    if (!getNodes.isEmpty()) {
                        if (mGoogleClientApi.isConnected()) {
                            // mCommThumbLogo is filled from tenantLogoThumbnail only by a
                            // successful user-data parse. Without it there is nothing to send.
                            if (AllVariables.mCommThumbLogo != null) {
                                new SendWearableData(mActivity, mGoogleClientApi, true).execute();
                                new GetWearData(mActivity, mGoogleClientApi).execute();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Nulls the static caches that the destination screens read: says, search results and likes,
     * open questions, hashtags, top says and asks, and related asks and says. It also resets three
     * flags, so the next screen fetches fresh data instead of showing data from an earlier screen
     * or community. Most tile handlers call it before replacing the fragment.
     */
    private void clearLoadedModels() {
        SaysDataModel.setSaysData(null);
        SearchData.setCompleteData(null);
        SearchData.setLikedDataId(null);
        SearchData.setLikedDataIdOrginal(null);
        UsersList.setOpenQuestionsData(null);
        HashTagsDataModel.setHashtagData(null);
        TopSaysDataModel.setTopSaysData(null);
        TopAsksDataModel.setTopAsksData(null);
        UsersList.setRelatedASKs(null);
        UsersList.setRelatedSAYs(null);
        AllVariables.isModeratorStatus = false;
        AllVariables.isHashRelated = false;
        AllVariables.isLoadHashTags = false;
    }

    /**
     * Works only while the network flag is set. The arrows turn to 180 degrees and
     * ProfileDialog.showUserMetric receives both views. If getUserData has not yet filled
     * mUserDescription, the arrows are turned back to 360 in the same call, so a tap before
     * loading shows no visible change and no dialog.
     */
    protected void showUserMetrics() {
        if (AllVariables.isNetworkConnected) {
            im_usermetrics.setRotation(180f);
            im_usermetrics_title.setRotation(180f);
            if (AllVariables.mUserDescription != null) {
                ProfileDialog.showUserMetric(mActivity, AllVariables.mCommunityName, "Community", im_usermetrics, im_usermetrics_title);
            } else {
                im_usermetrics.setRotation(360f);
                im_usermetrics_title.setRotation(360f);
            }
        }
    }

    /**
     * Clears only the top-asks cache. The most-followed tile calls it and then clearLoadedModels,
     * which nulls the same model again.
     */
    private void clearTopAsksModels() {
        TopAsksDataModel.setTopAsksData(null);
    }

    /**
     * Loads the current user's data and community details from the server
     */
    private void getUserData() {
        // Shows the community image cached in the session right away, with the commimage drawable
        // as placeholder and fallback, so the header is not blank while the request below is
        // pending.
        Utils.loadImageWithoutCache(mActivity, mSessionManager.getImageServerURL() + mSessionManager.getCommunityImage(), mCommunityImage, false, 0, R.drawable.commimage);
        if (AllVariables.isNetworkConnected) {
            if (mActivity != null) {
                // GET of the current user's profile. The callback runs later, possibly after the
                // fragment has been detached and mActivity set to null.
                AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.GET, "/jsonuser/getUserData.html", null, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                        // A null result is treated as a failed call, and only the service-issue
                        // message is shown.
                        if (result != null) {
                            // Set for any non-null body, even one that then fails to parse. The
                            // search and invite handlers check this flag before opening their
                            // screens.
                            AllVariables.isUserDataLoaded = true;
                            try {
                                JSONObject jsonObject = new JSONObject(result), temp = null;
                                Log.i("result", result);
                                if (jsonObject != null) {
                                    temp = jsonObject.getJSONObject("userData");
                                    if (temp != null) {
                                        // When userData carries a Status key, none of the fields
                                        // below are updated, and all AllVariables flags keep their
                                        // previous values.
                                        if (!temp.has("Status")) {
                                            mSessionManager.setCommunityImage(temp.getString("tenantLogo"));
                                            AllVariables.mUserDisplayname = temp.getString(JsonKeys.DISPLAY_NAME);
                                            AllVariables.mUserID = temp.getString("User_ID");
                                            // Each getString throws JSONException when its key is
                                            // missing. The catch at the end then stops parsing,
                                            // leaving earlier fields updated and later ones
                                            // unchanged. Here "Active" in any letter case means
                                            // true; any other value means false.
                                            if ("Active".equalsIgnoreCase(temp.getString("isActive"))) {
                                                AllVariables.isUserActive = true;
                                            } else {
                                                AllVariables.isUserActive = false;
                                            }


                                            // displayMode is true only for "view" in any case.
                                            // With it false, userInPrivateOrBlockedCommunity may
                                            // restrict the screen, and the invite button becomes
                                            // disabled.
                                            if ("view".equalsIgnoreCase(temp.getString("displayMode"))) {
                                                AllVariables.displayMode = true;
                                            } else {
                                                AllVariables.displayMode = false;

                                            }
                                            // communityView is read only by the first branch of
                                            // userInPrivateOrBlockedCommunity. A private community
                                            // with this set to "view" stays usable.
                                            if ("view".equalsIgnoreCase(temp.getString("communityView"))) {
                                                AllVariables.communityView = true;
                                            } else {
                                                AllVariables.communityView = false;

                                            }
                                            // The numeric flags follow the same rule: the string
                                            // "1" gives true, and anything else, such as "0",
                                            // gives false.
                                            if ("1".equalsIgnoreCase(temp.getString("isModerator"))) {
                                                AllVariables.isModerator = true;
                                            } else {
                                                AllVariables.isModerator = false;

                                            }
                                            if ("1".equalsIgnoreCase(temp.getString("isPM"))) {
                                                AllVariables.isPM = true;
                                            } else {
                                                AllVariables.isPM = false;
                                            }
                                            // Compared case-insensitively elsewhere against
                                            // "private" and "Community blocked" to pick the
                                            // restricted states and the send-request path.
                                            AllVariables.communityType = temp.getString("communityType");
                                            if ("1".equalsIgnoreCase(temp.getString("moderatorStatus"))) {
                                                AllVariables.isUserModerator = true;
                                            } else {
                                                AllVariables.isUserModerator = false;
                                            }

                                            AllVariables.mUserDescription = temp.getString("shortBio");
                                            AllVariables.mUserSays = temp.getString("sayCount");
                                            AllVariables.mUserUpdates = temp.getString("updateCount");
                                            AllVariables.mUserHashSays = temp.getString("hashSayCount");
                                            AllVariables.mCurrentCommFollowStatus = temp.getString("currentCommunityStatus");
                                            AllVariables.mUserDisplayPic = temp.getString("uimage");
                                            // These two values come from the same userData object
                                            // as temp, read with get().toString() instead of
                                            // getString.
                                            AllVariables.mInviteUserName = jsonObject.getJSONObject("userData").get("inviteUserName").toString();
                                            AllVariables.mNotificationCount = jsonObject.getJSONObject("userData").get("notificatinCount").toString();
                                            // The count is also saved in the session, so onResume
                                            // and the delayed badge update in onCreateView can
                                            // show it without a new request.
                                            mSession.setNotificationCount(AllVariables.mNotificationCount);

                                            // communityStatus is optional. When it is absent the
                                            // value becomes "DefaultCommunityChanged", which fails
                                            // the "communityBlocked" test below, so no dialog is
                                            // shown.
                                            isDefaultCommunityBlocked = temp.has("communityStatus") ? temp.getString("communityStatus") : "DefaultCommunityChanged";
                                            // Both branches end with the same five community
                                            // fields read from userData. The first branch nulls
                                            // them before reassigning, and the second assigns them
                                            // directly.
                                            if (AllVariables.mCommunityDescript != null) {
                                                AllVariables.mCommunityDescript = null;
                                                AllVariables.mCommunityName = null;
                                                AllVariables.mCurrentCommunityID = null;
                                                AllVariables.mCommunityLogo = null;
                                                AllVariables.mCommThumbLogo = null;

                                                AllVariables.mCommThumbLogo = jsonObject.getJSONObject("userData")
                                                        .get("tenantLogoThumbnail").toString();
                                                AllVariables.mCommunityDescript = jsonObject.getJSONObject("userData")
                                                        .get("tenantDescription").toString();
                                                AllVariables.mCurrentCommunityID = jsonObject.getJSONObject("userData")
                                                        .get("tenantId").toString();
                                                AllVariables.mCommunityName = jsonObject.getJSONObject("userData").get("tenantName")
                                                        .toString();
                                                AllVariables.mCommunityLogo = jsonObject.getJSONObject("userData").get("tenantLogo")
                                                        .toString();
                                            } else {
                                                AllVariables.mCommunityDescript = jsonObject.getJSONObject("userData")
                                                        .get("tenantDescription").toString();
                                                AllVariables.mCurrentCommunityID = jsonObject.getJSONObject("userData")
                                                        .get("tenantId").toString();
                                                AllVariables.mCommunityName = jsonObject.getJSONObject("userData").get("tenantName")
                                                        .toString();
                                                AllVariables.mCommunityLogo = jsonObject.getJSONObject("userData").get("tenantLogo")
                                                        .toString();
                                                AllVariables.mCommThumbLogo = jsonObject.getJSONObject("userData")
                                                        .get("tenantLogoThumbnail").toString();

                                            }

                                            // Runs only after all flags above are updated, because
                                            // the tile states it sets depend on displayMode,
                                            // communityView and communityType.
                                            userInPrivateOrBlockedCommunity();
                                        }
                                    }
                                }
                            } catch (JSONException ignored) {
                            }
                        } else {
                            Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                        }

                        // Reloads the header with the tenantLogo from this response, now that it
                        // has been parsed. If parsing failed, the logo from an earlier load is
                        // used.
                        if (AllVariables.mCommunityLogo != null) {
                            Utils.loadImageWithoutCache(mActivity, mSessionManager.getImageServerURL() + AllVariables.mCommunityLogo, mCommunityImage, false, 0, R.drawable.commimage);
                        }

                        if (mSessionManager.getCommunityImage() != null) {
                            Utils.loadImageWithoutCache(mActivity, mSessionManager.getImageServerURL() + AllVariables.mCommunityLogo, mCommunityImage, false, 0, R.drawable.commimage);
                        }

                        // Runs for every response, including a null one. syncDataToWatch itself
                        // waits for a thumbnail before sending anything.
                        syncDataToWatch();

                        // Shown when the server reports the default community as blocked. The only
                        // button replaces the content with ChangeDefaultCommunityViaMap and passes
                        // "defaultBlocked" arguments so that screen knows why it was opened.
                        if (isDefaultCommunityBlocked.equalsIgnoreCase("communityBlocked") && mActivity != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            LayoutInflater inflater = getLayoutInflater();
                            View dialogView = inflater.inflate(R.layout.select_defaultcommunity, null);
                            builder.setView(dialogView);
                            TextView tvtitle = (TextView) dialogView.findViewById(R.id.tv_title);
                            TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_msg);
                            tvtitle.setText(getResources().getString(R.string.default_community_blocked));
                            tvMsg.setText(getResources().getString(R.string.select_community));

                            Button btnyes = (Button) dialogView.findViewById(R.id.btn_yes);
                            // Stored in the field before show, so onDestroy can dismiss it if the
                            // fragment goes away while it is open.
                            alertDialog = builder.create();
                            alertDialog.show();

                            btnyes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    FragmentTransaction fragTransiction;
                                    FragmentManager fmg = mActivity.getSupportFragmentManager();
                                    fragTransiction = fmg.beginTransaction();

                                    ChangeDefaultCommunityViaMap changeDComm = new ChangeDefaultCommunityViaMap();
                                    Bundle bundl = new Bundle();
                                    bundl.putString("COMMUNITY_NAME", "defaultBlocked");
                                    bundl.putString("fromDefaultBlocked", "defaultBlocked");
                                    changeDComm.setArguments(bundl);

                                    // A null name with POP_BACK_STACK_INCLUSIVE pops every back
                                    // stack entry, so Back cannot return to screens of the blocked
                                    // community.
                                    fmg.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    fragTransiction.replace(android.R.id.tabcontent, changeDComm, "ChangeDCommunity").commit();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * x is the ACTION_DOWN X and x1 the ACTION_UP X. If the down X is larger (a left swipe), the
     * index moves forward; otherwise it moves back, wrapping both ways. For example, with 3
     * communities, X=2 and a left swipe gives X=0, while X=0 and a right swipe gives X=2. Network,
     * a non-empty list and loaded user data are all required.
     */
    private void swipeToChangeFollowingCommunity(float x, float x1, int clickactionthreshold) {
        try {
            if (AllVariables.isNetworkConnected) {
                if (userFollowingCommunityList != null && userFollowingCommunityList.size() != 0) {
                    if (AllVariables.isUserDataLoaded) {
                        // Only horizontal distance is compared, so a diagonal drag counts as a
                        // swipe once its horizontal part exceeds the slop. A tap within the slop
                        // falls through here and does nothing.
                        if (Math.abs(x - x1) > clickactionthreshold) {

                            if (x > x1) {
                                if (X < userFollowingCommunityList.size() - 1)
                                    X++;
                                else {
                                    X = 0;
                                }
                                switchNextCommunity(X);
                            } else {
                                // With a single entry, size-1 is 0, so X stays 0 in both
                                // directions.
                                if (X != 0)
                                    X--;
                                else {
                                    X = (userFollowingCommunityList.size() - 1);
                                }
                                switchNextCommunity(X);
                            }
                        }
                    }
                }
            }


        } catch (IndexOutOfBoundsException e) {

        }
    }


    /**
     * Call after intialization of community list
     *
     * @param x - index of the community to switch to
     */
    private void switchNextCommunity(int x) {

        // The entry is read before the size check. With one followed community,
        // switchNextCommunity therefore always receives index 0.
        HashMap<String, String> getNext = userFollowingCommunityList.get(x);
        if (getNext != null) {
            try {
                // With only one followed community there is nowhere to switch. The user gets an
                // alert instead of a switch request being posted.
                if (userFollowingCommunityList.size() == 1) {
                    Utils.alertUser(mActivity, "Should be following atleast two communities to switch.", "", "Ok");
                } else {
                    chooseCommunityFromServer(getNext.get("userFollowCommunityName"), getNext.get("id"), getNext.get("description"), getNext.get("thumbnailLogo"));
                }
            } catch (IndexOutOfBoundsException e) {

            }
        }


    }


    /**
     * Call to server to get the user Following community list,to switch easily
     */
    private void getUserFollowingCommunityList() {
        // GET of the user settings. Every response rebuilds userFollowingCommunityList from
        // communityFollowNames, leaving out index 0; an array of 4 entries gives a list of 3. The
        // full array, first entry included, goes to CommunityDataModel. Any exception is
        // swallowed.
        if (AllVariables.isNetworkConnected) {
            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.GET, "/jsonuser/userSettings.html", null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    if (result != null) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            Log.i("userSettings", result);
                            if (jsonObject != null) {
                                // The new list replaces the old one before parsing. A failure
                                // partway through the loop leaves a shorter list in place rather
                                // than the previous one.
                                userFollowingCommunityList = new ArrayList<>();
                                JSONArray cfNames = jsonObject
                                        .getJSONArray("communityFollowNames");
                                if (cfNames != null) {
                                    for (int i = 0; i < cfNames.length(); i++) {
                                        // Index 0 of the server array is never copied. Swipe
                                        // positions therefore refer to array index minus one.
                                        if (i == 0) {
                                            continue;
                                        } else {
                                            JSONObject obj = cfNames
                                                    .getJSONObject(i);
                                            HashMap<String, String> mcfNames = new HashMap<>();
                                            mcfNames.put("userFollowCommunityName",
                                                    obj.getString("userFollowCommunityName"));
                                            mcfNames.put("id", obj.getString("id"));
                                            mcfNames.put("description", obj.getString("description"));
                                            mcfNames.put("thumbnailLogo", obj.getString("thumbnailLogo"));
                                            userFollowingCommunityList.add(mcfNames);
                                        }
                                    }
                                }
                                // Unlike the local list, the model receives the whole array,
                                // including the entry skipped above.
                                CommunityDataModel.setCommunitiesFollowing(jsonObject.getJSONArray("communityFollowNames"));
                            }

                        } catch (Exception je) {

                        }

                    } else {
                        Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                    }

                }
            });
        }
    }

    /**
     * Chooses the community upon touch on the community image
     */
    private void chooseCommunityFromServer(final String communityname, final String communityId, String description, String logo) {


        // create and show the alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_snackber_switchcommunity, null);
        builder.setView(dialogView);
        TextView tv_cName = (TextView) dialogView.findViewById(R.id.id_tv_customInfoCommunityName);
        TextView tv_cDescription = (TextView) dialogView.findViewById(R.id.id_tv_customInfoCommunityDescription);
        ImageView iv_Cimage = (ImageView) dialogView.findViewById(R.id.id_tv_customInfoCommunityImage);
        ImageView img_GIF_loader = (ImageView) dialogView.findViewById(R.id.switch_image);
        final AlertDialog dialog = builder.create();
        // The logo is a path relative to the image server URL kept in the session.
        Utils.loadImageWithoutCache(mActivity, mSession.getImageServerURL() + logo, iv_Cimage, false, 0, R.drawable.commimage);
        tv_cDescription.setText(description);
        tv_cName.setText(communityname);
        Glide.with(this).asGif().load(R.drawable.snackbar_loading).into(img_GIF_loader);
        dialog.setCancelable(true);
        dialog.show();
        // The dialog has just been shown and now acts as the loading indicator, so any global
        // progress dialog still showing is stopped.
        if (dialog.isShowing()) {
            AllVariables.mProgress.stopProgressDialogue();
        }
        if (AllVariables.isNetworkConnected) {

            HashMap<String, String> postData = new HashMap<>();
            postData.put("name", communityname);
            postData.put("redirectTenantId", communityId);

            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/land.html", postData, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    // Set for every response, null or not, before the result is checked.
                    AllVariables.isDataLoaded = true;
                    if (result != null) {
                        JSONObject obj = null;
                        String status = null;
                        try {
                            obj = new JSONObject(result);
                            // A parse failure leaves status null. "OK".equalsIgnoreCase(null) is
                            // false, so a failed parse is treated like a refused switch.
                            status = obj.getString(JsonKeys.STATUS);
                        } catch (JSONException je) {

                        }


                        if ("OK".equalsIgnoreCase(status)) {
                            AllVariables.isSwitchedCommunity = true;
                            mSessionManager.setChangedCommunity(communityname);
                            mSessionManager.setChangedCommuniyId(communityId);
                            // The cached image is cleared so the next getUserData response, whose
                            // tenantLogo belongs to the new community, refills it.
                            mSessionManager.setCommunityImage(null);
                            getUserData();
                            // setData reads the changed community name from the session, so it
                            // must run after setChangedCommunity above.
                            setData();
                            // Rows stored for the previous community are removed before the dialog
                            // closes.
                            nortetixDB.clearAllTables();
                            dialog.dismiss();
                        }
                    } else {
                        Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                    }
                }
            });

        }
    }

    /**
     * Uses the changed community id if set, otherwise the selected one, and sends nothing when
     * neither exists. The response's imagesDetails array becomes maps with imageId, tmlPhotoDesc
     * and timelineLogo that are handed to a TimeLineFragment, added to the back stack as
     * "timeline". An empty array shows an alert instead.
     */
    private void getTimeLineData() {
        if (AllVariables.isNetworkConnected) {
            String link = null;
            // The changed id wins because a successful switch writes it, while the selected id may
            // still point to the community chosen earlier.
            if (mSessionManager.getChangedCommunityId() != null) {
                link = "/jsonuser/getTimelineImages.html?tenantId=" + mSessionManager.getChangedCommunityId();
            } else if (mSessionManager.getSelectedCommunityId() != null) {
                link = "/jsonuser/getTimelineImages.html?tenantId=" + mSessionManager.getSelectedCommunityId();
            }

            HashMap<String, String> postData = new HashMap<>();
            postData.put("", "");
            if (link != null && mActivity != null) {
                // The progress dialog starts only when a request is actually sent, and the
                // callback stops it first thing.
                Utils.delayProgressDialog(null, mActivity);
                AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, link, postData, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                        AllVariables.isDataLoaded = true;
                        AllVariables.mProgress.stopProgressDialogue();
                        try {
                            if (result != null) {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONArray jsonArray = jsonObject.getJSONArray("imagesDetails");
                                // Each element must have all three keys. One missing key throws
                                // JSONException, which is swallowed, so no fragment opens and no
                                // message appears.
                                if (jsonArray.length() != 0) {
                                    ArrayList<HashMap<String, String>> imgArry = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        HashMap<String, String> maps = new HashMap<>();
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        maps.put("imageId", obj.getString("imageId"));
                                        maps.put("tmlPhotoDesc", obj.getString("tmlPhotoDesc"));
                                        maps.put("timelineLogo", obj.getString("timelineLogo"));
                                        imgArry.add(maps);
                                    }

                                    if (!imgArry.isEmpty()) {
                                        TimeLineFragment timeLineFragment = new TimeLineFragment(imgArry);
                                        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        fragmentTransaction.replace(android.R.id.tabcontent, timeLineFragment);
                                        fragmentTransaction.addToBackStack("timeline");
                                        fragmentTransaction.commit();
                                    }
                                } else {
                                    if (mActivity != null)
                                        Utils.alertUser(mActivity, "No Timeline Photos available", null, mActivity.getResources().getString(R.string.ok));
                                }

                            } else {
                                Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Initializations performed
     *
     * @param view - root view
     */
    private void initializations(View view) {
        // Binds every view field used by getUserData, onclickListeners and
        // userInPrivateOrBlockedCommunity, so it must run before them in onCreateView.
        // tv_Community is not bound here but later in onCreateView.
        mSession = new SessionManager(mActivity);
        mCommunityImage = (ImageView) view.findViewById(R.id.communityImagehome);
        mCommunityImageBG = (FrameLayout) view.findViewById(R.id.id_FrameCoomunityImage);
        mSessionManager = new SessionManager(mActivity);
        im_Asks = (ImageView) view.findViewById(R.id.id_go_Asks);
        im_Says = (ImageView) view.findViewById(R.id.id_go_Says);
        im_Updates = (ImageView) view.findViewById(R.id.id_go_Updates);
        im_HashTags = (ImageView) view.findViewById(R.id.id_go_Hash_Tags);
        im_usermetrics = (ImageView) view.findViewById(R.id.id_usermetrics);
        im_Search = (ImageView) view.findViewById(R.id.im_nortetix_search);
        im_Contributors = (LinearLayout) view.findViewById(R.id.id_go_Contributors);
        im_TopAsksNSays = (LinearLayout) view.findViewById(R.id.id_go_Top_Asks_Says);
        tv_LandscapeCommunityName = (TextView) view.findViewById(R.id.id_landscape_DefaultComminty);
        // Hidden by default; onCreateView and onConfigurationChanged show it in landscape only.
        tv_LandscapeCommunityName.setVisibility(View.GONE);
        b_MostFollowed = (LinearLayout) view.findViewById(R.id.id_MostFollowedasks);
        im_InviteFriends = (ImageView) view.findViewById(R.id.im_id_InviteFriend);
        im_SendRequest = (ImageView) view.findViewById(R.id.im_id_SendRequest);
        im_usermetrics_title = (ImageView) view.findViewById(R.id.id_usermetricsTitle);
        im_timelinetitle = (ImageView) view.findViewById(R.id.id_timelinetitle);
        im_timeline = (ImageView) view.findViewById(R.id.id_timeline);
        // Built on mActivity, so onAttach must already have run.
        nortetixDB = new NortetixDB(mActivity);
    }

    /**
     * A gesture is a click when neither axis moved more than the threshold. With a threshold of
     * 24, dx=10 and dy=30 is not a click, while dx=24 and dy=0 is a click because the test is
     * strictly greater.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY, int clickthreshold) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        return !(differenceX > clickthreshold || differenceY > clickthreshold);
    }

    /**
     * Wires every tile and header view. Most tiles reset static flags and cached models, then
     * replace android.R.id.tabcontent with the target screen and add it to the back stack under a
     * name, so Back returns here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void onclickListeners() {
        // The timeline image and its landscape title both start the same fetch.
        im_timeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTimeLineData();
            }
        });

        im_timelinetitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTimeLineData();
            }
        });

        // Clears flags, every cached model, followed-hashtag data and temporary user lists before
        // opening OpenQuestions under the tag "ask", so the list loads fresh.
        im_Asks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearLoadedModels();
                AllVariables.clearFlags();
                HashTagFollowingData.setHashTagsFollowingData(null);
                UsersList.setOpenQuestionsData(null);
                UsersList.setRelatedASKs(null);
                UsersList.clearTemps();
                OpenQuestions openQuestions = new OpenQuestions();
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(android.R.id.tabcontent, openQuestions, "ask");
                fragmentTransaction.addToBackStack("OpenQuestions");
                fragmentTransaction.commit();
            }
        });

        // Resets the open-says load flag and the says cache before OpenSays is shown.
        im_Says.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllVariables.isLoadOpenSays = false;
                OpenSays openSays = new OpenSays();
                SaysDataModel.setSaysData(null);
                UsersList.clearTemps();
                clearLoadedModels();
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(android.R.id.tabcontent, openSays);
                fragmentTransaction.addToBackStack("OpenSays");
                fragmentTransaction.commit();
            }
        });

        // Resets the updates load flag and the updates cache before ImportantUpdates is shown.
        im_Updates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllVariables.isLoadUpdates = false;
                UpdatesDataModel.setupdatesData(null);
                UsersList.clearTemps();
                clearLoadedModels();
                ImportantUpdates importantUpdates = new ImportantUpdates();
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(android.R.id.tabcontent, importantUpdates);
                fragmentTransaction.addToBackStack("ImportantUpdates");
                fragmentTransaction.commit();
            }
        });

        // Clears flags and the top-asks cache along with the shared models before
        // TrendingTagsScreen is shown.
        im_HashTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllVariables.clearFlags();
                TopAsksDataModel.setTopAsksData(null);
                UsersList.clearTemps();
                clearLoadedModels();
                TrendingTagsScreen trendingTagsScreen = new TrendingTagsScreen();
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(android.R.id.tabcontent, trendingTagsScreen);
                fragmentTransaction.addToBackStack("HashTags");
                fragmentTransaction.commit();
            }
        });
        // Handles tap and swipe on the same image. ACTION_DOWN records the start point. ACTION_UP
        // opens the community profile dialog if the gesture stayed within the slop and a
        // description is loaded, then always calls swipeToChangeFollowingCommunity, which ignores
        // movement within the slop. A tap therefore opens the dialog, and a swipe switches
        // communities.
        mCommunityImage.setOnTouchListener(new View.OnTouchListener() {
            private float startX, startY;
            // Touch slop scaled for the device density, read once when the listener is created.
            private int CLICK_ACTION_THRESHOLD = ViewConfiguration.get(mActivity).getScaledTouchSlop();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:

                        startX = event.getX();
                        startY = event.getY();

                        // Breaks out to the return true at the end of the switch. Consuming
                        // ACTION_DOWN keeps the rest of the gesture, including ACTION_UP, coming
                        // to this listener.
                        break;

                    case MotionEvent.ACTION_UP:
                        float endX = event.getX(), endY = event.getY();
                        if (isAClick(startX, endX, startY, endY, CLICK_ACTION_THRESHOLD)) {
                            if (AllVariables.mCommunityDescript != null) {
                                if (mActivity != null) {
                                    ProfileDialog.showDialog(mActivity, AllVariables.mCommunityName, AllVariables.mCommunityDescript, AllVariables.mCommunityLogo, "Community", false, null);
                                }
                            }

                        }

                        // Passes only X coordinates. The vertical start point is used only for the
                        // click test above.
                        swipeToChangeFollowingCommunity(startX, endX, CLICK_ACTION_THRESHOLD);
                        return true;
                    // Other actions, such as MOVE and CANCEL, are not consumed.
                    default:
                        return false;
                }
                return true;
            }
        });

        // Works only while the network flag is set, and does not clear any cached model.
        im_Contributors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AllVariables.isNetworkConnected) {
                    ActiveContributorsScreen activeContributorsScreen = new ActiveContributorsScreen();
                    FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(android.R.id.tabcontent, activeContributorsScreen);
                    fragmentTransaction.addToBackStack("ActiveContributors");
                    fragmentTransaction.commit();
                }
            }
        });

        // Clears the top-says cache and the shared models. TopSays receives "From" as false in its
        // arguments.
        im_TopAsksNSays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AllVariables.isNetworkConnected) {
                    AllVariables.clearFlags();
                    TopSaysDataModel.setTopSaysData(null);
                    TopSays topSays = new TopSays();
                    UsersList.clearTemps();
                    clearLoadedModels();
                    Bundle bdl = new Bundle();
                    bdl.putBoolean("From", false);
                    topSays.setArguments(bdl);
                    FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(android.R.id.tabcontent, topSays);
                    fragmentTransaction.addToBackStack("TopSays");
                    fragmentTransaction.commit();
                }
            }
        });

        // Takes one of two paths depending on communityType from user data. A "Community blocked"
        // community opens a dialog in which the user writes a message posted to
        // unblockUserCommunity. Any other type immediately posts a follow request to
        // privateCommunityFollow with the tenant id in the query. userInPrivateOrBlockedCommunity
        // makes the button's row visible only for blocked or private communities.
        im_SendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AllVariables.communityType.equalsIgnoreCase("Community blocked")) {

                    final Dialog dialog = new Dialog(mActivity, R.style.DialogSlideAnim);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.send_request_to_unblock);

                    final EditText ed_reqMessage = (EditText) dialog.findViewById(R.id.edMessage);
                    final TextView ed_size = (TextView) dialog.findViewById(R.id.editSize);
                    final TextView txtMsg = (TextView) dialog.findViewById(R.id.tv_emptyMSG);

                    Button btnSendReq = (Button) dialog.findViewById(R.id.btn_send_req);

                    // Live validation of the message. A leading space is refused and the text
                    // trimmed. The length is counted by Utils.ignoreSpaceandUrls, and the counter
                    // shows 140 minus that count. Above 140 the send button is greyed and made
                    // unclickable; for example, 150 counted characters show -10 in red.
                    ed_reqMessage.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s.toString().length() > 0) {
                                // Character 32 is a space. The text is replaced by its trimmed
                                // form, and that setText calls this watcher again for the new
                                // text. The return stops this outer pass from overwriting the
                                // counter afterwards.
                                if (s.toString().charAt(0) == (char) 32) {
                                    Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.usertyped_space_error), null, mActivity.getResources().getString(R.string.ok));
                                    ed_reqMessage.setText(null);
                                    ed_reqMessage.setText(s.toString().trim());
                                    return;
                                } else if (s.toString().trim().length() != 0) {
                                    ed_reqMessage.setError(null);
                                    txtMsg.setVisibility(View.GONE);

                                    // Counted on the trimmed text, so trailing spaces do not
                                    // reduce the remaining count.
                                    mTextCount = Utils.ignoreSpaceandUrls(s.toString().trim());

                                    ed_size.setText(Integer.toString(140 - mTextCount));
                                    if (mTextCount > 140) {
                                        ed_reqMessage.setAnimation(Utils.animateComponent(mActivity));
                                        btnSendReq.setBackgroundResource(R.drawable.disabled_button);
                                        ed_size.setTextColor(Color.RED);
                                        btnSendReq.setClickable(false);

                                    } else {
                                        btnSendReq.setBackgroundResource(R.drawable.selector_ask);
                                        ed_size.setTextColor(Color.BLACK);
                                        btnSendReq.setClickable(true);
                                    }
                                    // The counter has already been set for non-blank text, so the
                                    // reset to 140 below must be skipped.
                                    return;
                                } else {
                                    // Reached for text that is blank but does not start with a
                                    // space, such as a leading newline. The field is shaken, and
                                    // the counter falls through to 140.
                                    ed_reqMessage.setAnimation(Utils.animateComponent(mActivity));
                                }
                            }
                            // Reached for empty text and for the blank case above: the full 140
                            // characters are shown as available.
                            ed_size.setText(Integer.toString(140));
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    // Checks the raw, untrimmed text for emptiness and shows the empty-message
                    // hint otherwise. Offline, nothing happens and the dialog stays open. Online,
                    // the dialog closes right after queuing the request, so the result arrives
                    // only as a toast.
                    btnSendReq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(ed_reqMessage.getText().toString())) {
                                txtMsg.setVisibility(View.GONE);
                                if (AllVariables.isNetworkConnected) {
                                    HashMap<String, String> postData = new HashMap<>();
                                    // The tenant id is the current community id parsed by
                                    // getUserData.
                                    postData.put("tenantId", AllVariables.mCurrentCommunityID);
                                    postData.put("reqMsg", ed_reqMessage.getText().toString());
                                    AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/unblockUserCommunity.html", postData, new VolleyCallback() {
                                        @Override
                                        public void onSuccessResponse(String result) {
                                            if (result != null) {
                                                JSONObject jObj;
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
                                    dialog.dismiss();
                                    Utils.hideKeyBoard(mActivity);
                                }
                            } else {
                                txtMsg.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // The window is stretched to full width with wrapped height, and its
                    // background is made transparent so only the layout's own drawable shows.
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setAttributes(wlp);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.show();
                } else {
                    // The progress dialog is stopped as soon as any response arrives.
                    AllVariables.mProgress.startProgressDialogue(mActivity, "", false);
                    Log.i("currentCommunityId", String.valueOf(AllVariables.mCurrentCommunityID));
                    // Posts a follow request for the current community with the tenant id in the
                    // query string and no body.
                    AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/user/privateCommunityFollow.html?tenantId=" + AllVariables.mCurrentCommunityID, null, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            JSONObject obj;
                            // The progress dialog is stopped before any check, so null,
                            // failed-parse and refused responses all remove it.
                            AllVariables.mProgress.stopProgressDialogue();
                            if (result == null) {
                                showToast("Failed to sent request");
                                return;
                            }
                            try {
                                obj = new JSONObject(result);
                                if (obj.getString("status").equalsIgnoreCase("Request sent successfully")) {
                                    showToast("Request sent successfully");
                                } else {
                                    showToast("Failed to sent request");
                                }
                            } catch (JSONException je) {
                                showToast("Failed to sent request");
                            }
                        }
                    });
                }
            }
        });

        // Opens the invite dialog only if the network is up, user data is loaded, the user is
        // active and displayMode is set. With displayMode off, the invite button is disabled
        // instead. The dialog has three rows: an email invite that opens InviteFriendsScreen, a
        // Gmail invite that starts Google sign-in, and a Facebook share.
        im_InviteFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (AllVariables.isNetworkConnected) {
                    if (AllVariables.isUserDataLoaded) {
                        if (AllVariables.isUserActive) {
                            if (AllVariables.displayMode) {
                                if (mActivity != null) {

                                    final Dialog dialog = new Dialog(mActivity);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    // Not cancelable, so the dialog closes only through the later
                                    // button or one of the three rows.
                                    dialog.setCancelable(false);
                                    dialog.setContentView(R.layout.gmail_inviation_layout);

                                    final LinearLayout ll_welcomeLayout = (LinearLayout) dialog.findViewById(R.id.welcome_layout);
                                    TextView tv_message = (TextView) dialog.findViewById(R.id.tv_signuptext);
                                    TextView tv_invite = (TextView) dialog.findViewById(R.id.tv_gmail);
                                    TextView tv_email = (TextView) dialog.findViewById(R.id.tv_email);
                                    TextView tv_facebook = (TextView) dialog.findViewById(R.id.tv_facebook);
                                    Button btn_later = (Button) dialog.findViewById(R.id.btn_skip);
                                    Button btn_welcome_ok = (Button) dialog.findViewById(R.id.btn_ok);
                                    // The OK button is hidden, so the later button is the visible
                                    // way to close the dialog.
                                    btn_welcome_ok.setVisibility(View.GONE);
                                    tv_message.setText("Your sign up on Brightlane is successful.");
                                    // The welcome section is shown only to a new user; otherwise
                                    // it is hidden.
                                    if (!AllVariables.isNewUser) {
                                        ll_welcomeLayout.setVisibility(View.GONE);
                                    } else {
                                        ll_welcomeLayout.setVisibility(View.VISIBLE);
                                    }

                                    //tv_email
                                    String richText = getResources().getString(R.string.EmailInviteText) + " ";
                                    SpannableStringBuilder builder = new SpannableStringBuilder(richText);
                                    // The span starts where the prefix ends and covers only the
                                    // appended word. With a 20-character prefix, "Invite" spans 20
                                    // to 26, and sub minus its length gives back start.
                                    int start = builder.length();
                                    String Invite = "Invite";
                                    builder.append(Invite);
                                    ClickableSpan leClick = new ClickableSpan() {
                                        @Override
                                        public void onClick(@NonNull View widget) {
                                            dialog.dismiss();
                                            InviteFriendsScreen inviteFriendsScreen = new InviteFriendsScreen();
                                            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            fragmentTransaction.replace(android.R.id.tabcontent, inviteFriendsScreen);
                                            fragmentTransaction.addToBackStack("InviteFriends");
                                            fragmentTransaction.commit();
                                        }
                                    };
                                    int sub = start + Invite.length();
                                    builder.setSpan(leClick, sub - Invite.length(), sub, 0);
                                    // LinkMovementMethod is needed for a ClickableSpan inside a
                                    // TextView to receive touches.
                                    tv_email.setMovementMethod(LinkMovementMethod.getInstance());
                                    tv_email.setText(builder, TextView.BufferType.SPANNABLE);
                                    // The whole row also responds to a tap, with the same
                                    // navigation plus the fade animation.
                                    tv_email.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            v.startAnimation(animation);
                                            InviteFriendsScreen inviteFriendsScreen = new InviteFriendsScreen();
                                            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            fragmentTransaction.replace(android.R.id.tabcontent, inviteFriendsScreen);
                                            fragmentTransaction.addToBackStack("InviteFriends");
                                            fragmentTransaction.commit();
                                        }
                                    });

                                    //tv_gmail
                                    String gmailRichText = getResources().getString(R.string.GmailInviteText) + " ";
                                    SpannableStringBuilder gmailBuilder = new SpannableStringBuilder(gmailRichText);
                                    int gmailStart = gmailBuilder.length();
                                    String gmailInvite = "Invite";
                                    gmailBuilder.append(gmailInvite);
                                    ClickableSpan gmailClick = new ClickableSpan() {
                                        @Override
                                        public void onClick(@NonNull View widget) {
                                            dialog.dismiss();
                                            // Signing out first makes the sign-in intent ask for
                                            // an account again instead of silently reusing the
                                            // previous one.
                                            if (mGoogleApiClientSignIn != null && mGoogleApiClientSignIn.isConnected()) {
                                                Auth.GoogleSignInApi.signOut(mGoogleApiClientSignIn);
                                            }

                                            Intent intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClientSignIn);
                                            // The result is delivered to onActivityResult with
                                            // RC_INTENT.
                                            startActivityForResult(intent, RC_INTENT);
                                        }
                                    };
                                    // Same span arithmetic as the email row: the clickable range
                                    // is the appended "Invite" only.
                                    int gmailSub = gmailStart + gmailInvite.length();
                                    gmailBuilder.setSpan(gmailClick, gmailSub - gmailInvite.length(), gmailSub, 0);
                                    tv_invite.setMovementMethod(LinkMovementMethod.getInstance());
                                    tv_invite.setText(gmailBuilder, TextView.BufferType.SPANNABLE);
                                    tv_invite.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            v.startAnimation(animation);
                                            if (mGoogleApiClientSignIn != null && mGoogleApiClientSignIn.isConnected()) {
                                                Auth.GoogleSignInApi.signOut(mGoogleApiClientSignIn);
                                            }
                                            Intent intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClientSignIn);
                                            startActivityForResult(intent, RC_INTENT);
                                        }
                                    });

                                    //tv_facebook
                                    SpannableStringBuilder fbBuilder = new SpannableStringBuilder(Utils.textPlaceHolder(getString(R.string.replace_three_params), new Object[]{"Tell your friends you joined", AllVariables.mCommunityName,"on Brightlane "}));
                                    // The span covers only the appended "Tell", placed after the
                                    // text built from the replace_three_params template.
                                    int fbStart = fbBuilder.length();
                                    String fbInvite = "Tell";
                                    fbBuilder.append(fbInvite);
                                    ClickableSpan fbClick = new ClickableSpan() {
                                        @Override
                                        public void onClick(@NonNull View widget) {
                                        }
                                    };
                                    int fbSub = fbStart + fbInvite.length();
                                    fbBuilder.setSpan(fbClick, fbSub - fbInvite.length(), fbSub, 0);
                                    tv_facebook.setMovementMethod(LinkMovementMethod.getInstance());
                                    tv_facebook.setText(fbBuilder, TextView.BufferType.SPANNABLE);
                                    // The row's own click listener performs the Facebook share.
                                    tv_facebook.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            v.startAnimation(animation);
                                            ShareLinkContent content = new ShareLinkContent.Builder()
                                                    .setContentTitle(Constants.NORTETIX_CONTENT_TITLE)
                                                    .setContentDescription(Constants.NORTETIX_CONTENT_DESCRIPTION)
                                                    .setContentUrl(Uri.parse(Constants.NORTETIX_CONTENT_URL))
                                                    .build();
                                            // Uses the share dialog held statically by
                                            // MainActivity. AUTOMATIC lets the SDK choose how to
                                            // present it.
                                            MainActivity.shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

                                        }
                                    });

                                    // The dialog is shown only while the activity is not
                                    // finishing, since showing a dialog in a finishing activity
                                    // fails.
                                    if (!mActivity.isFinishing()) {
                                        dialog.show();
                                    }
                                    btn_welcome_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    btn_later.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // Width is stretched to match the parent after show, when the
                                    // dialog window exists.
                                    Window window = dialog.getWindow();
                                    if (window != null) {
                                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                    }


                                }

                            } else {
                                // Disabled here. userInPrivateOrBlockedCommunity enables the
                                // button again when a later load reaches its unrestricted branch.
                                im_InviteFriends.setEnabled(false);
                            }
                        } else {
                            if (mActivity != null) {
                                Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.inactive), null, mActivity.getResources().getString(R.string.ok));
                            }
                        }
                    } else {
                        // Shown while the first user-data response is still pending.
                        Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.fetchingdata), null, getResources().getString(R.string.ok));
                    }
                }
            }
        });

        // Clears the flags and the top-asks cache before TopAsks is shown.
        b_MostFollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AllVariables.isNetworkConnected) {
                    AllVariables.clearFlags();
                    clearTopAsksModels();
                    clearLoadedModels();
                    TopAsks topAsks = new TopAsks();
                    FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(android.R.id.tabcontent, topAsks);
                    fragmentTransaction.addToBackStack("TopFollowedQues");
                    fragmentTransaction.commit();
                }
            }
        });

        // Unlike the image's touch handler, this does not check that a description has loaded
        // first.
        mCommunityImageBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    ProfileDialog.showDialog(mActivity, AllVariables.mCommunityName, AllVariables.mCommunityDescript, AllVariables.mCommunityLogo, "Community", false, null);
                }

            }
        });


        im_usermetrics_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and the icon open the same metrics view.
                showUserMetrics();
            }
        });

        im_usermetrics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserMetrics();
            }
        });

        im_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search requires network, loaded user data and an active user, and resets the
                // advanced-search flag before NortetixSearch opens.
                if (AllVariables.isNetworkConnected) {
                    if (AllVariables.isUserDataLoaded) {
                        if (AllVariables.isUserActive) {
                            AllVariables.clearFlags();
                            AllVariables.isLoadAdvanceSearch = false;
                            clearLoadedModels();
                            NortetixSearch nortetixSearch = new NortetixSearch();
                            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(android.R.id.tabcontent, nortetixSearch);
                            fragmentTransaction.addToBackStack("NortetixSearch");
                            fragmentTransaction.commit();
                        } else {
                            // Returns silently if the fragment is detached when the click arrives.
                            if (mActivity == null) {
                                return;
                            }
                            Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.inactive), null, mActivity.getResources().getString(R.string.ok));
                        }
                    } else {
                        Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.fetchingdata), null, getResources().getString(R.string.ok));
                    }
                }
            }
        });

        tv_LandscapeCommunityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    ProfileDialog.showDialog(mActivity, AllVariables.mCommunityName, AllVariables.mCommunityDescript, AllVariables.mCommunityLogo, "Community", false, null);
                }
            }
        });

    }

    /**
     * The activity is cached for all later work in this fragment. It stays null if the context is
     * not a FragmentActivity, and onDetach clears it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    /**
     * On detaching the Activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks that arrive after detaching see null. Some of them check for this before using
        // the activity.
        mActivity = null;
    }

    /**
     * Takes one of three branches. A private community without view access or display mode
     * disables all tiles, explains why and hides the request row. A blocked community without
     * display mode disables the tiles but shows the request row for an unblock request. Everything
     * else enables the tiles, and a private community without display mode also shows the
     * follow-request row. For example, communityView true with a private type reaches the last
     * branch.
     */
    private void userInPrivateOrBlockedCommunity() {
        // tv_Community is bound in onCreateView after getUserData is called, and is written both
        // here and from that response.
        if (!AllVariables.displayMode && !AllVariables.communityView && AllVariables.communityType.equalsIgnoreCase("private")) {
            tv_Community.setVisibility(View.VISIBLE);
            tv_Community.setText("You have no access to this community. Please switch to another community");
            ((View) im_SendRequest.getParent()).setVisibility(View.GONE);
            im_timeline.setEnabled(false);
            im_timelinetitle.setEnabled(false);
            im_Asks.setEnabled(false);
            im_Says.setEnabled(false);
            im_Updates.setEnabled(false);
            im_HashTags.setEnabled(false);
            im_Contributors.setEnabled(false);
            im_TopAsksNSays.setEnabled(false);
            im_InviteFriends.setEnabled(false);
            b_MostFollowed.setEnabled(false);
        } else if (!AllVariables.displayMode && AllVariables.communityType.equalsIgnoreCase("Community blocked")) {
            tv_Community.setVisibility(View.VISIBLE);
            tv_Community.setText("Access to this community has been revoked by the community moderator, choose another community to continue.");
            ((View) im_SendRequest.getParent()).setVisibility(View.VISIBLE);
            im_timeline.setEnabled(false);
            im_timelinetitle.setEnabled(false);
            im_Asks.setEnabled(false);
            im_Says.setEnabled(false);
            im_Updates.setEnabled(false);
            im_HashTags.setEnabled(false);
            im_Contributors.setEnabled(false);
            im_TopAsksNSays.setEnabled(false);
            im_InviteFriends.setEnabled(false);
            b_MostFollowed.setEnabled(false);
        } else {
            im_timeline.setEnabled(true);
            im_timelinetitle.setEnabled(true);
            im_Asks.setEnabled(true);
            im_Says.setEnabled(true);
            im_Updates.setEnabled(true);
            im_HashTags.setEnabled(true);
            im_Contributors.setEnabled(true);
            im_TopAsksNSays.setEnabled(true);
            im_InviteFriends.setEnabled(true);
            b_MostFollowed.setEnabled(true);
            // Reached, for example, with communityView set on a private community: the tiles work,
            // but following still needs a request.
            if (!AllVariables.displayMode && AllVariables.communityType.equalsIgnoreCase("private")) {
                tv_Community.setVisibility(View.VISIBLE);
                tv_Community.setText("This is a private community. Send a request to follow and engage in this community");
                ((View) im_SendRequest.getParent()).setVisibility(View.VISIBLE);
            } else {
                tv_Community.setVisibility(View.GONE);
                ((View) im_SendRequest.getParent()).setVisibility(View.GONE);
            }


        }
    }

    /**
     * The changed community name takes precedence over the selected one, matching the id order
     * used by getTimeLineData.
     */
    private void setData() {
        if (mSessionManager.getChangedCommunity() != null) {
            tv_LandscapeCommunityName.setText(mSessionManager.getChangedCommunity());
        } else {
            tv_LandscapeCommunityName.setText(mSessionManager.getSelectedCommunity());
        }

    }

    /**
     * OnCreateView initializations done
     *
     * @param inflater           - Inflate object
     * @param container          - ViewGroup container
     * @param savedInstanceState - bundle object
     * @return view object
     */

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Built before the layout is inflated and needs mActivity from onAttach. It is connected
        // in onStart and disconnected in onStop.
        mGoogleClientApi = new GoogleApiClient.Builder(mActivity)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        Utils.hideKeyBoard(mActivity);
        View view = inflater.inflate(R.layout.activity_homescreen, container, false);
        // Order matters: views must be bound before getUserData loads the image and before the
        // listeners are attached.
        initializations(view);
        getUserData();
        setData();
        onclickListeners();
        // Sets the same visibility as onConfigurationChanged. Landscape shows the name label and
        // titles instead of the community image frame.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCommunityImageBG.setVisibility(View.GONE);
            tv_LandscapeCommunityName.setVisibility(View.VISIBLE);
            im_usermetrics_title.setVisibility(View.VISIBLE);
            im_timelinetitle.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCommunityImageBG.setVisibility(View.VISIBLE);
            im_usermetrics_title.setVisibility(View.INVISIBLE);
            tv_LandscapeCommunityName.setVisibility(View.GONE);
            im_timelinetitle.setVisibility(View.GONE);
        }
        tv_Community = (TextView) view.findViewById(R.id.id_DefaultComminty);
        Handler handler = new Handler();
        // Selects the label 100 ms after creation. Selecting a TextView lets it scroll if its
        // layout uses marquee ellipsizing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_Community.setSelected(true);
            }
        }, 100);

        // Applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            Utils.setMaterialColor(mActivity, R.color.black);
        }
        // Applies flags from an earlier load at once, so a private or blocked community is
        // restricted before the new response arrives. The check is skipped on the very first load
        // and in display mode.
        if (!AllVariables.displayMode && AllVariables.isUserDataLoaded && (AllVariables.communityType.equalsIgnoreCase("private") || AllVariables.communityType.equalsIgnoreCase("Community blocked"))) {
            userInPrivateOrBlockedCommunity();
        }

        // Fetched on each view creation, so swipes use the current followed list.
        getUserFollowingCommunityList();


        /***
         *  Google sign in used to invite the user's Google contacts
         */
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getResources().getString(R.string.google_webClientServer_id))
                .requestServerAuthCode(getString(R.string.google_webClientServer_id))
                .requestEmail()
                .requestProfile()
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"),
                        new Scope("https://www.googleapis.com/auth/contacts.readonly"), new Scope("https://www.googleapis.com/auth/user.emails.read"),
                        new Scope("https://www.googleapis.com/auth/userinfo.email"),
                        new Scope("https://www.googleapis.com/auth/user.phonenumbers.read"))
                .build();
        // A new sign-in client is built unless a connected one already exists. enableAutoManage
        // binds it to the activity under client id 1. If building throws, for example because the
        // activity already auto-manages a client with that id, the static field keeps its old
        // value.
        if (mGoogleApiClientSignIn == null || !mGoogleApiClientSignIn.isConnected()) {
            try {
                mGoogleApiClientSignIn = new GoogleApiClient.Builder(mActivity)
                        .enableAutoManage(mActivity /* FragmentActivity */,
                                1 /* clientId */,
                                this)
                        .addOnConnectionFailedListener(this)
                        .addConnectionCallbacks(this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
            } catch (Exception ignored) {

            }
        }
        animation = new AlphaAnimation(1f, 0.8f);
        Handler badgeHandler = new Handler();
        // The badge is updated after 500 ms from the count saved in the session.
        badgeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AllVariables.badgeCount.showBadgeCount(mSession.getNotificationCount());
            }
        }, 500);

        // Stops any global progress dialog that is still showing once the view is ready.
        AllVariables.mProgress.stopProgressDialogue();
        return view;
    }

    /**
     * Applies the same visibility rules as onCreateView when the orientation changes without the
     * fragment being recreated.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCommunityImageBG.setVisibility(View.GONE);
            tv_LandscapeCommunityName.setVisibility(View.VISIBLE);
            im_usermetrics_title.setVisibility(View.VISIBLE);
            im_timelinetitle.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCommunityImageBG.setVisibility(View.VISIBLE);
            im_usermetrics_title.setVisibility(View.INVISIBLE);
            tv_LandscapeCommunityName.setVisibility(View.GONE);
            im_timelinetitle.setVisibility(View.GONE);
        }
    }


    /**
     * Centered short toast, used for the private-community follow request results.
     */
    private void showToast(String msg) {
        Toast toast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Both clients report here, so this value does not say which one connected.
        isConnected = true;

    }

    @Override
    public void onConnectionSuspended(int cause) {
        isConnected = false;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the blocked-community dialog so it does not outlive the fragment.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the notification badge on each return to this screen from the count kept in
        // the session.
        AllVariables.badgeCount.showBadgeCount(mSession.getNotificationCount());
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStart() {
        // Both clients connect when the fragment starts. The sign-in client is auto-managed but is
        // still connected explicitly here.
        if (mGoogleClientApi != null) {
            mGoogleClientApi.connect();
        }
        if (mGoogleApiClientSignIn != null) {
            mGoogleApiClientSignIn.connect();
        }

        super.onStart();

    }

    @Override
    public void onStop() {

        // Each client is disconnected only if connected. stopAutoManage releases the activity's
        // registration of client id 1, so a later onCreateView can build a new auto-managed
        // client.
        if (mGoogleClientApi != null && mGoogleClientApi.isConnected()) {
            mGoogleClientApi.disconnect();
        }
        if (mGoogleApiClientSignIn != null && mGoogleApiClientSignIn.isConnected()) {
            mGoogleApiClientSignIn.stopAutoManage(mActivity);
            mGoogleApiClientSignIn.disconnect();
        }

        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request from the invite dialog is handled. On success with an account,
        // its server auth code goes to GoogleContactAsync with the "AfterSignUp" marker. Any
        // unsuccessful result, including a cancel, shows a toast.
        if (requestCode == RC_INTENT) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                if (acct != null) {
                    new GoogleContactAsync(mActivity, "AfterSignUp").execute(acct.getServerAuthCode());
                }
            } else {
                Toast.makeText(mActivity, "Login cancelled!", Toast.LENGTH_SHORT).show();
            }
        }
    }


}

/*
 * Settings screen fragment that shows a list of tappable rows and fetches the user's settings from
 * the server when a network is reported. Each tap goes to another fragment in the tab content
 * area, to an external view intent, or to the sign-out flow. Most account rows pass the same three
 * gates, read from shared AllVariables flags: network connected, user data loaded and user active.
 * Sign-out asks for confirmation, notifies a connected wearable and calls the server; on success
 * it resets the shared session fields and restarts at LandingActivity in a fresh task. Two
 * GoogleApiClient instances are built in onCreate, one for the Wearable data layer, whose
 * callbacks set isConnected, and one for Google sign-in, which sign-out uses to revoke access;
 * lifecycle methods connect and disconnect them and save and restore the scroll position.
 */
package com.nortetix.android.skopicapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.Wearable;
import com.nortetix.android.models.ChangeDefaultCommunityModel;
import com.nortetix.android.models.CommunityDataModel;
import com.nortetix.android.models.PolygonPointsData;
import com.nortetix.android.models.RequestCommunityDataModel;
import com.nortetix.android.models.SocialMedia;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.TempSessionForLanding;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;
import com.nortetix.android.utils.VolleySingleton;

import org.json.JSONObject;

/**
 * Handles clicks for every row itself and takes the connection callbacks of the wearable client;
 * the same instance is registered as both in setUiListener and onCreate.
 */
public class SettingScreen extends Fragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Argument key under which NortetixZData hands the row index string to
     * SettingAboutTermPrivacy.
     */
    private static final String POSITION_KEY = "position";

    private SessionManager mSessionManager;
    /**
     * Row views looked up in inItUi; they stay null until onCreateView has run, so setUiListener
     * and onClick depend on that order.
     */
    private TableRow mrowBlog, mrowprivay, mrowAbout, mRowCommunityBlocked;
    private TableRow mrowCareers, mrowTimeline, mrowHelp, mrowContactus, mrowTerms, mrowChangePwd, mrowchangeDcomunity, mrowRequestcom;
    private TableRow mrowapplication, mrowCommunityFollowing, mrowPromotion, mRateourApp, mModerator, mSignout,mrowNotificationsrow,mrowUserGuidelines;
    private LinearLayout mrowProfile;
    /**
     * Host activity, set in onAttach and cleared in onDetach; every transaction, dialog and alert
     * here goes through it.
     */
    private FragmentActivity mActivity;
    private TextView mSignoutTxt;
    private View mView;
    /**
     * Scroll offsets saved in onPause and reapplied in onResume, so coming back from a pushed
     * fragment keeps the list where it was; both start at 0, the top.
     */
    private int mXscrollpos = 0, mYscrollpos = 0;
    /**
     * Holds the userCommunityStatus value from the settings reply, or an empty string;
     * callChangeDefaultCommunityViaMap compares it with communityBlocked.
     */
    private String mUserDefaultBlocked = "";
    private ScrollView mScrollview;
    /**
     * Wearable data layer client whose connection callbacks drive isConnected; stays null if
     * mActivity was null in onCreate, and onStart then skips connecting it.
     */
    private GoogleApiClient mGoogleClientApi;
    /**
     * True from onConnected until onConnectionSuspended of the wearable client; only while it is
     * true does sign-out send the logout message over the data layer.
     */
    private boolean isConnected;
    /**
     * Google sign-in client, auto-managed by the activity, used during sign-out to sign out and
     * revoke access.
     */
    private GoogleApiClient mGoogleApiClientSign;

    /**
     * Opens SettingAboutTermPrivacy in the tab content area with the given row index under
     * POSITION_KEY and adds it to the back stack; with no network reported it does nothing and
     * shows no message.
     */
    private void NortetixZData(String mPosition) {
        if (AllVariables.isNetworkConnected) {
            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            Fragment fragmentpolicies = new SettingAboutTermPrivacy();
            Bundle databundle = new Bundle();
            transaction.replace(android.R.id.tabcontent, fragmentpolicies);
            transaction.addToBackStack(null);
            transaction.commit();
            // Setting arguments after commit still reaches the fragment, because commit only
            // schedules the transaction on the main thread and this code already runs there, so
            // the fragment is not attached yet.
            databundle.putString(POSITION_KEY, mPosition);
            fragmentpolicies.setArguments(databundle);
        }
    }

    /**
     * Shows a confirmation dialog: Cancel only dismisses it, while OK starts the sign-out request
     * and, on a SignedOut status, tears down the session and restarts at LandingActivity.
     */
    private void alert() {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mActivity);
        mAlertDialog.setMessage("Are you sure you want to Sign Out?");
        mAlertDialog.setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        mAlertDialog.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
                // This blocks further sign-out taps: onClick shows a please-wait message while it
                // is false. It goes back to true once a non-null reply is handled or when inItUi
                // runs again.
                AllVariables.isClickable = false;
                // The logout path goes over the data layer only while the wearable client reports
                // onConnected; the outer thread just starts SendDataLayerThread, so the dialog
                // callback returns at once.
                if (isConnected) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new SendDataLayerThread("/logout_path", "", mGoogleClientApi).start();
                        }
                    }).start();
                }
                // The progress dialog is shown before the request and is stopped first in the
                // callback, whatever the result.
                AllVariables.mProgress.startProgressDialogue(mActivity,null,false);
                AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.GET, "/jsonindex/signOut.html", null, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                        AllVariables.isDataLoaded=true;
                        AllVariables.mProgress.stopProgressDialogue();
                        // A null result is shown as a service problem. A reply with another
                        // status, or JSON that fails to parse, is also shown as a service problem
                        // and sets isClickable back to true.
                        if (result != null) {
                            try {
                                JSONObject jobject = new JSONObject(result);
                                // A reply without a status key falls through both branches, so no
                                // message is shown and isClickable stays false until inItUi runs
                                // again.
                                if (jobject.has("status")) {
                                    // Only the status SignedOut, compared ignoring case, counts as
                                    // success; for example signedout also passes, while LoggedOut
                                    // shows the service-issue message.
                                    if (jobject.getString("status").equalsIgnoreCase("SignedOut")) {
                                        SocialMedia.quit();
                                        AllVariables.isClickable=true;
                                        if (AllVariables.mIsFacebook) Utils.invalidateFacebookSession(mActivity);
                                        // Google sign-out and revoke run only if the sign-in
                                        // client is connected; their result callbacks ignore the
                                        // status, so a failure there does not stop the local
                                        // sign-out that follows.
                                        if (mGoogleApiClientSign!=null && mGoogleApiClientSign.isConnected()){
                                            Auth.GoogleSignInApi.signOut(mGoogleApiClientSign).setResultCallback(
                                                    new ResultCallback<Status>() {
                                                        @Override
                                                        public void onResult(@NonNull Status status) {
                                                        }
                                                    });
                                            Auth.GoogleSignInApi.revokeAccess(mGoogleApiClientSign).setResultCallback(
                                                    new ResultCallback<Status>() {
                                                        @Override
                                                        public void onResult(@NonNull Status status) {
                                                        }
                                                    });
                                        }
                                        // Resets the shared user, moderator and community fields
                                        // to their signed-out values, so nothing from this account
                                        // is carried into the next session in this process.
                                        AllVariables.isUserActive=false;
                                        AllVariables.displayMode = true;
                                        AllVariables.communityView= true;
                                        AllVariables.isUserDataLoaded=false;
                                        AllVariables.mCommThumbLogo = null;
                                        AllVariables.isExpired = false;
                                        AllVariables.isSigninNoCommunity = false;
                                        AllVariables.mUserDisplayname = "";
                                        AllVariables.mInviteUserName = "";
                                        AllVariables.isModerator = false;
                                        AllVariables.isModeratorStatus = false;
                                        AllVariables.isUserModerator = false;
                                        AllVariables.mUserSays = "";
                                        AllVariables.mUserUpdates = "";
                                        AllVariables.mUserHashSays = "";
                                        AllVariables.mUserDescription = "";
                                        AllVariables.mUserDisplayPic = "";
                                        AllVariables.mCommunityName ="";
                                        AllVariables.mCommunityDescript ="";
                                        AllVariables.mCommThumbLogo ="";
                                        AllVariables.mCommunityLogo ="";
                                        // Clears the Volley response cache, so later requests are
                                        // not answered from replies cached for the signed-in user.
                                        VolleySingleton.getInstance().getRequestQueue().getCache().clear();
                                        mSessionManager.createLogOut();
                                        // Popping with a null name and POP_BACK_STACK_INCLUSIVE
                                        // removes every entry on the back stack, so no signed-in
                                        // fragment is left underneath.
                                        mActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        (new TempSessionForLanding(mActivity)).createIsLandingPage(false);
                                        AllVariables.mProgress.stopProgressDialogue();
                                        // Clears the shared following list; inItUi fills it again
                                        // from the next settings reply.
                                        CommunityDataModel.setCommunitiesFollowing(null);
                                        // NEW_TASK together with CLEAR_TASK replaces the whole
                                        // task with LandingActivity, so Back cannot return to this
                                        // screen; finish then ends the current activity.
                                        startActivity(new Intent((Context) mActivity, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        mActivity.finish();
                                    } else {
                                        AllVariables.isClickable=true;
                                        Utils.noInternetConnection(mActivity,mActivity.getResources().getString(R.string.serviceissue));
                                    }
                                }
                            } catch (Exception e) {
                                AllVariables.isClickable=true;
                                Utils.noInternetConnection(mActivity,mActivity.getResources().getString(R.string.serviceissue));
                            }
                        }else {
                            Utils.noInternetConnection(mActivity,mActivity.getResources().getString(R.string.serviceissue));
                        }
                    }
                });
            }
        });
        AlertDialog mAlertDlg = mAlertDialog.create();
        mAlertDlg.show();
    }

   /**
    * Opens ChangeDefaultCommunityViaMap after clearing the shared polygon, community and status
    * models, so the map screen starts from empty data.
    */
   private void callChangeDefaultCommunityViaMap(){
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        PolygonPointsData.setPolygonPoints(null);
        CommunityDataModel.setCommuniteisData(null);
        ChangeDefaultCommunityModel.setOtherCommunitiesStatusList(null);
        Fragment fragment = new ChangeDefaultCommunityViaMap();
        Bundle bundle = new Bundle();
        // When the settings reply marked the community as communityBlocked, the screen gets
        // COMMUNITY_NAME defaultBlocked and mUserDefaultBlocked is kept; any other value sends an
        // empty name and clears mUserDefaultBlocked.
        if (mUserDefaultBlocked.equalsIgnoreCase("communityBlocked"))
        bundle.putString("COMMUNITY_NAME", "defaultBlocked");
        else {
            bundle.putString("COMMUNITY_NAME", "");
        mUserDefaultBlocked ="";
        }
        fragment.setArguments(bundle);
        // The tag ChangeDCommunity lets other code find this fragment with findFragmentByTag.
        transaction.replace(android.R.id.tabcontent, fragment,"ChangeDCommunity");
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state, where commit would throw; such a change can be lost if the activity is
        // later restored.
        transaction.commitAllowingStateLoss();
}
    /**
     * Registers this fragment as the click handler for every row; inItUi must run first, since the
     * row fields are assigned there.
     */
    private void setUiListener() {
        mSignoutTxt.setOnClickListener(this);
        mrowAbout.setOnClickListener(this);
        mrowProfile.setOnClickListener(this);
        mrowRequestcom.setOnClickListener(this);
        mrowchangeDcomunity.setOnClickListener(this);
        mrowapplication.setOnClickListener(this);
        mrowNotificationsrow.setOnClickListener(this);
        mrowprivay.setOnClickListener(this);
        mrowTerms.setOnClickListener(this);
        mrowBlog.setOnClickListener(this);
        mrowTimeline.setOnClickListener(this);
        mrowCareers.setOnClickListener(this);
        mrowHelp.setOnClickListener(this);
        mrowContactus.setOnClickListener(this);
        mrowChangePwd.setOnClickListener(this);
        mModerator.setOnClickListener(this);
        mrowCommunityFollowing.setOnClickListener(this);
        mRowCommunityBlocked.setOnClickListener(this);
        mRateourApp.setOnClickListener(this);
        mrowUserGuidelines.setOnClickListener(this);
        mrowPromotion.setOnClickListener(this);
        mSignout.setOnClickListener(this);
    }

    /**
     * Looks up the views and loads the stored profile picture; when a network is reported it also
     * requests the user's settings, and the reply fills shared fields and the blocked-communities
     * row. onCreateView calls it before setUiListener.
     */
    public void inItUi() {
        // Re-enables sign-out taps each time the screen is built.
        AllVariables.isClickable=true;
        ImageView profile = (ImageView) mView.findViewById(R.id.id_ProfileImage);
        mSessionManager = new SessionManager(mActivity);
        mScrollview=(ScrollView) mView.findViewById(R.id.id_settings_scrollview);
        if (AllVariables.isNetworkConnected) {
        // Shows the picture stored in the session at once, before the settings reply arrives.
        Utils.loadImageViaGlide(mActivity,mSessionManager.getImageServerURL()+mSessionManager.getUserProfilePic(), profile,true,10,R.drawable.ic_default_user);
        AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.GET, "/jsonuser/userSettings.html", null, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                // A null result is skipped without a message, and the screen keeps what it already
                // shows.
                if (result != null) {
                    Log.i("UserSettingResponse",result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("username")) {
                            AllVariables.USER_EMAIL_ID = jsonObject.getString("username");
                        }
                        if (jsonObject.has("displayName")) {
                            AllVariables.mUserDisplayname = jsonObject.getString("displayName");
                        }
                         // A missing userCommunityStatus gives an empty string, which
                         // callChangeDefaultCommunityViaMap treats as not blocked.
                         mUserDefaultBlocked = jsonObject.has("userCommunityStatus") ? jsonObject.getString("userCommunityStatus") : "";
                                // This has no has check: a missing key makes getJSONArray throw
                                // into the empty catch below, so, for example, a reply without
                                // communityFollowNames leaves the blocked row and the image fields
                                // unchanged.
                                CommunityDataModel.setCommunitiesFollowing(jsonObject.getJSONArray("communityFollowNames"));
                        if (jsonObject.has("communityBlockedNames"))
                        CommunityDataModel.setmCommunitiesBlocked(jsonObject.getJSONArray("communityBlockedNames"));
                        // The blocked row shows only for a non-empty array; when
                        // communityBlockedNames is absent the model keeps its earlier array, and a
                        // null model leaves the row at its current visibility.
                        if (CommunityDataModel.getmCommunitiesBlocked() != null) {
                            if (CommunityDataModel.getmCommunitiesBlocked().length() != 0) {
                                mRowCommunityBlocked.setVisibility(View.VISIBLE);
                            } else {
                                mRowCommunityBlocked.setVisibility(View.GONE);
                            }
                        }
                        // getString never returns null, because a missing key throws instead; the
                        // picture from the reply is loaded and saved to the session only when the
                        // session has no stored picture.
                        if (jsonObject.getString("userImage") != null) {
                            if (mSessionManager.getUserProfilePic() == null) {
                                Utils.loadImageViaGlide(mActivity, mSessionManager.getImageServerURL() + jsonObject.getString("userImage"), profile,true,5,R.drawable.ic_default_user);
                                mSessionManager.setUserProfilePic(jsonObject.getString("userImage"));
                            }
                            // userImageID is read without a has check, so a reply with userImage
                            // but no userImageID throws before mUserImage is set.
                            AllVariables.mUserImageID = jsonObject.getString("userImageID");
                            AllVariables.mUserImage = jsonObject.getString("userImage");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

        // These lookups run whether or not a network is reported, so the row fields are set before
        // setUiListener uses them.
        mrowAbout = (TableRow) mView.findViewById(R.id.tableRowabout);
        mrowUserGuidelines = (TableRow) mView.findViewById(R.id.row_UserGuidLines);
        mrowProfile = (LinearLayout) mView.findViewById(R.id.layoutProfile);
        mrowRequestcom = (TableRow) mView.findViewById(R.id.tableRowRequestcomm);
        mrowchangeDcomunity = (TableRow) mView.findViewById(R.id.tableRowchangeDefaultcomm);
        mrowapplication = (TableRow) mView.findViewById(R.id.tableRowapplications);
        mrowNotificationsrow= (TableRow) mView.findViewById(R.id.tableRowNotifications);
        mrowCommunityFollowing = (TableRow) mView.findViewById(R.id.tableRowcommunitiesFollowing);
        mRowCommunityBlocked = (TableRow) mView.findViewById(R.id.tableRowCommunitiesBlocked);
        mrowprivay = (TableRow) mView.findViewById(R.id.tableRowprivacy);
        mrowTerms = (TableRow) mView.findViewById(R.id.tableRowterms);
        mrowBlog = (TableRow) mView.findViewById(R.id.tableRowblog);
        mrowTimeline = (TableRow) mView.findViewById(R.id.tableRowTimeLine);
        mrowCareers = (TableRow) mView.findViewById(R.id.tableRowcareers);
        mrowHelp = (TableRow) mView.findViewById(R.id.tableRowhelp);
        mrowContactus = (TableRow) mView.findViewById(R.id.tableRowcontactus);
        mrowChangePwd = (TableRow) mView.findViewById(R.id.tableRowchangepwd);
        mRateourApp = (TableRow) mView.findViewById(R.id.tableRowrateapp);
        mrowPromotion = (TableRow) mView.findViewById(R.id.row_Promotions);
        mModerator = (TableRow) mView.findViewById(R.id.tableRowModerator);
        mSignoutTxt = (TextView) mView.findViewById(R.id.settingsignout);
        mSignout = (TableRow)mView.findViewById(R.id.trSignout);
        // The moderator row and its divider follow AllVariables.isModerator as it is when the view
        // is built; a later change to the flag shows only after inItUi runs again.
        if (AllVariables.isModerator) {
            mModerator.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            mModerator.setVisibility(View.GONE);
            mView.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        TextView mTvVersionName = (TextView) mView.findViewById(R.id.tv_VersionName);
        mTvVersionName.setText("5.5");
    }

    /**
     * Keeps the context only when it is a FragmentActivity; any other host leaves mActivity null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Dispatches row taps by view id. Gated rows check network, then loaded user data, then active
     * user: with no network nothing happens, with data not loaded the fetchingdata alert is shown,
     * and an inactive user sees the inactive alert when mActivity is set.
     */
    @Override
    public void onClick(View v) {
        FragmentTransaction transaction ;
        switch (v.getId()) {
            // For example, with a network, loaded data and isUserActive false, a tap on Promotions
            // shows only the inactive alert and leaves the back stack as it is.
            case R.id.row_Promotions:
                if (AllVariables.isNetworkConnected){
                    if (AllVariables.isUserDataLoaded){
                        if (AllVariables.isUserActive) {
                            transaction = mActivity.getSupportFragmentManager().beginTransaction();
                            Fragment promotions = new Promotions();
                            transaction.replace(android.R.id.tabcontent, promotions, "Promotions");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }else if (mActivity!=null){
                            Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.inactive),null,mActivity.getResources().getString(R.string.ok));
                        }
                    }else {
                        Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.fetchingdata),null,getResources().getString(R.string.ok));
                    }

                }
                break;
            case R.id.tableRowRequestcomm:
                if (AllVariables.isNetworkConnected) {
                    if (AllVariables.isUserDataLoaded){
                        if (AllVariables.isUserActive){
                            transaction = mActivity.getSupportFragmentManager().beginTransaction();
                            // Clears the shared request-community models, so RequestCommunity
                            // starts with no JSON, the first state selected, no image and
                            // isNoCommunities false.
                            PolygonPointsData.setPolygonPoints(null);
                            RequestCommunityDataModel.setJSONdata(null);
                            RequestCommunityDataModel.setSelectedStatePosition(0);
                            RequestCommunityDataModel.setCommunityImage(null);
                            RequestCommunityDataModel.setisNoCommunities(false);
                            Fragment requestcom = new RequestCommunity();
                            transaction.replace(android.R.id.tabcontent, requestcom);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }else if (mActivity!=null){
                            Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.inactive),null,mActivity.getResources().getString(R.string.ok));
                        }
                    }else {
                        Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.fetchingdata),null,getResources().getString(R.string.ok));
                    }
                }
                break;
            // The profile row needs only a network, not loaded or active user data, and its
            // back-stack entry is named UserProfile.
            case R.id.layoutProfile:
                if (AllVariables.isNetworkConnected) {
                    Fragment fragmentprofile = new ProfileActivity();
                    Bundle databundle = new Bundle();
                    transaction = mActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(android.R.id.tabcontent, fragmentprofile);
                    transaction.replace(android.R.id.tabcontent, fragmentprofile, "UserProfile");
                    transaction.addToBackStack("UserProfile");
                    transaction.commit();
                    // Arguments set after commit are still in place when the fragment is created,
                    // since commit only schedules the transaction.
                    databundle.putString("DATA", "No");
                    fragmentprofile.setArguments(databundle);
                }
                break;
            case R.id.tableRowchangeDefaultcomm:
                if (AllVariables.isNetworkConnected){
                    if (AllVariables.isUserDataLoaded){
                        if (AllVariables.isUserActive){
                            callChangeDefaultCommunityViaMap();
                        }else if (mActivity!=null){
                            Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.inactive),null,mActivity.getResources().getString(R.string.ok));
                        }
                    }else {
                        Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.fetchingdata),null,getResources().getString(R.string.ok));
                    }

                }
                break;

            case R.id.tableRowNotifications:
                if (AllVariables.isNetworkConnected){
                    if (AllVariables.isUserDataLoaded) {
                        if (AllVariables.isUserActive) {
                            transaction = mActivity.getSupportFragmentManager().beginTransaction();
                            Fragment notification = new Notifications();
                            transaction.replace(android.R.id.tabcontent, notification);
                            transaction.addToBackStack(null);
                            transaction.commit();

                        }else if (mActivity!=null){
                            Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.inactive),null,mActivity.getResources().getString(R.string.ok));
                        }
                    }else {
                        Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.fetchingdata),null,getResources().getString(R.string.ok));
                    }
                }
                break;
            case R.id.tableRowapplications:
                if (AllVariables.isNetworkConnected){
                    if (AllVariables.isUserDataLoaded){
                        if (AllVariables.isUserActive) {
                            transaction = mActivity.getSupportFragmentManager().beginTransaction();
                            Fragment applications = new Applications();
                            transaction.replace(android.R.id.tabcontent, applications);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }else if (mActivity!=null){
                            Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.inactive),null,mActivity.getResources().getString(R.string.ok));
                        }
                    }else {
                        Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.fetchingdata),null,getResources().getString(R.string.ok));
                    }
                }
                break;
            case R.id.tableRowcommunitiesFollowing:
                if (AllVariables.isNetworkConnected){
                    if (AllVariables.isUserDataLoaded){
                        if (AllVariables.isUserActive) {
                            transaction = mActivity.getSupportFragmentManager().beginTransaction();
                            Fragment fragmentCommunityFollowing = new CommunitiesFollowing();
                            Bundle fbundle = new Bundle();
                            transaction.replace(android.R.id.tabcontent, fragmentCommunityFollowing);
                            // This row and the blocked row both open CommunitiesFollowing; the
                            // FROM_REQUEST value, the communities_following string here and
                            // BlockedCommunity below, is the only difference between the two taps.
                            fbundle.putString(Constants.FROM_REQUEST, mActivity.getResources().getString(R.string.communities_following));
                            fragmentCommunityFollowing.setArguments(fbundle);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }else if (mActivity!=null){
                            Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.inactive),null,mActivity.getResources().getString(R.string.ok));
                        }
                    }else {
                        Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.fetchingdata),null,getResources().getString(R.string.ok));
                    }

                }
                break;
            case R.id.tableRowCommunitiesBlocked:
                if (AllVariables.isNetworkConnected){
                    if (AllVariables.isUserDataLoaded){
                        if (AllVariables.isUserActive) {
                            transaction = mActivity.getSupportFragmentManager().beginTransaction();
                            Fragment fragmentCommunityFollowing = new CommunitiesFollowing();
                            Bundle fbundle = new Bundle();
                            transaction.replace(android.R.id.tabcontent, fragmentCommunityFollowing);
                            fbundle.putString(Constants.FROM_REQUEST, "BlockedCommunity");
                            fragmentCommunityFollowing.setArguments(fbundle);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }else if (mActivity!=null){
                            Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.inactive),null,mActivity.getResources().getString(R.string.ok));
                        }
                    }else {
                        Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.fetchingdata),null,getResources().getString(R.string.ok));
                    }

                }
                break;
            // Info rows pass fixed indexes to NortetixZData: about 0, privacy 1, terms 2, blog 3,
            // timeline 4, careers 5, help 6 and user guidelines 7; changing one changes what the
            // shared fragment receives.
            case R.id.tableRowabout:
                NortetixZData("0");
                break;
            case R.id.tableRowprivacy:
                NortetixZData("1");
                break;
            case R.id.tableRowterms:
                NortetixZData("2");
                break;
            case R.id.tableRowblog:
                NortetixZData("3");
                break;
            case R.id.tableRowTimeLine:
                NortetixZData("4");
                break;
            case R.id.tableRowcareers:
                NortetixZData("5");
                break;
            case R.id.tableRowhelp:
                NortetixZData("6");
                break;
            case R.id.row_UserGuidLines:
                NortetixZData("7");
                break;
            case R.id.tableRowrateapp:
                if (AllVariables.isNetworkConnected) {
                    if (AllVariables.isUserDataLoaded) {
                        if (AllVariables.isUserActive) {
                            // Opens Constants.PLAYSTORE_URL with an ACTION_VIEW intent and leaves
                            // the choice of handler to the system.
                            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.PLAYSTORE_URL));
                            startActivity(mIntent);
                        } else if (mActivity != null) {
                            Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.inactive), null, mActivity.getResources().getString(R.string.ok));
                        }
                    } else {
                        Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.fetchingdata), null, getResources().getString(R.string.ok));
                    }
                }
                break;
            case R.id.tableRowchangepwd:
                if (AllVariables.isNetworkConnected) {
                    if (AllVariables.isUserDataLoaded){
                        if (AllVariables.isUserActive) {
                            transaction = mActivity.getSupportFragmentManager().beginTransaction();
                            Fragment fragmentchangepwd = new ChangePasswordActivity();
                            transaction.replace(android.R.id.tabcontent, fragmentchangepwd);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }else if (mActivity!=null){
                            Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.inactive),null,mActivity.getResources().getString(R.string.ok));
                        }
                    }else {
                        Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.fetchingdata),null,getResources().getString(R.string.ok));
                    }

                }
                break;

            // The moderator row passes the same three gates, and it can only be tapped when inItUi
            // made it visible.
            case R.id.tableRowModerator:
                if (AllVariables.isNetworkConnected) {
                    if (AllVariables.isUserDataLoaded) {
                        if (AllVariables.isUserActive) {
                            transaction = mActivity.getSupportFragmentManager().beginTransaction();
                            Fragment contactusfragment = new Moderator();
                            transaction.replace(android.R.id.tabcontent, contactusfragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }else if (mActivity!=null){
                            Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.inactive),null,mActivity.getResources().getString(R.string.ok));
                        }
                    }else {
                        Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.fetchingdata),null,getResources().getString(R.string.ok));
                    }
                }
                break;

            case R.id.tableRowcontactus:
                if (AllVariables.isNetworkConnected) {
                    if (AllVariables.isUserDataLoaded) {
                        if (AllVariables.isUserActive) {
                            transaction = mActivity.getSupportFragmentManager().beginTransaction();
                            Fragment contactusfragment = new ContactUsActivity();
                            transaction.replace(android.R.id.tabcontent, contactusfragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }else if (mActivity!=null){
                            Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.inactive),null,mActivity.getResources().getString(R.string.ok));
                        }
                    }else {
                        Utils.alertUser(mActivity,mActivity.getResources().getString(R.string.fetchingdata),null,getResources().getString(R.string.ok));
                    }
                }
                break;

            // The sign-out text and its row both land here; with no network reported the tap is
            // ignored.
            case R.id.settingsignout:
            case R.id.trSignout:
                if (AllVariables.isNetworkConnected){
                    if (AllVariables.isClickable){
                        alert();
                    }else {
                        Utils.noInternetConnection(mActivity,  "Please wait, you're being Signed-out");
                    }
                }
                break;
        }//switch end

    }//onclick end

    /**
     * Drops the activity reference so the detached fragment no longer holds it; code that runs
     * after this sees mActivity as null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }


    /**
     * Connects whichever clients onCreate built, skipping a null one; onPause and onStop
     * disconnect them again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleClientApi != null){
            mGoogleClientApi.connect();
        }
        if (mGoogleApiClientSign != null){
            mGoogleApiClientSign.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting runs the scroll after pending layout, so the content has its size when the saved
        // offsets are applied.
        mScrollview.post(new Runnable() {
            @Override
            public void run() {
                mScrollview.scrollTo(mXscrollpos,mYscrollpos);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the offsets for onResume; for example, after scrolling 640 px down, mYscrollpos
        // becomes 640 and the next onResume scrolls back to 640.
        mXscrollpos= mScrollview.getScrollX();
        mYscrollpos= mScrollview.getScrollY();
        // The sign-in client is released here and again in onStop; the isConnected check makes the
        // second call do nothing when the first has already run.
        if (mGoogleApiClientSign != null && mGoogleApiClientSign.isConnected()){
            mGoogleApiClientSign.stopAutoManage(mActivity);
            mGoogleApiClientSign.disconnect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The wearable client is disconnected only when connected, and onStart connects it again.
        if (mGoogleClientApi != null && mGoogleClientApi.isConnected()){
            mGoogleClientApi.disconnect();
        }
        if (mGoogleApiClientSign != null && mGoogleApiClientSign.isConnected()){
            mGoogleApiClientSign.stopAutoManage(mActivity);
            mGoogleApiClientSign.disconnect();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registered only on the wearable client, so isConnected tracks that client and not the
     * sign-in client.
     */
    @Override
    public void onConnected(Bundle bundle) {
        isConnected = true;
    }

    @Override
    public void onConnectionSuspended(int i) {
        isConnected = false;
    }

    /**
     * Leaves isConnected as it was, so the wearable logout message is sent only after a successful
     * onConnected.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Builds both Google API clients. mActivity comes from onAttach, which runs before onCreate,
     * and the wearable client is built only when it is set.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mActivity != null) {
            mGoogleClientApi = new GoogleApiClient.Builder(mActivity)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        // Asks for an ID token for the client ID in the resources, plus email and profile.
        GoogleSignInOptions gso= new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_webClientServer_id))
                .requestEmail()
                .requestProfile()
                .build();
        // A new sign-in client is built unless one exists and is connected, and client ID 2 ties
        // its auto-management to the activity. Any exception while building is swallowed and
        // leaves the field as it was; sign-out then skips Google sign-out when the field is null.
        if (mGoogleApiClientSign==null || !mGoogleApiClientSign.isConnected()) {
            try {
                mGoogleApiClientSign = new GoogleApiClient.Builder(mActivity)
                        .enableAutoManage(mActivity, 2, new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            }
                        })
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inflates the layout, then runs inItUi before setUiListener, because the listeners go on
     * views that inItUi looks up; in the other order those fields would still be null.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.settings, container, false);
        inItUi();
        setUiListener();
        return mView;
    }
}//parent end

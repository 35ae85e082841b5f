/*
 * Hosts the main signed-in screen: a bottom navigation bar swaps one of five reused fragments into
 * the tab content container, and a connectivity banner enables or disables the bar. onCreate
 * builds a wearable client, the Facebook share and login callbacks and an auto-managed Google
 * sign-in client, inflates the layout, may show a post-signup invite dialog, and pushes the home
 * fragment. Results from the sign-in intent and from Facebook come back through onActivityResult.
 * The connectivity and notification-count receivers are registered in onResume and unregistered in
 * onPause, and the two API clients connect in onStart and disconnect in onStop. Much of the state
 * is shared through static fields in AllVariables and Constants and persisted through
 * SessionManager.
 */
package com.nortetix.android.skopicapp;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.Wearable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.nortetix.android.activities.AsyncTask.GoogleContactAsync;
import com.nortetix.android.models.CommunityDataModel;
import com.nortetix.android.models.SocialMedia;
import com.nortetix.android.models.SwitchCommunityMapModel;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.ConnectivityReceiver;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.SendAsyncResponse;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.NortetixApplication;
import com.nortetix.android.utils.TempSessionForLanding;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;
import com.nortetix.android.utils.VolleySingleton;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the callback target for async responses, both Google API clients, the Facebook-switch
 * transport, bottom navigation selection and connectivity changes, so each of those sources calls
 * straight into this activity.
 */
public class MainActivity extends FragmentActivity implements SendAsyncResponse, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ApplicationsOnandOff.Transport,
        BottomNavigationView.OnNavigationItemSelectedListener,ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Persistent per-user store for the notification count, signature, selected community and
     * logout, created first in onCreate because later steps read from it.
     */
    private SessionManager mSession;
    /**
     * The five tab fragments are built once in initiateFragments and reused on every tab tap, so
     * each keeps its own fields between visits.
     */
    private MainHomeScreen mainHome;
    private CommunitiesMap mChangeCommunity;
    private NotificationsActivity mNotifications;
    private ActivitiesScreen mActivity;
    private SettingScreen mSettings;
    private BottomNavigationView navigationView;
    /**
     * Assigned inside pushFragments; callTaggedLocationFragment reads it, so it must only be
     * reached through pushFragments.
     */
    private FragmentManager fragmentManager;
    /**
     * When true, onPostResume selects the Home tab; it is cleared after each resume either way.
     */
    private boolean mReturningWithLocationResult = false;
    /**
     * Wearable data-layer client, connected in onStart and disconnected in onStop; the sign-out
     * path hands it to SendDataLayerThread to send the logout path.
     */
    private GoogleApiClient mGoogleClientApi;
    /**
     * Public and static, so it refers to the dialog of the most recently created instance of this
     * activity; its results arrive through mCallBack.
     */
    public static ShareDialog shareDialog;
    /**
     * Receives every onActivityResult call so the share and login callbacks registered in onCreate
     * can fire.
     */
    private CallbackManager mCallBack;
    /**
     * Supplied by transportSwitch; a cancelled Facebook login turns it off.
     */
    private Switch mFacebookWallOnOff;
    /**
     * Set to true when a Facebook login is cancelled; it is public and static and is not reset
     * anywhere here.
     */
    public static  Boolean mFacebookPermissionCancel=false;
    /**
     * Connectivity banner; onCreate also reads its text once to decide the initial enabled state
     * of the navigation items.
     */
    private TextView isnetConnected;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Stays null if building it throws, which is why every use in the lifecycle methods checks for
     * null first.
     */
    private GoogleApiClient googleApiClientSignIn;
    /**
     * Press feedback for the invite rows in the signup dialog.
     */
    private AlphaAnimation animation;

    /**
     * Empty SendAsyncResponse callback; async results sent here are dropped.
     */
    @Override
    public void isFinish(String result) {
    }

    //get user blocked community granted status
    private void UserCommunityBlocked() {
        // Does nothing while offline. Posts status=checkCommunityStatus; a reply of
        // communityBlocked runs a full sign-out, notBlocked only shows a toast, any other text is
        // ignored, and a null reply shows the service-issue dialog.
        if (AllVariables.isNetworkConnected) {
            HashMap<String,String>jsonValues=new HashMap<>();
            jsonValues.put("status","checkCommunityStatus");
            // The progress dialog is opened before the request and closed first thing in the
            // callback, whatever the reply.
            AllVariables.mProgress.startProgressDialogue(this,null,false);
            AllVariables.volleynetworkCall.getVolleyResponse(this, Request.Method.POST, "/jsonuser/notifyBlockedCommunity.html", jsonValues, new VolleyCallback() {

                @Override
                public void onSuccessResponse(String result) {
                    AllVariables.mProgress.stopProgressDialogue();
                    if(result!=null) {
                        if (result.equalsIgnoreCase("communityBlocked")) {
                            // Blocks clicks while the sign-out runs; only a SignedOut status sets
                            // it back to true.
                            AllVariables.isClickable=false;

                            // The wearable logout is sent from a background thread and runs
                            // independently of the server sign-out request below.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //logout watchapp
                                    new SendDataLayerThread("/logout_path", "", mGoogleClientApi).start();
                                }
                            }).start();

                            AllVariables.mProgress.startProgressDialogue(MainActivity.this, null, false);
                            // Only a JSON reply whose status equals SignedOut, ignoring case,
                            // clears the session; a missing status, another value or a parse error
                            // is swallowed and the user stays on this screen.
                            AllVariables.volleynetworkCall.getVolleyResponse(MainActivity.this, Request.Method.GET, "/jsonindex/signOut.html", null, new VolleyCallback() {

                                @Override
                                public void onSuccessResponse(String result) {
                                    // Set before the status is checked, so it is true after any
                                    // non-failing reply.
                                    AllVariables.isDataLoaded = true;
                                    AllVariables.mProgress.stopProgressDialogue();
                                    if (result != null) {
                                        try {
                                            JSONObject mJsonObject = new JSONObject(result);
                                            if (mJsonObject.has("status")) {
                                                if (mJsonObject.getString("status").equalsIgnoreCase("SignedOut")) {

                                                    // Clears the social-media state before the in-memory
                                                    // user fields below are reset.
                                                    SocialMedia.quit();
                                                    AllVariables.isClickable = true;
                                                    // The Facebook session is invalidated only when the
                                                    // user came in through Facebook.
                                                    if (AllVariables.mIsFacebook) {
                                                        Utils.invalidateFacebookSession(MainActivity.this);
                                                    }
                                                    //Clear in memory details
                                                    AllVariables.isUserActive = false;
                                                    AllVariables.displayMode = true;
                                                    AllVariables.communityView = true;

                                                    AllVariables.isUserDataLoaded = false;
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
                                                    AllVariables.mCommunityName = "";
                                                    AllVariables.mCommunityDescript = "";
                                                    AllVariables.mCommThumbLogo = "";
                                                    AllVariables.mCommunityLogo = "";
                                                    // Drops all cached network responses so the next
                                                    // user of the app does not receive the previous
                                                    // user's cached data.
                                                    VolleySingleton.getInstance().getRequestQueue().getCache().clear();
                                                    // Ends the persisted session; the in-memory fields
                                                    // above are cleared separately because the session
                                                    // store does not hold them.
                                                    mSession.createLogOut();
                                                    // Pops every back-stack entry, inclusive, before
                                                    // leaving so no fragment of the signed-out user is
                                                    // restored.
                                                    getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                    new TempSessionForLanding(MainActivity.this).createIsLandingPage(false);

                                                    AllVariables.mProgress.stopProgressDialogue();
                                                    CommunityDataModel.setCommunitiesFollowing(null);
                                                    // NEW_TASK with CLEAR_TASK empties the task, so Back
                                                    // from the landing screen cannot return here;
                                                    // finish() closes this instance as well.
                                                    Intent mInt = new Intent(MainActivity.this, LandingActivity.class)
                                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(mInt);
                                                    finish();

                                                }

                                            }
                                        } catch (Exception ignored) {

                                        }

                                    } else {
                                        // A null sign-out reply is reported with the service-issue
                                        // message.
                                        Utils.noInternetConnection(MainActivity.this, getResources().getString(R.string.serviceissue));
                                    }
                                }
                            });



                        } else if (result.equalsIgnoreCase("notBlocked")) {
                            // Shown only for an exact notBlocked reply, ignoring case.
                            Toast.makeText(MainActivity.this, "UnBlock", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Utils.noInternetConnection(MainActivity.this,getResources().getString(R.string.serviceissue));
                    }
                }
            });
        }

    }

    // BroadcastReceiver for notification count updates.
    private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        // Receives NotificationUpdateCount while the activity is between onResume and onPause.
        @Override
        public void onReceive(Context context, Intent intent) {
            String result=intent.getStringExtra("status");
            // Only a success status updates anything: the global count is copied into the session,
            // and the badge then shows the session value, so the two stay equal.
            if(result.equals("success")){
                mSession.setNotificationCount(AllVariables.mNotificationCount);
                AllVariables.badgeCount.showBadgeCount(mSession.getNotificationCount());
            }

        }
    };

    //call fragment when switch community
    private void callTaggedLocationFragment(Fragment objFrag) {
        // Tagged SwitchCommunity so onBackPressed can find this fragment; commitAllowingStateLoss
        // lets the replace run even after state has been saved, without throwing.
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        fragTransaction.replace(android.R.id.tabcontent, objFrag, "SwitchCommunity");
        fragTransaction.commitAllowingStateLoss();
        //Clear the loading community data
        SwitchCommunityMapModel.clearAllModelData();
    }

    private void pushFragments(Fragment objFrag) {
        // Re-fetched each call so the field is set before callTaggedLocationFragment uses it.
        fragmentManager = getSupportFragmentManager();
        // Fragment equality is identity, so only the exact instance from initiateFragments takes
        // the tagged path.
        if(objFrag.equals(mChangeCommunity)){
            callTaggedLocationFragment(objFrag);
        }else{
            FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            // The other tabs replace the container without a tag or back-stack entry; a plain
            // commit throws if the state has already been saved.
            fragTransaction.replace(android.R.id.tabcontent, objFrag);
            fragTransaction.commit();
        }
    }

    // initialize fragment
    private void initiateFragments(){
        mainHome=new MainHomeScreen();
        mChangeCommunity=new CommunitiesMap();
        mNotifications=new NotificationsActivity();
        mActivity=new ActivitiesScreen();
        mSettings=new SettingScreen();
    }

    /**
     * Removes at most one overlay, either settings or the map, then pops the whole back stack so a
     * tab switch always starts clean.
     */
    private void clearFragmentStack() {
        removeUnusedFrag();
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    //if no internet to disable the bottom view
    private void disableClick(boolean enable){
        // Starts at index 1, so item 0 (Home) stays enabled offline; with five items, items 1 to 4
        // are toggled.
        for(int i = 1; i < navigationView.getMenu().size(); i++){
            navigationView.getMenu().getItem(i).setEnabled(enable);
        }
    }

    @Override
    public void onCreate(final android.os.Bundle savedInstanceState) {
        // The steps run in this order: clients and callbacks, then the window feature and layout,
        // then the views, fragments and network state.
        super.onCreate(savedInstanceState);

        mSession=new SessionManager(MainActivity.this);
        //google API client for wear connects
        mGoogleClientApi = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();



        // Initialize facebook sdk and call back
        FacebookSdk.sdkInitialize(MainActivity.this);
        // Bound to this activity; its outcome is routed back through mCallBack in
        // onActivityResult.
        shareDialog = new ShareDialog(MainActivity.this);
        mCallBack = CallbackManager.Factory.create();
        // Success and cancel show a toast; an error is silently ignored.
        shareDialog.registerCallback(mCallBack, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(MainActivity.this, "Invite via Facebook is successful!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(MainActivity.this, "Inviting via Facebook cancelled!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException e) {

            }
        });
        // LoginManager is a shared instance, so Facebook login results started from any screen of
        // this activity arrive here: success sets isSendRequest, and cancel turns the wall switch
        // off and records the cancel.
        LoginManager.getInstance().registerCallback(mCallBack, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AllVariables.isSendRequest = true;
            }

            @Override
            public void onCancel() {
                mFacebookWallOnOff.setChecked(false);
                mFacebookPermissionCancel=true;
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        //Google sign UP call back options
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_webClientServer_id))
                .requestServerAuthCode(getString(R.string.google_webClientServer_id))
                .requestEmail()
                .requestProfile()
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"),
                        new Scope("https://www.googleapis.com/auth/contacts.readonly"),
                        new Scope("https://www.googleapis.com/auth/user.emails.read"),
                        new Scope("https://www.googleapis.com/auth/userinfo.email"),
                        new Scope("https://www.googleapis.com/auth/user.phonenumbers.read"))
                .build();

        // enableAutoManage with client id 0 ties the client to this activity's lifecycle; any
        // exception during the build is swallowed and leaves the field null.
        try {
            googleApiClientSignIn = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, 0, this)
                    .addOnConnectionFailedListener(this)
                    .addConnectionCallbacks(this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

        }catch (Exception ignore){

        }

        // Must come before setContentView, because the platform rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        // Constants.signUpFrom is overwritten whenever extras exist, and becomes null if the key
        // is absent.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            Constants.signUpFrom = extras.getString("signUpFrom");
            Log.i("signupFrom", String.valueOf(extras.getString("signUpFrom")));
            Log.i("invite", String.valueOf(extras.getBoolean("invite")));

           // The exact text "Community updated successfully", ignoring case, shows only a toast;
           // any other non-null value opens the signup dialog with the data extra as the community
           // name.
           if(Constants.signUpFrom!=null){
               //dont show pop-up after signup when community updated
               if (!Constants.signUpFrom.equalsIgnoreCase("Community updated successfully")) {
                   signUpPopUp(Constants.signUpFrom, extras.getString("data"));
               }else{
                   Toast.makeText(MainActivity.this,"Community updated successfully",Toast.LENGTH_SHORT).show();
               }
           }


        }
        // Fades from full opacity to 0.8 alpha for taps on the invite rows.
        animation = new AlphaAnimation(1F, 0.8F); // Change alpha from fully visible to slightly faded

        //set different colour for lollipop devices
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Utils.setMaterialColor(MainActivity.this, R.color.black);
        }

        // Shows the dialog for a direct email signup using the selected community, then clears the
        // flag so it appears only once.
        if(AllVariables.isNewUser){
            signUpPopUp("Direct Email Signup",mSession.getSelectedCommunity());
            AllVariables.isNewUser = false;
        }


        isnetConnected = findViewById(R.id.tv_internet);
        // Created here but registered only in onResume and unregistered in onPause.
        connectivityReceiver  = new ConnectivityReceiver();

        //main view creation
         initiateFragments();
         navigationView = findViewById(R.id.navigation_view);
         // Home is always the first content, and it is pushed before the listener is attached.
         pushFragments(mainHome);
         navigationView.setOnNavigationItemSelectedListener(this);
         // Sets the banner text; the next check compares that exact text, so the initial enabled
         // state depends on the literal string.
         Utils.checkInstantNetworkConnection(isnetConnected);

        if(isnetConnected.getText().equals("No internet connections !!")){
            disableClick(false);
        }else{
            disableClick(true);
        }

        // The signature is generated once and persisted, then mirrored into
        // AllVariables.currentTime on every create.
        if(mSession.getSignature()==null){
            mSession.setSignature();
        }

        AllVariables.currentTime=mSession.getSignature();

        // Defaults the stored count to "0" so the badge always has a value to show.
        if(mSession.getNotificationCount()==null){
            mSession.setNotificationCount("0");
        }

        // Check for an app update.
        if(AllVariables.isNetworkConnected&& Constants.IS_FIRST_TIME) {
            // Runs the update check only when online and when the first-time flag is set.
            Utils.checkIfUpdateAvailable(MainActivity.this);
        }


         // Initialize the notification badge.
         AllVariables.badgeCount.initializeBadge(this);
        // Get new instace id firebase token.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        // The token is stored only on success; a listener scoped to the activity
                        // is removed when the activity stops, so a late result can be missed.
                        Constants.firebaseToken = instanceIdResult.getToken();
                    }
                });

    }

    /**
     * Builds a dialog that cannot be cancelled, with three invite rows; each row dismisses it
     * first, then opens the friend-invite screen, Google sign-in or a Facebook share. The name
     * appears in the Facebook text.
     */
    private void signUpPopUp(String from, String name) {
        final Dialog mDialog = new Dialog(MainActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.gmail_inviation_layout);
        LinearLayout mLlInviation = (LinearLayout) mDialog.findViewById(R.id.inviationView);

        TextView mTvSignupText = (TextView) mDialog.findViewById(R.id.tv_signuptext);
        TextView mTvGmailInvite = (TextView) mDialog.findViewById(R.id.tv_gmail);
        TextView mTvEmailInvite = (TextView) mDialog.findViewById(R.id.tv_email);
        TextView mTvFacebookInvite = (TextView) mDialog.findViewById(R.id.tv_facebook);
        Button btn_skip = (Button) mDialog.findViewById(R.id.btn_skip);
        Button btn_ok = (Button) mDialog.findViewById(R.id.btn_ok);

        // Only this exact text, ending in a period and ignoring case, hides the invite rows and
        // shows OK; any other value shows the invites, and only Skip closes the dialog.
        if (from.equalsIgnoreCase("Community updated successfully.")) {
            mLlInviation.setVisibility(View.GONE);
            btn_ok.setVisibility(View.VISIBLE);
        } else {
            mLlInviation.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.GONE);
        }
        // The heading is the same for every caller.
        mTvSignupText.setText("Your sign up on Nortetix is successful.");
        // The span covers the trailing word: for a 20-character prefix plus a space (21),
        // appending "Invite" gives length 27, so the span runs from 21 to 27.
        SpannableStringBuilder emailinvite = new SpannableStringBuilder(getResources().getString(R.string.EmailInviteText) + " ");
        emailinvite.append("Invite");
        // Make the trailing word clickable
        emailinvite.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mDialog.dismiss();
                InviteFriendsScreen mInviteFrd = new InviteFriendsScreen();
                FragmentTransaction objFrag = getSupportFragmentManager().beginTransaction();
                objFrag.replace(android.R.id.tabcontent, mInviteFrd);
                objFrag.addToBackStack("InviteFriends");
                objFrag.commit();
            }
        }, emailinvite.length() - "Invite".length(), emailinvite.length(), 0);

        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        mTvEmailInvite.setMovementMethod(LinkMovementMethod.getInstance());
        mTvEmailInvite.setText(emailinvite, TextView.BufferType.SPANNABLE);
        // A tap anywhere on the row does the same as the span, with press feedback added.
        mTvEmailInvite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                view.startAnimation(animation);
                InviteFriendsScreen mInviteFrd = new InviteFriendsScreen();
                FragmentTransaction objFrag = getSupportFragmentManager().beginTransaction();
                objFrag.replace(android.R.id.tabcontent, mInviteFrd);
                objFrag.addToBackStack("InviteFriends");
                objFrag.commit();
            }
        });



        // The builder variable is reused for the Gmail row; the email row already holds its own
        // copy.
        emailinvite = new SpannableStringBuilder(getResources().getString(R.string.GmailInviteText) + " ");
        emailinvite.append("Invite");
        // Make the trailing word clickable
        emailinvite.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mDialog.dismiss();

                // Signs out first when connected, so the sign-in flow asks for an account again.
                if(googleApiClientSignIn!=null){
                    if(googleApiClientSignIn.isConnected()){
                        Auth.GoogleSignInApi.signOut(googleApiClientSignIn);
                    }
                }
                // navigate to Google sign in
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClientSignIn);
                // Request code 201 is the one onActivityResult reads back as a Google sign-in
                // result.
                startActivityForResult(signInIntent, 201);

            }
        }, emailinvite.length() - "Invite".length(), emailinvite.length(), 0);


        mTvGmailInvite.setMovementMethod(LinkMovementMethod.getInstance());
        mTvGmailInvite.setText(emailinvite, TextView.BufferType.SPANNABLE);
        mTvGmailInvite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                view.startAnimation(animation);
                // navigate to Google sign in
                if(googleApiClientSignIn!=null){
                    if(googleApiClientSignIn.isConnected()){
                        Auth.GoogleSignInApi.signOut(googleApiClientSignIn);
                    }
                }
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClientSignIn);
                startActivityForResult(signInIntent, 201);
            }
        });

        // The text is filled from a three-placeholder resource with the community name in the
        // middle, then "Tell" is appended; its span does nothing, so only the row's click listener
        // shares.
        SpannableStringBuilder facebookinvite = new SpannableStringBuilder(Utils.textPlaceHolder(getString(R.string.replace_three_params), new Object[]{"Tell your friends you joined", name, "on Nortetix "}));
        facebookinvite.append("Tell");
        facebookinvite.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
            }
        }, facebookinvite.length() - "Tell".length(), facebookinvite.length(), 0);

        mTvFacebookInvite.setMovementMethod(LinkMovementMethod.getInstance());
        mTvFacebookInvite.setText(facebookinvite, TextView.BufferType.SPANNABLE);
        // Shares the app link built from Constants; AUTOMATIC lets the SDK choose how to show the
        // share, and the outcome toasts through the callback set in onCreate.
        mTvFacebookInvite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                view.startAnimation(animation);
                // share the app link on Facebook
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(Constants.NORTETIX_CONTENT_TITLE)
                        .setContentDescription(Constants.NORTETIX_CONTENT_DESCRIPTION)
                        .setContentUrl(Uri.parse(Constants.NORTETIX_CONTENT_URL))
                        .build();
                shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
            }
        });

        // Skipped while the activity is finishing, because showing a dialog then would fail on a
        // dead window.
        if (!isFinishing()) {
            // show dialog
            mDialog.show();
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // For any other value of from, the dialog is stretched to full width.
        if (!from.equalsIgnoreCase("Community updated successfully")) {
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    // google call back function
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
        // Handles two request codes itself, then forwards every result to the Facebook callback
        // manager.
        super.onActivityResult(requestCode, resultCode, intent);

        //get gmail details
        if (requestCode == 201) {
            // The server auth code from a successful sign-in is passed to GoogleContactAsync in
            // BeforeSignUp mode.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result.isSuccess()) {
                // Signed in successfully, show authenticated UI.
                GoogleSignInAccount acct = result.getSignInAccount();
                final String AuthorizationCode = acct.getServerAuthCode();
                new GoogleContactAsync(MainActivity.this, "BeforeSignUp").execute(AuthorizationCode);

            } else {
                // Any unsuccessful result, including the user backing out, is reported as
                // cancelled.
                Toast.makeText(MainActivity.this, "Login cancelled!", Toast.LENGTH_SHORT).show();
            }

        }else if (requestCode == 101 && resultCode == RESULT_OK) {
            // Code 101 results are forwarded only on RESULT_OK, to the fragment tagged
            // UserProfile.
            ProfileActivity mProfile = (ProfileActivity) getSupportFragmentManager().findFragmentByTag("UserProfile");
            mProfile.onActivityResult(requestCode, resultCode, intent);

        }
        // Forwarded for every request code so the share and login callbacks can recognise their
        // own results.
        mCallBack.onActivityResult(requestCode, resultCode, intent);

        // The settings-click flag is cleared after any result.
        if (AllVariables.isUserClickedSettings) {
            AllVariables.isUserClickedSettings = false;
        }

    }

    @Override
    public void onBackPressed() {
        // Checks run in a fixed order and the first match wins; branches that do not return fall
        // through to one immediate pop at the end.
        FragmentManager fm;
        fm = getSupportFragmentManager();
        Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag("TAG_OPEN");

        Fragment mapFragment = getSupportFragmentManager().findFragmentById(R.id.map);
        FragmentTransaction Transaction = null;
        Fragment getBack = getSupportFragmentManager().findFragmentByTag("SwitchCommunity");
        Fragment getMyForwardCommDe = getSupportFragmentManager().findFragmentByTag(Constants.SWTICH_TO_STARTCOMMUNITY_ID);
        final Fragment mUnknownLinkFrag = getSupportFragmentManager().findFragmentByTag("WEBLINK111");
        final Fragment mPrivateTagFragment = getSupportFragmentManager().findFragmentByTag("PrivateHashTag");

        if (settingsFragment != null) {
            // Removes the settings overlay and then also pops one back-stack entry.
            Transaction = getSupportFragmentManager().beginTransaction().remove(settingsFragment);
            Transaction.commit();
        } else if (getBack != null && getMyForwardCommDe != null) {
            // only pop the back stack below
        } else if (getBack != null) {
            // The switch-community fragment on its own closes the activity.
            finish();
            return;
        } else if (mapFragment != null) {
            // Removes the map and then also pops one entry.
            Transaction = getSupportFragmentManager().beginTransaction().remove(mapFragment);
            Transaction.commit();
        } else if (mUnknownLinkFrag != null){
            // The web-link fragment is removed without popping the back stack.
            getSupportFragmentManager().beginTransaction().remove(mUnknownLinkFrag).commit();
            return;
        } else if (mPrivateTagFragment != null){
            // Pops two entries unless the hashtag invite type is exactly "Invite", in which case
            // it pops one.
            if(!AllVariables.hashTagInviteType.equals("Invite")){
                getSupportFragmentManager().popBackStack();
            }
            getSupportFragmentManager().popBackStack();
            return;
        }else if (fm.getBackStackEntryCount() == 0) {
            finish();
            return;
        }
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void transportSwitch(Switch facebookSwitch) {
        // Stored so a cancelled Facebook login can turn this switch off.
        mFacebookWallOnOff = facebookSwitch;
    }

    /**
     * Removes only one fragment per call, preferring settings over the map.
     */
    public void removeUnusedFrag() {
        Fragment settingsFragment = getSupportFragmentManager().findFragmentByTag("TAG_OPEN");
        Fragment mapFragment = getSupportFragmentManager().findFragmentById(R.id.map);
        FragmentTransaction Transaction = null;
        if (settingsFragment != null) {
            Transaction = getSupportFragmentManager().beginTransaction().remove(settingsFragment);
            Transaction.commit();
        }else if (mapFragment != null) {
            Transaction = getSupportFragmentManager().beginTransaction().remove(mapFragment);
            Transaction.commit();
        }


    }

    /**
     * Both API clients report here, and connection, suspension and failure are all ignored.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        //clear all flags
        AllVariables.clearFlags();
        // Flags are cleared before any branch, and the method always returns true, so the tapped
        // item shows as selected even when Home content is pushed instead.
        if (AllVariables.isNetworkConnected) {
            disableClick(true);
            if(item.getItemId() == R.id.home){
                // isLoad is true for every tab except Activities.
                AllVariables.isLoad=true;
                clearFragmentStack();
                pushFragments(mainHome);
                AllVariables.badgeCount.updateCount(mSession);

            }else if(item.getItemId() == R.id.switch_community && AllVariables.isUserDataLoaded){
                AllVariables.isLoad=true;
                clearFragmentStack();
                pushFragments(mChangeCommunity);
                AllVariables.badgeCount.updateCount(mSession);

            }else if(item.getItemId() == R.id.notifications  && AllVariables.isUserDataLoaded){
                AllVariables.isLoad=true;
                clearFragmentStack();
                pushFragments(mNotifications);

            }else if(item.getItemId() == R.id.activities  && AllVariables.isUserDataLoaded){
                AllVariables.isLoad=false;
                clearFragmentStack();
                pushFragments(mActivity);
                AllVariables.badgeCount.updateCount(mSession);

            }else if(item.getItemId() == R.id.settings){
                AllVariables.isLoad=true;
                clearFragmentStack();
                pushFragments(mSettings);
                AllVariables.badgeCount.updateCount(mSession);

            }else{
                // With data loaded the tap reached here because the item is unavailable, so the
                // inactive message shows; otherwise the fetching-data message shows.
                if(AllVariables.isUserDataLoaded){
                    AllVariables.isLoad=true;
                    clearFragmentStack();
                    pushFragments(mainHome);
                    Utils.alertUser(this,getResources().getString(R.string.inactive),null,getResources().getString(R.string.ok));
                }else {
                    AllVariables.isLoad=true;
                    clearFragmentStack();
                    pushFragments(mainHome);
                    Utils.alertUser(this,getResources().getString(R.string.fetchingdata),null,getResources().getString(R.string.ok));
                }


            }

                // Once data is loaded, checked and unchecked items get two different colours, and
                // the Home title is coloured by hand because the title colour is not left to the
                // list here.
                if(AllVariables.isUserDataLoaded){
                    if(item.getItemId()==R.id.home) {
                        navigationView.getMenu().getItem(0).setTitle(Html.fromHtml("<font color='#83C9F7'>Home</font>"));
                    }else{
                        navigationView.getMenu().getItem(0).setTitle(Html.fromHtml("<font color='#fafafa'>Home</font>"));
                    }
                    int[][] states = new int[][] {
                            new int[] { -android.R.attr.state_checked}, // unchecked
                            new int[] {  android.R.attr.state_checked}  // checked
                    };

                     int[] colors = new int[] {
                             Color.parseColor("#fafafa"),
                            Color.parseColor("#83C9F7")

                    };

                     ColorStateList myList = new ColorStateList(states, colors);
                    navigationView.setItemTextColor(myList);
                    navigationView.setItemIconTintList(myList);
                }else{
                    // Before data loads, Settings gets the same two-state colours, with the Home
                    // title in the unchecked colour.
                    if(item.getItemId()==R.id.settings) {
                        int[][] states = new int[][]{
                                new int[]{-android.R.attr.state_checked}, // unchecked
                                new int[]{android.R.attr.state_checked}  // checked
                        };

                        int[] colors = new int[]{
                                Color.parseColor("#fafafa"),
                                Color.parseColor("#83C9F7")
                        };
                        ColorStateList myList = new ColorStateList(states, colors);
                        navigationView.setItemTextColor(myList);
                        navigationView.setItemIconTintList(myList);
                        navigationView.getMenu().getItem(0).setTitle(Html.fromHtml("<font color='#fafafa'>Home</font>"));

                    }else{
                        // Any other tap before data loads gives both states one colour and removes
                        // the icon tint, then marks Home with its selected icon and the checked
                        // colour to match the Home content pushed above.
                        int[][] states = new int[][]{
                                new int[]{-android.R.attr.state_checked}, // unchecked
                                new int[]{android.R.attr.state_checked}  // checked
                        };

                        int[] colors = new int[]{
                                Color.parseColor("#fafafa"),
                                Color.parseColor("#fafafa")
                        };
                        ColorStateList myList = new ColorStateList(states, colors);
                        navigationView.setItemTextColor(myList);
                        navigationView.setItemIconTintList(myList);
                        navigationView.setItemIconTintList(null);
                        navigationView.getMenu().getItem(0).setIcon(R.drawable.ic_home_selected);
                        navigationView.getMenu().getItem(0).setTitle(Html.fromHtml("<font color='#83C9F7'>Home</font>"));

                    }
                }

        }else{
            // Offline only Home navigates; other taps change no content.
            disableClick(false);
            if(item.getItemId() == R.id.home){
                clearFragmentStack();
                pushFragments(mainHome);
            }
        }


        return true;
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Updates the global flag first, because the delayed hide below reads it.
        AllVariables.isNetworkConnected = isConnected;
        if (isConnected) {
            disableClick(true);
            isnetConnected.setBackgroundResource(R.color.ForestGreen);
            isnetConnected.setText(getString(R.string.internet_connected));
            // After 2000 ms the banner hides only if still connected, so a drop inside that window
            // keeps the red banner.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Hide the textview after two seconds.
                    if (AllVariables.isNetworkConnected) {
                        isnetConnected.setVisibility(View.GONE);
                    }
                }
            }, 2000);
            // Tells local listeners that the network is back.
            Intent intent = new Intent("NetworkReconnected");
            // notify listeners that the network is back.
            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
        } else {
            // The red banner stays visible until the connection returns.
            disableClick(false);
            isnetConnected.setBackgroundResource(R.color.Red);
            isnetConnected.setVisibility(View.VISIBLE);
            isnetConnected.setText(getString(R.string.internet_disconnected));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // stopAutoManage is called before disconnect, and only when connected.
        if (googleApiClientSignIn != null) {
            if (googleApiClientSignIn.isConnected()) {
                googleApiClientSignIn.stopAutoManage(this);
                googleApiClientSignIn.disconnect();
            }
        }

       // Balances the registration in onResume; the notification receiver is removed for the same
       // reason.
       unregisterReceiver(connectivityReceiver);

        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(mNotificationReceiver);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after the fragments have resumed, so the tab switch applies to a live fragment
        // manager.
        if (mReturningWithLocationResult) {
            navigationView.setSelectedItemId(R.id.home);
        }
        mReturningWithLocationResult = false;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // register connection status listener
        IntentFilter intentFilter = new IntentFilter();
        // Listens for system connectivity changes, and the application singleton forwards them to
        // this activity as listener.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);

        NortetixApplication.getInstance().setConnectivityListener(this);
        // Register receiver on resume
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(mNotificationReceiver, new IntentFilter("NotificationUpdateCount"));



    }

    @Override
    protected void onStart() {
        super.onStart();
      // Both clients connect here and are disconnected in onStop.
      if (mGoogleClientApi != null) {
            mGoogleClientApi.connect();
        }

        if (googleApiClientSignIn != null) {
            googleApiClientSignIn.connect();
        }

    }

    @Override
    protected void onStop() {

        // Disconnects before super.onStop, then cancels every notification this app has posted
        // whenever the activity leaves the screen.
        if (mGoogleClientApi != null) {
            if (mGoogleClientApi.isConnected()) {
                mGoogleClientApi.disconnect();
            }
        }

        if (googleApiClientSignIn != null) {
            if (googleApiClientSignIn.isConnected()) {
                googleApiClientSignIn.stopAutoManage(this);
                googleApiClientSignIn.disconnect();
            }
        }
        super.onStop();
        NotificationManager manager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes hide the keyboard and are always reported as
        // handled.
        Utils.hideKeyBoard(MainActivity.this);
        return true;
    }


}

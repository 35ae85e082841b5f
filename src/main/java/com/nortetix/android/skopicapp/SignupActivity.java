/*
 * Drives the sign-up screen: email and password sign-up, plus Google, Facebook and LinkedIn routes
 * that end by opening MainActivity or CommunityMapActivity. For email sign-up, checkValidations
 * reads the form, getLoginDetails hands the email and password to two hidden WebView pages and
 * arms a two-count latch, and the UserCreation task waits on that latch for the values delivered
 * through the showToast callbacks before posting them to sendVerificationCode.html. A success or
 * temp-user reply leads to OTPVerificationDialog, whose "Registered" result saves the login and
 * opens MainActivity. While the email field changes, checkUserStatus asks the server whether the
 * address belongs to a temporary or full user, and EmailStatusCallback reacts. The connectivity
 * receiver is registered in onResume and removed in onPause, and onNetworkConnectionChanged sets
 * the global AllVariables.isNetworkConnected flag that gates most actions.
 */
package com.nortetix.android.skopicapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.nortetix.android.activities.AsyncTask.CreateCookie;
import com.nortetix.android.activities.AsyncTask.LinkedInLoginAsyncTask;
import com.nortetix.android.activities.AsyncTask.LinkedInServerCallsAsync;
import com.nortetix.android.activities.AsyncTask.SiginInWithFB;
import com.nortetix.android.activities.AsyncTask.UserTrackingForNortetix;
import com.nortetix.android.models.PolygonPointsData;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.ConnectivityReceiver;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.DeviceDetail;
import com.nortetix.android.utils.InactiveUserPopUp;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Response;
import com.nortetix.android.utils.SendAsyncResponse;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.NortetixApplication;
import com.nortetix.android.utils.TempSessionForLanding;
import com.nortetix.android.utils.TempSessionForRecentUser;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener, ConnectivityReceiver.ConnectivityReceiverListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Request code for the CommunityMapActivity launch in navigateUserToCommunitiesList;
     * onActivityResult matches it to read the chosen community's name and ID.
     */
    private final int CommunityRequestCode = 101;
    private TempSessionForLanding mTempsession;
    private String mDisplayname;
    private String mPassword, mXpwd, mXusername;
    private WebView mwebViewLinkedInsignUp, mwebViewUser;
    /**
     * Email as typed by the user; set by checkValidations and by EmailStatusDialogListener, and
     * passed to OTPVerificationDialog and to the saved login session.
     */
    String mUserEmailid;
    SessionManager mSessionManager;
    /**
     * Gate for the status popups in EmailStatusCallback: checkUserStatus sets it true before each
     * request and the callback clears it after showing a popup, so replies arriving after a popup
     * stay silent until the next request resets it.
     */
    boolean showAlertPopUpOnce=true;
    private EditText ed_Email, ed_DisplayName, ed_NortetixPassword;
    private Button b_ChooseCommunity, b_signupwithLinkedIn, b_signUp, b_sendInvite, googleButton;
    private String mCompleteAddress = "";
    private LinearLayout mParent;
    private DeviceDetail mDeviceDetails;
    private double mlatitude;
    private double mlangitude;
    private ConnectivityReceiver connectivityReceiver;
    private TextView isnetConnected, cancel;
    private CallbackManager mCallBackManager;
    private SignInButton signUpGoogle;
    /**
     * Request code for the Google sign-in intent, started by googleSignInClick and
     * googleSignUpDelayed and handled in onActivityResult.
     */
    private int RC_SIGN_IN = 1;
    private GoogleApiClient mGoogleApiClient;
    private ImageView mChooseDefaultCommunitViaMap;
    private Boolean showMap = false;
    /**
     * Community ID returned by CommunityMapActivity; stays null until a community is picked, and
     * is sent as redirectTenantId and stored with the login session after OTP success.
     */
    private String selectedCommunityId;
    private WebView mwebViewPwd;
    /**
     * Server status for the typed email, starting as "NortetixUser"; set to "TempUser" by
     * EmailStatusCallback or by a "Clear Details" OTP result, which makes the display-name focus
     * listener re-run checkUserStatus.
     */
    String userType="NortetixUser";
    /**
     * Handshake between getLoginDetails and UserCreation: it starts at count zero so an await
     * returns at once, is replaced by a count of two for each sign-up attempt, and each showToast
     * callback counts it down once. It is volatile so the background thread sees the latch that
     * getLoginDetails has just installed.
     */
    private volatile CountDownLatch mLoginDetailsLatch = new CountDownLatch(0);
    /**
     * The handler installed in onCreate and the one it displaced, kept so onDestroy can put the
     * earlier one back.
     */
    private Thread.UncaughtExceptionHandler mCrashHandler, mPreviousCrashHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wraps a copy of the launching intent so the crash handler can hand it to
        // Utils.SendLogReports.
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getIntent()), 4);
        // Saved before the replacement below so onDestroy can restore it.
        mPreviousCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        mCrashHandler = new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Utils.SendLogReports(SignupActivity.this, e, intent);


            }

        };
        Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
        // Reset on each creation; in this class parseGmailResponse sets it true only for a Gmail
        // sign-in that has no community.
        AllVariables.isSigninNoCommunity = false;
        FacebookSdk.sdkInitialize(getApplicationContext());
        mCallBackManager = CallbackManager.Factory.create();
        mSessionManager = new SessionManager(SignupActivity.this);
        mTempsession = new TempSessionForLanding(getApplicationContext());
        getCookie();

        // The no-title feature has to be requested before setContentView; Android throws if it is
        // requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.quicksignup);
        // initUI must run before clickEvents, which uses the views initUI looks up and replaces
        // the Google button listener it set.
        initUI();
        Utils.checkInstantNetworkConnection(isnetConnected);
        clickEvents();
    }

    @Override
    protected void onDestroy() {
        // Restores the previous handler only if ours is still installed, so a handler set later by
        // other code is not overwritten.
        if (Thread.getDefaultUncaughtExceptionHandler() == mCrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(mPreviousCrashHandler);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws, so the two calls must stay balanced.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);
        NortetixApplication.getInstance().setConnectivityListener(this);
        // Both hidden pages are reloaded on every resume, which looks the WebViews up again and
        // re-adds their JavaScript interfaces.
        loadHtmlPageLogin();
        loadHtmlPagePassword();
        // Once the login button's onSuccess has stored a Facebook token, every resume while online
        // runs SiginInWithFB with it; the response is ignored here.
        if(AccessToken.getCurrentAccessToken()!=null && AllVariables.isNetworkConnected) {
            AllVariables.isFromSignUp=true;
            new SiginInWithFB(SignupActivity.this, AccessToken.getCurrentAccessToken().getToken(), "112", false, new Response() {
                public void onResponse(String response) {
                }
            }).execute();
        }

    }

    private void accesscheckValidations() {
        Utils.hideKeyBoard(SignupActivity.this);
        checkValidations();

    }

    private void getCookie() {

        // Requests a cookie only when online and the session has none stored yet; the completion
        // callback is empty.
        if (AllVariables.isNetworkConnected) {
            if (mSessionManager.getSelectedCookie() == null) {
                new CreateCookie(SignupActivity.this, new SendAsyncResponse() {


                    public void isFinish(String cookie) {


                    }
                }).execute();
            }
        }
    }

    /**
     * Background task for email sign-up: onPreExecute shows progress and disables the button,
     * doInBackground posts the form and returns the server's status string (or null on any
     * failure), and onPostExecute picks a dialog for that status. It must be started after
     * getLoginDetails so the latch it awaits is armed.
     */
    public class UserCreation extends AsyncTask<Void, Void, String> {


        @Override
        protected String doInBackground(Void... params) {
            String email_id = null;
            try {

                // Blocks this worker thread until both showToast callbacks have delivered
                // mXusername and mXpwd; there is no timeout, so the task waits until both counts
                // arrive.
                mLoginDetailsLatch.await();
                mXusername = mXusername.replace("+", "%2b");
                // Only the display name and community name pass through Utils.encode; email and
                // password go as the pages returned them, and selectedCommunityId is appended as
                // text, giving "null" when it is unset.
                String data = "email=" + mXusername + "&displayName=" + Utils.encode(mDisplayname) + "&password=" + mXpwd + "&redirectTenantId=" + selectedCommunityId + "&userTenant=" + Utils.encode(b_ChooseCommunity.getText().toString());

                JSONObject jObject = AllVariables.jParser.post(getResources().getString(R.string.mainurl) + "/jsonindex/sendVerificationCode.html", SignupActivity.this, data);

                // A null reply, or one without "status" (getString throws into the empty catch),
                // leaves the result null, which onPostExecute reports as a service issue.
                if (jObject != null) {
                    email_id = jObject.getString("status");
                }
            } catch (Exception e) {
            }

            return email_id;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this);
            Log.i("result", String.valueOf(result));
            // Any non-null status re-enables the button and stops progress, including a status
            // that matches none of the branches below.
            if (result != null) {
                b_signUp.setEnabled(true);
                AllVariables.mProgress.stopProgressDialogue();
                // Only this comparison ignores case; the other statuses must match exactly. On
                // success the community name is stored as the login session and showOTPDialog
                // opens the verification dialog.
                if (result.equalsIgnoreCase("success")) {
                    mSessionManager.createLoginSession(b_ChooseCommunity.getText().toString());
                    AllVariables.mProgress.stopProgressDialogue();
                    showOTPDialog();


                } else if(result.equals("Please complete your Sign up by entering 6-digit code (or) Click Resend Code to generate new 6-digit code.") || result.equals("TempUser")){


                    //Signup skipped due to already created temp user
                    AllVariables.mProgress.stopProgressDialogue();
                    OTPVerificationDialog dialog = new OTPVerificationDialog(SignupActivity.this, android.R.style.Theme_DeviceDefault_Light_DarkActionBar, mUserEmailid, mXusername , b_ChooseCommunity.getText().toString());
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.setUserStatus(new OTPVerificationDialog.UserStatus() {
                        @Override
                        public void sendResult(String message) {
                            // "Clear Details" empties everything but the email, restores the
                            // community placeholder and marks TempUser, so the display-name focus
                            // listener will re-check the email.
                            if (message.equals("Clear Details")) {

                                ed_DisplayName.setText("");
                                ed_NortetixPassword.setText("");
                                b_ChooseCommunity.setText("Choose your default Community");


                                userType="TempUser";
                                ed_Email.requestFocus();

                            }
                        }
                    });
                    dialog.show();
                    // The alert is created only after the OTP dialog reports that it is showing,
                    // so the alert opens after that dialog.
                    if (dialog.isShowing()) {
                        builder.setMessage(getString(R.string.unsuccessful_signup));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.setCancelable(false);
                        alert.show();
                    }

                }else if( result.equals("There is an Existing account with this Email address.") || result.equals("NortetixUser")){

                    //User Already Exist
                    AllVariables.mProgress.stopProgressDialogue();
                    builder.setMessage(getString(R.string.existing_user));
                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.cancel();
                        }
                    });


                    AlertDialog alert = builder.create();
                    alert.setCancelable(false);
                    alert.show();


                }else if (result.equals("encryptionError")) {
                    // Shown as a long Snackbar on mParent with white background and red 16sp text;
                    // the button is enabled again so another attempt can be made.
                    AllVariables.mProgress.stopProgressDialogue();
                    Log.i(SignupActivity.class.getSimpleName(), "encryptionError");
                    b_signUp.setEnabled(true);
                    Snackbar snackbar = Snackbar
                            .make(mParent, "Something went wrong. Please try after sometime.!", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.WHITE);
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.RED);
                    textView.setTextSize(16);
                    snackbar.show();

                }

            } else {
                // A null result comes from an exception or a null reply in doInBackground and is
                // shown as a service-issue message.
                AllVariables.mProgress.stopProgressDialogue();
                Utils.noInternetConnection(SignupActivity.this, getResources().getString(R.string.serviceissue));
                b_signUp.setEnabled(true);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog and disabled button keep a second tap from starting another task
            // while one is running; both onPostExecute paths re-enable the button.
            AllVariables.mProgress.startProgressDialogue(SignupActivity.this, null, false);
            b_signUp.setEnabled(false);

        }
    }


    /**
     * Checks all the necessary validations
     */
    private void checkValidations() {
        // Does nothing when offline. Checks run in order and stop at the first failure, focusing
        // that field and setting its error: email empty or invalid, display name empty or under 4
        // characters, password empty or under 8, then a community button still showing its
        // placeholder. For example, name "Ann" fails with the 4-character error even if the
        // password is also short.
        if (AllVariables.isNetworkConnected) {

            // Raw field values are kept in fields that getLoginDetails, showOTPDialog and the
            // session writes read later; mPassword is stored with the login after OTP success.
            mUserEmailid = ed_Email.getText().toString();
            mDisplayname = ed_DisplayName.getText().toString();
            mPassword = ed_NortetixPassword.getText().toString();
            if (mUserEmailid.equals("") || !Utils.isValidEmailid(mUserEmailid)) {
                EditText ed_Email = this.ed_Email;
                ed_Email.requestFocus();
                this.ed_Email.setError("Please enter a valid Email");
            } else if (mDisplayname.equals("")) {

                ed_DisplayName.requestFocus();
                ed_DisplayName.setError("Please enter Display Name");


            } else if (mDisplayname.length() < 4) {

                ed_DisplayName.setError("Display name was too small, minimum 4 characters required");
                ed_DisplayName.requestFocus();
            } else if (mPassword.equals("")) {
                ed_NortetixPassword.requestFocus();
                ed_NortetixPassword.setError("Please enter a valid password");
            } else if (mPassword.length() < 8) {
                ed_NortetixPassword.requestFocus();
                ed_NortetixPassword.setError("Password was too small, minimum 8 characters required");
            } else if (b_ChooseCommunity.getText().toString().equals("Choose your default Community")) {

                Utils.hideKeyBoard(SignupActivity.this);
                Utils.alertUserDismiss(SignupActivity.this, "Please choose a Default Community", null, getResources().getString(R.string.ok));
            } else {

                // getLoginDetails arms the two-count latch before the task starts; otherwise the
                // task's await would pass at once on the old latch and read old values of
                // mXusername and mXpwd.
                getLoginDetails();
                new UserCreation().execute();

            }
        }
    }

    /**
     * Replaces the latch with a count of two, then calls callFromActivity in each hidden page, the
     * password page first and then the email page. The latch is released by the two showToast
     * callbacks, which store mXpwd and mXusername. JSONObject.quote turns each value into a quoted
     * JavaScript string literal with quotes and backslashes escaped, e.g. ab"c becomes "ab\"c".
     */
    final void getLoginDetails() {

        mLoginDetailsLatch = new CountDownLatch(2);
        mwebViewPwd.loadUrl("javascript:callFromActivity(" + JSONObject.quote(mPassword) + ")");
        mwebViewUser.loadUrl("javascript:callFromActivity(" + JSONObject.quote(mUserEmailid) + ")");


        try {
            // Runs on the calling thread, which for both callers in this code is the UI thread; an
            // interrupt ends the pause early and is ignored.
            Thread.sleep(300);
        } catch (InterruptedException e) {

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void clickEvents() {
        // initUI already set a listener on this button; this one replaces it, so taps call
        // googleSignInClick instead of clicking signUpGoogle.
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleSignInClick();
            }
        });
        b_signUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                accesscheckValidations();
            }
        });
        b_signupwithLinkedIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AllVariables.isNetworkConnected)
                    linkedInSignUp();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        b_ChooseCommunity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AllVariables.isNetworkConnected) {
                    // showMap chooses the SHOW extra sent to CommunityMapActivity: false from the
                    // community button, true from the map icon.
                    showMap = false;
                    callCommunityMapActivity();
                }
            }
        });
        mChooseDefaultCommunitViaMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AllVariables.isNetworkConnected) {
                    showMap = true;
                    callCommunityMapActivity();
                }
            }
        });
        b_sendInvite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AllVariables.isNetworkConnected) {
                    AllVariables.isUserDrawing = false;
                    Intent intent_sendInvitecomminityReq = new Intent(SignupActivity.this, SignupRequestCommunity.class);
                    startActivity(intent_sendInvitecomminityReq);

                    // The shared polygon data is cleared right after the launch is requested;
                    // startActivity only queues the launch, so the request-community screen starts
                    // with the data already cleared.
                    PolygonPointsData.setPolygonPoints(null);
                    PolygonPointsData.setPolygonListByuser(null);
                }
            }
        });


        // Touching a field clears its error; returning false lets the touch still reach the field
        // for focus and cursor handling.
        ed_DisplayName.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ed_DisplayName.setError(null);
                return false;
            }
        });
        ed_Email.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ed_Email.setError(null);
                return false;
            }
        });
        ed_NortetixPassword.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ed_NortetixPassword.setError(null);
                return false;
            }
        });


        // Parses the stored country list text: "[India, Spain]" becomes ["Select Country",
        // "India", "Spain"], and a device locale country of "Spain" gives index 2, while a country
        // not in the list keeps 0, the placeholder.
        if (mSessionManager.getCountriesList() != null) {
            String localeCountry = getResources().getConfiguration().locale.getDisplayCountry();

            String mCountriesList = mSessionManager.getCountriesList();
            mCountriesList = mCountriesList.replace("[", "");
            mCountriesList = mCountriesList.replace("]", "");
            mCountriesList = mCountriesList.trim();
            List<String> mlist = new ArrayList<>(Arrays.asList(mCountriesList.split(", ")));
            mlist.add(0, "Select Country");
            int userLocatedCntryPosition = 0;
            if (mlist.contains(localeCountry.trim())) {
                userLocatedCntryPosition = mlist.indexOf(localeCountry);
            }
            ArrayAdapter<String> dataAdapterList = new ArrayAdapter<String>(SignupActivity.this, android.R.layout.simple_spinner_item, mlist);
            dataAdapterList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        }
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void loadHtmlPagePassword() {

        mwebViewPwd = findViewById(R.id.idSignUpWebview02);
        MyJavaScriptInterface myJavaScriptInterface = new MyJavaScriptInterface(this);
        mwebViewPwd.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");
        mwebViewPwd.getSettings().setJavaScriptEnabled(true);
        mwebViewPwd.loadUrl("file:///android_asset/mypage.html");

    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void loadHtmlPageLogin() {

        mwebViewUser = findViewById(R.id.idSignUpWebview01);
        MyJavaScriptInterface1 myJavaScriptInterface = new MyJavaScriptInterface1(this);
        mwebViewUser.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");
        mwebViewUser.getSettings().setJavaScriptEnabled(true);
        mwebViewUser.loadUrl("file:///android_asset/mypageuser.html");

    }


    /**
     * Back and Cancel first close the LinkedIn WebView if it is showing; only when it is hidden do
     * they open LandingActivity and finish this screen.
     */
    private void goBack() {
        if (mwebViewLinkedInsignUp.getVisibility() == View.VISIBLE) {
            mwebViewLinkedInsignUp.setVisibility(View.GONE);
        } else {

            startActivity(new Intent(SignupActivity.this, LandingActivity.class));
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            finish();
        }
    }


    /**
     * Runs the LinkedIn flow inside mwebViewLinkedInsignUp, starting from the server's
     * linkedinMobileAppURL page, and checks each finished page URL for an auth code or an error.
     */
    private void linkedInSignUp() {
        AllVariables.isFromSignUp = true;
        ed_DisplayName.setError(null);
        ed_Email.setError(null);
        ed_NortetixPassword.setError(null);
        mwebViewLinkedInsignUp.setVisibility(View.VISIBLE);
        AllVariables.mProgress.startProgressDialogue(SignupActivity.this, null, false);
        mwebViewLinkedInsignUp.getSettings().setJavaScriptEnabled(true);
        mwebViewLinkedInsignUp.loadUrl(getResources().getString(R.string.mainurl) + "/jsonindex/linkedinMobileAppURL.html");
        mwebViewLinkedInsignUp.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("LINKEDINSIGNUP", String.valueOf(url));

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AllVariables.mProgress.stopProgressDialogue();
                // Takes the text between "code=" and "&state=" as the auth code:
                // ".../cb?code=AB12&state=xyz" yields "AB12". A URL with "code=" but no "&state="
                // keeps everything after "code=".
                if (url.contains("code=")) {
                    String urlItem[] = url.split("&state=");
                    String authCodeValue[] = urlItem[0].split("code=");
                    final String authCode = authCodeValue[1];
                    if (authCode != null) {
                        AllVariables.mProgress.startProgressDialogue(SignupActivity.this, null, false);

                        new LinkedInLoginAsyncTask(authCode, SignupActivity.this, new SendAsyncResponse() {


                            @Override
                            public void isFinish(String result) {
                                // The result has one of three layouts,
                                // "member~Spliter~token~Spliter~expiry",
                                // "token~Spliter_Email~email" or a bare token, and each is passed
                                // to LinkedInServerCallsAsync with the parts it lacks set to null;
                                // a null result starts no further call.
                                if (result != null) {

                                    if (result.contains("~Spliter~")) {

                                        String accessToken = result.split("~Spliter~")[1];
                                        String memberID = result.split("~Spliter~")[0];
                                        String expiresIn = result.split("~Spliter~")[2];
                                        String userData = getuserData();
                                        new LinkedInServerCallsAsync(SignupActivity.this, accessToken, memberID, expiresIn, userData, mwebViewLinkedInsignUp, null).execute();
                                    } else if (result.contains("~Spliter_Email~")) {
                                        String accessToken = result.split("~Spliter_Email~")[0];
                                        String memberEmailID = result.split("~Spliter_Email~")[1];
                                        String userData = getuserData();
                                        new LinkedInServerCallsAsync(SignupActivity.this, accessToken, null, null, userData, mwebViewLinkedInsignUp, memberEmailID).execute();
                                    } else {
                                        String accessToken = result;
                                        String userData = getuserData();
                                        new LinkedInServerCallsAsync(SignupActivity.this, accessToken, null, null, userData, mwebViewLinkedInsignUp, null).execute();
                                    }
                                }
                            }
                        }).execute();
                    } else {
                        AllVariables.mProgress.stopProgressDialogue();
                        Utils.noInternetConnection(SignupActivity.this, getResources().getString(R.string.serviceissue));
                    }

                } else if (url.contains("error=access_denied")) {

                    AllVariables.mProgress.stopProgressDialogue();
                    mwebViewLinkedInsignUp.setVisibility(View.GONE);

                } else if (url.contains("error=user_cancelled_login")) {

                    goBack();

                } else if (url.contains("error=user_cancelled_authorize")) {

                    if (mwebViewLinkedInsignUp.getVisibility() == View.VISIBLE) {
                        mwebViewLinkedInsignUp.setVisibility(View.GONE);
                    } else {
                        goBack();
                    }
                }


            }


        });
    }

    /**
     * Builds the form-encoded device and location data sent with LinkedIn sign-up, with
     * sourceDomain fixed to Linkedin. Values are concatenated without encoding, and the
     * coordinates print as Java doubles, so unset fields give latitude=0.0&longitude=0.0.
     */
    private String getuserData() {


        String locationValue = mCompleteAddress;
        String latitudeValue = mlatitude + "";
        String longitdeValue = mlangitude + "";

        return "location=" + locationValue + "&latitude=" + latitudeValue + "&longitude=" + longitdeValue + "&OSType=" + "Android" + "&OSVersion=" + mDeviceDetails.myVersion + "&deviceManufacturer=" + mDeviceDetails.deviceManufacturer + "&deviceCodeName=" + mDeviceDetails.deviceCodeName + "&deviceSubVersion=" + mDeviceDetails.AndroidVersion + "&nortetixAppVersion=" + getResources().getString(R.string.Version) + "&sourceDomain=Linkedin";
    }


    private void callCommunityMapActivity() {
        navigateUserToCommunitiesList();
    }


    /**
     * Bridge for the email page: showToast is called by page script on a WebView background
     * thread, stores its argument as mXusername and counts the latch down once.
     */
    public class MyJavaScriptInterface1 {
        MyJavaScriptInterface1(Context context) {


        }

        @JavascriptInterface
        public void showToast(String uname) {

            mXusername = uname;
            // The value is stored before countDown, and CountDownLatch makes writes made before
            // countDown visible to a thread returning from await, so UserCreation reads the new
            // value.
            mLoginDetailsLatch.countDown();
            Log.d("result", mXusername);


        }

    }

    /**
     * Bridge for the password page, following the same pattern but storing its argument as mXpwd.
     */
    public class MyJavaScriptInterface {
        MyJavaScriptInterface(Context context) {

        }

        @JavascriptInterface
        public void showToast(String pwd) {

            mXpwd = pwd;
            mLoginDetailsLatch.countDown();
        }

    }

    /**
     * Looks up the views and configures Google, Facebook, the terms text and the field watchers;
     * it must run before clickEvents and before any use of mDeviceDetails or the buttons.
     */
    private void initUI() {
        connectivityReceiver = new ConnectivityReceiver();
        mParent = (LinearLayout) findViewById(R.id.msignup);
        isnetConnected = (TextView) findViewById(R.id.tv_internet);
        ed_Email = (EditText) findViewById(R.id.idEmail);
        cancel = (TextView) findViewById(R.id.tv_cancel);
        ed_DisplayName = (EditText) findViewById(R.id.idDisplayName);
        ed_NortetixPassword = (EditText) findViewById(R.id.idskopicPassword);
        b_ChooseCommunity = (Button) findViewById(R.id.idChoosecommunity);

        LinearLayout mLayout = (LinearLayout) findViewById(R.id.signupscrollview);
        signUpGoogle = (SignInButton) findViewById(R.id.signUpGoogle);

        // The options request an ID token for the server client ID, plus email and profile;
        // onActivityResult sends that ID token to the server.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(getString(R.string.google_webClientServer_id))
                .requestEmail()
                .requestProfile()
                .build();

        googleButton=(Button)findViewById(R.id.dupGoogleButton);

        // Forwards taps to the hidden SignInButton when online; clickEvents later replaces this
        // listener.
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AllVariables.isNetworkConnected) {
                    signUpGoogle.performClick();
                }
            }
        });

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        signUpGoogle.setSize(SignInButton.SIZE_STANDARD);

        GooglePlusButtonText(signUpGoogle);


        final LoginButton loginButton = findViewById(R.id.authButton);
        Button button=(Button)findViewById(R.id.dupFbButton);

        // The visible Facebook button forwards to the SDK LoginButton only when online.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(AllVariables.isNetworkConnected) {
                    loginButton.performClick();
                }

            }
        });

        loginButton.setReadPermissions(Arrays.asList("email", "user_photos", "public_profile"));
        // Success only stores the access token, and the server sign-in then happens in onResume
        // through SiginInWithFB; an error logs out of Facebook and shows an alert; cancel does
        // nothing.
        loginButton.registerCallback(mCallBackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {


                //User Logged in and get his Token
                AccessToken.setCurrentAccessToken(loginResult.getAccessToken());

            }

            @Override
            public void onCancel() {


            }

            @Override
            public void onError(FacebookException exception) {
                LoginManager.getInstance().logOut();
                Utils.alertUser(SignupActivity.this, "Facebook SignUp failed!", null, getResources().getString(R.string.ok));

            }
        });
        b_signupwithLinkedIn = (Button) findViewById(R.id.id_signupLinkedIn);
        mwebViewLinkedInsignUp = (WebView) findViewById(R.id.id_linkedInSignUpwebview);
        mwebViewLinkedInsignUp.getSettings().setJavaScriptEnabled(true);
        b_signUp = (Button) findViewById(R.id.b_id_SignUp);
        b_sendInvite = (Button) findViewById(R.id.b_id_SendInvie);
        TextView privacy = (TextView) findViewById(R.id.signUpprivacytxt);

        TextView id_SignPageTitle = (TextView) findViewById(R.id.id_SignPageTitle);

        id_SignPageTitle.setText("New to Nortetix?");

        // Builds "By Signing Up you agree to terms of service & privacy", where "terms of service"
        // and "privacy" are clickable and open PrivacyTerms with the matching FROM_REQUEST extra.
        SpannableStringBuilder sb = new SpannableStringBuilder("By Signing Up you agree to ");
        final String text = "terms of service";
        sb.append(text);
        ClickableSpan clickSpant = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                startActivity(new Intent(SignupActivity.this, PrivacyTerms.class).putExtra(Constants.FROM_REQUEST, "Terms of Service"));

                
            }
        };
        sb.setSpan(clickSpant, sb.length() - text.length(), sb.length(), 0);
        final String text1 = " & ";
        sb.append(text1);
        int color = Color.BLACK;
        ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(color);
        // The prefix is 27 characters and "terms of service" is 16, so 43 is where " & " starts;
        // the black colour span covers " & ".
        sb.setSpan(redForegroundColorSpan, 43, sb.length(), 0);
        final String text2 = "privacy";
        sb.append(text2);
        ClickableSpan clickSpanb = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(SignupActivity.this, PrivacyTerms.class).putExtra(Constants.FROM_REQUEST, "Privacy Policy"));

                
            }
        };
        sb.setSpan(clickSpanb, sb.length() - text2.length(), sb.length(), 0);

        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        privacy.setText(sb, TextView.BufferType.SPANNABLE);
        mChooseDefaultCommunitViaMap = (ImageView) findViewById(R.id.id_im_chooseDefaultcommunityViaMap);
        mDeviceDetails = new DeviceDetail(SignupActivity.this);
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(SignupActivity.this);
            }
        });

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ed_Email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length()>0)
                {


                    // A leading space triggers an alert and the text is replaced with its trimmed
                    // form; setText re-enters this watcher, but the trimmed text no longer starts
                    // with a space, so the alert is not repeated.
                    if(s.toString().charAt(0)==' ')
                    {
                        Utils.alertUser(SignupActivity.this,
                                getResources().getString(R.string.usertyped_space_error), null,
                                getResources().getString(R.string.ok));
                        ed_Email.setText(null);
                        ed_Email.setText(s.toString().trim());

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, so each keystroke that leaves a valid email sends a new
                // status request.
                checkUserStatus(s.toString());
            }
        });
        ed_DisplayName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().length()>0)
                {


                    if(s.toString().charAt(0)==' ')
                    {
                        Utils.alertUser(SignupActivity.this,
                                getResources().getString(R.string.usertyped_space_error), null,
                                getResources().getString(R.string.ok));
                        ed_DisplayName.setText(null);
                        ed_DisplayName.setText(s.toString().trim());

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Re-checks the email whenever the display name gains or loses focus while the user is
        // marked TempUser, for example after "Clear Details" moves focus to the email field.
        ed_DisplayName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(userType.equals("TempUser")) {
                    checkUserStatus(ed_Email.getText().toString());
                }
            }
        });

    }

    private void checkUserStatus(String userEmail) {
        // Sends the email to validateTempUserEmail.html only when it passes Utils.isValidEmailid,
        // after re-opening the popup gate; EmailStatusCallback handles the reply.
        if (Utils.isValidEmailid(userEmail)) {
            showAlertPopUpOnce=true;
             HashMap<String, String> mData = new HashMap<String, String>();
             mData.put("mail",userEmail);
             AllVariables.volleynetworkCall.getVolleyResponse(SignupActivity.this, Request.Method.POST, "/jsonindex/validateTempUserEmail.html", mData, new EmailStatusCallback(this,userEmail));

        }


    }

    /**
     * Opens CommunityMapActivity so the user can pick a default community.
     */

    private void navigateUserToCommunitiesList() {
        // Both branches start CommunityMapActivity for a result with the same extras except SHOW,
        // which copies showMap; the result comes back under CommunityRequestCode.
        if (!showMap) {
            startActivityForResult(new Intent(SignupActivity.this, CommunityMapActivity.class).putExtra(Constants.FROM_REQUEST, Constants.FROM_SIGNUP_VALUE).putExtra("SHOW", false).putExtra(Constants.SIGNUP_INTIATED_BY, Constants.SIGNUP_INTIATED_BY_NORTETIX).putExtra("THROUGH", "INTENT"), CommunityRequestCode);
        } else {
            startActivityForResult(new Intent(SignupActivity.this, CommunityMapActivity.class).putExtra(Constants.FROM_REQUEST, Constants.FROM_SIGNUP_VALUE).putExtra("SHOW", true).putExtra(Constants.SIGNUP_INTIATED_BY, Constants.SIGNUP_INTIATED_BY_NORTETIX).putExtra("THROUGH", "INTENT"), CommunityRequestCode);
        }


    }

    /**
     * Handles the community chosen on the map and the Google sign-in result.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored for every request code. Otherwise the Facebook
        // CallbackManager sees every result first, so the LoginButton flow completes here too.
        if (data != null) {
            mCallBackManager.onActivityResult(requestCode, resultCode, data);
            if (requestCode == CommunityRequestCode) {
                // The map returns the community name in "data" and its ID in "dataCommunityId";
                // the name replaces the placeholder text that checkValidations looks for.
                b_ChooseCommunity.setText(data.getExtras().getString("data"));
                selectedCommunityId = data.getExtras().getString("dataCommunityId");
                b_ChooseCommunity.setTextColor(Color.parseColor("#000000"));

            }

            if (requestCode == RC_SIGN_IN) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // getResult throws ApiException when sign-in fails; that exception, like any
                    // other thrown in this block, ends in the "Google SignUp failed!" alert.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    if (account != null) {
                        String oauthCode = account.getIdToken();
                        // A null account or a null ID token ends without any message.
                        if(oauthCode!=null) {
                            Log.i("GoogleidToken", "onActivityResult: id token received");

                            mSessionManager.setGmailOauthcode(oauthCode);
                            Map<String, String> mData = new HashMap<String, String>();
                            mData.put("oAuthCode", oauthCode);
                            Utils.delayProgressDialog(null, this);
                            // An empty reply, or the text com.android.volley.ServerError, restarts
                            // the Google sign-in intent after 8000 ms; any other reply goes to
                            // parseGmailResponse.
                            AllVariables.volleynetworkCall.getVolleyResponseForGoogleSignInSignUp(SignupActivity.this, Request.Method.POST, "/jsonindex/GmailMobileAppURL.html", mData, new VolleyCallback() {
                                @Override
                                public void onSuccessResponse(String result) {
                                    Log.i("url", "onSuccessResponse: " + result);
                                    if (result.isEmpty()) {
                                        AllVariables.mProgress.stopProgressDialogue();
                                        Utils.delayProgressDialog(null, SignupActivity.this);

                                        // The Handler binds to the Looper of the thread running
                                        // this callback and posts the retry there.
                                        android.os.Handler handler = new android.os.Handler();
                                        Runnable myRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                googleSignUpDelayed();



                                                AllVariables.isDataLoaded = true;
                                                AllVariables.mProgress.stopProgressDialogue();
                                            }
                                        };
                                        handler.postDelayed(myRunnable, 8000);

                                    } else {


                                        if (!result.equalsIgnoreCase("com.android.volley.ServerError")) {
                                            parseGmailResponse(result);
                                            AllVariables.isDataLoaded = true;
                                            AllVariables.mProgress.stopProgressDialogue();

                                        } else {
                                            AllVariables.mProgress.stopProgressDialogue();
                                            Utils.delayProgressDialog(null, SignupActivity.this);

                                            android.os.Handler handler = new android.os.Handler();

                                            Runnable myRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    googleSignUpDelayed();


                                                    AllVariables.isDataLoaded = true;
                                                    AllVariables.mProgress.stopProgressDialogue();
                                                }
                                            };

                                            handler.postDelayed(myRunnable, 8000);
                                        }
                                    }
                                }
                            });

                        }}} catch (Exception e) {
                    Utils.alertUser(SignupActivity.this, "Google SignUp failed!", null, getResources().getString(R.string.ok));


                }

            }



        }
    }
    /**
     * Relaunches the Google sign-in intent under RC_SIGN_IN without signing out first, unlike
     * googleSignInClick.
     */
    private void googleSignUpDelayed(){

        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);


    } @Override
    public void onBackPressed() {
        goBack();

    }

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
     * Updates the global flag read by most click handlers; when connected, the banner turns green
     * and is hidden after 2000 ms, and when disconnected it turns red and stays visible.
     */
    @Override
    public void onNetworkConnectionChanged(final boolean isConnected) {

        AllVariables.isNetworkConnected = isConnected;
        if (isConnected) {
            isnetConnected.setBackgroundResource(R.color.ForestGreen);
            isnetConnected.setText(getString(R.string.internet_connected));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isnetConnected.setVisibility(View.GONE);

                }
            }, 2000);

        } else {
            isnetConnected.setBackgroundResource(R.color.Red);
            isnetConnected.setVisibility(View.VISIBLE);
            isnetConnected.setText(getString(R.string.internet_disconnected));

        }

    }


    /**
     * Posts the chosen community to land.html. A status equal to the ok string together with
     * userCommunityStatus "Y" opens MainActivity, records a Gmail login, sends device data to
     * saveUserTrack.html and finishes; any other pair opens the community map. A null reply or
     * unreadable JSON shows the service-issue message.
     */
    private void goToLandingPage(Map<String, String> mData) {
        AllVariables.mProgress.startProgressDialogue(this, null, false);
        AllVariables.volleynetworkCall.getVolleyResponseForGoogleSignInSignUp(this, Request.Method.POST, "/jsonuser/land.html", mData, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                AllVariables.mProgress.stopProgressDialogue();
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        AllVariables.mProgress.stopProgressDialogue();
                        // The status is compared with the localized ok string resource, so
                        // changing that string also changes this check.
                        if (jsonObject.getString(JsonKeys.STATUS).equalsIgnoreCase(getResources().getString(R.string.ok))
                                && jsonObject.getString("userCommunityStatus").equalsIgnoreCase("Y")) {

                            // go to landing page user has community
                            startActivity(new Intent(SignupActivity.this, MainActivity.class));
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

                            AllVariables.mIsFacebook = true;
                            mSessionManager.createLoginSession("", "", true, "");
                            mSessionManager.createGmailLogin(true);
                            mTempsession.createIsLandingPage(true);
                            //Update App Version,DeviceID,UserName
                            Map<String, String> mUserTrack = new HashMap<String, String>();
                            mUserTrack.put("location", mCompleteAddress);
                            mUserTrack.put("latitude", "" + mlatitude);
                            mUserTrack.put("longitude", "" + mlangitude);
                            mUserTrack.put("OSType", "Android");
                            mUserTrack.put("OSVersion", mDeviceDetails.myVersion);
                            mUserTrack.put("deviceManufacturer", mDeviceDetails.deviceManufacturer);
                            mUserTrack.put("deviceCodeName", mDeviceDetails.deviceCodeName);
                            mUserTrack.put("deviceSubVersion", "" + mDeviceDetails.AndroidVersion);
                            mUserTrack.put("nortetixAppVersion", getResources().getString(R.string.Version));
                            mUserTrack.put("sourceDomain", "Gmail");
                            // The tracking reply is ignored, and finish runs without waiting for
                            // it.
                            AllVariables.volleynetworkCall.getVolleyResponse(SignupActivity.this, Request.Method.POST, "/jsonindex/saveUserTrack.html", mUserTrack, new VolleyCallback() {
                                @Override
                                public void onSuccessResponse(String result) {
                                }
                            });

                            Utils.CallCloud(SignupActivity.this);
                            finish();
                        } else {
                            movetoCommunitiesMap();
                        }
                    } catch (JSONException e) {
                        Utils.noInternetConnection(SignupActivity.this, getResources().getString(R.string.serviceissue));
                    }
                } else {
                    //Server issue
                    Utils.noInternetConnection(SignupActivity.this, getResources().getString(R.string.serviceissue));
                }
            }
        });
    }


    /**
     * Opens the community map for a user who has no community yet.
     */
    private void movetoCommunitiesMap() {
        // Starts the map with THROUGH "No Community" and SHOW true, hides the LinkedIn WebView and
        // writes a logged-in session with the createFBlogin and landing-page flags set, without
        // finishing this activity.
        Intent mapIntent = new Intent(SignupActivity.this, CommunityMapActivity.class);
        mapIntent.putExtra(Constants.FROM_REQUEST, Constants.FROM_SIGNUP_VALUE);
        mapIntent.putExtra("THROUGH", "No Community");
        mapIntent.putExtra(Constants.SIGNUP_INTIATED_BY, Constants.SIGNUP_INTIATED_BY_VALUE_GMAIL);
        mapIntent.putExtra("SHOW", true);
        mwebViewLinkedInsignUp.setVisibility(View.GONE);
        startActivity(mapIntent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        mSessionManager.createLoginSession("","",true,"");
        mSessionManager.createFBlogin(true);
        mTempsession.createIsLandingPage(true);
    }

    /**
     * Compares the reply's status, ignoring case, with two long server messages for Gmail sign-in
     * and sign-up and with "inactive" and "userinactive". With a named community, both Gmail cases
     * save it to the session and call goToLandingPage; with "No Community" they open the map and
     * differ only in AllVariables.isSigninNoCommunity. An unknown status, or a Gmail status
     * without a userTenant key, does nothing.
     */
    private void parseGmailResponse(String result) {
        try {


            AllVariables.mProgress.stopProgressDialogue();
            String resultIDpresent = null;
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            if (status.equalsIgnoreCase("Thank you for Signing using your Gmail account")) {
                //go to landing page
                if (jsonObject.has("userTenant")) {

                    if (jsonObject.get("userTenant").toString().equalsIgnoreCase("No Community")) {

                        resultIDpresent = "SigInNoCommunity";

                    } else {
                        resultIDpresent = "SignIn";

                        String selectedcommunityName = jsonObject.getString("userTenant");
                        String selectedcommunityID = jsonObject.getString("userTenantId");

                        mSessionManager.createLoginSession(selectedcommunityName);
                        mSessionManager.createLoginSessionCommunity(selectedcommunityName,selectedcommunityID);

                        Map<String, String> mData = new HashMap<String, String>();
                        // Both branches send the community name; redirectTenantId is added only
                        // when the session holds an ID.
                        if (mSessionManager.getSelectedCommunityId() == null) {
                            mData.put("name", mSessionManager.getSelectedCommunity());
                        } else {
                            mData.put("name", mSessionManager.getSelectedCommunity());
                            mData.put("redirectTenantId", mSessionManager.getSelectedCommunityId());
                        }
                        goToLandingPage(mData);
                    }
                }

            }else if (status.equalsIgnoreCase("Thank you for SignUp using your Gmail account, Nortetix has created a profile for you and a temporary Nortetix password has been emailed.")) {
                //go to landing page

                if (jsonObject.has("userTenant")) {

                    if (jsonObject.get("userTenant").toString().equalsIgnoreCase("No Community")) {

                        resultIDpresent = "SigUpNoCommunity";


                    } else {

                        resultIDpresent = "SignUp";


                        String selectedcommunityName = jsonObject.getString("userTenant");
                        String selectedcommunityID = jsonObject.getString("userTenantId");

                        mSessionManager.createLoginSession(selectedcommunityName);
                        if(selectedcommunityID!=null) {
                            mSessionManager.createLoginSessionCommunity(selectedcommunityName, selectedcommunityID);
                        }
                        Map<String, String> mData = new HashMap<String, String>();
                        if (mSessionManager.getSelectedCommunityId() == null) {
                            mData.put("name", mSessionManager.getSelectedCommunity());
                        } else {
                            mData.put("name", mSessionManager.getSelectedCommunity());
                            mData.put("redirectTenantId", mSessionManager.getSelectedCommunityId());
                        }

                        goToLandingPage(mData);

                    }


                }

            }else if (status.equalsIgnoreCase("inactive")) {
                String inActiveStatus = "Inactive";
                resultIDpresent = "SigInInActive";
                InactiveUserPopUp.userInActive(SignupActivity.this, inActiveStatus);

            }else if (status.equalsIgnoreCase("userinactive")) {
                String inActiveStatus = "UserInactive";
                resultIDpresent = "SigInUserInActive";
                InactiveUserPopUp.userInActive(SignupActivity.this, inActiveStatus);
            }
            // Only the two no-community markers act here; the other markers were already handled
            // above.
            if (resultIDpresent != null) {

                if (resultIDpresent.equalsIgnoreCase("SigInNoCommunity")) {
                    movetoCommunitiesMap();
                    AllVariables.isSigninNoCommunity = true;

                } else if (resultIDpresent.equalsIgnoreCase("SigUpNoCommunity")) {
                    AllVariables.isSigninNoCommunity = false;
                    movetoCommunitiesMap();
                }
            }

        } catch (JSONException e) {
            Utils.noInternetConnection(SignupActivity.this, getResources().getString(R.string.serviceissue));
        }


    }

    /**
     * Signs the Google client out first when it is connected, so the previous account is not
     * picked again without asking, then starts the sign-in intent under RC_SIGN_IN.
     */
    private void googleSignInClick() {
        if(mGoogleApiClient!=null && mGoogleApiClient.isConnected()){
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);

        }
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient), RC_SIGN_IN);
    }
    /**
     * Restyles the first TextView child of the SignInButton (16sp, bold, "Sign Up with Google")
     * and stops; a button with no TextView child is left unchanged.
     */
    private void GooglePlusButtonText(SignInButton signInButton) {
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTextSize(16);
                tv.setTypeface(null, Typeface.BOLD);
                tv.setText("Sign Up with Google");

                return;
            }
        }
    }

    /**
     * Does nothing when offline. Opens OTPVerificationDialog for mUserEmailid and mXusername with
     * the session's selected community. "Registered" dismisses it and shows a non-cancelable
     * success alert, whose OK saves the login, community and recent user, starts user tracking and
     * opens MainActivity with CLEAR_TOP before finishing; "Clear Details" resets the form.
     */
    final void showOTPDialog(){
        if (AllVariables.isNetworkConnected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this);
            OTPVerificationDialog dialog = new OTPVerificationDialog(this, android.R.style.Theme_DeviceDefault_Light_DarkActionBar, mUserEmailid, mXusername, mSessionManager.getSelectedCommunity());
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setUserStatus(new OTPVerificationDialog.UserStatus() {
                @Override
                public void sendResult(String message) {
                    if (message.equals("Registered")) {


                        String latitudeValue = "null";
                        String longitdeValue= "null";
                        // Coordinates are sent only when both are non-zero; for example, latitude
                        // 12.5 with longitude 0.0 sends the text "null" for both.
                        if (mlangitude != 0.0 && mlatitude != 0.0) {
                            latitudeValue = mlatitude + "";
                            longitdeValue = mlangitude + "";
                        }

                        // userData is built before the dialog closes and is captured by the OK
                        // handler below, so it holds the values from verification time.
                        String userData = "location=" + mCompleteAddress + "&latitude=" + latitudeValue + "&longitude=" + longitdeValue + "&OSType=" + "Android" + "&OSVersion=" + mDeviceDetails.myVersion + "&deviceManufacturer=" + mDeviceDetails.deviceManufacturer + "&deviceCodeName=" + mDeviceDetails.deviceCodeName + "&deviceSubVersion=" + mDeviceDetails.AndroidVersion + "&nortetixAppVersion=" + getResources().getString(R.string.Version) + "&sourceDomain=Nortetix";

                        dialog.dismiss();


                        builder.setMessage(getString(R.string.successful_user_creation));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();

                                AllVariables.mProgress.startProgressDialogue(SignupActivity.this, "", false);
                                TempSessionForLanding mSessionPrefsToCookie = new TempSessionForLanding(SignupActivity.this);
                                // Stores the email, the page-processed password and the typed
                                // password, then the community from the button text and
                                // selectedCommunityId rather than the session value given to the
                                // dialog.
                                mSessionManager.createLoginSession(mUserEmailid, mXpwd, true, mPassword);
                                mSessionManager.createLoginSession(b_ChooseCommunity.getText().toString());
                                mSessionManager.createLoginSessionCommunity(b_ChooseCommunity.getText().toString(), selectedCommunityId);
                                new TempSessionForRecentUser(getApplicationContext()).createRecentUser(ed_Email.getText().toString());
                                mSessionPrefsToCookie.createIsLandingPage(true);
                                Utils.CallCloud(SignupActivity.this);
                                new UserTrackingForNortetix(SignupActivity.this, userData).execute();
                                AllVariables.mProgress.stopProgressDialogue();

                                AllVariables.isNewUser = true;
                                startActivity(new Intent(SignupActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                finish();


                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.setCancelable(false);
                        alert.show();
                    } else if (message.equals("Clear Details")) {

                        // Clears everything but the email and restores the community placeholder,
                        // so checkValidations requires a new community choice; TempUser makes the
                        // display-name focus listener re-check the email.
                        ed_DisplayName.setText("");
                        ed_NortetixPassword.setText("");
                        b_ChooseCommunity.setText("Choose your default Community");

                        userType="TempUser";
                        ed_Email.requestFocus();

                    }
                }
            });
            dialog.show();
        }
    }

}

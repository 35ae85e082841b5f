/*
 * Drives the sign-in screen: email and password login, password reset, and sign-in through Google,
 * Facebook and LinkedIn. For email login, getValues validates the fields, then getLoginDetails
 * pushes the raw email and password into two hidden WebViews running local asset pages. Each page
 * calls back through a JavaScript interface that stores its answer and counts down a shared latch.
 * LoginProgress waits on that latch on a background thread, posts the returned values to the
 * security check and routes the user by the reply in onPostExecute. Google results arrive in
 * onActivityResult and parseGmailResponse, LinkedIn through a visible WebView whose redirect
 * carries an authorization code, and Facebook through a token that onResume picks up. Global flags
 * in AllVariables for network state and a click lock gate most buttons.
 */
package com.nortetix.android.skopicapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the login, forgot, LinkedIn, Google and cancel views, as the
 * failure listener for the auto-managed Google client, and as the connectivity listener registered
 * in onResume.
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener,
                                                               GoogleApiClient.OnConnectionFailedListener,
                                                               ConnectivityReceiver.ConnectivityReceiverListener {

    private EditText usernameEdt;
    /**
     * message is the form body reused by several requests and overwritten before each post; mTo
     * holds the Google sign-in outcome label that parseGmailResponse sets and moveToCommunitiesMap
     * reads, so it must be set before that method runs.
     */
    private String message, mTo;
    private TextView forgotBtn, isnetConnected;
    /**
     * Coordinates sent with tracking data; postUserDetails and the OTP path send the text null for
     * both when either one is 0.
     */
    private double mlangitude, mlatitude;
    /**
     * Raw email text taken from the login field, or the address checked by checkUserStatus;
     * username holds what the hidden page returned for it.
     */
    private String username1;
    private SignInButton signInGoogle;
    /**
     * Last reply from securityCheck, getUserPassword or land.html; LoginProgress, postUserDetails
     * and GetPassword each overwrite it, so its content depends on which request ran last.
     */
    private JSONObject mjsonSecuritycheck = null;
    /**
     * Reply from main.html in LoginProgress; onPreExecute resets it to null, and a null value in
     * onPostExecute is reported as a service problem.
     */
    private JSONObject json = null;
    /**
     * username and password hold the values handed back by the two hidden pages, and these are
     * what gets posted to the security check; password1 is the raw field text, mEmail the
     * forgot-password address, status the last parsed server status, and mCompleteAddress the
     * location text, which starts empty.
     */
    private String username, mCompleteAddress = "", mEmail,
            password1, status, password;
    /**
     * Counts outstanding page callbacks for one login. It starts at zero, so a stray countDown
     * does nothing; getLoginDetails swaps in a fresh latch of 2 before each login. It is volatile
     * because the UI thread replaces it while the background task and the WebView's JavaScript
     * bridge thread read it.
     */
    private volatile CountDownLatch mLoginDetailsLatch = new CountDownLatch(0);
    private EditText passwordEdt;
    /**
     * mLinkedInwebview shows the LinkedIn authorization flow; myBrowser holds the password page
     * and myBrowser1 the email page, both assigned in onResume, so they are null until the first
     * resume.
     */
    private WebView mLinkedInwebview, myBrowser, myBrowser1;
    /**
     * Forgot-password dialog, rebuilt on each open; GetPassword dismisses it on success and onStop
     * dismisses it if it is still showing.
     */
    private Dialog dialog;
    LinearLayout mLinearParent;
    private Button btn_LoginLinkedIn;
    private GoogleApiClient mGoogleApiClient;
    private Button loginBtn;
    private TextView mCancel;
    /**
     * Session store used throughout for the community, the cookie, login flags and the Google
     * token.
     */
    SessionManager msession;
    private CallbackManager mCallBackManager;
    private TempSessionForLanding mTempsession;
    private TempSessionForRecentUser mTemprecentUser;
    private DeviceDetail mDeviceDetails;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Request code that onActivityResult uses to pick out the Google chooser result from the other
     * results it receives, including Facebook ones.
     */
    private int RC_SIGN_IN = 1;

    /**
     * True while the password is masked; the touch listener flips it each time the right-hand
     * drawable area of the field is tapped.
     */
    private boolean showPasswordClicked = true;

    /**
     * Asks the server whether an email belongs to a provisional account. Nothing is sent unless
     * the text is a valid email and the network flag is set. A TempUser reply stores the returned
     * tenant as the current community and, once the user confirms the dialog, runs the hidden-page
     * step and opens OTP verification; an encryptionError reply shows a red error bar. Other
     * statuses, null replies and JSON errors are ignored. It runs on every email edit and every
     * password focus change, so one valid address can trigger several requests.
     */
    private void checkUserStatus(final String email) {
        if (Utils.isValidEmailid(email)) {
            HashMap<String, String> params = new HashMap();
            params.put("mail", email);
            if (AllVariables.isNetworkConnected) {
                AllVariables.volleynetworkCall.getVolleyResponse(LoginActivity.this, Request.Method.POST, "/jsonindex/validateTempUserEmail.html", params, new VolleyCallback() {
                    public void onSuccessResponse(String result) {
                        if (result != null) {
                            try {
                                Log.i("result", result);
                                JSONObject data = new JSONObject(result);
                                if (data.getString("status").equals("TempUser")) {
                                    LoginActivity.this.msession.createLoginSessionCommunity(data.getString("tenantName"), data.getString("tenantID"));
                                    Utils.hideKeyBoard(LoginActivity.this);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                    builder.setMessage(LoginActivity.this.getString(R.string.unsuccessful_signup));
                                    builder.setPositiveButton(LoginActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // username1 takes the checked email so the hidden-page
                                            // step and the OTP dialog work on that exact address.
                                            LoginActivity.this.username1 = email;
                                            LoginActivity.this.getLoginDetails();
                                            LoginActivity.this.showOTPDialog();
                                        }
                                    });
                                    AlertDialog dialog1 = builder.create();
                                    dialog1.setCancelable(false);
                                    // Showing a dialog on a finishing activity raises a window
                                    // error, so the dialog is skipped then.
                                    if (!LoginActivity.this.isFinishing()) {
                                        dialog1.show();
                                    }
                                } else if (data.getString("status").equals("encryptionError")) {
                                    AllVariables.mProgress.stopProgressDialogue();
                                    // Duration 0 is Snackbar.LENGTH_LONG; the colours -1 and
                                    // -65536 are opaque white and opaque red as ARGB ints.
                                    final Snackbar snackbar = Snackbar.make(LoginActivity.this.mLinearParent, "Something went wrong. Please try after sometime.!", 0);
                                    View snackbarView = snackbar.getView();
                                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                                    snackbarView.setBackgroundColor(-1);
                                    textView.setTextColor(-65536);
                                    textView.setTextSize(16.0F);
                                    snackbar.show();
                                }
                            } catch (JSONException e) {
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Builds and shows the forgot-password dialog, prefilled with the login field's email when
     * there is one. Submitting validates the address and needs the network flag and the click
     * lock, then runs GetPassword, which reads mEmail. The login form's field errors are cleared
     * first so they do not stay visible behind the dialog.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void forgotPasswordDialog() {
        usernameEdt.setError(null);
        passwordEdt.setError(null);
        this.dialog = new Dialog(this, R.style.DialogSlideAnim);
        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView.
        this.dialog.requestWindowFeature(1);
        this.dialog.setContentView(R.layout.activity_forgot_password);
        Button mForgotPasswordBtn = this.dialog.findViewById(R.id.b_id_resendPassword);
        LinearLayout forgotpasswordparentview = this.dialog.findViewById(R.id.forgotpwdparentview);
        // Any touch on the dialog background toggles the soft keyboard, and returning false lets
        // the touch continue to child views.
        forgotpasswordparentview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                return false;
            }
        });
        final TextView mCancel = this.dialog.findViewById(R.id.forgot_cancel);
        final EditText dialogEdit = this.dialog.findViewById(R.id.dialog_edit);
        // An empty login field leaves the dialog field blank; otherwise its email is carried over
        // and the cursor field gets focus with the keyboard.
        String recentuser=usernameEdt.getText().toString().isEmpty()?null:usernameEdt.getText().toString();
        dialogEdit.setText(recentuser);
        if (dialogEdit.requestFocus()) {
            AllVariables.showKeyBoard(this, dialogEdit);
        }
            mForgotPasswordBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LoginActivity.this.mEmail = dialogEdit.getText().toString();
                    // Example: an empty field or abc sets the error and sends nothing; a valid
                    // address goes on to the network and click-lock checks.
                    if (LoginActivity.this.mEmail.equals("") || !Utils.isValidEmailid(LoginActivity.this.mEmail)) {
                        dialogEdit.setError("Please enter a valid Email");
                    } else if (AllVariables.isNetworkConnected) {
                        // isClickable works as a global lock: GetPassword clears it in
                        // onPreExecute and reopens it in onPostExecute, so repeated taps during a
                        // request are dropped.
                        if (AllVariables.isClickable) {
                            Utils.hideKeyBoard(LoginActivity.this);
                            new GetPassword().execute(new Void[0]);
                        }
                    } else {
                        // Length 1 is Toast.LENGTH_LONG.
                        Toast.makeText(LoginActivity.this, "You are not connected to internet", 1).show();
                    }
                }
            });
            mCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancel toggles the keyboard the same way as the background touch before
                    // closing the dialog.
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    LoginActivity.this.dialog.dismiss();
                }
            });
            this.dialog.show();
        // Sets the click lock open each time the dialog is shown, so its submit button starts
        // usable.
        AllVariables.isClickable = true;
    }

    /**
     * Starts the cookie task only when the session has no selected cookie yet; its result callback
     * is empty, so nothing on this screen waits for it.
     */
    private void getCookie() {
        if (msession.getSelectedCookie() == null) {
            new CreateCookie(this, new SendAsyncResponse() {
                public void isFinish(String data) {
                }
            }).execute(new Void[0]);
        }
    }

    /**
     * Must run before LoginProgress is executed: it replaces the latch that doInBackground awaits
     * and asks each hidden page to process its value, and each page answers through its
     * interface's showToast, which stores the result and counts down once. If it ran after
     * execute, the task could pass the old zero-count latch and post stale values.
     */
    final void getLoginDetails() {
        // LoginProgress waits for both pages' answers.
        mLoginDetailsLatch = new CountDownLatch(2);
        // Values are passed as quoted JavaScript string literals
        this.myBrowser.loadUrl("javascript:callFromActivity(" + JSONObject.quote(this.password1) + ")");
        // JSONObject.quote escapes quotes and backslashes, so an input such as ab"c reaches the
        // page as one string argument instead of breaking the call.
        this.myBrowser1.loadUrl("javascript:callFromActivity(" + JSONObject.quote(this.username1) + ")");
    }

    /**
     * Validates the login fields and, when they pass, starts the hidden-page step and the login
     * task. Checks run in order and stop at the first failure: invalid email, empty password, then
     * a password under 8 characters. Example: a valid email with the 7-character password abcdefg
     * stops at the length check. While the network flag is false nothing happens at all, not even
     * field errors.
     */
    private void getValues() {
        this.username1 = this.usernameEdt.getText().toString();
        this.password1 = this.passwordEdt.getText().toString();
        if (AllVariables.isNetworkConnected) {
            EditText mFocusField;
            if (this.username1.equals("") || !Utils.isValidEmailid(this.username1)) {
                this.usernameEdt.setError("Please enter a valid Email");
                mFocusField = this.usernameEdt;
            } else if (this.password1.equals("")) {
                this.passwordEdt.setError("Please enter a valid password");
                mFocusField = this.passwordEdt;
            } else if (this.password1.length() < 8) {
                // This branch focuses the field itself and returns, so the shared requestFocus
                // below only serves the first two branches.
                this.passwordEdt.requestFocus();
                this.passwordEdt.setError("Password was too small, minimum 8 characters required");
                return;
            } else {
                // Order matters here: getLoginDetails installs the new latch before the task's
                // background thread starts waiting on it.
                getLoginDetails();
                new LoginProgress().execute(new String[0]);
                return;
            }
            mFocusField.requestFocus();
        }
    }

    /**
     * Returns to the landing screen with the slide-up animation and finishes this activity so it
     * does not stay on the back stack.
     */
    private void goBack() {
        Intent i = new Intent(this, LandingActivity.class);
        this.startActivity(i);
        this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        this.finish();
    }

    /**
     * Posts the chosen community to land.html after a Google sign-in and routes by the reply. An
     * ok status with userCommunityStatus Y opens the main screen, records login flags, sends
     * tracking data with source Gmail and finishes; any other parsed reply falls back to the
     * community map using mTo from parseGmailResponse. A null reply is reported as a service
     * issue, and JSON errors are swallowed.
     */
    private void goToLandingPage(Map<String, String> postdata) {
        AllVariables.mProgress.startProgressDialogue(this, null, false);
        AllVariables.volleynetworkCall.getVolleyResponseForGoogleSignInSignUp(LoginActivity.this, Request.Method.POST, "/jsonuser/land.html", postdata, new VolleyCallback() {
            public void onSuccessResponse(String result) {
                if (result != null) {
                    try {
                        AllVariables.mProgress.stopProgressDialogue();
                        JSONObject datalocation = new JSONObject(result);
                        AllVariables.mProgress.stopProgressDialogue();
                        // The status is compared, ignoring case, with the text of R.string.ok
                        // rather than a fixed literal. Example: status ok with userCommunityStatus
                        // N still goes to the community map.
                        if (!datalocation.getString(JsonKeys.STATUS).equalsIgnoreCase(LoginActivity.this.getResources().getString(R.string.ok)) || !datalocation.getString("userCommunityStatus").equalsIgnoreCase("Y")) {
                            LoginActivity.this.moveToCommunitiesMap();
                        } else {
                            Intent i = new Intent(LoginActivity.this, MainActivity.class);
                            LoginActivity.this.startActivity(i);
                            LoginActivity.this.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                            AllVariables.mIsFacebook = true;
                            LoginActivity.this.msession.createLoginSession("", "", true, "");
                            LoginActivity.this.msession.createGmailLogin(true);
                            LoginActivity.this.mTempsession.createIsLandingPage(true);
                            Map<String, String> parrms = new HashMap<>();
                            parrms.put("location", LoginActivity.this.mCompleteAddress);
                            parrms.put("latitude", LoginActivity.this.mlatitude + "");
                            parrms.put("longitude", LoginActivity.this.mlangitude + "");
                            parrms.put("OSType", "Android");
                            parrms.put("OSVersion", LoginActivity.this.mDeviceDetails.myVersion);
                            parrms.put("deviceManufacturer", LoginActivity.this.mDeviceDetails.deviceManufacturer);
                            parrms.put("deviceCodeName", LoginActivity.this.mDeviceDetails.deviceCodeName);
                            parrms.put("deviceSubVersion", LoginActivity.this.mDeviceDetails.AndroidVersion + "");
                            parrms.put("nortetixAppVersion", LoginActivity.this.getResources().getString(R.string.Version));
                            parrms.put("sourceDomain", "Gmail");
                            // The tracking reply is ignored; the screen moves on without waiting
                            // for it.
                            AllVariables.volleynetworkCall.getVolleyResponse(LoginActivity.this, Request.Method.POST, "/jsonindex/saveUserTrack.html", parrms, new VolleyCallback() {
                                public void onSuccessResponse(String result) {
                                }
                            });
                            Utils.CallCloud(LoginActivity.this);
                            LoginActivity.this.finish();
                        }
                    } catch (JSONException e) {
                    }
                } else {
                    Activity activity = LoginActivity.this;
                    Utils.noInternetConnection(activity, activity.getResources().getString(R.string.serviceissue));
                }
            }
        });
    }

    /**
     * Restyles and relabels the first TextView child found inside the Google button and stops
     * there; a button without a TextView child is left unchanged.
     */
    private void googlePlusButtonText(SignInButton signInButton) {
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTextSize(16.0F);
                tv.setTypeface(null, Typeface.BOLD);
                tv.setText(this.getResources().getString(R.string.signIn_google));
                return;
            }
        }
    }

    /**
     * Signing out of a connected client first clears the remembered account, so the chooser is
     * offered instead of reusing the last one; the result returns to onActivityResult under
     * RC_SIGN_IN.
     */
    private void googleSignInClick() {
        if (this.mGoogleApiClient != null && this.mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(this.mGoogleApiClient);
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Same launch without the sign-out, used for the delayed retry after an empty or server-error
     * reply.
     */
    private void googleSignInDelayed() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Looks up the views, builds the Google and Facebook sign-in plumbing, creates the session
     * helpers, restores the last used email and attaches the field listeners. mCallBackManager
     * must already exist because the Facebook button registers on it here, which is why onCreate
     * creates it first.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initUI() {
        // Opens the global click lock for this screen.
        AllVariables.isClickable = true;
        mLinearParent = (LinearLayout) findViewById(R.id.mloginlayout);
        this.loginBtn = (Button) this.findViewById(R.id.login);
        connectivityReceiver = new ConnectivityReceiver();
        isnetConnected = (TextView) findViewById(R.id.tv_internet);
        this.forgotBtn = (TextView) this.findViewById(R.id.forgot);
        this.mCancel = (TextView) this.findViewById(R.id.tv_cancel_login);
        this.usernameEdt = this.findViewById(R.id.username);
        this.btn_LoginLinkedIn = (Button) findViewById(R.id.id_signInLinkedIn);
        this.mLinkedInwebview = (WebView) findViewById(R.id.id_LinkedInwebView);
        LinearLayout loginscrollView = (LinearLayout) this.findViewById(R.id.login_scrolview);
        this.passwordEdt = (EditText) this.findViewById(R.id.password);
        // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard stays down when the window
        // gains focus.
        this.getWindow().setSoftInputMode(3);
        this.signInGoogle = this.findViewById(R.id.signInGoogle);
        // Requests a server auth code and an ID token for the web client id, plus email and
        // profile; onActivityResult later sends the ID token to the server.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(getString(R.string.google_webClientServer_id))
                .requestIdToken(getString(R.string.google_webClientServer_id))
                .requestEmail().requestProfile().build();
        Button duplicateGoogleButton = findViewById(R.id.duplicateGoogleButton);
        // The styled Google button forwards its click to the SDK SignInButton, which reaches
        // onClick through this activity; nothing happens while offline.
        duplicateGoogleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AllVariables.isNetworkConnected) {
                    signInGoogle.performClick();
                }
            }
        });
        // enableAutoManage ties connect and disconnect to this activity's lifecycle and reports
        // failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        // Size 0 is SignInButton.SIZE_STANDARD.
        this.signInGoogle.setSize(0);
        this.signInGoogle.setOnClickListener(this);
        googlePlusButtonText(this.signInGoogle);

        final LoginButton authButton = this.findViewById(R.id.authButton);

        Button duplicateFacebookButton = findViewById(R.id.duplicateFBButton);
        // Same forwarding for Facebook: the styled button clicks the SDK LoginButton, whose result
        // arrives through onActivityResult and mCallBackManager.
        duplicateFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AllVariables.isNetworkConnected) {
                    authButton.performClick();
                }
            }
        });
        authButton.setReadPermissions(Arrays.asList("email", "public_profile"));
        // onSuccess only stores the token as current; the server sign-in happens in onResume,
        // which runs after the Facebook activity returns and finds a non-null current token.
        authButton.registerCallback(mCallBackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                AccessToken.setCurrentAccessToken(accessToken);
            }

            @Override
            public void onCancel() {
                //Click Cancel Button
            }

            @Override
            public void onError(FacebookException error) {
                // Logging out on error clears the current Facebook token, so onResume does not
                // start a sign-in with it.
                LoginManager.getInstance().logOut();
                Utils.alertUser(LoginActivity.this, "Facebook login failed!", null, getResources().getString(R.string.ok));
            }
        });
        mDeviceDetails = new DeviceDetail(this);
        this.msession = new SessionManager(this.getApplicationContext());
        this.mTempsession = new TempSessionForLanding(this.getApplicationContext());
        this.mTemprecentUser = new TempSessionForRecentUser(this.getApplicationContext());
        // The cookie is fetched only when online during setup; later connectivity changes do not
        // retry it here.
        if (AllVariables.isNetworkConnected) {
            this.getCookie();
        }
        // Prefills the email remembered from the last successful login and puts the cursor at its
        // end.
        if(mTemprecentUser.getRecentUser()!=null){
            usernameEdt.setText(mTemprecentUser.getRecentUser());
            usernameEdt.setSelection(usernameEdt.getText().toString().length());
        }

        //To hide keyboard on touching any other views layout views
        loginscrollView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.hideKeyBoard(LoginActivity.this);
            }
        });
        // Touching the email field clears its error; returning false keeps normal focus and cursor
        // handling.
        this.usernameEdt.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
            public boolean onTouch(View v, MotionEvent event) {
                LoginActivity.this.usernameEdt.setError(null);
                return false;
            }
        });

        // Touches on the right-hand drawable area toggle masking and are consumed; any other touch
        // just clears the field's error.
        this.passwordEdt.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Touch on the right drawable toggles password visibility
                    if (event.getRawX() >= (float) (LoginActivity.this.passwordEdt.getRight() - LoginActivity.this.passwordEdt.getTotalPaddingRight())) {
                        // The area starts where the right padding begins. Example: a field whose
                        // right edge is at 1000 with 120 total right padding reacts at x 880 or
                        // more. Unmasking needs non-empty text; with an empty field a tap keeps or
                        // restores the mask and sets the flag true. The cursor is put back at the
                        // end after each change.
                        if (showPasswordClicked && !LoginActivity.this.passwordEdt.getText().toString().isEmpty()) {
                            LoginActivity.this.passwordEdt.setTransformationMethod(null);
                            LoginActivity.this.passwordEdt.setSelection(LoginActivity.this.passwordEdt.getText().toString().length());
                            showPasswordClicked = false;
                        } else {
                            LoginActivity.this.passwordEdt.setTransformationMethod(new PasswordTransformationMethod());
                            LoginActivity.this.passwordEdt.setSelection(LoginActivity.this.passwordEdt.getText().toString().length());
                            showPasswordClicked = true;
                        }
                        // Returning true consumes the touch, so the field does not also handle it
                        // as a normal tap.
                        return true;
                    }
                }
                LoginActivity.this.passwordEdt.setError(null);
                return false;
            }
        });

        this.usernameEdt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Each edit re-checks the whole text; only a valid address leads to a request, and
                // each further valid edit sends another one.
                LoginActivity.this.checkUserStatus(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    char myChar = s.toString().charAt(0);
                    if (myChar == ' ') {
                        Utils.alertUser(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.usertyped_space_error), null, LoginActivity.this.getResources().getString(R.string.ok));
                        LoginActivity.this.usernameEdt.setText(null);
                        LoginActivity.this.usernameEdt.setText(s.toString().trim());
                    }
                }
            }
        });
        //To hide keyboard on doneaction in keyboard
        this.passwordEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 6 is EditorInfo.IME_ACTION_DONE; other actions get the default
                // handling by returning false.
                if (actionId != 6) {
                    return false;
                } else {
                    if (AllVariables.isClickable) {
                        getValues();
                    }
                    Utils.hideKeyBoard(LoginActivity.this);
                    return true;
                }
            }
        });

        this.passwordEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, so moving from the email field to the
                // password field checks the email even without further typing.
                LoginActivity.this.checkUserStatus(LoginActivity.this.usernameEdt.getText().toString());
            }
        });
    }

    /**
     * Loads the local email page into its hidden WebView and exposes MyJavaScriptInterface1 to it
     * as AndroidFunction; the page's answer returns through showToast and sets username. It runs
     * on every resume, so the page reloads each time.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void loadHtmlPageLogin() {
        this.myBrowser1 = this.findViewById(R.id.mybrowser1);
        MyJavaScriptInterface1 mjsi = new MyJavaScriptInterface1(this);
        this.myBrowser1.getSettings().setJavaScriptEnabled(true);
        this.myBrowser1.addJavascriptInterface(mjsi, "AndroidFunction");
        this.myBrowser1.loadUrl("file:///android_asset/mypageuser.html");

    }

    /**
     * Same setup for the password page, whose answer lands in password through
     * MyJavaScriptInterface.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void loadHtmlPagePassword() {
        this.myBrowser = this.findViewById(R.id.mybrowser);
        MyJavaScriptInterface mjsi = new MyJavaScriptInterface(this);
        this.myBrowser.getSettings().setJavaScriptEnabled(true);
        this.myBrowser.addJavascriptInterface(mjsi, "AndroidFunction");
        this.myBrowser.loadUrl("file:///android_asset/mypage.html");
    }

    /**
     * Shows the LinkedIn WebView on a server page that starts authorization and reacts to each
     * finished page by its URL. A URL with code= carries the authorization code, which is saved in
     * the session and exchanged by LinkedInLoginAsyncTask; denied or cancelled URLs hide the
     * WebView, or leave the screen when it is already hidden.
     */
    private void loginWithLinkedIn() {
        this.usernameEdt.setError(null);
        this.passwordEdt.setError(null);
        this.mLinkedInwebview.setVisibility(View.VISIBLE);
        AllVariables.mProgress.startProgressDialogue(this, null, false);
        this.mLinkedInwebview.getSettings().setJavaScriptEnabled(true);
        mLinkedInwebview.loadUrl(getResources().getString(R.string.mainurl) + "/jsonindex/linkedinMobileAppURL.html");
        this.mLinkedInwebview.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // The query may carry the authorization code, so only the part before it is logged
                Log.i("linkedinURL", "" + (url != null ? url.split("\\?")[0] : null));
                super.onPageFinished(view, url);
                // The progress dialog started above stops on the first finished page, whatever its
                // URL.
                AllVariables.mProgress.stopProgressDialogue();
                AllVariables.isFromSignUp = false;
                String linkedInCode;
                // Example: for a redirect ending in ?code=ABC&state=XYZ the split on &state= keeps
                // everything up to ?code=ABC and the split on code= yields ABC; without &state=
                // the whole tail after code= is taken.
                if (url.contains("code=")) {
                    linkedInCode = url.split("&state=")[0];
                    linkedInCode = linkedInCode.split("code=")[1];
                    if (linkedInCode != null) {
                        msession.createLinkedInSession(linkedInCode, true);
                        new LinkedInLoginAsyncTask(linkedInCode, LoginActivity.this, new SendAsyncResponse() {
                            // The exchange result is a plain email or one of two
                            // separator-delimited forms; each form goes to
                            // LinkedInServerCallsAsync with the device tracking body from
                            // getuserData.
                            public void isFinish(String result) {
                                AllVariables.mProgress.startProgressDialogue(LoginActivity.this, null, false);
                                if (result != null) {
                                    String postParams;
                                    if (result.contains("~Spliter~")) {
                                        String emailFromLinkedIn = result.split("~Spliter~")[1];
                                        postParams = getuserData();
                                        new LinkedInServerCallsAsync(LoginActivity.this, emailFromLinkedIn, result.split("~Spliter~")[0], result.split("~Spliter~")[2], postParams, mLinkedInwebview, null).execute();
                                    } else if (result.contains("~Spliter_Email~")) {
                                        postParams = getuserData();
                                        String emailid = result.split("~Spliter_Email~")[0];
                                        String strippedemail = result.split("~Spliter_Email~")[1];
                                        new LinkedInServerCallsAsync(LoginActivity.this, emailid, null, null, postParams, mLinkedInwebview, strippedemail).execute();
                                    } else {
                                        postParams = getuserData();
                                        new LinkedInServerCallsAsync(LoginActivity.this, result, null, null, postParams, mLinkedInwebview, null).execute();
                                    }
                                }
                            }

                            // Coordinates are sent as plain doubles, for example 0.0 when unset,
                            // unlike postUserDetails, which sends null.
                            private String getuserData() {
                                return "location=" + mCompleteAddress + "&latitude=" + mlatitude + "&longitude=" + mlangitude + "&OSType=Android&OSVersion=" + mDeviceDetails.myVersion + "&deviceManufacturer=" + mDeviceDetails.deviceManufacturer + "&deviceCodeName=" + mDeviceDetails.deviceCodeName + "&deviceSubVersion=" + mDeviceDetails.AndroidVersion + "&nortetixAppVersion=" + getResources().getString(R.string.Version) + "&sourceDomain=Linkedin";
                            }
                        }).execute();
                    } else {
                        AllVariables.mProgress.stopProgressDialogue();
                        Utils.noInternetConnection(LoginActivity.this, getResources().getString(R.string.serviceissue));
                    }

                } else if (url.contains("error=access_denied")) {
                    // access_denied only closes the WebView and leaves the user on the login form.
                    AllVariables.mProgress.stopProgressDialogue();
                    LoginActivity.this.mLinkedInwebview.setVisibility(View.GONE);

                } else if (url.contains("error=user_cancelled_login")) {
                    // A cancel redirect hides the visible WebView; when it is already hidden, the
                    // user goes back to the landing screen.
                    if (LoginActivity.this.mLinkedInwebview.getVisibility() == View.VISIBLE) {
                        LoginActivity.this.mLinkedInwebview.setVisibility(View.GONE);
                    } else {
                        LoginActivity.this.goBack();
                    }
                } else if (url.contains("error=user_cancelled_authorize")) {
                    if (LoginActivity.this.mLinkedInwebview.getVisibility() == View.VISIBLE) {
                        LoginActivity.this.mLinkedInwebview.setVisibility(View.GONE);
                    } else {
                        LoginActivity.this.goBack();
                    }
                }
            }
        });
    }

    /**
     * Opens the community map for a Google sign-in without a usable community and records the
     * login flags. mTo must be non-null because it is compared directly: SigInBlockedCommunity and
     * SigInNoCommunity each add their own message, while values such as SignIn add none. This
     * activity is not finished, so back returns to it.
     */
    private void moveToCommunitiesMap() {
        Intent i = new Intent(LoginActivity.this, CommunityMapActivity.class);
        i.putExtra(Constants.FROM_REQUEST, Constants.FROM_SIGNUP_VALUE);
        i.putExtra("THROUGH", "No Community");
        if (mTo.equalsIgnoreCase("SigInBlockedCommunity")) {
            i.putExtra("DefaultCommunityInactive", "Your Default Community Blocked");
        } else if (mTo.equalsIgnoreCase("SigInNoCommunity")) {
            i.putExtra("DefaultCommunityInactive", "Your Default Community Inactive");
        }
        i.putExtra(Constants.SIGNUP_INTIATED_BY, Constants.SIGNUP_INTIATED_BY_VALUE_GMAIL);
        i.putExtra("SHOW", true);
        mLinkedInwebview.setVisibility(View.GONE);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        msession.createLoginSession("", "", true, "");
        msession.createFBlogin(true);
        mTempsession.createIsLandingPage(true);

    }

    /**
     * Maps the server's Google sign-in reply to an outcome label in mTo and acts on it. The status
     * is matched against the two full sign-in and sign-up sentences, then against inactive and
     * userinactive. For sign-in or sign-up with a real tenant, the tenant goes into the session
     * and goToLandingPage posts it; the block at the end handles the labels that need no landing
     * post. JSON errors are swallowed with nothing shown.
     */
    private void parseGmailResponse(String result) {
        try {

            AllVariables.mProgress.stopProgressDialogue();
            JSONObject mjsonObject = new JSONObject(result);
            String statuscode = mjsonObject.getString("status");
            Map<String, String> postdata = new HashMap<>();
            String fbcommunityName, fbcommunityId;
            // Example: a sign-in reply with userTenant No Community or empty sets
            // SigInNoCommunity, tenant_blocked sets SigInBlockedCommunity, and any other tenant
            // name sets SignIn and posts that community.
            if (statuscode.equalsIgnoreCase("Thank you for Signing using your Gmail account")) {
                if (mjsonObject.has("userTenant")) {
                    if (mjsonObject.get("userTenant").toString().equalsIgnoreCase("No Community") || mjsonObject.get("userTenant").toString().equalsIgnoreCase("")) {
                        mTo = "SigInNoCommunity";
                    } else if (mjsonObject.get("userTenant").toString().equalsIgnoreCase("tenant_blocked")) {
                        mTo = "SigInBlockedCommunity";
                    } else {
                        mTo = "SignIn";
                        String gmailcommunitytName = mjsonObject.getString("userTenant");
                        String gmailcommunityId = mjsonObject.getString("userTenantId");
                        msession.createLoginSession(gmailcommunitytName);
                        msession.createLoginSessionCommunity(gmailcommunitytName, gmailcommunityId);
                        // Without a stored community id only name is posted; with one,
                        // redirectTenantId is added.
                        if (msession.getSelectedCommunityId() == null) {
                            fbcommunityName = msession.getSelectedCommunity();
                            postdata.put("name", fbcommunityName);
                        } else {
                            postdata.put("name", msession.getSelectedCommunity());
                            fbcommunityId = msession.getSelectedCommunityId();
                            postdata.put("redirectTenantId", fbcommunityId);
                        }
                        goToLandingPage(postdata);
                    }
                }
            } else if (statuscode.equalsIgnoreCase("Thank you for SignUp using your Gmail account, Nortetix has created a profile for you and a temporary Nortetix password has been emailed.")) {
                if (mjsonObject.has("userTenant")) {
                    if (mjsonObject.get("userTenant").toString().equalsIgnoreCase("No Community")) {
                        mTo = "SigUpNoCommunity";
                    } else {
                        String gmailcommunityName = mjsonObject.getString("userTenant");
                        String gmailcommunityId = mjsonObject.getString("userTenantId");
                        mTo = "SignUp";
                        msession.createLoginSession(gmailcommunityName);
                        if(gmailcommunityId!=null){
                            msession.createLoginSessionCommunity(gmailcommunityName, gmailcommunityId);
                        }
                        if (msession.getSelectedCommunityId() == null) {
                            fbcommunityName = msession.getSelectedCommunity();
                            postdata.put("name", fbcommunityName);
                        } else {
                            postdata.put("name", msession.getSelectedCommunity());
                            fbcommunityId = msession.getSelectedCommunityId();
                            postdata.put("redirectTenantId", fbcommunityId);
                        }
                        goToLandingPage(postdata);
                    }
                }
            } else if (statuscode.equalsIgnoreCase("inactive")) {
                mTo = "SigInInActive";
            } else if (statuscode.equalsIgnoreCase("userinactive")) {
                mTo = "SigInUserInActive";
            }


            // SignIn and SignUp match no branch here because goToLandingPage has already taken
            // over for them.
            if (mTo != null) {
                if (mTo.equalsIgnoreCase("SigInNoCommunity") || mTo.equalsIgnoreCase("SigInBlockedCommunity")) {
                    moveToCommunitiesMap();
                    AllVariables.isSigninNoCommunity = true;
                } else if (mTo.equalsIgnoreCase("SigUpNoCommunity")) {
                    AllVariables.isSigninNoCommunity = false;
                    moveToCommunitiesMap();
                } else if (mTo.equalsIgnoreCase("SigInInActive")) {
                    InactiveUserPopUp.userInActive(this, "Inactive");
                } else if (mTo.equalsIgnoreCase("SigInUserInActive")) {
                    InactiveUserPopUp.userInActive(this, "UserInactive");
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Runs on LoginProgress's background thread after an AUTHORIZED reply. It fires the tracking
     * task, stores the tenant from the security-check reply in the session, then posts the
     * community to land.html synchronously, keeping that reply in mjsonSecuritycheck and its
     * status in status. If the reply lacks userTenant, getString throws and the catch skips
     * everything after the tracking task, including the land.html post.
     */
    private void postUserDetails(String applogin) {
        String long_val="null", lat_val="null";
        try {
            // Both coordinates must be non-zero to be sent; otherwise both go as the text null.
            // Example: latitude 12.5 with longitude 0 sends latitude=null&longitude=null.
            if (mlangitude != 0 && mlatitude != 0) {
                long_val = String.valueOf(mlangitude);
                lat_val = String.valueOf(mlatitude);
            }

            message = "location=" + mCompleteAddress + "&latitude=" + lat_val + "&longitude=" + long_val + "&OSType=Android&OSVersion=" + mDeviceDetails.myVersion + "&deviceManufacturer=" + mDeviceDetails.deviceManufacturer + "&deviceCodeName=" + mDeviceDetails.deviceCodeName + "&deviceSubVersion=" + mDeviceDetails.AndroidVersion + "&nortetixAppVersion=" + getResources().getString(R.string.Version) + "&sourceDomain=" + applogin;
            UserTrackingForNortetix mTrackingForNortetix = new UserTrackingForNortetix(this, message);
            mTrackingForNortetix.execute();

            if(mjsonSecuritycheck.getString("userTenant")!=null){
                msession.createLoginSession(mjsonSecuritycheck.getString("userTenant"));
            }
            if(mjsonSecuritycheck.getString("userTenantId")!=null){
                msession.createLoginSessionCommunity(mjsonSecuritycheck.getString("userTenant"), mjsonSecuritycheck.getString("userTenantId"));
                // Uri.encode escapes the community name for the form body, so a space becomes %20;
                // the tenant id is appended as it is.
                message = "name=" + Uri.encode(msession.getSelectedCommunity()) +
                        "&redirectTenantId=" + mjsonSecuritycheck.getString("userTenantId");
            }else{
                message = "name=" + Uri.encode(msession.getSelectedCommunity());
            }
            mjsonSecuritycheck = AllVariables.jParser.post(getResources().getString(R.string.mainurl) + "/jsonuser/land.html", LoginActivity.this, message);

            status = mjsonSecuritycheck.getString("status");

        } catch (Exception ignored) {
        }

    }

    /**
     * Routes the remaining views through onClick; the Google button was already wired in initUI.
     */
    private void setUIListener() {
        this.loginBtn.setOnClickListener(this);
        this.forgotBtn.setOnClickListener(this);
        this.btn_LoginLinkedIn.setOnClickListener(this);
        this.mCancel.setOnClickListener(this);
    }

    /**
     * Opens the OTP dialog only when online, passing username1, the page-processed username and
     * the current community. On the Registered result it shows a success alert whose OK marks the
     * session logged in, remembers the email, sends tracking data, opens the main screen and
     * finishes. Any other result is ignored here.
     */
    final void showOTPDialog() {
        if (AllVariables.isNetworkConnected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            final OTPVerificationDialog otpDialog = new OTPVerificationDialog(LoginActivity.this, android.R.style.Theme_DeviceDefault_Light_DarkActionBar, username1, username, msession.getSelectedCommunity());
            otpDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            otpDialog.setUserStatus(new OTPVerificationDialog.UserStatus() {
                public void sendResult(String s) {
                    if (s.equals("Registered")) {
                        // Coordinates follow the same rule as postUserDetails: both non-zero, or
                        // both sent as null.
                        String long_val="null" , lat_val="null";
                        if (mlangitude != 0 && mlatitude != 0) {
                            long_val = String.valueOf(mlangitude);
                            lat_val = String.valueOf(mlatitude);
                        }
                        String params = "location=" + mCompleteAddress + "&latitude=" + lat_val + "&longitude=" + long_val + "&OSType=Android&OSVersion=" + mDeviceDetails.myVersion + "&deviceManufacturer=" + mDeviceDetails.deviceManufacturer + "&deviceCodeName=" + mDeviceDetails.deviceCodeName + "&deviceSubVersion=" + mDeviceDetails.AndroidVersion + "&nortetixAppVersion=" + getResources().getString(R.string.Version) + "&sourceDomain=" + "Nortetix";

                        otpDialog.dismiss();
                        builder.setMessage(getString(R.string.successful_user_creation));
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // The progress dialog starts and stops within this click, since
                                // the tracking task runs asynchronously and nothing here waits for
                                // it.
                                AllVariables.mProgress.startProgressDialogue(LoginActivity.this, "", false);
                                TempSessionForLanding session = new TempSessionForLanding(LoginActivity.this);
                                msession.createLogin(true);
                                TempSessionForRecentUser mTemprecentUser = new TempSessionForRecentUser(getApplicationContext());
                                mTemprecentUser.createRecentUser(username1);
                                session.createIsLandingPage(true);
                                Utils.CallCloud(LoginActivity.this);
                                UserTrackingForNortetix mTrackingForNortetix = new UserTrackingForNortetix(LoginActivity.this, params);
                                mTrackingForNortetix.execute();
                                AllVariables.mProgress.stopProgressDialogue();
                                AllVariables.isNewUser = true;
                                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                                // MainActivity instance instead of stacking another one.
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                finish();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.setCancelable(false);
                        alert.show();
                    }
                }
            });
            otpDialog.show();
        }
    }

    /**
     * Posts the processed credentials and turns the reply into a short list for onPostExecute. For
     * Inactive the list holds only that word; otherwise it holds the status, the tenant label (the
     * name, Blocked Community or No Community), then UNAUTHORIZED or NewUser when the status is
     * one of those. A null reply from either request yields a null list, and a reply without
     * status leaves it empty.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoginProgress extends AsyncTask<String, Void, ArrayList<String>> {
        /**
         * Filled on the background thread and read once in onPostExecute; an exception midway
         * returns whatever was added so far.
         */
        ArrayList<String> results = new ArrayList<>();

        protected ArrayList<String> doInBackground(String... args) {
            try {
                // Blocks until both page callbacks have arrived; a zero-count latch would let it
                // pass at once.
                mLoginDetailsLatch.await();
                json = AllVariables.jParser.getJSONFromURL(false, getResources().getString(R.string.mainurl) + "/jsonindex/main.html", LoginActivity.this);
                if (json != null) {
                    username = username.replace("+", "%2b");
                    message = "j_password=" + password + "&j_username=" + username;
                    mjsonSecuritycheck = AllVariables.jParser.post(getResources().getString(R.string.mainurl) + "/jsonindex/securityCheck.html", LoginActivity.this, message);
                    if (mjsonSecuritycheck != null) {

                        if (mjsonSecuritycheck.has(JsonKeys.STATUS)) {
                            if (mjsonSecuritycheck.getString(JsonKeys.STATUS).equalsIgnoreCase("Inactive")) {
                                results.add("Inactive");
                            } else {
                                results.add(mjsonSecuritycheck.getString("status"));
                                if (mjsonSecuritycheck.has("tenantLogo")) {
                                    msession.setCommunityImage(mjsonSecuritycheck.getString("tenantLogo"));
                                }
                                // Example: userTenant tenant_blocked gives Blocked Community, a
                                // missing or JSON-null userTenant gives No Community, and any
                                // other value is used as the community name.
                                results.add(mjsonSecuritycheck.has("userTenant") && !mjsonSecuritycheck.isNull("userTenant")
                                        ? (mjsonSecuritycheck.getString( "userTenant" ).equalsIgnoreCase( "tenant_blocked" )
                                        ? "Blocked Community"
                                        : mjsonSecuritycheck.getString( "userTenant" )): "No Community" );
                                if (mjsonSecuritycheck.getString("status").equalsIgnoreCase("AUTHORIZED")) {
                                    postUserDetails("Nortetix");
                                }
                                if (mjsonSecuritycheck.getString(JsonKeys.STATUS).equalsIgnoreCase("UNAUTHORIZED")) {
                                    results.add("UNAUTHORIZED");
                                } else if (mjsonSecuritycheck.getString(JsonKeys.STATUS).equalsIgnoreCase("NewUser")) {
                                    results.add("NewUser");
                                }
                            }
                        }
                    } else {
                        results = null;
                    }
                } else {
                    results = null;
                }
            } catch (Exception ignored) {
            }
            return results;
        }

        /**
         * Closes the global click lock for the whole login and clears json, so only a reply
         * fetched in this run counts as a success in onPostExecute.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            AllVariables.isClickable = false;
            json = null;
            Utils.delayProgressDialog(json, LoginActivity.this);
        }

        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            Utils.enableClickAfterDelay();
            AllVariables.isDataLoaded = true;
            Log.i("loginresponse",""+json);
            try {
                // A null json or null list means a request failed and is shown as a service issue;
                // an empty list means the reply had no status and is shown as a wrong email or
                // password.
                if (json != null && result != null) {
                    if (!result.isEmpty()) {
                        Intent i;
                        // Example: [AUTHORIZED, Blocked Community] opens the community map with
                        // the blocked message; [AUTHORIZED, Harbor] stores Harbor as the
                        // community, opens the main screen and finishes; [UNAUTHORIZED, No
                        // Community, UNAUTHORIZED] shows the incorrect-credentials alert.
                        if (result.get(0).equalsIgnoreCase("AUTHORIZED")) {
                            if (result.size() > 1) {
                                if (result.get(1).equalsIgnoreCase("No Community")) {
                                    AllVariables.isSigninNoCommunity = true;
                                    Utils.CallCloud(LoginActivity.this);
                                    i = new Intent(LoginActivity.this, CommunityMapActivity.class);
                                    i.putExtra(Constants.FROM_REQUEST, Constants.FROM_SIGNUP_VALUE);
                                    i.putExtra("THROUGH", "No Community");
                                    i.putExtra("DefaultCommunityInactive", "Your Default Community Inactive");
                                    i.putExtra(Constants.SIGNUP_INTIATED_BY, Constants.SIGNUP_INTIATED_BY_NORTETIX);
                                    i.putExtra("SHOW", true);
                                    startActivity(i);
                                    // The map paths keep this activity alive and do not set the
                                    // landing-page flag, unlike the main-screen paths.
                                    msession.createLoginSession(username, password, true, password1);
                                    mTemprecentUser.createRecentUser(usernameEdt.getText().toString());
                                } else if (result.get(1).equalsIgnoreCase("Blocked Community")) {
                                    AllVariables.isSigninNoCommunity = true;
                                    Utils.CallCloud(LoginActivity.this);
                                    i = new Intent(LoginActivity.this, CommunityMapActivity.class);
                                    i.putExtra(Constants.FROM_REQUEST, Constants.FROM_SIGNUP_VALUE);
                                    i.putExtra("THROUGH", "No Community");
                                    i.putExtra("DefaultCommunityInactive", "Your Default Community Blocked");
                                    i.putExtra(Constants.SIGNUP_INTIATED_BY, Constants.SIGNUP_INTIATED_BY_NORTETIX);
                                    i.putExtra("SHOW", true);
                                    startActivity(i);
                                    msession.createLoginSession(username, password, true, password1);
                                    mTemprecentUser.createRecentUser(usernameEdt.getText().toString());
                                } else {
                                    AllVariables.isSigninNoCommunity = false;
                                    Utils.CallCloud(LoginActivity.this);
                                    i = new Intent(LoginActivity.this, MainActivity.class);
                                    msession.createLoginSession(result.get(1));
                                    startActivity(i);
                                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                    // Stores the page-processed username and password together
                                    // with the raw password1.
                                    msession.createLoginSession(username, password, true, password1);
                                    mTempsession.createIsLandingPage(true);
                                    mTemprecentUser.createRecentUser(usernameEdt.getText().toString());
                                    finish();
                                }
                            } else {
                                AllVariables.isSigninNoCommunity = false;
                                Utils.CallCloud(LoginActivity.this);
                                i = new Intent(LoginActivity.this, MainActivity.class);
                                msession.createLoginSession(result.get( 1 ));
                                startActivity(i);
                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                msession.createLoginSession(username, password, true, password1);
                                mTempsession.createIsLandingPage(true);
                                mTemprecentUser.createRecentUser(usernameEdt.getText().toString());
                                finish();
                            }
                        } else if (result.get(0).equalsIgnoreCase("InActive")) {
                            InactiveUserPopUp.userInActive(LoginActivity.this, "Inactive");
                        } else if (result.get(0).equalsIgnoreCase("UserInActive")) {
                            InactiveUserPopUp.userInActive(LoginActivity.this, "UserInactive");
                        } else if (result.get(0).equalsIgnoreCase("UNAUTHORIZED")) {
                            Utils.alertUser(LoginActivity.this, "Incorrect Email or Password", null, getResources().getString(R.string.ok));

                        } else if (result.get(0).equalsIgnoreCase("NewUser")||result.get(0).equalsIgnoreCase("TenantUserInActive")) {
                            Utils.alertUser(LoginActivity.this, "You don't seem to have an account!", null, getResources().getString(R.string.ok));
                        }
                    } else {
                        Utils.alertUser(LoginActivity.this, "Incorrect Email or Password", null, getResources().getString(R.string.ok));
                    }
                } else {
                    Utils.noInternetConnection(LoginActivity.this, getResources().getString(R.string.serviceissue));
                }
            } catch (Exception ignored) {
            }
            // Reached on every path, including after an exception in the routing above, so the
            // progress dialog always stops.
            AllVariables.mProgress.stopProgressDialogue();

        }
    }

    /**
     * Requests a temporary password for mEmail on a background thread and reports the outcome.
     * SUCCESS and Resend Success close the forgot dialog with different messages; any other status
     * keeps it open and says the email is unknown. A null status, from a failed request or a reply
     * without status, is shown as a service issue.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetPassword extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {
            try {
                // status is cleared first so a failure in this run is not hidden by a value left
                // from an earlier request.
                LoginActivity.this.status = null;
                LoginActivity.this.message = "emailId=" + LoginActivity.this.mEmail;
                LoginActivity.this.mjsonSecuritycheck = AllVariables.jParser.post(LoginActivity.this.getResources().getString(R.string.mainurl) + "/jsonindex/getUserPassword.html", LoginActivity.this, LoginActivity.this.message);
                if (LoginActivity.this.mjsonSecuritycheck != null) {
                    LoginActivity.this.status = LoginActivity.this.mjsonSecuritycheck.getString(JsonKeys.STATUS);
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            AllVariables.isClickable = false;
            Utils.delayProgressDialog(LoginActivity.this.mjsonSecuritycheck, LoginActivity.this);
            // Also passes the email to the hidden email page; its callback overwrites username and
            // counts down the current latch, which has no effect on a latch already at zero.
            String javaSnippet = "javascript:callFromActivity(" + JSONObject.quote(LoginActivity.this.mEmail) + ")";
            LoginActivity.this.myBrowser1.loadUrl(javaSnippet);
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            AllVariables.isDataLoaded = true;
            // Reopens the click lock on every outcome so the submit button works again.
            AllVariables.isClickable = true;
            if (LoginActivity.this.status != null) {
                Activity activity;
                String string;
                String message;
                if (LoginActivity.this.status.equalsIgnoreCase("SUCCESS")) {
                    LoginActivity.this.dialog.dismiss();
                    AllVariables.mProgress.stopProgressDialogue();
                    activity = LoginActivity.this;
                    string = activity.getResources().getString(R.string.ok);
                    message = "Your temporary password has been sent to your email.";
                    Utils.alertUser(activity, message, null, string);
                    AllVariables.mProgress.stopProgressDialogue();
                } else {
                    if (LoginActivity.this.status.equalsIgnoreCase("Resend Success")) {
                        LoginActivity.this.dialog.dismiss();
                        AllVariables.mProgress.stopProgressDialogue();
                        Utils.hideKeyBoard(LoginActivity.this);
                        activity = LoginActivity.this;
                        Utils.alertUser( activity, "You account is not activated, we are sending activation link along with temporary password to your registered email", null, activity.getResources().getString(R.string.ok)  );
                    } else {
                        AllVariables.mProgress.stopProgressDialogue();
                        Utils.hideKeyBoard(LoginActivity.this);
                        activity = LoginActivity.this;
                        Utils.alertUser(activity, "No such email exists", null,  activity.getResources().getString(R.string.ok));
                        return;
                    }
                }
            } else {
                Activity activity = LoginActivity.this;
                Utils.noInternetConnection(activity, activity.getResources().getString(R.string.serviceissue));
            }
        }
    }

    public class MyJavaScriptInterface {
        MyJavaScriptInterface(Context c) {

        }

        /**
         * Called by the page with its processed value on the WebView's JavaScript thread, not the
         * UI thread; storing before countDown makes the value visible to the thread that await
         * releases.
         */
        @JavascriptInterface
        public void showToast(String password) {
            LoginActivity.this.password = password;
            mLoginDetailsLatch.countDown();
        }
    }

    /**
     * Bridge for the email page, the counterpart of MyJavaScriptInterface, writing username
     * instead of password.
     */
    public class MyJavaScriptInterface1 {
        MyJavaScriptInterface1(Context c) {

        }

        @JavascriptInterface
        public void showToast(String username) {
            LoginActivity.this.username = username;
            mLoginDetailsLatch.countDown();
        }
    }

    /**
     * Every non-null result goes to the Facebook callback manager first; RC_SIGN_IN results are
     * then handled as Google sign-ins. The ID token is saved in the session and posted as
     * oAuthCode. The reply is parsed, or, when empty or equal to the text of a Volley ServerError,
     * the chooser is relaunched after 8000 ms. A failed sign-in throws ApiException from getResult
     * and is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            mCallBackManager.onActivityResult(requestCode, resultCode, data);
            if (requestCode == RC_SIGN_IN) {

                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    account.getServerAuthCode();
                    Log.e("dasdasd", task.toString());
                    if (account != null) {
                        String tokenID = account.getIdToken();
                        if (tokenID != null) {
                            msession.setGmailOauthcode(tokenID);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("oAuthCode", tokenID);

                            Utils.delayProgressDialog(null, LoginActivity.this);
                            AllVariables.volleynetworkCall.getVolleyResponseForGoogleSignInSignUp(LoginActivity.this, Request.Method.POST, "/jsonindex/GmailMobileAppURL.html", params, new VolleyCallback() {
                                public void onSuccessResponse(String url) {
                                    Log.i("url", "onSuccessResponse: " + url);
                                    // Example: an empty body keeps a progress dialog for 8 seconds
                                    // and then opens the Google chooser again; any other body
                                    // except the server-error text goes to parseGmailResponse.
                                    if (url.isEmpty()) {
                                        AllVariables.mProgress.stopProgressDialogue();
                                        Utils.delayProgressDialog(null, LoginActivity.this);
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                googleSignInDelayed();
                                                AllVariables.isDataLoaded = true;
                                                AllVariables.mProgress.stopProgressDialogue();
                                            }
                                        }, 8000);
                                    } else if (url.equalsIgnoreCase("com.android.volley.ServerError")) {
                                        AllVariables.mProgress.stopProgressDialogue();
                                        Utils.delayProgressDialog(null, LoginActivity.this);
                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                googleSignInDelayed();
                                                AllVariables.isDataLoaded = true;
                                                AllVariables.mProgress.stopProgressDialogue();
                                            }
                                        }, 8000);
                                    } else {
                                        parseGmailResponse(url);
                                        AllVariables.isDataLoaded = true;
                                        AllVariables.mProgress.stopProgressDialogue();
                                    }
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    Log.i("googleSignInException", "" + e);
                }
            }
        }
    }

    /**
     * Back closes the LinkedIn WebView when it is showing; otherwise it leads to the landing
     * screen instead of the default back behaviour.
     */
    public void onBackPressed() {
        if (LoginActivity.this.mLinkedInwebview.getVisibility() == View.VISIBLE) {
            LoginActivity.this.mLinkedInwebview.setVisibility(View.GONE);
        } else {
            LoginActivity.this.goBack();
        }
    }

    /**
     * Single handler for the views wired in setUIListener and the Google SignInButton. Forgot
     * needs the click lock and the network flag, login needs only the click lock because getValues
     * checks the network itself, LinkedIn and Google need only the network, and cancel mirrors
     * onBackPressed.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.forgot:
                if (AllVariables.isClickable) {
                    if (AllVariables.isNetworkConnected) {
                        forgotPasswordDialog();
                    }
                }
                break;
            case R.id.id_signInLinkedIn:

                if (AllVariables.isNetworkConnected) {
                    loginWithLinkedIn();
                }
                break;
            case R.id.login:

                if (AllVariables.isClickable) {
                    getValues();
                }
                // The keyboard is hidden even when the lock ignored the tap.
                Utils.hideKeyBoard(this);
                break;
            case R.id.signInGoogle:

                if (AllVariables.isNetworkConnected) {
                    googleSignInClick();
                }
                break;
            case R.id.tv_cancel_login:
                if (mLinkedInwebview.getVisibility() == View.VISIBLE) {
                    mLinkedInwebview.setVisibility(View.GONE);
                } else {
                    goBack();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Connection failures of the auto-managed Google client are ignored; sign-in still goes
     * through the chooser intent.
     */
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * The Facebook SDK is initialised and the callback manager created before the layout is
     * inflated and initUI runs, since initUI registers the LoginButton callback on that manager.
     * Feature 1 removes the title bar and has to come before setContentView.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        mCallBackManager = CallbackManager.Factory.create();
        this.requestWindowFeature(1);
        this.setContentView(R.layout.login);
        this.initUI();
        Utils.checkInstantNetworkConnection(isnetConnected);
        this.setUIListener();
    }

    /**
     * Updates the global network flag that most buttons check. Online shows a green banner that
     * hides after 2000 ms; offline shows a red banner that stays until the connection returns.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        AllVariables.isNetworkConnected = isConnected;
        if (isConnected) {
            isnetConnected.setBackgroundResource(R.color.ForestGreen);
            isnetConnected.setText(getString(R.string.internet_connected));
            //setting Timer in ms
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
     * Pairs with the registration in onResume; each resume registers the receiver again, so each
     * pause must remove it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * Registers for connectivity broadcasts and becomes the connectivity listener, reloads both
     * hidden pages so they are ready for the next login, and starts a Facebook sign-in when a
     * current token exists. After a Facebook login, onActivityResult runs before onResume, so the
     * token stored by the callback is already present here.
     */
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
        NortetixApplication.getInstance().setConnectivityListener(this);
        AllVariables.isFromNotifications = true;

        this.loadHtmlPagePassword();
        this.loadHtmlPageLogin();

        if (AccessToken.getCurrentAccessToken() != null) {
            if (AllVariables.isNetworkConnected) {
                AllVariables.isFromSignUp = false;
                // Runs the Facebook sign-in task with the token and the fixed code 102; the result
                // callback here does nothing.
                new SiginInWithFB(LoginActivity.this, AccessToken.getCurrentAccessToken().getToken(), "" + 102, false, new Response() {
                    @Override
                    public void onResponse(String result) {
                    }
                }).execute();

            }
        }

    }

    /**
     * Connects the Google client when the activity starts; googleSignInClick signs out only while
     * it is connected.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }


    /**
     * Dismisses a showing forgot-password dialog so its window does not outlive the activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.dialog != null) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
    }
}

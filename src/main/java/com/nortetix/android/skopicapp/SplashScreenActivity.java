/*
 * Decides which screen follows the app launch. onCreate sets up crash reporting, the Facebook SDK
 * and the fullscreen splash layout, then branches on the saved login status. With no login, a
 * two-second timer opens LoginActivity unless Back was pressed. With a login but no network flag,
 * MainActivity opens at once; otherwise CheckLogin runs in the background and its onPostExecute
 * picks MainActivity, the community dialog, a cookie refresh with re-login, or a logout to
 * LandingActivity. The fields session, mTempSession and mProgressBar are set in initializations()
 * and shared by both tasks and their callbacks, so they must be assigned before CheckLogin
 * executes.
 */
package com.nortetix.android.skopicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.nortetix.android.activities.AsyncTask.LoginProgress;
import com.nortetix.android.activities.AsyncTask.SiginInWithFB;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.Response;
import com.nortetix.android.utils.SendAsyncResponse;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.TempSessionForLanding;
import com.nortetix.android.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity {
    /**
     * Set only by onBackPressed and read only in the timer's onFinish, so a user who leaves during
     * the splash is not sent to LoginActivity two seconds later.
     */
    private boolean back;
    private ProgressBar mProgressBar;
    /**
     * Built in initializations(); it stays null until then, and CheckLogin reads it from both its
     * background and main-thread methods.
     */
    private SessionManager session = null;
    private TempSessionForLanding mTempSession = null;

    /**
     * Runs for 2000 ms with 1000 ms ticks that do nothing, so its only effect is the delayed check
     * in onFinish. onCreate uses it only on the not-logged-in path.
     */
    private void creatingSplashScreen(){
        new CountDownTimer(2000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (!back) {
                    startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class).putExtra("CHECK", false));
                    // Removes the splash from the back stack, so Back from LoginActivity does not
                    // return here.
                    finish();
                }
            }
        }.start();
    }

    /**
     * Must run after setContentView, because findViewById looks the progress bar up in the
     * inflated splash layout. session is built on the application context, while mTempSession
     * takes this activity.
     */
    private void initializations() {
        session = new SessionManager(getApplicationContext());
        mTempSession = new TempSessionForLanding(SplashScreenActivity.this);
        mProgressBar = (ProgressBar) findViewById(R.id.id_splashprogessbar);
    }

    @Override
    public void onBackPressed() {
        // Set before the superclass closes the activity, so a timer that finishes later on the
        // main thread sees it.
        back = true;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is registered with debuggable(true) before anything else in onCreate can
        // fail.
        Fabric.with(new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build());
        // Crash reports are sent through the default uncaught exception handler.
        final PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, new Intent(getIntent()), 4);
        // Replaces the default handler for every thread in the process. The throwable and a
        // PendingIntent wrapping a copy of the launch intent go to Utils.SendLogReports.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
                Utils.SendLogReports(SplashScreenActivity.this, paramThrowable,pendingIntent);
            }
        });

        // Initialized here, before CheckLogin may read AccessToken.getCurrentAccessToken() on the
        // Facebook re-login path.
        FacebookSdk.sdkInitialize(SplashScreenActivity.this);
        // requestWindowFeature must come before setContentView, or Android throws when the content
        // is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splashscreen);
        initializations();
        // A saved login skips the timer entirely; only the logged-out branch shows the splash for
        // a fixed time.
        if(session.getLoginStatus()){
            // Reads the shared static flag in AllVariables; no connectivity query is made here.
            if(AllVariables.isNetworkConnected) {
               // The Response given here has an empty body; CheckLogin calls it only with "Fail",
               // on the path where jsonLand is null.
               new CheckLogin(new Response() {
                   @Override
                   public void onResponse(String result) {

                   }
               }).execute();
            }else{
                // Offline users with a saved login go straight to MainActivity without any server
                // check.
                startActivity(new Intent(SplashScreenActivity.this,MainActivity.class));
                finish();
            }
        }else {
            creatingSplashScreen();
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity, only the Context passed in. It
     * fetches main.html only when no cookie is selected, and hands the JSON text, or null, to
     * SendAsyncResponse.isFinish on the main thread.
     */
    private static class CreateCookie extends AsyncTask<Void, Void, Void> {

        private final  Context mContext;
        private final SessionManager mSessionManager;
        private JSONObject mJsonObjec;
        private SendAsyncResponse mSendAysncResponse;

        public CreateCookie(Context context, SendAsyncResponse sendAsyncResponse){
            this.mContext  = context;
            mSessionManager = new SessionManager(mContext);
            this.mSendAysncResponse = sendAsyncResponse;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // When a cookie is already selected, no request is made, mJsonObjec stays null, and
            // isFinish receives null.
            if (mSessionManager.getSelectedCookie() == null) {
                mJsonObjec = AllVariables.jParser.getJSONFromURL(false, mContext.getResources().getString(R.string.mainurl) + "/jsonindex/main.html", mContext);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null callback is allowed; the result is then dropped.
            if(mJsonObjec != null ){
                if(mSendAysncResponse != null ) {
                    mSendAysncResponse.isFinish(mJsonObjec.toString());
                }
            }else {
                if(mSendAysncResponse != null ) {
                    mSendAysncResponse.isFinish(null);
                }
            }
        }
    }
    // Checks the saved session against the server and enters the application.
    private class CheckLogin extends AsyncTask<Void, Void, Void> {

        /**
         * Called with "Fail" only, before the cookie refresh starts.
         */
        private Response response;
        /**
         * Both are written in doInBackground and read in onPostExecute; AsyncTask makes the
         * background writes visible on the main thread. jsonMain is only set on the saved-name
         * branch.
         */
        private JSONObject jsonLand, jsonMain;


        private CheckLogin(Response response) {
            this.response = response;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the network work starts; every exit path in
            // onPostExecute that leaves this screen hides it again, apart from the LandingActivity
            // branch inside the cookie callback.
            mProgressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An empty saved name posts only land.html; a non-empty one fetches main.html
                // first. Any exception, including one from a missing "name" entry, is swallowed
                // below and leaves the fields as they were.
                if (session.getUserDetails().get("name").length() == 0) {

                    // Prefers the changed community over the selected one, and adds
                    // redirectTenantId only when the matching id is non-null. For example, a
                    // changed community "My Town" with id 42 gives
                    // "name=My%20Town&redirectTenantId=42"; with no changed community and no
                    // selected id, the result is "name=" followed by the encoded selected name.
                    String postData = (session.getChangedCommunity()!=null ? (session.getChangedCommunityId()!=null ?
                            "name="+ Uri.encode(session.getChangedCommunity())+"&redirectTenantId="+session.getChangedCommunityId()
                            : "name="+ Uri.encode(session.getChangedCommunity())):
                            (session.getSelectedCommunityId()!=null ? "name="+  Uri.encode(session.getSelectedCommunity())+"&redirectTenantId="+session.getSelectedCommunityId()
                                    : "name="+Uri.encode(session.getSelectedCommunity())));

                    jsonLand = AllVariables.jParser.post(getResources().getString(R.string.mainurl) + "/jsonuser/land.html", SplashScreenActivity.this, postData);

                } else {
                    // land.html is posted only when this returns JSON, so a failed main.html
                    // request leaves jsonLand null and sends onPostExecute down the cookie path.
                    jsonMain = AllVariables.jParser.getJSONFromURL(true, getResources().getString(R.string.mainurl) + "/jsonindex/main.html", SplashScreenActivity.this);
                    if (jsonMain != null) {
                        String postData = (session.getChangedCommunity()!=null ? (session.getChangedCommunityId()!=null ?
                                "name="+ Uri.encode(session.getChangedCommunity())+"&redirectTenantId="+session.getChangedCommunityId()
                                : "name="+ Uri.encode(session.getChangedCommunity())):
                                (session.getSelectedCommunityId()!=null ? "name="+  Uri.encode(session.getSelectedCommunity())+"&redirectTenantId="+session.getSelectedCommunityId()
                                        : "name="+Uri.encode(session.getSelectedCommunity())));
                        jsonLand = AllVariables.jParser.post(getResources().getString(R.string.mainurl) + "/jsonuser/land.html", SplashScreenActivity.this, postData);
                        // These run after jsonLand is assigned, so a missing key throws into the
                        // catch but still leaves a usable jsonLand for onPostExecute.
                        session.setImageServerURL(jsonMain.getString("nortetixImageURL"));
                        session.setImageuploadURL(jsonMain.getString("imageUploadURL") );

                    }
                }
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            try {
                // A null jsonLand starts the cookie and re-login path. A "status" of OK opens
                // MainActivity, and any other status shows the community dialog. A jsonLand with
                // no "status" key logs out and opens LandingActivity.
                boolean isEmpty = false;
                // Recorded first because the status branch below also needs jsonLand to be
                // non-null.
                if (jsonLand == null)
                    isEmpty = true;
                if (jsonLand != null && jsonLand.has("status")) {
                    Log.i("result", jsonLand.toString());
                    // The match ignores case, so "ok" or "Ok" also opens MainActivity.
                    if (jsonLand.getString("status").equalsIgnoreCase("OK")) {

                        mProgressBar.setVisibility(View.INVISIBLE);
                       final Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        finish();


                    } else {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        // Also stops the shared progress dialog held in AllVariables before the
                        // dialog is shown.
                        AllVariables.mProgress.stopProgressDialogue();
                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
                        builder.setMessage("Your default community was in-activated Kindly select your default community");
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                           dialog.dismiss();
                                            // finish() is not called here, so this activity stays
                                            // under CommunityMapActivity on the back stack.
                                            Intent intent = new Intent(SplashScreenActivity.this, CommunityMapActivity.class);
                                            intent.putExtra("THROUGH", "No Community");
                                            intent.putExtra(Constants.FROM_REQUEST, Constants.FROM_SIGNUP_VALUE);
                                            intent.putExtra(Constants.SIGNUP_INTIATED_BY,Constants.SIGNUP_INTIATED_BY_NORTETIX);
                                            intent.putExtra("SHOW",true);
                                            // Sets the landing-page flag to true, while each
                                            // logout path sets it to false.
                                            mTempSession.createIsLandingPage(true);
                                            startActivity(intent);
                                    }
                                });
                        AlertDialog alert = builder.create();

                        alert.show();

                    }
                } else if (isEmpty) {
                    // The caller is told "Fail" before the retry starts, not after it ends.
                    response.onResponse("Fail");
                    // Clears the stored login cookie before CreateCookie requests main.html again.
                    session.createLoginSessionCookie(null);
                    new CreateCookie(SplashScreenActivity.this, new SendAsyncResponse() {
                        @Override
                        public void isFinish(String responseData) {
                            // A null result opens MainActivity without a server check, as the
                            // offline path does.
                            if (responseData != null) {
                                // Saved credentials come first: a non-empty name re-runs
                                // LoginProgress with the stored name and password plus the fresh
                                // main.html JSON text.
                                HashMap<String, String> user = session.getUserDetails();
                                if (user!= null && !user.get("name").isEmpty()) {
                                    new LoginProgress(user.get("name"), user.get("password"), session, SplashScreenActivity.this, new Response() {
                                        @Override
                                        public void onResponse(String result) {

                                            // "1" is the only result treated as success; any other
                                            // value, including null, logs the user out.
                                            if ("1".equalsIgnoreCase(result)) {
                                                mProgressBar.setVisibility(View.INVISIBLE);
                                                Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                                finish();
                                            } else {
                                                // Logout order: clear the session, set the landing
                                                // flag to false, and start LandingActivity with
                                                // NEW_TASK and CLEAR_TASK, which removes this
                                                // activity from the task. Then mark the session as
                                                // expired through the static AllVariables flag.
                                                session.createLogOut();
                                                mTempSession.createIsLandingPage(false);
                                                startActivity(new Intent(SplashScreenActivity.this, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                AllVariables.isExpired = true;

                                            }
                                        }
                                    }, responseData).execute();
                                } else {
                                    // With no saved name, a Facebook login is retried with the
                                    // current SDK token, and a linked login or any other type is
                                    // logged out.
                                    if (session.getFBlogin()) {
                                        try {
                                            mProgressBar.setVisibility(View.INVISIBLE);
                                            // With no current token, getCurrentAccessToken()
                                            // returns null; the NullPointerException from
                                            // getToken() is caught below and leads to the same
                                            // logout.
                                            if (AccessToken.getCurrentAccessToken().getToken() != null) {
                                                new SiginInWithFB(SplashScreenActivity.this, AccessToken.getCurrentAccessToken().getToken(), null, true, new Response() {
                                                    @Override
                                                    public void onResponse(String result) {

                                                        if ("1".equalsIgnoreCase(result)) {
                                                            mProgressBar.setVisibility(View.INVISIBLE);
                                                            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                                                            startActivity(intent);
                                                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                                            finish();
                                                        } else {
                                                            session.createLogOut();
                                                            mTempSession.createIsLandingPage(false);
                                                            startActivity(new Intent(SplashScreenActivity.this, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                            AllVariables.isExpired = true;

                                                        }

                                                    }
                                                }).execute();
                                            }else{
                                                session.createLogOut();
                                                mTempSession.createIsLandingPage(false);
                                                startActivity(new Intent(SplashScreenActivity.this, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                                AllVariables.isExpired = true;
                                            }

                                        } catch (NullPointerException e) {
                                            session.createLogOut();
                                            mTempSession.createIsLandingPage(false);
                                            startActivity(new Intent(SplashScreenActivity.this, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            AllVariables.isExpired = true;
                                        }
                                    } else if (session.getLinkedLogin()) {
                                        session.createLogOut();
                                        mTempSession.createIsLandingPage(false);
                                        startActivity(new Intent(SplashScreenActivity.this, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        AllVariables.isExpired = true;
                                    } else {
                                        session.createLogOut();
                                        mTempSession.createIsLandingPage(false);
                                        startActivity(new Intent(SplashScreenActivity.this, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                        AllVariables.isExpired = true;
                                    }
                                }
                            } else {
                                // A null result from CreateCookie opens MainActivity without
                                // re-login, as the offline path in onCreate does.
                                mProgressBar.setVisibility(View.INVISIBLE);
                                startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                                finish();
                            }
                        }
                    }).execute();
                } else {
                    // Reached when jsonLand exists but has no "status" key. Both the progress bar
                    // and the shared dialog are stopped before logging out.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    AllVariables.mProgress.stopProgressDialogue();
                    session.createLogOut();
                    mTempSession.createIsLandingPage(false);
                    startActivity(new Intent(SplashScreenActivity.this, LandingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    AllVariables.isExpired = true;
                }


            } catch (JSONException e) {

            }
        }
    }

}

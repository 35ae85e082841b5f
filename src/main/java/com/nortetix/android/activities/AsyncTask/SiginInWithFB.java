/*
 * Signs a user in or up with a Facebook access token and routes them to the next screen.
 * doInBackground posts the token to getFBUser, then on "success" fetches addFacebook and reduces
 * its status text to a route code in mTo. For a sign-in with a community, or a sign-up, it also
 * stores the login session, posts land.html into mLandJson and starts a tracking task.
 * onPostExecute opens the main screen when the landing reply confirms an active community, and
 * otherwise branches on mTo to the community map, an email prompt or inactive-user popups. When no
 * route was found, it resets the cookie and starts a fresh attempt, capped by mReCall. The context
 * must be an Activity, since it is cast for transitions and finish().
 */
package com.nortetix.android.activities.AsyncTask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortetix.android.skopicapp.CommunityMapActivity;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.DeviceDetail;
import com.nortetix.android.utils.InactiveUserPopUp;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Response;
import com.nortetix.android.utils.SendAsyncResponse;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.TempSessionForLanding;
import com.nortetix.android.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SiginInWithFB extends AsyncTask<Void, Void, Void> {
    private JSONObject mFinalRespone = null;
    private Context mContext;
    private String mAcessToken;
    /**
     * Route code chosen in doInBackground from the addFacebook status; null means no recognised
     * reply, which leads to the cookie reset and retry path.
     */
    private String mTo = null;
    private SessionManager msession;
    /**
     * Reply from land.html; non-null only after a sign-in with a named community or after a
     * sign-up.
     */
    private JSONObject mLandJson = null;
    private TempSessionForLanding mTempsession;
    private double mlangitude = 0.0;
    private double mlatitude = 0.0;
    private String mCompleteAddress;
    private DeviceDetail mDeviceDetails;
    /**
     * Attempt counter; the constructor raises it from 0 to 1, so a first task holds 1 and each
     * retry is given one more.
     */
    private int mReCall = 0;
    private Response response;
    /**
     * When true, this task neither opens nor closes the progress dialog, and on a confirmed
     * landing it reports through response instead of navigating.
     */
    private boolean isRetry;

    public SiginInWithFB(Context context, String mAcessToken, String mLatlongVals, boolean isRetry, Response response) {
        this.mAcessToken = mAcessToken;
        mContext = context;
        msession = new SessionManager(mContext);
        mTempsession = new TempSessionForLanding(mContext);
        mDeviceDetails = new DeviceDetail(mContext);
        // Fields start at 0, so every new instance begins at 1; the retry in onPostExecute
        // overwrites this after construction.
        mReCall++;
        this.isRetry = isRetry;
        this.response = response;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void mIsEmailAvailable() {
        try {
            // A missing "fbEmail" key counts the same as "Y": the user goes straight to the
            // community map.
            if (!mFinalRespone.has("fbEmail") || mFinalRespone.getString("fbEmail").equalsIgnoreCase("Y")) {
                AllVariables.isSigninNoCommunity = false;
                navigateToCommunitiesWithMapPage();
            } else {
                // Otherwise a dialog asks for an email; touching or typing in the field clears the
                // previous error text.
                final Dialog mNoEmailFound = new Dialog(mContext, R.style.DialogSlideAnim);
                mNoEmailFound.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mNoEmailFound.setContentView(R.layout.no_email_found);
                final EditText mEmailid = (EditText) mNoEmailFound.findViewById(R.id.ed_facebook_emailid);
                Button mCancel = (Button) mNoEmailFound.findViewById(R.id.b_facebook_cancel);
                Button mYes = (Button) mNoEmailFound.findViewById(R.id.b_facebook_proceed);
                final TextView mErrorMessage = (TextView) mNoEmailFound.findViewById(R.id.tv_email_error);

                mEmailid.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        mErrorMessage.setText(null);
                        // Returning false lets the EditText still handle the touch itself, so
                        // focus and cursor placement keep working.
                        return false;
                    }
                });
                mEmailid.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mErrorMessage.setText(null);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                mYes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String emailid = mEmailid.getText().toString().trim();
                        // Only an address that passes Utils.isValidEmailid is sent to
                        // CheckFacebookEmail; other input just shows an error and keeps the dialog
                        // open.
                        if (Utils.isValidEmailid(emailid)) {

                            new CheckFacebookEmail(mContext, emailid, new SendAsyncResponse() {

                                @Override
                                public void isFinish(String status) {
                                    if (status != null) {
                                        // "available" keeps the dialog open with an error. Any
                                        // other non-null status closes it and continues to the
                                        // map, while a null status changes nothing.
                                        if (status.equalsIgnoreCase("available")) {
                                            mErrorMessage.setText("This Email-id already available");
                                        } else {
                                            mNoEmailFound.dismiss();
                                            navigateToCommunitiesWithMapPage();

                                        }
                                    }
                                }
                            }).execute();

                        } else {

                            mErrorMessage.setText("Please enter a valid Email");
                        }
                    }
                });
                mCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancelling clears the Facebook session and closes the dialog without
                        // navigating or storing any login session.
                        Utils.invalidateFacebookSession(mContext);
                        mNoEmailFound.dismiss();
                    }
                });
                mNoEmailFound.show();
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Requires a non-null mTo; every caller reaches it only after mTo was set. It adds the
     * "DefaultCommunityInactive" text for a blocked or community-less sign-in, opens
     * CommunityMapActivity and records the Facebook login and landing-page flags.
     */
    private void navigateToCommunitiesWithMapPage() {
        Intent i = new Intent(mContext, CommunityMapActivity.class);
        i.putExtra(Constants.FROM_REQUEST, Constants.FROM_SIGNUP_VALUE);
        i.putExtra("THROUGH", "No Community");
        // Blocked tenants get the "Blocked" text and empty or missing tenants get the "Inactive"
        // text; "SignIn" and "SignUp NoCommunity" add no message.
        if (mTo.equalsIgnoreCase("SigInBlockedCommunity")) {
            String message = "Your Default Community Blocked";
            i.putExtra("DefaultCommunityInactive", message);
        } else if (mTo.equalsIgnoreCase("SigInNoCommunity")) {
            String message = "Your Default Community Inactive";
            i.putExtra("DefaultCommunityInactive", message);
        }
        i.putExtra(Constants.SIGNUP_INTIATED_BY, Constants.SIGNUP_INTIATED_BY_VALUE_FB);
        i.putExtra("SHOW", true);
        mContext.startActivity(i);
        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_up,
                R.anim.slide_out_up);
        msession.createLoginSession("", "", true, "");
        msession.createFBlogin(true);
        mTempsession.createIsLandingPage(true);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try {
            String mRequsetBody = "accessToken=" + mAcessToken + "&expires=0";
            // First call exchanges the token. Only an exact "success" status leads to the
            // addFacebook request; otherwise mFinalRespone stays null and so does mTo.
            JSONObject mJsonObje = AllVariables.jParser.post(mContext.getResources().getString(R.string.mainurl) + "/jsonindex/getFBUser.html", mContext, mRequsetBody);

            Log.i("mJsonObje", String.valueOf(mJsonObje));
            if (mJsonObje != null) {
                if (mJsonObje.getString(JsonKeys.STATUS).equals("success")) {
                    mFinalRespone = AllVariables.jParser.get(mContext.getResources().getString(R.string.mainurl) + "/jsonindex/addFacebook.html"
                            + "?version=" + mContext.getResources().getString(R.string.Version), mContext);
                }
                Log.i("mFinalRespone", String.valueOf(mFinalRespone));
                if (mFinalRespone != null) {
                    // Statuses are matched as whole sentences, ignoring case; a status matching
                    // none of them leaves mTo null and leads to the retry path.
                    if (mFinalRespone.getString(JsonKeys.STATUS)
                            .equalsIgnoreCase("Thank you for Signing using your Facebook account")
                            || mFinalRespone.getString(JsonKeys.STATUS)
                            .equalsIgnoreCase("Thank you for Signing using your Facebook")) {

                        // getString throws when "userTenant" is absent, which ends parsing with
                        // mTo still null.
                        String mNavigate = mFinalRespone.getString("userTenant");
                        // An empty value or "No Community" means no default community, and
                        // "tenant_blocked" marks a blocked one; neither posts to land.html.
                        if (mFinalRespone.isNull("userTenant") || mNavigate.equalsIgnoreCase("") || mNavigate.equalsIgnoreCase("No Community")) {
                            mTo = "SigInNoCommunity";
                        } else if (mNavigate.equalsIgnoreCase("tenant_blocked")) {
                            mTo = "SigInBlockedCommunity";
                        } else {
                            mTo = "SignIn";
                            // Only this path and the sign-up path below set mLandJson, which
                            // decides the branch taken in onPostExecute.
                            msession.createLoginSession(mFinalRespone.getString("userTenant"));
                            msession.createLoginSessionCommunity(mFinalRespone.getString("userTenant"), mFinalRespone.getString("userTenantId"));
                            // Both values are URI-encoded with Uri.encode; the sign-up branch
                            // below sends only the name.
                            String sendData = "name=" + Uri.encode(msession.getSelectedCommunity())
                                    + "&redirectTenantId=" + Uri.encode(mFinalRespone.getString("userTenantId"));

                            mLandJson = AllVariables.jParser.post(mContext.getResources().getString(R.string.mainurl) + "/jsonuser/land.html", mContext, sendData);

                            String data = "location=" + mCompleteAddress + "&latitude=" + mlatitude
                                    + "&longitude=" + mlangitude + "&OSType=Android" + "&OSVersion=" + mDeviceDetails.myVersion
                                    + "&deviceManufacturer=" + mDeviceDetails.deviceManufacturer
                                    + "&deviceCodeName=" + mDeviceDetails.deviceCodeName
                                    + "&deviceSubVersion=" + mDeviceDetails.AndroidVersion
                                    + "&nortetixAppVersion=" + mContext.getResources().getString(R.string.Version) + "&sourceDomain=FB";
                            // Tracking runs as its own task; its result is not awaited and does
                            // not affect routing.
                            new UserTrackingForNortetix(mContext, data).execute();
                        }

                    } else if (mFinalRespone.getString(JsonKeys.STATUS)
                            .equalsIgnoreCase("Thank you for SignUp using your Facebook account,Nortetix has created a profile for you and a temporary Nortetix password has been emailed.")
                            || mFinalRespone.getString(JsonKeys.STATUS)
                            .equalsIgnoreCase("Thank you for SignUp using your Facebook ,Nortetix has created a profile for you and a temporary Nortetix password has been emailed.")) {
                        // A sign-up also posts land.html; the email prompt is reached only if that
                        // post returns nothing.
                        mTo = "SignUp NoCommunity";
                        msession.createLoginSession(mFinalRespone.getString("userTenant"));
                        msession.createLoginSessionCommunity(mFinalRespone.getString("userTenant"), mFinalRespone.getString("userTenantId"));
                        String sendData = "name=" + Uri.encode(msession.getSelectedCommunity());
                        mLandJson = AllVariables.jParser.post(mContext.getResources().getString(R.string.mainurl) + "/jsonuser/land.html", mContext, sendData);
                        String data = "location=" + mCompleteAddress + "&latitude=" + mlatitude
                                + "&longitude=" + mlangitude + "&OSType=Android" + "&OSVersion=" + mDeviceDetails.myVersion
                                + "&deviceManufacturer=" + mDeviceDetails.deviceManufacturer
                                + "&deviceCodeName=" + mDeviceDetails.deviceCodeName
                                + "&deviceSubVersion=" + mDeviceDetails.AndroidVersion
                                + "&nortetixAppVersion=" + mContext.getResources().getString(R.string.Version) + "&sourceDomain=FB";
                        new UserTrackingForNortetix(mContext, data).execute();
                    } else if (mFinalRespone.getString(JsonKeys.STATUS)
                            .equalsIgnoreCase("inactive")) {
                        // "inactive" and "userinactive" make no landing call and end in the
                        // matching popup.
                        mTo = "SigInInActive";
                    } else if (mFinalRespone.getString(JsonKeys.STATUS)
                            .equalsIgnoreCase("userinactive")) {
                        mTo = "SigInUserInActive";
                    }
                }
            }
        } catch (JSONException ignored) {
        }
        // JSONExceptions are swallowed and values assigned before the failing key stay, so a
        // failure before mTo is set leads to the retry path.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // A task with isRetry true never opened the dialog, so it does not close it.
        if (!isRetry)
            AllVariables.mProgress.stopProgressDialogue();
        try {
            if (mLandJson != null) {
                String mLandingStatus = mLandJson.getString(JsonKeys.STATUS);
                // The status must equal the app's R.string.ok text, case ignored, and
                // "userCommunityStatus" must be "Y". A missing key throws and is handled by the
                // catch below.
                if (mLandingStatus.equalsIgnoreCase(mContext.getResources().getString(R.string.ok)) && mLandJson.getString("userCommunityStatus").equalsIgnoreCase("Y")) {
                    if (isRetry) {
                        // The waiting caller gets "1" and this task returns without starting any
                        // activity.
                        response.onResponse("1");
                        return;
                    } else {
                        // Full sign-in: call Utils.CallCloud, open MainActivity, record the
                        // Facebook session flags, then finish the current Activity.
                        Utils.CallCloud(mContext);
                        Intent i = new Intent(mContext, MainActivity.class);
                        mContext.startActivity(i);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_up,
                                R.anim.slide_out_up);
                        AllVariables.mIsFacebook = true;
                        msession.createLoginSession("", "", true, "");
                        msession.createFBlogin(true);
                        mTempsession.createIsLandingPage(true);
                        ((Activity) mContext).finish();
                    }
                } else {
                    // A landing reply that does not confirm an active community still sends the
                    // user to the community map.
                    navigateToCommunitiesWithMapPage();
                }
            } else {
                if (mTo == null) {
                    // With no route, the stored login and cookie are cleared and CreateCookie runs
                    // first; a retry starts only if it reports a non-null status.
                    msession.createLogOut();
                    msession.createLoginSessionCookie(null);
                    new CreateCookie(mContext, new SendAsyncResponse() {

                        @Override
                        public void isFinish(String status) {
                            if (status != null) {
                                // The Facebook session is cleared before each retry. The retry
                                // passes isRetry false, so it shows its own progress dialog, and
                                // its Response does nothing.
                                Utils.invalidateFacebookSession(mContext);
                                // Example: the first task holds 1 and starts a retry with 2, which
                                // starts one with 3; that one no longer retries.
                                if (mReCall < 3) {
                                    SiginInWithFB retry = new SiginInWithFB(mContext, mAcessToken, null, false, new Response() {
                                        @Override
                                        public void onResponse(String data) {

                                        }
                                    });
                                    // carry the attempt count over so retries stop after three attempts
                                    retry.mReCall = mReCall + 1;
                                    retry.execute();
                                }
                            }
                        }
                    }).execute();
                } else if (mTo.equalsIgnoreCase("SignUp NoCommunity")) {
                    // Reached only when land.html returned nothing after a sign-up.
                    mIsEmailAvailable();
                } else if (mTo.equalsIgnoreCase("SigInNoCommunity")
                        || mTo.equalsIgnoreCase("SigInBlockedCommunity")) {
                    // Set before navigating; the plain "SignIn" branch below leaves it as it was.
                    AllVariables.isSigninNoCommunity = true;
                    navigateToCommunitiesWithMapPage();
                } else if (mTo.equalsIgnoreCase("SigInInActive")) {
                    InactiveUserPopUp.userInActive(mContext, "Inactive");
                } else if (mTo.equalsIgnoreCase("SigInUserInActive")) {
                    InactiveUserPopUp.userInActive(mContext, "UserInactive");
                } else if (mTo.equalsIgnoreCase("SignIn")) {
                    navigateToCommunitiesWithMapPage();
                }
            }
        } catch (JSONException excep) {
            // A missing key while reading the landing reply clears the Facebook session, and no
            // screen is opened.
            Utils.invalidateFacebookSession(mContext);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Skipped when isRetry is true, matching the check in onPostExecute.
        if (!isRetry)
            AllVariables.mProgress.startProgressDialogue(mContext, "", false);
    }
}

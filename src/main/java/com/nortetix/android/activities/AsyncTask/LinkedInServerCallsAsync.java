/*
 * Turns the server's LinkedIn sign-in or sign-up reply text into a screen change. doInBackground
 * matches the reply string and records a route code in mTo. When a usable community is known, it
 * also stores that community in the session and posts to the land endpoint, keeping the reply in
 * mLandJson. onPostExecute checks mLandJson first and opens the main screen or the community map;
 * otherwise it uses mTo to show the email prompt, an inactive-user popup or a service-issue
 * message. The Context is cast to Activity for transitions and finish, so it must be an Activity.
 */
package com.nortetix.android.activities.AsyncTask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortetix.android.skopicapp.CommunityMapActivity;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.InactiveUserPopUp;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SendAsyncResponse;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.TempSessionForLanding;
import com.nortetix.android.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkedInServerCallsAsync extends
        AsyncTask<Void, Void, Void> {

    /**
     * Set only when doInBackground posts to the land endpoint; while it is null, onPostExecute
     * decides by mTo instead.
     */
    private JSONObject mLandJson = null;
    private String mFinalRespone;
    private Context mContext;
    private TempSessionForLanding mTempsession;
    private String linkedInEmail;
    private SessionManager msession;

    // Applicatio community name and community Id
    private String mCommunity;
    private String mCommunityId;
    private WebView mLinkedInwebview;

    private String mUserData;
    /**
     * Route code written in doInBackground and read in onPostExecute and moveToCommunitiesMap; it
     * stays null when the reply text matches none of the known messages.
     */
    private String mTo;

    public LinkedInServerCallsAsync(Context contex, String finalRespone,
                                    String community, String communityId, String UserData,
                                    WebView linkedInwebview, String linkedinEmail) {

        super();
        mFinalRespone = finalRespone;
        mCommunity = community;
        mCommunityId = communityId;
        mUserData = UserData;
        mContext = contex;
        // Temp session for landing page user
        mTempsession = new TempSessionForLanding(mContext);
        msession = new SessionManager(mContext);

        mLinkedInwebview = linkedInwebview;

        linkedInEmail = linkedinEmail;
    }
    /*
     * asking the user for an email-id if it is not available
     */

    @SuppressLint("ClickableViewAccessibility")
    private void mIsEmailAvailable() {

        Log.i("linkedinEmail", String.valueOf(linkedInEmail));
        try {

            // A null email or the value "Y" skips the dialog and goes straight to the community
            // map; any other value asks the user to type an address.
            if (linkedInEmail != null && !linkedInEmail.equalsIgnoreCase("Y")) {
                final Dialog dialog = new Dialog(mContext,
                        R.style.DialogSlideAnim);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.no_email_found);

                final EditText emailedit = (EditText) dialog.findViewById(R.id.ed_facebook_emailid);
                Button cancel = (Button) dialog.findViewById(R.id.b_facebook_cancel);

                Button proceed = (Button) dialog.findViewById(R.id.b_facebook_proceed);
                final TextView emailerror = (TextView) dialog.findViewById(R.id.tv_email_error);
                TextView askorsay = (TextView) dialog.findViewById(R.id.tv_ask_or_say);

                askorsay.setText(mContext.getResources().getString(R.string.LinkedInPrivacySettings));

                // Touching the field or typing in it clears any earlier error, so a stale message
                // never sits beside new input.
                emailedit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v,
                                           MotionEvent event) {
                        emailerror.setText(null);
                        return false;
                    }
                });
                emailedit.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s,
                                              int start, int before, int count) {
                        emailerror.setText(null);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s,
                                                  int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                proceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final String FEmailId = emailedit.getText().toString().trim();

                        // The address is checked locally first; only a well-formed one is sent to
                        // CheckFacebookEmail, and the dialog stays open while that runs.
                        if (Utils.isValidEmailid(FEmailId)) {

                            new CheckFacebookEmail(mContext, FEmailId,
                                    new SendAsyncResponse() {
                                        public void isFinish(
                                                String response) {
                                            // An "available" reply means the address is already in
                                            // use, so the error is shown and the dialog stays
                                            // open; any other reply closes it and continues to the
                                            // map.
                                            if (response
                                                    .equalsIgnoreCase("available")) {

                                                emailerror
                                                        .setText("This Email-id already available");

                                            } else {

                                                dialog.dismiss();

                                                moveToCommunitiesMap();

                                            }

                                        }

                                    }).execute();

                        }

                        else {

                            emailerror.setText("Please enter a valid Email");

                        }

                    }
                });
                // Cancel ends the session through Utils.invalidateFacebookSession and closes the
                // dialog without navigating anywhere.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.invalidateFacebookSession(mContext);
                        dialog.dismiss();

                    }
                });
                dialog.show();
            } else {
                // Cleared here before navigation; for the two sign-in codes, onPostExecute sets it
                // back to true right after this method returns.
                AllVariables.isSigninNoCommunity = false;
                moveToCommunitiesMap();

            }
        } catch (Exception e) {

        }
    }
    /**
     * mTo is always set when this runs, because both callers reach it only after doInBackground
     * assigned a route code. Only the no-community and blocked codes add the
     * DefaultCommunityInactive text; SignIn, SignUp and SigUpNoCommunity open the map without it.
     */
    private void moveToCommunitiesMap() {
        Intent i = new Intent(mContext, CommunityMapActivity.class);
        i.putExtra(Constants.FROM_REQUEST, Constants.FROM_SIGNUP_VALUE);
        i.putExtra("THROUGH", "No Community");
        i.putExtra(Constants.SIGNUP_INTIATED_BY,
                Constants.SIGNUP_INTIATED_BY_VALUE_LINKEDIN);
        i.putExtra("SHOW", true);

        if (mTo.equalsIgnoreCase("SigInNoCommunity"))
            i.putExtra("DefaultCommunityInactive",
                    "Your Default Community Inactive");
        else if (mTo.equalsIgnoreCase("SigInBlockedCommunity"))
            i.putExtra("DefaultCommunityInactive",
                    "Your Default Community Blocked");
        mLinkedInwebview.setVisibility(View.GONE);
        mContext.startActivity(i);
        ((Activity) mContext).overridePendingTransition(
                R.anim.slide_in_up, R.anim.slide_out_up);
        // Session flags are written after startActivity is called, so they are in place for the
        // next launch, not for the screen's intent extras.
        msession.createLoginSession("", "", true, "");
        msession.createFBlogin(true);
        mTempsession.createIsLandingPage(true);
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (mFinalRespone != null) {

            // Matching is against the full message text, ignoring case; any other wording leaves
            // mTo null and later leads to the service-issue message.
            if (mFinalRespone.equalsIgnoreCase("Thank you for Signing using your Linkedin account")) {
                // For sign-in, a null or empty community, "No Community" or the literal text
                // "null" all count as having no community.
                if (mCommunity == null
                        || mCommunity.equalsIgnoreCase("")
                        || mCommunity.equalsIgnoreCase("No Community")
                        || mCommunity.equalsIgnoreCase("null")) {
                    mTo = "SigInNoCommunity";
                } else {
                    // "tenant_blocked" is a marker value rather than a name, so it gets its own
                    // route and no land request is made.
                    if (!mCommunity.equalsIgnoreCase("tenant_blocked")) {
                        mTo = "SignIn";
                        // The community is saved to the session first because the request body
                        // below reads it back through getSelectedCommunity.
                        msession.createLoginSession(mCommunity);
                        msession.createLoginSessionCommunity(mCommunity,
                                mCommunityId);
                        String message = "name="
                                + msession.getSelectedCommunity()
                                + "&redirectTenantId=" + mCommunityId;
                        mLandJson = AllVariables.jParser.post(mContext.getResources().getString(R.string.mainurl)
                                        + "/jsonuser/land.html", mContext,
                                message);
                    } else {
                        mTo = "SigInBlockedCommunity";
                    }
                }

            } else if (mFinalRespone.equalsIgnoreCase("Thank you for SignUp using your Linkedin account, Nortetix has created a profile for you and a temporary Nortetix password has been emailed.")) {
                // The sign-up check does not treat the literal "null" as empty: a community of
                // "null" gives SignUp and a land post with name=null, while the same value on
                // sign-in gives SigInNoCommunity.
                if (mCommunity == null || mCommunity.equalsIgnoreCase("")
                        || mCommunity.equalsIgnoreCase("No Community")) {
                    mTo = "SigUpNoCommunity";
                } else {
                    mTo = "SignUp";
                    msession.createLoginSession(mCommunity);
                    String message = "name="
                            + msession.getSelectedCommunity();
                    mLandJson = AllVariables.jParser.post(mContext.getResources().getString(R.string.mainurl)
                                    + "/jsonuser/land.html", mContext,
                            message);

                }

            } else if (mFinalRespone.equalsIgnoreCase("inactive")) {
                mTo = "SigInInActive";
            } else if (mFinalRespone.equalsIgnoreCase("userinactive")) {
                mTo = "SigInUserInActive";
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The progress dialog is closed before any parsing, so it closes even if a JSON lookup
        // below throws.
        AllVariables.mProgress.stopProgressDialogue();
        try {

            if (mLandJson != null) {
                // A missing status or userCommunityStatus key makes getString throw JSONException;
                // the catch at the end absorbs it and no screen change happens.
                if (mLandJson
                        .getString(JsonKeys.STATUS)
                        .equalsIgnoreCase(mContext.getResources().getString(R.string.ok))
                        && mLandJson.getString("userCommunityStatus")
                        .equalsIgnoreCase("Y")) {
                    mContext.startActivity(new Intent(mContext, MainActivity.class));
                    ((Activity) mContext).overridePendingTransition(
                            R.anim.slide_in_up, R.anim.slide_out_up);
                    AllVariables.mIsFacebook = true;
                    msession.createLoginSession("", "", true, "");
                    msession.createFBlogin(true);
                    mTempsession.createIsLandingPage(true);
                    // Tracking and the CallCloud call start only on this successful path; finish
                    // then removes the LinkedIn screen from the back stack.
                    new UserTrackingForNortetix(mContext, mUserData).execute();
                    Utils.CallCloud(mContext);
                    ((Activity)mContext).finish();
                } else {
                    mLinkedInwebview.setVisibility(View.GONE);
                    moveToCommunitiesMap();

                }
            } else {

                // SignIn and SignUp only reach this branch when the land post gave no reply, and
                // neither code matches a case below, so nothing is shown for them.
                if (mTo != null) {
                    if (mTo.equalsIgnoreCase("SigInNoCommunity")
                            || mTo.equalsIgnoreCase("SigInBlockedCommunity")) {

                        mIsEmailAvailable();
                        // This runs after mIsEmailAvailable, so it overrides the false that method
                        // sets on its direct path.
                        AllVariables.isSigninNoCommunity = true;
                    } else if (mTo.equalsIgnoreCase("SigUpNoCommunity")) {
                        AllVariables.isSigninNoCommunity = false;
                        mIsEmailAvailable();

                    } else if (mTo.equalsIgnoreCase("SigInInActive")) {
                        InactiveUserPopUp.userInActive(mContext, "Inactive");
                    } else if (mTo.equalsIgnoreCase("SigInUserInActive")) {
                        InactiveUserPopUp.userInActive(mContext, "UserInactive");
                    }

                } else {
                    // A null mTo means the reply text was not recognized, so the web view is
                    // hidden and the service-issue message is shown.
                    mLinkedInwebview.setVisibility(View.GONE);
                    Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));

                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AllVariables.mProgress.startProgressDialogue(mContext, null, false);
    }

}

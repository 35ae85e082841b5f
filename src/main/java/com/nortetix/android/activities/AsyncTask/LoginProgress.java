/*
 * Logs in with a username and password by posting them to the securityCheck endpoint. For an
 * authorized user with a community, it then posts to the land endpoint for that community.
 * doInBackground packs the outcome into a list: the status at index 0, the community name or "No
 * Community" at index 1, and sometimes an extra status marker. onPostExecute reads that list to
 * open the community map, report "1" or "0" through the Response callback, or show an alert. The
 * JSON string given to the constructor only gates whether any request is made.
 */
package com.nortetix.android.activities.AsyncTask;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.nortetix.android.skopicapp.CommunityMapActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.InactiveUserPopUp;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Response;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.TempSessionForLanding;
import com.nortetix.android.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProgress extends AsyncTask<String, Void, ArrayList<String>> {
    /**
     * Used only as a null check; if the constructor string fails to parse, no request is sent and
     * onPostExecute shows the service-issue message.
     */
    private JSONObject json;
    /**
     * Holds the securityCheck reply until postUserDetails replaces it with the land reply.
     */
    private JSONObject mjsonSecuritycheck;
    private Context mContext;
    private String username;
    private String password;
    private SessionManager msession;
    private TempSessionForLanding mTempsession;
    private String message;
    private Response response ;
    private ArrayList<String> mResult=new ArrayList<String>();


    public LoginProgress(String usernameS, String passwordS, SessionManager session, Context context, Response res,String jsonString) {
        username = usernameS;
        password = passwordS;
        mContext = context;
        msession = session;
        mTempsession=new TempSessionForLanding(mContext);
        response=res;
        try {
            json = new JSONObject(jsonString);
        }catch (JSONException e){

        }


    }

    @Override
    protected ArrayList<String> doInBackground(String... params) {

        try {
            if (json != null) {
                username = username.replace("+", "%2b");
                message = "j_password=" + URLEncoder.encode(password, "UTF-8") + "&j_username=" + username;
                mjsonSecuritycheck = AllVariables.jParser.post(mContext.getResources().getString(R.string.mainurl) + "/jsonindex/securityCheck.html", mContext,
                        message);
                if (mjsonSecuritycheck != null) {
                    if (mjsonSecuritycheck.has(JsonKeys.STATUS)) {
                        // An inactive status produces the one-entry list ["Inactive"], with no
                        // community entry.
                        if (mjsonSecuritycheck.getString(JsonKeys.STATUS).equalsIgnoreCase("Inactive")) {
                            mResult.add("Inactive");
                        } else {
                            mResult.add(mjsonSecuritycheck.getString("status"));
                            if (mjsonSecuritycheck.has("tenantLogo"))
                                msession.setCommunityImage(mjsonSecuritycheck.getString("tenantLogo"));
                            // A missing or JSON-null userTenant is recorded as "No Community",
                            // which onPostExecute sends to the community map.
                            if (mjsonSecuritycheck.has("userTenant") && !mjsonSecuritycheck.isNull("userTenant"))
                                mResult.add(mjsonSecuritycheck.getString("userTenant"));
                            else
                                mResult.add("No Community");
                            // When userTenant is present, postUserDetails swaps mjsonSecuritycheck
                            // for the land reply, so the status checks below then read that reply
                            // instead.
                            if (mjsonSecuritycheck.getString("status").equalsIgnoreCase("AUTHORIZED")) {
                                postUserDetails("Nortetix");
                            }
                            if (mjsonSecuritycheck.getString(JsonKeys.STATUS).equalsIgnoreCase("UNAUTHORIZED"))
                                mResult.add("UNAUTHORIZED");
                            else {
                                if (mjsonSecuritycheck.getString(JsonKeys.STATUS).equalsIgnoreCase("NewUser")) {
                                    mResult.add("NewUser");
                                }
                            }
                        }
                    }
                } else {
                    // A missing securityCheck reply gives a null result; a reply without a status
                    // gives an empty list. Both show the incorrect-email alert in onPostExecute.
                    mResult=null;
                }
            }else
                mResult=null;
        } catch (Exception e) {
        }
        return mResult;
    }


    @Override
    protected void onPostExecute(ArrayList<String> s) {
        super.onPostExecute(s);
        try {
            if (json != null) {

                if (s != null && !s.isEmpty()) {
                    // Example: ["AUTHORIZED", "No Community"] opens the community map and saves
                    // the credentials, while ["AUTHORIZED", "Team"] reports "1" and marks the
                    // landing page.
                    if (s.get(0).equalsIgnoreCase("AUTHORIZED")) {
                        if (s.size()>1) {
                            if (s.get(1).equalsIgnoreCase("No Community")) {
                                AllVariables.isSigninNoCommunity = true;
                                Intent i = new Intent(mContext, CommunityMapActivity.class);
                                i.putExtra(Constants.FROM_REQUEST, Constants.FROM_SIGNUP_VALUE);
                                i.putExtra("THROUGH", "No Community");
                                i.putExtra(Constants.SIGNUP_INTIATED_BY, Constants.SIGNUP_INTIATED_BY_NORTETIX);
                                i.putExtra("SHOW", true);
                                mContext.startActivity(i);
                                msession.createLoginSession(username, password, true, "");
                            } else {
                                AllVariables.isSigninNoCommunity = false;
                                response.onResponse("1");
                                mTempsession.createIsLandingPage(true);
                            }
                        } else {
                            AllVariables.isSigninNoCommunity = false;
                            response.onResponse("1");
                            mTempsession.createIsLandingPage(true);
                        }
                    } else {
                        // Comparisons ignore case, so a server "Inactive" matches "InActive" here.
                        if (s.get(0).equalsIgnoreCase("InActive")) {
                            response.onResponse("0");
                            InactiveUserPopUp.userInActive(mContext,"Inactive");
                        } else if (s.get(0).equalsIgnoreCase("UserInActive")) {
                            response.onResponse("0");
                            InactiveUserPopUp.userInActive(mContext,"UserInactive");
                        } else if (s.get(0).equalsIgnoreCase("TenantUserInActive")) {
                            response.onResponse("0");
                            Utils.alertUser(mContext,
                                    "Incorrect Email or Password", null,
                                    mContext.getResources().getString(R.string.ok));
                        } else if (s.get(0).equalsIgnoreCase("UNAUTHORIZED")) {
                            response.onResponse("0");
                            Utils.alertUser(mContext,
                                    "Incorrect Email or Password", null,
                                    mContext.getResources().getString(R.string.ok));
                        } else if (s.get(0).equalsIgnoreCase("NewUser")) {
                            response.onResponse("0");
                            Utils.alertUser(mContext,
                                    "You don't seem to have an account!", null,
                                    mContext.getResources().getString(R.string.ok));
                        }
                    }

                } else {
                    // Reached for a null or empty list, meaning the server was contacted but gave
                    // no usable status.
                    Utils.alertUser(mContext,
                            "Incorrect Email or Password", null,
                            mContext.getResources().getString(R.string.ok));
                    response.onResponse("0");
                }

            } else {
                Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
            }

        } catch (Exception e) {
        }
        // Placed after the try so the progress dialog closes even when an exception was absorbed.
        AllVariables.mProgress.stopProgressDialogue();
    }


    /**
     * Runs on the background thread. The community name is URI-encoded for the form body, and a
     * missing userTenantId makes getString throw, which skips the land post.
     */
    private void postUserDetails(String userDetails) {
        try {
            if (!mjsonSecuritycheck.isNull("userTenant")) {
                msession.createLoginSession(mjsonSecuritycheck.getString("userTenant"));
                if (mjsonSecuritycheck.getString("userTenantId") != null) {
                    msession.createLoginSessionCommunity(mjsonSecuritycheck.getString("userTenant"), mjsonSecuritycheck.getString("userTenantId"));
                    message = "name="
                            + Uri.encode(msession.getSelectedCommunity())
                            + "&redirectTenantId="
                            + mjsonSecuritycheck.getString("userTenantId");
                } else {
                    message = "name="
                            + Uri.encode(msession.getSelectedCommunity());
                }
                mjsonSecuritycheck = AllVariables.jParser.post(
                        mContext.getResources().getString(R.string.mainurl) + "/jsonuser/land.html", mContext,
                        message);
            }
        } catch (JSONException e) {

        }

    }
}

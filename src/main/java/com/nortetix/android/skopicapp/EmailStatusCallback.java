/*
 * Reacts to the server's reply to the email-status check sent by checkUserStatus. For status
 * "TempUser" it records the status, stores the reply's tenant name and ID in the activity's
 * session, hides the keyboard and builds a non-cancelable dialog whose OK is handled by
 * EmailStatusDialogListener. For "NortetixUser" it records the status and shows an existing-user
 * alert. A popup appears only while the activity is not finishing and showAlertPopUpOnce is still
 * true, and showing one clears that flag. Other statuses, a null reply or a JSONException change
 * nothing further.
 */
package com.nortetix.android.skopicapp;

import android.app.AlertDialog;
import android.util.Log;

import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

class EmailStatusCallback
        implements VolleyCallback {
    final SignupActivity signupActivity;
    final String email;

    EmailStatusCallback(SignupActivity activity, String userEmail)
    {
        this.signupActivity = activity;
        this.email = userEmail;
    }

    public void onSuccessResponse(String response)
    {
        if (response != null) {

            try {

                Log.d("result", response);
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("TempUser")) {

                    this.signupActivity.userType = jsonObject.getString("status");
                    this.signupActivity.mSessionManager.createLoginSessionCommunity(jsonObject.getString("tenantName"), jsonObject.getString("tenantID"));
                    Utils.hideKeyBoard(this.signupActivity);


                    AlertDialog.Builder builder = new AlertDialog.Builder(this.signupActivity);
                    builder.setMessage(this.signupActivity.getString(R.string.unsuccessful_signup));
                    builder.setPositiveButton(this.signupActivity.getString(R.string.ok), new EmailStatusDialogListener(this));

                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCancelable(false);
                    // The early return also skips clearing showAlertPopUpOnce, so a reply that
                    // shows no popup leaves the gate open for the next reply.
                    if ((this.signupActivity.isFinishing()) || (!this.signupActivity.showAlertPopUpOnce)) {
                        return;
                    }
                    alertDialog.show();


                } else if (jsonObject.getString("status").equals("NortetixUser")) {


                    this.signupActivity.userType = jsonObject.getString("status");

                    //User Already Exist

                    Utils.hideKeyBoard(this.signupActivity);
                    if ((this.signupActivity.isFinishing()) || (!this.signupActivity.showAlertPopUpOnce)) {
                        return;
                    }
                    Utils.alertUser(this.signupActivity, this.signupActivity.getString(R.string.existing_user), null, "Ok");

                } else {
                    return;
                }
                this.signupActivity.showAlertPopUpOnce = false;
            } catch (JSONException jsonException) {

            }

        }
    }
}

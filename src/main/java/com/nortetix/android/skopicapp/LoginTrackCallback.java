/*
 * Handles the login reply for the community map screen and starts two follow-up POST requests. It
 * first ends the progress dialog and marks data as loaded. It then sends device and app details to
 * the user-track endpoint without acting on that reply, and sends the land request for the user,
 * whose reply LandCallback handles with the status read here. A reply that is not JSON or has no
 * status shows a login-failed toast, and neither request is sent.
 */
package com.nortetix.android.skopicapp;

import com.android.volley.Request;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.DeviceDetail;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.VolleyCallback;

import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class LoginTrackCallback implements VolleyCallback {

    final CommunityMapActivity communityMapActivity;
    final String loginType;
    final String userName;
    final String redirectTenantId;

    LoginTrackCallback(final CommunityMapActivity communityMapActivity, final String loginType, final String userName, final String redirectTenantId) {
        this.communityMapActivity = communityMapActivity;
        this.loginType = loginType;
        this.userName = userName;
        this.redirectTenantId = redirectTenantId;
    }


    @Override
    public void onSuccessResponse(String volleyResult) {
        AllVariables.isDataLoaded = true;
        AllVariables.mProgress.stopProgressDialogue();
        DeviceDetail detail = new DeviceDetail(communityMapActivity);

        // Location fields are sent as empty strings; only the device, OS and app version values
        // vary.
        Map<String, String> param = new HashMap<String, String>();
        param.put("location", "");
        param.put("latitude", "");
        param.put("longitude", "");
        param.put("OSType", "Android");
        param.put("OSVersion", detail.myVersion);
        param.put("deviceManufacturer", detail.deviceManufacturer);
        param.put("deviceCodeName", detail.deviceCodeName);
        param.put("deviceSubVersion", "" + detail.AndroidVersion);
        param.put("nortetixAppVersion", communityMapActivity.getResources().getString(R.string.Version));
        // Maps the login type to the server's source domain, compared without case; a type that
        // matches none of the four sends no sourceDomain key.
        if (loginType.equalsIgnoreCase("NortetixSignIn")) {
            param.put("sourceDomain", "Nortetix");
        } else if (loginType.equalsIgnoreCase("FaceBookLogin")) {
            param.put("sourceDomain", "FB");
        } else if (loginType.equalsIgnoreCase("LinkedInLogin")) {
            param.put("sourceDomain", "Linkedin");
        } else if (loginType.equalsIgnoreCase("GmailLogin")) {
            param.put("sourceDomain", "Gmail");
        }
        try {
            // The status is parsed before either request goes out, so a bad reply stops both of
            // them.
            String status = new JSONObject(volleyResult).getString(JsonKeys.STATUS);
            AllVariables.volleynetworkCall.getVolleyResponse(communityMapActivity, Request.Method.POST, "/jsonindex/saveUserTrack.html", param, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String volleyResult) {

                }
            });
            if (status != null) {
                String land_url = "/jsonuser/land.html";

                Map<String, String> map_details = new HashMap<String, String>();
                map_details.put("name", userName);
                // redirectTenantId is sent only when it is set; a null leaves the key out.
                if (redirectTenantId != null) {
                    map_details.put("redirectTenantId", redirectTenantId);
                }
                // LandCallback keeps this object so it can read userName and redirectTenantId, and
                // it gets the status parsed above.
                AllVariables.volleynetworkCall.getVolleyResponse(communityMapActivity, Request.Method.POST, land_url, map_details, new LandCallback(this, status));
            }
        } catch (Exception e) {
            Log.e("LoginTrackCallback", "Unexpected login reply", e);
            Toast.makeText(communityMapActivity, "Login failed. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
}

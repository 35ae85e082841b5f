/*
 * Last step of the login chain: once the land request answers, its reply is ignored and the status
 * saved from the login reply is passed on to the activity with the user name and redirect tenant
 * id.
 */
package com.nortetix.android.skopicapp;

import com.nortetix.android.utils.VolleyCallback;

class LandCallback implements VolleyCallback {

    final LoginTrackCallback loginTrackCallback;
    final String status;

    LandCallback(final LoginTrackCallback loginTrackCallback, final String status) {
        this.loginTrackCallback = loginTrackCallback;
        this.status = status;
    }

    @Override
    public void onSuccessResponse(String volleyResult) {
        loginTrackCallback.communityMapActivity.callAfterCommunityUpdate(status, loginTrackCallback.userName, loginTrackCallback.redirectTenantId);
    }
}

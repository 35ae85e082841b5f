/*
 * Handles the reply to the community image upload started by UpdateCommunityCallback. On a
 * non-null reply it finishes the same local refresh that class does when no image is sent: the
 * edited form values are written into the community list, the spinner and the view are refreshed,
 * and a success alert is shown. A null reply shows the failure alert instead. On both paths the
 * progress dialog opened before the upload is stopped, clicks are re-enabled and the shared
 * data-loaded flag is set.
 */
package com.nortetix.android.skopicapp;

import com.nortetix.android.models.CommunityDataModel;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

class UpdateImageCallback implements VolleyCallback {

    /**
     * Gives access to the edit screen, the image path, and whether the community name changed.
     */
    final UpdateCommunityCallback callback;

    UpdateImageCallback(final UpdateCommunityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccessResponse(String result) {
        if (result != null) {
            // Unless the path names the small default community image, the cached new image is
            // cleared, and the session image is cleared too when the name changed.
            if (!callback.imagePath.contains("smallCommunityImage.png")) {
                CommunityDataModel.setNewCommImage(null);
                if (callback.commNameChanged) {
                    callback.communityInfoUpdate.mSession.setCommunityImage(null);
                }
            }

            // Same cleaning as the text-only path: the name and zip code are trimmed with
            // whitespace runs collapsed, and the city is stripped of all whitespace, so " My
            // Town" becomes "MyTown".
            callback.communityInfoUpdate.mapArrayList.get(callback.communityInfoUpdate.mPosition).put(CommunityInfoUpdate.commNameKey, callback.communityInfoUpdate.mEdCommName.getText().toString().replaceAll("\\s+", " ").trim());
            callback.communityInfoUpdate.mapArrayList.get(callback.communityInfoUpdate.mPosition).put(CommunityInfoUpdate.descriptionKey, callback.communityInfoUpdate.mEdCommDescription.getText().toString().replaceAll("\\s+", " "));
            callback.communityInfoUpdate.mapArrayList.get(callback.communityInfoUpdate.mPosition).put(CommunityInfoUpdate.addressKey, callback.communityInfoUpdate.mEdCommAddress.getText().toString().replaceAll("\\s+", " "));
            callback.communityInfoUpdate.mapArrayList.get(callback.communityInfoUpdate.mPosition).put(CommunityInfoUpdate.citykey, callback.communityInfoUpdate.mEdCommCity.getText().toString().replaceAll("\\s+", "").trim());
            callback.communityInfoUpdate.mapArrayList.get(callback.communityInfoUpdate.mPosition).put(CommunityInfoUpdate.zipcodekey, callback.communityInfoUpdate.mEdCommZipCode.getText().toString().replaceAll("\\s+", " ").trim());
            callback.communityInfoUpdate.mapArrayList.get(callback.communityInfoUpdate.mPosition).put(CommunityInfoUpdate.countrykey, callback.communityInfoUpdate.mSpCountry.getSelectedItem().toString());
            callback.communityInfoUpdate.mapArrayList.get(callback.communityInfoUpdate.mPosition).put(CommunityInfoUpdate.statekey, callback.communityInfoUpdate.mSpStates.getSelectedItem().toString());
            callback.communityInfoUpdate.mapArrayList.get(callback.communityInfoUpdate.mPosition).put(CommunityInfoUpdate.getNewsletterFrequencyKey(), callback.communityInfoUpdate.checkedRadioValue);
            callback.communityInfoUpdate.mCommList.set(callback.communityInfoUpdate.mPosition, callback.communityInfoUpdate.mEdCommName.getText().toString().replaceAll("\\s+", " ").trim());
            callback.communityInfoUpdate.mSpCommunity.setSelection(callback.communityInfoUpdate.mPosition);
            callback.communityInfoUpdate.mAdapter.notifyDataSetChanged();
            callback.communityInfoUpdate.isDataUpdated = true;
            // mLoaded is incremented once per successful update, here for the image path.
            callback.communityInfoUpdate.mLoaded++;
            callback.communityInfoUpdate.mSession.setSignature();
            AllVariables.currentTime = callback.communityInfoUpdate.mSession.getSignature();
            callback.communityInfoUpdate.showCommunityData(callback.communityInfoUpdate.mPosition, callback.communityInfoUpdate.isDataChanged);
            // Unlike the text-only path, the dialog is stopped before the success alert is shown.
            AllVariables.mProgress.stopProgressDialogue();

            Utils.alertUser(callback.communityInfoUpdate.mActivity, "Community information updated successfully.", null, callback.communityInfoUpdate.mActivity.getResources().getString(R.string.ok));
            callback.communityInfoUpdate.isDataUpdated = false;
            callback.communityInfoUpdate.imgChange = "Unchange";
            callback.communityInfoUpdate.clearFocus();
        } else {
            AllVariables.mProgress.stopProgressDialogue();
            Utils.alertUser(callback.communityInfoUpdate.mActivity, "Updation failed!", null, callback.communityInfoUpdate.mActivity.getResources().getString(R.string.ok));
        }

        // This runs after either branch, so a failed upload also re-enables clicks and sets the
        // loaded flag.
        Utils.enableClickAfterDelay();
        AllVariables.isDataLoaded = true;
    }
}

/*
 * Handles the server reply to a community info update made from the edit screen. A null reply
 * shows a service-issue message. A success reply updates the session and the shared community name
 * when the name changed. It then either uploads the new image and leaves the rest to
 * UpdateImageCallback, or writes the edited form values into the local community list and
 * refreshes the spinner and the view itself. Any other status, or an exception, shows "Updation
 * failed!".
 */
package com.nortetix.android.skopicapp;

import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import org.json.JSONObject;

class UpdateCommunityCallback implements VolleyCallback {

    final CommunityInfoUpdate communityInfoUpdate;
    /**
     * Bytes of the new image, or null when no image is to be uploaded; a non-null value sends a
     * success reply down the upload path.
     */
    final byte[] imageBytes;
    final boolean commNameChanged;
    final String newCommName;
    final String communityId;
    /**
     * Not read here; UpdateImageCallback checks it to decide whether to clear the cached image.
     */
    final String imagePath;

    UpdateCommunityCallback(final CommunityInfoUpdate communityInfoUpdate, byte[] imageBytes, boolean commNameChanged, String newCommName, String communityId, String imagePath) {
        this.communityInfoUpdate = communityInfoUpdate;
        this.imageBytes = imageBytes;
        this.commNameChanged = commNameChanged;
        this.newCommName = newCommName;
        this.communityId = communityId;
        this.imagePath = imagePath;
    }


    @Override
    public void onSuccessResponse(String volleyResult) {

        JSONObject jObj = null;

        if (volleyResult != null) {

            // The dialog is stopped on any non-null reply; the upload branch then starts a new one
            // for the image request.
            AllVariables.mProgress.stopProgressDialogue();

            try {

                jObj = new JSONObject(volleyResult);

                // A non-success reply that has image bytes falls into the else branch, where the
                // same status test fails and the failure alert is shown.
                if (imageBytes != null && jObj.getString(JsonKeys.STATUS).equalsIgnoreCase("success")) {
                    if (commNameChanged) {
                        communityInfoUpdate.mSession.setChangedCommunity(newCommName);
                        communityInfoUpdate.mSession.setChangedCommuniyId(communityId);
                        AllVariables.mCommunityName = newCommName;
                    }

                    // The progress dialog opened here stays up until UpdateImageCallback stops it,
                    // which is why the stop further down sits inside the non-upload branch.
                    AllVariables.mProgress.startProgressDialogue(communityInfoUpdate.mActivity, null, false);
                    AllVariables.volleynetworkCall.upLoadImageToServer(communityInfoUpdate.mActivity,
                            imageBytes, null, communityId, "tenentImage", new UpdateImageCallback(this));
                } else {

                    if (jObj.getString(JsonKeys.STATUS).equalsIgnoreCase("success")) {

                        if (commNameChanged) {
                            communityInfoUpdate.mSession.setChangedCommunity(newCommName);
                            communityInfoUpdate.mSession.setChangedCommuniyId(communityId);
                            AllVariables.mCommunityName = newCommName;
                        }

                        // Whitespace runs in the name collapse to one space and its ends are
                        // trimmed; description and address are collapsed but not trimmed; city
                        // loses all whitespace, so "New  York " is stored as "NewYork".
                        communityInfoUpdate.mapArrayList.get(communityInfoUpdate.mPosition).put(CommunityInfoUpdate.commNameKey, communityInfoUpdate.mEdCommName.getText().toString().replaceAll("\\s+", " ").trim());
                        communityInfoUpdate.mapArrayList.get(communityInfoUpdate.mPosition).put(CommunityInfoUpdate.descriptionKey, communityInfoUpdate.mEdCommDescription.getText().toString().replaceAll("\\s+", " "));
                        communityInfoUpdate.mapArrayList.get(communityInfoUpdate.mPosition).put(CommunityInfoUpdate.addressKey, communityInfoUpdate.mEdCommAddress.getText().toString().replaceAll("\\s+", " "));
                        communityInfoUpdate.mapArrayList.get(communityInfoUpdate.mPosition).put(CommunityInfoUpdate.citykey, communityInfoUpdate.mEdCommCity.getText().toString().replaceAll("\\s+", "").trim());
                        communityInfoUpdate.mapArrayList.get(communityInfoUpdate.mPosition).put(CommunityInfoUpdate.zipcodekey, communityInfoUpdate.mEdCommZipCode.getText().toString().replaceAll("\\s+", " ").trim());
                        communityInfoUpdate.mapArrayList.get(communityInfoUpdate.mPosition).put(CommunityInfoUpdate.countrykey, communityInfoUpdate.mSpCountry.getSelectedItem().toString());
                        communityInfoUpdate.mapArrayList.get(communityInfoUpdate.mPosition).put(CommunityInfoUpdate.statekey, communityInfoUpdate.mSpStates.getSelectedItem().toString());
                        communityInfoUpdate.mapArrayList.get(communityInfoUpdate.mPosition).put(CommunityInfoUpdate.getNewsletterFrequencyKey(), communityInfoUpdate.checkedRadioValue);
                        // The spinner's label list gets the same cleaned name as the map entry,
                        // and the spinner is reselected at the edited position before the adapter
                        // is told to refresh.
                        communityInfoUpdate.mCommList.set(communityInfoUpdate.mPosition, communityInfoUpdate.mEdCommName.getText().toString().replaceAll("\\s+", " ").trim());
                        communityInfoUpdate.mSpCommunity.setSelection(communityInfoUpdate.mPosition);
                        communityInfoUpdate.mAdapter.notifyDataSetChanged();
                        // isDataUpdated is true only across the redraw and the success alert
                        // below, and it is reset to false right after them.
                        communityInfoUpdate.isDataUpdated = true;
                        communityInfoUpdate.mLoaded++;
                        // A fresh session signature is copied into the shared current-time field.
                        communityInfoUpdate.mSession.setSignature();
                        AllVariables.currentTime = communityInfoUpdate.mSession.getSignature();
                        communityInfoUpdate.showCommunityData(communityInfoUpdate.mPosition, communityInfoUpdate.isDataChanged);
                        Utils.alertUser(communityInfoUpdate.mActivity, "Community information updated successfully.", null, communityInfoUpdate.mActivity.getResources().getString(R.string.ok));
                        communityInfoUpdate.isDataUpdated = false;
                        communityInfoUpdate.imgChange = "Unchange";
                        communityInfoUpdate.clearFocus();
                        AllVariables.isDataLoaded = true;
                    } else {
                        Utils.alertUser(communityInfoUpdate.mActivity, "Updation failed!", null, communityInfoUpdate.mActivity.getResources().getString(R.string.ok));
                        AllVariables.isDataLoaded = true;

                    }

                    AllVariables.mProgress.stopProgressDialogue();
                }

                // Any exception from parsing or the UI updates lands in the catch, which shows
                // the failure alert and makes this call itself.
                Utils.enableClickAfterDelay();
            } catch (Exception e) {
                AllVariables.isDataLoaded = true;
                AllVariables.mProgress.stopProgressDialogue();
                Utils.alertUser(communityInfoUpdate.mActivity, "Updation failed!", null, communityInfoUpdate.mActivity.getResources().getString(R.string.ok));
                Utils.enableClickAfterDelay();
            }
        } else {
            AllVariables.isDataLoaded = true;
            AllVariables.mProgress.stopProgressDialogue();
            Utils.noInternetConnection(communityInfoUpdate.mActivity, communityInfoUpdate.mActivity.getResources().getString(R.string.serviceissue));
        }
    }
}

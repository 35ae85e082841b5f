/*
 * Submits a request to create a new community and reports the outcome to the user. The constructor
 * gathers community and requester details, and doInBackground posts them as a form body to the
 * newCommunity endpoint. onPostExecute then handles the reply on the UI thread, closing the
 * progress dialog opened in onPreExecute. On a "Success" status it starts an optional image upload
 * against the returned tenantId and notifies the caller's SendAsyncResponse. For any non-null
 * reply it shows the reply's "message" in an alert.
 */
package com.nortetix.android.activities.AsyncTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.nortetix.android.models.PolygonPointsData;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.SendAsyncResponse;
import com.nortetix.android.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestNewCommunity extends AsyncTask<Void, Void, Void> {
    /**
     * Callback told the status after a successful request; when null, nobody is notified.
     */
    private SendAsyncResponse mResponse = null;
    /**
     * Server reply written by doInBackground and read by onPostExecute; if it stays null,
     * onPostExecute only closes the progress dialog.
     */
    private JSONObject mjson = null;
    private Activity mContext;
    private String mCommunityType;
    private String mCommunityMode;
    private String mCommnunityName;
    private String mCommunitydescription;
    private String mCommunitycountry;
    private String mCommunityaddress;
    private String mCommunitycity;
    private String mCommunitystate;
    private String mCommunityzip;
    private String mUserFname;
    private String mUserLname;
    private String mUserEmail;
    private String mUserPhone;
    private String mUserCountry;
    private String mUseraddress;
    private String mUserCity;
    private String mUserstate;
    private String mUserZip;
    /**
     * Optional community image bytes; when null, no upload is started after success.
     */
    private byte[] mBarray;
    private String mCommunitymoderation;
    private String mLats;
    private String mLangs;

    /**
     * Request New Community Asynchronous Constructor
     *
     * @param mContext          Context
     * @param mCommunityType    Community Type
     * @param mCommunityMode    Community Mode
     * @param mCommnunityName   Community Name
     * @param mCommunitydescription Community Description
     * @param mCommunitycountry Community Country
     * @param mCommunityaddress Community Address
     * @param mCommunitycity    Community City
     * @param mCommunitystate   Community State
     * @param mCommunityzip Community Zip
     * @param mUserFname    Requester Name
     * @param mUserLname    Requester Last name
     * @param mUserEmail    Request Email
     * @param mUserPhone    Requester Phone
     * @param mUserCountry  Requester Country
     * @param mUseraddress  Requester Address
     * @param mUserCity Requester City
     * @param mUserstate Requester State
     * @param mUserZip  Requester Zip
     * @param mLats Community Latitude
     * @param mLangs    Community Langitude
     * @param mCommunitymoderation  Community Moderation
     * @param mBarray   Community Image
     * @param mResponse SendAsyncResponse Interface
     */
    public RequestNewCommunity(Activity mContext, String mCommunityType, String mCommunityMode, String mCommnunityName, String mCommunitydescription, String mCommunitycountry, String mCommunityaddress, String mCommunitycity, String mCommunitystate, String mCommunityzip, String mUserFname, String mUserLname, String mUserEmail, String mUserPhone, String mUserCountry, String mUseraddress, String mUserCity, String mUserstate, String mUserZip, String mLats, String mLangs, String mCommunitymoderation, byte[] mBarray, SendAsyncResponse mResponse) {
        // Stores every argument unchecked; mLats later decides whether both coordinates are
        // blanked before the body is built.
        this.mContext = mContext;
        this.mCommunityType = mCommunityType;
        this.mCommunityMode = mCommunityMode;
        this.mBarray = mBarray;
        this.mResponse = mResponse;
        this.mCommnunityName = mCommnunityName;
        this.mCommunitydescription = mCommunitydescription;
        this.mCommunitycountry = mCommunitycountry;
        this.mCommunityaddress = mCommunityaddress;
        this.mCommunitycity = mCommunitycity;
        this.mCommunitystate = mCommunitystate;
        this.mCommunityzip = mCommunityzip;
        this.mUserFname = mUserFname;
        this.mUserLname = mUserLname;
        this.mUserEmail = mUserEmail;
        this.mUserPhone = mUserPhone;
        this.mUserCountry = mUserCountry;
        this.mUseraddress = mUseraddress;
        this.mUserCity = mUserCity;
        this.mUserstate = mUserstate;
        this.mUserZip = mUserZip;
        this.mCommunitymoderation = mCommunitymoderation;
        this.mLats = mLats;
        this.mLangs = mLangs;
    }

    /**
     * Alert Response
     *
     * @param json The Response JSON
     */
    private void showAlert(JSONObject json) {
        // If the reply has no "message" key, the JSONException is swallowed and no dialog appears
        // at all.
        try {
            new AlertDialog.Builder(mContext)
                    .setMessage(json.getString("message"))
                    .setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing OK clears the shared polygon points in PolygonPointsData
                            // before dismissing, for success and failure replies alike.
                            PolygonPointsData.setPolygonPoints(null);
                            dialog.dismiss();
                        }
                    }).create().show();
        } catch (JSONException ignored) {
        }
    }

    /**
     * No Connection Response
     */
    private void showError() {
        // Used only when onPostExecute hits an exception; shows the service-issue text through
        // Utils.noInternetConnection.
        Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Only mLats is tested: when it is null, both coordinates become empty, so the body reads
        // "tenantLatitude=&tenantLangitude=" rather than the text "null". A null mLangs with a
        // non-null mLats is left as it is.
        if (mLats == null) {
            mLats = "";
            mLangs = "";
        }
        // Requester fields go under the plain keys (firstname, country, zipcode...) and community
        // fields under the tenant-prefixed keys. Each of those passes through Utils.encode, while
        // the coordinates and moderation value are appended as they are.
        String requestBody = "communityType=" + Utils.encode(mCommunityType)
                + "&communityView=" + Utils.encode(mCommunityMode)
                + "&firstname=" + Utils.encode(mUserFname)
                + "&lastname=" + Utils.encode(mUserLname)
                + "&emailID=" + Utils.encode(mUserEmail)
                + "&phonenum=" + Utils.encode(mUserPhone)
                + "&country=" + Utils.encode(mUserCountry)
                + "&state=" + Utils.encode(mUserstate)
                + "&city=" + Utils.encode(mUserCity)
                + "&address=" + Utils.encode(mUseraddress)
                + "&zipcode=" + Utils.encode(mUserZip)
                + "&name=" + Utils.encode(mCommnunityName)
                + "&description=" + Utils.encode(mCommunitydescription)
                + "&tenantAddress=" + Utils.encode(mCommunityaddress)
                + "&tenantCity=" + Utils.encode(mCommunitycity)
                + "&tenantCountry=" + Utils.encode(mCommunitycountry)
                + "&tenantState=" + Utils.encode(mCommunitystate)
                + "&tenantZipcode=" + Utils.encode(mCommunityzip)
                + "&communityType="
                + "virtual"
                + "&tenantLatitude="
                + mLats
                + "&tenantLangitude=" + mLangs
                + "&modirate=" + mCommunitymoderation;

        // Blocking POST on the worker thread to mainurl plus "/jsonindex/newCommunity.html"; the
        // reply is kept in mjson for onPostExecute.
        mjson = AllVariables.jParser.post(mContext.getResources().getString(R.string.mainurl) + "/jsonindex/newCommunity.html", mContext, requestBody);
        return null;
    }

    @Override
    protected void onPostExecute(Void mReslut) {
        // Set before any parsing, so it is true whatever the outcome, including the exception
        // path.
        AllVariables.isDataLoaded = true;
        try {
            if (mjson != null) {
                String mStatus = mjson.getString("status");
                // Exact, case-sensitive match; any other status still reaches showAlert below but
                // skips the upload and the callback.
                if (mStatus.equals("Success")) {
                    if (mBarray != null) {
                        mCommnunityName = mCommnunityName.replaceAll(" ", "%20");
                        // The upload can only start after success because it needs the tenantId
                        // from this reply. It runs as its own task with an empty callback, so
                        // neither the alert nor mResponse waits for it.
                        new UploadImage(mBarray, mContext, null, mjson.getString("tenantId"), "tenentImage", new SendAsyncResponse() {
                            @Override
                            public void isFinish(String status) {

                            }
                        }).execute();
                        AllVariables.mProgress.stopProgressDialogue();
                    }
                    if (mResponse != null) {
                        // Receives the literal status, which is always "Success" on this branch.
                        mResponse.isFinish(mStatus);
                    }
                    AllVariables.mProgress.stopProgressDialogue();
                } else {
                    AllVariables.mProgress.stopProgressDialogue();
                }
                // Runs for success and failure alike once a reply exists.
                showAlert(mjson);
            } else {
                AllVariables.mProgress.stopProgressDialogue();
            }
        } catch (Exception e) {
            // Also catches a missing "status" or "tenantId" key; the user then sees the
            // service-issue message.
            showError();
        }
    }

    @Override
    protected void onPreExecute() {
        // Opened before doInBackground starts; every path through onPostExecute that does not
        // throw closes it.
        AllVariables.mProgress.startProgressDialogue(mContext, "", false);
    }
}

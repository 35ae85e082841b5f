/*
 * Sends a LinkedIn OAuth token to the server's login endpoint in the background. On the UI thread
 * it then packs the reply into one delimited string for the SendAsyncResponse callback. A null
 * reply shows the service-issue message instead, and the progress dialog opened in onPreExecute is
 * closed at the end of onPostExecute on every path.
 */
package com.nortetix.android.activities.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.SendAsyncResponse;
import com.nortetix.android.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkedInLoginAsyncTask extends AsyncTask<Void, Void, Void> {

    private String mOAuthToken;
    private Context mContext;
    private SendAsyncResponse mSendAsyncResponse;
    private JSONObject mjsonObject;

    public LinkedInLoginAsyncTask(String oAuthToken,Context oContext,SendAsyncResponse sendAsyncResponse) {
        mOAuthToken = oAuthToken;
        mContext = oContext;
        mSendAsyncResponse = sendAsyncResponse;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AllVariables.mProgress.startProgressDialogue(mContext,null,false);
    }

    @Override
    protected Void doInBackground(Void... params) {
        String urlLink = mContext.getResources().getString(R.string.mainurl)+"/jsonindex/linkedinLogin.html";
       // The token is sent as an "oAuthCode=" form body. A null result is treated as a failed
       // request.
       mjsonObject = AllVariables.jParser.post(urlLink, mContext, "oAuthCode=" + mOAuthToken);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (mjsonObject != null) {
            try
            {
                // Without a "userTenant" key, or on a JSONException, the callback is never called
                // and only the dialog closes.
                if (mjsonObject.has("userTenant")) {
                    String linkedInTenant = "";
                    // A "No Community" user yields the status alone, or the status plus
                    // "~Spliter_Email~" plus the LinkedIn email when one is present. Otherwise
                    // userTenant, status and userTenantId are joined by "~Spliter~", as in
                    // "Home~Spliter~ok~Spliter~12".
                    if(mjsonObject.get("userTenant").toString().equalsIgnoreCase("No Community")){
                        if(mjsonObject.has("linkedInEmail")){
                            linkedInTenant +=mjsonObject.getString("status")+"~Spliter_Email~"+mjsonObject.getString("linkedInEmail");
                        }else{
                            linkedInTenant +=mjsonObject.getString("status");
                        }
                        mSendAsyncResponse.isFinish(linkedInTenant);
                    }else{
                        linkedInTenant +=mjsonObject.getString("userTenant")+"~Spliter~"+ mjsonObject.getString("status")+"~Spliter~"+mjsonObject.getString("userTenantId");
                        mSendAsyncResponse.isFinish(linkedInTenant);
                    }

                }
            }
            catch (JSONException e)
            {

            }
        } else {
            Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
        }
        AllVariables.mProgress.stopProgressDialogue();
    }
}

/*
 * Posts a Facebook email address to the server's saveFBEmail endpoint on a background thread. Back
 * on the UI thread it clears the shared loading flag, stops the shared progress dialog and passes
 * the response's status to the caller through SendAsyncResponse. A null response is shown to the
 * user as a service issue, and no callback is made in that case.
 */
package com.nortetix.android.activities.AsyncTask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SendAsyncResponse;
import com.nortetix.android.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckFacebookEmail extends AsyncTask<Void, Void, Void> {
    private final Context mContext;
    private final SendAsyncResponse mAsyncres;
    private JSONObject mjsonobjec = null;

    private String mFbEmail = null;

    public CheckFacebookEmail(Context mcontext, String facebookEmail, SendAsyncResponse response) {
        mContext = mcontext;
        mFbEmail = facebookEmail;
        mAsyncres = response;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        // The email is URI-encoded so that characters such as '+' or '&' cannot split the
        // form-encoded body. The result is kept in a field for onPostExecute to read.
        mjsonobjec = AllVariables.jParser.post(mContext.getResources().getString(R.string.mainurl) + "/jsonuser/saveFBEmail.html", mContext, "fbEmail=" + Uri.encode(mFbEmail));
        return null;
    }

    @Override
    protected void onPostExecute(final Void param) {
        super.onPostExecute(param);
        AllVariables.isDataLoaded = true;
        AllVariables.mProgress.stopProgressDialogue();
        if (mjsonobjec != null) {
            String status = null;
            try {
                status = mjsonobjec.get(JsonKeys.STATUS).toString();
            } catch (JSONException ignored) {
            }
            // If the status key is missing, the JSONException is swallowed and isFinish receives
            // null.
            mAsyncres.isFinish(status);
        } else {
            Utils.noInternetConnection(mContext, mContext.getString(R.string.serviceissue));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

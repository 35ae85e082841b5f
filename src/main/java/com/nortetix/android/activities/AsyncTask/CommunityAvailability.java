/*
 * Asks the server's communityCheck endpoint whether a community name is free, then reports the
 * returned status string to the caller and reflects it in the UI. A status containing 'has already
 * been requested' goes to the optional status TextView. Any other non-empty status becomes an
 * error on the name field, and an empty status hides the status view. The request runs in
 * doInBackground, and all view changes happen in onPostExecute.
 */
package com.nortetix.android.activities.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SendAsyncResponse;
import com.nortetix.android.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class for check our community name availability.
 */
public class CommunityAvailability extends AsyncTask<Void, Void, Void> {
    private final String mCommunityName;
    private final EditText mEdCommunityName;
    private final Context mContext;
    private JSONObject mjsonObjec;
    private SendAsyncResponse sendAsyncResponse;
    private TextView tv_statusCommunity = null;

    public CommunityAvailability(final Context context, final String coummunityName, final EditText edCommunityName, TextView tv_statusAboutYou, SendAsyncResponse sendAsyncResponse) {
        mContext = context;
        mCommunityName = coummunityName;
        mEdCommunityName = edCommunityName;
        this.sendAsyncResponse = sendAsyncResponse;
        this.tv_statusCommunity = tv_statusAboutYou;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        mjsonObjec = AllVariables.jParser.post(mContext.getResources().getString(R.string.mainurl) + "/jsonuser/communityCheck.html", mContext, "commuName=" + mCommunityName);
        return null;
    }

    @Override
    protected void onPostExecute(final Void param) {
        super.onPostExecute(param);
        try {
            if (mjsonObjec != null) {
                final String communityName = mjsonObjec.getString(JsonKeys.STATUS);
                // The callback fires before any view is updated, and it fires for every status,
                // including an empty one.
                sendAsyncResponse.isFinish(communityName);
                // An empty status is the only case that clears earlier feedback, by hiding the
                // status view.
                if (!communityName.equals("")) {
                    if (communityName.contains("has already been requested")) {
                        // The status view is optional; when the caller passed null, this message
                        // is not shown anywhere.
                        if (tv_statusCommunity != null) {

                            tv_statusCommunity.setVisibility(View.VISIBLE);
                            tv_statusCommunity.setText(communityName);

                        }
                    } else {
                        mEdCommunityName.requestFocus();
                        mEdCommunityName.setError(communityName);
                    }
                } else {
                    if (tv_statusCommunity != null) {
                        tv_statusCommunity.setVisibility(View.GONE);
                    }
                }
            }
        } catch (final JSONException e) {
            // Reached only when the status key is missing. A null response skips the whole block,
            // so neither the callback nor any message happens.
            Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
        }
    }
}

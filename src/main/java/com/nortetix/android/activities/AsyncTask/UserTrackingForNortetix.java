/*
 * Sends a user-tracking body as a POST to the saveUserTrack endpoint under mainurl on a background
 * thread, using the shared AllVariables.jParser.
 */
package com.nortetix.android.activities.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;

public class UserTrackingForNortetix extends AsyncTask<Void, Void, Void> {
    private Context mContext;
    private String mBody;

    public UserTrackingForNortetix(Context context, String body) {
        this.mContext = context;
        this.mBody = body;

    }

    @Override
    protected Void doInBackground(Void... params) {
        // The post's return value is discarded, and the task has no onPostExecute.
        AllVariables.jParser.post(mContext.getResources().getString(R.string.mainurl) + "/jsonindex/saveUserTrack.html", mContext, mBody);

        return null;
    }


}

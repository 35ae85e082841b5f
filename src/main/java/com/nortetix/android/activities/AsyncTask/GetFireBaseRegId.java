/*
 * Registers the device's Firebase token and the given Android id with the server's saveUserUUID
 * endpoint, then passes the raw JSON response text to the caller.
 */
package com.nortetix.android.activities.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.SendAsyncResponse;

import org.json.JSONObject;

public class GetFireBaseRegId extends AsyncTask<Void, Void, Void> {
    private final Context mContext;
    private final SendAsyncResponse mResponse;
    private final String mUid;
    private JSONObject mJsonobj = null;

    public GetFireBaseRegId(Context context,String uid,SendAsyncResponse response){
        mContext=context;
        mResponse=response;
        mUid=uid;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // With no token yet, no request is made, mJsonobj stays null and the callback is never
        // invoked.
        if(Constants.firebaseToken != null) {
            mJsonobj = AllVariables.jParser.post(mContext.getString(R.string.mainurl) + "/jsonuser/saveUserUUID.html", mContext,
                    "deviceToken=" + Constants.firebaseToken + "&androidId=" + mUid);
        }
        return null;
    }
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // A failed request also skips the callback, so callers cannot count on hearing back.
        if(mJsonobj != null) {
            mResponse.isFinish(mJsonobj.toString());
        }
    }

}

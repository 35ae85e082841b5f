/*
 * Fetches the server's main index JSON when SessionManager holds no selected cookie. From that
 * JSON it stores the country list, the image upload URL and the image server URL. The caller is
 * told "Success" before parsing starts, or null otherwise. When a cookie already exists,
 * doInBackground skips the request, so mJsonObjec stays null and the caller also receives null.
 */
package com.nortetix.android.activities.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.nortetix.android.models.CommunityCountryListModel;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.SendAsyncResponse;
import com.nortetix.android.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateCookie extends AsyncTask<Void, Void, Void> {
    private final SessionManager mSessionManager;
    private final Context mContext;
    private JSONObject mJsonObjec;
    private SendAsyncResponse mSendAysncResponse = null;

    public CreateCookie(final Context context, SendAsyncResponse sendAsyncResponse) {
        mContext = context;
        // Each task builds its own SessionManager over the given context and reads and writes
        // session values only through it.
        mSessionManager = new SessionManager(mContext);
        this.mSendAysncResponse = sendAsyncResponse;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        if (mSessionManager.getSelectedCookie() == null) {
            mJsonObjec = AllVariables.jParser.getJSONFromURL(false, mContext.getResources().getString(R.string.mainurl) + "/jsonindex/main.html", mContext);
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Void param) {
        super.onPostExecute(param);
        if (mJsonObjec != null) {
            try {
                if (mSendAysncResponse != null) {
                    // Success is reported before any key is read, so the caller hears Success even
                    // if parsing below throws and is swallowed.
                    mSendAysncResponse.isFinish("Success");
                }
                JSONObject tenantList = mJsonObjec.getJSONObject("countryTenantList");
                CommunityCountryListModel.setAvailableCountries(tenantList.names());
                final ArrayList<String> countryList = new ArrayList<>();
                // names() returns null for an empty JSON object, and the country list is then
                // saved empty. For example, a tenant list with keys IN and US saves [IN, US].
                if (tenantList.names() != null) {
                    for (int i = 0; i < tenantList.names().length(); i++) {
                        countryList.add(tenantList.names().get(i).toString());
                    }
                }
                mSessionManager.setCountriesList(countryList);
                mSessionManager.setImageuploadURL(mJsonObjec.get("imageUploadURL").toString());
                mSessionManager.setImageServerURL(mJsonObjec.get("nortetixImageURL").toString());
            } catch (JSONException e) {
            }
        } else {
            if (mSendAysncResponse != null) {
                mSendAysncResponse.isFinish(null);
            }
        }
    }

}

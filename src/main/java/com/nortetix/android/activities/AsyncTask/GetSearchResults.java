/*
 * Runs a message search against the server's hSearch endpoint and turns each entry of the returned
 * messageList into a string map for display. The maps are collected in mCompleteData, published to
 * SearchData, and wrapped in a SearchResultsAdapter. That adapter is handed to the caller through
 * SearchResultsCallBack and set on the ListView. onPreExecute starts a progress dialog and
 * doInBackground performs the POST. onPostExecute always marks data as loaded and stops the shared
 * progress dialog before it looks at the response.
 */
package com.nortetix.android.activities.AsyncTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import com.nortetix.android.activities.adapter.SearchResultsAdapter;
import com.nortetix.android.models.SearchData;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SearchResultsCallBack;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchResults extends AsyncTask<Void, Void, Void> {
    private final Context mContext;
    private final ListView mListview;
    private final String mKeyword;
    private final SearchResultsCallBack mSearchResultsCallBack;
    private JSONObject mjson = null;
    /**
     * Extra form parameters appended after the keyword; when null, a fixed default set of
     * parameters is sent instead.
     */
    private String mBody = null;
    /**
     * Filled in onPostExecute with one map per messageList entry, in the order the server returned
     * them.
     */
    private ArrayList<HashMap<String, String>> mCompleteData;

    /**
     * The body is concatenated straight after the keyword, so it must start with '&' to form
     * separate fields. For example, keyword 'foo' with body '&comun=all' sends 'q=foo&comun=all'.
     */
    public GetSearchResults(final Activity mContext, final ListView listview, final String mKeyword, final SearchResultsCallBack callBack, String body) {
        this.mContext = mContext;
        this.mKeyword = mKeyword;
        this.mListview = listview;
        mCompleteData = new ArrayList<>();
        this.mSearchResultsCallBack = callBack;
        mBody = body;

    }

    /**
     * Leaves mBody null, so the search sends the default parameters: comun=all plus the four chose
     * values.
     */
    public GetSearchResults(final Context context, final ListView listview, final String mKeyword, final SearchResultsCallBack callBack) {
        mContext = context;
        this.mKeyword = mKeyword;
        this.mListview = listview;
        mCompleteData = new ArrayList<>();
        this.mSearchResultsCallBack = callBack;

    }

    @Override
    protected Void doInBackground(final Void... params) {
        if(mBody != null) {
            mjson = AllVariables.jParser.post(mContext.getString(R.string.mainurl) + "/jsonmessage/hSearch.html", mContext,
                    "q=" + mKeyword + mBody);
        } else {
            // Repeated chose keys send several values for the same field in one form body.
            mjson = AllVariables.jParser.post(mContext.getString(R.string.mainurl) + "/jsonmessage/hSearch.html",mContext,"q="+mKeyword+"&comun=all&chose=choseask&chose=chosesay&chose=iupdate&chose=htag");
        }
        return null;
    }

    @Override
    protected void onPostExecute(final Void param) {
        // These run before the null check, so the progress dialog is stopped even when the request
        // failed.
        AllVariables.isDataLoaded = true;
        AllVariables.mProgress.stopProgressDialogue();
        if (mjson != null) {
            Log.i("mJson", String.valueOf(mjson));
            if (mjson.has("messageList")) {
                try {
                    final JSONArray jarray = mjson.getJSONArray("messageList");
                    // An empty list shows a no-results alert and sets a null adapter, so no
                    // earlier results stay on screen.
                    if (jarray.length() != 0) {
                        for (int i = 0; i < jarray.length(); ++i) {
                            final HashMap<String, String> map;
                            final JSONObject e = (JSONObject) jarray.get(i);
                            map = new HashMap<>();
                            // Stores the time followed by 'ago in ' and the tenant name, joined
                            // exactly as received with no separator added before 'ago'.
                            map.put(JsonKeys.MESSAGE_TIME, e
                                    .getString(JsonKeys.MESSAGE_TIME) + "ago in " + e.getString("TenantName"));
                            map.put("User_ID", e.getString("User_ID"));
                            if (e.has("js_reminder_time")) {
                                map.put("js_reminder_time", e.getString("js_reminder_time"));
                            }
                            if (e.has("reminder_id")) {
                                map.put("reminder_id", e.getString("reminder_id"));
                            }
                            // Optional keys such as shortBio, dname and DF_NAME are stored as null
                            // when absent. The reminder, like, post and follow keys are left out
                            // entirely when absent, so readers of the map must handle both missing
                            // and null values.
                            if (e.has("shortBio")) {
                                map.put("shortBio", e.getString("shortBio"));
                            } else {
                                map.put("shortBio", null);
                            }
                            if (e.has("dname")) {
                                map.put("dname", e.getString("dname"));
                            } else {
                                map.put("dname", null);
                            }
                            map.put("TenantName", "" + e.getString("TenantName"));
                            map.put("TenantID", e.getString("TenantID"));
                            // Required keys use getString, which throws if the key is missing. The
                            // catch below then ends parsing, so no adapter is built and nothing is
                            // shown, even for messages already parsed.
                            map.put("Message", e.getString("Message"));
                            map.put(JsonKeys.APP_TYPE, e.getString(JsonKeys.APP_TYPE));
                            map.put("followCount", e.getString("followCount"));
                            map.put("Parent_ID", e.getString("Parent_ID"));
                            map.put("id", e.getString("id"));
                            map.put(JsonKeys.MODERATOR_STATUS, e.getString(JsonKeys.MODERATOR_STATUS));
                            map.put("isModerator", e.getString("isModerator"));
                            map.put("sayCount", e.getString("sayCount"));
                            map.put("voteUp", e.getString("voteUp"));
                            map.put("notificationStatus", e.getString("notificationStatus"));
                            map.put("uimage", e.getString("uimage"));
                            map.put("Keyword_ID", e.getString("Keyword_ID"));
                            if (e.has("UserLikeStatus")) {
                                map.put("UserLikeStatus", e.getString("UserLikeStatus"));
                            }
                            if (e.has("postCount")) {
                                map.put("postCount", e.getString("postCount"));
                            }
                            if (e.has("followStatus")) {
                                map.put("followStatus", e.getString("followStatus"));
                            }
                            map.put(JsonKeys.DISPLAY_NAME, e.getString(JsonKeys.DISPLAY_NAME));
                            map.put("TenantID", e.getString("TenantID"));
                            if (e.has(JsonKeys.DF_NAME)) {
                                map.put(JsonKeys.DF_NAME, e.getString(JsonKeys.DF_NAME));
                            } else {
                                map.put(JsonKeys.DF_NAME, null);
                            }
                            // Location fields are read only when locIsTagged is present, and in
                            // that case all five other location keys are required.
                            if (e.has(JsonKeys.locIsTagged)) {
                                map.put(JsonKeys.locIsTagged, e.getString(JsonKeys.locIsTagged));
                                map.put(JsonKeys.userLng, e.getString(JsonKeys.userLng));
                                map.put(JsonKeys.userLat, e.getString(JsonKeys.userLat));
                                map.put(JsonKeys.msgLng, e.getString(JsonKeys.msgLng));
                                map.put(JsonKeys.msgLat, e.getString(JsonKeys.msgLat));
                                map.put(JsonKeys.locName, e.getString(JsonKeys.locName));
                            }
                            mCompleteData.add(map);
                        }
                        final SearchResultsAdapter adapter = new SearchResultsAdapter(mCompleteData, mContext);
                        // The list is published to SearchData and the adapter is handed to the
                        // caller before it is attached to the ListView.
                        SearchData.setCompleteData(mCompleteData);
                        mSearchResultsCallBack.mAdapterData(adapter);
                        Utils.setListViewMargins(mListview, mContext);
                        mListview.setAdapter(adapter);
                    } else {
                        Utils.alertUser(mContext, "Sorry! No Results found", null, mContext.getResources().getString(R.string.ok));
                        mListview.setAdapter(null);
                    }
                } catch (final JSONException ignored) {
                }
            }
        } else {
            // Only a null response reaches this message. A response without messageList shows
            // nothing and leaves the list untouched.
            Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
        }
    }

    @Override
    protected void onPreExecute() {
        // Starts the progress dialog before the request. mjson is still null at this point because
        // doInBackground has not run yet.
        Utils.delayProgressDialog(mjson, mContext);
    }
}

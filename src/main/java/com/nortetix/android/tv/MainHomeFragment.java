/*
 * Builds a TV browse screen of seven horizontal rows (asks, says, tags, updates, top asks, top
 * says, contributors) from JSON strings held in static fields of AllVariables. onActivityCreated
 * runs a fixed sequence: it attaches the background, then each parser turns one JSON string into a
 * list of string maps kept in a field, then it sets the title and colors, and finally loadRows
 * wraps each list in an adapter with a matching Presenter. A row whose list is null or empty gets
 * a single placeholder string instead, drawn by GridItemPresenter. Clicking an ask or tag card
 * opens TvChildDataActivity, with that card's fields passed as intent extras.
 */
package com.nortetix.android.tv;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;

import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a BrowseSupportFragment, it shows the rows given to setAdapter next to a headers column. The
 * fields below carry parsed data from the parse methods to loadRows within one onActivityCreated
 * pass.
 */
public class MainHomeFragment extends BrowseSupportFragment {

    /**
     * Filled with the default display's metrics in prepareBackgroundManager.
     */
    private DisplayMetrics mMetrics;
    /**
     * Outer adapter holding one ListRow per section. loadRows replaces it each time it runs.
     */
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * Obtained for the host activity and attached to its window in prepareBackgroundManager.
     */
    private BackgroundManager mBackgroundManager;
    private Drawable mDefaultBackground;

    /**
     * Each list holds one HashMap per JSON item, keyed by field name, with String or null values.
     * A list stays null when its source string in AllVariables is null. loadRows treats null and
     * empty lists the same way and shows a placeholder for both.
     */
    private ArrayList<HashMap<String, String>> arrOpenSays;
    private ArrayList<HashMap<String, String>> arrTaglist;
    private ArrayList<HashMap<String, String>> arrOpenQues;
    private ArrayList<HashMap<String, String>> arrTopAsk;
    private ArrayList<HashMap<String, String>> arrTopSays;
    private ArrayList<HashMap<String, String>> arrUpdates;
    private ArrayList<HashMap<String, String>> arrContributorslist;

    /**
     * Read from the fragment arguments "Name", "id" and "logo". They stay null when there are no
     * arguments, and CommunityName then becomes a null title.
     */
    private String CommunityName, Id, CommunityLogo;


    /**
     * The order matters. Every parser must finish before loadRows, because loadRows only reads the
     * list fields. getingData must run before setupUIElements, which uses CommunityName as the
     * title. prepareBackgroundManager needs getActivity() to return the host, which holds once the
     * activity is created.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareBackgroundManager();
        getingData();
        getOpenSaysData();
        getTagsData();
        getUpdates();
        getTopAsks();
        getTopSays();
        getContributors();
        setupUIElements();
        loadRows();
    }

    /**
     * Lowers the rows area by replacing the standard top offset of the rows dock with a fixed
     * 120dp offset.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The cast to MarginLayoutParams needs the dock's parent to give it margin-capable layout
        // params. Otherwise a ClassCastException is thrown while the view is created.
        FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.browse_container_dock);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                frameLayout.getLayoutParams();
        Resources resources = inflater.getContext().getResources();
        // With COMPLEX_UNIT_DIP, applyDimension multiplies by the screen density, so 120dp gives
        // 180 px at density 1.5 and 240 px at density 2.0. The cast to int then truncates any
        // fraction.
        int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                120, resources.getDisplayMetrics());
        // Subtracting the standard rows margin cancels it, so the net offset is the 120dp value.
        // For example, if that dimension resolves to 100 px and marginTop is 180 px, topMargin
        // becomes 80 px.
        params.topMargin = -resources.getDimensionPixelSize(R.dimen.lb_browse_rows_margin_top)
                + marginTop;
        frameLayout.setLayoutParams(params);

        return v;
    }


    /**
     * Reads the arguments and builds arrOpenQues from the "msgList" array of TVAskJsonData, then
     * appends the items of TVmoreOpenQuestion. Each field read with getString is required. A
     * missing key throws JSONException, which ends all further parsing but keeps the maps already
     * added.
     */
    private void getingData() {


        // Without arguments, all three community fields keep their previous values, which are null
        // on first use.
        if (getArguments() != null) {
            CommunityName = getArguments().getString("Name");
            Id = getArguments().getString("id");
            CommunityLogo = getArguments().getString("logo");
        }


        // When the main ask string is null, arrOpenQues is left untouched and only a toast is
        // shown. TVmoreOpenQuestion is then not read at all.
        if (AllVariables.TVAskJsonData != null) {
            // The list is created before parsing. If the outer JSON is malformed, the list is
            // empty rather than null, and loadRows shows "No ASKs." either way.
            arrOpenQues = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(AllVariables.TVAskJsonData);
                JSONArray theMSgList = json.getJSONArray("msgList");
                for (int x = 0; x < theMSgList.length(); x++) {
                    HashMap<String, String> map = new HashMap<>();

                    // Records where the item came from. GridItemPresenterAsk passes this value on
                    // as the "from_where" intent extra.
                    map.put("from_where", "ask");
                    map.put("followStatus", theMSgList.getJSONObject(x).getString("followStatus"));
                    map.put(JsonKeys.DISPLAY_NAME, theMSgList.getJSONObject(x).getString(JsonKeys.DISPLAY_NAME));
                    map.put("uimage", theMSgList.getJSONObject(x).getString("uimage"));
                    map.put("shortBio", theMSgList.getJSONObject(x).getString("shortBio"));
                    map.put(JsonKeys.MESSAGE_TIME, theMSgList.getJSONObject(x).getString(JsonKeys.MESSAGE_TIME));
                    map.put("id", theMSgList.getJSONObject(x).getString("id"));
                    map.put(JsonKeys.APP_TYPE, theMSgList.getJSONObject(x).getString(JsonKeys.APP_TYPE));
                    map.put("User_ID", theMSgList.getJSONObject(x).getString("User_ID"));
                    map.put("sayCount", theMSgList.getJSONObject(x).getString("sayCount"));
                    map.put("Message", theMSgList.getJSONObject(x).getString("Message"));
                    map.put("followCount", theMSgList.getJSONObject(x).getString("followCount"));
                    map.put(JsonKeys.IS_MODERATOR, theMSgList.getJSONObject(x).getString(JsonKeys.IS_MODERATOR));

                    // DF_NAME is optional. If it is missing, the key maps to Java null, not to the
                    // string "null" that the say parsers use for "dname".
                    if (theMSgList.getJSONObject(x).has(JsonKeys.DF_NAME)) {
                        map.put(JsonKeys.DF_NAME, theMSgList.getJSONObject(x).getString(JsonKeys.DF_NAME));
                    } else {
                        map.put(JsonKeys.DF_NAME, null);
                    }

                    // Always null for ask entries. No field of the JSON item is read for it.
                    map.put("Tenant_name", null);
                    arrOpenQues.add(map);

                }

                // Runs only if the first loop finished without an exception, since both share one
                // try block. Its items are appended after the first list, and ids that appear in
                // both sources are not removed, so such an item shows twice.
                if (AllVariables.TVmoreOpenQuestion != null) {
                    JSONObject moreJson = new JSONObject(AllVariables.TVmoreOpenQuestion);
                    JSONArray moreMsgList = moreJson.getJSONArray("msgList");
                    for (int x = 0; x < moreMsgList.length(); x++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("from_where", "ask");
                        map.put("followStatus", moreMsgList.getJSONObject(x).getString("followStatus"));
                        map.put(JsonKeys.DISPLAY_NAME, moreMsgList.getJSONObject(x).getString(JsonKeys.DISPLAY_NAME));
                        map.put("uimage", moreMsgList.getJSONObject(x).getString("uimage"));
                        map.put("shortBio", moreMsgList.getJSONObject(x).getString("shortBio"));
                        map.put(JsonKeys.MESSAGE_TIME, moreMsgList.getJSONObject(x).getString(JsonKeys.MESSAGE_TIME));
                        map.put("id", moreMsgList.getJSONObject(x).getString("id"));
                        map.put(JsonKeys.APP_TYPE, moreMsgList.getJSONObject(x).getString(JsonKeys.APP_TYPE));
                        map.put("User_ID", moreMsgList.getJSONObject(x).getString("User_ID"));
                        map.put("sayCount", moreMsgList.getJSONObject(x).getString("sayCount"));
                        map.put("Message", moreMsgList.getJSONObject(x).getString("Message"));
                        map.put("followCount", moreMsgList.getJSONObject(x).getString("followCount"));
                        map.put(JsonKeys.IS_MODERATOR, moreMsgList.getJSONObject(x).getString(JsonKeys.IS_MODERATOR));

                        if (moreMsgList.getJSONObject(x).has(JsonKeys.DF_NAME)) {
                            map.put(JsonKeys.DF_NAME, moreMsgList.getJSONObject(x).getString(JsonKeys.DF_NAME));
                        } else {
                            map.put(JsonKeys.DF_NAME, null);
                        }
                        map.put("Tenant_name", null);
                        arrOpenQues.add(map);
                    }
                }


            } catch (JSONException e) {
                // Any maps added before the failing item stay in arrOpenQues and are shown.
                e.printStackTrace();
            }
        } else {
            // Only this parser tells the user about a missing source. The other parsers skip
            // silently and leave their list null.
            Toast.makeText(getActivity(), "Ask Data is not loaded", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds arrOpenSays from the "msgList" array of TVOpenSaysJsonData. Each getString key is
     * required. One bad item ends the loop through the outer catch, keeping the maps added before
     * it.
     */
    private void getOpenSaysData() {
        if (AllVariables.TVOpenSaysJsonData != null) {
            // Created before parsing, so malformed JSON leaves an empty list, which loadRows shows
            // as "No SAYs.".
            arrOpenSays = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(AllVariables.TVOpenSaysJsonData);
                JSONArray theMSgList = json.getJSONArray("msgList");

                if (theMSgList.length() != 0) {

                    for (int i = 0; i < theMSgList.length(); i++) {
                        HashMap<String, String> maps = new HashMap<>();
                        // The suffix is added here, at parse time. GridItemPresenterSays shows
                        // this value as stored, so "3h" is displayed as "3hago".
                        maps.put(JsonKeys.MESSAGE_TIME, theMSgList.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME) + "ago");
                        maps.put("id", theMSgList.getJSONObject(i).getString("id"));
                        maps.put(JsonKeys.DISPLAY_NAME, theMSgList.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                        maps.put("uimage", theMSgList.getJSONObject(i).getString("uimage"));
                        maps.put("shortBio", theMSgList.getJSONObject(i).getString("shortBio"));
                        maps.put("User_ID", theMSgList.getJSONObject(i).getString("User_ID"));
                        maps.put("Message", theMSgList.getJSONObject(i).getString("Message"));

                        // Location keys are stored only when locIsTagged is present, and then all
                        // five coordinate and name keys are required. Without it, the map has none
                        // of these keys, and get returns null for them.
                        if (theMSgList.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                            maps.put(JsonKeys.locIsTagged, theMSgList.getJSONObject(i).getString(JsonKeys.locIsTagged));
                            maps.put(JsonKeys.userLng, theMSgList.getJSONObject(i).getString(JsonKeys.userLng));
                            maps.put(JsonKeys.userLat, theMSgList.getJSONObject(i).getString(JsonKeys.userLat));
                            maps.put(JsonKeys.msgLng, theMSgList.getJSONObject(i).getString(JsonKeys.msgLng));
                            maps.put(JsonKeys.msgLat, theMSgList.getJSONObject(i).getString(JsonKeys.msgLat));
                            maps.put(JsonKeys.locName, theMSgList.getJSONObject(i).getString(JsonKeys.locName));

                        }
                        maps.put(JsonKeys.IS_MODERATOR, theMSgList.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));

                        maps.put("UserLikeStatus", theMSgList.getJSONObject(i).getString("UserLikeStatus"));
                        maps.put(JsonKeys.APP_TYPE, theMSgList.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                        maps.put("voteUp", theMSgList.getJSONObject(i).getString("voteUp"));
                        // Open says get the fixed string "null" as Parent_ID. getTopSays instead
                        // reads it from the JSON.
                        maps.put("Parent_ID", "null");


                        // A missing "dname" becomes the four-letter string "null", not Java null.
                        if (theMSgList.getJSONObject(i).has("dname")) {
                            maps.put("dname", theMSgList.getJSONObject(i).getString("dname"));
                        } else {
                            maps.put("dname", "null");
                        }

                        arrOpenSays.add(maps);
                    }
                }

            } catch (JSONException e) {
                // Parsing stops at the first bad item, and the maps already added stay in the
                // list.
                e.printStackTrace();
            }
        }
    }



    /**
     * Builds arrTaglist from the "trendingHash" array of TVHashtagsJsonData. Its failures do not
     * log. Instead they stop the shared AllVariables.mProgress dialog, which keeps any maps
     * already added.
     */
    private void getTagsData() {

        if (AllVariables.TVHashtagsJsonData!=null)
     {
         try {
             // Created inside the try but before parsing. Malformed JSON therefore leaves an empty
             // list, and the row shows "No #TAGs.".
             arrTaglist= new ArrayList<>();
             JSONObject json = new JSONObject(AllVariables.TVHashtagsJsonData);
             JSONArray theTags = json.getJSONArray("trendingHash");

             // An empty array leaves arrTaglist empty, so loadRows falls back to the placeholder
             // row.
             if (theTags.length() != 0) {


                 for (int i = 0; i < theTags.length(); i++) {


                     HashMap<String, String> maps = new HashMap<>();
                     // "tags" becomes the "from_where" extra when a tag card is clicked.
                     maps.put("from_where", "tags");
                     maps.put("id", theTags.getJSONObject(i).getString("id"));
                     maps.put(JsonKeys.DISPLAY_NAME, theTags.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                     maps.put("uimage", theTags.getJSONObject(i).getString("uimage"));
                     maps.put("shortBio", theTags.getJSONObject(i).getString("shortBio"));
                     maps.put("userID", theTags.getJSONObject(i).getString("userID"));
                     maps.put("hashCount", theTags.getJSONObject(i).getString("hashCount"));
                     maps.put("tenant", theTags.getJSONObject(i).getString("tenant"));
                     maps.put("followCount", theTags.getJSONObject(i).getString("followCount"));

                     // The JSON key "fHash" is stored under "Fhash", so readers of these maps must
                     // use the capitalised spelling.
                     maps.put("Fhash", theTags.getJSONObject(i).getString("fHash"));
                     maps.put(JsonKeys.MESSAGE_TIME, theTags.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME));
                     // The tag presenter shows "hshDescription" as the card text and sends it as
                     // the "Message" extra. "hshMessage" is kept in the map as well.
                     maps.put("hshDescription", theTags.getJSONObject(i).getString("hshDescription"));
                     maps.put("hshMessage", theTags.getJSONObject(i).getString("hshMessage"));
                     maps.put(JsonKeys.IS_MODERATOR, theTags.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));

                     arrTaglist.add(maps);
                 }

             }
             else
             {
                   getActivity();
             }
         } catch (Exception e) {
             // Any exception, including a non-JSON one, lands here. This call needs
             // AllVariables.mProgress to be set.
             AllVariables.mProgress.stopProgressDialogue();
         }
     }

    }

    /**
     * Builds the UPDATES row from "announcementList". The list is created only after the JSON
     * string parses. On a parse failure arrUpdates keeps its old value, which is null on first
     * use. All exceptions are logged.
     */
    private void getUpdates() {
        if (AllVariables.TVUpadteJsonData != null) {
            try {
                JSONObject json = new JSONObject(AllVariables.TVUpadteJsonData);
                arrUpdates= new ArrayList<>();
                JSONArray theUpdate = json.getJSONArray("announcementList");
                if (theUpdate.length() != 0) {


                    for (int i = 0; i < theUpdate.length(); i++) {


                        HashMap<String, String> maps = new HashMap<>();
                        maps.put("id", theUpdate.getJSONObject(i).getString("id"));
                        maps.put(JsonKeys.DISPLAY_NAME, theUpdate.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                        maps.put("uimage", theUpdate.getJSONObject(i).getString("uimage"));
                        maps.put("shortBio", theUpdate.getJSONObject(i).getString("shortBio"));
                        // Updates use the lowercase key "message", and GridItemPresenterUpdates
                        // reads that exact key.
                        maps.put("message", theUpdate.getJSONObject(i).getString("message"));

                        // As in the says parsers, the location keys are present only when
                        // locIsTagged exists, and then all five are required.
                        if (theUpdate.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                            maps.put(JsonKeys.locIsTagged, theUpdate.getJSONObject(i).getString(JsonKeys.locIsTagged));
                            maps.put(JsonKeys.userLng, theUpdate.getJSONObject(i).getString(JsonKeys.userLng));
                            maps.put(JsonKeys.userLat, theUpdate.getJSONObject(i).getString(JsonKeys.userLat));
                            maps.put(JsonKeys.msgLng, theUpdate.getJSONObject(i).getString(JsonKeys.msgLng));
                            maps.put(JsonKeys.msgLat, theUpdate.getJSONObject(i).getString(JsonKeys.msgLat));
                            maps.put(JsonKeys.locName, theUpdate.getJSONObject(i).getString(JsonKeys.locName));

                        }

                        maps.put(JsonKeys.APP_TYPE, theUpdate.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                        maps.put("User_ID", theUpdate.getJSONObject(i).getString("User_ID"));
                        maps.put(JsonKeys.IS_MODERATOR, theUpdate.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                        // The suffix is added at parse time, and the updates presenter shows
                        // "time" without changing it.
                        maps.put("time", theUpdate.getJSONObject(i).getString("time") + "ago");
                        maps.put("js_reminder_time", theUpdate.getJSONObject(i).getString("js_reminder_time"));
                        maps.put("reminder_id", theUpdate.getJSONObject(i).getString("reminder_id"));

                        arrUpdates.add(maps);
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds arrTopAsk from the "followmsgList" array of TVTopAskJSonData. The list is created
     * only after the outer JSON parses, so malformed input leaves it null on first use. A
     * JSONException on any item ends the loop.
     */
    private void getTopAsks() {
        if (AllVariables.TVTopAskJSonData != null) {
            try {
                JSONObject json = new JSONObject(AllVariables.TVTopAskJSonData);
                arrTopAsk = new ArrayList<>();
                // An empty array yields an empty list, shown as "No Top ASKs.".
                JSONArray theMSgList = json.getJSONArray("followmsgList");

                for (int i = 0; i < theMSgList.length(); i++) {


                    HashMap<String, String> map = new HashMap<>();

                    // "topask" is forwarded as "from_where", because Top ASK cards use the same
                    // click handler as ASK cards.
                    map.put("from_where", "topask");
                    map.put("followStatus", theMSgList.getJSONObject(i).getString("followStatus"));
                    map.put(JsonKeys.APP_TYPE, theMSgList.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                    map.put(JsonKeys.MESSAGE_TIME, theMSgList.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME));
                    map.put("id", theMSgList.getJSONObject(i).getString("id"));
                    map.put(JsonKeys.DISPLAY_NAME, theMSgList.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                    // Unlike getingData, DF_NAME is required here. An item without it throws and
                    // stops the loop.
                    map.put(JsonKeys.DF_NAME, theMSgList.getJSONObject(i).getString(JsonKeys.DF_NAME));
                    map.put("uimage", theMSgList.getJSONObject(i).getString("uimage"));

                    // shortBio is optional for top asks, and a missing value is stored as Java
                    // null.
                    if (theMSgList.getJSONObject(i).has("shortBio")) {
                        map.put("shortBio", theMSgList.getJSONObject(i).getString("shortBio"));
                    } else {
                        map.put("shortBio", null);
                    }
                    if (theMSgList.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                        map.put(JsonKeys.locIsTagged, theMSgList.getJSONObject(i).getString(JsonKeys.locIsTagged));
                        map.put(JsonKeys.userLng, theMSgList.getJSONObject(i).getString(JsonKeys.userLng));
                        map.put(JsonKeys.userLat, theMSgList.getJSONObject(i).getString(JsonKeys.userLat));
                        map.put(JsonKeys.msgLng, theMSgList.getJSONObject(i).getString(JsonKeys.msgLng));
                        map.put(JsonKeys.msgLat, theMSgList.getJSONObject(i).getString(JsonKeys.msgLat));
                        map.put(JsonKeys.locName, theMSgList.getJSONObject(i).getString(JsonKeys.locName));

                    }
                    // MESSAGE_TIME is stored without a suffix. GridItemPresenterAsk appends "ago"
                    // when it binds the card.
                    map.put("User_ID", theMSgList.getJSONObject(i).getString("User_ID"));
                    map.put("sayCount", theMSgList.getJSONObject(i).getString("sayCount"));
                    map.put("Message", theMSgList.getJSONObject(i).getString("Message"));
                    map.put("followCount", theMSgList.getJSONObject(i).getString("followCount"));
                    map.put(JsonKeys.IS_MODERATOR, theMSgList.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));

                    arrTopAsk.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds arrTopSays from the "mostLikedmsgList" array of TVTopSaysJsonData. Unlike the other
     * parsers, each item has its own try, so a bad item is skipped and the loop goes on. For
     * example, if item 2 of 5 lacks "voteUp", 4 maps are kept.
     */
    private void getTopSays() {
        if (AllVariables.TVTopSaysJsonData != null) {
            try {
                JSONObject json = new JSONObject(AllVariables.TVTopSaysJsonData);
                JSONArray theMSgList = json.getJSONArray("mostLikedmsgList");

                // The list is created only for a non-empty array. An empty array leaves arrTopSays
                // null, which loadRows handles like empty.
                if (theMSgList.length() != 0) {
                    arrTopSays = new ArrayList<>();
                    for (int i = 0; i < theMSgList.length(); i++) {
                        try {
                            HashMap<String, String> maps = new HashMap<>();
                            maps.put(JsonKeys.IS_MODERATOR, theMSgList.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                            // MODERATOR_STATUS is optional and only put when present. It has no
                            // fallback value.
                            if (theMSgList.getJSONObject(i).has(JsonKeys.MODERATOR_STATUS)) {
                                maps.put(JsonKeys.MODERATOR_STATUS, theMSgList.getJSONObject(i).getString(JsonKeys.MODERATOR_STATUS));
                            }
                            maps.put(JsonKeys.APP_TYPE, theMSgList.getJSONObject(i).getString(JsonKeys.APP_TYPE));

                            maps.put("id", theMSgList.getJSONObject(i).getString("id"));
                            maps.put("uimage", theMSgList.getJSONObject(i).getString("uimage"));
                            maps.put(JsonKeys.DISPLAY_NAME, theMSgList.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                            maps.put("shortBio", theMSgList.getJSONObject(i).getString("shortBio"));
                            maps.put("Message", theMSgList.getJSONObject(i).getString("Message"));
                            maps.put("User_ID", theMSgList.getJSONObject(i).getString("User_ID"));
                            // The suffix is added here, and GridItemPresenterSays shows the value
                            // without changing it.
                            maps.put(JsonKeys.MESSAGE_TIME, theMSgList.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME) + "ago");
                            maps.put("voteUp", theMSgList.getJSONObject(i).getString("voteUp"));
                            maps.put("UserLikeStatus", theMSgList.getJSONObject(i).getString("UserLikeStatus"));
                            // Parent_ID is required for top says, whereas open says always store
                            // the string "null".
                            maps.put("Parent_ID", theMSgList.getJSONObject(i).getString("Parent_ID"));

                            if (theMSgList.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                maps.put(JsonKeys.locIsTagged, theMSgList.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                maps.put(JsonKeys.userLng, theMSgList.getJSONObject(i).getString(JsonKeys.userLng));
                                maps.put(JsonKeys.userLat, theMSgList.getJSONObject(i).getString(JsonKeys.userLat));
                                maps.put(JsonKeys.msgLng, theMSgList.getJSONObject(i).getString(JsonKeys.msgLng));
                                maps.put(JsonKeys.msgLat, theMSgList.getJSONObject(i).getString(JsonKeys.msgLat));
                                maps.put(JsonKeys.locName, theMSgList.getJSONObject(i).getString(JsonKeys.locName));

                            }

                            // A missing "dname" again falls back to the string "null".
                            if (theMSgList.getJSONObject(i).has("dname")) {
                                maps.put("dname", theMSgList.getJSONObject(i).getString("dname"));
                            } else {
                                maps.put("dname", "null");
                            }

                            // add comes last, so an item that throws part way never enters the
                            // list half filled.
                            arrTopSays.add(maps);


                        } catch (JSONException ignored) {
                        }
                    }
                }
            } catch (JSONException e) {
                // Reached only when the outer object or the array key cannot be read. Item-level
                // failures are caught in the inner catch.
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the Contributors row from "contribut". All fields are required, and exceptions are
     * logged.
     */
    private void getContributors() {
        if (AllVariables.TVContributorsJsonData != null) {
            try {

                JSONObject json = new JSONObject(AllVariables.TVContributorsJsonData);
                // Created after the outer JSON parses. A failure there leaves the list null on
                // first use, and the row shows "No Contributors.".
                arrContributorslist = new ArrayList<>();
                JSONArray thecontrilist = json.getJSONArray("contribut");
                for (int i = 0; i < thecontrilist.length(); i++) {

                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", thecontrilist.getJSONObject(i).getString("id"));
                    map.put(JsonKeys.IS_MODERATOR, thecontrilist.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                    map.put("shortBio", thecontrilist.getJSONObject(i).getString("shortBio"));
                    map.put("say", thecontrilist.getJSONObject(i).getString("say"));
                    map.put("sum", thecontrilist.getJSONObject(i).getString("sum"));
                    // The JSON key "uImage" is stored as "uimage". The contributors card instead
                    // shows "fullImage".
                    map.put("uimage", thecontrilist.getJSONObject(i).getString("uImage"));
                    map.put(JsonKeys.DISPLAY_NAME, thecontrilist.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                    // "say", "iUpdate" and "hashSay" stay strings and are passed to the card
                    // without parsing.
                    map.put("iUpdate", thecontrilist.getJSONObject(i).getString("iUpdate"));
                    map.put("fullImage", thecontrilist.getJSONObject(i).getString("fullImage"));
                    map.put("hashSay", thecontrilist.getJSONObject(i).getString("hashSay"));
                    arrContributorslist.add(map);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Binds the leanback BackgroundManager to the activity window and captures display metrics. It
     * needs the fragment to be attached, because getActivity() is dereferenced here.
     */
    private void prepareBackgroundManager() {

        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        // Loads the launcher drawable into mDefaultBackground. This method does not set it on the
        // background manager.
        mDefaultBackground = getResources().getDrawable(R.drawable.ic_nortetix_launcher);
        mMetrics = new DisplayMetrics();
        // Copies the current display size and density into mMetrics.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    /**
     * Sets the title from CommunityName, which is set only by getingData, so that method must run
     * first.
     */
    private void setupUIElements() {

        setTitle(CommunityName);
        // HEADERS_ENABLED shows the headers column. With back transition enabled, the back key
        // brings the headers back when they are hidden.
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);

        // set headers background color
        setBrandColor(getResources().getColor(R.color.TVHeader));

        // set search icon color
        setSearchAffordanceColor(getResources().getColor(R.color.RosyBrown));



    }

    /**
     * Adds seven ListRows with header ids 0 to 6, in a fixed order. Each row's inner adapter holds
     * either only maps with a typed presenter or a single String with GridItemPresenter. The bind
     * methods cast the item to match their presenter, so the two kinds must never share an
     * adapter.
     */
    private void loadRows() {


        // ListRowPresenter draws each ListRow as a horizontal strip of cards.
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

        //ASK ROW-----------------------------------------------------------

        HeaderItem askHeader = new HeaderItem(0, "ASKs");
        ArrayObjectAdapter askRowAdapter;
        // A null list and an empty list both take the else branch. For example, a missing
        // TVAskJsonData gives one "No ASKs." card.
        if (arrOpenQues != null && !arrOpenQues.isEmpty()) {
            GridItemPresenterAsk presenterAsk = new GridItemPresenterAsk();
            askRowAdapter = new ArrayObjectAdapter(presenterAsk);
            for (int j = 0; j < arrOpenQues.size(); j++) {
                askRowAdapter.add(arrOpenQues.get(j));
            }
        } else {
            GridItemPresenter presenterAsk = new GridItemPresenter();
            askRowAdapter = new ArrayObjectAdapter(presenterAsk);
            askRowAdapter.add("No ASKs.");
        }

        mRowsAdapter.add(new ListRow(askHeader, askRowAdapter));

        //SAYS ROW-----------------------------------------------------------

        HeaderItem SaysHeader = new HeaderItem(1, "SAYs");
        ArrayObjectAdapter saysRowAdapter;
        // Open says use GridItemPresenterSays, whose cards get no click listener.
        if (arrOpenSays != null && !arrOpenSays.isEmpty()) {
            GridItemPresenterSays presenterSays = new GridItemPresenterSays();
            saysRowAdapter = new ArrayObjectAdapter(presenterSays);
            for (int j = 0; j < arrOpenSays.size(); j++) {
                saysRowAdapter.add(arrOpenSays.get(j));
            }
        } else {
            GridItemPresenter presenterSays = new GridItemPresenter();
            saysRowAdapter = new ArrayObjectAdapter(presenterSays);
            saysRowAdapter.add("No SAYs.");
        }

        mRowsAdapter.add(new ListRow(SaysHeader, saysRowAdapter));

        //HASHTAGS ROW-----------------------------------------------------------

        HeaderItem TagsHeader = new HeaderItem(2, "#TAGs");
        ArrayObjectAdapter tagsRowAdapter;
        // Tag maps use GridItemPresenterTags, which reads "hshDescription" and "hashCount", keys
        // set only by getTagsData.
        if (arrTaglist != null && !arrTaglist.isEmpty()) {
            GridItemPresenterTags presenterTags = new GridItemPresenterTags();
            tagsRowAdapter = new ArrayObjectAdapter(presenterTags);
            for (int j = 0; j < arrTaglist.size(); j++) {
                tagsRowAdapter.add(arrTaglist.get(j));
            }
        } else {
            GridItemPresenter presenter = new GridItemPresenter();
            tagsRowAdapter = new ArrayObjectAdapter(presenter);
            tagsRowAdapter.add("No #TAGs.");
        }

        mRowsAdapter.add(new ListRow(TagsHeader, tagsRowAdapter));

        //Updates ROW-----------------------------------------------------------

        HeaderItem UpdatesHeader = new HeaderItem(3, "UPDATES");
        ArrayObjectAdapter updatesRowAdapter;
        // Update maps use the lowercase "message" and "time" keys, which only
        // GridItemPresenterUpdates reads.
        if (arrUpdates != null && !arrUpdates.isEmpty()) {
            GridItemPresenterUpdates presenter = new GridItemPresenterUpdates();
            updatesRowAdapter = new ArrayObjectAdapter(presenter);
            for (int j = 0; j < arrUpdates.size(); j++) {
                updatesRowAdapter.add(arrUpdates.get(j));
            }
        } else {
            GridItemPresenter presenter = new GridItemPresenter();
            updatesRowAdapter = new ArrayObjectAdapter(presenter);
            updatesRowAdapter.add("No Updates.");
        }

        mRowsAdapter.add(new ListRow(UpdatesHeader, updatesRowAdapter));

        //Top ASK ROW-----------------------------------------------------------
        HeaderItem TopasksHeader = new HeaderItem(4, "Top ASKs");
        ArrayObjectAdapter topasksRowAdapter;
        // Top asks share GridItemPresenterAsk with open asks, so both need numeric "sayCount" and
        // "followCount" values.
        if (arrTopAsk != null && !arrTopAsk.isEmpty()) {
            GridItemPresenterAsk presenter = new GridItemPresenterAsk();
            topasksRowAdapter = new ArrayObjectAdapter(presenter);
            for (int j = 0; j < arrTopAsk.size(); j++) {
                topasksRowAdapter.add(arrTopAsk.get(j));
            }
        } else {
            GridItemPresenter presenter = new GridItemPresenter();
            topasksRowAdapter = new ArrayObjectAdapter(presenter);
            topasksRowAdapter.add("No Top ASKs.");
        }

        mRowsAdapter.add(new ListRow(TopasksHeader, topasksRowAdapter));


        //TopsSays ROW-----------------------------------------------------------
        HeaderItem TopsSaysHeader = new HeaderItem(5, "Top SAYs");
        ArrayObjectAdapter topSaysRowAdapter;
        // Top says share GridItemPresenterSays, which needs "voteUp" to parse as an integer.
        if (arrTopSays != null && !arrTopSays.isEmpty()) {
            GridItemPresenterSays presenterSays = new GridItemPresenterSays();
            topSaysRowAdapter = new ArrayObjectAdapter(presenterSays);
            for (int j = 0; j < arrTopSays.size(); j++) {
                topSaysRowAdapter.add(arrTopSays.get(j));
            }
        } else {
            GridItemPresenter presenterSays = new GridItemPresenter();
            topSaysRowAdapter = new ArrayObjectAdapter(presenterSays);
            topSaysRowAdapter.add("No Top SAYs.");
        }

        mRowsAdapter.add(new ListRow(TopsSaysHeader, topSaysRowAdapter));

        //Contributors ROW-----------------------------------------------------------
        HeaderItem ContributorsHeader = new HeaderItem(6, "Contributors");
        ArrayObjectAdapter contributorsRowAdapter;
        // Contributor maps need ContributorsCard, so they get their own presenter.
        if (arrContributorslist != null && !arrContributorslist.isEmpty()) {
            GridItemPresenterContributors presenterCont = new GridItemPresenterContributors();
            contributorsRowAdapter = new ArrayObjectAdapter(presenterCont);
            for (int j = 0; j < arrContributorslist.size(); j++) {
                contributorsRowAdapter.add(arrContributorslist.get(j));
            }
        } else {
            GridItemPresenter presenterCont = new GridItemPresenter();
            contributorsRowAdapter = new ArrayObjectAdapter(presenterCont);
            contributorsRowAdapter.add("No Contributors.");
        }

        mRowsAdapter.add(new ListRow(ContributorsHeader, contributorsRowAdapter));


        // Hands the finished adapter to the browse fragment, which then shows the headers and
        // rows.
        setAdapter(mRowsAdapter);


    }

    //Open DATa
    private class GridItemPresenterAsk extends Presenter {

        /**
         * Creates a CustomCard whose selected state follows its focus, so the card's selected
         * styling follows D-pad focus.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {

            CustomCard card = new CustomCard(
                    parent.getContext());

            card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // card is captured from the enclosing method, which works because it is never
                    // reassigned.
                    card.setSelected(hasFocus);
                }
            });
            // Focusable in both modes so that D-pad and touch can both select the card.
            card.setFocusable(true);
            card.setFocusableInTouchMode(true);
            return new ViewHolder(card);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {


            // Items in this adapter are always ask or top-ask maps, so these casts hold for rows
            // built by loadRows.
            CustomCard cardView = (CustomCard) viewHolder.view;

            final HashMap<String, String> map = (HashMap<String, String>) item;
            cardView.setMessage_tv(map.get("Message"));
            cardView.setuser_imageView(map.get("uimage"));
            cardView.setFollow_tv(map.get("followCount") + " following");
            cardView.setUsername_tv(map.get(JsonKeys.DISPLAY_NAME));
            // The "ago" suffix is added here because the ask parsers store the raw time.
            cardView.setDate_tv(map.get(JsonKeys.MESSAGE_TIME) + "ago", map.get(JsonKeys.APP_TYPE));

            final String cntTxt;
            // sayCount must be an integer string, or parseInt throws. 1 gives "1 SAY", while 0 and
            // 3 give "0 SAYs" and "3 SAYs".
            if (Integer.parseInt(map.get("sayCount")) == 1) {
                cntTxt = map.get("sayCount") + " SAY";
            } else {
                cntTxt = map.get("sayCount") + " SAYs";
            }
            ((CustomCard) viewHolder.view).setSaysCount_tv(cntTxt);


            // A new listener is set on every bind and replaces the one from the card's previous
            // item. The final map and cntTxt keep each click tied to the current item.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Zero SAYs only shows a toast, so the child screen never opens for an ask
                    // without replies.
                    if (Integer.parseInt(map.get("sayCount")) != 0) {
                        // sayCount and followCount are sent as ready-made display text, for
                        // example "3 SAYs" and "12 following", not as numbers.
                        startActivity(new Intent(getActivity(), TvChildDataActivity.class)
                                .putExtra("Message", map.get("Message"))
                                .putExtra("id", map.get("id"))
                                .putExtra("from_where", map.get("from_where"))
                                .putExtra("sayCount", cntTxt)
                                .putExtra("followCount", map.get("followCount") + " following")
                                .putExtra(JsonKeys.APP_TYPE, map.get(JsonKeys.APP_TYPE))
                                .putExtra(JsonKeys.MESSAGE_TIME, map.get(JsonKeys.MESSAGE_TIME) + "ago")
                                .putExtra(JsonKeys.DISPLAY_NAME, map.get(JsonKeys.DISPLAY_NAME))
                                .putExtra("uimage", map.get("uimage")));
                    } else {
                        Toast.makeText(getActivity(), "No SAYs", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Nothing to release, since each bind sets every field again.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder arg0) {

        }
    }

    //SAYs Data
    private class GridItemPresenterSays extends Presenter {

        /**
         * Builds the same focus-tracking CustomCard as the ask presenter.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {

            CustomCard card = new CustomCard(
                    parent.getContext());
            card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    card.setSelected(hasFocus);
                }
            });
            card.setFocusable(true);
            card.setFocusableInTouchMode(true);
            return new ViewHolder(card);
        }

        /**
         * Binds a say map and shows likes instead of replies. No click listener is set, so say
         * cards do not open anything.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {


            CustomCard cardView = (CustomCard) viewHolder.view;

            HashMap<String, String> map = (HashMap<String, String>) item;
            cardView.setMessage_tv(map.get("Message"));
            cardView.setuser_imageView(map.get("uimage"));

            // voteUp must parse as an integer: 1 gives "1 like" and 7 gives "7 likes".
            if (Integer.parseInt(map.get("voteUp")) == 1) {
                cardView.setSaysCount_tv(map.get("voteUp") + " like");
            } else {
                cardView.setSaysCount_tv(map.get("voteUp") + " likes");
            }

            cardView.setUsername_tv(map.get(JsonKeys.DISPLAY_NAME));
            // MESSAGE_TIME already carries the suffix from the say parsers, so it is shown without
            // change.
            cardView.setDate_tv(map.get(JsonKeys.MESSAGE_TIME), map.get(JsonKeys.APP_TYPE));
        }

        @Override
        public void onUnbindViewHolder(ViewHolder arg0) {

        }
    }


    //Tags Data
    private class GridItemPresenterTags extends Presenter {

        /**
         * Builds the same focus-tracking CustomCard as the other map presenters.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {

            CustomCard card = new CustomCard(
                    parent.getContext());
            card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    card.setSelected(hasFocus);
                }
            });
            card.setFocusable(true);
            card.setFocusableInTouchMode(true);

            return new ViewHolder(card);
        }

        /**
         * Shows a tag using "hshDescription" as its text, with the app type fixed to "web" rather
         * than read from the map.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {


            CustomCard cardView = (CustomCard) viewHolder.view;

            final HashMap<String, String> map = (HashMap<String, String>) item;
            cardView.setMessage_tv(map.get("hshDescription"));
            cardView.setuser_imageView(map.get("uimage"));
            final String cntTxt;
            // hashCount must be an integer string. 1 gives "1 #SAY", and 4 gives "4 #SAYs" on the
            // card.
            if (Integer.parseInt(map.get("hashCount")) == 1) {
                cntTxt = map.get("hashCount") + " #SAY";
            } else {
                cntTxt = map.get("hashCount") + " #SAYs";
            }
            ((CustomCard) viewHolder.view).setSaysCount_tv(cntTxt);

            cardView.setUsername_tv(map.get(JsonKeys.DISPLAY_NAME));
            cardView.setDate_tv(map.get(JsonKeys.MESSAGE_TIME) + "ago", "web");
            cardView.setFollow_tv(map.get("followCount") + " following");

            // This second label is sent as the "sayCount" extra. For counts other than 1 it reads
            // "4 SAYs", so it differs from the card label.
            final String cntTxt1;
            if (Integer.parseInt(map.get("hashCount")) == 1) {
                cntTxt1 = map.get("hashCount") + " #SAY";
            } else {
                cntTxt1 = map.get("hashCount") + " SAYs";
            }
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A zero hashCount shows a toast instead of opening the child screen.
                    if (Integer.parseInt(map.get("hashCount")) != 0) {
                        startActivity(new Intent(getActivity(), TvChildDataActivity.class)
                                .putExtra("Message", map.get("hshDescription"))
                                .putExtra("id", map.get("id"))
                                .putExtra("from_where", map.get("from_where"))
                                .putExtra("sayCount", cntTxt1)
                                .putExtra("followCount", map.get("followCount") + " following")
                                .putExtra(JsonKeys.APP_TYPE, "web")
                                .putExtra(JsonKeys.MESSAGE_TIME, map.get(JsonKeys.MESSAGE_TIME) + "ago")
                                .putExtra(JsonKeys.DISPLAY_NAME, map.get(JsonKeys.DISPLAY_NAME))
                                .putExtra("uimage", map.get("uimage")));
                    } else {
                        Toast.makeText(getActivity(), "No #SAYs", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onUnbindViewHolder(ViewHolder arg0) {

        }
    }

    //Updates Data
    private class GridItemPresenterUpdates extends Presenter {

        /**
         * Builds the same focus-tracking CustomCard used for updates.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {

            CustomCard card = new CustomCard(
                    parent.getContext());
            card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    card.setSelected(hasFocus);
                }
            });
            card.setFocusable(true);
            card.setFocusableInTouchMode(true);
            return new ViewHolder(card);
        }

        /**
         * Shows an update from the lowercase "message" key and the pre-suffixed "time". No click
         * listener is set.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {


            CustomCard cardView = (CustomCard) viewHolder.view;

            HashMap<String, String> map = (HashMap<String, String>) item;
            cardView.setMessage_tv(map.get("message"));
            cardView.setuser_imageView(map.get("uimage"));
            cardView.setUsername_tv(map.get(JsonKeys.DISPLAY_NAME));
            cardView.setDate_tv(map.get("time"), map.get(JsonKeys.APP_TYPE));


        }

        @Override
        public void onUnbindViewHolder(ViewHolder arg0) {

        }
    }

    //Contributors Data
    private class GridItemPresenterContributors extends Presenter {

        /**
         * Builds a ContributorsCard, with selection following focus like the other presenters.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {

            ContributorsCard card = new ContributorsCard(
                    parent.getContext());
            card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    card.setSelected(hasFocus);
                }
            });
            card.setFocusable(true);
            card.setFocusableInTouchMode(true);
            return new ViewHolder(card);
        }

        /**
         * Sets the name, the "fullImage" picture and three counts as raw strings. None of these
         * counts is parsed, so non-numeric values are shown as they are.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {


            ContributorsCard cardView = (ContributorsCard) viewHolder.view;

            HashMap<String, String> map = (HashMap<String, String>) item;


            cardView.setUsername_tv(map.get(JsonKeys.DISPLAY_NAME));
            cardView.setuser_imageView(map.get("fullImage"));
            cardView.setsaycount_tv(map.get("say"));
            cardView.setupdatecount_tv(map.get("iUpdate"));
            cardView.sethashsaysCount_tv(map.get("hashSay"));

        }

        @Override
        public void onUnbindViewHolder(ViewHolder arg0) {

        }
    }

    /**
     * Presenter for placeholder rows. Its items are plain Strings such as "No SAYs.".
     */
    private class GridItemPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {

            // Despite its type name, MsgCardPresenter is used here as the card view itself and
            // returned inside the ViewHolder.
            MsgCardPresenter card = new MsgCardPresenter(
                    parent.getContext());
            card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    card.setSelected(hasFocus);
                }
            });
            card.setFocusable(true);
            card.setFocusableInTouchMode(true);
            return new ViewHolder(card);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {


            MsgCardPresenter cardView = (MsgCardPresenter) viewHolder.view;
            // Only placeholder rows use this presenter, and each holds a single String, so this
            // cast holds for them.
            String map = (String) item;
            cardView.setMessage_tv(map);

        }

        /**
         * Nothing to release, since each bind sets the text again.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder arg0) {

        }
    }

}

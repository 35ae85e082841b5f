/*
 * Builds a leanback browse screen with one row per country from community JSON already held in
 * AllVariables.CommunityJsonData. Each row has one card per community, or a single placeholder
 * card when the country has none. onActivityCreated parses the data before building rows, and the
 * rows rely on the country list and the community lists sharing indices. Clicking a community card
 * posts its name and id to the landing endpoint. On an "ok" status, a background task fetches
 * several feeds into static AllVariables fields and then opens TvMainHomeScreenActivity with the
 * community's details as extras.
 */
package com.nortetix.android.tv;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;

import com.android.volley.Request;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the communities of each country as rows of cards to choose from.
 */
public class MainFragment extends BrowseSupportFragment {
    private static final String TAG = "MainFragment";

    /**
     * One inner list per country, at the same index as countryNamesList. Each map holds the keys
     * logo, CommunityDescrip, Name and id.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> communitiesList;
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * Left null when no data is stored or countryList is empty, and reset to null on a parse
     * error. loadRows then adds no rows.
     */
    private ArrayList<String> countryNamesList;
    /**
     * This field and the two below are set in prepareBackgroundManager from the host Activity.
     */
    private BackgroundManager mBackgroundManager;
    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onActivityCreated(savedInstanceState);

        prepareBackgroundManager();
        // gettingData must run before loadRows, because loadRows reads the two lists it fills.
        gettingData();
        setupUIElements();

        loadRows();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the header column, so only the rows themselves are shown.
        setHeadersState(HEADERS_DISABLED);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The dock frame from the leanback browse layout that holds the rows.
        FrameLayout brow = (FrameLayout) view.findViewById(R.id.browse_container_dock);

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) brow.getLayoutParams();

        Resources res = inflater.getContext().getResources();

        // Converts 90 density-independent units to pixels. For example, density 2.0 gives 180 px.
        int topMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                90,
                res.getDisplayMetrics()
        );

        // Removes the leanback default rows margin and adds the 90dp offset. For example, a 168 px
        // default and 180 px from 90dp give a 12 px top margin.
        layoutParams.topMargin = -res.getDimensionPixelSize(R.dimen.lb_browse_rows_margin_top) + topMargin;
        brow.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Expects countryList, an array of objects with country_name, and countryTenantList, an object
     * keyed by those same names whose values are arrays of communities.
     */
    private void gettingData(){
        JSONObject jsonRootObject = null;
        /* Checking is there any data is stored or not */
        if (AllVariables.CommunityJsonData!= null) {
            try {
                jsonRootObject = new JSONObject(AllVariables.CommunityJsonData);
                // Throws if countryTenantList or countryList is absent, which sends control to the
                // catch below.
                JSONObject tenantList = jsonRootObject.getJSONObject("countryTenantList");
                JSONArray countryArray = jsonRootObject.getJSONArray("countryList");
                /* Getting list of countries  from countryArray */
                if (countryArray.length() != 0) {
                    countryNamesList = new ArrayList<String>();
                    for (int i = 0; i < countryArray.length(); i++) {
                        JSONObject jsonObject = countryArray.getJSONObject(i);
                        String country_name = jsonObject.getString("country_name");
                        countryNamesList.add(country_name);
                    }
                }
                /* Getting communities list for all countries */
                if (countryNamesList != null) {
                    communitiesList = new ArrayList<>();
                    for (int i = 0; i < countryNamesList.size(); i++) {
                        // A country name with no matching key throws JSONException, so one missing
                        // country drops every row.
                        JSONArray localTenantList = tenantList.getJSONArray(countryNamesList.get(i));
                        ArrayList<HashMap<String, String>> communities = new ArrayList<>();
                        for (int j = 0; j < localTenantList.length(); j++) {
                            HashMap<String, String> map = new HashMap<>();
                            JSONObject community = localTenantList.getJSONObject(j);
                            // The compressed logo file name is stored under "logo" and later
                            // appended to the card's image base path.
                            map.put("logo", community.getString("compressLogo"));
                            map.put("CommunityDescrip", community.getString("description"));
                            map.put("Name", community.getString("name"));
                            map.put("id", community.getString("id"));
                            communities.add(map);
                        }
                        communitiesList.add(communities);
                    }
                }
                // Stops the shared progress dialog once parsing succeeds.
                AllVariables.mProgress.stopProgressDialogue();
            } catch (JSONException j) {
                j.printStackTrace();
                // Clears the country list so loadRows builds no rows, rather than rows paired with
                // a partly built communitiesList.
                countryNamesList = null;
                AllVariables.mProgress.stopProgressDialogue();
            }

        }else{
            // With no stored JSON, only a toast is shown, and both lists stay as they were.
            Toast.makeText(getActivity(), "Community Data is not saved", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadRows() {
        // Created on every call, so the outer adapter is replaced rather than added to.
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        if (countryNamesList != null) {
            for (int i = 0; i < countryNamesList.size(); i++) {
                // Every header gets id 0, so rows differ only by position and title.
                HeaderItem header = new HeaderItem(0, countryNamesList.get(i));
                ArrayList<HashMap<String, String>> dataList = communitiesList.get(i);
                ArrayObjectAdapter listRowAdapter;
                // A null or empty community list gets a one-item placeholder row, so a country
                // with no communities still shows a row.
                if (dataList!=null && !dataList.isEmpty()) {
                    GridItemPresenter py = new GridItemPresenter();
                    listRowAdapter = new ArrayObjectAdapter(py);
                    if (dataList != null) {
                        for (int j = 0; j < dataList.size(); j++) {
                            listRowAdapter.add(dataList.get(j));
                        }
                    }
                }else {
                    GridItemPresenterNoData pys = new GridItemPresenterNoData();
                    listRowAdapter = new ArrayObjectAdapter(pys);
                    // This string is the only item, and GridItemPresenterNoData shows it as the
                    // card text.
                    listRowAdapter.add("No communities.");
                }

                mRowsAdapter.add(new ListRow(header, listRowAdapter));
            }
        }
        // Called even when no rows were added, so the fragment always gets an adapter.
        setAdapter(mRowsAdapter);
    }

    private void prepareBackgroundManager() {

        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        // Attaches the background manager to the host Activity window, which must exist when
        // onActivityCreated runs.
        mBackgroundManager.attach(getActivity().getWindow());
        mDefaultBackground = getResources().getDrawable(R.drawable.default_background_tv);
        mMetrics = new DisplayMetrics();
        // Fills mMetrics with the size and density of the default display.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    private void setupUIElements() {
        setTitle("Choose Community");
        setHeadersTransitionOnBackEnabled(true);

        // set fastLane (or headers) background color
        setBrandColor(getResources().getColor(R.color.bluegray));
        // set search icon color
        setSearchAffordanceColor(getResources().getColor(R.color.RosyBrown));
    }



    /**
     * Presents one community map per card as a RichCardView.
     */
    private class GridItemPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Uses the one-argument constructor, which assigns the card's context field that
            // setImage and setSelected read.
            RichCardView card = new RichCardView(parent.getContext());
            card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Mirrors focus into the selected state, which RichCardView uses to swap its
                    // text and background colours.
                    card.setSelected(hasFocus);
                }

            });
            card.setFocusable(true);
            // Lets the card take focus in touch mode as well as through D-pad navigation.
            card.setFocusableInTouchMode(true);
            return new ViewHolder(card);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            RichCardView cardView = (RichCardView) viewHolder.view;

            // The item is one of the community maps that loadRows added.
            HashMap<String, String> community = (HashMap<String, String>) item;
            cardView.setTitleText(community.get("Name"));
            cardView.setImage(community.get("logo"));
            // Set on every bind so the listener captures the map of the community now shown.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.delayProgressDialog(null, getActivity());
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("name", community.get("Name"));
                    // The server receives the community id as redirectTenantId.
                    params.put("redirectTenantId", community.get("id"));
                    AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST,
                            "/jsonuser/land.html", params, new VolleyCallback() {
                                @Override
                                public void onSuccessResponse(String result) {
                                    try {
                                        if(result!=null) {
                                            JSONObject jsonRootObject = new JSONObject(result);
                                            String resObjectjs = jsonRootObject.getString(JsonKeys.STATUS);
                                            // The status check ignores case. Only on "ok" does
                                            // GetData start, and it shows its own progress dialog
                                            // in onPreExecute.
                                            if(resObjectjs.equalsIgnoreCase("ok")) {
                                                AllVariables.isDataLoaded = true;
                                                AllVariables.mProgress.stopProgressDialogue();
                                                // Each AsyncTask instance runs once, so a new
                                                // GetData is built per successful click.
                                                new GetData(community).execute();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        AllVariables.mProgress.stopProgressDialogue();
                                        // A malformed response or a missing status key stops the
                                        // dialog and tells the user.
                                        Toast.makeText(getActivity(), "Could not open community", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                }
            });
        }

        /**
         * Nothing is released when a card is unbound.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }

    }

    /**
     * Fetches the data the home screen needs and stores each response as a JSON string in static
     * AllVariables fields, then opens the home screen.
     */
    private class GetData extends AsyncTask<Void, Void, Void> {
        /**
         * Kept so onPostExecute can pass its id, Name, logo and CommunityDescrip as Intent extras.
         */
        HashMap<String, String> community;
        public GetData(HashMap<String, String> community) {
            this.community= community;
        }

        @Override
        protected Void doInBackground(Void... params) {
            /* OPEN QUESTION FROM SERVER */
            JSONObject openQobject = AllVariables.jParser.get((MainFragment.this.getActivity()).getResources().getString(R.string.mainurl) + "/jsonuser/openQList.html", MainFragment.this.getActivity());
            try {
                // The count from the first list is sent as a form body to fetch more. For example,
                // "20" becomes "breadCountLength=20".
                int openqcount = Integer.parseInt(openQobject.getString("breadCountLength"));
                JSONObject mOpenquestion = AllVariables.jParser.post((MainFragment.this.getResources().getString(R.string.mainurl) + "/jsonuser/getMoreOpenQ.html"), MainFragment.this.getActivity(),   "breadCountLength=" + openqcount);

                AllVariables.TVmoreOpenQuestion = mOpenquestion.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // Only the extra open-question fetch is nulled on a parse error. The requests
                // below still run.
                AllVariables.TVmoreOpenQuestion = null;
            }
            /* OPEN SAY FROM SERVER */
            JSONObject mOpenSay = AllVariables.jParser.get((MainFragment.this.getActivity().getResources().getString(R.string.mainurl) + "/jsonuser/openSayList.html?more=all"), MainFragment.this.getActivity());
            AllVariables.TVOpenSaysJsonData = mOpenSay.toString();
            /* HASHTAGS IN TRENDING*/
            JSONObject mtrandHash = AllVariables.jParser.get((MainFragment.this.getActivity().getResources().getString(R.string.mainurl) + "/jsonuser/trendingHash.html"), MainFragment.this.getActivity());
            AllVariables.TVHashtagsJsonData = mtrandHash.toString();
            /* ACTIVITY DATA  */
            JSONObject mactivity = AllVariables.jParser.get((MainFragment.this.getActivity().getResources().getString(R.string.mainurl) + "/jsonuser/importantUpdates.html"), MainFragment.this.getActivity());
            AllVariables.TVUpadteJsonData = mactivity.toString();
            /* TOP ASK DATA */
            JSONObject mtopAsk = AllVariables.jParser.get((MainFragment.this.getActivity().getResources().getString(R.string.mainurl) + "/jsonuser/mostFollowed.html"), MainFragment.this.getActivity());
            AllVariables.TVTopAskJSonData = mtopAsk.toString();
            /* TOP SAY DATA */
            JSONObject mtopSay = AllVariables.jParser.get((MainFragment.this.getActivity().getResources().getString(R.string.mainurl) + "/jsonuser/mostLiked.html"), MainFragment.this.getActivity());
            AllVariables.TVTopSaysJsonData = mtopSay.toString();

            /* CONTRIBUTOR DATA */
            JSONObject mContributors = AllVariables.jParser.get((MainFragment.this.getActivity().getResources().getString(R.string.mainurl) + "/jsonuser/contribute.html"), MainFragment.this.getActivity());
            AllVariables.TVContributorsJsonData = mContributors.toString();
            /* ASK DATA */
            AllVariables.TVAskJsonData = openQobject.toString();
            return null;
        }

        @Override
        protected void onPreExecute() {
            /* Display Progress Dialog */
            Utils.delayProgressDialog(null, getActivity());
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            /* After getting from server is complete we need to start TvMainHomeScreenActivity*/
            AllVariables.isDataLoaded = true;
                /* Now Stop progress dialog when data is received */
            AllVariables.mProgress.stopProgressDialogue();
            // The "from" extra marks that the home screen was opened from community selection.
            startActivity(new Intent(getActivity(), TvMainHomeScreenActivity.class).putExtra("from","community_selection")
                    .putExtra("id", community.get("id")).putExtra("Name", community.get("Name")).putExtra("logo", community.get("logo"))
                    .putExtra("CommunityDescrip",community.get("CommunityDescrip")));
        }

    }

    /**
     * Presents the placeholder string of an empty country row as a MsgCardPresenter card.
     */
    private class GridItemPresenterNoData extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            MsgCardPresenter card = new MsgCardPresenter(parent.getContext());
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
            MsgCardPresenter msgView = (MsgCardPresenter) viewHolder.view;

            // The item is the placeholder string that loadRows added, not a community map.
            msgView.setMessage_tv((String) item);
            msgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The placeholder card only shows a toast, with no network call.
                    Toast.makeText(getActivity(), "No communities.", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }

    }


}

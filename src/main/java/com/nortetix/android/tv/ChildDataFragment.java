/*
 * Fetches the replies to one message from the server and shows them as a single row of cards in a
 * TV browse screen. onCreate turns headers off, onCreateView moves the rows dock, and
 * onActivityCreated attaches the background and then reads the arguments. A present "id" argument
 * starts a POST whose response is parsed into one string map per message in arrOpenSays. loadRows
 * then builds one row headed by the count, holding either a card per message or a single "No
 * SAYs." card.
 */
package com.nortetix.android.tv;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildDataFragment extends BrowseSupportFragment{

    private Drawable mDefaultBackground;
    private DisplayMetrics mMetrics;
    private BackgroundManager mBackgroundManager;
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * Stays null until a response arrives; each map holds one message's fields under their JSON
     * key names.
     */
    private ArrayList<HashMap<String,String>> arrOpenSays;
    /**
     * Read from the "from_where" argument; it only changes the header wording, adding "#" when it
     * equals "tags".
     */
    private String from_where;

    /**
     * Shows the progress dialog, then posts the id to childSays.html; the shown callback only
     * handles a successful reply.
     */
    private void getChildSaysFromServer(String grandParentId) {
        Utils.delayProgressDialog(null, getActivity());
        Map<String,String> url_params = new HashMap<>();
        url_params.put("id", grandParentId);
        AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST,"/jsonuser/childSays.html", url_params,
                new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String replyOfUrl) {
                        AllVariables.isDataLoaded = true;
                        AllVariables.mProgress.stopProgressDialogue();

                        // A new list is made for each reply, so a repeated fetch replaces the old
                        // items instead of adding to them.
                        arrOpenSays = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(replyOfUrl);
                            JSONArray jsonArray = jsonObject.getJSONArray("childSAYsMessageList");
                            HashMap<String,String> mapPerMsg;
                            for (int i =0;i<jsonArray.length();i++){

                                mapPerMsg = new HashMap<>();

                                // getString throws if any of these keys is missing. The catch
                                // below then loads only the items read before the bad one, or
                                // the empty-state card if there are none.
                                mapPerMsg.put("id",jsonArray.getJSONObject(i).getString("id"));
                                mapPerMsg.put(JsonKeys.DISPLAY_NAME,jsonArray.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                                mapPerMsg.put(JsonKeys.APP_TYPE,jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                mapPerMsg.put("uimage",jsonArray.getJSONObject(i).getString("uimage"));
                                mapPerMsg.put("shortBio",jsonArray.getJSONObject(i).getString("shortBio"));
                                mapPerMsg.put("Message",jsonArray.getJSONObject(i).getString("Message"));
                                mapPerMsg.put("User_ID",jsonArray.getJSONObject(i).getString("User_ID"));
                                // "ago" is appended straight to the server's time text, with no
                                // space added before it.
                                mapPerMsg.put(JsonKeys.MESSAGE_TIME,jsonArray.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME) + "ago");
                                mapPerMsg.put("voteUp",jsonArray.getJSONObject(i).getString("voteUp"));
                                mapPerMsg.put("UserLikeStatus",jsonArray.getJSONObject(i).getString("UserLikeStatus"));
                                mapPerMsg.put("Parent_ID",jsonArray.getJSONObject(i).getString("Parent_ID"));
                                mapPerMsg.put(JsonKeys.IS_MODERATOR,jsonArray.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                // The six location fields are copied only when locIsTagged is
                                // present; once it is, all six must exist or getString throws.
                                if (jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                    mapPerMsg.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                    mapPerMsg.put(JsonKeys.userLng, jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
                                    mapPerMsg.put(JsonKeys.userLat, jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
                                    mapPerMsg.put(JsonKeys.msgLng, jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
                                    mapPerMsg.put(JsonKeys.msgLat, jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
                                    mapPerMsg.put(JsonKeys.locName, jsonArray.getJSONObject(i).getString(JsonKeys.locName));
                                }
                                // A missing dname is stored as the literal string "null", so
                                // readers always find the key.
                                if (jsonArray.getJSONObject(i).has("dname")) {
                                    mapPerMsg.put("dname", jsonArray.getJSONObject(i).getString("dname"));
                                }else {
                                    mapPerMsg.put("dname", "null");
                                }
                                arrOpenSays.add(mapPerMsg);
                            }
                            // On a full parse the array length equals the number of items added to
                            // the list.
                            loadRows(jsonArray.length());
                        } catch (JSONException ignored) {
                            loadRows(arrOpenSays.size());
                        }
                        // Stops the dialog a second time, after the rows are set, on both the
                        // success and the catch path.
                        AllVariables.mProgress.stopProgressDialogue();

                    }

                });
    }
    private void getFragmentData(){
        if (getArguments()!=null){
            if (getArguments().getString("from_where")!=null){
                from_where =getArguments().getString("from_where");
            }
            if (getArguments().getString("id")!=null){
                getChildSaysFromServer(getArguments().getString("id"));
            }
        }

    }
    /**
     * Rebuilds the whole rows adapter on each call. The header singular applies only to exactly 1:
     * with from_where "tags" a count of 1 gives "1 #SAY", otherwise a count of 3 gives "3 SAYs"
     * and 0 gives "0 SAYs".
     */
    private void loadRows(Integer say_count) {
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        HeaderItem header;
        if (from_where!=null && from_where.equalsIgnoreCase("tags")){
            if (say_count==1) {
                header = new HeaderItem(0, say_count + " #SAY");
            }else {
                header = new HeaderItem(0, say_count + " #SAYs");
            }
        }else {
            if (say_count==1) {
                header = new HeaderItem(0, say_count + " SAY");
            }else {
                header = new HeaderItem(0, say_count + " SAYs");
            }

        }

        ArrayObjectAdapter listRowAdapter;
        // A null or empty list shows the single text card "No SAYs." through the plain presenter;
        // the header still shows the count passed in.
        if (arrOpenSays != null && !arrOpenSays.isEmpty()) {
            GridItemPresenterSays gridItemPresenter = new GridItemPresenterSays();
            listRowAdapter = new ArrayObjectAdapter(gridItemPresenter);
            for (int i = 0; i < arrOpenSays.size(); i++) {
                listRowAdapter.add(arrOpenSays.get(i));
            }
        } else {
            GridItemPresenter gridItemPresenter = new GridItemPresenter();
            listRowAdapter = new ArrayObjectAdapter(gridItemPresenter);
            listRowAdapter.add("No SAYs.");
        }
        mRowsAdapter.add(new ListRow(header, listRowAdapter));

        setAdapter(mRowsAdapter);
    }
    /**
     * Attaches the background manager to the activity window and keeps the default background and
     * display metrics in fields; it needs an attached activity.
     */
    private void prepareBackgroundManager() {
        mBackgroundManager = BackgroundManager.getInstance(getActivity());
        mBackgroundManager.attach(getActivity().getWindow());
        mDefaultBackground = getResources().getDrawable(R.drawable.ic_nortetix_launcher);
        mMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }


    private void setupUIElements() {
        // Turns the side headers off so only the rows show.
        setHeadersState(HEADERS_DISABLED);
     }

    /** Headers go off before the view is made, so that the rows show without them. */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupUIElements();
    }

    /**
     * Order: attach the background, then fetch the rows.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareBackgroundManager();
        getFragmentData();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout browse_dock = (FrameLayout) rootView.findViewById(R.id.browse_container_dock);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) browse_dock.getLayoutParams();
        // Although named px, this is 50 in dp units; applyDimension scales it by screen density,
        // so a density of 2.0 gives 100 pixels.
        float px = 50;
        Resources r = inflater.getContext().getResources();
        int margin_size_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, r.getDisplayMetrics());
        Resources resources = inflater.getContext().getResources();
        // Replace the default rows top margin with a 50dp offset
        layoutParams.topMargin = -resources.getDimensionPixelSize(R.dimen.lb_browse_rows_margin_top)+margin_size_dp;
        browse_dock.setLayoutParams(layoutParams);
        return rootView;
    }

    /**
     * Presents the empty-state string item; tying selection to focus lets the card's selected look
     * follow D-pad focus.
     */
    private class GridItemPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            final MsgCardPresenter card = new MsgCardPresenter(parent.getContext());
            card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                            card.setSelected(b);
                }
            });
            card.setFocusable(true);
            card.setFocusableInTouchMode(true);
            return new ViewHolder(card);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            ((MsgCardPresenter) viewHolder.view).setMessage_tv((String)item);
            }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }
    }
    /**
     * Presents one message map per card, showing its text, avatar, likes, author and time.
     */
    private class GridItemPresenterSays extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            final CustomCard card = new CustomCard(parent.getContext());
            card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    card.setSelected(b);
                }
            });
            card.setFocusable(true);
            card.setFocusableInTouchMode(true);
            return new ViewHolder(card);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            CustomCard view = ((CustomCard) viewHolder.view);
            HashMap<String, String> map = (HashMap<String, String>) item;
            view.setMessage_tv(map.get("Message"));
            view.setuser_imageView(map.get("uimage"));
            // voteUp must be an integer string or parseInt throws; exactly 1 reads "1 like", and
            // any other value such as 0 or 5 reads "0 likes" or "5 likes".
            if (Integer.parseInt(map.get("voteUp"))==1) {
                view.setSaysCount_tv(map.get("voteUp") + " like");
            }else {
                view.setSaysCount_tv(map.get("voteUp") + " likes");
            }
            view.setUsername_tv(map.get(JsonKeys.DISPLAY_NAME));
            // The time text, already ending in "ago", is passed together with the app type for the
            // card to format.
            view.setDate_tv(map.get(JsonKeys.MESSAGE_TIME),map.get(JsonKeys.APP_TYPE));
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }
    }

}

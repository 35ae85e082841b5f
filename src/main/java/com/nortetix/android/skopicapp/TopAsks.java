/*
 * Shows the "Top ASKs" list from the mostFollowed endpoint in a ListView with pull to refresh.
 * onCreateView inflates the layout, begins one FragmentTransaction that is handed to the adapters,
 * and calls inItUi, which wires the views and listeners and starts the first load.
 * getFollowQuestionData shows the cached rows in TopAsksDataModel when AllVariables.isLoadTopAsks
 * is set, and goes to the server only when no cache is used or a refresh is running. The server
 * response is parsed into row maps, stored back into TopAsksDataModel and bound to a new
 * FollowQuestionSimpleAdapter, and a saved list position is applied once.
 */
package com.nortetix.android.skopicapp;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.FollowQuestionSimpleAdapter;
import com.nortetix.android.models.ListPositionReminders;
import com.nortetix.android.models.TopAsksDataModel;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopAsks extends Fragment
{
    private View mView;
    private SwipeRefreshLayout mSwipe2Refresh;
    /**
     * Begun once in onCreateView and passed to every adapter; it is not committed in this class.
     */
    private FragmentTransaction transaction;
    private ListView mListView;
    private ImageView back;
    /**
     * Holds the most recently parsed server response.
     */
    private JSONObject json = null;
    public TextView tv_NoData;
    /**
     * Stays 0 until a response carries the logged-in user; the cached path uses
     * AllVariables.mUserID instead.
     */
    private int mLoggedInUser = 0;

    /*********** It will initialise ui variables*******/
    private void inItUi() {

        // The status bar colour is set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Utils.setMaterialColor(getActivity(), R.color.asksSBar);
        }

        ImageView new_question = (ImageView) mView.findViewById(R.id.im_id_NewAsk);
        // The new-ask button is hidden on this screen.
        new_question.setVisibility(View.INVISIBLE);

        back = (ImageView) mView.findViewById(R.id.layout_id_BacktoHomeOpenQuesView);

        LinearLayout mLlHeader = (LinearLayout) mView.findViewById(R.id.id_LayoutHeader);
        mLlHeader.setBackgroundColor(Color.rgb(58,166,210));
        tv_NoData = (TextView) mView.findViewById(R.id.no_internet_title);
        mSwipe2Refresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipetorefesh_layout);
        mSwipe2Refresh.setColorSchemeColors(Color.rgb(58, 166, 210));
        tv_NoData.setVisibility(View.INVISIBLE);
        mListView = (ListView) mView.findViewById(R.id.id_OpenAskList);
        TextView title = (TextView) mView.findViewById(R.id.openquestitle);
        // The title joins the "top" and "asks" strings through a two-parameter placeholder
        // template.
        title.setText(Utils.textPlaceHolder(getString(R.string.replace_two_params),new Object[]{getResources().getString(R.string.top),getResources().getString(R.string.asks)}));

        // Listeners are attached before the first load; passing false means a progress dialog is
        // shown if the server is called.
        clickEvents();
        getFollowQuestionData(false);
    }

    /*********** It will handle click events*******/
    private void clickEvents() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        mSwipe2Refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               getFollowQuestionData(true);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int currentScrollPosition;
                // With no child views yet, the offset counts as 0.
                if (mListView == null || mListView.getChildCount() == 0) {
                    currentScrollPosition = 0;
                } else {
                    currentScrollPosition = mListView.getChildAt(0).getTop();
                }
                // Refresh is allowed only when the first row is at the top and not scrolled up.
                // For example, with firstVisibleItem 0 but a top offset of −20, refresh is
                // disabled, so a pull scrolls the list instead.
                mSwipe2Refresh.setEnabled(firstVisibleItem == 0 && currentScrollPosition >= 0);
            }
        });
    }

    /*********** It will get data for  question list adapter, from cache or from server * @param isQuesReload if true no progress dialog is shown***********/
    private void getFollowQuestionData(boolean isQuesReload) {
        if (AllVariables.isNetworkConnected)
        {
            // The cached path binds TopAsksDataModel data at once. It returns unless a swipe
            // refresh is running, in which case the cached rows stay visible while a fresh copy is
            // fetched.
            if (AllVariables.isLoadTopAsks && getActivity() != null)
            {
                FollowQuestionSimpleAdapter adapter = new FollowQuestionSimpleAdapter(getActivity(), TopAsksDataModel.getTopAsksData(), transaction, mListView,Integer.parseInt(AllVariables.mUserID),tv_NoData);
                adapter.notifyDataSetChanged();
                Utils.setListViewMargins(mListView,getActivity());
                mListView.setAdapter(adapter);
                if (!mSwipe2Refresh.isRefreshing())
                {
                    return;
                }
            }
            // Reached when the cache is off, there is no activity, or a refresh is in progress.
            getMostFollowedQuesFromServer(isQuesReload);
        }
        else
        {
            // When offline nothing is fetched; only the refresh spinner is stopped.
            mSwipe2Refresh.setRefreshing(false);
        }
    }

    /*********** It will get data for  question list adapter from  server ***********/
    private void getMostFollowedQuesFromServer(boolean isServerCall){
        if (AllVariables.isNetworkConnected) {
            // The flag is true for a swipe refresh, where the swipe spinner is used instead of the
            // progress dialog.
            if (!isServerCall  && getActivity() != null) {
                AllVariables.mProgress.startProgressDialogue(getActivity(),null,false);
            }
            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, "/jsonuser/mostFollowed.html", null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(final String result) {
                    final ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
                    // This is set as soon as any response arrives, before parsing.
                    AllVariables.isDataLoaded = true;
                    try {
                        json = new JSONObject(result);
                        if (json != null) {
                            // The dialog is stopped here once the body parses as JSON, or in the catch below.
                            AllVariables.mProgress.stopProgressDialogue();
                            // When present, the logged-in user id updates both the shared
                            // AllVariables.mUserID and the id used by this screen's adapter.
                            if(json.has(JsonKeys.LOGGED_IN_USER)) {
                                AllVariables.mUserID = json.getString(JsonKeys.LOGGED_IN_USER);
                                 mLoggedInUser = Integer.parseInt(AllVariables.mUserID);
                            }
                            // A missing "followmsgList" throws JSONException and goes to the
                            // catch, so the list on screen stays as it was.
                            JSONArray array = json.getJSONArray("followmsgList");
                            // An empty array shows the "No Top ASKs" text and still continues, so
                            // an empty adapter is set below.
                            if (array.length() == 0) {
                                tv_NoData.setText("No Top ASKs");
                                tv_NoData.setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < array.length(); i++) {
                                HashMap<String, String> followMsgList = new HashMap<>();
                                // Each getString here requires its key, so one row missing a field
                                // aborts the whole parse into the catch and no rows are shown from
                                // this response.
                                followMsgList.put("followStatus", array.getJSONObject(i).getString("followStatus"));
                                followMsgList.put(JsonKeys.APP_TYPE, array.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                followMsgList.put(JsonKeys.MESSAGE_TIME, array.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME));
                                followMsgList.put("id", array.getJSONObject(i).getString("id"));
                                followMsgList.put(JsonKeys.DISPLAY_NAME, array.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                                followMsgList.put(JsonKeys.DF_NAME, array.getJSONObject(i).getString(JsonKeys.DF_NAME));
                                followMsgList.put("uimage", array.getJSONObject(i).getString("uimage"));
                                // "shortBio" is optional and is stored as null when absent.
                                if (array.getJSONObject(i).has("shortBio"))
                                {
                                    followMsgList.put("shortBio", array.getJSONObject(i).getString("shortBio"));
                                }else
                                {
                                    followMsgList.put("shortBio",null);
                                }
                                // When "locIsTagged" is present, the five location fields that
                                // follow are required too.
                                if (array.getJSONObject(i).has(JsonKeys.locIsTagged))
                                {
                                    followMsgList.put(JsonKeys.locIsTagged, array.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                    followMsgList.put(JsonKeys.userLng,array.getJSONObject(i).getString(JsonKeys.userLng));
                                    followMsgList.put(JsonKeys.userLat,array.getJSONObject(i).getString(JsonKeys.userLat));
                                    followMsgList.put(JsonKeys.msgLng,array.getJSONObject(i).getString(JsonKeys.msgLng));
                                    followMsgList.put(JsonKeys.msgLat,array.getJSONObject(i).getString(JsonKeys.msgLat));
                                    followMsgList.put(JsonKeys.locName,array.getJSONObject(i).getString(JsonKeys.locName));
                                }
                                followMsgList.put("User_ID", array.getJSONObject(i).getString("User_ID"));
                                followMsgList.put("sayCount", array.getJSONObject(i).getString("sayCount"));
                                followMsgList.put("Message", array.getJSONObject(i).getString("Message"));
                                followMsgList.put("followCount", array.getJSONObject(i).getString("followCount"));
                                followMsgList.put(JsonKeys.IS_MODERATOR, array.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                dataList.add(followMsgList);
                            }
                        } else {
                            if(getActivity() !=null) {
                                Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                            }
                        }
                    } catch (JSONException e) {
                        AllVariables.mProgress.stopProgressDialogue();
                        mSwipe2Refresh.setRefreshing(false);
                        if(getActivity() !=null) {
                            Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                        }
                        return;
                    }
                    // Reached only after a full parse; the parsed rows replace the cached list.
                    if(getActivity() !=null) {
                        // The new rows are bound with the logged-in id from this response, and
                        // they are cached so the next visit can show them without a request.
                        BaseAdapter adapter = new FollowQuestionSimpleAdapter(getActivity(), dataList, transaction, mListView,mLoggedInUser,tv_NoData);
                        TopAsksDataModel.setTopAsksData(dataList);
                        Utils.setListViewMargins(mListView, getActivity());
                        mListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    // A non-zero saved position is applied once and then reset to 0, so 0 means no
                    // position is stored.
                    if (ListPositionReminders.getPosition() != 0)
                    {
                        mListView.setSelection(ListPositionReminders.getPosition());
                        ListPositionReminders.setPosition(0);
                    }
                    // Runs after a full parse; a failed parse stops the spinner in the catch above.
                    mSwipe2Refresh.setRefreshing(false);
                }
            });
        }
    }



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.openques, container, false);
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
            inItUi();
        return mView;
    }
}

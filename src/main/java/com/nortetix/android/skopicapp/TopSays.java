/*
 * Shows a list of says in one of two modes, picked by the boolean "From" argument: the most-liked
 * says ("top says"), or says tied to an activity id passed in the arguments. onCreateView inflates
 * the layout, begins a fragment transaction, runs initUI to find views and set colours, runs
 * clickEvents to wire the listeners, and then calls getLikedQuestionData. getLikedQuestionData
 * either rebinds the top says cached in TopSaysDataModel or calls getLikedQuestionDataServerCall.
 * That call parses the response through addValues into arrOpenQues and binds it with
 * MostLikeSaysSimpleAdapter. State is shared with other screens through static holders:
 * AllVariables flags and list, TopSaysDataModel, ListPositionReminders and UsersList.
 */
package com.nortetix.android.skopicapp;

import android.annotation.SuppressLint;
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

import com.nortetix.android.activities.adapter.MostLikeSaysSimpleAdapter;
import com.nortetix.android.models.ListPositionReminders;
import com.nortetix.android.models.TopSaysDataModel;
import com.nortetix.android.models.UsersList;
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

/**
 * TopSays page
 */

public class TopSays extends Fragment {
    private ImageView back;
    /**
     * Holds the last parsed server response; it is replaced on each successful parse.
     */
    private JSONObject json = null;
    private ListView mListView;
    /**
     * One map per say, keyed by the JSON field names. A server response replaces it with a new
     * list before parsing, and the cached path swaps it for the cached list.
     */
    private ArrayList<HashMap<String, String>> arrOpenQues;
    private View mView;
    private SwipeRefreshLayout mSwipe2Refresh;
    /**
     * Read from the "From" argument in initUI. It selects the URL, request type, colours, title,
     * adapter arguments and whether results are cached.
     */
    private boolean isFromActivities;
    /**
     * Begun once in onCreateView and handed to every adapter built here; it is never committed in
     * this class.
     */
    private FragmentTransaction transaction;
    /**
     * Stays 0 until a response carries the logged-in user key, which is parsed with
     * Integer.parseInt.
     */
    private int mLoggedInUser = 0;
    private TextView tv_EmptyDataMsg;

    /**
     * Appends one map per array element to arrOpenQues without clearing it. A required key fetched
     * with getString throws JSONException when it is absent, so the whole element is dropped and
     * the loop moves on.
     */
    private void addValues(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            HashMap<String, String> map = new HashMap<>();
            try {

                map.put(JsonKeys.IS_MODERATOR, jsonArray.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));

                // The moderator status is optional, so rows may lack this key.
                if (jsonArray.getJSONObject(i).has(JsonKeys.MODERATOR_STATUS))
                    map.put(JsonKeys.MODERATOR_STATUS, jsonArray.getJSONObject(i).getString(JsonKeys.MODERATOR_STATUS));

                map.put(JsonKeys.APP_TYPE, jsonArray.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                map.put("id", jsonArray.getJSONObject(i).getString("id"));
                map.put("uimage", jsonArray.getJSONObject(i).getString("uimage"));
                map.put(JsonKeys.DISPLAY_NAME, jsonArray.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                map.put("shortBio", jsonArray.getJSONObject(i).getString("shortBio"));
                map.put("Message", jsonArray.getJSONObject(i).getString("Message"));
                map.put("User_ID", jsonArray.getJSONObject(i).getString("User_ID"));
                // "ago" is appended with no separator, so a server value of "5 min " becomes "5
                // min ago", while "5 min" would become "5 minago".
                map.put(JsonKeys.MESSAGE_TIME, jsonArray.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME) + "ago");
                map.put("voteUp", jsonArray.getJSONObject(i).getString("voteUp"));
                map.put("UserLikeStatus", jsonArray.getJSONObject(i).getString("UserLikeStatus"));
                map.put("Parent_ID", jsonArray.getJSONObject(i).getString("Parent_ID"));
                // The five location fields are read only when the tagged flag exists. If the flag
                // is present but any of them is missing, the whole entry is skipped.
                if (jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                    map.put(JsonKeys.locIsTagged, jsonArray.getJSONObject(i).getString(JsonKeys.locIsTagged));
                    map.put(JsonKeys.userLng, jsonArray.getJSONObject(i).getString(JsonKeys.userLng));
                    map.put(JsonKeys.userLat, jsonArray.getJSONObject(i).getString(JsonKeys.userLat));
                    map.put(JsonKeys.msgLng, jsonArray.getJSONObject(i).getString(JsonKeys.msgLng));
                    map.put(JsonKeys.msgLat, jsonArray.getJSONObject(i).getString(JsonKeys.msgLat));
                    map.put(JsonKeys.locName, jsonArray.getJSONObject(i).getString(JsonKeys.locName));
                }
                // A missing "dname" is stored as the four-letter string "null", not as a Java
                // null.
                map.put("dname", jsonArray.getJSONObject(i).has("dname") ? jsonArray.getJSONObject(i).getString("dname") : "null");

                arrOpenQues.add(map);

            } catch (JSONException e) {
                // Entries with missing fields are skipped
            }
        }
    }

    /**
     * Needs initUI to have run first, because it attaches listeners to mSwipe2Refresh, back and
     * mListView found there.
     */
    private void clickEvents() {
        mSwipe2Refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // While the gesture is active isRefreshing() is true, so getLikedQuestionData goes
                // to the server even when cached top says exist.
                getLikedQuestionData();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                          @Override
                                          public void onScrollStateChanged(AbsListView view, int scrollState) {

                                          }

                                          @Override
                                          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                              // Pull-to-refresh only when the list is scrolled to the very top
                                              int topRowVerticalPosition;
                                              // The top of the first child tells whether the list
                                              // sits exactly at its start. For example,
                                              // firstVisibleItem 0 with a top of -12 means the
                                              // first row is partly scrolled off, so
                                              // swipe-to-refresh is disabled; a top of 0 enables
                                              // it. An empty list counts as top 0.
                                              if (mListView != null && mListView.getChildCount() != 0)
                                                  topRowVerticalPosition = (mListView == null || mListView.getChildCount() == 0) ? 0 : mListView.getChildAt(0).getTop();
                                              else topRowVerticalPosition = 0;

                                              mSwipe2Refresh.setEnabled((firstVisibleItem == 0 && topRowVerticalPosition >= 0));
                                          }
                                      }

        );
    }

    /**
     * Does nothing when the network flag is false. Activities mode sends request type 1 with the
     * "id" argument to one endpoint; top mode sends type 0 with no parameters to another. The
     * progress dialog is started before the request and stopped first thing in the callback.
     */
    private void getLikedQuestionDataServerCall() {
        String urlStringChanged;
        Map<String, String> paramsMap = null;
        int requestType;
        if (AllVariables.isNetworkConnected) {

            if (isFromActivities) {
                paramsMap = new HashMap<>();
                paramsMap.put("id", getArguments().getString("id"));
                urlStringChanged = "/jsonmessage/successAskNow.html";
                requestType = 1;
            } else {
                urlStringChanged = "/jsonuser/mostLiked.html";
                requestType = 0;
            }
            AllVariables.mProgress.startProgressDialogue(getActivity(), null, false);
            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), requestType, urlStringChanged, paramsMap, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {

                    AllVariables.mProgress.stopProgressDialogue();
                    // Marks in a global flag that a response arrived.
                    AllVariables.isDataLoaded = true;

                    // A fresh list on every response keeps a refresh from duplicating rows. If
                    // parsing fails, the list stays empty, so the adapter below shows no rows.
                    arrOpenQues = new ArrayList<>();
                    String tenantName = null;

                    try {
                        json = new JSONObject(result);

                        if (json != null) {
                            if (json.has(JsonKeys.LOGGED_IN_USER)) {
                                AllVariables.mUserID = json.getString(JsonKeys.LOGGED_IN_USER);
                                mLoggedInUser = Integer.parseInt(AllVariables.mUserID);
                            }

                            if (json.has("TenantName")) {
                                tenantName = json.getString("TenantName");
                            }
                            JSONArray jsonArray;
                            // In activities mode, a response carrying a "status" key is treated as
                            // having no says. Otherwise the rows come from "messageList".
                            if (isFromActivities) {
                                // The activities response is treated as empty when it carries a
                                // "status" key.
                                if (json.has("status")) {
                                    // The callback may arrive after the fragment is detached, and
                                    // getString or getResources would then throw. The empty
                                    // message is skipped in that case.
                                    if (getActivity() != null) {
                                        // When UsersList.getFrom() is "ActivityASK" (any case),
                                        // the placeholder gets two values ("No", says). Otherwise
                                        // it gets three ("No", top, says).
                                        if (UsersList.getFrom() != null && UsersList.getFrom().equalsIgnoreCase("ActivityASK"))
                                            tv_EmptyDataMsg.setText(Utils.textPlaceHolder(getString(R.string.replace_two_params), "No", getResources().getString(R.string.says)));
                                        else
                                            tv_EmptyDataMsg.setText(Utils.textPlaceHolder(getString(R.string.replace_three_params), "No", getResources().getString(R.string.top), getResources().getString(R.string.says)));

                                        tv_EmptyDataMsg.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    jsonArray = json.getJSONArray("messageList");
                                    addValues(jsonArray);
                                }

                            } else {

                                // A response without "mostLikedmsgList" throws here and falls to
                                // the service-issue message in the catch below.
                                jsonArray = json.getJSONArray("mostLikedmsgList");

                                if (jsonArray.length() == 0) {
                                    if (getActivity() != null) {
                                        if (UsersList.getFrom() != null && UsersList.getFrom().equalsIgnoreCase("ActivityASK"))
                                            tv_EmptyDataMsg.setText(Utils.textPlaceHolder(getString(R.string.replace_two_params), "No", getResources().getString(R.string.says)));
                                        else
                                            tv_EmptyDataMsg.setText(Utils.textPlaceHolder(getString(R.string.replace_three_params), "No", getResources().getString(R.string.top), getResources().getString(R.string.says)));

                                        // No says found, show the empty message
                                        tv_EmptyDataMsg.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    addValues(jsonArray);
                                }
                            }
                        } else {
                            // application server issue

                            if (getActivity() != null)
                                Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                        }
                    } catch (JSONException e) {
                        // Missing keys, bad JSON or a non-array list all end here; the user sees
                        // the service-issue message if still attached.
                        if (getActivity() != null)
                            Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                    }

                    // The adapter is rebuilt after every response, even an empty or failed one,
                    // which replaces any rows shown before.
                    if (getActivity() != null) {
                        BaseAdapter itemAdapter;
                        if (isFromActivities) {


                            // Activities mode passes the constant 7 and "activity_asks" as the
                            // first column key, mLoggedInUser in a later slot, and no ListView.
                            itemAdapter = new MostLikeSaysSimpleAdapter(getActivity(), arrOpenQues, 7, new String[]{"activity_asks", JsonKeys.MESSAGE_TIME, "voteUp",
                                    "UserLikeStatus"}, new int[]{R.id.mostlikemessage,
                                    R.id.mostlikedates, R.id.mostlikemessagecount}, true, false, "MostLikeSays", transaction, mLoggedInUser, tv_EmptyDataMsg, tenantName);

                            // The margins are set before the adapter is attached, in the same
                            // order as in top mode.
                            Utils.setListViewMargins(mListView, getActivity());
                            mListView.setAdapter(itemAdapter);
                            itemAdapter.notifyDataSetChanged();
                        } else {


                            itemAdapter = new MostLikeSaysSimpleAdapter(getActivity(), arrOpenQues, mLoggedInUser, new String[]{"Message", JsonKeys.MESSAGE_TIME, "voteUp",
                                    "UserLikeStatus"}, new int[]{R.id.mostlikemessage,
                                    R.id.mostlikedates, R.id.mostlikemessagecount}, true, false, "MostLikeSays", transaction, mListView, tv_EmptyDataMsg, tenantName);

                            // Publishes this ListView through a static field for code outside this
                            // class.
                            AllVariables.mListview = mListView;
                            Utils.setListViewMargins(mListView, getActivity());
                            mListView.setAdapter(itemAdapter);
                            itemAdapter.notifyDataSetChanged();


                            // Only top says are cached; getLikedQuestionData rebinds this list on
                            // a later view creation instead of refetching.
                            TopSaysDataModel.setTopSaysData(arrOpenQues);

                            // Restores a saved scroll position once, then resets it to 0 so the
                            // next load starts at the top.
                            if (ListPositionReminders.getPosition() != 0) {
                                mListView.setSelection(ListPositionReminders.getPosition());
                                ListPositionReminders.setPosition(0);
                            }
                        }
                    }

                    // Stops the spinner after every response, whether it parsed or not.
                    mSwipe2Refresh.setRefreshing(false);

                }
            });

        }
    }

    /**
     * Must run after mView is inflated and with arguments set, since getArguments().getBoolean is
     * called directly. It also clears two global flags on every view creation.
     */
    @SuppressLint("RestrictedApi")
    private void initUI() {

        AllVariables.isModeratorStatus = false;
        AllVariables.isFromTopSays = false;

        isFromActivities = getArguments().getBoolean("From");

        mListView = (ListView) mView.findViewById(R.id.id_OpenAskList);
        LinearLayout layout = (LinearLayout) mView.findViewById(R.id.id_LayoutHeader);

        tv_EmptyDataMsg = (TextView) mView.findViewById(R.id.no_internet_title);
        mSwipe2Refresh = (SwipeRefreshLayout) mView.findViewById(R.id.swipetorefesh_layout);
        ImageView im_mCreatNew = (ImageView) mView.findViewById(R.id.im_id_NewAsk);
        // INVISIBLE hides the create button but keeps its space in the header layout.
        im_mCreatNew.setVisibility(View.INVISIBLE);
        back = (ImageView) mView.findViewById(R.id.layout_id_BacktoHomeOpenQuesView);

        String titleText;
        arrOpenQues = new ArrayList<>();
        TextView title = (TextView) mView.findViewById(R.id.openquestitle);
        if (isFromActivities) {
            // The status-bar colour call is limited to API level 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Utils.setMaterialColor(getActivity(), R.color.black);
            }
            // Activities mode uses a black header and the plain "says" title. Top mode uses green
            // rgb(57, 181, 74) for both the header and the refresh spinner.
            layout.setBackgroundColor(Color.rgb(0, 0, 0));
            titleText = getResources().getString(R.string.says);

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Utils.setMaterialColor(getActivity(), R.color.saySBar);
            }
            layout.setBackgroundColor(Color.rgb(57, 181, 74));
            mSwipe2Refresh.setColorSchemeColors(Color.rgb(57, 181, 74));
            // Builds the title from the two-value placeholder with the top and says strings.
            titleText = Utils.textPlaceHolder(getString(R.string.replace_two_params), getResources().getString(R.string.top), getResources().getString(R.string.says));
        }
        title.setText(titleText);
    }

    /**
     * In top says mode, uses the cached top says when present and no forced refresh is pending.
     * Otherwise, or when a refresh gesture is in progress, it goes on to the server.
     */
    public void getLikedQuestionData() {

        // With no network, only the spinner is stopped and no request or cached rebind happens.
        if (AllVariables.isNetworkConnected) {


            // Use cached top says unless a refresh is required
            if (!isFromActivities && TopSaysDataModel.getTopSaysData() != null && !AllVariables.isRequiredtoRefreshTopSays) {
                // A detached fragment has no context for the adapter, so nothing is bound.
                if (getActivity() == null) {
                    return;
                }

                // Rebinds the cached list itself rather than a copy. The tenant name passed to the
                // adapter is null on this path, unlike after a server response.
                arrOpenQues = TopSaysDataModel.getTopSaysData();
                BaseAdapter itemAdapter = new MostLikeSaysSimpleAdapter(getActivity(), arrOpenQues, mLoggedInUser, new String[]{"Message", JsonKeys.MESSAGE_TIME, "voteUp",
                        "UserLikeStatus"}, new int[]{R.id.mostlikemessage,
                        R.id.mostlikedates, R.id.mostlikemessagecount}, true, false, "MostLikeSays", transaction, mListView, tv_EmptyDataMsg, null);

                AllVariables.mListview = mListView;
                Utils.setListViewMargins(mListView, getActivity());
                mListView.setAdapter(itemAdapter);
                itemAdapter.notifyDataSetChanged();
                TopSaysDataModel.setTopSaysData(arrOpenQues);
                if (ListPositionReminders.getPosition() != 0) {
                    mListView.setSelection(ListPositionReminders.getPosition());
                    ListPositionReminders.setPosition(0);
                }

                // A normal load stops after showing the cache. During a swipe refresh, the cached
                // rows are shown first and the server call below then replaces them.
                if (!mSwipe2Refresh.isRefreshing()) {
                    return;
                }
            }

            // Reached in activities mode, when there is no cache, when a refresh is required, or
            // during a swipe refresh.
            getLikedQuestionDataServerCall();
        } else {
            mSwipe2Refresh.setRefreshing(false);
        }
    }

    /**
     * Every time the view is created, the whole setup runs again and data is reloaded.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.openques, container, false);
        // The transaction is begun before any adapter is built, because each adapter receives it.
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        initUI();
        clickEvents();
        // Data loading runs last, after the views and listeners it relies on are ready.
        getLikedQuestionData();

        return mView;
    }
}

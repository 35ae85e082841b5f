/*
 * Shows a moderator's history in one of three categories, Messages, Moderator and Report Abuse,
 * picked from a dropdown that opens under the title. Each category maps to a type query on the
 * same report path. The path is fetched with GET through the shared Volley helper, and the
 * response's messageList array becomes a list of string maps whose keys depend on the category.
 * That list goes to ModeratorHistoryAdapter together with the category title. The title text is
 * the shared state that picks the category, and the global progress dialog is started before a
 * request and stopped on the response paths. When the global network flag is false, offline views
 * with retry and settings buttons replace the list.
 */
package com.nortetix.android.skopicapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.ModeratorHistoryAdapter;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModeratorHistory extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; init looks up every child view through it, so it must be set
     * before init runs.
     */
    private View view;
    private LinearLayout mBacktoModerator;
    /**
     * Set in onAttach; later used for the back stack, the adapter, the popup background and error
     * strings.
     */
    private FragmentActivity mActivity;
    /**
     * Kept as a field so dismissPopup and onConfigurationChanged can close the dropdown that
     * popupWindowsort last built.
     */
    private PopupWindow popupWindow;
    /**
     * tv_Title is both the heading and the dropdown anchor, and its text is the category that
     * retry reads back.
     */
    private TextView tv_Title, tv_noResult;
    private ListView mListview;
    /**
     * Replaced with a new list on each parsed response, then handed to a new adapter.
     */
    private ArrayList<HashMap<String, String>> arrayList;
    private ImageView noInternetImage;
    private Button retryInternet, openSettings;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.moderator_history, container, false);
        // init must run first: assignDataToListview reads tv_Title and toggles the views it finds,
        // and init sets the title to "Messages", so the first load is the Messages category.
        init();
        assignDataToListview(tv_Title.getText().toString());
        return view;

    }

    private void init() {
        tv_Title = view.findViewById(R.id.tv_title);
        // This text must equal one of the three titles compared case-insensitively in
        // assignDataToListview, or no category branch runs.
        tv_Title.setText("Messages");
        mListview = view.findViewById(R.id.activitylist);
        tv_noResult = view.findViewById(R.id.no_internet_title);
        noInternetImage = view.findViewById(R.id.no_internet_image);
        retryInternet = view.findViewById(R.id.btn_tryagain);
        openSettings = view.findViewById(R.id.btn_settings);
        mBacktoModerator = view.findViewById(R.id.id_backfromRules);
        // Tapping the title opens the category dropdown; the other three listeners handle back,
        // retry and settings.
        tv_Title.setOnClickListener(this);
        mBacktoModerator.setOnClickListener(this);
        retryInternet.setOnClickListener(this);
        openSettings.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                // Builds a new popup on each tap and shows it below the title; any progress dialog
                // still open is then stopped.
                PopupWindow popUp = popupWindowsort();
                popUp.showAsDropDown(v, 0, 0, Gravity.CENTER);
                AllVariables.mProgress.stopProgressDialogue();
                break;
            case R.id.id_backfromRules:
                // Pops this fragment synchronously so the previous screen returns at once.
                mActivity.getSupportFragmentManager().popBackStackImmediate();
                break;
            case R.id.btn_settings:
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                // Opens the system settings screen so the user can turn on a connection; retry
                // then reloads.
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_tryagain:
                // Retry reloads whichever category the title shows, and the network flag is
                // checked again inside.
                assignDataToListview(tv_Title.getText().toString());
                break;
        }
    }

    /**
     * Builds the category dropdown as a ListView inside a PopupWindow and stores it in
     * popupWindow. The up arrow is set on the title while it is open, and the dismiss listener
     * sets the down arrow back.
     */
    private PopupWindow popupWindowsort() {
        tv_Title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
        popupWindow = new PopupWindow(getActivity());
        // List positions map to these strings, e.g. position 2 is "Report Abuse"; the strings must
        // match those tested in assignDataToListview.
        final ArrayList<String> titles = new ArrayList<>();
        titles.add("Messages");
        titles.add("Moderator");
        titles.add("Report Abuse");
        // the drop down list is a list view

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_dropdown_item_1line,
                titles) {
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Center the text of each list item
                View items = super.getView(position, convertView, parent);
                // text1 is the TextView id inside simple_dropdown_item_1line, so centering it
                // centers each row's label.
                TextView item = items.findViewById(android.R.id.text1);
                item.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                return items;
            }
        };
        ListView mListviewPopup = new ListView(getActivity());
        mListviewPopup.setAdapter(adapter);

        // set on item selected
        mListviewPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the popup, shows the chosen title with the down arrow, and reloads. For
                // example, tapping position 1 sets "Moderator" and requests ?type=moderator.
                dismissPopup();
                tv_Title.setText(titles.get(position));
                tv_Title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
                assignDataToListview(titles.get(position));
            }
        });

        // some other visual settings for popup window
        popupWindow.setFocusable(true);
        // Full width so the dropdown spans the screen under the title, with its height sized to
        // the three rows.
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A color resource passed to ContextCompat.getDrawable yields a plain white drawable
        // behind the list rows.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.color.White));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // set the list view as pop up window content
        popupWindow.setContentView(mListviewPopup);
        // Runs on every dismissal (an item tap, dismissPopup or a touch outside), so the arrow
        // returns to down however the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_Title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
            }
        });
        return popupWindow;
    }

    /**
     * popupWindow is null until the title is first tapped, so this check lets the config-change
     * path call it at any time.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes any open dropdown, then reapplies the list margins for the new configuration
        // through Utils.
        dismissPopup();
        Utils.setMarginsOnConfigurationChanged(getActivity(),newConfig, mListview);
    }

    /**
     * Maps the title to a relative report path and loads that category into the list. Titles are
     * compared case-insensitively, e.g. "report abuse" gives "/jsonuser/report.html?type=report".
     * The path goes to getVolleyResponse as it is.
     */
    private void assignDataToListview(final String title) {
        String url = null;
        if (title.equalsIgnoreCase("Messages")) {
            url = "/jsonuser/report.html" + "?type=message";
        } else if (title.equalsIgnoreCase("Moderator")) {
            url = "/jsonuser/report.html" + "?type=moderator";
        } else if (title.equalsIgnoreCase("Report Abuse")) {
            url = "/jsonuser/report.html" + "?type=report";
        }

        // Online branch: the offline views are hidden and the list is shown before the request is
        // sent.
        if (AllVariables.isNetworkConnected) {
            tv_noResult.setVisibility(View.GONE);
            noInternetImage.setVisibility(View.GONE);
            retryInternet.setVisibility(View.GONE);
            openSettings.setVisibility(View.GONE);
            mListview.setVisibility(View.VISIBLE);
            // Stopped after the three category branches, on the early returns when messageList is
            // absent, and in the catch block.
            AllVariables.mProgress.startProgressDialogue(getActivity(), "", false);
            // GET with no body; only the success callback is implemented here.
            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, url, null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    // Set as soon as any response arrives, before the null check and before
                    // parsing.
                    AllVariables.isDataLoaded = true;
                    if (result != null) {
                        try {
                            // Uses the final title captured by this call, not tv_Title, so a
                            // response is parsed with the keys of the category that requested it
                            // even if the selection changed meanwhile.
                            if (title.equalsIgnoreCase("Messages")) {
                                JSONObject jsonObject = new JSONObject(result);
                                // Without messageList, the dialog stops and the previous list
                                // stays on screen.
                                if (!jsonObject.has("messageList")) {
                                    AllVariables.mProgress.stopProgressDialogue();
                                    return;
                                }
                                JSONArray jsonArray = jsonObject.getJSONArray("messageList");
                                // A new list for this response; the adapter built below receives
                                // it.
                                arrayList = new ArrayList<>();
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        // getString throws JSONException when a required key is
                                        // absent, which sends the whole response to the catch
                                        // block. Only the two short-bio keys default to "".
                                        hashMap.put("msg_message_type_s", object.getString("msg_message_type_s"));
                                        hashMap.put("msg_action_on_time_dt", object.getString("msg_action_on_time_dt"));
                                        hashMap.put("msg_tenant_name_s", object.getString("msg_tenant_name_s"));
                                        hashMap.put("msg_usr_image_s", object.getString("msg_usr_image_s"));
                                        hashMap.put("msg_created_date_dt", object.getString("msg_created_date_dt"));
                                        if (object.has("msg_usr_short_bio_s")) {
                                            hashMap.put("msg_usr_short_bio_s", object.getString("msg_usr_short_bio_s"));
                                        } else {
                                            hashMap.put("msg_usr_short_bio_s", "");
                                        }
                                        hashMap.put("msg_message_text_s", object.getString("msg_message_text_s"));
                                        hashMap.put("msg_usr_display_name_s", object.getString("msg_usr_display_name_s"));
                                        hashMap.put("msg_a_display_name_s", object.getString("msg_a_display_name_s"));
                                        hashMap.put("msg_message_status_s", object.getString("msg_message_status_s"));
                                        hashMap.put("msg_a_image_s", object.getString("msg_a_image_s"));
                                        if (object.has("msg_a_short_bio_s")) {
                                            hashMap.put("msg_a_short_bio_s", object.getString("msg_a_short_bio_s"));
                                        } else {
                                            hashMap.put("msg_a_short_bio_s", "");
                                        }
                                        // A row is tagged "1" with lng, lat and name when all
                                        // three keys exist and all three values are non-empty.
                                        // Absent keys or an empty name give "0" with blank values.
                                        // For example, name "Park", lat "1.0" and lng "2.0" give
                                        // "1".
                                        if (object.has("msg_loc_name_s") && object.has("msg_msg_lat_s") && object.has("msg_msg_lng_s")) {
                                            if (object.getString("msg_loc_name_s") != null && !object.getString("msg_loc_name_s").isEmpty()) {
                                                if (object.getString("msg_msg_lat_s") != null && !object.getString("msg_msg_lat_s").isEmpty() && object.getString("msg_msg_lng_s") != null && !object.getString("msg_msg_lng_s").isEmpty()) {
                                                    hashMap.put(JsonKeys.locIsTagged, "1");
                                                    hashMap.put(JsonKeys.msgLng, object.getString("msg_msg_lng_s"));
                                                    hashMap.put(JsonKeys.msgLat, object.getString("msg_msg_lat_s"));
                                                    hashMap.put(JsonKeys.locName, object.getString("msg_loc_name_s"));
                                                }
                                            } else {
                                                hashMap.put(JsonKeys.locIsTagged, "0");
                                                hashMap.put(JsonKeys.msgLng, "");
                                                hashMap.put(JsonKeys.msgLat, "");
                                                hashMap.put(JsonKeys.locName, "");
                                            }
                                        } else {
                                            hashMap.put(JsonKeys.locIsTagged, "0");
                                            hashMap.put(JsonKeys.msgLng, "");
                                            hashMap.put(JsonKeys.msgLat, "");
                                            hashMap.put(JsonKeys.locName, "");
                                        }
                                        arrayList.add(hashMap);
                                    }
                                    if (arrayList == null) {
                                        return;
                                    } else if (jsonArray.length() > 0) {
                                        tv_noResult.setVisibility(View.GONE);
                                        mListview.setVisibility(View.VISIBLE);
                                        // Each load begins a new FragmentTransaction and a new
                                        // adapter; the title is passed so the adapter gets the
                                        // category that chose the keys above.
                                        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                                        ModeratorHistoryAdapter activoversionadapter = new ModeratorHistoryAdapter(mActivity, arrayList, fragmentTransaction, title);
                                        // Margins are set before the adapter so the list is laid
                                        // out with them from the first draw.
                                        Utils.setListViewMargins(mListview,getActivity());
                                        mListview.setAdapter(activoversionadapter);
                                        // Called right after setAdapter on the fresh list.
                                        activoversionadapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty messageList hides the list and shows a
                                    // category-specific no-results text.
                                    mListview.setVisibility(View.GONE);
                                    tv_noResult.setVisibility(View.VISIBLE);
                                    tv_noResult.setText("No messages are available.");
                                }
                            } else if (title.equalsIgnoreCase("Moderator")) {
                                JSONObject jsonObject = new JSONObject(result);
                                if (!jsonObject.has("messageList")) {
                                    AllVariables.mProgress.stopProgressDialogue();
                                    return;
                                }
                                JSONArray jsonArray = jsonObject.getJSONArray("messageList");
                                arrayList = new ArrayList<>();
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        // Keys are copied with the same names as in the JSON; a
                                        // missing required one aborts the parse into the catch
                                        // block.
                                        hashMap.put("action_on_time_dt", object.getString("action_on_time_dt"));
                                        hashMap.put("created_date_dt", object.getString("created_date_dt"));
                                        hashMap.put("moderator_s", object.getString("moderator_s"));
                                        hashMap.put("tenant_name_s", object.getString("tenant_name_s"));
                                        hashMap.put("display_name_s", object.getString("display_name_s"));
                                        // The short bio is optional, so an absent key is stored as
                                        // "" rather than left out of the map.
                                        if (object.has("short_bio_s")) {
                                            hashMap.put("short_bio_s", object.getString("short_bio_s"));
                                        } else {
                                            hashMap.put("short_bio_s", "");
                                        }
                                        hashMap.put("action_by_display_name_s", object.getString("action_by_display_name_s"));
                                        hashMap.put("image_s", object.getString("image_s"));
                                        hashMap.put("moderator_status_s", object.getString("moderator_status_s"));
                                        hashMap.put("action_by_image_s", object.getString("action_by_image_s"));
                                        // The acting user's bio is optional too and also defaults
                                        // to "".
                                        if (object.has("action_by_short_bio_s")) {
                                            hashMap.put("action_by_short_bio_s", object.getString("action_by_short_bio_s"));
                                        } else {
                                            hashMap.put("action_by_short_bio_s", "");
                                        }
                                        arrayList.add(hashMap);
                                    }
                                    if (arrayList == null) {
                                        return;
                                    } else if (jsonArray.length() > 0) {
                                        tv_noResult.setVisibility(View.GONE);
                                        mListview.setVisibility(View.VISIBLE);
                                        FragmentTransaction mFragmentManager = mActivity.getSupportFragmentManager().beginTransaction();
                                        ModeratorHistoryAdapter moderatorContentAdapter = new ModeratorHistoryAdapter(mActivity, arrayList, mFragmentManager, title);
                                        Utils.setListViewMargins(mListview,getActivity());
                                        mListview.setAdapter(moderatorContentAdapter);
                                        moderatorContentAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    mListview.setVisibility(View.GONE);
                                    tv_noResult.setVisibility(View.VISIBLE);
                                    // The empty text for this category names moderators; the other
                                    // two categories say messages.
                                    tv_noResult.setText("No moderators are available.");
                                }
                            } else if (title.equalsIgnoreCase("Report Abuse")) {
                                JSONObject jsonObject = new JSONObject(result);
                                if (!jsonObject.has("messageList")) {
                                    AllVariables.mProgress.stopProgressDialogue();
                                    return;
                                }
                                JSONArray jsonArray = jsonObject.getJSONArray("messageList");
                                arrayList = new ArrayList<>();
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        // All rpt_ keys except the two short-bio keys are
                                        // required; any one missing sends the whole response to
                                        // the catch block.
                                        hashMap.put("rpt_reason_s", object.getString("rpt_reason_s"));
                                        hashMap.put("rpt_image_s", object.getString("rpt_image_s"));
                                        hashMap.put("rpt_message_type_s", object.getString("rpt_message_type_s"));
                                        hashMap.put("rpt_message_text_s", object.getString("rpt_message_text_s"));
                                        hashMap.put("rpt_a_display_name_s", object.getString("rpt_a_display_name_s"));
                                        if (object.has("rpt_created_short_bio_s")) {
                                            hashMap.put("rpt_created_short_bio_s", object.getString("rpt_created_short_bio_s"));
                                        } else {
                                            hashMap.put("rpt_created_short_bio_s", "");
                                        }
                                        hashMap.put("rpt_action_on_time_dt", object.getString("rpt_action_on_time_dt"));
                                        hashMap.put("rpt_created_display_name_s", object.getString("rpt_created_display_name_s"));
                                        hashMap.put("rpt_tenant_name_s", object.getString("rpt_tenant_name_s"));
                                        hashMap.put("rpt_created_date_dt", object.getString("rpt_created_date_dt"));
                                        hashMap.put("rpt_admin_status_s", object.getString("rpt_admin_status_s"));
                                        hashMap.put("rpt_created_image_s", object.getString("rpt_created_image_s"));
                                        hashMap.put("rpt_display_name_s", object.getString("rpt_display_name_s"));
                                        hashMap.put("rpt_a_image_s", object.getString("rpt_a_image_s"));
                                        // Optional, stored as "" when absent, like
                                        // rpt_created_short_bio_s above.
                                        if (object.has("rpt_a_short_bio_s")) {
                                            hashMap.put("rpt_a_short_bio_s", object.getString("rpt_a_short_bio_s"));
                                        } else {
                                            hashMap.put("rpt_a_short_bio_s", "");
                                        }
                                        // Tagged "1" when rpt_loc_name_s, rpt_msg_lat_s and
                                        // rpt_msg_lng_s all exist and are non-empty; absent keys
                                        // or an empty name give "0" with blanks.
                                        if (object.has("rpt_loc_name_s") && object.has("rpt_msg_lat_s") && object.has("rpt_msg_lng_s")) {
                                            if (object.getString("rpt_loc_name_s") != null && !object.getString("rpt_loc_name_s").isEmpty()) {
                                                if (object.getString("rpt_msg_lat_s") != null && !object.getString("rpt_msg_lat_s").isEmpty() && object.getString("rpt_msg_lng_s") != null && !object.getString("rpt_msg_lng_s").isEmpty()) {
                                                    hashMap.put(JsonKeys.locIsTagged, "1");
                                                    hashMap.put(JsonKeys.msgLng, object.getString("rpt_msg_lng_s"));
                                                    hashMap.put(JsonKeys.msgLat, object.getString("rpt_msg_lat_s"));
                                                    hashMap.put(JsonKeys.locName, object.getString("rpt_loc_name_s"));
                                                }
                                            } else {
                                                hashMap.put(JsonKeys.locIsTagged, "0");
                                                hashMap.put(JsonKeys.msgLng, "");
                                                hashMap.put(JsonKeys.msgLat, "");
                                                hashMap.put(JsonKeys.locName, "");
                                            }
                                        } else {
                                            hashMap.put(JsonKeys.locIsTagged, "0");
                                            hashMap.put(JsonKeys.msgLng, "");
                                            hashMap.put(JsonKeys.msgLat, "");
                                            hashMap.put(JsonKeys.locName, "");
                                        }
                                        arrayList.add(hashMap);
                                    }
                                    if (arrayList == null) {
                                        return;
                                    } else if (jsonArray.length() > 0) {
                                        tv_noResult.setVisibility(View.GONE);
                                        mListview.setVisibility(View.VISIBLE);
                                        FragmentTransaction mFragmentManager = mActivity.getSupportFragmentManager().beginTransaction();
                                        ModeratorHistoryAdapter moderatorContentAdapter = new ModeratorHistoryAdapter(mActivity, arrayList, mFragmentManager, title);
                                        Utils.setListViewMargins(mListview,getActivity());
                                        mListview.setAdapter(moderatorContentAdapter);
                                        moderatorContentAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    mListview.setVisibility(View.GONE);
                                    tv_noResult.setVisibility(View.VISIBLE);
                                    // Same empty text as the Messages category.
                                    tv_noResult.setText("No messages are available.");
                                }
                            } else {
                                // Any other title leaves the list and its views as they are.
                                return;
                            }
                            // Shared stop for the three category branches, reached after either
                            // the adapter or the no-results text is set.
                            AllVariables.mProgress.stopProgressDialogue();
                        } catch (JSONException e) {
                            // malformed response: leave the list as it is
                            AllVariables.mProgress.stopProgressDialogue();
                            // Shows the service-issue string through Utils after the progress
                            // dialog is stopped.
                            Utils.noInternetConnection(getActivity(),mActivity.getResources().getString(R.string.serviceissue));
                        }
                    } else {
                        // A null result shows the same service-issue message and leaves the list
                        // as it is.
                        Utils.noInternetConnection(getActivity(),mActivity.getResources().getString(R.string.serviceissue));
                    }
                }
            });
        } else {
            // Offline: the list is hidden, and the no-results text, no-internet image, retry and
            // settings buttons are shown. tv_noResult keeps whatever text it last had.
            tv_noResult.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.GONE);
            noInternetImage.setVisibility(View.VISIBLE);
            retryInternet.setVisibility(View.VISIBLE);
            openSettings.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Screen where the user writes a short ASK or SAY message, chosen by the "From_" argument
 * ("OpenAsks" or "OpenSays"), posts it, and opens a results screen. initUI themes the screen from
 * that argument and sets up a text watcher that keeps a remaining-characters counter against a
 * limit of 140 and re-arms the send button; it also wires back and tag-location navigation.
 * askOrSay checks the counter, the network flag and that the text is not empty, lowers the static
 * isClickable flag, and calls getRelatedSays for an ask or getRelatedAsks for a say. Each of those
 * posts the message with the tagged and current location through the shared Volley helper, parses
 * the reply into lists of string maps handed to UsersList, and replaces the tab content with
 * AskScreen or SayScreen.
 */
package com.nortetix.android.skopicapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the send layout, so onClick below runs only for
 * R.id.id_layout_ask_or_say.
 */
public class HomeScreenActivity extends Fragment implements View.OnClickListener {
    private LinearLayout mlayout, mlayoutAskorSay, linear_taglocatoin;
    private View mview;
    private EditText messageEdt;
    private TextView edtsizeTxt, title, tv_ask_or_say_taggedlocation;
    private ImageView tv_tagLocation, taglocationicon;
    private SessionManager sessionManager;
    /**
     * Text of a SAY, copied from the edit box in askOrSay just before getRelatedAsks sends it and
     * later encodes it for SayScreen.
     */
    private String mSay;
    /**
     * Filled by getRelatedSays from the reply's messageList. It is only recreated in initUI, so
     * each successful send within the same view appends to it, and the whole accumulated list goes
     * to UsersList.setRelatedSAYs.
     */
    private ArrayList<HashMap<String, String>> mRelatedSaysData;
    /**
     * Filled by getRelatedAsks from the reply's messageList and passed to
     * UsersList.setRelatedASKs. Like mRelatedSaysData, it is only reset in initUI.
     */
    private ArrayList<HashMap<String, String>> mOpenAsksList;

    /**
     * Static reference returned by getInstance. initUI sets it to the current fragment, and on the
     * SAY path askOrSay reassigns it to a new HomeScreenActivity created there.
     */
    private static HomeScreenActivity mHomeScreen;

    /**
     * Count produced by Utils.ignoreSpaceandUrls for the current text. It is reset to 0 on every
     * text change, so empty text or text with a leading space leaves it at 0. askOrSay refuses to
     * send while it is above 140.
     */
    private int mTextCount = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mview because initUI finds every widget through it.
        mview = inflater.inflate(R.layout.home, container, false);

        // sessionManager has to be created before initUI, because initUI reads the user's tagged
        // location from it.
        sessionManager = new SessionManager(getActivity());
        initUI();

        // Runs after initUI because it needs the tagged-location text view and icon that initUI
        // looks up.
        Utils.displayTaggedLocation(tv_ask_or_say_taggedlocation,
                getActivity(), taglocationicon);
        return mview;
    }

    /**
     * Finds the widgets, themes them from the "From_" argument, and installs the touch, click and
     * text listeners. The widget lookups come first because the theming and listeners use those
     * fields.
     */
    private void initUI() {

        mRelatedSaysData = new ArrayList<HashMap<String, String>>();
        mOpenAsksList = new ArrayList<HashMap<String, String>>();
        // Publishes this fragment for getInstance each time the view is built.
        mHomeScreen = this;
        // Both load flags are raised on every build. getRelatedAsks lowers isLoadOpenSays when the
        // user confirms its moderated or thank-you dialog.
        AllVariables.isLoadOpenQuestion = true;

        AllVariables.isLoadOpenSays = true;

        mlayout = (LinearLayout) mview.findViewById(R.id.inner_content);
        linear_taglocatoin = (LinearLayout) mview
                .findViewById(R.id.linear_taglocatoin);
        tv_tagLocation = (ImageView) mview.findViewById(R.id.id_tv_taglocation);
        taglocationicon = (ImageView) mview.findViewById(R.id.taglocationicon);

        TextView tip_what_head = (TextView) mview.findViewById(R.id.tip_what_head);
        TextView tip_what_des = (TextView) mview.findViewById(R.id.tip_what_des);
        TextView tip_more_head = (TextView) mview.findViewById(R.id.tip_more_head);
        TextView tip_more_des = (TextView) mview.findViewById(R.id.tip_more_des);
        tv_ask_or_say_taggedlocation = (TextView) mview
                .findViewById(R.id.tv_ask_or_say_taggedlocation);

        LinearLayout hintLayout = (LinearLayout) mview.findViewById(R.id.hint);
        // The cast requires the hint layout's background to be a GradientDrawable, because its
        // stroke colour is set below.
        GradientDrawable hintShape = (GradientDrawable) hintLayout.getBackground();
        // The arguments bundle and its "From_" key must be present, since toString is called on
        // the value. Only "OpenAsks" and "OpenSays" show the hint panel; any other value leaves it
        // as the layout defines it.
        if (getArguments().get("From_").toString()
                .equals("OpenAsks")) {
            tv_tagLocation.setImageResource(R.drawable.ic_asktagloc);
            taglocationicon.setImageResource(R.drawable.ic_asktagloc);
            hintLayout.setVisibility(View.VISIBLE);
            // Starting at alpha 0 and animating to 1 over 1500 ms fades the tips panel in.
            hintLayout.setAlpha(0.0f);
            hintLayout.animate().setDuration(1500).alpha(1.0f);
            // Gives the hint border a 2 px stroke whose colour depends on the mode; the tip texts
            // are swapped for the ask strings.
            hintShape.setStroke(2, Color.rgb(205, 236, 249));
            tip_what_head.setText(R.string.ask_tip_what_head);
            tip_what_des.setText(R.string.ask_tip_what_des);
            tip_more_head.setText(R.string.ask_tip_more_head);
            tip_more_des.setText(R.string.ask_tip_more_des);

        } else if (getArguments().get("From_").toString()
                .equals("OpenSays")) {
            tv_tagLocation.setImageResource(R.drawable.ic_saytagloc);
            taglocationicon.setImageResource(R.drawable.ic_saytagloc);
            hintLayout.setVisibility(View.VISIBLE);
            hintLayout.setAlpha(0.0f);
            hintLayout.animate().setDuration(1500).alpha(1.0f);
            // Same fade-in as the ask branch, with the say border colour and the say tip strings.
            hintShape.setStroke(2, Color.rgb(195, 249, 202));
            tip_what_head.setText(R.string.say_tip_what_head);
            tip_what_des.setText(R.string.say_tip_what_des);
            tip_more_head.setText(R.string.say_tip_more_head);
            tip_more_des.setText(R.string.say_tip_more_des);
        }
        // Re-enables sending each time the view is built. askOrSay lowers this flag before a
        // request, and both click handlers ignore taps while it is false.
        AllVariables.isClickable = true;

        // Cleared here, and set to true by getRelatedSays only when the reply contains at least
        // one message.
        AllVariables.isSayCached = false;

        LinearLayout imgBack = (LinearLayout) mview
                .findViewById(R.id.im_id_backfromAsk);
        final TextView tvAskOrSay = (TextView) mview
                .findViewById(R.id.tv_ask_or_say);

        title = (TextView) mview.findViewById(R.id.hometitle);

        mlayoutAskorSay = (LinearLayout) mview
                .findViewById(R.id.id_layout_ask_or_say);
        messageEdt = (EditText) mview.findViewById(R.id.editTextMessage);
        Utils.filterEmoji(getContext(), messageEdt);
        edtsizeTxt = (TextView) mview.findViewById(R.id.edtsize);

        LinearLayout titleLayout = (LinearLayout) mview
                .findViewById(R.id.titleLayout);
        ImageView askOrSayIcon = (ImageView) mview.findViewById(R.id.id_im_ask_or_say);

        ScrollView homeScreenScrollView = (ScrollView) mview
                .findViewById(R.id.id_homescreen_scrollview);
        // Any touch on the scroll area hides the soft keyboard. Returning false leaves the event
        // to the ScrollView, so scrolling still works.
        homeScreenScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null)
                    Utils.hideKeyBoard(getActivity());
                return false;
            }
        });

        // The edit box background must also be a GradientDrawable so its border colour can follow
        // the mode.
        GradientDrawable mShape = (GradientDrawable) messageEdt.getBackground();
        // Only "OpenSays" gets the say theme. Every other "From_" value falls into the ask branch,
        // which leaves tvAskOrSay and the edit hint as the layout sets them.
        if (getArguments().get("From_").toString()
                .equals("OpenSays")) {
            // setMaterialColor is only called on API level 21 and above.
            if (Build.VERSION.SDK_INT >= 21)
                Utils.setMaterialColor(getActivity(), R.color.saySBar);
            askOrSayIcon.setImageResource(R.drawable.says_icon);
            tvAskOrSay.setText(getActivity().getResources().getString(
                    R.string.say));
            mlayoutAskorSay.setBackgroundResource(R.drawable.selector_say);
            mShape.setStroke(2, Color.rgb(57, 181, 74));
            titleLayout.setBackgroundColor(Color.rgb(57, 181, 74));
            messageEdt.setHint("Express thoughts or share knowledge");

        } else {
            if (Build.VERSION.SDK_INT >= 21)
                Utils.setMaterialColor(getActivity(), R.color.asksSBar);
            mShape.setStroke(2, Color.rgb(58, 166, 210));
            titleLayout.setBackgroundColor(Color.rgb(58, 166, 210));
        }

        // This is the first listener for the send layout. The text watcher later replaces it with
        // an equivalent one that also checks isClickable before calling askOrSay.
        mlayoutAskorSay.setOnClickListener(this);

        // Back hides the keyboard and then pops the fragment back stack at once, returning to
        // whatever transaction opened this screen.
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Utils.hideKeyBoard(getActivity());
                    getActivity().getSupportFragmentManager()
                            .popBackStackImmediate();
                }
            }
        });

        // Keeps the counter, the colour of the send button and the validity of leading characters
        // in step with each edit. The work happens in onTextChanged; the other two callbacks do
        // nothing.
        messageEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The count is reset first so that the empty and leading-space paths below leave
                // mTextCount at 0.
                mTextCount = 0;

                if (s.toString().length() > 0) {

                    // A leading space shows an alert and rewrites the text. setText(null) fires
                    // this watcher again with empty text, which resets the counter to 140. The
                    // second setText fires it again with the trimmed text, which can no longer
                    // start with a space, so the rewrite does not loop. Example: " hi" gives an
                    // alert, then "" shows 140, then "hi" is counted. trim also drops trailing
                    // spaces.
                    if (s.toString().charAt(0) == ' ') {

                        Utils.alertUser(
                                getActivity(),
                                getActivity().getResources().getString(
                                        R.string.usertyped_space_error), null,
                                getActivity().getResources().getString(
                                        R.string.ok));
                        messageEdt.setText(null);
                        messageEdt.setText(s.toString().trim());
                    } else {
                        messageEdt.setError(null);
                        // The limit is checked against this computed count rather than the raw
                        // string length.
                        mTextCount = Utils.ignoreSpaceandUrls(s.toString());
                        // Over the limit, the counter shows a negative remainder (a count of 150
                        // shows "-10") in red, and the button gets the disabled background and a
                        // shake animation. The click listener is not removed, but askOrSay's
                        // mTextCount check still blocks sending.
                        if (mTextCount > 140) {
                            edtsizeTxt.setText(Integer
                                    .toString(140 - mTextCount));
                            mlayoutAskorSay
                                    .setBackgroundResource(R.drawable.disabled_button);

                            messageEdt.setAnimation(Utils
                                    .animateComponent(getActivity()));
                            edtsizeTxt.setTextColor(Color.RED);
                        } else {
                            // Within the limit, the counter shows 140 minus the count, so a count
                            // of 100 shows "40" in black.
                            edtsizeTxt.setText(Integer
                                    .toString(140 - mTextCount));
                            edtsizeTxt.setTextColor(Color.BLACK);
                            // The enabled background is chosen by comparing the button label with
                            // "ASK", ignoring case. In say mode the label was set from
                            // R.string.say.
                            if ("ASK".equalsIgnoreCase(tvAskOrSay
                                    .getText().toString()))
                                mlayoutAskorSay
                                        .setBackgroundResource(R.drawable.selector_ask);
                            else
                                mlayoutAskorSay
                                        .setBackgroundResource(R.drawable.selector_say);
                            // A new listener is attached on every edit that stays within the
                            // limit. Each one behaves like onClick: it calls askOrSay only while
                            // isClickable is true.
                            mlayoutAskorSay
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            if (AllVariables.isClickable) {

                                                askOrSay();

                                            }
                                        }
                                    });
                        }

                    }
                } else {
                    // Empty text shows the full 140; mTextCount has already been reset to 0.
                    edtsizeTxt.setText(Integer.toString(140));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        HashMap<String, String> location = sessionManager
                .getUsersTagLocation();
        String lat = location.get("lat");
        String lng = location.get("lng");
        String place = location.get("place");

        // The tag-location icon hides the keyboard and opens the map screen, where the tagged
        // location shown by displayTaggedLocation is chosen.
        tv_tagLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (getActivity() != null)
                    Utils.hideKeyBoard(getActivity());

                callTaggedLocationFragment();
            }
        });
    }

    /**
     * Refreshes the title and the tagged location whenever the fragment resumes, including after a
     * return from the map screen that callTaggedLocationFragment put on the back stack.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A local SessionManager is built here, shadowing the field.
        SessionManager sessionManager = new SessionManager(getActivity());
        // A changed community name takes priority; the selected community is used only when
        // getChangedCommunity returns null.
        if (sessionManager.getChangedCommunity() != null)
            title.setText(sessionManager.getChangedCommunity());
        else
            title.setText(sessionManager.getSelectedCommunity());

        Utils.displayTaggedLocation(tv_ask_or_say_taggedlocation,
                getActivity(), taglocationicon);

    }

    /**
     * The body is empty, so nothing is written into outState and super is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onClick(View mView) {
        // Only the send layout is handled, and only while isClickable is true, which blocks a
        // second send while a request is still pending.
        if (mView.getId() == R.id.id_layout_ask_or_say) {
            if (AllVariables.isClickable) {

                askOrSay();

            }
        }
    }

    /**
     * Call Tagged Location
     */
    private void callTaggedLocationFragment() {
        // Replaces the content of android.R.id.tabcontent with the map screen under the tag
        // "tagLocation". The transaction is added to the back stack so Back comes back here.
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state.
        TagLocationOnMap tagLocation = new TagLocationOnMap();
        FragmentManager fragmentManager = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction FT = fragmentManager.beginTransaction();
        FT.replace(android.R.id.tabcontent, tagLocation, "tagLocation");
        FT.addToBackStack(null);
        FT.commitAllowingStateLoss();

    }

    // Send Messages to webservice and as per the responses, it will call the
    // respective screens
    private void askOrSay() {

        // Cleared before every attempt; getRelatedSays sets it again from the reply.
        AllVariables.isAskModerated = false;

        // All three conditions must hold, otherwise the tap does nothing and shows no message.
        // Over 140 counted characters or a lowered network flag therefore silently ignores the
        // tap.
        if (mTextCount <= 140 && AllVariables.isNetworkConnected
                && getActivity() != null) {

            AllVariables.isFromRelatedSaysScreen = false;
            AllVariables.isFromRelatedAskScreen = false;

            // The text is compared with "" only. Because the watcher trims leading spaces, text
            // made only of spaces ends up empty and takes the error branches.
            if (!messageEdt.getText().toString().equals("")) {
                // The paths are crossed: a SAY is sent through getRelatedAsks, and an ASK through
                // getRelatedSays.
                if (getArguments().get("From_").toString()
                        .equals("OpenSays")) {
                    mHomeScreen = new HomeScreenActivity();
                    mSay = messageEdt.getText().toString();
                    Utils.hideKeyBoard(getActivity());
                    // isClickable is lowered before the request so repeated taps cannot send the
                    // message twice.
                    AllVariables.isClickable = false;
                    getRelatedAsks();

                } else {
                    Utils.hideKeyBoard(getActivity());
                    // isSayCached is cleared so that only this request's reply can set it again.
                    AllVariables.isSayCached = false;
                    AllVariables.isClickable = false;
                    getRelatedSays();
                }

            } else if (getArguments().get("From_").toString()
                    .equals("OpenSays") && getActivity() != null) {

                // The error text depends on the mode: a resource string for a say, and a literal
                // string for an ask.
                messageEdt.setError(getActivity().getResources().getString(
                        R.string.emptysayError));

            } else {
                messageEdt.setError("Please enter some text to ASK");
            }
        }

    }

    /**
     * Posts the ASK text with its location fields. On success it fills mRelatedSaysData from
     * messageList and opens AskScreen with the encoded text and the reply's messageConnectionID. A
     * STATUS reply or a parse error shows an alert instead of navigating.
     */
    private void getRelatedSays() {

        final HashMap<String, String> location = sessionManager.getUsersTagLocation();

        // The progress dialog opened here is closed through AllVariables.mProgress inside the
        // callback.
        Utils.delayProgressDialog(null, getActivity());
        Map<String, String> params = new HashMap<String, String>();
        params.put("Message", messageEdt.getText().toString());
        // The "place" value from the tagged location is sent as locName whether or not coordinates
        // exist.
        params.put("locName", location.get("place"));

        //location

        if (!location.get("lat").equalsIgnoreCase("") && !location.get("lng").equalsIgnoreCase("")) {
            // msgLoc is sent as "lat,lng" only when both tagged coordinates are non-empty; for
            // example lat "12.5" and lng "77.1" give "12.5,77.1". Without a tagged location, both
            // msgLoc and userLoc are sent as empty strings.
            params.put("msgLoc", location.get("lat") + "," + location.get("lng"));

            // The current position is read from the keys "clat" and "clng", and userLoc is filled
            // only when both are non-empty.
            HashMap<String, String> currentLocation = sessionManager.getUserCurrentLotion();

            if (!currentLocation.get("clat").equalsIgnoreCase("") && !currentLocation.get("clng").equalsIgnoreCase(""))
                params.put("userLoc", currentLocation.get("clat") + "," + currentLocation.get("clng"));
            else
                params.put("userLoc", "");

        } else {
            params.put("msgLoc", "");
            params.put("userLoc", "");

        }

        Log.i("tag_ask", "getRelatedSays: " + params);

        // Only a success callback is supplied, so everything below runs only when the helper
        // delivers a response body.
        AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonmessage/addMessageAsk.html", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String success) {
                AllVariables.isDataLoaded = true;
                JSONObject jsonObj;
                JSONArray messages = null;
                String messageKey = null;
                try {
                    jsonObj = new JSONObject(success);
                    // A reply that carries STATUS is a status-only reply. "New Hash" shows the
                    // failure alert, and messages stays null, so no screen is opened.
                    if (jsonObj.has(JsonKeys.STATUS)) {
                        if (jsonObj.getString(JsonKeys.STATUS).equalsIgnoreCase(
                                "New Hash")) {

                            Utils.alertUser(
                                    getActivity(),
                                    getActivity().getResources().getString(
                                            R.string.ask_failed_message),
                                    null,
                                    getActivity().getResources().getString(
                                            R.string.ok));
                        }
                    } else {
                        // getJSONArray and getString throw JSONException if either key is missing,
                        // which sends control to the catch block.
                        messages = jsonObj
                                .getJSONArray("messageList");
                        messageKey = jsonObj
                                .getString("messageConnectionID");

                        // isAskModerated becomes true only when messageConnectionStatus equals
                        // "E", ignoring case.
                        AllVariables.isAskModerated = "E".equalsIgnoreCase(jsonObj.getString("messageConnectionStatus"));

                        // An empty messageList skips the copying loop but still leaves messages
                        // non-null, which keeps the navigation below.
                        if (messages != null && messages.length() != 0) {
                            AllVariables.isSayCached = true;
                            // Each element is copied into a flat String map. A missing key in any
                            // element throws and abandons the whole reply.
                            for (int i = 0; i < messages.length(); i++) {
                                HashMap<String, String> msg = new HashMap<String, String>();
                                msg.put("id", messages
                                        .getJSONObject(i).getString(
                                                "id"));
                                msg.put(JsonKeys.DISPLAY_NAME, messages
                                        .getJSONObject(i).getString(
                                                JsonKeys.DISPLAY_NAME));
                                msg.put("uimage", messages
                                        .getJSONObject(i).getString(
                                                "uimage"));
                                msg.put(JsonKeys.SHORT_BIO, messages
                                        .getJSONObject(i).getString(
                                                JsonKeys.SHORT_BIO));
                                msg.put("Message", messages.getJSONObject(i)
                                        .getString("Message"));
                                msg.put("User_ID", messages
                                        .getJSONObject(i).getString(
                                                "User_ID"));
                                msg.put(JsonKeys.APP_TYPE, messages
                                        .getJSONObject(i).getString(
                                                JsonKeys.APP_TYPE));
                                // The time string gets " ago" appended, so "5 min" is stored as "5
                                // min ago".
                                msg.put(JsonKeys.MESSAGE_TIME, messages
                                        .getJSONObject(i).getString(
                                                JsonKeys.MESSAGE_TIME) + " ago");

                                // The location fields are copied only when the element has
                                // locIsTagged; in that case all six keys must exist.
                                if (messages.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                    msg.put(JsonKeys.locIsTagged, messages
                                            .getJSONObject(i).getString(
                                                    JsonKeys.locIsTagged));
                                    msg.put(JsonKeys.userLng, messages
                                            .getJSONObject(i).getString(
                                                    JsonKeys.userLng));
                                    msg.put(JsonKeys.userLat, messages
                                            .getJSONObject(i).getString(
                                                    JsonKeys.userLat));
                                    msg.put(JsonKeys.msgLng, messages
                                            .getJSONObject(i).getString(
                                                    JsonKeys.msgLng));
                                    msg.put(JsonKeys.msgLat, messages
                                            .getJSONObject(i).getString(
                                                    JsonKeys.msgLat));
                                    msg.put(JsonKeys.locName, messages
                                            .getJSONObject(i).getString(
                                                    JsonKeys.locName));
                                }

                                msg.put("voteUp", messages
                                        .getJSONObject(i).getString(
                                                "voteUp"));
                                msg.put("UserLikeStatus", messages
                                        .getJSONObject(i).getString(
                                                "UserLikeStatus"));
                                msg.put("Parent_ID", messages
                                        .getJSONObject(i).getString(
                                                "Parent_ID"));

                                msg.put(JsonKeys.IS_MODERATOR, messages
                                        .getJSONObject(i).getString(
                                                JsonKeys.IS_MODERATOR));

                                // When "dname" is absent, the literal string "null" is stored
                                // instead of a Java null.
                                msg.put("dname",
                                        messages.getJSONObject(i).has("dname") ? messages.getJSONObject(i)
                                                .getString("dname") : "null");
                                mRelatedSaysData.add(msg);
                            }
                            // The accumulated list, including entries from earlier sends in this
                            // view, is handed to UsersList.
                            UsersList.setRelatedSAYs(mRelatedSaysData);

                        }
                    }
                } catch (JSONException e) {
                    // Clearing messages here makes the navigation check below skip AskScreen after
                    // a parse failure.
                    messages = null;
                    if (getActivity() != null)
                        Utils.alertUser(getActivity(), getActivity().getResources().getString(
                                R.string.ask_failed_message), null,
                                getActivity().getResources().getString(R.string.ok));
                }

                // The progress dialog is closed on every path through the callback, before any
                // navigation.
                AllVariables.mProgress.stopProgressDialogue();
                // Navigation depends only on messages having been assigned. An empty messageList
                // still opens AskScreen, while a JSONException clears messages and shows an
                // alert instead. A STATUS response never
                // navigates.
                if (messages != null) {

                    // UsersList temporaries are cleared before the next screen is built.
                    UsersList.clearTemps();

                    Fragment askScreen = new AskScreen();
                    Bundle dataBundle = new Bundle();
                    // The bundle is attached while still empty; the values put into it below are
                    // read by AskScreen through the same object.
                    askScreen.setArguments(dataBundle);
                    if (getActivity() != null) {
                        FragmentTransaction FT = getActivity().getSupportFragmentManager()
                                .beginTransaction();

                        // The message is passed through Utils.encode before it goes into the
                        // bundle.
                        dataBundle.putString("message",
                                Utils.encode(messageEdt.getText().toString()));
                        dataBundle.putString("messageConnectionID", messageKey);

                        // Unlike the map screen, this replacement is not added to the back stack.
                        FT.replace(android.R.id.tabcontent, askScreen,
                                "TAG_OPEN");
                        FT.commitAllowingStateLoss();

                    }
                }
                // Runs after every response, including failures, so sending can be enabled again.
                Utils.enableClickAfterDelay();
            }
        });

    }

    /**
     * Posts the SAY text (mSay) with onlyASK set to "YES". Depending on the reply it shows a
     * failure alert, a moderated-say dialog, a thank-you dialog, or opens SayScreen with the
     * related asks it parsed.
     */
    private void getRelatedAsks() {

        // The dialog is shown before the location is read and the request is built.
        Utils.delayProgressDialog(null, getActivity());

        HashMap<String, String> location = sessionManager.getUsersTagLocation();

        Map<String, String> params = new HashMap<String, String>();
        // mSay was captured in askOrSay, so the text sent is the text at the moment of the tap.
        params.put("Message", mSay);
        params.put("onlyASK", "YES");
        params.put("locName", location.get("place"));

        //location

        if (!location.get("lat").equalsIgnoreCase("") && !location.get("lng").equalsIgnoreCase("")) {
            // Same location rule as getRelatedSays: "lat,lng" plus the current position only when
            // both tagged coordinates are non-empty, otherwise two empty strings.
            params.put("msgLoc", location.get("lat") + "," + location.get("lng"));

            HashMap<String, String> currentLocation = sessionManager.getUserCurrentLotion();

            if (!currentLocation.get("clat").equalsIgnoreCase("") && !currentLocation.get("clng").equalsIgnoreCase(""))
                params.put("userLoc", currentLocation.get("clat") + "," + currentLocation.get("clng"));
            else
                params.put("userLoc", "");

        } else {
            params.put("msgLoc", "");
            params.put("userLoc", "");

        }

        Log.i("params", "getRelatedAsks: " + params);

        // The reply is handled only through the success callback.
        AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonmessage/addMessageSayTop.html", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String success) {
                AllVariables.isDataLoaded = true;
                // Here the dialog is closed before parsing, whereas getRelatedSays closes it
                // after.
                AllVariables.mProgress.stopProgressDialogue();
                try {
                    JSONObject jsonObj = new JSONObject(success);

                    // If the fragment is detached, all UI work is skipped, but
                    // enableClickAfterDelay below still runs.
                    if (getActivity() != null) {
                        // The failure is detected by a substring search over the serialized
                        // response outside messageList, not by reading a status field as
                        // getRelatedSays does.
                        JSONObject statusObj = new JSONObject(success);
                        statusObj.remove("messageList");
                        if (statusObj.toString().contains("New Hash")) {
                            Utils.alertUser(
                                    getActivity(),
                                    getActivity().getResources().getString(
                                            R.string.ask_failed_message),
                                    null,
                                    getActivity().getResources().getString(R.string.ok));
                        } else {
                            // isSayModerated becomes true only when tenantSayStatus equals "E",
                            // ignoring case. A missing key throws and reaches the outer catch.
                            AllVariables.isSayModerated = "E".equalsIgnoreCase(jsonObj.getString("tenantSayStatus"));

                            AlertDialog.Builder moderatedSayAlert;

                            // For a moderated say, the user only sees a dialog. Its OK button
                            // lowers isLoadOpenSays, closes the dialog and progress, and pops this
                            // screen off the back stack.
                            if (AllVariables.isSayModerated) {

                                moderatedSayAlert = new AlertDialog.Builder(getActivity());
                                moderatedSayAlert.setMessage(getActivity().getResources().getString(R.string.moderatedsay));
                                moderatedSayAlert.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AllVariables.isLoadOpenSays = false;

                                        dialog.dismiss();

                                        AllVariables.mProgress.stopProgressDialogue();

                                        getActivity().getSupportFragmentManager().popBackStackImmediate();

                                    }
                                });
                                moderatedSayAlert.create().show();

                            } else {

                                // A non-empty messageList leads to SayScreen; an empty one leads
                                // to the thank-you dialog in the else branch.
                                if (jsonObj
                                        .getJSONArray("messageList").length() != 0) {

                                    JSONArray open = jsonObj
                                            .getJSONArray("messageList");

                                    // A JSONException in one element ends the loop through the
                                    // empty catch. Maps already added stay in mOpenAsksList,
                                    // setRelatedASKs is skipped, and SayScreen still opens.
                                    try {
                                        for (int i = 0; i < open.length(); i++) {
                                            HashMap<String, String> opmsg = new HashMap<String, String>();

                                            opmsg.put(JsonKeys.IS_MODERATOR, open
                                                    .getJSONObject(i).getString(
                                                            JsonKeys.IS_MODERATOR));
                                            opmsg.put("id", open
                                                    .getJSONObject(i).getString(
                                                            "id"));
                                            opmsg.put("followStatus", open
                                                    .getJSONObject(i).getString(
                                                            "followStatus"));
                                            opmsg.put(JsonKeys.MESSAGE_TIME, open
                                                    .getJSONObject(i).getString(
                                                            JsonKeys.MESSAGE_TIME));
                                            opmsg.put(JsonKeys.DISPLAY_NAME, open
                                                    .getJSONObject(i).getString(
                                                            JsonKeys.DISPLAY_NAME));
                                            opmsg.put("uimage", open
                                                    .getJSONObject(i).getString(
                                                            "uimage"));
                                            opmsg.put("shortBio", open
                                                    .getJSONObject(i).getString(
                                                            "shortBio"));
                                            opmsg.put(JsonKeys.APP_TYPE, open
                                                    .getJSONObject(i).getString(
                                                            JsonKeys.APP_TYPE));
                                            opmsg.put("User_ID", open
                                                    .getJSONObject(i).getString(
                                                            "User_ID"));
                                            opmsg.put("sayCount", open
                                                    .getJSONObject(i).getString(
                                                            "sayCount"));
                                            opmsg.put("Message", open
                                                    .getJSONObject(i).getString(
                                                            "Message"));
                                            opmsg.put("followCount", open
                                                    .getJSONObject(i).getString(
                                                            "followCount"));

                                            if (open.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                                opmsg.put(JsonKeys.locIsTagged, open
                                                        .getJSONObject(i).getString(
                                                                JsonKeys.locIsTagged));
                                                opmsg.put(JsonKeys.userLng, open
                                                        .getJSONObject(i).getString(
                                                                JsonKeys.userLng));
                                                opmsg.put(JsonKeys.userLat, open
                                                        .getJSONObject(i).getString(
                                                                JsonKeys.userLat));
                                                opmsg.put(JsonKeys.msgLng, open
                                                        .getJSONObject(i).getString(
                                                                JsonKeys.msgLng));
                                                opmsg.put(JsonKeys.msgLat, open
                                                        .getJSONObject(i).getString(
                                                                JsonKeys.msgLat));
                                                opmsg.put(JsonKeys.locName, open
                                                        .getJSONObject(i).getString(
                                                                JsonKeys.locName));
                                            }

                                            // When DF_NAME is absent, a Java null is stored;
                                            // Tenant_name is null for every entry.
                                            if (open.getJSONObject(i).has(JsonKeys.DF_NAME))
                                                opmsg.put(JsonKeys.DF_NAME, open
                                                        .getJSONObject(i).getString(
                                                                JsonKeys.DF_NAME));
                                            else
                                                opmsg.put(JsonKeys.DF_NAME, null);
                                            opmsg.put("Tenant_name", null);
                                            mOpenAsksList.add(opmsg);

                                        }
                                        UsersList.setRelatedASKs(mOpenAsksList);
                                    } catch (JSONException e) {

                                    }

                                    // Marks that the next screen was reached from this
                                    // related-asks flow.
                                    AllVariables.isFromRelatedAskScreen = true;

                                    UsersList.clearTemps();

                                    // The open questions data is cleared so SayScreen does not see
                                    // a list from earlier.
                                    UsersList.setOpenQuestionsData(null);

                                    Fragment opensaysScreen = new SayScreen();
                                    Bundle dataBundle = new Bundle();
                                    // Only the encoded SAY text is passed; no connection id is
                                    // sent, unlike the AskScreen path.
                                    dataBundle.putString("message", Utils.encode(mSay));

                                    opensaysScreen.setArguments(dataBundle);
                                    if (getActivity() != null) {
                                        FragmentTransaction FT = getActivity().getSupportFragmentManager()
                                                .beginTransaction();
                                        // The replacement is not added to the back stack, as in
                                        // getRelatedSays.
                                        FT.replace(android.R.id.tabcontent, opensaysScreen, "TAG_OPEN");
                                        FT.commitAllowingStateLoss();
                                    }

                                } else {

                                    // With no related asks, a thank-you dialog is shown; its OK
                                    // button behaves like the moderated dialog and returns to the
                                    // previous screen.
                                    moderatedSayAlert = new AlertDialog.Builder(getActivity());
                                    moderatedSayAlert.setMessage("Thank you for SAY");
                                    moderatedSayAlert.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AllVariables.isLoadOpenSays = false;

                                            dialog.dismiss();

                                            AllVariables.mProgress.stopProgressDialogue();

                                            getActivity().getSupportFragmentManager().popBackStackImmediate();

                                        }
                                    });
                                    moderatedSayAlert.create().show();
                                }


                            }
                        }
                    }

                } catch (JSONException e) {
                    // Any parse failure outside the inner loop shows the generic failure alert,
                    // provided the fragment is still attached.
                    if (getActivity() != null)
                        Utils.alertUser(getActivity(), getActivity().getResources().getString(
                                R.string.ask_failed_message), null,
                                getActivity().getResources().getString(R.string.ok));
                }
                // Runs after every response, matching getRelatedSays.
                Utils.enableClickAfterDelay();
            }
        });

    }

    /**
     * Returns the instance last stored in mHomeScreen, which is null until initUI has run at least
     * once.
     */
    public static HomeScreenActivity getInstance() {
        return mHomeScreen;
    }

}

/*
 * Binds a list of question rows, each a map of string fields taken from server JSON, to list items
 * that show the author, the linked message text, follow and SAY counts, the post time and an
 * optional tagged location. Taps on parts of a row open a profile dialog, the child SAYs screen, a
 * bottom SAY composer, a report, edit or delete menu, or a tagged-location screen, or they toggle
 * following. A successful follow toggle fetches the most-followed list again and installs a new
 * instance of this adapter on the same ListView. The field listItemPosition carries the tapped row
 * from a click to the composer and to the SAY-count update that follows the server reply. Static
 * flags in AllVariables gate most actions, and static UsersList setters pass row data to the next
 * screen.
 */
package com.nortetix.android.activities.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.models.TopAsksDataModel;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.skopicapp.ChildSaysScreen;
import com.nortetix.android.skopicapp.EditMessages;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.NewHashTagActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.ReportAbuseFragment;
import com.nortetix.android.skopicapp.TagLocationDialogFrag;
import com.nortetix.android.skopicapp.ViewTagedLocation;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.LikedUsersDialog;
import com.nortetix.android.utils.ProfileDialog;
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
 * Rows are addressed only by their index in data. Each clickable view carries that index in its
 * view id, so click handlers can find their row after views are recycled.
 */
public class FollowQuestionSimpleAdapter extends BaseAdapter {
    /**
     * Navigation code casts this to MainActivity, and the keyboard code casts it to Activity, so
     * those paths need a MainActivity context.
     */
    private Context mContext;
    /**
     * The constructor stores this list as given, without copying it. mDeletePost removes rows from
     * it and updateSays replaces rows in it. getView reads "Message", "followStatus",
     * "followCount" and "sayCount" with no null check, so every row must carry those keys.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * Holds the index of the row most recently tapped. showDialog and addSay depend on it being
     * set by the click that opened the composer, and updateSays writes to this index.
     */
    private int listItemPosition;
    /**
     * Holds the composer text length as returned by Utils.ignoreSpaceandUrls. A value above 140
     * blocks sending. It is reset to 0 when the composer opens and again when a SAY is sent.
     */
    private int mTextCount = 0;
    private ListView mListView;
    /**
     * Holds the status string from the most recent follow or SAY response. It is compared against
     * fixed server messages.
     */
    private String status;
    /**
     * This is static, so every adapter instance shares it, and each constructor call replaces it
     * with an inflater from the newest context.
     */
    private static LayoutInflater inflater = null;
    /**
     * The string a row's moderator field must equal, ignoring case, for that row's author to count
     * as a moderator.
     */
    private String mTrue = "1";
    /**
     * A one-shot send guard for the composer. Opening the composer sets it to true. The first
     * accepted tap on SAY clears it, so further taps send nothing until the composer is reopened
     * or the server reports a new-hashtag failure.
     */
    private boolean bottomChildSayClick;

    /**
     * The logged-in user's id. It is compared as a decimal string with a row's "User_ID" to tell
     * the user's own posts from others.
     */
    private int mLoggedInUser = 0;
    private SessionManager mSessionManager;
    private SessionManager mSession;
    /**
     * Passed to Utils.computeRelatedWebLink when message links are built. Screen changes begin
     * their own fresh transactions instead of using this one.
     */
    private FragmentTransaction transaction;
    /**
     * An optional empty-list label. Every use checks it for null first.
     */
    private TextView tv_NoData;

    /**
     * Any exception during setup is swallowed, which leaves the adapter partly initialised.
     * Setting AllVariables.isClickable to true re-arms the report and edit tap guard each time an
     * adapter is built, including the rebuild that follows a follow toggle.
     */
    public FollowQuestionSimpleAdapter(Context mContext, ArrayList<HashMap<String, String>> data,
                                       FragmentTransaction transaction, ListView listView,
                                       int mLoggedInUser, TextView tv_NoData) {
        try {
            this.mContext = mContext;
            this.data = data;
            mListView = listView;
            this.mLoggedInUser = mLoggedInUser;
            this.transaction = transaction;
            this.tv_NoData = tv_NoData;
            // The inflater is taken from the given context. It is static, so rows inflated later
            // by any instance use the context of the most recent constructor call.
            inflater = (LayoutInflater) this.mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            mSessionManager = new SessionManager(this.mContext);
            mSession = new SessionManager(mContext);

            AllVariables.isClickable = true;

        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        // The row count comes straight from the backing list, so rows added or removed elsewhere
        // show only after notifyDataSetChanged.
        return (data.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed index, not the row map. Code that needs a row's fields must read
        // data.get(position) directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The position is also the id, so ids are not stable once rows are removed or the list is
        // rebuilt.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Uses the view-holder pattern. Views are looked up only when a row is first inflated, and
        // recycled rows reuse the cached references, so every property set below has to be set on
        // each bind or a recycled row keeps the previous row's state.
        View vi = convertView;

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params; the ListView adds the view itself.
            vi = inflater.inflate(R.layout.openquestionlistviewitem, parent, false);
            viewHolder.message = (TextView) vi.findViewById(R.id.openquesmessage);
            viewHolder.im_moderatorProfile = (ImageView) vi.findViewById(R.id.id_im_moderator_profile);
            viewHolder.followcount = (TextView) vi.findViewById(R.id.id_followcountforfollowing);
            viewHolder.saystxt = (TextView) vi.findViewById(R.id.openquessaystxt);
            viewHolder.dattxt = (TextView) vi.findViewById(R.id.openquestdaytxt);
            viewHolder.username = (TextView) vi.findViewById(R.id.openquesusername);
            viewHolder.follow = (TextView) vi.findViewById(R.id.openquesfollowtxt);
            viewHolder.saytxt = (TextView) vi.findViewById(R.id.openquessaytxt);
            viewHolder.image = (ImageView) vi.findViewById(R.id.openquesimage);
            viewHolder.mReportabuseLayout = (LinearLayout) vi.findViewById(R.id.id_layout_reportabuse);
            viewHolder.follow_icon = (ImageView) vi.findViewById(R.id.im_follow_icon);
            viewHolder.mOpenSays = (LinearLayout) vi.findViewById(R.id.openquessaylayout);
            viewHolder.mOpenChildSays = (LinearLayout) vi.findViewById(R.id.openchildSayslayout);
            viewHolder.mFollows = (LinearLayout) vi.findViewById(R.id.followslayout);
            viewHolder.viewTagLocation = (TextView) vi.findViewById(R.id.viewTagLocation);
            // The holder is stored as the view tag, so a recycled convertView can be turned back
            // into its holder.
            vi.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) vi.getTag();
        }

        // The display name is set on every bind, so a recycled row never keeps the previous
        // author's name.
        viewHolder.username.setText(data.get(position).get(JsonKeys.DISPLAY_NAME));
        if (data.get(position).get("uimage") != null) {
            // The row stores an image path relative to the session's image server base URL. The
            // composer dialog, by contrast, checks whether the path already contains that base.
            final String uimage = mSession.getImageServerURL() + data.get(position).get("uimage");
            // Setting the request
            Utils.loadImageViaGlide(mContext, uimage, viewHolder.image, true, 10, R.drawable.ic_default_user);
        }
        // The moderator badge is made VISIBLE only when the row's moderator flag equals "1",
        // ignoring case. A missing flag compares as false. INVISIBLE keeps the badge's space in
        // the layout, so the name does not shift between rows.
        if (mTrue.equalsIgnoreCase(data.get(position).get(JsonKeys.IS_MODERATOR))) {
            viewHolder.im_moderatorProfile.setVisibility(View.VISIBLE);

        } else {
            viewHolder.im_moderatorProfile.setVisibility(View.INVISIBLE);

        }

        // The follow text colour is set again further down, and the last assignment, which depends
        // on displayMode, is the one that stands.
        if (AllVariables.isUserActive) {
            viewHolder.follow.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
        } else {
            viewHolder.follow.setTextColor(ContextCompat.getColor(mContext, R.color.Gray));
        }


        // The enabled state of the row controls follows the user's active status first.
        if (AllVariables.isUserActive) {
            viewHolder.mReportabuseLayout.setEnabled(true);
            viewHolder.mOpenChildSays.setEnabled(true);
            viewHolder.saystxt.setEnabled(true);
            viewHolder.saystxt.setTextColor(mContext.getResources().getColor(R.color.LinkColor));
            viewHolder.mOpenSays.setEnabled(true);
            viewHolder.saytxt.setEnabled(true);
            viewHolder.saytxt.setTextColor(mContext.getResources().getColor(R.color.LinkColor));
            viewHolder.mFollows.setEnabled(true);
            viewHolder.follow.setEnabled(true);
            viewHolder.follow.setTextColor(mContext.getResources().getColor(R.color.LinkColor));
        } else {
            viewHolder.mReportabuseLayout.setEnabled(false);
            viewHolder.mOpenChildSays.setEnabled(false);
            viewHolder.saystxt.setEnabled(false);
            viewHolder.saystxt.setTextColor(Color.GRAY);
            viewHolder.mOpenSays.setEnabled(false);
            viewHolder.saytxt.setEnabled(false);
            viewHolder.saytxt.setTextColor(Color.GRAY);
            viewHolder.mFollows.setEnabled(false);
            viewHolder.follow.setEnabled(false);
            viewHolder.follow.setTextColor(Color.GRAY);

        }

        // This block runs after the isUserActive block and sets the same views, so its result
        // stands: with displayMode true the controls are enabled even when isUserActive is false.
        // The click handlers then check isUserActive again before acting.
        if (AllVariables.displayMode) {
            viewHolder.mReportabuseLayout.setEnabled(true);
            viewHolder.mOpenChildSays.setEnabled(true);
            viewHolder.saystxt.setEnabled(true);
            viewHolder.saystxt.setTextColor(mContext.getResources().getColor(R.color.LinkColor));
            viewHolder.mOpenSays.setEnabled(true);
            viewHolder.saytxt.setEnabled(true);
            viewHolder.saytxt.setTextColor(mContext.getResources().getColor(R.color.LinkColor));
            viewHolder.mFollows.setEnabled(true);
            viewHolder.follow.setEnabled(true);
            viewHolder.follow.setTextColor(mContext.getResources().getColor(R.color.LinkColor));

        } else {
            viewHolder.mReportabuseLayout.setEnabled(false);
            viewHolder.mOpenChildSays.setEnabled(false);
            viewHolder.saystxt.setEnabled(false);
            viewHolder.saystxt.setTextColor(Color.GRAY);
            viewHolder.mOpenSays.setEnabled(false);
            viewHolder.saytxt.setEnabled(false);
            viewHolder.saytxt.setTextColor(Color.GRAY);
            viewHolder.mFollows.setEnabled(false);
            viewHolder.follow.setEnabled(false);
            viewHolder.follow.setTextColor(Color.GRAY);
        }

        // As above, the displayMode check that follows overrides the colour set here.
        if (AllVariables.isUserActive) {
            viewHolder.follow.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
        } else {
            viewHolder.follow.setTextColor(ContextCompat.getColor(mContext, R.color.Gray));
        }

        if (AllVariables.displayMode) {
            viewHolder.follow.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
        } else {
            viewHolder.follow.setTextColor(ContextCompat.getColor(mContext, R.color.Gray));
        }

        // Without LinkMovementMethod, the clickable spans returned by computeRelatedWebLink would
        // show but not respond to taps.
        viewHolder.message.setMovementMethod(LinkMovementMethod.getInstance());
        // Newlines become spaces and '<' becomes "&lt;" before the links are built. For example,
        // "a<b" is passed on as "a&lt;b".
        String openQuestionMessage = data.get(position).get("Message")
                .replaceAll("\n", " ").replaceAll("<", "&lt;");
        // The escaped, single-line message is turned into text with clickable links. The fragment
        // transaction is passed on for those links.
        viewHolder.message.setText(Utils.computeRelatedWebLink(openQuestionMessage, transaction));

        viewHolder.message.setTextColor(Color.BLACK);
        viewHolder.message.setLinkTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));

        // A followStatus of "Y", ignoring case, means the user already follows this question, so
        // the row offers UnFollow. Any other value offers Follow. A missing key throws here.
        if (data.get(position).get("followStatus").equalsIgnoreCase("Y")) {
            viewHolder.follow_icon.setImageResource(R.drawable.ic_unfollow);
            viewHolder.follow.setText("UnFollow");
            // Fills the two-parameter template with the count and the Follows label. For example,
            // a followCount of "5" and a label of "Follows" give the count shown before the word.
            viewHolder.followcount.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),
                    data.get(position).get("followCount"), mContext.getResources().getString(R.string.Follows)));

        } else {
            viewHolder.follow_icon.setImageResource(R.drawable.ic_follow);
            viewHolder.follow.setText("Follow");
            viewHolder.followcount.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),
                    data.get(position).get("followCount"), mContext.getResources().getString(R.string.Follows)));
        }

        // Only the exact string "0" counts as no followers. The count is then greyed out and made
        // unclickable, so the followers dialog cannot open on an empty list.
        if (data.get(position).get("followCount").equals("0")) {
            viewHolder.followcount.setTextColor(ContextCompat.getColor(mContext, R.color.Gray));
            viewHolder.followcount.setEnabled(false);
            viewHolder.followcount.setClickable(false);
        } else {
            viewHolder.followcount.setEnabled(true);
            viewHolder.followcount.setClickable(true);
            viewHolder.followcount.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
        }

        // The plural label is set first, and the singular form replaces it only when the count is
        // exactly "1" and displayMode is on.
        viewHolder.saystxt.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),
                data.get(position).get("sayCount"), "SAYs"));

        // When displayMode is off, the earlier block has already disabled and greyed these views,
        // so nothing more is needed here.
        if (AllVariables.displayMode) {
            // A count of "0" disables both the label and its container, so the child SAYs screen
            // is not opened for a question with no SAYs.
            if (data.get(position).get("sayCount").equals("0")) {
                viewHolder.saystxt.setEnabled(false);
                viewHolder.saystxt.setTextColor(Color.GRAY);
                viewHolder.mOpenChildSays.setEnabled(false);
            } else {
                if (data.get(position).get("sayCount").equals("1")) {
                    viewHolder.saystxt.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),
                            data.get(position).get(
                                    "sayCount"), "SAY"));
                }
                viewHolder.saystxt.setEnabled(true);
                viewHolder.saystxt.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
                // The rounded selector background is set only for the enabled case, so it gives
                // tap feedback only where a tap does something.
                viewHolder.mOpenChildSays.setBackgroundResource(R.drawable.selector_bottom_left_cornered);
                viewHolder.mOpenChildSays.setEnabled(true);
            }
        }

        // The app-type icon is set on the time view, and the text is then built as the message
        // time followed by "ago via".
        Utils.setSharedViaDrawable(mContext, data.get(position).get(JsonKeys.APP_TYPE), viewHolder.dattxt);

        viewHolder.dattxt.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),
                data.get(position).get(JsonKeys.MESSAGE_TIME), "ago via"));

        // Each clickable view's id is overwritten with the row index, and the handlers read it
        // back with v.getId(). This works with recycling because the holder caches these views, so
        // no lookup by layout id is needed after the first inflation.
        viewHolder.follow.setId(position);
        viewHolder.saytxt.setId(position);
        viewHolder.saystxt.setId(position);
        viewHolder.mReportabuseLayout.setId(position);
        viewHolder.username.setId(position);
        viewHolder.mOpenSays.setId(position);
        viewHolder.mOpenChildSays.setId(position);
        viewHolder.mFollows.setId(position);
        viewHolder.followcount.setId(position);

        // The row's message, id and author id are read when the tap happens, using the index
        // stored in the view id.
        viewHolder.mReportabuseLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                listItemPosition = v.getId();
                showReportsDialog(data.get(listItemPosition).get("Message"),
                        data.get(listItemPosition).get("id"),
                        data.get(listItemPosition).get("User_ID"), listItemPosition);

            }
        });
        // The followers dialog is keyed by the row's DF_NAME field and labelled "ASKs".
        viewHolder.followcount.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                LikedUsersDialog.showLikedUsers(data.get(v.getId()).get(JsonKeys.DF_NAME),
                        mContext, "ASKs");

            }
        });
        // Stores the tapped index in listItemPosition before opening the profile. The profile
        // dialog itself only uses the index passed to it.
        viewHolder.username.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                listItemPosition = v.getId();
                userProfile(listItemPosition);

            }
        });
        // The image view's id is not overwritten, so this handler uses the position captured at
        // bind time. That position is current because the listener is set again on every bind.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                userProfile(position);

            }
        });
        // Both the SAYs container and the SAYs label open the same child screen for the row stored
        // in the view id.
        viewHolder.mOpenChildSays.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                int position = v.getId();

                gotoChildScreen(position);

            }
        });
        viewHolder.saystxt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                int position = v.getId();
                gotoChildScreen(position);
            }
        });
        // listItemPosition must be set before showDialog is called, because addSay later reads it
        // to choose the parent question of the new SAY.
        viewHolder.mOpenSays.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                listItemPosition = v.getId();
                showDialog(listItemPosition);
            }

        });
        viewHolder.saytxt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                listItemPosition = v.getId();
                showDialog(listItemPosition);
            }

        });
        // The async follow callbacks below animate the follow icon through this holder. A final
        // copy is needed because the callbacks outlive this bind.
        final ViewHolder holderRef = viewHolder;
        // Three gates are checked in order: active user, display mode, then network. If the
        // network is down nothing happens and no alert is shown. The endpoint is chosen from the
        // row's current followStatus: unfollow when it is "Y", refollow otherwise.
        viewHolder.mFollows.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                if (AllVariables.isUserActive) {
                    if (AllVariables.displayMode) {
                        if (AllVariables.isNetworkConnected) {
                            listItemPosition = v.getId();
                            final String ACTION;
                            if (data.get(position).get("followStatus").equalsIgnoreCase("Y")) {
                                ACTION = "/jsonmessage/unFollowQuestion.html";
                            } else {
                                ACTION = "/jsonmessage/reFollowQuestion.html";
                            }
                            Map<String, String> paramsFollows = new HashMap<>();

                            paramsFollows.put("messageID", data.get(listItemPosition).get("id"));
                            // The fixed cacheStatus parameter goes to the server with every follow
                            // toggle.
                            paramsFollows.put("cacheStatus", "cacheUpdate");
                            AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, ACTION, paramsFollows,
                                    new VolleyCallback() {
                                        @Override
                                        public void onSuccessResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                status = jsonObject.getString(JsonKeys.STATUS);
                                                // Only these two status strings, compared ignoring
                                                // case, count as success. Any other status, or a
                                                // response without a status, is ignored without
                                                // telling the user.
                                                if (status.equalsIgnoreCase("Successfully followed") || status.equalsIgnoreCase("Successfully unfollowed")) {
                                                    // A fresh transaction is begun for the rebuilt
                                                    // adapter, which uses it when building message
                                                    // links.
                                                    final FragmentTransaction transaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                                                    holderRef.follow_icon.startAnimation(Utils.bounceAnimation(mContext));

                                                    final ProgressDialog progress;
                                                    // The dialog theme is chosen by API level, with the
                                                    // Material style on API 21 and above.
                                                    if (Build.VERSION.SDK_INT >= 21) {
                                                        progress = new ProgressDialog(mContext, R.style.MyMaterialTheme);
                                                    } else {
                                                        progress = new ProgressDialog(mContext, R.style.MyTheme);
                                                    }
                                                    // The spinner has no message and can be cancelled.
                                                    // Cancelling it does not stop the list request that
                                                    // follows.
                                                    progress.setCancelable(true);
                                                    progress.setMessage("");
                                                    progress.show();

                                                    // After a successful toggle, the whole most-followed
                                                    // list is fetched again instead of updating only the
                                                    // changed row, so the follow counts shown come from
                                                    // the server.
                                                    AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.GET,
                                                            "/jsonuser/mostFollowed.html", null, new VolleyCallback() {
                                                                @Override
                                                                public void onSuccessResponse(String response) {
                                                                    // The rebuilt rows are collected here. If parsing
                                                                    // fails partway, the rows read before the failure
                                                                    // are still used.
                                                                    ArrayList<HashMap<String, String>> recentSays = new ArrayList<>();

                                                                    HashMap<String, String> map;

                                                                    try {

                                                                        JSONObject jsonObj = new JSONObject(response);

                                                                        JSONArray jsonArray = jsonObj.getJSONArray("followmsgList");

                                                                        // The empty-list label is shown with "No Top ASKs"
                                                                        // only when the server returns an empty array.
                                                                        // Otherwise it is hidden.
                                                                        if (jsonArray.length() == 0 && tv_NoData != null) {
                                                                            tv_NoData.setText("No Top ASKs");
                                                                            tv_NoData.setVisibility(View.VISIBLE);
                                                                        } else if (tv_NoData != null) {
                                                                            tv_NoData.setVisibility(View.INVISIBLE);
                                                                        }
                                                                        if (jsonArray.length() != 0) {

                                                                            // Each JSON entry is copied key by key into a new
                                                                            // row map. getString throws JSONException when a key
                                                                            // is missing, which ends parsing at that entry; the
                                                                            // catch below then keeps the rows parsed so far.
                                                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                                                map = new HashMap<String, String>();

                                                                                map.put("uimage",
                                                                                        jsonArray
                                                                                                .getJSONObject(i)
                                                                                                .getString("uimage"));
                                                                                map.put(JsonKeys.DISPLAY_NAME, jsonArray
                                                                                        .getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                                                                                map.put("shortBio",
                                                                                        jsonArray
                                                                                                .getJSONObject(i)
                                                                                                .getString("shortBio"));
                                                                                map.put(JsonKeys.APP_TYPE,
                                                                                        jsonArray
                                                                                                .getJSONObject(i)
                                                                                                .getString(JsonKeys.APP_TYPE));
                                                                                map.put("followStatus",
                                                                                        jsonArray
                                                                                                .getJSONObject(i)
                                                                                                .getString("followStatus"));
                                                                                map.put(JsonKeys.MESSAGE_TIME, jsonArray
                                                                                        .getJSONObject(i).getString(JsonKeys.MESSAGE_TIME));
                                                                                map.put(JsonKeys.DF_NAME, jsonArray
                                                                                        .getJSONObject(i).getString(JsonKeys.DF_NAME));
                                                                                map
                                                                                        .put("id", jsonArray
                                                                                                .getJSONObject(i).getString("id"));
                                                                                map.put("User_ID",
                                                                                        jsonArray
                                                                                                .getJSONObject(i)
                                                                                                .getString("User_ID"));
                                                                                map.put("sayCount",
                                                                                        jsonArray
                                                                                                .getJSONObject(i)
                                                                                                .getString("sayCount"));
                                                                                map.put("Message", jsonArray
                                                                                        .getJSONObject(i).getString("Message"));
                                                                                map.put("followCount",
                                                                                        jsonArray
                                                                                                .getJSONObject(i)
                                                                                                .getString("followCount"));

                                                                                // The six location fields are copied only when the
                                                                                // tagged flag is present. When it is present, all
                                                                                // five coordinate and name fields must also be
                                                                                // present or parsing stops here.
                                                                                if (jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                                                                    map.put(JsonKeys.locIsTagged,
                                                                                            jsonArray
                                                                                                    .getJSONObject(i)
                                                                                                    .getString(JsonKeys.locIsTagged));
                                                                                    map.put(JsonKeys.userLng,
                                                                                            jsonArray
                                                                                                    .getJSONObject(i)
                                                                                                    .getString(JsonKeys.userLng));
                                                                                    map.put(JsonKeys.userLat,
                                                                                            jsonArray
                                                                                                    .getJSONObject(i)
                                                                                                    .getString(JsonKeys.userLat));
                                                                                    map.put(JsonKeys.msgLng,
                                                                                            jsonArray
                                                                                                    .getJSONObject(i)
                                                                                                    .getString(JsonKeys.msgLng));
                                                                                    map.put(JsonKeys.msgLat,
                                                                                            jsonArray
                                                                                                    .getJSONObject(i)
                                                                                                    .getString(JsonKeys.msgLat));
                                                                                    map.put(JsonKeys.locName,
                                                                                            jsonArray
                                                                                                    .getJSONObject(i)
                                                                                                    .getString(JsonKeys.locName));

                                                                                }
                                                                                recentSays.add(map);

                                                                                holderRef.follow_icon.startAnimation(Utils.bounceAnimation(mContext));

                                                                            }
                                                                        }
                                                                    } catch (Exception ignored) {}

                                                                    // The spinner is dismissed and a new adapter is
                                                                    // built even when parsing failed. Integer.parseInt
                                                                    // throws if AllVariables.mUserID is not a decimal
                                                                    // number.
                                                                    progress.dismiss();
                                                                    FollowQuestionSimpleAdapter adapter = new FollowQuestionSimpleAdapter(
                                                                            mContext,
                                                                            recentSays,
                                                                            transaction,
                                                                            mListView,
                                                                            Integer.parseInt(AllVariables.mUserID), tv_NoData);
                                                                    // setAdapter replaces this adapter on the list, so
                                                                    // this instance and its listItemPosition are no
                                                                    // longer used for the list after this point.
                                                                    mListView.setAdapter(adapter);
                                                                    adapter.notifyDataSetChanged();
                                                                    // The rebuilt list is also stored in
                                                                    // TopAsksDataModel so other screens can read the
                                                                    // same data.
                                                                    TopAsksDataModel.setTopAsksData(recentSays);
                                                                    // Scrolls back to the tapped index so the user stays
                                                                    // near the row they toggled. If the new list is
                                                                    // shorter, the ListView handles the out-of-range
                                                                    // index.
                                                                    mListView.setSelection(position);
                                                                }
                                                            });
                                                }
                                            } catch (JSONException e) {
                                            }

                                        }
                                    });
                        }
                    } else {
                        Utils.alertUser(mContext, mContext.getResources().getString(R.string.privateCommunity),
                                null, mContext.getResources().getString(R.string.ok));

                    }
                } else {
                    if (mContext == null) {
                        return;
                    } else {
                        Utils.alertUser(mContext, mContext.getResources().getString(R.string.inactive),
                                null, mContext.getResources().getString(R.string.ok));

                    }
                }


            }
        });
        // This handler works the same way as the follow-container handler above, for taps on the
        // Follow text itself.
        viewHolder.follow.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {

                if (AllVariables.isUserActive) {
                    if (AllVariables.displayMode) {
                        if (AllVariables.isNetworkConnected) {
                            // The row index comes from the view id, and the endpoint is chosen
                            // from the position captured at bind time. Both refer to the same row
                            // because the id and the listener are set on each bind.
                            listItemPosition = v.getId();
                            final String ACTION;
                            if (data.get(position).get("followStatus").equalsIgnoreCase("Y")) {
                                ACTION = "/jsonmessage/unFollowQuestion.html";
                            } else {
                                ACTION = "/jsonmessage/reFollowQuestion.html";
                            }
                            Map<String, String> paramsFollows = new HashMap<>();

                            paramsFollows.put("messageID", data.get(listItemPosition).get("id"));
                            paramsFollows.put("cacheStatus", "cacheUpdate");
                            AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, ACTION, paramsFollows,
                                    new VolleyCallback() {
                                        @Override
                                        public void onSuccessResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                status = jsonObject.getString(JsonKeys.STATUS);
                                                // As in the container handler, only the two exact
                                                // success statuses trigger the refresh.
                                                if (status.equalsIgnoreCase("Successfully followed") || status.equalsIgnoreCase("Successfully unfollowed")) {
                                                    final FragmentTransaction transaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                                                    holderRef.follow_icon.startAnimation(Utils.bounceAnimation(mContext));

                                                    final ProgressDialog progress;
                                                    if (Build.VERSION.SDK_INT >= 21) {
                                                        progress = new ProgressDialog(mContext, R.style.MyMaterialTheme);
                                                    } else {
                                                        progress = new ProgressDialog(mContext, R.style.MyTheme);
                                                    }
                                                    progress.setCancelable(true);
                                                    progress.setMessage("");
                                                    // Shows a spinner while the most-followed list is
                                                    // fetched again.
                                                    progress.show();

                                                    AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.GET,
                                                            "/jsonuser/mostFollowed.html", null, new VolleyCallback() {
                                                                @Override
                                                                public void onSuccessResponse(String response) {

                                                                    ArrayList<HashMap<String, String>> recentSays = new ArrayList<>();

                                                                    HashMap<String, String> map;

                                                                    try {

                                                                        JSONObject jsonObj = new JSONObject(response);

                                                                        JSONArray jsonArray = jsonObj.getJSONArray("followmsgList");
                                                                        // The empty-list label shows "No Top ASKs" only when
                                                                        // the server returns an empty array.
                                                                        if (jsonArray.length() == 0 && tv_NoData != null) {
                                                                            tv_NoData.setText("No Top ASKs");
                                                                            tv_NoData.setVisibility(View.VISIBLE);
                                                                        } else if (tv_NoData != null) {
                                                                            tv_NoData.setVisibility(View.INVISIBLE);
                                                                        }
                                                                        if (jsonArray.length() != 0) {

                                                                            for (int i = 0; i <= jsonArray.length(); i++) {

                                                                                map = new HashMap<>();

                                                                                map.put("uimage",
                                                                                        jsonArray
                                                                                                .getJSONObject(i)
                                                                                                .getString("uimage"));
                                                                                map.put(JsonKeys.DISPLAY_NAME, jsonArray
                                                                                        .getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                                                                                map.put("shortBio",
                                                                                        jsonArray
                                                                                                .getJSONObject(i)
                                                                                                .getString("shortBio"));
                                                                                map.put(JsonKeys.APP_TYPE,
                                                                                        jsonArray
                                                                                                .getJSONObject(i)
                                                                                                .getString(JsonKeys.APP_TYPE));
                                                                                map.put("followStatus",
                                                                                        jsonArray
                                                                                                .getJSONObject(i)
                                                                                                .getString("followStatus"));
                                                                                map.put(JsonKeys.MESSAGE_TIME, jsonArray
                                                                                        .getJSONObject(i).getString(JsonKeys.MESSAGE_TIME));
                                                                                map.put(JsonKeys.DF_NAME, jsonArray
                                                                                        .getJSONObject(i).getString(JsonKeys.DF_NAME));
                                                                                map
                                                                                        .put("id", jsonArray
                                                                                                .getJSONObject(i).getString("id"));
                                                                                map.put("User_ID",
                                                                                        jsonArray
                                                                                                .getJSONObject(i)
                                                                                                .getString("User_ID"));
                                                                                map.put("sayCount",
                                                                                        jsonArray
                                                                                                .getJSONObject(i)
                                                                                                .getString("sayCount"));
                                                                                map.put("Message", jsonArray
                                                                                        .getJSONObject(i).getString("Message"));
                                                                                map.put("followCount",
                                                                                        jsonArray
                                                                                                .getJSONObject(i)
                                                                                                .getString("followCount"));

                                                                                if (jsonArray.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                                                                    map.put(JsonKeys.locIsTagged,
                                                                                            jsonArray
                                                                                                    .getJSONObject(i)
                                                                                                    .getString(JsonKeys.locIsTagged));
                                                                                    map.put(JsonKeys.userLng,
                                                                                            jsonArray
                                                                                                    .getJSONObject(i)
                                                                                                    .getString(JsonKeys.userLng));
                                                                                    map.put(JsonKeys.userLat,
                                                                                            jsonArray
                                                                                                    .getJSONObject(i)
                                                                                                    .getString(JsonKeys.userLat));
                                                                                    map.put(JsonKeys.msgLng,
                                                                                            jsonArray
                                                                                                    .getJSONObject(i)
                                                                                                    .getString(JsonKeys.msgLng));
                                                                                    map.put(JsonKeys.msgLat,
                                                                                            jsonArray
                                                                                                    .getJSONObject(i)
                                                                                                    .getString(JsonKeys.msgLat));
                                                                                    map.put(JsonKeys.locName,
                                                                                            jsonArray
                                                                                                    .getJSONObject(i)
                                                                                                    .getString(JsonKeys.locName));
                                                                                }
                                                                                recentSays.add(map);

                                                                                holderRef.follow_icon.startAnimation(Utils.bounceAnimation(mContext));

                                                                            }
                                                                        }
                                                                    } catch (Exception ignored) {

                                                                    }
                                                                    // The spinner is dismissed and a new adapter is
                                                                    // built from whatever rows were parsed.
                                                                    progress.dismiss();
                                                                    FollowQuestionSimpleAdapter adapter = new FollowQuestionSimpleAdapter(
                                                                            mContext,
                                                                            recentSays,
                                                                            transaction,
                                                                            mListView,
                                                                            Integer.parseInt(AllVariables.mUserID), tv_NoData);
                                                                    mListView.setAdapter(adapter);
                                                                    adapter.notifyDataSetChanged();
                                                                    TopAsksDataModel.setTopAsksData(recentSays);
                                                                    // Scrolls back to the tapped index in the rebuilt
                                                                    // list.
                                                                    mListView.setSelection(position);
                                                                }
                                                            });
                                                }
                                            } catch (JSONException ignored) {}
                                        }
                                    });
                        }
                    } else {
                        Utils.alertUser(mContext, mContext.getResources().getString(R.string.privateCommunity),
                                null, mContext.getResources().getString(R.string.ok));

                    }
                } else {
                    if (mContext == null) {
                        return;
                    } else {
                        Utils.alertUser(mContext, mContext.getResources().getString(R.string.inactive),
                                null, mContext.getResources().getString(R.string.ok));
                    }
                }

            }
        });
        // These two checks repeat the grey colour for the SAY text after all earlier colouring, so
        // an inactive user or an off display mode always ends with grey SAY text.
        if (!AllVariables.isUserActive) {
            viewHolder.saytxt.setTextColor(Color.GRAY);
        }
        if (!AllVariables.displayMode) {
            viewHolder.saytxt.setTextColor(Color.GRAY);
        }

        // The location line shows only when the tagged flag exists, is not null and equals "1",
        // ignoring case. Every other case hides it with GONE, so the row takes no space for it.
        if (data.get(position).containsKey(JsonKeys.locIsTagged) && data.get(position).get(JsonKeys.locIsTagged) != null) {
            if (data.get(position).get(JsonKeys.locIsTagged).equalsIgnoreCase("1")) {
                viewHolder.viewTagLocation.setVisibility(View.VISIBLE);
                Utils.setTagLocationIconViaDrawable(mContext, viewHolder.viewTagLocation, "Open ASK");
                viewHolder.viewTagLocation.setText(data.get(position).get(JsonKeys.locName));
            } else {
                viewHolder.viewTagLocation.setVisibility(View.GONE);

            }
        } else {
            viewHolder.viewTagLocation.setVisibility(View.GONE);
        }
        // The listener is set on every bind, but a view hidden with GONE cannot be tapped, so it
        // only acts on rows with a tagged location.
        viewHolder.viewTagLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewTagedLocation tagedLocation = new ViewTagedLocation();
                // This uses a new transaction, like the other navigation paths.
                FragmentTransaction transaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                // The container id android.R.id.tabcontent must exist in MainActivity's layout for
                // this replace to find its target.
                transaction.replace(android.R.id.tabcontent, tagedLocation);

                Bundle bndl = new Bundle();
                // Only the location name and the message coordinates are passed. The user's own
                // coordinates are not used by this screen.
                bndl.putString(JsonKeys.locName, data.get(position).get(JsonKeys.locName));
                bndl.putString(JsonKeys.msgLng, data.get(position).get(JsonKeys.msgLng));
                bndl.putString(JsonKeys.msgLat, data.get(position).get(JsonKeys.msgLat));

                tagedLocation.setArguments(bndl);

                // Adding to the back stack lets the back button return to this list.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        return vi;
    }

    /**
     * Prepares and opens the child SAYs screen for one row. The AllVariables flags tell other
     * screens that the user came from the top ASKs list and that it should not be refreshed.
     */
    private void gotoChildScreen(int position) {
        AllVariables.isRequiredtoRefreshTopAsks = false;
        AllVariables.isFromTopAsks = true;
        AllVariables.isLoadTopAsks = true;
        AllVariables.isFrom_ah_Says = false;
        AllVariables.isLoadHashTags = false;
        AllVariables.isLoadHashTagsFollowing = false;
        AllVariables.isHashRelated = false;
        Fragment childSaysFragment = new ChildSaysScreen();
        Bundle bundle = new Bundle();
        // The bundle carries the index and the source labels, and the full row is also copied into
        // the static UsersList fields below. The child screen can therefore read both.
        bundle.putInt("position", position);
        bundle.putString(Constants.FROM_REQUEST, "ASKs");
        bundle.putString("FROM", "MFasks");
        bundle.putString("User_ID", data.get(position).get("User_ID"));
        UsersList.setId(data.get(position).get("id"));
        UsersList.setFollowStatus(data.get(position).get("followStatus"));
        UsersList.setMessage(data.get(position).get("Message"));
        UsersList.setFollowCount(data.get(position).get("followCount"));
        // The string "ago" is appended directly after the stored time, with nothing between them.
        UsersList.setMessageTime(data.get(position).get(JsonKeys.MESSAGE_TIME) + "ago");
        UsersList.setUserID(data.get(position).get("User_ID"));
        UsersList.setSaysCount(data.get(position).get("sayCount"));
        UsersList.setuserImage(data.get(position).get("uimage"));
        UsersList.setDisplayName(data.get(position).get(JsonKeys.DISPLAY_NAME));
        UsersList.setShortBio(data.get(position).get("shortBio"));
        UsersList.setModerator(data.get(position).get(JsonKeys.IS_MODERATOR));
        UsersList.setAppType(data.get(position).get(JsonKeys.APP_TYPE));
        // Recording the list position lets later code map changes back to this row.
        UsersList.setListviewPosition(position);
        UsersList.setDFname(data.get(position).get(JsonKeys.DF_NAME));

        // The location fields are copied only when the tagged flag is present and not null.
        // Otherwise UsersList keeps whatever location values it held before.
        if (data.get(position).containsKey(JsonKeys.locIsTagged)) {
            if (data.get(position).get(JsonKeys.locIsTagged) != null) {
                UsersList.setLocIsTagged(data.get(position).get(JsonKeys.locIsTagged));
                UsersList.setMsgLocName(data.get(position).get(JsonKeys.locName));
                UsersList.setMsgLang(data.get(position).get(JsonKeys.msgLng));
                UsersList.setMsgLat(data.get(position).get(JsonKeys.msgLat));
                UsersList.setUsrLat(data.get(position).get(JsonKeys.userLat));
                UsersList.setUsrLang(data.get(position).get(JsonKeys.userLng));
            }
        }


        childSaysFragment.setArguments(bundle);
        // commit only schedules the transaction, so the setFrom call after it still runs before
        // the new fragment reads UsersList.
        FragmentTransaction transaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.tabcontent, childSaysFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        UsersList.setFrom("Asks");
    }


    /**
     * Caches the row's child views so getView does not repeat findViewById on recycled rows. The
     * field names match the layout ids the views are looked up by.
     */
    private static class ViewHolder {
        private TextView message;
        private TextView saystxt;
        private TextView followcount;
        private TextView dattxt;
        private TextView username;
        private TextView follow;
        private TextView saytxt;
        private TextView viewTagLocation;
        private ImageView im_moderatorProfile;
        /**
         * These three containers are tap targets, and getView disables them together with their
         * labels.
         */
        public LinearLayout mFollows, mOpenChildSays, mOpenSays;
        private ImageView image;
        public ImageView follow_icon;
        private LinearLayout mReportabuseLayout;
    }

    //open Pop up to say something
    private void showDialog(final int position) {
        /************************************************************
         * initialize all views
         ************************************************************/
        mSessionManager.saveUserTagLoacation(null, null, null);

        // The saved tag location is cleared before any gate is checked, so a location picked for
        // an earlier SAY never carries over. The dialog opens only when user data is loaded, the
        // user is active and display mode is on. Each failed gate shows its own alert.
        if (AllVariables.isUserDataLoaded) {
            if (AllVariables.isUserActive) {
                if (AllVariables.displayMode) {
                    // Re-arms the send guard and resets the counter for this new composer session.
                    bottomChildSayClick = true;
                    mTextCount = 0;
                    // The slide animation style and the lack of a title bar make the dialog behave
                    // as a bottom sheet.
                    final Dialog dialog = new Dialog(mContext, R.style.DialogSlideAnim);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.saypopup);
                    final LinearLayout say_layout = dialog.findViewById(R.id.id_layout_say);

                    final TextView say_tv = dialog.findViewById(R.id.id_tv_say);
                    final TextView taglocText = dialog.findViewById(R.id.tv_childsay_taggedlocation);
                    final EditText sayEditText = dialog.findViewById(R.id.saysedittext);
                    final TextView textSize = dialog.findViewById(R.id.edtsize);
                    final LinearLayout tagLoclayout = dialog.findViewById(R.id.liner_taglocation);
                    final ImageView tagLocIcon = dialog.findViewById(R.id.taglocationicon);
                    ImageView tagLoc = dialog.findViewById(R.id.taglocation);
                    // The composer shows a read-only preview of the parent question above the text
                    // box.
                    final LinearLayout Mparentquestion = dialog.findViewById(R.id.idsinglelistitem1);

                    final TextView OpenQuestionMessage = dialog.findViewById(R.id.openquesmessage);
                    final ImageView OpenQuestionImage = dialog.findViewById(R.id.openquesimage);
                    final TextView OpenQuestionUserName = dialog.findViewById(R.id.openquesusername);
                    final TextView OpenQuesTime = dialog.findViewById(R.id.openquestdaytxt);
                    final TextView viewTagLocation = dialog.findViewById(R.id.viewTagLocation);
                    TextView OpenQuesFollowCount = dialog.findViewById(R.id.id_followcountforfollowing);

                    /************************************************************
                     * intialize all valeus
                     ************************************************************/
                    sayEditText.requestFocus();
                    // The preview container is forced visible because the shared composer layout
                    // may hide it by default.
                    Mparentquestion.setVisibility(View.VISIBLE);

                    OpenQuestionMessage.setMovementMethod(LinkMovementMethod.getInstance());
                    // Uses the same escaping as the list row: newlines become spaces and "<"
                    // becomes "&lt;" before links are built.
                    String Message = data.get(position).get("Message");
                    Message =
                            Message.replaceAll("\n", " ").replaceAll("<", "&lt;");
                    OpenQuestionMessage.setText(Utils.computeRelatedWebLink(Message, transaction));
                    OpenQuestionMessage.setTextColor(Color.BLACK);
                    OpenQuestionMessage.setLinkTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
                    // The preview message's id is also overwritten with the row index, as the list
                    // rows do.
                    OpenQuestionMessage.setId(position);

                    try {
                        if (data.get(position).get("uimage") != null) {
                            // The image path may already be a full URL on the image server
                            String imageUrl = data.get(position).get("uimage").contains(mSessionManager.getImageServerURL())
                                    ? data.get(position).get("uimage")
                                    : mSessionManager.getImageServerURL() + data.get(position).get("uimage");
                            // Any failure while loading the picture is swallowed, so the composer
                            // still opens without the author's picture.
                            Utils.loadImageViaGlide(mContext, imageUrl, OpenQuestionImage, true, 10, R.drawable.ic_default_user);
                        }
                    } catch (Exception ignored) {
                    }

                    // Uses the same location visibility rule as the list rows.
                    if (data.get(position).containsKey(JsonKeys.locIsTagged) && data.get(position).get(JsonKeys.locIsTagged) != null) {
                        if (data.get(position).get(JsonKeys.locIsTagged).equalsIgnoreCase("1")) {
                            viewTagLocation.setVisibility(View.VISIBLE);
                            Utils.setTagLocationIconViaDrawable(mContext, viewTagLocation, "Open ASK");
                            viewTagLocation.setText(data.get(position).get(JsonKeys.locName));
                        } else {
                            viewTagLocation.setVisibility(View.GONE);

                        }
                    } else {
                        viewTagLocation.setVisibility(View.GONE);
                    }
                    OpenQuestionUserName.setText(data.get(position).get(JsonKeys.DISPLAY_NAME));
                    // A row with both a tenant name and an app type shows the time followed by
                    // "via". Otherwise it shows "ago via". The app-type icon is then attached to
                    // the same view.
                    if (data.get(position).get("Tenant_name") != null && data.get(position).get(JsonKeys.APP_TYPE) != null) {
                        OpenQuesTime.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),
                                data.get(position).get(JsonKeys.MESSAGE_TIME), "via"));
                    } else {
                        OpenQuesTime.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),
                                data.get(position).get(JsonKeys.MESSAGE_TIME), "ago via"));
                    }
                    Utils.setSharedViaDrawable(mContext, data.get(position).get(JsonKeys.APP_TYPE), OpenQuesTime);


                    // The three-parameter template places a single space between the count and the
                    // Follows label.
                    OpenQuesFollowCount.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_three_params),
                            data.get(position).get("followCount"), " ", mContext.getResources().getString(R.string.Follows)));

                    // Unlike the list rows, this checks for a missing follow count and leaves the
                    // default colour in that case.
                    if (data.get(position).get("followCount") != null) {
                        if (data.get(position).get("followCount")
                                .equalsIgnoreCase("0")) {
                            OpenQuesFollowCount.setTextColor(ContextCompat.getColor(mContext, R.color.Gray));
                        } else {

                            OpenQuesFollowCount.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
                        }
                    }

                    // Asks for the soft keyboard to be shown when the dialog opens, so the user
                    // can type at once.
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    // The cast requires the text box background in the layout to be a shape
                    // drawable. Another drawable type would throw ClassCastException here.
                    GradientDrawable Shape = (GradientDrawable) sayEditText.getBackground();

                    say_tv.setText("SAY");

                    // Draws a 2-pixel green border on the text box, using RGB 54, 180, 73.
                    Shape.setStroke(2, Color.rgb(54, 180, 73));
                    say_tv.setBackgroundResource(R.drawable.selector_say);
                    tagLoc.setImageResource(R.drawable.ic_saytagloc);
                    tagLocIcon.setImageResource(R.drawable.ic_saytagloc);
                    // Checks the text on each change. A leading space triggers an alert, and the
                    // text is replaced with its trimmed form. That setText calls this watcher
                    // again with the new text. For example, " hi" becomes "hi", and text of only
                    // spaces becomes empty, which resets the counter to 140.
                    sayEditText.addTextChangedListener(new TextWatcher() {
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            if (s.toString().length() > 0) {
                                if (s.toString().charAt(0) == ' ') {
                                    Utils.alertUser(mContext, mContext.getResources().getString(R.string.usertyped_space_error),
                                            null, mContext.getResources().getString(R.string.ok));
                                    sayEditText.setText(null);
                                    sayEditText.setText(s.toString().trim());
                                } else {
                                    sayEditText.setError(null);
                                    // The remaining count is 140 minus the counted length. For
                                    // example, a count of 150 shows "-10" in red, with the SAY
                                    // button drawn as disabled.
                                    mTextCount = Utils.ignoreSpaceandUrls(s.toString());
                                    textSize.setText(Integer.toString(140 - mTextCount));
                                    if (mTextCount > 140) {
                                        sayEditText.setAnimation(Utils.animateComponent(mContext));
                                        textSize.setTextColor(Color.RED);
                                        say_tv.setBackgroundResource(R.drawable.disabled_button);
                                        say_layout.setBackgroundResource(R.drawable.disabled_button);
                                    } else {
                                        textSize.setTextColor(Color.BLACK);
                                        say_tv.setBackgroundResource(R.drawable.selector_say);
                                        say_layout.setBackgroundResource(R.drawable.selector_say);
                                    }


                                }

                            } else {
                                // Empty text shows the full 140 but leaves mTextCount unchanged.
                                // SAY is still refused for empty text by the length check on tap.
                                textSize.setText(Integer.toString(140));
                            }

                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        public void afterTextChanged(Editable s) {

                        }
                    });
                    /************************************************************
                     * say Says *********call the API ***************
                     ************************************************************/

                    say_tv.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            // An over-limit tap only redraws the disabled look. Empty text shows a
                            // toast. Otherwise addSay runs at most once per composer opening
                            // because of the one-shot flag.
                            if (mTextCount > 140) {
                                say_tv.setBackgroundResource(R.drawable.disabled_button);
                                say_layout.setBackgroundResource(R.drawable.disabled_button);

                            } else {
                                String addText = sayEditText.getText().toString();
                                if (addText.length() > 0) {
                                    if (bottomChildSayClick) {
                                        // addSay trims again and refuses text that is only spaces,
                                        // so the flag is cleared even when nothing is sent.
                                        addSay(sayEditText, dialog);
                                        bottomChildSayClick = false;
                                    }

                                } else {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.emptysayError), Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    });
                    // Hides the keyboard before opening the location picker. The picker is given
                    // the text box, the label and the icon to update, and the chosen location goes
                    // into SessionManager, where addSay reads it.
                    tagLoc.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Utils.hideKeyBoard((Activity) mContext);
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // toggleSoftInput flips the keyboard's current state, so its effect
                            // here depends on what hideKeyBoard left.
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            FragmentManager fm = ((MainActivity) mContext).getSupportFragmentManager();
                            TagLocationDialogFrag sampleDialog = new TagLocationDialogFrag(sayEditText, taglocText, tagLocIcon);
                            sampleDialog.show(fm, "Sample Fragment");

                        }
                    });
                    // Closing the composer in any way hides the keyboard. This requires mContext
                    // to be an Activity.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        public void onDismiss(DialogInterface dialog) {
                            Utils.hideKeyBoard((Activity) mContext);
                        }
                    });
                    //Fix the dialog to bottom with desired height
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();

                    // Pins the dialog to the bottom edge at full width with content height, and a
                    // transparent window background lets the layout's own shapes show.
                    wlp.gravity = Gravity.BOTTOM;
                    window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    window.setAttributes(wlp);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Making Dialog transparent
                    dialog.show();
                } else {
                    // The alert that shows when display mode is off.
                    Utils.alertUser(mContext, mContext.getResources().getString(R.string.privateCommunity),
                            null, mContext.getResources().getString(R.string.ok));

                }

            } else {
                // The alert that shows when the user is not active.
                Utils.alertUser(mContext, mContext.getResources().getString(R.string.inactive),
                        null, mContext.getResources().getString(R.string.ok));

            }
        } else {
            // The alert that shows while user data is still loading.
            Utils.alertUser(mContext, mContext.getResources().getString(R.string.fetchingdata),
                    null, mContext.getResources().getString(R.string.ok));

        }
    }

    //DELETE MESSAGE.
    private void mDeletePost(final int position) {
        // Asks for confirmation and deletes only when the user presses the positive button. The
        // message is built from fixed constants followed by the ASK string and a question mark.
        new AlertDialog.Builder(mContext)
                .setMessage(
                        Constants.ARE_YOU_SURE + Constants.NO_LONGER_BE_AVIALABLE + mContext.getResources().getString(R.string.ASK) + "?")
                .setPositiveButton(mContext.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The message id is read when the user confirms, using the index passed in
                        // when the menu was opened.
                        String MessageID = data.get(position).get("id");
                        AllVariables.volleynetworkCall.deletePost(mContext, MessageID, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String response) {
                                    // Only the exact response "Deleted successfully", ignoring
                                    // case, removes the row locally. Any other response shows a
                                    // failure toast and leaves the list as it was.
                                    if (response.equalsIgnoreCase("Deleted successfully")) {
                                        data.remove(position);
                                        // After the removal, the empty label is shown when no rows
                                        // remain and hidden otherwise, and the list is then
                                        // redrawn.
                                        if (data.size() == 0 && tv_NoData != null) {
                                            tv_NoData.setText("No Top ASKs");
                                            tv_NoData.setVisibility(View.VISIBLE);
                                        } else if (tv_NoData != null) {
                                            tv_NoData.setVisibility(View.INVISIBLE);

                                        }
                                        FollowQuestionSimpleAdapter.this.notifyDataSetChanged();

                                    } else {
                                        Toast.makeText(mContext, "Deleting Failed!", Toast.LENGTH_LONG).show();
                                    }
                            }
                        });
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Opens the profile dialog with the row's name, bio, image path and moderator flag. The
     * moderator flag uses the same "1" comparison as the row badge.
     */
    private void userProfile(int position) {
        ProfileDialog.showDialog(mContext, data.get(position).get(
                JsonKeys.DISPLAY_NAME), data.get(position).get("shortBio"), data.get(
                position).get("uimage"), "User", mTrue
                .equalsIgnoreCase(data.get(position).get(JsonKeys.IS_MODERATOR)
                ), null);

    }

    /**
     * Shows the overflow menu for a row. It passes the same three gates as the composer, with the
     * same alerts. Which actions appear depends on whether the author is the logged-in user and
     * whether the user is a moderator.
     */
    private void showReportsDialog(final String message, final String messageId,
                                   final String userId, final int position) {
        if (AllVariables.isUserDataLoaded) {
            if (AllVariables.isUserActive) {
                if (AllVariables.displayMode) {
                    final Dialog MFReportDialog = new Dialog(mContext);
                    MFReportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    MFReportDialog.setContentView(R.layout.report_alertdialog);
                    LinearLayout reportAbuse = (LinearLayout) MFReportDialog
                            .findViewById(R.id.id_layout_reportAbuse);
                    LinearLayout sendMessage = (LinearLayout) MFReportDialog
                            .findViewById(R.id.id_layout_sendmsgtouser);

                    LinearLayout cancel = (LinearLayout) MFReportDialog
                            .findViewById(R.id.id_layout_Cancel);
                    final TextView reportText = (TextView) MFReportDialog.findViewById(R.id.id_tvReportAbuse);
                    final TextView tvsendmessage = (TextView) MFReportDialog
                            .findViewById(R.id.id_sendmsgUsertxt);
                    final LinearLayout sendMessageParent = MFReportDialog.findViewById(R.id.id_layout_sendmsgtouser_parent);
                    final TextView sendmessageparent = (TextView) MFReportDialog
                            .findViewById(R.id.id_sendmsgUsertxt_parent);
                    // The label joins the send-message string, a space and the author's display
                    // name, with part of it in bold.
                    SpannableStringBuilder str = new SpannableStringBuilder(mContext.getResources().getString(R.string.send_message) + " " + data.get(position).get(JsonKeys.DISPLAY_NAME));
                    str.setSpan(new StyleSpan(Typeface.BOLD), 13, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sendmessageparent.setText(str);
                    // The send-message action closes the menu and opens the message composer
                    // addressed to the row's author.
                    sendmessageparent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MFReportDialog.dismiss();
                            sendMail(data.get(position).get(JsonKeys.DISPLAY_NAME), messageId);

                        }
                    });
                    // For the user's own post, the first action is relabelled as edit and the
                    // second action becomes delete. The label text set here is what the shared
                    // handler below uses to choose between report and edit.
                    if (userId.equalsIgnoreCase(Integer.toString(mLoggedInUser))) {

                        reportText.setText(mContext.getResources().getString(R.string.edit_text));
                        tvsendmessage.setText(mContext.getResources().getString(R.string.delete_text));
                        sendMessage.setVisibility(View.VISIBLE);
                        sendMessage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MFReportDialog.dismiss();
                                mDeletePost(position);

                            }
                        });
                    } else {

                        // For another user's post, the first action reports abuse, the delete slot
                        // is hidden and the send-message action is shown.
                        reportText.setText(mContext.getResources().getString(R.string.report_abuse));
                        sendMessage.setVisibility(View.GONE);
                        sendMessageParent.setVisibility(View.VISIBLE);
                    }

                    // A moderator viewing someone else's post gets delete and send-message, and
                    // the report container is hidden. For everyone else the report container is
                    // shown.
                    if (AllVariables.isUserModerator && !data.get(position).get("User_ID").equalsIgnoreCase(Integer.toString(mLoggedInUser))) {
                        tvsendmessage.setText(mContext.getResources().getString(R.string.delete_text));
                        sendMessage.setVisibility(View.VISIBLE);
                        sendMessage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MFReportDialog.dismiss();
                                mDeletePost(position);

                            }
                        });
                        reportAbuse.setVisibility(View.GONE);
                        reportText.setText(mContext.getResources().getString(R.string.edit_text));
                        sendMessageParent.setVisibility(View.VISIBLE);
                    } else {
                        reportAbuse.setVisibility(View.VISIBLE);
                    }

                    // One handler serves both report and edit. It compares the label text with the
                    // report_abuse string to decide which action to take.
                    reportAbuse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // AllVariables.isClickable is a global guard against a second tap
                            // starting another request. The report path sets it back to true when
                            // the report-status response arrives. The edit path leaves it
                            // false until a new adapter is built.
                            if (AllVariables.isClickable) {
                                AllVariables.isClickable = false;
                                // The report path first asks the server whether this message was
                                // already reported, and the report screen opens only on
                                // "notAbused". Every outcome, including a JSON parse failure, sets
                                // the tap guard back to true.
                                if (reportText.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.report_abuse))) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("messageid", messageId);
                                    params.put("param", "AskorSay");
                                    AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST,
                                            "/jsonuser/getReportAbuseStatus.html", params, new VolleyCallback() {
                                                @Override
                                                public void onSuccessResponse(String response) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(response);
                                                        String status = jsonObject
                                                                .getString("status");
                                                        if (status.equalsIgnoreCase("notAbused")) {
                                                            AllVariables.isClickable = true;
                                                            MFReportDialog.dismiss();
                                                            // The report screen receives the message id and a
                                                            // source tag saying it came from the top ASKs list.
                                                            Fragment frag = new ReportAbuseFragment();

                                                            FragmentTransaction transaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();

                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("ID", messageId);
                                                            bundle.putString("FROM", "TOPASKs");
                                                            frag.setArguments(bundle);
                                                            transaction.replace(
                                                                    android.R.id.tabcontent, frag);

                                                            transaction.addToBackStack(null);
                                                            transaction.commit();
                                                        } else {
                                                            // Any status other than "notAbused" is treated as
                                                            // already reported.
                                                            AllVariables.isClickable = true;
                                                            MFReportDialog.dismiss();
                                                            Utils.alertUser(mContext, mContext.getResources().getString(R.string.already_abused),
                                                                    null, mContext.getResources().getString(R.string.ok));
                                                        }

                                                    } catch (JSONException ignored) {
                                                        AllVariables.isClickable = true;
                                                    }
                                                }
                                            });
                                } else {
                                    // The edit path copies the row's tagged location into
                                    // SessionManager so the editor starts with it, or clears the
                                    // saved location when the flag is not "1". Rows without the
                                    // flag leave the session unchanged.
                                    if (data
                                            .get(position).containsKey(JsonKeys.locIsTagged)) {
                                        if (data.get(position).get(JsonKeys.locIsTagged) != null) {
                                            if (data
                                                    .get(position).get(JsonKeys.locIsTagged)
                                                    .equalsIgnoreCase("1")) {
                                                mSessionManager.saveUserTagLoacation(data
                                                                .get(position).get(JsonKeys.msgLat),
                                                        data.get(position).get(JsonKeys.msgLng),
                                                        data.get(position).get(JsonKeys.locName));
                                                mSessionManager.setIsLocationTagged(true);
                                                mSessionManager.saveUserCurrentLocation(data
                                                                .get(position).get(JsonKeys.userLat),
                                                        data.get(position).get(JsonKeys.userLng));
                                            } else {
                                                mSessionManager.saveUserTagLoacation(null, null, null);
                                                mSessionManager.saveUserCurrentLocation(null, null);
                                                mSessionManager.setIsLocationTagged(false);

                                            }

                                        }
                                    }

                                    // The editor is given the message text, its id, a mode tag and
                                    // the message coordinates. The position goes in the bundle so
                                    // the edit can be mapped back to this row.
                                    Fragment frags = new EditMessages(mContext,
                                            message, messageId, "EditTopASK", data.get(position)
                                            .get(JsonKeys.msgLat), data.get(position)
                                            .get(JsonKeys.msgLng));
                                    // Clears the source marker that gotoChildScreen sets, so the
                                    // editor does not treat this edit as coming from the child
                                    // screen.
                                    UsersList.setFrom(null);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("POSITION", position);
                                    frags.setArguments(bundle);

                                    FragmentTransaction transactions = ((MainActivity) mContext)
                                            .getSupportFragmentManager().beginTransaction();
                                    transactions.replace(android.R.id.tabcontent, frags);
                                    // This back stack entry is named "Home", while the other
                                    // screens here add unnamed entries.
                                    transactions.addToBackStack("Home");
                                    transactions.commit();
                                    MFReportDialog.dismiss();
                                }
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MFReportDialog.dismiss();
                        }
                    });
                    // Full-width dialog
                    Window window = MFReportDialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    window.setAttributes(wlp);
                    MFReportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    //  Making Dialog transparent
                    MFReportDialog.show();
                } else {
                    // The alert that shows when display mode is off.
                    Utils.alertUser(mContext, mContext.getResources().getString(R.string.privateCommunity),
                            null, mContext.getResources().getString(R.string.ok));

                }

            } else {

                // The alert that shows when the user is not active.
                Utils.alertUser(mContext, mContext.getResources().getString(R.string.inactive),
                        null, mContext.getResources().getString(R.string.ok));

            }
        } else {

            // The alert that shows while user data is still loading.
            Utils.alertUser(mContext, mContext.getResources().getString(R.string.fetchingdata),
                    null, mContext.getResources().getString(R.string.ok));

        }
    }

    /**
     * Opens the message composer screen addressed to a user. The bundle marks the mode as sending
     * a message to a user about a SAY.
     */
    private void sendMail(String name, String post) {
        final Fragment newHashtagFragment = new NewHashTagActivity();
        FragmentTransaction transaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
        // The back stack entry is added before replace, which is allowed because both only take
        // effect at commit.
        transaction.addToBackStack(null);
        transaction.replace(android.R.id.tabcontent, newHashtagFragment);

        Bundle bundle = new Bundle();
        bundle.putString("ID", post);
        bundle.putString(JsonKeys.DISPLAY_NAME, name);
        bundle.putString("From_", "SEND_MSG_2_USER");
        bundle.putString("FOR", "say");

        // add data to fragment
        newHashtagFragment.setArguments(bundle);
        transaction.commit();
    }

    // Increment the SAY count of the current item
    private void updateSays() {
        // Builds a new row map instead of editing the old one, with sayCount one higher than
        // before. For example, "4" becomes "5". A sayCount that is not a decimal number throws
        // NumberFormatException. Only the keys listed here are carried into the new map.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sayCount", Integer.toString(1 + Integer.parseInt(data
                .get(listItemPosition).get("sayCount"))));
        map.put("followStatus",
                data.get(listItemPosition).get("followStatus"));
        map.put(JsonKeys.MESSAGE_TIME,
                data.get(listItemPosition).get(JsonKeys.MESSAGE_TIME));
        map.put("id", data.get(listItemPosition).get("id"));
        map.put("User_ID",
                data.get(listItemPosition).get("User_ID"));
        map.put("Message",
                data.get(listItemPosition).get("Message"));
        map.put("followCount",
                data.get(listItemPosition).get("followCount"));
        map.put("uimage", data.get(listItemPosition).get("uimage"));
        map.put(JsonKeys.DISPLAY_NAME,
                data.get(listItemPosition).get(JsonKeys.DISPLAY_NAME));
        map.put(JsonKeys.IS_MODERATOR,
                data.get(listItemPosition).get(JsonKeys.IS_MODERATOR));
        map.put("shortBio", data.get(listItemPosition).get("shortBio"));
        map.put(JsonKeys.APP_TYPE, data.get(listItemPosition).get(JsonKeys.APP_TYPE));
        map.put(JsonKeys.DF_NAME, data.get(listItemPosition).get(JsonKeys.DF_NAME));
        // Replaces the row at listItemPosition and redraws, so the new count shows without a
        // server reload.
        data.set(listItemPosition, map);
        notifyDataSetChanged();

    }

    //add Says
    private void addSay(final EditText sayEditText, final Dialog dialog) {
        // Text that is only spaces is refused with a toast. Otherwise the dialog closes at once,
        // before the server answers, and the counter is reset.
        if (sayEditText.getText().toString().trim().length() > 0) {
            dialog.dismiss();
            mTextCount = 0;
            Map<String, String> params = new HashMap<>();
            params.put("Message", sayEditText.getText().toString().trim());
            params.put("Parent_ID", data.get(listItemPosition).get("id"));
            // The parent row index is saved here because listItemPosition can change, through
            // another tap, before the response arrives.
            final int sayPosition = listItemPosition;

            // Reads the saved tag location. msgLoc is sent as "lat,lng" only when both values are
            // non-empty, and userLoc is sent only in that case and when the saved current position
            // is also complete. For example, lat "12.5" and lng "77.1" give "12.5,77.1". A null
            // value throws here.
            HashMap<String, String> tagLoc = mSessionManager.getUsersTagLocation();
            params.put("locName", tagLoc.get("place"));
            if (!tagLoc.get("lat").equalsIgnoreCase("") && !tagLoc.get("lng").equalsIgnoreCase("")) {
                params.put("msgLoc", tagLoc.get("lat") + "," + tagLoc.get("lng"));

                HashMap<String, String> curLoc = mSessionManager.getUserCurrentLotion();
                if (!curLoc.get("clat").equalsIgnoreCase("") && !curLoc.get("clng").equalsIgnoreCase("")) {
                    params.put("userLoc", curLoc.get("clat") + "," + curLoc.get("clng"));
                } else {
                    params.put("userLoc", "");
                }
            } else {
                params.put("msgLoc", "");
                params.put("userLoc", "");
            }

            // Posts the SAY with the parent question id. The reply decides what happens locally.
            AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonmessage/addMessageSayBottom.html", params, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String response) {
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        status = jsonObject
                                .getString(JsonKeys.STATUS);
                        // A status containing "SAY successful" restores the saved index and
                        // increments that row's SAY count. A status containing the new-hashtag
                        // string re-arms the send guard and shows a failure alert. "E_Say" shows
                        // the moderated-SAY alert. Any other status changes nothing.
                        if (status.contains("SAY successful")) {
                            listItemPosition = sayPosition;
                            updateSays();

                        } else if (status.contains(mContext.getResources().getString(R.string.new_hash))) {
                            bottomChildSayClick = true;
                            Utils.alertUser(mContext, mContext.getResources().getString(R.string.ask_failed_message),
                                    null, mContext.getResources().getString(R.string.ok));
                        } else if (status.equalsIgnoreCase("E_Say")) {
                            dialog.dismiss();
                            Utils.alertUser(mContext, mContext.getResources().getString(R.string.moderatedsay), null, mContext.getResources().getString(R.string.ok));

                        }
                    } catch (JSONException e) {
                    }

                }
            });

        } else {

            // The text was empty after trimming, so nothing is sent and only this toast is shown.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.emptysayError),
                    Toast.LENGTH_LONG).show();
        }
    }
}

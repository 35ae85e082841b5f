package com.nortetix.android.skopicapp;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.models.HashTagFollowingData;
import com.nortetix.android.models.SaysDataModel;
import com.nortetix.android.models.SearchData;
import com.nortetix.android.models.TopAsksDataModel;
import com.nortetix.android.models.TopSaysDataModel;
import com.nortetix.android.models.UpdatesDataModel;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every decision in this fragment keys on the string mFrom, which comes from the constructor and
 * can be replaced by the FROM argument in init; the cached lists it patches are static holders
 * shared with the list screens it returns to.
 */
public class EditMessages extends Fragment {

    /**
     * meditSAY holds the post text being edited. mEd_DateandTime shows the reminder as plain text
     * and is made visible only in the two update-with-reminder modes, where its content is
     * compared and sent.
     */
    private EditText meditSAY, mEd_DateandTime;
    /**
     * mSAYcount shows 140 minus the measured length, so it goes negative past the limit.
     * mTvHashtagCreate labels mSayNow, and its text "Share" is read back by the text watcher to
     * decide whether mSayNow is greyed.
     */
    private TextView mSAYcount, mTvHashtagCreate;
    /**
     * After init, whether mSayNow is VISIBLE or GONE decides, in every later listener rebinding,
     * which of mSayNow or mSaveEditedPost is the submit control.
     */
    private LinearLayout mSayNow, linear_taglocatoin, mnewhashtagliner;
    /**
     * Last length measured by the text watcher. It stays 0 until the user types, so editthedata's
     * 140 check passes on untouched text, and it is reset to 0 at the start of every change and
     * left at 0 when the field becomes empty.
     */
    private int mTextCount = 0;
    /**
     * Success status that the ASK, SAY, UPDATE, top-ASK and #TAG callbacks compare against,
     * ignoring case; the update-with-reminder and final catch-all requests check other success
     * strings instead.
     */
    private String mEditedResponse = "Edited successfully";
    /**
     * mSAY is the original text and mLat/mLng the original tagged coordinates, all compared as
     * strings in editthedata to detect "nothing changed". FromScreen is only ever null or
     * Constants.NOTIFICATIONS, and TagNotification only null or "#TagNotification", since init
     * assigns nothing else to them.
     */
    private String mFrom, mLat, mLng, mSAY, mMessageID, FromScreen, TagNotification;
    private View mview;
    /**
     * Created in init; every read of the tagged location ("lat", "lng", "place") and of the
     * current location ("clat", "clng") goes through it.
     */
    private SessionManager sessionManager;
    /**
     * Set only by the six-argument constructor; it is used for progress dialogs, network calls,
     * toasts and resources, and some success paths cast it to MainActivity, so it must be that
     * activity there or the cast throws ClassCastException.
     */
    private Context mContext;
    /**
     * taglocationicon is also passed to Utils.displayTaggedLocation in onCreateView and onResume;
     * mIm_RemoveDateAndTime is the control that clears the reminder through clearIt.
     */
    private ImageView taglocationicon,mIm_RemoveDateAndTime;
    private TextView tv_update_hashtag_taggedlocation;
    /**
     * Reminder state: mJSReminderTime is the reminder passed in the Bundle, or "" when there was
     * none or after clearIt; mHoursData is the last valid full pick, null until a time is
     * accepted; mTempReminderTime is the original reminder that cancels and past-time errors
     * restore; mFormattedDate is the picked day/month/year with a 1-based month; mReminderID is
     * the Bundle's reminder id or "".
     */
    private String mJSReminderTime,mHoursData,mTempReminderTime,mFormattedDate, mReminderID;
    /**
     * Separate save button shown by most modes in place of mSayNow; its background is switched
     * between enabled and disabled drawables by the text watcher.
     */
    private Button mSaveEditedPost;

    /**
     * Leaves every field at its default, while init reads mSAY and mFrom and the edit path reads
     * mLat, mLng, mMessageID and mContext, which apart from the FROM override only the other
     * constructor sets.
     */
    public EditMessages() {
    }

    /**
     * Stores the caller's values as given. Because mLat and mLng are later compared to the
     * session's tagged location with equalsIgnoreCase, a coordinate written in a different text
     * form than SessionManager stores counts as a location change and lets the edit be sent.
     */
    public EditMessages(Context context, String sayText, String messageID, String from, String flat, String flng) {
        mContext = context;
        mSAY = sayText;
        mMessageID = messageID;
        mFrom = from;
        mLat = flat;
        mLng = flng;

    }

    /**
     * Needs mview inflated first, since every view is found through it. Order matters: the mode
     * branch decides whether mSayNow is visible, and the click wiring further down reads that
     * visibility to choose the submit control, so styling must finish before listeners are
     * attached.
     */
    private void init() {

        // Resets the shared debounce flag so the first submit from this screen gets through even
        // if an earlier screen left it false after disableClickandSetFlag.
        AllVariables.isClickable=true;
        sessionManager=new SessionManager(getActivity());
        final LinearLayout mLayoutHeader = (LinearLayout) mview.findViewById(R.id.id_LayoutHeader);
        linear_taglocatoin=(LinearLayout)mview.findViewById(R.id.linear_taglocatoin);
        FrameLayout mReminderLayout=(FrameLayout)mview.findViewById(R.id.id_ReminderLayout);
        final ImageView IM_taglocation = (ImageView) mview.findViewById(R.id.id_tv_taglocation);
        taglocationicon = (ImageView) mview.findViewById(R.id.taglocationicon);
        IM_taglocation.setVisibility(View.VISIBLE);
        // The reminder area starts hidden; only the two update-with-reminder modes make it visible
        // again in the mode branch below.
        mReminderLayout.setVisibility(View.GONE);
        mEd_DateandTime = (EditText) mview.findViewById(R.id.id_tv_DateandTime);
        mIm_RemoveDateAndTime = (ImageView) mview.findViewById(R.id.im_removeDatenTime);
        final ScrollView scrollView = (ScrollView) mview.findViewById(R.id.id_newhashtag_scrollview);
        // The reminder field is likewise hidden until those same modes reveal it, so for other
        // modes its empty text never affects the unchanged check.
        mEd_DateandTime.setVisibility(View.GONE);
        mEd_DateandTime.setHint("Edit or Set date & time for reminder");
        mLayoutHeader.setBackgroundColor(Color.BLACK);
        TextView mTitle = (TextView) mview.findViewById(R.id.id_Title);
        final TextView mSubTitle = (TextView) mview.findViewById(R.id.id_subTitle);
        mSAYcount = (TextView) mview.findViewById(R.id.tv_hashTagCharcount);
        mSayNow = (LinearLayout) mview.findViewById(R.id.id_layout_createHashtag);
        mnewhashtagliner = (LinearLayout) mview.findViewById(R.id.mnewhashtagliner);

        final ImageView icon = (ImageView) mview.findViewById(R.id.id_im_create_Hashtag);
        mTvHashtagCreate = (TextView) mview.findViewById(R.id.tv_create_hashtag);
        tv_update_hashtag_taggedlocation = (TextView) mview.findViewById(R.id.tv_update_or_hashtag_taggedlocation);

        meditSAY = (EditText) mview.findViewById(R.id.id_Ed_HashTag);
        LinearLayout backToTags = (LinearLayout) mview.findViewById(R.id.im_id_BacktoHashTags);

        // Used only by the plain SAY styling in the default branch, where it builds both the
        // subtitle and the plural title.
        final String sayText = getResources().getString(R.string.say);
        meditSAY.setHint(null);
        meditSAY.setText(mSAY);
        // Puts the cursor after the preloaded text so typing appends instead of inserting at the
        // start.
        meditSAY.setSelection(meditSAY.getText().length());
        mTvHashtagCreate.setText(null);
        mSaveEditedPost = (Button) mview.findViewById(R.id.id_SaveEditedbtn);


        // The keyboard is requested only while attached; AllVariables.showKeyBoard receives the
        // activity and the text field.
        if (getActivity() != null)
            AllVariables.showKeyBoard(getActivity(), meditSAY);
        // The cast requires the text field's background to be a GradientDrawable, otherwise it
        // throws ClassCastException; every mode branch later recolours this shape's border through
        // setStroke.
        final GradientDrawable drawable = (GradientDrawable) meditSAY.getBackground();


        // Bundle values refine the mode: FROM "TrendingTagsScreen" becomes "EDIThashtag" and
        // "#tagSay" becomes "#SayEdit", overriding the constructor's mode; any other FROM value
        // leaves mFrom as the constructor set it.
        if (getArguments() != null) {
            if (getArguments().containsKey("FROM"))
                if (getArguments().getString("FROM").equalsIgnoreCase("TrendingTagsScreen"))
                    mFrom = "EDIThashtag";
                else if (getArguments().getString("FROM").equalsIgnoreCase("#tagSay")) {
                    mFrom = "#SayEdit";
                }
            // These two markers are set only when the argument holds exactly the expected text
            // (ignoring case); they matter only to the notification styling in the ASK, EditSAY
            // and default branches.
            if (getArguments().containsKey("FromScreen") &&
                    getArguments().getString("FromScreen").equalsIgnoreCase(Constants.NOTIFICATIONS))
                FromScreen = Constants.NOTIFICATIONS;
            if (getArguments().containsKey("#TagNotification") &&
                    getArguments().getString("#TagNotification").equalsIgnoreCase("#TagNotification"))
                TagNotification = "#TagNotification";
        }

        // A null mFrom skips all styling and leaves layout defaults. Most branches hide mSayNow
        // and show mSaveEditedPost; the two update-with-reminder modes and the plain SAY default
        // keep mSayNow as the submit control, which changes which listener the text watcher later
        // rebinds.
        if (mFrom != null) {
            // Update-with-reminder modes keep mSayNow, labelled "Share", as the submit control and
            // reveal the reminder field; they are also the only modes whose request carries
            // reminder fields and a time zone.
            if (mFrom.equalsIgnoreCase("ActivityIMPUPDATEADAPTER") || mFrom.equalsIgnoreCase("UPDATEEDIT_HOME")) {
                mReminderLayout.setVisibility(View.VISIBLE);
                mSayNow.setBackgroundResource(R.drawable.selector_updates);
                icon.setImageResource(R.drawable.updates_icon);
                mTvHashtagCreate.setText("Share");
                IM_taglocation.setImageResource(R.drawable.ic_updatetagloc);
                taglocationicon.setImageResource(R.drawable.ic_updatetagloc);
                drawable.setStroke(2, Color.rgb(239, 62, 54));
                mSubTitle.setText("Edit UPDATE");
                mTitle.setText(getResources().getString(R.string.importantupdate));
                // Only UPDATEEDIT_HOME gets the red header; ActivityIMPUPDATEADAPTER keeps the
                // black header set earlier in init.
                if (mFrom.equalsIgnoreCase("UPDATEEDIT_HOME"))
                    mLayoutHeader.setBackgroundColor(Color.rgb(239, 62, 54));

                mEd_DateandTime.setVisibility(View.VISIBLE);

                // These modes need a Bundle, because getArguments() is read here without a null
                // check. A missing id, the literal text "null" in any case, or "" all become "",
                // so the request always carries a non-null updateReminderId.
                if (getArguments().getString(JsonKeys.REMINDER_ID) != null &&
                        !getArguments().getString(JsonKeys.REMINDER_ID).equalsIgnoreCase("null")
                        && !"".equals(getArguments().getString(JsonKeys.REMINDER_ID))) {
                    mReminderID = getArguments().getString(JsonKeys.REMINDER_ID);
                } else {
                    mReminderID = "";
                }

                // The same normalisation applies to the reminder text. When one exists it fills
                // the field, becomes mTempReminderTime so cancels and past-time errors can restore
                // it, and shows the remove control; the date watcher is not attached yet, so this
                // setText triggers nothing.
                if (getArguments().getString(JsonKeys.JS_REMINDER) != null &&
                        !(getArguments().getString(JsonKeys.JS_REMINDER)).equalsIgnoreCase("null") &&
                        !"".equalsIgnoreCase((getArguments().getString(JsonKeys.JS_REMINDER)))) {
                    mJSReminderTime = getArguments().getString(JsonKeys.JS_REMINDER);
                    mEd_DateandTime.setText(mJSReminderTime);
                    mTempReminderTime = mJSReminderTime;
                    mIm_RemoveDateAndTime.setVisibility(View.VISIBLE);

                } else {
                    // With no reminder, mJSReminderTime becomes "", which completedEditingMessage
                    // treats as "send empty reminder fields", and mTempReminderTime stays null, so
                    // cancelling the time dialog clears the field instead of restoring anything.
                    mJSReminderTime = "";
                    mIm_RemoveDateAndTime.setVisibility(View.GONE);
                }

            } else if (mFrom.equalsIgnoreCase("ActivityHashSAYs")) {
                // ActivityHashSAYs has no branch of its own in completedEditingMessage, so its
                // edits go to the catch-all request at the end of that method.
                mSaveEditedPost.setVisibility(View.VISIBLE);
                mSayNow.setVisibility(View.GONE);
                icon.setVisibility(View.INVISIBLE);
                mTvHashtagCreate.setText("#SAY");
                IM_taglocation.setImageResource(R.drawable.ic_hashtagloc);
                taglocationicon.setImageResource(R.drawable.ic_hashtagloc);
                mSubTitle.setText("Edit #SAY");
                mTitle.setText(getResources().getString(R.string.hashSAYs));
                drawable.setStroke(2, Color.rgb(240, 138, 34));
            } else if (mFrom.equalsIgnoreCase("ActivitySAYs")) {
                // ActivitySAYs also falls through to that catch-all request; only its icons,
                // titles and orange border differ from the #SAY look.
                mSaveEditedPost.setVisibility(View.VISIBLE);
                mSayNow.setVisibility(View.GONE);
                icon.setVisibility(View.INVISIBLE);
                IM_taglocation.setImageResource(R.drawable.ic_saytagloc);
                taglocationicon.setImageResource(R.drawable.ic_saytagloc);
                mSubTitle.setText("Edit SAY");
                mTitle.setText(getResources().getString(R.string.say));

                drawable.setStroke(2, Color.rgb(240, 138, 34));

            } else if (mFrom.equalsIgnoreCase("EditASK") || mFrom.equalsIgnoreCase("EditParentASK")
                    || mFrom.equalsIgnoreCase("EditTopASK")
                    || mFrom.equalsIgnoreCase("Edit_Activity_ASK")) {
                // The four ASK modes share this styling, but "Edit_Activity_ASK" has no request
                // branch of its own and is sent by the catch-all request. The reload flag is
                // raised as soon as the screen opens, before anything is sent, and stays raised if
                // the user backs out.
                mSaveEditedPost.setVisibility(View.VISIBLE);
                AllVariables.isLoadOpenQuestion = true;
                // The following-list reload flag is raised only when that list is already cached
                // in HashTagFollowingData.
                if (HashTagFollowingData.getHashTagsFollowingData() != null)
                    AllVariables.isLoadHashTagsFollowing = true;
                mSayNow.setVisibility(View.GONE);
                icon.setVisibility(View.INVISIBLE);
                // The icon was just made INVISIBLE, so this image does not appear on screen in ASK
                // modes.
                icon.setImageResource(R.drawable.asks_icon);

                // The notification look depends on the static UsersList.getFrom(), not on
                // FromScreen. Since TagNotification can only be null or "#TagNotification", one of
                // the two inner branches always runs and picks between the ASK and the #TAG
                // appearance.
                if (UsersList.getFrom() != null && UsersList.getFrom().equalsIgnoreCase(Constants.NOTIFICATIONS)) {
                    if (TagNotification==null) {
                        mSubTitle.setText("Edit ASK");
                        mTitle.setText(Constants.NOTIFICATIONS);
                        drawable.setStroke(2, Color.WHITE);
                        IM_taglocation.setImageResource(R.drawable.ic_asktagloc);
                        taglocationicon.setImageResource(R.drawable.ic_asktagloc);
                    } else if (TagNotification.equalsIgnoreCase("#TagNotification")) {
                        mSubTitle.setText("Edit #TAG");
                        IM_taglocation.setImageResource(R.drawable.ic_hashtagloc);
                        taglocationicon.setImageResource(R.drawable.ic_hashtagloc);
                        mTitle.setText(Constants.NOTIFICATIONS);
                        drawable.setStroke(2, Color.WHITE);
                    }
                }
                else {
                    // Ordinary ASK editing gets the blue header and border, and the title comes
                    // from the ASK string resource.
                    mSubTitle.setText("Edit ASK");
                    mTitle.setText(getResources().getString(R.string.ASK));
                    IM_taglocation.setImageResource(R.drawable.ic_asktagloc);
                    taglocationicon.setImageResource(R.drawable.ic_asktagloc);
                    drawable.setStroke(2, Color.rgb(58, 166, 210));
                    mLayoutHeader.setBackgroundColor(Color.rgb(58, 166, 210));
                }
            } else if (mFrom.equalsIgnoreCase("EditUPDATE")) {
                // EditUPDATE shows no reminder field, and its request later sends only the message
                // id and text, without location fields.
                mSaveEditedPost.setVisibility(View.VISIBLE);
                mSayNow.setVisibility(View.GONE);
                mSubTitle.setText("Edit UPDATE");
                IM_taglocation.setImageResource(R.drawable.ic_updatetagloc);
                taglocationicon.setImageResource(R.drawable.ic_updatetagloc);
                mTitle.setText(getResources().getString(R.string.importantupdate));
                mLayoutHeader.setBackgroundColor(Color.rgb(239, 62, 54));
                drawable.setStroke(2, Color.rgb(239, 62, 54));
            } else if (mFrom.equalsIgnoreCase("EDIThashtag") || mFrom.equalsIgnoreCase("_HashFollow_")) {
                // Both #TAG modes share one look; EDIThashtag is also reached when FROM was
                // "TrendingTagsScreen", and _HashFollow_ is split off only inside the request
                // callback.
                mSaveEditedPost.setVisibility(View.VISIBLE);
                mSayNow.setVisibility(View.GONE);

                mSubTitle.setText("Edit #TAG");
                IM_taglocation.setImageResource(R.drawable.ic_hashtagloc);
                taglocationicon.setImageResource(R.drawable.ic_hashtagloc);
                mTitle.setText("#TAG an Activity or Topic");
                mLayoutHeader.setBackgroundColor(Color.rgb(240, 138, 34));
                drawable.setStroke(2, Color.rgb(240, 138, 34));
            } else if (mFrom.equalsIgnoreCase("EditSAY")) {
                // FromScreen is only ever assigned Constants.NOTIFICATIONS, so a non-null value
                // always passes the inner check. Outside notifications the screen turns green and
                // raises isLoadOpenSays on opening, before any edit is sent.
                if (FromScreen != null) {
                    if (FromScreen.equalsIgnoreCase(Constants.NOTIFICATIONS)) {
                        mSaveEditedPost.setVisibility(View.VISIBLE);
                        mSayNow.setVisibility(View.GONE);
                        IM_taglocation.setImageResource(R.drawable.ic_saytagloc);
                        taglocationicon.setImageResource(R.drawable.ic_saytagloc);
                        mSubTitle.setText("Edit SAY");
                        mTitle.setText(Constants.NOTIFICATIONS);
                        drawable.setStroke(2, Color.WHITE);
                    }
                } else {
                    mSaveEditedPost.setVisibility(View.VISIBLE);
                    mSayNow.setVisibility(View.GONE);
                    AllVariables.isLoadOpenSays = true;
                    icon.setVisibility(View.INVISIBLE);
                    icon.setImageResource(R.drawable.asks_icon);
                    mTvHashtagCreate.setText("Save");
                    mSubTitle.setText("Edit SAY");
                    IM_taglocation.setImageResource(R.drawable.ic_saytagloc);
                    taglocationicon.setImageResource(R.drawable.ic_saytagloc);
                    mTitle.setText(getResources().getString(R.string.say));
                    mLayoutHeader.setBackgroundColor(Color.rgb(57, 181, 74));
                    drawable.setStroke(2, Color.rgb(57, 181, 74));
                }
            } else {
                // Handles "#SayEdit" and every mode not matched above. With FromScreen set, only
                // "#SayEdit" is styled and other modes keep layout defaults; without it, unmatched
                // modes get the plain SAY look with mSayNow kept as submit, and "#SayEdit" gets
                // the orange #SAY look with the save button.
                if (FromScreen != null) {
                    if (FromScreen.equalsIgnoreCase(Constants.NOTIFICATIONS)
                            && mFrom.equalsIgnoreCase("#SayEdit")) {
                        mSaveEditedPost.setVisibility(View.VISIBLE);
                        mSayNow.setVisibility(View.GONE);
                        IM_taglocation.setImageResource(R.drawable.ic_hashtagloc);
                        taglocationicon.setImageResource(R.drawable.ic_hashtagloc);
                        mSubTitle.setText("Edit #SAY");
                        mTitle.setText(Constants.NOTIFICATIONS);
                        drawable.setStroke(2, Color.WHITE);
                    }
                } else if (!mFrom.equalsIgnoreCase("#SayEdit")) {
                    // setPadding takes pixels, so this inset is not scaled by screen density.
                    icon.setPadding(5, 8, 5, 5);
                    icon.setImageResource(R.drawable.says_icon);
                    mTvHashtagCreate.setText("SAY");
                    // The subtitle and title are built from the same resource string; for a
                    // resource value of "SAY" they read "Edit SAY" and "SAYs".
                    mSubTitle.setText("Edit " + sayText);
                    mTitle.setText(sayText + "s");
                    IM_taglocation.setImageResource(R.drawable.ic_saytagloc);
                    taglocationicon.setImageResource(R.drawable.ic_saytagloc);
                    drawable.setStroke(2, Color.rgb(57, 181, 74));
                } else {
                    mSaveEditedPost.setVisibility(View.VISIBLE);
                    mSayNow.setVisibility(View.GONE);
                    mSubTitle.setText("Edit #SAY");
                    mTitle.setText("#SAY");
                    IM_taglocation.setImageResource(R.drawable.ic_hashtagloc);
                    taglocationicon.setImageResource(R.drawable.ic_hashtagloc);
                    mLayoutHeader.setBackgroundColor(Color.rgb(240, 138, 34));
                    drawable.setStroke(2, Color.rgb(240, 138, 34));
                }
            }
        }
        // The preloaded reminder was set before the date watcher existed, so the watcher never
        // bound the remove control; this binds it directly whenever that control ended up visible.
        if(mIm_RemoveDateAndTime.getVisibility()==View.VISIBLE){
            mRemoveDateAndTime();
        }
        // Tapping the reminder field opens the date dialog, which in turn opens the time dialog;
        // the field's text is produced by those dialogs.
        mEd_DateandTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popTimeandDate();
            }
        });
        backToTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the keyboard hide and the pop need an attached activity, so a tap after
                // detachment does nothing.
                if (getActivity() != null) {
                    Utils.hideKeyBoard(getActivity());
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null)
                    Utils.hideKeyBoard(getActivity());
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls;
                // the keyboard is hidden on every touch, including plain scrolling.
                return false;
            }
        });
        // The starting counter uses the original text's length as measured by
        // Utils.ignoreSpaceandUrls: a measure of 20 shows "120", and a measure above 140 shows a
        // negative number. mTextCount is not set here and stays 0.
        int len = Utils.ignoreSpaceandUrls(mSAY);
        int textcount = 140 - len;
        mSAYcount.setText(Integer.toString(textcount));

        Utils.srollInsideEdittext(meditSAY, R.id.id_Ed_HashTag);
        // Until the user types, the installed listener only warns when the text still equals the
        // original (ignoring case) and sends nothing otherwise. For mSayNow this listener is
        // replaced at the end of init; for the save button it lasts until the text watcher rebinds
        // it on the first change.
        if (mSayNow.getVisibility() == View.VISIBLE) {
            mSayNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSAY.equalsIgnoreCase(meditSAY.getText().toString()))
                        Utils.alertUser(getActivity(), getActivity().getString(R.string.edit_error), null,getActivity().getResources().getString(R.string.ok));

                }
            });

        } else {
            // For the save button this means that tapping before any edit only shows the
            // "unchanged" alert, since the preloaded text always equals mSAY.
            mSaveEditedPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSAY.equalsIgnoreCase(meditSAY.getText().toString()))
                        Utils.alertUser(getActivity(), getActivity().getString(R.string.edit_error), null,getActivity().getResources().getString(R.string.ok));

                }
            });
        }


        // Runs on every change, including changes made by setText inside this watcher, which is
        // what ends the leading-space cleanup below.
        meditSAY.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {


            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Resetting first means an emptied field leaves the count at 0, so editthedata
                // reports empty text rather than tripping its length check.
                mTextCount = 0;
                if (s.toString().length() > 0) {
                    // Trace for " hi": an alert is shown and listeners are set, setText(null)
                    // re-enters this watcher with empty text and shows "140", then setText("hi")
                    // re-enters with "hi" and takes the normal branch, binding editthedata again.
                    // Input made only of spaces ends empty, so the nested call never restores a
                    // listener.
                    if (s.toString().charAt(0) == ' ') {
                        Utils.alertUser(getActivity(), getActivity().getResources().getString(R.string.usertyped_space_error), null,getActivity().getResources().getString(R.string.ok));
                        // With the save button as submit it is bound to editthedata; otherwise
                        // mSayNow's listener is removed, and the nested call for non-empty trimmed
                        // text puts an editthedata listener back.
                        if(mSayNow.getVisibility()==View.GONE)
                            mSaveEditedPost.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    editthedata();
                                }
                            });
                        else
                            mSayNow.setOnClickListener(null);
                        meditSAY.setText(null);
                        meditSAY.setText(s.toString().trim());
                    } else {
                        meditSAY.setError(null);
                        // Clearing the error removes any "Please enter some text" message from an
                        // earlier empty submit once the user types again.
                        mTextCount = Utils.ignoreSpaceandUrls(s.toString());
                        int textcount = 140 - mTextCount;
                        mSAYcount.setText(Integer.toString(textcount));
                        // Over the limit, e.g. a measure of 150 shows "-10" in red and animates
                        // the field. The listeners are left in place, but editthedata returns
                        // without doing anything while mTextCount exceeds 140. mSayNow is greyed
                        // only when its label is "Share", which only the update-with-reminder
                        // modes set.
                        if (mTextCount > 140) {
                            meditSAY.setAnimation(Utils.animateComponent(getActivity()));
                            mSAYcount.setTextColor(Color.RED);
                            mSaveEditedPost.setBackgroundResource(R.drawable.disabled_button);
                            if("Share".equalsIgnoreCase(mTvHashtagCreate.getText().toString()))
                                mSayNow.setBackgroundResource(R.drawable.disabled_button);

                        } else {
                            // Back within the limit, the counter turns black and the active submit
                            // control gets a fresh editthedata listener; the save button also gets
                            // its normal background back.
                            mSAYcount.setTextColor(Color.BLACK);
                            if(mSayNow.getVisibility()==View.GONE) {
                                mSaveEditedPost.setBackgroundResource(R.drawable.selector_button);
                                mSaveEditedPost.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        editthedata();
                                    }
                                });
                            }

                            else
                                mSayNow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        editthedata();
                                    }
                                });

                        }
                    }


                } else {
                    // An empty field shows the full 140, and mTextCount stays at the 0 set at the
                    // start of this call.
                    mSAYcount.setText(Integer.toString(140));
                }

            }
        });
        // Binds mSayNow straight to editthedata, replacing the warning-only listener set above, so
        // the "Share" and plain SAY controls submit even before any typing; when mSayNow is GONE
        // this binding has no visible effect.
        mSayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editthedata();
            }
        });
        // Reacts to every text set on the reminder field: by the date step, by onTimeSet, by
        // setPreviousTime, by timePastError and by clearIt.
        mEd_DateandTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty reminder text shows the remove control and binds it to clearIt;
                // emptying the field does not hide it here, since clearIt and timePastError handle
                // the control's visibility themselves.
                if (s != null) {
                    if (s.toString().length() != 0) {
                        mIm_RemoveDateAndTime.setVisibility(View.VISIBLE);
                        mRemoveDateAndTime();
                    }
                } else {
                    mIm_RemoveDateAndTime.setVisibility(View.GONE);
                }

            }
        });
        final HashMap<String, String> taggedLocation = sessionManager.getUsersTagLocation();
        final String tagLat = taggedLocation.get("lat");
        final String tagLng = taggedLocation.get("lng");
        final String tagPlace = taggedLocation.get("place");
        // The map picker may change the session's tagged location; onResume redraws the location
        // label when this screen returns, and editthedata treats a changed location as a real
        // edit.
        IM_taglocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(getActivity());
                callTaggedLocationFragment();
            }
        });
    }

    /**
     * Replaces whatever fills android.R.id.tabcontent with the map picker and adds the step to the
     * back stack, so popping it returns to this editor. commitAllowingStateLoss lets the commit
     * run even after the activity saved its state, at the cost that the step can be lost if that
     * state is later restored. getActivity() is dereferenced without a check.
     */
    private void callTaggedLocationFragment() {
        TagLocationOnMap fragment = new TagLocationOnMap();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(android.R.id.tabcontent, fragment, "tagLocation");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Gatekeeper before sending: it does nothing while mTextCount is above 140, shows an inline
     * error for blank text, alerts when nothing changed, and drops the tap silently while
     * isClickable is false; only past all of these does completedEditingMessage run.
     */
    private void editthedata() {

        if (mTextCount <= 140) {
            String enteredSAY = meditSAY.getText().toString().trim();
            // Trimming means input of only spaces, such as "   ", counts as empty and gets the
            // inline error in the else below.
            if (enteredSAY.length() != 0) {
                Log.i("tag", "editthedata: "+sessionManager.getUsersTagLocation().get("lat") + sessionManager.getUsersTagLocation().get("lng"));
                // Every mode except the two update-with-reminder modes uses the text-and-location
                // check; those two also compare the reminder.
                if (!mFrom.equalsIgnoreCase("ActivityIMPUPDATEADAPTER")
                        && !mFrom.equalsIgnoreCase("UPDATEEDIT_HOME")) {
                    // Text is compared ignoring case and after trimming both sides, and the
                    // coordinates by string. Old text "Hello" edited to "hello" with the same
                    // location therefore shows the edit_error alert and sends nothing, while
                    // changing only the tagged location does send.
                    if (enteredSAY.equalsIgnoreCase(mSAY.trim()) && mLat.equalsIgnoreCase(sessionManager.getUsersTagLocation().get("lat"))
                            && mLng.equalsIgnoreCase(sessionManager.getUsersTagLocation().get("lng")))
                        Utils.alertUser(getActivity(), getActivity().getString(R.string.edit_error), null,getActivity().getResources().getString(R.string.ok));


                    else {
                        // isClickable is false right after a send, because disableClickandSetFlag
                        // ran, so repeated taps are dropped without feedback.
                        if(!AllVariables.isClickable)
                            return;
                        else
                        completedEditingMessage(enteredSAY);
                    }


                } else {
                    // The reminder is compared as the Bundle's JS_REMINDER text against the field,
                    // both trimmed and ignoring case. Changing only the reminder therefore counts
                    // as an edit, and so does clearing it, since the field then reads "" while the
                    // argument still holds the old time.
                    if (enteredSAY.equalsIgnoreCase(mSAY.trim()) && mLat.equalsIgnoreCase(sessionManager.getUsersTagLocation().get("lat"))
                            && mLng.equalsIgnoreCase(sessionManager.getUsersTagLocation().get("lng")) && getArguments().getString(JsonKeys.JS_REMINDER).trim().
                                equalsIgnoreCase(mEd_DateandTime.getText().toString().trim())) {
                        Utils.alertUser(getActivity(), getActivity().getString(R.string.edit_error_reminder), null,getActivity().getResources().getString(R.string.ok));

                    }
                    else {
                        if(!AllVariables.isClickable)
                            return;
                        else
                        completedEditingMessage(enteredSAY);
                    }

                }

            } else
                meditSAY.setError("Please enter some text");
        }

    }

    /**
     * Sends the edited text. Nothing is sent when the fragment is detached, and when
     * AllVariables.isNetworkConnected is false nothing beyond hiding the keyboard happens, with no
     * message. Each branch disables clicks, builds a map, posts it, and handles the status in a
     * callback that first stops the progress dialog, so it closes even when the status is not
     * recognised.
     */
    private void completedEditingMessage(final String NewEditedTEXT) {
        if (getActivity() != null) {

            Utils.hideKeyBoard(getActivity());
            if (AllVariables.isNetworkConnected) {

                // Update-with-reminder request: the only branch that posts to the announcements
                // endpoint and the only one sending reminder fields and a time zone.
                if (mFrom.equalsIgnoreCase("ActivityIMPUPDATEADAPTER") || mFrom.equalsIgnoreCase("UPDATEEDIT_HOME")) {
                    disableClickandSetFlag();
                    Utils.delayProgressDialog(null, mContext);
                    Map<String, String> params = new HashMap<>();
                    // Three reminder cases: a new pick in mHoursData is sent together with its
                    // Utils.convertTwentyFourHoursTime form; an mJSReminderTime of "" (no
                    // reminder, or cleared) sends both fields empty; otherwise the original
                    // reminder is re-sent and converted again. After the user taps the remove
                    // control, clearIt has made mHoursData null and mJSReminderTime "", so the
                    // empty case runs.
                    if(mHoursData!=null){
                        params.put("announceID", mMessageID);
                        params.put("message", NewEditedTEXT);
                        params.put("argval", "share");
                        params.put("updateReminderId", mReminderID);
                        params.put("jsReminderTime", mHoursData);
                        params.put("updateReminderTime", Utils.convertTwentyFourHoursTime(mHoursData));}
                    else  {
                        if("".equalsIgnoreCase(mJSReminderTime)){
                            params.put("announceID", mMessageID);
                            params.put("message", NewEditedTEXT);
                            params.put("argval", "share");
                            params.put("updateReminderId", mReminderID);
                            params.put("jsReminderTime","");
                            params.put("updateReminderTime","");
                        }
                        else{params.put("announceID", mMessageID);
                            params.put("message", NewEditedTEXT);
                            params.put("argval", "share");
                            params.put("updateReminderId", mReminderID);
                            params.put("jsReminderTime", mJSReminderTime);
                            params.put("updateReminderTime", Utils.convertTwentyFourHoursTime(mJSReminderTime));
                        }
                    }

                    // The time zone string comes from Utils.getTimeZone and is sent only with this
                    // request.
                    params.put("timeZone", Utils.getTimeZone());

                    // Location rule shared by the requests that carry location: locName is always
                    // the session's place; msgLoc is "lat,lng" only when both are non-empty;
                    // userLoc is "clat,clng" only when the tagged location is present and both
                    // current values are non-empty. With tagged "12.9" and "77.6" and no current
                    // location, msgLoc is "12.9,77.6" and userLoc is "".
                    final HashMap<String, String> taggedLocation = sessionManager.getUsersTagLocation();
                    final HashMap<String, String> userTagLocation = sessionManager.getUserCurrentLotion();

                    params.put("locName", taggedLocation.get("place"));
                    if (!taggedLocation.get("lat").equalsIgnoreCase("") && !taggedLocation.get("lng").equalsIgnoreCase("")) {
                        params.put("msgLoc", taggedLocation.get("lat") + "," + taggedLocation.get("lng"));
                        if (!userTagLocation.get("clat").equalsIgnoreCase("") && !userTagLocation.get("clng").equalsIgnoreCase(""))
                            params.put("userLoc", userTagLocation.get("clat") + "," + userTagLocation.get("clng"));
                        else
                            params.put("userLoc", "");

                    } else {
                        params.put("msgLoc", "");
                        params.put("userLoc", "");
                    }

                        Log.i("TAG", "completedEditingMessage: "+params);

                    // Only onSuccessResponse is handled. Unlike the other branches, a null result
                    // here shows no service-issue message, and any parse or lookup exception is
                    // caught and swallowed after the progress dialog has already closed.
                    AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonuser/updateAnnouncements.html"
                            , params, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            AllVariables.isDataLoaded = true;
                            AllVariables.mProgress.stopProgressDialogue();


                            if (result != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String status = jsonObject.getString("status");
                                    if (status != null) {
                                        // For ActivityIMPUPDATEADAPTER a success only pops the
                                        // back stack through the MainActivity cast of mContext; no
                                        // cached list is patched for that mode.
                                        if (status.equals("Successfully posted")) {
                                            if (mFrom.equalsIgnoreCase("ActivityIMPUPDATEADAPTER")) {
                                                MainActivity activity =(MainActivity)mContext;
                                                activity.getSupportFragmentManager().popBackStack();
                                            }
                                        }
                                         // A separate chain from the one above: the new_hash
                                         // resource string shows ask_failed_message, a status
                                         // containing "Please retain" is shown as received, and
                                         // success matched ignoring case patches caches, but only
                                         // for UPDATEEDIT_HOME.
                                         if (status.equals(getResources().getString(R.string.new_hash)))
                                            Utils.alertUser(getActivity(), getResources().getString(R.string.ask_failed_message), null,getActivity().getResources().getString(R.string.ok));
                                        else if (status.contains("Please retain"))
                                            Utils.alertUser(getActivity(), status, null,getActivity().getResources().getString(R.string.ok));

                                        else if (status.equalsIgnoreCase("Successfully posted")) {
                                            if (mFrom.equalsIgnoreCase("UPDATEEDIT_HOME")) {
                                                // When the post was opened from search, its row at
                                                // UsersList.getListviewPosition() is rebuilt from
                                                // the listed keys, and keys not copied here are
                                                // dropped from that row. dname becomes the current
                                                // user's display name when the row had one,
                                                // otherwise null; js_reminder_time takes the field
                                                // text only when the key existed; location keys come
                                                // from the session.
                                                if (SearchData.getCompleteData() != null && AllVariables.isSearchItem) {
                                                    ArrayList<HashMap<String, String>> data = SearchData.getCompleteData();
                                                    HashMap<String, String> singleItem = new HashMap<>();
                                                    singleItem.put(JsonKeys.IS_MODERATOR, data.get(UsersList.getListviewPosition()).get(JsonKeys.IS_MODERATOR));
                                                    singleItem.put("Keyword_ID", UsersList.getKeyWordID());
                                                    if (data.get(UsersList.getListviewPosition()).containsKey(JsonKeys.MODERATOR_STATUS))
                                                        singleItem.put(JsonKeys.MODERATOR_STATUS, data.get(UsersList.getListviewPosition()).get(JsonKeys.MODERATOR_STATUS));
                                                    singleItem.put("id", data.get(UsersList.getListviewPosition()).get("id"));
                                                    singleItem.put(JsonKeys.DISPLAY_NAME, data.get(UsersList.getListviewPosition()).get(JsonKeys.DISPLAY_NAME));
                                                    singleItem.put("uimage", data.get(UsersList.getListviewPosition()).get("uimage"));
                                                    singleItem.put("shortBio", data.get(UsersList.getListviewPosition()).get("shortBio"));
                                                    if (data.get(UsersList.getListviewPosition()).containsKey("js_reminder_time"))
                                                        singleItem.put("js_reminder_time", mEd_DateandTime.getText().toString().trim());
                                                    if (data.get(UsersList.getListviewPosition()).containsKey("reminder_id"))
                                                        singleItem.put("reminder_id", data.get(UsersList.getListviewPosition()).get("reminder_id"));
                                                    if (data.get(UsersList.getListviewPosition()).containsKey("followStatus"))
                                                        singleItem.put("followStatus", data.get(UsersList.getListviewPosition()).get("followStatus"));
                                                    if (data.get(UsersList.getListviewPosition()).containsKey("postCount"))
                                                        singleItem.put("postCount", data.get(UsersList.getListviewPosition()).get("postCount"));

                                                    // Appending "" turns a missing or null TenantName
                                                    // into the four-letter string "null" rather than
                                                    // Java null.
                                                    singleItem.put("TenantName", data.get(UsersList.getListviewPosition()).get("TenantName") + "");
                                                    singleItem.put("Message", NewEditedTEXT);
                                                    singleItem.put("User_ID", data.get(UsersList.getListviewPosition()).get("User_ID"));

                                                    if (data.get(UsersList.getListviewPosition()).containsKey("dname")) {
                                                        singleItem.put("dname", AllVariables.mUserDisplayname);
                                                    } else
                                                        singleItem.put("dname", null);
                                                    singleItem.put("sayCount", data.get(UsersList.getListviewPosition()).get("sayCount"));
                                                    singleItem.put("followCount", data.get(UsersList.getListviewPosition()).get("followCount"));
                                                    singleItem.put("TenantID", data.get(UsersList.getListviewPosition()).get("TenantID"));
                                                    singleItem.put(JsonKeys.APP_TYPE, data.get(UsersList.getListviewPosition()).get(JsonKeys.APP_TYPE));
                                                    singleItem.put(JsonKeys.MESSAGE_TIME, data.get(UsersList.getListviewPosition()).get(JsonKeys.MESSAGE_TIME));
                                                    singleItem.put("voteUp", data.get(UsersList.getListviewPosition()).get("voteUp"));
                                                    singleItem.put("notificationStatus", data.get(UsersList.getListviewPosition()).get("notificationStatus"));
                                                    singleItem.put(JsonKeys.locIsTagged, sessionManager.getIsLocationTagged() ? "1" : "0");
                                                    singleItem.put(JsonKeys.userLng, sessionManager.getUserCurrentLotion().get("clng"));
                                                    singleItem.put(JsonKeys.userLat, sessionManager.getUserCurrentLotion().get("clat"));
                                                    singleItem.put(JsonKeys.msgLng, sessionManager.getUsersTagLocation().get("lng"));
                                                    singleItem.put(JsonKeys.msgLat, sessionManager.getUsersTagLocation().get("lat"));
                                                    singleItem.put(JsonKeys.locName, sessionManager.getUsersTagLocation().get("place"));

                                                    if (data.get(UsersList.getListviewPosition()).containsKey(JsonKeys.DF_NAME)) {
                                                        singleItem.put(JsonKeys.DF_NAME, data.get(UsersList.getListviewPosition()).get(JsonKeys.DF_NAME));
                                                    }
                                                    if (data.get(UsersList.getListviewPosition()).containsKey("UserLikeStatus")) {
                                                        singleItem.put("UserLikeStatus", data.get(UsersList.getListviewPosition()).get("UserLikeStatus"));
                                                    }
                                                    singleItem.put("Parent_ID", data.get(UsersList.getListviewPosition()).get("Parent_ID"));
                                                    // set replaces the row inside the same list object,
                                                    // and setCompleteData then stores that same list
                                                    // back in the holder.
                                                    data.set(UsersList.getListviewPosition(), singleItem);
                                                    SearchData.setCompleteData(data);
                                                    // The pop happens before isSearchLoaded is raised;
                                                    // both run synchronously inside this callback.
                                                    goBacktopostList();
                                                    AllVariables.isSearchLoaded = true;
                                                } else {
                                                    // Otherwise the updates cache is patched at the
                                                    // Bundle's "POSITION"; Bundle.getInt returns 0 when
                                                    // the key is absent, which targets the first row.
                                                    // With no updates cache, the screen stays open and
                                                    // no message appears.
                                                    if (UpdatesDataModel.getupdatesData() != null) {
                                                        ArrayList<HashMap<String, String>> updatesData = UpdatesDataModel.getupdatesData();
                                                        HashMap<String, String> singlePostMap = new HashMap<>();
                                                        int position = getArguments().getInt("POSITION");
                                                        singlePostMap.put("id",updatesData.get(position).get("id"));
                                                        if (updatesData.get(position).containsKey(JsonKeys.MODERATOR_STATUS))
                                                            singlePostMap.put(JsonKeys.MODERATOR_STATUS, updatesData.get(position).get(JsonKeys.MODERATOR_STATUS));
                                                        singlePostMap.put(JsonKeys.DISPLAY_NAME, updatesData.get(position).get(JsonKeys.DISPLAY_NAME));
                                                        singlePostMap.put(JsonKeys.IS_MODERATOR, updatesData.get(position).get(JsonKeys.IS_MODERATOR));
                                                        singlePostMap.put("uimage", updatesData.get(position).get("uimage"));
                                                        singlePostMap.put("shortBio", updatesData.get(position).get("shortBio"));
                                                        // Rows in this list are written with the lower-case
                                                        // keys "message" and "time", unlike the "Message"
                                                        // and MESSAGE_TIME keys written to search rows.
                                                        singlePostMap.put("message", NewEditedTEXT);
                                                        singlePostMap.put(JsonKeys.APP_TYPE, updatesData.get(position).get(JsonKeys.APP_TYPE));
                                                        singlePostMap.put("User_ID", updatesData.get(position).get("User_ID"));
                                                        // The stored reminder text is the field's trimmed
                                                        // text at the moment of success, and the row keeps
                                                        // its existing reminder id.
                                                        singlePostMap.put(JsonKeys.JS_REMINDER,mEd_DateandTime.getText().toString().trim());
                                                        singlePostMap.put(JsonKeys.REMINDER_ID,updatesData.get(position).get(JsonKeys.REMINDER_ID));
                                                        singlePostMap.put("time", updatesData.get(position).get("time"));
                                                        singlePostMap.put(JsonKeys.locIsTagged, sessionManager.getIsLocationTagged() ? "1" : "0");
                                                        singlePostMap.put(JsonKeys.userLng, sessionManager.getUserCurrentLotion().get("clng"));
                                                        singlePostMap.put(JsonKeys.userLat, sessionManager.getUserCurrentLotion().get("clat"));
                                                        singlePostMap.put(JsonKeys.msgLng, sessionManager.getUsersTagLocation().get("lng"));
                                                        singlePostMap.put(JsonKeys.msgLat, sessionManager.getUsersTagLocation().get("lat"));
                                                        singlePostMap.put(JsonKeys.locName, sessionManager.getUsersTagLocation().get("place"));
                                                        updatesData.set(position, singlePostMap);
                                                        UpdatesDataModel.setupdatesData(updatesData);
                                                        AllVariables.isLoadUpdates = true;
                                                        goBacktopostList();
                                                    }
                                                }

                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }

                        }


                    });


                    // Ends the method right after the request is queued; the response is handled
                    // later in the callback.
                    return;
                } else {
                    // ASK edit: posts the id, text and location to the message update endpoint.
                    if (mFrom.equalsIgnoreCase("EditASK")) {
                        disableClickandSetFlag();
                        final HashMap<String, String> taggedLocation = sessionManager.getUsersTagLocation();
                        final HashMap<String, String> userTagLocation = sessionManager.getUserCurrentLotion();

                        Map<String, String> body = new HashMap<>();
                        body.put("messageID", mMessageID);
                        body.put("message", NewEditedTEXT);
                        body.put("locName", taggedLocation.get("place"));
                        if (!taggedLocation.get("lat").equalsIgnoreCase("") && !taggedLocation.get("lng").equalsIgnoreCase("")) {
                            body.put("msgLoc", taggedLocation.get("lat") + "," + taggedLocation.get("lng"));
                            if (!userTagLocation.get("clat").equalsIgnoreCase("") && !userTagLocation.get("clng").equalsIgnoreCase(""))
                                body.put("userLoc", userTagLocation.get("clat") + "," + userTagLocation.get("clng"));

                            else
                                body.put("userLoc", "");
                        } else {
                            body.put("msgLoc", "");
                            body.put("userLoc", "");

                        }


                        Utils.delayProgressDialog(null, mContext);
                        AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonmessage/updateMessage.html", body, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {
                                {
                                    AllVariables.isDataLoaded = true;
                                    AllVariables.mProgress.stopProgressDialogue();

                                    // A null result shows a service-issue message through
                                    // Utils.noInternetConnection; any exception thrown inside the
                                    // try, including index errors while patching, is caught and
                                    // swallowed.
                                    if (result != null) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("status");
                                            AllVariables.mProgress.stopProgressDialogue();


                                            // Success is mEditedResponse matched ignoring case;
                                            // any other status goes to the failure chain at the
                                            // bottom of this callback.
                                            if (status.equalsIgnoreCase(mEditedResponse)) {
                                                // Besides rebuilding the search row, this path
                                                // pushes the new text and location into the static
                                                // single-post holder UsersList, so a detail screen
                                                // reading it sees the edit.
                                                if (SearchData.getCompleteData() != null && AllVariables.isSearchItem) {
                                                    ArrayList<HashMap<String, String>> data = SearchData.getCompleteData();
                                                    HashMap<String, String> singleItem = new HashMap<>();
                                                    singleItem.put(JsonKeys.IS_MODERATOR, data.get(UsersList.getListviewPosition()).get(JsonKeys.IS_MODERATOR));
                                                    singleItem.put("Keyword_ID", UsersList.getKeyWordID());
                                                    if (data.get(UsersList.getListviewPosition()).containsKey(JsonKeys.MODERATOR_STATUS))
                                                        singleItem.put(JsonKeys.MODERATOR_STATUS, data.get(UsersList.getListviewPosition()).get(JsonKeys.MODERATOR_STATUS));
                                                    singleItem.put("id", data.get(UsersList.getListviewPosition()).get("id"));
                                                    singleItem.put(JsonKeys.DISPLAY_NAME, data.get(UsersList.getListviewPosition()).get(JsonKeys.DISPLAY_NAME));
                                                    singleItem.put("uimage", data.get(UsersList.getListviewPosition()).get("uimage"));
                                                    singleItem.put("shortBio", data.get(UsersList.getListviewPosition()).get("shortBio"));
                                                    if (data.get(UsersList.getListviewPosition()).containsKey("followStatus"))
                                                        singleItem.put("followStatus", data.get(UsersList.getListviewPosition()).get("followStatus"));
                                                    if (data.get(UsersList.getListviewPosition()).containsKey("postCount"))
                                                        singleItem.put("postCount", data.get(UsersList.getListviewPosition()).get("postCount"));
                                                    UsersList.setMessage(NewEditedTEXT);
                                                    singleItem.put("Message", NewEditedTEXT);
                                                    singleItem.put("User_ID", data.get(UsersList.getListviewPosition()).get("User_ID"));

                                                  if (data.get(UsersList.getListviewPosition()).containsKey("dname")) {
                                                        singleItem.put("dname", AllVariables.mUserDisplayname);
                                                    } else
                                                        singleItem.put("dname", null);

                                                    singleItem.put("sayCount", data.get(UsersList.getListviewPosition()).get("sayCount"));
                                                    singleItem.put("followCount", data.get(UsersList.getListviewPosition()).get("followCount"));
                                                    singleItem.put("TenantID", data.get(UsersList.getListviewPosition()).get("TenantID"));
                                                    singleItem.put(JsonKeys.APP_TYPE, data.get(UsersList.getListviewPosition()).get(JsonKeys.APP_TYPE));
                                                    singleItem.put(JsonKeys.locIsTagged, sessionManager.getIsLocationTagged() ? "1" : "0");
                                                    singleItem.put(JsonKeys.userLng, sessionManager.getUserCurrentLotion().get("clng"));
                                                    singleItem.put(JsonKeys.userLat, sessionManager.getUserCurrentLotion().get("clat"));
                                                    singleItem.put(JsonKeys.msgLng, sessionManager.getUsersTagLocation().get("lng"));
                                                    singleItem.put(JsonKeys.msgLat, sessionManager.getUsersTagLocation().get("lat"));
                                                    singleItem.put(JsonKeys.locName, sessionManager.getUsersTagLocation().get("place"));

                                                    UsersList.setLocIsTagged(sessionManager.getIsLocationTagged() ? "1" : "0");
                                                    UsersList.setMsgLocName(sessionManager.getUsersTagLocation().get("place"));
                                                    UsersList.setMsgLang(sessionManager.getUsersTagLocation().get("lng"));
                                                    UsersList.setMsgLat(sessionManager.getUsersTagLocation().get("lat"));
                                                    UsersList.setUsrLat(sessionManager.getUserCurrentLotion().get("clat"));
                                                    UsersList.setUsrLang(sessionManager.getUserCurrentLotion().get("clng"));

                                                    singleItem.put(JsonKeys.MESSAGE_TIME, data.get(UsersList.getListviewPosition()).get(JsonKeys.MESSAGE_TIME));
                                                    singleItem.put("voteUp", data.get(UsersList.getListviewPosition()).get("voteUp"));
                                                    singleItem.put("notificationStatus", data.get(UsersList.getListviewPosition()).get("notificationStatus"));
                                                    if (data.get(UsersList.getListviewPosition()).containsKey(JsonKeys.DF_NAME)) {
                                                        singleItem.put(JsonKeys.DF_NAME, data.get(UsersList.getListviewPosition()).get(JsonKeys.DF_NAME));
                                                    }
                                                    if (data.get(UsersList.getListviewPosition()).containsKey("UserLikeStatus")) {
                                                        singleItem.put("UserLikeStatus", data.get(UsersList.getListviewPosition()).get("UserLikeStatus"));
                                                    }
                                                    singleItem.put("Parent_ID", data.get(UsersList.getListviewPosition()).get("Parent_ID"));
                                                    data.set(UsersList.getListviewPosition(), singleItem);

                                                    SearchData.setCompleteData(data);

                                                    goBacktopostList();
                                                    AllVariables.isSearchLoaded = true;
                                                }

                                                else if (UsersList.getRelatedASKs() != null) {
                                                    int position = getArguments().getInt("POSITION");
                                                    ArrayList<HashMap<String, String>> data = UsersList.getRelatedASKs();
                                                    HashMap<String, String> singleItem = new HashMap<>();
                                                    singleItem.put(JsonKeys.IS_MODERATOR, data.get(position).get(JsonKeys.IS_MODERATOR));
                                                    singleItem.put("id", data.get(position).get("id"));
                                                    if (data.get(position).containsKey(JsonKeys.MODERATOR_STATUS))
                                                        singleItem.put(JsonKeys.MODERATOR_STATUS, data.get(position).get(JsonKeys.MODERATOR_STATUS));
                                                    singleItem.put("followStatus", data.get(position).get("followStatus"));
                                                    singleItem.put(JsonKeys.MESSAGE_TIME, data.get(position).get(JsonKeys.MESSAGE_TIME));
                                                    singleItem.put(JsonKeys.DISPLAY_NAME, data.get(position).get(JsonKeys.DISPLAY_NAME));
                                                    singleItem.put("uimage", data.get(position).get("uimage"));
                                                    singleItem.put("shortBio", data.get(position).get("shortBio"));
                                                    singleItem.put(JsonKeys.APP_TYPE, data.get(position).get(JsonKeys.APP_TYPE));
                                                    singleItem.put("User_ID", data.get(position).get("User_ID"));
                                                    singleItem.put("sayCount", data.get(position).get("sayCount"));
                                                    singleItem.put("Message", NewEditedTEXT);
                                                    singleItem.put("followCount", data.get(position).get("followCount"));
                                                    singleItem.put(JsonKeys.locIsTagged, sessionManager.getIsLocationTagged() ? "1" : "0");
                                                    singleItem.put(JsonKeys.userLng, sessionManager.getUserCurrentLotion().get("clng"));
                                                    singleItem.put(JsonKeys.userLat, sessionManager.getUserCurrentLotion().get("clat"));
                                                    singleItem.put(JsonKeys.msgLng, sessionManager.getUsersTagLocation().get("lng"));
                                                    singleItem.put(JsonKeys.msgLat, sessionManager.getUsersTagLocation().get("lat"));
                                                    singleItem.put(JsonKeys.locName, sessionManager.getUsersTagLocation().get("place"));
                                                    if (data.get(position).containsKey(JsonKeys.DF_NAME))
                                                        singleItem.put(JsonKeys.DF_NAME, data.get(position).get(JsonKeys.DF_NAME));
                                                    else
                                                        singleItem.put(JsonKeys.DF_NAME, null);
                                                    singleItem.put("Tenant_name", null);
                                                    data.set(position, singleItem);
                                                    UsersList.setRelatedASKs(data);
                                                    goBacktopostList();
                                                } else {
                                                    // With neither cache, both reload flags are raised,
                                                    // updateData patches the open-questions or following
                                                    // list at "POSITION", and the back stack is popped
                                                    // immediately.
                                                    AllVariables.isLoadHashTagsFollowing = true;
                                                    AllVariables.isLoadOpenQuestion = true;
                                                    int position = getArguments().getInt("POSITION");
                                                    updateData(position, NewEditedTEXT);
                                                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                }

                                            } else {
                                                // "Same text" and "New Hash" (ignoring case) and any
                                                // status containing "Please retain" keep the screen
                                                // open with an alert. Anything else raises
                                                // isLoadOpenQuestion, pops, and shows the "Editing
                                                // Failed" toast, which still appears after the pop
                                                // because it uses mContext.
                                                if (status.equalsIgnoreCase("Same text"))
                                                    showSameTextError();
                                                else if (status.equalsIgnoreCase("New Hash"))
                                                    showNewHashError();
                                                else if (status.contains("Please retain"))
                                                    showRetainTag(status);
                                                else {
                                                    AllVariables.isLoadOpenQuestion = true;
                                                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                    showeditFailedError();
                                                }
                                            }


                                        } catch (Exception e) {
                                        }
                                    } else
                                        Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
                                }

                            }
                        });

                    } else if (mFrom.equalsIgnoreCase("EditParentASK")) {
                        // Parent ASK edit: the same request fields and endpoint as the ASK edit,
                        // differing only in how success patches state.
                        disableClickandSetFlag();
                        Map<String, String> body = new HashMap<>();
                        body.put("messageID", mMessageID);
                        body.put("message", NewEditedTEXT);
                        final HashMap<String, String> taggedLocation = sessionManager.getUsersTagLocation();
                        final HashMap<String, String> userTagLocation = sessionManager.getUserCurrentLotion();
                        body.put("locName", taggedLocation.get("place"));
                        if (!taggedLocation.get("lat").equalsIgnoreCase("") && !taggedLocation.get("lng").equalsIgnoreCase("")) {
                            body.put("msgLoc", taggedLocation.get("lat") + "," + taggedLocation.get("lng"));
                            if (!userTagLocation.get("clat").equalsIgnoreCase("") && !userTagLocation.get("clng").equalsIgnoreCase(""))
                                body.put("userLoc", userTagLocation.get("clat") + "," + userTagLocation.get("clng"));

                            else
                                body.put("userLoc", "");
                        } else {
                            body.put("msgLoc", "");
                            body.put("userLoc", "");

                        }
                        Utils.delayProgressDialog(null, mContext);
                        AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonmessage/updateMessage.html", body, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {
                                {
                                    AllVariables.isDataLoaded = true;
                                    AllVariables.mProgress.stopProgressDialogue();

                                    // Only JSONException is caught in this callback, so a missing
                                    // status or unparsable result is swallowed and the screen
                                    // stays open.
                                    if (result != null) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("status");
                                            AllVariables.mProgress.stopProgressDialogue();


                                            if (status.equalsIgnoreCase(mEditedResponse)) {
                                                if (SearchData.getCompleteData() != null && AllVariables.isSearchItem) {
                                                    ArrayList<HashMap<String, String>> data = SearchData.getCompleteData();
                                                    HashMap<String, String> singleItem = new HashMap<>();
                                                    singleItem.put(JsonKeys.IS_MODERATOR, data.get(UsersList.getListviewPosition()).get(JsonKeys.IS_MODERATOR));
                                                    singleItem.put("Keyword_ID", UsersList.getKeyWordID());
                                                    if (data.get(UsersList.getListviewPosition()).containsKey(JsonKeys.MODERATOR_STATUS))
                                                        singleItem.put(JsonKeys.MODERATOR_STATUS, data.get(UsersList.getListviewPosition()).get(JsonKeys.MODERATOR_STATUS));
                                                    singleItem.put("id", data.get(UsersList.getListviewPosition()).get("id"));
                                                    singleItem.put(JsonKeys.DISPLAY_NAME, data.get(UsersList.getListviewPosition()).get(JsonKeys.DISPLAY_NAME));
                                                    singleItem.put("uimage", data.get(UsersList.getListviewPosition()).get("uimage"));
                                                    singleItem.put("shortBio", data.get(UsersList.getListviewPosition()).get("shortBio"));
                                                    if (data.get(UsersList.getListviewPosition()).containsKey("followStatus"))
                                                        singleItem.put("followStatus", data.get(UsersList.getListviewPosition()).get("followStatus"));
                                                    if (data.get(UsersList.getListviewPosition()).containsKey("postCount"))
                                                        singleItem.put("postCount", data.get(UsersList.getListviewPosition()).get("postCount"));
                                                    UsersList.setMessage(NewEditedTEXT);
                                                    singleItem.put("Message", NewEditedTEXT);
                                                    singleItem.put("User_ID", data.get(UsersList.getListviewPosition()).get("User_ID"));
                                                    if (data.get(UsersList.getListviewPosition()).containsKey("dname")) {
                                                        singleItem.put("dname", AllVariables.mUserDisplayname);
                                                    } else
                                                        singleItem.put("dname", null);
                                                    singleItem.put("sayCount", data.get(UsersList.getListviewPosition()).get("sayCount"));
                                                    singleItem.put("followCount", data.get(UsersList.getListviewPosition()).get("followCount"));
                                                    singleItem.put("TenantID", data.get(UsersList.getListviewPosition()).get("TenantID"));
                                                    singleItem.put(JsonKeys.APP_TYPE, data.get(UsersList.getListviewPosition()).get(JsonKeys.APP_TYPE));
                                                    singleItem.put(JsonKeys.MESSAGE_TIME, data.get(UsersList.getListviewPosition()).get(JsonKeys.MESSAGE_TIME));
                                                    singleItem.put(JsonKeys.locIsTagged, sessionManager.getIsLocationTagged() ? "1" : "0") ;
                                                    singleItem.put(JsonKeys.userLng, sessionManager.getUserCurrentLotion().get("clng"));
                                                    singleItem.put(JsonKeys.userLat, sessionManager.getUserCurrentLotion().get("clat"));
                                                    singleItem.put(JsonKeys.msgLng, sessionManager.getUsersTagLocation().get("lng"));
                                                    singleItem.put(JsonKeys.msgLat, sessionManager.getUsersTagLocation().get("lat"));
                                                    singleItem.put(JsonKeys.locName, sessionManager.getUsersTagLocation().get("place"));

                                                    UsersList.setLocIsTagged(sessionManager.getIsLocationTagged() ? "1" : "0");
                                                    UsersList.setMsgLocName(sessionManager.getUsersTagLocation().get("place"));
                                                    UsersList.setMsgLang(sessionManager.getUsersTagLocation().get("lng"));
                                                    UsersList.setMsgLat(sessionManager.getUsersTagLocation().get("lat"));
                                                    UsersList.setUsrLat(sessionManager.getUserCurrentLotion().get("clat"));
                                                    UsersList.setUsrLang(sessionManager.getUserCurrentLotion().get("clng"));
                                                    singleItem.put("voteUp", data.get(UsersList.getListviewPosition()).get("voteUp"));
                                                    singleItem.put("notificationStatus", data.get(UsersList.getListviewPosition()).get("notificationStatus"));
                                                    if (data.get(UsersList.getListviewPosition()).containsKey(JsonKeys.DF_NAME)) {
                                                        singleItem.put(JsonKeys.DF_NAME, data.get(UsersList.getListviewPosition()).get(JsonKeys.DF_NAME));
                                                    }
                                                    if (data.get(UsersList.getListviewPosition()).containsKey("UserLikeStatus")) {
                                                        singleItem.put("UserLikeStatus", data.get(UsersList.getListviewPosition()).get("UserLikeStatus"));
                                                    }
                                                    singleItem.put("Parent_ID", data.get(UsersList.getListviewPosition()).get("Parent_ID"));
                                                    data.set(UsersList.getListviewPosition(), singleItem);

                                                    SearchData.setCompleteData(data);

                                                    goBacktopostList();
                                                    AllVariables.isSearchLoaded = true;
                                                } else {
                                                    // Without search context, UsersList's fields are set
                                                    // again from their own getters, while the message,
                                                    // list position and location fields get new values.
                                                    // The position is read from the lower-case key
                                                    // "position", a different Bundle key from "POSITION"
                                                    // since keys are case-sensitive, and a missing key
                                                    // gives 0; updateData then patches that index.
                                                    UsersList.setFrom(UsersList.getFrom());
                                                    UsersList.setId(UsersList.getId());
                                                    UsersList.setUserID(UsersList.getUserID());
                                                    UsersList.setFollowStatus(UsersList.getFollowStatus());
                                                    UsersList.setMessage(NewEditedTEXT);
                                                    UsersList.setFollowCount(UsersList.getFollowCount());
                                                    UsersList.setAppType(UsersList.getAppType());
                                                    if (UsersList.getTenantname() != null) {
                                                        UsersList.setTenantname(UsersList.getTenantname());
                                                    } else {
                                                        UsersList.setTenantname(null);
                                                    }
                                                    UsersList.setMessageTime(UsersList.getMessageTime());
                                                    UsersList.setSaysCount(UsersList.getSaysCount());
                                                    UsersList.setuserImage(UsersList.getuserImage());
                                                    UsersList.setDisplayName(UsersList.getDisplayName());
                                                    UsersList.setListviewPosition(getArguments().getInt("position"));
                                                    UsersList.setShortBio(UsersList.getShortBio());
                                                    UsersList.setLocIsTagged(sessionManager.getIsLocationTagged() ? "1" : "0");
                                                    UsersList.setMsgLocName(sessionManager.getUsersTagLocation().get("place"));
                                                    UsersList.setMsgLang(sessionManager.getUsersTagLocation().get("lng"));
                                                    UsersList.setMsgLat(sessionManager.getUsersTagLocation().get("lat"));
                                                    UsersList.setUsrLat(sessionManager.getUserCurrentLotion().get("clat"));
                                                    UsersList.setUsrLang(sessionManager.getUserCurrentLotion().get("clng"));
                                                    int pos = UsersList.getListviewPosition();
                                                    updateData(pos, NewEditedTEXT);
                                                    goBacktopostList();
                                                }
                                            } else {
                                                if (status.equalsIgnoreCase("Same text"))
                                                    showSameTextError();
                                                else if (status.equalsIgnoreCase("New Hash"))
                                                    showNewHashError();
                                                else if (status.contains("Please retain"))
                                                    showRetainTag(status);
                                                else {
                                                    AllVariables.isLoadOpenQuestion = true;
                                                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                    showeditFailedError();
                                                }
                                            }


                                        } catch (JSONException e) {
                                        }
                                    } else
                                        Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
                                }

                            }
                        });


                    } else if (mFrom.equalsIgnoreCase("EditSAY") || mFrom.equalsIgnoreCase("#SayEdit") ) {
                        // SAY and #SAY edit: the progress dialog is started before the request map
                        // is built, and the request fields match the ASK edit.
                        disableClickandSetFlag();
                        Utils.delayProgressDialog(null, mContext);
                        Map<String, String> body = new HashMap<>();
                        body.put("messageID", mMessageID);
                        body.put("message", NewEditedTEXT);

                        final HashMap<String, String> taggedLocation = sessionManager.getUsersTagLocation();
                        final HashMap<String, String> userTagLocation = sessionManager.getUserCurrentLotion();
                        body.put("locName", taggedLocation.get("place"));
                        if (!taggedLocation.get("lat").equalsIgnoreCase("") && !taggedLocation.get("lng").equalsIgnoreCase("")) {
                            body.put("msgLoc", taggedLocation.get("lat") + "," + taggedLocation.get("lng"));
                            if (!userTagLocation.get("clat").equalsIgnoreCase("") && !userTagLocation.get("clng").equalsIgnoreCase(""))
                                body.put("userLoc", userTagLocation.get("clat") + "," + userTagLocation.get("clng"));

                            else
                                body.put("userLoc", "");
                        } else {
                            body.put("msgLoc", "");
                            body.put("userLoc", "");

                        }

                        AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonmessage/updateMessage.html", body, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {

                                AllVariables.isDataLoaded = true;
                                AllVariables.mProgress.stopProgressDialogue();
                                if (result != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        AllVariables.mProgress.stopProgressDialogue();

                                        if (status.equalsIgnoreCase(mEditedResponse)) {
                                            if (SearchData.getCompleteData() != null && AllVariables.isSearchItem) {
                                                ArrayList<HashMap<String, String>> data = SearchData.getCompleteData();
                                                HashMap<String, String> singleItem = new HashMap<>();
                                                singleItem.put(JsonKeys.IS_MODERATOR, data.get(UsersList.getListviewPosition()).get(JsonKeys.IS_MODERATOR));
                                                singleItem.put("Keyword_ID", UsersList.getKeyWordID());
                                                if (data.get(UsersList.getListviewPosition()).containsKey(JsonKeys.MODERATOR_STATUS))
                                                    singleItem.put(JsonKeys.MODERATOR_STATUS, data.get(UsersList.getListviewPosition()).get(JsonKeys.MODERATOR_STATUS));
                                                singleItem.put("id", data.get(UsersList.getListviewPosition()).get("id"));
                                                singleItem.put(JsonKeys.DISPLAY_NAME, data.get(UsersList.getListviewPosition()).get(JsonKeys.DISPLAY_NAME));
                                                singleItem.put("uimage", data.get(UsersList.getListviewPosition()).get("uimage"));
                                                singleItem.put("shortBio", data.get(UsersList.getListviewPosition()).get("shortBio"));
                                                // As in the update path, appending "" stores a null
                                                // TenantName as the string "null".
                                                singleItem.put("TenantName", data.get(UsersList.getListviewPosition()).get("TenantName") + "");

                                                if (data.get(UsersList.getListviewPosition()).containsKey("followStatus"))
                                                    singleItem.put("followStatus", data.get(UsersList.getListviewPosition()).get("followStatus"));
                                                if (data.get(UsersList.getListviewPosition()).containsKey("postCount"))
                                                    singleItem.put("postCount", data.get(UsersList.getListviewPosition()).get("postCount"));
                                                singleItem.put("Message", NewEditedTEXT);
                                                singleItem.put("User_ID", data.get(UsersList.getListviewPosition()).get("User_ID"));

                                                if (data.get(UsersList.getListviewPosition()).containsKey("dname")) {
                                                    singleItem.put("dname", AllVariables.mUserDisplayname);
                                                } else
                                                    singleItem.put("dname", null);

                                                singleItem.put("sayCount", data.get(UsersList.getListviewPosition()).get("sayCount"));
                                                singleItem.put("followCount", data.get(UsersList.getListviewPosition()).get("followCount"));
                                                singleItem.put("TenantID", data.get(UsersList.getListviewPosition()).get("TenantID"));
                                                singleItem.put(JsonKeys.APP_TYPE, data.get(UsersList.getListviewPosition()).get(JsonKeys.APP_TYPE));
                                                singleItem.put(JsonKeys.MESSAGE_TIME, data.get(UsersList.getListviewPosition()).get(JsonKeys.MESSAGE_TIME));
                                                singleItem.put(JsonKeys.locIsTagged, sessionManager.getIsLocationTagged() ? "1" : "0") ;
                                                singleItem.put(JsonKeys.userLng, sessionManager.getUserCurrentLotion().get("clng"));
                                                singleItem.put(JsonKeys.userLat, sessionManager.getUserCurrentLotion().get("clat"));
                                                singleItem.put(JsonKeys.msgLng, sessionManager.getUsersTagLocation().get("lng"));
                                                singleItem.put(JsonKeys.msgLat, sessionManager.getUsersTagLocation().get("lat"));
                                                singleItem.put(JsonKeys.locName, sessionManager.getUsersTagLocation().get("place"));

                                                singleItem.put("voteUp", data.get(UsersList.getListviewPosition()).get("voteUp"));
                                                singleItem.put("notificationStatus", data.get(UsersList.getListviewPosition()).get("notificationStatus"));
                                                if (data.get(UsersList.getListviewPosition()).containsKey(JsonKeys.DF_NAME)) {
                                                    singleItem.put(JsonKeys.DF_NAME, data.get(UsersList.getListviewPosition()).get(JsonKeys.DF_NAME));
                                                }
                                                if (data.get(UsersList.getListviewPosition()).containsKey("UserLikeStatus")) {
                                                    singleItem.put("UserLikeStatus", data.get(UsersList.getListviewPosition()).get("UserLikeStatus"));
                                                }
                                                singleItem.put("Parent_ID", data.get(UsersList.getListviewPosition()).get("Parent_ID"));

                                                data.set(UsersList.getListviewPosition(), singleItem);

                                                SearchData.setCompleteData(data);

                                                goBacktopostList();
                                                AllVariables.isSearchLoaded = true;

                                            } else {
                                                // When SAYs are cached, the related-SAYs list is
                                                // patched. The stored time gets " ago" appended when
                                                // it lacks it, and a missing dname becomes the
                                                // string "null".
                                                if (AllVariables.isSayCached) {
                                                    ArrayList<HashMap<String, String>> data = UsersList.getRelatedSAYs();
                                                    HashMap<String, String> singleItem = new HashMap<>();
                                                    // The Bundle's "POSITION" indexes the related SAYs
                                                    // list; a missing key yields 0 and targets the first
                                                    // row.
                                                    int position = getArguments().getInt("POSITION");
                                                    singleItem.put(JsonKeys.IS_MODERATOR, data.get(position).get(JsonKeys.IS_MODERATOR));
                                                    if (data.get(position).containsKey(JsonKeys.MODERATOR_STATUS))
                                                        singleItem.put(JsonKeys.MODERATOR_STATUS, data.get(position).get(JsonKeys.MODERATOR_STATUS));
                                                    singleItem.put("id", data.get(position).get("id"));
                                                    singleItem.put(JsonKeys.DISPLAY_NAME, data.get(position).get(JsonKeys.DISPLAY_NAME));
                                                    singleItem.put("uimage", data.get(position).get("uimage"));
                                                    singleItem.put(JsonKeys.SHORT_BIO, data.get(position).get(JsonKeys.SHORT_BIO));
                                                    singleItem.put("Message", NewEditedTEXT);
                                                    singleItem.put("User_ID", data.get(position).get("User_ID"));
                                                    singleItem.put(JsonKeys.APP_TYPE, data.get(position).get(JsonKeys.APP_TYPE));
                                                    if (data.get(position).get(JsonKeys.MESSAGE_TIME).contains("ago"))
                                                        singleItem.put(JsonKeys.MESSAGE_TIME, data.get(position).get(JsonKeys.MESSAGE_TIME));
                                                    else
                                                        singleItem.put(JsonKeys.MESSAGE_TIME, data.get(position).get(JsonKeys.MESSAGE_TIME) + " ago");
                                                    singleItem.put("voteUp", data.get(position).get("voteUp"));
                                                    singleItem.put("UserLikeStatus", data.get(position).get("UserLikeStatus"));
                                                    singleItem.put("Parent_ID", data.get(position).get("Parent_ID"));
                                                    singleItem.put(JsonKeys.locIsTagged, sessionManager.getIsLocationTagged() ? "1" : "0") ;
                                                    singleItem.put(JsonKeys.userLng, sessionManager.getUserCurrentLotion().get("clng"));
                                                    singleItem.put(JsonKeys.userLat, sessionManager.getUserCurrentLotion().get("clat"));
                                                    singleItem.put(JsonKeys.msgLng, sessionManager.getUsersTagLocation().get("lng"));
                                                    singleItem.put(JsonKeys.msgLat, sessionManager.getUsersTagLocation().get("lat"));
                                                    singleItem.put(JsonKeys.locName, sessionManager.getUsersTagLocation().get("place"));
                                                    if (data.get(position).containsKey("dname"))
                                                        singleItem.put("dname", data.get(position).get("dname"));
                                                    else
                                                        singleItem.put("dname", "null");
                                                    data.set(position, singleItem);
                                                    UsersList.setRelatedSAYs(data);
                                                    goBacktopostList();
                                                    AllVariables.isEdited = true;
                                                } else {
                                                    // Without the related-SAYs cache, the open SAYs list
                                                    // is patched if present: the time gets "ago"
                                                    // appended when missing, Parent_ID becomes the
                                                    // string "null", dname is copied or "null", and
                                                    // isLoadOpenSays is raised.
                                                    if (SaysDataModel.getSaysData() != null) {
                                                        ArrayList<HashMap<String, String>> data = SaysDataModel.getSaysData();
                                                        HashMap<String, String> singleItem = new HashMap<>();
                                                        int position = getArguments().getInt("POSITION");
                                                        singleItem.put(JsonKeys.IS_MODERATOR, data.get(position).get(JsonKeys.IS_MODERATOR));
                                                        if (data.get(position).get(JsonKeys.MESSAGE_TIME).contains("ago"))
                                                            singleItem.put(JsonKeys.MESSAGE_TIME, data.get(position).get(JsonKeys.MESSAGE_TIME));
                                                        else
                                                            singleItem.put(JsonKeys.MESSAGE_TIME, data.get(position).get(JsonKeys.MESSAGE_TIME) + "ago");
                                                        if (data.get(position).containsKey(JsonKeys.MODERATOR_STATUS))
                                                            singleItem.put(JsonKeys.MODERATOR_STATUS, data.get(position).get(JsonKeys.MODERATOR_STATUS));
                                                        singleItem.put("id", data.get(position).get("id"));
                                                        singleItem.put(JsonKeys.locIsTagged, sessionManager.getIsLocationTagged() ? "1" : "0") ;
                                                        singleItem.put(JsonKeys.userLng, sessionManager.getUserCurrentLotion().get("clng"));
                                                        singleItem.put(JsonKeys.userLat, sessionManager.getUserCurrentLotion().get("clat"));
                                                        singleItem.put(JsonKeys.msgLng, sessionManager.getUsersTagLocation().get("lng"));
                                                        singleItem.put(JsonKeys.msgLat, sessionManager.getUsersTagLocation().get("lat"));
                                                        singleItem.put(JsonKeys.locName, sessionManager.getUsersTagLocation().get("place"));
                                                        singleItem.put(JsonKeys.DISPLAY_NAME, data.get(position).get(JsonKeys.DISPLAY_NAME));
                                                        singleItem.put("uimage", data.get(position).get("uimage"));
                                                        singleItem.put("shortBio", data.get(position).get("shortBio"));
                                                        singleItem.put("User_ID", data.get(position).get("User_ID"));
                                                        singleItem.put("Message", NewEditedTEXT);
                                                        singleItem.put("UserLikeStatus", data.get(position).get("UserLikeStatus"));
                                                        singleItem.put(JsonKeys.APP_TYPE, data.get(position).get(JsonKeys.APP_TYPE));
                                                        singleItem.put("voteUp", data.get(position).get("voteUp"));
                                                        singleItem.put("Parent_ID", "null");
                                                        if (data.get(position).containsKey("dname"))
                                                            singleItem.put("dname", data.get(position).get("dname"));
                                                        else
                                                            singleItem.put("dname", "null");
                                                        data.set(position, singleItem);
                                                        SaysDataModel.setSaysData(data);
                                                        AllVariables.isLoadOpenSays = true;

                                                    } else {
                                                        // Next fallback is the top SAYs list, patched the
                                                        // same way but without raising any reload flag.
                                                        if (TopSaysDataModel.getTopSaysData() != null) {
                                                            ArrayList<HashMap<String, String>> data = TopSaysDataModel.getTopSaysData();
                                                            HashMap<String, String> singleItem = new HashMap<>();
                                                            int position = getArguments().getInt("POSITION");
                                                            singleItem.put(JsonKeys.IS_MODERATOR, data.get(position).get(JsonKeys.IS_MODERATOR));
                                                            if (data.get(position).get(JsonKeys.MESSAGE_TIME).contains("ago"))
                                                                singleItem.put(JsonKeys.MESSAGE_TIME, data.get(position).get(JsonKeys.MESSAGE_TIME));
                                                            else
                                                                singleItem.put(JsonKeys.MESSAGE_TIME, data.get(position).get(JsonKeys.MESSAGE_TIME) + "ago");
                                                            if (data.get(position).containsKey(JsonKeys.MODERATOR_STATUS))
                                                                singleItem.put(JsonKeys.MODERATOR_STATUS, data.get(position).get(JsonKeys.MODERATOR_STATUS));
                                                            singleItem.put("id", data.get(position).get("id"));
                                                            singleItem.put(JsonKeys.DISPLAY_NAME, data.get(position).get(JsonKeys.DISPLAY_NAME));
                                                            singleItem.put("uimage", data.get(position).get("uimage"));
                                                            singleItem.put("shortBio", data.get(position).get("shortBio"));
                                                            singleItem.put("User_ID", data.get(position).get("User_ID"));
                                                            singleItem.put("Message", NewEditedTEXT);
                                                            singleItem.put("UserLikeStatus", data.get(position).get("UserLikeStatus"));
                                                            singleItem.put(JsonKeys.APP_TYPE, data.get(position).get(JsonKeys.APP_TYPE));
                                                            singleItem.put(JsonKeys.locIsTagged, sessionManager.getIsLocationTagged() ? "1" : "0");
                                                            singleItem.put(JsonKeys.userLng, sessionManager.getUserCurrentLotion().get("clng"));
                                                            singleItem.put(JsonKeys.userLat, sessionManager.getUserCurrentLotion().get("clat"));
                                                            singleItem.put(JsonKeys.msgLng, sessionManager.getUsersTagLocation().get("lng"));
                                                            singleItem.put(JsonKeys.msgLat, sessionManager.getUsersTagLocation().get("lat"));
                                                            singleItem.put(JsonKeys.locName, sessionManager.getUsersTagLocation().get("place"));
                                                            singleItem.put("voteUp", data.get(position).get("voteUp"));
                                                            singleItem.put("Parent_ID", "null");
                                                            if (data.get(position).containsKey("dname"))
                                                                singleItem.put("dname", data.get(position).get("dname"));
                                                            else
                                                                singleItem.put("dname", "null");
                                                            data.set(position, singleItem);
                                                            TopSaysDataModel.setTopSaysData(data);
                                                        } else {
                                                            // With no SAY cache at all, the screen pops here and
                                                            // returns, so the shared goBacktopostList below does
                                                            // not pop a second time.
                                                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                            return;
                                                        }
                                                    }
                                                    // A single pop after either the open or the top SAYs
                                                    // patch; the related-SAYs path above already popped
                                                    // on its own.
                                                    goBacktopostList();
                                                }


                                            }
                                        } else {
                                            if (status.equalsIgnoreCase("Same text"))
                                                showSameTextError();
                                            else if (status.equalsIgnoreCase("New Hash"))
                                                showNewHashError();
                                            else if (status.contains("Please retain"))
                                                showRetainTag(status);
                                            else {
                                                // The failure path raises the open-questions reload
                                                // flag even for SAY edits, then pops and shows the
                                                // toast.
                                                AllVariables.isLoadOpenQuestion = true;
                                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                showeditFailedError();
                                            }
                                        }
                                    } catch (JSONException e) {
                                    }
                                } else
                                    Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
                            }
                        });


                    } else if (mFrom.equalsIgnoreCase("EditUPDATE")) {
                        // UPDATE edit without reminder: only the message id and text are sent,
                        // with no location fields.
                        disableClickandSetFlag();
                        Map<String, String> body = new HashMap<>();
                        body.put("messageID", mMessageID);
                        body.put("message", NewEditedTEXT);
                        Utils.delayProgressDialog(null, mContext);
                        AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonmessage/updateMessage.html", body, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {

                                AllVariables.isDataLoaded = true;
                                AllVariables.mProgress.stopProgressDialogue();
                                if (result != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        AllVariables.mProgress.stopProgressDialogue();

                                        if (status.equalsIgnoreCase(mEditedResponse)) {
                                            if (SearchData.getCompleteData() != null && AllVariables.isSearchItem) {
                                                ArrayList<HashMap<String, String>> data = SearchData.getCompleteData();
                                                HashMap<String, String> singleItem = new HashMap<>();
                                                singleItem.put(JsonKeys.IS_MODERATOR, data.get(UsersList.getListviewPosition()).get(JsonKeys.IS_MODERATOR));
                                                singleItem.put("Keyword_ID", UsersList.getKeyWordID());
                                                if (data.get(UsersList.getListviewPosition()).containsKey(JsonKeys.MODERATOR_STATUS))
                                                    singleItem.put(JsonKeys.MODERATOR_STATUS, data.get(UsersList.getListviewPosition()).get(JsonKeys.MODERATOR_STATUS));
                                                singleItem.put("id", data.get(UsersList.getListviewPosition()).get("id"));
                                                singleItem.put(JsonKeys.DISPLAY_NAME, data.get(UsersList.getListviewPosition()).get(JsonKeys.DISPLAY_NAME));
                                                singleItem.put("uimage", data.get(UsersList.getListviewPosition()).get("uimage"));
                                                singleItem.put("shortBio", data.get(UsersList.getListviewPosition()).get("shortBio"));
                                                if (data.get(UsersList.getListviewPosition()).containsKey("followStatus"))
                                                    singleItem.put("followStatus", data.get(UsersList.getListviewPosition()).get("followStatus"));
                                                if (data.get(UsersList.getListviewPosition()).containsKey("postCount"))
                                                    singleItem.put("postCount", data.get(UsersList.getListviewPosition()).get("postCount"));
                                                singleItem.put("TenantName", data.get(UsersList.getListviewPosition()).get("TenantName") + "");
                                                singleItem.put("Message", NewEditedTEXT);
                                                singleItem.put("User_ID", data.get(UsersList.getListviewPosition()).get("User_ID"));

                                                if (data.get(UsersList.getListviewPosition()).containsKey("dname")) {
                                                    singleItem.put("dname", AllVariables.mUserDisplayname);
                                                } else
                                                    singleItem.put("dname", null);

                                                singleItem.put("sayCount", data.get(UsersList.getListviewPosition()).get("sayCount"));
                                                singleItem.put("followCount", data.get(UsersList.getListviewPosition()).get("followCount"));
                                                singleItem.put("TenantID", data.get(UsersList.getListviewPosition()).get("TenantID"));
                                                singleItem.put(JsonKeys.APP_TYPE, data.get(UsersList.getListviewPosition()).get(JsonKeys.APP_TYPE));
                                                singleItem.put(JsonKeys.MESSAGE_TIME, data.get(UsersList.getListviewPosition()).get(JsonKeys.MESSAGE_TIME));
                                                singleItem.put("voteUp", data.get(UsersList.getListviewPosition()).get("voteUp"));
                                                singleItem.put("notificationStatus", data.get(UsersList.getListviewPosition()).get("notificationStatus"));
                                                if (data.get(UsersList.getListviewPosition()).containsKey(JsonKeys.DF_NAME)) {
                                                    singleItem.put(JsonKeys.DF_NAME, data.get(UsersList.getListviewPosition()).get(JsonKeys.DF_NAME));
                                                }
                                                if (data.get(UsersList.getListviewPosition()).containsKey("UserLikeStatus")) {
                                                    singleItem.put("UserLikeStatus", data.get(UsersList.getListviewPosition()).get("UserLikeStatus"));
                                                }
                                                singleItem.put("Parent_ID", data.get(UsersList.getListviewPosition()).get("Parent_ID"));
                                                data.set(UsersList.getListviewPosition(), singleItem);

                                                SearchData.setCompleteData(data);

                                                goBacktopostList();
                                                AllVariables.isSearchLoaded = true;

                                            } else if (UpdatesDataModel.getupdatesData() != null) {
                                                int position = getArguments().getInt("POSITION");
                                                ArrayList<HashMap<String, String>> updatesData = UpdatesDataModel.getupdatesData();
                                                HashMap<String, String> singlePostMap = new HashMap<>();
                                                singlePostMap.put("id", updatesData.get(position).get("id"));
                                                if (updatesData.get(position).containsKey(JsonKeys.MODERATOR_STATUS))
                                                    singlePostMap.put(JsonKeys.MODERATOR_STATUS, updatesData.get(position).get(JsonKeys.MODERATOR_STATUS));
                                                singlePostMap.put(JsonKeys.DISPLAY_NAME, updatesData.get(position).get(JsonKeys.DISPLAY_NAME));
                                                singlePostMap.put(JsonKeys.IS_MODERATOR, updatesData.get(position).get(JsonKeys.IS_MODERATOR));
                                                singlePostMap.put("uimage", updatesData.get(position).get("uimage"));
                                                singlePostMap.put("shortBio", updatesData.get(position).get("shortBio"));
                                                singlePostMap.put("message", NewEditedTEXT);
                                                singlePostMap.put(JsonKeys.APP_TYPE, updatesData.get(position).get(JsonKeys.APP_TYPE));
                                                singlePostMap.put("User_ID", updatesData.get(position).get("User_ID"));
                                                singlePostMap.put("time", updatesData.get(position).get("time"));
                                                updatesData.set(position, singlePostMap);
                                                UpdatesDataModel.setupdatesData(updatesData);
                                                AllVariables.isLoadUpdates = true;
                                                goBacktopostList();
                                            }

                                        } else {
                                            if (status.equalsIgnoreCase("Same text"))
                                                showSameTextError();
                                            else if (status.equalsIgnoreCase("New Hash"))
                                                showNewHashError();
                                            else if (status.contains("Please retain"))
                                                showRetainTag(status);
                                            else {
                                                // Unrecognised failures raise isLoadUpdates before
                                                // popping, so the updates list can reload on return.
                                                AllVariables.isLoadUpdates = true;
                                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                showeditFailedError();
                                            }
                                        }
                                    } catch (JSONException e) {
                                    }
                                } else
                                    Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
                            }
                        });

                    } else if(mFrom.equalsIgnoreCase("EditTopASK")){
                        // Top ASK edit: the same request as the ASK edit; success patches the
                        // search row or the top ASKs list.
                        disableClickandSetFlag();
                        Map<String, String> body = new HashMap<>();
                        body.put("messageID", mMessageID);
                        body.put("message", NewEditedTEXT);

                        final HashMap<String, String> taggedLocation = sessionManager.getUsersTagLocation();
                        final HashMap<String, String> userTagLocation = sessionManager.getUserCurrentLotion();
                        body.put("locName", taggedLocation.get("place"));
                        if (!taggedLocation.get("lat").equalsIgnoreCase("") && !taggedLocation.get("lng").equalsIgnoreCase("")) {
                            body.put("msgLoc", taggedLocation.get("lat") + "," + taggedLocation.get("lng"));
                            if (!userTagLocation.get("clat").equalsIgnoreCase("") && !userTagLocation.get("clng").equalsIgnoreCase(""))
                                body.put("userLoc", userTagLocation.get("clat") + "," + userTagLocation.get("clng"));

                            else
                                body.put("userLoc", "");
                        } else {
                            body.put("msgLoc", "");
                            body.put("userLoc", "");

                        }

                        Utils.delayProgressDialog(null, mContext);
                        AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonmessage/updateMessage.html", body, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {

                                AllVariables.isDataLoaded = true;
                                AllVariables.mProgress.stopProgressDialogue();
                                if (result != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        AllVariables.mProgress.stopProgressDialogue();

                                        if (status.equalsIgnoreCase(mEditedResponse)) {
                                            if (SearchData.getCompleteData() != null && AllVariables.isSearchItem) {
                                                ArrayList<HashMap<String, String>> data = SearchData.getCompleteData();
                                                HashMap<String, String> singleItem = new HashMap<>();
                                                singleItem.put(JsonKeys.IS_MODERATOR, data.get(UsersList.getListviewPosition()).get(JsonKeys.IS_MODERATOR));
                                                singleItem.put("Keyword_ID", UsersList.getKeyWordID());
                                                if (data.get(UsersList.getListviewPosition()).containsKey(JsonKeys.MODERATOR_STATUS))
                                                    singleItem.put(JsonKeys.MODERATOR_STATUS, data.get(UsersList.getListviewPosition()).get(JsonKeys.MODERATOR_STATUS));
                                                singleItem.put("id", data.get(UsersList.getListviewPosition()).get("id"));
                                                singleItem.put(JsonKeys.DISPLAY_NAME, data.get(UsersList.getListviewPosition()).get(JsonKeys.DISPLAY_NAME));
                                                singleItem.put("uimage", data.get(UsersList.getListviewPosition()).get("uimage"));
                                                singleItem.put("shortBio", data.get(UsersList.getListviewPosition()).get("shortBio"));

                                                if (data.get(UsersList.getListviewPosition()).containsKey("followStatus"))
                                                    singleItem.put("followStatus", data.get(UsersList.getListviewPosition()).get("followStatus"));
                                                if (data.get(UsersList.getListviewPosition()).containsKey("postCount"))
                                                    singleItem.put("postCount", data.get(UsersList.getListviewPosition()).get("postCount"));
                                                singleItem.put("Message", NewEditedTEXT);
                                                singleItem.put("User_ID", data.get(UsersList.getListviewPosition()).get("User_ID"));

                                                if (data.get(UsersList.getListviewPosition()).containsKey("dname")) {
                                                    singleItem.put("dname", AllVariables.mUserDisplayname);
                                                } else
                                                    singleItem.put("dname", null);

                                                singleItem.put("sayCount", data.get(UsersList.getListviewPosition()).get("sayCount"));
                                                singleItem.put("followCount", data.get(UsersList.getListviewPosition()).get("followCount"));
                                                singleItem.put("TenantID", data.get(UsersList.getListviewPosition()).get("TenantID"));
                                                singleItem.put("TenantName", data.get(UsersList.getListviewPosition()).get("TenantName") + "");
                                                singleItem.put(JsonKeys.APP_TYPE, data.get(UsersList.getListviewPosition()).get(JsonKeys.APP_TYPE));
                                                singleItem.put(JsonKeys.MESSAGE_TIME, data.get(UsersList.getListviewPosition()).get(JsonKeys.MESSAGE_TIME));
                                                singleItem.put(JsonKeys.locIsTagged, sessionManager.getIsLocationTagged() ? "1" : "0") ;
                                                singleItem.put(JsonKeys.userLng, sessionManager.getUserCurrentLotion().get("clng"));
                                                singleItem.put(JsonKeys.userLat, sessionManager.getUserCurrentLotion().get("clat"));
                                                singleItem.put(JsonKeys.msgLng, sessionManager.getUsersTagLocation().get("lng"));
                                                singleItem.put(JsonKeys.msgLat, sessionManager.getUsersTagLocation().get("lat"));
                                                singleItem.put(JsonKeys.locName, sessionManager.getUsersTagLocation().get("place"));

                                                singleItem.put("voteUp", data.get(UsersList.getListviewPosition()).get("voteUp"));
                                                singleItem.put("notificationStatus", data.get(UsersList.getListviewPosition()).get("notificationStatus"));
                                                if (data.get(UsersList.getListviewPosition()).containsKey(JsonKeys.DF_NAME)) {
                                                    singleItem.put(JsonKeys.DF_NAME, data.get(UsersList.getListviewPosition()).get(JsonKeys.DF_NAME));
                                                }
                                                if (data.get(UsersList.getListviewPosition()).containsKey("UserLikeStatus")) {
                                                    singleItem.put("UserLikeStatus", data.get(UsersList.getListviewPosition()).get("UserLikeStatus"));
                                                }
                                                singleItem.put("Parent_ID", data.get(UsersList.getListviewPosition()).get("Parent_ID"));
                                                data.set(UsersList.getListviewPosition(), singleItem);

                                                SearchData.setCompleteData(data);

                                                goBacktopostList();
                                                AllVariables.isSearchLoaded = true;

                                            } else {
                                                // The top ASKs list is patched through modifyData at
                                                // "POSITION" only when cached, and the screen pops
                                                // either way.
                                                int position = getArguments().getInt("POSITION");
                                                if (TopAsksDataModel.getTopAsksData() != null) {
                                                    AllVariables.isLoadTopAsks = true;
                                                    TopAsksDataModel.setTopAsksData(modifyData(TopAsksDataModel.getTopAsksData(), position, NewEditedTEXT));
                                                }

                                                goBacktopostList();
                                            }

                                        } else {
                                            if (status.equalsIgnoreCase("Same text"))
                                                showSameTextError();
                                            else if (status.equalsIgnoreCase("New Hash"))
                                                showNewHashError();
                                            else if (status.contains("Please retain"))
                                                showRetainTag(status);
                                            else {
                                                AllVariables.isLoadOpenQuestion = true;
                                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                showeditFailedError();
                                            }
                                        }
                                    } catch (JSONException e) {
                                    }
                                } else
                                    Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
                            }
                        });

                    } else if (mFrom.equalsIgnoreCase("EDIThashtag") || mFrom.equalsIgnoreCase("_HashFollow_")) {
                        // Both #TAG modes send the same request; the callback then splits on
                        // whether the mode is _HashFollow_.
                        disableClickandSetFlag();
                        Map<String, String> body = new HashMap<>();
                        body.put("messageID", mMessageID);
                        body.put("message", NewEditedTEXT);
                        final HashMap<String, String> taggedLocation = sessionManager.getUsersTagLocation();
                        final HashMap<String, String> userTagLocation = sessionManager.getUserCurrentLotion();
                        body.put("locName", taggedLocation.get("place"));
                        if (!taggedLocation.get("lat").equalsIgnoreCase("") && !taggedLocation.get("lng").equalsIgnoreCase("")) {
                            body.put("msgLoc", taggedLocation.get("lat") + "," + taggedLocation.get("lng"));
                            if (!userTagLocation.get("clat").equalsIgnoreCase("") && !userTagLocation.get("clng").equalsIgnoreCase(""))
                                body.put("userLoc", userTagLocation.get("clat") + "," + userTagLocation.get("clng"));

                            else
                                body.put("userLoc", "");
                        } else {
                            body.put("msgLoc", "");
                            body.put("userLoc", "");

                        }
                        Utils.delayProgressDialog(null, mContext);
                        AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonmessage/updateMessage.html", body, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {

                                AllVariables.isDataLoaded = true;
                                AllVariables.mProgress.stopProgressDialogue();
                                if (result != null) {
                                    try {
                                        String status;
                                        JSONObject jsonObject = new JSONObject(result);
                                        status = jsonObject.getString("status");
                                        AllVariables.mProgress.stopProgressDialogue();

                                        // For EDIThashtag a success outside search context only
                                        // pops, without patching any list.
                                        if (!mFrom.equalsIgnoreCase("_HashFollow_")) {
                                            if (status.equalsIgnoreCase(mEditedResponse)) {
                                                if (SearchData.getCompleteData() != null && AllVariables.isSearchItem) {
                                                    ArrayList<HashMap<String, String>> data = SearchData.getCompleteData();
                                                    HashMap<String, String> singleItem = new HashMap<>();
                                                    singleItem.put(JsonKeys.IS_MODERATOR, data.get(UsersList.getListviewPosition()).get(JsonKeys.IS_MODERATOR));
                                                    if (data.get(UsersList.getListviewPosition()).containsKey(JsonKeys.MODERATOR_STATUS))
                                                        singleItem.put(JsonKeys.MODERATOR_STATUS, data.get(UsersList.getListviewPosition()).get(JsonKeys.MODERATOR_STATUS));
                                                    singleItem.put("Keyword_ID", UsersList.getKeyWordID());
                                                    singleItem.put("id", data.get(UsersList.getListviewPosition()).get("id"));
                                                    singleItem.put(JsonKeys.DISPLAY_NAME, data.get(UsersList.getListviewPosition()).get(JsonKeys.DISPLAY_NAME));
                                                    singleItem.put("uimage", data.get(UsersList.getListviewPosition()).get("uimage"));
                                                    singleItem.put("shortBio", data.get(UsersList.getListviewPosition()).get("shortBio"));
                                                    if (data.get(UsersList.getListviewPosition()).containsKey("followStatus"))
                                                        singleItem.put("followStatus", data.get(UsersList.getListviewPosition()).get("followStatus"));
                                                    if (data.get(UsersList.getListviewPosition()).containsKey("postCount"))
                                                        singleItem.put("postCount", data.get(UsersList.getListviewPosition()).get("postCount"));
                                                    UsersList.setMessage(NewEditedTEXT);
                                                    singleItem.put("Message", NewEditedTEXT);
                                                    singleItem.put("User_ID", data.get(UsersList.getListviewPosition()).get("User_ID"));

                                                    if (data.get(UsersList.getListviewPosition()).containsKey("dname")) {
                                                        singleItem.put("dname", AllVariables.mUserDisplayname);
                                                    } else
                                                        singleItem.put("dname", null);

                                                    singleItem.put("sayCount", data.get(UsersList.getListviewPosition()).get("sayCount"));
                                                    singleItem.put("followCount", data.get(UsersList.getListviewPosition()).get("followCount"));
                                                    singleItem.put("TenantID", data.get(UsersList.getListviewPosition()).get("TenantID"));
                                                    singleItem.put(JsonKeys.APP_TYPE, data.get(UsersList.getListviewPosition()).get(JsonKeys.APP_TYPE));
                                                    singleItem.put(JsonKeys.locIsTagged, sessionManager.getIsLocationTagged() ? "1" : "0") ;
                                                    singleItem.put(JsonKeys.userLng, sessionManager.getUserCurrentLotion().get("clng"));
                                                    singleItem.put(JsonKeys.userLat, sessionManager.getUserCurrentLotion().get("clat"));
                                                    singleItem.put(JsonKeys.msgLng, sessionManager.getUsersTagLocation().get("lng"));
                                                    singleItem.put(JsonKeys.msgLat, sessionManager.getUsersTagLocation().get("lat"));
                                                    singleItem.put(JsonKeys.locName, sessionManager.getUsersTagLocation().get("place"));
                                                    UsersList.setLocIsTagged(sessionManager.getIsLocationTagged() ? "1" : "0");
                                                    UsersList.setMsgLocName(sessionManager.getUsersTagLocation().get("place"));
                                                    UsersList.setMsgLang(sessionManager.getUsersTagLocation().get("lng"));
                                                    UsersList.setMsgLat(sessionManager.getUsersTagLocation().get("lat"));
                                                    UsersList.setUsrLat(sessionManager.getUserCurrentLotion().get("clat"));
                                                    UsersList.setUsrLang(sessionManager.getUserCurrentLotion().get("clng"));


                                                    singleItem.put(JsonKeys.MESSAGE_TIME, data.get(UsersList.getListviewPosition()).get(JsonKeys.MESSAGE_TIME));
                                                    singleItem.put("voteUp", data.get(UsersList.getListviewPosition()).get("voteUp"));
                                                    singleItem.put("notificationStatus", data.get(UsersList.getListviewPosition()).get("notificationStatus"));
                                                    if (data.get(UsersList.getListviewPosition()).containsKey(JsonKeys.DF_NAME)) {
                                                        singleItem.put(JsonKeys.DF_NAME, data.get(UsersList.getListviewPosition()).get(JsonKeys.DF_NAME));
                                                    }
                                                    if (data.get(UsersList.getListviewPosition()).containsKey("UserLikeStatus")) {
                                                        singleItem.put("UserLikeStatus", data.get(UsersList.getListviewPosition()).get("UserLikeStatus"));
                                                    }
                                                    singleItem.put("Parent_ID", data.get(UsersList.getListviewPosition()).get("Parent_ID"));
                                                    data.set(UsersList.getListviewPosition(), singleItem);

                                                    SearchData.setCompleteData(data);

                                                    goBacktopostList();
                                                    AllVariables.isSearchLoaded = true;

                                                } else {
                                                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                }

                                            } else if (status.equalsIgnoreCase("Same text"))
                                                showSameTextError();
                                            else if (status.equalsIgnoreCase("New Hash"))
                                                showNewHashError();
                                            else if (status.contains("Please retain")) {
                                                // Both arms show the server's text; the search arm
                                                // goes through showRetainTag, which also checks that
                                                // the fragment is attached.
                                                if (SearchData.getCompleteData() != null && AllVariables.isSearchItem)
                                                    showRetainTag(status);
                                                else
                                                    Utils.alertUser(getActivity(),status,null,getActivity().getResources().getString(R.string.ok));
                                            } else {
                                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                showeditFailedError();
                                            }

                                        } else {
                                            // For _HashFollow_, a success with no cached following
                                            // list returns early: the progress dialog is closed,
                                            // but the screen stays open and shows no message.
                                            if (status.equalsIgnoreCase(mEditedResponse)) {
                                                if (HashTagFollowingData.getHashTagsFollowingData() == null)
                                                    return;
                                                int position = getArguments().getInt("POSITION");
                                                AllVariables.isLoadHashTagsFollowing = true;
                                                // The following list row at "POSITION" is rebuilt by
                                                // modifyData, and UsersList receives the new text
                                                // and location before the immediate pop.
                                                HashTagFollowingData.setHashTagsFollowingData(modifyData(HashTagFollowingData.getHashTagsFollowingData(), position, NewEditedTEXT));
                                                UsersList.setMessage(NewEditedTEXT);
                                                UsersList.setLocIsTagged(sessionManager.getIsLocationTagged() ? "1" : "0");
                                                UsersList.setMsgLocName(sessionManager.getUsersTagLocation().get("place"));
                                                UsersList.setMsgLang(sessionManager.getUsersTagLocation().get("lng"));
                                                UsersList.setMsgLat(sessionManager.getUsersTagLocation().get("lat"));
                                                UsersList.setUsrLat(sessionManager.getUserCurrentLotion().get("clat"));
                                                UsersList.setUsrLang(sessionManager.getUserCurrentLotion().get("clng"));
                                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                                            } else if (status.equalsIgnoreCase("Same text"))
                                                showSameTextError();
                                            else if (status.equalsIgnoreCase("New Hash"))
                                                showNewHashError();
                                            else if (status.contains("Please retain"))
                                                Utils.alertUser(getActivity(),status,null,getActivity().getResources().getString(R.string.ok));
                                            else {
                                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                showeditFailedError();
                                            }

                                        }
                                    } catch (JSONException e) {
                                    }

                                } else
                                    Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
                            }
                        });


                    } else {
                        // Catch-all request for every remaining mode, including ActivitySAYs,
                        // ActivityHashSAYs, Edit_Activity_ASK and the plain SAY default. The text
                        // is sent under "editMessage" to a different endpoint, and no progress
                        // dialog is started here even though the callback stops one.
                        disableClickandSetFlag();
                        Map<String, String> body = new HashMap<>();
                        body.put("messageID", mMessageID);
                        body.put("editMessage", NewEditedTEXT);
                        final HashMap<String, String> taggedLocation = sessionManager.getUsersTagLocation();
                        final HashMap<String, String> userTagLocation = sessionManager.getUserCurrentLotion();
                        body.put("locName", taggedLocation.get("place"));
                        if (!taggedLocation.get("lat").equalsIgnoreCase("") && !taggedLocation.get("lng").equalsIgnoreCase("")) {
                            body.put("msgLoc", taggedLocation.get("lat") + "," + taggedLocation.get("lng"));
                            if (!userTagLocation.get("clat").equalsIgnoreCase("") && !userTagLocation.get("clng").equalsIgnoreCase(""))
                                body.put("userLoc", userTagLocation.get("clat") + "," + userTagLocation.get("clng"));

                            else
                                body.put("userLoc", "");
                        } else {
                            body.put("msgLoc", "");
                            body.put("userLoc", "");

                        }
                        AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonmessage/updateMessageSayEdit.html", body, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {

                                AllVariables.isDataLoaded = true;
                                AllVariables.mProgress.stopProgressDialogue();
                                if (result != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString(JsonKeys.STATUS);
                                        // Success is one of two exact, case-sensitive texts, and
                                        // both pop through the MainActivity cast; no cached list
                                        // is patched. Other statuses outside these checks leave
                                        // the screen open with no message.
                                        if (status.equals("SAY edited successfully")) {
                                            MainActivity activity = (MainActivity) mContext;
                                            activity.getSupportFragmentManager().popBackStack();
                                        } else if (status.contains("Please retain"))
                                            Utils.alertUser(getActivity(), status, null, getActivity().getResources().getString(R.string.ok));
                                        else if (status.equals("Post edited successfully")) {
                                            MainActivity activity = (MainActivity) mContext;
                                            activity.getSupportFragmentManager().popBackStack();
                                        }
                                        // Checked independently of the chain above, so the
                                        // new_hash alert is evaluated for every status string.
                                        if (status.equals(getResources().getString(R.string.new_hash)))
                                            Utils.alertUser(getActivity(), getResources().getString(R.string.ask_failed_message), null, getActivity().getResources().getString(R.string.ok));
                                    } catch (JSONException e) {
                                    }
                                } else
                                    Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
                            }
                        });
                    }
                }
            }


        }
    }

    /**
     * An immediate pop, so the previous screen is resumed before the callback returns; it is
     * skipped when the fragment is no longer attached.
     */
    private void goBacktopostList() {
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().popBackStackImmediate();

    }

    /**
     * Rebuilds the row at postion with a fixed key set, the new Message and copies of the other
     * listed fields, then drops every key not listed. It changes the passed list in place and
     * returns that same list, and an index outside the list throws IndexOutOfBoundsException.
     */
    private ArrayList<HashMap<String, String>> modifyData(ArrayList<HashMap<String, String>> data, int postion, String Message) {

        HashMap<String, String> singleItem = new HashMap<>();
        singleItem.put("Tenant_name", data.get(postion).get("Tenant_name"));
        singleItem.put("sayCount", data.get(postion).get("sayCount"));
        singleItem.put("followStatus", data.get(postion).get("followStatus"));
        singleItem.put(JsonKeys.MESSAGE_TIME, data.get(postion).get(JsonKeys.MESSAGE_TIME));
        singleItem.put("id", data.get(postion).get("id"));
        singleItem.put("User_ID", data.get(postion).get("User_ID"));
        singleItem.put("Message", Message);
        singleItem.put("followCount", data.get(postion).get("followCount"));
        singleItem.put("uimage", data.get(postion).get("uimage"));
        singleItem.put(JsonKeys.DISPLAY_NAME, data.get(postion).get(JsonKeys.DISPLAY_NAME));
        singleItem.put(JsonKeys.IS_MODERATOR, data.get(postion).get(JsonKeys.IS_MODERATOR));
        singleItem.put(JsonKeys.APP_TYPE, data.get(postion).get(JsonKeys.APP_TYPE));
        singleItem.put(JsonKeys.SHORT_BIO, data.get(postion).get(JsonKeys.SHORT_BIO));

        // Location keys are refreshed from the session only when the old row already carried
        // locIsTagged; rows without it stay free of location keys.
        if (data.get(postion).containsKey(JsonKeys.locIsTagged)){
            singleItem.put(JsonKeys.locIsTagged,sessionManager.getIsLocationTagged()?"1":"0");
            singleItem.put(JsonKeys.msgLng,sessionManager.getUsersTagLocation().get("lng"));
            singleItem.put(JsonKeys.msgLat,sessionManager.getUsersTagLocation().get("lat"));
            singleItem.put(JsonKeys.locName,sessionManager.getUsersTagLocation().get("place"));
            singleItem.put(JsonKeys.userLat,sessionManager.getUserCurrentLotion().get("clat"));
            singleItem.put(JsonKeys.userLng,sessionManager.getUserCurrentLotion().get("clng"));
        }

        if (data.get(postion).containsKey(JsonKeys.MODERATOR_STATUS))
            singleItem.put(JsonKeys.MODERATOR_STATUS, data.get(postion).get(JsonKeys.MODERATOR_STATUS));

        if (data.get(postion).containsKey("Tenant_ID"))
            singleItem.put("Tenant_ID", data.get(postion).get("Tenant_ID"));

        // A missing DF_NAME is stored as the string "null", whereas the related-ASKs path stores
        // Java null for the same case.
        if (data.get(postion).containsKey(JsonKeys.DF_NAME))
            singleItem.put(JsonKeys.DF_NAME, data.get(postion).get(JsonKeys.DF_NAME));
        else
            singleItem.put(JsonKeys.DF_NAME, "null");

        // The caller receives the same list reference it passed in, so the holder's setter writes
        // back an object that is already modified.
        data.set(postion, singleItem);

        return data;
    }

    /**
     * Setting the flag false makes editthedata drop further taps. Within this class only init sets
     * it true again; Utils.enableClickAfterDelay is called right after it is cleared.
     */
    private void disableClickandSetFlag() {
        AllVariables.isClickable = false;
        Utils.enableClickAfterDelay();
    }

    /**
     * Shows ask_failed_message for a "New Hash" status, and is skipped when the fragment is
     * detached.
     */
    private void showNewHashError() {
        if (getActivity() != null)
            Utils.alertUser(getActivity(), getResources().getString(R.string.ask_failed_message), null,getActivity().getResources().getString(R.string.ok));

    }

    /**
     * Shows the server's "Please retain" text unchanged, only while attached.
     */
    private void showRetainTag(String message) {
        if (getActivity() != null)
            Utils.alertUser(getActivity(),message,null,getActivity().getResources().getString(R.string.ok));
    }

    /**
     * The alert text comes from mContext's resources while the dialog is shown on the attached
     * activity, so both must be available.
     */
    private void showSameTextError() {
        if (getActivity() != null)
            Utils.alertUser(getActivity(), mContext.getResources().getString(R.string.edit_error), null,getActivity().getResources().getString(R.string.ok));
    }

    /**
     * Has no attachment check and uses mContext, so the toast still shows after the back-stack pop
     * that precedes every call.
     */
    private void showeditFailedError() {
        Toast.makeText(mContext, "Editing Failed", Toast.LENGTH_LONG).show();
    }

    /**
     * Patches exactly one list: open questions when UsersList holds them, otherwise the following
     * list, and nothing when both are null. When both are cached, only open questions change; the
     * result is stored back in the same holder it came from.
     */
    private void updateData(int pos, String editedmessage) {


        if (UsersList.getOpenQuestionsData() != null || HashTagFollowingData.getHashTagsFollowingData() != null) {
            ArrayList<HashMap<String, String>> copyOfData;
            boolean isHashTagFollowing;
            if (UsersList.getOpenQuestionsData() != null) {
                copyOfData = UsersList.getOpenQuestionsData();
                isHashTagFollowing = false;
            } else {
                isHashTagFollowing = true;
                copyOfData = HashTagFollowingData.getHashTagsFollowingData();
            }
            copyOfData = modifyData(copyOfData, pos, editedmessage);
            if (isHashTagFollowing)
                HashTagFollowingData.setHashTagsFollowingData(copyOfData);
            else
                UsersList.setOpenQuestionsData(copyOfData);
        }

    }

    /**
     * mview must be assigned before init, because init finds every view through it; the location
     * label is drawn only when mContext was supplied.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.activity_new_hash_tag, container, false);
        init();
        if(mContext!=null)
        Utils.displayTaggedLocation(tv_update_hashtag_taggedlocation, mContext,taglocationicon);
        return mview;
    }

    /**
     * Redraws the tagged-location label on every resume, which covers returning from the map
     * picker with a new session location.
     */
    @Override
    public void onResume() {
        super.onResume();
        Utils.displayTaggedLocation(tv_update_hashtag_taggedlocation, mContext,taglocationicon);
    }
    /**
     * Called again each time the reminder field gets text; each call replaces the remove control's
     * previous listener with an identical one.
     */
    private void mRemoveDateAndTime(){

        mIm_RemoveDateAndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearIt();
            }
        });
    }
    /**
     * INVISIBLE keeps the control's space in the layout. Clearing the text fires the date watcher
     * with empty text, which does not show the control again. With mJSReminderTime "" and the
     * other two null, completedEditingMessage sends empty reminder fields, and later cancels clear
     * instead of restoring.
     */
    private void clearIt(){
        mIm_RemoveDateAndTime.setVisibility(View.INVISIBLE);
        mEd_DateandTime.getText().clear();
        mJSReminderTime="";
        mHoursData=null;
        mTempReminderTime=null;
    }

    /**
     * Reads the clock once; that hour and minute later seed the time dialog, so a long pause in
     * the date dialog leaves them behind real time. Nothing opens when the fragment is detached.
     */
    private void popTimeandDate() {
        if (getActivity() != null) {
            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH);
            int day = now.get(Calendar.DAY_OF_MONTH);
            final int hour = now.get(Calendar.HOUR_OF_DAY);
            final int minute = now.get(Calendar.MINUTE);
            mEd_DateandTime.setError(null);
            Utils.hideKeyBoard(getActivity());
            final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DateSetListener(), year,
                    month, day);

            // Subtracting one second keeps today selectable while earlier days are blocked.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            // Cancelling the date step restores the previous reminder only when there was an
            // original one; otherwise the field is left as it was.
            datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getActivity().getResources().getString(R.string.cancel)  ,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(mTempReminderTime!=null){
                                setPreviousTime();
                            }
                        }
                    });
            // The date is taken from the picker inside this handler when OK is pressed, and the
            // time dialog is opened from here.
            datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DatePicker picker = ((DatePickerDialog) dialog).getDatePicker();
                    int year = picker.getYear();
                    int month = picker.getMonth();
                    int day = picker.getDayOfMonth();
                    // DatePicker months are 0-based, hence month + 1: day 5 with month index 2
                    // gives "5/3/" followed by the year, for Utils.compareDate. The field shows
                    // "5-" plus the first three characters of Utils.getMonth(2) plus "-" and the
                    // year, so that name must be at least three characters long.
                    mFormattedDate = day + "/" + Integer.toString(month + 1) + "/" + year;
                   // This date-only text fires the date watcher, so the remove control appears
                   // before a time is chosen.
                   mEd_DateandTime.setText(day + "-" + Utils.getMonth(month).substring(0, 3) + "-" + year);
                    // A 12-hour time dialog seeded with the hour and minute captured when the date
                    // dialog opened; it gets a new DateSetListener whose clock snapshot is taken
                    // at this tap.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new DateSetListener(),
                            hour, minute, false);

                    timePickerDialog.setButton(TimePickerDialog.BUTTON_NEGATIVE,getActivity().getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling the time step must undo the date-only text
                                    // already placed in the field: it restores the original
                                    // reminder, or clears everything when there was none.
                                    if(mTempReminderTime!=null){
                                        setPreviousTime();
                                    }
                                    else {
                                        clearIt();
                                    }
                                }
                            });
                    timePickerDialog.show();
                }
            });

            // The date dialog cannot be dismissed by back or an outside tap, so only its two
            // buttons close it.
            datePickerDialog.setCancelable(false);
            datePickerDialog.show();


        }
    }

    /**
     * Prefers mHoursData, the last full value accepted by onTimeSet, and falls back to the
     * original reminder.
     */
    private void setPreviousTime() {
        if(mHoursData!=null)
            mEd_DateandTime.setText(mHoursData);
        else
            mEd_DateandTime.setText(mTempReminderTime);
    }


    /**
     * Only the time callback does work; the instance used for the time dialog is created when OK
     * is tapped in the date dialog.
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

        /**
         * Captured when the listener is created, and used as "now" for the same-day check in
         * onTimeSet.
         */
        Calendar now = Calendar.getInstance();

        /**
         * Left empty; the picked date is read in the date dialog's OK handler instead.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {


        }

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            String hourData, minData;
            // Zero-pads both parts to two digits: hour 9 and minute 5 become "09" and "05".
            if (hour < 10)
                hourData = "0" + Integer.toString(hour);
            else
                hourData = Integer.toString(hour);
            if (minute < 10)
                minData = "0" + Integer.toString(minute);
            else
                minData = Integer.toString(minute);
            // Starts from the field's current text, which holds the date text from the date step,
            // and Utils.computeTime receives it along with the hour and the padded strings.
            mHoursData = mEd_DateandTime.getText().toString();
            // Result 1 accepts any time; result 2 accepts only a time after the snapshot in now;
            // any other result rejects. Because && binds before ||, with a snapshot of 14:30,
            // 14:31 and 15:00 pass while 14:30 and 13:59 are rejected.
            int compResult = Utils.compareDate(mFormattedDate);
            if (compResult == 1) {
                mHoursData = Utils.computeTime(hour, minData, mHoursData, hourData);
                // The field is emptied and then refilled below; both changes pass through the date
                // watcher.
                mEd_DateandTime.setText(null);
            } else if (compResult == 2) {
                if (hour == now.get(Calendar.HOUR_OF_DAY) && minute > now.get(Calendar.MINUTE) || hour > now.get(Calendar.HOUR_OF_DAY))
                    mHoursData = Utils.computeTime(hour, minData, mHoursData, hourData);
                else {
                    timePastError();
                    return;
                }

            } else {
                timePastError();
                return;
            }
            // The accepted value lands in the field, and mHoursData now holds it for
            // completedEditingMessage and setPreviousTime.
            mEd_DateandTime.setText(mHoursData);


        }
    }

    /**
     * Rejects a past time by restoring the original reminder and nulling mHoursData, so a send
     * falls back to mJSReminderTime. With an original reminder, the setText fires the date watcher
     * and the remove control becomes visible again; without one, the field is emptied and the
     * control stays GONE.
     */
    private void timePastError() {
        if (getActivity() != null) {
            mIm_RemoveDateAndTime.setVisibility(View.GONE);
            mEd_DateandTime.setText(mTempReminderTime);
            mHoursData=null;
            Toast toast = Toast.makeText(getActivity(), "Time  past", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

}

package com.nortetix.android.skopicapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.ImportantUpdateSimpleAdapter;
import com.nortetix.android.models.HashTagsDataModel;
import com.nortetix.android.models.MulticommunityUpdatePost;
import com.nortetix.android.models.TData;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SendAsyncResponse;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHashTagActivity extends Fragment implements SendAsyncResponse, View.OnClickListener {
    private TextView mUpdateInMoreCommunities;
    private View mview;
    private FragmentActivity mActivity;
    private LinearLayout mLayout_CreateHashTag, im_GoBack;
    private EditText ed_HashTag,tv_DateTime;
    private TextView tv_TagCount, tv_update_hashtag_taggedlocation, mTvHashtagCreate;
    private ImageView taglocationicon, mIm_RemoveDateTime;
    /**
     * mTextCount holds the length that Utils.ignoreSpaceandUrls reports for the message text;
     * updateOrHashTag refuses to send while it is above 140. mHour and mMinute capture the current
     * time on each click and seed the time picker.
     */
    private int mTextCount = 0, mHour, mMinute;
    private CheckBox mCBSetReminder;
    private FrameLayout mDateTimeHolder;
    /**
     * mHoursData is the reminder text built after a time is picked, and stays null until a valid
     * time is set or after it is cleared. mFormattedDate is the picked date as day/month/year with
     * a 1-based month, and it is what the time listener hands to Utils.compareDate.
     */
    private String mHoursData,mFormattedDate;
    private ScrollView mScrollView;
    /**
     * hashTagType is sent as the "ident" parameter of the hashtag check; it starts as "NewTag" and
     * becomes "PrivateTag" only when the radio button labelled "Private" is chosen.
     */
    private String hashTagType = "NewTag";
    private SessionManager sessionManager;

    /**
     * Opens the map screen used to pick a tagged location, replacing the tab content and adding
     * the change to the back stack so Back returns here. commitAllowingStateLoss lets the commit
     * go through even after the activity has saved its state. onResume then refreshes the location
     * label when the user comes back.
     */
    private void callTaggedLocationFragment() {
        Fragment mFragment = new TagLocationOnMap();
        Bundle bundle = new Bundle();
        mFragment.setArguments(bundle);
        final FragmentTransaction trans = mActivity.getSupportFragmentManager().beginTransaction();
        trans.replace(android.R.id.tabcontent, mFragment, "tagLocation");
        trans.addToBackStack(null);
        trans.commitAllowingStateLoss();
    }

    /**
     * Registers this fragment as the click handler for Back, the create button and the date field,
     * so the taps land in the onClick switch. Because init calls this after attaching its own
     * anonymous listener to the create button, this registration replaces that listener.
     */
    private void clickEvents() {
        im_GoBack.setOnClickListener(this);
        mLayout_CreateHashTag.setOnClickListener(this);
        tv_DateTime.setOnClickListener(this);
    }

    /**
     * Opens the private hashtag screen after a private tag has been created. It passes the
     * server's returned status string as "msgId", the invite type "Default" and the tag text that
     * findHashTag pulled out of the message.
     */
    private void createPrivateHashTag(String mId, String displayHashTag) {
        Fragment mFragment = new PrivateHashTag();
        final FragmentTransaction trans = mActivity.getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("msgId", mId);
        bundle.putSerializable("inviteType", "Default");
        bundle.putSerializable("displayHashTag", displayHashTag);
        mFragment.setArguments(bundle);
        trans.addToBackStack(null);
        trans.replace(android.R.id.tabcontent, mFragment, "PrivateHashTag");
        trans.commit();
    }

    /**
     * Pulls one hashtag token out of free text by cutting from the first '#' and, if spaces
     * follow, keeping the last space-separated piece that holds a '#'. For example, "hi #foo bar"
     * becomes "#foo bar", which splits into "#foo" and "bar" and gives "#foo"; "a #x #y" gives
     * "#y". Text without '#' gives "".
     */
    private String findHashTag(String hashtag) {
        String hashVal = "";
        if (hashtag.contains("#")) {
            hashVal = hashtag.substring(hashtag.indexOf("#"));
            // Without a space the whole tail from the first '#' is kept, so "see #tag!" gives
            // "#tag!".
            if (hashVal.contains(" ")) {
                String[] split = hashVal.split(" ");
                for (String str : split) {
                    if (str.contains("#")) {
                        hashVal = str;
                    }
                }
            }
        }
        return hashVal;
    }

    /**
     * Fetches the communities the user moderates, then adds the tagged location to the update
     * parameters and chooses between posting the update here and offering it to several
     * communities. A progress dialog is shown first and is stopped in the response. If there is no
     * network, nothing is sent and no callback runs.
     */
    private void getImportantUpdates(final Map<String, String> importantData, final String from) {
        Utils.delayProgressDialog(null, mActivity);
        if (AllVariables.isNetworkConnected) {
            Map<String, String> PARAMS = new HashMap<String, String>();
            // Sends a single entry with an empty key and an empty value as the body, since this
            // request needs no real parameters.
            PARAMS.put("", "");
            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/getModeratingCommunity.html", PARAMS, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    AllVariables.isDataLoaded = true;
                    AllVariables.mProgress.stopProgressDialogue();
                    ArrayList<MulticommunityUpdatePost> postArray = new ArrayList<>();
                    try {
                        if (result != null) {
                            JSONObject mainObj = new JSONObject(result);
                            JSONArray JSonArray = mainObj.getJSONArray("restrictions");
                            if (JSonArray.length() != 0) {
                                // Each restriction entry becomes one MulticommunityUpdatePost; a
                                // key missing from any entry throws JSONException, which ends the
                                // handler with nothing posted.
                                for (int i = 0; i < JSonArray.length(); i++) {
                                    JSONObject jsObj = JSonArray.getJSONObject(i);
                                    MulticommunityUpdatePost multicommunityUpdatePost = new MulticommunityUpdatePost();
                                    multicommunityUpdatePost.setTenatId(jsObj.getString("tenantId"));
                                    multicommunityUpdatePost.setCommnityName(jsObj.getString("tenantName"));
                                    multicommunityUpdatePost.setDescription(jsObj.getString("description"));
                                    multicommunityUpdatePost.setComuntiyThumNail(jsObj.getString("thumbnailLogo"));
                                    postArray.add(multicommunityUpdatePost);
                                }
                            }
                            // The location comes from the session: "locName" is the stored place,
                            // and "msgLoc" is "lat,lng" only when both coordinates are non-empty,
                            // otherwise "". For example lat "17.4" and lng "78.5" give
                            // "17.4,78.5". The casts expect all three values to be Strings.
                            HashMap usersTagLocation = sessionManager.getUsersTagLocation();
                            importantData.put("userLoc", "");
                            importantData.put("locName", (String) usersTagLocation.get("place"));
                            if ((!((String) usersTagLocation.get("lat")).equalsIgnoreCase("")) && (!((String) usersTagLocation.get("lng")).equalsIgnoreCase(""))) {
                                importantData.put("msgLoc", (String) usersTagLocation.get("lat") + "," + (String) usersTagLocation.get("lng"));
                            } else {
                                importantData.put("msgLoc", "");
                            }
                            // The multi-community path runs only for a moderator who tapped the
                            // "more communities" link. With exactly one moderated community it is
                            // taken only when that community differs from the current one;
                            // postArray.get(0) cannot fail there because the length check comes
                            // first and short-circuits. Any other count, zero included, also takes
                            // it. Every other case posts to the current community.
                            if (AllVariables.isModerator && (JSonArray.length() == 1) && (!postArray.get(0).getTenatId().equals(AllVariables.mCurrentCommunityID)) && from.equalsIgnoreCase("multipleUPDATE")) {
                                updateInMultipleCommunity(importantData);
                            } else if (AllVariables.isModerator && (JSonArray.length() != 1) && from.equalsIgnoreCase("multipleUPDATE")) {
                                updateInMultipleCommunity(importantData);
                            } else {
                                postAnUpdate(importantData);
                            }
                        } else {
                            Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                        }
                    } catch (JSONException e) {

                    }
                }
            });
        }
    }

    /**
     * Binds every view, picks the community title and shapes the screen for the "From_" mode. It
     * then attaches the watchers and click handlers. It reads getArguments() without a null check,
     * so the fragment must be created with a bundle that holds "From_".
     */
    private void init() {
        AllVariables.isClickable = true;
        ed_HashTag = (EditText) mview.findViewById(R.id.id_Ed_HashTag);
        Utils.filterEmoji(getContext(), ed_HashTag);
        mScrollView = (ScrollView) mview.findViewById(R.id.id_newhashtag_scrollview);

        ImageView tagLocation = (ImageView) mview.findViewById(R.id.id_tv_taglocation);
        LinearLayout mLayoutHeader = (LinearLayout) mview.findViewById(R.id.id_LayoutHeader);
        ImageView mImCreateHasTag = (ImageView) mview.findViewById(R.id.id_im_create_Hashtag);
        taglocationicon = (ImageView) mview.findViewById(R.id.taglocationicon);

        mIm_RemoveDateTime = (ImageView) mview.findViewById(R.id.im_removeDatenTime);
        mIm_RemoveDateTime.setVisibility(View.GONE);

        im_GoBack = (LinearLayout) mview.findViewById(R.id.im_id_BacktoHashTags);
        mLayout_CreateHashTag = (LinearLayout) mview.findViewById(R.id.id_layout_createHashtag);
        mDateTimeHolder = (FrameLayout) mview.findViewById(R.id.id_ReminderLayout);
        mDateTimeHolder.setVisibility(View.GONE);
        mCBSetReminder = (CheckBox) mview.findViewById(R.id.id_cb_SetReminder);
        tv_DateTime = (EditText) mview.findViewById(R.id.id_tv_DateandTime);
        TextView mTvTitle = (TextView) mview.findViewById(R.id.id_Title);
        tv_TagCount = (TextView) mview.findViewById(R.id.tv_hashTagCharcount);

        TextView mTvSubTitle = (TextView) mview.findViewById(R.id.id_subTitle);
        mTvHashtagCreate = (TextView) mview.findViewById(R.id.tv_create_hashtag);
        tv_update_hashtag_taggedlocation = (TextView) mview.findViewById(R.id.tv_update_or_hashtag_taggedlocation);
        mUpdateInMoreCommunities = (TextView) mview.findViewById(R.id.tv_updateInMoreCommunities);
        final RadioGroup radioGroup = (RadioGroup) mview.findViewById(R.id.rg_hashTag);
        // A local SessionManager is used here only to pick the title: the changed community when
        // one is stored, otherwise the selected one.
        SessionManager sessionManager = new SessionManager(mActivity);
        String mCurrentCommunity;
        if (sessionManager.getChangedCommunity() != null) {
            mCurrentCommunity = sessionManager.getChangedCommunity();
        } else {
            mCurrentCommunity = sessionManager.getSelectedCommunity();
        }
        mTvTitle.setText(mCurrentCommunity);

        // Shows the remove icon whenever the reminder field holds text and hides it when the field
        // becomes empty, which is also what happens after the remove icon clears the field.
        tv_DateTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString() != null) {
                    if (charSequence.toString().length() != 0) {
                        mRemoveChosenDateNTime();
                    } else {
                        mIm_RemoveDateTime.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The message box background is cast to GradientDrawable so that each mode can recolour
        // its stroke below; this needs the layout to give the box a shape drawable.
        Utils.srollInsideEdittext(ed_HashTag, R.id.id_Ed_HashTag);

        GradientDrawable mEdMsgBackGD = (GradientDrawable) ed_HashTag.getBackground();
        LinearLayout linearLayout = (LinearLayout) mview.findViewById(R.id.tip);
        TextView what_tip_head = (TextView) mview.findViewById(R.id.tip_what_head);
        TextView what_tip_des = (TextView) mview.findViewById(R.id.tip_what_des);
        TextView more_tip_head = (TextView) mview.findViewById(R.id.tip_more_head);
        TextView more_tip_des = (TextView) mview.findViewById(R.id.tip_more_des);
        TextView head = (TextView) mview.findViewById(R.id.pvtHashTag_head);
        TextView description = (TextView) mview.findViewById(R.id.pvtHashTag_desc);
        GradientDrawable gradientDrawable = (GradientDrawable) linearLayout.getBackground();

        // Update mode: asks the server for moderated communities so it can decide whether to show
        // the "Share UPDATE in more communities" link, then applies the update colours, tips and
        // icons and shows the reminder checkbox.
        if (getArguments().get("From_").equals("UpDate")) {
            if (AllVariables.isNetworkConnected) {
                Map<String, String> PARAMS = new HashMap<String, String>();
                PARAMS.put("", "");
                AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/getModeratingCommunity.html", PARAMS, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                        AllVariables.isDataLoaded = true;
                        ArrayList<MulticommunityUpdatePost> postArray = new ArrayList<>();
                        try {
                            if (result != null) {
                                JSONObject mainObj = new JSONObject(result);
                                JSONArray JSonArray = mainObj.getJSONArray("restrictions");
                                if (JSonArray.length() != 0) {
                                    for (int i = 0; i < JSonArray.length(); i++) {
                                        JSONObject jsObj = JSonArray.getJSONObject(i);
                                        MulticommunityUpdatePost multicommunityUpdatePost = new MulticommunityUpdatePost();
                                        multicommunityUpdatePost.setTenatId(jsObj.getString("tenantId"));
                                        multicommunityUpdatePost.setCommnityName(jsObj.getString("tenantName"));
                                        multicommunityUpdatePost.setDescription(jsObj.getString("description"));
                                        multicommunityUpdatePost.setComuntiyThumNail(jsObj.getString("thumbnailLogo"));
                                        postArray.add(multicommunityUpdatePost);
                                    }
                                }
                                // The link is shown to a moderator of more than one community, or
                                // of none, and to a moderator of exactly one community that is not
                                // the current one. In every other case it stays hidden.
                                if (AllVariables.isModerator && (!(JSonArray.length() == 1))) {
                                    mUpdateInMoreCommunities.setVisibility(View.VISIBLE);
                                    mUpdateInMoreCommunities.setText(Html.fromHtml("<u>Share UPDATE in more communities</u>"));
                                } else if (AllVariables.isModerator && (JSonArray.length() == 1) && (!postArray.get(0).getTenatId().equals(AllVariables.mCurrentCommunityID))) {
                                    mUpdateInMoreCommunities.setVisibility(View.VISIBLE);
                                    mUpdateInMoreCommunities.setText(Html.fromHtml("<u>Share UPDATE in more communities</u>"));
                                } else {
                                    mUpdateInMoreCommunities.setVisibility(View.GONE);
                                }
                            } else {
                                Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
            }

            tagLocation.setImageResource(R.drawable.ic_updatetagloc);
            taglocationicon.setImageResource(R.drawable.ic_updatetagloc);
            linearLayout.setVisibility(View.VISIBLE);
            // The tip box starts fully transparent and fades in over 1500 ms.
            linearLayout.setAlpha(0.0f);
            linearLayout.animate().setDuration(1500).alpha(1.0f);
            gradientDrawable.setStroke(2, Color.rgb(249, 209, 207));
            what_tip_head.setText(R.string.update_tip_what_head);
            what_tip_des.setText(R.string.update_tip_what_des);
            more_tip_head.setText(R.string.update_tip_more_head);
            more_tip_des.setText(R.string.update_tip_more_des);
            mImCreateHasTag.setImageResource(R.drawable.updates_icon);
            mLayout_CreateHashTag.setBackgroundResource(R.drawable.selector_updates);
            mEdMsgBackGD.setStroke(2, Color.rgb(255, 89, 79));
            mLayoutHeader.setBackgroundColor(Color.rgb(255, 89, 79));
            ed_HashTag.setHint("Share important update with your community");
            mTvHashtagCreate.setText("Share");
            mTvSubTitle.setText("Share UPDATE");
            mCBSetReminder.setVisibility(View.VISIBLE);
        } else if (getArguments().get("From_").equals("SEND_MSG_2_USER")) {
            if (mActivity != null) {
                AllVariables.showKeyBoard(mActivity, ed_HashTag);
            }
            mUpdateInMoreCommunities.setVisibility(View.GONE);
            mLayout_CreateHashTag.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tagLocation.setVisibility(View.INVISIBLE);
            mTvHashtagCreate.setText("Send");
            mTvSubTitle.setText(mActivity.getResources().getString(R.string.send_message) + " " + getArguments().getString(JsonKeys.DISPLAY_NAME));
            ed_HashTag.setHint(null);
            mEdMsgBackGD.setStroke(0, 0);
            if (getArguments().containsKey("FOR")) {
                if (getArguments().getString("FOR").equalsIgnoreCase("SEARCH")) {
                    mLayoutHeader.setBackgroundColor(Color.BLACK);
                    mTvTitle.setText("Search");
                } else if (getArguments().getString("FOR").equalsIgnoreCase("#tag")) {
                    mLayoutHeader.setBackgroundColor(Color.BLACK);
                    mTvTitle.setText(mCurrentCommunity);
                } else if (Constants.NOTIFICATIONS.equalsIgnoreCase(getArguments().getString("FOR"))) {
                    mLayoutHeader.setBackgroundColor(Color.BLACK);
                    mTvTitle.setText(Constants.NOTIFICATIONS);
                } else if (getArguments().getString("FOR").equalsIgnoreCase("Contributors")) {
                    mLayoutHeader.setBackgroundColor(Color.BLACK);
                    mTvTitle.setText("Contributors");
                } else {
                    // The material colour call is guarded to API level 21 and above; older devices
                    // only get the black header.
                    if (Build.VERSION.SDK_INT >= 21) {
                        Utils.setMaterialColor(mActivity, R.color.black);
                    }
                    mLayoutHeader.setBackgroundColor(Color.BLACK);
                    mTvTitle.setText(mCurrentCommunity);
                }
            }

            // "FROM_DEEP_CHILDS" is checked after "FOR", so when both are present the title
            // becomes "Activity".
            if (getArguments().containsKey("FROM_DEEP_CHILDS")) {
                mLayoutHeader.setBackgroundColor(Color.BLACK);
                mTvTitle.setText("Activity");
            }
        } else {
            tagLocation.setImageResource(R.drawable.ic_hashtagloc);
            taglocationicon.setImageResource(R.drawable.ic_hashtagloc);
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.setAlpha(0.0f);
            linearLayout.animate().setDuration(1500).alpha(1.0f);
            gradientDrawable.setStroke(2, Color.rgb(250, 222, 193));
            what_tip_head.setText(R.string.tag_tip_what_head);
            what_tip_des.setText(R.string.tag_tip_what_des);
            more_tip_head.setText(R.string.tag_tip_more_head);
            more_tip_des.setText(R.string.tag_tip_more_des);
            mEdMsgBackGD.setStroke(2, Color.rgb(240, 138, 34));
            mLayout_CreateHashTag.setBackgroundResource(R.drawable.selector_hashtags);
            mImCreateHasTag.setImageResource(R.drawable.hash_tags_icon);
            mTvHashtagCreate.setText("Create");
            if (AllVariables.isUserModerator) {
                radioGroup.setVisibility(View.VISIBLE);
                radioGroup.check(R.id.publicHashTag);
                hashTagType = "NewTag";
            }
        }

        // Keeps the remaining-count label and the button state in step with the message text. An
        // over-limit text turns the count red, dims the create button and disables the
        // multi-community link.
        ed_HashTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is reset on every change, so an emptied box leaves mTextCount at 0
                // and the label back at 140.
                mTextCount = 0;
                if (s.toString().length() > 0) {
                    // A leading space is rejected with an alert and the text is replaced by its
                    // trimmed form. setText fires this watcher again with the new text, which then
                    // takes the normal branch.
                    if (s.toString().charAt(0) == ' ') {
                        Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.usertyped_space_error), null, mActivity.getResources().getString(R.string.ok));
                        ed_HashTag.setText(null);
                        ed_HashTag.setText(s.toString().trim());
                    } else {
                        ed_HashTag.setError(null);
                        // The remaining count is 140 minus the counted length and can go negative.
                        // For example, a count of 150 shows "-10", turns the label red and swaps
                        // in the disabled button background.
                        mTextCount = Utils.ignoreSpaceandUrls(s.toString());
                        tv_TagCount.setText(Integer.toString(140 - mTextCount));
                        if (mTextCount > 140) {
                            ed_HashTag.setAnimation(Utils.animateComponent(mActivity));
                            tv_TagCount.setTextColor(Color.RED);
                            mLayout_CreateHashTag.setBackgroundResource(R.drawable.disabled_button);
                            mUpdateInMoreCommunities.setClickable(false);
                            mUpdateInMoreCommunities.setTextColor(Color.parseColor("#A6A5A5"));
                        } else {
                            mUpdateInMoreCommunities.setClickable(true);
                            mUpdateInMoreCommunities.setTextColor(Color.parseColor("#337ab7"));
                            if ("Share".equalsIgnoreCase(mTvHashtagCreate.getText().toString())) {
                                mLayout_CreateHashTag.setBackgroundResource(R.drawable.selector_updates);
                            } else if ("Create".equalsIgnoreCase(mTvHashtagCreate.getText().toString())) {
                                mLayout_CreateHashTag.setBackgroundResource(R.drawable.selector_hashtags);
                            } else if ("Send".equalsIgnoreCase(mTvHashtagCreate.getText().toString())) {
                                mLayout_CreateHashTag.setBackgroundResource(R.drawable.selector_say);
                            }
                            tv_TagCount.setTextColor(Color.BLACK);

                        }
                    }
                } else {
                    tv_TagCount.setText(Integer.toString(140));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The progress dialog starts before the debounce flag is checked. clickEvents later
        // replaces this listener with the fragment itself, so taps on the button are handled by
        // the onClick switch.
        mLayout_CreateHashTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllVariables.mProgress.startProgressDialogue(mActivity, "", false);
                if (AllVariables.isClickable) {
                    updateOrHashTag("UPDATE");
                }
            }
        });

        // Sends the update down the multi-community path. When a recent submit has cleared
        // isClickable, the dialog that was just opened is closed again so it does not stay on
        // screen.
        mUpdateInMoreCommunities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllVariables.mProgress.startProgressDialogue(mActivity, "", false);
                if (AllVariables.isClickable) {
                    updateOrHashTag("multipleUPDATE");
                } else {
                    AllVariables.mProgress.stopProgressDialogue();
                }
            }
        });

        // The choice is read from the checked button's text, so only a label exactly equal to
        // "Private" marks the tag as private and shows the explanation; any other choice resets
        // the type to "NewTag" and hides it.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selectedType = (RadioButton) group.findViewById(checkedId);
                if (selectedType.getText().toString().equals("Private")) {
                    description.setVisibility(View.VISIBLE);
                    head.setVisibility(View.VISIBLE);
                    description.setText(mActivity.getString(R.string.pvt_hash_tag_desc));
                    head.setText(mActivity.getString(R.string.pvt_hash_tag_head));
                    hashTagType = "PrivateTag";
                } else {
                    description.setVisibility(View.GONE);
                    head.setVisibility(View.GONE);
                    hashTagType = "NewTag";
                }
            }
        });
        clickEvents();
        touchEvents();

        // Hides the keyboard before switching to the map picker so that it does not stay open over
        // the new screen.
        tagLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity != null) {
                    Utils.hideKeyBoard(mActivity);
                }
                callTaggedLocationFragment();
            }
        });
    }

    /**
     * Shows the remove icon and sets its handler. Clearing the field fires the reminder watcher,
     * which hides the icon again, and nulling mHoursData makes a later submit ask for a date and
     * time.
     */
    private void mRemoveChosenDateNTime() {
        mIm_RemoveDateTime.setVisibility(View.VISIBLE);
        mIm_RemoveDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_DateTime.getText().clear();
                mHoursData = null;
            }
        });
    }

    /**
     * Posts the update to the current community. On "Successfully shared" it turns
     * "announcementList" into id/message/User_ID/time maps, then closes this screen: straight
     * away, or after a notice when "updateStatus" is "success&E". A "New Hash" status shows a
     * failure alert.
     */
    private void postAnUpdate(final Map<String, String> PARAMS) {
        Log.i("single post", String.valueOf(PARAMS));
        AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/announce.html", PARAMS, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String result) {
                if (result != null) {
                    AllVariables.isDataLoaded = true;
                    AllVariables.mProgress.stopProgressDialogue();
                    // The list starts empty, so a failed parse or a status other than success
                    // still leaves an empty adapter to install below.
                    ArrayList<HashMap<String, String>> FavmessageArray = new ArrayList<HashMap<String, String>>();
                    try {
                        JSONObject jobject = new JSONObject(result);
                        if ((jobject.getString(JsonKeys.STATUS)).equalsIgnoreCase("Successfully shared")) {
                            JSONArray JArray = jobject.getJSONArray("announcementList");
                            for (int i = 0; i < JArray.length(); i++) {
                                HashMap<String, String> mMsgAndDatesMap;
                                mMsgAndDatesMap = new HashMap<String, String>();
                                mMsgAndDatesMap.put("id", JArray.getJSONObject(i).getString("id"));
                                mMsgAndDatesMap.put("message", JArray.getJSONObject(i).getString("message"));
                                mMsgAndDatesMap.put("User_ID", JArray.getJSONObject(i).getString("User_ID"));
                                mMsgAndDatesMap.put("time", JArray.getJSONObject(i).getString("time"));
                                FavmessageArray.add(mMsgAndDatesMap);
                            }
                            String updateStatus = jobject.getString("updateStatus");
                            if (updateStatus != null) {
                                // "success&E" gets a notice dialog before the screen is popped;
                                // any other non-null updateStatus pops straight away. Both clear
                                // isLoadUpdates.
                                if ("success&E".equalsIgnoreCase(updateStatus)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                    builder.setMessage(mActivity.getResources().getString(R.string.moderatedupdate));
                                    builder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dlg, int arg1) {
                                            dlg.dismiss();
                                            AllVariables.isLoadUpdates = false;
                                            mActivity.getSupportFragmentManager().popBackStackImmediate();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } else {
                                    AllVariables.isLoadUpdates = false;
                                    mActivity.getSupportFragmentManager().popBackStackImmediate();
                                }
                            }
                        } else if ((jobject.getString(JsonKeys.STATUS)).equals("New Hash")) {
                            Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.ask_failed_message), null, mActivity.getResources().getString(R.string.ok));
                        }
                    } catch (Exception e) {
                    }
                    // This runs after the try block on any non-null response. It builds the update
                    // adapter from whatever was parsed and sets it on the list that TData holds.
                    // mUserID must be a numeric string, because parseInt throws otherwise.
                    AllVariables.isLoadUpdates = false;
                    ImportantUpdateSimpleAdapter adapter = new ImportantUpdateSimpleAdapter(mActivity, FavmessageArray, (byte) 0, Integer.parseInt(AllVariables.mUserID));
                    adapter.notifyDataSetChanged();
                    TData.getLisView().setAdapter(adapter);
                } else {
                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                }
            }
        });
    }

    /**
     * Hides the keyboard on any touch of the scroll area and returns false, so the scroll view
     * still handles the gesture. The reminder checkbox shows or hides both the date holder and the
     * field.
     */
    private void touchEvents() {
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mActivity != null) {
                    Utils.hideKeyBoard(mActivity);
                }
                return false;
            }
        });

        mCBSetReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mDateTimeHolder.setVisibility((b) ? View.VISIBLE : View.GONE);
                tv_DateTime.setVisibility((b) ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * Asks the server whether the update can go to several communities. On "Go" it opens the
     * community chooser with the parameter map; on "New Hash" it shows a failure alert. Without a
     * network the call is skipped.
     */
    private void updateInMultipleCommunity(final Map<String, String> importantMultipleUpdate) {
        if (AllVariables.isNetworkConnected) {
            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/user/hashFindForDevice.html", importantMultipleUpdate, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    if (result != null) {
                        AllVariables.isDataLoaded = true;
                        AllVariables.mProgress.stopProgressDialogue();
                        Log.i("success response", result);
                        try {
                            JSONObject jobject = new JSONObject(result);
                            String status = jobject.getString("status");
                            if (status.equalsIgnoreCase("New Hash")) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
                                alertDialog.setMessage(R.string.ask_failed_message);
                                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            } else if (status.equalsIgnoreCase("Go")) {
                                Fragment mFragment = new ModeratorUpdateOnMultComm();
                                // The cast requires the hosting activity to be a MainActivity.
                                final FragmentTransaction trans = ((MainActivity) mActivity).getSupportFragmentManager().beginTransaction();
                                Bundle mBundle = new Bundle();
                                // The map can be put in the bundle as Serializable because
                                // updateOrHashTag builds it as a HashMap.
                                mBundle.putSerializable("params", (Serializable) importantMultipleUpdate);
                                mFragment.setArguments(mBundle);
                                trans.addToBackStack(null);
                                trans.replace(android.R.id.tabcontent, mFragment);
                                trans.commit();
                            }
                        } catch (JSONException e) {

                        }
                    } else {
                        Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.serviceissue));
                    }
                }
            });
        }
    }

    /**
     * Validates and sends the composed text; the "from" value is "UPDATE" or "multipleUPDATE" and
     * only matters on the update path. Text over the limit only closes the progress dialog, and
     * empty text sets an error on the box worded for the mode. No network means nothing happens.
     */
    private void updateOrHashTag(String from) {
        if (mTextCount > 140) {
            AllVariables.mProgress.stopProgressDialogue();
        }
        if (mTextCount <= 140) {
            if (AllVariables.isNetworkConnected) {
                String hashTag = ed_HashTag.getText().toString();
                if (hashTag.isEmpty()) {
                    AllVariables.mProgress.stopProgressDialogue();
                    if (getArguments().get("From_").equals("UpDate") || getArguments().get("From_").equals("SEND_MSG_2_USER")) {
                        ed_HashTag.setError("Please type your Message");
                    } else {
                        ed_HashTag.setError("Please enter some text to create HASHTAG");
                    }
                } else {
                    if (getArguments().get("From_").equals("UpDate")) {
                        if (mActivity != null) {
                            // Without a reminder only the message goes out. Each send clears
                            // isClickable and lets Utils.enableClickAfterDelay turn it back on,
                            // which keeps a quick second tap from sending twice.
                            if (!mCBSetReminder.isChecked()) { // User doesnt want to set reminder
                                AllVariables.isClickable = false;
                                Utils.enableClickAfterDelay();
                                Map<String, String> importantData = new HashMap<String, String>();
                                importantData.put("message", hashTag);
                                AllVariables.mProgress.stopProgressDialogue();
                                getImportantUpdates(importantData, from);
                            } else if (tv_DateTime.getVisibility() == View.VISIBLE) { //user wants to set reminder
                                if (mHoursData != null) {
                                    AllVariables.isClickable = false;
                                    Utils.enableClickAfterDelay();
                                    Map<String, String> importantData = new HashMap<String, String>();
                                    importantData.put("message", hashTag);
                                    importantData.put("jsReminderTime", mHoursData);
                                    importantData.put("updateReminderTime", Utils.convertTwentyFourHoursTime(mHoursData));
                                    importantData.put("timeZone", Utils.getTimeZone());
                                    AllVariables.mProgress.stopProgressDialogue();
                                    getImportantUpdates(importantData, from);
                                } else if (tv_DateTime.getVisibility() == View.VISIBLE && mHoursData == null) {
                                    AllVariables.mProgress.stopProgressDialogue();
                                    tv_DateTime.requestFocus();
                                    tv_DateTime.setError("Please set Date & time ");
                                }
                            }
                            Utils.hideKeyBoard(mActivity);
                        }
                    } else if (getArguments().get("From_").equals("SEND_MSG_2_USER")) {
                        if (mActivity != null) {
                            AllVariables.mProgress.stopProgressDialogue();
                            Utils.hideKeyBoard(mActivity);
                            Map<String, String> map = new HashMap<>();
                            // The "FOR" argument picks the request: "say" sends the message id
                            // with type "message", "Contributors" sends a user id with type
                            // "message", and anything else sends the message id with type "hash".
                            // All three carry the text as "comment".
                            if (getArguments().getString("FOR").equalsIgnoreCase("say")) {
                                map.put("mid", getArguments().getString("ID"));
                                map.put("comment", hashTag);
                                map.put("checkHsh", "message");
                            } else if (getArguments().getString("FOR").equalsIgnoreCase("Contributors")) {
                                map.put("uid", getArguments().getString("ID"));
                                map.put("comment", hashTag);
                                map.put("checkHsh", "message");
                            } else {
                                map.put("mid", getArguments().getString("ID"));
                                map.put("comment", hashTag);
                                map.put("checkHsh", "hash");
                            }
                            AllVariables.isClickable = false;
                            Utils.enableClickAfterDelay();
                            Log.i("TAG", "updateOrHashTag: " + map);
                            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/sendMessagetoUser.html", map, new VolleyCallback() {
                                @Override
                                public void onSuccessResponse(String result) {
                                    try {
                                        JSONObject jObject = new JSONObject(result);
                                        String status = jObject.getString("status");
                                        // Success is matched case-insensitively against a status
                                        // with a trailing space. Any other status gives no
                                        // feedback, and the progress dialog is not stopped in that
                                        // case.
                                        if (status.equalsIgnoreCase("Message sent successfully ") && mActivity != null) {
                                            AllVariables.mProgress.stopProgressDialogue();
                                            Utils.alertUser(mActivity, "Message sent successfully.", null, getResources().getString(R.string.ok));
                                            mActivity.getSupportFragmentManager().popBackStackImmediate();
                                        }
                                    } catch (JSONException e) {

                                    }
                                }
                            });
                        }
                    } else {
                        if (mActivity != null) {
                            AllVariables.isClickable = false;
                            AllVariables.mProgress.stopProgressDialogue();
                            Utils.enableClickAfterDelay();
                            Utils.hideKeyBoard(mActivity);
                            AllVariables.isLoadHashTags = false;
                            Utils.delayProgressDialog(null, mActivity);
                            // The hashtag check receives the text, the tag type and the same
                            // tagged location fields that the update path builds.
                            Map<String, String> hashIdent = new HashMap<>();
                            hashIdent.put("description", hashTag);
                            hashIdent.put("ident", hashTagType);
                            HashMap usersTagLocation = sessionManager.getUsersTagLocation();
                            hashIdent.put("userLoc", "");
                            hashIdent.put("locName", (String) usersTagLocation.get("place"));
                            if ((!((String) usersTagLocation.get("lat")).equalsIgnoreCase("")) && (!((String) usersTagLocation.get("lng")).equalsIgnoreCase(""))) {
                                hashIdent.put("msgLoc", (String) usersTagLocation.get("lat") + "," + (String) usersTagLocation.get("lng"));
                            } else {
                                hashIdent.put("msgLoc", "");
                            }
                            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonmessage/hashCheck.html", hashIdent, new VolleyCallback() {
                                @Override
                                public void onSuccessResponse(String result) {
                                    AllVariables.isDataLoaded = true;
                                    AllVariables.mProgress.stopProgressDialogue();
                                    try {
                                        if (mActivity != null) {
                                            JSONObject jobject = new JSONObject(result);
                                            String status = jobject.getString("hashStatus");
                                            Log.i("status", status);
                                            // The fixed hashStatus codes each map to their own
                                            // alert and leave the user on this screen to edit the
                                            // text.
                                            if (status.equals("Available")) {
                                                Utils.alertUser(mActivity, "This HASHTAG already exists", null, mActivity.getResources().getString(R.string.ok));
                                            } else if (status.equals("SKIP")) {
                                                Utils.alertUser(mActivity, "HASHTAG is missing", null, mActivity.getResources().getString(R.string.ok));
                                            } else if (status.equals("SKIPh")) {
                                                Utils.alertUser(mActivity, "Not a valid HASHTAG", null, mActivity.getResources().getString(R.string.ok));
                                            } else if (status.equals("NA")) {
                                                Utils.alertUser(mActivity, "Please use one HASHTAG at a time", null, mActivity.getResources().getString(R.string.ok));
                                            } else if (status.equals("SKIPN")) {
                                                Utils.alertUser(mActivity, "Invalid HASHTAG format", null, mActivity.getResources().getString(R.string.ok));
                                            } else if (status.equals("SKIPU")) {
                                                Utils.alertUser(mActivity, "Please do not use # in between HASHTAG", null, mActivity.getResources().getString(R.string.ok));
                                            } else if (status.contains(",E")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                builder.setMessage(mActivity.getResources().getString(R.string.moderatedtag));
                                                builder.setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dlg, int arg1) {
                                                        dlg.dismiss();
                                                        AllVariables.isLoadHashTags = false;
                                                        HashTagsDataModel.setHashtagData(null);
                                                        mActivity.getSupportFragmentManager().popBackStackImmediate();
                                                    }
                                                });
                                                AlertDialog alert = builder.create();
                                                if (!(mActivity.isFinishing())) {
                                                    alert.show();
                                                }
                                            } else if (hashTagType.equals("PrivateTag")) {
                                                Toast.makeText(mActivity, "Your private HASHTAG has been created successfully", Toast.LENGTH_SHORT).show();
                                                createPrivateHashTag(status, findHashTag(hashTag));
                                            } else {
                                                AllVariables.mProgress.stopProgressDialogue();
                                                AllVariables.isLoadHashTags = false;
                                                HashTagsDataModel.setHashtagData(null);
                                                mActivity.getSupportFragmentManager().popBackStackImmediate();
                                            }
                                        }
                                    } catch (JSONException e) {

                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the time picked after the date. The date itself is read by the date dialog's own OK
     * button, so onDateSet does nothing. c is captured when the listener is created, just before
     * the time dialog opens, and is the "now" that the times are compared with.
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
        final Calendar c = Calendar.getInstance();

        @Override

        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String formattedHour, formattedMinute;
            // Hours and minutes are padded to two digits, so 7:05 becomes "07" and "05", while
            // hourOfDay stays numeric for the comparisons.
            if (hourOfDay < 10) {
                formattedHour = "0" + Integer.toString(hourOfDay);
            } else {
                formattedHour = Integer.toString(hourOfDay);
            }

            if (minute < 10) {
                formattedMinute = "0" + Integer.toString(minute);
            } else {
                formattedMinute = Integer.toString(minute);
            }
            // The field holds the date text that the date OK button just wrote. Utils.computeTime
            // then combines it with the chosen time to give the reminder text.
            mHoursData = tv_DateTime.getText().toString();
            // Utils.compareDate classifies mFormattedDate: result 1 accepts any time, result 2
            // accepts only a time later than now, and any other result rejects the choice.
            switch (Utils.compareDate(mFormattedDate)) {
                case 1:
                    mHoursData = Utils.computeTime(hourOfDay, formattedMinute, mHoursData, formattedHour);
                    tv_DateTime.setText(null);
                    tv_DateTime.setText(mHoursData);
                    break;
                case 2:
                    // Later than now means the same hour with a later minute, or any later hour.
                    // With now at 14:30, 14:45 and 15:00 are accepted, while 14:30 and 14:20 clear
                    // the field and show "Time  past".
                    if ((hourOfDay == c.get(Calendar.HOUR_OF_DAY)) && (minute > c.get(Calendar.MINUTE)) || (hourOfDay > c.get(Calendar.HOUR_OF_DAY))) {
                        mHoursData = Utils.computeTime(hourOfDay, formattedMinute, mHoursData, formattedHour);
                        tv_DateTime.setText(mHoursData);
                    } else {
                        mIm_RemoveDateTime.setVisibility(View.GONE);
                        tv_DateTime.setText(null);
                        mHoursData = null;
                        Toast toast = Toast.makeText(mActivity, "Time  past", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;
                // This rejection nulls mHoursData but leaves the date text in the field, so a
                // submit with the reminder ticked reports that the date and time must be set.
                default:
                    mIm_RemoveDateTime.setVisibility(View.GONE);
                    mHoursData = null;
                    Toast toast = Toast.makeText(mActivity, "Time  past", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
            }
        }
    }

    /**
     * Keeps the host activity for the many callbacks that need it. onDetach clears it, which is
     * why the callbacks check for null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Listener callback from SendAsyncResponse: the value "Done" closes this screen, and any other
     * value is ignored.
     */
    @Override
    public void isFinish(String isDone) {
        if (isDone.equals("Done")) {
            mActivity.getSupportFragmentManager().popBackStackImmediate();
        }

    }

    /**
     * Handles Back, the create button and the date field. The current date and time are read on
     * every click, and mHour and mMinute are kept so that the time picker opens at the moment of
     * the tap.
     */
    @Override
    public void onClick(View v) {
        int mYear, mMonth, mDay;
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
        if (mActivity != null) {
            switch (v.getId()) {
                // Back first removes a fragment tagged "IMP_UPDATE" if one exists, then pops this
                // screen off the back stack.
                case R.id.im_id_BacktoHashTags:
                    Utils.hideKeyBoard(mActivity);
                    Fragment mFragment = mActivity.getSupportFragmentManager().findFragmentByTag("IMP_UPDATE");
                    if (mFragment != null) {
                        mActivity.getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
                    }
                    mActivity.getSupportFragmentManager().popBackStackImmediate();
                    break;
                // Same flow as the multi-community link but with "UPDATE": when isClickable is
                // false the progress dialog just opened is closed again.
                case R.id.id_layout_createHashtag:
                    AllVariables.mProgress.startProgressDialogue(mActivity, "", false);
                    if (AllVariables.isClickable) {
                        updateOrHashTag("UPDATE");
                    } else {
                        AllVariables.mProgress.stopProgressDialogue();
                    }
                    break;
                case R.id.id_tv_DateandTime:
                    tv_DateTime.setError(null);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, new DateSetListener(),
                            mYear, mMonth, mDay);
                    // The minimum date is set one second in the past so that today stays
                    // selectable while earlier days are blocked.
                    datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                    datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tv_DateTime.setText(null);
                        }
                    });
                    // The OK button is replaced so that it reads the picker directly. It writes
                    // the field as day-Mon-year using the first three letters from Utils.getMonth,
                    // and stores mFormattedDate with the zero-based month plus one, so month index
                    // 0 gives "1". It then opens a 12-hour time picker.
                    datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
                            int mYear, mMonth, mDay;
                            mYear = datePickerDialog.getDatePicker().getYear();
                            mMonth = datePickerDialog.getDatePicker().getMonth();
                            mDay = datePickerDialog.getDatePicker().getDayOfMonth();
                            tv_DateTime.setText(mDay + "-" + Utils.getMonth(mMonth).substring(0, 3) + "-" + mYear);
                            mFormattedDate = mDay + "/" + Integer.toString(mMonth + 1) + "/" + mYear;
                            // Ask for the reminder time next
                            TimePickerDialog timePicker = new TimePickerDialog(mActivity, new DateSetListener(), mHour, mMinute, false);
                            // Cancelling the time picker clears the date already written into the
                            // field.
                            timePicker.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    tv_DateTime.setText(null);
                                }
                            });
                            timePicker.show();
                        }
                    });
                    // The date dialog cannot be dismissed by tapping outside it, so the user has
                    // to choose OK or Cancel.
                    datePickerDialog.setCancelable(false);
                    datePickerDialog.show();
                    break;
            }
        }
    }

    /**
     * The SessionManager field is created here, before init, because the update and hashtag paths
     * read the tagged location from it. The location label is then filled in for the first
     * display.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mview = inflater.inflate(R.layout.activity_new_hash_tag, container, false);
        sessionManager = new SessionManager(mActivity);
        init();
        Utils.displayTaggedLocation(tv_update_hashtag_taggedlocation, mActivity, taglocationicon);
        return mview;
    }

    /**
     * Refreshes the tagged location label on every resume, which picks up a location chosen on the
     * map screen after returning from it.
     */
    @Override
    public void onResume() {
        super.onResume();
        Utils.displayTaggedLocation(tv_update_hashtag_taggedlocation, mActivity, taglocationicon);
    }
}

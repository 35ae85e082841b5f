/*
 * Shows one parent post (an ASK or a #TAG) with its author, time, location and follow state, lists
 * the replies under it, and lets the user reply, follow or unfollow, open the author's profile or
 * followers, report, edit, delete or message the author. initUI binds the views and then
 * getIntentValues picks a loader from the FROM_REQUEST argument: askData with
 * getChildSaysFromServer for a parent already held in UsersList, getChildOpenQZFromServer, or
 * getTagDataFromServer for trending tags. Each loader fills arrOpenQues and binds a
 * MostLikeSaysSimpleAdapter. Much state is shared through static holders such as UsersList,
 * AllVariables and the cached list models. updateFollow, updateAsksData and upDateLocalData write
 * the current state back into those caches at UsersList.getListviewPosition(), and onStop triggers
 * that write-back.
 */
package com.nortetix.android.skopicapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.crashlytics.android.Crashlytics;
import com.nortetix.android.activities.adapter.MostLikeSaysSimpleAdapter;
import com.nortetix.android.models.HashTagFollowingData;
import com.nortetix.android.models.HashTagsDataModel;
import com.nortetix.android.models.SaysDataModel;
import com.nortetix.android.models.SearchData;
import com.nortetix.android.models.TopAsksDataModel;
import com.nortetix.android.models.TopSaysDataModel;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.LikedUsersDialog;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also the View.OnClickListener for the header's follow, reply, report, profile,
 * follower-count and assign views; onClick near the end routes each tap by view id. Most state
 * lives in fields written by the loaders or askData and read later by the reply, follow, report
 * and delete actions, so those actions expect a loader to have run first.
 */
public class ChildSaysScreen extends Fragment implements View.OnClickListener {
    LinearLayout mChildSaysHeader;
    /**
     * Transaction begun in onCreateView and passed to Utils.computeRelatedWebLink and to every
     * MostLikeSaysSimpleAdapter; the navigation code below opens its own local transactions of the
     * same name instead of reusing this one.
     */
    FragmentTransaction mFragmentTransaction;
    /**
     * Host activity cached by onAttach and cleared by onDetach; network callbacks test it for null
     * because a response can arrive after the fragment has been detached.
     */
    FragmentActivity mActivity;
    TextView follow, message, username, childSaysData, dattxt;
    private TextView sayTxt;
    /**
     * Length of the draft reply as counted by Utils.ignoreSpaceandUrls; the text watcher sets it,
     * showDialog resets it to 0 on every opening, and the submit handler compares it against 140.
     */
    private int mTextCount = 0;
    HashMap<String, String> map;
    /**
     * Rows for the reply list, one string map per reply; each loader replaces it with a new list
     * before parsing, and the same list object goes to the adapter and to SaysDataModel.
     */
    private ArrayList<HashMap<String, String>> arrOpenQues;
    private JSONObject json = null;
    private Dialog dialog;
    private EditText edittext;
    ListView list;
    /**
     * imModeratprdp is the moderator badge on the parent author; showUserProfile passes its
     * visibility on as the moderator flag.
     */
    ImageView mImage, mFollowIcon, imModeratprdp;
    MostLikeSaysSimpleAdapter adapter;
    private View mView;
    private ImageView taglocationicon;
    private String status;
    /**
     * mSemiChildLayout and mChildSaysHeader are hidden on the loader paths until a response fills
     * them; their margins are reapplied on rotation.
     */
    LinearLayout mSemiChildLayout;
    View dividerView;
    /**
     * Starts as "test" and is tested with contains("ChildOpenQZ") to choose the parent id and the
     * follow endpoints; addSay's plain-reply path overwrites it with UsersList's id.
     */
    String mTemp = "test";
    /**
     * One-shot guard for the reply button: showDialog sets it true, the first accepted tap clears
     * it, and a server rejection that keeps the dialog open sets it back so the user can retry.
     */
    private boolean bottomSayNoClick;
    /**
     * Target id for the report check, delete and send-message actions; askData and the loaders set
     * it, and showReportAbuse and mDeletePost retarget it per case.
     */
    String mMessageID = null;
    /**
     * Holds "&param=AskorSay" or "&param=#tag"; the report-abuse check sends it without the
     * "&param=" prefix.
     */
    String mParams;
    private TextView tv_CommunityName;
    /**
     * mParentID is the parent id taken from a loader's mainList and used by follow, reply and
     * reload requests; msgLang, msgLat and msgPlace hold the tagged location for the location
     * label and stay null when none was loaded.
     */
    String mParentID, mParentASK, followStatus, msgLang, msgLat, msgPlace;
    TextView mTv_tagLocation;
    SessionManager mSessionManager;
    private TextView tv_childsay_taggedlocation;
    /**
     * Author name, short bio and image path passed to ProfileDialog and to the send-message label.
     */
    String mUserProfDName, mUserProfShortBio, mUserProfDisPic;
    TextView mFollowerCount;
    /**
     * Parent id used by the edit screen and by one moderator delete case in showReportAbuse.
     */
    String mTempParentID;
    private ImageView imageStar;
    private int getmMessageID;
    /**
     * Tag word from the last loaded mainList entry, passed to PrivateHashTag as the displayed tag.
     */
    private String hashTagWord;
    /**
     * True for trending tags or an Activity entry with IsHASH; it makes showDialog use #SAY
     * styling and tag-specific error text.
     */
    private boolean isHashTag;
    /**
     * Reply count of the last parsed list. Being static, it is shared by every instance and
     * outlives the fragment; updateAsksData and upDateLocalData store it as sayCount when it is
     * nonzero.
     */
    public static int mNewSaysCount;
    /**
     * Set after this screen deletes a search result, so the SearchAsks write-back in
     * updateAsksData does not rebuild the removed row.
     */
    private boolean isDeleted;
    private boolean isFromActivities;
    /**
     * True when FROM_REQUEST equals "TrendingTagsScreen" exactly; selects getTagDataFromServer,
     * the hash follow endpoints and mParentID as the parent.
     */
    private boolean mTrendingTags;
    /**
     * Set only after a plain reply succeeds; updateAsksData consumes it to rewrite the top-asks
     * row once and then clears it.
     */
    private boolean isUpdateTopAsksData = false;
    /**
     * Moderator flags are compared with this "1" ignoring case.
     */
    private String mTrue = "1";
    /**
     * followerCount is the parsed count that updateFollow moves by one; mFollowCount is the string
     * read from UsersList or the server, and updateFollow changes only the int.
     */
    int followerCount;
    String mFollowCount;


    /**
     * Only a FragmentActivity host is stored; any other Context leaves mActivity null.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    /**
     * Clearing the reference lets pending Volley callbacks notice, through their mActivity != null
     * checks, that the fragment is gone.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Delivered only when the host activity handles configuration changes itself instead of being
     * recreated; both orientations re-run the margin helpers that initUI uses, so the header,
     * parent block, list and divider follow the new screen shape.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                Utils.setLayoutMargins(mSemiChildLayout,getActivity(),false);
                Utils.setLayoutMargins(mChildSaysHeader,getActivity(),true);
                Utils.setListViewMargins(list,getActivity());
                Utils.setLineDividerMargins(getActivity(),dividerView);
                break;
        }
    }

    /**
     * Crashlytics is started through Fabric, with debugging on, each time a view is created while
     * attached. initUI must run after mView is assigned, since every findViewById in it goes
     * through mView and it also starts the first network load.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getActivity() != null) {
            Fabric.with(new Fabric.Builder(getActivity()).kits(new Crashlytics()).debuggable(true).build());
        }
        mView = inflater.inflate(R.layout.say_total_layout, container, false);
        mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        initUI();

        return mView;
    }

    /**
     * Binds every view, chooses the title and reply label from the navigation source, hides the
     * parent block when a loader will fill it later, wires listeners and finally calls
     * getIntentValues. The arguments must contain FROM_REQUEST, because equals is called on it
     * directly.
     */
    private void initUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Utils.setMaterialColor(mActivity, R.color.black);
        }
        // Reset here so an earlier edit screen's flag does not make upDateLocalData keep the
        // cached message text for this post.
        AllVariables.isEdited = false;
        mChildSaysHeader = mView.findViewById(R.id.id_header_ChildSays);
        mSemiChildLayout = mView.findViewById(R.id.id_childofAsks);
        Utils.setLayoutMargins(mSemiChildLayout, getActivity(),false);
        Utils.setLayoutMargins(mChildSaysHeader, getActivity(),true);
        // Only an exact, case-sensitive match counts. Trending tags hide the header and parent
        // layout until getTagDataFromServer makes them visible, and set isHashTag for the reply
        // dialog.
        mTrendingTags = getArguments().getString(Constants.FROM_REQUEST).equals(
                "TrendingTagsScreen");
        if (mTrendingTags) {
            isHashTag = true;
            mChildSaysHeader.setVisibility(View.INVISIBLE);
            mSemiChildLayout.setVisibility(View.INVISIBLE);
        }
        tv_CommunityName = mView.findViewById(R.id.openquestitle);
        message = mView.findViewById(R.id.openquesmessage);
        mTv_tagLocation = mView.findViewById(R.id.viewTagLocation);
        imageStar = mView.findViewById(R.id.img_rate);

        // The map view opens only when place, longitude and latitude are all set by askData or a
        // loader; until then a tap does nothing. It replaces the tab content and is added to the
        // back stack, so Back returns here.
        mTv_tagLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgPlace != null && msgLang != null && msgLat != null) {
                    ViewTagedLocation mTagedTocation = new ViewTagedLocation();
                    FragmentTransaction mFragmentTransaction = mActivity.getSupportFragmentManager()
                            .beginTransaction();
                    mFragmentTransaction.replace(android.R.id.tabcontent, mTagedTocation);
                    Bundle mArgument = new Bundle();
                    mArgument.putString(JsonKeys.locName, msgPlace);
                    mArgument.putString(JsonKeys.msgLng, msgLang);
                    mArgument.putString(JsonKeys.msgLat, msgLat);
                    mTagedTocation.setArguments(mArgument);
                    mFragmentTransaction.addToBackStack(null);
                    mFragmentTransaction.commit();
                }
            }
        });

        // A loader shows the star icon only when both follow flags are set; tapping it opens the
        // rating dialog.
        imageStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDiaLog();
            }
        });

        mFollowerCount = mView.findViewById(R.id.id_followcountforfollowing);
        imModeratprdp = mView.findViewById(R.id.id_im_moderator_profile);
        dattxt = mView.findViewById(R.id.openquestdaytxt);
        sayTxt = mView.findViewById(R.id.openquessaytxt);
        // An inactive account sees a grey reply label; showDialog enforces the same rule with an
        // alert.
        if (AllVariables.isUserActive == false) {
            sayTxt.setTextColor(Color.GRAY);
        }
        username = mView.findViewById(R.id.openquesusername);
        follow = mView.findViewById(R.id.openquesfollowtxt);
        list = mView.findViewById(R.id.saytotallist);
        mImage = mView.findViewById(R.id.openquesimage);
        childSaysData = mView.findViewById(R.id.tv_NoSays);
        LinearLayout follwsch = mView.findViewById(R.id.openquesback);
        mFollowIcon = mView.findViewById(R.id.im_follow_icon);
        LinearLayout mSaysButton = mView.findViewById(R.id.openchildSayslayout);
        LinearLayout mFollowLayout = mView.findViewById(R.id.followslayout);
        LinearLayout mReportAbuse = mView.findViewById(R.id.id_layout_reportabuse);
        ImageView reportImage = mView.findViewById(R.id.openreports);
        dividerView = mView.findViewById(R.id.dividerView);
        Utils.setLineDividerMargins(getActivity(), dividerView);
        mSessionManager = new SessionManager(mActivity);
        TextView assignView = mView.findViewById(R.id.tv_assign);
        View headerView = mView.findViewById(R.id.header_view);
        // The title comes from the static navigation source. Activity-style sources also set
        // isFromActivities, which later changes the report options and whether
        // getTagDataFromServer overwrites UsersList's user id; with no source the community name
        // from the session is shown.
        if (UsersList.getFrom() != null) {
            if (UsersList.getFrom().equalsIgnoreCase("HashFollow")
                    || UsersList.getFrom().equalsIgnoreCase("AsksFollow")
                    || UsersList.getFrom().equalsIgnoreCase("Activity")
                    || UsersList.getFrom().equalsIgnoreCase("ActivityASK")) {
                tv_CommunityName.setText("Activity");
                isFromActivities = true;
            } else if (UsersList.getFrom().equalsIgnoreCase("Asks")
                    || UsersList.getFrom().equalsIgnoreCase("#TAGS")) {
                setTitleAsCommunityName();
            } else if ("SearchSays".equalsIgnoreCase(UsersList.getFrom())
                    || "SearchAsks".equalsIgnoreCase(UsersList.getFrom())) {
                tv_CommunityName.setText("Search");
                // From search results, the FROM argument decides the reply label: "#TAG" or
                // "OpenAsks" in any case gives "#SAY", and other values keep the layout's default
                // text. The FROM argument must be present here.
                if (getArguments().getString("FROM").equalsIgnoreCase(
                        "#TAG")
                        || getArguments().getString("FROM").equalsIgnoreCase(
                        "OpenAsks")) {
                    sayTxt.setText("#SAY");
                }
            } else if (Constants.NOTIFICATIONS.equalsIgnoreCase(UsersList.getFrom())) {
                tv_CommunityName.setText(Constants.NOTIFICATIONS);
            }
            // Applied after the chain above, so HashFollow gets both the Activity title and the
            // #SAY label.
            if (UsersList.getFrom().equalsIgnoreCase("HashFollow")) {
                sayTxt.setText("#SAY");
            }
        } else {
            setTitleAsCommunityName();
        }
        // A private tag seen by a moderator swaps the header for the assign button, which opens
        // PrivateHashTag. The hashType argument must exist whenever isHashTag is true, since
        // equals is called on it directly.
        if (isHashTag && getArguments().getString("hashType").equals("private")
                && AllVariables.isUserModerator) {
            assignView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.GONE);
            tv_CommunityName.setText("Private HASHTAG");
        }
        // The back control pops this screen from the back stack synchronously.
        follwsch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mActivity.getSupportFragmentManager().popBackStackImmediate();
            }
        });
        // These views all route to onClick(View) below, which dispatches on the view id.
        follow.setOnClickListener(this);
        sayTxt.setOnClickListener(this);
        mSaysButton.setOnClickListener(this);
        mFollowLayout.setOnClickListener(this);
        reportImage.setOnClickListener(this);
        mFollowerCount.setOnClickListener(this);
        mReportAbuse.setOnClickListener(this);
        username.setOnClickListener(this);
        mImage.setOnClickListener(this);
        assignView.setOnClickListener(this);
        // Loading starts only after every view and listener is in place, because the responses
        // write straight into these views.
        getIntentValues();
        // The follow label colour mirrors the active flag; followQuestion also turns inactive
        // users away with an alert.
        if (AllVariables.isUserActive && getActivity() != null) {
            follow.setTextColor(ContextCompat.getColor(mActivity, R.color.LinkColor));
        } else {
            follow.setTextColor(ContextCompat.getColor(mActivity, R.color.Gray));
        }

    }

    /**
     * Routes by FROM_REQUEST to one of three loaders. Trending tags use getTagDataFromServer with
     * the #TAG, id and TENANTid arguments. TopLikedSays, Asks, Action Items and Notifications use
     * getChildOpenQZFromServer, which fetches parent and replies together. Any other value assumes
     * UsersList already holds the parent, so askData fills the header locally and getChildSayList
     * fetches only the replies. Each branch first stops a progress dialog left from the previous
     * screen.
     */
    private void getIntentValues() {
        if (mTrendingTags) {
            sayTxt.setText(null);
            sayTxt.setText("#SAY");
            AllVariables.mProgress.stopProgressDialogue();

            getTagDataFromServer(getArguments().getString("#TAG"),
                    getArguments().getString("id"),
                    getArguments().getString("TENANTid"));
        } else {
            // Opened from a liked reply, the parent block stays hidden until the response. Under
            // FOR "ACTIVITY", the mere presence of the IsHASH key decides between #SAY and SAY and
            // sets isHashTag to match.
            if (getArguments().getString(Constants.FROM_REQUEST)
                    .equals("TopLikedSays")) {
                mChildSaysHeader.setVisibility(View.INVISIBLE);
                mSemiChildLayout.setVisibility(View.INVISIBLE);

                if (getArguments().containsKey("FOR")
                        && getArguments().getString("FOR").equalsIgnoreCase(
                        "ACTIVITY")) {
                    tv_CommunityName.setText("Activity");
                    boolean isHash = false;
                    if (getArguments().containsKey("IsHASH")) {
                        sayTxt.setText(null);
                        sayTxt.setText("#SAY");
                        isHash = true;
                    } else {
                        sayTxt.setText("SAY");
                    }
                    isHashTag = isHash;
                }
                if (sayTxt.getText().equals("SAY")) {
                    AllVariables.mProgress.stopProgressDialogue();

                    getChildOpenQZFromServer(UsersList.getId(),
                            UsersList.getParentID(), "ASK");
                } else {
                    AllVariables.mProgress.stopProgressDialogue();

                    getChildOpenQZFromServer(UsersList.getId(),
                            UsersList.getParentID(), "#SAY");
                }
                // Runs after the optional Activity title above, so the final title is
                // setTitleAsCommunityName's choice: Search, Activity or the community name.
                setTitleAsCommunityName();
            } else if (getArguments().getString(Constants.FROM_REQUEST).equals(
                    "Asks")) {
                // Parent and replies are both loaded from UsersList's current id.
                mChildSaysHeader.setVisibility(View.INVISIBLE);
                mSemiChildLayout.setVisibility(View.INVISIBLE);
                AllVariables.mProgress.stopProgressDialogue();

                getChildOpenQZFromServer(UsersList.getId(),
                        UsersList.getParentID(), "ASK");

            } else if (getArguments().getString(Constants.FROM_REQUEST).equals(
                    "Action Items")) {
                mChildSaysHeader.setVisibility(View.INVISIBLE);
                mSemiChildLayout.setVisibility(View.INVISIBLE);
                // Action Items take the title from the "Community Name" argument and the reply
                // label from whether "Type" contains '#': "#SAY" gives "#SAY", "ASK" gives "SAY".
                tv_CommunityName.setText(getArguments().getString( "Community Name"));
                if (getArguments().getString("Type").contains("#")) {
                    sayTxt.setText("#SAY");
                } else {
                    sayTxt.setText("SAY");
                }
                AllVariables.mProgress.stopProgressDialogue();

                getChildOpenQZFromServer(getArguments().getString(JsonKeys.MESSAGE_ID),
                        getArguments().getString(JsonKeys.PARENT_ID), "#tag");
            } else if (getArguments().getString(Constants.FROM_REQUEST).equals(Constants.NOTIFICATIONS)) {
                AllVariables.mProgress.stopProgressDialogue();

                mChildSaysHeader.setVisibility(View.INVISIBLE);
                mSemiChildLayout.setVisibility(View.INVISIBLE);
                // Notification keyword "H" in any case opens the message as a tag with the #SAY
                // label, passing the message id in both id positions.
                if (getArguments().getString(JsonKeys.KEYWORD).equalsIgnoreCase("H")) {
                    AllVariables.mProgress.stopProgressDialogue();
                    sayTxt.setText(null);
                    sayTxt.setText("#SAY");

                    getChildOpenQZFromServer(getArguments().getString(JsonKeys.MESSAGE_ID),
                            getArguments().getString(JsonKeys.MESSAGE_ID), "#SAY");
                } else {
                    // A PARENT_ID argument equal to the string "null" means the notified message
                    // is itself the parent, so its own id fills both positions. A missing argument
                    // throws inside the try and is caught, leaving the screen without a request.
                    try {
                        if (getArguments().getString(JsonKeys.PARENT_ID).equalsIgnoreCase("null")) {
                            getChildOpenQZFromServer(getArguments().getString(JsonKeys.MESSAGE_ID),
                                    getArguments().getString(JsonKeys.MESSAGE_ID), "#tag");
                        } else {
                            getChildOpenQZFromServer(getArguments().getString(JsonKeys.MESSAGE_ID),
                                    getArguments().getString(JsonKeys.PARENT_ID), "#tag");
                        }
                    }
                    catch (Exception e){

                    }

                }
            } else {
                // UsersList already holds the parent, so only the replies are fetched; askData
                // then fills the header from the same static fields without waiting for the
                // response.
                AllVariables.mProgress.stopProgressDialogue();

                getChildSayList();
                askData();
            }
        }
    }

    /**
     * Fills the parent block from UsersList's static fields with no network call, then sets
     * mParams, mMessageID and mTempParentID, which the report, delete and follow actions read.
     * Only the profile part is inside the try; the steps after it expect a non-null message,
     * follow count, follow status and navigation source in UsersList.
     */
    private void askData() {
        try {
            mUserProfDName = UsersList.getDisplayName();
            username.setText(UsersList.getDisplayName());
            mUserProfDisPic = UsersList.getuserImage();
            // The badge shows only when the moderator flag equals "1" ignoring case;
            // showUserProfile later reads the badge's visibility as the moderator flag.
            if (mTrue.equalsIgnoreCase(UsersList.getModerator())) {
                imModeratprdp.setVisibility(View.VISIBLE);
            } else {
                imModeratprdp.setVisibility(View.GONE);
            }
            if (UsersList.getuserImage() != null) {

                // The avatar URL is the session's image server prefix joined to the stored path;
                // the last argument is the fallback drawable.
                Utils.loadImageViaGlide(mActivity, (mSessionManager.getImageServerURL() + UsersList.getuserImage()), mImage, true,10,R.drawable.ic_default_user);
            } else {
                Utils.loadImageViaGlide(mActivity, (mSessionManager.getImageServerURL() + UsersList.getuserImage()), mImage, true,10,R.drawable.ic_default_user);
            }

        } catch (Exception e) {
        }
        message.setMovementMethod(LinkMovementMethod.getInstance());
        // Line breaks become spaces and '<' is escaped before link handling: "a\n<b" becomes "a
        // &lt;b".
        message.setText(Utils.computeRelatedWebLink(
                UsersList.getMessage().replaceAll("\n", " ").replaceAll("<", "&lt;"),
                mFragmentTransaction));
        message.setLinkTextColor(ContextCompat.getColor(mActivity, R.color.LinkColor));
        // A tagged location ("1") is kept in msgPlace, msgLat and msgLang for the label's tap
        // handler. The icon style is #SAY for HashFollow or a FROM argument of "#TAG", otherwise
        // Open ASK.
        if (UsersList.getLocIsTagged() != null && UsersList.getLocIsTagged()
                .equalsIgnoreCase("1")) {
            msgPlace = UsersList.getMsgLocName();
            msgLat = UsersList.getMsgLat();
            msgLang = UsersList.getMsgLang();
            mTv_tagLocation.setVisibility(View.VISIBLE);
            if (UsersList.getFrom().equalsIgnoreCase("HashFollow")
                    || getArguments().getString("FROM").equalsIgnoreCase(
                    "#TAG")) {
                Utils.setTagLocationIconViaDrawable(mActivity,mTv_tagLocation,"#SAY");
            } else {
                Utils.setTagLocationIconViaDrawable(mActivity,mTv_tagLocation,"Open ASK");
            }
            mTv_tagLocation.setText(msgPlace);
        } else {
            mTv_tagLocation.setVisibility(View.GONE);
        }
        // Parsing and printing again normalises the count, e.g. "007" becomes "7"; a non-numeric
        // count throws NumberFormatException out of askData.
        followerCount = Integer.parseInt(UsersList.getFollowCount());
        mFollowCount = Integer.toString(followerCount);
        enableOrDisableFNames(followerCount);
        mFollowerCount.setText(mFollowCount+" "+mActivity.getResources().getString(R.string.Follows));
        changeTextposition(followerCount);
        // The follow state is compared with "Y" ignoring case; followQuestion and updateFollow
        // read the same field to pick the endpoint and the next state.
        followStatus = UsersList.getFollowStatus();
        if (followStatus.equalsIgnoreCase("Y")) {
            follow.setText("UnFollow");
            mFollowIcon.setImageResource(R.drawable.ic_unfollow);
        } else {
            follow.setText("Follow");
            mFollowIcon.setImageResource(R.drawable.ic_follow);

        }
        // Default param for the report-abuse status check; the tag paths switch it to
        // "&param=#tag".
        mParams = "&param=AskorSay";
        // Both ids come from UsersList, so report, delete and edit act on this parent.
        mMessageID = UsersList.getId();
        // The short bio is copied only when present; otherwise the field keeps its earlier value.
        if (UsersList.getShortBio() != null) {
            mUserProfShortBio = UsersList.getShortBio();
        }
        mTempParentID = UsersList.getId();
    }

    /**
     * Sets the via label from UsersList's message time and, in most branches, refreshes the
     * follower text. Traces: "5 min ago in X" splits on " in" into "5 min ago", giving "5 min ago
     * via"; "5 min in X" gives "5 minago via"; "5 min" passes contains("in") through "min", but
     * split finds no " in", so date[0] is the whole string and the label reads "5 minago via". The
     * int parameter hides the String field of the same name.
     */
    private void changeTextposition(int mFollowCount) {
        // Sets the icon for the app the post was shared from before the text is written.
        Utils.setSharedViaDrawable(mActivity,UsersList.getAppType(),dattxt);
        enableOrDisableFNames(mFollowCount);
        if (UsersList.getMessageTime().contains("ago")) {
            //ago is already present only add "via"
            String[] date = UsersList.getMessageTime().split(" in");
            mFollowerCount.setText(mFollowCount+" "+mActivity.getResources().getString(R.string.Follows));
            dattxt.setText(date[0] + " via");
        } else {
            // the time has no "ago" yet, so it is appended here
            if (UsersList.getMessageTime().contains("in")) {
                String[] date = UsersList.getMessageTime().split(" in");
                mFollowerCount.setText(mFollowCount+" "+mActivity.getResources().getString(R.string.Follows));
                dattxt.setText(date[0] + "ago via");
            } else {
                dattxt.setText(UsersList.getMessageTime() + "ago via");
            }
            // In the branch without "ago", only the Asks source forces the follower count visible.
            if (UsersList.getFrom() != null
                    && UsersList.getFrom().equalsIgnoreCase("Asks")) {
                mFollowerCount.setVisibility(View.VISIBLE);
                mFollowerCount.setText(mFollowCount+" "+mActivity.getResources().getString(R.string.Follows));
            }
        }
    }

    /**
     * Any nonzero count, including a negative one, colours the follower label as a link and makes
     * it clickable, which showFollowingUsers checks before opening the list; zero makes it grey
     * and unclickable. The loaders and updateFollow call it after every count change.
     */
    final void enableOrDisableFNames(int count) {
        if (count != 0) {
            if ((isFromActivities || AllVariables.isFromTopSays) && !AllVariables.isLoadOpenQuestion)
                ;
            else if (AllVariables.isLoadHashTagsFollowing)
                ;
            mFollowerCount.setTextColor(ContextCompat.getColor(mActivity, R.color.LinkColor));
            mFollowerCount.setClickable(true);
        } else {
            setFollowCountToGray();
        }
    }

    /**
     * Offline, no request is sent and the list keeps whatever adapter it had, with no empty
     * message.
     */
    private void getChildSayList() {
        if (AllVariables.isNetworkConnected) {
            getChildSaysFromServer(false, false);
        }
    }

    /**
     * Posts the parent id to /jsonuser/childSays.html and rebuilds the reply list and
     * SaysDataModel. After a successful reply, addSay passes updateHashTags true, which runs
     * updateAsksData to write the new count into the cached list. updateTopAsks sets
     * isUpdateTopAsksData only after that call, so the top-asks row is written on the next
     * updateAsksData, normally the one in onStop.
     */
    private void getChildSaysFromServer(final boolean updateHashTags, final boolean updateTopAsks) {
        AllVariables.mProgress.startProgressDialogue(mActivity, "", false);
        String url = null;
        Map<String, String> params = new HashMap<>();
        // The parent id comes from mParentID in trending or ChildOpenQZ mode and from UsersList
        // otherwise; the non-trending path also resets the reply label from the source, and with
        // mActivity null it leaves url null.
        if (mTrendingTags || mTemp.contains("ChildOpenQZ")) {
            params.put("id", mParentID);
            url = "/jsonuser/childSays.html";
        } else {
            if (UsersList.getFrom() != null && (UsersList.getFrom().equalsIgnoreCase("HashFollow") || getArguments().getString("FROM").equalsIgnoreCase("#TAG"))) {
                sayTxt.setText("#SAY");
            } else {
                sayTxt.setText("SAY");
            }
            if (mActivity != null) {
                params.put("id", UsersList.getId());
                url = "/jsonuser/childSays.html";
            }
        }
        AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, url, params, new VolleyCallback() {

            @Override
            public void onSuccessResponse(String result) {
                AllVariables.isDataLoaded = true;
                arrOpenQues = new ArrayList<>();
                String tenantName = null;
                int loggedInUser = 0;
                try {
                    json = new JSONObject(result);
                    if (json == null) {
                        if (mActivity != null) {
                            Utils.noInternetConnection(mActivity, getResources().getString(R.string.serviceissue));
                        }
                    } else {
                        // The logged-in user id is parsed as an int, 0 when absent, and handed to
                        // the adapter; a non-numeric value throws NumberFormatException, which the
                        // JSONException catch below does not cover.
                        if (json.has(JsonKeys.LOGGED_IN_USER)) {
                            loggedInUser = Integer.parseInt(json.getString(JsonKeys.LOGGED_IN_USER));
                        }
                        if (json.has("tenantName")) {
                            tenantName = json.getString("tenantName");
                        }

                        // Each reply becomes one map of strings. A missing required key throws
                        // JSONException and ends the loop; rows added before it are kept and still
                        // shown. mNewSaysCount takes the full array length before the loop, and
                        // the write-back methods store it as the cached reply count.
                        JSONArray childsays = json.getJSONArray("childSAYsMessageList");
                        mNewSaysCount = childsays.length();
                        for (int i = 0; i < childsays.length(); i++) {
                            map = new HashMap<>();
                            map.put("id", childsays.getJSONObject(i).getString("id"));
                            map.put(JsonKeys.DISPLAY_NAME, childsays.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                            map.put(JsonKeys.APP_TYPE, childsays.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                            map.put("uimage", childsays.getJSONObject(i).getString("uimage"));
                            map.put("shortBio",
                                    childsays.getJSONObject(i).getString("shortBio"));
                            map.put("Message",
                                    childsays.getJSONObject(i).getString("Message"));
                            map.put("User_ID",
                                    childsays.getJSONObject(i).getString("User_ID"));
                            // The stored time is the server text with "ago" appended directly
                            // after it.
                            map.put(JsonKeys.MESSAGE_TIME,
                                    childsays.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME) + "ago");
                            map.put("voteUp",
                                    childsays.getJSONObject(i).getString("voteUp"));
                            map.put("UserLikeStatus",
                                    childsays.getJSONObject(i).getString("UserLikeStatus"));
                            map.put("Parent_ID",
                                    childsays.getJSONObject(i).getString("Parent_ID"));
                            map.put(JsonKeys.IS_MODERATOR,childsays.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                            // Location keys are copied only when locIsTagged exists; a missing
                            // dname is stored as the string "null", not as a null reference.
                            if (childsays.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                map.put(JsonKeys.locIsTagged,childsays.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                map.put(JsonKeys.userLng,childsays.getJSONObject(i).getString(JsonKeys.userLng));
                                map.put(JsonKeys.userLat, childsays.getJSONObject(i).getString(JsonKeys.userLat));
                                map.put(JsonKeys.msgLng, childsays.getJSONObject(i).getString(JsonKeys.msgLng));
                                map.put(JsonKeys.msgLat,childsays.getJSONObject(i).getString(JsonKeys.msgLat));
                                map.put(JsonKeys.locName, childsays.getJSONObject(i).getString(JsonKeys.locName));
                            }
                            if (childsays.getJSONObject(i).has("dname")) {
                                map.put("dname",
                                        childsays.getJSONObject(i).getString("dname"));
                            } else {
                                map.put("dname", "null");
                            }
                            AllVariables.mProgress.stopProgressDialogue();

                            arrOpenQues.add(map);

                        }
                        // Empty-list text, only when a source is set. For sources other than #TAGS
                        // and HashFollow, a '#' in the reply label shows "No " plus the hashSAYs
                        // string, Asks or AsksFollow show "No SAYS", and any other source shows
                        // nothing. #TAGS and HashFollow always use the hashSAYs text.
                        if (mNewSaysCount == 0 && UsersList.getFrom() != null) {
                            if (!"#TAGS".equalsIgnoreCase(UsersList
                                    .getFrom())
                                    && !"HashFollow".equalsIgnoreCase(UsersList
                                    .getFrom())) {
                                if (sayTxt.getText().toString().contains("#")) {
                                    childSaysData.setVisibility(View.VISIBLE);
                                    childSaysData.setText("No "
                                            + mActivity.getResources().getString(R.string.hashSAYs));
                                    dividerView.setVisibility(View.GONE);
                                } else if ("AsksFollow".equalsIgnoreCase(UsersList
                                        .getFrom())
                                        || "Asks".equalsIgnoreCase(UsersList.getFrom())) {
                                    childSaysData.setVisibility(View.VISIBLE);
                                    childSaysData.setText("No "
                                            + "SAYS");
                                    dividerView.setVisibility(View.GONE);
                                }

                            } else {
                                childSaysData.setVisibility(View.VISIBLE);
                                childSaysData.setText("No "
                                        + mActivity.getResources().getString(R.string.hashSAYs));
                                dividerView.setVisibility(View.GONE);
                            }
                        }
                    }

                } catch (JSONException e) {
                }


                // Also runs after a parse error, binding whatever rows were collected. The adapter
                // maps Message, time and voteUp to the three row views and also gets the reply
                // label, the logged-in id, the empty-state view and the tenant name; SaysDataModel
                // holds the same list object.
                if (mActivity != null) {
                    adapter = new MostLikeSaysSimpleAdapter(mActivity,
                            arrOpenQues, R.layout.mostliked, new String[]{
                            "Message", JsonKeys.MESSAGE_TIME, "voteUp",
                            "UserLikeStatus"}, new int[]{
                            R.id.mostlikemessage, R.id.mostlikedates,
                            R.id.mostlikemessagecount}, Boolean.valueOf(true),
                            false, String.valueOf(sayTxt.getText()),
                            mFragmentTransaction, loggedInUser, childSaysData,tenantName);
                    Utils.setListViewMargins(list,mActivity);
                    AllVariables.mProgress.stopProgressDialogue();
                    list.setAdapter(adapter);
                    dividerView.setVisibility(View.VISIBLE);
                    SaysDataModel.setSaysData(arrOpenQues);
                    adapter.notifyDataSetChanged();
                }
                AllVariables.mProgress.stopProgressDialogue();

                // Refresh after a reply: cached lists are updated with the new count, the empty
                // message is hidden and the divider restored.
                if (updateHashTags) {
                    updateAsksData();
                    childSaysData.setVisibility(View.INVISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    if (updateTopAsks) isUpdateTopAsksData = true;
                }


            }
        });
    }

    /**
     * Opens the bottom reply composer. Users whose data is still loading, or whose account is
     * inactive, get an alert instead. Each opening clears the session tag location that addSay
     * reads, resets the one-shot submit guard and the character count, and styles the dialog as
     * #SAY (orange stroke, hashtag selector) or SAY (green stroke, say selector) before wiring the
     * submit, location and text listeners.
     */
    private void showDialog() {
        if (AllVariables.isUserDataLoaded) {
            if (!AllVariables.isUserActive) {
                if (mActivity == null) {
                    return;
                }
                Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.inactive), null, mActivity.getResources().getString(R.string.ok));
                return;
            }
        } else {
            Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.fetchingdata), null, getResources().getString(R.string.ok));
            return;
        }
        mSessionManager.saveUserTagLoacation(null, null, null);
        bottomSayNoClick = true;
        mTextCount = 0;
        // The dialog and its edit text, location label and icon go into fields because addSay, the
        // response callbacks and callTaggedLocationFragment use them after this method returns.
        dialog = new Dialog(mActivity, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.saypopup);
        final TextView sayLabel = dialog.findViewById(R.id.id_tv_say);
        tv_childsay_taggedlocation = (TextView) dialog.findViewById(R.id.tv_childsay_taggedlocation);
        taglocationicon = (ImageView) dialog.findViewById(R.id.taglocationicon);
        final LinearLayout sayLayout = dialog.findViewById(R.id.id_layout_say);
        LinearLayout taglocation = dialog.findViewById(R.id.liner_taglocation);
        final ImageView sayImage = dialog.findViewById(R.id.id_im_say);
        edittext = dialog.findViewById(R.id.saysedittext);
        final TextView edtSize = dialog.findViewById(R.id.edtsize);
        final ImageView mImageTaggedLocation = dialog
                .findViewById(R.id.taglocation);
        int colorStoke = 0;
        // The edit text's background must be a GradientDrawable for this cast; each branch below
        // recolours its stroke.
        GradientDrawable drawable_border = (GradientDrawable) edittext
                .getBackground();
        edittext.requestFocus();
        int backgroundResource = 0;
        // Branches are tried in order: isHashTag, then the IsHASH argument, then the source rules,
        // else plain SAY.
        if (isHashTag) {
            sayLabel.setText("#SAY");
            mImageTaggedLocation.setImageResource(R.drawable.ic_hashtagloc);
            taglocationicon.setImageResource(R.drawable.ic_hashtagloc);
            sayImage.setVisibility(View.GONE);
            edittext.setHint("Share information about this TAG");
            colorStoke = Color.rgb(240, 138, 34);
            drawable_border.setStroke(2, colorStoke);
            backgroundResource = R.drawable.selector_hashtags;
        } else if (getArguments().containsKey("IsHASH")) {
            mImageTaggedLocation.setImageResource(R.drawable.ic_hashtagloc);
            taglocationicon.setImageResource(R.drawable.ic_hashtagloc);

            sayLabel.setText("#SAY");
            sayImage.setVisibility(View.GONE);
            edittext.setHint("Share information about this TAG");
            colorStoke = Color.rgb(240, 138, 34);
            drawable_border.setStroke(2, colorStoke);
            backgroundResource = R.drawable.selector_hashtags;
        } else if (UsersList.getFrom() != null) {
            // && binds tighter than ||, so this is true for HashFollow, for SearchAsks with FROM
            // "#TAG", for Notifications whose HASH_TAG argument is neither null nor "null", or for
            // Action Items whose Type contains '#'. The empty-text check in the submit handler
            // repeats this test.
            if (UsersList.getFrom().equalsIgnoreCase("HashFollow")
                    || UsersList.getFrom().equalsIgnoreCase("SearchAsks")
                    && getArguments().getString("FROM").equalsIgnoreCase(
                    "#TAG")
                    || UsersList.getFrom()
                    .equalsIgnoreCase(Constants.NOTIFICATIONS)
                    && getArguments().getString(JsonKeys.HASH_TAG) != null
                    && !getArguments().getString(JsonKeys.HASH_TAG)
                    .equals("null")
                    || UsersList.getFrom().equalsIgnoreCase("Action Items")
                    && getArguments().getString("Type")
                    .contains("#")) {

                mImageTaggedLocation.setImageResource(R.drawable.ic_hashtagloc);
                taglocationicon.setImageResource(R.drawable.ic_hashtagloc);
                sayLabel.setText("#SAY");
                sayImage.setVisibility(View.GONE);
                edittext.setHint("Share information about this TAG");
                colorStoke = Color.rgb(240, 138, 34);
                drawable_border.setStroke(2, colorStoke);
                backgroundResource = R.drawable.selector_hashtags;

            } else {
                mImageTaggedLocation.setImageResource(R.drawable.ic_saytagloc);
                taglocationicon.setImageResource(R.drawable.ic_saytagloc);
                sayLabel.setText("SAY");
                colorStoke = Color.rgb(54, 180, 73);
                drawable_border.setStroke(2, colorStoke);
                backgroundResource = R.drawable.selector_say;

            }
        } else {
            mImageTaggedLocation.setImageResource(R.drawable.ic_saytagloc);
            taglocationicon.setImageResource(R.drawable.ic_saytagloc);
            sayLabel.setText("SAY");
            colorStoke = Color.rgb(54, 180, 73);
            drawable_border.setStroke(2, colorStoke);
            backgroundResource = R.drawable.selector_say;

        }

        // This background is the enabled state; the text watcher swaps in disabled_button above
        // 140 counted characters and restores the selector that matches the label.
        sayLayout.setBackgroundResource(backgroundResource);

        // Asks for the keyboard to appear together with the dialog.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Submit: more than 140 counted characters only disables the button. Non-empty text is
        // sent once, since bottomSayNoClick blocks repeated taps until a server rejection sets it
        // back. Empty text shows a toast worded for tags or for plain replies.
        sayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTextCount > 140) {
                    sayLayout.setBackgroundResource(R.drawable.disabled_button);
                } else {
                    if (edittext.getText().toString().length() > 0) {
                        if (bottomSayNoClick) {
                            bottomSayNoClick = false; // click once
                            dialog.dismiss();
                            if (mActivity != null)
                                Utils.hideKeyBoard(mActivity);
                            addSay(edittext);
                        }
                    } else {
                        if (mActivity != null) {
                            // Same source test as the styling branch plus isHashTag, so the toast
                            // wording matches the dialog's label.
                            if (isHashTag
                                    || UsersList.getFrom() != null
                                    && (UsersList.getFrom().equalsIgnoreCase(
                                    "HashFollow")
                                    || UsersList.getFrom()
                                    .equalsIgnoreCase(
                                            "SearchAsks")
                                    && getArguments()
                                    .getString(
                                            "FROM")
                                    .equalsIgnoreCase(
                                            "#TAG")
                                    || UsersList
                                    .getFrom()
                                    .equalsIgnoreCase(
                                            Constants.NOTIFICATIONS)
                                    && getArguments()
                                    .getString(
                                            JsonKeys.HASH_TAG) != null
                                    && !getArguments()
                                    .getString(
                                            JsonKeys.HASH_TAG)
                                    .equals("null")
                                    || UsersList
                                    .getFrom()
                                    .equalsIgnoreCase(
                                            "Action Items")
                                    && getArguments()
                                    .getString(
                                            "Type")
                                    .contains("#"))) {
                                Toast.makeText(
                                        mActivity,
                                        mActivity.getResources()
                                                .getString(
                                                        R.string.emptyHashSayError),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(
                                        mActivity,
                                        mActivity.getResources().getString(
                                                R.string.emptysayError),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                }
            }
        });

        // The pin icon opens the location picker, which writes into the dialog's location label
        // and icon fields.
        mImageTaggedLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callTaggedLocationFragment();
            }
        });

        edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A leading space shows an alert and replaces the text with its trimmed form, e.g.
                // " hi" becomes "hi"; both setText calls re-enter this watcher, and the second
                // pass takes the normal branch.
                if (s.toString().length() > 0) {
                    if (s.toString().charAt(0) == ' ') {

                        Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.usertyped_space_error), null, mActivity.getResources().getString(R.string.ok));
                        edittext.setText(null);
                        edittext.setText(s.toString().trim());
                    } else {
                        edittext.setError(null);
                        // The counter shows 140 minus the count from Utils.ignoreSpaceandUrls: a
                        // count of 150 shows -10 in red with the disabled background, and 120
                        // shows 20 in black.
                        mTextCount = Utils.ignoreSpaceandUrls(s.toString());
                        edtSize.setText(Integer.toString(140 - mTextCount));
                        if (mTextCount > 140) {
                            edittext.setAnimation(Utils
                                    .animateComponent(mActivity));
                            sayLayout
                                    .setBackgroundResource(R.drawable.disabled_button);
                            edtSize.setTextColor(Color.RED);
                        } else {
                            edtSize.setTextColor(Color.BLACK);

                            // Under the limit, the enabled background is restored by comparing the
                            // dialog label with "SAY"; any other label gets the hashtag selector.
                            if ("SAY".equalsIgnoreCase(sayLabel.getText()
                                    .toString())) {
                                sayLayout
                                        .setBackgroundResource(R.drawable.selector_say);
                            } else {
                                sayLayout
                                        .setBackgroundResource(R.drawable.selector_hashtags);
                            }
                        }

                    }
                } else {
                    // An empty field shows the full 140 as remaining.
                    edtSize.setText(Integer.toString(140));

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Hides the keyboard however the dialog closes, including by the Back key.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mActivity != null) {
                    Utils.hideKeyBoard(mActivity);
                }
            }
        });
        AllVariables.mProgress.stopProgressDialogue();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Pinned to the bottom at full width; only the layout's own background shows.
        wlp.gravity = Gravity.BOTTOM;
        // FLAG_WATCH_OUTSIDE_TOUCH makes touches outside the dialog be reported to its window as
        // outside events.
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setAttributes(wlp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    /**
     * Posts the id to /jsonuser/childQ.html and rebuilds the whole screen from the response:
     * mainList[0] is the parent and messageList the replies. Parent values go both into fields and
     * into UsersList setters, so updateAsksData, updateFollow and later screens see the fresh
     * data. It also resets the reply label to SAY and mParams to the AskorSay form used by the
     * report check.
     */
    private void getChildOpenQZFromServer(String id, final String ParentID, final String type) {
        AllVariables.mProgress.startProgressDialogue(mActivity, "", false);
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/childQ.html", params, new VolleyCallback() {

            @Override
            public void onSuccessResponse(String result) {
                AllVariables.isDataLoaded = true;
                arrOpenQues = new ArrayList<>();
                json = null;
                try {
                    // A body that is not JSON leaves json null and shows the service-issue alert;
                    // getResources() there needs the fragment to be attached.
                    json = new JSONObject(result);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (json == null) {
                    AllVariables.mProgress.stopProgressDialogue();
                    Utils.noInternetConnection(mActivity, getResources().getString( R.string.serviceissue));
                } else {
                    try {
                        int loggedInUser = 0;
                        if (json.has(JsonKeys.LOGGED_IN_USER)) {
                            loggedInUser = Integer.parseInt(json.getString(JsonKeys.LOGGED_IN_USER));
                        }
                        // Without mainList the parent block stays hidden and the list ends empty.
                        // An empty mainList throws at getJSONObject(0), and the catch below then
                        // only stops the progress dialog.
                        if (json.has("mainList")) {
                            JSONArray asks = json.getJSONArray("mainList");
                            mChildSaysHeader.setVisibility(View.VISIBLE);
                            mSemiChildLayout.setVisibility(View.VISIBLE);
                            if (mTrue.equalsIgnoreCase(asks.getJSONObject(0).getString(JsonKeys.IS_MODERATOR))) {
                                imModeratprdp.setVisibility(View.VISIBLE);
                            } else {
                                imModeratprdp.setVisibility(View.GONE);
                            }
                            sayTxt.setText("SAY");
                            mParams = "&param=AskorSay";
                            // The parent id goes into mMessageID, UsersList, mParentID and
                            // mTempParentID, so report, follow, reply and edit all target it.
                            mMessageID = asks.getJSONObject(0).getString("id");
                            UsersList.setId(mMessageID);
                            mParentID = asks.getJSONObject(0).getString("id");
                            mTempParentID = mParentID;

                            mFollowCount = asks.getJSONObject(0).getString(
                                    "followCount");

                            UsersList.setFollowCount(mFollowCount);
                            if (asks.getJSONObject(0).has(JsonKeys.DF_NAME)) {
                                UsersList.setDFname(asks.getJSONObject(0).getString(JsonKeys.DF_NAME));
                            }
                            UsersList.setAppType(asks.getJSONObject(0).getString(JsonKeys.APP_TYPE));


                            // Integer.valueOf throws NumberFormatException for a non-numeric
                            // followCount, which the JSONException catch below does not cover.
                            followerCount = Integer.valueOf(mFollowCount);

                            hashTagWord = asks.getJSONObject(0).getString("word");

                            Utils.setSharedViaDrawable(mActivity,UsersList.getAppType(),dattxt);
                            getmMessageID = asks
                                    .getJSONObject(0).getInt(
                                            "id");
                            // The rating star appears only when the user follows the post ("y" in
                            // any case) and its community ("1").
                            if (asks.getJSONObject(0).getString("followStatus")
                                    .equalsIgnoreCase("y")
                                    && asks.getJSONObject(0)
                                    .getString("communityFollowStatus")
                                    .equalsIgnoreCase("1")) {
                                imageStar.setVisibility(View.VISIBLE);
                            } else {
                                imageStar.setVisibility(View.GONE);
                            }
                            String messageTime;
                            if (mTrendingTags) {
                                // The label is the server time followed by "ago via" with no
                                // separator; both branches build the same text.
                                messageTime = asks.getJSONObject(0).getString(JsonKeys.MESSAGE_TIME) + "ago via";
                                dattxt.setText(messageTime);

                            } else {
                                messageTime = asks.getJSONObject(0).getString(JsonKeys.MESSAGE_TIME) + "ago via";
                                dattxt.setText(messageTime);
                            }
                            mFollowerCount.setText(mFollowCount+" "+mActivity.getResources().getString(R.string.Follows));
                            enableOrDisableFNames(Integer.parseInt(mFollowCount));
                            message.setMovementMethod(LinkMovementMethod.getInstance());
                            message.setLinkTextColor(ContextCompat.getColor(mActivity, R.color.LinkColor));
                            message.setText(Utils.computeRelatedWebLink(asks.getJSONObject(0).getString("Message").replaceAll("\n", " ").replaceAll("<","&lt;"), mFragmentTransaction));
                            // UsersList keeps the unescaped message, which the edit screen and the
                            // cache write-back reuse.
                            UsersList.setMessage(asks.getJSONObject(0).getString("Message"));
                            // When the key exists, locIsTagged is normalised to "1" or "0" in
                            // UsersList and every location field is copied; only "1" shows the
                            // label and arms its tap handler.
                            if (asks.getJSONObject(0).has(JsonKeys.locIsTagged)) {
                                if ("1".equalsIgnoreCase(asks.getJSONObject(0).getString(JsonKeys.locIsTagged))) {
                                    UsersList.setLocIsTagged("1");
                                } else {
                                    UsersList.setLocIsTagged("0");
                                }
                                UsersList.setMsgLocName(asks.getJSONObject(0).getString(JsonKeys.locName));
                                UsersList.setMsgLang(asks.getJSONObject(0).getString(JsonKeys.msgLng));
                                UsersList.setMsgLat(asks.getJSONObject(0).getString(JsonKeys.msgLat));
                                UsersList.setUsrLat(asks.getJSONObject(0).getString(JsonKeys.userLat));
                                UsersList.setUsrLang(asks.getJSONObject(0).getString(JsonKeys.userLng));
                                if ("1".equalsIgnoreCase(asks.getJSONObject(0).getString(JsonKeys.locIsTagged))) {
                                    mTv_tagLocation.setVisibility(View.VISIBLE);
                                    Utils.setTagLocationIconViaDrawable(mActivity,mTv_tagLocation,"#tag");
                                    mTv_tagLocation.setText(asks.getJSONObject(0).getString(JsonKeys.locName));
                                    msgLang = asks.getJSONObject(0).getString(JsonKeys.msgLng);
                                    msgLat = asks.getJSONObject(0).getString(JsonKeys.msgLat);
                                    msgPlace = asks.getJSONObject(0).getString(JsonKeys.locName);
                                } else {
                                    mTv_tagLocation.setVisibility(View.GONE);
                                }
                            }
                            username.setText(asks.getJSONObject(0).getString(JsonKeys.DISPLAY_NAME));
                            // The avatar load uses the raw path, while the stored copies below
                            // have spaces encoded, e.g. "a b.png" becomes "a%20b.png".
                            Utils.loadImageViaGlide(mActivity,(mSessionManager.getImageServerURL()+asks.getJSONObject(0).getString("uimage")), mImage, true,10,R.drawable.ic_default_user);
                            UsersList.setDisplayName(asks.getJSONObject(0).getString(JsonKeys.DISPLAY_NAME));
                            mUserProfDName = asks.getJSONObject(0).getString(JsonKeys.DISPLAY_NAME);
                            UsersList.setShortBio(asks.getJSONObject(0).getString(JsonKeys.SHORT_BIO));
                            mUserProfShortBio = asks.getJSONObject(0).getString(JsonKeys.SHORT_BIO);
                            UsersList.setuserImage(asks.getJSONObject(0).getString("uimage").replace(" ", "%20"));
                            mUserProfDisPic = asks.getJSONObject(0)
                                    .getString("uimage").replace(" ", "%20");

                            followStatus = asks.getJSONObject(0).getString(
                                    "followStatus");

                            if (followStatus.equals("Y")) {
                                follow.setText("UnFollow");
                                mFollowIcon.setImageResource(R.drawable.ic_unfollow);
                            } else {
                                follow.setText("Follow");
                                mFollowIcon.setImageResource(R.drawable.ic_follow);
                            }
                            // messageList must be present once mainList is. Each reply gets voteUp
                            // with " Likes" appended, e.g. "4" becomes "4 Likes", and Parent_ID
                            // set to the string "null".
                            JSONArray childSays = json.getJSONArray("messageList");
                            mNewSaysCount = childSays.length();
                            if (childSays != null) {
                                for (int i = 0; i < childSays.length(); i++) {
                                    map = new HashMap<>();
                                    map.put("id",
                                            childSays.getJSONObject(i)
                                                    .getString("id"));
                                    map.put(JsonKeys.APP_TYPE,childSays.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                    map.put(JsonKeys.DISPLAY_NAME, childSays
                                            .getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                                    map.put("uimage", childSays.getJSONObject(i)
                                            .getString("uimage"));
                                    map.put("shortBio", childSays
                                            .getJSONObject(i).getString("shortBio"));
                                    map.put(JsonKeys.MESSAGE_TIME, childSays
                                            .getJSONObject(i).getString(JsonKeys.MESSAGE_TIME) + "ago");
                                    map.put("Message",
                                            childSays.getJSONObject(i)
                                                    .getString("Message"));
                                    map.put("User_ID", childSays.getJSONObject(i)
                                            .getString("User_ID"));
                                    map.put("voteUp", childSays.getJSONObject(i)
                                            .getString("voteUp") + " Likes");
                                    map.put("UserLikeStatus",
                                            childSays.getJSONObject(i).getString(
                                                    "UserLikeStatus"));
                                    map.put(JsonKeys.IS_MODERATOR,childSays.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                    if (childSays.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                        map.put(JsonKeys.locIsTagged,childSays.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                        map.put(JsonKeys.userLng,childSays.getJSONObject(i).getString(JsonKeys.userLng));
                                        map.put(JsonKeys.userLat,childSays.getJSONObject(i).getString(JsonKeys.userLat));
                                        map.put(JsonKeys.msgLng, childSays.getJSONObject(i).getString(JsonKeys.msgLng));
                                        map.put(JsonKeys.msgLat, childSays.getJSONObject(i).getString(JsonKeys.msgLat));
                                        map.put(JsonKeys.locName,childSays.getJSONObject(i).getString(JsonKeys.locName));
                                    }

                                    if (childSays.getJSONObject(i).has("dname")) {
                                        map.put("dname", childSays.getJSONObject(i)
                                                .getString("dname"));
                                    } else {
                                        map.put("dname", "null");
                                    }
                                    map.put("Parent_ID", "null");
                                    arrOpenQues.add(map);
                                }
                            }
                        }
                        // No rows, whether from an empty array or a missing mainList, shows "No "
                        // plus the hashSAYs string.
                        if (arrOpenQues.size() == 0) {
                            childSaysData.setVisibility(View.VISIBLE);
                            childSaysData.setText("No "
                                    + mActivity.getResources().getString(R.string.hashSAYs));
                            dividerView.setVisibility(View.GONE);
                        }
                        if (mActivity != null) {
                            AllVariables.mProgress.stopProgressDialogue();
                            // Unlike getChildSaysFromServer, this adapter maps "hashtag_data" to
                            // the message view and gets "MostLikeSays" and no tenant name;
                            // adapter.isEmpty() then decides between the empty message and the
                            // divider.
                            MostLikeSaysSimpleAdapter adapter = new MostLikeSaysSimpleAdapter(
                                    mActivity, arrOpenQues, R.layout.mostliked,
                                    new String[]{"hashtag_data",
                                            JsonKeys.MESSAGE_TIME, "voteUp",
                                            "UserLikeStatus"}, new int[]{
                                    R.id.mostlikemessage, R.id.mostlikedates,
                                    R.id.mostlikemessagecount},
                                    Boolean.valueOf(false), true,
                                    "MostLikeSays", mFragmentTransaction,
                                    loggedInUser, childSaysData,null);
                            SaysDataModel.setSaysData(arrOpenQues);
                            adapter.notifyDataSetChanged();

                            AllVariables.mProgress.stopProgressDialogue();
                            if (adapter.isEmpty()) {
                                childSaysData.setVisibility(View.VISIBLE);

                                dividerView.setVisibility(View.GONE);
                            } else {
                                childSaysData.setVisibility(View.INVISIBLE);

                                dividerView.setVisibility(View.VISIBLE);
                            }
                            Utils.setListViewMargins(list,mActivity);
                            AllVariables.mProgress.stopProgressDialogue();

                            list.setAdapter(adapter);
                            AllVariables.mProgress.stopProgressDialogue();

                        }
                    } catch (JSONException e) {
                        AllVariables.mProgress.stopProgressDialogue();
                    }
                }
            }
        });

    }

    /**
     * Tag search for a trending tag: posts tag, id, opt OPEN and tenantID to
     * /jsonmessage/hshSearch.html and parses the same mainList and messageList shape as
     * getChildOpenQZFromServer, but sets the #SAY label and the #tag report param. addSay also
     * calls it to reload after a successful tag post.
     */
    private void getTagDataFromServer(String tag, String id, String tenantId) {
        AllVariables.mProgress.startProgressDialogue(mActivity, null, false);
        Map<String, String> params = new HashMap<>();
        // A tag containing a space is sent as an empty string, e.g. "#a b" sends ""; a null tag
        // throws before any request.
        params.put("tag", tag.contains(" ") ? "" : tag);
        params.put("id", id);
        params.put("opt", "OPEN");
        params.put("tenantID", tenantId);
        AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonmessage/hshSearch.html", params, new VolleyCallback() {

            @Override
            public void onSuccessResponse(String result) {
                Log.e("dsdasdsa", result);
                AllVariables.isDataLoaded = true;

                try {
                    // A body that is not JSON jumps to the catch before arrOpenQues is reset, so
                    // the previous rows stay bound.
                    json = new JSONObject(result);
                    if (json == null) {
                        if (mActivity != null) {
                            AllVariables.mProgress.stopProgressDialogue();
                            Utils.noInternetConnection(mActivity, getString(R.string.serviceissue));
                        }
                        return;
                    }
                    arrOpenQues = new ArrayList<>();
                    int loggedInUser = 0;
                    if (json.has(JsonKeys.LOGGED_IN_USER)) {
                        loggedInUser = Integer.parseInt(json.getString(JsonKeys.LOGGED_IN_USER));
                        // The logged-in id is copied into UsersList's user id except for activity
                        // and search sources; showReportAbuse compares that id with
                        // AllVariables.mUserID to offer Edit instead of Report.
                        if (!(isFromActivities) && !("SearchSays".equalsIgnoreCase(UsersList.getFrom()))
                                && !("SearchAsks".equalsIgnoreCase(UsersList.getFrom()))) {
                            UsersList.setUserID(json
                                    .getString(JsonKeys.LOGGED_IN_USER));
                        }
                    }
                    // Without mainList the parent block stays hidden, the list ends empty and the
                    // empty message shows.
                    if (json.has("mainList")) {

                        JSONArray array = json.getJSONArray("mainList");
                        mChildSaysHeader.setVisibility(View.VISIBLE);
                        mSemiChildLayout.setVisibility(View.VISIBLE);
                        if (mTrue.equalsIgnoreCase(array.getJSONObject(0).getString(JsonKeys.IS_MODERATOR))) {
                            imModeratprdp.setVisibility(View.VISIBLE);
                        } else {
                            imModeratprdp.setVisibility(View.GONE);
                        }
                        sayTxt.setText("#SAY");
                        // Report-abuse checks from this screen send "#tag" as the param.
                        mParams = "&param=#tag";
                        mMessageID = array.getJSONObject(0).getString("id");
                        UsersList.setId(mMessageID);
                        mParentID = array.getJSONObject(0).getString("id");
                        mTempParentID = mParentID;
                        mFollowCount = array.getJSONObject(0).getString(
                                "followCount");
                        hashTagWord = array.getJSONObject(0).getString("word");
                        UsersList.setFollowCount(mFollowCount);
                        if (array.getJSONObject(0).has(JsonKeys.DF_NAME)) {
                            UsersList.setDFname(array.getJSONObject(0).getString(JsonKeys.DF_NAME));
                        }
                        UsersList.setAppType(array.getJSONObject(0).getString(JsonKeys.APP_TYPE));
                        followerCount = Integer.valueOf(mFollowCount);
                        array.getJSONObject(0).getString("word");
                        Utils.setSharedViaDrawable(mActivity,UsersList.getAppType(),dattxt);

                        getmMessageID = array.getJSONObject(0).getInt("id");
                        // The rating star appears only when the user follows the tag ("y" in any
                        // case) and its community ("1").
                        if (array.getJSONObject(0).getString("followStatus")
                                .equalsIgnoreCase("y")
                                && array.getJSONObject(0)
                                .getString("communityFollowStatus")
                                .equalsIgnoreCase("1")) {
                            imageStar.setVisibility(View.VISIBLE);
                        } else {
                            imageStar.setVisibility(View.GONE);
                        }
                        String messageTime;
                        if (mTrendingTags) {
                            messageTime = array.getJSONObject(0).getString(JsonKeys.MESSAGE_TIME) + "ago via";
                            dattxt.setText(messageTime);

                        } else {
                            messageTime = array.getJSONObject(0).getString(JsonKeys.MESSAGE_TIME) + "ago via";
                            dattxt.setText(messageTime);
                        }
                        // The label shows the raw count string, while followerCount holds the
                        // parsed value that updateFollow adjusts.
                        mFollowerCount.setText(mFollowCount+" "+mActivity.getResources().getString(R.string.Follows));
                        enableOrDisableFNames(Integer.parseInt(mFollowCount));
                        message.setMovementMethod(LinkMovementMethod.getInstance());
                        message.setLinkTextColor(ContextCompat.getColor(mActivity, R.color.LinkColor));
                        message.setText(Utils.computeRelatedWebLink(array.getJSONObject(0).getString("Message").replaceAll("\n", " ").replaceAll("<", "&lt;"), mFragmentTransaction));
                        UsersList.setMessage(array.getJSONObject(0).getString("Message"));
                        if (array.getJSONObject(0).has(JsonKeys.locIsTagged)) {
                            if ("1".equalsIgnoreCase(array.getJSONObject(0).
                                    getString(JsonKeys.locIsTagged))) {
                                UsersList.setLocIsTagged("1");
                            } else {
                                UsersList.setLocIsTagged("0");
                            }
                            UsersList.setMsgLocName(array.getJSONObject(0).
                                    getString(JsonKeys.locName));
                            UsersList.setMsgLang(array.getJSONObject(0).getString(JsonKeys.msgLng));
                            UsersList.setMsgLat(array.getJSONObject(0).getString(JsonKeys.msgLat));
                            UsersList.setUsrLat(array.getJSONObject(0).getString(JsonKeys.userLat));
                            UsersList.setUsrLang(array.getJSONObject(0).getString(JsonKeys.userLng));
                            if ("1".equalsIgnoreCase(array.getJSONObject(0).
                                    getString(JsonKeys.locIsTagged))) {
                                mTv_tagLocation.setVisibility(View.VISIBLE);
                                Utils.setTagLocationIconViaDrawable(mActivity,mTv_tagLocation,"#tag");
                                mTv_tagLocation.setText(array.getJSONObject(0).
                                        getString(JsonKeys.locName));
                                msgLang = array.getJSONObject(0).getString(JsonKeys.msgLng);
                                msgLat = array.getJSONObject(0).getString(JsonKeys.msgLat);
                                msgPlace = array.getJSONObject(0).getString(JsonKeys.locName);
                            } else {
                                mTv_tagLocation.setVisibility(View.GONE);
                            }
                        }

                        username.setText(array.getJSONObject(0).
                                getString(JsonKeys.DISPLAY_NAME));
                        Utils.loadImageViaGlide(mActivity, (mSessionManager.getImageServerURL() + array.getJSONObject(0).getString("uimage")), mImage, true,10,R.drawable.ic_default_user);
                        UsersList.setDisplayName(array.getJSONObject(0).getString(JsonKeys.DISPLAY_NAME));
                        mUserProfDName = array.getJSONObject(0).getString(JsonKeys.DISPLAY_NAME);
                        UsersList
                                .setShortBio(array.getJSONObject(0).getString(JsonKeys.SHORT_BIO));
                        mUserProfShortBio = array.getJSONObject(0).getString(JsonKeys.SHORT_BIO);

                        UsersList.setuserImage(array.getJSONObject(0).getString("uimage").replace(" ", "%20"));
                        mUserProfDisPic = array.getJSONObject(0).getString("uimage").replace(" ", "%20");
                        followStatus = array.getJSONObject(0).getString(
                                "followStatus");
                        if (followStatus.equals("Y")) {
                            follow.setText("UnFollow");
                            mFollowIcon.setImageResource(R.drawable.ic_unfollow);
                        } else {
                            follow.setText("Follow");
                            mFollowIcon.setImageResource(R.drawable.ic_follow);
                        }

                        // Replies get " Likes" appended to voteUp and a "null" Parent_ID, as in
                        // getChildOpenQZFromServer.
                        JSONArray childSays = json.getJSONArray("messageList");
                        mNewSaysCount = childSays.length();
                        if (childSays != null) {
                            for (int i = 0; i < childSays.length(); i++) {
                                map = new HashMap<>();
                                map.put("id", childSays.getJSONObject(i).getString("id"));
                                map.put(JsonKeys.APP_TYPE, childSays.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                map.put(JsonKeys.DISPLAY_NAME,
                                        childSays.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                                map.put("uimage",
                                        childSays.getJSONObject(i)
                                                .getString("uimage"));
                                map.put("shortBio",
                                        childSays.getJSONObject(i)
                                                .getString("shortBio"));
                                map.put(JsonKeys.MESSAGE_TIME,
                                        childSays.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME) + "ago");
                                map.put("Message",
                                        childSays.getJSONObject(i).getString("Message"));
                                map.put("User_ID",
                                        childSays.getJSONObject(i).getString("User_ID"));
                                map.put("voteUp",
                                        childSays.getJSONObject(i).getString("voteUp") + " Likes");
                                map.put("UserLikeStatus",
                                        childSays.getJSONObject(i).getString("UserLikeStatus"));
                                map.put(JsonKeys.IS_MODERATOR,childSays.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                if (childSays.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                    map.put(JsonKeys.locIsTagged,
                                            childSays.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                    map.put(JsonKeys.userLng, childSays.getJSONObject(i).getString(JsonKeys.userLng));
                                    map.put(JsonKeys.userLat, childSays.getJSONObject(i).getString(JsonKeys.userLat));
                                    map.put(JsonKeys.msgLng, childSays.getJSONObject(i).getString(JsonKeys.msgLng));
                                    map.put(JsonKeys.msgLat, childSays.getJSONObject(i).getString(JsonKeys.msgLat));
                                    map.put(JsonKeys.locName, childSays.getJSONObject(i).getString(JsonKeys.locName));
                                }
                                if (childSays.getJSONObject(i).has("dname")) {
                                    map.put("dname", childSays.getJSONObject(i).getString("dname"));
                                } else {
                                    map.put("dname", "null");
                                }
                                map.put("Parent_ID", "null");
                                arrOpenQues.add(map);
                            }
                        }

                    }
                    // Also reached when mainList is missing, since arrOpenQues was reset before
                    // that check.
                    if (arrOpenQues.size() == 0) {
                        childSaysData.setVisibility(View.VISIBLE);
                        childSaysData.setText("No "
                                + mActivity.getResources().getString(R.string.hashSAYs));
                        dividerView.setVisibility(View.GONE);
                    }
                    if (mActivity != null) {
                        AllVariables.mProgress.stopProgressDialogue();
                        MostLikeSaysSimpleAdapter adapter = new MostLikeSaysSimpleAdapter(
                                mActivity, arrOpenQues, R.layout.mostliked,
                                new String[]{"hashtag_data",
                                        JsonKeys.MESSAGE_TIME, "voteUp",
                                        "UserLikeStatus"}, new int[]{
                                R.id.mostlikemessage, R.id.mostlikedates,
                                R.id.mostlikemessagecount},
                                Boolean.valueOf(false), true, "MostLikeSays",
                                mFragmentTransaction, loggedInUser,
                                childSaysData,null);
                        SaysDataModel.setSaysData(arrOpenQues);
                        adapter.notifyDataSetChanged();
                        AllVariables.mProgress.stopProgressDialogue();
                        if (adapter.isEmpty()) {
                            childSaysData.setVisibility(View.VISIBLE);

                            dividerView.setVisibility(View.GONE);
                        } else {
                            childSaysData.setVisibility(View.INVISIBLE);

                            dividerView.setVisibility(View.VISIBLE);
                        }
                        Utils.setListViewMargins(list,mActivity);
                        AllVariables.mProgress.stopProgressDialogue();

                        list.setAdapter(adapter);
                        AllVariables.mProgress.stopProgressDialogue();

                    }
                } catch (JSONException e) {
                    // JSON failures and null pointers, such as from a detached fragment, only stop
                    // the progress dialog; the views keep whatever was already set.
                    AllVariables.mProgress.stopProgressDialogue();

                } catch (NullPointerException e) {
                    AllVariables.mProgress.stopProgressDialogue();
                }
            }
        });

    }

    /**
     * Sends the typed reply on one of three paths. Plain replies (not trending, label not #SAY) go
     * to /jsonmessage/addMessageSayBottom.html with Parent_ID set to mParentID in ChildOpenQZ mode
     * or to UsersList's id otherwise. Tag replies go to /jsonmessage/hashPostCheck.html with post,
     * ident "PostTag" and pID. Every path adds the location saved by the picker, and msgLoc and
     * userLoc are filled only when both of their parts are non-empty.
     */
    private void addSay(EditText edittext) {
        // Offline or detached, it returns silently; the caller has already dismissed the dialog,
        // so the typed text is gone.
        if (!AllVariables.isNetworkConnected || mActivity == null)
            return;
        // The trimmed text decides, so a reply of only spaces shows the empty-reply toast at the
        // end.
        if (edittext.getText().toString().trim().length() > 0) {
            if (!mTrendingTags
                    && !"#SAY".equalsIgnoreCase(sayTxt.getText().toString())) {
                if (mTemp.contains("ChildOpenQZ")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("Message", edittext.getText().toString().trim());
                    params.put("Parent_ID", mParentID);
                    HashMap<String, String> userTagLocation = mSessionManager.getUsersTagLocation();
                    params.put("locName", userTagLocation.get("place"));
                    // The tag location map must hold non-null lat, lng and place strings, with
                    // empty strings meaning no location. Example: lat "12.9" and lng "77.6" give
                    // msgLoc "12.9,77.6", and userLoc is then built from the current location the
                    // same way or left empty.
                    if (!userTagLocation.get("lat").equalsIgnoreCase("") && !userTagLocation.get("lng").equalsIgnoreCase("")) {
                        params.put("msgLoc", userTagLocation.get("lat") + ","
                                + userTagLocation.get("lng"));
                        HashMap<String, String> usersLocation = mSessionManager
                                .getUserCurrentLotion();
                        if (!usersLocation.get("clat").equalsIgnoreCase("") && !usersLocation.get("clng").equalsIgnoreCase("")) {
                            params.put("userLoc", usersLocation.get("clat") + ","
                                    + usersLocation.get("clng"));
                        } else {
                            params.put("userLoc", "");
                        }
                    } else {
                        params.put("msgLoc", "");
                        params.put("userLoc", "");
                    }
                    AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonmessage/addMessageSayBottom.html", params, new VolleyCallback() {

                        @Override
                        public void onSuccessResponse(String result) {

                            try {
                                JSONObject json = new JSONObject(result);
                                status = json.getString(JsonKeys.STATUS);
                                // The status is matched by substring: success reloads the replies
                                // with updateHashTags true, the new_hash status re-arms the submit
                                // guard and alerts, and "E_Say" closes the dialog with the
                                // moderation notice. Other statuses change nothing.
                                if (status.contains("SAY successful")) {
                                    dialog.dismiss();
                                    getChildSaysFromServer(true, false);

                                } else {
                                    if (status.equalsIgnoreCase(getResources().getString(R.string.new_hash))) {
                                        bottomSayNoClick = true;
                                        Utils.alertUser(mActivity, getResources().getString(R.string.ask_failed_message), null, mActivity.getResources().getString(R.string.ok));
                                    } else if (status.equalsIgnoreCase("E_Say")) {
                                        dialog.dismiss();
                                        Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.moderatedsay), null, mActivity.getResources().getString(R.string.ok));
                                    }

                                }
                            } catch (JSONException e) {
                            }
                        }
                    });
                } else {

                    // mTemp now holds the parent id sent as Parent_ID.
                    mTemp = UsersList.getId();
                    Map<String, String> params = new HashMap<>();
                    params.put("Message", edittext.getText().toString().trim());
                    params.put("Parent_ID", mTemp);
                    HashMap<String, String> userTagLocation = mSessionManager.getUsersTagLocation();
                    params.put("locName", userTagLocation.get("place"));
                    if (!userTagLocation.get("lat").equalsIgnoreCase("")
                            && !userTagLocation.get("lng").equalsIgnoreCase("")) {
                        params.put("msgLoc", userTagLocation.get("lat") + ","
                                + userTagLocation.get("lng"));
                        HashMap<String, String> usersLocation = mSessionManager
                                .getUserCurrentLotion();
                        if (!usersLocation.get("clat").equalsIgnoreCase("") && !usersLocation.get("clng").equalsIgnoreCase("")) {
                            params.put("userLoc", usersLocation.get("clat") + ","
                                    + usersLocation.get("clng"));
                        } else {
                            params.put("userLoc", "");
                        }
                    } else {
                        params.put("msgLoc", "");
                        params.put("userLoc", "");
                    }
                    AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonmessage/addMessageSayBottom.html", params, new VolleyCallback() {

                        @Override
                        public void onSuccessResponse(String result) {

                            try {
                                JSONObject json = new JSONObject(result);
                                status = json.getString(JsonKeys.STATUS);
                                if (status.contains("SAY successful")) {
                                    dialog.dismiss();
                                    // Unlike the ChildOpenQZ path, this refresh also flags the
                                    // top-asks row for the next updateAsksData.
                                    getChildSaysFromServer(true, true);

                                } else {
                                    if (status.equalsIgnoreCase(getResources().getString(R.string.new_hash))) {
                                        bottomSayNoClick = true;
                                        Utils.alertUser(mActivity, getResources().getString(R.string.ask_failed_message), null, mActivity.getResources().getString(R.string.ok));
                                    } else if (status.equalsIgnoreCase("E_Say") || status.equalsIgnoreCase("E")) {
                                        dialog.dismiss();
                                        Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.moderatedsay), null, mActivity.getResources().getString(R.string.ok));
                                    }

                                }
                            } catch (JSONException e) {
                            }
                        }
                    });
                }
            } else {
                // Tag posts fall back to UsersList's id when no loader has set mParentID.
                if (mParentID == null) {
                    mParentID = UsersList.getId();
                }
                Map<String, String> params = new HashMap<>();
                params.put("post", edittext.getText().toString().trim());
                params.put("ident", "PostTag");
                params.put("pID", mParentID);
                HashMap<String, String> userTagLocation = mSessionManager
                        .getUsersTagLocation();
                params.put("locName", userTagLocation.get("place"));
                if (!userTagLocation.get("lat").equalsIgnoreCase("")
                        && !userTagLocation.get("lng").equalsIgnoreCase("")) {
                    params.put("msgLoc", userTagLocation.get("lat") + ","
                            + userTagLocation.get("lng"));
                    HashMap<String, String> usersLocation = mSessionManager
                            .getUserCurrentLotion();
                    if (!usersLocation.get("clat").equalsIgnoreCase("")
                            && !usersLocation.get("clng").equalsIgnoreCase("")) {
                        params.put("userLoc", usersLocation.get("clat") + ","
                                + usersLocation.get("clng"));
                    } else {
                        params.put("userLoc", "");
                    }
                } else {
                    params.put("msgLoc", "");
                    params.put("userLoc", "");
                }
                Log.i("TAG", "addSay: " + params);

                AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonmessage/hashPostCheck.html", params, new VolleyCallback() {

                    @Override
                    public void onSuccessResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            status = jsonObject.getString("hashStatus");
                            // hashStatus is tested by substring in the order NA, NOT, ",E", and
                            // the first match wins. NA and NOT re-arm the submit guard and keep
                            // the dialog open; ",E" closes it with the moderated-tag notice. Any
                            // other status counts as accepted.
                            if (status.contains("NA")) {
                                bottomSayNoClick = true;
                                Utils.alertUser(
                                        mActivity,
                                        "You should not create new #TAG here",
                                        null,
                                        mActivity.getResources().getString(R.string.ok));
                                return;
                            } else if (status.contains("NOT")) {
                                bottomSayNoClick = true;
                                Utils.alertUser(
                                        mActivity,
                                        "You have to use only one existing #TAG",
                                        null,
                                        mActivity.getResources().getString(R.string.ok));
                                return;
                            } else if (status.contains(",E")) {
                                dialog.dismiss();
                                Utils.alertUser(
                                        mActivity,
                                        mActivity.getResources().getString(R.string.moderatedtagsay),
                                        null,
                                        mActivity.getResources().getString(R.string.ok));
                                return;
                            }
                            dialog.dismiss();

                            // Reload source: a non-empty TENANTid argument reuses the original
                            // #TAG, id and TENANTid; otherwise UsersList's message is sent as the
                            // tag, with its parent id or, when that is null, mParentID, plus its
                            // tenant id.
                            if (getArguments().getString("TENANTid") != null
                                    && !""
                                    .equalsIgnoreCase(getArguments()
                                            .getString("TENANTid"))) {
                                getTagDataFromServer(
                                        getArguments().getString("#TAG"),
                                        getArguments().getString("id"),
                                        getArguments().getString("TENANTid"));
                            } else {
                                if (UsersList.getParentID() != null)
                                    getTagDataFromServer(UsersList.getMessage(),
                                            UsersList.getParentID(),
                                            UsersList.getTenantId());
                                else
                                    getTagDataFromServer(UsersList.getMessage(),
                                            mParentID,
                                            UsersList.getTenantId());
                            }

                            if (!Constants.NOTIFICATIONS.equalsIgnoreCase(UsersList
                                    .getFrom())) {
                                // bump the post count of the cached tag entry in place
                                ArrayList<HashMap<String, String>> tagsArray = HashTagsDataModel
                                        .getHashtagData();
                                // A hashCount of "7" is stored as "8". Bundle.getInt returns 0 for
                                // a missing LISTPOS, so the first row is used then; a null cached
                                // list or a non-numeric count throws into the outer catch, which
                                // ignores it.
                                int position = getArguments().getInt("LISTPOS");
                                HashMap<String, String> tagsMap = tagsArray
                                        .get(position);
                                int tagCount = Integer.valueOf(tagsMap
                                        .get("hashCount")) + 1;

                                tagsMap.put("id", tagsMap.get("id"));
                                tagsMap.put("Fhash",
                                        tagsMap.get("Fhash"));
                                tagsMap.put("hashCount", tagCount + "");
                                tagsMap.put("shortBio", tagsMap
                                        .get("shortBio"));
                                tagsMap.put("uimage", tagsMap.get("uimage"));
                                tagsMap.put("tenant", tagsMap.get("tenant"));
                                tagsMap.put("hshMessage",
                                        tagsMap.get("hshMessage"));
                                tagsMap.put("hshDescription",
                                        tagsMap.get("hshDescription"));
                                tagsMap.put(JsonKeys.DISPLAY_NAME, tagsMap
                                        .get(JsonKeys.DISPLAY_NAME));
                                // The edited map is set back into the list and the list handed to
                                // HashTagsDataModel, so the tags list shows the new count.
                                tagsArray.set(position, tagsMap);
                                HashTagsDataModel.setHashtagData(tagsArray);
                                return;
                            }
                        } catch (Exception e) {

                        }

                    }
                });

            }

        } else {
            if (mActivity != null) {
                Toast.makeText(mActivity,
                        mActivity.getResources().getString(R.string.emptysayError),
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Search sources show "Search" and activity sources "Activity"; otherwise the session's
     * changed community is shown when non-null, else the selected one.
     */
    private void setTitleAsCommunityName() {
        if (UsersList.getFrom() != null) {
            if ("SearchSays".equalsIgnoreCase(UsersList.getFrom()) || "SearchAsks".equalsIgnoreCase(UsersList.getFrom())) {
                tv_CommunityName.setText("Search");
                return;
            }
            if (UsersList.getFrom().equalsIgnoreCase("HashFollow") || UsersList.getFrom().equalsIgnoreCase("AsksFollow")
                    || UsersList.getFrom().equalsIgnoreCase("Activity") || UsersList.getFrom().equalsIgnoreCase("ActivityASK")) {
                tv_CommunityName.setText("Activity");
                return;
            }
        }
        if (mSessionManager.getChangedCommunity() == null) {
            tv_CommunityName.setText(mSessionManager.getSelectedCommunity());
        } else {
            tv_CommunityName.setText(mSessionManager.getChangedCommunity());
        }
    }

    /**
     * Must run while the reply dialog is open: the picker receives that dialog's edit text,
     * location label and icon, which showDialog stored in fields. The keyboard is hidden and then
     * toggled before the picker shows.
     */
    private void callTaggedLocationFragment() {
        Utils.hideKeyBoard(mActivity);
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        FragmentManager fm = mActivity.getSupportFragmentManager();
        TagLocationDialogFrag tagLocation = new TagLocationDialogFrag(
                edittext, tv_childsay_taggedlocation, taglocationicon);
        tagLocation.show(fm, "Sample Fragment");

    }

    /**
     * Builds the post options dialog. The branches below decide whether the main row reads Edit or
     * Report abuse, whether the Delete and send-message rows show, and which id mMessageID holds
     * for those actions; the row handlers then act on the label text. Inactive users and users
     * whose data is still loading get an alert instead.
     */
    private void showReportAbuse() {
        if (AllVariables.isUserDataLoaded) {
            if (!AllVariables.isUserActive) {
                if (getActivity() == null) {
                    return;
                }
                Utils.alertUser(getActivity(), mActivity.getResources().getString(R.string.inactive), null, getActivity().getResources().getString(R.string.ok));
                return;
            }
        } else {
            Utils.alertUser(getActivity(), mActivity.getResources().getString(R.string.fetchingdata), null, getResources().getString(R.string.ok));
            return;
        }
        final Dialog reportDialog = new Dialog(mActivity);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportDialog.setContentView(R.layout.report_alertdialog);
        LinearLayout reportLayout = reportDialog
                .findViewById(R.id.id_layout_reportAbuse);
        LinearLayout sendMsg = reportDialog
                .findViewById(R.id.id_layout_sendmsgtouser);
        LinearLayout cancel = reportDialog
                .findViewById(R.id.id_layout_Cancel);
        final TextView reportAbuse = reportDialog
                .findViewById(R.id.id_tvReportAbuse);
        TextView isDeleteTv = reportDialog
                .findViewById(R.id.id_sendmsgUsertxt);
        LinearLayout sendMsgToParentUser = reportDialog
                .findViewById(R.id.id_layout_sendmsgtouser_parent);
        TextView sendMsgToParentUserText = reportDialog.findViewById(R.id.id_sendmsgUsertxt_parent);
        // The send-message label is the send_message string, a space and the author name, with a
        // bold span from a fixed offset to the end.
        SpannableStringBuilder str = new SpannableStringBuilder(mActivity.getResources().getString(R.string.send_message) + " " + mUserProfDName);
        str.setSpan(new StyleSpan(Typeface.BOLD), 13, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sendMsgToParentUserText.setText(str);
        // Both the label and its row close this dialog and open the message composer for the
        // parent's author.
        sendMsgToParentUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                sendMail(mMessageID, mUserProfDName);
            }
        });
        sendMsgToParentUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                sendMail(mMessageID, mUserProfDName);
            }
        });
        // isClickable guards the abuse-status request against double taps: the report handler
        // clears it, and Utils.enableClickAfterDelay restores it after the response.
        AllVariables.isClickable = true;
        String getUserID = null;
        // Trending and MFasks entries carry the author id as the User_ID argument; otherwise
        // UsersList's user id is compared with the logged-in AllVariables.mUserID.
        if (getArguments().containsKey(Constants.FROM_REQUEST)) {
            if (getArguments().getString(Constants.FROM_REQUEST).equalsIgnoreCase("TrendingTagsScreen") ||
                    getArguments().getString(Constants.FROM_REQUEST).equalsIgnoreCase("MFasks")) {
                getUserID = getArguments().getString("User_ID");
            }
        }
        if (getUserID == null) {
            // Someone else's post: the branches are tried in order and the first match wins. The
            // moderator branches hide the main row, show Delete and send-message, and may retarget
            // mMessageID to the parent, the cached parent id, the notification's message id or
            // UsersList's id. Other users get Report abuse and send-message only.
            if (!UsersList.getUserID().equalsIgnoreCase(AllVariables.mUserID)) {
                if (AllVariables.isModeratorStatus && isFromActivities) {
                    reportLayout.setVisibility(View.GONE);
                    reportAbuse.setText(mActivity.getResources().getString(
                            R.string.edit_text));
                    sendMsg.setVisibility(View.VISIBLE);
                    isDeleteTv.setVisibility(View.VISIBLE);
                    isDeleteTv.setText("Delete");
                    sendMsgToParentUser.setVisibility(View.VISIBLE);
                    if (isFromActivities) {
                        mMessageID = UsersList.getParentID();
                    }
                } else if (AllVariables.isModeratorStatus && ("SearchAsks".equalsIgnoreCase(UsersList.getFrom()) ||
                        "SearchSays".equalsIgnoreCase(UsersList.getFrom()))) {
                    reportLayout.setVisibility(View.GONE);
                    reportAbuse.setText(mActivity.getResources().getString(
                            R.string.edit_text));
                    sendMsg.setVisibility(View.VISIBLE);
                    isDeleteTv.setVisibility(View.VISIBLE);
                    isDeleteTv.setText("Delete");
                    sendMsgToParentUser.setVisibility(View.VISIBLE);

                } else if (AllVariables.isUserModerator
                        && TopSaysDataModel.getTopSaysData() != null) {
                    reportLayout.setVisibility(View.GONE);
                    reportAbuse.setText(mActivity.getResources().getString(
                            R.string.edit_text));
                    sendMsg.setVisibility(View.VISIBLE);
                    isDeleteTv.setVisibility(View.VISIBLE);
                    isDeleteTv.setText("Delete");
                    sendMsgToParentUser.setVisibility(View.VISIBLE);
                    mMessageID = mTempParentID;
                } else if (UsersList.getFrom() != null
                        && Constants.NOTIFICATIONS.equalsIgnoreCase(UsersList
                        .getFrom())
                        && AllVariables.isModeratorStatus) {
                    reportLayout.setVisibility(View.GONE);
                    reportAbuse.setText(mActivity.getResources().getString(
                            R.string.edit_text));
                    sendMsg.setVisibility(View.VISIBLE);
                    isDeleteTv.setVisibility(View.VISIBLE);
                    isDeleteTv.setText("Delete");
                    sendMsgToParentUser.setVisibility(View.VISIBLE);
                    mMessageID = getArguments().getString(JsonKeys.MESSAGE_ID);
                } else if (AllVariables.isUserModerator && !isFromActivities
                        && !Constants.NOTIFICATIONS.equalsIgnoreCase(UsersList.getFrom())
                        && !"TOPSAYS".equalsIgnoreCase(UsersList.getFrom())
                        && !"SearchAsks".equalsIgnoreCase(UsersList.getFrom())
                        && !"SearchSays".equalsIgnoreCase(UsersList.getFrom())
                        && !"ActivityASK".equalsIgnoreCase(UsersList.getFrom())
                        || AllVariables.isModeratorStatus
                        && "Action Items".equalsIgnoreCase(UsersList.getFrom())) {
                    reportLayout.setVisibility(View.GONE);
                    reportAbuse.setText(mActivity.getResources().getString(
                            R.string.edit_text));
                    sendMsg.setVisibility(View.VISIBLE);
                    isDeleteTv.setVisibility(View.VISIBLE);
                    isDeleteTv.setText("Delete");
                    sendMsgToParentUser.setVisibility(View.VISIBLE);
                    mMessageID = UsersList.getId();
                } else {
                    sendMsg.setVisibility(View.GONE);
                    reportAbuse.setText(mActivity.getResources().getString(
                            R.string.report_abuse));
                    sendMsgToParentUser.setVisibility(View.VISIBLE);
                }

            } else {
                reportAbuse.setText(mActivity.getResources().getString(
                        R.string.edit_text));
                sendMsg.setVisibility(View.VISIBLE);
                isDeleteTv.setVisibility(View.VISIBLE);
                isDeleteTv.setText("Delete");
            }
        } else {
            if (!getUserID.equalsIgnoreCase(AllVariables.mUserID)) {
                if (AllVariables.isUserModerator && !isFromActivities) {
                    reportLayout.setVisibility(View.GONE);
                    reportAbuse.setText(mActivity.getResources().getString(
                            R.string.edit_text));
                    sendMsg.setVisibility(View.VISIBLE);
                    isDeleteTv.setVisibility(View.VISIBLE);
                    isDeleteTv.setText("Delete");
                    sendMsgToParentUser.setVisibility(View.VISIBLE);
                    mMessageID = UsersList.getId();
                } else {
                    sendMsg.setVisibility(View.GONE);
                    sendMsgToParentUser.setVisibility(View.VISIBLE);

                    reportAbuse.setText(mActivity.getResources().getString(
                            R.string.report_abuse));
                }
            } else {
                // Own post from a trending or MFasks entry: UsersList takes the author id before
                // the Edit and Delete rows are set up.
                UsersList.setUserID(getUserID);

                reportAbuse.setText(mActivity.getResources().getString(
                        R.string.edit_text));
                sendMsg.setVisibility(View.VISIBLE);
                isDeleteTv.setVisibility(View.VISIBLE);
                isDeleteTv.setText("Delete");
            }
        }
        // The delete row closes this dialog and opens mDeletePost's confirmation.
        sendMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                mDeletePost(reportDialog);
            }
        });
        // The main row acts on its label: Edit opens EditMessages, and any other label runs the
        // report-abuse flow.
        reportLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (reportAbuse
                        .getText()
                        .toString()
                        .equalsIgnoreCase(
                                mActivity.getResources().getString(R.string.edit_text))) {
                    // Before editing, a tagged post's location is copied into the session, and "0"
                    // clears the session location; a null flag leaves the session as it is.
                    if (UsersList.getLocIsTagged() != null) {
                        if (UsersList.getLocIsTagged().equalsIgnoreCase("1")) {

                            mSessionManager.saveUserTagLoacation(
                                    UsersList.getMsgLat(),
                                    UsersList.getMsgLang(),
                                    UsersList.getMsgLocName());
                            mSessionManager.setIsLocationTagged(true);
                            mSessionManager.saveUserCurrentLocation(
                                    UsersList.getUsrLat(),
                                    UsersList.getUsrLang());
                        } else {
                            mSessionManager.saveUserTagLoacation(null, null,
                                    null);
                            mSessionManager.saveUserCurrentLocation(null, null);
                            mSessionManager.setIsLocationTagged(false);

                        }
                    }
                    Fragment fragment;

                    Bundle bundle = new Bundle();
                    if (UsersList.getFrom() != null && UsersList.getFrom()
                            .equalsIgnoreCase("SearchAsks"))
                        AllVariables.isSearchItem = true;
                    // Editor choice: the "_HashFollow_" source passes the list position; a shown
                    // message starting with '#' edits as EDIThashtag; a message containing
                    // "related web link" edits UsersList's message, or mParentASK when that is
                    // null or "null", unless isSayCached is set, which edits mParentASK; otherwise
                    // the shown text is edited. All but the first use mTempParentID.
                    if (getArguments().getString(Constants.FROM_REQUEST).equalsIgnoreCase("_HashFollow_")) {
                        fragment = new EditMessages(mActivity,UsersList.getMessage(), UsersList.getId(), "_HashFollow_",
                                UsersList.getMsgLat(), UsersList.getMsgLang());
                        bundle.putInt("POSITION", UsersList.getListviewPosition());

                    }
                    else if (message.getText().toString().startsWith("#")) {
                        fragment = new EditMessages(mActivity,UsersList.getMessage(), mTempParentID, "EDIThashtag",
                                UsersList.getMsgLat(), UsersList.getMsgLang());
                    } else if (message.getText().toString().contains("related web link") && !AllVariables.isSayCached) {
                        if (UsersList.getMessage() != null && !UsersList.getMessage().equalsIgnoreCase("null"))
                            fragment = new EditMessages(mActivity,UsersList.getMessage(), mTempParentID, "EditParentASK",
                                    UsersList.getMsgLat(), UsersList.getMsgLang());
                        else
                            fragment = new EditMessages(mActivity,mParentASK, mTempParentID, "EditParentASK",
                                    UsersList.getMsgLat(), UsersList.getMsgLang());
                    }
                    else if (AllVariables.isSayCached) {
                        fragment = new EditMessages(mActivity,mParentASK, mTempParentID, "EditParentASK",
                                UsersList.getMsgLat(), UsersList.getMsgLang());
                    } else {
                        fragment = new EditMessages(mActivity,message.getText().toString(), mTempParentID, "EditParentASK",
                                UsersList.getMsgLat(), UsersList.getMsgLang());
                    }
                    // Notifications with a HASH_TAG other than "null" add the #TagNotification
                    // key; the list position and the source always go along.
                    if (UsersList.getFrom() != null
                            && UsersList.getFrom().equalsIgnoreCase(
                            Constants.NOTIFICATIONS)
                            && !getArguments()
                            .getString(JsonKeys.HASH_TAG)
                            .equals("null")) {
                        bundle.putString("#TagNotification", "#TagNotification");
                    }
                    bundle.putInt("position", UsersList.getListviewPosition());
                    bundle.putString(Constants.FROM_REQUEST, getArguments().getString(Constants.FROM_REQUEST));
                    fragment.setArguments(bundle);
                    FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    mFragmentTransaction.replace(android.R.id.tabcontent,
                            fragment);
                    mFragmentTransaction.addToBackStack("Home");
                    mFragmentTransaction.commit();
                    reportDialog.dismiss();
                } else {
                    // The report flow runs at most once per isClickable window.
                    if (AllVariables.isClickable) {
                        AllVariables.isClickable = false;
                        // The param comes from mParams after these overrides: "&param=AskorSay"
                        // gives "AskorSay", and "&param=#tag" gives "#tag". Any '#' in the shown
                        // message forces the tag param.
                        if (getArguments().getString(Constants.FROM_REQUEST)
                                .equalsIgnoreCase("_HashFollow_")) {
                            mParams = "&param=#tag";
                        } else if (message.getText().toString().contains("#")) {
                            mParams = "&param=#tag";
                        }
                        String param = mParams.replace("&param=", "");
                        Map<String, String> params = new HashMap<>();
                        params.put("messageid", mMessageID);
                        params.put("param", param);
                        // Posts messageid and param to /jsonuser/getReportAbuseStatus.html.
                        // "notAbused" opens ReportAbuseFragment with the id and FROM_REQUEST
                        // "#tag" or "&param=AskorSay", plus FROM_DEEP_CHILDS when the title reads
                        // Activity; any other status alerts that the post was already reported.
                        // Both outcomes re-enable clicks after a delay.
                        AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, "/jsonuser/getReportAbuseStatus.html", params, new VolleyCallback() {

                            @Override
                            public void onSuccessResponse(String result) {

                                try {
                                    JSONObject json = new JSONObject(result);
                                    if (json.getString("status").equalsIgnoreCase("notAbused")) {
                                        reportDialog.dismiss();
                                        Utils.enableClickAfterDelay();
                                        AllVariables.isLoadOpenQuestion = true;
                                        Fragment reportAbuse = new ReportAbuseFragment();
                                        FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
                                        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                                        Bundle mArgument = new Bundle();
                                        mArgument.putString("ID",
                                                mMessageID);
                                        if (mParams
                                                .equalsIgnoreCase("&param=#tag")) {
                                            mArgument.putString(
                                                    Constants.FROM_REQUEST,
                                                    "#tag");
                                        } else {
                                            mArgument.putString(
                                                    Constants.FROM_REQUEST,
                                                    "&param=AskorSay");
                                        }
                                        if (tv_CommunityName
                                                .getText()
                                                .toString()
                                                .equalsIgnoreCase(
                                                        "Activity")) {
                                            mArgument
                                                    .putString(
                                                            "FROM_DEEP_CHILDS",
                                                            "DEEP_ACTIVITY");

                                        }
                                        reportAbuse.setArguments(mArgument);
                                        mFragmentTransaction.replace(
                                                android.R.id.tabcontent,
                                                reportAbuse);
                                        mFragmentTransaction.addToBackStack(null);
                                        mFragmentTransaction.commit();
                                    } else {
                                        Utils.enableClickAfterDelay();
                                        reportDialog.dismiss();
                                        Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.already_abused), null, mActivity.getResources().getString(R.string.ok));
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }

            }
        });
        // Cancel only closes the options dialog.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportDialog.dismiss();

            }
        });

        // Same window setup as the reply dialog but without bottom gravity, so this dialog keeps
        // its default position.
        Window window = reportDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setAttributes(wlp);
        reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reportDialog.show();

    }

    /**
     * Shared click handler for the views wired in initUI; ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_assign:
                openPrivateHashTag();
                break;
            case R.id.openquesfollowtxt:
            case R.id.followslayout:
                followQuestion();
                break;
            case R.id.id_layout_reportabuse:
            case R.id.openreports:
                showReportAbuse();
                break;
            case R.id.openchildSayslayout:
            case R.id.openquessaytxt:
                showDialog();
                break;
            case R.id.id_followcountforfollowing:
                showFollowingUsers();
                break;
            case R.id.openquesimage:
            case R.id.openquesusername:
                showUserProfile();
                break;
        }
    }

    /**
     * Opens the private-tag invite screen for the id argument; hashTagWord stays null until a
     * loader has read the "word" field.
     */
    private void openPrivateHashTag() {
        PrivateHashTag frag = new PrivateHashTag();
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle args = new Bundle();
        args.putSerializable("msgId", getArguments().getString("id"));
        args.putSerializable("inviteType", "Invite");
        args.putSerializable("displayHashTag", hashTagWord);
        frag.setArguments(args);
        ft.replace(android.R.id.tabcontent, frag);
        ft.addToBackStack(null);
        ft.commit();
    }


    /**
     * The moderator flag comes from the badge's visibility, so it matches what the header shows;
     * the tenant name goes along when UsersList has one.
     */
    private void showUserProfile() {
        if (UsersList.getTenantname() != null) {
            ProfileDialog.showDialog(mActivity, mUserProfDName, mUserProfShortBio, mUserProfDisPic, "User", imModeratprdp.getVisibility() == View.VISIBLE, UsersList.getTenantname());
        } else {
            ProfileDialog.showDialog(mActivity, mUserProfDName, mUserProfShortBio, mUserProfDisPic, "User", imModeratprdp.getVisibility() == View.VISIBLE, null);
        }
    }

    /**
     * Opens only when enableOrDisableFNames left the label clickable, i.e. the count is nonzero;
     * the dialog gets UsersList's comma-separated follower names.
     */
    private void showFollowingUsers() {
        if (mFollowerCount.isClickable()) {
            LikedUsersDialog.showLikedUsers(UsersList.getDFname(), getActivity(), "ASKs");
        }
    }

    /**
     * Follow toggle. Trending tags use the hash endpoints with mParentID, ChildOpenQZ mode uses
     * the question endpoints with mParentID, and everything else uses the question endpoints with
     * UsersList's id. Offline, nothing is sent. Only a "Successfully followed" or "Successfully
     * unfollowed" status runs updateFollow, so the label changes only after the server agrees.
     * followStatus must already be set by askData or a loader.
     */
    private void followQuestion() {
        if (AllVariables.isUserDataLoaded) {
            if (!AllVariables.isUserActive) {
                if (mActivity == null) {
                    return;
                }
                Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.inactive), null, mActivity.getResources().getString(R.string.ok));
                return;
            } else if (AllVariables.isNetworkConnected) {
                String url = null;
                Map<String, String> params = new HashMap<>();
                if (mTrendingTags) {
                    // Trending example: followStatus "Y" posts mParentID to unFollowHash, and any
                    // other value to reFollowHash.
                    if (followStatus.equalsIgnoreCase("Y")) {
                        params.put("messageID", mParentID);
                        url = "/jsonmessage/unFollowHash.html";
                    } else {
                        params.put("messageID", mParentID);
                        url = "/jsonmessage/reFollowHash.html";
                    }
                } else if (mTemp.contains("ChildOpenQZ")) {
                    if (!followStatus.equalsIgnoreCase("Y")) {
                        params.put("messageID", mParentID);
                        url = "/jsonmessage/reFollowQuestion.html";
                    } else {
                        params.put("messageID", mParentID);
                        url = "/jsonmessage/unFollowQuestion.html";
                    }
                } else {
                    if (!followStatus.equalsIgnoreCase("Y")) {
                        params.put("messageID", UsersList.getId());
                        url = "/jsonmessage/reFollowQuestion.html";
                    } else {
                        params.put("messageID", UsersList.getId());
                        url = "/jsonmessage/unFollowQuestion.html";
                    }
                }
                // cacheStatus=cacheUpdate goes with every follow request.
                params.put("cacheStatus", "cacheUpdate");
                AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.POST, url, params, new VolleyCallback() {

                    @Override
                    public void onSuccessResponse(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            status = json.getString(JsonKeys.STATUS);

                            if (status.equalsIgnoreCase("Successfully followed")
                                    || status.equalsIgnoreCase("Successfully unfollowed"))
                                updateFollow();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else {
            Utils.alertUser(mActivity, mActivity.getResources().getString(R.string.fetchingdata), null, getResources().getString(R.string.ok));
            return;
        }

    }

    /**
     * Applies a confirmed follow change locally: flips followStatus, moves the count by one,
     * updates the follower names and label, then rebuilds the cached row at
     * UsersList.getListviewPosition() and stores the list back for the screen the user came from.
     */
    private void updateFollow() {
        // A follow change clears isLoadTopAsks when the screen was opened from top asks.
        if (AllVariables.isFromTopAsks)
            AllVariables.isLoadTopAsks = false;
        try {
            Integer.valueOf(mFollowCount);
        } catch (NumberFormatException e) {
        }
        // Unfollow: e.g. a count of 5 becomes 4, and removeUserDFname drops the user from the
        // follower names. The trending and ChildOpenQZ paths set the label text directly; the
        // plain path goes through changeTextposition.
        if (followStatus.equalsIgnoreCase("Y")) {
            followStatus = "N";
            UsersList.setFollowStatus(followStatus);
            follow.setText("Follow");
            mFollowIcon.setImageResource(R.drawable.ic_follow);
            mFollowIcon.startAnimation(Utils.bounceAnimation(mActivity));

            removeUserDFname();
            if (mTrendingTags) {
                followerCount = followerCount - 1;
                enableOrDisableFNames(followerCount);
                mFollowerCount.setText(followerCount+" "+mActivity.getResources().getString(R.string.Follows));

            } else if (mTemp.contains("ChildOpenQZ")) {
                followerCount = followerCount - 1;
                enableOrDisableFNames(followerCount);
                mFollowerCount.setText(followerCount+" "+mActivity.getResources().getString(R.string.Follows));

            } else {
                followerCount = followerCount - 1;
                changeTextposition(followerCount);
                enableOrDisableFNames(followerCount);
            }
        } else {
            // Follow: the count goes up by one, e.g. 0 becomes 1, and the final
            // enableOrDisableFNames makes the label clickable.
            followStatus = "Y";
            follow.setText("UnFollow");
            mFollowIcon.setImageResource(R.drawable.ic_unfollow);
            mFollowIcon.startAnimation(Utils.bounceAnimation(mActivity));
            UsersList.setFollowStatus(followStatus);
            addUserDFname();
            if (mTrendingTags) {
                followerCount = followerCount + 1;
                mFollowerCount.setText(followerCount+" "+mActivity.getResources().getString(R.string.Follows));
            } else if (mTemp.contains("ChildOpenQZ")) {
                followerCount = followerCount + 1;
                mFollowerCount.setText(followerCount+" "+mActivity.getResources().getString(R.string.Follows));
            } else {
                followerCount = followerCount + 1;
                changeTextposition(followerCount);
            }
            enableOrDisableFNames(followerCount);
        }

        // UsersList keeps the new count, so later screens and updateAsksData read it.
        UsersList.setFollowCount(Integer.toString(followerCount));


        // The row comes from related ASKs or open questions; when that list is null the search
        // list is used and Keyword_ID is added.
        ArrayList<HashMap<String, String>> arrayList = null;
        if (AllVariables.isFromRelatedAskScreen)
            arrayList = UsersList.getRelatedASKs();
        else
            arrayList = UsersList.getOpenQuestionsData();
        HashMap<String, String> map = new HashMap<>();
        if (arrayList == null) {
            arrayList = SearchData.getCompleteData();
            map.put("Keyword_ID", UsersList.getKeyWordID());
        }
        // Optional keys are copied only when the old row has them, so absent keys are not added as
        // null entries.
        if (arrayList.get(UsersList.getListviewPosition()).containsKey("TenantName")) {
            map.put("TenantName", arrayList.get(UsersList.getListviewPosition()).get("TenantName"));
        }
        if (arrayList.get(UsersList.getListviewPosition()).containsKey("Parent_ID")) {
            map.put("Parent_ID", arrayList.get(UsersList.getListviewPosition()).get("Parent_ID"));
        }
        if (arrayList.get(UsersList.getListviewPosition()).containsKey("notificationStatus")) {
            map.put("notificationStatus", arrayList.get(UsersList.getListviewPosition()).get("notificationStatus"));
        }
        if (arrayList.get(UsersList.getListviewPosition()).containsKey(JsonKeys.IS_MODERATOR)) {
            map.put(JsonKeys.IS_MODERATOR, arrayList
                    .get(UsersList.getListviewPosition()).get(JsonKeys.IS_MODERATOR));
        }
        if (arrayList.get(UsersList.getListviewPosition()).containsKey("TenantID")) {
            map.put("TenantID", arrayList.get(UsersList.getListviewPosition()).get("TenantID"));
        }
        if (arrayList.get(UsersList.getListviewPosition()).containsKey("dname")) {
            map.put("dname", arrayList.get(UsersList.getListviewPosition()).get("dname"));
        }
        if (arrayList.get(UsersList.getListviewPosition())
                .containsKey("UserLikeStatus")) {
            map.put("UserLikeStatus", arrayList.get(UsersList.getListviewPosition()).get("UserLikeStatus"));
        }
        if (arrayList.get(UsersList.getListviewPosition()).containsKey(JsonKeys.MODERATOR_STATUS)) {
            map.put(JsonKeys.MODERATOR_STATUS, arrayList.get(UsersList.getListviewPosition()).get(JsonKeys.MODERATOR_STATUS));
        }
        if (arrayList.get(UsersList.getListviewPosition())
                .containsKey("postCount")) {
            map.put("postCount", arrayList.get(UsersList.getListviewPosition())
                    .get("postCount"));
        }
        // The core fields are rebuilt from UsersList, including the new followStatus and
        // followCount.
        map.put("followStatus", followStatus);
        map.put(JsonKeys.DISPLAY_NAME, UsersList.getDisplayName());
        map.put("uimage", UsersList.getuserImage());
        map.put("shortBio", UsersList.getShortBio());
        map.put(JsonKeys.MESSAGE_TIME, UsersList.getMessageTime());
        map.put("id", UsersList.getId());
        map.put("User_ID", UsersList.getUserID());
        map.put("sayCount", UsersList.getSaysCount() + "");
        map.put("Message", UsersList.getMessage());
        map.put(JsonKeys.APP_TYPE, UsersList.getAppType());
        if (UsersList.getDFname() != null) {
            map.put(JsonKeys.DF_NAME, UsersList.getDFname());
        }
        map.put("followCount", followerCount + "");
        if (UsersList.getTenantname() != null) {
            map.put("Tenant_name", UsersList.getTenantname());
        } else {
            map.put("Tenant_name", null);
        }
        // The row is replaced in place and the list saved for HashFollow, SearchAsks or, for any
        // other source, the open-questions store; the source must be non-null here.
        arrayList.set(UsersList.getListviewPosition(), map);
        if (UsersList.getFrom().equalsIgnoreCase("HashFollow"))
            HashTagFollowingData.setHashTagsFollowingData(arrayList);
        else if (UsersList.getFrom().equalsIgnoreCase("SearchAsks"))
            SearchData.setCompleteData(arrayList);
        else
            UsersList.setOpenQuestionsData(arrayList);

        if (AllVariables.isFromRelatedAskScreen) {
            UsersList.setRelatedASKs(arrayList);
        }
    }

    /**
     * Writes the refreshed reply count and parent state back into the cached list the user came
     * from. #TAGS with isLoadHashTags rebuilds the tag row; SearchSays and TOPSAYS write nothing;
     * SearchAsks rebuilds the search row; other sources outside Asks, AsksFollow and HashFollow
     * write the top-asks row only when flagged. With no source, a top-asks entry writes when
     * flagged and otherwise stops. Every remaining case reaches upDateLocalData. Exceptions are
     * caught and ignored.
     */
    private void updateAsksData() {
        try {
            if (UsersList.getFrom() != null) {
                if (UsersList.getFrom().equalsIgnoreCase("#TAGS")
                        && AllVariables.isLoadHashTags) {
                    ArrayList<HashMap<String, String>> hashTagsData = HashTagsDataModel
                            .getHashtagData();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", hashTagsData.get(
                            HashTagsDataModel.getListPosition()).get("id"));
                    map.put(JsonKeys.DISPLAY_NAME, hashTagsData.get(
                            HashTagsDataModel.getListPosition()).get(
                            JsonKeys.DISPLAY_NAME));
                    map.put("uimage", hashTagsData.get(
                            HashTagsDataModel.getListPosition()).get(
                            "uimage"));
                    map.put("shortBio", hashTagsData.get(
                            HashTagsDataModel.getListPosition()).get(
                            "shortBio"));
                    map.put("userID", hashTagsData.get(
                            HashTagsDataModel.getListPosition()).get(
                            "userID"));
                    // hashCount is the adapter's row count, e.g. 6 replies store "6"; the other
                    // fields are copied from the old row at HashTagsDataModel's list position.
                    map.put("hashCount", list.getAdapter().getCount() + "");
                    map
                            .put("tenant", hashTagsData.get(
                                    HashTagsDataModel.getListPosition()).get(
                                    "tenant"));
                    map.put("Fhash", hashTagsData.get(
                            HashTagsDataModel.getListPosition()).get(
                            "Fhash"));
                    map.put("hshDescription", hashTagsData.get(
                            HashTagsDataModel.getListPosition()).get(
                            "hshDescription"));
                    map.put("hshMessage", hashTagsData.get(
                            HashTagsDataModel.getListPosition()).get(
                            "hshMessage"));
                    map.put(JsonKeys.IS_MODERATOR, hashTagsData.get(
                            HashTagsDataModel.getListPosition()).get(
                            JsonKeys.IS_MODERATOR));
                    map.put("hashTagType", hashTagsData.get(
                            HashTagsDataModel.getListPosition()).get(
                            "hashTagType"));

                    hashTagsData.set(HashTagsDataModel.getListPosition(),
                            map);
                    HashTagsDataModel.setHashtagData(hashTagsData);
                    return;
                }
                if (UsersList.getFrom().equalsIgnoreCase("SearchSays") ||
                        UsersList.getFrom().equalsIgnoreCase("TOPSAYS")) {
                    return;
                }
                if (!UsersList.getFrom().equalsIgnoreCase("Asks") && !UsersList.getFrom()
                        .equalsIgnoreCase("AsksFollow") && !UsersList.getFrom()
                        .equalsIgnoreCase("HashFollow")) {
                    if ("SearchSays".equalsIgnoreCase(UsersList.getFrom())) {
                        return;
                    }
                    if ("SearchAsks".equalsIgnoreCase(UsersList.getFrom())) {
                        try {
                            // Nothing is written without search data or after this screen deleted
                            // the post, since mDeletePost already removed that row.
                            if (SearchData.getCompleteData() == null || isDeleted)
                                return;
                            ArrayList<HashMap<String, String>> searchData = SearchData
                                    .getCompleteData();
                            // The say count is mNewSaysCount, or 0 when no replies were loaded,
                            // e.g. 3 replies store "3"; a non-numeric stored count throws into the
                            // catch and nothing is written.
                            int saycount = 0;
                            Integer.parseInt(UsersList.getSaysCount());
                            if (mNewSaysCount != 0) {
                                saycount = mNewSaysCount;
                            }

                            HashMap<String, String> map = new HashMap<>();
                            map.put(JsonKeys.IS_MODERATOR,
                                    searchData.get(UsersList.getListviewPosition()).get(JsonKeys.IS_MODERATOR));
                            map.put("Keyword_ID", UsersList.getKeyWordID());
                            map.put("id",
                                    searchData.get(UsersList.getListviewPosition())
                                            .get("id"));
                            map.put(JsonKeys.DISPLAY_NAME, searchData
                                    .get(
                                            UsersList.getListviewPosition())
                                    .get(JsonKeys.DISPLAY_NAME));
                            map.put(JsonKeys.MODERATOR_STATUS, searchData.get(
                                    UsersList.getListviewPosition()).get(
                                    JsonKeys.MODERATOR_STATUS));
                            map.put("uimage", searchData.get(
                                    UsersList.getListviewPosition()).get(
                                    "uimage"));
                            map.put("shortBio", searchData.get(
                                    UsersList.getListviewPosition()).get(
                                    "shortBio"));
                            if (searchData.get(UsersList.getListviewPosition())
                                    .containsKey("followStatus")) {
                                map.put("followStatus", searchData.get(
                                        UsersList.getListviewPosition()).get(
                                        "followStatus"));
                            }
                            // postCount is replaced only when the old row had one, and then with
                            // the same count.
                            if (searchData.get(UsersList.getListviewPosition())
                                    .containsKey("postCount")) {
                                map.put("postCount", saycount + "");
                            }
                            map.put("Message", searchData.get(
                                    UsersList.getListviewPosition()).get(
                                    "Message"));
                            map.put("User_ID", searchData.get(
                                    UsersList.getListviewPosition()).get(
                                    "User_ID"));
                            // dname becomes the logged-in user's display name when the old row had
                            // the key, and null otherwise.
                            map.put("dname", searchData.get(
                                    UsersList.getListviewPosition()).containsKey(
                                    "dname") ? AllVariables.mUserDisplayname
                                    : null);

                            map.put("sayCount", saycount + "");
                            map.put("followCount", searchData.get(
                                    UsersList.getListviewPosition()).get(
                                    "followCount"));
                            map.put("TenantID", searchData.get(
                                    UsersList.getListviewPosition()).get(
                                    "TenantID"));
                            map.put(JsonKeys.locIsTagged,searchData.get(UsersList
                                    .getListviewPosition()).get(JsonKeys.locIsTagged));
                            map.put(JsonKeys.userLng,searchData.get(UsersList
                                    .getListviewPosition()).get(JsonKeys.userLng));
                            map.put(JsonKeys.userLat,searchData.get(UsersList
                                    .getListviewPosition()).get(JsonKeys.userLat));
                            map.put(JsonKeys.msgLng,searchData.get(UsersList
                                    .getListviewPosition()).get(JsonKeys.msgLng));
                            map.put(JsonKeys.msgLat,searchData.get(UsersList
                                    .getListviewPosition()).get(JsonKeys.msgLat));
                            map.put(JsonKeys.locName, searchData.get(UsersList
                                    .getListviewPosition()).get(JsonKeys.locName));
                            map.put(JsonKeys.APP_TYPE, searchData.get(
                                    UsersList.getListviewPosition()).get(
                                    JsonKeys.APP_TYPE));
                            map.put(JsonKeys.MESSAGE_TIME, searchData.get(
                                    UsersList.getListviewPosition()).get(
                                    JsonKeys.MESSAGE_TIME));
                            map.put("voteUp", searchData.get(
                                    UsersList.getListviewPosition()).get(
                                    "voteUp"));

                            map.put("notificationStatus", searchData.get(
                                    UsersList.getListviewPosition()).get(
                                    "notificationStatus"));
                            if (searchData.get(UsersList.getListviewPosition())
                                    .containsKey(JsonKeys.DF_NAME)) {
                                map.put(JsonKeys.DF_NAME, searchData.get(
                                        UsersList.getListviewPosition()).get(
                                        JsonKeys.DF_NAME));
                            }
                            if (searchData.get(UsersList.getListviewPosition())
                                    .containsKey("UserLikeStatus")) {
                                map.put("UserLikeStatus", searchData.get(
                                        UsersList.getListviewPosition()).get(
                                        "UserLikeStatus"));
                            }
                            map.put("Parent_ID", searchData.get(
                                    UsersList.getListviewPosition()).get(
                                    "Parent_ID"));
                            searchData.set(UsersList.getListviewPosition(), map);
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                    // Written only when a reply from this screen set the flag; clearing it
                    // afterwards makes one reply update the row once.
                    if ((AllVariables.isFromTopAsks && isUpdateTopAsksData)) {
                        dividerView.setVisibility(View.VISIBLE);
                        AllVariables.isLoadTopAsks = true;
                        HashMap<String, String> map = new HashMap<>();
                        ArrayList<HashMap<String, String>> arrayList = TopAsksDataModel.getTopAsksData();
                        map.put("followStatus", UsersList.getFollowStatus());
                        map.put(JsonKeys.APP_TYPE, UsersList.getAppType());

                        // Every "ago" is removed from the time, e.g. "5 min ago" becomes "5 min ".
                        if (Utils.checkMessageTimeHasago(UsersList
                                .getMessageTime())) {
                            map.put(JsonKeys.MESSAGE_TIME, UsersList.getMessageTime()
                                    .replace("ago", ""));
                        } else {
                            map.put(JsonKeys.MESSAGE_TIME, UsersList.getMessageTime());
                        }
                        map.put(JsonKeys.IS_MODERATOR, UsersList.getModerator());
                        map.put("id", UsersList.getId());
                        map.put(JsonKeys.DISPLAY_NAME, UsersList.getDisplayName());
                        map.put(JsonKeys.DF_NAME, UsersList.getDFname());
                        map.put("uimage", UsersList.getuserImage());
                        map.put(JsonKeys.SHORT_BIO, UsersList.getShortBio());
                        map.put("User_ID", UsersList.getUserID());
                        // The stored say count is the default and a nonzero mNewSaysCount replaces
                        // it, e.g. a stored "2" with 3 loaded replies gives "3".
                        int saycount = Integer.parseInt(UsersList
                                .getSaysCount());
                        if (mNewSaysCount != 0) {
                            saycount = mNewSaysCount;
                        }
                        map.put(JsonKeys.locIsTagged,UsersList.getLocIsTagged());
                        map.put(JsonKeys.msgLng, UsersList.getMsgLang());
                        map.put(JsonKeys.msgLat, UsersList.getMsgLat());
                        map.put(JsonKeys.locName, UsersList.getMsgLocName());
                        map.put(JsonKeys.userLat, UsersList.getUsrLat());
                        map.put(JsonKeys.userLng, UsersList.getUsrLang());
                        map.put("sayCount", saycount + "");
                        UsersList.setSaysCount(Integer.toString(saycount));
                        map.put("Message", UsersList.getMessage());
                        map.put("followCount", UsersList.getFollowCount());
                        // Replacing the row needs a non-null top-asks list and a valid position;
                        // otherwise the outer catch ends the write.
                        arrayList.set(UsersList.getListviewPosition(), map);
                        // The updated top-asks list is stored through TopAsksDataModel.
                        TopAsksDataModel.setTopAsksData(null);
                        TopAsksDataModel.setTopAsksData(arrayList);
                        isUpdateTopAsksData = false;
                    }
                    return;
                }
            } else if (AllVariables.isFromTopAsks) {
                if (!isUpdateTopAsksData) {
                    return;
                }
                AllVariables.isLoadTopAsks = true;
                HashMap<String, String> map = new HashMap<>();
                ArrayList<HashMap<String, String>> arrayList = TopAsksDataModel.getTopAsksData();
                map.put("followStatus", UsersList.getFollowStatus());
                map.put(JsonKeys.APP_TYPE, UsersList.getAppType());

                if (Utils.checkMessageTimeHasago(UsersList
                        .getMessageTime())) {
                    map.put(JsonKeys.MESSAGE_TIME, UsersList.getMessageTime()
                            .replace("ago", ""));
                } else {
                    map.put(JsonKeys.MESSAGE_TIME, UsersList.getMessageTime());
                }
                map.put("id", UsersList.getId());
                map.put(JsonKeys.DISPLAY_NAME, UsersList.getDisplayName());
                map.put("uimage", UsersList.getuserImage());
                map.put(JsonKeys.SHORT_BIO, UsersList.getShortBio());
                map.put("User_ID", UsersList.getUserID());
                map.put(JsonKeys.DF_NAME, UsersList.getDFname());
                int saycount = Integer.parseInt(UsersList.getSaysCount());
                if (mNewSaysCount != 0) {
                    saycount = mNewSaysCount;
                }
                map.put(JsonKeys.locIsTagged,UsersList.getLocIsTagged());
                map.put(JsonKeys.msgLng, UsersList.getMsgLang());
                map.put(JsonKeys.msgLat, UsersList.getMsgLat());
                map.put(JsonKeys.locName, UsersList.getMsgLocName());
                map.put(JsonKeys.userLat, UsersList.getUsrLat());
                map.put(JsonKeys.userLng, UsersList.getUsrLang());
                map.put("sayCount", saycount + "");
                UsersList.setSaysCount(Integer.toString(saycount));
                map.put("Message", UsersList.getMessage());
                map.put("followCount", UsersList.getFollowCount());
                arrayList.set(UsersList.getListviewPosition(), map);
                TopAsksDataModel.setTopAsksData(null);
                TopAsksDataModel.setTopAsksData(arrayList);
                isUpdateTopAsksData = false;
                return;

            }
            // Asks, AsksFollow and HashFollow sources, and a null source outside top asks, reach
            // the general write-back.
            upDateLocalData();
        } catch (Exception e) {
        }
    }


    /**
     * Rebuilds this parent's cached row from UsersList and writes it at
     * UsersList.getListviewPosition(). The list is chosen by the first set flag among related
     * ASKs, related SAYs, top asks and followed tags, else open questions; a null list falls back
     * to search data with Keyword_ID. HashFollow, SearchAsks and #TAGS then save to their own
     * stores, a null source saves nothing further, and any other source also writes the
     * open-questions store.
     */
    private void upDateLocalData() {
        try {
            // related ASKs and open questions use the first layout, the other lists the second
            boolean mOpenQuetion = true;
            ArrayList<HashMap<String, String>> arrList = null;
            if (AllVariables.isFromRelatedAskScreen) {
                arrList = UsersList.getRelatedASKs();
            } else if (AllVariables.isFromRelatedSaysScreen) {
                mOpenQuetion = false;
                arrList = UsersList.getRelatedSAYs();
            } else if (AllVariables.isFromTopAsks) {
                mOpenQuetion = false;
                arrList = TopAsksDataModel.getTopAsksData();
            } else if (AllVariables.isLoadHashTagsFollowing) {
                mOpenQuetion = false;
                arrList = HashTagFollowingData.getHashTagsFollowingData();
            } else {
                arrList = UsersList.getOpenQuestionsData();
            }
            if (mOpenQuetion) {
                HashMap<String, String> map = new HashMap<>();
                if (arrList == null) {
                    arrList = SearchData.getCompleteData();
                    map.put("Keyword_ID", UsersList.getKeyWordID());
                }
                map.put(JsonKeys.IS_MODERATOR, UsersList.getModerator());
                if (UsersList.getModeratorStatus() != null)
                    map.put(JsonKeys.MODERATOR_STATUS, UsersList.getModeratorStatus());
                map.put("followStatus", UsersList.getFollowStatus());
                map.put(JsonKeys.DISPLAY_NAME, UsersList.getDisplayName());
                map.put("uimage", UsersList.getuserImage());
                map.put("shortBio", UsersList.getShortBio());
                if (Utils.checkMessageTimeHasago(UsersList
                        .getMessageTime())) {
                    map.put(JsonKeys.MESSAGE_TIME, UsersList.getMessageTime()
                            .replace("ago", ""));
                } else {
                    map.put(JsonKeys.MESSAGE_TIME, UsersList.getMessageTime());
                }
                map.put("id", UsersList.getId());
                map.put("User_ID", UsersList.getUserID());
                // In this layout the say count is mNewSaysCount or 0, e.g. no loaded replies store
                // "0" even when the stored count was 4; the second layout keeps the stored count
                // instead. A non-numeric stored count throws into the catch first.
                Integer.parseInt(UsersList.getSaysCount());
                int saycount = 0;
                if (mNewSaysCount != 0)
                    saycount = mNewSaysCount;

                map.put("sayCount", saycount + "");
                UsersList.setSaysCount(Integer.toString(saycount));
                map.put("Message", UsersList.getMessage());
                map.put(JsonKeys.locIsTagged,UsersList.getLocIsTagged());
                map.put(JsonKeys.msgLng, UsersList.getMsgLang());
                map.put(JsonKeys.msgLat, UsersList.getMsgLat());
                map.put(JsonKeys.locName, UsersList.getMsgLocName());
                map.put(JsonKeys.userLat, UsersList.getUsrLat());
                map.put(JsonKeys.userLng, UsersList.getUsrLang());
                // dname wins over the DF names, and in this layout a like count wins over the
                // follow count.
                if (UsersList.getDname() != null) {
                    map.put(JsonKeys.D_NAME, UsersList.getDname());
                } else if (UsersList.getDFname() != null) {
                    map.put(JsonKeys.DF_NAME, UsersList.getDFname());
                }
                if (UsersList.getLikeCount() != null) {
                    map.put("voteUp", UsersList.getLikeCount());
                } else if (UsersList.getFollowCount() != null) {
                    map.put("followCount", UsersList.getFollowCount());
                }
                map.put(JsonKeys.APP_TYPE, UsersList.getAppType());
                if (AllVariables.isFromRelatedSaysScreen) {
                    map.put("UserLikeStatus", "Active");
                }
                if (UsersList.getTenantname() != null) {
                    map.put("Tenant_name", UsersList.getTenantname());
                } else {
                    map.put("Tenant_name", null);
                }
                // The list is changed in place, so every holder of the same list object sees the
                // new row even before the setters below.
                arrList.set(UsersList.getListviewPosition(), map);
                if (AllVariables.isFromRelatedAskScreen) {
                    UsersList.setRelatedASKs(arrList);
                } else if (AllVariables.isFromRelatedSaysScreen) {
                    UsersList.setRelatedSAYs(arrList);
                }
                // A null source stops here, after the related lists have been saved.
                if (UsersList.getFrom() == null) {
                    return;
                }
                if (UsersList.getFrom().equalsIgnoreCase("HashFollow")) {
                    HashTagFollowingData.setHashTagsFollowingData(arrList);
                    return;
                } else if (UsersList.getFrom().equalsIgnoreCase("SearchAsks")) {
                    SearchData.setCompleteData(arrList);
                    return;
                } else if (UsersList.getFrom().equalsIgnoreCase("#TAGS")) {
                    HashTagsDataModel.setHashtagData(arrList);
                    return;
                }

            } else {
                HashMap<String, String> map = new HashMap<>();
                if (arrList == null) {
                    arrList = SearchData.getCompleteData();
                    map.put("Keyword_ID", UsersList.getKeyWordID());
                }
                map.put(JsonKeys.IS_MODERATOR, UsersList.getModerator());
                // This layout always writes the moderator status key, even when it is null.
                map.put(JsonKeys.MODERATOR_STATUS, UsersList.getModeratorStatus());
                map.put("followStatus", UsersList.getFollowStatus());
                map.put(JsonKeys.DISPLAY_NAME, UsersList.getDisplayName());
                map.put("uimage", UsersList.getuserImage());
                map.put("shortBio", UsersList.getShortBio());
                if (Utils.checkMessageTimeHasago(UsersList
                        .getMessageTime())) {
                    map.put(JsonKeys.MESSAGE_TIME, UsersList.getMessageTime()
                            .replace("ago", ""));
                } else {
                    map.put(JsonKeys.MESSAGE_TIME, UsersList.getMessageTime());
                }
                map.put("id", UsersList.getId());
                map.put("User_ID", UsersList.getUserID());
                int saycount = Integer.parseInt(UsersList.getSaysCount());
                if (mNewSaysCount != 0) {
                    saycount = mNewSaysCount;
                }

                map.put("sayCount", saycount + "");
                UsersList.setSaysCount(Integer.toString(saycount));
                // After an edit, the row keeps its existing message text instead of UsersList's.
                if (AllVariables.isEdited) {
                    map.put("Message", arrList.get(UsersList.getListviewPosition()).get(
                            "Message"));
                } else {
                    map.put("Message", UsersList.getMessage());
                }

                if (UsersList.getDname() != null) {
                    map.put(JsonKeys.D_NAME, UsersList.getDname());
                } else if (UsersList.getDFname() != null) {
                    map.put(JsonKeys.DF_NAME, UsersList.getDFname());
                }
                if (UsersList.getLikeCount() != null) {
                    map.put("voteUp", UsersList.getLikeCount());
                }
                // Unlike the first layout, voteUp and followCount are both written when present.
                if (UsersList.getFollowCount() != null) {
                    map.put("followCount", UsersList.getFollowCount());
                }
                map.put(JsonKeys.APP_TYPE, UsersList.getAppType());
                if (AllVariables.isFromRelatedSaysScreen) {
                    map.put("UserLikeStatus", UsersList.getUserLikeStatus());
                }
                // Parent_ID and Tenant_name are stored as null when UsersList has none.
                if (UsersList.getParentID() != null) {
                    map.put("Parent_ID", UsersList.getParentID());
                } else {
                    map.put("Parent_ID", null);
                }
                if (UsersList.getTenantname() != null) {
                    map.put("Tenant_name", UsersList.getTenantname());
                } else {
                    map.put("Tenant_name", null);
                }
                map.put(JsonKeys.locIsTagged,UsersList.getLocIsTagged());
                map.put(JsonKeys.msgLng, UsersList.getMsgLang());
                map.put(JsonKeys.msgLat, UsersList.getMsgLat());
                map.put(JsonKeys.locName, UsersList.getMsgLocName());
                map.put(JsonKeys.userLat, UsersList.getUsrLat());
                map.put(JsonKeys.userLng, UsersList.getUsrLang());
                arrList.set(UsersList.getListviewPosition(), map);
                if (AllVariables.isFromRelatedAskScreen) {
                    UsersList.setRelatedASKs(arrList);
                } else if (AllVariables.isFromRelatedSaysScreen) {
                    UsersList.setRelatedSAYs(arrList);
                }
                if (UsersList.getFrom() == null) {
                    return;
                }
                if (UsersList.getFrom().equalsIgnoreCase("HashFollow")) {
                    HashTagFollowingData.setHashTagsFollowingData(arrList);
                    return;
                } else if (UsersList.getFrom().equalsIgnoreCase("SearchAsks")) {
                    SearchData.setCompleteData(arrList);
                    return;
                } else if (UsersList.getFrom().equalsIgnoreCase("#TAGS")) {
                    HashTagsDataModel.setHashtagData(arrList);
                    return;
                }
            }

            UsersList.setOpenQuestionsData(arrList);
        } catch (Exception e) {
        }

    }

    /**
     * Removes the first entry equal to the display name from the ", " separated list: "A, Me, B"
     * becomes "A, B", "A, Me" becomes "A", and "Me" becomes "".
     */
    private void removeUserDFname() {
        if (UsersList.getDFname() != null) {
            ArrayList<String> names = new ArrayList<>(
                    Arrays.asList(UsersList.getDFname().split(", ")));
            // A name that is not in the list leaves it unchanged.
            names.remove(AllVariables.mUserDisplayname);
            UsersList.setDFname(TextUtils.join(", ", names));

        }
    }

    /**
     * Appends the logged-in display name to UsersList's comma list: "A" becomes "A, Me", and null
     * or "" becomes "Me". removeUserDFname reverses it.
     */
    private void addUserDFname() {
        String userDFName = UsersList.getDFname();
        if (userDFName != null && !"".equalsIgnoreCase(userDFName)) {
            UsersList.setDFname(UsersList.getDFname() + ", "
                    + AllVariables.mUserDisplayname);
        } else {
            UsersList.setDFname(AllVariables.mUserDisplayname);
        }
    }

    /**
     * Asks for confirmation and deletes the target post. msgType ("#TAG" or "ASK") only fills the
     * confirmation text, and Action Items also retarget mMessageID to the PARENT_ID argument. On
     * "Deleted successfully" one matching cache is cleared, or the search row removed, and the
     * back stack is popped; any other reply shows a toast.
     */
    private void mDeletePost(final Dialog reportDialog) {
        getArguments().getString(Constants.FROM_REQUEST);
        String msgType = null;
        // Checks run in order, so an Action Items source is handled before a #TAG argument key,
        // and that key wins over the other FROM_REQUEST values.
        if (getArguments().containsKey(Constants.FROM_REQUEST)) {
            if (getArguments().getString(Constants.FROM_REQUEST).equalsIgnoreCase("Action Items")) {
                if (getArguments().getString("Type").equalsIgnoreCase("#SAY") || getArguments().getString("Type").equalsIgnoreCase("#TAG")) {
                    msgType = "#TAG";
                } else {
                    msgType = "ASK";
                }
                mMessageID = getArguments().getString(JsonKeys.PARENT_ID);
            } else if (getArguments().containsKey("#TAG")) {
                msgType = "#TAG";
            } else if (getArguments().getString(Constants.FROM_REQUEST).equalsIgnoreCase("TopLikedSays")
                    || getArguments().getString(Constants.FROM_REQUEST).equalsIgnoreCase("OpenAsks")
                    || getArguments().getString(Constants.FROM_REQUEST).equalsIgnoreCase("ASKs")
                    || getArguments().getString(Constants.FROM_REQUEST).equalsIgnoreCase("MFasks")) {
                msgType = "ASK";
            } else if ("_HashFollow_".equalsIgnoreCase(getArguments().getString(Constants.FROM_REQUEST))
                    || getArguments().getString(Constants.FROM_REQUEST).equalsIgnoreCase("#TAG")
                    || "TrendingTagsScreen".equalsIgnoreCase(getArguments().getString(Constants.FROM_REQUEST))) {
                msgType = "#TAG";
            } else if (getArguments().getString(Constants.FROM_REQUEST).equalsIgnoreCase(Constants.NOTIFICATIONS)) {
                // Notification keyword H or P in any case means a tag.
                if (getArguments().getString(JsonKeys.KEYWORD).equalsIgnoreCase("H") || getArguments().getString(JsonKeys.KEYWORD).equalsIgnoreCase("P")) {
                    msgType = "#TAG";
                } else {
                    msgType = "ASK";
                }

            }
        } else if (getArguments().containsKey("#TAG")) {
            msgType = "#TAG";
        } else {
            msgType = "ASK";
        }
        new AlertDialog.Builder(mActivity)
                .setMessage(
                        Constants.ARE_YOU_SURE
                                + Constants.NO_LONGER_BE_AVIALABLE + msgType
                                + "?")
                .setPositiveButton(mActivity.getResources().getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    final DialogInterface dDialog, int which) {
                                // The request uses mMessageID as it stands after showReportAbuse
                                // and any Action Items override above.
                                AllVariables.volleynetworkCall.deletePost(mActivity, mMessageID, new VolleyCallback() {

                                    @Override
                                    public void onSuccessResponse(String result) {

                                        if (result
                                                .equalsIgnoreCase("Deleted successfully")) {
                                            AllVariables.mProgress
                                                    .stopProgressDialogue();

                                            dDialog.dismiss();
                                            reportDialog
                                                    .dismiss();

                                            // Only the first matching cache is cleared, in this
                                            // order: hash tags, open questions, top asks, top
                                            // SAYs, followed tags, search results.
                                            if (AllVariables.isLoadHashTags) {
                                                AllVariables.isLoadHashTags = false;
                                                HashTagsDataModel
                                                        .setHashtagData(null);
                                            } else if (AllVariables.isLoadOpenQuestion) {
                                                AllVariables.isLoadOpenQuestion = false;
                                                UsersList
                                                        .setOpenQuestionsData(null);
                                            } else if (TopAsksDataModel.getTopAsksData() != null) {
                                                AllVariables.isLoadTopAsks = false;
                                                TopAsksDataModel
                                                        .setTopAsksData(null);
                                            } else if (TopSaysDataModel.getTopSaysData() != null) {
                                                TopSaysDataModel
                                                        .setTopSaysData(null);
                                                AllVariables.isRequiredtoRefreshTopSays = false;

                                            } else if (AllVariables.isLoadHashTagsFollowing) {
                                                AllVariables.isLoadHashTagsFollowing = false;
                                                HashTagFollowingData
                                                        .setHashTagsFollowingData(null);
                                            } else if (AllVariables.isSearchLoaded && SearchData
                                                    .getCompleteData() != null) {
                                                // Search results drop the row at the "position"
                                                // argument, 0 if absent, and set isDeleted so the
                                                // SearchAsks write-back in updateAsksData leaves
                                                // search data alone.
                                                isDeleted = true;
                                                int position = getArguments().getInt("position");
                                                ArrayList<HashMap<String, String>> mSearchLatest = SearchData.getCompleteData();
                                                mSearchLatest.remove(position);
                                                SearchData.setCompleteData(mSearchLatest);
                                            }
                                            // A successful delete leaves this screen at once.
                                            mActivity
                                                    .getSupportFragmentManager()
                                                    .popBackStackImmediate();

                                        } else {
                                            Toast.makeText(
                                                    mActivity,
                                                    "Deleting Failed!",
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                            }
                        })
                .setNegativeButton(
                        mActivity.getResources().getText(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dDialog, int which) {
                                // Cancel closes both the confirmation and the options dialog.
                                dDialog.dismiss();
                                reportDialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Opens NewHashTagActivity as a message composer for the author, with ID, display name and
     * From_ SEND_MSG_2_USER. FOR is SEARCH for search sources, "say" plus FROM_DEEP_CHILDS for
     * activity sources, the notifications constant for notifications, and "say" otherwise,
     * including when there is no source.
     */
    private void sendMail(String id, String Display_Name) {
        FragmentManager fragmentManager = mActivity
                .getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager
                .beginTransaction();
        NewHashTagActivity mFragMent = new NewHashTagActivity();
        // Calling addToBackStack before replace works: both are recorded on the same transaction
        // and take effect together at commit.
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.replace(android.R.id.tabcontent, mFragMent);

        Bundle mBundle = new Bundle();
        mBundle.putString("ID", id);
        mBundle.putString(JsonKeys.DISPLAY_NAME, Display_Name);
        mBundle.putString("From_", "SEND_MSG_2_USER");
        if ("SearchSays".equalsIgnoreCase(UsersList.getFrom()) || "SearchAsks".equalsIgnoreCase(UsersList.getFrom())) {
            mBundle.putString("FOR", "SEARCH");
        } else if (UsersList.getFrom() != null) {
            if (UsersList.getFrom().equalsIgnoreCase("HashFollow") || UsersList.getFrom().equalsIgnoreCase("AsksFollow")
                    || UsersList.getFrom().equalsIgnoreCase("Activity") || UsersList.getFrom().equalsIgnoreCase("ActivityASK")) {
                mBundle.putString("FOR", "say");
                mBundle.putString("FROM_DEEP_CHILDS", "DEEP_ACTIVITY");
            } else if (Constants.NOTIFICATIONS.equalsIgnoreCase(UsersList.getFrom())) {
                mBundle.putString("FOR", Constants.NOTIFICATIONS);
            } else {
                mBundle.putString("FOR", "say");
            }
        } else {
            mBundle.putString("FOR", "say");
        }
        mFragMent.setArguments(mBundle);
        mFragmentTransaction.commit();

    }

    /**
     * Shows a rating dialog with a five-star bar in whole-star steps. OK starts a delayed progress
     * dialog, sends a GET to /jsonmessage/rate-hashtag when online, and closes the dialog without
     * waiting for the response; Cancel only closes it.
     */
    public void ShowDiaLog() {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(getActivity());

        LinearLayout linear = new LinearLayout(getActivity());
        RatingBar rating = new RatingBar(getActivity());
        rating.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        rating.setNumStars(5);
        rating.setStepSize(1);
        linear.addView(rating);

        mDialog.setIcon(android.R.drawable.btn_star_big_on);
        mDialog.setTitle("Add Rating: ");
        mDialog.setView((View) linear);

        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                System.out.println("Rated val:" + rating);

            }
        });

        mDialog.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Utils.delayProgressDialog(null, getActivity());
                        if (AllVariables.isNetworkConnected) {

                            Map<String, String> params = new HashMap<>();
                            params.put("starcount", String.valueOf(3));
                            params.put("id", String.valueOf(8355));
                            AllVariables.volleynetworkCall.getVolleyResponse(mActivity, Request.Method.GET, "/jsonmessage/rate-hashtag",
                                    params, new VolleyCallback() {

                                        @Override
                                        public void onSuccessResponse(String result) {

                                            try {
                                                if (result != null) {
                                                    JSONObject jobject = new JSONObject(
                                                            result);


                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    });
                        }

                        dialog.dismiss();
                    }
                });

        mDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        mDialog.create();
        mDialog.show();
    }


    /**
     * Runs on every stop, including when the app goes to the background, so the cached lists hold
     * the current reply count and follow state before another screen reads them.
     */
    @Override
    public void onStop() {
        super.onStop();
        updateAsksData();
    }

    /**
     * The empty-state text follows the reply label: a '#' gives "No #SAYs", otherwise "No " plus
     * the says string; the divider is hidden in both cases.
     */
    final void showNoSays() {
        if (sayTxt.getText().toString().contains("#")) {
            childSaysData.setVisibility(View.VISIBLE);
            childSaysData.setText("No #SAYs");
            dividerView.setVisibility(View.GONE);
        } else {
            childSaysData.setVisibility(View.VISIBLE);
            childSaysData.setText("No "
                    + mActivity.getResources().getString(R.string.says));
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Grey and unclickable, so showFollowingUsers does nothing while the count is zero.
     */
    private void setFollowCountToGray() {
        mFollowerCount.setTextColor(ContextCompat.getColor(mActivity, R.color.Gray));
        mFollowerCount.setClickable(false);
    }

}

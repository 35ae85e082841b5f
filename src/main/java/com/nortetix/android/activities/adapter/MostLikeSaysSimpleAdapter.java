/*
 * Backs a ListView of SAY rows, each a string map, binding message, time, like count, avatar,
 * name, moderator badge and tagged location into a recycled row layout. getView attaches click
 * handlers per row. A like posts a vote, then either patches the row through updateVoteUp or
 * reloads the most-liked list. The options icon opens a dialog whose label text picks edit,
 * report, delete or messaging. The avatar and name open a profile popup. The holder and
 * listItemPosition fields are set by one step and read by later ones, and static AllVariables
 * flags and UsersList values choose labels, endpoints and which cached lists are rewritten after a
 * delete or like.
 */
package com.nortetix.android.activities.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.models.HashTagFollowingData;
import com.nortetix.android.models.HashTagsDataModel;
import com.nortetix.android.models.SaysDataModel;
import com.nortetix.android.models.SearchData;
import com.nortetix.android.models.TopAsksDataModel;
import com.nortetix.android.models.TopSaysDataModel;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.skopicapp.ChildSaysScreen;
import com.nortetix.android.skopicapp.EditMessages;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.NewHashTagActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.ReportAbuseFragment;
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
 * <h>MostLikeSaysSimpleAdapter class</h>
 * This class extends and inherit functionality from BaseAdapter  class
 * Used to bind Simple MostLikeSays view widgets with design
 * and
 * implements (inherits) only those methods that must be customized
 *
 */
public class MostLikeSaysSimpleAdapter extends BaseAdapter {

    /**
     * Holder of the row that getView bound last. onlylike and updateVoteUp act on this field, so
     * they reach whichever row was bound most recently.
     */
    private ViewHolder holder;
    /**
     * Rows as string maps keyed by names such as "id", "Message", "voteUp", "dname", "Parent_ID"
     * and "UserLikeStatus". The field holds the caller's list object itself, so removals and
     * replacements made here are seen by the caller too.
     */
    private ArrayList<HashMap<String, String>> mAListData; // Data source
    private LayoutInflater inflater = null;
    private Context activity;
    /**
     * listItemPosition is the row index saved by the options, like-count, like and name clicks;
     * showReportsDialog, its option handlers, editOrReportAbuse and updateAsksdata read it later
     * instead of taking a parameter. mReportID is compared with 7 to treat the list as an activity
     * list, and one moderator path of showReportsDialog sets it to 123.
     */
    private int listItemPosition, mReportID;
    /**
     * Its first element is compared with "activity_asks" and "hashtag_data" to choose click and
     * vote behaviour. votoUp reads from1[0] directly, so it must be non-empty whenever a vote
     * succeeds on a MostLikeSays list.
     */
    private String[] from1;
    private String status;
    /**
     * Screen tag such as "MostLikeSays", "SAY", "HashSay", "#SAY" or "OpenAsks". It picks the
     * location icon, whether the open link shows, how a successful vote refreshes and how a delete
     * updates counts.
     */
    private String mStrFromWhere;
    /**
     * A new transaction is begun each time a row opens another screen, because a
     * FragmentTransaction can be committed only once.
     */
    private FragmentTransaction mFragmenttransaction;
    private int mLoggedInUserID = 0;
    private ChildSaysScreen mChildSays;

    /**
     * Compared case-insensitively with IS_MODERATOR and MODERATOR_STATUS-style flags, so "1" in
     * any case counts as true.
     */
    private String mTrue = "1";
    /**
     * Hint label shown when a delete empties the list. Several delete paths check it for null
     * before use.
     */
    private TextView mTvEmptyHint;
    /**
     * Set from the constructors' moderator argument. When true, getView first hides the open link,
     * though the Parent_ID test that follows can make it visible again.
     */
    private Boolean mHideOpenAsk;
    private SessionManager mSessionManager;
    /**
     * True for hashtag lists. It selects the hashVoteUp endpoint, the hashtag location icon for
     * MostLikeSays lists, and "#tag" values in the edit, report and message bundles.
     */
    private Boolean mIsFrom;
    /**
     * Passed to ProfileDialog and UsersList. The adapter rebuilt after a vote gets null here.
     */
    private String tenantName;
    /**
     * Bundle keys and the value used when opening ChildSaysScreen from a most-liked list; FROM_KEY
     * is reused for the edit and report screens.
     */
    private final static String FROM_KEY = "FROM";
    private final static String FROM_VALUE = "TopLikedSays";
    private final static String POSITION_KEY = "position";

    //constructor for MostLikeSays. Initialized with parameters

    public MostLikeSaysSimpleAdapter(Context activity, ArrayList<HashMap<String, String>> mAListData,
                                     int mLoggedInUserID, String[] from1, int[] mTo, boolean mIsModerator, boolean mIsFromHashTags,
                                     String mStrFromWhere, FragmentTransaction mFragmenttransaction, ListView mListMsg, TextView mTvEmptyHint, String tenantName) {
        // Stores the arguments and the inflater. Any exception is swallowed, so fields assigned
        // after the failing step keep their defaults. Resetting isClickable re-enables the report
        // option that editOrReportAbuse disables while its status request runs.
        try {
            this.activity = activity;
            this.mAListData = mAListData;
            this.tenantName = tenantName;
            this.mIsFrom = mIsFromHashTags;
            this.from1 = from1;
            this.mLoggedInUserID = mLoggedInUserID;
            this.mStrFromWhere = mStrFromWhere;
            this.mHideOpenAsk = mIsModerator;
            this.mTvEmptyHint = mTvEmptyHint;
            mSessionManager = new SessionManager(this.activity);
            this.mFragmenttransaction = mFragmenttransaction;
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AllVariables.isClickable = true;

        } catch (Exception e) {
        }
    }

    public MostLikeSaysSimpleAdapter(Context activity, ArrayList<HashMap<String, String>> mAListData, int mReportID,
                                     String[] from1, int[] mTo, Boolean mIsModerator, boolean mIsFromHashTags,
                                     String mStrFromWhere, FragmentTransaction mFragmenttransaction,
                                     int mLoggedInUserID, TextView mTvEmptyHint, String tenantName) {
        // The overloads are told apart by the tenth parameter: an int user id here, a ListView in
        // the other. The third int means the report id here but the user id there. This one first
        // stops the shared AllVariables progress dialog; votoUp's reload path builds its new
        // adapter with this constructor.
        try {
            AllVariables.mProgress.stopProgressDialogue();
            this.activity = activity;
            this.mAListData = mAListData;
            this.mIsFrom = mIsFromHashTags;
            this.from1 = from1;
            this.tenantName = tenantName;
            this.mReportID = mReportID;
            this.mStrFromWhere = mStrFromWhere;
            this.mLoggedInUserID = mLoggedInUserID;
            this.mHideOpenAsk = mIsModerator;
            this.mTvEmptyHint = mTvEmptyHint;
            mSessionManager = new SessionManager(this.activity);
            this.mFragmenttransaction = mFragmenttransaction;
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AllVariables.isClickable = true;

        } catch (Exception e) {
        }
    }

    /**
     * A null list makes size() throw; the catch turns that into zero rows.
     */
    @Override
    public int getCount() {
        try {
            return this.mAListData.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the position itself, boxed as an Integer, not the row map; callers needing row data
     * must index mAListData.
     */
    @Override
    public Object getItem(int position) {

        return position;
    }

    /**
     * Ids equal positions, so they shift when a delete removes an earlier row.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Returns a view for each item in the ListView.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        /**
         * Preapare our list of items we will display
         */
        if (convertView == null) {
            // A holder is made only when the ListView supplies no recycled view. Recycled rows
            // reuse the holder stored in their tag, so every property set below must be set on
            // every call or values from another row stay visible.
            holder = new ViewHolder();
            // Stops the shared progress dialog whenever a fresh row is inflated, so the first rows
            // drawn close any spinner still showing.
            AllVariables.mProgress.stopProgressDialogue();
            vi = inflater.inflate(R.layout.mostliked, parent, false);
            holder.mostlikemessage = (TextView) vi.findViewById(R.id.mostlikemessage);
            holder.im_moderatorProfile = (ImageView) vi.findViewById(R.id.id_im_moderator_profile);
            holder.mostlikedates = (TextView) vi.findViewById(R.id.mostlikedates);
            holder.mostlikemessagecount = (TextView) vi.findViewById(R.id.mostlikemessagecount);
            holder.LinkLike = (ImageView) vi.findViewById(R.id.id_Liked_Button);
            holder.openquestxt = (TextView) vi.findViewById(R.id.mostlikeopenques);
            holder.openquestxt.setVisibility(View.INVISIBLE);
            holder.image = (ImageView) vi.findViewById(R.id.mostlikeimage);
            holder.username = (TextView) vi.findViewById(R.id.mostlikeusername);
            holder.likeNaskDivider = vi.findViewById(R.id.mViewdiveder);
            holder.viewTagLocation = (TextView) vi.findViewById(R.id.viewTagLocation);
            holder.reports = (LinearLayout) vi.findViewById(R.id.id_layout_reportabuse);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // makes links in the message clickable
        holder.mostlikemessage.setMovementMethod(LinkMovementMethod.getInstance());
        holder.mostlikemessage.setTextColor(Color.BLACK);
        holder.mostlikemessage.setLinkTextColor(ContextCompat.getColor(activity, R.color.LinkColor));
        // Newlines become spaces and each "<" becomes the HTML entity "&lt;" before links are
        // added. A missing message throws here.
        holder.mostlikemessage.setText(Utils.computeRelatedWebLink(mAListData.get(position).get("Message").replaceAll("\\n", " ").replaceAll("<", "&lt;"), mFragmenttransaction));
        // Sets a drawable on the date view chosen from the row's APP_TYPE value.
        Utils.setSharedViaDrawable(activity, mAListData.get(position).get(JsonKeys.APP_TYPE), holder.mostlikedates);

        // Enables the report, like and open controls for active users and greys them otherwise.
        if (AllVariables.isUserActive) {
            holder.reports.setEnabled(true);
            holder.LinkLike.setEnabled(true);
            holder.openquestxt.setEnabled(true);
            holder.openquestxt.setTextColor(activity.getResources().getColor(R.color.LinkColor));
        } else {
            holder.reports.setEnabled(false);
            holder.LinkLike.setEnabled(false);
            holder.openquestxt.setEnabled(false);
            holder.openquestxt.setTextColor(Color.GRAY);
        }

        // Runs after the isUserActive block and sets the same four properties, so displayMode
        // alone decides their final state at this point.
        if (AllVariables.displayMode) {
            holder.reports.setEnabled(true);
            holder.LinkLike.setEnabled(true);
            holder.openquestxt.setEnabled(true);
            holder.openquestxt.setTextColor(activity.getResources().getColor(R.color.LinkColor));
        } else {
            holder.reports.setEnabled(false);
            holder.LinkLike.setEnabled(false);
            holder.openquestxt.setEnabled(false);
            holder.openquestxt.setTextColor(Color.GRAY);
        }

        //checking date contains "ago" or not if not need to append "ago"
        if (mAListData.get(position).get(JsonKeys.MESSAGE_TIME).contains("ago")) {
            // MESSAGE_TIME goes into the two-placeholder string with "via" when it already
            // contains "ago", and with "ago via" otherwise. A raw "5 min" gets "ago via", while a
            // reloaded row holding "5 minago" gets only "via". A missing time throws.
            holder.mostlikedates.setText(Utils.textPlaceHolder(activity
                    .getString(R.string.replace_two_params), new Object[]{mAListData.get(position).get(JsonKeys.MESSAGE_TIME), "via"}));

        } else {
            holder.mostlikedates.setText(Utils.textPlaceHolder(activity
                    .getString(R.string.replace_two_params), new Object[]{mAListData.get(position).get(JsonKeys.MESSAGE_TIME), "ago via"}));

        }

        // The location label shows only when locIsTagged is present and equals "1". If the key is
        // present but null, the label keeps the visibility the recycled row already had.
        if (mAListData.get(position).containsKey(JsonKeys.locIsTagged)) {
            if (mAListData.get(position).get(JsonKeys.locIsTagged) != null) {
                if (mAListData.get(position).get(JsonKeys.locIsTagged).equalsIgnoreCase("1")) {
                    holder.viewTagLocation.setVisibility(View.VISIBLE);
                    // Hashtag lists tagged "MostLikeSays" and non-hashtag lists tagged "HashSay"
                    // or "#SAY" get the hashtag-style icon; every other case gets the plain SAY
                    // icon.
                    if ((mIsFrom && mStrFromWhere.equalsIgnoreCase("MostLikeSays")) || (!mIsFrom && mStrFromWhere.equalsIgnoreCase("HashSay"))
                            || (!mIsFrom && mStrFromWhere.equalsIgnoreCase("#SAY"))) {
                        Utils.setTagLocationIconViaDrawable(activity, holder.viewTagLocation, "#SAY");
                    } else {
                        Utils.setTagLocationIconViaDrawable(activity, holder.viewTagLocation, "SAY");
                    }
                    holder.viewTagLocation.setText(mAListData.get(position).get(JsonKeys.locName));
                } else {
                    holder.viewTagLocation.setVisibility(View.GONE);
                }
            }
        } else {
            holder.viewTagLocation.setVisibility(View.GONE);
        }

        // Opens ViewTagedLocation in the tab content area with the row's location name and message
        // coordinates. The transaction goes on the back stack so Back returns to the list. The
        // context must be a MainActivity or the cast throws.
        holder.viewTagLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment f = new ViewTagedLocation();
                mFragmenttransaction = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
                mFragmenttransaction.replace(android.R.id.tabcontent, f);
                Bundle mBundle = new Bundle();
                mBundle.putString(JsonKeys.locName, mAListData.get(position).get(JsonKeys.locName));
                mBundle.putString(JsonKeys.msgLng, mAListData.get(position).get(JsonKeys.msgLng));
                mBundle.putString(JsonKeys.msgLat, mAListData.get(position).get(JsonKeys.msgLat));
                f.setArguments(mBundle);
                mFragmenttransaction.addToBackStack(null);
                mFragmenttransaction.commit();
            }
        });
        holder.mostlikedates.setTextColor(Color.GRAY);
        //Validating likes for conditional display

        if (!mAListData.get(position).get("dname").equalsIgnoreCase("")
                && !mAListData.get(position).get("dname").equalsIgnoreCase("null")
                && !mAListData.get(position).get("voteUp").equalsIgnoreCase("0")) {

            // Reached when dname is neither empty nor "null" and voteUp is not "0". The count is
            // then link-coloured and clickable to list who liked it; otherwise it is grey and
            // inert.
            holder.mostlikemessagecount.setTextColor(ContextCompat.getColor(activity, R.color.LinkColor));
            holder.mostlikemessagecount.setEnabled(true);
            holder.mostlikemessagecount.setClickable(true);
        } else {
            holder.mostlikemessagecount.setTextColor(Color.GRAY);
            holder.mostlikemessagecount.setEnabled(false);
            holder.mostlikemessagecount.setClickable(false);

        }

        // shows the moderator badge when the poster is a moderator
        if (mTrue.equalsIgnoreCase(mAListData.get(position).get(JsonKeys.IS_MODERATOR))) {
            holder.im_moderatorProfile.setVisibility(View.VISIBLE);
        } else {
            holder.im_moderatorProfile.setVisibility(View.INVISIBLE);
        }

        // Setting likes
        String countLike = mAListData.get(position).get("voteUp");
        // Text that already contains "Like" is shown as it is, which is how updateVoteUp and the
        // reload path store it. A bare number gets "Like " when it is exactly "1" and "Likes "
        // otherwise, so "4" is shown with "Likes ".
        if (countLike.contains("Likes")
                || countLike.contains("Like")) {
            holder.mostlikemessagecount.setText(countLike);
        } else {
            if (mAListData.get(position).get("voteUp")
                    .equalsIgnoreCase("1")) {
                holder.mostlikemessagecount
                        .setText(Utils.textPlaceHolder(activity
                                        .getString(R.string.replace_two_params),
                                new Object[]{mAListData.get(position).get(
                                        "voteUp"), "Like "}));
            } else {
                holder.mostlikemessagecount
                        .setText(Utils.textPlaceHolder(activity
                                        .getString(R.string.replace_two_params),
                                new Object[]{mAListData.get(position).get(
                                        "voteUp"), "Likes "}));

            }
        }

        // The stored uimage is a path relative to the session's image server URL. Glide loads it
        // into the avatar, with the default user drawable as fallback.
        String imagePath = mSessionManager.getImageServerURL() + mAListData.get(position).get("uimage");
        Utils.loadImageViaGlide(activity, imagePath, holder.image, true, 10, R.drawable.ic_default_user);

        //username to display text
        holder.username.setText(mAListData.get(position).get(JsonKeys.DISPLAY_NAME));

        // Tapping the avatar opens the same profile popup as tapping the name.
        holder.image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openaskpopup(position);
            }
        });
        // decides whether the open SAY link is shown next to the like button

        holder.openquestxt.setVisibility(View.VISIBLE);
        // Visibility is set in three steps. It starts visible, is hidden for moderator-built
        // adapters, then onlylike hides it again or the else branch makes it visible, and the last
        // step wins.
        if (mHideOpenAsk)
            holder.openquestxt.setVisibility(View.GONE);

        // Rows whose Parent_ID is "null" or contains GTM, and every row of lists tagged SAY,
        // HashSay, #SAY or OpenAsks, show only the like icon. Other rows also show the divider and
        // the open link.
        if (mAListData.get(position).get("Parent_ID").equalsIgnoreCase("null")
                || mAListData.get(position).get("Parent_ID").contains("GTM")
                || mStrFromWhere.equalsIgnoreCase("SAY")
                || mStrFromWhere.equalsIgnoreCase("HashSay")
                || mStrFromWhere.equalsIgnoreCase("#SAY")
                || mStrFromWhere.equals("OpenAsks")) {
            onlylike();
        } else {
            holder.likeNaskDivider.setVisibility(View.VISIBLE);
            holder.LinkLike.setVisibility(View.VISIBLE);
            holder.openquestxt.setVisibility(View.VISIBLE);
        }
        // the like button is clickable only while the like status is Active

        if (AllVariables.isUserActive) {
            // Only the exact string "Active" enables the icon. updateVoteUp stores "InActive"
            // after a like, so a liked row comes back disabled with ic_unlike. A missing status
            // throws.
            if (!mAListData.get(position).get("UserLikeStatus").equals("Active")) {
                holder.LinkLike.setEnabled(false);
                holder.LinkLike.setClickable(false);
                holder.LinkLike.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(),
                        R.drawable.ic_unlike, null));
            } else {
                holder.LinkLike.setEnabled(true);
                holder.LinkLike.setClickable(true);
                holder.LinkLike.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(),
                        R.drawable.ic_like, null));
            }
        } else {
            // Inactive users always see ic_unlike here; the enabled state is left to the blocks
            // before and after.
            holder.LinkLike.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(),
                    R.drawable.ic_unlike, null));
        }

        // As with the earlier controls, this displayMode block runs last, so it sets the like
        // icon's final image and enabled state.
        if (AllVariables.displayMode) {
            if (!mAListData.get(position).get("UserLikeStatus").equals("Active")) {
                holder.LinkLike.setEnabled(false);
                holder.LinkLike.setClickable(false);
                holder.LinkLike.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(),
                        R.drawable.ic_unlike, null));
            } else {
                holder.LinkLike.setEnabled(true);
                holder.LinkLike.setClickable(true);
                holder.LinkLike.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(),
                        R.drawable.ic_like, null));
            }
        } else {
            holder.LinkLike.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(),
                    R.drawable.ic_unlike, null));
        }

        // Row views carry their position as their view id, which the like, likes-count, name, open
        // and options handlers read back through v.getId().
        holder.reports.setId(position);

        holder.reports.setOnClickListener(new View.OnClickListener() {


            /**
             * @param v this method  is used to open report and delete menu of respective Ask
             */
            @Override
            public void onClick(View v) {
                // Taps while offline do nothing, and inactive users get an alert. The position is
                // saved in listItemPosition before the dialog opens, because showReportsDialog and
                // its handlers read it from there.
                if (AllVariables.isNetworkConnected) {
                    if (AllVariables.isUserActive) {
                        listItemPosition = v.getId();
                        showReportsDialog(mAListData.get(position).get("id"));
                    } else {
                        if (activity != null) {
                            Utils.alertUser(activity, activity.getResources().getString(R.string.inactive), null, activity.getResources().getString(R.string.ok));
                        }
                    }
                }

            }
        });
        holder.openquestxt.setId(position);
        //when clicks on say it open childSays screen
        holder.openquestxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // From a most-liked list the row opens ChildSaysScreen tagged TopLikedSays. The
                // row's details are written into static UsersList fields, which updateAsksdata and
                // the delete handler read back later.
                if (mStrFromWhere.equals("MostLikeSays")) {

                    AllVariables.isFromTopSays = true;
                    AllVariables.isRequiredtoRefreshTopSays = false;
                    // Shadows the captured position with the id stored on the view; both hold the
                    // same row index.
                    int position = v.getId();
                    AllVariables.isModeratorStatus = ("1").equalsIgnoreCase(mAListData.get(position).get(JsonKeys.MODERATOR_STATUS));
                    mChildSays = new ChildSaysScreen();
                    mFragmenttransaction = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
                    mFragmenttransaction.replace(android.R.id.tabcontent, mChildSays);
                    mFragmenttransaction
                            .addToBackStack(null);
                    Bundle bundle = new Bundle();
                    bundle.putInt(POSITION_KEY, position);
                    bundle.putString(FROM_KEY, FROM_VALUE);
                    mChildSays.setArguments(bundle);
                    UsersList.setId(mAListData.get(position).get("id"));
                    UsersList.setTenantname(tenantName);
                    UsersList.setFollowStatus("Y");
                    UsersList.setUserID(mAListData.get(position).get("User_ID"));
                    UsersList.setFollowCount("10");
                    // Report id 7 marks an activity list, and UsersList's from becomes
                    // "ActivityASK", which showReportsDialog and the delete handler test.
                    // Otherwise it becomes "TOPSAYS", and the hashtag flags are cleared so delete
                    // and edit treat the row as a plain SAY.
                    if (mReportID == 7) {
                        UsersList.setFrom("ActivityASK");
                    } else {
                        UsersList.setFrom("TOPSAYS");
                        AllVariables.isFrom_ah_Says = false;
                        AllVariables.isLoadHashTags = false;
                        AllVariables.isLoadHashTagsFollowing = false;
                        AllVariables.isHashRelated = false;
                    }
                    UsersList.setDname(mAListData.get(position).get(JsonKeys.D_NAME));
                    UsersList.setLikeCount(mAListData.get(position).get("voteUp"));
                    UsersList.setDFname(null);
                    UsersList.setMessage("");
                    // "ago" is appended with no space, so "5 min" becomes "5 minago".
                    // updateAsksdata strips "ago" again when it writes the top-ASKs cache.
                    UsersList.setMessageTime(mAListData.get(position).get(JsonKeys.MESSAGE_TIME) + "ago");
                    UsersList.setAppType(mAListData.get(position).get(JsonKeys.APP_TYPE));
                    UsersList.setSaysCount("11");
                    UsersList.setUserLikeStatus(mAListData.get(position).get("UserLikeStatus"));
                    UsersList.setParentID(mAListData.get(position).get("Parent_ID"));
                    UsersList.setModerator(mAListData.get(position).get(JsonKeys.IS_MODERATOR));
                    // In this branch the image is stored as a full URL with the image server
                    // prefix.
                    UsersList.setuserImage(mSessionManager.getImageServerURL() + mAListData.get(position).get("uimage"));
                    UsersList.setDisplayName(mAListData.get(position).get(JsonKeys.DISPLAY_NAME));
                    UsersList.setListviewPosition(position);
                    mFragmenttransaction.commit();
                } else {
                    // Other lists open ChildSaysScreen tagged "Asks". The message text is copied
                    // only when SAYs are cached. UsersList's from changes only for "activity_asks"
                    // lists, so otherwise it keeps its earlier value.
                    AllVariables.isFromTopSays = false;
                    int position = v.getId();
                    mChildSays = new ChildSaysScreen();
                    mFragmenttransaction = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
                    mFragmenttransaction.replace(android.R.id.tabcontent, mChildSays);
                    mFragmenttransaction
                            .addToBackStack("Home");

                    mFragmenttransaction.commit();
                    Bundle bundle = new Bundle();
                    bundle.putInt(POSITION_KEY, position);
                    bundle.putString(FROM_KEY, "Asks");
                    mChildSays.setArguments(bundle);
                    UsersList.setTenantname(tenantName);
                    UsersList.setUserID(mAListData.get(position).get("User_ID"));
                    UsersList.setLikeCount(mAListData.get(position).get("voteUp"));
                    UsersList.setId(mAListData.get(position).get("id"));
                    UsersList.setModerator(mAListData.get(position).get(JsonKeys.IS_MODERATOR));
                    UsersList.setFollowStatus(mAListData.get(position).get("followStatus"));
                    UsersList.setUserLikeStatus(mAListData.get(position).get("UserLikeStatus"));
                    UsersList.setFollowCount("10");
                    if (AllVariables.isSayCached) {
                        UsersList.setMessage(mAListData.get(position).get("Message"));
                    } else {
                        UsersList.setMessage("");
                    }
                    if (from1 != null && from1[0].equals("activity_asks")) {
                        UsersList.setFrom("Activity");
                    }
                    UsersList.setMessageTime(mAListData.get(position).get(JsonKeys.MESSAGE_TIME) + "ago");
                    UsersList.setAppType(mAListData.get(position).get(JsonKeys.APP_TYPE));
                    UsersList.setSaysCount("11");
                    UsersList.setDname(mAListData.get(position).get(JsonKeys.D_NAME));
                    UsersList.setDFname(null);
                    UsersList.setParentID(mAListData.get(position).get("Parent_ID"));
                    // In this branch the image is stored as the raw relative path, without the
                    // server prefix.
                    UsersList.setuserImage(mAListData.get(position).get("uimage"));
                    UsersList.setDisplayName(mAListData.get(position).get(JsonKeys.DISPLAY_NAME));
                    UsersList.setListviewPosition(position);
                }
            }
        });
        holder.mostlikemessagecount.setId(position);
        // Opens the liked-users dialog with the row's dname string, the comma-separated names that
        // updateVoteUp extends.
        holder.mostlikemessagecount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemPosition = v.getId();
                LikedUsersDialog.showLikedUsers(mAListData.get(listItemPosition).get("dname"), activity, "SAYs");

            }
        });
        holder.LinkLike.setId(position);
        holder.LinkLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) // this method used to vote up on respective SAY
            {
                // Needs network and an active user. The icon switches to ic_like at once, before
                // the server replies. Hashtag lists post to hashVoteUp and others to voteUp.
                if (AllVariables.isNetworkConnected) {
                    if (AllVariables.isUserActive) {
                        listItemPosition = v.getId();
                        ((ImageView) v).setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(),
                                R.drawable.ic_like, null));
                        if (mIsFrom) {
                            votoUp("/jsonmessage/hashVoteUp.html", v.getId());
                        } else {
                            votoUp("/jsonmessage/voteUp.html", v.getId());
                        }
                    } else {
                        if (activity != null) {
                            Utils.alertUser(activity, activity.getResources().getString(R.string.inactive), null, activity.getResources().getString(R.string.ok));
                        }
                    }
                }

            }
        });
        holder.username.setId(position);
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listItemPosition = v.getId();
                openaskpopup(listItemPosition);
            }
        });
        return vi;

    }

    /**
     * holds the View elements of a list row
     */
    private static class ViewHolder {
        /**
         * Caches a row's child views so recycled rows skip findViewById. There is one instance per
         * inflated row, stored as that row view's tag.
         */
        private TextView mostlikemessage; // message (say ) text
        private TextView mostlikedates; // date and  view text

        private TextView mostlikemessagecount; // likes text

        private ImageView LinkLike; // likes image view
        //display image
        private ImageView image;
        private TextView openquestxt; // open ask text
        private TextView viewTagLocation; // location tag
        private TextView username; // username text
        private View likeNaskDivider; // liks, ask  divider
        private LinearLayout reports; // option layout menu
        private ImageView im_moderatorProfile; // shown when the user is a moderator

    }

    /**
     * shows only the like button, hiding the divider and the open SAY text
     */
    private void onlylike() {

        // Acts on the holder field, so it must be called from getView after the holder for the
        // current row has been set.
        holder.LinkLike.setVisibility(View.VISIBLE);
        holder.likeNaskDivider.setVisibility(View.GONE);
        holder.openquestxt.setVisibility(View.GONE);
    }

    /**
     * Shows the poster's profile from the row's name, short bio, image path and moderator flag.
     * The flag is true only for an IS_MODERATOR of "1", and tenantName is passed only when it is
     * set.
     */
    private void openaskpopup(int position1) {
        String mName = mAListData.get(position1).get(JsonKeys.DISPLAY_NAME);
        String mBio = mAListData.get(position1).get(JsonKeys.SHORT_BIO);
        String url = mAListData.get(position1).get("uimage");
        boolean flag;
        if (tenantName != null) {
            flag = mTrue.equalsIgnoreCase(mAListData.get(position1).get(JsonKeys.IS_MODERATOR));
            ProfileDialog.showDialog(activity, mName, mBio, url, "User", flag, tenantName);
        } else {
            flag = mTrue.equalsIgnoreCase(mAListData.get(position1).get(JsonKeys.IS_MODERATOR));
            ProfileDialog.showDialog(activity, mName, mBio, url, "User", flag, null);
        }
    }

    /**
     * this method  is used to  show option menu when user clicks on setting icon
     *
     * @param messageId messageId
     */
    private void showReportsDialog(final String messageId) {

        // Builds the options dialog for the row at listItemPosition, whose id is messageId. The
        // text written into reportAbuse and sendMsgToUser is later compared with string resources
        // to choose the action, so these labels act as dispatch keys. Report or edit runs
        // editOrReportAbuse, delete runs mDeletepost, and any other message text opens the message
        // screen. Users whose data has not loaded, or who are inactive, get an alert instead.
        if (AllVariables.isUserDataLoaded) {
            if (AllVariables.isUserActive) {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.report_alertdialog);
                LinearLayout reportLayout = (LinearLayout) dialog.findViewById(R.id.id_layout_reportAbuse);
                LinearLayout sendMsgLayout = (LinearLayout) dialog.findViewById(R.id.id_layout_sendmsgtouser);
                LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.id_layout_Cancel);
                final TextView sendMsgToUser = (TextView) dialog.findViewById(R.id.id_sendmsgUsertxt);
                final TextView reportAbuse = (TextView) dialog.findViewById(R.id.id_tvReportAbuse);

                // A row counts as the user's own when its User_ID matches mLoggedInUserID as text
                // or AllVariables.mUserID. Other users' rows get report plus a message option,
                // bolded from offset 13 to the end. The user's own rows get edit and delete.
                if ((!mAListData.get(listItemPosition).get("User_ID").equalsIgnoreCase(Integer.toString(mLoggedInUserID)))
                        && (!mAListData.get(listItemPosition).get("User_ID").equalsIgnoreCase(AllVariables.mUserID))) {
                    reportAbuse.setText(activity.getResources().getString(R.string.report_abuse));
                    SpannableStringBuilder builderSpan = new SpannableStringBuilder(activity.getResources().getString(R.string.send_message)
                            + " " + mAListData.get(listItemPosition).get(JsonKeys.DISPLAY_NAME));
                    StyleSpan italicSpan = new StyleSpan(Typeface.BOLD);
                    builderSpan.setSpan(italicSpan, 13, builderSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sendMsgToUser.setText(builderSpan);
                } else {
                    reportAbuse.setText(activity.getResources().getString(R.string.edit_text));
                    sendMsgToUser.setText(activity.getResources().getString(R.string.delete_text));
                }

                // Moderators override the labels above. Their own rows keep edit and delete. For
                // other rows the branches below are tried in order. Where only reportAbuse
                // changes, sendMsgToUser keeps the text from the first block.
                if (AllVariables.isUserModerator) {
                    if ((mAListData.get(listItemPosition).get("User_ID").equalsIgnoreCase(Integer.toString(mLoggedInUserID)))
                            || (mAListData.get(listItemPosition).get("User_ID").equalsIgnoreCase(AllVariables.mUserID))) {
                        reportAbuse.setText(activity.getResources().getString(R.string.edit_text));
                        sendMsgToUser.setText(activity.getResources().getString(R.string.delete_text));
                    } else {
                        // Coming from notifications sets mReportID to 123, then depends on
                        // isModeratorStatus: unset gives report plus message, set gives delete.
                        if (Constants.NOTIFICATIONS.equalsIgnoreCase(UsersList.getFrom())) {
                            mReportID = 123;
                            if (!AllVariables.isModeratorStatus) {
                                reportAbuse.setText(activity.getResources().getString(R.string.report_abuse));
                                SpannableStringBuilder builderSpan = new SpannableStringBuilder(activity.getResources().getString(R.string.send_message) + " "
                                        + mAListData.get(listItemPosition).get(JsonKeys.DISPLAY_NAME));
                                StyleSpan italicSpan = new StyleSpan(Typeface.BOLD);
                                builderSpan.setSpan(italicSpan, 13, builderSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sendMsgToUser.setText(builderSpan);
                            } else {
                                reportAbuse.setText(activity.getResources().getString(R.string.delete_text));
                            }

                        } else if ((AllVariables.isModeratorStatus && (("SearchAsks").equalsIgnoreCase(UsersList.getFrom())
                                || ("SearchSays").equalsIgnoreCase(UsersList.getFrom())))
                                || (AllVariables.isModerator && (!("SearchAsks").equalsIgnoreCase(UsersList.getFrom()))
                                && (!("SearchSays").equalsIgnoreCase(UsersList.getFrom()))
                                && (!("AsksFollow").equalsIgnoreCase(UsersList.getFrom()))
                                && (!("HashFollow").equalsIgnoreCase(UsersList.getFrom()))
                                && (!(mReportID == 7)) && !("ActivityASK").equalsIgnoreCase(UsersList.getFrom()))
                                || AllVariables.isFromRelatedSaysScreen) {
                            // Delete is chosen in three cases: moderator status on a search list;
                            // the moderator flag outside search, followed-ask, followed-hashtag
                            // and activity lists; or a dialog on the related SAYs screen.
                            reportAbuse.setText(activity.getResources().getString(R.string.delete_text));
                        } else if ("ActivityASK".equalsIgnoreCase(UsersList.getFrom()) && (mAListData.get(listItemPosition).containsKey(JsonKeys.MODERATOR_STATUS))) {

                            // Activity lists whose row carries MODERATOR_STATUS use that row's
                            // value: "1" gives delete, anything else gives report plus message.
                            if ("1".equalsIgnoreCase(mAListData.get(listItemPosition).get(JsonKeys.MODERATOR_STATUS))) {
                                reportAbuse.setText(activity.getResources().getString(R.string.delete_text));
                            } else {
                                reportAbuse.setText(activity.getResources().getString(R.string.report_abuse));
                                SpannableStringBuilder builderSpan = new SpannableStringBuilder(activity.getResources().getString(R.string.send_message) + " "
                                        + mAListData.get(listItemPosition).get(JsonKeys.DISPLAY_NAME));
                                StyleSpan italicSpan = new StyleSpan(Typeface.BOLD);
                                builderSpan.setSpan(italicSpan, 13, builderSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sendMsgToUser.setText(builderSpan);
                            }

                        } else if (AllVariables.isModeratorStatus) {
                            reportAbuse.setText(activity.getResources().getString(R.string.delete_text));
                        } else {
                            reportAbuse.setText(activity.getResources().getString(R.string.report_abuse));
                            SpannableStringBuilder builderSpan = new SpannableStringBuilder(activity.getResources()
                                    .getString(R.string.send_message) + " "
                                    + mAListData.get(listItemPosition)
                                    .get(JsonKeys.DISPLAY_NAME));
                            StyleSpan italicSpan = new StyleSpan(Typeface.BOLD);
                            builderSpan.setSpan(italicSpan, 13, builderSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sendMsgToUser.setText(builderSpan);
                        }
                    }
                } else if (AllVariables.isModeratorStatus) {
                    // Users with moderator status but not the moderator flag: their own rows get
                    // edit and delete, and other rows get a visible message option plus delete.
                    if ((mAListData.get(listItemPosition).get("User_ID").equalsIgnoreCase(Integer.toString(mLoggedInUserID)))
                            || (mAListData.get(listItemPosition).get("User_ID").equalsIgnoreCase(AllVariables.mUserID))) {
                        reportAbuse.setText(activity.getResources().getString(R.string.edit_text));
                        sendMsgToUser.setText(activity.getResources().getString(R.string.delete_text));
                    } else {
                        sendMsgLayout.setVisibility(View.VISIBLE);
                        SpannableStringBuilder builderSpan = new SpannableStringBuilder(activity.getResources()
                                .getString(R.string.send_message) + " "
                                + mAListData.get(listItemPosition).get(
                                JsonKeys.DISPLAY_NAME));
                        StyleSpan italicSpan = new StyleSpan(Typeface.BOLD);
                        builderSpan.setSpan(italicSpan, 13, builderSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sendMsgToUser.setText(builderSpan);
                        reportAbuse.setText(activity.getResources().getString(R.string.delete_text));
                    }
                }


                reportLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) { // edits, reports or deletes the SAY depending on the option text
                        // Ignored while isClickable is false, which editOrReportAbuse sets while
                        // its abuse-status request is pending, so a second tap cannot send a
                        // second request. Report and edit labels go to editOrReportAbuse. Any
                        // other label, the delete one, dismisses the dialog and asks to confirm
                        // the delete.
                        if (AllVariables.isClickable) {
                            if ((activity.getResources().getString(R.string.report_abuse).equalsIgnoreCase(reportAbuse.getText().toString()))
                                    || (activity.getResources().getString(R.string.edit_text).equalsIgnoreCase(reportAbuse.getText().toString()))) {
                                editOrReportAbuse(dialog, reportAbuse, messageId);
                            } else {
                                dialog.dismiss();
                                mDeletepost(listItemPosition);
                            }
                        }
                    }
                });
                sendMsgLayout.setOnClickListener(new View.OnClickListener() { // this method is used to send message to respective user
                    @Override
                    public void onClick(View v) {
                        if (AllVariables.isNetworkConnected) {
                            // Works only online; when offline the dialog stays open. A delete
                            // label deletes the row. Otherwise it opens NewHashTagActivity
                            // addressed to the poster, with the message id, display name and a FOR
                            // value: "#tag" or "say" by list type, or NOTIFICATIONS when UsersList
                            // came from notifications.
                            if (sendMsgToUser.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.delete_text))) {
                                mDeletepost(listItemPosition);
                            } else {
                                AllVariables.isLoadOpenSays = true;
                                AllVariables.isLoadTopSays = true;
                                Fragment fragment;

                                fragment = new NewHashTagActivity();
                                FragmentTransaction fragmenttransaction = ((MainActivity) activity).getSupportFragmentManager()
                                        .beginTransaction();
                                fragmenttransaction.addToBackStack(null);
                                fragmenttransaction.replace(android.R.id.tabcontent, fragment);
                                Bundle bundle = new Bundle();
                                bundle.putString("ID", messageId);
                                bundle.putString(JsonKeys.DISPLAY_NAME,
                                        mAListData.get(listItemPosition).get(JsonKeys.DISPLAY_NAME));
                                bundle.putString("From_", "SEND_MSG_2_USER");
                                if (mIsFrom) {
                                    if (!Constants.NOTIFICATIONS.equalsIgnoreCase(UsersList.getFrom())) {
                                        bundle.putString("FOR", "#tag");
                                    } else {
                                        bundle.putString("FOR", Constants.NOTIFICATIONS);
                                    }
                                } else {
                                    if (!Constants.NOTIFICATIONS.equalsIgnoreCase(UsersList.getFrom())) {
                                        bundle.putString("FOR", "say");
                                    } else {
                                        bundle.putString("FOR", Constants.NOTIFICATIONS);
                                    }
                                }
                                // Activity lists, with report id 7, also pass FROM_DEEP_CHILDS.
                                if (mReportID == 7) {
                                    bundle.putString("FROM_DEEP_CHILDS", "DEEP_ACTIVITY");
                                }
                                fragment.setArguments(bundle);
                                fragmenttransaction.commit();

                            }
                            dialog.dismiss();
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() // close button
                {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                // The window is full width and content height, with a transparent background so
                // the layout's own background shows; FLAG_WATCH_OUTSIDE_TOUCH asks for
                // outside-touch events.
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setAttributes(wlp);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.
                        graphics.Color.TRANSPARENT));
                dialog.show();

            } else {
                Utils.alertUser(activity, activity.getResources().getString(R.string.inactive), null, activity.getResources().getString(R.string.ok));
            }

        } else {
            Utils.alertUser(activity, activity.getResources().getString(R.string.fetchingdata), null, activity.getResources().getString(R.string.ok));
        }
    }

    /**
     * delete say from Ui
     */
    private void mDeletepost(final int position) {
        // Asks for confirmation, then deletes through the network helper and updates the list and
        // the shared caches. The noun in the prompt gets a "#" prefix when any hashtag flag is
        // set.
        String mstrSAY, mstrSayDeleteMsg;
        mstrSAY = activity.getResources().getString(R.string.say);
        if (AllVariables.isLoadHashTags || AllVariables.isLoadHashTagsFollowing
                || AllVariables.isFrom_ah_Says || AllVariables.isHashRelated) {
            mstrSAY = "#" + mstrSAY;
        }
        mstrSayDeleteMsg = Constants.ARE_YOU_SURE
                + Constants.NO_LONGER_BE_AVIALABLE + mstrSAY + "?";

        new AlertDialog.Builder(activity)
                .setMessage(mstrSayDeleteMsg)

                .setPositiveButton(activity.getResources().getString(R.string.delete),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // The position was captured when the dialog opened, so on confirm
                                // it is checked against the current size; an index past the end
                                // sends no request.
                                if (position < mAListData.size()) {
                                    if (mAListData.size() != 0) {
                                        final String deleteId = mAListData
                                                .get(position)
                                                .get("id");
                                        AllVariables.volleynetworkCall.deletePost(activity, deleteId, new VolleyCallback() {
                                            @Override
                                            public void onSuccessResponse(String result) {
                                                // Only "Deleted successfully", compared ignoring
                                                // case, counts as success. Any other reply shows a
                                                // failure toast and leaves the list untouched.
                                                if (result.equalsIgnoreCase("Deleted successfully")) {
                                                    // The row is removed before the caches are updated,
                                                    // so mAListData.size() below is already the new
                                                    // count.
                                                    mAListData.remove(position);
                                                    notifyDataSetChanged();
                                                    // Top SAYs path. If the list is now empty, the hint
                                                    // shows "No SAYs" for activity lists and "No Top
                                                    // SAYs" otherwise. The cached top-SAYs entry at
                                                    // UsersList's saved position is then removed if its
                                                    // id matches. If rows remain, the cache is searched
                                                    // by id and the first match is removed.
                                                    if (AllVariables.isFromTopSays) {
                                                        if (mAListData.size() == 0 && mTvEmptyHint != null) {
                                                            mTvEmptyHint.setVisibility(View.VISIBLE);
                                                            mTvEmptyHint.setText(UsersList.getFrom().equalsIgnoreCase("ActivityASK") ? "No SAYs" : "No Top SAYs");
                                                            if (TopSaysDataModel.getTopSaysData() != null) {
                                                                if ((TopSaysDataModel.getTopSaysData()
                                                                        .get(UsersList.getListviewPosition())
                                                                        .get("id")).equalsIgnoreCase(deleteId)) {
                                                                    TopSaysDataModel.getTopSaysData()
                                                                            .remove(UsersList.getListviewPosition());
                                                                }
                                                            }

                                                        } else {
                                                            if (TopSaysDataModel.getTopSaysData() != null) {
                                                                for (int i = 0; i < TopSaysDataModel
                                                                        .getTopSaysData().size(); i++) {
                                                                    if ((TopSaysDataModel.getTopSaysData()
                                                                            .get(i).get("id"))
                                                                            .equalsIgnoreCase(deleteId)) {
                                                                        TopSaysDataModel.getTopSaysData()
                                                                                .remove(i);
                                                                        break;
                                                                    }
                                                                }
                                                            } else {
                                                                mTvEmptyHint.setVisibility(View.INVISIBLE);
                                                            }
                                                        }
                                                    } else if (AllVariables.isLoadOpenSays) {
                                                        // Open SAYs lists and other lists only update the
                                                        // empty hint. For other lists the hashtag flags
                                                        // choose between "No " plus the hashSAYs string and
                                                        // "No " plus the says string.
                                                        if (mAListData.size() == 0 && mTvEmptyHint != null) {
                                                            mTvEmptyHint.setVisibility(View.VISIBLE);
                                                            mTvEmptyHint.setText("No SAYs");

                                                        }
                                                    } else if (mAListData.size() == 0 && mTvEmptyHint != null) {
                                                        mTvEmptyHint.setText(
                                                                AllVariables.isLoadHashTags
                                                                        || AllVariables.isLoadHashTagsFollowing
                                                                        || AllVariables.isFrom_ah_Says
                                                                        || AllVariables.isHashRelated ? "No "
                                                                        + activity.getResources().getString(
                                                                        R.string.hashSAYs) : "No "
                                                                        + activity.getResources().getString(R.string.says));
                                                        mTvEmptyHint.setVisibility(View.VISIBLE);

                                                    }
                                                    // For open-ask lists, unless followed hashtags are
                                                    // loading, the parent's shared SAY count drops by
                                                    // one. After a search, the new count is also stored
                                                    // in UsersList and the row is removed from the
                                                    // search cache.
                                                    if (mStrFromWhere.equals("OpenAsks") && !AllVariables.isLoadHashTagsFollowing) {
                                                        if (AllVariables.isSearchLoaded) {
                                                            ChildSaysScreen.mNewSaysCount--;
                                                            UsersList.setSaysCount(Integer.toString(ChildSaysScreen.mNewSaysCount));
                                                            if (SearchData.getCompleteData() != null) {
                                                                for (int i = 0; i < SearchData
                                                                        .getCompleteData().size(); i++) {
                                                                    if ((SearchData.getCompleteData().get(i)
                                                                            .get("id"))
                                                                            .equalsIgnoreCase(deleteId)) {
                                                                        SearchData.getCompleteData().remove(i);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            ChildSaysScreen.mNewSaysCount--;
                                                        }
                                                    } else {
                                                        // Clearing isLoadOpenSays first means updateAsksdata
                                                        // will not choose the open-SAYs cache in this call;
                                                        // it receives the remaining row count as the new SAY
                                                        // count.
                                                        AllVariables.isLoadOpenSays = false;
                                                        updateAsksdata(mAListData.size());
                                                    }
                                                } else {
                                                    Toast.makeText(activity, "Deleting Failed!", Toast.LENGTH_LONG).show();
                                                }

                                            }
                                        });
                                    }
                                }

                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Runs only online. With the edit label it opens EditMessages for the row at listItemPosition.
     * Otherwise it asks the server whether the message was already reported and opens
     * ReportAbuseFragment only if it was not.
     */
    private void editOrReportAbuse(final Dialog dialog, final TextView reportAbuse, final String messageId) {
        if (AllVariables.isNetworkConnected) {
            if (reportAbuse.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.edit_text))) {
                // Before editing, the row's location tag goes into the session. Rows tagged "1"
                // save the tag name, coordinates and poster location, and rows with another value
                // clear them. Rows without the key, or with a null value, leave the session as it
                // was.
                if (mAListData.get(listItemPosition).containsKey(JsonKeys.locIsTagged)) {
                    if (mAListData.get(listItemPosition).get(JsonKeys.locIsTagged) != null) {
                        if (mAListData.get(listItemPosition).get(JsonKeys.locIsTagged).equalsIgnoreCase("1")) {
                            mSessionManager.saveUserTagLoacation(mAListData.get(listItemPosition).get(JsonKeys.msgLat),
                                    mAListData.get(listItemPosition).get(JsonKeys.msgLng),
                                    mAListData.get(listItemPosition).get(JsonKeys.locName));
                            mSessionManager.setIsLocationTagged(true);
                            mSessionManager.saveUserCurrentLocation(mAListData.get(listItemPosition).get(JsonKeys.userLat),
                                    mAListData.get(listItemPosition).get(JsonKeys.userLng));

                        } else {
                            mSessionManager.saveUserTagLoacation(null, null, null);
                            mSessionManager.saveUserCurrentLocation(null, null);
                            mSessionManager.setIsLocationTagged(false);
                        }
                    }
                }
                Fragment fragment = new EditMessages(activity, mAListData.get(listItemPosition)
                        .get("Message"),
                        mAListData.get(listItemPosition)
                                .get("id"), "EditSAY",mAListData.get(listItemPosition).get(JsonKeys.msgLat),
                        mAListData.get(listItemPosition).get(JsonKeys.msgLng));
                Bundle bundle = new Bundle();
                bundle.putInt("POSITION", listItemPosition);
                // FROM_KEY starts as "#tagSay" when any hashtag flag is set. For hashtag lists it
                // is then overwritten: "EditSAY" for top-SAYs or search sources, with search also
                // setting isSearchItem. Otherwise it is "#tagSay" when a flag is set and "EditSAY"
                // when none is. A hashtag list opened from TOPSAYS with isLoadHashTags set
                // therefore ends with "EditSAY".
                if (AllVariables.isLoadHashTags || AllVariables.isLoadHashTagsFollowing
                        || AllVariables.isFrom_ah_Says || AllVariables.isHashRelated) {
                    bundle.putString(FROM_KEY, "#tagSay");
                }
                if (UsersList.getFrom() != null && UsersList.getFrom().equalsIgnoreCase(Constants.NOTIFICATIONS)) {
                    bundle.putString("FromScreen", Constants.NOTIFICATIONS);
                }
                if (mIsFrom) {
                    if (UsersList.getFrom() != null && UsersList.getFrom().equalsIgnoreCase("TOPSAYS")) {
                        bundle.putString(FROM_KEY, "EditSAY");
                    } else {
                        if (UsersList.getFrom() != null && UsersList.getFrom().equalsIgnoreCase("SearchSays")) {
                            AllVariables.isSearchItem = true;
                            bundle.putString(FROM_KEY, "EditSAY");
                        } else {
                            if (AllVariables.isLoadHashTags || AllVariables.isLoadHashTagsFollowing
                                    || AllVariables.isFrom_ah_Says || AllVariables.isHashRelated) {
                                bundle.putString(FROM_KEY, "#tagSay");

                            } else {
                                bundle.putString(FROM_KEY, "EditSAY");
                            }
                        }
                    }
                }
                fragment.setArguments(bundle);
                FragmentTransaction fragmenttransaction = ((MainActivity) activity).getSupportFragmentManager()
                        .beginTransaction();
                fragmenttransaction.replace(android.R.id.tabcontent, fragment);
                fragmenttransaction.addToBackStack("Home");
                fragmenttransaction.commit();
                dialog.dismiss();

            } else {
                // Blocks further option taps until the status reply arrives. Each parsed reply,
                // and a JSON error, sets isClickable back to true.
                AllVariables.isClickable = false;
                // from is "#tag" whenever any hashtag flag is set, whatever mIsFrom is, and
                // "AskorSay" otherwise. It is sent as "param" and, for notifications, forwarded as
                // mParams.
                String from = "AskorSay";
                if (mIsFrom) {
                    if (AllVariables.isLoadHashTags || AllVariables.isLoadHashTagsFollowing
                            || AllVariables.isFrom_ah_Says || AllVariables.isHashRelated) {
                        from = "#tag";
                    }
                }
                if (AllVariables.isLoadHashTags || AllVariables.isLoadHashTagsFollowing
                        || AllVariables.isFrom_ah_Says || AllVariables.isHashRelated) {
                    from = "#tag";
                }
                final String mParams = from;
                Map<String, String> params1 = new HashMap<>();
                params1.put("messageid", messageId);
                params1.put("param", from);
                AllVariables.volleynetworkCall.getVolleyResponse(activity, Request.Method.POST, "/jsonuser/getReportAbuseStatus.html", params1, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String result) {
                        try {
                            JSONObject obj1 = new JSONObject(result);
                            String sayStatus = obj1.getString("status");

                            // Only the status "notAbused", compared ignoring case, opens the
                            // report screen; any other status dismisses the dialog and shows the
                            // already-abused alert.
                            if (sayStatus.equalsIgnoreCase("notAbused")) {
                                dialog.dismiss();
                                AllVariables.isClickable = true;
                                AllVariables.isLoadOpenSays = true;
                                AllVariables.isLoadTopSays = true;
                                Fragment report = new ReportAbuseFragment();
                                FragmentTransaction fragmenttransaction1 = ((MainActivity) activity).getSupportFragmentManager()
                                        .beginTransaction();
                                Bundle bundle = new Bundle();
                                bundle.putString("ID", messageId);
                                // Later puts overwrite earlier ones. FROM_KEY ends as
                                // NOTIFICATIONS when UsersList came from notifications, else
                                // "#tag" when any hashtag flag is set, else "SAY".
                                if (mIsFrom && (AllVariables.isLoadHashTags || AllVariables.isLoadHashTagsFollowing
                                        || AllVariables.isFrom_ah_Says || AllVariables.isHashRelated)) {
                                    bundle.putString(FROM_KEY, "#tag");
                                } else {
                                    bundle.putString(FROM_KEY, "SAY");
                                }
                                if (AllVariables.isLoadHashTags || AllVariables.isLoadHashTagsFollowing
                                        || AllVariables.isFrom_ah_Says || AllVariables.isHashRelated) {
                                    bundle.putString(FROM_KEY, "#tag");
                                }
                                if (UsersList.getFrom() != null) {
                                    if (UsersList.getFrom().equalsIgnoreCase(Constants.NOTIFICATIONS)) {
                                        bundle.putString(FROM_KEY, Constants.NOTIFICATIONS);
                                        bundle.putString("mParams", mParams);
                                    }
                                }
                                if (mReportID == 7) {
                                    bundle.putString("FROM_DEEP_CHILDS", "DEEP_ACTIVITY");
                                }
                                report.setArguments(bundle);
                                fragmenttransaction1.replace(android.R.id.tabcontent, report);
                                fragmenttransaction1.addToBackStack(null);
                                fragmenttransaction1.commit();

                            } else {
                                AllVariables.isClickable = true;
                                dialog.dismiss();
                                Utils.alertUser(activity, activity.getResources().getString(R.string.already_abused), null, activity.getResources().getString(R.string.ok));

                            }
                        } catch (JSONException e) {
                            AllVariables.isClickable = true;
                        }
                    }
                });
            }

        }
    }

    /**
     * Updates the liked row in place without a reload. It copies the row's fields into a new map,
     * adds the current user's display name to dname, raises the count by one and marks the row
     * "InActive" so getView disables its like icon. Keys not copied here, such as followStatus or
     * MODERATOR_STATUS, are absent from the new row. A progress dialog shows while this runs, and
     * top SAYs are flagged for refresh.
     */
    private void updateVoteUp(int position) {
        AllVariables.isRequiredtoRefreshTopSays = true;
        AllVariables.mProgress.startProgressDialogue(activity, "", false);

        HashMap<String, String> map = new HashMap<>();
        map.put("id", mAListData.get(position).get("id"));
        map.put(JsonKeys.DISPLAY_NAME,
                mAListData.get(position).get(JsonKeys.DISPLAY_NAME));
        map.put(JsonKeys.IS_MODERATOR,
                mAListData.get(position).get(JsonKeys.IS_MODERATOR));
        map.put("uimage",
                mAListData.get(position).get("uimage"));
        map.put(JsonKeys.SHORT_BIO,
                mAListData.get(position).get(JsonKeys.SHORT_BIO));
        map.put("Message",
                mAListData.get(position).get("Message"));
        map.put("User_ID", mAListData.get(position).get("User_ID"));
        map.put(JsonKeys.locIsTagged, mAListData.get(position).get(JsonKeys.locIsTagged));
        map.put(JsonKeys.msgLat, mAListData.get(position).get(JsonKeys.msgLat));
        map.put(JsonKeys.msgLng, mAListData.get(position).get(JsonKeys.msgLng));
        map.put(JsonKeys.locName, mAListData.get(position).get(JsonKeys.locName));
        map.put(JsonKeys.userLat, mAListData.get(position).get(JsonKeys.userLat));
        map.put(JsonKeys.userLng, mAListData.get(position).get(JsonKeys.userLng));
        map.put(JsonKeys.MESSAGE_TIME, mAListData.get(position).get(JsonKeys.MESSAGE_TIME));
        map.put(JsonKeys.APP_TYPE, mAListData.get(position).get(JsonKeys.APP_TYPE));
        // If dname is "" or "null", it becomes just the current user's display name; otherwise the
        // existing list, such as "p, q", gets ", " and that name appended.
        map.put("dname", !(mAListData.get(position)
                .get("dname").equalsIgnoreCase("null"))
                && !(mAListData.get(position)
                .get("dname").equalsIgnoreCase("")) ? mAListData.get(position)
                .get("dname") + ", " + AllVariables.mUserDisplayname : AllVariables.mUserDisplayname);
        String str;
        // The count is the text before the first space when the value contains "Like", or the
        // whole value otherwise. So "3 Likes " becomes 4, stored as "4 Likes ", and "0" becomes "1
        // Like ". Text that is not a number makes parseInt throw NumberFormatException.
        String temp = mAListData.get(position).get("voteUp");
        if (temp.contains("Like")) {
            str = temp.substring(0, temp.indexOf(" ")).trim();
            Log.i("temp", str);
        } else {
            str = temp;
        }
        int count = Integer.parseInt(str);
        // Going from zero to one like also makes the count link clickable, through the holder of
        // the last bound row, before the list is redrawn.
        if (count == 0) {
            holder.mostlikemessagecount.setTextColor(ContextCompat.getColor(activity, R.color.LinkColor));
            holder.mostlikemessagecount.setClickable(true);
            holder.mostlikemessagecount.setEnabled(true);

            map.put("voteUp", (count + 1)
                    + " Like ");
        } else {
            map.put("voteUp", (count + 1)
                    + " Likes ");
        }
        map.put("UserLikeStatus", "InActive");
        // Every GTM marker is removed from Parent_ID unless it is "null", so the next getView and
        // votoUp no longer see the marker on this row.
        map.put("Parent_ID",
                !("null").equalsIgnoreCase(mAListData.get(position)
                        .get("Parent_ID")) ? mAListData.get(position)
                        .get("Parent_ID").replaceAll("GTM", "") : mAListData
                        .get(position).get("Parent_ID"));

        // set replaces the row map rather than editing it, so anything else holding the old map
        // keeps the old values. notifyDataSetChanged then rebinds the visible rows, and the liked
        // id is recorded in SearchData.
        mAListData.set(position, map);
        notifyDataSetChanged();
        SearchData.setLikedDataId(mAListData.get(position).get("id"));
        if (AllVariables.isFromRelatedSaysScreen) {
            markSayAsLiked(position);
        }
        AllVariables.mProgress.stopProgressDialogue();
    }

    /**
     * Posts a like for the row at position. Nothing changes unless the reply's status is
     * "success", ignoring case. Other statuses and JSON errors leave the ic_like icon set by the
     * click and the row data unchanged.
     */
    private void votoUp(String URL, final int position) {
        // If the liked row is the SAY currently held in UsersList, top SAYs are flagged for
        // refresh.
        if (UsersList.getId() != null) {
            if (mAListData.get(position).get("id").equalsIgnoreCase(UsersList.getId())) {
                AllVariables.isRequiredtoRefreshTopSays = true;
            }
        }

        // Both endpoints receive the row id; only the plain voteUp endpoint also gets
        // cacheStatus=cacheUpdate.
        Map<String, String> params = new HashMap<>();
        params.put("id", mAListData.get(position).get("id"));
        if (URL.equalsIgnoreCase("/jsonmessage/hashVoteUp.html")) {
            params.put("id", mAListData.get(position).get("id"));
        } else {
            params.put("id", mAListData.get(position).get("id"));
            params.put("cacheStatus", "cacheUpdate");
        }

        AllVariables.volleynetworkCall.getVolleyResponse(activity, Request.Method.POST, URL, params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(final String result) {
                try {
                    JSONObject obj1 = new JSONObject(result);
                    status = obj1.getString(JsonKeys.STATUS);

                    if ((status.equalsIgnoreCase("success"))) {
                        if (mAListData.get(position)
                                .get("Parent_ID").contains("GTM")) {
                            updateVoteUp(position);
                        } else if (mStrFromWhere.equals("MostLikeSays")) {
                            // On a MostLikeSays list whose Parent_ID has no GTM, the first from1
                            // entry decides. "activity_asks" and "hashtag_data" lists are patched
                            // locally, and any other value triggers a full reload. Lists with
                            // other tags are always patched locally.
                            if (from1[0].equals("activity_asks")) {
                                updateVoteUp(position);
                            } else if (from1[0].equals("hashtag_data")) {
                                updateVoteUp(position);
                            } else {
                                // Reload path: shows a progress dialog, GETs mostLiked.html and
                                // rebuilds the rows from mostLikedmsgList. Each time gets "ago"
                                // and each count gets " Likes", so getView shows them as stored. A
                                // missing dname is stored as "null", which leaves the likes link
                                // disabled.
                                final ProgressDialog progress = new ProgressDialog(activity, R.style.MyTheme);
                                progress.setMessage("");
                                progress.show();
                                AllVariables.volleynetworkCall.getVolleyResponse(activity, Request.Method.GET, "/jsonuser/mostLiked.html", null, new VolleyCallback() {
                                    @Override
                                    public void onSuccessResponse(String result) {
                                        progress.dismiss();
                                        ArrayList<HashMap<String, String>> topSaysData = new ArrayList<HashMap<String, String>>();
                                        try {

                                            JSONObject json = new JSONObject(result);

                                            JSONArray mArrayPublicPlace = json.getJSONArray("mostLikedmsgList");


                                            // Location fields are copied only when the item has
                                            // locIsTagged. The catch sits outside the loop, so a
                                            // parse failure partway through keeps the rows built
                                            // so far.
                                            for (int i = 0; i < mArrayPublicPlace.length(); i++) {
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("id", mArrayPublicPlace.getJSONObject(i).getString("id"));
                                                map.put("Message", mArrayPublicPlace.getJSONObject(i).getString("Message"));
                                                map.put("User_ID", mArrayPublicPlace.getJSONObject(i).getString("User_ID"));
                                                map.put(JsonKeys.MESSAGE_TIME, mArrayPublicPlace.getJSONObject(i).getString(JsonKeys.MESSAGE_TIME) + "ago");
                                                map.put("voteUp", mArrayPublicPlace.getJSONObject(i).getString("voteUp") + " Likes");
                                                map.put("uimage", mArrayPublicPlace.getJSONObject(i).getString("uimage"));
                                                map.put(JsonKeys.DISPLAY_NAME, mArrayPublicPlace.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                                                map.put("shortBio", mArrayPublicPlace.getJSONObject(i).getString("shortBio"));
                                                map.put("UserLikeStatus", mArrayPublicPlace.getJSONObject(i).getString("UserLikeStatus"));
                                                map.put("Parent_ID", mArrayPublicPlace.getJSONObject(i).getString("Parent_ID"));
                                                if (mArrayPublicPlace.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                                    map.put(JsonKeys.locIsTagged, mArrayPublicPlace.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                                    map.put(JsonKeys.userLng, mArrayPublicPlace.getJSONObject(i).getString(JsonKeys.userLng));
                                                    map.put(JsonKeys.userLat, mArrayPublicPlace.getJSONObject(i).getString(JsonKeys.userLat));
                                                    map.put(JsonKeys.msgLng, mArrayPublicPlace.getJSONObject(i).getString(JsonKeys.msgLng));
                                                    map.put(JsonKeys.msgLat, mArrayPublicPlace.getJSONObject(i).getString(JsonKeys.msgLat));
                                                    map.put(JsonKeys.locName, mArrayPublicPlace.getJSONObject(i).getString(JsonKeys.locName));
                                                }
                                                map.put(JsonKeys.APP_TYPE, mArrayPublicPlace.getJSONObject(i).getString(JsonKeys.APP_TYPE));
                                                map.put("dname", (mArrayPublicPlace.getJSONObject(i).has("dname") ? mArrayPublicPlace.getJSONObject(i).getString("dname") : "null"));
                                                topSaysData.add(map);
                                            }


                                        } catch (Exception e) {
                                        }
                                        // The new adapter uses the constructor whose tenth
                                        // argument is the user id, so its third argument becomes
                                        // mReportID. true makes it hide the open link, false marks
                                        // it as not hashtag, and it is tagged MostLikeSays with a
                                        // null tenant. It replaces this adapter on the shared list
                                        // view, which then scrolls to the liked position. Its
                                        // from1[0] is "Message", so the next successful like
                                        // reloads again.
                                        MostLikeSaysSimpleAdapter topSaysAdapter = new MostLikeSaysSimpleAdapter(activity,
                                                topSaysData, R.layout.mostliked,
                                                new String[]{"Message",
                                                        JsonKeys.MESSAGE_TIME, "voteUp",
                                                        "UserLikeStatus"},
                                                new int[]{R.id.mostlikemessage, R.id.mostlikedates,
                                                        R.id.mostlikemessagecount}, true, false,
                                                "MostLikeSays", mFragmenttransaction, Integer.parseInt(AllVariables.mUserID), mTvEmptyHint, null);
                                        AllVariables.mListview.setAdapter(topSaysAdapter);
                                        AllVariables.mListview.setSelection(position);
                                    }
                                });
                            }
                        } else {
                            updateVoteUp(position);
                        }

                    }
                } catch (JSONException e) {
                }

            }
        });

    }

    private void updateAsksdata(int mSaysCount) { // updates the cached parent entry with the new SAY count

        // Writes the parent ASK's new SAY count back into the cached parent list, built mostly
        // from the UsersList values stored when the ASK was opened. Any exception, such as a
        // missing list or position, is swallowed, and steps already done stay done.
        try {

            // Top ASKs: the entry at UsersList's list position is replaced by a new map with
            // sayCount set to the given count, and a trailing "ago" is stripped from the stored
            // time.
            if (AllVariables.isFromTopAsks) {
                AllVariables.isLoadTopAsks = true;
                HashMap<String, String> map = new HashMap<>();
                ArrayList<HashMap<String, String>> listTopAsks = TopAsksDataModel.getTopAsksData();
                map.put("followStatus", UsersList.getFollowStatus());
                map.put(JsonKeys.APP_TYPE, UsersList.getAppType());
                if (Utils.checkMessageTimeHasago(UsersList.getMessageTime())) {
                    map.put(JsonKeys.MESSAGE_TIME, UsersList.getMessageTime().replace("ago", ""));
                } else {
                    map.put(JsonKeys.MESSAGE_TIME, UsersList.getMessageTime());
                }
                map.put("id", UsersList.getId());
                map.put(JsonKeys.DISPLAY_NAME, UsersList.getDisplayName());
                if (map.put(JsonKeys.D_NAME, UsersList.getDname()) != null) {
                    map.put(JsonKeys.D_NAME, UsersList.getDname());
                } else {
                    if (map.put(JsonKeys.DF_NAME, UsersList.getDFname()) != null) {
                        map.put(JsonKeys.DF_NAME, UsersList.getDFname());
                    }
                }
                map.put("uimage", UsersList.getuserImage());
                map.put(JsonKeys.SHORT_BIO, UsersList.getShortBio());
                map.put("User_ID", UsersList.getUserID());
                int mSays = Integer.parseInt(UsersList.getSaysCount());
                ChildSaysScreen.mNewSaysCount = mSaysCount;
                map.put("sayCount", "" + ChildSaysScreen.mNewSaysCount);
                UsersList.setSaysCount(Integer.toString(mSays));
                map.put("Message", UsersList.getMessage());
                map.put("followCount", UsersList.getFollowCount());
                listTopAsks.set(UsersList.getListviewPosition(), map);
                TopAsksDataModel.setTopAsksData(null);
                TopAsksDataModel.setTopAsksData(listTopAsks);

            } else if ("#TAGS".equalsIgnoreCase(UsersList.getFrom()) && (!("HashFollow").equalsIgnoreCase(UsersList.getFrom()))) {
                // Hashtag lists: only when from1[0] is "hashtag_data" and hashtags are loading
                // does the entry at HashTagsDataModel's position get hashCount set to the new
                // count. It keeps its other fields and copies moderator, tenant, hash message and
                // notification fields from the row at listItemPosition when present.
                if (from1 != null && from1[0].equalsIgnoreCase("hashtag_data") && AllVariables.isLoadHashTags) {

                    ArrayList<HashMap<String, String>> listhashTags = HashTagsDataModel.getHashtagData();
                    HashMap<String, String> map = new HashMap<>();
                    int listPosition = HashTagsDataModel.getListPosition();
                    map.put("id", listhashTags.get(listPosition).get("id"));
                    map.put(JsonKeys.DISPLAY_NAME, listhashTags.get(listPosition).get(JsonKeys.DISPLAY_NAME));
                    map.put("uimage", listhashTags.get(listPosition).get("uimage"));
                    map.put("shortBio", listhashTags.get(listPosition).get("shortBio"));
                    map.put("userID", listhashTags.get(listPosition).get("userID"));
                    map.put("hashCount", Integer.toString(mSaysCount));
                    map.put("tenant", listhashTags.get(listPosition).get("tenant"));
                    map.put("Fhash", listhashTags.get(listPosition).get("Fhash"));
                    map.put("hshDescription", listhashTags.get(listPosition).get("hshDescription"));
                    map.put("hshMessage", listhashTags.get(listPosition).get("hshMessage"));

                    if (mAListData.get(listItemPosition).containsKey(JsonKeys.MODERATOR_STATUS)) {
                        map.put(JsonKeys.MODERATOR_STATUS, mAListData.get(listItemPosition)
                                .get(JsonKeys.MODERATOR_STATUS));
                    }
                    if (mAListData.get(listItemPosition).containsKey("Tenant_ID")) {
                        map.put("Tenant_ID", mAListData.get(listItemPosition).get("Tenant_ID"));
                    }

                    if (mAListData.get(listItemPosition).containsKey("hashMessage")) {
                        map.put("hashMessage", mAListData.get(listItemPosition).get("hashMessage"));
                    }

                    if (mAListData.get(listItemPosition).containsKey("notificationStatus")) {
                        map.put("notificationStatus", mAListData.get(listItemPosition).get("notificationStatus"));
                    }

                    listhashTags.set(listPosition, map);
                    notifyDataSetChanged();

                }
            } else {
                // Otherwise the list is picked by flag in this order: related ASKs, open SAYs,
                // followed hashtags (which also decrements the shared SAY count), then open
                // questions. A null result falls back to the search cache, and the keyword id is
                // added to the new entry.
                ArrayList<HashMap<String, String>> listasks;
                if (AllVariables.isFromRelatedAskScreen) {
                    listasks = UsersList.getRelatedASKs();
                } else if (AllVariables.isLoadOpenSays) {
                    listasks = SaysDataModel.getSaysData();
                } else if (AllVariables.isLoadHashTagsFollowing) {
                    listasks = HashTagFollowingData.getHashTagsFollowingData();
                    ChildSaysScreen.mNewSaysCount--;
                } else {
                    listasks = UsersList.getOpenQuestionsData();
                }


                HashMap<String, String> map = new HashMap<>();
                if (listasks == null) {
                    listasks = SearchData.getCompleteData();
                    map.put("Keyword_ID", UsersList.getKeyWordID());
                }
                map.put("followStatus", UsersList.getFollowStatus());
                map.put(JsonKeys.DISPLAY_NAME, UsersList.getDisplayName());
                map.put("uimage", UsersList.getuserImage());
                map.put("shortBio", UsersList.getShortBio());
                map.put(JsonKeys.MESSAGE_TIME, UsersList.getMessageTime());
                map.put("id", UsersList.getId());
                map.put("User_ID", UsersList.getUserID());
                ChildSaysScreen.mNewSaysCount = mSaysCount;
                map.put("sayCount", "" + ChildSaysScreen.mNewSaysCount);
                UsersList.setSaysCount(Integer.toString(ChildSaysScreen.mNewSaysCount));
                map.put("Message", UsersList.getMessage());
                map.put(JsonKeys.APP_TYPE, UsersList.getAppType());
                map.put("followCount", UsersList.getFollowCount());
                if (map.put(JsonKeys.D_NAME, UsersList.getDname()) != null) {
                    map.put(JsonKeys.D_NAME, UsersList.getDname());
                } else {
                    if (map.put(JsonKeys.DF_NAME, UsersList.getDFname()) != null) {
                        map.put(JsonKeys.DF_NAME, UsersList.getDFname());
                    }
                }
                if (UsersList.getTenantname() != null) {
                    map.put("Tenant_name", UsersList.getTenantname());
                } else {
                    map.put("Tenant_name", null);
                }
                // After the entry is replaced, the list is stored back by source: related ASKs,
                // followed hashtags, search, or otherwise open questions. When UsersList's from is
                // null, only the related-ASKs store-back can run.
                listasks.set(UsersList.getListviewPosition(), map);
                if (AllVariables.isFromRelatedAskScreen) {
                    UsersList.setRelatedASKs(listasks);
                }
                if (UsersList.getFrom() != null) {
                    if (UsersList.getFrom().equalsIgnoreCase("HashFollow")) {
                        HashTagFollowingData.setHashTagsFollowingData(listasks);
                    } else if (UsersList.getFrom().equalsIgnoreCase("SearchAsks")) {
                        SearchData.setCompleteData(listasks);
                    } else {
                        UsersList.setOpenQuestionsData(listasks);
                    }
                }

            }


        } catch (Exception e) {
        }
    }

    /**
     * marking as liked SAY
     */
    private void markSayAsLiked(int position) {
        // Looks up the liked row by id in UsersList's related SAYs and replaces each matching
        // entry with a copy of the row marked "InActive". It also updates UsersList's dname, like
        // count and like status, then stores the list back.
        ArrayList<HashMap<String, String>> listSays = UsersList.getRelatedSAYs();
        for (int i = 0; i < listSays.size(); i++) {
            if ((listSays.get(i).get("id")).equalsIgnoreCase(mAListData.get(position)
                    .get("id"))) {
                HashMap<String, String> map = new HashMap<>();

                map.put("id", mAListData.get(position).get("id"));
                map.put(JsonKeys.DISPLAY_NAME, mAListData.get(position).get(JsonKeys.DISPLAY_NAME));
                map.put("uimage", mAListData.get(position).get("uimage"));
                map.put(JsonKeys.SHORT_BIO, mAListData.get(position).get(JsonKeys.SHORT_BIO));
                map.put("Message", mAListData.get(position).get("Message"));
                map.put(JsonKeys.IS_MODERATOR, mAListData.get(position).get(JsonKeys.IS_MODERATOR));
                map.put("User_ID", mAListData.get(position).get("User_ID"));
                map.put(JsonKeys.MESSAGE_TIME, mAListData.get(position).get(JsonKeys.MESSAGE_TIME));
                map.put(JsonKeys.APP_TYPE, mAListData.get(position).get(JsonKeys.APP_TYPE));
                map.put("dname", mAListData.get(position).get("dname"));
                UsersList.setDname(mAListData.get(position).get("dname"));
                UsersList.setLikeCount(mAListData.get(position).get("voteUp"));
                map.put("voteUp", mAListData.get(position).get("voteUp"));
                map.put("UserLikeStatus", "InActive");
                UsersList.setUserLikeStatus("InActive");
                map.put("Parent_ID", mAListData.get(position).get("Parent_ID"));
                map.put(JsonKeys.locIsTagged, mAListData.get(position).get(JsonKeys.locIsTagged));
                map.put(JsonKeys.msgLat, mAListData.get(position).get(JsonKeys.msgLat));
                map.put(JsonKeys.msgLng, mAListData.get(position).get(JsonKeys.msgLng));
                map.put(JsonKeys.locName, mAListData.get(position).get(JsonKeys.locName));
                map.put(JsonKeys.userLat, mAListData.get(position).get(JsonKeys.userLat));
                map.put(JsonKeys.userLng, mAListData.get(position).get(JsonKeys.userLng));
                listSays.set(i, map);
                notifyDataSetChanged();

            }
        }
        UsersList.setRelatedSAYs(listSays);
    }
}

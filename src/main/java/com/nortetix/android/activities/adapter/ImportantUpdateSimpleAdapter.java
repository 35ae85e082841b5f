/*
 * Binds a list of important-update rows, each a string map, into list items and runs the actions
 * opened from them. getView inflates or recycles a row, fills it from the map at its position, and
 * wires its clicks: the location label opens a map fragment, the name and picture open a profile
 * dialog, and the report control opens an action dialog through showDialog. That dialog offers
 * send message, edit, delete or report abuse, depending on whether the row's User_ID matches the
 * logged-in id and whether the user is a moderator. The clicked row index passes between handlers
 * through the listItemPosition field, which the click handlers set before the dialog, edit and
 * delete code read it. Fragment changes go through the context cast to MainActivity, so the
 * adapter needs a MainActivity context.
 */
package com.nortetix.android.activities.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.skopicapp.EditMessages;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.NewHashTagActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.ReportAbuseFragment;
import com.nortetix.android.skopicapp.ViewTagedLocation;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImportantUpdateSimpleAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Mode value from the caller. 7 hides the report control on each newly inflated row, and any
     * other value shows it.
     */
    private byte checkreportabuse;
    /**
     * Backing rows, stored by reference from the caller. mDeletePost removes entries from this
     * same list, so the caller's list shrinks too.
     */
    private ArrayList<HashMap<String, String>> mMapDataList;
    /**
     * Static, so all adapter instances share one inflater, and each constructor call replaces it
     * with one taken from its own context.
     */
    private static LayoutInflater inflater;
    /**
     * Both are built from the same context. mSession is read for the image server URL and the
     * changed-community check, and mSessionManager for tag location and community text.
     */
    private SessionManager mSession, mSessionManager;
    /**
     * Compared as a decimal string against each row's User_ID to tell whether the logged-in user
     * wrote the row; for example, 42 matches only "42".
     */
    private int mLoggedInUserId = 0;
    /**
     * Flag value compared case-insensitively against IS_MODERATOR. A missing value compares
     * unequal, so it counts as not a moderator.
     */
    private String mTrue = "1";
    /**
     * Optional empty-state label. It stays null with the four-argument constructor, and deleting
     * the last row then shows no empty message.
     */
    private TextView noUpdates;
    /**
     * Index of the row whose report control or name was last clicked. The click handlers set it,
     * and showDialog, editOrReportAbuse and the delete action read it later, so it must be set
     * before showDialog runs.
     */
    private int listItemPosition;

    /**
     * Stores the arguments, gets the inflater and sessions, and resets the global
     * AllVariables.isClickable gate to true so report clicks are accepted again.
     */
    public ImportantUpdateSimpleAdapter(final Context mContext, ArrayList<HashMap<String, String>> mMapDataList, final byte checkreportabuse, int mLoggedInUserId) {
        try {
            this.mLoggedInUserId = mLoggedInUserId;
            this.mContext = mContext;
            this.mMapDataList = mMapDataList;
            this.checkreportabuse = checkreportabuse;

            inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mSession = new SessionManager(this.mContext);
            mSessionManager = new SessionManager(mContext);
            AllVariables.isClickable = true;
        } catch (Exception e) {

        }
    }

    /**
     * Same as the four-argument constructor, but also keeps the empty-state label that mDeletePost
     * shows once the last row is deleted.
     */
    public ImportantUpdateSimpleAdapter(final Context mContext, ArrayList<HashMap<String, String>> mMapDataList, final byte checkreportabuse, int mLoggedInUserId, TextView noUpdates) {
        try {
            this.mLoggedInUserId = mLoggedInUserId;
            this.mContext = mContext;
            this.mMapDataList = mMapDataList;
            this.checkreportabuse = checkreportabuse;
            this.noUpdates = noUpdates;

            inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mSession = new SessionManager(this.mContext);
            mSessionManager = new SessionManager(mContext);
            AllVariables.isClickable = true;
        } catch (Exception e) {

        }
    }

    /**
     * Holds the row's child views in the view tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {

        private TextView message, username, tv_Follow, date, viewTagLocation, statusofNotify;
        private ImageView image, im_moderatorProfile, reports;
        private LinearLayout mReportabuseLayout;
        private View mViewSeperator;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return mMapDataList != null ? mMapDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the row map. Code that wants the row data reads
        // mMapDataList directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.openquestionlistviewitem, parent,
                    false);
            LinearLayout mDownView = (LinearLayout) vi
                    .findViewById(R.id.id_childofAsks);
            // The child block is detached from its parent rather than hidden, so it takes no space
            // in these rows.
            ViewGroup childview = (ViewGroup) mDownView.getParent();
            childview.removeView(mDownView);

            holder.message = vi.findViewById(R.id.openquesmessage);
            holder.date = vi.findViewById(R.id.openquestdaytxt);
            holder.im_moderatorProfile = vi.findViewById(R.id.id_im_moderator_profile);
            holder.image = vi.findViewById(R.id.openquesimage);
            holder.username = vi.findViewById(R.id.openquesusername);
            holder.mViewSeperator = vi.findViewById(R.id.id_viewSperator);
            holder.mViewSeperator.setVisibility(View.GONE);
            holder.tv_Follow = vi.findViewById(R.id.openquesfollowcounttxt);
            holder.tv_Follow.setVisibility(View.INVISIBLE);
            holder.viewTagLocation = vi.findViewById(R.id.viewTagLocation);
            holder.statusofNotify = vi.findViewById(R.id.id_followcountforfollowing);
            holder.mReportabuseLayout = (LinearLayout) vi.findViewById(R.id.id_layout_reportabuse);

            // The follow count is made invisible above and is now also removed from its parent, so
            // it takes no space either.
            ViewGroup childViewFollow = (ViewGroup) holder.tv_Follow.getParent();
            childViewFollow.removeView(holder.tv_Follow);

            holder.reports = vi.findViewById(R.id.openreports);

            // checkreportabuse is fixed for the adapter's lifetime, so deciding report visibility
            // only at inflation covers every row.
            if (this.checkreportabuse == 7) {
                holder.reports.setVisibility(View.INVISIBLE);
                holder.mReportabuseLayout.setClickable(false);
                holder.mReportabuseLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.reports.setVisibility(View.VISIBLE);
                holder.mReportabuseLayout.setClickable(true);
                holder.mReportabuseLayout.setVisibility(View.VISIBLE);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels: 10 above each row and 5 below.
            params.setMargins(0, 10, 0, 5);

            View mParentLayoutView = vi.findViewById(R.id.idParentData);
            mParentLayoutView.setLayoutParams(params);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // The row's APP_TYPE picks the drawable shown on the date label.
        Utils.setSharedViaDrawable(mContext, mMapDataList.get(position).get(JsonKeys.APP_TYPE), holder.date);

        // An IS_MODERATOR value of "1" shows the moderator badge. Any other value or a missing key
        // makes it invisible while keeping its layout space.
        if (mTrue.equalsIgnoreCase(mMapDataList.get(position).get(JsonKeys.IS_MODERATOR))) {
            holder.im_moderatorProfile.setVisibility(View.VISIBLE);
        } else {
            holder.im_moderatorProfile.setVisibility(View.INVISIBLE);
        }

        // A key that is present with a null value throws here. A missing key, or any value other
        // than "1", removes the location label from the layout.
        if (mMapDataList.get(position).containsKey(JsonKeys.locIsTagged) && mMapDataList.get(position).get(JsonKeys.locIsTagged).equalsIgnoreCase("1")) {
            holder.viewTagLocation.setVisibility(View.VISIBLE);
            Utils.setTagLocationIconViaDrawable(mContext, holder.viewTagLocation, "Important Update");
            holder.viewTagLocation.setText(mMapDataList.get(position).get(JsonKeys.locName));
        } else {
            holder.viewTagLocation.setVisibility(View.GONE);
        }

        // Both checks run on every bind. The displayMode check comes second, so its result is the
        // enabled state the row ends up with.
        if (AllVariables.isUserActive) {
            holder.reports.setEnabled(true);
            holder.mReportabuseLayout.setEnabled(true);
        } else {
            holder.reports.setEnabled(false);
            holder.mReportabuseLayout.setEnabled(false);
        }

        if (AllVariables.displayMode) {
            holder.reports.setEnabled(true);
            holder.mReportabuseLayout.setEnabled(true);
        } else {
            holder.reports.setEnabled(false);
            holder.mReportabuseLayout.setEnabled(false);
        }

        // The listener captures this bind's position and replaces the one left from the view's
        // previous row.
        holder.viewTagLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the tab content with the location fragment, passing the row's location
                // name and coordinates. The back-stack entry lets Back return to the list.
                Fragment mFragment = new ViewTagedLocation();
                FragmentTransaction fragmentTransaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(android.R.id.tabcontent, mFragment);
                Bundle mbundle = new Bundle();
                mbundle.putString(JsonKeys.locName, mMapDataList.get(position).get(JsonKeys.locName));
                mbundle.putString(JsonKeys.msgLng, mMapDataList.get(position).get(JsonKeys.msgLng));
                mbundle.putString(JsonKeys.msgLat, mMapDataList.get(position).get(JsonKeys.msgLat));
                mFragment.setArguments(mbundle);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Fills the two-parameter template with the row's "time" value and the word "via".
        holder.date.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params), new Object[]{mMapDataList.get(position).get("time"), "via"}));
        holder.message.setMovementMethod(LinkMovementMethod.getInstance());

        // A transaction is begun on each bind only to be handed to computeRelatedWebLink; this
        // method never commits it.
        FragmentTransaction fragmentTransaction = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();

        // Newlines become spaces and every "<" becomes "&lt;" before the text reaches
        // computeRelatedWebLink. A row without a "message" entry throws NullPointerException here.
        holder.message.setText(Utils.computeRelatedWebLink(mMapDataList.get(position).get("message").replaceAll(
                "\n", " ").replaceAll("<", "&lt;"), fragmentTransaction));
        // Links in the message get the app's link colour. The LinkMovementMethod set above makes
        // them respond to taps.
        holder.message.setLinkTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
        holder.username.setText(mMapDataList.get(position).get(JsonKeys.DISPLAY_NAME));

        // A "status" of "Y", in any case, shows a red "New" label, and other values make it
        // invisible. A row without the key leaves whatever visibility the recycled view already
        // had.
        if (mMapDataList.get(position).containsKey("status")) {
            holder.statusofNotify.setVisibility(View.VISIBLE);
            if (mMapDataList.get(position).get("status").equalsIgnoreCase(
                    "Y")) {
                holder.statusofNotify.setText("New");
                holder.statusofNotify.setTextColor(Color.RED);
            } else {
                holder.statusofNotify.setVisibility(View.INVISIBLE);
            }
        }

        // With no "uimage" entry the image view shows the default user image.
        if (mMapDataList.get(position).get("uimage") != null) {
            // The stored image path is appended to the session's image server URL, and the result
            // is loaded through Utils.loadImageViaGlide, which is also given the default user
            // image.
            String url = mSession.getImageServerURL() + mMapDataList.get(position).get("uimage");
            Utils.loadImageViaGlide(mContext, url, holder.image, true, 10, R.drawable.ic_default_user);
        } else {
            holder.image.setImageResource(R.drawable.ic_default_user);
        }

        // The row position is kept in the view id so the click handlers can find the item
        holder.mReportabuseLayout.setId(position);
        // Reading the index from the view id ties the click to the row now shown. listItemPosition
        // is stored first because showDialog's owner checks read the field rather than its
        // argument.
        holder.mReportabuseLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listItemPosition = v.getId();
                showDialog(mMapDataList.get(v.getId()).get("id"),
                        mMapDataList.get(v.getId()).get("message"), listItemPosition);

            }
        });

        // Uses the same id approach as the report layout: the name click opens the profile of the
        // row the view currently shows.
        holder.username.setId(position);
        holder.username.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                listItemPosition = v.getId();

                UserProfile(listItemPosition);
            }
        });

        // The picture uses the position captured in this bind rather than the view id; both refer
        // to the same row.
        holder.image.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                UserProfile(position);
            }
        });
        return vi;
    }

    /**
     * Builds a profile dialog from the row's display name, shortBio and uimage. The row's
     * IS_MODERATOR value, read into mUserId, sets isModerator: "1" in any case gives true, and
     * anything else, including null, gives false.
     */
    private void UserProfile(int position) {

        String mDisplayName = mMapDataList.get(position).get(JsonKeys.DISPLAY_NAME);
        String sBio = mMapDataList.get(position).get("shortBio");
        String mImageUri = mMapDataList.get(position).get("uimage");
        String mUserId = mMapDataList.get(position).get(JsonKeys.IS_MODERATOR);
        boolean isModerator;

        if (mTrue.equalsIgnoreCase(mUserId)) {
            isModerator = true;
        } else {
            isModerator = false;
        }

        ProfileDialog.showDialog(mContext, mDisplayName, sBio, mImageUri, "User", isModerator, null);

    }

    /**
     * Turns the dialog's two text slots into edit and delete labels and makes actionLayout1 delete
     * the current row. Callers pass the send-message text as deleteText and the report text as
     * editText, so the report slot then reads edit_text, which is the label editOrReportAbuse
     * tests to take its edit branch.
     */
    private void editAnddelete(final TextView deleteText, final TextView editText, final LinearLayout actionLayout, final LinearLayout actionLayout1, final Dialog dialog) {

        editText.setText(mContext.getResources().getString(R.string.edit_text));
        deleteText.setText(mContext.getResources().getString(R.string.delete_text));
        actionLayout1.setVisibility(View.VISIBLE);
        actionLayout1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before mDeletePost asks for confirmation. The row is removed
                // only later, in the delete callback, which calls notifyDataSetChanged again.
                dialog.dismiss();
                mDeletePost(listItemPosition);
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Does nothing while offline. The label currently on reportAbuseText picks the branch:
     * edit_text opens the editor for row listItemPosition. Any other label asks the server whether
     * message id was already reported, and the report form opens only if it was not.
     */
    private void editOrReportAbuse(final TextView reportAbuseText, final String message, final String id, final Dialog dialog) {
        if (AllVariables.isNetworkConnected) {
            if (reportAbuseText.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.edit_text))) {
                AllVariables.isLoadUpdates = true;

                // The session's tag location is rewritten only when the row has a non-null
                // locIsTagged. A value of "1" copies the message coordinates, location name and
                // user coordinates, and any other value clears them. Without the key, the session
                // keeps its previous values.
                if (mMapDataList.get(listItemPosition).containsKey(JsonKeys.locIsTagged) && mMapDataList.get(listItemPosition).get(JsonKeys.locIsTagged) != null) {
                    if (mMapDataList.get(listItemPosition).get(JsonKeys.locIsTagged).equalsIgnoreCase("1")) {
                        mSessionManager.saveUserTagLoacation(mMapDataList.get(listItemPosition).get(JsonKeys.msgLat),
                                mMapDataList.get(listItemPosition).get(JsonKeys.msgLng),
                                mMapDataList.get(listItemPosition).get(JsonKeys.locName));
                        mSessionManager.setIsLocationTagged(true);
                        mSessionManager.saveUserCurrentLocation(
                                mMapDataList.get(listItemPosition).get(JsonKeys.userLat),
                                mMapDataList.get(listItemPosition).get(JsonKeys.userLng)
                        );
                    } else {
                        mSessionManager.saveUserTagLoacation(null, null, null);
                        mSessionManager.saveUserCurrentLocation(null, null);
                        mSessionManager.setIsLocationTagged(false);
                    }
                }

                // The editor gets the context, the message text, the id, a mode string and the
                // message coordinates. The bundle adds the row index and the reminder fields.
                Fragment mFragment = new EditMessages(mContext, message, id,
                        "UPDATEEDIT_HOME", mMapDataList.get(listItemPosition).get(JsonKeys.msgLat),
                        mMapDataList.get(listItemPosition).get(JsonKeys.msgLng));
                Bundle mbundle = new Bundle();
                mbundle.putInt("POSITION", listItemPosition);
                mbundle.putString(JsonKeys.JS_REMINDER,
                        mMapDataList.get(listItemPosition).get(JsonKeys.JS_REMINDER));
                mbundle.putString(JsonKeys.REMINDER_ID,
                        mMapDataList.get(listItemPosition).get(JsonKeys.REMINDER_ID));

                mFragment.setArguments(mbundle);

                FragmentTransaction fragmentTransaction = ((MainActivity) mContext)
                        .getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(android.R.id.tabcontent, mFragment);
                // The back-stack entry is named "Home", unlike the unnamed entries the other
                // fragment changes in this adapter add.
                fragmentTransaction.addToBackStack("Home");
                fragmentTransaction.commit();

                dialog.dismiss();
            } else {
                // Blocks further report-abuse clicks until the response arrives. Both status
                // branches and a JSONException set it back to true.
                AllVariables.isClickable = false;
                // The server receives messageid and a param of "announce" as POST values.
                Map<String, String> params = new HashMap<String, String>();
                params.put("messageid", id);
                params.put("param", "announce");

                AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST,
                        "/jsonuser/getReportAbuseStatus.html", params,
                        new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {
                                try {
                                    JSONObject mJsonObject = new JSONObject(result);
                                    String status = mJsonObject.getString("status");
                                    // A status of "notAbused", in any case, dismisses the dialog
                                    // and opens the report form with the message id and source
                                    // "UPDATE". Any other status dismisses it and tells the user
                                    // the post was already reported.
                                    if (status
                                            .equalsIgnoreCase("notAbused")) {
                                        dialog.dismiss();
                                        AllVariables.isClickable = true;
                                        AllVariables.isLoadUpdates = true;
                                        Fragment mFragment = new ReportAbuseFragment();
                                        FragmentTransaction fragmentTransaction = ((MainActivity) mContext)
                                                .getSupportFragmentManager().beginTransaction();
                                        Bundle mbundle = new Bundle();
                                        mbundle.putString("ID", id);
                                        mbundle.putString("FROM", "UPDATE");
                                        mFragment.setArguments(mbundle);
                                        fragmentTransaction.replace(
                                                android.R.id.tabcontent, mFragment);
                                        fragmentTransaction.addToBackStack(null);
                                        fragmentTransaction.commit();
                                    } else {
                                        AllVariables.isClickable = true;
                                        dialog.dismiss();
                                        Utils.alertUser(
                                                mContext,
                                                mContext.getResources().getString(R.string.already_abused), null,
                                                mContext.getResources().getString(R.string.ok));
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
     * Asks for confirmation, then sends a delete for the row's "id" through deletePost. Only a
     * reply equal to "Deleted successfully", ignoring case, removes the row at position; any other
     * reply shows a failure toast. position is captured when this method is called, so it must
     * still point at the same row when the reply arrives.
     */
    private void mDeletePost(final int position) {
        new AlertDialog.Builder(mContext)
                .setMessage(Constants.ARE_YOU_SURE + Constants.NO_LONGER_BE_AVIALABLE + "UPDATE?")
                .setPositiveButton(mContext.getResources().getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String msgid = mMapDataList.get(position)
                                        .get("id");
                                AllVariables.volleynetworkCall.deletePost(mContext, msgid, new VolleyCallback() {
                                    @Override
                                    public void onSuccessResponse(String object) {
                                        if (object.equalsIgnoreCase("Deleted successfully")) {
                                            // If removing the row empties the list, the
                                            // empty-state label appears with a prompt naming the
                                            // changed community, or the selected one when no
                                            // changed community is stored. For example, deleting
                                            // the only row leaves size 0 and shows the prompt.
                                            // With rows left, the label is made invisible.
                                            mMapDataList.remove(position);
                                            if (mMapDataList.size() == 0) {
                                                if (noUpdates != null) {
                                                    noUpdates.setVisibility(View.VISIBLE);
                                                    if (mSession.getChangedCommunity() != null) {
                                                        noUpdates.setText(Utils.textPlaceHolder(mContext.getString(R.string.
                                                                replace_two_params), new Object[]{"Please Share any UPDATE in",
                                                                mSessionManager.getChangedCommunity()}));
                                                    } else {
                                                        noUpdates.setText(Utils.textPlaceHolder(mContext.getString(R.string.
                                                                replace_two_params), new Object[]{"Please Share any UPDATE in",
                                                                mSessionManager.getSelectedCommunity()}));
                                                    }
                                                }
                                            } else if (noUpdates != null) {
                                                noUpdates.setVisibility(View.INVISIBLE);
                                            }
                                            notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(mContext,
                                                    "Deleting Failed!",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * Opens the new-message fragment in the tab content, passing the message id, the row's display
     * name and the fixed From_ and FOR values. The back-stack entry lets Back return to the list.
     */
    private void sendMail(int position, String id) {
        Fragment mFragment = new NewHashTagActivity();
        final FragmentTransaction fragmentTransaction = ((MainActivity) mContext)
                .getSupportFragmentManager()
                .beginTransaction();
        // Calling addToBackStack before replace works because both only record steps in the
        // transaction, which runs at commit.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(android.R.id.tabcontent, mFragment);

        Bundle mbundle = new Bundle();
        mbundle.putString("ID", id);
        mbundle.putString(JsonKeys.DISPLAY_NAME,
                mMapDataList.get(position).get(JsonKeys.DISPLAY_NAME));
        mbundle.putString("From_", "SEND_MSG_2_USER");
        mbundle.putString("FOR", "say");

        mFragment.setArguments(mbundle);
        fragmentTransaction.commit();
    }

    /**
     * Shows the row action dialog only when the device is online, user data is loaded and the user
     * is active. Offline, nothing happens; otherwise the user gets the inactive or fetching-data
     * alert instead. The owner checks use listItemPosition while the send-message label uses
     * position, and the report click sets both to the same index.
     */
    private void showDialog(final String id, final String message, final int position) {
        if (AllVariables.isNetworkConnected) {
            if (AllVariables.isUserDataLoaded) {
                if (AllVariables.isUserActive) {
                    TextView sendMsgText, reportAbuseText;
                    LinearLayout sendMsgLayout, reportAbuseLayout, cancelLayout;
                    final LinearLayout sendMsgParentLayout;
                    final TextView sendMsgParentText;

                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.report_alertdialog);

                    reportAbuseLayout = dialog.findViewById(R.id.id_layout_reportAbuse);
                    sendMsgLayout = dialog.findViewById(R.id.id_layout_sendmsgtouser);
                    cancelLayout = dialog
                            .findViewById(R.id.id_layout_Cancel);

                    reportAbuseText = dialog.findViewById(R.id.id_tvReportAbuse);
                    sendMsgText = dialog.findViewById(R.id.id_sendmsgUsertxt);
                    sendMsgParentLayout = dialog.findViewById(R.id.id_layout_sendmsgtouser_parent);
                    sendMsgParentText = dialog.findViewById(R.id.id_sendmsgUsertxt_parent);

                    // Index 13 is fixed, so the bold span covers the text from its 14th character
                    // to the end, whatever the length of the send_message string.
                    SpannableStringBuilder str = new SpannableStringBuilder(mContext
                            .getResources().getString(R.string.send_message) + " "
                            + mMapDataList.get(position).get(JsonKeys.DISPLAY_NAME));
                    str.setSpan(new StyleSpan(Typeface.BOLD), 13, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sendMsgParentText.setText(str);

                    // The text and its parent layout both dismiss the dialog and open the
                    // send-message screen, so a tap on either one works.
                    sendMsgParentText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            sendMail(position, id);

                        }
                    });
                    sendMsgParentLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            sendMail(position, id);

                        }
                    });

                    // Owner test. With mLoggedInUserId 42, only a User_ID of "42" counts as the
                    // user's own row. A row without User_ID throws here.
                    if (mMapDataList.get(listItemPosition).get("User_ID")
                            .equalsIgnoreCase(Integer.toString(mLoggedInUserId))) {
                        editAnddelete(sendMsgText, reportAbuseText, sendMsgLayout, sendMsgLayout, dialog);
                    } else {
                        reportAbuseText.setText(mContext.getResources().getString(R.string.report_abuse));
                        sendMsgParentLayout.setVisibility(View.VISIBLE);
                        sendMsgLayout.setVisibility(View.GONE);
                    }


                    // The moderator check runs after the owner check and can overwrite its setup.
                    // On another user's row, a moderator gets no report entry, and the
                    // send-message slot becomes a delete action. On the moderator's own row, the
                    // edit and delete setup is repeated.
                    if (AllVariables.isUserModerator) {
                        if (mMapDataList.get(listItemPosition).get("User_ID")
                                .equalsIgnoreCase(Integer.toString(mLoggedInUserId))) {
                            editAnddelete(sendMsgText, reportAbuseText, sendMsgLayout, sendMsgLayout, dialog);
                        } else {
                            reportAbuseLayout.setVisibility(View.GONE);
                            reportAbuseText.setText(mContext.getResources().getString(R.string.edit_text));
                            sendMsgText.setText(mContext.getResources().getString(R.string.delete_text));
                            sendMsgParentLayout.setVisibility(View.VISIBLE);
                            sendMsgLayout.setVisibility(View.VISIBLE);

                            sendMsgLayout.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    mDeletePost(listItemPosition);
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    } else if (!mMapDataList.get(listItemPosition).get("User_ID")
                            .equalsIgnoreCase(Integer.toString(mLoggedInUserId))) {
                        reportAbuseText.setText(mContext.getResources().getString(R.string.report_abuse));
                        sendMsgParentLayout.setVisibility(View.VISIBLE);
                        sendMsgLayout.setVisibility(View.GONE);
                    }

                    // Clicks are ignored while the global isClickable gate is false, as it is
                    // while a report-abuse status request is pending.
                    reportAbuseLayout.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (AllVariables.isClickable) {
                                editOrReportAbuse(reportAbuseText, message, id, dialog);
                            }
                        }
                    });

                    cancelLayout.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The dialog also receives touches outside its bounds, and its window fills
                    // the screen width at content height.
                    final Window window = dialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setAttributes(wlp);
                    // Only the dialog layout's own background shows. The window spans the full
                    // width.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.show();
                } else {
                    // A null context skips the inactive alert.
                    if (mContext != null)
                        Utils.alertUser(mContext, mContext.getResources().getString(R.string.inactive), null,
                                mContext.getResources().getString(R.string.ok));
                }
            } else {
                Utils.alertUser(mContext, mContext.getResources().getString(R.string.fetchingdata), null,
                        mContext.getResources().getString(R.string.ok));
            }
        }
    }

}

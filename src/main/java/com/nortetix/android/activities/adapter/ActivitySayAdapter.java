/*
 * Binds a list of say records, each a map of string fields, to rows that show the message, time
 * and community, like count, tagged location and a hashtag or thread link, and wires each row's
 * controls to navigation. getView fills rows through a recycled ViewHolder and stores the row
 * position in each clickable view's id, so listeners can find the record when tapped. The reports
 * icon or the row layout opens showReportsDialog, an Edit/Delete menu. Edit goes through
 * editOrReportAbuse to an EditMessages fragment; Delete goes through mDeletePost, which asks for
 * confirmation, calls the network delete and removes the record. All navigation replaces
 * android.R.id.tabcontent in the host activity and adds to the back stack, so the Context passed
 * in must be a MainActivity.
 */
package com.nortetix.android.activities.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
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

import com.nortetix.android.models.UsersList;
import com.nortetix.android.skopicapp.ChildSaysScreen;
import com.nortetix.android.skopicapp.EditMessages;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.ViewTagedLocation;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.LikedUsersDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivitySayAdapter extends BaseAdapter {

    /**
     * Bundle values handed to ChildSaysScreen when a row's thread link is opened; "position"
     * carries the tapped row index.
     */
    private static final String FROM_VALUE = "TopLikedSays";
    private static final String FROM_KEY = "FROM";
    private static final String POSITION_KEY = "position";
    private static LayoutInflater mInflater = null;
    /**
     * Held by reference, so the removal in mDeletePost also changes the list the caller passed in.
     */
    private ArrayList<HashMap<String, String>> mListData;
    private Context mContext;
    /**
     * Set from the tapped view's id by the reports and row listeners just before
     * showReportsDialog, and read again inside editOrReportAbuse.
     */
    private int mListItemPosition;
    /**
     * Source screen name; "ActivitySAYs" and "ActivityHashSAYs" choose the empty-list text, the
     * location icon and the source passed to the edit screen.
     */
    private String mFrom;
    /**
     * One transaction, begun in the constructor and handed to Utils.computeRelatedWebLink for
     * every row's message text.
     */
    private FragmentTransaction mFragmentTransaction;
    private TextView noSays;
    /**
     * Holder of the row most recently bound by getView; the click listeners do not read it and use
     * view ids instead.
     */
    private ViewHolder mHolder;
    private SessionManager mSessionManager;

    /**
     * Every assignment sits in one try block, so if the cast to MainActivity fails, the
     * transaction and session manager stay null with no error raised.
     */
    public ActivitySayAdapter(Context context,
                              ArrayList<HashMap<String, String>> listData, String from, TextView noSays) {
        super();
        try {
            mContext = context;
            mListData = listData;
            mFrom = from;
            this.noSays = noSays;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mFragmentTransaction = ((MainActivity) context)
                    .getSupportFragmentManager().beginTransaction();
            mSessionManager = new SessionManager(mContext);
        } catch (Exception ex) {
        }
    }

    /**
     * Prepares the session and opens the edit screen for the say at position, then closes the menu
     * dialog. Any mFrom value other than the two matched here leaves from null for EditMessages.
     */
    private void editOrReportAbuse(Dialog dialog, int position) {
        String from = null;
        if (mFrom.equals("ActivityHashSAYs")) {
            from = "ActivityHashSAYs";
        } else if (mFrom.equals("ActivitySAYs")) {
            from = "ActivitySAYs";
        }
        // Carry the tagged location of the say over to the edit screen
        if (mListData.get(position).containsKey(JsonKeys.locIsTagged)) {
            if (mListData.get(position).get(JsonKeys.locIsTagged) != null) {
                if (mListData.get(position).get(JsonKeys.locIsTagged).equalsIgnoreCase("1")) {
                    mSessionManager.saveUserTagLoacation(mListData.get(position).get(JsonKeys.msgLat),
                            mListData.get(position).get(JsonKeys.msgLng), mListData.get(position).get(JsonKeys.locName));
                    mSessionManager.setIsLocationTagged(true);
                    mSessionManager.saveUserCurrentLocation(mListData.get(position).get(JsonKeys.userLat), mListData.get(position).get(JsonKeys.userLng));
                } else {
                    mSessionManager.saveUserTagLoacation(null, null, null);
                    mSessionManager.saveUserCurrentLocation(null, null);
                    mSessionManager.setIsLocationTagged(false);
                }
            }
        }

        // Message text, id and latitude come from position and longitude from mListItemPosition;
        // both menu listeners are reached with position equal to mListItemPosition.
        EditMessages editMessages = new EditMessages(mContext,
                mListData.get(position).get("Message"),
                mListData.get(position).get("id"), from, mListData.get(position).get(JsonKeys.msgLat),
                mListData.get(mListItemPosition).get(JsonKeys.msgLng));
        FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.tabcontent, editMessages);
        ft.addToBackStack(null);
        ft.commit();
        // The menu dialog is dismissed only after the edit fragment transaction is committed.
        dialog.dismiss();
    }

    /**
     * Shows a delete confirmation; only the positive button sends the network delete. The message
     * joins two constants with "message?".
     */
    private void mDeletePost(final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext).setMessage(Constants.ARE_YOU_SURE + Constants.NO_LONGER_BE_AVIALABLE
                + "message?").setPositiveButton(mContext.getResources().getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // position is captured when the dialog is built, and the id is read from
                        // the list at the moment Delete is pressed.
                        String id = mListData.get(position).get("id");
                        AllVariables.volleynetworkCall.deletePost(mContext, id, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {
                                // Success is the exact server text "Deleted successfully",
                                // compared without case. Any other response shows the "Deleting
                                // Failed!" toast and leaves the list unchanged.
                                if (result.equalsIgnoreCase("Deleted successfully")) {
                                    // Removing before notifyDataSetChanged lets the ListView
                                    // rebind from the smaller list and the shifted positions.
                                    mListData.remove(position);
                                    notifyDataSetChanged();
                                    // Example: a one-item list from "ActivitySAYs" drops to size 0
                                    // and shows "No Says". From "ActivityHashSAYs" it shows "No
                                    // #Says" instead. Other sources show no label.
                                    if ((mListData.size() == 0)
                                            && (mFrom.equalsIgnoreCase("ActivitySAYs"))) {
                                        noSays.setText("No Says");
                                        noSays.setVisibility(View.VISIBLE);
                                    } else if ((mListData.size() == 0)
                                            && (mFrom
                                            .equalsIgnoreCase("ActivityHashSAYs"))) {
                                        noSays.setText("No #Says");
                                        noSays.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    Toast.makeText(mContext, "Deleting Failed!", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });

        dialog.setNegativeButton(
                mContext.getResources().getText(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Opens the Edit/Delete menu for a row, but only when two global flags allow it. If user data
     * has not loaded, a fetching-data alert appears. If it has loaded but the user is inactive, an
     * inactive alert appears.
     */
    private void showReportsDialog(final int position) {
        if (AllVariables.isUserDataLoaded) {
            if (AllVariables.isUserActive) {
                final Dialog dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.report_alertdialog);
                final TextView reportasabosetxt = (TextView) dialog
                        .findViewById(R.id.id_tvReportAbuse);
                LinearLayout reportasabose = (LinearLayout) dialog
                        .findViewById(R.id.id_layout_reportAbuse);
                LinearLayout delete = (LinearLayout) dialog
                        .findViewById(R.id.id_layout_sendmsgtouser);
                LinearLayout cancel = (LinearLayout) dialog
                        .findViewById(R.id.id_layout_Cancel);
                TextView deletetxt = (TextView) dialog
                        .findViewById(R.id.id_sendmsgUsertxt);
                // The report dialog layout is reused here as an Edit / Delete menu
                deletetxt.setText("Delete");
                reportasabosetxt.setText("Edit");
                // Both the Delete label and its enclosing layout get the same action, so a tap on
                // either one closes the menu and starts the confirmation.
                deletetxt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        mDeletePost(position);
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        mDeletePost(position);
                    }
                });

                // Edit is wired on the layout and on its label alike; editOrReportAbuse dismisses
                // the dialog itself.
                reportasabose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editOrReportAbuse(dialog, position);
                    }
                });
                reportasabosetxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editOrReportAbuse(dialog, position);
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The dialog window is stretched to full width with content height, and its
                // background is made transparent so only the inflated layout's own drawing shows.
                Window window = dialog.getWindow();
                android.view.WindowManager.LayoutParams lp = window.getAttributes();
                window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                // Set the width and height.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setAttributes(lp);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            } else {
                if (mContext == null) {
                    return;
                }
                Utils.alertUser(mContext, mContext.getResources().getString(R.string.inactive), null, mContext.getResources().getString(R.string.ok));
            }
        } else {
            Utils.alertUser(mContext, mContext.getResources().getString(R.string.fetchingdata), null, mContext.getResources().getString(R.string.ok));
        }
    }

    /**
     * Row count is the record count, so it drops as soon as mDeletePost removes an entry.
     */
    public int getCount() {
        return mListData.size();
    }

    /**
     * Returns the position index itself, not the record map; callers must index mListData
     * themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row, reusing convertView and its tagged ViewHolder when the ListView supplies one.
     * Every listener set here runs later, on tap.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        // A new row is inflated and its views looked up once, then cached as the row's tag, so
        // recycled rows skip findViewById.
        if (listItem == null) {
            mHolder = new ViewHolder();
            listItem = mInflater.inflate(R.layout.acitivitysaylistitem, parent, false);
            mHolder.activityaskmessage = listItem.findViewById(R.id.activitysaymessage);
            mHolder.activityaskmessagetime = listItem
                    .findViewById(R.id.activitysaymessagetime);
            mHolder.activitysayOpen = listItem.findViewById(R.id.activitysayopen);
            mHolder.likescount = listItem.findViewById(R.id.id_likecount);
            mHolder.viewTagLocation = listItem.findViewById(R.id.viewTagLocation);
            mHolder.privateCommunityText = listItem.findViewById(R.id.tv_privateCommunityText);
            mHolder.reports = listItem.findViewById(R.id.openreports);
            mHolder.privateCommunityIcon = listItem.findViewById(R.id.img_privateCommunityIcon);
            mHolder.mListitem = listItem.findViewById(R.id.id_layout_reportabuse);
            listItem.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) listItem.getTag();
        }
        // tenantType and communityFollowStatus must be present in every record, because these
        // calls sit outside the try block below. Example: tenantType "Private" with status "0"
        // shows the lock icon and disables the thread link, row and reports. Status "5" or "6"
        // disables the same controls without the icon. Any other status enables them.
        String communityFollowStatus = mListData.get(position).get("communityFollowStatus");
        if (mListData.get(position).get("tenantType").equalsIgnoreCase("private") && communityFollowStatus.equals("0")) {
            mHolder.privateCommunityIcon.setVisibility(View.VISIBLE);
            mHolder.activitysayOpen.setEnabled(false);
            mHolder.activitysayOpen.setTextColor(Color.GRAY);
            mHolder.mListitem.setEnabled(false);
            mHolder.reports.setEnabled(false);
        } else if (communityFollowStatus.equals("5") || communityFollowStatus.equals("6")) {
            mHolder.privateCommunityIcon.setVisibility(View.GONE);
            mHolder.mListitem.setEnabled(false);
            mHolder.reports.setEnabled(false);
            mHolder.activitysayOpen.setEnabled(false);
            mHolder.activitysayOpen.setTextColor(Color.GRAY);
        } else {
            mHolder.privateCommunityIcon.setVisibility(View.GONE);
            mHolder.activitysayOpen.setEnabled(true);
            mHolder.activitysayOpen.setTextColor(mContext.getResources().getColor(R.color.LinkColor));
            mHolder.mListitem.setEnabled(true);
            mHolder.reports.setEnabled(true);
        }
        // Everything after this point is inside one try block; if a step throws, the rest of the
        // row keeps earlier values and the row is still returned.
        try {
            // LinkMovementMethod is needed for the link spans in the message text to react to
            // taps.
            mHolder.activityaskmessage.setMovementMethod(LinkMovementMethod.getInstance());
            String url = mListData.get(position).get("Message");
            // Newlines become spaces and '<' becomes the entity &lt; before link detection. For
            // example, "a<b\nc" becomes "a&lt;b c".
            url = url.replaceAll("\n", " ");
            url = url.replaceAll("<", "&lt;");
            mHolder.activityaskmessage.setText(Utils.computeRelatedWebLink(url,
                    mFragmentTransaction));
            mHolder.activityaskmessage.setLinkTextColor(ContextCompat.getColor(mContext,
                    R.color.LinkColor));

            // The time comes from MESSAGE_TIME when present, or else from "Time". It is placed
            // with "ago in", the tenant name and "via" into the four-parameter string resource.
            if (mListData.get(position).get(JsonKeys.MESSAGE_TIME) != null) {
                mHolder.activityaskmessagetime.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_four_params), mListData.get(position).get(JsonKeys.MESSAGE_TIME), "ago in", mListData.get(position).get("Tenant_name"), "via"));
            } else {
                mHolder.activityaskmessagetime.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_four_params), mListData.get(position).get("Time"), "ago in", mListData.get(position).get("Tenant_name"), "via"));
            }
            // The APP_TYPE value chooses the drawable set on the time line.
            Utils.setSharedViaDrawable(mContext, mListData.get(position).get(JsonKeys.APP_TYPE), mHolder.activityaskmessagetime);
            if (mListData.get(position).get("hashTag") != null) {
                mHolder.activitysayOpen.setText(mListData.get(position).get("hashTag"));
            }
            // Parent_ID is compared with the literal text "null"; only that text hides the thread
            // link, and any other value shows it.
            if (mListData.get(position).get("Parent_ID").equalsIgnoreCase("null")) {
                mHolder.activitysayOpen.setVisibility(View.GONE);
            } else {
                mHolder.activitysayOpen.setVisibility(View.VISIBLE);
            }
            // Example: voteUp "0" gives gray, disabled "0 Likes  ". "1" gives "1 Like  ". "12"
            // gives "12 Likes  ". The last two are in link color and tappable.
            String likes = mListData.get(position).get("voteUp");

            if ("0".equalsIgnoreCase(likes)) {
                mHolder.likescount.setText("0 Likes  ");
                mHolder.likescount.setTextColor(ContextCompat.getColor(mContext, R.color.Gray));
                mHolder.likescount.setEnabled(false);
            } else if ("1".equalsIgnoreCase(likes)) {
                mHolder.likescount.setText(likes + " Like  ");
                mHolder.likescount.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
                mHolder.likescount.setEnabled(true);
            } else {
                mHolder.likescount.setText(likes + " Likes  ");
                mHolder.likescount.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
                mHolder.likescount.setEnabled(true);
            }
            // View ids carry the list position for the click listeners below
            mHolder.likescount.setId(position);
            mHolder.likescount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The list index comes from the view id set above, and the post id is read
                    // from the D_NAME field. A missing value means no liked-users dialog opens.
                    String postId = mListData.get(v.getId()).get(JsonKeys.D_NAME);
                    if (postId != null) {
                        LikedUsersDialog.showLikedUsers(postId, mContext, "Says");
                    }

                }
            });
            // These ids are overwritten on every bind, so a recycled row's listeners always read
            // the position it was last bound to.
            mHolder.activityaskmessage.setId(position);
            mHolder.activityaskmessagetime.setId(position);
            mHolder.activitysayOpen.setId(position);

            // The location line shows only when locIsTagged is "1". Its icon is the "SAY" style
            // for ActivitySAYs and the "#tag" style for ActivityHashSAYs; other sources get the
            // place name with no icon call.
            if (mListData.get(position).containsKey(JsonKeys.locIsTagged)) {
                if (mListData.get(position).get(JsonKeys.locIsTagged) != null && mListData.get(position).get(JsonKeys.locIsTagged).equalsIgnoreCase("1")) {
                    mHolder.viewTagLocation.setVisibility(View.VISIBLE);
                    if (mFrom.equalsIgnoreCase("ActivitySAYs")) {
                        Utils.setTagLocationIconViaDrawable(mContext, mHolder.viewTagLocation, "SAY");
                        mHolder.viewTagLocation.setText(mListData.get(position).get(JsonKeys.locName));
                    } else if (mFrom.equalsIgnoreCase("ActivityHashSAYs")) {
                        Utils.setTagLocationIconViaDrawable(mContext, mHolder.viewTagLocation, "#tag");
                        mHolder.viewTagLocation.setText(mListData.get(position).get(JsonKeys.locName));
                    } else {
                        mHolder.viewTagLocation.setText(mListData.get(position).get(JsonKeys.locName));
                    }
                } else {
                    mHolder.viewTagLocation.setVisibility(View.GONE);
                }
            } else {
                mHolder.viewTagLocation.setVisibility(View.GONE);
            }
            // Unlike the other listeners, this one uses the captured position parameter rather
            // than the view id. It opens ViewTagedLocation with the place name and message
            // coordinates.
            mHolder.viewTagLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new ViewTagedLocation();
                    FragmentTransaction ft = ((MainActivity) mContext)
                            .getSupportFragmentManager().beginTransaction();
                    ft.replace(android.R.id.tabcontent, fragment);
                    Bundle bundle = new Bundle();
                    bundle.putString(JsonKeys.locName, mListData.get(position).get(JsonKeys.locName));
                    bundle.putString(JsonKeys.msgLng, mListData.get(position).get(JsonKeys.msgLng));
                    bundle.putString(JsonKeys.msgLat, mListData.get(position).get(JsonKeys.msgLat));

                    fragment.setArguments(bundle);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
            // Opens the thread of the tapped say in ChildSaysScreen, after setting global state
            // from the record.
            mHolder.activitysayOpen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int itemPosition = v.getId();
                    String isModeratorStatus = mListData.get(itemPosition).get(JsonKeys.MODERATOR_STATUS);
                    // Sets the global moderator flag from this record's MODERATOR_STATUS; only "1"
                    // turns it on.
                    if ("1".equalsIgnoreCase(isModeratorStatus)) {
                        AllVariables.isModeratorStatus = true;
                    } else {
                        AllVariables.isModeratorStatus = false;
                    }
                    Fragment fragment = new ChildSaysScreen();
                    Bundle bundle = new Bundle();
                    bundle.putInt(POSITION_KEY, itemPosition);
                    bundle.putString(FROM_KEY, FROM_VALUE);
                    bundle.putString("FOR", "ACTIVITY");
                    // The hash flag is reset first so that an earlier hashtag open does not carry
                    // over. It is then set from whether the link's shown text, filled from hashTag
                    // in getView, contains '#'.
                    AllVariables.isFrom_ah_Says = false;
                    if (((TextView) v).getText().toString().contains("#")) {
                        AllVariables.isFrom_ah_Says = true;
                        bundle.putBoolean("IsHASH", true);
                        bundle.putString("#TAG", "#TAG");
                    } else {
                        bundle.putString("#TAG", "SAY");
                    }
                    fragment.setArguments(bundle);
                    // Static UsersList setters record the id, tenant, message and parent of the
                    // opened say. Follow status, follow count, source and says count are fixed
                    // values.
                    UsersList.setId(mListData.get(itemPosition).get("id"));
                    UsersList.setFollowStatus("Y");
                    UsersList.setFollowCount(null);
                    UsersList.setFrom("Activity");
                    UsersList.setTenantId(mListData.get(itemPosition).get("Tenant_ID"));
                    UsersList.setTenantname(mListData.get(itemPosition).get("Tenant_name"));
                    UsersList.setMessage(mListData.get(itemPosition).get("Message"));
                    // Uses the same time fallback as the row text, with " ago" appended; for
                    // example "5 min" becomes "5 min ago".
                    UsersList.setMessageTime((mListData.get(itemPosition).get(JsonKeys.MESSAGE_TIME) != null ? mListData.get(itemPosition).get(JsonKeys.MESSAGE_TIME) : mListData.get(itemPosition).get("Time")) + " ago");
                    UsersList.setSaysCount("11");
                    UsersList.setParentID(mListData.get(itemPosition).get("Parent_ID"));
                    FragmentTransaction ft = ((MainActivity) mContext)
                            .getSupportFragmentManager().beginTransaction();
                    ft.replace(android.R.id.tabcontent, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            });
            mHolder.reports.setId(position);
            mHolder.mListitem.setId(position);
            // The reports icon and the whole row layout behave the same: each stores its position
            // in mListItemPosition, then opens the Edit/Delete menu.
            mHolder.reports.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListItemPosition = v.getId();
                    showReportsDialog(mListItemPosition);
                }
            });
            mHolder.mListitem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListItemPosition = v.getId();
                    showReportsDialog(mListItemPosition);
                }
            });
        } catch (Exception ex) {
        }
        return listItem;
    }

    /**
     * Per-row cache of the inflated views, stored as the row view's tag and fetched back when the
     * ListView recycles that row.
     */
    private static class ViewHolder {
        private TextView activityaskmessage, activitysayOpen,
                activityaskmessagetime, privateCommunityText, likescount, viewTagLocation;
        private ImageView reports, privateCommunityIcon;
        private LinearLayout mListitem;
    }
}

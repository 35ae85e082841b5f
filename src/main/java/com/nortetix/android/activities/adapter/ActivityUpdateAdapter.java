/*
 * Binds a list of string-keyed row maps to list items that each show an update message, its time
 * and community line, an optional tagged location, and a share or unshare action. Rows whose
 * community is private and not followed, or whose follow status is "5" or "6", get their share and
 * report actions disabled. Tapping the share label posts the row id to the share or unshare
 * endpoint; on a success status, updateShare replaces the row so the label flips. The report icon
 * and the row layout open a dialog offering Delete, which confirms and then removes the row, and
 * Edit, which opens the edit screen. The tapped position travels through each view's id and the
 * shared modPosition field.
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
import android.util.Log;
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

import com.android.volley.Request;
import com.nortetix.android.skopicapp.EditMessages;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.ViewTagedLocation;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityUpdateAdapter extends BaseAdapter {

    /**
     * Stays null when the constructor gets a null context, so getView needs a non-null context to
     * inflate rows.
     */
    private LayoutInflater inflater = null;

    private FragmentTransaction mFragmentTransaction;
    /**
     * Held by reference, so rows removed in mDeletePost or replaced in updateShare also change the
     * caller's list.
     */
    private ArrayList<HashMap<String, String>> data;

    private Context context;
    private SessionManager mSessionManager;
    /**
     * Written only by the share response callback, which resets it to null before parsing each
     * response.
     */
    private String status;
    /**
     * Set from the clicked view's id on every report, row or share click, and read again inside
     * the share response callback when the response arrives.
     */
    private int modPosition;

    /**
     * The session manager is built even when the activity is null.
     */
    public ActivityUpdateAdapter(Context activity, ArrayList<HashMap<String, String>> mlistData) {

        this.data = mlistData;
        this.context = activity;
        if (activity != null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must be a MainActivity when it is not null. This one transaction is created
        // here and passed to message link binding; tag-location clicks begin their own.
        mFragmentTransaction = activity != null ? ((MainActivity) activity).getSupportFragmentManager().beginTransaction() : null;
        mSessionManager = new SessionManager(activity);

    }

    /**
     * Caches a row's child views in the row view's tag, so recycled rows skip repeated
     * findViewById lookups.
     */
    private static class ViewHolder {
        private TextView activityAskMessage, activityAskMessageTime, privateCommunityText,
                activityUpdateShare, viewTagLocation;

        private ImageView reports, privatCommunityIcon;

        private LinearLayout mListItem;

    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Each call sets every enabled state, visibility, text and listener, because a recycled view
     * still holds the previous row's state.
     */
    @Override
    public View getView(final int position, View viewup, ViewGroup parent) {

        View vi = viewup;
        ViewHolder holder;
        // A null view means no recycled row is available, so a new one is inflated and its holder
        // is stored in the tag.
        if (vi == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.activityupdatelistitem, parent, false);
            holder.activityAskMessage = vi.findViewById(R.id.activityupdatamessage);
            holder.activityAskMessageTime = vi.findViewById(R.id.activityupdatamessagetime);

            holder.activityUpdateShare = vi.findViewById(R.id.activityupdateshare);
            holder.reports = vi.findViewById(R.id.openreports);
            holder.mListItem = vi.findViewById(R.id.id_layout_reportabuse);
            holder.viewTagLocation = vi.findViewById(R.id.viewTagLocation);
            holder.privateCommunityText = vi.findViewById(R.id.tv_privateCommunityText);
            holder.privatCommunityIcon = vi.findViewById(R.id.img_privateCommunityIcon);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }


        // Rows missing either key are shown without the lock icon and with actions enabled.
        boolean hasKeys = data.get(position).get("tenantType") != null &&
                data.get(position).get("communityFollowStatus") != null;
        // Both checks ignore case. For example, tenantType "Private" with communityFollowStatus
        // "0" takes this branch.
        if (hasKeys && data.get(position).get("tenantType").equalsIgnoreCase("private") && data.get(position).get("communityFollowStatus").equalsIgnoreCase("0")) {
            // Private community not followed: show the lock icon and disable actions
            holder.privatCommunityIcon.setVisibility(View.VISIBLE);
            holder.activityUpdateShare.setEnabled(false);
            holder.activityUpdateShare.setTextColor(Color.GRAY);
            holder.mListItem.setEnabled(false);
            holder.reports.setEnabled(false);
        } else if (hasKeys && (data.get(position).get("communityFollowStatus").equals("5")||
                data.get(position).get("communityFollowStatus").equals("6"))) {
            holder.privatCommunityIcon.setVisibility(View.GONE);
            holder.activityUpdateShare.setEnabled(false);
            holder.activityUpdateShare.setTextColor(Color.GRAY);
            holder.mListItem.setEnabled(false);
            holder.reports.setEnabled(false);
        } else {
            // This branch resets everything the two branches above change, so a recycled row that
            // was disabled becomes usable again.
            holder.privatCommunityIcon.setVisibility(View.GONE);
            holder.activityUpdateShare.setEnabled(true);
            holder.activityUpdateShare.setTextColor(context.getResources().getColor(R.color.LinkColor));
            holder.mListItem.setEnabled(true);
            holder.reports.setEnabled(true);
        }


        // Any exception here skips the rest of the binding. A recycled view then keeps the
        // previous row's text, label and listeners.
        try {
            holder.activityAskMessage.setMovementMethod(LinkMovementMethod.getInstance());
            holder.activityAskMessage.setTextColor(Color.BLACK);
            holder.activityAskMessage.setLinkTextColor(ContextCompat.getColor(context, R.color.LinkColor));

            // Newlines become spaces and "<" becomes "&lt;" before links are computed, so message
            // text is not read as markup. For example, "a<b\nc" becomes "a&lt;b c". A null Message
            // throws and lands in the catch below.
            holder.activityAskMessage.setText(Utils.computeRelatedWebLink(((data.get(position).get("Message"))).replaceAll("\n", " ").replaceAll("<", "&lt;"),
                    mFragmentTransaction));

            // Utils.textPlaceHolder fills the four parameters of the replace_four_params string
            // with the message time, "ago in", the tenant name and "via", in that order.
            holder.activityAskMessageTime.setText(Utils.textPlaceHolder(context.getString(R.string.replace_four_params), new Object[]{data.get(position).get(JsonKeys.MESSAGE_TIME)
                    , "ago in", data.get(position).get("Tenant_name"), "via"}));
            Utils.setSharedViaDrawable(context, data.get(position).get(JsonKeys.APP_TYPE), holder.activityAskMessageTime);
            // Position is stored as the view id so click listeners can read the row index back
            // through v.getId().
            holder.activityAskMessage.setId(position);
            holder.activityAskMessageTime.setId(position);
            holder.activityUpdateShare.setId(position);


            // The null check matters because updateShare may store the key with a null value. The
            // value "1" is compared ignoring case.
            if (data.get(position).containsKey(JsonKeys.locIsTagged) &&
                    data.get(position).get(JsonKeys.locIsTagged) != null
                    && data.get(position).get(JsonKeys.locIsTagged).equalsIgnoreCase("1")) {
                holder.viewTagLocation.setVisibility(View.VISIBLE);
                Utils.setTagLocationIconViaDrawable(context, holder.viewTagLocation, "Important Update");
                holder.viewTagLocation.setText(data.get(position).get(JsonKeys.locName));
            } else {
                holder.viewTagLocation.setVisibility(View.GONE);
            }


            // The listener is attached even when the label is hidden. It reads the captured
            // position when the click happens.
            holder.viewTagLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment fragment = new ViewTagedLocation();
                    FragmentTransaction fragmentTransaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
                    // The location screen replaces the tab content and is added to the back stack,
                    // so Back returns to this list.
                    fragmentTransaction.replace(android.R.id.tabcontent,
                            fragment);
                    Bundle bundle = new Bundle();
                    bundle.putString(JsonKeys.locName, data.get(position).get(JsonKeys.locName));
                    bundle.putString(JsonKeys.msgLng, data.get(position).get(JsonKeys.msgLng));
                    bundle.putString(JsonKeys.msgLat, data.get(position).get(JsonKeys.msgLat));
                    fragment.setArguments(bundle);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
            });


            Log.i("stat", position + "-->" + data.get(position).get("TimeFrame") + "--" + data.get(position).get("announceStatus"));
            // Both fields must be non-null, or equalsIgnoreCase throws and the catch below is
            // reached. Share is shown for (Y,Y), (N,N) and (N,Y); any other pair, such as (y,n),
            // shows Unshare.
            if ((data.get(position).get("TimeFrame").equalsIgnoreCase("Y") && data.get(position).get("announceStatus").equalsIgnoreCase("Y")) || (data.get(position).get("TimeFrame").equalsIgnoreCase("N") && data.get(position).get("announceStatus").equalsIgnoreCase("N")) || (data.get(position).get("TimeFrame").equalsIgnoreCase("N") && data.get(position).get("announceStatus").equalsIgnoreCase("Y"))) {
                holder.activityUpdateShare.setText(context.getResources().getString(R.string.share));
            } else {
                holder.activityUpdateShare.setText(context.getResources().getString(R.string.unshare));
            }

            holder.activityUpdateShare.setId(position);
            holder.reports.setId(position);
            holder.mListItem.setId(position);

            // The report icon and the row layout both open the same dialog for this row.
            holder.reports.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    modPosition = v.getId();
                    showReportsDialog(modPosition);
                }
            });


            holder.mListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    modPosition = v.getId();
                    showReportsDialog(modPosition);
                }
            });


            holder.activityUpdateShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    String shareOrUnshare = tv.getText().toString();
                    modPosition = v.getId();
                    String url;
                    // The endpoint is chosen from the label text that was set during binding, so
                    // the label and the request always match.
                    if (shareOrUnshare.equals(context.getResources().getString(R.string.share))) {
                        url = "/jsonuser/shareUpdates.html";
                    } else {
                        url = "/jsonuser/unShare.html";
                    }

                    Map<String, String> params = new HashMap<>();
                    // The server identifies the update by the row's "id" value, sent as
                    // announceID.
                    params.put("announceID", data.get(modPosition).get("id"));

                    // The progress dialog stays up until the success callback stops it.
                    AllVariables.mProgress.startProgressDialogue(context, "", false);
                    AllVariables.volleynetworkCall.getVolleyResponse(context, Request.Method.POST, url, params, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            JSONObject jsonObject;

                            AllVariables.mProgress.stopProgressDialogue();
                            // Resetting first means an unparsable response or one without "status"
                            // leaves it null, and nothing further happens.
                            status = null;
                            try {
                                jsonObject = new JSONObject(result);
                                status = jsonObject.getString("status");

                            } catch (Exception e) {
                            }

                            // Only these two status texts, compared ignoring case, show a toast
                            // and update the row. Any other status is ignored without a message.
                            if (status != null) {
                                if (status.equalsIgnoreCase("Successfully Shared")) {
                                    Toast.makeText(context, "UPDATE was Shared successfully", Toast.LENGTH_SHORT).show();
                                    // Uses modPosition as it is when the response arrives, which
                                    // is the row of the most recent click.
                                    updateShare(modPosition);
                                } else if (status.equalsIgnoreCase("Successfully UnShared")) {
                                    Toast.makeText(context, "UPDATE was UnShared successfully", Toast.LENGTH_SHORT).show();
                                    updateShare(modPosition);
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
        }

        return vi;
    }


    /**
     * Syncs the session's tagged-location state with the row, opens EditMessages for the row in
     * place of the tab content, then dismisses the dialog.
     */
    private void editOrReportAbuse(Dialog dialog, int position) {
        // Rows without a non-null locIsTagged leave the session's saved locations unchanged.
        if (data.get(position).containsKey(JsonKeys.locIsTagged) &&
                data.get(position).get(JsonKeys.locIsTagged) != null
                ) {
            if (data.get(position).get(JsonKeys.locIsTagged).equalsIgnoreCase("1")) {
                mSessionManager.saveUserTagLoacation(data.get(position).get(JsonKeys.msgLat), data.get(position).get(JsonKeys.msgLng),
                        data.get(position).get(JsonKeys.locName));
                mSessionManager.setIsLocationTagged(true);
                mSessionManager.saveUserCurrentLocation(data.get(position).get(JsonKeys.userLat),
                        data.get(position).get(JsonKeys.userLng));
            } else {
                // Any value other than "1" clears both saved locations and the tagged flag.
                mSessionManager.saveUserTagLoacation(null, null,
                        null);
                mSessionManager.saveUserCurrentLocation(null, null);
                mSessionManager.setIsLocationTagged(false);
            }
        }


        // The message, id and coordinates go through the constructor. The reminder fields go
        // through the arguments bundle below.
        Fragment report = new EditMessages(context, data.get(position).get("Message"), data.get(position).get("id"),
                "ActivityIMPUPDATEADAPTER", data.get(position).get(JsonKeys.msgLat), data.get(position).get(JsonKeys.msgLng));
        Bundle bundle = new Bundle();
        bundle.putString(JsonKeys.JS_REMINDER, data.get(position).get(JsonKeys.JS_REMINDER));
        bundle.putString(JsonKeys.REMINDER_ID, data.get(position).get(JsonKeys.REMINDER_ID));
        report.setArguments(bundle);
        // A new transaction is started here because a FragmentTransaction can be committed only
        // once.
        FragmentTransaction fragmentTransaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(android.R.id.tabcontent, report);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        dialog.dismiss();
    }

    private void mDeletePost(int position) {
        new AlertDialog.Builder(context)
                .setMessage(Constants.ARE_YOU_SURE + Constants.NO_LONGER_BE_AVIALABLE + "UPDATE?")
                .setPositiveButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The row map is captured when the user confirms and later removed
                                // as an object. If rows shift before the response arrives, the
                                // matching row is removed rather than whatever row is now at this
                                // index.
                                final HashMap<String, String> rowToDelete = data.get(position);
                                final String id_post_delete = rowToDelete.get("id");
                                AllVariables.volleynetworkCall.deletePost(context, id_post_delete, new VolleyCallback() {

                                            @Override
                                            public void onSuccessResponse(String result) {
                                                // Only this exact text, ignoring case, counts as
                                                // success. Any other result shows a failure toast
                                                // and keeps the row.
                                                if (result.equalsIgnoreCase("Deleted successfully")) {
                                                    // List.remove(Object) removes the first row equal by
                                                    // content to the captured map.
                                                    data.remove(rowToDelete);
                                                    notifyDataSetChanged();
                                                } else {
                                                    Toast.makeText(context, "Deleting Failed!", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                );
                            }
                        }
                )
                .setNegativeButton(context.getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Opens the dialog only when the global user data has loaded and the user is active. Otherwise
     * it shows the matching alert.
     */
    private void showReportsDialog(int position) {
        if (AllVariables.isUserDataLoaded) {
            if (AllVariables.isUserActive) {
                final Dialog dialog = new Dialog(context);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.report_alertdialog);


                TextView tvReportAbuse = dialog.findViewById(R.id.id_tvReportAbuse);

                LinearLayout layoutReportAbuse = dialog.findViewById(R.id.id_layout_reportAbuse);
                LinearLayout layoutSendMsg = dialog.findViewById(R.id.id_layout_sendmsgtouser);

                LinearLayout layoutCancel = dialog.findViewById(R.id.id_layout_Cancel);
                TextView tvSendMsg = dialog.findViewById(R.id.id_sendmsgUsertxt);
                // The report dialog layout is reused: "send message" becomes Delete, "report abuse" becomes Edit
                tvSendMsg.setText("Delete");
                tvReportAbuse.setText("Edit");

                // Both the text and its enclosing layout get the same handler, so a tap on either
                // one deletes.
                tvSendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mDeletePost(position);
                    }
                });

                layoutSendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mDeletePost(position);
                    }
                });


                // Both the text and its enclosing layout get the same handler, so a tap on either
                // one opens the edit screen.
                layoutReportAbuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        editOrReportAbuse(dialog, position);
                    }
                });

                tvReportAbuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        editOrReportAbuse(dialog, position);
                    }
                });


                layoutCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();


                    }
                });

                // The window is sized to full width and content height. Its default background is
                // made transparent so only the layout's own background shows.
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setAttributes(wlp);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            } else {
                if (context != null)
                    Utils.alertUser(context, context.getResources().getString(R.string.inactive), null, context.getResources().getString(R.string.ok));
            }
        } else {
            Utils.alertUser(context, context.getResources().getString(R.string.fetchingdata), null, context.getResources().getString(R.string.ok));
        }
    }

    /**
     * Replaces the row with a new map that toggles the share state. The pairs (Y,Y), (N,N) and
     * (N,Y) become (Y,N), and (Y,N) becomes (N,Y). For example, a row at (N,Y) labeled Share
     * becomes (Y,N) and is then labeled Unshare. Only the keys copied below survive. tenantType
     * and communityFollowStatus are dropped, so this row is shown unlocked when bound again.
     */
    private void updateShare(int position) {
        Log.i("updatestat", position + " " + data.get(position).get("TimeFrame") + "," + data.get(position).get("announceStatus"));
        HashMap<String, String> hm = new HashMap<>();

        if (data.get(position).get("Tenant_name") != null) {
            hm.put("Tenant_name", "");
        }
        if ((data.get(position).get("TimeFrame").equalsIgnoreCase("Y") && data.get(position).get("announceStatus").equalsIgnoreCase("Y")) || (data.get(position).get("TimeFrame").equalsIgnoreCase("N") && data.get(position).get("announceStatus").equalsIgnoreCase("N")) || (data.get(position).get("TimeFrame").equalsIgnoreCase("N") && data.get(position).get("announceStatus").equalsIgnoreCase("Y"))) {
            hm.put("TimeFrame", "Y");
            hm.put("announceStatus", "N");

        } else if (data.get(position).get("TimeFrame").equalsIgnoreCase("Y") && data.get(position).get("announceStatus").equalsIgnoreCase("N")) {
            hm.put("TimeFrame", "N");
            hm.put("announceStatus", "Y");

        }

        // HashMap.put stores a key even when its value is null, so keys absent from the old row
        // become keys with null values here.
        hm.put("id", data.get(position).get("id"));
        hm.put(JsonKeys.APP_TYPE, data.get(position).get(JsonKeys.APP_TYPE));
        hm.put(JsonKeys.MESSAGE_TIME, data.get(position).get(JsonKeys.MESSAGE_TIME));
        hm.put("Message", data.get(position).get("Message"));
        hm.put("Tenant_ID", data.get(position).get("Tenant_ID"));
        hm.put("Tenant_name", data.get(position).get("Tenant_name"));
        hm.put(JsonKeys.JS_REMINDER, data.get(position).get(JsonKeys.JS_REMINDER));
        hm.put(JsonKeys.REMINDER_ID, data.get(position).get(JsonKeys.REMINDER_ID));


        // The location keys are copied only when the old row has a non-null locIsTagged value.
        if (data.get(position).get(JsonKeys.locIsTagged) != null) {
            hm.put(JsonKeys.locIsTagged, data.get(position).get(JsonKeys.locIsTagged));
            hm.put(JsonKeys.userLng, data.get(position).get(JsonKeys.userLng));
            hm.put(JsonKeys.userLat, data.get(position).get(JsonKeys.userLat));
            hm.put(JsonKeys.msgLng, data.get(position).get(JsonKeys.msgLng));
            hm.put(JsonKeys.msgLat, data.get(position).get(JsonKeys.msgLat));
            hm.put(JsonKeys.locName, data.get(position).get(JsonKeys.locName));

        }

        // Replaces the entry in the shared list, so the change also reaches the caller's list.
        data.set(position, hm);

        Log.i("updatestat1", data.get(position).get("TimeFrame") + "," + data.get(position).get("announceStatus"));
        ActivityUpdateAdapter updatestatus = new ActivityUpdateAdapter(context, data);
        updatestatus.notifyDataSetChanged();
        // Notifying this adapter rebinds the visible rows, and the share label is recomputed from
        // the new TimeFrame and announceStatus.
        this.notifyDataSetChanged();
    }

}

/*
 * Binds contributor rows to recycled list-item views; each row is a string map keyed by "id",
 * "say", "uimage" and JsonKeys constants. getView fills in text and the avatar, shows a moderator
 * badge when IS_MODERATOR is "1", and shows a send-message control only when the current user is a
 * moderator and the row is someone else. Tapping the avatar or the name opens a profile dialog
 * through userDetails. The send-message dialog's send option replaces the tab content with a
 * NewHashTagActivity fragment that carries the row's id and name.
 */
package com.nortetix.android.activities.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.NewHashTagActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ActiveContributorsAdapter extends BaseAdapter {

    /**
     * Static, so every constructor call overwrites the one inflater that all instances share.
     */
    private static LayoutInflater inflater = null;
    private final Context activity;
    /**
     * Kept by reference, not copied; getCount and every bind read the caller's list directly.
     */
    private final ArrayList<HashMap<String, String>> data;
    private final SessionManager mSession;
    /**
     * Written only by the name-click handler, just before it is passed to userDetails.
     */
    private int itemPosition;
    /**
     * Compared with equalsIgnoreCase, so a missing IS_MODERATOR value (null) counts as not a
     * moderator.
     */
    private final String mTrue = "1";

    public ActiveContributorsAdapter(Context a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSession = new SessionManager(activity);
    }

    /**
     * Reads the name, shortBio and uimage of row i for the profile dialog. The role label is
     * always "User", while the isModerator flag follows the "1" test.
     */
    private void userDetails(int i) {
        String moderator = "User";
        Boolean isModerator = false;
        String mUserName = data.get(i).get(JsonKeys.DISPLAY_NAME);
        String mShortBio = data.get(i).get("shortBio");
        String mUserImage = data.get(i).get("uimage");

        if (mTrue.equalsIgnoreCase(data.get(i).get(JsonKeys.IS_MODERATOR))) {
            isModerator = true;

        }
        ProfileDialog.showDialog(activity, mUserName, mShortBio, mUserImage, moderator, isModerator, null);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the row map; getItemId does the same.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // Child views are looked up once at inflation and kept in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.activecontributordetails, parent, false);
            holder.username = (TextView) vi.findViewById(R.id.activitycontributeusername);
            holder.im_moderatorProfile = vi.findViewById(R.id.id_im_moderator_profile);
            holder.tolsays = (TextView) vi.findViewById(R.id.activitycontributetotsay);
            holder.image = (ImageView) vi.findViewById(R.id.activitycontributeimage);
            holder.tolupdate = (TextView) vi.findViewById(R.id.activitycontributeimptxt);
            holder.tolhashsays = (TextView) vi.findViewById(R.id.activitycontributehashtxt);
            holder.sendmail = vi.findViewById(R.id.id_layout_sendmail);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();


        // The row "id" is compared case-insensitively with the current user's id. A row with no
        // "id" gives null, the comparison is false, and a moderator sees the control.
        if (AllVariables.isUserModerator && !(AllVariables.mUserID.equalsIgnoreCase(data.get(position).get("id")))) {
            holder.sendmail.setVisibility(View.VISIBLE);
        } else
            holder.sendmail.setVisibility(View.INVISIBLE);
        // The listener is set again on every bind, so a recycled view always acts on its current
        // position.
        holder.sendmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Inactive users get an alert instead of the dialog.
                if (AllVariables.isUserActive) {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.report_alertdialog);
                    LinearLayout lreportabuse = dialog.findViewById(R.id.id_layout_reportAbuse);
                    // Report-abuse is hidden, so the dialog offers only send and cancel.
                    lreportabuse.setVisibility(View.GONE);
                    LinearLayout lsendmeg = dialog.findViewById(R.id.id_layout_sendmsgtouser);
                    LinearLayout lCancel = dialog.findViewById(R.id.id_layout_Cancel);
                    Window windowgetwindow = dialog.getWindow();
                    TextView sendmsguser = dialog.findViewById(R.id.id_sendmsgUsertxt);
                    SpannableStringBuilder spanable = new SpannableStringBuilder(activity.getResources().getString(R.string.send_message) + " " + data.get(position).get(JsonKeys.DISPLAY_NAME));
                    // Bolds from index 13 to the end of the text; if the text is shorter than 13
                    // characters, setSpan throws.
                    spanable.setSpan(
                            new StyleSpan(android.graphics.Typeface.BOLD), 13, spanable.length(),
                            33);
                    sendmsguser.setText(spanable);

                    lsendmeg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // When the network is down, the tap does nothing and the dialog stays
                            // open.
                            if (AllVariables.isNetworkConnected) {
                                AllVariables.isLoadOpenSays = true;
                                AllVariables.isLoadTopSays = true;
                                Fragment df1 = new NewHashTagActivity();
                                // The Context given to the constructor must be a MainActivity, or
                                // this cast throws ClassCastException.
                                FragmentManager manager = ((MainActivity) activity).getSupportFragmentManager();
                                FragmentTransaction tran = manager.beginTransaction();
                                // Because of the back stack entry, Back restores the previous tab
                                // content.
                                tran.addToBackStack(null);
                                tran.replace(android.R.id.tabcontent, df1);
                                // The arguments must be set before commit. "From_" and "FOR" tell
                                // the fragment that this is a message to a user started from the
                                // contributors list.
                                Bundle args = new Bundle();
                                args.putString("ID", data.get(position).get("id"));
                                args.putString(JsonKeys.DISPLAY_NAME, data.get(position).get(JsonKeys.DISPLAY_NAME));
                                args.putString("From_", "SEND_MSG_2_USER");
                                args.putString("FOR", "Contributors");
                                df1.setArguments(args);
                                tran.commit();
                                dialog.dismiss();

                            }
                        }
                    });
                    lCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The window is set to full width with wrapped height and a transparent
                    // background before show.
                    LayoutParams swipelp = windowgetwindow.getAttributes();
                    windowgetwindow.setFlags(LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                            LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                    windowgetwindow.setLayout(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    windowgetwindow.setAttributes(swipelp);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                } else {
                    if (activity != null) {
                        Utils.alertUser(activity, activity.getResources().getString(R.string.inactive), null, activity.getResources().getString(R.string.ok));
                    }
                }
            }
        });


        holder.username.setText(data.get(position).get(JsonKeys.DISPLAY_NAME));
        holder.tolsays.setText(data.get(position).get("say"));
        holder.tolupdate.setText(data.get(position).get("iUpdate"));
        holder.tolhashsays.setText(data.get(position).get("hashSay"));
        if (mTrue.equalsIgnoreCase(data.get(position).get(JsonKeys.IS_MODERATOR))) {
            holder.im_moderatorProfile.setVisibility(View.VISIBLE);
        } else {
            holder.im_moderatorProfile.setVisibility(View.INVISIBLE);

        }
        // The avatar URL is the image-server base plus the row's "uimage" value; for example,
        // "u7.png" is appended to that base as is. ic_default_user is passed as the default
        // drawable.
        Utils.loadImageViaGlide(activity, mSession.getImageServerURL() + data.get(position).get("uimage"), holder.image, true, 10, R.drawable.ic_default_user);

        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userDetails(position);


            }
        });
        // The name view's id is replaced by the position, and the click handler reads it back; for
        // example, row 4 gets id 4 and opens userDetails(4). The holder keeps the reference, so
        // losing the layout id does not affect rebinding.
        holder.username.setId(position);
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemPosition = v.getId();
                userDetails(itemPosition);

            }
        });

        return vi;
    }

    /**
     * Holds one row's child views so a recycled row can reuse them.
     */
    private static class ViewHolder {
        private TextView username;
        private TextView tolsays;
        private ImageView im_moderatorProfile;
        private ImageView image;
        private TextView tolupdate;
        private TextView tolhashsays;
        private LinearLayout sendmail;

    }
}

/*
 * Turns each entry of the moderation history into a row, choosing which of three key sets to read
 * from the title given once at construction. getView first picks the author, text, status line,
 * avatar and date for that title, then binds them into the same five views whichever set was
 * chosen, so all three histories share one layout. The list is only read by position here and
 * never changed.
 */
package com.nortetix.android.activities.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.ViewTagedLocation;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row (moderd_layout) per entry of the moderation history. The category title picks the row
 * keys that ModeratorHistory filled: "Messages" (msg_), "Moderator" and "Report Abuse" (rpt_).
 * History can't be acted on, so the approve and deny buttons stay hidden. A tagged location opens
 * on the map in a transaction of its own; the given transaction is not used.
 */
public class ModeratorHistoryAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<HashMap<String, String>> rows;
    private final String title;
    private final SessionManager session;

    public ModeratorHistoryAdapter(Activity activity, ArrayList<HashMap<String, String>> rows,
                                   FragmentTransaction transaction, String title) {
        this.activity = activity;
        this.rows = rows;
        this.title = title;
        // The session is kept only to put the image server URL in front of each avatar path in
        // getView.
        session = new SessionManager(activity);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every view below is set again on each call, so
        // nothing from the entry it showed before stays visible.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.moderd_layout, parent, false);
        final HashMap<String, String> entry = rows.get(position);
        String author;
        String text;
        String status;
        String image;
        String date;
        // The title is compared ignoring case, so "moderator" also picks these keys; any other
        // title, null included, falls through to the msg_ keys of the last branch.
        if ("Moderator".equalsIgnoreCase(title)) {
            author = entry.get("display_name_s");
            // Joins two values into one line, for example "Added" and "Downtown" give "Added in
            // Downtown"; the status line below is built the same way with " by ".
            text = entry.get("moderator_s") + " in " + entry.get("tenant_name_s");
            status = entry.get("moderator_status_s") + " by " + entry.get("action_by_display_name_s");
            image = entry.get("image_s");
            date = entry.get("action_on_time_dt");
        } else if ("Report Abuse".equalsIgnoreCase(title)) {
            author = entry.get("rpt_created_display_name_s");
            // The reason goes in parentheses after the text, so a message "Spam link" with reason
            // "Spam" shows as "Spam link (Spam)".
            text = entry.get("rpt_message_text_s") + " (" + entry.get("rpt_reason_s") + ")";
            status = entry.get("rpt_admin_status_s") + " by " + entry.get("rpt_a_display_name_s");
            image = entry.get("rpt_created_image_s");
            date = entry.get("rpt_action_on_time_dt");
        } else {
            author = entry.get("msg_usr_display_name_s");
            text = entry.get("msg_message_text_s");
            status = entry.get("msg_message_status_s") + " by " + entry.get("msg_a_display_name_s");
            image = entry.get("msg_usr_image_s");
            date = entry.get("msg_action_on_time_dt");
        }
        ((TextView) row.findViewById(R.id.mostlikeusername)).setText(author);
        ((TextView) row.findViewById(R.id.mostlikemessage)).setText(text);
        ((TextView) row.findViewById(R.id.mostlikemessagecount)).setText(status);
        ((TextView) row.findViewById(R.id.mostlikedates)).setText(date);
        Utils.loadImageViaGlide(activity, session.getImageServerURL() + image,
                (ImageView) row.findViewById(R.id.mostlikeimage), true, 10, R.drawable.ic_default_user);
        // Both the expand area and the action buttons are hidden on every row, so a history row
        // never offers approval or denial.
        row.findViewById(R.id.id_expanddetails).setVisibility(View.GONE);
        row.findViewById(R.id.moderate_actions).setVisibility(View.GONE);
        TextView location = row.findViewById(R.id.viewTagLocation);
        // Only the exact string "1" counts as tagged; any other value, or no value at all, hides
        // the location text.
        if ("1".equals(entry.get(JsonKeys.locIsTagged))) {
            location.setVisibility(View.VISIBLE);
            location.setText(entry.get(JsonKeys.locName));
            // The listener reads the entry captured for this position, so each row opens its own
            // coordinates; a recycled row either gets a new listener here or has its location
            // hidden.
            location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map screen gets the place name and the message's latitude and longitude
                    // as string arguments, replaces the tab content, and goes on the back stack so
                    // Back returns to the history.
                    Fragment map = new ViewTagedLocation();
                    Bundle args = new Bundle();
                    args.putString(JsonKeys.locName, entry.get(JsonKeys.locName));
                    args.putString(JsonKeys.msgLat, entry.get(JsonKeys.msgLat));
                    args.putString(JsonKeys.msgLng, entry.get(JsonKeys.msgLng));
                    map.setArguments(args);
                    ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                            .replace(android.R.id.tabcontent, map).addToBackStack(null).commit();
                }
            });
        } else {
            // This is set explicitly because a recycled row may still show the location of a
            // tagged entry it held before.
            location.setVisibility(View.GONE);
        }
        return row;
    }
}

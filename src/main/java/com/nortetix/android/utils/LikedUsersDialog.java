package com.nortetix.android.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.nortetix.android.skopicapp.R;

/**
 * Lists who liked a SAY or follows an ASK. The back end gives the names as one comma-separated
 * text.
 */
public class LikedUsersDialog {
    public static void showLikedUsers(String names, Context context, String kind) {
        if (names == null || names.trim().isEmpty()) {
            return;
        }
        String[] list = names.split("\\s*,\\s*");
        String title = kind.toUpperCase().startsWith("ASK") ? "Followed by" : "Liked by";
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(list, null)
                .setPositiveButton(context.getString(R.string.ok), null)
                .show();
    }
}

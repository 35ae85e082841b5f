package com.nortetix.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.nortetix.android.skopicapp.R;

/**
 * Tells a user who tried to sign in that the account can't be used: "Inactive" when a moderator
 * made it inactive, "UserInactive" when the user deactivated it.
 */
public class InactiveUserPopUp {
    public static void userInActive(Context context, String kind) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AllVariables.mProgress.stopProgressDialogue();
        String message = "UserInactive".equalsIgnoreCase(kind)
                ? "You deactivated this account. Contact us to activate it again."
                : context.getString(R.string.inactive);
        new AlertDialog.Builder(context)
                .setTitle("Account inactive")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok), null)
                .show();
    }
}

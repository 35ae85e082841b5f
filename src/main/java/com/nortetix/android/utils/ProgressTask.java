/*
 * Shows a themed ProgressDialog and later dismisses it, keeping at most one dialog per instance,
 * because starting again first dismisses any dialog that is still showing.
 */
package com.nortetix.android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.nortetix.android.skopicapp.R;

public class ProgressTask {

    private ProgressDialog mProgressDialog;
    public ProgressTask(){
    }

    public void startProgressDialogue(Context ctx, String mmessage, boolean isloader) {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        } catch (Exception e) {
        }
        // Any exception while creating or showing the dialog is swallowed, so the caller gets no
        // signal if the dialog never appears.
        try {
            // Lollipop and newer get MyMaterialTheme; older versions get MyTheme.
            mProgressDialog = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                    new ProgressDialog(ctx, R.style.MyMaterialTheme) :
                    new ProgressDialog(ctx, R.style.MyTheme);
            // A loader cannot be canceled by the user, so it stays up until stopProgressDialogue.
            if(!isloader)
            mProgressDialog.setCancelable(true);
            else
                mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(mmessage);
            mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    public void stopProgressDialogue() {
        try {
            if (mProgressDialog != null) {
                if(mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    // AllVariables.isDataLoaded is reset only when a dialog was actually showing.
                    AllVariables.isDataLoaded = false;
                }
            }
        } catch (Exception e) {
        }
    }
}

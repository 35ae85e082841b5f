/*
 * OK-button handler for the temp-user dialog: it dismisses the dialog, copies the checked email
 * into the activity's mUserEmailid, then calls getLoginDetails before showOTPDialog.
 */
package com.nortetix.android.skopicapp;

import android.content.DialogInterface;

class EmailStatusDialogListener implements DialogInterface.OnClickListener
{
    final EmailStatusCallback callback;

    EmailStatusDialogListener(EmailStatusCallback statusCallback)
    {
        this.callback = statusCallback;
    }
    
    public void onClick(DialogInterface dialogInterface, int which)
    {
        dialogInterface.dismiss();
        EmailStatusCallback statusCallback = this.callback;
        statusCallback.signupActivity.mUserEmailid = this.callback.email;
        this.callback.signupActivity.getLoginDetails();
        this.callback.signupActivity.showOTPDialog();
    }
}

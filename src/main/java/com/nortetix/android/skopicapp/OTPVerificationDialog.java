/*
 * Sends the user's choice about the code to the back end and reports the result to the caller.
 * Each Verify or Resend tap starts its own Send task, which hides the inline error, shows the
 * shared progress dialog, posts the form body off the main thread, and then acts on the "status"
 * field depending on the path. The caller must set a UserStatus to hear any result; with none set,
 * a Registered reply changes nothing on screen and Cancel only dismisses the dialog.
 */
package com.nortetix.android.skopicapp;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finishes a sign-up with the 6-digit code that the back end e-mailed: Verify sends it to
 * add.html, which creates the account and signs it in, and the caller hears "Registered". Resend
 * asks for a new code. Cancel drops the pending sign-up, and the caller hears "Clear Details".
 */
public class OTPVerificationDialog extends Dialog {
    private final String email;
    private final String community;
    private UserStatus userStatus;
    private EditText code;
    private TextView error;

    public OTPVerificationDialog(Context context, int theme, String email, String userName, String community) {
        super(context, theme);
        this.email = email;
        this.community = community;
    }

    public void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.otp_verification);
        // The dialog can't be cancelled, so Back or a touch outside won't close it; Cancel is the
        // only way out, and it also tells the caller.
        setCancelable(false);
        ((TextView) findViewById(R.id.otp_message)).setText("Enter the 6-digit code that was e-mailed to " + email);
        code = findViewById(R.id.otp_code);
        error = findViewById(R.id.otp_error);
        Button verify = findViewById(R.id.otp_verify);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String entered = code.getText().toString().trim();
                // The trimmed text must be exactly six digits, so "12345" or "12a456" is refused
                // on the field, while " 123456 " is sent as "123456".
                if (!entered.matches("\\d{6}")) {
                    code.setError("Please enter the 6-digit code");
                } else if (AllVariables.isNetworkConnected) {
                    new Send("/jsonindex/add.html", "email=" + Utils.encode(email) + "&otp=" + entered
                            + "&userTenant=" + Utils.encode(community)).execute();
                }
            }
        });
        findViewById(R.id.otp_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AllVariables.isNetworkConnected) {
                    // The resend request carries only the encoded e-mail and resend=true.
                    new Send("/jsonindex/sendVerificationCode.html", "email=" + Utils.encode(email) + "&resend=true").execute();
                }
            }
        });
        findViewById(R.id.otp_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the caller sees it already
                // closed.
                dismiss();
                if (userStatus != null) {
                    userStatus.sendResult("Clear Details");
                }
            }
        });
    }

    /** Posts to the back end and acts on the "status" of its reply. */
    private class Send extends AsyncTask<Void, Void, String> {
        private final String path;
        private final String body;

        Send(String path, String body) {
            this.path = path;
            this.body = body;
        }

        @Override
        protected void onPreExecute() {
            // Any error left from an earlier Verify is hidden while the new request runs.
            error.setVisibility(View.GONE);
            AllVariables.mProgress.startProgressDialogue(getContext(), null, true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The full URL is the mainurl string resource followed by the path; a null reply and a
            // reply without a status both end as null below.
            JSONObject reply = AllVariables.jParser.post(getContext().getString(R.string.mainurl) + path, getContext(), body);
            try {
                return reply == null ? null : reply.getString(JsonKeys.STATUS);
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String status) {
            AllVariables.mProgress.stopProgressDialogue();
            // Null covers both no reply and a reply without a readable status, and both show the
            // service-issue message.
            if (status == null) {
                Utils.noInternetConnection(getContext(), getContext().getString(R.string.serviceissue));
            } else if (path.endsWith("add.html") && "Registered".equalsIgnoreCase(status)) {
                if (userStatus != null) {
                    userStatus.sendResult("Registered");
                }
            } else if (path.endsWith("add.html")) {
                error.setText(status);
                error.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getContext(), status, Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Told how the code check ended: "Registered" or "Clear Details". */
    public interface UserStatus {
        void sendResult(String result);
    }
}

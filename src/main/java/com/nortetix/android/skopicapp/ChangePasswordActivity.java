/*
 * Lets a signed-in user change their password from a form with current, new and confirm fields.
 * Two WebViews each load the bundled mypage.html, and each page answers callFromActivity through
 * its own AndroidFunction bridge. The bridge's showToast stores the returned value and counts down
 * a shared latch. On submit, the fragment sends both typed passwords to the pages and waits for
 * both answers. It then checks the fields and POSTs the two returned values to
 * /jsonuser/passProfile.html, and on success the session keeps the new value.
 */
package com.nortetix.android.skopicapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Fragment implements View.OnClickListener {
    private View mMainView;
    private WebView mWebviewCurrentpasword;
    private WebView myBrowser;
    private Button ChangePWD;
    private EditText ed_CurrentPwd;
    private EditText ed_ConfirmnewPwd;
    private EditText ed_NewPassword;
    /**
     * Filled by MyJavaScriptInterface1 with the page's answer for the new password; it is sent as
     * password_n and saved to the session on success.
     */
    private String mPasswordMD5;
    /**
     * Filled by MyJavaScriptInterface with the page's answer for the current password; it is sent
     * as password_c.
     */
    private String mPasswordCurrentMD5;
    private String mPassword;
    private String mCurrentPWD;
    /**
     * volatile so that bridge callbacks, which run off the main thread, count down the latch that
     * getLogindetails has just installed rather than an older one.
     */
    private volatile CountDownLatch mHashesLatch = new CountDownLatch(0);
    private LinearLayout mBack;
    private View mViewBack;


    /**
     * Asks both pages for their values and blocks until both callbacks have stored them, so the
     * two fields hold answers for this press when the request is built.
     */
    private void getLogindetails() {

        // This must be created before either loadUrl call: a reply that arrived first would count
        // down the previous, already-zero latch, and the await would then wait for a count that
        // never comes.
        mHashesLatch = new CountDownLatch(2);
        // passwords are passed as quoted JS string literals so quotes and backslashes cannot break the script
        myBrowser.loadUrl("javascript:callFromActivity(" + JSONObject.quote(mPassword) + ")");
        mWebviewCurrentpasword.loadUrl("javascript:callFromActivity(" + JSONObject.quote(mCurrentPWD) + ")");


        // The pages answer on the WebView's bridge thread; the request waits for both answers.
        try {
            // An interrupt ends the wait early, and the request goes ahead with whatever values
            // the fields held from earlier replies.
            mHashesLatch.await();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Binds the form views, adds a red asterisk to each of the three labels, opens the keyboard on
     * the current-password field and wires the back and submit buttons.
     */
    private void inIt() {
        mBack = (LinearLayout) mMainView.findViewById(R.id.im_id_Backfromchngpwd);
        mViewBack = mMainView.findViewById(R.id.im_id_BackfromchngpwdView);

        ed_CurrentPwd = mMainView.findViewById(R.id.id_ed_CurrentPassword);
        ed_NewPassword = mMainView.findViewById(R.id.id_ed_NewPassword);
        ed_ConfirmnewPwd = mMainView.findViewById(R.id.id_ed_ConfirmNewPassword);


        ChangePWD = mMainView.findViewById(R.id.b_ChangePassword);
        TextView tvCurrentPass = mMainView.findViewById(R.id.tv_curr_pass);
        TextView tvNewPass = mMainView.findViewById(R.id.tv_new_pass);
        TextView tvConfirmNewPass = mMainView.findViewById(R.id.tv_c_new_pass);
        tvCurrentPass.setText(Html.fromHtml(Utils.getColoredSpanned("Current Password", "#000000") + " " + Utils.getColoredSpanned("*", "#e74c3c")));
        tvNewPass.setText(Html.fromHtml(Utils.getColoredSpanned("New Password", "#000000") + " " + Utils.getColoredSpanned("*", "#e74c3c")));
        tvConfirmNewPass.setText(Html.fromHtml(Utils.getColoredSpanned("Confirm New Password", "#000000") + " " + Utils.getColoredSpanned("*", "#e74c3c")));
        if (getActivity() != null) {

            // Skipped when the fragment is not attached, because getActivity then returns null.
            AllVariables.showKeyBoard(getActivity(), ed_CurrentPwd);
        }

        onClickListeners();
        // Tapping the blank area of the form dismisses the keyboard.
        LinearLayout chngpwdscrollview = mMainView.findViewById(R.id.changepwd_scrollview);
        chngpwdscrollview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Utils.hideKeyBoard(getActivity());
                }
            }
        });
    }

    /**
     * Sets up the WebView for the current password, whose bridge writes mPasswordCurrentMD5; the
     * load is asynchronous, so callFromActivity exists only after the page finishes, and any setup
     * error is swallowed.
     */
    @JavascriptInterface
    @SuppressLint("AddJavascriptInterface")
    private void loadCurrentPassword() {

        try {


            mWebviewCurrentpasword = (WebView) mMainView.findViewById(R.id.webview_CurrentPassword);
            ChangePasswordActivity.MyJavaScriptInterface mjsi = new ChangePasswordActivity.MyJavaScriptInterface(getActivity());
            // Both pages use the bridge name AndroidFunction, but each WebView gets its own
            // object, so each answer lands in its own field.
            mWebviewCurrentpasword.addJavascriptInterface(mjsi, "AndroidFunction");
            mWebviewCurrentpasword.getSettings().setJavaScriptEnabled(true);
            mWebviewCurrentpasword.loadUrl("file:///android_asset/mypage.html");

        } catch (Exception e) {
        }


    }

    /**
     * The same setup for the new-password WebView, whose bridge writes mPasswordMD5.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void loadNewPassword() {
        try {

            myBrowser = (WebView) mMainView.findViewById(R.id.webview_chngpassword);
            ChangePasswordActivity.MyJavaScriptInterface1 mjsi = new ChangePasswordActivity.MyJavaScriptInterface1(getActivity());
            myBrowser.addJavascriptInterface(mjsi, "AndroidFunction");
            myBrowser.getSettings().setJavaScriptEnabled(true);
            myBrowser.loadUrl("file:///android_asset/mypage.html");

        } catch (Exception e) {
        }

    }

    /**
     * All three clicks go to this fragment's onClick, which switches on the view id.
     */
    private void onClickListeners() {
        mBack.setOnClickListener(this);
        mViewBack.setOnClickListener(this);
        ChangePWD.setOnClickListener(this);
    }


    private void showToast(String message) {
        if (getActivity() != null) {
            Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the fragment is detached are ignored.
        if (getActivity() != null) {
            Utils.hideKeyBoard(getActivity());
            switch (v.getId()) {
                case R.id.im_id_Backfromchngpwd:
                case R.id.im_id_BackfromchngpwdView:
                    // Both back views pop this fragment off the back stack at once.
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    break;


                case R.id.b_ChangePassword:

                    // With no network the press does nothing and shows no message.
                    if (AllVariables.isNetworkConnected) {

                        String NewPassword;
                        mPassword = ed_NewPassword.getText().toString();
                        mCurrentPWD = ed_CurrentPwd.getText().toString();
                        String mConfirmpwd = ed_ConfirmnewPwd.getText().toString();
                        // The pages are asked for both values before any of the checks below run.
                        getLogindetails();


                        // The checks run in order and only the first failure is shown: with
                        // current abcdefgh, new abc and confirm abc, the first three checks pass
                        // and the length check shows the 8-character message.
                        if (ed_ConfirmnewPwd.getText().toString().equals("") || ed_CurrentPwd.getText().toString().equals("") || ed_NewPassword.getText().toString().equals("")) {
                            NewPassword = "None of the fields should be left empty";
                            showToast(NewPassword);
                        } else if (mCurrentPWD.equals(mPassword)) {
                            NewPassword = "New Password should not be same as Old Password";
                            showToast(NewPassword);
                        } else if (!mConfirmpwd.equals(mPassword)) {
                            NewPassword = "New and confirm New Password have to be same";
                            showToast(NewPassword);
                        } else if (mPassword.length() < 8 || mCurrentPWD.length() < 8) {
                            NewPassword = "Specify a password with 8 characters or more";
                            showToast(NewPassword);
                        } else if (ed_ConfirmnewPwd.getText().toString().equals(ed_NewPassword.getText().toString())) {

                            // Only the values returned by the pages are sent; the typed passwords
                            // are not put in the request.
                            Map<String, String> params_changePWD = new HashMap<String, String>();
                            params_changePWD.put("password_n", mPasswordMD5);
                            params_changePWD.put("password_c", mPasswordCurrentMD5);
                            // The progress dialog is stopped in the reply handler after parsing,
                            // whatever status comes back.
                            Utils.delayProgressDialog(null, getActivity());
                            // The reply may come after the user has left this screen, so it uses the activity held here.
                            final Context activity = getActivity();
                            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/passProfile.html", params_changePWD, new VolleyCallback() {
                                @Override
                                public void onSuccessResponse(String response) {
                                    SessionManager sessionManager = new SessionManager(activity);
                                    AllVariables.isDataLoaded = true;
                                    String responseString;
                                    try {
                                        JSONObject jObj = new JSONObject(response);
                                        if (jObj.getString(JsonKeys.STATUS).equalsIgnoreCase("success")) {
                                            responseString = "Password changed successfully";
                                            Utils.alertUser(activity, responseString, null, activity.getResources().getString(R.string.ok));
                                            // The session stores the new value only when the
                                            // server reports success.
                                            sessionManager.changePwd(mPasswordMD5);
                                        } else {
                                            // Any other status text is shown as it is; a reply
                                            // that fails to parse shows no alert but still stops
                                            // the progress dialog.
                                            if (jObj.has(JsonKeys.STATUS)) {
                                                responseString = "" + jObj.getString(JsonKeys.STATUS);
                                                Utils.alertUser(activity, responseString, null, activity.getResources().getString(R.string.ok));
                                            }
                                        }
                                    } catch (JSONException ignored) {

                                    }
                                    AllVariables.mProgress.stopProgressDialogue();
                                }
                            });

                            // The fields are cleared as soon as the request is queued, before any
                            // reply arrives.
                            ed_CurrentPwd.setText(null);
                            ed_NewPassword.setText(null);
                            ed_ConfirmnewPwd.setText(null);
                        }
                    }
                    break;


            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.activity_change_password_screen, container, false);
        inIt();
        return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so each return to the screen adds the bridges again and
        // reloads both pages.
        loadCurrentPassword();
        loadNewPassword();
    }

    public class MyJavaScriptInterface {
        MyJavaScriptInterface(Context context) {
        }

        /**
         * Despite its name, the page calls this on the bridge thread; it stores the answer and
         * releases one of the two counts that getLogindetails waits for.
         */
        @JavascriptInterface
        public void showToast(String data) {
            mPasswordCurrentMD5 = data;
            mHashesLatch.countDown();

        }
    }

    public class MyJavaScriptInterface1 {
        MyJavaScriptInterface1(Context context) {
        }

        /**
         * Does the same for the new-password page, writing mPasswordMD5.
         */
        @JavascriptInterface
        public void showToast(String data) {
            mPasswordMD5 = data;
            mHashesLatch.countDown();

        }
    }
}

/*
 * Shows one invitation's email, time and status, with its subject and message in editable fields,
 * and lets the user send it again. Values come from the five-argument constructor or from the
 * saved state restored in onCreate, and setData copies them into the views. Two text watchers keep
 * the counters that show how many of 140 counted characters are left, and set isSubFilled and
 * isMsgFilled. The re-invite button posts the edited subject and message only when both flags are
 * true, the device is online and the shared click guard allows it. An invitation whose status is
 * "Joined" gets no button.
 */
package com.nortetix.android.skopicapp;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityReInvite extends Fragment {
    /**
     * Counter labels showing 140 minus the count from Utils.ignoreSpaceandUrls for each field;
     * they go negative past the limit.
     */
    private TextView tv_mSubjectLength, tv_mMessageLength, tv_mEmail, tv_mTime, tv_mStatus;
    private EditText ed_mSubject, ed_mMessage;
    private int mSubTxtCount = 0, mMsgTxtCount = 0;
    private Button reInvite;
    /**
     * True when the field is empty or within 140 counted characters; the button sends only when
     * both are true.
     */
    private boolean isMsgFilled, isSubFilled;
    private LinearLayout im_back;
    private View mView;
    private String mEmail;
    private String mSubject;
    private String mMessage;
    private String mTime;
    private String mStatus;

    /** The system re-creates this screen with this constructor, and onCreate restores its values. */
    public ActivityReInvite() {
    }

    /**
     * Display values are fixed at construction, or restored in onCreate, and are only read in setData.
     */
    public ActivityReInvite(String mEmail, String mSubject, String mMessage, String mTime, String status) {
        this.mEmail = mEmail;
        this.mSubject = mSubject;
        this.mMessage = mMessage;
        this.mTime = mTime;
        this.mStatus = status;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the no-argument constructor leaves the fields null, so they are restored
        // here from the keys written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mEmail = savedInstanceState.getString("email");
            mSubject = savedInstanceState.getString("subject");
            mMessage = savedInstanceState.getString("message");
            mTime = savedInstanceState.getString("time");
            mStatus = savedInstanceState.getString("status");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate, or restored screens show empty values.
        outState.putString("email", mEmail);
        outState.putString("subject", mSubject);
        outState.putString("message", mMessage);
        outState.putString("time", mTime);
        outState.putString("status", mStatus);
    }

    private void init() {
        // Both flags start true so the prefilled text can be sent unedited; the shared click guard
        // is reset so the button works when the screen opens.
        isSubFilled = true;
        isMsgFilled = true;
        AllVariables.isClickable = true;
        tv_mEmail = (TextView) mView.findViewById(R.id.emailid);
        tv_mTime = (TextView) mView.findViewById(R.id.time);
        tv_mStatus = (TextView) mView.findViewById(R.id.status);
        tv_mSubjectLength = (TextView) mView.findViewById(R.id.subject_length);
        ed_mSubject = (EditText) mView.findViewById(R.id.subject);
        ed_mMessage = (EditText) mView.findViewById(R.id.message);
        tv_mMessageLength = (TextView) mView.findViewById(R.id.message_lenght);
        reInvite = (Button) mView.findViewById(R.id.id_reinvite);
        im_back = (LinearLayout) mView.findViewById(R.id.back);
        LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.activityinvitation_scrollview);
        // Tapping the background outside the fields hides the keyboard.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null)
                    Utils.hideKeyBoard(getActivity());
            }
        });
        // setData needs every view found above before it runs.
        setData();
    }

    private void setData() {
        tv_mEmail.setText(mEmail);
        tv_mTime.setText(mTime);
        tv_mStatus.setText(mStatus);
        ed_mSubject.setText(mSubject);
        ed_mMessage.setText(mMessage);
        // Initial counters come from the prefilled text; for example, 150 counted characters shows
        // "-10".
        tv_mSubjectLength.setText(Integer.toString(140 - Utils.ignoreSpaceandUrls(ed_mSubject.getText().toString())));
        tv_mMessageLength.setText(Integer.toString(140 - Utils.ignoreSpaceandUrls(ed_mMessage.getText().toString())));
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Utils.hideKeyBoard(getActivity());
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
        ed_mSubject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change recomputes the count from the whole text, not just the edit.
                mSubTxtCount = 0;
                if (charSequence.toString().length() > 0) {
                    // A leading space triggers an alert, and the text is replaced by its trimmed
                    // form; both setText calls fire this watcher again, first with empty text and
                    // then with the trimmed text, which sets the counter.
                    if (charSequence.toString().charAt(0) == ' ') {
                        Utils.alertUser(getActivity(), getActivity().getResources().getString(R.string.usertyped_space_error), null, getActivity().getResources().getString(R.string.ok));
                        ed_mSubject.setText(null);
                        ed_mSubject.setText(charSequence.toString().trim());
                    } else {
                        ed_mSubject.setError(null);
                        mSubTxtCount = Utils.ignoreSpaceandUrls(charSequence.toString());
                        tv_mSubjectLength.setText(Integer.toString(140 - mSubTxtCount));
                        // Over the limit, the field animates, the count turns red and the button
                        // looks disabled; the enabled look returns only when the message is also
                        // within its limit.
                        if (mSubTxtCount > 140) {
                            ed_mSubject.setAnimation(Utils.animateComponent(getActivity()));
                            reInvite.setBackgroundResource(R.drawable.disabled_button);
                            tv_mSubjectLength.setTextColor(Color.RED);
                            isSubFilled = false;
                        } else {
                            isSubFilled = true;
                            tv_mSubjectLength.setTextColor(Color.BLACK);
                            if (isMsgFilled) reInvite.setBackgroundResource(R.drawable.selector_button);
                        }
                    }
                } else {
                    // An empty subject resets the counter to 140 and still counts as valid.
                    tv_mSubjectLength.setText(Integer.toString(140));
                    isSubFilled = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ed_mMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }


            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mMsgTxtCount = 0;
                if (charSequence.toString().length() > 0) {
                    // Same leading-space handling as the subject; re-entry through setText
                    // recomputes the message count.
                    if (charSequence.toString().charAt(0) == ' ') {
                        Utils.alertUser(getActivity(), getActivity().getResources().getString(R.string.usertyped_space_error), null, getActivity().getResources().getString(R.string.ok));
                        ed_mMessage.setText(null);
                        ed_mMessage.setText(charSequence.toString().trim());
                    } else {
                        ed_mMessage.setError(null);
                        mMsgTxtCount = Utils.ignoreSpaceandUrls(charSequence.toString());
                        tv_mMessageLength.setText(Integer.toString(140 - mMsgTxtCount));
                        // Mirrors the subject rule; an over-long message blocks sending, and the
                        // enabled look needs isSubFilled too.
                        if (mMsgTxtCount > 140) {
                            ed_mMessage.setAnimation(Utils.animateComponent(getActivity()));
                            tv_mMessageLength.setTextColor(Color.RED);
                            reInvite.setBackgroundResource(R.drawable.disabled_button);
                            isMsgFilled = false;
                        } else {
                            isMsgFilled = true;
                            tv_mMessageLength.setTextColor(Color.BLACK);
                            if (isSubFilled) reInvite.setBackgroundResource(R.drawable.selector_button);
                        }
                    }
                } else {
                    tv_mMessageLength.setText(Integer.toString(140));
                    isMsgFilled = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Applied to both fields so long text can scroll inside each EditText.
        Utils.srollInsideEdittext(ed_mMessage, R.id.message);
        Utils.srollInsideEdittext(ed_mSubject, R.id.subject);

        // An invitation already marked Joined gets a hidden button with no listener, so it cannot
        // be resent.
        if (mStatus != null && mStatus.equalsIgnoreCase("Joined")) {
            reInvite.setVisibility(View.INVISIBLE);
        } else {
            reInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If any condition fails, the tap is dropped with no message to the user.
                    if ((getActivity() != null) && AllVariables.isNetworkConnected && isMsgFilled && isSubFilled) {
                        // The shared guard is set false so more taps send nothing until it is set
                        // true again; init sets it true each time the screen is built.
                        if (AllVariables.isClickable) {
                            AllVariables.isClickable = false;
                            Utils.hideKeyBoard(getActivity());
                            Utils.enableClickAfterDelay();
                            Map<String, String> mMultiParams = new HashMap<>();
                            // The single address goes in the inviteEmailIds field, with the
                            // current text of both fields and a fixed reInviteActivity value.
                            mMultiParams.put("inviteEmailIds", mEmail);
                            mMultiParams.put("inviteMessage", ed_mMessage.getText().toString());
                            mMultiParams.put("inviteSubject", ed_mSubject.getText().toString());
                            mMultiParams.put("reInviteActivity", "Invite");
                            Utils.delayProgressDialog(null, getActivity());
                            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/inviteFriend.html", mMultiParams, new VolleyCallback() {
                                @Override
                                public void onSuccessResponse(String response) {
                                    AllVariables.isDataLoaded = true;
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        // The server's status string is shown to the user through
                                        // Utils.noInternetConnection.
                                        Utils.noInternetConnection(getActivity(), json.getString("status"));
                                    } catch (JSONException ignored) {
                                    }
                                    // The progress dialog is stopped whether or not the response
                                    // parses.
                                    AllVariables.mProgress.stopProgressDialogue();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs before the view is returned, so the fields and listeners are ready on first
        // display.
        mView = inflater.inflate(R.layout.activityinvitationcheck, container, false);
        init();
        return mView;
    }
}

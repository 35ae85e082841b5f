/*
 * Lets the user report a message by picking reasons from four checkbox rows and, for the "other"
 * row, typing free text limited to 140 counted characters. onCreateView inflates the layout.
 * intializations then reads the "ID" and "FROM" arguments to pick the header colour and the
 * "param" value, and onClickListners wires the rows, submit, back and the text watcher. Row clicks
 * toggle a checkbox and keep mList of chosen reason labels in step. Submit checks network,
 * selection and length, then submittReport posts messageid, reason and param to the reportAbuse
 * endpoint and acts on the reply's status.
 */
package com.nortetix.android.skopicapp;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.json.JSONObject;

public class ReportAbuseFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Labels are added as rows are checked and removed as they are unchecked; submittReport drops
     * any repeats before sending.
     */
    private ArrayList<String> mList;
    private CheckBox mOffensive, mUnrelated, mDuplicate, mOther;
    private Button mbtn_Submit;
    private EditText med_Other;
    /**
     * Holds the count from the last text change and is compared with 140 on submit; every change
     * resets it to zero first.
     */
    private int mTextCount = 0;
    private String mMessageID;
    private TextView mAbuseTxtCount;
    /**
     * Set by the text watcher when the counted length passes 140; setButtonEnabled reads it to
     * keep the disabled background.
     */
    private boolean isCountExceeded;
    private View mView;
    private LinearLayout mOffensiveLayout, mUnrelatedLayout, mDuplicateLayout, mOtherLayout, mBackView;
    private ScrollView mScroller;
    /**
     * The "param" value sent with the report, chosen from the FROM argument: "announce", "#tag",
     * the caller's "mParams" argument for notifications, or "AskorSay".
     */
    private String mParams;

    public ReportAbuseFragment() {
        // Empty constructor required for fragment subclasses
    }

    /**
     * Intializations.
     */
    private void intializations() {
        mOffensive = (CheckBox) mView.findViewById(R.id.cb_offensive);
        mUnrelated = (CheckBox) mView.findViewById(R.id.cb_unrelated);
        mDuplicate = (CheckBox) mView.findViewById(R.id.cb_duplicate);
        mAbuseTxtCount = (TextView) mView.findViewById(R.id.id_tv_reportcount);
        // The counter and the text box stay hidden until the other row is checked in onClick.
        mAbuseTxtCount.setVisibility(View.GONE);
        mOther = (CheckBox) mView.findViewById(R.id.cb_other);
        med_Other = (EditText) mView.findViewById(R.id.ed_report_etc);
        Utils.srollInsideEdittext(med_Other, R.id.ed_report_etc);
        med_Other.setVisibility(View.GONE);
        mbtn_Submit = (Button) mView.findViewById(R.id.b_report_submitt);
        mOffensiveLayout = (LinearLayout) mView.findViewById(R.id.offensiveorInapproprite);
        mUnrelatedLayout = (LinearLayout) mView.findViewById(R.id.unrelated);
        mDuplicateLayout = (LinearLayout) mView.findViewById(R.id.duplicate);
        mOtherLayout = (LinearLayout) mView.findViewById(R.id.other);
        mBackView = (LinearLayout) mView.findViewById(R.id.report_im_Back);
        mScroller = (ScrollView) mView.findViewById(R.id.report_scrollview);
        LinearLayout Title = (LinearLayout) mView.findViewById(R.id.report_Title);
        SessionManager session = new SessionManager(getActivity());
        mList = new ArrayList<String>();
        // Requires arguments holding "ID" and "FROM".
        mMessageID = getArguments().getString("ID");
        String mScree = getArguments().getString("FROM");
        if (session.getChangedCommunity() != null) {
            session.getChangedCommunity();
        } else {
            session.getSelectedCommunity();
        }
        // FROM comparisons ignore case. Worked cases: "UPDATE" gives param "announce" with the
        // rgb(239, 63, 54) header, "SAY" gives "AskorSay" with rgb(57, 181, 74), and
        // "HASH_FOLLOWING" gives "#tag" with a black header.
        if (mScree != null && mScree.equalsIgnoreCase("UPDATE")) {
            mParams = "announce";
            Title.setBackgroundColor(Color.rgb(239, 63, 54));
        } else if (mScree.equalsIgnoreCase("#tag")) {
            mParams = "#tag";
        } else if (mScree.equalsIgnoreCase(Constants.NOTIFICATIONS)) {
            Title.setBackgroundColor(Color.BLACK);
            // Notifications pass their param through the "mParams" argument, so it is whatever the
            // caller put there.
            mParams = getArguments().getString("mParams");
        } else {
            if (mScree.equalsIgnoreCase("SAY")) {
                Title.setBackgroundColor(Color.rgb(57, 181, 74));
            } else if (mScree.equalsIgnoreCase("ASK") || mScree.equalsIgnoreCase("TOPASKs")) {
                Title.setBackgroundColor(Color.rgb(58, 166, 210));
            } else if (mScree.equalsIgnoreCase("ACTIVITY_ASK") || mScree.equalsIgnoreCase("HASH_FOLLOWING") || mScree.equalsIgnoreCase("ASK_SEARCH") || mScree.equalsIgnoreCase("SAY_SEARCH") || mScree.equalsIgnoreCase("#tag_SEARCH") || mScree.equalsIgnoreCase("UPDATE_SEARCH")) {
                Title.setBackgroundColor(Color.BLACK);
            }
            // A DEEP_ACTIVITY caller forces a black header, whatever colour the FROM checks above
            // chose.
            if (getArguments().containsKey("FROM_DEEP_CHILDS") && getArguments().getString("FROM_DEEP_CHILDS").equalsIgnoreCase("DEEP_ACTIVITY")) {
                Title.setBackgroundColor(Color.BLACK);
            }
            // Inside this fallback the two hashtag screens send "#tag", and every other FROM
            // value, including ones not listed above, sends "AskorSay".
            if (mScree.equalsIgnoreCase("#tag_SEARCH") || mScree.equalsIgnoreCase("HASH_FOLLOWING")) {
                mParams = "#tag";
            } else {
                mParams = "AskorSay";
            }
        }
    }

    /**
     * On click listners.
     */
    private void onClickListners() {
        // Reset on each view creation so the first submit tap is accepted; submittReport sets it
        // to false just before each request.
        AllVariables.isClickable = true;
        mbtn_Submit.setOnClickListener(this);
        mOffensiveLayout.setOnClickListener(this);
        mUnrelatedLayout.setOnClickListener(this);
        mDuplicateLayout.setOnClickListener(this);
        mOtherLayout.setOnClickListener(this);
        mBackView.setOnClickListener(this);

        // Touching the scroll area hides the keyboard, and returning false lets the ScrollView
        // still handle the touch.
        mScroller.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Remove the keyboard
                if (getActivity() != null) {
                    Utils.hideKeyBoard(getActivity());
                }
                return false;
            }
        });

        med_Other.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTextCount = 0;
                if (s.toString().length() > 0) {
                    // A leading space raises an alert and the text is replaced by its trimmed
                    // form, so " spam" becomes "spam". Each setText runs this watcher again, and
                    // the trimmed text then takes the counting branch.
                    if (s.toString().charAt(0) == ' ') {
                        Utils.alertUser(getActivity(), getActivity().getResources().getString(R.string.usertyped_space_error), null, getActivity().getResources().getString(R.string.ok));
                        med_Other.setText(null);
                        med_Other.setText(s.toString().trim());
                    } else {
                        // Worked example: if Utils.ignoreSpaceandUrls returns 150, the counter
                        // shows -10 in red and the button gets the disabled background; at 140 it
                        // shows 0 in black.
                        int ignoreTextLength = Utils.ignoreSpaceandUrls(s.toString());
                        mTextCount = ignoreTextLength;
                        int textCount = 140 - ignoreTextLength;
                        mAbuseTxtCount.setText(Integer.toString(textCount));
                        if (mTextCount > 140) {
                            isCountExceeded = true;
                            med_Other.setAnimation(Utils.animateComponent(getActivity()));
                            mAbuseTxtCount.setTextColor(Color.RED);
                            mbtn_Submit.setBackgroundResource(R.drawable.disabled_button);
                        } else {
                            isCountExceeded = false;
                            mAbuseTxtCount.setTextColor(Color.BLACK);
                            mbtn_Submit.setBackgroundResource(R.drawable.selector_button);
                        }
                    }
                } else {
                    // Empty text shows the full 140 but leaves isCountExceeded as it was.
                    mAbuseTxtCount.setText(Integer.toString(140));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Pop back.
     */

    // Pops the current fragment form the stack
    private void popBack() {
        // Skipped when the fragment is no longer attached and getActivity() returns null, as can
        // happen for a late network callback.
        if (getActivity() != null) {
            Utils.hideKeyBoard(getActivity());
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Only the background changes here. With the text box hidden it shows as enabled, with the box
     * visible and over the limit it shows as disabled, and otherwise it is left alone. Actual
     * submit gating happens in onClick.
     */
    private void setButtonEnabled() {
        if (med_Other.getVisibility() == View.GONE) {
            mbtn_Submit.setBackgroundResource(R.drawable.selector_button);
        } else if (isCountExceeded) {
            mbtn_Submit.setBackgroundResource(R.drawable.disabled_button);
        }
    }

    /**
     * Submit report.
     * <p/>
     * Used for submitting the report abuse
     */
    private void submittReport() {
        // Copying through a LinkedHashSet drops repeated labels while keeping the order in which
        // they were first chosen.
        LinkedHashSet<String> set = new LinkedHashSet<>(mList);
        mList.clear();
        mList.addAll(set);
        // List.toString gives "[Unrelated, Duplicate]", and stripping the brackets leaves
        // "Unrelated, Duplicate".
        String atListNoCommaAtFirst = mList.toString().replace("[", "");
        String atListNoCommaAtFirst1 = atListNoCommaAtFirst.replace("]", "");
        if (mOther.isChecked() == true) {
            final String mTxt = med_Other.getText().toString();
            if (mTxt.isEmpty()) {
                Utils.alertUser(getActivity(), "Please type your reason", null, getActivity().getResources().getString(R.string.ok));
            } else {
                Map<String, String> params = new HashMap<String, String>();
                // With other text "spam" and no rows chosen, the reason is "spam". With the two
                // rows above chosen, it becomes "Unrelated, Duplicate,spam".
                if (atListNoCommaAtFirst1.isEmpty()) {
                    params.put("messageid", mMessageID);
                    params.put("reason", mTxt);
                } else {
                    params.put("messageid", mMessageID);
                    params.put("reason", atListNoCommaAtFirst1 + "," + mTxt);
                }
                params.put("param", mParams);
                // onClick ignores submit taps while this is false; Utils.enableClickAfterDelay is
                // called right after.
                AllVariables.isClickable = false;
                Utils.enableClickAfterDelay();
                Utils.delayProgressDialog(null, getActivity());
                AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/reportAbuse.html", params, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String response) {
                        AllVariables.isDataLoaded = true;
                        AllVariables.mProgress.stopProgressDialogue();
                        try {
                            JSONObject obj = new JSONObject(response);
                            final String status = obj.getString("status");
                            // In this branch any non-empty status pops the fragment. The success
                            // alert shows only for the text "Report sent successfully", compared
                            // ignoring case.
                            if (!status.isEmpty()) {
                                if (status.equalsIgnoreCase("Report sent successfully")) {
                                    Utils.alertUser(getActivity(), "Report sent successfully.", null, getResources().getString(R.string.ok));
                                }
                                popBack();
                            } else {
                                // An empty status or unparsable JSON both end in the service-issue
                                // alert and leave the fragment open.
                                Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                            }
                        } catch (Exception e) {
                            if (getActivity() != null) {
                                Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                            }
                        }
                    }
                });
            }
        } else {
            // Without other text the reason is just the joined labels, for example "Offensive or
            // Inappropriate, Duplicate". onClick has already required at least one box to be
            // checked.
            if (getActivity() != null) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("messageid", mMessageID);
                params.put("reason", atListNoCommaAtFirst1);
                params.put("param", mParams);
                AllVariables.isClickable = false;
                Utils.enableClickAfterDelay();
                Utils.delayProgressDialog(null, getActivity());
                AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/reportAbuse.html", params, new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(String response) {
                        AllVariables.isDataLoaded = true;
                        AllVariables.mProgress.stopProgressDialogue();
                        try {
                            JSONObject obj = new JSONObject(response);
                            final String status = obj.getString("status");
                            if (!status.isEmpty()) {
                                // In this branch the fragment pops only on that success text; any
                                // other non-empty status leaves it open with no alert.
                                if (status.equalsIgnoreCase("Report sent successfully")) {
                                    Utils.alertUser(getActivity(), "Report sent successfully.", null, getResources().getString(R.string.ok));
                                    popBack();
                                }
                            } else {
                                Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                            }
                        } catch (Exception e) {
                            if (getActivity() != null) {
                                Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_report_submitt:
                // With no network the tap does nothing, and no message is shown.
                if (AllVariables.isNetworkConnected) {
                    if (mOffensive.isChecked() == false && mUnrelated.isChecked() == false && mDuplicate.isChecked() == false && mOther.isChecked() == false) {
                        if (getActivity() != null) {
                            Utils.alertUser(getActivity(), "Please select atleast one reason", null, getResources().getString(R.string.ok));
                        }
                    } else {
                        // When the other box is showing, a counted length over 140 skips the
                        // submit with no message. Empty text is handled inside submittReport.
                        if (med_Other.getVisibility() == View.VISIBLE && AllVariables.isClickable) {
                            if (mTextCount <= 140) {
                                submittReport();
                            }
                        } else {
                            if (AllVariables.isClickable) {
                                submittReport();
                            }
                        }
                    }
                }
                break;

            case R.id.offensiveorInapproprite:
                // Each row click toggles its checkbox and adds or removes the matching label in
                // mList. The other row adds no label, because its text is appended at submit.
                if (mOffensive.isChecked() == true) {
                    mOffensive.setChecked(false);
                    if (mList.contains("Offensive or Inappropriate")) {
                        mList.remove("Offensive or Inappropriate");
                    }
                } else {
                    mOffensive.setChecked(true);
                    setButtonEnabled();
                    mList.add("Offensive or Inappropriate");
                }
                break;

            case R.id.unrelated:
                if (mUnrelated.isChecked() == true) {
                    mUnrelated.setChecked(false);
                    if (mList.contains("Unrelated")) {
                        mList.remove("Unrelated");
                    }
                } else {
                    mUnrelated.setChecked(true);
                    setButtonEnabled();
                    mList.add("Unrelated");
                }
                break;

            case R.id.duplicate:
                if (mDuplicate.isChecked() == true) {
                    mDuplicate.setChecked(false);
                    if (mList.contains("Duplicate")) {
                        mList.remove("Duplicate");
                    }
                } else {
                    mDuplicate.setChecked(true);
                    setButtonEnabled();
                    mList.add("Duplicate");
                }
                break;
            case R.id.other:
                if (mOther.isChecked() == true) {
                    mOther.setChecked(false);
                    med_Other.setVisibility(View.GONE);
                    mAbuseTxtCount.setVisibility(View.GONE);
                    // Hiding the text box restores the enabled background whether or not any other
                    // row is checked.
                    mbtn_Submit.setBackgroundResource(R.drawable.selector_button);
                    if (mOffensive.isChecked() || mDuplicate.isChecked() || mUnrelated.isChecked()) {
                        mbtn_Submit.setBackgroundResource(R.drawable.selector_button);
                    }
                    if (getActivity() != null) {
                        Utils.hideKeyBoard(getActivity());
                    }
                } else {
                    med_Other.setVisibility(View.VISIBLE);
                    mAbuseTxtCount.setVisibility(View.VISIBLE);
                    // Focus moves to the newly shown box so the reason can be typed straight away.
                    med_Other.requestFocus();
                    mOther.setChecked(true);
                    setButtonEnabled();
                }
                break;
            case R.id.report_im_Back:
                popBack();
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView must be set before intializations and onClickListners, which look up every child
        // view from it. The listeners also use fields that intializations assigns.
        mView = inflater.inflate(R.layout.report_abuse, container, false);
        intializations();
        onClickListners();
        return mView;
    }
}

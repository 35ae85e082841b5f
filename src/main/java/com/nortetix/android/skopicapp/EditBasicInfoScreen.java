/*
 * Shows a screen for editing the user's display name, first, middle and last name and short bio,
 * prefilled from a string map passed in the arguments under "data". onCreateView runs inItUi,
 * setUIListener and setData in that order, since the later two use the views inItUi looks up. The
 * bio watcher keeps a remaining-character counter and mTextCount up to date. onClick checks
 * mTextCount before updateBaseInfo posts the fields to the profile endpoint. The shared
 * AllVariables flags isClickable and isNetworkConnected decide whether a save is sent, and a
 * successful response pops this screen off the back stack.
 */
package com.nortetix.android.skopicapp;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.HashMap;
import java.util.Map;

public class EditBasicInfoScreen extends Fragment implements View.OnClickListener {
	

	private View mView;
	private EditText displaynameTxt;
	private TextView emailIdTxt;
	private EditText edFirstname;
	private EditText edMiddlename;
	private EditText edLastname;
	private EditText publicprofileTxt;
	private Button saveBtn;
	private LinearLayout back;
	private HashMap<String, String> map;
	private TextView publicprofileCount;
	/**
	 * Bio length as counted by Utils.ignoreSpaceandUrls, written by the bio watcher and read by
	 * onClick; it starts at 0, so save is allowed before any edit.
	 */
	private int mTextCount=0;

    private void inItUi() {
		// Reset on every view creation so the save button works again after an earlier save set it
		// false.
		AllVariables.isClickable = true;
		back = mView.findViewById(R.id.basic_setting);
		// Assumes the arguments hold a HashMap under "data"; with no arguments this throws.
		map = (HashMap<String, String>) getArguments().getSerializable("data");
		emailIdTxt = mView.findViewById(R.id.dialog_email);
		LinearLayout scrollView=mView.findViewById(R.id.basicinfoscroll);
		scrollView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(getActivity()!=null)
					Utils.hideKeyBoard(getActivity());
			}
		});

		// The email is shown read-only and is never part of the update request.
		emailIdTxt.setClickable(false);
		emailIdTxt.setEnabled(false);
		displaynameTxt = mView.findViewById(R.id.dialog_displayname);
		edFirstname = mView.findViewById(R.id.dialog_firstname);
		edMiddlename = mView.findViewById(R.id.dialog_middlename);
		edLastname = mView.findViewById(R.id.dialog_lastname);
		publicprofileTxt = mView.findViewById(R.id.dialog_publicprofile);
		saveBtn = mView.findViewById(R.id.dialog_ok);
		publicprofileCount = mView.findViewById(R.id.tv_publicprofileCount);
        Utils.filterEmoji(getActivity(), displaynameTxt);
        Utils.filterEmoji(getActivity(), edFirstname);
        Utils.filterEmoji(getActivity(), edMiddlename);
        Utils.filterEmoji(getActivity(), edLastname);
        Utils.filterEmoji(getActivity(), publicprofileTxt);
	}

	private void setData() {
		emailIdTxt.setText(map.get("username"));
		displaynameTxt.setText(map.get("userDisplayName"));
		edFirstname.setText(map.get("firstName"));
		edMiddlename.setText(map.get("middleName"));
		edLastname.setText(map.get("lastName"));
		publicprofileTxt.setText(map.get("shortBio"));
	}

	private void setUIListener() {
		back.setOnClickListener(this);
		saveBtn.setOnClickListener(this);

		// setData has not run yet, so this shows the empty field's length; the setText in setData
		// then fires the watcher below, which replaces it with the remaining count.
		publicprofileCount.setText("" + publicprofileTxt.getText().length());

		publicprofileTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reset on every change so a cleared field leaves the count at 0 and save is
				// allowed.
				mTextCount=0;
				if (s.toString().length() > 0) {
					publicprofileTxt.setError(null);
					String text = s.toString();
					mTextCount = Utils.ignoreSpaceandUrls(text);
					// Example: 150 counted characters shows -10 in red with the disabled
					// background; only the look changes, and the save itself is blocked by the
					// mTextCount check in onClick.
					if (mTextCount > 140) {

						publicprofileCount.setText(Integer.toString(140
								- mTextCount));
						saveBtn.setBackgroundResource(R.drawable.disabled_button);
						Animation shake = Utils.animateComponent(getActivity());
						publicprofileTxt.setAnimation(shake);
						publicprofileCount.setTextColor(Color.RED);
					} else {
						publicprofileCount.setText(Integer.toString(140
								- mTextCount));
						publicprofileCount.setTextColor(Color.BLACK);
						saveBtn.setBackgroundResource(R.drawable.selector_button);
					}
				}else{
					// Empty text shows the full allowance of 140.
					publicprofileCount.setText(Integer.toString(140));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		Utils.srollInsideEdittext(publicprofileTxt, R.id.dialog_publicprofile);
	}

	private void updateBaseInfo() {

		// Only an empty display name is rejected; focus moves to the field, the error is shown and
		// no request is sent.
		if (displaynameTxt.getText().toString() == null || "".equalsIgnoreCase(displaynameTxt.getText().toString())) {
            displaynameTxt.requestFocus();
            displaynameTxt.setError("Please enter valid Display Name");
			return;
		}
		// When offline nothing is sent and no message is shown.
		if (AllVariables.isNetworkConnected) {
			// While false, onClick ignores further save taps, so a pending request isn't sent
			// twice.
			AllVariables.isClickable = false;
			Utils.enableClickAfterDelay();
			Utils.delayProgressDialog(null,getActivity());
			String Url = "/jsonuser/changeProfile.html";
			Map<String, String> params = new HashMap<String, String>();
            params.put("displayName", displaynameTxt.getText().toString());
			params.put("firstName", edFirstname.getText().toString());
			params.put("lastName", edLastname.getText().toString());
			params.put("middleName", edMiddlename.getText().toString());
			params.put("shortBio", publicprofileTxt.getText()
					.toString());
			AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST,Url, params,
					new VolleyCallback() {
						@Override
						public void onSuccessResponse(String result) {
							// The progress dialog is stopped before the getActivity check, so it
							// is dismissed even if the fragment has been detached.
							AllVariables.isDataLoaded = true;
							AllVariables.mProgress.stopProgressDialogue();
							if(getActivity()!=null) {
								Utils.hideKeyBoard(getActivity());
								getActivity().getSupportFragmentManager().popBackStackImmediate();
							}
						}
					});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.basicinfo, container, false);
		inItUi();
		setUIListener();
		setData();
		return mView;
	}

	@Override
	public void onClick(View v) {

		if (getActivity() != null) {
			Utils.hideKeyBoard(getActivity());
			// The keyboard is hidden on any click, before the view id is checked.
			switch (v.getId()) {
				case R.id.basic_setting:
					getActivity().getSupportFragmentManager().popBackStackImmediate();
					break;
				case R.id.dialog_ok:
					// Both conditions must hold: no request in flight and a bio of 140 counted
					// characters or fewer.
					if(AllVariables.isClickable){
						if(mTextCount<=140)
							updateBaseInfo();
					}
					break;
				default:
					break;
			}
		}
	}
}

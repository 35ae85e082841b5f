/*
 * Loads each community's moderator rules from the server, lists the community names in a spinner
 * and shows the selected community's rules in seven checkboxes. mCommunityList and mMsgStatusList
 * are filled together from the same response, so a spinner position indexes both. A checkbox click
 * marks the form as changed. Saving turns the checkboxes into a comma-separated "rules" value for
 * the selected tenant, posts it and then fetches the rules again. init() must run after the layout
 * is inflated into mView, and mActivity is only set between onAttach and onDetach.
 */
package com.nortetix.android.skopicapp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment shows the moderator rules where moderators are able to manage their discussions by enabling or disabling the rules
 * according to their requirement
 */
public class ModeratorRules extends Fragment implements View.OnClickListener {
	private FragmentActivity mActivity;
	/**
	 * Filled in the same loop as mMsgStatusList, one entry per element of the server's
	 * "restrictions" array, and used as the spinner's adapter data.
	 */
	private ArrayList<String> mCommunityList; // A list which displays the community names
	/**
	 * Each map holds the nine string values read from one "restrictions" element, keyed by the key
	 * fields below.
	 */
	private ArrayList<HashMap<String, String>> mMsgStatusList; //A list that store the rules for a particular community
	private View mView;
	private Spinner mCommunitySpinner;
	private CheckBox mAskCheckB,// Checkbox for allowing questions
			mHashTagCheckB, //Checkbox for allowing Hashtagged questions or Viewpoints
			mHashSayCheckB,//Checkbox for allowing Hashsays
			mUpdateCheckB,  //Checkbox for allowing updates
			mBottmSayCheckB,//Checkbox for allowing Bottomsays
			mSayCheckB,//Checkbox for allowing Say
			mModeratorCheckB;//Checkbox for allowing Moderator
	private TextView mTvSecondaryMod;
	private Button mBtnSaveRules;//Button to save the rules
	/**
	 * Spinner index of the selected community; changeMsgStatus reads the rule map at this index.
	 */
	private int mPosition;
	/**
	 * These keys double as the JSON field names read from the response; mTrue ("1") is used both
	 * to read a rule as on and to write a checked box.
	 */
	private String askKey = "ask", sayKey = "say", bottomsayKey = "bottomSay",
			hasTagKey = "hashTag", updateKey = "update", hashSayKey = "hashSay", moderatorKey = "moderator",
			tenantIdKey = "tenantId", tenantNameKey = "tenantName", isPmoderaor = "isPm", mTrue = "1";
	/**
	 * Rebuilt by changeMsgStatus just before each save and passed as the save request's
	 * parameters.
	 */
	private Map<String, String> mapParams;
	/**
	 * Set by any checkbox click, cleared when a community is selected and when a save starts, so
	 * Save only sends after an edit.
	 */
	private boolean Changed = false;

	/**
	 * Builds the save parameters from the selected community's tenant id and the current checkbox
	 * states.
	 */
	private void changeMsgStatus() {
		mapParams = new HashMap<>();
		// With no loaded communities only an empty "tenantIds" is put and no "rules" key is sent.
		if (!mMsgStatusList.isEmpty()) {
			HashMap<String, String> items = mMsgStatusList.get(mPosition);
			mapParams.put("tenantIds", items.get(tenantIdKey));
			// Fixed order: ask, say, bottomSay, hashSay, hashTag, update, moderator. For example,
			// with only Ask and Moderator checked the value is "1,0,0,0,0,0,1".
			mapParams.put("rules", isItemChecked(mAskCheckB.isChecked()) + "," + isItemChecked(mSayCheckB.isChecked()) + "," + isItemChecked(mBottmSayCheckB.isChecked()) + "," +
					isItemChecked(mHashSayCheckB.isChecked()) + "," + isItemChecked(mHashTagCheckB.isChecked()) + "," + isItemChecked(mUpdateCheckB.isChecked()) + "," + isItemChecked(mModeratorCheckB.isChecked()));
		} else {
			mapParams.put("tenantIds", "");
		}

	}

	/**
	 * the String checks value whether it is 0 or 1
	 *
	 * @param status the rule value
	 * @return true if its 1 else false
	 */
	private boolean checkTrueOrFalse(String status) {
		// A missing key gives null here, which equalsIgnoreCase treats as false, so the checkbox
		// is shown unchecked.
		return mTrue.equalsIgnoreCase(status);
	}

	// Initializes the views and required variables
	private void init() {
		// Opens the shared save gate so a newly shown screen can save.
		AllVariables.isClickable = true;
		Utils.setLayoutMargins(mView.findViewById(R.id.moderator_rules_liner), getActivity(), true);
		mCommunitySpinner = mView.findViewById(R.id.id_spinner_tenant);
		mCommunitySpinner.setSelection(0);
		mAskCheckB = mView.findViewById(R.id.id_cb_ask);
		mSayCheckB = mView.findViewById(R.id.id_cb_say);
		mHashTagCheckB = mView.findViewById(R.id.id_cb_hashtag);
		mHashSayCheckB = mView.findViewById(R.id.id_cb_hashsay);
		mUpdateCheckB = mView.findViewById(R.id.id_cb_update);
		mBottmSayCheckB = mView.findViewById(R.id.id_cb_bsay);
		mTvSecondaryMod = mView.findViewById(R.id.tv_secondarymoderator);
		mModeratorCheckB = mView.findViewById(R.id.id_cb_moderator);
		mBtnSaveRules = mView.findViewById(R.id.id_btn_save);
		mAskCheckB.setOnClickListener(this);
		mSayCheckB.setOnClickListener(this);
		mHashTagCheckB.setOnClickListener(this);
		mHashSayCheckB.setOnClickListener(this);
		mUpdateCheckB.setOnClickListener(this);
		mBottmSayCheckB.setOnClickListener(this);
		mModeratorCheckB.setOnClickListener(this);
		mCommunityList = new ArrayList<>();
		mMsgStatusList = new ArrayList<>();
		LinearLayout back = mView.findViewById(R.id.id_backfromRules);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.getSupportFragmentManager().popBackStackImmediate();

			}
		});

		// When offline no request is made, so the spinner stays empty and the save button is not
		// made visible here.
		if (AllVariables.isNetworkConnected) {
			Map<String, String> mapParams;
			mapParams = new HashMap<>();
			mapParams.put("", "");
			Utils.delayProgressDialog(null, getActivity());
			AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST,
					"/jsonuser/getModeratorRules.html", mapParams, new VolleyCallback() {
						@Override
						public void onSuccessResponse(String response) {
							AllVariables.isDataLoaded = true;
							AllVariables.mProgress.stopProgressDialogue();
							if (response != null) {
								try {
									JSONObject jsonReplyObject = new JSONObject(response);
									// getString throws if any of the nine keys is missing; the
									// catch below ends parsing silently and keeps the entries read
									// before the failure.
									JSONArray mCommunityNamesList = jsonReplyObject.getJSONArray("restrictions");
									for (int i = 0; i < mCommunityNamesList.length(); i++) {
										mCommunityList.add(mCommunityNamesList.getJSONObject(i).getString(tenantNameKey));
										HashMap<String, String> mItems = new HashMap<>();
										mItems.put(askKey, mCommunityNamesList.getJSONObject(i).getString(askKey));
										mItems.put(sayKey, mCommunityNamesList.getJSONObject(i).getString(sayKey));
										mItems.put(hasTagKey, mCommunityNamesList.getJSONObject(i).getString(hasTagKey));
										mItems.put(updateKey, mCommunityNamesList.getJSONObject(i).getString(updateKey));
										mItems.put(hashSayKey, mCommunityNamesList.getJSONObject(i).getString(hashSayKey));
										mItems.put(bottomsayKey, mCommunityNamesList.getJSONObject(i).getString(bottomsayKey));
										mItems.put(moderatorKey, mCommunityNamesList.getJSONObject(i).getString(moderatorKey));
										mItems.put(tenantIdKey, mCommunityNamesList.getJSONObject(i).getString(tenantIdKey));
										mItems.put(isPmoderaor, mCommunityNamesList.getJSONObject(i).getString(isPmoderaor));
										mMsgStatusList.add(mItems);
									}


								} catch (JSONException e) {

								}

								// The adapter is only set while the fragment is attached; once it
								// holds entries the spinner reports its first item as selected,
								// which runs showStatuses for position 0.
								if (getActivity() != null) {
									ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.
											simple_dropdown_item_1line, mCommunityList);
									mCommunitySpinner.setAdapter(stringArrayAdapter);
									mBtnSaveRules.setVisibility(View.VISIBLE);
								}

							}

						}
					});

		}

		// Sets the values when an item is selected
		mCommunitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Storing the position here is what points a later save at this community; Changed
				// is reset because the checkboxes are about to be overwritten with stored values.
				mPosition = position;
				Changed = false;
				showStatuses(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Changes the status of the rules for a particular community
		mBtnSaveRules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline nothing is sent and only the delayed click re-enable runs.
				if (AllVariables.isNetworkConnected) {
					if (Changed) {
						// Blocks a duplicate save while one is in flight. It is set back to true
						// here once the server response has been handled.
						if (AllVariables.isClickable) {
							// Cleared before sending, so pressing Save again without a new edit
							// shows the "unchanged" alert instead of resending.
							Changed = false;
							changeMsgStatus();
							AllVariables.isClickable = false;
							Utils.delayProgressDialog(null, getActivity());
							AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/restriction.html",
									mapParams, new VolleyCallback() {
										@Override
										public void onSuccessResponse(String response) {

											AllVariables.isDataLoaded = true;
											AllVariables.mProgress.stopProgressDialogue();
											try {
												JSONObject jsonObject = new JSONObject(response);
												// Success is only this exact status text, ignoring
												// case; any other status shows the service-issue
												// message.
												if ("Rules updated.".equalsIgnoreCase(jsonObject.getString(JsonKeys.STATUS))) {
													AllVariables.isClickable = true;
													if (mActivity != null) {
														Utils.alertUser(getActivity(), jsonObject.getString(JsonKeys.STATUS), null, mActivity.getResources().getString(R.string.ok));
													}
													Map<String, String> mapParams;
													mapParams = new HashMap<>();
													mapParams.put("", "");

													// Fetches the rules again so the stored maps match
													// what the server now holds; this call shows no
													// progress dialog.
													AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST,
															"/jsonuser/getModeratorRules.html", mapParams, new VolleyCallback() {
																@Override
																public void onSuccessResponse(String response) {
																	if (response != null) {
																		try {
																			JSONObject jsonReplyObject = new JSONObject(response);
																			JSONArray mCommunityNamesList = jsonReplyObject.getJSONArray("restrictions");
																			// The lists are cleared only after the
																			// "restrictions" array was read, so a reply without
																			// it keeps the old data.
																			mMsgStatusList.clear();
																			mCommunityList.clear();
																			for (int i = 0; i < mCommunityNamesList.length(); i++) {
																				mCommunityList.add(mCommunityNamesList.getJSONObject(i).getString(tenantNameKey));
																				HashMap<String, String> mItems = new HashMap<>();
																				mItems.put(askKey, mCommunityNamesList.getJSONObject(i).getString(askKey));
																				mItems.put(sayKey, mCommunityNamesList.getJSONObject(i).getString(sayKey));
																				mItems.put(hasTagKey, mCommunityNamesList.getJSONObject(i).getString(hasTagKey));
																				mItems.put(updateKey, mCommunityNamesList.getJSONObject(i).getString(updateKey));
																				mItems.put(hashSayKey, mCommunityNamesList.getJSONObject(i).getString(hashSayKey));
																				mItems.put(bottomsayKey, mCommunityNamesList.getJSONObject(i).getString(bottomsayKey));
																				mItems.put(moderatorKey, mCommunityNamesList.getJSONObject(i).getString(moderatorKey));
																				mItems.put(tenantIdKey, mCommunityNamesList.getJSONObject(i).getString(tenantIdKey));
																				mItems.put(isPmoderaor, mCommunityNamesList.getJSONObject(i).getString(isPmoderaor));
																				mMsgStatusList.add(mItems);
																			}


																		} catch (JSONException e) {

																		}

																	}

																}
															});

												} else {
													// The gate is reopened on every outcome, so a failed
													// save can be retried.
													AllVariables.isClickable = true;
													Utils.noInternetConnection(getActivity(), mActivity.getResources().getString(R.string.serviceissue));
												}
												Utils.enableClickAfterDelay();
											} catch (JSONException e) {
												AllVariables.isClickable = true;
												if (mActivity != null) {
													Utils.noInternetConnection(getActivity(), mActivity.getResources().getString(R.string.serviceissue));
												}
												Utils.enableClickAfterDelay();
											}

										}
									});
						}
					} else {
						// Shown when Save is pressed without any checkbox click since the last
						// community selection or save.
						Utils.alertUser(getActivity(), mActivity.getResources().getString(R.string.moderator_rules_unchange),
								null, getActivity().getResources().getString(R.string.ok));
					}
				} else {
					Utils.enableClickAfterDelay();
				}
			}
		});

	}

	/**
	 * the Boolean check value whether it is checked or not
	 *
	 * @param check boolean value
	 * @return 1 if true otherwise 0
	 */
	private String isItemChecked(boolean check) {
		// Gives the "1"/"0" form that changeMsgStatus joins into the rules value.
		if (check) {
			return mTrue;
		} else {
			return "0";
		}

	}

	// Shows the rules of the community at the given position; editing is disabled for secondary moderators.
	private void showStatuses(int pos) {
		// pos must be a valid index into mMsgStatusList, which holds the spinner position passed
		// in.
		if (mMsgStatusList != null) {
			HashMap<String, String> newMsg = mMsgStatusList.get(pos);
			// An "isPm" value of "0" makes the community read-only; any other value, including a
			// missing one, leaves it editable.
			if ("0".equalsIgnoreCase(newMsg.get(isPmoderaor))) {
				mAskCheckB.setEnabled(false);
				mSayCheckB.setEnabled(false);
				mUpdateCheckB.setEnabled(false);
				mHashTagCheckB.setEnabled(false);
				mHashSayCheckB.setEnabled(false);
				mBottmSayCheckB.setEnabled(false);
				mModeratorCheckB.setEnabled(false);
				mBtnSaveRules.setEnabled(false);
				mTvSecondaryMod.setVisibility(View.VISIBLE);
				// Dims the disabled button by setting its background alpha to 65 of 255; the other
				// branch sets a new selector drawable to restore the normal look.
				mBtnSaveRules.getBackground().setAlpha(65);
			} else {
				mAskCheckB.setEnabled(true);
				mSayCheckB.setEnabled(true);
				mUpdateCheckB.setEnabled(true);
				mHashTagCheckB.setEnabled(true);
				mHashSayCheckB.setEnabled(true);
				mBottmSayCheckB.setEnabled(true);
				mModeratorCheckB.setEnabled(true);
				mBtnSaveRules.setEnabled(true);
				mTvSecondaryMod.setVisibility(View.GONE);
				mBtnSaveRules.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.selector_button));
			}
			// Checkboxes are filled even when disabled; setChecked in code does not call the click
			// listener, so Changed stays false.
			mAskCheckB.setChecked(checkTrueOrFalse(newMsg.get(askKey)));
			mSayCheckB.setChecked(checkTrueOrFalse(newMsg.get(sayKey)));
			mUpdateCheckB.setChecked(checkTrueOrFalse(newMsg.get(updateKey)));
			mHashTagCheckB.setChecked(checkTrueOrFalse(newMsg.get(hasTagKey)));
			mHashSayCheckB.setChecked(checkTrueOrFalse(newMsg.get(hashSayKey)));
			mBottmSayCheckB.setChecked(checkTrueOrFalse(newMsg.get(bottomsayKey)));
			mModeratorCheckB.setChecked(checkTrueOrFalse(newMsg.get(moderatorKey)));
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// mActivity supplies resources, the fragment manager and the button drawable; it is
		// cleared again in onDetach.
		if (context instanceof FragmentActivity) {
			mActivity = (FragmentActivity) context;
		}
	}

	/**
	 * when a rule is clicked the rules are marked as changed
	 *
	 * @param v it represent the view of the checkboxes
	 */
	@Override
	public void onClick(View v) {
		// Any click counts as a change, even one that toggles a box back to its stored value.
		Changed = true;

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.moderator_rules, container, false);

		// init() looks every view up in mView, so it must run after the inflate above.
		init();

		return mView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After this, callbacks that arrive late see a null mActivity; the shown null checks skip
		// the alert in those cases.
		mActivity = null;
	}


}

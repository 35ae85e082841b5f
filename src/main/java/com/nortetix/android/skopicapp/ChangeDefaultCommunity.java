/*
 * The screen runs in three steps. onCreate binds the views, parseData fetches the community list
 * and installs the row-tap handler, and onclick wires the back control. In the sign-in paths a tap
 * fires three POSTs. The saveUserTrack reply is ignored. updateDefaultTenant runs next, and only
 * its callback calls land. moveToHomePage runs only from land's callback, and navigation waits
 * until the user confirms its dialog. The tapped name is kept in mDefaultCommunity, and the
 * chained callbacks and the dialog all read it. Failures at each stage are reported through
 * Utils.noInternetConnection with the serviceissue string.
 */
package com.nortetix.android.skopicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.ChangeDefaultCommunityAdapter;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.DeviceDetail;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the communities from /jsonindex/main.html. What a tap does depends on the
 * Constants.FROM_REQUEST extra. "NortetixSignUP" returns the chosen name as the result.
 * "NortetixSignIn", "FaceBookLogin" and "LinkedInLogin" save a user track, update the default
 * tenant, call land, and then open MainActivity.
 */
public class ChangeDefaultCommunity extends Activity {

	private LinearLayout tv_Cancel;
	// JSON Node names
	private static final String TAG_COMMUNITIES = "communities";

	/**
	 * Static and set in iniTUI from R.string.mainurl, so iniTUI must run before parseData.
	 */
	private static String url = null;

	ListView list;
	/**
	 * Reassigned on each list reply; it is passed to Utils.delayProgressDialog before the request
	 * is sent.
	 */
	JSONObject json = null;
	private SessionManager session;

	/**
	 * Written by the row-tap handler and read later by the network callbacks and the home-page
	 * dialog, so it must be set before any of them run.
	 */
	String mDefaultCommunity;
	/**
	 * These are sent in the user-track request; "" + value turns a double such as 12.5 into
	 * "12.5".
	 */
	String mCompleteAddress = null;
	double mLatitude, mLongitude;
	private ImageView im_ChooseDefaultCommunityViaMap;


	/**
	 * Finishes only for the sign-up source; for any other source, or with no extras, nothing
	 * happens.
	 */
	final private void goBack() {

		if (getIntent().getExtras() != null
				&& getIntent().getExtras().get(Constants.FROM_REQUEST)
						.toString()
						.equalsIgnoreCase("NortetixSignUP")) {
			finish();
		}

	}

	/**
	 * Reads the FROM_REQUEST extra without a null check, so this screen must be started with that
	 * extra.
	 */
	private void iniTUI() {

		list = (ListView) findViewById(R.id.listspinner);
		tv_Cancel = (LinearLayout) findViewById(R.id.id_BacktoSignUp);
		// The cancel control starts hidden and is shown only for the sign-up and Facebook sources,
		// together with the logo in place of the title.
		tv_Cancel.setVisibility(View.INVISIBLE);
		url = getResources().getString(R.string.mainurl) + "/jsonindex/main.html";
		im_ChooseDefaultCommunityViaMap = (ImageView)findViewById(R.id.im_id_choosedefaultcommunity_viaMap);
		im_ChooseDefaultCommunityViaMap.setVisibility(View.GONE);
		TextView imTitle = (TextView) findViewById(R.id.iDtv_AppTitle);
		final ImageView imLogo = (ImageView) findViewById(R.id.im_NortetixLogo);
		im_ChooseDefaultCommunityViaMap = (ImageView) findViewById(R.id.im_id_choosedefaultcommunity_viaMap);
		if ((getIntent().getExtras().get(Constants.FROM_REQUEST).toString()
				.equalsIgnoreCase("NortetixSignUP"))
				|| (getIntent().getExtras().get(Constants.FROM_REQUEST).toString()
						.equalsIgnoreCase("FaceBookLogin"))) {
			imTitle.setVisibility(View.INVISIBLE);
			imLogo.setVisibility(View.VISIBLE);
			tv_Cancel.setVisibility(View.VISIBLE);
		}
		session = new SessionManager(getApplicationContext());

	}

	/**
	 * The dialog cannot be cancelled, so OK is the only way forward. OK creates the login session
	 * for the chosen community, calls Utils.CallCloud, and then starts MainActivity with the name
	 * as "data". The new-task and clear-top flags are set before this screen finishes.
	 */
	final void moveToHomePage(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ChangeDefaultCommunity.this);
		builder.setMessage(msg);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						session.createLoginSession(mDefaultCommunity);
						Utils.CallCloud(ChangeDefaultCommunity.this);
						Intent iDefault = new Intent(ChangeDefaultCommunity.this,
								MainActivity.class);
						iDefault.setFlags(Intent.
								FLAG_ACTIVITY_NEW_TASK);
						iDefault.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						iDefault.putExtra("data", mDefaultCommunity);
						startActivity(iDefault);
						overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
						finish();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();

	}

	private void onclick() {

		tv_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		im_ChooseDefaultCommunityViaMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	/**
	 * With the network flag off no request is made and the list stays empty.
	 */
	private void parseData() {
		if (AllVariables.isNetworkConnected) {

			Utils.delayProgressDialog(json, this);
			AllVariables.volleynetworkCall.getVolleyResponse(
					ChangeDefaultCommunity.this, Request.Method.GET, url, null,
					new VolleyCallback() {

						@Override
						public void onSuccessResponse(String response) {
							AllVariables.isDataLoaded = true;
							// Each community becomes one map with the keys ThumbNail,
							// CommunityDescrip and Name, in server order.
							ArrayList<HashMap<String, String>> allCommunities = new ArrayList<>();
							if (response != null) {
								try {
									json = new JSONObject(response);
									JSONArray categories = json
											.getJSONArray(TAG_COMMUNITIES);

									for (int i = 0; i < categories.length(); i++) {
										HashMap<String, String> map1 = new HashMap<>();
										JSONObject c = categories.getJSONObject(i);

										// getString throws if any field is missing from any entry.
										// That abandons the whole list, and the catch below
										// reports the service issue instead.
										map1.put("ThumbNail", c
												.getString("thumbnailLogo"));
										map1.put("CommunityDescrip", c
												.getString("description"));
										map1.put("Name", c.getString("name"));
										allCommunities.add(map1);

									}

									final ChangeDefaultCommunityAdapter adapter = new ChangeDefaultCommunityAdapter(
											ChangeDefaultCommunity.this, allCommunities);

									list.setAdapter(adapter);

									// The tap handler is installed only after a successful parse,
									// so a failed load leaves rows untappable.
									list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
																		@Override
																		public void onItemClick(AdapterView<?> adapter,
																								View view, int position, long l) {
																			if (AllVariables.isNetworkConnected) {
																				String FromRequest = null;
																				// With no extras FromRequest stays null; calling
																				// equalsIgnoreCase on the literals with null returns
																				// false, so neither branch runs.
																				if (getIntent().getExtras() != null) {
																					FromRequest = getIntent().getExtras()
																							.get(Constants.FROM_REQUEST).toString();
																				}

																				if ("NortetixSignUP"
																						.equalsIgnoreCase(FromRequest)) {
																					// The name comes from the row's label view rather
																					// than from allCommunities.
																					TextView c = (TextView) view
																							.findViewById(R.id.label);
																					mDefaultCommunity = c.getText().toString();
																					Intent intent = new Intent(
																							ChangeDefaultCommunity.this,
																							SignupActivity.class);
																					intent.putExtra("data", mDefaultCommunity);
																					// Returns the name to the caller through the
																					// activity result; the SignupActivity target only
																					// labels the intent.
																					setResult(RESULT_OK, intent);
																					finish();

																				} else if (("NortetixSignIn"
																						.equalsIgnoreCase(FromRequest))
																						|| ("FaceBookLogin"
																						.equalsIgnoreCase(FromRequest))
																						|| ("LinkedInLogin".equalsIgnoreCase(FromRequest))) {

																					TextView c = (TextView) view
																							.findViewById(R.id.label);
																					mDefaultCommunity = c.getText().toString();

																					Map<String, String> map = new HashMap<>();
																					map.put("userDefaultTenant",
																							mDefaultCommunity);
																					DeviceDetail mDeviceDetail = new DeviceDetail(
																							ChangeDefaultCommunity.this);
																					// map1 is the user-track payload: location, device
																					// and app details plus a sourceDomain chosen below.
																					Map<String, String> map1 = new HashMap<>();
																					map1.put("location",
																							mCompleteAddress);
																					map1.put("latitude",
																							"" + mLatitude);
																					map1.put("longitude",
																							"" + mLongitude);
																					map1.put("OSType", "Android");
																					map1.put("OSVersion",
																							mDeviceDetail.myVersion);
																					map1.put("deviceManufacturer",
																							mDeviceDetail.deviceManufacturer);
																					map1.put("deviceCodeName",
																							mDeviceDetail.deviceCodeName);
																					map1.put("deviceSubVersion",
																							"" + mDeviceDetail.AndroidVersion);
																					map1.put("nortetixAppVersion",
																							getResources().getString(
																									R.string.Version));
																					// Maps the source to a domain: NortetixSignIn
																					// becomes "Nortetix", FaceBookLogin becomes "FB" and
																					// LinkedInLogin becomes "Linkedin".
																					if (FromRequest
																							.equalsIgnoreCase("NortetixSignIn")) {
																						map1.put("sourceDomain",
																								"Nortetix");
																					} else if (FromRequest
																							.equalsIgnoreCase("FaceBookLogin")) {
																						map1.put("sourceDomain", "FB");
																					} else if (FromRequest
																							.equalsIgnoreCase("LinkedInLogin")) {
																						map1.put("sourceDomain",
																								"Linkedin");
																					}

																					// Sent without waiting; its reply is ignored, and
																					// the tenant update below does not depend on it.
																					AllVariables.volleynetworkCall
																							.getVolleyResponse(
																									ChangeDefaultCommunity.this,
																									Request.Method.POST,
																									"/jsonindex/saveUserTrack.html",
																									map1,
																									new VolleyCallback() {
																										@Override
																										public void onSuccessResponse(String response) {
																										}
																									});

																					AllVariables.volleynetworkCall
																							.getVolleyResponse(
																									ChangeDefaultCommunity.this,
																									Request.Method.POST,
																									"/jsonuser/updateDefaultTenant.html",
																									map,
																									new VolleyCallback() {

																										@Override
																										public void onSuccessResponse(
																												String response) {

																											AllVariables.isDataLoaded = true;
																											if (response != null) {
																												try {
																													JSONObject json = new JSONObject(
																															response);
																													// Declared final so the land callback nested below
																													// can read it.
																													final String status;
																													status = json
																															.getString(JsonKeys.STATUS);

																													// Only when a status string came back does the app
																													// call land with the same community name.
																													if (status != null) {
																														Map<String, String> map = new HashMap<>();
																														map.put("name",
																																mDefaultCommunity);
																														AllVariables.volleynetworkCall
																																.getVolleyResponse(
																																		ChangeDefaultCommunity.this,
																																		Request.Method.POST,
																																		"/jsonuser/land.html",
																																		map,
																																		new VolleyCallback() {

																																			@Override
																																			public void onSuccessResponse(
																																					String response) {
																																				try {
																																					if (response != null) {
																																						JSONObject landResponse = new JSONObject(
																																								response);
																																						// Only the presence of land's "status" matters; the
																																						// message shown is chosen from the earlier
																																						// tenant-update status.
																																						String statusMsg = landResponse
																																								.getString("status");
																																						// The message shown depends on the status of the tenant update.
																																						if (statusMsg != null
																																								&& status != null
																																								&& !status.equals("")) {
																																							String SpecificMessage;
																																							// For example, a status of "Community updated
																																							// successfully" shows that same text. The exact
																																							// LinkedIn sign-up text also shows "Community
																																							// updated successfully". Any other status containing
																																							// "SignUp" shows the Facebook sign-up message. A
																																							// status matching none of these leaves the user on
																																							// this screen.
																																							if ((status
																																									.equalsIgnoreCase(
																																											"Thank you for SignUp using your Facebook account,Nortetix has created a profile for you and a temporary Nortetix password has been emailed."))
																																									|| (status
																																									.contains("SignUp"))
																																									|| (status
																																									.equalsIgnoreCase(
																																											"Community updated successfully"))) {

																																								if (status
																																										.equalsIgnoreCase(
																																												"Community updated successfully")) {

																																									SpecificMessage = "Community updated successfully";
																																									moveToHomePage(SpecificMessage);
																																								} else if (status
																																										.equalsIgnoreCase(
																																												"Thank you for SignUp using your Linkedin account,Nortetix has created a profile for you and a temporary Nortetix password has been emailed.")) {
																																									SpecificMessage = "Community updated successfully";
																																									moveToHomePage(SpecificMessage);
																																								} else {

																																									SpecificMessage = "Thank you for SignUp using your Facebook account,Nortetix has created a profile for you and a temporary Nortetix password has been emailed.";
																																									moveToHomePage(SpecificMessage);
																																								}

																																							}
																																						}
																																					}
																																				} catch (JSONException e) {
																																					// A malformed land reply is reported as a service
																																					// issue, and no navigation happens.
																																					Utils.noInternetConnection(ChangeDefaultCommunity.this, ChangeDefaultCommunity.this
																																							.getResources()
																																							.getString(R.string.serviceissue));
																																				}
																																			}
																																		});

																													}
																												} catch (JSONException e) {
																													Utils.noInternetConnection(ChangeDefaultCommunity.this, ChangeDefaultCommunity.this
																															.getResources()
																															.getString(R.string.serviceissue));
																												}
																												// Stops the progress dialog only when the tenant
																												// update returned a body, whether or not parsing
																												// succeeded.
																												AllVariables.mProgress
																														.stopProgressDialogue();
																											} else {
																												// A null tenant-update reply is reported, and the
																												// progress dialog is not stopped here.
																												Utils.noInternetConnection(
																														ChangeDefaultCommunity.this,
																														ChangeDefaultCommunity.this
																																.getResources()
																																.getString(
																																		R.string.serviceissue));

																											}
																										}

																									});
																				}
																			}
																		}
																	});

								} catch (JSONException e) {
									Utils.noInternetConnection(ChangeDefaultCommunity.this, ChangeDefaultCommunity.this
											.getResources()
											.getString(R.string.serviceissue));
								}
							}
							else {
								Utils.noInternetConnection(ChangeDefaultCommunity.this, ChangeDefaultCommunity.this
										.getResources()
										.getString(R.string.serviceissue));

							}
							// Runs after every list reply, successful or not, once the list or the
							// error has been handled.
							AllVariables.mProgress.stopProgressDialogue();
						}
					});
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The superclass call runs first; goBack then finishes explicitly only for the sign-up
		// source.
		goBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_community);
		// The status bar colour is set only from Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			Utils.setMaterialColor(ChangeDefaultCommunity.this,R.color.black);
		iniTUI();
		// Starts loading before onclick wires the controls; the tap handler itself is attached
		// later, from inside the callback.
		parseData();
		onclick();
	}

}

/*
 * Shows one social source chosen by the "FROM" argument (Facebook wall, Facebook page, Twitter,
 * tweets to Nortetix or LinkedIn), lets the user turn it on or off, and lets them flip its
 * per-source message flags. getSocialInfo fetches the user's settings from the server and copies
 * the fields for the current source into the static SocialMedia store; getOnOffInfo then renders
 * the switches and lists from that store. Turning the main switch on goes through the Facebook
 * LoginManager or a connect page in a WebView, and turning it off goes through removeSocialMedia.
 * A child switch flips one character of the stored flag string and saves it through updateCall.
 * State shared across these steps is the SocialMedia store, mFrom, and AllVariables.isSendRequest,
 * which login steps raise and onResume reads before posting the Facebook token.
 */
package com.nortetix.android.skopicapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.nortetix.android.activities.adapter.MultiCommunityAdapter;
import com.nortetix.android.activities.adapter.PageandGroupAdapter;
import com.nortetix.android.models.SocialMedia;
import com.nortetix.android.models.TwitterMultiCommunityModel;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement Transport, because onAttach casts the context to it and init
 * hands the main switch over through it.
 */
public class ApplicationsOnandOff extends Fragment implements View.OnClickListener{

	private TextView mMainText,mSubTitle;
	private Switch mFacebookWallpermission, mHASHtagsPermission, mASKsPermission, mTweetUpdatePermission,mSAYsPermission,
			mUPDATESpermission;
	private LinearLayout toggleRow;
	private TextView mNoPage_Group;
	private LinearLayout mNoPage_group_view,mToggleFirstView,mToggleSecondView,mMainView,mtoggleNortetixTweets;
	/**
	 * Source key copied from the FROM argument by checkforauth. Every branch in this class
	 * compares it case-insensitively against FBonWall, FBonPage, Twitter, TweetsOnNortetix and
	 * LinkedIn.
	 */
	private String mFrom;
	/**
	 * Created in faceBookCallBacks only when an activity is attached. onActivityResult forwards
	 * Facebook login results into it.
	 */
	private CallbackManager mCallBack;
	private String mStrFBWall = "FBonWall";
	private ListView mlist_page_group;
	/**
	 * Rows for the page list, each a map with the keys PG_ID and PG_NAME. init creates it empty,
	 * getSocialInfo refills it, and onResume posts the Facebook token only while it is empty.
	 */
	private ArrayList<HashMap<String, String>> mPageData;
	/**
	 * Hosts the server connect pages for Twitter, Nortetix and LinkedIn while the settings panel
	 * is hidden.
	 */
	private WebView mTwitterLinkedInwebView;
	private int isLinkedInClciked = 0;
	private EditText mKeyword_search;
	private TextView tv_noResults,tv_selectCommunities;
	private View mView;
	private MultiCommunityAdapter mAdapter;
	/**
	 * Community rows for the Nortetix source: entries from feedcommlist come first and are marked
	 * selected, then entries from tenantList follow unselected.
	 */
	private ArrayList<TwitterMultiCommunityModel> mTenantList;
	/**
	 * Assigned in onAttach, which runs before onCreateView, so init can use it.
	 */
	private Transport transport;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		setRetainInstance(true);
		// Order matters here. init needs mView from the inflate call, checkforauth sets text on
		// views found by init and stores mFrom, and the getSocialInfo callback reads mFrom.
		faceBookCallBacks();
		mView = inflater.inflate(R.layout.turnoffandon, container, false);
		init();
		checkforauth();
		getSocialInfo();
		return mView;
	}

	/**
	 * Stores the FROM argument in mFrom and sets the title and subtitle for that source. For
	 * FBonPage and TweetsOnNortetix the subtitle follows the main switch state at this moment, and
	 * getOnOffInfo may change it again after loading. A FROM value that matches no branch is
	 * stored but changes no text.
	 */
	private void checkforauth() {
		if (getArguments().get("FROM") != null) {
			mFrom = getArguments().get("FROM").toString();
			if (mFrom.equalsIgnoreCase(mStrFBWall)) {
				mMainText.setText("Post on Facebook Wall");
				mSubTitle.setVisibility(View.INVISIBLE);
			} else if (mFrom.equalsIgnoreCase("FBonPage")) {
				mMainText.setText("Post on Facebook Page");
				if (mFacebookWallpermission.isChecked()) {
					mSubTitle.setVisibility(View.VISIBLE);
				} else {
					mSubTitle.setVisibility(View.INVISIBLE);
				}
				mSubTitle.setText("Select the Pages to post");
			} else if (mFrom.equalsIgnoreCase("Twitter")) {
				mMainText.setText("Tweet on Twitter");
				mSubTitle.setVisibility(View.INVISIBLE);
			}else if (mFrom.equalsIgnoreCase("TweetsOnNortetix")) {
				mMainText.setText("Tweet on Nortetix");
				if (mFacebookWallpermission.isChecked()) {
					mSubTitle.setVisibility(View.VISIBLE);
				} else {
					mSubTitle.setVisibility(View.INVISIBLE);
				}
				mSubTitle.setText("Select Community to post");
			}else if (mFrom.equalsIgnoreCase("LinkedIn")) {
				mMainText.setText("Share on Linkedin");
				mSubTitle.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * All child switches are reset: ASKs, SAYs, UPDATES, HASHTAGS and the tweet update switch.
	 * getSocialInfo calls this before each reload because getOnOffInfo only ever checks
	 * switches and never unchecks them.
	 */
	private void clearTurnedChildPermissions() {
		mASKsPermission.setChecked(false);
		mSAYsPermission.setChecked(false);
		mTweetUpdatePermission.setChecked(false);
		mUPDATESpermission.setChecked(false);
		mHASHtagsPermission.setChecked(false);
	}

	// Returns the update type and the current permission string for the selected source
	private String[] computeType() {
		// Slot 0 holds the type code that updateCall sends as "type", and slot 1 holds the flag
		// string currently stored for that source. If mFrom matches no branch, both slots stay
		// null.
		String[] type_permission = new String[2];
		if (mFrom.equalsIgnoreCase(mStrFBWall)) {
			type_permission[0] = "fbWall";
			type_permission[1] = SocialMedia.getfbwallskopicfourpermission();
		} else if (mFrom.equalsIgnoreCase("FBonPage")) {
			type_permission[0] = "fbPage";
			type_permission[1] = SocialMedia.getfbPageskopicfourpermission();
		} else if (mFrom.equalsIgnoreCase("Twitter")) {
			type_permission[0] = "twitter";
			type_permission[1] = SocialMedia.getTwitterfourPermission();
		} else if (mFrom.equalsIgnoreCase("LinkedIn")) {
			type_permission[0] = "linkedin";
			type_permission[1] = SocialMedia.getLinkedInfourPermission();
		} else if (mFrom.equalsIgnoreCase("TweetsOnNortetix")) {
			type_permission[0] = "nortetix";
			type_permission[1] = SocialMedia.getTwitterToSkopicpermissionUpdate();
		}
		return type_permission;
	}

	/**
	 * Registers one callback on the shared LoginManager. Its onSuccess only raises
	 * AllVariables.isSendRequest; the actual token post happens later in onResume or in
	 * toggleSocial.
	 */
	private void faceBookCallBacks() {
		if (getActivity() != null) {
			FacebookSdk.sdkInitialize(getActivity());
			mCallBack = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(mCallBack,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							AllVariables.isSendRequest = true;
						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onError(FacebookException error) {

						}
					});
		}
	}

	private void getFbSettingsFromSever(final String mAccessToken,
			final String mExpiresIn) {

	}

	/**
	 * Renders purely from the SocialMedia store and makes no network call. Child switches are only
	 * ever checked here, never unchecked, so callers must clear them first. Flag strings are split
	 * on commas, and fields 0 to 3 drive ASKs, SAYs, UPDATES and HASHTAGS. For example, "Y,N,Y,N"
	 * checks ASKs and UPDATES. A string with fewer than four fields would throw on the missing
	 * index.
	 */
	private void getOnOffInfo() {
		// Made visible before any early return, so every path leaves the settings panel shown,
		// including after the WebView flow hid it.
		mMainView.setVisibility(View.VISIBLE);
		if (mFrom.equalsIgnoreCase(mStrFBWall)) {
			// With no stored wall permission, nothing else is rendered and the child switches stay
			// as cleared.
			if (SocialMedia.getfbwallPermission() == null)
				return;
			if (SocialMedia.getfbwallPermission().equalsIgnoreCase("Y")) {
				mFacebookWallpermission.setChecked(true);
				mToggleFirstView.setVisibility(View.VISIBLE);
				mToggleSecondView.setVisibility(View.VISIBLE);
			} else {
				mFacebookWallpermission.setChecked(false);
				mToggleFirstView.setVisibility(View.INVISIBLE);
				mToggleSecondView.setVisibility(View.INVISIBLE);
			}
			String permission_setting = SocialMedia
					.getfbwallskopicfourpermission();
			if (permission_setting == null)
				return;
			String[] arr_permission = permission_setting.split(",");
			mNoPage_Group.setVisibility(View.GONE);

			// Only "Y" checks a switch; any other value leaves the state set by
			// clearTurnedChildPermissions.
			if (arr_permission[0].equalsIgnoreCase("Y")) {
				mASKsPermission.setChecked(true);
			}
			if (arr_permission[1].equalsIgnoreCase("Y")) {
				mSAYsPermission.setChecked(true);
			}
			if (arr_permission[2].equalsIgnoreCase("Y")) {
				mUPDATESpermission.setChecked(true);
			}
			if (arr_permission[3].equalsIgnoreCase("Y")) {
				mHASHtagsPermission.setChecked(true);
			}

		} else if (mFrom.equalsIgnoreCase("FBonPage")) {
			if (SocialMedia.getfbPagePermission() != ""
					|| SocialMedia.getfbPagePermission() != null) {
				if (SocialMedia.getfbPagePermission().equalsIgnoreCase("Y")) {
					mFacebookWallpermission.setChecked(true);
					mToggleFirstView.setVisibility(View.VISIBLE);
					mToggleSecondView.setVisibility(View.VISIBLE);
				} else {
					mFacebookWallpermission.setChecked(false);
					mToggleFirstView.setVisibility(View.INVISIBLE);
					mToggleSecondView.setVisibility(View.INVISIBLE);
					mSubTitle.setVisibility(View.GONE);
				}
				String permission_setting = SocialMedia
						.getfbPageskopicfourpermission();
				if (permission_setting != null) {
					mNoPage_Group.setVisibility(View.GONE);
					String[] arr_permission = permission_setting.split(",");

					if (arr_permission[0].equalsIgnoreCase("Y")) {
						mASKsPermission.setChecked(true);
					}
					if (arr_permission[1].equalsIgnoreCase("Y")) {
						mSAYsPermission.setChecked(true);
					}
					if (arr_permission[2].equalsIgnoreCase("Y")) {
						mUPDATESpermission.setChecked(true);
					}
					if (arr_permission[3].equalsIgnoreCase("Y")) {
						mHASHtagsPermission.setChecked(true);
					}
				}
			}
			// Holds the pages the server listed under authFBPageList, stored by getSocialInfo.
			// When it is null, the page list is left untouched.
			ArrayList<HashMap<String, String>> selectedPage = SocialMedia
					.getSelectedPage();
			if (selectedPage == null)
				return;
			if (mPageData != null && getActivity() != null) {
				// The authorized pages are appended after the admin pages already in mPageData, so
				// the adapter shows admin rows first. The list and subtitle appear when either
				// part has rows.
				if (!mPageData.isEmpty() || !selectedPage.isEmpty()) {
					mPageData.addAll(SocialMedia.getSelectedPage());
					mSubTitle.setVisibility(View.VISIBLE);
					PageandGroupAdapter page_adapter = new PageandGroupAdapter(
							mPageData, getActivity(), mFrom);
					page_adapter.notifyDataSetChanged();
					mlist_page_group.setAdapter(page_adapter);
				} else {
					mSubTitle.setVisibility(View.GONE);
				}
			}
		} else if (mFrom.equalsIgnoreCase("Twitter")) {
			if (SocialMedia.getTwitterPermission().equalsIgnoreCase("Y")) {
				mFacebookWallpermission.setChecked(true);
				mToggleFirstView.setVisibility(View.VISIBLE);
				mToggleSecondView.setVisibility(View.VISIBLE);
			} else {
				mFacebookWallpermission.setChecked(false);
				mToggleFirstView.setVisibility(View.INVISIBLE);
				mToggleSecondView.setVisibility(View.INVISIBLE);
				// When Twitter is off, this return skips the flag string, so all four child
				// switches stay unchecked inside hidden rows.
				return;
			}
			String permission_setting = SocialMedia.getTwitterfourPermission();
			if (permission_setting == null)
				return;
			mNoPage_Group.setVisibility(View.GONE);
			String[] arr_permission = permission_setting.split(",");

			if (arr_permission[0].equalsIgnoreCase("Y")) {
				mASKsPermission.setChecked(true);
			}
			if (arr_permission[1].equalsIgnoreCase("Y")) {
				mSAYsPermission.setChecked(true);
			}
			if (arr_permission[2].equalsIgnoreCase("Y")) {
				mUPDATESpermission.setChecked(true);
			}
			if (arr_permission[3].equalsIgnoreCase("Y")) {
				mHASHtagsPermission.setChecked(true);
			}
		}else if (mFrom.equalsIgnoreCase("TweetsOnNortetix")) {

			// Nortetix keeps one update flag instead of four. It is shown in mtoggleNortetixTweets
			// rather than the two toggle rows, and only "Y" checks the switch.
			if (SocialMedia.getTwitterToSkopicpermission().equalsIgnoreCase("Y")) {
				mFacebookWallpermission.setChecked(true);
				mtoggleNortetixTweets.setVisibility(View.VISIBLE);
				String permission_setting = SocialMedia.getTwitterToSkopicpermissionUpdate();
				if (permission_setting != null) {
					mNoPage_Group.setVisibility(View.GONE);
					if (permission_setting.equalsIgnoreCase("Y")) {
						mTweetUpdatePermission.setChecked(true);
					}
				}
			} else {
				mFacebookWallpermission.setChecked(false);
				mtoggleNortetixTweets.setVisibility(View.INVISIBLE);
			}

			// The search box and mAdapter appear only when tenant rows were loaded. The
			// TextWatcher set up in init filters through this adapter.
			if (mTenantList != null && getActivity() != null) {
				if (!mTenantList.isEmpty() ) {
					mSubTitle.setVisibility(View.GONE);
					tv_selectCommunities.setVisibility(View.VISIBLE);
					mKeyword_search.setVisibility(View.VISIBLE);
					mAdapter = new MultiCommunityAdapter(getActivity(), mTenantList,mFrom,tv_noResults);
					mAdapter.notifyDataSetChanged();
					mlist_page_group.setAdapter(mAdapter);
				} else {
					mSubTitle.setVisibility(View.GONE);
				}
			}
		}
		else if (mFrom.equalsIgnoreCase("LinkedIn")) {
			if (SocialMedia.getLinkedInPermission().equalsIgnoreCase("Y")) {
				mFacebookWallpermission.setChecked(true);
				mToggleFirstView.setVisibility(View.VISIBLE);
				mToggleSecondView.setVisibility(View.VISIBLE);
			} else {
				mToggleFirstView.setVisibility(View.INVISIBLE);
				mToggleSecondView.setVisibility(View.INVISIBLE);
				mFacebookWallpermission.setChecked(false);
				return;
			}
			String permission_setting = SocialMedia.getLinkedInfourPermission();
			if (permission_setting == null)
				return;
			mNoPage_Group.setVisibility(View.GONE);
			String[] arr_permission = permission_setting.split(",");

			if (arr_permission[0].equalsIgnoreCase("Y")) {
				mASKsPermission.setChecked(true);
			}
			if (arr_permission[1].equalsIgnoreCase("Y")) {
				mSAYsPermission.setChecked(true);
			}
			if (arr_permission[2].equalsIgnoreCase("Y")) {
				mUPDATESpermission.setChecked(true);
			}
			if (arr_permission[3].equalsIgnoreCase("Y")) {
				mHASHtagsPermission.setChecked(true);
			}
		}
	}

	/**
	 * Treats the user as logged in when the Facebook SDK holds a current access token. Callers
	 * check the granted permissions separately.
	 */
	private boolean isFacebookLoggedIn() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	/**
	 * Fetches the user settings asynchronously and, in the callback, writes the fields for the
	 * current source into SocialMedia before calling getOnOffInfo to render. Other sources' fields
	 * in the response are ignored. Several flows call this again after a change, so each call must
	 * rebuild the lists from scratch.
	 */
	private void getSocialInfo() {
		if (getActivity() != null) {
			AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, "/jsonuser/userSettings.html", null
					, new VolleyCallback() {
						@Override
						public void onSuccessResponse(String result) {
							AllVariables.isDataLoaded = true;
							AllVariables.mProgress.stopProgressDialogue();
							// Clearing the child switches first lets getOnOffInfo set only the
							// ones marked "Y".
							clearTurnedChildPermissions();
							if (result != null) {
								try {
									JSONObject json_response = new JSONObject(
											result);
									if (mFrom.equalsIgnoreCase(mStrFBWall)) {
										if (json_response.has("fbPermission")) {
											// Stores the wall permission only when it is present
											// and not empty; otherwise the value stored earlier
											// stays in place.
											if (json_response.get("fbPermission") != null
													&& !""
													.equalsIgnoreCase(json_response
															.getString("fbPermission"))
													&& json_response.get("fbPermission") != "null") {

												SocialMedia
														.setfbwallPermission(json_response.getString("fbPermission"));
												if (json_response.has("fbWallMsgPermission")) {
													// The four-flag string is replaced only when the
													// response holds a real value, not the text "null"
													// and not empty.
													if (!json_response.getString("fbWallMsgPermission").equals("null") && json_response.getString("fbWallMsgPermission") != null && !json_response.getString("fbWallMsgPermission").equals(""))
													{
														SocialMedia
																.setfbwallskopicfourpermission(null);
														SocialMedia
																.setfbwallskopicfourpermission(json_response
																		.getString("fbWallMsgPermission"));
													}
												}

											}
										}
									} else if (mFrom
											.equalsIgnoreCase("FBonPage")) {
										// Cleared up front so that a response without an admin
										// list leaves no rows from an earlier load.
										mPageData.clear();
										if (json_response.get("fbPagePerms") != null) {
											SocialMedia
													.setfbPagePermission(json_response
															.getString("fbPagePerms"));
											if (json_response
													.has("fbPageMsgPerms")) {

												SocialMedia
														.setfbPageskopicfourpermission(null);
												SocialMedia
														.setfbPageskopicfourpermission(json_response
																.getString("fbPageMsgPerms"));
											}
											// Each answer lists all the admin pages, so mPageData
											// is refilled from it.
											if (json_response
													.has("fbAdminpageList")) {
												if (!json_response.get(
														"fbAdminpageList")
														.toString()
														.isEmpty()) {
													// Each admin page becomes a row keyed PG_ID and
													// PG_NAME, taken from page_group_id and
													// page_group_name.
													JSONArray admin_list = json_response
															.getJSONArray("fbAdminpageList");
													mPageData.clear();
													if (admin_list.length() != 0) {
														for (int i = 0; i < admin_list
																.length(); i++) {
															HashMap<String, String> hash_admin_page = new HashMap<String, String>();
															JSONObject obj_admin_page = (JSONObject) admin_list
																	.get(i);
															hash_admin_page
																	.put("PG_ID",
																			obj_admin_page
																					.get("page_group_id")
																					.toString());
															hash_admin_page
																	.put("PG_NAME",
																			obj_admin_page
																					.get("page_group_name")
																					.toString());
															mPageData
																	.add(hash_admin_page);
														}
													}

													// The list is shown only when at least one admin row
													// was read.
													if (mPageData.size() != 0) {
														mlist_page_group
																.setVisibility(View.VISIBLE);
													}
												}

												// JSONObject.get throws JSONException when
												// authFBPageList is absent. The catch below still
												// calls getOnOffInfo, so the screen renders from the
												// store either way.
												if (!json_response.get(
														"authFBPageList")
														.toString().isEmpty()) {
													JSONArray authofpage_list = json_response
															.getJSONArray("authFBPageList");
													// Builds the authorized pages with the same keys as
													// the admin rows and stores them as the selected
													// pages that getOnOffInfo appends.
													ArrayList<HashMap<String, String>> lsthashauth = new ArrayList<HashMap<String, String>>();
													for (int i = 0; i < authofpage_list
															.length(); i++) {
														HashMap<String, String> hash_auth_page = new HashMap<String, String>();
														JSONObject obj_auth_page = (JSONObject) authofpage_list
																.get(i);
														hash_auth_page
																.put("PG_NAME",
																		obj_auth_page
																				.get("page_group_name")
																				.toString());
														hash_auth_page
																.put("PG_ID",
																		obj_auth_page
																				.get("page_group_id")
																				.toString());
														lsthashauth
																.add(hash_auth_page);
													}
													SocialMedia
															.setSelectedPage(lsthashauth);
												}
											}
										}
									} else if (mFrom.equalsIgnoreCase("Twitter")) {
										if (json_response.has("twitterPermission")) {
											// When present, the Twitter on/off value is stored
											// along with its four-flag string under
											// twitterMsgPermission.
											if (json_response
													.getString("twitterPermission") != ""
													&& json_response
													.getString("twitterPermission") != null) {
												SocialMedia
														.setTwitterPermission(json_response
																.getString("twitterPermission"));
												if (json_response
														.has("twitterMsgPermission")) {
													SocialMedia
															.setTwitterfourPermission(json_response
																	.getString("twitterMsgPermission"));
												}
											}
										}
									}
									else if (mFrom.equalsIgnoreCase("TweetsOnNortetix")) {
										if (json_response.has("nortetixPermission")) {
											if (json_response
													.getString("nortetixPermission") != ""
													&& json_response
													.getString("nortetixPermission") != null) {
												SocialMedia
														.setTwitterToSkopicpermission(json_response
																.getString("nortetixPermission"));
												if (json_response
														.has("nortetixMsgPermission")) {
													SocialMedia
															.setTwitterToSkopicpermissionUpdate(json_response
																	.getString("nortetixMsgPermission"));
												}
												// Cleared before refilling so a reload does not
												// duplicate communities.
												mTenantList.clear();
												if (json_response.has("feedcommlist")) {
													if (!json_response
															.get("feedcommlist")
															.toString()
															.isEmpty()) {
														JSONArray admin_list = json_response.getJSONArray("feedcommlist");
														for (int i = 0; i < admin_list.length(); i++) {
															TwitterMultiCommunityModel multicommunityModel = new TwitterMultiCommunityModel();
															JSONObject obj_admin_page = (JSONObject) admin_list
																	.get(i);

															multicommunityModel
																	.setTenantName(obj_admin_page
																			.get("tenant_name")
																			.toString());
															multicommunityModel
																	.setTenantId(obj_admin_page.get("tenant_id")
																			.toString());
															multicommunityModel
																	.setThumbLogoUrl(obj_admin_page.get("thumbnail_logo")
																			.toString());
															// Rows from feedcommlist are the communities already
															// chosen, so they start selected.
															multicommunityModel
																	.setSelect(true);
															mTenantList
																	.add(multicommunityModel);
														}
													}
												}
												// tenantList rows are appended unselected after the
												// chosen ones. For example, 1 feed community plus 3
												// tenants gives 4 rows, with only the first
												// selected.
												if (json_response.has("tenantList")) {
													if(json_response.getJSONArray("tenantList").length()!=0) {
														JSONArray arry_city = json_response.getJSONArray("tenantList");
														if (arry_city.length() != 0) {
															for (int i = 0; i < arry_city
																	.length(); i++) {
																TwitterMultiCommunityModel tenantmodel = new TwitterMultiCommunityModel();
																JSONObject object_city = (JSONObject) arry_city
																		.get(i);
																tenantmodel
																		.setTenantId(object_city
																				.get("tenant_id")
																				.toString());
																tenantmodel
																		.setTenantName(object_city
																				.get("tenant_name")
																				.toString());
																tenantmodel.setThumbLogoUrl(object_city.get("thumbnail_logo").toString());
																tenantmodel
																		.setSelect(false);
																mTenantList
																		.add(tenantmodel);
															}
														}

														if (mTenantList.size() != 0) {
															mlist_page_group
																	.setVisibility(View.VISIBLE);
														}
													}
												}
											}
										}
									}
									else if (mFrom.equalsIgnoreCase("LinkedIn")) {
										if (json_response.has("linkedinPermission")) {
											if (json_response
													.getString("linkedinPermission") != ""
													&& json_response
													.getString("linkedinPermission") != null) {
												SocialMedia
														.setLinkedInPermission(json_response
																.getString("linkedinPermission"));
												if (json_response
														.has("linkedinMsgPermission")) {
													SocialMedia
															.setLinkedInfourPermission(json_response
																	.getString("linkedinMsgPermission"));
												}
											}
										}
									}

									// Renders only after the store has been updated for this
									// source.
									getOnOffInfo();

								} catch (Exception e) {
									// On any parse failure the screen still renders, using
									// whatever the store held before the failure.
									getOnOffInfo();
								}
							} else if (getActivity() != null) {
								Utils.noInternetConnection(
										getActivity(),getActivity().getResources().getString(R.string.serviceissue));
							}
						}
					});
		}
		// Runs right after the request is queued, not when it returns. The success callback stops
		// the dialog again once the answer arrives.
		AllVariables.mProgress.stopProgressDialogue();
	}

	/**
	 * Must run after the layout is inflated and after onAttach, because it uses mView and
	 * transport. It also wires every switch and the back row to onClick.
	 */
	private void init() {
		mMainText = mView.findViewById(R.id.main_switch_text);
		mFacebookWallpermission = mView.findViewById(R.id.main_switch_button);
		mMainView = mView.findViewById(R.id.mainView);
		mASKsPermission = mView.findViewById(R.id.toggleASKs);
		mSAYsPermission = mView.findViewById(R.id.toggleSAYs);
		mUPDATESpermission = mView.findViewById(R.id.toggleUPDATES);
		mHASHtagsPermission = mView.findViewById(R.id.toggleHASHTAGS);
		mTweetUpdatePermission = mView.findViewById(R.id.toggleTweetUpdate);
		tv_selectCommunities = mView.findViewById(R.id.tv_communityselect);
		mKeyword_search = mView.findViewById(R.id.keyword_searchView);
		tv_noResults = mView.findViewById(R.id.id_noResults);
		mSubTitle = mView.findViewById(R.id.subtitle);
		mlist_page_group = mView.findViewById(R.id.id_page_group_list);
		mTwitterLinkedInwebView = mView.findViewById(R.id.id_webview_Twitter_LinkedIn);
		toggleRow = mView.findViewById(R.id.toggleRow);
		LinearLayout back_toapps = mView.findViewById(R.id.back_toapps);
		back_toapps.setOnClickListener(this);
		// Gives the host activity the main switch through Transport.
		transport.transportSwitch(mFacebookWallpermission);
		mFacebookWallpermission.setOnClickListener(this);
		mASKsPermission.setOnClickListener(this);
		mSAYsPermission.setOnClickListener(this);
		mUPDATESpermission.setOnClickListener(this);
		mHASHtagsPermission.setOnClickListener(this);
		mTweetUpdatePermission.setOnClickListener(this);
		toggleRow.setOnClickListener(this);
		mtoggleNortetixTweets = mView.findViewById(R.id.toggleNortetixTweets);
		mToggleFirstView = mView.findViewById(R.id.toggleFirstview);
		mToggleSecondView = mView.findViewById(R.id.toggleSeconview);
		// Both lists are created here; getSocialInfo, getOnOffInfo and removeSocialMedia rely on
		// them being non-null.
		mPageData = new ArrayList<>();
		mTenantList = new ArrayList<>();
		mNoPage_Group = mView.findViewById(R.id.tv_No_Group_Page_txt);
		mNoPage_group_view = mView.findViewById(R.id.id_No_Group_Page_layout);
		// The no-page message stays hidden until onResume receives a NoGroup or NoAdminPage
		// status.
		mNoPage_group_view.setVisibility(View.GONE);

		mKeyword_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// When user changed the Text
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

			}
			// Filtering is case-insensitive because the query is lowered with the default locale.
			// mAdapter exists only after getOnOffInfo has built the tenant list for
			// TweetsOnNortetix, which is also when the search box is shown.
			@Override
			public void afterTextChanged(Editable arg0) {
				if(arg0!=null) {
					String text = mKeyword_search.getText().toString().toLowerCase(Locale.getDefault());
					mAdapter.filter(text);
				}
			}
		});
	};

	/**
	 * Flips one flag character in a comma-separated flag string and returns a new string, leaving
	 * the input unchanged. Flags sit at even indexes 0, 2, 4 and 6 with commas between them. For
	 * example, for "Y,Y,N,N" index 4 is UPDATES, so 'N' becomes 'Y' and the result is "Y,Y,Y,N".
	 * 'Y' turns into 'N', 'N' or a space turns into 'Y', and any other character is returned
	 * unchanged. The index must lie inside the string.
	 */
	private String mNewPermissions(String permission_setting, int index) {
		char permission_value = permission_setting.charAt(index);
		StringBuilder builder = new StringBuilder(permission_setting);
		if (permission_value == 'Y') {
			builder.setCharAt(index, 'N');
		} else if (permission_value == 'N' || permission_value == ' ') {
			builder.setCharAt(index, 'Y');
		}
		return builder.toString();
	}

	/**
	 * Asks the server to drop one source by its domainid. On a success status it resets the local
	 * store: the main permission becomes "N" and the flags go back to "Y,Y,N,N", or to "N" for the
	 * Nortetix update flag. Types match case-insensitively. An unknown type sends no domainid and,
	 * on success, returns without reloading.
	 */
	private void removeSocialMedia(final String type) {
		Utils.hideKeyBoard(getActivity());
		Map<String, String> map = new HashMap<>();
		if (type.equalsIgnoreCase("WALL")) {
			map.put("domainid", "FB");
		}
		else if (type.equalsIgnoreCase("PAGE")) {
			map.put("domainid", "fbPage");
		}
		else if (type.equalsIgnoreCase("GROUP")) {
			map.put("domainid", "fbGroup");
		}
		else if (type.equalsIgnoreCase("TWITTER")) {
			map.put("domainid", "Twitter");
		}
		else if (type.equalsIgnoreCase("TweetsOnNortetix")) {
			map.put("domainid", "Nortetix");
		}
		else if (type.equalsIgnoreCase("LINKEDIN")) {
			map.put("domainid", "linkedin");
		}
		AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonindex/removeSocialMediaPerms.html"
		, map, new VolleyCallback() {
			@Override
			public void onSuccessResponse(String result) {
				try {
					if (result != null) {
						JSONObject json = new JSONObject(result);
						String status = json.get(JsonKeys.STATUS).toString();
						if (status.equalsIgnoreCase("success")) {
							// PAGE, TWITTER and TweetsOnNortetix reload and clear the child switches
							// themselves, then return. WALL and LINKEDIN fall through to the
							// shared reload below.
							if (type.equalsIgnoreCase("WALL")) {
								SocialMedia.setfbwallPermission("N");
								SocialMedia.setfbwallskopicfourpermission("Y,Y,N,N");
							} else if (type.equalsIgnoreCase("PAGE")) {
								SocialMedia.setfbPagePermission("N");
								SocialMedia
										.setfbPageskopicfourpermission("Y,Y,N,N");
								// Clearing the selected pages and rows keeps getOnOffInfo from
								// showing stale pages after the reload.
								SocialMedia.setSelectedPage(null);
								mlist_page_group.setVisibility(View.INVISIBLE);
								if (mPageData != null) {
									mPageData.clear();
								}
								// getSocialInfo is asynchronous, so the clear that follows takes
								// effect at once, and the reload's callback clears the switches
								// again before rendering.
								getSocialInfo();
								clearTurnedChildPermissions();
								return;
							} else if (type.equalsIgnoreCase("TWITTER")) {
								SocialMedia.setTwitterPermission("N");
								SocialMedia.setTwitterfourPermission("Y,Y,N,N");
								getSocialInfo();
								clearTurnedChildPermissions();
								return;
							} else if (type.equalsIgnoreCase("TweetsOnNortetix")) {
								SocialMedia.setTwitterToSkopicpermission("N");
								SocialMedia.setTwitterToSkopicpermissionUpdate("N");
								// Drops the stored community selection along with the tenant rows,
								// and hides the search box and the select-communities label.
								SocialMedia.setTwitterSelectedTenantList(null);
								mlist_page_group.setVisibility(View.INVISIBLE);
								mKeyword_search.setVisibility(View.GONE);
								tv_selectCommunities.setVisibility(View.GONE);
								if (mTenantList != null) {
									mTenantList.clear();
								}
								getSocialInfo();
								clearTurnedChildPermissions();
								return;
							} else if (type.equalsIgnoreCase("LINKEDIN")) {
								SocialMedia.setLinkedInPermission("N");
								SocialMedia
										.setLinkedInfourPermission("Y,Y,N,N");
							} else {
								return;
							}
							// WALL and LINKEDIN reach this shared reload; each of the other types
							// either returned above or sent no domainid.
							getSocialInfo();
						}
					}
				} catch (JSONException e) {
				}
			}

		});

	}

	/**
	 * Reads the main switch as "Y" or "N" and either starts connecting the selected source or asks
	 * the server to remove it. Facebook sources go through LoginManager. Twitter, Nortetix and
	 * LinkedIn load a server page in the WebView and return to the settings view once it redirects
	 * back.
	 */
	private void toggleSocial(final AccessToken facebookAccessToken) {
		// The switch has already toggled by the time the click listener runs, so "Y" means the
		// user just turned the source on.
		final String isTrueorFalse = mFacebookWallpermission.isChecked() ? "Y"
				: "N";
		if (mFrom.equalsIgnoreCase(mStrFBWall)) {
			if (isTrueorFalse.equalsIgnoreCase("Y")) {
				// The token is posted right away only when both public_profile and publish_actions
				// are granted. "expires" is always sent as the fixed text "2000".
				if (isFacebookLoggedIn()) {
					if (facebookAccessToken.getPermissions().contains(
							"public_profile")) {
						if (facebookAccessToken.getPermissions().contains(
								"publish_actions")) {
							Map<String, String> map = new HashMap<>();
							map.put("accessToken", facebookAccessToken.getToken());
							map.put("expires", "2000");
							AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST,
									"/jsonuser/getFBSettings.html", map
							, new VolleyCallback() {
										@Override
										public void onSuccessResponse(String result) {
											JSONObject json;
											try {
												json = new JSONObject(result);
												String status = json.getString(JsonKeys.STATUS);
												// Any status that is present counts here, not only
												// success: the flag is raised and settings reload.
												if (status != null) {
													AllVariables.isSendRequest = true;
													getSocialInfo();
												}
											} catch (JSONException e) {
											}
										}
									});
						} else {
							// Requests publish permission, then posts the current token without
							// waiting for the login result. The answer to that post is ignored and
							// settings reload at once.
							LoginManager.getInstance()
									.logInWithPublishPermissions(
											getActivity(),
											Collections.singleton("publish_actions"));
							AllVariables.isSendRequest = true;
							Map<String, String> map = new HashMap<>();
							map.put("accessToken", facebookAccessToken.getToken());
							map.put("expires", "2000");
							AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/getFBSettings.html", map
									, new VolleyCallback() {
										@Override
										public void onSuccessResponse(String result) {}
									});
							getSocialInfo();
						}

					}
				} else {
					// Not logged in, so a read-permission login starts. 2000 ms later, on this
					// thread's looper, isSendRequest is raised so that a later onResume may post
					// the token.
					LoginManager.getInstance().logInWithReadPermissions(
							getActivity(),
							Collections.singleton("public_profile"));
					Handler handler = new Handler();
					Runnable r = () -> AllVariables.isSendRequest = true;
					handler.postDelayed(r, 2000);
				}
			} else {
				removeSocialMedia("WALL");
			}
		} else if (mFrom.equalsIgnoreCase("FBonPage")) {
			if (isTrueorFalse.equalsIgnoreCase("Y")) {
				if (isFacebookLoggedIn()) {
					if (facebookAccessToken.getPermissions().contains(
							"public_profile")) {
						// If both page permissions are already granted, nothing is requested here.
						if (facebookAccessToken.getPermissions().contains(
								"publish_actions")
								&& facebookAccessToken.getPermissions()
								.contains("manage_pages")) {
						} else {
							LoginManager.getInstance()
									.logInWithPublishPermissions(
											getActivity(),
											Collections.singleton("manage_pages"));
						}
					} else {
						// Without public_profile, the read login and both publish logins are
						// requested one after another.
						LoginManager.getInstance().logInWithReadPermissions(
								getActivity(),
								Collections.singleton("public_profile"));
						LoginManager.getInstance()
								.logInWithPublishPermissions(
										getActivity(),
										Collections.singleton("publish_actions"));
						LoginManager.getInstance()
								.logInWithPublishPermissions(
										getActivity(),
										Collections.singleton("manage_pages"));
					}
					// onResume is called directly so the page-details post can run now, using the
					// isSendRequest flag raised on the line above.
					AllVariables.isSendRequest = true;
					onResume();
				} else {
					LoginManager.getInstance().logInWithReadPermissions(
							getActivity(),
							Collections.singleton("public_profile"));
					Handler handler = new Handler();
					Runnable r = () -> AllVariables.isSendRequest = true;
					handler.postDelayed(r, 2000);
				}

			} else {
				removeSocialMedia("PAGE");
			}
		} else if (mFrom.equalsIgnoreCase("Twitter")) {
			if (isTrueorFalse.equalsIgnoreCase("Y")) {
				// The connect flow runs in the WebView. The URL is mainurl, then
				// twiitterIntegratedURL, then the user email, then the amp string, then
				// "flag=Twitter". The settings panel stays hidden until the server redirects back.
				AllVariables.mProgress.startProgressDialogue(getActivity(), null,false);
				mMainView.setVisibility(View.INVISIBLE);
				mTwitterLinkedInwebView.loadUrl(getResources().getString(R.string.mainurl)+
						getResources().getString(R.string.twiitterIntegratedURL)+AllVariables.USER_EMAIL_ID+getResources().getString(R.string.amp)+"flag=Twitter");
				mTwitterLinkedInwebView.setVisibility(View.VISIBLE);
				mTwitterLinkedInwebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						AllVariables.mProgress.stopProgressDialogue();
						// Reaching userSettings.html, login.html or main.html means the server has
						// finished and redirected back, so the WebView closes and settings reload.
						if ((url.contains("userSettings.html") || url.contains("login.html") || url.contains("main.html"))) {
							mTwitterLinkedInwebView.setVisibility(View.GONE);
							getSocialInfo();
							mMainView.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						// Matching when the page starts loading blanks the WebView, so the
						// redirect target is never displayed. This can reload settings once here
						// and again in onPageFinished.
						if ((url.contains("userSettings.html") || url.contains("login.html")  || url.contains("main.html"))) {
							mTwitterLinkedInwebView.loadUrl("about:blank");
							mTwitterLinkedInwebView.setVisibility(View.GONE);
							getSocialInfo();
							mMainView.setVisibility(View.VISIBLE);
						}
					}
				});
			} else {
				removeSocialMedia("TWITTER");
			}
		}
		else if (mFrom.equalsIgnoreCase("TweetsOnNortetix")) {
			if (isTrueorFalse.equalsIgnoreCase("Y")) {
				AllVariables.mProgress.startProgressDialogue(getActivity(), null,false);
				mMainView.setVisibility(View.INVISIBLE);
				// Same flow as Twitter, but the URL ends with "flag=Nortetix" so the server links
				// the account for tweets to Nortetix.
				mTwitterLinkedInwebView.loadUrl(getResources().getString(R.string.mainurl)+
						getResources().getString(R.string.twiitterIntegratedURL)+AllVariables.USER_EMAIL_ID+getResources().getString(R.string.amp)+"flag=Nortetix");
				mTwitterLinkedInwebView.setVisibility(View.VISIBLE);
				mTwitterLinkedInwebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						AllVariables.mProgress.stopProgressDialogue();
						if ((url.contains("userSettings.html") || url.contains("login.html") || (url.contains("main.html")))) {
							mTwitterLinkedInwebView.setVisibility(View.GONE);
							getSocialInfo();
							mMainView.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						if ((url.contains("userSettings.html") || url.contains("login.html") || (url.contains("main.html")))) {
							mTwitterLinkedInwebView.loadUrl("about:blank");
							mTwitterLinkedInwebView.setVisibility(View.GONE);
							getSocialInfo();
							mMainView.setVisibility(View.VISIBLE);
						}
					}
				});
			} else {
				removeSocialMedia("TweetsOnNortetix");
			}
		}

		else if (mFrom.equalsIgnoreCase("LinkedIn")) {
			if (isTrueorFalse.equalsIgnoreCase("Y")) {
				AllVariables.mProgress.startProgressDialogue(getActivity(), null,false);
				mMainView.setVisibility(View.INVISIBLE);
				// The LinkedIn URL is mainurl, then linkedInIntegratedURL, then the user email,
				// with no flag part.
				mTwitterLinkedInwebView.loadUrl(getResources().getString(R.string.mainurl)+
						getResources().getString(R.string.linkedInIntegratedURL)+AllVariables.USER_EMAIL_ID);
				mTwitterLinkedInwebView.setVisibility(View.VISIBLE);
				mTwitterLinkedInwebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						AllVariables.mProgress.stopProgressDialogue();
						isLinkedInClciked =(isLinkedInClciked+1);
						// Besides the shared return pages, a finished page whose URL holds the
						// token-save redirect with a code, or user_cancelled, also ends the flow.
						// This covers both approval and cancellation.
						if ((url.contains("redirectTosaveLinkedinToken.html?code=") || url.contains("user_cancelled")) || url.contains("userSettings.html") || url.contains("login.html") || (url.contains("main.html"))) {
							if(mTwitterLinkedInwebView.getVisibility()==View.VISIBLE)
								mTwitterLinkedInwebView.setVisibility(View.GONE);
							getSocialInfo();
							mMainView.setVisibility(View.VISIBLE);
						}
						isLinkedInClciked = 0;
					}
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						Log.i("LinkedINURL",""+url);
						if((url.contains("userSettings.html") || url.contains("login.html") || (url.contains("main.html")))) {
							AllVariables.mProgress.stopProgressDialogue();
							mTwitterLinkedInwebView.setVisibility(View.GONE);
							mTwitterLinkedInwebView.loadUrl("about:blank");
							getSocialInfo();
							mMainView.setVisibility(View.VISIBLE);
						}
					}
				});
			} else {
				removeSocialMedia("LINKEDIN");
			}
		}
	}

	/**
	 * Posts the new flag string and its type code, then stores it in SocialMedia right after
	 * queuing the request without waiting for the answer. This way the next child toggle computes
	 * from the new string. The callback only closes the progress dialog. Type codes match those
	 * returned by computeType, plus fbGroup.
	 */
	private void updateCall(String permission, final String type) {
		AllVariables.mProgress.startProgressDialogue(getActivity(), null, false);
		Map<String, String> map = new HashMap<>();
		map.put("msgPerms", permission);
		map.put("type", type);
		AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/updateMsgPerms.html", map
				, new VolleyCallback() {
					@Override
					public void onSuccessResponse(String result) {
						AllVariables.mProgress.stopProgressDialogue();
					}
				});
		if (type.equalsIgnoreCase("fbWall")) {
			SocialMedia.setfbwallskopicfourpermission(null);
			SocialMedia.setfbwallskopicfourpermission(permission);
		} else if (type.equalsIgnoreCase("fbPage")) {
			SocialMedia.setfbPageskopicfourpermission(null);
			SocialMedia.setfbPageskopicfourpermission(permission);
		} else if (type.equalsIgnoreCase("fbGroup")) {
			SocialMedia.setfbGroupfourPermission(null);
			SocialMedia.setfbGroupfourPermission(permission);
		} else if (type.equalsIgnoreCase("twitter")) {
			SocialMedia.setTwitterfourPermission(null);
			SocialMedia.setTwitterfourPermission(permission);
		} else if (type.equalsIgnoreCase("linkedin")) {
			SocialMedia.setLinkedInfourPermission(null);
			SocialMedia.setLinkedInfourPermission(permission);
		}else if (type.equalsIgnoreCase("nortetix")) {
			SocialMedia.setTwitterToSkopicpermissionUpdate(null);
			SocialMedia.setTwitterToSkopicpermissionUpdate(permission);
		}
	}

	/**
	 * Facebook login results come back through the activity result. They are forwarded to the
	 * callback manager, which fires onSuccess in faceBookCallBacks. A null intent is not
	 * forwarded.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			mCallBack.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The host must implement Transport, or this cast throws ClassCastException. onAttach runs
	 * before onCreateView, so init can use transport.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		transport = (Transport) context;
	}

	/**
	 * Each child switch flips one character of the current source's flag string (ASKs at 0, SAYs
	 * at 2, UPDATES at 4, HASHTAGS at 6) and saves the result. For example, with "Y,Y,N,N" a
	 * HASHTAGS click sends "Y,Y,N,Y". Clicks are ignored when no activity is attached.
	 */
	@Override
	public void onClick(View v) {
		if (getActivity() != null) {
			AccessToken facebookAccessToken = AccessToken.getCurrentAccessToken();
			switch (v.getId()) {
				// Tapping the row forces the switch on and then runs the same path as tapping the
				// switch itself.
				case R.id.toggleRow:
					mFacebookWallpermission.setChecked(true);
					toggleSocial(facebookAccessToken);
					break;
				case R.id.main_switch_button:
					toggleSocial(facebookAccessToken);
					break;
				case R.id.toggleASKs: {
					String[] type_permission = computeType();
					String permission = mNewPermissions(type_permission[1], 0);
					updateCall(permission, type_permission[0]);
				}
				break;
				case R.id.toggleSAYs: {
					String[] type_permission = computeType();
					String permission = mNewPermissions(type_permission[1], 2);
					updateCall(permission, type_permission[0]);
				}
				break;

				// The Nortetix update setting is a single flag such as "Y", so index 0 is the whole
				// value and flipping it gives "N".
				case R.id.toggleTweetUpdate: {
					String[] type_permission = computeType();
					String permission = mNewPermissions(type_permission[1], 0);
					updateCall(permission, type_permission[0]);
				}
				break;

				case R.id.toggleUPDATES: {
					String[] type_permission = computeType();
					String permission = mNewPermissions(type_permission[1], 4);
					updateCall(permission, type_permission[0]);
				}
				break;

				case R.id.toggleHASHTAGS: {
					String[] type_permission = computeType();
					String permission = mNewPermissions(type_permission[1], 6);
					updateCall(permission, type_permission[0]);
				}
				break;
				case R.id.back_toapps:
					// Returns to the previous screen by popping the back stack immediately.
					getActivity().getSupportFragmentManager().popBackStackImmediate();
					break;
				default:
					break;
			}

		}
	}

	/**
	 * Runs on every resume and when toggleSocial calls it directly. If the Facebook token carries
	 * page or publish permission and a login step raised isSendRequest, it sends the token to the
	 * endpoint for the current Facebook source and reloads on success.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AllVariables.mProgress.stopProgressDialogue();
		if (isFacebookLoggedIn()) {
			AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
			// Only tokens with manage_pages or publish_actions lead to a server post.
			if ((fbAccessToken.getPermissions().contains("manage_pages") || fbAccessToken
					.getPermissions().contains("publish_actions"))) {
				String url = null;
				Map<String, String> map = new HashMap<>();
				if (mFrom != null) {
					if (mFrom.equalsIgnoreCase(mStrFBWall)) {
						map.put("accessToken", AccessToken.getCurrentAccessToken().getToken());
						map.put("expires", "2000");
						url = "/jsonuser/getFBSettings.html";

					} else if (mFrom.equalsIgnoreCase("FBonPage")) {
						map.put("type", "adminPage");
						map.put("accessToken", AccessToken.getCurrentAccessToken().getToken());
						url = "/jsonuser/saveFBPageGroupDetails.html";
					}

					// A cancelled permission request flagged by MainActivity undoes the page
					// setup: the toggles are hidden, the child switches cleared and the page
					// permission removed on the server. The flag is reset, so this runs once per
					// cancel.
					if (MainActivity.mFacebookPermissionCancel) {
						MainActivity.mFacebookPermissionCancel = false;
						mToggleFirstView.setVisibility(View.INVISIBLE);
						mToggleSecondView.setVisibility(View.INVISIBLE);
						mSubTitle.setVisibility(View.GONE);
						mlist_page_group.setVisibility(View.INVISIBLE);
						clearTurnedChildPermissions();
						removeSocialMedia("PAGE");
					}
				}

				// Posts only while a login step has raised isSendRequest and no page rows are
				// loaded.
				if (AllVariables.isSendRequest && mPageData.size() == 0 && getActivity() != null) {
					AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, url, map
							, new VolleyCallback() {
								@Override
								public void onSuccessResponse(String result) {
									if (result != null) {
										try {
											JSONObject json = new JSONObject(
													result);
											String status = json
													.getString(JsonKeys.STATUS);
											// Both status texts count as success. The flag is
											// lowered so the post is not repeated on the next
											// resume, and settings reload.
											if (status
													.equalsIgnoreCase("success")
													|| status
													.equalsIgnoreCase("Facebook settings persisted successfully")) {
												AllVariables.isSendRequest = false;
												getSocialInfo();
											} else if (status
													.equalsIgnoreCase("NoGroup")) {
												AllVariables.isSendRequest = false;
												mFacebookWallpermission.setChecked(false);
												mNoPage_Group.setVisibility(View.VISIBLE);
												mNoPage_group_view.setVisibility(View.VISIBLE);
												mNoPage_Group
														.setText("You have no group to post");
											} else if (status
													.equalsIgnoreCase("NoAdminPage")) {
												AllVariables.isSendRequest = false;
												mFacebookWallpermission.setChecked(false);
												mNoPage_Group.setVisibility(View.VISIBLE);
												mNoPage_group_view.setVisibility(View.VISIBLE);
												mNoPage_Group.setText("You have no page to post");
											}
										} catch (JSONException e) {
										}
									}
								}
							});
				}
			}
		}
	}
	/**
	 * Implemented by the host activity, which receives the main switch once from init.
	 */
	public interface Transport {
		void transportSwitch(Switch mFacebookPermission);
	}
}

/*
 * Loads one parent message and its replies into a ChildSaysScreen in two steps. The response
 * passed to onSuccessResponse is parsed as the parent message, and only if it parses is a POST
 * with the stored id sent to the child-says endpoint. The nested callback writes the first
 * "childQ" entry into the screen's views and fields and into the static UsersList. It then turns
 * each "childSAYsMessageList" entry into a string map and picks a MostLikeSaysSimpleAdapter set-up
 * from UsersList.getFrom() and the screen arguments. State moves through the screen's fields and
 * the static AllVariables, UsersList and SaysDataModel holders, and each caught exception ends
 * with the shared progress dialog being stopped.
 */
package com.nortetix.android.skopicapp;

import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.MostLikeSaysSimpleAdapter;
import com.nortetix.android.models.SaysDataModel;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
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
 * Callback that takes the parent-message response and chains the child-list request, so it must be
 * created with the screen and id already known.
 */
class ChildSaysScreenVolleyCallback implements VolleyCallback {
    /**
     * Fragment whose views, arguments and fields are written directly by both callbacks; it is
     * also the source of mActivity, which guards most UI work.
     */
    final ChildSaysScreen screen;
    /**
     * Sent as the "id" POST parameter of the child-list request.
     */
    final String id;
    /**
     * Compared case-insensitively to pick the location-tag icon: "SAY", "ASK", or "#SAY"/"#tag"
     * (which both map to "#tag"); any other value leaves the icon as it was.
     */
    final String type;

    ChildSaysScreenVolleyCallback(ChildSaysScreen screen, String id, String type) {
        this.screen = screen;
        this.id = id;
        this.type = type;
    }


    /**
     * Runs with the parent message; the child list is requested only from inside this method,
     * after that message parses.
     */
    @Override
    public void onSuccessResponse(final String result) {
        try {
            // If result is not valid JSON, the JSONException goes straight to the outer catch,
            // which stops the dialog, and the second request is never sent.
            final JSONObject parsedResponse = new JSONObject(result);
            Map<String, String> params = new HashMap<>();
            // The nested callback closes over parsedResponse, so both responses are available
            // together once the list arrives.
            params.put("id", id);

            // The anonymous callback runs when the child-list reply arrives; everything below it
            // depends on both responses.
            AllVariables.volleynetworkCall.getVolleyResponse(screen.mActivity, Request.Method.POST, "/jsonuser/childSays.html", params, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        JSONObject parentObj = new JSONObject(result);
                        // Both load flags are set before any field is read, so they stay true even
                        // if filling the screen fails later.
                        AllVariables.isDataLoaded = true;
                        // Progress dialog
                        AllVariables.mProgress.stopProgressDialogue();
                        try {

                            // Header and layout are made visible before the parent block, even
                            // when mActivity is null and that block is skipped.
                            screen.mChildSaysHeader.setVisibility(View.VISIBLE);
                            screen.mSemiChildLayout.setVisibility(View.VISIBLE);
                            AllVariables.isSearchLoaded = true;

                            // Every parent field below is read from entry 0 of "childQ"; a missing
                            // key or empty array throws JSONException, which ends the whole
                            // population step, including the list.
                            if (!(parsedResponse == null) && screen.mActivity != null) {
                                screen.mParams = "&param=AskorSay";
                                // Message ID
                                screen.mMessageID = parsedResponse.getJSONArray("childQ").getJSONObject(0).get("id").toString();

                                //add enabling link in message
                                screen.message.setMovementMethod(LinkMovementMethod.getInstance());
                                // Newlines become spaces and "<" becomes "&lt;" before the text
                                // goes to computeRelatedWebLink. A literal "<" in the message is
                                // therefore passed on already escaped.
                                screen.message.setText(Utils.computeRelatedWebLink(parsedResponse.getJSONArray("childQ").getJSONObject(0).get("Message").toString().replaceAll("\n", " ").replaceAll("<", "&lt;"), screen.mFragmentTransaction));

                                // mParentASK is set only when the say is cached or when the
                                // FROM_REQUEST argument equals NOTIFICATIONS; otherwise it keeps
                                // its previous value.
                                if (AllVariables.isSayCached) {
                                    screen.mParentASK = parsedResponse.getJSONArray("childQ").getJSONObject(0).get("Message").toString();
                                } else if (screen.getArguments().getString(Constants.FROM_REQUEST) != null
                                        && screen.getArguments().getString(Constants.FROM_REQUEST).equalsIgnoreCase(Constants.NOTIFICATIONS)) {
                                    screen.mParentASK = parsedResponse.getJSONArray("childQ").getJSONObject(0).get("Message").toString();
                                }

                                // UsersList's message can be written up to three times in this
                                // block: here, for the "Activity" origin, and when it is still
                                // empty and not cached; the last write that applies wins.
                                if (!AllVariables.isFromRelatedSaysScreen) {
                                    UsersList.setMessage(parsedResponse.getJSONArray("childQ").getJSONObject(0).get("Message").toString());
                                }


                                screen.message.setLinkTextColor(ContextCompat.getColor(screen.mActivity, R.color.LinkColor));

                                parsedResponse.getJSONArray("childQ").getJSONObject(0).get("Message").toString().startsWith("#");

                                // Location fields are touched only when the locIsTagged key
                                // exists; without it, mTv_tagLocation's visibility and the
                                // screen's msgLang, msgLat and msgPlace keep their previous
                                // values.
                                if (parsedResponse.getJSONArray("childQ").getJSONObject(0).has(JsonKeys.locIsTagged)) {
                                    if ("1".equalsIgnoreCase(parsedResponse.getJSONArray("childQ").getJSONObject(0).getString(JsonKeys.locIsTagged))) {
                                        UsersList.setLocIsTagged("1");
                                    } else {
                                        UsersList.setLocIsTagged("0");
                                    }

                                    UsersList.setMsgLocName(parsedResponse.getJSONArray("childQ").getJSONObject(0).getString(JsonKeys.locName));
                                    UsersList.setMsgLang(parsedResponse.getJSONArray("childQ").getJSONObject(0).getString(JsonKeys.msgLng));
                                    UsersList.setMsgLat(parsedResponse.getJSONArray("childQ").getJSONObject(0).getString(JsonKeys.msgLat));
                                    UsersList.setUsrLat(parsedResponse.getJSONArray("childQ").getJSONObject(0).getString(JsonKeys.userLat));
                                    UsersList.setUsrLang(parsedResponse.getJSONArray("childQ").getJSONObject(0).getString(JsonKeys.userLng));
                                    // Only the value "1" shows the tag and stores the coordinates
                                    // and place on the screen; any other value hides the tag view.
                                    if ("1".equalsIgnoreCase(parsedResponse.getJSONArray("childQ").getJSONObject(0).getString(JsonKeys.locIsTagged))) {
                                        screen.mTv_tagLocation.setVisibility(View.VISIBLE);
                                        if (type.equalsIgnoreCase("SAY")) {
                                            Utils.setTagLocationIconViaDrawable(screen.mActivity, screen.mTv_tagLocation, "SAY");
                                        } else if (type.equalsIgnoreCase("ASK")) {
                                            Utils.setTagLocationIconViaDrawable(screen.mActivity, screen.mTv_tagLocation, "ASK");
                                        } else if (type.equalsIgnoreCase("#SAY") || type.equalsIgnoreCase("#tag")) {
                                            Utils.setTagLocationIconViaDrawable(screen.mActivity, screen.mTv_tagLocation, "#tag");
                                        }
                                        screen.mTv_tagLocation.setText(parsedResponse.getJSONArray("childQ").getJSONObject(0).getString(JsonKeys.locName));
                                        screen.msgLang = parsedResponse.getJSONArray("childQ").getJSONObject(0).getString(JsonKeys.msgLng);
                                        screen.msgLat = parsedResponse.getJSONArray("childQ").getJSONObject(0).getString(JsonKeys.msgLat);
                                        screen.msgPlace = parsedResponse.getJSONArray("childQ").getJSONObject(0).getString(JsonKeys.locName);
                                    } else {
                                        screen.mTv_tagLocation.setVisibility(View.GONE);
                                    }

                                }

                                // The same DISPLAY_NAME value goes both to the visible username
                                // view and to mUserProfDName, used with the picture and short bio
                                // for the profile.
                                screen.username.setText(parsedResponse.getJSONArray("childQ").getJSONObject(0).get(JsonKeys.DISPLAY_NAME).toString());
                                screen.mUserProfDisPic = parsedResponse.getJSONArray("childQ").getJSONObject(0).get("uimage").toString();
                                screen.mUserProfShortBio = parsedResponse.getJSONArray("childQ").getJSONObject(0).get(JsonKeys.SHORT_BIO).toString();
                                screen.mUserProfDName = parsedResponse.getJSONArray("childQ").getJSONObject(0).get(JsonKeys.DISPLAY_NAME).toString();

                                // DF_NAME is optional; when it is absent an empty string is stored
                                // rather than null.
                                String dfName = parsedResponse.getJSONArray("childQ").getJSONObject(0).has(JsonKeys.DF_NAME) ? parsedResponse.getJSONArray("childQ").getJSONObject(0).get(JsonKeys.DF_NAME).toString() : "";
                                UsersList.setDFname(dfName);

                                // mTempParentID and the later mParentID both receive the same "id"
                                // value that mMessageID got above.
                                UsersList.setUserID(parsedResponse.getJSONArray("childQ").getJSONObject(0).get("User_ID").toString());
                                screen.mTempParentID = parsedResponse.getJSONArray("childQ").getJSONObject(0).get("id").toString();
                                if ("1".equalsIgnoreCase(parsedResponse.getJSONArray("childQ").getJSONObject(0).get("isModerator").toString())) {
                                    screen.imModeratprdp.setVisibility(View.VISIBLE);
                                } else {
                                    screen.imModeratprdp.setVisibility(View.GONE);
                                }
                                // For the "Activity" origin the message is set again, so it
                                // overrides the isFromRelatedSaysScreen check above.
                                if ("Activity".equalsIgnoreCase(UsersList.getFrom())) {
                                    UsersList.setMessage(parsedResponse.getJSONArray("childQ").getJSONObject(0).get("Message").toString());
                                }
                                // An empty stored message is filled from the response unless the
                                // say is cached, so a cached message is never replaced here.
                                if ("".equalsIgnoreCase(UsersList.getMessage()) && !AllVariables.isSayCached) {
                                    UsersList.setMessage(parsedResponse.getJSONArray("childQ").getJSONObject(0).get("Message").toString());
                                }

                                // The image path from the response is appended to the session's
                                // image server URL; ic_default_user is passed as the placeholder.
                                Utils.loadImageViaGlide(screen.mActivity, screen.mSessionManager.getImageServerURL() + parsedResponse.getJSONArray("childQ").getJSONObject(0).get("uimage").toString(),
                                        screen.mImage, true, 10, R.drawable.ic_default_user);

                                // No space is inserted, so a time value of "3h " displays as "3h
                                // ago via"; the server value supplies any spacing.
                                screen.dattxt.setText(parsedResponse.getJSONArray("childQ").getJSONObject(0).get(JsonKeys.MESSAGE_TIME).toString() + "ago via");
                                UsersList.setAppType(parsedResponse.getJSONArray("childQ").getJSONObject(0).get(JsonKeys.APP_TYPE).toString());

                                // get follow count
                                screen.mFollowCount = parsedResponse.getJSONArray("childQ").getJSONObject(0).get("followCount").toString();

                                Utils.setSharedViaDrawable(screen.mActivity, UsersList.getAppType(), screen.dattxt);

                                // A followCount of "12" gives followerCount 12, the label "12 "
                                // plus the Follows string, and enableOrDisableFNames(12). A
                                // non-numeric value throws NumberFormatException, which the
                                // JSONException handler does not catch, so control jumps to the
                                // outer catch and the reply list is not built.
                                screen.followerCount = Integer.valueOf(screen.mFollowCount);
                                screen.mFollowerCount.setText(screen.mFollowCount + " " + screen.mActivity.getResources().getString(R.string.Follows));
                                screen.enableOrDisableFNames(Integer.parseInt(screen.mFollowCount));

                                // Only "Y" and "N" change the button; any other status leaves its
                                // text and icon as they were.
                                screen.followStatus = parsedResponse.getJSONArray("childQ").getJSONObject(0).get("followStatus").toString();
                                if (screen.followStatus.equals("Y")) {
                                    screen.follow.setText("Unfollow");
                                    screen.mFollowIcon.setImageResource(R.drawable.ic_unfollow);
                                } else if (screen.followStatus.equals("N")) {
                                    screen.follow.setText("Follow");
                                    screen.mFollowIcon.setImageResource(R.drawable.ic_follow);
                                }
                                screen.mParentID = parsedResponse.getJSONArray("childQ").getJSONObject(0).get("id").toString();
                                screen.mTemp = "ChildOpenQZ";
                            }


                            // Rows are built from the second response, parentObj, independently of
                            // whether the parent block above ran.
                            final ArrayList<HashMap<String, String>> list = new ArrayList<>();
                            // Message Object
                            JSONArray joargs;
                            // Defaults to 0 when the key is absent; a value of "5" becomes 5,
                            // while a non-numeric one throws NumberFormatException and goes to the
                            // outer catch.
                            int loggedInUser = 0;
                            if (parentObj.has(JsonKeys.LOGGED_IN_USER)) {
                                loggedInUser = Integer.parseInt(parentObj.getString(JsonKeys.LOGGED_IN_USER));
                            }
                            // tenanName is null when the response has no tenantName, and it is
                            // passed as-is to every adapter variant.
                            String tenanName = parentObj.has("tenantName") ? parentObj.getString("tenantName") : null;
                            // An empty object shows the no-says state; a non-empty object without
                            // "childSAYsMessageList" throws JSONException instead.
                            if (!(parentObj.length() == 0)) {
                                joargs = parentObj.getJSONArray("childSAYsMessageList");
                                if (!(parentObj.getJSONArray("childSAYsMessageList").length() == 0)) {
                                    for (int i = 0; i < joargs.length(); i++) {
                                        // A fresh map is made for each row so the list entries
                                        // stay distinct; after the loop screen.map refers to the
                                        // last row.
                                        screen.map = new HashMap<>();
                                        screen.map.put("id", joargs.getJSONObject(i).get("id").toString());
                                        screen.map.put(JsonKeys.APP_TYPE, joargs.getJSONObject(i).get(JsonKeys.APP_TYPE).toString());
                                        screen.map.put(JsonKeys.DISPLAY_NAME, joargs.getJSONObject(i).get(JsonKeys.DISPLAY_NAME).toString());
                                        screen.map.put("uimage", joargs.getJSONObject(i).get("uimage").toString());
                                        screen.map.put("shortBio", joargs.getJSONObject(i).get("shortBio").toString());
                                        // The "ago" suffix is added with no space, so "5m" is
                                        // stored as "5mago".
                                        screen.map.put(JsonKeys.MESSAGE_TIME, joargs.getJSONObject(i).get(JsonKeys.MESSAGE_TIME).toString() + "ago");
                                        screen.map.put("User_ID", joargs.getJSONObject(i).get("User_ID").toString());
                                        screen.map.put("voteUp", joargs.getJSONObject(i).get("voteUp").toString());
                                        screen.map.put("Message", joargs.getJSONObject(i).get("Message").toString());
                                        screen.map.put("UserLikeStatus", joargs.getJSONObject(i).get("UserLikeStatus").toString());
                                        screen.map.put(JsonKeys.IS_MODERATOR, joargs.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                                        // Location keys are copied only for rows that carry
                                        // locIsTagged; other rows have no such entries at all.
                                        if (joargs.getJSONObject(i).has(JsonKeys.locIsTagged)) {
                                            screen.map.put(JsonKeys.locIsTagged, joargs.getJSONObject(i).getString(JsonKeys.locIsTagged));
                                            screen.map.put(JsonKeys.userLng, joargs.getJSONObject(i).getString(JsonKeys.userLng));
                                            screen.map.put(JsonKeys.userLat, joargs.getJSONObject(i).getString(JsonKeys.userLat));
                                            screen.map.put(JsonKeys.msgLng, joargs.getJSONObject(i).getString(JsonKeys.msgLng));
                                            screen.map.put(JsonKeys.msgLat, joargs.getJSONObject(i).getString(JsonKeys.msgLat));
                                            screen.map.put(JsonKeys.locName, joargs.getJSONObject(i).getString(JsonKeys.locName));
                                        }
                                        // A missing dname is stored as the four-letter string
                                        // "null", not as a null value.
                                        screen.map.put("dname", joargs.getJSONObject(i).has("dname") ? joargs.getJSONObject(i).getString("dname") : "null");
                                        // Each parent id gets the "GTM" prefix, so a Parent_ID of
                                        // 42 is stored as "GTM42".
                                        screen.map.put("Parent_ID", "GTM" + joargs.getJSONObject(i).get("Parent_ID").toString());

                                        list.add(screen.map);
                                    }

                                    // Adapter
                                    if (screen.mActivity != null) {
                                        // Five adapter set-ups are chosen from UsersList.getFrom()
                                        // and screen arguments; all share the same key and view-id
                                        // arrays and differ in the int, the two booleans and the
                                        // label string.
                                        if (UsersList.getFrom() != null) {
                                            // If content form Notofication
                                            if (UsersList.getFrom().equalsIgnoreCase(Constants.NOTIFICATIONS)) {
                                                // The HASH_TAG argument must be present; a stored
                                                // "null" string picks false for the second flag, any
                                                // other value picks true.
                                                if (screen.getArguments().getString(JsonKeys.HASH_TAG).equalsIgnoreCase("null")) {
                                                    screen.adapter = new MostLikeSaysSimpleAdapter(screen.mActivity, list, 0, new String[]{"Message", JsonKeys.MESSAGE_TIME, "voteUp", "UserLikeStatus"},
                                                            new int[]{R.id.mostlikemessage, R.id.mostlikedates, R.id.mostlikemessagecount}, true, false, "OpenAsks", screen.mFragmentTransaction, loggedInUser, screen.childSaysData, tenanName);

                                                } else {
                                                    screen.adapter = new MostLikeSaysSimpleAdapter(screen.mActivity, list, 0, new String[]{"Message", JsonKeys.MESSAGE_TIME, "voteUp", "UserLikeStatus"},
                                                            new int[]{R.id.mostlikemessage, R.id.mostlikedates, R.id.mostlikemessagecount}, true, true, "OpenAsks", screen.mFragmentTransaction, loggedInUser, screen.childSaysData, tenanName);
                                                }
                                            } else if (UsersList.getFrom().equalsIgnoreCase("ActivityASK")
                                                    || "Activity".equalsIgnoreCase(UsersList.getFrom())) {
                                                // openText becomes "HashSay" only when the origin is
                                                // "Activity" and the "#TAG" argument equals "#TAG"
                                                // ignoring case; "ActivityASK" always gives "Say".
                                                // The argument is read only when the origin is not
                                                // "ActivityASK".
                                                String openText = "Say";
                                                if (UsersList.getFrom().equalsIgnoreCase("ActivityASK")
                                                        || !screen.getArguments().getString("#TAG").equalsIgnoreCase("#TAG")) {
                                                    openText = "Say";
                                                } else {
                                                    openText = "HashSay";
                                                }
                                                // The Activity origins use 7 as the third argument,
                                                // the same as the null-origin, non-related case
                                                // below.
                                                screen.adapter = new MostLikeSaysSimpleAdapter(screen.mActivity, list, 7, new String[]{"Message", JsonKeys.MESSAGE_TIME, "voteUp", "UserLikeStatus"},
                                                        new int[]{R.id.mostlikemessage, R.id.mostlikedates, R.id.mostlikemessagecount}, true, false, openText, screen.mFragmentTransaction, loggedInUser, screen.childSaysData, tenanName);
                                            } else {
                                                // Any other non-null origin is the only case that
                                                // passes false as the first flag and true as the
                                                // second.
                                                screen.adapter = new MostLikeSaysSimpleAdapter(screen.mActivity, list, 0, new String[]{"Message", JsonKeys.MESSAGE_TIME, "voteUp", "UserLikeStatus"},
                                                        new int[]{R.id.mostlikemessage, R.id.mostlikedates, R.id.mostlikemessagecount}, false, true, "OpenAsks", screen.mFragmentTransaction, loggedInUser, screen.childSaysData, tenanName);
                                            }
                                        } else {
                                            // With no origin set, the related-says flag decides
                                            // between 0 and 7 for the third argument; both cases
                                            // use "OpenAsks".
                                            if (AllVariables.isFromRelatedSaysScreen) {
                                                screen.adapter = new MostLikeSaysSimpleAdapter(screen.mActivity, list, 0,
                                                        new String[]{"Message", JsonKeys.MESSAGE_TIME, "voteUp",
                                                                "UserLikeStatus"},
                                                        new int[]{R.id.mostlikemessage, R.id.mostlikedates,
                                                                R.id.mostlikemessagecount}, true, false, "OpenAsks", screen.mFragmentTransaction, loggedInUser, screen.childSaysData, tenanName);
                                            } else {
                                                screen.adapter = new MostLikeSaysSimpleAdapter(screen.mActivity, list, 7, new String[]{"Message", JsonKeys.MESSAGE_TIME, "voteUp", "UserLikeStatus"},
                                                        new int[]{R.id.mostlikemessage, R.id.mostlikedates, R.id.mostlikemessagecount}, true, false, "OpenAsks", screen.mFragmentTransaction, loggedInUser, screen.childSaysData, tenanName);
                                            }
                                        }

                                        // Margins are applied before the adapter is attached, and
                                        // the divider is shown only once rows exist.
                                        Utils.setListViewMargins(screen.list, screen.mActivity);
                                        screen.list.setAdapter(screen.adapter);
                                        screen.dividerView.setVisibility(View.VISIBLE);

                                        // The same list instance is shared with SaysDataModel, so
                                        // later changes to either are seen by both.
                                        SaysDataModel.setSaysData(list);
                                        screen.adapter.notifyDataSetChanged();

                                    }
                                } else if (screen.mActivity != null) {
                                    // An empty reply array and an empty response object both lead
                                    // to showNoSays, and only while mActivity is set.
                                    screen.showNoSays();
                                }
                            } else if (screen.mActivity != null) {
                                screen.showNoSays();
                            }
                        } catch (JSONException e) {
                        }

                        // Reached both after a normal run and after a JSONException ends the
                        // population step early, so the dialog is closed either way.
                        AllVariables.mProgress.stopProgressDialogue();

                    } catch (Exception e) {
                        // Catches failures to parse the list response and the
                        // NumberFormatException or other runtime exceptions raised while filling
                        // the screen.
                        AllVariables.mProgress.stopProgressDialogue();
                    }
                }

            });
        } catch (Exception e) {
            // Catches failures to parse the parent response, in which case the child request is
            // never sent.
            AllVariables.mProgress.stopProgressDialogue();
        }
    }
}

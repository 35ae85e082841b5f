/*
 * Sends a follow toggle for one row of OpenQuestionSimpleAdapter when clicked. The click passes
 * three global AllVariables checks in turn: network, user data loaded, user active. It then posts
 * to the unfollow or refollow endpoint, chosen by the row's followStatus, and passes
 * OpenQuestionFollowCallback, which reads position and holder back from this listener to update
 * the row.
 */
package com.nortetix.android.activities.adapter;

import android.view.View;

import com.android.volley.Request;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

class OpenQuestionFollowClickListener implements View.OnClickListener {
    final int position;
    final OpenQuestionSimpleAdapter adapter;
    final OpenQuestionSimpleAdapter.ViewHolder holder;

    OpenQuestionFollowClickListener(OpenQuestionSimpleAdapter adapter, int position, OpenQuestionSimpleAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Without a network connection the click does nothing and shows no alert.
        if (AllVariables.isNetworkConnected) {

            if (AllVariables.isUserDataLoaded) {
                if (AllVariables.isUserActive) {


                    // The message id below is read from the row at the clicked view's id, while
                    // followStatus uses position, so both refer to the same row only when the
                    // view's id was set to that position.
                    adapter.listItemPosition = view.getId();
                    adapter.status = "";
                    String followStatus = adapter.data.get(position).get("followStatus");
                    String followURL = "";
                    // A followStatus of "Y" in any case means the row is followed now, so the
                    // request unfollows; any other value refollows.
                    if (followStatus.equalsIgnoreCase("Y")) {
                        followURL = "/jsonmessage/unFollowQuestion.html";
                    } else {
                        followURL = "/jsonmessage/reFollowQuestion.html";
                    }

                    Map<String, String> params = new HashMap<>();
                    params.put("messageID", adapter.data.get(adapter.listItemPosition).get("id"));
                    params.put("cacheStatus", "cacheUpdate");
                    AllVariables.volleynetworkCall.getVolleyResponse(adapter.mContext, Request.Method.POST,
                            followURL,
                            params, new OpenQuestionFollowCallback(this));

                } else {
                    if (adapter.mContext == null) {
                        return;
                    }
                    Utils.alertUser(adapter.mContext, adapter.mContext.getResources().getString(R.string.inactive), null,
                            adapter.mContext.getResources().getString(R.string.ok));
                }
            } else {
                // User data not loaded yet: the fetchingdata alert is shown and nothing is sent.
                Utils.alertUser(adapter.mContext, adapter.mContext.getResources().getString(R.string.fetchingdata), null,
                        adapter.mContext.getResources().getString(R.string.ok));
            }


        }
    }
}

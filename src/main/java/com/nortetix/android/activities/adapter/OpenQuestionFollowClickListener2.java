/*
 * Posts a follow or unfollow for one OpenQuestionSimpleAdapter row when clicked, after the
 * AllVariables network, user-data and active-user checks pass. The row's followStatus picks the
 * endpoint, and OpenQuestionFollowCallback2 receives the reply. That callback reads this
 * listener's adapter, holder and position to update the icon and call updateFollow.
 */
package com.nortetix.android.activities.adapter;

import android.view.View;

import com.android.volley.Request;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;

import java.util.HashMap;
import java.util.Map;

class OpenQuestionFollowClickListener2 implements View.OnClickListener {
    final int position;
    final OpenQuestionSimpleAdapter adapter;
    final OpenQuestionSimpleAdapter.ViewHolder holder;

    OpenQuestionFollowClickListener2(OpenQuestionSimpleAdapter adapter, int position, OpenQuestionSimpleAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // No network: the click is ignored silently.
        if (AllVariables.isNetworkConnected) {

            if (AllVariables.isUserDataLoaded) {
                if (AllVariables.isUserActive) {


                    // listItemPosition is taken from the view's id and indexes the row whose id is
                    // sent, while followStatus is read at position, so the two rows match only
                    // when the view id equals the position.
                    adapter.listItemPosition = view.getId();
                    adapter.status = "";
                    String followStatus = adapter.data.get(position).get("followStatus");
                    String followURL = "";
                    // "Y" means the row is currently followed, so the unfollow endpoint is used;
                    // any other value goes to the refollow endpoint.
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
                            params, new OpenQuestionFollowCallback2(this));

                } else {
                    // An inactive user gets the inactive alert, unless the adapter has no context,
                    // in which case the click ends here.
                    if (adapter.mContext == null) {
                        return;
                    }
                    Utils.alertUser(adapter.mContext, adapter.mContext.getResources().getString(R.string.inactive), null,
                            adapter.mContext.getResources().getString(R.string.ok));
                }
            } else {
                Utils.alertUser(adapter.mContext, adapter.mContext.getResources().getString(R.string.fetchingdata), null,
                        adapter.mContext.getResources().getString(R.string.ok));
            }


        }
    }
}

/*
 * Handles the server's reply to a follow or unfollow request that OpenQuestionFollowClickListener
 * sent for one open-question row. It parses the JSON body and stores its status string on the
 * adapter. For each of four known statuses it sets the row's follow icon, plays
 * Utils.bounceAnimation on it and passes the row position to the adapter's updateFollow.
 */
package com.nortetix.android.activities.adapter;

import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

class OpenQuestionFollowCallback implements VolleyCallback {
    /**
     * The listener that sent the request; this callback reads the adapter, the bound ViewHolder
     * and the row position from it.
     */
    final OpenQuestionFollowClickListener listener;

    OpenQuestionFollowCallback(OpenQuestionFollowClickListener clickListener) {
        this.listener = clickListener;
    }

    @Override
    public void onSuccessResponse(String result) {
        try {


            JSONObject jsonObject = new JSONObject(result);
            // If the body isn't JSON or has no status key, the JSONException is caught below,
            // nothing on screen changes and adapter.status keeps the empty string the listener set
            // before the call.
            listener.adapter.status = jsonObject.getString(JsonKeys.STATUS);

            // Statuses are matched ignoring case; any other status is stored but leaves the icon
            // and the adapter untouched.
            if (listener.adapter.status.equalsIgnoreCase("Successfully followed")) {
                listener.holder.follow_icon.setImageResource(R.drawable.ic_follow);
                listener.holder.follow_icon.startAnimation(Utils.bounceAnimation(listener.adapter.mContext));

                listener.adapter.updateFollow(listener.position);
            } else if (listener.adapter.status.equalsIgnoreCase("Successfully unfollowed")) {

                listener.holder.follow_icon.setImageResource(R.drawable.ic_unfollow);
                listener.holder.follow_icon.startAnimation(Utils.bounceAnimation(listener.adapter.mContext));

                listener.adapter.updateFollow(listener.position);


            } else if (listener.adapter.status.equalsIgnoreCase("Already unFollowed")) {
                listener.holder.follow_icon.setImageResource(R.drawable.ic_follow);
                listener.holder.follow_icon.startAnimation(Utils.bounceAnimation(listener.adapter.mContext));

                listener.adapter.updateFollow(listener.position);


            } else if (listener.adapter.status.equalsIgnoreCase("Already following")) {
                listener.holder.follow_icon.setImageResource(R.drawable.ic_unfollow);
                listener.holder.follow_icon.startAnimation(Utils.bounceAnimation(listener.adapter.mContext));


                listener.adapter.updateFollow(listener.position);


            }

        } catch (JSONException e) {
        }

    }
}

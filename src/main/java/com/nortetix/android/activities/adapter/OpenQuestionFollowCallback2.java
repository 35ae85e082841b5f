/*
 * Receives the server's answer to the follow toggle sent by OpenQuestionFollowClickListener2 and
 * reflects it on that row. The status string from the JSON body is saved on the adapter, and the
 * four recognised values each pick the follow or unfollow icon, bounce it and call updateFollow
 * with the listener's position.
 */
package com.nortetix.android.activities.adapter;

import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

class OpenQuestionFollowCallback2 implements VolleyCallback {
    /**
     * Source of the adapter, holder and position used to update the row; set once at construction.
     */
    final OpenQuestionFollowClickListener2 listener;

    OpenQuestionFollowCallback2(OpenQuestionFollowClickListener2 clickListener) {
        this.listener = clickListener;
    }

    @Override
    public void onSuccessResponse(String result) {
        try {


            JSONObject jsonObject = new JSONObject(result);
            // A parse failure or missing status key throws before this assignment, so
            // adapter.status stays empty and the row is left as it was.
            listener.adapter.status = jsonObject.getString(JsonKeys.STATUS);

            // Compared case-insensitively; an unrecognised status is still stored on the adapter
            // but changes neither icon nor adapter.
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

/*
 * Binds a list of ask records to recycled rows and sends a follow or unfollow request when a row's
 * follow area is tapped. Each row shows the poster's image, name and message, a follower count,
 * the message's age and an optional location tag. getView looks up a row's child views once
 * through MyViewHolder and rebinds every field on each call, because a recycled row still carries
 * the previous row's state. A follow tap posts the message id to one of two endpoints, chosen by
 * the row's stored status. The callback then updates the holder's icon, label and count and writes
 * the new status and count back into the model list. The position, status and count fields are
 * shared by all rows, so each handler reloads them from the tapped row, and updateFollowStatus
 * needs listItemPosition and askFollowStatus set first.
 */
package com.nortetix.android.skopicapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.activities.ListActivity;
import com.nortetix.android.skopicapp.activities.ViewTagLocation;
import com.nortetix.android.skopicapp.models.AsksDataModel;
import com.nortetix.android.skopicapp.utils.Constants;
import com.nortetix.android.skopicapp.utils.MyViewHolder;
import com.nortetix.android.skopicapp.utils.NetworkConnection;
import com.nortetix.android.skopicapp.utils.SessionManager;
import com.nortetix.android.skopicapp.utils.Utils;
import com.nortetix.android.skopicapp.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter whose model objects are changed in place by follow taps.
 */
public class AsksListAdapter extends BaseAdapter {

    /**
     * The list passed in is kept, not copied, so getCount follows its size and status or count
     * changes made on its items show wherever that list is used.
     */
    private final ArrayList<AsksDataModel> mAsksData;
    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * listItemPosition, status, askFollowStatus and askFollowCount are single fields shared by
     * every row and every callback; each use reloads them from the row in hand.
     */
    private int listItemPosition;
    private SessionManager sessionManager;
    private NetworkConnection isNetworkConnected;
    private String status;
    private String askFollowStatus;
    private int askFollowCount;

    /**
     * The activity serves as the one Context for the inflater, string and resource lookups, the
     * session and the network check.
     */
    public AsksListAdapter(ListActivity mainActivity, ArrayList<AsksDataModel> asks) {
        mInflater = LayoutInflater.from(mainActivity);
        mAsksData = asks;
        mContext = mainActivity;
        sessionManager = new SessionManager(mContext);
        isNetworkConnected = new NetworkConnection(mContext);
    }

    @Override
    public int getCount() {
        return mAsksData.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        final MyViewHolder holder;
        // A new row is inflated and its children looked up once; the holder is stored in the
        // view's tag so recycled rows skip findViewById.
        if (view == null) {
            view = mInflater.inflate(R.layout.custom_listadapter, arg2, false);
            holder = new MyViewHolder();
            holder.viewSeparator = view.findViewById(R.id.id_viewSperator);
            holder.mLinerFollow = (LinearLayout) view.findViewById(R.id.liner_like);
            holder.mImgFollow = (ImageView) view.findViewById(R.id.img_like);
            holder.mUserImage = (ImageView) view.findViewById(R.id.id_userImage);
            holder.mTvUserName = (TextView) view.findViewById(R.id.tv_ques);
            holder.mTvFollow = (TextView) view.findViewById(R.id.tv_like);
            holder.mTvMessage = (TextView) view.findViewById(R.id.tv_message);
            holder.mTvCount = (TextView) view.findViewById(R.id.tv_Count);
            holder.mTvTimeFrame = (TextView) view.findViewById(R.id.tv_TimeFrame);
            holder.mTvTagLocation = (TextView) view.findViewById(R.id.tv_taglocation);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        // Every visible field is set on each bind, both branches of each choice included, because
        // a recycled row still shows what the previous row set.
        holder.viewSeparator.setVisibility(View.VISIBLE);

        holder.mLinerFollow.setVisibility(View.VISIBLE);
        String message;
        // A status of Y in any case means the user follows, so the row offers unfollow; any other
        // value, N included, offers follow. A null status throws NullPointerException here.
        if (mAsksData.get(position).getFollowStatus().equalsIgnoreCase("Y")) {
            askFollowStatus = mAsksData.get(position).getFollowStatus();
            holder.mImgFollow.setImageResource(R.drawable.ic_unfollow);
            message = mContext.getString(R.string.un_follow);
            holder.mTvFollow.setText(message);
        } else {
            askFollowStatus = mAsksData.get(position).getFollowStatus();
            holder.mImgFollow.setImageResource(R.drawable.ic_follow);
            message = mContext.getString(R.string.follow);
            holder.mTvFollow.setText(message);
        }

        // The follow area takes taps only while COMMUNITY_MODE_VIEW is set; otherwise it is
        // disabled and its label greyed.
        if (Constants.COMMUNITY_MODE_VIEW) {
            holder.mLinerFollow.setEnabled(true);
            holder.mTvFollow.setTextColor(mContext.getResources().getColor(R.color.LinkColor));
        } else {
            holder.mLinerFollow.setEnabled(false);
            holder.mTvFollow.setTextColor(Color.GRAY);
        }


        // The image path is the session's server URL with the row's image name appended as is.
        String imgPath = sessionManager.getImageServerURL() + mAsksData.get(position).getUserImage();

        Utils.loadImageViaGlide(mContext, imgPath, holder.mUserImage, true, 3, R.drawable.ic_default_user);
        holder.mTvUserName
                .setText(mAsksData.get(position).getDisplayName());
        holder.mTvMessage.setText(mAsksData.get(position).getMessage());
        // parseInt throws NumberFormatException unless the count string is a plain integer, so
        // every model must carry a numeric count.
        askFollowCount = Integer.parseInt(mAsksData.get(position).getFollowCount());

        // The text fills the replace_two_params template with the count and the FOLLOWING suffix,
        // for example 5 and FOLLOWING.
        String count = Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params), new Object[]{mAsksData.get(position).getFollowCount(), Constants.FOLLOWING});
        holder.mTvCount.setText(count);

        // The age string is trimmed before it fills the template with the AGO suffix.
        String timeFrame = Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params), new Object[]{mAsksData.get(position).getMessageTime().trim(), Constants.AGO});
        holder.mTvTimeFrame.setText(timeFrame);
        // The tag shows only when the flag is "1" in any case; a null flag is checked first and
        // just hides it. GONE in the other branch clears a tag left by a recycled row.
        if (mAsksData.get(position).getLocTagged() != null && mAsksData.get(position).getLocTagged().equalsIgnoreCase("1")) {
            holder.mTvTagLocation.setVisibility(View.VISIBLE);
            holder.mTvTagLocation.setText(mAsksData.get(position).getLocName());
            Drawable img = mContext.getResources().getDrawable(R.drawable.ic_asktagloc);
            // setCompoundDrawables draws with the bounds already set on the drawable, so the icon
            // is sized to 20 by 20 pixels here.
            img.setBounds(0, 0, 20, 20);
            holder.mTvTagLocation.setCompoundDrawables(img, null, null, null);
        } else {
            holder.mTvTagLocation.setVisibility(View.GONE);
        }
        holder.mTvTagLocation.setId(position);
        // Opening the location needs a connection; this row's name, longitude and latitude go to
        // ViewTagLocation as extras.
        holder.mTvTagLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isNetworkConnected.isNetworkConnected()) {

                    Intent intent = new Intent(mContext,
                            ViewTagLocation.class);
                    intent.putExtra(Constants.locName,
                            mAsksData.get(position).getLocName());// locName
                    intent.putExtra(Constants.msgLng,
                            mAsksData.get(position).getMsgLng());// lng
                    intent.putExtra(Constants.msgLat,
                            mAsksData.get(position).getMsgLat());// Lat
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "no internet connection",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.mLinerFollow.setId(position);
        // The listener is replaced on every bind, so it captures the current position and holder.
        holder.mLinerFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isNetworkConnected.isNetworkConnected()) {
                    listItemPosition = position;
                    // The tapped row's own status, not that of the row bound last.
                    askFollowStatus = mAsksData.get(position).getFollowStatus();
                    status = "";
                    String url;
                    // A stored Y sends the unfollow request; any other status sends the re-follow
                    // request.
                    if (askFollowStatus.equalsIgnoreCase("Y")) {
                        url = "/jsonmessage/unFollowQuestion.html";
                    } else {
                        url = "/jsonmessage/reFollowQuestion.html";
                    }
                    HashMap<String, String> params = new HashMap<>();
                    // listItemPosition equals position here, so the id is the tapped row's message
                    // id.
                    params.put("messageID", mAsksData.get(listItemPosition).getId());
                    params.put("cacheStatus", "cacheUpdate");
                    //--------get response------//
                    Utils.getVolleyResponse(mContext, Request.Method.POST, url, params, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String response) {
                            JSONObject object;
                            // A null response only shows a toast and leaves the row unchanged.
                            if (response != null) {
                                try {
                                    object = new JSONObject(response);
                                    // getString throws JSONException when the reply has no status;
                                    // the catch below prints it and the row stays unchanged.
                                    status = object.getString("status");
                                    // These two assignments must come before updateFollowStatus,
                                    // which flips askFollowStatus and stores it at
                                    // listItemPosition.
                                    listItemPosition = position;
                                    askFollowStatus = mAsksData.get(position).getFollowStatus();
                                    // Either follow reply sets the followed look and either
                                    // unfollow reply the not-followed look; any other status
                                    // changes nothing.
                                    if (status.equalsIgnoreCase("Successfully followed") || status.equalsIgnoreCase("Already following")) {
                                        holder.mImgFollow
                                                .setImageResource(R.drawable.ic_unfollow);

                                        holder.mTvFollow.setText(mContext
                                                .getString(R.string.un_follow));

                                        updateFollowStatus();
                                        // The count is raised from the tapped row's count,
                                        // for example 5 becomes 6 and shows with the FOLLOWING
                                        // suffix.
                                        askFollowCount = Integer.parseInt(mAsksData.get(position).getFollowCount()) + 1;
                                        String countFollow = Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params), new Object[]{askFollowCount, Constants.FOLLOWING});
                                        holder.mTvCount.setText(countFollow);
                                        mAsksData.get(position).setFollowCount(String.valueOf(askFollowCount));
                                        Toast.makeText(mContext,
                                                "Successfully followed",
                                                Toast.LENGTH_SHORT).show();

                                    } else if (status.equalsIgnoreCase("Successfully unfollowed") || status.equalsIgnoreCase("Already unFollowed")) {
                                        holder.mImgFollow
                                                .setImageResource(R.drawable.ic_follow);
                                        holder.mTvFollow.setText(mContext
                                                .getString(R.string.follow));

                                        updateFollowStatus();
                                        // The count is lowered by one from the tapped row's count,
                                        // for example 5 becomes 4, and is stored back as a string
                                        // so a later bind shows the same number.
                                        askFollowCount = Integer.parseInt(mAsksData.get(position).getFollowCount()) - 1;
                                        String countFollow = Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params), new Object[]{askFollowCount, Constants.FOLLOWING});
                                        holder.mTvCount.setText(countFollow);
                                        mAsksData.get(position).setFollowCount(String.valueOf(askFollowCount));

                                        Toast.makeText(mContext,
                                                "Successfully unfollowed",
                                                Toast.LENGTH_SHORT).show();

                                    }
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                            } else {
                                Toast.makeText(mContext, "Nortetix will be back soon",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } else {
                    Toast.makeText(mContext, "no internet connection",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    /**
     * Flips "Y" to "N". Any other value, including null-free unknown strings, becomes "Y". The
     * tapped row keeps the new status.
     */
    private void updateFollowStatus() {
        if (askFollowStatus.equalsIgnoreCase("Y")) {
            askFollowStatus = "N";
        } else {
            askFollowStatus = "Y";
        }
        // The write goes to listItemPosition, so callers must point it at the tapped row first.
        mAsksData.get(listItemPosition).setFollowStatus(askFollowStatus);
    }

}

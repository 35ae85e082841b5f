/*
 * Binds a list of hashtag records to recycled rows and toggles following for a row when its follow
 * area is tapped. Each row shows the poster's image, name and message, its age, a follower count
 * and an optional location tag. getView looks up the child views once per inflated row through
 * MyViewHolder and rebinds the content on every call. A follow tap posts the row's id to the
 * unfollow or re-follow endpoint, chosen by the row's stored status. On any of four accepted
 * replies the callback flips that status, moves the count by one and writes both into the holder
 * and the model list. The status and count fields are shared by all rows, so each handler reloads
 * them from the tapped row before use.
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
import com.nortetix.android.skopicapp.models.HashTagDataModel;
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
public class HashTagListAdapter extends BaseAdapter {

    /**
     * The list passed in is kept, not copied, so status and count changes made on its items show
     * wherever that list is used.
     */
    private final ArrayList<HashTagDataModel> mAsksData;
    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * listItemPosition, hshFollowStatus, hshFollowCount, status and followCount are single fields
     * shared by every row and callback. followCount is the working count stepped by one, and
     * hshFollowCount takes the result.
     */
    private int listItemPosition;
    private NetworkConnection networkConnection;
    private String hshFollowStatus;
    private int hshFollowCount;
    private String status;
    private int followCount;

    /**
     * The activity serves as the one Context for the inflater, strings, resources and the network
     * check.
     */
    public HashTagListAdapter(ListActivity mainActivity, ArrayList<HashTagDataModel> asks) {
        mInflater = LayoutInflater.from(mainActivity);
        mAsksData = asks;
        mContext = mainActivity;
        networkConnection = new NetworkConnection(mContext);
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
    public View getView(final int position, View view, ViewGroup parent) {
        final MyViewHolder holder;
        // A SessionManager is made on each bind, only to read the image server URL.
        SessionManager sessionManager = new SessionManager(mContext);

        // A new row is inflated and its children looked up once; the holder is stored in the
        // view's tag so recycled rows skip findViewById.
        if (view == null) {
            view = mInflater.inflate(R.layout.custom_listadapter, parent, false);
            holder = new MyViewHolder();
            holder.viewSeparator = view.findViewById(R.id.id_viewSperator);
            holder.mLinerFollow = (LinearLayout) view.findViewById(R.id.liner_like);
            holder.mImgFollow = (ImageView) view.findViewById(R.id.img_like);
            holder.mTvFollow = (TextView) view.findViewById(R.id.tv_like);

            holder.mUserImage = (ImageView) view.findViewById(R.id.id_userImage);
            holder.mTvUserName = (TextView) view.findViewById(R.id.tv_ques);
            holder.mTvMessage = (TextView) view.findViewById(R.id.tv_message);
            holder.mTvCount = (TextView) view.findViewById(R.id.tv_Count);
            holder.mTvTimeFrame = (TextView) view.findViewById(R.id.tv_TimeFrame);
            holder.mTvTagLocation = (TextView) view.findViewById(R.id.tv_taglocation);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        // The image path is the session's server URL with the row's image name appended as is.
        String imgPath = sessionManager.getImageServerURL() + mAsksData.get(position).getUserImage();
        Utils.loadImageViaGlide(mContext, imgPath, holder.mUserImage, true, 3, R.drawable.ic_default_user);

        // Visible fields are set on each bind because a recycled row still shows what the previous
        // row set.
        holder.viewSeparator.setVisibility(View.VISIBLE);

        holder.mLinerFollow.setVisibility(View.VISIBLE);
        holder.mTvUserName.setText(mAsksData.get(position).getDisplayName());
        holder.mTvMessage.setText(mAsksData.get(position).getMessage());

        String timeFrame = Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params), new Object[]{mAsksData.get(position).getMessageTime().trim(), Constants.AGO});
        holder.mTvTimeFrame.setText(timeFrame);

        // The count string is shown as it stands, for example 7 and FOLLOWING; the parse below
        // throws NumberFormatException unless it is a plain integer.
        String countFollow = Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params), new Object[]{mAsksData.get(position).getHshFollowCount(), Constants.FOLLOWING});
        holder.mTvCount.setText(countFollow);
        // Both count fields take this row's number, but the click and the callback reload
        // followCount from the tapped row before use.
        hshFollowCount = Integer.parseInt(mAsksData.get(position).getHshFollowCount());
        followCount = Integer.parseInt(mAsksData.get(position).getHshFollowCount());

        String message;
        // Only Y or N, in any case, set the icon and label; any other value leaves them as the
        // recycled row had them, and a null status throws NullPointerException.
        if (mAsksData.get(position).getHshFollowStatus().equalsIgnoreCase("Y")) {
            hshFollowStatus = mAsksData.get(position).getHshFollowStatus();
            holder.mImgFollow.setImageResource(R.drawable.ic_unfollow);
            message = mContext.getString(R.string.un_follow);
            holder.mTvFollow.setText(message);
        } else if (mAsksData.get(position).getHshFollowStatus().equalsIgnoreCase("N")) {
            hshFollowStatus = mAsksData.get(position).getHshFollowStatus();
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

        // The tag shows only when the flag is "1" in any case; a null flag just hides it, and GONE
        // clears a tag left by a recycled row.
        if (mAsksData.get(position).getLocTagged() != null && mAsksData.get(position).getLocTagged().equalsIgnoreCase("1")) {
            holder.mTvTagLocation.setVisibility(View.VISIBLE);
            holder.mTvTagLocation.setText(mAsksData.get(position).getLocName());

            Drawable img = mContext.getResources().getDrawable(R.drawable.ic_hashtagloc);
            // setCompoundDrawables draws with the bounds already set on the drawable, so the icon
            // is sized to 20 by 20 pixels here.
            img.setBounds(0, 0, 20, 20);
            holder.mTvTagLocation.setCompoundDrawables(img, null, null, null);
        } else {
            holder.mTvTagLocation.setVisibility(View.GONE);
        }

        // Opening the location needs a connection; this row's name, longitude and latitude go to
        // ViewTagLocation as extras.
        holder.mTvTagLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (networkConnection.isNetworkConnected()) {
                    Intent intent = new Intent((ListActivity) mContext,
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
                if (networkConnection.isNetworkConnected()) {
                    listItemPosition = position;
                    // The tapped row's own status and count, not those of the row bound last.
                    hshFollowStatus = mAsksData.get(position).getHshFollowStatus();
                    followCount = Integer.parseInt(mAsksData.get(position).getHshFollowCount());
                    status = "";
                    String url;
                    // A stored Y sends the unfollow request; any other status sends the re-follow
                    // request.
                    if (hshFollowStatus.equalsIgnoreCase("Y")) {
                        url = "/jsonmessage/unFollowHash.html";
                    } else {
                        url = "/jsonmessage/reFollowHash.html";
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
                            // The tapped row's status and count again, as a tap on another row
                            // may have changed the shared fields since.
                            hshFollowStatus = mAsksData.get(position).getHshFollowStatus();
                            followCount = Integer.parseInt(mAsksData.get(position).getHshFollowCount());
                            JSONObject object;
                            // A null response only shows a toast and leaves the row unchanged.
                            if (response != null) {
                                try {
                                    object = new JSONObject(response);
                                    // getString throws JSONException when the reply has no status;
                                    // the catch below prints it and the row stays unchanged.
                                    status = object.getString("status");
                                    // Any of the four accepted replies flips the stored status,
                                    // whichever reply it was; any other status leaves the row
                                    // unchanged.
                                    if (status.equalsIgnoreCase("Successfully followed") || status.equalsIgnoreCase("Successfully unfollowed") || status.equalsIgnoreCase("Already unFollowed") || status.equalsIgnoreCase("Already following")) {

                                        // A stored Y becomes N with the follow label and icon; any
                                        // other stored value becomes Y with the unfollow label and
                                        // icon.
                                        if (hshFollowStatus.equalsIgnoreCase("Y")) {

                                            hshFollowStatus = "N";

                                            holder.mTvFollow.setText(mContext
                                                    .getString(R.string.follow));
                                            holder.mImgFollow.setImageResource(R.drawable.ic_follow);

                                            // The count is lowered from the tapped row's count,
                                            // for example 7 becomes 6 with the FOLLOWING
                                            // suffix.
                                            hshFollowCount = --followCount;
                                            String unFollow = Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params), new Object[]{hshFollowCount, Constants.FOLLOWING});
                                            holder.mTvCount.setText(unFollow);
                                            // Status and count are written back to the tapped
                                            // row's model, so a later bind or tap starts from the
                                            // new state.
                                            mAsksData.get(position).setHshFollowStatus(hshFollowStatus);
                                            mAsksData.get(position).setHshFollowCount(String.valueOf(hshFollowCount));
                                            Toast.makeText(mContext,
                                                    "Successfully Unfollowed",
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            hshFollowStatus = "Y";
                                            holder.mTvFollow.setText(mContext
                                                    .getString(R.string.un_follow));
                                            holder.mImgFollow
                                                    .setImageResource(R.drawable.ic_unfollow);
                                            // The count is raised from the tapped row's count, for
                                            // example 7 becomes 8.
                                            hshFollowCount = ++followCount;
                                            String follow = Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params), new Object[]{hshFollowCount, Constants.FOLLOWING});
                                            holder.mTvCount.setText(follow);
                                            mAsksData.get(position).setHshFollowStatus(hshFollowStatus);
                                            mAsksData.get(position).setHshFollowCount(String.valueOf(hshFollowCount));
                                            Toast.makeText(mContext,
                                                    "Successfully followed",
                                                    Toast.LENGTH_SHORT).show();
                                        }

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

}

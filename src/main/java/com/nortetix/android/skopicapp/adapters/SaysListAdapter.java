/*
 * Binds say models to rows of the shared custom_listadapter layout and lets the user like a say
 * from its row. getView caches child views in the private MyViewHolder. On each bind it sets the
 * avatar, name, message, time, like count, like button state and location tag from the model at
 * that position. Tapping the like container, or the like image, which forwards to it, POSTs a vote
 * through Utils.getVolleyResponse; on a success status the callback raises the count in both the
 * row and the model and disables further likes. The tag opens ViewTagLocation when online and
 * shows a toast otherwise.
 */
package com.nortetix.android.skopicapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.android.volley.Request;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.activities.ListActivity;
import com.nortetix.android.skopicapp.activities.ViewTagLocation;
import com.nortetix.android.skopicapp.models.SaysDataModel;
import com.nortetix.android.skopicapp.utils.Constants;
import com.nortetix.android.skopicapp.utils.NetworkConnection;
import com.nortetix.android.skopicapp.utils.SessionManager;
import com.nortetix.android.skopicapp.utils.Utils;
import com.nortetix.android.skopicapp.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaysListAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private ArrayList<SaysDataModel> mSaysData;
    private NetworkConnection networkConnection;
    private final Context mContext;
    /**
     * Shared by every row: getView sets it from the row being bound, and the like callback reloads
     * it from the liked row before incrementing.
     */
    private int likeCount;
    /**
     * Holds the status text of the most recent vote response.
     */
    private String status;

    public SaysListAdapter(ListActivity mContext, ArrayList<SaysDataModel> mSaysData) {
        mInflater = LayoutInflater.from(mContext);
        this.mSaysData = mSaysData;
        this.mContext = mContext;
        networkConnection = new NetworkConnection(mContext);
    }


    public int getCount() {
        return mSaysData.size();
    }


    public Object getItem(int i) {
        // Returns the position, not the model.
        return i;
    }


    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        SessionManager sessionManager = new SessionManager(mContext);
        final MyViewHolder holder;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_listadapter, parent, false);
            holder = new MyViewHolder();
            holder.viewSeparator = convertView.findViewById(R.id.id_viewSperator);
            holder. mLinerLike=(LinearLayout)convertView.findViewById(R.id.liner_like);
            holder.  mImgLike=(ImageView)convertView.findViewById(R.id.img_like);
            holder. mUserImage = (ImageView)convertView.findViewById(R.id.id_userImage);
            holder. mTvUserName = (TextView)convertView.findViewById(R.id.tv_ques);
            holder. mTvLike=(TextView)convertView.findViewById(R.id.tv_like);
            holder. mTvMessage = (TextView)convertView.findViewById(R.id.tv_message);
            holder. mTvCount = (TextView)convertView.findViewById(R.id.tv_Count);
            holder. mTvTimeFrame = (TextView)convertView.findViewById(R.id.tv_TimeFrame);
            holder. mTvTagLocation = (TextView)convertView.findViewById(R.id.tv_taglocation);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        String strURL = sessionManager.getImageServerURL() + mSaysData.get(position).getUserImage();
        Utils.loadImageViaGlide(mContext, strURL, holder.mUserImage, true, 3, R.drawable.ic_default_user);

        holder. mTvUserName.setText(mSaysData.get(position).getDisplayName());
        holder.mTvMessage.setText(mSaysData.get(position).getMessage());

        // These three visibilities are set on each bind so a recycled row never keeps a different
        // state.
        holder.viewSeparator.setVisibility(View.VISIBLE);
        holder. mTvLike.setVisibility(View.GONE);
        holder. mLinerLike.setVisibility(View.VISIBLE);
        // getLikesCount must hold a decimal integer, or parseInt throws NumberFormatException
        // during binding. The parsed value only seeds the shared field; the text below uses the
        // string as given.
        likeCount=Integer.parseInt(mSaysData.get(position).getLikesCount());
        // Only the exact count "1" takes the singular word; for example, "0" and "12" both get
        // "Likes".
        if(mSaysData.get(position).getLikesCount().equalsIgnoreCase("1")) {
            holder. mTvCount.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),mSaysData.get(position).getLikesCount(),"Like"));
        }else {
            holder. mTvCount.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),mSaysData.get(position).getLikesCount(),"Likes"));
        }

        // When COMMUNITY_MODE_VIEW is false, the like control is always disabled and shows the
        // unlike icon. When it is true, only a status exactly equal to "Active" (case-sensitive)
        // enables it with the like icon. Any other value, including the "InActive" set after a
        // like, disables it.
        if(Constants.COMMUNITY_MODE_VIEW) {
            if(!mSaysData.get(position).getUserLikeStatus().equals("Active")){
                holder. mImgLike.setEnabled(false);
                holder.  mImgLike.setClickable(false);
                holder.mLinerLike.setEnabled(false);
                holder.mLinerLike.setClickable(false);
                holder. mImgLike.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_unlike, null));
            }else {
                holder.  mImgLike.setEnabled(true);
                holder. mImgLike.setClickable(true);
                holder.mLinerLike.setClickable(true);
                holder.mLinerLike.setEnabled(true);
                holder.  mImgLike.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_like, null));
            }
        }else {
            holder.  mImgLike.setEnabled(false);
            holder. mImgLike.setClickable(false);
            holder.mLinerLike.setEnabled(false);
            holder.mLinerLike.setClickable(false);
            holder. mImgLike.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_unlike, null));
        }


        // The trimmed time and Constants.AGO are passed together through the two-parameter
        // placeholder string.
        holder. mTvTimeFrame.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),mSaysData.get(position).getMessageTime().trim(), Constants.AGO));
        // Hidden first so a recycled row does not keep a previous item's tag; only a flag of "1"
        // in any case shows it.
        holder. mTvTagLocation.setVisibility(View.GONE);
        if (mSaysData.get(position).getLocTagged() != null) {
            if (mSaysData.get(position).getLocTagged().equalsIgnoreCase("1")) {
                holder. mTvTagLocation.setVisibility(View.VISIBLE);
                holder. mTvTagLocation.setText(mSaysData.get(position).getLocName());
                final Drawable sayTag =mContext.getResources().getDrawable(R.drawable.ic_saytagloc);
                // setCompoundDrawables draws a drawable at the bounds already set on it, so
                // without this line the icon would have no size; here it is 20 by 20 pixels.
                sayTag.setBounds( 0, 0, 20, 20 );
                holder.mTvTagLocation.setCompoundDrawables(sayTag, null, null, null);
            }
        }
        // The view id becomes the row index on every bind. The holder keeps its reference, so the
        // inflation-time lookup by R.id.tv_taglocation is not repeated.
        holder. mTvTagLocation.setId(position);
        // Rebound with the current position each time, so a recycled row opens the location of the
        // item it now shows.
        holder.mTvTagLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkConnection.isNetworkConnected()) {
                    Intent intent = new Intent((ListActivity) mContext, ViewTagLocation.class);
                    intent.putExtra(Constants.locName, mSaysData.get(position).getLocName());
                    intent.putExtra(Constants.msgLng, mSaysData.get(position).getMsgLng());
                    intent.putExtra(Constants.msgLat, mSaysData.get(position).getMsgLat());
                    mContext.startActivity(intent);
                }else {
                    Toast.makeText(mContext,"no internet connection",Toast.LENGTH_LONG).show();
                }
            }
        });
        holder. mLinerLike.setId(position);
        holder. mLinerLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkConnection.isNetworkConnected()) {
                    // The vote request sends the say's id and a fixed cacheStatus of cacheUpdate.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", mSaysData.get(position).getId());
                    params.put("cacheStatus", "cacheUpdate");
                    Utils.getVolleyResponse(mContext, Request.Method.POST, "/jsonmessage/voteUp.html", params, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String result) {
                            // A null result shows the back-soon toast. Unparsable JSON is ignored,
                            // and any status other than success leaves the row and model
                            // unchanged.
                            if (result != null) {
                                try {
                                    JSONObject response = new JSONObject(result);
                                    // getString throws JSONException when the status key is
                                    // absent, and the catch below absorbs it.
                                    status = response.getString("status");
                                    if (status.equalsIgnoreCase("success")) {

                                        Toast.makeText(mContext, "You have liked the SAY", Toast.LENGTH_SHORT).show();
                                        // count of the liked row, not of the row bound last
                                        likeCount=Integer.parseInt(mSaysData.get(position).getLikesCount());
                                        if(likeCount==0) {
                                            // The displayed count goes up by one; for example, 0
                                            // becomes "1 Like" and 4 becomes "5 Likes".
                                            holder.mTvCount.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),(++likeCount),"Like"));
                                        }else {
                                            holder. mTvCount.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),++likeCount,"Likes"));
                                        }
                                        // The model keeps the new count and status, so a rebound row shows them too.
                                        mSaysData.get(position).setLikesCount(String.valueOf(likeCount));
                                        mSaysData.get(position).setUserLikeStatus("InActive");
                                        // The row now shows the unlike icon, and its image and
                                        // container stop taking taps.
                                        holder.mImgLike.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_unlike, null));
                                        holder.  mImgLike.setEnabled(false);
                                        holder. mImgLike.setClickable(false);
                                        holder.mLinerLike.setEnabled(false);
                                        holder.mLinerLike.setClickable(false);
                                    }
                                } catch (JSONException e) {
                                }
                            } else {
                                Toast.makeText(mContext, "Nortetix will be back soon", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder. mImgLike.setId(position);
        // Taps on the image run the container's listener through performClick, so both start the
        // same vote request.
        holder.   mImgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder. mLinerLike.performClick();
            }
        });

        return convertView;
    }
    /**
     * Caches this row layout's child views so binding needs no findViewById. It is private to this
     * adapter and set as the row's tag on inflation.
     */
    private class MyViewHolder {
        private View viewSeparator;
        private LinearLayout mLinerLike;
        private ImageView mImgLike;
        private ImageView mUserImage;
        private TextView mTvUserName;
        private TextView mTvLike;
        private TextView mTvMessage;
        private TextView mTvCount;
        private TextView mTvTimeFrame;
        private TextView mTvTagLocation;
    }
}

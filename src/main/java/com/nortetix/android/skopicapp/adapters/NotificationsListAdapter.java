/*
 * Binds a list of notification models to rows of the shared custom_listadapter layout for a
 * ListView in ListActivity. getView inflates a row once, caches its child views in a MyViewHolder
 * stored as the view's tag, and on every bind fills the avatar, name, message and time from the
 * model at that position. A location tag shows only for tagged items. Tapping it opens
 * ViewTagLocation with the item's place name and coordinates when a network connection is
 * reported.
 */
package com.nortetix.android.skopicapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.activities.ListActivity;
import com.nortetix.android.skopicapp.activities.ViewTagLocation;
import com.nortetix.android.skopicapp.models.NotificationsDataModel;
import com.nortetix.android.skopicapp.utils.Constants;
import com.nortetix.android.skopicapp.utils.MyViewHolder;
import com.nortetix.android.skopicapp.utils.NetworkConnection;
import com.nortetix.android.skopicapp.utils.SessionManager;
import com.nortetix.android.skopicapp.utils.Utils;

import java.util.ArrayList;

public class NotificationsListAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * The list is held by reference, so items the activity adds or removes show up on the next
     * getCount; the adapter itself only reads it.
     */
    private final ArrayList<NotificationsDataModel> mAsksData;
    private NetworkConnection isNetworkConnected;
    private final Context mContext;

    public NotificationsListAdapter(ListActivity mContext, ArrayList<NotificationsDataModel> mAsksData) {
        mInflater = LayoutInflater.from(mContext);
        this.mAsksData = mAsksData;
        this.mContext = mContext;
        isNetworkConnected=new NetworkConnection(mContext);
    }

    public int getCount() {
        return mAsksData.size();
    }

    /**
     * Returns the position itself, not the model, so getItem gives back an Integer equal to i.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        SessionManager sessionManager = new SessionManager(mContext);
        MyViewHolder holder;
        // A null convertView means there is no row to recycle. Lookups by id happen only here, and
        // reused rows take their views from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_listadapter, parent, false);
            holder = new MyViewHolder();
            holder.mUserImage = (ImageView)convertView.findViewById(R.id.id_userImage);
            holder. mTvUserName = (TextView)convertView.findViewById(R.id.tv_ques);
            holder.  mTvMessage = (TextView)convertView.findViewById(R.id.tv_message);
            holder.mTvCount = (TextView)convertView.findViewById(R.id.tv_Count);
            holder. mTvTimeFrame = (TextView)convertView.findViewById(R.id.tv_TimeFrame);
            holder.mTvTagLocation = (TextView)convertView.findViewById(R.id.tv_taglocation);
            convertView.setTag(holder);
        }
        else {
            holder = (MyViewHolder) convertView.getTag();
        }


        // The avatar URL is the session's image server URL with the item's image path appended;
        // Java concatenation turns a null path into the text null.
        String strURL=sessionManager.getImageServerURL()+mAsksData.get(position).getUserImage();
        Utils.loadImageViaGlide(mContext, strURL,holder.mUserImage, true, 3, R.drawable.ic_default_user);

        // Recycled rows keep whatever state the previous item left, so the count view is hidden on
        // every bind, not only on inflation.
        holder.mTvCount.setVisibility(View.GONE);
        holder. mTvUserName.setText(mAsksData.get(position).getDisplayName());

        holder.mTvMessage.setText(mAsksData.get(position).getMessage());
        // The time string is shown as the model gives it, with no suffix added.
        holder. mTvTimeFrame.setText(mAsksData.get(position).getMessageTime());


        // Only a flag of "1" (any case) shows the tag. Null or any other value hides the view.
        holder.mTvTagLocation.setVisibility(View.GONE);
        if(mAsksData.get(position).getLocTagged() != null) {
            if(mAsksData.get(position).getLocTagged().equalsIgnoreCase("1")) {
                holder.mTvTagLocation.setVisibility(View.VISIBLE);
                holder.mTvTagLocation.setText(mAsksData.get(position).getLocName());
            }
        }

        // The listener is set on each bind so it captures the current position, and a row recycled
        // for another item opens that item's location. With no connection the tap does nothing and
        // shows no message.
        holder.mTvTagLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected.isNetworkConnected()) {
                    Intent intent = new Intent((ListActivity) mContext, ViewTagLocation.class);
                    intent.putExtra(Constants.locName, mAsksData.get(position).getLocName());
                    intent.putExtra(Constants.msgLng, mAsksData.get(position).getMsgLng());
                    intent.putExtra(Constants.msgLat, mAsksData.get(position).getMsgLat());
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

}

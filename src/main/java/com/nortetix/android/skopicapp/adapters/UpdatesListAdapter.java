/*
 * Binds update models to rows of the shared custom_listadapter layout for a ListView in
 * ListActivity. getView inflates a row once and caches its views in a MyViewHolder. On each bind
 * it sets the avatar, name, message and time, with Constants.AGO appended, from the model at that
 * position, and hides the count view. Tagged items show their place name with an update tag icon.
 * Tapping it opens ViewTagLocation with the name and coordinates when a network connection is
 * reported.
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
import android.widget.TextView;

import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.activities.ListActivity;
import com.nortetix.android.skopicapp.activities.ViewTagLocation;
import com.nortetix.android.skopicapp.models.UpdatesDataModel;
import com.nortetix.android.skopicapp.utils.Constants;
import com.nortetix.android.skopicapp.utils.MyViewHolder;
import com.nortetix.android.skopicapp.utils.NetworkConnection;
import com.nortetix.android.skopicapp.utils.SessionManager;
import com.nortetix.android.skopicapp.utils.Utils;

import java.util.ArrayList;

public class UpdatesListAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * Held by reference and only read here; its size is the row count.
     */
    private final ArrayList<UpdatesDataModel> mAsksData;
    private NetworkConnection networkConnection;
    private final Context mContext;

    public UpdatesListAdapter(ListActivity mContext, ArrayList<UpdatesDataModel> mAsksData) {
        mInflater = LayoutInflater.from(mContext);
        this.mAsksData = mAsksData;
        this.mContext = mContext;
        networkConnection=new NetworkConnection(mContext);
    }

    public int getCount() {
        return mAsksData.size();
    }

    /**
     * Returns the position, not the model.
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
        // Views are looked up only on first inflation; a recycled row brings its holder back
        // through the tag.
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
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        // The avatar URL is the session image server URL followed by the item's image path.
        String strURL = sessionManager.getImageServerURL() + mAsksData.get(position).getUserImage();
        Utils.loadImageViaGlide(mContext, strURL, holder.mUserImage, true, 3, R.drawable.ic_default_user);


        // Every property is set on each bind because a recycled row keeps what the previous item
        // set; the count view is never shown here.
        holder.mTvCount.setVisibility(View.GONE);
        holder.mTvUserName.setText(mAsksData.get(position).getDisplayName());

        holder.mTvMessage.setText(mAsksData.get(position).getMessage());
        // The time is trimmed before Constants.AGO is added through the two-parameter placeholder
        // string; a null time would throw NullPointerException at trim.
        holder.mTvTimeFrame.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),mAsksData.get(position).getMessageTime().trim(),Constants.AGO));
        holder.mTvTagLocation.setVisibility(View.GONE);
        if (mAsksData.get(position).getLocTagged() != null) {
            // Only a flag of "1" (any case) shows the tag and its icon. Null or other values keep
            // the view hidden.
            if (mAsksData.get(position).getLocTagged().equalsIgnoreCase("1")) {
                holder. mTvTagLocation.setVisibility(View.VISIBLE);
                holder. mTvTagLocation.setText(mAsksData.get(position).getLocName());
                final Drawable updateTag =mContext.getResources().getDrawable(R.drawable.ic_updatetagloc);
                // setCompoundDrawables uses the bounds set on the drawable, so the icon needs
                // these 20 by 20 pixel bounds to be drawn.
                updateTag.setBounds( 0, 0, 20, 20 );
                holder.mTvTagLocation.setCompoundDrawables(updateTag, null, null, null);
            }
        }


        // Set again on each bind so it captures the current position. Taps made while offline do
        // nothing and show no message.
        holder.mTvTagLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkConnection.isNetworkConnected()) {
                    Intent intent = new Intent(mContext, ViewTagLocation.class);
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

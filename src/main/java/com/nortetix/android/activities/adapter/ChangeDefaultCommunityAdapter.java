/*
 * Binds community rows to spinner item views that show each community's name and a thumbnail. The
 * thumbnail URL is the session's image server URL followed by the row's ThumbNail value. The name
 * turns blue when it matches the session's selected community, ignoring case. Tapping the
 * thumbnail opens a profile dialog for that row; the row position travels through the image view's
 * id.
 */
package com.nortetix.android.activities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangeDefaultCommunityAdapter extends BaseAdapter {

	/**
	 * The inflater belongs to this instance and is created from the context passed to the
	 * constructor.
	 */
	private LayoutInflater inflater=null;
    /**
     * Held by reference, not copied.
     */
    private ArrayList<HashMap<String, String>> mListData;

    private final SessionManager sessionManager;
	private final Context activity;
    private int listPosition;
    
	public ChangeDefaultCommunityAdapter(Context activity, ArrayList<HashMap<String,String>> d) {
		this.mListData=d;
		this.activity=activity;
		// The context is used without a null check, so a null context throws here.
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sessionManager=new SessionManager(activity);
	}
	
	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int pos) {
		int position;
		position=pos;
		return position;
	}

	@Override
	public long getItemId(int pos) {
		int position;
		position=pos;
		return position;
	}
	
	private static class ViewHolder {
		private TextView community;
		private ImageView im_CommunityImage, im_CommunityMaps;
        private LinearLayout CommunityFollowLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View vi=convertView;
		if(convertView==null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.changecommunityspinner, parent, false);
            holder.community=vi.findViewById(R.id.label);
            holder.im_CommunityImage = vi.findViewById(R.id.idCommunityimage);
            holder.CommunityFollowLayout = vi.findViewById(R.id.id_layout_follow_coomunity);
			// Hidden once at inflation, and since nothing else changes them, recycled rows keep
			// these views hidden.
			holder.CommunityFollowLayout.setVisibility(View.INVISIBLE);
			holder.im_CommunityMaps = vi.findViewById(R.id.id_im_changeCommunityviaMap);
			holder.im_CommunityMaps.setVisibility(View.GONE);

			vi.setTag(holder);
        }else
        {
            holder = (ViewHolder) vi.getTag();
        }

        // If this fails, a recycled view keeps the previous row's name and image.
        try {
            holder.im_CommunityImage.setId(position);

            holder.community.setText(mListData.get(position).get("Name"));
            Utils.loadImageViaGlide(activity, sessionManager.getImageServerURL()+mListData.get(position).get("ThumbNail"), holder.im_CommunityImage,true,5, R.drawable.commimage);

        }catch (Exception e) {
        }
		// With no selected community the text color is not set, so a recycled row keeps its
		// earlier color.
		if(sessionManager.getSelectedCommunity()!=null){
			// Highlight the currently selected community
			if(sessionManager.getSelectedCommunity().equalsIgnoreCase(mListData.get(position).get("Name"))){
				holder.community.setTextColor(Color.BLUE);
			}else{
				holder.community.setTextColor(Color.BLACK);
			}
		}

		// The listener reads the position from the view id set above, not from a captured
		// variable.
		holder.im_CommunityImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listPosition = v.getId();
				showCommunityImage(listPosition);
			}
		});

		return vi;

	}

    /**
     * Passes the row's Name, CommunityDescrip and ThumbNail to the profile dialog under the
     * "Community" label.
     */
    private void showCommunityImage(int mListPostion){
        ProfileDialog.showDialog(activity,mListData.get(mListPostion).get("Name"),mListData.get(mListPostion).get("CommunityDescrip"),mListData.get(mListPostion).get("ThumbNail"),"Community",false,null);
    }
}

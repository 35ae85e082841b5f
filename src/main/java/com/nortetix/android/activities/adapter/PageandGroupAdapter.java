/*
 * Binds a checkbox list of pages, groups or tenants and sends each check or uncheck of a page or
 * group row to the server. getView seeds each row once from the saved selection in SocialMedia
 * that mFrom picks. Later clicks are recorded in checkedpos, and checkedpos alone sets the
 * checkbox on every bind, so recycled views show the right state.
 */
package com.nortetix.android.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Request;
import com.nortetix.android.models.SocialMedia;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Checkbox list of pages, groups or tenants. mFrom picks the key: "TweetsOnNortetix" rows use
 * tenant_name, and the rest use PG_NAME and PG_ID.
 */
public class PageandGroupAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, String>> mData;
	private LayoutInflater inflater;
	private String mFrom;
	/**
	 * Check state per row, 1 for checked and 0 otherwise; sized to the data in the constructor and
	 * kept across view recycling, so it decides setChecked at the end of getView.
	 */
	private int[] checkedpos;
	/**
	 * One slot per row, true once the row's mark has been taken from the saved selection.
	 */
	private boolean[] seeded;
	
	public PageandGroupAdapter(ArrayList<HashMap<String, String>> data,
			Context context, String from) {
		// If data or context is null, the exception is caught here and the arrays stay unset.
		try {

			mData =  data;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mFrom = from;
			mContext = context;
			checkedpos = new int[ mData.size()];
			seeded = new boolean[ mData.size()];

		} catch (Exception e) {
		}
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		ArrayList<HashMap<String, String>> selectedData = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.page_group_listview,
					parent, false);

			holder.mcheckBox = (CheckBox) convertView.findViewById(R.id.cb_Check);
			holder.mPage = (TextView) convertView.findViewById(R.id.tv_PrGname);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Any mFrom other than these three leaves selectedData null, so no row is seeded and all
		// start unchecked.
		if (mFrom.equalsIgnoreCase("FBonPage")) {
			selectedData = SocialMedia.getSelectedPage();

		} else if (mFrom.equalsIgnoreCase("FBonGroup")) {

			selectedData = SocialMedia.getSelectedGroup();
		}
		else if( mFrom.equalsIgnoreCase("TweetsOnNortetix")) {

			selectedData = SocialMedia.getTwitterSelectedTenantList();
		}
		
		// The tag carries the row position to the click handler, which reads it back as mPos.
		holder.mcheckBox.setTag(position);
		
		// Runs once per row: names are compared exactly, and the first matching saved entry sets
		// the slot to 1; with no match the slot stays 0.
		if (selectedData != null && !seeded[position]) {
			seeded[position] = true;
			if( mFrom.equalsIgnoreCase("TweetsOnNortetix")){
			for (int j = 0; j < selectedData.size(); j++)
			{
			if (mData.get(position).get("tenant_name").equals(selectedData.get(j).get("tenant_name")))
			{
			checkedpos[position] = 1;
			break;
			}
			}
			}else{
			for (int j = 0; j < selectedData.size(); j++)
			{
			if (mData.get(position).get("PG_NAME").equals(selectedData.get(j)
			.get("PG_NAME")))
			{
			checkedpos[position] = 1;
			break;
			}
			}
			}
			}else
			{
			// Only a default; the checkedpos test at the end sets the final state.
			holder.mcheckBox.setChecked(false);
			}
			
			if (mFrom.equalsIgnoreCase("TweetsOnNortetix"))
			{
				holder.mPage.setText(mData.get(position).get("tenant_name"));	
				}
				else{
				holder.mPage.setText(mData.get(position).get("PG_NAME"));
				}		
				// The checkbox id is also set to the row position.
				holder.mcheckBox.setId(position);
				holder.mcheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
		public void onClick(View v) {

			
			int mPos = ((Integer) v.getTag()).intValue();
			Map<String, String> params = new HashMap<String, String>();
				// Tenant rows send nothing and leave checkedpos unchanged.
				if (!mFrom.equalsIgnoreCase("TweetsOnNortetix")) {
					if (((CheckBox) v).isChecked()) {


						// Checking posts isPost Y with the row's PG_ID to updateFBPageGroupPerms;
						// the reply is ignored and the slot is set to 1 without waiting for it.
						params.put("msgId", mData.get(position).get("PG_ID"));
						params.put("isPost", "Y");
						AllVariables.volleynetworkCall.getVolleyResponse(mContext,
								Request.Method.POST, "/jsonuser/updateFBPageGroupPerms.html",
								params, new VolleyCallback() {
									@Override
									public void onSuccessResponse(String result) {

									}
								});

						checkedpos[mPos] = 1;
					} else {
						// Unchecking sends isPost N for the same PG_ID and clears the slot before
						// the request goes out.
						params.put("msgId", mData.get(position).get("PG_ID"));
						params.put("isPost", "N");
						checkedpos[mPos] = 0;

						AllVariables.volleynetworkCall.getVolleyResponse(mContext,
								Request.Method.POST, "/jsonuser/updateFBPageGroupPerms.html",
								params, new VolleyCallback() {
									@Override
									public void onSuccessResponse(String result) {

									}
								});

					}
				}
				}
				});
				

				if (checkedpos[position] == 1) {
					holder.mcheckBox.setChecked(true);
					} else {
						holder.mcheckBox.setChecked(false);
						}
					return convertView; }

					private class ViewHolder {
						private CheckBox mcheckBox;
						private TextView mPage;
					}

					}

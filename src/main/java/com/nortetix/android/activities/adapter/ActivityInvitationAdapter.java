/*
 * Turns invitation rows, each a string map, into list items showing recipient, status and time,
 * and opens a re-invite screen for a tapped row. getView reuses row views through a tag holder and
 * fills the texts through the two-parameter template. It also stores the row position as the check
 * view's id so that its click listener can read the row back. The click builds ActivityReInvite
 * from that row's email, subject, message, time and status and swaps it into the tab content with
 * a back-stack entry.
 */
package com.nortetix.android.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.nortetix.android.skopicapp.ActivityReInvite;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityInvitationAdapter extends BaseAdapter{
	
	/**
	 * Cast to MainActivity on click to reach the fragment manager.
	 */
	private Context activity;
	/**
	 * Rows keyed by "emailAddress", "inviteStatus", "time", "subject", "message" and APP_TYPE.
	 */
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Held per instance; each constructor sets it to its own context's
	 * inflater.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Position of the row whose check view was tapped last.
	 */
	private int index;
	
	
	/**
	 * A null context makes getSystemService throw inside the try, which is swallowed and leaves
	 * inflater null.
	 */
	public ActivityInvitationAdapter(Context Context, ArrayList<HashMap<String, String>> data) {
		
		try{
			this.activity = Context;
			this.data = data;

			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		catch(Exception e){
			
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	/**
	 * Texts, ids and the listener are set again on each bind; the try keeps any binding failure
	 * from escaping, and the view is still returned.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.activityinvitationlistitem, parent, false);

			holder.activityinvitationemail = (TextView) vi.findViewById(R.id.toemailid);
			holder.activityinvitationstatus = (TextView) vi.findViewById(R.id.jointxt);
			holder.activityinvitationtime = (TextView) vi.findViewById(R.id.date);
			holder.activityinvitationchecktxt = (TextView) vi.findViewById(R.id.checkbtn);

			vi.setTag(holder);

		} else {
			holder = (ViewHolder) vi.getTag();
		}

		try{

			// For example, "To:" and the row's address fill the two slots of the template.
			holder.activityinvitationemail.setText(Utils.textPlaceHolder(activity.getResources().getString(R.string.replace_two_params),"To:", data.get(position).get("emailAddress")));
			holder.activityinvitationstatus.setText(data.get(position).get("inviteStatus"));
			holder.activityinvitationtime.setText(Utils.textPlaceHolder(activity.getResources().getString(R.string.replace_two_params),data.get(position).get("time"), "via"));

			Utils.setSharedViaDrawable(activity, data.get(position).get(JsonKeys.APP_TYPE), holder.activityinvitationtime);
			holder.activityinvitationtime.setId(position);
			// The click listener reads this id back to pick the row.
			holder.activityinvitationchecktxt.setId(position);

			holder.activityinvitationchecktxt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					index = v.getId();
		            ActivityReInvite reInvite = new ActivityReInvite(data.get(index).get("emailAddress"),data.get(index).get("subject"),data.get(index).get("message"),data.get(index).get("time"),data.get(index).get("inviteStatus"));
					FragmentTransaction fm = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
					fm.replace(android.R.id.tabcontent, reInvite);
					fm.addToBackStack(null);
					fm.commit();
				}
					
			});
		}
		catch (Exception e)
		{
		}
		return vi;

	}

	private static class ViewHolder {
		private TextView activityinvitationemail;
		private TextView activityinvitationstatus;
		private TextView activityinvitationtime;
		private TextView activityinvitationchecktxt;

	}

}

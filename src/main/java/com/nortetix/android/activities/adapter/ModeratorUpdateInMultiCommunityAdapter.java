/*
 * Backs a checkable list of communities that a moderator update can be shared to, and sends the
 * share request when the assign view is tapped. The caller's list holds the rows on screen, and a
 * private copy of it taken at construction holds every community so that filter can rebuild the
 * rows from it. Checkbox listeners record the selected tenant ids along with their indices in that
 * copy. The assign click joins the ids into one reqTenantIds value and posts it with the caller's
 * params map. On success it clears the selections and shows a result dialog whose button pops two
 * fragment back-stack entries.
 */
package com.nortetix.android.activities.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.nortetix.android.models.MulticommunityUpdatePost;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.ModeratorUpdateOnMultComm;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModeratorUpdateInMultiCommunityAdapter extends BaseAdapter {

	private Context activity;
	/**
	 * Snapshot of the community list taken in the constructor; filter reads it but never changes
	 * its contents, and every index in selectCommunityidsPositions points into it.
	 */
	private ArrayList<MulticommunityUpdatePost> arraylist;
	/**
	 * Tenant ids in the order they were ticked, later joined by the assign click; unchecking a row
	 * removes only the first equal entry.
	 */
	private ArrayList<String> selectCommunityids;
	/**
	 * Indices into arraylist rather than into the filtered list, so the success callback can clear
	 * the flags of selected rows even when they are filtered out.
	 */
	private ArrayList<Integer> selectCommunityidsPositions;
	/**
	 * The caller's list, cleared and refilled by filter; getCount and getView read it, so a row
	 * position is an index into the current filtered result.
	 */
	private ArrayList<MulticommunityUpdatePost> mCommunityList;
	/**
	 * Request parameters from the caller; the assign click writes reqTenantIds and msgType into
	 * this same map before posting it.
	 */
	private HashMap<String, String> params;

	private SessionManager mSession;
	private TextView tv_Assign;
	private String status;
	/**
	 * Collects the updateStatus of each response entry marked as shared; it is cleared only when a
	 * result dialog's button is pressed.
	 */
	private ArrayList<String> resComm = new ArrayList<>();

	/**
	 * Set false when an assign click starts sending, and set true again by any checkbox change.
	 */
	private Boolean isClickable = true;

	/**
	 * True only until the first getView call returns, so only that first bind lets row 0 add the
	 * current community id.
	 */
	private boolean isLoading=true;

	public ModeratorUpdateInMultiCommunityAdapter(Context context, ArrayList<MulticommunityUpdatePost> communityModels, TextView tv_assign, HashMap<String,String> params) {
		this.activity = context;
		this.tv_Assign = tv_assign;
		this.params = params;
		this.selectCommunityids = new ArrayList<>();
		this.selectCommunityidsPositions=new ArrayList<>();
		this.mCommunityList = communityModels;
		arraylist = new ArrayList<>();
		// The copy is taken here, so the snapshot holds the list as it was passed in.
		arraylist.addAll(mCommunityList);
		mSession=new SessionManager(context);
	}

	/**
	 * Reads from the filtered list, so pos must be a position from the current bind.
	 */
	private void showUserProfilePopup(int pos) {
		String name = mCommunityList.get(pos).getCommnityName();
		String desc = mCommunityList.get(pos).getDescription();
		String date = mCommunityList.get(pos).getComuntiyThumNail();
		ProfileDialog.showDialog(activity,name,desc,date,"Community",false,null);
	}
	// Filters the communities by name
	public void filter(String charText) {
		// A null query changes nothing, not even the no-result label. Any other query rebuilds
		// mCommunityList from arraylist, so narrowing the query from "ab" to "a" still searches
		// every community.
		if(charText!=null) {
			charText = charText.toLowerCase(Locale.getDefault());
			mCommunityList.clear();
			if (charText.length() == 0) {
				mCommunityList.addAll(arraylist);
				if (mCommunityList.size() <= 0) {
					ModeratorUpdateOnMultComm.mTvNoResult.setVisibility(View.VISIBLE);
					ModeratorUpdateOnMultComm.mTvNoResult.setText("No users follows");
				} else {
					ModeratorUpdateOnMultComm.mTvNoResult.setVisibility(View.GONE);
				}
			} else {
				for (MulticommunityUpdatePost wp : arraylist) {
					// Case-insensitive substring match in the default locale, e.g. the query "Run"
					// matches "Trail Runners".
					if (wp.getCommnityName().toLowerCase(Locale.getDefault()).contains(charText)) {
						mCommunityList.add(wp);
					}
				}
				if (mCommunityList.size() <= 0) {
					ModeratorUpdateOnMultComm.mTvNoResult.setVisibility(View.VISIBLE);
				} else {
					ModeratorUpdateOnMultComm.mTvNoResult.setVisibility(View.GONE);
				}
			}
			notifyDataSetChanged();
		}
	}


	@Override
	public int getCount() {
		return mCommunityList.size();
	}
	@Override
	public Object getItem(int i) {
		// Returns the position itself rather than the model object.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		// A recycled row reuses the holder stored in its tag, so every listener below is assigned
		// again on each bind to capture the current position.
		if (view == null) {
			LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			view = inflate.inflate(R.layout.moderator_roles_row_layout, viewGroup, false);
			holder.commname = (TextView) view.findViewById(R.id.username);
			holder.userImageView = (ImageView) view.findViewById(R.id.userimage);
			holder.checkboxbtn = (CheckBox) view.findViewById(R.id.checkbtn);
			holder.mModeratorLinearLayout = (LinearLayout) view.findViewById(R.id.linerLayoutPm);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (mCommunityList!=null && !mCommunityList.isEmpty()) {
			Utils.loadImageViaGlide(activity,mSession.getImageServerURL()+mCommunityList.get(position).getComuntiyThumNail(),holder.userImageView,true,10,R.drawable.ic_default_user);
		}
		if(mCommunityList!=null) {
			holder.commname.setText(mCommunityList.get(position).getCommnityName());
		}

		// The tag carries the row position, which the check listener reads to recognise row 0.
		holder.checkboxbtn.setTag(position);
		holder.userImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserProfilePopup(position);
			}
		});

		holder.mModeratorLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row toggles the checkbox, which fires the check listener and so
				// updates the selection lists.
				if(holder.checkboxbtn.isChecked())
					holder.checkboxbtn.setChecked(false);
				else
					holder.checkboxbtn.setChecked(true);
			}
		});
		// Drops the previous bind's listener so that none of its callbacks run with a stale
		// position.
		holder.checkboxbtn.setOnCheckedChangeListener(null);
		holder.checkboxbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Any change of a checkbox re-arms the assign click.
				isClickable=true;
				mCommunityList.get(position).setIsSelect(b);
				int getPosition = (Integer) compoundButton.getTag();
				// The first row is the current community, preselected on initial load
				if(getPosition==0) {
					if (b && isLoading) {
						// Adds the current community id and index 0, and only during the first
						// bind.
						selectCommunityids.add(AllVariables.mCurrentCommunityID);
						selectCommunityidsPositions.add(position);
					}
				}
				// The selection lists change only while the checkbox is visible on screen, so
				// programmatic changes on rows that are not shown update just the model flag.
				if(compoundButton.isShown()){
					if (b) {
						// Adds one index for each entry in arraylist whose tenant id matches
						// ignoring case, so a duplicate in the snapshot adds two indices.
						selectCommunityids.add(String.valueOf(mCommunityList.get(position).getTenatId()));
						for (int i = 0; i < arraylist.size(); i++) {
							if (mCommunityList.get(position).getTenatId().equalsIgnoreCase(arraylist.get(i).getTenatId())) {
								selectCommunityidsPositions.add(i);
							}
						}
					}
					else {
						selectCommunityids.remove(mCommunityList.get(position).getTenatId());
						for (int i=0;i<arraylist.size();i++) {
							if (mCommunityList.get(position).getTenatId().equalsIgnoreCase(arraylist.get(i).getTenatId())) {
								// The Integer cast makes this remove by value; without it, i would
								// be treated as a list position.
								selectCommunityidsPositions.remove( (Integer) i);
							}
						}
					}
					Log.i("selectCommnityids",String.valueOf(selectCommunityids));
					Log.i("selectCommnityidsPo",String.valueOf(selectCommunityidsPositions));
				}
			}
		});
		Log.i("selectCommnityids",String.valueOf(selectCommunityids));
		Log.i("selectCommnityidsPo",String.valueOf(selectCommunityidsPositions));
		// Runs after the new listener is set, so a recycled checkbox whose state differs from the
		// model fires that listener.
		holder.checkboxbtn.setChecked(mCommunityList.get(position).getIsSelect());
		tv_Assign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideKeyBoard((MainActivity) activity);
				// A click while the flag is false sends nothing and only re-arms it, so the next
				// click can send.
				if(isClickable) {
					isClickable=false;
					String tenants = "";
					if (selectCommunityids.size() != 0) {
						// Joins the ids with commas and no trailing comma, e.g. ["12","40"] gives
						// "12,40".
						for (int i = 0; i < selectCommunityids.size(); i++) {
							if (i == selectCommunityids.size() - 1) {
								tenants = tenants + selectCommunityids.get(i);
							} else {
								tenants = tenants + selectCommunityids.get(i) + ",";
							}
						}
					}
					// Non-moderators get the current community appended when at least one
					// community is selected. With nothing selected the string stays empty.
					if (!AllVariables.isUserModerator && !tenants.isEmpty()) {
						tenants = tenants + "," + AllVariables.mCurrentCommunityID;
					}
					Log.i("tenantid's", tenants+"");
					// Both keys are written even when tenants is empty, and they persist in the
					// shared map across clicks.
					params.put("reqTenantIds", tenants);
					params.put("msgType", "I");
					// An empty tenant string skips the request and shows a prompt to select a
					// community instead.
					if (!tenants.isEmpty()) {
						AllVariables.mProgress.startProgressDialogue(activity, "", false);
						if (AllVariables.isNetworkConnected) {
							AllVariables.volleynetworkCall.getVolleyResponse(activity, Request.Method.POST, "/jsonuser/postOnMultiCommunity.html", params, new VolleyCallback() {
								@Override
								public void onSuccessResponse(String result) {
									if (result != null) {
										AllVariables.isDataLoaded = true;
										AllVariables.mProgress.stopProgressDialogue();

										// Clears the flags through arraylist indices, so rows
										// hidden by the filter are unchecked as well as the
										// visible ones.
										if (selectCommunityidsPositions != null && !selectCommunityidsPositions.isEmpty()) {
											for (int j = 0; j < selectCommunityidsPositions.size(); j++) {
												arraylist.get(selectCommunityidsPositions.get(j)).setIsSelect(false);
											}
										}

										notifyDataSetChanged();
										selectCommunityids.clear();
										selectCommunityidsPositions.clear();
										try {
											// After the loop, comName holds the last entry's
											// tenantName and resComm the updateStatus of every
											// shared entry; a parsing exception is swallowed and
											// no dialog appears.
											JSONArray jsonArray = new JSONObject(result).getJSONArray("modelMapMulti");
											String updateStatus = "";
											String comName = "";
											for (int k = 0; k < jsonArray.length(); k++) {
												status = jsonArray.getJSONObject(k).getString("status");
												if (jsonArray.getJSONObject(k).has("tenantName"))
													comName = jsonArray.getJSONObject(k).getString("tenantName");
												if (status.equalsIgnoreCase("Successfully shared")) {
													updateStatus = jsonArray.getJSONObject(k).getString("updateStatus");
													resComm.add(updateStatus);
												}
											}

											// Any single "success&E" status selects the approval
											// message, which names only comName.
											if (resComm.contains("success&E")) {
												AlertDialog.Builder adb = new AlertDialog.Builder(activity);
												String msg = "In community (" + comName + ") your UPDATE will publish as soon as the Community Moderator approves it, " +
														"because you are not a moderator in this community ";
												adb.setMessage(msg);
												adb.setCancelable(false);
												adb.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
														resComm.clear();
														// Two back-stack pops leave both screens that led to
														// this list.
														AllVariables.isLoadUpdates=false;
														((MainActivity) activity).getSupportFragmentManager().popBackStackImmediate();
														((MainActivity) activity).getSupportFragmentManager().popBackStackImmediate();

													}
												});
												adb.create().show();

											} else {
												AlertDialog.Builder adb = new AlertDialog.Builder(activity);
												adb.setMessage("UPDATE shared successfully");
												adb.setCancelable(false);
												adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														resComm.clear();
														dialog.dismiss();
														((MainActivity) activity).getSupportFragmentManager().popBackStackImmediate();
														((MainActivity) activity).getSupportFragmentManager().popBackStackImmediate();
													}
												});
												adb.show();
											}


										} catch (Exception e) {

										}
									} else {
										Utils.noInternetConnection(activity, activity.getResources().getString(R.string.serviceissue));
									}

								}
							});
						} else {
							// Offline: the progress dialog started above is stopped and no request
							// is made.
							AllVariables.mProgress.stopProgressDialogue();
							Toast.makeText(activity, "No internet connected", Toast.LENGTH_SHORT).show();
						}

					} else {
						AlertDialog.Builder adb = new AlertDialog.Builder(activity);
						adb.setMessage("Please select any one community to share update");
						adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						adb.show();

					}
				}else{
					isClickable=true;
				}
			}
		});
		isLoading=false;
		return view;
	}

	/**
	 * Caches a row's child views in the row tag so that a recycled row skips the findViewById
	 * lookups.
	 */
	private static class ViewHolder {
		private TextView commname;
		private CheckBox checkboxbtn;
		private ImageView userImageView;
		private LinearLayout mModeratorLinearLayout;
	}

}

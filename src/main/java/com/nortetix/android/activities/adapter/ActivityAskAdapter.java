/*
 * Turns a list of string maps, one per posted ask, into list rows and sends row taps either to
 * other fragments or to a delete flow. getView inflates or reuses a row and sets its controls to
 * enabled or greyed from the row's tenantType and communityFollowStatus. It then shows the
 * message, time, tagged location and share icon. Each clickable view stores its row position as
 * its view id, and the click listeners read that id back to index data. Tapping the row or its
 * report icon calls showReportsDialog, whose edit choice goes to editOrReportAbuse and whose
 * delete choice goes to mDeletePost; mDeletePost removes the row only after the server reply
 * matches the success text.
 */
package com.nortetix.android.activities.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.nortetix.android.models.TopSaysDataModel;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.skopicapp.EditMessages;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.TopSays;
import com.nortetix.android.skopicapp.ViewTagedLocation;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityAskAdapter extends BaseAdapter{

	/**
	 * Used for inflating, resources and dialogs, and cast to MainActivity to reach its fragment
	 * manager, so the adapter expects to be built with that activity.
	 */
	private Context activity;
	/**
	 * Backing rows, keyed by field names such as "id", "Message", "tenantType" and
	 * "communityFollowStatus"; a confirmed delete removes rows from this same list object.
	 */
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so every instance shares it and each constructor with a non-null context replaces
	 * it.
	 */
	private static LayoutInflater inflater = null;


	/**
	 * Shown with the text "No Asks" once a delete empties the list.
	 */
	private TextView noAsks;
	/**
	 * Position of the row whose options dialog was opened last, read from the tapped view's id.
	 */
	private int  mListItemPosition ;

    private TopSays masksSuggestion;
	/**
	 * Begun once in the constructor and passed to Utils.computeRelatedWebLink for every row; this
	 * class never commits it.
	 */
	private FragmentTransaction mFragmentTransaction;
    /**
     * Session store that editOrReportAbuse fills with the row's location data before editing.
     */
    private SessionManager mSessionManager;



	/**
	 * Any exception is swallowed: if the context is not a MainActivity, the cast throws after the
	 * inflater is set, and mFragmentTransaction and mSessionManager stay null.
	 */
	public ActivityAskAdapter(Context Context, ArrayList<HashMap<String, String>> data, TextView noAsks) {

		try {
			this.activity = Context;
			this.data = data;
			this.noAsks = noAsks;

			if (activity != null) {
				inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				mFragmentTransaction = ((MainActivity) Context)
						.getSupportFragmentManager().beginTransaction();
                mSessionManager = new SessionManager(activity);

			}
		} catch (Exception e) {

		}

	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, not the row map; code that needs row data reads data directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


    /**
     * Every binding is set again on each call because list views are recycled: enabled state, icon
     * visibility, text color, ids and listeners all follow the current position.
     */
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		final ViewHolder holder;


		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.activityasklistitem, parent, false);
			
			
			holder.activityaskmessage = (TextView) vi.findViewById(R.id.activityaskmessage);
            holder.viewTagLocation = (TextView) vi.findViewById(R.id.viewTagLocation);
			holder.activityaskmessagetime = (TextView) vi.findViewById(R.id.activityaskmessagetime);
			holder.reports = (ImageView) vi.findViewById(R.id.openreports);
			holder.mListitem = (LinearLayout) vi.findViewById(R.id.id_layout_reportabuse);
			holder.activityasknow = (TextView) vi.findViewById(R.id.activityasknow);
			holder.privateCommunityIcon = (ImageView) vi.findViewById(R.id.img_privateCommunityIcon);		
			vi.setTag(holder);	      
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// Every row must hold tenantType and communityFollowStatus, because equalsIgnoreCase is
		// called on the value without a null check.
		boolean privatecommunity = this.data
				.get(position).get("tenantType").equalsIgnoreCase("private");

		// Three cases, with case ignored in each comparison: tenantType "Private" with status "0"
		// greys the controls and shows the private icon; status "5" or "6" greys them without the
		// icon; anything else, such as "public" with "0", enables them in the link color.
		if (privatecommunity
				&& this.data.get(position).get("communityFollowStatus").equalsIgnoreCase(
                "0")) {
			holder.mListitem.setEnabled(false);
			holder.reports.setEnabled(false);
			holder.activityasknow.setEnabled(false);
			holder.activityasknow.setTextColor(Color.GRAY);
			holder.privateCommunityIcon.setVisibility(View.VISIBLE);
		} else {
			if (this.data.get(position).get("communityFollowStatus").equalsIgnoreCase(
                    "5") || this.data.get(position).get("communityFollowStatus").equalsIgnoreCase(
                    "6")) {
				holder.mListitem.setEnabled(false);
				holder.reports.setEnabled(false);
				holder.activityasknow.setEnabled(false);
				holder.activityasknow.setTextColor(Color.GRAY);
				holder.privateCommunityIcon.setVisibility(View.GONE);
			} else {
				// Each branch sets the same four properties so that a recycled row never keeps the
				// state of an earlier row.
				holder.mListitem.setEnabled(true);
				holder.reports.setEnabled(true);
				holder.activityasknow.setEnabled(true);
				holder.privateCommunityIcon.setVisibility(View.GONE);
				holder.activityasknow.setTextColor(activity.getResources().getColor(R.color.LinkColor));
			}
		}

		// Newlines become spaces and "<" becomes "&lt;" before links are computed. For example
		// "a<b\nc" turns into "a&lt;b c".
		String activityAskMessage = this.data.get(position).get("Message").replaceAll("\n", " ").replaceAll("<", "&lt;");
		// Lets the link spans returned by computeRelatedWebLink respond to taps.
		holder.activityaskmessage.setMovementMethod(LinkMovementMethod.getInstance());
		holder.activityaskmessage.setText(Utils.computeRelatedWebLink(activityAskMessage, mFragmentTransaction));
		holder.activityaskmessage.setLinkTextColor(ContextCompat.getColor(activity,R.color.LinkColor));
		// Fills the four-parameter template with message time, "ago in", tenant name and "via", in
		// that order.
		holder.activityaskmessagetime.setText(Utils.textPlaceHolder(activity.getString(R.string.replace_four_params),this.data.get(position).get(JsonKeys.MESSAGE_TIME),"ago in", this.data.get(position).get("Tenant_name"), "via"));


		// The location label is shown only when locIsTagged is present, not null and equals "1";
		// any other value hides it.
		if (this.data.get(position).containsKey(JsonKeys.locIsTagged) && this.data.get(position).get(JsonKeys.locIsTagged) != null
				&& this.data.get(position).get(JsonKeys.locIsTagged).equalsIgnoreCase("1")) {
			holder.viewTagLocation.setVisibility(View.VISIBLE);
			Utils.setTagLocationIconViaDrawable(activity, holder.viewTagLocation, "Open ASK");
			holder.viewTagLocation.setText(this.data.get(position).get(JsonKeys.locName));
		} else {
			holder.viewTagLocation.setVisibility(View.GONE);
		}


		// Set even while the label is hidden; the captured position is used to read the row's name
		// and coordinates at click time.
		holder.viewTagLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Fragment showLocation = new ViewTagedLocation();
				// a committed transaction can't be reused, so each click starts a new one
				FragmentTransaction locationTransaction = ((MainActivity) activity)
						.getSupportFragmentManager().beginTransaction();
				locationTransaction.replace(android.R.id.tabcontent, showLocation);
				Bundle closestPeoplebundle = new Bundle();
				closestPeoplebundle.putString(JsonKeys.locName, data.get(position).get(JsonKeys.locName));
				closestPeoplebundle.putString(JsonKeys.msgLng, data.get(position).get(JsonKeys.msgLng));
				closestPeoplebundle.putString(JsonKeys.msgLat, data.get(position).get(JsonKeys.msgLat));

				showLocation.setArguments(closestPeoplebundle);
				locationTransaction.addToBackStack(null);
				locationTransaction.commit();
			}
		});

		Utils.setSharedViaDrawable(activity, this.data.get(position).get(JsonKeys.APP_TYPE), holder.activityaskmessagetime);
		// The click listeners below find their row through v.getId(), so these ids must be set
		// again on every bind, or a recycled view would point at its earlier row.
		holder.activityaskmessage.setId(position);
		holder.activityaskmessagetime.setId(position);
		holder.activityasknow.setId(position);
		holder.reports.setId(position);
		holder.mListitem.setId(position);
		holder.activityasknow.setBackgroundResource(R.drawable.selector_bottom_both_curved);
		
		try
		{
			holder.activityasknow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets shared static state (top-says data, the users-list source and four
					// AllVariables flags) before opening TopSays, so that it loads in its
					// ask-activity mode.
					TopSaysDataModel.setTopSaysData(null);
					masksSuggestion = new TopSays();
					UsersList.setFrom("ActivityASK");
					Bundle bundle = new Bundle();
					AllVariables.isFrom_ah_Says = false;
					AllVariables.isLoadHashTags = false;
					AllVariables.isLoadHashTagsFollowing = false;
					AllVariables.isHashRelated = false;
					// The fragment keeps this same Bundle object, so the keys put after
					// setArguments are still passed on.
					masksSuggestion.setArguments(bundle);
					bundle.putBoolean("From", true);
					bundle.putString("id", data.get(v.getId()).get("id"));
					FragmentTransaction fm = ((MainActivity) activity)
							.getSupportFragmentManager().beginTransaction();
					fm.replace(android.R.id.tabcontent, masksSuggestion);
					fm.addToBackStack(null);
					fm.commit();
				}
			});
			
			// The report icon and the whole row both open the same options dialog for their row.
			holder.reports.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListItemPosition = v.getId();
					showReportsDialog(data.get(mListItemPosition).get("Message"),data.get(mListItemPosition).get("id"), mListItemPosition);
				}
			});

			holder.mListitem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					mListItemPosition = v.getId();
					showReportsDialog(data.get(mListItemPosition).get("Message"),data.get(mListItemPosition).get("id"), mListItemPosition);
				}
			});
		}
		catch (Exception e)
		{
			
		}
		return vi;
     }

	/**
	 * Child views of one row, found once at inflation and stored as the row view's tag.
	 */
	private static class ViewHolder {
		private TextView activityaskmessage;
		private TextView activityaskmessagetime;
		private TextView activityasknow;
		private LinearLayout mListitem;
		private TextView viewTagLocation;
		private ImageView reports;
		private ImageView privateCommunityIcon;

	}

	/**
	 * Callers pass the row's Message text and id as the first two arguments. The dialog opens only
	 * when AllVariables.isUserDataLoaded and isUserActive are both true; otherwise the user gets
	 * the fetching-data or inactive alert.
	 */
	private void showReportsDialog(String emailaddress,String emailuuid, final int position) {
		if (AllVariables.isUserDataLoaded) {

			if (AllVariables.isUserActive) {
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.report_alertdialog);
				final TextView tv_reportabuse = (TextView) dialog
						.findViewById(R.id.id_tvReportAbuse);
				LinearLayout layout_reportabuse = (LinearLayout) dialog.findViewById(R.id.id_layout_reportAbuse);
				LinearLayout layout_sendmsgUser = (LinearLayout) dialog.findViewById(R.id.id_layout_sendmsgtouser);
				LinearLayout layout_Cancel = (LinearLayout) dialog.findViewById(R.id.id_layout_Cancel);
				final TextView ed_sendmsguser = (TextView) dialog.findViewById(R.id.id_sendmsgUsertxt);
				// The report layout is reused: its send-message entry is labelled delete and its
				// report entry is labelled edit.
				ed_sendmsguser.setText(activity.getString(R.string.delete_text));
				tv_reportabuse.setText(activity.getString(R.string.edit_text));
				// Both the label and its layout start the delete confirmation, so a tap anywhere
				// on that entry works.
				ed_sendmsguser.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						mDeletePost(position);

					}
				});

				layout_sendmsgUser.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						mDeletePost(position);
					}
				});
				tv_reportabuse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editOrReportAbuse(dialog, emailaddress, emailuuid, position);
					}
				});

				layout_reportabuse.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editOrReportAbuse(dialog, emailaddress, emailuuid, position);
					}
				});

				layout_Cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

                // Sets the window to full width and content height with a transparent background,
                // so only the layout's own drawing shows.
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                Window window = dialog.getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setAttributes(lp);
				dialog.getWindow().setBackgroundDrawable((new ColorDrawable(
						Color.TRANSPARENT)));
				dialog.show();

			} else {
                // Only this alert checks for a null context; the fetching-data alert below does
                // not.
                if (activity != null)
				Utils.alertUser(
						activity,
						activity.getResources().getString(
								R.string.inactive),null,activity.getResources().getString(R.string.ok));

			}

		} else {
			Utils.alertUser(
					activity,
					activity.getResources().getString(
							R.string.fetchingdata),null,activity.getResources().getString(R.string.ok));
		}
	}

    /**
     * Copies the row's location into the session before editing: locIsTagged "1" saves the tag and
     * user coordinates and sets the flag; any other non-null value clears them; a missing or null
     * key leaves the session unchanged. It then swaps EditMessages into the tab content, passes
     * the row index as "POSITION" and closes the dialog.
     */
    private void editOrReportAbuse(Dialog dialog, String emailaddress, String emailuuid, int position) {
        if (data.get(position).containsKey(JsonKeys.locIsTagged) && data.get(position).get(JsonKeys.locIsTagged) != null) {
            if (data.get(position).get(JsonKeys.locIsTagged).equalsIgnoreCase("1")) {
                mSessionManager.saveUserTagLoacation(data.get(position).get(JsonKeys.msgLat), data.get(position).get(JsonKeys.msgLng), data.get(position).get(JsonKeys.locName));
                mSessionManager.setIsLocationTagged(true);
                mSessionManager.saveUserCurrentLocation(data.get(position).get(JsonKeys.userLat), data.get(position).get(JsonKeys.userLng));
            } else {
                mSessionManager.saveUserTagLoacation(null, null, null);
                mSessionManager.saveUserCurrentLocation(null, null);
                mSessionManager.setIsLocationTagged(false);
            }
        }
        final Fragment MyProfileFragment = new EditMessages(activity, emailaddress, emailuuid,"Edit_Activity_ASK", data.get(position).get(JsonKeys.msgLat), data.get(position).get(JsonKeys.msgLng));
        FragmentTransaction fragmentTransaction = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putInt("POSITION",position);
        MyProfileFragment.setArguments(args);
        fragmentTransaction.replace(android.R.id.tabcontent, MyProfileFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        dialog.dismiss();
    }

    /**
     * Asks for confirmation, then sends the row's id to deletePost. The success reply is compared
     * to "Deleted successfully" ignoring case; any other reply shows a failure toast and keeps the
     * row.
     */
    private void mDeletePost(final int position)
	{
		new AlertDialog.Builder(activity)
				.setMessage(Constants.ARE_YOU_SURE
						+ Constants.NO_LONGER_BE_AVIALABLE + "message?")
				.setPositiveButton(activity.getResources().getString(R.string.delete),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
								final HashMap<String, String> row = data.get(position);
								String id = row.get("id");

                                AllVariables.volleynetworkCall.deletePost(activity, id, new VolleyCallback() {
                                    @Override
                                    public void onSuccessResponse(String result) {
                                        if (result.equalsIgnoreCase("Deleted successfully")) {
                                            // The row map was captured when delete was confirmed,
                                            // so removal goes by that row, not its index.
                                            data.remove(row);
                                            notifyDataSetChanged();

                                            // For example, deleting the only remaining row leaves
                                            // size 0, so the empty label is shown.
                                            if (data.size() == 0) {
                                                noAsks.setText("No Asks");
                                                noAsks.setVisibility(View.VISIBLE);
                                            }

                                        } else {
                                            Toast.makeText(activity, "Deleting Failed!", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });


                            }
                        })
				.setNegativeButton(
						activity.getResources().getText(R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						}).show();
	}

}

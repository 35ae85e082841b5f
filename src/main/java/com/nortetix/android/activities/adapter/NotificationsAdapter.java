/*
 * Binds a list of string maps, one per notification, to list rows showing the message, time,
 * author image and name, a moderator badge, a red "New" status and a tag-location label. getView
 * inflates a row only when none is recycled, caches its views in a ViewHolder stored as the row's
 * tag, then fills them from the map at that position. Row and expand-area clicks go to
 * navigateToChildSays, which sets static flags in AllVariables and UsersList and then swaps
 * ChildSaysScreen into the tab content with a back-stack entry. Name and image clicks open a
 * profile dialog, and the tag label opens ViewTagedLocation. The context must be a MainActivity,
 * because every fragment transaction casts it.
 */
package com.nortetix.android.activities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortetix.android.models.UsersList;
import com.nortetix.android.skopicapp.ChildSaysScreen;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.ViewTagedLocation;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationsAdapter extends BaseAdapter {

	/**
	 * Static, so all instances share one inflater; each constructor call overwrites it with one
	 * from its own context.
	 */
	private static LayoutInflater inflater = null;

	private Context mContext;
	private ArrayList<HashMap<String, String>> mMapDataList;
	private SessionManager mSession;
	/**
	 * Flag values in the maps count as true when they equal "1", ignoring case; calling
	 * equalsIgnoreCase on this constant makes a missing (null) value read as false instead of
	 * throwing.
	 */
	private final String mTrue = "1";
	/**
	 * Only the username click listener writes this, just before opening the profile dialog.
	 */
	private int listItemPosition;

	/**
	 * The list is kept by reference, so rows reflect later changes to it once the list view is
	 * redrawn. Constructing the adapter also sets AllVariables.isClickable to true.
	 */
	public NotificationsAdapter(Context context,
			ArrayList<HashMap<String, String>> mapData) {
		try {
			mContext = context;
			mMapDataList = mapData;
			mSession = new SessionManager(mContext);
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			AllVariables.isClickable = true;
		} catch (Exception e) {

		}
	}

	/**
	 * A null list gives zero rows, so getView is never called for it.
	 */
	public int getCount() {

		if (mMapDataList != null) {
			return mMapDataList.size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns the position itself, not the map; callers needing row data must index mMapDataList.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View vi, ViewGroup parent) {
		// This fresh holder is discarded when a recycled view already carries one in its tag.
		ViewHolder holder = new ViewHolder();

		if (vi == null) {
			vi = inflater
					.inflate(R.layout.notifications_list, parent, false);

			holder.message = (TextView) vi.findViewById(R.id.openquesmessage);
			holder.date = (TextView) vi.findViewById(R.id.openquestdaytxt);
			holder.image = (ImageView) vi.findViewById(R.id.openquesimage);
			holder.username = (TextView) vi.findViewById(R.id.openquesusername);
			holder.mListPod = (LinearLayout) vi
					.findViewById(R.id.idsinglelistitem1);
			holder.mExpandDetails = (LinearLayout) vi
					.findViewById(R.id.id_expanddetails);
			holder.im_moderatorProfile = (ImageView) vi
					.findViewById(R.id.id_im_moderator_profile);
			holder.tv_Follow = (TextView) vi
					.findViewById(R.id.openquesfollowcounttxt);
			holder.tv_Follow.setVisibility(View.INVISIBLE);
			holder.statusofNotify = (TextView) vi
					.findViewById(R.id.id_followcountforfollowing);

			// the follow count is not shown for notifications
			ViewGroup vg = (ViewGroup) (holder.tv_Follow.getParent());
			vg.removeView(holder.tv_Follow);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels: 10 above and 5 below the data block.
			layoutParams.setMargins(0, 10, 0, 5);
			vi.findViewById(R.id.idParentData).setLayoutParams(layoutParams);
			holder.viewTagLocation = (TextView) vi
					.findViewById(R.id.viewTagLocation);
			// Storing the holder lets recycled rows skip the findViewById lookups.
			vi.setTag(holder);

		} else
			holder = (ViewHolder) vi.getTag();

		// The APP_TYPE value selects the drawable placed on the date view.
		Utils.setSharedViaDrawable(mContext, mMapDataList.get(position).get(
				JsonKeys.APP_TYPE), holder.date);
		if (mTrue.equalsIgnoreCase(mMapDataList.get(position).get(
				JsonKeys.IS_MODERATOR))) {
			holder.im_moderatorProfile.setVisibility(View.VISIBLE);
		} else {
			holder.im_moderatorProfile.setVisibility(View.INVISIBLE);

		}

		// The replace_two_params template receives the row's time and the word "via".
		holder.date
				.setText(Utils.textPlaceHolder(mContext
						.getString(R.string.replace_two_params),
						mMapDataList.get(position).get("time"), "via"));

		// Without a movement method, links in the message text would not respond to taps.
		holder.message.setMovementMethod(LinkMovementMethod.getInstance());
		// A transaction is begun for every row bound, only so computeRelatedWebLink can use it
		// when building the message's link spans.
		FragmentManager mFragmentManager = ((MainActivity) mContext)
				.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();
		// The message must be non-null. For example, "a<b\nc" becomes "a&lt;b c".
		String messageReplaced = mMapDataList.get(position).get("message")
				.replaceAll("\n", " ").replaceAll("<", "&lt;");
		holder.message.setText(Utils.computeRelatedWebLink(messageReplaced,
				fragmentTransaction));
		holder.username.setText(mMapDataList.get(position).get(
				JsonKeys.DISPLAY_NAME));
		// Rows without a status key hide this view.
		// Only "Y" shows a red "New".
		if (mMapDataList.get(position).containsKey("status")) {
			holder.statusofNotify.setVisibility(View.VISIBLE);
			if (mMapDataList.get(position).get("status").equalsIgnoreCase("Y")) {
				holder.statusofNotify.setText("New");
				holder.statusofNotify.setTextColor(Color.RED);
			} else {
				holder.statusofNotify.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.statusofNotify.setVisibility(View.INVISIBLE);
		}
		// With no uimage, the default user image is shown.
		if (mMapDataList.get(position).get("uimage") != null) {
			String serverPath = mSession.getImageServerURL();
			String imageurls = mMapDataList.get(position).get("uimage");
			// No separator is added: a server path P and a uimage of a.png give Pa.png.
			imageurls = serverPath + imageurls;
			Utils.loadImageViaGlide(mContext, imageurls, holder.image, true,
					10, R.drawable.ic_default_user);
		} else {
			holder.image.setImageResource(R.drawable.ic_default_user);
		}
		// The keyword must be non-null, or the comparisons below throw. Every branch sets every
		// enabled and clickable state, because a recycled row would otherwise keep the previous
		// row's state.
		String keyword = mMapDataList.get(position).get(JsonKeys.KEYWORD);
		if (keyword.equalsIgnoreCase("S")) {
			// PARENT_ID must be non-null here; only the literal string "null" disables the row and
			// removes the expand area from layout.
			if (mMapDataList.get(position).get(JsonKeys.PARENT_ID)
					.equalsIgnoreCase("null")) {

				holder.mExpandDetails.setClickable(false);
				holder.mExpandDetails.setVisibility(View.GONE);
				holder.message.setEnabled(false);
				holder.mListPod.setEnabled(false);
				holder.message.setClickable(false);
				holder.mListPod.setClickable(false);

				holder.message.setTextColor(Color.BLACK);
				holder.message.setLinkTextColor(ContextCompat.getColor(mContext,
						R.color.LinkColor));

			} else {
				holder.message.setTextColor(Color.BLACK);
				holder.message.setLinkTextColor(ContextCompat.getColor(mContext,
						R.color.LinkColor));
				holder.mExpandDetails.setVisibility(View.VISIBLE);
				holder.mExpandDetails.setClickable(true);
				holder.message.setClickable(true);
				holder.mListPod.setClickable(true);
				holder.message.setEnabled(true);
				holder.mListPod.setEnabled(true);
			}
		} else if (keyword.equalsIgnoreCase("I")
				|| keyword.equalsIgnoreCase("G")) {
			holder.message.setTextColor(Color.BLACK);
			holder.message.setLinkTextColor(ContextCompat.getColor(mContext,
					R.color.LinkColor));
			holder.mExpandDetails.setVisibility(View.INVISIBLE);
			holder.message.setEnabled(false);
			holder.mListPod.setEnabled(false);
			holder.message.setClickable(false);
			holder.mListPod.setClickable(false);
			holder.mExpandDetails.setClickable(false);
		} else {
			holder.message.setTextColor(Color.BLACK);
			holder.message.setLinkTextColor(ContextCompat.getColor(mContext,
					R.color.LinkColor));
			holder.mExpandDetails.setClickable(true);
			holder.mExpandDetails.setVisibility(View.VISIBLE);
			holder.message.setEnabled(true);

			holder.mListPod.setEnabled(true);
			holder.message.setClickable(true);
			holder.mListPod.setClickable(true);

		}

		// The position is stored as the view id so the shared listener can read it back with
		// getId; it overwrites the layout id on this reused view.
		holder.mListPod.setId(position);
		holder.mListPod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentPosition = v.getId();
				navigateToChildSays(currentPosition);
			}

		});

		holder.mExpandDetails.setId(position);
		holder.mExpandDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The badge count is updated on every tap, but navigation happens only when
				// AllVariables.isNetworkConnected is set, unlike the row click above, which
				// navigates regardless.
				AllVariables.badgeCount.updateCount(mSession);
				int currentPosition = v.getId();
				if (AllVariables.isNetworkConnected)
					navigateToChildSays(currentPosition);
			}

		});

		holder.username.setId(position);

		holder.username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listItemPosition = v.getId();
				UserProfile(listItemPosition);
			}
		});
		// This listener captures position directly instead of reading it from the view id.
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserProfile(position);
			}
		});
		// The label shows only when locIsTagged equals "1", ignoring case; the text is always
		// locName, and the keyword picks the icon: "H" gives "#tag", "P" gives "#SAY" and any
		// other gives "Important Update".
		if (mMapDataList.get(position).containsKey(JsonKeys.locIsTagged)
				&& mMapDataList.get(position).get(JsonKeys.locIsTagged) != null
				&& (mMapDataList.get(position).get(JsonKeys.locIsTagged))
						.equalsIgnoreCase("1")) {
			holder.viewTagLocation.setVisibility(View.VISIBLE);
			if (mMapDataList.get(position).get(JsonKeys.KEYWORD)
					.equalsIgnoreCase("H")) {

				Utils.setTagLocationIconViaDrawable(mContext,
						holder.viewTagLocation, "#tag");
				holder.viewTagLocation.setText(mMapDataList.get(position).get(
						JsonKeys.locName));
			} else if (!mMapDataList.get(position).get(JsonKeys.KEYWORD)
					.equalsIgnoreCase("P")) {

				holder.viewTagLocation.setText(mMapDataList.get(position).get(
						JsonKeys.locName));
				Utils.setTagLocationIconViaDrawable(mContext,
						holder.viewTagLocation, "Important Update");
			} else {
				Utils.setTagLocationIconViaDrawable(mContext,
						holder.viewTagLocation, "#SAY");
				holder.viewTagLocation.setText(mMapDataList.get(position).get(
						JsonKeys.locName));
			}

		} else {
			holder.viewTagLocation.setVisibility(View.GONE);
		}

		// The listener is attached even when the label is GONE. It passes locName, msgLng and
		// msgLat from this row and replaces the tab content with a back-stack entry, so Back
		// returns to the list.
		holder.viewTagLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment mTagLocation = new ViewTagedLocation();
				FragmentManager fragmentManager = ((MainActivity) mContext)
						.getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.replace(android.R.id.tabcontent,
						mTagLocation);
				Bundle args = new Bundle();
				args.putString(JsonKeys.locName, mMapDataList.get(position)
						.get(JsonKeys.locName));
				args.putString(JsonKeys.msgLng, mMapDataList.get(position).get(
						JsonKeys.msgLng));
				args.putString(JsonKeys.msgLat, mMapDataList.get(position).get(
						JsonKeys.msgLat));
				mTagLocation.setArguments(args);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();

			}
		});
		return vi;
	}

	/**
	 * Holds the row's views once they have been found, so binding a recycled row only sets values.
	 */
	private static class ViewHolder {

		private TextView message;

		private LinearLayout mListPod;

		private TextView date;

		private ImageView image;

		private ImageView im_moderatorProfile;
		private LinearLayout mExpandDetails;

		private TextView username, tv_Follow, statusofNotify;

		/** tag location textview **/
		private TextView viewTagLocation;

	}

	/**
	 * The image passed is the raw uimage value, without the server path the row prepends. The
	 * tenant name is passed when present, otherwise null, and the moderator flag follows the "1"
	 * rule.
	 */
	private void UserProfile(int currentPosition) {
		String dName = mMapDataList.get(currentPosition).get(
				JsonKeys.DISPLAY_NAME);
		String message = mMapDataList.get(currentPosition).get("shortBio");
		String image = mMapDataList.get(currentPosition).get("uimage");
		if (mMapDataList.get(currentPosition).get("tenantName") != null) {
			ProfileDialog.showDialog(
					mContext,
					dName,
					message,
					image,
					"User",
					mTrue.equalsIgnoreCase(mMapDataList.get(currentPosition)
							.get(JsonKeys.IS_MODERATOR)),
					mMapDataList.get(currentPosition).get("tenantName"));

		} else {
			ProfileDialog
					.showDialog(
							mContext,
							dName,
							message,
							image,
							"User",
							mTrue.equalsIgnoreCase(mMapDataList
									.get(currentPosition).get(
											JsonKeys.IS_MODERATOR)), null);
		}
	}

	/**
	 * Static flags are reset first, so state from an earlier navigation does not carry into this
	 * one; ChildSaysScreen is expected to read UsersList and AllVariables along with its
	 * arguments.
	 */
	private void navigateToChildSays(int currentPosition) {
		Fragment currentFragment = new ChildSaysScreen();
		AllVariables.isFrom_ah_Says = false;
		AllVariables.isLoadHashTags = false;
		AllVariables.isLoadHashTagsFollowing = false;
		AllVariables.isHashRelated = false;
		UsersList.setFrom(Constants.NOTIFICATIONS);
		AllVariables.isModeratorStatus = false;
		// isModeratorStatus stays false unless the row has a MODERATOR_STATUS of "1".
		if (mMapDataList.get(currentPosition).containsKey(
				JsonKeys.MODERATOR_STATUS)) {
			AllVariables.isModeratorStatus = mTrue
					.equalsIgnoreCase(mMapDataList.get(currentPosition).get(
							JsonKeys.MODERATOR_STATUS));
		}
		UsersList.setModerator(mMapDataList.get(currentPosition).get(
				JsonKeys.IS_MODERATOR));
		UsersList.setTenantId(mMapDataList.get(currentPosition).get("Tenant_ID"));

		if (mMapDataList.get(currentPosition).get("tenantName") != null) {
			UsersList.setTenantname(mMapDataList.get(currentPosition).get(
					"tenantName"));
		} else {
			UsersList.setTenantname(null);
		}
		// A hash tag counts only when it is non-null, not the string "null" and not empty; then it
		// is stored as the UsersList message and isHashRelated is set.
		if (mMapDataList.get(currentPosition).get("hash_tag_name") != null
				&& !mMapDataList.get(currentPosition).get("hash_tag_name")
						.equalsIgnoreCase("null")
				&& !("").equalsIgnoreCase(mMapDataList.get(currentPosition)
						.get("hash_tag_name"))) {
			UsersList.setMessage(mMapDataList.get(currentPosition).get(
					"hash_tag_name"));
			AllVariables.isHashRelated = true;

		}
		// A null or empty PARENT_ID leaves UsersList's parent id untouched here.
		if (mMapDataList.get(currentPosition).get(JsonKeys.PARENT_ID) != null
				&& !("").equalsIgnoreCase(mMapDataList.get(currentPosition)
						.get(JsonKeys.PARENT_ID))) {
			UsersList.setParentID(mMapDataList.get(currentPosition).get(
					JsonKeys.PARENT_ID));
		}

		Bundle args = new Bundle();
		args.putString(Constants.FROM_REQUEST, Constants.NOTIFICATIONS);
		// HASH_TAG must be non-null or this throws. When it is non-empty, an "H" row overrides the
		// parent id set above with the row's own "id", and the hash tag and community id are added
		// to the arguments.
		if (!mMapDataList.get(currentPosition).get(JsonKeys.HASH_TAG)
				.equalsIgnoreCase("")) {
			if ("H".equalsIgnoreCase(mMapDataList.get(currentPosition).get(
					JsonKeys.KEYWORD))) {
				UsersList.setParentID(mMapDataList.get(currentPosition).get(
						"id"));
			}
			args.putString(JsonKeys.HASH_TAG,
					mMapDataList.get(currentPosition).get(JsonKeys.HASH_TAG));
			args.putString(JsonKeys.COMMUNITY_ID, mMapDataList.get(
					currentPosition).get(JsonKeys.COMMUNITY_ID));

		}
		// The keyword, message id and parent id are always passed, even when null; PARENT_ID here
		// is the raw row value, not the "id" override.
		args.putString(JsonKeys.KEYWORD,
				mMapDataList.get(currentPosition).get(JsonKeys.KEYWORD));
		args.putString(JsonKeys.MESSAGE_ID,
				mMapDataList.get(currentPosition).get(JsonKeys.MESSAGE_ID));
		args.putString(JsonKeys.PARENT_ID,
				mMapDataList.get(currentPosition).get(JsonKeys.PARENT_ID));

		currentFragment.setArguments(args);

		FragmentManager mainFragmentManager = ((MainActivity) mContext)
				.getSupportFragmentManager();
		FragmentTransaction mainFragmentTransaction = mainFragmentManager
				.beginTransaction();

		// Replacing the tab content and adding a back-stack entry lets Back return to the
		// notifications list.
		mainFragmentTransaction.replace(android.R.id.tabcontent,
				currentFragment);
		mainFragmentTransaction.addToBackStack(null);
		mainFragmentTransaction.commit();

	}

}

/*
 * Binds a list of posts to list rows and wires every action a row offers: follow or unfollow,
 * replying with a SAY in a bottom dialog, a report, edit or delete menu, the author's profile
 * popup, the tagged location and the child-says screen. Each row is a HashMap of string fields
 * keyed by server field names, read straight from the caller's list. The mode string from
 * ("_Asks_", "_AsksFollow_" or "_HashFollow_") picks labels, icons, request parameters and which
 * static cache in UsersList or HashTagFollowingData is kept in step. Click handlers record the row
 * index in listItemPosition before the dialog, request and update methods read it. Flags in
 * AllVariables decide whether an action runs at all: network, user data loaded, user active and
 * isClickable.
 */
package com.nortetix.android.activities.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.models.HashTagFollowingData;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.skopicapp.ChildSaysScreen;
import com.nortetix.android.skopicapp.EditMessages;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.NewHashTagActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.ReportAbuseFragment;
import com.nortetix.android.skopicapp.TagLocationDialogFrag;
import com.nortetix.android.skopicapp.ViewTagedLocation;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.LikedUsersDialog;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenQuestionSimpleAdapter extends BaseAdapter {
	/**
	 * Row list passed in by the caller and kept without copying, so rows replaced or removed here
	 * change the caller's list too.
	 */
	ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so every constructor call overwrites it for all instances; the most recently created
	 * adapter's inflater is used by all of them.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Index of the row whose button was tapped last. say, updateSays and updateFollow read it when
	 * they run, which for updateSays is when the server reply arrives, not when the request was
	 * sent.
	 */
	int listItemPosition;
	/**
	 * Status text from the most recent SAY reply.
	 */
	String status;
	private String mStrSay = "SAY";
	/**
	 * Sent as the FROM argument to ChildSaysScreen in every mode except "_HashFollow_".
	 */
	private static final String FROM_KEY = "OpenAsks";
	Activity mContext;
	/**
	 * Compared case-insensitively with the IS_MODERATOR and MODERATOR_STATUS fields; only the
	 * value "1" counts as set.
	 */
	private final String mTrue = "1";
	/**
	 * Input field of the SAY dialog that is open now; it is replaced each time the popup is built
	 * and is also handed to TagLocationDialogFrag.
	 */
	public EditText edittext;
	/**
	 * mTextCount is the message length as counted by Utils.ignoreSpaceandUrls, checked against a
	 * limit of 140. mLoggedInUserID is compared with a row's User_ID as a decimal string.
	 * mCheckFromActivities equal to 7 in "_Asks_" mode makes the report screen receive
	 * "ACTIVITY_ASK".
	 */
	private int mTextCount = 0, mLoggedInUserID = 0, mCheckFromActivities;
	/**
	 * Shown with a mode-specific message once a delete leaves the list empty.
	 */
	private TextView noDataTv;
	/**
	 * Bundle keys for the child-says and report-abuse screens.
	 */
	private static final String FROM = "FROM", POSITION = "position";
	private SessionManager mSessionManager;
	/**
	 * This field and taglocationicon belong to the SAY dialog that is open now. They are passed to
	 * TagLocationDialogFrag so the chosen place and icon appear in that dialog.
	 */
	private TextView tv_childsay_taggedlocation;
	private ImageView taglocationicon;
	/**
	 * Set to true each time the SAY popup opens.
	 */
	private boolean bottomChildSayClick;
	/**
	 * SAY dialog that is open now; the reply handler in say dismisses it on success or on a
	 * moderated status.
	 */
	private Dialog dialog;
	private LinearLayout childsaylinearlayout;
	private String from;
	/**
	 * Set each time getView inflates a new row.
	 */
	private ViewHolder holder;
	/**
	 * Handed to Utils.computeRelatedWebLink. Each navigation path begins a new transaction in it
	 * before committing, because a transaction can be committed only once.
	 */
	private FragmentTransaction mft;
	/**
	 * Casts a to MainActivity to reach its fragment manager, so the activity passed in must be a
	 * MainActivity or a ClassCastException is thrown. Also sets the global isClickable back to
	 * true, which clears any earlier block on follow and report taps.
	 */
	public OpenQuestionSimpleAdapter(Activity a,
	      ArrayList<HashMap<String, String>> d, int checkFromActivities,
	      FragmentTransaction mft, String fromWhere, int myID, TextView noDataTv) {
		mContext = a;
		data = d;
		from = fromWhere;
		mCheckFromActivities = checkFromActivities;
		this.mft = ((MainActivity) a).getSupportFragmentManager()
		      .beginTransaction();
		mLoggedInUserID = myID;
		inflater = (LayoutInflater) mContext
		      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSessionManager = new SessionManager(mContext);
		AllVariables.isClickable = true;
		this.noDataTv = noDataTv;
	}

	/**
	 * A null list counts as empty, so the list shows no rows instead of failing.
	 */
	public int getCount() {
		if (data != null) {
			return data.size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns the index itself, boxed, not the row map; rows are read from data directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the holder of a recycled row, then applies row state in a fixed order in which later
	 * blocks override earlier ones. Mode and displayMode enabling comes first, then follow colors,
	 * then the say-count rules, and for followed ASKs and tags the community follow check last.
	 * Each clickable view gets the row index as its id so the listeners can find the row again.
	 */
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		final View vi;
		// No view to recycle: inflate the row layout, look up its views once and store them as the
		// view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			this.holder = holder;
			vi = inflater
					.inflate(R.layout.openquestionlistviewitem, parent, false);
			holder.message = vi.findViewById(R.id.openquesmessage);
			holder.mSingleListItem = vi.findViewById(R.id.idsinglelistitem1);
			holder.im_moderatorProfile = vi
					.findViewById(R.id.id_im_moderator_profile);
			holder.followcount = vi.findViewById(R.id.openquesfollowcounttxt);
			holder.imageframe = vi.findViewById(R.id.imageframe);
			holder.msmallfollowcount = vi
					.findViewById(R.id.id_followcountforfollowing);
			holder.viewTagLocation = vi.findViewById(R.id.viewTagLocation);
			holder.saystxt = vi.findViewById(R.id.openquessaystxt);
			holder.mVia = vi.findViewById(R.id.id_openqviaimage);
			holder.dattxt = vi.findViewById(R.id.openquestdaytxt);
			holder.username = vi.findViewById(R.id.openquesusername);
			holder.follow = vi.findViewById(R.id.openquesfollowtxt);
			holder.saytxt = vi.findViewById(R.id.openquessaytxt);
			holder.image = vi.findViewById(R.id.openquesimage);
			holder.reports = vi.findViewById(R.id.openreports);
			holder.mListitem = vi.findViewById(R.id.id_layout_reportabuse);
			holder.follow_icon = vi.findViewById(R.id.im_follow_icon);
			holder.mOpenSays = vi.findViewById(R.id.openquessaylayout);
			holder.mOpenChildSays = vi.findViewById(R.id.openchildSayslayout);
			holder.mFollows = vi.findViewById(R.id.followslayout);
			vi.setTag(holder);
			// Rows on displays wider than 599 pixels take the full parent width. A 720-pixel-wide
			// display gets the new layout params; one 480 pixels wide keeps the layout's own.
			Display display = mContext.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			if (size.x > 599) {
				android.widget.LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				holder.mSingleListItem.setLayoutParams(layoutparams);
			}

		} else {
			vi = convertView;
			holder = (ViewHolder) vi.getTag();
		}

		// In "_Asks_" mode, displayMode switches all row actions on in the link color, or off in
		// gray.
		if (from.equalsIgnoreCase("_Asks_")) {
			if (AllVariables.displayMode) {
				holder.mListitem.setEnabled(true);
				holder.reports.setEnabled(true);
				holder.mOpenChildSays.setEnabled(true);
				holder.saystxt.setEnabled(true);
				holder.saystxt.setTextColor((mContext.getResources()
						.getColor(R.color.LinkColor)));
				holder.mOpenSays.setEnabled(true);
				holder.saytxt.setEnabled(true);
				holder.saytxt.setTextColor((mContext.getResources()
						.getColor(R.color.LinkColor)));
				holder.mFollows.setEnabled(true);
				holder.follow.setEnabled(true);
				holder.follow.setTextColor((mContext.getResources()
						.getColor(R.color.LinkColor)));
			} else {
				holder.mListitem.setEnabled(false);
				holder.reports.setEnabled(false);
				holder.mOpenChildSays.setEnabled(false);
				holder.saystxt.setEnabled(false);
				holder.saystxt.setTextColor(Color.GRAY);
				holder.mOpenSays.setEnabled(false);
				holder.saytxt.setEnabled(false);
				holder.saytxt.setTextColor(Color.GRAY);
				holder.mFollows.setEnabled(false);
				holder.follow.setEnabled(false);
				holder.follow.setTextColor(Color.GRAY);
			}
		}
		holder.username.setText(data.get(position).get(JsonKeys.DISPLAY_NAME));
		// If the stored image path already contains the image server URL it is used as it is;
		// otherwise the server URL is put in front, so "u/12.png" becomes the server URL followed
		// by "u/12.png". Any exception is caught so the rest of the row still binds.
		try {
			if (data.get(position).get("uimage") != null) {
				String loadimags = null;
				if (data.get(position).get("uimage")
						.contains(mSessionManager.getImageServerURL())) {
					loadimags = data.get(position).get("uimage");
				} else {
					loadimags = mSessionManager.getImageServerURL()
							+ data.get(position).get("uimage");
				}
				Utils.loadImageViaGlide(mContext, loadimags,
						holder.image, true, 10,R.drawable.ic_default_user);
			}
		} catch (Exception e) {
		}
		// The location line appears only when locIsTagged is "1", in any case. "_Asks_" and
		// "_AsksFollow_" get the ASK location icon, "_HashFollow_" the tag icon, and any other
		// mode shows the name without setting an icon.
		if (data.get(position).containsKey(JsonKeys.locIsTagged)
		      && data.get(position).get(JsonKeys.locIsTagged) != null) {
			if (data.get(position).get(JsonKeys.locIsTagged).equalsIgnoreCase("1")) {
				if (from.equalsIgnoreCase("_Asks_") || from.equalsIgnoreCase("_AsksFollow_")) {
					holder.viewTagLocation.setVisibility(View.VISIBLE);
					Utils.setTagLocationIconViaDrawable(mContext, holder.viewTagLocation, "Open ASK");
				} else if (from.equalsIgnoreCase("_HashFollow_")) {
					holder.viewTagLocation.setVisibility(View.VISIBLE);
					Utils.setTagLocationIconViaDrawable(mContext, holder.viewTagLocation, "#tag");
				} else {
					holder.viewTagLocation.setVisibility(View.VISIBLE);
				}
				holder.viewTagLocation.setText(data.get(position).get(
						JsonKeys.locName));
			} else {
				holder.viewTagLocation.setVisibility(View.GONE);
			}
		} else {
			holder.viewTagLocation.setVisibility(View.GONE);
		}
		// The row is read when the tap happens, so the location screen gets the row's current
		// name, longitude and latitude. Nothing happens while offline.
		holder.viewTagLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (AllVariables.isNetworkConnected) {
					Fragment fragment = new ViewTagedLocation();
					mft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
					mft.replace(android.R.id.tabcontent, fragment);
					Bundle bundle = new Bundle();
					bundle.putString(JsonKeys.locName,
							data.get(position).get(JsonKeys.locName));
					bundle.putString(JsonKeys.msgLng,
							data.get(position).get(JsonKeys.msgLng));
					bundle.putString(JsonKeys.msgLat,
							data.get(position).get(JsonKeys.msgLat));
					fragment.setArguments(bundle);
					mft.addToBackStack(null);
					mft.commit();
				}
			}
		});

		// Follow text color comes from whether the user is active; in "_Asks_" mode displayMode
		// then decides it instead.
		if (AllVariables.isUserActive) {
			holder.follow.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
		} else {
			holder.follow.setTextColor(ContextCompat.getColor(mContext, R.color.Gray));
		}
		if (from.equalsIgnoreCase("_Asks_")) {
			if (AllVariables.displayMode) {
				holder.follow.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
			} else {
				holder.follow.setTextColor(ContextCompat.getColor(mContext, R.color.Gray));
			}
		}
		// A followStatus of "Y", in any case, means the post is followed, so the row offers
		// unfollow; any other value offers follow. equalsIgnoreCase is called on the field
		// directly, so every row must carry followStatus.
		if (data.get(position).get("followStatus")
				.equalsIgnoreCase("Y")) {
			holder.follow_icon
					.setImageResource(R.drawable.ic_unfollow);
			holder.follow.setText(mContext.getText(R.string.unfollow_txt));
		} else {
			holder.follow_icon
					.setImageResource(R.drawable.ic_follow);
			holder.follow.setText(mContext.getText(R.string.follow_txt));
		}
		// INVISIBLE rather than GONE keeps the badge's space, so names line up whether or not the
		// author is a moderator.
		if (mTrue.equalsIgnoreCase(data.get(position).get(
				JsonKeys.IS_MODERATOR))) {
			holder.im_moderatorProfile.setVisibility(View.VISIBLE);
		} else {
			holder.im_moderatorProfile.setVisibility(View.INVISIBLE);
		}
		// Newlines are flattened to spaces and "<" is turned into "&lt;" before links are built.
		// LinkMovementMethod makes the links tappable.
		holder.message.setMovementMethod(LinkMovementMethod.getInstance());
		holder.message.setText(Utils
				.computeRelatedWebLink(data.get(position).get("Message")
						.replaceAll("\n", " ").replaceAll("<", "&lt;"), mft));
		holder.message.setTextColor(Color.BLACK);
		holder.message.setLinkTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
		holder.message.setId(position);

		// A followCount of "0" makes the count line gray and not tappable, because there is nobody
		// to list. When the field is absent, the clickable state stays as the recycled view left
		// it.
		holder.msmallfollowcount.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),
		      new Object[]{data.get(position).get("followCount"),mContext.getResources().getString(R.string.Follows)}));
		if (data.get(position).get("followCount") != null) {
			if (data.get(position).get("followCount")
					.equalsIgnoreCase("0")) {
				holder.msmallfollowcount.setClickable(false);
				holder.msmallfollowcount.setEnabled(false);
				holder.msmallfollowcount.setTextColor(ContextCompat.getColor(mContext, R.color.Gray));
			} else {
				holder.msmallfollowcount.setClickable(true);
				holder.msmallfollowcount.setEnabled(true);
				holder.msmallfollowcount.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
			}
		}

		// The listener reads the row index back from the view id and lists who followed, using the
		// DF_NAME field.
		holder.followcount.setId(position);
		holder.followcount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final int position2 = v.getId();
				LikedUsersDialog.showLikedUsers(
						data.get(position2).get(JsonKeys.DF_NAME), mContext,
						"ASKs");
			}
		});
		holder.msmallfollowcount.setId(position);
		holder.msmallfollowcount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final int position2 = v.getId();
				LikedUsersDialog.showLikedUsers(
						data.get(position2).get(JsonKeys.DF_NAME), mContext,
						"ASKs");

			}
		});
		// The count label is "#SAY" for followed tags and the mStrSay label otherwise, following
		// the count value.
		if (from.equalsIgnoreCase("_HashFollow_")) {
			holder.saystxt.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),
			      new Object[]{data.get(position).get("sayCount"),"#SAY"}));
		} else {
			holder.saystxt.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),
			      new Object[]{data.get(position).get("sayCount"),mStrSay}));
		}
		// When actions are on in "_Asks_" mode, a sayCount of "0" disables the says link and the
		// child-says area, because there is nothing to open. Any other count enables both, with
		// the cornered selector background.
		if (from.equalsIgnoreCase("_Asks_") && AllVariables.displayMode) {
			if (data.get(position).get("sayCount").equals("0")) {
				holder.saystxt.setEnabled(false);
				holder.saystxt.setTextColor(Color.GRAY);
				holder.mOpenChildSays.setEnabled(false);
			} else if (data.get(position).get("sayCount").equals("1")) {
				holder.saystxt.setEnabled(true);
				holder.saystxt.setTextColor(ContextCompat.getColor(mContext,R.color.LinkColor));
				holder.mOpenChildSays.setBackgroundResource(R.drawable.selector_bottom_left_cornered);
				holder.mOpenChildSays.setEnabled(true);
				if (from.equalsIgnoreCase("_HashFollow_")) {
					holder.saystxt.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),
					      new Object[]{data.get(position).get("sayCount"),"#SAY"}));
				} else {
					holder.saystxt.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),
					      new Object[]{data.get(position).get("sayCount"),mStrSay}));
				}
			} else {
				holder.saystxt.setEnabled(true);
				holder.saystxt.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
				holder.mOpenChildSays.setBackgroundResource(R.drawable.selector_bottom_left_cornered);
				holder.mOpenChildSays.setEnabled(true);
			}

		}
		// The second text is "via" when both Tenant_name and APP_TYPE are present, and "ago via"
		// otherwise. The app-type drawable is then placed on the same text view.
		if (data.get(position).get("Tenant_name") != null
				&& data.get(position).get(JsonKeys.APP_TYPE) != null) {
			holder.dattxt.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),
			      new Object[]{data.get(position).get(JsonKeys.MESSAGE_TIME),"via"}));
		} else {
			holder.dattxt.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),
			      new Object[]{data.get(position).get(JsonKeys.MESSAGE_TIME),"ago via"}));
		}
		Utils.setSharedViaDrawable(mContext, data.get(position).get(JsonKeys.APP_TYPE),
				holder.dattxt);
		// Each of these views carries the row index as its id, so the listeners below can find the
		// row from the tapped view.
		holder.follow.setId(position);
		holder.saytxt.setId(position);
		holder.saystxt.setId(position);
		holder.reports.setId(position);
		holder.username.setId(position);
		holder.mOpenSays.setId(position);
		holder.mOpenChildSays.setId(position);
		holder.mFollows.setId(position);
		holder.mListitem.setId(position);
		holder.follow_icon.setId(position);
		// The icon hands this adapter, the row index and this row's holder to
		// OpenQuestionFollowClickListener, without the network and user checks the text buttons
		// run first.
		holder.follow_icon.setOnClickListener(new OpenQuestionFollowClickListener(this, position, holder));

		// Both arguments are the same row index: one comes from the view id and one from the
		// position captured at bind time.
		holder.mOpenChildSays.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				gotoChildScreen(view.getId(), position);
			}
		});
		holder.mOpenSays.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				listItemPosition = view.getId();
				showNewChildaysayPopup(listItemPosition);

			}
		});
		// The post id is passed twice, once as the message id and once as the key for editing.
		holder.mListitem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				listItemPosition = view.getId();
				showReportsDialog(
						data.get(listItemPosition).get("id"),
						data.get(listItemPosition).get("User_ID"),
						data.get(listItemPosition).get("Message"),
						data.get(listItemPosition).get("id"),
						listItemPosition);
			}
		});

		holder.reports.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				listItemPosition = view.getId();
				showReportsDialog(
						data.get(listItemPosition).get("id"),
						data.get(listItemPosition).get("User_ID"),
						data.get(listItemPosition).get("Message"),
						data.get(listItemPosition).get("id"),
						listItemPosition);

			}

		});

		// The name reads its index from the view id; the image frame below uses the position
		// captured when the row was bound.
		holder.username.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				final int position = view.getId();
				showUserProfilePopup(position);
			}
		});
		holder.imageframe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				showUserProfilePopup(position);

			}
		});

		holder.saystxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				gotoChildScreen(view.getId(), position);
			}
		});
		holder.saytxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				listItemPosition = view.getId();
				showNewChildaysayPopup(listItemPosition);

			}
		});

		// The area and the follow text run the same checks. Offline or while isClickable is false
		// the tap is ignored without a message; user data still loading or an inactive user gets
		// an alert instead. Only after all of these does the follow listener run.
		holder.mFollows.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                listItemPosition = view.getId();

                if (!AllVariables.isNetworkConnected) {
                    return;
                }

                if (AllVariables.isUserDataLoaded) {

                    if (AllVariables.isUserActive) {
                        if (!AllVariables.isClickable) {
                            return;
                        }
						new OpenQuestionFollowClickListener(OpenQuestionSimpleAdapter.this, listItemPosition, holder).onClick(view);

                    } else {
                        Utils.alertUser(mContext, mContext.getResources().getString(R.string.inactive), null, mContext.getResources().getString(R.string.ok));
                    }
                } else {
                    Utils.alertUser(mContext, mContext.getResources().getString(R.string.fetchingdata), null, mContext.getResources().getString(R.string.ok));
                }

            }
        });
		holder.follow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				listItemPosition = view.getId();

				if (!AllVariables.isNetworkConnected) {
					return;
				}

				if (AllVariables.isUserDataLoaded) {

					if (AllVariables.isUserActive) {
						if (!AllVariables.isClickable) {
							return;
						}
						new OpenQuestionFollowClickListener(OpenQuestionSimpleAdapter.this, listItemPosition, holder).onClick(view);

					} else {
						Utils.alertUser(mContext, mContext.getResources().getString(R.string.inactive), null, mContext.getResources().getString(R.string.ok));
					}
				} else {
					Utils.alertUser(mContext, mContext.getResources().getString(R.string.fetchingdata), null, mContext.getResources().getString(R.string.ok));
				}
			}
		});
		// Grays the SAY link for inactive users; the community check below can still turn it back
		// to the link color.
		if (!AllVariables.isUserActive) {
			holder.saytxt.setTextColor(Color.GRAY);
		}
		// Only for followed ASKs and tags whose rows carry both tenantType and
		// communityFollowStatus. A private community with status "0", or status "5" or "6",
		// disables every action in gray; any other combination enables them and then applies the
		// same say-count rule used in "_Asks_" mode.
		if ((from.equalsIgnoreCase("_AsksFollow_") || from
				.equalsIgnoreCase("_HashFollow_"))
				&& data.get(position).get("tenantType") != null
				&& data.get(position).get("communityFollowStatus") != null) {
			if ((data.get(position).get("tenantType")
					.equalsIgnoreCase("private") && data.get(position).get(
					"communityFollowStatus").equalsIgnoreCase("0"))
					|| data.get(position).get("communityFollowStatus")
							.equalsIgnoreCase("5")
					|| data.get(position).get("communityFollowStatus")
							.equalsIgnoreCase("6")) {
				holder.mListitem.setEnabled(false);
				holder.reports.setEnabled(false);
				holder.mOpenChildSays.setEnabled(false);
				holder.saystxt.setEnabled(false);
				holder.saystxt.setTextColor(Color.GRAY);
				holder.mOpenSays.setEnabled(false);
				holder.saytxt.setEnabled(false);
				holder.saytxt.setTextColor(Color.GRAY);
				holder.mFollows.setEnabled(false);
				holder.follow.setEnabled(false);
				holder.follow.setTextColor(Color.GRAY);
			} else {
				holder.mListitem.setEnabled(true);
				holder.reports.setEnabled(true);
				holder.mOpenChildSays.setEnabled(true);
				holder.mOpenSays.setEnabled(true);
				holder.saytxt.setEnabled(true);
				holder.saytxt.setTextColor((mContext.getResources()
						.getColor(R.color.LinkColor)));
				holder.mFollows.setEnabled(true);
				holder.follow.setEnabled(true);
				holder.follow.setTextColor((mContext.getResources()
						.getColor(R.color.LinkColor)));
					if (data.get(position).get("sayCount").equals("0")) {
						holder.saystxt.setEnabled(false);
						holder.saystxt.setTextColor(Color.GRAY);
						holder.mOpenChildSays.setEnabled(false);
					} else if (data.get(position).get("sayCount").equals("1")) {
						holder.saystxt.setEnabled(true);
						holder.saystxt.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
						holder.mOpenChildSays.setBackgroundResource(R.drawable.selector_bottom_left_cornered);
						holder.mOpenChildSays.setEnabled(true);
						if (from.equalsIgnoreCase("_HashFollow_")) {
							holder.saystxt.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params), new Object[]{data.get(position).get("sayCount"),"#SAY"}));
						} else {
							holder.saystxt.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params), new Object[]{data.get(position).get("sayCount"),mStrSay}));
						}
					} else {
						holder.saystxt.setEnabled(true);
						holder.saystxt.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
						holder.mOpenChildSays.setBackgroundResource(R.drawable.selector_bottom_left_cornered);
						holder.mOpenChildSays.setEnabled(true);
					}

			}
		}
		return vi;
	}

	/**
	 * Replaces the row map with a copy whose follow state is flipped and whose follow count is
	 * moved by one. The copy keeps every other key of the row (for example "Tenant_ID",
	 * "tenantType" or "communityFollowStatus"). It reads listItemPosition, so
	 * the click handler must set that field before calling; both callers pass the same value as
	 * position.
	 */
	final void updateFollow(int position) {


		HashMap<String, String> hm = null;
		int followCount = 0;
		String newFCount = null;
		// Integer.parseInt throws on a missing or non-numeric sayCount, so rows must carry a
		// number there.
		int saycount = Integer
				.parseInt(data.get(listItemPosition).get("sayCount"));
		String messagetime = data.get(listItemPosition).get(
				JsonKeys.MESSAGE_TIME);
		// A copy of the old row, so keys not touched below carry over unchanged.
		hm = new HashMap<String, String>(data.get(listItemPosition));
		// Checked on position rather than listItemPosition; a present Tenant_name is blanked to
		// "".
		if (data.get(position).get("Tenant_name") != null) {
			hm.put("Tenant_name", "");
		}
		String msgid = data.get(listItemPosition).get("id");
		String usrID = data.get(listItemPosition).get("User_ID");
		String message = data.get(listItemPosition).get("Message");
		String uimage = data.get(listItemPosition).get("uimage");
		String dname = data.get(listItemPosition).get(JsonKeys.DISPLAY_NAME);
		String shortbio = data.get(listItemPosition).get("shortBio");
		String appType = data.get(listItemPosition).get(JsonKeys.APP_TYPE);
		String dfname = data.get(listItemPosition).get(JsonKeys.DF_NAME);
		String module_status = data.get(listItemPosition).get(
				JsonKeys.IS_MODERATOR);
		if (data.get(listItemPosition).containsKey(JsonKeys.MODERATOR_STATUS)) {
			hm.put(JsonKeys.MODERATOR_STATUS, data.get(listItemPosition).get(
					JsonKeys.MODERATOR_STATUS));
		}

		followCount = Integer.parseInt(data.get(listItemPosition).get(
				"followCount"));
		// The follower names in DF_NAME are edited as a comma list. Unfollowing with a count of 1
		// removes the user's name, leaving "". With 3, "Ann, Bob, Cid" minus user "Bob" drops ",
		// Bob" and gives "Ann, Cid", and the count goes from 3 to 2. Following with a count of 0
		// sets the name alone; with 2, "Ann, Cid" becomes "Ann, Cid, Bob" and the count becomes 3.
		if (data.get(listItemPosition).get("followStatus")
				.equalsIgnoreCase("Y")) {
			hm.put("followStatus", "N");
			if (followCount == 1) {
				dfname = dfname.replace(AllVariables.mUserDisplayname, "");
			} else if (followCount > 1) {
				String like = ", " + AllVariables.mUserDisplayname;
				String unlike = AllVariables.mUserDisplayname + ", ";
				dfname = dfname.replace(like, "").replace(unlike, "");
			}
			newFCount = Integer.toString(followCount - 1);
		} else {
			hm.put("followStatus", "Y");
			if (followCount == 0) {
				dfname = AllVariables.mUserDisplayname;
			} else if (followCount >= 1) {
				dfname += ", " + AllVariables.mUserDisplayname;
			}
			newFCount = Integer.toString(followCount + 1);
		}
		hm.put("followCount", newFCount);

		// Every key here is written with the value read from the old row, so the new row differs
		// only in followStatus, followCount, DF_NAME and Tenant_name. sayCount is rewritten from
		// its parsed number, so "05" comes back as "5".
		hm.put("sayCount", "" + saycount);
		hm.put(JsonKeys.MESSAGE_TIME, messagetime);
		hm.put("id", msgid);
		hm.put("User_ID", usrID);
		hm.put(JsonKeys.IS_MODERATOR, module_status);
		hm.put("Message", message);
		hm.put("uimage", uimage);
		hm.put(JsonKeys.DISPLAY_NAME, dname);

		hm.put(JsonKeys.APP_TYPE, appType);
		hm.put("shortBio", shortbio);
		hm.put(JsonKeys.DF_NAME, dfname);

		hm.put(JsonKeys.locIsTagged,
				data.get(listItemPosition).get(JsonKeys.locIsTagged));

		hm.put(JsonKeys.msgLng,
				data.get(listItemPosition).get(JsonKeys.msgLng));
		hm.put(JsonKeys.msgLat,
				data.get(listItemPosition).get(JsonKeys.msgLat));
		hm.put(JsonKeys.locName,
				data.get(listItemPosition).get(JsonKeys.locName));
		// The related-ASK cache is updated at the same index, so it must hold rows in the same
		// order as this adapter.
		data.set(listItemPosition, hm);
		if (AllVariables.isFromRelatedAskScreen) {
			ArrayList<HashMap<String, String>> llist = UsersList
					.getRelatedASKs();
			if (llist != null) {
				llist.set(listItemPosition, hm);
				UsersList.setRelatedASKs(llist);
			}
		}
		notifyDataSetChanged();

	}

	/**
	 * Clears the saved tag location first, even when a check returns early, so a place chosen for
	 * an earlier post is not sent with this one. It then shows the parent post above a text box,
	 * counts characters as the user types and sends the text through say.
	 */
	private void showNewChildaysayPopup(final int listPosition) {
		
		mSessionManager.saveUserTagLoacation(null,null,null);
		if (!AllVariables.isNetworkConnected) {
			return;
		}
		if (!AllVariables.isUserDataLoaded) {
			Utils.alertUser(mContext, mContext.getResources().getString(
					R.string.fetchingdata), null, mContext.getResources().getString(R.string.ok));
			return;

		} 
		else if (!AllVariables.isUserActive) {
			Utils.alertUser(mContext, mContext.getResources().getString(R.string.inactive), null, mContext.getResources().getString(R.string.ok));
			return;

		}
		
		// Opens the one-request guard and resets the count for this dialog.
		bottomChildSayClick = true;
		mTextCount = 0;
		dialog = new Dialog(mContext, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.saypopup);
		final TextView mTVsay = (TextView) dialog.findViewById(R.id.id_tv_say);
		edittext = (EditText) dialog.findViewById(R.id.saysedittext);
		final TextView txtsrccount = (TextView) dialog.findViewById(R.id.edtsize);
		final LinearLayout linearLayout_tag_location = (LinearLayout) dialog.findViewById(R.id.liner_taglocation);
		tv_childsay_taggedlocation = (TextView) dialog.findViewById(R.id.tv_childsay_taggedlocation);
		taglocationicon = (ImageView) dialog.findViewById(R.id.taglocationicon);

		childsaylinearlayout = (LinearLayout) dialog.findViewById(R.id.childsaylinearlayout);
		final LinearLayout signlelayout = (LinearLayout) dialog.findViewById(R.id.id_layout_say);
		final ImageView sayImage = (ImageView) dialog.findViewById(R.id.id_im_say);
		final ImageView taglocation = (ImageView) dialog.findViewById(R.id.taglocation);
		LinearLayout singlelistitem = (LinearLayout) dialog.findViewById(R.id.idsinglelistitem1);

		final TextView message = (TextView) dialog.findViewById(R.id.openquesmessage);
		final ImageView image = (ImageView) dialog.findViewById(R.id.openquesimage);
		ImageView im_moderatorProfile = (ImageView) dialog.findViewById(R.id.id_im_moderator_profile);
		final TextView username = (TextView) dialog.findViewById(R.id.openquesusername);
		final TextView dattxt = (TextView) dialog.findViewById(R.id.openquestdaytxt);
		final TextView viewTagLocation = (TextView) dialog.findViewById(R.id.viewTagLocation);
		final TextView msmallfollowcount = (TextView) dialog.findViewById(R.id.id_followcountforfollowing);

		edittext.requestFocus();

		// The preview of the parent post is shown only in the three list modes.
		if (from.equalsIgnoreCase("_Asks_") || from.equalsIgnoreCase("_AsksFollow_")||from.equalsIgnoreCase("_HashFollow_")) {
			singlelistitem.setVisibility(View.VISIBLE);
		} else {
			singlelistitem.setVisibility(View.GONE);
		}

		message.setMovementMethod(LinkMovementMethod.getInstance());
		// The message is flattened and escaped the same way as in the list row.
		message.setText((Utils.computeRelatedWebLink(data.get(listPosition).get("Message").replaceAll("\n", " ").replaceAll("<", "&lt;"),mft)));

		message.setTextColor(Color.BLACK);
		message.setLinkTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
		message.setId(listPosition);
		try{
			if (data.get(listPosition).get("uimage") != null) {

				String loadimags = null;
				if (data.get(listPosition).get("uimage")
						.contains(mSessionManager.getImageServerURL())) {
					loadimags = data.get(listPosition).get("uimage");
				} else {
					loadimags = mSessionManager.getImageServerURL()
							+ data.get(listPosition).get("uimage");
				}
				Utils.loadImageViaGlide(mContext, loadimags,
						image, true, 10,R.drawable.ic_default_user);
			}

		}catch (Exception e){

		}

		if (data.get(listPosition).containsKey(JsonKeys.locIsTagged)
				&& data.get(listPosition).get(JsonKeys.locIsTagged) != null) {
			if (data.get(listPosition).get(JsonKeys.locIsTagged).equalsIgnoreCase("1")) {
				if (from.equalsIgnoreCase("_Asks_") || from.equalsIgnoreCase("_AsksFollow_")) {
					viewTagLocation.setVisibility(View.VISIBLE);
					Utils.setTagLocationIconViaDrawable(mContext, viewTagLocation, "Open ASK");
				} else if (from.equalsIgnoreCase("_HashFollow_")) {
					viewTagLocation.setVisibility(View.VISIBLE);
					Utils.setTagLocationIconViaDrawable(mContext, viewTagLocation, "#tag");
				} else {
					viewTagLocation.setVisibility(View.VISIBLE);
				}
				viewTagLocation.setText(data.get(listPosition).get(JsonKeys.locName));
			}
			else{
				viewTagLocation.setVisibility(View.GONE);
			}
		}
		else{
			viewTagLocation.setVisibility(View.GONE);
		}

		username.setText(data.get(listPosition).get(JsonKeys.DISPLAY_NAME));
		String FormattedDate = "";
		if (data.get(listPosition).get("Tenant_name") != null
				&& data.get(listPosition).get(JsonKeys.APP_TYPE) != null) {
			FormattedDate = Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),new Object[]{data.get(listPosition).get(JsonKeys.MESSAGE_TIME),"via"});
		} else {
			FormattedDate = Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),new Object[]{data.get(listPosition).get(JsonKeys.MESSAGE_TIME),"ago via"});
		}

		dattxt.setText(FormattedDate);
		Utils.setSharedViaDrawable(mContext, data.get(listPosition).get(JsonKeys.APP_TYPE), dattxt);

		msmallfollowcount.setText(Utils.textPlaceHolder(mContext.getString(R.string.replace_two_params),new Object[]{data.get(listPosition).get("followCount"),mContext.getResources().getString(R.string.Follows)}));

		if (data.get(listPosition).get("followCount") != null) {
			if (data.get(listPosition).get("followCount").equalsIgnoreCase("0")) {
				msmallfollowcount.setTextColor(ContextCompat.getColor(mContext, R.color.Gray));
			} else {
				msmallfollowcount.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
			}
		}
		// The keyboard opens with the dialog so the user can type at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// The text box's background must be a GradientDrawable, or this cast throws. Its 2-pixel
		// border is orange for tags and green for SAYs.
		GradientDrawable gd = (GradientDrawable) edittext.getBackground();
		if (from.equalsIgnoreCase("_HashFollow_")) {
			mTVsay.setText("#SAY");
			sayImage.setVisibility(View.GONE);
			taglocation.setImageResource(R.drawable.ic_hashtagloc);
			taglocationicon.setImageResource(R.drawable.ic_hashtagloc);
			edittext.setHint("Share information about this TAG");
			signlelayout.setBackgroundResource(R.drawable.selector_hashtags);
			gd.setStroke(2, Color.rgb(240, 138, 34));
		} else {
			mTVsay.setText(mStrSay);
			taglocation.setImageResource(R.drawable.ic_saytagloc);
			taglocationicon.setImageResource(R.drawable.ic_saytagloc);
			gd.setStroke(2, Color.rgb(54, 180, 73));
			signlelayout.setBackgroundResource(R.drawable.selector_say);
		}
		if (mTrue.equalsIgnoreCase(data.get(listPosition).get(JsonKeys.IS_MODERATOR))) {
			im_moderatorProfile.setVisibility(View.VISIBLE);
		} else {
			im_moderatorProfile.setVisibility(View.INVISIBLE);
		}
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {


			}
		});
		// Handles three cases. A leading space raises an alert and replaces the text with its
		// trimmed form; the setText call fires this watcher again with that text. Otherwise the
		// remaining count is shown as 140 minus the counted length, and 150 counted characters
		// show "-10" in red with the send area disabled. Empty text, and text that is only
		// whitespace but doesn't start with a space, show 140.
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable cc) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@SuppressLint("SetTextI18n")
			@Override
			public void onTextChanged(CharSequence str, int start, int before, int count) {
				if (str.toString().length() > 0) {

					if (str.toString().charAt(0) == ' ') {
						Utils.alertUser(mContext, mContext.getResources().getString(R.string.usertyped_space_error), null, mContext.getResources().getString(R.string.ok));
						edittext.setText(null);
						edittext.setText(str.toString().trim());
						return;
					}

					if (str.toString().trim().length() != 0) {
						edittext.setError(null);
						mTextCount = Utils.ignoreSpaceandUrls(str.toString().trim());
						txtsrccount.setText(Integer.toString(140 - mTextCount));
						if (mTextCount > 140) {
							edittext.setAnimation(Utils.animateComponent(mContext));
							signlelayout.setBackgroundResource(R.drawable.disabled_button);
							txtsrccount.setTextColor(Color.RED);
						} else {
							// The send area's normal background is chosen from the dialog label,
							// since the label already reflects the mode.
							if (mStrSay.equalsIgnoreCase(mTVsay.getText().toString())) {
								signlelayout.setBackgroundResource(R.drawable.selector_say);
							} else {
								signlelayout.setBackgroundResource(R.drawable.selector_hashtags);
							}
							txtsrccount.setTextColor(Color.BLACK);
						}
						return;

					} else {
						edittext.setAnimation(Utils.animateComponent(mContext));
					}
				}

				txtsrccount.setText(Integer.toString(140));
			}
		});
		// Over 140 counted characters, the send area only shows its disabled state. Empty text
		// gets a mode-specific toast. Otherwise a request starts with the progress dialog only
		// while the guard is open.
		signlelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTextCount > 140) {
					signlelayout.setBackgroundResource(R.drawable.disabled_button);
				} else {
					if (edittext.getText().toString().length() > 0) {
						// bottomChildSayClick lets only one request go per dialog opening. It is
						// reopened when nothing was sent or the server reports the new-hash status;
						// any other status leaves it closed until the popup is shown again.
						if (bottomChildSayClick) {
							bottomChildSayClick = false;
							AllVariables.mProgress.startProgressDialogue(mContext, "", false);
							say(edittext);
						}
					} else {
						if (mContext != null) {
							if (from.equalsIgnoreCase("_HashFollow_")) {
								Toast.makeText(mContext,
										mContext.getResources().getString(R.string.emptyHashSayError),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext,
										mContext.getResources().getString(R.string.emptysayError),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		});

		// Lets the user pick a place for the reply; the chosen place is read from the session by
		// say.
		taglocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openTagLocationDialogFragment();
			}
		});

		// The dialog may close while the keyboard is up, so the keyboard is hidden on dismiss.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Utils.hideKeyBoard(mContext);
			}
		});

		// Pins the dialog to the bottom edge at full width, with a transparent window background
		// so the layout's own shape shows.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		window.setAttributes(wlp);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}
	/**
	 * The fragment receives the dialog's text box, place text and icon so it can fill them in.
	 * mContext must be a MainActivity for the fragment manager cast.
	 */
	private void openTagLocationDialogFragment() {
		Utils.hideKeyBoard(mContext);
		InputMethodManager inputMethodManager = (InputMethodManager) mContext
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		FragmentManager fm = ((MainActivity) mContext)
				.getSupportFragmentManager();
		TagLocationDialogFrag dialogFragment = new TagLocationDialogFrag(edittext,
				tv_childsay_taggedlocation, taglocationicon);
		dialogFragment.show(fm, "Sample Fragment");
	}

	/**
	 * Builds the POST fields: the trimmed text, the parent post id from the row at
	 * listItemPosition, and the saved place name. msgLoc is "lat,lng" only when both saved values
	 * are non-empty, for example "17.4,78.5"; userLoc comes from the saved current location only
	 * in that case and is "" otherwise.
	 */
	private void say(EditText twttetTouser) {
		if (twttetTouser.getText().toString().trim().length() > 0) {
			// Offline, the progress dialog is stopped and the guard reopened so the user can try
			// again.
			if (!AllVariables.isNetworkConnected) {
				AllVariables.mProgress.stopProgressDialogue();
				bottomChildSayClick = true;
				return;
			}

			Map<String, String> getAllKeyValues = new HashMap<String, String>();
			getAllKeyValues.put("Message",
					twttetTouser.getText().toString().trim());
			getAllKeyValues.put("Parent_ID",
					data.get(listItemPosition).get("id"));// Parentid

			HashMap<String, String> mUsersTagLocation = mSessionManager
					.getUsersTagLocation();

			getAllKeyValues.put("locName",
					mUsersTagLocation.get("place"));

			// equalsIgnoreCase is called on the saved values, so the session must return non-null
			// lat and lng entries.
			if (!mUsersTagLocation.get("lat").equalsIgnoreCase("")
					&& !mUsersTagLocation.get("lng").equalsIgnoreCase(
							"")) {
				getAllKeyValues.put("msgLoc",
						mUsersTagLocation.get("lat") + ","
								+ mUsersTagLocation.get("lng"));

				HashMap<String, String> mUserCurrentLotion = mSessionManager
						.getUserCurrentLotion();
				if (!mUserCurrentLotion.get("clat").equalsIgnoreCase("")
						&& !mUserCurrentLotion.get("clng")
								.equalsIgnoreCase("")) {

					getAllKeyValues.put("userLoc",
							mUserCurrentLotion.get("clat") + ","
									+ mUserCurrentLotion.get("clng"));
				} else {
					getAllKeyValues.put("userLoc", "");
				}
			} else {
				getAllKeyValues.put("msgLoc", "");
				getAllKeyValues.put("userLoc", "");

			}

			Log.i("TAG", "say: "+getAllKeyValues);
			AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST,
					"/jsonmessage/addMessageSayBottom.html", getAllKeyValues,
					new VolleyCallback() {

						@Override
						public void onSuccessResponse(String result) {
							try {
								JSONObject jobj = new JSONObject(result);
								// Stopped before the status checks, so every reply that parses as
								// JSON ends the progress.
								AllVariables.mProgress.stopProgressDialogue();
								status = jobj.getString(JsonKeys.STATUS);
								// A status containing "SAY successful" closes the dialog and
								// raises the parent's say count. The new-hash status keeps the
								// dialog open for another try. "E_Say" or "E" means the reply is
								// held back, and the alert text depends on the mode.
								if (status.contains("SAY successful")) {
									dialog.dismiss();
									updateSays();
								} else if (status.contains(mContext
										.getResources().getString(
												R.string.new_hash))) {
									bottomChildSayClick = true;
									Utils.alertUser(mContext,  mContext .getResources() .getString(R.string.ask_failed_message), null, mContext .getResources() .getString(R.string.ok));
								} else if (status.equalsIgnoreCase("E_Say")
										|| status.equalsIgnoreCase("E")) {
									dialog.dismiss();
									if (from.equalsIgnoreCase("_HashFollow_")) {
										Utils.alertUser(mContext, mContext.getResources().getString(R.string.moderatedtagsay), null, mContext.getResources().getString(R.string.ok));
									} else {
										Utils.alertUser(mContext, mContext.getResources().getString(R.string.moderatedsay), null, mContext.getResources().getString(R.string.ok));
									}

								}
							} catch (JSONException e) {
								// A reply that is not JSON stops the progress and lets the user send again.
								AllVariables.mProgress.stopProgressDialogue();
								bottomChildSayClick = true;
							}
						}
					});
		} else {
			// Reached when the text is only whitespace, for example "   ": the send area checks
			// the untrimmed length, but this check trims.
			AllVariables.mProgress.stopProgressDialogue();
			bottomChildSayClick = true;
			Toast.makeText(mContext, mContext.getResources().getString(R.string.emptysayError), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Branches on the dialog title. "Edit", in any case, opens the edit screen for the post; any
	 * other title asks the server whether this user already reported it.
	 */
	private void editOrReportAbuse(final Dialog reportAbuseDialog, TextView edittextview, String activity_Text, final String activity_key, final int position, final String messageid) {
		if (AllVariables.isNetworkConnected) {
			if (edittextview.getText().toString().equalsIgnoreCase("Edit")) {
				UsersList.setListviewPosition(position);
				// Loads the post's saved place into the session so the edit screen starts with it.
				// Rows without locIsTagged leave the session's tag state as it was.
				if (data.get(position).containsKey(JsonKeys.locIsTagged)
						&& data.get(position).get(JsonKeys.locIsTagged) != null) {
					if (data.get(position).get(JsonKeys.locIsTagged)
							.equalsIgnoreCase("1")) {
						mSessionManager.saveUserTagLoacation(data.get(position)
								.get(JsonKeys.msgLat), data.get(position).get(
								JsonKeys.msgLng), data.get(position).get(
										JsonKeys.locName));
						mSessionManager.setIsLocationTagged(true);
						mSessionManager.saveUserCurrentLocation(
								data.get(position).get(JsonKeys.userLat),
								data.get(position).get(JsonKeys.userLng));
					} else {
						mSessionManager.saveUserTagLoacation(null, null, null);
						mSessionManager.saveUserCurrentLocation(null, null);
						mSessionManager.setIsLocationTagged(false);
					}
				}

				// The mode decides which list reloads later and which tag the edit screen gets.
				Fragment mfragment;
				if (from.equalsIgnoreCase("_HashFollow_")) {
					AllVariables.isLoadHashTagsFollowing = true;
					mfragment = new EditMessages(mContext, activity_Text, activity_key, "_HashFollow_",
							data.get(position).get(JsonKeys.msgLat), data.get(position).get(JsonKeys.msgLng));
				} else {
					AllVariables.isLoadOpenQuestion = true;
					mfragment = new EditMessages(mContext, activity_Text, activity_key, "EditASK",
							data.get(position).get(JsonKeys.msgLat), data.get(position).get(JsonKeys.msgLng));
				}
				Bundle mbundle = new Bundle();
				mbundle.putInt("POSITION", position);
				mfragment.setArguments(mbundle);
				mft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
				mft.replace(android.R.id.tabcontent, mfragment);
				mft.addToBackStack("Home");
				mft.commit();
				reportAbuseDialog.dismiss();
			} else {
				// While the report check is running, follow taps and report-menu taps are ignored.
				AllVariables.isClickable = false;
				Map<String, String> getAllKeyValues = new HashMap<String, String>();
				getAllKeyValues.put("messageid", messageid);
				// The first put is overwritten below: "#tag" for followed tags and "AskorSay"
				// otherwise.
				getAllKeyValues.put("param", "AskorSay");
				if (from.equalsIgnoreCase("_HashFollow_")) {
					getAllKeyValues.put("param", "#tag");
				} else {
					getAllKeyValues.put("param", "AskorSay");
				}
				AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonuser/getReportAbuseStatus.html", getAllKeyValues, new VolleyCallback() {
					@Override
					public void onSuccessResponse(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String reportAbuseStatus = jsonObject.getString("status");
							// Only "notAbused" opens the report screen; any other status means an
							// earlier report and shows an alert.
							if (reportAbuseStatus.equalsIgnoreCase("notAbused")) {
								reportAbuseDialog.dismiss();
								AllVariables.isLoadHashTagsFollowing = true;
								AllVariables.isLoadOpenQuestion = true;
								Fragment mfragment = new ReportAbuseFragment();
								FragmentTransaction mft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
								Bundle mbundle = new Bundle();
								mbundle.putString("ID", messageid);
								// "_Asks_" mode with mCheckFromActivities equal to 7 sends
								// "ACTIVITY_ASK", "_HashFollow_" sends "HASH_FOLLOWING", and any
								// other case sends "ASK"; 7 with "_AsksFollow_", for example,
								// gives "ASK".
								mbundle.putString(FROM, mCheckFromActivities == 7 && from.equalsIgnoreCase("_Asks_") ? "ACTIVITY_ASK" : from.equalsIgnoreCase("_HashFollow_") ? "HASH_FOLLOWING" : "ASK");
								mfragment.setArguments(mbundle);
								mft.replace(android.R.id.tabcontent, mfragment);
								mft.addToBackStack(null);
								mft.commit();
								AllVariables.isClickable = true;

							} else {
								AllVariables.isClickable = true;
								reportAbuseDialog.dismiss();
								Utils.alertUser(mContext, mContext.getResources().getString(R.string.already_abused), null, mContext.getResources().getString(R.string.ok));
							}
						} catch (Exception jsonException) {

						}
					}
				});
			}
		}
	}
	/**
	 * This method to perform report abuse and edit/delete operation
	 */
	private void showReportsDialog(final String messageid, String userid, final String activity_Text, final String activity_key, final int position) {
		if (!AllVariables.isNetworkConnected) {
			return;
		}
		if (!AllVariables.isUserDataLoaded) {
			Utils.alertUser(mContext, mContext .getResources() .getString(R.string .fetchingdata), null, mContext .getResources() .getString(R.string .ok));
			return;
		} else if (!AllVariables.isUserActive) {
			if (mContext == null) {
				return;
			}
			Utils.alertUser(mContext, mContext .getResources() .getString(R.string .inactive), null, mContext .getResources() .getString(R.string .ok));
			return;
		}
		final Dialog reportAbuseDialog = new Dialog(mContext);
		reportAbuseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		reportAbuseDialog.setContentView(R.layout.report_alertdialog);
		final TextView textview = (TextView) reportAbuseDialog.findViewById(R.id.id_tvReportAbuse);
		final LinearLayout linearlayout_mListitem = (LinearLayout) reportAbuseDialog.findViewById(R.id.id_layout_reportAbuse);
		final LinearLayout linearlayout_mListMsgItem = (LinearLayout) reportAbuseDialog.findViewById(R.id.id_layout_sendmsgtouser);
		final LinearLayout linearlayout_mListMsgParent = (LinearLayout) reportAbuseDialog.findViewById(R.id.id_layout_sendmsgtouser_parent);
		final TextView textview_msgtouser_parent = (TextView) reportAbuseDialog.findViewById(R.id.id_sendmsgUsertxt_parent);


		// The bold span starts at fixed index 13 and runs to the end of the text. setSpan throws
		// if the combined text is shorter than 13 characters.
		SpannableStringBuilder spanb1 = new SpannableStringBuilder(mContext.getResources().getString(R.string.send_message)+" "+data.get(position).get(JsonKeys.DISPLAY_NAME));
		spanb1.setSpan(new StyleSpan(Typeface.BOLD), 13, spanb1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textview_msgtouser_parent.setText(spanb1);
		// The send-message text and both send-message layouts open the same screen for this row.
		textview_msgtouser_parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reportAbuseDialog.dismiss();
				sendMail(position);
			}
		});
		linearlayout_mListMsgItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reportAbuseDialog.dismiss();
				sendMail(position);
			}
		});
		linearlayout_mListMsgParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reportAbuseDialog.dismiss();
				sendMail(position);
			}
		});

		LinearLayout linearlayout_cancel = (LinearLayout) reportAbuseDialog
				.findViewById(R.id.id_layout_Cancel);

		final TextView edittextview = (TextView) reportAbuseDialog
				.findViewById(R.id.id_sendmsgUsertxt);

		// The post belongs to someone else when its author id matches neither the adapter's user
		// id nor the global one. The title then becomes report and a send-message item is shown;
		// the user's own posts get the edit title.
		if (!userid.equalsIgnoreCase(Integer.toString(mLoggedInUserID))
				&& !userid.equalsIgnoreCase(AllVariables.mUserID)) {
			textview.setText(mContext.getResources().getString(
					R.string.report_abuse));
			linearlayout_mListMsgItem.setVisibility(View.VISIBLE);
			SpannableStringBuilder spanb = new SpannableStringBuilder(mContext.getResources().getString(R.string.send_message)+" "+data.get(position).get(JsonKeys.DISPLAY_NAME));
			spanb.setSpan(new StyleSpan(Typeface.BOLD), 13, spanb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			edittextview.setText(spanb);
			edittextview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reportAbuseDialog.dismiss();
					sendMail(position);
				}
			});

		} else {
			textview.setText(mContext.getResources().getString(R.string.edit_text));

		}

		// The delete item and the report or edit item are picked case by case. The user's own post
		// with no says shows edit and delete. The next branch, reached for someone else's post, or
		// for a post with no says whose author matches only mLoggedInUserID, depends on
		// moderation. A row with MODERATOR_STATUS "1" hides report and shows delete plus
		// send-message. A non-moderator, or any follow mode, keeps report only. A moderator in
		// "_Asks_" mode gets delete plus send-message instead of report. The last branch covers
		// the user's own post with says and shows edit and delete.
		if (data.get(position).get("sayCount").equalsIgnoreCase("0") && data.get(position).get("User_ID").equalsIgnoreCase(AllVariables.mUserID)) {
			linearlayout_mListitem.setVisibility(View.VISIBLE);
			edittextview.setText(mContext.getResources().getString(R.string.delete_text));
			linearlayout_mListMsgItem.setVisibility(View.VISIBLE);
			linearlayout_mListMsgItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reportAbuseDialog.dismiss();
					mDeletePost(position);
				}
			});
		} else if ((!data.get(position).get("User_ID").equalsIgnoreCase(Integer.toString(mLoggedInUserID))
				&& !data.get(position).get("User_ID").equalsIgnoreCase(AllVariables.mUserID))
				|| data.get(position).get("sayCount").equalsIgnoreCase("0")) {
			if (data.get(position).containsKey(JsonKeys.MODERATOR_STATUS)
					&& mTrue.equalsIgnoreCase(data.get(position).get(
							JsonKeys.MODERATOR_STATUS))) {
				linearlayout_mListitem.setVisibility(View.GONE);
				linearlayout_mListMsgItem.setVisibility(View.VISIBLE);
				edittextview.setText(mContext.getResources().getString(R.string.delete_text));
				linearlayout_mListMsgItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						reportAbuseDialog.dismiss();
						mDeletePost(position);
					}
				});
				linearlayout_mListMsgParent.setVisibility(View.VISIBLE);
			} else if (!AllVariables.isUserModerator || "_AsksFollow_".equalsIgnoreCase(from)
					|| "_HashFollow_".equalsIgnoreCase(from)) {
				linearlayout_mListitem.setVisibility(View.VISIBLE);
			} else {
				linearlayout_mListitem.setVisibility(View.GONE);
				edittextview.setText(mContext.getResources().getString(R.string.delete_text));
				linearlayout_mListMsgItem.setVisibility(View.VISIBLE);
				linearlayout_mListMsgItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						reportAbuseDialog.dismiss();
						mDeletePost(position);
					}
				});
				linearlayout_mListMsgParent.setVisibility(View.VISIBLE);
			}
		} else {
			linearlayout_mListitem.setVisibility(View.VISIBLE);
			edittextview.setText(mContext.getResources().getString(R.string.delete_text));
			linearlayout_mListMsgItem.setVisibility(View.VISIBLE);
			linearlayout_mListMsgItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reportAbuseDialog.dismiss();
					mDeletePost(position);
				}
			});
		}
		// Ignored while a report check is in flight, so only one check runs at a time.
		linearlayout_mListitem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AllVariables.isClickable) {
					editOrReportAbuse(reportAbuseDialog, textview, activity_Text, activity_key, position, messageid);
				}
			}
		});

		linearlayout_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reportAbuseDialog.dismiss();
			}
		});

		Window window = reportAbuseDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setAttributes(wlp);
		reportAbuseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		reportAbuseDialog.show();

	}

	/**
	 * Asks for confirmation, then deletes by the id of the row at pos. pos was captured when the
	 * menu was built. On "Deleted successfully" that row is removed and the list refreshed; any
	 * other reply shows a failure toast.
	 */
	private void mDeletePost(final int pos) {
		String askOrHashTag = "";
		if (from.equalsIgnoreCase("_HashFollow_")) {
			askOrHashTag = "#TAG";
		} else {
			askOrHashTag = "ASK";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(Constants.ARE_YOU_SURE + Constants.NO_LONGER_BE_AVIALABLE + askOrHashTag + "?")
				.setPositiveButton(mContext.getResources().getString(R.string.delete),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									final int id) {
								String key = data.get(pos).get("id");
								AllVariables.volleynetworkCall.deletePost(
										mContext, key, new VolleyCallback() {

											@Override
											public void onSuccessResponse(
													String response) {
												if (response
														.equalsIgnoreCase("Deleted successfully")) {
													data.remove(pos);
													notifyDataSetChanged();
													// An empty list shows noDataTv with a mode-specific
													// message. A mode other than the three known ones
													// returns after making it visible, leaving its text
													// unchanged.
													if (data.size() <= 0) {
														noDataTv.setVisibility(View.VISIBLE);
														if (from.equalsIgnoreCase("_Asks_")) {
															noDataTv.setText("No ASKs");
														} else if (from.equalsIgnoreCase("_AsksFollow_")) {
															noDataTv.setText("No Activity Ask Follows found.");
														} else if (from.equalsIgnoreCase("_HashFollow_")) {
															noDataTv.setText("No Activity Hash Follows found.");
														} else {
															return;
														}
													} else {
														noDataTv.setVisibility(View.INVISIBLE);
													}

												} else {
													Toast.makeText(mContext, "Deleting Failed!", Toast.LENGTH_LONG).show();
												}
											}
										});
							}
						})
				.setNegativeButton(
						mContext.getResources().getText(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									final int id) {

								dialog.dismiss();
							}
						}).show();

	}

	/**
	 * Runs after a successful SAY: the parent row is rebuilt with sayCount one higher, e.g. "4"
	 * becomes "5". As in updateFollow, the copy keeps the row's other keys, such as "Tenant_ID",
	 * "hashMessage", "notificationStatus" and "tenantType".
	 */
	private void updateSays() {

		Utils.hideKeyBoard(mContext);
		HashMap<String, String> hm = new HashMap<String, String>(data.get(listItemPosition));
		String followstatus = data.get(listItemPosition)
				.get("followStatus");
		String messagetime = data.get(listItemPosition).get(JsonKeys.MESSAGE_TIME);
		// Unlike updateFollow, Tenant_name keeps its old value.
		hm.put("Tenant_name",
				data.get(listItemPosition).get("Tenant_name"));

		String msgid = data.get(listItemPosition).get("id");
		String usrID = data.get(listItemPosition).get("User_ID");
		String message = data.get(listItemPosition).get("Message");

		String fCount = data.get(listItemPosition).get("followCount");
		String uimage = data.get(listItemPosition).get("uimage");
		String dname = data.get(listItemPosition).get(JsonKeys.DISPLAY_NAME);
		String dfname = data.get(listItemPosition).get(JsonKeys.DF_NAME);
		String shortbio = data.get(listItemPosition).get("shortBio");
		String appType = data.get(listItemPosition).get(JsonKeys.APP_TYPE);
		String module_status = data.get(listItemPosition).get(JsonKeys.IS_MODERATOR);
		if (data.get(listItemPosition).containsKey(JsonKeys.MODERATOR_STATUS)) {
			hm.put(JsonKeys.MODERATOR_STATUS, data.get(listItemPosition).get(JsonKeys.MODERATOR_STATUS));
		}


		// Throws NumberFormatException if the row has no numeric sayCount.
		int saycount = Integer.parseInt(data.get(listItemPosition).get("sayCount")) + 1;

		// Apart from sayCount, every key is written with the value it had in the old row, so the
		// copy matches the old row on all other keys.
		hm.put("sayCount", Integer.toString(saycount));
		hm.put("followStatus", followstatus);
		hm.put(JsonKeys.MESSAGE_TIME, messagetime);
		hm.put("id", msgid);
		hm.put("User_ID", usrID);
		hm.put("Message", message);
		hm.put("followCount", fCount);
		hm.put("uimage", uimage);
		hm.put(JsonKeys.DISPLAY_NAME, dname);

		hm.put(JsonKeys.APP_TYPE, appType);
		hm.put(JsonKeys.DF_NAME, dfname);
		hm.put("shortBio", shortbio);

		hm.put(JsonKeys.IS_MODERATOR, module_status);

		hm.put(JsonKeys.locIsTagged,
				data.get(listItemPosition).get(JsonKeys.locIsTagged));
		hm.put(JsonKeys.msgLng,
				data.get(listItemPosition).get(JsonKeys.msgLng));
		hm.put(JsonKeys.msgLat,
				data.get(listItemPosition).get(JsonKeys.msgLat));
		hm.put(JsonKeys.locName,
				data.get(listItemPosition).get(JsonKeys.locName));

		if (data.get(listItemPosition).containsKey("Tenant_ID")) {
			hm.put("Tenant_ID",
					data.get(listItemPosition).get("Tenant_ID"));
		}

		if (data.get(listItemPosition).containsKey("hashMessage")) {
			hm.put("hashMessage",
					data.get(listItemPosition).get("hashMessage"));
		}
		if (data.get(listItemPosition).containsKey("notificationStatus")) {
			hm.put("notificationStatus",
					data.get(listItemPosition).get("notificationStatus"));
		}
		data.set(listItemPosition, hm);
		ArrayList<HashMap<String, String>> llist = null;

		// The cache that this mode's list came from takes the row at this adapter's index: for
		// ASKs the related ASKs while they are kept, else the open questions; for followed #tags
		// their own list. Each getter hands back the cache itself, so the row is set in place.
		if (from.equalsIgnoreCase("_Asks_") && UsersList.getRelatedASKs() != null) {
			llist = UsersList.getRelatedASKs();
		} else if (from.equalsIgnoreCase("_Asks_") && UsersList.getOpenQuestionsData() != null) {
			llist = UsersList.getOpenQuestionsData();
		} else if (from.equalsIgnoreCase("_HashFollow_") && HashTagFollowingData.getHashTagsFollowingData() != null) {
			llist = HashTagFollowingData.getHashTagsFollowingData();
		}
		// No cache for this mode, as in "_AsksFollow_" mode, leaves only the adapter's own list
		// updated.
		if (llist != null) {
			llist.set(listItemPosition, hm);
		}

		notifyDataSetChanged();

	}

	/**
	 * Opens the compose screen to message this post's author, passing the post id and display
	 * name. Followed ASKs and tags also pass FROM_DEEP_CHILDS.
	 */
	private void sendMail(int position) {
		Fragment mfragment = new NewHashTagActivity();
		FragmentTransaction mft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
		mft.addToBackStack(null);
		mft.replace(android.R.id.tabcontent, mfragment);
		Bundle mbundle = new Bundle();
		mbundle.putString("ID", data.get(position).get("id"));
		mbundle.putString(JsonKeys.DISPLAY_NAME, data.get(position).get(JsonKeys.DISPLAY_NAME));
		mbundle.putString("From_", "SEND_MSG_2_USER");
		mbundle.putString("FOR","say");
		if(from.equalsIgnoreCase("_HashFollow_") || from.equalsIgnoreCase("_AsksFollow_")){
			mbundle.putString("FROM_DEEP_CHILDS","DEEP_ACTIVITY");
		}
		mfragment.setArguments(mbundle);
		mft.commit();
	}

	/**
	 * This method handles the functionality of showing the UserProfile Popup
	 * Dialog box
	 */
	private void showUserProfilePopup(int adapterPosition) {
		String userName = data.get(adapterPosition).get(
				JsonKeys.DISPLAY_NAME);
		String shortbio = data.get(adapterPosition).get(
				"shortBio");
		String mimageurl = data.get(adapterPosition)
				.get("uimage");
		// Only an IS_MODERATOR of "1" marks the author as a moderator in the popup.
		boolean isModerator = mTrue.equalsIgnoreCase(data.get(adapterPosition).get(JsonKeys.IS_MODERATOR));
		// Stays null when the row has no tenant, so the popup receives null then.
		String tenantName=null;
		if (data.get(adapterPosition).get("Tenant_name") != null) {
			tenantName = data.get(adapterPosition).get("Tenant_name");
		}
		ProfileDialog.showDialog(mContext,userName,shortbio,mimageurl,"User",isModerator,tenantName);
	}

	/**
	 * Both arguments are a row index and both callers pass the same one. The method fills
	 * UsersList's static fields from that row and then opens ChildSaysScreen; the screen reads its
	 * post details from there rather than from the bundle.
	 */
	private void gotoChildScreen(final int positon, final int alistPosition) {
		Bundle mbundle = new Bundle();
		Fragment mfragment;
		if (!AllVariables.isNetworkConnected) {
			return;
		}
		// Cleared first so a value left from an earlier post never carries over; only
		// MODERATOR_STATUS "1" sets it.
		AllVariables.isModeratorStatus = false;
		if (data.get(positon).containsKey(JsonKeys.MODERATOR_STATUS)
				&& mTrue.equalsIgnoreCase(data.get(positon).get(
						JsonKeys.MODERATOR_STATUS))) {
			AllVariables.isModeratorStatus = true;
		}
		// Followed tags also store the tag's tenant and parent and mark the bundle as a tag. The
		// ASK modes clear the other lists' reload flags; "_Asks_" mode clears the stored moderator
		// status.
		if (from.equalsIgnoreCase("_HashFollow_")) {
			AllVariables.isLoadHashTagsFollowing = true;
			UsersList.setModeratorStatus(data.get(positon).get(
					JsonKeys.MODERATOR_STATUS));

			UsersList.setFrom("HashFollow");
			UsersList.setId(data.get(positon).get("id"));
			UsersList.setParentID(data.get(positon).get("id"));
			UsersList.setTenantId(data.get(positon).get(
					"Tenant_ID"));
			mbundle.putString(Constants.FROM_REQUEST, "#TAG");
			mbundle.putInt("POSITION", positon);
			mbundle.putBoolean("IsHASH", true);
		} else if (from.equalsIgnoreCase("_AsksFollow_")) {
			mbundle.putString(Constants.FROM_REQUEST, "ASKs");
			AllVariables.isLoadOpenQuestion = true;
			AllVariables.isFrom_ah_Says = false;
			AllVariables.isLoadHashTags = false;
			AllVariables.isLoadHashTagsFollowing = false;
			AllVariables.isHashRelated = false;
			UsersList.setParentID(data.get(positon).get("id"));
			UsersList.setModeratorStatus(data.get(positon).get(
					JsonKeys.MODERATOR_STATUS));
			UsersList.setFrom("AsksFollow");

		} else {
			mbundle.putString(Constants.FROM_REQUEST, "ASKs");
			AllVariables.isLoadOpenQuestion = true;
			AllVariables.isFrom_ah_Says = false;
			AllVariables.isLoadHashTags = false;
			AllVariables.isLoadHashTagsFollowing = false;
			AllVariables.isHashRelated = false;
			UsersList.setModeratorStatus(null);
			UsersList.setFrom("Asks");

		}

		mfragment = new ChildSaysScreen();
		// Keyed as "position" here; the tag branch above also stores the same index under
		// "POSITION".
		mbundle.putInt(POSITION, positon);
		if (from.equalsIgnoreCase("_HashFollow_")) {
			AllVariables.isLoadHashTagsFollowing = true;
			mbundle.putString(FROM, "_HashFollow_");
		} else {
			AllVariables.isLoadOpenQuestion = true;
			mbundle.putString(FROM, FROM_KEY);
		}
		UsersList.setId(data.get(positon).get("id"));
		UsersList.setUserID(data.get(positon).get("User_ID"));
		UsersList
				.setFollowStatus(data.get(positon).get("followStatus"));
		UsersList.setMessage(data.get(positon).get("Message"));
		UsersList.setModerator(data.get(positon).get(
				JsonKeys.IS_MODERATOR));
		UsersList
				.setFollowCount(data.get(positon).get("followCount"));

		// Location fields are copied only when the row has a non-null locIsTagged, so rows without
		// it leave the earlier post's values in UsersList.
		if (data.get(alistPosition).containsKey(JsonKeys.locIsTagged)
				&& data.get(alistPosition).get(JsonKeys.locIsTagged) != null) {
			UsersList.setLocIsTagged(data.get(alistPosition).get(
					JsonKeys.locIsTagged));
			UsersList.setMsgLocName(data.get(alistPosition).get(
					JsonKeys.locName));
			UsersList.setMsgLang(data.get(alistPosition)
					.get(JsonKeys.msgLng));
			UsersList.setMsgLat(data.get(alistPosition).get(JsonKeys.msgLat));

			UsersList.setUsrLat(data.get(alistPosition).get(JsonKeys.userLat));
			UsersList
					.setUsrLang(data.get(alistPosition).get(JsonKeys.userLng));
		}

		if (data.get(positon).containsKey(JsonKeys.DF_NAME)
				&& data.get(positon).get(JsonKeys.DF_NAME) != null) {
			UsersList
					.setDFname(data.get(positon).get(JsonKeys.DF_NAME));
		}
		UsersList
				.setAppType(data.get(positon).get(JsonKeys.APP_TYPE));

		// Tenant_name present but null clears the stored name; a row without the key leaves the
		// earlier post's name in place.
		if (data.get(positon).containsKey("Tenant_name")) {
			if (data.get(positon).get("Tenant_name") != null) {
				UsersList.setTenantname(data.get(positon).get(
						"Tenant_name"));
			} else {
				UsersList.setTenantname(null);
			}

		}

		UsersList.setMessageTime(data.get(positon).get(
				JsonKeys.MESSAGE_TIME));

		UsersList.setSaysCount(data.get(positon).get("sayCount"));
		UsersList.setuserImage(data.get(positon).get("uimage"));

		UsersList.setDisplayName(data.get(alistPosition).get(
				JsonKeys.DISPLAY_NAME));
		UsersList.setListviewPosition(alistPosition);

		UsersList.setShortBio(data.get(alistPosition).get(
				"shortBio"));
		// commit throws IllegalStateException once the activity has saved its state; the exception
		// is caught, and the tap then leaves the screen where it is.
		try{
			mfragment.setArguments(mbundle);
			mft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
			mft.replace(android.R.id.tabcontent, mfragment);
			mft.addToBackStack("Home");
			mft.commit();
		}catch (IllegalStateException e){

		}
	}
	/**
	 * Ask List row fields
	 */
	static class ViewHolder {
		/**
		 * Looked up once when a row is inflated; recycled rows get them back from the view tag.
		 */
		private TextView message, followcount, msmallfollowcount, saystxt, dattxt, username, follow, saytxt,viewTagLocation;
		private ImageView image, im_moderatorProfile, reports,mVia;
		private LinearLayout mListitem, mSingleListItem, mOpenSays, mOpenChildSays, mFollows;
		private FrameLayout imageframe;
		ImageView follow_icon;

	}
}

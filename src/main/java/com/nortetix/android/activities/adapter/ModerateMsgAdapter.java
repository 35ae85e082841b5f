/*
 * Adapts a list of ModeratedModel items to moderation rows whose look and actions depend on each
 * item's category string. getView renders the message through computeRelatedWebLink, which turns
 * URL-like words into in-app links and bolds a category label. It also wires taps to profile
 * dialogs, the ChildSaysScreen thread, a tagged-location screen and approve/deny. callApproveDeny
 * encodes the item as an approveIds string and posts it; on a successful reply it removes the row
 * and updates the shared selectAll and noMsg views. AllVariables.isClickable is shared state that
 * gates approve/deny taps and is cleared when a request starts, and navigation casts the context
 * to MainActivity and replaces android.R.id.tabcontent.
 */
package com.nortetix.android.activities.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.models.ModeratedModel;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.skopicapp.ActionItems;
import com.nortetix.android.skopicapp.ChildSaysScreen;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.RelatedWebLinkViewFragment;
import com.nortetix.android.skopicapp.ViewTagedLocation;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModerateMsgAdapter extends BaseAdapter {
	/**
	 * The list is kept by reference, not copied, and rows are removed from it in place after an
	 * approval or denial, so the caller's list shrinks too.
	 */
	private ArrayList<ModeratedModel> mData;
	private Context mContext;
	private LayoutInflater inflater;
	private String from;
	/**
	 * Category labels compared with equalsIgnoreCase against each item's category in getView,
	 * callApproveDeny and computeRelatedWebLink; the length of "Report abuse" is also what the
	 * bold span in computeRelatedWebLink counts on.
	 */
	private String reportAbuse="Report abuse";
	private String message="Message";
	private String newModerator="New moderator";
	/**
	 * Prefix joined to image names to build the URLs that Glide loads.
	 */
	private String mNortetixUrl;
	/**
	 * Hidden once exactly one row remains after an approval or denial.
	 */
	private ImageButton selectAll;
	/**
	 * Shown with "No Messages" when the last row is removed.
	 */
	private TextView noMsg;

	/**
	 * inflater and mNortetixUrl are set only when the context is non-null, and getView relies on
	 * both. The constructor also reopens approve/deny taps by setting AllVariables.isClickable.
	 */
	public ModerateMsgAdapter(Context mContext, ArrayList<ModeratedModel> data,FragmentTransaction mTransaction,ImageButton selectAll,TextView noMsg) {

		this.mContext = mContext;
		this.mData = data;
		if (mContext != null) {
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			SessionManager mSessionManager = new SessionManager(mContext);
			// Read once here, so a later change in the session is seen only by a newly built
			// adapter.
			mNortetixUrl = mSessionManager.getImageServerURL();
		}

		this.selectAll=selectAll;
		this.noMsg=noMsg;
		AllVariables.isClickable = true;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches a row's child views on the inflated view's tag so recycled rows skip findViewById;
	 * this matters because getView later overwrites several child ids with the row position.
	 */
	private static class ViewHolder {
		private TextView mostlikemessage, mostlikedates,
				mostlikemessagecount,username,mApprove,mDeny;
		private ImageView uiImage;
		private LinearLayout listItem,parentAsk;
		private View likeNaskDivider;
		private TextView viewTagLocation;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		// A null convertView means a fresh row; otherwise the recycled row's holder is reused, so
		// every property set below must be reset on each bind, which is why each branch sets
		// visibility explicitly.
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.moderd_layout, parent, false);
			holder.mostlikemessage = (TextView) vi
					.findViewById(R.id.mostlikemessage);
			holder.mostlikedates = (TextView) vi
					.findViewById(R.id.mostlikedates);
			holder.mostlikemessagecount = (TextView) vi
					.findViewById(R.id.mostlikemessagecount);
			holder.uiImage = (ImageView) vi.findViewById(R.id.mostlikeimage);
			holder.username = (TextView) vi.findViewById(R.id.mostlikeusername);
			holder.listItem = (LinearLayout) vi.findViewById(R.id.idsinglelistitem1);
			holder.parentAsk = (LinearLayout) vi.findViewById(R.id.id_expanddetails);
			holder.likeNaskDivider = vi.findViewById(R.id.mViewdiveder);
			holder.mApprove = (TextView) vi.findViewById(R.id.id_tv_approve);
			holder.mDeny = (TextView) vi.findViewById(R.id.id_tv_deny);
			holder.viewTagLocation=(TextView) vi.findViewById(R.id.viewTagLocation);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.mostlikemessage.setClickable(true);
		holder.mostlikemessage.setEnabled(true);
		// LinkMovementMethod is what routes taps inside the text to the LinkSpan ranges built by
		// computeRelatedWebLink.
		holder.mostlikemessage.setMovementMethod(LinkMovementMethod.getInstance());
		holder.mostlikemessage.setTextColor(Color.BLACK);
		holder.mostlikemessage.setLinkTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
		// '<' is escaped to &lt; so the message's own text is not parsed as HTML tags by
		// Html.fromHtml, while the anchors added by computeRelatedWebLink still are.
		holder.mostlikemessage.setText(computeRelatedWebLink(mData.get(position).getMessage().replaceAll("<","&lt;"),position));
		from = String.valueOf(computeRelatedWebLink(mData.get(position)
				.getMessage().replaceAll("<","&lt;"),position));
		String createdPlace = mContext.getString(R.string.replace_three_params);
		// Fills the three-parameter string with the created date, the literal "ago in" and the
		// community name.
		holder.mostlikedates.setText(Utils.textPlaceHolder(createdPlace, mData.get(position).getCreatedDate(),
				"ago in", mData.get(position).getCommName()));

	   // Report-abuse rows show the author name and author image; all other categories use the
	   // display name and user image, matching what openaskpopup shows on tap.
	   if(reportAbuse.equalsIgnoreCase(mData.get(position).getCategory())){
		   holder.username.setText(mData.get(position).getAuthorName());
		   Utils.loadImageViaGlide(mContext, mNortetixUrl + mData.get(position).getAuthorImage(), holder.uiImage, true, 10, R.drawable.ic_default_user);
	   }
	   else {
		   	Utils.loadImageViaGlide(mContext, mNortetixUrl + mData.get(position).getUserImage(), holder.uiImage, true, 10, R.drawable.ic_default_user);
		   	holder.username.setText(mData.get(position).getDisName());
	   }

		// The small label shows the message type in gray and disabled for new-moderator rows,
		// becomes a link-colored "Reported by" or "Requested as" for abuse and unblock rows, and
		// is hidden for the rest.
		if(newModerator.equalsIgnoreCase(mData.get(position).getCategory())){
			holder.mostlikemessagecount.setText(mData.get(position).getMsgType());
			holder.mostlikemessagecount.setVisibility(View.VISIBLE);
			holder.mostlikemessagecount.setTextColor(Color.GRAY);
			holder.mostlikemessagecount.setEnabled(false);
			holder.mostlikemessagecount.setClickable(false);

		}
		else if(reportAbuse.equalsIgnoreCase(mData.get(position).getCategory())){
			holder.mostlikemessagecount.setText("Reported by");
			holder.mostlikemessagecount.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
			holder.mostlikemessagecount.setVisibility(View.VISIBLE);
			holder.mostlikemessagecount.setEnabled(true);
			holder.mostlikemessagecount.setClickable(true);
		}
        else if("Request to unblock community".equalsIgnoreCase(mData.get(position).getCategory())) {
			holder.mostlikemessagecount.setText("Requested as");
			holder.mostlikemessagecount.setTextColor(ContextCompat.getColor(mContext, R.color.LinkColor));
			holder.mostlikemessagecount.setVisibility(View.VISIBLE);
			holder.mostlikemessagecount.setEnabled(true);
			holder.mostlikemessagecount.setClickable(true);
		}
		else{
			holder.mostlikemessagecount.setVisibility(View.GONE);
		}
		// The id is replaced with the row position so the listener can read back which item was
		// tapped; the holder keeps the view reference, so the layout id is not needed after the
		// first bind.
		holder.mostlikemessagecount.setId(position);
		holder.mostlikemessagecount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unblock requests with a community name get an "Unblock Request" dialog; all
				// others get "Moderation", passing the community name only when it is non-null.
				// Each dialog shows the item's reason text.
				if(mData.get(v.getId()).getCategory().equalsIgnoreCase("Request to unblock community") && mData.get(v.getId()).getCommName()!=null)
					ProfileDialog.showDialog(mContext, mData.get(v.getId()).getDisName(), mData.get(v.getId()).getReason(),
							mData.get(v.getId()).getUserImage(),"Unblock Request",false,mData.get(v.getId()).getCommName());
				else if(mData.get(v.getId()).getCommName()!=null)
					ProfileDialog.showDialog(mContext, mData.get(v.getId()).getDisName(), mData.get(v.getId()).getReason(),
							mData.get(v.getId()).getUserImage(),"Moderation",false,mData.get(v.getId()).getCommName());
				else
					ProfileDialog.showDialog(mContext, mData.get(v.getId()).getDisName(), mData.get(v.getId()).getReason(),
						mData.get(v.getId()).getUserImage(),"Moderation",false,null);

			}
		});
		holder.parentAsk.setVisibility(View.GONE);
		// A null parent message or "0" means the item has no parent thread; only otherwise is the
		// parent panel shown and the row enabled, so navigateToChildSays, which calls startsWith
		// on the parent message, is reached from rows that have one.
		if(mData.get(position).getParentMsg()!=null && !"0".equalsIgnoreCase(mData.get(position).getParentMsg())) {
			holder.parentAsk.setVisibility(View.VISIBLE);
			holder.listItem.setClickable(true);
			holder.listItem.setEnabled(true);
			holder.parentAsk.setClickable(true);
		}
		else {
			holder.listItem.setClickable(false);
			holder.parentAsk.setClickable(false);
			holder.listItem.setEnabled(false);
			holder.parentAsk.setVisibility(View.GONE);
		}

		holder.listItem.setId(position);
		holder.listItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigateToChildSays(v.getId());

			}
		});
		holder.parentAsk.setId(position);
		holder.parentAsk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigateToChildSays(v.getId());

			}
		});

		holder.mApprove.setId(position);
		holder.mApprove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// callApproveDeny clears isClickable when a request starts, so further approve or
				// deny taps are ignored until it is set true again.
				if(AllVariables.isClickable)
				callApproveDeny(v.getId(),mData.get(v.getId()).getMsgId(),mData.get(v.getId()).getCategory(),true);
			}
		});
		holder.mDeny.setId(position);
		holder.mDeny.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(AllVariables.isClickable)
				callApproveDeny(v.getId(),mData.get(v.getId()).getMsgId(),mData.get(v.getId()).getCategory(),false);
			}
		});
		holder.username.setId(position);
		holder.username.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openaskpopup(v.getId());
			}
		});
		// Unlike the other listeners, this one captures position from this bind instead of reading
		// the view id; a recycled row gets a new listener on each bind, so the captured value
		// stays current.
		holder.uiImage.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 openaskpopup(position);
			 }
		 });

		// Only a locIsTagged value of "1" shows the location label, with an icon chosen from the
		// message type.
		if(mData.get(position).getLocIsTagged()!=null && mData.get(position).getLocIsTagged().equalsIgnoreCase("1")){
			holder.viewTagLocation.setVisibility(View.VISIBLE);
			Utils.setTagLocationIconViaDrawable(mContext,holder.viewTagLocation,mData.get(position).getMsgType());
			holder.viewTagLocation.setText(mData.get(position).getMsgLocName());
		}else
			holder.viewTagLocation.setVisibility(View.GONE);

		// Opens ViewTagedLocation in the tab content with the row's location name, longitude and
		// latitude, and adds it to the back stack so Back returns to this list.
		holder.viewTagLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Fragment viewLocation = new ViewTagedLocation();
				FragmentTransaction mTransaction=((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
				mTransaction.replace(android.R.id.tabcontent, viewLocation);
				Bundle viewLocationDetails = new Bundle();
				viewLocationDetails.putString(JsonKeys.locName,mData.get(position).getMsgLocName());
				viewLocationDetails.putString(JsonKeys.msgLng,mData.get(position).getMsgLang());
				viewLocationDetails.putString(JsonKeys.msgLat,mData.get(position).getMsgLat());
				viewLocation.setArguments(viewLocationDetails);
				mTransaction.addToBackStack(null);
				mTransaction.commit();
			}
		});
		return vi;
	}

	/**
	 * Does nothing when AllVariables.isNetworkConnected is false. Otherwise builds one approveIds
	 * value whose prefix follows the category and whose last part is 1 for approve and 0 for deny;
	 * for example, approving a Message with id 42 sends "msg_42_1", and denying a new moderator
	 * with user 7 in community 3 sends "user_7_3_0". pos must still index the tapped item, since
	 * user and community ids are read from mData.
	 */
	private void callApproveDeny(final int pos, final String id, final String cat, final boolean approved){
		if (AllVariables.isNetworkConnected) {
		    AllVariables.isClickable=false;
			String param = "";
			if (approved) {
				if (message.equalsIgnoreCase(cat)) {
					param = param + "msg_" + id + "_" + 1;
				} else if (reportAbuse.equalsIgnoreCase(cat)) {
					param = param + "abs_" + id + "_" + 1;
				} else if (newModerator.equalsIgnoreCase(cat)) {
					param= param + "user_" + mData.get(pos).getUserId() + "_"+mData.get(pos).getCommunityId() + "_1";
				}else if ("Request to follow community".equalsIgnoreCase(cat)) {
					param= param + "followreq_" + id + "_" + mData.get(pos).getUserId() +
							"_" + mData.get(pos).getCommunityId()+ "_1";
				}
				else if ("Request to unblock community".equalsIgnoreCase(cat)) {
					param= param + "unblockReq_" + mData.get(pos).getUserId() + "_" + mData.get(pos).getCommunityId() +
							"_" + id + "_1";
				}
				else {
					// unknown category: the id is sent as it is
					param = id;
				}
			} else {
				if (message.equalsIgnoreCase(cat)) {
					param = param + "msg_" + id + "_" + 0;
				} else if (reportAbuse.equalsIgnoreCase(cat)) {
					param = param + "abs_" + id + "_" + 0;
				} else if (newModerator.equalsIgnoreCase(cat)) {
					param= param + "user_" +  mData.get(pos).getUserId() + "_"+mData.get(pos).getCommunityId() + "_0";
				}else if ("Request to follow community".equalsIgnoreCase(cat)) {
					param= param + "followreq_" +id + "_" + mData.get(pos).getUserId() +
							"_" + mData.get(pos).getCommunityId() + "_0";
				}
				else if ("Request to unblock community".equalsIgnoreCase(cat)) {
					param= param + "unblockReq_" + mData.get(pos).getUserId() + "_" + mData.get(pos).getCommunityId() +
							"_" + id + "_0";
				}
				else {
					// unknown category: the id is sent as it is
					param = id;
				}

			}
			Log.i("response1245", param+"");
			Map<String, String> transferData = new HashMap<>();
			transferData.put("approveIds", param);
			// The progress dialog opened here is stopped in the success callback.
			Utils.delayProgressDialog(null, mContext);
			AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonuser/moderatorApproveDeny.html", transferData, new VolleyCallback() {
				public void onSuccessResponse(String response) {
					AllVariables.isDataLoaded = true;
					AllVariables.mProgress.stopProgressDialogue();
					try {
						JSONObject jobj = new JSONObject(response);
						// Only a status containing "successful." counts as success: the row at pos
						// is removed and the list refreshed, which rebinds every row so the
						// position ids match the shifted indices. A status containing "Something"
						// shows the service-issue message; any other status or a JSON parse
						// failure leaves the list unchanged.
						if (jobj.getString(JsonKeys.STATUS).contains("successful.")) {
							Utils.alertUser(mContext, jobj.getString(JsonKeys.STATUS), null, mContext.getResources().getString(R.string.ok));
							mData.remove(pos);
							// With no rows left, the empty label appears and all action items are
							// disabled; with exactly one left, select-all is hidden.
							if(mData.size()==0) {
								noMsg.setVisibility(View.VISIBLE);
								noMsg.setText("No Messages");
								new ActionItems().disableAllItems();
							}
							else if(mData.size()==1){
								selectAll.setVisibility(View.GONE);
							} else {
								noMsg.setVisibility(View.INVISIBLE);
							}
							notifyDataSetChanged();
						} else if (jobj.getString(JsonKeys.STATUS).contains("Something")) {
							Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
						}
					}catch(JSONException ignored){}

				}

			});
			// Runs as soon as getVolleyResponse returns, not inside the success callback.
			Utils.enableClickAfterDelay();
		}

	}

	/**
	 * URLSpan whose tap opens the link inside the app in RelatedWebLinkViewFragment, replacing the
	 * tab content under the back-stack name "WEBLINK", in place of URLSpan's default handling.
	 */
	@SuppressLint("ParcelCreator")
	private static class LinkSpan extends URLSpan {
		private FragmentTransaction fragmentTransaction;
		LinkSpan(String url,FragmentTransaction fragmentTransaction) {
			super(url);
			this.fragmentTransaction = fragmentTransaction;
		}

		@Override
		public void onClick(View widget) {
			String url = getURL();
			if (url != null) {

				Fragment relatedWebView = new RelatedWebLinkViewFragment();
				Bundle bundle = new Bundle();
				bundle.putString("URL", url);
				relatedWebView.setArguments(bundle);
				this.fragmentTransaction.replace(android.R.id.tabcontent, relatedWebView, "WEBLINK");
				this.fragmentTransaction.addToBackStack("WEBLINK");
				fragmentTransaction.commit();
				// A transaction commits once, so the next tap has a new one.
				this.fragmentTransaction = ((MainActivity) widget.getContext()).getSupportFragmentManager().beginTransaction();
			}
		}
	}

		/**
		 * Builds the displayed Spannable: URL-like words become anchors labeled "related web
		 * link", a category prefix is added and bolded, and each anchor span is swapped for a
		 * LinkSpan. Text is split on spaces when it has any; only if it has none is it split on
		 * newlines, and a single word is converted whole.
		 */
		@SuppressWarnings("deprecation")
		private Spannable computeRelatedWebLink(String webLink,int pos) {

			if (webLink.contains(" ")) {
				String[] parts = webLink.split(" ");
				String sentenceWithHtmlTags;
				for (int parseIndex = 0; parseIndex < parts.length; parseIndex++) {
					if (parts[parseIndex].indexOf("http://") != -1
							|| parts[parseIndex].indexOf("www.") != -1
							|| parts[parseIndex].indexOf("https://") != -1
							|| parts[parseIndex].indexOf("HTTP://") != -1
							|| parts[parseIndex].indexOf("WWW.") != -1
							|| parts[parseIndex].indexOf("Www.") != -1
							|| parts[parseIndex].indexOf("Http://") != -1
							|| parts[parseIndex].indexOf("HTTPS://") != -1) {
						sentenceWithHtmlTags = returnWithHtmlTags(parts[parseIndex]);
						parts[parseIndex] = sentenceWithHtmlTags;
					} else {
						sentenceWithHtmlTags = "";
						sentenceWithHtmlTags.concat(parts[parseIndex]);
						parts[parseIndex] = " " + parts[parseIndex] + " ";
					}
				}
				webLink = (convertToString(parts));

			} else if (webLink.contains("\n")) {
				// Newline-separated text is rejoined without its newlines, relying on the same
				// padding for spacing.
				String[] parts = webLink.split("\n");
				String sentenceWithHtmlTags;
				for (int parseIndex = 0; parseIndex < parts.length; parseIndex++) {
					if (parts[parseIndex].indexOf("http://") != -1
							|| parts[parseIndex].indexOf("www.") != -1
							|| parts[parseIndex].indexOf("https://") != -1
							|| parts[parseIndex].indexOf("HTTP://") != -1
							|| parts[parseIndex].indexOf("WWW.") != -1
							|| parts[parseIndex].indexOf("Www.") != -1
							|| parts[parseIndex].indexOf("Http://") != -1
							|| parts[parseIndex].indexOf("HTTPS://") != -1) {
						sentenceWithHtmlTags = returnWithHtmlTags(parts[parseIndex]);
						parts[parseIndex] = sentenceWithHtmlTags;
					} else {
						sentenceWithHtmlTags = "";
						sentenceWithHtmlTags.concat(parts[parseIndex]);
						parts[parseIndex] = " " + parts[parseIndex] + " ";
					}
				}
				webLink = (convertToString(parts));

			} else if (webLink.indexOf("http://") != -1
					|| webLink.indexOf("www.") != -1
					|| webLink.indexOf("https://") != -1
					|| webLink.indexOf("HTTP://") != -1
					|| webLink.indexOf("WWW.") != -1
					|| webLink.indexOf("Www.") != -1
					|| webLink.indexOf("Http://") != -1
					|| webLink.indexOf("HTTPS://") != -1) {
				webLink = returnWithHtmlTags(webLink);
			}
			 // Message rows get "type: " in front and abuse rows get "type(category) : "; a type
			 // of "ASK's SAYs" is shown as "SAY of ASK" instead, and topic is updated so the bold
			 // span below covers the replaced label.
			 String topic=mData.get(pos).getMsgType();
			 String cat=mData.get(pos).getCategory();
			if(message.equalsIgnoreCase(cat)) {
				if (!isSayofASk(topic))
					webLink = topic + ": " + webLink;
				else{
					webLink = "SAY of ASK" + ": " + webLink;
					topic="SAY of ASK";
				}
			}
			else if(reportAbuse.equalsIgnoreCase(cat)) {
				if (!isSayofASk(topic))
					webLink = topic + "(" + cat + ")" + " : " + webLink;
				else {
					webLink = "SAY(" + cat + ")" + " of ASK" + " : " + webLink;
					topic="SAY of ASK";
				}
			}
			else if(newModerator.equalsIgnoreCase(cat)) {
				webLink = newModerator + ": " + webLink;
			}

			Spannable spannableHtmlContent = (Spannable) Html.fromHtml(webLink);
			// Bold ranges count characters of the prefix built above. Message: topic length plus 1
			// reaches the colon, e.g. "SAY of ASK:" is 11. Abuse: "(Report abuse)" is 14
			// characters and " :" is 2, so +16 ends at the colon, e.g. "SAY(Report abuse) of ASK
			// :" is 10+16 = 26. New moderator: 15 covers "New moderator: " with its space.
			if(message.equalsIgnoreCase(mData.get(pos).getCategory())){
				StyleSpan b = new StyleSpan(android.graphics.Typeface.BOLD);
				spannableHtmlContent.setSpan(b, 0, topic.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else if(reportAbuse.equalsIgnoreCase(mData.get(pos).getCategory())){
				StyleSpan b = new StyleSpan(android.graphics.Typeface.BOLD);
				spannableHtmlContent.setSpan(b, 0, topic.length()+16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else if(newModerator.equalsIgnoreCase(mData.get(pos).getCategory())){
				StyleSpan b = new StyleSpan(android.graphics.Typeface.BOLD);
				spannableHtmlContent.setSpan(b, 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Each anchor from Html.fromHtml is replaced by a LinkSpan over the same range plus an
			// UnderlineSpan whose draw state turns underlining off; removing the original URLSpan
			// leaves LinkSpan to handle the tap. Each LinkSpan gets its own transaction begun
			// here, so mContext must be a MainActivity.
			URLSpan[] spans = spannableHtmlContent.getSpans(0, spannableHtmlContent.length(), URLSpan.class);
			for(URLSpan span : spans) {
				LinkSpan linkSpan = new LinkSpan(span.getURL(),((MainActivity)mContext).getSupportFragmentManager().beginTransaction());
				int start = spannableHtmlContent.getSpanStart(span);
				int end = spannableHtmlContent.getSpanEnd(span);
				spannableHtmlContent.setSpan(linkSpan, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				UnderlineSpan noUnderlineSpan = new UnderlineSpan() {
					@Override
					public void updateDrawState(TextPaint textPaint) {
						textPaint.setUnderlineText(false);
					}
				};
				spannableHtmlContent.setSpan(noUnderlineSpan, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannableHtmlContent.removeSpan(span);
			}

			return spannableHtmlContent;
		}

		/**
		 * Case-insensitive check for the "ASK's SAYs" message type.
		 */
		private boolean isSayofASk(String topic){
			if(topic.equalsIgnoreCase("ASK's SAYs"))
				return true;
			else
				return false;
		}

		/**
		 * Sets shared static state in UsersList and AllVariables, including the community as
		 * tenant, moderator "1" and the "Action Items" origin, then opens ChildSaysScreen in the
		 * tab content with message id, parent id, community name and type as arguments.
		 */
		private void navigateToChildSays(int position){
		Fragment mImageUploader = new ChildSaysScreen();
				UsersList.setFrom("Action Items");
				AllVariables.isModeratorStatus = false;
				AllVariables.isModeratorStatus = true;
				AllVariables.isFrom_ah_Says = false;
				AllVariables.isLoadHashTags = false;
				AllVariables.isLoadHashTagsFollowing = false;
				AllVariables.isHashRelated=false;
				UsersList.setTenantId(mData.get(position).getCommunityId());
				// A parent message starting with "#" also stores that message and its parent id
				// and sets isHashRelated; other rows keep isHashRelated false from the reset
				// above. The parent message must be non-null here.
				if(mData.get(position).getParentMsg().startsWith("#")){
					UsersList.setMessage(mData.get(position).getParentMsg());
					UsersList.setParentID(mData.get(position).getParentId());
					AllVariables.isHashRelated=true;
				}
				UsersList.setModerator("1");
				Bundle mImageUploaderBundle = new Bundle();
				mImageUploaderBundle.putString(Constants.FROM_REQUEST, "Action Items");
				mImageUploaderBundle.putString(JsonKeys.MESSAGE_ID, mData.get(position).getMsgId());
				mImageUploaderBundle.putString(JsonKeys.PARENT_ID, mData.get(position).getParentId());
				mImageUploaderBundle.putString("Community Name", mData.get(position).getCommName());
				mImageUploaderBundle.putString("Type", mData.get(position).getMsgType());
				UsersList.setTenantname(mData.get(position).getCommName());
			mImageUploader.setArguments(mImageUploaderBundle);
		FragmentTransaction mTransaction=((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
		mTransaction.replace(android.R.id.tabcontent, mImageUploader);
		mTransaction.addToBackStack(null);
		mTransaction.commit();
		}


		/**
		 * Report-abuse rows show the author's name, bio and image; all others show the display
		 * name, short bio and user image, in a "User" profile dialog.
		 */
		private void openaskpopup(int position) {
		String dispName;
		String shortBio;
		String imageName;
		if(reportAbuse.equalsIgnoreCase(mData.get(position).getCategory())) {
			dispName = mData.get(position).getAuthorName();
			shortBio = mData.get(position).getAuthorBio();
			imageName = mData.get(position).getAuthorImage();
		}else {
			dispName = mData.get(position).getDisName();
			shortBio = mData.get(position).getShortBio();
			imageName = mData.get(position).getUserImage();
		}
		ProfileDialog.showDialog(mContext, dispName, shortBio, imageName, "User",false,null);

	}

	private static String returnWithHtmlTags(String spannableHtmlContent) {
		if (Patterns.WEB_URL.matcher(spannableHtmlContent).matches()) {
			StringBuilder resultTxt = new StringBuilder("");
			if (spannableHtmlContent.indexOf("http://") != -1
					|| spannableHtmlContent.indexOf("www.") != -1
					|| spannableHtmlContent.indexOf("https://") != -1
					|| spannableHtmlContent.indexOf("HTTP://") != -1
					|| spannableHtmlContent.indexOf("WWW.") != -1
					|| spannableHtmlContent.indexOf("Www.") != -1
					|| spannableHtmlContent.indexOf("Http://") != -1
					|| spannableHtmlContent.indexOf("HTTPS://") != -1) {
				// Normalise the scheme and prefix bare "www." links before generating the link HTML tag
				spannableHtmlContent = spannableHtmlContent.replace("Http",
						"http");
				spannableHtmlContent = spannableHtmlContent.replace("HTTP",
						"http");
				spannableHtmlContent = spannableHtmlContent.replace("HTTP",
						"http");
				spannableHtmlContent = spannableHtmlContent.replace("HTPPS",
						"https");
				spannableHtmlContent = spannableHtmlContent.replace("Https",
						"https");
				if (!spannableHtmlContent.contains("http://www.") && !spannableHtmlContent.contains("https://www.")) {
					spannableHtmlContent = spannableHtmlContent.replace(
							"www.", "http://www.");
					spannableHtmlContent = spannableHtmlContent.replace(
							"WWW.", "http://www.");
					spannableHtmlContent = spannableHtmlContent.replace(
							"Www.", "http://www.");
					spannableHtmlContent = spannableHtmlContent.replace(
							"WwW.", "http://www.");
					spannableHtmlContent = spannableHtmlContent.replace(
							"WWw.", "http://www.");
					spannableHtmlContent = spannableHtmlContent.replace(
							"WWw.", "http://www.");
					spannableHtmlContent = spannableHtmlContent.replace(
							"wWW.", "http://www.");
					spannableHtmlContent = spannableHtmlContent.replace(
							"WwW.", "http://www.");
				}
				resultTxt.append("<a href='").append(spannableHtmlContent)
						.append("'>related web link</a>");
			} else {
				resultTxt
						.append("<a href='http://")
						.append(spannableHtmlContent)
						.append("'>related web link</a>");
			}
			spannableHtmlContent = " " + resultTxt.toString() + " ";
		}

		return spannableHtmlContent;
	}

	/**
	 * Concatenates with no separator, so callers supply spacing by padding each part.
	 */
	private static String convertToString(String[] strings) {
		StringBuilder builder = new StringBuilder();
		for (String string : strings) {
			builder.append(string);
		}
		return builder.toString();
	}

}

/*
 * Shows the SAYs related to a question and lets the user post that question as an open ASK.
 * onCreateView inflates the layout. initUI then binds the views and reads the "message" and
 * "messageConnectionID" arguments, and getAskQuestionsData fills the list from the related SAYs
 * cached in UsersList. Tapping the move control sends both arguments to
 * /jsonmessage/addOpenQuestion.html. The screen then removes any TAG_OPEN fragment, clears the
 * cached related SAYs and pops the back stack. This happens in the success callback, or, when
 * AllVariables.isAskModerated is set, after the user confirms a notice.
 */
package com.nortetix.android.skopicapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.MostLikeSaysSimpleAdapter;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AskScreen extends Fragment implements View.OnClickListener {

	/**
	 * Holds the last parsed addOpenQuestion reply; it is overwritten on each success callback.
	 */
	private JSONObject json = null;
	private ListView list;
	private String messageText, messageConnectionID;
	private ArrayList<HashMap<String, String>> mAListRelatedSays;
	private TextView tv_ResultsReceipt;
	private View mView;

	/**
	 * Fills the list only when the network flag, the isSayCached flag and an attached activity all
	 * hold. Otherwise the list keeps no adapter and stays empty.
	 */
	private void getAskQuestionsData() {
		if (AllVariables.isNetworkConnected && AllVariables.isSayCached && getActivity()!=null) {
			if(UsersList.getRelatedSAYs()!=null) {
				// Reuses the list held by UsersList rather than a copy, so the adapter shows the
				// cached rows directly.
				mAListRelatedSays = UsersList.getRelatedSAYs();
				// On an empty list the label keeps whatever text the layout gives it.
				if(mAListRelatedSays.size()!=0)
					tv_ResultsReceipt.setText("Not happy with results?");
				// The transaction is handed to the adapter uncommitted; this method never commits
				// it.
				FragmentTransaction ft = getActivity().getSupportFragmentManager()
						.beginTransaction();
				// Set before the adapter is built so any code that reads this flag sees the
				// related-SAYs origin. The success callback in moveOpenQues clears it again.
				AllVariables.isFromRelatedSaysScreen = true;

				final MostLikeSaysSimpleAdapter adapter = new MostLikeSaysSimpleAdapter(
						getActivity(), mAListRelatedSays, R.layout.mostliked,
						new String[] { "Message", JsonKeys.MESSAGE_TIME,
								"voteUp", "UserLikeStatus", },
						new int[] { R.id.mostlikemessage, R.id.mostlikedates,
								R.id.mostlikemessagecount }, false,false, "",
						ft, 0, tv_ResultsReceipt,null);

				// Set the list margins.
				Utils.setListViewMargins(list,getActivity());

				list.setAdapter(adapter);
			}
		}
	}

	/**
	 * Needs mView to be inflated first, which is why onCreateView calls this right after
	 * inflating.
	 */
	private void initUI() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			Utils.setMaterialColor(getActivity(),R.color.black);
		// Resets the open-question state each time the view is created, so no stale data carries
		// over from an earlier visit.
		AllVariables.isLoadOpenQuestion = false;
		UsersList.setOpenQuestionsData(null);
		list = mView.findViewById(R.id.askList);
		TextView tv_MoveToOpen = mView.findViewById(R.id.movetoopen);
		tv_ResultsReceipt = mView.findViewById(R.id.tv_resultsReciept);
		// Expects both string arguments; moveOpenQues later posts them as "message" and
		// "messageId".
		messageText = getArguments().getString("message");
		messageConnectionID = getArguments().getString("messageConnectionID");
		tv_MoveToOpen.setBackgroundResource(R.drawable.selector_ask);
		mAListRelatedSays = new ArrayList<>();
		final LinearLayout tv_BackFromAsk = mView.findViewById(R.id.askback);
		tv_BackFromAsk.setOnClickListener(this);
		tv_MoveToOpen.setOnClickListener(this);
	}

	/**
	 * Posts the question and reacts only when ASKs are not moderated. In the moderated case the
	 * callback does nothing, and the dialog built in onClick handles leaving the screen.
	 */
	private void moveOpenQues() {
		Map<String, String> map1 = new HashMap<>();
		map1.put("messageId", messageConnectionID);
		map1.put("message", messageText);

		AllVariables.volleynetworkCall.getVolleyResponse(getActivity(),Request.Method.POST, "/jsonmessage/addOpenQuestion.html", map1,
					new VolleyCallback() {
						@Override
						public void onSuccessResponse(String response) {
							AllVariables.isDataLoaded = true;
							AllVariables.isFromRelatedSaysScreen = false;
							try {
								json = new JSONObject(response);
								// Also skips all work if the fragment has detached before the
								// reply arrives.
								if (json != null && getActivity()!=null) {
									if (AllVariables.isAskModerated
											== false) {
										// getString throws JSONException when "Status" is absent,
										// which sends control to the catch block's failure toast.
										String status = json.getString("Status");
										// Only a status matching the R.string.ok text, ignoring
										// case, counts as success; any other status leaves the
										// user on this screen.
										if (status != null && !AllVariables.isAskModerated
												&& status
												.equalsIgnoreCase(getActivity()
														.getResources()
														.getString(
																R.string.ok))) {
											AllVariables.mProgress
													.stopProgressDialogue();
											// Clearing isSayCached stops getAskQuestionsData from
											// reusing the old related SAYs on a later visit.
											AllVariables.isSayCached = false;
											Toast.makeText(getActivity(),
													"Successfully moved to ASKs",
													Toast.LENGTH_SHORT).show();
											// The TAG_OPEN fragment is removed before popping, so
											// it does not stay behind once this screen is gone.
											Fragment fragment = getActivity().getSupportFragmentManager()
													.findFragmentByTag("TAG_OPEN");
											if (fragment != null)
												getActivity().getSupportFragmentManager()
														.beginTransaction()
														.remove(fragment)
														.commit();
											UsersList.setRelatedSAYs(null);
											// go back to the previous screen
											getActivity().getSupportFragmentManager()
													.popBackStackImmediate();
											
										}

									}

								}
							} catch (JSONException e) {
								// A malformed reply stops the progress dialog; the toast is shown
								// only while the activity is attached.
								AllVariables.mProgress.stopProgressDialogue();
								if (getActivity() != null)
									Toast.makeText(getActivity(),
											"Unable to move to ASKs",
											Toast.LENGTH_SHORT).show();
								
							}

						}

					});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// Leaves the same way a successful move does, but without clearing the cached related
		// SAYs.
		case R.id.askback: {
			//Remove the TAG_OPEN fragment if it exists and commit.
			Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("TAG_OPEN");
			if (fragment != null)
				getActivity().getSupportFragmentManager()
						.beginTransaction().remove(fragment).commit();

			// go back to the previous screen
			getActivity().getSupportFragmentManager()
					.popBackStackImmediate();
			break;
		}
		case R.id.movetoopen :{
			// With no network flag, the tap does nothing at all.
			if (AllVariables.isNetworkConnected && getActivity()!=null) {
				// The request is sent before the moderation check, so in the moderated case the
				// notice appears at once without waiting for the reply.
				moveOpenQues();
				if (AllVariables.isAskModerated) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(getActivity().getResources().getString(R.string.moderatedask));
					builder.setPositiveButton(getActivity().getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Clears the flag so later posts take the non-moderated path
									// in moveOpenQues.
									AllVariables.isAskModerated = false;
									dialog.dismiss();
									Fragment fragment = getActivity().getSupportFragmentManager()
											.findFragmentByTag("TAG_OPEN");
									if (fragment != null)
										getActivity().getSupportFragmentManager()
												.beginTransaction()
												.remove(fragment).commit();

									UsersList.setRelatedSAYs(null);
									// go back to the previous screen
									getActivity().getSupportFragmentManager()
											.popBackStackImmediate();
								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();

				}
			}

		}
			break;

		default:
			break;
		}

	}
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: initUI binds the views that getAskQuestionsData then fills.
		mView = inflater.inflate(R.layout.ask, container, false);
		initUI();
		getAskQuestionsData();
		return mView;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears the open-question load flag whenever the screen leaves view.
		AllVariables.isLoadOpenQuestion = false;
	}

}

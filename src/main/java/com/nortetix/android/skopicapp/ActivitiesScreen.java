/*
 * Shows the signed-in user's own activity counts (asks, says, hash says, updates, asks followed,
 * tags followed, invitations) and opens a detail screen when one of the matching labels is tapped.
 * onCreateView inflates the layout once and, unless AllVariables.isLoad is set, runs inItUi.
 * inItUi binds the views, shows the counts cached in Constants by an earlier load, and starts a
 * fetch. The fetch's success callback writes each count to its view, to a field here and to
 * Constants, so a later instance can show them at once. Taps do nothing until that callback sets
 * isDataLoaded, and a count of "0" gives a toast instead of navigating.
 */
package com.nortetix.android.skopicapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.models.HashTagFollowingData;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import org.json.JSONObject;

public class ActivitiesScreen extends Fragment implements View.OnClickListener {

    private View mView;
    /**
     * Counts are kept as the strings parsed from the server response and stay null until a
     * response is parsed.
     */
    private String asksCount, mSAYsCount = null, mHashSAYsCount = null, updatesCount = null, mASKsFollowCount = null, hashTagsCount = null, invitationCount = null;
    private TextView tv_asksCount, tv_saysCount, tv_saystagCount, tv_updatesCount, tv_asksFollowingCount, tv_tagFollowingCount, tv_invitationsCount;
    /**
     * Per-instance flag, separate from AllVariables.isDataLoaded; it becomes true only when all
     * seven counts were read, and onClick ignores taps until then.
     */
    private boolean isDataLoaded;

    // True when the count is "0"; a null count is treated as non-zero.
    private boolean CheckCount(String Count) {
        try {

            // Trimming lets " 0" count as zero; "00" or "12" give false, so only an exact zero
            // blocks navigation.
            if (Count.trim().equalsIgnoreCase("0")) {

                return true;

            } else {

                return false;
            }
        } catch (Exception ex) {

            return false;
        }


    }

    /**
     * Empties the shared static lists for followed hash tags and open questions, so the following
     * screens opened from onClick start with no earlier model data.
     */
    private void clearModelData() {

        HashTagFollowingData.setHashTagsFollowingData(null);
        UsersList.setOpenQuestionsData(null);
    }

    private void getActivityList() {
        String mURL = "/jsonuser/activity.html";

        // Offline, nothing is fetched and no dialog is shown; the views keep whatever inItUi
        // copied from Constants.
        if (AllVariables.isNetworkConnected) {

            // The dialog appears only until one load has succeeded; after
            // Constants.isFirstTimeActivitLoad is set, refreshes run quietly behind the cached
            // counts.
            if (!Constants.isFirstTimeActivitLoad && getActivity() != null) {
                Utils.delayProgressDialog(null, getActivity());
            }

            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, mURL, null, new VolleyCallback() {

                @Override
                public void onSuccessResponse(String result) {
                    // Set before parsing, so it stays true even when the parse below fails.
                    AllVariables.isDataLoaded = true;
                    try {
                        JSONObject jsonData = new JSONObject(result);


                        // get() throws JSONException on a missing key, which skips the rest of the
                        // block and leaves isDataLoaded false; fields already assigned keep their
                        // new values. Numeric values become strings, e.g. 5 becomes "5".
                        asksCount = jsonData.get("askListSize").toString();
                        mSAYsCount = jsonData.get("sayListSize").toString();
                        mHashSAYsCount = jsonData.get("hashSayListSize").toString();
                        updatesCount = jsonData.get("updatesListSize").toString();
                        mASKsFollowCount = jsonData.get("openQFListSize").toString();
                        hashTagsCount = jsonData.get("hashListSize").toString();
                        invitationCount = jsonData.get("InviListSize").toString();

                        // These views were bound in inItUi before the request was sent.
                        tv_asksCount.setText(asksCount);
                        tv_saysCount.setText(mSAYsCount);
                        tv_saystagCount.setText(mHashSAYsCount);
                        tv_updatesCount.setText(updatesCount);
                        tv_asksFollowingCount.setText(mASKsFollowCount);
                        tv_tagFollowingCount.setText(hashTagsCount);
                        tv_invitationsCount.setText(invitationCount);

                        // Cached globally so the next inItUi can fill the views before its own
                        // response arrives.
                        Constants.ASKS_COUNT = asksCount;
                        Constants.SAYS_COUNT = mSAYsCount;
                        Constants.HASH_SAYS_COUNT = mHashSAYsCount;
                        Constants.UPDATES_COUNT = updatesCount;
                        Constants.ASKS_FOLLOW_COUNT = mASKsFollowCount;
                        Constants.HASH_TAGS_COUNT = hashTagsCount;
                        // Marks the cache as valid and also stops getActivityList from showing the
                        // progress dialog again.
                        Constants.isFirstTimeActivitLoad = true;
                        Constants.INVITATION_COUNT = invitationCount;


                        // Reached only after every count was read; JSONObject.get never returns
                        // null, so all seven fields are non-null from here on.
                        isDataLoaded = true;

                    } catch (Exception e) {

                    }


                    // Runs on both the parsed and the failed-parse path, and also when no dialog
                    // was shown because the cache flag was already set.
                    AllVariables.mProgress.stopProgressDialogue();
                }
            });
        }
    }

    private void inItUi() {

        tv_asksCount = (TextView) mView.findViewById(R.id.askcount);
        tv_saysCount = (TextView) mView.findViewById(R.id.saycount);
        tv_saystagCount = (TextView) mView.findViewById(R.id.hashsaycount);
        tv_updatesCount = (TextView) mView.findViewById(R.id.updatecount);
        tv_asksFollowingCount = (TextView) mView.findViewById(R.id.openaskcount);
        tv_tagFollowingCount = (TextView) mView.findViewById(R.id.tagfollowcount);
        tv_invitationsCount = (TextView) mView.findViewById(R.id.invitecount);

        TextView tv_activitytagfollowing = (TextView) mView.findViewById(R.id.activityhashfollow);
        TextView tv_askactivity = (TextView) mView.findViewById(R.id.activityask);
        TextView tv_saysactivity = (TextView) mView.findViewById(R.id.activitysays);
        TextView tv_updatesactivity = (TextView) mView.findViewById(R.id.activityimportant);
        TextView tv_openaskactivity = (TextView) mView.findViewById(R.id.activityopenques);
        TextView tv_activityinvitations = (TextView) mView.findViewById(R.id.activityinvitation);
        TextView tv_activityhashsays = (TextView) mView.findViewById(R.id.activityhash);
        // Show the cached counts at once; getActivityList overwrites them when its response comes
        // back.
        if(Constants.isFirstTimeActivitLoad){
            tv_asksCount.setText(Constants.ASKS_COUNT);
            tv_saysCount.setText(Constants.SAYS_COUNT);
            tv_saystagCount.setText(Constants.HASH_SAYS_COUNT);
            tv_updatesCount.setText(Constants.UPDATES_COUNT);
            tv_asksFollowingCount.setText(Constants.ASKS_FOLLOW_COUNT);
            tv_tagFollowingCount.setText(Constants.HASH_TAGS_COUNT);
            tv_invitationsCount.setText(Constants.INVITATION_COUNT);
        }
        // The fetch starts before the click listeners are set, but taps made before it completes
        // are ignored by the isDataLoaded check.
        getActivityList();
        tv_askactivity.setOnClickListener(this);
        tv_saysactivity.setOnClickListener(this);
        tv_activityhashsays.setOnClickListener(this);
        tv_updatesactivity.setOnClickListener(this);
        tv_openaskactivity.setOnClickListener(this);
        tv_activityinvitations.setOnClickListener(this);
        tv_activitytagfollowing.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Set on every tap, before the load check, so even ignored taps change this global flag.
        AllVariables.isUserModerator = true;
        // A detached fragment has no activity, and each case below needs the activity's fragment
        // manager.
        if (isDataLoaded && getActivity() != null) {
            Fragment mFragment = null;
            FragmentTransaction transaction = null;

            switch (v.getId()) {

                case R.id.activityask:
                    // asksCount has no null check here, but isDataLoaded being true means every
                    // count field was assigned.
                    if (CheckCount(asksCount)) {
                        Toast.makeText(getActivity(), "No ASK from you", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        AllVariables.clearFlags();
                        mFragment = new ActivityAsk();
                        transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // Swaps the host tab's content container; the back-stack entry added after
                        // the switch lets Back return to this screen.
                        transaction.replace(android.R.id.tabcontent, mFragment);
                    }

                    break;
                case R.id.activitysays:
                    if (mSAYsCount == null) {
                        return;
                    }
                    if (CheckCount(mSAYsCount)) {
                        Toast.makeText(getActivity(), "No SAY from you", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        AllVariables.clearFlags();
                        mFragment = new ActivitySay();
                        transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(android.R.id.tabcontent, mFragment);
                    }
                    break;
                case R.id.activityhashfollow:
                    if (hashTagsCount == null) {
                        return;
                    }
                    if (CheckCount(hashTagsCount)) {
                        Toast.makeText(getActivity(), "No #TAG Following from you", Toast.LENGTH_LONG).show();
                        return;
                    } else {

                        // Both the reload flag and the shared model lists are reset before the
                        // following screen is created.
                        AllVariables.isLoadHashTagsFollowing = false;
                        AllVariables.clearFlags();
                        clearModelData();
                        mFragment = new ActivityHashFollowing();
                        transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(android.R.id.tabcontent, mFragment);
                    }
                    break;
                case R.id.activityimportant:
                    if (updatesCount == null) {
                        return;
                    }
                    if (CheckCount(updatesCount)) {
                        Toast.makeText(getActivity(), "No UPDATE from you", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        AllVariables.clearFlags();
                        mFragment = new ActivityImportantUpdate();
                        transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // Only this screen gets a tag, so it can be looked up by "ActivityUPDATES"
                        // through the fragment manager.
                        transaction.replace(android.R.id.tabcontent, mFragment, "ActivityUPDATES");
                    }
                    break;
                case R.id.activityopenques:
                    if (mASKsFollowCount == null) {
                        return;
                    }
                    if (CheckCount(mASKsFollowCount)) {
                        Toast.makeText(getActivity(), "No ASK Following from you", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        AllVariables.isLoadOpenQuestion = false;
                        clearModelData();
                        AllVariables.clearFlags();
                        mFragment = new ActivityAsksFollowing();
                        transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(android.R.id.tabcontent, mFragment);
                    }
                    break;
                case R.id.activityinvitation:
                    if (invitationCount == null) {
                        return;
                    }
                    if (CheckCount(invitationCount)) {
                        Toast.makeText(getActivity(), "No Invitations from you", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        AllVariables.clearFlags();
                        mFragment = new ActivityInvitations();
                        transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(android.R.id.tabcontent, mFragment);
                    }
                    break;
                case R.id.activityhash:
                    if (mHashSAYsCount == null) {
                        return;
                    }
                    if (CheckCount(mHashSAYsCount)) {
                        Toast.makeText(getActivity(), "No #SAY from you", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        AllVariables.clearFlags();
                        mFragment = new ActivityHashSays();
                        transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(android.R.id.tabcontent, mFragment);
                    }

                    break;
                // Returns before the transaction code, where transaction would still be null.
                default:
                    return;

            }

            // Every case that reaches its break has assigned transaction, so it is non-null here.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset each time the view is created, including when returning from the back stack.
        AllVariables.isModeratorStatus = false;

        // The inflated view is kept in mViewnand reused on later calls, so the bound TextViews
        // stay the same objects across back-stack returns.
        if (mView == null) {
            mView = inflater.inflate(R.layout.activityscreen, container, false);
        }

        // With AllVariables.isLoad true, no views are bound, no listeners are attached and no
        // fetch starts, so a newly inflated view shows the layout's default text and ignores taps.
        if (!AllVariables.isLoad) {
            inItUi();
        }
        return mView;
    }


}

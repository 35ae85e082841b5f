/*
 * Shows a moderation menu and, for each entry, swaps the chosen feature fragment into
 * android.R.id.tabcontent of the host activity. Each transaction is added to the back stack so
 * Back returns to this menu. Access depends on the global AllVariables.isModerator and isPM flags:
 * approvals, rules, communities and history need isModerator, while community update, roles,
 * manage user, block user and prohibited words need isPM. A refused tap shows a message through
 * Utils.noInternetConnection. onAttach stores the host activity that onClick uses for every
 * transaction, and onDetach clears it.
 */
package com.nortetix.android.skopicapp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.nortetix.android.models.CommunityDataModel;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.Utils;

/**
 * The Moderator class Shows all the moderators features
 */
public class Moderator extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; init finds every menu item through it, so it must be set
     * before init runs.
     */
    private View mView;
    /**
     * Host activity set in onAttach and cleared in onDetach; onClick uses it for every transaction
     * and message, so it must be set whenever a click arrives.
     */
    private FragmentActivity mActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.moderator, container, false);
        init();
        return mView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a FragmentActivity host is kept because the transactions need its support fragment
        // manager; any other context leaves mActivity null.
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    /**
     * init method Initializes all the variables and ui. Sets the visibility of
     * textviews depending on whether the active user is a PM or not
     */
    private void init() {

        mView.findViewById(R.id.id_backtoSettings).setOnClickListener(this);
        LinearLayout mLl = mView.findViewById(R.id.moderator_linerlayout);
        Utils.setLayoutMargins(mLl, getActivity(), false);
        // For non-PM users, roles, block user and community update are set to GONE, which removes
        // them from the layout and takes no space; manage user and prohibited words stay visible,
        // and onClick refuses them instead.
        if (AllVariables.isPM) {
            mView.findViewById(R.id.id_tv_Roles).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.id_tv_BlockUser).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.id_tv_CommunityUpdate).setVisibility(
                    View.VISIBLE);
        } else {
            mView.findViewById(R.id.id_tv_Roles).setVisibility(View.GONE);
            mView.findViewById(R.id.id_tv_BlockUser).setVisibility(View.GONE);
            mView.findViewById(R.id.id_tv_CommunityUpdate).setVisibility(
                    View.GONE);
        }
        // Listeners are attached to every item, hidden ones included; a GONE view gets no taps,
        // and each case in onClick still checks the role flag.
        mView.findViewById(R.id.id_tv_Approvals).setOnClickListener(this);
        mView.findViewById(R.id.id_tv_Rules).setOnClickListener(this);
        mView.findViewById(R.id.id_tv_Communities).setOnClickListener(this);
        mView.findViewById(R.id.id_tv_CommunityUpdate).setOnClickListener(this);
        mView.findViewById(R.id.id_tv_Roles).setOnClickListener(this);
        mView.findViewById(R.id.id_tv_History).setOnClickListener(this);
        mView.findViewById(R.id.id_tv_ManageUser).setOnClickListener(this);
        mView.findViewById(R.id.id_tv_BlockUser).setOnClickListener(this);
        mView.findViewById(R.id.id_tv_Moderator_word).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_backtoSettings:
                // Pops the top back-stack entry synchronously and returns to the previous screen.
                mActivity.getSupportFragmentManager().popBackStackImmediate();

                break;

            case R.id.id_tv_Approvals:

                // Approvals need isModerator; the static state in UsersList and ActionItems.mIds
                // is reset first, so ActionItems does not start with values left from an earlier
                // visit.
                if (AllVariables.isModerator) {
                    UsersList.clearTemps();
                    ActionItems.mIds = null;
                    ActionItems actionItemsActivity = new ActionItems();
                    FragmentTransaction actionItemsTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                    actionItemsTransaction.replace(android.R.id.tabcontent, actionItemsActivity);
                    actionItemsTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                    // addToBackStack(null) lets Back or the back-to-settings button return to this
                    // menu; every other entry below does the same.
                    actionItemsTransaction.addToBackStack(null);
                    actionItemsTransaction.commit();
                } else {
                    // A refused tap shows the nomoderator string through
                    // Utils.noInternetConnection.
                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.nomoderator));
                }
                break;
            case R.id.id_tv_Rules:
                if (AllVariables.isModerator) {
                    ModeratorRules headersFrag = new ModeratorRules();
                    FragmentTransaction moderatorRulesTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                    moderatorRulesTransaction.replace(android.R.id.tabcontent, headersFrag);
                    moderatorRulesTransaction.addToBackStack(null);
                    moderatorRulesTransaction.commit();

                } else {
                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.nomoderator));
                }

                break;
            case R.id.id_tv_Communities:
                if (AllVariables.isModerator) {
                    CommunitiesFollowing commFollow = new CommunitiesFollowing();
                    Bundle executionBundle = new Bundle();
                    // The FROM_REQUEST argument is set to "moderator", so CommunitiesFollowing
                    // receives where it was opened from.
                    executionBundle.putString(Constants.FROM_REQUEST, "moderator");
                    commFollow.setArguments(executionBundle);
                    FragmentTransaction communitiesFollowingTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                    communitiesFollowingTransaction.replace(android.R.id.tabcontent, commFollow);
                    communitiesFollowingTransaction.addToBackStack(null);
                    communitiesFollowingTransaction.commit();
                } else {
                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.nomoderator));
                }
                break;
            case R.id.id_tv_CommunityUpdate:
                if (AllVariables.isPM) {
                    // Shared spinner and position values are reset to 0 and the pending community
                    // image to null before the update screen is created.
                    AllVariables.SPINNER_POS = 0;
                    AllVariables.X_POSITION = 0;
                    AllVariables.Y_POSITION = 0;
                    CommunityInfoUpdate infoFragment = new CommunityInfoUpdate();
                    CommunityDataModel.setNewCommImage(null);
                    FragmentTransaction infoUpdateTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                    infoUpdateTransaction.replace(android.R.id.tabcontent, infoFragment);
                    infoUpdateTransaction.addToBackStack(null);
                    infoUpdateTransaction.commit();
                    // commit only schedules the transaction, so the cached community and tenant
                    // lists are cleared here before CommunityInfoUpdate builds its view.
                    CommunityDataModel.setCommunitiesList(null);
                    CommunityDataModel.setTenantDataList(null);

                } else {
                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.nomoderator));
                }
                break;
            case R.id.id_tv_History:
                if (AllVariables.isModerator) {
                    ModeratorHistory modhist = new ModeratorHistory();
                    FragmentTransaction moderatorHistoryTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                    moderatorHistoryTransaction.replace(android.R.id.tabcontent, modhist);
                    moderatorHistoryTransaction.addToBackStack(null);
                    moderatorHistoryTransaction.commit();
                } else {
                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.nomoderator));
                }
                break;
            case R.id.id_tv_Roles:

                // Roles needs isPM and, unlike the other entries, shows the no_PM_Moderator
                // message when refused.
                if (AllVariables.isPM) {
                    ModeratorRolesFrag modRolesFrag = new ModeratorRolesFrag();
                    FragmentTransaction moderatorRolesFragTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                    moderatorRolesFragTransaction.replace(android.R.id.tabcontent, modRolesFrag);
                    moderatorRolesFragTransaction.addToBackStack(null);
                    moderatorRolesFragTransaction.commit();
                } else {
                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.no_PM_Moderator));
                }
                break;

            case R.id.id_tv_ManageUser:
                // Manage user stays visible to every user but opens only when isPM is set.
                if (AllVariables.isPM) {
                    ModeratorManageUser modMgUser = new ModeratorManageUser();
                    FragmentTransaction moderatorManageUserTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                    moderatorManageUserTransaction.replace(android.R.id.tabcontent, modMgUser);
                    moderatorManageUserTransaction.addToBackStack(null);
                    moderatorManageUserTransaction.commit();

                } else {
                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.nomoderator));
                }
                break;
            case R.id.id_tv_BlockUser:
                if (AllVariables.isPM) {
                    ModeratorBlockUsers modBlockUsers = new ModeratorBlockUsers();
                    FragmentTransaction moderatorBlockUsersTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                    moderatorBlockUsersTransaction.replace(android.R.id.tabcontent, modBlockUsers);
                    moderatorBlockUsersTransaction.addToBackStack(null);
                    moderatorBlockUsersTransaction.commit();

                } else {
                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.nomoderator));
                }
                break;
            case R.id.id_tv_Moderator_word:
                if (AllVariables.isPM) {
                    // The prohibited-words list is also limited to isPM.
                    ModeratorProhibetedWordsList modList = new ModeratorProhibetedWordsList();
                    FragmentTransaction moderatorWordsListTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                    moderatorWordsListTransaction.replace(android.R.id.tabcontent, modList);
                    moderatorWordsListTransaction.addToBackStack(null);
                    moderatorWordsListTransaction.commit();

                } else {
                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.nomoderator));
                }
                break;
        }
    }
}

/*
 * Shows a settings screen of social-sharing rows. Tapping a row while online opens
 * ApplicationsOnandOff in the tab content area, with a FROM argument naming the chosen row, while
 * the back row pops the back stack. init resets AllVariables.isSendRequest, and
 * setOnclickListeners dismisses the shared progress dialog once the rows are wired.
 */
package com.nortetix.android.skopicapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.nortetix.android.models.SocialMedia;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;

public class Applications extends Fragment implements View.OnClickListener {

    private View mView;
    private LinearLayout mBack;
    /**
     * One tappable row per sharing target, all handled by this fragment's onClick.
     */
    private TableRow mPostonwall, mPostonPage, mTwitter, mTweetOnNortetix, mLinkedIn;

    private void init() {
        mBack = mView.findViewById(R.id.back_tosettings);
        mPostonwall = mView.findViewById(R.id.row_postonwall);
        mPostonPage = mView.findViewById(R.id.row_postonpage);
        mTwitter = mView.findViewById(R.id.row_twitter);
        mTweetOnNortetix = mView.findViewById(R.id.row_twitter_nortetix);
        mLinkedIn = mView.findViewById(R.id.row_linkedIn);
        // This global flag is reset each time the view is created, and again on each click.
        AllVariables.isSendRequest = false;
    }

    private void setOnclickListeners() {
        mPostonPage.setOnClickListener(this);
        mPostonwall.setOnClickListener(this);
        mTwitter.setOnClickListener(this);
        mTweetOnNortetix.setOnClickListener(this);
        mLinkedIn.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // Dismisses any shared progress dialog still showing when this screen appears.
        AllVariables.mProgress.stopProgressDialogue();
    }

    @Override
    public void onClick(View v) {
        // A new target fragment is created on every click, but it is committed only for the
        // sharing rows.
        Fragment obj = new ApplicationsOnandOff();
        AllVariables.isSendRequest = false;
        // SocialMedia.quit runs on every click, back row included, before any navigation.
        SocialMedia.quit();
        // A transaction is begun on each click; for the back row or while offline it is dropped
        // without a commit.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // While offline, only the back row has any effect.
        if (AllVariables.isNetworkConnected || v.getId() == R.id.back_tosettings)
            switch (v.getId()) {
                case R.id.back_tosettings:
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    break;
                case R.id.row_postonwall:
                    // Replacing with addToBackStack lets back navigation return to this screen.
                    transaction.replace(android.R.id.tabcontent, obj);
                    transaction.addToBackStack(null);
                    Bundle args = new Bundle();
                    // The FROM value differs per row (FBonWall, FBonPage, Twitter,
                    // TweetsOnNortetix, LinkedIn) and is the only thing that sets the five cases
                    // apart.
                    args.putString("FROM", "FBonWall");
                    obj.setArguments(args);
                    transaction.commit();

                    break;
                case R.id.row_postonpage:
                    transaction.replace(android.R.id.tabcontent, obj);
                    transaction.addToBackStack(null);
                    Bundle args1 = new Bundle();
                    args1.putString("FROM", "FBonPage");
                    obj.setArguments(args1);
                    transaction.commit();
                    break;
                case R.id.row_twitter:
                    transaction.replace(android.R.id.tabcontent, obj);
                    transaction.addToBackStack(null);
                    Bundle args2 = new Bundle();
                    args2.putString("FROM", "Twitter");
                    obj.setArguments(args2);
                    transaction.commit();
                    break;
                case R.id.row_twitter_nortetix:
                    transaction.replace(android.R.id.tabcontent, obj);
                    transaction.addToBackStack(null);
                    Bundle args3 = new Bundle();
                    args3.putString("FROM", "TweetsOnNortetix");
                    obj.setArguments(args3);
                    transaction.commit();
                    break;
                case R.id.row_linkedIn:
                    transaction.replace(android.R.id.tabcontent, obj);
                    transaction.addToBackStack(null);
                    Bundle args4 = new Bundle();
                    args4.putString("FROM", "LinkedIn");
                    obj.setArguments(args4);
                    transaction.commit();
                    break;
            }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_applications, container, false);
        init();
        setOnclickListeners();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is hidden each time the screen resumes.
        Utils.hideKeyBoard(getActivity());
    }
}

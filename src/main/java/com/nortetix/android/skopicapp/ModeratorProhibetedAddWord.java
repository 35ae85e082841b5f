package com.nortetix.android.skopicapp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortetix.android.utils.Utils;

/**
 * Screen for adding a prohibited word. It is opened from ModeratorProhibetedWordsList only when
 * AllVariables.isPM is true, and here it only applies layout margins.
 */
public class ModeratorProhibetedAddWord extends Fragment {

    // User defined data
    private View mView;
    private FragmentActivity mActivity;

    public ModeratorProhibetedAddWord() {
        /* * Required empty public constructor*/
    }
    // End

    /***
     * This method is used to attach the context
     * @param  context - for getting FragmentActivity instance
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The activity is kept only when the host is a FragmentActivity, and it is cleared again
        // in onDetach.
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    /**
     * Initialization of widgets, all necessary variables and business logic
     */
    private void init() {
        Utils.setLayoutMargins(mView.findViewById(R.id.moderator_linerlayout), getActivity(), false);


    }

    // End
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.moderator_prohibeted_addword, container, false);
        // init must follow inflation because it reads views from mView.
        init();
        return mView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}

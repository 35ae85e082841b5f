/*
 * Shows moderators a list of prohibited words with entry points to add a word or change word
 * settings. init fills wordList with five fixed sample entries and gives it to
 * ModeratorProhibetedWordsListAdapter on a vertical RecyclerView. It then wires the add button and
 * the settings icon. Both open their fragment only when AllVariables.isPM is true, replacing the
 * tab content and adding the change to the back stack; otherwise they show the no-moderator
 * message. mActivity is set in onAttach and cleared in onDetach, and the click handlers take the
 * fragment manager from it.
 */
package com.nortetix.android.skopicapp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nortetix.android.activities.adapter.ModeratorProhibetedWordsListAdapter;
import com.nortetix.android.models.ModeratorWords;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ModeratorProhibetedWordsList extends Fragment {

    // User defined data
    private View mView;
    private FragmentActivity mActivity;
    private RecyclerView recyclerView;
    /**
     * A field that lives as long as the fragment instance, so it keeps its entries when the view
     * is rebuilt.
     */
    List<ModeratorWords> wordList = new ArrayList<>();

    public ModeratorProhibetedWordsList() {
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
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    /**
     * Initialization of widgets, all necessary variables and business logic
     */
    private void init() {
        Utils.setLayoutMargins(mView.findViewById(R.id.moderator_linerlayout), getActivity(), false);

        ImageView idSetting = mView.findViewById(R.id.id_tv_settings);

        recyclerView = mView.findViewById(R.id.mRecycler_prohibeted_words_list);
        // Cleared because onCreateView runs again when the user comes back from the add or
        // settings screen; without it the list would grow from five to ten entries.
        wordList.clear();
        wordList.add(new ModeratorWords("apple1"));
        wordList.add(new ModeratorWords("apple2"));
        wordList.add(new ModeratorWords("apple3"));
        wordList.add(new ModeratorWords("apple4"));
        wordList.add(new ModeratorWords("apple5"));
        // The adapter gets the activity stored by onAttach.
        ModeratorProhibetedWordsListAdapter adapter = new ModeratorProhibetedWordsListAdapter(wordList, mActivity);
        // Tells the RecyclerView that content changes do not change its own size, so it can skip
        // relayout.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        FloatingActionButton idAddword = mView.findViewById(R.id.id_btn_addword);
        idAddword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a primary moderator may add words; others get the nomoderator text through
                // the same helper used for network messages.
                if (AllVariables.isPM) {
                    ModeratorProhibetedAddWord addword = new ModeratorProhibetedAddWord();
                    FragmentTransaction addbookmark = mActivity.getSupportFragmentManager().beginTransaction();
                    addbookmark.replace(android.R.id.tabcontent, addword);
                    // Pressing back returns to this list, which rebuilds its view through
                    // onCreateView.
                    addbookmark.addToBackStack(null);
                    addbookmark.commit();
                } else {
                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.nomoderator));
                }


            }
        });

        idSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same isPM check and transaction as the add button, opening the settings screen
                // instead.
                if (AllVariables.isPM) {
                    ModeratorProhibetedSettingsWord settingsword = new ModeratorProhibetedSettingsWord();
                    FragmentTransaction addbookmark = mActivity.getSupportFragmentManager().beginTransaction();
                    addbookmark.replace(android.R.id.tabcontent, settingsword);
                    addbookmark.addToBackStack(null);
                    addbookmark.commit();
                } else {
                    Utils.noInternetConnection(mActivity, mActivity.getResources().getString(R.string.nomoderator));
                }


            }
        });

    }

    // End
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout
        mView = inflater.inflate(R.layout.moderator_prohibeted_words_list, container, false);

        init();
        return mView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach; the click handlers read mActivity, so they depend on the fragment
        // being attached.
        mActivity = null;
    }
}

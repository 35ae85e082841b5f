/*
 * Shows a searchable, selectable list of contacts passed in through the arguments, leaving the
 * filtering and selection work to UsersGoogleContactsAdapter. Both lists arrive as serialized
 * ArrayLists of HashMaps under "CheckEmails" and "GoogleContactsList", and are handed to the
 * adapter with the invite and no-users views. Typing in the search box passes the lowercased text
 * to the adapter's filter. The select-all icon toggles a flag and rebuilds the adapter with it,
 * and the back icon pops the fragment and clears both lists.
 */
package com.nortetix.android.skopicapp;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortetix.android.activities.adapter.UsersGoogleContactsAdapter;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class UserGoogleContactsFragment extends Fragment implements View.OnClickListener {
    /**
     * Static so it can be reached without a fragment reference; onDestroyView clears it only when
     * it still points at this fragment's view.
     */
    public static RecyclerView mRecyclerView;
    private TextView invite, mNoUsers;
    private UsersGoogleContactsAdapter adapter;
    /**
     * The two flags alternate: the first select-all tap sets selected to true, the next sets it
     * back to false, and so on.
     */
    private boolean selectAllClicked = true;
    private boolean selected = false;
    private EditText mSearch;
    public FrameLayout parent;
    /**
     * Both stay null when no arguments were given and are passed to the adapter as they are.
     */
    private ArrayList<HashMap<String, String>> checkedEmails, GoogleContactsList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_google_contacts, container, false);
        mRecyclerView = view.findViewById(R.id.mRecycler);
        invite = view.findViewById(R.id.tv_invite);
        mNoUsers = view.findViewById(R.id.id_noUsers);
        mSearch = view.findViewById(R.id.keyword_searchView);
        parent = view.findViewById(R.id.gmailConnectionContainer);
        ImageView cancel = view.findViewById(R.id.mBack);
        ImageView selectAll = view.findViewById(R.id.img_selectAll);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked casts; the Bundle entries must hold lists of string maps.
            checkedEmails = (ArrayList<HashMap<String, String>>) bundle.getSerializable("CheckEmails");
            GoogleContactsList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("GoogleContactsList");
            Log.i("checkedEmails", String.valueOf(checkedEmails));
            Log.i("checkedEmails1", String.valueOf(GoogleContactsList));
        }

        cancel.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        // The first adapter always starts with selected false.
        adapter = new UsersGoogleContactsAdapter(getActivity(), GoogleContactsList, invite, selected, mNoUsers, checkedEmails);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Reads the field rather than s; both hold the same text. Lowercased with the
                    // default locale, so "Ann" filters as "ann".
                    String text = mSearch.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // The check keeps a newer instance's view from being cleared.
        if (getView() != null && mRecyclerView == getView().findViewById(R.id.mRecycler)) {
            mRecyclerView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBack:
                if (UserGoogleContactsFragment.this.getActivity() != null) {
                    Utils.hideKeyBoard(UserGoogleContactsFragment.this.getActivity());
                    UserGoogleContactsFragment.this.getActivity().getSupportFragmentManager().popBackStackImmediate();
                    // Both lists are emptied after the fragment is popped.
                    if (GoogleContactsList != null) {
                        GoogleContactsList.clear();
                    }
                    if (checkedEmails != null) {
                        checkedEmails.clear();
                    }
                }
                break;

            case R.id.img_selectAll:
                if (selectAllClicked) {
                    selected = true;
                    selectAllClicked = false;
                } else {
                    selected = false;
                    selectAllClicked = true;
                }
                // A new adapter is built instead of updating the old one, because the select-all
                // state only reaches the adapter through its constructor.
                adapter = new UsersGoogleContactsAdapter(getActivity(), GoogleContactsList, invite, selected, mNoUsers, checkedEmails);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerView.setAdapter(adapter);
                break;
        }
    }
}

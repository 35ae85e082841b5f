/*
 * Lists related items in a ListView through OpenQuestionSimpleAdapter, fed by
 * UsersList.getRelatedASKs, with a back control that closes this screen. onCreateView begins a
 * fragment transaction, runs initUI to bind views and reset say state, then runs getSayData to
 * attach the adapter. The order matters because getSayData uses the list and empty-text view that
 * initUI assigns. Both the back control and onStop clear AllVariables.isHashRelated.
 */
package com.nortetix.android.skopicapp;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.nortetix.android.activities.adapter.OpenQuestionSimpleAdapter;
import com.nortetix.android.models.SaysDataModel;
import com.nortetix.android.models.UsersList;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class SayScreen extends Fragment {

    private View mView;
    /**
     * Begun once in onCreateView and handed to the adapter; this class never commits it.
     */
    private FragmentTransaction ft;
    private ListView list;
    private TextView noAsksTv;

    public SayScreen() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.say, container, false);
        ft = getActivity().getSupportFragmentManager().beginTransaction();
        initUI();
        getSayData();
        return mView;
    }

    private void getSayData() {
        // Offline, nothing is loaded and no message is shown. A null list while online gives the
        // service-issue alert instead.
        if (AllVariables.isNetworkConnected) {
            ArrayList<HashMap<String, String>> ArrayListSays = UsersList.getRelatedASKs();
            if (ArrayListSays != null) {
                OpenQuestionSimpleAdapter adapter = new
                        OpenQuestionSimpleAdapter(
                        getActivity(), ArrayListSays,
                        R.layout.openquestionlistviewitem, ft, "_Asks_", 0,
                        noAsksTv);
                list.setAdapter(adapter);
            } else {
                if (getActivity() != null) {
                    Utils.noInternetConnection(getActivity(), getResources().getString(R.string.serviceissue));
                }
            }
        }
    }

    private void initUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Utils.setMaterialColor(getActivity(), R.color.black);
        }
        // Clears the open-says load flag and the stored says data each time this view is built.
        AllVariables.isLoadOpenSays = false;
        SaysDataModel.setSaysData(null);
        LinearLayout sayBack = (LinearLayout) mView.findViewById(R.id.sayback);
        list = (ListView) mView.findViewById(R.id.sayList);
        noAsksTv = (TextView) mView.findViewById(R.id.id_noCommunityUsers);
        TextView mModeration = (TextView) mView.findViewById(R.id.id_tv_moderationmsg);
        // The moderation notice is visible only while AllVariables.isSayModerated is true.
        mModeration.setVisibility(AllVariables.isSayModerated ? View.VISIBLE : View.GONE);
        sayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllVariables.isHashRelated = false;
                // Any fragment tagged "TAG_OPEN" is removed first, and then the back stack is
                // popped.
                Fragment OpenandSay = getActivity().getSupportFragmentManager().findFragmentByTag("TAG_OPEN");
                if (OpenandSay != null) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(OpenandSay).commit();
                }
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });


    }

    @Override
    public void onStop() {
        super.onStop();
        // Also cleared here, so the flag is reset when the screen stops without the back control
        // being used.
        AllVariables.isHashRelated = false;
    }
}

/*
 * Shows a list of timeline items in a vertical RecyclerView through TimeLineImagesUpdateAdapter,
 * with a back control that pops the fragment back stack. The items and a data id come in through
 * the two-argument constructor. They are written to the saved-state Bundle so they survive
 * re-creation. The host activity is held from onAttach to onDetach, and the back listener uses it.
 */
package com.nortetix.android.skopicapp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortetix.android.activities.adapter.TimeLineImagesUpdateAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeLineImagesUpdate extends Fragment {

    /**
     * Row maps handed to the adapter; because they go into the saved Bundle with putSerializable,
     * the list must stay serializable.
     */
    ArrayList<HashMap<String, String>> timelineItems;
    private FragmentActivity activity;
    RecyclerView recyclerView;
    View rootView;
    String dataId;

    /** The system re-creates this screen with this constructor, and onCreate restores its values. */
    public TimeLineImagesUpdate() {
    }

    /**
     * Used to open the screen with data; the system re-creates the fragment through the empty
     * constructor, so these values come back only through onSaveInstanceState and onCreate.
     */
    public TimeLineImagesUpdate(ArrayList<HashMap<String, String>> timelineItems, String dataId){
        this.timelineItems  = timelineItems;
        this.dataId = dataId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bundle is null on first creation. On re-creation both fields are restored from the
        // keys written in onSaveInstanceState, and the unchecked cast depends on the same list
        // type being stored there.
        if (savedInstanceState != null) {
            timelineItems = (ArrayList<HashMap<String, String>>) savedInstanceState.getSerializable("timelineItems");
            dataId = savedInstanceState.getString("dataId");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("timelineItems", timelineItems);
        outState.putString("dataId", dataId);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The reference is kept only when the host is a FragmentActivity; otherwise activity stays
        // null.
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.timelineimages_update, container, false);

        LinearLayout backLay = (LinearLayout) rootView.findViewById(R.id.backView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
         // The empty-state text view is passed to the adapter along with the items and data id.
         TextView no_images=(TextView) rootView.findViewById(R.id.no_images);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        TimeLineImagesUpdateAdapter recyclerViewAdapter = new TimeLineImagesUpdateAdapter(getActivity(), this.timelineItems, this.dataId, no_images);
        recyclerView.setAdapter(recyclerViewAdapter);

        // The listener calls through the activity field set in onAttach, not through
        // getActivity().
        if(getActivity()!=null){
            backLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.getSupportFragmentManager().popBackStackImmediate();
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a host it has left.
        activity = null;
    }

}

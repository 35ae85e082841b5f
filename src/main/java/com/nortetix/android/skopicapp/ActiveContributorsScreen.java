/*
 * Shows a list of active contributors fetched from contribute.html. onCreateView looks up the
 * views, starts the request and wires the back row. The response is parsed into one string map per
 * contributor and handed to ActiveContributorsAdapter. The empty-data hint is shown only when the
 * returned array is empty.
 */
package com.nortetix.android.skopicapp;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.ActiveContributorsAdapter;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveContributorsScreen extends Fragment  {

    private View mView;
    private ListView listView;
    private LinearLayout im_BackToHome;
    private TextView mTvEmptyData;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the list margins when the configuration changes, for example on rotation.
        Utils.setMarginsOnConfigurationChanged(getActivity(),newConfig,listView);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView =  inflater.inflate(R.layout.activitecontributors,container,false);

        initUI();
        getActiveContributeList();
        // The back row pops the activity's back stack immediately.
        if(getActivity() != null) {
            im_BackToHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            });
        }
        return  mView;
    }
    private void initUI() {
        listView = mView.findViewById(R.id.activityList);
        im_BackToHome = mView.findViewById(R.id.id_im_BacktoHomeContri);
        mTvEmptyData = mView.findViewById(R.id.tv_EmptyData);
        // Stays hidden until a response reports an empty array.
        mTvEmptyData.setVisibility(View.GONE);
    }

    private void getActiveContributeList(){
        // Offline, nothing is requested: the list stays empty and the hint stays hidden.
        if(AllVariables.isNetworkConnected) {
            if(getActivity() != null) {
                Utils.delayProgressDialog(null, getActivity());
            }
            // The request is sent even if getActivity is null; only the progress dialog depends on
            // the activity.
            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(),Request.Method.GET, "/jsonuser/contribute.html", null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String response) {
                    ArrayList<HashMap<String, String>> mContributionList = new ArrayList<HashMap<String, String>>();
                    AllVariables.isDataLoaded = true;
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        JSONArray contribut = responseJson.getJSONArray("contribut");
                        if(contribut.length()==0){
                            mTvEmptyData.setVisibility(View.VISIBLE);
                        }else{
                            mTvEmptyData.setVisibility(View.GONE);
                        }
                        // Every key is required. getString throws on a missing one and the catch
                        // below ends the loop, keeping the entries read so far.
                        for (int i=0;i<contribut.length();i++){
                            HashMap<String, String> mList = new HashMap<String, String>();
                            mList.put("id", contribut.getJSONObject(i).getString("id"));
                            mList.put(JsonKeys.IS_MODERATOR, contribut.getJSONObject(i).getString(JsonKeys.IS_MODERATOR));
                            mList.put("shortBio", contribut.getJSONObject(i).getString("shortBio"));
                            mList.put("say", contribut.getJSONObject(i).getString("say"));
                            mList.put("sum", contribut.getJSONObject(i).getString("sum"));
                            // The uImage field is stored under the lowercase key uimage.
                            mList.put("uimage", contribut.getJSONObject(i).getString("uImage"));
                            mList.put(JsonKeys.DISPLAY_NAME, contribut.getJSONObject(i).getString(JsonKeys.DISPLAY_NAME));
                            mList.put("iUpdate", contribut.getJSONObject(i).getString("iUpdate"));
                            mList.put("fullImage", contribut.getJSONObject(i).getString("fullImage"));
                            mList.put("hashSay", contribut.getJSONObject(i).getString("hashSay"));
                            mContributionList.add(mList);
                        }
                    } catch (Exception ignored) {
                    }
                    // When the fragment is detached, neither the adapter nor the progress stop is
                    // applied.
                    if(getActivity() != null) {
                        ActiveContributorsAdapter adapter = new ActiveContributorsAdapter(getActivity(), mContributionList);
                        Utils.setListViewMargins(listView, getActivity());
                        listView.setAdapter(adapter);
                        AllVariables.mProgress.stopProgressDialogue();
                    }

                }
            });
        }
    }
}

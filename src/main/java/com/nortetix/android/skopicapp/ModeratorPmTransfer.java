/*
 * Lets a user pick one follower of a community, identified by the "tenantId" argument, to receive
 * the primary moderator role. onCreateView inflates the layout. intilizations binds the widgets
 * and, when arguments are present, calls getCommunityFollowingUsers, which posts to the server and
 * fills mList and pmTransferAdapter. onClickListeners then wires row selection, search filtering
 * and the assign button. Checking a row unchecks every other row and is mirrored in selectUserId,
 * which the assign button sends to addRemoveModerator. The static mTvNoResult also marks the empty
 * case: the search watcher reads its text and onDestroyView clears it.
 */
package com.nortetix.android.skopicapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.PmTransferAdapter;
import com.nortetix.android.models.ModeratorPmTransferDataModel;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModeratorPmTransfer extends Fragment {
    // All UI variables
    public static TextView mTvNoResult;
    private View mView;
    private LinearLayout mBacktoHome;
    private TextView mTvAssignRole;
    private EditText mKeyword_Search;
    private ListView mListview;
    // End
    private PmTransferAdapter pmTransferAdapter;
    /**
     * Built only by getCommunityFollowingUsers and shared with the adapter, so checked-state
     * changes made here show after notifyDataSetChanged.
     */
    private ArrayList<ModeratorPmTransferDataModel> mList;
    /**
     * Id of the currently checked user, or null when nothing is checked; the assign button refuses
     * to send a request while it is null.
     */
    private String selectUserId;

    public ModeratorPmTransfer() {
        /** * Required empty public constructor */
    }

    /**
     * This method will initialize all the all necessary variables
     */
    private void intilizations() {
        // Widgets initialization
        mKeyword_Search = mView.findViewById(R.id.keyword_searchView);
        mListview = mView.findViewById(R.id.lv_seachResults);
        // The checked flag that drives the rows is kept in each ModeratorPmTransferDataModel as
        // well as in the list's single choice mode.
        mListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mBacktoHome = mView.findViewById(R.id.search_im_Back);
        // For set devicemanager screen margins
        Utils.setLayoutMargins(mView.findViewById(R.id.mainLayout), getActivity(), true);
        // End
        TextView mSubTitle = mView.findViewById(R.id.Search_CommunityName);
        mTvNoResult = mView.findViewById(R.id.id_noCommunityUsers);
        mSubTitle.setText("Users");
        mTvAssignRole = mView.findViewById(R.id.assign);
        mTvAssignRole.setVisibility(View.VISIBLE);
        // The tenant id comes from the arguments bundle, so without arguments no users are fetched
        // and the list stays empty.
        if (getArguments() != null) {
            getCommunityFollowingUsers();
        }
    }

    /**
     * This method will add click listeners
     */
    private void onClickListeners() {
        // To go back to the previous screen
        mBacktoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard, which may be open from the search field, before leaving the
                // screen.
                Utils.hideKeyBoard(getActivity());
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                selectUserId = mList.get(position).getUserId();
                // Toggle: checking a row unchecks every other row. With rows 0 to 2 and row 0
                // checked, tapping row 2 leaves only row 2 checked, and tapping row 2 again
                // unchecks it.
                if (!mList.get(position).getIsChecked()) {
                    mList.get(position).setIsChecked(true);
                    for (int i = 0; i < mList.size(); i++) {
                        if (i != position) {
                            mList.get(i).setIsChecked(false);
                        }
                    }
                } else {
                    mList.get(position).setIsChecked(false);
                }
                pmTransferAdapter.notifyDataSetChanged();
                // After the toggle, a checked row sets selectUserId to its id and an unchecked row
                // sets it to null.
                selectUserId = mList.get(position).getIsChecked() ? mList.get(position).getUserId() : null;
                // The status check runs on every tap, including one that just unchecked the row;
                // with no network the tap only changes the selection.
                if (AllVariables.isNetworkConnected) {
                    AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, "/jsonuser/userStatusForModerator.html?tenantId=" + getArguments().getString("tenantId") + "&userId=" + mList.get(position).getUserId(), null, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String response) {
                            if (response != null) {
                                // A response of "1" means the user already has a pending primary
                                // moderator request; any other non-null response leaves the
                                // selection as it is and shows nothing.
                                if (response.equalsIgnoreCase("1")) {
                                    android.app.AlertDialog.Builder pmRoleAssigned = new android.app.AlertDialog.Builder(getActivity());
                                    pmRoleAssigned.setCancelable(false);
                                    pmRoleAssigned.setTitle("Transfer primary moderator role confirmation");
                                    pmRoleAssigned.setMessage("This user has already been requested to be a primary moderator for this community, do you want to resend request?");
                                    pmRoleAssigned.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Resends the request for the tapped row with the same
                                            // parameters the assign button uses, and clears
                                            // selectUserId because that choice has now been sent.
                                            Map<String, String> hMap = new HashMap<>();
                                            hMap.put("tenantId", getArguments().getString("tenantId"));
                                            hMap.put("selectedIds", mList.get(position).getUserId());
                                            hMap.put("flag", "forPm");
                                            selectUserId = null;
                                            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/addRemoveModerator.html", hMap, new VolleyCallback() {
                                                @Override
                                                public void onSuccessResponse(String response) {
                                                    if (response != null) {
                                                        // getString throws JSONException when "status" is
                                                        // missing; it is caught and reported as a service issue.
                                                        try {
                                                            JSONObject folObj = new JSONObject(response);
                                                            if (folObj.getString("status") != null) {
                                                                Utils.alertUser(getActivity(), folObj.getString("status"), null, getActivity().getResources().getString(R.string.ok));
                                                                // Once a status is parsed, the server message is
                                                                // shown and the screen closes by popping the back
                                                                // stack.
                                                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                            }
                                                        } catch (JSONException e) {
                                                            Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                                                        }
                                                    } else {
                                                        Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    pmRoleAssigned.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Declining resets the tapped row and the selection,
                                            // so the assign button will prompt for a choice again.
                                            mList.get(position).setIsChecked(false);
                                            selectUserId = null;
                                            pmTransferAdapter.notifyDataSetChanged();

                                        }
                                    });
                                    pmRoleAssigned.show();

                                }
                            } else {
                                Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                            }
                        }
                    });
                }
            }
        });
        // End
        // To add text change listeners
        mKeyword_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {/* Not used */}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {/* Not used*/}

            @Override
            public void afterTextChanged(Editable s) {
                if (null != s) {
                    // The search text is lower-cased with the default locale before it reaches the
                    // adapter filter.
                    String text = mKeyword_Search.getText().toString().toLowerCase(Locale.getDefault());
                    // The adapter exists only once the user list has been loaded
                    if (pmTransferAdapter != null && !mTvNoResult.getText().toString().equalsIgnoreCase("No users are following this community.")) {
                        pmTransferAdapter.filter(text);
                    }
                }
            }
        });
        // End
        mTvAssignRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the id held in selectUserId; tapping assign with nothing checked
                // shows a prompt instead.
                if (selectUserId != null) {
                    Map<String, String> hMap = new HashMap<>();
                    hMap.put("tenantId", getArguments().getString("tenantId"));
                    hMap.put("selectedIds", selectUserId);
                    hMap.put("flag", "forPm");
                    // Same request and response handling as the resend in the status dialog: a
                    // status reply is shown and the screen is popped, while parse failures and
                    // null replies show the service issue message.
                    AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/addRemoveModerator.html", hMap, new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(String response) {
                            if (response != null) {
                                try {
                                    JSONObject folObj = new JSONObject(response);
                                    if (folObj.getString("status") != null) {
                                        Utils.alertUser(getActivity(), folObj.getString("status"), null, getActivity().getResources().getString(R.string.ok));
                                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                                    }
                                } catch (JSONException e) {
                                    Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                                }
                            } else {
                                Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                            }
                        }
                    });
                } else {
                    Utils.alertUser(getActivity(), "Please assign user as primary moderator.", null, getActivity().getResources().getString(R.string.ok));
                }
            }
        });

    }

    /**
     * This method will fetch community following user list
     */
    private void getCommunityFollowingUsers() {
        Map<String, String> params = new HashMap<>();
        params.put("tenantId", getArguments().getString("tenantId"));
        params.put("flag", "forPm");
        if (AllVariables.isNetworkConnected) {
            // The callback stops the progress dialog before its early return, so the dialog does
            // not stay up when the view is gone.
            AllVariables.mProgress.startProgressDialogue(getActivity(), null, true);
            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/getFollowingUsers.html", params, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String response) {
                    AllVariables.isDataLoaded = true;
                    AllVariables.mProgress.stopProgressDialogue();
                    // onDestroyView nulls mTvNoResult, so a response that arrives after the user
                    // has left the screen is dropped here before any widget is touched.
                    if (mTvNoResult == null) {
                        return;
                    }
                    if (response != null) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONArray jarray = jobj.getJSONArray("userList");
                            // For a non-empty list, a fresh mList replaces any earlier one and a
                            // new adapter is built over it.
                            if (jarray.length() != 0) {
                                mTvNoResult.setVisibility(View.GONE);
                                mList = new ArrayList<>();
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject jobjGet = jarray.getJSONObject(i);
                                    HashMap<String, String> userType = new HashMap<String, String>();
                                    ModeratorPmTransferDataModel moderatorPmTransferDataModel = new ModeratorPmTransferDataModel();
                                    // Only the string "1" marks a moderator; any other value,
                                    // including "0", gives false.
                                    moderatorPmTransferDataModel.setIsModerator(jobjGet.getString("isModerator").equalsIgnoreCase("1") ? true : false);
                                    moderatorPmTransferDataModel.setDisplayName(jobjGet.getString("displayName"));
                                    moderatorPmTransferDataModel.setEmail(jobjGet.getString("email"));
                                    moderatorPmTransferDataModel.setShortBio(jobjGet.getString("shortBio"));
                                    moderatorPmTransferDataModel.setUimage(jobjGet.getString("uimage"));
                                    moderatorPmTransferDataModel.setUserId(jobjGet.getString("id"));
                                    mList.add(moderatorPmTransferDataModel);
                                }
                                Utils.setListViewMargins(mListview, getActivity());
                                // The adapter also receives the tenant id from the arguments.
                                pmTransferAdapter = new PmTransferAdapter(getActivity(), mList, getArguments().getString("tenantId"));
                                mListview.setAdapter(pmTransferAdapter);
                            } else {
                                mTvNoResult.setVisibility(View.VISIBLE);
                                // The search watcher compares against this exact text to skip
                                // filtering.
                                mTvNoResult.setText("No users are following this community.");
                            }
                        } catch (JSONException e) {
                        }
                    } else {
                        // A null response is reported as a service issue, and the list and adapter
                        // stay unset.
                        Utils.noInternetConnection(getActivity(), getActivity().getResources().getString(R.string.serviceissue));
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pmtransfer_layout, container, false);   // Inflate layout resource
        intilizations(); // Initialization of variables
        onClickListeners(); // Add click listeners
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference only while it still points to this fragment's own view, so a
        // newer instance of the screen that has already set mTvNoResult keeps its widget.
        if (mView != null && mTvNoResult == mView.findViewById(R.id.id_noCommunityUsers)) {
            mTvNoResult = null;
        }
    }
}

/*
 * Shows the moderator's pending items in a list and lets them approve or deny all of them in one
 * request. Loading fetches moderatorAccess.html and turns each entry of messageList into a
 * ModeratedModel for ModerateMsgAdapter. The same pass builds the static comma-separated token
 * string mIds. The select-all button opens a dialog whose radio choice is held in isApprove;
 * submitting adds _1 or _0 to every token in mIds and posts the result. When
 * AllVariables.isNetworkConnected is false, the no-connection views appear instead, and their
 * retry button runs the same load again.
 */
package com.nortetix.android.skopicapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.activities.adapter.ModerateMsgAdapter;
import com.nortetix.android.models.ModeratedModel;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionItems extends Fragment implements View.OnClickListener{

    /**
     * Host activity, set in onAttach and cleared in onDetach; the approve callback returns early
     * when it is null.
     */
    private FragmentActivity mActivity;
    /**
     * Begun once per view creation and passed to each ModerateMsgAdapter; nothing in this class
     * commits it.
     */
    private FragmentTransaction mTransaction;
    private View mView;
    private ListView mListView;
    /**
     * Comma-separated item tokens from the last load, such as msg_12,abs_7,user_5_3. It is static,
     * so every instance of this fragment shares one value. It is reset to null at the start of
     * each successful load and stays null when no entry matched a known category.
     */
    public static String mIds;
    /**
     * Bound to the no-internet title view, so it shows either the offline text or "No Messages".
     */
    public TextView mNoMsgHint;
    private ImageView noInternetImage;
    private Button retryInternet,openSettings;
    public ImageButton mSelectAll;
    /**
     * Approve (true) or deny (false) choice from the select-all dialog. It is kept on the fragment
     * rather than the dialog, so it holds the last choice made in any dialog.
     */
    private boolean isApprove;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mActivity is set only for a FragmentActivity host; onCreateView relies on it being set.
        if (context instanceof FragmentActivity){
            this.mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mActivity =null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.my_approvals, container, false);
        mTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        // init must run first, because getActionItemsData writes to the views it looks up.
        init();
        getActionItemsData();
        return mView;
    }

    private void init(){
        mListView = mView.findViewById(R.id.id_lv_moderation);
        mSelectAll = mView.findViewById(R.id.id_im_selectall);
        mNoMsgHint = mView.findViewById(R.id.no_internet_title);
        ImageView back = mView.findViewById(R.id.id_backfromApprovals);
        noInternetImage = mView.findViewById(R.id.no_internet_image);
        retryInternet = mView.findViewById(R.id.btn_tryagain);
        openSettings = mView.findViewById(R.id.btn_settings);
        back.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        retryInternet.setOnClickListener(this);
        openSettings.setOnClickListener(this);
    }

    /**
     * INVISIBLE hides the button but keeps its space in the layout; the null check covers a call
     * before the view exists.
     */
    public void disableAllItems(){
        if (mSelectAll!=null) {
            mSelectAll.setVisibility(View.INVISIBLE);
        }
    }

    public void getActionItemsData(){

        // Stops when the fragment is not attached, since both the progress dialog and the request
        // need the activity.
        if(this.getActivity()==null) return;

        // Reads the shared connectivity flag; nothing here probes the network itself.
        if (AllVariables.isNetworkConnected) {
            mNoMsgHint.setVisibility(View.INVISIBLE);
            noInternetImage.setVisibility(View.INVISIBLE);
            retryInternet.setVisibility(View.INVISIBLE);
            openSettings.setVisibility(View.INVISIBLE);
            // Non-cancelable progress dialog; every path through the callback stops it.
            AllVariables.mProgress.startProgressDialogue(getActivity(),null, false);
            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, "/jsonuser/moderatorAccess.html", null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String response) {
                    AllVariables.isDataLoaded = true;
                    ArrayList<ModeratedModel> messageList = new ArrayList<>();
                    // Cleared before parsing so that tokens from an earlier load are dropped.
                    mIds = null;
                    try {
                        JSONObject jObj = new JSONObject(response);
                        // The dialog is stopped as soon as the body parses as JSON, before any
                        // items are read.
                        AllVariables.mProgress.stopProgressDialogue();
                        // A parse error stops the loop; the items read so far are still shown
                        try {
                            JSONArray mArray = jObj.getJSONArray("messageList");
                            // This is only provisional: after the loop, any non-empty list makes
                            // the button visible, so a single item also shows it in the end.
                            if (mArray.length() >= 2) {
                                mSelectAll.setVisibility(View.VISIBLE);
                            } else {
                                mSelectAll.setVisibility(View.INVISIBLE);
                            }
                            for (int i = 0; i < mArray.length(); i++) {
                                ModeratedModel myModel = new ModeratedModel();
                                JSONObject obj = mArray.getJSONObject(i);
                                // When an entry has both reportAbuseId and messageId, the
                                // messageId value set below replaces this one.
                                if (obj.has("reportAbuseId")) {
                                    myModel.setMsgId(obj.getString("reportAbuseId"));
                                }
                                if (obj.has("createdByImage")) {
                                    myModel.setAuthorImage(obj.getString("createdByImage"));
                                }
                                if (obj.has("reason")) {
                                    myModel.setReason(obj.getString("reason"));
                                }
                                if (obj.has("createdByShortBio")) {
                                    myModel.setAuthorBio(obj.getString("createdByShortBio"));
                                }
                                if (obj.has("createdByName")) {
                                    myModel.setAuthorName(obj.getString("createdByName"));
                                }
                                if (obj.has("messageId")) {
                                    myModel.setMsgId(obj.getString("messageId"));
                                }
                                if (obj.has("abuserId")) {
                                    myModel.setParentMsg(obj.getString("abuserId"));
                                }
                                if (obj.has("parentMessage")) {
                                    myModel.setParentMsg(obj.getString("parentMessage"));
                                    // parentId is read only for a real parent. A parentMessage of
                                    // "0", in any case, leaves it unset, and a missing parentId
                                    // key throws and ends the loop.
                                    if(!"0".equalsIgnoreCase(obj.getString("parentMessage"))){
                                        myModel.setParentId(obj.getString("parentId"));
                                    }
                                } else {
                                    myModel.setParentMsg(null);
                                }
                                if (obj.has(JsonKeys.USER_ID)) {
                                    myModel.setUserId(obj.getString(JsonKeys.USER_ID));
                                }else{
                                    myModel.setUserId(null);
                                }
                                // These keys are required: getString throws on a missing key,
                                // which ends the loop at this entry.
                                myModel.setMessage(obj.getString("message"));
                                myModel.setDisName(obj.getString(JsonKeys.DISPLAY_NAME));
                                myModel.setShortBio(obj.getString(JsonKeys.SHORT_BIO));
                                myModel.setUserImage(obj.getString("userImage"));
                                myModel.setMsgType(obj.getString("messageType"));
                                myModel.setCreatedDate(obj.getString("createdDate"));
                                myModel.setCommName(obj.getString("tenantName"));
                                myModel.setCategory(obj.getString(JsonKeys.CATEGORY));
                                myModel.setCommunityId(obj.getString(JsonKeys.TENANT_ID));
                                // The six location fields are read only when the tag key is
                                // present, and then all of them must exist.
                                if(obj.has(JsonKeys.locIsTagged)){
                                    myModel.setLocIsTagged(obj.getString(JsonKeys.locIsTagged));
                                    myModel.setUsrLang(obj.getString(JsonKeys.userLng));
                                    myModel.setUsrLat(obj.getString(JsonKeys.userLat));
                                    myModel.setMsgLang(obj.getString(JsonKeys.msgLng));
                                    myModel.setMsgLat(obj.getString(JsonKeys.msgLat));
                                    myModel.setMsgLocName(obj.getString(JsonKeys.locName));
                                }
                                // Category matching ignores case. Message entries give
                                // msg_<messageId>, Report abuse entries give abs_<messageId>, and
                                // New moderator entries give user_<userId>_<tenantId>. Entries of
                                // other categories are listed but add no token, so select-all does
                                // not cover them.
                                if ("Message".equalsIgnoreCase(obj.getString(JsonKeys.CATEGORY))) {
                                    if (obj.has("messageId")) {
                                        // The first token of a load assigns mIds instead of
                                        // appending. Later tokens append after a comma.
                                        if (mIds == null) {
                                            mIds = "msg_" + obj.getString("messageId");
                                        } else {
                                            mIds = mIds + "," + "msg_" + obj.getString("messageId");
                                        }
                                    }

                                } else if ("Report abuse".equalsIgnoreCase(obj.getString(JsonKeys.CATEGORY))) {
                                    if (obj.has("messageId")) {
                                        if (mIds == null) {
                                            mIds = "abs_" + obj.getString("messageId");
                                        } else {
                                            mIds = mIds + "," + "abs_" + obj.getString("messageId");
                                        }
                                    }
                                } else if ("New moderator".equalsIgnoreCase(obj.getString(JsonKeys.CATEGORY))) {
                                    // This case reads userId and the tenant id without a has
                                    // check, so a missing key ends the loop here.
                                    if (mIds == null) {
                                        mIds = "user_" + obj.getString("userId") + "_" + obj.getString(JsonKeys.TENANT_ID);
                                    } else {
                                        mIds = mIds + "," + "user_" + obj.getString("userId") + "_" + obj.getString(JsonKeys.TENANT_ID);
                                    }
                                }
                                messageList.add(myModel);
                            }
                        } catch (JSONException ignored) {
                        }
                        // With at least one parsed entry, the adapter is built and is also given
                        // the transaction, the button and the hint view.
                        if (messageList.size()!=0) {
                            ModerateMsgAdapter adapter = new ModerateMsgAdapter(getActivity(), messageList, mTransaction, mSelectAll, mNoMsgHint);
                            Utils.setListViewMargins(mListView, getActivity());
                            mListView.setAdapter(adapter);
                            mNoMsgHint.setVisibility(View.GONE);
                            mSelectAll.setVisibility(View.VISIBLE);
                            AllVariables.mProgress.stopProgressDialogue();
                        }else{
                            // An empty array, or a failure on the very first entry, shows "No
                            // Messages" and hides select-all.
                            mNoMsgHint.setVisibility(View.VISIBLE);
                            mNoMsgHint.setText("No Messages");
                            disableAllItems();
                        }
                        AllVariables.mProgress.stopProgressDialogue();
                    } catch (JSONException ignored) {
                        // Reached only when the body is not a JSON object; the dialog is stopped
                        // and the views are left as they were.
                        AllVariables.mProgress.stopProgressDialogue();
                    }
                }
            });
        }else {
            // Offline, the request is skipped and the title, image, retry and settings views are
            // shown.
            mNoMsgHint.setVisibility(View.VISIBLE);
            noInternetImage.setVisibility(View.VISIBLE);
            retryInternet.setVisibility(View.VISIBLE);
            openSettings.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_settings:
                // Opens the device settings screen; FLAG_ACTIVITY_NEW_TASK starts it as a new
                // task.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.btn_tryagain:
                // Retry runs the full load again, which reads the shared flag anew.
                getActionItemsData();
                break;

            case R.id.id_im_selectall:
                // The dialog opens only when online and when at least one token exists. A list
                // holding only other categories leaves mIds null, so the tap does nothing.
                if (AllVariables.isNetworkConnected&& mIds!=null) {
                    final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.moderator_selectall);
                    LinearLayout approveAll = dialog.findViewById(R.id.id_layout_approveAll);
                    LinearLayout denyAll = dialog.findViewById(R.id.id_layout_denyAll);
                    final RadioButton approve = dialog.findViewById(R.id.id_rb_approveAll);
                    final RadioButton deny = dialog.findViewById(R.id.id_rb_denyAll);
                    final TextView allError = dialog.findViewById(R.id.id_allError);
                    final LinearLayout allErrorLayout = dialog.findViewById(R.id.id_layout_allError);
                    Button submit = dialog.findViewById(R.id.id_btn_submit);
                    Button cancel = dialog.findViewById(R.id.id_btn_cancel);
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Submit needs one radio checked; otherwise the error row is shown and
                            // the dialog stays open.
                            if(!approve.isChecked()&&!deny.isChecked()){
                                allErrorLayout.setVisibility(View.VISIBLE);
                                allError.setVisibility(View.VISIBLE);
                            }
                            else{
                                approveOrDenyAll(isApprove,dialog);
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // Tapping a row sets the choice and both radios; the check listeners below
                    // then fire and write the same value to isApprove.
                    approveAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isApprove = true;
                            approve.setChecked(true);
                            deny.setChecked(false);
                        }
                    });
                    denyAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isApprove = false;
                            deny.setChecked(true);
                            approve.setChecked(false);
                        }
                    });
                    // Each check listener hides the error and clears the other radio. Trace: with
                    // approve checked, checking deny sets isApprove to false, then unchecking
                    // approve sets it to false again, so the two listeners agree.
                    approve.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            allErrorLayout.setVisibility(View.GONE);
                            allError.setVisibility(View.GONE);
                            isApprove = b;
                            if (b) {
                                deny.setChecked(false);
                            }
                        }
                    });
                    deny.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            allErrorLayout.setVisibility(View.GONE);
                            allError.setVisibility(View.GONE);
                            // Inverted because deny being unchecked means approve was picked.
                            // Checking approve unchecks deny, and that sets isApprove to true.
                            isApprove = !b;
                            if (b) {
                                approve.setChecked(false);
                            }
                        }
                    });
                    dialog.show();
                }
                break;

            case R.id.id_backfromApprovals:
                // Back pops the fragment manager's back stack at once.
                mActivity.getSupportFragmentManager().popBackStackImmediate();
                break;

            default:
                break;
        }
    }
    /**
     * Builds approveIds by adding the choice to every token. For mIds msg_12,abs_7 and approve,
     * replacing each comma with _1, and then appending _1 for the last token, gives
     * msg_12_1,abs_7_1; deny gives msg_12_0,abs_7_0. A user token becomes user_5_3_1. The caller
     * must pass a non-null mIds, which the select-all click checks.
     */
    private void approveOrDenyAll(boolean isApprove, final Dialog dialog) {
        String approveIds;
        if(isApprove){
            approveIds = mIds.replaceAll(",","_1"+",");
            approveIds = approveIds+"_1";
        }else{
            approveIds = mIds.replaceAll(",","_0"+",");
            approveIds = approveIds+"_0";
        }
        Map<String, String> params = new HashMap<>();
        params.put("approveIds", approveIds);
        Utils.delayProgressDialog(null,this.getActivity());
        AllVariables.volleynetworkCall.getVolleyResponse(this.getActivity(), Request.Method.POST, "/jsonuser/moderatorApproveDeny.html", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String response) {
                AllVariables.isDataLoaded = true;
                AllVariables.mProgress.stopProgressDialogue();
                // The dialog is dismissed before the attach check, so it closes even after the
                // fragment has detached.
                dialog.dismiss();
                if (mActivity == null) return;
                try {
                    JSONObject obj = new JSONObject(response);
                    // A status containing "successful." clears the list and shows the hint without
                    // reloading. A status containing "Something" shows the service-issue message,
                    // and any other status shows nothing.
                    if(obj.getString(JsonKeys.STATUS).contains("successful.")) {
                        Utils.alertUser(getActivity(), obj.getString(JsonKeys.STATUS), null, mActivity.getResources().getString(R.string.ok));
                        Utils.setListViewMargins(mListView, getActivity());
                        mListView.setAdapter(null);
                        mNoMsgHint.setVisibility(View.VISIBLE);
                        mNoMsgHint.setText("No Messages");
                        mSelectAll.setVisibility(View.INVISIBLE);
                    }else if(obj.getString(JsonKeys.STATUS).contains("Something")){
                        Utils.noInternetConnection(getActivity(),mActivity.getResources().getString(R.string.serviceissue));
                    }
                } catch (JSONException ignored) {
                    // A body that is not JSON, or that lacks the status key, also shows the
                    // service-issue message.
                    Utils.noInternetConnection(getActivity(),mActivity.getResources().getString(R.string.serviceissue));
                }
            }
        });

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the list margins for the new configuration.
        Utils.setMarginsOnConfigurationChanged(getActivity(),newConfig,mListView);
    }
}

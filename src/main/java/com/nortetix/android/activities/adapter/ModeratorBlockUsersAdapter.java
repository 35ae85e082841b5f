/*
 * Backs a moderator's list of community members, where each row shows a picture, display name,
 * moderator badge, selection checkbox, warning link and block/unblock link. The constructor keeps
 * a snapshot of every member, while the static list holds what is on screen, so filter rebuilds
 * the shown rows from the snapshot by a case-insensitive name match. Row checkboxes and the
 * screen's select-all checkbox mark models "checked" or "notChecked" and keep selectUserIds and
 * selectedCount in step. After each selection change they pass the id list on through SendData.
 * Tapping a picture hands the position and block status to TransportUserDetails, and the warning
 * and block links open dialogs that post through the shared Volley helper and redraw the row from
 * the reply.
 */
package com.nortetix.android.activities.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.nortetix.android.models.ModeratorManageUserDataModel;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is custom adapter used to display the community users with display name,profile pic and block functionality
 * with warning dialog message.
 */

public class ModeratorBlockUsersAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String mCommunityID;
    private Integer pos;
    /**
     * Shared static list that the adapter displays and edits in place. Because filter clears and
     * refills this same object, any other holder of the list sees the filtered contents too.
     */
    public static ArrayList<ModeratorManageUserDataModel> mCommunityFollowUsersList;
    /**
     * Snapshot of every member, taken in the constructor. filter always rebuilds the shown list
     * from it, so narrowing the search never loses rows.
     */
    private ArrayList<ModeratorManageUserDataModel> arrayList;
    /**
     * Label shown when no row is left to display.
     */
    private TextView mTvNoResult;
    /**
     * Warning total used when a warning is sent. getView also overwrites it while binding rows, so
     * the warning tap reloads it from the row's model before opening the dialog.
     */
    private int warningCount=0;
    /**
     * Counted length of the warning text, as last measured by the dialog's text watcher.
     */
    private int mTextCount=0;
    /**
     * Guard so a warning tap opens at most one dialog. It is cleared when a dialog opens and set
     * again on send, failure or dismiss.
     */
    private boolean mClickOnce=true;
    private boolean check=true;
    /**
     * Number of rows currently marked checked. Select-all is drawn ticked only while this equals
     * the size of the shown list.
     */
    private int selectedCount=0;
    /**
     * Select-all checkbox owned by the screen. The adapter changes its visibility and checked
     * state and replaces its listener on every bind.
     */
    private CheckBox selectAll;


    private TransportUserDetails transportUserDetails;
    private SendData sendData;
    /**
     * Ids of the selected members, stored as strings. The whole list goes to SendData after each
     * change.
     */
    private ArrayList<String> selectUserIds;

    /**
     * This is constructor which is used to assign the passed values to the local values.
     */
    public ModeratorBlockUsersAdapter(Context context, TransportUserDetails mTransportUserDetails, String mCommunityID, ArrayList<ModeratorManageUserDataModel> mCommunityFollowUsersList, TextView mTvNoResult, SendData sendData, CheckBox selectAll) {
        // All collaborators are stored here; no network or view work happens until getView or
        // filter runs.
        this.context = context;
        this.transportUserDetails=mTransportUserDetails;
        this.sendData=sendData;
        this.mCommunityID=mCommunityID;
        // Plain reference assignment, so the caller's list object becomes the shown list and is
        // mutated by filter and by the row callbacks.
        ModeratorBlockUsersAdapter.mCommunityFollowUsersList = mCommunityFollowUsersList;
        selectUserIds=new ArrayList<>();
        // The inflater is taken once here and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList = new ArrayList<ModeratorManageUserDataModel>();
        // The snapshot copies the element references, so field changes on a model (checked,
        // blocked, warn count) appear in both lists. Members added to the caller's list later are
        // not in the snapshot.
        arrayList.addAll(mCommunityFollowUsersList);
        this.mTvNoResult=mTvNoResult;
        this.selectAll=selectAll;
    }

    /**
     * This is filter method to filter the users by display name.
     */
    public void filter(String charText) {
        // A null query leaves the list and every view untouched.
        if (charText != null) {
            // Both sides are lowercased with the default locale, so the match ignores case; for
            // example "AN" matches "Diana".
            charText = charText.toLowerCase(Locale.getDefault());
            mCommunityFollowUsersList.clear();
            // Select-all is hidden first and shown again only when an empty query restores a
            // non-empty list. Any non-empty query leaves it hidden, even when rows match.
            selectAll.setVisibility(View.GONE);
            // An empty query restores every member from the snapshot.
            if (charText.length() == 0) {
                mCommunityFollowUsersList.addAll(arrayList);
                if(mCommunityFollowUsersList.size()>0){
                    mTvNoResult.setVisibility(View.GONE);
                    selectAll.setVisibility(View.VISIBLE);
                }else {
                    mTvNoResult.setVisibility(View.VISIBLE);
                    // Only this branch sets the label's text; the no-match branch below reuses
                    // whatever text it already has.
                    mTvNoResult.setText(context.getString(R.string.no_users_follows));
                    selectAll.setVisibility(View.GONE);
                }
            }
              else {
                for (ModeratorManageUserDataModel mCommunityUsersData : arrayList) {
                    // Substring test on the display name, so "ia" matches both "Diana" and
                    // "Tobias".
                    if (mCommunityUsersData.getDisplayName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        mCommunityFollowUsersList.add(mCommunityUsersData);
                    }
                }
                if(mCommunityFollowUsersList.size()>0)
                    mTvNoResult.setVisibility(View.GONE);
                else {
                    // No member matched, so the label is shown and select-all stays hidden.
                    mTvNoResult.setVisibility(View.VISIBLE);
                    selectAll.setVisibility(View.GONE);
                }
            }
            // Redraws the list from the rebuilt contents.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Counts the shown list, so the result follows the current filter.
        return mCommunityFollowUsersList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index rather than the model, so callers must read mCommunityFollowUsersList
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * This view holder is used to assign view reference  to the local variable.
     */
    private static class ViewHolder {

        /**
         * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
         */
        private TextView username;
        private ImageView userImageView;
        private ImageView moderatorPic;
        private CheckBox checkboxBtn;
        private LinearLayout mModeratorLinearLayout;
        private FrameLayout imgFrame;
        private TextView mBlock, mWarning;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder rowHolder;
        // A new row is inflated and its views are cached. A recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {

            rowHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.moderator_roles_row_layout, parent, false);
            rowHolder.username = (TextView) convertView.findViewById(R.id.username);
            rowHolder.userImageView = (ImageView) convertView.findViewById(R.id.userimage);
            rowHolder.moderatorPic=(ImageView)convertView.findViewById(R.id.id_im_moderator_profile);
            rowHolder.checkboxBtn = (CheckBox) convertView.findViewById(R.id.checkbtn);
            rowHolder.mModeratorLinearLayout = (LinearLayout) convertView.findViewById(R.id.linerLayoutPm);
            rowHolder.imgFrame = (FrameLayout) convertView.findViewById(R.id.img_frame);
            rowHolder.mBlock = (TextView) convertView.findViewById(R.id.tv_block);
            // Forced visible once at inflation; later binds change only its text.
            rowHolder.mBlock.setVisibility(View.VISIBLE);
            rowHolder.mWarning = (TextView) convertView.findViewById(R.id.warning);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (ViewHolder) convertView.getTag();
        }

        // From here on every bind resets the row's content, colours and listeners, because a
        // recycled view still carries the previous row's state.
        ModeratorManageUserDataModel mFollowedUsersModels=mCommunityFollowUsersList.get(position);
        Utils.loadImageViaGlide(context, mFollowedUsersModels.getUimage(), rowHolder.userImageView,true,10,R.drawable.ic_default_user);
        rowHolder.username.setText(mFollowedUsersModels.getDisplayName());
        // Each clickable view is tagged with the position of the current bind.
        rowHolder.checkboxBtn.setTag(position);
        rowHolder.imgFrame.setTag(position);
        rowHolder.mBlock.setTag(position);
        rowHolder.mWarning.setTag(position);
        rowHolder.imgFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = (Integer) v.getTag();
                // Passes the index in the shown, possibly filtered list, together with the raw
                // block status string.
                transportUserDetails.loadUserDetailsScreen(pos,mCommunityFollowUsersList.get(pos).getUserBlocked());
            }
        });
        // A status of "5" or "6" draws the row as blocked: unblock text, shaded background, and
        // hidden checkbox and warning link. Select-all is unticked and hidden whenever any blocked
        // row is bound.
        if (mCommunityFollowUsersList.get(position).getUserBlocked().equalsIgnoreCase("5") || mCommunityFollowUsersList.get(position).getUserBlocked().equalsIgnoreCase("6")) {
            rowHolder.mBlock.setText(context.getString(R.string.unblock));
            convertView.setBackgroundColor(Color.parseColor("#ececec"));
            // The box is hidden before it is unchecked. A listener left from an earlier bind
            // therefore sees isShown() as false and does not change the selection ids or count.
            rowHolder.checkboxBtn.setVisibility(View.GONE);
            rowHolder.checkboxBtn.setChecked(false);
            rowHolder.mWarning.setVisibility(View.GONE);
            selectAll.setChecked(false);
            selectAll.setVisibility(View.GONE);

        } else {
            rowHolder.checkboxBtn.setVisibility(View.VISIBLE);
            rowHolder.mWarning.setVisibility(View.VISIBLE);
            rowHolder.mBlock.setText(context.getString(R.string.block));
            convertView.setBackgroundColor(Color.WHITE);
        }
        // The warn count must be a numeric string. "0" shows the plain label; "3" shows "Send a
        // warning (3)".
        if(!mCommunityFollowUsersList.get(position).getWarnCount().equalsIgnoreCase("0")){
            rowHolder.mWarning.setText("Send a warning ("+ mCommunityFollowUsersList.get(position).getWarnCount() +")");
            warningCount=Integer.parseInt(mCommunityFollowUsersList.get(position).getWarnCount());
        }else {
            rowHolder.mWarning.setText("Send a warning");
        }

        // Listeners are detached before checked states are restored, so restoring a recycled row
        // does not fire the old row's handler or a bulk select-all change.
        rowHolder.checkboxBtn.setOnCheckedChangeListener(null);
        selectAll.setOnCheckedChangeListener(null);
        if(mCommunityFollowUsersList.get(position).getIsChecked()!=null){
            // "checked" in any case ticks the box; any other non-null value unticks it.
            if(mCommunityFollowUsersList.get(position).getIsChecked().equalsIgnoreCase("checked")){
                rowHolder.checkboxBtn.setChecked(true);
            }else {
                rowHolder.checkboxBtn.setChecked(false);
            }
        }

        // Select-all mirrors whether the counted selection covers the shown list. For example, 4
        // rows with selectedCount 4 tick it, and 3 of 4 untick it.
        if(selectedCount==mCommunityFollowUsersList.size()){
            selectAll.setChecked(true);
        }else {
            selectAll.setChecked(false);
        }
        // Rebuilds the selection from scratch. Ticking marks every shown row, hidden blocked rows
        // included, then adds each id and counts it. Unticking marks all rows notChecked and
        // leaves the id list empty and the count at zero. The callback runs inside the loop, once
        // per row, with the list built so far.
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectUserIds.clear();
                selectedCount=0;
                for (int i = 0; i< mCommunityFollowUsersList.size(); i++) {
                    ModeratorManageUserDataModel data = mCommunityFollowUsersList.get(i);
                    if (isChecked) {
                        data.setIsChecked("checked");
                        selectUserIds.add(String.valueOf(mCommunityFollowUsersList.get(i).getUserId()));
                        selectedCount++;

                    } else {
                        data.setIsChecked("notChecked");
                        selectUserIds.remove(  mCommunityFollowUsersList.get(i).getUserId());
                    }
                    sendData.sendSelectedUserIDs( selectUserIds);
                }
                // Redraws so every row shows its new mark.
                notifyDataSetChanged();
            }
        });

        // Tapping the row body flips the checkbox, which in turn fires the checkbox listener
        // below.
        rowHolder.mModeratorLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rowHolder.checkboxBtn.isChecked())
                        rowHolder.checkboxBtn.setChecked(false);
                    else
                        rowHolder.checkboxBtn.setChecked(true);
                }
            });
        // The selection changes only when the box is on screen, so programmatic changes on hidden
        // boxes are ignored. The captured position is the one from this bind.
        rowHolder.checkboxBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isShown()) {
                    ArrayList<ModeratorManageUserDataModel> data = mCommunityFollowUsersList;
                    if (isChecked) {
                        data.get(position).setIsChecked("checked");
                        selectUserIds.add(String.valueOf(  mCommunityFollowUsersList.get(position).getUserId()));
                        // The count grows one per tick. For example, ticking each of 3 shown rows
                        // reaches 3, and the redraw then ticks select-all.
                        selectedCount++;
                    } else {
                        data.get(position).setIsChecked("notChecked");
                        selectUserIds.remove(  mCommunityFollowUsersList.get(position).getUserId());
                        selectedCount--;
                    }
                    sendData.sendSelectedUserIDs( selectUserIds);
                }
                // Runs even when the box is hidden, so every change triggers a redraw.
                notifyDataSetChanged();
                Log.i("selectedUsers",String.valueOf(selectUserIds));
            }
        });

        // A moderator flag of "1" shows the badge; any other value hides it.
        if(mCommunityFollowUsersList.get(position).getModerator().equalsIgnoreCase("1")){
            rowHolder.moderatorPic.setVisibility(View.VISIBLE);
        }else {
            rowHolder.moderatorPic.setVisibility(View.GONE);
        }

        // Opens an editable warning dialog for this row's member.
        rowHolder.mWarning.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {

                // While the flag is false, a tap only restores it, so the next tap can open a
                // dialog again.
                if(mClickOnce) {
                    mClickOnce = false;
                    // Reloaded from this row's model, because binding other rows may have
                    // overwritten the shared field.
                    warningCount= Integer.parseInt(mCommunityFollowUsersList.get(position).getWarnCount());
                    // Reuses the unblock-request layout and replaces its header and button text.
                    final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.send_request_to_unblock);
                    final EditText text = (EditText) dialog.findViewById(R.id.edMessage);
                    final TextView textSizeView = (TextView) dialog.findViewById(R.id.editSize);
                    final TextView headerTitle = (TextView) dialog.findViewById(R.id.tv_header);
                    final Button buttonRequest = (Button) dialog.findViewById(R.id.btn_send_req);
                    headerTitle.setText("Warning Message");
                    // The prefilled text names the member's community and points to the guidelines
                    // page under the main url string resource.
                    String message="Your community moderator has noted that the content you posted recently in "
                            + mCommunityFollowUsersList.get(position).getmCommunityName() + " is not in compliance with the "
                            + context.getResources().getString(R.string.mainurl) +"/user/userGuide.html user guidelines of Nortetix. As a matter of courtesy and requirement, we ask that everyone of us maintain the decorum of our online community by following the best practices for sharing content. Please be advised that any future noncompliance shall result in blocking you from the community ";
                    buttonRequest.setText("Send");
                    text.setText(message);
                    // Length is counted by Utils.ignoreSpaceandUrls on the trimmed text, and the
                    // counter shows 460 minus that count. A count of 400 shows 60; a count of 470
                    // shows -10, turns red and disables Send.
                    int textCount = Utils.ignoreSpaceandUrls(text.getText().toString().trim());
                    textSizeView.setText(Integer.toString(460 - textCount));
                    if (textCount > 460) {
                        text.setAnimation(Utils.animateComponent(context));
                        buttonRequest.setBackgroundResource(R.drawable.disabled_button);
                        textSizeView.setTextColor(Color.RED);
                        buttonRequest.setClickable(false);
                    } else {
                        buttonRequest.setBackgroundResource(R.drawable.selector_ask);
                        textSizeView.setTextColor(Color.BLACK);
                        buttonRequest.setClickable(true);
                    }

                    // Recomputes the counter and the Send state on every edit, using the same rule
                    // as the initial check.
                    text.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (s.toString().length() > 0) {
                                // A leading space triggers an alert and replaces the text with its
                                // trimmed form. That setText call runs this watcher again with the
                                // trimmed text.
                                if (s.toString().charAt(0) == ' ') {
                                    Utils.alertUser(context, context.getResources().getString(R.string.usertyped_space_error), null, context.getResources().getString(R.string.ok));
                                    text.setText(null);
                                    String newstr1 = s.toString().trim();
                                    text.setText(newstr1);
                                } else if (s.toString().length() != 0) {
                                    text.setError(null);
                                    // Same measure as the initial count, so typing or deleting
                                    // updates the remaining number live.
                                    mTextCount = Utils.ignoreSpaceandUrls(s.toString().trim());
                                    textSizeView.setText(Integer.toString(460 - mTextCount));
                                    if (mTextCount > 460) {
                                        text.setAnimation(Utils.animateComponent(context));
                                        buttonRequest.setBackgroundResource(R.drawable.disabled_button);
                                        textSizeView.setTextColor(Color.RED);
                                        buttonRequest.setClickable(false);
                                    } else {
                                        buttonRequest.setBackgroundResource(R.drawable.selector_ask);
                                        textSizeView.setTextColor(Color.BLACK);
                                        buttonRequest.setClickable(true);
                                    }

                                } else {
                                    text.setAnimation(Utils.animateComponent(context));
                                    textSizeView.setText(Integer.toString(460));
                                }
                            } else {
                                // An emptied field shows the full allowance of 460.
                                textSizeView.setText(Integer.toString(460));
                            }
                        }
                    });
                    // Posts the warning when the field is not empty.
                    buttonRequest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.hideKeyBoard((MainActivity)context);
                            // The guard is restored before the request, so a new dialog can open
                            // while this one waits for the reply.
                            mClickOnce = true;
                            if (!text.getText().toString().isEmpty()) {
                                // When offline nothing is sent and the dialog stays open.
                                if (AllVariables.isNetworkConnected) {
                                    AllVariables.mProgress.startProgressDialogue(context, "", false);
                                    HashMap<String, String> headers = new HashMap<>();
                                    // The member id, the community id as tenantId and the current
                                    // message text are passed as the POST map to the shared Volley
                                    // helper.
                                    headers.put("userId", mCommunityFollowUsersList.get(position).getUserId());
                                    headers.put("tenantId", mCommunityID);
                                    headers.put("warnMessage", text.getText().toString());
                                    AllVariables.volleynetworkCall.getVolleyResponse(context, Request.Method.POST, "/jsonuser/warnUserCommunity.html", headers, new VolleyCallback() {
                                        @Override
                                        public void onSuccessResponse(String result) {
                                            // The dialog and progress indicator close on every
                                            // reply, before parsing.
                                            dialog.dismiss();
                                            AllVariables.mProgress.stopProgressDialogue();
                                            if (result != null) {
                                                    try {
                                                        JSONObject jobj = new JSONObject(result);
                                                        String status = jobj.getString("status");
                                                        // Only this status text, in any case, counts as
                                                        // success. The label and the model are both
                                                        // incremented, so later binds and later warnings
                                                        // start from the new total; for example, 2 becomes
                                                        // 3.
                                                        if (status.equalsIgnoreCase("Warning sent successfully")) {
                                                            warningCount=warningCount+1;
                                                            rowHolder.mWarning.setText("Send a warning ("+warningCount+")");
                                                            mCommunityFollowUsersList.get(position).setWarnCount(String.valueOf(warningCount));
                                                            Utils.noInternetConnection(context, "Warning sent successfully");
                                                        }
                                                    } catch (JSONException e) {
                                                        // Malformed JSON restores the guard and only logs
                                                        // the error.
                                                        mClickOnce=true;
                                                        e.printStackTrace();
                                                    }

                                            } else {
                                                mClickOnce=true;
                                                Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));
                                            }
                                        }
                                    });
                                }
                            } else {
                                mClickOnce=true;
                                // An empty message shows a notice instead of posting.
                                Utils.noInternetConnection(context, " Warning message should not be empty.");
                            }

                        }
                    });
                    // Full width and wrapped height, with a transparent window background so only
                    // the layout's own drawing shows.
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();

                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    window.setAttributes(lp);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Any dismissal, including back or outside taps, re-enables the warning tap.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            mClickOnce = true;
                        }
                    });
                    // The dialog is shown only after every listener is attached.
                    dialog.show();
                }else {
                    // Restores the guard so the next tap opens a dialog.
                    mClickOnce=true;
                }

            }
        });
        // Captured so the block callback can recolour this row after the reply arrives.
        final View rowView = convertView;
        // Asks for confirmation before blocking or unblocking. The wording depends on the link's
        // current text: it must read "Block" in some case for block wording, and anything else
        // gets unblock wording.
        rowHolder.mBlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(((MainActivity) context));
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The dialog cannot be cancelled, so the moderator must answer Yes or No.
                builder.setCancelable(false);
                builder.setTitle("Member Block Confirmation");
                String message = "";
                if(rowHolder.mBlock.getText().toString().equalsIgnoreCase("Block")){
                    message = "Are you sure you want to block this member from the community?";
                    builder.setTitle("Member Block Confirmation");
                }else {
                    message = "Are you sure you want to unblock this Member from the community?";
                    builder.setTitle("Member Unblock Confirmation");
                }

                builder.setMessage(message);
                Log.i("clickedUserId",String.valueOf(mCommunityFollowUsersList.get(position).getUserId()));
                Log.i(" tenantId",mCommunityID);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> clicked_id = new HashMap<>();
                        // The same request is sent for block and unblock; the reply's status
                        // decides how the row is redrawn.
                        clicked_id.put("selectedIds", mCommunityFollowUsersList.get(position).getUserId());
                        clicked_id.put("tenantId", mCommunityID);
                        // When offline, Yes simply closes the dialog without any request.
                        if (AllVariables.isNetworkConnected) {
                            // Progress is shown through the Utils helper and stopped in the
                            // callback.
                            Utils.delayProgressDialog(null, context);
                            AllVariables.volleynetworkCall.getVolleyResponse(context, Request.Method.POST, "/jsonuser/blockUserCommunity.html", clicked_id, new VolleyCallback() {
                                @Override
                                public void onSuccessResponse(String result) {
                                    // The progress indicator started above is stopped on every
                                    // callback.
                                    AllVariables.mProgress.stopProgressDialogue();
                                    if (result != null) {
                                        // Set on any non-null reply, before its status is checked.
                                        AllVariables.isDataLoaded = true;
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("status");
                                            // "blocked" gives the row the blocked look and stores
                                            // status "5". If the member was selected, their mark,
                                            // id and count are removed, and the shorter list is
                                            // sent through SendData.
                                            if (status.equalsIgnoreCase("blocked")) {
                                                rowHolder.mBlock.setText(context.getString(R.string.unblock));
                                                rowView.setBackgroundColor(Color.parseColor("#ececec"));
                                                rowHolder.checkboxBtn.setVisibility(View.GONE);
                                                rowHolder.mWarning.setVisibility(View.GONE);
                                                rowHolder.checkboxBtn.setChecked(false);
                                                selectAll.setVisibility(View.GONE);
                                                // Stored on the model so later binds and filters
                                                // keep the row drawn as blocked.
                                                mCommunityFollowUsersList.get(position).setUserBlocked("5");
                                                ModeratorManageUserDataModel blockedUser = mCommunityFollowUsersList.get(position);
                                                if ("checked".equalsIgnoreCase(blockedUser.getIsChecked())) {
                                                    blockedUser.setIsChecked("notChecked");
                                                    selectUserIds.remove(blockedUser.getUserId());
                                                    selectedCount--;
                                                    sendData.sendSelectedUserIDs(selectUserIds);
                                                }
                                                notifyDataSetChanged();

                                            } else {
                                                // Any other status is treated as unblocked: status
                                                // "0", an unticked checkbox, visible warning and
                                                // checkbox, and select-all shown again.
                                                rowHolder.mBlock.setText(context.getString(R.string.block));
                                                selectAll.setVisibility(View.VISIBLE);
                                                rowView.setBackgroundColor(Color.WHITE);
                                                rowHolder.checkboxBtn.setVisibility(View.VISIBLE);
                                                rowHolder.checkboxBtn.setChecked(false);
                                                rowHolder.mWarning.setVisibility(View.VISIBLE);
                                                mCommunityFollowUsersList.get(position).setUserBlocked("0");
                                                notifyDataSetChanged();
                                            }
                                        } catch (JSONException e) {
                                            // Unparseable JSON shows the service issue message,
                                            // the same as a null reply.
                                            Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));
                                        }
                                    } else {
                                        Utils.noInternetConnection(context, context.getResources().getString(R.string.serviceissue));
                                    }
                                }
                            });
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No closes the dialog without sending anything.
                        dialog.dismiss();

                    }
                });
                builder.show();
            }
        });


        return convertView;
    }

    /**
     * Implemented by the host screen to open a member's details, given the shown-list index and
     * the raw block status.
     */
    public interface TransportUserDetails {
        void loadUserDetailsScreen(int position,String blockStatus);

    }

    /**
     * Receives the full current list of selected member ids after each selection change.
     */
    public interface SendData {
        void sendSelectedUserIDs(ArrayList<String> selectedUserIds);

    }

}

/*
 * Binds a list of community rows, each a map of string fields, to list items that show a
 * thumbnail, a name, a follow, unfollow or unblock control and a moderation icon, and wires each
 * tap to a dialog or a server POST. getView fills the shared holder field for the row being bound,
 * and the helpers showModeratorIcon and showCommunityModerate draw into that same holder, so they
 * give the right result only while getView is binding that row. The int flag picks the mode: 1
 * lists moderated communities with transfer or unsubscribe actions, 5 offers unblock requests, and
 * any other value shows follow state. Server replies change mCommuData in place, call
 * notifyDataSetChanged, and show the empty-state label once the list is empty.
 */
package com.nortetix.android.activities.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.ModeratorPmTransfer;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.JsonKeys;
import com.nortetix.android.utils.ProfileDialog;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCommunitySimpleAdapter extends BaseAdapter {

    /**
     * Belongs to this instance, so each adapter inflates with its own context.
     */
    private LayoutInflater inflater = null;
    private SessionManager sessionManager;
    /**
     * The caller's list is stored by reference, so rows removed or replaced here also change the
     * caller's list, and getCount follows its live size.
     */
    private ArrayList<HashMap<String, String>> mCommuData;
    private Context mContext;
    /**
     * Replaced on every getView call and then read by showModeratorIcon and showCommunityModerate,
     * so it always points at the views of the row bound most recently.
     */
    private ViewHolder holder;
    /**
     * When true, the moderation icon is hidden and a successful follow toggle removes the row;
     * when false, the name is colored by the selected community and a toggle rewrites the row.
     */
    private boolean mIsFrom;
    /**
     * Last row index taken from a tapped view's id; both the thumbnail listener and the follow
     * listener write it.
     */
    private int listpos;
    /**
     * Empty-state label owned by the caller; it is shown with a message when a removal empties the
     * list.
     */
    private TextView mNoComunities;
    /**
     * Length of the unblock message as counted by Utils.ignoreSpaceandUrls, compared against the
     * limit of 140.
     */
    private int mTextCount = 0;
    /**
     * Mode switch: 1 and 5 take the moderator-role and unblock paths in both binding and clicks;
     * every other value takes the follow path.
     */
    private int isIntFlag;

    public ChangeCommunitySimpleAdapter(Context context, ArrayList<HashMap<String, String>> data, int isIntFlag, boolean isFrom, TextView noCommuTv) {
        this.isIntFlag = isIntFlag;
        mIsFrom = isFrom;
        mNoComunities = noCommuTv;
        ChangeCommunitySimpleAdapter.this.mCommuData = data;
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sessionManager = new SessionManager(context);
    }


    /**
     * A row counts as moderated only when its MODERATOR_STATUS value equals "1" ignoring case; a
     * missing key gives null, and "1".equalsIgnoreCase(null) returns false.
     */
    private boolean getModeratorStatus(int pos) {
        String modStat = mCommuData.get(pos).get(JsonKeys.MODERATOR_STATUS);
        return "1".equalsIgnoreCase(modStat);
    }

    /**
     * Opens the profile dialog with the moderator status of the row at position.
     */
    private void showCommunityImage(final int position) {
        ProfileDialog.showDialog(mContext, mCommuData.get(position).get("CommnityName"), mCommuData.get(position).get("description"), mCommuData.get(position).get("ComuntiyThumNail"), "Community", getModeratorStatus(position), null);
    }

    /**
     * Caches the child views of one inflated row; it is stored as the row's tag so a recycled view
     * skips findViewById.
     */
    private class ViewHolder {
        private TextView community;
        private ImageView mCommunityImage, mCommunityFollowIcon, mgoolgeMapImage;
        private LinearLayout mFollowCommunity;
        private TextView mCommunityFollowText;
    }

    @Override
    public int getCount() {
        return mCommuData.size();

    }

    /**
     * Returns the position boxed as an Integer, not the row map; callers reach the data through
     * mCommuData instead.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Chooses the moderation icon by priority: a restricted status of "1" wins first, then a
     * non-moderator row gets the become-moderator icon, and only a moderator that is not
     * restricted gets the disabled icon. Example: MODERATOR_R_STATUS "1" with MODERATOR_STATUS "1"
     * shows the restricted icon. Only the last branch forces the icon visible; the other two keep
     * whatever visibility getView set earlier.
     */
    private void showCommunityModerate(int pos) {
        int resdId;
        String modStat = mCommuData.get(pos).get(JsonKeys.MODERATOR_R_STATUS);
        if ("1".equalsIgnoreCase(modStat)) {
            resdId = R.drawable.ic_moderation_restricted;
            holder.mgoolgeMapImage.setImageBitmap(
                    BitmapFactory.decodeResource(mContext.getResources(), resdId));
        } else if (!getModeratorStatus(pos)) {
            resdId = R.drawable.ic_become_moderator;
            holder.mgoolgeMapImage.setImageBitmap(
                    BitmapFactory.decodeResource(mContext.getResources(), resdId));
        } else {
            holder.mgoolgeMapImage.setVisibility(View.VISIBLE);

            holder.mgoolgeMapImage.setImageBitmap(
                    BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_disabled_moderation));
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Holds only this row's id and is used just for logging; a new list is made on each bind.
        final ArrayList<String> ids = new ArrayList<>();

        final View v;
        // A new view gets a fresh holder stored as its tag; a recycled view reuses its holder, so
        // every field set below must be set again for each row or it keeps the old row's value.
        if (convertView == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.changecommunityspinner, parent, false);
            holder.community = v.findViewById(R.id.label);
            holder.mCommunityImage = v.findViewById(R.id.idCommunityimage);
            holder.mFollowCommunity = v.findViewById(R.id.id_layout_follow_coomunity);
            holder.mCommunityFollowIcon = v.findViewById(R.id.id_follow_Icon);
            holder.mCommunityFollowText = v.findViewById(R.id.id_follow_community);
            holder.mgoolgeMapImage = v.findViewById(R.id.id_im_changeCommunityviaMap);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        HashMap<String, String> commu = mCommuData.get(position);

        String image = sessionManager.getImageServerURL() + commu.get("ComuntiyThumNail");
        Utils.loadImageWithoutCache(mContext, image, holder.mCommunityImage, true, 5, R.drawable.commimage);
        holder.community.setText(commu.get("CommnityName"));

        ids.add(commu.get("id"));
        Log.i("communityid", commu.get("id"));
        Log.i("communityid", String.valueOf(ids));
        // Each clickable view gets the row position as its id, and every listener recovers the row
        // through view.getId() as an index into mCommuData.
        holder.mCommunityFollowText.setId(position);
        // On the change-community screen the row matching the selected community is labelled
        // Default, and its name turns blue when it is the changed community, or the selected one
        // if no change is stored.
        if (!mIsFrom) {
            if (sessionManager.getSelectedCommunity().equalsIgnoreCase(commu.get("CommnityName"))) {
                holder.mCommunityFollowIcon.setVisibility(View.GONE);
                holder.mCommunityFollowText.setText("Default     ");
                holder.mCommunityFollowText.setTextColor(Color.GRAY);
            }
            // A stored changed community takes precedence over the selected one for the blue
            // highlight.
            if (sessionManager.getChangedCommunity() != null) {
                if (sessionManager.getChangedCommunity().equalsIgnoreCase(commu.get("CommnityName")))
                    holder.community.setTextColor(Color.BLUE);
                else holder.community.setTextColor(Color.BLACK);
            } else {
                if (sessionManager.getSelectedCommunity().equalsIgnoreCase(commu.get("CommnityName"))) {
                    holder.community.setTextColor(Color.BLUE);
                } else holder.community.setTextColor(Color.BLACK);
            }
        } else {
            // The followed-communities screen never shows the moderation icon.
            holder.mgoolgeMapImage.setVisibility(View.GONE);
        }

        if (AllVariables.isUserActive) {
            // Flags 1 and 5 skip the follow switch; every other flag reads communityFollowStatus.
            if (isIntFlag != 1 && isIntFlag != 5) {
                // A switch on a String throws NullPointerException when the status is missing, and
                // a value other than "0", "1" or "2" leaves the recycled row's follow area as it
                // was.
                switch (commu.get("communityFollowStatus")) {

                    case "0":
                        holder.mCommunityFollowIcon.setImageResource(R.drawable.ic_follow);
                        holder.mCommunityFollowText.setText("Follow     ");
                        holder.mCommunityFollowIcon.setVisibility(View.VISIBLE);
                        holder.mFollowCommunity.setEnabled(true);
                        holder.mCommunityFollowText.setTextColor(Color.GRAY);
                        holder.mCommunityFollowText.setTextColor(Color.rgb(0, 95, 167));
                        // For a moderator row, showModeratorIcon overwrites the Follow label just
                        // set with a disabled moderator label.
                        showModeratorIcon(position);
                        break;
                    case "1":
                        holder.mCommunityFollowIcon.setImageResource(R.drawable.ic_unfollow);
                        holder.mCommunityFollowText.setText(mContext.getResources().getString(R.string.unfollow_txt));
                        holder.mCommunityFollowIcon.setVisibility(View.VISIBLE);
                        holder.mCommunityFollowText.setTextColor(Color.rgb(0, 95, 167));
                        holder.mFollowCommunity.setEnabled(true);
                        showModeratorIcon(position);

                        break;
                    // Status "2" marks the default community, whose follow control is disabled and
                    // labelled Default.
                    case "2":
                        holder.mFollowCommunity.setEnabled(false);
                        holder.mCommunityFollowIcon.setVisibility(View.GONE);
                        holder.mCommunityFollowText.setText("Default     ");
                        holder.mCommunityFollowText.setTextColor(Color.GRAY);

                        boolean isModerator = getModeratorStatus(position);
                        // showCommunityModerate sets the icon first, and the branches below set
                        // the same icon again while also forcing it visible. Example: a
                        // non-moderator row with MODERATOR_R_STATUS "0" ends with the visible
                        // become-moderator icon.
                        showCommunityModerate(position);
                        if (isModerator) {
                            holder.mgoolgeMapImage.setVisibility(View.VISIBLE);
                            holder.mgoolgeMapImage.setImageBitmap(
                                    BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_disabled_moderation));
                        } else {
                            String modStat = mCommuData.get(position).get(JsonKeys.MODERATOR_R_STATUS);
                            if ("1".equalsIgnoreCase(modStat)) {
                                holder.mgoolgeMapImage.setVisibility(View.VISIBLE);
                                holder.mgoolgeMapImage.setImageBitmap(
                                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_moderation_restricted));
                            }
                            else {
                                holder.mgoolgeMapImage.setVisibility(View.VISIBLE);
                                holder.mgoolgeMapImage.setImageBitmap(
                                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_become_moderator));

                            }
                        }
                        break;
                }
            } else {
                // Flag 5 turns the follow area into an enabled UnBlock control with no icon.
                if(isIntFlag==5){
                    holder.mCommunityFollowText.setText("UnBlock     ");
                    holder.mCommunityFollowIcon.setVisibility(View.GONE);
                    holder.mFollowCommunity.setEnabled(true);
                    holder.mCommunityFollowText.setTextColor(Color.rgb(0, 95, 167));
                }else {
                    // Flag 1 hides the follow area and stretches the moderation icon to the row
                    // height; isPm "1" shows the disabled moderator action icon and any other
                    // value shows the enabled one.
                    holder.mCommunityFollowIcon.setVisibility(View.GONE);
                    holder.mCommunityFollowText.setVisibility(View.GONE);
                    holder.mgoolgeMapImage.setVisibility(View.VISIBLE);
                    holder.mFollowCommunity.setVisibility(View.GONE);
                    holder.mgoolgeMapImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    if ("1".equalsIgnoreCase(commu.get("isPm")))
                        holder.mgoolgeMapImage.setImageBitmap(
                                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_action_moderator_disabled));
                    else
                        holder.mgoolgeMapImage.setImageBitmap(
                                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_action_moderator_enabled));
                }
            }
        } else {
            // For an inactive user the icon depends only on whether the MODERATOR_STATUS key is
            // present, not on its value.
            if (mCommuData.get(position).containsKey(JsonKeys.MODERATOR_STATUS)) {
                holder.mgoolgeMapImage.setVisibility(View.VISIBLE);
                holder.mgoolgeMapImage.setImageBitmap(
                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_disabled_moderation));
            } else {
                holder.mgoolgeMapImage.setVisibility(View.GONE);
            }
        }


        holder.mCommunityImage.setId(position);
        holder.mgoolgeMapImage.setId(position);
        // A new listener is set on every bind, so it always reads the row through the id assigned
        // just above.
        holder.mgoolgeMapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AllVariables.isUserActive) {
                    AlertDialog.Builder alertbox;
                    // Flags 1 and 5 act on the primary-moderator flag isPm; the other flags act on
                    // moderator and restricted status.
                    if (isIntFlag == 1 || isIntFlag == 5) {
                        String isPm = mCommuData.get(view.getId()).get("isPm");
                        // A primary moderator is asked to confirm a transfer of the role before
                        // the transfer screen opens.
                        if ("1".equalsIgnoreCase(isPm)) {
                            alertbox = new AlertDialog.Builder(mContext)
                                    .setMessage("Are you sure you want to transfer your primary moderator role to another peer in these community.")
                                    .setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            // Opens ModeratorPmTransfer with the row id as
                                            // tenantId, replacing the tab content and adding it to
                                            // the back stack; the cast requires mContext to be a
                                            // MainActivity.
                                            Bundle bundle = new Bundle();
                                            Fragment mFragment = new ModeratorPmTransfer();
                                            FragmentTransaction t = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
                                            bundle.putString("tenantId", mCommuData.get(view.getId()).get("id"));
                                            mFragment.setArguments(bundle);
                                            t.replace(android.R.id.tabcontent, mFragment);
                                            t.addToBackStack("PmTransfer");
                                            t.commit();
                                            arg0.dismiss();

                                        }
                                    }).setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    });
                            alertbox.show();
                        } else {
                            // With flag 5, a row whose isPm is not "1" only shows a toast.
                            if (isIntFlag == 5) {
                                Toast.makeText(mContext, "clicked", Toast.LENGTH_SHORT).show();
                            } else {
                                // With flag 1, a secondary moderator is offered to leave the role
                                // through a moderatorRequest POST with requstFor "1".
                                alertbox = new AlertDialog.Builder(mContext)
                                        .setMessage("Are you sure you want to unsubscribe from moderator role?")
                                        .setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                arg0.dismiss();
                                                // The progress dialog started here is stopped in the
                                                // callback through AllVariables.mProgress.
                                                Utils.delayProgressDialog(null, mContext);
                                                Map<String, String> params = new HashMap<>();
                                                params.put("tenantId", mCommuData.get(view.getId()).get("id"));
                                                params.put("requstFor", "1");

                                                AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonuser/moderatorRequest.html", params, new VolleyCallback() {
                                                    @Override
                                                    public void onSuccessResponse(String result) {
                                                        AllVariables.isDataLoaded = true;
                                                        // The progress dialog is stopped before parsing, so
                                                        // a malformed reply, which is caught and reported,
                                                        // leaves no spinner behind.
                                                        AllVariables.mProgress.stopProgressDialogue();

                                                        if (result != null) {
                                                            try {
                                                                String status = new JSONObject(result).getString(JsonKeys.STATUS);
                                                                // The server refuses to remove a primary moderator;
                                                                // the user is told to transfer the role elsewhere,
                                                                // and the row stays.
                                                                if ("User is primary moderator".equalsIgnoreCase(status)) {
                                                                    Utils.alertUser(mContext, "You can only transfer this role to another member via web access, so please access this transfer option by Signing on www.community-portal.example", null, mContext.getResources().getString(R.string.ok));

                                                                } else {
                                                                    // Removes by index view.getId(), the position the
                                                                    // icon had when it was bound; notifyDataSetChanged
                                                                    // rebinds the rows so the ids are reassigned.
                                                                    mCommuData.remove(view.getId());
                                                                    notifyDataSetChanged();
                                                                    Utils.alertUser(mContext, "Successfully unsubscribed.", null, mContext.getResources().getString(R.string.ok));
                                                                    // When the last moderated community is gone, the
                                                                    // empty label shows the no-moderator text, the
                                                                    // global moderator flag is cleared, and the fragment
                                                                    // is popped right away.
                                                                    if (mCommuData.size() == 0) {
                                                                        mNoComunities.setVisibility(View.VISIBLE);
                                                                        AllVariables.isModerator = false;
                                                                        mNoComunities.setText(mContext.getResources().getString(R.string.nomoderator));
                                                                        ((MainActivity) mContext).getSupportFragmentManager().popBackStackImmediate();
                                                                    } else {
                                                                        mNoComunities.setVisibility(View.INVISIBLE);
                                                                    }
                                                                }
                                                            } catch (JSONException e) {
                                                                // A reply that is not JSON, or has no status key, is
                                                                // reported as a service issue.
                                                                Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
                                                            }
                                                        } else
                                                            Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));

                                                    }
                                                });

                                            }
                                        }).setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                            }
                                        });
                                alertbox.show();
                            }
                        }
                    } else {
                        // In follow modes a moderator only gets an informational dialog, and no
                        // request is sent.
                        if (getModeratorStatus(view.getId())) {
                            alertbox = new AlertDialog.Builder(mContext)
                                    .setMessage("You're already a moderator of this community.")
                                    .setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            arg0.dismiss();
                                        }
                                    });
                            alertbox.show();
                        } else {
                            String modStat = mCommuData.get(view.getId()).get(JsonKeys.MODERATOR_R_STATUS);
                            // A request to become a moderator, a POST with requstFor "0", is
                            // offered only when the community is not restricted; otherwise a
                            // refusal message is shown.
                            if (!"1".equalsIgnoreCase(modStat)) {
                                alertbox = new AlertDialog.Builder(mContext)
                                        .setMessage("Would you like to become a moderator?")
                                        .setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                arg0.dismiss();
                                                Utils.delayProgressDialog(null, mContext);
                                                Map<String, String> params = new HashMap<>();
                                                params.put("tenantId", mCommuData.get(view.getId()).get("id"));
                                                params.put("requstFor", "0");
                                                AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonuser/moderatorRequest.html", params, new VolleyCallback() {
                                                    @Override
                                                    public void onSuccessResponse(String result) {
                                                        AllVariables.isDataLoaded = true;
                                                        AllVariables.mProgress.stopProgressDialogue();
                                                        if (result != null) {
                                                            try {
                                                                String status = new JSONObject(result).getString(JsonKeys.STATUS);
                                                                // Only the exact status "Request sent successfully",
                                                                // ignoring case, counts as success; any other status
                                                                // is reported as a service issue, and a JSON parse
                                                                // failure shows nothing.
                                                                if ("Request sent successfully".equalsIgnoreCase(status)) {
                                                                    Utils.alertUser(mContext, "Request sent successfully.", null, mContext.getResources().getString(R.string.ok));
                                                                } else
                                                                    Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
                                                            } catch (JSONException e) {
                                                            }
                                                        } else
                                                            Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
                                                    }
                                                });
                                            }
                                        }).setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                            }
                                        });
                                alertbox.show();
                            } else {
                                alertbox = new AlertDialog.Builder(mContext)
                                        .setMessage("This community is not adding any moderators at this time.")
                                        .setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                arg0.dismiss();
                                            }
                                        });
                                alertbox.show();
                            }

                        }
                    }
                } else {
                    // An inactive user's tap shows the inactive notice only on moderator rows;
                    // position here is the captured bind position, which matches the view id set
                    // above.
                    if (getModeratorStatus(position))
                        Utils.alertUser(mContext, mContext.getResources().getString(R.string.inactive), null, mContext.getResources().getString(R.string.ok));
                }
            }
        });

        holder.mCommunityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's id is the row index that opens the profile dialog.
                listpos = v.getId();
                showCommunityImage(listpos);
            }
        });
        holder.mFollowCommunity.setId(position);


        holder.mFollowCommunity.setOnClickListener(new View.OnClickListener() {


            // Field initializers of the anonymous listener run when it is created, so this name
            // belongs to the row bound at that time, not to the row read later through v.getId().
            String communityName = commu.get("CommnityName");

            @Override
            public void onClick(View v) {

                // The follow toggle is active only outside flags 1 and 5; flag 5 opens the unblock
                // dialog in the else branch, and flag 1 does nothing.
                if (isIntFlag != 1 && isIntFlag != 5) {
                    // With no network the tap is ignored and no message appears.
                    if (AllVariables.isNetworkConnected) {
                        listpos = v.getId();
                        // Toggle between following ("1") and not following ("0")
                        String newStatus = null;
                        try {

                            // "0" becomes "1" and "1" becomes "0"; any other status leaves
                            // newStatus null, and that null is then stored in the rebuilt row.
                            if (mCommuData.get(listpos).get("communityFollowStatus").equals("0")) {
                                newStatus = "1";
                            } else if (mCommuData.get(listpos).get("communityFollowStatus").equals("1")) {
                                newStatus = "0";
                            }
                        } catch (IndexOutOfBoundsException ignored) {

                        }
                        // The request sends the captured community name, the row id and followStat
                        // as the fixed string "0".
                        Map<String, String> params = new HashMap<>();
                        params.put("communityName", communityName);
                        params.put("communityID", mCommuData.get(v.getId()).get("id"));
                        params.put("followStat", "0");
                        final String finalNewStatus = newStatus;
                        // The position and the row map are captured before the asynchronous call,
                        // so the reply acts on the tapped row even if listpos changes after a
                        // later tap.
                        final int clickedPos = listpos;
                        final HashMap<String, String> clickedRow = mCommuData.get(clickedPos);
                        AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonuser/saveFollowCommunity.html", params, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String result) {
                                try {
                                    if (result != null) {
                                        final JSONObject jsonRootObject = new JSONObject(result);
                                        // getString throws JSONException when the status key is
                                        // missing, and that is reported as a service issue; any
                                        // status value present counts as success.
                                        if (jsonRootObject.getString(JsonKeys.STATUS) != null) {
                                            // On the followed-communities screen a toggle removes
                                            // the row that was tapped for this request.
                                            if (mIsFrom) {
                                                try {
                                                    // remove(Object) drops the first row equal to the
                                                    // captured map, matching by content, so it still
                                                    // finds the row after earlier removals have shifted
                                                    // the indices.
                                                    mCommuData.remove(clickedRow);
                                                } catch (IndexOutOfBoundsException ignored) {
                                                }
                                                notifyDataSetChanged();
                                                // The followed list shows its empty message once the
                                                // last followed community is removed.
                                                if (mCommuData.isEmpty()) {
                                                    mNoComunities.setVisibility(View.VISIBLE);
                                                    mNoComunities.setText(mContext.getResources().getText(R.string.nocomzfollowing));
                                                }
                                            } else {
                                                // The replacement row copies only these seven keys
                                                // with the new follow status, so moderator and other
                                                // keys from the old row are not carried over.
                                                HashMap<String, String> city = new HashMap<>();
                                                city.put("id", mCommuData.get(clickedPos).get("id"));
                                                city.put("CommnityName", mCommuData.get(clickedPos).get("CommnityName"));
                                                city.put("communityFollowStatus", finalNewStatus);
                                                city.put("description", mCommuData.get(clickedPos).get("description"));
                                                city.put("ComunityLogo", (mCommuData.get(clickedPos).get("ComunityLogo")));
                                                city.put("compressLogo", (mCommuData.get(clickedPos).get("compressLogo")));
                                                city.put("ComuntiyThumNail", (mCommuData.get(clickedPos).get("ComuntiyThumNail")));
                                                // The row replaced is the one tapped for this
                                                // request.
                                                mCommuData.set(clickedPos, city);
                                                notifyDataSetChanged();

                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    Utils.noInternetConnection(mContext, mContext.getResources().getString(R.string.serviceissue));
                                }
                            }
                        });
                    }
                } else {
                    // Flag 5 opens a full-width dialog where the user writes a request to be
                    // unblocked from the tapped community.
                    if (isIntFlag == 5) {
                        String communityId = mCommuData.get(v.getId()).get("id");

                        final Dialog dialog;
                        final EditText messageEdit;
                        TextView emptyMsg;
                        TextView sizeView;
                        Window window;
                        Button sendButton;
                        dialog = new Dialog(mContext, R.style.DialogSlideAnim);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.send_request_to_unblock);
                        messageEdit = dialog.findViewById(R.id.edMessage);
                        sizeView = dialog.findViewById(R.id.editSize);
                        emptyMsg = dialog.findViewById(R.id.tv_emptyMSG);
                        sendButton = dialog.findViewById(R.id.btn_send_req);
                        Log.i("CommunityId123", communityId);

                        messageEdit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                // A leading space triggers an alert and the text is replaced by
                                // its trimmed form; that setText fires this watcher again with
                                // text such as "hi" for " hi".
                                if (charSequence.length() > 0) {
                                    if (charSequence.toString().charAt(0) == ' ') {
                                        Utils.alertUser(mContext, mContext.getResources().getString(R.string.usertyped_space_error), null, mContext.getResources().getString(R.string.ok));
                                        messageEdit.setText(null);
                                        messageEdit.setText(charSequence.toString().trim());
                                        return;
                                    } else if (charSequence.toString().trim().length() == 0) {
                                        messageEdit.setAnimation(Utils.animateComponent(mContext));
                                    } else {
                                        messageEdit.setError(null);

                                        emptyMsg.setVisibility(View.GONE);
                                        // The remaining count is 140 minus the counted length.
                                        // Example: a count of 150 shows -10 in red and makes the
                                        // send button unclickable, while 120 shows 20 and keeps it
                                        // clickable.
                                        mTextCount = Utils.ignoreSpaceandUrls(charSequence.toString().trim());

                                        sizeView.setText(Integer.toString(140 - mTextCount));
                                        if (mTextCount > 140) {
                                            messageEdit.setAnimation(Utils.animateComponent(mContext));
                                            sendButton.setBackgroundResource(R.drawable.disabled_button);
                                            sizeView.setTextColor(Color.RED);
                                            sendButton.setClickable(false);
                                        } else {
                                            sendButton.setBackgroundResource(R.drawable.selector_ask);
                                            sizeView.setTextColor(Color.BLACK);
                                            sendButton.setClickable(true);

                                        }
                                        return;
                                    }
                                }
                                // Reached for empty text and for whitespace-only text, both of
                                // which reset the counter to the full 140.
                                sizeView.setText(Integer.toString(140));


                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                            }
                        });
                        sendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the raw text is checked for emptiness here; the 140 limit
                                // is enforced only through the button's clickable state set by the
                                // watcher.
                                if (!TextUtils.isEmpty(messageEdit.getText().toString())) {
                                    emptyMsg.setVisibility(View.GONE);
                                    // Without a network the dialog stays open and no message is
                                    // shown.
                                    if (AllVariables.isNetworkConnected) {
                                        HashMap<String, String> params1 = new HashMap<>();
                                        params1.put("tenantId", communityId);
                                        params1.put("reqMsg", messageEdit.getText().toString());
                                        AllVariables.volleynetworkCall.getVolleyResponse(mContext, Request.Method.POST, "/jsonuser/unblockUserCommunity.html", params1, new VolleyCallback() {
                                            @Override
                                            public void onSuccessResponse(String result) {
                                                if (result != null) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(result);
                                                        String status = jsonObject.getString("status");
                                                        // Success is reported by a toast; any other status
                                                        // gets a generic failure toast, and a reply that is
                                                        // not JSON is only logged.
                                                        if (status.equalsIgnoreCase("Request sent successfully")) {
                                                            Toast.makeText(mContext, "Request sent successfully", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Toast.makeText(mContext, "Something went wrong please try after sometime.", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                        // The dialog closes and the keyboard hides as soon as the
                                        // request is queued, before any reply arrives; the cast
                                        // requires a MainActivity context.
                                        dialog.dismiss();
                                        Utils.hideKeyBoard(((MainActivity) mContext));
                                    }
                                } else {
                                    emptyMsg.setVisibility(View.VISIBLE);
                                }
                            }
                        });


                        // The window is set to full width and content height with a transparent
                        // background, so the layout's own background shows.
                        window = dialog.getWindow();
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        window.setAttributes(layoutParams);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }
                }

            }
        });

        // The same view is returned for both new and recycled rows, with the holder now bound to
        // this position.
        return v;
    }

    /**
     * Draws into the shared holder, so it must run inside getView for the row at position.
     */
    private void showModeratorIcon(int position) {
        // Visibility is forced only when mIsFrom is false, so on the followed screen the icon
        // stays hidden as set in getView.
        if (!mIsFrom) holder.mgoolgeMapImage.setVisibility(View.VISIBLE);

        // Being a moderator turns the follow area into a disabled "moderator" label. Otherwise the
        // follow or unfollow control is shown, matching the row's follow status.
        if (getModeratorStatus(position)) {
            holder.mCommunityFollowText.setText(mContext.getResources().getString(R.string.moderator));
            holder.mCommunityFollowIcon.setVisibility(View.GONE);
            holder.mCommunityFollowText.setTextColor(Color.GRAY);
            holder.mFollowCommunity.setEnabled(false);
            holder.mgoolgeMapImage.setImageBitmap(
                    BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_disabled_moderation));

        } else {
            // Any status other than "0", including null, counts as following. Example: status "1"
            // shows the unfollow icon and text, and status "0" shows Follow.
            boolean following = !"0".equals(mCommuData.get(position).get("communityFollowStatus"));
            holder.mCommunityFollowIcon.setImageResource(following ? R.drawable.ic_unfollow : R.drawable.ic_follow);
            holder.mCommunityFollowText.setText(following ? mContext.getResources().getString(R.string.unfollow_txt) : "Follow     ");
            holder.mCommunityFollowIcon.setVisibility(View.VISIBLE);
            holder.mCommunityFollowText.setTextColor(Color.rgb(0, 95, 167));
            holder.mFollowCommunity.setEnabled(true);
            // For a non-moderator row, the icon then follows the priority in
            // showCommunityModerate: restricted first, otherwise become-moderator.
            showCommunityModerate(position);

        }
    }
}

/*
 * Shows contacts (maps with "displayName", "Email" and "profilephoto") as cards with a checkbox,
 * lets the user tick them, and on a tap of the invite view posts the ticked addresses to the
 * server as one comma-joined string. Selection state lives in the adapter: selectedEmailIds holds
 * chosen addresses, while selectedcheckBox and selectedEmailIdsPostions hold indexes into
 * duplicateContactList, the full snapshot that filter() uses to rebuild the visible contactList.
 * Each call to onBindViewHolder reapplies checkbox state from these collections and rewires the
 * card, checkbox and invite listeners.
 */
package com.nortetix.android.activities.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.UserGoogleContactsFragment;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersGoogleContactsAdapter extends RecyclerView.Adapter<UsersGoogleContactsAdapter.ContactsViewHolder> {
    private Context context;
    /**
     * Visible rows; the caller's list is stored as given, and filter() and a parsed server reply
     * both clear and refill it in place.
     */
    private List<HashMap<String,String>> contactList;
    /**
     * When true, every contact that has an email starts ticked.
     */
    private Boolean selected;
    /**
     * Comma-joined addresses sent as "gmailIds"; built by appending, so it must be "" before a
     * join.
     */
    private String UserEmailIds= "";
    /**
     * Chosen addresses; being a set, ticking the same address twice keeps one entry, and the
     * joined string follows the set's iteration order, not list order.
     */
    private HashSet<String> selectedEmailIds;
    private ArrayList<String> mEmailIds;
    /**
     * Snapshot indexes of contacts the user unticked, used in bulk-select mode to keep those rows
     * unticked when they are bound again.
     */
    private ArrayList<Integer> selectedEmailIdsPostions;
    /**
     * Snapshot of the full list; every stored index refers to it, so the indexes stay valid while
     * filter() shrinks contactList.
     */
    private List<HashMap<String,String>> duplicateContactList;
    /**
     * Entries with "checkEmail" and "status"; a row whose email matches shows that status text.
     */
    private List<HashMap<String,String>> checkEmails;
    private TextView mInvite, mNoUsers;
    /**
     * Snapshot indexes of contacts the user ticked, so the tick is restored when a row is bound
     * again or after filtering.
     */
    private ArrayList<Integer> selectedcheckBox = new ArrayList<>();


    public UsersGoogleContactsAdapter(Context context, List<HashMap<String,String>> contactList,TextView mInvite,Boolean selected,TextView mNoUsers,List<HashMap<String,String>> checkEmails){
        this.mInvite = mInvite;
        this.context = context;
        this.contactList = contactList;
        this.selected = selected;
        this.mNoUsers = mNoUsers;
        this.checkEmails = checkEmails;
        selectedEmailIds = new HashSet<String>();
        selectedEmailIdsPostions = new ArrayList<>();
        mEmailIds = new ArrayList<String>();
        duplicateContactList = new ArrayList<>();
        // The snapshot is taken before any filtering can clear contactList; it shares the same map
        // objects.
        duplicateContactList.addAll(contactList);
        // Preloading the set lets the invite send every address even for rows that were never
        // bound.
        if (selected) {
            for (HashMap<String, String> contact : contactList) {
                if (contact.get("Email") != null) {
                    selectedEmailIds.add(contact.get("Email"));
                }
            }
        }
    }
    @NonNull
    @Override
    public ContactsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_googlecontacts, parent, false);
        return new ContactsViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final ContactsViewHolder holder, final int position) {

        // Matching is case-insensitive; if several entries match, the last one's status is shown.
        if(contactList.get(position).get("Email") != null) {
            for (int i = 0; i < checkEmails.size(); i++) {
                if (checkEmails.get(i).get("checkEmail").equalsIgnoreCase(contactList.get(position).get("Email"))){
                    holder.status.setVisibility(View.VISIBLE);
                    String status = checkEmails.get(i).get("status");
                    holder.status.setText(status);
                }
            }
        }

        // Glide loads the "profilephoto" value asynchronously into the row image.
        Glide.with(context).load(contactList.get(position).get("profilephoto")).into(holder.profileImage);
         holder.displayName.setText(contactList.get(position).get("displayName"));
        holder.selectUser.setTag(position);
        holder.mUserCard.setTag(position);

            // A contact without an email cannot be invited, so its checkbox is hidden and a note
            // shown instead.
            if (contactList.get(position).get("Email") == null) {
                holder.selectUser.setVisibility(View.GONE);
                holder.email.setVisibility(View.VISIBLE);
                holder.email.setText("Can't invite as email not set");
            } else {
                holder.selectUser.setVisibility(View.VISIBLE);
                holder.email.setVisibility(View.GONE);
            }


        // In bulk-select mode every row with an email is ticked and its address added on each
        // bind.
        if(selected){
            if (contactList.get(position).get("Email") != null){
                holder.selectUser.setChecked(true);
                selectedEmailIds.add(contactList.get(position).get("Email"));
                    holder.email.setVisibility(View.GONE);
            }else {
                holder.email.setVisibility(View.VISIBLE);
                holder.email.setText("Can't invite as email not set");
                holder.selectUser.setChecked(false);
            }
            // Undoes the bulk tick for names the user cleared, matched by display name, ignoring
            // case: if "Ann" at snapshot index 3 was unticked, 3 is stored and any row named "ann"
            // is unticked again. Contacts sharing a display name are thus toggled together.
            if(selectedEmailIdsPostions != null && selectedEmailIdsPostions.size() != 0){
                for(int i = 0; i< selectedEmailIdsPostions.size(); i++){
                    if (contactList.get(position).get("displayName").equalsIgnoreCase(duplicateContactList.get(selectedEmailIdsPostions.get(i)).get("displayName"))){
                        holder.selectUser.setChecked(false);
                        selectedEmailIds.remove(contactList.get(position).get("Email"));
                    }
                }
            }
        }
        // Tapping the card toggles the checkbox, which runs the check listener below.
        holder.mUserCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.selectUser.isChecked()){
                    holder.selectUser.setChecked(false);
                }else {
                    holder.selectUser.setChecked(true);
                }
            }
        });
            // Replaces the listener left from the holder's previous binding so it acts on this
            // row's position.
            holder.selectUser.setOnCheckedChangeListener(null);
            holder.selectUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isShown is false while the row is not attached and visible in a window, so check
                // changes made on a row that is not on screen are ignored.
                if (buttonView.isShown()) {
                    if (isChecked) {
                        // Ticking records the address and every snapshot index with the same
                        // display name.
                        if(contactList.get(position).get("Email") != null){
                            selectedEmailIds.add(contactList.get(position).get("Email"));
                            holder.email.setVisibility(View.GONE);
                            for (int j = 0; j < duplicateContactList.size(); j++){
                                if (contactList.get(position).get("displayName").equalsIgnoreCase(duplicateContactList.get(j).get("displayName"))){
                                    selectedcheckBox.add(j);
                                }
                            }
                        }else {

                                // With no email the tick is taken back; setChecked(false) runs
                                // this listener again through the untick branch.
                                holder.email.setVisibility(View.VISIBLE);
                                holder.email.setText("No email found.");
                                holder.selectUser.setChecked(false);

                        }
                        // Drops "unticked" records for this name, walking backwards so removals
                        // don't shift indexes not yet visited.
                        if(selectedEmailIdsPostions != null && selectedEmailIdsPostions.size() != 0){
                            for (int i = selectedEmailIdsPostions.size() - 1; i >= 0; i--){
                                if (contactList.get(position).get("displayName").equalsIgnoreCase(duplicateContactList.get(selectedEmailIdsPostions.get(i)).get("displayName"))){
                                    selectedEmailIdsPostions.remove(i);
                                }
                            }
                        }
                    } else if (!isChecked){
                        // Unticking drops the "ticked" records for this name, again walking
                        // backwards.
                        if(selectedcheckBox != null && selectedcheckBox.size() != 0){
                            for(int i = selectedcheckBox.size() - 1; i >= 0; i--){
                                if (contactList.get(position).get("displayName").equalsIgnoreCase(duplicateContactList.get(selectedcheckBox.get(i)).get("displayName"))){
                                    selectedcheckBox.remove(i);
                                }
                            }
                        }
                        // Records every same-named snapshot index as unticked and removes each
                        // one's address from the selection.
                        for (int j = 0; j < duplicateContactList.size(); j++){
                            if (contactList.get(position).get("displayName").equalsIgnoreCase(duplicateContactList.get(j).get("displayName"))){
                                selectedEmailIdsPostions.add(j);
                                selectedEmailIds.remove(duplicateContactList.get(j).get("Email"));
                            }
                        }
                        selectedEmailIds.remove(String.valueOf(contactList.get(position).get("Email")));
                    }
                }
            }
        });
            // Restores ticks the user made for this display name, after the listener is attached.
            if (selectedcheckBox != null && selectedcheckBox.size() != 0) {
                for (int i = 0; i < selectedcheckBox.size(); i++) {
                    if (contactList.get(position).get("displayName").equalsIgnoreCase(duplicateContactList.get(selectedcheckBox.get(i)).get("displayName"))) {
                        holder.selectUser.setChecked(true);
                    }
                }
            }
            // Reassigned on every bind; each copy uses the same adapter fields, so whichever was
            // set last behaves the same.
            mInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideKeyBoard((MainActivity) context);
                    // The progress dialog is shown first and stopped on every path: empty
                    // selection, parsed reply or JSON error.
                    AllVariables.mProgress.startProgressDialogue(context, "", false);
                    if (selectedEmailIds.isEmpty()) {
                        AllVariables.mProgress.stopProgressDialogue();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setMessage("Select at least one user to send invitation.");
                        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        });
                        alertDialogBuilder.show();
                    } else {
                        // The set is copied into a list so it can be indexed for joining.
                        mEmailIds.addAll(selectedEmailIds);
                        // Join the selected addresses into a comma-separated list
                        for (int i = 0; i < mEmailIds.size(); i++) {
                            // Every address but the last gets a trailing comma: ["a@x", "b@y"]
                            // gives "a@x,b@y".
                            if (mEmailIds.get(mEmailIds.size() - 1) == mEmailIds.get(i))
                                UserEmailIds = UserEmailIds + mEmailIds.get(i);
                            else
                                UserEmailIds = UserEmailIds + mEmailIds.get(i) + ",";
                        }
                        // Unticks only the rows currently attached to the fragment's RecyclerView.
                        // The joined string is built first because unticking a shown row runs the
                        // check listener, which removes its address from selectedEmailIds.
                        for (int i = 0; i < UserGoogleContactsFragment.mRecyclerView.getChildCount(); i++) {
                            CheckBox cb = UserGoogleContactsFragment.mRecyclerView.getChildAt(i).findViewById(R.id.selectuser);
                            cb.setChecked(false);
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("gmailIds", UserEmailIds);
                        params.put("inviteMessage", "join us on the Townhall Community");
                        params.put("inviteSubject", "Invitation to join Townhall");
                        // POSTs the form parameters; the reply arrives later in onSuccessResponse.
                        AllVariables.volleynetworkCall.getVolleyResponse(context, Request.Method.POST, "/jsonuser/sendGmailContactInvitations.html", params, new VolleyCallback() {
                            @Override
                            public void onSuccessResponse(String objResult) {
                                try {
                                    JSONObject jobj = new JSONObject(objResult);
                                    // getString throws JSONException if "status" is missing, which
                                    // leads to the catch branch.
                                    String status = jobj.getString("status");
                                    AllVariables.mProgress.stopProgressDialogue();
                                    if (status.equalsIgnoreCase("success")) {
                                        Toast.makeText(context, "Invitation sent successfully", Toast.LENGTH_LONG).show();
                                        ((MainActivity) context).getSupportFragmentManager().popBackStackImmediate();
                                    } else
                                        Toast.makeText(context, "Failed to send invitation request.", Toast.LENGTH_LONG).show();
                                    // After any parsed reply, success or not, all selection state
                                    // and both lists are emptied and the list is redrawn empty.
                                    selectedEmailIds.clear();
                                    selectedEmailIdsPostions.clear();
                                    mEmailIds.clear();
                                    duplicateContactList.clear();
                                    UserEmailIds = null;
                                    contactList.clear();
                                    notifyDataSetChanged();
                                } catch (JSONException e) {
                                    // On an unparseable reply only the joined string and its list
                                    // copy are reset; the selected addresses are kept so the user
                                    // can try again.
                                    AllVariables.mProgress.stopProgressDialogue();
                                    Toast.makeText(context, "Failed to send invitation request.", Toast.LENGTH_LONG).show();
                                    mEmailIds.clear();
                                    UserEmailIds = "";
                                }
                            }
                        });
                    }
                }
            });
        }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so they change when filtering reorders rows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so RecyclerView only reuses a recycled holder for
        // the same position.
        return position;
    }

    // get the size of the list
    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Looks up the row's views once so binding doesn't repeat findViewById.
     */
    class ContactsViewHolder extends RecyclerView.ViewHolder {

        private TextView displayName;
        private ImageView profileImage;
        private TextView email;
        private CardView mUserCard;
        private CheckBox selectUser;
        private TextView status;

        public ContactsViewHolder(View itemView) {
            super(itemView);
            selectUser = itemView.findViewById(R.id.selectuser);
            displayName = itemView.findViewById(R.id.tv_displayName);
            email = itemView.findViewById(R.id.tv_email);
            profileImage = itemView.findViewById(R.id.img_profile);
            mUserCard = itemView.findViewById(R.id.usercard);
            status = itemView.findViewById(R.id.tv_status);
        }
    }
    /**
     * A null query is ignored; otherwise the query is lowercased in the default locale and
     * contactList is rebuilt from the snapshot. An empty query restores every contact; any other
     * query keeps those whose display name contains it, so "an" keeps "Ann" and "Joanna". The
     * no-users view is shown whenever the result is empty, and the stored indexes still refer to
     * the snapshot, so selections survive filtering.
     */
    public void filter(String charText) {
        if (charText != null) {
            charText = charText.toLowerCase(Locale.getDefault());
            contactList.clear();
            if (charText.length() == 0) {
                contactList.addAll(duplicateContactList);
                if (contactList.size() > 0) {
                    mNoUsers.setVisibility(View.GONE);
                } else {
                    mNoUsers.setVisibility(View.VISIBLE);
                    String noText = "No users found.";
                    mNoUsers.setText(noText);
                }
            } else {
                for (HashMap<String, String> wp : duplicateContactList) {
                    if (wp.get("displayName").toLowerCase(Locale.getDefault()).contains(charText)) {
                        contactList.add(wp);
                    }
                }
                if (contactList.size() > 0) {
                    mNoUsers.setVisibility(View.GONE);
                } else {
                    mNoUsers.setVisibility(View.VISIBLE);
                    String noText = "No users found.";
                    mNoUsers.setText(noText);
                }
            }
            notifyDataSetChanged();
        }
    }
}

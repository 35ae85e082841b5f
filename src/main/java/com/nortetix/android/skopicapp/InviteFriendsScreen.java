/*
 * Reads the three fields when Send is tapped, checks each address and both lengths, then posts the
 * stripped address list, the subject and the message, and shows the status text of the reply. Back
 * hides the keyboard and pops the back stack at once.
 */
package com.nortetix.android.skopicapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Invites friends by e-mail to the current community: one or more addresses, comma-separated, with
 * a subject and a message, sent to inviteFriend.html as ActivityReInvite sends a repeat invitation.
 */
public class InviteFriendsScreen extends Fragment {
    private EditText emails;
    private EditText subject;
    private EditText message;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invite_friends, container, false);
        emails = view.findViewById(R.id.invite_emails);
        subject = view.findViewById(R.id.invite_subject);
        message = view.findViewById(R.id.invite_message);
        // Only the subject and message go through the emoji filter; the address field is checked
        // by the address rule in send.
        Utils.filterEmoji(getActivity(), subject);
        Utils.filterEmoji(getActivity(), message);
        view.findViewById(R.id.invite_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(requireActivity());
                requireActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        view.findViewById(R.id.invite_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        return view;
    }

    private void send() {
        String list = emails.getText().toString().replaceAll("\\s", "");
        for (String address : list.split(",")) {
            // The first address that fails stops the send and marks the address field.
            if (!Utils.isValidEmailid(address)) {
                emails.setError("Please enter valid e-mail addresses, separated by commas");
                return;
            }
        }
        // Either text over 140 by Utils.ignoreSpaceandUrls blocks the send, and the error always
        // appears on the message field, even when only the subject is too long.
        if (Utils.ignoreSpaceandUrls(message.getText().toString()) > 140
                || Utils.ignoreSpaceandUrls(subject.getText().toString()) > 140) {
            message.setError("At most 140 characters");
            return;
        }
        // When offline, or while an earlier tap is still pending, the tap is dropped without any
        // message.
        if (!AllVariables.isNetworkConnected || !AllVariables.isClickable) {
            return;
        }
        // The flag is cleared before the request so that a quick second tap stops at the check
        // above.
        AllVariables.isClickable = false;
        Utils.enableClickAfterDelay();
        Utils.hideKeyBoard(requireActivity());
        Map<String, String> params = new HashMap<>();
        params.put("inviteEmailIds", list);
        params.put("inviteSubject", subject.getText().toString());
        params.put("inviteMessage", message.getText().toString());
        AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, "/jsonuser/inviteFriend.html", params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String response) {
                try {
                    Utils.noInternetConnection(getActivity(), new JSONObject(response).getString("status"));
                    // The address field is cleared for any reply that parses with a status,
                    // whatever that status says; a reply that doesn't parse shows the
                    // service-issue text and keeps the addresses.
                    emails.setText(null);
                } catch (JSONException e) {
                    Utils.noInternetConnection(getActivity(), getString(R.string.serviceissue));
                }
            }
        });
    }
}

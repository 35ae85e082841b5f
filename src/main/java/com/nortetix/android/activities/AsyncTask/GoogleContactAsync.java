/*
 * Loads the signed-in account's Google contacts through the People API and turns each one into a
 * small string map. It then asks the server about the collected email addresses before opening
 * UserGoogleContactsFragment with both lists. doInBackground pages through the connections and
 * builds contactList and the comma-joined Emails string. onPostExecute either shows a one-button
 * dialog when nothing was loaded or calls checkWhetherInviteOrReinvite, which posts Emails, fills
 * checkEmails from the reply and then calls intentToUserContactsPage. The progress dialog started
 * in onPreExecute is stopped only by the dialog button or by intentToUserContactsPage.
 */
package com.nortetix.android.activities.AsyncTask;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.google.api.services.people.v1.model.ListConnectionsResponse;
import com.google.api.services.people.v1.model.Person;
import com.nortetix.android.skopicapp.MainActivity;
import com.nortetix.android.skopicapp.PeopleHelper;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.UserGoogleContactsFragment;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.VolleyCallback;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleContactAsync  extends AsyncTask<String, Void, List<HashMap<String, String>>> {

    public Context context;
    public String from;
    private List<HashMap<String, String>> contactList = new ArrayList<>();
    /**
     * Each email of each parsed contact is appended with a trailing comma, so two addresses give
     * "a@x,b@y,". The whole string is posted as "gmailIds".
     */
    private String Emails = "";
    /**
     * The status check fills this with maps that hold "checkEmail" and "status". It is created
     * fresh on each check, so it is empty when the server reports no emails.
     */
    private ArrayList<HashMap<String, String>> checkEmails;
    /**
     * Set only when a People API call throws IOException. It lets onPostExecute tell a failed load
     * apart from an empty address book.
     */
    private boolean fetchFailed = false;

    public GoogleContactAsync(Context activity, String from) {
        this.context = activity;
        this.from = from;
    }

    private void checkWhetherInviteOrReinvite() {
        checkEmails = new ArrayList<>();
        if(Emails != null){
            String checkURL = "/jsonuser/checkGmailContactStatus.html";
            Map<String, String> jsonValues = new HashMap<String, String>();
            jsonValues.put("gmailIds", Emails);
            // After the POST, the fragment is reached only through this callback. Each branch
            // inside it ends in intentToUserContactsPage, including a JSON parse error.
            AllVariables.volleynetworkCall.getVolleyResponse(context, Request.Method.POST, checkURL, jsonValues, new VolleyCallback() {

                @Override
                public void onSuccessResponse(String result) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        if(result != null){
                            if(jsonObject.has("status")){
                               if(jsonObject.getString("status") != null){
                                   // A "No emails found" status opens the page at once with an
                                   // empty checkEmails.
                                   if(jsonObject.getString("status").equalsIgnoreCase("No emails found")){
                                        intentToUserContactsPage();
                                        return;
                                   }
                               }

                            }
                            // Any other reply must carry a "ContactListInfo" array. If it is
                            // missing or malformed, the JSONException branch still opens the page
                            // with the entries added so far.
                            JSONArray arr = jsonObject.getJSONArray("ContactListInfo");
                            for (int i = 0; i < arr.length(); i++){
                                HashMap<String, String> emails = new HashMap<String, String>();
                                JSONObject checkObject = arr.getJSONObject(i);
                                emails.put("checkEmail", checkObject.getString("email"));
                                emails.put("status", checkObject.getString("status"));
                                checkEmails.add(emails);
                            }
                        }
                        intentToUserContactsPage();
                    } catch (JSONException e) {
                        intentToUserContactsPage();
                    }
                }
            });
        }else intentToUserContactsPage();

    }

    private void intentToUserContactsPage() {
        Bundle bundle = new Bundle();
        // The context must be a MainActivity, because the transaction comes from its support
        // fragment manager. The fragment replaces the android.R.id.tabcontent container and goes
        // on the back stack as "InviteGoogleUsers".
        FragmentTransaction mFragmentTransaction = ((MainActivity)context).getSupportFragmentManager().beginTransaction();
        Fragment fm = new UserGoogleContactsFragment();
        bundle.putSerializable("CheckEmails",checkEmails);
        bundle.putSerializable("GoogleContactsList",(Serializable) contactList);
        fm.setArguments(bundle);
        mFragmentTransaction.replace(android.R.id.tabcontent, fm).addToBackStack("InviteGoogleUsers").commit();
        AllVariables.mProgress.stopProgressDialogue();
    }

    @Override
    protected List<HashMap<String, String>> doInBackground(String... param) {
        String accName = param[0];
        try {
            List<Person> connections = new ArrayList<>();
            String pageToken = null;
            do {
                // Requests names, emails and photos 300 at a time and follows getNextPageToken
                // until it is null, so 650 contacts take three calls returning 300, 300 and 50. An
                // IOException on any page skips the parse below, which leaves contactList empty
                // and brings up the failure dialog.
                ListConnectionsResponse response = PeopleHelper.setUp(context, accName).people().connections()
                        .list("people/me")  // get all people
                        .setRequestMaskIncludeField("person.names,person.emailAddresses,person.photos")
                        .setPageSize(300)
                        // Sort person.names fields in the ascending order, alphabetically
                        .setSortOrder("FIRST_NAME_ASCENDING")
                        .setPageToken(pageToken)
                        .execute();
                if (response.getConnections() != null) {
                    connections.addAll(response.getConnections());
                }
                pageToken = response.getNextPageToken();
            } while (pageToken != null);


            if (connections != null) {
                // Each Person is then read through org.json by its "names", "photos" and
                // "emailAddresses" keys.
                JSONArray jsonArray = new JSONArray(connections);

                for (int j = 0; j < jsonArray.length(); j++) {
                    HashMap<String, String> hm = new HashMap<String, String>();
                    // A contact with no "names" array throws here and is skipped with nothing
                    // recorded. A failure later, in the emails loop, drops the contact map but
                    // keeps the addresses already appended to Emails.
                    try {
                        JSONObject obj = jsonArray.getJSONObject(j);
                        JSONArray contactnames = obj.getJSONArray("names");
                        for (int i = 0; i < contactnames.length(); i++) {
                            // The name, photo and email loops each overwrite one key, so the map
                            // keeps only the last entry of each list, while Emails collects every
                            // address.
                            hm.put("displayName",contactnames.getJSONObject(i).getString("displayName"));
                        }
                        if(obj.has("photos")){
                            JSONArray contactPhotos = obj.getJSONArray("photos");
                            for(int i = 0 ; i < contactPhotos.length(); i++){
                                hm.put("profilephoto",contactPhotos.getJSONObject(i).getString("url"));
                            }
                        }if(obj.has("emailAddresses")){
                            JSONArray contactemails = obj.getJSONArray("emailAddresses");
                            for (int e = 0; e < contactemails.length(); e++) {
                                JSONObject emailDetails = contactemails.getJSONObject(e);
                                String valueEmail = emailDetails.getString("value");
                                Emails = Emails + valueEmail +",";
                                hm.put("Email",emailDetails.getString("value"));

                            }
                        }
                        contactList.add(hm);
                    } catch (JSONException err) {
                    }

                }

            }
        } catch (IOException e) {
            fetchFailed = true;
        }

        return contactList;
    }

    @Override
    protected void onPostExecute(List<HashMap<String, String>> result) {
        super.onPostExecute(result);
        // A failed load and an address book where no contact parsed both give an empty list;
        // fetchFailed chooses the message.
        if (result == null || result.size() == 0) {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            View dialVw = LayoutInflater.from(context).inflate(R.layout.select_defaultcommunity, null);
            dialogBuilder.setView(dialVw);
            final TextView header = (TextView) dialVw.findViewById(R.id.tv_title);
            TextView msgAlrt = (TextView) dialVw.findViewById(R.id.tv_msg);
            header.setVisibility(View.GONE);
            msgAlrt.setText(fetchFailed ? "Could not load contacts. Please try again." : "No contacts found.");
            final Button yescatbtn = (Button) dialVw.findViewById(R.id.btn_yes);
            final AlertDialog dialog = dialogBuilder.create();
            // The dialog is not cancelable, so only the button closes it. On this path the button
            // is also where the progress dialog from onPreExecute stops.
            dialog.setCancelable(false);
            yescatbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllVariables.mProgress.stopProgressDialogue();
                    dialog.dismiss();
                }

            });
            dialog.show();
        } else {
            checkWhetherInviteOrReinvite();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AllVariables.mProgress.startProgressDialogue(context, null, false);
    }
}

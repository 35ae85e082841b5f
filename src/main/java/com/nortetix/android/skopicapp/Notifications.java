/*
 * Shows a screen of paired email and push switches for notification topics, loads their saved
 * values from the server and posts each change back. onViewCreated binds the views in init, makes
 * this fragment the click listener in initializeClickListener, then calls getData, which fetches
 * one JSON object and sets each switch from the value under its key. Push keys are the email keys
 * with a leading "p". A tap on a switch reaches onClick, which picks the server key and channel
 * for that view id and hands them to setToggle. setToggle writes the shared status and conform
 * fields before postEmailAndPushSettings reads them, so those two steps must stay in that order.
 */
package com.nortetix.android.skopicapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Utils;
import com.nortetix.android.utils.VolleyCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Notifications extends Fragment implements View.OnClickListener {
    private ImageView mBack;
    /**
     * Each topic has an email switch and a push switch. init must bind every one before
     * initializeClickListener and getData use them, or those calls dereference a null field.
     */
    private Switch newsLetterEmail, newsLetterPush, spotlightEmail, spotlightPush, inActiveReminderEmail, inActiveReminderPush, asksFollowingEmail, asksFollowingPush;
    private Switch usersFollowAsksEmail, usersFollowAsksPush, newHashEmail, newHashPush, hashFollowingEmail, hashFollowingPush;
    private Switch usersFollowHashEmail, usersFollowHashPush, updatesEmail, updatesPush, timeLineEmail, timeLinePush, likesEmail, likesPush;
    private Switch receiveMsgUserEmail, receiveMsgUserPush, reportAbuseEmail, reportAbusePush;
    /**
     * status holds "Y" or "N" for the switch that was just tapped, and conform holds that switch's
     * server key. Both are written by setToggle and read by postEmailAndPushSettings, so they
     * describe only the most recent change.
     */
    private String status, conform;
    /**
     * The last parsed settings response. It stays null until getData's callback succeeds, and it
     * is also passed to Utils.delayProgressDialog before each request.
     */
    private JSONObject json = null;

    /**
     * Fetches the saved settings with a GET to the user settings endpoint and mirrors them onto
     * the switches. When AllVariables.isNetworkConnected is false nothing happens, and the
     * switches keep the states they were inflated with.
     */
    private void getData() {
        if (AllVariables.isNetworkConnected) {
            // The progress dialog needs an Activity, so it is only shown while the fragment is
            // attached. The request below is issued either way.
            if (getActivity() != null) {
                Utils.delayProgressDialog(json, getActivity());
            }
            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.GET, "/jsonuser/userSettings.html", null, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    // Sets shared app state that data has arrived. This happens before parsing, so
                    // the flag is true even when the body turns out not to be valid JSON.
                    AllVariables.isDataLoaded = true;
                    try {
                        json = new JSONObject(result);
                        // The comparison ignores case, so "Y" or "y" checks the switch and any
                        // other string, such as "N" or "", unchecks it. getString throws
                        // JSONException when the key is absent, which jumps to the catch and
                        // leaves this switch and every later switch unchanged.
                        if (json.getString("newsLetter").equalsIgnoreCase("Y")) {
                            // Calling setChecked from code does not fire the OnClickListener
                            // attached in initializeClickListener, so filling in the switches here
                            // sends nothing back to the server.
                            newsLetterEmail.setChecked(true);
                        } else {
                            newsLetterEmail.setChecked(false);
                        }
                        if (json.getString("monSpotLite").equalsIgnoreCase("Y")) {
                            spotlightEmail.setChecked(true);
                        } else {
                            spotlightEmail.setChecked(false);
                        }
                        if (json.getString("missYou").equalsIgnoreCase("Y")) {
                            inActiveReminderEmail.setChecked(true);
                        } else {
                            inActiveReminderEmail.setChecked(false);
                        }
                        if (json.getString("opq").equalsIgnoreCase("Y")) {
                            asksFollowingEmail.setChecked(true);
                        } else {
                            asksFollowingEmail.setChecked(false);
                        }
                        if (json.getString("ufAsk").equalsIgnoreCase("Y")) {
                            usersFollowAsksEmail.setChecked(true);
                        } else {
                            usersFollowAsksEmail.setChecked(false);
                        }
                        if (json.getString("newHash").equalsIgnoreCase("Y")) {
                            newHashEmail.setChecked(true);
                        } else {
                            newHashEmail.setChecked(false);
                        }
                        if (json.getString("hash").equalsIgnoreCase("Y")) {
                            hashFollowingEmail.setChecked(true);
                        } else {
                            hashFollowingEmail.setChecked(false);
                        }
                        if (json.getString("ufHash").equalsIgnoreCase("Y")) {
                            usersFollowHashEmail.setChecked(true);
                        } else {
                            usersFollowHashEmail.setChecked(false);
                        }
                        if (json.getString("update").equalsIgnoreCase("Y")) {
                            updatesEmail.setChecked(true);
                        } else {
                            updatesEmail.setChecked(false);
                        }
                        if (json.getString("timeLine").equalsIgnoreCase("Y")) {
                            timeLineEmail.setChecked(true);
                        } else {
                            timeLineEmail.setChecked(false);
                        }
                        if (json.getString("like").equalsIgnoreCase("Y")) {
                            likesEmail.setChecked(true);
                        } else {
                            likesEmail.setChecked(false);
                        }
                        if (json.getString("usermes").equalsIgnoreCase("Y")) {
                            receiveMsgUserEmail.setChecked(true);
                        } else {
                            receiveMsgUserEmail.setChecked(false);
                        }
                        if (json.getString("rAbuse").equalsIgnoreCase("Y")) {
                            reportAbuseEmail.setChecked(true);
                        } else {
                            reportAbuseEmail.setChecked(false);
                        }

                        //Push settings
                        if (json.getString("pnewsLetter").equalsIgnoreCase("Y")) {
                            newsLetterPush.setChecked(true);
                        } else {
                            newsLetterPush.setChecked(false);
                        }
                        if (json.getString("pmonSpotLite").equalsIgnoreCase("Y")) {
                            spotlightPush.setChecked(true);
                        } else {
                            spotlightPush.setChecked(false);
                        }
                        if (json.getString("pmissYou").equalsIgnoreCase("Y")) {
                            inActiveReminderPush.setChecked(true);
                        } else {
                            inActiveReminderPush.setChecked(false);
                        }
                        if (json.getString("popq").equalsIgnoreCase("Y")) {
                            asksFollowingPush.setChecked(true);
                        } else {
                            asksFollowingPush.setChecked(false);
                        }
                        if (json.getString("pufAsk").equalsIgnoreCase("Y")) {
                            usersFollowAsksPush.setChecked(true);
                        } else {
                            usersFollowAsksPush.setChecked(false);
                        }
                        if (json.getString("pnewHash").equalsIgnoreCase("Y")) {
                            newHashPush.setChecked(true);
                        } else {
                            newHashPush.setChecked(false);
                        }
                        if (json.getString("phash").equalsIgnoreCase("Y")) {
                            hashFollowingPush.setChecked(true);
                        } else {
                            hashFollowingPush.setChecked(false);
                        }
                        if (json.getString("pufHash").equalsIgnoreCase("Y")) {
                            usersFollowHashPush.setChecked(true);
                        } else {
                            usersFollowHashPush.setChecked(false);
                        }
                        if (json.getString("pupdate").equalsIgnoreCase("Y")) {
                            updatesPush.setChecked(true);
                        } else {
                            updatesPush.setChecked(false);
                        }
                        if (json.getString("ptimeLine").equalsIgnoreCase("Y")) {
                            timeLinePush.setChecked(true);
                        } else {
                            timeLinePush.setChecked(false);
                        }
                        if (json.getString("plike").equalsIgnoreCase("Y")) {
                            likesPush.setChecked(true);
                        } else {
                            likesPush.setChecked(false);
                        }
                        if (json.getString("pusermes").equalsIgnoreCase("Y")) {
                            receiveMsgUserPush.setChecked(true);
                        } else {
                            receiveMsgUserPush.setChecked(false);
                        }
                        if (json.getString("prAbuse").equalsIgnoreCase("Y")) {
                            reportAbusePush.setChecked(true);
                        } else {
                            reportAbusePush.setChecked(false);
                        }
                    } catch (JSONException ignored) {
                    }

                    // Runs after the try/catch, so the progress dialog is closed whether parsing
                    // finished or stopped part way through.
                    AllVariables.mProgress.stopProgressDialogue();
                }
            });
        }
    }

    /**
     * Resolves the back button and every switch from the inflated new_settings layout. It must run
     * before initializeClickListener and getData, because both dereference these fields.
     */
    private void init(View view) {
        mBack = view.findViewById(R.id.id_backToSettings);
        newsLetterEmail = view.findViewById(R.id.switchnewsLetterEmail);
        newsLetterPush = view.findViewById(R.id.switchnewsLetterPush);
        spotlightEmail = view.findViewById(R.id.switchmonthlySpotLightEmail);
        spotlightPush = view.findViewById(R.id.switchmonthlySpotLightPush);
        inActiveReminderEmail = view.findViewById(R.id.switchInactiveEmail);
        inActiveReminderPush = view.findViewById(R.id.switchInactivePush);
        asksFollowingEmail = view.findViewById(R.id.switchAsksfollEmail);
        asksFollowingPush = view.findViewById(R.id.switchAsksfollPush);
        usersFollowAsksEmail = view.findViewById(R.id.switchUserFollAsksEmail);
        usersFollowAsksPush = view.findViewById(R.id.switchUserFollAsksPush);
        newHashEmail = view.findViewById(R.id.switchNewHashTagEmail);
        newHashPush = view.findViewById(R.id.switchNewHashTagPush);
        hashFollowingEmail = view.findViewById(R.id.switchHashTagFollEmail);
        hashFollowingPush = view.findViewById(R.id.switchHashTagFollPush);
        usersFollowHashEmail = view.findViewById(R.id.switchUserFollHashTagEmail);
        usersFollowHashPush = view.findViewById(R.id.switchUserFollHashTagPush);
        updatesEmail = view.findViewById(R.id.switchUpdateEmail);
        updatesPush = view.findViewById(R.id.switchUpdatePush);
        timeLineEmail = view.findViewById(R.id.switchTimelinePhotoEmail);
        timeLinePush = view.findViewById(R.id.switchTimelinePhotoPush);
        likesEmail = view.findViewById(R.id.switchLikesEmail);
        likesPush = view.findViewById(R.id.switchLikesPush);
        receiveMsgUserEmail = view.findViewById(R.id.switchReceiveMessEmail);
        receiveMsgUserPush = view.findViewById(R.id.switchReceiveMessPush);
        reportAbuseEmail = view.findViewById(R.id.switchReportAbuseEmail);
        reportAbusePush = view.findViewById(R.id.switchReportAbusePush);
    }

    /**
     * Points every switch and the back button at this fragment's onClick. onClick tells the
     * sources apart only by view id, so a view added here also needs a case there.
     */
    private void initializeClickListener() {
        mBack.setOnClickListener(this);
        newsLetterEmail.setOnClickListener(this);
        newsLetterPush.setOnClickListener(this);
        spotlightEmail.setOnClickListener(this);
        spotlightPush.setOnClickListener(this);
        inActiveReminderEmail.setOnClickListener(this);
        inActiveReminderPush.setOnClickListener(this);
        asksFollowingEmail.setOnClickListener(this);
        asksFollowingPush.setOnClickListener(this);
        usersFollowAsksEmail.setOnClickListener(this);
        usersFollowAsksPush.setOnClickListener(this);
        newHashEmail.setOnClickListener(this);
        newHashPush.setOnClickListener(this);
        hashFollowingEmail.setOnClickListener(this);
        hashFollowingPush.setOnClickListener(this);
        usersFollowHashEmail.setOnClickListener(this);
        usersFollowHashPush.setOnClickListener(this);
        updatesEmail.setOnClickListener(this);
        updatesPush.setOnClickListener(this);
        timeLineEmail.setOnClickListener(this);
        timeLinePush.setOnClickListener(this);
        likesEmail.setOnClickListener(this);
        likesPush.setOnClickListener(this);
        receiveMsgUserEmail.setOnClickListener(this);
        receiveMsgUserPush.setOnClickListener(this);
        reportAbuseEmail.setOnClickListener(this);
        reportAbusePush.setOnClickListener(this);
    }

    /**
     * Sends a single setting change as two form parameters: the new "Y"/"N" value and the server
     * key. Both are read from fields, so setToggle must assign them first. isMail chooses the
     * email endpoint when true and the push endpoint when false. Without a network connection
     * nothing is posted, and the switch stays in its flipped state on screen only.
     */
    private void postEmailAndPushSettings(Boolean isMail) {
        // מקבל מותג בוליאני שמציין האם זה מייל או דחיפה
        if (AllVariables.isNetworkConnected) {
            // אם יש חיבור לאינטרנט
            Map<String, String> params = new HashMap<>();
            // יצירת מפה של פרמטרים למשלוח בקשה רשת
            params.put("notificationStatus", status);
            // הוספת הפרמטר של סטטוס ההתראות למפה
            params.put("cnfrm", conform);
            // הוספת הפרמטר של האישור למפה
            String url = "/jsonuser/notification.html";
            // הגדרת ה-URL של הבקשה
            if (!isMail) {
                // אם לא זה מייל אלא דחיפה
                url = "/jsonuser/pushNotifications.html";
                // שינוי ה-URL בהתאם
            }
            if (getActivity() != null) {
                // אם יש ActivityAttached ל-Fragment
                Utils.delayProgressDialog(json, getActivity());
                // הצגת דיאלוג עיכוב על ה-Activity
            }
            // The response body is ignored. Success only marks data as loaded and closes the
            // progress dialog; the switch already shows the new state, so nothing on screen is
            // updated.
            AllVariables.volleynetworkCall.getVolleyResponse(getActivity(), Request.Method.POST, url, params, new VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    // כאשר התקבלה תשובה מוצלחת
                    AllVariables.isDataLoaded = true;
                    // סימון על כך שהנתונים התקבלו
                    AllVariables.mProgress.stopProgressDialogue();
                    // סגירת דיאלוג העיכוב
                }
            });
        }
    }


    /**
     * Turns the switch's current state into the value to post. A Switch toggles its checked state
     * before its click listener runs, so isChecked already reflects the user's tap. For example,
     * tapping an unchecked likes email switch makes it checked, which gives status "Y" and conform
     * "like", posted to the email endpoint.
     */
    private void setToggle(Switch compoundButton, String conform, boolean isEmail) {
        status = compoundButton.isChecked() ? "Y" : "N";
        // קביעת האישור לפי מה שהמשתמש בחר
        this.conform = conform;
        postEmailAndPushSettings(isEmail);
        // שליחת הנתונים לשרת
    }

    /**
     * The back button is handled first. Every other id goes through the switch below, and an id
     * with no case there is ignored.
     */
    @Override
    public void onClick(View view) {
        // אם לחצו על כפתור החזרה
        if (view.getId() == R.id.id_backToSettings) {
            // אם Activity מחובר
            if (getActivity() != null) {
                // חזרה למסך הקודם
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        } else {
            // בדיקת הכפתור שנלחץ והיזמנת הפעולה המתאימה

            switch (view.getId()) {
                // Each case passes the server key for its switch and a channel flag: true posts to
                // the email endpoint and false to the push endpoint. Here "newsLetter" and
                // "pnewsLetter" are the same keys getData reads for these two switches.
                case R.id.switchnewsLetterEmail: // Newsletter Email
                    setToggle(newsLetterEmail, "newsLetter", true);
                    break;
                case R.id.switchnewsLetterPush: // Newsletter Push
                    setToggle(newsLetterPush, "pnewsLetter", false);
                    break;

                case R.id.switchmonthlySpotLightEmail: // Monthly Spotlight Email
                    setToggle(spotlightEmail, "monSpotLite", true);
                    break;
                case R.id.switchmonthlySpotLightPush: // Monthly Spotlight Push
                    setToggle(spotlightPush, "pmonSpotLite", false);
                    break;

                case R.id.switchInactiveEmail: // Inactive Reminder Email
                    setToggle(inActiveReminderEmail, "missYou", true);
                    break;
                case R.id.switchInactivePush: // Inactive Reminder Push
                    setToggle(inActiveReminderPush, "pmissYou", false);
                    break;

                case R.id.switchAsksfollEmail: // Asks Following Email
                    setToggle(asksFollowingEmail, "opq", true);
                    break;
                case R.id.switchAsksfollPush: // Asks Following Push
                    setToggle(asksFollowingPush, "popq", false);
                    break;

                case R.id.switchUserFollAsksEmail: // Users Follow Asks Email
                    setToggle(usersFollowAsksEmail, "ufAsk", true);
                    break;
                case R.id.switchUserFollAsksPush: // Users Follow Asks Push
                    setToggle(usersFollowAsksPush, "pufAsk", false);
                    break;

                case R.id.switchNewHashTagEmail: // New Hash Tag Email
                    setToggle(newHashEmail, "newHash", true);
                    break;
                case R.id.switchNewHashTagPush: // New Hash Tag Push
                    setToggle(newHashPush, "pnewHash", false);
                    break;

                case R.id.switchHashTagFollEmail: // Hash Tag Following Email
                    setToggle(hashFollowingEmail, "hash", true);
                    break;
                case R.id.switchHashTagFollPush: // Hash Tag Following Push
                    setToggle(hashFollowingPush, "phash", false);
                    break;

                case R.id.switchUserFollHashTagEmail: // Users Follow Hash Tag Email
                    setToggle(usersFollowHashEmail, "ufHash", true);
                    break;
                case R.id.switchUserFollHashTagPush: // Users Follow Hash Tag Push
                    setToggle(usersFollowHashPush, "pufHash", false);
                    break;

                // The update pair posts the keys "upnot" and "pupnot". Any change to the keys for
                // this pair must be made here, separately from getData.
                case R.id.switchUpdateEmail: // Update Email
                    setToggle(updatesEmail, "upnot", true);
                    break;
                case R.id.switchUpdatePush: // Update Push
                    setToggle(updatesPush, "pupnot", false);
                    break;

                case R.id.switchTimelinePhotoEmail: // Timeline Photo Email
                    setToggle(timeLineEmail, "timeLine", true);
                    break;
                case R.id.switchTimelinePhotoPush: // Timeline Photo Push
                    setToggle(timeLinePush, "ptimeLine", false);
                    break;

                case R.id.switchLikesEmail: // Likes Email
                    setToggle(likesEmail, "like", true);
                    break;
                case R.id.switchLikesPush: // Likes Push
                    setToggle(likesPush, "plike", false);
                    break;

                case R.id.switchReceiveMessEmail: // Receive Message Email
                    setToggle(receiveMsgUserEmail, "usermes", true);
                    break;
                case R.id.switchReceiveMessPush: // Receive Message Push
                    setToggle(receiveMsgUserPush, "pusermes", false);
                    break;

                case R.id.switchReportAbuseEmail: // Report Abuse Email
                    setToggle(reportAbuseEmail, "rAbuse", true);
                    break;
                case R.id.switchReportAbusePush: // Report Abuse Push
                    setToggle(reportAbusePush, "prAbuse", false);
                    break;

            }
        }
    }

    /**
     * Inflates new_settings with attachToRoot false, because the fragment manager adds the
     * returned view to the container itself.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_settings, container, false);
    }

    /**
     * The order of these calls matters. Views must be bound before listeners are attached, and
     * both must be done before getData's callback writes to the switches.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        initializeClickListener();
        // This runs each time the view is created, so coming back to this fragment through the
        // back stack fetches the settings from the server again.
        getData();
    }
}

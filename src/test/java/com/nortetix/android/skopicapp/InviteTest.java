/*
 * Tests of the invitation dialog's three routes: an e-mail form, contacts fetched after an account
 * sign-in, and a share on Facebook. openInvitations signs in, taps the invite icon on the home
 * page and returns the dialog once its items are laid out. Screens the app starts for a result are
 * caught through Robolectric's ShadowActivity and answered with receiveResult, so the app's result
 * handling runs with no real sign-in or share. Outcomes are read from the mails the Store records
 * and from the toasts shown.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.widget.ShareDialog;
import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Invite friends by e-mail, from the Google contacts, and on Facebook. */
public class InviteTest extends AppTestCase {
    /**
     * Set by openInvitations, which each test calls first.
     */
    private MainActivity home;

    /** Signs in and opens the invitation dialog from the community's home page. */
    private Dialog openInvitations() {
        home = signIn("lakshmi@example.com", "lakshmi12");
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        home.findViewById(R.id.im_id_InviteFriend).performClick();
        // Waits both for a dialog and for its layout, since tv_gmail is found only once the item
        // views exist.
        waitUntil("the invitations", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_gmail) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void friendsAreInvitedByEmail() {
        openInvitations().findViewById(R.id.tv_email).performClick();
        waitUntil("the invitation form", () -> home.findViewById(R.id.invite_emails) != null);
        // One valid address and one malformed one, to trip the form's check.
        type(home, R.id.invite_emails, "ravi.kumar@example.com, not-an-address");
        home.findViewById(R.id.invite_send).performClick();
        // getError can be null; String.valueOf makes that "null", so the assertion fails plainly
        // instead of throwing.
        assertTrue(String.valueOf(((TextView) home.findViewById(R.id.invite_emails)).getError()).startsWith("Please enter"));
        type(home, R.id.invite_emails, "ravi.kumar@example.com, sunita.das@example.com");
        type(home, R.id.invite_subject, "Our street's community");
        type(home, R.id.invite_message, "We share news of Road No. 3 here");
        // The app takes no second tap within a second of the last; a person types for longer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.invite_send).performClick();
        Store store = server.store();
        // Waits for the mail to the second address, then checks the first one's subject.
        waitUntil("the mails", () -> store.lastMail("sunita.das@example.com") != null);
        assertEquals("Our street's community", store.lastMail("ravi.kumar@example.com").subject);
        waitUntil("the answer", () -> ShadowToast.showedToast("Invitation sent successfully"));
    }

    @Test
    public void googleContactsAreInvited() {
        openInvitations().findViewById(R.id.tv_gmail).performClick();
        // The sign-in screen the app started for a result.
        ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
        // The stand-in's sign-in screen hands back the account it was started with.
        shadowOf(home).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        waitUntil("the contacts", () -> home.findViewById(R.id.mRecycler) != null
                && ((RecyclerView) home.findViewById(R.id.mRecycler)).getChildCount() == 4);
        RecyclerView contacts = home.findViewById(R.id.mRecycler);
        assertEquals("Arjun Mehta", ((TextView) contacts.getChildAt(0).findViewById(R.id.tv_displayName)).getText().toString());
        // The first contact is already a member and is marked Joined.
        assertEquals("Joined", ((TextView) contacts.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        // The second contact has no e-mail and shows why it cannot be invited.
        assertEquals("Can't invite as email not set", ((TextView) contacts.getChildAt(1).findViewById(R.id.tv_email)).getText().toString());
        ((CheckBox) contacts.getChildAt(2).findViewById(R.id.selectuser)).setChecked(true);
        // Only the third contact is checked, so only that one gets a mail.
        home.findViewById(R.id.tv_invite).performClick();
        Store store = server.store();
        waitUntil("the mail", () -> store.lastMail("ravi.kumar@example.com") != null);
        // The fourth contact is left unchecked, so no mail is recorded for it.
        assertEquals(null, store.lastMail("sunita.das@example.com"));
        waitUntil("the answer", () -> ShadowToast.showedToast("Invitation sent successfully"));
    }

    @Test
    public void friendsAreToldOnFacebook() {
        openInvitations().findViewById(R.id.tv_facebook).performClick();
        ShadowActivity.IntentForResult share = shadowOf(home).getNextStartedActivityForResult();
        // The captured intent carries ShareDialog's share action, showing the app opened the share
        // screen.
        assertEquals(ShareDialog.ACTION_SHARE, share.intent.getAction());
        // A result carrying a postId extra is handed back, and the success toast must follow.
        shadowOf(home).receiveResult(share.intent, Activity.RESULT_OK, new Intent().putExtra("postId", "1"));
        assertTrue(ShadowToast.showedToast("Invite via Facebook is successful!"));
    }
}

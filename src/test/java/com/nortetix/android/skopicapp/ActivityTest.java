/*
 * Exercises the "My activity" screen end to end, tapping views in a signed-in MainActivity while
 * the test reads and changes the test server's store. The small helpers read a count, look for a
 * row in the shared list view, and step back to the activity screen. Each test taps, waits until a
 * condition holds, and checks the store or screen afterward.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetix.android.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** My activity: the counts, my ASKs and their SAYs, my SAYs, ASKs I follow, invitations. */
public class ActivityTest extends AppTestCase {
    /**
     * Set by each test when it signs in; every helper reads its views from this activity.
     */
    private MainActivity home;

    /**
     * Returns the text shown in the TextView with this id, such as "1" for one ASK.
     */
    private String count(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * The list view is null until its fragment is shown, so its presence is checked before reading
     * the rows.
     */
    private boolean shows(String text) {
        return home.findViewById(R.id.activitylist) != null
                && listTexts((ListView) home.findViewById(R.id.activitylist)).contains(text);
    }

    /**
     * Pops one fragment, then waits until the activity screen's ASK button is back before the next
     * tap.
     */
    private void back() {
        home.getSupportFragmentManager().popBackStackImmediate();
        waitUntil("My activity", () -> home.findViewById(R.id.activityask) != null);
    }

    @Test
    public void theCountsAndTheListsBehindThem() {
        home = openActivity("arjun@example.com", "arjunpass1");
        assertEquals("1", count(R.id.askcount));
        assertEquals("1", count(R.id.saycount));
        assertEquals("0", count(R.id.openaskcount));
        Store.Message ask = message("Does anyone know a good plumber near the lake?");
        // Adds a reply to the ASK in the store while the screen is open, so the SAYs list must
        // come from a fresh fetch to include it.
        server.store().addMessage(ask.tenant, id("lakshmi@example.com"), "SAY", "His status page says he is free on Monday", ask.id);
        home.findViewById(R.id.activityask).performClick();
        waitUntil("my ASKs", () -> shows("Does anyone know a good plumber near the lake?"));
        ListView asks = home.findViewById(R.id.activitylist);
        held(row(asks, "Does anyone know a good plumber near the lake?"), "activityasknow").performClick();
        // This waits for the SAY that was already seeded. The assertion below then checks for the
        // one added above.
        waitUntil("the SAYs to my ASK", () -> home.findViewById(R.id.id_OpenAskList) != null
                && listTexts((ListView) home.findViewById(R.id.id_OpenAskList)).contains("Try the shop next to the post office"));
        assertTrue(listTexts((ListView) home.findViewById(R.id.id_OpenAskList)).contains("His status page says he is free on Monday"));
        // Two steps back: this pop leaves the SAYs list, and back() leaves the ASK list and waits
        // for the activity screen.
        home.getSupportFragmentManager().popBackStackImmediate();
        back();
        home.findViewById(R.id.activitysays).performClick();
        waitUntil("my SAYs", () -> shows("The new cycle lane on Road No. 12 is open"));
        held(row(home.findViewById(R.id.activitylist), "The new cycle lane on Road No. 12 is open"), "reports").performClick();
        // Going by the wait that follows, this item in the row's dialog leads to the message
        // editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tvReportAbuse).performClick();
        waitUntil("the editor", () -> home.findViewById(R.id.id_Ed_HashTag) != null);
        ((EditText) home.findViewById(R.id.id_Ed_HashTag)).setText("The new cycle lane on Road No. 12 is open at last");
        home.findViewById(R.id.id_SaveEditedbtn).performClick();
        // Passes once any stored message ends with the edited words, which shows the edit reached
        // the server.
        waitUntil("the edit", () -> server.store().messages.values().stream().anyMatch(m -> m.text.endsWith("open at last")));
    }

    @Test
    public void anInvitationIsSentAgain() {
        // Seeds an invitation sent from this member's account before sign-in, so the invitation
        // count reads 1.
        Store store = server.store();
        Store.Invitation sent = new Store.Invitation();
        sent.id = 999;
        sent.from = store.userByEmail("lakshmi@example.com").id;
        sent.tenant = store.communityByName("Banjara Hills").id;
        sent.email = "neighbour@example.com";
        sent.subject = "Join us";
        sent.message = "Our street is on it";
        store.invitations.add(sent);
        home = openActivity("lakshmi@example.com", "lakshmi12");
        assertEquals("1", count(R.id.invitecount));
        home.findViewById(R.id.activityinvitation).performClick();
        waitUntil("my invitations", () -> shows("To: neighbour@example.com"));
        ListView invitations = home.findViewById(R.id.activitylist);
        touch(findText(shownRow(invitations, "To: neighbour@example.com"), "Re-invite"));
        waitUntil("the invitation again", () -> home.findViewById(R.id.id_reinvite) != null);
        assertEquals("neighbour@example.com", ((TextView) home.findViewById(R.id.emailid)).getText().toString());
        ((EditText) home.findViewById(R.id.message)).setText("Come to the meeting on Friday");
        home.findViewById(R.id.id_reinvite).performClick();
        waitUntil("the mail", () -> store.lastMail("neighbour@example.com") != null);
        assertTrue(store.lastMail("neighbour@example.com").body.startsWith("Come to the meeting on Friday"));
        // Re-inviting updates the existing invitation rather than adding one: the count stays 1,
        // and the message is replaced on the same stored object.
        assertEquals(1, store.invitations.size());
        assertEquals("Come to the meeting on Friday", sent.message);
        waitUntil("the answer", () -> ShadowToast.showedToast("Invitation sent successfully"));
        // A rotation: the screens come back from their saved state, then the home page shows.
        home = recreate(home);
        waitUntil("the home page", () -> home.findViewById(R.id.id_timeline) != null);
    }
}

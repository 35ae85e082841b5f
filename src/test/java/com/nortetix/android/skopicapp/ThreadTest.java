/*
 * Drives one ASK's thread screen through the UI as a signed-in member and checks each result both
 * on screen and in the back end's store, reached through server.store(). Most tests start from
 * openAsk, which signs in, waits for the user's data, opens the ASKs list and clicks the row whose
 * text begins with the given words. The home field holds the main activity that every later find
 * reads from. Menu actions go through menu(), which needs the thread's report button to be
 * present, so tests that come back from another page wait for it first.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** One post's thread: its replies, replying, following, reporting, editing and deleting. */
public class ThreadTest extends AppTestCase {
    /**
     * Set by openAsk or openActivity at the start of each test; the finds below read views from
     * it, so it must be set before they run.
     */
    private MainActivity home;

    /** Signs in and opens the thread of an ASK from the ASKs list. */
    private void openAsk(String user, String password, String ask) {
        home = signIn(user, password);
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        home.findViewById(R.id.id_go_Asks).performClick();
        // Rows are matched by prefix because a row's text can go beyond the words passed in, as
        // with a post whose link is shown as other words. The null check covers the time before
        // the list's layout exists.
        waitUntil("the ASKs", () -> home.findViewById(R.id.id_OpenAskList) != null
                && listTexts((ListView) home.findViewById(R.id.id_OpenAskList)).stream().anyMatch(t -> t.startsWith(ask)));
        ListView asks = home.findViewById(R.id.id_OpenAskList);
        // The first row text that starts with the prefix is taken, so a prefix shared by two ASKs
        // opens the one listed first.
        String shown = listTexts(asks).stream().filter(t -> t.startsWith(ask)).findFirst().get();
        // The row is made afresh from the adapter, and the click goes to the listener of the view
        // its holder keeps as mOpenChildSays.
        held(row(asks, shown), "mOpenChildSays").performClick();
        waitUntil("the thread", () -> home.findViewById(R.id.saytotallist) != null);
    }

    @Test
    public void repliesAreListedAndAReplyIsAdded() {
        openAsk("lakshmi@example.com", "lakshmi12", "Does anyone know a good plumber near the lake?");
        shownRow(home.findViewById(R.id.saytotallist), "Try the shop next to the post office");
        // touch() sends a real down and up from the window's root, unlike performClick, so the
        // reply box opens through the touch path. The dialog it opens is then the latest one.
        touch(home.findViewById(R.id.openquessaytxt));
        Dialog say = ShadowDialog.getLatestDialog();
        ((EditText) say.findViewById(R.id.saysedittext)).setText("Ramesh fixed my taps last week");
        // Clicking the say layout sends the reply. The next line waits until the list has laid the
        // reply out as a visible row.
        say.findViewById(R.id.id_layout_say).performClick();
        shownRow(home.findViewById(R.id.saytotallist), "Ramesh fixed my taps last week");
        Store.Message reply = message("Ramesh fixed my taps last week");
        // The id is boxed so both sides are compared as Long objects; the reply must point at the
        // ASK it was written in.
        assertEquals((Long) message("Does anyone know a good plumber near the lake?").id, reply.parent);
        assertEquals(id("lakshmi@example.com"), reply.author);
    }

    @Test
    public void aReplyGoesToItsThreadsCommunity() {
        // The ASK is added straight to the store in a named community, with the member as a
        // follower, so it is reached through My activity's followed ASKs rather than the ASKs
        // list.
        Store store = server.store();
        Store.Message ask = store.addMessage(store.communityByName("Secunderabad").id, id("arjun@example.com"), "ASK",
                "Is the market by the station open on Sundays?", null);
        ask.followers.add(id("lakshmi@example.com"));
        home = openActivity("lakshmi@example.com", "lakshmi12");
        home.findViewById(R.id.activityopenques).performClick();
        waitUntil("the ASKs I follow", () -> home.findViewById(R.id.activitylist) != null
                && listTexts((ListView) home.findViewById(R.id.activitylist)).contains(ask.text));
        held(row(home.findViewById(R.id.activitylist), ask.text), "mOpenChildSays").performClick();
        waitUntil("the thread", () -> home.findViewById(R.id.saytotallist) != null);
        home.findViewById(R.id.openquessaytxt).performClick();
        Dialog say = ShadowDialog.getLatestDialog();
        ((EditText) say.findViewById(R.id.saysedittext)).setText("It opens at nine");
        say.findViewById(R.id.id_layout_say).performClick();
        // Waits on the store rather than the screen, because the check is which community (tenant)
        // the saved reply carries.
        waitUntil("the reply", () -> store.messages.values().stream().anyMatch(m -> m.text.equals("It opens at nine")));
        assertEquals(ask.tenant, message("It opens at nine").tenant);
    }

    @Test
    public void theAuthorsCardFollowersAndALinkedPage() {
        Store store = server.store();
        Store.Message ask = store.addMessage(store.communityByName("Banjara Hills").id, id("arjun@example.com"), "ASK",
                "Where is the help page? " + RuntimeEnvironment.getApplication().getString(R.string.mainurl) + "/index/help.html", null);
        ask.followers.add(id("lakshmi@example.com"));
        openAsk("lakshmi@example.com", "lakshmi12", "Where is the help page?");
        android.widget.TextView text = home.findViewById(R.id.openquesmessage);
        // The link's address is expected to show as the words related web link in place of the
        // address.
        waitUntil("the post", () -> text.getText().toString().equals("Where is the help page? related web link"));

        home.findViewById(R.id.openquesusername).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        // The author's card opens as a dialog, and the name in it must be the author's, not the
        // reader's.
        assertEquals("Arjun Mehta", ((android.widget.TextView) card.findViewById(R.id.openquesusername)).getText().toString());
        card.dismiss();

        home.findViewById(R.id.id_followcountforfollowing).performClick();
        android.app.AlertDialog followers = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The first entry of the followers list must be the member who was added as a follower
        // above.
        assertEquals("Lakshmi Iyer", followers.getListView().getAdapter().getItem(0));
        followers.dismiss();

        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        // A quick double tap on the link.
        android.text.style.ClickableSpan link = spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)[0];
        // Both clicks use the first clickable span, which is the link; the test only needs the
        // linked page to end up showing the title Help.
        link.onClick(text);
        link.onClick(text);
        waitUntil("the linked page", () -> home.findViewById(R.id.id_relatedWebTitle) != null
                && "Help".equals(((android.widget.TextView) home.findViewById(R.id.id_relatedWebTitle)).getText().toString()));
    }

    @Test
    public void followingFromTheThread() {
        openAsk("lakshmi@example.com", "lakshmi12", "Does anyone know a good plumber near the lake?");
        Store.Message ask = message("Does anyone know a good plumber near the lake?");
        // The wait passes once the member's id is missing from the ASK's followers, so this tap is
        // expected to leave the member not following.
        home.findViewById(R.id.openquesfollowtxt).performClick();
        waitUntil("the unfollow", () -> !ask.followers.contains(id("lakshmi@example.com")));
    }

    /** Opens the post's menu and taps the word of one of its entries. */
    private void menu(String word) {
        touch(home.findViewById(R.id.openreports));
        // findText matches a view's whole text exactly and returns null when nothing matches, so
        // the word must be the menu entry exactly as it is displayed.
        touch(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), word));
    }

    @Test
    public void reportingAPostOnce() {
        openAsk("lakshmi@example.com", "lakshmi12", "Does anyone know a good plumber near the lake?");
        menu("Report abuse");
        waitUntil("the report page", () -> home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent)
                instanceof ReportAbuseFragment);
        // Picks the unrelated reason before submitting; the store then keeps that reason keyed by
        // the reporter's id, as checked below.
        home.findViewById(R.id.unrelated).performClick();
        home.findViewById(R.id.b_report_submitt).performClick();
        waitUntil("the thanks", () -> "Report sent successfully.".equals(alertMessage()));
        assertEquals("Unrelated", message("Does anyone know a good plumber near the lake?").reports.get(id("lakshmi@example.com")));
        // Dismissing the thanks returns to the thread, and the second menu() needs the report
        // button back in the view tree.
        tapAlertButton(android.content.DialogInterface.BUTTON_POSITIVE);
        waitUntil("the thread", () -> home.findViewById(R.id.openreports) != null);
        menu("Report abuse");
        // A second report by the same member is refused with the already-abused message instead of
        // opening the report page.
        waitUntil("the refusal", () -> home.getString(R.string.already_abused).equals(alertMessage()));
    }

    @Test
    public void theAuthorEditsThenDeletesTheAsk() {
        // The author signs in here, so the menu is expected to offer Edit and Delete.
        openAsk("arjun@example.com", "arjunpass1", "Does anyone know a good plumber near the lake?");
        Store.Message ask = message("Does anyone know a good plumber near the lake?");
        menu("Edit");
        waitUntil("the editor", () -> home.findViewById(R.id.id_Ed_HashTag) != null);
        ((EditText) home.findViewById(R.id.id_Ed_HashTag)).setText("Does anyone know a good plumber near Road No. 10?");
        home.findViewById(R.id.id_SaveEditedbtn).performClick();
        // The held object is the one the store keeps, so its text changes once the back end saves
        // the edit.
        waitUntil("the edit", () -> ask.text.equals("Does anyone know a good plumber near Road No. 10?"));
        waitUntil("the thread", () -> home.findViewById(R.id.openreports) != null);
        menu("Delete");
        // Delete first asks for confirmation in an alert; any message counts, and the positive
        // button confirms.
        waitUntil("the question", () -> alertMessage() != null);
        tapAlertButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // The post stays reachable through the held object, and its status in the store becomes
        // deleted.
        waitUntil("the deletion", () -> "deleted".equals(ask.status));
    }
}

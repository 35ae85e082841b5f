/*
 * Tests of the primary moderator's tools from settings: warning, blocking and letting members
 * back, inactivating them, asking them to moderate or removing them, handing over the primary
 * role, and ranking the active contributors. open caches the Store, the community and two members
 * in fields, opens one row of the moderator's menu through openFromSettings, and waits until a
 * named member is listed. listed counts a list only while it is on screen with an adapter. answer
 * taps an alert's button, then advances the looper a second so the next tap is accepted. Each test
 * checks the Store's community and user records and the mails it recorded.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Store;

/** Moderating members: blocking, warning and letting back, inactivating, the roles, the primary moderator's handover, the active contributors. */
public class MembersModerationTest extends AppTestCase {
    /**
     * Set by open; the Store records below are only valid in tests that call open.
     */
    private MainActivity home;
    private Store store;
    private Store.Community banjaraHills;
    private Store.User arjun;
    private Store.User lakshmi;

    /** Opens a row of the primary moderator's menu, and waits for the community's members. */
    private ListView open(int menuRow, int list, String member) {
        store = server.store();
        banjaraHills = store.communityByName("Banjara Hills");
        arjun = store.userByEmail("arjun@example.com");
        lakshmi = store.userByEmail("lakshmi@example.com");
        home = openFromSettings("moderator@example.com", "moderator1", R.id.tableRowModerator, menuRow, list);
        waitUntil("the list", () -> listed(list, member));
        return home.findViewById(list);
    }

    private boolean listed(int list, String text) {
        ListView shown = home.findViewById(list);
        // isShown keeps a list that is still attached but hidden from counting.
        return shown != null && shown.isShown() && shown.getAdapter() != null && listTexts(shown).contains(text);
    }

    /** Answers the alert, a second after the last tap (the app takes no quicker one). */
    private void answer(int button) {
        waitUntil("the question", () -> alert() != null);
        tapAlertButton(button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void membersAreWarnedBlockedAndLetBack() {
        ListView list = open(R.id.id_tv_BlockUser, R.id.lv_seachResults, "Lakshmi Iyer");
        // The name the mails below give the signing moderator is not offered for blocking.
        assertFalse(listTexts(list).contains("Meera Rao"));
        home.findViewById(R.id.assign).performClick();
        // With nothing selected, assign only raises an alert.
        assertEquals("Select at least one member to block.", alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);

        held(shownRow(list, "Arjun Mehta"), "mWarning").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_req).performClick();
        waitUntil("the warning", () -> ShadowToast.showedToast("Warning sent successfully"));
        // The community's warnings map, keyed by user id, now counts one warning.
        assertEquals(Integer.valueOf(1), banjaraHills.warnings.get(arjun.id));
        assertTrue(store.lastMail(arjun.email).body.startsWith("Your community moderator has noted"));

        // Blocked from her details.
        held(shownRow(list, "Lakshmi Iyer"), "imgFrame").performClick();
        // The details page counts only once it is the fragment in tabcontent and its assign button
        // shows.
        waitUntil("her details", () -> home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof UserDetailsScreen
                && home.findViewById(R.id.assign) != null && home.findViewById(R.id.assign).isShown());
        // A second passes so the assign tap is not ignored as too quick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.assign).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("blocked", () -> banjaraHills.blockedUsers.contains(lakshmi.id));

        // Let back from the list.
        waitUntil("the list again", () -> listed(R.id.lv_seachResults, "Unblock"));
        TextView unblock = (TextView) held(shownRow(home.findViewById(R.id.lv_seachResults), "Lakshmi Iyer"), "mBlock");
        assertEquals(home.getString(R.string.unblock), unblock.getText().toString());
        unblock.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("let back", () -> !banjaraHills.blockedUsers.contains(lakshmi.id));
    }

    @Test
    public void aSearchBeforeTheMembersHaveLoadedWaits() {
        // No assertion follows: the test passes as long as typing a search while offline and
        // before the members load throws nothing.
        home = openFromSettings("moderator@example.com", "moderator1", R.id.tableRowModerator, 0, R.id.id_tv_BlockUser);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("offline", () -> !AllVariables.isNetworkConnected);
        home.findViewById(R.id.id_tv_BlockUser).performClick();
        waitUntil("the page", () -> home.findViewById(R.id.keyword_searchView) != null);
        type(home, R.id.keyword_searchView, "Lak");
        // Gives the network back.
        shadowOf(cm).setActiveNetworkInfo(online);
    }

    @Test
    public void chosenMembersAreMadeInactive() {
        ListView list = open(R.id.id_tv_ManageUser, R.id.lv_seachResults, "Arjun Mehta");
        home.findViewById(R.id.assign).performClick();
        assertEquals("Select at least one user to inactivate.", alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);

        // Checks a single member before asking again.
        held(shownRow(list, "Arjun Mehta"), "checkboxBtn").performClick();
        home.findViewById(R.id.assign).performClick();
        assertEquals("Are you sure you want to inactivate this user from the community?", alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        // The member's status in the Store turns inactive.
        waitUntil("inactive", () -> "inactive".equals(arjun.status));
        waitUntil("the answer", () -> "Selected user(s) are inactivated successfully.".equals(alertMessage()));
        // The inactive member leaves the list, and the unchecked one stays active.
        assertFalse(listTexts(list).contains("Arjun Mehta"));
        assertEquals("active", lakshmi.status);
    }

    @Test
    public void membersAreAskedToModerateAndModeratorsRemoved() {
        // Made a moderator before the page opens, so his row offers removal while hers offers a
        // request.
        server.store().communityByName("Banjara Hills").moderators.add(server.store().userByEmail("arjun@example.com").id);
        ListView list = open(R.id.id_tv_Roles, R.id.lv_seachResults, "Lakshmi Iyer");
        shownRow(list, "Lakshmi Iyer").findViewById(R.id.linerLayoutPm).performClick();
        // Idles between the two taps so the first row's change is applied first.
        shadowOf(Looper.getMainLooper()).idle();
        shownRow(list, "Arjun Mehta").findViewById(R.id.linerLayoutPm).performClick();
        home.findViewById(R.id.assign).performClick();
        assertEquals("Are you sure you want to request & remove these users from moderator role?", alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the answer", () -> "Requested Succesfully".equals(alertMessage()));
        // The invitation is stored as a moderator request keyed by her user id.
        assertEquals("moderator", banjaraHills.invitations.get(lakshmi.id));
        assertEquals("Meera Rao asks you to be a moderator of Banjara Hills.", store.lastMail(lakshmi.email).body);
        // The same assign also removed the existing moderator.
        assertFalse(banjaraHills.moderators.contains(arjun.id));

        // Asked once, she is not asked again without the moderator's say.
        answer(DialogInterface.BUTTON_POSITIVE);
        shownRow(list, "Lakshmi Iyer").findViewById(R.id.linerLayoutPm).performClick();
        // Tapping her row again raises a question rather than sending a second request.
        waitUntil("the question", () -> alertMessage() != null);
        assertEquals("This user has already been requested to be a moderator for this community, do you want to resend request?",
                alertMessage());
    }

    @Test
    public void thePrimaryModeratorAsksAPeerToTakeOver() {
        ListView communities = open(R.id.id_tv_Communities, R.id.listspinner, "Banjara Hills");
        held(shownRow(communities, "Banjara Hills"), "mgoolgeMapImage").performClick();
        // Confirming the alert leads to the community's members.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the members", () -> listed(R.id.lv_seachResults, "Lakshmi Iyer"));
        touch(home.findViewById(R.id.assign));
        // Assign with no member chosen only raises an alert.
        assertEquals("Please assign user as primary moderator.", alertMessage());
        answer(DialogInterface.BUTTON_POSITIVE);

        ListView members = home.findViewById(R.id.lv_seachResults);
        // The member is chosen by touching her name in the row.
        touch(findText(shownRow(members, "Lakshmi Iyer"), "Lakshmi Iyer"));
        touch(home.findViewById(R.id.assign));
        waitUntil("the answer", () -> "Requested Succesfully".equals(alertMessage()));
        assertEquals("primary moderator", banjaraHills.invitations.get(lakshmi.id));
        assertEquals("Meera Rao asks you to be a primary moderator of Banjara Hills.", store.lastMail(lakshmi.email).body);
        // The primary moderator is still the signing moderator; only an invitation was sent.
        assertEquals(Long.valueOf(store.userByEmail("moderator@example.com").id), banjaraHills.primaryModerator);
        waitUntil("back to the communities", () -> listed(R.id.listspinner, "Banjara Hills"));
    }

    @Test
    public void theMostActiveContributorsComeFirst() {
        // A plain member, not a moderator, opens the contributors.
        home = signIn("arjun@example.com", "arjunpass1");
        waitUntil("the home page", () -> home.findViewById(R.id.id_go_Contributors) != null);
        home.findViewById(R.id.id_go_Contributors).performClick();
        waitUntil("the contributors", () -> home.findViewById(R.id.activityList) != null
                && ((ListView) home.findViewById(R.id.activityList)).getAdapter() != null);
        ListView list = home.findViewById(R.id.activityList);
        // Three contributors are listed.
        assertEquals(3, list.getAdapter().getCount());
        // Lakshmi Iyer: a SAY and a #tag SAY, before Arjun Mehta's SAY and Meera Rao's update.
        assertEquals("Lakshmi Iyer", ((TextView) held(list.getAdapter().getView(0, null, list), "username")).getText().toString());
        // The first row shows a #tag SAY count of "1".
        assertEquals("1", ((TextView) held(list.getAdapter().getView(0, null, list), "tolhashsays")).getText().toString());
    }
}

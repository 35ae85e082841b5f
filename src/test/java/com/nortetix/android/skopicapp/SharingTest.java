/*
 * Drives the sharing-connection screens reached from Settings, and checks through the server's
 * store what each connection's switches save for the signed-in test account. Each test first calls
 * open. It signs in, taps into the chosen row, and waits until that row's screen shows its title,
 * so later view lookups on home refer to that screen. The Facebook tests answer two login intents
 * in turn, one for each sign-in the app starts, before checking results. Assertions poll with
 * waitUntil because the app's requests reach the store asynchronously.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.nortetix.android.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;

/** The sharing connections: Facebook's wall and pages, tweets taken into communities, LinkedIn. */
public class SharingTest extends AppTestCase {
    /**
     * Set by open, and every other helper reads views from it, so open must run first in each
     * test.
     */
    private MainActivity home;

    /**
     * Fetched afresh on each call rather than held, so waitUntil conditions see the changes the
     * app's requests make to the stored user.
     */
    private Store.User lakshmi() {
        return server.store().userByEmail("lakshmi@example.com");
    }

    /** Opens Settings, Sharing connections and one of them, whose screen shows the title. */
    private void open(int row, String title) {
        // Signs in and goes through Settings to the sharing list, and the returned home activity
        // is the one the chosen row is tapped on next.
        home = openFromSettings("lakshmi@example.com", "lakshmi12", R.id.tableRowapplications, 0, row);
        home.findViewById(row).performClick();
        // The title tells the connection screens apart because they all use main_switch_text, so
        // waiting on the view alone could pass on the wrong screen.
        waitUntil("the connection", () -> home.findViewById(R.id.main_switch_text) != null
                && title.equals(((TextView) home.findViewById(R.id.main_switch_text)).getText().toString()));
    }

    private Switch view(int id) {
        return home.findViewById(id);
    }

    /** Facebook's login screen, which the stand-in answers for its account, closes and the app resumes. */
    private void logInToFacebook() {
        // Takes the next activity started for result and requires the Facebook SDK's login action.
        // It then hands the same intent back as an OK result so the app's login callback runs.
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
        returnResult(home, login.intent, Activity.RESULT_OK, login.intent);
    }

    @Test
    public void postsGoToTheFacebookWallWithTheChosenKinds() {
        open(R.id.row_postonwall, "Post on Facebook Wall");
        view(R.id.main_switch_button).performClick();
        logInToFacebook();
        // Signed in to read only: asked again, to publish.
        home.findViewById(R.id.toggleRow).performClick();
        logInToFacebook();
        // Both switches and the stored fbPermission flag must agree before continuing, since the
        // screen can change before the server has stored anything.
        waitUntil("the wall connected", () -> view(R.id.main_switch_button).isChecked() && view(R.id.toggleSAYs).isChecked()
                && "Y".equals(lakshmi().sharing.get("fbPermission")));

        view(R.id.toggleASKs).performClick();
        // The stored value is the whole comma-joined list of wall-post kinds, so one toggle is
        // checked by comparing all four entries in order.
        waitUntil("ASKs no longer posted", () -> "N,Y,N,N".equals(lakshmi().sharing.get("fbWallMsgPermission")));
        view(R.id.main_switch_button).performClick();
        // Turning the main switch off removes the permission entry rather than storing a negative
        // value, hence the null check.
        waitUntil("the wall disconnected", () -> lakshmi().sharing.get("fbPermission") == null);
    }

    @Test
    public void postsGoToTheFacebookPagesPicked() {
        open(R.id.row_postonpage, "Post on Facebook Page");
        view(R.id.main_switch_button).performClick();
        logInToFacebook();
        home.findViewById(R.id.toggleRow).performClick();
        logInToFacebook();
        waitUntil("the pages", () -> listTexts((ListView) home.findViewById(R.id.id_page_group_list)).contains("Road No. 3 Library"));
        // Ticks the checkbox held by that page's row, and the store records the picked page by its
        // id.
        held(row(home.findViewById(R.id.id_page_group_list), "Road No. 3 Library"), "mcheckBox").performClick();
        waitUntil("the page picked", () -> lakshmi().facebookPages.contains("1002"));
        // The list still holds two pages after the pick, so picking marks a row without adding or
        // removing one.
        assertEquals(2, ((ListView) home.findViewById(R.id.id_page_group_list)).getAdapter().getCount());
    }

    @Test
    public void tweetsComeIntoTheCommunitiesPicked() {
        open(R.id.row_twitter_nortetix, "Tweet on Nortetix");
        view(R.id.main_switch_button).performClick();
        // Unlike the Facebook tests, no login intent is answered here, because the switch tap
        // alone connects and the community list loads with it.
        waitUntil("Twitter connected", () -> view(R.id.main_switch_button).isChecked()
                && listTexts((ListView) home.findViewById(R.id.id_page_group_list)).contains("Banjara Hills"));
        assertEquals("Y", lakshmi().sharing.get("nortetixPermission"));
        ListView communities = home.findViewById(R.id.id_page_group_list);
        // shownRow finds the row as laid out on screen, and its linerLayoutPm area is the tap
        // target that picks the community.
        shownRow(communities, "Banjara Hills").findViewById(R.id.linerLayoutPm).performClick();
        // The id is looked up by name, so the test does not depend on fixed ids in the store.
        waitUntil("the community picked", () -> lakshmi().tweetCommunities.contains(server.store().communityByName("Banjara Hills").id));
    }

    @Test
    public void postsAreSharedOnLinkedIn() {
        open(R.id.row_linkedIn, "Share on Linkedin");
        view(R.id.main_switch_button).performClick();
        waitUntil("LinkedIn connected", () -> "Y".equals(lakshmi().sharing.get("linkedinPermission")));
        // The switches are polled separately from the server flag because the screen can update
        // after the store does.
        waitUntil("the switches", () -> view(R.id.main_switch_button).isChecked() && view(R.id.toggleASKs).isChecked());
        assertTrue(home.findViewById(R.id.mainView).isShown());
    }
}

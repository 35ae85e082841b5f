/*
 * Checks reading the community lists and acting on them against the test server: liking a SAY,
 * following and unfollowing ASKs, answering an ASK through a network drop, and the ranked top
 * lists. Each test signs in through open, which leaves the home screen in home. The tests then act
 * on rows found by their full text. Outcomes are checked in the server's store, reached through
 * message and id, and in the list on screen. Store messages are edited before open wherever the
 * app must see the change when the list loads.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Store;

/** Reading the SAYs and ASKs, the top ones, and liking, following and unfollowing. */
public class ReadAndActTest extends AppTestCase {
    /**
     * The signed-in home screen set by open; the tests look the list up again through it because
     * the list can be rebuilt.
     */
    private MainActivity home;

    /**
     * Waiting for a row with the expected text, rather than for the list view alone, means the
     * rows have arrived before the test reads them.
     */
    private ListView open(String user, String password, int button, String expected) {
        home = signIn(user, password);
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        home.findViewById(button).performClick();
        waitUntil("the list", () -> home.findViewById(R.id.id_OpenAskList) != null
                && listTexts((ListView) home.findViewById(R.id.id_OpenAskList)).contains(expected));
        return home.findViewById(R.id.id_OpenAskList);
    }

    @Test
    public void likingASayCountsOnceAndNamesTheLiker() {
        ListView says = open("moderator@example.com", "moderator1", R.id.id_go_Says, "Story time at the library this Saturday at 11");
        // This SAY is neither the user's own nor already liked by them, so its like link starts
        // enabled.
        View like = held(row(says, "Story time at the library this Saturday at 11"), "LinkLike");
        assertTrue(like.isEnabled());
        like.performClick();
        Store.Message say = message("Story time at the library this Saturday at 11");
        // The like is confirmed in the store first, then the row is fetched again from the current
        // list instead of reusing the old row view.
        waitUntil("the like", () -> say.likes.contains(id("moderator@example.com")));
        // "2 Likes ", trailing space included, must match the row's text; the SAY already had one
        // like in the store, so this like makes two.
        waitUntil("the row's count", () -> findText(row((ListView) home.findViewById(R.id.id_OpenAskList),
                "Story time at the library this Saturday at 11"), "2 Likes ") != null);
        View liked = row((ListView) home.findViewById(R.id.id_OpenAskList), "Story time at the library this Saturday at 11");
        assertFalse(held(liked, "LinkLike").isEnabled());
        // Tapping the count opens a dialog of likers, and idling the main looper lets it show;
        // entry 1, the second one, is the signed-in user's name, so the new liker comes after the
        // earlier one.
        held(liked, "mostlikemessagecount").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog names = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, names.getListView().getAdapter().getCount());
        assertEquals("Meera Rao", names.getListView().getAdapter().getItem(1));
        // Own SAYs and SAYs already liked can't be liked.
        assertFalse(held(row(says, "The new cycle lane on Road No. 12 is open"), "LinkLike").isEnabled());
    }

    @Test
    public void followingAndUnfollowingAnAsk() {
        // The place is set on the stored ASK before the list loads, so its row carries the place
        // link tapped at the end.
        Store.Message meeting = message("When is the next residents' meeting?");
        meeting.locName = "KBR National Park, Hyderabad";
        meeting.msgLoc = "17.4238,78.4257";
        ListView asks = open("lakshmi@example.com", "lakshmi12", R.id.id_go_Asks, "Does anyone know a good plumber near the lake?");
        Store.Message plumber = message("Does anyone know a good plumber near the lake?");
        // The user already follows the plumbing ASK, so tapping its follow icon unfollows it,
        // while the same icon on the meeting ASK follows.
        assertTrue(plumber.followers.contains(id("lakshmi@example.com")));
        held(row(asks, "Does anyone know a good plumber near the lake?"), "follow_icon").performClick();
        waitUntil("the unfollow", () -> !plumber.followers.contains(id("lakshmi@example.com")));
        held(row(asks, "When is the next residents' meeting?"), "follow_icon").performClick();
        waitUntil("the follow", () -> meeting.followers.contains(id("lakshmi@example.com")));
        // The ASK is answered from the list's own SAY link.
        touch(findText(shownRow(asks, "When is the next residents' meeting?"), home.getString(R.string.say)));
        Dialog say = ShadowDialog.getLatestDialog();
        ((EditText) say.findViewById(R.id.saysedittext)).setText("First Monday of the month");
        // The network is down for the first tap on send, and back for the second.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network and broadcasting the connectivity change is what moves
        // AllVariables.isNetworkConnected; each wait makes sure the app saw the change before send
        // is touched.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("offline", () -> !AllVariables.isNetworkConnected);
        touch(say.findViewById(R.id.id_layout_say));
        shadowOf(cm).setActiveNetworkInfo(online);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("online", () -> AllVariables.isNetworkConnected);
        touch(say.findViewById(R.id.id_layout_say));
        waitUntil("the answer", () -> server.store().messages.values().stream().anyMatch(m -> m.text.equals("First Monday of the month")));
        // Boxing the id selects the object overload of assertEquals, so it is compared with parent
        // as a Long.
        assertEquals((Long) meeting.id, message("First Monday of the month").parent);
        // A quick double tap on the ASK's place.
        View place = held(row(asks, "When is the next residents' meeting?"), "viewTagLocation");
        // Two clicks with no wait between them; the test only requires that the map view ends up
        // shown.
        place.performClick();
        place.performClick();
        waitUntil("the place", () -> home.findViewById(R.id.map_view) != null);
    }

    @Test
    public void topSaysAndTopAsksAreRankedByLikesAndFollowers() {
        // Two extra likes put the story SAY above the cycle-lane SAY before the top list loads;
        // the absence of a third post shows the list is filtered as well as sorted.
        Store.Message story = message("Story time at the library this Saturday at 11");
        story.likes.add(id("tv@nortetix.local"));
        story.likes.add(id("moderator@example.com"));
        ListView top = open("moderator@example.com", "moderator1", R.id.id_go_Top_Asks_Says, "Story time at the library this Saturday at 11");
        List<String> says = listTexts(top);
        assertTrue(says.indexOf("Story time at the library this Saturday at 11") < says.indexOf("The new cycle lane on Road No. 12 is open"));
        assertFalse(says.contains("Twelve of us turned up, thank you all"));
        // Popping back returns to home for the most-followed ASKs button; that list must hold the
        // plumbing ASK and leave out the meeting ASK.
        home.getSupportFragmentManager().popBackStackImmediate();
        home.findViewById(R.id.id_MostFollowedasks).performClick();
        waitUntil("the top ASKs", () -> home.findViewById(R.id.id_OpenAskList) != null
                && listTexts((ListView) home.findViewById(R.id.id_OpenAskList))
                .contains("Does anyone know a good plumber near the lake?"));
        assertFalse(listTexts((ListView) home.findViewById(R.id.id_OpenAskList)).contains("When is the next residents' meeting?"));
    }
}

/*
 * Runs the watch app's screens under the round-watch qualifiers and feeds them through a phone
 * sign-in, whose data the watch reads from the shared session. watch() builds this package's
 * MainActivity, which is a different class from the phone's MainActivity that signIn returns and
 * phoneSignsIn discards. open() taps a home button and builds the ListActivity it started by way
 * of next(). The tests cover the sign-in prompt before the data arrives, following and unfollowing
 * from list rows, the contents of the lists, and a tagged place shown on a map.
 */
package com.nortetix.android.skopicapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.nortetix.android.skopicapp.R;
import com.nortetix.android.skopicapp.utils.SessionManager;
import com.nortetix.android.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.Store;

/** The watch app's home and its lists, from what the phone sent it, on the watch's own screen. */
@org.robolectric.annotation.Config(qualifiers = AppTestCase.WATCH_SCREEN)
public class WatchTest extends AppTestCase {
    /** The watch app, started from its home screen. */
    private static MainActivity watch() {
        // setup() takes the activity through create, start and resume, so the home is on screen
        // when it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The member signs in on the phone, which sends the watch their community and its posts. */
    private static void phoneSignsIn() {
        signIn("arjun@example.com", "arjunpass1");
        // A fresh SessionManager reads what the phone has stored, and the watch's data counts as
        // arrived once its notifications entry is set.
        waitUntil("the watch's data", () -> new SessionManager(RuntimeEnvironment.getApplication()).getNotifyData() != null);
    }

    /** Taps a feed button of the watch's home, and the list it opens. */
    private static ListView open(MainActivity home, int button) {
        home.findViewById(button).performClick();
        // next() fails unless the tap started a ListActivity, and it takes that started intent, so
        // each open() call pairs with exactly one tap.
        ListActivity list = next(home, ListActivity.class);
        return list.findViewById(R.id.ListView);
    }

    @Test
    public void theWatchAsksToSignInUntilThePhoneSendsTheCommunity() {
        MainActivity home = watch();
        waitUntil("the home", () -> home.findViewById(R.id.id_tv_loginTxt) != null);
        assertEquals(home.getString(R.string.show_sign_in), ((TextView) home.findViewById(R.id.id_tv_loginTxt)).getText().toString());
        // isShown is false when the view or any of its ancestors is not visible, so the feed
        // buttons count as hidden before the phone's data arrives.
        assertFalse(home.findViewById(R.id.id_coreContent).isShown());

        // The same home instance, not a new one, must show the buttons once the data arrives.
        phoneSignsIn();
        waitUntil("the feed buttons", () -> home.findViewById(R.id.id_coreContent).isShown());
        assertTrue(home.findViewById(R.id.id_imNotifications).isShown());
        // The prompt is made invisible, so it keeps its space, rather than gone.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.id_tv_loginTxt).getVisibility());
    }

    /** Each tap acts on its own row: two ASKs followed in turn, then a #tag followed and a followed one unfollowed. */
    @Test
    public void theWatchFollowsAsksAndTagsWithThePhonesSession() {
        Store store = server.store();
        long banjaraHills = store.communityByName("Banjara Hills").id;
        long arjun = store.userByEmail("arjun@example.com").id;
        Store.Message first = store.addMessage(banjaraHills, store.userByEmail("lakshmi@example.com").id, "ASK", "Any good dentists nearby?", null);
        Store.Message second = store.addMessage(banjaraHills, store.userByEmail("lakshmi@example.com").id, "ASK", "Is the pool open in winter?", null);
        Store.HashTag cycling = store.hashTagByName(banjaraHills, "#Cycling");
        Store.HashTag lakeCleanup = store.hashTagByName(banjaraHills, "#LakeCleanup");
        // The member's follow of this tag is removed first so that the tap below follows it.
        cycling.followers.remove(arjun);
        phoneSignsIn();
        MainActivity home = watch();
        ListView asks = open(home, R.id.id_imAsks);
        held(shownRow(asks, first.text), "mLinerFollow").performClick();
        waitUntil("the first follow", () -> first.followers.contains(arjun));
        held(shownRow(asks, second.text), "mLinerFollow").performClick();
        waitUntil("the second follow", () -> second.followers.contains(arjun));
        // Checks the first follow again after the second tap, so a tap on one row must not undo
        // another row's follow.
        assertTrue(first.followers.contains(arjun));

        ListView tags = open(home, R.id.id_imTags);
        held(shownRow(tags, "#Cycling"), "mLinerFollow").performClick();
        waitUntil("the #tag's follow", () -> cycling.followers.contains(arjun));
        tags.invalidateViews(); // the rows are made again from what they hold, as when scrolled back
        // The label is read from the row remade by invalidateViews, so it reflects what the row's
        // data holds.
        assertEquals(home.getString(R.string.un_follow), ((TextView) held(shownRow(tags, "#Cycling"), "mTvFollow")).getText().toString());
        held(shownRow(tags, "#LakeCleanup"), "mLinerFollow").performClick();
        waitUntil("the other's unfollow", () -> !lakeCleanup.followers.contains(arjun));
    }

    @Test
    public void theListsAndATaggedPlace() throws Exception {
        Store store = server.store();
        Store.Community banjaraHills = store.communityByName("Banjara Hills");
        Store.Message tagged = store.addMessage(banjaraHills.id, store.userByEmail("lakshmi@example.com").id, "SAY",
                "Peacocks out on the morning walk today", null);
        tagged.locName = "KBR National Park";
        // msgLoc holds latitude then longitude, separated by a comma, as the marker's expected
        // position below shows.
        tagged.msgLoc = "17.4238,78.4257";
        // The first matching plumber ASK's id becomes the parent of the reply posted below.
        long ask = store.messages(banjaraHills.id, m -> m.text.startsWith("Does anyone know a good plumber")).get(0).id;
        // Another member replies from their own session. The form is URL-encoded, with + for
        // spaces, and Parent_ID ties the reply to the ASK, whose author signs in on the phone and
        // gets the notification listed on the watch.
        asMember("lakshmi@example.com", "lakshmi12", "/jsonmessage/addMessageSayBottom.html",
                "Message=Ramesh+on+Road+No.+3&Parent_ID=" + ask + "&msgLoc=&userLoc=&locName=");
        // Posts are seeded before the phone signs in, so the data sent to the watch includes them.
        phoneSignsIn();
        MainActivity home = watch();

        assertTrue(listTexts(open(home, R.id.id_imAsks)).contains("Does anyone know a good plumber near the lake?"));
        assertTrue(listTexts(open(home, R.id.id_imUpdates)).contains("Water supply will be off on Friday from 10 to 2"));
        assertTrue(listTexts(open(home, R.id.id_imTags)).contains("#LakeCleanup"));
        // The notification text joins the replier's name, a fixed phrase and the reply's text.
        assertTrue(listTexts(open(home, R.id.id_imNotifications)).contains("Lakshmi Iyer replied to your ASK: Ramesh on Road No. 3"));

        ListView says = open(home, R.id.id_imSays);
        // The place label comes from the row's view holder and shows locName, not the coordinates.
        View place = held(shownRow(says, "Peacocks out on the morning walk today"), "mTvTagLocation");
        assertEquals("KBR National Park", ((TextView) place).getText().toString());
        place.performClick();
        // The list's context is the ListActivity that opened it, and that activity started the map
        // screen.
        ViewTagLocation map = next((android.app.Activity) says.getContext(), ViewTagLocation.class);
        AtomicReference<GoogleMap> shown = new AtomicReference<>();
        waitUntil("the map", () -> map.getSupportFragmentManager().findFragmentById(R.id.map_view) != null);
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_view)).getMapAsync(shown::set);
        waitUntil("the marker", () -> shown.get() != null && !shown.get().getMarkers().isEmpty());
        // LatLng equality compares both coordinates, so 17.4238,78.4257 must be read as latitude
        // 17.4238 and longitude 78.4257.
        assertEquals(new LatLng(17.4238, 78.4257), shown.get().getMarkers().get(0).getPosition());
    }
}

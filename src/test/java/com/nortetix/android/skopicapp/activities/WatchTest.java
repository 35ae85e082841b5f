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

/** W1 and W2: the watch app's home and its lists, from what the phone sent it. */
public class WatchTest extends AppTestCase {
    /** The watch app, started from its home screen. */
    private static MainActivity watch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The member signs in on the phone, which sends the watch their community and its posts. */
    private static void phoneSignsIn() {
        signIn("arjun@example.com", "arjunpass1");
        waitUntil("the watch's data", () -> new SessionManager(RuntimeEnvironment.getApplication()).getNotifyData() != null);
    }

    /** Taps a feed button of the watch's home, and the list it opens. */
    private static ListView open(MainActivity home, int button) {
        home.findViewById(button).performClick();
        ListActivity list = next(home, ListActivity.class);
        return list.findViewById(R.id.ListView);
    }

    @Test
    public void theWatchAsksToSignInUntilThePhoneSendsTheCommunity() {
        MainActivity home = watch();
        waitUntil("the home", () -> home.findViewById(R.id.id_tv_loginTxt) != null);
        assertEquals(home.getString(R.string.show_sign_in), ((TextView) home.findViewById(R.id.id_tv_loginTxt)).getText().toString());
        assertFalse(home.findViewById(R.id.id_coreContent).isShown());

        phoneSignsIn();
        waitUntil("the feed buttons", () -> home.findViewById(R.id.id_coreContent).isShown());
        assertTrue(home.findViewById(R.id.id_imNotifications).isShown());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.id_tv_loginTxt).getVisibility());
    }

    @Test
    public void theWatchFollowsAnAskWithThePhonesSession() {
        Store store = server.store();
        Store.Message ask = store.addMessage(store.communityByName("Banjara Hills").id, store.userByEmail("lakshmi@example.com").id,
                "ASK", "Any good dentists nearby?", null);
        phoneSignsIn();
        ListView asks = open(watch(), R.id.id_imAsks);
        held(shownRow(asks, "Any good dentists nearby?"), "mLinerFollow").performClick();
        waitUntil("the follow", () -> ask.followers.contains(store.userByEmail("arjun@example.com").id));
    }

    @Test
    public void theListsAndATaggedPlace() throws Exception {
        Store store = server.store();
        Store.Community banjaraHills = store.communityByName("Banjara Hills");
        Store.Message tagged = store.addMessage(banjaraHills.id, store.userByEmail("lakshmi@example.com").id, "SAY",
                "Peacocks out on the morning walk today", null);
        tagged.locName = "KBR National Park";
        tagged.msgLoc = "17.4238,78.4257";
        long ask = store.messages(banjaraHills.id, m -> m.text.startsWith("Does anyone know a good plumber")).get(0).id;
        asMember("lakshmi@example.com", "lakshmi12", "/jsonmessage/addMessageSayBottom.html",
                "Message=Ramesh+on+Road+No.+3&Parent_ID=" + ask + "&msgLoc=&userLoc=&locName=");
        phoneSignsIn();
        MainActivity home = watch();

        assertTrue(listTexts(open(home, R.id.id_imAsks)).contains("Does anyone know a good plumber near the lake?"));
        assertTrue(listTexts(open(home, R.id.id_imUpdates)).contains("Water supply will be off on Friday from 10 to 2"));
        assertTrue(listTexts(open(home, R.id.id_imTags)).contains("#LakeCleanup"));
        assertTrue(listTexts(open(home, R.id.id_imNotifications)).contains("Lakshmi Iyer replied to your ASK: Ramesh on Road No. 3"));

        ListView says = open(home, R.id.id_imSays);
        View place = held(shownRow(says, "Peacocks out on the morning walk today"), "mTvTagLocation");
        assertEquals("KBR National Park", ((TextView) place).getText().toString());
        place.performClick();
        ViewTagLocation map = next((android.app.Activity) says.getContext(), ViewTagLocation.class);
        AtomicReference<GoogleMap> shown = new AtomicReference<>();
        waitUntil("the map", () -> map.getSupportFragmentManager().findFragmentById(R.id.map_view) != null);
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_view)).getMapAsync(shown::set);
        waitUntil("the marker", () -> shown.get() != null && !shown.get().getMarkers().isEmpty());
        assertEquals(new LatLng(17.4238, 78.4257), shown.get().getMarkers().get(0).getPosition());
    }
}

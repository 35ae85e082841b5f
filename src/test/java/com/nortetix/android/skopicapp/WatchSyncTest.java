/*
 * Signs in on the phone and checks what it hands to the watch through a SessionManager on the same
 * application: the community's thumbnail path, the session, and four JSON lists of posts, which
 * texts() turns into lines of message text. Signing out from settings must then set the logged-out
 * flag and clear the watch's ASKs.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The phone passes the member's community and its posts on to the watch, and the sign-out. */
public class WatchSyncTest extends AppTestCase {
    /** What the watch app keeps of what the phone sent it. */
    private final com.nortetix.android.skopicapp.utils.SessionManager watch =
            new com.nortetix.android.skopicapp.utils.SessionManager(RuntimeEnvironment.getApplication());

    /**
     * Appends each object's Message field followed by a newline; for example, two objects with
     * Message a and b give a, newline, b, newline. A string that is not a JSON array throws
     * JSONException.
     */
    private static String texts(String list) throws Exception {
        StringBuilder out = new StringBuilder();
        JSONArray items = new JSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            out.append(items.getJSONObject(i).getString("Message")).append('\n');
        }
        return out.toString();
    }

    @Test
    public void theCommunityAndItsPostsReachTheWatchUntilSignOut() throws Exception {
        // Set before sign-in so the thumbnail path sent to the watch can be matched exactly below.
        server.store().communityByName("Banjara Hills").thumbnail = "/banjara.png";
        MainActivity home = signIn("lakshmi@example.com", "lakshmi12");
        waitUntil("the sync", () -> ShadowToast.showedToast("Syncing data to your android wear..."));
        // Polls until the ASKs list exists and holds the word, since the lists reach the watch
        // some time after sign-in.
        waitUntil("the watch's posts", () -> watch.getAsksData() != null && watch.getAsksData().contains("plumber"));
        assertTrue(texts(watch.getAsksData()).contains("Does anyone know a good plumber near the lake?"));
        assertTrue(texts(watch.getSaysData()).contains("The new cycle lane on Road No. 12 is open"));
        // startsWith means the water-supply update must be first in the updates list.
        assertTrue(texts(watch.getUpdatesData()).startsWith("Water supply will be off on Friday"));
        assertTrue(texts(watch.getTagsData()).contains("LakeCleanup"));
        waitUntil("the community", () -> "/banjara.png".equals(watch.getCommunityUrl()));
        assertNotNull(watch.getSession());

        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        ((BottomNavigationView) home.findViewById(R.id.navigation_view)).setSelectedItemId(R.id.settings);
        waitUntil("settings", () -> home.findViewById(R.id.trSignout) != null);
        home.findViewById(R.id.trSignout).performClick();
        tapAlertButton(DialogInterface.BUTTON_POSITIVE);
        // Both conditions are polled together, since the flag and the cleared data may be set at
        // different moments.
        waitUntil("the watch signed out", () -> com.nortetix.android.skopicapp.utils.Constants.isLoggedOut && watch.getAsksData() == null);
    }
}

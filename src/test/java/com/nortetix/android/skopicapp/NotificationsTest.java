/*
 * Checks that a reply to a member's ASK reaches the device as a push, is shown, raises a badge on
 * the bottom bar, is listed and opens its thread, and that the badge counts only unread notices.
 * Replies are posted through the stub server as another member, and the store keeps the pushes it
 * queued. deliverPushes then hands the pushes for one device token to the app's messaging service
 * directly.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stubserver.Store;

/** Notices: the device registered, a push shown and counted, the list read and opened. */
public class NotificationsTest extends AppTestCase {

    /** Hands the pushes queued for a device to the app's messaging service, as the push service would. */
    private void deliverPushes(String device) {
        // Robolectric builds and starts the service, so onMessageReceived runs on a live instance.
        FirebaseIntentService service = Robolectric.setupService(FirebaseIntentService.class);
        for (Map<String, Object> push : server.store().pushes) {
            // Only pushes addressed to the given token are delivered; their message and count
            // fields are copied into the data map under the same keys.
            if (device.equals(push.get("to"))) {
                service.onMessageReceived(new RemoteMessage.Builder(device)
                        .addData("message", (String) push.get("message"))
                        .addData("notificatinCount", (String) push.get("notificatinCount")).build());
            }
        }
    }

    @Test
    public void aReplyIsPushedCountedListedAndOpened() throws Exception {
        MainActivity home = signIn("arjun@example.com", "arjunpass1");
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        Store.User arjun = server.store().userByEmail("arjun@example.com");
        // The test waits until the store's settings hold a device token for the user, which is
        // where the pushes are addressed.
        waitUntil("the device registered", () -> arjun.settings.get("deviceToken") != null);
        String device = arjun.settings.get("deviceToken");

        // Finds the seeded ASK by its exact text; get fails the test if no message has it.
        long ask = server.store().messages.values().stream()
                .filter(m -> m.text.equals("Does anyone know a good plumber near the lake?")).findFirst().get().id;
        // The reply names the ASK as its parent, so the test expects the server to queue a push
        // for the ASK's author.
        asMember("lakshmi@example.com", "lakshmi12", "/jsonmessage/addMessageSayBottom.html",
                "Message=Ramesh+on+Road+No.+3&Parent_ID=" + ask + "&msgLoc=&userLoc=&locName=");
        deliverPushes(device);
        NotificationManager system = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted must carry the reply's text as its content.
        Notification shown = shadowOf(system).getAllNotifications().get(0);
        assertEquals("Lakshmi Iyer replied to your ASK: Ramesh on Road No. 3",
                shadowOf(shown).getContentText().toString());
        waitUntil("the badge", () -> ((BottomNavigationView) home.findViewById(R.id.navigation_view))
                .getBadge(R.id.notifications) != null);
        // A single unread notice gives a badge of 1.
        assertEquals(1, ((BottomNavigationView) home.findViewById(R.id.navigation_view)).getBadge(R.id.notifications).getNumber());

        ((BottomNavigationView) home.findViewById(R.id.navigation_view)).setSelectedItemId(R.id.notifications);
        waitUntil("the notices", () -> home.findViewById(R.id.lv_notifications) != null
                && listTexts((ListView) home.findViewById(R.id.lv_notifications)).contains("Lakshmi Iyer replied to your ASK: Ramesh on Road No. 3"));
        // Opening the list leaves no notice unread in the store.
        assertEquals(0, server.store().notices.stream().filter(n -> n.unread).count());
        ListView notices = home.findViewById(R.id.lv_notifications);
        // "Open the thread" is a text found inside the notice's row.
        touch(findText(shownRow(notices, "Lakshmi Iyer replied to your ASK: Ramesh on Road No. 3"), "Open the thread"));
        waitUntil("the thread", () -> home.findViewById(R.id.saytotallist) != null
                && listTexts((ListView) home.findViewById(R.id.saytotallist)).contains("Ramesh on Road No. 3"));
    }

    @Test
    public void theBadgeCountsTheUnreadNoticesOnly() throws Exception {
        MainActivity home = signIn("arjun@example.com", "arjunpass1");
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        long ask = server.store().messages.values().stream()
                .filter(m -> m.text.equals("Does anyone know a good plumber near the lake?")).findFirst().get().id;
        // Three replies give three notices; each + is a form-encoded space.
        for (String reply : new String[]{"Road+No.+3", "Road+No.+5", "Road+No.+7"}) {
            asMember("lakshmi@example.com", "lakshmi12", "/jsonmessage/addMessageSayBottom.html",
                    "Message=" + reply + "&Parent_ID=" + ask + "&msgLoc=&userLoc=&locName=");
        }
        // Unread, read and unread notices: the one in the middle was read before.
        server.store().notices.stream().filter(n -> n.body.contains("Road No. 5")).forEach(n -> n.unread = false);

        BottomNavigationView bar = home.findViewById(R.id.navigation_view);
        bar.setSelectedItemId(R.id.notifications);
        waitUntil("the notices", () -> home.findViewById(R.id.lv_notifications) != null
                && listTexts((ListView) home.findViewById(R.id.lv_notifications)).contains("Lakshmi Iyer replied to your ASK: Road No. 3"));
        // With the middle notice already read, the badge shows 2 of the 3.
        assertEquals(2, bar.getBadge(R.id.notifications).getNumber());
    }
}

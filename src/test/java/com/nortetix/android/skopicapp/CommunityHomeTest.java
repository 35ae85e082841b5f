/*
 * Robolectric tests that sign in as the moderator, tap the community home page's buttons and check
 * the texts of the lists each opens against the server's Store. openHome must run first because it
 * sets the home field that open and back use. open taps a button and polls until the list holds an
 * expected text, and back pops that list so the next button can be reached. The other two tests
 * change the world mid-test, by adding a SAY to the Store or cutting the network, to check refresh
 * and the saved copy.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;

import org.junit.Test;

import java.util.List;

import stubserver.Store;

/** The community's home and the lists it opens, refreshed, and kept for offline reading. */
public class CommunityHomeTest extends AppTestCase {
    /**
     * Set by openHome; open and back read it, so each test calls openHome before either.
     */
    private MainActivity home;

    private MainActivity openHome() {
        home = signIn("moderator@example.com", "moderator1");
        // Polls a static flag in AllVariables; no home button is tapped until it turns true.
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        return home;
    }

    /** Taps a button of the home page and returns the texts of the list it opens, once loaded. */
    private List<String> open(int button, int list, String expected) {
        home.findViewById(button).performClick();
        // The wait is on a known text, not just on the view, because the ListView can exist before
        // its rows arrive; the null check runs first since the view is absent until the list's
        // page is attached.
        waitUntil("the list", () -> home.findViewById(list) != null
                && listTexts((ListView) home.findViewById(list)).contains(expected));
        // Read again after the wait so the returned texts are the loaded ones.
        return listTexts((ListView) home.findViewById(list));
    }

    private void back() {
        // Pops the list's page at once, then idles the main looper so the home page is back before
        // the next tap.
        home.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeOpensTheCommunitysLists() {
        openHome();
        List<String> says = open(R.id.id_go_Says, R.id.id_OpenAskList, "The new cycle lane on Road No. 12 is open");
        assertTrue(says.contains("Story time at the library this Saturday at 11"));
        // indexOf gives -1 for a missing text, but the wait and the line above ensure both are
        // present, so this really compares positions.
        assertTrue(says.indexOf("The new cycle lane on Road No. 12 is open") < says.indexOf("Story time at the library this Saturday at 11"));
        assertTrue(!says.contains("The clock tower has been repainted"));
        back();
        // The SAYs, Asks, Updates and #tags buttons all fill a list with the same id, so back runs
        // between opens to leave only the newest one.
        assertTrue(open(R.id.id_go_Asks, R.id.id_OpenAskList, "Does anyone know a good plumber near the lake?")
                .contains("When is the next residents' meeting?"));
        back();
        open(R.id.id_go_Updates, R.id.id_OpenAskList, "Water supply will be off on Friday from 10 to 2");
        back();
        assertTrue(open(R.id.id_go_Hash_Tags, R.id.id_OpenAskList, "#LakeCleanup").contains("#Cycling"));
        back();
        // Contributors come in a different list, activityList.
        List<String> contributors = open(R.id.id_go_Contributors, R.id.activityList, "Lakshmi Iyer");
        assertTrue(contributors.indexOf("Lakshmi Iyer") < contributors.indexOf("Arjun Mehta"));
    }

    @Test
    public void pullToRefreshShowsNewSays() throws Exception {
        openHome();
        open(R.id.id_go_Says, R.id.id_OpenAskList, "The new cycle lane on Road No. 12 is open");
        Store store = server.store();
        // Written straight into the Store, so only a fresh fetch can show it.
        store.addMessage(store.communityByName("Banjara Hills").id, store.userByEmail("lakshmi@example.com").id,
                "SAY", "Fresh mangoes at the Sunday market", null);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipetorefesh_layout);
        // getDeclaredField reads SwipeRefreshLayout's private listener so the app's refresh runs
        // without a pull gesture; it throws NoSuchFieldException if the field is absent, which the
        // test's throws clause lets through.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil("the new SAY", () -> listTexts((ListView) home.findViewById(R.id.id_OpenAskList))
                .contains("Fresh mangoes at the Sunday market"));
    }

    @Test
    public void offlineTheListsComeFromTheSavedCopy() {
        openHome();
        // Loading Asks once while online gives the app a copy to read later.
        open(R.id.id_go_Asks, R.id.id_OpenAskList, "Does anyone know a good plumber near the lake?");
        back();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be given back at the end.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The null network plus this broadcast is what the app's connectivity handling sees as
        // going offline.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("offline", () -> !AllVariables.isNetworkConnected);
        // With the server stopped, the Asks can come only from what the app kept.
        server.stop();
        assertTrue(open(R.id.id_go_Asks, R.id.id_OpenAskList, "Does anyone know a good plumber near the lake?")
                .contains("When is the next residents' meeting?"));
        // Not reached if the assertion above fails.
        shadowOf(cm).setActiveNetworkInfo(online);
    }
}

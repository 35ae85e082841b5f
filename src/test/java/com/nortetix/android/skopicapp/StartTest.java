/*
 * Covers what runs before home: the landing slides and their sign-in button, the connectivity
 * banner, the splash screen's delay and the saved-login check. Connectivity is driven through
 * Robolectric's ConnectivityManager shadow and CONNECTIVITY_ACTION broadcasts, with the main
 * looper idled so that receivers and delayed posts run. Saved logins come either from a real
 * signIn followed by finish, or from SessionManager written directly. The splash outcome is read
 * from the activity it starts. Several tests also set or read static fields in AllVariables and
 * Constants.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;
import com.nortetix.android.utils.Constants;
import com.nortetix.android.utils.SessionManager;
import com.nortetix.android.utils.TempSessionForLanding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.Store;

/** The landing slides, the splash screen and the saved-session check. */
public class StartTest extends AppTestCase {
    /**
     * The application context the activities share, so preferences and system-service shadows set
     * through it are the ones the app reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartShowsTheSlidesThenSignIn() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // The first slide's heading shows as soon as the landing screen opens, and the offline
        // banner starts hidden.
        assertEquals("SAY", ((TextView) landing.findViewById(R.id.tv_landingHeading)).getText().toString());
        assertEquals(View.GONE, landing.findViewById(R.id.tv_internet).getVisibility());
        landing.findViewById(R.id.b_Signin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        // The session cookie is saved asynchronously, so it is polled rather than asserted.
        waitUntil("a session cookie", () -> new SessionManager(app).getSelectedCookie() != null);
    }

    @Test
    public void offlineLandingShowsTheBanner() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline to the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        TextView banner = landing.findViewById(R.id.tv_internet);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(app.getString(R.string.internet_disconnected), banner.getText().toString());
        assertTrue(!AllVariables.isNetworkConnected);
    }

    @Test
    public void bannerFollowsTheConnection() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        TextView banner = landing.findViewById(R.id.tv_internet);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later in the test.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the queued broadcast, so the receiver updates the banner before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(app.getString(R.string.internet_disconnected), banner.getText().toString());
        assertTrue(!AllVariables.isNetworkConnected);
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.internet_connected), banner.getText().toString());
        assertTrue(AllVariables.isNetworkConnected);
        // The connected message stays up for two seconds before the banner hides, and idleFor runs
        // that delayed post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void landingAlreadySeenGoesToTheSplash() {
        // Marks the landing page as seen, which makes the landing screen forward to the splash and
        // finish at once.
        new TempSessionForLanding(app).createIsLandingPage(true);
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void splashWithoutSavedLoginOpensLoginAfterTwoSeconds() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Nothing starts before the two-second delay has passed.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default passed to the getter is true, so the assert proves the splash set CHECK to
        // false itself.
        assertEquals(false, next.getBooleanExtra("CHECK", true));
        assertTrue(splash.isFinishing());

        SplashScreenActivity left = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Going back during the delay means nothing opens once the two seconds are up.
        left.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void savedLoginIsCheckedWithTheBackEndThenHomeShowsTheCommunity() {
        MainActivity first = signIn("moderator@example.com", "moderator1");
        // Finishing the first home leaves only the saved login behind for the splash to find.
        first.finish();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitUntil("home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity home = next(splash, MainActivity.class);
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        // Home shows a fragment in the tab content once the user's data has loaded.
        assertNotNull(home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent));
        assertEquals("Banjara Hills", AllVariables.mCommunityName);
        assertEquals("Meera Rao", AllVariables.mUserDisplayname);
    }

    @Test
    public void expiredSessionSignsInAgainWithTheSavedLogin() {
        signIn("moderator@example.com", "moderator1").finish();
        // Clearing the sessions makes the saved cookie unknown to the server, and a new session
        // for the same account then shows the splash signed in again with the saved login.
        server.store().sessions.clear();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitUntil("home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        Store.User user = server.store().userByEmail("moderator@example.com");
        assertTrue(server.store().sessions.values().stream().anyMatch(s -> s.user != null && s.user == user.id));
    }

    @Test
    public void inactiveDefaultCommunityIsChosenAgainOnTheMap() {
        signIn("moderator@example.com", "moderator1").finish();
        // The account's default community is made inactive, so the splash asks for another pick on
        // the map.
        server.store().communityByName("Banjara Hills").status = "inactive";
        allowLocation();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitUntil("the prompt", () -> alert() != null);
        tapAlertButton(DialogInterface.BUTTON_POSITIVE);
        CommunityMapActivity map = next(splash, CommunityMapActivity.class);
        pickOnMap(map, "India", "Secunderabad");
        waitUntil("home", () -> shadowOf(map).peekNextStartedActivity() != null);
        next(map, MainActivity.class);
        // The pick is stored as the account's new default community.
        assertEquals(server.store().communityByName("Secunderabad").id, (long) server.store().userByEmail("moderator@example.com").defaultCommunity);
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        assertEquals("Secunderabad", AllVariables.mCommunityName);
    }

    @Test
    public void newerVersionInTheStoreIsOffered() {
        server.store().storeVersion = "1.1";
        // The store advertises a version beyond the app's, and the first-start flag is set before
        // the landing screen opens.
        Constants.IS_FIRST_TIME = true;
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        waitUntil("the offer", () -> alert() != null);
        assertEquals("Version 1.1 is available.", alertMessage());
        tapAlertButton(DialogInterface.BUTTON_POSITIVE);
        // Accepting the offer opens the store page URL.
        assertEquals(Constants.PLAYSTORE_URL, shadowOf(landing).getNextStartedActivity().getDataString());
    }

    @Test
    public void savedLoginOfflineOpensHomeAtOnce() {
        new SessionManager(app).createLogin(true);
        // Writes a saved login and community directly instead of signing in, so no session exists
        // on the server.
        new SessionManager(app).createLoginSessionCommunity("Banjara Hills", "1");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The static flag is set as well as the shadowed network state, since the app reads both.
        AllVariables.isNetworkConnected = false;
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // There is no wait because offline, with a saved login, the splash starts home
        // immediately.
        MainActivity home = next(splash, MainActivity.class);
        assertTrue(home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof MainHomeScreen);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_internet).getVisibility());
        assertFalse(home.findViewById(R.id.im_id_SendRequest).isShown());
        // No request reached the server that would create a session.
        assertTrue(server.store().sessions.isEmpty());
    }
}

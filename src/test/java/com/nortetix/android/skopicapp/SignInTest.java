package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.nortetix.android.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** P2: signing in with e-mail and password. */
public class SignInTest extends AppTestCase {
    @Test
    public void signInFromLandingReachesHome() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.b_Signin).performClick();
        LoginActivity login = next(landing, LoginActivity.class);
        waitUntil("a session cookie", () -> new com.nortetix.android.utils.SessionManager(login).getSelectedCookie() != null);
        type(login, R.id.username, "moderator@example.com");
        type(login, R.id.password, "moderator1");
        login.findViewById(R.id.login).performClick();
        waitUntil("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity home = next(login, MainActivity.class);
        assertEquals(1, server.store().tracks.size());
    }
}

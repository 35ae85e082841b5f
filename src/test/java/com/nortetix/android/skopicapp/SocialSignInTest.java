/*
 * Checks sign-in and sign-up through Google, Facebook and LinkedIn from the login screen. For
 * Google and Facebook, answerProvider collects what the tap started, requires exactly one activity
 * started for result, drops plain starts, and feeds the request back as an OK result. The LinkedIn
 * taps need no such answer. assertHome waits for MainActivity to start and compares the first
 * track's sourceDomain with the provider name expected. The new-account tests instead expect the
 * community map, and read the created user and its mailed password from the server's store.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.nortetix.android.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Signing in or up through Google, Facebook and LinkedIn. */
public class SocialSignInTest extends AppTestCase {
    /**
     * Held as a controller rather than a built activity, so a test can pause and resume it after
     * setup, as the Facebook test does.
     */
    private final ActivityController<LoginActivity> controller =
            Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("CHECK", false));

    private Store.User member(String email) {
        // Adds an account under the given e-mail before the screen opens, so the provider sign-in
        // finds an existing member.
        return server.store().addUser(email, "password1", "Member", server.store().communityByName("Secunderabad").id);
    }

    /** The one sign-in screen of the provider that a tap opened answers, as it would after the user picked the account. */
    private void answerProvider(LoginActivity login) {
        java.util.List<Intent> opened = new java.util.ArrayList<>();
        // Drains every pending start for result, and the count must be exactly one provider
        // screen.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(login).getNextStartedActivityForResult()) != null; ) {
            opened.add(r.intent);
        }
        assertEquals(1, opened.size());
        Intent asked = opened.get(0);
        // Plain starts recorded by the tap are discarded, so later peeks see only what follows the
        // answer.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the provider's screens are no longer waiting
        }
        // The request intent is returned as its own result data.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, asked);
    }

    private void assertHome(LoginActivity login, String source) {
        // peek leaves the start queued, so the next line can still take it and check its class.
        waitUntil("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        waitUntil("the sign-in track", () -> !server.store().tracks.isEmpty());
        assertEquals(source, server.store().tracks.get(0).get("sourceDomain"));
    }

    @Test
    public void googleAccountOfAMemberSignsIn() {
        Store.User user = member("google.user@example.com");
        LoginActivity login = controller.setup().get();
        login.findViewById(R.id.duplicateGoogleButton).performClick();
        answerProvider(login);
        assertHome(login, "Gmail");
        assertTrue(server.store().sessions.values().stream().anyMatch(s -> s.user != null && s.user == user.id));
    }

    @Test
    public void newGoogleAccountIsCreatedAndChoosesACommunity() {
        LoginActivity login = controller.setup().get();
        login.findViewById(R.id.duplicateGoogleButton).performClick();
        answerProvider(login);
        waitUntil("the community map", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CommunityMapActivity.class.getName(), next.getComponent().getClassName());
        Store.User created = server.store().userByEmail("google.user@example.com");
        assertEquals("active", created.status);
        // The new account's generated password is mailed to its address.
        assertEquals(created.password, server.store().lastMail("google.user@example.com").body);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // what the sign-in screen started after the map is behind it
        }
        // Location permission is granted before the map screen is built.
        allowLocation();
        CommunityMapActivity map = Robolectric.buildActivity(CommunityMapActivity.class, next).setup().get();
        pickOnMap(map, "India", "Secunderabad");
        waitUntil("home", () -> shadowOf(map).peekNextStartedActivity() != null);
        MainActivity home = next(map, MainActivity.class);
        // The signUpFrom extra tells home it follows a Google sign-up, and the welcome dialog
        // checked next names the picked community.
        assertEquals("GmailSignUp", home.getIntent().getStringExtra("signUpFrom"));
        android.widget.TextView welcome = ShadowDialog.getLatestDialog().findViewById(R.id.tv_facebook);
        assertTrue(welcome.getText().toString().startsWith("Tell your friends you joined Secunderabad on Nortetix"));
        assertEquals(server.store().communityByName("Secunderabad").id, (long) created.defaultCommunity);
    }

    @Test
    public void newLinkedInAccountGoesToTheMap() {
        LoginActivity login = controller.setup().get();
        login.findViewById(R.id.id_signInLinkedIn).performClick();
        waitUntil("the community map", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(CommunityMapActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // No provider answer is fed here, because the LinkedIn tap alone ends with an account
        // created for the store's LinkedIn e-mail.
        assertEquals("Linkedin", server.store().userByEmail("linkedin.user@example.com").signedUpWith);
    }

    @Test
    public void linkedInAccountThatHidesItsEmailIsAskedForIt() {
        // Replaces the LinkedIn profile with one that holds only a name, so the app has no e-mail
        // and must ask for one.
        server.store().linkedInAccount = java.util.Map.of("name", "Quiet User");
        LoginActivity login = controller.setup().get();
        login.findViewById(R.id.id_signInLinkedIn).performClick();
        waitUntil("the question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ed_facebook_emailid) != null);
        android.app.Dialog asked = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) asked.findViewById(R.id.ed_facebook_emailid)).setText("quiet.user@example.com");
        asked.findViewById(R.id.b_facebook_proceed).performClick();
        waitUntil("the community map", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(CommunityMapActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Store.User created = server.store().userByEmail("quiet.user@example.com");
        assertEquals(created.password, server.store().lastMail("quiet.user@example.com").body);
    }

    @Test
    public void facebookAccountOfAMemberSignsIn() {
        member("facebook.user@example.com");
        LoginActivity login = controller.setup().get();
        login.findViewById(R.id.duplicateFBButton).performClick();
        answerProvider(login);
        // The Facebook token must carry the email permission before home is expected.
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("email"));
        // The screen is paused and resumed before home is awaited.
        controller.pause().resume();
        assertHome(login, "FB");
    }

    @Test
    public void linkedInAccountOfAMemberSignsIn() {
        member("linkedin.user@example.com");
        LoginActivity login = controller.setup().get();
        login.findViewById(R.id.id_signInLinkedIn).performClick();
        assertHome(login, "Linkedin");
        // The store holds no LinkedIn codes once the sign-in is done.
        assertTrue(server.store().linkedInCodes.isEmpty());
    }
}

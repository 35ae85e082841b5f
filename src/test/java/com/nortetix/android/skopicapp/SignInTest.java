/*
 * Exercises e-mail sign-in against the server's store: a successful sign-in, refusals from the
 * server or the form, the forgotten-password dialog, finishing a sign-up with a mailed code, and
 * signing out from Settings. Tests that need only the form build LoginActivity through openLogin
 * and use submit, which types both fields and taps login. Others use the shared signIn and
 * openFromSettings helpers. Results are read from alerts, field errors, started intents, and the
 * store's sessions, tracks and mail, with waitUntil wherever a network reply is awaited.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Signing in with e-mail and password, the forgotten password, the one-time code and signing out. */
public class SignInTest extends AppTestCase {
    private LoginActivity login;

    private LoginActivity openLogin() {
        // CHECK is set false, the same value the splash screen is shown passing when no login is
        // saved.
        login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("CHECK", false)).setup().get();
        return login;
    }

    private void submit(String email, String password) {
        type(login, R.id.username, email);
        type(login, R.id.password, password);
        // Tapping login runs the form checks first, and only input that passes them reaches the
        // server, which fieldsAreCheckedBeforeAnythingIsSent relies on.
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void signInReachesHomeAndTracksTheDevice() {
        MainActivity home = signIn("moderator@example.com", "moderator1");
        Store.User user = server.store().userByEmail("moderator@example.com");
        // The null check skips sessions that are not tied to any account.
        assertTrue(server.store().sessions.values().stream().anyMatch(s -> s.user != null && s.user == user.id));
        // Track 0 is the first one recorded, and here it is the sign-in's. Its sourceDomain is the
        // app's name for e-mail sign-in, while the social tests expect provider names in the same
        // place.
        assertEquals("Nortetix", server.store().tracks.get(0).get("sourceDomain"));
        assertEquals(String.valueOf(user.id), server.store().tracks.get(0).get("user"));
        assertTrue(new SessionManager(home).getLoginStatus());
        assertEquals("Banjara Hills", new SessionManager(home).getSelectedCommunity());
    }

    @Test
    public void wrongPasswordIsRefused() {
        openLogin();
        submit("moderator@example.com", "not-the-password");
        // Server answers arrive asynchronously, so the test waits for any alert before comparing
        // its text.
        waitUntil("the refusal", () -> alertMessage() != null);
        assertEquals("Incorrect Email or Password", alertMessage());
        // No activity was started, so a refused sign-in leaves the user on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unknownEmailHasNoAccount() {
        openLogin();
        submit("nobody@example.com", "whatever123");
        waitUntil("the answer", () -> alertMessage() != null);
        assertEquals("You don't seem to have an account!", alertMessage());
    }

    @Test
    public void fieldsAreCheckedBeforeAnythingIsSent() {
        openLogin();
        // Each submit reuses the same screen, and each assert reads the error on the field that
        // failed the latest check: first a bad e-mail, then an empty password, then one under
        // eight characters.
        submit("not-an-email", "password1");
        assertEquals("Please enter a valid Email", String.valueOf(((EditText) login.findViewById(R.id.username)).getError()));
        submit("moderator@example.com", "");
        assertEquals("Please enter a valid password", String.valueOf(((EditText) login.findViewById(R.id.password)).getError()));
        submit("moderator@example.com", "short");
        assertEquals("Password was too small, minimum 8 characters required",
                String.valueOf(((EditText) login.findViewById(R.id.password)).getError()));
        // No session holds a user, which shows that none of the three attempts signed in.
        assertTrue(server.store().sessions.values().stream().allMatch(s -> s.user == null));
    }

    @Test
    public void forgottenPasswordIsMailed() {
        openLogin();
        login.findViewById(R.id.forgot).performClick();
        // The forgot tap shows its dialog at once, so it is taken without waiting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("moderator@example.com");
        dialog.findViewById(R.id.b_id_resendPassword).performClick();
        waitUntil("the answer", () -> alertMessage() != null);
        assertEquals("Your temporary password has been sent to your email.", alertMessage());
        Store.Mail mail = server.store().lastMail("moderator@example.com");
        // The mail body equals the stored password, so sending a temporary password also replaces
        // the account's password in the store.
        assertEquals(server.store().userByEmail("moderator@example.com").password, mail.body);
    }

    @Test
    public void forgottenPasswordOfUnknownEmail() {
        openLogin();
        login.findViewById(R.id.forgot).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("nobody@example.com");
        dialog.findViewById(R.id.b_id_resendPassword).performClick();
        waitUntil("the answer", () -> alertMessage() != null);
        assertEquals("No such email exists", alertMessage());
    }

    @Test
    public void unfinishedSignUpIsFinishedWithTheMailedCode() {
        // The account is left half signed up, with status temp and a known code that the dialog
        // must accept.
        Store.User temp = server.store().addUser("new.member@example.com", "password1", "New Member",
                server.store().communityByName("Secunderabad").id);
        temp.status = "temp";
        temp.code = "123456";
        openLogin();
        type(login, R.id.username, "new.member@example.com");
        // Only the e-mail is typed and login is never tapped, yet that is enough for the screen to
        // report the unfinished sign-up.
        waitUntil("the unfinished sign-up", () -> alertMessage() != null);
        assertEquals(login.getString(R.string.unsuccessful_signup), alertMessage());
        tapAlertButton(DialogInterface.BUTTON_POSITIVE);
        Dialog otp = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof OTPVerificationDialog).findFirst().get();
        ((EditText) otp.findViewById(R.id.otp_code)).setText("654321");
        otp.findViewById(R.id.otp_verify).performClick();
        waitUntil("the wrong code's error", () -> ((TextView) otp.findViewById(R.id.otp_error)).length() > 0);
        ((EditText) otp.findViewById(R.id.otp_code)).setText("123456");
        otp.findViewById(R.id.otp_verify).performClick();
        waitUntil("the welcome", () -> login.getString(R.string.successful_user_creation).equals(alertMessage()));
        // The correct code activates the stored account before the welcome alert is dismissed.
        assertEquals("active", temp.status);
        tapAlertButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inactiveUserIsTold() {
        // The status is changed before the screen opens, and the password is correct, so only the
        // status can cause the prompt.
        server.store().userByEmail("moderator@example.com").status = "inactive";
        openLogin();
        submit("moderator@example.com", "moderator1");
        waitUntil("the prompt", () -> alertMessage() != null);
        assertEquals(login.getString(R.string.inactive), alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signOutFromSettingsEndsTheSession() {
        // The trSignout row is both the Settings target and the row tapped, and the tap asks for a
        // confirmation that the next line answers.
        MainActivity home = openFromSettings("moderator@example.com", "moderator1", R.id.trSignout, 0, R.id.trSignout);
        tapAlertButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the landing screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LandingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Signing out leaves no session tied to an account, and the saved login flag reads false.
        assertTrue(server.store().sessions.values().stream().allMatch(s -> s.user == null));
        assertTrue(!new SessionManager(home).getLoginStatus());
        assertNotNull(home);
    }
}

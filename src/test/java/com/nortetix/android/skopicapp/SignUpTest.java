/*
 * Walks the sign-up path from the landing screen: filling the form, picking a default community on
 * the map screen, and confirming the mailed code in the code dialog. Robolectric only records
 * started activities, so the test builds the map screen from the intent the sign-up screen started
 * and hands its result back by hand. The checks then read the created user from the server's
 * store. They cover a completed sign-up, a code sent while the server is stopped, a missing
 * community and an e-mail already in use.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.nortetix.android.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Signing up with a new account and a chosen community. */
public class SignUpTest extends AppTestCase {

    private SignupActivity openSignUp() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.b_SignUp).performClick();
        // next returns the sign-up screen that the landing screen's button started, as a running
        // activity.
        return next(landing, SignupActivity.class);
    }

    /** Picks a community in the list that the sign-up screen opens, as the user would. */
    private void chooseCommunity(SignupActivity signUp, String country, String community) {
        signUp.findViewById(R.id.idChoosecommunity).performClick();
        // The map started for result is not run by Robolectric. So it is built from the same
        // intent, a pick is made, the map must be finishing, and its result code and intent go
        // back to the sign-up screen.
        ShadowActivity.IntentForResult asked = shadowOf(signUp).getNextStartedActivityForResult();
        CommunityMapActivity map = Robolectric.buildActivity(CommunityMapActivity.class, asked.intent).setup().get();
        pickOnMap(map, country, community);
        assertEquals(true, map.isFinishing());
        shadowOf(signUp).receiveResult(asked.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    private void fill(SignupActivity signUp, String email, String name, String password) {
        type(signUp, R.id.idEmail, email);
        type(signUp, R.id.idDisplayName, name);
        type(signUp, R.id.idskopicPassword, password);
    }

    /** The dialog that asks for the code the sign-up mailed. */
    private Dialog codeDialog() {
        // The dialog appears only after the server answers the sign-up, so its presence is polled
        // before it is fetched.
        waitUntil("the code dialog", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof OTPVerificationDialog));
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof OTPVerificationDialog).findFirst().get();
    }

    @Test
    public void newAccountWithAChosenCommunityReachesHome() {
        SignupActivity signUp = openSignUp();
        fill(signUp, "new.neighbour@example.com", "New Neighbour", "password22");
        chooseCommunity(signUp, "India", "Banjara Hills");
        // Choosing twice shows that the later pick replaces the earlier one, both on the button
        // and in the created account.
        chooseCommunity(signUp, "India", "Secunderabad");
        assertEquals("Secunderabad", ((TextView) signUp.findViewById(R.id.idChoosecommunity)).getText().toString());
        signUp.findViewById(R.id.b_id_SignUp).performClick();
        Dialog otp = codeDialog();
        Store.User created = server.store().userByEmail("new.neighbour@example.com");
        // The account exists before any code is entered, but only with status temp.
        assertEquals("temp", created.status);
        assertEquals(server.store().communityByName("Secunderabad").id, (long) created.defaultCommunity);
        ((EditText) otp.findViewById(R.id.otp_code)).setText(server.store().lastMail(created.email).body.replaceAll("\\D", ""));
        otp.findViewById(R.id.otp_verify).performClick();
        waitUntil("the welcome", () -> signUp.getString(R.string.successful_user_creation).equals(alertMessage()));
        tapAlertButton(DialogInterface.BUTTON_POSITIVE);
        next(signUp, MainActivity.class);
        assertEquals("active", created.status);
        // The password and name typed in the form are stored unchanged.
        assertEquals("password22", created.password);
        assertEquals("New Neighbour", created.displayName);
        waitUntil("the sign-up track", () -> !server.store().tracks.isEmpty());
        assertEquals("Nortetix", server.store().tracks.get(0).get("sourceDomain"));
    }

    @Test
    public void aCodeThatCannotReachTheServerIsNotCalledATakenName() {
        SignupActivity signUp = openSignUp();
        fill(signUp, "new.neighbour@example.com", "New Neighbour", "password22");
        chooseCommunity(signUp, "India", "Secunderabad");
        signUp.findViewById(R.id.b_id_SignUp).performClick();
        Dialog otp = codeDialog();
        ((EditText) otp.findViewById(R.id.otp_code)).setText("123456");
        // Stopping the server makes the verify request fail outright.
        server.stop();
        otp.findViewById(R.id.otp_verify).performClick();
        waitUntil("the service message", () -> ShadowToast.showedToast(signUp.getString(R.string.serviceissue)));
        // A failed request shows the service toast and must leave the wrong-code error hidden.
        assertFalse(otp.findViewById(R.id.otp_error).isShown());
    }

    @Test
    public void aCommunityMustBeChosen() {
        SignupActivity signUp = openSignUp();
        fill(signUp, "new.neighbour@example.com", "New Neighbour", "password22");
        signUp.findViewById(R.id.b_id_SignUp).performClick();
        // There is no wait because the form refuses locally when no community is chosen, and no
        // account is stored.
        assertEquals("Please choose a Default Community", alertMessage());
        assertNull(server.store().userByEmail("new.neighbour@example.com"));
    }

    @Test
    public void existingAccountIsRefused() {
        SignupActivity signUp = openSignUp();
        fill(signUp, "moderator@example.com", "Someone Else", "password22");
        chooseCommunity(signUp, "India", "Secunderabad");
        signUp.findViewById(R.id.b_id_SignUp).performClick();
        waitUntil("the refusal", () -> signUp.getString(R.string.existing_user).equals(alertMessage()));
        // The existing account's password is untouched by the refused attempt.
        assertEquals("moderator1", server.store().userByEmail("moderator@example.com").password);
    }
}

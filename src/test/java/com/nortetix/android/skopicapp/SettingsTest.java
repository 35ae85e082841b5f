/*
 * Drives the settings pages for one member and checks each change in the test server's store. It
 * covers notice switches saved per key and the password change: refused at once, refused by the
 * server, then accepted. It also covers the help page, the contact form's e-mail check, and the
 * terms opened from a link in the sign-up agreement. Store values are read through a helper that
 * looks the user up again on every call.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.nortetix.android.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The settings: notices by e-mail and push, the password, the site's pages, contact us. */
public class SettingsTest extends AppTestCase {
    private MainActivity home;

    /**
     * The tests use views on the opened page straight after this returns.
     */
    private void open(int row, int shown) {
        home = openFromSettings("lakshmi@example.com", "lakshmi12", row, 0, shown);
    }

    /**
     * Fetched from the store on each call, so every check sees the latest saved values.
     */
    private Store.User lakshmi() {
        return server.store().userByEmail("lakshmi@example.com");
    }

    @Test
    public void noticesAreSwitchedOffAndStayOff() {
        // Set before the page opens; the likes push switch showing off proves the page reads saved
        // values.
        lakshmi().settings.put("plike", "N");
        open(R.id.tableRowNotifications, R.id.switchLikesPush);
        Switch likesPush = home.findViewById(R.id.switchLikesPush);
        waitUntil("the saved switches", () -> !likesPush.isChecked());
        Switch updatesEmail = home.findViewById(R.id.switchUpdateEmail);
        assertTrue(updatesEmail.isChecked());
        updatesEmail.performClick();
        waitUntil("the saved switch", () -> "N".equals(lakshmi().settings.get("update")));
        home.findViewById(R.id.switchNewHashTagPush).performClick();
        // Push switches save under keys starting with p, so turning off new-hashtag push leaves
        // the e-mail key newHash unset.
        waitUntil("the saved switch", () -> "N".equals(lakshmi().settings.get("pnewHash")));
        assertEquals(null, lakshmi().settings.get("newHash"));
        // The last switch lies below the screen until the page is scrolled to it.
        Switch newsletterPush = home.findViewById(R.id.switchnewsLetterPush);
        // Asking for the switch's rectangle scrolls the page to it before touch is used.
        newsletterPush.requestRectangleOnScreen(new android.graphics.Rect(0, 0, newsletterPush.getWidth(), newsletterPush.getHeight()), true);
        touch(newsletterPush);
        waitUntil("the newsletter by push switched off", () -> "N".equals(lakshmi().settings.get("pnewsLetter")));
    }

    @Test
    public void thePasswordIsChangedOnlyWithTheCurrentOne() {
        open(R.id.tableRowchangepwd, R.id.id_ed_CurrentPassword);
        ((EditText) home.findViewById(R.id.id_ed_CurrentPassword)).setText("lakshmi12");
        ((EditText) home.findViewById(R.id.id_ed_NewPassword)).setText("lakshmi12");
        ((EditText) home.findViewById(R.id.id_ed_ConfirmNewPassword)).setText("lakshmi12");
        home.findViewById(R.id.b_ChangePassword).performClick();
        // Reusing the old password is refused with a toast right after the tap, with no wait.
        assertTrue(ShadowToast.showedToast("New Password should not be same as Old Password"));
        ((EditText) home.findViewById(R.id.id_ed_CurrentPassword)).setText("wrongpass1");
        ((EditText) home.findViewById(R.id.id_ed_NewPassword)).setText("readmore99");
        ((EditText) home.findViewById(R.id.id_ed_ConfirmNewPassword)).setText("readmore99");
        home.findViewById(R.id.b_ChangePassword).performClick();
        // A wrong current password comes back as an alert, and the stored password is unchanged.
        waitUntil("the refusal", () -> "Your current password is incorrect".equals(alertMessage()));
        assertEquals("lakshmi12", lakshmi().password);
        // Confirming that alert clears the new-password field.
        tapAlertButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("", ((EditText) home.findViewById(R.id.id_ed_NewPassword)).getText().toString());
        ((EditText) home.findViewById(R.id.id_ed_CurrentPassword)).setText("lakshmi12");
        ((EditText) home.findViewById(R.id.id_ed_NewPassword)).setText("readmore99");
        ((EditText) home.findViewById(R.id.id_ed_ConfirmNewPassword)).setText("readmore99");
        home.findViewById(R.id.b_ChangePassword).performClick();
        // The page is left right after the tap, yet the success alert must still show and the
        // store must hold the new password.
        home.getSupportFragmentManager().popBackStackImmediate();
        waitUntil("the answer after leaving", () -> "Password changed successfully".equals(alertMessage()));
        assertEquals("readmore99", lakshmi().password);
    }

    @Test
    public void theSitesPagesAndAMessageToTheTeam() {
        open(R.id.tableRowhelp, R.id.id_webview_settings);
        WebView page = home.findViewById(R.id.id_webview_settings);
        // The help page is recognised by the web page's title.
        waitUntil("the help page", () -> "Help".equals(page.getTitle()));
        home.getSupportFragmentManager().popBackStackImmediate();
        waitUntil("the settings", () -> home.findViewById(R.id.tableRowcontactus) != null);
        home.findViewById(R.id.tableRowcontactus).performClick();
        waitUntil("contact us", () -> home.findViewById(R.id.id_ed_contactmessage) != null);
        ((EditText) home.findViewById(R.id.id_ed_contactname)).setText("Lakshmi");
        ((EditText) home.findViewById(R.id.id_ed_contactemail)).setText("not an address");
        home.findViewById(R.id.b_UpdateContact).performClick();
        // A malformed address is refused on its own field, with nothing sent.
        assertEquals("Please enter a valid email id", String.valueOf(((EditText) home.findViewById(R.id.id_ed_contactemail)).getError()));
        ((EditText) home.findViewById(R.id.id_ed_contactemail)).setText("lakshmi@example.com");
        ((EditText) home.findViewById(R.id.id_ed_contactmessage)).setText("Could the app show library hours?");
        home.findViewById(R.id.b_UpdateContact).performClick();
        // The message goes out as mail to the team, matched by its body.
        waitUntil("the mail to the team", () -> server.store().lastMail("team") != null);
        assertEquals("Could the app show library hours?", server.store().lastMail("team").body);
    }

    @Test
    public void theTermsOpenFromTheSignUp() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.b_SignUp).performClick();
        SignupActivity signUp = next(landing, SignupActivity.class);
        TextView agreement = signUp.findViewById(R.id.signUpprivacytxt);
        android.text.Spanned text = (android.text.Spanned) agreement.getText();
        // Taking spans from where "terms of service" starts to the end, and the first of those,
        // picks that link over any earlier one in the text.
        text.getSpans(text.toString().indexOf("terms of service"), text.length(), android.text.style.ClickableSpan.class)[0].onClick(agreement);
        PrivacyTerms terms = next(signUp, PrivacyTerms.class);
        WebView page = terms.findViewById(R.id.id_webview_settings);
        waitUntil("the terms", () -> "Terms of Service".equals(page.getTitle()));
        // The terms screen stays open once shown.
        assertFalse(terms.isFinishing());
    }
}

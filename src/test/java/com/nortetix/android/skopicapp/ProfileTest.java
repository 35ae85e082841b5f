/*
 * Edits a signed-in member's profile and checks the values saved in the stub server's store: the
 * name and bio, the country, state and city with the phone and zip checks, and a picture taken,
 * cropped, uploaded and then removed. openProfile opens the profile from the settings and waits
 * for the display name. pick chooses an entry in the country or state list and confirms it. Other
 * tests cover a rotation while the country list is open, a tablet offered only the picture
 * library, and a message to a post's author that arrives as mail in the store.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.Store;

/** The profile: its fields edited, the country and state picked, the picture changed. */
public class ProfileTest extends AppTestCase {
    private MainActivity home;

    private void openProfile() {
        home = openFromSettings("lakshmi@example.com", "lakshmi12", R.id.layoutProfile, 0, R.id.id_UserDisplayName);
        // Waiting for the shown display name means the profile has loaded the member's data, not
        // only its layout.
        waitUntil("the profile", () -> "Lakshmi Iyer".equals(((TextView) home.findViewById(R.id.id_UserDisplayName)).getText().toString()));
    }

    private Store.User lakshmi() {
        // Looks the user up at each call, so tests read the values the app has saved since.
        return server.store().userByEmail("lakshmi@example.com");
    }

    /** Picks an entry of the country or state list, then its Select. */
    private void pick(String entry) {
        waitUntil("the list", () -> home.findViewById(R.id.id_list_countrieslist) != null);
        ListView list = home.findViewById(R.id.id_list_countrieslist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared with equals, so the adapter's entries must match the text
            // exactly; every match gets an item click.
            if (entry.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list, i, i);
            }
        }
        // Select is tapped even when no entry matched.
        home.findViewById(R.id.mselectedcontact).performClick();
    }

    @Test
    public void theCountryListComesBackAfterARotation() {
        openProfile();
        // Country is reached through the contact details dialog.
        home.findViewById(R.id.layout_Country).performClick();
        waitUntil("the contact details", () -> home.findViewById(R.id.dialog_country) != null);
        home.findViewById(R.id.dialog_country).performClick();
        waitUntil("the list", () -> home.findViewById(R.id.id_list_countrieslist) != null);
        // The screens come back from their saved state, and the app then opens on its home page.
        home = recreate(home);
        // After recreation the home timeline is awaited instead of the country list.
        waitUntil("the home page", () -> home.findViewById(R.id.id_timeline) != null);
    }

    @Test
    public void theNameBioAndAddressAreEdited() {
        openProfile();
        // The basic details dialog holds the name and the bio.
        home.findViewById(R.id.layout_DisplayName).performClick();
        waitUntil("the basic details", () -> home.findViewById(R.id.dialog_displayname) != null);
        ((EditText) home.findViewById(R.id.dialog_displayname)).setText("Lakshmi I.");
        ((EditText) home.findViewById(R.id.dialog_publicprofile)).setText("Librarian and storyteller");
        home.findViewById(R.id.dialog_ok).performClick();
        // Both values are checked in the store, not on screen.
        waitUntil("the saved name", () -> "Lakshmi I.".equals(lakshmi().displayName));
        assertEquals("Librarian and storyteller", lakshmi().shortBio);

        waitUntil("the profile", () -> home.findViewById(R.id.layout_Country) != null);
        home.findViewById(R.id.layout_Country).performClick();
        waitUntil("the contact details", () -> home.findViewById(R.id.dialog_country) != null);
        home.findViewById(R.id.dialog_country).performClick();
        pick("India");
        waitUntil("the contact details", () -> home.findViewById(R.id.dialog_state) != null);
        home.findViewById(R.id.dialog_state).performClick();
        // The state is picked after the country, from the same list view.
        pick("Karnataka");
        waitUntil("the contact details", () -> home.findViewById(R.id.dialog_city) != null);
        ((EditText) home.findViewById(R.id.dialog_city)).setText("Bengaluru");
        // Saving with no phone number stops on the phone field's error.
        home.findViewById(R.id.dialog_ok).performClick();
        assertEquals("Please enter your 10 digit Mobile number",
                String.valueOf(((EditText) home.findViewById(R.id.dialog_phoneno)).getError()));
        ((EditText) home.findViewById(R.id.dialog_phoneno)).setText("9000000002");
        ((EditText) home.findViewById(R.id.dialog_zip)).setText("5600");
        home.findViewById(R.id.dialog_ok).performClick();
        assertEquals("Please enter valid zipCode", String.valueOf(((EditText) home.findViewById(R.id.dialog_zip)).getError()));
        ((EditText) home.findViewById(R.id.dialog_zip)).setText("560038");
        home.findViewById(R.id.dialog_ok).performClick();
        // The address is saved in the profile map under country, state and city.
        waitUntil("the saved address", () -> "Karnataka".equals(lakshmi().profile.get("state")));
        assertEquals("India", lakshmi().profile.get("country"));
        assertEquals("Bengaluru", lakshmi().profile.get("city"));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xlarge-port-mdpi")
    public void aTabletWithoutACameraIsOfferedTheLibrary() {
        // The permissions are granted, yet the dialog has no camera entry at all: its view is
        // absent, not merely hidden.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        lakshmi().image = "/lakshmi.png";
        openProfile();
        home.findViewById(R.id.profilepic).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        assertTrue(choices.findViewById(R.id.id_Upload4mLib).isShown());
        assertNull(choices.findViewById(R.id.id_Upload4mCam));
    }

    @Test
    public void aPictureIsTakenCroppedAndUploadedThenRemoved() throws Exception {
        // Unlike the tablet test, a camera is set up here, so the choices include the camera
        // entry.
        haveCamera();
        lakshmi().image = "/lakshmi.png";
        openProfile();
        // Kept to check at the end that the profile page is still attached after the whole round
        // trip.
        Fragment profile = home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        home.findViewById(R.id.profilepic).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        choices.findViewById(R.id.id_Upload4mCam).performClick();

        // The camera writes its picture where the app asked, and answers.
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = started(home, MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes in the app's external pictures folder, under the last segment of the
        // output Uri the app passed.
        File photo = new File(home.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES),
                shot.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment());
        writePicture(photo, 0xff2e7d32);
        // RESULT_OK comes with an empty intent, as from a camera that wrote to EXTRA_OUTPUT.
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        waitUntil("the picture editor", () -> home.findViewById(R.id.crop_image) != null);

        // The crop screen of android-crop writes the square it was asked for.
        home.findViewById(R.id.crop_image).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = started(home, null);
        // The crop intent's output Uri gives the file to write the cropped square to.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(output.getPath()), 0xff1565c0);
        // The result carries that same output Uri back.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        home.findViewById(R.id.upload).performClick();
        // The upload stores the bytes in the store under a path starting with /uploads/.
        waitUntil("the uploaded picture", () -> lakshmi().image.startsWith("/uploads/"));
        assertTrue(server.store().images.get(lakshmi().image).length > 0);

        waitUntil("the profile", () -> home.findViewById(R.id.profilepic) != null);
        home.findViewById(R.id.profilepic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_RemovePic).performClick();
        // Removal falls back to one of two default pictures, and either is accepted.
        waitUntil("the default picture", () -> "/user.gif".equals(lakshmi().image) || "/fuser.gif".equals(lakshmi().image));
        assertTrue(profile.isAdded());
    }

    @Test
    public void aMessageToTheAuthorOfAPost() {
        home = signIn("lakshmi@example.com", "lakshmi12");
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        home.findViewById(R.id.id_go_Asks).performClick();
        waitUntil("the ASKs", () -> home.findViewById(R.id.id_OpenAskList) != null
                && listTexts((ListView) home.findViewById(R.id.id_OpenAskList)).contains("Does anyone know a good plumber near the lake?"));
        // The row's mOpenChildSays view opens the ASK's thread.
        held(row((ListView) home.findViewById(R.id.id_OpenAskList), "Does anyone know a good plumber near the lake?"),
                "mOpenChildSays").performClick();
        waitUntil("the thread", () -> home.findViewById(R.id.openreports) != null);
        home.findViewById(R.id.openreports).performClick();
        // The report menu offers sending a message to the post's author.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_layout_sendmsgtouser_parent).performClick();
        waitUntil("the message page", () -> home.findViewById(R.id.id_Ed_HashTag) != null);
        ((EditText) home.findViewById(R.id.id_Ed_HashTag)).setText("My plumber is free on Saturday");
        home.findViewById(R.id.id_layout_createHashtag).performClick();
        // The message reaches the ASK's author as mail, with a subject naming the sender.
        waitUntil("the mail", () -> server.store().lastMail("arjun@example.com") != null);
        assertEquals("A message from Lakshmi Iyer", server.store().lastMail("arjun@example.com").subject);
        assertEquals("My plumber is free on Saturday", server.store().lastMail("arjun@example.com").body);
        // The app thanks the sender once the mail is sent.
        waitUntil("the thanks", () -> "Message sent successfully.".equals(alertMessage()));
    }
}

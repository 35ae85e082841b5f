/*
 * Tests a primary moderator's editing of a community and members' view of its timeline, against
 * the test server's store. open() signs in and brings up the details form, address() fills the
 * fields the form requires, and photos() seeds timeline entries with their images. The tests cover
 * saving details and a redrawn boundary, taking, saving and removing a picture with the camera,
 * uploading a photo from a fake picture library, showing the timeline, and editing and deleting
 * photos. idle() is called before taps that would otherwise come too soon after the last one, and
 * the tests check the stored community object afterward.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.nortetix.android.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.Store;

/** A community's details, picture and boundary, and its timeline photos. */
public class CommunityDetailsTest extends AppTestCase {
    private MainActivity home;
    /**
     * The store's own object, which the server changes in place, so assertions read the saved
     * values from it directly.
     */
    private Store.Community banjaraHills;

    /** The primary moderator opens the details of the communities, the first one shown. */
    private void open() {
        // Looked up before opening, because the assertions need this object.
        banjaraHills = server.store().communityByName("Banjara Hills");
        // Goes through the settings row for moderators and the community update item to reach the
        // details form.
        home = openFromSettings("moderator@example.com", "moderator1", R.id.tableRowModerator, R.id.id_tv_CommunityUpdate,
                R.id.id_ed_commName);
        waitUntil("the details", () -> "Banjara Hills".equals(text(R.id.id_ed_commName)));
        // Lets a second pass so the test's first tap on the form is not ignored.
        idle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** A second after the last tap (the app takes no quicker one). */
    private static void idle() {
        // Advances the main looper's clock by a second and runs any tasks that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void address() {
        // The form will not save without an address (see the error checked below), so every save
        // first fills these fields.
        type(home, R.id.id_ed_address, "Road No. 1");
        type(home, R.id.id_ed_city, "Hyderabad");
        type(home, R.id.id_ed_pincode, "500034");
    }

    private Store.Community photos(String... descriptions) {
        for (String d : descriptions) {
            // Keys depend on the description's length: "Lake cleanup day" has 16 characters and
            // gives "/timeline/16.png" and "img16", while "The new park gate" gives 17.
            // Descriptions of equal length would overwrite each other.
            server.store().images.put("/timeline/" + d.length() + ".png", new byte[]{1, 2, 3});
            // Copied into a LinkedHashMap because Map.of is immutable and the server later
            // rewrites tmlPhotoDesc in place.
            banjaraHills.timeline.add(new java.util.LinkedHashMap<>(java.util.Map.of("imageId", "img" + d.length(),
                    "tmlPhotoDesc", d, "timelineLogo", "/timeline/" + d.length() + ".png")));
        }
        return banjaraHills;
    }

    @Test
    public void detailsAndBoundaryAreSaved() {
        open();
        assertEquals("Telangana", ((android.widget.Spinner) home.findViewById(R.id.id_sp_state)).getSelectedItem());
        assertEquals("Neighbours of Banjara Hills, Hyderabad.", text(R.id.id_ed_commDescrip));
        home.findViewById(R.id.id_btnupdate).performClick();
        // Saving without an address stops on the form, with an error set on the address field.
        assertEquals("Please enter community Address", String.valueOf(((EditText) home.findViewById(R.id.id_ed_address)).getError()));

        address();
        // The weekly newsletter choice is stored as "Weekly".
        home.findViewById(R.id.rb_weekly).performClick();
        home.findViewById(R.id.id_layout_mapyourtenant).performClick();
        waitUntil("the map page", () -> home.findViewById(R.id.id_tv_RemovePolygon) != null
                && home.findViewById(R.id.id_tv_RemovePolygon).isEnabled());
        // The boundary drawn before is removed, and a new one drawn.
        home.findViewById(R.id.id_tv_RemovePolygon).performClick();
        // Three corners are tapped on the map fragment inside the "Mapyourcommunity" fragment, and
        // the boundary is then submitted.
        drawBoundaryOn(home.getSupportFragmentManager().findFragmentByTag("Mapyourcommunity").getChildFragmentManager(),
                home.findViewById(R.id.id_tv_SubmitPolygon), new LatLng(17.42, 78.43), new LatLng(17.42, 78.45), new LatLng(17.40, 78.44));
        // The address typed earlier must still be in the form after returning from the map.
        waitUntil("the details again", () -> home.findViewById(R.id.id_btnupdate) != null && "Road No. 1".equals(text(R.id.id_ed_address)));
        idle();
        home.findViewById(R.id.id_btnupdate).performClick();
        waitUntil("the answer", () -> "Community information updated successfully.".equals(alertMessage()));
        assertEquals("Road No. 1", banjaraHills.address);
        assertEquals("500034", banjaraHills.zipcode);
        assertEquals("Weekly", banjaraHills.newsletterFrequency);
        // The saved ring is closed: the three taps are stored as four points, with the last equal
        // to the first.
        assertArrayEquals(new double[]{17.42, 78.43}, banjaraHills.boundary.get(0), 1e-9);
        assertArrayEquals(new double[]{17.40, 78.44}, banjaraHills.boundary.get(2), 1e-9);
        assertArrayEquals(new double[]{17.42, 78.43}, banjaraHills.boundary.get(3), 1e-9);
    }

    @Test
    public void aPictureIsTakenSavedAndRemoved() throws Exception {
        haveCamera();
        open();
        address();
        home.findViewById(R.id.id_im_commImage).performClick();
        touch(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Take a photo"));
        // The capture intent's EXTRA_OUTPUT names the file the app expects. The picture is written
        // under that name in the app's pictures directory before the result is returned.
        ShadowActivity.IntentForResult shot = started(home, MediaStore.ACTION_IMAGE_CAPTURE);
        writePicture(new File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                shot.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment()), 0xff2e7d32);
        // RESULT_OK with an empty intent, as a camera app returns when the output file was given
        // beforehand.
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        waitUntil("the picture", () -> home.findViewById(R.id.upload) != null);
        home.findViewById(R.id.upload).performClick();
        waitUntil("the details again", () -> home.findViewById(R.id.id_btnupdate) != null);
        idle();
        home.findViewById(R.id.id_btnupdate).performClick();
        waitUntil("the answer", () -> "Community information updated successfully.".equals(alertMessage()));
        // An uploaded logo is stored under /uploads/ with non-empty bytes.
        assertTrue(banjaraHills.logo.startsWith("/uploads/"));
        assertTrue(server.store().images.get(banjaraHills.logo).length > 0);

        // Dismisses the success alert, then waits a second before the next tap on the picture.
        tapAlertButton(DialogInterface.BUTTON_POSITIVE);
        idle();
        home.findViewById(R.id.id_im_commImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_RemovePic).performClick();
        // Removing the picture replaces the uploaded path in the store.
        waitUntil("the picture removed", () -> !banjaraHills.logo.startsWith("/uploads/"));
    }

    @Test
    public void photosFromTheLibraryGoOnTheTimeline() throws Exception {
        haveCamera();
        File picture = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "lake.png");
        writePicture(picture, 0xff1565c0);
        open();
        // The phone's picture library holds one photo.
        MatrixCursor library = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        library.addRow(new Object[]{picture.getPath(), "Camera"});
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new android.content.ContentProvider() {
            @Override public boolean onCreate() { return true; }
            // Returns the same one-row cursor for every query, whatever the selection.
            @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return library;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
        });

        home.findViewById(R.id.id_im_timelinePhotos).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_Upload4mLib).performClick();
        waitUntil("the library", () -> home.findViewById(R.id.gridview) != null);
        assertEquals("You may add up to 15 photos not exceeding, 50MB in total and 5 MB per piece.", text(R.id.hint_tv));
        // Uploading with nothing chosen only shows an alert, which is dismissed before choosing.
        home.findViewById(R.id.button1).performClick();
        assertEquals("At least choose one photo to upload.", alertMessage());
        tapAlertButton(DialogInterface.BUTTON_POSITIVE);
        GridView grid = home.findViewById(R.id.gridview);
        // The grid's first cell is built through the adapter and its image is clicked, which
        // selects that photo.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView1).performClick();
        home.findViewById(R.id.button1).performClick();

        waitUntil("the photo's page", () -> home.findViewById(R.id.id_ed_TmDescrip) != null);
        type(home, R.id.id_ed_TmDescrip, "Lake cleanup day");
        home.findViewById(R.id.upload).performClick();
        waitUntil("the answer", () -> "Photos uploaded successfully.".equals(alertMessage()));
        // One new timeline entry holds the description, and its image path points at stored bytes.
        assertEquals(1, banjaraHills.timeline.size());
        assertEquals("Lake cleanup day", banjaraHills.timeline.get(0).get("tmlPhotoDesc"));
        assertTrue(server.store().images.containsKey((String) banjaraHills.timeline.get(0).get("timelineLogo")));
    }

    @Test
    public void membersSeeTheTimeline() {
        // Set here because open() is not called in this test.
        banjaraHills = server.store().communityByName("Banjara Hills");
        // Seeded before sign-in, so the first load of the timeline already includes both photos.
        photos("Lake cleanup day", "The new park gate");
        home = signIn("arjun@example.com", "arjunpass1");
        waitUntil("the home page", () -> home.findViewById(R.id.id_timeline) != null);
        home.findViewById(R.id.id_timeline).performClick();
        waitUntil("the timeline", () -> home.findViewById(R.id.viewFlipper) != null);
        ViewFlipper flipper = home.findViewById(R.id.viewFlipper);
        assertEquals(2, flipper.getChildCount());
        // The flipper keeps the seeded order: the second child shows the second photo.
        assertEquals("The new park gate", ((TextView) flipper.getChildAt(1).findViewById(R.id.description)).getText().toString());
        // A rotation: the screens come back from their saved state, then the home page shows.
        home = recreate(home);
        waitUntil("the home page again", () -> home.findViewById(R.id.id_timeline) != null);
    }

    @Test
    public void photosAreDescribedAgainAndDeleted() {
        haveCamera();
        open();
        photos("Lake cleanup day", "The new park gate");
        home.findViewById(R.id.id_im_timelinePhotos).performClick();
        android.app.Dialog choices = ShadowDialog.getLatestDialog();
        // The remove button appears in the choices dialog only after a wait, and here it opens the
        // photo list.
        waitUntil("the remove button", () -> choices.findViewById(R.id.id_RemovePic).isShown());
        choices.findViewById(R.id.id_RemovePic).performClick();
        waitUntil("the photos", () -> home.findViewById(R.id.list) != null
                && ((RecyclerView) home.findViewById(R.id.list)).getChildCount() == 2);
        RecyclerView list = home.findViewById(R.id.list);

        // Editing the first photo; the dialog's library button leads on to the description dialog.
        list.getChildAt(0).findViewById(R.id.id_edit_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_Upload4mLib).performClick();
        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.id_ed_commDescrip)).setText("Lake cleanup, 40 bags");
        edit.findViewById(R.id.submit).performClick();
        // The first entry's tmlPhotoDesc is changed in place in the store.
        waitUntil("the new description", () -> "Lake cleanup, 40 bags".equals(banjaraHills.timeline.get(0).get("tmlPhotoDesc")));

        // Waits for the list to refresh before deleting, so that the row positions match the
        // store.
        waitUntil("the list again", () -> findText(list, "Lake cleanup, 40 bags") != null);
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        waitUntil("deleted", () -> ShadowToast.showedToast("Deleted Successfully"));
        assertEquals(1, banjaraHills.timeline.size());
        // The photo left is the first one; the second was deleted.
        assertFalse(banjaraHills.timeline.get(0).containsValue("The new park gate"));
        // One more tap deletes the other photo.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        waitUntil("the last one deleted", () -> banjaraHills.timeline.isEmpty());
        // A rotation: the screens come back from their saved state, then the home page shows.
        home = recreate(home);
        waitUntil("the home page", () -> home.findViewById(R.id.id_timeline) != null);
    }
}

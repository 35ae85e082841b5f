/*
 * Fills in and sends the request-a-community form against the test server, both from sign-up and
 * from the settings, and checks what the store keeps. The helpers type and select act on whatever
 * screen the form field holds, so each test sets form before filling. The boundary is drawn
 * through drawBoundaryOn, on a separate map screen or on a map page, and control then returns to
 * the form. Its done button sends the request, after which the store holds the community and its
 * closed boundary. In the sign-up test the store also holds the picture and a mail to the
 * requester.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.nortetix.android.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import stubserver.Store;

/** Requesting a new community, with its picture and the boundary drawn on the map. */
public class RequestCommunityTest extends AppTestCase {
    /**
     * The sign-up request screen set by openRequest, which drawBoundary and the done taps go to.
     */
    private SignupRequestCommunity request;
    /** The form: the sign-up's request screen, or the settings' request page. */
    private Activity form;

    /**
     * Walks landing, sign-up and the invite button to the request screen. It then waits until the
     * country spinner holds more than one item, so countries have loaded before select looks for
     * one.
     */
    private SignupRequestCommunity openRequest() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(R.id.b_SignUp).performClick();
        SignupActivity signUp = next(landing, SignupActivity.class);
        signUp.findViewById(R.id.b_id_SendInvie).performClick();
        request = next(signUp, SignupRequestCommunity.class);
        form = request;
        waitUntil("the countries", () -> ((Spinner) form.findViewById(R.id.communityCountry)).getCount() > 1);
        return request;
    }

    /**
     * Selects the first item whose text equals the given one.
     */
    private void select(int spinner, String item) {
        Spinner s = form.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (item.equals(s.getItemAtPosition(i))) {
                s.setSelection(i);
                // The condition is true at once, so the call serves only as a pause before the
                // next field; fillCommunity picks a state straight after a country.
                waitUntil(item, () -> true);
                return;
            }
        }
        // An item that is not offered fails the test with its name, rather than leaving the
        // spinner as it was.
        throw new AssertionError(item + " is not offered");
    }

    /**
     * Only the community's own fields; the settings test uses this alone, since there the
     * requester's first name comes from the profile.
     */
    private void fillCommunity(String name) {
        type(form, R.id.tenantName, name);
        type(form, R.id.tenantDescription, "Neighbours around the lake.");
        select(R.id.communityCountry, "India");
        select(R.id.tenantState, "Telangana");
        type(form, R.id.tennatAddress, "Road No. 36");
        type(form, R.id.tenantCity, "Hyderabad");
        type(form, R.id.tennatzip, "500033");
    }

    private void fillForm(String name) {
        fillCommunity(name);
        type(form, R.id.firstName, "Ravi");
        type(form, R.id.lastname, "Kumar");
        type(form, R.id.commun_email, "ravi@example.com");
        type(form, R.id.commu_phone, "9876543210");
        select(R.id.country, "India");
        select(R.id.state, "Telangana");
        type(form, R.id.commu_addrs, "Road No. 10");
        type(form, R.id.city, "Hyderabad");
        type(form, R.id.zipo, "500034");
        ((CheckBox) form.findViewById(R.id.cb_terms_privacy)).setChecked(true);
    }

    /** Draws a boundary on the map screen: start, three corners, closed on the first, submit. */
    private void drawBoundary(LatLng... corners) {
        // On this path the map is its own activity, so drawBoundaryOn gets that activity's
        // fragment manager and submit view.
        request.findViewById(R.id.id_layout_mapyourcommunity).performClick();
        MapurCommunityMap mapScreen = next(request, MapurCommunityMap.class);
        drawBoundaryOn(mapScreen.getSupportFragmentManager(), mapScreen.findViewById(R.id.id_tv_SubmitPolygon), corners);
        // Submitting closes the map screen and returns to the request form.
        assertTrue(mapScreen.isFinishing());
    }

    @Test
    public void requestWithPictureAndBoundaryIsKeptForReview() {
        openRequest();
        fillForm("Jubilee Hills");
        // The camera is set up before the image tap. After "Take a photo" is chosen, the started
        // camera intent is answered with a small bitmap in the "data" extra, where the
        // image-capture action returns its thumbnail.
        haveCamera();
        request.findViewById(R.id.idcommunityImage).performClick();
        touch(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Take a photo"));
        ShadowActivity.IntentForResult camera = shadowOf(request).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        shadowOf(request).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Three corners go in, and the store keeps four points, with the first repeated at the end
        // to close the ring; that is why index 3 equals the first corner.
        drawBoundary(new LatLng(17.43, 78.40), new LatLng(17.43, 78.42), new LatLng(17.41, 78.41));

        request.findViewById(R.id.Req_CommunityDone).performClick();
        waitUntil("the answer", () -> alertMessage() != null);
        assertTrue(alertMessage().startsWith("Thank you for requesting Jubilee Hills"));
        Store.Community requested = server.store().communityByName("Jubilee Hills");
        // The request is kept as inactive, and the requester's e-mail sits under emailID in the
        // request map.
        assertEquals("inactive", requested.status);
        assertEquals("Telangana", requested.state);
        assertEquals("ravi@example.com", requested.request.get("emailID"));
        assertArrayEquals(new double[]{17.43, 78.40}, requested.boundary.get(0), 1e-9);
        assertArrayEquals(new double[]{17.43, 78.42}, requested.boundary.get(1), 1e-9);
        assertArrayEquals(new double[]{17.41, 78.41}, requested.boundary.get(2), 1e-9);
        assertArrayEquals(new double[]{17.43, 78.40}, requested.boundary.get(3), 1e-9);
        // The picture arrives separately from the request, so the test waits for an image stored
        // under the community's logo key.
        waitUntil("the picture", () -> server.store().images.containsKey(requested.logo));
        assertEquals("We received your request for Jubilee Hills.", server.store().lastMail("ravi@example.com").body);
    }

    @Test
    public void memberRequestsFromSettingsWithTheProfileFilledIn() {
        // The wait on the first-name text shows the profile has filled the form before anything is
        // typed.
        MainActivity home = openFromSettings("moderator@example.com", "moderator1", R.id.tableRowRequestcomm, 0, R.id.firstName);
        waitUntil("the profile", () -> "Meera".equals(((TextView) home.findViewById(R.id.firstName)).getText().toString()));
        form = home;
        fillCommunity("Film Nagar");
        // The state is changed from the profile's value, and the sent request must carry the new
        // one.
        select(R.id.state, "Karnataka");
        ((CheckBox) form.findViewById(R.id.cb_terms_privacy)).setChecked(true);
        home.findViewById(R.id.id_layout_mapyourcommunity).performClick();
        waitUntil("the map page", () -> home.getSupportFragmentManager().findFragmentByTag("Mapyourcommunity") != null);
        // Here the map is a fragment tagged "Mapyourcommunity" inside home, so its child fragment
        // manager is passed.
        drawBoundaryOn(home.getSupportFragmentManager().findFragmentByTag("Mapyourcommunity").getChildFragmentManager(),
                home.findViewById(R.id.id_tv_SubmitPolygon), new LatLng(17.42, 78.40), new LatLng(17.42, 78.41), new LatLng(17.41, 78.405));
        // The done button coming back shows the map page has given way to the form.
        waitUntil("the form again", () -> home.findViewById(R.id.Req_CommunityDone) != null);
        form = home;
        home.findViewById(R.id.Req_CommunityDone).performClick();
        waitUntil("the answer", () -> alertMessage() != null);
        Store.Community requested = server.store().communityByName("Film Nagar");
        assertEquals("moderator@example.com", requested.request.get("emailID"));
        assertEquals("Meera", requested.request.get("firstname"));
        assertEquals("Karnataka", requested.request.get("state"));
        // Again four points: three corners plus the first, which closes the boundary.
        assertEquals(4, requested.boundary.size());
        assertArrayEquals(new double[]{17.42, 78.40}, requested.boundary.get(3), 1e-9);
    }

    @Test
    public void existingNameIsRefusedOnTheField() {
        openRequest();
        fillForm("Banjara Hills");
        // Banjara Hills is already in the store. The refusal shows as an error on the name field,
        // and the count staying at 4 shows nothing was added.
        request.findViewById(R.id.Req_CommunityDone).performClick();
        waitUntil("the check", () -> ((TextView) request.findViewById(R.id.tenantName)).getError() != null);
        assertEquals("This Community already exists", ((TextView) request.findViewById(R.id.tenantName)).getError().toString());
        assertEquals(4, server.store().communities.size());
    }
}

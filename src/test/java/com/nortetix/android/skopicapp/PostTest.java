/*
 * Writes SAYs and ASKs through the composer and checks the stub server's store for each post's
 * kind, status, author, place and parent, and the screens the app shows after. compose signs in,
 * opens the SAY or ASK list from the home page, then its new-post button. send types the text and
 * taps send without waiting. posted finds a stored message by its exact text. The tests show the
 * status following the community and kind: a SAY in an open community is approved, one in a
 * moderated community is pending, and a new ASK stays draft until it is moved to the open ASKs.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.Store;

/** Writing a SAY or an ASK, with a tagged place. */
public class PostTest extends AppTestCase {
    private MainActivity home;

    /** Signs in, opens the SAYs or ASKs from the home page, and the composer from there. */
    private void compose(String user, String password, int listButton) {
        home = signIn(user, password);
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        home.findViewById(listButton).performClick();
        // The same new-post button id is awaited on both the SAY and the ASK list.
        waitUntil("the list", () -> home.findViewById(R.id.im_id_NewAsk) != null);
        home.findViewById(R.id.im_id_NewAsk).performClick();
        waitUntil("the composer", () -> home.findViewById(R.id.editTextMessage) != null);
    }

    private void send(String text) {
        ((EditText) home.findViewById(R.id.editTextMessage)).setText(text);
        // Returns at once; callers wait for the alert, error or screen that answers.
        home.findViewById(R.id.id_layout_ask_or_say).performClick();
    }

    private Store.Message posted(String text) {
        // Returns null when no stored message has exactly this text, so callers that read its
        // fields then throw.
        return server.store().messages.values().stream().filter(m -> m.text.equals(text)).findFirst().orElse(null);
    }

    private boolean listShows(String text) {
        // False until the list view exists, so it can serve as a wait condition.
        return home.findViewById(R.id.id_OpenAskList) != null
                && listTexts((ListView) home.findViewById(R.id.id_OpenAskList)).contains(text);
    }

    @Test
    public void sayIsPostedAndListed() {
        compose("moderator@example.com", "moderator1", R.id.id_go_Says);
        send("Lost a brown dog near the park gate");
        waitUntil("the thanks", () -> "Thank you for SAY".equals(alertMessage()));
        // The thanks alert is dismissed before the list is checked.
        tapAlertButton(DialogInterface.BUTTON_POSITIVE);
        Store.Message say = posted("Lost a brown dog near the park gate");
        assertEquals("SAY", say.kind);
        // In an open community the SAY is stored as approved at once.
        assertEquals("approved", say.status);
        assertEquals(server.store().userByEmail("moderator@example.com").id, say.author);
        waitUntil("the SAY in the list", () -> listShows("Lost a brown dog near the park gate"));
    }

    /** The map of a page in the tab content, as the map fragment inside it hands it over. */
    private GoogleMap mapOf(androidx.fragment.app.Fragment page, int mapId) {
        // getMapAsync hands the map to a callback, so the reference collects it and the method
        // waits until it is set.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(mapId)).getMapAsync(map::set);
        waitUntil("the map", () -> map.get() != null);
        return map.get();
    }

    @Test
    public void sayWithATaggedPlaceShowsThePlace() {
        compose("arjun@example.com", "arjunpass1", R.id.id_go_Says);
        home.findViewById(R.id.id_tv_taglocation).performClick();
        waitUntil("the place picker", () -> home.getSupportFragmentManager().findFragmentByTag("tagLocation") != null);
        // The picker fragment is found under its tag, tagLocation, and its map is taken from the
        // child fragment with id map.
        GoogleMap picker = mapOf(home.getSupportFragmentManager().findFragmentByTag("tagLocation"), R.id.map);
        TextView satellite = home.findViewById(R.id.id_tv_Satellite);
        // The satellite option is hidden until the map-type drawer is opened.
        assertFalse(satellite.isShown());
        touch(home.findViewById(R.id.id_im_mapTypeDrawer));
        touch(satellite);
        // Choosing satellite turns its text black.
        assertEquals(Color.BLACK, satellite.getCurrentTextColor());
        picker.tap(new LatLng(17.4238, 78.4257));
        // A marker on the picker shows the tap has been handled.
        waitUntil("the place's name", () -> !picker.getMarkers().isEmpty());
        home.findViewById(R.id.id_tv_done).performClick();
        waitUntil("the composer", () -> home.findViewById(R.id.editTextMessage) != null);
        // The composer shows the name found for the tapped point.
        assertEquals("KBR National Park, Hyderabad",
                ((TextView) home.findViewById(R.id.tv_ask_or_say_taggedlocation)).getText().toString());
        send("Peacocks out on the morning walk today");
        waitUntil("the thanks", () -> "Thank you for SAY".equals(alertMessage()));
        tapAlertButton(DialogInterface.BUTTON_POSITIVE);
        Store.Message say = posted("Peacocks out on the morning walk today");
        assertEquals("KBR National Park, Hyderabad", say.locName);
        // msgLoc is stored as latitude and longitude joined by a comma with no space.
        assertEquals("17.4238,78.4257", say.msgLoc);

        waitUntil("the SAY in the list", () -> listShows("Peacocks out on the morning walk today"));
        ListView list = home.findViewById(R.id.id_OpenAskList);
        // Tapping the place in the first row opens a map of the post.
        findText(list.getAdapter().getView(0, null, list), "KBR National Park, Hyderabad").performClick();
        waitUntil("the place", () -> home.findViewById(R.id.map_view) != null);
        // This map lives in the page in the tab content, under the id map_view.
        GoogleMap shown = mapOf(home.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent), R.id.map_view);
        waitUntil("its marker", () -> !shown.getMarkers().isEmpty());
        // The marker sits on the point tapped in the picker.
        assertEquals(new LatLng(17.4238, 78.4257), shown.getMarkers().get(0).getPosition());
    }

    @Test
    public void sayThatAnswersAnAskShowsTheAsk() {
        compose("lakshmi@example.com", "lakshmi12", R.id.id_go_Says);
        send("A plumber lives above the bakery");
        // After this SAY the app shows related ASKs under the tag TAG_OPEN, and the SAY list is
        // gone, so both are part of the wait.
        waitUntil("the related ASKs", () -> home.findViewById(R.id.id_OpenAskList) == null
                && home.getSupportFragmentManager().findFragmentByTag("TAG_OPEN") instanceof SayScreen);
        SayScreen related = (SayScreen) home.getSupportFragmentManager().findFragmentByTag("TAG_OPEN");
        waitUntil("the ASK", () -> listTexts((ListView) related.getView().findViewById(R.id.sayList))
                .contains("Does anyone know a good plumber near the lake?"));
        // The SAY itself is already approved while the related ASKs are on screen.
        assertEquals("approved", posted("A plumber lives above the bakery").status);
        // An ASK from the ones followed is answered while the related ASKs are still kept.
        Store.Message meeting = message("When is the next residents' meeting?");
        // Following is set in the store directly, so the ASK is listed among the ones followed.
        meeting.followers.add(id("lakshmi@example.com"));
        home.findViewById(R.id.activities).performClick();
        waitUntil("the activity page", () -> home.findViewById(R.id.activityopenques) != null);
        home.findViewById(R.id.activityopenques).performClick();
        waitUntil("the ASKs followed", () -> home.findViewById(R.id.activitylist) != null
                && listTexts((ListView) home.findViewById(R.id.activitylist)).contains(meeting.text));
        ListView followed = home.findViewById(R.id.activitylist);
        // The SAY button in that row opens a reply dialog.
        touch(findText(shownRow(followed, meeting.text), home.getString(R.string.say)));
        Dialog say = ShadowDialog.getLatestDialog();
        ((EditText) say.findViewById(R.id.saysedittext)).setText("First Monday of the month");
        say.findViewById(R.id.id_layout_say).performClick();
        // The dialog closing is taken as the answer sent.
        waitUntil("the answer", () -> !say.isShowing());
        // The cast to Long makes assertEquals compare two objects against the nullable parent,
        // which must be the ASK's id.
        assertEquals((Long) meeting.id, posted("First Monday of the month").parent);
    }

    @Test
    public void askWaitsForTheUserThenGoesToTheOpenAsks() {
        compose("lakshmi@example.com", "lakshmi12", R.id.id_go_Asks);
        send("Which cycle shop fixes gears?");
        // A new ASK first shows its related SAYs under the same tag, TAG_OPEN.
        waitUntil("the related SAYs", () -> home.getSupportFragmentManager().findFragmentByTag("TAG_OPEN") instanceof AskScreen);
        AskScreen related = (AskScreen) home.getSupportFragmentManager().findFragmentByTag("TAG_OPEN");
        waitUntil("the SAY", () -> listTexts((ListView) related.getView().findViewById(R.id.askList))
                .contains("The new cycle lane on Road No. 12 is open"));
        // Until it is moved, the ASK is stored as draft.
        assertEquals("draft", posted("Which cycle shop fixes gears?").status);
        // Moving to open turns the draft approved, and a toast confirms it.
        related.getView().findViewById(R.id.movetoopen).performClick();
        waitUntil("the ASK posted", () -> "approved".equals(posted("Which cycle shop fixes gears?").status));
        waitUntil("the answer", () -> ShadowToast.showedToast("Successfully moved to ASKs"));
    }

    @Test
    public void moderatedCommunityHoldsTheSayForApproval() {
        // The community is flagged as moderated before sign-in.
        server.store().communityByName("Banjara Hills").moderated = true;
        compose("arjun@example.com", "arjunpass1", R.id.id_go_Says);
        send("Street lights are out on Road No. 5");
        waitUntil("the notice", () -> home.getString(R.string.moderatedsay).equals(alertMessage()));
        assertEquals("pending", posted("Street lights are out on Road No. 5").status);
    }

    @Test
    public void emptyOrUnknownTagIsNotSent() {
        compose("arjun@example.com", "arjunpass1", R.id.id_go_Says);
        // Counting stored messages first lets the test show that neither refused send added one.
        int before = server.store().messages.size();
        // An empty text is refused on the field itself, as its error.
        send("");
        assertEquals(home.getString(R.string.emptysayError),
                String.valueOf(((EditText) home.findViewById(R.id.editTextMessage)).getError()));
        // A text with a hash tag the server refuses brings the failure alert instead of a post.
        send("Join us at #NightMarket");
        waitUntil("the refusal", () -> home.getString(R.string.ask_failed_message).equals(alertMessage()));
        assertEquals(before, server.store().messages.size());
    }
}

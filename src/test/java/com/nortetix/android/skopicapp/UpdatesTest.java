/*
 * Drives the important-updates screens through the UI and checks the posts the back end stores for
 * them. openUpdates signs in and waits for the seeded update to appear in the list. write() then
 * opens the new-update page from that list and fills in its text. posted() finds every stored post
 * with an exact text, one entry per community the post went to. The tests expect a moderator's
 * update to be stored approved, a member's to be stored pending, and a moderator of two
 * communities to be able to post to both.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.Store;

/** Important updates: the list, posting one, sharing and unsharing, several communities. */
public class UpdatesTest extends AppTestCase {
    private MainActivity home;

    private void openUpdates(String user, String password) {
        home = signIn(user, password);
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        home.findViewById(R.id.id_go_Updates).performClick();
        // The list counts as loaded once the seeded water-supply update is among its texts.
        waitUntil("the updates", () -> home.findViewById(R.id.id_OpenAskList) != null
                && listTexts((ListView) home.findViewById(R.id.id_OpenAskList)).contains("Water supply will be off on Friday from 10 to 2"));
    }

    private void write(String text) {
        // The new-update button sits on the updates list, so this needs openUpdates to have run
        // first.
        home.findViewById(R.id.im_id_NewAsk).performClick();
        waitUntil("the new update page", () -> home.findViewById(R.id.id_Ed_HashTag) != null);
        ((EditText) home.findViewById(R.id.id_Ed_HashTag)).setText(text);
    }

    /**
     * Matches the exact text across all communities, so an update posted to two communities gives
     * two entries, which the several-communities test counts.
     */
    private List<Store.Message> posted(String text) {
        return server.store().messages.values().stream().filter(m -> m.text.equals(text)).collect(Collectors.toList());
    }

    @Test
    public void aModeratorsUpdateIsListedAtOnce() {
        openUpdates("moderator@example.com", "moderator1");
        write("The park gate opens at 6 from Monday");
        home.findViewById(R.id.id_layout_createHashtag).performClick();
        waitUntil("the update in the list", () -> home.findViewById(R.id.id_OpenAskList) != null
                && listTexts((ListView) home.findViewById(R.id.id_OpenAskList)).contains("The park gate opens at 6 from Monday"));
        Store.Message update = posted("The park gate opens at 6 from Monday").get(0);
        assertEquals("UPDATE", update.kind);
        // The moderator's update is stored as an UPDATE that is already approved, which is why it
        // is listed at once.
        assertEquals("approved", update.status);
        // A quick double tap on share opens the page again.
        home.findViewById(R.id.im_id_NewAsk).performClick();
        // write("") fails the test unless the editor appears again, and it clears the text left in
        // the editor.
        write("");
    }

    @Test
    public void aMembersUpdateWaitsForTheModerator() {
        openUpdates("arjun@example.com", "arjunpass1");
        write("Cycle rally on Sunday at 7");
        home.findViewById(R.id.id_layout_createHashtag).performClick();
        // A member's update brings up the moderated-update notice instead of being listed, and it
        // is stored as pending.
        waitUntil("the notice", () -> home.getString(R.string.moderatedupdate).equals(alertMessage()));
        assertEquals("pending", posted("Cycle rally on Sunday at 7").get(0).status);
    }

    @Test
    public void anUpdateInSeveralCommunities() {
        // Before sign-in, the moderator is also made a moderator of a second community, which the
        // more-communities link and list then offer.
        server.store().communityByName("Secunderabad").moderators.add(server.store().userByEmail("moderator@example.com").id);
        openUpdates("moderator@example.com", "moderator1");
        write("Vaccination camp this weekend");
        waitUntil("the link to more communities", () -> home.findViewById(R.id.tv_updateInMoreCommunities).getVisibility() == android.view.View.VISIBLE);
        home.findViewById(R.id.tv_updateInMoreCommunities).performClick();
        waitUntil("the communities", () -> home.findViewById(R.id.lv_seachResults) != null
                && listTexts((ListView) home.findViewById(R.id.lv_seachResults)).contains("Secunderabad"));
        ListView communities = home.findViewById(R.id.lv_seachResults);
        ((CheckBox) held(shownRow(communities, "Secunderabad"), "checkboxbtn")).setChecked(true);
        home.findViewById(R.id.assign).performClick();
        waitUntil("the update in both", () -> posted("Vaccination camp this weekend").size() == 2);
        // Tenant ids are sorted before comparing, so the expected list must be written with the
        // lower id first.
        assertEquals(java.util.Arrays.asList(server.store().communityByName("Banjara Hills").id, server.store().communityByName("Secunderabad").id),
                posted("Vaccination camp this weekend").stream().map(m -> m.tenant).sorted().collect(Collectors.toList()));
        assertTrue(posted("Vaccination camp this weekend").stream().allMatch(m -> "approved".equals(m.status)));
    }

    @Test
    public void theAuthorUnsharesAndSharesAgainFromMyActivity() {
        home = openActivity("moderator@example.com", "moderator1");
        // The update count must read 1: the one seeded update this moderator is expected to own.
        assertEquals("1", ((TextView) home.findViewById(R.id.updatecount)).getText().toString());
        home.findViewById(R.id.activityimportant).performClick();
        waitUntil("my updates", () -> home.findViewById(R.id.activitylist) != null
                && listTexts((ListView) home.findViewById(R.id.activitylist)).contains("Water supply will be off on Friday from 10 to 2"));
        Store.Message water = posted("Water supply will be off on Friday from 10 to 2").get(0);
        ListView mine = home.findViewById(R.id.activitylist);
        // row() makes a fresh row from the adapter on each call, so this share view is clicked
        // directly and its listener runs without the row being on screen.
        TextView share = (TextView) held(row(mine, "Water supply will be off on Friday from 10 to 2"), "activityUpdateShare");
        assertEquals(home.getString(R.string.unshare), share.getText().toString());
        share.performClick();
        waitUntil("unshared", () -> !water.shared);
        // A new row is made again so that the label reflects the post's state after unsharing.
        share = (TextView) held(row(mine, "Water supply will be off on Friday from 10 to 2"), "activityUpdateShare");
        assertEquals(home.getString(R.string.share), share.getText().toString());
        share.performClick();
        waitUntil("shared again", () -> water.shared);
    }
}

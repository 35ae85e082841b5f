/*
 * Tests of #tags in the Banjara Hills community, driven from the home page's #tags list. openTags
 * signs in and waits for a known tag, create fills the new-tag page's text and taps create, and
 * tag looks the record up in the Store by community and name. Each test checks both the screens
 * and the Store's tag records, such as their type and followers. The cases are a public tag with
 * its SAYs, follow and unfollow; the counts and lists on the user's activity page; the alerts for
 * malformed or duplicate tags; and a private tag whose followers are only the members invited.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** #tags: creating one, public or private, following it, its SAYs and the tags followed. */
public class HashTagTest extends AppTestCase {
    /**
     * Set by openTags or openActivity before any helper uses it.
     */
    private MainActivity home;

    private void openTags(String user, String password) {
        home = signIn(user, password);
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        home.findViewById(R.id.id_go_Hash_Tags).performClick();
        waitUntil("the #tags", () -> home.findViewById(R.id.id_OpenAskList) != null
                && listTexts((ListView) home.findViewById(R.id.id_OpenAskList)).contains("#LakeCleanup"));
    }

    private void create(String text) {
        home.findViewById(R.id.im_id_NewAsk).performClick();
        // The text field exists only once the new-tag page is open, so it is filled after this
        // wait.
        waitUntil("the new #tag page", () -> home.findViewById(R.id.id_Ed_HashTag) != null);
        ((EditText) home.findViewById(R.id.id_Ed_HashTag)).setText(text);
        home.findViewById(R.id.id_layout_createHashtag).performClick();
    }

    /**
     * The null check lets it run inside waitUntil polls before the list exists.
     */
    private boolean listShows(int list, String text) {
        return home.findViewById(list) != null && listTexts((ListView) home.findViewById(list)).contains(text);
    }

    private Store.HashTag tag(String name) {
        // Looked up again on each call, so it reflects what the server has done since.
        return server.store().hashTagByName(server.store().communityByName("Banjara Hills").id, name);
    }

    @Test
    public void aNewTagIsTrendingAndItsSaysAreFollowed() {
        openTags("arjun@example.com", "arjunpass1");
        // The text begins with the tag and carries its description after it.
        create("#StreetFood Best chaat stalls around the lake");
        waitUntil("the #tags again", () -> listShows(R.id.id_OpenAskList, "#StreetFood"));
        Store.HashTag food = tag("#StreetFood");
        assertEquals("public", food.type);
        // The creator ends up as a follower of the new tag, checked in the Store.
        assertTrue(food.followers.contains(id("arjun@example.com")));

        ListView tags = home.findViewById(R.id.id_OpenAskList);
        // A quick double tap.
        held(row(tags, "#LakeCleanup"), "tv_HashTag").performClick();
        held(row(tags, "#LakeCleanup"), "tv_HashTag").performClick();
        // Waits for a SAY already filed under the tapped tag.
        waitUntil("the #tag's SAYs", () -> listShows(R.id.saytotallist, "Twelve of us turned up, thank you all"));
        home.findViewById(R.id.openquessaytxt).performClick();
        // The dialog opened by the tap on openquessaytxt.
        Dialog say = ShadowDialog.getLatestDialog();
        ((EditText) say.findViewById(R.id.saysedittext)).setText("Count me in for Sunday #LakeCleanup");
        say.findViewById(R.id.id_layout_say).performClick();
        waitUntil("the new #SAY", () -> listShows(R.id.saytotallist, "Count me in for Sunday #LakeCleanup"));
        // Posting under the tag leaves the poster following it.
        assertTrue(tag("#LakeCleanup").followers.contains(id("arjun@example.com")));
        // The follow text now acts as unfollow, checked below in the Store.
        home.findViewById(R.id.openquesfollowtxt).performClick();
        waitUntil("the unfollow", () -> !tag("#LakeCleanup").followers.contains(id("arjun@example.com")));
    }

    @Test
    public void myActivityListsTheTagsIFollowAndMySaysUnderTags() {
        home = openActivity("lakshmi@example.com", "lakshmi12");
        // The activity page shows both counts as the text "1".
        assertEquals("1", ((android.widget.TextView) home.findViewById(R.id.tagfollowcount)).getText().toString());
        assertEquals("1", ((android.widget.TextView) home.findViewById(R.id.hashsaycount)).getText().toString());
        home.findViewById(R.id.activityhash).performClick();
        waitUntil("my #SAYs", () -> listShows(R.id.activitylist, "Twelve of us turned up, thank you all"));
        home.getSupportFragmentManager().popBackStackImmediate();
        // Added straight into the Store after leaving the activity page, so the tags-followed list
        // only shows it if it is fetched again.
        tag("#Cycling").followers.add(id("lakshmi@example.com"));
        waitUntil("the activity page", () -> home.findViewById(R.id.activityhashfollow) != null);
        home.findViewById(R.id.activityhashfollow).performClick();
        // Each row of that list holds the tag followed by its description.
        waitUntil("the #tags followed", () -> listShows(R.id.activitylist, "#Cycling Rides around the hills"));
    }

    @Test
    public void malformedTagsAreExplained() {
        openTags("arjun@example.com", "arjunpass1");
        create("No tag in this one");
        // First case: text without any #.
        waitUntil("the answer", () -> "HASHTAG is missing".equals(alertMessage()));
        tapAlertButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // A second of looper time passes so the next create tap is not dropped as coming too soon
        // after the last.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((EditText) home.findViewById(R.id.id_Ed_HashTag)).setText("#One and #Two");
        home.findViewById(R.id.id_layout_createHashtag).performClick();
        waitUntil("the answer", () -> "Please use one HASHTAG at a time".equals(alertMessage()));
        tapAlertButton(android.content.DialogInterface.BUTTON_POSITIVE);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((EditText) home.findViewById(R.id.id_Ed_HashTag)).setText("#Cycling rides");
        home.findViewById(R.id.id_layout_createHashtag).performClick();
        waitUntil("the answer", () -> "This HASHTAG already exists".equals(alertMessage()));
        // The Store still holds two tags, so none of the three refused texts added one.
        assertEquals(2, server.store().hashTags.size());
    }

    @Test
    public void aPrivateTagIsSeenOnlyByTheInvited() {
        openTags("moderator@example.com", "moderator1");
        home.findViewById(R.id.im_id_NewAsk).performClick();
        waitUntil("the new #tag page", () -> home.findViewById(R.id.id_Ed_HashTag) != null);
        ((EditText) home.findViewById(R.id.id_Ed_HashTag)).setText("#Committee Residents' committee notes");
        // Marking the tag private before create leads to a member picker instead of back to the
        // list.
        home.findViewById(R.id.privateHashTag).performClick();
        home.findViewById(R.id.id_layout_createHashtag).performClick();
        waitUntil("the members to invite", () -> home.findViewById(R.id.lv_seachResults) != null
                && listShows(R.id.lv_seachResults, "Lakshmi Iyer"));
        ListView members = home.findViewById(R.id.lv_seachResults);
        ((CheckBox) held(row(members, "Lakshmi Iyer"), "mCheckBox")).setChecked(true);
        // Sends the invitations to the checked members.
        home.findViewById(R.id.assign).performClick();
        Store.HashTag committee = tag("#Committee");
        waitUntil("the invitation", () -> committee.followers.contains(id("lakshmi@example.com")));
        assertEquals("private", committee.type);
        // A member who was not checked does not become a follower.
        assertFalse(committee.followers.contains(id("arjun@example.com")));
    }
}

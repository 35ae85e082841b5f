/*
 * Drives the TV app against the stub server's store, with each test editing the store before
 * signing in so the app loads the change. Every test enters through the splash screen to the
 * communities screen. It then reads the BrowseSupportFragment's adapter as rows of cards, building
 * each card with its own presenter instead of scrolling. A move to another screen is detected
 * through the activity's next started intent and then followed to the new activity.
 */
package com.nortetix.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.nortetix.android.skopicapp.R;
import com.nortetix.android.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** The TV app signs in, lists the communities by country and shows one community's rows, on the TV's own screen. */
@org.robolectric.annotation.Config(qualifiers = AppTestCase.TV_SCREEN)
public class TvTest extends AppTestCase {
    /** The rows a browse screen shows once its data is in. */
    private static ObjectAdapter rows(FragmentActivity screen) {
        // The fragment may not yet be in the container, or may have no adapter until its data
        // arrives; the instanceof check comes first so the cast in the second operand cannot fail.
        waitUntil("the rows", () -> screen.getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof BrowseSupportFragment
                && ((BrowseSupportFragment) screen.getSupportFragmentManager().findFragmentById(R.id.root_layout)).getAdapter() != null);
        // The fragment is looked up again after the wait because the lambda's result is only a
        // boolean.
        return ((BrowseSupportFragment) screen.getSupportFragmentManager().findFragmentById(R.id.root_layout)).getAdapter();
    }

    /** The row with the title. */
    private static ListRow row(ObjectAdapter rows, String title) {
        // The first row whose header matches wins. Every item is cast to ListRow, so a row of
        // another type throws ClassCastException.
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            if (title.equals(row.getHeaderItem().getName())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The cards of a row, made and bound by the row's presenters as the screen does. */
    private static List<View> cards(Activity screen, ListRow row) {
        // Each card gets a fresh, unattached FrameLayout as parent and a presenter chosen per
        // item, so a row holding mixed card types is built correctly.
        List<View> out = new ArrayList<>();
        ObjectAdapter items = row.getAdapter();
        for (int i = 0; i < items.size(); i++) {
            Presenter presenter = items.getPresenter(items.get(i));
            Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(screen));
            presenter.onBindViewHolder(holder, items.get(i));
            out.add(holder.view);
        }
        return out;
    }

    /**
     * Cards are rebuilt on every call, and the first one whose views contain the text is returned.
     */
    private static View card(Activity screen, ListRow row, String text) {
        for (View card : cards(screen, row)) {
            if (findText(card, text) != null) {
                return card;
            }
        }
        throw new AssertionError("no card shows " + text);
    }

    /** Waits until the screen draws the text. */
    private static void drawn(Activity screen, String text) {
        // isShown needs the view and all its ancestors visible in an attached window, and a width
        // above 0 means layout has run, so text that exists but is not drawn yet keeps the wait
        // going.
        waitUntil(text + " on the screen", () -> {
            View shown = findText(screen.getWindow().getDecorView(), text);
            return shown != null && shown.isShown() && shown.getWidth() > 0;
        });
    }

    /** Starts the TV app from its launcher and gets in with the TV's account, through its two sign-in pages. */
    private TvMainActivity getIn() {
        // The intent carries the leanback launcher category, as when the TV's launcher opens the
        // app.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)).setup().get();
        splash.findViewById(R.id.getInTv).performClick();
        // The click only starts the next activity later, so the test waits until one is recorded.
        waitUntil("the communities", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, TvMainActivity.class);
    }

    /** Picks a community's card on the communities screen, and the community's screen opens. */
    private TvMainHomeScreenActivity pick(TvMainActivity communities, String country, String name) {
        card(communities, row(rows(communities), country), name).performClick();
        waitUntil("the community", () -> shadowOf(communities).peekNextStartedActivity() != null);
        return next(communities, TvMainHomeScreenActivity.class);
    }

    @Test
    public void theTvGetsInAndListsTheCommunitiesByCountry() {
        Store store = server.store();
        // Canada is added with no communities before sign-in, so its row should hold the
        // placeholder card "No communities.".
        Store.Country canada = new Store.Country();
        canada.name = "Canada";
        store.countries.add(canada);
        TvMainActivity communities = getIn();
        // Long.valueOf(tv).equals(s.user) compares a boxed id and gives false, not an error, for a
        // session with no user.
        long tv = store.userByEmail("tv@nortetix.local").id;
        assertTrue(store.sessions.values().stream().anyMatch(s -> Long.valueOf(tv).equals(s.user)));

        ObjectAdapter rows = rows(communities);
        assertNotNull(card(communities, row(rows, "India"), "Secunderabad"));
        assertNotNull(card(communities, row(rows, "United States"), "Palo Alto"));
        assertNotNull(card(communities, row(rows, "Canada"), "No communities."));

        TvMainHomeScreenActivity community = pick(communities, "India", "Banjara Hills");
        assertEquals("Banjara Hills", community.getIntent().getStringExtra("Name"));
        // The community screen gets its id as a String extra, so the store's numeric id is
        // converted before comparing.
        assertEquals(String.valueOf(store.communityByName("Banjara Hills").id), community.getIntent().getStringExtra("id"));
    }

    @Test
    public void aCommunitysRowsAndTheSaysUnderAnAsk() {
        Store store = server.store();
        Store.Community banjaraHills = store.communityByName("Banjara Hills");
        // get(0) takes the first matching message and throws if the seed data has none.
        Store.Message ask = store.messages(banjaraHills.id, m -> m.text.startsWith("Does anyone know a good plumber")).get(0);
        // The reply's parent is the ASK's id; it is added before sign-in so the community screen
        // loads it.
        store.addMessage(banjaraHills.id, store.userByEmail("lakshmi@example.com").id, "SAY", "Try the one above the bakery", ask.id);
        TvMainHomeScreenActivity community = pick(getIn(), "India", "Banjara Hills");

        ObjectAdapter rows = rows(community);
        assertNotNull(card(community, row(rows, "SAYs"), "The new cycle lane on Road No. 12 is open"));
        assertNotNull(card(community, row(rows, "#TAGs"), "Cleaning up the lake on Sunday mornings"));
        assertNotNull(card(community, row(rows, "UPDATES"), "Water supply will be off on Friday from 10 to 2"));
        View lakshmi = card(community, row(rows, "Contributors"), "Lakshmi Iyer");
        assertEquals("Lakshmi Iyer", ((TextView) lakshmi.findViewById(R.id.userName)).getText().toString());

        View asked = card(community, row(rows, "ASKs"), "Does anyone know a good plumber near the lake?");
        // The expected count is taken from the store after the reply was added, so a seed with 2
        // replies expects "3 SAYs".
        long replies = store.messages(banjaraHills.id, m -> Long.valueOf(ask.id).equals(m.parent)).size();
        assertEquals(replies + " SAYs", ((TextView) asked.findViewById(R.id.tv_sayscount)).getText().toString());
        asked.performClick();
        waitUntil("the ASK's page", () -> shadowOf(community).peekNextStartedActivity() != null);
        TvChildDataActivity thread = next(community, TvChildDataActivity.class);
        assertEquals("ASK", ((TextView) thread.findViewById(R.id.titleparent)).getText().toString());
        // The thread page fills in after it opens, so its reply is waited for rather than read at
        // once.
        drawn(thread, "Try the one above the bakery");
    }

    @Test
    public void aTagsCardOpensTheSaysUnderIt() {
        Store store = server.store();
        // findFirst().get() throws NoSuchElementException if no tag with that name is seeded.
        Store.HashTag tag = store.hashTags.values().stream().filter(h -> h.name.equals("#LakeCleanup")).findFirst().get();
        // addMessage returns the stored message, and its hashTag is set afterward. The tag's
        // tenant is used as the community id, and a null parent makes this a top-level SAY.
        store.addMessage(tag.tenant, store.userByEmail("lakshmi@example.com").id, "SAY", "Bring your own gloves #LakeCleanup", null)
                .hashTag = tag.id;
        TvMainHomeScreenActivity community = pick(getIn(), "India", "Banjara Hills");
        card(community, row(rows(community), "#TAGs"), "Cleaning up the lake on Sunday mornings").performClick();
        waitUntil("the #tag's page", () -> shadowOf(community).peekNextStartedActivity() != null);
        TvChildDataActivity page = next(community, TvChildDataActivity.class);
        drawn(page, "Bring your own gloves #LakeCleanup");
    }
}

/*
 * Runs keyword searches on the home screen's search page against the test server's posts, both
 * plain and with the advanced filter, and checks results by row text. openSearch signs in and
 * waits for the search view before any query. search submits the query, and results reads the list
 * again on each call, so waits see new rows.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.SearchView;

import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Searching the community's posts, with the advanced filter. */
public class SearchTest extends AppTestCase {
    private MainActivity home;

    private void openSearch() {
        home = signIn("lakshmi@example.com", "lakshmi12");
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        home.findViewById(R.id.im_nortetix_search).performClick();
        waitUntil("the search page", () -> home.findViewById(R.id.keyword_searchView) != null);
    }

    /**
     * Passing true submits the query as well as setting it.
     */
    private void search(String keyword) {
        ((SearchView) home.findViewById(R.id.keyword_searchView)).setQuery(keyword, true);
    }

    private List<String> results() {
        return listTexts((ListView) home.findViewById(R.id.lv_seachResults));
    }

    @Test
    public void aKeywordFindsSaysAsksUpdatesAndTagSays() {
        openSearch();
        search("of");
        waitUntil("the update and the #SAY", () -> results().contains("Twelve of us turned up, thank you all")
                && results().contains("Water supply will be off on Friday from 10 to 2"));
        // The cycle-lane SAY has no "of" in it, so waiting for it shows the list now holds this
        // search's results.
        search("the");
        waitUntil("the results", () -> results().contains("The new cycle lane on Road No. 12 is open"));
        List<String> found = results();
        assertTrue(found.contains("When is the next residents' meeting?"));
        assertTrue(found.contains("The clock tower has been repainted"));
        // A row's time-and-community line is matched like a post's text.
        assertTrue(found.contains("30 mins ago in Banjara Hills"));
        ListView list = home.findViewById(R.id.lv_seachResults);
        // Tapping a result opens that post's thread.
        row(list, "When is the next residents' meeting?").performClick();
        waitUntil("the thread", () -> home.findViewById(R.id.saytotallist) != null);
    }

    @Test
    public void theAdvancedFilterKeepsOnlyTheChosenKinds() {
        openSearch();
        home.findViewById(R.id.advance_Search_txt).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // With the ASK box and this-community choice tapped, a search for "the" must keep both
        // ASKs and drop the SAY and the update.
        filter.findViewById(R.id.advance_search_ask_check).performClick();
        filter.findViewById(R.id.advacnesearch_ThisCommunity).performClick();
        filter.findViewById(R.id.advance_search_DONE).performClick();
        search("the");
        waitUntil("the results", () -> results().contains("When is the next residents' meeting?"));
        assertFalse(results().contains("The new cycle lane on Road No. 12 is open"));
        assertFalse(results().contains("Water supply will be off on Friday from 10 to 2"));
        assertTrue(results().contains("Does anyone know a good plumber near the lake?"));
    }

    @Test
    public void nothingFoundIsSaid() {
        openSearch();
        search("submarine");
        // An empty search is answered with an alert.
        waitUntil("the answer", () -> "Sorry! No Results found".equals(alertMessage()));
    }
}

/*
 * Tests how communities are listed, followed, switched, made the default, blocked and asked back
 * into, through the map tab, its search box and the settings lists. The helpers switch
 * bottom-navigation tabs, sign in and open a country's community list, and look up users and
 * community ids in the test server's store. Each test taps through the screens, waits until the
 * store records the change (following, sessions, defaultCommunity, followRequests,
 * unblockRequests), then checks the screen or the store.
 */
package com.nortetix.android.skopicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nortetix.android.testing.AppTestCase;
import com.nortetix.android.utils.AllVariables;

import org.junit.Test;

import stubserver.Store;

/** The communities: the map tab's lists, following, switching, the default, private ones. */
public class CommunitiesTest extends AppTestCase {
    /**
     * Set by each test when it signs in; the helpers and waits read views from it.
     */
    private MainActivity home;

    /**
     * Selecting the item this way works like tapping it in the bottom navigation bar.
     */
    private void tab(int item) {
        ((BottomNavigationView) home.findViewById(R.id.navigation_view)).setSelectedItemId(item);
    }

    /** Signs in and opens the communities of a country, as a list, in the map tab. */
    private ListView communitiesOf(String user, String password, String country) {
        // The tab is switched only after the user data has loaded, as in the other tests here.
        home = signIn(user, password);
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        tab(R.id.switch_community);
        ListView list = mapList(home, country);
        // The wait looks for one fixed community name, so it only returns for a country whose list
        // contains that name.
        waitUntil("the country's communities", () -> list.getAdapter() != null && listTexts(list).contains("Secunderabad"));
        return list;
    }

    private Store.User user(String email) {
        return server.store().userByEmail(email);
    }

    /**
     * Resolves a name to its store id; the follow, default and session checks all compare ids.
     */
    private long community(String name) {
        return server.store().communityByName(name).id;
    }

    @Test
    public void followingThenSwitchingToACommunity() {
        ListView list = communitiesOf("lakshmi@example.com", "lakshmi12", "India");
        assertTrue(listTexts(list).contains("Banjara Hills"));
        assertTrue(listTexts(list).contains("Indiranagar"));
        // Taps the follow control inside the community's row, not the row itself.
        touch(held(shownRow(list, "Secunderabad"), "mFollowCommunity"));
        waitUntil("the follow", () -> user("lakshmi@example.com").following.contains(community("Secunderabad")));
        // Tapping the name switches community. The wait below confirms it with a server session
        // that ties this user to that community.
        touch(findText(shownRow(list, "Secunderabad"), "Secunderabad"));
        waitUntil("the community's home", () -> server.store().sessions.values().stream()
                .anyMatch(s -> s.user != null && s.user == user("lakshmi@example.com").id && s.community == community("Secunderabad")));
        waitUntil("the home tab", () -> home.findViewById(R.id.id_go_Says) != null);
    }

    @Test
    public void theDefaultCommunityIsChangedFromTheSettings() {
        home = openFromSettings("lakshmi@example.com", "lakshmi12", R.id.tableRowchangeDefaultcomm, 0, R.id.id_lv_Communities);
        pickOnMap(home, "India", "Secunderabad");
        // defaultCommunity may be null until the change lands; equals() on the boxed id then
        // returns false instead of throwing.
        waitUntil("the new default", () -> Long.valueOf(community("Secunderabad")).equals(user("lakshmi@example.com").defaultCommunity));
        // Making a community the default also makes the user follow it.
        assertTrue(user("lakshmi@example.com").following.contains(community("Secunderabad")));
    }

    @Test
    public void theMapFindsAPrivateCommunityByNameThatIsFollowedOnRequest() {
        home = signIn("lakshmi@example.com", "lakshmi12");
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        tab(R.id.switch_community);
        // An enabled list-view toggle is taken as the sign that the map's data has arrived.
        waitUntil("the map's data", () -> home.findViewById(R.id.im_id_map_change2listView) != null
                && home.findViewById(R.id.im_id_map_change2listView).isEnabled());
        android.widget.AutoCompleteTextView search = home.findViewById(R.id.autoCompleteTextView);
        // A partial name is enough to bring up the community among the suggestions.
        search.setText("Indira");
        waitUntil("the suggestions", () -> search.getAdapter() != null && search.getAdapter().getCount() > 0);
        search.showDropDown();
        // The drop-down's list is read through the AutoCompleteTextView's internal mPopup field so
        // that its first item can be clicked.
        ListView suggestions = ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(search, "mPopup")).getListView();
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        waitUntil("the community's card", () -> "Indiranagar".equals(
                ((android.widget.TextView) home.findViewById(R.id.id_tv_customInfoCommunityName)).getText().toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.id_layout_communityInfoWindow).getVisibility());
        // A private community offers to send a follow request instead of following at once.
        assertEquals(home.getString(R.string.send_req),
                ((android.widget.TextView) home.findViewById(R.id.id_tv_followorunfollowtext)).getText().toString());
        home.findViewById(R.id.id_layout_followorunfollowcommunity).performClick();
        Store.Community indiranagar = server.store().communityByName("Indiranagar");
        waitUntil("the request", () -> indiranagar.followRequests.contains(user("lakshmi@example.com").id));
        // The request is stored, but the user does not follow the community until it is granted.
        assertTrue(!user("lakshmi@example.com").following.contains(indiranagar.id));
        // A new query replaces the adapter, so an identity change shows that the new suggestions
        // have arrived.
        Object earlier = search.getAdapter();
        search.setText("Palo Alto");
        waitUntil("the suggestions for a name with a space", () -> search.getAdapter() != earlier);
        com.nortetix.android.models.PlacesAndCommunityModel first = (com.nortetix.android.models.PlacesAndCommunityModel) search.getAdapter().getItem(0);
        // The first suggestion is the community itself, typed "Community" and named in full
        // despite the space.
        assertEquals("Community Palo Alto", first.getType() + " " + first.getPlaceName());
    }

    @Test
    public void aBlockedMemberAsksToBeLetBack() {
        Store.Community secunderabad = server.store().communityByName("Secunderabad");
        // Both the follow and the block are seeded before sign-in, so the blocked list shows the
        // community from the start.
        user("lakshmi@example.com").following.add(secunderabad.id);
        secunderabad.blockedUsers.add(user("lakshmi@example.com").id);
        home = openFromSettings("lakshmi@example.com", "lakshmi12", R.id.tableRowCommunitiesBlocked, 0, R.id.listspinner);
        waitUntil("the communities blocked", () -> listTexts((ListView) home.findViewById(R.id.listspinner)).contains("Secunderabad"));
        ListView blocked = home.findViewById(R.id.listspinner);
        // In the blocked list, the follow control opens a dialog that asks for a message to the
        // moderators.
        held(row(blocked, "Secunderabad"), "mFollowCommunity").performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) ask.findViewById(R.id.edMessage)).setText("Sorry, it won't happen again");
        ask.findViewById(R.id.btn_send_req).performClick();
        // The store keeps unblock requests by user id, with the message as the value.
        waitUntil("the request", () -> "Sorry, it won't happen again".equals(secunderabad.unblockRequests.get(user("lakshmi@example.com").id)));
    }

    @Test
    public void aMemberBlockedInHerDefaultCommunityAsksBackAndPicksAnother() {
        home = signIn("lakshmi@example.com", "lakshmi12");
        waitUntil("the user's data", () -> AllVariables.isUserDataLoaded);
        Store.Community banjaraHills = server.store().communityByName("Banjara Hills");
        // Blocked after sign-in, so the block shows up only when the default community's SAYs are
        // opened.
        banjaraHills.blockedUsers.add(user("lakshmi@example.com").id);
        touch(home.findViewById(R.id.id_go_Says));
        waitUntil("the notice", () -> alert() != null);
        // Accepting the notice leads to the map, where another community can be chosen.
        tapAlertButton(android.content.DialogInterface.BUTTON_POSITIVE);
        ListView list = mapList(home, "India");
        // The row's map image opens the community's info card, whose follow control opens the
        // request dialog.
        touch(held(shownRow(list, "Banjara Hills"), "mgoolgeMapImage"));
        touch(home.findViewById(R.id.id_layout_followorunfollowcommunity));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) ask.findViewById(R.id.edMessage)).setText("Please let me back");
        touch(ask.findViewById(R.id.btn_send_req));
        waitUntil("the request", () -> "Please let me back".equals(banjaraHills.unblockRequests.get(user("lakshmi@example.com").id)));
        // Picking another community on the map makes it the new default.
        pickOnMap(home, "India", "Secunderabad");
        waitUntil("the new default", () -> Long.valueOf(community("Secunderabad")).equals(user("lakshmi@example.com").defaultCommunity));
        touch(home.findViewById(R.id.home));
        // Both the view being shown and the community name held in AllVariables must have changed
        // before the home page counts as the new community's.
        waitUntil("the new community's home", () -> home.findViewById(R.id.id_go_Says) != null
                && home.findViewById(R.id.id_go_Says).isShown() && "Secunderabad".equals(AllVariables.mCommunityName));
    }

    @Test
    public void theFollowedCommunitiesInTheSettings() {
        // Following is seeded before sign-in so the followed list includes this community.
        user("lakshmi@example.com").following.add(community("Palo Alto"));
        home = openFromSettings("lakshmi@example.com", "lakshmi12", R.id.tableRowcommunitiesFollowing, 0, R.id.listspinner);
        ListView followed = home.findViewById(R.id.listspinner);
        waitUntil("the communities followed", () -> listTexts(followed).contains("Palo Alto"));
        assertEquals(home.getString(R.string.unfollow_txt).trim(),
                ((android.widget.TextView) held(row(followed, "Palo Alto"), "mCommunityFollowText")).getText().toString().trim());
        // The default community's row reads "Default" where the other rows offer to unfollow.
        assertEquals("Default", ((android.widget.TextView) held(row(followed, "Banjara Hills"), "mCommunityFollowText")).getText().toString().trim());
    }
}

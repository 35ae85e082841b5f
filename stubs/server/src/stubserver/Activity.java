/*
 * Serves the signed-in user's activity screens from the shared Store: lists of their posts, the
 * ASKs they follow and the invitations they sent, the totals for each list, and mailing
 * invitations to a community. Each list is built from two routes: a first route that starts at
 * offset 0 and a "more" route that resumes at the breadCountLength the client sends back. Page and
 * invitations return the offset after the page they built as the next breadCountLength. Messages
 * are turned into JSON by Messages.json and tagged with their community; invitations live in the
 * Store and are mailed through it.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the stub back end: the user's own activity, in every community: what they posted and
 * follow, and whom they invited. Each list comes a page at a time; breadCountLength is where the
 * next page starts.
 */
final class Activity {
    private final Store store;
    /**
     * Renders each listed message as JSON and finds the ASK by id for answers.
     */
    private final Messages messages;

    Activity(Store store, Messages messages) {
        this.store = store;
        this.messages = messages;
    }

    /**
     * Called with the shared route table; put replaces any handler already stored under the same
     * path.
     */
    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonuser/activity.html", this::counts);
        list(routes, "/jsonuser/activityAsks.html", "/jsonuser/getMoreActivityASK.html", "askList", "askListSize",
                (r, m) -> mine(r, m) && "ASK".equals(m.kind));
        // A SAY with a hash tag is left out here and counted as a #SAY by counts.
        list(routes, "/jsonuser/activitySays.html", "/jsonuser/getMoreActivitySAY.html", "sayList", "sayListSize",
                (r, m) -> mine(r, m) && "SAY".equals(m.kind) && m.hashTag == null);
        list(routes, "/jsonuser/activityUpdates.html", "/jsonuser/getMoreActivityAnnouncements.html", "announcements",
                "announcementsSize", (r, m) -> mine(r, m) && "UPDATE".equals(m.kind));
        // Unlike the other three lists, this one ignores who wrote the ASK: any approved top-level
        // ASK the user follows, in any community.
        list(routes, "/jsonuser/openQFollows.html", "/jsonuser/getMoreActivityOpenQ.html", "messageListUserFollows",
                "messageListUserFollowsSize", (r, m) -> "ASK".equals(m.kind) && m.parent == null
                        && "approved".equals(m.status) && m.followers.contains(r.session.user));
        routes.put("/jsonuser/inviteFriend.html", this::invite);
        routes.put("/jsonuser/checkGmailContactStatus.html", this::contactStatus);
        routes.put("/jsonuser/sendGmailContactInvitations.html", this::inviteContacts);
        routes.put("/jsonmessage/successAskNow.html", this::answers);
        routes.put("/jsonuser/activityInvitations.html", r -> invitations(r, 0));
        routes.put("/jsonuser/getMoreActivityInvitations.html", r -> invitations(r, from(r)));
    }

    /**
     * Takes the request as well as the message so that a filter can read the session's user.
     */
    interface Filter {
        boolean test(Server.Request r, Store.Message m);
    }

    /** The user's own approved top-level post. */
    private static boolean mine(Server.Request r, Store.Message m) {
        // Replies (messages with a parent) and messages that are not approved are excluded, so
        // only the user's finished top-level posts count.
        return m.author == r.session.user && m.parent == null && "approved".equals(m.status);
    }

    private static int from(Server.Request r) {
        // A missing field means the first page; text that is not a number makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(r.field("breadCountLength", "0").trim());
    }

    private void list(Map<String, Server.Handler> routes, String first, String more, String key, String sizeKey, Filter filter) {
        routes.put(first, r -> page(r, 0, key, sizeKey, filter));
        routes.put(more, r -> page(r, from(r), key, sizeKey, filter));
    }

    /** A page of the messages that pass the filter, newest first, with their communities. */
    private Object page(Server.Request r, int from, String key, String sizeKey, Filter filter) {
        // Every community's messages are scanned, and deleted ones are dropped before the filter
        // runs.
        List<Store.Message> all = new ArrayList<>();
        for (Store.Message m : store.messages.values()) {
            if (!"deleted".equals(m.status) && filter.test(r, m)) {
                all.add(m);
            }
        }
        // Long.compare sorts by time with b before a, so the newest message comes first.
        all.sort((a, b) -> Long.compare(b.time, a.time));
        List<Object> page = new ArrayList<>();
        // Both bounds are clamped to the size, so a from past the end gives subList(size, size),
        // an empty page, instead of an exception.
        for (Store.Message m : all.subList(Math.min(from, all.size()), Math.min(from + Messages.PAGE, all.size()))) {
            // Each message's community is looked up so that the page can carry its name, type and
            // the user's follow status.
            Store.Community c = store.communities.get(m.tenant);
            Map<String, Object> j = messages.json(m, r.session.user);
            j.putAll(Json.obj("Tenant_ID", String.valueOf(c.id), "Tenant_name", c.name, "tenantType", c.type,
                    "communityFollowStatus", Communities.followStatus(store.users.get(r.session.user), c)));
            page.add(j);
        }
        // The next offset is from plus what was sent: from 20 with 7 on the page gives 27, which
        // equals the total once the last page is out.
        return Json.obj("loggedInUser", Messages.me(r), sizeKey, String.valueOf(all.size()),
                "breadCountLength", String.valueOf(from + page.size()), key, page);
    }

    /**
     * Invites people by e-mail (inviteEmailIds, comma-separated) to the current community: each
     * gets the subject and message by mail. Members already signed up are left out.
     */
    private Object invite(Server.Request r) {
        // Zero covers both an empty field and a list in which every address already belongs to a
        // member.
        int sent = invite(r, r.field("inviteEmailIds", ""));
        return Json.obj("status", sent == 0 ? "They are members already" : "Invitation sent successfully");
    }

    /** The invitations sent to the picked Google contacts (gmailIds). */
    private Object inviteContacts(Server.Request r) {
        return Json.obj("status", invite(r, r.field("gmailIds", "")) == 0 ? "failure" : "success");
    }

    /**
     * Sends and keeps an invitation to each address that is no member yet; returns how many. Sent
     * again from My activity (reInviteActivity), the user's invitation to the address is updated.
     */
    private int invite(Server.Request r, String emails) {
        Store.Community c = store.communities.get(Messages.tenant(r));
        Store.User from = store.users.get(r.session.user);
        int sent = 0;
        for (String email : emails.split("[,;\\s]+")) {
            // Only members are skipped; an address that is merely "Invited" is mailed again.
            if (email.isEmpty() || "Joined".equals(status(email))) {
                continue;
            }
            // An earlier record is reused only when reInviteActivity is present, matched on this
            // sender and the address ignoring case; otherwise a new record is added.
            Store.Invitation i = r.field("reInviteActivity") == null ? null : store.invitations.stream()
                    .filter(old -> old.from == from.id && old.email.equalsIgnoreCase(email)).findFirst().orElse(null);
            if (i == null) {
                i = new Store.Invitation();
                i.id = store.newId();
                i.from = from.id;
                i.tenant = c.id;
                i.email = email;
                store.invitations.add(i);
            }
            i.subject = r.field("inviteSubject", "");
            i.message = r.field("inviteMessage", "");
            // The time is refreshed, but invitations orders records by when they were added, so a
            // re-sent one keeps its place in the list.
            i.time = System.currentTimeMillis();
            // An empty subject is replaced by one built from the sender's display name and the
            // community name.
            store.mail(i.email, i.subject.isEmpty() ? from.displayName + " invites you to " + c.name : i.subject,
                    i.message + "\nJoin " + c.name + ": " + r.base);
            sent++;
        }
        return sent;
    }

    /** "Joined" for a member, "Invited" for an address invited before, else null. */
    private String status(String email) {
        Store.User user = store.userByEmail(email);
        // A sign-up still waiting for its code is not yet "Joined", so its address can still be
        // invited.
        if (user != null && "active".equals(user.status)) {
            return "Joined";
        }
        // Any sender's invitation counts, not only this user's.
        for (Store.Invitation i : store.invitations) {
            if (i.email.equalsIgnoreCase(email)) {
                return "Invited";
            }
        }
        return null;
    }

    /** Which of the Google contacts' addresses (gmailIds) are members or invited already. */
    private Object contactStatus(Server.Request r) {
        List<Object> known = new ArrayList<>();
        // The addresses are split on commas only, so any spaces beside a comma stay part of the
        // address.
        for (String email : r.field("gmailIds", "").split(",")) {
            if (!email.isEmpty() && status(email) != null) {
                known.add(Json.obj("email", email, "status", status(email)));
            }
        }
        return known.isEmpty() ? Json.obj("status", "No emails found") : Json.obj("status", "success", "ContactListInfo", known);
    }

    /** The SAYs that answer the user's ASK: its replies. */
    private Object answers(Server.Request r) throws Server.HttpError {
        Store.Message ask = messages.message(r.field("id"));
        // Replies are the approved messages in the ASK's community whose parent is the ASK's id; a
        // message with no parent is compared as -1.
        List<Object> replies = messages.list(r, store.messages(ask.tenant, m -> ask.id == (m.parent == null ? -1 : m.parent)
                && "approved".equals(m.status)));
        return Json.obj("loggedInUser", Messages.me(r), "TenantName", store.communities.get(ask.tenant).name,
                "messageList", replies);
    }

    /** The invitations the user sent, newest first. */
    private Object invitations(Server.Request r, int from) {
        List<Store.Invitation> all = new ArrayList<>();
        for (Store.Invitation i : store.invitations) {
            if (i.from == r.session.user) {
                // Inserting at the front reverses the stored order: invitations stored A, B, C
                // come out as C, B, A.
                all.add(0, i);
            }
        }
        List<Object> page = new ArrayList<>();
        for (Store.Invitation i : all.subList(Math.min(from, all.size()), Math.min(from + Messages.PAGE, all.size()))) {
            page.add(Json.obj("id", String.valueOf(i.id), "emailAddress", i.email, "subject", i.subject,
                    "message", i.message, "time", Messages.ago(i.time).trim(), "appType", "Android",
                    "inviteStatus", status(i.email)));
        }
        return Json.obj("invitationsSize", String.valueOf(all.size()), "breadCountLength", String.valueOf(from + page.size()),
                "invitations", page);
    }

    private Object counts(Server.Request r) {
        return counts(r.session.user);
    }

    /** How many ASKs, SAYs, #SAYs and updates a user posted, and follows, and invited. */
    Map<String, Object> counts(long me) {
        int asks = 0;
        int says = 0;
        int hashSays = 0;
        int updates = 0;
        int asksFollowed = 0;
        for (Store.Message m : store.messages.values()) {
            if (!"approved".equals(m.status)) {
                continue;
            }
            // Only the user's own top-level posts are counted: ASK and UPDATE are checked first,
            // and any other kind is a #SAY if it has a hash tag, else a SAY.
            if (m.author == me && m.parent == null) {
                if ("ASK".equals(m.kind)) {
                    asks++;
                } else if ("UPDATE".equals(m.kind)) {
                    updates++;
                } else if (m.hashTag != null) {
                    hashSays++;
                } else {
                    says++;
                }
            }
            if ("ASK".equals(m.kind) && m.followers.contains(me)) {
                asksFollowed++;
            }
        }
        int tags = 0;
        for (Store.HashTag h : store.hashTags.values()) {
            // A followed hash tag is counted only while its status is approved.
            if (h.followers.contains(me) && "approved".equals(h.status)) {
                tags++;
            }
        }
        int invited = 0;
        for (Store.Invitation i : store.invitations) {
            if (i.from == me) {
                invited++;
            }
        }
        return Json.obj("askListSize", asks, "sayListSize", says, "hashSayListSize", hashSays, "updatesListSize", updates,
                "openQFListSize", asksFollowed, "hashListSize", tags, "InviListSize", invited);
    }
}

package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Part of the stub back end: the community's SAYs, ASKs, replies and important updates, their
 * #tags and who contributes, as lists in the shapes the home screen's pages read.
 */
final class Messages {
    static final int PAGE = 10;
    private final Store store;
    final Notices notices;

    Messages(Store store, Notices notices) {
        this.store = store;
        this.notices = notices;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonuser/openSayList.html", r -> Json.obj("loggedInUser", me(r), "msgList",
                list(r, store.messages(tenant(r), m -> isTop(m, "SAY") && m.hashTag == null))));
        routes.put("/jsonuser/openQList.html", r -> asks(r, 0));
        routes.put("/jsonuser/getMoreOpenQ.html", r -> asks(r, Integer.parseInt(r.field("breadCountLength", "0"))));
        routes.put("/jsonuser/importantUpdates.html", r -> Json.obj("loggedInUser", me(r), "announcementList",
                list(r, store.messages(tenant(r), m -> isTop(m, "UPDATE") && m.shared))));
        routes.put("/jsonuser/mostLiked.html", this::mostLiked);
        routes.put("/jsonuser/mostFollowed.html", this::mostFollowed);
        routes.put("/jsonuser/trendingHash.html", this::trendingHash);
        routes.put("/jsonuser/contribute.html", this::contribute);
        routes.put("/jsonmessage/addMessageSayTop.html", this::addSay);
        routes.put("/jsonmessage/addMessageAsk.html", this::addAsk);
        routes.put("/jsonmessage/addOpenQuestion.html", this::openAsk);
        routes.put("/jsonmessage/voteUp.html", this::like);
        routes.put("/jsonmessage/hSearch.html", this::search);
        routes.put("/jsonuser/childQ.html", this::post);
        routes.put("/jsonuser/childSays.html", this::replies);
        routes.put("/jsonmessage/addMessageSayBottom.html", this::reply);
        routes.put("/jsonuser/getReportAbuseStatus.html", r -> Json.obj("status",
                message(r.field("messageid")).reports.containsKey(r.session.user) ? "abused" : "notAbused"));
        routes.put("/jsonuser/reportAbuse.html", this::report);
        routes.put("/jsonmessage/deleteMessageByUser.html", this::delete);
        routes.put("/jsonmessage/updateMessage.html", this::edit);
        routes.put("/jsonmessage/updateMessageSayEdit.html", this::editSay);
        routes.put("/jsonmessage/reFollowQuestion.html", r -> follow(r, true));
        routes.put("/jsonmessage/unFollowQuestion.html", r -> follow(r, false));
    }

    /**
     * The posts whose text holds the keyword (any case): of the kinds chosen (choseask, chosesay,
     * iupdate, htag for SAYs under #tags), in the current community ("comun=in") or in every
     * community the user may read ("all").
     */
    private Object search(Server.Request r) {
        String q = r.field("q", "").trim().toLowerCase(java.util.Locale.ROOT);
        List<String> kinds = r.all("chose");
        boolean here = "in".equals(r.field("comun"));
        Store.User u = store.users.get(r.session.user);
        List<Object> found = new ArrayList<>();
        for (Store.Community c : store.communities.values()) {
            if (here ? c.id != tenant(r) : !"active".equals(c.status) || !Accounts.engages(u, c)) {
                continue;
            }
            for (Store.Message m : store.messages(c.id, m -> "approved".equals(m.status) && !q.isEmpty()
                    && m.text.toLowerCase(java.util.Locale.ROOT).contains(q) && kinds.contains(searchKind(m)))) {
                Map<String, Object> j = json(m, r.session.user);
                j.putAll(Json.obj("TenantName", c.name, "TenantID", String.valueOf(c.id), "notificationStatus", "Y",
                        "Keyword_ID", searchKind(m)));
                found.add(j);
            }
        }
        return Json.obj("loggedInUser", me(r), "messageList", found);
    }

    /** The kind of post as the search's "chose" field names it. */
    private static String searchKind(Store.Message m) {
        return m.hashTag != null ? "htag" : "ASK".equals(m.kind) ? "choseask" : "UPDATE".equals(m.kind) ? "iupdate" : "chosesay";
    }

    /**
     * A post with its replies: as "childQ" alone, and as "mainList" (with its #tag's word and the
     * user's standing in the community) beside "messageList", the two shapes the thread reads.
     */
    private Object post(Server.Request r) throws Server.HttpError {
        Store.Message m = message(r.field("id"));
        Map<String, Object> j = json(m, r.session.user);
        Store.User u = store.users.get(r.session.user);
        Store.Community c = store.communities.get(m.tenant);
        j.putAll(Json.obj("word", m.hashTag == null ? "" : store.hashTags.get(m.hashTag).name,
                "communityFollowStatus", u.following.contains(c.id) || c.moderators.contains(u.id) ? "1" : "0"));
        List<Object> post = new ArrayList<>();
        post.add(j);
        return Json.obj("loggedInUser", me(r), "childQ", post, "mainList", post, "messageList", list(r, replies(m)));
    }

    private List<Store.Message> replies(Store.Message parent) {
        List<Store.Message> replies = store.messages(parent.tenant, m -> parent.id == (m.parent == null ? -1 : m.parent)
                && "approved".equals(m.status));
        java.util.Collections.reverse(replies);
        return replies;
    }

    /** A post's approved replies, oldest first; for a #tag's id (the TV's tag card), its #SAYs. */
    private Object replies(Server.Request r) throws Server.HttpError {
        Store.HashTag tag = Store.byId(store.hashTags, r.field("id"));
        if (tag != null) {
            return Json.obj("loggedInUser", me(r), "tenantName", store.communities.get(tag.tenant).name, "childSAYsMessageList",
                    list(r, store.messages(tag.tenant, m -> m.parent == null && Long.valueOf(tag.id).equals(m.hashTag) && "approved".equals(m.status))));
        }
        Store.Message parent = message(r.field("id"));
        return Json.obj("loggedInUser", me(r), "tenantName", store.communities.get(parent.tenant).name,
                "childSAYsMessageList", list(r, replies(parent)));
    }

    /** A SAY in reply to a post; in a moderated community it waits for approval ("E_Say"). */
    private Object reply(Server.Request r) throws Server.HttpError {
        Store.Message parent = message(r.field("Parent_ID"));
        if (unknownTag(r, parent.tenant) != null) {
            return Json.obj("status", "NewHashTag");
        }
        Store.Message m = post(r, parent.tenant, "SAY", "bottomSay");
        m.parent = parent.id;
        m.hashTag = parent.hashTag;
        if ("pending".equals(m.status)) {
            return Json.obj("status", "E_Say");
        }
        notices.tell(parent.author, m.author, parent, "S", name(r) + " replied to your " + parent.kind + ": " + m.text);
        return Json.obj("status", "SAY successful");
    }

    /** Keeps the user's report of a post, with the reasons given. */
    private Object report(Server.Request r) throws Server.HttpError {
        Store.Message m = message(r.field("messageid"));
        if (m.reports.containsKey(r.session.user)) {
            return Json.obj("status", "Already reported");
        }
        m.reports.put(r.session.user, r.field("reason", ""));
        return Json.obj("status", "Report sent successfully");
    }

    /** The author, or a moderator of the community, deletes a post. */
    private Object delete(Server.Request r) throws Server.HttpError {
        Store.Message m = message(r.field("messageID"));
        if (m.author != r.session.user && !store.communities.get(m.tenant).moderators.contains(r.session.user)) {
            return Json.obj("status", "Only the author or a moderator may delete this");
        }
        m.status = "deleted";
        return Json.obj("status", "Deleted successfully");
    }

    /** The author changes the text and the tagged place. */
    private Object edit(Server.Request r) throws Server.HttpError {
        Store.Message m = own(r, r.field("messageID"));
        if (unknownTag(r) != null) {
            return Json.obj("status", "NewHashTag");
        }
        rewrite(r, m, r.field("message", m.text).trim());
        return Json.obj("status", "Edited successfully");
    }

    /** A post's new text, with the tagged place that the form names, if any. */
    private static void rewrite(Server.Request r, Store.Message m, String text) {
        m.text = text;
        m.locName = null;
        m.msgLoc = null;
        place(r, m);
    }

    /** The author changes a SAY or #SAY from My activity (editMessage); a #SAY keeps its #tag. */
    private Object editSay(Server.Request r) throws Server.HttpError {
        Store.Message m = own(r, r.field("messageID"));
        String text = r.field("editMessage", "").trim();
        String tag = m.hashTag == null ? null : store.hashTags.get(m.hashTag).name;
        if (text.equals(m.text)) {
            return Json.obj("status", "Same text");
        } else if (tag != null && !text.contains(tag)) {
            return Json.obj("status", "Please retain " + tag + " in your post");
        } else if (unknownTag(r, m.tenant) != null) {
            return Json.obj("status", "NewHashTag");
        }
        rewrite(r, m, text);
        return Json.obj("status", tag == null ? "SAY edited successfully" : "Post edited successfully");
    }

    /** Likes a SAY of someone else's, once. */
    private Object like(Server.Request r) throws Server.HttpError {
        Store.Message m = message(r.field("id"));
        if (m.author == r.session.user) {
            return Json.obj("status", "You can't like your own SAY");
        }
        if (!m.likes.add(r.session.user)) {
            return Json.obj("status", "Already liked");
        }
        notices.tell(m.author, r.session.user, m, "S", name(r) + " liked your SAY");
        return Json.obj("status", "success");
    }

    /** Follows or stops following an ASK. */
    private Object follow(Server.Request r, boolean follow) throws Server.HttpError {
        Store.Message m = message(r.field("messageID"));
        if (follow) {
            if (!m.followers.add(r.session.user)) {
                return Json.obj("status", "Already following");
            }
            notices.tell(m.author, r.session.user, m, "S", name(r) + " follows your ASK");
            return Json.obj("status", "Successfully followed");
        }
        return Json.obj("status", m.followers.remove(r.session.user) ? "Successfully unfollowed" : "Already unFollowed");
    }

    /**
     * Posts a SAY, and answers with the open ASKs it may answer. It waits for approval ("E") in a
     * moderated community unless a moderator wrote it. A #tag the community doesn't have is
     * refused ("New Hash").
     */
    private Object addSay(Server.Request r) {
        if (unknownTag(r) != null) {
            return Json.obj("status", "New Hash");
        }
        Store.Message m = post(r, tenant(r), "SAY", "say");
        List<Store.Message> related = store.messages(m.tenant, a -> isTop(a, "ASK") && a.author != m.author && related(a, m));
        return Json.obj("tenantSayStatus", "pending".equals(m.status) ? "E" : "A", "messageList", list(r, related));
    }

    /**
     * Keeps an ASK as a draft and answers with the SAYs that may already answer it; the draft's id
     * is the messageConnectionID that addOpenQuestion.html posts it with.
     */
    private Object addAsk(Server.Request r) {
        if (unknownTag(r) != null) {
            return Json.obj("status", "New Hash");
        }
        Store.Message m = post(r, tenant(r), "ASK", "ask");
        boolean moderated = "pending".equals(m.status);
        m.status = "draft";
        List<Store.Message> related = store.messages(m.tenant, s -> isTop(s, "SAY") && related(s, m));
        return Json.obj("messageConnectionID", String.valueOf(m.id), "messageConnectionStatus", moderated ? "E" : "A",
                "messageList", list(r, related));
    }

    /** Posts the user's drafted ASK to the open questions (or for approval). */
    private Object openAsk(Server.Request r) throws Server.HttpError {
        Store.Message m = own(r, r.field("messageId"));
        if (!"draft".equals(m.status)) {
            return Json.obj("Status", "This ASK was posted already");
        }
        m.status = needsApproval(r, m.tenant, "ask") ? "pending" : "approved";
        m.time = System.currentTimeMillis();
        return Json.obj("Status", "OK");
    }

    /** A message of the signed-in user's, by id. */
    Store.Message own(Server.Request r, String id) throws Server.HttpError {
        Store.Message m = message(id);
        if (m.author != r.session.user) {
            throw new Server.HttpError(403, "not your message");
        }
        return m;
    }

    Store.Message message(String id) throws Server.HttpError {
        Store.Message m = Store.byId(store.messages, id);
        if (m == null || "deleted".equals(m.status)) {
            throw new Server.HttpError(404, "no such message");
        }
        return m;
    }

    /** Whether the user's post of the kind (a rule's name) waits for a moderator's approval. */
    boolean needsApproval(Server.Request r, long tenant, String rule) {
        Store.Community c = store.communities.get(tenant);
        return (c.moderated || !"1".equals(c.rules.get(rule))) && !c.moderators.contains(r.session.user);
    }

    /** A new message of the user's in the community, from the form's text and place. */
    Store.Message post(Server.Request r, long tenant, String kind, String rule) {
        Store.Message m = store.addMessage(tenant, r.session.user, kind, r.field("Message", r.field("message", "")).trim(), null);
        m.status = needsApproval(r, tenant, rule) ? "pending" : "approved";
        place(r, m);
        return m;
    }

    /** The tagged place, when the form names one with its coordinates. */
    static void place(Server.Request r, Store.Message m) {
        String at = r.field("msgLoc", "");
        if (!at.isEmpty() && at.contains(",")) {
            m.locName = r.field("locName");
            m.msgLoc = at;
            m.userLoc = r.field("userLoc", "");
        }
    }

    String unknownTag(Server.Request r) {
        return unknownTag(r, tenant(r));
    }

    /** The first #tag in the text that the community doesn't have, or null. */
    String unknownTag(Server.Request r, long tenant) {
        java.util.regex.Matcher tag = java.util.regex.Pattern.compile("#\\w+")
                .matcher(r.field("Message", r.field("message", r.field("editMessage", ""))));
        while (tag.find()) {
            if (store.hashTagByName(tenant, tag.group()) == null) {
                return tag.group();
            }
        }
        return null;
    }

    /** Whether two messages share a word of four letters or more. */
    static boolean related(Store.Message a, Store.Message b) {
        java.util.Set<String> words = words(a.text);
        words.retainAll(words(b.text));
        return !words.isEmpty();
    }

    private static java.util.Set<String> words(String text) {
        java.util.Set<String> out = new java.util.HashSet<>();
        for (String w : text.toLowerCase(java.util.Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (w.length() >= 4 && !COMMON.contains(w)) {
                out.add(w);
            }
        }
        return out;
    }

    private static final java.util.Set<String> COMMON = new java.util.HashSet<>(java.util.Arrays.asList(
            "this", "that", "with", "from", "have", "does", "anyone", "know", "what", "when", "where", "there", "their",
            "they", "will", "about", "some", "near", "next"));

    /** The signed-in user's display name. */
    String name(Server.Request r) {
        return store.users.get(r.session.user).displayName;
    }

    static String me(Server.Request r) {
        return String.valueOf(r.session.user);
    }

    static long tenant(Server.Request r) {
        return r.session.community == null ? -1 : r.session.community;
    }

    /** An approved top-level message of the kind. */
    static boolean isTop(Store.Message m, String kind) {
        return m.parent == null && kind.equals(m.kind) && "approved".equals(m.status);
    }

    List<Object> list(Server.Request r, Collection<Store.Message> messages) {
        List<Object> out = new ArrayList<>();
        for (Store.Message m : messages) {
            out.add(json(m, r.session.user));
        }
        return out;
    }

    /** The open ASKs, a page from the offset on; breadCountLength is where the next page starts. */
    private Object asks(Server.Request r, int from) {
        List<Store.Message> all = store.messages(tenant(r), m -> isTop(m, "ASK"));
        List<Store.Message> page = all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()));
        return Json.obj("loggedInUser", me(r), "msgListSize", String.valueOf(all.size()),
                "breadCountLength", String.valueOf(from + page.size()), "msgList", list(r, page));
    }

    /** The SAYs with the most likes, at least one each. */
    private Object mostLiked(Server.Request r) {
        List<Store.Message> says = store.messages(tenant(r), m -> isTop(m, "SAY") && m.hashTag == null && !m.likes.isEmpty());
        says.sort((a, b) -> b.likes.size() - a.likes.size());
        Store.Community c = store.communities.get(tenant(r));
        return Json.obj("loggedInUser", me(r), "TenantName", c == null ? "" : c.name,
                "mostLikedmsgList", list(r, says.subList(0, Math.min(PAGE, says.size()))));
    }

    /** The ASKs with the most followers, at least one each. */
    private Object mostFollowed(Server.Request r) {
        List<Store.Message> asks = store.messages(tenant(r), m -> isTop(m, "ASK") && !m.followers.isEmpty());
        asks.sort((a, b) -> b.followers.size() - a.followers.size());
        return Json.obj("loggedInUser", me(r), "followmsgList", list(r, asks.subList(0, Math.min(PAGE, asks.size()))));
    }

    /** The #tags the user may see, the most used first. */
    private Object trendingHash(Server.Request r) {
        List<Store.HashTag> tags = new ArrayList<>();
        for (Store.HashTag h : store.hashTags.values()) {
            if (h.tenant == tenant(r) && "approved".equals(h.status) && visible(h, r.session.user)) {
                tags.add(h);
            }
        }
        tags.sort((a, b) -> says(b).size() - says(a).size());
        List<Object> out = new ArrayList<>();
        for (Store.HashTag h : tags) {
            out.add(hashTagJson(h, r.session.user));
        }
        return Json.obj("loggedInUser", me(r), "trendingHash", out);
    }

    static boolean visible(Store.HashTag h, Long user) {
        return "public".equals(h.type) || h.author == user || h.followers.contains(user);
    }

    List<Store.Message> says(Store.HashTag h) {
        return store.messages(h.tenant, m -> h.id == (m.hashTag == null ? -1 : m.hashTag) && m.parent == null
                && "approved".equals(m.status));
    }

    Map<String, Object> hashTagJson(Store.HashTag h, Long viewer) {
        Store.User author = store.users.get(h.author);
        Map<String, Object> j = Json.obj("id", String.valueOf(h.id), "hshMessage", h.name, "hshDescription", h.description,
                "hashCount", String.valueOf(says(h).size()), "fHash", h.followers.contains(viewer) ? "Y" : "N",
                "followCount", String.valueOf(h.followers.size()), "userID", String.valueOf(h.author), "Message_Time", ago(h.time),
                "hashTagType", h.type, "tenant", store.communities.get(h.tenant).name);
        j.putAll(authorJson(author, h.tenant));
        return j;
    }

    /** Each member's SAYs, #tag SAYs and updates in the community, the most active first. */
    private Object contribute(Server.Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            long say = 0;
            long hashSay = 0;
            long update = 0;
            for (Store.Message m : store.messages(tenant(r), m -> m.author == u.id && "approved".equals(m.status))) {
                if ("UPDATE".equals(m.kind)) {
                    update++;
                } else if (m.hashTag != null) {
                    hashSay++;
                } else if ("SAY".equals(m.kind)) {
                    say++;
                }
            }
            if (say + hashSay + update > 0) {
                Map<String, Object> row = authorJson(u, tenant(r));
                row.putAll(Json.obj("id", String.valueOf(u.id), "uImage", u.image, "fullImage", u.image,
                        "say", String.valueOf(say), "hashSay", String.valueOf(hashSay), "iUpdate", String.valueOf(update),
                        "sum", String.valueOf(say + hashSay + update)));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Integer.parseInt((String) b.get("sum")) - Integer.parseInt((String) a.get("sum")));
        return Json.obj("contribut", rows);
    }

    /** Who wrote it: name, picture, bio, and whether they moderate the community ("1"). */
    Map<String, Object> authorJson(Store.User u, long tenant) {
        Store.Community c = store.communities.get(tenant);
        return Json.obj("displayName", u.displayName, "uimage", u.image, "shortBio", u.shortBio,
                "User_ID", String.valueOf(u.id), "userId", String.valueOf(u.id),
                "isModerator", c != null && c.moderators.contains(u.id) ? "1" : "0");
    }

    /** A message as every list of the app reads it, seen by the viewer. */
    Map<String, Object> json(Store.Message m, Long viewer) {
        Map<String, Object> j = authorJson(store.users.get(m.author), m.tenant);
        String ago = ago(m.time);
        List<Store.Message> replies = store.messages(m.tenant, c -> m.id == (c.parent == null ? -1 : c.parent)
                && "approved".equals(c.status));
        j.putAll(Json.obj("id", String.valueOf(m.id), "Message", m.text, "message", m.text, "messageType", m.kind,
                "Message_Time", ago, "time", ago, "appType", m.appType, "Parent_ID", m.parent == null ? "null" : String.valueOf(m.parent),
                "voteUp", String.valueOf(m.likes.size()), "UserLikeStatus", m.likes.contains(viewer) || m.author == (viewer == null ? -1 : viewer) ? "InActive" : "Active",
                "dname", names(m.likes), "followCount", String.valueOf(m.followers.size()),
                "followStatus", m.followers.contains(viewer) ? "Y" : "N", "dfname", names(m.followers),
                "sayCount", String.valueOf(replies.size()), "tenantName", store.communities.get(m.tenant).name,
                "moderatorStatus", store.communities.get(m.tenant).moderators.contains(viewer) ? "1" : "0",
                "reminder_id", m.reminder.isEmpty() ? "" : String.valueOf(m.id), "js_reminder_time", m.reminder,
                "TimeFrame", m.shared ? "Y" : "N", "announceStatus", m.shared ? "N" : "Y"));
        j.putAll(placeJson(m));
        return j;
    }

    /** Where a post (or none) was tagged: "locTagged" "1" with the place, or "0" and no place. */
    static Map<String, Object> placeJson(Store.Message m) {
        if (m != null && m.locName != null && m.msgLoc != null && !m.msgLoc.isEmpty()) {
            String[] at = m.msgLoc.split(",");
            String[] user = m.userLoc == null || m.userLoc.isEmpty() ? at : m.userLoc.split(",");
            return Json.obj("locTagged", "1", "locName", m.locName, "msgLat", at[0].trim(), "msgLng", at[1].trim(),
                    "userLat", user[0].trim(), "userLng", user[1].trim());
        }
        return Json.obj("locTagged", "0", "locName", "", "msgLat", "", "msgLng", "", "userLat", "", "userLng", "");
    }

    /** The users' names, comma-separated. */
    String names(Collection<Long> ids) {
        StringJoiner out = new StringJoiner(",");
        for (Long id : ids) {
            out.add(store.users.get(id).displayName);
        }
        return out.toString();
    }

    /** How long ago, as the app shows it with "ago" after it: "5 mins ", "1 hour ", "3 days ". */
    static String ago(long time) {
        long minutes = Math.max(1, (System.currentTimeMillis() - time) / 60_000L);
        if (minutes < 60) {
            return minutes + (minutes == 1 ? " min " : " mins ");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + (hours == 1 ? " hour " : " hours ");
        }
        long days = hours / 24;
        return days + (days == 1 ? " day " : " days ");
    }
}

package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stub back end: a community's #tags: creating one (public, or private to the members
 * its creator invites), following, the SAYs posted under a tag and the user's tags and #SAYs.
 */
final class Tags {
    /** A word with a "#" in it, as the user typed it. */
    private static final Pattern TOKEN = Pattern.compile("\\S*#\\S*");
    /** A well-formed #tag: a letter, then letters, digits or "_". */
    private static final Pattern TAG = Pattern.compile("#[\\p{L}][\\p{L}\\p{N}_]*");
    private final Store store;
    private final Messages messages;

    Tags(Store store, Messages messages) {
        this.store = store;
        this.messages = messages;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonmessage/hashCheck.html", this::create);
        routes.put("/jsonmessage/hshSearch.html", this::tag);
        routes.put("/jsonmessage/hashPostCheck.html", this::post);
        routes.put("/jsonmessage/reFollowHash.html", r -> follow(r, true));
        routes.put("/jsonmessage/unFollowHash.html", r -> follow(r, false));
        routes.put("/jsonmessage/hashVoteUp.html", r -> routes.get("/jsonmessage/voteUp.html").handle(r));
        routes.put("/jsonuser/getMembersOfCommunity.html", this::members);
        routes.put("/jsonuser/followPrivateHashTag.html", this::invite);
        routes.put("/jsonuser/activityHash.html", r -> followed(r, 0));
        routes.put("/jsonuser/getMoreActivityHash.html", r -> followed(r, Integer.parseInt(r.field("breadCountLength", "0"))));
        routes.put("/jsonuser/activityHashSays.html", r -> mySays(r, 0));
        routes.put("/jsonuser/getMoreActivityHashSAY.html", r -> mySays(r, Integer.parseInt(r.field("breadCountLength", "0"))));
    }

    /** The words with a "#" in a text. */
    private static List<String> tokens(String text) {
        List<String> out = new ArrayList<>();
        Matcher m = TOKEN.matcher(text == null ? "" : text);
        while (m.find()) {
            out.add(m.group());
        }
        return out;
    }

    /**
     * Creates the #tag that the text holds, with the text as its description. The answer's
     * hashStatus is the new tag's id (with ",E" when it waits for a moderator), or why it can't be
     * made: "SKIP" no tag, "NA" more than one, "SKIPU" a "#" inside it, "SKIPN" no letter first,
     * "SKIPh" other characters, "Available" the tag exists.
     */
    private Object create(Server.Request r) {
        String text = r.field("description", "").trim();
        List<String> words = tokens(text);
        if (words.isEmpty()) {
            return Json.obj("hashStatus", "SKIP");
        }
        if (words.size() > 1) {
            return Json.obj("hashStatus", "NA");
        }
        String word = words.get(0).replaceAll("[.,!?;:]+$", "");
        if (word.indexOf('#', 1) > 0 || !word.startsWith("#")) {
            return Json.obj("hashStatus", "SKIPU");
        }
        if (word.length() < 2 || !Character.isLetter(word.charAt(1))) {
            return Json.obj("hashStatus", "SKIPN");
        }
        if (!TAG.matcher(word).matches()) {
            return Json.obj("hashStatus", "SKIPh");
        }
        long tenant = Messages.tenant(r);
        if (store.hashTagByName(tenant, word) != null) {
            return Json.obj("hashStatus", "Available");
        }
        Store.HashTag h = new Store.HashTag();
        h.id = store.newId();
        h.tenant = tenant;
        h.author = r.session.user;
        h.name = word;
        h.description = text;
        h.type = "PrivateTag".equals(r.field("ident")) ? "private" : "public";
        h.status = messages.needsApproval(r, tenant, "hashTag") ? "pending" : "approved";
        h.followers.add(r.session.user);
        store.hashTags.put(h.id, h);
        return Json.obj("hashStatus", h.id + ("pending".equals(h.status) ? ",E" : ""));
    }

    Store.HashTag hashTag(String id) throws Server.HttpError {
        Store.HashTag h = Store.byId(store.hashTags, id);
        if (h == null) {
            throw new Server.HttpError(404, "no such #tag");
        }
        return h;
    }

    /** A #tag, by id or else by its word in the community, with the SAYs under it. */
    private Object tag(Server.Request r) throws Server.HttpError {
        Store.HashTag h;
        try {
            h = hashTag(r.field("id"));
        } catch (Server.HttpError e) {
            h = store.hashTagByName(Messages.tenant(r), r.field("tag", ""));
            if (h == null) {
                throw e;
            }
        }
        if (!Messages.visible(h, r.session.user)) {
            throw new Server.HttpError(403, "a private #tag");
        }
        List<Object> main = new ArrayList<>();
        main.add(json(h, r.session.user));
        return Json.obj("loggedInUser", Messages.me(r), "mainList", main, "messageList", messages.list(r, messages.says(h)));
    }

    /** A #tag as a post, as the thread and the lists of followed tags read it. */
    Map<String, Object> json(Store.HashTag h, Long viewer) {
        Store.Community c = store.communities.get(h.tenant);
        Store.User u = viewer == null ? null : store.users.get(viewer);
        Map<String, Object> j = messages.authorJson(store.users.get(h.author), h.tenant);
        String ago = Messages.ago(h.time);
        String text = h.description.contains(h.name) ? h.description : h.name + " " + h.description;
        boolean member = u != null && (u.following.contains(c.id) || c.moderators.contains(u.id));
        j.putAll(Json.obj("id", String.valueOf(h.id), "Message", text, "word", h.name, "hashMessage", h.name,
                "hashTagType", h.type, "followStatus", h.followers.contains(viewer) ? "Y" : "N",
                "followCount", String.valueOf(h.followers.size()), "dfname", messages.names(h.followers),
                "communityFollowStatus", member ? "1" : "0", "Message_Time", ago, "appType", "Android",
                "moderatorStatus", c.moderators.contains(viewer) ? "1" : "0", "Tenant_name", c.name,
                "Tenant_ID", String.valueOf(c.id), "tenantType", c.type, "notificationStatus", "Y",
                "postCount", String.valueOf(messages.says(h).size())));
        return j;
    }

    /**
     * A SAY under a #tag. It may name only that #tag: another existing one is "NOT", a new one
     * "NA". Its hashStatus is the SAY's id, with ",E" when it waits for a moderator.
     */
    private Object post(Server.Request r) throws Server.HttpError {
        Store.HashTag h = hashTag(r.field("pID"));
        Set<String> named = new LinkedHashSet<>();
        for (String word : tokens(r.field("post"))) {
            Store.HashTag other = store.hashTagByName(h.tenant, word.replaceAll("[.,!?;:]+$", ""));
            if (other == null) {
                return Json.obj("hashStatus", "NA");
            }
            named.add(other.name);
        }
        if (named.size() > 1 || named.size() == 1 && !named.contains(h.name)) {
            return Json.obj("hashStatus", "NOT");
        }
        Store.Message m = store.addMessage(h.tenant, r.session.user, "SAY", r.field("post", "").trim(), null);
        m.hashTag = h.id;
        m.status = messages.needsApproval(r, h.tenant, "hashSay") ? "pending" : "approved";
        Messages.place(r, m);
        if ("approved".equals(m.status)) {
            for (Long follower : h.followers) {
                messages.notices.tell(follower, m.author, m, "H", messages.name(r) + " posted in " + h.name + ": " + m.text);
            }
        }
        return Json.obj("hashStatus", m.id + ("pending".equals(m.status) ? ",E" : ",A"));
    }

    private Object follow(Server.Request r, boolean follow) throws Server.HttpError {
        Store.HashTag h = hashTag(r.field("messageID"));
        if (follow) {
            if (!Messages.visible(h, r.session.user)) {
                return Json.obj("status", "Only invited members may follow a private #tag");
            }
            return Json.obj("status", h.followers.add(r.session.user) ? "Successfully followed" : "Already following");
        }
        return Json.obj("status", h.followers.remove(r.session.user) ? "Successfully unfollowed" : "Already unFollowed");
    }

    /** The community's members that may be invited to a private #tag: not yet following it. */
    private Object members(Server.Request r) throws Server.HttpError {
        Store.HashTag h = hashTag(r.field("messageId"));
        Store.Community c = store.communities.get(h.tenant);
        List<Object> list = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if ((u.following.contains(c.id) || c.moderators.contains(u.id)) && !h.followers.contains(u.id)) {
                list.add(Json.obj("userImage", u.image, "displayName", u.displayName, "shortBio", u.shortBio,
                        "User_ID", String.valueOf(u.id), "email", u.email));
            }
        }
        return Json.obj("communityMemberList", list.isEmpty() ? "NoData" : list);
    }

    /** Its creator, or a moderator, adds the chosen members (comma-separated ids) to a private #tag. */
    private Object invite(Server.Request r) throws Server.HttpError {
        Store.HashTag h = hashTag(r.field("messageId"));
        if (h.author != r.session.user && !store.communities.get(h.tenant).moderators.contains(r.session.user)) {
            return Json.obj("status", "Only the #tag's creator or a moderator may invite");
        }
        for (String id : r.field("userIds", "").split(",")) {
            if (!id.trim().isEmpty()) {
                h.followers.add(Long.parseLong(id.trim()));
            }
        }
        return Json.obj("status", "Successfully followed");
    }

    /** The #tags the user follows, a page from the offset on. */
    private Object followed(Server.Request r, int from) {
        List<Store.HashTag> tags = new ArrayList<>();
        for (Store.HashTag h : store.hashTags.values()) {
            if (h.followers.contains(r.session.user) && "approved".equals(h.status)) {
                tags.add(h);
            }
        }
        tags.sort((a, b) -> Long.compare(b.time, a.time));
        List<Object> page = new ArrayList<>();
        for (Store.HashTag h : tags.subList(Math.min(from, tags.size()), Math.min(from + Messages.PAGE, tags.size()))) {
            page.add(json(h, r.session.user));
        }
        return Json.obj("loggedInUser", Messages.me(r), "hashListSize", String.valueOf(tags.size()),
                "breadCountLength", String.valueOf(from + page.size()), "hashList", page);
    }

    /** The user's SAYs under #tags, in every community, a page from the offset on. */
    private Object mySays(Server.Request r, int from) {
        List<Store.Message> says = new ArrayList<>();
        for (Store.Message m : store.messages.values()) {
            if (m.author == r.session.user && m.hashTag != null && "approved".equals(m.status)) {
                says.add(m);
            }
        }
        says.sort((a, b) -> Long.compare(b.time, a.time));
        List<Object> page = new ArrayList<>();
        for (Store.Message m : says.subList(Math.min(from, says.size()), Math.min(from + Messages.PAGE, says.size()))) {
            Store.Community c = store.communities.get(m.tenant);
            Map<String, Object> j = messages.json(m, r.session.user);
            j.putAll(Json.obj("Time", Messages.ago(m.time), "hashTag", store.hashTags.get(m.hashTag).name,
                    "Tenant_ID", String.valueOf(c.id), "Tenant_name", c.name, "tenantType", c.type,
                    "communityFollowStatus", Communities.followStatus(store.users.get(r.session.user), c)));
            page.add(j);
        }
        return Json.obj("loggedInUser", Messages.me(r), "hashSaySize", String.valueOf(says.size()),
                "breadCountLength", String.valueOf(from + page.size()), "hashSayList", page);
    }
}

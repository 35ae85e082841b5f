package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub back end: each member's notices (a reply to their post, a like, a follower,
 * a #SAY under a #tag they follow, an update, a message), read in the app and pushed to the
 * device the member signed in on. The push service, which these machines lack, is a queue
 * (Store.pushes) that the tests hand to the app's messaging service.
 */
final class Notices {
    private final Store store;

    Notices(Store store) {
        this.store = store;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonuser/notifications.html", this::list);
    }

    /**
     * Tells a member about a post. The keyword is what the app opens it as: "S" a post's thread,
     * "H" a #SAY, "U" an update, "M" a message.
     */
    void tell(long to, long from, Store.Message about, String keyword, String body) {
        if (to == from) {
            return;
        }
        Store.Notice n = new Store.Notice();
        n.id = store.newId();
        n.to = to;
        n.from = from;
        n.tenant = about == null ? null : about.tenant;
        n.message = about == null ? null : about.id;
        n.keyword = keyword;
        n.body = body;
        store.notices.add(n);
        Store.User user = store.users.get(to);
        String device = user.settings.get("deviceToken");
        String push = user.settings.getOrDefault("p" + pushSetting(keyword), "Y");
        if (device != null && !device.isEmpty() && "Y".equals(push)) {
            store.pushes.add(Json.obj("to", device, "message", body, "notificatinCount", String.valueOf(unread(store, to))));
        }
    }

    /** The settings' switch (see Settings.NOTICES) that turns a kind of push off. */
    private static String pushSetting(String keyword) {
        switch (keyword) {
            case "H":
                return "hash";
            case "U":
                return "update";
            case "M":
                return "usermes";
            default:
                return "like";
        }
    }

    /** How many of the member's notices are unread. */
    static int unread(Store store, long user) {
        int count = 0;
        for (Store.Notice n : store.notices) {
            if (n.to == user && n.unread) {
                count++;
            }
        }
        return count;
    }

    /** The member's notices, newest first; the unread ones are "Y" and read from now on. */
    private Object list(Server.Request r) {
        List<Object> out = new ArrayList<>();
        for (int i = store.notices.size() - 1; i >= 0; i--) {
            Store.Notice n = store.notices.get(i);
            if (n.to != r.session.user) {
                continue;
            }
            Store.User from = store.users.get(n.from);
            Store.Message m = n.message == null ? null : store.messages.get(n.message);
            Store.Community c = n.tenant == null ? null : store.communities.get(n.tenant);
            Store.HashTag tag = m == null || m.hashTag == null ? null : store.hashTags.get(m.hashTag);
            Map<String, Object> j = Json.obj("id", String.valueOf(n.id), "senderID", String.valueOf(from.id),
                    "displayName", from.displayName, "uimage", from.image, "shortBio", from.shortBio,
                    "notificationBody", n.body, "notificationDate", Messages.ago(n.time).trim(), "appType", "Android",
                    "status", n.unread ? "Y" : "N", "keyword", n.keyword,
                    "messageId", m == null ? "" : String.valueOf(m.id),
                    "Parent_ID", m == null ? "null" : String.valueOf(m.parent == null ? m.id : m.parent),
                    "hashTag", tag == null ? "" : tag.name, "hash_tag_name", tag == null ? "" : tag.name,
                    "communityId", c == null ? "" : String.valueOf(c.id), "tenantID", c == null ? "" : String.valueOf(c.id),
                    "Tenant_ID", c == null ? "" : String.valueOf(c.id),
                    "isModerator", c != null && c.moderators.contains(from.id) ? "1" : "0",
                    "moderatorStatus", c != null && c.moderators.contains(r.session.user) ? "1" : "0");
            if (c != null) {
                j.put("tenantName", c.name);
            }
            out.add(j);
            n.unread = false;
        }
        return Json.obj("notificationList", out);
    }
}

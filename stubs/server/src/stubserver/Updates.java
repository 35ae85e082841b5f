package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub back end: important updates. A moderator's update is shared at once; anyone
 * else's waits for a moderator of that community ("success&E"). An update may be shared or
 * unshared later, and posted in several communities at once.
 */
final class Updates {
    private final Store store;
    private final Messages messages;

    Updates(Store store, Messages messages) {
        this.store = store;
        this.messages = messages;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonuser/getModeratingCommunity.html", this::moderating);
        routes.put("/jsonuser/announce.html", this::announce);
        routes.put("/user/hashFindForDevice.html", r -> Json.obj("status", messages.unknownTag(r) != null ? "New Hash" : "Go"));
        routes.put("/jsonuser/postOnMultiCommunity.html", this::postInMany);
        routes.put("/jsonuser/shareUpdates.html", r -> share(r, true));
        routes.put("/jsonuser/unShare.html", r -> share(r, false));
        routes.put("/jsonuser/updateAnnouncements.html", this::edit);
    }

    /** The communities the user moderates, where updates go out at once. */
    private Object moderating(Server.Request r) {
        List<Object> list = new ArrayList<>();
        for (Store.Community c : store.communities.values()) {
            if (c.moderators.contains(r.session.user) && "active".equals(c.status)) {
                list.add(Json.obj("tenantId", String.valueOf(c.id), "tenantName", c.name, "description", c.description,
                        "thumbnailLogo", c.thumbnail));
            }
        }
        return Json.obj("restrictions", list);
    }

    /** Posts an update in a community; its reminder, when set, as the app sent it. */
    private Store.Message post(Server.Request r, long tenant) {
        Store.Community c = store.communities.get(tenant);
        Store.Message m = store.addMessage(tenant, r.session.user, "UPDATE", r.field("message", "").trim(), null);
        m.status = c.moderators.contains(r.session.user) || "1".equals(c.rules.get("update")) ? "approved" : "pending";
        m.reminder = r.field("jsReminderTime", "");
        Messages.place(r, m);
        if ("approved".equals(m.status)) {
            for (Store.User u : store.users.values()) {
                if (u.following.contains(tenant)) {
                    messages.notices.tell(u.id, m.author, m, "U", "An important update in " + c.name + ": " + m.text);
                }
            }
        }
        return m;
    }

    private Object announce(Server.Request r) {
        if (messages.unknownTag(r) != null) {
            return Json.obj("status", "New Hash");
        }
        Store.Message m = post(r, Messages.tenant(r));
        List<Object> updates = new ArrayList<>();
        for (Store.Message u : store.messages(m.tenant, u -> Messages.isTop(u, "UPDATE") && u.shared)) {
            updates.add(Json.obj("id", String.valueOf(u.id), "message", u.text, "User_ID", String.valueOf(u.author),
                    "time", Messages.ago(u.time)));
        }
        return Json.obj("status", "Successfully shared", "announcementList", updates,
                "updateStatus", "approved".equals(m.status) ? "success" : "success&E");
    }

    /** The same update in each community of reqTenantIds (comma-separated). */
    private Object postInMany(Server.Request r) {
        List<Object> results = new ArrayList<>();
        for (String id : r.field("reqTenantIds", "").split(",")) {
            Store.Community c = id.trim().isEmpty() ? null : store.communities.get(Long.parseLong(id.trim()));
            if (c == null) {
                continue;
            }
            Store.Message m = post(r, c.id);
            results.add(Json.obj("status", "Successfully shared", "tenantName", c.name,
                    "updateStatus", "approved".equals(m.status) ? "success" : "success&E"));
        }
        return Json.obj("modelMapMulti", results);
    }

    /** Its author, or a moderator of the community, shares or unshares an update. */
    private Object share(Server.Request r, boolean shared) throws Server.HttpError {
        Store.Message m = messages.message(r.field("announceID"));
        if (m.author != r.session.user && !store.communities.get(m.tenant).moderators.contains(r.session.user)) {
            return Json.obj("status", "Only the author or a moderator may share this UPDATE");
        }
        m.shared = shared;
        return Json.obj("status", shared ? "Successfully Shared" : "Successfully UnShared");
    }

    private Object edit(Server.Request r) throws Server.HttpError {
        Store.Message m = messages.own(r, r.field("announceID"));
        if (messages.unknownTag(r) != null) {
            return Json.obj("status", "New Hash");
        }
        m.text = r.field("message", m.text).trim();
        m.reminder = r.field("jsReminderTime", m.reminder);
        m.locName = null;
        m.msgLoc = null;
        Messages.place(r, m);
        return Json.obj("status", "Successfully posted");
    }
}

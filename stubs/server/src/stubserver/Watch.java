package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub back end: what the phone passes on to the member's watch. The community's open
 * ASKs, SAYs, shared updates and #tags, and the member's notices, newest first.
 */
final class Watch {
    private final Store store;
    private final Messages messages;

    Watch(Store store, Messages messages) {
        this.store = store;
        this.messages = messages;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonuser/getWatchData.html", this::data);
    }

    private Object data(Server.Request r) {
        long tenant = Messages.tenant(r);
        Long me = r.session.user;
        List<Object> notices = new ArrayList<>();
        for (Store.Notice n : store.notices) {
            if (n.to == me) {
                Store.User from = store.users.get(n.from);
                Store.Community c = n.tenant == null ? null : store.communities.get(n.tenant);
                Map<String, Object> j = Messages.placeJson(n.message == null ? null : store.messages.get(n.message));
                j.putAll(Json.obj("Message", n.body, "Message_Time", Messages.ago(n.time), "tenantName", c == null ? "" : c.name,
                        "displayName", from.displayName, "uimage", from.image));
                notices.add(0, j);
            }
        }
        List<Object> tags = new ArrayList<>();
        for (Store.HashTag h : store.hashTags.values()) {
            if (h.tenant == tenant && "approved".equals(h.status) && Messages.visible(h, me)) {
                Map<String, Object> j = messages.hashTagJson(h, me);
                j.putAll(Messages.placeJson(null));
                j.putAll(Json.obj("followStatus", h.followers.contains(me) ? "Y" : "N", "hshfollow_count", String.valueOf(h.followers.size())));
                tags.add(j);
            }
        }
        return Json.obj("Asks", messages.list(r, store.messages(tenant, m -> Messages.isTop(m, "ASK"))),
                "Says", messages.list(r, store.messages(tenant, m -> Messages.isTop(m, "SAY") && m.hashTag == null)),
                "announcementList", messages.list(r, store.messages(tenant, m -> Messages.isTop(m, "UPDATE") && m.shared)),
                "notificationList", notices, "trendingHash", tags);
    }
}

/*
 * Serves six moderation routes of the stub back end from in-memory Store data, registered by
 * register into the shared route map. The queue gathers pending posts, approved posts that have
 * reports, and moderator, follow and unblock requests, for each community whose moderators include
 * the session user. decide parses every token of approveIds before it changes anything, checking
 * that the user moderates the community and that a request exists. Only then does it run the
 * collected decisions, so a token that raises an HTTP error or returns a failure status leaves
 * nothing changed. Message, report and moderator decisions are added at the front of
 * store.moderationLog, which history filters by kind and by the user's communities.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub back end: moderating the communities the user moderates. The queue holds
 * members' posts that wait for approval, posts reported as abuse, requests to become a moderator,
 * to follow a private community and to be let back into one; each is approved or denied, and the
 * moderators' decisions make up the history. Also the communities' rules (which kinds of post go
 * out without approval, and whether members may ask to become moderators) and the promotion codes
 * that a vendor's QR code gives.
 */
final class Moderation {
    /** The rules, in the order restriction.html sends them. */
    static final String[] RULES = {"ask", "say", "bottomSay", "hashSay", "hashTag", "update", "moderator"};
    private final Store store;
    private final Messages messages;

    Moderation(Store store, Messages messages) {
        this.store = store;
        this.messages = messages;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonuser/moderatorAccess.html", this::queue);
        routes.put("/jsonuser/moderatorApproveDeny.html", this::decide);
        routes.put("/jsonuser/report.html", this::history);
        routes.put("/jsonuser/restriction.html", this::saveRules);
        routes.put("/jsonuser/moderatorRequest.html", this::moderatorRequest);
        routes.put("/jsonuser/getPromotionData.html", this::promotion);
    }

    /** The communities the user moderates. */
    private List<Store.Community> moderated(Server.Request r) {
        List<Store.Community> list = new ArrayList<>();
        for (Store.Community c : store.communities.values()) {
            if (c.moderators.contains(r.session.user)) {
                list.add(c);
            }
        }
        return list;
    }

    /** One item of the queue: who asked (a request of the kind), in which community, of which category. */
    private Map<String, Object> item(Store.User who, String kind, Store.Community c, String category, String text, String type) {
        return Json.obj("displayName", who.displayName, "shortBio", who.shortBio, "userImage", who.image,
                "userId", String.valueOf(who.id), "tenantId", String.valueOf(c.id), "tenantName", c.name,
                "category", category, "message", text, "messageType", type,
                "createdDate", Messages.ago(c.requestTimes.getOrDefault(kind + who.id, System.currentTimeMillis())).trim(),
                "parentMessage", "0");
    }

    private Object queue(Server.Request r) {
        List<Object> list = new ArrayList<>();
        for (Store.Community c : moderated(r)) {
            for (Store.Message m : store.messages(c.id, m -> "pending".equals(m.status) || "approved".equals(m.status) && !m.reports.isEmpty())) {
                Map<String, Object> j = messages.json(m, r.session.user);
                Store.User author = store.users.get(m.author);
                j.putAll(Json.obj("messageId", String.valueOf(m.id), "createdDate", Messages.ago(m.time).trim(),
                        "tenantId", String.valueOf(c.id), "tenantName", c.name, "userImage", author.image,
                        "parentMessage", m.parent == null ? "0" : store.messages.get(m.parent).text,
                        "parentId", m.parent == null ? "" : String.valueOf(m.parent)));
                if ("pending".equals(m.status)) {
                    j.put("category", "Message");
                } else {
                    Map.Entry<Long, String> first = m.reports.entrySet().iterator().next();
                    Store.User reporter = store.users.get(first.getKey());
                    j.putAll(Json.obj("category", "Report abuse", "reason", String.join(", ", m.reports.values()),
                            "createdByName", author.displayName, "createdByImage", author.image,
                            "createdByShortBio", author.shortBio, "displayName", reporter.displayName,
                            "shortBio", reporter.shortBio, "userImage", reporter.image));
                }
                list.add(j);
            }
            for (Long id : c.moderatorRequests) {
                list.add(item(store.users.get(id), "moderator", c, "New moderator",
                        store.users.get(id).displayName + " asks to moderate " + c.name, "Requested as moderator"));
            }
            for (Long id : c.followRequests) {
                Map<String, Object> j = item(store.users.get(id), "follow", c, "Request to follow community",
                        store.users.get(id).displayName + " asks to follow " + c.name, "Follow request");
                j.put("messageId", String.valueOf(id));
                list.add(j);
            }
            for (Map.Entry<Long, String> e : c.unblockRequests.entrySet()) {
                Map<String, Object> j = item(store.users.get(e.getKey()), "unblock", c, "Request to unblock community",
                        store.users.get(e.getKey()).displayName + " asks to be let back into " + c.name, "Unblock request");
                j.putAll(Json.obj("messageId", String.valueOf(e.getKey()), "reason", e.getValue()));
                list.add(j);
            }
        }
        return Json.obj("messageList", list);
    }

    /**
     * Approves ("_1") or denies ("_0") each of approveIds: "msg_<message>", "abs_<message>",
     * "user_<user>_<community>", "followreq_<id>_<user>_<community>" and
     * "unblockReq_<user>_<community>_<id>", each with the decision after it.
     */
    private Object decide(Server.Request r) throws Server.HttpError {
        Store.User me = store.users.get(r.session.user);
        List<Runnable> decisions = new ArrayList<>();
        for (String token : r.field("approveIds", "").split(",")) {
            String[] p = token.trim().split("_");
            boolean approve = "1".equals(p[p.length - 1]);
            try {
                switch (p[0]) {
                    case "msg":
                    case "abs":
                        Store.Message m = messages.message(p[1]);
                        mine(r, m.tenant);
                        decisions.add("msg".equals(p[0]) ? () -> post(me, m, approve) : () -> report(me, m, approve));
                        break;
                    case "user":
                        decisions.add(request(r, me, "moderator", Long.parseLong(p[1]), Long.parseLong(p[2]), approve));
                        break;
                    case "followreq":
                        decisions.add(request(r, me, "follow", Long.parseLong(p[2]), Long.parseLong(p[3]), approve));
                        break;
                    case "unblockReq":
                        decisions.add(request(r, me, "unblock", Long.parseLong(p[1]), Long.parseLong(p[2]), approve));
                        break;
                    default:
                        throw new Server.HttpError(400, "unknown item " + token);
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                return Json.obj("status", "Something went wrong");
            }
        }
        decisions.forEach(Runnable::run);
        return Json.obj("status", "Moderation successful.");
    }

    /** A community the user moderates, by id. */
    private Store.Community mine(Server.Request r, long id) throws Server.HttpError {
        Store.Community c = store.communities.get(id);
        if (c == null || !c.moderators.contains(r.session.user)) {
            throw new Server.HttpError(403, "not a moderator of the community");
        }
        return c;
    }

    private void log(String kind, Store.User me, long tenant, String status, Map<String, Object> about) {
        about.putAll(Json.obj("kind", kind, "by", me.id, "tenant", tenant, "status", status, "time", System.currentTimeMillis()));
        store.moderationLog.add(0, about);
    }

    private void post(Store.User me, Store.Message m, boolean approve) {
        m.status = approve ? "approved" : "denied";
        log("message", me, m.tenant, approve ? "Approved" : "Denied", Json.obj("message", m.id));
    }

    /** Approving a report takes the post down; denying it keeps the post and drops the reports. */
    private void report(Store.User me, Store.Message m, boolean approve) {
        log("report", me, m.tenant, approve ? "Removed" : "Kept", Json.obj("message", m.id,
                "reporter", m.reports.keySet().iterator().next(), "reason", String.join(", ", m.reports.values())));
        m.reports.clear();
        if (approve) {
            m.status = "deleted";
        }
    }

    private Runnable request(Server.Request r, Store.User me, String kind, long userId, long tenant, boolean approve)
            throws Server.HttpError {
        Store.Community c = mine(r, tenant);
        Store.User u = store.users.get(userId);
        boolean asked = "moderator".equals(kind) ? c.moderatorRequests.contains(userId)
                : "follow".equals(kind) ? c.followRequests.contains(userId) : c.unblockRequests.containsKey(userId);
        if (u == null || !asked) {
            throw new Server.HttpError(404, "no such request");
        }
        return () -> {
            if ("moderator".equals(kind)) {
                c.moderatorRequests.remove(userId);
                if (approve) {
                    c.moderators.add(userId);
                }
                log("moderator", me, tenant, approve ? "Approved" : "Denied", Json.obj("user", userId));
            } else if ("follow".equals(kind)) {
                c.followRequests.remove(userId);
                if (approve) {
                    u.following.add(tenant);
                }
            } else {
                c.unblockRequests.remove(userId);
                if (approve) {
                    c.blockedUsers.remove(userId);
                }
            }
        };
    }

    /** The moderators' decisions in the user's communities, newest first, of one kind (type). */
    private Object history(Server.Request r) {
        List<Object> list = new ArrayList<>();
        String kind = r.field("type", "message");
        for (Map<String, Object> e : store.moderationLog) {
            Store.Community c = store.communities.get((Long) e.get("tenant"));
            if (!kind.equals(e.get("kind")) || !c.moderators.contains(r.session.user)) {
                continue;
            }
            Store.User by = store.users.get((Long) e.get("by"));
            String when = Messages.ago((Long) e.get("time")).trim();
            if ("moderator".equals(kind)) {
                Store.User u = store.users.get((Long) e.get("user"));
                list.add(Json.obj("action_on_time_dt", when, "created_date_dt", when, "moderator_s", "Moderator",
                        "tenant_name_s", c.name, "display_name_s", u.displayName, "short_bio_s", u.shortBio,
                        "image_s", u.image, "moderator_status_s", e.get("status"), "action_by_display_name_s", by.displayName,
                        "action_by_image_s", by.image, "action_by_short_bio_s", by.shortBio));
                continue;
            }
            Store.Message m = store.messages.get((Long) e.get("message"));
            Store.User author = store.users.get(m.author);
            String p = "report".equals(kind) ? "rpt_" : "msg_";
            Map<String, Object> j = Json.obj(p + "message_type_s", m.kind, p + "action_on_time_dt", when,
                    p + "tenant_name_s", c.name, p + "created_date_dt", Messages.ago(m.time).trim(), p + "message_text_s", m.text,
                    p + "a_display_name_s", by.displayName, p + "a_image_s", by.image, p + "a_short_bio_s", by.shortBio);
            if (m.locName != null && m.msgLoc != null) {
                j.putAll(Json.obj(p + "loc_name_s", m.locName, p + "msg_lat_s", m.msgLoc.split(",")[0].trim(),
                        p + "msg_lng_s", m.msgLoc.split(",")[1].trim()));
            }
            if ("report".equals(kind)) {
                Store.User reporter = store.users.get((Long) e.get("reporter"));
                j.putAll(Json.obj("rpt_reason_s", e.get("reason"), "rpt_admin_status_s", e.get("status"),
                        "rpt_created_display_name_s", author.displayName, "rpt_created_image_s", author.image,
                        "rpt_created_short_bio_s", author.shortBio, "rpt_display_name_s", reporter.displayName,
                        "rpt_image_s", reporter.image));
            } else {
                j.putAll(Json.obj("msg_message_status_s", e.get("status"), "msg_usr_display_name_s", author.displayName,
                        "msg_usr_image_s", author.image, "msg_usr_short_bio_s", author.shortBio));
            }
            list.add(j);
        }
        return Json.obj("messageList", list);
    }

    /** The rules of a community the user is the primary moderator of: seven "1" or "0". */
    private Object saveRules(Server.Request r) throws Server.HttpError {
        Store.Community c = mine(r, Long.parseLong(r.field("tenantIds", "0")));
        String[] rules = r.field("rules", "").split(",");
        if (!Long.valueOf(r.session.user).equals(c.primaryModerator) || rules.length != RULES.length) {
            return Json.obj("status", "Something went wrong");
        }
        for (int i = 0; i < RULES.length; i++) {
            c.rules.put(RULES[i], "1".equals(rules[i]) ? "1" : "0");
        }
        return Json.obj("status", "Rules updated.");
    }

    /**
     * A member asks to become a moderator (requstFor "0"), if the community takes moderators, or a
     * moderator stops moderating ("1"), unless the primary one.
     */
    private Object moderatorRequest(Server.Request r) throws Server.HttpError {
        Store.Community c = store.communities.get(Long.parseLong(r.field("tenantId", "0")));
        long me = r.session.user;
        if (c == null || !store.users.get(me).following.contains(c.id)) {
            throw new Server.HttpError(404, "not a community the user follows");
        }
        if ("1".equals(r.field("requstFor"))) {
            if (Long.valueOf(me).equals(c.primaryModerator)) {
                return Json.obj("status", "User is primary moderator");
            }
            c.moderators.remove(me);
            return Json.obj("status", "Unsubscribed");
        }
        if (!"1".equals(c.rules.get("moderator")) || c.moderators.contains(me)) {
            return Json.obj("status", "This community is not adding any moderators at this time");
        }
        c.moderatorRequests.add(me);
        c.requestTimes.put("moderator" + me, System.currentTimeMillis());
        return Json.obj("status", "Request sent successfully");
    }

    /**
     * The user's promotion code: with a vendor (vendorName, vendorPhone, from the vendor's QR
     * code) a new one is made, once; without, the one made before. The code follows "&" in the
     * status, after a space, as the app shows it.
     */
    private Object promotion(Server.Request r) {
        Store.User u = store.users.get(r.session.user);
        if (u.promoCode == null && !r.field("vendorName", "").isEmpty() && !r.field("vendorPhone", "").isEmpty()) {
            u.promoCode = "NTX" + store.code() + store.code().substring(0, 3);
            u.promoVendor = r.field("vendorName");
        }
        return Json.obj("status", u.promoCode == null ? "No promotion" : "Promotion from " + u.promoVendor + "& " + u.promoCode);
    }
}

package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub back end: the primary moderators' work on a community's members. The members
 * listed, blocked and let back, warned by mail, made inactive, asked to moderate or to take over
 * as primary moderator, and removed from moderating.
 */
final class Members {
    private final Store store;

    Members(Store store) {
        this.store = store;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonuser/getFollowingUsers.html", this::following);
        routes.put("/jsonuser/getBlockUsers.html", this::withBlocks);
        routes.put("/jsonuser/blockUserCommunity.html", this::block);
        routes.put("/jsonuser/warnUserCommunity.html", this::warn);
        routes.put("/jsonuser/makeUsersInactive.html", this::inactivate);
        routes.put("/jsonuser/addRemoveModerator.html", this::roles);
        routes.put("/jsonuser/userStatusForModerator.html", this::invited);
    }

    /** A community the user is the primary moderator of, by id. */
    static Store.Community primary(Store store, String id, Long user) throws Server.HttpError {
        Store.Community c = Store.byId(store.communities, id);
        if (c == null || !user.equals(c.primaryModerator)) {
            throw new Server.HttpError(403, "not the primary moderator of the community");
        }
        return c;
    }

    /** The active members of a community other than the user, blocked ones too if asked. */
    private List<Store.User> members(Server.Request r, Store.Community c, boolean blocked) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.following.contains(c.id) && u.id != r.session.user && "active".equals(u.status)
                    && (blocked || !c.blockedUsers.contains(u.id))) {
                list.add(u);
            }
        }
        return list;
    }

    private Map<String, Object> json(Store.User u, Store.Community c) {
        return Json.obj("id", String.valueOf(u.id), "displayName", u.displayName, "uimage", u.image,
                "shortBio", u.shortBio, "email", u.email, "isModerator", c.moderators.contains(u.id) ? "1" : "0");
    }

    /** The members of one community (tenantId) or of several ("allcommunities", tenantList). */
    private Object following(Server.Request r) throws Server.HttpError {
        String ids = "allcommunities".equals(r.field("tenantId")) ? r.field("tenantList", "") : r.field("tenantId");
        List<Object> list = new ArrayList<>();
        List<Store.User> seen = new ArrayList<>();
        for (String id : ids.split(",")) {
            Store.Community c = primary(store, id, r.session.user);
            for (Store.User u : members(r, c, false)) {
                if (!seen.contains(u)) {
                    seen.add(u);
                    list.add(json(u, c));
                }
            }
        }
        return Json.obj("userList", list);
    }

    /** The members with whether each is blocked ("5", or "6" once they asked to be let back) and warned. */
    private Object withBlocks(Server.Request r) throws Server.HttpError {
        Store.Community c = primary(store, r.field("tenantId"), r.session.user);
        List<Object> list = new ArrayList<>();
        for (Store.User u : members(r, c, true)) {
            Map<String, Object> j = json(u, c);
            j.putAll(Json.obj("isBlocked", !c.blockedUsers.contains(u.id) ? "0" : c.unblockRequests.containsKey(u.id) ? "6" : "5",
                    "warnCount", String.valueOf(c.warnings.getOrDefault(u.id, 0))));
            list.add(j);
        }
        return Json.obj("userList", list);
    }

    /** Blocks the members of selectedIds, or lets them back when all of them are blocked. */
    private Object block(Server.Request r) throws Server.HttpError {
        Store.Community c = primary(store, r.field("tenantId"), r.session.user);
        List<Long> ids = new ArrayList<>();
        for (String id : r.field("selectedIds", "").split(",")) {
            Store.User u = store.users.get(Long.parseLong(id.trim()));
            if (u == null || !u.following.contains(c.id) || u.id == r.session.user) {
                return Json.obj("status", "Something went wrong");
            }
            ids.add(u.id);
        }
        if (c.blockedUsers.containsAll(ids)) {
            c.blockedUsers.removeAll(ids);
            ids.forEach(c.unblockRequests::remove);
            return Json.obj("status", "unblocked");
        }
        c.blockedUsers.addAll(ids);
        return Json.obj("status", "blocked");
    }

    /** Mails the moderator's warning to a member and counts it. */
    private Object warn(Server.Request r) throws Server.HttpError {
        Store.Community c = primary(store, r.field("tenantId"), r.session.user);
        Store.User u = store.users.get(Long.parseLong(r.field("userId", "0")));
        if (u == null || !u.following.contains(c.id) || r.field("warnMessage", "").trim().isEmpty()) {
            return Json.obj("status", "Something went wrong");
        }
        c.warnings.merge(u.id, 1, Integer::sum);
        store.mail(u.email, "A warning from the moderator of " + c.name, r.field("warnMessage"));
        return Json.obj("status", "Warning sent successfully");
    }

    /** Makes inactive the members of selectedIds who follow a community the user is the primary moderator of. */
    private Object inactivate(Server.Request r) {
        List<Store.User> users = new ArrayList<>();
        for (String id : r.field("selectedIds", "").split(",")) {
            Store.User u = store.users.get(Long.parseLong(id.trim()));
            boolean mine = u != null && store.communities.values().stream()
                    .anyMatch(c -> Long.valueOf(r.session.user).equals(c.primaryModerator) && u.following.contains(c.id));
            if (!mine || u.id == r.session.user) {
                return Json.obj("status", "failed");
            }
            users.add(u);
        }
        users.forEach(u -> u.status = "inactive");
        return Json.obj("status", "success");
    }

    /**
     * Asks the members of selectedIds by mail to moderate (or, with flag "forPm", to take over as
     * primary moderator) and stops the moderators of rejectedIds moderating.
     */
    private Object roles(Server.Request r) throws Server.HttpError {
        Store.Community c = primary(store, r.field("tenantId"), r.session.user);
        String role = "forPm".equals(r.field("flag")) ? "primary moderator" : "moderator";
        for (String id : r.field("selectedIds", "").split(",")) {
            Store.User u = id.trim().isEmpty() ? null : store.users.get(Long.parseLong(id.trim()));
            if (u != null && u.following.contains(c.id) && u.id != r.session.user) {
                c.invitations.put(u.id, role);
                store.mail(u.email, "Moderating " + c.name, store.users.get(r.session.user).displayName
                        + " asks you to be a " + role + " of " + c.name + ".");
            }
        }
        for (String id : r.field("rejectedIds", "").split(",")) {
            if (!id.trim().isEmpty() && Long.parseLong(id.trim()) != r.session.user) {
                c.moderators.remove(Long.parseLong(id.trim()));
            }
        }
        return Json.obj("status", "Requested Succesfully");
    }

    /** "1" when the member was already asked to moderate the community, else "0". */
    private Object invited(Server.Request r) throws Server.HttpError {
        Store.Community c = primary(store, r.field("tenantId"), r.session.user);
        return c.invitations.containsKey(Long.parseLong(r.field("userId", "0"))) ? "1" : "0";
    }
}

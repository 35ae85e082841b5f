/*
 * Route handlers for the stub back end's community pages, put into the shared route map by path.
 * Each handler reads form fields and the session from Server.Request, reads or changes the shared
 * Store, and answers with a map built by Json.obj. It throws Server.HttpError 404 when Store.byId
 * finds no community, and 401 when an upload is not allowed. Requests to follow or to be unblocked
 * are stored on the community, with times in requestTimes keyed "follow" or "unblock" plus the
 * user id. tenantMap returns the active communities as parallel lists, one index per community,
 * and leaves out the community named by tenantName. Country ids are 1-based positions in
 * store.countries, or "0" when none matches.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub back end: the communities on the map, by country, with their boundaries and
 * the signed-in user's standing in each.
 */
final class Communities {
    private final Store store;

    Communities(Store store) {
        this.store = store;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonuser/tenantMap.html", this::tenantMap);
        routes.put("/jsonuser/getGeoLocations.html", this::geoLocations);
        routes.put("/jsonindex/newCommunity.html", this::newCommunity);
        routes.put("/jsonupload/uploadAppImage.html", this::uploadImage);
        routes.put("/jsonuser/saveFollowCommunity.html", this::follow);
        routes.put("/user/privateCommunityFollow.html", this::askToFollow);
        routes.put("/jsonuser/unblockUserCommunity.html", this::askToUnblock);
        routes.put("/jsonuser/updateDefaultTenant.html", this::setDefault);
        routes.put("/jsonuser/getModeratorRules.html", this::moderated);
    }

    private Store.Community community(String id) throws Server.HttpError {
        Store.Community c = Store.byId(store.communities, id);
        if (c == null) {
            throw new Server.HttpError(404, "no such community");
        }
        return c;
    }

    /**
     * Follows ("1") or stops following ("0") a community. Following a private one sends its
     * moderators a request instead; the default one can't be left.
     */
    private Object follow(Server.Request r) throws Server.HttpError {
        Store.Community c = community(r.field("communityID"));
        Store.User u = store.users.get(r.session.user);
        String status;
        if ("1".equals(r.field("followStat"))) {
            if ("private".equals(c.type) && !c.moderators.contains(u.id) && !u.following.contains(c.id)) {
                c.followRequests.add(u.id);
                c.requestTimes.put("follow" + u.id, System.currentTimeMillis());
                status = "Request sent successfully";
            } else {
                status = u.following.add(c.id) ? "Follow Done" : "Already following";
            }
        } else if (Long.valueOf(c.id).equals(u.defaultCommunity)) {
            status = "Your default community can't be unfollowed";
        } else {
            status = u.following.remove(c.id) ? "UnFollow Done" : "Not following";
        }
        return Json.obj("status", status, "communityType", c.type, "communityView", c.view);
    }

    /** Asks the moderators of a private community to let the user follow it. */
    private Object askToFollow(Server.Request r) throws Server.HttpError {
        Store.Community c = community(r.field("tenantId"));
        if (store.users.get(r.session.user).following.contains(c.id)) {
            return Json.obj("status", "Already following");
        }
        c.followRequests.add(r.session.user);
        c.requestTimes.put("follow" + r.session.user, System.currentTimeMillis());
        return Json.obj("status", "Request sent successfully");
    }

    /** Asks the moderators of a community that blocked the user to let them back, with a message. */
    private Object askToUnblock(Server.Request r) throws Server.HttpError {
        Store.Community c = community(r.field("tenantId"));
        if (!c.blockedUsers.contains(r.session.user)) {
            return Json.obj("status", "You are not blocked in this community");
        }
        c.unblockRequests.put(r.session.user, r.field("reqMsg", ""));
        c.requestTimes.put("unblock" + r.session.user, System.currentTimeMillis());
        return Json.obj("status", "Request sent successfully");
    }

    /**
     * Makes a community the user's default (and followed). The answer carries, as its callers read
     * them, the status, the previous default (userTenantId) and the account's details ("data").
     */
    private Object setDefault(Server.Request r) throws Server.HttpError {
        Store.Community c = community(r.field("userDefaultTenantId"));
        Store.User u = store.users.get(r.session.user);
        if (!"active".equals(c.status) || c.blockedUsers.contains(u.id)) {
            return Json.obj("status", "This community can't be your default", "responce", "failure",
                    "response", "This community can't be your default");
        }
        Long previous = u.defaultCommunity;
        u.defaultCommunity = c.id;
        u.following.add(c.id);
        r.session.community = c.id;
        String data = Json.write(Json.obj("userDefaultTenantId", String.valueOf(c.id), "userDefaultTenant", c.name,
                "userDefaultThumbLogo", c.thumbnail, "userId", String.valueOf(u.id), "userName", u.email,
                "privateTenant", "private".equals(c.type) ? "Y" : "N", "time", String.valueOf(System.currentTimeMillis()),
                "messageType", "Data"));
        return Json.obj("status", "Community updated successfully", "responce", "success",
                "response", "Community updated successfully", "userTenantId", previous == null ? "" : String.valueOf(previous),
                "data", data);
    }

    /** The communities the user moderates, with their rules; isPm for the primary moderator. */
    private Object moderated(Server.Request r) {
        List<Object> list = new ArrayList<>();
        for (Store.Community c : store.communities.values()) {
            if (c.moderators.contains(r.session.user)) {
                Map<String, Object> j = Json.obj("tenantId", String.valueOf(c.id), "tenantName", c.name, "thumbnailLogo", c.thumbnail,
                        "description", c.description, "isPm", Long.valueOf(r.session.user).equals(c.primaryModerator) ? "1" : "0");
                j.putAll(c.rules);
                list.add(j);
            }
        }
        return Json.obj("restrictions", list);
    }

    /** The pages under the members' paths that answer before sign-in too. */
    static boolean isPublic(String path) {
        return path.equals("/jsonuser/tenantMap.html") || path.equals("/jsonuser/getGeoLocations.html")
                || path.equals("/jsonuser/communityCheck.html")
                || path.equals("/jsonupload/uploadAppImage.html");
    }

    /** Each country's states. */
    private Object geoLocations(Server.Request r) {
        Map<String, Object> states = new java.util.LinkedHashMap<>();
        for (Store.Country c : store.countries) {
            states.put(c.name, c.states);
        }
        return Json.obj("statesList", states);
    }

    /**
     * Keeps a request for a new community, inactive until it is approved, with its drawn boundary
     * (comma-separated latitudes and longitudes) and who asked; the requester gets a mail.
     */
    private Object newCommunity(Server.Request r) {
        String name = r.field("name", "").trim();
        if (name.isEmpty()) {
            return Json.obj("status", "Failure", "message", "Please enter Community Name");
        }
        if (store.communityByName(name) != null) {
            return Json.obj("status", "Failure", "message", "This Community already exists");
        }
        Store.Community c = new Store.Community();
        c.id = store.newId();
        c.name = name;
        c.description = r.field("description", "");
        c.country = r.field("tenantCountry");
        c.state = r.field("tenantState");
        c.city = r.field("tenantCity", "");
        c.type = r.field("communityType", "public").split(",")[0];
        c.view = r.field("communityView", "view");
        c.status = "inactive";
        c.moderated = "Y".equals(r.field("modirate"));
        String[] lats = r.field("tenantLatitude", "").split(",");
        String[] lngs = r.field("tenantLangitude", "").split(",");
        for (int i = 0; i < lats.length && i < lngs.length; i++) {
            if (!lats[i].trim().isEmpty()) {
                c.boundary.add(new double[]{Double.parseDouble(lats[i].trim()), Double.parseDouble(lngs[i].trim())});
            }
        }
        c.request = new java.util.LinkedHashMap<>(r.fields);
        c.requestSession = r.session.id;
        store.communities.put(c.id, c);
        String to = r.field("emailID", "");
        store.mail(to, "Your community request", "We received your request for " + name + ".");
        return Json.obj("status", "Success", "tenantId", String.valueOf(c.id),
                "message", "Thank you for requesting " + name + ". We will review it and e-mail " + to + ".");
    }

    /**
     * Keeps a picture: a community's (tenantId) by its moderator or by whoever requested it in
     * this session, or the signed-in user's own (name).
     */
    private Object uploadImage(Server.Request r) throws Server.HttpError {
        String path = "/uploads/" + store.token() + ".png";
        if (r.field("tenantId") != null) {
            Store.Community c = store.communities.get(Long.parseLong(r.field("tenantId").trim()));
            boolean allowed = c != null && (r.session.id.equals(c.requestSession)
                    || r.session.user != null && c.moderators.contains(r.session.user));
            if (!allowed) {
                throw new Server.HttpError(401, "not allowed");
            }
            c.logo = path;
            c.thumbnail = path;
        } else if (r.session.user != null) {
            store.users.get(r.session.user).image = path;
        } else {
            throw new Server.HttpError(401, "not signed in");
        }
        store.images.put(path, r.body);
        return Json.obj("status", "Success", "image", path);
    }

    /**
     * Every community, as parallel lists. With mapStatus "UserNear", "IndexNear" or
     * "defaultBlocked" all of them are listed; with a tenantName the named one is the
     * "sessionTenant", apart from the lists.
     */
    private Object tenantMap(Server.Request r) {
        String name = r.field("tenantName", "").replace("'", "").trim();
        Store.Community session = name.isEmpty() ? null : store.communityByName(name);
        Store.User u = r.session.user == null ? null : store.users.get(r.session.user);
        List<Object> countries = new ArrayList<>();
        for (int i = 0; i < store.countries.size(); i++) {
            countries.add(Json.obj("country_name", store.countries.get(i).name, "countryId", String.valueOf(i + 1)));
        }
        List<Object> names = new ArrayList<>(), ids = new ArrayList<>(), descs = new ArrayList<>(), logos = new ArrayList<>(),
                countryIds = new ArrayList<>(), follow = new ArrayList<>(), types = new ArrayList<>(), views = new ArrayList<>(),
                lats = new ArrayList<>(), lngs = new ArrayList<>(), moderated = new ArrayList<>();
        for (Store.Community c : store.communities.values()) {
            if (u != null && c.moderators.contains(u.id)) {
                moderated.add(String.valueOf(c.id));
            }
            if (c == session || !"active".equals(c.status)) {
                continue;
            }
            names.add(c.name);
            ids.add(String.valueOf(c.id));
            descs.add(c.description);
            logos.add(c.thumbnail);
            countryIds.add(countryId(c));
            follow.add(followStatus(u, c));
            types.add(c.type);
            views.add(c.view);
            lats.add(coordinates(c, 0));
            lngs.add(coordinates(c, 1));
        }
        Map<String, Object> answer = Json.obj("mapStatus", session == null ? r.field("mapStatus", "UserNear") : "tenant",
                "countryList", countries, "physicalTenantList", names, "physicalTenantIds", ids,
                "physicalTenantDescs", descs, "physicalTenantThumbLogos", logos, "physicalTenantCountryId", countryIds,
                "physicalTenantFollowStatus", follow, "tenantType", types, "tenantView", views,
                "tenantNeighberLats", lats, "tenantNeighberLags", lngs, "moderatorTenants", moderated);
        if (session != null) {
            answer.put("sessionTenant", Json.obj("name", session.name, "id", String.valueOf(session.id),
                    "description", session.description, "thumbnailLogo", session.thumbnail, "type", session.type,
                    "view", session.view, "countryId", countryId(session)));
            answer.put("sessionTenantLatsArray", coordinates(session, 0));
            answer.put("sessionTenantLagsArray", coordinates(session, 1));
            answer.put("sessionTenantFollowStatus", followStatus(u, session));
        }
        return answer;
    }

    private String countryId(Store.Community c) {
        for (int i = 0; i < store.countries.size(); i++) {
            if (store.countries.get(i).name.equals(c.country)) {
                return String.valueOf(i + 1);
            }
        }
        return "0";
    }

    /** "0" not followed, "1" followed, "2" the default, "5" blocked default, "6" blocked. */
    static String followStatus(Store.User u, Store.Community c) {
        if (u == null) {
            return "0";
        }
        boolean isDefault = Long.valueOf(c.id).equals(u.defaultCommunity);
        if (c.blockedUsers.contains(u.id)) {
            return isDefault ? "5" : "6";
        }
        return isDefault ? "2" : u.following.contains(c.id) ? "1" : "0";
    }

    private static List<Object> coordinates(Store.Community c, int which) {
        List<Object> out = new ArrayList<>();
        for (double[] point : c.boundary) {
            out.add(String.valueOf(point[which]));
        }
        return out;
    }
}

package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub back end: sessions, sign-in and sign-up, the signed-in user's data and settings,
 * and the lists that the home screen's tabs load first.
 */
final class Accounts {
    private final Store store;

    Accounts(Store store) {
        this.store = store;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonindex/main.html", this::main);
        routes.put("/jsonindex/securityCheck.html", this::securityCheck);
        routes.put("/jsonindex/signOut.html", this::signOut);
        routes.put("/jsonindex/getUserPassword.html", this::getUserPassword);
        routes.put("/jsonindex/validateTempUserEmail.html", this::validateTempUserEmail);
        routes.put("/jsonindex/sendVerificationCode.html", this::sendVerificationCode);
        routes.put("/jsonindex/add.html", this::add);
        routes.put("/jsonindex/saveUserTrack.html", this::saveUserTrack);
        routes.put("/jsonuser/land.html", this::land);
        routes.put("/jsonuser/communityCheck.html", this::communityCheck);
        routes.put("/jsonuser/getUserData.html", this::getUserData);
        routes.put("/jsonuser/userSettings.html", this::userSettings);
        routes.put("/jsonuser/notifyBlockedCommunity.html", this::notifyBlockedCommunity);
        routes.put("/jsonuser/getTimelineImages.html", this::getTimelineImages);
        routes.put("/jsonuser/saveUserUUID.html", this::saveUserUUID);
    }

    /**
     * The notice that the app's VolleyNetworkCalls shows in place of a reply when the user is
     * blocked from the community in use: "defaultBlocked" for the default one, "currentBlocked"
     * for another. Null when the user may use it, and for the account's own pages and the way out
     * (the community map, a new default, a request to be let back), which still answer so that
     * the app can offer another community.
     */
    Object blockedNotice(Server.Request r) {
        if (r.session.user == null || ACCOUNT_PAGES.contains(r.path)) {
            return null;
        }
        Store.User u = store.users.get(r.session.user);
        Store.Community c = store.communities.get(r.session.community);
        if (c == null || !c.blockedUsers.contains(u.id)) {
            return null;
        }
        return Json.obj("string", Long.valueOf(c.id).equals(u.defaultCommunity) ? "defaultBlocked" : "currentBlocked");
    }

    private static final java.util.Set<String> ACCOUNT_PAGES = new java.util.HashSet<>(java.util.Arrays.asList(
            "/jsonuser/land.html", "/jsonuser/getUserData.html", "/jsonuser/userSettings.html",
            "/jsonuser/notifyBlockedCommunity.html", "/jsonuser/saveUserUUID.html", "/jsonuser/getWatchData.html",
            "/jsonuser/tenantMap.html", "/jsonuser/updateDefaultTenant.html", "/jsonuser/unblockUserCommunity.html"));

    /** Opens a session; also the countries, their active communities and where images live. */
    private Object main(Server.Request r) {
        Map<String, Object> byCountry = new LinkedHashMap<>();
        List<Object> countries = new ArrayList<>();
        for (Store.Country c : store.countries) {
            List<Object> communities = new ArrayList<>();
            for (Store.Community t : store.communities.values()) {
                if (c.name.equals(t.country) && "active".equals(t.status)) {
                    communities.add(Json.obj("id", String.valueOf(t.id), "name", t.name, "description", t.description,
                            "compressLogo", t.thumbnail));
                }
            }
            byCountry.put(c.name, communities);
            countries.add(Json.obj("country_name", c.name));
        }
        return Json.obj("status", "OK", "countryTenantList", byCountry, "countryList", countries,
                "nortetixImageURL", r.base + "/images", "imageUploadURL", r.base);
    }

    /** Signs in with e-mail and password. */
    private Object securityCheck(Server.Request r) {
        Store.User u = store.userByEmail(r.field("j_username"));
        if (u == null || "temp".equals(u.status)) {
            return Json.obj("status", "NewUser");
        }
        if ("inactive".equals(u.status)) {
            return Json.obj("status", "Inactive");
        }
        if ("deactivated".equals(u.status)) {
            return Json.obj("status", "UserInActive");
        }
        if (!u.password.equals(r.field("j_password"))) {
            return Json.obj("status", "UNAUTHORIZED");
        }
        r.session.user = u.id;
        r.session.community = u.defaultCommunity;
        Map<String, Object> answer = Json.obj("status", "AUTHORIZED");
        Store.Community c = u.defaultCommunity == null ? null : store.communities.get(u.defaultCommunity);
        if (c != null) {
            boolean blocked = !"active".equals(c.status) || c.blockedUsers.contains(u.id);
            answer.put("userTenant", blocked ? "tenant_blocked" : c.name);
            answer.put("userTenantId", String.valueOf(c.id));
            answer.put("tenantLogo", c.logo);
        }
        return answer;
    }

    private Object signOut(Server.Request r) {
        store.sessions.remove(r.session.id);
        return Json.obj("status", "SignedOut");
    }

    /** Mails a new temporary password, or a new code to a sign-up that was never finished. */
    private Object getUserPassword(Server.Request r) {
        Store.User u = store.userByEmail(r.field("emailId"));
        if (u == null) {
            return Json.obj("status", "No such email exists");
        }
        if ("temp".equals(u.status)) {
            u.code = store.code();
            store.mail(u.email, "Activate your account", "Your code is " + u.code);
            return Json.obj("status", "Resend Success");
        }
        u.password = store.code() + "Tp";
        store.mail(u.email, "Your temporary password", u.password);
        return Json.obj("status", "SUCCESS");
    }

    /** Tells whether an e-mail belongs to a sign-up waiting for its code. */
    private Object validateTempUserEmail(Server.Request r) {
        Store.User u = store.userByEmail(r.field("mail"));
        if (u == null) {
            return Json.obj("status", "NewUser");
        }
        if (!"temp".equals(u.status)) {
            return Json.obj("status", "NortetixUser");
        }
        Store.Community c = u.defaultCommunity == null ? null : store.communities.get(u.defaultCommunity);
        return Json.obj("status", "TempUser", "tenantName", c == null ? "" : c.name, "tenantID", c == null ? "" : String.valueOf(c.id));
    }

    /** Starts a sign-up, or sends its code again: the code goes by mail. */
    private Object sendVerificationCode(Server.Request r) {
        String email = r.field("email", "").trim();
        Store.User u = store.userByEmail(email);
        if (r.field("resend") != null) {
            if (u == null || !"temp".equals(u.status)) {
                return Json.obj("status", "No sign-up is waiting for this e-mail");
            }
        } else if (u != null && !"temp".equals(u.status)) {
            return Json.obj("status", "NortetixUser");
        } else if (u == null) {
            Store.Community c = community(r.field("redirectTenantId"), r.field("userTenant"));
            u = store.addUser(email, r.field("password", ""), r.field("displayName", email), c == null ? null : c.id);
            u.status = "temp";
        } else {
            u.code = store.code();
            store.mail(u.email, "Finish your sign-up", "Your code is " + u.code);
            return Json.obj("status", "TempUser");
        }
        u.code = store.code();
        store.mail(u.email, "Finish your sign-up", "Your code is " + u.code);
        return Json.obj("status", r.field("resend") != null ? "A new code was sent to your e-mail" : "success");
    }

    /** Finishes a sign-up with the mailed code: the account becomes active and is signed in. */
    private Object add(Server.Request r) {
        Store.User u = store.userByEmail(r.field("email"));
        if (u == null) {
            return Json.obj("status", "No sign-up is waiting for this e-mail");
        }
        if (!"temp".equals(u.status)) {
            return Json.obj("status", "UserName already exist");
        }
        if (u.code == null || !u.code.equals(r.field("otp"))) {
            return Json.obj("status", "Invalid code: enter the code that was e-mailed to you");
        }
        u.status = "active";
        u.code = null;
        r.session.user = u.id;
        r.session.community = u.defaultCommunity;
        return Json.obj("status", "Registered");
    }

    private Object saveUserTrack(Server.Request r) {
        Map<String, String> track = new LinkedHashMap<>(r.fields);
        track.put("user", r.session.user == null ? "" : String.valueOf(r.session.user));
        store.tracks.add(track);
        return Json.obj("status", "success");
    }

    /** Keeps the device's push token for the signed-in user. */
    private Object saveUserUUID(Server.Request r) {
        store.users.get(r.session.user).settings.put("deviceToken", r.field("deviceToken", ""));
        return Json.obj("status", "success");
    }

    /** Enters a community: the default, a followed one or one switched to. */
    private Object land(Server.Request r) {
        Store.Community c = community(r.field("redirectTenantId"), r.field("name"));
        Store.User u = store.users.get(r.session.user);
        if (c == null) {
            return Json.obj("status", "No Community", "userCommunityStatus", "N");
        }
        if (!"active".equals(c.status) || c.blockedUsers.contains(u.id)) {
            return Json.obj("status", "communityBlocked", "userCommunityStatus", "N");
        }
        r.session.community = c.id;
        return Json.obj("status", "OK", "userCommunityStatus", "Y", "tenantName", c.name, "tenantId", String.valueOf(c.id));
    }

    /** "" when no community has the name yet. */
    private Object communityCheck(Server.Request r) {
        String name = r.field("commuName", "").trim();
        Store.Community c = store.communityByName(name);
        if (c == null) {
            return Json.obj("status", "");
        }
        return Json.obj("status", "inactive".equals(c.status) ? name + " has already been requested" : "This Community already exists");
    }

    private Object getUserData(Server.Request r) {
        Store.User u = store.users.get(r.session.user);
        Store.Community c = store.communities.get(r.session.community);
        Map<String, Object> d = Json.obj("displayName", u.displayName, "User_ID", String.valueOf(u.id),
                "isActive", "active".equals(u.status) ? "Active" : "Inactive", "shortBio", u.shortBio, "uimage", u.image,
                "sayCount", count(u, c, m -> "SAY".equals(m.kind) && m.hashTag == null),
                "updateCount", count(u, c, m -> "UPDATE".equals(m.kind)), "hashSayCount", count(u, c, m -> m.hashTag != null),
                "inviteUserName", u.invitedBy, "notificatinCount", String.valueOf(Notices.unread(store, u.id)));
        if (c == null) {
            d.putAll(Json.obj("tenantLogo", "", "tenantLogoThumbnail", "", "tenantDescription", "", "tenantId", "",
                    "tenantName", "", "displayMode", "view", "communityView", "view", "isModerator", "0", "isPM", "0",
                    "moderatorStatus", "0", "communityType", "", "currentCommunityStatus", "N"));
        } else {
            boolean moderator = c.moderators.contains(u.id);
            d.putAll(Json.obj("tenantLogo", c.logo, "tenantLogoThumbnail", c.thumbnail, "tenantDescription", c.description,
                    "tenantId", String.valueOf(c.id), "tenantName", c.name,
                    "displayMode", engages(u, c) ? "view" : "restricted", "communityView", engages(u, c) ? "view" : c.view,
                    "isModerator", moderator ? "1" : "0", "isPM", u.id == (c.primaryModerator == null ? -1 : c.primaryModerator) ? "1" : "0",
                    "moderatorStatus", moderator ? "1" : "0", "communityType", c.type,
                    "currentCommunityStatus", u.following.contains(c.id) ? "Y" : "N"));
            if (!"active".equals(c.status) && c.id == (u.defaultCommunity == null ? -1 : u.defaultCommunity)) {
                d.put("communityStatus", "communityBlocked");
            }
        }
        return Json.obj("userData", d);
    }

    /**
     * Whether the user may read and post in the community: anyone in a public one; in a private
     * one its followers and moderators. Others see a private community only when its view mode is
     * "view", and may ask to follow it.
     */
    static boolean engages(Store.User u, Store.Community c) {
        return "public".equals(c.type) || u.following.contains(c.id) || c.moderators.contains(u.id);
    }

    /** How many of the user's approved messages in the community pass the filter. */
    private String count(Store.User u, Store.Community c, java.util.function.Predicate<Store.Message> kind) {
        return c == null ? "0" : String.valueOf(store.messages(c.id, m -> m.author == u.id && "approved".equals(m.status)
                && kind.test(m)).size());
    }

    /** The user's e-mail, name, picture and followed communities; the default one first. */
    private Object userSettings(Server.Request r) {
        Store.User u = store.users.get(r.session.user);
        List<Object> following = new ArrayList<>();
        List<Object> blocked = new ArrayList<>();
        List<Long> ids = new ArrayList<>(u.following);
        if (u.defaultCommunity != null) {
            ids.remove(u.defaultCommunity);
            ids.add(0, u.defaultCommunity);
        }
        for (Long id : ids) {
            Store.Community c = store.communities.get(id);
            Map<String, Object> entry = Json.obj("userFollowCommunityName", c.name, "id", String.valueOf(c.id),
                    "description", c.description, "thumbnailLogo", c.thumbnail, "status", Long.valueOf(c.id).equals(u.defaultCommunity) ? "2" : "1",
                    "moderatorRestrictedStatus", c.unblockRequests.containsKey(u.id) ? "Requested" : "Blocked",
                    "moderatorStatus", c.moderators.contains(u.id) ? "1" : "0",
                    "moderatorRequestStatus", "1".equals(c.rules.get("moderator")) ? "0" : "1");
            (c.blockedUsers.contains(u.id) ? blocked : following).add(entry);
        }
        Store.Community current = store.communities.get(r.session.community);
        Map<String, Object> answer = Json.obj("username", u.email, "displayName", u.displayName,
                "userCommunityStatus", current != null && current.blockedUsers.contains(u.id) ? "communityBlocked" : "",
                "communityFollowNames", following, "communityBlockedNames", blocked,
                "userImage", u.image, "userImageID", String.valueOf(u.id));
        Settings.notices(u, answer);
        Sharing.settings(store, u, answer);
        return answer;
    }

    /** "communityBlocked" when the user may no longer use the current community. */
    private Object notifyBlockedCommunity(Server.Request r) {
        Store.Community c = store.communities.get(r.session.community);
        boolean blocked = c != null && (c.blockedUsers.contains(r.session.user) || "blocked".equals(c.status));
        return blocked ? "communityBlocked" : "communityActive";
    }

    private Object getTimelineImages(Server.Request r) {
        Store.Community c = community(r.field("tenantId"), null);
        return Json.obj("imagesDetails", c == null ? new ArrayList<>() : c.timeline);
    }

    /** A community by id, or else by name. */
    private Store.Community community(String id, String name) {
        try {
            if (id != null && !id.isEmpty() && !"null".equals(id)) {
                return store.communities.get(Long.parseLong(id.trim()));
            }
        } catch (NumberFormatException ignored) {
            // not an id: look the name up
        }
        return store.communityByName(name);
    }
}

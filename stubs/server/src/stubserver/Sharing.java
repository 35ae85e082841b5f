package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub back end: the user's sharing connections, which pass the user's posts on to
 * Facebook (the wall, and pages the user runs), Twitter and LinkedIn, and take tweets in as
 * updates of chosen communities. Each connection is on ("Y") or off ("N"); its four switches say
 * which of ASKs, SAYs, UPDATEs and #SAYs go out ("Y,Y,N,N" at first). The consent pages of
 * Twitter and LinkedIn, which these machines can't reach, are stood in for by pages that connect
 * at once; the Facebook pages a Facebook account runs come from the seed's "facebookPages".
 */
final class Sharing {
    private static final String FIRST_SWITCHES = "Y,Y,N,N";
    /** Each connection's on/off key and its switches' key, as the settings screen reads them. */
    private static final Map<String, String[]> KEYS = Map.of(
            "FB", new String[]{"fbPermission", "fbWallMsgPermission"},
            "fbPage", new String[]{"fbPagePerms", "fbPageMsgPerms"},
            "fbGroup", new String[]{"fbGroupPerms", "fbGroupMsgPerms"},
            "Twitter", new String[]{"twitterPermission", "twitterMsgPermission"},
            "Nortetix", new String[]{"nortetixPermission", "nortetixMsgPermission"},
            "linkedin", new String[]{"linkedinPermission", "linkedinMsgPermission"});
    /** updateMsgPerms.html's types, by connection. */
    private static final Map<String, String> TYPES = Map.of("fbWall", "FB", "fbPage", "fbPage", "fbGroup", "fbGroup",
            "twitter", "Twitter", "nortetix", "Nortetix", "linkedin", "linkedin");
    private final Store store;

    Sharing(Store store) {
        this.store = store;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonuser/getFBSettings.html", this::facebookWall);
        routes.put("/jsonuser/saveFBPageGroupDetails.html", this::facebookPages);
        routes.put("/jsonuser/updateFBPageGroupPerms.html", this::choosePage);
        routes.put("/jsonuser/updateMsgPerms.html", this::switches);
        routes.put("/jsonindex/removeSocialMediaPerms.html", this::remove);
        routes.put("/jsonindex/twitterIntegration.html", this::twitterConsent);
        routes.put("/jsonindex/linkedinIntegration.html", this::linkedInConsent);
        routes.put("/jsonindex/redirectTosaveLinkedinToken.html", this::linkedInToken);
        routes.put("/user/updateCommunity.html", r -> tweetsTo(r, true));
        routes.put("/user/deleteCommunity.html", r -> tweetsTo(r, false));
    }

    /** The connections' part of the user's settings. */
    static void settings(Store store, Store.User u, Map<String, Object> into) {
        for (Map.Entry<String, String[]> k : KEYS.entrySet()) {
            into.put(k.getValue()[0], u.sharing.getOrDefault(k.getValue()[0], "N"));
            into.put(k.getValue()[1], u.sharing.getOrDefault(k.getValue()[1], "Nortetix".equals(k.getKey()) ? "N" : FIRST_SWITCHES));
        }
        List<Object> chosen = new ArrayList<>();
        List<Object> others = new ArrayList<>();
        if ("Y".equals(u.sharing.get("fbPagePerms"))) {
            for (Map<String, Object> page : pages(store, u.sharing.get("facebookAccount"))) {
                (u.facebookPages.contains(page.get("id")) ? chosen : others)
                        .add(Json.obj("page_group_id", page.get("id"), "page_group_name", page.get("name")));
            }
        }
        into.put("fbAdminpageList", others);
        into.put("authFBPageList", chosen);
        List<Object> feeding = new ArrayList<>();
        List<Object> notFeeding = new ArrayList<>();
        for (Long id : u.following) {
            Store.Community c = store.communities.get(id);
            (u.tweetCommunities.contains(id) ? feeding : notFeeding).add(Json.obj("tenant_id", String.valueOf(c.id),
                    "tenant_name", c.name, "thumbnail_logo", c.thumbnail));
        }
        into.put("feedcommlist", feeding);
        into.put("tenantList", notFeeding);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> pages(Store store, String facebookAccount) {
        return (List<Map<String, Object>>) store.facebookPages.getOrDefault(facebookAccount, new ArrayList<>());
    }

    /** The Facebook account of a token that may publish, or null. */
    private static String publisher(Server.Request r) {
        Map<String, Object> claims = SocialSignIn.claims(r.field("accessToken", ""));
        String granted = claims == null ? "" : String.valueOf(claims.get("permissions"));
        return granted.contains("publish_actions") || granted.contains("manage_pages") ? (String) claims.get("email") : null;
    }

    private void connect(Store.User u, String connection) {
        u.sharing.put(KEYS.get(connection)[0], "Y");
    }

    private Object facebookWall(Server.Request r) {
        String account = publisher(r);
        if (account == null) {
            return Json.obj("status", "Please allow posting on Facebook");
        }
        Store.User u = store.users.get(r.session.user);
        u.sharing.put("facebookAccount", account);
        connect(u, "FB");
        return Json.obj("status", "Facebook settings persisted successfully");
    }

    /** Connects the pages that the Facebook account runs (type "adminPage"). */
    private Object facebookPages(Server.Request r) {
        String account = publisher(r);
        if (account == null || pages(store, account).isEmpty()) {
            return Json.obj("status", "NoAdminPage");
        }
        Store.User u = store.users.get(r.session.user);
        u.sharing.put("facebookAccount", account);
        connect(u, "fbPage");
        return Json.obj("status", "success");
    }

    /** Posts go to a page (msgId) or no longer (isPost "N"). */
    private Object choosePage(Server.Request r) {
        Store.User u = store.users.get(r.session.user);
        if ("Y".equals(r.field("isPost"))) {
            u.facebookPages.add(r.field("msgId", ""));
        } else {
            u.facebookPages.remove(r.field("msgId", ""));
        }
        return Json.obj("status", "success");
    }

    /** A connection's switches (msgPerms), for its type. */
    private Object switches(Server.Request r) {
        String connection = TYPES.get(r.field("type", ""));
        String switches = r.field("msgPerms", "");
        if (connection == null || !switches.matches("[YN](,[YN]){3}|[YN]")) {
            return Json.obj("status", "Unknown setting");
        }
        store.users.get(r.session.user).sharing.put(KEYS.get(connection)[1], switches);
        return Json.obj("status", "success");
    }

    /** Ends a connection (domainid) and forgets its switches. */
    private Object remove(Server.Request r) throws Server.HttpError {
        String[] keys = KEYS.get(r.field("domainid", ""));
        if (r.session.user == null || keys == null) {
            throw new Server.HttpError(400, "unknown connection");
        }
        Store.User u = store.users.get(r.session.user);
        u.sharing.remove(keys[0]);
        u.sharing.remove(keys[1]);
        if ("fbPage".equals(r.field("domainid"))) {
            u.facebookPages.clear();
        } else if ("Nortetix".equals(r.field("domainid"))) {
            u.tweetCommunities.clear();
        }
        return Json.obj("status", "success");
    }

    /**
     * Stands in for Twitter's consent page: connects the user (email) for tweeting their posts
     * (flag "Twitter") or for taking their tweets in (flag "Nortetix"), then goes back to the
     * settings.
     */
    private Object twitterConsent(Server.Request r) throws Server.HttpError {
        Store.User u = store.userByEmail(r.field("email", ""));
        String flag = r.field("flag", "");
        if (u == null || !("Twitter".equals(flag) || "Nortetix".equals(flag))) {
            throw new Server.HttpError(400, "unknown user or connection");
        }
        connect(u, flag);
        throw new Server.Redirect(r.base + "/jsonuser/userSettings.html");
    }

    /** Stands in for LinkedIn's consent page: sends the browser back with a code for the user. */
    private Object linkedInConsent(Server.Request r) throws Server.HttpError {
        Store.User u = store.userByEmail(r.field("email", ""));
        if (u == null) {
            throw new Server.HttpError(400, "unknown user");
        }
        String code = store.token();
        store.linkedInCodes.put(code, Json.obj("user", u.id));
        throw new Server.Redirect(r.base + "/jsonindex/redirectTosaveLinkedinToken.html?code=" + code);
    }

    private Object linkedInToken(Server.Request r) throws Server.HttpError {
        Map<String, Object> grant = store.linkedInCodes.remove(r.field("code", ""));
        if (grant == null || grant.get("user") == null) {
            throw new Server.HttpError(400, "unknown code");
        }
        connect(store.users.get((Long) grant.get("user")), "linkedin");
        return "<!DOCTYPE html><html><head><title>LinkedIn</title></head><body>Connected</body></html>";
    }

    /** Tweets come in as updates of a community the user follows (tenantId), or no longer. */
    private Object tweetsTo(Server.Request r, boolean on) throws Server.HttpError {
        Store.User u = store.users.get(r.session.user);
        long id = Long.parseLong(r.field("tenantId", "0"));
        if (!u.following.contains(id)) {
            throw new Server.HttpError(400, "not a community the user follows");
        }
        if (on) {
            u.tweetCommunities.add(id);
        } else {
            u.tweetCommunities.remove(id);
        }
        return Json.obj("status", "success");
    }
}

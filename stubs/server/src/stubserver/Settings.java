package stubserver;

import java.util.Map;

/**
 * Part of the stub back end: the user's settings: which notices come by e-mail and which by push
 * (each on unless switched off), the password, and messages to the team.
 */
final class Settings {
    /** The e-mail notices; a push notice's key is the same with "p" before it. */
    static final String[] NOTICES = {"newsLetter", "monSpotLite", "missYou", "opq", "ufAsk", "newHash", "hash", "ufHash",
            "update", "timeLine", "like", "usermes", "rAbuse"};
    private final Store store;

    Settings(Store store) {
        this.store = store;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonuser/notification.html", this::notice);
        routes.put("/jsonuser/pushNotifications.html", this::notice);
        routes.put("/jsonuser/passProfile.html", this::password);
        routes.put("/jsonuser/userSurvey.html", this::contactUs);
    }

    /** Each notice's switch, "Y" or "N", under the keys the settings screen reads. */
    static void notices(Store.User u, Map<String, Object> into) {
        for (String key : NOTICES) {
            into.put(key, u.settings.getOrDefault(key, "Y"));
            into.put("p" + key, u.settings.getOrDefault("p" + key, "Y"));
        }
    }

    /**
     * Switches one notice (cnfrm) on or off (notificationStatus "Y" or "N"). The updates' switch
     * is posted as "upnot" ("pupnot") and read back as "update" ("pupdate").
     */
    private Object notice(Server.Request r) {
        String key = r.field("cnfrm", "").replace("upnot", "update");
        String value = r.field("notificationStatus", "");
        boolean known = false;
        for (String notice : NOTICES) {
            known |= key.equals(notice) || key.equals("p" + notice);
        }
        if (!known || !("Y".equals(value) || "N".equals(value))) {
            return Json.obj("status", "Unknown setting");
        }
        store.users.get(r.session.user).settings.put(key, value);
        return Json.obj("status", "success");
    }

    /** A new password, given the current one (password_c); at least 8 characters. */
    private Object password(Server.Request r) {
        Store.User u = store.users.get(r.session.user);
        String next = r.field("password_n", "");
        if (!u.password.equals(r.field("password_c"))) {
            return Json.obj("status", "Your current password is incorrect");
        }
        if (next.length() < 8) {
            return Json.obj("status", "Specify a password with 8 characters or more");
        }
        u.password = next;
        return Json.obj("status", "success");
    }

    /** A message to the team, kept as a mail to it. */
    private Object contactUs(Server.Request r) {
        String text = r.field("desc", "").trim();
        if (text.isEmpty()) {
            return Json.obj("status", "Please write your message");
        }
        store.mail("team", "From " + r.field("name", "") + " <" + r.field("email", "") + ">", text);
        return Json.obj("status", "Thank you, we will get back to you soon");
    }
}

package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Part of the stub back end: the signed-in user's profile. */
final class Profiles {
    /** The profile's fields, as the app reads them; each is "" until the user fills it. */
    static final String[] FIELDS = {"firstName", "middleName", "lastName", "phone", "address", "city", "state",
            "country", "zipcode", "dateofbirth", "gender", "interest", "occupation", "qualification"};

    private final Store store;
    private final Activity activity;
    private final Notices notices;

    Profiles(Store store, Activity activity, Notices notices) {
        this.store = store;
        this.activity = activity;
        this.notices = notices;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonuser/profile.html", this::profile);
        routes.put("/jsonuser/changeProfile.html", this::change);
        routes.put("/jsonindex/removeUserImage.html", this::removePicture);
        routes.put("/jsonuser/getUserInfo.html", this::userInfo);
        routes.put("/jsonuser/sendMessagetoUser.html", this::message);
    }

    /** Changes the fields the form sent: the display name, the bio and any profile field. */
    private Object change(Server.Request r) {
        Store.User u = store.users.get(r.session.user);
        String name = r.field("displayName");
        if (name != null && name.trim().isEmpty()) {
            return Json.obj("status", "Please enter Display Name");
        }
        if (name != null) {
            u.displayName = name.trim();
        }
        u.shortBio = r.field("shortBio", u.shortBio);
        for (String field : FIELDS) {
            String value = r.field("dateofbirth".equals(field) ? "dateOfBirth" : field);
            if (value != null) {
                u.profile.put(field, value.trim());
            }
        }
        return Json.obj("status", "success");
    }

    /** Back to the default picture. The app reads the answer "sucess", as spelled here. */
    private Object removePicture(Server.Request r) throws Server.HttpError {
        if (r.session.user == null) {
            throw new Server.HttpError(401, "not signed in");
        }
        Store.User u = store.users.get(r.session.user);
        u.image = "female".equalsIgnoreCase(u.profile.get("gender")) ? "/fuser.gif" : "/user.gif";
        return Json.obj("status", "sucess");
    }

    /** Another member's default community, activity counts and the communities they moderate. */
    private Object userInfo(Server.Request r) throws Server.HttpError {
        Store.User u = user(r.field("userId"));
        Store.Community home = u.defaultCommunity == null ? null : store.communities.get(u.defaultCommunity);
        List<Object> pm = new ArrayList<>();
        List<Object> moderated = new ArrayList<>();
        for (Store.Community c : store.communities.values()) {
            if (Long.valueOf(u.id).equals(c.primaryModerator)) {
                pm.add(c.name);
            } else if (c.moderators.contains(u.id)) {
                moderated.add(c.name);
            }
        }
        Map<String, Object> answer = activity.counts(u.id);
        answer.putAll(Json.obj("defaultTenant", home == null ? "" : home.name, "displayName", u.displayName,
                "shortBio", u.shortBio, "uimage", u.image, "commNamesPM", pm, "commNamesM", moderated));
        for (Map.Entry<String, Object> e : answer.entrySet()) {
            e.setValue(e.getValue() instanceof Integer ? String.valueOf(e.getValue()) : e.getValue());
        }
        return answer;
    }

    private Store.User user(String id) throws Server.HttpError {
        Store.User u = Store.byId(store.users, id);
        if (u == null) {
            throw new Server.HttpError(404, "no such user");
        }
        return u;
    }

    /**
     * Mails a member a message: the author of a post ("mid", of a #tag when checkHsh is "hash"),
     * or a user by id ("uid").
     */
    private Object message(Server.Request r) throws Server.HttpError {
        Long to;
        if (r.field("uid") != null) {
            to = user(r.field("uid")).id;
        } else if ("hash".equals(r.field("checkHsh"))) {
            Store.HashTag h = store.hashTags.get(Long.parseLong(r.field("mid", "0").trim()));
            to = h == null ? null : h.author;
        } else {
            Store.Message m = store.messages.get(Long.parseLong(r.field("mid", "0").trim()));
            to = m == null ? null : m.author;
        }
        if (to == null) {
            throw new Server.HttpError(404, "no such post");
        }
        Store.User from = store.users.get(r.session.user);
        store.mail(store.users.get(to).email, "A message from " + from.displayName, r.field("comment", ""));
        notices.tell(to, from.id, null, "M", from.displayName + " sent you a message: " + r.field("comment", ""));
        return Json.obj("status", "Message sent successfully ");
    }

    /** The profile, with each country's states for the pickers. */
    private Object profile(Server.Request r) {
        Store.User u = store.users.get(r.session.user);
        Map<String, Object> states = new LinkedHashMap<>();
        for (Store.Country c : store.countries) {
            states.put(c.name, c.states);
        }
        Map<String, Object> answer = Json.obj("username", u.email, "userDisplayName", u.displayName,
                "shortBio", u.shortBio, "userImage", u.image, "statesList", states);
        for (String field : FIELDS) {
            answer.put(field, u.profile.getOrDefault(field, ""));
        }
        return answer;
    }
}

package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** Part of the stub back end: the signed-in user's profile. */
final class Profiles {
    /** The profile's fields, as the app reads them; each is "" until the user fills it. */
    static final String[] FIELDS = {"firstName", "middleName", "lastName", "phone", "address", "city", "state",
            "country", "zipcode", "dateofbirth", "gender", "interest", "occupation", "qualification"};

    private final Store store;

    Profiles(Store store) {
        this.store = store;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonuser/profile.html", this::profile);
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

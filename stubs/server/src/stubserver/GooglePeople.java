package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google's OAuth token service and People API, which these machines can't reach: the
 * app's PeopleHelper comes here (R.string.google_token_url and google_people_api_url). A server
 * auth code, the unsigned JWT that the Google sign-in stand-in makes, is exchanged for an access
 * token; with it, the account's contacts in the seed data ("googleContacts") are listed.
 */
final class GooglePeople {
    private final Store store;

    GooglePeople(Store store) {
        this.store = store;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/google/token", this::token);
        routes.put("/google/v1/people/me/connections", this::connections);
    }

    /** Public: no sign-in, no session. */
    static boolean isPublic(String path) {
        return path.startsWith("/google/");
    }

    private Object token(Server.Request r) throws Server.HttpError {
        Map<String, Object> claims = SocialSignIn.claims(r.field("code", ""));
        if (claims == null || !"authorization_code".equals(r.field("grant_type"))) {
            throw new Server.HttpError(400, "invalid_grant");
        }
        String token = store.token();
        store.googleTokens.put(token, (String) claims.get("email"));
        return Json.obj("access_token", token, "token_type", "Bearer", "expires_in", 3600);
    }

    /** The account's contacts, sorted by name, at most pageSize of them. */
    @SuppressWarnings("unchecked")
    private Object connections(Server.Request r) throws Server.HttpError {
        String email = store.googleTokens.get(r.headers.getOrDefault("authorization", "").replaceFirst("^Bearer ", ""));
        if (email == null) {
            throw new Server.HttpError(401, "invalid credentials");
        }
        List<Map<String, Object>> contacts = new ArrayList<>();
        for (Object c : (List<Object>) store.googleContacts.getOrDefault(email, new ArrayList<>())) {
            contacts.add((Map<String, Object>) c);
        }
        contacts.sort(Comparator.comparing(c -> (String) c.get("name")));
        List<Object> people = new ArrayList<>();
        for (Map<String, Object> c : contacts.subList(0, Math.min(contacts.size(), Integer.parseInt(r.field("pageSize", "100"))))) {
            Map<String, Object> person = Json.obj("resourceName", "people/c" + people.size(),
                    "names", List.of(Json.obj("displayName", c.get("name"))));
            if (c.get("email") != null) {
                person.put("emailAddresses", List.of(Json.obj("value", c.get("email"))));
            }
            people.add(person);
        }
        return Json.obj("connections", people, "totalPeople", contacts.size());
    }
}

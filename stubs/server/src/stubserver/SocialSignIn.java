package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Part of the stub back end: sign-in and sign-up through Google, Facebook and LinkedIn. A Google ID
 * token or Facebook access token is the unsigned JWT that the app's stand-ins make; its payload
 * names the account. LinkedIn's consent page, which these machines can't reach, is stood in for by
 * linkedinMobileAppURL.html: it sends the browser straight back with a code for the account that
 * the seed data's "linkedInAccount" names.
 */
final class SocialSignIn {
    private final Store store;

    SocialSignIn(Store store) {
        this.store = store;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonindex/GmailMobileAppURL.html", r -> signIn(r, claims(r.field("oAuthCode")), "Gmail", ", "));
        routes.put("/jsonindex/getFBUser.html", this::getFBUser);
        routes.put("/jsonindex/addFacebook.html", r -> signIn(r, r.session.pending, "Facebook", ","));
        routes.put("/jsonindex/linkedinMobileAppURL.html", this::linkedInConsent);
        routes.put("/jsonindex/linkedinCallback.html", r -> "<html><body>Signed in with LinkedIn</body></html>");
        routes.put("/jsonindex/linkedinLogin.html", this::linkedInLogin);
        routes.put("/jsonuser/saveFBEmail.html", this::saveEmail);
        routes.put("/jsonindex/signUp.html", this::signUp);
    }

    /** The claims of an unsigned JWT, or null when the token is not one. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> claims(String token) {
        try {
            String[] parts = token.split("\\.");
            Object claims = Json.parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return claims instanceof Map && ((Map<String, Object>) claims).get("email") != null ? (Map<String, Object>) claims : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Checks a Facebook access token and keeps its account for addFacebook.html. */
    private Object getFBUser(Server.Request r) {
        r.session.pending = claims(r.field("accessToken", ""));
        return Json.obj("status", r.session.pending == null ? "failure" : "success");
    }

    /** Signs in the account the LinkedIn code stands for. */
    private Object linkedInLogin(Server.Request r) {
        Map<String, Object> answer = signIn(r, store.linkedInCodes.remove(r.field("oAuthCode", "")), "Linkedin", ", ");
        answer.put("linkedInEmail", r.session.user == null ? "" : store.users.get(r.session.user).email.isEmpty() ? "N" : "Y");
        return answer;
    }

    /** Gives the signed-in account the e-mail that its provider kept back, and mails its password there. */
    private Object saveEmail(Server.Request r) {
        String email = r.field("fbEmail", "").trim();
        if (store.userByEmail(email) != null) {
            return Json.obj("status", "available");
        }
        Store.User u = store.users.get(r.session.user);
        u.email = email;
        store.mail(email, "Your temporary password", u.password);
        return Json.obj("status", "success");
    }

    /**
     * Completes a sign-up on the community map: the signed-in user with the default community just
     * chosen, and how the account was made (signFrom). The app asks by GET, whose fields Volley
     * leaves out, so both come from what is stored.
     */
    private Object signUp(Server.Request r) {
        Store.User u = store.users.get(r.session.user);
        if (u == null) {
            return Json.obj("response", "Invalid Session");
        }
        Store.Community c = u.defaultCommunity == null ? null : store.communities.get(u.defaultCommunity);
        if (c == null) {
            return Json.obj("response", "Please choose your default community");
        }
        return Json.obj("response", "success", "signFrom", u.signedUpWith == null ? "Community updated successfully"
                : u.signedUpWith + "SignUp", "data", Json.write(Json.obj("userId", String.valueOf(u.id), "userName", u.email,
                "userDefaultTenant", c.name, "userDefaultTenantId", String.valueOf(c.id))));
    }

    private Object linkedInConsent(Server.Request r) throws Server.HttpError {
        String code = store.token();
        store.linkedInCodes.put(code, store.linkedInAccount);
        throw new Server.Redirect(r.base + "/jsonindex/linkedinCallback.html?code=" + code + "&state=" + store.token());
    }

    /**
     * Signs the account in, making it first when it is new (its temporary password goes by mail),
     * and answers in the wording that the app matches for each provider.
     */
    private Map<String, Object> signIn(Server.Request r, Map<String, Object> account, String provider, String comma) {
        if (account == null) {
            return Json.obj("status", "Your " + provider + " account could not be read");
        }
        String email = (String) account.get("email");
        Store.User u = email == null ? null : store.userByEmail(email);
        if (u != null && "inactive".equals(u.status)) {
            return Json.obj("status", "inactive");
        }
        if (u != null && "deactivated".equals(u.status)) {
            return Json.obj("status", "userinactive");
        }
        String status;
        if (u == null || "temp".equals(u.status)) {
            if (u == null) {
                u = store.addUser(email == null ? "" : email, store.code() + "Tp", (String) account.getOrDefault("name", email), null);
            }
            u.status = "active";
            u.signedUpWith = provider;
            if (email != null) {
                store.mail(email, "Your temporary password", u.password);
            }
            status = "Thank you for SignUp using your " + provider + " account" + comma
                    + "Nortetix has created a profile for you and a temporary Nortetix password has been emailed.";
        } else {
            status = "Thank you for Signing using your " + provider + " account";
        }
        r.session.user = u.id;
        r.session.community = u.defaultCommunity;
        Store.Community c = u.defaultCommunity == null ? null : store.communities.get(u.defaultCommunity);
        if (c == null) {
            return Json.obj("status", status, "userTenant", "No Community", "userTenantId", "", "fbEmail", email == null ? "N" : "Y");
        }
        boolean blocked = !"active".equals(c.status) || c.blockedUsers.contains(u.id);
        return Json.obj("status", status, "userTenant", blocked ? "tenant_blocked" : c.name, "userTenantId", String.valueOf(c.id));
    }
}

package stubserver;

import java.util.Map;

/** Part of the stub back end: the user's own activity, in every community. */
final class Activity {
    private final Store store;

    Activity(Store store) {
        this.store = store;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonuser/activity.html", this::counts);
    }

    /** How many ASKs, SAYs, #SAYs and updates the user posted, and follows, and invited. */
    private Object counts(Server.Request r) {
        long me = r.session.user;
        int asks = 0;
        int says = 0;
        int hashSays = 0;
        int updates = 0;
        int asksFollowed = 0;
        for (Store.Message m : store.messages.values()) {
            if (!"approved".equals(m.status)) {
                continue;
            }
            if (m.author == me && m.parent == null) {
                if ("ASK".equals(m.kind)) {
                    asks++;
                } else if ("UPDATE".equals(m.kind)) {
                    updates++;
                } else if (m.hashTag != null) {
                    hashSays++;
                } else {
                    says++;
                }
            }
            if ("ASK".equals(m.kind) && m.followers.contains(me)) {
                asksFollowed++;
            }
        }
        int tags = 0;
        for (Store.HashTag h : store.hashTags.values()) {
            if (h.followers.contains(me) && "approved".equals(h.status)) {
                tags++;
            }
        }
        int invited = 0;
        for (Store.Invitation i : store.invitations) {
            if (i.from == me) {
                invited++;
            }
        }
        return Json.obj("askListSize", asks, "sayListSize", says, "hashSayListSize", hashSays, "updatesListSize", updates,
                "openQFListSize", asksFollowed, "hashListSize", tags, "InviListSize", invited);
    }
}

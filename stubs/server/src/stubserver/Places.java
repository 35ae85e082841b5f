package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Google's Maps web services (geocoding and place search), which these machines
 * can't reach: the app's requests to them come here (see R.string.google_maps_api_url) and are
 * answered from the places of the seed data, in the shapes the app reads.
 */
final class Places {
    /** How far from a tapped point the nearest known place may be, in kilometres. */
    static final double NEAR_KM = 3;
    private final Store store;

    Places(Store store) {
        this.store = store;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/maps/api/geocode/json", this::geocode);
        routes.put("/maps/api/place/autocomplete/json", this::autocomplete);
        routes.put("/maps/api/place/details/json", this::details);
    }

    /** Public: no sign-in, no session. */
    static boolean isPublic(String path) {
        // Google's web services refuse a request without an API key, but this stub asks for none.
        return path.startsWith("/maps/api/");
    }

    /** By "latlng": the nearest place; by "address": the places whose name holds the text. */
    private Object geocode(Server.Request r) {
        List<Object> results = new ArrayList<>();
        if (r.field("latlng") != null) {
            String[] at = r.field("latlng").split(",");
            // Google's reverse geocoding can give several results, but this stub gives at most the
            // nearest place within NEAR_KM.
            Store.Place near = nearest(Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()));
            if (near != null) {
                results.add(json(near));
            }
        } else {
            for (Store.Place p : matching(r.field("address", ""))) {
                results.add(json(p));
            }
        }
        return Json.obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results);
    }

    private Object autocomplete(Server.Request r) {
        List<Object> predictions = new ArrayList<>();
        for (Store.Place p : matching(r.field("input", ""))) {
            predictions.add(Json.obj("description", p.name, "reference", reference(p), "place_id", reference(p)));
        }
        return Json.obj("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", predictions);
    }

    private Object details(Server.Request r) throws Server.HttpError {
        String ref = r.field("reference", r.field("placeid", ""));
        for (Store.Place p : store.places) {
            if (reference(p).equals(ref)) {
                Map<String, Object> result = json(p);
                result.put("name", p.name);
                return Json.obj("status", "OK", "result", result);
            }
        }
        // An empty id also gives NOT_FOUND here, whereas Google answers a missing place id with
        // INVALID_REQUEST.
        return Json.obj("status", "NOT_FOUND");
    }

    private String reference(Store.Place p) {
        return "place-" + store.places.indexOf(p);
    }

    private List<Store.Place> matching(String text) {
        List<Store.Place> out = new ArrayList<>();
        String q = text.trim().toLowerCase(Locale.ROOT);
        for (Store.Place p : store.places) {
            if (!q.isEmpty() && p.name.toLowerCase(Locale.ROOT).contains(q)) {
                out.add(p);
            }
        }
        return out;
    }

    private Store.Place nearest(double lat, double lng) {
        Store.Place best = null;
        double bestKm = NEAR_KM;
        for (Store.Place p : store.places) {
            double km = km(lat, lng, p.lat, p.lng);
            if (km <= bestKm) {
                best = p;
                bestKm = km;
            }
        }
        return best;
    }

    /** Great-circle distance. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * These results carry no address_components or place_id, both of which Google's results
     * include.
     */
    private static Map<String, Object> json(Store.Place p) {
        List<Object> types = new ArrayList<>();
        types.add(p.type);
        return Json.obj("formatted_address", p.name, "types", types,
                "geometry", Json.obj("location", Json.obj("lat", p.lat, "lng", p.lng)));
    }
}

package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub back end: a primary moderator's communities' details (name, description,
 * address, country and state, newsletter, boundary and picture) and their timeline photos, at most
 * 15 of them, 5 MB each and 50 MB in all.
 */
final class CommunityDetails {
    static final int MAX_PHOTOS = 15;
    static final int MAX_PHOTO_BYTES = 5 << 20;
    static final int MAX_TOTAL_BYTES = 50 << 20;
    private final Store store;

    CommunityDetails(Store store) {
        this.store = store;
    }

    void register(Map<String, Server.Handler> routes) {
        routes.put("/jsonuser/getTenantList.html", this::list);
        routes.put("/jsonuser/updateTenantById.html", this::update);
        routes.put("/jsonuser/removeCmtImage.html", this::removePicture);
        routes.put("/jsonuser/getTotalImageCount.html", this::photoCount);
        routes.put("/index/uploadTimeLineImages.html", this::upload);
        routes.put("/jsonuser/deleteTimelineImage.html", this::delete);
        routes.put("/jsonuser/updateTimeLinePhotoDesc.html", this::describe);
    }

    private String coordinates(Store.Community c, int which) {
        List<String> out = new ArrayList<>();
        for (double[] point : c.boundary) {
            out.add(String.valueOf(point[which]));
        }
        return String.join(",", out);
    }

    /** The user's communities as the details form reads them, with every country's states. */
    private Object list(Server.Request r) {
        List<Object> list = new ArrayList<>();
        for (Store.Community c : store.communities.values()) {
            if (Long.valueOf(r.session.user).equals(c.primaryModerator)) {
                list.add(Json.obj("id", String.valueOf(c.id), "name", c.name, "description", c.description,
                        "address1", c.address, "city", c.city, "zipcode", c.zipcode, "country", c.country, "state", c.state,
                        "tenantLatitude", coordinates(c, 0), "tenantLangitude", coordinates(c, 1), "thumbnailLogo", c.thumbnail,
                        "count", String.valueOf(c.timeline.size()), "newsletterFrequency", c.newsletterFrequency));
            }
        }
        Map<String, Object> states = new LinkedHashMap<>();
        for (Store.Country country : store.countries) {
            states.put(country.name, country.states);
        }
        return Json.obj("tenantList", list, "statesList", states);
    }

    /** Changes the details; the name must stay unique and the boundary have three corners or more. */
    private Object update(Server.Request r) throws Server.HttpError {
        Store.Community c = Members.primary(store, r.field("id"), r.session.user);
        Store.Community named = store.communityByName(r.field("name", c.name));
        String[] lats = r.field("tenantLatitude", "").split(",");
        String[] lngs = r.field("tenantLangitude", "").split(",");
        if (named != null && named != c || r.field("name", "").trim().isEmpty()) {
            return Json.obj("status", "This Community already exists");
        }
        List<double[]> boundary = new ArrayList<>();
        try {
            for (int i = 0; i < lats.length && i < lngs.length; i++) {
                boundary.add(new double[]{Double.parseDouble(lats[i].trim()), Double.parseDouble(lngs[i].trim())});
            }
        } catch (NumberFormatException e) {
            boundary.clear();
        }
        if (boundary.size() < 3 || lats.length != lngs.length) {
            return Json.obj("status", "failure");
        }
        c.name = r.field("name").trim();
        c.description = r.field("description", c.description);
        c.address = r.field("address1", c.address);
        c.city = r.field("city", c.city);
        c.zipcode = r.field("zipcode", c.zipcode);
        c.country = r.field("country", c.country);
        c.state = r.field("state", c.state);
        c.newsletterFrequency = r.field("newsletterFrequency", c.newsletterFrequency);
        c.boundary = boundary;
        return Json.obj("status", "success");
    }

    private Object removePicture(Server.Request r) throws Server.HttpError {
        Store.Community c = Members.primary(store, r.field("id"), r.session.user);
        c.logo = new Store.Community().logo;
        c.thumbnail = new Store.Community().thumbnail;
        return Json.obj("status", "success");
    }

    private int bytes(Store.Community c) {
        int total = 0;
        for (Map<String, Object> photo : c.timeline) {
            total += store.images.get((String) photo.get("timelineLogo")).length;
        }
        return total;
    }

    /** How many timeline photos the community has, and their megabytes, rounded up. */
    private Object photoCount(Server.Request r) throws Server.HttpError {
        Store.Community c = Members.primary(store, r.field("tenantId"), r.session.user);
        return Json.obj("count", String.valueOf(c.timeline.size()), "size", String.valueOf((bytes(c) + (1 << 20) - 1) >> 20));
    }

    /** A timeline photo (the "img" file) with its description, within the limits. */
    private Object upload(Server.Request r) throws Server.HttpError {
        Store.Community c = Store.byId(store.communities, r.field("tenantId"));
        if (c == null) {
            throw new Server.HttpError(404, "no such community");
        }
        byte[] img = r.files.get("img");
        if (img == null || img.length == 0 || img.length > MAX_PHOTO_BYTES || c.timeline.size() >= MAX_PHOTOS
                || bytes(c) + img.length > MAX_TOTAL_BYTES) {
            return Json.obj("status", "Not uploaded");
        }
        String path = "/timeline/" + store.token() + ".png";
        store.images.put(path, img);
        c.timeline.add(Json.obj("imageId", store.token(), "tmlPhotoDesc", r.field("tmlPhotoDesc", ""), "timelineLogo", path));
        return Json.obj("status", "Uploaded");
    }

    /** Deletes the photos of imageIds; answers in plain text. */
    private Object delete(Server.Request r) throws Server.HttpError {
        Store.Community c = Members.primary(store, r.field("tenantId"), r.session.user);
        List<String> ids = List.of(r.field("imageIds", "").split(","));
        return c.timeline.removeIf(photo -> ids.contains((String) photo.get("imageId"))) ? "Deleted Successfully" : "No such photo";
    }

    private Object describe(Server.Request r) throws Server.HttpError {
        Store.Community c = Members.primary(store, r.field("tenantId"), r.session.user);
        for (Map<String, Object> photo : c.timeline) {
            if (photo.get("imageId").equals(r.field("imageId"))) {
                photo.put("tmlPhotoDesc", r.field("tmlPhotoDesc", "").trim());
                return Json.obj("status", "success");
            }
        }
        return Json.obj("status", "failure");
    }
}

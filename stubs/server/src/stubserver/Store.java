package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stub back end: what it keeps, in memory. The server handles one request at a time,
 * so nothing here needs locking. Countries, communities and the first users come from the seed
 * data file.
 */
public final class Store {
    public static final class Country {
        public String name;
        public List<String> states = new ArrayList<>();
    }

    public static final class Community {
        public long id;
        public String name;
        public String description = "";
        public String country;
        public String state;
        public String city = "";
        public String address = "";
        public String zipcode = "";
        /** How often the newsletter goes out: "Monthly", "Bimonthly" or "Weekly". */
        public String newsletterFrequency = "Monthly";
        /** "public" or "private". */
        public String type = "public";
        /** Whether non-members of a private community may "view" it or it is hidden ("hide"). */
        public String view = "view";
        /** Whether members' posts wait for a moderator's approval. */
        public boolean moderated;
        /** "active", "inactive" or "blocked". */
        public String status = "active";
        public String logo = "/smallCommunityImage.png";
        public String thumbnail = "/smallCommunityImage.png";
        public List<double[]> boundary = new ArrayList<>();
        public Set<Long> moderators = new LinkedHashSet<>();
        public Long primaryModerator;
        public Set<Long> blockedUsers = new LinkedHashSet<>();
        /** Users who asked to follow this (private) community. */
        public Set<Long> followRequests = new LinkedHashSet<>();
        /** Members who asked to become moderators. */
        public Set<Long> moderatorRequests = new LinkedHashSet<>();
        /**
         * The moderators' rules (see Moderation.RULES): "1" lets members' posts of the kind out
         * without approval ("update": their updates; "moderator": members may ask to moderate).
         */
        public Map<String, String> rules = new LinkedHashMap<>(Map.of("ask", "1", "say", "1", "bottomSay", "1",
                "hashSay", "1", "hashTag", "1", "update", "0", "moderator", "1"));
        /** Blocked users who asked to be let back, with their messages. */
        public Map<Long, String> unblockRequests = new LinkedHashMap<>();
        /** When each request was made, by its kind ("follow", "moderator", "unblock") and the user's id. */
        public Map<String, Long> requestTimes = new LinkedHashMap<>();
        /** How many warnings each member was sent. */
        public Map<Long, Integer> warnings = new LinkedHashMap<>();
        /** Members asked to be a "moderator" or the "primary moderator". */
        public Map<Long, String> invitations = new LinkedHashMap<>();
        /** The timeline photos: imageId, tmlPhotoDesc and timelineLogo (the picture's path). */
        public List<Map<String, Object>> timeline = new ArrayList<>();
        /** The request's fields, for a community that was requested through the app. */
        public Map<String, String> request;
        /** The session that requested it, which may upload its picture before signing in. */
        String requestSession;
    }

    public static final class User {
        public long id;
        public String email;
        public String password;
        public String displayName;
        public String shortBio = "";
        public String image = "/user.gif";
        /** "active", "temp" (code not yet entered), "inactive" (by a moderator) or "deactivated" (by the user). */
        public String status = "active";
        public String code;
        public Long defaultCommunity;
        public Set<Long> following = new LinkedHashSet<>();
        public String invitedBy = "";
        public Map<String, String> settings = new LinkedHashMap<>();
        /** Names, address and the optional details (see Profiles.FIELDS). */
        public Map<String, String> profile = new LinkedHashMap<>();
        /** The sharing connections' switches and the Facebook account (see Sharing). */
        public Map<String, String> sharing = new LinkedHashMap<>();
        public Set<String> facebookPages = new LinkedHashSet<>();
        public Set<Long> tweetCommunities = new LinkedHashSet<>();
        /** The promotion code a vendor's QR code gave, and the vendor. */
        public String promoCode;
        public String promoVendor;
        /** The provider ("Gmail", "Facebook", "Linkedin") an account was made through, or null. */
        public String signedUpWith;
    }

    /** A SAY, an ASK, a reply under either, an important update or a SAY under a #tag. */
    public static final class Message {
        public long id;
        public long tenant;
        public long author;
        /** "SAY", "ASK" or "UPDATE". */
        public String kind;
        public String text;
        public long time = System.currentTimeMillis();
        /** The SAY or ASK this replies to. */
        public Long parent;
        /** The #tag this SAY was posted under. */
        public Long hashTag;
        /** "approved", "pending" (waiting for a moderator), "denied" or "deleted". */
        public String status = "approved";
        public String appType = "Android";
        public Set<Long> likes = new LinkedHashSet<>();
        public Set<Long> followers = new LinkedHashSet<>();
        /** A tagged place: its name and "lat,lng", and where the user was. */
        public String locName;
        public String msgLoc;
        public String userLoc;
        /** Whether an update is shared with the community (listed), or withdrawn by its author. */
        public boolean shared = true;
        /** An update's reminder, as the app sent it. */
        public String reminder = "";
        /** Who reported it as abuse, and why. */
        public Map<Long, String> reports = new LinkedHashMap<>();
    }

    /** A #tag of a community, public or private (only its followers see it). */
    public static final class HashTag {
        public long id;
        public long tenant;
        public long author;
        public String name;
        public String description = "";
        public String type = "public";
        /** "approved", or "pending" while a moderator hasn't approved it. */
        public String status = "approved";
        public long time = System.currentTimeMillis();
        public Set<Long> followers = new LinkedHashSet<>();
    }

    /** A named place on the map, for the maps web services' stand-in. */
    public static final class Place {
        public String name;
        public double lat;
        public double lng;
        /** Its kind, as Google's geocoder names it ("locality", "park", "premise", ...). */
        public String type = "premise";
    }

    /** An invitation to join the app and a community, sent by a member. */
    public static final class Invitation {
        public long id;
        public long from;
        public long tenant;
        public String email;
        public String subject = "";
        public String message = "";
        public long time = System.currentTimeMillis();
    }

    /** Something a member is told about: a post of theirs, a #tag they follow, a message. */
    public static final class Notice {
        public long id;
        public long to;
        public long from;
        public Long tenant;
        public Long message;
        /** "S" a post's thread, "H" a #SAY, "U" an update, "M" a message. */
        public String keyword;
        public String body;
        public long time = System.currentTimeMillis();
        public boolean unread = true;
    }

    public static final class Session {
        public final String id;
        public Long user;
        public Long community;
        /** An account that a social sign-in named and that is not signed in yet. */
        public Map<String, Object> pending;

        Session(String id) {
            this.id = id;
        }
    }

    /** A message that the back end would have e-mailed. */
    public static final class Mail {
        public final String to;
        public final String subject;
        public final String body;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    public final List<Country> countries = new ArrayList<>();
    public final Map<Long, Community> communities = new LinkedHashMap<>();
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<Long, Message> messages = new LinkedHashMap<>();
    public final Map<Long, HashTag> hashTags = new LinkedHashMap<>();
    public final List<Place> places = new ArrayList<>();
    public final List<Invitation> invitations = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    /** Push messages for devices, in order: each has the device token ("to") and its data. */
    public final List<Map<String, Object>> pushes = new ArrayList<>();
    public final List<Mail> mails = new ArrayList<>();
    /** Pictures uploaded through the app, by the path that the images address serves them at. */
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    /** The account that LinkedIn's stand-in consent page answers with (seed data). */
    public Map<String, Object> linkedInAccount;
    /** The app's version that the store offers (seed data). */
    public String storeVersion;
    /** Google accounts' contacts, by the account's e-mail: name and (if any) e-mail. */
    public Map<String, Object> googleContacts;
    /** The Facebook pages that Facebook accounts run, by the account's e-mail: id and name. */
    public Map<String, Object> facebookPages;
    /** The moderators' decisions, newest first (see Moderation). */
    final List<Map<String, Object>> moderationLog = new ArrayList<>();
    /** The People API's access tokens and the accounts they were given for. */
    final Map<String, String> googleTokens = new LinkedHashMap<>();
    /** LinkedIn codes handed out and not used yet, with their accounts. */
    public final Map<String, Map<String, Object>> linkedInCodes = new LinkedHashMap<>();
    /** What the app reported of each sign-in (saveUserTrack.html), oldest first. */
    public final List<Map<String, String>> tracks = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1;

    long newId() {
        return nextId++;
    }

    String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    String code() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
    }

    Session newSession() {
        Session s = new Session(token());
        sessions.put(s.id, s);
        return s;
    }

    public User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    public Community communityByName(String name) {
        if (name == null) {
            return null;
        }
        for (Community c : communities.values()) {
            if (c.name.equalsIgnoreCase(name.trim())) {
                return c;
            }
        }
        return null;
    }

    public User addUser(String email, String password, String displayName, Long community) {
        User u = new User();
        u.id = newId();
        u.email = email;
        u.password = password;
        u.displayName = displayName;
        u.defaultCommunity = community;
        if (community != null) {
            u.following.add(community);
        }
        users.put(u.id, u);
        return u;
    }

    void mail(String to, String subject, String body) {
        mails.add(new Mail(to, subject, body));
        System.out.println("[stub server] mail to " + to + ": " + subject + ": " + body);
    }

    /** The last mail sent to an address, or null. */
    public Mail lastMail(String to) {
        for (int i = mails.size() - 1; i >= 0; i--) {
            if (mails.get(i).to.equalsIgnoreCase(to)) {
                return mails.get(i);
            }
        }
        return null;
    }

    /** The community's messages that pass the filter, newest first. */
    public List<Message> messages(long tenant, java.util.function.Predicate<Message> filter) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages.values()) {
            if (m.tenant == tenant && !"deleted".equals(m.status) && filter.test(m)) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(b.time, a.time) != 0 ? Long.compare(b.time, a.time) : Long.compare(b.id, a.id));
        return out;
    }

    public Message addMessage(long tenant, long author, String kind, String text, Long parent) {
        Message m = new Message();
        m.id = newId();
        m.tenant = tenant;
        m.author = author;
        m.kind = kind;
        m.text = text;
        m.parent = parent;
        messages.put(m.id, m);
        return m;
    }

    /** The entry of a map by its id as a request gives it, or null when the text is no id of one. */
    static <T> T byId(Map<Long, T> map, String id) {
        try {
            return map.get(Long.parseLong(id == null ? "" : id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public HashTag hashTagByName(long tenant, String name) {
        for (HashTag h : hashTags.values()) {
            if (h.tenant == tenant && h.name.equalsIgnoreCase(name)) {
                return h;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    void load(Map<String, Object> seed) {
        for (Object o : (List<Object>) seed.get("countries")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Country c = new Country();
            c.name = (String) m.get("name");
            for (Object s : (List<Object>) m.get("states")) {
                c.states.add((String) s);
            }
            countries.add(c);
        }
        for (Object o : (List<Object>) seed.get("communities")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Community c = new Community();
            c.id = newId();
            c.name = (String) m.get("name");
            c.description = (String) m.getOrDefault("description", "");
            c.country = (String) m.get("country");
            c.state = (String) m.get("state");
            c.city = (String) m.getOrDefault("city", "");
            c.type = (String) m.getOrDefault("type", "public");
            c.moderated = Boolean.TRUE.equals(m.get("moderated"));
            for (Object p : (List<Object>) m.get("boundary")) {
                List<Object> point = (List<Object>) p;
                c.boundary.add(new double[]{((Number) point.get(0)).doubleValue(), ((Number) point.get(1)).doubleValue()});
            }
            communities.put(c.id, c);
        }
        linkedInAccount = (Map<String, Object>) seed.get("linkedInAccount");
        storeVersion = (String) seed.get("storeVersion");
        googleContacts = (Map<String, Object>) seed.get("googleContacts");
        facebookPages = (Map<String, Object>) seed.get("facebookPages");
        loadUsers((List<Object>) seed.get("users"));
        for (Object o : (List<Object>) seed.get("places")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Place p = new Place();
            p.name = (String) m.get("name");
            p.lat = ((Number) m.get("lat")).doubleValue();
            p.lng = ((Number) m.get("lng")).doubleValue();
            p.type = (String) m.getOrDefault("type", "premise");
            places.add(p);
        }
        for (Object o : (List<Object>) seed.get("hashTags")) {
            Map<String, Object> m = (Map<String, Object>) o;
            HashTag h = new HashTag();
            h.id = newId();
            h.tenant = communityByName((String) m.get("community")).id;
            h.author = userByEmail((String) m.get("author")).id;
            h.name = (String) m.get("name");
            h.description = (String) m.getOrDefault("description", "");
            h.type = (String) m.getOrDefault("type", "public");
            h.time = minutesAgo(m);
            h.followers.add(h.author);
            h.followers.addAll(userIds(m.get("followers")));
            hashTags.put(h.id, h);
        }
        for (Object o : (List<Object>) seed.get("messages")) {
            loadMessage((Map<String, Object>) o, null);
        }
    }

    private static long minutesAgo(Map<String, Object> m) {
        return System.currentTimeMillis() - ((Number) m.getOrDefault("minutesAgo", 0)).longValue() * 60_000L;
    }

    @SuppressWarnings("unchecked")
    private List<Long> userIds(Object emails) {
        List<Long> ids = new ArrayList<>();
        if (emails != null) {
            for (Object e : (List<Object>) emails) {
                ids.add(userByEmail((String) e).id);
            }
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private void loadMessage(Map<String, Object> m, Message parent) {
        long tenant = parent != null ? parent.tenant : communityByName((String) m.get("community")).id;
        Message msg = addMessage(tenant, userByEmail((String) m.get("author")).id,
                (String) m.getOrDefault("kind", "SAY"), (String) m.get("text"), parent == null ? null : parent.id);
        msg.time = minutesAgo(m);
        if (m.get("hashTag") != null) {
            msg.hashTag = hashTagByName(tenant, (String) m.get("hashTag")).id;
        }
        msg.likes.addAll(userIds(m.get("likes")));
        msg.followers.addAll(userIds(m.get("followers")));
        msg.locName = (String) m.get("locName");
        msg.msgLoc = (String) m.get("msgLoc");
        if (m.get("replies") != null) {
            for (Object r : (List<Object>) m.get("replies")) {
                loadMessage((Map<String, Object>) r, msg);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void loadUsers(List<Object> seedUsers) {
        for (Object o : seedUsers) {
            Map<String, Object> m = (Map<String, Object>) o;
            Community c = communityByName((String) m.get("community"));
            User u = addUser((String) m.get("email"), (String) m.get("password"), (String) m.get("displayName"), c == null ? null : c.id);
            u.shortBio = (String) m.getOrDefault("shortBio", "");
            if (m.get("profile") != null) {
                for (Map.Entry<String, Object> e : ((Map<String, Object>) m.get("profile")).entrySet()) {
                    u.profile.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            if (Boolean.TRUE.equals(m.get("moderator")) && c != null) {
                c.moderators.add(u.id);
                c.primaryModerator = u.id;
            }
        }
    }
}

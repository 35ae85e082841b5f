package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * A small working replacement for the app's HTTP back end, on loopback: it keeps what the app
 * sends (see Store) and answers each endpoint in the shape that its caller in the app parses.
 * Requests are handled one at a time. It writes HTTP itself, so that its header names are exactly
 * those the app reads (the JDK's HttpURLConnection, under Robolectric, matches them by case).
 *
 * Protocol, as the app's JSONParser and VolleyNetworkCalls use it: form-encoded fields; main.html
 * opens a session and sets two cookies for it (JSESSIONID and SESSION), also named in a
 * JSESSION-ID header; a reply is gzip-compressed when the request accepts gzip; the endpoints under
 * /jsonuser, /jsonmessage, /jsonupload and /user need a signed-in session and answer 401 without
 * one.
 *
 * Start: java -cp target/test-classes stubserver.Server [port] (the build compiles it with the
 * tests; the port defaults to the one that R.string.mainurl names).
 */
public final class Server {
    public static final int DEFAULT_PORT = 18080;

    /** A handler's answer: a map or list is sent as JSON, a string as it is. */
    interface Handler {
        Object handle(Request request) throws HttpError;
    }

    /** Ends a request with an HTTP error status. */
    static class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Ends a request by sending the browser to another address. */
    static final class Redirect extends HttpError {
        final String location;

        Redirect(String location) {
            super(302, "moved");
            this.location = location;
        }
    }

    /** One request: its path, fields (query and form body), session and signed-in user. */
    static final class Request {
        final String path;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, List<String>> repeated = new HashMap<>();
        /** The request's headers, names in lower case. */
        Map<String, String> headers = new HashMap<>();
        /** The raw body, for uploads. */
        byte[] body = new byte[0];
        /** The files of a multipart form, by field name. */
        final Map<String, byte[]> files = new HashMap<>();
        Store.Session session;
        boolean newSession;
        /** This server's address as the app called it, e.g. "http://127.0.0.1:18080". */
        String base;

        Request(String path) {
            this.path = path;
        }

        String field(String name) {
            return fields.get(name);
        }

        /** Every value a repeated field was given, in order. */
        List<String> all(String name) {
            return repeated.getOrDefault(name, new ArrayList<>());
        }

        String field(String name, String otherwise) {
            String v = fields.get(name);
            return v == null ? otherwise : v;
        }
    }

    private final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Accounts accounts;
    private ServerSocket socket;
    private Thread loop;

    public Server() throws IOException {
        this(Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
    }

    @SuppressWarnings("unchecked")
    public Server(Path seed) throws IOException {
        store.load((Map<String, Object>) Json.parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)));
        accounts = new Accounts(store);
        accounts.register(routes);
        new SocialSignIn(store).register(routes);
        new Communities(store).register(routes);
        Notices notices = new Notices(store);
        notices.register(routes);
        Messages messages = new Messages(store, notices);
        messages.register(routes);
        new Tags(store, messages).register(routes);
        Activity activity = new Activity(store, messages);
        activity.register(routes);
        new Profiles(store, activity, notices).register(routes);
        new Settings(store).register(routes);
        new Updates(store, messages).register(routes);
        new Places(store).register(routes);
        new Sharing(store).register(routes);
        new Moderation(store, messages).register(routes);
        new Members(store).register(routes);
        new CommunityDetails(store).register(routes);
        new Watch(store, messages).register(routes);
        new GooglePeople(store).register(routes);
        // the store's page for the app, where the update check reads the version offered
        routes.put("/store/apps/details", r -> "<!DOCTYPE html><html><body><script>var v = [[[\"" + store.storeVersion
                + "\"]]];</script></body></html>");
    }

    /**
     * Listens on loopback. Each connection carries one request, answered with "Connection: close",
     * and connections are served one after the other.
     */
    public Server start(int port) throws IOException {
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        loop = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    client.setSoTimeout(10000);
                    serve(client);
                } catch (SocketException closed) {
                    return;
                } catch (IOException e) {
                    System.out.println("[stub server] " + e);
                }
            }
        }, "stub server");
        loop.setDaemon(true);
        loop.start();
        return this;
    }

    /** Stops listening, once the loop has let go of the port (a closed socket is freed when its accept returns). */
    public void stop() {
        try {
            socket.close();
            loop.join(5000);
        } catch (IOException | InterruptedException ignored) {
            // closing anyway
        }
    }

    /** What the back end keeps, for tests that check what the app sent. */
    public Store store() {
        return store;
    }

    /** Serves until the process is stopped. */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new Server().start(port);
        System.out.println("[stub server] listening on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    private void serve(Socket client) throws IOException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        String requestLine = line(in);
        if (requestLine == null || requestLine.isEmpty()) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
            int colon = h.indexOf(':');
            headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
        }
        byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
        for (int off = 0, n; off < body.length && (n = in.read(body, off, body.length - off)) > 0; off += n) {
            // reads the whole body
        }
        String[] parts = requestLine.split(" ");
        URI uri = URI.create(parts[1]);
        Response response = answer(uri, headers, body);
        OutputStream out = client.getOutputStream();
        StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status + " " + (response.status == 200 ? "OK" : response.status == 302 ? "Found" : "Error") + "\r\n");
        for (String[] h : response.headers) {
            head.append(h[0]).append(": ").append(h[1]).append("\r\n");
        }
        head.append("Content-Length: ").append(response.body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(response.body);
        out.flush();
        System.out.println("[stub server] " + parts[0] + " " + parts[1] + " -> " + response.status);
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                return b.size() == 0 ? null : b.toString("ISO-8859-1");
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString("ISO-8859-1");
    }

    /** An answer: status, headers in order (names as written, such as "Set-Cookie") and body. */
    private static final class Response {
        final int status;
        final List<String[]> headers = new ArrayList<>();
        byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.body = body;
            headers.add(new String[]{"Content-Type", type});
        }
    }

    private Response answer(URI uri, Map<String, String> headers, byte[] body) throws IOException {
        String path = uri.getPath();
        if (path.startsWith("/images/")) {
            byte[] image = image(path.substring("/images".length()));
            return new Response(image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
        }
        try {
            Request r = new Request(path);
            r.base = "http://" + headers.get("host");
            r.headers = headers;
            parseFields(uri.getRawQuery(), r);
            r.body = body;
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/form-data")) {
                parseParts(type.substring(type.indexOf("boundary=") + "boundary=".length()), body, r);
            } else if (!path.startsWith("/jsonupload/")) {
                parseFields(new String(body, StandardCharsets.UTF_8), r);
            }
            r.session = session(headers.get("cookie"));
            if (r.session == null && !Places.isPublic(path) && !GooglePeople.isPublic(path)) {
                r.session = store.newSession();
                r.newSession = true;
            }
            Handler h = routes.get(path);
            if (h == null && (path.startsWith("/index/") || path.equals("/user/userGuide.html"))) {
                h = this::page;
            }
            if (h == null) {
                throw new HttpError(404, "no such page: " + path);
            }
            if (r.session == null) {
                r.session = new Store.Session("");
            } else if (isMembersOnly(path) && !Communities.isPublic(path) && r.session.user == null) {
                throw new HttpError(401, "not signed in");
            }
            Object notice = accounts.blockedNotice(r);
            Object answer = notice != null ? notice : h.handle(r);
            boolean json = !(answer instanceof String);
            boolean html = !json && ((String) answer).startsWith("<!DOCTYPE html");
            byte[] out = (json ? Json.write(answer) : (String) answer).getBytes(StandardCharsets.UTF_8);
            String accept = headers.get("accept-encoding");
            boolean gzip = accept != null && accept.contains("gzip");
            if (gzip) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(out);
                }
                out = zipped.toByteArray();
            }
            Response response = new Response(200, json ? "application/json; charset=UTF-8"
                    : html ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8", out);
            if (gzip) {
                response.headers.add(new String[]{"Content-Encoding", "gzip"});
            }
            if (r.newSession) {
                response.headers.add(new String[]{"Set-Cookie", "JSESSIONID=" + r.session.id + "; Path=/; HttpOnly"});
                response.headers.add(new String[]{"Set-Cookie", "SESSION=" + r.session.id + "; Path=/"});
                response.headers.add(new String[]{"JSESSION-ID", "JSESSIONID=" + r.session.id});
            }
            return response;
        } catch (Redirect e) {
            Response moved = new Response(302, "text/plain", new byte[0]);
            moved.headers.add(new String[]{"Location", e.location});
            return moved;
        } catch (HttpError e) {
            return new Response(e.status, "application/json; charset=UTF-8",
                    Json.write(Json.obj("status", "error", "message", e.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new Response(500, "application/json; charset=UTF-8",
                    Json.write(Json.obj("status", "error", "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One of the site's pages (about, terms, privacy, help, ...), from the files beside the seed data. */
    private Object page(Request r) throws HttpError {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        Path file = Paths.get("stubs/server/pages").resolve(name).normalize();
        try {
            if (file.startsWith(Paths.get("stubs/server/pages")) && Files.isRegularFile(file)) {
                return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new HttpError(500, e.toString());
        }
        throw new HttpError(404, "no such page: " + r.path);
    }

    /** An uploaded picture, or one of those beside the seed data, or null. */
    private byte[] image(String name) throws IOException {
        if (store.images.containsKey(name)) {
            return store.images.get(name);
        }
        Path file = Paths.get("stubs/server/images").resolve(name.substring(1)).normalize();
        if (file.startsWith(Paths.get("stubs/server/images")) && Files.isRegularFile(file)) {
            return Files.readAllBytes(file);
        }
        return null;
    }

    private static boolean isMembersOnly(String path) {
        return path.startsWith("/jsonuser/") || path.startsWith("/jsonmessage/") || path.startsWith("/jsonupload/")
                || path.startsWith("/user/");
    }

    private Store.Session session(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String part : cookieHeader.split("[;,]")) {
            String[] kv = part.trim().split("=", 2);
            // the value is an HTTP token: it ends at a separator, such as the "]" after the watch's
            String id = kv.length == 2 ? kv[1].replaceAll("[^!#$%&'*+.^_`|~\\w-].*", "") : "";
            if ((kv[0].equals("JSESSIONID") || kv[0].equals("SESSION")) && store.sessions.containsKey(id)) {
                return store.sessions.get(id);
            }
        }
        return null;
    }

    /** Form fields and query parameters; a field that isn't valid URL encoding is kept as sent. */
    static void parseFields(String text, Request r) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? decode(kv[1]) : "";
            r.fields.put(decode(kv[0]), value);
            r.repeated.computeIfAbsent(decode(kv[0]), k -> new ArrayList<>()).add(value);
        }
    }

    /** A multipart form: its text parts become fields, its file parts files. */
    static void parseParts(String boundary, byte[] body, Request r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                r.files.put(name.group(1), bytes);
            } else {
                r.fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }
}

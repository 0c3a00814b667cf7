// Stand-in for the app's HTTP backend, which cannot be had: a small working server kept in
// memory, bound to loopback (127.0.0.1) only, answering the BpService calls in the app's own wire
// conventions (bare JSON, no envelope; {code, message} with HTTP >= 400 for errors; Token header).
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server. Usage: {@code StubServer s = new StubServer(); String base = s.start();} then point
 * the app at {@code base}; {@code s.stop()} at the end. Routes come from the area classes listed in
 * {@link #areas()}; each registers its calls with {@link #get}/{@link #post} (Token required) or
 * {@link #getOpen}/{@link #postOpen} (no Token). Requests are handled one at a time.
 */
public class StubServer {

    /** The route groups, one class per area of the app. Add an area's class here. */
    private static Routes[] areas() {
        return new Routes[]{
                new AccountRoutes(),
                new ChatRoutes(),
                new CircleRoutes(),
                new InboxRoutes(),
                new GroupRoutes(),
                new DynamicRoutes(),
                new LampRoutes(),
                new MineRoutes(),
        };
    }

    /** Answers one call. Return null for an empty body, a String as is, byte[] as is, anything else as JSON. */
    public interface Handler {
        Object handle(Call c) throws Exception;
    }

    /** Thrown by a handler to answer {code, message} with the given HTTP status. */
    public static class Failure extends RuntimeException {
        public final int status;
        public final int code;

        public Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static Failure fail(int status, int code, String message) {
        return new Failure(status, code, message);
    }

    private static class Route {
        final String method;
        final String[] segments;
        final boolean token;
        final Handler handler;

        Route(String method, String path, boolean token, Handler handler) {
            this.method = method;
            this.segments = trim(path).split("/");
            this.token = token;
            this.handler = handler;
        }

        /** Matches segment by segment; "{name}" segments capture into params. */
        boolean matches(String method, String[] path, Map<String, String> params) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return false;
            }
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    String v = URLDecoder.decode(path[i].replace("+", "%2B"), StandardCharsets.UTF_8);
                    params.put(s.substring(1, s.length() - 1), v);
                } else if (!s.equals(path[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    private final World world = new World();
    private final List<Route> routes = new ArrayList<>();
    private final List<Routes> groups = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    public StubServer() {
        for (Routes r : areas()) {
            add(r);
        }
    }

    /** Registers one more route group. */
    public void add(Routes r) {
        groups.add(r);
        r.register(this);
    }

    /** The registered group of that class, for areas that read each other's data. */
    public <T extends Routes> T area(Class<T> type) {
        for (Routes r : groups) {
            if (type.isInstance(r)) {
                return type.cast(r);
            }
        }
        return null;
    }

    public World world() {
        return world;
    }

    /** The last SMS code sent to that mobile (the "SMS" is this server's log), or null. */
    public String lastCode(String mobile) {
        synchronized (this) {
            return world.lastCode(mobile);
        }
    }

    /** Back to the seed data: users, tokens, codes, files and every area's own data are dropped. */
    public void reset() {
        synchronized (this) {
            world.reset();
            for (Routes r : groups) {
                r.reset();
            }
        }
    }

    // ---- routes: path as in BpService ("api/user/login"), "{name}" for a path parameter

    public void get(String path, Handler h) {
        routes.add(new Route("GET", path, true, h));
    }

    public void post(String path, Handler h) {
        routes.add(new Route("POST", path, true, h));
    }

    public void getOpen(String path, Handler h) {
        routes.add(new Route("GET", path, false, h));
    }

    public void postOpen(String path, Handler h) {
        routes.add(new Route("POST", path, false, h));
    }

    // ---- life cycle

    /** Binds 127.0.0.1 on a free port and returns the base URL "http://127.0.0.1:PORT/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** "http://127.0.0.1:PORT/", or null before start(). */
    public String baseUrl() {
        return baseUrl;
    }

    // ---- dispatch

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String method = ex.getRequestMethod();
            String[] path = trim(ex.getRequestURI().getRawPath()).split("/");
            Call c = new Call(ex, body, query(ex.getRequestURI().getRawQuery()));
            synchronized (this) {
                dispatch(method, path, c);
            }
            send(ex, c);
        } finally {
            ex.close();
        }
    }

    private void dispatch(String method, String[] path, Call c) {
        Route route = null;
        for (Route r : routes) {
            c.params.clear();
            if (r.matches(method, path, c.params)) {
                route = r;
                break;
            }
        }
        if (route == null) {
            c.status = 404;
            c.reply = error(404, "no such call: " + method + " " + c.ex.getRequestURI());
            return;
        }
        c.user = world.userByToken(c.header("Token"));
        if (route.token && c.user == null) {
            c.status = 401;
            c.reply = error(401, "登录已过期, 请重新登录");
            return;
        }
        try {
            c.reply = route.handler.handle(c);
        } catch (Failure f) {
            c.status = f.status;
            c.reply = error(f.code, f.getMessage());
        } catch (com.alibaba.fastjson.JSONException e) {
            c.status = 400;
            c.reply = error(1004, "bad JSON body: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            c.status = 500;
            c.reply = error(500, String.valueOf(e));
        }
    }

    private void send(HttpExchange ex, Call c) throws IOException {
        byte[] out;
        if (c.reply == null) {
            out = new byte[0];
        } else if (c.reply instanceof byte[]) {
            out = (byte[]) c.reply;
        } else if (c.reply instanceof CharSequence) {
            out = c.reply.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            out = JSON.toJSONString(c.reply).getBytes(StandardCharsets.UTF_8);
        }
        if (c.status >= 400) {
            System.out.println("[stub-server] " + ex.getRequestMethod() + " " + ex.getRequestURI()
                    + " -> " + c.status + " " + new String(out, StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", c.contentType);
        ex.sendResponseHeaders(c.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
    }

    // ---- the request as handlers see it

    public static class Call {
        final HttpExchange ex;
        final byte[] body;
        final Map<String, String> query;
        final Map<String, String> params = new LinkedHashMap<>();
        World.User user;
        int status = 200;
        Object reply;
        String contentType = "application/json;charset=UTF-8";

        Call(HttpExchange ex, byte[] body, Map<String, String> query) {
            this.ex = ex;
            this.body = body;
            this.query = query;
        }

        /** The user of the Token header; null on an open call sent without a valid token. */
        public World.User user() {
            return user;
        }

        /** A query parameter, decoded, or null. */
        public String query(String name) {
            return query.get(name);
        }

        /** A "{name}" path segment. */
        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public byte[] body() {
            return body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object; an empty body gives an empty object. */
        public JSONObject json() {
            String t = text().trim();
            return t.isEmpty() ? new JSONObject() : JSON.parseObject(t);
        }

        /** The body as a JSON array; an empty body gives an empty array. */
        public JSONArray jsonArray() {
            String t = text().trim();
            return t.isEmpty() ? new JSONArray() : JSON.parseArray(t);
        }

        /** The part of that name of a multipart/form-data body, or null. */
        public Part part(String name) {
            String type = header("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) {
                return null;
            }
            String boundary = type.substring(b + 9).split(";")[0].trim();
            if (boundary.startsWith("\"")) {
                boundary = boundary.substring(1, boundary.length() - 1);
            }
            for (Part p : Part.parse(body, boundary)) {
                if (name.equals(p.name)) {
                    return p;
                }
            }
            return null;
        }

        /** Content type of the reply (JSON unless set). */
        public void contentType(String type) {
            contentType = type;
        }

        /** The server's own base URL, for links that it serves back. */
        public String baseUrl() {
            String host = ex.getLocalAddress().getAddress().getHostAddress();
            return "http://" + host + ":" + ex.getLocalAddress().getPort() + "/";
        }
    }

    /** One part of a multipart body. */
    public static class Part {
        public String name;
        public String fileName;
        public String contentType;
        public byte[] bytes;

        static List<Part> parse(byte[] body, String boundary) {
            List<Part> parts = new ArrayList<>();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delim, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) {
                    break;
                }
                Part p = new Part();
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        p.name = attr(line, "name");
                        p.fileName = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        p.contentType = line.substring(13).trim();
                    }
                }
                int end = next - 2; // CRLF before the next delimiter
                p.bytes = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, p.bytes, 0, p.bytes.length);
                parts.add(p);
                at = next;
            }
            return parts;
        }

        private static String attr(String line, String key) {
            for (String piece : line.split(";")) {
                String s = piece.trim();
                if (s.startsWith(key + "=")) {
                    String v = s.substring(key.length() + 1);
                    return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
                }
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = from; i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (data[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    // ---- JSON helpers

    /** {code, message}: the app's error shape. */
    public static JSONObject error(int code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        return o;
    }

    /**
     * A page in the shape of CommentListBean: {records, total, size, current, pages}. pageNumber
     * counts from 1.
     */
    public static JSONObject page(List<?> all, int pageNumber, int pageSize) {
        int size = pageSize <= 0 ? 10 : pageSize;
        int current = Math.max(1, pageNumber);
        JSONArray records = new JSONArray();
        for (int i = (current - 1) * size; i < all.size() && i < current * size; i++) {
            records.add(all.get(i));
        }
        JSONObject o = new JSONObject(true);
        o.put("records", records);
        o.put("total", all.size());
        o.put("size", size);
        o.put("current", current);
        o.put("pages", (all.size() + size - 1) / size);
        return o;
    }

    /** page(...) of the page that a request body asks for: pageNumber (default 1), pageSize (10). */
    public static JSONObject page(List<?> all, JSONObject body) {
        return page(all, toInt(body.get("pageNumber"), 1), toInt(body.get("pageSize"), 10));
    }

    /**
     * A raw-mode success body that the app tests with contains("code") / contains("message"):
     * writes those letters inside JSON strings as \\u escapes, which any JSON parser reads back.
     */
    public static String rawSafe(Object json) {
        String s = json instanceof CharSequence ? json.toString() : JSON.toJSONString(json);
        return s.replace("code", "\\u0063ode").replace("message", "\\u006dessage");
    }

    /** The ints of a JSON array (sent as numbers or strings); none for an absent one. */
    public static List<Integer> ints(JSONArray a) {
        List<Integer> r = new ArrayList<>();
        if (a != null) {
            for (Object o : a) {
                r.add(toInt(o, 0));
            }
        }
        return r;
    }

    /** An int from a JSON value or a query string: numbers and numeric strings; else the default. */
    public static int toInt(Object v, int def) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v != null) {
            try {
                return Integer.parseInt(v.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return def;
    }

    // ---- plumbing

    private static String trim(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

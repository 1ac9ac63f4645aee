/*
 * Stand-in for the app's HTTP backend, which we don't have: a small working replacement on the JDK's own HTTP server.
 * It listens on 127.0.0.1, keeps its state in memory (loaded from the seed files beside it), and computes each answer
 * from the request and that state, in the shapes com.net.HttpRequestUtil parses. Each area of the app registers its
 * routes from its own class (see ROUTES below).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {
    /** One server call: computes the whole JSON answer (or raw bytes for files). */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** The areas of the app; each adds its routes and seed tables. */
    static void registerAll(StubServer s) {
        UserApi.register(s);
        OrdersApi.register(s);
        GrabApi.register(s);
        ServiceNoApi.register(s);
        ShopApi.register(s);
        MessageApi.register(s);
        WalletApi.register(s);
        AuthApi.register(s);
    }

    public final JsonObject db = new JsonObject();
    /** CASTGC ticket -> user id. */
    public final Map<String, String> sessions = new java.util.concurrent.ConcurrentHashMap<>();
    /** Uploaded files by their path under files/. */
    public final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    public static StubServer start(int port) throws Exception {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newFixedThreadPool(4));
        registerAll(s);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    /** Adds the tables of a seed file (a JSON object of arrays) beside this class to db. */
    public void seed(String file) {
        InputStream in = StubServer.class.getResourceAsStream(file);
        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) db.add(e.getKey(), e.getValue());
    }

    public JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) return row;
        }
        return null;
    }

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("errorMessage", message);
        o.addProperty("errorMessages", message);
        o.addProperty("message", message);
        return o;
    }

    private void serve(HttpExchange ex) {
        try {
            Req req = new Req(this, ex);
            String path = ex.getRequestURI().getPath().substring(1);
            Route r = routes.get(path);
            if (r == null && path.startsWith("files/")) r = routes.get("files/");
            Object answer;
            synchronized (this) {
                answer = r == null ? null : r.handle(req);
            }
            byte[] body;
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
            } else {
                ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
            for (String c : req.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** A request's parameters from its query, form or JSON body, its multipart files and its session. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public JsonObject json;
        public String userId;
        public final String path;
        final java.util.List<String> setCookies = new java.util.ArrayList<>();
        private final StubServer server;

        Req(StubServer server, HttpExchange ex) throws Exception {
            this.server = server;
            this.path = ex.getRequestURI().getPath().substring(1);
            parseForm(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            byte[] raw = buf.toByteArray();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (type != null && type.startsWith("multipart/")) {
                Multipart.parse(raw, type, params, files);
            } else if (text.startsWith("{")) {
                json = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
                }
            } else {
                parseForm(text);
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String c : cookie.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("CASTGC")) userId = server.sessions.get(kv[1]);
                }
            }
        }

        private void parseForm(String s) throws Exception {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** Starts a session for the user and sends its CASTGC cookie. */
        public void login(String uid) {
            String ticket = UUID.randomUUID().toString();
            server.sessions.put(ticket, uid);
            setCookies.add("CASTGC=" + ticket + "; Path=/");
            userId = uid;
        }
    }
}

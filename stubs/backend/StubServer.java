/*
 * Stand-in for the app's HTTP backend, which we don't have: a small working HTTP/1.1 replacement on a plain socket
 * (the JDK's own HTTP server rewrites header names, and the app reads "Set-Cookie" as written).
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

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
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
    private ServerSocket socket;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    public static StubServer start(int port) throws Exception {
        final StubServer s = new StubServer();
        s.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        registerAll(s);
        Thread accept = new Thread(() -> {
            while (!s.socket.isClosed()) {
                try {
                    final Socket client = s.socket.accept();
                    s.pool.execute(() -> s.serve(client));
                } catch (Exception e) {
                    // closed by stop()
                }
            }
        }, "backend-stand-in");
        accept.setDaemon(true);
        accept.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on " + s.url());
        Thread.currentThread().join();
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void stop() {
        try {
            socket.close();
        } catch (Exception ignored) {
        }
        pool.shutdownNow();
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

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            Req req = new Req(this, in);
            Route r = routes.get(req.path);
            if (r == null && req.path.startsWith("files/")) r = routes.get("files/");
            Object answer;
            synchronized (this) {
                answer = r == null ? null : r.handle(req);
            }
            StringBuilder head = new StringBuilder();
            byte[] body;
            if (answer == null) {
                head.append("HTTP/1.1 404 Not Found\r\n");
                body = new byte[0];
            } else if (answer instanceof byte[]) {
                head.append("HTTP/1.1 200 OK\r\n");
                body = (byte[]) answer;
            } else {
                head.append("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=UTF-8\r\n");
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
            for (String cookie : req.setCookies) head.append("Set-Cookie: ").append(cookie).append("\r\n");
            head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
            OutputStream os = c.getOutputStream();
            os.write(head.toString().getBytes(StandardCharsets.UTF_8));
            os.write(body);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1 && b != '\n'; ) {
            if (b != '\r') line.write(b);
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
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

        Req(StubServer server, InputStream in) throws Exception {
            this.server = server;
            String target = readLine(in).split(" ")[1];
            int q = target.indexOf('?');
            this.path = (q < 0 ? target : target.substring(0, q)).substring(1);
            if (q >= 0) parseForm(target.substring(q + 1));
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int i = h.indexOf(':');
                headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                    for (int i = 0; i < n; i++) buf.write(in.read());
                }
            } else if (headers.containsKey("content-length")) {
                int n = Integer.parseInt(headers.get("content-length"));
                for (int i = 0; i < n; i++) buf.write(in.read());
            }
            byte[] raw = buf.toByteArray();
            String type = headers.get("content-type");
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
            String cookie = headers.get("cookie");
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

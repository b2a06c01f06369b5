/*
 * Stand-in for the app's backend server (notices, operations content, ad and analytics events,
 * update info, node and reward service), which cannot be had here. It runs on 127.0.0.1; the
 * system property rocket.backend.url points the app at it. Content is published to it with
 * PUT /admin/{notices|operations|release|bootstrap} and served from there (the bootstrap document,
 * with the ad settings under "ads", answers POST /bootstrap); events are kept as received.
 * The node and reward service (NodeService, to which the /api/client/v1 node paths are handed on)
 * signs its handshake with a key the app verifies: that key is not forged, so the handshake is
 * refused; the host hands it the session instead (PUT /admin/node-session).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

public final class BackendServer {
    private final HttpServer server;
    private final Map<String, JSONObject> published = new HashMap<>();
    final NodeService node = new NodeService(published);
    public final JSONArray events = new JSONArray();
    public final JSONArray adEvents = new JSONArray();
    /** The query of each update check received (GET /api/client/v1/update). */
    public final JSONArray updateChecks = new JSONArray();

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free port of 127.0.0.1 and points the app's base URL at it. */
    public static BackendServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        BackendServer backend = new BackendServer(http);
        http.createContext("/", backend::handle);
        http.start();
        System.setProperty("rocket.backend.url", backend.url());
        return backend;
    }

    /** The welfare connections' leases the node service recorded, of every device (copies). */
    public synchronized java.util.List<JSONObject> leases() throws JSONException {
        java.util.List<JSONObject> leases = new java.util.ArrayList<>();
        for (NodeService.Ledger ledger : node.ledgers.values()) {
            for (JSONObject lease : ledger.leases.values()) leases.add(new JSONObject(lease.toString()));
        }
        return leases;
    }

    /** Dates every device's first request back by ms (for a bind window that has closed). */
    public synchronized void age(long ms) {
        for (NodeService.Ledger ledger : node.ledgers.values()) ledger.createdAtMs -= ms;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            String body = read(exchange.getRequestBody());
            if (method.equals("PUT") && path.equals("/admin/node-session")) {
                node.handOver(new JSONObject(body));
                reply(exchange, 200, new JSONObject().put("ok", true));
            } else if (method.equals("PUT") && path.startsWith("/admin/")) {
                published.put(path.substring("/admin/".length()), new JSONObject(body));
                reply(exchange, 200, new JSONObject().put("ok", true));
            } else if (method.equals("GET") && path.equals("/notices")) {
                reply(exchange, 200, new JSONObject().put("items", doc("notices").optJSONArray("items") == null ? new JSONArray() : doc("notices").getJSONArray("items")));
            } else if (method.equals("POST") && path.equals("/bootstrap")) {
                reply(exchange, 200, doc("bootstrap"));
            } else if (method.equals("GET") && path.equals("/operations")) {
                JSONObject content = new JSONObject(doc("operations").toString());
                content.put("schema_version", 1).put("server_time", Instant.now().toString());
                if (!content.has("revision")) content.put("revision", Integer.toHexString(doc("operations").toString().hashCode()));
                reply(exchange, 200, content);
            } else if (method.equals("POST") && (path.equals("/events") || path.equals("/ads/events"))) {
                JSONArray received = new JSONObject(body).getJSONArray("events");
                JSONArray log = path.equals("/events") ? events : adEvents;
                for (int i = 0; i < received.length(); i++) log.put(received.get(i));
                reply(exchange, 200, new JSONObject().put("accepted", received.length()));
            } else if (method.equals("GET") && path.equals("/api/client/v1/update")) {
                reply(exchange, 200, update(exchange.getRequestURI().getQuery()));
            } else if (path.startsWith(NodeService.BASE + "/")) {
                node.handle(exchange, method, path.substring(NodeService.BASE.length()), body);
            } else {
                reply(exchange, 404, new JSONObject().put("code", "not_found"));
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "{\"code\":\"bad_request\"}");
        }
    }

    /** has_update when the published release is newer than the version_code the app sends. */
    private JSONObject update(String query) throws JSONException {
        updateChecks.put(query == null ? "" : query);
        int versionCode = 0;
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (part.startsWith("version_code=")) versionCode = Integer.parseInt(part.substring("version_code=".length()));
        }
        JSONObject release = doc("release");
        JSONObject answer = new JSONObject().put("has_update", release.optInt("version_code") > versionCode);
        if (release.length() > 0) answer.put("latest", release).put("min_version_code", release.optInt("min_version_code"));
        return answer;
    }

    private JSONObject doc(String name) {
        JSONObject value = published.get(name);
        return value == null ? new JSONObject() : value;
    }

    private static String read(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        input.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, int code, JSONObject json) throws IOException {
        send(exchange, code, json.toString());
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

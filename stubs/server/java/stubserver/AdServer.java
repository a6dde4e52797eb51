/*
 * Stand-in for the ad SDK's ad server: a small HTTP server on 127.0.0.1 that answers the SDK's
 * handshake (GET /v4/handshake), its JSON API under /api/ (mediation, getAd, impression, click,
 * reportClientAd, videoCompleted, log) and serves what ads need: files from adserver/files (HTML,
 * VAST documents, media, layout templates), plain placeholder PNGs (/image/<name>.png) and
 * tracking pixels (/track/...). Each ad unit is a data file adserver/units/<ad unit id>.json
 * whose "handshake", "mediation" and "getAd" objects are the answers for that unit; "{server}"
 * in any text answer stands for this server's address. A handshake issues a fresh key, and the
 * API calls of that unit are refused without a key it issued.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final JsonParser PARSER = new JsonParser();

    private final Map<String, String> keys = new HashMap<>();         // handshake key -> ad unit id
    private final Map<String, Integer> forcedStatus = new HashMap<>(); // path -> status to answer
    private final List<String[]> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private final ExecutorService executor;
    private final String base;

    private AdServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-ad-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Binds 127.0.0.1 on a free port and starts answering. */
    public static AdServer start() {
        try {
            AdServer server = new AdServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("ad server stand-in could not start", e);
        }
    }

    /** "http://127.0.0.1:<port>", the SDK's handshake address. */
    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Answers every later request to that path with the status, or normally again for 200. */
    public synchronized void answer(String path, int status) {
        forcedStatus.put(path, status);
    }

    /** "METHOD path" of every request received, in order. */
    public List<String> requests() {
        List<String> list = new ArrayList<>();
        synchronized (requests) {
            for (String[] r : requests) list.add(r[0]);
        }
        return list;
    }

    /** The bodies posted to a path, in order. */
    public List<JsonObject> bodies(String path) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (requests) {
            for (String[] r : requests) {
                if (r[0].equals("POST " + path)) list.add(PARSER.parse(r[1]).getAsJsonObject());
            }
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new String[]{ex.getRequestMethod() + " " + path, body});
        byte[] reply;
        String type = JSON;
        int code = 200;
        try {
            Integer forced;
            synchronized (this) {
                forced = forcedStatus.get(path);
            }
            if (forced != null && forced != 200) {
                code = forced;
                reply = message("forced answer " + forced);
            } else if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                type = contentType(name);
                reply = type.contains("charset")
                        ? text(resource("files/" + name)).getBytes(StandardCharsets.UTF_8)
                        : bytes("files/" + name);
            } else if (path.startsWith("/image/") && path.endsWith(".png")) {
                type = "image/png";
                reply = ContentServer.png(path.substring("/image/".length()));
            } else if (path.startsWith("/track/")) {
                code = 204;
                reply = new byte[0];
            } else if (path.equals("/v4/handshake")) {
                reply = handshake(query(ex.getRequestURI().getRawQuery()).get("adPlaceId"));
            } else if (path.startsWith("/api/")) {
                reply = api(path.substring("/api/".length()), body);
            } else {
                code = 404;
                reply = message("no such path");
            }
        } catch (Refused e) {
            code = e.code;
            reply = message(e.getMessage());
        } catch (IOException | RuntimeException e) {
            code = 500;
            reply = message(String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized byte[] handshake(String adUnitId) throws IOException {
        JsonObject answer = unit(adUnitId).has("handshake")
                ? unit(adUnitId).getAsJsonObject("handshake").deepCopy() : new JsonObject();
        String key = UUID.randomUUID().toString();
        keys.put(key, adUnitId);
        JsonObject handshake = new JsonObject();
        handshake.addProperty("key", key);
        handshake.addProperty("ttl", answer.has("ttl") ? answer.remove("ttl").getAsInt() : 60);
        answer.add("handshake", handshake);
        answer.addProperty("endpoint", base + "/api/");
        return text(answer.toString()).getBytes(StandardCharsets.UTF_8);
    }

    private synchronized byte[] api(String call, String body) throws IOException {
        JsonObject request = PARSER.parse(body).getAsJsonObject();
        if (call.equals("log")) {
            return message("ok");
        }
        String adUnitId = request.getAsJsonObject("adPlace").get("id").getAsString();
        JsonElement key = request.getAsJsonObject("handshake").get("key");
        if (key == null || key.isJsonNull() || !adUnitId.equals(keys.get(key.getAsString()))) {
            throw new Refused(401, "no valid handshake key for " + adUnitId);
        }
        if (call.equals("mediation") || call.equals("getAd")) {
            JsonObject answer = unit(adUnitId).getAsJsonObject(call);
            if (answer == null) throw new Refused(404, "no " + call + " answer for " + adUnitId);
            return text(answer.toString()).getBytes(StandardCharsets.UTF_8);
        }
        return message("ok");
    }

    private JsonObject unit(String adUnitId) throws IOException {
        if (adUnitId == null || !adUnitId.matches("[\\w.-]+")) throw new Refused(404, "unknown ad place");
        try {
            return PARSER.parse(resource("units/" + adUnitId + ".json")).getAsJsonObject();
        } catch (IOException e) {
            throw new Refused(404, "unknown ad place " + adUnitId);
        }
    }

    private String text(String s) {
        return s.replace("{server}", base);
    }

    private static byte[] message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return JSON;
        if (name.endsWith(".xml")) return "application/xml; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".js")) return "application/javascript; charset=utf-8";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] bytes(String name) throws IOException {
        try (InputStream in = AdServer.class.getResourceAsStream("/adserver/" + name)) {
            if (in == null) throw new Refused(404, "missing file " + name);
            return in.readAllBytes();
        }
    }

    private static String resource(String name) throws IOException {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }

    private static final class Refused extends IOException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}

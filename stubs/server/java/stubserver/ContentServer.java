/*
 * Stand-in for the app's subscriber/content server: a small HTTP server on 127.0.0.1 that answers the
 * app's Api calls (OTP sign-up, access tokens, device validation and registration) from the
 * subscribers it ships in subscribers.json, and serves the config file, a zipped XMLTV guide with times
 * around now, the VOD catalogue (media/Movie, from movies.json) and plain placeholder PNGs for channel
 * logos, ads and movie posters. The app asks for posters without the port (http://127.0.0.1/clipart/...),
 * so /clipart/ is also answered on port 80 when that port can be bound.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ContentServer {

    /** One subscriber record of subscribers.json. */
    static final class Subscriber {
        String vc_id;
        String mobile_number;
        String status;
        boolean stb;
        List<Device> devices = new ArrayList<>();
    }

    static final class Device {
        String device_id;
        String model;
        boolean blacklisted;
    }

    private static final class Data {
        List<Subscriber> subscribers;
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static final DateTimeFormatter XMLTV_TIME =
            DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z").withZone(ZoneOffset.UTC);
    private static final Pattern OFFSET_ATTR = Pattern.compile("(start|stop)=\"(-?\\d+)\"");
    private static final Pattern IMAGE_PATH = Pattern.compile("/(logo|ads|clipart)/([\\w.-]+)\\.png");
    private static final int[] PALETTE = {0x1E5A8C, 0x2E7D32, 0x8E2430, 0x5E35B1, 0x00695C, 0x6D4C41};
    private static final String JSON = "application/json; charset=utf-8";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Subscriber> subscribers = new LinkedHashMap<>();
    private final Set<String> blacklist = new HashSet<>();
    private final Map<String, String[]> pendingOtps = new HashMap<>(); // reference -> {vc_id, otp}
    private final Map<String, String> lastOtps = new HashMap<>();      // mobile number -> otp
    private final Map<String, String> tokens = new HashMap<>();        // access token -> vc_id
    private final Map<String, String> configOverrides = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private boolean noMovies;
    private boolean noGuide;
    private final HttpServer http;
    private final HttpServer posters; // 127.0.0.1:80, or null where that port can't be bound
    private final ExecutorService executor;
    private final String base;

    private ContentServer() throws IOException {
        Data data = gson.fromJson(resource("subscribers.json"), Data.class);
        for (Subscriber s : data.subscribers) {
            subscribers.put(s.vc_id, s);
            for (Device d : s.devices) {
                if (d.blacklisted) blacklist.add(d.device_id);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-content-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        HttpServer port80 = null;
        try {
            port80 = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
            port80.setExecutor(executor);
            port80.createContext("/clipart/", this::handle);
        } catch (IOException e) {
            System.out.println("Posters not served: 127.0.0.1:80 can't be bound (" + e.getMessage() + ")");
        }
        posters = port80;
    }

    /** Binds 127.0.0.1 on a free port (and on port 80 for posters, if it can) and starts answering. */
    public static ContentServer start() {
        try {
            ContentServer server = new ContentServer();
            server.http.start();
            if (server.posters != null) server.posters.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("content server stand-in could not start", e);
        }
    }

    /** "http://127.0.0.1:<port>/" */
    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
        if (posters != null) posters.stop(0);
        executor.shutdownNow();
    }

    /** The last OTP sent to that mobile number, or null. */
    public synchronized String lastOtp(String mobileNumber) {
        return lastOtps.get(digits(mobileNumber));
    }

    public synchronized void blacklist(String deviceId) {
        blacklist.add(deviceId);
    }

    public synchronized void deactivate(String vcId) {
        Subscriber s = subscribers.get(vcId);
        if (s != null) s.status = "inactive";
    }

    /** Overrides (or adds) one key=value line of config.txt. */
    public synchronized void setConfig(String key, String value) {
        configOverrides.put(key, value);
    }

    /** Empties the VOD catalogue (media/Movie answers an empty list). */
    public synchronized void clearMovies() {
        noMovies = true;
    }

    /** Takes the guide away (/epg/epg.zip answers 404). */
    public synchronized void clearGuide() {
        noGuide = true;
    }

    /** "METHOD path" of every request received, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(ex.getRequestMethod() + " " + path);
        Reply reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = route(ex.getRequestMethod(), path, form(body), ex.getRequestHeaders().getFirst("Authorization"));
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private synchronized Reply route(String method, String path, Map<String, String> f, String auth) throws IOException {
        if ("POST".equals(method)) {
            switch (path) {
                case "/oms/api/authenticate":
                    return authenticate(f);
                case "/oms/api/access-token":
                    return accessToken(f);
                case "/oms/oauth/token":
                    return login(f);
                case "/oms/api/ott/validate":
                    return validate(f, auth);
                case "/oms/api/ott":
                    return register(f);
            }
        } else if ("GET".equals(method)) {
            if (path.equals("/epg/epg.zip") && !noGuide) return new Reply(200, "application/zip", epgZip());
            if (path.equals("/config.txt")) return new Reply(200, "text/plain; charset=utf-8", config());
            if (path.equals("/media/Movie")) {
                String movies = noMovies ? "[]"
                        : new JsonParser().parse(resource("movies.json")).getAsJsonObject().get("movies").toString();
                return new Reply(200, "application/json", movies.getBytes(StandardCharsets.UTF_8));
            }
            Matcher m = IMAGE_PATH.matcher(path);
            if (m.matches()) return new Reply(200, "image/png", png(m.group(2)));
        }
        return error(404, "Not found");
    }

    private Reply authenticate(Map<String, String> f) {
        Subscriber s = subscribers.get(trim(f.get("vc_id")));
        if (s == null) return error(404, "VC-ID not found!");
        if (!s.stb) return error(422, "STB is not associated with any subscriber!");
        String number = digits(f.get("mobile_number"));
        if (number.isEmpty() || !number.equals(digits(s.mobile_number))) {
            return error(400, "Unable to send OTP to given mobile number!");
        }
        String reference = UUID.randomUUID().toString();
        String otp = String.format("%06d", random.nextInt(1000000));
        pendingOtps.put(reference, new String[]{s.vc_id, otp});
        lastOtps.put(number, otp);
        System.out.println("SMS to " + s.mobile_number + ": your code is " + otp);
        JsonObject o = new JsonObject();
        o.addProperty("reference", reference);
        return json(200, o);
    }

    private Reply accessToken(Map<String, String> f) {
        if (!clientOk(f)) return error(401, "Unauthenticated.");
        String[] pending = pendingOtps.get(trim(f.get("reference")));
        if (pending == null) return error(404, "Subscriber not found!");
        Subscriber s = subscribers.get(pending[0]);
        if (!isActive(s)) return error(409, "Inactive Subscriber!");
        if (!pending[1].equals(trim(f.get("otp")))) return error(422, "Invalid OTP code.");
        pendingOtps.remove(trim(f.get("reference")));
        return token(s);
    }

    private Reply login(Map<String, String> f) {
        Subscriber s = subscribers.get(trim(f.get("username")));
        if (!clientOk(f) || s == null || !digits(s.mobile_number).equals(digits(f.get("password")))) {
            return error(401, "Invalid credentials");
        }
        return token(s);
    }

    private Reply validate(Map<String, String> f, String auth) {
        String deviceId = trim(f.get("device_id"));
        String vcId = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (vcId == null) return error(401, "Unauthenticated.");
        Subscriber s = subscribers.get(vcId);
        if (!isActive(s)) return error(409, "Inactive Subscriber!");
        Device d = find(s, deviceId);
        return d == null ? error(404, "Device not found") : json(200, drm(s, d));
    }

    private Reply register(Map<String, String> f) {
        String vcId = f.containsKey("vc_id") ? f.get("vc_id") : f.get("email");
        Subscriber s = subscribers.get(trim(vcId));
        if (s == null) return error(404, "VC-ID not found!");
        if (f.containsKey("password") && !digits(s.mobile_number).equals(digits(f.get("password")))) {
            return error(401, "Invalid credentials");
        }
        String deviceId = trim(f.get("device_id"));
        if (deviceId.isEmpty()) return error(422, "The device id field is required.");
        Device d = find(s, deviceId);
        if (d == null) {
            d = new Device();
            d.device_id = deviceId;
            d.model = f.containsKey("model") ? f.get("model") : "Unknown";
            s.devices.add(d);
        }
        JsonObject o = new JsonObject();
        o.addProperty("msg", "Device registered");
        o.add("ott", drm(s, d));
        return json(200, o);
    }

    private Reply token(Subscriber s) {
        String token = new BigInteger(160, random).toString(36);
        tokens.put(token, s.vc_id);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("token_type", "Bearer");
        return json(200, o);
    }

    private JsonObject drm(Subscriber s, Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("device_id", d.device_id);
        o.addProperty("vc_id", s.vc_id);
        o.addProperty("model", d.model);
        o.addProperty("blacklisted", blacklist.contains(d.device_id));
        return o;
    }

    private static Device find(Subscriber s, String deviceId) {
        for (Device d : s.devices) {
            if (d.device_id.equals(deviceId)) return d;
        }
        return null;
    }

    private static boolean isActive(Subscriber s) {
        return "active".equalsIgnoreCase(s.status);
    }

    private static boolean clientOk(Map<String, String> f) {
        return "password".equals(f.get("grant_type"))
                && !trim(f.get("client_id")).isEmpty() && !trim(f.get("client_secret")).isEmpty();
    }

    private byte[] config() throws IOException {
        Map<String, String> lines = new LinkedHashMap<>();
        for (String line : resource("config.txt").split("\n")) {
            int eq = line.indexOf('=');
            if (!line.startsWith("#") && eq > 0) lines.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        lines.putAll(configOverrides);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : lines.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue().replace("{base}", base)).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** guide.xml with {base} filled in and minute offsets (from the current half hour) turned into times. */
    private byte[] epgZip() throws IOException {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        ZonedDateTime anchor = now.truncatedTo(ChronoUnit.HOURS).plusMinutes(now.getMinute() < 30 ? 0 : 30);
        Matcher m = OFFSET_ATTR.matcher(resource("guide.xml").replace("{base}", base));
        StringBuffer xml = new StringBuffer();
        while (m.find()) {
            String time = XMLTV_TIME.format(anchor.plusMinutes(Long.parseLong(m.group(2))));
            m.appendReplacement(xml, m.group(1) + "=\"" + time + "\"");
        }
        m.appendTail(xml);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("epg.xml"));
            zip.write(xml.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A 64x64 PNG of one solid, mid-dark colour (white text stays readable on it) picked from the name. */
    static byte[] png(String name) throws IOException {
        int w = 64;
        int h = 64;
        int rgb = PALETTE[(name.hashCode() & 0x7fffffff) % PALETTE.length];
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0}; // 8-bit RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static Reply error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return json(code, o);
    }

    private static Reply json(int code, JsonObject o) {
        return new Reply(code, JSON, o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return f;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = ContentServer.class.getResourceAsStream("/stubserver/" + name)) {
            if (in == null) throw new IOException("missing resource /stubserver/" + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

/*
 * Local media server: a small working replacement for the app's remote server
 * (http://www.media-server.example/), which can't be reached here. It serves on loopback the
 * endpoints the app calls (api/ApIInterface.kt, services/apis/APIInterface.java) from the catalogue
 * in stubs/resources/media/server/catalogue.json: categories, ringtone and wallpaper pages in the
 * paginated shape the models read, view and download counters, logs and reports kept in memory, and
 * media on itself (PCM WAV tones and solid PNG images generated at start, served with Range).
 * Start: java -cp stubs/resources:<gson jar> stubs/java/media/server/MediaServer.java [port]
 * Tests: MediaServer.start(port), once per JVM.
 */
package media.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class MediaServer {
    private static final String API = "/api/v1/guest/";
    private static final Pattern WALLPAPERS = Pattern.compile(API + "wallpapers/category/([^/]+)");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final int SAMPLE_RATE = 22050;

    private final String base;
    private final int perPage;
    private final List<JsonObject> toneCategories, tones, wallCategories, walls;
    private final Map<String, byte[]> media = new HashMap<>();
    private final List<String> viewLog = new ArrayList<>(), downloadLog = new ArrayList<>(), reports = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        System.out.println("Media server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8765));
    }

    /** Starts the server on 127.0.0.1:port once per JVM (also across Robolectric's class loaders); returns its URL. */
    public static synchronized String start(int port) throws IOException {
        String key = "media.server.running." + port, running = System.getProperty(key);
        if (running != null) return running;
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        InetSocketAddress address = http.getAddress();
        MediaServer server = new MediaServer("http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/");
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "media-server"); t.setDaemon(true); return t; }));
        http.start();
        System.setProperty(key, server.base);
        return server.base;
    }

    private MediaServer(String base) throws IOException {
        this.base = base;
        JsonObject catalogue = JsonParser.parseReader(new InputStreamReader(
                MediaServer.class.getResourceAsStream("catalogue.json"), UTF_8)).getAsJsonObject();
        perPage = catalogue.get("per_page").getAsInt();
        toneCategories = list(catalogue, "ringtone_categories");
        tones = list(catalogue, "ringtones");
        wallCategories = list(catalogue, "wallpaper_categories");
        walls = list(catalogue, "wallpapers");
        for (JsonObject c : toneCategories) media.put("/media/categories/" + id(c) + ".png", png(120, 120, id(c)));
        for (JsonObject c : wallCategories) media.put("/media/wallpaper-categories/" + id(c) + ".png", png(120, 120, id(c)));
        for (JsonObject w : walls) media.put("/media/wallpapers/" + id(w) + ".png", png(180, 320, id(w)));
        for (JsonObject t : tones)
            media.put("/media/ringtones/" + id(t) + ".wav", wav(t.get("seconds").getAsInt(), 220 * Math.pow(2, id(t) % 24 / 12.0)));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/media/")) media(ex, path);
            else send(ex, 200, api(ex.getRequestMethod(), path, form(ex.getRequestURI().getRawQuery()),
                    new String(ex.getRequestBody().readAllBytes(), UTF_8)));
        } catch (Failure f) {
            JsonObject body = new JsonObject();
            body.addProperty("status", "failed");
            body.addProperty("message", f.getMessage());
            send(ex, f.code, body);
        }
    }

    private synchronized JsonObject api(String method, String path, Map<String, String> query, String body) {
        int page = Math.max(1, number(query.get("page"), 1));
        Matcher wallpapers = WALLPAPERS.matcher(path);
        if (method.equals("GET") && path.equals(API + "categories"))
            return categories(toneCategories, "categories");
        if (method.equals("GET") && path.equals(API + "wallpaper-categories"))
            return categories(wallCategories, "wallpaper-categories");
        if (method.equals("GET") && wallpapers.matches()) {
            List<JsonObject> items = walls.stream()
                    .filter(w -> String.valueOf(w.get("category_id").getAsInt()).equals(wallpapers.group(1))).collect(Collectors.toList());
            JsonObject reply = ok("Wallpapers fetched");
            reply.add("wallpapers", page(items, page, base + path.substring(1), w -> item(w, "wallpapers/" + id(w) + ".png")));
            return reply;
        }
        if (method.equals("GET") && path.equals("/reports")) { // read back by tests: the reports kept
            JsonObject reply = ok("Reports kept");
            reply.add("reports", GSON.toJsonTree(reports));
            return reply;
        }
        if (!method.equals("POST")) throw new Failure(404, "Not found");
        if (path.equals(API + "ringtones-pagination")) return ringtones(body, page);
        Map<String, String> form = form(body);
        switch (path) {
            case API + "ringtone-views-log": return count(tones, "ringtone", form, "total_views", viewLog);
            case API + "ringtone-download-log": return count(tones, "ringtone", form, "total_downloads", downloadLog);
            case API + "wallpaper-views-log": return count(walls, "wallpaper", form, "total_views", viewLog);
            case API + "wallpaper-download-log": return count(walls, "wallpaper", form, "total_downloads", downloadLog);
            case API + "ringtone-reporting": return report(tones, "ringtone", form);
            case API + "wallpaper-reporting": return report(walls, "wallpaper", form);
        }
        // The older uploads screen: this server keeps no accounts (the app calls no sign-in), so no token is valid.
        if (path.equals("/api/v1/user-uploads")) throw new Failure(401, "Unauthenticated.");
        throw new Failure(404, "Not found");
    }

    private JsonObject categories(List<JsonObject> items, String media) {
        JsonArray list = new JsonArray();
        for (JsonObject c : items) {
            JsonObject o = c.deepCopy();
            o.addProperty("active", 1);
            o.addProperty("file_path", base + "media/" + media + "/" + id(c) + ".png");
            o.addProperty("file_storage", "local");
            o.addProperty("soft_delete_flag", 0);
            o.add("soft_deleted_at", null);
            o.add("created_at", c.get("updated_at"));
            list.add(o);
        }
        JsonObject reply = ok("Categories fetched");
        reply.add("categories", list);
        return reply;
    }

    /** The filter body: category_id (all when absent), filter_name title or updated_at, filter_order ASC or DESC. */
    private JsonObject ringtones(String body, int page) {
        JsonElement parsed = body.isBlank() ? null : JsonParser.parseString(body);
        JsonObject filter = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String category = text(filter, "category_id"), name = text(filter, "filter_name");
        Comparator<JsonObject> order = "title".equals(name) || "updated_at".equals(name)
                ? Comparator.comparing((JsonObject t) -> t.get(name).getAsString(), String.CASE_INSENSITIVE_ORDER)
                : Comparator.comparingInt(MediaServer::id);
        if ("DESC".equalsIgnoreCase(text(filter, "filter_order"))) order = order.reversed();
        List<JsonObject> items = tones.stream()
                .filter(t -> category == null || String.valueOf(t.get("category_id").getAsInt()).equals(category))
                .sorted(order.thenComparingInt(MediaServer::id)).collect(Collectors.toList());
        JsonObject paged = page(items, page, base + "api/v1/guest/ringtones-pagination", this::ringtone);
        JsonObject reply = ok("Ringtones fetched");
        reply.addProperty("total_ringtones_count", items.size());
        reply.addProperty("current_page_ringtones_count", paged.getAsJsonArray("data").size());
        reply.add("ringtones", paged);
        return reply;
    }

    private JsonObject ringtone(JsonObject t) {
        int bytes = media.get("/media/ringtones/" + id(t) + ".wav").length, seconds = t.get("seconds").getAsInt();
        JsonObject o = item(t, "ringtones/" + id(t) + ".wav");
        o.remove("seconds");
        o.addProperty("audio_duration", String.format(java.util.Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
        o.addProperty("audio_size_formatted", (bytes + 1023) / 1024 + " KB");
        o.addProperty("audio_size_in_bytes", String.valueOf(bytes));
        o.addProperty("uploaded_by", 1);
        o.addProperty("soft_delete_flag", 0);
        o.add("soft_deleted_at", null);
        return o;
    }

    /** A catalogue item as the models read it, with its media as an absolute URL on this server. */
    private JsonObject item(JsonObject w, String media) {
        JsonObject o = w.deepCopy();
        o.addProperty("file_path", base + "media/" + media);
        o.addProperty("file_storage", "local");
        o.addProperty("active", 1);
        o.addProperty("review_status", "approved");
        if (!o.has("description")) o.add("description", null);
        o.add("created_at", w.get("updated_at"));
        return o;
    }

    /** One page in the shape of a length-aware paginator; next_page_url is null on the last page. */
    private JsonObject page(List<JsonObject> items, int page, String path, Function<JsonObject, JsonObject> view) {
        int total = items.size(), last = Math.max(1, (total + perPage - 1) / perPage);
        int from = Math.min(total, (page - 1) * perPage), to = Math.min(total, from + perPage);
        JsonArray data = new JsonArray();
        for (JsonObject item : items.subList(from, to)) data.add(view.apply(item));
        String prev = page > 1 ? path + "?page=" + (page - 1) : null, next = page < last ? path + "?page=" + (page + 1) : null;
        JsonArray links = new JsonArray();
        links.add(link(prev, "&laquo; Previous", false));
        for (int i = 1; i <= last; i++) links.add(link(path + "?page=" + i, String.valueOf(i), i == page));
        links.add(link(next, "Next &raquo;", false));
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.add("data", data);
        o.addProperty("first_page_url", path + "?page=1");
        o.addProperty("from", from < to ? from + 1 : null);
        o.addProperty("last_page", last);
        o.addProperty("last_page_url", path + "?page=" + last);
        o.add("links", links);
        o.addProperty("next_page_url", next);
        o.addProperty("path", path);
        o.addProperty("per_page", perPage);
        o.addProperty("prev_page_url", prev);
        o.addProperty("to", from < to ? to : null);
        o.addProperty("total", total);
        return o;
    }

    private static JsonObject link(String url, String label, boolean active) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        o.addProperty("label", label);
        o.addProperty("active", active);
        return o;
    }

    /** A view or download: the item's counter goes up, and the log keeps the request. */
    private JsonObject count(List<JsonObject> items, String kind, Map<String, String> form, String counter, List<String> log) {
        JsonObject item = find(items, kind, form);
        item.addProperty(counter, item.get(counter).getAsInt() + 1);
        log.add(Instant.now() + " " + kind + " " + id(item) + (form.containsKey("country_code") ? " " + form.get("country_code") : ""));
        return ok(counter.equals("total_views") ? "View counted" : "Download counted");
    }

    private JsonObject report(List<JsonObject> items, String kind, Map<String, String> form) {
        JsonObject item = find(items, kind, form);
        String message = form.get("message");
        if (message == null || message.isBlank()) throw new Failure(422, "The message field is required.");
        reports.add(Instant.now() + " " + kind + " " + id(item) + ": " + message);
        return ok("Report submitted");
    }

    private static JsonObject find(List<JsonObject> items, String kind, Map<String, String> form) {
        String id = form.get(kind + "_id");
        return items.stream().filter(i -> String.valueOf(id(i)).equals(id)).findFirst()
                .orElseThrow(() -> new Failure(404, "No " + kind + " " + id));
    }

    private void media(HttpExchange ex, String path) throws IOException {
        byte[] data = media.get(path);
        if (data == null) throw new Failure(404, "Not found");
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".wav") ? "audio/wav" : "image/png");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long from = 0, to = data.length - 1;
        int code = 200;
        Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches() && !(range.group(1).isEmpty() && range.group(2).isEmpty())) {
            if (range.group(1).isEmpty()) from = Math.max(0, data.length - Long.parseLong(range.group(2)));
            else {
                from = Long.parseLong(range.group(1));
                if (!range.group(2).isEmpty()) to = Math.min(to, Long.parseLong(range.group(2)));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(data, (int) from, (int) (to - from + 1));
        }
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A mono 16-bit PCM WAV of a sine tone, faded in and out. */
    private static byte[] wav(int seconds, double hz) {
        int samples = SAMPLE_RATE * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(US_ASCII)).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes(US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(US_ASCII)).putInt(2 * samples);
        for (int i = 0; i < samples; i++) {
            double fade = Math.min(1, Math.min(i, samples - i) / (SAMPLE_RATE * 0.05));
            b.putShort((short) (Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE) * 8000 * fade));
        }
        return b.array();
    }

    /** A PNG of one solid colour, its hue taken from the id. */
    private static byte[] png(int width, int height, int id) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(id * 0.137f % 1f, 0.55f, 0.85f);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("message", message);
        return o;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return form;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return form;
    }

    private static List<JsonObject> list(JsonObject catalogue, String key) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray(key)) items.add(e.getAsJsonObject());
        return items;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}

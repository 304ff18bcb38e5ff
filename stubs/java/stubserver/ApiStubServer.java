// Stands in for the app's API server (api.php) and for the country-lookup service, neither of which
// can be had here. It serves, on 127.0.0.1 only, replies computed from one data file
// (stubs/api-data.json) and the request, plus one small placeholder PNG at /img.png.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiStubServer {

    // The keys of a channel in a reply; the data's own cat_id, featured and added stay behind.
    private static final String[] CHANNEL_KEYS = {"id", "channel_title", "channel_thumbnail",
            "channel_url", "channel_user_agent", "channel_player", "channel_type"};

    private final JsonObject data;
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    private final byte[] png;
    private HttpServer server;
    private int port;

    public ApiStubServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        png = greyPng(16);
    }

    /** A size x size grey PNG: 8-bit RGB rows, each after a filter byte of 0. */
    private static byte[] greyPng(int size) throws IOException {
        byte[] rows = new byte[size * (1 + 3 * size)];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (byte) (i % (1 + 3 * size) == 0 ? 0 : 0x88);
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(pixels)) {
            zip.write(rows);
        }
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** Writes one PNG chunk: length, type, data and the CRC of type and data. */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(typeBytes);
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Starts on an ephemeral port. */
    public void start() throws IOException {
        // Listens only on loopback and on a random free port, so callers must use apiUrl() and
        // countryUrl() rather than the hosts the real services answer on.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api.php", this::handleApi);
        server.createContext("/json", this::handleCountry);
        server.createContext("/img.png", exchange -> send(exchange, 200, "image/png", png));
        server.start();
        port = server.getAddress().getPort();
    }

    public String apiUrl() {
        return base() + "/api.php";
    }

    public String countryUrl() {
        return base() + "/json?fields=countryCode";
    }

    /** The live data: a test may change a setting or a list before a call. */
    public JsonObject data() {
        return data;
    }

    /** The channel_report calls received, each {"channel_id": ..., "report": ...}. */
    public List<JsonObject> reports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + port;
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        JsonObject request;
        String method;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String encoded = null;
            for (String pair : body.split("&")) {
                if (pair.startsWith("data=")) {
                    // Base64 has no spaces, so a '+' sent without form encoding is put back.
                    encoded = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8).replace(' ', '+');
                }
            }
            // The MIME decoder also takes Base64 broken into lines.
            String json = new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
            request = JsonParser.parseString(json).getAsJsonObject();
            method = request.get("method_name").getAsString();
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "bad data".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonElement result;
        try {
            result = call(method, request);
        } catch (RuntimeException e) {
            // A call field is missing or of the wrong kind.
            result = null;
        }
        if (result == null) {
            send(exchange, 400, "text/plain", ("bad call " + method).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply = new JsonObject();
        reply.add("LIVETV", result);
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The result of one call, or null for an unknown method_name. */
    private JsonElement call(String method, JsonObject request) {
        JsonArray list = new JsonArray();
        switch (method) {
            case "get_app_details":
                list.add(absolute(data.get("app_details")));
                return list;
            case "get_category":
                for (JsonElement category : data.getAsJsonArray("categories")) {
                    list.add(absolute(category));
                }
                return list;
            case "get_channels_by_cat_id": {
                String catId = request.get("cat_id").getAsString();
                for (JsonElement channel : data.getAsJsonArray("channels")) {
                    if (channel.getAsJsonObject().get("cat_id").getAsString().equals(catId)) {
                        list.add(channel(channel));
                    }
                }
                return list;
            }
            case "get_featured_channels":
                for (JsonElement channel : data.getAsJsonArray("channels")) {
                    if (channel.getAsJsonObject().get("featured").getAsBoolean()) {
                        list.add(channel(channel));
                    }
                }
                return list;
            case "get_latest_channels": {
                // Newest first by the ISO date in "added".
                List<JsonElement> channels = new ArrayList<>();
                data.getAsJsonArray("channels").forEach(channels::add);
                channels.sort((a, b) -> b.getAsJsonObject().get("added").getAsString()
                        .compareTo(a.getAsJsonObject().get("added").getAsString()));
                for (JsonElement channel : channels) {
                    list.add(channel(channel));
                }
                return list;
            }
            case "get_search_channels": {
                String text = request.get("search_text").getAsString().toLowerCase(Locale.ROOT);
                for (JsonElement channel : data.getAsJsonArray("channels")) {
                    String title = channel.getAsJsonObject().get("channel_title").getAsString();
                    if (title.toLowerCase(Locale.ROOT).contains(text)) {
                        list.add(channel(channel));
                    }
                }
                return list;
            }
            case "get_videos":
                for (JsonElement video : data.getAsJsonArray("videos")) {
                    list.add(absolute(video));
                }
                return list;
            case "channel_report": {
                JsonObject report = new JsonObject();
                report.addProperty("channel_id", request.get("channel_id").getAsString());
                report.addProperty("report", request.get("report").getAsString());
                reports.add(report);
                JsonObject answer = new JsonObject();
                answer.addProperty("msg", "Report sent successfully");
                answer.addProperty("success", "1");
                list.add(answer);
                return list;
            }
            case "get_ad_country_list": {
                JsonObject lists = new JsonObject();
                lists.add("ad_list", absolute(data.get("ad_list")));
                lists.add("country_list", absolute(data.get("country_list")));
                return lists;
            }
            default:
                return null;
        }
    }

    /** A channel as the reply carries it. */
    private JsonElement channel(JsonElement channel) {
        JsonObject out = new JsonObject();
        for (String key : CHANNEL_KEYS) {
            out.add(key, channel.getAsJsonObject().get(key));
        }
        return absolute(out);
    }

    /** A copy in which every string starting with "/" is made an absolute URL on this server. */
    private JsonElement absolute(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject out = new JsonObject();
            element.getAsJsonObject().entrySet().forEach(e -> out.add(e.getKey(), absolute(e.getValue())));
            return out;
        }
        if (element.isJsonArray()) {
            JsonArray out = new JsonArray();
            element.getAsJsonArray().forEach(e -> out.add(absolute(e)));
            return out;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("/")) {
            return new JsonPrimitive(base() + element.getAsString());
        }
        return element.deepCopy();
    }

    /** GET /json: {"countryCode": ...} for the caller's address, 404 when the table lacks it. */
    private void handleCountry(HttpExchange exchange) throws IOException {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        // Unlike a real country lookup, which works the country out from any public address, the
        // code here comes only from the data file's country_table, matched on the exact caller
        // address, and a missing entry gives 404.
        JsonElement code = data.getAsJsonObject("country_table").get(address);
        if (code == null) {
            send(exchange, 404, "text/plain", ("unknown address " + address).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply = new JsonObject();
        reply.add("countryCode", code.deepCopy());
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// Plain stand-in for the headset part's device-service server (the *.example API hosts: device
// list, model data, firmware info, general config, feedback, track) and its file host
// (cdn.example: firmware images, device icons) on this machine's loopback. It answers each API path
// from standin/device_service.json, keeping the entries whose listed keys (vid, pid,
// modelClientId, jsonName) equal the request's parameters, inside
// {"code":10000,"msg":"ok","result":[...]}; a path whose entry is {"raw": answer} (the feedback
// API, the track server) is answered as it stands, and its form and JSON posts are kept whole in
// requests. Files are served from standin/cdn/ (a Range of bytes=first-[last] gets that part, 206
// with its Content-Range), and its answers name them at its own address.
// ServerHosts points the part's *.example hosts here while it runs.
package standin.deviceservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.bluetooth.util.ServerHosts;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceServiceServer implements AutoCloseable {

    private static final String[] MATCHED = {"vid", "pid", "modelClientId", "jsonName"};
    private static final String FILE_HOST = "https://cdn.example/";

    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The answers it serves, by path (a test may change an entry). */
    public final JsonObject data;
    private final HttpServer server;
    private final String base;
    private volatile boolean down;
    private volatile long delayMillis;

    public DeviceServiceServer() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                DeviceServiceServer.class.getResourceAsStream("/standin/device_service.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(ServerHosts.PROPERTY, base);
    }

    /** While down, every request fails with HTTP 503. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Each answer is held back this long, as on a slow network. */
    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(exchange.getRequestMethod())) {
            String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (contentType != null && contentType.startsWith("multipart/")) {
                params.put("form", posted);
            } else if (contentType != null && contentType.startsWith("application/json")) {
                params.put("json", posted);
            } else {
                params.putAll(parse(posted));
            }
        }
        requests.add(path + " " + params);
        int status = 200;
        JsonElement answer = new JsonObject();
        byte[] file = file(path);
        if (down) {
            status = 503;
        } else if (file != null) {
            String type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] ends = range.substring(6).split("-", -1);
                int first = Integer.parseInt(ends[0]);
                int last = ends[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(ends[1]), file.length - 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + file.length);
                file = Arrays.copyOfRange(file, first, last + 1);
                status = 206;
            }
            send(exchange, status, type, file);
            return;
        } else if (!data.has(path)) {
            status = 404;
        } else if (data.get(path).isJsonObject()) {
            answer = data.getAsJsonObject(path).get("raw");
        } else {
            JsonArray result = new JsonArray();
            for (JsonElement entry : data.getAsJsonArray(path)) {
                if (matches(entry.getAsJsonObject(), params)) {
                    result.add(entry);
                }
            }
            JsonObject wrapped = new JsonObject();
            wrapped.addProperty("code", 10000);
            wrapped.addProperty("msg", "ok");
            wrapped.add("result", result);
            answer = wrapped;
        }
        byte[] body = answer.toString().replace(FILE_HOST, base + "/").getBytes(StandardCharsets.UTF_8);
        send(exchange, status, "application/json", body);
    }

    /** The file host's file at this path (a name with an extension under standin/cdn), or null. */
    private static byte[] file(String path) throws IOException {
        if (path.lastIndexOf('.') < path.lastIndexOf('/') || path.contains("..")) {
            return null;
        }
        try (InputStream in = DeviceServiceServer.class.getResourceAsStream("/standin/cdn" + path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean matches(JsonObject entry, Map<String, String> params) {
        for (String key : MATCHED) {
            if (entry.has(key) && params.containsKey(key)
                    && !entry.get(key).getAsString().equalsIgnoreCase(params.get(key))) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> out = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return out;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    @Override
    public void close() {
        System.clearProperty(ServerHosts.PROPERTY);
        server.stop(0);
    }
}

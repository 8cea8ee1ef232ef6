// Plain stand-in for the network-location servers (a host) on this machine's loopback: geolocation,
// reverse geocoding, offline data, collection upload, reports and cloud settings. HttpsUtils'
// "location.server" setting points the app at it. It knows the access points, cells, Bluetooth
// beacons and places it is given; a position is the mean of the known access points and beacons in
// a request (else of its known cells), an address is the nearest place. Requests are checked
// against the token the app signs with its issued secret, and report bodies are read with its key.
package standin.location;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.location.collect.ReqCData;
import com.xiaomi.location.nlp.online.RegeoRespData;
import com.xiaomi.location.nlp.online.ReqData;
import com.xiaomi.location.nlp.online.RespData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class LocationHost {
    /** The secret and key issued to a host app of the location SDK (SecurityUtils' third pair). */
    public static final String APP_SECRET = "YOUR_APP_SECRET_3";
    public static final String AES_KEY = "YOUR_AES_KEY_003";
    public static final int ERROR_NO_POSITION = 10001;

    /** A named place with its address. */
    public static final class Place {
        final String name;
        final double lat;
        final double lon;
        final String[] address;

        /** address: country, province, city, district, township, street, number, citycode, adcode. */
        public Place(String name, double lat, double lon, String... address) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.address = address;
        }
    }

    private final Map<String, double[]> accessPoints = new HashMap<>();
    private final Map<String, double[]> cells = new HashMap<>();
    private final Map<String, double[]> beacons = new HashMap<>();
    private final List<Place> places = new ArrayList<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    /** What the app sent: locate requests, collected records, reports, offline queries. */
    public final List<ReqData> locateRequests = Collections.synchronizedList(new ArrayList<>());
    public final List<ReqCData.CollectInfo> collected = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> offlineQueries = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public void addAccessPoint(String bssid, double lat, double lon) {
        accessPoints.put(bssid.toLowerCase(Locale.ROOT), new double[]{lat, lon});
    }

    public void addCell(int mcc, int mnc, int lac, int cid, double lat, double lon) {
        cells.put(String.format("%03x%04x%08x%08x", mcc, mnc, lac, cid), new double[]{lat, lon});
    }

    public void addBeacon(String address, double lat, double lon) {
        beacons.put(address.toUpperCase(Locale.ROOT), new double[]{lat, lon});
    }

    public void addPlace(Place place) {
        places.add(place);
    }

    /** A cloud setting handed to the app with the collection config. */
    public void putSetting(String key, String value) {
        settings.put(key, value);
    }

    /** Starts listening on a free loopback port; returns the base URL to point the app at. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        try {
            if (path.startsWith("/base/profile/")) {
                reply(exchange, 0, new JSONObject().put("data", new JSONObject(settings)).toString());
                return;
            }
            String data = body.length() > 64 ? body.substring(0, 64) : body;
            if (!signed(query, path, "GET".equals(exchange.getRequestMethod()) ? "" : data)) {
                exchange.sendResponseHeaders(403, -1);
                exchange.close();
                return;
            }
            switch (path) {
                case "/api/v4/geolocate":
                    ReqData request = ReqData.ADAPTER.decode(Base64.getDecoder().decode(body));
                    locateRequests.add(request);
                    RespData located = locate(request);
                    if (located == null) {
                        reply(exchange, 0, error(ERROR_NO_POSITION));
                    } else {
                        reply(exchange, 1, Base64.getEncoder().encodeToString(RespData.ADAPTER.encode(located)));
                    }
                    return;
                case "/api/v4/geocode/regeo":
                    double[] at = decodeLocationKey(query.get("loc"));
                    int count = Integer.parseInt(query.getOrDefault("count", "1"));
                    reply(exchange, 1, Base64.getEncoder().encodeToString(
                            RegeoRespData.ADAPTER.encode(regeo(at[0], at[1], count, query.get("coord")))));
                    return;
                case "/api/v3/loccells":
                case "/api/v3/locdata":
                    JSONObject asked = new JSONObject(aes(Cipher.DECRYPT_MODE, body));
                    offlineQueries.add(asked);
                    reply(exchange, 0, offlineData(asked).toString());
                    return;
                case "/dr/v1/data/collect":
                    byte[] proto = Base64.getDecoder().decode(new JSONObject(body).getString("data"));
                    collected.addAll(ReqCData.ADAPTER.decode(proto).collectInfo);
                    reply(exchange, 0, "{\"err\":false}");
                    return;
                case "/api/v3/datareporter/apireport":
                    reports.add(new JSONObject(aes(Cipher.DECRYPT_MODE, body)));
                    reply(exchange, 0, "{\"err\":false}");
                    return;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
            }
        } catch (Exception e) {
            reply(exchange, 0, error(400));
        }
    }

    private RespData locate(ReqData request) {
        List<double[]> points = new ArrayList<>();
        for (ReqData.WifiInfo wifi : request.wifiList) {
            double[] p = wifi.bssid == null ? null : accessPoints.get(wifi.bssid.toLowerCase(Locale.ROOT));
            if (p != null) {
                points.add(p);
            }
        }
        for (ReqData.BTInfo bt : request.btList) {
            double[] p = bt.address == null ? null : beacons.get(bt.address.toUpperCase(Locale.ROOT));
            if (p != null) {
                points.add(p);
            }
        }
        int role = 1;
        int accuracy = points.size() >= 3 ? 30 : 80;
        if (points.isEmpty()) {
            for (ReqData.CellInfo cell : request.cellList) {
                double[] p = cells.get(String.format("%03x%04x%08x%08x", value(cell.mcc), value(cell.mnc),
                        value(cell.lac), value(cell.cid)));
                if (p != null) {
                    points.add(p);
                }
            }
            role = 2;
            accuracy = 500;
        }
        if (points.isEmpty()) {
            return null;
        }
        double lat = 0;
        double lon = 0;
        for (double[] p : points) {
            lat += p[0] / points.size();
            lon += p[1] / points.size();
        }
        RespData.Builder answer = new RespData.Builder().err(false).ts(System.currentTimeMillis() / 1000)
                .position(new RespData.PositionInfo.Builder().lat(lat).lng(lon).build())
                .accuracy(accuracy).role(role).coord(request.coord);
        Place place = nearest(lat, lon);
        if (Boolean.TRUE.equals(request.regeo) && place != null) {
            String[] a = place.address;
            answer.regeo(new RespData.RegeoInfo.Builder().citycode(a[7]).adcode(a[8]).desc(place.name)
                    .component(new RespData.RegeoInfo.ComponentInfo.Builder().country(a[0]).province(a[1]).city(a[2])
                            .district(a[3]).township(a[4]).street(a[5]).number(a[6])
                            .distance((float) distance(lat, lon, place.lat, place.lon)).build())
                    .build());
        }
        return answer.build();
    }

    private RegeoRespData regeo(double lat, double lon, int count, String coord) {
        List<Place> sorted = new ArrayList<>(places);
        sorted.sort((a, b) -> Double.compare(distance(lat, lon, a.lat, a.lon), distance(lat, lon, b.lat, b.lon)));
        if (sorted.isEmpty()) {
            return new RegeoRespData.Builder().err(false).version("1").build();
        }
        Place first = sorted.get(0);
        String[] a = first.address;
        List<RegeoRespData.RegeoData.Poi> pois = new ArrayList<>();
        for (Place place : sorted.subList(0, Math.min(count, sorted.size()))) {
            pois.add(new RegeoRespData.RegeoData.Poi.Builder().id(String.valueOf(places.indexOf(place))).name(place.name)
                    .address(place.address[5] + place.address[6])
                    .distance(distance(lat, lon, place.lat, place.lon))
                    .location(new RegeoRespData.RegeoData.Location.Builder().lat(place.lat).lng(place.lon).build())
                    .build());
        }
        RegeoRespData.RegeoData.AddressComponent component = new RegeoRespData.RegeoData.AddressComponent.Builder()
                .country(a[0]).province(a[1]).city(a[2]).district(a[3]).township(a[4]).street(a[5]).streetNo(a[6])
                .cityId(a[7]).districtId(a[8]).distance(distance(lat, lon, first.lat, first.lon))
                .location(new RegeoRespData.RegeoData.Location.Builder().lat(first.lat).lng(first.lon).build())
                .build();
        return new RegeoRespData.Builder().err(false).version("1").data(new RegeoRespData.RegeoData.Builder()
                .formattedAddress(a[1] + a[2] + a[3] + a[4] + a[5] + a[6]).addressComponent(component).pois(pois)
                .coord(coord).build()).build();
    }

    /** The known access points and cells around the asked position or access point. */
    private JSONObject offlineData(JSONObject asked) throws Exception {
        double[] center;
        if (asked.has("loc")) {
            JSONArray loc = asked.getJSONArray("loc");
            center = new double[]{loc.getDouble(1), loc.getDouble(0)};
        } else {
            center = accessPoints.get(asked.optString("bssid").toLowerCase(Locale.ROOT));
        }
        JSONObject answer = new JSONObject();
        JSONArray wifis = new JSONArray();
        JSONArray cellList = new JSONArray();
        if (center != null) {
            for (Map.Entry<String, double[]> ap : accessPoints.entrySet()) {
                if (distance(center[0], center[1], ap.getValue()[0], ap.getValue()[1]) <= 1000) {
                    wifis.put(new JSONObject().put("bssid", ap.getKey()).put("acc", 50)
                            .put("loc", new JSONArray().put(ap.getValue()[1]).put(ap.getValue()[0])));
                }
            }
            for (Map.Entry<String, double[]> cell : cells.entrySet()) {
                if (distance(center[0], center[1], cell.getValue()[0], cell.getValue()[1]) <= 3000) {
                    cellList.put(new JSONObject().put("key", cell.getKey()).put("acc", 500)
                            .put("loc", new JSONArray().put(cell.getValue()[1]).put(cell.getValue()[0])));
                }
            }
        }
        return answer.put("wifis", wifis).put("cells", cellList);
    }

    private Place nearest(double lat, double lon) {
        Place best = null;
        for (Place place : places) {
            if (best == null || distance(lat, lon, place.lat, place.lon) < distance(lat, lon, best.lat, best.lon)) {
                best = place;
            }
        }
        return best;
    }

    /**
     * The request token: v is the app's hashed id, t the time, s the hash of v, the secret, t, the
     * path and the first 64 characters of the data.
     */
    private static boolean signed(Map<String, String> query, String path, String data) throws Exception {
        String v = query.get("v");
        String t = query.get("t");
        String s = query.get("s");
        if (v == null || t == null || s == null) {
            return false;
        }
        String hash = md5(v + APP_SECRET + t + path + data);
        return s.equals(hash.length() > 24 ? hash.substring(8, 24) : hash);
    }

    /**
     * Reverses the location key: two groups of hex digits (each digit d written in base 36 as
     * d + 10, or d + 17 from 10 up), split by 'z', holding (x - y + |seed hash|) and (x + y) of
     * the coordinates in millionths, where the app passes longitude as x and latitude as y.
     */
    static double[] decodeLocationKey(String key) {
        String[] parts = key.split("z");
        long difference = (int) Long.parseLong(digits(parts[0]), 16) - Math.abs(APP_SECRET.hashCode());
        long sum = (int) Long.parseLong(digits(parts[1]), 16);
        double x = (sum + difference) / 2 / 1000000.0;
        double y = (sum - difference) / 2 / 1000000.0;
        return new double[]{y, x};
    }

    private static String digits(String encoded) {
        StringBuilder hex = new StringBuilder();
        for (char c : encoded.toCharArray()) {
            int d = Integer.parseInt(String.valueOf(c), 36) - 10;
            hex.append(Integer.toHexString(d >= 17 ? d - 7 : d));
        }
        return hex.toString();
    }

    private static String aes(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static int value(Integer i) {
        return i == null ? 0 : i;
    }

    private static String error(int code) {
        return "{\"err\":true,\"infocode\":" + code + "}";
    }

    private static void reply(HttpExchange exchange, int encrypt, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("encrypt", String.valueOf(encrypt));
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

// Plain stand-in for the OCR server (api.ocr.example, path /vision/ocr/v1/general) on this machine's
// loopback. It takes the request the app sends (gzip JSON {"image": base64 picture}), reads the
// picture's text layer (letters of DotMatrixFont: ink found by an Otsu threshold, lines by the rows
// that hold ink, letters by the ink columns, each matched against the font) and answers
// {"status":{"code":0},"data":{"regions":[{"lines":[{"text":...}]}]}}; a request without a picture
// it can decode gets status 400 with an error code.
package standin.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class OcrServer {
    public static final String PATH = "/vision/ocr/v1/general";
    public static final int ERROR_BAD_REQUEST = 40000;
    public static final int ERROR_BAD_IMAGE = 40001;

    private HttpServer server;

    /** Starts listening on a free loopback port; returns the base URL to point the app at. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        JsonObject status = new JsonObject();
        answer.add("status", status);
        int httpCode = 200;
        try {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            JsonObject request = new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            byte[] image = Base64.getDecoder().decode(request.get("image").getAsString());
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            if (bitmap == null) {
                httpCode = 400;
                status.addProperty("code", ERROR_BAD_IMAGE);
                status.addProperty("msg", "image cannot be decoded");
            } else {
                JsonArray lines = new JsonArray();
                for (String text : readText(bitmap)) {
                    JsonObject line = new JsonObject();
                    line.addProperty("text", text);
                    lines.add(line);
                }
                JsonObject region = new JsonObject();
                region.add("lines", lines);
                JsonArray regions = new JsonArray();
                if (lines.size() > 0) {
                    regions.add(region);
                }
                JsonObject data = new JsonObject();
                data.add("regions", regions);
                answer.add("data", data);
                status.addProperty("code", 0);
                status.addProperty("msg", "ok");
            }
        } catch (RuntimeException | IOException e) {
            httpCode = 400;
            status.addProperty("code", ERROR_BAD_REQUEST);
            status.addProperty("msg", String.valueOf(e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpCode, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The lines of dot-matrix text in the picture, top to bottom. */
    static List<String> readText(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] histogram = new int[256];
        int[] gray = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            gray[i] = (((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000;
            histogram[gray[i]]++;
        }
        List<String> lines = new ArrayList<>();
        int threshold = otsu(histogram, gray.length);
        if (threshold < 0) {
            return lines;
        }
        boolean[] ink = new boolean[w * h];
        for (int i = 0; i < ink.length; i++) {
            ink[i] = gray[i] < threshold;
        }
        clearBorderInk(ink, w, h);
        int y = 0;
        while (y < h) {
            if (!rowHasInk(ink, w, y)) {
                y++;
                continue;
            }
            int top = y;
            while (y < h && rowHasInk(ink, w, y)) {
                y++;
            }
            if (y - top >= DotMatrixFont.ROWS) {
                String line = readLine(ink, w, top, y - 1);
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    /** Otsu's threshold, or -1 when the picture has no two levels far enough apart to hold text. */
    private static int otsu(int[] histogram, int n) {
        long total = 0;
        for (int l = 0; l < 256; l++) total += (long) l * histogram[l];
        long sumBelow = 0;
        int countBelow = 0;
        double best = -1;
        int threshold = -1;
        double gap = 0;
        for (int t = 0; t < 255; t++) {
            countBelow += histogram[t];
            sumBelow += (long) t * histogram[t];
            int countAbove = n - countBelow;
            if (countBelow == 0 || countAbove == 0) continue;
            double m0 = (double) sumBelow / countBelow;
            double m1 = (double) (total - sumBelow) / countAbove;
            double variance = (double) countBelow * countAbove * (m1 - m0) * (m1 - m0);
            if (variance > best) {
                best = variance;
                threshold = t + 1;
                gap = m1 - m0;
            }
        }
        return gap >= 40 ? threshold : -1;
    }

    /** Dark areas that reach the picture's edge are background around the paper, not text. */
    private static void clearBorderInk(boolean[] ink, int w, int h) {
        int[] queue = new int[w * h];
        int tail = 0;
        for (int x = 0; x < w; x++) {
            tail = push(ink, queue, tail, x);
            tail = push(ink, queue, tail, (h - 1) * w + x);
        }
        for (int y = 0; y < h; y++) {
            tail = push(ink, queue, tail, y * w);
            tail = push(ink, queue, tail, y * w + w - 1);
        }
        for (int head = 0; head < tail; head++) {
            int i = queue[head];
            int x = i % w;
            if (x > 0) tail = push(ink, queue, tail, i - 1);
            if (x < w - 1) tail = push(ink, queue, tail, i + 1);
            if (i >= w) tail = push(ink, queue, tail, i - w);
            if (i < w * (h - 1)) tail = push(ink, queue, tail, i + w);
        }
    }

    private static int push(boolean[] ink, int[] queue, int tail, int i) {
        if (ink[i]) {
            ink[i] = false;
            queue[tail++] = i;
        }
        return tail;
    }

    private static boolean rowHasInk(boolean[] ink, int w, int y) {
        for (int x = 0; x < w; x++) {
            if (ink[y * w + x]) return true;
        }
        return false;
    }

    private static String readLine(boolean[] ink, int w, int top, int bottom) {
        double dot = (bottom - top + 1) / (double) DotMatrixFont.ROWS;
        StringBuilder text = new StringBuilder();
        int lastEnd = -1;
        int x = 0;
        while (x < w) {
            if (!columnHasInk(ink, w, x, top, bottom)) {
                x++;
                continue;
            }
            int start = x;
            while (x < w && columnHasInk(ink, w, x, top, bottom)) {
                x++;
            }
            if (x - start < dot * 0.6) {
                continue;
            }
            Character letter = match(ink, w, start, x - 1, top, dot);
            if (letter == null) {
                continue;
            }
            if (lastEnd >= 0 && (start - lastEnd - 1) / dot >= 2.5) {
                text.append(' ');
            }
            text.append(letter);
            lastEnd = x - 1;
        }
        return text.toString();
    }

    private static boolean columnHasInk(boolean[] ink, int w, int x, int top, int bottom) {
        for (int y = top; y <= bottom; y++) {
            if (ink[y * w + x]) return true;
        }
        return false;
    }

    /** The letter of the font closest to the ink between left and right, or null if none is close. */
    private static Character match(boolean[] ink, int w, int left, int right, int top, double dot) {
        int cols = Math.max(1, (int) Math.round((right - left + 1) / dot));
        double colWidth = (right - left + 1) / (double) cols;
        int half = (int) (dot / 4);
        boolean[][] cells = new boolean[DotMatrixFont.ROWS][cols];
        for (int r = 0; r < DotMatrixFont.ROWS; r++) {
            for (int c = 0; c < cols; c++) {
                int cx = (int) (left + (c + 0.5) * colWidth);
                int cy = (int) (top + (r + 0.5) * dot);
                int inked = 0;
                int all = 0;
                for (int yy = cy - half; yy <= cy + half; yy++) {
                    for (int xx = cx - half; xx <= cx + half; xx++) {
                        all++;
                        if (ink[yy * w + xx]) inked++;
                    }
                }
                cells[r][c] = inked * 2 > all;
            }
        }
        Character best = null;
        int bestMisses = Integer.MAX_VALUE;
        // Only the glyphs in DotMatrixFont.GLYPHS can match here: upper-case letters, digits and
        // six punctuation marks, in this one font and at a width of whole dots. Lower-case text
        // therefore comes back in upper case, because draw upper-cases it. Ink in any other font
        // gives no letter, where a general OCR service would read text in other fonts and keep its
        // case.
        for (Map.Entry<Character, boolean[][]> entry : DotMatrixFont.GLYPHS.entrySet()) {
            boolean[][] glyph = entry.getValue();
            if (glyph[0].length != cols) continue;
            int misses = 0;
            for (int r = 0; r < DotMatrixFont.ROWS; r++) {
                for (int c = 0; c < cols; c++) {
                    if (cells[r][c] != glyph[r][c]) misses++;
                }
            }
            if (misses < bestMisses) {
                bestMisses = misses;
                best = entry.getKey();
            }
        }
        return bestMisses <= 3 ? best : null;
    }
}

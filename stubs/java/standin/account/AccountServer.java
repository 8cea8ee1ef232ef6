// Plain stand-in for the account service's OAuth server (account.example, /oauth2/...) on this
// machine's loopback, for the app's sign-in through the system account: it hands out one-time
// authorization codes (/oauth2/user-credentials/scopes), takes a code with the signed-in user's
// service token of "oauth2.0" (the cookie oauth2.0_serviceToken, checked against the pass token
// the sign-in stand-in recorded for the user) for tokens (/oauth2/user-credentials/issued-token),
// and renews tokens by their refresh token (/oauth2/auth/token, grant_type=refresh_token).
// Tokens are derived from the service token; anything it did not issue is refused with an error.
package standin.account;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.accountsdk.account.XMPassport;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class AccountServer {
    /** The server's answer to a refresh token it does not know (the app signs out on it). */
    public static final int ERROR_INVALID_REFRESH_TOKEN = 96008;
    public static final int ERROR_INVALID_GRANT = 96013;
    private static final String SID = "oauth2.0";
    private static final int GENERATIONS = 64;
    private static final long EXPIRES_IN_SECONDS = 3600;

    private final Set<String> codes = new HashSet<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final AtomicInteger issued = new AtomicInteger();
    private HttpServer server;

    /** Starts listening on a free loopback port; returns the base URL to point the app at. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/oauth2/", this::handle);
        server.start();
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Uri params = Uri.parse("?" + ("POST".equals(exchange.getRequestMethod()) ? body(exchange) : exchange.getRequestURI().getRawQuery()));
        JSONObject answer = new JSONObject();
        try {
            synchronized (this) {
                if (path.endsWith("/user-credentials/scopes")) {
                    String code = XMPassport.digest("code", String.valueOf(params.getQueryParameter("client_id")), String.valueOf(issued.incrementAndGet())).substring(0, 32);
                    codes.add(code);
                    answer.put("code", code);
                } else if (path.endsWith("/user-credentials/issued-token")) {
                    String userId = params.getQueryParameter("user_id");
                    String serviceToken = cookie(exchange.getRequestHeaders().getFirst("Cookie"), SID + "_serviceToken");
                    if (!codes.remove(String.valueOf(params.getQueryParameter("code"))) || !isServiceToken(userId, serviceToken)) {
                        answer.put("error", ERROR_INVALID_GRANT).put("error_description", "invalid code or service token");
                    } else {
                        putTokens(answer, userId, serviceToken);
                    }
                } else if (path.endsWith("/auth/token") && "refresh_token".equals(params.getQueryParameter("grant_type"))) {
                    String userId = refreshTokens.remove(String.valueOf(params.getQueryParameter("refresh_token")));
                    if (userId == null) {
                        answer.put("error", ERROR_INVALID_REFRESH_TOKEN).put("error_description", "invalid refresh token");
                    } else {
                        putTokens(answer, userId, params.getQueryParameter("refresh_token"));
                    }
                } else {
                    answer.put("error", ERROR_INVALID_GRANT).put("error_description", "unsupported request " + path);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private void putTokens(JSONObject answer, String userId, String grant) throws JSONException {
        String serial = String.valueOf(issued.incrementAndGet());
        String refreshToken = XMPassport.digest("refresh", grant, serial);
        refreshTokens.put(refreshToken, userId);
        answer.put("access_token", XMPassport.digest("access", grant, serial))
                .put("refresh_token", refreshToken)
                .put("expires_in", EXPIRES_IN_SECONDS)
                .put("openId", XMPassport.digest("openid", userId).substring(0, 32))
                .put("mac_key", XMPassport.digest("mac", grant, serial).substring(0, 32))
                .put("mac_algorithm", "HmacSHA1");
    }

    /** Whether the token is one of the user's service tokens of "oauth2.0" (any not yet far-off generation). */
    private static boolean isServiceToken(String userId, String serviceToken) {
        try {
            String passToken = userId == null ? null : XMPassport.passTokenOf(userId);
            for (int generation = 0; passToken != null && generation < GENERATIONS; generation++) {
                if (XMPassport.serviceTokenOf(passToken, SID, generation).equals(serviceToken)) {
                    return true;
                }
            }
        } catch (IOException ignored) {
        }
        return false;
    }

    private static String cookie(String header, String name) {
        if (header != null) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }
}

/*
 * Runs the resource update path against a local HttpServer on a free port. /api/appCheckFiles
 * lists one file with its URL and MD5, and /files/ota_dependency.json serves that file's content.
 * setUp points UpdateHelper at the server through a system property, reports an active Wi-Fi
 * connection, and registers an UpdateProvider that gives an empty request map and a token. It also
 * terminates any running helper; tearDown undoes each of these steps. The tests check that a
 * checksum mismatch, and bodies cut off mid-transfer, give a failed result and leave no file
 * behind.
 */
package com.xiaomi.xiaoaiupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.xiaoaiupdate.model.DownloadFileInfo;
import com.xiaomi.xiaoaiupdate.util.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A resource file downloaded from the update server is verified against its checksum (the download itself: AppUpdateJobTest). */
@RunWith(RobolectricTestRunner.class)
public class ResourceUpdateTest {
    /**
     * The bytes served as the resource file. Their MD5 is what the check answer advertises, unless
     * a test replaces it.
     */
    private static final byte[] CONTENT = "{\"ota\":3}".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    /**
     * The handler reads this field on each request, not when the context is created, so a test can
     * change it before starting the check.
     */
    private String servedMd5;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the actual port is read back to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        int port = server.getAddress().getPort();
        servedMd5 = hex(MessageDigest.getInstance("MD5").digest(CONTENT));
        server.createContext("/api/appCheckFiles", exchange -> {
            // The request body is read in full before the response is written.
            exchange.getRequestBody().readAllBytes();
            byte[] body = ("{\"code\":0,\"data\":[{\"fileName\":\"ota_dependency.json\",\"fileVersion\":3,"
                    + "\"url\":\"http://127.0.0.1:" + port + "/files/ota_dependency.json\",\"fileMD5\":\"" + servedMd5 + "\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            // Passing the exact length sets Content-Length, so the client knows where the body
            // ends.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/files/ota_dependency.json", exchange -> {
            exchange.sendResponseHeaders(200, CONTENT.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(CONTENT);
            }
        });
        server.start();
        System.setProperty(UpdateHelper.CHECK_URL_PROPERTY, "http://127.0.0.1:" + port + "/api/appCheckFiles");

        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported, so the network state the update code reads shows
        // the device as online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ProviderRegistry.getDefault().addProvider(UpdateProvider.PROVIDER_NAME, new UpdateProvider() {
            @Override
            public Map<String, Object> getRequestInfo() {
                return new HashMap<>();
            }

            @Override
            public String getAuthorization() {
                return "test-token";
            }
        });
        // UpdateHelper is a singleton. Terminating it here and in tearDown stops work started by
        // one test from carrying into the next.
        UpdateHelper.getInstance(app).terminate();
    }

    @After
    public void tearDown() {
        UpdateHelper.getInstance(RuntimeEnvironment.getApplication()).terminate();
        System.clearProperty(UpdateHelper.CHECK_URL_PROPERTY);
        server.stop(0);
    }

    /**
     * Writes each byte as two lowercase hex digits. %02x formats a negative byte as its unsigned
     * value, so -1 becomes ff and the result for an MD5 is always 32 characters.
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void fileNotMatchingItsChecksumIsRefused() throws Exception {
        // A well-formed but wrong checksum: the served bytes cannot match it, so the download must
        // be rejected.
        servedMd5 = "0123456789abcdef0123456789abcdef";
        UpdateHelper helper = UpdateHelper.getInstance(RuntimeEnvironment.getApplication());
        List<DownloadFileInfo> done = new ArrayList<>();
        helper.updateFile("ota_dependency.json", new FileDownloadService.DownloadCallback() {
            @Override
            public void onDownloadProcess(DownloadFileInfo info) {
            }

            @Override
            public void onDownloadComplete(DownloadFileInfo info) {
                done.add(info);
            }
        });
        // The download runs off the main thread. The loop polls up to 100 times, 50 ms apart
        // (about 5 seconds), idling the looper so the callback is delivered.
        for (int i = 0; i < 100 && done.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, done.size());
        assertFalse(done.get(0).isDownloadResultSucc());
        // A refused file must not be left in the updated-resource directory.
        assertFalse(new java.io.File(helper.getUpdatedResourceDir(), "ota_dependency.json").exists());
    }

    @Test
    public void answerCutOffMidBodyGivesNoText() {
        server.createContext("/cut", exchange -> {
            // A length of 0 makes HttpServer use chunked encoding. Throwing after a partial write
            // drops the connection before the final chunk, so the client sees a body that ends
            // early.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"code\":0}\n".getBytes(StandardCharsets.UTF_8));
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cut";
        // A body that ends early is expected to come back as an empty string, not as the partial
        // text.
        assertEquals("", HttpClient.requestFromNetwork(url, null, null, "GET"));
    }

    @Test
    public void fileCutOffMidDownloadIsRefused() {
        server.createContext("/cutfile", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(CONTENT);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        DownloadFileInfo info = new DownloadFileInfo();
        info.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/cutfile");
        java.io.File saved = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.json");
        info.setSaveFilePath(saved.getAbsolutePath());
        // The callback is null, and the assertions right after the call expect the download to
        // have finished when startDownload returns.
        new ResourceDownloader(RuntimeEnvironment.getApplication()).startDownload(info, null);
        assertFalse(info.isDownloadResultSucc());
        // A partial file must not remain at the save path.
        assertFalse(saved.exists());
    }
}

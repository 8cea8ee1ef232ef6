/*
 * Tests cloud synthesis against a local HTTP server whose /tts handler counts requests and answers
 * with the posted text behind an "ID3" prefix, so cached audio can be traced back to its text.
 * Listener callbacks are recorded as strings in events. waitFor polls those events while idling
 * the main looper, where playback callbacks run. The request counter tells a server answer from a
 * cache hit, and status lets a test make the server fail. The last two tests use the engine and
 * TtsCache on their own.
 */
package com.quavador.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.quavador.AIError;
import com.quavador.DUILiteSDK;
import com.quavador.config.CloudTtsConfig;
import com.quavador.export.engines.AICloudTTSEngine;
import com.quavador.export.listeners.AITTSListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Cloud TTS behind the speech SDK's licence: the synthesis thread, its audio cache and player. */
@RunWith(RobolectricTestRunner.class)
public class CloudTtsThreadTest {
    private HttpServer server;
    /**
     * Counts hits on /tts. It stays at 1 when the second identical text is served from the cache.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * The field is volatile because the server thread reads it while the test thread changes it
     * between requests.
     */
    private volatile int status = 200;
    /**
     * A copy-on-write list lets listener callbacks add events from other threads while the test
     * thread reads them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final AITTSListener listener = new AITTSListener() {
        @Override
        public void onInit(int code) {
            events.add("init " + code);
        }

        @Override
        public void onError(String id, AIError error) {
            events.add("error " + error.getErrId());
        }

        @Override
        public void onReady(String id) {
            events.add("ready");
        }

        @Override
        public void onCompletion(String id) {
            events.add("done");
        }

        @Override
        public void onProgress(int current, int total, boolean finished) {
        }
    };

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DUILiteSDK.init(app, "YOUR_DUILITE_API_KEY", "YOUR_DUILITE_PRODUCT_ID");
        // The cloud TTS server on this machine: the audio it answers is computed from the posted text.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tts", exchange -> {
            requests.incrementAndGet();
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                // The body starts with ID3, the marker of an MP3 tag, followed by the request
                // body, so the cached file must contain the text that was sent.
                body = ("ID3" + new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Every data source reports 400 ms of audio, so the one-second idleFor in the first test
        // plays it to the end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, for roughly five seconds before the final assert
        // fails with "timed out".
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private CloudTtsThread startThread() {
        CloudTtsConfig config = new CloudTtsConfig();
        config.setServer("http://127.0.0.1:" + server.getAddress().getPort() + "/tts");
        CloudTtsThread thread = new CloudTtsThread(config, new TtsPlayer(), listener, true);
        thread.start();
        return thread;
    }

    @Test
    public void textIsSynthesizedCachedAndPlayedThenTheCacheAnswersTheSameText() throws Exception {
        CloudTtsThread thread = startThread();
        thread.enqueue("明天早上七点");
        waitFor(() -> events.contains("ready"));
        assertEquals(1, requests.get());
        // The cached file is found through the audio id of the thread's config.
        File cached = new File(thread.cache.getPath(thread.config.getAudioId()));
        assertTrue(new String(java.nio.file.Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8).contains("明天早上七点"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits for playback to complete and for the thread to stop being busy before the same
        // text is sent again.
        waitFor(() -> events.contains("done") && !thread.busy);

        thread.enqueue("明天早上七点");
        waitFor(() -> events.stream().filter("ready"::equals).count() == 2);
        // The request count is still 1, so the second ready was served from the cache.
        assertEquals(1, requests.get());
        thread.cancel();
    }

    @Test
    public void aServerErrorAndAFullQueueAreReported() throws Exception {
        status = 500;
        CloudTtsThread thread = startThread();
        thread.enqueue("hello");
        // A 500 status makes synthesis fail with error 70911.
        waitFor(() -> events.contains("error 70911"));

        // This thread is never started, so nothing drains its queue, and 21 enqueues are enough to
        // report the overflow as 70918.
        CloudTtsThread idle = new CloudTtsThread(new CloudTtsConfig(), new TtsPlayer(), listener, false);
        for (int i = 0; i < 21; i++) {
            idle.enqueue("text " + i);
        }
        assertTrue(events.contains("error 70918"));
        thread.cancel();
    }

    @Test
    public void theNextTextIsSpokenAfterAServerError() throws Exception {
        status = 500;
        CloudTtsThread thread = startThread();
        thread.enqueue("hello");
        waitFor(() -> events.contains("error 70911"));

        status = 200;
        thread.enqueue("world");
        waitFor(() -> events.contains("ready"));
        // Both texts reached the server, so the earlier error did not stop the thread from taking
        // the next text.
        assertEquals(2, requests.get());
        thread.cancel();
    }

    @Test
    public void theEngineRefusesWithoutTheLicence() {
        AICloudTTSEngine engine = AICloudTTSEngine.createInstance();
        engine.init(listener);
        engine.speak("hello");
        // Without the licence, both init and speak report 70928, and init never reports code 0.
        assertEquals(2, events.stream().filter("error 70928"::equals).count());
        assertFalse(events.contains("init 0"));
    }

    @Test
    public void aFullCacheDropsTheOldestAudioAndTheMapSurvivesARestart() throws Exception {
        TtsCache cache = new TtsCache();
        File dir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "ttsCache");
        File first = null;
        // Puts 21 files, a0 to a20. Adding the last one pushes out the oldest entry, and that
        // entry's file is deleted from disk.
        for (int i = 0; i <= 20; i++) {
            File f = new File(dir, "a" + i + ".mp3");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(i);
            }
            if (i == 0) {
                first = f;
            }
            cache.put("a" + i, f.getAbsolutePath());
        }
        assertFalse(first.exists());
        assertNull(cache.getPath("a0"));
        cache.saveToPrefs();
        // A fresh TtsCache reads the map saved to preferences, so a20 is still found as if after a
        // restart.
        assertNotNull(new TtsCache().getPath("a20"));
    }
}

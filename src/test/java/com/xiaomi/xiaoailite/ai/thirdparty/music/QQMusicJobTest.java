/*
 * Runs the QQ Music song-list flow end to end. A local HTTP server answers the song-list detail
 * request, the page handler opens MusicListActivity for list 7001, and tapping play connects to QQ
 * Music; the test then finishes the verification by launching QQMusicCallbackActivity with the
 * intent QQ Music started. The player page afterwards drives the same QQ Music service. The
 * server's base URL is passed through the xiaoailite.example.server system property, which
 * tearDown clears while also stopping the server, so one test's server does not leak into the
 * next.
 */
package com.xiaomi.xiaoailite.ai.thirdparty.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.thirdparty.MusicApps;
import com.xiaomi.xiaoailite.presenter.activity.MusicListActivity;
import com.xiaomi.xiaoailite.presenter.main.details.QQmusicDetailsActivity;
import com.xiaomi.xiaoailite.presenter.main.js.handler.OpenAudioListPageHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.qqmusic.QQMusicService;

/** The page's openAudioListPage shows a QQ Music song list; its songs play in QQ Music and are controlled from the player page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class QQMusicJobTest {
    /**
     * Set only by startPortal, so it stays null in any test that never starts it; that is why
     * tearDown checks it.
     */
    private HttpServer portal;

    @After
    public void tearDown() {
        System.clearProperty("xiaoailite.example.server");
        if (portal != null) {
            portal.stop(0);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds, each giving 50 ms of looper time plus a 25 ms real sleep. The
        // sleep lets background threads, such as the one making the HTTP request, make progress,
        // because idling the looper alone does not run them. The final assertion fails the test if
        // the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The portal's QQ Music song-list service, with the list the user opens. */
    private void startPortal() throws Exception {
        // Port 0 lets the system choose a free port on the loopback interface; the chosen port is
        // read back when the system property is set.
        portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/api/qq_proxy_cache/get_songlist_detail", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // The third song carries vip 1, the song the first test expects to be refused to an
            // unpaid user.
            byte[] body = ("{\"ret\":0,\"diss_title\":\"Road Trip\",\"total_num\":3,\"song_list\":["
                    + "{\"song_name\":\"Song One\",\"singer_name\":\"Singer A\",\"song_mid\":\"m1\"},"
                    + "{\"song_name\":\"Song Two\",\"singer_name\":\"Singer B\",\"song_mid\":\"m2\"},"
                    + "{\"song_name\":\"Song Three\",\"singer_name\":\"Singer C\",\"song_mid\":\"m3\",\"vip\":1}]}")
                    .getBytes(StandardCharsets.UTF_8);
            // Only a query that begins with dissid=7001& gets the three-song list. Any other id,
            // such as 404 in the second test, gets status 404, and the -1 length means no body is
            // sent.
            boolean known = query.startsWith("dissid=7001&");
            exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (known) {
                    out.write(body);
                }
            }
        });
        portal.start();
        // The list page's request is expected to go to this base URL, so the property must be set
        // before openList runs.
        System.setProperty("xiaoailite.example.server", "http://127.0.0.1:" + portal.getAddress().getPort());
    }

    /** QQ Music answers the app's verification by opening the app's callback link, as the system would route it. */
    private static void followQQMusicCallback(Application app) throws InterruptedException {
        // A one-element array lets the lambda keep the matching intent, because Java only lets
        // lambdas capture locals that are effectively final.
        Intent[] answer = new Intent[1];
        waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            // Each call takes the next started intent off the queue, so non-matching intents are
            // consumed and skipped. Only an intent whose data carries cmd=verify counts as QQ
            // Music's answer.
            if (started != null && started.getData() != null && "verify".equals(started.getData().getQueryParameter("cmd"))) {
                answer[0] = started;
            }
            return answer[0] != null;
        });
        assertEquals(QQMusicCallbackActivity.class.getName(),
                app.getPackageManager().resolveActivity(answer[0], 0).activityInfo.name);
        // Creating the callback activity with QQ Music's intent delivers the verification result,
        // which the pending connect is waiting for.
        Robolectric.buildActivity(QQMusicCallbackActivity.class, answer[0]).setup();
    }

    /** The page's script asks for a QQ Music list; the list page opens with it. */
    private static Activity openList(Application app, String listId) throws Exception {
        // A bare activity provides the context for the WebView that the handler is given.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new OpenAudioListPageHandler().handleAction(new WebView(host),
                new JSONObject().put("resourceType", "qqMusic").put("listId", listId).put("listType", "officialList"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicListActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MusicListActivity.class, open).setup().visible().get();
    }

    @Test
    public void songListFromThePagePlaysInQQMusic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        QQMusicService qq = MusicApps.installQQMusic(app);
        startPortal();

        Activity list = openList(app, "7001");
        RecyclerView songs = list.findViewById(R.id.rv_music_list);
        // The adapter fills only after the portal's response arrives, so the test waits until it
        // holds the three songs.
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 3);

        // Tapping play starts the connect, which stays pending until the verification is answered
        // on the next line.
        list.findViewById(R.id.iv_play_icon).performClick();
        followQQMusicCallback(app);
        waitFor(() -> qq.getState() == QQMusicService.STATE_PLAYING);
        assertEquals("m1", qq.currentSong().getMid());

        // A VIP song is refused to a user who has not paid, and the page says so.
        songs.getChildAt(2).performClick();
        // Child 2 is the vip song m3. The latest toast must equal the need-payment string, and QQ
        // Music stays on m1.
        waitFor(() -> app.getString(R.string.qq_music_need_payment).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("m1", qq.currentSong().getMid());

        // The music card opens the player page, which shows the song and controls QQ Music.
        QQmusicDetailsActivity.show();
        // show() only starts the player page, so the test builds the activity from the intent it
        // started.
        Activity player = Robolectric.buildActivity(QQmusicDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Song One", ((TextView) player.findViewById(R.id.tv_auto_music_name)).getText().toString());
        player.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "m2".equals(qq.currentSong().getMid()));
        // The page title is awaited on its own, because it can lag behind the service's current
        // song.
        waitFor(() -> "Song Two".equals(((TextView) player.findViewById(R.id.tv_auto_music_name)).getText().toString()));
        // btn_play pauses when pressed while QQ Music is playing.
        player.findViewById(R.id.btn_play).performClick();
        waitFor(() -> qq.getState() == QQMusicService.STATE_PAUSED);
    }

    @Test
    public void aListThePortalDoesNotKnowClosesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        startPortal();
        // List id 404 makes the portal answer 404, so the page never receives any songs.
        Activity unknown = openList(app, "404");
        // The loading dialog turns to its failure and, once gone, closes the page.
        waitFor(unknown::isFinishing);
    }
}

/*
 * Robolectric tests that reach three screens: the debug screen from the personal centre, the
 * training-plan recorder from a web page, and the schedule import page. Two pieces of state are
 * shared: an optional loopback HttpServer whose address is published through the
 * "xiaoailite.example.server" system property, and the `uploaded` field that the server's handler
 * fills. tearDown closes the screens, stops the server and clears the property, so each test
 * starts without a server address. The recording test starts the file service before the app, then
 * runs the request → record → upload → page-callback path twice in one process.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.click;
import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.idle;
import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.launch;
import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.xiaoailite.AppScreens;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.presenter.info.PersonalApp;
import com.xiaomi.xiaoailite.presenter.info.PersonalInfoActivity;
import com.xiaomi.xiaoailite.presenter.main.js.handler.CloseBrowserActivityHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.RecordAudioHandler;
import com.xiaomi.xiaoailite.presenter.trainingplan.RecordActivity;
import com.xiaomi.xiaoailite.ui.config.BtAutoQueryDebug;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;
import com.xiaomi.xiaoailite.widgets.web.WebConstants;
import com.xiaomi.xiaoailite.widgets.web.params.WebBuilder;
import com.xiaomi.xiaoailite.widgets.web.WebActivity;
import com.xiaomi.xiaoailite.application.utils.ApiUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The debug screen, the training-plan recording and the schedule import page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class MoreScreensJobTest {
    /**
     * Stays null in tests that never call startFileService; tearDown checks for that.
     */
    private HttpServer server;
    /**
     * Written on the HttpServer's handler thread and read on the test thread inside waitFor, hence
     * volatile. It is reset to null before each recording, so the wait only ends on that round's
     * upload.
     */
    private volatile byte[] uploaded;

    @After
    public void tearDown() {
        PersonalApp.closeScreens();
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("xiaoailite.example.server");
    }

    /**
     * Depth-first, pre-order search that returns the first view that is both of the requested type
     * and a TextView whose text equals `text` exactly, or null if none matches. Switch descends
     * from TextView, so a Switch's own label is matched.
     */
    private static <T extends View> T findByText(View root, String text, Class<T> type) {
        if (type.isInstance(root) && root instanceof android.widget.TextView
                && text.contentEquals(((android.widget.TextView) root).getText())) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findByText(((ViewGroup) root).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intent the app opens a web page with (H5Utils), aimed at the given page class. */
    private static Intent webPage(VAApplication app, Class<?> type, String url) {
        // The page class is a parameter, so one helper serves both WebActivity and
        // ScheduleEducationalImportActivity. The builder is stored through H5Utils.saveWebBuilder
        // under KEY_WEB_BUILDER.
        WebBuilder builder = new WebBuilder();
        builder.setUrl(url);
        return new Intent(app, type).putExtra(WebConstants.KEY_WEB_BUILDER, H5Utils.saveWebBuilder(builder));
    }

    /** Five quick taps on "other" reveal the test-config entry; its screen's switches set the debug options. */
    @Test
    public void debugScreenFromHiddenTaps() throws Exception {
        VAApplication app = PersonalApp.startAgreed();
        PersonalInfoActivity centre = launch(PersonalInfoActivity.class, new Intent(app, PersonalInfoActivity.class));
        assertEquals(View.GONE, centre.findViewById(R.id.btn_test_config).getVisibility());
        // Five clicks on the "other" group heading are the hidden trigger; fewer leave the entry
        // hidden.
        for (int i = 0; i < 5; i++) {
            centre.findViewById(R.id.tv_other_group).performClick();
        }
        // Waits for the visibility change instead of assuming the fifth click shows the entry at
        // once.
        PersonalApp.waitFor(() -> centre.findViewById(R.id.btn_test_config).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.btn_test_config).getVisibility());
        click(centre, R.id.btn_test_config);
        DebugActivity debug = launch(DebugActivity.class, nextStarted(centre));

        // Records the starting value so the test holds either way. Two clicks flip the option and
        // then restore it, leaving it as found for later tests.
        boolean before = BtAutoQueryDebug.isEnable();
        Switch autoQuery = findByText(debug.findViewById(R.id.debugView), "蓝牙设备Query自动化", Switch.class);
        assertNotNull(autoQuery);
        autoQuery.performClick();
        assertEquals(!before, BtAutoQueryDebug.isEnable());
        autoQuery.performClick();
        assertEquals(before, BtAutoQueryDebug.isEnable());
    }

    /** The training plan's file service (a host): keeps the uploaded recording and answers its id. */
    private void startFileService() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        // Binding only to loopback keeps the service local to the test.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Reads the whole multipart body into `uploaded`, then answers with a fixed JSON body
        // carrying fileId "f-1".
        server.createContext("/aiauth/file", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            uploaded = body.toByteArray();
            byte[] answer = "{\"fileId\":\"f-1\",\"filename\":\"plan.mp3\"}".getBytes(StandardCharsets.UTF_8);
            // The exact length is sent because the whole answer is written in one piece after the
            // headers.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // The URL is built from the port the server actually bound.
        System.setProperty("xiaoailite.example.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Sleeping 350 ms clears the 300 ms window, so no tap is swallowed; every tap in these tests
     * goes through here.
     */
    private static void tap(RecordActivity screen, int id) throws InterruptedException {
        // The buttons take one tap per 300 ms.
        Thread.sleep(350);
        click(screen, id);
    }

    /**
     * The training-plan page asks for a recording; it is recorded to MP3, uploaded whole once
     * its encoder has closed, and the page told of it under the id it asked with; a second plan
     * records in the same run.
     */
    @Test
    public void trainingPlanRecording() throws Exception {
        startFileService();
        VAApplication app = PersonalApp.startAgreed();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppScreens.microphone();
        WebActivity page = launch(WebActivity.class, webPage(app, WebActivity.class, ApiUrls.TRAINING_PLAN_URL));
        // Two rounds check that a second plan records correctly after the first screen was
        // destroyed in the same process.
        for (String id : new String[] {"plan-1", "plan-2"}) {
            uploaded = null;
            // Calls the JS handler directly with a fresh WebView on the page, passing the id the
            // way the page would.
            new RecordAudioHandler().handleAction(new WebView(page), new JSONObject().put("id", id));
            // The handler must start RecordActivity and hand the id on unchanged.
            Intent asked = shadowOf(app).getNextStartedActivity();
            assertEquals(RecordActivity.class.getName(), asked.getComponent().getClassName());
            assertEquals(id, asked.getStringExtra("id"));

            // Built with a controller rather than launch so the test can drive pause, stop and
            // destroy itself.
            org.robolectric.android.controller.ActivityController<RecordActivity> controller =
                    org.robolectric.Robolectric.buildActivity(RecordActivity.class, asked).setup();
            RecordActivity screen = controller.get();
            // Nothing can be completed before anything is recorded.
            assertFalse(screen.findViewById(R.id.btn_complete).isEnabled());
            // Start, record for about 300 ms plus tap's delay, then stop. After that, complete
            // becomes enabled.
            tap(screen, R.id.btn_record);
            Thread.sleep(300);
            tap(screen, R.id.btn_record);
            assertTrue(screen.findViewById(R.id.btn_complete).isEnabled());
            tap(screen, R.id.btn_complete);
            assertTrue(screen.isFinishing());
            // The screen is taken through its whole lifecycle before the test waits for the
            // upload.
            controller.pause().stop().destroy();

            PersonalApp.waitFor(() -> uploaded != null);
            assertNotNull(uploaded);
            // ISO-8859-1 maps each byte to exactly one char, so the binary MP3 inside the
            // multipart body survives and can be compared as text.
            String body = new String(uploaded, StandardCharsets.ISO_8859_1);
            assertTrue(body.contains("Content-Disposition: form-data"));
            // Pulls the first filename="..." value out of the part headers and percent-decodes it;
            // for example, "a%20b.mp3" becomes "a b.mp3".
            String name = URLDecoder.decode(body.replaceFirst("(?s)^.*?filename=\"([^\"]*)\".*", "$1"), "UTF-8");
            assertTrue(name.endsWith(".mp3"));
            // The file as the closed encoder left it, its last frames included.
            byte[] file = Files.readAllBytes(new File(AndroidRHelper.Storage.getExternalStorageDirectory(), "record/" + name).toPath());
            assertTrue(file.length > 0);
            // The body must end with the file's exact bytes, a CRLF and the closing "--*****--"
            // boundary. That proves the whole file was sent as the last part.
            assertTrue(body.endsWith(new String(file, StandardCharsets.ISO_8859_1) + "\r\n--*****--\r\n"));
            // The page hears of the file under the id it asked with.
            String asks = "postData('{\"recordAudio\":{\"id\":\"" + id + "\"";
            // String.valueOf turns a null result into "null", so the wait keeps polling until
            // script has run instead of throwing.
            PersonalApp.waitFor(() -> String.valueOf(shadowOf(page.getWebView()).getLastEvaluatedJavascript()).contains(asks));
            assertTrue(shadowOf(page.getWebView()).getLastEvaluatedJavascript().contains(asks));
        }
    }

    /** Error path: without the microphone nothing is recorded. */
    @Test
    public void recordingWithoutMicrophone() throws Exception {
        // RECORD_AUDIO is never granted here, unlike in the recording test.
        VAApplication app = PersonalApp.startAgreed();
        RecordActivity screen = launch(RecordActivity.class,
                new Intent(app, RecordActivity.class).putExtra("id", "plan-2"));
        tap(screen, R.id.btn_record);
        assertFalse(screen.findViewById(R.id.btn_complete).isEnabled());
        // Neither complete nor play may turn on when recording could not start.
        assertFalse(screen.findViewById(R.id.btn_play).isEnabled());
    }

    /** The schedule import page is a web page that its own closeWebView call closes. */
    @Test
    public void scheduleImportPageClosesOnRequest() throws Exception {
        VAApplication app = PersonalApp.startAgreed();
        ScheduleEducationalImportActivity page = launch(ScheduleEducationalImportActivity.class,
                webPage(app, ScheduleEducationalImportActivity.class, ApiUrls.SCHEDULE_URL));
        // An empty JSON argument is enough for the close handler to finish the page.
        new CloseBrowserActivityHandler().handleAction(new WebView(page), new JSONObject());
        assertTrue(page.isFinishing());
    }
}

/*
 * Registers the postData handlers under the message keys the app's init uses, hosts a WebView in a
 * bare activity and feeds it JSON through WebJsBridge.postData, as a page would. The top-level key
 * of each message picks its handler. Replies come back as script evaluated on the WebView, which
 * answer() turns into JSON. The closeWebView, audio and operateImage tests check side effects on
 * activities, audio focus and dialogs instead.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.blankj.utilcode.util.AppUtils;
import com.xiaomi.xiaoailite.widgets.web.WebHandlerManager;
import com.xiaomi.xiaoailite.widgets.web.WebJsBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's postData handlers, registered the way the app's init does, answer through the page callback. */
@RunWith(RobolectricTestRunner.class)
public class PostDataHandlersTest {
    private WebView webView;
    private WebJsBridge bridge;

    @Before
    public void setUp() {
        // Each key maps to one handler, and a message's top-level key ("appVersion", "storage" and
        // so on) selects it, as the posted JSON below shows.
        WebHandlerManager.registerInitProxy(manager -> {
            manager.put("appVersion", new GetAppVersionPostDataHandler());
            manager.put("getPhoneInfo", new GetPhoneInfoPostDataHandler());
            manager.put("closeWebView", new CloseBrowserActivityHandler());
            manager.put("storage", new StoragePostDataHandler());
            manager.put("audioPlayStatus", new AudioPlayStatusHandler());
            manager.put("operateImage", new OperateImagePostDataHandler());
        });
        // setup() brings the host to resumed, so the WebView sits in a live activity window.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(host);
        host.setContentView(webView);
        bridge = new WebJsBridge(webView);
    }

    /**
     * Reads the last script the WebView evaluated and returns the JSON argument of the named
     * callback.
     */
    private JSONObject answer(String callback) throws Exception {
        // Idling first runs the reply the handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript:" + callback + "('";
        assertTrue(js, js.startsWith(prefix));
        // The prefix and the last three characters, which close the call, are cut off. Each
        // backslash-quote pair is turned back into a plain quote before parsing.
        return new JSONObject(js.substring(prefix.length(), js.length() - 3).replace("\\\"", "\""));
    }

    @Test
    public void appVersionAnswersTheVersion() throws Exception {
        // This message names its own callback, so the reply is expected under "app.onVersion" with
        // the id echoed.
        bridge.postData("{\"appVersion\":{\"id\":\"7\",\"callback\":\"app.onVersion\"}}");
        JSONObject data = answer("app.onVersion").getJSONObject("appVersion");
        assertEquals("7", data.getString("id"));
        assertEquals(AppUtils.getAppVersionCode(), data.getInt("versionCode"));
    }

    /** The stored value reaches the page as JSON, escaped once for the script text. */
    @Test
    public void storageAnswersTheStoredValue() throws Exception {
        bridge.postData("{\"storage\":{\"action\":\"put\",\"key\":\"plan\",\"value\":\"第一天\"}}");
        // The get carries no callback, so its reply is expected through the default "postData"
        // function, with id 3 echoed.
        bridge.postData("{\"storage\":{\"action\":\"get\",\"key\":\"plan\",\"id\":\"3\"}}");
        JSONObject data = answer("postData").getJSONObject("storage");
        assertEquals("3", data.getString("id"));
        assertEquals("第一天", data.getString("value"));
    }

    @Test
    public void closeWebViewClosesTheTopWebPage() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.blankj.utilcode.util.Utils.init(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A WebActivity is started from another host and built from the recorded intent, so a real
        // web page is open.
        com.xiaomi.xiaoailite.widgets.web.H5Utils.startWebActivity(host, "https://h5.example/page");
        android.content.Intent started = shadowOf(app).getNextStartedActivity();
        com.xiaomi.xiaoailite.widgets.web.WebActivity page =
                Robolectric.buildActivity(com.xiaomi.xiaoailite.widgets.web.WebActivity.class, started).setup().get();

        // The bridge sits on the setUp WebView, whose host is not the WebActivity, yet the page
        // must finish: the handler closes the top web page, not the bridge's own host.
        new WebJsBridge(webView).postData("{\"closeWebView\":{}}");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
    }

    @Test
    public void phoneInfoAnswersModelAndVersion() throws Exception {
        bridge.postData("{\"getPhoneInfo\":{\"id\":\"9\"}}");
        JSONObject data = answer("postData").getJSONObject("getPhoneInfo");
        assertEquals("9", data.getString("id"));
        assertEquals(Build.MODEL, data.getString("model"));
        assertEquals(Build.VERSION.RELEASE, data.getString("versionRelease"));
    }

    /** Playing a second clip keeps the focus listener, so the stop releases the focus the first play took. */
    @Test
    public void audioStopAfterTwoPlaysReleasesTheFocus() {
        AudioManager am = (AudioManager) webView.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        bridge.postData("{\"audioPlayStatus\":{\"playStatus\":1}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The listener from the first play's focus request, kept for comparison after the stop.
        AudioManager.OnAudioFocusChangeListener first = shadowOf(am).getLastAudioFocusRequest().listener;
        bridge.postData("{\"audioPlayStatus\":{\"playStatus\":1}}");
        // The second play comes before the stop, and one idle runs both.
        bridge.postData("{\"audioPlayStatus\":{\"playStatus\":0}}");
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame needs the very listener object the first request used.
        assertSame(first, shadowOf(am).getLastAbandonedAudioFocusListener());
    }

    /** A save with an unknown sourceType takes the loading dialog down again. */
    @Test
    public void operateImageWithUnknownSourceLeavesNoLoadingDialog() {
        bridge.postData("{\"operateImage\":{\"actionType\":1,\"dataString\":\"abc\",\"sourceType\":2}}");
        shadowOf(Looper.getMainLooper()).idle();
        // Passes when no dialog was shown at all or the latest one is already down.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Sends input to WebJsBridge.postData with a WebHandlerManager that holds a single echo handler.
 * Each key of the JSON object names an action and its value is that action's data. The handler's
 * answer goes back to the page as a javascript: URL. Answers are posted to the main looper, so
 * each test idles it before reading the last evaluated script.
 */
package com.xiaomi.xiaoailite.widgets.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.xiaomi.xiaoailite.widgets.web.handler.BaseActionHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JS object "app": postData('{"name":{...}}') reaches the handler and answers its callback. */
@RunWith(RobolectricTestRunner.class)
public class WebJsBridgeTest {
    private WebView webView;
    private WebJsBridge bridge;

    @Before
    public void setUp() {
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        webView = new WebView(host);
        // The WebView is made the content view, so it sits in an attached window as it would in a
        // real page.
        host.setContentView(webView);
        WebHandlerManager manager = new WebHandlerManager(null);
        manager.put("echo", new BaseActionHandler() {
            @Override
            public String handleAction(WebView view, JSONObject data) {
                return "got " + data.optString("q");
            }
        });
        bridge = new WebJsBridge(webView, manager);
    }

    @Test
    public void postDataAnswersTheNamedCallback() {
        bridge.postData("{\"echo\":{\"q\":\"it's\",\"callback\":\"app.onResult\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // Worked example: q is it's, so the handler answers got it's. The quote is escaped with a
        // backslash so the JavaScript string literal stays closed, and the callback name is used
        // as given.
        assertEquals("javascript:app.onResult('got it\\'s');", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void postDataWithoutCallbackAnswersPostData() {
        bridge.postData("{\"echo\":{\"q\":\"x\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // With no callback key, the answer goes to the page's postData function.
        assertEquals("javascript:postData('got x');", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void refusesCallbackNamesThatAreNotPlainNames() {
        bridge.postData("{\"echo\":{\"q\":\"x\",\"callback\":\"alert(1)\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // alert(1) is not a plain name, so the bridge evaluates nothing at all rather than calling
        // it.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void unknownActionsAndNonObjectValuesAreIgnored() {
        // nope has no handler, and echo's value is a string rather than an object, so both are
        // skipped. Text that is not JSON is dropped without an exception.
        bridge.postData("{\"nope\":{\"q\":\"x\"},\"echo\":\"text\"}");
        bridge.postData("not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void defaultHandlersAnswerTheDirectMethods() {
        // These bridge methods answer directly, without postData. A package that is not installed
        // gives false.
        assertEquals(Boolean.TRUE, bridge.isSelteToLite());
        assertEquals(false, bridge.isInstalled("no.such.package"));
    }
}

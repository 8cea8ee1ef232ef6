/*
 * Feeds sample URLs to BrowserWebClient's middleware WebViewClient. Each test checks the decision
 * and the activity Robolectric records as started. When shouldOverrideUrlLoading returns false,
 * the WebView loads the link itself; when it returns true, the client has handled it, here by
 * starting an intent. The last test builds a full page with WebBuilder and checks how the client
 * reacts to a lost renderer.
 */
package com.xiaomi.xiaoailite.widgets.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.xiaomi.xiaoailite.widgets.web.client.BrowserWebClient;
import com.xiaomi.xiaoailite.widgets.web.params.WebBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Links a page opens: web links stay in the page, the app's settings link opens settings, others go to apps. */
@RunWith(RobolectricTestRunner.class)
public class BrowserWebClientTest {
    private WebView webView;
    private BrowserWebClient client;

    @Before
    public void setUp() {
        // The app's start does this; it lets the app find its top activity.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(host);
        client = new BrowserWebClient();
    }

    @Test
    public void webLinksStayInThePage() {
        assertFalse(client.getMiddlewareWebClient().shouldOverrideUrlLoading(webView, "https://h5.example/next"));
        // No started activity confirms the link was kept inside the WebView rather than handed to
        // another app.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void settingsLinkOpensSettingsAtThePosition() {
        // The custom scheme becomes an action-based intent. The query value position=3 is passed
        // on as the string extra "3", not parsed as a number.
        assertTrue(client.getMiddlewareWebClient().shouldOverrideUrlLoading(webView, "xiaomi://selteto/setting?position=3"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.xiaomi.xiaoailite.Setting", intent.getAction());
        assertEquals("3", intent.getStringExtra("position"));
    }

    @Test
    public void otherSchemesGoToAppsAsBrowsableIntents() {
        assertTrue(client.getMiddlewareWebClient().shouldOverrideUrlLoading(webView, "weixin://dl/scan"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("weixin://dl/scan", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // With no component the intent is implicit, so the system picks whichever app claims the
        // scheme. CATEGORY_BROWSABLE limits the choice to activities that accept links from a
        // browser.
        assertNull(intent.getComponent());
    }

    @Test
    public void lostRendererTakesTheWebViewOutOfThePage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout parent = new LinearLayout(host);
        AgentWeb agentWeb = new WebBuilder().setParent(host, parent, new LinearLayout.LayoutParams(-1, -1))
                .setUrl("https://h5.example/").build();
        WebView view = agentWeb.getWebCreator().getWebView();
        // When onRenderProcessGone returns true, the platform treats the crash as handled and does
        // not kill the app. The client is expected to detach the dead WebView, which leaves it
        // without a parent.
        assertTrue(shadowOf(view).getWebViewClient().onRenderProcessGone(view, null));
        assertNull(view.getParent());
    }
}

/*
 * Checks the app's web screens under Robolectric. H5Utils.startWebActivity builds the intent for
 * WebActivity, which places a WebView, loads the URL and registers the "app" JavaScript interface.
 * WebActivity finishes at once when the intent has no builder. WebBuilder.build returns null when
 * the URL or the parent is missing. WebPageActivity loads only the URLs it accepts. The tests find
 * the WebView with findWebView, because it is added inside the container at run time.
 */
package com.xiaomi.xiaoailite.widgets.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.xiaomi.xiaoailite.widgets.R;
import com.xiaomi.xiaoailite.widgets.activity.WebPageActivity;
import com.xiaomi.xiaoailite.widgets.web.params.WebBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The in-app browser: a page opened through H5Utils loads in WebActivity with the "app" bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Searches the view tree depth-first. It returns the view itself if it is a WebView, otherwise
     * the first WebView found among the children in index order. It returns null if the tree holds
     * none, and also for a null view, since instanceof is false for null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void startWebActivityLoadsThePageWithTheBridge() {
        Application app = RuntimeEnvironment.getApplication();
        // The app's start does this; it lets the app find its top activity.
        com.blankj.utilcode.util.Utils.init(app);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        H5Utils.startWebActivity(host, "https://h5.example/page.html");
        // startWebActivity only sends the intent; Robolectric records it without launching
        // anything, so the test launches WebActivity itself with the same intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, started).setup();
        WebActivity activity = controller.get();
        WebView webView = findWebView(activity.findViewById(R.id.container));
        assertNotNull(webView);
        assertEquals("https://h5.example/page.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("app") instanceof WebJsBridge);
        // The decor view is tagged with the loaded URL under widgets_webview_url, so the URL can
        // be read back from the window.
        assertEquals("https://h5.example/page.html", activity.getWindow().getDecorView().getTag(R.id.widgets_webview_url));
    }

    @Test
    public void webActivityWithoutBuilderFinishes() {
        // An empty intent carries no builder data, so the activity is expected to finish during
        // setup instead of showing an empty page.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void builderRefusesMissingParameters() {
        // get() without setup() gives an activity that has not run onCreate. It is needed here
        // only as the context and parent for the builder.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, new Intent()).get();
        // no url
        assertNull(new WebBuilder().setParent(activity, new LinearLayout(activity), new LinearLayout.LayoutParams(-1, -1)).build());
        // no parent
        assertNull(new WebBuilder().setUrl("https://h5.example/").build());
    }

    @Test
    public void webPageActivityRefusesUntrustedUrls() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class);
        // A host outside the accepted ones must make the activity finish during setup instead of
        // loading the page.
        intent.putExtra(WebPageActivity.EXTRA_URL, "https://elsewhere.example/");
        WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPageActivityLoadsTrustedUrls() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class);
        intent.putExtra(WebPageActivity.EXTRA_URL, "https://h5.brand-a.example/help");
        WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
        WebView webView = findWebView(activity.findViewById(R.id.container));
        assertEquals("https://h5.brand-a.example/help", shadowOf(webView).getLastLoadedUrl());
    }
}

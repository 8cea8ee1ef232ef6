// Stand-in for AgentWeb 4.x's com.just.agentweb.AgentWeb (not served by a registry): builds a
// WebView inside a WebParentLayout added to the given parent, with settings, the client and
// chrome chains, the error view, JavaScript objects and the page lifecycle.
package com.just.agentweb;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;

public final class AgentWeb {
    private static final String TAG = "AgentWeb";

    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final WebParentLayout parentLayout;
    private final WebView webView;
    private final SecurityType securityType;

    private AgentWeb(CommonBuilder b) {
        Activity activity = b.activity;
        webView = b.webView != null ? b.webView : new AgentWebView(activity);
        parentLayout = new WebParentLayout(activity, b.errorLayout, b.reloadId);
        parentLayout.bindWebView(webView, b.indicator);
        b.parent.addView(parentLayout, b.layoutParams);
        securityType = b.securityType;

        IAgentWebSettings settings = b.settings != null ? b.settings : new AgentWebSettingsImpl();
        if (settings instanceof AgentWebSettingsImpl) {
            ((AgentWebSettingsImpl) settings).bindAgentWebSupport(this);
        }
        settings.toSetting(webView);

        DefaultWebClient client = new DefaultWebClient(parentLayout, b.openOtherPageWays, b.interceptUnknownUrl);
        MiddlewareWebClientBase tailClient = client;
        if (b.middlewareClient != null) {
            tailClient = client.enq(b.middlewareClient);
            while (tailClient.next() != null) {
                tailClient = tailClient.next();
            }
        }
        tailClient.setDelegate(b.webViewClient);
        webView.setWebViewClient(client);

        // The default chrome client in this stub only forwards progress to the indicator;
        // AgentWeb's DefaultChromeClient also handles file choosers, geolocation prompts,
        // JavaScript dialogs and full-screen video.
        MiddlewareWebChromeBase chrome = new MiddlewareWebChromeBase() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                parentLayout.setProgress(newProgress);
            }
        };
        MiddlewareWebChromeBase tailChrome = chrome;
        if (b.middlewareChrome != null) {
            tailChrome = chrome.enq(b.middlewareChrome);
            while (tailChrome.next() != null) {
                tailChrome = tailChrome.next();
            }
        }
        tailChrome.setDelegate(b.webChromeClient);
        webView.setWebChromeClient(chrome);
    }

    public static AgentBuilder with(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity can not be null .");
        }
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return new WebCreator() {
            @Override
            public WebView getWebView() {
                return webView;
            }

            @Override
            public WebParentLayout getWebParentLayout() {
                return parentLayout;
            }
        };
    }

    /** Under STRICT_CHECK only objects with @JavascriptInterface methods are handed to the page. */
    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                // In this stub an object without @JavascriptInterface is only logged and skipped,
                // and only under STRICT_CHECK; AgentWeb throws JsInterfaceObjectException for such
                // an object.
                if (securityType == SecurityType.STRICT_CHECK && !hasJavascriptInterface(object)) {
                    Log.e(TAG, "object " + name + " has no @JavascriptInterface method, not added");
                    return this;
                }
                webView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    private static boolean hasJavascriptInterface(Object object) {
        if (object == null) {
            return false;
        }
        for (Method m : object.getClass().getMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class)) {
                return true;
            }
        }
        return false;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
                webView.resumeTimers();
            }

            @Override
            public void onPause() {
                webView.onPause();
                webView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
            }
        };
    }

    /** Back goes back in the page history while there is one. */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        // AgentWeb's event handler first lets a full-screen video view consume back; this stub
        // only checks the page history.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public static final class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            CommonBuilder b = new CommonBuilder(activity);
            b.parent = parent;
            b.layoutParams = layoutParams;
            return new IndicatorBuilder(b);
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder builder;

        IndicatorBuilder(CommonBuilder builder) {
            this.builder = builder;
        }

        public CommonBuilder useDefaultIndicator() {
            builder.indicator = true;
            return builder;
        }

        public CommonBuilder closeIndicator() {
            builder.indicator = false;
            return builder;
        }
    }

    public static final class CommonBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean indicator;
        private WebView webView;
        private IAgentWebSettings settings;
        private android.webkit.WebViewClient webViewClient;
        private android.webkit.WebChromeClient webChromeClient;
        private MiddlewareWebClientBase middlewareClient;
        private MiddlewareWebChromeBase middlewareChrome;
        private int errorLayout;
        private int reloadId;
        private SecurityType securityType = SecurityType.DEFAULT_CHECK;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        private boolean interceptUnknownUrl;

        CommonBuilder(Activity activity) {
            this.activity = activity;
        }

        public CommonBuilder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public CommonBuilder setWebViewClient(android.webkit.WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public CommonBuilder setWebChromeClient(android.webkit.WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        /** Each call adds a middleware after the ones added before. */
        public CommonBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            if (middleware != null) {
                if (middlewareClient == null) {
                    middlewareClient = middleware;
                } else {
                    MiddlewareWebClientBase tail = middlewareClient;
                    while (tail.next() != null) tail = tail.next();
                    tail.enq(middleware);
                }
            }
            return this;
        }

        public CommonBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            if (middleware != null) {
                if (middlewareChrome == null) {
                    middlewareChrome = middleware;
                } else {
                    MiddlewareWebChromeBase tail = middlewareChrome;
                    while (tail.next() != null) tail = tail.next();
                    tail.enq(middleware);
                }
            }
            return this;
        }

        public CommonBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            this.errorLayout = layoutRes;
            this.reloadId = clickViewId;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            this.securityType = type;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.openOtherPageWays = ways;
            return this;
        }

        public CommonBuilder interceptUnkownUrl() {
            this.interceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            if (parent == null) {
                throw new NullPointerException("ViewGroup is null,Please check your parameters .");
            }
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;
        private boolean ready;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            ready = true;
            return this;
        }

        public AgentWeb go(String url) {
            if (!ready) {
                ready();
            }
            if (url != null && !url.isEmpty()) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }
}

/*
 * Connects a WebView to the app through two pairs of clients: the plain WebViewClient and
 * WebChromeClient, and AgentWeb middleware versions of both, all handed out through getters. Their
 * callbacks feed protected hooks whose names end in "2", which subclasses can override. Page
 * start, error and finish callbacks share the loadingUrls and errorUrls sets, which decide when
 * the main frame is shown. Titles go to a TextView stored as a tag on the WebView. URLs that are
 * not web URLs are either routed inside the app or launched as intents. Image file choosing is
 * sent to SelectPicActivity.
 */
package com.xiaomi.xiaoailite.widgets.web.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.just.agentweb.AbsAgentWebUIController;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebParentLayout;
import com.just.agentweb.WebViewClient;
import com.xiaomi.xiaoailite.application.crash.ExceptionHandler;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.UriUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.R;
import com.xiaomi.xiaoailite.widgets.web.SelectPicActivity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class BrowserWebClient {
    private static final boolean LOG_ENABLED = true;

    private static final String TAG = "WebClient";
    /**
     * Case-insensitive. It matches http, https or file URLs with "://", inline, data, about and
     * javascript URIs with ":", and anything of the form "x:y@...". Any match is left for the
     * WebView to load.
     */
    private static final Pattern SCHEME_PATTERN = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");
    private static final String SCHEME = "xiaomi";
    private static final String HOST = "selteto";
    private static final String PATH_SETTING = "/setting";
    private static final String PARAM_POSITION = "position";
    private static final String ACTION_SETTING = "com.xiaomi.xiaoailite.Setting";
    /**
     * Set only through setContext; while it is null, createDefaultVideoPoster returns null.
     */
    private Context context;
    /**
     * Failing URLs reported since the last finished page. onPageFinished2 clears the set, after
     * showMainFrameIfNeeded has read it.
     */
    private Set<String> errorUrls = new HashSet<>();
    /**
     * URLs whose load has started but not finished. An entry is removed when the same URL
     * finishes.
     */
    private Set<String> loadingUrls = new HashSet<>();
    /**
     * The pending offline-title check posted on the WebView, or null. While it is non-null,
     * showMainFrameIfNeeded will not show the main frame.
     */
    private NoNetworkTitleTask noNetworkTask;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onPageFinished2(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onPageStarted2(view, url, favicon);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // RenderProcessGoneDetail.didCrash exists only from API 26, so older devices just log.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (detail != null) {
                    // API level 26
                    Logger2.e(TAG, "WebViewClient onRenderProcessGone didCrash=" + detail.didCrash());
                }
            }
            // 默认返回true
            Logger2.e(TAG, "WebViewClient onRenderProcessGone return true");
            // Returning true tells the WebView the app handled the dead renderer, so the platform
            // does not end the app's process.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // If the superclass throws, false is returned so the WebView loads the URL itself
            // instead of the app failing.
            try {
                return super.shouldOverrideUrlLoading(view, request);
            } catch (Exception e) {
                Logger2.i(TAG, "super.shouldOverrideUrlLoading() " + e);
                return false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                return super.shouldOverrideUrlLoading(view, url);
            } catch (Exception e) {
                Logger2.i(TAG, "super.shouldOverrideUrlLoading() " + e);
                return false;
            }
        }
    };
    private MiddlewareWebClientBase middlewareWebClient = new MiddlewareWebClientBase() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            onReceivedError2(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // A failing URL containing "apk" is dropped while the network is up. Neither super nor
            // onReceivedError2 sees it, so it is never added to errorUrls.
            if (request != null) {
                Uri uri = request.getUrl();
                if (uri != null && uri.toString().contains("apk")) {
                    if (NetworkManager.getInstance().isNetworkAvailable()) {
                        return;
                    }
                }
            }
            super.onReceivedError(view, request, error);
            // Passes the newer error form into the same int-and-string hook as the older overload.
            onReceivedError2(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (detail != null) {
                    // API level 26
                    Logger2.e(TAG, "MiddlewareWebClientBase onRenderProcessGone didCrash=" + detail.didCrash());
                }
            }
            // 默认返回true
            Logger2.e(TAG, "MiddlewareWebClientBase onRenderProcessGone return true");
            // This client runs before webViewClient and does not pass the call on, so the dead
            // WebView is removed and destroyed here.
            removeDeadWebView(view);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request == null ? null : request.getUrl();

            // handleUrlLoading returns true only when the app took over the URI. Otherwise the
            // call goes on to the superclass.
            if (uri != null && handleUrlLoading(view, uri)) {
                return true;
            } else {
                try {
                    return super.shouldOverrideUrlLoading(view, request);
                } catch (Exception e) {
                    Logger2.i(TAG, "super.shouldOverrideUrlLoading() " + e);
                    return false;
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = null;
            // Empty or unparsable strings leave uri null and go straight to the superclass.
            if (!TextUtils.isEmpty(url)) {
                try {
                    uri = Uri.parse(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (uri != null && handleUrlLoading(view, uri)) {
                return true;
            } else {
                try {
                    return super.shouldOverrideUrlLoading(view, url);
                } catch (Exception e) {
                    Logger2.i(TAG, "super.shouldOverrideUrlLoading() " + e);
                    return false;
                }
            }
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public Bitmap getDefaultVideoPoster() {
            // If the superclass gives no poster, a black 10x10 bitmap is used.
            if (super.getDefaultVideoPoster() == null) {
                return createDefaultVideoPoster();
            } else {
                return super.getDefaultVideoPoster();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            onReceivedTitle2(view, title);
        }
    };
    private MiddlewareWebChromeBase middlewareWebChrome = new MiddlewareWebChromeBase() {
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (super.getDefaultVideoPoster() == null) {
                return createDefaultVideoPoster();
            } else {
                return super.getDefaultVideoPoster();
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            onConsoleMessage2(consoleMessage);
            return super.onConsoleMessage(consoleMessage);
        }


        @Override
        public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> uploadCallback,
                                         final WebChromeClient.FileChooserParams params) {
            // Wraps the platform callback so an exception from onReceiveValue is printed rather
            // than thrown. If onFileChoose2 declines the request, the superclass handles it.
            boolean consumed = onFileChoose2(new FileChooseCallback() {
                @Override
                public void onFileChoose(Uri[] uris) {
                    try {
                        uploadCallback.onReceiveValue(uris);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, params.getAcceptTypes(), params.getMode());
            return consumed || super.onShowFileChooser(webView, uploadCallback, params);
        }

        @Override
        public void openFileChooser(final ValueCallback<Uri> uploadCallback, String acceptTypes, final String capture) {
            boolean consumed = onFileChoose2(new FileChooseCallback() {
                @Override
                public void onFileChoose(Uri[] uris) {
                    // The legacy callback takes a single Uri, so only the first chosen item is
                    // passed on; an empty or null array gives null.
                    Uri uri = (Uri) ArrayUtils.get(uris, 0, null);
                    try {
                        uploadCallback.onReceiveValue(uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new String[]{acceptTypes}, WebChromeClient.FileChooserParams.MODE_OPEN);
            if (!consumed) {
                super.openFileChooser(uploadCallback, acceptTypes, capture);
            }
        }

    };

    /**
     * Default -1 means a plain startActivity in launchIntentForUri. A subclass that returns 0 or
     * more gets startActivityForResult on the top activity.
     */
    protected int getActivityRequestCode(Uri uri) {
        return -1;
    }

    protected Bitmap createDefaultVideoPoster() {
        try {
            if (context == null) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(Color.BLACK);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only non-empty URLs are recorded. The no-network path calls this with a null URL, so it logs
     * without adding anything.
     */
    protected void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
        Logger2.i(TAG, "[onReceivedError] , errorCode is " + errorCode + ", description is " + description + ", url is " + failingUrl);
        if (errorUrls != null && !StringUtils.isEmpty(failingUrl) && !errorUrls.contains(failingUrl)) {
            errorUrls.add(failingUrl);
        }
    }

    /**
     * The order matters. showMainFrameIfNeeded reads noNetworkTask, which scheduleNoNetworkCheck
     * has just set, and also reads errorUrls and loadingUrls. Those sets are only trimmed after
     * that call.
     */
    protected void onPageFinished2(WebView view, String url) {
        Logger2.i(TAG, "[onPageFinished] , url is " + url);
        updateTitle(view, view.getTitle());
        scheduleNoNetworkCheck(view);
        showMainFrameIfNeeded(view, url);
        if (loadingUrls != null && loadingUrls.contains(url)) {
            loadingUrls.remove(url);
        }
        if (CollectionUtils.isNotEmpty(errorUrls)) {
            errorUrls.clear();
        }
    }

    protected void onPageStarted2(WebView view, String url, Bitmap favicon) {
        try {
            Logger2.i(TAG, "[onPageStarted] , url is " + url);
            // Shows the loading string until a real title arrives through onReceivedTitle2 or
            // onPageFinished2.
            updateTitle(view, StringUtils.getString(R.string.widgets_progress_dialog_loading));
            if (loadingUrls != null && !StringUtils.isEmpty(url) && !loadingUrls.contains(url)) {
                loadingUrls.add(url);
            }
        } catch (Exception e) {
            // 防止漏网之鱼, 导致 app 崩溃
            ExceptionHandler.handleException(e);
        }
    }

    protected boolean onConsoleMessage2(ConsoleMessage consoleMessage) {
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            Logger2.e(TAG, "onConsoleMessage: " + consoleMessage.message());
        } else {
            Logger2.i(TAG, "onConsoleMessage: " + consoleMessage.message());
        }
        return true;
    }

    protected boolean handleUrlLoading(WebView view, Uri uri) {
        Logger2.i(TAG, "[shouldOverrideUrlLoading] , uri is " + uri.toString());
        final String uriString = uri.toString();
        if (SCHEME_PATTERN.matcher(uriString).matches()) {
            return false;
        }
        if (handleUri(uri)) {
            return true;
        }
        return false;
    }

    protected boolean onFileChoose2(FileChooseCallback callback, String[] acceptTypes, int mode) {
        Logger2.i(TAG, "[onFileChoose] , acceptTypes is " + acceptTypes.toString() + ", mode is " + mode);
        if (mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
                || mode == WebChromeClient.FileChooserParams.MODE_OPEN) {
            final String acceptType = acceptTypes.length > 0 ? acceptTypes[0] : null;
            if ("image/*".equals(acceptType)) {
                // The callback is stored before the activity starts, so it is already in place
                // when SelectPicActivity runs.
                SelectPicActivity.setFileChooseCallback(callback);
                ActivityUtils.startActivity(SelectPicActivity.class);
                return true;
            } else {
                Logger2.e(TAG, "[WebClient] onFileChoose，do not support acceptTypes " + acceptTypes.toString());
                return false;
            }
        } else {
            Logger2.e(TAG, "[WebClient] onFileChoose，do not support choose mode " + mode);
            return false;
        }
    }

    protected void onReceivedTitle2(WebView view, String title) {
        Logger2.i(TAG, "[onReceivedTitle] , url is " + view.getUrl() + ", title is " + title);
        updateTitle(view, title);
        scheduleNoNetworkCheck(view);
    }

    /**
     * Each call first cancels any earlier pending check, so at most one is queued per call chain.
     * A new check is posted only when the device is offline and the current title is something
     * URLUtil accepts as a URL.
     */
    private void scheduleNoNetworkCheck(WebView webView) {
        if (webView != null) {
            webView.removeCallbacks(noNetworkTask);
            noNetworkTask = null;
            final String title = webView.getTitle();
            boolean networkAvailable = NetworkManager.getInstance().isNetworkAvailable();
            if (!networkAvailable && URLUtil.isValidUrl(title)) {
                noNetworkTask = new NoNetworkTitleTask(webView);
                // The network is checked again after 2000 ms, so a short drop that recovers
                // changes nothing.
                webView.postDelayed(noNetworkTask, 2000);
            }
        }
    }

    /**
     * Does nothing unless a TextView was tagged on the WebView under widgets_webview_title_view.
     * The text is set on the UI thread because WebView callbacks may arrive elsewhere.
     */
    private void updateTitle(final WebView view, final String title) {
        final TextView titleView = (TextView) view.getTag(R.id.widgets_webview_title_view);
        if (titleView == null) {
            return;
        }
        HandlerUtils2.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fixed title string tagged on the WebView wins over any page title.
                String tagTitle = (String) view.getTag(R.id.widgets_webview_title_string);
                if (!StringUtils.isEmpty(tagTitle)) {
                    titleView.setText(tagTitle);
                    return;
                }

                String url = view.getUrl();
                if (url == null) {
                    return;
                }
                // title 非空且不是 url 的一部分时才显示
                if (!StringUtils.isEmpty(title) && !url.contains(title)) {
                    boolean networkAvailable = NetworkManager.getInstance().isNetworkAvailable();
                    String titleString = "undefined";
                    // A page title of "undefined" while offline shows the no-network text and
                    // reports an error with a null URL, which is not added to errorUrls.
                    if (!networkAvailable && titleString.equals(title)) {
                        titleView.setText(R.string.widgets_webpage_no_network_title);
                        middlewareWebClient.onReceivedError(view, 0, null, null);
                        return;
                    }
                    titleView.setText(title);
                }
            }
        });
    }

    private boolean launchIntentForUri(Uri uri) {
        try {
            // URI_INTENT_SCHEME lets "intent:" URIs carry extras and a component. The component is
            // then cleared, as is the selector's, and CATEGORY_BROWSABLE is added. This means only
            // browsable activities resolved by the system can be started.
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            Intent selector = intent.getSelector();
            if (selector != null) {
                selector.addCategory(Intent.CATEGORY_BROWSABLE);
                selector.setComponent(null);
            }

            int activityRequestCode = getActivityRequestCode(uri);
            if (activityRequestCode < 0) {
                ActivityUtils.startActivity(intent);
            } else {
                Activity activity = com.xiaomi.xiaoailite.utils.ActivityUtils.getTopActivity();
                // With no top activity nothing is started, yet the method still returns true, so
                // the WebView does not load the URI.
                if (activity != null) {
                    ActivityUtils.startActivityForResult(activity, intent, activityRequestCode);
                }
            }
            Logger2.d(TAG, "[processUri] process uri " + uri.toString());
            return true;
        } catch (Exception e) {
            Logger2.e(TAG, "[processUri]", e);
            return false;
        }
    }

    public MiddlewareWebChromeBase getMiddlewareWebChrome() {
        return this.middlewareWebChrome;
    }

    public MiddlewareWebClientBase getMiddlewareWebClient() {
        return this.middlewareWebClient;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * URIs with SCHEME are only handled inside the app and never become external intents.
     */
    private boolean handleUri(Uri uri) {
        String scheme = uri.getScheme();
        if (SCHEME.equals(scheme)) {
            return handleInternalUri(uri);
        } else {
            return launchIntentForUri(uri);
        }
    }

    private boolean handleInternalUri(Uri uri) {
        String host = uri.getHost();
        if (HOST.equals(host)) {
            String path = uri.getPath();
            if (path != null) {
                switch (path) {
                    case PATH_SETTING:
                        // If the query has no position, the extra is whatever UriUtils returns for
                        // a missing parameter.
                        final String position = UriUtils.getQueryParameter(uri, PARAM_POSITION);
                        Intent intent = new Intent(ACTION_SETTING);
                        intent.putExtra(PARAM_POSITION, position);
                        ActivityUtils.startActivity(intent);
                        return true;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    private void showMainFrameIfNeeded(WebView webView, String url) {
        if (webView == null || url == null) {
            return;
        }

        boolean inErrorUrl = false;
        for (String errorUrl : errorUrls) {
            if (errorUrl != null && url.contains(errorUrl)) {
                inErrorUrl = true;
            }
        }

        boolean inLoadingUrl = false;
        for (String loadingUrl : loadingUrls) {
            if (loadingUrl != null && url.contains(loadingUrl)) {
                inLoadingUrl = true;
            }
        }

        // The main frame is shown only for a URL this client saw start, with no recorded error and
        // no offline check pending. It goes through the AgentWeb controller of a WebParentLayout
        // parent; any other parent is left alone.
        if (!inErrorUrl && inLoadingUrl && this.noNetworkTask == null) {
            ViewParent parent = webView.getParent();
            if (parent instanceof WebParentLayout) {
                WebParentLayout layout = (WebParentLayout) parent;
                AbsAgentWebUIController controller = layout.provide();
                if (controller != null) {
                    controller.onShowMainFrame();
                }
            }
        }

    }

    /**
     * Posted by scheduleNoNetworkCheck. It runs on the WebView's handler after the delay.
     */
    private class NoNetworkTitleTask implements Runnable {
        private WebView webView;

        public NoNetworkTitleTask(WebView webView) {
            this.webView = webView;
        }

        @Override
        public void run() {
            if (webView == null) {
                return;
            }
            // Checks the network again at run time; if it came back, the title is left as it is.
            boolean networkAvailable = NetworkManager.getInstance().isNetworkAvailable();
            if (networkAvailable) {
                return;
            }

            TextView titleView = (TextView) webView.getTag(R.id.widgets_webview_title_view);
            if (titleView == null) {
                return;
            }

            titleView.setText(R.string.widgets_webpage_no_network_title);
            if (middlewareWebClient != null) {
                // Reports an error with a null URL to the middleware client, as updateTitle does
                // for the "undefined" title. The superclass gets the call, but errorUrls is not
                // changed.
                middlewareWebClient.onReceivedError(webView, 0, null, null);
            }
        }
    }

    /**
     * An inner class, so each instance keeps a reference to its BrowserWebClient. Both file
     * chooser overrides subclass it to adapt the chosen Uri array to the platform callback.
     */
    public abstract class FileChooseCallback implements Serializable {
        public abstract void onFileChoose(Uri[] uris);
    }

    /**
     * A WebView whose renderer died must not be used again: it is taken out of its parent and
     * destroyed. A null view is ignored.
     */
    public static void removeDeadWebView(WebView view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            // Destroyed even when it has no ViewGroup parent, so it is never used again in either
            // case.
            view.destroy();
        }
    }
}

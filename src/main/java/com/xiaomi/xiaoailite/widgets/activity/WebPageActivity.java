/*
 * Hosts an in-app web page that loads one https URL from its launch intent, and only if the URL's
 * host matches an allowed domain suffix; otherwise the page closes at once. onCreate reads the
 * intent, builds an AgentWeb-managed WebView inside the container layout with this class's
 * settings, clients and middlewares, and then injects a JS bridge. Two clients check link
 * navigation: the middleware one consumes links with its deep-link scheme, and the plain one hands
 * non-web schemes to other apps as browsable intents. Page start and finish, title and error
 * callbacks share the loading, errorPending and hasCustomTitle flags to decide the toolbar text,
 * including a delayed no-network title under the retry strategy. Back presses either step back
 * through web history or close the page, which also closes after three presses within half a
 * second. Protected hooks let subclasses supply a default URL, extra settings, file choosers, URL
 * handling and back blocking.
 */
package com.xiaomi.xiaoailite.widgets.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebSettingsImpl;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.JsInterfaceHolder;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.LiteAppUtils;
import com.xiaomi.xiaoailite.utils.UriUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.R;
import com.xiaomi.xiaoailite.widgets.web.WebConstants;
import com.xiaomi.xiaoailite.widgets.web.WebJsBridge;
import com.xiaomi.xiaoailite.widgets.web.client.BrowserWebClient;

import java.util.regex.Pattern;

/**
 * 通用webview页面
 * 打开条件：
 * 1、https
 * 2、域名以白名单中的后缀结尾
 */
public class WebPageActivity extends AppCompatActivity {
    /**
     * 日志tag
     */
    private static final String LOG_TAG = "WebPageActivity";

    /**
     * extra中表示点击back时是否直接结束页面（默认false）.
     * {@link Intent#getBooleanExtra(String, boolean)}
     */
    public static final String EXTRA_FINISH_WHEN_BACK = "key_finish_when_back";

    /**
     * 标题栏(ToolBar)的显示或是隐藏，该值默认为显示
     */
    public static final String EXTRA_SHOW_TITLE_BAR = "key_show_title_bar";
    /**
     * 界面显示并加载的URL
     */
    public static final String EXTRA_URL = "key_url";
    /**
     * Title
     */
    public static final String EXTRA_TITLE = "key_title";

    /**
     * Matched as a plain substring anywhere in a failing request URL, not only as a file
     * extension, so any URL containing these three letters counts.
     */
    public static final String APK_EXTENSION = "apk";

    /**
     * 设置出错页面策略.
     */
    public static final String EXTRA_ERROR_PAGE_STRATEGY = "key_error_page_strategy";

    /**
     * 默认出错页面策略.
     */
    public static final int STRATEGY_DEFAULT = 0;

    /**
     * 不显示出错页面.
     */
    public static final int STRATEGY_NONE = 1;

    /**
     * 提供重试的出错页面.
     */
    public static final int STRATEGY_RETRY = 2;

    /**
     * 两次back按下的间隔
     */
    private static final int BACK_PRESS_INTERVAL_MS = 500;

    /**
     * 用于识别可由WebView直接加载的URL
     */
    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:" +
            "http|https|file):\\/\\/|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

    /**
     * 标题栏
     */
    protected Toolbar toolbar;
    /**
     * 界面标题
     */
    protected TextView titleView;

    /**
     * AgentWeb入口
     */
    protected AgentWeb agentWeb;

    /**
     * Web容器
     */
    protected WebView webView;

    /**
     * Web容器
     */
    protected LinearLayout webContainer;

    /**
     * Elapsed-realtime timestamp of the first back press in the current burst; recordBackPress
     * measures the 500 ms window from it, and resetBackCount sets it to 0.
     */
    protected long firstBackDownTime;

    /**
     * 界面显示并加载的URL, intent参数中未传递时使用getDefaultUrl()
     */
    private String url;

    /**
     * Title, intent参数中如果传递了该值，该值将作为所显示的Title内容，不进行web页面的标题动态变化。
     * 一般情况下，在标题无法动态调整时，由请求方指定明确的合理值
     */
    private String title;

    /**
     * 是否在点击back时，直接返回到上一页面
     */
    private boolean finishWhenBack = false;

    /**
     * 加载错误页面处理策略.
     */
    private int errorStrategy = STRATEGY_DEFAULT;

    /**
     * strategy为retry的情况下, 由于onReceivedTitle和onReceivedError是调用先后顺序不确定, 会造成出现的时间不确定,
     * 需要添加判断处理, 确保onReceivedTitle和onReceivedError都会被调用.
     */
    private boolean errorPending = false;

    /**
     * True from onWebPageStarted until onWebPageFinished; the retry strategy arms the no-network
     * timer only while it is set.
     */
    private boolean loading = false;

    /**
     * 标记页面是否添加了自定义的title, 如果添加了则h5的title变化不会影响到原生的title.
     */
    private boolean hasCustomTitle = false;

    /**
     * Back presses counted inside the current 500 ms window; once it reaches 3, isBackCountReached
     * makes handleBack close the page.
     */
    protected int backCount = 0;

    /**
     * 页面加载回调，转发给可覆写的方法.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The subclass hook runs after the library's own handling, so it sees the page in its
            // finished state.
            onWebPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // onWebPageStarted clears errorPending and sets loading, so each new navigation starts
            // without a stale error.
            onWebPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger2.logDebug(LOG_TAG, "onReceivedError: " + description + ", code = " + errorCode);
        }

        /**
         * 渲染进程被回收，对于沙箱化（sandboxed）的进程被回收时候的监听，方便分析渲染的进程
         * @param view webview
         * @param detail 进程信息
         * @return 始终返回true，由应用自行处理渲染进程的退出。
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // RenderProcessGoneDetail.didCrash exists only from API 26, hence the version guard;
            // detail is also checked for null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && detail != null) {
                Logger2.logError(LOG_TAG, "WebViewClient onRenderProcessGone didCrash=" + detail.didCrash());
            }
            Logger2.logError(LOG_TAG, "WebViewClient onRenderProcessGone return true");
            // Returning true tells the WebView that the app has handled the render process exit,
            // so the app process is not killed with it.
            return true;
        }

        /**
         * 非web scheme的url交给外部应用打开
         * @param webView /
         * @param url 待加载的url
         * @return /
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Logger2.logDebug(LOG_TAG, "shouldOverrideUrlLoading: " + url);
            // An empty URL returns false, which leaves loading to the WebView.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // Non-web schemes go to another app first. Only when that fails does the subclass hook
            // handleUrlOverride get a turn, and after that the library default.
            if (startExternalActivity(url)) {
                return true;
            } else if (handleUrlOverride(webView, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // Every received title is routed to onReceivedTitleHook, which decides whether the
            // toolbar shows it.
            onReceivedTitleHook(webView, title);
        }
    };

    /**
     * Accepts only a URL whose scheme is exactly "https" and whose host is non-empty and matches
     * an entry of WebConstants.DOMAIN_SUFFIXES. Empty entries are skipped, and empty or unparsable
     * input returns false.
     */
    private boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        if (!"https".equals(uri.getScheme())) {
            return false;
        }

        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        String[] validDomains = WebConstants.DOMAIN_SUFFIXES;
        for (String domain : validDomains) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            // An entry with a leading dot matches subdomains only: ".example.com" accepts
            // "a.example.com" but not "example.com".
            if (domain.startsWith(".")) {
                if (host.endsWith(domain)) {
                    return true;
                }
            } else if (host.equals(domain) || host.endsWith("." + domain)) {
                // An entry without a dot matches the exact host or any subdomain. Because the dot
                // is prepended before endsWith, "example.com" accepts "example.com" and
                // "a.example.com" but rejects "badexample.com".
                return true;
            }
        }

        return false;
    }

    private boolean startExternalActivity(String url) {
        // URLs the WebView loads itself stay in the page and return false. These are http, https,
        // file, inline, data, about and javascript URLs, plus anything with a
        // "something:something@" part. For example, "tel:123" matches none of these and is parsed
        // as an intent URI.
        if (URL_PATTERN.matcher(url).matches()) {
            return false;
        }

        try {
            // URI_INTENT_SCHEME accepts both "intent:" URIs carrying extras and plain scheme URIs.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With BROWSABLE added and the component cleared on both the intent and its selector,
            // only activities that declare a browsable filter can be started, never a component
            // named explicitly in the URI.
            intent.setComponent(null);
            Intent selector = intent.getSelector();
            if (selector != null) {
                selector.addCategory(Intent.CATEGORY_BROWSABLE);
                selector.setComponent(null);
            }
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // Parse errors and a missing handler activity end here and return false, so the URL
            // falls through to handleUrlOverride and the default client.
            Logger2.logDebug(LOG_TAG, "startActivityForUrl: Exception e =" + e);
        }
        return false;
    }

    /**
     * 超时仍未收到标题时显示网络异常提示.
     */
    private Runnable noNetworkRunnable = new Runnable() {
        @Override
        public void run() {
            // The middleware field is declared after this Runnable, but it is read only when run()
            // executes, which is after all field initializers have finished.
            if (middlewareWebClient != null) {
                // Reuses the middleware error path with a null request, which skips the apk check
                // and applies the current errorStrategy.
                middlewareWebClient.onReceivedError(webView, 0, null, null);
            }
            titleView.setText(R.string.widgets_webpage_no_network_title);
        }
    };

    /**
     * 注入的WebviewClient, 拦截深度链接并按策略处理加载错误.
     */
    private MiddlewareWebClientBase middlewareWebClient = new MiddlewareWebClientBase() {
        // Every link with this scheme is consumed, whatever its host or path; only the host
        // "selteto" with the path "/setting" starts the settings action.
        private static final String SCHEME_XIAOMI = "xiaomi";
        private static final String HOST_SELTETO = "selteto";
        private static final String PATH_SETTING = "/setting";
        private static final String EXTRA_POSITION = "position";
        private static final String ACTION_SETTING = "com.xiaomi.xiaoailite.Setting";

        /**
         * 处理深度链接逻辑.
         */
        private boolean handleDeepLink(Uri uri) {
            if (uri == null) {
                return false;
            }

            if (SCHEME_XIAOMI.equals(uri.getScheme())) {
                if (HOST_SELTETO.equals(uri.getHost())) {
                    String path = uri.getPath();
                    if (path != null) {
                        switch (path) {
                            case PATH_SETTING:
                                // The "position" query value, possibly null, is forwarded
                                // unchanged to the settings activity as a string extra.
                                String position = UriUtils.getQueryParameter(uri, EXTRA_POSITION);
                                Intent intent = new Intent(ACTION_SETTING);
                                intent.putExtra(EXTRA_POSITION, position);
                                ActivityUtils.startActivity(WebPageActivity.this, intent);
                                break;
                            default:
                                // ignore
                                break;
                        }
                    }
                }
                // Returns true for every URI with this scheme, so unknown hosts or paths are
                // dropped instead of reaching the WebView.
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger2.logDebug(LOG_TAG, "onReceivedError, strategy is " + errorStrategy + ", error is " + error);
            if (request != null) {
                Uri uri = request.getUrl();
                if (uri != null) {
                    String urlStr = uri.toString();
                    if (urlStr.contains(APK_EXTENSION) && NetworkManager.getInstance().isNetworkAvailable()) {
                        // 如果加载的是apk链接, 并且网络可用则直接return, 不显示错误页面.
                        return;
                    }
                }
            }

            // STRATEGY_DEFAULT and STRATEGY_RETRY pass the error to the library, which can show
            // the error layout and retry button set in setupWebView. STRATEGY_NONE leaves the
            // failed page as it is, and unknown values do nothing.
            switch (errorStrategy) {
                case STRATEGY_DEFAULT:
                    super.onReceivedError(view, request, error);
                    break;
                case STRATEGY_NONE:
                    // 什么都不做.
                    break;
                case STRATEGY_RETRY:
                    super.onReceivedError(view, request, error);
                    if (loading) {
                        // While errorPending is set, onReceivedTitleHook ignores placeholder
                        // titles such as "undefined" or the raw URL, so those titles cannot cancel
                        // the timer.
                        errorPending = true;
                        // 有些H5没有网络时并不会触发onReceivedTitle方法, 2秒后仍未收到标题则直接显示网络异常提示.
                        view.postDelayed(noNetworkRunnable, 2000);
                    }
                    break;
                default:
                    // ignore.
                    break;
            }
        }

        /**
         * 渲染进程被回收，对于沙箱化（sandboxed）的进程被回收时候的监听，方便分析渲染的进程
         * @param view webview
         * @param detail 进程信息
         * @return 始终返回true，由应用自行处理渲染进程的退出。
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && detail != null) {
                Logger2.logError(LOG_TAG, "MiddlewareWebClientBase onRenderProcessGone didCrash=" + detail.didCrash());
            }
            Logger2.logError(LOG_TAG, "MiddlewareWebClientBase onRenderProcessGone return true");
            // The dead WebView must not be used again, so it is removed and destroyed here.
            BrowserWebClient.removeDeadWebView(view);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A null request gives a null uri, which handleDeepLink rejects, so the call falls
            // through to the default handling.
            Uri uri = request != null ? request.getUrl() : null;
            if (handleDeepLink(uri)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty or unparsable URL leaves uri null, so the URL goes to the default handling
            // instead of the deep-link check.
            Uri uri = null;
            if (!TextUtils.isEmpty(url)) {
                try {
                    uri = Uri.parse(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (handleDeepLink(uri)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private MiddlewareWebChromeBase middlewareWebChrome = new MiddlewareWebChromeBase() {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Only ERROR-level console messages are logged; messages of every level still reach
            // the default handling.
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                Logger2.logDebug(LOG_TAG, consoleMessage.message());
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The subclass hook gets the first turn; by the WebChromeClient contract, returning
            // true means it must eventually invoke filePathCallback.
            if (handleFileChooser(webView, filePathCallback, fileChooserParams)){
                return true;
            }
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            // The legacy single-file chooser goes to the activity's public openFileChooser; a
            // false result leaves it to the library.
            if (!WebPageActivity.this.openFileChooser(uploadFile, acceptType, capture)) {
                super.openFileChooser(uploadFile, acceptType, capture);
            }
        }
    };

    private AgentWebSettingsImpl agentWebSettings = new AgentWebSettingsImpl() {
        @Override
        protected void bindAgentWebSupport(AgentWeb agentWeb) {
            super.bindAgentWebSupport(agentWeb);
            Logger2.logDebug(LOG_TAG, "[bindAgentWebSupport]");
        }

        @Override
        public IAgentWebSettings toSetting(WebView webView) {
            // super.toSetting runs first so the library defaults exist; the lines below override
            // them, and configureSettings runs last so a subclass has the final say.
            super.toSetting(webView);
            WebSettings settings = getWebSettings();
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            // Lets pages start audio or video without a user tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            configureSettings(settings);
            return this;
        }
    };

    /**
     * Fallback used by parseIntent when the intent has no EXTRA_URL; the returned value must still
     * pass isTrustedUrl, or the page closes.
     */
    protected String getDefaultUrl() {
        return "";
    }

    /**
     * 配置WebSettings属性
     * @param webSettings WebView自带配置
     */
    protected void configureSettings(WebSettings webSettings) {
    }

    protected void onWebPageFinished(WebView webView, String url) {
        // When no custom title is set and the document title is non-empty, the toolbar shows that
        // title, or the loading text if shouldShowTitle rejects it.
        String title = webView.getTitle();
        if (!hasCustomTitle && !TextUtils.isEmpty(title)){
            if (shouldShowTitle(title, webView)) {
                titleView.setText(title);
            } else {
                titleView.setText(R.string.widgets_progress_dialog_loading);
            }
            // Logs only the URL from index 36 onward; a URL of 37 characters or fewer logs an
            // empty path.
            Logger2.logDebug(LOG_TAG, "onPageFinished-> webview.getTitle() = " + title + " , path = " + (TextUtils.isEmpty(url) || url.length() <= 37? "" : url.substring(36)));
        }
        // Clearing loading means a later error on this page no longer arms the no-network timer.
        loading = false;
    }

    protected void onWebPageStarted(WebView webView, String url, Bitmap favicon){
        Logger2.logDebug(LOG_TAG, "onPageStarted: " + url);
        errorPending = false;
        loading = true;
    }

    protected void injectJsInterfaces(JsInterfaceHolder holder) {
        // Exposes a WebJsBridge to page scripts under the name "app". It needs the webView field,
        // which setupWebView assigns before calling this hook.
        holder.addJavaObject("app", new WebJsBridge(webView));
    }

    protected boolean handleFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, android.webkit.WebChromeClient.FileChooserParams fileChooserParams){
        // 默认返回false
        return false;
    }

    protected boolean shouldShowTitle(String title, WebView webView) {
        return !TextUtils.isEmpty(webView.getUrl()) && !webView.getUrl().contains(title);
    }

    public boolean openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        return false;
    }

    protected void handleBack() {
        // Recording comes first, so the press that reaches the count of 3 closes the page at once.
        recordBackPress();
        // Closes when finishWhenBack is set, on the third quick press, when a subclass blocks
        // back, or when there is no history; otherwise it steps back one page.
        if (finishWhenBack || isBackCountReached() || isBackBlocked() || !webView.canGoBack()) {
            finish();
        } else {
            webView.goBack();
        }
    }

    protected boolean handleUrlOverride(WebView webView, String url) {
        return false;
    }

    protected void onReceivedTitleHook(WebView view, String title) {
        Logger2.logDebug(LOG_TAG, "onReceivedTitle title " + title);

        // While an error is pending, a placeholder title returns early and leaves the no-network
        // timer armed; any other title cancels it below.
        if (errorPending && ("undefined".equals(title) || StringUtils.equals(title, url) || !shouldShowTitle(title, view))) {
            return;
        }

        view.removeCallbacks(noNetworkRunnable);

        // A title equal to the loaded URL cancels the timer but leaves the toolbar text unchanged.
        if (StringUtils.equals(title, url)) {
            // 标题与url相同, 不做任何处理.
            return;
        }

        // The title is applied through runOnUiThread so titleView is changed on the UI thread
        // whichever thread delivered the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A custom title from the intent is never overwritten by web titles.
                if (!hasCustomTitle) {
                    if (shouldShowTitle(title, view)) {
                        titleView.setText(title);
                    } else {
                        titleView.setText(R.string.widgets_progress_dialog_loading);
                    }
                }
            }
        });
    }

    protected boolean isBackCountReached() {
        return backCount >= 3;
    }

    /**
     * Subclasses can return true so that every back press closes the page instead of stepping back
     * through history.
     */
    protected boolean isBackBlocked() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyTheme();

        // The layout depends on LiteAppUtils.isVoiceAssist; both layouts must provide the toolbar
        // and container ids used in setupWebView.
        setContentView(LiteAppUtils.isVoiceAssist() ? R.layout.activity_web_page_miui : R.layout.activity_web_page);

        // parseIntent may call finish() for an untrusted URL, but that call does not stop
        // onCreate, hence the isFinishing check below.
        parseIntent();
        // 不受信任的url已结束页面, 不再加载
        if (isFinishing()) {
            return;
        }

        setupWebView();

        // Runs after setupWebView because it recolors the toolbar that setupToolbar looks up.
        applyDarkMode();
    }

    private void applyTheme() {
        if (LiteAppUtils.isSelteToLite()) {
            setTheme(R.style.WidgetsAppTheme);
        }
    }

    private void applyDarkMode() {
        try {
            if (LiteAppUtils.isVoiceAssist()) {
                // Masking with UI_MODE_NIGHT_MASK keeps only the night-mode bits of uiMode before
                // comparing them with UI_MODE_NIGHT_YES.
                int colorMode = getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK;
                boolean isColorModeDark = colorMode == Configuration.UI_MODE_NIGHT_YES;
                if (isColorModeDark) {
                    StatusBarUtil.setDarkMode(this);
                    StatusBarUtil.setColor(this, Color.BLACK, 0);
                    if (toolbar != null) {
                        toolbar.setBackgroundColor(Color.BLACK);
                    }
                }
            }
        } catch (Exception e) {
            // A failure here is only printed; the page keeps its light status bar and toolbar.
            e.printStackTrace();
        }
    }

    private void setupWebView() {
        setupToolbar();

        webContainer = findViewById(R.id.container);

        try {
            // The settings, both clients, both middlewares, the error view with retry button and
            // strict security checks are all registered before go(url) starts loading.
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(-1, -1))
                    .useDefaultIndicator()
                    .setAgentWebWebSettings(agentWebSettings)
                    .setWebViewClient(webViewClient)
                    .useMiddlewareWebClient(middlewareWebClient)
                    .setWebChromeClient(webChromeClient)
                    .setMainFrameErrorView(R.layout.layout_webpage_error, R.id.btnRetry)
                    .useMiddlewareWebChrome(middlewareWebChrome)
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)//直接打开其他应用
                    .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                    .createAgentWeb()
                    .ready()
                    .go(url);
        } catch (Exception e) {
            // Any builder failure shows a toast and closes the page; the return keeps the code
            // below from reading agentWeb.
            Logger2.logError(LOG_TAG, e.getMessage());
            ToastUtils.showLong(R.string.widgets_webpage_open_fail);
            finish();
            return;
        }
        webView = agentWeb.getWebCreator().getWebView();
        // 支持页面中注入js动态设置title
        webView.setTag(R.id.widgets_webview_title_view, titleView);

        // Must follow the webView assignment because the default injectJsInterfaces passes webView
        // into the bridge.
        injectJsInterfaces(agentWeb.getJsInterfaceHolder());
    }

    private void parseIntent() {
        Intent intent = getIntent();
        finishWhenBack = intent.getBooleanExtra(EXTRA_FINISH_WHEN_BACK, false);

        url = intent.getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            url = getDefaultUrl();
        }
        // finish() only schedules closing, so the title and strategy below are still read;
        // onCreate then stops on isFinishing.
        if (!isTrustedUrl(url)) {
            finish();
        }

        title = intent.getStringExtra(EXTRA_TITLE);
        // A non-empty EXTRA_TITLE fixes the toolbar text, and web page titles are then ignored.
        hasCustomTitle = !TextUtils.isEmpty(title);

        // Any integer is accepted here; values other than the three strategies are ignored by the
        // error switch.
        errorStrategy = intent.getIntExtra(EXTRA_ERROR_PAGE_STRATEGY, STRATEGY_DEFAULT);
    }

    private void setupToolbar() {
        // The title bar is shown unless the intent sets this extra to false.
        boolean showTitleBar = getIntent().getBooleanExtra(EXTRA_SHOW_TITLE_BAR, true);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        // 支持ActionBar
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // Hides the ActionBar's own up arrow and title, because the layout's toolbar_title
            // view shows the text instead.
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setTitle("");
        }

        titleView = toolbar.findViewById(R.id.toolbar_title);
        // Runs after parseIntent has set title; a null title leaves the view empty until a web
        // title arrives.
        titleView.setText(title);

        toolbar.setTitle("");

        int screenWidth = ScreenUtils.getScreenWidth();
        int margin = getResources().getDimensionPixelSize(R.dimen.widgets_webpage_toolbar_title_margin);
        // Keeps a margin on each side: with a screen width of 1080 and a margin of 48, the title
        // can be at most 984 pixels wide.
        titleView.setMaxWidth(screenWidth - margin * 2);

        StatusBarUtil.setColor(this, getResources().getColor(android.R.color.white), 0);
        StatusBarUtil.setLightMode(this);

        ImageView back = toolbar.findViewById(R.id.toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back icon uses the same press counting as handleBack, while the X
                // icon below always closes the page.
                handleBack();
            }
        });

        ImageView x = toolbar.findViewById(R.id.toolbar_x);
        x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Ripple drawables need API 21, so older devices keep the default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 按下时使用涟漪效果背景
            back.setBackgroundResource(R.drawable.btn_ripple);
            x.setBackgroundResource(R.drawable.btn_ripple);
        }
    }

    /**
     * 连续点击后退键，拦截一定次数后关闭WebPage页面
     */
    private void recordBackPress() {
        // Example: presses at 1000, 1200 and 1400 ms bring the count to 1, 2 and 3, so the third
        // press closes the page. A press at 1600 after two presses is 600 ms past the first, which
        // resets the window and restarts the count at 1.
        if (backCount == 0) {
            firstBackDownTime = SystemClock.elapsedRealtime();
        }
        // Once 500 ms have passed since the first press, the burst restarts at this press, so slow
        // presses never add up to 3.
        if (SystemClock.elapsedRealtime() - firstBackDownTime >= BACK_PRESS_INTERVAL_MS) {
            resetBackCount();
            firstBackDownTime = SystemClock.elapsedRealtime();
        }
        backCount++;
        Logger2.logDebug(LOG_TAG, "mFirstBackDown = "  + firstBackDownTime + " , mBackCount = " + backCount);
    }

    private void resetBackCount() {
        backCount = 0;
        firstBackDownTime = 0L;
    }

    public static void launch(Context context, String title, String url) {
        // When the network is unavailable, a toast is shown and no activity is started.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Toast.makeText(context, R.string.widgets_no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_URL, url);
            intent.setClass(context, WebPageActivity.class);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e){
            Logger2.logDebug(LOG_TAG, "launch webpage fail : e = " + e.toString());
        }
    }

    /**
     * 声明webView处理多种按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With finishWhenBack set, AgentWeb's key handling is skipped and the key goes straight to
        // the default activity handling.
        if (!finishWhenBack && agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (agentWeb != null) {
            // agentWeb is null when the page closed before or during setup, so lifecycle
            // forwarding is skipped in that case.
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (agentWeb != null) {
            // The WebView lifecycle is torn down after the activity's own onDestroy has run.
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }
}

/*
 * Hosts a web page that AgentWeb builds from a WebBuilder, which H5Utils returns for the integer
 * index in the "key_web_builder" intent extra. onCreate fetches the builder, handleIntent copies
 * its URL, title and title-bar flag, and setupWebView then attaches the toolbar, page client,
 * "app" JavaScript bridge and download listener; a fullScreen=1 query parameter switches on
 * full-screen status bar handling. The toolbar title shows a loading string when a page starts,
 * then pageTitle or the page's own title, and it also changes whenever page script calls setTitle.
 * The back key walks the web history, but three quick presses close the activity.
 */
package com.xiaomi.bluetooth.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetoothwidget.base.BluetoothBaseActivity;
import com.xiaomi.xiaoailite.network.download.notification.AppDownloadUtils;
import com.xiaomi.xiaoailite.utils.UriUtils;
import com.xiaomi.xiaoailite.widgets.R;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;
import com.xiaomi.xiaoailite.widgets.web.WebJsBridge;
import com.xiaomi.xiaoailite.widgets.web.params.WebBuilder;
import com.xiaomi.xiaoailite.widgets.web.client.BrowserWebClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的浏览器界面
 */
public class XmWebPageActivity extends BaseActivity {
    private static final String TAG = "XmWebPageActivity";
    /**
     * Window for counting rapid back presses; a press at least this long after the first one
     * starts a new count.
     */
    private static final int BACK_PRESS_INTERVAL_MS = 500;
    /**
     * Stays null if the WebBuilder chain in setupWebView fails to build, which makes the activity
     * finish.
     */
    protected AgentWeb agentWeb;
    protected LinearLayout container;
    protected boolean showTitleBar = true;
    protected String pageTitle, pageUrl;
    protected boolean finishWhenBack = false;
    /**
     * Only the starting URL is added, in handleIntent.
     */
    private List<String> urlHistory = new ArrayList<>();
    protected WebView webView;
    protected WebBuilder webBuilder;
    // 连退的次数
    protected int backPressCount = 0;

    // 首次退按下的时刻
    protected long firstBackPressTime;

    @Override
    protected String getPageTitle() {
        return StringUtils.getString(R.string.widgets_progress_dialog_loading);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Runs on every onResume, but only when RomUtils.isOppo() is true and the API level is M or
     * lower: it shows a 1x1 focusable popup at the window centre 200 ms later and dismisses it 200
     * ms after that. Any exception is printed and the popup is dismissed, so an error does not
     * leave it on screen.
     */
    private void applyOppoWindowWorkaround() {
        if (RomUtils.isOppo() && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            final View anchor = new View(this);
            final PopupWindow popup = new PopupWindow(anchor, 1, 1, false);
            popup.setFocusable(true);
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        anchor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    popup.dismiss();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            popup.dismiss();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * Worked example: presses at 0, 300 and 450 ms give counts 1, 2 and 3; if the second press
     * comes at 600 ms instead, the elapsed 600 is at least 500, so the count resets and that press
     * counts as 1, with the window restarting at 600.
     */
    private void countBackPress() {
        if (backPressCount == 0) {
            firstBackPressTime = SystemClock.elapsedRealtime();
        }
        if ((SystemClock.elapsedRealtime() - firstBackPressTime) >= BACK_PRESS_INTERVAL_MS) { // 超过一定时间间隔
            backPressCount = 0;
            firstBackPressTime = SystemClock.elapsedRealtime();
        }
        backPressCount++;
        LogManager.d(TAG, "mFirstBackDown = " + firstBackPressTime + " , mBackCount = " + backPressCount);
    }

    /**
     * Presses are counted only while the WebView has history. The third press inside the window
     * finishes the activity instead of going back. Returning false lets onKeyDown pass the key to
     * the default back handling.
     */
    private boolean handleBackPress() {
        if (webView.canGoBack()) {
            countBackPress();
            if (backPressCount >= 3) {
                finish();
                return true;
            }
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Must run before setupWebView, which reads pageUrl. The URL can only turn the title bar off:
     * the query is read only when the builder enables it, and only the value "0" disables it,
     * while a missing parameter or a parse failure keeps it on.
     */
    protected void handleIntent() {
        finishWhenBack = webBuilder.isFinishWhenBack();
        pageUrl = webBuilder.getUrl();
        urlHistory.add(pageUrl);
        pageTitle = webBuilder.getTitle();
        showTitleBar = webBuilder.isShowTitleBar();
        if (showTitleBar) {
            String showTitleBarValue = null;
            try {
                showTitleBarValue = UriUtils.getQueryParameter(pageUrl, "showTitlebar");
            } catch (Exception e) {
                LogManager.d(TAG, "handleIntent parse url failed e = " + e);
            }
            showTitleBar = !"0".equals(showTitleBarValue);
        }
    }

    protected void setupToolbar() {
        new BluetoothBaseActivity.ToolbarBuilder().setBaseActivity(this).setToolbarRes(com.xiaomi.bluetooth.R.id.xm_web_actionbar).setExpand(true).build();
    }

    /**
     * Created with the activity instance, so it already exists when setupWebView hands it to the
     * BrowserWebClient. Each callback posts its title change with runOnUiThread.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            LogManager.d(TAG, "onPageFinished");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Example: with no builder title and a page with an empty document title, the
                    // toolbar shows the no-network title string.
                    if (TextUtils.isEmpty(pageTitle)) {
                        setToolbarTitle(TextUtils.isEmpty(view.getTitle()) ? StringUtils.getString(R.string.widgets_webpage_no_network_title) : view.getTitle());
                    } else {
                        setToolbarTitle(pageTitle);
                    }

                }
            });

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogManager.d(TAG, "onPageStarted");
            final String loadingTitle = StringUtils.getString(R.string.widgets_progress_dialog_loading);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setToolbarTitle(loadingTitle);
                }
            });
        }

        @Override
        public void onReceivedError(final WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(view, webResourceRequest, webResourceError);
            LogManager.d(TAG, "onReceivedError");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //如之前没设置标题则直接显示错误页面的标题
                    if (TextUtils.isEmpty(pageTitle)) {
                        // With no builder title, the error page's own title is shown even if it is
                        // empty.
                        setToolbarTitle(view.getTitle());
                    } else {
                        setToolbarTitle(pageTitle);
                    }
                }
            });

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
    };

    /**
     * Depends on handleIntent having set pageUrl. If build() returns null, the activity shows a
     * toast, finishes and returns before webView is read, so the download listener and full-screen
     * code run only for a built page.
     */
    protected void setupWebView() {
        setupToolbar();
        final LinearLayout layout = findViewById(com.xiaomi.bluetooth.R.id.container);
        agentWeb = webBuilder.setParent(this, layout, new LinearLayout.LayoutParams(-1, -1)).setWebClient(new BrowserWebClient() {
            @Override
            public WebViewClient getWebViewClient() {
                return webViewClient;
            }
        }).addJsInterface("app", new WebJsBridge(webView) {
            // The WebView calls JavaScript interface methods off the UI thread, so the title
            // change is posted to the UI thread.
            @JavascriptInterface
            @Override
            public void setTitle(final String title) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setToolbarTitle(title);
                    }
                });
            }
        }).build();
        if (null == agentWeb) {
            ToastUtils.showLong(R.string.widgets_webactivity_start_fail);
            finish();
            return;
        }
        webView = agentWeb.getWebCreator().getWebView();
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                int stringId = R.string.toast_download_start;
                ToastUtils.showShort(stringId);
                // The file name is guessed from the URL, the content-disposition argument and the
                // MIME type.
                AppDownloadUtils.registerAppDownloadObserver(url, TAG, URLUtil.guessFileName(url, contentDisposition, mimetype));
            }
        });
        // Makes the page URL available from the decor view through
        // getTag(R.id.widgets_webview_url).
        getWindow().getDecorView().setTag(R.id.widgets_webview_url, pageUrl);

        //解析全屏幕参数，全屏时使用透明状态栏
        String fullScreenValue = null;
        boolean isFullScreen;

        try {
            fullScreenValue = UriUtils.getQueryParameter(pageUrl, "fullScreen");
        } catch (Exception e) {
            LogManager.d(TAG, "handleIntent parse url failed e = " + e);
        }
        // The value is trimmed before comparison, so "fullScreen= 1 " enables full screen, while
        // "true", an empty value, a missing parameter or a parse failure does not.
        isFullScreen = fullScreenValue != null && "1".equals(fullScreenValue.trim());

        if (isFullScreen) {
            // With system-window fitting off and a transparent status bar, the page draws
            // underneath the status bar.
            layout.setFitsSystemWindows(false);
            StatusBarUtil.setColor(this, Color.TRANSPARENT, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // Runs on every global layout for the life of the view tree, so the status bar mode
            // follows the error view each time it appears or goes away.
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View errorView = layout.findViewById(R.id.mainframe_error_container_id);
                    //错误页面显示出来的时候需要使用黑色字体的状态栏
                    if (errorView != null
                            && errorView.getVisibility() == View.VISIBLE) {
                        StatusBarUtil.setLightMode(XmWebPageActivity.this);
                    } else {
                        StatusBarUtil.setDarkMode(XmWebPageActivity.this);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.xiaomi.bluetooth.R.layout.activity_xm_web_page);
        LogManager.e(TAG, "onCreate");

        container = findViewById(com.xiaomi.bluetooth.R.id.container);
        Intent intent = getIntent();
        if (null != intent) {
            // An absent extra gives -1; a null intent or a null builder from H5Utils makes the
            // activity finish before any setup.
            int webBuilderIndex = intent.getIntExtra("key_web_builder", -1);
            webBuilder = H5Utils.getWebBuilder(webBuilderIndex);
        }

        if (null == webBuilder) {
            LogManager.e(TAG, "[initData] WebBuilder is null!");
            finish();
            return;
        }
        handleIntent();
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when handleBackPress returns true; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBackPress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogManager.e(TAG, "onResume");
        // Re-run on each resume; the helper does its own ROM and API-level check.
        applyOppoWindowWorkaround();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogManager.e(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

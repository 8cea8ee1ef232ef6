/*
 * Hosts an AgentWeb page whose settings come from a WebBuilder, looked up through H5Utils by the
 * integer in the launch intent's "key_web_builder" extra. onCreate picks the theme and layout,
 * then parseIntent copies the builder's settings into fields, and initWebView builds the toolbar
 * and the web view from them. The url's showTitlebar and fullScreen query parameters can override
 * the title bar and status bar. Each lifecycle callback, plus onActivityResult and onNewIntent, is
 * forwarded to the builder's optional WebLifeCycleObserver. The back key and the toolbar back
 * button step through web history, and three presses within 500 ms close the page.
 */
package com.xiaomi.xiaoailite.widgets.web;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.just.agentweb.AgentWeb;
import com.xiaomi.xiaoailite.utils.LiteAppUtils;
import com.xiaomi.xiaoailite.utils.UriUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.R;
import com.xiaomi.xiaoailite.widgets.web.params.WebBuilder;

import java.util.ArrayList;
import java.util.List;

public class WebActivity extends AppCompatActivity {

    private static final String TAG = "WebActivity";

    /**
     * Stays null when the builder fails to build. webView is assigned only after a successful
     * build.
     */
    protected AgentWeb agentWeb;
    protected WebView webView;
    protected String title;
    protected String url;
    protected Toolbar toolbar;
    protected TextView toolbarTitle;

    /**
     * Starts true, then parseIntent overwrites it from the builder and the url. initToolbar reads
     * it, so parseIntent must run first.
     */
    protected boolean showTitleBar = true;
    protected boolean finishWhenBack = false;
    // 记录页面url
    private List<String> urlHistory = new ArrayList<>();

    protected WebLifeCycleObserver lifeCycleObserver;
    protected WebBuilder webBuilder;

    // 连续按返回键计数相关参数
    protected long firstBackPressTime;
    /**
     * Counts back presses that fall within BACK_PRESS_WINDOW_MS of firstBackPressTime.
     * countBackPress updates both fields.
     */
    protected int backPressCount = 0;

    /**
     * Read only once, in initWebView, which appends it below the web content. Setting it after
     * onCreate has no effect on the layout.
     */
    private View bottomView;

    /**
     * 深色模式下将状态栏和toolbar设为黑色
     */
    private void applyDarkStatusBar() {
        try {
            // 小米语音助手 DarkMode skin
            if (LiteAppUtils.isVoiceAssist()) {

                // Night mode is read from the uiMode bits of the current configuration, not from
                // any app setting.
                boolean isDarkMode = (getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

                if (isDarkMode) {
                    StatusBarUtil.setDarkMode(this);
                    // Black status bar with alpha 0 and light icons. The toolbar is painted black
                    // too, overriding the white set in initToolbar.
                    StatusBarUtil.setColor(this, 0xff000000, 0);

                    if (toolbar != null) {
                        toolbar.setBackgroundColor(0xff000000);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a theming failure cannot abort onCreate.
            e.printStackTrace();
        }
    }

    /**
     * 初始化 toolbar
     */
    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A title bar that is hidden still becomes the support action bar below. Its title is
        // blanked so only toolbarTitle shows text.
        toolbar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle("");
        }

        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");

        int screenWidth = ScreenUtils.getScreenWidth();
        int margin = getResources().getDimensionPixelSize(R.dimen.widgets_webpage_toolbar_title_margin);
        // The title may use the screen width minus the margin on both sides, for example 1080 - 2
        // * 48 = 984 px.
        toolbarTitle.setMaxWidth(screenWidth - 2 * margin);

        final int titlebarColor = getResources().getColor(android.R.color.white);
        // White status bar with light mode, so its icons stay readable on white.
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, titlebarColor, 0);

        final ImageView backBtn = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes back one web page when possible, otherwise closes the activity.
                    if (!handleBackPressed()) {
                        finish();
                    }
                }
            });
        }

        final ImageView crossBtn = (ImageView) toolbar.findViewById(R.id.toolbar_x);
        if (crossBtn != null) {
            crossBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // On Lollipop and later both buttons get a ripple background.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            backBtn.setBackgroundResource(R.drawable.btn_ripple);
            crossBtn.setBackgroundResource(R.drawable.btn_ripple);
        }
    }

    protected void parseIntent() {
        // Copies the builder's settings into fields and records the starting url as the first
        // entry of urlHistory.
        lifeCycleObserver = webBuilder.getLifeCycleObserver();
        finishWhenBack = webBuilder.isFinishWhenBack();
        url = webBuilder.getUrl();
        urlHistory.add(url);

        title = webBuilder.getTitle();

        showTitleBar = webBuilder.isShowTitleBar();
        // The url can only hide a title bar that the builder enables, never show one it disabled.
        // For example, "...?showTitlebar=0" hides it, while "=1", a missing parameter or a parse
        // failure (value null) keeps it visible.
        if(showTitleBar) {
            String showTitlebarParam = null;
            try {
                showTitlebarParam = UriUtils.getQueryParameter(url, "showTitlebar");
            } catch (Exception e) {
                Logger2.d(TAG, "handleIntent parse url failed e = " + e);
            }

            showTitleBar = !("0".equals(showTitlebarParam));
        }
    }

    /**
     * 初始化web相关，
     * 以及toolbar相应地显示或隐藏
     */
    protected void initWebView() {
        initToolbar();

        LinearLayout webParentView = (LinearLayout) findViewById(R.id.container);
        // MATCH_PARENT with weight 1 makes the web view fill the container's remaining space,
        // leaving room for a bottomView added after it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        agentWeb = webBuilder
                .setParent(this, webParentView, params)
                .build();

        // A failed build shows a toast and finishes. onCreate still goes on to applyDarkStatusBar
        // and the observer's onCreate after this returns.
        if (agentWeb == null) {
            ToastUtils.showLong(R.string.widgets_webactivity_start_fail);
            finish();
            return;
        }

        webView = agentWeb.getWebCreator().getWebView();

        // The title view and title text are stored as tags so code holding only the WebView can
        // reach them.
        webView.setTag(R.id.widgets_webview_title_view, toolbarTitle);
        webView.setTag(R.id.widgets_webview_title_string, title);

        getWindow().getDecorView().setTag(R.id.widgets_webview_url, url);

        /*
         * url参数fullScreen为1时全屏显示：
         * 页面内容布局到状态栏下，状态栏透明
         */
        String fullScreenParam = null;
        try {
            fullScreenParam = UriUtils.getQueryParameter(url, "fullScreen");
        } catch (Exception e) {
            Logger2.d(TAG, "handleIntent parse url failed e = " + e);
        }

        // Only "1", after trimming whitespace, turns on full screen. Values such as "true" or
        // "yes" do not.
        boolean hasFullScreen = (fullScreenParam != null) && ("1".equals(fullScreenParam.trim()));
        if(hasFullScreen) {
            //全屏时不为系统栏预留空间
            webParentView.setFitsSystemWindows(false);
            StatusBarUtil.setColor(this, android.graphics.Color.TRANSPARENT, 0);

            //内容布局延伸到状态栏下
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Lets content lay out under the status bar, on API 23 and above only.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            //根据错误页是否显示切换状态栏字体颜色
            webParentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on every layout pass of the container and is never removed. It uses
                    // light mode while the error container is visible and dark mode otherwise.
                    View errorView = webParentView.findViewById(R.id.mainframe_error_container_id);
                    if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                        StatusBarUtil.setLightMode(WebActivity.this);
                    } else {
                        StatusBarUtil.setDarkMode(WebActivity.this);
                    }
                }
            });
        }

        if (bottomView != null) {
            // Added after the web view, so it sits below it.
            webParentView.addView(bottomView);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView inflates the layout to take effect.
        applySelteToLiteTheme();
        int resId = LiteAppUtils.isVoiceAssist() ? R.layout.activity_web_page_miui : R.layout.activity_web_page;
        setContentView(resId);

        Intent intent = getIntent();
        if(intent != null) {
            // A missing extra gives -1. A null builder from the lookup is handled just below.
            int id = intent.getIntExtra("key_web_builder", -1);
            webBuilder = H5Utils.getWebBuilder(id);
        }

        // finish() and return leave lifeCycleObserver null, so the guarded lifecycle forwards that
        // still run do nothing.
        if (webBuilder == null) {
            Logger2.e(TAG, "[initData] WebBuilder is null!");
            finish();
            return;
        }
        // parseIntent must come first: initToolbar and initWebView read showTitleBar, url and
        // title from it.
        parseIntent();
        initWebView();

        // Called after initWebView, so in dark mode its black color replaces the white, or the
        // transparent full-screen, status bar color.
        applyDarkStatusBar();

        if(lifeCycleObserver != null) {
            lifeCycleObserver.onCreate(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(lifeCycleObserver != null) {
            lifeCycleObserver.onStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(lifeCycleObserver != null) {
            lifeCycleObserver.onResume(this);
        }

        // Runs on every resume and does nothing unless the device matches the OPPO check.
        forceOppoWindowFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(lifeCycleObserver != null) {
            lifeCycleObserver.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(lifeCycleObserver != null) {
            lifeCycleObserver.onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(lifeCycleObserver != null) {
            lifeCycleObserver.onDestroy(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(lifeCycleObserver != null) {
            lifeCycleObserver.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A handled press is consumed. Otherwise the key falls through to the default
            // handling, which leaves the activity.
            if (handleBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(lifeCycleObserver != null) {
            lifeCycleObserver.onNewIntent(this, intent);
        }
    }

    /**
     * Time window, in milliseconds, in which repeated back presses count as one sequence.
     */
    private static final int BACK_PRESS_WINDOW_MS = 500;

    // 统计连续按返回键的次数
    private void countBackPress() {
        // The first press of a sequence starts the window.
        if (backPressCount == 0) {
            firstBackPressTime = SystemClock.elapsedRealtime();
        }

        // 距离第一次按返回键时间达到BACK_PRESS_WINDOW_MS，则清零
        if ((SystemClock.elapsedRealtime() - firstBackPressTime) >= BACK_PRESS_WINDOW_MS) {
            // With presses at t=0, 200 and 400 ms the count reaches 1, 2, 3. A press at t=600
            // instead resets the window to 600 and the count becomes 1.
            backPressCount = 0;
            firstBackPressTime = SystemClock.elapsedRealtime();
        }

        backPressCount++;
        Logger2.d(TAG, "mFirstBackDown = " + firstBackPressTime + " , mBackCount = " + backPressCount);
    }

    /**
     * 网页可后退时后退一页并返回true，否则返回false；
     * 短时间内连续按返回键三次则直接关闭页面
     */
    private boolean handleBackPressed() {
        // Without web history nothing is counted, and the caller decides what to do. In practice
        // it finishes or falls back to the default handling.
        if (!webView.canGoBack()) {
            return false;
        }

        countBackPress();

        // The third quick press closes the page instead of going back again.
        if (backPressCount >= 3) {
            finish();
            return true;
        }

        webView.goBack();
        return true;
    }

    /**
     * OPPO 6.0及以下机型上短暂弹出一个可获取焦点的1像素弹窗
     */
    private void forceOppoWindowFocus() {
        // Only for OPPO devices on API 23 or below. The focusable 1x1 popup appears 200 ms after
        // resume, centered on the decor view, and is dismissed 200 ms later. If showing it throws,
        // the error is printed and a dismiss is still attempted.
        if (RomUtils.isOppo() && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            final View timerView = new View(this);
            final PopupWindow timer = new PopupWindow(timerView, 1, 1, false);
            timer.setFocusable(true);
            timerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        timer.showAtLocation(getWindow()
                                .getDecorView(), Gravity.CENTER, 0, 0);
                        timerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    timer.dismiss();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            timer.dismiss();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }, 200);

        }
    }


    private void applySelteToLiteTheme() {
        // Must run before setContentView, which onCreate ensures.
        if (LiteAppUtils.isSelteToLite()) {
            setTheme(R.style.WidgetsAppTheme);
        }
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    /**
     * Null before initWebView has run, or when the AgentWeb build failed.
     */
    public WebView getWebView() {
        return webView;
    }

}

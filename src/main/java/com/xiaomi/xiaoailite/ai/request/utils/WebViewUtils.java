package com.xiaomi.xiaoailite.ai.request.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;
import com.xiaomi.xiaoailite.widgets.web.client.BrowserWebClient;
import com.xiaomi.xiaoailite.widgets.web.layout.ViewIdPair;
import com.xiaomi.xiaoailite.widgets.web.params.WebBuilder;
import com.xiaomi.xiaoailite.widgets.web.settings.WebSettingsProvider;

import kotlin.Metadata;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, d2 = {"Lcom/xiaomi/xiaoailite/ai/request/utils/WebViewUtils;", "", "()V", "Companion", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class WebViewUtils {
    private static final String TAG = "WebViewUtils";
    public static final Companion Companion = new Companion(null);

    @JvmStatic
    public static final WebView createWebView(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams, String url) {
        return Companion.createWebView(activity, parent, layoutParams, url);
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0,\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J*\u0010\u0005\u001a\u0004\u0018\u00010\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u0004H\u0007R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u000e"}, d2 = {"Lcom/xiaomi/xiaoailite/ai/request/utils/WebViewUtils$Companion;", "", "()V", "TAG", "", "createWebView", "Landroid/webkit/WebView;", "activity", "Landroid/app/Activity;", "parent", "Landroid/view/ViewGroup;", "layoutParams", "Landroid/view/ViewGroup$LayoutParams;", "url", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @JvmStatic
        public final WebView createWebView(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams, String url) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(layoutParams, "layoutParams");
            Intrinsics.checkNotNullParameter(url, "url");
            WebView webView = null;
            try {
                WebView created = new WebView((Context) activity);
                created.setOverScrollMode(2);
                created.setBackgroundColor(0);
                webView = created;
            } catch (Throwable e) {
                Logger2.logDebug(WebViewUtils.TAG, "new WebView failed " + e);
                return null;
            }
            return H5Utils.startWebView(new WebBuilder().setParent(activity, parent, layoutParams).setWebSetting(new WebSettingsProvider() {
                @Override
                protected void applySettings(WebSettings webSettings) {
                    super.applySettings(webSettings);
                    webSettings.setAllowFileAccess(false);
                    webSettings.setCacheMode(2);
                    webSettings.setAllowFileAccessFromFileURLs(false);
                    webSettings.setAllowUniversalAccessFromFileURLs(false);
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    webSettings.setLoadsImagesAutomatically(true);
                    webSettings.setDefaultTextEncodingName("utf-8");
                    webSettings.setDatabaseEnabled(true);
                    webSettings.setUseWideViewPort(true);
                    webSettings.setLoadWithOverviewMode(false);
                    webSettings.setSupportZoom(false);
                    webSettings.setBuiltInZoomControls(false);
                    webSettings.setDisplayZoomControls(false);
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setGeolocationEnabled(true);
                    webSettings.setMediaPlaybackRequiresUserGesture(false);
                    // Mixed content is only left at its default while the test config is on
                    if (!DebugConfig.isTestConfigOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        webSettings.setMixedContentMode(1);
                    }
                }
            }).setWebClient(new BrowserWebClient() {
            }).shouldObserveLifeCycle(false).setErrorView(new ViewIdPair(R.layout.layout_main_skill_refresh_error, R.id.btnRetryMainSkill)).setWebView(webView).enableIndicator(false).setUrl(url));
        }
    }
}

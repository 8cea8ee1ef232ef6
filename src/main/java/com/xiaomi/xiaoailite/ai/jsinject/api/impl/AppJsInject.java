/*
 * App-facing JavaScript bridge registered as selteto_app. Each method exposed to page scripts logs
 * its call when the test config is on.
 */
package com.xiaomi.xiaoailite.ai.jsinject.api.impl;

import android.webkit.JavascriptInterface;

import com.xiaomi.xiaoailite.application.utils.AppUtils;
import com.xiaomi.xiaoailite.ai.jsinject.api.JsApi;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class AppJsInject implements JsApi.JsInterface {
    private static final String TAG = "AppJsInject";

    @Override // com.xiaomi.xiaoailite.ai.jsinject.api.JsApi.JsInterface
    public final String getJavascriptInterfaceName() {
        return "selteto_app";
    }

    /**
     * The three float-related calls ignore the URL and always report false to the page.
     */
    @JavascriptInterface
    public final boolean downloadByFloat(String url) {
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "downloadByFloat");
        }
        return false;
    }

    @JavascriptInterface
    public final boolean resumeByFloat(String url) {
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "resumeByFloat");
        }
        return false;
    }

    @JavascriptInterface
    public final boolean pauseByFloat(String url) {
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "pauseByFloat");
        }
        return false;
    }

    /**
     * Takes a URL and a mobile-only flag, but only logs and returns nothing to the page.
     */
    @JavascriptInterface
    public final void downloadByMiniCard(String url, boolean mobileOnly) {
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "downloadByMiniCard");
        }
    }

    /**
     * Looks up the installed version code of the given package through the utilcode library's
     * AppUtils, not the app's own AppUtils imported above. The fully qualified name is what
     * selects the library class.
     */
    @JavascriptInterface
    public int getAppVersion(String packageName) {
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "getAppVersion");
        }
        return com.blankj.utilcode.util.AppUtils.getAppVersionCode(packageName);
    }
}

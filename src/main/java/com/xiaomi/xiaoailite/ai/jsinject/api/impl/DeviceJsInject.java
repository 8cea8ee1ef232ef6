/*
 * Device-facing JavaScript bridge named selteto_device that reports the platform, the OS API level
 * and a device id to page scripts, logging each call when the test config is on.
 */
package com.xiaomi.xiaoailite.ai.jsinject.api.impl;

import android.os.Build;
import android.webkit.JavascriptInterface;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.jsinject.api.JsApi;
import com.xiaomi.xiaoailite.application.utils.AppUtils;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class DeviceJsInject implements JsApi.JsInterface {
    private static final String TAG = "DeviceJsInject";

    @Override // com.xiaomi.xiaoailite.ai.jsinject.api.JsApi.JsInterface
    public String getJavascriptInterfaceName() {
        return "selteto_device";
    }

    @JavascriptInterface
    public String getPlatform() {
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "getPlatform");
        }
        return "Android";
    }

    /**
     * Returns the Android SDK level as an integer, for example 30 on an Android 11 device.
     */
    @JavascriptInterface
    public int getVersion() {
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "getVersion");
        }
        return Build.VERSION.SDK_INT;
    }

    /**
     * Reads the id through the app's own AppUtils using the global application context, so the
     * page passes nothing in.
     */
    @JavascriptInterface
    public String getDeviceId() {
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "getDeviceId");
        }
        return AppUtils.getDeviceId(VAApplication.getContext());
    }
}

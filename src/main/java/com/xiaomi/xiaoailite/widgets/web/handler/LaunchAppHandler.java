/*
 * Web action that launches the app whose package name arrives as the String argument, returning
 * null whether or not the launch works; any failure handling is left to AppUtils.launchApp.
 */
package com.xiaomi.xiaoailite.widgets.web.handler;

import android.webkit.WebView;

import com.blankj.utilcode.util.AppUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.WebActionHandler;

public class LaunchAppHandler extends WebActionHandler<Void, String> {
    private static final String TAG = "LaunchAppHandler";

    @Override
    public Void handleAction(WebView webView, String packageName) {
        Logger2.d(TAG, "[handleAction->launchApp] packageName is " + packageName);
        AppUtils.launchApp(packageName);
        return null;
    }
}

/*
 * Web action that answers whether the package named by the String argument is installed, returning
 * the answer as a Boolean and logging it.
 */
package com.xiaomi.xiaoailite.widgets.web.handler;

import android.webkit.WebView;

import com.blankj.utilcode.util.AppUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.WebActionHandler;

public class IsInstalledHandler extends WebActionHandler<Boolean, String> {
    private static final String TAG = "IsInstalledHandler";

    @Override
    public Boolean handleAction(WebView webView, String packageName) {
        // The answer comes from AppUtils alone; this handler adds no check of its own for a null
        // or empty name.
        boolean isInstalled = AppUtils.isAppInstalled(packageName);
        Logger2.d(TAG, "[handleAction->isInstalled] " + packageName + " is installed " + isInstalled);
        return isInstalled;
    }
}

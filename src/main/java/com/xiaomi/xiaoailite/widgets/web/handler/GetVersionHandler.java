/*
 * Web action that reports the app's version code as an Integer; the String argument is ignored and
 * may be null.
 */
package com.xiaomi.xiaoailite.widgets.web.handler;

import android.webkit.WebView;

import com.blankj.utilcode.util.AppUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.WebActionHandler;

public class GetVersionHandler extends WebActionHandler<Integer, String> {
    private static final String TAG = "GetVersionHandler";

    @Override
    public Integer handleAction(WebView webView, String ignore) {
        // Read through AppUtils on each call; this handler keeps no copy of the value between
        // calls.
        int versionCode = AppUtils.getAppVersionCode();
        Logger2.d(TAG, "[handleAction->getVersion] version code is " + versionCode);
        return versionCode;
    }
}

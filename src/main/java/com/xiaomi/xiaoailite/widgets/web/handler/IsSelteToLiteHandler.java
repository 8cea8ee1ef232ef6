package com.xiaomi.xiaoailite.widgets.web.handler;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.WebActionHandler;

public class IsSelteToLiteHandler extends WebActionHandler<Boolean, Void> {
    private static final String TAG = "IsSelteToLiteHandler";

    private static final String SELTETO_PACKAGE_NAME = "com.miui.voiceassist";

    /**
     * True when there is no context, when the package name is empty, or when it differs from
     * SELTETO_PACKAGE_NAME.
     */
    private boolean isNotSelteToLite(Context context) {
        if (context == null) {
            return true;
        }
        String packageName = context.getPackageName();

        if (TextUtils.isEmpty(packageName)) {
            return true;
        }

        return !SELTETO_PACKAGE_NAME.equals(packageName);
    }

    /**
     * A null WebView gives true, the same as a non-matching package; the isNotSelteToLite value is
     * returned as computed.
     */
    @Override
    public Boolean handleAction(WebView webView, Void ignore) {
        boolean isNotSelteToLite;
        if (webView == null) {
            Logger2.d(TAG, "[handleAction->isSelteToLite] webView is null!");
            isNotSelteToLite = true;
        } else {
            isNotSelteToLite = isNotSelteToLite(webView.getContext());
            Logger2.d(TAG, "[handleAction->isSelteToLite] isSelteToLite " + isNotSelteToLite);
        }
        return isNotSelteToLite;
    }
}

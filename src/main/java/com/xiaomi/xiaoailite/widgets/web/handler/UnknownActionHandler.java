/*
 * Fallback handler built with the requested action name; for any WebView and params it only logs
 * that name as not found and returns null.
 */
package com.xiaomi.xiaoailite.widgets.web.handler;

import android.webkit.WebView;

import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.WebActionHandler;

/**
 * Default handler for undefined actions.
 */
public class UnknownActionHandler extends WebActionHandler {
    private static final String TAG = "DefaultHandler";

    /**
     * Set only by the constructor and used only in the log line.
     */
    private String actionName;

    public UnknownActionHandler(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public Object handleAction(WebView webView, Object params) {
        Logger2.d(TAG, "[handleAction->default] " + actionName + " not found!");
        return null;
    }
}

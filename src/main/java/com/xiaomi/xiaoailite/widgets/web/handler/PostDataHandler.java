package com.xiaomi.xiaoailite.widgets.web.handler;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Base of the handlers a page reaches with {@code app.postData('{"<name>":{...}}')}: registered
 * under the name, each gets the object given for it and returns the JSON text the page's callback
 * receives, or null to answer nothing.
 */
public abstract class PostDataHandler extends BaseActionHandler {
    @Override
    public abstract String handleAction(WebView webview, JSONObject param);
}

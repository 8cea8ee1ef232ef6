/*
 * Handles a web page request to open a card's skill page. It reads skill_url from the JSON
 * parameters. When that URL is non-empty and the WebView has a context, it launches the home-page
 * web activity through LiteH5Utils; otherwise it logs an error. It returns null in both cases.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.xiaomi.xiaoailite.application.utils.LiteH5Utils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONObject;

@kotlin.Deprecated(message = "\u8bf7\u4f7f\u7528openWebPage\u63a5\u53e3")
public final class CardClickPostDataHandler extends PostDataHandler {
    public static final String TAG = "CardClickPostDataHandler";
    public static final Companion Companion = new Companion();
    
    @Override
    public String handleAction(WebView webview, JSONObject param) {
        String skillUrl = param.optString("skill_url");
        Context context = webview.getContext();
        // optString returns an empty string for a missing key, so the isEmpty test also catches an
        // absent skill_url.
        if (!TextUtils.isEmpty(skillUrl) && context != null) {
            LiteH5Utils.INSTANCE.startHomePageWebActivity(context, skillUrl);
            return null;
        }
        Logger2.e(TAG, "Pass an empty url or webview to client ");
        return null;
    }
    
    public CardClickPostDataHandler() {
        super();
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
}

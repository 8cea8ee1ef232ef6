/*
 * Answers a JavaScript request for the current authorization value: the request's "id" is echoed
 * back next to the value from SpeechEngineHelper, nested under the "getAuthorization" key and
 * returned at once as a JSON string.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口供 js 调用，得到 Authorization 数据
 */
public final class GetAuthorizationPostDataHandler extends PostDataHandler {

    public static final String HANDLER_KEY = "getAuthorization";
    public static final String TAG = "GetAuthorizationPostDataHandler";

    private static final String KEY_AUTHORIZATION = "authorization";

    public GetAuthorizationPostDataHandler() {
    }

    @Override
    public String handleAction(WebView webview, JSONObject param) {
        // optString yields an empty string when "id" is missing, so the reply still carries an id
        // field.
        String id = param.optString("id");
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            data.put(KEY_AUTHORIZATION, SpeechEngineHelper.getCurrentAuthorization());
            result.put(HANDLER_KEY, data);
        } catch (JSONException e) {
            // handleAction declares no checked exceptions, so a JSON failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        return result.toString();
    }

}

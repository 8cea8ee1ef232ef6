/*
 * Returns the voice assistant user-agent string to JavaScript: the request is wrapped in an
 * ActionRequest named "getLiteua", and its id and action name shape the reply {"getLiteua": {"id":
 * ..., "result": userAgent}}.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.presenter.main.js.model.ActionRequest;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetLiteUAPostDataHandler extends PostDataHandler {

    @Override
    public String handleAction(WebView webview, JSONObject param) {
        String id = param.optString("id");
        // This action name becomes the top-level key of the reply, so the page must read
        // "getLiteua" with exactly this casing.
        ActionRequest actionRequest = new ActionRequest("getLiteua", id, param);
        JSONObject data = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            data.put("id", actionRequest.getId());
            String userAgent = CommonUtils.getVoiceAssistUserAgent(true);
            data.put("result", userAgent);
            result.put(actionRequest.getActionName(), data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result.toString();
    }

}

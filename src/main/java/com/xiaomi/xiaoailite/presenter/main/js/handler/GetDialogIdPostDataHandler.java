/*
 * Returns to JavaScript the dialog id fixed when this handler was built, echoing the request's
 * "id" and nesting both under "getDialogId" in the JSON reply returned at once.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler;

import android.webkit.WebView;

import com.xiaomi.xiaoailite.utils.log.Logger;
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口供 js 调用，得到当前的 dialogId
 */
public final class GetDialogIdPostDataHandler extends PostDataHandler {

    public static final String HANDLER_KEY = "getDialogId";

    private final static String TAG = "GetDialogIdPostDataHandler";

    /**
     * Set once per handler instance, so a different dialog needs a different handler; if it is
     * null, JSONObject.put removes the key, and the reply then has no "dialogid" field.
     */
    private final String mDialogId;

    public GetDialogIdPostDataHandler(String mDialogId) {
        this.mDialogId = mDialogId;
    }


    @Override
    public String handleAction(WebView webView, JSONObject jsonObject) {
        Logger.d(TAG, "handleAction " + mDialogId);
        String id = jsonObject.optString("id");
        JSONObject data = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            data.put("id", id);
            data.put("dialogid", mDialogId);
            result.put(HANDLER_KEY, data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result.toString();
    }
}

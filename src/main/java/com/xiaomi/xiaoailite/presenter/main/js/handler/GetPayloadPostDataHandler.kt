/*
 * Holds a payload string and entry type given at construction and returns them to a web page's
 * "getPayload" request as {"getPayload": {"id", "payload", "entertype"}}. An empty payload returns
 * an empty string instead of JSON. In the returned text, single quotes are replaced with a fixed
 * run of digits and then double quotes are backslash-escaped. The payload and the result are
 * logged only when the test config is on.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler

import android.webkit.WebView
import com.xiaomi.xiaoailite.ui.config.DebugConfig
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler
import org.json.JSONObject

class GetPayloadPostDataHandler(
    private val mPayload: String,
    private val mEnterType: Int = 0,
) : PostDataHandler() {

    companion object {
        private const val TAG = "GetPayloadHandler"
        const val HANDLER_KEY = "getPayload"
        const val KEY_PAYLOAD = "payload"
        const val KEY_ENTER_TYPE = "entertype"
    }

    override fun handleAction(webView: WebView, jsonObject: JSONObject): String? {
        val callback = jsonObject.optString("id")
        Logger2.d(TAG, "handleAction $jsonObject")
        if (mPayload.isEmpty()) {
            return ""
        }

        val payloadInJson = JSONObject()
        payloadInJson.put("id", callback)
        payloadInJson.put(KEY_PAYLOAD, mPayload)
        payloadInJson.put(KEY_ENTER_TYPE, mEnterType)

        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "handleAction payload: $mPayload")
        }

        val data = JSONObject()
        data.put(HANDLER_KEY, payloadInJson)
        // The single-quote substitution runs first and adds no quotes, so the second replace only
        // escapes the double quotes written by toString.
        return data.toString()
            .replace("'", "0000000000")
            .replace("\"","\\\"")
            .apply {
                if (DebugConfig.isTestConfigOn()) {
                    Logger2.d(TAG, "handleAction res: $this")
                }
            }
    }
}

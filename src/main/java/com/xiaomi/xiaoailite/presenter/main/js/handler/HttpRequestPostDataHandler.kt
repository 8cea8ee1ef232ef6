/*
 * Serves a web page's "httpRequest" action by sending a GET through the app's shared OkHttp client
 * and delivering the outcome later to a JavaScript callback named in the request. handleAction
 * checks the method and URL, copies non-empty headers, enqueues the call and returns null at once.
 * The enqueue callback then calls postDataToJs with the response, or with null on an IO failure.
 * postDataToJs builds {"httpRequest": {"id", "responseCode", "jsonBody"}} and hands it to
 * CommonUtils.postDataToJs together with the request's "callback" field.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler

import android.text.TextUtils
import android.webkit.WebView
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper
import com.xiaomi.xiaoailite.application.utils.CommonUtils
import com.xiaomi.xiaoailite.utils.UriUtils
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class HttpRequestPostDataHandler : PostDataHandler() {
    companion object {
        private const val TAG = "HttpRequestPostDataHandler"
        const val HANDLER_KEY = "httpRequest"
        const val KEY_METHOD = "method"
        const val VALUE_METHOD_GET = "get"
        const val KEY_HEADERS = "headers"
        const val KEY_RESPONSE_CODE = "responseCode"
        const val KEY_JSON_BODY = "jsonBody"
    }

    /**
     * A null response stands for a failed call and is reported with responseCode -1; otherwise the
     * HTTP status code is sent.
     */
    private fun postDataToJs(webview: WebView, jsonObject: JSONObject, response: Response?) {
        val callback = jsonObject.optString("id")
        val data = JSONObject()
        data.put("id", callback)

        if (response == null) {
            data.put(KEY_RESPONSE_CODE, -1)
        } else {
            data.put(KEY_RESPONSE_CODE, response.code())

            var bodyJson: JSONObject? = null
            try {
                // The body is read once here; a null body or one that is not a JSON object throws,
                // which leaves bodyJson null.
                bodyJson = JSONObject(response.body()?.string())
            } catch (e: Exception) {
                Logger2.d(TAG, "parse body failed $e")
            }
            // org.json removes the key when the value is null, so jsonBody is absent whenever
            // parsing failed.
            data.put(KEY_JSON_BODY, bodyJson)
        }

        val postData = JSONObject()
        postData.put(HANDLER_KEY, data)

        CommonUtils.postDataToJs(
            webview,
            jsonObject.optString("callback"),
            postData.toString()
        )
    }

    override fun handleAction(webview: WebView, jsonObject: JSONObject): String? {
        // The comparison is exact, so "GET" or a missing method returns null without sending a
        // request or calling back.
        if (jsonObject.optString(KEY_METHOD) != VALUE_METHOD_GET) {
            return null
        }

        val url = jsonObject.optString("url")
        // Only requests to Xiaomi domains are forwarded
        if (!UriUtils.isXiaoMiDomain(url, SpeechEngineHelper.isProductionOn())) {
            // The domain check also receives SpeechEngineHelper's production flag.
            return null
        }

        val headers = jsonObject.optJSONObject(KEY_HEADERS)
        val requestBuilder = Request.Builder()
            .url(url)
        headers?.let {
            val it_keys: Iterator<*> = it.keys()
            while (it_keys.hasNext()) {
                val key = it_keys.next() as String
                val value = it.optString(key)
                // Missing or empty header values are skipped; optString turns non-string values
                // into text, so 5 is sent as "5".
                if (TextUtils.isEmpty(value)) {
                    continue
                }
                requestBuilder.addHeader(key, value)
            }
        }
        val client = VAApplication.getInstance().okHttpClient
        val call = client.newCall(requestBuilder.build())
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                postDataToJs(webview, jsonObject, null)
            }

            override fun onResponse(call: Call, response: Response) {
                postDataToJs(webview, jsonObject, response)
            }
        })
        // Every path returns null; the page gets its result only through the callback.
        return null
    }
}

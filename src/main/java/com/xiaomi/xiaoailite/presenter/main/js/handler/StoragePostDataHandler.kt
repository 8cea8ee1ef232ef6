/*
 * Keeps a small in-memory string store for web pages: "put" saves a value under a key, "get"
 * replies with the stored value and "remove" deletes it. The map lives in the companion object, so
 * all instances share it for the life of the process.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler

import android.text.TextUtils
import android.webkit.WebView
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler
import org.json.JSONObject

class StoragePostDataHandler : PostDataHandler() {

    companion object {
        private const val TAG = "StoragePostDataHandler"
        const val HANDLER_KEY = "storage"
        private val storageMap = mutableMapOf<String, String>()
    }

    override fun handleAction(webview: WebView, param: JSONObject): String? {
        val action = param.optString("action")
        val key = param.optString("key")
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(key)) {
            return null
        }
        val id = param.optString("id")
        when (action) {
            "put" -> {
                val value = param.optString("value")
                storageMap[key] = value
            }
            "get" -> {
                val value = storageMap[key]
                val innerJson = JSONObject()
                innerJson.put("id", id)
                // A key with no stored value gives null, and org.json drops a name put with null,
                // so the reply is then {"storage":{"id":...}} with no "value" field.
                innerJson.put("value", value)
                val jsonObj = JSONObject()
                jsonObj.put("storage", innerJson)
                return jsonObj.toString()
            }
            "remove" -> storageMap.remove(key)
        }
        // Put, remove and unknown actions all reply with null; only "get" returns a body.
        return null
    }
}

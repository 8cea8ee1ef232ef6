/*
 * Answers a web page's "getMiotLists" request by reading the host's miot list string, parsing it
 * as JSON and returning it as {"getMiotLists": {"id": <request id>, "result": {...}}}. The result
 * is an empty object when there is no host data interface, the string is empty, or it fails to
 * parse. Every double quote in the returned text is prefixed with a backslash.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler

import android.text.TextUtils
import android.webkit.WebView
import com.xiaomi.bluetooth.functions.connect.HostDataManager
import com.xiaomi.xiaoailite.presenter.main.js.model.ActionRequest
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler
import org.json.JSONObject

class GetMiotListsPostDataHandler : PostDataHandler() {
    companion object {
        private const val TAG = "GetMiotListsPostDataHandler"
    }


    override fun handleAction(webview: WebView, jsonObject: JSONObject): String? {
        val miotLists = HostDataManager.getInstance().hostDataInterface?.miotList
        val callback = jsonObject.optString("id")
        val actionRequest = ActionRequest("getMiotLists", callback, jsonObject)

        val data = JSONObject()
        data.put("id", actionRequest.id)
        var miotListJson: JSONObject? = null
        // TextUtils.isEmpty also treats null as empty, so a missing hostDataInterface skips
        // parsing.
        if (!TextUtils.isEmpty(miotLists)) {
            try {
                miotListJson = JSONObject(miotLists)
            } catch (e: Exception) {
                Logger2.d(TAG, "miotLists is not a json string")
            }
        }

        data.put("result", miotListJson ?: JSONObject())
        val postData = JSONObject()
        postData.put(actionRequest.actionName, data)
        // For example, {"a":1} is returned as {\"a\":1}.
        return postData.toString().replace("\"","\\\"")
    }
}

/*
 * Fetches, filters and acknowledges suggestion messages over HTTP, and posts device-control
 * requests. getValidMessageList sends a GET with the shared headers from getHeader, reads the
 * "data" field, and turns each message into a payload-specific type chosen by msgType, keeping
 * only unexpired ones. updateUnreadMessage reuses the same headers to mark a message read.
 * openDevicesReal builds its own headers with a fresh request id and reports whether the server
 * answered code 0. The class holds no fields; every call reads authorization and account ids
 * afresh.
 */
package com.xiaomi.xiaoailite.application.push.model

import android.text.TextUtils
import android.util.ArrayMap
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.xiaomi.ai.api.common.APIUtils
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper
import com.xiaomi.xiaoailite.application.push.account.AccountManager
import com.xiaomi.xiaoailite.application.request.UrlBuilder
import com.xiaomi.xiaoailite.application.utils.ApiUrls
import com.xiaomi.xiaoaiupdate.log.AppLogger
import com.xiaomi.xiaoaiupdate.util.HttpClient
import org.json.JSONObject

class AISuggestionModel {
    /**
     * Common headers for the list and read-update calls; authorization, device id and user id are
     * fetched anew on each call, so they follow account changes.
     */
    private fun getHeader(): Map<String, String> {
        val authorization = SpeechEngineHelper.getCurrentAuthorization()
        val headers: ArrayMap<String, String> = ArrayMap(4)
        headers["appid"] = "YOUR_APP_ID"
        headers["Authorization"] = authorization
        headers["did"] = AccountManager.BooleanArrayMapHolder.getDeviceId()
        headers["userId"] = AccountManager.BooleanArrayMapHolder.getUserId()
        return headers
    }

    /**
     * Returns parsed, unexpired messages of the given type, or null when the request or parsing
     * throws, when "data" is neither an array nor an object, or when the object form has whiteList
     * 0. msgIds, if given, is passed through unchanged as messageIds.
     */
    fun getValidMessageList(type: String, msgIds: String?): ArrayList<AISuggestionMsg<Payload>>? {
        val result: ArrayList<AISuggestionMsg<Payload>> = ArrayList()
        val requestBuilder = UrlBuilder(ApiUrls.DEVICE_MESSAGE_LIST_URL, "")
        requestBuilder.addParam("type", type)
        if (msgIds != null) {
            requestBuilder.addParam("messageIds", msgIds)
        }
        val headerText = getHeader()
        try {
            val response = HttpClient.requestFromNetwork(requestBuilder.url(), headerText, null, "GET")
            AppLogger.d(
                TAG, "getValidMessageList url " + requestBuilder.url() + " type: " + type + " response: " + response
            )
            val responseJson = JSONObject(response)
            // "data" may be a plain array of messages or an object wrapping them under "messages";
            // in the object form a missing whiteList reads as 0, and the return exits the whole
            // method with null, not an empty list.
            val data = responseJson.optJSONArray("data") ?: responseJson.optJSONObject("data")?.let {
                val whiteList = it.optInt("whiteList")
                if (whiteList == 0) return null
                it.optJSONArray("messages")
            } ?: return null
            for (position in 0 until data.length()) {
                val msg = data.getJSONObject(position)
                val expiredTime = msg.optInt("msgExpirationSecond")
                val sendTime = msg.optLong("msgSendTimestamp")
                val current = System.currentTimeMillis()
                // Expiry seconds are scaled to milliseconds before adding to the send time; e.g.
                // sent at 1,000,000 ms with 60 s expiry, the message stays valid until the clock
                // reaches 1,060,000 ms. Missing fields read as 0, so such a message counts as
                // already expired.
                val timeValidity = current < sendTime + expiredTime * 1000L
                val msgType = msg.optString("msgType")
                val json = msg.toString()
                var aiSuggestionMsg: AISuggestionMsg<Payload>? = null
                // The TypeToken tells Gson which concrete payload class to build; an unlisted
                // msgType leaves the message null, and a parse error is logged and also yields
                // null, so either way only that message is dropped, not the list.
                when (msgType) {
                    "WEATHER_REMINDER" -> {
                        aiSuggestionMsg = try {
                            GsonUtils.fromJson<AISuggestionMsg<Payload>>(
                                json, object : TypeToken<AISuggestionMsg<out WeatherPayload>>() {
                                }.type
                            )
                        } catch (e: Exception) {
                            AppLogger.e("GsonUtils", "fromJson: ", e)
                            null
                        }
                    }
                    "COURSE_SCHEDULER_REMINDER" -> {
                        aiSuggestionMsg = try {
                            GsonUtils.fromJson<AISuggestionMsg<Payload>>(
                                json, object : TypeToken<AISuggestionMsg<out CoursePayload>>() {
                                }.type
                            )
                        } catch (e: Exception) {
                            AppLogger.e("GsonUtils", "fromJson: ", e)
                            null
                        }
                    }
                    "IOT_REMINDER" -> {
                        aiSuggestionMsg = try {
                            GsonUtils.fromJson<AISuggestionMsg<Payload>>(
                                json, object : TypeToken<AISuggestionMsg<out IotPayload>>() {
                                }.type
                            )
                        } catch (e: Exception) {
                            AppLogger.e("GsonUtils", "fromJson: ", e)
                            null
                        }
                    }
                    "ANNIVERSARY_REMINDER", "FESTIVAL_REMINDER" -> {
                        aiSuggestionMsg = try {
                            GsonUtils.fromJson<AISuggestionMsg<Payload>>(
                                json, object : TypeToken<AISuggestionMsg<out FestivalPayload>>() {
                                }.type
                            )
                        } catch (e: Exception) {
                            AppLogger.e("GsonUtils", "fromJson: ", e)
                            null
                        }
                    }
                }
                if (timeValidity && aiSuggestionMsg != null) {
                    result.add(aiSuggestionMsg)
                }
            }
            // An empty list means the request worked but no message was both of a known type and
            // unexpired.
            return result
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Posts controlData as the JSON body to url and returns true only when the response's "code"
     * is 0; an empty url or body returns false before any request is made.
     */
    fun openDevicesReal(
        url: String?,
        controlData: String?
    ): Boolean {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(controlData)) {
            return false
        }
        var requestBody: String?
        // On failure the logger's return value stands in for the response code
        val code = try {
            val requestBuilder = UrlBuilder(url, "")
            // Escaped quotes become plain quotes so the body is sent as raw JSON, e.g. {\"on\":1}
            // becomes {"on":1}.
            requestBody = controlData?.replace("\\\"", "\"")
            if (requestBody == null) {
                return false
            }
            val authorization = SpeechEngineHelper.getCurrentAuthorization()
            // A fresh request id per call; these headers differ from getHeader, carrying no appid
            // or device id.
            val requestId = APIUtils.randomRequestId(false)
            val headers: ArrayMap<String, String> = ArrayMap(8)
            headers["Authorization"] = authorization
            headers["userId"] = AccountManager.BooleanArrayMapHolder.getUserId()
            headers["Content-Type"] = "application/json"
            headers["requestId"] = requestId
            headers["prefercache"] = "false"
            val header = headers
            val response = HttpClient.requestFromNetwork(requestBuilder.url(), header, requestBody, "POST")
            AppLogger.d(TAG, "openDevicesReal requestBody: $requestBody response: $response")
            // A missing "code" defaults to -1, which counts as failure.
            JSONObject(response).optInt("code", -1)
        } catch (e: Exception) {
            AppLogger.e(TAG, "openDevices", e)
        }
        return code == 0
    }

    /**
     * Marks msgId as read on the server, stamped with the current time in milliseconds; the
     * response is only logged and nothing is returned to the caller.
     */
    fun updateUnreadMessage(msgId: String) {
        try {
            val requestBuilder = UrlBuilder(ApiUrls.DEVICE_MESSAGE_UPDATE_URL, "")
            requestBuilder.addParam("messageIds", msgId)
            val readTimeStamp = System.currentTimeMillis()
            // The timestamp is sent as its decimal string.
            requestBuilder.addParam("readTimestamp", readTimeStamp.toString() + "")
            val header = getHeader()
            val response = HttpClient.requestFromNetwork(requestBuilder.url(), header, null, "POST")
            AppLogger.d(TAG, "updateUnreadMessage response: $response")
        } catch (e: Exception) {
        }
    }

    companion object {
        private const val TAG = "AISuggestionModel"
    }
}

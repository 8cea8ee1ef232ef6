/*
 * Turns a page's refresh request into a translation event. handleAction first stores the page
 * callback name in a shared static field. It then skips the request if its id equals the last one
 * this instance handled. Otherwise it reads the type, text, backup and language fields and the
 * supported-language JSON array, maps the type string to a translation type and posts the event.
 * The reply is always an empty string.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler

import android.text.TextUtils
import android.webkit.WebView
import com.xiaomi.ai.api.Application
import com.xiaomi.xiaoailite.ai.translation.utils.TranslationUtils
import com.xiaomi.xiaoailite.utils.json.JsonUtils2
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler
import org.json.JSONObject

class RefreshH5PageHandler : PostDataHandler() {

    companion object {
        private const val TAG = "RefreshH5PageHandler"
        const val HANDLER_KEY = "refreshH5Page"
        private const val KEY_TYPE = "type"
        private const val KEY_TEXT = "text"
        private const val KEY_BACKUP = "backup"
        private const val KEY_SRC_LANG = "src_lang"
        private const val KEY_TARGET_LANG = "target_lang"
        private const val KEY_SUPPORT_LANG = "support_lang"

        @JvmField
        var callback = ""
        private val typeMap by lazy {
            mapOf(
                "UNKNOWN" to Application.TranslationType.UNKNOWN,
                "DIALOG" to Application.TranslationType.DIALOG,
                "WORD" to Application.TranslationType.WORD,
                "SWITCH_WORD" to Application.TranslationType.SWITCH_WORD,
                "SWITCH_SYNONYM_WORD" to Application.TranslationType.SWITCH_SYNONYM_WORD
            )
        }
    }

    /**
     * Starts empty, so a first request with no id (optString gives "") equals it and is skipped.
     */
    private var lastId = ""

    override fun handleAction(webView: WebView, jsonObject: JSONObject): String {
        callback = jsonObject.optString("callback")
        val id = jsonObject.optString("id")
        if (!TextUtils.equals(id, lastId)) {
            lastId = id
            val type = jsonObject.optString(KEY_TYPE) ?: return ""
            val text = jsonObject.optString(KEY_TEXT) ?: return ""
            val backup = jsonObject.optString(KEY_BACKUP) ?: return ""
            val srcLang = jsonObject.optString(KEY_SRC_LANG) ?: return ""
            val targetLang = jsonObject.optString(KEY_TARGET_LANG) ?: return ""
            val supportLangJson = jsonObject.optString(KEY_SUPPORT_LANG) ?: return ""
            val supportLang = JsonUtils2.parseArray(
                supportLangJson,
                String::class.java
            )
            // Type strings outside the five keys post nothing, and matching is case-sensitive; for
            // example "dialog" is ignored while "DIALOG" maps to TranslationType.DIALOG.
            typeMap[type]?.let {
                TranslationUtils.postTranslationEvent(
                    it,
                    backup,
                    srcLang,
                    targetLang,
                    text,
                    supportLang,
                    triggerMode = 4
                )
            }
        }

        return ""
    }
}

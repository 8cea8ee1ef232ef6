/*
 * Handles the page's copy request by putting the "translationText" value on the clipboard, showing
 * a short confirmation toast and reporting a copy click on the large card; it always returns an
 * empty string.
 */
package com.xiaomi.xiaoailite.presenter.main.js.handler

import android.webkit.WebView
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.TranslationOneTrackReporter
import com.xiaomi.xiaoailite.application.view.copyToClipboard
import com.xiaomi.xiaoailite.utils.ToastUtils2
import com.xiaomi.xiaoailite.widgets.web.handler.PostDataHandler
import org.json.JSONObject

class CopyCompleteToastHandler : PostDataHandler() {
    companion object {
        const val HANDLER_KEY = "copyCompleteToast"
        const val KEY_ID = "id"
    }

    override fun handleAction(webView: WebView, jsonObject: JSONObject): String {
        // A missing key yields an empty string, which is still copied and still confirmed by the
        // toast.
        val translationText = jsonObject.optString("translationText")
        val context = VAApplication.getContext()
        context.copyToClipboard(translationText)
        ToastUtils2.showShort(R.string.translation_copy)
        TranslationOneTrackReporter.companion.reportTranslationCardClick("复制", "大卡")
        return ""
    }
}

package com.xiaomi.xiaoailite.application.statistic.onetrack

import android.content.Context
import com.xiaomi.xiaoailite.utils.log.Logger2

/**
 * The app's usage events (views, clicks, exposures, states, launches, privacy and feedback
 * actions) with their parameters and the current dialog id. They go to the analytics service
 * (OneTrack), which is not part of this build: each event is written to the app log with its
 * name and parameters, and only after init.
 */
object OneTrackReportHelper {
    private const val TAG = "OneTrackReportHelper"

    private var appId: String? = null
    private var channel: String? = null
    private var testMode = false
    private var dialogId: String? = null
    private var shareReportRegistered = false

    fun init(context: Context, appId: String?, channel: String?, isTest: Boolean) {
        this.appId = appId
        this.channel = channel
        this.testMode = isTest
        Logger2.d(TAG, "init appId=$appId channel=$channel test=$isTest package=${context.packageName}")
    }

    /** Share actions are reported as click events of this helper. */
    fun registerShareReportProxy() {
        shareReportRegistered = true
    }

    fun setDialogId(dialogId: String?) {
        this.dialogId = dialogId
    }

    private fun track(event: String, params: Map<String, Any?>) {
        if (appId == null) {
            return
        }
        val all = LinkedHashMap<String, Any?>(params)
        all["dialog_id"] = dialogId ?: ""
        all["channel"] = channel ?: ""
        Logger2.d(TAG, "[$event] $all")
    }

    fun reportViewEvent(params: Map<String, Any?>) = track("view", params)

    fun reportClickEvent(params: Map<String, Any?>) = track("click", params)

    fun reportExposeEvent(params: Map<String, Any?>) = track("expose", params)

    fun reportStateEvent(params: Map<String, Any?>) = track("state", params)

    fun reportExitEvent(params: Map<String, Any?>) = track("exit", params)

    fun reportFinishEvent(params: Map<String, Any?>) = track("finish", params)

    fun reportDeleteEvent(params: Map<String, Any?>) = track("delete", params)

    fun reportExecuteEvent(params: Map<String, Any?>) = track("execute", params)

    fun reportBannerEvent(params: Map<String, Any?>) = track("banner", params)

    fun reportAwakeEvent(params: Map<String, Any?>) = track("awake", params)

    fun reportAppLaunch(launchInfo: String?) = track("launch", mapOf("from" to launchInfo))

    fun reportPrivacyAgree(privacyVersion: String?) = track("privacy_agree", mapOf("version" to privacyVersion))

    fun reportRevokePrivacyAgreeRealtimeClickEvent() = track("click", mapOf("click_content" to "revoke_privacy_agree"))

    fun reportRevokePrivacyAgreeResultEvent(result: Any?, reason: Any?) =
        track("state", mapOf("state" to "revoke_privacy_agree", "result" to result, "reason" to reason))

    fun reportDeleteServiceRealtimeClickEvent() = track("click", mapOf("click_content" to "delete_service"))

    fun reportDeleteServiceResultEvent(result: Any?, reason: Any?) =
        track("state", mapOf("state" to "delete_service", "result" to result, "reason" to reason))

    fun reportErrorToastExposeEvent() = track("expose", mapOf("content" to "error_toast"))

    fun reportFloatBallClickEvent() = track("click", mapOf("click_content" to "float_ball"))

    fun reportConversationLayoutViewEvent(queryOrigin: Any?) = track("view", mapOf("from" to queryOrigin))

    fun reportResultCardView(shareSource: Any?, isShowBtn: Any?) =
        track("view", mapOf("share_source" to shareSource, "show_button" to isShowBtn))

    fun reportFeedbackClickEvent(trackId: String, dialogId: String, pageType: Any?, value: String? = null) =
        track("click", mapOf("tip" to trackId, "feedback_dialog_id" to dialogId, "page_type" to pageType, "click_content" to value))

    fun reportFeedbackExposeEvent(trackId: String, dialogId: String, pageType: Any?) =
        track("expose", mapOf("tip" to trackId, "feedback_dialog_id" to dialogId, "page_type" to pageType))

    fun reportFeedbackReasonClickEvent(trackId: String, dialogId: String, pageType: Any?, value: String? = null,
                                       extraValue: String? = null) =
        track("click", mapOf("tip" to trackId, "feedback_dialog_id" to dialogId, "page_type" to pageType,
            "click_content" to value, "reason" to extraValue))

    fun reportImageTranslateViewEvent(from: Any?) = track("view", mapOf("page" to "image_translate", "from" to from))

    fun reportImageTranslateClickEvent(clickBehavior: Any?, isEnterReadingMode: Boolean, contentType: Any?) =
        track("click", mapOf("page" to "image_translate", "click_content" to clickBehavior,
            "reading_mode" to isEnterReadingMode, "content_type" to contentType))

    fun reportImageTranslateStateEvent(translateTime: Any?, from: Any?, status: Any?, error: Any?, srcLanguage: Any?,
                                       destLanguage: Any?, height: Any?, width: Any?, fileSize: Any?, destTextNumber: Any?) =
        track("state", mapOf("page" to "image_translate", "time" to translateTime, "from" to from, "status" to status,
            "error" to error, "src_language" to srcLanguage, "dest_language" to destLanguage, "height" to height,
            "width" to width, "size" to fileSize, "length" to destTextNumber))

    fun reportScanPageViewEvent() = track("view", mapOf("page" to "scan"))

    fun reportScanExecute(docProcessReady: Boolean) = track("execute", mapOf("page" to "scan", "ready" to docProcessReady))

    fun reportScanRecognizePageViewEvent(uri: Any?) = track("view", mapOf("page" to "scan_recognize", "uri" to uri?.toString()))

    fun reportScanRecognizePageClickEvent(buttonName: Any?) =
        track("click", mapOf("page" to "scan_recognize", "click_content" to buttonName))

    fun reportScanRecognizeResultClickEvent(buttonName: Any?) =
        track("click", mapOf("page" to "scan_result", "click_content" to buttonName))

    fun reportScanRecognizeResultStateEvent(timeTaken: Any?, state: Any?, errorMsg: Any?, height: Any?, width: Any?,
                                            sessionId: Any?, textLength: Any?) =
        track("state", mapOf("page" to "scan_result", "time" to timeTaken, "status" to state, "error" to errorMsg,
            "height" to height, "width" to width, "session_id" to sessionId, "length" to textLength))

    fun reportScanSaveClickEvent(buttonName: Any?, height: Int, width: Int, enhanceType: Any?) =
        track("click", mapOf("page" to "scan_enhance", "click_content" to buttonName, "height" to height,
            "width" to width, "enhance_type" to enhanceType))
}

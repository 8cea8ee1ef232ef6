/*
 * Builds flat parameter maps for clicks on and views of the AI suggestion area and passes each one
 * to OneTrackReportHelper, one call per event. Each map carries its own fixed tip value, different
 * for click and view, so callers only supply the variable fields.
 */
package com.xiaomi.xiaoailite.application.statistic.onetrack.report2

import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper

class AiSuggestionReportUtils {
    companion object {

        /**
         * AI建议位点击上报
         *
         * @param clickContent 点击控件文字
         * @param moduleName 模块名称
         * @param msgId 消息ID
         */
        @JvmStatic
        fun reportAiSuggestionClickEvent(
            clickContent: String = "卡片",
            moduleName: String,
            msgId: String = ""
        ) {

            // An omitted msgId is still sent as a key with an empty value, never dropped from the
            // map.
            val params = mapOf(
                "click_content" to clickContent,
                "module_name" to moduleName,
                "msg_id" to msgId,
                "tip" to "119.31.1.1.9649"
            )
            OneTrackReportHelper.reportClickEvent(params)
        }

        /**
         * AI建议位曝光上报
         *
         * @param from 来源
         * @param msgId 消息ID
         */
        @JvmStatic
        fun reportAiSuggestionViewEvent(
            from: String,
            msgId: String = ""
        ) {
            val params = mapOf(
                "from" to from,
                "msg_id" to msgId,
                "tip" to "119.31.0.1.9647"
            )
            OneTrackReportHelper.reportViewEvent(params)
        }
    }
}

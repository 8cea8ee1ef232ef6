/*
 * Sends a frequently used content card click through OneTrackReportHelper; tip and page type
 * default to the home-page values unless the caller overrides them.
 */
package com.xiaomi.xiaoailite.application.statistic.onetrack.report2

import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper

class CommonWidgetReportUtils {

    companion object {

        /**
         * 常用内容卡片点击
         */
        @JvmStatic
        fun reportCommonWidgetClickEvent(paramName: String, tip: String = "119.2.0.1.3946", pageType: String = "首页") {
            val params = mapOf(
                "click_content" to paramName,
                "page_type" to pageType,
                "tip" to tip,
            )
            OneTrackReportHelper.reportClickEvent(params)
        }
    }
}

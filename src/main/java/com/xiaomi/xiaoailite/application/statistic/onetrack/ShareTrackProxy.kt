package com.xiaomi.xiaoailite.application.statistic.onetrack

import com.xiaomi.xiaoailite.share.ShareHelper

/**
 * Sends the share panel's events (panel shown, share result per channel) as analytics events.
 */
internal class ShareTrackProxy : ShareHelper.TrackProxy {
    override fun reportShareStateEvent(clickContent: String, status: String) {
        OneTrackReportHelper.reportStateEvent(mapOf("click_content" to clickContent, "status" to status))
    }

    override fun reportShareViewEvent() {
        OneTrackReportHelper.reportViewEvent(mapOf("page_type" to "分享"))
    }
}

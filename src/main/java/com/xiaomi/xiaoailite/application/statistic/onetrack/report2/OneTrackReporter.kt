package com.xiaomi.xiaoailite.application.statistic.onetrack.report2

import com.xiaomi.bluetooth.onetrack.ReportListener
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper
import com.xiaomi.xiaoailite.utils.log.Logger2
import org.json.JSONException
import org.json.JSONObject

/**
 * Takes the headset part's usage events (ReportManager.initOnetrack) and the H5 pages' banner
 * events (the v3Report handler) into the app's OneTrackReportHelper.
 */
class OneTrackReporter : ReportListener {

    override fun reportViewEvent(eventParams: Map<String, Any>) = OneTrackReportHelper.reportViewEvent(eventParams)

    override fun reportExecuteEvent(eventParams: Map<String, Any>) = OneTrackReportHelper.reportExecuteEvent(eventParams)

    override fun reportStatusEvent(eventParams: Map<String, Any>) = OneTrackReportHelper.reportStateEvent(eventParams)

    override fun reportClickEvent(eventParams: Map<String, Any>) = OneTrackReportHelper.reportClickEvent(eventParams)

    override fun reportExposeEvent(eventParams: Map<String, Any>) = OneTrackReportHelper.reportExposeEvent(eventParams)

    companion object {
        private const val TAG = "OneTrackReporter"

        /** data is the page's JSON object of event parameters. */
        fun reportBannerEvent(data: String) {
            try {
                val json = JSONObject(data)
                val params = LinkedHashMap<String, Any>()
                for (key in json.keys()) {
                    params[key] = json.opt(key)
                }
                // A banner the page shows is an expose event of the app's helper.
                OneTrackReportHelper.reportExposeEvent(params)
            } catch (e: JSONException) {
                Logger2.w(TAG, "reportBannerEvent: not a JSON object: $data")
            }
        }
    }
}

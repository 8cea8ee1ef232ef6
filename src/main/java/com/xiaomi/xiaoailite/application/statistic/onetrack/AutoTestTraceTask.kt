package com.xiaomi.xiaoailite.application.statistic.onetrack

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.TimeUtils
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper
import org.json.JSONObject

/**
 * Appends one reported event ("<time> <event type> <params as JSON>") to the auto-test trace file,
 * beside the voice SDK's trace in log_autotest.
 */
internal class AutoTestTraceTask(
    private val params: Map<String, Any>,
    private val eventType: String
) : Runnable {
    override fun run() {
        val path = AndroidRHelper.Storage.getExternalStorageDirectory().path
        FileIOUtils.writeFileFromString(
            "$path/log_autotest/lite_onetrack_log.txt",
            "${TimeUtils.getNowString()} $eventType ${JSONObject(params)}\n",
            true
        )
    }
}

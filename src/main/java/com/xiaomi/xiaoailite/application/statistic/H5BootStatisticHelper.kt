package com.xiaomi.xiaoailite.application.statistic

import android.os.SystemClock
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.TimeUtils
import com.xiaomi.xiaoailite.application.utils.Constants
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper

/**
 * Boot statistics for auto-test runs: the app's boot is written to the auto-test log with its
 * wall-clock time and the uptime at that moment.
 */
object H5BootStatisticHelper {
    private const val FILE_NAME = "lite_boot_log.txt"

    fun reportAppBoot() {
        val path = AndroidRHelper.Storage.getExternalStorageDirectory().path + Constants.LOG_AUTOTEST_DIR + FILE_NAME
        FileIOUtils.writeFileFromString(
            path,
            "${TimeUtils.getNowString()} APP_BOOT uptime=${SystemClock.uptimeMillis()} ms\n",
            true
        )
    }
}

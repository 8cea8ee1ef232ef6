/*
 * Appends one line to a fixed text file under the external storage root: the current time string,
 * a space, then the track log's data. Passing true to writeFileFromString opens the file in append
 * mode, so earlier lines stay.
 */
package com.xiaomi.xiaoailite.application.statistic.reporter;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.xiaomi.ai.api.TrackLogV3.TrackLog;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper;

/**
 * Appends a track log line to the auto-test log file on external storage.
 */
final class AutoTestLogWriter implements Runnable {
    final TrackLog trackLog;

    AutoTestLogWriter(TrackLog trackLog) {
        this.trackLog = trackLog;
    }

    @Override
    public final void run() {
        String path = AndroidRHelper.Storage.getExternalStorageDirectory().getPath();
        FileIOUtils.writeFileFromString(path + "/log_autotest/lite_track_log_v3.txt", "" + TimeUtils.getNowString() + " " + this.trackLog.getData() + "\n", true);
    }
}

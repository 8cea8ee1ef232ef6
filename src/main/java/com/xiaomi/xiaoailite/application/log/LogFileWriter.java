package com.xiaomi.xiaoailite.application.log;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.xiaomi.xiaoailite.application.utils.Constants;
import com.xiaomi.xiaoailite.utils.media.AndroidRHelper;

/**
 * Appends report lines to the auto-test log file on external storage, one "<time> <data>" line
 * each, so an auto-test run can read what was sent.
 */
public class LogFileWriter {
    private static final String FILE_NAME = "lite_report_log.txt";

    private static final LogFileWriter INSTANCE = new LogFileWriter();

    private LogFileWriter() {
    }

    public static LogFileWriter getInstance() {
        return INSTANCE;
    }

    public synchronized void logToFile(String data) {
        String path = AndroidRHelper.Storage.getExternalStorageDirectory().getPath()
                + Constants.LOG_AUTOTEST_DIR + FILE_NAME;
        FileIOUtils.writeFileFromString(path, TimeUtils.getNowString() + " " + data + "\n", true);
    }
}

/*
 * Names hourly log files and deletes old ones in one directory. getCurrentLogFile creates the
 * directory if needed and joins it with getLogFileName, and cleanLogFile deletes each listed entry
 * that isExpired accepts. Both public paths call these two overridable methods, so a subclass that
 * changes them changes naming and cleaning together. The formatter, Date and Calendar are static,
 * so every instance reuses the same three objects.
 */
package com.xiaomi.xiaoailite.utils.logfile;

import android.text.format.DateUtils;

import com.blankj.utilcode.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 用来日志文件处理，日志文件名称包括两部分，日期和小时，日期的格式为yyyyMMdd，每小时一个文件
 * 本类实现了删除3天前的log文件和获取当前能够写入的log文件名称功能
 * 注：日志文件名格式为 ${yyyyMMdd}xx.log， xx为小时
 */
public class LogFileManager {
    // 每天创建24个文件
    private static final String logSuffix = ".log";
    private static final int hourStep = 1;

    /**
     * Age is counted from midnight of the date in the file name, so a file is removed once more
     * than 72 hours have passed since its day began, whatever its hour.
     */
    private static final long retentionMillis = 3 * DateUtils.DAY_IN_MILLIS; // 保留3天的文件
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private static Date date = new Date();
    private static Calendar calendar = Calendar.getInstance();
    private File logDir;

    public LogFileManager(String logDir) {
        if (!StringUtils.isEmpty(logDir)) {
            this.logDir = new File(logDir);
        }
    }

    protected boolean isExpired(String logFileName) {
        if (!logFileName.endsWith(logSuffix)) {
            return false;
        }
        logFileName = logFileName.substring(0, logFileName.length() - logSuffix.length());
        // Once ".log" is dropped, the stem must be exactly eight date digits plus two hour digits;
        // any other name in the folder is kept, as is a name whose date fails to parse.
        if (logFileName.length() != 10){
            return false;
        }
        logFileName = logFileName.substring(0, logFileName.length() - 2);
        try {
            Date logDate = dateFormat.parse(logFileName);
            long current = System.currentTimeMillis();
            if ((current - logDate.getTime()) > retentionMillis) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void cleanLogFile() {
        if (logDir == null) {
            return;
        }

        String[] logFiles = logDir.list();
        if (logFiles == null) {
            return;
        }

        for (String logFile : logFiles) {
            if (isExpired(logFile)) {
                File fn = new File(logDir, logFile);
                fn.delete();
            }
        }
    }

    public File getCurrentLogFile(long timeMillis) {
        // 初始化
        if (logDir == null) {
            return null;
        }

        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        // mkdirs can fail, so existence is checked again and null is returned instead of a path in
        // a missing folder; the log file itself is not created here.
        if (!logDir.exists()) {
            return null;
        }

        if (timeMillis <= 0) {
            timeMillis = System.currentTimeMillis();
        }

        File logFile = new File(logDir, getLogFileName(timeMillis));
        return logFile;
    }

    public String getLogFileName(long timeMillis) {
        date.setTime(timeMillis);
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // With a step of 1 the hour is unchanged: 9 o'clock gives "09" after the date, so each
        // hour of the day gets its own file.
        hour = (hour / hourStep) * hourStep;
        return String.format(Locale.CHINA, "%s%02d" + logSuffix,
                dateFormat.format(date), hour);
    }


}

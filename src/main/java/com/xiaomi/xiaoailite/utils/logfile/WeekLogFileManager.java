/*
 * Switches the base manager to weekly retention with three-hour files named "debug_", an
 * eight-digit date, a two-digit slot index and ".log". Overriding isExpired and getLogFileName is
 * enough, because the inherited cleanLogFile and getCurrentLogFile call them. The subclass keeps
 * its own static formatter, Date and Calendar instead of the base's private ones.
 */
package com.xiaomi.xiaoailite.utils.logfile;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 按周保留的日志文件处理，日志文件名称包括前缀、日期和序号，日期的格式为yyyyMMdd，
 * 每3小时一个文件，一天建立8个文件
 * 本类实现了删除7天前的log文件和获取当前能够写入的log文件名称功能
 * 注：日志文件名格式为 debug_${yyyyMMdd}xx.log， xx为每日文件序号
 */
public class WeekLogFileManager extends LogFileManager {
    private static final String logPrefix = "debug_";
    private static final String logSuffix = ".log";
    private static final int hourStep = 3; // 每3小时一个文件
    private static final long retentionMillis = 7 * DateUtils.DAY_IN_MILLIS; // 保留一周的文件

    private static SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private static Date date2 = new Date();
    private static Calendar calendar2 = Calendar.getInstance();

    public WeekLogFileManager(String logDir) {
        super(logDir);
    }

    @Override
    protected boolean isExpired(String logFileName) {
        // The length check stops the substring below from getting a start past its end on short
        // names such as "a.log".
        if (!logFileName.endsWith(logSuffix)
                || logFileName.length() < logPrefix.length() + logSuffix.length()) {
            return false;
        }
        // The first six characters are dropped as the prefix without being compared to it; the
        // remaining stem must again be eight date digits plus two digits.
        logFileName = logFileName.substring(logPrefix.length(), logFileName.length() - logSuffix.length());
        if (logFileName.length() != 10){
            return false;
        }
        logFileName = logFileName.substring(0, logFileName.length() - 2);
        try {
            Date logDate = dateFormat2.parse(logFileName);
            long current = System.currentTimeMillis();
            if ((current - logDate.getTime()) > retentionMillis) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public String getLogFileName(long timeMillis) {
        date2.setTime(timeMillis);
        calendar2.setTime(date2);
        int hour = calendar2.get(Calendar.HOUR_OF_DAY);
        // The hour becomes a slot from 0 to 7: 14 o'clock gives 14 / 3 = 4, so 12:00 to 14:59 all
        // share the file ending in "04.log".
        hour = hour / hourStep;
        return String.format(Locale.CHINA, "%s%s%02d" + logSuffix,
                logPrefix, dateFormat2.format(date2), hour);
    }


}

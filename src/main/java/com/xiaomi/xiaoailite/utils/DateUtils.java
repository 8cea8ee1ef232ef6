/*
 * Turns a past timestamp into a relative label from string resources (today, N days before, N
 * months before) and compares timestamps by calendar day, both in the device's default time zone.
 */
package com.xiaomi.xiaoailite.utils;

import android.content.Context;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final long MILLIS_PER_DAY = 86400000;
    /**
     * A month here is a fixed 31 days and a year 365 days.
     */
    private static final long MILLIS_PER_MONTH = 2678400000L;
    private static final long MILLIS_PER_YEAR = 31536000000L;

    /**
     * Future times and times more than 365 days back give an empty string. For example, 70 days
     * ago gives 70 / 31 = 2 months, and 10 hours ago on the previous calendar date is not today,
     * so its 0 days is raised to 1.
     */
    public static String getDateDiff(long dateMillis, Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis < dateMillis) {
            return "";
        }
        long timePassedMillis = currentTimeMillis - dateMillis;
        if (timePassedMillis > MILLIS_PER_YEAR) {
            return "";
        }
        if (timePassedMillis > MILLIS_PER_MONTH) {
            int monthCount = (int) (timePassedMillis / MILLIS_PER_MONTH);
            return context.getResources().getString(R.string.utils_the_month_before, new Object[]{Integer.valueOf(monthCount)});
        } else if (timePassedMillis < MILLIS_PER_DAY && isThisTime(dateMillis, "yyyy-MM-dd")) {
            return context.getResources().getString(R.string.utils_today);
        } else {
            int day = (int) (timePassedMillis / MILLIS_PER_DAY);
            if (day == 0) {
                day++;
            }
            return context.getResources().getString(R.string.utils_the_day_before, new Object[]{Integer.valueOf(day)});
        }
    }

    /**
     * Uses android.text.format.Time in the default zone and compares year, month and day of month.
     */
    public static boolean isSameDay(long time1, long time2) {
        Time t1 = new Time();
        t1.set(time1);
        int y1 = t1.year;
        int m1 = t1.month;
        int day1 = t1.monthDay;
        t1.set(time2);
        return y1 == t1.year && m1 == t1.month && day1 == t1.monthDay;
    }

    public static boolean isThisTime(long dateMillis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(dateMillis)).equals(new SimpleDateFormat(format, Locale.getDefault()).format(new Date()));
    }
}

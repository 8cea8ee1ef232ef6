/*
 * Turns alarm, reminder and countdown records reported by a device into a localized reply message
 * plus a success flag, packed in AlertResult. Each public parse method first checks for empty
 * input and converts builder objects to AlertUtils.AppAlertBuild items. When the intention carries
 * no time it describes the items directly; otherwise it counts matches against a requested time
 * point or time range. Matching goes through findDateTimeAlert and findDurationAlert, which test
 * each item with containDateTime or containDuration and render a single hit with
 * assembleAlertDateTime. The two static weekday tables are filled once in the static block and
 * only read afterwards, and every string comes from the application context's resources, so
 * VAApplication.getContext() must be usable before any call.
 */
package com.xiaomi.xiaoailite.ai.operations.alert;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.api.Alerts;
import com.xiaomi.bluetooth.functions.builder.AlarmBuilder;
import com.xiaomi.bluetooth.functions.builder.CountdownBuilder;
import com.xiaomi.bluetooth.functions.builder.RemindBuilder;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.common.DeviceChecks;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 解析设备端汇报的闹钟、提醒数据
 */
public final class ResultParserUtils {
    private static final String LOG_TAG = "ResultParserUtils";

    /**
     * Passed as the type argument of findDateTimeAlert and findDurationAlert, where the value 0
     * selects the alarm wording; the alarm query passes this constant.
     */
    private static final int TYPE_ONCE = 0;
    /**
     * The reminder query passes this value 1, which selects the reminder wording, including the
     * message that also quotes the reminder's event.
     */
    private static final int TYPE_REPEAT = 1;

    /**
     * Maps a Calendar day-of-week constant, SUNDAY = 1 through SATURDAY = 7, to the string
     * resource of its display name; a key outside 1..7 reads back as 0.
     */
    private static final SparseIntArray weekNameRes = new SparseIntArray();
    /**
     * Maps a Calendar day-of-week constant to a Monday-first index 1..7, so the difference of two
     * indexes gives the day offset inside a Monday-to-Sunday week.
     */
    private static final SparseIntArray calendarWeekIndex = new SparseIntArray();

    static {
        weekNameRes.put(Calendar.SUNDAY, R.string.device_alert_week_sun);
        weekNameRes.put(Calendar.MONDAY, R.string.device_alert_week_monday);
        weekNameRes.put(Calendar.TUESDAY, R.string.device_alert_week_tuesday);
        weekNameRes.put(Calendar.WEDNESDAY, R.string.device_alert_week_wednesday);
        weekNameRes.put(Calendar.THURSDAY, R.string.device_alert_week_thursday);
        weekNameRes.put(Calendar.FRIDAY, R.string.device_alert_week_friday);
        weekNameRes.put(Calendar.SATURDAY, R.string.device_alert_week_saturday);

        // 按照MONDAY-SUNDAY的顺序
        calendarWeekIndex.put(Calendar.MONDAY, 1);
        calendarWeekIndex.put(Calendar.TUESDAY, 2);
        calendarWeekIndex.put(Calendar.WEDNESDAY, 3);
        calendarWeekIndex.put(Calendar.THURSDAY, 4);
        calendarWeekIndex.put(Calendar.FRIDAY, 5);
        calendarWeekIndex.put(Calendar.SATURDAY, 6);
        // Sunday is placed last with 7 rather than first as in Calendar, e.g. for a query on
        // Sunday (index 7) and an item on Monday (index 1) the offset is -6 days, the Monday that
        // opens the same week.
        calendarWeekIndex.put(Calendar.SUNDAY, 7);
    }

    /**
     * Builds the spoken time as a day-period word followed by the formatted hour and minute; hour
     * is expected in 0..23, and any other value gets an empty period word.
     */
    private static String getTimePrefix(int hour, int minute) {
        String timePrefix;
        String parseTime;
        Resources resources = VAApplication.getContext().getResources();

        // The period word is chosen from the 24-hour value before it is reduced, e.g. 19 gives the
        // evening word, 12 alone gives the noon word and 17 alone the nightfall word.
        if (hour >= 0 && hour < 6) {
            timePrefix = resources.getString(R.string.device_alert_time_dawn);
        } else if (hour >= 6 && hour < 8) {
            timePrefix = resources.getString(R.string.device_alert_time_morning);
        } else if (hour >= 8 && hour < 12) {
            timePrefix = resources.getString(R.string.device_alert_time_am);
        } else if (hour == 12) {
            timePrefix = resources.getString(R.string.device_alert_time_noon);
        } else if (hour >= 13 && hour < 17) {
            timePrefix = resources.getString(R.string.device_alert_time_pm);
        } else if (hour == 17) {
            timePrefix = resources.getString(R.string.device_alert_time_nightfall);
        } else if (hour >= 18 && hour <= 23) {
            timePrefix = resources.getString(R.string.device_alert_time_evening);
        } else {
            timePrefix = "";
        }

        // Converts to a 12-hour value for the formatted part only: 19:05 becomes the evening word
        // plus 7 and 5, while 0 and 12 are left unchanged.
        if (hour > 12) {
            hour -= 12;
        }
        parseTime = resources.getString(R.string.device_alert_time, hour, minute);

        Logger2.d(LOG_TAG, "parseCustomTime: hour = " + hour
                + ", minute = " + minute + ", timePrefix = " + timePrefix);
        return timePrefix + parseTime;
    }

    /**
     * Returns a relative-day word for the date by comparing its midnight with today's midnight;
     * month is the zero-based Calendar month.
     */
    private static String getDatePrefix(int year, int month, int day) {
        String dateString;
        // Today's midnight is built by clearing the time fields of the current instant, so both
        // timestamps below are whole-day boundaries and their difference is a multiple of a day
        // except across clock changes.
        Calendar zeroCalendar = Calendar.getInstance();
        zeroCalendar.set(Calendar.HOUR_OF_DAY, 0);
        zeroCalendar.set(Calendar.MINUTE, 0);
        zeroCalendar.set(Calendar.SECOND, 0);
        zeroCalendar.set(Calendar.MILLISECOND, 0);
        long zeroTimeMills = zeroCalendar.getTimeInMillis();

        Calendar calendar = Calendar.getInstance();
        // Calendar.set with year through second leaves the millisecond field from the current
        // instant, which is why it is cleared on the next line.
        calendar.set(year, month, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long diffInMills = calendar.getTimeInMillis() - zeroTimeMills;

        Resources resources = VAApplication.getContext().getResources();
        Logger2.d(LOG_TAG, "parseCustomDate: year = " + year
                + ", month = " + month + ", day = " + day + ", diffInMills = " + diffInMills);
        // Checked from the largest gap down: today the 10th and a target of the 12th gives 2 days,
        // so the day-after-tomorrow string; 4 or more days ahead uses an explicit month and day,
        // with month + 1 turning the zero-based month into the calendar number.
        if (diffInMills >= 4 * 24 * 60 * 60 * 1000L) {
            dateString = resources.getString(R.string.device_alert_date, month + 1, day);
        } else if (diffInMills >= 3 * 24 * 60 * 60 * 1000L) {
            dateString = resources.getString(R.string.device_alert_date_after_after_tomorrow);
        } else if (diffInMills >= 2 * 24 * 60 * 60 * 1000L) {
            dateString = resources.getString(R.string.device_alert_date_after_tomorrow);
        } else if (diffInMills >= 1 * 24 * 60 * 60 * 1000L) {
            dateString = resources.getString(R.string.device_alert_date_tomorrow);
        } else if (diffInMills >= 0) {
            // The same day yields an empty string, so the sentence goes straight to the time.
            dateString = "";
        } else {
            // Dates before today also use the explicit month and day form.
            dateString = resources.getString(R.string.device_alert_date, month + 1, day);
        }
        return dateString;
    }

    /**
     * 根据3个属性值构造本地语义
     *
     * @return 构造之后的语句
     */
    private static String assembleAlertDateTime(AlertUtils.AppAlertBuild alertBuild, boolean hasEvent) {
        // The result is concatenated in a fixed order: weekday text, date text, time text, then
        // the event only when hasEvent is true. The branches below fill just the first two parts,
        // and repeatType follows the numbering in the case labels, 0 ONCE to 4 MONTHLY.
        String dateText;
        String weekText = "";

        Resources resources = VAApplication.getContext().getResources();
        int repeatType = alertBuild.repeatType;
        List<Integer> weeks = alertBuild.weeks;
        Logger2.d(LOG_TAG, "assembleAlertDateTime: repeatType = " + repeatType);
        switch (repeatType) {
            // Every-day and weekday items carry no date, only the repeat wording.
            case 1: // EVERYDAY
                dateText = "";
                weekText = resources.getString(R.string.device_alert_everyday);
                break;
            case 2: // MONDAY_TO_FRIDAY
                dateText = "";
                weekText = resources.getString(R.string.device_alert_week_duration,
                        resources.getString(weekNameRes.get(Calendar.MONDAY)),
                        resources.getString(weekNameRes.get(Calendar.FRIDAY)));
                break;
            // Monthly items put the every-month word first and the day-of-month text second, e.g.
            // a monthly item on day 15 at 8:30 reads as the every-month word, the day-15 text,
            // then the morning-period time.
            case 4: // MONTHLY
                weekText = resources.getString(R.string.device_alert_everymonth);
                dateText = resources.getString(R.string.device_alert_day_of_month,
                        alertBuild.day);
                break;
            case 3: // CUSTOM_WEEKS
                // With a null or empty weeks list the weekday text stays empty and only the time
                // is spoken.
                if (!ObjectUtils.isEmpty(weeks)) {
                    StringBuilder weekString = new StringBuilder();
                    weekString.append(resources.getString(R.string.device_alert_week_prefix));
                    // Sorts the item's own list in place, so the caller's AppAlertBuild keeps the
                    // new order afterwards; the values are Calendar day constants, so Sunday (1)
                    // sorts first.
                    Collections.sort(weeks);

                    // 将周日移至星期列表的结尾
                    if (weeks.size() > 1 && weeks.get(0) == 1) {
                        weeks.remove(0);
                        weeks.add(1);
                        Logger2.d(LOG_TAG, "assembleAlertDateTime：" +
                                " Sunday list last");
                    }
                    for (Integer week : weeks) {
                        weekString.append(resources.getString(weekNameRes.get(week)));
                        weekString.append(" ");
                    }
                    // trim drops the space appended after the last weekday name.
                    weekText = weekString.toString().trim();
                }
                dateText = "";
                break;
            case 0: // ONCE
                // Only one-off items get a relative date here; every other case sets its date text
                // above or leaves it empty.
                dateText = getDatePrefix(alertBuild.year, alertBuild.month, alertBuild.day);
                break;
            // Unknown repeat types give a time-only sentence, since the weekday part also stays
            // empty.
            default:
                dateText = "";
        }

        String timeText = getTimePrefix(alertBuild.hour, alertBuild.minute);
        StringBuilder sb = new StringBuilder();
        sb.append(weekText);
        sb.append(dateText);
        sb.append(timeText);
        if (hasEvent) {
            sb.append(alertBuild.event);
        }
        return sb.toString();
    }

    /**
     * 采用模糊查询,只要包含就查询
     *
     * @param list  闹钟、提醒数据
     * @param event 事件
     * @return 按照事件过滤之后的结果
     */
    private static ArrayList<AlertUtils.AppAlertBuild> findReminderByEvent(
            ArrayList<AlertUtils.AppAlertBuild> list, String event) {
        Logger2.d(LOG_TAG, "findReminderEvent: event = " + event);
        // A null or empty keyword returns the same list instance unfiltered, so every item counts
        // as found.
        if (TextUtils.isEmpty(event)) {
            return list;
        }
        ArrayList<AlertUtils.AppAlertBuild> findList = new ArrayList<>();
        for (AlertUtils.AppAlertBuild alertBuild : list) {
            // Matching is a plain case-sensitive substring test, e.g. the keyword "meet" matches
            // the event "team meeting"; items without an event never match a non-empty keyword.
            if (alertBuild.event != null && alertBuild.event.contains(event)) {
                findList.add(alertBuild);
            }
        }
        return findList;
    }

    /**
     * 构造2个月的触发时间
     *
     * @return 2个月的触发时间(毫秒)
     */
    private static List<Long> translateTwoMonthTime(int queryDay, int queryHour, int queryMinute,
                                                    int queryYear, int queryMonth) {
        // Gives exactly two candidate times for a monthly item: the given day and time in the
        // query month and in the following month, both with seconds and milliseconds zeroed.
        List<Long> result = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(queryYear, queryMonth, queryDay, queryHour, queryMinute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long thisMonthMills = calendar.getTimeInMillis();
        result.add(thisMonthMills);

        int nextMonth = queryMonth + 1;
        int nextYear = queryYear;
        // Calendar months run 0..11, so DECEMBER (11) + 1 wraps to JANUARY with the year raised by
        // one.
        if (nextMonth > Calendar.DECEMBER) {
            Logger2.d(LOG_TAG, "translateTwoMonthTime: reach next year.");
            nextMonth = Calendar.JANUARY;
            nextYear += 1;
        }
        // The same Calendar is reused, so the millisecond field cleared above stays 0. Calendar is
        // lenient by default, so a day beyond the month's length rolls over, e.g. day 31 in April
        // lands on the first of the following month.
        calendar.set(nextYear, nextMonth, queryDay, queryHour, queryMinute, 0);
        long nextMonthMills = calendar.getTimeInMillis();
        result.add(nextMonthMills);
        return result;
    }

    /**
     * 构造2周的触发时间
     *
     * @return 2周的触发时间(毫秒)
     */
    private static List<Long> translateTwoWeekTime(List<Integer> buildWeeks, int queryHour,
                                                   int queryMinute, int queryYear,
                                                   int queryMonth, int queryDay) {
        // Produces two candidate times per listed weekday: one in the Monday-to-Sunday week that
        // holds the query day and one exactly seven days later. A null or empty weeks list yields
        // an empty result, so nothing can match.
        List<Long> result = new ArrayList<>();
        if (ObjectUtils.isEmpty(buildWeeks)) {
            Logger2.d(LOG_TAG, "translateTwoWeekTime: buildWeeks is empty.");
            return result;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(queryYear, queryMonth, queryDay, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int queryCalendarWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // The query day's Monday-first index is the anchor that every item weekday is measured
        // from.
        int queryWeekIndex = calendarWeekIndex.get(queryCalendarWeek);

        long queryDayInMills = calendar.getTimeInMillis();
        // Time of day as milliseconds since midnight, e.g. 7:30 gives 7 * 3600000 + 30 * 60000 =
        // 27000000.
        long queryHourMinuteInMills = queryHour * 60 * 60 * 1000L + queryMinute * 60 * 1000L;
        for (Integer buildWeek : buildWeeks) {
            int buildWeekIndex = calendarWeekIndex.get(buildWeek);
            // Days are added as fixed 24-hour spans from the query day's midnight. Example: query
            // on Wednesday (index 3) and item weekday Monday (index 1) at 7:30 gives Wednesday
            // midnight minus 2 days plus 7:30, the Monday of that week, and the next value is the
            // Monday after it.
            long thisWeekMills = queryDayInMills + (buildWeekIndex - queryWeekIndex) * 24 * 3600 *
                    1000L + queryHourMinuteInMills;
            result.add(thisWeekMills);
            result.add(thisWeekMills + 7 * 24 * 3600 * 1000L);
        }
        return result;
    }

    /**
     * 在闹钟、提醒中找到单个时间点
     *
     * @param type     0查找闹钟，1查找提醒
     * @param list     闹钟、提醒数据
     * @param circle   重复方式
     * @param barcode  重复详细编码
     * @param dateTime 查询的时间点
     */
    private static void findDateTimeAlert(int type, ArrayList<AlertUtils.AppAlertBuild> list,
                                          Alerts.AlertCircleType circle, String barcode,
                                          Alerts.AlertDateTime dateTime, AlertResult result) {
        // Counts the items that fall on one requested moment. No hit gives a not-found message,
        // one hit describes that item (with its event for reminders), and two or more give only
        // the count; success is false for zero or one hit and true for more.
        Resources resources = VAApplication.getContext().getResources();
        // A missing time point ends early with the operation-failure message and success set to
        // true, as does a time point that yields no calendar below.
        if (dateTime == null) {
            Logger2.d(LOG_TAG, "findDateTimeAlert: dateTime is null.");
            result.message = resources.getString(R.string.device_alert_operation_fail);
            result.success = true;
            return;
        }

        // The circle-extra code is parsed once and used twice: for building the query calendar and
        // for the requested weekday list.
        AlertUtils.CircleExtraInfo extraInfo = AlertUtils.parseCircleExtraInfo(barcode);
        Calendar calendar = AlertUtils.getAlarmCalendar(dateTime.getValue(), extraInfo);
        if (calendar == null) {
            Logger2.d(LOG_TAG, "findDateTimeAlert: get calendar is null.");
            result.message = resources.getString(R.string.device_alert_operation_fail);
            result.success = true;
            return;
        }
        // The circle becomes the local repeat number that containDateTime compares against 0 and
        // 4, and the requested weekdays become Calendar day constants; an empty weekday list is
        // treated by containAllWeeks as matching any weekday.
        int queryRepeatType = AlertUtils.translateToLocalCircleType(circle);
        List<Integer> calendarWeeks = AlertUtils.translateToCalendarWeek(
                AlertUtils.getDeviceAlarmDays(circle, extraInfo));
        int count = 0;
        AlertUtils.AppAlertBuild firstItem = null;
        for (AlertUtils.AppAlertBuild alertBuild : list) {
            if (ResultParserUtils.containDateTime(queryRepeatType, calendarWeeks,
                    calendar, alertBuild)) {
                count++;
                // Only the first hit is kept because an item is described only when it is the sole
                // hit.
                if (firstItem == null) {
                    firstItem = alertBuild;
                }
            }
        }
        Logger2.d(LOG_TAG, "findDateTimeAlert: hit count = " + count);
        boolean isAlarm = (type == 0);
        if (count == 0) {
            result.message = resources.getString(isAlarm ? R.string.device_no_find_alarm :
                    R.string.device_no_find_reminder);
            result.success = false;
        } else if (count == 1) {
            String dateString = ResultParserUtils.assembleAlertDateTime(firstItem, false);
            if (isAlarm) {
                result.message = resources.getString(R.string.device_find_one_turn_on_alarm,
                        dateString);
            } else {
                result.message = resources.getString(R.string.device_find_exact_one_reminder,
                        dateString, firstItem.event);
            }
            result.success = false;
        } else {
            result.message = resources.getString(isAlarm ? R.string.device_find_turn_on_alarm :
                    R.string.device_find_reminder, count);
            result.success = true;
        }
    }

    /**
     * 从闹钟、提醒中找到时间段的
     *
     * @param type      0查找闹钟，1查找提醒
     * @param list      闹钟、提醒数据
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    private static void findDurationAlert(int type, ArrayList<AlertUtils.AppAlertBuild> list,
                                          Alerts.AlertDateTime startTime, Alerts.AlertDateTime endTime,
                                          AlertResult result) {
        // Uses the same counting and message scheme as findDateTimeAlert, but tests each item for
        // falling inside a start-to-end range.
        Resources resources = VAApplication.getContext().getResources();
        if (startTime == null || endTime == null) {
            Logger2.d(LOG_TAG, "findDurationAlert: dateTime is null.");
            result.message = resources.getString(R.string.device_alert_operation_fail);
            result.success = true;
            return;
        }

        // null is passed as the circle extra info for both ends of the range.
        Calendar calendarStart = AlertUtils.getAlarmCalendar(startTime.getValue(), null);
        Calendar calendarEnd = AlertUtils.getAlarmCalendar(endTime.getValue(), null);
        if (calendarStart == null || calendarEnd == null) {
            Logger2.d(LOG_TAG, "findDurationAlert: get calendar is null.");
            result.message = resources.getString(R.string.device_alert_operation_fail);
            result.success = true;
            return;
        }
        int count = 0;
        AlertUtils.AppAlertBuild firstItem = null;
        for (AlertUtils.AppAlertBuild alertBuild : list) {
            // The range test in containDuration is inclusive at both ends.
            if (ResultParserUtils.containDuration(calendarStart, calendarEnd, alertBuild)) {
                count++;
                if (firstItem == null) {
                    firstItem = alertBuild;
                }
            }
        }
        Logger2.d(LOG_TAG, "findDurationAlert: hit count = " + count);
        boolean isAlarm = (type == 0);
        if (count == 0) {
            result.message = resources.getString(isAlarm ? R.string.device_no_find_alarm :
                    R.string.device_no_find_reminder);
            result.success = false;
        } else if (count == 1) {
            String dateString = ResultParserUtils.assembleAlertDateTime(firstItem, false);
            if (isAlarm) {
                result.message = resources.getString(R.string.device_find_one_turn_on_alarm,
                        dateString);
            } else {
                result.message = resources.getString(R.string.device_find_exact_one_reminder,
                        dateString, firstItem.event);
            }
            result.success = false;
        } else {
            result.message = resources.getString(isAlarm ? R.string.device_find_turn_on_alarm :
                    R.string.device_find_reminder, count);
            result.success = true;
        }
    }

    /**
     * Tells whether an item rings at the requested moment. Every case requires equal hour and
     * minute, and the query's repeat number matters only for ONCE and MONTHLY items.
     */
    private static boolean containDateTime(int queryRepeatType, List<Integer> queryWeeks,
                                           Calendar calendar, AlertUtils.AppAlertBuild appAlertBuild) {

        int queryYear = calendar.get(Calendar.YEAR);
        int queryMonth = calendar.get(Calendar.MONTH);
        int queryDay = calendar.get(Calendar.DAY_OF_MONTH);
        int queryWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int queryHour = calendar.get(Calendar.HOUR_OF_DAY);
        int queryMinute = calendar.get(Calendar.MINUTE);

        int repeatType = appAlertBuild.repeatType;
        int year = appAlertBuild.year;
        int month = appAlertBuild.month;
        int day = appAlertBuild.day;
        List<Integer> weeks = appAlertBuild.weeks;
        int hour = appAlertBuild.hour;
        int minute = appAlertBuild.minute;
        Logger2.d(LOG_TAG, "containDateTime: queryRepeatType = " + queryRepeatType
                + ", year = " + queryYear + ", month = " + queryMonth + ", day = " + queryDay
                + ", week = " + queryWeek + ", hour = " + queryHour + ", minute = " + queryMinute);
        Logger2.d(LOG_TAG, "containDateTime: AppAlertBuild = " + appAlertBuild);

        switch (repeatType) {
            case 0: // ONCE
                // A one-off item matches only a one-off query on the exact same year, month, day,
                // hour and minute.
                if ((queryRepeatType == 0)
                        && queryYear == year
                        && queryMonth == month
                        && queryDay == day
                        && queryHour == hour
                        && queryMinute == minute) {
                    Logger2.d(LOG_TAG, "containDateTime: hit ONCE");
                    return true;
                }
                break;
            case 1: // EVERYDAY
                // An every-day item matches any query with the same hour and minute, whatever the
                // query's date, weekday or repeat type.
                if (queryHour == hour && queryMinute == minute) {
                    Logger2.d(LOG_TAG, "containDateTime: hit EVERYDAY");
                    return true;
                }
                break;
            case 4: // MONTHLY
                // A monthly item matches a one-off or monthly query on the same day of the month,
                // e.g. a monthly item on day 15 at 8:00 matches a one-off query for the 15th of
                // any month at 8:00.
                if ((queryRepeatType == 0 || queryRepeatType == 4)
                        && queryDay == day
                        && queryHour == hour
                        && queryMinute == minute) {
                    Logger2.d(LOG_TAG, "containDateTime: hit MONTHLY");
                    return true;
                }
                break;
            case 2: // MONDAY_TO_FRIDAY
            case 3: // CUSTOM_WEEKS
                // Weekday items ignore the query's date and compare weekday lists instead: every
                // requested weekday must be among the item's weekdays.
                if (containAllWeeks(weeks, queryWeeks)
                        && queryHour == hour
                        && queryMinute == minute) {
                    Logger2.d(LOG_TAG, "containDateTime: hit MONDAY_TO_FRIDAY "
                            + "or CUSTOM_WEEKS");
                    return true;
                }
                break;
            default:
        }
        Logger2.d(LOG_TAG, "containDateTime: NO hit");
        return false;
    }

    /**
     * 查找在某个时间段区间内的闹钟
     */
    private static boolean containDuration(Calendar calendarStart, Calendar calendarEnd,
                                           AlertUtils.AppAlertBuild appAlertBuild) {

        // Tells whether an item rings somewhere between the two calendars. The broken-out fields
        // only feed the logs; the decision uses millisecond values.
        int queryYearStart = calendarStart.get(Calendar.YEAR);
        int queryMonthStart = calendarStart.get(Calendar.MONTH);
        int queryDayStart = calendarStart.get(Calendar.DAY_OF_MONTH);
        int queryWeekStart = calendarStart.get(Calendar.DAY_OF_WEEK);
        int queryHourStart = calendarStart.get(Calendar.HOUR_OF_DAY);
        int queryMinuteStart = calendarStart.get(Calendar.MINUTE);
        long queryTimeStart = calendarStart.getTimeInMillis();

        int queryYearEnd = calendarEnd.get(Calendar.YEAR);
        int queryMonthEnd = calendarEnd.get(Calendar.MONTH);
        int queryDayEnd = calendarEnd.get(Calendar.DAY_OF_MONTH);
        int queryWeekEnd = calendarEnd.get(Calendar.DAY_OF_WEEK);
        int queryHourEnd = calendarEnd.get(Calendar.HOUR_OF_DAY);
        int queryMinuteEnd = calendarEnd.get(Calendar.MINUTE);
        long queryTimeEnd = calendarEnd.getTimeInMillis();

        int repeatType = appAlertBuild.repeatType;
        int year = appAlertBuild.year;
        int month = appAlertBuild.month;
        int day = appAlertBuild.day;
        List<Integer> weeks = appAlertBuild.weeks;
        int hour = appAlertBuild.hour;
        int minute = appAlertBuild.minute;

        // The item's own moment is built from its year, month, day, hour and minute, and it
        // decides only the ONCE case.
        Calendar nowCalender = Calendar.getInstance();
        // 精度只需要到分钟
        nowCalender.set(year, month, day, hour, minute, 0);
        nowCalender.set(Calendar.MILLISECOND, 0);
        long nowTime = nowCalender.getTimeInMillis();
        Logger2.d(LOG_TAG, "containDuration: startYear = " + queryYearStart
                + ", startMonth = " + queryMonthStart + ", startDay = " + queryDayStart
                + ", startWeek = " + queryWeekStart + ", startHour = " + queryHourStart
                + ", startMinute = " + queryMinuteStart + ", startTime = " + queryTimeStart);
        Logger2.d(LOG_TAG, "containDuration: endYear = " + queryYearEnd
                + ", endMonth = " + queryMonthEnd + ", endDay = " + queryDayEnd
                + ", endWeek = " + queryWeekEnd + ", endHour = " + queryHourEnd
                + ", endMinute = " + queryMinuteEnd + ", endTime = " + queryTimeEnd);
        Logger2.d(LOG_TAG, "containDuration: AppAlertBuild = " + appAlertBuild +
                ", buildTime = " + nowTime);

        switch (repeatType) {
            case 0: // ONCE
                // With no break, a one-off item that misses the range goes on to the weekly check
                // below, which builds times from its weeks list.
                if (nowTime >= queryTimeStart && nowTime <= queryTimeEnd) {
                    Logger2.d(LOG_TAG, "containDuration: hit ONCE");
                    return true;
                }
                // 未命中时继续按周检查
            case 1: // EVERYDAY
            case 2: // MONDAY_TO_FRIDAY
            case 3: // CUSTOM_WEEKS
                // Candidates come from the item's weeks list anchored at the range start's day, so
                // only the start's Monday-to-Sunday week and the week after are tried, and an
                // every-day item can hit only if its weeks list is filled.
                List<Long> buildTwoWeek = translateTwoWeekTime(weeks, hour, minute,
                        queryYearStart, queryMonthStart, queryDayStart);
                for (Long weekMills : buildTwoWeek) {
                    if (weekMills >= queryTimeStart && weekMills <= queryTimeEnd) {
                        Logger2.d(LOG_TAG, "containDuration: hit target in weekly type.");
                        return true;
                    }
                }
                break;
            case 4: // MONTHLY
                // Candidates are the item's day of month in the start's month and the month after,
                // e.g. a range from the 28th of one month to the 3rd of the next catches a monthly
                // item on day 2 through its second candidate.
                List<Long> buildTwoMonth = translateTwoMonthTime(day, hour, minute, queryYearStart,
                        queryMonthStart);
                for (Long monthMills : buildTwoMonth) {
                    if (monthMills >= queryTimeStart && monthMills <= queryTimeEnd) {
                        Logger2.d(LOG_TAG, "containDuration: hit target in monthly type.");
                        return true;
                    }
                }
                break;
            default:
        }
        Logger2.d(LOG_TAG, "containDuration: NO hit");
        return false;
    }

    /**
     * Returns true when queryWeeks is null or empty, otherwise only when buildWeeks holds every
     * value of queryWeeks. Example: item weeks [2, 3, 4, 5, 6] with query [2] give true, with
     * query [1, 2] false. Values are compared as they are, so both lists must use the same day
     * numbering.
     */
    private static boolean containAllWeeks(List<Integer> buildWeeks, List<Integer> queryWeeks) {
        if (!ObjectUtils.isEmpty(queryWeeks)) {
            if (ObjectUtils.isEmpty(buildWeeks)) {
                Logger2.d(LOG_TAG, "containAllWeeks: NO - weeks is empty.");
                return false;
            }
            if (!buildWeeks.containsAll(queryWeeks)) {
                Logger2.d(LOG_TAG, "containAllWeeks: NO.");
                return false;
            }
            Logger2.d(LOG_TAG, "containAllWeeks: YES - "
                    + "weeks contains all queryWeeks.");
        } else {
            Logger2.d(LOG_TAG, "containAllWeeks: YES - queryWeeks is empty.");
        }
        return true;
    }

    /**
     * 重新构造提醒、闹钟的语义
     *
     * @param intention 查找闹钟或提醒的意图
     * @param alarms    闹钟数据
     * @return 包含开了几个闹钟的语义构造
     */
    public static AlertResult parseQueryAlarmResult(
            Alerts.DeliverAlertIntention intention, List<AlarmBuilder> alarms) {
        // Closed alarms are dropped first, so every count and description after the filter refers
        // to open alarms only.
        Resources resources = VAApplication.getContext().getResources();
        AlertResult result = new AlertResult();
        if (ObjectUtils.isEmpty(alarms)) {
            Logger2.d(LOG_TAG, "parseQueryAlarmResult: alarm is empty.");
            result.message = resources.getString(R.string.device_no_alarm);
            result.success = false;
            return result;
        }

        List<AlarmBuilder> openAlarms = new ArrayList<>();
        for (AlarmBuilder alarmBuild : alarms) {
            if (alarmBuild.isOpen()) {
                openAlarms.add(alarmBuild);
            }
        }
        int openAlarmSize = openAlarms.size();
        Logger2.d(LOG_TAG, "parseQueryAlarmResult: open size = " + openAlarmSize);
        // A non-empty list with no open alarm gets the same no-alarm message as an empty list.
        if (openAlarmSize == 0) {
            Logger2.d(LOG_TAG, "parseQueryAlarmResult: all alarm is not turn on.");
            result.message = resources.getString(R.string.device_no_alarm);
            result.success = false;
            return result;
        }

        // The converted list keeps the order of the open alarms, so the first and second entries
        // described below are the first two open alarms in the device's list.
        ArrayList<AlertUtils.AppAlertBuild> alarmBuilds = new ArrayList<>();
        for (AlarmBuilder alarmBuild : openAlarms) {
            AlertUtils.AppAlertBuild appAlarm = AlertUtils.translateToDeviceAlertBuild(alarmBuild);
            alarmBuilds.add(appAlarm);
        }
        Alerts.AlertTimeInfo timeInfo = UrlUtils.optionalGet(intention.getTime());
        // Without a time in the intention, the reply describes the open alarms themselves: one or
        // two are spelled out with success false, three or more are only counted with success
        // true.
        if (timeInfo == null) {
            // 模糊查询
            String message;
            if (openAlarmSize == 1) {
                // 只开了一个闹钟
                Logger2.d(LOG_TAG, "parseQueryAlarmResult: fuzzy query 1 alarm");
                String alarmTime = assembleAlertDateTime(alarmBuilds.get(0), false);
                message = resources.getString(R.string.device_find_one_turn_on_alarm, alarmTime);
            } else if (openAlarmSize == 2) {
                // 开启了2个闹钟
                Logger2.d(LOG_TAG, "parseQueryAlarmResult: fuzzy query 2 alarm");
                String alarmTime0 = assembleAlertDateTime(alarmBuilds.get(0), false);
                String alarmTime1 = assembleAlertDateTime(alarmBuilds.get(1), false);
                message = resources.getString(R.string.device_find_two_turn_on_alarm,
                        alarmTime0, alarmTime1);
            } else {
                // 开启了超过2个闹钟，只返回数量
                Logger2.d(LOG_TAG, "parseQueryAlarmResult: fuzzy query N alarm");
                message = resources.getString(R.string.device_find_turn_on_alarm, openAlarmSize);
                result.message = message;
                result.success = true;
                return result;
            }
            result.message = message;
            result.success = false;
            return result;
        }

        // 查询
        Alerts.AlertCircleType circle = UrlUtils.optionalGet(intention.getCircle(),
                Alerts.AlertCircleType.ONCE);
        String barcode = UrlUtils.optionalGet(intention.getCircleExtra());
        Alerts.AlertTimeType type = timeInfo.getType();
        Logger2.d(LOG_TAG, "parseQueryAlarmResult: timeType = " + type);
        if (type == Alerts.AlertTimeType.DATETIME) {
            Alerts.AlertDateTime dateTime = UrlUtils.optionalGet(timeInfo.getDatetime());
            ResultParserUtils.findDateTimeAlert(TYPE_ONCE, alarmBuilds, circle, barcode,
                    dateTime, result);
        } else if (type == Alerts.AlertTimeType.DURATION && circle == Alerts.AlertCircleType.ONCE) {
            Alerts.AlertDateTime startTime = UrlUtils.optionalGet(timeInfo.getStartDatetime());
            Alerts.AlertDateTime endTime = UrlUtils.optionalGet(timeInfo.getEndDatetime());
            ResultParserUtils.findDurationAlert(TYPE_ONCE, alarmBuilds, startTime, endTime, result);
        } else {
            result.message = resources.getString(R.string.device_has_turn_on_alarm,
                    openAlarmSize);
            result.success = true;
        }
        return result;
    }

    /**
     * 查找到自己开启的闹钟
     *
     * @param alarms 闹钟数据
     * @return 开启了几个闹钟
     */
    public static AlertResult parseOpenAlarmResult(List<AlarmBuilder> alarms) {
        // Counts every alarm in the list; isOpen is not checked, so closed alarms are part of the
        // number.
        Resources resources = VAApplication.getContext().getResources();
        AlertResult result = new AlertResult();
        if (ObjectUtils.isEmpty(alarms)) {
            Logger2.d(LOG_TAG, "parseOpenAlarmResult: alarm is empty.");
            result.message = resources.getString(R.string.device_no_alarm);
            result.success = false;
            return result;
        }
        int count = alarms.size();
        Logger2.d(LOG_TAG, "parseOpenAlarmResult: count = " + count);
        result.message = resources.getString(R.string.device_find_all_alarm, count);
        result.success = true;
        return result;
    }

    /**
     * 重新构造提醒的语义
     *
     * @param intention 查找闹钟或提醒的意图
     * @param reminders 提醒数据
     * @return 包含找到几个提醒的语义
     */
    public static AlertResult parseQueryReminderResult(
            Alerts.DeliverAlertIntention intention, List<RemindBuilder> reminders) {
        // Unlike the alarm query, all reminders are kept, with no open filter.
        Resources resources = VAApplication.getContext().getResources();
        AlertResult result = new AlertResult();
        if (ObjectUtils.isEmpty(reminders)) {
            Logger2.d(LOG_TAG, "parseQueryReminderResult: reminder is empty.");
            result.message = resources.getString(R.string.device_no_reminder);
            result.success = false;
            return result;
        }

        ArrayList<AlertUtils.AppAlertBuild> alarmBuilds = new ArrayList<>();
        for (RemindBuilder reminderBuild : reminders) {
            AlertUtils.AppAlertBuild appAlarm = AlertUtils.translateToDeviceAlertBuild(reminderBuild);
            alarmBuilds.add(appAlarm);
        }

        Alerts.AlertTimeInfo timeInfo = UrlUtils.optionalGet(intention.getTime());
        // Without a time, the intention's event keyword narrows the reminders, and the reply
        // follows the number found: none, or one or two spelled out, all with success false; three
        // or more are only counted with success true.
        if (timeInfo == null) {
            // 模糊查询
            ArrayList<AlertUtils.AppAlertBuild> findList = findReminderByEvent(alarmBuilds,
                    UrlUtils.optionalGet(intention.getEvent()));
            int findSize = findList.size();

            String message;
            if (findSize == 0) {
                // 一个都找不到
                Logger2.d(LOG_TAG, "parseQueryReminderResult: fuzzy query 0 reminder");
                message = resources.getString(R.string.device_no_find_reminder);
            } else if (findSize == 1) {
                // 只找到到一个提醒
                Logger2.d(LOG_TAG, "parseQueryReminderResult: fuzzy query 1 reminder");
                // hasEvent is true here, so each described reminder reads as its time followed by
                // its event text.
                String reminderTime = assembleAlertDateTime(findList.get(0), true);
                message = resources.getString(R.string.device_find_one_reminder, reminderTime);
            } else if (findSize == 2) {
                // 只找到到2个提醒
                Logger2.d(LOG_TAG, "parseQueryReminderResult: fuzzy query 2 reminder");
                String alarmTime0 = assembleAlertDateTime(findList.get(0), true);
                String alarmTime1 = assembleAlertDateTime(findList.get(1), true);
                message = resources.getString(R.string.device_find_two_reminder, alarmTime0,
                        alarmTime1);
            } else {
                // 提醒超过2条，只返回数量
                Logger2.d(LOG_TAG, "parseQueryReminderResult: fuzzy query N reminder");
                message = resources.getString(R.string.device_find_reminder, findSize);
                result.message = message;
                result.success = true;
                return result;
            }
            result.message = message;
            result.success = false;
            return result;
        }

        // 查询
        Alerts.AlertCircleType circle = UrlUtils.optionalGet(intention.getCircle(),
                Alerts.AlertCircleType.ONCE);
        String barcode = UrlUtils.optionalGet(intention.getCircleExtra());
        Alerts.AlertTimeType type = timeInfo.getType();
        Logger2.d(LOG_TAG, "parseQueryReminderResult: timeType = " + type);
        if (type == Alerts.AlertTimeType.DATETIME) {
            Alerts.AlertDateTime dateTime = UrlUtils.optionalGet(timeInfo.getDatetime());
            ResultParserUtils.findDateTimeAlert(TYPE_REPEAT, alarmBuilds, circle, barcode,
                    dateTime, result);
        } else if (type == Alerts.AlertTimeType.DURATION && circle == Alerts.AlertCircleType.ONCE) {
            Alerts.AlertDateTime startTime = UrlUtils.optionalGet(timeInfo.getStartDatetime());
            Alerts.AlertDateTime endTime = UrlUtils.optionalGet(timeInfo.getEndDatetime());
            ResultParserUtils.findDurationAlert(TYPE_REPEAT, alarmBuilds, startTime, endTime,
                    result);
        } else {
            result.message = resources.getString(R.string.device_find_all_reminder,
                    reminders.size());
            result.success = true;
        }
        return result;
    }

    /**
     * 关闭所有的闹钟
     *
     * @param alarms 闹钟数据
     * @return 判断是否有闹钟被开启，有则返回true
     */
    public static AlertResult parseCloseAlarmResult(List<AlarmBuilder> alarms) {
        // Counts the open alarms and reports how many there are; no alarm is changed here.
        Resources resources = VAApplication.getContext().getResources();
        AlertResult result = new AlertResult();
        if (ObjectUtils.isEmpty(alarms)) {
            Logger2.d(LOG_TAG, "parseCloseAlarmResult: alarm is empty.");
            result.message = resources.getString(R.string.device_no_alarm);
            result.success = false;
            return result;
        }

        int closeCount = 0;
        for (AlarmBuilder alarmBuild : alarms) {
            // Each alarm is logged only when the test configuration is on.
            if (DebugConfig.isTestConfigOn()) {
                Logger2.d(LOG_TAG, "alarmBuild = " + alarmBuild);
            }
            if (alarmBuild.isOpen()) {
                closeCount = closeCount + 1;
            }
        }

        if (closeCount == 0) {
            Logger2.d(LOG_TAG, "parseCloseAlarmResult: all alarm is not turn" +
                    " on.");
            result.message = resources.getString(R.string.device_no_turn_on_alarm);
            result.success = false;
            return result;
        }

        Logger2.d(LOG_TAG, "parseCloseAlarmResult: count = " + closeCount);
        result.message = resources.getString(R.string.device_find_turn_on_alarm, closeCount);
        result.success = true;
        return result;
    }

    /**
     * 删除所有提醒，可能存在删除的操作
     *
     * @param reminders 提醒数据
     * @return 判断是否有提醒，有则返回true
     */
    public static AlertResult parseDeleteReminderResult(List<RemindBuilder> reminders) {
        // Reports the size of the whole reminder list; a null or empty list gets the no-reminder
        // message with success false.
        Resources resources = VAApplication.getContext().getResources();
        AlertResult result = new AlertResult();
        if (ObjectUtils.isEmpty(reminders)) {
            Logger2.d(LOG_TAG, "parseDeleteReminderResult: reminder is empty.");
            result.message = resources.getString(R.string.device_no_reminder);
            result.success = false;
            return result;
        }

        int count = reminders.size();
        Logger2.d(LOG_TAG, "parseDeleteReminderResult: count = " + count);
        result.message = resources.getString(R.string.device_find_reminder, count);
        result.success = true;
        return result;
    }

    /**
     * 倒计时信息
     *
     * @param timer 倒计时数据
     * @return 倒计时的语义，success始终为false
     */
    public static AlertResult parseQueryTimerResult(CountdownBuilder timer) {
        // A missing timer and a timer at 0 minutes 0 seconds both get the no-timer message.
        Resources resources = VAApplication.getContext().getResources();
        boolean hasTimer = false;
        String message;
        if (timer == null) {
            Logger2.d(LOG_TAG, "parseQueryTimerResult: no timer.");
            message = resources.getString(R.string.device_alert_no_timer);
        } else {
            Logger2.d(LOG_TAG, "parseQueryTimerResult: minute = "
                    + timer.getCountdownMinute() + ", second = " + timer.getCountdownSecond());
            if (timer.getCountdownMinute() == 0 && timer.getCountdownSecond() == 0) {
                Logger2.d(LOG_TAG, "parseQueryTimerResult: timer is over.");
                message = resources.getString(R.string.device_alert_no_timer);
            } else {
                // The format is picked so that a zero part is not spoken: 0 min 45 s uses the
                // seconds-only string, 5 min 0 s the minutes-only string, and 5 min 45 s the
                // string with both values.
                if (timer.getCountdownMinute() == 0) {
                    message = resources.getString(R.string.device_alert_find_timer_no_minute,
                            timer.getCountdownSecond());
                } else if (timer.getCountdownSecond() == 0) {
                    message = resources.getString(R.string.device_alert_find_timer_no_second,
                            timer.getCountdownMinute());
                } else {
                    message = resources.getString(R.string.device_alert_find_timer,
                            timer.getCountdownMinute(),
                            timer.getCountdownSecond());
                }
            }
        }
        AlertResult result = new AlertResult();
        result.message = message;
        result.success = hasTimer;
        return result;
    }

    /**
     * 未知类型意图
     *
     * @return 是否存在倒计时
     */
    public static AlertResult parseUnknownTimerResult(CountdownBuilder timer) {
        // Only the presence of a timer object is checked; its minute and second values are not
        // read. A present timer gets the jump-operation message with success true, a missing one
        // the no-timer message with success false.
        Logger2.d(LOG_TAG, "parseUnknownTimerResult");
        Resources resources = VAApplication.getContext().getResources();
        boolean hasTimer;
        String message;
        if (timer == null) {
            Logger2.d(LOG_TAG, "parseUnknownTimerResult: no timer.");
            message = resources.getString(R.string.device_alert_no_timer);
            hasTimer = false;
        } else {
            message = resources.getString(R.string.device_alert_jump_operation);
            hasTimer = true;
        }

        AlertResult result = new AlertResult();
        result.message = message;
        result.success = hasTimer;
        return result;
    }

    /**
     * 判断设备别名对应的名词
     *
     * @param vid Vendor Id
     * @param pid Product Id
     * @return 设备对应的名词
     */
    public static String getDeviceName(int vid, int pid) {
        // Returns a device-specific noun only when DeviceChecks.isNZB01 accepts the vendor and
        // product ids; every other pair gets an empty string.
        Resources resources = VAApplication.getContext().getResources();
        if (DeviceChecks.isNZB01(vid, pid)) {
            return resources.getString(R.string.device_alert_from_zmi_alarm);
        } else {
            return "";
        }
    }

    /**
     * Result holder filled by each parse method: message is the localized reply text and success
     * the flag each method sets as described on it; until set, the fields hold Java's defaults,
     * false and null.
     */
    public static class AlertResult {
        public boolean success;
        public String message;
    }
}

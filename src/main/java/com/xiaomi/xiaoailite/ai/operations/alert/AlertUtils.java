/*
 * Converts alert settings between three forms: the server's SetAlert messages, the device's alarm,
 * countdown and reminder builders, and the app's own AppAlertBuild. Going toward the device, the
 * server's datetime string becomes a Calendar. Its optional circle-extra string (space-separated
 * time fields, then after a '?' a comma-separated weekday list) becomes a CircleExtraInfo. A
 * repeat code and a weekday list are then chosen from the AlertCircleType. Going back, a device
 * builder's repeat code maps to a LocalCircleType, default weekdays are filled when none are set,
 * and weekdays turn into Calendar day constants. The three integer code sets (local, alarm,
 * reminder) live in nested classes, number their values differently and must not be mixed; the
 * only shared state is two lookup tables filled once at class load.
 */
package com.xiaomi.xiaoailite.ai.operations.alert;

import static com.xiaomi.bluetooth.beans.bean.Weeks.FRI;
import static com.xiaomi.bluetooth.beans.bean.Weeks.MON;
import static com.xiaomi.bluetooth.beans.bean.Weeks.SAT;
import static com.xiaomi.bluetooth.beans.bean.Weeks.SUN;
import static com.xiaomi.bluetooth.beans.bean.Weeks.THU;
import static com.xiaomi.bluetooth.beans.bean.Weeks.TUE;
import static com.xiaomi.bluetooth.beans.bean.Weeks.WED;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.xiaomi.ai.api.Alerts.AlertCircleType;
import com.xiaomi.ai.api.Alerts.SetAlert;
import com.xiaomi.bluetooth.beans.bean.Weeks;
import com.xiaomi.bluetooth.functions.builder.AlarmBuilder;
import com.xiaomi.bluetooth.functions.builder.CountdownBuilder;
import com.xiaomi.bluetooth.functions.builder.RemindBuilder;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class AlertUtils {
    private static final String TAG = "AlertUtils";

    /**
     * The pattern carries no zone, so the value is read as a wall-clock time in the device's
     * default time zone.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Countdown offsets need a literal leading '+', so "+01:30:15" parses while "01:30:15" fails
     * and the countdown is not built.
     */
    private static final String OFFSET_PATTERN = "'+'HH:mm:ss";

    /**
     * Split patterns are regexes, so '?' and '*' are escaped; unescaped they would be regex
     * operators.
     */
    private static final String QUESTION_MARK_REGEX = "\\?";
    private static final String ASTERISK_REGEX = "\\*";
    private static final String COMMA_SEPARATOR = ",";
    private static final String SPACE_SEPARATOR = " ";

    /**
     * Index is the weekday number from the circle-extra list: 0 is Sunday through 6 is Saturday,
     * so any stored day must lie in 0..6.
     */
    private static final int[] WEEK_ORDER = {SUN, MON, TUE, WED, THU, FRI, SAT};
    /**
     * Maps device weekday values to Calendar.SUNDAY..SATURDAY (1..7); a value with no entry reads
     * back as 0 from SparseIntArray.get.
     */
    private static final SparseIntArray WEEK_TO_CALENDAR_DAY = new SparseIntArray();

    static {
        WEEK_TO_CALENDAR_DAY.put(SUN, Calendar.SUNDAY);
        WEEK_TO_CALENDAR_DAY.put(MON, Calendar.MONDAY);
        WEEK_TO_CALENDAR_DAY.put(TUE, Calendar.TUESDAY);
        WEEK_TO_CALENDAR_DAY.put(WED, Calendar.WEDNESDAY);
        WEEK_TO_CALENDAR_DAY.put(THU, Calendar.THURSDAY);
        WEEK_TO_CALENDAR_DAY.put(FRI, Calendar.FRIDAY);
        WEEK_TO_CALENDAR_DAY.put(SAT, Calendar.SATURDAY);
    }

    private AlertUtils() {}

    /**
     * Returns the parsing calendar itself, so hour, minute and second hold the offset's fields;
     * the date part is whatever the parser defaults to and is not used by the caller.
     */
    private static Calendar getOffsetCalendar(String offset) {
        if (!TextUtils.isEmpty(offset)) {
            // A new formatter each call keeps the returned calendar private to this call, since
            // SimpleDateFormat is not thread-safe and hands out its own calendar.
            SimpleDateFormat sdf = new SimpleDateFormat(OFFSET_PATTERN, Locale.getDefault());
            try {
                sdf.parse(offset);
                return sdf.getCalendar();
            } catch (ParseException e) {
                Logger2.e(TAG, "getTimerCalendar exception: " + e.toString());
            }
        } else {
            Logger2.e(TAG, "getTimerCalendar fail. offset is null.");
        }

        return null;
    }

    /**
     * 如果没有星期几的设置，提供一个缺省值
     *
     * @param repeatType 循环类型
     * @param weeks      星期值
     */
    private static void fillDefaultWeeks(int repeatType, List<Weeks> weeks) {
        // Only an empty list is filled, in place, so a list that already has days is kept as is;
        // ONCE, WEEKLY, MONTHLY and other types leave an empty list empty.
        if (weeks.isEmpty()) {
            Logger2.d(TAG, "checkAlertWeeks: repeatType = " + repeatType);
            switch (repeatType) {
                case LocalCircleType.EVERYDAY:
                    weeks.add(new Weeks(SUN));
                    weeks.add(new Weeks(MON));
                    weeks.add(new Weeks(TUE));
                    weeks.add(new Weeks(WED));
                    weeks.add(new Weeks(THU));
                    weeks.add(new Weeks(FRI));
                    weeks.add(new Weeks(SAT));
                    break;

                case LocalCircleType.MONDAY_TO_FRIDAY:
                    weeks.add(new Weeks(MON));
                    weeks.add(new Weeks(TUE));
                    weeks.add(new Weeks(WED));
                    weeks.add(new Weeks(THU));
                    weeks.add(new Weeks(FRI));
                    break;
            }
        }
    }

    /**
     * Fields are read in reverse order: index 0 is second, 1 minute, 2 hour, 3 day, 4 month
     * (1-based), 5 year. For "0 30 7 * * *" this sets second 0, minute 30, hour 7 and leaves the
     * rest UNSET.
     */
    private static void parseCircleDateTime(CircleExtraInfo circleInfo, String dateTime) {
        Logger2.d(TAG, "getCircleDateTime: dateTime = " + dateTime);
        if (TextUtils.isEmpty(dateTime)) {
            Logger2.d(TAG, "getCircleDateTime fail. dateTime is empty.");
            return;
        }

        String[] values = dateTime.split(SPACE_SEPARATOR);
        if (ArrayUtils.isEmpty(values)) {
            Logger2.d(TAG, "getCircleDateTime fail. values is empty.");
            return;
        }

        // Extra fields past index 5 are parsed but ignored by the switch.
        int number, length = values.length;
        for (int index = 0; index < length; index++) {
            try {
                // A field that is not an integer, such as "*", is skipped and its member keeps
                // UNSET, which getAlarmCalendar then leaves untouched.
                number = Integer.parseInt(values[index]);
            } catch (NumberFormatException ignore) {
                continue;
            }

            switch (index) {
                case 5:
                    circleInfo.mYear = number;
                    break;

                case 4:
                    circleInfo.mMonth = number;
                    break;

                case 3:
                    circleInfo.mDay = number;
                    break;

                case 2:
                    circleInfo.mHour = number;
                    break;

                case 1:
                    circleInfo.mMinute = number;
                    break;

                case 0:
                    circleInfo.mSecond = number;
                    break;
            }
        }
    }

    /**
     * Asterisks are stripped first, so "* 1,3,5" becomes "1,3,5" and yields days {1, 3, 5}, which
     * getDeviceAlarmDays maps to Monday, Wednesday and Friday.
     */
    private static void parseCircleDays(CircleExtraInfo circleInfo, String weekWith) {
        Logger2.d(TAG, "getCircleDays: weekWith = " + weekWith);
        if (TextUtils.isEmpty(weekWith)) {
            return;
        }
        String weeks = weekWith.replaceAll(ASTERISK_REGEX, "").trim();
        Logger2.d(TAG, "getCircleDays: weeks = " + weeks);
        // An empty remainder still splits into one empty element, which fails parseInt and is
        // caught below rather than stopping at the isEmpty check.
        String[] daysArray = weeks.split(COMMA_SEPARATOR);
        if (ArrayUtils.isEmpty(daysArray)) {
            Logger2.d(TAG, "getCircleDays fail. days is empty.");
            return;
        }
        int length = daysArray.length;
        int[] days = new int[length];
        // The array is stored only after every element parses, so one bad entry such as " 3"
        // (parseInt does not trim) drops the whole list and mDays stays null.
        try {
            for (int index = 0; index < length; index++) {
                days[index] = Integer.parseInt(daysArray[index]);
            }
            circleInfo.mDays = days;
        } catch (Exception e) {
            Logger2.e(TAG, "getCircleDays fail: " + e.toString());
        }
    }

    /**
     * 将服务端下发的设置对象转换成设备端的闹钟设置对象
     *
     * @param appSetAlarm App端设置闹钟的参数
     *
     * @return 设备端设置闹钟参数
     */
    public static AlarmBuilder createDeviceAlarmBuild(SetAlert appSetAlarm) {
        // Null input yields null; callers must check the result before using the builder.
        if (appSetAlarm == null) {
            return null;
        }

        // 读取开始时间相关的信息
        String dateTime = appSetAlarm.getDatetime();
        // The extra info is used here only for the weekday list; the start time comes from
        // dateTime alone because null is passed as the extra info below.
        CircleExtraInfo circleInfo = parseCircleExtraInfo(UrlUtils.optionalGet(appSetAlarm.getCircleExtra()));
        Calendar calendar = getAlarmCalendar(dateTime, null);
        if (calendar == null) {
            Logger2.e(TAG, "createDeviceAlarmBuild fail. date get fail.");
            return null;
        }

        AlarmBuilder builder = new AlarmBuilder();
        builder.setStartYear(calendar.get(Calendar.YEAR));
        // Calendar months run 0..11 while the device takes 1..12, so 1 is added;
        // translateToDeviceAlertBuild subtracts it again.
        builder.setStartMonth(calendar.get(Calendar.MONTH) + 1);
        builder.setStartDay(calendar.get(Calendar.DAY_OF_MONTH));
        builder.setAlarmHour(calendar.get(Calendar.HOUR_OF_DAY));
        builder.setAlarmMinute(calendar.get(Calendar.MINUTE));
        if (DebugConfig.isTestConfigOn()) {
            Logger2.i(TAG, "createDeviceAlarmBuild dateTime: year = " + calendar.get(Calendar.YEAR) + ", month = " + calendar
                    .get(Calendar.MONTH) + ", day = " + calendar.get(Calendar.DAY_OF_MONTH) + ", hour = " + calendar
                              .get(Calendar.HOUR_OF_DAY) + ", minute = " + calendar.get(Calendar.MINUTE));
        }
        // 读取闹钟循环相关的信息
        AlertCircleType alertCircleType = UrlUtils.optionalGet(appSetAlarm.getCircle(), AlertCircleType.ONCE);
        // Device repeat code and weekday list are derived from the same circle type, which
        // defaults to ONCE when the message has none.
        int repeatType = translateToDeviceAlarmRepeatType(alertCircleType);
        ArrayList<Weeks> weeks = getDeviceAlarmDays(alertCircleType, circleInfo);

        builder.setRepeatType(repeatType);
        builder.setWeeks(weeks);

        return builder;
    }

    /**
     * 设备端添加倒计时的设置
     *
     * @param appSetAlarm 闹钟设置参数
     *
     * @return 倒计时设置参数
     */
    public static CountdownBuilder createDeviceCountdownBuild(SetAlert appSetAlarm) {
        if (appSetAlarm == null) {
            return null;
        }

        // An absent offset becomes "", which getOffsetCalendar logs and turns into null, so no
        // countdown builder is returned.
        String offsetS = UrlUtils.optionalGet(appSetAlarm.getOffset(), "");
        Calendar calendar = getOffsetCalendar(offsetS);
        if (calendar == null) {
            Logger2.e(TAG, "createDeviceCountdownBuild fail. date get fail.");
            return null;
        }

        // Total and remaining values are filled from one parse; for "+01:30:15" both minute fields
        // get 90 and both second fields 15.
        CountdownBuilder builder = new CountdownBuilder();
        builder.setCreateCountDown(true);
        builder.setCountdownStatus(1);
        // Total and remaining time are set to the same offset, so the countdown starts full. Hours
        // of the parsed offset are folded into the minute count.
        int totalMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        builder.setTotalCountdownMinute(totalMinute);
        builder.setTotalCountdownSecond(calendar.get(Calendar.SECOND));
        builder.setCountdownMinute(totalMinute);
        builder.setCountdownSecond(calendar.get(Calendar.SECOND));

        return builder;
    }

    /**
     * 将服务端下发的设置对象转换成设备端的提醒设置对象
     *
     * @param appSetReminder App端设置提醒的参数
     *
     * @return 设备端设置提醒参数
     */
    public static RemindBuilder createDeviceReminderBuild(SetAlert appSetReminder) {
        if (appSetReminder == null) {
            return null;
        }

        // 读取开始时间相关的信息
        String dateTime = appSetReminder.getDatetime();
        CircleExtraInfo circleInfo = parseCircleExtraInfo(UrlUtils.optionalGet(appSetReminder.getCircleExtra()));
        // As with alarms, the circle-extra times are not merged into the start time because null
        // is passed here.
        Calendar calendar = getAlarmCalendar(dateTime, null);
        if (calendar == null) {
            Logger2.e(TAG, "createDeviceReminderBuild fail. date get fail.");
            return null;
        }

        RemindBuilder builder = new RemindBuilder();
        builder.setStartYear(calendar.get(Calendar.YEAR));
        builder.setStartMonth(calendar.get(Calendar.MONTH) + 1);
        builder.setStartDay(calendar.get(Calendar.DAY_OF_MONTH));
        builder.setRemindHour(calendar.get(Calendar.HOUR_OF_DAY));
        builder.setRemindMinute(calendar.get(Calendar.MINUTE));

        // An absent or empty event text falls back to the app's default reminder title string.
        String event = UrlUtils.optionalGet(appSetReminder.getEvent());
        builder.setComments(TextUtils.isEmpty(event) ? VAApplication.getContext()
                .getString(R.string.device_reminder_default_title) : event);

        // 读取提醒循环相关的信息
        AlertCircleType alertCircleType = UrlUtils.optionalGet(appSetReminder.getCircle(), AlertCircleType.ONCE);
        // Reminders use their own repeat code set, so the same circle type can yield a different
        // integer than for an alarm.
        int repeatType = translateToDeviceReminderRepeatType(alertCircleType);
        ArrayList<Weeks> weeks = getDeviceAlarmDays(alertCircleType, circleInfo);

        builder.setRepeatTimes(repeatType);
        builder.setWeeks(weeks);

        return builder;
    }

    /**
     * 根据服务端下发的时间值获取App端使用的Calendar对象
     *
     * @param dateTime  闹钟时间值
     * @param extraInfo 时间补充参数
     *
     * @return Calendar对象
     */
    public static Calendar getAlarmCalendar(String dateTime, CircleExtraInfo extraInfo) {
        // Returns null on an empty string or on any parse or set failure, after logging it.
        if (!TextUtils.isEmpty(dateTime)) {
            // A new formatter per call means the returned Calendar is not shared between calls.
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault());
            try {
                sdf.parse(dateTime);
                Calendar iCalendar = sdf.getCalendar();
                if (extraInfo == null) {
                    return iCalendar;
                }
                // Only fields that are not UNSET override the parsed value; seconds from the extra
                // info are never applied.
                if (extraInfo.mYear != CircleExtraInfo.UNSET) {
                    iCalendar.set(Calendar.YEAR, extraInfo.mYear);
                }
                if (extraInfo.mMonth != CircleExtraInfo.UNSET) {
                    // Extra info stores months 1-based, so 1 is subtracted for Calendar's 0-based
                    // MONTH; a month of 12 becomes 11.
                    iCalendar.set(Calendar.MONTH, extraInfo.mMonth - 1);
                }
                if (extraInfo.mDay != CircleExtraInfo.UNSET) {
                    iCalendar.set(Calendar.DAY_OF_MONTH, extraInfo.mDay);
                }
                if (extraInfo.mHour != CircleExtraInfo.UNSET) {
                    iCalendar.set(Calendar.HOUR_OF_DAY, extraInfo.mHour);
                }
                if (extraInfo.mMinute != CircleExtraInfo.UNSET) {
                    iCalendar.set(Calendar.MINUTE, extraInfo.mMinute);
                }
                return iCalendar;
            } catch (Exception e) {
                Logger2.e(TAG, "getAlarmCalendar exception: " + e.toString());
            }
        } else {
            Logger2.e(TAG, "getAlarmCalendar fail. datetime is null.");
        }

        return null;
    }

    /**
     * 将云端下发的星期数组转换成设备端的星期数组
     *
     * @param alertCircleType Alert循环的类型
     * @param circleInfo      云端下发的循环的值
     *
     * @return 星期数组
     */
    public static ArrayList<Weeks> getDeviceAlarmDays(AlertCircleType alertCircleType, CircleExtraInfo circleInfo) {
        // Returns a new list each call, empty for ONCE, MONTHLY and any type not listed, such as
        // YEARLY.
        ArrayList<Weeks> weeks = new ArrayList<>();

        switch (alertCircleType) {
            case ONCE:
                break;

            case EVERYDAY:
                weeks.add(new Weeks(SUN));
                weeks.add(new Weeks(MON));
                weeks.add(new Weeks(TUE));
                weeks.add(new Weeks(WED));
                weeks.add(new Weeks(THU));
                weeks.add(new Weeks(FRI));
                weeks.add(new Weeks(SAT));
                break;

            case WORKDAY:
            case MONDAY_TO_FRIDAY:
                weeks.add(new Weeks(MON));
                weeks.add(new Weeks(TUE));
                weeks.add(new Weeks(WED));
                weeks.add(new Weeks(THU));
                weeks.add(new Weeks(FRI));
                break;

            // Holiday and weekend both give Saturday then Sunday; no holiday calendar is
            // consulted.
            case HOLIDAY:
            case WEEKEND:
                weeks.add(new Weeks(SAT));
                weeks.add(new Weeks(SUN));
                break;

            // Weekly days come only from the parsed circle extra; with no info or no days the list
            // stays empty.
            case WEEKLY:
                if (circleInfo == null) {
                    break;
                }
                int[] days = circleInfo.mDays;
                if (days == null || days.length == 0) {
                    break;
                }
                for (int day : days) {
                    // Each day indexes WEEK_ORDER directly and is not range-checked here, so the
                    // precondition is 0..6.
                    weeks.add(new Weeks(WEEK_ORDER[day]));
                }
                break;

            case MONTHLY:
                break;
        }

        return weeks;
    }

    /**
     * Alarms cannot repeat monthly or yearly; every other circle type, including ONCE, is
     * accepted.
     */
    public static boolean isSupportDeviceAlarmType(AlertCircleType alertCircleType) {
        return alertCircleType != AlertCircleType.MONTHLY && alertCircleType != AlertCircleType.YEARLY;
    }

    /**
     * Reminders accept monthly repeats, matching translateToDeviceReminderRepeatType, and reject
     * only yearly.
     */
    public static boolean isSupportDeviceReminderType(AlertCircleType alertCircleType) {
        return alertCircleType != AlertCircleType.YEARLY;
    }

    /**
     * 解析服务端下发的补充字段的内容
     *
     * @param circleExtra 补充字段内容
     *
     * @return 时间的数值
     */
    public static CircleExtraInfo parseCircleExtraInfo(String circleExtra) {
        // Returns null for an empty string; otherwise always returns an object, with fields left
        // UNSET where parsing found nothing.
        if (!TextUtils.isEmpty(circleExtra)) {
            // The part before the first '?' holds the time fields and the part after it holds the
            // weekday list; any further parts are ignored.
            String[] result = circleExtra.split(QUESTION_MARK_REGEX);
            if (!ArrayUtils.isEmpty(result)) {
                Logger2.d(TAG, "parseCircleExtraInfo: result.length = " + result.length);
                CircleExtraInfo circleInfo = new CircleExtraInfo();
                parseCircleDateTime(circleInfo, result[0]);
                // Without a '?' no weekday list is read and mDays stays null.
                if (result.length > 1) {
                    parseCircleDays(circleInfo, result[1]);
                }
                Logger2.d(TAG, "parseCircleExtraInfo: " + circleInfo);
                return circleInfo;
            } else {
                Logger2.d(TAG, "parseCircleExtraInfo fail. split result is empty.");
            }
        } else {
            Logger2.d(TAG, "parseCircleExtraInfo fail. circleExtra is empty.");
        }

        return null;
    }

    /**
     * 将设备端的周期转换成Calendar对应的值
     *
     * @param weeks 设备端周期数组
     *
     * @return Calendar周期数组
     */
    public static List<Integer> translateToCalendarWeek(List<Weeks> weeks) {
        // Never returns null: null or empty input gives an empty list.
        List<Integer> calendarWeeks = new ArrayList<>();
        if (ObjectUtils.isEmpty(weeks)) {
            return calendarWeeks;
        }

        for (Weeks week : weeks) {
            // A Sunday entry gives Calendar.SUNDAY (1); a week value missing from the table gives
            // 0.
            calendarWeeks.add(WEEK_TO_CALENDAR_DAY.get(week.getWeek()));
        }

        return calendarWeeks;
    }

    /**
     * 将服务端下发的循环类型转换为设备端闹钟的循环类型
     *
     * @param alertCircleType 闹钟循环类型
     *
     * @return 具体转换的 {@link AlarmRepeatType} 值
     */
    public static int translateToDeviceAlarmRepeatType(AlertCircleType alertCircleType) {
        // 按循环类型的枚举序号区分
        switch (alertCircleType.ordinal()) {
            // Switches on the declaration position of the AlertCircleType constant, so reordering
            // that enum changes the result; position 0 and positions above 7 return UNKNOWN.
            case 1:
                return AlarmRepeatType.ONCE;

            case 2:
                return AlarmRepeatType.EVERYDAY;

            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return AlarmRepeatType.MONTHLY;

            default:
                return AlarmRepeatType.UNKNOWN;
        }
    }

    /**
     * 将Alarm设备的Build对象转换为应用内部的Build对象
     *
     * @param alarmBuild 设备端Build对象
     *
     * @return 应用内部的Build对象
     */
    public static AppAlertBuild translateToDeviceAlertBuild(AlarmBuilder alarmBuild) {
        // The builder is dereferenced without a null check, so a null argument fails with an
        // exception.
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "translateToDeviceAlertBuild: AlarmBuild = " + alarmBuild);
        }
        AppAlertBuild alertBuild = new AppAlertBuild();
        alertBuild.year = alarmBuild.getStartYear();
        // Device months are 1-based and AppAlertBuild keeps Calendar's 0-based month, so June (6)
        // is stored as 5.
        alertBuild.month = alarmBuild.getStartMonth() - 1;
        alertBuild.day = alarmBuild.getStartDay();
        alertBuild.hour = alarmBuild.getAlarmHour();
        alertBuild.minute = alarmBuild.getAlarmMinute();

        alertBuild.repeatType = translateToLocalCircleType(alarmBuild);
        List<Weeks> weeks = alarmBuild.getWeeks();
        // A missing list is replaced by an empty one before defaults are filled, so
        // fillDefaultWeeks never sees null.
        if (weeks == null) {
            weeks = new ArrayList<>();
            alarmBuild.setWeeks(weeks);
        }

        // Defaults depend on the local repeat type just computed, so that line must come first.
        fillDefaultWeeks(alertBuild.repeatType, weeks);
        alertBuild.weeks = translateToCalendarWeek(weeks);
        // Alarms carry no event text, so an empty string is stored rather than null.
        alertBuild.event = "";

        return alertBuild;
    }

    /**
     * 将Reminder设备的Build对象转换为应用内部的Build对象
     *
     * @param remindBuild 设备端Build对象
     *
     * @return 应用内部的Build对象
     */
    public static AppAlertBuild translateToDeviceAlertBuild(RemindBuilder remindBuild) {
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "translateToDeviceAlertBuild: RemindBuild = " + remindBuild);
        }
        AppAlertBuild alertBuild = new AppAlertBuild();
        alertBuild.year = remindBuild.getStartYear();
        // Same 1-based to 0-based month shift as in the alarm overload.
        alertBuild.month = remindBuild.getStartMonth() - 1;
        alertBuild.day = remindBuild.getStartDay();
        alertBuild.hour = remindBuild.getRemindHour();
        alertBuild.minute = remindBuild.getRemindMinute();

        alertBuild.repeatType = translateToLocalCircleType(remindBuild);
        List<Weeks> weeks = remindBuild.getWeeks();
        if (weeks == null) {
            weeks = new ArrayList<>();
            remindBuild.setWeeks(weeks);
        }
        // Defaults only apply when the reminder has no weekdays of its own.
        fillDefaultWeeks(alertBuild.repeatType, weeks);
        alertBuild.weeks = translateToCalendarWeek(weeks);
        // The reminder's comment text becomes the event, whether or not it was the default title
        // set by createDeviceReminderBuild.
        alertBuild.event = remindBuild.getComments();

        return alertBuild;
    }

    /**
     * 将服务端下发的循环类型转换成提醒的循环类型
     *
     * @param alertCircleType 服务端下发的循环类型
     *
     * @return 提醒的循环类型
     */
    public static int translateToDeviceReminderRepeatType(AlertCircleType alertCircleType) {
        // All weekday-based types collapse to WEEKLY, and the weekday list from getDeviceAlarmDays
        // tells them apart; YEARLY falls to UNKNOWN.
        switch (alertCircleType) {
            case ONCE:
                return ReminderRepeatType.ONCE;

            case EVERYDAY:
                return ReminderRepeatType.EVERYDAY;

            case WORKDAY:
            case MONDAY_TO_FRIDAY:
            case HOLIDAY:
            case WEEKEND:
            case WEEKLY:
                return ReminderRepeatType.WEEKLY;

            case MONTHLY:
                return ReminderRepeatType.MONTHLY;

            default:
                return ReminderRepeatType.UNKNOWN;
        }
    }

    /**
     * 将服务端下发的循环类型转换成应用内部的循环类型
     *
     * @param alertCircleType 服务端下发的循环类型
     *
     * @return 应用内部的循环类型
     */
    public static int translateToLocalCircleType(AlertCircleType alertCircleType) {
        // Unlike the reminder mapping, MONDAY_TO_FRIDAY keeps its own local type while WORKDAY,
        // HOLIDAY and WEEKEND share WEEKLY.
        switch (alertCircleType) {
            case ONCE:
                return LocalCircleType.ONCE;

            case EVERYDAY:
                return LocalCircleType.EVERYDAY;

            case WORKDAY:
            case HOLIDAY:
            case WEEKEND:
            case WEEKLY:
                return LocalCircleType.WEEKLY;

            case MONDAY_TO_FRIDAY:
                return LocalCircleType.MONDAY_TO_FRIDAY;

            case MONTHLY:
                return LocalCircleType.MONTHLY;

            case YEARLY:
                return LocalCircleType.YEARLY;

            default:
                return LocalCircleType.UNKNOWN;
        }
    }

    /**
     * 将闹钟的重复类型转换成应用内部的循环类型
     *
     * @param alarmBuild 设备端闹钟Build对象
     *
     * @return 应用内部的循环类型
     */
    public static int translateToLocalCircleType(AlarmBuilder alarmBuild) {
        int localCircleType;
        // Codes outside the four handled values, including UNKNOWN (4), give
        // LocalCircleType.UNKNOWN.
        switch (alarmBuild.getRepeatType()) {
            case AlarmRepeatType.ONCE:
                localCircleType = LocalCircleType.ONCE;
                break;

            case AlarmRepeatType.EVERYDAY:
                localCircleType = LocalCircleType.EVERYDAY;
                break;

            case AlarmRepeatType.WEEKLY:
                localCircleType = LocalCircleType.MONDAY_TO_FRIDAY;
                break;

            case AlarmRepeatType.MONTHLY:
                localCircleType = LocalCircleType.WEEKLY;
                break;

            default:
                localCircleType = LocalCircleType.UNKNOWN;
                break;
        }

        return localCircleType;
    }

    /**
     * 将提醒的重复类型转换成应用内部的循环类型
     *
     * @param remindBuild 设备端提醒Build对象
     *
     * @return 应用内部的循环类型
     */
    public static int translateToLocalCircleType(RemindBuilder remindBuild) {
        int localCircleType;
        switch (remindBuild.getRepeatTimes()) {
            case ReminderRepeatType.ONCE:
                localCircleType = LocalCircleType.ONCE;
                break;

            case ReminderRepeatType.EVERYDAY:
                localCircleType = LocalCircleType.EVERYDAY;
                break;

            case ReminderRepeatType.WEEKLY:
            // Both weekly and other-days reminders become WEEKLY; the actual days come from the
            // builder's weekday list.
            case ReminderRepeatType.OTHER_DAYS:
                localCircleType = LocalCircleType.WEEKLY;
                break;

            case ReminderRepeatType.MONTHLY:
                localCircleType = LocalCircleType.MONTHLY;
                break;

            default:
                localCircleType = LocalCircleType.UNKNOWN;
                break;
        }

        return localCircleType;
    }

    /**
     * 应用内部的循环类型参数
     */
    public static class LocalCircleType {
        /**
         * Local codes: UNKNOWN is -1 and the rest run 0..5; only EVERYDAY and MONDAY_TO_FRIDAY
         * trigger default weekdays in fillDefaultWeeks.
         */
        public static final int UNKNOWN = -1;
        public static final int ONCE = 0;
        public static final int EVERYDAY = 1;
        public static final int MONDAY_TO_FRIDAY = 2;
        public static final int WEEKLY = 3;
        public static final int MONTHLY = 4;
        public static final int YEARLY = 5;
    }

    /**
     * 闹钟对应的重复逻辑
     */
    public static class AlarmRepeatType {
        /**
         * Alarm device codes: 2 means WEEKLY here but MONDAY_TO_FRIDAY in LocalCircleType and
         * OTHER_DAYS in ReminderRepeatType.
         */
        public static final int ONCE = 0;
        public static final int EVERYDAY = 1;
        public static final int WEEKLY = 2;
        public static final int MONTHLY = 3;
        public static final int UNKNOWN = 4;
    }

    /**
     * 提醒对应的重复逻辑
     */
    public static class ReminderRepeatType {
        /**
         * Reminder device codes differ from the alarm codes past EVERYDAY: WEEKLY is 4 and UNKNOWN
         * is 5.
         */
        public static final int ONCE = 0;
        public static final int EVERYDAY = 1;
        public static final int OTHER_DAYS = 2;
        public static final int MONTHLY = 3;
        public static final int WEEKLY = 4;
        public static final int UNKNOWN = 5;
    }

    /**
     * Holds the fields parsed from one circle-extra string; every numeric field starts at UNSET
     * and only parsed integers replace it.
     */
    public static class CircleExtraInfo {
        /**
         * The sentinel -1 lies outside every valid calendar field, so it cannot clash with a
         * parsed value.
         */
        public static final int UNSET = -1;

        public int mYear = UNSET;
        public int mMonth = UNSET;
        public int mDay = UNSET;
        public int mHour = UNSET;
        public int mMinute = UNSET;
        public int mSecond = UNSET;
        /**
         * Weekday numbers 0..6 with 0 as Sunday; null means no list was given or one entry failed
         * to parse.
         */
        public int[] mDays = null;

        @Override
        public String toString() {
            // Weekday numbers are left out of the text; only the time fields appear in logs.
            return "CircleExtraInfo[mYear: " + mYear + ", mMonth: " + mMonth + ", mDay: " + mDay + ", mHour: " + mHour
                           + ", mMinute: " + mMinute + ", mSecond: " + mSecond + "]";
        }
    }

    /**
     * App内部使用的Builder参数
     */
    public static class AppAlertBuild {
        /**
         * Date fields follow Calendar conventions, so month is 0..11.
         */
        public int year; // 起始年
        public int month; // 起始月
        public int day; // 起始日
        public int hour; // 时
        public int minute; // 分
        public int repeatType; // 重复方式
        /**
         * Calendar day constants 1..7 from translateToCalendarWeek, or 0 for an unmapped device
         * value.
         */
        public List<Integer> weeks; // 周期的内容
        public String event; // 提醒的事件

        @Override
        public String toString() {
            return "AppAlertBuild[year = " + year + ", month = " + month + ", day = " + day + ", hour = " + hour + ", minute = " + minute + ", repeatType = " + repeatType + ", weeks = " + weeks + ", event = " + event + "]";
        }
    }
}

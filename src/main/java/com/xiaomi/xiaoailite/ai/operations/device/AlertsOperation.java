/*
 * Carries out alert instructions from the assistant by turning them into Android system actions.
 * onProcess sends a SetAlert instruction to registerOperation, which picks setAlarm, setTimer or
 * setReminder by the payload's alert type. Alarms and timers go out as AlarmClock intents, while
 * reminders are written as calendar provider rows with a reminder row attached. Repeat kinds are
 * mapped twice from the same inputs: to a list of Calendar day values for alarms and to an RRULE
 * string for calendar events, with weekly days read through parseCircleDays in both cases. Each
 * path reports STATE_SUCCESS or STATE_FAIL, and instructions that match none of these paths fall
 * back to the base operation.
 */
package com.xiaomi.xiaoailite.ai.operations.device;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.blankj.utilcode.util.PermissionUtils;
import com.xiaomi.ai.api.Alerts;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.appcontrol.AppLaunchHelper;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.application.utils.Constants;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlertsOperation extends BaseOperation {
    private static final String tag = "AlertsOperation";
    /**
     * The payload datetime is parsed without a zone, so it is read in the device's default time
     * zone; both setAlarm and setReminder use this format.
     */
    private static final String dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * Timer offsets are durations written with a literal plus sign, such as +01:30:00; parsing
     * them as a clock time lets the hours, minutes and seconds be summed into a length.
     */
    private static final String offsetFormat = "'+'HH:mm:ss";
    /**
     * This is a regex for a literal asterisk, because split takes a pattern and a bare * would not
     * compile.
     */
    private static final String splitPattern = "\\*";
    private static final String separator = ",";
    /**
     * Indexed by the 0-based weekday numbers from circleExtra, with 0 as Sunday; getRepeatDays
     * maps each index through this table to an AlarmClock day value.
     */
    private static final int[] alarmDayValues = {
            Calendar.SUNDAY,
            Calendar.MONDAY,
            Calendar.TUESDAY,
            Calendar.WEDNESDAY,
            Calendar.THURSDAY,
            Calendar.FRIDAY,
            Calendar.SATURDAY,
    };
    /**
     * Uses the same 0-based order as alarmDayValues and gives the RRULE BYDAY code for each index,
     * so index 1 becomes MO here and MONDAY there.
     */
    private static final String[] weekdayCodes = new String[] {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    public AlertsOperation(SessionTransaction transaction, Instruction inst) {
        super(transaction, inst);
    }

    /**
     * Builds an ACTION_SET_ALARM intent from the time of day in the payload and drops the date
     * part, so a datetime whose time is 07:30:00 sets hour 7, minute 30. An unsupported repeat
     * kind, or a repeating alarm on the blocked brand, opens the alarm app instead and reports
     * failure.
     */
    private State setAlarm(Alerts.SetAlert setAlert) {
        if (setAlert == null || setAlert.getCircle() == null) {
            return State.STATE_FAIL;
        }

        // An absent circle means a one-time alarm; a null Optional was already rejected above.
        Alerts.AlertCircleType type = setAlert.getCircle().isPresent() ? setAlert.getCircle().get() :
                Alerts.AlertCircleType.ONCE;

        if (!isSupportAlertType(type) || !isSupportPhone(type, setAlert.getType())) {
            AppLaunchHelper.launchAlarms();
            return State.STATE_FAIL;
        }

        String circleExtra = setAlert.getCircleExtra().isPresent() ? setAlert.getCircleExtra().get() : "";
        String dateTime = setAlert.getDatetime();

        if (TextUtils.isEmpty(dateTime)) {
            Logger2.w(tag, "setAlarm fail: dateTime is empty.");
            return State.STATE_FAIL;
        }

        try {
            DateFormat format = new SimpleDateFormat(dateTimeFormat, Locale.getDefault());
            Date date = format.parse(dateTime);
            int hour = date.getHours();
            int minute = date.getMinutes();

            ArrayList<Integer> days = getRepeatDays(type, circleExtra);
            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
            intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
            intent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
            // The ONCE case and an unparseable weekly list both give a null list, so EXTRA_DAYS is
            // left out and the alarm is set without repeat days.
            if (!ListUtils.isEmpty(days)) {
                intent.putExtra(AlarmClock.EXTRA_DAYS, days);
            }
            // Asks the clock app to create the alarm without showing its own screen.
            intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);

            ActivityUtils.startActivity(intent);
        } catch (Exception e) {
            Logger2.e(tag, "setAlarm parse date fail: e = " + e.toString());
            return State.STATE_FAIL;
        }

        return State.STATE_SUCCESS;
    }

    /**
     * Returns a fixed day list for the daily, weekday and weekend kinds and the mapped circleExtra
     * indices for WEEKLY. It returns null for ONCE, MONTHLY, YEARLY or a weekly kind with no days.
     * HOLIDAY is treated like WEEKEND, and WORKDAY like MONDAY_TO_FRIDAY.
     */
    private ArrayList<Integer> getRepeatDays(Alerts.AlertCircleType type, String circleExtra) {
        ArrayList<Integer> days = new ArrayList<>(0);

        switch (type) {
            case EVERYDAY:
                days.add(Calendar.MONDAY);
                days.add(Calendar.TUESDAY);
                days.add(Calendar.WEDNESDAY);
                days.add(Calendar.THURSDAY);
                days.add(Calendar.FRIDAY);
                days.add(Calendar.SATURDAY);
                days.add(Calendar.SUNDAY);
                break;

            case WORKDAY:
            case MONDAY_TO_FRIDAY:
                days.add(Calendar.MONDAY);
                days.add(Calendar.TUESDAY);
                days.add(Calendar.WEDNESDAY);
                days.add(Calendar.THURSDAY);
                days.add(Calendar.FRIDAY);
                break;

            case HOLIDAY:
            case WEEKEND:
                days.add(Calendar.SATURDAY);
                days.add(Calendar.SUNDAY);
                break;

            case WEEKLY:
                // For a circleExtra ending in 1,3 this yields indices 1 and 3, so days becomes
                // MONDAY, WEDNESDAY.
                int[] repeatDays = parseCircleDays(circleExtra);
                if (repeatDays == null || repeatDays.length == 0) {
                    return null;
                }
                // circleExtra 中的星期下标转换为闹钟的星期值
                for (int day: repeatDays) {
                    days.add(alarmDayValues[day]);
                }

                break;

            default:
                return null;
        }

        return days;
    }

    /**
     * Writes the RRULE column for a calendar event and mirrors the cases in getRepeatDays. ONCE,
     * MONTHLY, YEARLY and a weekly kind with no parseable days leave the column unset, so the
     * event does not repeat. Every rule starts the week on Sunday.
     */
    private void putRecurrenceRule(ContentValues values, Alerts.AlertCircleType type, String circleExtra) {
        if (values == null) {
            return;
        }

        /**
         * rrule 作为日历事件的重复规则
         */
        String rrule = null;
        switch (type) {
            case EVERYDAY:
                rrule = "FREQ=DAILY;WKST=SU";
                break;
            case WORKDAY:
            case MONDAY_TO_FRIDAY:
                rrule = "FREQ=WEEKLY;WKST=SU;BYDAY=MO,TU,WE,TH,FR";
                break;
            case HOLIDAY:
            case WEEKEND:
                rrule = "FREQ=WEEKLY;WKST=SU;BYDAY=SA,SU";
                break;

            case WEEKLY:
                int[] repeatDays = parseCircleDays(circleExtra);
                if (repeatDays == null || repeatDays.length == 0) {
                    return;
                }
                // Joins the day codes with commas and no trailing separator, so indices 1 and 3
                // give FREQ=WEEKLY;WKST=SU;BYDAY=MO,WE.
                StringBuilder sb = new StringBuilder("FREQ=WEEKLY;WKST=SU;BYDAY=");
                int size = repeatDays.length;
                for (int i = 0; i < size; i++) {
                    sb.append(weekdayCodes[repeatDays[i]]);
                    if (i != (size - 1)) {
                        sb.append(separator);
                    }
                }
                rrule = sb.toString();
                break;

            case ONCE:
            default:
                return;
        }

        values.put(CalendarContract.Events.RRULE, rrule);
    }

    /**
     * Returns true for every repeating kind, MONTHLY and YEARLY included; only isSupportPhone
     * calls it, and the kinds are compared by id.
     */
    private static boolean isRepeating(Alerts.AlertCircleType type) {
        if (type == null) {
            return false;
        }

        int typeId = type.getId();

        return typeId == Alerts.AlertCircleType.EVERYDAY.getId()
                || typeId == Alerts.AlertCircleType.WORKDAY.getId()
                || typeId == Alerts.AlertCircleType.MONDAY_TO_FRIDAY.getId()
                || typeId == Alerts.AlertCircleType.HOLIDAY.getId()
                || typeId == Alerts.AlertCircleType.WEEKEND.getId()
                || typeId == Alerts.AlertCircleType.WEEKLY.getId()
                || typeId == Alerts.AlertCircleType.MONTHLY.getId()
                || typeId == Alerts.AlertCircleType.YEARLY.getId();
    }

    // circleExtra 按 * 切分后取最后一段，再按 , 切分得到星期下标
    private int[] parseCircleDays(String circleExtra) {
        // Null and empty input both return null, which the callers treat as no repeat days.
        if (TextUtils.isEmpty(circleExtra)) {
            Logger2.d(tag, "getCircleDays fail. circleExtra is empty.");
            return null;
        }

        String[] parents = circleExtra.split(splitPattern);
        if (parents == null || parents.length == 0) {
            Logger2.d(tag, "getCircleDays fail. split result is empty.");
            return null;
        }

        // Only the text after the last asterisk is used, and input with no asterisk is taken
        // whole. A non-numeric entry makes parseInt throw, and the callers' catch blocks turn that
        // into failure.
        String days = parents[parents.length - 1].trim();
        String[] values = days.split(separator);
        int[] result = new int[values.length];

        int size = values.length;
        for (int i = 0; i < size; i++) {
            result[i] = Integer.parseInt(values[i]);
        }

        return result;
    }

    /**
     * Starts a countdown timer whose length in seconds is the payload offset, with the clock UI
     * shown, unlike for alarms. A missing or badly formed offset makes parse throw, and the method
     * returns STATE_FAIL.
     */
    private State setTimer(Alerts.SetAlert setAlert) {
        try {
            String offset = setAlert.getOffset().isPresent() ? setAlert.getOffset().get() : "";
            DateFormat format = new SimpleDateFormat(offsetFormat, Locale.getDefault());
            Date date = format.parse(offset);
            // For +01:30:00 this gives 1*3600 + 30*60 + 0 = 5400 seconds.
            int seconds = date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds();

            Intent intent = new Intent(AlarmClock.ACTION_SET_TIMER);
            intent.putExtra(AlarmClock.EXTRA_LENGTH, seconds);
            intent.putExtra(AlarmClock.EXTRA_SKIP_UI, false);

            ActivityUtils.startActivity(intent);
        } catch (Exception e) {
            Logger2.e(tag, "setTimer parse date fail: e = " + e.toString());
            return State.STATE_FAIL;
        }

        return State.STATE_SUCCESS;
    }

    /**
     * Creates a one-hour event at the payload datetime in the first calendar the provider returns,
     * then adds an alert reminder ten minutes before it. Without calendar permission, or with no
     * calendar found, nothing is written.
     */
    private State setReminder(Alerts.SetAlert setAlert) {
        if (!PermissionUtils.isGranted(Constants.PermissionGroups.PERMISSIONS_CALENDAR)) {
            return State.STATE_FAIL;
        }

        if (setAlert == null || setAlert.getCircle() == null) {
            return State.STATE_FAIL;
        }

        Alerts.AlertCircleType type = setAlert.getCircle().isPresent() ? setAlert.getCircle().get() :
                Alerts.AlertCircleType.ONCE;

        if (!isSupportAlertType(type)) {
            // Monthly and yearly reminders are not written; the calendar app is opened for the
            // user instead.
            AppLaunchHelper.getInstance().launchApp("com.android.calendar", false);
            return State.STATE_FAIL;
        }

        String circleExtra = setAlert.getCircleExtra().isPresent() ? setAlert.getCircleExtra().get() : "";
        String dateTime = setAlert.getDatetime();

        if (TextUtils.isEmpty(dateTime)) {
            Logger2.w(tag, "setReminder fail: dateTime is empty.");
            return State.STATE_FAIL;
        }

        Cursor cursor = null;
        try {
            ContentResolver cr = VAApplication.getContext().getContentResolver();
            cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
            int calId = -1;
            // Only the first calendar row is used; a null cursor or an empty result leaves calId
            // at -1.
            if (cursor != null && cursor.moveToFirst()) {
                calId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }

            if (calId == -1) {
                Logger2.e(tag, "setReminder fail: accountId is -1.");
                return State.STATE_FAIL;
            }

            DateFormat format = new SimpleDateFormat(dateTimeFormat, Locale.getDefault());
            long startTime = format.parse(dateTime).getTime();
            // The end is the start plus 3,600,000 ms, which is one hour.
            long endTime = startTime + 3600 * 1000L;
            String title = setAlert.getReminder().isPresent() ? setAlert.getReminder().get() : "";
            // The event time zone is the one the datetime was parsed in, so the start time and the
            // zone agree.
            String timeZone = format.getTimeZone().getID();

            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calId);
            values.put(CalendarContract.Events.DTSTART, startTime);
            values.put(CalendarContract.Events.DTEND, endTime);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
            // 设置有闹钟提醒
            values.put(CalendarContract.Events.HAS_ALARM, 1);

            // This must run before the insert so the repeat rule becomes part of the same event
            // row.
            putRecurrenceRule(values, type, circleExtra);

            Uri event = cr.insert(CalendarContract.Events.CONTENT_URI, values);

            if (event == null) {
                Logger2.e(tag, "setReminder: insert event fail.");
                return State.STATE_FAIL;
            }

            // The new event's id is the last segment of the returned content URI, and it links the
            // reminder row to the event.
            String eventID = event.getLastPathSegment();
            // 事件开始前 10分钟 提醒
            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
            reminders.put(CalendarContract.Reminders.MINUTES, 10);
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
        } catch (ParseException e) {
            Logger2.e(tag, "setReminder parse date fail: e = " + e.toString());
            return State.STATE_FAIL;
        } catch (SecurityException e) {
            Logger2.e(tag, "setReminder SecurityException: e = " + e.toString());
            return State.STATE_FAIL;
        } catch (Exception e) {
            Logger2.e(tag, "setReminder Exception ", e);
            return State.STATE_FAIL;
        } finally {
            // Runs on every return inside the try, including the early failure when no calendar is
            // found.
            CommonUtils.closeQuietly(cursor);
        }

        return State.STATE_SUCCESS;
    }

    /**
     * Only a SetAlert payload is handled here. A null instruction, another payload type, or an
     * alert type other than alarm, timer and reminder falls through to the base onProcess. A null
     * type maps to id -1, which matches none of the three.
     */
    private State registerOperation() {
        Object payload = null;
        if (instruction != null) {
            payload = instruction.getPayload();
        }

        if (payload instanceof Alerts.SetAlert) {
            Alerts.SetAlert setAlert = (Alerts.SetAlert) payload;

            Alerts.AlertType type = setAlert.getType();
            int typeId = type != null ? type.getId() : -1;

            if (typeId == Alerts.AlertType.ALARM.getId()) {
                return setAlarm(setAlert);
            } else if (typeId == Alerts.AlertType.TIMER.getId()) {
                return setTimer(setAlert);
            } else if (typeId == Alerts.AlertType.REMINDER.getId()) {
                return setReminder(setAlert);
            }
        }

        return super.onProcess();
    }

    /**
     * Handles StopAlert by reporting failure without acting.
     */
    private State runProcess() {
        return State.STATE_FAIL;
    }

    /**
     * Supports every kind except MONTHLY and YEARLY, matching the two mappings above, which have
     * no case for them; null is unsupported.
     */
    public static boolean isSupportAlertType(Alerts.AlertCircleType type) {
        if (type == null) {
            return false;
        }

        int typeId = type.getId();

        if (typeId == Alerts.AlertCircleType.MONTHLY.getId()
                || typeId == Alerts.AlertCircleType.YEARLY.getId()) {
            return false;
        }

        return true;
    }

    /**
     * vivo手机上不设置循环闹钟
     */
    public static boolean isSupportPhone(Alerts.AlertCircleType type, Alerts.AlertType alertType) {
        // A non-alarm alert type always passes. An alarm passes unless the device brand matches
        // the listed one, ignoring case, and the repeat kind is repeating. A null alertType fails.
        if (alertType == null) {
            return false;
        }

        boolean isAlarm = Alerts.AlertType.ALARM.getId() == alertType.getId();

        boolean vivo = "vivo".equalsIgnoreCase(Build.BRAND);
        return !isAlarm || !vivo || !isRepeating(type);
    }

    @Override
    protected State onProcess() {
        // A null instruction becomes an empty name, so the string switch never receives null and
        // takes the default branch.
        String fullName = instruction != null ? instruction.getFullName() : "";

        switch (fullName) {
            case "Alerts.SetAlert":
                return registerOperation();
            case "Alerts.StopAlert":
                return runProcess();
            default:
                break;
        }

        return super.onProcess();
    }
}

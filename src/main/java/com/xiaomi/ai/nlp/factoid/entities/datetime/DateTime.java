/*
 * Wraps a single java.util.Calendar whose week starts on Monday and exposes it with 1-based months
 * and days of week numbered 1 (Monday) to 7 (Sunday). Every plus/with method clones the calendar,
 * changes fields on the clone and wraps it in a new DateTime, so the receiver is never altered.
 * Static helpers parse "yyyy-MM-dd" or "yyyy-MM-dd'T'HH:mm:ss" strings, fill a DateTimeModel using
 * the pattern of a DateType, and normalize years and hours taken from spoken time expressions.
 */
package com.xiaomi.ai.nlp.factoid.entities.datetime;

import com.xiaomi.ai.nlp.lm.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DateTime {

    /**
     * 日期时间格式
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * 日期格式
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Used by parseDate for any string containing "T"; it is the same pattern as
     * DATE_TIME_PATTERN.
     */
    private static final String ISO_DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * The whole text must be ASCII digits or the listed Chinese numeral characters; isConcreteYear
     * rejects anything else.
     */
    private static final Pattern NUMERAL_PATTERN = Pattern.compile("^[0-9零一二两三四五六七八九千]+$");

    /**
     * The only state; getters read it and the plus/with methods work on clones of it.
     */
    private Calendar calendar;

    public DateTime() {
        this.calendar = Calendar.getInstance();
        this.calendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    public DateTime(int year, int month, int day, int hour, int minute, int second) {
        this(year, month, day, hour, minute, second, null);
    }

    /**
     * Month is 1-based and shifted to Calendar's 0-based month. Milliseconds keep the current
     * time's value because only the six fields are set. The calendar is lenient, so month 13
     * becomes January of the next year.
     */
    public DateTime(int year, int month, int day, int hour, int minute, int second, TimeZone tz) {
        Calendar c = tz == null ? Calendar.getInstance() : Calendar.getInstance(tz);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        this.calendar = c;
        this.calendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    public DateTime(long millis) {
        this(millis, (TimeZone) null);
    }

    /**
     * A null id gives the JVM default zone; an unknown id resolves to GMT in TimeZone.getTimeZone.
     */
    public DateTime(long millis, String tzId) {
        this.calendar = tzId == null ? Calendar.getInstance() : Calendar.getInstance(TimeZone.getTimeZone(tzId));
        this.calendar.setTimeInMillis(millis);
        this.calendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    public DateTime(long millis, TimeZone tz) {
        this.calendar = tz == null ? Calendar.getInstance() : Calendar.getInstance(tz);
        this.calendar.setTimeInMillis(millis);
        this.calendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    /**
     * Clones the calendar so the two instances change independently.
     */
    public DateTime(DateTime dt) {
        this.calendar = (Calendar) dt.calendar.clone();
        this.calendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    /**
     * Keeps the given Calendar without copying and sets its first day of week to Monday, so the
     * caller's object is shared and modified.
     */
    public DateTime(Calendar calendar) {
        this.calendar = calendar;
        this.calendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    public DateTime(Date date) {
        this(date, null);
    }

    public DateTime(Date date, TimeZone tz) {
        this.calendar = tz == null ? Calendar.getInstance() : Calendar.getInstance(tz);
        this.calendar.setTime(date);
        this.calendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    public DateTime(TimeZone tz) {
        this.calendar = tz == null ? Calendar.getInstance() : Calendar.getInstance(tz);
        this.calendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    /**
     * A null or empty string, and any string the chosen pattern cannot parse, both yield the
     * current time. For example, "2019-05-01" parses to midnight in tz, while "2019-05-01T08:30"
     * has no seconds, fails and returns now. A null tz parses in the JVM default zone.
     */
    private static Date parseDate(String ds, TimeZone tz) {
        if (StringUtils.isNullOrEmpty(ds)) {
            return new Date();
        }
        SimpleDateFormat sdf;
        if (ds.contains("T")) {
            //有时分
            sdf = new SimpleDateFormat(ISO_DATE_TIME_PATTERN);
        } else {
            //只有日期
            sdf = new SimpleDateFormat(DATE_PATTERN);
        }
        if (tz != null) {
            sdf.setTimeZone(tz);
        }
        try {
            return sdf.parse(ds);
        } catch (Exception e) {
        }
        return new Date();
    }

    /**
     * Parses and holds the result in the JVM default zone.
     */
    public static DateTime fromDateTimeString(String ds) {
        return fromDateTimeString(ds, (TimeZone) null);
    }

    public static DateTime fromDateTimeString(String ds, String tzId) {
        TimeZone tz = TimeZone.getTimeZone(tzId);
        return new DateTime(parseDate(ds, tz), tz);
    }

    public static DateTime fromDateTimeString(String ds, TimeZone tz) {
        return new DateTime(parseDate(ds, tz), tz);
    }

    /**
     * A null dt yields a model carrying only its type. Values are formatted from a copy of dt in
     * dt's own zone. DATE and LUNARDATE both get date grain and the concrete subtype; LUNARDATE
     * formats the same calendar fields and does no conversion. DATETIME sets grain but leaves
     * subType null. DURATION fills start from dt and end from de and leaves grain null; de is read
     * only in that case and must be non-null there.
     */
    public static DateTimeModel getDateModel(DateTime dt, DateTime de, DateType type) {
        DateTimeModel dtm = new DateTimeModel(type);
        if (dt == null) {
            return dtm;
        }
        String date;
        TimeZone tz = dt.getTimeZone();

        switch (type) {
            case DATE:
                date = new DateTime(dt).toString(DateType.DATE.getFormat(), tz);
                dtm.setValue(date);
                dtm.setGrain(GrainType.DATE);
                dtm.setSubType(TimeSubType.CONCRETE);
                break;
            case LUNARDATE:
                date = new DateTime(dt).toString(DateType.LUNARDATE.getFormat(), tz);
                dtm.setValue(date);
                dtm.setGrain(GrainType.DATE);
                dtm.setSubType(TimeSubType.CONCRETE);
                break;
            case DATETIME:
                date = new DateTime(dt).toString(DateType.DATETIME.getFormat(), tz);
                dtm.setValue(date);
                dtm.setGrain(GrainType.DATETIME);
                break;
            case DURATION:
                date = new DateTime(dt).toString(DateType.DURATION.getFormat(), tz);
                dtm.setStart(date);
                date = new DateTime(de).toString(DateType.DURATION.getFormat(), tz);
                dtm.setEnd(date);
                break;
            default:
                break;
        }
        return dtm;
    }

    public static long getMillis(String ds) {
        return getMillis(ds, null);
    }

    /**
     * Unparsable or empty input returns the current instant's millis, not an error value.
     */
    public static long getMillis(String ds, TimeZone tz) {
        return parseDate(ds, tz).getTime();
    }

    public static DateTime getStartOfWeek() {
        return getStartOfWeek(null);
    }

    /**
     * Moves back by (day of week minus 1) days, then sets 00:00:00. For example, Thursday (4) goes
     * back 3 days and Sunday (7) goes back 6, both landing on Monday.
     */
    public static DateTime getStartOfWeek(TimeZone tz) {
        DateTime now = new DateTime(tz);
        return now.plusDays(-1 * (now.getDayOfWeek() - 1)).withTimeAtStartOfDay();
    }

    public static DateTime getStartOfYear() {
        return getStartOfYear(null);
    }

    /**
     * Goes back (day of year minus 1) days to January 1, e.g. day 45 goes back 44 days, then sets
     * 00:00:00.
     */
    public static DateTime getStartOfYear(TimeZone tz) {
        DateTime now = new DateTime(tz);
        return now.plusDays(-1 * (now.getDayOfYear() - 1)).withTimeAtStartOfDay();
    }

    /**
     * Text must be all numerals. A year below 10 counts only when written with a leading "0" or 零,
     * so "05" passes and "5" fails. Years above 3000 and years from 101 to 999 are rejected. For
     * example, 2019 passes and 500 fails.
     */
    public static boolean isConcreteYear(int year, String text) {
        if (!NUMERAL_PATTERN.matcher(text).matches()) {
            return false;
        } else if (year < 10 && !text.startsWith("零") && !text.startsWith("0")) {
            return false;
        } else if (year > 3000) {
            return false;
        } else {
            return year <= 100 || year >= 1000;
        }
    }

    /**
     * EVENING and AFTERNOON add 12 to hours up to 12, so 3 becomes 15 and 12 becomes 24. NIGHT
     * shifts only 5 to 12, so 8 becomes 20 while 2 stays 2. NOON maps 0 to 2 onto 12 to 14. Other
     * day parts, and hours already above 12, are returned unchanged.
     */
    public static int normalizeHour(DayType daytime, int hour) {
        // Convert to 24 hour format depending on the part of the day
        switch (daytime) {
            case EVENING:
            case AFTERNOON:
                if (hour <= 12) {
                    hour += 12;
                }
                break;
            case NIGHT:
                if (hour >= 5 && hour <= 12) {
                    hour += 12;
                }
                break;
            case NOON:
                if (hour <= 2) {
                    hour += 12;
                }
                break;
            default:
                break;
        }
        return hour;
    }

    /**
     * Two-digit years split at 20: 15 becomes 2015 and 98 becomes 1998. Values of 100 or more are
     * returned as given.
     */
    public static int normalizeYear(int year) {
        if (year < 20) {
            year += 2000;
        } else if (year < 100) {
            year += 1900;
        }
        return year;
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DATE);
    }

    /**
     * Calendar numbers Sunday as 1 through Saturday as 7; this shifts Sunday to 7 and every other
     * day down by one.
     */
    public int getDayOfWeek() {
        int ret = calendar.get(Calendar.DAY_OF_WEEK);
        return ret == 1 ? 7 : ret - 1;
    }

    public int getDayOfYear() {
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public int getHourOfDay() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Depends on the month and year held, e.g. 29 for February of a leap year.
     */
    public int getMaxDayOfMonth() {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public long getMillis() {
        return calendar.getTimeInMillis();
    }

    public int getMinDayOfMonth() {
        return calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
    }

    public int getMinuteOfHour() {
        return calendar.get(Calendar.MINUTE);
    }

    public int getMonthOfYear() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Computed from the wall-clock fields, e.g. 01:02:03 gives 3723.
     */
    public int getSecondOfDay() {
        return getHourOfDay() * 3600 + getMinuteOfHour() * 60 + getSecondOfMinute();
    }

    public int getSecondOfMinute() {
        return calendar.get(Calendar.SECOND);
    }

    public TimeZone getTimeZone() {
        return calendar.getTimeZone();
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Calendar.add carries across month and year boundaries, and negative days move backwards.
     */
    public DateTime plusDays(int days) {
        Calendar cal = (Calendar) calendar.clone();
        cal.add(Calendar.DAY_OF_YEAR, days);
        return new DateTime(cal);
    }

    public DateTime plusHours(int hours) {
        Calendar cal = (Calendar) calendar.clone();
        cal.add(Calendar.HOUR_OF_DAY, hours);
        return new DateTime(cal);
    }

    public DateTime plusMinutes(int minutes) {
        Calendar cal = (Calendar) calendar.clone();
        cal.add(Calendar.MINUTE, minutes);
        return new DateTime(cal);
    }

    /**
     * add clamps the day to the target month's length, so January 31 plus one month is the last
     * day of February.
     */
    public DateTime plusMonths(int months) {
        Calendar cal = (Calendar) calendar.clone();
        cal.add(Calendar.MONTH, months);
        return new DateTime(cal);
    }

    public DateTime plusSeconds(int seconds) {
        Calendar cal = (Calendar) calendar.clone();
        cal.add(Calendar.SECOND, seconds);
        return new DateTime(cal);
    }

    public DateTime plusWeeks(int weeks) {
        return plusDays(weeks * 7);
    }

    /**
     * February 29 plus one year clamps to February 28.
     */
    public DateTime plusYears(int years) {
        Calendar cal = (Calendar) calendar.clone();
        cal.add(Calendar.YEAR, years);
        return new DateTime(cal);
    }

    @Override
    public String toString() {
        return toString(DATE_TIME_PATTERN, calendar.getTimeZone());
    }

    /**
     * A null zone makes the formatter use the JVM default zone, not this instance's zone.
     */
    public String toString(String pattern) {
        return toString(pattern, (TimeZone) null);
    }

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
     * threads.
     */
    public String toString(String pattern, TimeZone tz) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        if (tz != null) {
            sdf.setTimeZone(tz);
        }
        return sdf.format(calendar.getTime());
    }

    public String toString(TimeZone tz) {
        return toString(DATE_TIME_PATTERN, tz);
    }

    /**
     * Out-of-range days roll over leniently, e.g. day 32 of May becomes June 1.
     */
    public DateTime withDayOfMonth(int day) {
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.DAY_OF_MONTH, day);
        return new DateTime(cal);
    }

    /**
     * Takes 1 (Monday) to 7 (Sunday). Because the week starts on Monday, the result stays within
     * the current Monday-to-Sunday week, e.g. Sunday set from a Wednesday moves forward four days.
     */
    public DateTime withDayOfWeek(int day) {
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.DAY_OF_WEEK, day == 7 ? Calendar.SUNDAY : day + 1);
        return new DateTime(cal);
    }

    public DateTime withHourOfDay(int hour) {
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        return new DateTime(cal);
    }

    /**
     * Sets the last day of the held month, e.g. 30 for April.
     */
    public DateTime withMaxDayOfMonth() {
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new DateTime(cal);
    }

    public DateTime withMinDayOfMonth() {
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        return new DateTime(cal);
    }

    public DateTime withMinuteOfHour(int minute) {
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.MINUTE, minute);
        return new DateTime(cal);
    }

    /**
     * Month is 1-based. Unlike plusMonths, set does not clamp the day, so January 31 with month 2
     * rolls into early March.
     */
    public DateTime withMonthOfYear(int month) {
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.MONTH, month - 1);
        return new DateTime(cal);
    }

    public DateTime withSecondOfMinute(int second) {
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.SECOND, second);
        return new DateTime(cal);
    }

    /**
     * Milliseconds are left as they were, so start and end of day are exact only to the second.
     */
    public DateTime withTime(int hour, int minute, int second) {
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        return new DateTime(cal);
    }

    public DateTime withTimeAtEndOfDay() {
        return withTime(23, 59, 59);
    }

    public DateTime withTimeAtStartOfDay() {
        return withTime(0, 0, 0);
    }

    public DateTime withYear(int year) {
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.YEAR, year);
        return new DateTime(cal);
    }
}

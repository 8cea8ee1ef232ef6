/*
 * Builds one date/time expression by folding parsed units into a start–end range. An instance
 * begins with no grain, or with a default grain. Each mergeWith(DateTimeUnitEntity, level) call
 * either sets the range from the first unit or refines it at that unit's level, from year down to
 * second. mergeWith(DateTimeEntity) joins two built expressions into an arbitrary-grain duration.
 * isValid tells whether any grain was set, and toFactoidEntity and toJson export the range,
 * cutting the text from sourceText by the character offsets.
 */
package com.xiaomi.ai.nlp.factoid.entities;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTimeModel;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DayType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.TimeSubType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DateTimeEntity extends Entity {
    /**
     * Larger numbers are coarser units, from year 8 down to second 1. Tests such as level <
     * DAY_LEVEL therefore pick out units finer than a day.
     */
    public static final int ARBITRARY_LEVEL = 100;
    public static final int YEAR_LEVEL = 8;
    public static final int MONTH_LEVEL = 7;
    public static final int WEEK_LEVEL = 6;
    public static final int DAY_LEVEL = 5;
    public static final int PART_OF_DAY_LEVEL = 4;
    public static final int HOUR_LEVEL = 3;
    public static final int MINUTE_LEVEL = 2;
    public static final int SECOND_LEVEL = 1;
    private static final String entityTag = "<DateTime>";
    private DateTime startDateTime;
    private DateTime endDateTime;
    private DateType dateType;
    private GrainType grainType;
    private TimeSubType subType;
    private DayType dayType;
    /**
     * Accumulated offset in milliseconds. It starts at 0 here, while units default to -1, so only
     * a unit's positive duration is ever added on the first merge.
     */
    private long durationMillis;
    private String sourceText;
    /**
     * The level of the first merged unit. Some unit combinations adjust it, and
     * mergeWith(DateTimeEntity) compares it against the other expression's level.
     */
    private int level;
    /**
     * Copied from the first unit. When true, mergeWith(DateTimeEntity) does not fill in this
     * expression's end fields from the other.
     */
    private boolean relative;

    /**
     * The offsets start at 0,0 and are set by the first merge. A null default grain makes the
     * first merge take the unit's values wholesale, and it also makes isValid false.
     */
    public DateTimeEntity(String sourceText, DateTime defaultDateTime, GrainType defaultGrainType) {
        super(0, 0, null);
        this.sourceText = sourceText;
        this.startDateTime = defaultDateTime;
        this.endDateTime = defaultDateTime;
        this.grainType = defaultGrainType;
        this.dayType = DayType.MORNING;
        this.durationMillis = 0;
        this.level = 0;
    }

    @Override
    public String getEntityTag() {
        return entityTag;
    }

    public boolean isValid() {
        return grainType != null;
    }

    /**
     * The start offset, text and start instant are taken from other. If nothing was parsed here
     * yet, every field is copied from other. Otherwise the end stays this expression's end, with
     * its coarser fields filled in from other's start.
     */
    public void mergeWith(DateTimeEntity other) {
        setStart(other.getStart());
        this.sourceText = other.sourceText;
        this.startDateTime = other.startDateTime;
        if (grainType == null) {
            setEnd(other.getEnd());
            this.endDateTime = other.endDateTime;
            this.dateType = other.dateType;
            this.grainType = other.grainType;
            this.dayType = other.dayType;
            this.subType = other.subType;
        } else {
            // Runs only when this expression is finer than other. Each field coarser than this
            // level is copied from other's start. For example, a level 3 "5 o'clock" merged after
            // a level 5 "tomorrow afternoon" takes year, month, week and day from other. It is
            // then moved 12 hours because other's day type is not morning, which gives 17:00 on
            // that day.
            if (level < other.level && !relative) { // 比较具体的时间不应该缩减
                if (level < YEAR_LEVEL) {
                    endDateTime = endDateTime.withYear(other.startDateTime.getYear());
                }
                if (level < MONTH_LEVEL) {
                    endDateTime = endDateTime.withMonthOfYear(other.startDateTime.getMonthOfYear());
                }
                if (level < WEEK_LEVEL) {
                    // Week is applied before day of month, so an explicit day copied next
                    // overrides the weekday shift.
                    endDateTime = endDateTime.withDayOfWeek(other.startDateTime.getDayOfWeek());
                }
                if (level < DAY_LEVEL) {
                    endDateTime = endDateTime.withDayOfMonth(other.startDateTime.getDayOfMonth());
                }
                if (level < PART_OF_DAY_LEVEL) { //跟跟之前的时间使用最大时间来限制时间段
                    if (other.dayType != DayType.MORNING && other.dayType != DayType.EARLY_MORNING) {
                        if (endDateTime.getHourOfDay() < 12) {
                            endDateTime = endDateTime.plusHours(12);
                        }
                    }
                }
                if (level < HOUR_LEVEL) { //跟跟之前的时间使用最大时间来限制时间段
                    endDateTime = endDateTime.withHourOfDay(other.startDateTime.getHourOfDay());
                }
                if (level < MINUTE_LEVEL) { //跟跟之前的时间使用最大时间来限制时间段
                    endDateTime = endDateTime.withMinuteOfHour(other.startDateTime.getMinuteOfHour());
                }
                if (level < SECOND_LEVEL) { //跟跟之前的时间使用最大时间来限制时间段
                    endDateTime = endDateTime.withSecondOfMinute(other.startDateTime.getSecondOfMinute());
                }

            }
            // In this branch the result is always an arbitrary-grain duration, even when no end
            // field changed.
            this.dateType = DateType.DURATION;
            this.grainType = GrainType.ARBITRARY;
        }
    }

    // 把时间点组合起来，例如“十分钟十秒钟前”五分钟十秒钟前
    public void mergeWith(DateTimeUnitEntity other, int level) {
        // The level picks the branch and decides which cast of other is made. The caller must pass
        // DAY_LEVEL only with a DayEntity, MINUTE_LEVEL only with a MinuteEntity and SECOND_LEVEL
        // only with a SecondEntity, or a ClassCastException follows.
        DateTime start = other.getStartDateTime();
        DateTime end = other.getEndDateTime();
        GrainType grainType = other.getGrainType();
        DateType dateType = other.getDateType();
        TimeSubType subType = other.getSubType();
        long additionalMills = other.getDurationMillis();
        boolean otherRelative = other.isRelative();


        // For the first unit, the range, offsets, grain, date type and subtype are all taken from
        // that unit.
        if (this.grainType == null) { // 第一个时间
            setStart(other.getStart());
            setEnd(other.getEnd());
            this.startDateTime = start;
            this.endDateTime = end;
            // The day number is clamped to the month length taken from the end instant, so 31 in a
            // 30-day month becomes 30. A value of 0 or below leaves the unit's own days untouched.
            if (level == DAY_LEVEL) {
                int day = ((DayEntity) other).getDateNumber();
                int maxDayOfMonth = endDateTime.getMaxDayOfMonth();
                int date = Math.min(day, maxDayOfMonth);
                if (date > 0) {
                    startDateTime = startDateTime.withDayOfMonth(date);
                    endDateTime = endDateTime.withDayOfMonth(date);
                }
            }
            this.grainType = grainType;
            if (grainType == GrainType.DATE) {
                // 标准化为整天
                startDateTime = startDateTime.withTimeAtStartOfDay();
                endDateTime = endDateTime.withTimeAtEndOfDay();
            }
            this.dateType = dateType;
            if (level == DAY_LEVEL) {
                this.dayType = ((DayEntity) other).getDayType();
            }
            this.subType = other.getSubType();
            // A unit whose duration is still the default -1 adds nothing.
            if (additionalMills > 0) {
                durationMillis += additionalMills;
            }
            this.level = level;
            // A day unit that is really a part of day, such as "this morning", is recorded at the
            // finer part-of-day level.
            if (this.level == DAY_LEVEL && other.getGrainType() == GrainType.PARTOFDAY) { // 对于今天上午的处理
                this.level = PART_OF_DAY_LEVEL;
            }
            // A minute unit that also fixes the hour counts at the hour level.
            if (this.level == MINUTE_LEVEL && other instanceof MinuteEntity && ((MinuteEntity) other).isOverrideHour()) {
                this.level = HOUR_LEVEL;
            }
            this.relative = otherRelative;
        } else {
            // Later units only extend the end offset, so the span always starts at the first unit.
            setEnd(other.getEnd());
            // A relative unit already carries its final instant, so it replaces the range instead
            // of being added to it.
            if (otherRelative) { // 现在存的已经是需要的时间，不需要再次相加了
                this.grainType = grainType;// week 和 day的时间可能重复，需要使用新的 grain type
                this.dateType = dateType;
                if (level == DAY_LEVEL) {
                    this.dayType = ((DayEntity) other).getDayType();
                }
                this.subType = subType;
                this.startDateTime = start;
                this.endDateTime = end;
                // An accumulated duration is only applied to an offset subtype, and the direction
                // comes from the unit text's last character.
                if (durationMillis > 0 && subType == TimeSubType.OFFSET) { // 相对时间需要加上度量
                    if (other.getText().endsWith("后")) {
                        // Both ends collapse to one instant: with 后 the offset is added to the
                        // end, with 前 it is subtracted from the start.
                        this.startDateTime = this.endDateTime = this.endDateTime.plusSeconds((int) (durationMillis / 1000L));
                    } else if (other.getText().endsWith("前")) {
                        this.startDateTime = this.endDateTime = this.startDateTime.plusSeconds(-(int) (durationMillis / 1000L));
                    } else {
                        // With neither suffix, the method returns with the unit's own start and
                        // end in place.
                        return; //第一个不是后或者前
                    }
                }
            } else {
                // For an absolute unit, the level decides which field of the current range it
                // sets.
                switch (level) {
                    case SECOND_LEVEL:
                        int second = ((SecondEntity) other).getSecondNumber();
                        // On a DATETIME range the seconds are set and the range collapses to one
                        // instant. Otherwise a non-negative duration is added to the total, and
                        // end becomes start plus that total. For example, 600000 ms plus 10000 ms
                        // gives 610000, so end is start plus 610 seconds.
                        if (this.grainType == GrainType.DATETIME) {
                            startDateTime = startDateTime.withSecondOfMinute(second);
                            endDateTime = startDateTime;
                            this.subType = TimeSubType.CONCRETE;
                        } else if (additionalMills >= 0) {
                            durationMillis += additionalMills;
                            endDateTime = startDateTime.plusSeconds((int) (durationMillis / 1000L));
                            this.grainType = GrainType.SECOND;
                        }
                        break;

                    case MINUTE_LEVEL:
                        MinuteEntity minuteEntity = (MinuteEntity) other;
                        // The unit's hours are adjusted by the current day type. An adjusted hour
                        // of 24 or more wraps into later days, so 24 becomes hour 0 of the next
                        // day.
                        if (minuteEntity.isOverrideHour()) {
                            int startHour = DateTime.normalizeHour(dayType, start.getHourOfDay());
                            int endHour = DateTime.normalizeHour(dayType, end.getHourOfDay());
                            startDateTime = startDateTime.withHourOfDay(startHour % 24);
                            if (startHour >= 24) {
                                startDateTime = startDateTime.plusDays(startHour / 24); // deal with 00:01
                            }
                            endDateTime = endDateTime.withHourOfDay(endHour % 24);
                            if (endHour >= 24) {
                                endDateTime = endDateTime.plusDays(endHour / 24); // deal with 00:10
                            }
                        }
                        int minute = minuteEntity.getMinuteNumber();
                        if (this.grainType == GrainType.DATETIME || ((MinuteEntity) other).isOverrideHour()) {
                            startDateTime = startDateTime.withMinuteOfHour(minute).withSecondOfMinute(0);
                            // The end is derived from the start, so a concrete minute always
                            // yields a single instant.
                            endDateTime = startDateTime.withMinuteOfHour(minute).withSecondOfMinute(0);
                            this.grainType = GrainType.DATETIME;
                            this.subType = TimeSubType.CONCRETE;
                        } else if (additionalMills >= 0) {
                            durationMillis += additionalMills;
                            endDateTime = startDateTime.plusSeconds((int) (durationMillis / 1000L));
                            this.grainType = GrainType.MINUTE;
                        }
                        break;

                    case HOUR_LEVEL:
                        // A unit with a non-negative duration extends the end. A unit without one,
                        // which defaults to -1, is a clock hour: its day-type-adjusted time
                        // replaces the hour, minute and second on both ends.
                        if (additionalMills >= 0) {
                            durationMillis += additionalMills;
                            endDateTime = startDateTime.plusSeconds((int) (durationMillis / 1000L));
                        } else {
                            int startHour = DateTime.normalizeHour(dayType, start.getHourOfDay());
                            int endHour = DateTime.normalizeHour(dayType, end.getHourOfDay());
                            startDateTime = startDateTime.withTime(startHour % 24, start.getMinuteOfHour(),
                                    start.getSecondOfMinute());
                            if (startHour >= 24) {
                                startDateTime = startDateTime.plusDays(startHour / 24); // deal with 00:01
                            }
                            endDateTime = endDateTime.withTime(endHour % 24, end.getMinuteOfHour(),
                                    end.getSecondOfMinute());
                            if (endHour >= 24) {
                                endDateTime = endDateTime.plusDays(endHour / 24); // deal with 00:10
                            }
                        }
                        this.grainType = grainType;
                        this.subType = subType;
                        break;

                    // A positive day number sets the day of month, clamped as on the first merge.
                    // Without one, a part of day copies its clock times, and otherwise a positive
                    // duration extends the end. In all three cases grain, subtype and day type
                    // come from the unit.
                    case DAY_LEVEL:
                        int day = ((DayEntity) other).getDateNumber();
                        int maxDayOfMonth = endDateTime.getMaxDayOfMonth();
                        int date = Math.min(day, maxDayOfMonth);
                        if (date > 0) {
                            startDateTime = startDateTime.withDayOfMonth(date);
                            endDateTime = endDateTime.withDayOfMonth(date);
                        } else if (grainType == GrainType.PARTOFDAY) {
                            startDateTime = startDateTime.withTime(start.getHourOfDay(), start.getMinuteOfHour(),
                                    start.getSecondOfMinute());
                            endDateTime = endDateTime.withTime(end.getHourOfDay(), end.getMinuteOfHour(),
                                    end.getSecondOfMinute());
                        } else if (additionalMills > 0) {
                            durationMillis += additionalMills;
                            endDateTime = startDateTime.plusSeconds((int) (durationMillis / 1000L));
                        }
                        this.subType = subType;
                        this.grainType = grainType;
                        this.dayType = ((DayEntity) other).getDayType();
                        break;

                    // A week unit only extends the end by a positive duration. Grain and subtype
                    // stay as they were.
                    case WEEK_LEVEL:
                        if (additionalMills > 0) {
                            durationMillis += additionalMills;
                            endDateTime = startDateTime.plusSeconds((int) (durationMillis / 1000L));
                        }
                        break;

                    // Only the month is copied from the unit; the day and time of the current
                    // range are kept.
                    case MONTH_LEVEL:
                        startDateTime = startDateTime.withMonthOfYear(start.getMonthOfYear());
                        endDateTime = endDateTime.withMonthOfYear(end.getMonthOfYear());
                        this.grainType = grainType;
                        break;

                    case YEAR_LEVEL:
                        startDateTime = start;
                        endDateTime = end;
                        this.grainType = grainType;
                        break;

                    default:
                }

                // This normalization runs only for absolute units. It fixes the date type for the
                // next export.
                if (this.grainType == GrainType.DATE) { // 所有的Date都需要标准化
                    this.dateType = DateType.DATE;
                    startDateTime = startDateTime.withTimeAtStartOfDay();
                    endDateTime = endDateTime.withTimeAtEndOfDay();
                } else {
                    this.dateType = this.grainType == GrainType.DATETIME ? DateType.DATETIME : DateType.DURATION;
                }
            }
        }
    }

    /**
     * Needs dateType and grainType to have been set by a merge. On a fresh instance dateType is
     * null, and getType throws a NullPointerException. The text is cut from sourceText using the
     * merged offsets.
     */
    @Override
    public List<FactoidEntity> toFactoidEntity() {
        Map<String, DateTimeModel> refDateTimeModelMap = new HashMap<>();
        DateTimeModel dateTimeModel = DateTime.getDateModel(startDateTime, endDateTime, dateType);
        dateTimeModel.setGrain(grainType);
        if (subType != null) {
            dateTimeModel.setSubType(subType);
        }
        refDateTimeModelMap.put(dateType.getType(), dateTimeModel);
        return Collections.singletonList(new FactoidEntity(getStart(), getEnd(),
                sourceText.substring(getStart(), getEnd()), null, refDateTimeModelMap));
    }

    /**
     * Both instants are formatted with the date type's pattern in the start instant's time zone.
     */
    @Override
    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("start_idx", getStart());
        jsonObject.addProperty("end_idx", getEnd());
        jsonObject.addProperty("text", sourceText.substring(getStart(), getEnd()));
        TimeZone timeZone = startDateTime.getTimeZone();
        jsonObject.addProperty("start_dt", startDateTime.toString(dateType.getFormat(), timeZone));
        jsonObject.addProperty("end_dt", endDateTime.toString(dateType.getFormat(), timeZone));
        jsonObject.addProperty("date_type", dateType.toString());
        jsonObject.addProperty("day_type", dayType.toString());
        jsonObject.addProperty("grain_type", grainType.toString());
        if (subType != null) {
            jsonObject.addProperty("sub_type", subType.toString());
        }
        return jsonObject;
    }
}

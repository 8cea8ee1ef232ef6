/*
 * Turns factoid entities that carry date-time models into the reference values the weather domain
 * reads. For each entity, every model in its reference map is examined by grain and then by type.
 * A date becomes a yyyyMMdd "date" value. A date_time becomes both a "time" and a "date" value. A
 * part of day becomes a single representative "time". A duration becomes a "duration" span of two
 * days joined by a slash. Values are written back with addRefValue, so the input entities
 * themselves are changed and then returned.
 */
package com.xiaomi.ai.nlp.factoid.adapters;

import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTimeModel;
import com.xiaomi.ai.nlp.lm.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class WeatherAdapter extends DomainAdapter {
    /**
     * Maps a part-of-day window, keyed by its start and end as HH:mm strings, to the hour that
     * stands for the whole window. A window that is not listed here falls back to hour 0 in
     * partOfDayToTime.
     */
    private final static Map<Pair<String, String>, Integer> hourByTimeRange = new HashMap<>();

    static {
        hourByTimeRange.put(new Pair<>("00:00", "06:00"), 3);
        hourByTimeRange.put(new Pair<>("06:00", "08:00"), 8);
        hourByTimeRange.put(new Pair<>("08:00", "11:00"), 10);
        hourByTimeRange.put(new Pair<>("11:00", "12:00"), 12);
        hourByTimeRange.put(new Pair<>("12:00", "17:00"), 16);
        hourByTimeRange.put(new Pair<>("17:00", "18:00"), 18);
        hourByTimeRange.put(new Pair<>("18:00", "23:59"), 21);
    }

    private static String formatDate(DateTimeModel model) {
        DateTime dateTime = DateTime.fromDateTimeString(model.getValue());
        return dateTime.toString("yyyyMMdd");
    }

    /**
     * Used for the "recent" grain. The span starts at the caller's now, not at the model's own
     * start, and ends at the model's end day.
     */
    private static String formatDateSpan(DateTimeModel model, DateTime now) {
        DateTime start = now;
        DateTime end = DateTime.fromDateTimeString(model.getEnd());
        return start.toString("yyyyMMdd") + "/" + end.toString("yyyyMMdd");
    }

    private static String formatDateTime(DateTimeModel model) {
        DateTime dateTime = DateTime.fromDateTimeString(model.getValue());
        return dateTime.toString("yyyyMMdd HH:mm");
    }

    /**
     * Gives the model's own start and end days as "yyyyMMdd/yyyyMMdd".
     */
    private static String formatStartEndDates(DateTimeModel model) {
        DateTime start = DateTime.fromDateTimeString(model.getStart());
        DateTime end = DateTime.fromDateTimeString(model.getEnd());
        return start.toString("yyyyMMdd") + "/" + end.toString("yyyyMMdd");
    }

    /**
     * Formats the model's start and end times as HH:mm and looks that pair up. The result keeps
     * the start day, sets the mapped hour and zeroes minutes and seconds. For example, a
     * 12:00–17:00 window maps to hour 16, so the result is the start day followed by " 16:00".
     */
    private static String partOfDayToTime(DateTimeModel model) {
        DateTime start = DateTime.fromDateTimeString(model.getStart());
        DateTime end = DateTime.fromDateTimeString(model.getEnd());
        Pair<String, String> key = new Pair<>(start.toString("HH:mm"), end.toString("HH:mm"));
        // An unlisted window gives hour 0, which means midnight of the start day.
        int hour = hourByTimeRange.containsKey(key) ? hourByTimeRange.get(key) : 0;
        DateTime dt = start.withHourOfDay(hour).withMinuteOfHour(0).withSecondOfMinute(0);
        return dt.toString("yyyyMMdd HH:mm");
    }

    /**
     * Every entity in input is changed in place. Only those whose reference map is non-empty are
     * copied into the returned list.
     */
    @Override
    public List<FactoidEntity> adapt(List<FactoidEntity> input, DateTime now, TimeZone timeZone) {
        List<FactoidEntity> output = new ArrayList<>();
        for (FactoidEntity e : input) {
            for (Map.Entry<String, DateTimeModel> refDate : e.getRefDateTimeModelMap().entrySet()) {
                DateTimeModel dateTimeModel = refDate.getValue();
                String key = null;
                String val = null;
                // The grain checks come first. The duration-type check only runs when the grain is
                // none of date, date_time or part_of_day.
                if (dateTimeModel.getGrain().equals("date")) {
                    key = "date";
                    val = formatDate(dateTimeModel);
                } else if (dateTimeModel.getGrain().equals("date_time")) {
                    // The time value is added here, and the date value is set through key/val
                    // below, so a date_time model yields two values.
                    e.addRefValue("time", formatDateTime(dateTimeModel));
                    key = "date";
                    val = formatDate(dateTimeModel);
                } else if (dateTimeModel.getGrain().equals("part_of_day")) {
                    // [0:00 - 6:00) - 3:00
                    // [6:00 - 8:00) - 8:00
                    // [8:00 - 11:00) - 10:00
                    // [11:00 - 12:00) - 12:00
                    // [12:00 - 17:00) - 16:00
                    // [17:00 - 18:00) - 18:00
                    // [18:00 - 23:59] - 21:00
                    e.addRefValue("time", partOfDayToTime(dateTimeModel));
                } else if (dateTimeModel.getType().equals("duration")) {
                    // A duration with the "recent" grain is anchored at now. Every other duration
                    // uses its own start and end.
                    key = "duration";
                    if (dateTimeModel.getGrain().equals("recent")) {
                        val = formatDateSpan(dateTimeModel, now);
                    } else {
                        val = formatStartEndDates(dateTimeModel);

                    }
                }
                // A part_of_day model, or a model that matched no branch, leaves key null, so no
                // extra value is added for it.
                if (key != null)
                    e.addRefValue(key, val);

            }
            // The entity is kept if it has any model at all, even when no branch produced a value
            // for it.
            if (e.getRefDateTimeModelMap().size() > 0)
                output.add(e);
        }

        return output;
    }
}

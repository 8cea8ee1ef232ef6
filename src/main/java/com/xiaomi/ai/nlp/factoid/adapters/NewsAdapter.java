/*
 * Reduces each entity's date, date-time and duration models to yyyyMMdd day strings, stored under
 * a single time key in refValues; the time of day is discarded.
 */
package com.xiaomi.ai.nlp.factoid.adapters;

import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTimeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class NewsAdapter extends DomainAdapter {
    private static final String dateFormat = "yyyyMMdd";

    /**
     * Parsed without the time zone and printed as the day only.
     */
    private static String formatDate(DateTimeModel dt) {
        DateTime time = DateTime.fromDateTimeString(dt.getValue());
        return time.toString(dateFormat);
    }

    /**
     * Both ends are cut to the day. A duration that starts and ends on the same day yields one
     * yyyyMMdd string; otherwise the result is start<end.
     */
    private static String formatDateRange(DateTimeModel dt) {
        DateTime start = DateTime.fromDateTimeString(dt.getStart());
        DateTime end = DateTime.fromDateTimeString(dt.getEnd());
        String startDate = start.toString(dateFormat);
        String endDate = end.toString(dateFormat);
        if (startDate.equals(endDate)) {
            return startDate;
        } else {
            return startDate + "<" + endDate;
        }
    }

    @Override
    public List<FactoidEntity> adapt(List<FactoidEntity> entities, DateTime domainTime, TimeZone timeZone) {
        List<FactoidEntity> adaptedEntities = new ArrayList<>();
        for (FactoidEntity entity : entities) {
            for (Map.Entry<String, DateTimeModel> entry : entity.getRefDateTimeModelMap().entrySet()) {
                DateTimeModel dt = entry.getValue();
                String value = "";
                if (dt.getType().equals("date_time") || dt.getType().equals("date")) {
                    value = formatDate(dt);
                } else if (dt.getType().equals("duration")) {
                    value = formatDateRange(dt);
                } else {
                    continue;
                }
                // Every model of an entity writes the same key, so with several models the last
                // one iterated wins.
                entity.addRefValue("time", value);
            }
            // The entity is kept only when it has at least one model, whether or not a value was
            // written.
            if (entity.getRefDateTimeModelMap().size() > 0) {
                adaptedEntities.add(entity);
            }
        }
        return adaptedEntities;
    }
}

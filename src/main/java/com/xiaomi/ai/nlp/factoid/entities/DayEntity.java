/*
 * A day-level time unit. It defaults to grain DAY, date type DURATION and day type MORNING. When
 * it is merged at DAY_LEVEL, dateNumber gives the day of month: values of 0 or below mean "no
 * day", and values beyond the month length are clamped. dayType is copied into the merged
 * expression, where it steers the hour adjustment of later hour and minute units.
 */
package com.xiaomi.ai.nlp.factoid.entities;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DayType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;

public class DayEntity extends DateTimeUnitEntity {
    private static final String entityTag = "<Day>";

    private int dateNumber;
    private DayType dayType;

    public DayEntity(int start, int end, String text,
                     DateTime startDateTime, DateTime endDateTime
    ) {
        super(start, end, text, startDateTime, endDateTime);
        setGrainType(GrainType.DAY);
        setDateType(DateType.DURATION);
        setDayType(DayType.MORNING);
    }

    @Override
    protected void addSubclassJsonFields(JsonObject jsonObject) {
        // Writes 0 if no date number was ever set.
        jsonObject.addProperty("date_num", dateNumber);
    }

    public int getDateNumber() {
        return dateNumber;
    }

    public DayType getDayType() {
        return dayType;
    }

    @Override
    public String getEntityTag() {
        return entityTag;
    }


    public void setDateNumber(int dateNumber) {
        this.dateNumber = dateNumber;
    }

    public void setDayType(DayType dayType) {
        this.dayType = dayType;
    }
}

/*
 * Marks a matched hour expression as a duration with hour grain. The start and end DateTime values
 * go unchanged to DateTimeUnitEntity, and only the date type and grain are set here.
 */
package com.xiaomi.ai.nlp.factoid.entities;

import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;

public class HourEntity extends DateTimeUnitEntity {
    private final static String tag = "<Hour>";

    public HourEntity(int start, int end, String text, DateTime startDateTime,
                      DateTime endDateTime) {
        super(start, end, text, startDateTime, endDateTime);
        setDateType(DateType.DURATION);
        setGrainType(GrainType.HOUR);
    }

    @Override
    public String getEntityTag() {
        return tag;
    }
}

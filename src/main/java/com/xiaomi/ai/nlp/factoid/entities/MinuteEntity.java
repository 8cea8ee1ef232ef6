/*
 * Marks a matched minute expression as a duration with minute grain. It also keeps two values set
 * after construction: a minute count and an override-hour flag. Only the flag reaches the JSON,
 * through the addSubclassJsonFields hook, as is_override_hour.
 */
package com.xiaomi.ai.nlp.factoid.entities;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;

public class MinuteEntity extends DateTimeUnitEntity {
    private final static String tag = "<Minute>";

    /**
     * Stays 0 until setMinuteNumber is called, and overrideHour stays false until setOverrideHour
     * is called.
     */
    private int minuteNumber;
    private boolean overrideHour;

    public MinuteEntity(int start, int end, String text, DateTime startDateTime,
                        DateTime endDateTime) {
        super(start, end, text, startDateTime, endDateTime);
        setDateType(DateType.DURATION);
        setGrainType(GrainType.MINUTE);
    }

    @Override
    protected void addSubclassJsonFields(JsonObject obj) {
        obj.addProperty("is_override_hour", overrideHour);
    }

    @Override
    public String getEntityTag() {
        return tag;
    }

    public int getMinuteNumber() {
        return minuteNumber;
    }

    public boolean isOverrideHour() {
        return overrideHour;
    }

    public void setMinuteNumber(int minuteNumber) {
        this.minuteNumber = minuteNumber;
    }

    public void setOverrideHour(boolean overrideHour) {
        this.overrideHour = overrideHour;
    }
}

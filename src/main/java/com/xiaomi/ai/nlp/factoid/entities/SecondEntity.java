/*
 * Marks a matched second expression as a duration with second grain, passing the start and end
 * DateTime values to DateTimeUnitEntity. A separate second count can be stored and read back.
 */
package com.xiaomi.ai.nlp.factoid.entities;

import com.xiaomi.ai.nlp.factoid.entities.datetime.DateTime;
import com.xiaomi.ai.nlp.factoid.entities.datetime.DateType;
import com.xiaomi.ai.nlp.factoid.entities.datetime.GrainType;

public class SecondEntity extends DateTimeUnitEntity {
    private final static String tag = "<Second>";
    /**
     * Stays 0 until setSecondNumber is called.
     */
    private int secondNumber;

    public SecondEntity(int start, int end, String text, DateTime startDateTime,
                        DateTime endDateTime) {
        super(start, end, text, startDateTime, endDateTime);
        setDateType(DateType.DURATION);
        setGrainType(GrainType.SECOND);
    }

    @Override
    public String getEntityTag() {
        return tag;
    }

    public int getSecondNumber() {
        return secondNumber;
    }

    public void setSecondNumber(int secondNumber) {
        this.secondNumber = secondNumber;
    }
}

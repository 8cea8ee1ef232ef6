package com.xiaomi.ai.nlp.factoid.entities.datetime;

/**
 * The unit a date-time value is exact to. The name is written as the model's grain.
 */
public enum GrainType {
    YEAR("year"),
    MONTH("month"),
    WEEK("week"),
    DAY("day"),
    DATE("date"),
    PARTOFDAY("part_of_day"),
    HOUR("hour"),
    MINUTE("minute"),
    SECOND("second"),
    DATETIME("date_time"),
    RECENT("recent"),
    ARBITRARY("arbitrary");

    private final String grainTypeName;

    GrainType(String grainTypeName) {
        this.grainTypeName = grainTypeName;
    }

    public String getGrainType() {
        return grainTypeName;
    }
}

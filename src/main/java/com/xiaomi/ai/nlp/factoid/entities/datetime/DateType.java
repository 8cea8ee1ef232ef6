/*
 * Each constant pairs the type name written to DateTimeModel.type with the SimpleDateFormat
 * pattern getDateModel formats values with. LUNARDATE uses the same pattern as DATE.
 */
package com.xiaomi.ai.nlp.factoid.entities.datetime;

public enum DateType {
    DATE("date", "yyyy-MM-dd"),
    LUNARDATE("lunar_date", "yyyy-MM-dd"),
    DATETIME("date_time", "yyyy-MM-dd'T'HH:mm:ss"),
    DURATION("duration", "yyyy-MM-dd'T'HH:mm:ss");

    private String typeName;
    private String format;

    DateType(String typeName, String format) {
        this.typeName = typeName;
        this.format = format;
    }

    public String getFormat() {
        return this.format;
    }

    public String getType() {
        return this.typeName;
    }
}

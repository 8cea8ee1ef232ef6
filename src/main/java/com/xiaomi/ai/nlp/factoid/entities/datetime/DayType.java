/*
 * Parts of the day, each with a two-letter code returned by getName. DateTime.normalizeHour
 * switches on these constants to shift hours.
 */
package com.xiaomi.ai.nlp.factoid.entities.datetime;

public enum DayType {
    EARLY_MORNING("EM"),
    MORNING("MO"),
    FORENOON("FN"),
    AFTERNOON("AF"),
    NIGHT("NI"),
    EVENING("EV"),
    NOON("NO");

    private String code;

    private DayType(String code) {
        this.code = code;
    }

    public String getName() {
        return this.code;
    }
}

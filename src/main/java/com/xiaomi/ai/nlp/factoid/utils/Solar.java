package com.xiaomi.ai.nlp.factoid.utils;

/**
 * A Gregorian (solar) calendar date; month and day start at 1.
 */
public class Solar {
    private final int year;
    private final int month;
    private final int day;

    public Solar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}

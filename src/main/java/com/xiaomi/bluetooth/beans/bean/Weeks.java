package com.xiaomi.bluetooth.beans.bean;

/**
 * One day of an alarm's or reminder's repeat set. The number is the bit of the device's week
 * mask: SUN is bit 0 up to SAT at bit 6.
 */
public class Weeks {
    public static final int SUN = 0;
    public static final int MON = 1;
    public static final int TUE = 2;
    public static final int WED = 3;
    public static final int THU = 4;
    public static final int FRI = 5;
    public static final int SAT = 6;

    private final int week;

    public Weeks(int week) {
        this.week = week;
    }

    public int getWeek() {
        return week;
    }

    @Override
    public String toString() {
        return "Weeks{week=" + week + '}';
    }
}

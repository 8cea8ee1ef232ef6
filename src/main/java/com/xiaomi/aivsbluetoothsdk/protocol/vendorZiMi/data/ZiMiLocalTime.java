/*
 * Holds a calendar time as separate int fields and converts it to and from a nine-byte record: a
 * two-byte year, five one-byte fields, then a two-byte millisecond. read consumes the same order
 * that toBytes writes and advances the buffer's position by nine.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data;

import java.nio.ByteBuffer;

/**
 * The phone's local time sent to the clock. Bytes: year (2), month, day, hour, minute, second,
 * millisecond (2).
 */
public class ZiMiLocalTime {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private int milliSecond;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getMilliSecond() {
        return milliSecond;
    }

    public void setMilliSecond(int milliSecond) {
        this.milliSecond = milliSecond;
    }

    /**
     * The bytes of this entry as the device stores them.
     */
    public byte[] toBytes() {
        // Two shorts and five single bytes make 9, so the array is filled exactly.
        ByteBuffer buffer = ByteBuffer.allocate(9);
        buffer.putShort((short) year);
        buffer.put((byte) month);
        buffer.put((byte) day);
        buffer.put((byte) hour);
        buffer.put((byte) minute);
        buffer.put((byte) second);
        // In ByteBuffer's default big-endian order, a millisecond of 500 becomes the bytes 0x01,
        // 0xF4.
        buffer.putShort((short) milliSecond);
        return buffer.array();
    }

    /**
     * Reads one entry at the buffer's position; throws BufferUnderflowException when the bytes end
     * early.
     */
    public static ZiMiLocalTime read(ByteBuffer buffer) {
        ZiMiLocalTime item = new ZiMiLocalTime();
        // The 0xFFFF mask reads the short as unsigned, so stored bytes 0xFF, 0xFF give 65535, not
        // -1.
        item.year = buffer.getShort() & 0xFFFF;
        item.month = buffer.get() & 0xFF;
        item.day = buffer.get() & 0xFF;
        item.hour = buffer.get() & 0xFF;
        item.minute = buffer.get() & 0xFF;
        item.second = buffer.get() & 0xFF;
        item.milliSecond = buffer.getShort() & 0xFFFF;
        return item;
    }
}

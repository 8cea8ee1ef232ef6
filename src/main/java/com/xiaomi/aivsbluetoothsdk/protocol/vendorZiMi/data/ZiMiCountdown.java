/*
 * Holds the countdown timer state and converts it to and from a fixed five-byte record, with one
 * unsigned byte per field, in the order status, remaining, total. toBytes and read must keep that
 * order. read advances the buffer's position by exactly five bytes.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data;

import java.nio.ByteBuffer;

/**
 * The countdown timer. Bytes: status (0 none, 1 running, 2 paused), remaining minutes and seconds,
 * total minutes and seconds.
 */
public class ZiMiCountdown {
    private int countdownStatus;
    private int countdownMinute;
    private int countdownSecond;
    private int totalCountdownMinute;
    private int totalCountdownSecond;

    public int getCountdownStatus() {
        return countdownStatus;
    }

    public void setCountdownStatus(int countdownStatus) {
        this.countdownStatus = countdownStatus;
    }

    public int getCountdownMinute() {
        return countdownMinute;
    }

    public void setCountdownMinute(int countdownMinute) {
        this.countdownMinute = countdownMinute;
    }

    public int getCountdownSecond() {
        return countdownSecond;
    }

    public void setCountdownSecond(int countdownSecond) {
        this.countdownSecond = countdownSecond;
    }

    public int getTotalCountdownMinute() {
        return totalCountdownMinute;
    }

    public void setTotalCountdownMinute(int totalCountdownMinute) {
        this.totalCountdownMinute = totalCountdownMinute;
    }

    public int getTotalCountdownSecond() {
        return totalCountdownSecond;
    }

    public void setTotalCountdownSecond(int totalCountdownSecond) {
        this.totalCountdownSecond = totalCountdownSecond;
    }

    /**
     * The bytes of this entry as the device stores them.
     */
    public byte[] toBytes() {
        // Every field takes one byte, so minutes or seconds above 255 keep only their low 8 bits.
        // For example, 300 minutes is written as 44.
        ByteBuffer buffer = ByteBuffer.allocate(5);
        buffer.put((byte) countdownStatus);
        buffer.put((byte) countdownMinute);
        buffer.put((byte) countdownSecond);
        buffer.put((byte) totalCountdownMinute);
        buffer.put((byte) totalCountdownSecond);
        return buffer.array();
    }

    /**
     * Reads one entry at the buffer's position; throws BufferUnderflowException when the bytes end
     * early.
     */
    public static ZiMiCountdown read(ByteBuffer buffer) {
        ZiMiCountdown item = new ZiMiCountdown();
        // The 0xFF mask keeps values in 0 to 255, so a stored byte 0xC8 reads as 200 instead of
        // -56.
        item.countdownStatus = buffer.get() & 0xFF;
        item.countdownMinute = buffer.get() & 0xFF;
        item.countdownSecond = buffer.get() & 0xFF;
        item.totalCountdownMinute = buffer.get() & 0xFF;
        item.totalCountdownSecond = buffer.get() & 0xFF;
        return item;
    }
}

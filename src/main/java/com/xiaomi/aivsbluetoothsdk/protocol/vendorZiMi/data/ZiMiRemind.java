/*
 * Holds one reminder as plain mutable fields and converts it to and from the device's byte layout,
 * which is the alarm layout without its active, snooze and after-ringing fields. toBytes writes a
 * fixed order with a big-endian two-byte start year and a comment prefixed by its length. read
 * consumes the same order and advances the buffer's position, so entries can be read one after
 * another. Both methods must keep the same order.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data;

import java.nio.ByteBuffer;

/**
 * A reminder of a ZiMi alarm clock. Bytes: id, hour, minute, week mask, start year (2), month,
 * day, repeat times, tone, comment length, comment (UTF-8).
 */
public class ZiMiRemind {
    private int remindID;
    private int remindHour;
    private int remindMinute;
    private int weekMask;
    private int startYear;
    private int startMonth;
    private int startDay;
    private int repeatTimes;
    private int toneSeq;
    /**
     * Raw comment bytes. Null is written as an empty comment, and read always sets a non-null
     * array.
     */
    private byte[] comments;

    public int getRemindID() {
        return remindID;
    }

    public void setRemindID(int remindID) {
        this.remindID = remindID;
    }

    public int getRemindHour() {
        return remindHour;
    }

    public void setRemindHour(int remindHour) {
        this.remindHour = remindHour;
    }

    public int getRemindMinute() {
        return remindMinute;
    }

    public void setRemindMinute(int remindMinute) {
        this.remindMinute = remindMinute;
    }

    public int getWeekMask() {
        return weekMask;
    }

    public void setWeekMask(int weekMask) {
        this.weekMask = weekMask;
    }

    public int getStartYear() {
        return startYear;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public int getToneSeq() {
        return toneSeq;
    }

    public void setToneSeq(int toneSeq) {
        this.toneSeq = toneSeq;
    }

    public byte[] getComments() {
        return comments;
    }

    public void setComments(byte[] comments) {
        this.comments = comments;
    }

    /**
     * The bytes of this entry as the device stores them.
     */
    public byte[] toBytes() {
        // The fixed part is 11 bytes: eight one-byte fields, the two-byte start year and the
        // comment length byte. A 5-byte comment gives a 16-byte array, filled exactly by the puts
        // below.
        ByteBuffer buffer = ByteBuffer.allocate(11 + (comments == null ? 0 : comments.length));
        buffer.put((byte) remindID);
        buffer.put((byte) remindHour);
        buffer.put((byte) remindMinute);
        buffer.put((byte) weekMask);
        // Written as a big-endian short with the high byte first; only the low 16 bits of the year
        // are kept.
        buffer.putShort((short) startYear);
        buffer.put((byte) startMonth);
        buffer.put((byte) startDay);
        buffer.put((byte) repeatTimes);
        buffer.put((byte) toneSeq);
        byte[] commentsBytes = comments == null ? new byte[0] : comments;
        // Only the low 8 bits of the length are written, so a comment must stay within 255 bytes
        // for read to recover it.
        buffer.put((byte) commentsBytes.length).put(commentsBytes);
        return buffer.array();
    }

    /**
     * Reads one entry at the buffer's position; throws BufferUnderflowException when the bytes end
     * early.
     */
    public static ZiMiRemind read(ByteBuffer buffer) {
        ZiMiRemind item = new ZiMiRemind();
        item.remindID = buffer.get() & 0xFF;
        item.remindHour = buffer.get() & 0xFF;
        item.remindMinute = buffer.get() & 0xFF;
        item.weekMask = buffer.get() & 0xFF;
        item.startYear = buffer.getShort() & 0xFFFF;
        item.startMonth = buffer.get() & 0xFF;
        item.startDay = buffer.get() & 0xFF;
        item.repeatTimes = buffer.get() & 0xFF;
        item.toneSeq = buffer.get() & 0xFF;
        // The unsigned length byte sizes the array, and the next get fills it and moves past the
        // comment. A length of 0 gives an empty array.
        item.comments = new byte[buffer.get() & 0xFF];
        buffer.get(item.comments);
        return item;
    }
}

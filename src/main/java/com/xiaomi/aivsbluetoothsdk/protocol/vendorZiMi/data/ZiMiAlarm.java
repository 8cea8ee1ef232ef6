/*
 * Holds one alarm as plain mutable fields and converts it to and from the device's byte layout.
 * toBytes writes the fields in a fixed order, with a big-endian two-byte start year and a comment
 * prefixed by its length. read consumes the same order from a ByteBuffer and advances its
 * position, so several alarms can be read back to back from one buffer. The two methods must keep
 * an identical field order, or entries written by one are misread by the other. Setters do no
 * range checks; each int is narrowed to a byte, or to a short for the year, only when written.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data;

import java.nio.ByteBuffer;

/**
 * An alarm of a ZiMi alarm clock. Bytes: id, active, hour, minute, week mask (bit 0 Monday), start
 * year (2), month, day, repeat times, snooze minutes, snooze repeats, action after ringing, tone,
 * comment length, comment (UTF-8).
 */
public class ZiMiAlarm {
    private int alarmID;
    private int actived;
    private int alarmHour;
    private int alarmMinute;
    private int weekMask;
    private int startYear;
    private int startMonth;
    private int startDay;
    private int repeatTimes;
    private int lazyTime;
    private int lazyRepeatTimes;
    private int afterActiveAction;
    private int toneSeq;
    /**
     * Raw comment bytes. A null value is written as an empty comment, and read always sets a
     * non-null array, possibly of length 0.
     */
    private byte[] comments;

    public int getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(int alarmID) {
        this.alarmID = alarmID;
    }

    public int getActived() {
        return actived;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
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

    public int getLazyTime() {
        return lazyTime;
    }

    public void setLazyTime(int lazyTime) {
        this.lazyTime = lazyTime;
    }

    public int getLazyRepeatTimes() {
        return lazyRepeatTimes;
    }

    public void setLazyRepeatTimes(int lazyRepeatTimes) {
        this.lazyRepeatTimes = lazyRepeatTimes;
    }

    public int getAfterActiveAction() {
        return afterActiveAction;
    }

    public void setAfterActiveAction(int afterActiveAction) {
        this.afterActiveAction = afterActiveAction;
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
        // The fixed part is 15 bytes: twelve one-byte fields, the two-byte start year and the
        // comment length byte. A 3-byte comment gives an 18-byte array, which the puts fill
        // exactly, so array() has no unused tail.
        ByteBuffer buffer = ByteBuffer.allocate(15 + (comments == null ? 0 : comments.length));
        buffer.put((byte) alarmID);
        buffer.put((byte) actived);
        buffer.put((byte) alarmHour);
        buffer.put((byte) alarmMinute);
        buffer.put((byte) weekMask);
        // The default big-endian order puts the high byte first. The cast keeps only the low 16
        // bits of the year.
        buffer.putShort((short) startYear);
        buffer.put((byte) startMonth);
        buffer.put((byte) startDay);
        buffer.put((byte) repeatTimes);
        buffer.put((byte) lazyTime);
        buffer.put((byte) lazyRepeatTimes);
        buffer.put((byte) afterActiveAction);
        buffer.put((byte) toneSeq);
        // Substituting an empty array keeps the null case consistent with the size computed above.
        byte[] commentsBytes = comments == null ? new byte[0] : comments;
        // Only the low 8 bits of the length are written, so read recovers the comment only when it
        // is at most 255 bytes long.
        buffer.put((byte) commentsBytes.length).put(commentsBytes);
        return buffer.array();
    }

    /**
     * Reads one entry at the buffer's position; throws BufferUnderflowException when the bytes end
     * early.
     */
    public static ZiMiAlarm read(ByteBuffer buffer) {
        ZiMiAlarm item = new ZiMiAlarm();
        // Masking with 0xFF turns the signed byte into 0 to 255, so a stored 0xFF reads back as
        // 255 rather than -1.
        item.alarmID = buffer.get() & 0xFF;
        item.actived = buffer.get() & 0xFF;
        item.alarmHour = buffer.get() & 0xFF;
        item.alarmMinute = buffer.get() & 0xFF;
        item.weekMask = buffer.get() & 0xFF;
        item.startYear = buffer.getShort() & 0xFFFF;
        item.startMonth = buffer.get() & 0xFF;
        item.startDay = buffer.get() & 0xFF;
        item.repeatTimes = buffer.get() & 0xFF;
        item.lazyTime = buffer.get() & 0xFF;
        item.lazyRepeatTimes = buffer.get() & 0xFF;
        item.afterActiveAction = buffer.get() & 0xFF;
        item.toneSeq = buffer.get() & 0xFF;
        // The length byte sizes the array, and get(byte[]) then fills it and moves the position
        // past the comment. A zero length yields an empty array and consumes nothing more.
        item.comments = new byte[buffer.get() & 0xFF];
        buffer.get(item.comments);
        return item;
    }
}

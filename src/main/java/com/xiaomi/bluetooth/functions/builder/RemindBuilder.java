/*
 * Holds a reminder's time, start date, repeat count, weekdays, tone and text, and moves them
 * between itself and a ZiMiRemind. build copies the device fields in, turning the comment bytes
 * into a String and the week mask into a Weeks list. create reverses both conversions and writes
 * everything into the given reminder. Both methods act only on a ZiMiRemind and otherwise just
 * return.
 */
package com.xiaomi.bluetooth.functions.builder;

import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiRemind;
import com.xiaomi.bluetooth.beans.bean.Weeks;
import com.xiaomi.bluetooth.util.WeekUtils;

import java.util.List;

public class RemindBuilder extends Builder{
    private int remindHour;
    private int remindMinute;
    private int startYear;
    private int startMonth;
    private int startDay;
    private int repeatTimes;
    private List<Weeks> weeks;
    private int toneSeq;
    /**
     * Kept as text in the builder and sent to the device as bytes. create may shorten it in place.
     */
    private String comments;

    @Override
    public <T> Builder build(T t) {
        if (t instanceof ZiMiRemind) {
            ZiMiRemind ziMiRemind = (ZiMiRemind)t;
            setRemindHour(ziMiRemind.getRemindHour());
            setRemindMinute(ziMiRemind.getRemindMinute());
            setStartYear(ziMiRemind.getStartYear());
            setStartMonth(ziMiRemind.getStartMonth());
            setStartDay(ziMiRemind.getStartDay());
            setToneSeq(ziMiRemind.getToneSeq());
            setRepeatTimes(ziMiRemind.getRepeatTimes());
            // Decoded with the platform default charset, the same one getBytes uses in create. So
            // text within the length limit comes back unchanged after a round trip.
            setComments(new String(ziMiRemind.getComments()));
            setWeeks(WeekUtils.byte2Weeks(ziMiRemind.getWeekMask()));
        }
        return this;
    }

    /**
     * Writes every field into t itself and returns it. This builder has no derived field, unlike
     * the alarm builder.
     */
    @Override
    public <T> T create(T t) {
        if (t instanceof ZiMiRemind) {
            ZiMiRemind ziMiRemind = (ZiMiRemind)t;
            // Comments are cut to at most 10 characters
            if (this.comments.length() > 10) {
                // The cut text is stored back into the field, so later create calls and toString
                // also see the short text. For example, a 12-character comment keeps its first 10.
                this.comments = this.comments.substring(0, 10);
            }
            // The limit counts chars, not bytes. The byte array can be longer than 10 when the
            // text holds characters that encode to several bytes.
            ziMiRemind.setComments(this.comments.getBytes());
            ziMiRemind.setRemindHour(this.getRemindHour());
            ziMiRemind.setRemindMinute(this.getRemindMinute());
            ziMiRemind.setStartYear(this.getStartYear());
            ziMiRemind.setStartMonth(this.getStartMonth());
            ziMiRemind.setStartDay(this.getStartDay());
            ziMiRemind.setRepeatTimes(this.getRepeatTimes());
            ziMiRemind.setToneSeq(this.getToneSeq());
            ziMiRemind.setWeekMask(WeekUtils.weeks2byte(this.getWeeks()));
        }
        return t;
    }

    public String getComments() {
        return comments;
    }

    public int getRemindHour() {
        return remindHour;
    }

    public int getRemindMinute() {
        return remindMinute;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getToneSeq() {
        return toneSeq;
    }

    public List<Weeks> getWeeks() {
        return weeks;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setRemindHour(int remindHour) {
        this.remindHour = remindHour;
    }

    public void setRemindMinute(int remindMinute) {
        this.remindMinute = remindMinute;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setToneSeq(int toneSeq) {
        this.toneSeq = toneSeq;
    }

    public void setWeeks(List<Weeks> weeks) {
        this.weeks = weeks;
    }

    @Override
    public String toString() {
        return "RemindBuild{" +
                "remindHour=" + remindHour +
                ", remindMinute=" + remindMinute +
                ", startYear=" + startYear +
                ", startMonth=" + startMonth +
                ", startDay=" + startDay +
                ", repeatTimes=" + repeatTimes +
                ", weeks=" + weeks +
                ", toneSeq=" + toneSeq +
                ", comments='" + comments + '\'' +
                '}';
    }
}

/*
 * Holds an alarm's settings as plain fields and converts them to and from a ZiMiAlarm. build
 * copies every device field in, decodes the week mask into a Weeks list through WeekUtils, and
 * then derives the open flag. create encodes the list back into a mask and writes the fields into
 * the given alarm. Either method only returns when it is handed an object of another type, so a
 * builder can also be filled by setters alone, starting from the field defaults.
 */
package com.xiaomi.bluetooth.functions.builder;

import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiAlarm;
import com.xiaomi.bluetooth.beans.bean.Weeks;
import com.xiaomi.bluetooth.util.WeekUtils;

import java.util.List;

public class AlarmBuilder extends Builder{
    private int alarmHour;
    private int alarmMinute;
    private int startYear;
    private int startMonth;
    private int startDay;
    /**
     * These defaults matter only when the builder is filled by setters: repeat type 0 (one-shot),
     * active, tone 0, lazy time 9 and 5 lazy repeats. build overwrites all of them.
     */
    private int repeatType = 0;
    private List<Weeks> weeks;
    private int actived = 1;
    private int toneSeq = 0;
    private int afterActiveAction;
    private int lazyTime = 9;
    private int lazyRepeatTimes = 5;
    /**
     * build derives this flag and create never writes it back, so setting it changes nothing in
     * the device record.
     */
    private boolean open;


    /**
     * Returns this builder even when t is not a ZiMiAlarm, and then leaves every field as it was.
     */
    @Override
    public <T> Builder build(T t) {
        if (t instanceof ZiMiAlarm) {
            ZiMiAlarm ziMiAlarm = (ZiMiAlarm)t;
            setStartDay(ziMiAlarm.getStartDay());
            setStartMonth(ziMiAlarm.getStartMonth());
            setStartYear(ziMiAlarm.getStartYear());
            setAlarmHour(ziMiAlarm.getAlarmHour());
            setAlarmMinute(ziMiAlarm.getAlarmMinute());
            // The device's repeat-times value is stored as repeatType. A value of 0 is the
            // one-shot case in both build and create.
            setRepeatType(ziMiAlarm.getRepeatTimes());
            setWeeks(WeekUtils.byte2Weeks(ziMiAlarm.getWeekMask()));
            setActived(ziMiAlarm.getActived());
            setAfterActiveAction(ziMiAlarm.getAfterActiveAction());
            setLazyRepeatTimes(ziMiAlarm.getLazyRepeatTimes());
            setToneSeq(ziMiAlarm.getToneSeq());
            setLazyTime(ziMiAlarm.getLazyTime());

            // A one-shot active alarm is open only while its start time has not passed
            if (getRepeatType() == 0 && getActived() == 1) {
                // The parts are joined without zero padding, so hour 7 and minute 5 end the string
                // with "7:5:00".
                String time = getStartYear() + "-" + getStartMonth() + "-" + getStartDay() + " " + getAlarmHour() + ":" + getAlarmMinute() + ":" +"00";
                setOpen(!WeekUtils.isPostDue(time));
            } else if (getActived() != 0 ){
                setOpen(true);
            } else {
                setOpen(false);
            }
        }
        return this;
    }

    /**
     * Writes into t and returns that same object. Neither open nor the stored afterActiveAction is
     * copied out.
     */
    @Override
    public <T> T create(T t) {
        if (t instanceof ZiMiAlarm) {
            // The mask comes from the current weeks list, whether build or setWeeks filled it.
            int mask = WeekUtils.weeks2byte(getWeeks());
            ZiMiAlarm ziMiAlarm = (ZiMiAlarm)t;
            // afterActiveAction is derived from the repeat type instead of taken from the field:
            // repeat type 0 gives 1, and any other value gives 0.
            ziMiAlarm.setAfterActiveAction(getRepeatType() == 0 ? 1 : 0);
            ziMiAlarm.setToneSeq(getToneSeq());
            ziMiAlarm.setAlarmHour(getAlarmHour());
            ziMiAlarm.setAlarmMinute(getAlarmMinute());
            ziMiAlarm.setRepeatTimes(getRepeatType());
            ziMiAlarm.setWeekMask(mask);
            ziMiAlarm.setActived(getActived());
            ziMiAlarm.setLazyTime(getLazyTime());
            ziMiAlarm.setLazyRepeatTimes(getLazyRepeatTimes());
            ziMiAlarm.setStartYear(getStartYear());
            ziMiAlarm.setStartMonth(getStartMonth());
            ziMiAlarm.setStartDay(getStartDay());
        }

        return t;
    }

    public int getActived() {
        return actived;
    }

    public int getAfterActiveAction() {
        return afterActiveAction;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public int getLazyRepeatTimes() {
        return lazyRepeatTimes;
    }

    public int getLazyTime() {
        return lazyTime;
    }

    public int getRepeatType() {
        return repeatType;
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

    public boolean isOpen() {
        return open;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }

    public void setAfterActiveAction(int afterActiveAction) {
        this.afterActiveAction = afterActiveAction;
    }

    public void setAlarmHour(int hour) {
        this.alarmHour = hour;
    }

    public void setAlarmMinute(int minute) {
        this.alarmMinute = minute;
    }

    public void setLazyRepeatTimes(int lazyRepeatTimes) {
        this.lazyRepeatTimes = lazyRepeatTimes;
    }

    public void setLazyTime(int lazyTime) {
        this.lazyTime = lazyTime;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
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
        return "AlarmBuild{" +
                "alarmHour=" + alarmHour +
                ", alarmMinute=" + alarmMinute +
                ", startYear=" + startYear +
                ", startMonth=" + startMonth +
                ", startDay=" + startDay +
                ", repeatType=" + repeatType +
                ", weeks=" + weeks +
                ", actived=" + actived +
                ", toneSeq=" + toneSeq +
                ", afterActiveAction=" + afterActiveAction +
                ", lazyTime=" + lazyTime +
                ", lazyRepeatTimes=" + lazyRepeatTimes +
                ", mIsOpen=" + open +
                '}';
    }

}

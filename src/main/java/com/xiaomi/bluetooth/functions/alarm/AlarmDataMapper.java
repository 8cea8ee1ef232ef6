/*
 * Converts alarm, reminder and countdown settings in both directions between the nested setting
 * beans of WebAlarmBean and the ZiMi SDK data objects, and builds a success reply as JSON. Every
 * method is static and keeps no state. Each one allocates fresh target objects and copies the
 * source field by field. The createZiMi methods build device objects from the beans, and the
 * create-Setting methods rebuild the beans from those objects, using the same field pairings in
 * reverse.
 */
package com.xiaomi.bluetooth.functions.alarm;

import com.blankj.utilcode.util.GsonUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiAlarm;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiCountdown;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiRemind;
import com.xiaomi.bluetooth.beans.bean.WebAlarmBean;

public class AlarmDataMapper {

    /**
     * Every nested bean (time, repeat, lazy, comment, begin) is dereferenced without a check, so a
     * setting missing any of them throws NullPointerException. Booleans become ints: isAutoDelete
     * true gives afterActiveAction 1 and isOpen true gives actived 1, while false gives 0 for
     * both.
     */
    public static ZiMiAlarm createZiMiAlarm(WebAlarmBean.AlarmSetting alarmSetting) {
        ZiMiAlarm ziMiAlarmInfo = new ZiMiAlarm();
        ziMiAlarmInfo.setAfterActiveAction((alarmSetting.isAutoDelete() ? 1 : 0));
        ziMiAlarmInfo.setToneSeq(alarmSetting.getMelody());
        ziMiAlarmInfo.setAlarmHour(alarmSetting.getTime().getH());
        ziMiAlarmInfo.setAlarmMinute(alarmSetting.getTime().getM());
        // The repeat type goes into repeatTimes and the repeat value into weekMask, and the
        // reverse mappers read them back into type and val the same way.
        ziMiAlarmInfo.setRepeatTimes(alarmSetting.getRepeat().getType());
        ziMiAlarmInfo.setWeekMask(alarmSetting.getRepeat().getVal());
        ziMiAlarmInfo.setActived(alarmSetting.isOpen() ? 1 : 0);
        ziMiAlarmInfo.setLazyTime(alarmSetting.getLazy().getInterval());
        ziMiAlarmInfo.setLazyRepeatTimes(alarmSetting.getLazy().getTimes());
        // getBytes encodes with the platform default charset, and createAlarmSetting decodes with
        // new String in the same default, so both ends must run with the same default charset for
        // the text to match.
        ziMiAlarmInfo.setComments(alarmSetting.getComment().getBytes());
        ziMiAlarmInfo.setAlarmID(alarmSetting.getIndex());
        ziMiAlarmInfo.setStartYear(alarmSetting.getBeginBean().getY());
        ziMiAlarmInfo.setStartMonth(alarmSetting.getBeginBean().getM());
        ziMiAlarmInfo.setStartDay(alarmSetting.getBeginBean().getD());
        return ziMiAlarmInfo;
    }

    /**
     * Unlike alarms, reminders carry no open flag, auto-delete flag or lazy settings. Only the ID,
     * comment, tone, start date, time and repeat are copied, and the start date is read via
     * getBegin rather than getBeginBean.
     */
    public static ZiMiRemind createZiMiRemind(WebAlarmBean.RemindSetting remindSetting) {
        ZiMiRemind ziMiRemindInfo = new ZiMiRemind();
        ziMiRemindInfo.setRemindID(remindSetting.getIndex());
        ziMiRemindInfo.setComments(remindSetting.getComment().getBytes());
        ziMiRemindInfo.setToneSeq(remindSetting.getMelody());
        ziMiRemindInfo.setStartYear(remindSetting.getBegin().getY());
        ziMiRemindInfo.setStartMonth(remindSetting.getBegin().getM());
        ziMiRemindInfo.setStartDay(remindSetting.getBegin().getD());
        ziMiRemindInfo.setRemindHour(remindSetting.getTime().getH());
        ziMiRemindInfo.setRemindMinute(remindSetting.getTime().getM());
        ziMiRemindInfo.setRepeatTimes(remindSetting.getRepeat().getType());
        ziMiRemindInfo.setWeekMask(remindSetting.getRepeat().getVal());
        return ziMiRemindInfo;
    }

    /**
     * Copies the status, the current minute and second, and the total minute and second. For
     * example, time 2:30 of a 5:00 total sets countdownMinute 2, countdownSecond 30,
     * totalCountdownMinute 5 and totalCountdownSecond 0.
     */
    public static ZiMiCountdown createZiMiCountDown(WebAlarmBean.CountDownSetting countDownSetting) {
        ZiMiCountdown ziMiCountdownInfo = new ZiMiCountdown();
        ziMiCountdownInfo.setCountdownMinute(countDownSetting.getTime().getM());
        ziMiCountdownInfo.setCountdownSecond(countDownSetting.getTime().getS());
        ziMiCountdownInfo.setCountdownStatus(countDownSetting.getStatus());
        ziMiCountdownInfo.setTotalCountdownMinute(countDownSetting.getTotal().getM());
        ziMiCountdownInfo.setTotalCountdownSecond(countDownSetting.getTotal().getS());
        return ziMiCountdownInfo;
    }

    /**
     * Rebuilds an AlarmSetting with new TimeBean, LazyBean and RepeatBean instances, so the result
     * shares no nested objects with earlier beans. getComments must be non-null, because new
     * String on a null array throws.
     */
    public static WebAlarmBean.AlarmSetting createAlarmSetting(ZiMiAlarm ziMiAlarm) {
        WebAlarmBean.AlarmSetting alarmSetting = new WebAlarmBean.AlarmSetting();
        alarmSetting.setIndex(ziMiAlarm.getAlarmID());
        alarmSetting.setComment(new String(ziMiAlarm.getComments()));
        WebAlarmBean.AlarmSetting.TimeBean time = new WebAlarmBean.AlarmSetting.TimeBean();
        time.setH(ziMiAlarm.getAlarmHour());
        time.setM(ziMiAlarm.getAlarmMinute());
        alarmSetting.setTime(time);
        WebAlarmBean.AlarmSetting.LazyBean lazy = new WebAlarmBean.AlarmSetting.LazyBean();
        lazy.setTimes(ziMiAlarm.getLazyRepeatTimes());
        lazy.setInterval(ziMiAlarm.getLazyTime());
        alarmSetting.setLazy(lazy);
        WebAlarmBean.AlarmSetting.RepeatBean repeat = new WebAlarmBean.AlarmSetting.RepeatBean();
        repeat.setType(ziMiAlarm.getRepeatTimes());
        repeat.setVal(ziMiAlarm.getWeekMask());
        alarmSetting.setRepeat(repeat);
        alarmSetting.setMelody(ziMiAlarm.getToneSeq());
        // Only the exact value 1 maps to true. 0 and any other number, such as 2, map to false, so
        // a device value other than 0 or 1 is not preserved on the way back.
        alarmSetting.setOpen(ziMiAlarm.getActived() == 1);
        alarmSetting.setAutoDelete(ziMiAlarm.getAfterActiveAction() == 1);
        // The alarm's start date is held in a RemindSetting.BeginBean, the same begin type the
        // reminder mapper uses. It is attached through setBeginBean, the field that
        // createZiMiAlarm reads.
        WebAlarmBean.RemindSetting.BeginBean begin = new WebAlarmBean.RemindSetting.BeginBean();
        begin.setY(ziMiAlarm.getStartYear());
        begin.setM(ziMiAlarm.getStartMonth());
        begin.setD(ziMiAlarm.getStartDay());
        alarmSetting.setBeginBean(begin);
        return alarmSetting;
    }

    public static WebAlarmBean.RemindSetting createRemindSetting(ZiMiRemind ziMiRemind) {
        WebAlarmBean.RemindSetting remindSetting = new WebAlarmBean.RemindSetting();
        remindSetting.setIndex(ziMiRemind.getRemindID());
        remindSetting.setComment(new String(ziMiRemind.getComments()));
        remindSetting.setMelody(ziMiRemind.getToneSeq());
        WebAlarmBean.RemindSetting.BeginBean beginBean = new WebAlarmBean.RemindSetting.BeginBean();
        beginBean.setY(ziMiRemind.getStartYear());
        beginBean.setM(ziMiRemind.getStartMonth());
        beginBean.setD(ziMiRemind.getStartDay());
        remindSetting.setBegin(beginBean);
        WebAlarmBean.RemindSetting.TimeBean timeBean = new WebAlarmBean.RemindSetting.TimeBean();
        timeBean.setH(ziMiRemind.getRemindHour());
        timeBean.setM(ziMiRemind.getRemindMinute());
        remindSetting.setTime(timeBean);
        WebAlarmBean.RemindSetting.RepeatBean repeatBean = new WebAlarmBean.RemindSetting.RepeatBean();
        repeatBean.setType(ziMiRemind.getRepeatTimes());
        repeatBean.setVal(ziMiRemind.getWeekMask());
        remindSetting.setRepeat(repeatBean);
        return remindSetting;
    }

    /**
     * Mirrors createZiMiCountDown: the status, the remaining minute and second, and the total
     * minute and second are copied into fresh CountDownTime and Total beans.
     */
    public static WebAlarmBean.CountDownSetting createCountDownSetting(ZiMiCountdown ziMiCountdown) {
        WebAlarmBean.CountDownSetting countDownSetting = new WebAlarmBean.CountDownSetting();
        countDownSetting.setStatus(ziMiCountdown.getCountdownStatus());
        WebAlarmBean.CountDownSetting.CountDownTime countDownTime = new WebAlarmBean.CountDownSetting.CountDownTime();
        countDownTime.setM(ziMiCountdown.getCountdownMinute());
        countDownTime.setS(ziMiCountdown.getCountdownSecond());
        countDownSetting.setTime(countDownTime);
        WebAlarmBean.CountDownSetting.Total total = new WebAlarmBean.CountDownSetting.Total();
        total.setM(ziMiCountdown.getTotalCountdownMinute());
        total.setS(ziMiCountdown.getTotalCountdownSecond());
        countDownSetting.setTotal(total);
        return countDownSetting;
    }

    /**
     * Builds a reply with error code 0 that echoes the request ID and method type. Every other
     * field of the new WebAlarmBean stays at its default before GsonUtils serializes it.
     */
    public static String createSuccessJson(int requestId, int methodType) {
        WebAlarmBean alarmBean = new WebAlarmBean();
        alarmBean.setErrorCode(0);
        alarmBean.setRequstId(requestId);
        alarmBean.setRequestType(methodType);
        return GsonUtils.toJson(alarmBean);
    }
}

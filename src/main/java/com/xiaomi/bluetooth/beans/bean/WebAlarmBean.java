/*
 * A generic envelope pairs a payload of type T with a request id, a request type and an error
 * code. Static nested beans serve as payloads: alarm and reminder lists, a countdown, white noise,
 * a ring preview and light effects. Every type is a mutable holder with a no-arg constructor and
 * plain getters and setters, and no value is checked or converted. An unset field keeps its Java
 * default, except the two melody fields, which start at -1. The nested types share no state and
 * are linked only through field types.
 */
package com.xiaomi.bluetooth.beans.bean;

import java.util.List;

/**
 * T is unbounded; getData returns whatever object was stored, or null if none, and toString prints
 * the payload through its own toString.
 */
public class WebAlarmBean<T> {

    private T data;
    /**
     * Stored as given with no meaning attached here; 0 is also the value before setErrorCode runs,
     * so an unset code cannot be told apart from an explicit 0.
     */
    private int errorCode;
    private int requestType;
    /**
     * The requstId spelling is shared by the field and both its accessors; renaming any one
     * changes the public methods that callers use.
     */
    private int requstId;

    public T getData() {
        return data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getRequstId() {
        return requstId;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setRequstId(int requstId) {
        this.requstId = requstId;
    }

    /**
     * Prints requstId first, then requestType, errorCode and data, which is not the declaration
     * order.
     */
    @Override
    public String toString() {
        return "WebAlarmBean{" +
                "requstId=" + requstId +
                ", requestType=" + requestType +
                ", errorCode=" + errorCode +
                ", data=" + data +
                '}';
    }

    /**
     * Holds the is24 flag and a list of AlarmSetting entries; the list is stored by reference, so
     * changes to it after setAlarms show through getAlarms.
     */
    public static class AlarmList {

        private boolean is24;
        /**
         * Null until setAlarms is called, so readers must handle both null and an empty list.
         */
        private List<AlarmSetting> alarms;

        public List<AlarmSetting> getAlarms() {
            return alarms;
        }

        /**
         * The accessor takes the form isIs24 because it prefixes is to the field name is24.
         */
        public boolean isIs24() {
            return is24;
        }

        public void setAlarms(List<AlarmSetting> alarms) {
            this.alarms = alarms;
        }

        public void setIs24(boolean is24) {
            this.is24 = is24;
        }

        /**
         * Prints the list through each AlarmSetting's own toString.
         */
        @Override
        public String toString() {
            return "AlarmList{" +
                    "is24=" + is24 +
                    ", alarms=" + alarms +
                    '}';
        }
    }

    /**
     * One alarm entry that mixes its own nested types (RepeatBean, TimeBean, LazyBean and
     * IndexsBean) with RemindSetting.BeginBean for its begin field.
     */
    public static class AlarmSetting {

        private int index;
        /**
         * AlarmSetting.RepeatBean is a separate type from RemindSetting.RepeatBean despite
         * identical fields, so moving a value between the two means copying field by field.
         */
        private RepeatBean repeat;
        private String comment;
        private boolean open;
        /**
         * Likewise a separate class from RemindSetting.TimeBean, although the fields match.
         */
        private TimeBean time;
        /**
         * Starts at -1 rather than 0, so a fresh AlarmSetting reports -1 from getMelody until
         * setMelody runs.
         */
        private int melody = -1;
        private boolean autoDelete;
        /**
         * Null until setLazy is called; nothing requires it to be set when open is true.
         */
        private LazyBean lazy;
        private List<IndexsBean> indexs;
        /**
         * Typed as RemindSetting.BeginBean, so alarm and reminder entries share one begin class.
         */
        private RemindSetting.BeginBean begin;

        /**
         * Named getBeginBean and setBeginBean, while RemindSetting uses getBegin and setBegin for
         * the same type, so code handling both entries must call different methods.
         */
        public RemindSetting.BeginBean getBeginBean() {
            return begin;
        }

        public String getComment() {
            return comment;
        }

        public int getIndex() {
            return index;
        }

        public List<IndexsBean> getIndexs() {
            return indexs;
        }

        public LazyBean getLazy() {
            return lazy;
        }

        public int getMelody() {
            return melody;
        }

        public RepeatBean getRepeat() {
            return repeat;
        }

        public TimeBean getTime() {
            return time;
        }

        public boolean isAutoDelete() {
            return autoDelete;
        }

        public boolean isOpen() {
            return open;
        }

        public void setAutoDelete(boolean autoDelete) {
            this.autoDelete = autoDelete;
        }

        public void setBeginBean(RemindSetting.BeginBean beginBean) {
            begin = beginBean;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setIndexs(List<IndexsBean> indexs) {
            this.indexs = indexs;
        }

        public void setLazy(LazyBean lazy) {
            this.lazy = lazy;
        }

        public void setMelody(int melody) {
            this.melody = melody;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public void setRepeat(RepeatBean repeat) {
            this.repeat = repeat;
        }

        public void setTime(TimeBean time) {
            this.time = time;
        }

        /**
         * Prints time first and labels begin as mBeginBean, so log output matches neither the
         * field names nor the declaration order.
         */
        @Override
        public String toString() {
            return "AlarmSetting{" +
                    "time=" + time +
                    ", index=" + index +
                    ", repeat=" + repeat +
                    ", open=" + open +
                    ", melody=" + melody +
                    ", autoDelete=" + autoDelete +
                    ", lazy=" + lazy +
                    ", comment='" + comment + '\'' +
                    ", indexs=" + indexs +
                    ", mBeginBean=" + begin +
                    '}';
        }

        /**
         * Wraps a single int index; RemindSetting reuses this class for its own indexs list.
         */
        public static class IndexsBean {

            private int index;

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            @Override
            public String toString() {
                return "IndexsBean{" +
                        "index=" + index +
                        '}';
            }
        }

        /**
         * Holds interval and times as two independent ints, each 0 until set; no relation between
         * them is enforced.
         */
        public static class LazyBean {

            private int interval;
            private int times;

            public int getInterval() {
                return interval;
            }

            public int getTimes() {
                return times;
            }

            public void setInterval(int interval) {
                this.interval = interval;
            }

            public void setTimes(int times) {
                this.times = times;
            }

            @Override
            public String toString() {
                return "LazyBean{" +
                        "interval=" + interval +
                        ", times=" + times +
                        '}';
            }
        }

        /**
         * A plain type and val pair, both 0 until set, with no check on either.
         */
        public static class RepeatBean {

            private int type;
            private int val;

            public int getType() {
                return type;
            }

            public int getVal() {
                return val;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setVal(int val) {
                this.val = val;
            }

            @Override
            public String toString() {
                return "RepeatBean{" +
                        "type=" + type +
                        ", val=" + val +
                        '}';
            }
        }

        /**
         * Holds h and m as plain ints with no range check.
         */
        public static class TimeBean {

            private int h;
            private int m;

            public int getH() {
                return h;
            }

            public int getM() {
                return m;
            }

            public void setH(int h) {
                this.h = h;
            }

            public void setM(int m) {
                this.m = m;
            }

            @Override
            public String toString() {
                return "TimeBean{" +
                        "h=" + h +
                        ", m=" + m +
                        '}';
            }
        }
    }

    /**
     * Countdown payload with status and operate codes plus two m and s pairs, time and total, held
     * in two distinct classes.
     */
    public static class CountDownSetting {

        private int status;
        /**
         * CountDownTime and Total have the same two int fields but are separate classes, so one
         * cannot be assigned to a field of the other's type.
         */
        private CountDownTime time;
        private Total total;
        private int operate;

        public int getOperate() {
            return operate;
        }

        public int getStatus() {
            return status;
        }

        public CountDownTime getTime() {
            return time;
        }

        public Total getTotal() {
            return total;
        }

        public void setOperate(int operate) {
            this.operate = operate;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTime(CountDownTime time) {
            this.time = time;
        }

        public void setTotal(Total total) {
            this.total = total;
        }

        /**
         * Prints nested time and total through their own toString, or null when unset.
         */
        @Override
        public String toString() {
            return "CountDownSetting{" +
                    "status=" + status +
                    ", time=" + time +
                    ", total=" + total +
                    ", operate=" + operate +
                    '}';
        }

        /**
         * Stores m and s exactly as given; no carry or normalization between them is done here.
         */
        public static class CountDownTime {

            private int m;
            private int s;

            public int getM() {
                return m;
            }

            public int getS() {
                return s;
            }

            public void setM(int m) {
                this.m = m;
            }

            public void setS(int s) {
                this.s = s;
            }

            @Override
            public String toString() {
                return "CountDownTime{" +
                        "m=" + m +
                        ", s=" + s +
                        '}';
            }
        }

        /**
         * Same shape as CountDownTime, kept as its own type for the total field.
         */
        public static class Total {

            private int m;
            private int s;

            public int getM() {
                return m;
            }

            public int getS() {
                return s;
            }

            public void setM(int m) {
                this.m = m;
            }

            public void setS(int s) {
                this.s = s;
            }

            @Override
            public String toString() {
                return "Total{" +
                        "m=" + m +
                        ", s=" + s +
                        '}';
            }
        }
    }

    /**
     * Reminder counterpart of AlarmList, holding the is24 flag and a list of RemindSetting
     * entries.
     */
    public static class RemindSettingList {

        private boolean is24;
        /**
         * Stored by reference and null until setReminds is called.
         */
        private List<RemindSetting> reminds;

        public List<RemindSetting> getReminds() {
            return reminds;
        }

        public boolean isIs24() {
            return is24;
        }

        public void setIs24(boolean is24) {
            this.is24 = is24;
        }

        public void setReminds(List<RemindSetting> reminds) {
            this.reminds = reminds;
        }

        @Override
        public String toString() {
            return "RemindSettingList{" +
                    "is24=" + is24 +
                    ", reminds=" + reminds +
                    '}';
        }
    }

    /**
     * One reminder entry; unlike AlarmSetting it has no open, autoDelete or lazy fields, and its
     * begin accessors are getBegin and setBegin.
     */
    public static class RemindSetting {

        private int index;
        private TimeBean time;
        private RepeatBean repeat;
        private BeginBean begin;
        /**
         * Also starts at -1, matching AlarmSetting's default.
         */
        private int melody = -1;
        private String comment;
        /**
         * Uses AlarmSetting.IndexsBean, so both entry types share one index wrapper.
         */
        private List<AlarmSetting.IndexsBean> indexs;

        public BeginBean getBegin() {
            return begin;
        }

        public String getComment() {
            return comment;
        }

        public int getIndex() {
            return index;
        }

        public List<AlarmSetting.IndexsBean> getIndexs() {
            return indexs;
        }

        public int getMelody() {
            return melody;
        }

        public RepeatBean getRepeat() {
            return repeat;
        }

        public TimeBean getTime() {
            return time;
        }

        public void setBegin(BeginBean begin) {
            this.begin = begin;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setIndexs(List<AlarmSetting.IndexsBean> indexs) {
            this.indexs = indexs;
        }

        public void setMelody(int melody) {
            this.melody = melody;
        }

        public void setRepeat(RepeatBean repeat) {
            this.repeat = repeat;
        }

        public void setTime(TimeBean time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "RemindSetting{" +
                    "index=" + index +
                    ", time=" + time +
                    ", begin=" + begin +
                    ", repeat=" + repeat +
                    ", melody=" + melody +
                    ", comment='" + comment + '\'' +
                    ", indexs=" + indexs +
                    '}';
        }

        /**
         * Holds y, m and d as plain ints with no calendar check; AlarmSetting also uses this
         * class.
         */
        public static class BeginBean {

            private int y;
            private int m;
            private int d;

            public int getD() {
                return d;
            }

            public int getM() {
                return m;
            }

            public int getY() {
                return y;
            }

            public void setD(int d) {
                this.d = d;
            }

            public void setM(int m) {
                this.m = m;
            }

            public void setY(int y) {
                this.y = y;
            }

            @Override
            public String toString() {
                return "BeginBean{" +
                        "y=" + y +
                        ", m=" + m +
                        ", d=" + d +
                        '}';
            }
        }

        /**
         * Same fields as AlarmSetting.RepeatBean but a separate class, so the two are not
         * interchangeable.
         */
        public static class RepeatBean {

            private int type;
            private int val;

            public int getType() {
                return type;
            }

            public int getVal() {
                return val;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setVal(int val) {
                this.val = val;
            }

            @Override
            public String toString() {
                return "RepeatBean{" +
                        "type=" + type +
                        ", val=" + val +
                        '}';
            }
        }

        /**
         * Same fields as AlarmSetting.TimeBean but a separate class, so the two are not
         * interchangeable.
         */
        public static class TimeBean {

            private int h;
            private int m;

            public int getH() {
                return h;
            }

            public int getM() {
                return m;
            }

            public void setH(int h) {
                this.h = h;
            }

            public void setM(int m) {
                this.m = m;
            }

            @Override
            public String toString() {
                return "TimeBean{" +
                        "h=" + h +
                        ", m=" + m +
                        '}';
            }
        }
    }

    /**
     * White noise payload whose status field is reached through getState and setState, and
     * toString labels it state, so the name status appears only inside this class.
     */
    public static class WhiteNoise {

        private int index;
        private int operate;
        private int timeTotal;
        private int status;
        private int timeLeft;
        /**
         * May be null; nothing here checks its form.
         */
        private String url;

        public int getIndex() {
            return index;
        }

        public int getOperate() {
            return operate;
        }

        /**
         * Returns the status field under the accessor name getState.
         */
        public int getState() {
            return status;
        }

        public int getTimeLeft() {
            return timeLeft;
        }

        public int getTimeTotal() {
            return timeTotal;
        }

        public String getUrl() {
            return url;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setOperate(int operate) {
            this.operate = operate;
        }

        public void setState(int status) {
            this.status = status;
        }

        public void setTimeLeft(int timeLeft) {
            this.timeLeft = timeLeft;
        }

        public void setTimeTotal(int timeTotal) {
            this.timeTotal = timeTotal;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "WhiteNoise{" +
                    "index=" + index +
                    ", operate=" + operate +
                    ", timeTotal=" + timeTotal +
                    ", state=" + status +
                    ", timeLeft=" + timeLeft +
                    ", url=" + url +
                    '}';
        }
    }

    /**
     * Ring preview payload holding type and index, both 0 until set.
     */
    public static class PreviewRing {

        private int type;
        private int index;

        public int getIndex() {
            return index;
        }

        public int getType() {
            return type;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "PreviewRing{" +
                    "type=" + type +
                    ", index=" + index +
                    '}';
        }
    }

    /**
     * Light effect payload holding status, scene and effect as plain int codes with no range
     * check.
     */
    public static class ZmLightEffects {

        private int status;
        private int scene;
        private int effect;

        public int getEffect() {
            return effect;
        }

        public int getScene() {
            return scene;
        }

        public int getStatus() {
            return status;
        }

        public void setEffect(int effect) {
            this.effect = effect;
        }

        public void setScene(int scene) {
            this.scene = scene;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "ZmLightEffects{" +
                    "status=" + status +
                    ", scene=" + scene +
                    ", effect=" + effect +
                    '}';
        }
    }
}

/*
 * Groups the string constants used when building track events. These are the placeholders written
 * in place of missing context values, the data type and event name sent with result and click
 * reports, and the playback action tags stored in an event's extend type field.
 */
package com.xiaomi.xiaoailite.application.statistic.reporter;

public final class ReportConstants {

    /**
     * Each placeholder is written when the matching value is null or when no Bluetooth device is
     * connected, so a reader of the logs can tell a missing value from a real one.
     */
    public static class FallbackValues {
        public static final String NO_BT_DEVICE = "noBtDevice";
        public static final String NO_PID = "noPid";
        public static final String NO_VID = "noVid";
        public static final String NO_ACCOUNT = "noAccount";
        public static final String NO_CHANNEL = "noChannel";
        public static final String NO_BT_DEVICE_VERSION = "noBtDeviceVersion";
    }

    public static class EventDataType {
        public static final String SIMPLE_COUNT = "simple_count";
    }

    public static class EventName {
        // 执行指令事件
        public static final String EXECUTE = "xiaoailite_execute";
    }

    /**
     * V3AivsSdkReporter sets CONTROLLER as the extend type of sound box controller results.
     */
    public static class PlaybackAction {
        public static final String AUTO = "auto";
        public static final String PUSH = "push";
        public static final String PREV = "prev";
        public static final String NEXT = "next";
        public static final String SUSPEND = "suspend";
        public static final String PLAY = "play";
        public static final String SINGLE_LOOP = "single_loop";
        public static final String LIST_LOOP = "list_loop";
        public static final String RANDOM_PLAY = "random_play";
        public static final String CONTROLLER = "controller";
        public static final String SUGGESTION_BUTTON = "suggestion_button";
    }
}

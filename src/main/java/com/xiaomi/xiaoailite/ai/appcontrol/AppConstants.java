/*
 * Groups string constants for the app-control code: phone brand names, alert type tags, a few
 * package names and an activity class name. The brand values are matched exactly, case included,
 * by the switch in AppControllerFactory, so their spelling and case must follow the device's
 * Build.BRAND value.
 */
package com.xiaomi.xiaoailite.ai.appcontrol;

/**
 * <pre>
 *
 * 常用的App Pacakge名字
 * 常用Activity的名字
 *
 * </pre>
 */
public final class AppConstants {
    /**
     * 安卓手机品牌名
     */
    public static class BrandNames {
        public static final String XIAOMI = "Xiaomi";
        public static final String VIVO = "vivo";
        public static final String NUBIA = "nubia";
        public static final String SAMSUNG = "samsung";
        public static final String HUAWEI = "HUAWEI";
        public static final String HONOR = "HONOR";
        public static final String QIHOO = "360";
        public static final String OPPO = "OPPO";
        public static final String MEIZU = "meizu";
        public static final String GOOGLE = "google";
        public static final String ONEPLUS = "OnePlus";
    }

    /**
     * 闹钟、计时器和提醒的类型
     */
    public static class AlertTypes {
        public static final String ALARM_TYPE = "ALERT_ALARM"; // 闹钟
        public static final String TIMER_TYPE = "ALERT_TIMER";        // 计时器
        public static final String REMINDER_TYPE = "ALERT_REMINDER";   // 提醒
    }

    /**
     * 常用的App Pacakge名字
     */
    public static class MusicAppPackages {
        public static final String QQ_MUSIC = "com.tencent.qqmusic";
        public static final String XIMALAYA = "com.ximalaya.ting.android";
        /**
         * Same value as the voice-assistant case in the brand controllers, which map it to this
         * app's own package name.
         */
        public static final String MIUI_VOICE_ASSIST = "com.miui.voiceassist";
    }

    /**
     * 常用Activity的名字
     */
    public static class ActivityNames {
        public static final String MAIN_ACTIVITY = "com.xiaomi.voiceassistant.MainActivity";    // 主界面
    }

}

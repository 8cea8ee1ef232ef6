/*
 * Holds the parameter names and parameter values of state events as compile-time string constants.
 * Key holds the names as snake_case identifiers, and Value holds Chinese text. Neither class has
 * methods or mutable state. Each class has a private constructor and a single INSTANCE, so no
 * other object of these types can be created. Every constant is static, so it can be read without
 * that instance.
 */
package com.xiaomi.xiaoailite.application.statistic.onetrack.event;

/**
 * 功能状态事件
 */
public final class StateEvent {

    /**
     * This is the only instance, because the constructor below is private. Code can still read the
     * nested constants statically without it.
     */
    public static final StateEvent INSTANCE = new StateEvent();

    /**
     * The constructor is private so that no code outside the class can instantiate it, which keeps
     * INSTANCE the sole object.
     */
    private StateEvent() {
    }

    /**
     * KEY_ORIGIN and KEY_FROM below share the same Javadoc label but are different strings,
     * "origin" and "from". An event keyed with one will not match a lookup by the other.
     */
    public static final class Key {

        /**
         * This is the sole Key object; the private constructor below prevents any other.
         */
        public static final Key INSTANCE = new Key();

        private Key() {
        }

        /**
         * 进入类型
         */
        public static final String KEY_ENTER_TYPE = "enter_type";

        /**
         * 关闭类型
         */
        public static final String KEY_CLOSE_TYPE = "close_type";

        /**
         * 状态
         */
        public static final String KEY_STATUS = "status";

        /**
         * 来源
         */
        public static final String KEY_ORIGIN = "origin";

        /**
         * 目标
         */
        public static final String KEY_TARGET = "target";

        /**
         * 持续时长
         */
        public static final String KEY_DURATION = "duration";

        /**
         * 来源
         */
        public static final String KEY_FROM = "from";

        /**
         * 点击内容
         */
        public static final String KEY_CLICK_CONTENT = "click_content";

        /**
         * Neither this key nor KEY_MODULE_TYPE has Javadoc, so the literals "error_code" and
         * "module_type" are their only description.
         */
        public static final String KEY_ERROR_CODE = "error_code";

        public static final String KEY_MODULE_TYPE = "module_type";

        /**
         * 设置项的名称
         */
        public static final String KEY_SETTING_NAME = "setting_name";

        /**
         * 设置项的内容
         */
        public static final String KEY_SETTING_CONTENT = "setting_content";

        /**
         * 长度
         */
        public static final String KEY_LENGTH = "length";

        /**
         * 宽度
         */
        public static final String KEY_WIDTH = "width";

        /**
         * 大小
         */
        public static final String KEY_SIZE = "size";

        /**
         * 编号
         */
        public static final String KEY_NUMBER = "number";

    }

    /**
     * Each constant's value is the Chinese literal itself, not its Javadoc label. For example,
     * VALUE_CLICK_CLOSE_BTN is "点击关闭", while its label reads 点击关闭按钮. The wake-up gesture values
     * use a TYPE_ prefix instead of VALUE_, but they live in this same class.
     */
    public static final class Value {

        public static final Value INSTANCE = new Value();

        private Value() {
        }

        /**
         * 点击语音按钮
         */
        public static final String VALUE_CLICK_VOICE_BTN = "点击语音按钮";

        /**
         * 键盘输入
         */
        public static final String VALUE_CLICK_KEYBOARD = "键盘输入";

        /**
         * VAD判停
         */
        public static final String VALUE_BY_VAD = "VAD判停";

        /**
         * 手动结束
         */
        public static final String VALUE_BY_VOICE_BTN = "手动结束";

        /**
         * 成功
         */
        public static final String VALUE_SUCCEED = "成功";

        /**
         * 文字不支持
         */
        public static final String VALUE_NO_SUPPORT = "文字不支持";

        /**
         * 无有效语音
         */
        public static final String VALUE_NO_VALID_VOICE = "无有效语音";

        /**
         * 点击关闭按钮
         */
        public static final String VALUE_CLICK_CLOSE_BTN = "点击关闭";

        /**
         * 其他
         */
        public static final String VALUE_OTHERS = "其他";

        /**
         * This value has no Javadoc. The two switch values after it are single characters, "开" and
         * "关", so any comparison against them must use those exact strings.
         */
        public static final String VALUE_ADD_LAUNCHER_WIDGET = "添加桌面widget";

        /**
         * 开启状态
         */
        public static final String VALUE_SWITCH_ON = "开";

        /**
         * 关闭状态
         */
        public static final String VALUE_SWITCH_OFF = "关";

        /**
         * 单击唤醒
         */
        public static final String TYPE_WAKEUP_SINGLE_CLICK = "单击唤醒";

        /**
         * 双击唤醒
         */
        public static final String TYPE_WAKEUP_DOUBLE_CLICK = "双击唤醒";

        /**
         * 长按唤醒
         */
        public static final String TYPE_WAKEUP_LONG_CLICK = "长按唤醒";

        /**
         * App内语音唤醒
         */
        public static final String VALUE_FOREGROUND_WAKEUP = "App内语音唤醒";

        /**
         * 后台语音唤醒
         */
        public static final String VALUE_BACKGROUND_WAKEUP = "后台语音唤醒";

        /**
         * 智能屏蔽
         */
        public static final String VALUE_BLOCK_WAKEUP = "智能屏蔽";

        /**
         * 连续对话模式
         */
        public static final String VALUE_FULL_DUPLEX_MODE = "连续对话模式";

        /**
         * 小爱建议的通知
         */
        public static final String VALUE_NOTF_AI_SUGGESTION = "小爱建议的通知";

        /**
         * APP内小爱建议弹窗
         */
        public static final String VALUE_DIALOG_AI_SUGGESTION = "APP内小爱建议弹窗";

        /**
         * 课程建议
         */
        public static final String VALUE_COURSE_SUGGESTION = "课程建议";

        /**
         * 次日课程建议
         */
        public static final String VALUE_NEXT_DAY_SUGGESTION = "次日课程建议";

        /**
         * 下节课建议
         */
        public static final String VALUE_NEXT_COURSE_SUGGESTION = "下节课建议";

        /**
         * 天气变化建议
         */
        public static final String VALUE_WEATHER_SUGGESTION = "天气变化建议";

        /**
         * 智能环境建议
         */
        public static final String VALUE_IOT_SUGGESTION = "智能环境建议";

        /**
         * 空气质量建议
         */
        public static final String VALUE_AIR_QUALITY_SUGGESTION = "空气质量建议";

        /**
         * 温度建议
         */
        public static final String VALUE_TEMPERATURE_SUGGESTION = "温度建议";

        /**
         * 湿度建议
         */
        public static final String VALUE_HUMIDITY_SUGGESTION = "湿度建议";

        /**
         * The holiday, anniversary and floating-ball values from here to the end have no Javadoc.
         * Each literal is distinct, so each kind is identified only by its exact text.
         */
        public static final String VALUE_HOLIDAY_REMINDER = "节假日提醒";

        public static final String VALUE_HOLIDAY_SUGGESTIONS = "假日拼假建议";

        public static final String VALUE_WARM_HOLIDAY_REMINDER = "温情节日提醒";

        public static final String VALUE_ANNIVERSARY_REMINDER = "纪念日提醒";

        public static final String VALUE_AI_FLOAT_BALL = "小爱悬浮球";

        public static final String VALUE_SMART_HIDE = "智能隐藏";

        /**
         * VALUE_WAKEUP_MODE is the text "唤醒方式". It is a separate string from the TYPE_WAKEUP_*
         * gesture values above.
         */
        public static final String VALUE_WAKEUP_MODE = "唤醒方式";

        public static final String VALUE_FLOAT_BALL_SIZE = "悬浮球大小";

    }
}

/*
 * Holds the parameter names and values for view (exposure) events as static string constants, with
 * names in Key and text in Value. Each class has a private constructor and a single INSTANCE.
 * Several keys repeat StateEvent's exact strings: "from", "length", "width" and "size".
 */
package com.xiaomi.xiaoailite.application.statistic.onetrack.event;

/**
 * 曝光事件
 */
public final class ViewEvent {

    public static final ViewEvent INSTANCE = new ViewEvent();

    private ViewEvent() {
    }

    /**
     * 曝光事件key
     */
    public static final class Key {

        /**
         * KEY_VIEW_FROM is "from", the same string as StateEvent.Key.KEY_FROM, even though its
         * name differs.
         */
        public static final Key INSTANCE = new Key();

        private Key() {
        }

        /**
         * 页面来源
         */
        public static final String KEY_VIEW_FROM = "from";

        /**
         * 卡片类型
         */
        public static final String KEY_CARD_TYPE = "card_type";

        /**
         * 是否存在
         */
        public static final String KEY_IS_EXIST = "is_exist";

        /**
         * 消息ID
         **/
        public static final String KEY_MSG_ID = "msg_id";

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
    }

    /**
     * 曝光事件value
     */
    public static final class Value {

        /**
         * FROM_QUERY and FROM_SIMUL_QUERY are both "query", so the value alone cannot distinguish
         * the two triggers. FROM_PUSH is lowercase ASCII, while most other values here are
         * Chinese.
         */
        public static final Value INSTANCE = new Value();

        private Value() {
        }

        /**
         * FROM_MAIN_ACTIVITY has no Javadoc. FROM_BTN stores the button text "立即开始" rather than a
         * word meaning button, and FROM_AUTO stores "主动弹出".
         */
        public static final String FROM_MAIN_ACTIVITY = "首页";
        /**
         * 小爱实验室
         */
        public static final String FROM_AI_LABORATORY = "小爱实验室";
        /**
         * 卡片
         */
        public static final String FROM_CARD = "卡片";
        /**
         * 用户query触发
         */
        public static final String FROM_QUERY = "query";
        /**
         * 点击按钮
         */
        public static final String FROM_BTN = "立即开始";
        /**
         * 同声传译query触发
         */
        public static final String FROM_SIMUL_QUERY = "query";
        /**
         * 自动发起
         */
        public static final String FROM_AUTO = "主动弹出";
        /**
         * 小爱建议按钮
         */
        public static final String FROM_BTN_AI_SUGGESTION = "小爱建议按钮";
        /**
         * 推送通知
         */
        public static final String FROM_PUSH = "push";

    }

}

package com.xiaomi.xiaoailite.application.statistic.onetrack.event;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0004\b\u00c6\u0002\u0018\u00002\u00020\u0001:\u0002\u0003\u0004B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0005"},
        d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/constant/event/LaunchEvent;",
                "", "()V", "Key", "Value", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class LaunchEvent {
    public static final LaunchEvent instance = new LaunchEvent();

    private LaunchEvent() {}

    @Metadata(
            bv = {1, 0, 3},
            d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"},
            d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/constant/event/LaunchEvent$Key;",
                    "", "()V", "KEY_LAUNCH_FROM", "", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Key {
        public static final String KEY_LAUNCH_FROM = "from";
        public static final Key instance = new Key();

        private Key() {}
    }

    @Metadata(
            bv = {1, 0, 3},
            d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\t\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\r"},
            d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/constant/event/LaunchEvent$Value;",
                    "", "()V", "LAUNCH_FROM_COURSE_SHORTCUT", "", "LAUNCH_FROM_DEFAULT", "LAUNCH_FROM_ORIGIN_WX_SHARE",
                    "LAUNCH_FROM_PUSH", "LAUNCH_FROM_QQ_SHARE", "LAUNCH_FROM_QR_SHARE", "LAUNCH_FROM_TRANSLATION_SHORTCUT",
                    "LAUNCH_FROM_WEI_BO_SHARE", "LAUNCH_FROM_WX_MOMENTS_SHARE", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Value {
        public static final String LAUNCH_FROM_DEFAULT = "默认";
        public static final String LAUNCH_FROM_PUSH = "推送";
        public static final String LAUNCH_FROM_ORIGIN_WX_SHARE = "微信分享";
        public static final String LAUNCH_FROM_WX_MOMENTS_SHARE = "微信朋友圈分享";
        public static final String LAUNCH_FROM_QQ_SHARE = "QQ好友";
        public static final String LAUNCH_FROM_WEI_BO_SHARE = "微博";
        public static final String LAUNCH_FROM_QR_SHARE = "分享截图二维码";
        public static final String LAUNCH_FROM_COURSE_SHORTCUT = "课程表桌面快捷方式";
        public static final String LAUNCH_FROM_TRANSLATION_SHORTCUT = "翻译桌面快捷方式";
        public static final Value instance = new Value();

        private Value() {}
    }

}

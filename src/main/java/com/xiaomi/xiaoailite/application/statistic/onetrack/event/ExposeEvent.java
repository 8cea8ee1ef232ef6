package com.xiaomi.xiaoailite.application.statistic.onetrack.event;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0004\b\u00c6\u0002\u0018\u00002\u00020\u0001:\u0002\u0003\u0004B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0005"},
        d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/constant/event/ExposeEvent;",
                "", "()V", "Key", "Value", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class ExposeEvent {
    public static final ExposeEvent instance = new ExposeEvent();

    private ExposeEvent() {}

    @Metadata(
            bv = {1, 0, 3},
            d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007"},
            d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/constant/event/ExposeEvent$Key;",
                    "", "()V", "KEY_CONTENT", "", "KEY_EXPOSE_FROM", "KEY_POSITION", "app_upgradeRelease"}, k = 1, mv = {1, 4,
            1})
    public static final class Key {
        public static final String KEY_CONTENT = "content";
        public static final String KEY_EXPOSE_FROM = "from";
        public static final String KEY_POSITION = "position";
        public static final Key instance = new Key();

        private Key() {}
    }

    @Metadata(
            bv = {1, 0, 3},
            d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007"},
            d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/constant/event/ExposeEvent$Value;",
                    "", "()V", "MY_DEVICE", "", "NOTIFICATION_BAR", "PERSONAL_CENTER", "app_upgradeRelease"}, k = 1, mv = {1, 4,
            1})
    public static final class Value {
        public static final String PERSONAL_CENTER = "personal_center";
        public static final String NOTIFICATION_BAR = "notification_bar";
        public static final String MY_DEVICE = "my_device";
        public static final Value instance = new Value();

        private Value() {}
    }

}

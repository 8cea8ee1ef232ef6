package com.xiaomi.xiaoailite.application.statistic.onetrack.event;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0004\b\u00c6\u0002\u0018\u00002\u00020\u0001:\u0002\u0003\u0004B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0005"},
        d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/constant/event/FinishEvent;",
                "", "()V", "Key", "Value", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class FinishEvent {
    public static final FinishEvent instance = new FinishEvent();

    private FinishEvent() {}

    @Metadata(
            bv = {1, 0, 3},
            d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"},
            d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/constant/event/FinishEvent$Key;",
                    "", "()V", "CLOSE_TYPE", "", "RETURN_TYPE", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Key {
        public static final String CLOSE_TYPE = "close_type";
        public static final String RETURN_TYPE = "return_type";
        public static final Key instance = new Key();

        private Key() {}
    }


    @Metadata(
            bv = {1, 0, 3},
            d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"},
            d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/constant/event/FinishEvent$Value;",
                    "", "()V", "CLOSE_TYPE_AUTOMATIC", "", "CLOSE_TYPE_MANUAL", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Value {
        public static final String CLOSE_TYPE_AUTOMATIC = "自动";
        public static final String CLOSE_TYPE_MANUAL = "手动";
        public static final Value instance = new Value();

        private Value() {}
    }

}

package com.xiaomi.xiaoailite.application.statistic.onetrack.event;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001:\u0001\u0003B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"},
        d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/constant/event/ExitEvent;",
                "", "()V", "Key", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
public final class ExitEvent {
    public static final ExitEvent instance = new ExitEvent();

    private ExitEvent() {}

    @Metadata(
            bv = {1, 0, 3},
            d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"},
            d2 = {"Lcom/xiaomi/xiaoailite/application/statistic/onetrack/constant/event/ExitEvent$Key;",
                    "", "()V", "KEY_CLICK_CONTENT", "", "KEY_CONTENT", "app_upgradeRelease"}, k = 1, mv = {1, 4, 1})
    public static final class Key {
        public static final String KEY_CLICK_CONTENT = "click_content";
        public static final String KEY_CONTENT = "content";
        public static final Key instance = new Key();

        private Key() {}
    }

}

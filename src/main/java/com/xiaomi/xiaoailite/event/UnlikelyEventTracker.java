package com.xiaomi.xiaoailite.event;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\bf\u0018\0 \u00072\u00020\u0001:\u0001\u0007J\u0018\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0005H&\u00a8\u0006\b"}, d2 = {"Lcom/xiaomi/xiaoailite/adapter/UnlikelyEventTracker;", "", "trackUnlikelyEvent", "", "eventKey", "", "eventValue", "Companion", "data_release"}, k = 1, mv = {1, 4, 1})
public interface UnlikelyEventTracker {
    public static final Companion Companion = UnlikelyEventTracker.Companion.instance;
    public static final String refreshTokenEmptyResultKey = "EVENT_KEY_REFRESH_TOKEN_FAILED_EMPTY_RESULT";
    public static final String refreshTokenWrongResultKey = "EVENT_KEY_REFRESH_TOKEN_FAILED_WRONG_RESULT";

    void trackUnlikelyEvent(String eventKey, String eventValue);

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"}, d2 = {"Lcom/xiaomi/xiaoailite/adapter/UnlikelyEventTracker$Companion;", "", "()V", "EVENT_KEY_REFRESH_TOKEN_FAILED_EMPTY_RESULT", "", "EVENT_KEY_REFRESH_TOKEN_FAILED_WROGN_RESULT", "data_release"}, k = 1, mv = {1, 4, 1})
    public static final class Companion {
        static final /* synthetic */ Companion instance = new Companion();
        public static final String emptyResultKey = "EVENT_KEY_REFRESH_TOKEN_FAILED_EMPTY_RESULT";
        public static final String wrongResultKey = "EVENT_KEY_REFRESH_TOKEN_FAILED_WRONG_RESULT";

        private Companion() {
        }
    }
}

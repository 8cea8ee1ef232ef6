package com.xiaomi.xiaoailite.ai.operations.event;

/**
 * Events for H5 cards, posted on the app's EventBus.
 */
public final class H5PageEvents {
    private H5PageEvents() {
    }

    /** New payload (JSON) for the H5 card that is showing. */
    public static final class RefreshEvent {
        private final String payload;

        public RefreshEvent(String payload) {
            this.payload = payload;
        }

        public String getPayload() {
            return payload;
        }
    }
}

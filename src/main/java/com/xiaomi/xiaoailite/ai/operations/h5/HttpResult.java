package com.xiaomi.xiaoailite.ai.operations.h5;

/**
 * Events posted on the app's EventBus by the H5 and performance helpers.
 */
public final class HttpResult {
    private HttpResult() {
    }

    /** The frame rate measured over the last window, as formatted text (e.g. "60.04"). */
    public static final class FpsEvent {
        private String fps;

        public FpsEvent(String fps) {
            this.fps = fps;
        }

        public String getFps() {
            return fps;
        }

        public void setFps(String fps) {
            this.fps = fps;
        }
    }
}

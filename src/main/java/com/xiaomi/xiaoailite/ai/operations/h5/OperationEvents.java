package com.xiaomi.xiaoailite.ai.operations.h5;

/**
 * Events about the resources operations depend on, posted on the app's EventBus.
 */
public final class OperationEvents {
    private OperationEvents() {
    }

    /** A downloadable resource (native library or model files) is ready under its name. */
    public static final class ResourceEvent {
        private final String resName;

        public ResourceEvent(String resName) {
            this.resName = resName;
        }

        public String getResName() {
            return resName;
        }
    }
}

package com.xiaomi.xiaoailite.ai.operations.h5;

/**
 * Events of the first-run guide, posted on the app's EventBus.
 */
public final class GuideEvents {
    private GuideEvents() {
    }

    /** The privacy guide was completed; the home screen can be built. */
    public static final class GuideDoneEvent {
        public static final GuideDoneEvent INSTANCE = new GuideDoneEvent();

        private GuideDoneEvent() {
        }
    }

    /** The user agreed to the privacy policy; privacy tips are hidden. */
    public static final class HideTipsEvent {
        public static final HideTipsEvent INSTANCE = new HideTipsEvent();

        private HideTipsEvent() {
        }
    }
}

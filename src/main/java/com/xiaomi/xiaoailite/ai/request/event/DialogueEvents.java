package com.xiaomi.xiaoailite.ai.request.event;

/**
 * Events of the dialogue screens, posted on the app's EventBus.
 */
public final class DialogueEvents {
    private DialogueEvents() {
    }

    /** The open-platform dialogue ends; its screen closes. */
    public static final class FinishEvent {
    }
}

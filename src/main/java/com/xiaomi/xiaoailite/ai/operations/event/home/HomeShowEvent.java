package com.xiaomi.xiaoailite.ai.operations.event.home;

/**
 * The home screen is showing; work deferred until then may start.
 */
public final class HomeShowEvent {
    public static final HomeShowEvent INSTANCE = new HomeShowEvent();

    private HomeShowEvent() {
    }
}

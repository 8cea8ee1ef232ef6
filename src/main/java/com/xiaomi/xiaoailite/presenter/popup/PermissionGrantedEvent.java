package com.xiaomi.xiaoailite.presenter.popup;

/**
 * Posted on the app's EventBus when a permission the guide asked for has been granted.
 */
public class PermissionGrantedEvent {
    private final boolean granted;

    public PermissionGrantedEvent(boolean granted) {
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}

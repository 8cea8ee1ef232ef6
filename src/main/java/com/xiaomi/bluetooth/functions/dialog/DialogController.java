/*
 * Base contract for displayable controllers: subclasses supply showing, dismissing and a priority,
 * while this class keeps keyed dismiss listeners and a package-set re-show-pending flag.
 */
package com.xiaomi.bluetooth.functions.dialog;

import java.util.HashMap;

public abstract class DialogController {
    private boolean reShowPending;
    protected HashMap<Object, DismissListener> listeners = new HashMap<>();

    void setReShowPending(boolean reShowPending) {
        this.reShowPending = reShowPending;
    }

    /**
     * Keeps one listener per key: registering again under an equal key replaces the earlier
     * listener.
     */
    public void addOnControllerStateListener(Object key, DismissListener listener) {
        listeners.remove(key);
        listeners.put(key, listener);
    }

    boolean isReShowPending() {
        return reShowPending;
    }

    abstract boolean isShowing();

    public boolean isNeedReShow() {
        return false;
    }

    public abstract void show();

    public abstract void dismiss();

    public abstract void dismissOnBackground();

    public abstract DialogPriority getPriority();

    public interface DismissListener {
        void onDismiss();
    }

}

package com.xiaomi.xiaoailite.widgets.dialog.queue;

/**
 * A class whose subclasss can be showed in a {@link DialogQueue} if needed.
 */
public abstract class QueuedDialog implements Comparable<QueuedDialog> {

    private static final String TAG = "BaseController";

    private boolean showing = false;
    private long showTime;

    protected DialogQueue queue;
    protected boolean dismissed = false;

    protected void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    protected void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Only sets the flag. canShow then returns false, so a later show() dismisses instead.
     */
    protected void forceDismiss() {
        dismissed = true;
    }

    protected abstract Priority getPriority();

    /**
     * Smaller order sorts first, so the queue head has the lowest order. With equal order the
     * later showTime sorts first: of two same-priority dialogs added at 1000 and 2000 ms, the 2000
     * one is peeked first.
     */
    @Override
    public int compareTo(QueuedDialog o) {
        int selfOrder = getPriority().getOrder();
        int otherOrder = o.getPriority().getOrder();

        if (selfOrder > otherOrder) {
            return 1;
        }

        if (selfOrder == otherOrder && showTime < o.showTime) {
            return 1;
        }

        return -1;
    }

    /**
     * Override this to do your things when another dialog is added to the {@link #queue}.
     */
    protected void onQueueChanged() {
    }

    protected abstract void show();

    protected boolean canShow() {
        return !dismissed;
    }

    protected long getShowTime() {
        return showTime;
    }

    /**
     * Clearing showing before removeAndNext means the REMOVE it posts finds the dialog not showing
     * and sends no DISMISS back. With no queue set, only the flag changes.
     */
    protected void dismiss() {
        showing = false;

        if (queue != null) {
            queue.removeAndNext(this);
        }
    }

    /**
     * Determine this dialog can be still showed or must be removed.
     */
    protected boolean isStillValid() {
        return true;
    }

    protected int getDialogId() {
        return 0;
    }

    protected boolean isShowing() {
        return showing;
    }

    public void setDialogQueue(DialogQueue queue) {
        this.queue = queue;
    }
}

/*
 * A priority queue of QueuedDialog entries in which every change runs as a message on a
 * main-looper Handler, so adds, removals, shows and dismissals happen one by one on the main
 * thread in the order they were sent. Adding an entry stamps its time and queue reference, then
 * schedules a NEXT pass. NEXT drops invalid entries and, if no entry is showing, marks the head as
 * showing and sends SHOW for it. A dialog that dismisses itself calls removeAndNext, which sends
 * REMOVE and then NEXT, so the next head appears once the finished one is gone. The has* queries
 * read the queue directly rather than posting a message.
 */
package com.xiaomi.xiaoailite.widgets.dialog.queue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.blankj.utilcode.util.ArrayUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.Arrays;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.Queue;

public class DialogQueue {

    private static final String TAG = "DialogQueue";

    private static final int WHAT_SHOW = 0;
    private static final int WHAT_DISMISS = 1;
    private static final int WHAT_ADD = 2;
    private static final int WHAT_REMOVE = 3;
    private static final int WHAT_NEXT = 4;

    /**
     * The head is the smallest entry by QueuedDialog.compareTo, so the lowest priority order comes
     * first. With equal priority the later time sorts first: an entry stamped 200 is ahead of one
     * stamped 100.
     */
    private Queue<QueuedDialog> queue = new PriorityQueue<>();
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            QueuedDialog dialog;

            switch (msg.what) {
                case WHAT_ADD: {
                    dialog = (QueuedDialog) msg.obj;
                    if (dialog != null) {
                        Logger2.d(TAG, "Add dialog " + dialog);

                        final Bundle data = msg.getData();
                        // If the showTime key is missing, it reads as 0.
                        long showTime = data != null ? data.getLong("showTime") : 0;
                        dialog.setShowTime(showTime);
                        dialog.setDialogQueue(DialogQueue.this);

                        // Notify the queued dialogs before the new one is offered
                        for (QueuedDialog queuedDialog : queue) {
                            if (queuedDialog != null) {
                                queuedDialog.onQueueChanged();
                            }
                        }

                        // offer on a PriorityQueue returns true for a non-null entry, so every add
                        // schedules a NEXT pass.
                        if (queue.offer(dialog)) {
                            scheduleNext();
                        }
                    }
                    break;
                }
                case WHAT_REMOVE: {
                    dialog = (QueuedDialog) msg.obj;
                    if (dialog != null) {
                        Logger2.d(TAG, "Remove dialog " + dialog);

                        // sendDismiss only posts if the entry is showing. That DISMISS runs after
                        // this message has already taken the entry out of the queue.
                        sendDismiss(dialog);
                        queue.remove(dialog);
                    }
                    break;
                }
                case WHAT_SHOW: {
                    dialog = (QueuedDialog) msg.obj;
                    if (dialog != null) {
                        Logger2.d(TAG, "Show dialog " + dialog + ", add time is " + dialog.getShowTime());
                        dialog.show();
                    }
                    break;
                }
                case WHAT_DISMISS: {
                    dialog = (QueuedDialog) msg.obj;
                    if (dialog != null) {
                        Logger2.d(TAG, "Dismiss dialog " + dialog);

                        // forceDismiss only marks the entry dismissed; subclasses such as
                        // ActivityDialogController also close their window.
                        dialog.forceDismiss();
                        fixStackLocalLeaks();
                    }
                    break;
                }
                case WHAT_NEXT: {
                    // Remove invalid dialogs first
                    removeInvalid();

                    QueuedDialog nextDialog = queue.peek();
                    if (nextDialog != null) {
                        Logger2.d(TAG, "Show next dialog " + nextDialog);

                        // Only one dialog of the queue is shown at a time
                        for (QueuedDialog queuedDialog : queue) {
                            if (queuedDialog != null && queuedDialog.isShowing()) {
                                return;
                            }
                        }

                        // The entry is marked showing before SHOW is handled, so a NEXT pass that
                        // runs in between finds it and returns.
                        nextDialog.setShowing(true);
                        sendShow(nextDialog);
                    }
                    break;
                }
            }
        }
    };

    private void removeInvalid() {
        Iterator<QueuedDialog> iterator = queue.iterator();

        while (iterator.hasNext()) {
            QueuedDialog queuedDialog = iterator.next();
            // For an ActivityDialogController this is false only when it is showing and its
            // Activity is gone or finishing.
            if (queuedDialog != null && !queuedDialog.isStillValid()) {
                Logger2.d(TAG, "Remove dialog " + queuedDialog);
                // The entry is taken out here through the iterator. Its dismissal runs later as a
                // separate message.
                sendDismiss(queuedDialog);
                iterator.remove();
            }
        }
    }

    private void scheduleNext() {
        Message msg = Message.obtain();
        msg.what = WHAT_NEXT;
        handler.sendMessage(msg);
    }

    private void sendShow(final QueuedDialog dialog) {
        if (dialog != null) {
            Message msg = Message.obtain();
            msg.what = WHAT_SHOW;
            msg.obj = dialog;
            handler.sendMessage(msg);
        }
    }

    private void sendDismiss(final QueuedDialog dialog) {
        // Only showing entries get a DISMISS. A waiting entry that is removed is simply dropped,
        // and forceDismiss is never called on it.
        if (dialog != null && dialog.isShowing()) {
            Message msg = Message.obtain();
            msg.what = WHAT_DISMISS;
            msg.obj = dialog;
            handler.sendMessage(msg);
        }
    }

    /**
     * Used by DialogManager, by the ActivityDialogController activity watcher and by
     * removeAndNext. A null dialog is ignored.
     */
    void sendRemove(final QueuedDialog dialog) {
        if (dialog != null) {
            Message msg = Message.obtain();
            msg.what = WHAT_REMOVE;
            msg.obj = dialog;
            handler.sendMessage(msg);
        }
    }

    void sendAdd(QueuedDialog dialog, long time) {
        if (dialog != null) {
            Message msg = Message.obtain();
            msg.what = WHAT_ADD;
            msg.obj = dialog;

            Bundle data = new Bundle();
            // The time travels in the message data under the key that WHAT_ADD reads back.
            data.putLong("showTime", time);
            msg.setData(data);

            handler.sendMessage(msg);
        }
    }

    boolean hasDialogWithId(final int dialogId) {
        for (QueuedDialog dialog : queue) {
            // Only TwoButtonController entries are compared, using getDialogId(), which returns 0
            // in the base class.
            if (dialog instanceof TwoButtonController && dialogId == dialog.getDialogId()) {
                return true;
            }
        }

        return false;
    }

    boolean hasDialogOfClass(final Class<?> klass) {
        if (klass == null) {
            return false;
        }

        for (QueuedDialog dialog : queue) {
            if (dialog != null && dialog.getClass() == klass) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否具有此权限框
     *
     * @param permissions 权限组
     * @return true or false
     */
    boolean hasPermissionDialog(String[] permissions) {
        if (ArrayUtils.isEmpty(permissions)) {
            return false;
        }

        for (QueuedDialog dialog : queue) {
            if (dialog instanceof PermissionController) {
                String[] tempPermissions = ((PermissionController) dialog).getPermissions();
                // Arrays.equals needs the same length and the same order. Two arrays holding the
                // same permissions in a different order do not match.
                if (Arrays.equals(tempPermissions, permissions)) {
                    return true;
                }
            }
        }
        return false;
    }

    void removeAndNext(QueuedDialog dialog) {
        // REMOVE is posted before NEXT, so the finished entry is out of the queue before the pass
        // peeks at the head.
        sendRemove(dialog);
        scheduleNext();
    }

    public void fixStackLocalLeaks() {
        // Runs after each WHAT_DISMISS, on this queue's own handler.
        HandlerUtils.fixHandlerMessageLeaks(handler);
    }
}

/*
 * Acts as the single app-wide front end to one DialogQueue. A show or dismiss request either goes
 * through the queue, which runs each change on the main thread and shows one entry at a time, or
 * with force it skips the queue and acts on the dialog directly. The query methods look through
 * the queued entries under a lock. A listener list receives the show and dismiss events that
 * controllers report with their Android Dialog.
 */
package com.xiaomi.xiaoailite.widgets.dialog.queue;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理App内的dialog，包括添加和移出dialog到队列中，同一时间只弹出一个队列中的dialog
 * 优先级策略（IMMEDIATE>IMPORTANT>HIGH>NORMAL>LOW）
 */
public class DialogManager {

    /**
     * Created on the first addOnDialogStatusListener call, and events are dropped while it is
     * null. Duplicates are allowed, so a listener added twice is called twice. This list is not
     * guarded by lock.
     */
    private List<DialogStatusListener> dialogs;

    /**
     * Guards the non-forced calls into queue and the three queries.
     */
    private final Object lock = new Object();

    private DialogQueue queue = new DialogQueue();

    private DialogManager() {
        
    }

    /**
     * The holder creates the instance on the first getInstance() call, relying on Java's lazy,
     * thread-safe class initialisation.
     */
    private static final class InstanceHolder {
        private static final DialogManager INSTANCE = new DialogManager();
    }

    public static DialogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addOnDialogStatusListener(DialogStatusListener listener){
        if(dialogs == null){
            dialogs = new ArrayList<>();
        }
        dialogs.add(listener);
    }

    public void askForDismiss(final QueuedDialog dialog) {
        askForDismiss(dialog, false);
    }

    /**
     *  dismiss 一个dialog
     * @param dialog dialog
     * @param force true: 立即dismiss，不走队列逻辑
     *              false: 按照队列逻辑走
     */
    public void askForDismiss(final QueuedDialog dialog, final boolean force) {
        // A forced dismiss calls forceDismiss on the caller's thread and does not touch the queue.
        // For an ActivityDialogController, closing the window fires its dismiss listener, and that
        // listener is what removes the entry.
        if (force) {
            if (dialog != null) {
                dialog.forceDismiss();
            }
        } else {
            synchronized (lock) {
                if (dialog != null) {
                    queue.sendRemove(dialog);
                }
            }
        }
    }

    public void askForShow(final QueuedDialog dialog) {
        askForShow(dialog, false);
    }

    /**
     *  show 一个dialog
     * @param dialog dialog
     * @param force true: 立即弹出dialog，不走队列逻辑
     *              false: 按照队列逻辑走
     */
    public void askForShow(final QueuedDialog dialog, final boolean force) {
        // A forced show calls show() on the caller's thread and never enqueues the dialog.
        // Priority order and the one-at-a-time rule do not apply, and the dialog gets no queue
        // reference.
        if (force) {
            if (dialog != null) {
                dialog.show();
            }
        } else {
            synchronized (lock) {
                // This wall-clock time becomes the dialog's showTime, which QueuedDialog.compareTo
                // uses to order entries of equal priority. sendAdd ignores a null dialog.
                final long currentTime = System.currentTimeMillis();
                queue.sendAdd(dialog, currentTime);
            }
        }
    }


    /**
     * 询问当前是否具有此confirmDialogId的confirmDialog
     *
     * @return 是否具有
     */
    public boolean isConfirmDialogShowing(final int dialogId) {
        synchronized (lock) {
            // True for any queued TwoButtonController with this id, whether it is on screen or
            // still waiting.
            return queue.hasDialogWithId(dialogId);
        }
    }

    /**
     * 询问当前是否具有此dialog
     *
     * @return 是否具有
     */
    public boolean isDialogShowing(final Class<?> klass) {
        synchronized (lock) {
            // Needs the exact runtime class. A subclass instance does not match its parent class.
            return queue.hasDialogOfClass(klass);
        }
    }

    /**
     * 询问当前是否具有此权限框
     * @return 是否具有
     */
    public boolean isPermissionShowing(final String[] permissions) {
        synchronized (lock) {
            return queue.hasPermissionDialog(permissions);
        }
    }

    public void notifyDialogDismissed(Dialog dialog){
        // Called from ActivityDialogController's show and dismiss callbacks. A null dialog or no
        // listeners means nothing happens.
        if(dialog!= null && dialogs != null){
            for(DialogStatusListener listener : dialogs){
                if(listener != null){
                    listener.onDismissed(dialog);
                }
            }
        }
    }

    public void notifyDialogShowed(Dialog dialog){
        if(dialog!= null && dialogs != null){
            for(DialogStatusListener listener : dialogs){
                if(listener != null){
                    listener.onShowed(dialog);
                }
            }
        }
    }

    public void removeOnDialogStatusListener(DialogStatusListener listener){
        if(dialogs != null && listener != null){
            dialogs.remove(listener);
        }
    }

    public interface DialogStatusListener {
        void onDismissed(Dialog dialog);

        void onShowed(Dialog dialog);
    }

}

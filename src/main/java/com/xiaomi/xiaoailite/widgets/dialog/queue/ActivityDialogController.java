/*
 * Binds a queued dialog to an Activity and builds the real Dialog only when the queue asks it to
 * show. The constructor registers an ActivityWatcher, so when that Activity is destroyed a remove
 * is sent to the queue. show() checks that the Activity is alive, builds the window through
 * createDialog and routes the window's show and dismiss callbacks back into this controller and
 * into the DialogManager listeners. dismiss() does the base queue bookkeeping, drops the watcher
 * and reports the dismissal. forceDismiss() closes the visible window only while its Activity is
 * still alive.
 */
package com.xiaomi.xiaoailite.widgets.dialog.queue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.lang.ref.WeakReference;

/**
 * A class to show single or multiple buttons {@link Dialog} and this {@link Dialog}
 * must hold a reference to a {@link Activity}.
 */

public abstract class ActivityDialogController<T extends Activity> extends QueuedDialog {

    private static final String TAG = "DialogController";

    /**
     * Weak, so a waiting controller does not keep a destroyed Activity in memory. It stays null
     * when the constructor gets a null Activity, which is why getActivity() checks it.
     */
    protected WeakReference<T> activityRef;
    private Dialog dialog;
    private ActivityWatcher watcher;
    private ShowListener showListener;

    public interface ShowListener {
        void onShow(DialogInterface dialog);
    }

    public ActivityDialogController(T activity) {
        // With no Activity the watcher stays null and the controller dismisses itself at once. No
        // queue is set yet and getDialog() is null, so nothing is removed and no listener hears
        // about it.
        if (activity == null) {
            dismiss();
            return;
        }

        this.activityRef = new WeakReference<>(activity);

        watcher = new ActivityWatcher(activity);
        watcher.register(new ActivityWatcher.ActivityWatcherListener() {
            @Override
            public void onActivityDestroyed(Activity destroyedActivity) {
                // The queue is only set once the controller has been added. The identity check
                // ignores the destruction of any other Activity.
                if (queue != null && activityRef.get() == destroyedActivity) {
                    queue.sendRemove(ActivityDialogController.this);
                    // unregister listener as the activity is already destroyed
                    watcher.unregister();
                }
            }
        });
    }

    protected abstract Dialog createDialog(T activity);

    protected void setShowListener(ShowListener testShowListener) {
        this.showListener = testShowListener;
    }

    @Override
    protected void forceDismiss() {
        super.forceDismiss();

        Activity activity = getActivity();
        Dialog dialog = getDialog();
        // The window call is skipped if the Activity is gone or no dialog was ever shown. An
        // exception from dismiss is logged, not passed on. A successful dismiss fires the dismiss
        // listener set in show(), which in turn calls dismiss().
        if (ActivityUtils.isActivityAlive(activity) && dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Logger2.e(TAG, "dismiss dialog", e);
            }
        }
    }

    @Override
    protected void show() {
        if (canShow()) {
            T activity = activityRef.get();
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            // A null result means there is nothing to show. The controller dismisses itself, which
            // removes it from the queue and schedules the next entry.
            final Dialog newDialog = createDialog(activity);
            if (newDialog == null) {
                dismiss();
                return;
            }

            // Every way the window can close (button, back key, forceDismiss) ends in dismiss(),
            // so the queue always moves on after this window.
            newDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismiss();
                }
            });

            // Listeners registered with DialogManager hear about the show first, then the optional
            // ShowListener. newDialog is used here because the field is only assigned after
            // show().
            newDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // 有dialog弹出后，通知DialogManager出现了一个新的dialog
                    DialogManager.getInstance().notifyDialogShowed(newDialog);
                    if (showListener != null) showListener.onShow(newDialog);
                }
            });
            newDialog.show();
            this.dialog = newDialog;
        } else {
            dismiss();
        }
    }

    @Override
    protected boolean canShow() {
        // Only a finishing or collected Activity blocks the show here. A destroyed Activity is
        // caught by the alive check in show().
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger2.d(TAG, "Activity is finishing!");
            return false;
        }

        return super.canShow();
    }

    @Override
    protected void dismiss() {
        // The base call clears showing and sends REMOVE then NEXT. The notification uses
        // getDialog(), which is still null if no window was created, and in that case
        // DialogManager notifies nobody.
        super.dismiss();

        if (watcher != null) {
            watcher.unregister();
        }
        // 有dialog关闭后，通知DialogManager，让它去处理其他dialog
        DialogManager.getInstance().notifyDialogDismissed(getDialog());
    }

    protected T getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    protected boolean isStillValid() {
        // Only a controller that is marked showing becomes invalid when its Activity goes. One
        // still waiting stays in the queue until its turn.
        if (isShowing() && (getActivity() == null || getActivity().isFinishing()))
            return false;

        return super.isStillValid();
    }
}

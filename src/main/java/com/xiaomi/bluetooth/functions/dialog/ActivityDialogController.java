/*
 * Base for controllers that show an Android Dialog for one weakly held Activity. show() reports
 * dismissal at once if that Activity is gone or createDialog returns null. Otherwise it subscribes
 * to the Activity's destroyed event so the dialog is dismissed with it, installs the dismiss
 * handler, shows the dialog and then calls setupDialog. Listeners and onDismissCleanup run when
 * the dialog closes unless a re-show is pending, and dismissOnBackground closes it without
 * reaching them.
 */
package com.xiaomi.bluetooth.functions.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.bluetooth.functions.lifecycle.XmActivityLifecycleListener;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.TimerUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class ActivityDialogController extends DialogController {
    private static final String TAG = "XmBaseDialogController";
    /**
     * Replaced on each show() call; null until then, and set back to null when createDialog
     * returns null.
     */
    protected Dialog dialog;
    private Disposable subscription;
    /**
     * Held weakly so a controller waiting to be shown does not keep the Activity alive;
     * getActivity returns null once it is collected.
     */
    private WeakReference<Activity> activityRef;

    public ActivityDialogController(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    protected abstract Dialog createDialog();

    /**
     * Called after dialog.show(), so changes made here apply to a dialog that is already shown.
     */
    protected void setupDialog(Dialog dialog) {}

    protected void onDismissCleanup() {}

    protected Activity getActivity() {
        return activityRef.get();
    }

    private void cancelTimer() {
        TimerUtils.cancelTimer(subscription);
    }

    /**
     * Listener order follows HashMap iteration and is not defined, and null listeners are skipped;
     * onDismissCleanup runs after all of them.
     */
    private void notifyDismissed() {
        for (Map.Entry<Object, DismissListener> entry : listeners.entrySet()) {
            DismissListener listener = entry.getValue();
            if (listener != null) {
                listener.onDismiss();
            }
        }
        onDismissCleanup();
    }

    public boolean dialogIsShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    boolean isShowing() {
        return dialogIsShowing();
    }

    @Override
    public void dismiss() {
        cancelTimer();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void dismissOnBackground() {
        if (dialog != null && dialog.isShowing()) {
            // Removing the listener first means this dismissal reaches neither the
            // DismissListeners nor onDismissCleanup.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    @Override
    public void show() {
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            LogManager.debug(TAG, "show : Activity is destroy");
            notifyDismissed();
            return;
        }

        if ((dialog = createDialog()) == null) {
            notifyDismissed();
            return;
        }

        // Releases the watcher from any earlier show() before the field is overwritten.
        cancelTimer();

        subscription = XmActivityLifecycleListener.getInstance().register(XmActivityLifecycleListener.STATE_DESTROYED)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<XmActivityLifecycleListener.ActivityEvent>() {
                    @Override
                    public void accept(XmActivityLifecycleListener.ActivityEvent event) {
                        LogManager.debug(TAG, "onActivityDestroyed : currentActivity = " + getActivity() + " , activity = " + event.getActivity());

                        // Compared by reference; once the weak reference is cleared getActivity()
                        // is null and no destroyed Activity matches.
                        if (event.getActivity() == getActivity()) {
                            LogManager.debug(TAG, "onActivityDestroyed is same ");
                            dismiss();
                        }
                    }
                })
                .subscribe();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LogManager.debug(TAG, "onDismiss");

                // isNeedReShow is false unless a subclass overrides it, so by default every
                // dismissal is reported.
                if (isNeedReShow() && isReShowPending()) {
                    return;
                }

                notifyDismissed();
            }
        });
        dialog.show();
        setupDialog(dialog);
    }

}

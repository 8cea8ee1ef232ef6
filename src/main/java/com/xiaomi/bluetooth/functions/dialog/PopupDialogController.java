/*
 * Base for controllers that show a PopupWindow for one weakly held Activity. show() reports
 * dismissal at once if the Activity is gone or createPopup returns null. Otherwise it watches for
 * that Activity's destroyed event to dismiss the popup, installs the dismiss handler, then calls
 * setupPopup and onPopupShown. This class never calls a show method on the PopupWindow itself, so
 * displaying it falls to those subclass hooks. dismissOnBackground closes the popup without
 * reaching the listeners.
 */
package com.xiaomi.bluetooth.functions.dialog;

import android.app.Activity;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.bluetooth.functions.lifecycle.XmActivityLifecycleListener;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.TimerUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class PopupDialogController extends DialogController {
    /**
     * Replaced on each show() call and left null when createPopup returns null, which makes
     * dialogIsShowing false.
     */
    protected PopupWindow popupWindow;
    private Disposable subscription;
    private WeakReference<Activity> activityRef;

    public PopupDialogController(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    protected abstract PopupWindow createPopup();

    protected void onPopupShown() {}

    protected void onDismissCleanup() {}

    protected abstract void setupPopup(PopupWindow popupWindow);

    protected Activity getActivity() {
        return activityRef.get();
    }

    private void cancelTimer() {
        TimerUtils.cancelTimer(subscription);
    }

    /**
     * Null listeners are skipped and call order follows HashMap iteration; onDismissCleanup always
     * runs last.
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
        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    boolean isShowing() {
        return dialogIsShowing();
    }

    @Override
    public void dismiss() {
        cancelTimer();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    @Override
    public void dismissOnBackground() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // Clearing the listener before dismiss keeps this close from notifying listeners or
            // running onDismissCleanup.
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
        }
    }

    @Override
    public void show() {
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            notifyDismissed();
            return;
        }

        if ((popupWindow = createPopup()) == null) {
            notifyDismissed();
            return;
        }

        // Releases any watcher left from an earlier show() before the field is replaced.
        cancelTimer();

        subscription = XmActivityLifecycleListener.getInstance().register(XmActivityLifecycleListener.STATE_DESTROYED)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<XmActivityLifecycleListener.ActivityEvent>() {
                    @Override
                    public void accept(XmActivityLifecycleListener.ActivityEvent event) {

                        // Reference comparison; a cleared weak reference yields null, which
                        // matches no destroyed Activity.
                        if (event.getActivity() == getActivity()) {
                            LogManager.debug("onActivityDestroyed", "onActivityDestroyed is same ");
                            dismiss();
                        }
                    }
                })
                .subscribe();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogManager.debug("setOnDismissListener", "onDismiss");

                // With the default isNeedReShow of false, every dismissal reaches the listeners.
                if (isNeedReShow() && isReShowPending()) {
                    return;
                }

                notifyDismissed();
            }
        });

        setupPopup(popupWindow);
        onPopupShown();
    }

}

/*
 * Holds a single cached wait-dialog controller. createWaitDialog() builds a new one and always
 * replaces the cache. getCacheDialog() builds one with the default text "Waiting" only when
 * nothing is cached yet, and getCurrentDialog() returns the cache, which may be null.
 */
package com.xiaomi.bluetooth.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetoothwidget.options.ProgressOptions;

public class DialogManager {
    private ActivityDialogController cachedDialog;

    public ActivityDialogController createWaitDialog(Context context, String message) {
        if (context == null) {
            // A null context only affects the ProgressOptions; the controller below is always
            // built on the current top activity, whatever context was passed in.
            context = ActivityUtils.getTopActivity();
        }
        ProgressOptions progressOptions = new ProgressOptions().setMessage(message).setContext(context);
        cachedDialog = new ActivityDialogController(ActivityUtils.getTopActivity()) {

            @Override
            protected Dialog createDialog() {
                // The Dialog is built only when the controller calls createDialog().
                // ProgressOptions always matches a branch in DialogFactory.createDialog, so
                // setCancelable here is not called on null from that method.
                Dialog dialog = DialogFactory.createDialog(progressOptions);
                dialog.setCancelable(true);
                return dialog;
            }

            @Override
            public DialogPriority getPriority() {
                return DialogPriority.SECOND;
            }

        };
        return cachedDialog;
    }

    public ActivityDialogController getCacheDialog(Context context) {
        if (cachedDialog == null) {
            return createWaitDialog(context, "Waiting");
        }
        return cachedDialog;
    }

    public ActivityDialogController getCurrentDialog() {
        return cachedDialog;
    }

}

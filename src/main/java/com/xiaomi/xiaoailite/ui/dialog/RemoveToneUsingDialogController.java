/*
 * Builds a low-priority confirm dialog telling the user that a tone that is in use cannot be
 * removed. It has a single confirm button with no listener of its own, and its message text is
 * centred horizontally.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.ConfirmDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

/**
 * 删除正在使用的声音提示对话框
 */
public class RemoveToneUsingDialogController extends ActivityDialogController<Activity> {

    public RemoveToneUsingDialogController(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        final ConfirmDialog confirmDialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
            .setMessage(R.string.tone_setting_remove_using_tone_alert_message)
            .setConfirmButton(R.string.confirm, null)
            .setBottomAlign(true)
            .create();
        // Centres the message text horizontally within the message view after the dialog is
        // created.
        confirmDialog.getMessageView().setGravity(Gravity.CENTER_HORIZONTAL);
        return confirmDialog;
    }
}

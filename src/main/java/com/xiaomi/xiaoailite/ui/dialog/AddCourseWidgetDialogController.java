/*
 * Builds a low-priority confirm dialog whose title and body come from string resources. It cannot
 * be cancelled by the user, so its one confirm button, which calls forceDismiss, is the only way
 * to close it.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.ConfirmDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

/**
 * 添加课表通知上桌面Dialog
 */
public final class AddCourseWidgetDialogController extends ActivityDialogController<Activity> {

    public AddCourseWidgetDialogController(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    protected Dialog createDialog(@NonNull Activity activity) {
        final String message = activity.getString(R.string.course_widget_dialog_title);
        ConfirmDialog confirmDialog = new ConfirmDialog.ConfirmDialogBuilder(activity)
                .setTitle(message)
                .setMessage(R.string.course_widget_dialog_content)
                .setConfirmButton(R.string.device_alert_operation_success, view -> forceDismiss())
                .setBottomAlign(true)
                .create();
        // With cancelable set to false, the back key and outside touches do not close the dialog.
        confirmDialog.setCancelable(false);
        // The dialog is shown here, inside createDialog, before it is handed back to the base
        // controller.
        confirmDialog.show();
        return confirmDialog;
    }

}

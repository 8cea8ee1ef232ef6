/*
 * Controls a low-priority Ximalaya list dialog that displays itself instead of returning a Dialog.
 * show builds and displays it when canShow allows, and otherwise dismisses the controller at once.
 * The dialog's detach callback also dismisses the controller.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.xiaomi.xiaoailite.ui.widget.XimalayaListDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

public class XimalayaDialogController extends ActivityDialogController<AppCompatActivity> {
    public XimalayaDialogController(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected Dialog createDialog(AppCompatActivity activity) {
        // Returns null; the overridden show below never calls this method.
        return null;
    }

    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    protected void show() {
        if (canShow()) {
            XimalayaListDialog dialog = new XimalayaListDialog();
            // Tying detach to dismiss makes the controller finish whenever the list dialog goes
            // away.
            dialog.setOnDetachListener(this::dismiss);
            dialog.showDialog(activityRef.get());
        } else {
            // When the dialog cannot be shown, the controller is dismissed right away.
            dismiss();
        }
    }
}

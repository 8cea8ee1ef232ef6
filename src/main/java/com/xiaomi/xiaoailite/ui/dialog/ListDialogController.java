/*
 * Queues a low-priority controller that builds no Dialog of its own. Its show override opens a
 * TingTingListDialog on the activity and ties the controller's dismissal to that dialog detaching.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Dialog;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.xiaomi.xiaoailite.ui.widget.TingTingListDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

public class ListDialogController extends ActivityDialogController<AppCompatActivity> {

    public ListDialogController(@NonNull AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    protected Dialog createDialog(@NonNull AppCompatActivity activity) {
        // Returns null because show is overridden and never uses a Dialog built here.
        return null;
    }

    @Override
    protected void show() {
        if (canShow()) {
            final TingTingListDialog dialog = new TingTingListDialog();
            // When the list dialog detaches, the controller's dismiss runs, so both end together.
            dialog.setOnDetachListener(this::dismiss);
            dialog.showDialog(getActivity());
        } else {
            // If canShow is false, the controller is dismissed at once rather than being left
            // without a dialog.
            dismiss();
        }
    }


}

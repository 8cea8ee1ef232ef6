/*
 * Dialog controller that shows a description text in a message dialog with a single confirm
 * button, and reports LOW priority to the dialog queue.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.MessageDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

import org.jetbrains.annotations.NotNull;

/**
 * 显示完整简介的对话框（如歌单、榜单的简介），点确定关闭
 */
public class DescriptionDialog extends ActivityDialogController<Activity> {
    private final String description;

    public DescriptionDialog(Activity activity, String description) {
        super(activity);
        this.description = description;
    }

    @NotNull
    @Override
    protected Dialog createDialog(@NotNull Activity activity) {
        // The description is read here, when the dialog is created, not in the constructor. The
        // confirm button gets no listener of its own.
        return new MessageDialog.Builder(activity)
                .setMessage(description)
                .setConfirmButton(R.string.dialog_btn_title_ok, null)
                .create();
    }

    @NotNull
    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }
}

/*
 * Queues a bottom-aligned progress-style dialog that shows one string resource and that the user
 * cannot cancel. It uses LOW priority unless the caller passes another.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;
import com.xiaomi.xiaoailite.widgets.dialog.ProgressDialog2.ProgressBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * 底部对齐、不可取消的消息提示框
 */
public class MessageDialogController extends ActivityDialogController<Activity> {
    private final int messageResId;
    private final Priority priority;

    public MessageDialogController(Activity activity, int messageResId) {
        // The two-argument form fixes the priority, so new MessageDialogController(activity, id)
        // is queued at Priority.LOW.
        this(activity, messageResId, Priority.LOW);
    }

    public MessageDialogController(Activity activity, int messageResId, Priority priority) {
        super(activity);
        this.messageResId = messageResId;
        this.priority = priority;
    }

    @NotNull
    @Override
    protected Dialog createDialog(@NotNull Activity activity) {
          // Cancel is disabled and no cancel callback is given, so closing is left to code that
          // dismisses the dialog.
          return new ProgressBuilder(activity).setBottomAlign(true)
                .setMessage(messageResId).setCancelable(false, null).create();
    }

    @NotNull
    @Override
    protected Priority getPriority() {
        return priority;
    }
}

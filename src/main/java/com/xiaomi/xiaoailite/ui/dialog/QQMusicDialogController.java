/*
 * Queues a QQMusicListDialog at LOW priority by overriding show instead of building a Dialog,
 * since createDialog returns null. Showing attaches the list to the activity from
 * TopActivityProvider, which need not be the constructor's activity, and the list's detach
 * dismisses this controller.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.xiaomi.xiaoailite.ui.widget.QQMusicListDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * QQ音乐列表弹窗
 */
public class QQMusicDialogController extends ActivityDialogController<AppCompatActivity> {

    public QQMusicDialogController(@NotNull AppCompatActivity activity) {
        super(activity);
    }

    @NotNull
    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }

    @Nullable
    @Override
    protected Dialog createDialog(@NotNull AppCompatActivity appCompatActivity) {
        return null;
    }

    @Override
    protected void show() {
        if (canShow()) {
            final QQMusicListDialog qqMusicDialog = new QQMusicListDialog();
            qqMusicDialog.setOnDetachListener(() -> dismiss());
            qqMusicDialog.showDialog(TopActivityProvider.get());
        } else {
            // When canShow is false, the controller dismisses at once, so nothing is shown for
            // this request.
            dismiss();
        }
    }
}

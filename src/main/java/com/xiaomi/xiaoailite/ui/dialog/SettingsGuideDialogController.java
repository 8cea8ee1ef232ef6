/*
 * Shows an important-priority confirm dialog with a message resource, no title, a go-to-settings
 * button and a cancel button, both governed by the cancelable flag. The positive button forwards
 * to the caller's listener and closes the dialog only if cancelable, and the negative button does
 * nothing unless cancelable. setCancelable must run before createDialog because the flag is read
 * there.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.ConfirmDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;

/**
 * 跳转系统设置页面提示弹窗
 */
public class SettingsGuideDialogController extends TwoButtonController {
    private final int messageResId;
    private final View.OnClickListener clickListener;
    private boolean cancelable;

    public SettingsGuideDialogController(Activity activity, View.OnClickListener listener, int messageResId) {
        super(activity, listener, null);
        this.messageResId = messageResId;
        clickListener = listener;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        final ConfirmDialog dialog = (ConfirmDialog) super.createDialog(activity);
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onDialogKey(dialogInterface, keyCode, event));
        dialog.setPositiveButton(R.string.go_to_settings, v -> onPositiveClick(dialog, v));
        // With cancelable false, both buttons leave the dialog open and key events are swallowed,
        // so the dialog stays until something else dismisses it.
        dialog.setNegativeButton(R.string.dialog_btn_title_cancel, v -> cancelIfCancelable(dialog, v));
        return dialog;
    }

    private void cancelIfCancelable(ConfirmDialog dialog, View v) {
        if (cancelable) {
            dialog.cancel();
        }
    }

    private void onPositiveClick(ConfirmDialog dialog, View v) {
        if (clickListener != null) {
            // The listener runs before any cancel and receives the clicked button view.
            clickListener.onClick(v);
        }
        if (cancelable) {
            dialog.cancel();
        }
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true marks the key as handled, so back cannot close a non-cancelable dialog.
        return !cancelable;
    }

    @Override
    protected Priority getPriority() {
        return Priority.IMPORTANT;
    }

    @Override
    public String getMessage(Resources res) {
        return res.getString(messageResId);
    }

    @Override
    public String getTitle(Resources res) {
        return null;
    }

    @Override
    public String getCancelButtonText(Resources res) {
        // Reads the string from the top activity's resources instead of the res argument.
        return TopActivityProvider.get().getResources().getString(R.string.dialog_btn_title_cancel);
    }

    /**
     * 设置该对话框是否可以返回或者取消
     *
     * @param cancelable 是否可以取消
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}

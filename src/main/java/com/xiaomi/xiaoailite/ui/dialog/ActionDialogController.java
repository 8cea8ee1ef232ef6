/*
 * Shows an important-priority confirm dialog with a message from a string resource, no title or
 * cancel text, and one go-to-settings button wired straight to the caller's listener. The
 * cancelable flag must be set before createDialog runs, because it is read there and in the key
 * handler.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.ConfirmDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;

/**
 * 跳转设置页面提示框，只有前往设置按钮
 */
public class ActionDialogController extends TwoButtonController {

    private final int messageResId;
    private final View.OnClickListener clickListener;
    private boolean cancelable;

    public ActionDialogController(Activity activity, View.OnClickListener listener, int messageResId) {
        super(activity, listener, null);
        this.messageResId = messageResId;
        this.clickListener = listener;
    }

    @Override
    protected Dialog createDialog(final Activity activity) {
        // A null parent dialog is returned as is.
        ConfirmDialog dialog = (ConfirmDialog) super.createDialog(activity);
        if (dialog == null) {
            return null;
        }
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> onDialogKey(dialog1, keyCode, event));
        // The null listener is replaced below by setting clickListener on the button view itself,
        // so a click runs only the caller's listener and nothing here dismisses the dialog.
        dialog.setPositiveButton(R.string.go_to_settings, null);
        Button positiveButton = dialog.getPositiveButton();
        if (positiveButton != null) {
            positiveButton.setOnClickListener(clickListener);
        }
        return dialog;
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true marks the key as handled, so while not cancelable, back and all other
        // keys are swallowed.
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
        return null;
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

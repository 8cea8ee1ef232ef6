/*
 * Wraps a bottom-aligned single-line input dialog that edits the source text for translation,
 * queued through the activity dialog controller at low priority. When the dialog is created, it
 * pre-fills the text and wires OK to pass the current input to the caller's listener. It also
 * registers a floating-window state listener that hides the soft keyboard. That listener lives
 * from createDialog until dismiss, which unregisters it, so the two calls must pair.
 */
package com.xiaomi.xiaoailite.ai.translation.app;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.widgets.dialog.InputDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.ActivityDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

/**
 * 翻译输入输出编辑框
 */
public class EditSrcLanguageDialog extends ActivityDialogController<Activity> {
    /**
     * Set in createDialog and cleared in dismiss. Keeping the reference lets the same lambda
     * instance be removed from the FloatManager singleton.
     */
    private FloatManager.OnWindowStateChangeListener windowStateListener;

    public interface ConfirmClickListener {
        void onConfirmClick(View view, String text);
    }

    private final ConfirmClickListener confirmListener;
    private final String initialText;

    public EditSrcLanguageDialog(Activity activity, String text, ConfirmClickListener confirmListener) {
        super(activity);
        this.confirmListener = confirmListener;
        this.initialText = text;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        final InputDialog inputDialog = new InputDialog.InputDialogBuilder(activity)
                .setBottomAlign(true)
                .setTitle(R.string.translation_edit_src_language)
                .addInputWatcher(inputWatcher)
                .create();

        // The input view may be null. Single-line mode and pre-fill are applied only when it
        // exists.
        final TextView inputView = inputDialog.getInputView();
        if (inputView != null) {
            inputView.setSingleLine();
            // Null or empty initial text leaves the field blank instead of setting an empty
            // string.
            if (!TextUtils.isEmpty(initialText)) {
                inputView.setText(initialText);
            }
        }
        // A null listener on Cancel means the button does nothing beyond the dialog's own
        // handling.
        inputDialog.setNegativeButton(R.string.dialog_btn_title_cancel, null);
        // The text is read at click time, so the listener receives whatever the user typed, not
        // the initial text.
        inputDialog.setPositiveButton(R.string.dialog_btn_title_ok, v -> onPositiveClick(inputDialog, v));

        // The lambda captures inputView, which may be null. hideInputOnWindowState checks for that
        // before hiding the keyboard.
        windowStateListener = state -> hideInputOnWindowState(inputView, state);
        FloatManager.getInstance().addWindowStateChangeListener(windowStateListener);
        return inputDialog;
    }

    private static void hideInputOnWindowState(TextView inputView, int state) {
        // 悬浮窗进入状态 2 时收起软键盘
        if (state == 2) {
            if (inputView != null) {
                KeyboardUtils.hideSoftInput(inputView);
            }
        }
    }

    /**
     * A null confirm listener makes OK a no-op.
     */
    private void onPositiveClick(InputDialog inputDialog, View v) {
        if (confirmListener != null) {
            confirmListener.onConfirmClick(v, inputDialog.getInputText());
        }
    }

    /**
     * Registered with the builder, but every callback is empty, so typing has no side effects
     * here.
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }


    @Override
    protected void dismiss() {
        super.dismiss();
        // The null check and reset make a second dismiss skip removal, and they cover a dismiss
        // that happens before createDialog ran.
        if (windowStateListener != null) {
            FloatManager.getInstance().removeWindowStateChangeListener(windowStateListener);
            windowStateListener = null;
        }
    }
}

/*
 * Shows a message in a centred, themed Dialog that the user cannot cancel. It is built in two
 * steps, inflate then create, in the same way as the confirm dialog in this package. dismiss()
 * releases the Dialog, and show() checks for null, so calling show() after dismiss() does nothing.
 */
package com.xiaomi.bluetooth.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xiaomi.bluetooth.R;

public class IndeterminateProgressDialog {

    private Context context;
    private Dialog dialog;
    private View contentView;

    private TextView messageView;

    public IndeterminateProgressDialog(Context context) {
        this.context = context;
        initViews();
        createDialog();
    }

    private void initViews() {
        // Inflated without a parent; the window attributes in createDialog() set the size.
        View view = LayoutInflater.from(context).inflate(R.layout.xmbluetooth_dialog_indeterminate_progress, null, false);
        messageView = view.findViewById(R.id.xmbluetooth_dialog_indeterminate_id_message);
        contentView = view;
    }

    private void createDialog() {
        Dialog dialog = new Dialog(context, R.style.XMDialogTheme);
        dialog.setContentView(contentView);
        // Back press and outside touches cannot close it, so dismiss() is the only way out.
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width comes from the same shared dimension resource used by the other dialogs in this
        // package; the height wraps the content.
        params.width = contentView.getResources().getDimensionPixelSize(R.dimen.xmbluetooth_dialog_width);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);

        this.dialog = dialog;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Unlike ConfirmDialog.setMessage, this does not change the message view's visibility.
     */
    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}

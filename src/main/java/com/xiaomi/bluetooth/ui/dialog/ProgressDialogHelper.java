/*
 * Keeps one indeterminate, non-cancelable progress dialog showing the connecting text.
 * createDialog builds it once, show displays it if it is built and hidden, and dismiss hides it.
 */
package com.xiaomi.bluetooth.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.log.LogManager;

public class ProgressDialogHelper {
    private ProgressDialog progressDialog;

    public void createDialog(Context context) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("");
            progressDialog.setMessage(context.getString(R.string.connecting));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
    }

    public void dismiss() {
        LogManager.debug("shen", "" + (progressDialog != null && progressDialog.isShowing()));
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Cleared only after a visible dialog is dismissed, so the next createDialog builds a
            // fresh one with the new context. A dialog that was created but never shown is kept.
            progressDialog = null;
        }
    }

    public void show() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}

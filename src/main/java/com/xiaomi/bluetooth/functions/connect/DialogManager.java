/*
 * Shows at most one dialog at a time, built by DialogFactory from a DialogOptions, and hides and
 * rebuilds it across the host's stop and restart. Callers can tag a shown dialog with a key and
 * look that key up later by its options.
 */
package com.xiaomi.bluetooth.functions.connect;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.xiaomi.bluetooth.ui.dialog.DialogFactory;
import com.xiaomi.bluetoothwidget.options.DialogOptions;
import com.xiaomi.bluetoothwidget.options.ViewOptions;

import java.util.HashMap;

public class DialogManager {

    /**
     * Keys stay after their dialog is dismissed; only onDestroy clears them.
     */
    private HashMap<DialogOptions, String> showKeys = new HashMap<>();

    private Dialog currentDialog;
    private DialogOptions currentView;
    private boolean restoreOnReStart;


    private void dismissCurrent() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = null;
        currentView = null;
    }

    public Dialog getCurrentDialog() {
        return currentDialog;
    }

    public String getShowKey(DialogOptions dialogTemplate) {
        return showKeys.get(dialogTemplate);
    }

    /**
     * Dismisses any dialog and drops the key map, leaving showKeys null.
     */
    public void onDestroy() {
        dismissCurrent();
        showKeys.clear();
        showKeys = null;
    }

    /**
     * Returns the restored options, or null when onStop found nothing showing. show builds a new
     * dialog rather than reusing the old instance.
     */
    public DialogOptions onReStart() {
        if (restoreOnReStart) {
            restoreOnReStart = false;
            show(currentView);
            return currentView;
        }
        return null;
    }

    /**
     * currentView is kept so that onReStart can rebuild the same dialog.
     */
    public void onStop() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            restoreOnReStart = true;
        }
    }

    /**
     * 显示对话框
     */
    public Dialog show(DialogOptions dialogOptions) {
        // Dismissing first keeps the one-dialog-at-a-time rule.
        dismissCurrent();
        currentView = dialogOptions;
        if(dialogOptions instanceof ViewOptions){
            View view = ((ViewOptions)dialogOptions).getView();
            // A View can have only one parent, so a view still attached from an earlier dialog is
            // detached before the factory puts it into the new one.
            final ViewParent parent = view.getParent();
            if(parent instanceof ViewGroup){
                ((ViewGroup)parent).removeAllViews();
            }
        }
        currentDialog = DialogFactory.createDialog(currentView);
        currentDialog.show();
        return currentDialog;
    }

    /**
     * 显示对话框
     * @param showKey 用于标识弹出类型
     */
    public Dialog show(DialogOptions dialogOptions, String showKey) {
        showKeys.put(dialogOptions, showKey);
        return show(dialogOptions);
    }
}

/*
 * Process-wide entry point for showing and dismissing dialog controllers; both calls are logged
 * and handed unchanged to its single DialogShowOperation.
 */
package com.xiaomi.bluetooth.functions.dialog;

import com.xiaomi.bluetooth.log.LogManager;

public class DialogManager {
    private static final String TAG = "XmDialogManger";
    private final DialogShowOperation helper = new DialogShowOperation();

    private DialogManager() {}

    public static DialogManager getInstance() {
        return SingletonHolder.instance;
    }

    public void dismiss(DialogController controller) {
        LogManager.debug(TAG, "dismiss");
        helper.requestDismiss(controller);
    }

    public void show(DialogController controller) {
        LogManager.debug(TAG, "show");
        helper.addDialog(controller);
    }

    /**
     * Holder class: the JVM creates the instance on the first getInstance() call, and class
     * initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static DialogManager instance = new DialogManager();
    }

}

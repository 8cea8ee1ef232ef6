/*
 * Fits a PopupWindow into the QueuedDialog show and dismiss cycle. When canShow() allows it, a
 * subclass creates and configures the popup; otherwise dismiss() is called at once and no popup is
 * built.
 */
package com.xiaomi.bluetooth.ui.widget.popup;

import android.widget.PopupWindow;

import com.xiaomi.xiaoailite.widgets.dialog.queue.QueuedDialog;

public abstract class PopupWindowDialog extends QueuedDialog {
    @Override
    protected void show() {
        if (canShow()) {
            PopupWindow popupWindow = createPopupWindow();
            setupPopupWindow(popupWindow);
            // Closing the popup ends the queued dialog first, then runs the subclass hook.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismiss();
                    onPopupDismissed();
                }
            });
        } else {
            dismiss();
        }
    }

    protected abstract PopupWindow createPopupWindow();
    protected abstract void setupPopupWindow(PopupWindow popupWindow);
    protected abstract void onPopupDismissed();
}

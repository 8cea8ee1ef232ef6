/*
 * Hands a prebuilt ItemChoosePop to PopupDialogController at SECOND priority. The controller
 * receives its PopupWindow, and setup drops it at the anchor and dims the window to 70%. Cleanup
 * restores full opacity.
 */
package com.xiaomi.bluetooth.ui.dialog;

import android.app.Activity;
import android.widget.PopupWindow;

import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.functions.dialog.PopupDialogController;
import com.xiaomi.bluetooth.util.CommonUtils;

public class ItemChoosePopDialog extends PopupDialogController {
    private ItemChoosePop itemChoosePop;

    private PopupWindow.OnDismissListener onDismissListener;

    public ItemChoosePopDialog(Activity activity, ItemChoosePop choosePop) {
        super(activity);
        itemChoosePop = choosePop;
    }

    @Override
    protected void setupPopup(PopupWindow popupWindow) {
        // With no ItemChoosePop, nothing is shown or dimmed.
        if (itemChoosePop == null) {
            return;
        }
        itemChoosePop.showPop();
        CommonUtils.setWindowAlpha(0.7f);
    }

    @Override
    protected PopupWindow createPopup() {
        return itemChoosePop.getPopupWindow();
    }

    @Override
    protected void onDismissCleanup() {
        super.onDismissCleanup();
        CommonUtils.setWindowAlpha(1f);

    }

    @Override
    public DialogPriority getPriority() {
        return DialogPriority.SECOND;
    }

}

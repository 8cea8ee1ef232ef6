/*
 * Progress dialog shown through DialogManager at DialogPriority.SECOND. It records which function
 * id asked for it, so DeviceLabActivity can dismiss only the matching one. createDialog builds it
 * with the xm_do_setting message and makes it cancelable.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.devicelab;

import android.app.Activity;
import android.app.Dialog;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetoothwidget.options.ProgressOptions;
import com.xiaomi.bluetooth.ui.dialog.DialogFactory;

public class HintDialog extends ActivityDialogController {
    /**
     * Set at construction from the requesting function id.
     */
    private int showFromFunctionId;

    public HintDialog(Activity activity, int functionId) {
        super(activity);
        showFromFunctionId = functionId;
    }

    @Override
    protected Dialog createDialog() {
        ProgressOptions progressOptions = new ProgressOptions().setContext(getActivity())
                .setMessage(StringUtils.getString(R.string.xm_do_setting)).setCancelable(true);
        return DialogFactory.createDialog(progressOptions);
    }

    @Override
    public DialogPriority getPriority() {
        return DialogPriority.SECOND;
    }

    /**
     * Compared with the id in dismissHintDialog; a mismatch leaves the dialog up.
     */
    public int getShowFromFunctionId() {
        return showFromFunctionId;
    }

    public void setShowFromFunctionId(int showFromFunctionId) {
        this.showFromFunctionId = showFromFunctionId;
    }
}

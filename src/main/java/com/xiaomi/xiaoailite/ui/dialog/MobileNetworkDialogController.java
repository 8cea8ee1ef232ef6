/*
 * Builds a high-priority, untitled prompt warning that mobile data is in use, offering update now
 * or later; only "update" runs the caller's action.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

public class MobileNetworkDialogController extends TwoButtonController {

    public MobileNetworkDialogController(Activity activity, View.OnClickListener onConfirmListener) {
        // The cancel listener is null, so choosing later runs no caller code.
        super(activity, onConfirmListener, null);
    }

    @Override
    protected Priority getPriority() {
        // HIGH here, while the other personal-info prompts use LOW.
        return Priority.HIGH;
    }

    @Override
    public String getMessage(Resources resources) {
        return resources.getString(R.string.personal_info_use_mobile_network);
    }

    @Override
    public String getTitle(Resources resources) {
        // No title; the message explains the mobile-network use.
        return null;
    }

    @Override
    public String getCancelButtonText(Resources resources) {
        return resources.getString(R.string.personal_info_dialog_update_later);
    }

    @Override
    public String getConfirmButtonText(Resources resources) {
        return resources.getString(R.string.personal_info_dialog_update);
    }
}

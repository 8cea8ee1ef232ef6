/*
 * Builds a low-priority confirmation dialog asking whether to clear travel info, with generic
 * cancel and OK labels and no title.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

public class ClearTravelInfoDialogController extends TwoButtonController {

    public ClearTravelInfoDialogController(Activity activity, View.OnClickListener onConfirmListener) {
        // Only the confirm action is wired to the caller; cancel gets a null listener.
        super(activity, onConfirmListener, null);
    }

    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    public String getMessage(Resources resources) {
        return resources.getString(R.string.clear_travel_info_confirm_dialog_message);
    }

    @Override
    public String getTitle(Resources resources) {
        // Returning null leaves the dialog without a title string, so the message is the only text
        // above the buttons.
        return null;
    }

    @Override
    public String getCancelButtonText(Resources resources) {
        return resources.getString(R.string.dialog_btn_title_cancel);
    }

    @Override
    public String getConfirmButtonText(Resources resources) {
        return resources.getString(R.string.dialog_btn_title_ok);
    }

}

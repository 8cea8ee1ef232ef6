/*
 * Queues a low-priority two-button prompt asking the user to confirm removing a tone. The caller's
 * listener runs on confirm and the cancel listener is null. It has an empty title, a resource
 * message and a custom cancel-button label.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;

/**
 * 删除声音提示确认对话框
 */
public class RemoveToneConfirmDialogController extends TwoButtonController {

    public RemoveToneConfirmDialogController(@NonNull Activity activity,
        @NonNull View.OnClickListener removeToneListener) {
        // The remove listener becomes the confirm action, and null is passed for the cancel
        // action.
        super(activity, removeToneListener, null);
    }

    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    public String getTitle(Resources res) {
        // The title is the empty string, not null.
        return "";
    }

    @Override
    public String getMessage(Resources res) {
        return res.getString(R.string.tone_setting_remove_tone_confirm_text);
    }

    @Override
    public String getCancelButtonText(Resources res) {
        // Overrides the cancel-button label with a resource string.
        return res.getString(R.string.personal_info_think_again);
    }
}

/*
 * Builds a low-priority, untitled warning before clearing cached personal info, passing both the
 * confirm and cancel clicks to the caller.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

public class PersonalInfoDialogController extends TwoButtonController {

    public PersonalInfoDialogController(Activity activity, View.OnClickListener onConfirmListener, View.OnClickListener onCancelListener) {
        // Unlike the sibling prompts, this one forwards a cancel listener, so the caller can react
        // to either choice.
        super(activity, onConfirmListener, onCancelListener);
    }

    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    public String getMessage(Resources resources) {
        return resources.getString(R.string.personal_info_clear_cache_warning);
    }

    @Override
    public String getTitle(Resources resources) {
        // No title; the warning message stands alone.
        return null;
    }

    @Override
    public String getCancelButtonText(Resources resources) {
        return resources.getString(R.string.personal_info_think_again);
    }
}

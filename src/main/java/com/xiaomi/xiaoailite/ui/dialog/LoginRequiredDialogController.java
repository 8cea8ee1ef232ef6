/*
 * Builds a low-priority, untitled prompt telling the user that login is required, with the
 * caller's action on confirm.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

public class LoginRequiredDialogController extends TwoButtonController {
    public LoginRequiredDialogController(Activity activity, View.OnClickListener onConfirmListener) {
        // The cancel listener is null, so only confirm reaches the caller.
        super(activity, onConfirmListener, null);
    }

    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    public String getMessage(Resources resources) {
        return resources.getString(R.string.personal_info_need_login);
    }

    @Override
    public String getTitle(Resources resources) {
        // No title; the message carries the whole prompt.
        return null;
    }
}

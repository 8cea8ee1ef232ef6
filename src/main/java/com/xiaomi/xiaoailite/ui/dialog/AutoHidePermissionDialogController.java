/*
 * Builds a two-button dialog that asks the user to allow or disallow the float ball's auto-hide
 * permission. The base controller builds the dialog and takes the title, message and button labels
 * from the four string overrides below. createDialog only changes how the message text is aligned.
 * Only the confirm click is passed to the caller.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.ConfirmDialog;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;

public final class AutoHidePermissionDialogController extends TwoButtonController {
    @Override
    protected Dialog createDialog(Activity activity) {
        // The cast assumes the base controller builds a ConfirmDialog; any other dialog type would
        // throw ClassCastException here.
        ConfirmDialog dialog = (ConfirmDialog) super.createDialog(activity);
        if (dialog != null) {
            TextView messageView = dialog.getMessageView();
            if (messageView != null) {
                // START rather than LEFT, so the long description lines up with the reading edge
                // in right-to-left locales as well.
                messageView.setGravity(GravityCompat.START);
            }
        }

        return (Dialog) dialog;
    }

    @Override
    protected Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    public String getCancelButtonText(Resources resources) {
        String text = resources.getString(R.string.float_ball_auto_hide_permission_disallow);
        return text;
    }

    @Override
    public String getConfirmButtonText(Resources resources) {
        String text = resources.getString(R.string.float_ball_auto_hide_permission_allow);
        return text;
    }

    @Override
    public String getMessage(Resources resources) {
        String text = resources.getString(R.string.float_ball_auto_hide_permission_description);
        return text;
    }

    @Override
    public String getTitle(Resources resources) {
        String text = resources.getString(R.string.float_ball_auto_hide_permission_title);
        return text;
    }

    public AutoHidePermissionDialogController(Activity activity, View.OnClickListener onConfirmListener) {
        // The cancel listener is null, so tapping disallow runs no caller callback.
        super(activity, onConfirmListener, (View.OnClickListener) null);
    }
}

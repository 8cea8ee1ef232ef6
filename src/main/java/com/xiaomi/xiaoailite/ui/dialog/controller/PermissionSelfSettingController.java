package com.xiaomi.xiaoailite.ui.dialog.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;

/**
 * Tells that a permission was denied for good and can only be granted in the app's own settings
 * page: the message is the given text id, the button opens that page.
 */
public class PermissionSelfSettingController extends TwoButtonController {
    private final int messageId;
    private boolean cancelable = true;

    public PermissionSelfSettingController(Activity activity, View.OnClickListener goSettingsListener, int messageId) {
        super(activity, goSettingsListener, null);
        this.messageId = messageId;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        Dialog dialog = super.createDialog(activity);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    protected Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    public String getTitle(Resources resource) {
        return resource.getString(R.string.permission_self_setting_title);
    }

    @Override
    public String getMessage(Resources resource) {
        return resource.getString(messageId);
    }

    @Override
    public String getConfirmButtonText(Resources resource) {
        return resource.getString(R.string.location_permission_dialog_btn);
    }
}

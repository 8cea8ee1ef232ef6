/*
 * Two-button controller for the overlay permission. Both buttons report to the optional
 * PermissionDialogListener: confirm passes true and cancel passes false. Without a listener,
 * confirm opens the overlay permission page itself and cancel does nothing. The message text id
 * can be replaced before the text is read.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;

/**
 * Asks for the overlay ("draw over other apps") permission the floating window needs. The listener
 * hears which button was pressed; without one, "go to settings" opens the permission's settings page.
 */
public class PermissionDialog extends TwoButtonController {

    public interface PermissionDialogListener {
        void onClick(boolean isGoSettings);
    }

    private int mMsgId = R.string.float_permission_dialog_message;

    public PermissionDialog(Activity activity, PermissionDialogListener listener) {
        super(activity, null, null);
        // When a listener is present, it decides what "go to settings" does; this class opens the
        // settings page only when there is no listener.
        confirmListener = v -> {
            if (listener != null) {
                listener.onClick(true);
            } else {
                // The "package:" URI points the overlay settings page at this app's own entry.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                ActivityUtils.startActivity(activity, intent);
            }
        };
        cancelListener = v -> {
            if (listener != null) {
                listener.onClick(false);
            }
        };
    }

    /**
     * getMessage reads this id each time, so the change applies to any message text fetched after
     * this call.
     */
    public void setMMsgId(int msgId) {
        mMsgId = msgId;
    }

    @Override
    protected Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    public String getTitle(Resources resource) {
        return resource.getString(R.string.float_permission_dialog_title);
    }

    @Override
    public String getMessage(Resources resource) {
        return resource.getString(mMsgId);
    }

    @Override
    public String getConfirmButtonText(Resources resource) {
        // The "go to settings" button reuses the location dialog's button text.
        return resource.getString(R.string.location_permission_dialog_btn);
    }
}

/*
 * Two-button dialog controller that asks for the location service. Its confirm button opens the
 * system's location source settings, and its title, message and button text are read from the
 * Resources passed in each time they are asked for.
 */
package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;

/**
 * Asks to turn the location service on (navigation and map cards need it); the button opens the
 * system's location settings.
 */
public class LocationPermissionDialog extends TwoButtonController {

    public LocationPermissionDialog(Activity activity) {
        // Both listeners start as null and only the confirm one is set below, so the cancel button
        // runs no action of this class.
        super(activity, null, null);
        // The lambda keeps the constructor's activity and opens the settings screen through
        // ActivityUtils.
        confirmListener = v -> ActivityUtils.startActivity(activity,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    protected Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    public String getTitle(Resources resource) {
        return resource.getString(R.string.location_permission_dialog_title);
    }

    @Override
    public String getMessage(Resources resource) {
        return resource.getString(R.string.dialog_gps_msg);
    }

    @Override
    public String getConfirmButtonText(Resources resource) {
        return resource.getString(R.string.location_permission_dialog_btn);
    }
}

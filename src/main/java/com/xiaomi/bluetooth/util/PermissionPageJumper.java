package com.xiaomi.bluetooth.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page of this app's permissions; the activity gets onActivityResult with the
 * given request code when the user comes back.
 */
public class PermissionPageJumper {

    private final Activity activity;
    private final int requestCode;

    public PermissionPageJumper(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}

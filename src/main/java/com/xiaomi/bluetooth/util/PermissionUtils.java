/*
 * Checks runtime permissions and, when some are missing, shows a confirm dialog before asking the
 * system for them. checkPermissions first returns early if all are granted, then moves to the UI
 * thread to build a dialog controller. That controller is queued with DialogManager at priority
 * SECOND. Confirming fires onConfirm and then the system request through the utilcode
 * PermissionUtils, whose results are forwarded to the PermissionCallback.
 * checkPermissionWithDeniedForever wires a callback that opens this app's settings page when a
 * requested permission is denied forever.
 */
package com.xiaomi.bluetooth.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.ui.dialog.DialogFactory;
import com.xiaomi.bluetoothwidget.listener.ClickListener;
import com.xiaomi.bluetoothwidget.options.ConfirmOptions;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * The fine and coarse location pair, for callers to pass as one request.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static final int REQUEST_CODE_FIRST = 1;
    public static final int REQUEST_CODE_SECOND = 2;
    public static final int REQUEST_CODE_THIRD = 3;

    /**
     * Below Android M, permissions are granted at install time, so both checkPermissions overloads
     * return true there.
     */
    private static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * With no top activity, nothing is shown and the callback is never called. The dialog is built
     * lazily in createDialog when the controller is displayed.
     */
    private static void showPermissionDialog(final PermissionCallback callback, final int title, final int message, final String... permissions) {
        Activity activity = com.xiaomi.bluetooth.util.ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }

        ActivityDialogController dialogController = new ActivityDialogController(activity) {
            @Override
            protected Dialog createDialog() {
                ConfirmOptions options = new ConfirmOptions()
                        .setContext(getActivity())
                        .setTitle(StringUtils.getString(title))
                        .setMessage(StringUtils.getString(message))
                        .setConfirm(StringUtils.getString(R.string.xmbluetooth_confirm))
                        .setCancel(StringUtils.getString(R.string.cancel))
                        .setOnCancelClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                if (callback != null) {
                                    // Cancelling only reports onCancel; no permission request is
                                    // made.
                                    callback.onCancel();
                                }
                            }
                        });
                return DialogFactory.createDialog(options
                        .setOnConfirmClickListener(new ClickListener() {
                            @Override
                            public void onClickLister(View view) {
                                if (callback != null) {
                                    // onConfirm fires before the system request, so onGranted or
                                    // onDenied always follows it.
                                    callback.onConfirm();
                                }
                                com.blankj.utilcode.util.PermissionUtils.permission(permissions)
                                        .callback(new com.blankj.utilcode.util.PermissionUtils.FullCallback() {
                                            @Override
                                            public void onGranted(List<String> permissionsGranted) {
                                                if (callback != null) {
                                                    callback.onGranted(permissionsGranted);
                                                }
                                            }

                                            @Override
                                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                                if (callback != null) {
                                                    callback.onDenied(permissionsDeniedForever, permissionsDenied);
                                                }
                                            }
                                        })
                                        .request();
                            }
                        }));
            }

            @Override
            public DialogPriority getPriority() {
                // Priority passed to DialogManager when it orders this dialog against others.
                return DialogPriority.SECOND;
            }
        };
        DialogManager.getInstance().show(dialogController);
    }

    public static boolean checkPermissions(Context context, String permission) {
        if (!isRuntimePermissionSupported()) { return true; }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when every listed permission is granted; an empty array returns true. The
     * missing permissions are collected, but only their count is used.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (!isRuntimePermissionSupported()){ return true; }
        List<String> permissionsList = new ArrayList<>();
        for (String permission : permissions) {
            boolean hasPermission = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                permissionsList.add(permission);
            }
        }
        return permissionsList.size() == 0;
    }


    /**
     * Opens the system app-details page for this package from the top activity. It does nothing
     * when there is no top activity.
     */
    public static void goToSelfSettings() {

        Activity activity = com.xiaomi.bluetooth.util.ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", AppUtils.getAppPackageName(), null));
        ActivityUtils.startActivity(activity, intent);
    }

    /**
     * title and message are string resource ids; this delegates to
     * checkPermissionWithDeniedForever.
     */
    public static void checkAudioPermission(int title, int message, String[] permission) {
        checkPermissionWithDeniedForever(title, message, permission);
    }

    /**
     * A null or empty array does nothing. The callback reacts only to denial, passing the
     * forever-denied list to checkDeniedForeverList.
     */
    public static void checkPermissionWithDeniedForever(final int title, final int message, final String[] permissions) {
        if (ArrayUtils.isEmpty(permissions)) {
            return;
        }

        final PermissionCallback callback = new SimplePermissionCallback() {
            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                checkDeniedForeverList(permissionsDeniedForever, permissions);
            }
        };

        checkPermissions(callback, title, message, permissions);
    }

    public static void checkPermissions(final PermissionCallback callback, final int title, final int message, final String... permissions) {
        // When every permission is already granted, no dialog is shown and no callback method
        // runs.
        if (com.blankj.utilcode.util.PermissionUtils.isGranted(permissions)) {
            return;
        }

        // The dialog must be built on the UI thread, so its display is handed to
        // HandlerUtils2.checkAndRunOnUiThread.
        HandlerUtils2.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPermissionDialog(callback, title, message, permissions);
            }
        });
    }

    /**
     * Opens settings at most once, and only if one of the given permissions is in the
     * forever-denied list. A null or empty list does nothing.
     */
    public static void checkDeniedForeverList(List<String> permissionsDeniedForever, String... permissions) {
        if (ListUtils.isEmpty(permissionsDeniedForever)) {
            return;
        }

        for (String permission : permissions) {
            if (permissionsDeniedForever.contains(permission)) {
                PermissionUtils.goToSelfSettings();
                break;
            }
        }
    }

    /**
     * Callback contract: onCancel ends the flow. onConfirm is followed by exactly one of onGranted
     * or onDenied, the latter carrying both the forever-denied and the plain-denied lists.
     */
    public interface PermissionCallback {
        void onGranted(List<String> permissionsGranted);
        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
        void onConfirm();
        void onCancel();
    }

    /**
     * Empty implementations, so callers override only the events they care about.
     */
    public static class SimplePermissionCallback implements PermissionCallback {
        @Override
        public void onGranted(List<String> permissionsGranted) {

        }

        @Override
        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

        }

        @Override
        public void onConfirm() {

        }

        @Override
        public void onCancel() {

        }
    }
}

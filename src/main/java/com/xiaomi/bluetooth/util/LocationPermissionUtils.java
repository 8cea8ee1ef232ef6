/*
 * Drives the location-permission flow through confirm dialogs. When permission is missing, a
 * notice dialog offers two paths. Confirm starts a runtime request, and if the permission is still
 * not granted afterwards, a second dialog leads to the system permission page. Cancel goes
 * straight to that second dialog. A separate callback-based method requests the same permissions
 * and hands the result to the caller, showing no dialogs. Every grant check uses the blankj
 * PermissionUtils against the same-package PermissionUtils.LOCATION_PERMISSIONS list.
 */
package com.xiaomi.bluetooth.util;

import android.app.Activity;
import android.view.View;

import com.ifreedomer.permissionhelpler.b_2;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetoothwidget.dialogs.DialogFactory;
import com.xiaomi.bluetoothwidget.listener.ClickListener;
import com.xiaomi.bluetoothwidget.options.ConfirmOptions;

public class LocationPermissionUtils {

    public static void requestReallyLocationPermission(final Activity activity) {
        b_2 permissionHelper = new b_2(activity);
        // The allGranted flag passed to the result is ignored. The grant state is queried again,
        // so the settings dialog appears only if some location permission is still denied.
        permissionHelper.requestPermission(new b_2.a_2() {
            @Override
            public void onPermissionResult(boolean allGranted) {
                // The fully qualified name is needed because the same-package PermissionUtils,
                // which supplies the permission list, shadows the blankj class.
                if (!com.blankj.utilcode.util.PermissionUtils.isGranted(PermissionUtils.LOCATION_PERMISSIONS)) {
                    showLocationPermissionSettingsDialog(activity);
                }
            }
        }, PermissionUtils.LOCATION_PERMISSIONS);
    }


    /**
     * No dialogs are shown here, so the caller's FullCallback must handle both the granted and the
     * denied outcomes.
     */
    public static void requestReallyLocationPermissionWithCallback(com.blankj.utilcode.util.PermissionUtils.FullCallback callback) {
        com.blankj.utilcode.util.PermissionUtils.permission(PermissionUtils.LOCATION_PERMISSIONS)
                .callback(callback)
                .request();
    }

    public static void showLocationPermissionSettingsDialog(final Activity activity) {
        // Only the confirm button gets a listener; cancel just closes the dialog without further
        // prompts.
        DialogFactory.showConfirmDialog(new ConfirmOptions()
                .setContext(activity)
                .setMessage(activity.getString(R.string.add_request_location_apply_message))
                .setTitle(activity.getString(R.string.add_request_location_apply_title))
                .setConfirm(activity.getString(R.string.add_request_location_go_open))
                .setOnConfirmClickListener(new ClickListener() {
                    @Override
                    public void onClickLister(View view) {
                        PermissionPageJumper jumper = new PermissionPageJumper(activity, 3);
                        jumper.jumpPermissionPage();
                    }
                })
                .setCancel(activity.getString(R.string.add_request_location_cancel))).show();
    }

    // 携带告诉用户授权失败后再次弹窗提醒的过程
    public static void tryShowLocationPermissionNoticeDialog(final Activity activity ) {
        // If every location permission is already granted, nothing is shown and the method returns
        // silently.
        if(!com.blankj.utilcode.util.PermissionUtils.isGranted((PermissionUtils.LOCATION_PERMISSIONS))) {

            DialogFactory.showConfirmDialog(new ConfirmOptions()
                    .setContext(activity)
                    .setMessage(activity.getString(R.string.add_request_location_message))
                    .setTitle(activity.getString(R.string.add_request_location_title))
                    .setConfirm(activity.getString(R.string.add_request_location_open))
                    .setOnConfirmClickListener(new ClickListener() {
                        @Override
                        public void onClickLister(View view) {
                            // Confirm path: a runtime request that falls through to the settings
                            // dialog if it is still denied.
                            requestReallyLocationPermission(activity);
                        }
                    })
                    .setCancel(activity.getString(R.string.add_request_location_cancel))
                    .setOnCancelClickListener(new ClickListener() {
                        @Override
                        public void onClickLister(View view) {
                            // Cancel path: skips the runtime request and points the user at the
                            // settings page directly.
                            showLocationPermissionSettingsDialog(activity);
                        }
                    })).show();
        }
    }
}

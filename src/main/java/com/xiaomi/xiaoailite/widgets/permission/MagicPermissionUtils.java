/*
 * Requests runtime permissions only after an explanation dialog. checkPermissions returns at once
 * when the permissions are already granted; otherwise it shows a two-button dialog on the UI
 * thread, queued through DialogManager. Confirming calls onConfirm and queues a
 * PermissionController that requests the permissions and passes the granted or denied lists to the
 * callback. Cancelling calls onCancel, and onDismiss follows the dialog's own dismiss.
 * checkPermissionWithDeniedForever adds a denial handler that opens the app's system settings page
 * when a requested permission was denied forever.
 */
package com.xiaomi.xiaoailite.widgets.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ArrayUtils;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.R;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;
import com.xiaomi.xiaoailite.widgets.dialog.queue.PermissionController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority;
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController;

import java.util.List;

/**
 * 权限处理工具类
 * <p>
 * 未授予权限时先弹出说明对话框, 用户确认后再申请权限; 权限被永久拒绝时可跳转至设置页面
 */
public class MagicPermissionUtils {

    private static final String TAG = "MagicPermissionUtils";

    private MagicPermissionUtils() {
    }

    /**
     * 弹出对话框提示用户为APP开启指定权限
     */
    private static void showPermissionDialog(final PermissionCallback callback, int titleId, final int subTitleId, final String... permissions) {
        // Checks DialogManager by subTitleId, the same value getDialogId returns below, and then
        // by the permission set. A request that matches a dialog reported as showing is dropped.
        if (DialogManager.getInstance().isConfirmDialogShowing(subTitleId)) {
            Logger2.w(TAG, "showPermission: but the same ConfirmDialogController is showing");
            return;
        }
        if (DialogManager.getInstance().isPermissionShowing(permissions)) {
            Logger2.w(TAG, "showPermission: but the same PermissionController is showing");
            return;
        }
        final Activity currentActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        // Without a top activity there is nothing to host the dialog, so the request is dropped
        // with no callback.
        if (currentActivity == null) {
            return;
        }

        TwoButtonController permissionDialog = new TwoButtonController(currentActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
                // The system request goes to DialogManager as a separate PermissionController,
                // after onConfirm has run.
                DialogManager.getInstance().askForShow(new PermissionController(permissions, new PermissionUtils.FullCallback() {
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
                }));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }) {
            @Override
            protected Priority getPriority() {
                return Priority.IMPORTANT;
            }

            @Override
            protected void dismiss() {
                super.dismiss();
                // onDismiss runs after the controller's own dismiss has completed.
                if (callback != null) {
                    callback.onDismiss();
                }
            }

            @Override
            public String getConfirmButtonText(Resources res) {
                return res.getString(R.string.widgets_sure);
            }

            @Override
            public String getTitle(Resources res) {
                return res.getString(titleId);
            }

            @Override
            public String getMessage(Resources res) {
                return res.getString(subTitleId);
            }

            @Override
            protected int getDialogId() {
                // Returning the subtitle id makes it the key checked by isConfirmDialogShowing at
                // the top of this method.
                return subTitleId;
            }

            @Override
            public boolean isPhonePermissionDialog() {
                // Only the contact-query and call-phone titles mark this as a phone permission
                // dialog; every other title returns false.
                return titleId == R.string.widget_permission_query_contact_title
                        || titleId == R.string.widget_permission_call_phone_title;
            }
        };
        DialogManager.getInstance().askForShow(permissionDialog);
    }


    /**
     * 检查录音权限
     */
    public static void checkAudioPermission(int titleId, int subTitleId, final String[] permissions) {
        checkPermissionWithDeniedForever(titleId, subTitleId, permissions);
    }

    /**
     * 检查特定权限是否在永久拒绝列表里, 只要有一个, 则跳转到设置页面
     */
    public static void checkDeniedForeverList(List<String> permissionDeniedForever, String... permission) {
        if (ListUtils.isEmpty(permissionDeniedForever)) {
            return;
        }
        // The first requested permission found in the denied-forever list opens settings once and
        // ends the scan. If none match, nothing happens.
        for (String item : permission) {
            if (permissionDeniedForever.contains(item)) {
                goToSelfSettings();
                break;
            }
        }
    }

    /**
     * 申请权限, 权限被永久拒绝时跳转到设置页面
     */
    public static void checkPermissionWithDeniedForever(int titleId, int subTitleId, final String[] permissions) {
        // An empty array is ignored before any dialog is built.
        if (ArrayUtils.isEmpty(permissions)) {
            return;
        }
        // Only onDenied is overridden, so granting, cancelling and dismissing stay silent. A
        // denial hands the denied-forever list and the requested permissions to
        // checkDeniedForeverList.
        checkPermissions(new EmptyPermissionCallback() {
            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                checkDeniedForeverList(permissionsDeniedForever, permissions);
            }
        }, titleId, subTitleId, permissions);
    }

    /**
     * 未授予权限时在主线程弹出说明对话框, 确认后申请权限
     */
    public static void checkPermissions(final PermissionCallback callback, final int titleId, final int subTitleId, final String... permissions) {
        if (PermissionUtils.isGranted(permissions)) {
            // 已授予权限 , 则不处理
            return;
        }
        // showPermissionDialog is run through checkAndRunOnUiThread so the dialog is created on
        // the UI thread.
        HandlerUtils2.checkAndRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPermissionDialog(callback, titleId, subTitleId, permissions);
            }
        });
    }

    /**
     * 跳转到APP进行权限设置的页面
     */
    public static void goToSelfSettings() {
        Activity top = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        if (top == null) {
            return;
        }
        // This action string is the platform's application-details settings action. The package
        // URI names this app, so its own details page opens.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        String scheme = "package";
        Uri uri = Uri.fromParts(scheme, AppUtils.getAppPackageName(), null);
        intent.setData(uri);
        ActivityUtils.startActivity(top, intent);
    }

    /**
     * Every callback is a no-op, so callers override only the events they need, as
     * checkPermissionWithDeniedForever does with onDenied.
     */
    public static class EmptyPermissionCallback implements PermissionCallback {
        @Override
        public void onGranted(List<String> permissionsGranted) {

        }

        @Override
        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onConfirm() {

        }
    }

    /**
     * Call order: onConfirm on the confirm click, then onGranted or onDenied from the permission
     * request. onCancel comes from the cancel click, and onDismiss from the dialog's dismiss.
     */
    public interface PermissionCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);

        void onCancel();

        void onDismiss();

        void onConfirm();
    }
}

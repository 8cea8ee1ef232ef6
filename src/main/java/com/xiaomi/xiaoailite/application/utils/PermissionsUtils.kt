/*
 * Requests runtime permission groups by handing PermissionController objects to DialogManager,
 * reacts to denials by offering one dialog that leads to the app's settings page, and opens system
 * settings screens. One chain is shown: when phone-state permissions are granted,
 * checkPhoneInfoPermissions moves on to checkGuideAudioPermission, which posts
 * PermissionGrantedEvent(true) once audio is granted. Denial callbacks go through
 * checkDeniedForeverList, so the settings dialog appears only for permissions denied forever. The
 * companion keeps mPermissionSettingController and mResId as shared state for the current settings
 * prompt. dismissDialogIfNeed reads that state to re-check the matching group and clears it
 * through dismissDialog.
 */
package com.xiaomi.xiaoailite.application.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import com.xiaomi.xiaoailite.utils.ActivityUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.presenter.popup.PermissionGrantedEvent
import com.xiaomi.xiaoailite.application.rx.EventBus
import com.xiaomi.xiaoailite.ui.dialog.controller.PermissionSelfSettingController
import com.xiaomi.xiaoailite.ui.dialog.PermissionDialog
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager
import com.xiaomi.xiaoailite.widgets.dialog.queue.PermissionController

class PermissionsUtils {
    companion object {
        /**
         * Settings-prompt controller last passed to DialogManager, or null when none is recorded.
         * It is set by showDialogToSelfSettings and cleared by dismissDialog.
         */
        private var mPermissionSettingController: PermissionSelfSettingController? = null
        private const val PACKAGE = "package"
        private const val ACTION_APPLICATION_DETAILS_SETTINGS =
            "android.settings.APPLICATION_DETAILS_SETTINGS"

        /**
         * String resource of the recorded settings prompt, or 0 when none is recorded.
         * dismissDialogIfNeed decides which permission group to re-check by comparing against this
         * value.
         */
        @JvmStatic
        var mResId = 0

        @JvmStatic
        fun goToNotificationSettings(activity: Activity) {
            var intent = Intent()
            // The intent is chosen by API level. O and above pass the package in the APP_PACKAGE
            // extra. LOLLIPOP through the last pre-O level use the "app_package" and "app_uid"
            // extras instead. KITKAT opens the general app-details page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", activity.packageName)
                intent.putExtra("app_uid", activity.applicationInfo.uid)
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                intent.action = ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // A "package:<packageName>" URI makes the details screen show this app.
                intent.data = Uri.parse("${PACKAGE}:${activity.packageName}")
            }
            ActivityUtils.startActivity(intent)
        }

        @JvmStatic
        fun checkPermission(permissions: Array<String>, callback: PermissionUtils.FullCallback) {
            // The caller's callback goes unchanged to PermissionController, so the caller handles
            // both the granted and the denied outcome.
            DialogManager.getInstance().askForShow(
                PermissionController(
                    permissions,
                    callback
                ), true
            )
        }

        /**
         * 检查是否拥有指定的所有权限
         *
         * @param permissions 权限组
         * @return 已授权才会返回true，否则返回false
         */
        @JvmStatic
        fun isGranted(vararg permissions: String?): Boolean {
            return PermissionUtils.isGranted(*permissions)
        }

        /**
         * 检测权限，并在有所有权限后执行后续逻辑
         * @param permissions 权限列表
         * @param grantedAction 授权执行逻辑
         * @param deniedAction 拒绝执行逻辑
         */
        @JvmStatic
        fun executeAfterCheckPermissions(
            permissions: Array<String>,
            grantedAction: (List<String>) -> Unit,
            deniedAction: (
                List<String>, List<String>
            ) -> Unit = { _, _ -> }
        ) {
            // The two lambdas are wrapped in a FullCallback. Because deniedAction defaults to a
            // no-op, a caller that passes only grantedAction ignores any denial. The lists are
            // forwarded in the order denied-forever, then denied.
            DialogManager.getInstance().askForShow(
                PermissionController(
                    permissions,
                    object : PermissionUtils.FullCallback {
                        override fun onGranted(permissionsGranted: List<String>) {
                            grantedAction(permissionsGranted)
                        }

                        override fun onDenied(
                            permissionsDeniedForever: List<String>,
                            permissionsDenied: List<String>
                        ) {
                            deniedAction(permissionsDeniedForever, permissionsDenied)
                        }
                    }
                ), true
            )
        }

        private fun checkGuideAudioPermission(activity: Activity) {
            DialogManager.getInstance().askForShow(
                PermissionController(
                    GlobalConstants.Permission.AUDIO_PERMISSIONS,
                    object : PermissionUtils.FullCallback {
                        override fun onGranted(permissionsGranted: List<String>) {
                            // The guide flow signals success by event rather than by callback.
                            // dismissDialogIfNeed posts the same event when the grant happens
                            // later from settings.
                            EventBus.getInstance().post(PermissionGrantedEvent(true))
                        }

                        override fun onDenied(
                            permissionsDeniedForever: List<String>,
                            permissionsDenied: List<String>
                        ) {
                            // The prompt uses the guide-specific message. If no audio permission
                            // is among the denied-forever list, nothing further happens.
                            checkDeniedForeverList(
                                activity, R.string.new_guide_no_audio_record_permission,
                                permissionsDeniedForever,
                                GlobalConstants.Permission.AUDIO_PERMISSIONS
                            )
                        }
                    }
                ), true
            )
        }

        @JvmStatic
        fun checkAudioPermissions(activity: Activity) {
            // The public overload passes false, so a permanent denial always leads to the settings
            // prompt.
            checkAudioPermissions(activity, false)
        }

        private fun checkAudioPermissions(activity: Activity, isLauncherActivity: Boolean) {
            DialogManager.getInstance().askForShow(
                PermissionController(
                    GlobalConstants.Permission.AUDIO_PERMISSIONS,
                    object : PermissionUtils.FullCallback {
                        override fun onGranted(permissionsGranted: List<String>) {}
                        override fun onDenied(
                            permissionsDeniedForever: List<String>,
                            permissionsDenied: List<String>
                        ) {
                            // When true, every denial is silent and no settings prompt is shown.
                            if (!isLauncherActivity) {
                                checkDeniedForeverList(
                                    activity, R.string.no_audio_record_permission,
                                    permissionsDeniedForever,
                                    GlobalConstants.Permission.AUDIO_PERMISSIONS
                                )
                            }
                        }
                    }
                ), true
            )
        }

        private fun checkPhoneInfoPermissions(activity: Activity) {
            DialogManager.getInstance().askForShow(
                PermissionController(
                    GlobalConstants.Permission.PERMISSIONS_PHONE_STATE,
                    object : PermissionUtils.FullCallback {
                        override fun onGranted(permissionsGranted: List<String>) {
                            // Audio is requested only after phone state is granted, so the two
                            // system requests never overlap. If phone state is denied, the audio
                            // request is never made.
                            checkGuideAudioPermission(activity)
                        }

                        override fun onDenied(
                            permissionsDeniedForever: List<String>,
                            permissionsDenied: List<String>
                        ) {
                            checkDeniedForeverList(
                                activity, R.string.phone_request_permission_prompt,
                                permissionsDeniedForever,
                                GlobalConstants.Permission.PERMISSIONS_PHONE_STATE
                            )
                        }
                    }
                ), true
            )
        }

        @JvmStatic
        fun checkAutoTestPermissions(activity: Activity) {
            DialogManager.getInstance().askForShow(
                PermissionController(
                    GlobalConstants.Permission.PERMISSIONS_ALL,
                    object : PermissionUtils.FullCallback {
                        // Nothing happens on full grant; only a permanent denial leads to a
                        // visible result.
                        override fun onGranted(permissionsGranted: List<String>) {}
                        override fun onDenied(
                            permissionsDeniedForever: List<String>,
                            permissionsDenied: List<String>
                        ) {
                            checkDeniedForeverList(
                                activity, R.string.content_dialog_permission_autotest,
                                permissionsDeniedForever,
                                GlobalConstants.Permission.PERMISSIONS_ALL
                            )
                        }
                    }
                ), true
            )
        }

        @JvmStatic
        fun checkDeniedForeverList(
            activity: Activity?,
            resId: Int,
            permissionsDeniedForever: List<String>,
            permissions: Array<String>
        ) {
            // Nothing is shown unless ActivityUtils reports the activity alive. The method returns
            // at the first requested permission found in the denied-forever list, so it shows at
            // most one dialog per call. For example, with permissions [A, B] and denied-forever
            // [B], the dialog is shown once. With denied-forever empty, nothing is shown.
            if (ActivityUtils.isActivityAlive(activity)) {
                for (permission in permissions) {
                    if (permissionsDeniedForever.contains(permission)) {
                        showDialogToSelfSettings(activity!!, resId)
                        return
                    }
                }
            }
        }

        @JvmStatic
        fun showDialogToSelfSettings(activity: Activity, resId: Int) {
            // A new controller is built only when none is recorded or the message differs. Asking
            // twice with the same resId while one is recorded does nothing, so duplicates are not
            // queued. Asking with a different resId replaces both fields, but the earlier
            // controller is not dismissed here.
            if (mPermissionSettingController == null || resId != mResId) {
                mResId = resId
                mPermissionSettingController =
                    PermissionSelfSettingController(
                        activity,
                        View.OnClickListener { goToSelfSettings() },
                        resId
                    )
                mPermissionSettingController?.setCancelable(true)
                // The controller is stored before it is shown, so a later dismissDialog call can
                // find it.
                DialogManager.getInstance().askForShow(mPermissionSettingController)
            }
        }

        @JvmStatic
        fun dismissDialog() {
            // The controller is passed even if it is null. Resetting both fields afterwards lets
            // the next showDialogToSelfSettings build a fresh controller.
            DialogManager.getInstance().askForDismiss(mPermissionSettingController)
            mPermissionSettingController = null
            mResId = 0
        }

        @JvmStatic
        fun dismissDialogIfNeed(activity: Activity) {
            // Each branch pairs a recorded prompt with the permission group it asked for, and
            // dismisses only when that whole group is now granted. The phone-state branch also
            // resumes the guide chain with the audio request.
            if (mResId == R.string.phone_request_permission_prompt) {
                if (PermissionUtils.isGranted(*GlobalConstants.Permission.PERMISSIONS_PHONE_STATE)) {
                    dismissDialog()
                    checkGuideAudioPermission(activity)
                }
            } else if (mResId == R.string.new_guide_no_audio_record_permission) {
                if (PermissionUtils.isGranted(*GlobalConstants.Permission.AUDIO_PERMISSIONS)) {
                    dismissDialog()
                    // This posts the same event a direct grant in checkGuideAudioPermission would,
                    // so subscribers see one signal whichever way permission arrived.
                    EventBus.getInstance().post(PermissionGrantedEvent(true))
                }
            } else if (mResId == R.string.no_audio_record_permission) {
                if (PermissionUtils.isGranted(*GlobalConstants.Permission.AUDIO_PERMISSIONS)) {
                    dismissDialog()
                }
            } else if (mResId == R.string.alert_calendar_request_permission_prompt) {
                if (PermissionUtils.isGranted(*GlobalConstants.Permission.PERMISSIONS_CALENDAR)) {
                    dismissDialog()
                }
            } else if (mResId == R.string.content_dialog_permission_autotest) {
                if (PermissionUtils.isGranted(*GlobalConstants.Permission.PERMISSIONS_ALL)) {
                    dismissDialog()
                }
            } else {
                // The expected call prompt is chosen by the current lock state. For example, if
                // mResId holds the in-lock-status prompt but the screen is now unlocked, the
                // comparison is made against the other resource and nothing is dismissed.
                if (mResId == if (ScreenUtils.isScreenLock())
                        R.string.phone_call_request_permission_prompt_in_lock_status
                    else
                        R.string.phone_call_request_permission_prompt
                ) {
                    if (PermissionUtils.isGranted(*GlobalConstants.Permission.PERMISSIONS_CONTACTS_CALL)) {
                        dismissDialog()
                    }
                }
            }
        }

        @JvmStatic
        fun checkFloatWindowPermission(): Boolean {
            try {
                // The method returns true only when the permission is already held. Otherwise it
                // asks for PermissionDialog on the top activity and returns false, including when
                // no top activity exists or an exception is caught.
                if (hasFloatWindowPermission()) {
                    return true
                }
                val topActivity = ActivityUtils.getTopActivity()
                if (topActivity == null) {
                    return false
                }
                val dialogController = PermissionDialog(topActivity, null)
                DialogManager.getInstance().askForShow(dialogController)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * 检查悬浮窗权限
         */
        @JvmStatic
        fun hasFloatWindowPermission(): Boolean {
            // Levels up to N are treated as granted without consulting Settings.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                return true
            }
            // The application context is used, so the check does not depend on any activity.
            if (android.provider.Settings.canDrawOverlays(VAApplication.getContext())) {
                return true
            }
            return false
        }

        /**
         * 启动拉起app自己应用信息活动
         */
        @JvmStatic
        fun goToSelfSettings() {
            var intent = Intent()
            // NEW_TASK is added because the intent is started without a reference to the caller's
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = ACTION_APPLICATION_DETAILS_SETTINGS
            var context = VAApplication.getContext()
            // Builds the same "package:<packageName>" form used on the KITKAT path of
            // goToNotificationSettings.
            intent.data = Uri.fromParts(PACKAGE, context.packageName, null)
            ActivityUtils.startActivity(intent)
        }
    }
}

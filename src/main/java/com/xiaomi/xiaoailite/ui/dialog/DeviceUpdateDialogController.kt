/*
 * Shows a two-button prompt asking to upgrade a Bluetooth device, reusing TwoButtonController for
 * the dialog and the confirm wiring, with no cancel listener. canShow decides whether the prompt
 * appears at all, based on the device's update state and the host activity.
 */
package com.xiaomi.xiaoailite.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo
import com.xiaomi.bluetooth.util.DeviceStateUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.widgets.dialog.ConfirmDialog
import com.xiaomi.xiaoailite.widgets.dialog.queue.TwoButtonController
import com.xiaomi.xiaoailite.widgets.dialog.queue.Priority

class DeviceUpdateDialogController(activity: Activity, private var deviceInfo: XmBluetoothDeviceInfo, onConfirmListener: View.OnClickListener)
    : TwoButtonController(activity, onConfirmListener, null) {

    override fun createDialog(activity: Activity): Dialog {
        val dialog = super.createDialog(activity)
        (dialog as ConfirmDialog).messageView.gravity = Gravity.LEFT
        return dialog
    }

    override fun getPriority(): Priority = Priority.NORMAL

    override fun getConfirmButtonText(resources: Resources): String = resources.getString(R.string.upgrade)

    override fun canShow(): Boolean {
        // This check comes first, so the activity is only looked at when the device needs an
        // update.
        if (!DeviceStateUtils.needOta(deviceInfo)) {
            return false
        }
        return ActivityUtils.isActivityAlive(getActivity())
    }

    override fun getMessage(resources: Resources): String =
        resources.getString(R.string.bluetooth_device_upgrade_waring_content)

    override fun getTitle(resources: Resources): String =
        resources.getString(R.string.bluetooth_device_upgrade_warning_title)
}

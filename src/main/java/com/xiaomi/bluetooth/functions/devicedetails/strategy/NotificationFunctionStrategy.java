/*
 * Sets the notification checkbox item (3022) from whether ActiveDeviceNotificationManager supports
 * the device, each time device info changes. The work is synchronous; the returned Disposable
 * exists only to satisfy the strategy contract.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemFunction;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.connect.ActiveDeviceNotificationManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class NotificationFunctionStrategy implements DeviceDetailsFunctionStrategy {
    private static final String TAG = "NotificationFunctionStrategy";
    private static final int ONE = 1;

    private void updateNotificationItem(XmBluetoothDeviceInfo info, DeviceDetailsFragment callback) {
        // A null info leaves the item untouched and also skips the refresh.
        if (info == null) {
            return;
        }
        DeviceDetailsItemData itemByKey = callback.getItemByKey(3022);
        if (itemByKey != null) {
            // The checkbox function is created lazily; the cast below assumes that any existing
            // function is a CheckBoxManagementFunction.
            if (itemByKey.getDeviceDetailsItemFunction() == null) {
                itemByKey.setDeviceDetailsItemFunction(new DeviceDetailsItemFunction.CheckBoxManagementFunction());
            }
            ((DeviceDetailsItemFunction.CheckBoxManagementFunction) itemByKey.getDeviceDetailsItemFunction()).mIsCheck = ActiveDeviceNotificationManager.getInstance().isSupport(info);
        }
        // The refresh is requested even when the fragment has no item 3022.
        callback.updateItem(3022);
    }

    @Override
    public Disposable onDeviceInfoChange(XmBluetoothDeviceInfo info, DeviceDetailsFragment callback) {
        LogManager.d(TAG, "onDeviceInfoChange");
        updateNotificationItem(info, callback);
        // Emits one value and completes during subscribe, so the Disposable is already finished
        // and disposing it has no effect.
        return Observable.just(ONE).subscribe();
    }
}

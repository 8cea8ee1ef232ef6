/*
 * Opens the check-compactness screen for a device when its detail item is tapped, but only if the
 * device's action reports more settings. The chain is a single-item Maybe; when the filter fails
 * it completes empty and nothing is shown. The returned Disposable is that subscription.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.ui.presents.deviceset.checkcompactness.CheckCompactnessActivity;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class CheckCompactnessClickStrategy implements ClickStrategy {

    @Override
    public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int functionId) {
        return Maybe.just(deviceInfo)
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo xmBluetoothDeviceInfo) throws Exception {
                        // The predicate reads the deviceInfo captured from onClick, not its own
                        // argument. Both are the same object that Maybe.just emitted.
                        return DeviceActionManager.getInstance()
                                .getAction(deviceInfo)
                                .haveMoreSetting();
                    }
                })
                .doOnSuccess(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo deviceInfo) throws Exception {
                        // Runs on the subscribing thread, because the chain sets no scheduler.
                        CheckCompactnessActivity.startCheck(ActivityUtils.getTopActivity(), deviceInfo);
                    }
                })
                .subscribe();
    }
}

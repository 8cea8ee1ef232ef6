/*
 * Flips a device's automatic volume control when its detail item is clicked and the device's
 * action reports more settings. The current value comes from the cached device info, the opposite
 * value is sent through SetVolumeAutoControlFunction, and the outcome either refreshes the alarm
 * info or shows a retry toast.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.functions.zimi.SetVolumeAutoControlFunction;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;

public class VolumeAutoAction implements ClickStrategy {

    @Override
    public Disposable onClick(XmBluetoothDeviceInfo info, DeviceDetailsItemData data, int position) {
        return Maybe.just(info)
                .filter(deviceInfo -> DeviceActionManager.getInstance().getAction(deviceInfo).haveMoreSetting())
                .flatMap(deviceInfo -> new SetVolumeAutoControlFunction().update(deviceInfo, getVolumeAutoMode(deviceInfo)).toMaybe())
                .doOnSuccess(deviceCmdResult -> {
                    // A null result means the command failed, so the retry toast is shown and the
                    // alarm info is not refreshed.
                    if (deviceCmdResult.getResult() == null) {
                        ToastUtils.showShort(R.string.xm_get_fail_please_retry);
                    } else {
                        AlarmInfoFunction.getInstance().requestInfo(info);
                    }
                })
                .subscribe();
    }

    /**
     * Only a cached 1 maps to 0; any other value, including -1, maps to 1, so an unknown state
     * turns the control on.
     */
    private int getVolumeAutoMode(XmBluetoothDeviceInfo info) {
        ZiMiAlarmGetDeviceInfoResponse deviceInfo = DeviceInfoUtils.getCacheZimiDeviceInfo(info.getClassicAddress());
        if (deviceInfo.getVolumeAutoControl() == 1) {
            return 0;
        }
        return 1;
    }

}

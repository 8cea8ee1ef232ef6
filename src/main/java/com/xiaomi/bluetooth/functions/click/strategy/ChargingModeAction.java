/*
 * Toggles a device's charging mode when its detail item is clicked, reading the current mode from
 * the cached device info kept under the device's classic address. Devices with no action, or whose
 * action has no more settings, are dropped silently. A missing cache entry or a mode of -1 shows a
 * toast and stops. Otherwise the opposite mode is reported and sent through
 * SetChargingModeFunction, and a result carrying a value triggers a refresh of the alarm info.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceAction;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.functions.zimi.SetChargingModeFunction;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class ChargingModeAction implements ClickStrategy {

    @Override
    public Disposable onClick(XmBluetoothDeviceInfo info, DeviceDetailsItemData data, int position) {
        // Switching to the main thread first lets the toast in the second filter be shown from the
        // main thread.
        return Observable.just(info).observeOn(AndroidSchedulers.mainThread())
                .filter(deviceInfo -> {
                    DeviceAction action = DeviceActionManager.getInstance().getAction(deviceInfo);
                    return action != null && action.haveMoreSetting();
                })
                .filter(deviceInfo -> {
                    ZiMiAlarmGetDeviceInfoResponse infoCache = DeviceInfoUtils.getCacheZimiDeviceInfo(deviceInfo.getClassicAddress());
                    // Both a missing cache entry and a mode of -1 mean the current mode is
                    // unknown, so nothing is sent.
                    if (infoCache == null || infoCache.getChargingMode() == -1) {
                        ToastUtils.showShort(R.string.xm_device_need_ota_for_function);
                        return false;
                    }
                    return true;
                })
                .flatMap((Function<XmBluetoothDeviceInfo, ObservableSource<AlarmResultInfo<CommandBase>>>) deviceInfo -> {
                    // The filter above checked this cache entry for null just before, so it is
                    // read again here rather than passed along.
                    ZiMiAlarmGetDeviceInfoResponse infoCache = DeviceInfoUtils.getCacheZimiDeviceInfo(deviceInfo.getClassicAddress());
                    // The new mode is computed the same way for the report and for the command: 0
                    // becomes 1, and any other value, for example 1, becomes 0.
                    OnetrackReporter.getInstance().reportDeviceDetailsClick(position, "",
                            infoCache.getChargingMode() == 0 ? 1 : 0, true, deviceInfo);
                    return new SetChargingModeFunction().update(deviceInfo,
                            infoCache.getChargingMode() == 0 ? 1 : 0);
                })
                .subscribe(resultInfo -> {
                    // The refresh uses the original info argument; a result with no value leads to
                    // no refresh and no toast.
                    if (resultInfo.getResult() != null) {
                        AlarmInfoFunction.getInstance().requestInfo(info);
                    }
                });
    }
}

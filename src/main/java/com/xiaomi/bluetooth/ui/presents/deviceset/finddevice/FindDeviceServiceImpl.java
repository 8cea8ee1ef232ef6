/*
 * Supplies find-device data and commands for one Bluetooth device. Find-device is reported as
 * always available. initObserver sends an alarm device-info request, then returns the registered
 * reply stream, mapped to DeviceStateConfig values on the main thread. The two update methods send
 * a type and action through a new FindPhoneFunction and hand the subscription back to the caller.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.finddevice;

import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.config.command.DeviceStateConfig;
import com.xiaomi.bluetooth.functions.alarm.AlarmInfoFunction;
import com.xiaomi.bluetooth.functions.zimi.FindPhoneFunction;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Maybe;

public class FindDeviceServiceImpl implements FindDeviceRepository{

    @Override
    public Maybe<Boolean> canOpenFindDevice(XmBluetoothDeviceInfo deviceInfo) {
        // No check is made on the device, so every caller is told the feature can be opened.
        return Maybe.just(true);
    }

    @Override
    public Observable<DeviceStateConfig> initObserver(XmBluetoothDeviceInfo deviceInfo) {
        // The request goes out before the stream is returned, and its replies come back through
        // the stream that register provides for this device.
        AlarmInfoFunction.getInstance().requestInfo(deviceInfo);
        return AlarmInfoFunction.getInstance().register(deviceInfo.getBluetoothDeviceExt())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Predicate<AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse>>() {
                    @Override
                    public boolean test(AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse> t) {
                        // Replies without a result are dropped here, so the map step below can
                        // read the result without a null check.
                        return t.getResult() != null;
                    }
                })
                .map(new Function<AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse>, DeviceStateConfig>() {
                    @Override
                    public DeviceStateConfig apply(AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse> t) {
                        ZiMiAlarmGetDeviceInfoResponse result = t.getResult();
                        DeviceStateConfig deviceStateConfig = new DeviceStateConfig();
                        // The int is narrowed to a byte, so values above 127 wrap; for example 200
                        // becomes -56.
                        deviceStateConfig.setDeviceType((byte) result.getEarbudId());
                        deviceStateConfig.setState((byte) result.getFindEnable());
                        return deviceStateConfig;
                    }
                });
    }

    @Override
    public Disposable onUiDestroy(XmBluetoothDeviceInfo deviceInfo) {
        // Sends the fixed pair type 3, action 0, whatever the current state is; the caller must
        // keep or dispose the returned Disposable.
        return new FindPhoneFunction().update(deviceInfo, 3 , 0)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();
    }

    @Override
    public Disposable updateFindDeviceState(int type, int action, XmBluetoothDeviceInfo deviceInfo) {
        // Type and action are passed through unchanged, in the order FindPhoneFunction.update
        // expects, which differs from this method's own parameter order.
        return new FindPhoneFunction().update(deviceInfo , type, action)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();
    }

}

/*
 * Fetches alarm device info from a Bluetooth device with the ZiMi get-device-info command and
 * hands out the result. One shared instance holds a single PublishSubject for all devices. Callers
 * subscribe through register, which filters events down to one device, and then call requestInfo.
 * Its callback emits either the response or the error, and caches successful responses in memory
 * keyed by the channel address. updateCache sends the same command but only persists the response
 * as JSON in the named data store; it neither emits an event nor fills the in-memory cache.
 */
package com.xiaomi.bluetooth.functions.alarm;

import com.blankj.utilcode.util.GsonUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.interfaces.CommandCallback;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiAlarmGetDeviceInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmGetDeviceInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetDeviceInfoResponse;
import com.xiaomi.bluetooth.beans.bean.AlarmResultInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

public class AlarmInfoFunction {

    private final static String TAG = "AlarmBaseInfoFunction";

    private AlarmInfoFunction() {

    }

    /**
     * 静态内部类，单例
     */
    private static class InstanceHolder {
        /**
         * Created on first access to InstanceHolder, that is, on the first getInstance call. JVM
         * class initialization ensures a single instance even when the first calls come
         * concurrently.
         */
        private static final AlarmInfoFunction INSTANCE = new AlarmInfoFunction();
    }

    public static AlarmInfoFunction getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * A PublishSubject delivers only items emitted after subscription, so register must be
     * subscribed before requestInfo is called, or the result is missed.
     */
    private PublishSubject<AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse>> resultSubject = PublishSubject.create();

    private HashMap<String, ZiMiAlarmGetDeviceInfoResponse> responseCache = new HashMap<>();

    /**
     * Returns null until requestInfo has succeeded for this address. Errors never clear or replace
     * an entry.
     */
    public ZiMiAlarmGetDeviceInfoResponse getAlarmInfo(XmBluetoothDeviceInfo deviceInfo) {
        return responseCache.get(deviceInfo.getAddressByChannel());
    }

    public Observable<AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse>> register(BluetoothDeviceExt device) {
        return resultSubject.filter(new Predicate<AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse>>() {
            @Override
            public boolean test(AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse> resultInfo) {
                // A null device matches nothing, so the returned stream then never emits.
                return device != null && device.equals(resultInfo.getBluetoothDeviceExt());
            }
        });
    }

    public void requestInfo(final XmBluetoothDeviceInfo deviceInfo) {
        // Sends command type 1 with parameter -1. The reply arrives in the callback, not as a
        // return value.
        ZimiCmdUtils.sendZimiCmd(deviceInfo.getBluetoothDeviceExt(), 1,
                new ZiMiAlarmGetDeviceInfoParam(-1), new CommandCallback() {

                    @Override
                    public void onCommandResponse(BluetoothDeviceExt bluetoothDeviceExt, CommandBase commandBase) {
                        LogManager.debug(TAG, "requestInfo : commandBase = " + commandBase);

                        // The cast assumes the SDK hands back the get-info command; any other
                        // CommandBase here throws ClassCastException.
                        ZiMiAlarmGetDeviceInfoCmd cmd = (ZiMiAlarmGetDeviceInfoCmd) commandBase;
                        ZiMiAlarmGetDeviceInfoResponse response = cmd.getResponse();

                        AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse> resultInfo = new AlarmResultInfo<>(response, null);
                        resultInfo.setBluetoothDeviceExt(bluetoothDeviceExt);
                        // Subscribers are notified before the cache is written, so a subscriber
                        // that calls getAlarmInfo inside onNext still sees the previous entry or
                        // null.
                        resultSubject.onNext(resultInfo);

                        // The key comes from the captured deviceInfo, not from the callback's
                        // bluetoothDeviceExt, so it matches the key that getAlarmInfo looks up.
                        responseCache.put(deviceInfo.getAddressByChannel(), response);
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt bluetoothDeviceExt, BaseError baseError) {
                        AlarmResultInfo<ZiMiAlarmGetDeviceInfoResponse> resultInfo = new AlarmResultInfo<>(baseError);
                        resultInfo.setBluetoothDeviceExt(bluetoothDeviceExt);
                        resultSubject.onNext(resultInfo);
                    }
                });
    }

    public void updateCache(XmBluetoothDeviceInfo deviceInfo) {
        ZimiCmdUtils.sendZimiCmd(deviceInfo.getBluetoothDeviceExt(), 1,
                new ZiMiAlarmGetDeviceInfoParam(-1), new CommandCallback() {

                    @Override
                    public void onCommandResponse(BluetoothDeviceExt bluetoothDeviceExt, CommandBase commandBase) {

                        LogManager.debug(TAG, "updateCache : commandBase = " + commandBase);

                        ZiMiAlarmGetDeviceInfoCmd cmd = (ZiMiAlarmGetDeviceInfoCmd) commandBase;
                        ZiMiAlarmGetDeviceInfoResponse response = cmd.getResponse();

                        // Stored in the device_info_data store under a key derived from the EDR
                        // address, separate from responseCache. Errors are ignored and leave the
                        // stored value unchanged.
                        String key = BluetoothUtils.createZimiAlarmInfoKey(bluetoothDeviceExt.getEdrAddress());
                        NamedDataStore.getInstance("device_info_data").put(key, GsonUtils.toJson(response));
                    }

                    @Override
                    public void onErrCode(BluetoothDeviceExt bluetoothDeviceExt, BaseError baseError) {

                    }
                });
    }
}

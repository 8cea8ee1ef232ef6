/*
 * Keeps on/off item 3017 on the details screen in step with the device's auto-play field. It first
 * reads the last device-info response, stored as JSON under a per-address key, parses it with Gson
 * and applies it. It then subscribes to DeviceInfoManager for the device and applies each result
 * it delivers. Every applied non-null response is written back to the same key, so the store holds
 * the most recent one shown.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.blankj.utilcode.util.GsonUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.response.OneMoreGetDeviceInfoResponse;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.DeviceInfoManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import com.xiaomi.bluetooth.util.BluetoothUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class Air2sDeviceFunctionStrategy implements DeviceDetailsFunctionStrategy {

    private static final String logTag = "Air2sDeviceFunctionStrategy";

    @Override
    public Disposable onDeviceInfoChange(XmBluetoothDeviceInfo info, final DeviceDetailsFragment fragment) {
        LogManager.d(logTag, "onDeviceInfoChange");

        // show the cached device info first, then refresh it from the device
        String json = NamedDataStore.getInstance("device_info_data").getString(BluetoothUtils.createAir2sInfoKey(info.getClassicAddress()));
        // A null parse result is handled by applyDeviceInfo, which then does nothing.
        OneMoreGetDeviceInfoResponse oneMoreGetDeviceInfoResponse = GsonUtils.fromJson(json, OneMoreGetDeviceInfoResponse.class);
        applyDeviceInfo(oneMoreGetDeviceInfoResponse, fragment, info);
        return DeviceInfoManager.getInstance().register(info.getBluetoothDeviceExt())
                .subscribe(new Consumer<DeviceCmdResult<OneMoreGetDeviceInfoResponse>>() {
                    @Override
                    public void accept(DeviceCmdResult<OneMoreGetDeviceInfoResponse> oneMoreGetDeviceInfoResponseDeviceCmdResult) throws Exception {

                        LogManager.d(logTag, "cmdResult = " + oneMoreGetDeviceInfoResponseDeviceCmdResult);
                        // getResult may be null; applyDeviceInfo ignores that case and leaves the
                        // item as it was.
                        applyDeviceInfo(oneMoreGetDeviceInfoResponseDeviceCmdResult.getResult(), fragment, info);

                    }
                });
    }

    private void applyDeviceInfo(OneMoreGetDeviceInfoResponse response, final DeviceDetailsFragment fragment, XmBluetoothDeviceInfo info) {
        // Null means there is no stored or returned info, so the screen and the store stay
        // unchanged.
        if (response == null) {
            return;
        }
        NamedDataStore.getInstance("device_info_data").put(BluetoothUtils.createAir2sInfoKey(info.getClassicAddress()), GsonUtils.toJson(response));
        // An auto-play value of 0 checks the item and any other value unchecks it; for example,
        // getbAutoPlay() returning 1 gives updateCheckStatus(3017, false).
        fragment.updateCheckStatus(3017, response.getbAutoPlay() == 0);
    }


}

/*
 * Toggles a device's auto-play setting on click. It first requires a connection. It then reads the
 * last cached device-info response as JSON from the device_info_data store and derives the value
 * to send from it. It reports the click and sends the value through AutoPlayConfigAction. Each
 * result is logged and followed by a request to DeviceInfoManager to update the device info.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorOneMore.response.OneMoreGetDeviceInfoResponse;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.onetrack.OnetrackReporter;
import com.xiaomi.bluetooth.beans.bean.DeviceCmdResult;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.AutoPlayConfigAction;
import com.xiaomi.bluetooth.functions.device.DeviceInfoManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class SetOneMoreAutoPlayClickStrategy implements ClickStrategy {
    private static final String TAG = "SetOneMoreAutoPlayClickStrategy";

    @Override
    public Disposable onClick(final XmBluetoothDeviceInfo info, DeviceDetailsItemData data, final int position) {
        // A disconnected device gets a toast and a trivial subscription instead of a command, so
        // callers still receive a Disposable.
        if (!DeviceStateUtils.isConnection(info.getConnectionState())) {
            ToastUtils.showShort(R.string.xm_connect_device_more_setting);
            return Maybe.just(1).subscribe();
        }
        String key = BluetoothUtils.createAir2sInfoKey(info.getClassicAddress());
        String responseStr = NamedDataStore.getInstance("device_info_data").getString(key);
        OneMoreGetDeviceInfoResponse response
                = GsonUtils.fromJson(responseStr, OneMoreGetDeviceInfoResponse.class);
        // autoPlay true means 1 is sent. A cached bAutoPlay of 0 gives true and sends 1; any other
        // cached value gives false and sends 0. When fromJson yields null, autoPlay stays false
        // and 0 is sent.
        boolean autoPlay = false;
        if (response != null) {
            autoPlay = response.getbAutoPlay() == 0;
        }
        // The report carries !autoPlay, the opposite of the flag that picks the value sent below.
        OnetrackReporter.getInstance().reportDeviceDetailsClick(position, "",
                !autoPlay, true, info);
        // No error consumer is passed to subscribe, so a failing update goes to RxJava's global
        // error handler.
        return new AutoPlayConfigAction().update(info, autoPlay ? 1 : 0)
                .subscribe(new Consumer<DeviceCmdResult<CommandBase>>() {
                    @Override
                    public void accept(DeviceCmdResult<CommandBase> commandBaseDeviceCmdResult) {
                        LogManager.d(TAG, "commandBaseDeviceCmdResult = " + commandBaseDeviceCmdResult);
                        DeviceInfoManager.getInstance().updateDeviceInfo(info.getBluetoothDeviceExt());
                    }
                });
    }
}

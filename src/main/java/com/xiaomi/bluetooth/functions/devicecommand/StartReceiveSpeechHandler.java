/*
 * Starts voice capture when a device asks for it. While isOta(null) is true, it refuses with
 * status 3 and shows a toast. Otherwise it acknowledges with status 0 before opening audio.
 */
package com.xiaomi.bluetooth.functions.devicecommand;

import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.functions.ota.OtaManager;

/**
 * 设备启动录音 Handler
 */
public class StartReceiveSpeechHandler implements DeviceCommandHandler {
    @Override
    public void onDeviceCommand(BluetoothDeviceExt deviceExt, CommandBase commandBase) {

        if (OtaManager.getInstance().isOta(null)) {
            commandBase.setStatus(3);
            BluetoothProxy.getInstance().sendCommandResponse(deviceExt, commandBase);
            ToastUtils.showShort("有设备正在升级，请升级完成在进行操作");
            return;
        }


        commandBase.setStatus(0);
        BluetoothProxy.getInstance().sendCommandResponse(deviceExt, commandBase);

        // Cached extra info for the device's vendor and product IDs chooses the audio path. If
        // isAwakeSco is true, it uses startAwakeSco. A missing entry or false falls back to
        // startReceiveSpeech with false.
        GetAllDeviceListInfo.Extra extra = DeviceInfoCache.getInstance().getDeviceExtraInfo(deviceExt.getVendorID(), deviceExt.getProductID());
        if (extra != null && extra.isAwakeSco()) {
            BluetoothProxy.getInstance().startAwakeSco(deviceExt);
        } else {
            BluetoothProxy.getInstance().startReceiveSpeech(deviceExt,commandBase, false);
        }
    }
}

/*
 * Specializes the sync template for "OnBleStatus" events: it takes the event's BLE device and
 * status, accepts only states DeviceStateUtils reports as a real connection, and for devices not
 * in history queues an entry with the BLE flag set when MacSupportUtils supports the MAC.
 */
package com.xiaomi.bluetooth.functions.sync.template;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.MacSupportUtils;
import com.xiaomi.bluetooth.functions.syn.SynConnectOperation;
import com.xiaomi.bluetooth.functions.syn.bean.BleutoothSynInfo;
import com.xiaomi.bluetooth.functions.syn.bean.DeviceState;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

public class BleSystemSyncTemplate extends BaseSyncTemplate {
    private static final String logTag = "BleSysSystemBluetoothTemplate";

    public BleSystemSyncTemplate(SynConnectOperation queue) {
        super(queue);
    }

    @Override
    BleutoothSynInfo buildSyncInfo(BluetoothDevice device) {
        // Only the device and BLE flag are set; every other field keeps the no-arg constructor's
        // defaults.
        BleutoothSynInfo synInfo = new BleutoothSynInfo();
        synInfo.setBluetoothDevice(device);
        synInfo.setConnectBle(true);
        return synInfo;
    }

    @Override
    DeviceState toStateEvent(BaseBluetoothEvent baseEvent) {
        // The cast relies on getEventName returning "OnBleStatus"; any other event type would
        // throw inside map and end the stream.
        BaseBluetoothEvent.OnBleStatus bleStatus = (BaseBluetoothEvent.OnBleStatus) baseEvent;
        return new DeviceState(bleStatus.getBluetoothDevice().getBleDevice(), bleStatus.getStatus());
    }

    @Override
    String getLogTag() {
        return logTag;
    }

    @Override
    boolean isStateValid(DeviceState deviceState) {
        return DeviceStateUtils.isReallyConnection(deviceState.getState());
    }

    @Override
    String getEventName() {
        // Must match the event class cast in toStateEvent.
        return "OnBleStatus";
    }

    @Override
    boolean isDeviceSupported(BluetoothDevice bluetoothDevice) {
        return MacSupportUtils.macIsSupport(bluetoothDevice);
    }
}

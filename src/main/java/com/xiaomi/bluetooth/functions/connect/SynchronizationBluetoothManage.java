/*
 * Process-wide singleton that forwards fast-connect, scan-service and model-sync requests to one
 * SynConnectOperation, which is registered once when the instance is created.
 */
package com.xiaomi.bluetooth.functions.connect;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.functions.syn.SynConnectOperation;

public class SynchronizationBluetoothManage {
    private static final String TAG = "SynchronizationBluetoothManage";
    private final SynConnectOperation operation = new SynConnectOperation();

    /**
     * Holder idiom: class initialization creates INSTANCE lazily and only once, on the first
     * getInstance() call, without explicit locking.
     */
    private static class InstanceHolder {
        private static final SynchronizationBluetoothManage INSTANCE = new SynchronizationBluetoothManage();
    }

    public static SynchronizationBluetoothManage getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SynchronizationBluetoothManage() {
        operation.register();
    }

    /**
     * xiao米 快连
     */
    public void connectAssignDevice(BluetoothDevice localDevice, BluetoothDevice xiaoMiDevice) {
        operation.operationMIUIFastConnect();
    }

    /**
     * 扫描服务更新
     *
     * @param device 设备
     */
    public boolean onScanServiceUpdate(BluetoothDeviceExt device) {
        // Returns the result reported by operationOnScanService for this device.
        return operation.operationOnScanService(device);
    }


    /**
     * 同步型号数据
     */
    public void synchronizationModel() {
        operation.operationSyn();
    }


}

/*
 * Queues a sync entry for each device in the request that MacSupportUtils reports as supported,
 * then starts the sync once, even when nothing was queued.
 */
package com.xiaomi.bluetooth.functions.sync.handler;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.bluetooth.datas.deviceserviceinfo.macsupport.MacSupportUtils;
import com.xiaomi.bluetooth.functions.syn.SynConnectOperation;
import com.xiaomi.bluetooth.functions.syn.bean.BleutoothSynInfo;
import com.xiaomi.bluetooth.functions.syn.bean.SynRequest;
import com.xiaomi.bluetooth.log.LogManager;

public class NoInHistorySynHandler extends BaseSynHandler {

    public NoInHistorySynHandler(SynConnectOperation synController) {
        super(synController);
    }

    @Override
    public void startSyn(SynRequest request) {
        // Unsupported addresses are skipped, so supported devices after them are still
        // queued.
        for (BluetoothDevice mBluetoothDevice: request.getBluetoothDevices()) {
            if (MacSupportUtils.macIsSupport(mBluetoothDevice)) {
                BleutoothSynInfo bleutoothSynInfo;
                // Type 2 is BluetoothDevice.DEVICE_TYPE_LE, so a low-energy-only device whose
                // chosen connect type is not 1 is queued for a BLE connection without direct SPP.
                if (MacSupportUtils.getChooseConnectType(mBluetoothDevice) != 1 && mBluetoothDevice.getType() == 2) {
                    bleutoothSynInfo = new BleutoothSynInfo();
                    bleutoothSynInfo.setBluetoothDevice(mBluetoothDevice);
                    bleutoothSynInfo.setConnectBle(true);
                    bleutoothSynInfo.setSppDirectly(false);
                } else {
                    bleutoothSynInfo = new BleutoothSynInfo();
                    bleutoothSynInfo.setBluetoothDevice(mBluetoothDevice);
                    // Every other supported device uses direct SPP only when its chosen connect
                    // type is 1; the BLE flag is not set here.
                    bleutoothSynInfo.setSppDirectly(MacSupportUtils.getChooseConnectType(mBluetoothDevice) == 1);
                }
                synController.addSynBluetoothDevice2Queue(bleutoothSynInfo);
            } else {
                LogManager.debug(TAG, "[NoInHistorySynHandler] addClassicScan device is not our device");
                continue;
            }
        }
        // This handler starts the sync itself, which HistorySynHandler leaves to its next handler
        // whenever devices remain.
        synController.startDeviceSyn();
    }
}

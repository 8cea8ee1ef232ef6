/*
 * Decides, for one device found by a background scan, whether the sync path should handle it, and
 * reports the choice through request.setUseSyn. The checks run in a fixed order, and the first one
 * that applies ends the call: no device or a device bound elsewhere, then a single-audio-device
 * system that is already busy, then a matching history record, then a match against the request's
 * connected-device list by object or by address bytes. Whenever a device is queued on the shared
 * SynConnectOperation, startDeviceSyn is also called and the flag is set true. Unlike the other
 * handlers, it never passes the request on through runNextHandler.
 */
package com.xiaomi.bluetooth.functions.sync.handler;

import android.bluetooth.BluetoothDevice;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmHistoryDeviceInfo;
import com.xiaomi.bluetooth.datas.history.HistoryDataManager;
import com.xiaomi.bluetooth.functions.syn.SynConnectOperation;
import com.xiaomi.bluetooth.functions.syn.bean.BleutoothSynInfo;
import com.xiaomi.bluetooth.functions.syn.bean.SynRequest;
import com.xiaomi.bluetooth.functions.connect.DisconnectedDeviceCache;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.DeviceCompareUtils;

import java.util.List;

public class BackgroundScanSynHandler extends BaseSynHandler {

    public BackgroundScanSynHandler(SynConnectOperation synController) {
        super(synController);
    }

    @Override
    public void startSyn(SynRequest request) {
        BluetoothDeviceExt bluetoothDeviceExt = request.getBluetoothDeviceExt();
        // With no device to inspect, the flag is still set true, but nothing is queued or started.
        if (null == bluetoothDeviceExt) {
            request.setUseSyn(true);
            return;
        }
        if (bluetoothDeviceExt.isBoundByOtherDevice()) {
            LogManager.debug(TAG, "[BackgroundScanSynHandler] onScanServiceUpdate : isBoundByOtherDevice");
            request.setUseSyn(true);
            return;
        }

        // When the system allows only one connected audio device and a device is already
        // connected, the scanned device is left out of sync.
        if (BluetoothProxy.getInstance().getMaxConnectedAudioDevices() == 1
                && BluetoothProxy.getInstance().getConnectedDevice().size() > 0) {
            LogManager.debug(TAG, "[BackgroundScanSynHandler] onScanServiceUpdate : system is connect device");
            request.setUseSyn(false);
            return;
        }

        List<XmHistoryDeviceInfo> list = HistoryDataManager.getInstance().getAllHistoryInThread();
        List<BluetoothDevice> systemConnectedList = request.getBluetoothDevices();
        if (ObjectUtils.isNotEmpty(list)) {
            // Only the first history entry that matches the device decides the result, because
            // both branches below return; the address checks after the loop run only for devices
            // with no history record.
            for (XmHistoryDeviceInfo xmHistoryDeviceInfo : list) {
                if (DeviceCompareUtils.isSameDevice(bluetoothDeviceExt, xmHistoryDeviceInfo.getMXmBluetoothDeviceInfo())) {
                    // A matching entry is queued only when it is not in the disconnected cache and
                    // shouldRetryConnect agrees; otherwise the flag is set false even though the
                    // device is known.
                    if (!DisconnectedDeviceCache.getInstance().isDisconnect(xmHistoryDeviceInfo.getMXmBluetoothDeviceInfo())
                            && shouldRetryConnect(bluetoothDeviceExt.getEdrDevice(), systemConnectedList)) {
                        LogManager.debug(TAG, "[BackgroundScanSynHandler] onScanServiceUpdate : retry connect");
                        synController.startDeviceSyn();
                        // These are the same first two flags that HistorySynHandler uses when a
                        // device's chosen connect channel is 1, and the entry is also marked as a
                        // scan sync.
                        BleutoothSynInfo bleutoothSynInfo = new BleutoothSynInfo(true, false, bluetoothDeviceExt);
                        bleutoothSynInfo.setScanSyn(true);
                        synController.addSynBluetoothDevice2Queue(bleutoothSynInfo);
                        request.setUseSyn(true);
                        return;
                    }
                    LogManager.debug(TAG, "[BackgroundScanSynHandler] onScanServiceUpdate : can not syn in history");
                    request.setUseSyn(false);
                    return;
                }
            }
        }
        LogManager.debug(TAG, "[BackgroundScanSynHandler] onScanServiceUpdate : " + systemConnectedList);
        // This check compares BluetoothDevice objects; if it misses, the loop below compares the
        // six address bytes of each connected device with the paired address, so a device can
        // still match on its address alone.
        if (systemConnectedList.contains(bluetoothDeviceExt.getEdrDevice())) {
            LogManager.debug(TAG, "[BackgroundScanSynHandler] onScanServiceUpdate : edr equals");
            synController.addSynBluetoothDevice2Queue(createScanSyn(bluetoothDeviceExt));
            synController.startDeviceSyn();
            request.setUseSyn(true);
        } else {
            for (BluetoothDevice device: systemConnectedList) {
                if(com.blankj.utilcode.util.ArrayUtils.equals(BluetoothUtils.bluetoothAddressToBytes(device.getAddress(), 6), bluetoothDeviceExt.getPairedAddress())){
                    LogManager.debug(TAG, "[BackgroundScanSynHandler] onScanServiceUpdate : edr bytes equals");
                    synController.addSynBluetoothDevice2Queue(createScanSyn(bluetoothDeviceExt));
                    synController.startDeviceSyn();
                    request.setUseSyn(true);
                    return;
                }
            }
            // No history match and no connected-device match was found, so the scanned device is
            // not synced.
            request.setUseSyn(false);
        }
    }

    /**
     * Builds an entry that carries only the extension and the scan flag; it is used for devices
     * matched in the connected list rather than in history.
     */
    private BleutoothSynInfo createScanSyn(BluetoothDeviceExt bluetoothDeviceExt) {
        BleutoothSynInfo bleutoothSynInfo = new BleutoothSynInfo();
        bleutoothSynInfo.setBluetoothDeviceExt(bluetoothDeviceExt);
        bleutoothSynInfo.setScanSyn(true);
        return bleutoothSynInfo;
    }

    /**
     * Returns true when the device is not among the system's connected devices; when it is,
     * returns true only if the request's list also holds it. Example: a device connected
     * system-wide but absent from the request's list gives false.
     */
    private boolean shouldRetryConnect(BluetoothDevice bluetoothDevice,
                                       List<BluetoothDevice> systemConnectedList) {
        if (!BluetoothProxy.getInstance().getSystemConnectedBtDeviceList().contains(bluetoothDevice)) {
            return true;
        } else {
            return systemConnectedList.contains(bluetoothDevice);
        }
    }
}

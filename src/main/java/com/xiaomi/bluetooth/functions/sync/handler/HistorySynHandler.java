/*
 * Matches the devices listed in a sync request against stored history records, and queues sync
 * entries for those whose classic or low-energy device is found in the list. Each handled device
 * is removed from the list, so what remains after the loop is the set of devices with no usable
 * history record. An empty remainder starts the sync directly; otherwise a fresh request holding
 * only the remainder goes to the next handler, which then has to start the sync. With no history
 * at all, the original request is passed on unchanged.
 */
package com.xiaomi.bluetooth.functions.sync.handler;

import android.bluetooth.BluetoothDevice;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmHistoryDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.history.HistoryDataManager;
import com.xiaomi.bluetooth.functions.syn.SynConnectOperation;
import com.xiaomi.bluetooth.functions.syn.bean.BleutoothSynInfo;
import com.xiaomi.bluetooth.functions.syn.bean.SynRequest;
import com.xiaomi.bluetooth.functions.connect.DisconnectedDeviceCache;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.DeviceCompareUtils;

import java.util.List;

public class HistorySynHandler extends BaseSynHandler {

    public HistorySynHandler(SynConnectOperation synController) {
        super(synController);
    }

    @Override
    public void startSyn(SynRequest request) {
        List<XmHistoryDeviceInfo> list = HistoryDataManager.getInstance().getAllHistoryInThread();
        List<BluetoothDevice> systemConnectedList = request.getBluetoothDevices();
        if(ObjectUtils.isNotEmpty(list)){
            synchronizationHistory(systemConnectedList, list);
        }else{
            runNextHandler(request);
        }
    }

    /**
     * Removes entries from systemConnectedList in place, and that list decides both what is queued
     * here and what reaches the next handler.
     */
    private void synchronizationHistory(List<BluetoothDevice> systemConnectedList, List<XmHistoryDeviceInfo> list) {
        LogManager.debug(TAG, "[HistorySynHandler] synchronizationHistory : synList = " + systemConnectedList);
        LogManager.debug(TAG, "[HistorySynHandler] synchronizationHistory : historyList = " + list);
        for (XmHistoryDeviceInfo mHistory : list) {
            XmBluetoothDeviceInfo xmBluetoothDeviceInfo = mHistory.getMXmBluetoothDeviceInfo();
            BluetoothDevice bluetoothDevice = xmBluetoothDeviceInfo.getBleBluetoothDevice();
            BluetoothDevice edrDevice = xmBluetoothDeviceInfo.getClassicBluetoothDevice();
            // A device already connected through the proxy needs no sync, but both of its devices
            // are still removed so they are not passed on to the next handler.
            if (BluetoothProxy.getInstance().getConnectedDevice().contains(xmBluetoothDeviceInfo.getBluetoothDeviceExt())) {
                systemConnectedList.remove(bluetoothDevice);
                systemConnectedList.remove(edrDevice);
                LogManager.debug(TAG, "[HistorySynHandler] synchronizationHistory : device is connect");
            } else if (null == bluetoothDevice
                    || null == edrDevice) {
                // Entries missing either device are only logged; any matching devices stay in the
                // list and reach the next handler.
                LogManager.debug(TAG, "[HistorySynHandler] synchronizationHistory : bleBluetoothDevice is null");
            } else {
                // Devices in the disconnected cache are removed without being queued, so neither
                // this handler nor the next one syncs them.
                if (DisconnectedDeviceCache.getInstance().isDisconnect(mHistory.getMXmBluetoothDeviceInfo())) {
                    LogManager.debug(TAG, "[HistorySynHandler] synchronizationHistory : no need auto connect no in history");
                    systemConnectedList.remove(bluetoothDevice);
                    systemConnectedList.remove(edrDevice);
                    continue;
                }
                // The classic device is tried first; if it matches, the low-energy device is not
                // removed here and can still reach the next handler.
                if (DeviceCompareUtils.removeDevice(systemConnectedList, edrDevice)) {
                    GetAllDeviceListInfo.Extra mExtra = xmBluetoothDeviceInfo.getDeviceExtraInfo();
                    // A chosen connect channel of 1 sets the first flag true; a missing extra
                    // falls back to false.
                    if (null != mExtra && mExtra.getChooseConnectChannel() == 1) {
                        synController.addSynBluetoothDevice2Queue(new BleutoothSynInfo(true, false, mHistory.getMXmBluetoothDeviceInfo().getBluetoothDeviceExt()));
                    } else {
                        synController.addSynBluetoothDevice2Queue(new BleutoothSynInfo(false, false, mHistory.getMXmBluetoothDeviceInfo().getBluetoothDeviceExt()));
                    }
                    LogManager.debug(TAG, "[HistorySynHandler] synchronizationHistory : only bre connect");
                } else if (DeviceCompareUtils.removeDevice(systemConnectedList, bluetoothDevice)) {
                    LogManager.debug(TAG, "[HistorySynHandler] synchronizationHistory : only ble connect");
                    BluetoothDeviceExt bluetoothDeviceExt = mHistory.getMXmBluetoothDeviceInfo().getBluetoothDeviceExt();
                    // Only the low-energy device was in the list, so before queuing, the extension
                    // is marked as having its classic link held by another device and as not using
                    // direct SPP.
                    bluetoothDeviceExt.setIsEdrConnectedByOtherDevice(true);
                    bluetoothDeviceExt.setIsDirectlyConnectSpp(false);
                    synController.addSynBluetoothDevice2Queue(new BleutoothSynInfo(false, true, bluetoothDeviceExt));
                }
            }
        }
        // Example: the list is [A-classic, B] and history holds A, which is neither connected nor
        // cached; A-classic is removed and queued, and [B] goes on in a new request.
        if(systemConnectedList.size() == 0){
            synController.startDeviceSyn();
        }else{
            SynRequest synRequest = new SynRequest();
            synRequest.setBluetoothDevices(systemConnectedList);
            runNextHandler(synRequest);
        }
    }
}

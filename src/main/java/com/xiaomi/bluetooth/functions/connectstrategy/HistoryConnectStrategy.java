/*
 * Marks a device for direct SPP connection when a history entry holds the same BLE address. It
 * reads the whole history through getAllHistoryInThread on the calling thread.
 */
package com.xiaomi.bluetooth.functions.connectstrategy;

import android.text.TextUtils;

import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmHistoryDeviceInfo;
import com.xiaomi.bluetooth.datas.history.HistoryDataManager;

import java.util.List;

/**
 * Connects SPP directly when the device's BLE address is found in the history.
 */
public class HistoryConnectStrategy implements ConnectStrategy {

    @Override
    public BluetoothDeviceExt getConnectBluetoothExt(BluetoothDeviceExt bluetoothDeviceExt) {
        // Cleared first, so the flag ends up false when the history is empty or has no match.
        bluetoothDeviceExt.setIsDirectlyConnectSpp(false);
        List<XmHistoryDeviceInfo> historyBeans = HistoryDataManager.getInstance().getAllHistoryInThread();
        if (CollectionUtils.isEmpty(historyBeans)) {
            return bluetoothDeviceExt;
        }
        for (XmHistoryDeviceInfo bean : historyBeans) {
            XmBluetoothDeviceInfo mXmBluetoothDeviceInfo = bean.getMXmBluetoothDeviceInfo();
            // Entries without device info are skipped. TextUtils.equals treats two null addresses
            // as equal, so a device with no BLE address matches an entry that also has none.
            if (mXmBluetoothDeviceInfo != null
                    && TextUtils.equals(mXmBluetoothDeviceInfo.getBleAddress(), bluetoothDeviceExt.getBleAddress())) {
                bluetoothDeviceExt.setIsDirectlyConnectSpp(true);
                // Sets the same channel type value that SystemConnectStrategy sets.
                bluetoothDeviceExt.setChannelType(1);
                // Stops at the first match, so duplicate history entries change nothing.
                break;
            }
        }

        return bluetoothDeviceExt;
    }
}

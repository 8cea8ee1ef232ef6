/*
 * Builds the module's device data objects from SDK device wrappers. For a device missing from
 * history, it finds or creates the info that is published to ConnectionLiveData.
 * createHistoryDeviceInfoByBluetoothWrap builds on createInfoByBluetoothWrap. setNoHistoryState
 * first tries to update an entry already held by ConnectionListLiveData, and only then builds a
 * new one through XmBluetoothDeviceInfo.factoryNoInHistory.
 */
package com.xiaomi.bluetooth.util;

import android.bluetooth.BluetoothDevice;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmHistoryDeviceInfo;
import com.xiaomi.bluetooth.functions.livedata.ConnectionListLiveData;
import com.xiaomi.bluetooth.functions.livedata.ConnectionLiveData;
import com.xiaomi.bluetooth.log.LogManager;

import java.util.ArrayList;

/**
 * 设备相关数据类构建工坊。
 */
public class DeviceFactory {

    private static final String TAG = "XmDeviceFactory";

    /**
     * An existing data object is changed in place and returned, and both of its devices are
     * overwritten, even with null. Without data, a lone device fills both slots: only bleDevice
     * gives (ble, ble) and only edrDevice gives (edr, edr); two devices or two nulls pass through
     * as given.
     */
    public static BluetoothDeviceExt createInHistory(BluetoothDeviceExt data, BluetoothDevice bleDevice,
                                                     BluetoothDevice edrDevice) {
        if (data != null) {
            data.setBleDevice(bleDevice);
            data.setEdrDevice(edrDevice);
            return data;
        }

        BluetoothDevice bleTempDevice = bleDevice;
        BluetoothDevice edrTempDevice = edrDevice;
        if (bleDevice != null && edrDevice == null) {
            bleTempDevice = bleDevice;
            edrTempDevice = bleDevice;
        }

        if (bleDevice == null && edrDevice != null) {
            bleTempDevice = edrDevice;
            edrTempDevice = edrDevice;
        }
        return new BluetoothDeviceExt(bleTempDevice, edrTempDevice);
    }

    /**
     * 根据BluetoothDeviceExt,构建XmBluetoothDeviceInfo；
     */
    public static XmBluetoothDeviceInfo createInfoByBluetoothWrap(BluetoothDeviceExt data) {
        // The name is computed once here from data through DeviceNameUtils.getName and stored on
        // the info object.
        XmBluetoothDeviceInfo xmBluetoothDeviceInfo = new XmBluetoothDeviceInfo();
        xmBluetoothDeviceInfo.setBluetoothDeviceExt(data);
        xmBluetoothDeviceInfo.setName(DeviceNameUtils.getName(data));
        LogManager.d(TAG, "createInfoByBluetoothWrap :xmBluetoothDeviceInfo = " + xmBluetoothDeviceInfo);
        return xmBluetoothDeviceInfo;
    }

    public static XmHistoryDeviceInfo createHistoryDeviceInfoByBluetoothWrap(BluetoothDeviceExt data) {
        XmHistoryDeviceInfo xmHistoryDeviceInfo = new XmHistoryDeviceInfo();
        XmBluetoothDeviceInfo xmBluetoothDeviceInfo = createInfoByBluetoothWrap(data);
        // New history records start as not deleted.
        xmHistoryDeviceInfo.setIsDelete(false);
        xmHistoryDeviceInfo.setMXmBluetoothDeviceInfo(xmBluetoothDeviceInfo);
        LogManager.d(TAG, "createHistoryDeviceInfoByBluetoothWrap :xmHistoryDeviceInfo = " + xmHistoryDeviceInfo);
        return xmHistoryDeviceInfo;
    }


    /**
     * 由于历史记录里面没找到该设备，所以，需要构建一个类，用户其他地方的回调通知；
     *
     * @param wrap 待更新的设备信息
     * @param state 待更新的连接状态
     * @return XmBluetoothDeviceInfo 更新后的信息
     */
    public static XmBluetoothDeviceInfo setNoHistoryState(BluetoothDeviceExt wrap, int state) {
        // Only the first connection entry whose BLE address differs from wrap's at index 3 alone
        // (isResetDevice) is reused: it is updated in place with wrap and state, then posted. An
        // entry with exactly the same BLE address is not matched here. postValue hands the value
        // to the main thread later, so observers do not see it synchronously. wrap must be
        // non-null whenever the list has entries.
        ArrayList<XmBluetoothDeviceInfo> connectionDevices = ConnectionListLiveData.getInstance().getValue();
        if (connectionDevices != null && connectionDevices.size()>0){
            for (XmBluetoothDeviceInfo wrapInfo:connectionDevices){
                if (DeviceCompareUtils.isResetDevice(wrapInfo.getBleAddress(),wrap.getBleAddress())) {
                    wrapInfo.setBluetoothDeviceExt(wrap);
                    wrapInfo.setConnectionState(state);
                    LogManager.d(TAG, "setNoHistoryState : update xmInfo  = " + wrapInfo);
                    ConnectionLiveData.getInstance().postValue(wrapInfo);
                    return wrapInfo;
                }
            }
        }
        XmBluetoothDeviceInfo xmBluetoothDeviceInfoNoInHistroy = XmBluetoothDeviceInfo.factoryNoInHistory(wrap);
        // factoryNoInHistory can return null, in which case nothing is posted and null is
        // returned.
        if (xmBluetoothDeviceInfoNoInHistroy != null) {
            xmBluetoothDeviceInfoNoInHistroy.setConnectionState(state);
            LogManager.d(TAG, "setNoHistoryState : xmBluetoothDeviceInfoNoInHistroy = " + xmBluetoothDeviceInfoNoInHistroy);
            ConnectionLiveData.getInstance().postValue(xmBluetoothDeviceInfoNoInHistroy);
            return xmBluetoothDeviceInfoNoInHistroy;
        }
        LogManager.d(TAG, "setNoHistoryState : xmBluetoothDeviceInfoNoInHistroy  is null");
        return null;
    }
}

/*
 * Helpers that match Bluetooth devices against lists: plain membership, lookup of a stored device
 * info, filtering the system's connected devices to classic ones, and finding which scanned device
 * is a remembered one. The last one tries looser address matches in turn: BLE address, then paired
 * classic address, then BLE address bytes with one byte ignored.
 */
package com.xiaomi.bluetooth.util;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.log.LogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DeviceUtils2 {

    public static final String TAG = "DeviceUtil";

    /**
     * Membership uses BluetoothDeviceExt.equals; a null device or a null or empty list gives
     * false.
     */
    public static boolean containDevice(BluetoothDeviceExt device, ArrayList<BluetoothDeviceExt> filterDevices) {
        if (device == null || filterDevices == null || filterDevices.size() == 0) {
            return false;
        }
        for (BluetoothDeviceExt deviceExt : filterDevices) {
            if (device.equals(deviceExt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry that DeviceCompareUtils.isSameDevice accepts, or null for a null or
     * empty list or no match.
     */
    public static XmBluetoothDeviceInfo findDevice(BluetoothDevice bleDevice, List<XmBluetoothDeviceInfo> devices) {
        if (devices == null || devices.size() == 0) {
            return null;
        }
        LogManager.debug(TAG, "findDevice : bleDevice = " + bleDevice);
        for (XmBluetoothDeviceInfo device : devices) {
            LogManager.debug(TAG, "findDevice : device = " + device);

            if (DeviceCompareUtils.isSameDevice(bleDevice, device)){
                return device;
            }
        }
        return null;
    }

    public static List<BluetoothDevice> getConnectEdrList() {
        // The list is copied first so removing entries does not touch the list held by
        // BluetoothProxy.
        List<BluetoothDevice> devices = new ArrayList<>(BluetoothProxy.getInstance().getSystemConnectedBtDeviceList());
        Iterator<BluetoothDevice> iterator = devices.iterator();
        while (iterator.hasNext()) {
            BluetoothDevice device = iterator.next();
            // LE-only, dual-mode and unknown device types are all removed; only
            // DEVICE_TYPE_CLASSIC stays.
            if (device.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                iterator.remove();
            }
        }
        return devices;
    }

    /**
     * Returns the first scanned device that matches the history entry, or null if none does or
     * either argument is null.
     */
    public static BluetoothDeviceExt isContainCurrentDevice(List<BluetoothDeviceExt> bluetoothWraps, XmBluetoothDeviceInfo historyBluetoothDeviceInfo) {
        LogManager.debug(TAG, "isContainCurrentDevice : bluetoothWraps = " + bluetoothWraps);
        LogManager.debug(TAG, "isContainCurrentDevice : historyBluetoothDeviceInfo = " + historyBluetoothDeviceInfo);

        if (bluetoothWraps == null || historyBluetoothDeviceInfo == null) {
            return null;
        }

        // Label used by "continue l" below to skip to the next scanned device once a byte differs.
        l:
        for (BluetoothDeviceExt bluetoothWrap : bluetoothWraps) {
            String scanBleAddress = bluetoothWrap.getBleDevice().getAddress();
            String historyBleAddress = historyBluetoothDeviceInfo.getBleAddress();
            if (TextUtils.equals(scanBleAddress, historyBleAddress)) {
                LogManager.debug(TAG, "discovery: ble bluetooth address same");
                return bluetoothWrap;
            } else {
                byte[] edrAddrBuf = bluetoothWrap.getPairedAddress();
                byte[] historyBytes = historyBluetoothDeviceInfo.getClassicAddressBuf();
                LogManager.error(TAG, "edrAddrBuf=" + Arrays.toString(edrAddrBuf));
                LogManager.error(TAG, "historyBytes=" + Arrays.toString(historyBytes));
                // Arrays.equals is also true when both arrays are null, so a device with no paired
                // address matches a history entry with no classic address here.
                if (Arrays.equals(edrAddrBuf, historyBytes)) {
                    LogManager.debug(TAG, "discovery: bluetooth address same");
                    return bluetoothWrap;
                } else if (Arrays.equals(edrAddrBuf, new byte[]{0, 0, 0, 0, 0, 0}) || historyBytes == null) {
                    // Both BLE addresses are converted to arrays of the paired address length so
                    // they can be compared byte by byte.
                    byte[] scanBleAddressArray = BluetoothUtils.bluetoothAddressToBytes(scanBleAddress, edrAddrBuf.length);
                    byte[] historyBleAddressArray = BluetoothUtils.bluetoothAddressToBytes(historyBleAddress, edrAddrBuf.length);
                    LogManager.error(TAG, "scanBleBytes=" + Arrays.toString(scanBleAddressArray));
                    LogManager.error(TAG, "historyBleBytes=" + Arrays.toString(historyBleAddressArray));
                    if (scanBleAddressArray != null && historyBleAddressArray != null) {
                        for (int i = 0; i < scanBleAddressArray.length; i++) {
                            // Index 3 is skipped, so two converted addresses that differ only in
                            // their fourth byte still count as the same device.
                            if (i == 3) {
                                continue;
                            }
                            if (scanBleAddressArray[i] != historyBleAddressArray[i]) {
                                LogManager.debug(TAG, "discovery: ble bluetooth address bytes no same");
                                continue l;
                            }
                        }
                        LogManager.debug(TAG, "discovery: ble bluetooth address bytes same");
                        return bluetoothWrap;
                    }
                }
            }
        }
        return null;
    }
}

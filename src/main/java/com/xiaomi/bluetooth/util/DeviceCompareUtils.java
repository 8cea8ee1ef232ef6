/*
 * Decides whether two device records stand for the same physical Bluetooth device by comparing
 * address strings or address byte arrays across scan results, history info and SDK device
 * wrappers. Exact matches are tried first: equal address strings, and where a type offers them,
 * EDR or classic addresses and byte buffers. The scan-result and string overloads add a looser
 * match: both BLE address strings are converted to six bytes with
 * BluetoothUtils.bluetoothAddressToBytes, and the pair is accepted if every byte except index 3 is
 * equal. isResetDevice is the counterpart that also requires index 3 to differ, and the list
 * helpers test membership or removal through BluetoothDevice.equals.
 */
package com.xiaomi.bluetooth.util;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmScanResult;
import com.xiaomi.bluetooth.log.LogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceCompareUtils {

    private static final String TAG = "XmDeviceCompareUtils";

    /**
     * dev1 has one address, and it is tried against dev2's BLE address and then its classic
     * address, so either role can produce the match.
     */
    public static boolean isSameDevice(BluetoothDevice dev1, XmBluetoothDeviceInfo dev2){
        if (dev1==null || dev2==null){
            return false;
        }
        String dev1Address = dev1.getAddress();
        if (TextUtils.equals(dev1Address, dev2.getBleAddress())) {
            // dev1 mac地址，与dev2的ble mac地址一样
            return true;
        }
        return TextUtils.equals(dev1Address, dev2.getClassicAddress()); // dev1 mac地址，与dev2的经典mac地址一样
    }

    /**
     * device.getAddress() is compared with wrap1's BLE address and then its EDR address, and the
     * first equal one decides.
     */
    public static boolean isSameDevice(BluetoothDeviceExt wrap1, BluetoothDevice device) {
        if (wrap1 == null || device == null) {
            return false;
        }

        String ble = wrap1.getBleAddress();
        String edr = device.getAddress();

        if (TextUtils.equals(ble, edr)) {
            return true;
        }

        String edr1_s = wrap1.getEdrAddress();
        if (TextUtils.equals(edr1_s, edr)) {
            return true;
        }

        return false;
    }

    /**
     * Three checks run in order, each pairing like with like: BLE to BLE, EDR string to classic
     * string, then paired-address bytes to the classic byte buffer through utilcode's
     * ArrayUtils.equals. Any single match is enough.
     */
    public static boolean isSameDevice(BluetoothDeviceExt wrap1, XmBluetoothDeviceInfo device) {
        if (wrap1 == null || device == null) {
            return false;
        }

        if (TextUtils.equals(wrap1.getBleAddress(), device.getBleAddress())){
            return true;
        }

        if (TextUtils.equals(wrap1.getEdrAddress(), device.getClassicAddress())){
            return true;
        }

        if (ArrayUtils.equals(wrap1.getPairedAddress(), device.getClassicAddressBuf())){
            return true;
        }

        return false;
    }

    /**
     * The byte fallback at the end applies only when the scan's EDR buffer is exactly six zero
     * bytes; any other EDR mismatch returns false straight away.
     */
    public static boolean isSameDevice(XmScanResult dev1, XmBluetoothDeviceInfo dev2) {
        if (dev1 == null || dev2 == null) {
            return false;
        }

        String dev1Address = dev1.getBluetoothDevice().getAddress();
        String dev2Address = dev2.getBleAddress();

        if (TextUtils.equals(dev1Address, dev2Address)) {
            LogManager.d(TAG, "discovery: ble bluetooth address same");
            return true;
        }

        byte[] edrAddrBuf1 = dev1.getBluetoothBreBytes();
        byte[] edrAddrBuf2 = dev2.getClassicAddressBuf();
        LogManager.e(TAG, "edrAddrBuf=" + Arrays.toString(edrAddrBuf1));
        LogManager.e(TAG, "historyBytes=" + Arrays.toString(edrAddrBuf2));

        if (Arrays.equals(edrAddrBuf1, edrAddrBuf2)) {
            LogManager.d(TAG, "discovery: bluetooth address same");
            return true;
        }

        // Reaching the conversion requires edrAddrBuf1 to equal this six-element array, so the
        // edrAddrBuf1.length passed below is always 6.
        byte[] emptyBytes = {0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
        if (!Arrays.equals(edrAddrBuf1, emptyBytes)) {
            return false;
        }

        byte[] scanBleBytes = BluetoothUtils.bluetoothAddressToBytes(dev1Address, edrAddrBuf1.length);
        byte[] historyBleBytes = BluetoothUtils.bluetoothAddressToBytes(dev2Address, edrAddrBuf1.length);

        LogManager.e(TAG, "scanBleBytes=" + Arrays.toString(scanBleBytes));
        LogManager.e(TAG, "historyBleBytes=" + Arrays.toString(historyBleBytes));

        // bluetoothAddressToBytes can return null, and here that counts as no match.
        if (scanBleBytes == null || historyBleBytes == null){
            return false;
        }

        // Index 3 is skipped, so arrays that differ only there still match. Example: {1,2,3,4,5,6}
        // against {1,2,3,9,5,6} returns true, while against {1,2,3,4,5,7} it returns false at
        // index 5.
        for (int i = 0; i < scanBleBytes.length; i++) {
            if (i != 3) {
                if (scanBleBytes[i] != historyBleBytes[i]) {
                    LogManager.d(TAG, "discovery: ble bluetooth address bytes no same");
                    return false;
                }
            }
        }

        LogManager.d(TAG, "discovery: ble bluetooth address bytes same");
        return true;
    }

    public static boolean isSameDevice(XmScanResult back, XmScanResult before) {
        if (back == null || before == null) {
            return false;
        }

        // A back record with pair state 1 never matches, and addresses are not compared at all.
        if (back.getDevicePairState() == 1){
            return false;
        }

        String dev1Address = back.getBluetoothDevice().getAddress();
        String dev2Address = before.getBluetoothDevice().getAddress();

        if (TextUtils.equals(dev1Address, dev2Address)) {
            LogManager.d(TAG, "discovery: ble bluetooth address same");
            return true;
        }

        // Only before's EDR buffer gates the byte fallback; back's buffer is never read.
        byte[] edrAddrBuf1 = before.getBluetoothBreBytes();

        byte[] emptyBytes = {0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
        if (!Arrays.equals(edrAddrBuf1, emptyBytes)) {
            return false;
        }

        byte[] scanBleBytes = BluetoothUtils.bluetoothAddressToBytes(dev1Address, edrAddrBuf1.length);
        byte[] historyBleBytes = BluetoothUtils.bluetoothAddressToBytes(dev2Address, edrAddrBuf1.length);

        LogManager.e(TAG, "scanBleBytes=" + Arrays.toString(scanBleBytes));
        LogManager.e(TAG, "historyBleBytes=" + Arrays.toString(historyBleBytes));

        if (scanBleBytes == null || historyBleBytes == null){
            return false;
        }

        for (int i = 0; i < scanBleBytes.length; i++) {
            if (i != 3) {
                if (scanBleBytes[i] != historyBleBytes[i]) {
                    LogManager.d(TAG, "discovery: ble bluetooth address bytes no same");
                    return false;
                }
            }
        }

        LogManager.d(TAG, "discovery: ble bluetooth address bytes same");
        return true;
    }


    /**
     * Equal strings match at once, including two nulls. Otherwise the same index-3-skipping byte
     * comparison runs with a fixed length of 6; for example, arrays {1,2,3,4,5,6} and
     * {1,2,3,0,5,6} match.
     */
    public static boolean isSameDevice(String dev1Address, String dev2Address) {
        if (TextUtils.equals(dev1Address, dev2Address)) {
            return true;
        }

        byte[] scanBleBytes = BluetoothUtils.bluetoothAddressToBytes(dev1Address, 6);
        byte[] historyBleBytes = BluetoothUtils.bluetoothAddressToBytes(dev2Address,6);

        LogManager.e(TAG,"scanBleBytes=" + Arrays.toString(scanBleBytes));
        LogManager.e(TAG,"historyBleBytes=" + Arrays.toString(historyBleBytes));

        if (scanBleBytes == null || historyBleBytes == null){
            return false;
        }

        for (int i = 0; i < scanBleBytes.length; i++) {
            if (i != 3) {
                if (scanBleBytes[i] != historyBleBytes[i]) {
                    LogManager.d(TAG, "discovery: ble bluetooth address bytes no same");
                    return false;
                }
            }
        }

        LogManager.d(TAG, "discovery: ble bluetooth address bytes same");
        return true;
    }

    /**
     * 判断是否是重置设备，根据Ble设备蓝牙地址比较，第4个字节（下标3）如果不相等，其他的相等，就是重置设备
     *
     * @param bleAddress1 蓝牙地址1
     * @param bleAddress2 蓝牙地址2
     * @return 如果是重置设备返回true
     */
    public static boolean isResetDevice(String bleAddress1, String bleAddress2) {
        // Every pair this accepts also satisfies isSameDevice(String, String), which additionally
        // accepts identical strings and arrays that are equal at index 3.
        if (TextUtils.equals(bleAddress1, bleAddress2)) {
            return false;
        }

        byte[] scanBleBytes = BluetoothUtils.bluetoothAddressToBytes(bleAddress1,6);
        byte[] historyBleBytes = BluetoothUtils.bluetoothAddressToBytes(bleAddress2,6);

        LogManager.e(TAG,"isResetDevice :scanBleBytes=" + Arrays.toString(scanBleBytes));
        LogManager.e(TAG,"isResetDevice :historyBleBytes=" + Arrays.toString(historyBleBytes));

        if (scanBleBytes == null || historyBleBytes == null){
            return false;
        }

        // Example: {1,2,3,4,5,6} against {1,2,3,9,5,6} returns true; against {1,2,3,4,5,6} it
        // returns false at index 3, and against {1,2,3,9,5,7} it returns false at index 5.
        for (int i = 0; i < scanBleBytes.length; i++) {
            if (i == 3) {
                if (scanBleBytes[i] == historyBleBytes[i]) {
                    return false;
                }
            } else {
                if (scanBleBytes[i] != historyBleBytes[i]) {
                    LogManager.d(TAG, "isResetDevice: ble bluetooth address bytes no same");
                    return false;
                }
            }
        }

        LogManager.d(TAG, "isResetDevice: ble bluetooth address bytes same");
        return true;
    }


    /**
     * List.remove(Object) drops only the first element equal to bluetoothDevice and reports
     * whether one was found; allDevices must be non-null.
     */
    public static boolean removeDevice(List<BluetoothDevice> allDevices, BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return false;
        }
        return allDevices.remove(bluetoothDevice);
    }

    /**
     * 判断列表里面，是否包含该设备
     */
    public static boolean includeDevice(List<BluetoothDevice> allDevices, BluetoothDevice bluetoothDevice) {
        // Membership needs both equals and an equal getType(). An entry that is equal but has
        // another type is passed over and the search goes on. allDevices must be non-null.
        if (bluetoothDevice == null) {
            return false;
        }
        LogManager.e(TAG, "includeDevice : device = " + bluetoothDevice.getType());
        for (BluetoothDevice device : allDevices) {
            if (!bluetoothDevice.equals(device)) {
                continue;
            }
            if (bluetoothDevice.getType() == device.getType()) {
                LogManager.e(TAG, "includeDevice : device = " + device);
                LogManager.e(TAG, "includeDevice : device = " + device.getType());
                return true;
            }
        }
        return false;
    }

    /**
     * 列表中是否包含所有设备，一般用于EDR 和BLE；
     */
    public static boolean isEdrAndBleAllConnect(List<BluetoothDevice> allDevices, BluetoothDevice ediDevice, BluetoothDevice bleDevice) {
        if (CollectionUtils.isEmpty(allDevices)) {
            return false;
        }

        if (allDevices.size() <= 1) {
            return false;
        }

        // Works on a copy, so the caller's list keeps both devices. Example: [edr, ble] gives
        // true; [edr, other] fails on the second remove; [edr] already stopped at the size check.
        // If ediDevice equals bleDevice, the list must hold that device twice.
        ArrayList<BluetoothDevice> devices = new ArrayList<>(allDevices);
        if (devices.remove(ediDevice) && devices.remove(bleDevice)) {
            return true;
        }
        return false;
    }

}

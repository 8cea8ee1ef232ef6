/*
 * Gathers details about the first connected Bluetooth device and can merge them into a request
 * parameter map: a compact lowercase address, an eight-digit hex type code built from vendor and
 * product IDs, and a version name. The address and type getters first ask BluetoothProxy for its
 * connected devices and fall back to ConnectionManager's list only when that is null or empty. The
 * version getter reads only ConnectionManager's list. When no device is found, each getter returns
 * an empty string.
 */
package com.xiaomi.bluetooth.util;

import android.text.TextUtils;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.connect.ConnectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoUtils2 {

    // 非 XiaoLite 时，把当前连接设备的地址、类型和版本补充到参数中
    public static Map<String, String> addDefaultParams(Map<String, String> params) {
        // On XiaoLite the map is returned untouched, so a null argument stays null.
        if (!CommonUtils.isXiaoLite()) {
            // A null map is replaced by a fresh HashMap, so callers must use the returned map
            // rather than their own reference.
            if (null == params) {
                params = new HashMap<>();
            }

            // put overwrites any values the caller already set for these three keys.
            params.put("device_address", getDeviceAddress());
            params.put("device_type", getDeviceType());
            params.put("device_version", getDeviceVersion());

        }
        return params;
    }

    public static String getDeviceAddress() {
        String deviceAddress = "";
        List<BluetoothDeviceExt> bleDevices = BluetoothProxy.getInstance().getConnectedDevice();
        // The proxy list wins whenever it has at least one entry; only index 0 of either list is
        // read.
        if (bleDevices == null || bleDevices.size() == 0) {
            ArrayList<XmBluetoothDeviceInfo> devices = ConnectionManager.getInstance().getConnectDevices();
            if (devices == null || devices.size() == 0) {
                return deviceAddress;
            }
            // The classic address is preferred; the BLE address is used only when the classic one
            // is null or empty.
            deviceAddress = devices.get(0).getClassicAddress();
            if (TextUtils.isEmpty(deviceAddress)) {
                deviceAddress = devices.get(0).getBleAddress();
            }
        } else {
            deviceAddress = bleDevices.get(0).getEdrAddress();
            if (TextUtils.isEmpty(deviceAddress)) {
                deviceAddress = bleDevices.get(0).getBleAddress();
            }
        }

        // Normalises the address, for example "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
        deviceAddress = deviceAddress.replace(":", "").toLowerCase();
        return deviceAddress;
    }

    public static String getDeviceType() {
        StringBuilder deviceType = new StringBuilder();
        int vid;
        int pid;

        List<BluetoothDeviceExt> bleDevices = BluetoothProxy.getInstance().getConnectedDevice();

        if (bleDevices == null || bleDevices.size() == 0) {
            ArrayList<XmBluetoothDeviceInfo> devices = ConnectionManager.getInstance().getConnectDevices();
            if (devices == null || devices.size() == 0) {
                // With no device in either list, the result is the empty string rather than a
                // zero-padded code.
                return deviceType.toString();
            }
            vid = devices.get(0).getVid();
            pid = devices.get(0).getPid();
        } else {
            BluetoothDeviceExt ext = bleDevices.get(0);
            vid = ext.getVendorID();
            pid = ext.getProductID();
        }

        // Each ID is padded to at least four uppercase hex digits, for example vid 0x1A and pid
        // 0x3 give "001A0003".
        deviceType.append(String.format("%04X", vid)).append(String.format("%04X", pid));
        return deviceType.toString().toUpperCase();
    }

    public static String getDeviceVersion() {
        ArrayList<XmBluetoothDeviceInfo> devices = ConnectionManager.getInstance().getConnectDevices();
        // A device whose target-info response has not been filled in yet yields "", the same as
        // having no device.
        if (devices == null || devices.size() == 0 || devices.get(0).getGetTargetInfoResponse() == null) {
            return "";
        }
        return devices.get(0).getGetTargetInfoResponse().getVersionName();
    }
}

/*
 * Stores user-visible device names in NamedDataStore, keyed by the EDR address when the device has
 * one and by the BLE address otherwise. changeName gives an unnamed device a default name,
 * numbered by a counter kept per vendor/product pair. clear resets that counter, and getName moves
 * a BLE-keyed name to the EDR key once an EDR address is known.
 */
package com.xiaomi.bluetooth.util;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.log.LogManager;

public class DeviceNameUtils  {
    private static final String TAG = "DeviceNameUtils";

    /**
     * Acts only when getName finds no stored name. The base name comes from the device cache, or
     * else from the channel device. The counter starts at -1, so the first device of a vid/pid
     * gets the plain name, the second gets "Name(1)", the third "Name(2)", and so on.
     */
    public static void changeName(BluetoothDeviceExt device, Context context) {
        String deviceName = getName(device);
        LogManager.d(TAG, "changeName : deviceName = " + deviceName);
        if (TextUtils.isEmpty(deviceName)) {
            GetAllDeviceListInfo deviceInfo = DeviceInfoCache.getInstance().getDeviceInfo(device.getVendorID(),device.getProductID());
            if (deviceInfo!=null){
                deviceName = deviceInfo.getName();
            }else {
                deviceName = device.getDeviceByChannel().getName();
            }
            String spKey = BluetoothUtils.createKey(device.getVendorID(), device.getProductID());
            int position = NamedDataStore.getInstance().getInt(spKey, -1);
            ++position;
            String numberName = deviceName;
            // The counter is saved before the name, so the next device of the same type gets the
            // next number.
            NamedDataStore.getInstance().put(spKey, position);
            if (position > 0){
                numberName += "(" + position + ")";
            }
            LogManager.d(TAG, "changeName :  position = " + position);
            putName(device, numberName);
        }
    }

    /**
     * Resets the counter to -1, so the next device of this vid/pid is named without a number.
     */
    public static void clear(int vid, int pid) {
        String spKey = BluetoothUtils.createKey(vid, pid);
        NamedDataStore.getInstance().put(spKey, -1);
    }

    public static String getName(BluetoothDeviceExt device) {

        // Looks up the EDR-keyed name first. If it is empty, reads the BLE-keyed name and, when an
        // EDR address exists, moves that value to the EDR key so later lookups find it there.
        String deviceName = NamedDataStore.getInstance().getString(device.getEdrAddress());
        if (TextUtils.isEmpty(deviceName)) {
            String bleName = NamedDataStore.getInstance().getString(device.getBleAddress());
            if (!TextUtils.isEmpty(device.getEdrAddress())) {
                NamedDataStore.getInstance().remove(device.getBleAddress());
                NamedDataStore.getInstance().put(device.getEdrAddress(), bleName);
            }
            return bleName;
        } else {
            return deviceName;
        }
    }

    /**
     * Uses the same key choice as getName: the EDR address when present, otherwise the BLE
     * address.
     */
    public static void putName(BluetoothDeviceExt device, String name) {
        if (TextUtils.isEmpty(device.getEdrAddress())) {
            NamedDataStore.getInstance().put(device.getBleAddress(), name);
        } else {
            NamedDataStore.getInstance().put(device.getEdrAddress(), name);
        }
    }

    /**
     * Removes both possible keys, since either may hold the name.
     */
    public static void remove(BluetoothDeviceExt device){
        NamedDataStore.getInstance().remove(device.getBleAddress());
        NamedDataStore.getInstance().remove(device.getEdrAddress());
    }
}

/*
 * Registry of BluetoothDeviceInfo records, kept in a list behind a read-write lock: lookups and
 * the connected check take the read lock, while add and remove take the write lock. Duplicates are
 * detected with BluetoothDeviceInfo.equals, so two records with equal ids and addresses cannot
 * both be listed. Address lookups match either the BLE or the EDR address of each record.
 */
package com.xiaomi.aivsbluetoothsdk.db;

import android.bluetooth.BluetoothDevice;

import com.google.gson.GsonBuilder;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BluetoothDeviceManager{
    private static final String TAG = "BluetoothDeviceManager";

    private ReadWriteLock lock = new ReentrantReadWriteLock();
    private List<BluetoothDeviceInfo> devices = new ArrayList<>();

    /**
     * Returns the first record, in insertion order, whose BLE or EDR address equals the given
     * string. A null address matches nothing and gives null.
     */
    private BluetoothDeviceInfo findDeviceByAddress(String address) {
        lock.readLock().lock();
        try {
            for (BluetoothDeviceInfo info : devices) {
                if ((info.getBleAddress() != null && info.getBleAddress().equals(address))
                        || (info.getEdrAddress() != null && info.getEdrAddress().equals(address))) {
                    return info;
                }
            }
        } finally {
            lock.readLock().unlock();
        }

        return null;
    }

    /**
     * Returns 0 whether or not the device was added; a duplicate is only logged.
     */
    public int addDevice(BluetoothDeviceInfo device) {
        lock.writeLock().lock();
        try {
            if (!devices.contains(device)) {
                devices.add(device);
            } else {
                XLog.e(TAG, "DeviceInfo:" + device + " already on the list");
            }
        } finally {
            lock.writeLock().unlock();
        }
        return 0;
    }

    public BluetoothDeviceInfo findDeviceByDevice(BluetoothDevice device) {
        if (device != null) {
            return findDeviceByAddress(device.getAddress());
        }
        return null;
    }

    /**
     * Tries the BLE address first, then the EDR one. Each lookup takes the read lock separately,
     * so the list can change between the two.
     */
    public BluetoothDeviceInfo findDeviceByExt(BluetoothDeviceExt info) {
        BluetoothDeviceInfo device = null;
        if (info != null) {
            device = findDeviceByAddress(info.getBleAddress());
            if (device == null) {
                device = findDeviceByAddress(info.getEdrAddress());
            }
        }
        return device;
    }

    /**
     * Returns a snapshot copy of the list, taken under the read lock.
     */
    public List<BluetoothDeviceInfo> getDevices() {
        lock.readLock().lock();
        try {
            return new ArrayList<>(devices);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Also returns 0 in both cases. Removal goes through equals, so passing an equal but different
     * object removes the listed one.
     */
    public int removeDevice(BluetoothDeviceInfo device) {
        lock.writeLock().lock();
        try {
            if (devices.contains(device)) {
                devices.remove(device);
            } else {
                XLog.e(TAG, "DeviceInfo:" + device + " not on the list");
            }
        } finally {
            lock.writeLock().unlock();
        }
        return 0;
    }

    public boolean hasConnectedDevice() {
        lock.readLock().lock();
        try {
            // Returns true at the first record whose stored channel status is 1, the value
            // updateChannelStatus keeps for input 1.
            for (BluetoothDeviceInfo device : devices) {
                // Channel status 1 is a channel still connecting; a connected one is at 2.
                if (device.getChannelStatus() == 1) {
                    return true;
                }
            }
        } finally {
            lock.readLock().unlock();
        }
        return false;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}

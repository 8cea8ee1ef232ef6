package com.xiaomi.bluetooth.functions.connect;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Shared list of devices marked as disconnected, guarded by a read-write lock so lookups can run
 * concurrently while adds and removes are exclusive. Every method ignores a null device.
 */
public class DisconnectedDeviceCache {

    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    private ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    /**
     * An ArrayList, so the same device can be added twice. remove drops one occurrence, so two
     * puts need two removes before isDisconnect returns false.
     */
    private final ArrayList<XmBluetoothDeviceInfo> disconnectedDevices = new ArrayList<>();

    private static class InstanceHolder {
        private static DisconnectedDeviceCache INSTANCE = new DisconnectedDeviceCache();
    }

    private DisconnectedDeviceCache() {

    }

    public static DisconnectedDeviceCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns false for null instead of locking.
     */
    public boolean isDisconnect(XmBluetoothDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return false;
        }
        readLock.lock();
        try {
            return disconnectedDevices.contains(deviceInfo);
        } finally {
            readLock.unlock();
        }
    }

    public void putDevice4Disconnect(XmBluetoothDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        writeLock.lock();
        try {
            disconnectedDevices.add(deviceInfo);
        } finally {
            writeLock.unlock();
        }
    }

    public void removeDisConnect(XmBluetoothDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        writeLock.lock();
        try {
            disconnectedDevices.remove(deviceInfo);
        } finally {
            writeLock.unlock();
        }
    }
}

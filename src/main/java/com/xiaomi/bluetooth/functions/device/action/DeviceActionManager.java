/*
 * Keeps one DeviceAction per classic Bluetooth address in a process-wide singleton. getAction
 * reads the map under the read lock and, on a miss, calls createAction, which picks an
 * implementation from the device's OTA type and stores it under the write lock. updateDeviceAction
 * pushes fresh info into that cached action, so state held inside an action, such as OTA flags and
 * timers, carries over between calls for the same address.
 */
package com.xiaomi.bluetooth.functions.device.action;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.functions.devicefactory.DefaultDeviceFactory;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DeviceActionManager {
    private static final String TAG = "DeviceActionManage";
    /**
     * Lookups share the read lock, so they don't block each other; only inserting into actionMap
     * takes the write lock.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    /**
     * Keyed by getClassicAddress(). No code here removes entries, so each action lives as long as
     * the manager.
     */
    private HashMap<String, DeviceAction> actionMap = new HashMap<>();

    private DeviceActionManager() {
    }

    /**
     * Builds the action for a device and stores it, unless an entry under the same address is
     * already stored, in which case that entry is returned.
     * With no extra info, or an OTA type outside 0 to 3, a plain BaseDeviceAction is used.
     */
    private DeviceAction createAction(XmBluetoothDeviceInfo deviceInfo) {
        String address = deviceInfo.getClassicAddress();
        DeviceAction deviceAction;
        GetAllDeviceListInfo.Extra deviceExtraInfo = deviceInfo.getDeviceExtraInfo();
        if (deviceExtraInfo == null) {
            deviceAction = new BaseDeviceAction(deviceInfo);
        } else {
            // The OTA type of the device decides which action implementation is used
            switch (deviceExtraInfo.getOtaType()) {
                case 0:
                    deviceAction = new DefaultDeviceFactory().factory(deviceInfo);
                    break;
                case 1:
                    deviceAction = new OtaSynchronizationAction(deviceInfo);
                    break;
                case 2:
                    deviceAction = new OtaTypeAloneAction(deviceInfo);
                    break;
                case 3:
                    deviceAction = new OtaSegmentedUpgradeAction(deviceInfo);
                    break;
                default:
                    deviceAction = new BaseDeviceAction(deviceInfo);
                    break;
            }
        }
        // The action is built before the lock is taken, so two threads that both miss may each
        // build one. The second thread to reach this point finds the first one's entry, and its
        // own object is dropped.
        writeLock.lock();
        try {
            DeviceAction cached = actionMap.get(address);
            if (cached != null) {
                return cached;
            }
            actionMap.put(address, deviceAction);
        } finally {
            writeLock.unlock();
        }
        return deviceAction;
    }

    public static DeviceActionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public DeviceAction getAction(XmBluetoothDeviceInfo deviceInfo) {
        DeviceAction action = null;
        readLock.lock();
        try {
            action = actionMap.get(deviceInfo.getClassicAddress());
        } finally {
            readLock.unlock();
        }
        // A miss calls createAction, which checks the map again because another thread may insert
        // between the two locks.
        if (action == null) {
            action = createAction(deviceInfo);
        }
        return action;
    }

    public DeviceAction updateDeviceAction(XmBluetoothDeviceInfo deviceInfo) {
        DeviceAction deviceAction = getAction(deviceInfo);
        // The cached action may still hold an older info object, and this refreshes the data its
        // checks read.
        deviceAction.updateDeviceInfo(deviceInfo);
        return deviceAction;
    }

    /**
     * Class initialization creates INSTANCE once, on the first getInstance call, even when calls
     * are concurrent.
     */
    private static class SingletonHolder {
        private static final DeviceActionManager INSTANCE = new DeviceActionManager();
    }
}

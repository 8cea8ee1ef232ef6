/*
 * Keeps the scan results seen on the scan discover bus, keyed by device address, inside a lazily
 * created singleton. The constructor subscribes; onDestroy empties the map, disposes the
 * subscription and drops the singleton, so the next getInstance subscribes again. Every map access
 * is synchronized on the map.
 */
package com.xiaomi.xiaoailite.application.bluetooth;

import com.xiaomi.bluetooth.beans.bean.XmScanResult;
import com.xiaomi.bluetooth.beans.event.BaseDiscoverEvent;
import com.xiaomi.bluetooth.functions.events.ScanDiscoverBus;

import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache of the headsets found by the scans, by address, kept while the home screen lives: filled
 * from the scan discover bus, emptied before device management opens and dropped with the home
 * screen.
 */
public class CacheFoundBluetoothViewModel {
    private static CacheFoundBluetoothViewModel instance;

    /**
     * A repeat find of an address replaces the stored result but keeps its original place in the
     * iteration order.
     */
    private final Map<String, XmScanResult> foundDevices = new LinkedHashMap<>();

    private final Disposable subscription;

    private CacheFoundBluetoothViewModel() {
        subscription = ScanDiscoverBus.getInstance().register(event -> {
            if (event instanceof BaseDiscoverEvent.OnDiscover) {
                XmScanResult result = ((BaseDiscoverEvent.OnDiscover) event).getBluetoothDevice();
                if (result != null && result.getBluetoothDeviceExt() != null) {
                    synchronized (foundDevices) {
                        foundDevices.put(result.getBluetoothDeviceExt().getAddress(), result);
                    }
                }
            }
        });
    }

    public static synchronized CacheFoundBluetoothViewModel getInstance() {
        if (instance == null) {
            instance = new CacheFoundBluetoothViewModel();
        }
        return instance;
    }

    public void clearData() {
        synchronized (foundDevices) {
            foundDevices.clear();
        }
    }

    public void onDestroy() {
        clearData();
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        synchronized (CacheFoundBluetoothViewModel.class) {
            // Clears the singleton only if it is still this object, so destroying an old instance
            // cannot drop a newer one.
            if (instance == this) {
                instance = null;
            }
        }
    }
}

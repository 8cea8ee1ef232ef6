/*
 * Provides one shared HistoryDataCache that forwards each call unchanged to a single
 * HistoryDataCacheImpl. Threading, ordering and storage behaviour are therefore those of the
 * implementation.
 */
package com.xiaomi.bluetooth.datas.history;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmHistoryDeviceInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access layer cache manager.
 * The implementation of specific cache solutions is dealt with internally.
 */
public class HistoryDataManager implements HistoryDataCache {

    /**
     * Created together with the singleton, so every caller works through this one cache instance.
     */
    private HistoryDataCache impl = new HistoryDataCacheImpl();

    /**
     * Private, so the instance held by SingletonHolder is the only one.
     */
    private HistoryDataManager() {
    }

    /**
     * The holder class is initialized on the first call here, and JVM class initialization ensures
     * the instance is created once, even across threads.
     */
    public static HistoryDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public Observable<XmHistoryDeviceInfo> addHistoryDeviceInfo(XmHistoryDeviceInfo historyDeviceInfo) {
        // Returns the implementation's Observable as it is; nothing loads or saves until a
        // subscriber subscribes.
        return impl.addHistoryDeviceInfo(historyDeviceInfo);
    }

    @Override
    public XmHistoryDeviceInfo addHistoryDeviceInfoInThread(XmHistoryDeviceInfo historyDeviceInfo) {
        // Runs on the caller's thread and blocks it for the full load and save.
        return impl.addHistoryDeviceInfoInThread(historyDeviceInfo);
    }

    @Override
    public List<XmHistoryDeviceInfo> getAllHistoryInThread() {
        return impl.getAllHistoryInThread();
    }

    @Override
    public Observable<List<XmHistoryDeviceInfo>> getAllHistoryList() {
        return impl.getAllHistoryList();
    }

    @Override
    public List<XmHistoryDeviceInfo> getHistoryInThread() {
        return impl.getHistoryInThread();
    }

    @Override
    public Observable<ArrayList<XmBluetoothDeviceInfo>> getHistoryList() {
        return impl.getHistoryList();
    }

    @Override
    public Observable<XmBluetoothDeviceInfo> removeHistory(XmBluetoothDeviceInfo bluetoothDeviceInfo) {
        return impl.removeHistory(bluetoothDeviceInfo);
    }

    @Override
    public Observable<XmHistoryDeviceInfo> updateDeviceInfo(XmBluetoothDeviceInfo bluetoothDeviceInfo, String newDeviceName) {
        return impl.updateDeviceInfo(bluetoothDeviceInfo, newDeviceName);
    }

    /**
     * Inner class to keep sInstance
     */
    private static class SingletonHolder {
        // Define sInstance singleton
        private static final HistoryDataManager INSTANCE = new HistoryDataManager();
    }
}

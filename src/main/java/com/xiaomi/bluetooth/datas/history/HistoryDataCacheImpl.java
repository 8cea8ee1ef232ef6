/*
 * Keeps a history of bluetooth devices as one JSON list in NamedDataStore and serves it both
 * synchronously and as RxJava Observables. Each public method reads the whole list through
 * loadHistory, changes it in memory and, where it writes, writes the whole list back through
 * saveHistory. The stored order is always the reverse of the order callers see, and each method
 * reverses as needed to keep the two in step. Removal only flags an entry as deleted:
 * getHistoryInThread and getHistoryList hide flagged entries, while the getAll methods still
 * return them. The Observable methods do their work on the RxJava single scheduler and deliver
 * results on the Android main thread.
 */
package com.xiaomi.bluetooth.datas.history;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.bean.XmHistoryDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.util.BluetoothDeviceAdapter;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.util.DeviceNameUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HistoryDataCacheImpl implements HistoryDataCache {

    private static final String TAG = "HistoryDataCacheImpl";
    /**
     * The whole history list is stored as one JSON string under this key, so each save replaces
     * every entry at once.
     */
    private static final String HISTORY_KEY = "history_key";

    @SuppressWarnings("unused")
    private static final String SYNC_DB_TO_MMKV = "syn_db2mmkv";


    /**
     * BluetoothDevice values inside stored entries are written and read through
     * BluetoothDeviceAdapter rather than by field reflection.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(BluetoothDevice.class, new BluetoothDeviceAdapter())
            .create();

    /**
     * Package-private, so instances come from within this package; HistoryDataManager holds the
     * one it delegates to.
     */
    HistoryDataCacheImpl() {

    }

    /**
     * Reads the stored history, returns it in reverse of the stored order
     * and restores the bluetooth devices of every entry.
     */
    private ArrayList<XmHistoryDeviceInfo> loadHistory() {
        // A missing or empty stored value yields a new empty list, so callers can add to it and
        // save it like any loaded list.
        String concatString = NamedDataStore.getInstance().getString(HISTORY_KEY);
        if (TextUtils.isEmpty(concatString)) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // XmHistoryDeviceInfo objects rather than maps.
        Type listType = new TypeToken<ArrayList<XmHistoryDeviceInfo>>() {
        }.getType();
        ArrayList<XmHistoryDeviceInfo> arrayList = gson.fromJson(concatString, listType);
        // Turns stored order into the order callers use; for example, stored [A, B, C] loads as
        // [C, B, A].
        Collections.reverse(arrayList);
        for (XmHistoryDeviceInfo historyDeviceInfo : arrayList) {
            XmBluetoothDeviceInfo deviceInfo = historyDeviceInfo.getMXmBluetoothDeviceInfo();
            // reset the connection state of every loaded device
            deviceInfo.setConnectionState(0);
            BluetoothDeviceExt deviceExt = deviceInfo.getBluetoothDeviceExt();
            if (deviceExt != null) {
                // Device objects left null after deserialization are looked up again from the
                // saved BLE and EDR addresses.
                if (deviceExt.getBleDevice() == null) {
                    deviceExt.setBleDevice(DeviceInfoUtils.getRemoteDevice(deviceExt.getBleAddress()));
                }
                if (deviceExt.getEdrDevice() == null) {
                    deviceExt.setEdrDevice(DeviceInfoUtils.getRemoteDevice(deviceExt.getEdrAddress()));
                }
            }
            deviceInfo.setBluetoothDeviceExt(deviceExt);
        }
        return arrayList;
    }


    /**
     * Reverses the given list in place before writing, which turns the caller-facing order back
     * into stored order. The caller's list stays reversed afterwards, so pass a copy when its
     * order still matters.
     */
    private void saveHistory(ArrayList<XmHistoryDeviceInfo> deviceInfos) {
        Collections.reverse(deviceInfos);
        NamedDataStore.getInstance().put(HISTORY_KEY, gson.toJson(deviceInfos));
    }

    /**
     * Builds a new list of the entries not flagged deleted, keeping their order; the input list is
     * left unchanged.
     */
    private ArrayList<XmHistoryDeviceInfo> filterDeleted(ArrayList<XmHistoryDeviceInfo> deviceInfos) {
        ArrayList<XmHistoryDeviceInfo> arrayList = new ArrayList<>();
        for (XmHistoryDeviceInfo deviceInfo : deviceInfos) {
            if (!deviceInfo.getIsDelete()) {
                arrayList.add(deviceInfo);
            }
        }
        return arrayList;
    }

    @Override
    public Observable<XmHistoryDeviceInfo> addHistoryDeviceInfo(XmHistoryDeviceInfo historyDeviceInfo) {
        XmHistoryDeviceInfo info = historyDeviceInfo;
        // The loaded list only starts the chain: addHistoryDeviceInfoInThread does its own load
        // and save, and map then replaces the list with the added entry.
        return Observable.create(new ObservableOnSubscribe<ArrayList<XmHistoryDeviceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<XmHistoryDeviceInfo>> e) throws Exception {
                e.onNext(loadHistory());
            }
        }).doOnNext(new Consumer<ArrayList<XmHistoryDeviceInfo>>() {
            @Override
            public void accept(ArrayList<XmHistoryDeviceInfo> list) throws Exception {
                addHistoryDeviceInfoInThread(info);
            }
        }).map(new Function<ArrayList<XmHistoryDeviceInfo>, XmHistoryDeviceInfo>() {
            @Override
            public XmHistoryDeviceInfo apply(ArrayList<XmHistoryDeviceInfo> list) throws Exception {
                return info;
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public XmHistoryDeviceInfo addHistoryDeviceInfoInThread(XmHistoryDeviceInfo historyDeviceInfo) {
        ArrayList<XmHistoryDeviceInfo> arrayList = loadHistory();
        // Undoes loadHistory's reversal, giving stored order so that the new entry can be appended
        // at the end.
        Collections.reverse(arrayList);
        Iterator<XmHistoryDeviceInfo> iterator = arrayList.iterator();
        // Drops every entry whose device info equals the new one's, so re-adding a device moves it
        // instead of duplicating it.
        while (iterator.hasNext()) {
            XmHistoryDeviceInfo next = iterator.next();
            if (historyDeviceInfo.getMXmBluetoothDeviceInfo().equals(next.getMXmBluetoothDeviceInfo())) {
                iterator.remove();
            }
        }
        // Example: stored [A, B, C] and A added again gives [B, C] then [B, C, A]. The reverse
        // below and saveHistory's reverse cancel out, so storage holds [B, C, A] and the next load
        // returns [A, C, B].
        arrayList.add(historyDeviceInfo);
        Collections.reverse(arrayList);
        saveHistory(arrayList);
        return historyDeviceInfo;
    }

    @Override
    public List<XmHistoryDeviceInfo> getAllHistoryInThread() {
        // Includes entries flagged deleted, in caller order.
        return loadHistory();
    }

    @Override
    public Observable<List<XmHistoryDeviceInfo>> getAllHistoryList() {
        return Observable.create(new ObservableOnSubscribe<List<XmHistoryDeviceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<XmHistoryDeviceInfo>> e) throws Exception {
                e.onNext(loadHistory());
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public List<XmHistoryDeviceInfo> getHistoryInThread() {
        // Unlike getAllHistoryInThread, this leaves out entries flagged deleted.
        return filterDeleted(loadHistory());
    }

    /**
     * 查找  历史记录 列表,
     * 首先,从本地缓存中获取搜索纪录,
     * 接着,更新阶段连接状态,
     * 然后分区排序,
     * 然后反向排序(本地存储的数据都是反向的),
     * 然后将排序结果回存本地,
     * 最后,返回过滤后的列表.
     */
    @Override
    public Observable<ArrayList<XmBluetoothDeviceInfo>> getHistoryList() {
        return Observable.create(new ObservableOnSubscribe<ArrayList<XmHistoryDeviceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<XmHistoryDeviceInfo>> e) throws Exception {
                e.onNext(loadHistory());
            }
        }).observeOn(Schedulers.single())
                .doOnNext(new Consumer<ArrayList<XmHistoryDeviceInfo>>() {
                    @Override
                    public void accept(ArrayList<XmHistoryDeviceInfo> list) throws Exception {
                        // 同步已连接设备的连接状态
                        List<BluetoothDeviceExt> connectedList = BluetoothProxy.getInstance().getConnectedDevice();
                        // loadHistory zeroed every state; only entries whose device ext equals a
                        // currently connected one get a new state, 7 when that device's power mode
                        // is 1 and 4 otherwise.
                        for (XmHistoryDeviceInfo deviceInfo : list) {
                            XmBluetoothDeviceInfo xmBluetoothDeviceInfo = deviceInfo.getMXmBluetoothDeviceInfo();
                            for (BluetoothDeviceExt deviceExt : connectedList) {
                                if (deviceExt.equals(xmBluetoothDeviceInfo.getBluetoothDeviceExt())) {
                                    int connState = deviceExt.getPowerMode() == 1 ? 7 : 4;
                                    xmBluetoothDeviceInfo.setConnectionState(connState);
                                }
                            }
                        }
                    }
                }).doOnNext(new Consumer<ArrayList<XmHistoryDeviceInfo>>() {
                    @Override
                    public void accept(ArrayList<XmHistoryDeviceInfo> list) throws Exception {
                        // The buckets are tested in order, so an entry that is both connected and
                        // active lands only in activeList; each bucket keeps the loaded order,
                        // which makes the sort stable.
                        ArrayList<XmHistoryDeviceInfo> activeList = new ArrayList<>();
                        ArrayList<XmHistoryDeviceInfo> runningList = new ArrayList<>();
                        ArrayList<XmHistoryDeviceInfo> noRunningList = new ArrayList<>();
                        ArrayList<XmHistoryDeviceInfo> pendingList = new ArrayList<>();
                        for (XmHistoryDeviceInfo tmp : list) {
                            XmBluetoothDeviceInfo deviceInfo = tmp.getMXmBluetoothDeviceInfo();
                            if (DeviceStateUtils.isReallyConnection(deviceInfo.getConnectionState())
                                    && deviceInfo.isActive()) {
                                activeList.add(tmp);
                            } else if (DeviceStateUtils.isReallyConnection(deviceInfo.getConnectionState())) {
                                runningList.add(tmp);
                            } else if (DeviceStateUtils.isWaiting(deviceInfo.getConnectionState())) {
                                pendingList.add(tmp);
                            } else {
                                noRunningList.add(tmp);
                            }
                        }

                        // Rewrites the emitted list itself, so the map below sees the sorted
                        // order.
                        list.clear();
                        list.addAll(activeList);
                        list.addAll(runningList);
                        list.addAll(pendingList);
                        list.addAll(noRunningList);
                        // saveHistory reverses its argument, so a copy is saved to keep list
                        // sorted; the next load returns this same sorted order.
                        ArrayList<XmHistoryDeviceInfo> historyDeviceInfoList = new ArrayList<>(list);
                        saveHistory(historyDeviceInfoList);
                    }
                }).map(new Function<ArrayList<XmHistoryDeviceInfo>, ArrayList<XmBluetoothDeviceInfo>>() {
                    @Override
                    public ArrayList<XmBluetoothDeviceInfo> apply(ArrayList<XmHistoryDeviceInfo> xmHistoryDeviceInfos) throws Exception {
                        ArrayList<XmBluetoothDeviceInfo> ret = new ArrayList<>();
                        // Deleted entries still take part in the sort and in storage, but are
                        // dropped from what subscribers receive.
                        ArrayList<XmHistoryDeviceInfo> deviceInfos = filterDeleted(xmHistoryDeviceInfos);
                        for (XmHistoryDeviceInfo xmHistoryDeviceInfo : deviceInfos) {
                            ret.add(xmHistoryDeviceInfo.getMXmBluetoothDeviceInfo());
                        }
                        return ret;
                    }
                }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 删除 蓝牙设备 历史记录
     *
     * @param deviceInfo 用户选择的 xm 设备
     */
    @Override
    public Observable<XmBluetoothDeviceInfo> removeHistory(final XmBluetoothDeviceInfo deviceInfo) {
        return Observable.create(new ObservableOnSubscribe<ArrayList<XmHistoryDeviceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<XmHistoryDeviceInfo>> e) throws Exception {
                e.onNext(loadHistory());
            }
        }).doOnNext(new Consumer<ArrayList<XmHistoryDeviceInfo>>() {
            @Override
            public void accept(ArrayList<XmHistoryDeviceInfo> list) throws Exception {
                // Only the first matching entry is flagged, and it stays in storage; the list is
                // saved whether or not anything matched.
                for (XmHistoryDeviceInfo historyDeviceInfo : list) {
                    if (deviceInfo.equals(historyDeviceInfo.getMXmBluetoothDeviceInfo())) {
                        historyDeviceInfo.setIsDelete(true);
                        break;
                    }
                }
                saveHistory(list);
            }
        }).map(new Function<ArrayList<XmHistoryDeviceInfo>, XmBluetoothDeviceInfo>() {
            @Override
            public XmBluetoothDeviceInfo apply(ArrayList<XmHistoryDeviceInfo> list) throws Exception {
                // Emits the device that was passed in, even when no entry matched.
                return deviceInfo;
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<XmHistoryDeviceInfo> updateDeviceInfo(final XmBluetoothDeviceInfo bluetoothDeviceInfo, final String newDeviceName) {
        // A null device gets null back instead of an Observable, so callers have to check before
        // subscribing.
        if (bluetoothDeviceInfo == null) {
            return null;
        }
        return Observable.create(new ObservableOnSubscribe<ArrayList<XmHistoryDeviceInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<XmHistoryDeviceInfo>> e) throws Exception {
                e.onNext(loadHistory());
            }
        }).flatMap(new Function<ArrayList<XmHistoryDeviceInfo>, Observable<XmHistoryDeviceInfo>>() {
            @Override
            public Observable<XmHistoryDeviceInfo> apply(ArrayList<XmHistoryDeviceInfo> list) throws Exception {
                for (XmHistoryDeviceInfo historyDeviceInfo : list) {
                    if (bluetoothDeviceInfo.equals(historyDeviceInfo.getMXmBluetoothDeviceInfo())) {
                        // The new name goes both to DeviceNameUtils for the device ext and onto the
                        // history entry. Storage is written only when an entry matches.
                        DeviceNameUtils.putName(bluetoothDeviceInfo.getBluetoothDeviceExt(), newDeviceName);
                        // The new name goes onto the stored entry object, not onto the argument,
                        // before the list is saved.
                        historyDeviceInfo.getMXmBluetoothDeviceInfo().setName(newDeviceName);
                        saveHistory(list);
                        return Observable.just(historyDeviceInfo);
                    }
                }
                // With no matching entry, the Observable completes without emitting anything and
                // storage is not written.
                return Observable.empty();
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Turns Bluetooth scan events from the package's EventBus into discovery events and starts or
 * stops scans through BluetoothProxy. The private constructor runs once, when getInstance first
 * loads the holder, and subscribes to five event names. Discovered and RSSI devices are matched
 * against BluetoothProxy's found list and wrapped as XmScanResult. Status events become
 * OnDiscoverResult, removal events pass straight through, and two groups of error subcodes become
 * scan error events. Callers either take the raw subject from register() or attach a Consumer that
 * runs on the main thread. Every scan overload ends in one method that calls BluetoothProxy on the
 * computation scheduler.
 */
package com.xiaomi.bluetooth.functions.events;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmScanResult;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.beans.event.BaseDiscoverEvent;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

/**
 * Singleton that turns EventBus scan events into BaseDiscoverEvent, published on one
 * subject.
 */
public class ScanDiscoverBus {

    private static final String TAG = "ScanDiscoverBusEvents";
    /**
     * Only source for both register methods; as a PublishSubject it gives subscribers just the
     * events emitted after they subscribe.
     */
    private PublishSubject<BaseDiscoverEvent> subject = PublishSubject.create();

    private ScanDiscoverBus() {
        EventBus.getInstance()
                .register("OnDiscovery",
                        "OnDiscoveryStatus",
                        "OnScanRSSIDevice",
                        "OnDeviceRemoveScanList",
                        "OnError")
                .subscribe(
                        new Consumer<BaseBluetoothEvent>() {
                            @Override
                            public void accept(BaseBluetoothEvent baseBluetoothEvent) {
                                // Dispatch is by runtime type; a type not matched by any branch is
                                // dropped.
                                if (baseBluetoothEvent instanceof BaseBluetoothEvent.OnDiscovery) {
                                    onDiscovery(((BaseBluetoothEvent.OnDiscovery) baseBluetoothEvent).getDevice());
                                } else if (baseBluetoothEvent instanceof BaseBluetoothEvent.OnDiscoveryStatus) {
                                    BaseBluetoothEvent.OnDiscoveryStatus onDiscoveryStatus =
                                            (BaseBluetoothEvent.OnDiscoveryStatus) baseBluetoothEvent;
                                    subject.onNext(
                                            new BaseDiscoverEvent.OnDiscoverResult(
                                                    onDiscoveryStatus.isbBle(), onDiscoveryStatus.isbStart()));
                                } else if (baseBluetoothEvent instanceof BaseBluetoothEvent.OnScanRSSIDevice) {
                                    onScanRssiDevice(((BaseBluetoothEvent.OnScanRSSIDevice) baseBluetoothEvent).getBluetoothDevice());
                                } else if (baseBluetoothEvent instanceof BaseBluetoothEvent.OnDeviceRemoveScanList) {
                                    // OnDeviceRemoveScanList is already a BaseDiscoverEvent, so it
                                    // is forwarded unchanged.
                                    subject.onNext((BaseBluetoothEvent.OnDeviceRemoveScanList) baseBluetoothEvent);
                                } else if (baseBluetoothEvent instanceof BaseBluetoothEvent.OnError) {
                                    handleError((BaseBluetoothEvent.OnError) baseBluetoothEvent);
                                }
                            }
                        });
    }

    /**
     * Emits OnRSSIDevice for the first found-list entry equal to item, built from that list entry
     * rather than from item. Nothing is emitted when the device is not in the list, or when the
     * list or item is null.
     */
    private void onScanRssiDevice(BluetoothDeviceExt item) {
        ArrayList<BluetoothDeviceExt> foundList = BluetoothProxy.getInstance().getFoundedBluetoothDevices();
        if (foundList == null || item == null) {
            LogManager.debug(TAG, "onScanRSSIDevice : foundList is null");
            return;
        }
        for (BluetoothDeviceExt bluetoothDevice : foundList) {
            if (item.equals(bluetoothDevice)) {
                final XmScanResult infoByBluetoothWrap = XmScanResult.create(bluetoothDevice);
                LogManager.debug(TAG, "onScanRSSIDevice : infoByBluetoothWrap = " + infoByBluetoothWrap);
                subject.onNext(new BaseDiscoverEvent.OnRSSIDevice(infoByBluetoothWrap));
                break;
            }
        }
    }

    private void handleError(BaseBluetoothEvent.OnError baseBluetoothEvent) {
        BaseError baseError = baseBluetoothEvent.getBaseError();
        if (baseError == null)
            return;

        // Subcodes 8209 through 8213 share one system-error event and 8214 has its own; any other
        // subcode, like a null error, produces no event.
        switch (baseError.getSubCode()) {
            case 8209:
            case 8210:
            case 8211:
            case 8212:
            case 8213:
                subject.onNext(new BaseDiscoverEvent.OnScanErrorBySystemError());
                return;
            case 8214:
                subject.onNext(new BaseDiscoverEvent.OnScanErroByScanFrequently());
                return;
        }
    }

    /**
     * Same lookup as onScanRssiDevice, but publishes OnDiscover.
     */
    private void onDiscovery(BluetoothDeviceExt item) {
        ArrayList<BluetoothDeviceExt> foundList = BluetoothProxy.getInstance().getFoundedBluetoothDevices();
        if (foundList == null || item == null) {
            LogManager.debug(TAG, "onDiscovery : foundList is null");
            return;
        }

        for (BluetoothDeviceExt bluetoothDevice : foundList) {
            if (item.equals(bluetoothDevice)) {
                final XmScanResult infoByBluetoothWrap = XmScanResult.create(bluetoothDevice);
                LogManager.debug(TAG, "onDiscovery : infoByBluetoothWrap = " + infoByBluetoothWrap);
                subject.onNext(new BaseDiscoverEvent.OnDiscover(infoByBluetoothWrap));
                break;
            }
        }
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static ScanDiscoverBus getInstance() {
        return ScanDiscoverBus.InstanceHolder.INSTANCE;
    }

    /** 获取已经扫描到的设备 */
    public ArrayList<XmScanResult> getFoundDeviceList() {
        // Builds a new list on every call, one XmScanResult per found device in the proxy's order;
        // a null found list gives an empty list, never null.
        ArrayList<BluetoothDeviceExt> foundList = BluetoothProxy.getInstance().getFoundedBluetoothDevices();
        final ArrayList<XmScanResult> xmBluetoothDeviceInfos = new ArrayList<>();
        if (foundList == null) {
            LogManager.debug(TAG, "getFoundDeviceList : foundList is null");
            return xmBluetoothDeviceInfos;
        }

        for (BluetoothDeviceExt item : foundList) {
            final XmScanResult xmBluetoothDeviceInfo = XmScanResult.create(item);
            xmBluetoothDeviceInfos.add(xmBluetoothDeviceInfo);
        }
        LogManager.debug(TAG, "getFoundDeviceList : xmBluetoothDeviceInfos = " + xmBluetoothDeviceInfos);
        return xmBluetoothDeviceInfos;
    }

    /** 注册扫描发现事件监听 */
    public Observable<BaseDiscoverEvent> register() {
        // No scheduler is applied, so subscribers run on the thread that delivered the EventBus
        // event.
        return subject;
    }

    /** 注册扫描发现事件监听 */
    public Disposable register(Consumer<BaseDiscoverEvent> consumer) {
        // Subscribes immediately and delivers on the Android main thread; the caller must dispose
        // the returned Disposable to stop receiving events.
        return subject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /** 开始扫描 */
    public void scan(int scanTime, int scanningType, String namespace, String widgetTag) {
        // isSelect is always true here, so scanningType is passed on as the request type.
        scan(scanTime, scanningType, true, namespace, widgetTag);
    }

    /** 开始扫描 */
    public void scan(int scanTime, int requestType, boolean isSelect, String namespace, String widgetTag) {
        // Runs the proxy call on the computation scheduler, so the caller returns at once. With
        // isSelect false a scan starts only when the proxy's current scanning type is 2, using the
        // overload without a request type. Example: scan(10, ns, tag) arrives here as scanTime 10,
        // requestType 0 and isSelect true, and calls BluetoothProxy.scan(0, 10, ns, tag).
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                LogManager.debug(TAG, "scan start: time = " + scanTime);
                if (isSelect) {
                    BluetoothProxy.getInstance().scan(requestType, scanTime, namespace, widgetTag);
                } else {
                    if (BluetoothProxy.getInstance().getScanningType() == 2) {
                        BluetoothProxy.getInstance().scan(scanTime, namespace, widgetTag);
                    }
                }
                LogManager.debug(TAG, "scan end");
            }
        })
                .subscribeOn(Schedulers.computation())
                .subscribe();
    }

    /** 开始扫描 */
    public void scan(int scanTime, String namespace, String widgetTag) {
        // Uses request type 0 and passes through the overload that sets isSelect to true.
        scan(scanTime, 0, namespace, widgetTag);
    }

    public void stopScan() {
        // Runs directly on the calling thread, unlike scan.
        BluetoothProxy.getInstance().stopScan();
    }

    /**
     * The holder class delays construction, and with it the EventBus subscription, until
     * getInstance first runs.
     */
    private static class InstanceHolder {
        private static final ScanDiscoverBus INSTANCE =
                new ScanDiscoverBus();
    }
}

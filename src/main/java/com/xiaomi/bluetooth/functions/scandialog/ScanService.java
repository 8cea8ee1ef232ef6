/*
 * Bound service that runs one-shot Bluetooth scans while the app is in the foreground, Bluetooth
 * is on and scanning is enabled, and passes scanned devices to a single listener. onCreate
 * subscribes to adapter-status and scan-RSSI events, starts a scan, and watches app foreground
 * state; onUnbind tears all three down. The scanning flag, set through ScanBinder, and the
 * foreground flag, set by app-state changes, together gate every scan attempt. Scanned devices are
 * first filtered by SynchronizationBluetoothManage on the io scheduler, then checked for fast
 * connect on the main thread; only those not eligible for fast connect reach listener.onScan.
 */
package com.xiaomi.bluetooth.functions.scandialog;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.Binder;
import android.provider.Settings;

import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.functions.connect.SynchronizationBluetoothManage;
import com.xiaomi.bluetooth.functions.events.EventBus;
import com.xiaomi.bluetooth.functions.ota.OtaManager;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.AppStateMonitor;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.util.PermissionUtils;
import com.xiaomi.bluetooth.util.TimerUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class ScanService extends Service {
    private static final String SCAN_SERVICE_TAG = "ScanService";

    /**
     * Event-bus subscription created in subscribeEvents and cancelled in onUnbind.
     */
    private Disposable eventSubscription;
    private Disposable appStatusSubscription;

    /**
     * Holds pending scan timers; clear() in stopTimer disposes them but leaves the container
     * usable, so a later startTimer can add again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Volatile because it is written by binder calls and read on the io scheduler inside the timer
     * chain; it starts true, so the first startTimer in onCreate can scan.
     */
    private volatile boolean scanning = true;

    /**
     * Written by the app-state consumer and read by the timer filter and the adapter-status
     * handler; it starts true until the first background event.
     */
    private boolean foreground = true;

    /**
     * Only one listener is kept; each setOnScanChangeListener call replaces the previous one.
     */
    private ScanListener listener;

    /**
     * Does nothing while Bluetooth is off; otherwise it schedules a zero-delay timer that emits
     * once, so each call makes at most one scan attempt, and repeated calls add separate
     * disposables.
     */
    private void startTimer() {
        LogManager.debug(SCAN_SERVICE_TAG, "startTime");
        if (BluetoothProxy.getInstance().isBluetoothEnabled()) {
            disposables.add(Observable.timer(0, TimeUnit.SECONDS)
                    .filter(new Predicate<Long>() {
                        @Override
                        public boolean test(Long time) {
                            LogManager.debug(SCAN_SERVICE_TAG, "scan Type = " + BluetoothProxy.getInstance().getScanningType());
                            // The emission passes only when the app is in the foreground, scanning
                            // is enabled, and BluetoothProxy reports a scanning type other than 0.
                            return foreground && scanning && BluetoothProxy.getInstance().getScanningType() != 0;
                        }
                    })
                    .doOnNext(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // scanning is checked again because stopScan can clear it between the
                            // filter and this step; the scan is also skipped during an OTA or
                            // while a connection is in progress.
                            if (scanning && !OtaManager.getInstance().isOta(null) && !BluetoothProxy.getInstance().isConnecting()) {
                                // Without location permission and an enabled location provider,
                                // the attempt only logs and no scan starts.
                                if (isLocationEnabled()) {
                                    LogManager.debug(SCAN_SERVICE_TAG, "startTime ：start scanner");
                                    BluetoothProxy.getInstance().scan(0, 24000, true, -50, "background", "");
                                } else {
                                    LogManager.debug(SCAN_SERVICE_TAG, "startTime ：no scanner that you must grant location permission and open location service.");
                                }
                            } else {
                                LogManager.debug(SCAN_SERVICE_TAG, "startTime ：start defeat");
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe());
        }
    }

    /**
     * Returns true only when all three conditions hold: the build is not XiaoLite, the global
     * setting fast_connect_support_mode equals 1 (it reads -1 when the setting is absent), and
     * cached extra info for the device's vendor/product pair marks fast connect as supported. For
     * example, a missing setting gives -1, so the result is false and the device goes to the
     * listener.
     */
    private boolean canFastConnect(BluetoothDeviceExt deviceExt) {
        if (CommonUtils.isXiaoLite()) {
            LogManager.debug(SCAN_SERVICE_TAG, "XiaoLite do not support fast connect!");
            return false;
        }
        int fastConnectFunction = Settings.Global.getInt(getContentResolver(), "fast_connect_support_mode", -1);
        if (fastConnectFunction != 1) {
            LogManager.debug(SCAN_SERVICE_TAG, "Fast connect support mode is not 1");
            return false;
        }
        int vendorID = deviceExt.getVendorID();
        int productID = deviceExt.getProductID();
        GetAllDeviceListInfo.Extra extra = DeviceInfoCache.getInstance().getDeviceExtraInfo(vendorID, productID);
        // Devices without cached extra info are treated as not fast-connectable, so they are still
        // passed to the listener.
        if (null == extra) {
            return false;
        }
        if (extra.isSupportFastConnect()) {
            LogManager.debug(SCAN_SERVICE_TAG, "Support fast connect!");
            return true;
        } else {
            LogManager.debug(SCAN_SERVICE_TAG, "This device do not support fast connect!");
            return false;
        }
    }

    /**
     * Stops any active proxy scan and disposes pending timers; scanning and foreground are left
     * unchanged.
     */
    private void stopTimer() {
        LogManager.debug(SCAN_SERVICE_TAG, "stopTime ==  停止定时扫描任务");
        BluetoothProxy.getInstance().stopScan();
        disposables.clear();
    }

    /**
     * Adapter-status events always pass the filter; a scan event is dropped when
     * onScanServiceUpdate returns true. That call runs for every scan event, before the
     * main-thread handling below.
     */
    private void subscribeEvents() {
        eventSubscription = EventBus.getInstance()
                .register("OnAdapterStatus", "OnScanRSSIDevice")
                .observeOn(Schedulers.io())
                .filter(new Predicate<BaseBluetoothEvent>() {
                    @Override
                    public boolean test(BaseBluetoothEvent baseBluetoothEvent) {
                        if (baseBluetoothEvent instanceof BaseBluetoothEvent.OnScanRSSIDevice) {
                            BaseBluetoothEvent.OnScanRSSIDevice event = ((BaseBluetoothEvent.OnScanRSSIDevice) baseBluetoothEvent);
                            BluetoothDeviceExt bluetoothDeviceExt = event.getBluetoothDevice();
                            LogManager.debug(SCAN_SERVICE_TAG, "onScanRSSIDevice : bluetoothDevice = " + bluetoothDeviceExt);
                            return !SynchronizationBluetoothManage.getInstance().onScanServiceUpdate(bluetoothDeviceExt);
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBluetoothEvent>() {
                    @Override
                    public void accept(BaseBluetoothEvent baseBluetoothEvent) {
                        if (baseBluetoothEvent instanceof BaseBluetoothEvent.OnAdapterStatus) {
                            BaseBluetoothEvent.OnAdapterStatus event = ((BaseBluetoothEvent.OnAdapterStatus) baseBluetoothEvent);
                            boolean enable = event.isbEnabled();
                            LogManager.debug(SCAN_SERVICE_TAG, "enable = " + enable + ", hasBle = " + event.isbHasBle());
                            // Turning the adapter on starts a scan only while in the foreground;
                            // any disabled state or background state stops scanning instead.
                            if (enable && foreground) {
                                startTimer();
                            } else {
                                stopTimer();
                            }
                        } else if (baseBluetoothEvent instanceof BaseBluetoothEvent.OnScanRSSIDevice) {
                            BaseBluetoothEvent.OnScanRSSIDevice scanRSSIDevice = ((BaseBluetoothEvent.OnScanRSSIDevice) baseBluetoothEvent);
                            BluetoothDeviceExt bluetoothDeviceExt = scanRSSIDevice.getBluetoothDevice();
                            // With no listener set, scanned devices are dropped; fast-connectable
                            // devices never reach the listener.
                            if (listener != null) {
                                boolean fastConnect = canFastConnect(bluetoothDeviceExt);
                                if (!fastConnect) {
                                    listener.onScan(bluetoothDeviceExt);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Cancels only the event subscription; timers and the app-state subscription are cleaned up
     * separately in onUnbind.
     */
    private void unsubscribeEvents() {
        TimerUtils.cancelTimer(eventSubscription);
    }

    /**
     * Returns true only when location permission is granted and at least one of the network or GPS
     * providers is enabled.
     */
    private boolean isLocationEnabled() {
        if (!com.blankj.utilcode.util.PermissionUtils.isGranted(PermissionUtils.LOCATION_PERMISSIONS)) {
            LogManager.debug(SCAN_SERVICE_TAG, "isLocationEnable == false: permission is not granted!!!");
            return false;
        }
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            LogManager.debug(SCAN_SERVICE_TAG, "isLocationEnable == false: locationManager == null");
            return false;
        }
        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!networkProvider && !gpsProvider) {
            LogManager.debug(SCAN_SERVICE_TAG, "isLocationEnable == false: location service is closed!!!");
            return false;
        }
        return true;
    }

    /**
     * BIND_AUTO_CREATE creates the service on first bind, which triggers onCreate and its initial
     * scan; the return value says whether the bind request was accepted.
     */
    public static boolean startService(ServiceConnection conn) {
        Intent scanService = new Intent(Utils.getApp(), ScanService.class);
        return Utils.getApp().bindService(scanService, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinding the last client runs onUnbind, which stops events, timers and app-state tracking.
     */
    public static void stopService(ServiceConnection conn) {
        ServiceUtils.unbindService(conn);
    }

    @Override
    public ScanBinder onBind(Intent intent) {
        return new ScanBinder(this);
    }

    /**
     * startTimer here uses the initial true values of scanning and foreground, so a scan starts
     * right away when Bluetooth is on; later foreground changes restart or stop it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogManager.debug(SCAN_SERVICE_TAG, "onCreate");
        subscribeEvents();
        startTimer();
        appStatusSubscription = AppStateMonitor.getInstance().registerAppStatusChangedListener()
                .doOnNext(new Consumer<AppStateMonitor.AppState>() {
                    @Override
                    public void accept(AppStateMonitor.AppState appState) {
                        if (appState instanceof AppStateMonitor.AppState.Foreground) {
                            LogManager.debug(SCAN_SERVICE_TAG, "onForeground");
                            foreground = true;
                            startTimer();
                        } else {
                            LogManager.debug(SCAN_SERVICE_TAG, "onBackground");
                            foreground = false;
                            stopTimer();
                        }
                    }
                })
                .subscribe();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Teardown happens here rather than in onDestroy; returning the default super value means
     * onRebind is not requested.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        LogManager.debug(SCAN_SERVICE_TAG, "onDestroy");
        unsubscribeEvents();
        stopTimer();
        TimerUtils.cancelTimer(appStatusSubscription);
        return super.onUnbind(intent);
    }

    /**
     * Holds the service weakly, and every command returns silently once the service has been
     * collected.
     */
    public static class ScanBinder extends Binder implements ScanController {
        private final WeakReference<ScanService> service;

        ScanBinder(ScanService service) {
            this.service = new WeakReference<>(service);
        }

        @Override
        public void startScan() {
            LogManager.debug(SCAN_SERVICE_TAG, "startScan");
            ScanService service = this.service.get();
            if (null == service) {
                return;
            }
            // startScan re-enables scanning before starting. tryStartScan starts only if scanning
            // is still true, so after stopScan only startScan can resume scanning.
            service.scanning = true;
            service.startTimer();
        }

        @Override
        public void tryStartScan() {
            LogManager.debug(SCAN_SERVICE_TAG, "tryStartScan");
            ScanService service = this.service.get();
            if (null == service) {
                return;
            }
            if (service.scanning) {
                service.startTimer();
                LogManager.debug(SCAN_SERVICE_TAG, "tryStartScan : startTime");
            }
        }

        @Override
        public void stopScan() {
            LogManager.debug(SCAN_SERVICE_TAG, "stopScan");
            ScanService service = this.service.get();
            if (null == service) {
                return;
            }
            // Stops the current proxy scan at once but leaves pending timers in place; they then
            // fail the scanning check and do nothing.
            BluetoothProxy.getInstance().stopScan();
            service.scanning = false;
        }

        @Override
        public void setOnScanChangeListener(ScanListener listener) {
            ScanService uninterruptedScanService = this.service.get();
            if (null == uninterruptedScanService) {
                return;
            }
            uninterruptedScanService.listener = listener;
        }

    }

    /**
     * Command set exposed to bound clients through ScanBinder.
     */
    interface ScanController {
        void startScan();

        void stopScan();

        void tryStartScan();

        void setOnScanChangeListener(ScanListener listener);
    }

    /**
     * Called on the main thread, after observeOn, with devices that passed the synchronization
     * filter and are not fast-connectable.
     */
    public interface ScanListener {
        void onScan(BluetoothDeviceExt device);
    }

}

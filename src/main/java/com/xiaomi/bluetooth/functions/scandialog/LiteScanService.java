/*
 * Runs periodic background scans and opens the connect dialog for suitable nearby or newly
 * connected devices. A polling timer starts a scan round only while the screen is on, scanning is
 * enabled, Bluetooth is on and no device is connected. Scan results pass filters on an io thread,
 * and the dialog activity is opened on the main thread. Connection events stop polling on connect
 * and restart it when the last device disconnects. Screen broadcasts and the binder's methods flip
 * the `isScreenOn` and `isScanEnabled` flags, then start or stop polling.
 */
package com.xiaomi.bluetooth.functions.scandialog;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.functions.connect.ConnectionManager;
import com.xiaomi.bluetooth.functions.connect.SynchronizationBluetoothManage;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.functions.events.EventBus;
import com.xiaomi.bluetooth.functions.ota.OtaManager;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class LiteScanService extends Service {

    private static final String TAG = "LiteScanService";

    /**
     * Holds the event-bus subscriptions for the service's lifetime; it is disposed only in
     * onDestroy.
     */
    private CompositeDisposable scanDisposables = new CompositeDisposable();
    /**
     * Holds at most the single polling subscription; startScan uses its size to tell whether
     * polling is already running.
     */
    private CompositeDisposable connectionDisposables = new CompositeDisposable();

    /**
     * Volatile because the flags are written by the receiver or binder and read inside filters
     * that run on io threads.
     */
    private volatile boolean isScreenOn = true;
    private volatile boolean isScanEnabled = true;

    /**
     * Devices already handled on connect, compared with equals, so repeated connected events do
     * not open the dialog twice; an entry is removed on disconnect.
     */
    private List<BluetoothDeviceExt> connectedDevices = new ArrayList<>();

    /**
     * Maps a BLE address to the count the device reported when its dialog was opened; it is
     * cleared at the start of each scan round.
     */
    private ConcurrentHashMap<String, Integer> scannedDeviceCounts = new ConcurrentHashMap<>();

    @Override
    public ServiceBinder onBind(Intent intent) {
        // A new binder is made on each bind, and each one holds only a weak reference to this
        // service.
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Event subscriptions are set up before the first scan attempt, so adapter and connection
        // changes are seen from the start.
        registerEvents();
        startScan();
        registerScreenReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose, unlike clear, leaves the containers refusing any later add, so a late startScan
        // after destroy does not poll.
        scanDisposables.dispose();
        connectionDisposables.dispose();
    }

    private void startScan() {
        LogManager.d(TAG, "startScan");


        // A non-zero size means polling is already subscribed, and this check keeps a second timer
        // from starting; stopScan empties the container to allow a restart.
        if (!BluetoothProxy.getInstance().isBluetoothEnabled()
                || !isScanEnabled || !isScreenOn
                || connectionDisposables.size() != 0) {
            LogManager.d(TAG, "startScan fail = "
                    + isScanEnabled + ", "+ isScreenOn);
            return;
        }

        // 延后4S开启第一次轮询，之后每60S轮询一次，未连接设备时启动一次扫描
        connectionDisposables.add(Observable.interval(4, 60, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) {
                        LogManager.d(TAG, "startScan test");
                        return isScreenOn && isScanEnabled
                                && ObjectUtils.isEmpty(ConnectionManager.getInstance().getConnectDevices());
                    }
                })
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        // A tick is also skipped while a connection is in progress or while the
                        // proxy's scanning type is 0.
                        return !BluetoothProxy.getInstance().isConnecting()
                                && BluetoothProxy.getInstance().getScanningType() != 0 ;
                    }
                })
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        LogManager.d(TAG, "startScan really start");
                        // Clearing the counts first lets devices seen in the last round open the
                        // dialog again in this round.
                        scannedDeviceCounts.clear();
                        // 每次轮询扫描50S
                        BluetoothProxy.getInstance().scan(0, 50000, true,
                                -50, "background",
                                "",true);
                    }
                })
                .subscribe());
    }

    /**
     * Returns true when nothing is recorded or the address is unknown; for a known address it is
     * new only if its count changed, e.g. recorded 3 and now 3 gives false, now 4 gives true.
     */
    private boolean isNewDevice(BluetoothDeviceExt bluetoothDevice) {
        LogManager.d(TAG, "isNewDevice : mScanedDevice = " + scannedDeviceCounts
                + " , count = " + bluetoothDevice.getCount());
        if (scannedDeviceCounts.size() <= 0) {
            return true;
        }
        for (String address : scannedDeviceCounts.keySet()) {
            if (TextUtils.equals(address, bluetoothDevice.getBleAddress())) {
                return bluetoothDevice.getCount() != scannedDeviceCounts.get(address);
            }
        }
        return true;
    }

    private void stopScan() {
        LogManager.d(TAG, "stopScan");
        // clear disposes the polling subscription and empties the container, so the next startScan
        // passes its size check.
        connectionDisposables.clear();
        // The proxy scan is stopped unless its scanning type is 2, in which case it is left
        // running.
        if (BluetoothProxy.getInstance().getScanningType() != 2) {
            BluetoothProxy.getInstance().stopScan();
        }
    }

    private void registerEvents() {

        scanDisposables.add(EventBus.getInstance().register(
                "OnAdapterStatus",
                "OnScanRSSIDevice",
                "OnDeviceRemoveScanList"
        ).observeOn(Schedulers.io())
                .filter(new Predicate<BaseBluetoothEvent>() {
                    @Override
                    public boolean test(BaseBluetoothEvent baseBluetoothEvent) {
                        // Only scan results are filtered: the device must be supported for
                        // display, new by isNewDevice, and not taken over by onScanServiceUpdate;
                        // adapter and remove-list events always pass.
                        if (baseBluetoothEvent instanceof BaseBluetoothEvent.OnScanRSSIDevice) {
                            BluetoothDeviceExt bluetoothDevice =
                                    ((BaseBluetoothEvent.OnScanRSSIDevice) baseBluetoothEvent).getBluetoothDevice();
                            LogManager.d(TAG, "onScanRSSIDevice : bluetoothDevice = " + bluetoothDevice);
                            return DeviceInfoUtils.isSupportShowDevice(bluetoothDevice.getVendorID(),
                                    bluetoothDevice.getProductID()) && isNewDevice(bluetoothDevice)
                                    && !SynchronizationBluetoothManage.getInstance().onScanServiceUpdate(bluetoothDevice);
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBluetoothEvent>() {
                    @Override
                    public void accept(BaseBluetoothEvent baseBluetoothEvent) {
                        if (baseBluetoothEvent instanceof BaseBluetoothEvent.OnAdapterStatus) {
                            if (((BaseBluetoothEvent.OnAdapterStatus) baseBluetoothEvent).isbEnabled()) {
                                startScan();
                            } else {
                                stopScan();
                            }
                        } else if (baseBluetoothEvent instanceof BaseBluetoothEvent.OnScanRSSIDevice) {
                            BluetoothDeviceExt bluetoothDevice
                                    = ((BaseBluetoothEvent.OnScanRSSIDevice) baseBluetoothEvent).getBluetoothDevice();
                            // 展示弹窗
                            if (!LiteScanDialogActivity.isShow()) {
                                LiteScanDialogActivity.startActivity(bluetoothDevice, false);
                                scannedDeviceCounts.put(bluetoothDevice.getBleAddress(),
                                        bluetoothDevice.getCount());
                            }
                        } else if (baseBluetoothEvent instanceof BaseBluetoothEvent.OnDeviceRemoveScanList) {
                            // 关闭弹窗
                            finishDialog();
                        }
                    }
                }));

        // 处理弹窗
        scanDisposables.add(ConnectionBus.getInstance().register()
                .filter(new Predicate<XmBluetoothDeviceInfo>() {
                    @Override
                    public boolean test(XmBluetoothDeviceInfo deviceInfo) {
                        // This filter runs before observeOn, on the thread that emits the bus
                        // event; connection events are dropped while scanning is disabled, the
                        // screen is off, any OTA is running, or this device is in OTA.
                        if (!isScanEnabled || !isScreenOn) {
                            return false;
                        }
                        // OTA过程中，不弹窗
                        if (OtaManager.getInstance().isOta(null)) {
                            return false;
                        }
                        // ota中的设备不弹窗
                        if (DeviceActionManager.getInstance().getAction(deviceInfo).currentDeviceIsOtaing()) {
                            return false;
                        }
                        return true;
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<XmBluetoothDeviceInfo>() {
                    @Override
                    public void accept(XmBluetoothDeviceInfo deviceInfo) {
                        if (DeviceStateUtils.isConnection(deviceInfo.getConnectionState())) {
                            // Any connection stops polling, whether or not a dialog is then shown.
                            stopScan();
                            // 连接成功
                            if (!connectedDevices.contains(deviceInfo.getBluetoothDeviceExt())) {
                                connectedDevices.add(deviceInfo.getBluetoothDeviceExt());
                                // The dialog opens with connected set to true only for devices
                                // that support lite fast connect, and only if no dialog is already
                                // showing.
                                if (DeviceInfoUtils.getSupportLiteFastConnect(deviceInfo.getVid(), deviceInfo.getPid()).isSupport()
                                        && !LiteScanDialogActivity.isShow()) {
                                    LiteScanDialogActivity.startActivity(deviceInfo.getBluetoothDeviceExt(), true);
                                }
                            }
                        } else if (DeviceStateUtils.isDisconnect(deviceInfo.getConnectionState())) {
                            // 断开成功
                            if (ObjectUtils.isEmpty(BluetoothProxy.getInstance().getConnectedDevice())) {
                                // Polling restarts only once no device remains connected; the
                                // device is then removed from the list so a later reconnect is
                                // handled again.
                                startScan();
                            }
                            connectedDevices.remove(deviceInfo.getBluetoothDeviceExt());
                        }
                    }
                })
                .subscribe());
    }

    private void finishDialog() {
        LiteScanDialogActivity.needFinish();
    }

    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Scanning resumes on user present (unlock), not on screen on; each case sets `isScreenOn`
        // before calling startScan or stopScan, since startScan checks it.
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case Intent.ACTION_SCREEN_OFF:
                        LogManager.d(TAG, "ACTION_SCREEN_OFF");
                        isScreenOn = false;
                        stopScan();
                        break;
                    case Intent.ACTION_USER_PRESENT:
                        LogManager.d(TAG, "ACTION_USER_PRESENT");
                        isScreenOn = true;
                        startScan();
                        break;
                    default:
                        break;
                }
            }
        }, intentFilter);
    }


    /**
     * The weak reference lets a destroyed service be collected while a client still holds the
     * binder; each method does nothing once it is gone.
     */
    static class ServiceBinder extends Binder {
        private final WeakReference<LiteScanService> serviceRef;

        private ServiceBinder(LiteScanService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        /**
         * 通知Service开始扫描
         */
        public void startScan4AddDeviceFinish() {
            LogManager.d(TAG, "startScan4AddDeviceFinish");
            LiteScanService service = serviceRef.get();
            if (service != null) {
                // The flag must be set before startScan, which returns early while scanning is
                // disabled.
                service.isScanEnabled = true;
                service.startScan();
            }
        }

        /**
         * 根据当前蓝牙连接情况，通知Service开始扫描
         */
        public void startScan4Try() {
            LogManager.d(TAG, "startScan4Try");
            LiteScanService service = serviceRef.get();
            if (service != null) {
                // The flag is left unchanged, so this does nothing while scanning is disabled; it
                // also skips starting while any device is connected.
                if (ObjectUtils.isEmpty(BluetoothProxy.getInstance().getConnectedDevice())) {
                    service.startScan();
                } else {
                    LogManager.d(TAG, "startScan4Try fail");
                }
            }
        }

        /**
         * 通知Service停止扫描
         */
        public void stopScan4AddDevice() {
            LogManager.d(TAG, "stopScan4AddDevice");
            LiteScanService service = serviceRef.get();
            if (service != null) {
                // Clearing the flag also makes the connection filter drop events and the polling
                // filter skip ticks until startScan4AddDeviceFinish sets it again.
                service.isScanEnabled = false;
                service.stopScan();
            }
        }
    }
}

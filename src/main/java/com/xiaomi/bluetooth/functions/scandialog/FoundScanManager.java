/*
 * Binds to ScanService, registers itself as that service's scan listener, and decides for each
 * scanned device whether to open the lite scan dialog. When the binding connects, the binder is
 * stored, this object becomes the listener, and a ScanDiscoverBus subscription is opened so that a
 * remove-from-scan-list event closes a dialog that is showing. onScan first drops null devices,
 * devices bound by another device, and anything seen while the app is in the background. It then
 * skips devices in the history list, devices without cached vendor/product info, and devices
 * already in foundDevices. stopService clears the callback, disposes the bus subscription and
 * unbinds.
 */
package com.xiaomi.bluetooth.functions.scandialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.beans.event.BaseDiscoverEvent;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.cache.DeviceInfoCache;
import com.xiaomi.bluetooth.datas.history.HistoryDataManager;
import com.xiaomi.bluetooth.functions.connect.ScanDialogManager;
import com.xiaomi.bluetooth.functions.events.ScanDiscoverBus;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.AppStateMonitor;
import com.xiaomi.bluetooth.util.DeviceUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class FoundScanManager implements ScanService.ScanListener, ScanManager {
    private static final String FOUND_SCAN_TAG = "FoundScanManage";

    /**
     * Set only when the binding connects, so scan commands made before then are silently ignored
     * by the null checks below.
     */
    private ScanService.ScanBinder scanBinder;

    /**
     * Holds the bindService result, which means the bind request was accepted, not that the
     * connection has arrived; stopService acts only while it is true.
     */
    private boolean bound;

    /**
     * Stored only by the three-argument startService and cleared in stopService.
     */
    private ScanDialogManager.DialogStateListener callback;

    /**
     * Bus subscription that is recreated on every connection; at most one is kept because the old
     * one is disposed before a new one is registered.
     */
    private Disposable subscription;

    @Override
    public void startService() {

    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            scanBinder = (ScanService.ScanBinder) service;
            scanBinder.setOnScanChangeListener(FoundScanManager.this);
            // Dispose any earlier subscription first so a reconnect does not leave two consumers
            // that would each react to the same remove event.
            disposeSubscription();
            subscription = ScanDiscoverBus.getInstance().register(new Consumer<BaseDiscoverEvent>() {
                @Override
                public void accept(BaseDiscoverEvent event) {
                    onDiscoverEvent(event);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Acts only on a live subscription; a subscription that is already disposed stays in the field
     * until the next dispose or reassignment.
     */
    private void disposeSubscription() {
        if (null != subscription && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public boolean isQuickDialogShowing() {
        return LiteScanDialogActivity.isShow();
    }

    @Override
    public void startService(Activity activity, ScanDialogManager.ScanCallback2 deviceCallback) {
        // The connection callback arrives later, so scanBinder can still be null right after this
        // returns, and scan calls made in between do nothing.
        bound = ScanService.startService(serviceConnection);
        foundDevices.clear();
    }

    @Override
    public void startService(Activity activity, ScanDialogManager.ScanCallback2 deviceCallback, ScanDialogManager.DialogStateListener callback) {
        bound = ScanService.startService(serviceConnection);
        // Clearing the list resets deduplication, so devices that opened a dialog in an earlier
        // session can open one again.
        foundDevices.clear();
        this.callback = callback;
    }

    @Override
    public void stopService(Activity activity) {
        // Both checks must pass; if the service is no longer running, nothing is reset and bound
        // stays true.
        if (bound) {
            if (ServiceUtils.isServiceRunning(ScanService.class)) {
                callback = null;
                bound = false;
                disposeSubscription();
                ScanService.stopService(serviceConnection);
            }
        }
    }

    @Override
    public void tryStartScan() {
        if (null != scanBinder) {
            scanBinder.tryStartScan();
        }
    }

    @Override
    public void startScan() {
        if (null != scanBinder) {
            scanBinder.startScan();
        }
    }

    @Override
    public void stopScan() {
        if (null != scanBinder) {
            scanBinder.stopScan();
        }
    }

    /**
     * Devices that already opened a dialog during the current session, compared with contains();
     * the list only grows until the next startService.
     */
    private final ArrayList<BluetoothDeviceExt> foundDevices = new ArrayList<>();

    @Override
    public void onScan(BluetoothDeviceExt device) {
        LogManager.debug(FOUND_SCAN_TAG, "onScan : device = " + device);
        if (device == null || device.isBoundByOtherDevice()) {
            LogManager.debug(FOUND_SCAN_TAG, "onScan : device is bound by other phone.");
            return;
        }
        LogManager.debug(FOUND_SCAN_TAG, " isForeground = " + AppStateMonitor.getInstance().isForeground());
        // Scans that arrive in the background return before being added to foundDevices, so the
        // same device can still trigger a dialog once the app is back in the foreground.
        if (!AppStateMonitor.getInstance().isForeground()) {
            return;
        }
        // The remaining checks run inside the history-list consumer, so they see the history as
        // delivered at that moment.
        HistoryDataManager.getInstance().getHistoryList().subscribe(new Consumer<ArrayList<XmBluetoothDeviceInfo>>() {
            @Override
            public void accept(ArrayList<XmBluetoothDeviceInfo> list) {
                XmBluetoothDeviceInfo historyDeviceInfo = DeviceUtils2.findDevice(device.getBleDevice(), list);
                if (null != historyDeviceInfo) {
                    LogManager.debug(FOUND_SCAN_TAG, "scan : InHistoryList");
                    return;
                }

                if (DeviceInfoCache.getInstance().getDeviceInfo(device.getVendorID(), device.getProductID()) == null) {
                    LogManager.debug(FOUND_SCAN_TAG, "scan : NoInDeviceDetails");
                    return;
                }

                // Check-then-add ensures a device already in the list never opens a second dialog
                // in this session.
                if (foundDevices.contains(device)) {
                    LogManager.debug(FOUND_SCAN_TAG, "scan : isInCacheList");
                    return;
                }
                foundDevices.add(device);
                // The top activity may be null or destroyed; showScanDialog checks this before
                // opening anything.
                showScanDialog(ActivityUtils.getTopActivity(), device);
            }
        });
    }

    private void showScanDialog(Activity activity, BluetoothDeviceExt bluetoothDeviceExt) {
        // The activity is used only as a liveness check, because the dialog is launched through
        // LiteScanDialogActivity's static starter rather than from this activity.
        if (activity == null || activity.isDestroyed()) {
            LogManager.warning(FOUND_SCAN_TAG, "setDialog: topActivity is destroy.");
            return;
        }

        LogManager.debug(FOUND_SCAN_TAG, "setDialog:mBluetoothWrapList = " + bluetoothDeviceExt);
        LiteScanDialogActivity.startActivity(bluetoothDeviceExt, false);
    }

    private void onDiscoverEvent(BaseDiscoverEvent bluetoothEvent) {
        // Only remove events are handled; every other discover event is ignored.
        if (bluetoothEvent instanceof BaseBluetoothEvent.OnDeviceRemoveScanList) {
            LogManager.debug(FOUND_SCAN_TAG, "onScanChange: OnDeviceRemoveScanList");
            if (!LiteScanDialogActivity.isShow()) {
                LogManager.debug(FOUND_SCAN_TAG, "onScanChange: dialog is not showing.");
                return;
            }

            LiteScanDialogActivity.needFinish();
        }
    }

}

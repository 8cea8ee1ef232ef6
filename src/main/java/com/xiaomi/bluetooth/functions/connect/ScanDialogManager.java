/*
 * Singleton facade for ScanManager that forwards every call to one implementation picked at
 * construction: LiteScanManager when CommonUtils.isXiaoLite() is true, otherwise FoundScanManager.
 * It also declares the callback interfaces that the startService overloads take.
 */
package com.xiaomi.bluetooth.functions.connect;

import android.app.Activity;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.functions.scandialog.FoundScanManager;
import com.xiaomi.bluetooth.functions.scandialog.LiteScanManager;
import com.xiaomi.bluetooth.functions.scandialog.ScanManager;
import com.xiaomi.bluetooth.util.CommonUtils;

public class ScanDialogManager implements ScanManager {
    /**
     * Fixed after construction, so a later change in CommonUtils.isXiaoLite() has no effect.
     */
    private ScanManager delegate;

    private static class InstanceHolder {
        private static final ScanDialogManager INSTANCE = new ScanDialogManager();
    }

    private ScanDialogManager() {
        delegate = CommonUtils.isXiaoLite() ? new LiteScanManager() : new FoundScanManager();
    }

    public static ScanDialogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public boolean isQuickDialogShowing() {
        return delegate.isQuickDialogShowing();
    }

    @Override
    public void startScan() {
        delegate.startScan();
    }

    @Override
    public void startService() {
        delegate.startService();
    }

    @Override
    public void startService(Activity activity, ScanCallback2 scanCallback2) {
        delegate.startService(activity,scanCallback2);
    }

    @Override
    public void startService(Activity activity, ScanCallback2 scanCallback2, DialogStateListener dialogStateListener) {
        delegate.startService(activity,scanCallback2,dialogStateListener);
    }

    @Override
    public void stopScan() {
        delegate.stopScan();
    }

    @Override
    public void stopService(Activity activity) {
        delegate.stopService(activity);
    }

    @Override
    public void tryStartScan() {
        delegate.tryStartScan();
    }

    /**
     * Host-side callbacks passed into startService; the delegate decides when each one is called.
     */
    public interface ScanCallback2 {

        boolean isForeground();

        Activity getTopActivity();

        void loseDevice(BluetoothDeviceExt bluetoothDeviceExt);

        void onClickConnection();

    }

    /**
     * Optional listener passed with startService that receives dialog state changes as a boolean.
     */
    public interface DialogStateListener {

        void onDialogState(boolean isShown);
    }
}

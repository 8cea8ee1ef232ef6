/*
 * Binds once to LiteScanService and forwards scan commands to its binder. Only the no-argument
 * startService establishes the binding; the overloads that take an Activity and stopService have
 * empty bodies. bound is set only in startService, so after one accepted bind, later calls return
 * at once. Each scan command is dropped while the binder is null, which is before the connection
 * arrives and after a disconnect.
 */
package com.xiaomi.bluetooth.functions.scandialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.blankj.utilcode.util.Utils;
import com.xiaomi.bluetooth.functions.connect.ScanDialogManager;

public class LiteScanManager implements ScanManager {

    private boolean bound;

    /**
     * Null until the connection arrives and again after a disconnect or a failed cast; the scan
     * methods check it before use.
     */
    private LiteScanService.ServiceBinder liteService;

    @Override
    public void startService() {
        if (bound) {
            return;
        }
        Intent scanService = new Intent(Utils.getApp(), LiteScanService.class);
        // bound records whether the bind request was accepted, not whether the binder is already
        // available.
        bound = Utils.getApp().bindService(scanService, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    // If the binder is not a LiteScanService.ServiceBinder, the cast exception is
                    // caught and the field stays null, so the scan methods become no-ops.
                    liteService = ((LiteScanService.ServiceBinder) service);
                } catch (Exception e) {
                    liteService = null;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                liteService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void startService(Activity topActivity, ScanDialogManager.ScanCallback2 scanCallback) {
    }

    @Override
    public void startService(Activity topActivity, ScanDialogManager.ScanCallback2 scanCallback, ScanDialogManager.DialogStateListener dialogStateListener) {
    }

    @Override
    public boolean isQuickDialogShowing() {
        return LiteScanDialogActivity.isShow();
    }

    @Override
    public void stopService(Activity topActivity) {

    }

    @Override
    public void startScan() {
        if (null != liteService) {
            // A plain start maps to startScan4AddDeviceFinish, a try maps to startScan4Try, and a
            // stop maps to stopScan4AddDevice.
            liteService.startScan4AddDeviceFinish();
        }
    }

    @Override
    public void tryStartScan() {
        if (null != liteService) {
            liteService.startScan4Try();
        }
    }

    @Override
    public void stopScan() {
        if (null != liteService) {
            liteService.stopScan4AddDevice();
        }
    }

}

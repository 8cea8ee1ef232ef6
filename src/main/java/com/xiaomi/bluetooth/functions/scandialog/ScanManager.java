/*
 * Common contract for FoundScanManager and LiteScanManager. Callers can bind a scan service,
 * start, try or stop scanning, and check whether the quick dialog is showing, without knowing
 * which implementation is active.
 */
package com.xiaomi.bluetooth.functions.scandialog;

import android.app.Activity;

import com.xiaomi.bluetooth.functions.connect.ScanDialogManager;

public interface ScanManager {

    void startService();

    void startService(Activity topActivity, ScanDialogManager.ScanCallback2 scanCallback);
    void startService(Activity topActivity, ScanDialogManager.ScanCallback2 scanCallback, ScanDialogManager.DialogStateListener dialogStateListener);

    void stopService(Activity topActivity);

    boolean isQuickDialogShowing();

    void startScan();

    void tryStartScan();

    void stopScan();

}

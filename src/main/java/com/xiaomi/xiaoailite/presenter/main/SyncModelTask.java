/*
 * Runnable singleton that asks SynchronizationBluetoothManage to synchronize the model;
 * MainPresenter posts INSTANCE to a worker thread once privacy is agreed.
 */
package com.xiaomi.xiaoailite.presenter.main;

import com.xiaomi.bluetooth.functions.connect.SynchronizationBluetoothManage;

final class SyncModelTask implements java.lang.Runnable {
    public static final com.xiaomi.xiaoailite.presenter.main.SyncModelTask INSTANCE = new SyncModelTask();
    
    @java.lang.Override()
    public final void run() {
        SynchronizationBluetoothManage.getInstance().synchronizationModel();
    }
    
    private SyncModelTask() {
        super();
    }
}

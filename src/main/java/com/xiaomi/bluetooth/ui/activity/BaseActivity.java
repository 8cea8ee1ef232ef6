/*
 * Base for the app's activities: applies the Lite theme or a white navigation bar, registers the
 * activity with ActivityStackManager for its lifetime, optionally stops the shared device scan,
 * and disposes subscriptions added through addDisposable when destroyed.
 */
package com.xiaomi.bluetooth.ui.activity;

import android.os.Bundle;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.util.ActivityStackManager;
import com.xiaomi.bluetooth.util.CommonUtils;
import com.xiaomi.bluetooth.functions.connect.ScanDialogManager;
import com.xiaomi.bluetoothwidget.base.BluetoothBaseActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends BluetoothBaseActivity {
    /**
     * Disposed in onDestroy; a subclass may clear it earlier and keep adding to it.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Subclasses return false to have onCreate stop the shared scan.
     */
    protected boolean keepScanning() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate builds the window.
        if (CommonUtils.isXiaoLite()) {
            setTheme(R.style.LiteTheme);
        }
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().addActivity(this);
        if (!keepScanning()) {
            ScanDialogManager.getInstance().stopScan();
        }
        if (!CommonUtils.isXiaoLite()) {
            BarUtils.setNavBarColor(this, ColorUtils.getColor(R.color.xm_common_white_color));
        }
    }

}

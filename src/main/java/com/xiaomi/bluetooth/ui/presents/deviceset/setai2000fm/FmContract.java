/*
 * Pairs the presenter and view of the FM setting screen. setFm and updateFm pass the frequency as
 * an int in 0.1 MHz steps, so 958 means 95.8 MHz.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.setai2000fm;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;

public class FmContract {

    interface FmPresenter extends BasePresenter<FmView> {
        XmBluetoothDeviceInfo getBluetooth();

        void setFm(int frequency);

        void startHelp();
    }

    interface FmView extends BaseView {
        void updateFm(int frequency);
    }
}

/*
 * Declares the view and presenter interfaces for the pairing-in-progress screen: the presenter
 * starts pairing through initData, and the view receives either a failure or the connected device.
 */
package com.xiaomi.bluetooth.ui.presents.connectdevice.dopair;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.mvp.BaseView;
import com.xiaomi.bluetooth.mvp.BasePresenter;

public class DoPairContract {
    interface DoPairContractView extends BaseView {
        void onPairFailed();

        void onPairSuccess(XmBluetoothDeviceInfo xmBluetoothDeviceInfo);

        void setDeviceName(String deviceName);
    }

    interface DoPairContractPresenter extends BasePresenter<DoPairContractView> {
        void initData();
    }
}

/*
 * Declares the presenter and view interfaces for the scan dialog in an MVP split. The presenter
 * supplies device, voltage and list info and handles pairing, settings and updates. The view
 * renders the connection states (connecting, success, confirm, error), shows OTA messages with a
 * must-update flag, and closes the dialog.
 */
package com.xiaomi.bluetooth.functions.scandialog;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.beans.bean.VoltageInfo;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.GetAllDeviceListInfo;
import com.xiaomi.bluetooth.mvp.BaseView;
import com.xiaomi.bluetooth.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ScanDialogContract {
    interface Presenter extends BasePresenter<ScanDialogContract.View2> {
        GetAllDeviceListInfo getInfo();
        BluetoothDeviceExt getBluetoothInfo();
        ArrayList<VoltageInfo> getVoltage();
        void pairDevice();
        void moreSetting();
        void questSelteto();
        void updateDevice();
    }

    interface View2 extends BaseView {
        void showConnecting();
        void showConnectSuccess(String deviceName);
        void showConfirmConnect();
        /**
         * Error text is passed as model-description message entries rather than a single string.
         */
        void showConnectError(List<BaseModelDescription.ModelDescriptionMessageList.MessageBean> textTab);
        void showOtaMessage(String message, boolean must, XmBluetoothDeviceInfo deviceInfo);
        void finishActivity();
    }
}

/*
 * Declares the device manager screen's contracts: View2 takes a replacement device list or a plain
 * redraw request, MiotView adds callbacks for a fetched remote device list or its empty state, and
 * Presenter binds to View2.
 */
package com.xiaomi.bluetooth.ui.presents.devicemanager;

import com.xiaomi.bluetooth.beans.bean.MiotDevice;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;

import java.util.ArrayList;

public class DeviceManagerContract {

    public interface View2 extends BaseView {
        void notifyDataChange(ArrayList<XmBluetoothDeviceInfo> xmBluetoothDeviceInfos);
        void notifyDataChange();
    }

    public interface MiotView extends View2 {
        void updateMiotDevices(ArrayList<MiotDevice> devices);
        void updateMiotEmpty();
    }

    public interface Presenter extends BasePresenter<View2> {

    }
}

/*
 * Declares both sides of the lab screen. The view exposes the item fragment, title, function
 * lookup and per-function hint dialog. The presenter exposes init, which reads the launch intent
 * and loads items, and the device it read.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.devicelab;

import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;

import java.util.List;

public class DeviceLabContract {

    interface DeviceLabViewContract extends BaseView {
        void updateDeviceData(List<DeviceDetailsItemData> items);

        DeviceDetailsFragment getAdapter();

        void updateTitle(boolean isFromMoreSetting);

        boolean haveFunction(int functionId);

        void showHintDialog(int functionId);

        void dismissHintDialog(int functionId);
    }

    interface DeviceLabPresenterContract extends BasePresenter<DeviceLabViewContract> {
        XmBluetoothDeviceInfo getCurrentDeviceInfo();

        void init();
    }
}

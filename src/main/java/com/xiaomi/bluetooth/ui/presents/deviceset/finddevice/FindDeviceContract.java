/*
 * Pairs the view calls that the presenter makes with the one presenter call the activity makes
 * when a grid item is tapped.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.finddevice;

import com.xiaomi.bluetooth.functions.config.command.DeviceStateConfig;
import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;

public class FindDeviceContract {
    interface FindDeviceViewContract extends BaseView {
        public void setFindChooseStatus(int type);
        public void updateChooseStatus(DeviceStateConfig deviceStateConfig);
        public void updateChooseOpenSuccess(int deviceType);
        public void setConnectState(int state);
        public void setDeviceInfo(String name, String url);
    }

    interface FindDevicePresenterContract extends BasePresenter<FindDeviceViewContract> {
        /**
         * From the activity, antherType is the previously chosen type or -1 for none, and state is
         * STATE_CHOOSE or STATE_NORMAL.
         */
        public void updateFindChoose(int dueceType, int antherType, int state);
    }
}

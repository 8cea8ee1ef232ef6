/*
 * Pairs the home title bar's view, which draws the avatar and the current headset, with its
 * presenter, which the screen drives through the create, resume and pause calls.
 */
package com.xiaomi.xiaoailite.presenter.main.title;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.xiaoailite.presenter.base.BasePresenter;

/**
 * The home screen's title bar: account avatar and the headset in use.
 */
public interface TopTitleContract {

    interface View {
        void setDeviceEmpty();

        void setDeviceItemDetails(XmBluetoothDeviceInfo deviceInfo);

        void showAccountAvatar(String iconUrl);

        void showNotLoginAvatar();

        void startAddDeviceActivity(String addFrom);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void onPause();

        public abstract void onResume();

        public abstract void onViewCreate();
    }
}

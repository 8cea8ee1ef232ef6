/*
 * Defines the presenter and view contract for the headset click settings page: the presenter loads
 * the config, sends updates for one side and supplies the choice list, while the view shows each
 * side's config, failures and mode hints.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setheadsetclick;

import com.xiaomi.bluetooth.beans.bean.CommonSetDeviceItemInfo;
import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;

import java.util.List;

public class HeadsetClickContract {
    interface HeadsetClickPresenter extends BasePresenter<HeadsetClickView> {
        void init();

        void updateDeviceInfo(int clickOperation, boolean isLeft);

        List<CommonSetDeviceItemInfo> getChooseList();
    }

    interface HeadsetClickView extends BaseView {
        void setClickConfig(int clickOperation, boolean isLeft);

        void onFailClick(boolean isLeft);

        void setClickIsDoubleClick(boolean isDoubleClick);

        void showPlayerModeHint(boolean show);
    }
}

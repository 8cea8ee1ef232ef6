/*
 * Contract for the hot word switch page: the view shows the switch state and the presenter loads
 * it and sends changes.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.sethotworld;

import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;

public class SetHotWorldContract {
    interface HotWorldContractView extends BaseView {
        void setHotWorldStatus(boolean on);
    }

    interface HotWorldContractPresenter extends BasePresenter<HotWorldContractView> {
        void initData();

        void updateHotWorldStatus(boolean on);
    }
}

/*
 * Pairs the shutdown page's view and presenter: the presenter pushes the current list position to
 * the view, and the view sends the tapped position back to be written to the device.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.shutdown;

import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;

public class ShutdownContract {

    interface ShutdownContractView extends BaseView {
        /**
         * 更新当前选项的位置 0. 自动关机， 1 从不关机
         */
        void updatePosition(int position);
    }

    interface ShutdownContractPresenter extends BasePresenter<ShutdownContract.ShutdownContractView> {

        void initData();

        void updateChoose(int position);
    }
}

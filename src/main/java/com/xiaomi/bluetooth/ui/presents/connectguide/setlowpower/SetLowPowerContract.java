/*
 * Declares the low-power page pair. The presenter reads and sends the timeout, and the view marks
 * the chosen row index.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setlowpower;

import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;

public class SetLowPowerContract {
    interface View2 extends BaseView {
        void setLowPower(int LowPower);
    }

    interface Presenter extends BasePresenter<View2> {

        void initData();

        void updateLowPower(int position);
    }
}

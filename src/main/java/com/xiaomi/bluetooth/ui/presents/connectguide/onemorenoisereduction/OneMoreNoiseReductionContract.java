/*
 * Defines how the noise-reduction page and its presenter talk: the presenter loads state and
 * applies a chosen row, and the view marks a row by index.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.onemorenoisereduction;

import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;

public class OneMoreNoiseReductionContract {
    interface NoiseReductionViewContract extends BaseView {
        void updateChoose(int choosePosition);
    }

    interface NoiseReductionPresenterContract extends BasePresenter<NoiseReductionViewContract> {
        void initData();
        void updateNoiseReductionType(int position);
    }

}

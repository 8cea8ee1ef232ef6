/*
 * Pairs the fit-check screen with its presenter: the view shows states, images and failure
 * dialogs, and the presenter opens the check and cleans up on exit.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.checkcompactness;

import com.xiaomi.bluetooth.mvp.BaseView;
import com.xiaomi.bluetooth.mvp.BasePresenter;

public class CheckCompactnessContract {

    interface View extends BaseView {
        int getCurrentState();

        void updateCheckState(int state);

        void updateDeviceResource(String url);

        void hintCheckFailReason(String reason);

        void viewFinish();
    }

    interface Presenter extends BasePresenter<View> {
        void onViewFinish();

        void openCheck();
    }


}

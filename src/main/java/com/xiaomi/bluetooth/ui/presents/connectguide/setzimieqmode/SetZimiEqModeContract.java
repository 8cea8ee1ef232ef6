/*
 * Pairs the view and presenter of the EQ mode page: the presenter reports the device's current
 * mode as a command value, and the view sends a picked row's command value back.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setzimieqmode;

import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;

public class SetZimiEqModeContract {

    interface SetZimiEqModeContractView extends BaseView {

        /**
         * 更新当前action
         */
        void updateChooseItem(int currentAction);

    }

    interface SetZimiEqModeContractPresenter extends BasePresenter<SetZimiEqModeContract.SetZimiEqModeContractView> {

        void init();

        void updateChooseCmd(int cmd);
    }

}

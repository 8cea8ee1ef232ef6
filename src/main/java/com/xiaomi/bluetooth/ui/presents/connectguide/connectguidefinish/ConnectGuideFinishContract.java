/*
 * Declares the empty view and presenter contracts that pair the finish page of the connect guide
 * with its presenter.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.connectguidefinish;

import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;

public class ConnectGuideFinishContract {
    interface ConnectGuideFinishPresenterContract extends BasePresenter<ConnectGuideFinishViewContract> {

    }

    interface ConnectGuideFinishViewContract extends BaseView {

    }
}

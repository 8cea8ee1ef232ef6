/*
 * Presenter for the finish page; all of its behaviour comes from the base presenter and none is
 * added.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.connectguidefinish;

import com.xiaomi.bluetooth.mvp.BasePresenterImpl;

public class ConnectGuideFinishPresenter extends BasePresenterImpl<ConnectGuideFinishContract.ConnectGuideFinishViewContract> implements ConnectGuideFinishContract.ConnectGuideFinishPresenterContract {
}

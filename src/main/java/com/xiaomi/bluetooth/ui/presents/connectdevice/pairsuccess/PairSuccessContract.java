/*
 * Declares the view and presenter interfaces for the pairing-success screen. The presenter fills
 * in update or success info and retries the model request through the view's network error widget,
 * and the view handles leaving the flow.
 */
package com.xiaomi.bluetooth.ui.presents.connectdevice.pairsuccess;

import android.widget.Button;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;
import com.xiaomi.bluetooth.ui.widget.NetWorkErrorView;

public class PairSuccessContract {
    interface PairSuccessContractView extends BaseView {
        Button getMoreSettingButton();

        NetWorkErrorView getNetworkErrorView();

        void onCountBackwardsFinish();

        void setUpdateInfo(String updateMessage, String singleHint);

        void setSuccessInfo(String hint, String lottieUrl, String imageUrl);
    }

    interface PairSuccessContractPresenter extends BasePresenter<PairSuccessContractView> {
        void initData(XmBluetoothDeviceInfo xmBluetoothDeviceInfo);

        /**
         * Clears the presenter's subscriptions; the view calls it when it leaves the flow.
         */
        void disposable();

        void retryServiceData();
    }
}

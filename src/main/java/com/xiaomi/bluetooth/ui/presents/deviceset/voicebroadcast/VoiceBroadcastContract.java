/*
 * Declares the two sides of the voice broadcast page: the view takes a full row list and exposes
 * its network error widget, and the presenter offers a retry of the server request.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.voicebroadcast;

import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;
import com.xiaomi.bluetooth.ui.widget.NetWorkErrorView;

import java.util.List;

public class VoiceBroadcastContract {

    interface View extends BaseView {

        void update(List<DeviceDetailsItemData> deviceDetailsItemData);

        NetWorkErrorView getNetworkErrorView();
    }

    interface Presenter extends BasePresenter<View> {

        void retryServiceData();
    }
}

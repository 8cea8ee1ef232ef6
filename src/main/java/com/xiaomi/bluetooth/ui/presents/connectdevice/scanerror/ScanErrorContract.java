/*
 * Declares the view and presenter roles for the scan-error screen. The presenter loads not-found
 * messages into the view and can be asked to retry, and the view hands out its network error
 * widget.
 */
package com.xiaomi.bluetooth.ui.presents.connectdevice.scanerror;

import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription.ModelDescriptionMessageList.MessageBean;
import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;
import com.xiaomi.bluetooth.ui.widget.NetWorkErrorView;

import java.util.List;

public class ScanErrorContract {

    interface View2 extends BaseView {
        void setNoFoundMessage(List<MessageBean> messages);
        NetWorkErrorView getNetworkErrorView();
    }

    interface Presenter extends BasePresenter<View2> {
        void initData();
        void retryUpdateData();
    }

}

/*
 * Defines the connect-guide screen contract: the view can close itself, show a list of guide page
 * fragments and expose its network error widget, and the presenter can retry the network load.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.connectguide;

import androidx.fragment.app.Fragment;

import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;
import com.xiaomi.bluetooth.ui.widget.NetWorkErrorView;

import java.util.List;

public class ConnectGuideContract {
    public interface View extends BaseView {
        /**
         * 关闭界面
         */
        void finishActivity();

        void update(List<Fragment> fragments);

        NetWorkErrorView getNetWorkErrorView();
    }

    public interface Presenter extends BasePresenter<View> {
        void retryRequestNetWorkData();
    }
}

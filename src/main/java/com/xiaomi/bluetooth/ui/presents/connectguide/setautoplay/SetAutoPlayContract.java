/*
 * Pairs a view that shows an on/off auto-play switch with a presenter that loads the setting and
 * changes it.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setautoplay;

import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;

public class SetAutoPlayContract {

    interface View2 extends BaseView {
        void setAutoPlayStatus(boolean status);
    }

    interface Presenter extends BasePresenter<View2> {

        void initData();

        void updateAutoPlayStatus(boolean status);

    }
}

/*
 * Declares the long-press page pair. The presenter holds the option list and writes choices to the
 * device, and the view redraws the rows when told.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.setlongpress;

import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;

import java.util.List;

public class SetLongPressContract {

    interface View2 extends BaseView {
        void updateChooseItem(List<SetLongPressItemInfo> infos);
    }

    interface Presenter extends BasePresenter<View2> {
        /**
         * chooseResult holds one flag per row, in the order of getLastChooseResult.
         */
        void setChooseItem(boolean[] chooseResult);

        List<SetLongPressItemInfo> getLastChooseResult();

        int getLastChooseSize();

        void initData();
    }

}

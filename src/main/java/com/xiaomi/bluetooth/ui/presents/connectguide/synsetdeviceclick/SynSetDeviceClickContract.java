/*
 * Declares the view and presenter contracts for a screen that lists click-action choices and marks
 * the chosen command id, both when loaded and after a change.
 */
package com.xiaomi.bluetooth.ui.presents.connectguide.synsetdeviceclick;

import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;
import com.xiaomi.bluetooth.ui.presents.connectguide.DeviceInfoChooseItem;

import java.util.List;

public class SynSetDeviceClickContract {
  interface View2 extends BaseView {
    void initShowData(List<DeviceInfoChooseItem> list);

    void updateChoose(int cmdId);
  }

  interface Presenter extends BasePresenter<View2> {
    void initData();

    void updateChoose(int cmdId);
  }
}

/*
 * Links the scene screen to its presenter: the view adds nothing beyond BaseView, and the
 * presenter supplies the device and the data for the two scene cards.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.intelligentscene;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.mvp.BasePresenter;
import com.xiaomi.bluetooth.mvp.BaseView;
import com.xiaomi.bluetooth.ui.widget.IntelligentSceneView;

public class IntelligentSceneContract {

    interface View2 extends BaseView{

    }

    interface Presenter extends BasePresenter<View2> {

        XmBluetoothDeviceInfo getDeviceInfo();

        IntelligentSceneView.SceneData getAmData();

        IntelligentSceneView.SceneData getPmData();

    }
}

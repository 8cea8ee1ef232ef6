/*
 * Builds the AsynSetHeadsetAllClickFragment for a connect-guide step, passing the device, step
 * position, function description and the function type fixed at construction.
 */
package com.xiaomi.bluetooth.functions.connectguide.fragment;

import androidx.fragment.app.Fragment;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.asynsetheadsetallclick.AsynSetHeadsetAllClickFragment;

class AsynSetHeadsetAllClickFactory implements GuideFragmentFactory {

    /**
     * GuideFragmentDispatcher creates this factory for two function types, and this value is what
     * tells the fragment which of them it serves.
     */
    private int functionType;

    AsynSetHeadsetAllClickFactory(int functionType) {
        this.functionType = functionType;
    }

    @Override
    public Fragment getGuideFragment(XmBluetoothDeviceInfo deviceInfo, BaseModelDescription.ModelDescriptionConnectGuideFunction function, int position) {
        return AsynSetHeadsetAllClickFragment.newInstance(deviceInfo, position, function, functionType);
    }
}

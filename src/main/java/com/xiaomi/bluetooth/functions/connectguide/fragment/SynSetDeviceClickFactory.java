/*
 * Creates a SynSetDeviceClickFragment for a guide step and passes along the function type fixed at
 * construction.
 */
package com.xiaomi.bluetooth.functions.connectguide.fragment;

import androidx.fragment.app.Fragment;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.synsetdeviceclick.SynSetDeviceClickFragment;

class SynSetDeviceClickFactory implements GuideFragmentFactory {

    /**
     * GuideFragmentDispatcher builds this factory for two function types, and only this field lets
     * the fragment tell them apart.
     */
    private int functionType;

    SynSetDeviceClickFactory(int functionType) {
        this.functionType = functionType;
    }

    @Override
    public Fragment getGuideFragment(XmBluetoothDeviceInfo deviceInfo, BaseModelDescription.ModelDescriptionConnectGuideFunction function, int position) {
        return SynSetDeviceClickFragment.newInstance(deviceInfo, position, function, functionType);
    }
}

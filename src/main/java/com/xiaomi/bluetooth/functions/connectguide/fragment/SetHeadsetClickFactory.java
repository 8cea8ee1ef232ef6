/*
 * Creates a SetHeadsetClickFragment for a guide step and forwards the function type given at
 * construction. The dispatcher uses this one factory for three function types, so that stored type
 * is what separates them in the fragment.
 */
package com.xiaomi.bluetooth.functions.connectguide.fragment;

import androidx.fragment.app.Fragment;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.setheadsetclick.SetHeadsetClickFragment;

public class SetHeadsetClickFactory implements GuideFragmentFactory {

    private int functionType;

    public SetHeadsetClickFactory(int functionType) {
        this.functionType = functionType;
    }

    @Override
    public Fragment getGuideFragment(XmBluetoothDeviceInfo deviceInfo, BaseModelDescription.ModelDescriptionConnectGuideFunction function, int position) {
        return SetHeadsetClickFragment.newInstance(deviceInfo, position, functionType, function);
    }
}

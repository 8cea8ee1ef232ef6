/*
 * Stateless factory that passes the device info, step position and function description straight
 * to SetHotWorldFragment.newInstance. GuideFragmentDispatcher chooses it for a single function
 * type.
 */
package com.xiaomi.bluetooth.functions.connectguide.fragment;

import androidx.fragment.app.Fragment;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.sethotworld.SetHotWorldFragment;

public class SetHotWorldFactory implements GuideFragmentFactory {
    @Override
    public Fragment getGuideFragment(XmBluetoothDeviceInfo deviceInfo, BaseModelDescription.ModelDescriptionConnectGuideFunction function, int position) {
        return SetHotWorldFragment.newInstance(deviceInfo, position, function);
    }
}

/*
 * Stateless factory whose guide step is ShutdownFragment, built from the device info, step
 * position and function description. GuideFragmentDispatcher selects it for a single function
 * type.
 */
package com.xiaomi.bluetooth.functions.connectguide.fragment;

import androidx.fragment.app.Fragment;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.shutdown.ShutdownFragment;

public class ShutdownGuideFactory implements GuideFragmentFactory {
    @Override
    public Fragment getGuideFragment(XmBluetoothDeviceInfo deviceInfo, BaseModelDescription.ModelDescriptionConnectGuideFunction function, int position) {
        return ShutdownFragment.newInstance(deviceInfo, position, function);
    }
}

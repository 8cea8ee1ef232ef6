/*
 * Creates the ConnectGuideFinishFragment for a guide step from only the step position and function
 * description. The device info argument is accepted but not used, unlike most sibling factories.
 */
package com.xiaomi.bluetooth.functions.connectguide.fragment;

import androidx.fragment.app.Fragment;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.connectguidefinish.ConnectGuideFinishFragment;

public class ConnectGuideFinishFactory implements GuideFragmentFactory {
    @Override
    public Fragment getGuideFragment(XmBluetoothDeviceInfo deviceInfo, BaseModelDescription.ModelDescriptionConnectGuideFunction function, int position) {
        return ConnectGuideFinishFragment.newInstance(position, function);
    }
}

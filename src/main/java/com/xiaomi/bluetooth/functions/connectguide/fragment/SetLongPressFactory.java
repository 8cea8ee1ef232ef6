/*
 * Stateless factory that returns whatever SetLongPressFragment.newInstance builds from the device
 * info, step position and function description, in that argument order. GuideFragmentDispatcher
 * chooses it for one function type.
 */
package com.xiaomi.bluetooth.functions.connectguide.fragment;

import androidx.fragment.app.Fragment;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.setlongpress.SetLongPressFragment;

/**
 * @name: Long press config guide factory implemention .
 */
public class SetLongPressFactory implements GuideFragmentFactory {
    @Override
    public Fragment getGuideFragment(XmBluetoothDeviceInfo deviceInfo, BaseModelDescription.ModelDescriptionConnectGuideFunction function, int position) {
        return SetLongPressFragment.newInstance(deviceInfo, position, function);
    }
}

/*
 * Builds a GuideVoiceBroadcastFragment for a guide step from the device info, step position and
 * function description.
 */
package com.xiaomi.bluetooth.functions.connectguide.fragment;

import androidx.fragment.app.Fragment;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.guidevoicebroadcast.GuideVoiceBroadcastFragment;

/**
 * @name: voice broadcast config fragment factory implemnetion class.
 */
public class VoiceBroadcastGuideFactory implements GuideFragmentFactory {
    @Override
    public Fragment getGuideFragment(XmBluetoothDeviceInfo deviceInfo, BaseModelDescription.ModelDescriptionConnectGuideFunction function, int position) {
        // 13013 is the same function type under which GuideFragmentDispatcher creates this
        // factory. VoiceBroadcastDefaultFactory passes 0 here instead.
        return GuideVoiceBroadcastFragment.newInstance(deviceInfo, position, function, 13013);
    }
}

/*
 * Shares GuideVoiceBroadcastFragment with VoiceBroadcastGuideFactory but passes 0 as the last
 * argument, where that factory passes 13013. That final value is the only thing separating the two
 * guide steps.
 */
package com.xiaomi.bluetooth.functions.connectguide.fragment;

import androidx.fragment.app.Fragment;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.ui.presents.connectguide.guidevoicebroadcast.GuideVoiceBroadcastFragment;

/**
 * @name: voice broadcast config fragment factory implemnetion class.
 */
public class VoiceBroadcastDefaultFactory implements GuideFragmentFactory {
    @Override
    public Fragment getGuideFragment(XmBluetoothDeviceInfo deviceInfo, BaseModelDescription.ModelDescriptionConnectGuideFunction function, int position) {
        return GuideVoiceBroadcastFragment.newInstance(deviceInfo, position, function, 0);
    }
}

/*
 * Maps a numeric connect-guide function type to one concrete GuideFragmentFactory, chosen once in
 * the constructor, then forwards every getGuideFragment call to that factory. Several types share
 * one factory. Some factories keep the type so their fragments can tell the variants apart, while
 * the others ignore it.
 */
package com.xiaomi.bluetooth.functions.connectguide.fragment;

import androidx.fragment.app.Fragment;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.functions.guide.GuideFragmentProvider;

/**
 * @name: 用于分发fragment名称创建的类
 */

public class GuideFragmentDispatcher implements GuideFragmentFactory {
    /**
     * Set only in the constructor and never reassigned. It stays null for any function type
     * without a case below, so a dispatcher must be built with one of the listed types before it
     * is asked for a fragment.
     */
    private GuideFragmentFactory factory;

    public GuideFragmentDispatcher(int functionType) {
        switch (functionType) {
            case 13001:
            case 13017:
            case 13018:
                factory = new SetHeadsetClickFactory(functionType);
                break;
            case 13002:
                factory = new SetHotWorldFactory();
                break;
            case 13003:
                factory = new SetLongPressFactory();
                break;
            case 13004:
                factory = new SetLowPowerFactory();
                break;
            case 13005:
                factory = new ShutdownGuideFactory();
                break;
            case 13006:
                factory = new ConnectGuideFinishFactory();
                break;
            case 13007:
                factory = new VoiceBroadcastDefaultFactory();
                break;
            case 13008:
                factory = new SetZimiEqModeFactory();
                break;
            case 13009:
                // GuideFragmentProvider comes from another package; it must implement
                // GuideFragmentFactory to be assignable here.
                factory = new GuideFragmentProvider();
                break;
            case 13011:
            case 13012:
                factory = new SynSetDeviceClickFactory(functionType);
                break;
            case 13013:
                factory = new VoiceBroadcastGuideFactory();
                break;
            case 13015:
            case 13016:
                factory = new AsynSetHeadsetAllClickFactory(functionType);
                break;
        }
    }

    @Override
    public Fragment getGuideFragment(XmBluetoothDeviceInfo deviceInfo, BaseModelDescription.ModelDescriptionConnectGuideFunction function, int position) {
        return factory.getGuideFragment(deviceInfo, function, position);
    }
}

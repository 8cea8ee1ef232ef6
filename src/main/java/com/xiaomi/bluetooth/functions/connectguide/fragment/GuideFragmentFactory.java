/*
 * Common contract for connect-guide step factories: each implementation turns the device, the
 * step's function description and its position into a Fragment, and GuideFragmentDispatcher picks
 * one by function type.
 */
package com.xiaomi.bluetooth.functions.connectguide.fragment;

import androidx.fragment.app.Fragment;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;

public interface GuideFragmentFactory {
    /**
     * 获取引导fragment
     * @param deviceInfo
     * @param function
     * @param position
     * @return
     */
    Fragment getGuideFragment(XmBluetoothDeviceInfo deviceInfo, BaseModelDescription.ModelDescriptionConnectGuideFunction function, int position);
}

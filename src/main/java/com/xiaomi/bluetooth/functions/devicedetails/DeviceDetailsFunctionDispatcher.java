/*
 * Picks one of three item-building strategies from an integer type once, at construction, and
 * forwards every createUseFunction call to it unchanged. TYPE_FUNCTIONS selects the general
 * function list, TYPE_UPDATE_FILTER the upgrade-aware filter, and TYPE_VOICE_BROADCAST the voice
 * broadcast list.
 */
package com.xiaomi.bluetooth.functions.devicedetails;

import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailsFunctionDispatcher implements DeviceDetailsFunctionStrategy {

    public static final int TYPE_FUNCTIONS = 1;
    public static final int TYPE_UPDATE_FILTER = 2;
    public static final int TYPE_VOICE_BROADCAST = 3;

    private DeviceDetailsFunctionStrategy strategy;

    public DeviceDetailsFunctionDispatcher(int type) {
        switch (type) {
            case TYPE_FUNCTIONS:
                strategy = new DeviceDetailsFunctionsStrategy();
                break;
            case TYPE_UPDATE_FILTER:
                strategy = new UpdateItemFilterStrategy();
                break;
            case TYPE_VOICE_BROADCAST:
                strategy = new VoiceBroadcastFunctionStrategy();
                break;
        }
    }

    @Override
    public ArrayList<DeviceDetailsItemData> createUseFunction(List<DeviceModelInfo> deviceModelInfoList, XmBluetoothDeviceInfo deviceInfo) {
        // Delegation adds no filtering of its own; the strategy chosen in the constructor alone
        // decides the returned list.
        return strategy.createUseFunction(deviceModelInfoList, deviceInfo);
    }
}

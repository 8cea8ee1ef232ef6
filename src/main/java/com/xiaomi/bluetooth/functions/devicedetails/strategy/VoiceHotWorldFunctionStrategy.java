/*
 * Shows the voice hot-word switch (item 3040) from run info. The state is open when
 * VendorDataUtils reports a hot-word config of 1 for the device's vid and pid. The state is cached
 * as a boolean in the "device_info_data" store under the hot-word key for the classic address.
 * Subclasses reuse this reading and storage and override only where the state is shown.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.VendorDataUtils;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;

public class VoiceHotWorldFunctionStrategy extends AbstractRunInfoFunction {

    @Override
    protected RunInfoState stateFromRunInfo(RunResponseWrap runResponseWrap, XmBluetoothDeviceInfo info) {
        int config = VendorDataUtils.getHotWorldConfig(runResponseWrap.getDeviceRunInfoResponse(), info.getVid(), info.getPid());
        // Any value other than 1 gives a closed state.
        final boolean isOpen = config == 1;
        return new RunInfoState(isOpen);
    }

    @Override
    protected RunInfoState loadCachedState(XmBluetoothDeviceInfo info) {
        String key = BluetoothUtils.createVoiceHotWorldKey(info.getClassicAddress());
        // An absent key reads as false, so the switch starts off until run info arrives.
        return new RunInfoState(NamedDataStore.getInstance("device_info_data")
                .getBoolean(key, false));
    }

    @Override
    protected void applyState(XmBluetoothDeviceInfo info, DeviceDetailsFragment callback, RunInfoState state) {
        callback.updateCheckStatus(3040, state.isOpen());
    }

    @Override
    protected void saveState(String deviceAddress, RunInfoState state) {
        String key = BluetoothUtils.createVoiceHotWorldKey(deviceAddress);
        // Writes only when the new value differs from the stored one (absent reads as false).
        if (NamedDataStore.getInstance("device_info_data").getBoolean(key, false) != state.isOpen()) {
            NamedDataStore.getInstance("device_info_data").put(key, state.isOpen());
        }
    }

}

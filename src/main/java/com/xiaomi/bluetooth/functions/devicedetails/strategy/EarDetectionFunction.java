/*
 * Adds an ear-detection on/off item on the run-info base. The live value comes from the run-info
 * auto-play field and is shown on item 3038. It is cached as a boolean per classic address,
 * defaulting to false.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.RunResponseWrap;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import com.xiaomi.bluetooth.util.BluetoothUtils;

public class EarDetectionFunction extends AbstractRunInfoFunction {

    @Override
    protected RunInfoState stateFromRunInfo(RunResponseWrap runResponseWrap, XmBluetoothDeviceInfo info) {
        // An auto-play value of 0 means open; any other value, such as 1, gives false. The base
        // calls this only when the run-info response is non-null.
        boolean open = runResponseWrap.getDeviceRunInfoResponse().getAutoPlay() == 0;
        return new RunInfoState(open);
    }

    @Override
    protected RunInfoState loadCachedState(XmBluetoothDeviceInfo info) {
        String key = BluetoothUtils.createEarDetectionKey(info.getClassicAddress());
        boolean open = NamedDataStore.getInstance("device_info_data").getBoolean(key, false);
        return new RunInfoState(open);
    }

    @Override
    protected void applyState(XmBluetoothDeviceInfo info, DeviceDetailsFragment fragment, RunInfoState state) {
        fragment.updateCheckStatus(3038, state.isOpen());
    }

    @Override
    protected void saveState(final String address, RunInfoState state) {
        String key = BluetoothUtils.createEarDetectionKey(address);
        // This uses the same false default as loadCachedState, so the value is written only on a
        // change, and a false state with no entry is never written.
        boolean open = NamedDataStore.getInstance("device_info_data").getBoolean(key, false);
        if (open != state.isOpen()) {
            NamedDataStore.getInstance("device_info_data").put(key, state.isOpen());
        }
    }


}

/*
 * Adds auto-answer on the cached-function base. It registers for config id 3, reads the open flag
 * from an InvertedSwitchConfig and shows it on item 3039. It keeps one boolean per classic address
 * in the device_info_data store, which reads as false when absent.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.config.command.InvertedSwitchConfig;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;

public class AutoAnswerPhoneFunction extends AbstractCachedFunction {


    @Override
    protected int getFunctionId() {
        return 3;
    }

    @Override
    protected CacheState loadCachedState(XmBluetoothDeviceInfo info) {
        String key = BluetoothUtils.createAutoAnswerPhoneKey(info.getClassicAddress());
        boolean open = NamedDataStore.getInstance("device_info_data").getBoolean(key, false);
        return new CacheState(open);
    }

    @Override
    protected CacheState stateFromConfig(BaseConfig config, XmBluetoothDeviceInfo info) {
        // The cast relies on config id 3 delivering an InvertedSwitchConfig, and the flag is taken
        // exactly as isOpen reports it.
        InvertedSwitchConfig invertedSwitchConfig = (InvertedSwitchConfig) config;
        boolean open = invertedSwitchConfig.isOpen();
        return new CacheState(open);
    }

    @Override
    protected void applyState(XmBluetoothDeviceInfo info, DeviceDetailsFragment fragment, CacheState state) {
        fragment.updateCheckStatus(3039, state.isOpen());
    }

    @Override
    protected void saveState(final String address, final CacheState state) {
        String key = BluetoothUtils.createAutoAnswerPhoneKey(address);
        // This uses the same false default as loadCachedState, so a false state with no stored
        // entry skips the write and still loads back as false.
        boolean open = NamedDataStore.getInstance("device_info_data").getBoolean(key, false);
        if (open != state.isOpen()) {
            NamedDataStore.getInstance("device_info_data").put(key, state.isOpen());
        }
    }


}

/*
 * Handles link-more-connect on the cached-function base. Config id 4 yields a ToggleModeConfig
 * whose open flag is shown on item 4009 and stored per classic address. Unlike the other switch
 * settings here, the stored flag defaults to true, so a device with no entry shows as on until the
 * config result arrives.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.ToggleModeConfig;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import com.xiaomi.bluetooth.util.BluetoothUtils;

public class LinkMoreConnectFunction extends AbstractCachedFunction {


    @Override
    protected int getFunctionId() {
        return 4;
    }

    @Override
    protected CacheState loadCachedState(XmBluetoothDeviceInfo info) {
        String key = BluetoothUtils.createFunctionLinkMoreConnectKey(info.getClassicAddress());
        // If nothing is cached yet, the checkbox starts checked.
        boolean open = NamedDataStore.getInstance("device_info_data").getBoolean(key, true);
        return new CacheState(open);
    }

    @Override
    protected CacheState stateFromConfig(BaseConfig config, XmBluetoothDeviceInfo info) {
        // The cast relies on config id 4 delivering a ToggleModeConfig.
        ToggleModeConfig toggleModeConfig = (ToggleModeConfig) config;
        return new CacheState(toggleModeConfig.isOpen());
    }

    @Override
    protected void applyState(XmBluetoothDeviceInfo info, DeviceDetailsFragment fragment, CacheState state) {
        fragment.updateCheckStatus(4009, state.isOpen());
    }

    @Override
    protected void saveState(final String address, CacheState state) {
        String key = BluetoothUtils.createFunctionLinkMoreConnectKey(address);
        // This default must match the one in loadCachedState. If they differed, an unwritten value
        // would load back as something other than the value last received.
        boolean open = NamedDataStore.getInstance("device_info_data").getBoolean(key, true);
        // The value is written only when it differs, and a missing entry counts as true.
        if (open != state.isOpen()) {
            NamedDataStore.getInstance("device_info_data").put(key, state.isOpen());
        }
    }

}

/*
 * Handles virtual surround on the cached-function base. Config id 36 gives an OpenModeConfig whose
 * open flag is shown on item 3047. The flag is cached as a boolean per classic address, defaulting
 * to false.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.OpenModeConfig;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import com.xiaomi.bluetooth.util.BluetoothUtils;

public class VirtualSurroundFunction extends AbstractCachedFunction {


    @Override
    protected int getFunctionId() {
        return 36;
    }

    @Override
    protected CacheState loadCachedState(XmBluetoothDeviceInfo info) {
        String key = BluetoothUtils.createVirtualSurroundKey(info.getClassicAddress());
        boolean open = NamedDataStore.getInstance("device_info_data").getBoolean(key, false);
        return new CacheState(open);
    }

    @Override
    protected CacheState stateFromConfig(BaseConfig config, XmBluetoothDeviceInfo info) {
        // The cast relies on config id 36 delivering an OpenModeConfig; DeviceDetailsFunction
        // picks this class for item 3047.
        OpenModeConfig openModeConfig = (OpenModeConfig) config;
        return new CacheState(openModeConfig.isOpen());
    }

    @Override
    protected void applyState(XmBluetoothDeviceInfo info, DeviceDetailsFragment fragment, CacheState state) {
        // The same call shows both the cached value and each result from the device.
        fragment.updateCheckStatus(3047, state.isOpen());
    }

    @Override
    protected void saveState(final String address, CacheState state) {
        String key = BluetoothUtils.createVirtualSurroundKey(address);
        // Reading with the default false, as loadCachedState does, means only a change is written.
        // A false result for a device with no entry is never stored, because it already loads as
        // false.
        boolean open = NamedDataStore.getInstance("device_info_data").getBoolean(key, false);
        if (open != state.isOpen()) {
            NamedDataStore.getInstance("device_info_data").put(key, state.isOpen());
        }
    }

}

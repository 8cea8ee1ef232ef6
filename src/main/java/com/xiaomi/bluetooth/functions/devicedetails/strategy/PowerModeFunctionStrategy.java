/*
 * Maps a ToggleModeConfig to the run-info item (3044). Mode 1 turns the item off; any other mode
 * leaves the item alone and asks RunInfoManager for fresh run info. There is no cached state, so
 * nothing is painted until a config arrives. The state is persisted under the more-connect link
 * key for the address.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.ToggleModeConfig;
import com.xiaomi.bluetooth.functions.device.runinfo.RunInfoManager;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;

public class PowerModeFunctionStrategy extends AbstractCachedFunction {

    @Override
    protected int getFunctionId() {
        return 4;
    }

    @Override
    protected CacheState loadCachedState(final XmBluetoothDeviceInfo info) {
        // Null means there is no cached value; applyState ignores a null state, so nothing is
        // shown from the cache.
        return null;
    }

    @Override
    protected CacheState stateFromConfig(BaseConfig baseConfig, XmBluetoothDeviceInfo info) {
        ToggleModeConfig config = (ToggleModeConfig) baseConfig;
        // Example: mode 1 maps to closed; mode 0 or 2 maps to open.
        return new CacheState(config.getMode() != 1);
    }

    @Override
    protected void applyState(XmBluetoothDeviceInfo info, DeviceDetailsFragment callback, CacheState state) {
        if (state == null) {
            return;
        }
        if (!state.isOpen()) {
            callback.updateCheckStatus(3044, false);
        } else {
            // When the state is open, the item is not changed here; only a run info request for
            // the device is sent.
            RunInfoManager.getInstance().requestRunInfo(info.getBluetoothDeviceExt());
        }
    }

    @Override
    protected void saveState(String deviceAddress, CacheState state) {
        String key = BluetoothUtils.createFunctionLinkMoreConnectKey(deviceAddress);
        // The comparison uses a default of true, so an absent key with an open state causes no
        // write.
        if (NamedDataStore.getInstance("device_info_data").getBoolean(key, true) != state.isOpen()) {
            NamedDataStore.getInstance("device_info_data").put(key, state.isOpen());
        }
    }
}

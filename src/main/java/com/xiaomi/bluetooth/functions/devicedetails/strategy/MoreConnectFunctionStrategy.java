/*
 * Shows the more-connect switch (item 4005) from device configuration results. The stored flag is
 * painted first. Each successful ConfigResult that carries both a type 4 and a type 1 config then
 * updates the item. A ToggleModeConfig mode of 1 forces the switch off and records the
 * more-connect link flag as false. Any other mode shows the SwitchConfig value, stores it, and
 * records the link flag as true. The run info strategy here reads that link flag and keeps its
 * item off while the flag is false.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.config.DeviceConfigManager;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.ConfigResult;
import com.xiaomi.bluetooth.functions.config.command.SwitchConfig;
import com.xiaomi.bluetooth.functions.config.command.ToggleModeConfig;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

public class MoreConnectFunctionStrategy extends AbstractCachedFunction {
    @Override
    protected int getFunctionId() {
        return 0;
    }

    @Override
    protected CacheState loadCachedState(XmBluetoothDeviceInfo info) {
        // An absent key reads as false, so the switch starts off until a config result arrives.
        String key = BluetoothUtils.createHdAudioKey(info.getClassicAddress());
        return new CacheState(NamedDataStore.getInstance("device_info_data")
                .getBoolean(key, false));
    }

    @Override
    protected CacheState stateFromConfig(BaseConfig baseConfig, XmBluetoothDeviceInfo info) {
        // The cast assumes the type 1 config is a SwitchConfig; any other type throws
        // ClassCastException.
        SwitchConfig config = (SwitchConfig) baseConfig;
        return new CacheState(config.isOpen());
    }

    @Override
    protected void applyState(XmBluetoothDeviceInfo info, DeviceDetailsFragment callback, CacheState state) {
        callback.updateCheckStatus(4005, state.isOpen());
    }

    @Override
    protected void saveState(String deviceAddress, CacheState state) {
        String key = BluetoothUtils.createHdAudioKey(deviceAddress);
        if (NamedDataStore.getInstance("device_info_data").getBoolean(key, false) != state.isOpen()) {
            NamedDataStore.getInstance("device_info_data").put(key, state.isOpen());
        }
    }

    @Override
    public Disposable onDeviceInfoChange(final XmBluetoothDeviceInfo info, final DeviceDetailsFragment callback) {
        CacheState cachedState = loadCachedState(info);
        applyState(info, callback, cachedState);
        // Failed results, and results missing either config, are dropped, so both lookups in the
        // consumer below return non-null configs.
        Disposable rxDisposable = DeviceConfigManager.getInstance().register(info)
                .filter(new Predicate<ConfigResult>() {
                    @Override
                    public boolean test(ConfigResult configResult) throws Exception {
                        return configResult.isSuccess()
                                && configResult.getConfigByType(4) != null
                                && configResult.getConfigByType(1) != null;
                    }
                }).doOnNext(new Consumer<ConfigResult>() {
                    @Override
                    public void accept(ConfigResult configResult) throws Exception {
                        ToggleModeConfig configByType = (ToggleModeConfig) configResult.getConfigByType(4);
                        // Example: mode 1 leaves the item unchecked and sets the link flag to
                        // false. Mode 0 with the switch open checks the item, stores true and sets
                        // the link flag to true. The mode 1 branch does not save the switch value,
                        // so the stored switch keeps its last value.
                        if (configByType.getMode() == 1) {
                            saveMoreConnect(info, false);
                            applyState(info, callback, new CacheState(false));
                        } else {
                            BaseConfig baseConfig = configResult.getConfigByType(1);
                            CacheState cacheState = stateFromConfig(baseConfig, info);
                            applyState(info, callback, cacheState);
                            saveState(info.getClassicAddress(), cacheState);
                            saveMoreConnect(info, true);
                        }
                    }
                }).subscribe();
        return rxDisposable;
    }

    /**
     * The comparison uses a default of true, so an absent key with a value of true causes no
     * write; the flag reads as true until false is stored.
     */
    private void saveMoreConnect(XmBluetoothDeviceInfo info, boolean value) {
        String key = BluetoothUtils.createFunctionLinkMoreConnectKey(info.getClassicAddress());
        if (NamedDataStore.getInstance("device_info_data").getBoolean(key, true) != value) {
            NamedDataStore.getInstance("device_info_data").put(key, value);
        }
    }
}

/*
 * Shows a device-detail setting from local storage at once, then replaces it with the value read
 * from the device's configuration. onDeviceInfoChange first asks the subclass for the cached
 * state, marks it as coming from cache and applies it to the fragment. It then registers with
 * DeviceConfigManager for the subclass's function id. On each successful result it converts the
 * matching config to a state, applies it and saves it under the device's classic address.
 * Subclasses supply the id, loading and saving the cache, converting the config, and how a state
 * is shown.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.config.DeviceConfigManager;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.ConfigResult;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

abstract class AbstractCachedFunction implements DeviceDetailsFunctionStrategy {

    /**
     * Holds one setting value, either an integer status for choice settings or an on/off flag,
     * depending on which constructor built it. The unused field keeps its default of 0 or false.
     * fromCache records whether the value came from storage or from the device.
     */
    protected static class CacheState {
        private int status;
        private boolean open;
        private boolean fromCache;

        CacheState(int status) {
            this.status = status;
        }

        CacheState(boolean open) {
            this.open = open;
        }

        public int getStatus() {
            return status;
        }

        public boolean isFromCache() {
            return fromCache;
        }

        public boolean isOpen() {
            return open;
        }

        public void setFromCache(boolean fromCache) {
            this.fromCache = fromCache;
        }
    }

    @Override
    public Disposable onDeviceInfoChange(final XmBluetoothDeviceInfo info, final DeviceDetailsFragment fragment) {
        CacheState cacheState = loadCachedState(info);
        // Only a non-null cached state is flagged; a null one is still passed to applyState below.
        if (cacheState != null) {
            cacheState.setFromCache(true);
        }
        applyState(info, fragment, cacheState);

        // The returned Disposable ends the registration. Results whose isSuccess is false are
        // ignored. Each success updates the screen first and then refreshes the cache, so the next
        // opening shows the device's last value.
        return DeviceConfigManager.getInstance().register(info, getFunctionId()).doOnNext(new Consumer<ConfigResult>() {
            @Override
            public void accept(ConfigResult configResult) throws Exception {
                if (configResult.isSuccess()) {
                    // getConfigByType is given the same id as the registration, so stateFromConfig
                    // can cast the config to the class that id delivers.
                    BaseConfig config = configResult.getConfigByType(getFunctionId());
                    CacheState state = stateFromConfig(config, info);
                    state.setFromCache(false);
                    applyState(info, fragment, state);
                    saveState(info.getClassicAddress(), state);
                }
            }
        }).subscribe();

    }

    protected abstract int getFunctionId();

    protected abstract CacheState loadCachedState(XmBluetoothDeviceInfo info);

    protected abstract CacheState stateFromConfig(BaseConfig config, XmBluetoothDeviceInfo info);

    protected abstract void applyState(XmBluetoothDeviceInfo info, DeviceDetailsFragment fragment, CacheState state);

    protected abstract void saveState(final String address, CacheState state);

}

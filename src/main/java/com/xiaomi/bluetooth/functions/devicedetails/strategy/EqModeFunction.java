/*
 * Handles the equalizer mode on the cached-function base. Config id 7 yields a SpecialModeConfig
 * whose mode becomes the state's integer status. That status is cached per classic address with
 * default 0. The label on item 3046 is found by matching the mode to a command key in the device's
 * model setting list, so only the integer is stored and the text follows the model description.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.SpecialModeConfig;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;

import java.util.Iterator;

public class EqModeFunction extends AbstractCachedFunction {


    @Override
    protected int getFunctionId() {
        return 7;
    }

    @Override
    protected CacheState loadCachedState(XmBluetoothDeviceInfo info) {
        String key = BluetoothUtils.createEqModelKey(info.getClassicAddress());
        int model = NamedDataStore.getInstance("device_info_data").getInt(key, 0);
        return new CacheState(model);
    }

    @Override
    protected CacheState stateFromConfig(BaseConfig config, XmBluetoothDeviceInfo info) {
        SpecialModeConfig specialModeConfig = (SpecialModeConfig) config;
        // The mode goes into status, which applyState and saveState later read through getStatus.
        return new CacheState(specialModeConfig.getMode());
    }

    @Override
    protected void applyState(XmBluetoothDeviceInfo info, DeviceDetailsFragment fragment, CacheState state) {
        DeviceModelInfo deviceModelInfo = DeviceInfoUtils.getDeviceOrLabFunctionModel(info, 3046);
        // A missing model, description or setting list skips the update and leaves whatever text
        // the item already had, including text set from the cached value.
        if (deviceModelInfo != null && deviceModelInfo.getFunctionDescription() != null && deviceModelInfo.getFunctionDescription().getSettingFunctions() != null) {
            Iterator<BaseModelDescription.SettingFunctionsBean> iterator = deviceModelInfo.getFunctionDescription().getSettingFunctions().iterator();
            while (iterator.hasNext()) {
                BaseModelDescription.SettingFunctionsBean next = iterator.next();
                // The loop stops at the first entry whose command key equals the mode. With mode 3
                // and keys 0, 3, 3, the first key-3 entry wins, and when nothing matches no new
                // text is shown.
                if (next.getCommandKey() == state.getStatus()) {
                    fragment.updateTextFunction(3046, next.getCommandValue());
                    break;
                }
            }
        }
    }

    @Override
    protected void saveState(final String address, CacheState state) {
        String key = BluetoothUtils.createEqModelKey(address);
        int model = NamedDataStore.getInstance("device_info_data").getInt(key, 0);
        // Only a changed mode is written. An unset entry reads as 0, so a mode of 0 is never
        // written for a new device, and loading returns 0 either way.
        if (state.getStatus() != model) {
            NamedDataStore.getInstance("device_info_data").put(key, state.getStatus());
        }
    }

}

/*
 * Handles a choice-type setting on the cached-function base. Config id 13 gives an integer choice
 * through ChooseConfig. The text shown for item 4010 is looked up in the device's model
 * description rather than stored. Only the integer is cached per classic address, defaulting to 0.
 */
package com.xiaomi.bluetooth.functions.devicedetails.strategy;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.DeviceModelInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.ChooseConfig;
import com.xiaomi.bluetooth.ui.presents.devicedetails.DeviceDetailsFragment;
import com.xiaomi.bluetooth.util.BluetoothUtils;
import com.xiaomi.bluetooth.util.DeviceInfoUtils;

import java.util.Iterator;

/**
 * 电话收听
 */
public class CallListenerFunction extends AbstractCachedFunction {


    @Override
    protected int getFunctionId() {
        return 13;
    }

    @Override
    protected CacheState loadCachedState(XmBluetoothDeviceInfo info) {
        String key = BluetoothUtils.createCallListenerKey(info.getClassicAddress());
        int status = NamedDataStore.getInstance("device_info_data").getInt(key, 0);
        return new CacheState(status);
    }

    @Override
    protected CacheState stateFromConfig(BaseConfig config, XmBluetoothDeviceInfo info) {
        ChooseConfig chooseConfig = (ChooseConfig) config;
        return new CacheState(chooseConfig.getChoose());
    }

    @Override
    protected void applyState(XmBluetoothDeviceInfo info, DeviceDetailsFragment fragment, CacheState state) {
        // If the model for item 4010, its function description or its setting list is null, the
        // text is left unchanged.
        DeviceModelInfo deviceModelInfo = DeviceInfoUtils.getDeviceOrLabFunctionModel(info, 4010);
        if (deviceModelInfo != null && deviceModelInfo.getFunctionDescription() != null && deviceModelInfo.getFunctionDescription().getSettingFunctions() != null) {
            Iterator<BaseModelDescription.SettingFunctionsBean> iterator = deviceModelInfo.getFunctionDescription().getSettingFunctions().iterator();
            while (iterator.hasNext()) {
                BaseModelDescription.SettingFunctionsBean next = iterator.next();
                // The first setting whose command key equals the status supplies the text. For
                // example, status 2 shows the command value of the first entry with key 2, and a
                // status with no matching key leaves the item as it was.
                if (next.getCommandKey() == state.getStatus()) {
                    fragment.updateTextFunction(4010, next.getCommandValue());
                    break;
                }
            }
        }
    }

    @Override
    protected void saveState(final String address, CacheState state) {
        String key = BluetoothUtils.createCallListenerKey(address);
        // Comparing with the stored value avoids rewriting an unchanged choice. Because the read
        // defaults to 0, a status of 0 with no entry is not written, and loadCachedState reads it
        // back as 0 anyway.
        int status = NamedDataStore.getInstance("device_info_data").getInt(key, 0);
        if (status != state.getStatus()) {
            NamedDataStore.getInstance("device_info_data").put(key, state.getStatus());
        }
    }

}

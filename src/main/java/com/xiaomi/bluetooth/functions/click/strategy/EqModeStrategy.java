/*
 * Supplies BaseSettingStrategy with a choice menu for command type 7 from the setting functions
 * listed for function 3046. Each hook reloads that list, so menu positions, the selected index and
 * the mode sent line up.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.SpecialModeConfig;
import com.xiaomi.bluetooth.util.BluetoothUtils;

import java.util.List;

public class EqModeStrategy extends BaseSettingStrategy {
    @Override
    protected int getCommandType() {
        return 7;
    }

    /**
     * With no settings listed the method returns -1 before touching the store. Otherwise the mode
     * key stored for this device, 0 when absent, is mapped to its list position.
     */
    @Override
    protected int getSelectedIndex(XmBluetoothDeviceInfo deviceInfo) {
        List<BaseModelDescription.SettingFunctionsBean> functionsBeans = loadSettingFunctions(deviceInfo, 3046);
        if (ObjectUtils.isEmpty(functionsBeans)) {
            return -1;
        }
        String eqModelKey = BluetoothUtils.createEqModelKey(deviceInfo.getClassicAddress());
        int commandKey = NamedDataStore.getInstance("device_info_data")
                .getInt(eqModelKey, 0);
        return indexOfCommandKey(functionsBeans, commandKey);
    }

    /**
     * The chosen position is turned back into a command key and sent as the mode of a
     * SpecialModeConfig.
     */
    @Override
    protected BaseConfig buildConfig(XmBluetoothDeviceInfo deviceInfo, int index) {
        List<BaseModelDescription.SettingFunctionsBean> functionsBeans = loadSettingFunctions(deviceInfo, 3046);
        int commandKey = getCommandKeyAt(functionsBeans, index);
        SpecialModeConfig config = new SpecialModeConfig();
        config.setMode(commandKey);
        return config;
    }

    @Override
    protected String getTitle() {
        return StringUtils.getString(R.string.xm_click_menu_dailog_title_eq_medol);
    }

    @Override
    protected List<String> getMenuItems(XmBluetoothDeviceInfo deviceInfo) {
        List<BaseModelDescription.SettingFunctionsBean> functionsBeans = loadSettingFunctions(deviceInfo, 3046);
        return getCommandValues(functionsBeans);
    }
}

/*
 * Supplies BaseSettingStrategy with a choice menu for command type 13 by filling in its hooks from
 * the setting functions listed for function 4010. All three list-based hooks load that same list,
 * so a menu position, the selected index and the command key sent back refer to the same entries.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.datas.deviceserviceinfo.bean.BaseModelDescription;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.ChooseConfig;
import com.xiaomi.bluetooth.util.BluetoothUtils;

import java.util.List;

public class CallListenerStrategy extends BaseSettingStrategy {

    @Override
    protected int getCommandType() {
        return 13;
    }

    /**
     * The current choice is the command key stored under this device's call listener key, 0 when
     * none is stored. indexOfCommandKey maps that key to its position in the list.
     */
    @Override
    protected int getSelectedIndex(XmBluetoothDeviceInfo deviceInfo) {
        List<BaseModelDescription.SettingFunctionsBean> functionsBeans = loadSettingFunctions(deviceInfo,
                4010);

        String callListenerKey = BluetoothUtils.createCallListenerKey(deviceInfo.getClassicAddress());
        int commandKey = NamedDataStore.getInstance("device_info_data")
                .getInt(callListenerKey, 0);
        return indexOfCommandKey(functionsBeans, commandKey);
    }

    /**
     * Turns the chosen menu position back into its command key and wraps it in a ChooseConfig.
     */
    @Override
    protected BaseConfig buildConfig(XmBluetoothDeviceInfo deviceInfo, int index) {
        List<BaseModelDescription.SettingFunctionsBean> functionsBeans = loadSettingFunctions(deviceInfo,
                4010);

        int commandKey = getCommandKeyAt(functionsBeans, index);
        ChooseConfig chooseConfig = new ChooseConfig();
        chooseConfig.setChoose(commandKey);
        return chooseConfig;
    }

    @Override
    protected String getTitle() {
        return StringUtils.getString(R.string.xm_click_menu_dailog_title_call_listener);
    }

    @Override
    protected List<String> getMenuItems(XmBluetoothDeviceInfo deviceInfo) {
        List<BaseModelDescription.SettingFunctionsBean> functionsBeans = loadSettingFunctions(deviceInfo,
                4010);
        return getCommandValues(functionsBeans);
    }
}

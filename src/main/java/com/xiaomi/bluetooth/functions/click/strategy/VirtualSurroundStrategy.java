/*
 * Supplies BaseToggleStrategy with command type 36 and the config to send, built from the stored
 * virtual surround flag.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.OpenModeConfig;
import com.xiaomi.bluetooth.util.BluetoothUtils;

public class VirtualSurroundStrategy extends BaseToggleStrategy {
    @Override
    protected int getCommandType() {
        return 36;
    }

    @Override
    protected BaseConfig buildConfig(XmBluetoothDeviceInfo deviceInfo) {
        String virtualSurroundKey = BluetoothUtils.createVirtualSurroundKey(deviceInfo.getClassicAddress());

        boolean isOpen = NamedDataStore.getInstance("device_info_data")
                .getBoolean(virtualSurroundKey, false);
        OpenModeConfig openModeConfig = new OpenModeConfig();
        // The stored flag maps inversely onto the mode: a stored true sends mode 0, while false or
        // no stored value sends mode 1.
        openModeConfig.setMode(isOpen ? 0 : 1);
        return openModeConfig;
    }
}

/*
 * Supplies BaseToggleStrategy with the details of the connect-more-phones toggle: a command type,
 * an availability check, and a config that holds the stored state. The availability check blocks
 * the toggle with a toast while the device's BLE side is the active LE Audio device. buildConfig
 * seeds the config from a per-address flag in a named store.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import com.blankj.utilcode.util.ToastUtils;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.config.command.BaseConfig;
import com.xiaomi.bluetooth.functions.config.command.ToggleModeConfig;
import com.xiaomi.bluetooth.util.BluetoothUtils;

/**
 * 连接更多手机点击策略
 */
public class MoreConnectClickStrategy extends BaseToggleStrategy {

    @Override
    protected int getCommandType() {
        // Fixed command type handed to BaseToggleStrategy.
        return 0x4;
    }

    @Override
    boolean isMoreSettingAvailable(XmBluetoothDeviceInfo device) {
        // Returns false with no toast when the device has no more settings. The LE Audio check
        // runs only for devices that do have them.
        if (DeviceActionManager.getInstance().getAction(device).haveMoreSetting()) {
            // Le Audio打开下此功能无法进行设置
            if (BluetoothProxy.getInstance().isLeAudioActiveDevice(device.getBleBluetoothDevice())) {
                ToastUtils.showShort(R.string.setting_fail_by_le_audio_open);
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected BaseConfig buildConfig(XmBluetoothDeviceInfo deviceInfo) {
        String moreConnectKey = BluetoothUtils.createFunctionLinkMoreConnectKey(deviceInfo.getClassicAddress());
        // Reads the last stored state from "device_info_data", with one key per classic address. A
        // missing key reads as on.
        boolean openConnectMore = NamedDataStore.getInstance("device_info_data").getBoolean(moreConnectKey, true);
        ToggleModeConfig config = new ToggleModeConfig();
        config.changeState(openConnectMore);
        return config;
    }
}

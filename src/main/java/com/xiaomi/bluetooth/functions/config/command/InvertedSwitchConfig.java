/*
 * One-byte mode config under id 3 read as a switch: isOpen is true only for mode 1, and
 * setOpenState writes 0 for true and 1 for false.
 */
package com.xiaomi.bluetooth.functions.config.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public class InvertedSwitchConfig extends ModeConfig {

    public InvertedSwitchConfig() {
        super(3);
    }

    public InvertedSwitchConfig(CommonConfig commonConfig) {
        super(commonConfig);
    }

    public boolean isOpen() {
        return getMode() == 1;
    }

    /**
     * 设置开关状态
     */
    public void setOpenState(boolean open) {
        setMode(open ? 0 : 1);
    }
}

/*
 * One-byte mode config under id 36 where only mode 1 reads as open; 0 and any other value read as
 * closed.
 */
package com.xiaomi.bluetooth.functions.config.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public class OpenModeConfig extends ModeConfig {
    public OpenModeConfig() {
        super(36);
    }

    public OpenModeConfig(CommonConfig commonConfig) {
        super(commonConfig);
    }

    public boolean isOpen(){
        return getMode() == 1;
    }
}

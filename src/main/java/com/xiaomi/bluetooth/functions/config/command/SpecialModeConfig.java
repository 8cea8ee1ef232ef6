/*
 * One-byte mode config under id 7 that adds nothing to ModeConfig beyond its default id.
 */
package com.xiaomi.bluetooth.functions.config.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public class SpecialModeConfig extends ModeConfig {

    public SpecialModeConfig() {
        super(7);
    }

    public SpecialModeConfig(CommonConfig commonConfig) {
        super(commonConfig);
    }

}

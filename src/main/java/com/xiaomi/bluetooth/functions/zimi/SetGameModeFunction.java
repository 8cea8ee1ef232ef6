/*
 * Sends command 84 with value[0] wrapped in a ZiMiTwsSetGameModeParam; further values are ignored.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetGameModeParam;

public class SetGameModeFunction extends ZimiCommandFunction {

    @Override
    int getCommandId() {
        return 84;
    }

    @Override
    BaseParam buildParam(int... value) {
        return new ZiMiTwsSetGameModeParam(value[0]);
    }
}

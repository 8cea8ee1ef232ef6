/*
 * Sends command 24 with no parameter: buildParam ignores any values and returns null, which is
 * passed to sendZimiCmd as the param.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

public class NullParamFunction extends ZimiCommandFunction {

    @Override
    int getCommandId() {
        return 24;
    }

    @Override
    BaseParam buildParam(int... value) {
        return null;
    }

}

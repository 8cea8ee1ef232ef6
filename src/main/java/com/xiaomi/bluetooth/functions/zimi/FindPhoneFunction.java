/*
 * Sends command 86 with a ZiMiTwsFindPhoneParam built from two values.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsFindPhoneParam;

public class FindPhoneFunction extends ZimiCommandFunction {

    @Override
    int getCommandId() {
        return 86;
    }

    /**
     * Needs at least two values, so update(info, 1, 2) builds the param as (2, 1).
     */
    @Override
    BaseParam buildParam(int... value) {
        // the param takes the two values in reverse order
        return new ZiMiTwsFindPhoneParam(value[1], value[0]);
    }
}

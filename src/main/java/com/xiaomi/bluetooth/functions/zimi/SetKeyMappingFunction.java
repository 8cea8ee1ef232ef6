/*
 * Sends command 81 with a ZimiFunctionKey filled from four values in the order type, operation,
 * definition, extend.
 */
package com.xiaomi.bluetooth.functions.zimi;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZimiFunctionKey;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetKeyFunctionParam;

public class SetKeyMappingFunction extends ZimiCommandFunction {

    @Override
    int getCommandId() {
        return 81;
    }

    /**
     * Needs at least four values, so update(info, 1, 2, 3, 4) sets type 1, operation 2, definition
     * 3 and extend 4; fewer values throw.
     */
    @Override
    BaseParam buildParam(int... value) {
        ZimiFunctionKey functionKey = new ZimiFunctionKey();
        functionKey.setKeyType(value[0]);
        functionKey.setKeyOperation(value[1]);
        functionKey.setKeyDefinition(value[2]);
        functionKey.setKeyExtend(value[3]);
        return new ZiMiTwsSetKeyFunctionParam(functionKey);
    }

}

/*
 * Sends the raw address bytes of a SetPhoneVirtualAddrParam under opcode 12. The command adds no
 * length or content checks of its own.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.SetPhoneVirtualAddrParam;

/**
 * Opcode 12: Gives the device the phone's virtual address.
 */
public class SetPhoneVirtualAddrCmd extends CommandWithParamAndResponse<SetPhoneVirtualAddrParam> {
    public SetPhoneVirtualAddrCmd(SetPhoneVirtualAddrParam param) {
        super(12, "SetPhoneVirtualAddrCmd", param);
    }
}

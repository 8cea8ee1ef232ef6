/*
 * Sends custom opcode 4 followed by the address bytes held in NotifyPhoneVirtualAddrParam; for
 * example, address 0A 0B 0C 0D yields payload 04 0A 0B 0C 0D.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command;

import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.NotifyPhoneVirtualAddrParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response.CustomCommonResponse;

/**
 * Custom opcode 4: gives the device the phone's virtual address.
 */
public class NotifyPhoneVirtualAddrCmd extends JLS18CmdBase<NotifyPhoneVirtualAddrParam, CustomCommonResponse> {
    public NotifyPhoneVirtualAddrCmd(NotifyPhoneVirtualAddrParam param) {
        super("NotifyPhoneVirtualAddrCmd", param);
    }

    @Override
    public CustomCommonResponse getResponse() {
        // Reads the acknowledgement as a CustomCommonResponse.
        return typedResponse(CustomCommonResponse.class, CustomCommonResponse::new);
    }
}

/*
 * Sends custom opcode 2 followed by the single channel byte from NotifyCommunicationWayParam; for
 * example, way 1 yields payload 02 01.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command;

import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.NotifyCommunicationWayParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response.CustomCommonResponse;

/**
 * Custom opcode 2: tells the device which channel the phone uses.
 */
public class NotifyCommunicationWayCmd extends JLS18CmdBase<NotifyCommunicationWayParam, CustomCommonResponse> {
    public NotifyCommunicationWayCmd(NotifyCommunicationWayParam param) {
        super("NotifyCommunicationWayCmd", param);
    }

    @Override
    public CustomCommonResponse getResponse() {
        // The answer carries no fields of its own, so it is read as a plain CustomCommonResponse.
        return typedResponse(CustomCommonResponse.class, CustomCommonResponse::new);
    }
}

/*
 * Generic custom command that sends whatever CustomCommonParam it is given and exposes the
 * device's reply through getResponse.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command;

import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param.CustomCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.response.CustomCommonResponse;

/**
 * A JieLi custom command whose response is read as a CustomCommonResponse.
 */
public class JLS18CmdWithResponse extends JLS18CmdBase<CustomCommonParam, CustomCommonResponse> {
    public JLS18CmdWithResponse(String name, CustomCommonParam param) {
        super(name, param);
    }

    @Override
    public CustomCommonResponse getResponse() {
        // Passes CustomCommonResponse's class and constructor to typedResponse, so callers get the
        // reply's custom opcode and data without a cast.
        return typedResponse(CustomCommonResponse.class, CustomCommonResponse::new);
    }
}

package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

/**
 * A JieLi custom command (opcode 240). The custom opcode is the first payload byte of both the
 * request (in the param) and the response.
 */
public class JLS18CmdBase<P extends BaseParam, R extends CommonResponse> extends CommandWithParamAndResponse<P> {
    public static final int OP_JL_CUSTOM = 240;

    public JLS18CmdBase(String name, P param) {
        super(OP_JL_CUSTOM, name, param);
    }

    public void setCustomResponse(R response) {
        setResponse(response);
    }
}

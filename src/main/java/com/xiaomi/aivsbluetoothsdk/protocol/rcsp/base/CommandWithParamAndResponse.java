package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base;

/**
 * A command with a parameter that expects a response (type 2). The parameter may be null for
 * commands whose request carries no payload.
 */
public class CommandWithParamAndResponse<P extends BaseParam> extends CommandWithResponse {
    private P param;

    public CommandWithParamAndResponse(int opCode, String name, P param) {
        super(opCode, name, TYPE_PARAM_AND_RESPONSE);
        this.param = param;
    }

    public P getParam() {
        return param;
    }

    public void setParam(P param) {
        this.param = param;
    }

    @Override
    public String toString() {
        return super.toString() + " param=" + param;
    }
}

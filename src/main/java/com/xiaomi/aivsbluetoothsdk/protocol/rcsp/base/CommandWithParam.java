/*
 * Binds a typed BaseParam to a type-1 command, so hasResponse stays false unless setType changes
 * the type. The param can be replaced after construction.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base;

/**
 * A command with a parameter and no response (type 1).
 */
public class CommandWithParam<P extends BaseParam> extends CommandBase {
    private P param;

    public CommandWithParam(int opCode, String name, P param) {
        super(opCode, name, TYPE_PARAM_NO_RESPONSE);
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

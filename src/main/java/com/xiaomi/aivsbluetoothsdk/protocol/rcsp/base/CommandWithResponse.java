package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base;

import java.util.function.Supplier;

/**
 * A command without a parameter that expects a response (type 3).
 */
public class CommandWithResponse extends CommandBase {
    private CommonResponse response;

    public CommandWithResponse(int opCode, String name) {
        this(opCode, name, TYPE_RESPONSE_NO_PARAM);
    }

    protected CommandWithResponse(int opCode, String name, int type) {
        super(opCode, name, type);
    }

    public CommonResponse getResponse() {
        return response;
    }

    public void setResponse(CommonResponse response) {
        this.response = response;
    }

    /**
     * The response read as the subclass's response type (kept once converted).
     */
    protected <R extends CommonResponse> R typedResponse(Class<R> type, Supplier<R> factory) {
        if (response == null) {
            return null;
        }
        R typed = response.as(type, factory);
        response = typed;
        return typed;
    }

    @Override
    public String toString() {
        return super.toString() + " response=" + response;
    }
}

/*
 * Base of every RCSP command. The opcode and name are fixed at construction, while the sequence
 * number, status, type, target app and raw flag stay mutable. Subclasses choose the type through
 * the protected constructor. hasResponse is worked out from the type each time, so calling setType
 * also changes whether a response is expected.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base;

/**
 * An RCSP command: opcode, sequence number (set when sent, echoed by the response), status of the
 * response, and its type: 0 no param and no response, 1 param only, 2 param and response,
 * 3 response only.
 */
public class CommandBase {
    /**
     * Only types 2 and 3 make hasResponse true; types 0 and 1 are sent without waiting for a
     * reply.
     */
    public static final int TYPE_NO_PARAM_NO_RESPONSE = 0;
    public static final int TYPE_PARAM_NO_RESPONSE = 1;
    public static final int TYPE_PARAM_AND_RESPONSE = 2;
    public static final int TYPE_RESPONSE_NO_PARAM = 3;

    /**
     * Both fields are final, so a command object never changes which opcode or name it has.
     */
    private final int opCode;
    private final String name;
    private int opCodeSn;
    private int status;
    private int type;
    private int targetApp;
    private boolean rawCommand;

    public CommandBase(int opCode, String name) {
        // The public constructor always gives type 0. Commands with params or responses go through
        // the protected constructor, as CommandWithParam and CommandWithResponse do.
        this(opCode, name, TYPE_NO_PARAM_NO_RESPONSE);
    }

    protected CommandBase(int opCode, String name, int type) {
        this.opCode = opCode;
        this.name = name;
        this.type = type;
    }

    public int getOpCode() {
        return opCode;
    }

    public String getName() {
        return name;
    }

    public int getOpCodeSn() {
        return opCodeSn;
    }

    public void setOpCodeSn(int opCodeSn) {
        this.opCodeSn = opCodeSn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True when a response is expected (types 2 and 3).
     */
    public boolean hasResponse() {
        return type == TYPE_PARAM_AND_RESPONSE || type == TYPE_RESPONSE_NO_PARAM;
    }

    public int getTargetApp() {
        return targetApp;
    }

    public void setTargetApp(int targetApp) {
        this.targetApp = targetApp;
    }

    public boolean isRawCommand() {
        return rawCommand;
    }

    public void setRawCommand(boolean rawCommand) {
        this.rawCommand = rawCommand;
    }

    @Override
    public String toString() {
        return name + "{opCode=0x" + Integer.toHexString(opCode) + ", sn=" + opCodeSn + ", type=" + type
                + ", status=" + status + (rawCommand ? ", raw" : "") + '}';
    }
}

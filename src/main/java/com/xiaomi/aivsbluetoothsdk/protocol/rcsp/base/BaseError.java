/*
 * Holds one failure for a command or device report. The code, subCode and message come from the
 * constructor or the setters. The opcode and status fields stay optional, and toString prints
 * subCode in hex for logs.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base;

/**
 * An error reported to a CommandCallback or listener: main code (area), sub code (cause), message,
 * and the opcode and device status when they are known.
 */
public class BaseError {
    private int code;
    private int subCode;
    private String message;
    /**
     * Starts at -1, so an error made before any opcode is known reads as -1 rather than 0. Neither
     * constructor changes it.
     */
    private int opCode = -1;
    private int status;

    public BaseError() {
    }

    public BaseError(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSubCode() {
        return subCode;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getOpCode() {
        return opCode;
    }

    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Only subCode is printed in hex; for example, 26 prints as 0x1a, while code, opCode and
        // status stay decimal.
        return "BaseError{code=" + code + ", subCode=0x" + Integer.toHexString(subCode) + ", message='" + message
                + "', opCode=" + opCode + ", status=" + status + '}';
    }
}

package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base;

import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;

/**
 * Parameter of a command. getParamData gives the payload bytes that follow the sequence number;
 * parsePacket reads them back for commands the device sends. Subclasses encode their own fields;
 * this base carries the bytes as given. The xm opcode is the sub-type of data commands (opcode 1).
 */
public class BaseParam {
    private byte[] paramData;
    private int xmOpCode;

    public byte[] getParamData() {
        return paramData;
    }

    public void setParamData(byte[] paramData) {
        this.paramData = paramData;
    }

    public void parsePacket(byte[] rawData) {
        this.paramData = rawData;
    }

    public int getXmOpCode() {
        return xmOpCode;
    }

    public void setXmOpCode(int xmOpCode) {
        this.xmOpCode = xmOpCode;
    }

    @Override
    public String toString() {
        byte[] data = getParamData();
        return getClass().getSimpleName() + "{xmOpCode=" + xmOpCode + ", data=["
                + (data == null ? "" : CHexConver.byte2HexStr(data, Math.min(data.length, 32))) + "]}";
    }
}

package com.xiaomi.aivsbluetoothsdk.protocol.vendorJLS18.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Parameter of a JieLi custom command (opcode 240): the custom opcode byte, then the sub-command's
 * data (setParamData, or a subclass's fields).
 */
public class CustomCommonParam extends BaseParam {
    private final int customOpCode;

    public CustomCommonParam(int customOpCode) {
        this.customOpCode = customOpCode;
    }

    public int getCustomOpCode() {
        return customOpCode;
    }

    /**
     * The sub-command's data after the custom opcode.
     */
    protected byte[] getCustomData() {
        return super.getParamData();
    }

    @Override
    public byte[] getParamData() {
        byte[] data = getCustomData();
        if (data == null) {
            data = new byte[0];
        }
        byte[] result = new byte[1 + data.length];
        result[0] = (byte) customOpCode;
        System.arraycopy(data, 0, result, 1, data.length);
        return result;
    }
}

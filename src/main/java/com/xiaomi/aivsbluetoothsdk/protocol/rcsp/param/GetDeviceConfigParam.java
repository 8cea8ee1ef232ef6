/*
 * Carries a list of setting types as a parameter payload. Each type is written as two bytes, high
 * byte first, with no count or prefix, and parsePacket reads the same layout back.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

public class GetDeviceConfigParam extends BaseParam {


    public GetDeviceConfigParam() {
    }

    public GetDeviceConfigParam(int[] configs) {
        this.types = configs;
    }

    private int[] types;

    public int[] getTypes() {
        return types;
    }

    public void setTypes(int[] types) {
        this.types = types;
    }


    @Override
    public byte[] getParamData() {
        int length = 2;
        // types must be set before this call. For example, {1, 0x0203} becomes 00 01 02 03.
        byte[] result = new byte[length * types.length];
        int offset = 0;
        for (int type : types) {
            // Only the low 16 bits of each type are kept, so 0x10001 is written as 00 01.
            byte[] temp = new byte[]{(byte) ((type >> 8) & 0xFF), (byte) (type & 0xFF)};
            System.arraycopy(temp, 0, result, offset, length);
            offset += length;
        }
        byte[] data = new byte[0 + result.length];
        System.arraycopy(result, 0, data, 0, result.length);

        return data;
    }

    @Override
    public void parsePacket(byte[] rawData) {
        int offset = 0;
        // An odd trailing byte is dropped, and an empty input gives an empty array.
        types = new int[rawData.length / 2];
        for(int i = 0; i < rawData.length / 2; i++) {
            types[i] = ((0xFF & rawData[offset++]) << 8) + (0xFF &rawData[offset++]);
        }
    }
}

/*
 * Carries one start-way value as a single-byte payload, or no payload while the value is still -1.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;

public class StartSpeechParam extends BaseParam {
    private int mStartWay = -1;

    public StartSpeechParam() {
    }

    public StartSpeechParam(int startWay) {
        this.mStartWay = startWay;
    }

    public int getStartWay() {
        return mStartWay;
    }

    @Override
    public byte[] getParamData() {
        byte[] data = null;
        if (mStartWay != -1) {
            // Only the low byte is sent, so 256 goes out as 0.
            data = new byte[]{(byte) mStartWay};
        }
        return data;
    }

    @Override
    public void parsePacket(byte[] rawData) {
        // Null or empty input keeps the previous value, which is -1 on a fresh object.
        if (rawData == null) return;

        if (rawData.length <= 0) return;

        mStartWay = CHexConver.byteToInt(rawData[0]);
    }
}

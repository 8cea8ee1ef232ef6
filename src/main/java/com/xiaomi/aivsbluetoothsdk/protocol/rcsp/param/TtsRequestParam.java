package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

import java.util.Arrays;

/**
 * The device asks the phone to speak a text (opcode 50): request id (1), output way (1), audio
 * package size (2, big-endian), then the text.
 */
public class TtsRequestParam extends BaseParam {
    private int ttsRequestID;
    private int outputWay;
    private int ttsPackageSize;
    private byte[] ttsText;

    public int getTtsRequestID() {
        return ttsRequestID;
    }

    public int getOutputWay() {
        return outputWay;
    }

    public int getTtsPackageSize() {
        return ttsPackageSize;
    }

    public byte[] getTtsText() {
        return ttsText;
    }

    @Override
    public void parsePacket(byte[] rawData) {
        if (rawData == null || rawData.length < 4) {
            return;
        }
        ttsRequestID = rawData[0] & 0xFF;
        outputWay = rawData[1] & 0xFF;
        ttsPackageSize = ((rawData[2] & 0xFF) << 8) | (rawData[3] & 0xFF);
        ttsText = Arrays.copyOfRange(rawData, 4, rawData.length);
    }
}

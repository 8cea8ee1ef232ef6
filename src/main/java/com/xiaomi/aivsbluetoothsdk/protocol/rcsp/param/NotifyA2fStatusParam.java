/*
 * Carries one session-status byte. setSessionStatus fills it before sending, and parsePacket fills
 * it from a received payload.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Audio session state the phone reports to the device (opcode 16).
 */
public class NotifyA2fStatusParam extends BaseParam {
    private int sessionStatus;

    public NotifyA2fStatusParam() {
    }

    public void setSessionStatus(int sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    @Override
    public byte[] getParamData() {
        // Only the low 8 bits of the status are sent; e.g. 257 goes out as 1.
        return new byte[]{(byte) sessionStatus};
    }

    @Override
    public void parsePacket(byte[] rawData) {
        if (rawData != null && rawData.length > 0) {
            sessionStatus = rawData[0] & 0xFF;
        }
    }
}

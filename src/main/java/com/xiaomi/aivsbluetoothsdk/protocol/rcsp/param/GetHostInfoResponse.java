package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response.GetTargetInfoResponse;

/**
 * The phone's answer when the device asks it for target info (opcode 2 from the device): the
 * attributes the phone has, limited to the request mask. The phone reports only its fast-connect
 * mode.
 */
public class GetHostInfoResponse extends GetTargetInfoResponse {
    private final int mask;

    public GetHostInfoResponse(int mask) {
        this.mask = mask;
    }

    @Override
    public byte[] getRawData() {
        if ((mask & (1 << ATTR_FAST_MODE)) == 0) {
            return new byte[0];
        }
        return new byte[]{2, (byte) ATTR_FAST_MODE, (byte) getFastModeFlag()};
    }
}

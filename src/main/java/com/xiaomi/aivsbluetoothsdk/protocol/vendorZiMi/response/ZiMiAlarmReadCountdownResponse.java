package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiCountdown;

import java.nio.ByteBuffer;

/**
 * The countdown timer of the clock (custom opcode 12); null when the device sent none.
 */
public class ZiMiAlarmReadCountdownResponse extends VendorCommonResponse {
    private ZiMiCountdown ziMiCountdown;

    public ZiMiCountdown getZiMiCountdown() {
        return ziMiCountdown;
    }

    @Override
    protected void parse(byte[] data) {
        ziMiCountdown = data.length >= 5 ? ZiMiCountdown.read(ByteBuffer.wrap(data)) : null;
    }
}

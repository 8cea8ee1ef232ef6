package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Answer text sent back to the device (opcode 53), UTF-8 in the payload.
 */
public class NlpResultParam extends BaseParam {
}

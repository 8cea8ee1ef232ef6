package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Recognised text sent back to the device (opcode 49), UTF-8 in the payload.
 */
public class AsrResultParam extends BaseParam {
}

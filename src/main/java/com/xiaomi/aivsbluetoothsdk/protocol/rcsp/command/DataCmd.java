package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.DataParam;

/**
 * Opcode 1: a data packet (TTS audio, voice and other streams), sent without a response.
 */
public class DataCmd extends CommandWithParam<DataParam> {
    public DataCmd(DataParam param) {
        super(1, "DataCmd", param);
    }
}

/*
 * Carries the device's classic Bluetooth state report under opcode 7. The state byte itself is
 * read by ReportEdrStatusParam.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportEdrStatusParam;

/**
 * Opcode 7: The device reports its classic Bluetooth state.
 */
public class ReportEdrStatusCmd extends CommandWithParamAndResponse<ReportEdrStatusParam> {
    public ReportEdrStatusCmd(ReportEdrStatusParam param) {
        super(7, "ReportEdrStatusCmd", param);
    }
}

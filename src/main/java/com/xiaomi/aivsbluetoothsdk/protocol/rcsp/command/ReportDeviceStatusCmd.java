package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param.ReportDeviceStatusParam;

/**
 * Opcode 14: the device reports changed state. The payload is a list of events, each
 * [length][event][value] with length counting event and value: 0 battery levels (one byte per
 * part), 1 TWS state, 2 local recording, 4 noise reduction mode. The events are read into the
 * param when the command is built.
 */
public class ReportDeviceStatusCmd extends CommandWithParamAndResponse<ReportDeviceStatusParam> {
    public ReportDeviceStatusCmd(ReportDeviceStatusParam param) {
        super(14, "ReportDeviceStatusCmd", param);
        if (param != null) {
            readEvents(param, param.getParamData());
        }
    }

    private static void readEvents(ReportDeviceStatusParam param, byte[] data) {
        int pos = 0;
        while (data != null && pos + 1 < data.length) {
            int length = data[pos] & 0xFF;
            if (length < 2 || pos + 1 + length > data.length) {
                break;
            }
            int event = data[pos + 1] & 0xFF;
            int first = data[pos + 2] & 0xFF;
            switch (event) {
                case 0:
                    int[] levels = new int[length - 1];
                    for (int i = 0; i < levels.length; i++) {
                        levels[i] = data[pos + 2 + i] & 0xFF;
                    }
                    param.setMulQuantity(levels);
                    break;
                case 1:
                    param.setTwsStatus(first);
                    break;
                case 2:
                    param.setLocalRecord(first);
                    break;
                case 4:
                    param.setAncStatus(first);
                    break;
                default:
                    break;
            }
            pos += 1 + length;
        }
    }
}

package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

/**
 * The configuration entries the device returns for a config read (opcode 243).
 */
public class GetDeviceConfigResponse extends CommonResponse {
    private CommonConfig[] configs;

    public CommonConfig[] getConfigs() {
        return configs;
    }

    @Override
    protected void parse(byte[] data) {
        configs = CommonConfig.PARSER.decode(data);
    }
}

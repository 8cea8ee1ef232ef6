/*
 * Wraps an array of CommonConfig entries as a parameter payload. getParamData joins the raw bytes
 * of the entries through CommonConfig.PARSER, and parsePacket splits incoming bytes back into
 * entries the same way.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public class NotifyDeviceConfigParam extends BaseParam {

    public NotifyDeviceConfigParam() {
    }

    public NotifyDeviceConfigParam(CommonConfig[] configs) {
        this.configs = configs;
    }

    private CommonConfig[] configs;

    public CommonConfig[] getConfigs() {
        return configs;
    }

    public void setConfigs(CommonConfig[] configs) {
        this.configs = configs;
    }

    @Override
    public byte[] getParamData() {
        // Null entries and entries whose stored length does not match their value are left out, so
        // decoding the payload can give fewer entries.
        byte[] result = CommonConfig.PARSER.encode(configs);
        byte[] data = new byte[0 + result.length];
        System.arraycopy(result, 0, data, 0, result.length);

        return data;
    }

    @Override
    public void parsePacket(byte[] rawData) {
        byte[] data = new byte[rawData.length - 0];
        System.arraycopy(rawData, 0, data, 0, data.length);
        // An empty payload leaves configs null rather than an empty array.
        configs = CommonConfig.PARSER.decode(data);
    }
}

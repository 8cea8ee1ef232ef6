/*
 * Replaces the generic response attached to a vendor command with a VendorCommonResponse rebuilt
 * from the same raw bytes through data2Response.
 */
package com.xiaomi.aivsbluetoothsdk.protocol;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonResponse;

/**
 * @description 厂商扩展OP码解析器
 */
public class VendorResponseParser {
    // 将通用响应的原始数据重新解析为厂商响应
    public static CommandBase parseVendorResponse(CommandBase command, BasePacket packet) {
        // The command must be a VendorCmdWithResponse or the cast throws; with no response
        // attached, it is returned unchanged.
        VendorCmdWithResponse response = (VendorCmdWithResponse) command;
        CommonResponse rsp = response.getResponse();
        if (rsp != null) {
            byte[] data = rsp.getRawData();
            VendorCommonResponse vendorRsp = new VendorCommonResponse();
            vendorRsp.data2Response(data);
            response.setResponse(vendorRsp);
        }
        return response;
    }
}

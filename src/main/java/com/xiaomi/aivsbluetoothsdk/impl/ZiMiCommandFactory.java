/*
 * Turns a custom opcode for the ZiMi vendor into a command object for the given device, or null
 * when the opcode is not handled. createCommand takes the vendor and product ids from the device
 * info once, then picks a specific command class, VendorCmdFactory, or vendorCommand.
 * vendorCommand turns the caller's param into a VendorCommonParam and pairs it with a factory for
 * the expected response type. There is only static code and no shared state, so calls need no
 * order.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import com.xiaomi.aivsbluetoothsdk.constant.ThirdPartyVendor;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.protocol.VendorCmdFactory;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiAlarmGetDeviceInfoCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiAlarmGetNextAlarmIdCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiAlarmGetNextRemindIdCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiAlarmGetDeviceInfoParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetAlarmsResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmGetRemindsResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.response.ZiMiAlarmReadCountdownResponse;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

import java.util.function.Supplier;

/**
 * Builds the ZiMi vendor commands (alarm clock and earbuds) by custom opcode. Vendor and product
 * ids come from the device. The earbud settings (81 to 86) go through VendorCmdFactory; the other
 * opcodes are sent with the param given (or none) and read their response as the opcode's type.
 */
public class ZiMiCommandFactory {
    private static final String TAG = "ZiMiRcspCmds";

    /**
     * Null for an unknown opcode or a param that is not a vendor param.
     */
    public static CommandBase createCommand(BluetoothDeviceInfo deviceInfo, int opCode, BaseParam param) {
        // deviceInfo must not be null; its ids are read before the opcode is checked, so even an
        // unknown opcode needs a device.
        int vendorID = deviceInfo.getVendorID();
        int productID = deviceInfo.getProductID();
        switch (opCode) {
            case 1:
                // A null param becomes a default param built with -1. A non-null param of any
                // other class fails the cast with a ClassCastException rather than returning null.
                return new ZiMiAlarmGetDeviceInfoCmd(param == null ? new ZiMiAlarmGetDeviceInfoParam(-1)
                        : (ZiMiAlarmGetDeviceInfoParam) param, vendorID, productID);
            case 3:
                // Opcodes 3 and 8 take no param, so any param passed in is ignored.
                return new ZiMiAlarmGetNextAlarmIdCmd(vendorID, productID);
            case 8:
                return new ZiMiAlarmGetNextRemindIdCmd(vendorID, productID);
            case 2:
                // The constructor reference is handed on to VendorCmdWithResponse, which uses it
                // to make the response object for this opcode.
                return vendorCommand(opCode, param, vendorID, productID, ZiMiAlarmGetAlarmsResponse::new);
            case 7:
                return vendorCommand(opCode, param, vendorID, productID, ZiMiAlarmGetRemindsResponse::new);
            case 12:
                return vendorCommand(opCode, param, vendorID, productID, ZiMiAlarmReadCountdownResponse::new);
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
                // Opcode and param are passed on unchanged; unlike vendorCommand, the param's
                // class is not checked here.
                return VendorCmdFactory.createCommand(1, vendorID, productID, opCode, param);
            case 4: case 5: case 6: case 9: case 10: case 11: case 13: case 14: case 15: case 17:
            case 18: case 19: case 20: case 23: case 24: case 64: case 65: case 66:
                // These opcodes share the plain VendorCommonResponse, so their reply is not read
                // into a typed result.
                return vendorCommand(opCode, param, vendorID, productID, VendorCommonResponse::new);
            default:
                // The opcode is logged in hex, so opcode 22 shows as "16".
                XLog.e(TAG, "Current not Support create this Command:" + Integer.toHexString(opCode)
                        + " for vendor " + Integer.toHexString(ThirdPartyVendor.VENDOR_ZIMI));
                return null;
        }
    }

    /**
     * Builds a VendorCmdWithResponse for one opcode. It returns null, after logging, when the
     * param is neither null nor a VendorCommonParam.
     */
    private static CommandBase vendorCommand(int opCode, BaseParam param, int vendorID, int productID,
                                             Supplier<? extends VendorCommonResponse> responseType) {
        VendorCommonParam vendorParam;
        if (param == null) {
            vendorParam = new VendorCommonParam(opCode, vendorID, productID);
        } else if (param instanceof VendorCommonParam) {
            vendorParam = (VendorCommonParam) param;
            // The caller's param object is changed in place, so after the call it carries this
            // opcode whatever it held before.
            vendorParam.setCustomOp(opCode);
        } else {
            XLog.e(TAG, "param of ZiMi command " + opCode + " is not a vendor param: " + param);
            return null;
        }
        // The command name carries the decimal opcode, for example "ZiMiCmd12" for opcode 12.
        return new VendorCmdWithResponse("ZiMiCmd" + opCode, vendorParam, vendorID, productID, responseType);
    }
}

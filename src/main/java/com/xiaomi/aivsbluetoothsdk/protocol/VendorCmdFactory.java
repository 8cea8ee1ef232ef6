/*
 * Maps a vendor type and custom opcode to a concrete vendor command, passing the caller's param
 * plus vendor and product IDs to its constructor. createCommand hands off to one per-vendor method
 * by vendor type, and that method switches on the custom opcode. Any unmatched vendor type or
 * opcode, or a null param, yields null.
 */
package com.xiaomi.aivsbluetoothsdk.protocol;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.command.JieliAnbeiPressKeyCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorJieLi.param.JieliAnbeiPressKeyParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiTwsFindPhoneCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiTwsSetAncTurboCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiTwsSetEqModeCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiTwsSetGameModeCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiTwsSetKeyFunctionCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.command.ZiMiTwsSetVolumeAutoControlCmd;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsFindPhoneParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetAncTurboParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetEqModeParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetGameModeParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetKeyFunctionParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param.ZiMiTwsSetVolumeAutoControlParam;

/**
 * @description 厂商扩展命令工厂类
 */
public class VendorCmdFactory {
    /**
     * Only vendor types 1 and 3 are handled; a new vendor needs a case here and a matching
     * per-vendor method. Example: vendorType 1 with customOpCode 84 and a ZiMiTwsSetGameModeParam
     * yields a ZiMiTwsSetGameModeCmd.
     */
    public static CommandBase createCommand(int vendorType, int vendorId, int productId, int customOpCode, BaseParam param) {
        switch (vendorType) {
            //需要自行扩充
            case 1: //zimi
                return createZiMiCommand(vendorId, productId, customOpCode, param);
            case 3: //jl
                return createJieliCommand(vendorId, productId, customOpCode, param);
            default:
                break;
        }
        return null;
    }

    /**
     * Opcodes 81 to 86 each map to one command class, and param must be the matching param
     * subclass: any other type makes the cast throw ClassCastException, while a null param returns
     * null instead of throwing.
     */
    private static CommandBase createZiMiCommand(int vendorId, int productId, int customOpCode, BaseParam param) {
        switch (customOpCode) {
            case 85:
                return param == null ? null : new ZiMiTwsSetAncTurboCmd((ZiMiTwsSetAncTurboParam) param, vendorId, productId);
            case 81:
                return param == null ? null : new ZiMiTwsSetKeyFunctionCmd((ZiMiTwsSetKeyFunctionParam) param, vendorId, productId);
            case 83:
                return param == null ? null : new ZiMiTwsSetEqModeCmd((ZiMiTwsSetEqModeParam) param, vendorId, productId);
            case 84:
                return param == null ? null : new ZiMiTwsSetGameModeCmd((ZiMiTwsSetGameModeParam) param, vendorId, productId);
            case 82:
                return param == null ? null : new ZiMiTwsSetVolumeAutoControlCmd((ZiMiTwsSetVolumeAutoControlParam) param, vendorId, productId);
            case 86:
                return param == null ? null : new ZiMiTwsFindPhoneCmd((ZiMiTwsFindPhoneParam) param, vendorId, productId);
        }
        return null;
    }

    /**
     * Only custom opcode 1 is mapped, to JieliAnbeiPressKeyCmd, which needs a
     * JieliAnbeiPressKeyParam; other opcodes return null.
     */
    private static CommandBase createJieliCommand(int vendorId, int productId, int customOpCode, BaseParam param) {
        switch (customOpCode) {
            //根据自定义OpCode创建对应的Cmd对象示例
            case 1: //key code
                return param == null ? null : new JieliAnbeiPressKeyCmd((JieliAnbeiPressKeyParam) param, vendorId, productId);
        }
        return null;
    }
}

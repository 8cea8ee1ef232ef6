/*
 * Turns a decoded BasePacket into a command object, either by building a new one or by attaching a
 * response to a command the caller already holds. Both public methods use the same two steps.
 * First they pick a numeric type, taken from the existing command or inferred from the packet's
 * type flag, its response flag and whether it carries parameter data. Then they switch on that
 * type to build or fill the matching command class. convertToCommand produces the generic command
 * classes, while convertToVendorExtendCmd produces vendor classes whose responses and parameters
 * also carry the packet's vendor and product IDs. Neither method keeps state between calls.
 */
package com.xiaomi.aivsbluetoothsdk.protocol;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BasePacket;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCmdWithResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonResponse;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;

/**
 * @ClassName ExtendCmdConverter
 * @Description 该类用于将数据包转换为命令对象（含厂商自定义OP码）
 */
public class ExtendCmdConverter {
    /**
     * Log tag for the warnings both converters emit, including the hex dump of response data that
     * cannot be placed.
     */
    private static String TAG = "ParseVendorExtendCmd";

    /**
     * @param command 现有command对象（可能为空）
     * @param packet  数据包
     * @return 构造/填充好的CommandBase对象
     */
    public static CommandBase convertToCommand(CommandBase command, BasePacket packet) {
        int type;
        // With no command supplied, the type comes from the packet alone: for example a packet
        // with type 1, hasResponse 1 and non-null param data yields type 2, while the same packet
        // with null param data yields type 3.
        if (command == null) {
            // 根据数据包推断类型
            if (packet.getType() == 1) {
                if (packet.getHasResponse() == 1) {
                    // 需要响应
                    if (packet.getParamData() != null) {
                        // 并且命令有参数，type设定为2（带参数带响应）
                        type = 2;
                    } else {
                        // 需要响应且没有参数，type设定为3（不带参数带响应）
                        type = 3;
                    }
                } else {
                    // 不需要响应，并且命令有参数，type设定为1（带参数不带响应）
                    if (packet.getParamData() != null) {
                        type = 1;
                    } else {
                        // 不需要响应，并且命令没有参数，type设定为0（不带参数不带响应）
                        type = 0;
                    }
                }
            } else {
                // 是response并且有参数，视为未知数据
                if (packet.getParamData() != null) {
                    // With no command to attach it to, non-command data cannot be placed, so it is
                    // read out only for a hex log and the method returns null; callers must handle
                    // that null.
                    byte[] unknowData = PacketDataReader.readData(packet);
                    if (null != unknowData) {
                        XLog.w(TAG,
                                " unknown data ::::::: " + CHexConver.byte2HexStr(unknowData, unknowData.length));
                    }
                    return null;
                } else {
                    // 没有参数，type设定为0（不带参数不带响应）
                    type = 0;
                }
            }
        } else {
            //如果有预留的type值,就先保留该值，不做修改
            type = command.getType();
        }
        // A type outside 0 to 3, which can only come from an existing command's own type, matches
        // no case and ends in the null return.
        switch (type) {
            // Types 0 and 1 always build a fresh command and ignore any command passed in, copying
            // opcode, sequence number and status from the packet.
            case 0:
                // 不带参数不带响应的命令
                CommandBase cmd00 = new CommandBase(packet.getOpCode(), CommandBase.class.getSimpleName());
                cmd00.setType(type);
                cmd00.setOpCodeSn(packet.getOpCodeSn());
                cmd00.setStatus(packet.getStatus());
                return cmd00;

            case 1:
                // 带参数不带响应的命令
                BaseParam param01 = new BaseParam();
                // The packet's XmOpCode and raw parameter bytes travel in a BaseParam that the new
                // command wraps.
                param01.setXmOpCode(packet.getXmOpCode());
                param01.setParamData(packet.getParamData());
                CommandWithParam cmd01 = new CommandWithParam<BaseParam>(packet.getOpCode(), CommandWithParam.class.getSimpleName(), param01);
                cmd01.setType(type);
                cmd01.setOpCodeSn(packet.getOpCodeSn());
                cmd01.setStatus(packet.getStatus());
                return cmd01;

            case 3:
                //不带参数带响应的命令
                //已有命令对象
                if (command != null) {
                    // The existing command must be a CommandWithResponse or this cast throws
                    // ClassCastException; the same object is updated in place and returned, so the
                    // caller's reference sees the new response.
                    CommandWithResponse cmd10 = (CommandWithResponse) command;
                    cmd10.setType(type);
                    cmd10.setOpCodeSn(packet.getOpCodeSn());
                    cmd10.setStatus(packet.getStatus());
                    // The packet's parameter bytes are stored unparsed as the response's raw data.
                    CommonResponse response = new CommonResponse();
                    response.setRawData(packet.getParamData());
                    response.setXmOpCode(packet.getXmOpCode());
                    cmd10.setResponse(response);
                    return cmd10;
                } else {
                    // Without a command, type 3 is reached only for a command packet that wants a
                    // response and has no parameters, so the raw data set below is null.
                    CommandWithResponse cmd10 = new CommandWithResponse(packet.getOpCode(), CommandWithResponse.class.getSimpleName());
                    cmd10.setType(type);
                    cmd10.setOpCodeSn(packet.getOpCodeSn());
                    cmd10.setStatus(packet.getStatus());
                    CommonResponse response = new CommonResponse();
                    response.setRawData(packet.getParamData());
                    response.setXmOpCode(packet.getXmOpCode());
                    cmd10.setResponse(response);
                    return cmd10;
                }
            case 2:
                // 带参数带响应的命令
                // 已有命令对象
                if (command != null) {
                    // With an existing command only the response is replaced: type, sequence
                    // number and status stay as they were, and the new response gets no XmOpCode.
                    CommandWithParamAndResponse cmd11 = (CommandWithParamAndResponse) command;
                    CommonResponse response = new CommonResponse();
                    response.setRawData(packet.getParamData());
                    cmd11.setResponse(response);
                    return command;
                } else {
                    // 没有命令对象，新建
                    BaseParam param = new BaseParam();
                    CommandWithParamAndResponse cmd11 = new CommandWithParamAndResponse<BaseParam>(packet.getOpCode(), CommandWithParamAndResponse.class.getSimpleName(), param);
                    // The packet type decides whether its bytes go into the request parameter
                    // (type 1) or into a CommonResponse.
                    if (packet.getType() == 1) {
                        param.setXmOpCode(packet.getXmOpCode());
                        param.setParamData(packet.getParamData());
                    } else {
                        CommonResponse response = new CommonResponse();
                        response.setRawData(packet.getParamData());
                        response.setXmOpCode(packet.getXmOpCode());
                        cmd11.setResponse(response);
                    }
                    cmd11.setType(type);
                    cmd11.setOpCodeSn(packet.getOpCodeSn());
                    cmd11.setStatus(packet.getStatus());
                    return cmd11;
                }
        }
        return null;
    }

    /**
     * @param command 现有command对象（可能为空）
     * @param packet  数据包
     * @return 构造/填充好的CommandBase对象
     */
    public static CommandBase convertToVendorExtendCmd(CommandBase command, BasePacket packet) {
        int type;
        if (command == null) {
            // 根据数据包推断类型
            if (packet.getType() == 1) {
                if (packet.getHasResponse() == 1) {
                    // 需要响应
                    if (packet.getParamData() != null) {
                        // 并且命令有参数，type设定为2（带参数带响应）
                        type = 2;
                    } else {
                        // 需要响应且没有参数，type设定为3（不带参数带响应）
                        type = 3;
                    }
                } else {
                    // 不需要响应，并且命令有参数，type设定为1（带参数不带响应）
                    if (packet.getParamData() != null) {
                        type = 1;
                    } else {
                        // 不需要响应，并且命令没有参数，type设定为0（不带参数不带响应）
                        type = 0;
                    }
                }
            } else {
                // 是response并且有参数，视为未知数据
                if (packet.getParamData() != null) {
                    byte[] unknowData = PacketDataReader.readData(packet);
                    if (unknowData != null) {
                        XLog.w(TAG, " unknown data ::::::: " + CHexConver.byte2HexStr(unknowData, unknowData.length));
                    }
                    return null;
                } else {
                    // 没有参数，type设定为0（不带参数不带响应）
                    type = 0;
                }
            }
        } else {
            //有预留的type值
            type = command.getType();
        }
        // Type inference above matches convertToCommand; the cases below differ by logging each
        // case and, for types 2 and 3, by building vendor command and response classes.
        switch (type) {
            case 0:
                XLog.w(TAG, " No Param and response extend Cmd Found");
                // 不带参数不带响应的命令
                CommandBase cmd00 = new CommandBase(packet.getOpCode(), CommandBase.class.getSimpleName());
                cmd00.setType(type);
                cmd00.setOpCodeSn(packet.getOpCodeSn());
                cmd00.setStatus(packet.getStatus());
                return cmd00;

            case 1:
                XLog.w(TAG, " Param with no response extend Cmd Found");
                // 带参数不带响应的命令
                BaseParam param01 = new BaseParam();
                param01.setXmOpCode(packet.getXmOpCode());
                param01.setParamData(packet.getParamData());
                CommandWithParam cmd01 = new CommandWithParam<BaseParam>(packet.getOpCode(), CommandWithParam.class.getSimpleName(), param01);
                cmd01.setType(type);
                cmd01.setOpCodeSn(packet.getOpCodeSn());
                cmd01.setStatus(packet.getStatus());
                return cmd01;

            case 3:
                XLog.w(TAG, " No Param with response extend Cmd Found");
                //不带参数带响应的命令
                //已有命令对象
                if (command != null) {
                    VendorCmdWithResponse cmd10 = (VendorCmdWithResponse) command;
                    cmd10.setType(type);
                    cmd10.setOpCodeSn(packet.getOpCodeSn());
                    cmd10.setStatus(packet.getStatus());
                    VendorCommonResponse response = new VendorCommonResponse();
                    response.setRawData(packet.getParamData());
                    response.setXmOpCode(packet.getXmOpCode());
                    // Unlike the generic path, the response also records the packet's vendor and
                    // product IDs.
                    response.setVendorID(packet.getVendorID());
                    response.setProductID(packet.getProductID());
                    cmd10.setResponse(response);
                    return cmd10;
                } else {
                    //厂商Cmd 带有 vendorId 与 productId
                    VendorCommonParam vendorParam = new VendorCommonParam(packet.getCustomOpCode(),
                            packet.getVendorID(), packet.getProductID());
                    //VendorCmdWithResponse 依赖 vendorParam以及VendorCommonResponse
                    VendorCmdWithResponse cmd10 = new VendorCmdWithResponse(VendorCmdWithResponse.class.getSimpleName(), vendorParam, packet.getVendorID(), packet.getProductID());
                    // The new command is keyed by the packet's custom opcode plus vendor and
                    // product IDs, given both to the param and to the constructor; the packet's
                    // plain opcode is not used here.
                    cmd10.setType(type);
                    cmd10.setOpCodeSn(packet.getOpCodeSn());
                    cmd10.setStatus(packet.getStatus());
                    VendorCommonResponse response = new VendorCommonResponse();
                    response.setRawData(packet.getParamData());
                    response.setXmOpCode(packet.getXmOpCode());
                    response.setVendorID(packet.getVendorID());
                    response.setProductID(packet.getProductID());
                    cmd10.setResponse(response);
                    return cmd10;
                }
            case 2:
                XLog.w(TAG, "convertToVendorExtendCmd: vendor cmd have param response Found");
                // 带参数带响应的命令
                // 已有命令对象
                if (command != null) {
                    // The existing command must be a VendorCmdWithResponse; as in the generic path
                    // only the response is swapped, and that response carries neither XmOpCode nor
                    // vendor or product IDs.
                    VendorCmdWithResponse cmd11 = (VendorCmdWithResponse) command;
                    VendorCommonResponse response = new VendorCommonResponse();
                    response.setRawData(packet.getParamData());
                    cmd11.setResponse(response);
                    return command;
                } else {
                    // 没有命令对象，新建
                    //厂商Cmd 带有 vendorId 与 productId，参数数据直接取自数据包
                    VendorCommonParam vendorParam = new VendorCommonParam(packet.getCustomOpCode(),
                            packet.getVendorID(), packet.getProductID()) {
                        // The anonymous subclass makes getParamData return the packet's parameter
                        // data regardless of what setParamData stores on this param.
                        @Override
                        public byte[] getParamData() {
                            return packet.getParamData();
                        }
                    };
                    //VendorCmdWithResponse 依赖 vendorParam以及VendorCommonResponse
                    VendorCmdWithResponse cmd11 = new VendorCmdWithResponse(VendorCmdWithResponse.class.getSimpleName(), vendorParam, packet.getVendorID(), packet.getProductID());
                    // For a command packet the XmOpCode and data are also set on the param;
                    // otherwise they go into a VendorCommonResponse along with the vendor and
                    // product IDs.
                    if (packet.getType() == 1) {
                        vendorParam.setXmOpCode(packet.getXmOpCode());
                        vendorParam.setParamData(packet.getParamData());
                    } else {
                        VendorCommonResponse response = new VendorCommonResponse();
                        response.setRawData(packet.getParamData());
                        response.setXmOpCode(packet.getXmOpCode());
                        response.setVendorID(packet.getVendorID());
                        response.setProductID(packet.getProductID());
                        cmd11.setResponse(response);
                    }
                    cmd11.setType(type);
                    cmd11.setOpCodeSn(packet.getOpCodeSn());
                    cmd11.setStatus(packet.getStatus());
                    return cmd11;
                }
        }
        return null;
    }
}

package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base;

import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;

/**
 * One RCSP frame, decoded (see PacketDataReader for the byte layout). type 1 is a command, 0 a
 * response; responses carry a status. The payload is split by opcode: data commands (1) start
 * with the xm opcode, vendor commands (241) with vendor id, product id and custom opcode; paramData
 * is what follows. targetApp names the app a frame is meant for (0: any).
 */
public class BasePacket {
    public static final int TYPE_RESPONSE = 0;
    public static final int TYPE_COMMAND = 1;
    public static final int TARGET_ANY = 0;

    private static final String[][] TARGET_APPS = {
            {"1", "com.miui.voiceassist"},
            {"2", "com.xiaomi.xiaoailite"},
            {"3", "com.xiaomi.bluetooth"},
    };

    private int type;
    private int hasResponse;
    private int opCode;
    private int opCodeSn;
    private int status;
    private int xmOpCode;
    private int vendorID;
    private int productID;
    private int customOpCode;
    private int targetApp;
    private byte[] paramData;
    private CommandBase commandBase;

    /**
     * The target id of a package, 0 (any) for packages without one.
     */
    public static int findTargetAppByPackageName(String packageName) {
        for (String[] app : TARGET_APPS) {
            if (app[1].equals(packageName)) {
                return Integer.parseInt(app[0]);
            }
        }
        return TARGET_ANY;
    }

    /**
     * A frame is for this package when it names no target or names this package's target.
     */
    public boolean isValidTarget(String packageName) {
        return targetApp == TARGET_ANY || targetApp == findTargetAppByPackageName(packageName);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHasResponse() {
        return hasResponse;
    }

    public void setHasResponse(int hasResponse) {
        this.hasResponse = hasResponse;
    }

    public int getOpCode() {
        return opCode;
    }

    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }

    public int getOpCodeSn() {
        return opCodeSn;
    }

    public void setOpCodeSn(int opCodeSn) {
        this.opCodeSn = opCodeSn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getXmOpCode() {
        return xmOpCode;
    }

    public void setXmOpCode(int xmOpCode) {
        this.xmOpCode = xmOpCode;
    }

    public int getVendorID() {
        return vendorID;
    }

    public void setVendorID(int vendorID) {
        this.vendorID = vendorID;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public int getCustomOpCode() {
        return customOpCode;
    }

    public void setCustomOpCode(int customOpCode) {
        this.customOpCode = customOpCode;
    }

    public int getTargetApp() {
        return targetApp;
    }

    public void setTargetApp(int targetApp) {
        this.targetApp = targetApp;
    }

    public byte[] getParamData() {
        return paramData;
    }

    public void setParamData(byte[] paramData) {
        this.paramData = paramData;
    }

    /**
     * The command an outgoing frame was built from; a response is parsed into it.
     */
    public CommandBase getCommandBase() {
        return commandBase;
    }

    public void setCommandBase(CommandBase commandBase) {
        this.commandBase = commandBase;
    }

    @Override
    public String toString() {
        return "BasePacket{type=" + type + ", hasResponse=" + hasResponse + ", opCode=0x" + Integer.toHexString(opCode)
                + ", sn=" + opCodeSn + ", status=" + status + ", xmOpCode=" + xmOpCode + ", vid=" + vendorID
                + ", pid=" + productID + ", customOp=" + customOpCode + ", target=" + targetApp + ", data=["
                + (paramData == null ? "" : CHexConver.byte2HexStr(paramData, Math.min(paramData.length, 32))) + "]}";
    }
}

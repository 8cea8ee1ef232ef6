/*
 * Pairs a SetTargetInfoCmd with the BaseError from sending it, both replaceable through setters;
 * unlike RunResponseWrap it holds no device and derives nothing at construction.
 */
package com.xiaomi.bluetooth.beans.bean;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.command.SetTargetInfoCmd;

/**
 * 更改设备信息的命令及其错误信息
 */
public class SetResponseWrap {

    private SetTargetInfoCmd mSetTargetInfoCmd;
    private BaseError        mBaseError;

    /**
     * Either argument may be null; nothing here checks them, and toString prints a null one as the
     * text null.
     */
    public SetResponseWrap(SetTargetInfoCmd setTargetInfoCmd, BaseError baseError ) {
        mSetTargetInfoCmd = setTargetInfoCmd;
        mBaseError = baseError;
    }

    public BaseError getBaseError() {
        return mBaseError;
    }

    public SetTargetInfoCmd getSetTargetInfoCmd() {
        return mSetTargetInfoCmd;
    }


    public void setBaseError(BaseError baseError) {
        mBaseError = baseError;
    }

    public void setSetTargetInfoCmd(SetTargetInfoCmd setTargetInfoCmd) {
        mSetTargetInfoCmd = setTargetInfoCmd;
    }

    @Override
    public String toString() {
        return "SetResponseWrap{" +
                "mSetTargetInfoCmd=" + mSetTargetInfoCmd +
                ", mBaseError=" + mBaseError +
                '}';
    }
}

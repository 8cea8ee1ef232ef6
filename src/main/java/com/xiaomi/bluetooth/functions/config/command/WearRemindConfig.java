/*
 * Reads four status bits from a config value, left and right in-box and left and right wear, and
 * derives whether either side is worn or needs a reminder. A side needs a reminder only when it is
 * neither in the box nor worn. There is only a CommonConfig constructor, so the config id comes
 * from the device data.
 */
package com.xiaomi.bluetooth.functions.config.command;

import com.blankj.utilcode.util.ConvertUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public class WearRemindConfig extends BaseConfig {

    private boolean leftInBox;
    private boolean rightInBox;
    private boolean leftWear;
    private boolean rightWear;

    public WearRemindConfig(CommonConfig commonConfig) {
        super(commonConfig);
    }

    @Override
    void parseValues(byte[] values) {
        // bytes2Bits is most significant bit first, so only the first byte's low four bits are
        // read: 0x06 gives "00000110", so rightInBox false, leftInBox true, rightWear true and
        // leftWear false.
        String byteBinaryString = ConvertUtils.bytes2Bits(values);

        rightInBox = byteBinaryString.charAt(7) == '1';
        leftInBox = byteBinaryString.charAt(6) == '1';
        rightWear = byteBinaryString.charAt(5) == '1';
        leftWear = byteBinaryString.charAt(4) == '1';
    }

    @Override
    byte[] buildValues() {
        // The four flags are padded to one byte in the same bit order parsing reads, so leftWear
        // true and the rest false builds 0x08.
        String builder = String.valueOf(leftWear ? '1' : '0') +
                (rightWear ? '1' : '0') +
                (leftInBox ? '1' : '0') +
                (rightInBox ? '1' : '0');
        return ConvertUtils.bits2Bytes(builder);
    }

    public boolean isWear() {
        return leftWear || rightWear;
    }

    public boolean leftNeedRemind() {
        return !leftInBox && !leftWear;
    }

    public boolean needRemind() {
        return leftNeedRemind() || rightNeedRemind();
    }

    public boolean rightNeedRemind() {
        return !rightInBox && !rightWear;
    }

    @Override
    public String toString() {
        return "DeviceConfigRemindLost{" +
                "mLeftInBox=" + leftInBox +
                ", mRightInBox=" + rightInBox +
                ", mLeftWear=" + leftWear +
                ", mRightWear=" + rightWear +
                '}';
    }
}

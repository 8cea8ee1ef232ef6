/*
 * Holds three flags for each of left and right, packed one byte per side in the low three bits,
 * under config id 10. Parsing fills both sides from the first two bytes. Building encodes only the
 * side chosen by useLeft and fills the other side's byte with 0xFF. useLeft is set only by the
 * boolean constructor or setUseLeft, so a config parsed from a CommonConfig builds the right side
 * until setUseLeft(true) is called.
 */
package com.xiaomi.bluetooth.functions.config.command;

import com.blankj.utilcode.util.ConvertUtils;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data.CommonConfig;

public class NoiseControlConfig extends BaseConfig {
    private boolean leftNoise;
    private boolean leftTransparent;
    private boolean leftClose;

    private boolean rightNoise;
    private boolean rightTransparent;
    private boolean rightClose;

    private boolean useLeft;

    public NoiseControlConfig(CommonConfig commonConfig) {
        super(commonConfig);
    }

    public NoiseControlConfig(boolean useLeft) {
        super(10);
        this.useLeft = useLeft;
    }

    /**
     * 解析值
     *
     * @param values 值
     */
    @Override
    void parseValues(byte[] values) {
        // bytes2Bits gives eight characters, most significant bit first, so positions 5, 6 and 7
        // are bits 2, 1 and 0: 0x05 gives "00000101", transparent true, noise false, close true.
        String control = ConvertUtils.bytes2Bits(new byte[]{values[0]});
        leftTransparent = control.charAt(5) == '1';
        leftNoise = control.charAt(6) == '1';
        leftClose = control.charAt(7) == '1';

        control = ConvertUtils.bytes2Bits(new byte[]{values[1]});
        rightTransparent = control.charAt(5) == '1';
        rightNoise = control.charAt(6) == '1';
        rightClose = control.charAt(7) == '1';
    }

    /**
     * 构建值
     *
     * @return 值
     */
    @Override
    byte[] buildValues() {
        StringBuilder builder = new StringBuilder();
        byte[] values = new byte[2];
        if (useLeft) {
            builder.append(leftTransparent ? '1' : '0')
                    .append(leftNoise ? '1' : '0')
                    .append(leftClose ? '1' : '0');
        } else {
            builder.append(rightTransparent ? '1' : '0')
                    .append(rightNoise ? '1' : '0')
                    .append(rightClose ? '1' : '0');
        }

        // bits2Bytes pads the three characters with leading zeros to a whole byte, so transparent,
        // noise, close of true, false, true gives "101", then 0x05, matching the bit positions
        // parseValues reads.
        byte[] bytes = ConvertUtils.bits2Bytes(builder.toString());
        if (useLeft) {
            values[0] = bytes[0];
            // The byte for the side not chosen is always 0xFF, whatever that side's flags hold.
            values[1] = (byte) 0xFF;
        } else {
            values[0] = (byte) 0xFF;
            values[1] = bytes[0];
        }
        return values;
    }

    public boolean isLeftClose() {
        return leftClose;
    }

    public boolean isLeftNoise() {
        return leftNoise;
    }

    public boolean isLeftTransparent() {
        return leftTransparent;
    }

    public boolean isRightClose() {
        return rightClose;
    }

    public boolean isRightNoise() {
        return rightNoise;
    }

    public boolean isRightTransparent() {
        return rightTransparent;
    }

    public boolean isUseLeft() {
        return useLeft;
    }

    public void setLeftClose(boolean leftClose) {
        this.leftClose = leftClose;
    }

    public void setLeftNoise(boolean leftNoise) {
        this.leftNoise = leftNoise;
    }

    public void setLeftTransparent(boolean leftTransparent) {
        this.leftTransparent = leftTransparent;
    }

    public void setRightClose(boolean rightClose) {
        this.rightClose = rightClose;
    }

    public void setRightNoise(boolean rightNoise) {
        this.rightNoise = rightNoise;
    }

    public void setRightTransparent(boolean rightTransparent) {
        this.rightTransparent = rightTransparent;
    }

    public void setUseLeft(boolean useLeft) {
        this.useLeft = useLeft;
    }

}

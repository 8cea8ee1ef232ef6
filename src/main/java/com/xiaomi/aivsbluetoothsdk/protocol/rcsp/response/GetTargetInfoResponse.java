/*
 * Decodes the device-information reply into one field per attribute. parse hands the payload to
 * readAttributes, whose callback receives each attribute's type and value bytes. The switch stores
 * numbers through uint, names as UTF-8 strings, the vendor and product ids from the first four
 * value bytes, and the per-part battery levels as one unsigned byte each. Attributes that never
 * arrive leave their fields at 0 or null, and every getter returns whatever the last parse stored.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Device information (opcode 2), an attribute list (see CommonResponse.readAttributes). Numbers
 * are big-endian, names UTF-8. Attribute n is sent when bit n of the request mask is set.
 */
public class GetTargetInfoResponse extends CommonResponse {
    /**
     * Attribute type numbers as matched against the callback's type argument; the highest is 11,
     * so a request mask of 0xFFF (bits 0 to 11) covers all twelve.
     */
    public static final int ATTR_QUANTITY = 0;
    public static final int ATTR_VERSION_CODE = 1;
    public static final int ATTR_VERSION_NAME = 2;
    public static final int ATTR_VID_PID = 3;
    public static final int ATTR_MANDATORY_UPGRADE = 4;
    public static final int ATTR_COLOR_TYPE = 5;
    public static final int ATTR_CODEC_TYPE = 6;
    public static final int ATTR_SUB_VERSION_CODE = 7;
    public static final int ATTR_SUB_VERSION_NAME = 8;
    public static final int ATTR_MUL_QUANTITY = 9;
    public static final int ATTR_SUPPORT_POWER_MODE = 10;
    public static final int ATTR_FAST_MODE = 11;

    private int quantity;
    private int versionCode;
    private String versionName;
    private int vendorID;
    private int productID;
    private int mandatoryUpgradeFlag;
    private int colorType;
    private int codecType;
    private int subVersionCode;
    private String subVersionName;
    /**
     * Stays null until attribute 9 is parsed; toString then prints it as null.
     */
    private int[] mulQuantity;
    private int supportPowerMode;
    private int fastModeFlag;

    public int getQuantity() {
        return quantity;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVendorID() {
        return vendorID;
    }

    public int getProductID() {
        return productID;
    }

    public int getMandatoryUpgradeFlag() {
        return mandatoryUpgradeFlag;
    }

    public int getColorType() {
        return colorType;
    }

    /**
     * Voice codec of the headset microphone: 0 Speex, 1 Opus.
     */
    public int getCodecType() {
        return codecType;
    }

    public int getSubVersionCode() {
        return subVersionCode;
    }

    public String getSubVersionName() {
        return subVersionName;
    }

    /**
     * Battery levels of the parts (left, right, case).
     */
    public int[] getMulQuantity() {
        return mulQuantity;
    }

    public int getSupportPowerMode() {
        return supportPowerMode;
    }

    public int getFastModeFlag() {
        return fastModeFlag;
    }

    /**
     * A value set here is replaced if a later parse receives attribute 11.
     */
    public void setFastModeFlag(int fastModeFlag) {
        this.fastModeFlag = fastModeFlag;
    }

    @Override
    protected void parse(byte[] data) {
        readAttributes(data, (type, value) -> {
            switch (type) {
                case ATTR_QUANTITY: quantity = uint(value); break;
                case ATTR_VERSION_CODE: versionCode = uint(value); break;
                case ATTR_VERSION_NAME: versionName = new String(value, StandardCharsets.UTF_8); break;
                case ATTR_VID_PID:
                    // Values shorter than four bytes are skipped, leaving both ids as they were;
                    // bytes beyond the fourth are ignored.
                    if (value.length >= 4) {
                        // For value 05 D6 00 01 this gives vendorID 0x05D6 = 1494 and productID 1.
                        vendorID = uint(Arrays.copyOfRange(value, 0, 2));
                        productID = uint(Arrays.copyOfRange(value, 2, 4));
                    }
                    break;
                case ATTR_MANDATORY_UPGRADE: mandatoryUpgradeFlag = uint(value); break;
                case ATTR_COLOR_TYPE: colorType = uint(value); break;
                case ATTR_CODEC_TYPE: codecType = uint(value); break;
                case ATTR_SUB_VERSION_CODE: subVersionCode = uint(value); break;
                case ATTR_SUB_VERSION_NAME: subVersionName = new String(value, StandardCharsets.UTF_8); break;
                case ATTR_MUL_QUANTITY:
                    // One entry per byte, masked to 0..255 so a byte such as 0xFF reads as 255
                    // instead of -1; an empty value gives an empty array.
                    mulQuantity = new int[value.length];
                    for (int i = 0; i < value.length; i++) {
                        mulQuantity[i] = value[i] & 0xFF;
                    }
                    break;
                case ATTR_SUPPORT_POWER_MODE: supportPowerMode = uint(value); break;
                case ATTR_FAST_MODE: fastModeFlag = uint(value); break;
                // Unknown attribute types are ignored, so a device that sends more attributes than
                // these twelve still parses.
                default: break;
            }
        });
    }

    /**
     * An unsigned big-endian number of up to 4 bytes.
     */
    static int uint(byte[] value) {
        int result = 0;
        // Reads at most four bytes: an empty array gives 0, {0x01, 0x2C} gives (0x01 << 8) | 0x2C
        // = 300, and four bytes whose first is 0x80 or more wrap to a negative int.
        for (int i = 0; i < value.length && i < 4; i++) {
            result = (result << 8) | (value[i] & 0xFF);
        }
        return result;
    }

    @Override
    public String toString() {
        // Sub-version, color, power-mode and fast-mode fields are not printed.
        return "GetTargetInfoResponse{version=" + versionName + "(" + versionCode + "), vid=" + vendorID + ", pid="
                + productID + ", quantity=" + quantity + ", mulQuantity=" + Arrays.toString(mulQuantity) + ", codec="
                + codecType + ", mandatoryUpgrade=" + mandatoryUpgradeFlag + '}';
    }
}

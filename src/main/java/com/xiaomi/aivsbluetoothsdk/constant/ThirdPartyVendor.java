package com.xiaomi.aivsbluetoothsdk.constant;

/**
 * Vendor and product ids that change how the SDK talks to a device.
 */
public class ThirdPartyVendor {
    public static final int VENDOR_JIELI = 10007;
    public static final int VENDOR_AI2000 = 1494;
    public static final int VENDOR_ZIMI = 23117;
    public static final int PRODUCT_S18 = 13500;
    public static final int PRODUCT_K76 = 0xEA03;

    /**
     * S18 devices speak the JieLi custom opcode (240) for run info, communication way, wake-up,
     * virtual address and update mode.
     */
    public static boolean checkS18Compatibility(int vendorId, int productId) {
        return vendorId == VENDOR_JIELI && productId == PRODUCT_S18;
    }

    public static boolean isK76(int vendorId, int productId) {
        return vendorId == VENDOR_ZIMI && productId == PRODUCT_K76;
    }
}

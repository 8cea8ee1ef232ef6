/*
 * Converts strings to and from hex-encoded AES ciphertext in ECB mode with PKCS5 padding and no
 * IV, using the fixed KEY through blankj EncryptUtils and UTF-8 text.
 */
package com.xiaomi.xiaoailite.utils;

import com.xiaomi.xiaoailite.utils.log.Logger2;

public final class EncryptUtils {
    private static String TAG = "LiteEncryptUtils";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String CHARSET_NAME = "utf8";
    private static final byte[] KEY = {};

    /**
     * Returns null when the library cannot decrypt the hex input or the bytes fail to decode.
     */
    public static String decryptAES(String srcDecodedString) {
        byte[] bytes = com.blankj.utilcode.util.EncryptUtils.decryptHexStringAES(srcDecodedString, KEY, TRANSFORMATION, null);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, CHARSET_NAME);
        } catch (Exception e) {
        	Logger2.e(TAG, "decryptAES exception", e);
            return null;
        }
    }

    /**
     * A null input throws inside the try, is logged, and yields null.
     */
    public static String encryptAES(String srcString) {
        byte[] bytes = null;
        try {
            bytes = srcString.getBytes(CHARSET_NAME);
        } catch (Exception e) {
        	Logger2.e(TAG, "decryptAES encryptAES", e);
        }
        if (bytes == null) {
            return null;
        }
        return com.blankj.utilcode.util.EncryptUtils.encryptAES2HexString(bytes, KEY, TRANSFORMATION, null);
    }
}

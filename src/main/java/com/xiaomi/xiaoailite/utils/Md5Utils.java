/*
 * Hashes a string with MessageDigest into a lowercase hex string, two characters per digest byte,
 * and encodes strings as UTF-8 bytes.
 */
package com.xiaomi.xiaoailite.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Md5Utils {
    /**
     * Uses the platform default charset, not getBytes below, and returns null if the named
     * algorithm is unavailable.
     */
    public static String MD5_32(String message) {
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] byteArray = message.getBytes();
            int len = byteArray.length;
            messageDigest.update(byteArray, 0, len);
            byte[] md5Byte = messageDigest.digest();
            for (int i = 0; i < md5Byte.length; i++) {
                md5StrBuff.append(byteToHex(md5Byte[i]));
            }
            return md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String byteToHex(byte ib) {
        // Maps the signed byte to 0..255: -1 becomes 127 + 128 = 255, giving "ff", and 10 becomes
        // "0a" through the leading zero.
        int value = (ib & 127) + (ib < 0 ? 128 : 0);
        StringBuilder append = new StringBuilder().append(value < 16 ? "0" : "");
        Locale locale = Locale.getDefault();
        return append.append(Integer.toHexString(value).toLowerCase(locale)).toString();
    }

    public static byte[] getBytes(String message) {
        try {
            return message.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return message.getBytes();
        }
    }
}

/*
 * Static facade for base64, location-key and AES helpers, most of which check their input and
 * delegate to SecurityUtils. The string wrappers share one rule: invalid or empty input returns an
 * empty string, and an exception returns null after logging, so callers must handle both.
 * encryptBytes and decryptBytes do the raw cipher work for SecurityUtils, which supplies the key
 * bytes and the transformation; buildLocationKey needs nothing else.
 */
package com.xiaomi.location.common.jni;

import app.location.log.AppLog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class JniCoder {
    public static String getCurrentSecret() {
        return SecurityUtils.getCurrentSecret();
    }

    public static String base64DecodeToString(String src) {
        // Flag 0 is Base64.DEFAULT; the decoded bytes become text with the platform default
        // charset.
        return new String(Base64.decode(src, 0));
    }

    // Encodes the sum and difference of the scaled coordinates as shifted base-36 digits, separated by 'z'
    public static String buildLocationKey(String seed, double lat, double lon) {
        // A null or empty seed falls back to 699; any other seed uses its String hash, and its
        // absolute value is added below.
        int s = (seed == null || "".equals(seed)) ? 699 : seed.hashCode();
        // Multiplying by a million and casting truncates toward zero, so 39.9999995 becomes
        // 39999999.
        int ilat = (int) (1000000.0d * lat);
        int ilon = (int) (1000000.0d * lon);
        // A negative result gives the eight-digit two's-complement hex form.
        String substractToHexString = Integer.toHexString((ilat - ilon) + Math.abs(s));
        String addToHexString = Integer.toHexString(ilat + ilon);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < substractToHexString.length(); i++) {
            int t = Integer.parseInt(String.valueOf(substractToHexString.charAt(i)), 16);
            // Hex 0–9 map to 10–19, printed as a–j; hex a–f become 17–22, then 27–32, printed as
            // r–w, so 'z' never appears as a digit and can separate the halves. E.g. null seed,
            // lat 0.000001, lon 0: 1 + 699 = 700 = 0x2bc gives "cst", the sum 1 gives "b", and the
            // result is "cstzb".
            if (t >= 10) {
                t += 7;
            }
            sb.append(Long.toString(t + 10, 36));
        }
        sb.append("z");
        for (int i2 = 0; i2 < addToHexString.length(); i2++) {
            int t2 = Integer.parseInt(String.valueOf(addToHexString.charAt(i2)), 16);
            if (t2 >= 10) {
                t2 += 7;
            }
            sb.append(Integer.toString(t2 + 10, 36));
        }
        return sb.toString().toLowerCase();
    }

    public static String buildToken(String mac1, String passive, String ssid, String accountId) {
        // accountId may be empty but not null; the other three must be non-empty.
        if (TextUtils.isEmpty(mac1) || TextUtils.isEmpty(passive) || TextUtils.isEmpty(ssid) || accountId == null) {
            return "";
        }
        try {
            return SecurityUtils.buildToken(mac1, passive, ssid, accountId);
        } catch (Exception e) {
            AppLog.error("Coder", "tk e:", e);
            return null;
        }
    }

    public static String encryptAes(String sKey, String src) {
        // The key must be exactly 16 characters, which is a 128-bit AES key when those characters
        // are ASCII.
        if (TextUtils.isEmpty(sKey) || sKey.length() != 16 || TextUtils.isEmpty(src)) {
            return "";
        }
        try {
            return SecurityUtils.encryptAes(sKey, src);
        } catch (Exception e) {
            AppLog.error("Coder", "de e:", e);
            return null;
        }
    }

    public static String base64Encode(byte[] src) {
        // Flag 2 is Base64.NO_WRAP, so the output has no line breaks.
        return Base64.encodeToString(src, 2);
    }

    public static String decryptAes(String sKey, String src) {
        if (TextUtils.isEmpty(sKey) || sKey.length() != 16 || TextUtils.isEmpty(src)) {
            return "";
        }
        try {
            return SecurityUtils.decryptAes(sKey, src);
        } catch (Exception e) {
            AppLog.error("Coder", "de e:", e);
            return null;
        }
    }

    public static byte[] encryptBytes(byte[] sKey, String transformation, byte[] src) {
        // Key construction is outside the try, so a key that SecretKeySpec rejects throws to the
        // caller instead of returning null; SecurityUtils catches that.
        SecretKeySpec key = new SecretKeySpec(sKey, "AES");
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // Mode 1 is Cipher.ENCRYPT_MODE; any failure, such as an unknown transformation,
            // returns null.
            cipher.init(1, key);
            return cipher.doFinal(src);
        } catch (Exception e) {
            AppLog.error("Coder", "en ex:", e);
            return null;
        }
    }

    public static byte[] base64DecodeBytes(String src) {
        return Base64.decode(src, 0);
    }

    public static byte[] decryptBytes(byte[] sKey, String transformation, byte[] src) {
        SecretKeySpec key = new SecretKeySpec(sKey, "AES");
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // Mode 2 is Cipher.DECRYPT_MODE; a failure in doFinal, such as bad padding from a
            // wrong key, returns null.
            cipher.init(2, key);
            byte[] result = cipher.doFinal(src);
            return result;
        } catch (Exception e) {
            AppLog.error("Coder", "de ex:", e);
            return null;
        }
    }

    public static void initKeys(Context context) {
        // Must run before encryptWithKey, decryptWithKey or buildToken, which use the key and
        // secret it selects.
        SecurityUtils.initKeys(context);
    }

    public static String encryptWithKey(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        try {
            return SecurityUtils.encryptWithKey(src);
        } catch (Exception e) {
            AppLog.error("Coder", "en e:", e);
            return null;
        }
    }

    public static String decryptWithKey(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        try {
            return SecurityUtils.decryptWithKey(src);
        } catch (Exception e) {
            AppLog.error("Coder", "en e:", e);
            return null;
        }
    }
}

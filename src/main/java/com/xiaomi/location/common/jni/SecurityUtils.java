/*
 * Holds the AES key and app secret chosen for the running package and uses them for base64-wrapped
 * AES and for signed request query strings. initKeys must run first, since encryptWithKey,
 * decryptWithKey and buildToken read the values it sets. Byte-level cipher calls go back through
 * JniCoder, and errors are logged and returned as null.
 */
package com.xiaomi.location.common.jni;

import app.device.LocationUtils;
import app.location.log.AppLog;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

final class SecurityUtils {
    private static final String[] appSecrets = {"YOUR_APP_SECRET_1", "YOUR_APP_SECRET_2", "YOUR_APP_SECRET_3"};
    private static final String[] aesKeys = {"YOUR_AES_KEY_001", "YOUR_AES_KEY_002", "YOUR_AES_KEY_003"};
    /**
     * Set only by initKeys and shared by every caller in the process.
     */
    private static String currentKey = "";
    private static String currentSecret = "";

    public static String getCurrentSecret() {
        return currentSecret;
    }

    static String encryptWithKey(String src) {
        return encryptAes(currentKey, src);
    }

    static String decryptWithKey(String src) {
        return decryptAes(currentKey, src);
    }

    static String encryptAes(String sKey, String src) {
        try {
            // Key bytes are UTF-8 but the plaintext uses the platform default charset; the result
            // is ECB with PKCS5 padding, then base64 with no line breaks.
            byte[] out = JniCoder.encryptBytes(sKey.getBytes("UTF-8"), "AES/ECB/PKCS5Padding", src.getBytes());
            if (out != null) {
                return JniCoder.base64Encode(out);
            }
            return null;
        } catch (UnsupportedEncodingException e) {
            AppLog.error("SecurityUtils", "en uee:" + e);
            return null;
        } catch (Exception e2) {
            AppLog.error("SecurityUtils", "en e:", e2);
            return null;
        }
    }

    static String decryptAes(String sKey, String src) {
        try {
            byte[] buffSrc = JniCoder.base64DecodeBytes(src);
            // The input is base64-decoded first; the plain "AES" transformation leaves mode and
            // padding to the provider's default.
            byte[] buff = JniCoder.decryptBytes(sKey.getBytes("UTF-8"), "AES", buffSrc);
            if (buff != null) {
                // The plaintext is decoded with the platform default charset.
                return new String(buff);
            }
            return null;
        } catch (UnsupportedEncodingException e) {
            AppLog.error("SecurityUtils", "de uee:" + e);
            return null;
        } catch (Exception e2) {
            AppLog.error("SecurityUtils", "de e:", e2);
            return null;
        }
    }

    static void initKeys(Context context) {
        String packageName = context.getPackageName();
        if ("com.xiaomi.location.fused".equals(packageName)) {
            currentKey = aesKeys[0];
            currentSecret = appSecrets[0];
        } else if ("com.xiaomi.metoknlp".equals(packageName)) {
            currentKey = aesKeys[1];
            currentSecret = appSecrets[1];
        } else if (!TextUtils.isEmpty(packageName)) {
            currentKey = aesKeys[2];
            currentSecret = appSecrets[2];
        }
    }

    static String buildToken(String mac1, String passive, String ssid, String accountId) {
        String hasedMac1 = LocationUtils.hash("miui_iuim" + mac1);
        if (hasedMac1 != null && !hasedMac1.isEmpty()) {
            // A hash longer than 24 characters is cut to characters 8 through 23, e.g. 32
            // characters down to 16; shorter hashes are kept whole.
            if (hasedMac1.length() > 24) {
                hasedMac1 = hasedMac1.substring(8, 24);
            }
            // Seconds since the epoch, used both in the hash and in the query.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // The signature covers the trimmed MAC hash, the secret, the timestamp, ssid and
            // accountId, in that order; passive is sent but not signed, and the secret itself is
            // not sent.
            String hash = LocationUtils.hash(hasedMac1 + currentSecret + timestamp + ssid + accountId);
            if (hash != null && !hash.isEmpty()) {
                return "?v=" + hasedMac1 + "&k=" + passive + "&t=" + timestamp + "&sv=s2&s=" + (hash.length() > 24 ? hash.substring(8, 24) : hash);
            }
            return null;
        }
        return null;
    }
}

package com.xiaomi.xiaoailite.ai.thirdparty.music.rsa;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The signature QQ Music checks when the app asks it to verify the caller. The app's signing key
 * is not part of the tree, so the signature is the plain stand-in the QQ Music stand-in accepts:
 * Base64 of the SHA-256 of the time and the callback uri.
 */
public final class EncryptUtils {
    private EncryptUtils() {
    }

    public static String getEncryptString(String time, String callbackUri) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((time + "\n" + callbackUri).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}

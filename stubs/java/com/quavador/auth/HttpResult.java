// Stand-in for the speech SDK's helpers of its auth and cloud requests: JSON puts, error texts,
// device and app identity, request signatures (HmacSHA1) and the network state.
package com.quavador.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HttpResult {
    private static final Map<String, String> ERRORS = new HashMap<>();

    static {
        ERRORS.put("070601", "network error during authorization");
        ERRORS.put("070602", "the authorization profile is invalid");
        ERRORS.put("070603", "the api key is invalid");
        ERRORS.put("070604", "the product id is invalid");
        ERRORS.put("070605", "the authorization profile cannot be read");
        ERRORS.put("070606", "this device is not allowed");
        ERRORS.put("070607", "authorization refused");
        ERRORS.put("070608", "the profile belongs to another device");
        ERRORS.put("070609", "the authorization profile cannot be saved");
        ERRORS.put("070610", "the profile belongs to another product");
        ERRORS.put("070611", "authorization server error");
        ERRORS.put("070612", "certificate error");
        ERRORS.put("070613", "no device credentials, register first");
    }

    private HttpResult() {
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String getErrorMessage(String code) {
        String message = ERRORS.get(code);
        return message == null ? "unknown error " + code : message;
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(context.getPackageName() + ":" + androidId);
    }

    /** The device description sent when registering. */
    public static String getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        put(info, "deviceId", getDeviceId(context));
        put(info, "platform", "android");
        put(info, "model", android.os.Build.MODEL);
        return info.toString();
    }

    /** The app's signing certificate digest. */
    public static String getAppInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.signatures == null || info.signatures.length == 0 ? "" : md5(info.signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Hex HmacSHA1 of data with the key; "" without a key. */
    public static String sign(String data, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return String.format("%040x", new BigInteger(1, mac.doFinal(data.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

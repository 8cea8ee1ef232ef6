/*
 * Static helpers that hash files and byte arrays into uppercase hex, look up package versions
 * through PackageManager, classify the active network and build a cached user-agent string.
 * getNetworkType and getVoiceAssistUserAgent read the shared host context, so setContext must run
 * before them; without it they log an error and return NONE or null. The user-agent combines
 * device build fields with this app's own version name and code.
 */
package com.xiaomi.xiaoaiupdate.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.xiaoaiupdate.log.AppLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class FileUtils {

    private static final String TAG = "CommonUtils";
    public static final int INVALID_CODE = -1;
    private static Context hostContext;
    /**
     * Cache for getVoiceAssistUserAgent. Once set it is never rebuilt, so later context or version
     * changes do not show in it.
     */
    private static String userAgent;

    /**
     * Null is ignored. Checked exceptions from close are swallowed, but unchecked ones are
     * rethrown.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
                return;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception ignored) {
            return;
        }
        return;
    }

    public static Context getHostContext() {
        return hostContext;
    }

    public static NetworkType getNetworkType() {
        NetworkType networkType;
        if (hostContext == null) {
            AppLogger.e(TAG, "getNetworkType context == null");
            return NetworkType.NONE;
        }
        ConnectivityManager conn = (ConnectivityManager) hostContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        // A missing or disconnected active network maps to NONE. Connected networks are split only
        // by whether they are metered, so an unmetered link of any kind reports WIFI and a metered
        // one reports DATA.
        if (netInfo == null || !netInfo.isConnected()) {
            networkType = NetworkType.NONE;
        } else if (conn.isActiveNetworkMetered()) {
            networkType = NetworkType.DATA;
        } else {
            networkType = NetworkType.WIFI;
        }
        return networkType;
    }

    /**
     * 得到当前app安装版本code.
     *
     * @return versionCode, or -1 if failure
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // An empty or null package name returns 0 without a lookup; a package that is not
            // installed returns -1, the same value as INVALID_CODE.
            return TextUtils.isEmpty(packageName) ? 0 : context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * 得到当前app安装版本name.
     *
     * @return versionName, or PACKAGE_NOT_INSTALLED if failure
     */
    public static String getVersionName(Context context, String packageName) {
        String versionName;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.e(TAG, "getVersionName: ", e);
            versionName = "PACKAGE_NOT_INSTALLED";
        }
        return versionName;
    }

    /**
     * 得到当前userAgent.
     *
     * @return userAgent
     */
    public static String getVoiceAssistUserAgent() {
        // The cached value is returned before the context check. A null context returns null
        // without caching anything, so a call after setContext still builds the string.
        if (userAgent != null) {
            return userAgent;
        }
        if (hostContext == null) {
            AppLogger.e(TAG, "host context == null");
            return null;
        }
        StringBuilder mUserAgent = new StringBuilder();
        // The result has the shape "<model>; <label>/<versionName> Build/<versionCode>
        // Channel/<label><incremental> Device/<device>", then an optional " ALPHA", then "
        // OS/<release> SDK/<sdk int>".
        mUserAgent.append(Build.MODEL).append("; MIAI/")
                .append(getVersionName(hostContext, (hostContext.getPackageName())))
                .append(" Build/").append(getVersionCode(hostContext, (hostContext.getPackageName())))
                .append(" Channel/MIUI").append(Build.VERSION.INCREMENTAL).append(" Device/")
                .append(Build.DEVICE);
        try {
            // The build class is looked up by reflection so the code also runs where that class is
            // absent; any of the caught lookup failures just leaves out the ALPHA marker.
            Class<?> buildClz = Class.forName("miui.os.Build");
            Field itWasTest = buildClz.getField("IS_ALPHA_BUILD");
            boolean isAlpha = (Boolean) itWasTest.get(null);
            if (isAlpha) {
                mUserAgent.append(' ').append("ALPHA");
            }
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            AppLogger.d(TAG, "Not in MIUI in getUserAgent");
        }
        mUserAgent.append(" OS/").append(Build.VERSION.RELEASE).append(" SDK/")
                .append(Build.VERSION.SDK_INT);
        userAgent = mUserAgent.toString();
        return userAgent;
    }

    /**
     * 得到文件的MD5值.
     *
     * @return md5, or null on IO error
     */
    public static String md5(File file) {
        // A missing file or a read failure gives null, and the finally block closes the stream on
        // every path.
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            return FileUtils.toHexString(DigestUtils.get(input, DigestUtils.MD5_ALGORITHM), "");
        } catch (IOException e) {
            return null;
        } finally {
            FileUtils.closeQuietly(input);
        }
    }

    public static void setContext(Context context) {
        hostContext = context;
    }

    /**
     * 得到文件的SHA1值.
     *
     * @return sha1, or null on IO error
     */
    public static String sha1(File file) {
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            return FileUtils.toHexString(DigestUtils.get(input, DigestUtils.SHA1_ALGORITHM), "");
        } catch (IOException e) {
            return null;
        } finally {
            FileUtils.closeQuietly(input);
        }
    }

    /**
     * 计算字节流的sha1.
     *
     * @return sha1
     */
    public static String sha1(byte[] input) {
        return toHexString(DigestUtils.get(input, DigestUtils.SHA1_ALGORITHM), "");
    }

    public static String toHexString(byte[] bytes, String separator) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
                'C', 'D', 'E', 'F'};
        // Sizes the buffer for two hex digits per byte plus one separator each: 3 bytes with ":"
        // reserve 9 chars for the 8-char "0A:FF:10".
        int len = bytes.length * (2 + (separator != null ? separator.length() : 0));
        StringBuilder hexChars = new StringBuilder(len);
        for (int j = 0; j < bytes.length; j++) {
            // Puts a separator before every byte except the first, which the length test finds
            // because each earlier byte added two chars. An empty separator adds nothing, which is
            // how the hash helpers get plain hex.
            if (separator != null && hexChars.length() > 0) {
                hexChars.append(separator);
            }
            // The mask turns the signed byte into 0..255 before the nibbles are split: byte -81
            // becomes 175, whose high nibble 10 gives 'A' and whose low nibble 15 gives 'F'.
            int v = bytes[j] & 0xFF;
            hexChars.append(hexArray[v >>> 4]);
            hexChars.append(hexArray[v & 0x0F]);
        }
        return hexChars.toString();
    }

    public enum NetworkType {WIFI, DATA, NONE}
}

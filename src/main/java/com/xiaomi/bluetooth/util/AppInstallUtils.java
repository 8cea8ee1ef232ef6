/*
 * Wraps PackageManager and file lookups for the app. Version, version name and presence checks all
 * go through getPackageInfo, which returns null for an unknown package, and each caller turns that
 * null into its own default. installApp hands an APK path to the system installer through a VIEW
 * intent, building the file URI in one of two ways depending on the platform level.
 */
package com.xiaomi.bluetooth.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.xiaomi.bluetooth.log.LogManager;

import java.io.File;
import java.io.IOException;

public class AppInstallUtils {
    private static final String TAG = "c";
    public static final String VOICE_ASSIST_PACKAGE = "com.miui.voiceassist";

    public static int getAppVersion(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        if (packageInfo == null) {
            return -1;
        } else {
            return packageInfo.versionCode;
        }
    }

    public static String getCacheFolder(Context context) {
        File cacheDir = context.getExternalCacheDir();
        // Falls back to the root of external storage when getExternalCacheDir returns null, which
        // it does when the app-specific external cache is unavailable.
        return cacheDir != null ? cacheDir.getPath() : Environment.getExternalStorageDirectory().getPath();
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // A missing package yields null after logging the stack trace.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        return packageInfo != null ? packageInfo.versionName : null;
    }

    public static void installApp(Context context, String path) {
        File tmpfile = new File(path);
        if (!tmpfile.exists()) {
            LogManager.e(TAG, tmpfile.getName() + " does not exists");
        }
        Intent intent;
        intent = new Intent("android.intent.action.VIEW");
        // The authority must match a FileProvider declared with exactly this value, otherwise
        // getUriForFile throws IllegalArgumentException on Android N and later.
        String authority = context.getPackageName() + ".fileprovider";
        LogManager.e(TAG, "authority = " + authority);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, authority, tmpfile);
            // setFlags replaces any existing flags, so the read grant is set first and NEW_TASK is
            // added after it; NEW_TASK lets a context that is not an Activity start the installer.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            String command;
            try {
                command = "chmod 644 " + tmpfile.getAbsolutePath();
                Runtime.getRuntime().exec(command);
                uri = Uri.fromFile(tmpfile);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (IOException e) {
                LogManager.e(TAG, "command failed", e);
            }
        }
        if (uri != null) {
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    public static boolean isAIInstall(Context context) {
        return isAppInstall(context, VOICE_ASSIST_PACKAGE);
    }

    public static boolean isAppInstall(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        return packageInfo != null;
    }
}

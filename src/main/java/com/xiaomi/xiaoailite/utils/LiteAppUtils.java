/*
 * Launches the system package installer for an APK file and tells whether the running app's
 * package matches one of two fixed package names.
 */
package com.xiaomi.xiaoailite.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

public class LiteAppUtils {
    private static final String XIAO_AI_LITE_PACKAGE = "";
    private static final String VOICE_ASSIST_PACKAGE = "com.miui.voiceassist";

    /**
     * Before Android N a file URI is used; from N on, the file goes through a FileProvider whose
     * authority is the app package plus ".fileprovider", which must be declared for getUriForFile
     * to succeed. setFlags replaces any existing flags with read permission before NEW_TASK is
     * added.
     */
    private static Intent getInstallAppIntent(File file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            String authority = Utils.getApp().getPackageName() + ".fileprovider";
            uri = FileProvider.getUriForFile(Utils.getApp(), authority, file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Utils.getApp().grantUriPermission(Utils.getApp().getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * Does nothing for an empty path, a missing file, or when no activity is on top.
     */
    public static void installApp(String apkFilePath) {
        if (!TextUtils.isEmpty(apkFilePath)) {
            File apkFile = new File(apkFilePath);
            if (com.blankj.utilcode.util.FileUtils.isFileExists(apkFile)) {
                ActivityUtils.startActivity(getInstallAppIntent(apkFile));
            }
        }
    }

    public static boolean isVoiceAssist() {
        return VOICE_ASSIST_PACKAGE.equals(AppUtils.getAppPackageName());
    }

    public static boolean isSelteToLite() {
        return XIAO_AI_LITE_PACKAGE.equals(AppUtils.getAppPackageName());
    }
}

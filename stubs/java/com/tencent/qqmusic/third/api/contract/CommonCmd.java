// Stand-in for QQ Music's third-party API helper (CommonCmd): the calls that open the QQ Music app
// rather than its bound service. Each one fails when QQ Music is not installed; verification is
// handed to the running QQ Music app, which answers on the caller's callback URI.
package com.tencent.qqmusic.third.api.contract;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import standin.qqmusic.QQMusicService;

public final class CommonCmd {
    private static final String PACKAGE = "com.tencent.qqmusic";
    private static final int CODE_NOT_INSTALLED = 2;

    private CommonCmd() {
    }

    private static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static Bundle open(Context context, Uri uri) {
        Bundle result = new Bundle();
        if (!isInstalled(context)) {
            result.putInt("code", CODE_NOT_INSTALLED);
            return result;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        result.putInt("code", 0);
        return result;
    }

    public static boolean startQQMusicProcess(Context context, String callerPackage) {
        if (!isInstalled(context)) {
            return false;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).setPackage(PACKAGE);
        }
        context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    public static Bundle loginQQMusic(Context context, String callbackUri) {
        return open(context, Uri.parse("qqmusic://qq.com/other/login").buildUpon()
                .appendQueryParameter("callbackUri", callbackUri).build());
    }

    public static Bundle openQQMusic(Context context, String pageType) {
        return open(context, Uri.parse("qqmusic://qq.com/other/open").buildUpon()
                .appendQueryParameter("pageType", pageType).build());
    }

    /** 0 when the request reached QQ Music; its answer comes later on callbackUri. */
    public static int verifyCallerIdentity(Context context, String appId, String packageName, String sign, String callbackUri) {
        QQMusicService app = QQMusicService.running();
        if (!isInstalled(context) || app == null) {
            return CODE_NOT_INSTALLED;
        }
        app.verifyCaller(appId, packageName, sign, callbackUri);
        return 0;
    }
}

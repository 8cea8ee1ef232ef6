// Stand-in for Ximalaya's control API helper (XmCmdOpen): opens the Ximalaya app on an iting://
// link, naming the calling channel; fails when the app is not installed.
package com.ximalaya.ting.android.host.service.xmcontrolapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class XmCmdOpen {
    private static final String PACKAGE = "com.ximalaya.ting.android";

    public static String xmChannel;

    private XmCmdOpen() {
    }

    public static boolean startXm(Context context, String url) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("channel", xmChannel).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage(PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}

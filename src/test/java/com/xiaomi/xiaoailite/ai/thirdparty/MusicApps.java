/*
 * Registers two music apps on Robolectric's package manager and links each one's bind intent to
 * the binder of a service created in the test. Each app is also given a launcher icon, and the
 * tests get a small catalogue to play from.
 */
package com.xiaomi.xiaoailite.ai.thirdparty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;

import org.robolectric.Robolectric;

import standin.qqmusic.QQMusicService;
import standin.ximalaya.XimalayaService;

/** Installs the stand-in music apps on Robolectric's device, as a user would install the real ones. */
public final class MusicApps {
    private MusicApps() {
    }

    /**
     * The package gets versionCode 1000 and a ColorDrawable as its icon. Binding with an intent
     * that carries this action and package then yields the given component and binder, instead of
     * starting a real service.
     */
    private static void install(Application app, String packageName, String action, String service, android.os.IBinder binder) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1000;
        shadowOf(app.getPackageManager()).installPackage(info);
        // its launcher icon, which the app's cards show: a plain placeholder
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(0xff2e7d32));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(packageName),
                new ComponentName(packageName, service), binder);
    }

    /**
     * Robolectric.setupService creates the service and runs onCreate before its binder is handed
     * out. Here the bind action and the service class name are the same string.
     */
    public static QQMusicService installQQMusic(Application app) {
        QQMusicService qq = Robolectric.setupService(QQMusicService.class);
        install(app, QQMusicService.PACKAGE, "com.tencent.qqmusic.third.api.QQMusicApiService",
                "com.tencent.qqmusic.third.api.QQMusicApiService", qq.binder);
        qq.addSong("m1", "Song One", "Singer A", "Album X", "https://y.example/x.jpg", 200_000, false);
        qq.addSong("m2", "Song Two", "Singer B", "Album Y", "https://y.example/y.jpg", 180_000, false);
        // Unlike the first two songs, the third has an empty cover string and its last argument is
        // true.
        qq.addSong("m3", "Song Three", "Singer C", "Album Z", "", 240_000, true);
        return qq;
    }

    public static XimalayaService installXimalaya(Application app) {
        // Both tracks belong to one album and share one cover, so the service's catalogue holds
        // two entries under a single title.
        XimalayaService xm = Robolectric.setupService(XimalayaService.class);
        install(app, XimalayaService.PACKAGE, "com.ximalaya.ting.android.selteto.controll.action",
                "com.ximalaya.ting.android.host.service.xmcontrolapi.XmControlService", xm.binder);
        xm.addTrack("11", "Chapter 1", "Story Book", "https://x.example/c.jpg");
        xm.addTrack("22", "Chapter 2", "Story Book", "https://x.example/c.jpg");
        return xm;
    }
}

/*
 * Starts activities, broadcasts, services, browser pages, the alarm and timer screens, the camera
 * and settings screens, from intent URIs or package names. Package names first go through the
 * brand controller that the singleton gets from AppControllerFactory. startActivitySafely tries
 * the parsed intent with the mapped package, then with no package, then falls back to launching
 * the app by name. Browser launches first close a web activity on top and pull this app forward;
 * with backgroundForbidden they also schedule a check that speaks a tip if the app is still in
 * background.
 */
package com.xiaomi.xiaoailite.ai.appcontrol;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.LocalBroadcastHelper;
import com.xiaomi.xiaoailite.ai.translation.extra.ExtraTranslationChat;
import com.xiaomi.xiaoailite.ai.translation.fragment.TranslationChatFragment;
import com.xiaomi.xiaoailite.application.utils.AppStatusUtils;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;

import java.net.URISyntaxException;
import java.util.List;

public class AppLaunchHelper {

    // ---------- LOG TAG ----------
    private static final String TAG = "AppPackageControllerHelper";
    // ---------- LOG TAG ----------

    private AppPackageController controller = AppControllerFactory.create();

    /**
     * Private so the only instance comes from SingletonHolder; the controller field is therefore
     * built once, on first use of getInstance.
     */
    private AppLaunchHelper() {
    }

    /**
     * Returns the top activity, or null, after closing a web activity on top and moving this app's
     * task forward when the app is in background.
     */
    private static Activity getForegroundActivity() {

        Activity activity = com.xiaomi.xiaoailite.utils.ActivityUtils.getTopActivity();

        // 顶部是网页Activity时先关闭它
        if (activity != null && H5Utils.isWebActivityInTop(null)) {
            activity.finish();
            activity = com.xiaomi.xiaoailite.utils.ActivityUtils.getTopActivity();
        }

        if (!AppStatusUtils.isAppForeground()) {
            // A null activity reaches bringAppToFront, where getSystemService throws a
            // NullPointerException inside its try and is only logged.
            bringAppToFront(activity);
        }

        return activity;
    }

    private static void bringAppToFront(Context context) {
        ActivityManager am;
        List<ActivityManager.RunningTaskInfo> appTask;

        try {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans at most 100 tasks and moves the first one whose top activity is in this
            // package; a task with no top activity throws inside the try and ends the scan.
            appTask = am.getRunningTasks(100);

            for (int i = 0; i < appTask.size(); i++) {
                if (appTask.get(i).topActivity.getPackageName()
                        .equals(context.getPackageName())) {
                    am.moveTaskToFront(appTask.get(i).id, 0);

                    break;
                }
            }
        } catch (Exception e) {
            Logger2.d(TAG, e.toString());
        }

    }

    private static void scheduleForegroundCheck() {
        // Runs speakIfAppNotForeground on a worker thread 5 * 1000 = 5000 ms after the launch.
        HandlerUtils2.postDelayedOnWorkThread(
                () -> speakIfAppNotForeground(),
                5 * 1000
        );
    }

    private static String getForegroundTipText() {
        return VAApplication.getContext().getString(R.string.tips_need_display_foreground);
    }

    private static void speakIfAppNotForeground() {
        // 应用不在前台 && 手机没有锁屏
        if (!AppStatusUtils.isAppForeground() && !ScreenUtils.isScreenLock()) {
            Logger2.d(TAG, "app launch fail");
            String tts = getForegroundTipText();
            LocalBroadcastHelper.sendTtsSpeakBroadcast(tts, tts);
        }
    }

    // ---------- 静态内部类 ----------
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call; class initialization makes this lazy and
         * thread-safe without locking.
         */
        private static final AppLaunchHelper INSTANCE = new AppLaunchHelper();
    }

    public static AppLaunchHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }
    // ---------- 静态内部类 ----------

    public static void launchAlarms() {
        // Tries the standard show-alarms intent first; if ActivityUtils.startActivity reports
        // failure, scans installed apps for a clock app to launch instead.
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        if (ActivityUtils.startActivity(intent)) {
            return;
        }
        Context context = ActivityUtils.getTopActivityOrContext();
        if (null == context) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        if (null == packageManager) {
            return;
        }
        List<ApplicationInfo> applicationInfos = null;
        try {
            applicationInfos = packageManager.getInstalledApplications(0);
        } catch (Exception e) {
            Logger2.w(TAG, "launchAlarms getInstalledApplications failed " + e, e);
        }
        if (ListUtils.isEmpty(applicationInfos)) {
            return;
        }
        for (ApplicationInfo applicationInfo : applicationInfos) {
            if (null == applicationInfo) {
                continue;
            }
            // Skips apps that are neither system apps nor updated system apps, so only
            // preinstalled apps qualify.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                    && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            String packageName = applicationInfo.packageName;
            // The name must contain "clock" but not "widget": "com.android.deskclock" passes,
            // while a name containing both words is skipped.
            if (null == packageName || !packageName.contains("clock") || packageName.contains("widget")) {
                continue;
            }
            try {
                Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                if (null != launchIntent) {
                    ActivityUtils.startActivity(launchIntent);
                }
            } catch (Exception e) {
                Logger2.e(TAG, "launchAlarms getLaunchIntentForPackage Exception ", e);
            }
            // Stops at the first matching package even when it had no launch intent or starting it
            // threw, so later clock packages are never tried.
            break;
        }
    }

    public static void launchApplicationDetailsSettings(Activity activity, String packageName) {
        // Opens the system App info screen for the given package through a "package:" data URI.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + packageName));
        ActivityUtils.startActivity(activity, intent);
    }

    public static void launchBroadcast(String intentContent, String packageName) {
        // The string is parsed as an intent: URI and, when a package is given, the broadcast is
        // limited to it; parse or send errors are only logged.
        if (TextUtils.isEmpty(intentContent)) {
            return;
        }
        try {
            Intent intent = Intent.parseUri(intentContent, Intent.URI_INTENT_SCHEME);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            VAApplication.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            Logger2.e(TAG, "launchBroadcast: e = " + e.toString());
        }
    }

    public static void launchBrowserWithUri(String intentContent, boolean backgroundForbidden) {
        Activity topActivity = getForegroundActivity();
        Context context = null == topActivity ? VAApplication.getContext() : topActivity;

        try {
            // Only the data URI of the parsed intent is opened; an intent without data opens
            // nothing, yet the foreground check below still runs.
            Intent intent = Intent.parseUri(intentContent, Intent.URI_INTENT_SCHEME);
            Uri data = intent.getData();
            if (null != data) {
                H5Utils.startBrowserActivity(context, data.toString());
            }
        } catch (URISyntaxException e) {
            Logger2.d(TAG, "launchBrowserWithUri fail: " + e.toString());
        }
        // With backgroundForbidden the user hears a tip if the app is still in background 5000 ms
        // later.
        if (backgroundForbidden) {
            scheduleForegroundCheck();
        }
    }

    public static void launchBrowserWithUrl(String url, boolean backgroundForbidden) {
        Activity topActivity = getForegroundActivity();
        Context context = null == topActivity ? VAApplication.getContext() : topActivity;
        H5Utils.startWebActivity(context, url);
        if (backgroundForbidden) {
            scheduleForegroundCheck();
        }
    }

    public static void launchCamera(boolean secure) {
        Intent intent = new Intent();
        // CLEAR_TASK with NEW_TASK replaces any existing task of the camera activity; the secure
        // flag fills both lock-screen extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("ShowCameraWhenLocked", secure);
        intent.putExtra("StartActivityWhenLocked", secure);
        intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        ActivityUtils.startActivity(intent);
    }

    public static void launchService(String intentContent, String packageName) {
        if (TextUtils.isEmpty(intentContent)) {
            return;
        }
        try {
            Intent intent = Intent.parseUri(intentContent, Intent.URI_INTENT_SCHEME);
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            VAApplication.getContext().startService(intent);
        } catch (Exception e) {
            Logger2.e(TAG, "launchService: e = " + e.toString());
        }
    }

    public static void launchSystemSettings(Activity targetActivity) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivity(targetActivity, intent);
    }

    public static void launchTimer() {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_TIMERS);
        ActivityUtils.startActivity(intent);
    }

    public static void startActivitySafely(String intentUri, String packageName, boolean backgroundForbidden) {

        // Maps the package to the brand's equivalent; launchApp maps the result again, so a name
        // passes the mapping twice on that path.
        if (!TextUtils.isEmpty(packageName)) {
            packageName = AppLaunchHelper.getInstance().getTargetPackageName(packageName);
        }
        if (TextUtils.isEmpty(intentUri)) {
            AppLaunchHelper.getInstance().launchApp(packageName, backgroundForbidden);
            return;
        }

        try {
            Intent intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
            // Any URI naming TranslationChatActivity opens the translation chat fragment in-app,
            // with extras parsed from the intent, instead of starting an activity.
            if (intentUri.contains("TranslationChatActivity")) {
                ExtraTranslationChat extra = ExtraTranslationChat.parse(intent);
                TranslationChatFragment.launch(extra, "query");
                return;
            }

            // Targets other than this app get NEW_TASK, and also MULTIPLE_TASK except on OnePlus
            // ROMs; a null or empty package counts as another app here.
            if (!StringUtils.equals(AppUtils.getAppPackageName(), packageName)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!RomUtils.isOneplus()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
            }

            if (TextUtils.isEmpty(packageName)) {
                ActivityUtils.startActivity(intent);
                return;
            }

            // Fallback order: the intent bound to the mapped package, then the same intent open to
            // any handler after setPackage(null), then a plain launch of the mapped package.
            intent.setPackage(packageName);
            if (IntentUtils.isIntentAvailable(intent)) {
                ActivityUtils.startActivity(intent);
                return;
            }
            intent.setPackage(null);
            if (IntentUtils.isIntentAvailable(intent)) {
                ActivityUtils.startActivity(intent);
                return;
            }
            Logger2.d(TAG, "startActivitySafely: uri not supported, we will launch by package name.");
            AppLaunchHelper.getInstance().launchApp(packageName, backgroundForbidden);
        } catch (Exception e) {
            Logger2.e(TAG, "startActivitySafely: e = " + e.toString());
        }
    }

    public String getTargetPackageName(String packageName) {
        return null == controller ? "" : controller.getTargetPackageName(packageName);
    }

    public void launchApp(String originPackageName, boolean backgroundForbidden) {
        if (null != controller) {
            controller.launchApp(originPackageName);
        }
    }

    /**
     * 需要替换套壳应用的包名
     */
    public boolean needExchangePackageName(String packageName) {
        // True only when XiaomiPackageController.isSystemApp accepts the name and the controller
        // maps it to null or to a different name, ignoring case. On a Google device
        // "com.android.camera" maps to "com.google.android.GoogleCamera", so it needs exchange if
        // isSystemApp accepts it.
        boolean needExchange = false;
        if (XiaomiPackageController.isSystemApp(packageName)) {
            if (null != controller) {
                String targetPackageName = controller.getTargetPackageName(packageName);
                needExchange = targetPackageName == null || !targetPackageName.equalsIgnoreCase(packageName);
            }
        }
        return needExchange;
    }

    private static class ApplicationDetailsSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // Opens App info for the top activity's own package, this app, and does nothing when
            // no live activity is on top.
            Activity activity = com.xiaomi.xiaoailite.utils.ActivityUtils.getTopActivity();
            if (!com.xiaomi.xiaoailite.utils.ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            launchApplicationDetailsSettings(activity, activity.getPackageName());
        }
    }

}

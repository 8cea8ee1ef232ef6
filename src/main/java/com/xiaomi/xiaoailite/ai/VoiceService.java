/*
 * Runs as a foreground service whose lifetime also bounds AIRequestController. onCreate posts a
 * persistent notification and then initializes the controller, and onDestroy removes the
 * notification and then destroys the controller. Binding returns a LocalBinder that hands back the
 * service instance. onStartCommand does work only for an auto-test assist action, which it
 * forwards as an async NLP request, and it always returns START_NOT_STICKY.
 */
package com.xiaomi.xiaoailite.ai;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class VoiceService extends Service {
    private static final String CHANNEL_ID = "com.xiaomi.xiaoailite.ai.VoiceService";
    private static final int NOTIFICATION_ID = 100;
    private static final String TAG = "VoiceService";

    private void hideForegroundNotification() {
        // stopForeground is called only on O and above, and true also removes the notification
        // posted in showForegroundNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }

    private void showForegroundNotification() {
        Context applicationContext = VAApplication.getContext();
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        Notification.Builder builder;
        // Notification channels exist only from O, so older versions, or a null manager, use the
        // builder without a channel. Importance 2 is NotificationManager.IMPORTANCE_LOW.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || notificationManager == null) {
            builder = new Notification.Builder(applicationContext);
        } else {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "voiceservice", 2));
            builder = new Notification.Builder(applicationContext, CHANNEL_ID);
        }
        builder.setContentTitle(AppUtils.getAppName());
        builder.setContentText(applicationContext.getString(R.string.notification_foreground_service_text));
        // On M and above the app's mipmap icon is used, and below M the icon from ApplicationInfo.
        builder.setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.mipmap.com_miui_voiceassist : getApplicationInfo().icon);
        builder.setShowWhen(false);
        // Setting the package makes the tap broadcast reach only receivers in this app.
        Intent intent = new Intent("xiaoailite.intent.action.LAUNCH_APP");
        intent.setPackage(applicationContext.getPackageName());
        try {
            // If building the PendingIntent throws, the notification is still posted, just without
            // a tap action.
            builder.setContentIntent(PendingIntent.getBroadcast(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            Logger2.e(TAG, "startForeground exception: " + e.toString());
        }
        // Uses a fixed id, so a later call replaces the notification instead of adding a second
        // one.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.i(TAG, "onBind");
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.d(TAG, "onCreate");
        showForegroundNotification();
        // The controller is initialized only after the service is in the foreground.
        AIRequestController.getInstance().init();
    }

    @Override
    public void onDestroy() {
        Logger2.i(TAG, "onDestroy");
        hideForegroundNotification();
        AIRequestController.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String queryFrom;
        Logger2.d(TAG, "onStartCommand: intent = " + intent);
        // A null intent returns at once without doing any work.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        // Both conditions must hold, so in normal builds this action is ignored.
        if (CommonUtils.isForAutoTest() && "android.intent.action.query.ASSIST".equals(action)) {
            String query = intent.getStringExtra("assist_query");
            queryFrom = intent.getStringExtra("query_from");
            if (!TextUtils.isEmpty(query)) {
                // A query_from of "Bluetooth" or "bluetooth" gives origin "AutoTest_Bluetooth",
                // while null or any other value gives "AutoTest". An empty or missing assist_query
                // sends nothing.
                AIRequestController.getInstance().startNlpAsync(new NlpRequestParam.Builder().setQuery(query).setQueryOrigin("bluetooth".equalsIgnoreCase(queryFrom) ? "AutoTest_Bluetooth" : "AutoTest").build());
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    private class LocalBinder extends Binder {
        /**
         * Each onBind creates a new LocalBinder, but every binder returns the same running
         * service.
         */
        public VoiceService getService() {
            return VoiceService.this;
        }
    }
}

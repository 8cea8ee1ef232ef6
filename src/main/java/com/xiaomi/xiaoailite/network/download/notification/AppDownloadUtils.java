/*
 * Downloads a file to a temporary path in the app's external download directory, mirrors its
 * progress in a system notification, and installs the result when it is an APK.
 * registerAppDownloadObserver builds the path, creates the notification channel on Android O and
 * later, then subscribes to the DownloadManager event stream. Type 1 events update one
 * notification keyed by the URL hash. Type 2 shows a final notification, strips the .tmp suffix
 * through resolveFinishedPath and may install, while type 3 removes the notification. A static
 * updating flag, changed only for the update channel, lets callers ask whether such a download is
 * in progress.
 */
package com.xiaomi.xiaoailite.network.download.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.xiaoailite.network.DownloadManager;
import com.xiaomi.xiaoailite.network.R;
import com.xiaomi.xiaoailite.network.download.DownloadEvent;
import com.xiaomi.xiaoailite.network.download.DownloadInfo;
import com.xiaomi.xiaoailite.utils.LiteAppUtils;
import com.xiaomi.xiaoailite.utils.SchedulersUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.Observer;

import java.io.File;

/**
 * 应用下载工具类
 *
 */
public class AppDownloadUtils {
    private static final String TAG = "AppDownloadUtils";
    /**
     * Fixed content text of the completion notification.
     */
    private static final String MAX_PROGRESS_TEXT = "100";
    private static final String PERCENT_SIGN = "%";
    /**
     * Default channel name passed by the short overload.
     */
    private final static String DOWNLOAD_CHANNEL_ID = "download_channel";
    /**
     * Only this value changes the updating flag.
     */
    private final static String UPDATE_CHANNEL_ID = "update_channel";
    private final static int NOTIFY_START_EVENT = 0;
    private static final int MAX_PROGRESS = 100;
    /**
     * Marks the file as unfinished until resolveFinishedPath renames it.
     */
    private static final String TEMP_SUFFIX = ".tmp";
    /**
     * A vibration pattern with a single zero entry, applied to the channel and to the progress
     * notifications.
     */
    private static final long[] VIBRATE_PATTERN = {0L};

    /**
     * Set on a type 0 event and cleared on completion or error, but only for the update channel.
     */
    private static boolean updating;

    public static boolean isUpdating() {
        return updating;
    }

    /**
     * For example, an empty fileName with a URL ending in app.apk gives <external download
     * dir>/app.apk.tmp.
     */
    private static String buildTempPath(String fileName, String url) {
        StringBuilder builder = new StringBuilder();
        builder.append(PathUtils.getExternalAppDownloadPath())
                .append(File.separator)
                .append(TextUtils.isEmpty(fileName) ? FileUtils.getFileName(url) : fileName)
                .append(TEMP_SUFFIX);
        return builder.toString();
    }

    /**
     * 处理下载完成的文件路径，下载完成后去掉.tmp后缀
     */
    private static String resolveFinishedPath(String path) {
        // A missing file keeps its .tmp path, so the caller's .apk check fails and nothing is
        // installed.
        if (!FileUtils.isFileExists(path)) {
            return path;
        }
        String fileName = FileUtils.getFileName(path);
        if (TextUtils.isEmpty(fileName) || !fileName.endsWith(TEMP_SUFFIX)) {
            return path;
        }
        int index = fileName.lastIndexOf(TEMP_SUFFIX);
        // rename receives only the new name, so the file stays in the same directory.
        FileUtils.rename(path, fileName.substring(0, index));
        // For example, /dl/app.apk.tmp becomes /dl/app.apk; the rename's result is not checked
        // before this path is returned.
        return path.substring(0, path.lastIndexOf(TEMP_SUFFIX));
    }

    public static void registerAppDownloadObserver(String url, String channelId, String fileName) {
        // Uses the download channel id as the channel name and starts the download right away.
        registerAppDownloadObserver(url, channelId, DOWNLOAD_CHANNEL_ID, fileName, true);
    }

    private static void setUpdating(boolean updating, String channelId) {
        // Compares against whatever the caller passes; the observer passes the channel name here.
        if (UPDATE_CHANNEL_ID.equals(channelId)) {
            AppDownloadUtils.updating = updating;
        }
    }

    /**
     * 下载url对应的文件并在通知栏显示下载进度，下载完成后若为apk则安装
     *
     * @param url         下载链接
     * @param channelId   通知渠道id
     * @param channelName 通知渠道名称
     * @param fileName    本地文件名，为空时取url中的文件名
     * @param startNow    是否开始下载
     */
    public static void registerAppDownloadObserver(String url, String channelId, String channelName, String fileName, boolean startNow) {
        final Context context = Utils.getApp();
        // The same url and fileName always yield the same temp path, so a repeated call targets
        // the same file.
        String filePath = buildTempPath(fileName, url);
        Logger2.logDebug(TAG, "registerAppDownloadObserver filePath: " + filePath);
        DownloadInfo downloadInfo = DownloadInfo.create(url, filePath, false);
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only on Android O and later. Turning off the sound and using the zero
        // vibration pattern keeps frequent progress updates quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName,
                            NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(VIBRATE_PATTERN);
            manager.createNotificationChannel(notificationChannel);
        }

        // With startNow false, an idle download is not started, and only events from an already
        // active one arrive.
        DownloadManager.getInstance().create(downloadInfo).toObservable(startNow)
                .compose(SchedulersUtils.INSTANCE.ioToMainObservableTransformer())
                .subscribe(new Observer<DownloadEvent>() {
                    private io.reactivex.disposables.Disposable disposable;

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Kept so the observer can unsubscribe itself after a type 2 or type 3
                        // event.
                        disposable = d;
                    }

                    @Override
                    public void onNext(DownloadEvent event) {
                        int type = event.event();
                        switch (type) {
                            case 0:
                                setUpdating(true, channelName);
                                break;
                            case 1:
                                DownloadInfo info = event.info();
                                // Events without info are shown as 0%.
                                int progress = 0;
                                if (info != null) {
                                    progress = info.progress();
                                }
                                try {
                                    String text = context.getString(R.string.main_tab_activity_update_dialog_downloading);
                                    String contentText = progress + PERCENT_SIGN;
                                    long when = System.currentTimeMillis();
                                    Notification notification = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // Rebuilt on every progress event and posted under the
                                        // same id, so it replaces the previous notification.
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                                                .setContentTitle(text)
                                                .setContentText(contentText)
                                                .setOngoing(true)
                                                .setSmallIcon(R.mipmap.com_miui_voiceassist)
                                                .setProgress(MAX_PROGRESS, progress, false)
                                                .setVibrate(VIBRATE_PATTERN)
                                                .setSound(null)
                                                .setWhen(when);
                                        notification = builder.build();
                                    } else {
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                                .setContentTitle(text)
                                                .setContentText(contentText)
                                                .setSmallIcon(R.mipmap.com_miui_voiceassist)
                                                .setOngoing(true)
                                                .setProgress(MAX_PROGRESS, progress, false)
                                                .setVibrate(VIBRATE_PATTERN)
                                                .setSound(null)
                                                .setWhen(when);
                                        notification = builder.build();
                                    }
                                    // The URL hash is the notification id shared by the progress,
                                    // completion and cancel steps of this download.
                                    manager.notify(url.hashCode(), notification);
                                } catch (Exception e) {
                                    // Notification failures are only logged, so the subscription
                                    // keeps running.
                                    Logger2.logDebug(TAG, e.toString());
                                }
                                break;
                            case 2:
                                try {
                                    Notification notification = null;
                                    String text = context.getString(R.string.main_tab_activity_update_dialog_download_complete);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // On O and later the framework builder takes the channel
                                        // id; the compat builder below serves older versions.
                                        Notification.Builder builder = new Notification.Builder(context, channelId)
                                                .setContentTitle(text)
                                                .setContentText(MAX_PROGRESS_TEXT)
                                                .setSmallIcon(R.mipmap.com_miui_voiceassist)
                                                .setOnlyAlertOnce(true)
                                                .setProgress(MAX_PROGRESS, MAX_PROGRESS, false)
                                                .setWhen(System.currentTimeMillis());
                                        notification = builder.build();
                                    } else {
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                                .setContentTitle(text)
                                                .setContentText(MAX_PROGRESS_TEXT)
                                                .setSmallIcon(R.mipmap.com_miui_voiceassist)
                                                .setOnlyAlertOnce(true)
                                                .setDefaults(8)
                                                .setProgress(MAX_PROGRESS, MAX_PROGRESS, false)
                                                .setWhen(System.currentTimeMillis());
                                        notification = builder.build();
                                    }
                                    manager.notify(url.hashCode(), notification);
                                } catch (Exception e) {
                                    Logger2.logDebug(TAG, e.toString());
                                }
                                // Cleared after the completion notification, even if posting that
                                // notification failed.
                                setUpdating(false, channelName);
                                String finalPath = resolveFinishedPath(filePath);
                                // Only paths ending in .apk are installed, which also rules out a
                                // path that still ends in .tmp.
                                if (!StringUtils.isEmpty(finalPath) && finalPath.endsWith(".apk")) {
                                    // 已下载完成的，开始安装
                                    LiteAppUtils.installApp(finalPath);
                                }
                                // Disposing ends the subscription, so no further events reach this
                                // observer after the download ends.
                                if (disposable.isDisposed()) return;
                                disposable.dispose();
                                break;
                            case 3:
                                // Removes the progress notification for this URL.
                                manager.cancel(url.hashCode());
                                if (disposable.isDisposed()) return;
                                disposable.dispose();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Resets the flag so an error does not leave an update marked as running.
                        setUpdating(false, channelName);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

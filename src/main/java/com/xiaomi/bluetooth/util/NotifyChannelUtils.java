/*
 * Manages the silent notification channel used for the active device on Android O and above. The
 * channel id is the service key plus a counter kept in the "connect_finish_tone" store, and
 * getActiveChannel moves to a new id whenever the current channel has a sound.
 * isEnableActiveChannel creates the current channel if needed and reports whether the user has
 * turned it off.
 */
package com.xiaomi.bluetooth.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.xiaomi.bluetooth.datas.store.NamedDataStore;
import com.xiaomi.bluetooth.log.LogManager;

public class NotifyChannelUtils {

    private static final String TAG = "NotifyChannelIdUtils";
    private static final String ACTIVE_SERVICE_KEY = "com.xiaomi.bluetooth.service.ActiveDeviceService";
    private static final String ACTIVE_DEVICE_NAME = "activedevice";

    /**
     * Increments and saves the counter, then returns the new id; from the default of -1 the first
     * call yields the key with suffix 0.
     */
    private static String nextActiveChannelId() {
        int channelIndex = NamedDataStore.getInstance("connect_finish_tone").getInt(ACTIVE_SERVICE_KEY, -1);
        channelIndex++;
        NamedDataStore.getInstance("connect_finish_tone").put(ACTIVE_SERVICE_KEY, channelIndex);
        return ACTIVE_SERVICE_KEY + channelIndex;
    }

    /**
     * With no saved counter the bare key is the id, so ids go key, key0, key1 and so on.
     */
    private static String currentActiveChannelId() {
        int channelIndex = NamedDataStore.getInstance("connect_finish_tone").getInt(ACTIVE_SERVICE_KEY, -1);
        if (channelIndex == -1) {
            return ACTIVE_SERVICE_KEY;
        }
        return ACTIVE_SERVICE_KEY + channelIndex;
    }

    public static NotificationChannel getActiveChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String activeChannelId = currentActiveChannelId();
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(activeChannelId);
            LogManager.debug(TAG, "getActiveChannel : notificationChannel = " + notificationChannel);
            // Android keeps the sound of an existing channel fixed, so a channel with a sound is
            // deleted and a new id is used to get a silent one.
            if (notificationChannel != null && notificationChannel.getSound() != null) {
                notificationManager.deleteNotificationChannel(activeChannelId);
                notificationChannel = null;
                activeChannelId = nextActiveChannelId();
            }

            // The returned channel is not registered here; the caller must pass it to
            // createNotificationChannel.
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(activeChannelId, ACTIVE_DEVICE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            }
            notificationChannel.setSound(null, null);
            return notificationChannel;
        }
        return null;
    }

    public static boolean isEnableActiveChannel(NotificationManager notificationManager) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = currentActiveChannelId();
            NotificationChannel channel = notificationManager.getNotificationChannel(id);
            if (channel == null) {
                // A missing channel is created silent and registered, so the check below always
                // has a channel to read.
                channel = new NotificationChannel(id, ACTIVE_DEVICE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }

            return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        // Before Android O there are no channels, so the channel counts as enabled.
        return true;
    }
}

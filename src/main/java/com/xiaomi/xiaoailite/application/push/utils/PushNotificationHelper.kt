package com.xiaomi.xiaoailite.application.push.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.Utils
import com.umeng.message.entity.UMessage
import com.xiaomi.xiaoailite.R

/**
 * What the AI suggestion notifications share: the suggestion message a push message carries, the
 * notification id of a message, their channel, showing and removing them.
 */
class PushNotificationHelper {
    companion object {
        private const val CHANNEL_ID = "ai_suggestion"

        /** The AI suggestion message (JSON) that a push message carries in its extra "msgBody". */
        @JvmStatic
        fun getMsgBodyString(msg: UMessage): String? = msg.extra["msgBody"]

        /** One notification per message: its send time in seconds (ms in [time]). */
        @JvmStatic
        fun getNotificationIdByTime(time: Long): Int = (time / 1000 % Int.MAX_VALUE).toInt()

        /** The non-empty [parts] joined into one line, e.g. "Room 101 | Ms Li". */
        @JvmStatic
        fun getMergedString(vararg parts: String?): String =
            parts.filter { !TextUtils.isEmpty(it) }.joinToString(" | ")

        @JvmStatic
        fun createNotificationBuilder(): NotificationCompat.Builder {
            val context: Context = Utils.getApp()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_ai_suggestion), NotificationManager.IMPORTANCE_DEFAULT))
            }
            return NotificationCompat.Builder(context, CHANNEL_ID)
        }

        @JvmStatic
        fun notifyNotification(notification: Notification, notificationId: Int) {
            NotificationManagerCompat.from(Utils.getApp()).notify(notificationId, notification)
        }

        @JvmStatic
        fun dismissNotification(notificationId: Int) {
            NotificationManagerCompat.from(Utils.getApp()).cancel(notificationId)
        }
    }
}

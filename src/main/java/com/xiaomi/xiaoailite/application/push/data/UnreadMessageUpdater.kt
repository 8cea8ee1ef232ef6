package com.xiaomi.xiaoailite.application.push.data

import com.xiaomi.xiaoailite.application.push.model.AISuggestionModel
import com.xiaomi.xiaoailite.utils.ThreadPoolManager

/**
 * The suggestion server calls of the cards, off the main thread: a message marked read, a device
 * command sent.
 */
object UnreadMessageUpdater {
    private val model = AISuggestionModel()

    @JvmStatic
    fun updateUnreadMessage(msgId: String) {
        ThreadPoolManager.getInstance().executeOnIOPool { model.updateUnreadMessage(msgId) }
    }

    @JvmStatic
    fun openDevices(url: String?, controlData: String?) {
        ThreadPoolManager.getInstance().executeOnIOPool { model.openDevicesReal(url, controlData) }
    }
}

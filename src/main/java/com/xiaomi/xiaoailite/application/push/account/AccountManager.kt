package com.xiaomi.xiaoailite.application.push.account

import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.xiaomi.ai.api.TrackLogV3
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper
import com.xiaomi.xiaoaiupdate.log.AppLogger

/**
 * What the AI suggestion cards do for the user outside the app (open an app, a smart-home intent),
 * their click reports, and who asks the suggestion server (device and user).
 */
class AccountManager {
    companion object {
        private const val TAG = "PushAccountManager"

        /** Opens the app of [pkgName]. */
        @JvmStatic
        fun startActivity(pkgName: String?) {
            if (!TextUtils.isEmpty(pkgName)) {
                AppUtils.launchApp(pkgName)
            }
        }

        /** Opens the smart-home app on the page of [intentUri] (an intent uri); the app itself if that fails. */
        @JvmStatic
        fun goToMiJia(pkgName: String?, intentUri: String?) {
            try {
                val intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME)
                if (!TextUtils.isEmpty(pkgName)) {
                    intent.setPackage(pkgName)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                Utils.getApp().startActivity(intent)
            } catch (e: Exception) {
                AppLogger.e(TAG, "goToMiJia: $intentUri", e)
                startActivity(pkgName)
            }
        }

        @JvmStatic
        fun reportAISuggestionCardClick(msgId: String, content: String? = null,
                                        suggestionType: TrackLogV3.LiteExtendJsonSuggestionType) {
            OneTrackReportHelper.reportClickEvent(mapOf("msg_id" to msgId, "content" to (content ?: ""),
                "suggestion_type" to suggestionType.name))
        }
    }

    object BooleanArrayMapHolder {
        @JvmStatic
        fun getDeviceId(): String =
            com.xiaomi.xiaoailite.application.utils.AppUtils.getDeviceId(VAApplication.getContext()) ?: ""

        /** The signed-in user's id; empty when nobody is signed in. */
        @JvmStatic
        fun getUserId(): String = VAApplication.getInstance().accountUserCase?.accountInfo?.userId() ?: ""
    }
}

package com.xiaomi.xiaoailite.application.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.xiaomi.xiaoailite.ai.translation.activity.TranslationChatActivity
import com.xiaomi.xiaoailite.application.update2.UpdateManager
import com.xiaomi.xiaoailite.utils.UriUtils
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.widgets.web.H5Utils

/**
 * The app's deep links, `xiaoailite://main/<page>`:
 * - `/openWeb?url=<url>` opens the page in the in-app browser,
 * - `/translation` opens the face-to-face translation,
 * - `/upgrade` checks for a new version of the app.
 * External links come from other apps and shortcuts, local ones from the app's own pages.
 * External links open only the app's own pages in the in-app browser.
 */
object SchemeHandler {
    private const val TAG = "SchemeHandler"
    const val SCHEME = "xiaoailite"
    const val HOST_MAIN = "main"
    const val PATH_OPEN_WEB = "/openWeb"
    const val PATH_TRANSLATION = "/translation"
    const val PATH_UPGRADE = "/upgrade"
    const val PARAM_URL = "url"

    /**
     * @param fromHome the link arrived at the home screen
     * @param fromShortcut the link came from a desktop shortcut
     * @return whether the link named a page that was opened
     */
    fun handleSelteToLiteExternalScheme(uri: Uri, context: Context, fromHome: Boolean, fromShortcut: Boolean): Boolean {
        Logger2.d(TAG, "external: $uri, fromHome = $fromHome, fromShortcut = $fromShortcut")
        return handle(uri, context, true)
    }

    /** @return whether the link named a page that was opened */
    fun handleSelteToLiteLocalScheme(uri: Uri, context: Context): Boolean {
        Logger2.d(TAG, "local: $uri")
        return handle(uri, context, false)
    }

    private fun handle(uri: Uri, context: Context, external: Boolean): Boolean {
        if (SCHEME != uri.scheme || HOST_MAIN != uri.host) {
            return false
        }
        return when (uri.path) {
            PATH_OPEN_WEB -> {
                val url = uri.getQueryParameter(PARAM_URL)
                if (TextUtils.isEmpty(url)) {
                    false
                } else if (external && !UriUtils.isXiaoMiDomain(url) && !url!!.startsWith(ApiUrls.getHost() + "/")) {
                    false
                } else {
                    H5Utils.startWebActivity(context, url)
                    true
                }
            }
            PATH_TRANSLATION -> {
                val intent = Intent(context, TranslationChatActivity::class.java)
                if (context !is android.app.Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                true
            }
            PATH_UPGRADE -> {
                UpdateManager.getInstance().checkUpdateApp()
                true
            }
            else -> false
        }
    }
}

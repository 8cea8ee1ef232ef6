/*
 * Opens web content from the app: in-app pages go through H5Utils.startWebActivity configured by a
 * WebBuilder, while startH5ByBrowser hands the URL to an ACTION_VIEW intent. The address and
 * profile pages share ApiUrls.PERSONAL_INFO_URL and hide the title bar, and the skill and
 * home-page launchers set finishWhenBack instead. launchWebWithUri unpacks an intent URI and
 * catches and logs any failure.
 */
package com.xiaomi.xiaoailite.application.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.StringUtils
import com.xiaomi.xiaoailite.utils.ActivityUtils
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.widgets.web.H5Utils
import com.xiaomi.xiaoailite.widgets.web.params.WebBuilder

object LiteH5Utils {
    private const val TAG: String = "LiteH5Utils"
    /**
     * These are URL fragments, which are not sent in the HTTP request, so both address pages load
     * the same document as the profile page and differ only in the fragment.
     */
    private const val URL_SUFFIX_COMPANY_ADDRESS = "#/setAddress?type=COMPANY"
    private const val URL_SUFFIX_HOME_ADDRESS = "#/setAddress?type=HOME"

    /**
     * Returns early on a null context or empty uri. The uri is parsed with flag 1
     * (Intent.URI_INTENT_SCHEME), and only its data Uri is opened, with LaunchWebClient; an intent
     * without data opens nothing.
     */
    fun launchWebWithUri(context: Context?, uri: String?) {
        Logger2.logDebug(TAG, "[launchWebWithUri]")
        try {
            if (context == null || StringUtils.isEmpty(uri)) {
                Logger2.logDebug(TAG, "context or uri is null!")
                return
            }
            // Only the data part of the parsed intent is opened in the web page
            val parseUri = Intent.parseUri(uri, 1)
            val data = parseUri?.getData()
            var url: String? = null
            if (parseUri != null && data != null) url = data.toString()
            if (!StringUtils.isEmpty(url)) {
                // url is non-null here because StringUtils.isEmpty treats null as empty, which
                // makes the later url!! hold.
                H5Utils.startWebActivity(
                    context,
                    WebBuilder()
                        .setWebClient(LaunchWebClient())
                        .setUrl(url!!)
                )
            }
        } catch (e: Exception) {
            Logger2.logError(TAG, "launchWebWithUri fail ", e)
        }
    }

    /**
     * The context is forwarded without a null check, unlike the skill and home-page launchers.
     */
    fun startCompanyAddressPage(context: Context?) {
        H5Utils.startWebActivity(
            context,
            WebBuilder()
                .showTitleBar(false)
                .setUrl(ApiUrls.PERSONAL_INFO_URL + URL_SUFFIX_COMPANY_ADDRESS)
        )
    }

    /**
     * Returns without launching when activity is null or Uri.parse throws.
     */
    fun startH5ByBrowser(activity: Activity?, url: String) {
        if (activity != null) {
            var uri: Uri
            try {
                uri = Uri.parse(url)
            } catch (e: Exception) {
                return
            }

            val browserIntent = Intent(Intent.ACTION_VIEW, uri)
            // The browser opens in its own task.
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ActivityUtils.startActivity(activity, browserIntent)
        }
    }

    fun startHomeAddressPage(context: Context?) {
        H5Utils.startWebActivity(
            context,
            WebBuilder()
                .showTitleBar(false)
                .setUrl(ApiUrls.PERSONAL_INFO_URL + URL_SUFFIX_HOME_ADDRESS)
        )
    }

    /**
     * Nothing is launched unless both context and url are non-null.
     */
    fun startHomePageWebActivity(context: Context?, url: String?) {
        if (context != null && url != null) {
            Logger2.logDebug(TAG, "[startMoreSkillActivity]")
            H5Utils.startWebActivity(
                context,
                WebBuilder()
                    .finishWhenBack(true)
                    .setUrl(url)
            )
        }
    }

    fun startMoreSkillActivity(context: Context?) {
        if (context == null) {
            return
        }
        Logger2.logDebug(TAG, "[startMoreSkillActivity]")
        H5Utils.startWebActivity(
            context,
            WebBuilder()
                .finishWhenBack(true)
                .setUrl(ApiUrls.ALL_SKILL_URL)
        )
    }

    fun startPersonalProfilePage(context: Context?) {
        H5Utils.startWebActivity(
            context,
            WebBuilder()
                .showTitleBar(false)
                .setUrl(ApiUrls.PERSONAL_INFO_URL)
        )
    }
}

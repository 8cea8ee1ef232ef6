// Stand-in for the share SDK's share sessions: one per sharing activity, holding its WeChat, QQ and
// Weibo sharers; the latest activity that asked for one is the current session.
package com.selteto.socialize

import com.selteto.socialize.executor.AppShareSocializer
import com.selteto.socialize.executor.WxSocializer
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class ShareSessionRegistry private constructor(activity: SocializeAbilityActivity) {
    private val activity = WeakReference(activity)
    private val wx by lazy { WxSocializer() }
    private val qq by lazy { AppShareSocializer(this.activity.get()?.asActivity(), "com.tencent.mobileqq") }
    private val weibo by lazy { AppShareSocializer(this.activity.get()?.asActivity(), "com.sina.weibo") }

    fun wx(): WxSocializer = wx

    fun qq(): BaseSocializer = qq

    fun weibo(): BaseSocializer = weibo

    companion object {
        private val sessions = WeakHashMap<SocializeAbilityActivity, ShareSessionRegistry>()
        private var currentRef: WeakReference<SocializeAbilityActivity>? = null

        val current: SocializeAbilityActivity?
            @Synchronized get() = currentRef?.get()

        @JvmStatic
        @Synchronized
        fun get(activity: SocializeAbilityActivity): ShareSessionRegistry {
            currentRef = WeakReference(activity)
            return sessions.getOrPut(activity) { ShareSessionRegistry(activity) }
        }
    }
}

/*
 * Decides whether the app's floating ball is shown or hidden. It watches app foreground and
 * background changes, the activity lifecycle, window focus on every root view, and the soft
 * keyboard of the top activity. Focus, keyboard and resume events go through updateWindowStatus, a
 * debounced request on a main-looper Handler; the Handler then asks shouldHideWindow and tells
 * FloatManager to use state 0 or 1. Background and foreground events set the state directly.
 * Lifecycle status strings are stored as tags on each activity's decor view. init registers the
 * listeners, and the single instance is reached through getInstance.
 */
package com.xiaomi.xiaoailite.ai.request.floatwindow

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewTreeObserver
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ScreenUtils
import com.xiaomi.bluetooth.functions.scandialog.LiteScanDialogActivity
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.ai.fullduplex.FullDuplexActivity
import com.xiaomi.xiaoailite.ai.request.history.HistoryRecordActivity
import com.xiaomi.xiaoailite.ai.request.openplatform.OpenPlatformActivity
import com.xiaomi.xiaoailite.ai.request.widget.FloatRootLayout
import com.xiaomi.xiaoailite.application.utils.AppStatusUtils
import com.xiaomi.xiaoailite.application.utils.PermissionsUtils
import com.xiaomi.xiaoailite.application.utils.WindowUtils
import com.xiaomi.xiaoailite.presenter.activity.MusicListActivity
import com.xiaomi.xiaoailite.presenter.activity.SettingLaboratoryActivity
import com.xiaomi.xiaoailite.presenter.activity.SettingVoiceWakeupActivity
import com.xiaomi.xiaoailite.presenter.activity.ToneSettingActivity
import com.xiaomi.xiaoailite.presenter.activity.UserPolicyActivity
import com.xiaomi.xiaoailite.presenter.main.MainTabActivity
import com.xiaomi.xiaoailite.utils.log.Logger
import com.xiaomi.xiaoailite.widgets.web.WebActivity
import java.util.WeakHashMap

class FloatWindowConfig {
    /**
     * 最近一次更新最新显隐隐藏时间
     */
    private var mMessageHandleTime = 0L

    /**
     * 软键盘是否显示
     */
    private var mIsSoftInputShowed = false

    /**
     * 已注册软键盘监听的Activity
     */
    private val mSoftInputRegisteredActivities = WeakHashMap<Activity, Boolean>()

    /**
     * 窗口获取焦点监听器
     */
    private val mWindowFocusChangeListener = object : ViewTreeObserver.OnWindowFocusChangeListener {
        // Runs on both focus gain and loss; when the app has no window focus at all, the update
        // waits 200 ms instead of the default 100.
        override fun onWindowFocusChanged(hasFocus: Boolean) {
            if (!WindowUtils.isCurrentAppHasWindowFocus()) {
                updateWindowStatus(200)
            } else {
                updateWindowStatus()
            }
            // New dialogs or popups bring new root views that lack this listener, so every focus
            // change re-attaches it to all current root views.
            registerWindowFocusListener()
        }
    }

    /**
     * 显隐控制Handler
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (FloatManager.DEBUG_ENABLE) {
                Logger.d(TAG, "handleMessage ${msg.what}")
            }
            when (msg.what) {
                MESSAGE_UPDATE_WINDOW_STATUS -> {
                    val floatManager = FloatManager.getInstance()
                    // Does nothing until FloatManager is initialised, and leaves the window alone
                    // while its state is 2.
                    if (!floatManager.isInited) return
                    if (floatManager.windowState == 2) return
                    if (shouldHideWindow()) {
                        hideWindow(false)
                    } else {
                        // Not hidden, so the state becomes 1 with the immediately flag false,
                        // unlike the foreground path, which passes true.
                        floatManager.updateWindowState(1, false)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Activity生命周期监听是否有新增、销毁的页面
     */
    private fun registerActivityLifeCycleCallbacks() {
        VAApplication.getInstance()
                .registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                        saveActivityStatus(activity, "created")
                    }

                    override fun onActivityStarted(activity: Activity) {
                        saveActivityStatus(activity, "started")
                    }

                    override fun onActivityResumed(activity: Activity) {
                        var lastActivityStatus = getActivityStatus(activity)
                        if (lastActivityStatus == null) {
                            lastActivityStatus = ""
                        }
                        // A resume that directly follows a pause of the same activity is ignored.
                        // Only resumes after another status, or with no saved status, run the
                        // add-window check below.
                        if ("paused" == lastActivityStatus) return
                        saveActivityStatus(activity, "resumed")
                        // Once the window is ensured, it is reset, an update is scheduled, and
                        // focus listeners are attached to the root views present now.
                        FloatManager.getInstance().checkAddWindow(object : OnFinishedListener {
                            override fun onFinished() {
                                FloatManager.getInstance().resetWindow()
                                updateWindowStatus()
                                registerWindowFocusListener()
                            }
                        })
                    }

                    override fun onActivityPaused(activity: Activity) {
                        saveActivityStatus(activity, "paused")
                    }

                    override fun onActivityStopped(activity: Activity) {
                        saveActivityStatus(activity, "stopped")
                    }

                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                    }

                    override fun onActivityDestroyed(activity: Activity) {
                        saveActivityStatus(activity, "destroyed")
                    }
                })
    }

    /**
     * 注册App前后台切换监听
     */
    private fun registerAppStateChangeListener() {
        AppStatusUtils.registerAppStatusChangedListener(TAG, object :
                AppStatusUtils.AppStatusListener {
            override fun onBackground() {
                // Hides at once through hideWindow(true), bypassing the debounced Handler.
                hideWindow(true)
            }

            override fun onForeground() {
                val floatManager = FloatManager.getInstance()
                if (floatManager.isInited) {
                    if (PermissionsUtils.hasFloatWindowPermission()) {
                        // On the ROM that RomUtils.isOppo detects, the window is always recreated;
                        // elsewhere checkRecreateWindow(false) decides.
                        if (RomUtils.isOppo()) {
                            floatManager.recreateWindow()
                        } else {
                            floatManager.checkRecreateWindow(false)
                        }
                        // With overlay permission the state becomes 1, without it 0. Both pass
                        // true, and the float ball is then hidden either way.
                        floatManager.updateWindowState(1, true)
                    } else {
                        floatManager.updateWindowState(0, true)
                    }
                    floatManager.hideFloatBall()
                } else {
                    // Not yet initialised, so only init runs and no state is set here.
                    floatManager.init()
                }
            }
        })
    }

    /**
     * 重新注册窗口焦点监听与软键盘监听
     */
    private fun registerWindowFocusListener() {
        try {
            // Every root view first has the listener removed, then added. This keeps a view that
            // already had it from getting it twice.
            val decors = WindowUtils.getAllRootViews()
            for (rootView in decors) {
                rootView.viewTreeObserver.removeOnWindowFocusChangeListener(mWindowFocusChangeListener)
            }
            for (rootView in decors) {
                rootView.viewTreeObserver.addOnWindowFocusChangeListener(mWindowFocusChangeListener)
            }
            val activity = ActivityUtils.getTopActivity()
            // Only the current top activity gets a keyboard listener, and only on its first pass
            // through here.
            if (activity != null && !mSoftInputRegisteredActivities.containsKey(activity)) {
                mSoftInputRegisteredActivities[activity] = true
                KeyboardUtils.registerSoftInputChangedListener(activity, object : KeyboardUtils.OnSoftInputChangedListener {
                    override fun onSoftInputChanged(height: Int) {
                        // The keyboard never counts as shown for LiteScanDialogActivity, so it
                        // cannot hide the ball there.
                        mIsSoftInputShowed = (activity !is LiteScanDialogActivity && KeyboardUtils.isSoftInputVisible(activity))
                        updateWindowStatus()
                    }
                })
            }
        } catch (e: Exception) {
            // Any failure is printed and swallowed; listeners attached before the failure stay in
            // place.
            e.printStackTrace()
        }
    }

    /**
     * 更新悬浮球状态
     * @param delay 延迟时间（毫秒）
     */
    fun updateWindowStatus(delay: Long = 100) {
        // Worked example: a call at t=1000 with delay 200 is due at 1200. A call at 1050 with
        // delay 100 (due 1150) is dropped and the message still fires at 1200. A call at 1150 (due
        // 1250) removes it and reschedules for 1250.
        if (System.currentTimeMillis() + delay > mMessageHandleTime) {
            mHandler.removeMessages(MESSAGE_UPDATE_WINDOW_STATUS)
            mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_WINDOW_STATUS, delay)
            mMessageHandleTime = System.currentTimeMillis() + delay
        }
    }

    /**
     * 隐藏悬浮球
     * @param immediately 是否立即
     */
    private fun hideWindow(immediately: Boolean) {
        val floatManager = FloatManager.getInstance()
        // No effect before FloatManager is initialised.
        if (floatManager.isInited) {
            floatManager.updateWindowState(0, immediately)
        }
    }

    /**
     * 存储activity生命周期状态
     */
    private fun saveActivityStatus(activity: Activity, status: String) {
        val window = activity.window
        val decorView = window.decorView
        // The status lives on the decor view under R.id.activity_last_status, so it stays with the
        // activity's window without a separate map.
        decorView.setTag(R.id.activity_last_status, status)
    }

    /**
     * 获取activity生命周期状态
     */
    private fun getActivityStatus(activity: Activity): String? {
        val window = activity.window
        val decorView = window.decorView
        return decorView.getTag(R.id.activity_last_status) as String?
    }

    /**
     * 当前Activity是否支持浮窗始终显示
     */
    private fun supportShowFloatWindowWhenIdle(activity: Activity): Boolean {
        // Fixed set of activities where the ball may stay visible; for WebActivity the answer
        // depends on the page URL, and every other activity returns false.
        return when (activity) {
            is MainTabActivity, is MusicListActivity, is SettingVoiceWakeupActivity,
            is FullDuplexActivity, is SettingLaboratoryActivity, is ToneSettingActivity,
            is HistoryRecordActivity, is UserPolicyActivity,
            is OpenPlatformActivity -> {
                true
            }
            is WebActivity -> {
                // Prefers the URL stored on the web view under R.id.webview_current_url and falls
                // back to the web view's own URL; with neither, the answer is false.
                val tempUrl = activity.webView?.getTag(R.id.webview_current_url) as String?
                var url = if (tempUrl == null) activity.webView?.url else tempUrl
                url = url ?: return false
                // Pages under the first prefix qualify only when the URL also contains one of four
                // keywords; any other URL must contain one of the three remaining prefixes.
                if (url.contains(URL_SELTETO_LITE)) {
                    url.contains("myTraining") || url.contains("createTraining") ||
                            url.contains("moreSetting") || url.contains("shop")
                } else {
                    url.contains(URL_HELP) || url.contains(URL_AIFE) || url.contains(URL_MI_HOME)
                }
            }
            else -> {
                false
            }
        }
    }

    /**
     * 判断当前浮窗是否被软键盘、弹窗、popWindow等遮挡
     */
    private fun isBallObscured(): Boolean {
        val topActivity = ActivityUtils.getTopActivity()
        if (mIsSoftInputShowed) {
            return true
        }
        val ballViewTop = FloatManager.getInstance().ballTop
        val decorViews = WindowUtils.getAllRootViews()
        val decorView: View? = topActivity?.window?.decorView?.rootView
        for (rootView in decorViews) {
            val location = IntArray(2)
            rootView.getLocationOnScreen(location)
            val height = rootView.height
            // A root view tagged as allowing the idle ball that holds focus ends the scan as not
            // obscured.
            if ((rootView.getTag(R.id.support_idle_ball) as Boolean?) == true) {
                if (rootView.hasWindowFocus()) {
                    return false
                }
            } else if (decorView != rootView && rootView !is FloatRootLayout) {
                val screenHeight = ScreenUtils.getScreenHeight()
                // 占满全屏的窗口或完全位于悬浮球上方的窗口不算遮挡
                if ((location[1] == 0 && location[1] + height == screenHeight)) continue
                // Example: with ballTop 1500, a window at y 600 with height 800 ends at 1400 and
                // passes; with height 1000 it ends at 1600 and obscures the ball.
                if (location[1] + height > ballViewTop) return true
            }
        }
        // When no window decided it, the ball counts as obscured whenever the app lacks window
        // focus.
        return !WindowUtils.isCurrentAppHasWindowFocus()
    }

    /**
     * 确定浮窗是否需要隐藏。
     */
    fun shouldHideWindow(): Boolean {
        // Checked in order: app in background, ball disabled in FloatManager, or missing overlay
        // permission all hide it before any activity is examined.
        try {
            if (!AppStatusUtils.isAppForeground()
                    || FloatManager.getInstance().isDisableWindow()
                    || !PermissionsUtils.hasFloatWindowPermission()) {
                return true
            }
            val activity = ActivityUtils.getTopActivity()
            if (!supportShowFloatWindowWhenIdle(activity)) {
                return true
            }
            // A focused top activity has nothing over it, so the ball stays visible without the
            // obscuring scan.
            if (activity.hasWindowFocus()) return false
            return isBallObscured()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception, which yields false, so the ball is not hidden.
        return false
    }

    /**
     * Each call adds a new lifecycle callback, so a second call would make every lifecycle event
     * be handled twice.
     */
    fun init() {
        registerAppStateChangeListener()
        registerActivityLifeCycleCallbacks()
        registerWindowFocusListener()
    }

    private object Holder {
        /**
         * Built when Holder is first touched, which only happens in getInstance.
         */
        val INSTANCE = FloatWindowConfig()
    }

    companion object {
        /**
         * 获取单例对象
         */
        @JvmStatic
        fun getInstance(): FloatWindowConfig {
            return Holder.INSTANCE
        }

        const val TAG = "FloatVisibleController"

        /**
         * Only this message id is acted on by the Handler.
         */
        const val MESSAGE_UPDATE_WINDOW_STATUS = 1

        /**
         * These four values are matched as substrings of the page URL in
         * supportShowFloatWindowWhenIdle.
         */
        const val URL_SELTETO_LITE = "i.ai.mi.com/h5/i-ai-mi-com-selteto-lite"

        const val URL_HELP = "land.xiaomi.net/mcfe/selteto-lite-help-v190/#/xiaoaiskill"

        const val URL_AIFE = "cdn.cnbj1.fds.api.mi-img.com/aife/et"

        const val URL_MI_HOME = "home.mi.com/baike/index.html"
    }
}

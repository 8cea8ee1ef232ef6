/*
 * Keeps the floating ball's settings in memory: whether it is on, whether it auto-hides, how it is
 * woken and its size. init loads these from MMKV preferences, and each setter writes its change
 * back. Auto-hide also needs usage-access permission, and once a check finds it granted, the
 * result is cached until requestAppUsagePermission clears it. While auto-hide is active, a timer
 * reads the foreground package every two seconds on the IO pool and tells FloatManager to hide or
 * show the ball only when that package changes. init must run before the getters return stored
 * values.
 */
package com.xiaomi.xiaoailite.ai.request.floatwindow

import android.app.Activity
import android.app.ActivityManager
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.blankj.utilcode.util.StringUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.utils.ActivityUtils
import com.xiaomi.xiaoailite.utils.ListUtils
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs
import com.xiaomi.xiaoailite.utils.ThreadPoolManager
import com.xiaomi.xiaoailite.utils.log.Logger2
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 悬浮球
 **/
class FloatBallManager {

    private var mEnable = false

    private var mAutoHide = false

    /**
     * The default of 2, used both here and in init, equals WakeupMethod.SINGLE_CLICK.
     */
    private var mWakeupMethod = 2

    /**
     * This stays 0 until init reads it, and init falls back to the float_ball_default_size
     * dimension in pixels.
     */
    private var mSize = 0.0f

    private var mAutoHideList: Array<String>? = null
    /**
     * Holds the package seen on the last poll, so repeated ticks do nothing, and getForegroundApp
     * returns it when it finds no recent stats.
     */
    private var mLastForegroundApp: String? = null
    /**
     * This is non-null while the polling timer runs, and startAppStatsQueryTimer checks it so that
     * it never starts a second timer.
     */
    private var mDisposable: Disposable? = null
    /**
     * Caches a positive permission check, so isAutoHide stops querying usage stats on every call.
     */
    private var mPermissionChecked = false

    fun init() {
        val prps = MmkvSharedPrefs.getDefaultInstance()
        mEnable = prps.getBoolean("key_float_ball_switch_state", false)
        mAutoHide = prps.getBoolean("key_float_ball_auto_hide_enable", false)
        mWakeupMethod = prps.getInt("key_float_ball_wakeup_method", 2)
        mSize = prps.getFloat(
            "key_float_ball_size", VAApplication.getContext().resources.getDimensionPixelSize(
                R.dimen.float_ball_default_size
            ).toFloat()
        )
        mAutoHideList = StringUtils.getStringArray(R.array.float_ball_auto_hide_app_list)
    }

    fun isEnable(): Boolean {
        // Even with the switch on, this reports false on Android 12 (S) and later, because
        // supportFloatBall excludes those versions.
        return supportFloatBall() && mEnable
    }

    fun setEnable(enable: Boolean) {
        mEnable = enable
        MmkvSharedPrefs.getDefaultInstance().put("key_float_ball_switch_state", enable)
    }

    fun setAutoHide(autoHide: Boolean) {
        mAutoHide = autoHide
        MmkvSharedPrefs.getDefaultInstance().put("key_float_ball_auto_hide_enable", autoHide)
    }

    fun getWakeupMethod(): Int {
        return mWakeupMethod
    }

    fun setWakeupMethod(wakeupMethod: Int) {
        mWakeupMethod = wakeupMethod
        MmkvSharedPrefs.getDefaultInstance().put("key_float_ball_wakeup_method", wakeupMethod)
    }

    fun getSize(): Float {
        return mSize
    }

    fun setSize(size: Float) {
        mSize = size
        MmkvSharedPrefs.getDefaultInstance().put("key_float_ball_size", size)
    }

    fun isAutoHide(): Boolean {
        // A failed check returns false without clearing mAutoHide, so the stored preference takes
        // effect again once permission is granted.
        if (mPermissionChecked || checkAppUsagePermission()) {
            mPermissionChecked = true
            return mAutoHide
        }
        return false
    }

    fun requestAppUsagePermission(activity: Activity) {
        // Clearing the cache makes the next isAutoHide check again after the user comes back from
        // the settings screen. Auto-hide is turned on first so it applies as soon as access is
        // granted.
        mPermissionChecked = false
        setAutoHide(true)
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ActivityUtils.startActivity(activity, intent)
    }

    /**
     * Access is detected indirectly: any stats for the last 86,400,000 ms (24 hours) count as
     * granted. Below Lollipop this always returns true.
     */
    fun checkAppUsagePermission(): Boolean {
        val context = VAApplication.getContext()
        // 通过是否能查询到数据来判断是否授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val usageStatsManager =
                context?.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
                    ?: return false
            val time = System.currentTimeMillis()
            if (usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_DAILY,
                    time - 24 * 60 * 60 * 1000L,
                    time
                ).isNotEmpty()
            ) {
                return true
            }
            return false
        } else {
            // 版本不支持
            return true
        }
    }

    /**
     * This is a one-off check against the same hide list, and it returns false (visible) when
     * auto-hide is off, the list is null or the lookup throws.
     */
    fun shouldHide(): Boolean {
        if (mAutoHide && mAutoHideList != null) {
            try {
                val foregroundApp = getForegroundApp()
                return mAutoHideList!!.contains(foregroundApp)
            } catch (e: Exception) {
                return false
            }

        }
        return false
    }

    fun startAppStatsQueryTimer() {
        // The timer starts only when none is running and isAutoHide passes. An initial delay of 0
        // makes the first check immediate, and later checks follow every 2 seconds.
        if (mDisposable == null && isAutoHide()) {
            mDisposable = Observable.interval(
                0,
                2, TimeUnit.SECONDS
            ).subscribeOn(
                Schedulers.from(
                    ThreadPoolManager.getInstance()
                        .getPool(ThreadPoolManager.PoolType.IO)
                )
            )
                .subscribe {
                    updateFloatBallVisibility()
                }
        }
    }

    fun stopAppStatsQueryTimer() {
        mDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            mDisposable = null
        }
        // Resetting this means the first tick of the next timer always applies hide or show, even
        // if the same app is still in front.
        mLastForegroundApp = null
    }

    private fun updateFloatBallVisibility() {
        val foregroundApp: String? = try {
            getForegroundApp()
        } catch (e: Exception) {
            Logger2.logError(TAG, "updateFloatBallVisibility Exception", e)
            return
        }
        // If the package is the same as last time, nothing happens, so FloatManager is called only
        // on a change.
        if (StringUtils.equals(foregroundApp, mLastForegroundApp)) {
            return
        }
        mLastForegroundApp = foregroundApp
        // An empty result is still recorded above, so the next non-empty package counts as a
        // change and is acted on.
        if (StringUtils.isEmpty(foregroundApp)) {
            return
        }
        if (mAutoHideList?.contains(foregroundApp) == true) {
            FloatManager.getInstance().hideFloatBall()
        } else {
            FloatManager.getInstance().showFloatBall()
        }
    }

    /**
     * On Lollipop and later, this picks the package with the latest lastTimeUsed among stats from
     * the last 10,000 ms. On older versions, it returns the name of the first running process that
     * is visible or foreground.
     */
    private fun getForegroundApp(): String? {
        val context = VAApplication.getContext()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val usageStatsManager = context.getSystemService("usagestats") as UsageStatsManager
            val time = System.currentTimeMillis()
            val usageStatsList =
                usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time)
            if (ListUtils.isEmpty(usageStatsList)) {
                // For example, if no app was used in the last 10 seconds, the list is empty, and
                // returning the previous value makes the caller see no change.
                return mLastForegroundApp
            }
            var recentStats: UsageStats? = null
            for (stats in usageStatsList) {
                if (stats != null) {
                    if (recentStats == null || stats.lastTimeUsed > recentStats.lastTimeUsed) {
                        recentStats = stats
                    }
                }
            }
            return recentStats?.run {
                packageName
            }
        } else {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            if (am != null) {
                val runningAppProcesses = am.runningAppProcesses
                if (runningAppProcesses != null) {
                    for (processInfo in runningAppProcesses) {
                        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                            || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        ) {
                            return processInfo.processName
                        }
                    }
                }
            }
            return null
        }
    }

    fun supportFloatBall(): Boolean {
        // API 31 (S) and above are excluded, so only earlier versions return true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
    }

    // 悬浮球唤醒方式
    object WakeupMethod {
        const val DOUBLE_CLICK = 0

        const val LONG_CLICK = 1

        const val SINGLE_CLICK = 2
    }

    companion object {
        const val TAG = "FloatBallManager"

        @JvmStatic
        fun getInstance(): FloatBallManager {
            return Holder.INSTANCE
        }
    }

    /**
     * The JVM creates INSTANCE when Holder is first loaded, which happens on the first getInstance
     * call.
     */
    private object Holder {
        val INSTANCE = FloatBallManager()
    }
}

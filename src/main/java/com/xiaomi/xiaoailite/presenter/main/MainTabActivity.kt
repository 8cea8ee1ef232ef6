/*
 * Hosts the main screen as a single live instance tracked through a weak static reference. A
 * second launch forwards its intent to the existing instance and finishes, unless that instance's
 * task has a certain external package on top, in which case the old instance is removed and the
 * new one takes over. On first run it opens the guide screen and builds content only after a
 * guide-done event arrives on the event bus. Building content injects the presenters late, so
 * every lifecycle callback checks that a presenter is initialized before forwarding to it.
 */
package com.xiaomi.xiaoailite.presenter.main

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.xiaomi.ai.api.TrackLogV3
import com.xiaomi.xiaoailite.InitHelper
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.AIRequestController
import com.xiaomi.xiaoailite.ai.operations.h5.GuideEvents
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager
import com.xiaomi.xiaoailite.ai.request2.BtSpeechRequestParam
import com.xiaomi.xiaoailite.application.rx.EventBus
import com.xiaomi.xiaoailite.application.statistic.event.SelteToStatReporter
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper
import com.xiaomi.xiaoailite.application.utils.AppUtils
import com.xiaomi.xiaoailite.application.utils.CommonUtils
import com.xiaomi.xiaoailite.application.utils.FpsHelper
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity
import com.xiaomi.xiaoailite.presenter.activity.NewGuideActivity
import com.xiaomi.xiaoailite.presenter.main.h5.H5Contract
import com.xiaomi.xiaoailite.presenter.main.h5.H5View
import com.xiaomi.xiaoailite.presenter.main.title.TopTitleContract
import com.xiaomi.xiaoailite.presenter.main.title.TopTitleView
import com.xiaomi.xiaoailite.ui.config.DebugConfig
import com.xiaomi.xiaoailite.utils.ActivityUtils
import com.xiaomi.xiaoailite.utils.HandlerUtils2
import com.xiaomi.xiaoailite.utils.ListUtils
import com.xiaomi.xiaoailite.utils.ThreadPoolManager
import com.xiaomi.xiaoailite.utils.UriUtils
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.privacy.sdk.PrivacyApi
import dagger.android.AndroidInjection
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import javax.inject.Inject

class MainTabActivity : BaseActivity() {

    /**
     * Filled in only by AndroidInjection.inject inside createContent, which runs at least 500 ms
     * after onCreate, so reads before then must go through isMainPresenterInitialized.
     */
    @field:Inject
    lateinit var mMainPresenter: MainContract.Presenter
    @field:Inject
    lateinit var mTopTitlePresenter: TopTitleContract.Presenter
    @field:Inject
    lateinit var mH5Presenter: H5Contract.Presenter

    /**
     * Created in initViews only after the async layout inflation completes; stays null if the
     * activity was no longer alive at that point.
     */
    private var mMainView: MainView? = null
    private var mTopTitleView: TopTitleView? = null
    private var mH5View: H5View? = null

    /**
     * Reset in onCreate and onNewIntent; onKeyDown measures the time since the latest of these to
     * ignore an early assist long press.
     */
    private var launchTimestamp: Long = 0

    /**
     * Kept so onDestroy can dispose the guide-done subscription if the activity dies before the
     * guide finishes.
     */
    private var mGuideDoneDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // A non-null reference means another instance is already live; this new instance then acts
        // only as a forwarder unless the task check removes the old one.
        val mTabActivity = mCurrentActivity?.get()
        if (mTabActivity != null && !isWeiboExistInTask(mTabActivity)) {
            // super.onCreate must run before finish(), or Android throws for a missing super call.
            super.onCreate(savedInstanceState)
            setTheme(R.style.TranslucentNoActionBarTheme)
            val intent = intent
            if (null != intent) {
                // The launch intent is handed to the existing instance, so a relaunch reaches the
                // live screen instead of creating a second one.
                mTabActivity.onNewIntent(intent)
                // 6.0及以下手机需要自己处理
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
                    val activityList = com.xiaomi.xiaoailite.utils.ActivityUtils.getActivityList()
                    val size = ListUtils.size(activityList)
                    // Walks from the end of the list toward the start, finishing each activity
                    // until it reaches the existing instance, so only activities above it are
                    // closed.
                    for (i in size - 1 downTo 0) {
                        val activity = activityList[i]
                        if (activity === mTabActivity) {
                            break
                        }
                        com.xiaomi.xiaoailite.utils.ActivityUtils.finishActivity(activity, false)
                    }
                    // Returns here without calling finish() below.
                    return
                }
            }
            finish()
            return
        }
        // From here this instance is the live one; onDestroy clears the reference only if it still
        // points to this instance.
        mCurrentActivity = WeakReference(this)

        // Outside debug and test configs, on the platform, and when the named external package
        // reports at least that version code, this activity hands off to that package and closes
        // itself.
        if (!DebugConfig.isDebugMode() && !DebugConfig.isTestConfigOn()
                && CommonUtils.isMiui()
                && com.blankj.utilcode.util.AppUtils.getAppVersionCode("com.miui.voiceassist") >= 303003000) {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setClassName("com.miui.voiceassist", "com.xiaomi.voiceassistant.MainActivity")
            try {
                ActivityUtils.startActivity(this, intent)
            } catch (e: Exception) {
                Logger2.w(TAG, "start miui selteto failed", e)
            }
            // super.onCreate is still required before finish() even though no content is set up.
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        FloatManager.getInstance().disableWindow()
        // When the guide has not been shown, the guide activity is started with request code
        // 10001; its result also passes through onActivityResult to the main presenter.
        val show = GuidePrivacyUtils.isNewGuideShown()
        if (!show) {
            setTheme(R.style.WidgetsAppTheme)
            ActivityUtils.startActivityForResult(this, NewGuideActivity::class.java, 10001)
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.requestFeature(12/*Window.FEATURE_CONTENT_TRANSITIONS*/)
            }
        } catch (e: Exception) {
        }

        super.onCreate(savedInstanceState)
        if (show) {
            createContent()
        } else {
            var disposable: Disposable? = null
            // The subscription unregisters itself after the first GuideDoneEvent, so createContent
            // runs once per registration; disposable is a var captured by the lambda so it can
            // refer to its own subscription.
            disposable = EventBus.getInstance().register(GuideEvents.GuideDoneEvent::class.java).subscribe(object : Consumer<GuideEvents.GuideDoneEvent> {
                @Throws(Exception::class)
                override fun accept(guideDoneEvent: GuideEvents.GuideDoneEvent) {
                    createContent()
                    EventBus.getInstance().unregister(disposable)
                }
            })
            mGuideDoneDisposable = disposable
        }
        // Until the user agrees to privacy, a HideTipsEvent triggers recording the agreement,
        // reporting the policy version and running the post-agreement initialization on the IO
        // pool, then unsubscribes.
        if (!GuidePrivacyUtils.isPrivacyAgree()) {
            var disposable: Disposable? = null
            disposable = EventBus.getInstance().register(GuideEvents.HideTipsEvent::class.java)
                    .observeOn(Schedulers.from(ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.IO)))
                    .subscribe(object : Consumer<GuideEvents.HideTipsEvent> {
                        @Throws(Exception::class)
                        override fun accept(hideTipsEvent: GuideEvents.HideTipsEvent) {
                            PrivacyApi.privacyAgree(applicationContext, "selteto_lite", AppUtils.getDeviceId(applicationContext))
                            val privacyVersion = AppUtils.getPrivacyPolicyVersion(applicationContext)
                            // A missing policy version is reported as an empty string rather than
                            // null.
                            OneTrackReportHelper.reportPrivacyAgree(if (TextUtils.isEmpty(privacyVersion)) "" else privacyVersion)
                            InitHelper.initAfterPrivacyAgree()
                            EventBus.getInstance().unregister(disposable)
                        }
                    })
        }
        launchTimestamp = System.currentTimeMillis()
    }

    /**
     * Only the first 10 running tasks are checked; on a match with the given activity's task whose
     * top package is the one named, that activity is finished (with its task on Lollipop and
     * later) and true is returned. Any exception is logged and treated as no match.
     */
    private fun isWeiboExistInTask(activity: Activity?): Boolean {
        try {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val recentTasks = am.getRunningTasks(10)
            for (info in recentTasks) {
                if (info != null) {
                    val taskId = info.id
                    if (taskId == activity!!.taskId) {
                        val topActivity = info.topActivity
                        if (topActivity?.packageName == "com.sina.weibo") {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                activity.finishAndRemoveTask()
                            } else {
                                activity.finish()
                            }
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.e(TAG, "isWeiboExistInTask Exception ", e)
        }
        return false
    }

    /**
     * Injection, inflation and view creation are deferred 500 ms on the UI thread; inflation
     * happens off the UI thread and its callback sets the content view.
     */
    private fun createContent() {
        Logger2.d(TAG, "createContent")
        HandlerUtils2.postDelayedOnUiThread({
            AndroidInjection.inject(this@MainTabActivity)
            // 异步获取contentView
            AsyncLayoutInflater(this@MainTabActivity).inflate(R.layout.main_tab, null
            ) { view, _, _ ->
                setContentView(view)
                // The activity may have been finished during the delay or the inflation, so views
                // are only built while it is alive.
                if(ActivityUtils.isActivityAlive(this@MainTabActivity)) {
                    if (isH5PresenterInitialized()) {
                        mH5View = H5View(this@MainTabActivity, mH5Presenter)
                    }
                    initViews()
                }
            }
        }, 500L)
    }

    override fun onStart() {
        super.onStart()
        // The homepage-show report is sent 2 s after start, and only after privacy agreement; the
        // intent is read when the delayed task fires.
        if (GuidePrivacyUtils.isPrivacyAgree()) {
            HandlerUtils2.postDelayedOnUiThread({
                reportHomepageShow(intent.data)
            }, 2000L)
        }
    }

    /**
     * Origin precedence: the intent extra keyed by the LAUNCH name, then the data URI's from query
     * parameter, then ORIGIN_DEFAULT. For example, with no extra and data carrying from=push, the
     * raw origin push is reported and the launch info becomes 推送.
     */
    private fun reportHomepageShow(data: Uri?) {
        var origin = intent.getStringExtra(TrackLogV3.LiteEventType.LAUNCH.name)
        if (TextUtils.isEmpty(origin)) {
            origin = UriUtils.getQueryParameter(data, "from")
            if (TextUtils.isEmpty(origin)) {
                origin = ORIGIN_DEFAULT
            }
        }
        SelteToStatReporter.INSTANCE.reportHomepageShow(origin!!)
        // Any origin not matching a constant, such as abc, is still reported raw above but maps to
        // 默认 here.
        val launchInfo = when (origin) {
            ORIGIN_WX -> //微信分享
                "微信分享"
            ORIGIN_WX_MOMENTS -> // 微信朋友圈
                "微信朋友圈分享"
            ORIGIN_QQ -> //扣扣
                "QQ好友"
            ORIGIN_WEIBO ->
                "微博"
            ORIGIN_PUSH -> // 推送
                "推送"
            else -> //默认
                "默认"
        }
        OneTrackReportHelper.reportAppLaunch(launchInfo)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "onNewIntent $intent")
        }
        // Replacing the stored intent lets later reads, such as the delayed reportHomepageShow,
        // see the newest launch data.
        setIntent(intent)
        if (null != intent) {
            if(isMainPresenterInitialized()) {
                mMainPresenter.onNewIntent(intent)
            }
        }
        launchTimestamp = System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposal runs for every instance, including a forwarding duplicate that finished in
        // onCreate.
        mGuideDoneDisposable?.dispose()
        mGuideDoneDisposable = null
        // A duplicate instance must not tear down the live instance's views and presenter, so
        // teardown is limited to the instance held in mCurrentActivity.
        if (mCurrentActivity?.get() !== this) {
            return
        }
        mCurrentActivity = null
        mTopTitleView?.onDestroy()
        mMainView?.onDestroy()
        if (isMainPresenterInitialized()) {
            mMainPresenter.onDestroy()
        }
        if (CommonUtils.isForAutoTest()) {
            FpsHelper.getInstance().stop()
        }
    }

    override fun onPause() {
        super.onPause()
        mTopTitleView?.onPause()
        if(isMainPresenterInitialized()) {
            mMainPresenter.onPause()
        }
        if(isTopTitlePresenterInitialized()) {
            mTopTitlePresenter.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Presenter resume is delayed 500 ms, matching the delay before injection in
        // createContent, so on first start the presenters are usually injected by then.
        HandlerUtils2.postDelayedOnUiThread({
            if(isMainPresenterInitialized()) {
                mMainPresenter.onResume()
            }
            if(isTopTitlePresenterInitialized()) {
                mTopTitlePresenter.onResume()
            }
        }, 500L)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Example: a key at launch plus 1000 ms gives timeSpan 1000, below 1500, so the long press
        // falls through to the default handling.
        val timeSpan = System.currentTimeMillis() - launchTimestamp
        Logger2.d(TAG, "onKeyDown keyCode = $keyCode timeSpan = $timeSpan")
        if (null != event && !event.isCanceled) {
            if (keyCode == KeyEvent.KEYCODE_ASSIST) {
                // A qualifying assist long press is consumed even when privacy is not agreed;
                // speech recognition starts only after agreement.
                if (event.isLongPress && timeSpan >= 1500L) {
                    if(GuidePrivacyUtils.isPrivacyAgree()) {
                        Logger2.d(TAG, "onKeyDown isLongPress = true")
                        val builder = BtSpeechRequestParam.Builder().setQueryOrigin("aiAwakeForeground")
                        AIRequestController.getInstance().startAsrAsync(builder.build())
                    }
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        try {
            // Back sends the whole task to the background instead of finishing, so the single live
            // instance and its state survive.
            moveTaskToBack(false)
        } catch (e: Exception) {
            Logger2.w(TAG, "onBackPressed = " + e.message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.d(TAG, "onActivityResult requestCode = $requestCode , resultCode = $resultCode")
        if(isMainPresenterInitialized()) {
            mMainPresenter.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun initViews() {
        if(isMainPresenterInitialized()) {
            mMainView = MainView(this, mMainPresenter)
        }
        if(isTopTitlePresenterInitialized()) {
            // TopTitleView also receives mMainPresenter.
            mTopTitleView = TopTitleView(this@MainTabActivity, mTopTitlePresenter, mMainPresenter)
        }
    }

    /**
     * Property references on lateinit fields report whether injection has assigned them, so
     * callers avoid an uninitialized-property exception.
     */
    private fun isMainPresenterInitialized() = ::mMainPresenter.isInitialized
    private fun isTopTitlePresenterInitialized() = ::mTopTitlePresenter.isInitialized
    private fun isH5PresenterInitialized() = ::mH5Presenter.isInitialized


    companion object {
        const val TAG = "MainTabActivity"
        const val ORIGIN_DEFAULT = "default"
        const val ORIGIN_PUSH = "push"
        const val ORIGIN_WX = "wx"
        const val ORIGIN_WX_MOMENTS = "wx_moments"
        const val ORIGIN_QQ = "qq"
        const val ORIGIN_WEIBO = "weibo"
        /**
         * A weak reference keeps the static field from holding a destroyed activity in memory; it
         * is set in onCreate and cleared in onDestroy.
         */
        var mCurrentActivity: WeakReference<MainTabActivity>? = null
    }
}

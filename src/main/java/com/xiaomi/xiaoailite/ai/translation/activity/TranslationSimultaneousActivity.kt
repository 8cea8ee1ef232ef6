/*
 * Runs a simultaneous translation screen with two SimultaneousFragment panes, one per language,
 * and forwards most work to them through sessionOperation. onCreate registers the Bluetooth
 * lifecycle observers, starts building the speech engine proxy on an IO thread, and binds the
 * rotate, exchange and close controls. It also subscribes to TranslationEventBus mode events,
 * which toggle the Bluetooth flag and the exchange icon. The panes call back through
 * OnUpdateFragmentUIListener, and most of those callbacks are broadcast to both panes. isExchange,
 * hasValidRecord and isBluetoothConnect together pick the exchange icon, and onDestroy releases
 * the engine and resets that state.
 */
package com.xiaomi.xiaoailite.ai.translation.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentContainerView
import androidx.transition.TransitionManager
import com.blankj.utilcode.util.ToastUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.AiEngine
import com.xiaomi.xiaoailite.ai.customtone.VoiceTriggerManager
import com.xiaomi.xiaoailite.ai.engine.Engine2
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper
import com.xiaomi.xiaoailite.ai.engine.base.AnonymousEngineProxy
import com.xiaomi.xiaoailite.ai.translation.model.SimultaneousResult
import com.xiaomi.xiaoailite.ai.translation.model.TranslationMode
import com.xiaomi.xiaoailite.ai.translation.devicedialog.ActiveDeviceConnectDialog
import com.xiaomi.xiaoailite.ai.translation.fragment.SimultaneousFragment
import com.xiaomi.xiaoailite.ai.translation.TranslationFragmentKt.handleFragment
import com.xiaomi.xiaoailite.ai.translation.listener.OnUpdateFragmentUIListener
import com.xiaomi.xiaoailite.ai.translation.TranslationFragmentKt.swapFragmentLayout
import com.xiaomi.xiaoailite.ai.translation.translationbluetooth.BluetoothFace2Fac2Lifecycle
import com.xiaomi.xiaoailite.ai.translation.translationbluetooth.BluetoothFace2FaceMediaLifecycler
import com.xiaomi.xiaoailite.ai.translation.translationbluetooth.TranslationEventBus
import com.xiaomi.xiaoailite.ai.translation.utils.SimulUtils
import com.xiaomi.xiaoailite.ai.translation.utils.TouchHelper
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.SimultaneousReporter
import com.xiaomi.xiaoailite.application.view.addClickAnimation
import com.xiaomi.xiaoailite.application.view.bindClickSingleDebouncing
import com.xiaomi.xiaoailite.application.view.startFadeInOrOutAnimation
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs
import com.xiaomi.xiaoailite.utils.ThreadPoolManager
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager
import com.xiaomi.xiaoailite.widgets.wrapper.ImageViewWrapper
import io.reactivex.android.schedulers.AndroidSchedulers

class TranslationSimultaneousActivity : BaseActivity(),
    OnUpdateFragmentUIListener {
    /**
     * True while the two panes are swapped; it picks which container reverseLeftFragment rotates
     * and which argument order swapFragment uses, and onDestroy resets it.
     */
    internal var isExchange = false
    /**
     * Once updateHasValidTranslation sets this, it never goes back to false here, and later
     * setExchangeDrawable calls are skipped so the neutral exchange icon stays.
     */
    internal var hasValidRecord = false
    private var isBluetoothConnect = false
    /**
     * Set to the creation time in milliseconds in onCreate and handed to the panes through
     * getSessionId.
     */
    private var sessionId = 0L
    /**
     * Read by resetRecorderState, where only -1 and 1 trigger a stop; onDestroy resets it to 0.
     */
    var recordState = 0
    private var constraintSet: ConstraintSet? = null
    /**
     * Assigned in initView only when both left- and right-tagged fragments are found; otherwise it
     * stays null.
     */
    private var fragmentPair: Pair<SimultaneousFragment, SimultaneousFragment>? = null
    private var activeDeviceConnectDialog: ActiveDeviceConnectDialog? = null
    /**
     * Both observers are added to the lifecycle in onCreate and removed in onDestroy.
     */
    private val bluetoothFace2Fac2Lifecycle by lazy { BluetoothFace2Fac2Lifecycle() }
    private val bluetoothFace2FaceMediaLifecycle by lazy { BluetoothFace2FaceMediaLifecycler() }

    /**
     * Nothing is reported when the intent or its "from" extra is null.
     */
    private fun reportFrom(intent: Intent?) {
        val from = intent?.getStringExtra("from") ?: return
        SimultaneousReporter.companion.reportSimulActivityScan(
            from
        )
    }

    /**
     * Two flags choose one of four icons; for example, isExchange true with no Bluetooth picks the
     * after_exchange icon, and false with Bluetooth picks before_exchange_bluetooth.
     */
    private fun setExchangeDrawable(imageView: ImageView) {
        val exchangeTargetDrawableId = if (isExchange) {
            if (isBluetoothConnect) {
                R.drawable.icon_translation_sumulaneous_after_exchange_bluetooth
            } else {
                R.drawable.icon_translation_sumulaneous_after_exchange
            }
        } else {
            if (isBluetoothConnect) {
                R.drawable.icon_translation_sumulaneous_before_exchange_bluetooth
            } else {
                R.drawable.icon_translation_sumulaneous_before_exchange
            }
        }
        imageView.setImageDrawable(imageView.resources.getDrawable(exchangeTargetDrawableId))
    }

    /**
     * Adds 180 degrees on each call, so rotation accumulates (0, 180, 360, ...); the en container
     * is turned when not exchanged and the zh container when exchanged.
     */
    private fun reverseLeftFragment() {
        Logger2.d(TAG, "reverseLeftFragment: ")
        val fragmentResId = if (isExchange) {
            R.id.fragment_zh
        } else {
            R.id.fragment_en
        }
        findViewById<FragmentContainerView>(fragmentResId)?.also {
            it.rotation = it.rotation + 180f
        }
    }

    /**
     * Does nothing while constraintSet is null, which is before onCreate assigns it and after
     * onDestroy clears it. Cloning the root first makes the swap start from the current
     * constraints. The caller toggles isExchange only after this call, so the argument order
     * reflects the state before the swap.
     */
    internal fun swapFragment() {
        constraintSet?.also { constraintSet ->
            findViewById<ConstraintLayout>(R.id.root_view)?.also {
                constraintSet.clone(it)
                if (!isExchange) {
                    swapFragmentLayout(
                        constraintSet,
                        R.id.fragment_en,
                        R.id.fragment_zh
                    )
                } else {
                    swapFragmentLayout(
                        constraintSet,
                        R.id.fragment_zh,
                        R.id.fragment_en
                    )
                }
                // The delayed transition has to begin before applyTo so that the constraint change
                // is animated.
                TransitionManager.beginDelayedTransition(it)
                constraintSet.applyTo(it)
            }
        }
    }

    /**
     * Stays null until initEngine's UI-thread step runs, so getEngineProxy may return null early
     * on.
     */
    private var mEngineProxy: Engine2? = null

    /**
     * The proxy is built and registered with AiEngine off the main thread and handed back on the
     * UI thread. If the activity was destroyed in the meantime, the proxy is destroyed instead of
     * stored, because onDestroy has already run its release.
     */
    private fun initEngine() {
        ThreadPoolManager.getInstance().executeOnIOPool {
            Logger2.d(TAG, "initEngine start")
            val proxy = AnonymousEngineProxy(
                SpeechEngineHelper.EngineOptions().apply {
                    engineId = "simultaneous_asr"
                }).apply {
                AiEngine.getInstance().registerEngineListener(this)
            }
            runOnUiThread {
                if (isDestroyed) proxy.destroy() else mEngineProxy = proxy
            }
            Logger2.d(TAG, "initEngine end")
        }
    }

    /**
     * Delivered to both panes.
     */
    override fun addTranslationRecord(
        result: SimultaneousResult
    ) {
        sessionOperation({
            addTranslationRecord(result)
        })
    }

    override fun getBluetoothController(): BluetoothFace2Fac2Lifecycle =
        bluetoothFace2Fac2Lifecycle

    override fun getEngineProxy(): Engine2? = mEngineProxy

    override fun getSessionId() = sessionId

    override fun hasValidTranslation() = hasValidRecord

    override fun hideAsrTips() {
        sessionOperation(
            {
                hideAsrTips()
            })
    }

    override fun hideControllerViews() {
        findViewById<Group>(R.id.group_controllers)?.also {
            it.startFadeInOrOutAnimation(false)
        }
    }

    /**
     * Called from onCreate after setContentView, so the views it looks up already exist.
     */
    fun initView() {
        bindClickSingleDebouncing<ImageView>(R.id.tv_reverse) {
            addClickAnimation()
            reverseLeftFragment()
            SimultaneousReporter.companion.reportSimulActivityClick(
                "旋转按钮"
            )
        }
        findViewById<ImageView>(R.id.tv_exchange)?.also {
            setExchangeDrawable(it)
            // Order matters: the layout is swapped using the old isExchange, then the flag flips,
            // then the panes swap their record lists using the new value.
            TouchHelper.handleOnTouchEvent(it) {
                swapFragment()
                isExchange = isExchange.not()
                //语言交换，内部数据集合数据交换
                updateSimulRecordList(isExchange)
                // After a valid record exists, the icon set by updateHasValidTranslation is kept.
                if (!hasValidRecord) setExchangeDrawable(it)
                SimultaneousReporter.companion.reportSimulActivityClick(
                    "切换按钮"
                )
            }
        }
        // Stops an active session on both panes before finishing with RESULT_CANCELED.
        bindClickSingleDebouncing<ImageView>(R.id.tv_close) {
            addClickAnimation()
            resetRecorderState()
            finishActivityAndRestoreIfNeed()
            SimultaneousReporter.companion.reportSimulActivityClick(
                "关闭按钮"
            )
        }
        // These left/right tags differ from the zh/en tags that sessionOperation uses.
        val rightFragment: SimultaneousFragment? =
            supportFragmentManager.findFragmentByTag("fragment_right_tag") as? SimultaneousFragment
        val leftFragment: SimultaneousFragment? =
            supportFragmentManager.findFragmentByTag("fragment_left_tag") as? SimultaneousFragment
        if (rightFragment != null && leftFragment != null) {
            fragmentPair = (leftFragment to rightFragment)
        }
        // Registers this activity as the UI listener of both panes.
        sessionOperation({
            setOnUpdateUIListener(this@TranslationSimultaneousActivity)
        })
    }

    /**
     * With the default "all", block runs on the zh pane and then on the en pane. A specific pane
     * tag runs it on that pane only, and any other tag runs nothing. Two separate when blocks are
     * used so that "all" reaches both.
     */
    private fun sessionOperation(
        block: SimultaneousFragment.() -> Unit,
        fragmentTag: String = "all"
    ) {
        when (fragmentTag) {
            "fragment_zh_tag", "all" -> handleFragment(
                supportFragmentManager, "fragment_zh_tag", block
            )
        }
        when (fragmentTag) {
            "fragment_en_tag", "all" -> handleFragment(
                supportFragmentManager, "fragment_en_tag", block
            )
        }
    }

    /**
     * isChanged is the already toggled isExchange value passed in from the exchange handler.
     */
    private fun updateSimulRecordList(isChanged: Boolean) {
        sessionOperation({
            updateSimulRecordList(isChanged)
        })
    }

    /**
     * constraintSet is assigned after initView, which is fine because swapFragment runs only on a
     * later touch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_translation_simultaneous)
        lifecycle.addObserver(bluetoothFace2Fac2Lifecycle)
        lifecycle.addObserver(bluetoothFace2FaceMediaLifecycle)
        SimulUtils.setFullScreen(this)
        //引擎初始化
        initEngine()
        //View初始化
        initView()
        //动画管理初始化
        constraintSet = ConstraintSet()
        //生成Session Id
        sessionId = System.currentTimeMillis()
        // Paired with onEngineProcessEnd in onDestroy.
        VoiceTriggerManager.getInstance().onEngineProcessStart()
        disposables.add(
            TranslationEventBus.getInstance()
                .register()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // In mode two the connect dialog is queued only when the stored check flag is
                    // false (the default), and then the Bluetooth icon variant is shown.
                    if (it is TranslationMode.TranslationModeTwo) {
                        if (!MmkvSharedPrefs.getDefaultInstance()
                                .getBoolean(
                                    "key_translation_simultaneous_dialog_check_status", false
                                )
                        ) {
                            activeDeviceConnectDialog =
                                ActiveDeviceConnectDialog(this@TranslationSimultaneousActivity)
                            DialogManager.getInstance()
                                .askForShow(activeDeviceConnectDialog)
                        }
                        isBluetoothConnect = true
                        if (!hasValidRecord) setExchangeDrawable(findViewById<ImageViewWrapper>(R.id.tv_exchange))
                    }
                    // In mode one a disconnect toast appears, any queued connect dialog is
                    // dismissed and the icon returns to the non-Bluetooth variant.
                    if (it is TranslationMode.TranslationModeOne) {
                        ToastUtils.showShort(getString(R.string.face_2_face_device_disconnect))
                        DialogManager.getInstance()
                            .askForDismiss(activeDeviceConnectDialog)
                        isBluetoothConnect = false
                        if (!hasValidRecord) setExchangeDrawable(findViewById<ImageViewWrapper>(R.id.tv_exchange))
                    }
                }.subscribe()
        )
        reportFrom(intent)
    }

    private fun finishActivityAndRestoreIfNeed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
        Logger2.d(TAG, "finishActivityAndRestoreIfNeed: ")
    }

    /**
     * Removes the observers, destroys the engine proxy if one was stored, and resets the exchange
     * and record state before ending the voice trigger process.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(bluetoothFace2Fac2Lifecycle)
        lifecycle.removeObserver(bluetoothFace2FaceMediaLifecycle)
        //引擎释放
        mEngineProxy?.destroy()
        mEngineProxy = null
        //动画管理释放
        constraintSet = null
        isExchange = false
        recordState = 0
        VoiceTriggerManager.getInstance().onEngineProcessEnd()
    }

    /**
     * For recordState -1 or 1, stopSimultaneous is called on both panes with the current state;
     * every other value does nothing.
     */
    override fun resetRecorderState() {
        when (recordState) {
            -1, 1 -> {
                sessionOperation({
                    stopSimultaneous(recordState, true)
                })
            }
        }
    }

    /**
     * vadEnd is passed unchanged to both panes.
     */
    override fun resetSimultaneousResult(vadEnd: Boolean) {
        sessionOperation({
            resetSimultaneousResult(vadEnd)
        })
    }

    override fun setRecyclerViewCanScroll(scrollEnable: Boolean) {
        sessionOperation({
            setRecyclerViewCanScroll(scrollEnable)
        })
    }

    override fun showAsrTips() {
        sessionOperation(
            {
                showAsrTips()
            })
    }

    override fun showControllerViews() {
        findViewById<Group>(R.id.group_controllers)?.also {
            it.startFadeInOrOutAnimation(true)
        }
    }

    /**
     * Only the first call has an effect: it sets the flag and switches to the neutral exchange
     * icon, which then stays.
     */
    override fun updateHasValidTranslation() {
        if (!hasValidRecord) {
            hasValidRecord = true
            findViewById<ImageView>(R.id.tv_exchange)?.also {
                it.setImageDrawable(it.resources.getDrawable(R.drawable.icon_translation_sumulaneous_exchange))
            }
        }
    }

    companion object {
        private const val TAG = "TranslationSimultaneousActivity"

        /**
         * Public constant for starting this screen with a request code; it is not read anywhere in
         * this class.
         */
        const val REQUEST_CODE_SIMULTANEOUS = 0
    }
}

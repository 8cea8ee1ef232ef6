/*
 * Runs one side of a two-sided simultaneous translation screen: the mic button on this side starts
 * a recording session, and live speech results flow into a shared result object. The recording
 * state lives in the host activity as a single int: 0 means idle, and a fragment's fragmentId
 * means that side is recording. Every stop path passes that state as the target id, so only the
 * recording side reacts. The start path is onRecordBtnClick, then two scale animations, then the
 * engine call. Session, network and Bluetooth-mode events all end in stopSimultaneous, which saves
 * the finished result as a list card and plays the reverse animation.
 */
package com.xiaomi.xiaoailite.ai.translation.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.PermissionUtils
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt
import com.xiaomi.bluetooth.BluetoothProxy
import com.xiaomi.bluetooth.util.DimensionUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.ai.ConversationManager
import com.xiaomi.xiaoailite.ai.event.AiEvent
import com.xiaomi.xiaoailite.ai.result.AsrResult
import com.xiaomi.xiaoailite.ai.translation.activity.TranslationSimultaneousActivity
import com.xiaomi.xiaoailite.ai.translation.model.SimultaneousResult
import com.xiaomi.xiaoailite.ai.translation.model.TranslationMode
import com.xiaomi.xiaoailite.ai.translation.listener.OnUpdateFragmentUIListener
import com.xiaomi.xiaoailite.ai.translation.db.SimlRecordManager
import com.xiaomi.xiaoailite.ai.translation.translationbluetooth.BaseTranslationMedia
import com.xiaomi.xiaoailite.ai.translation.translationbluetooth.TranslationEventBus
import com.xiaomi.xiaoailite.ai.translation.utils.LanguageUtils
import com.xiaomi.xiaoailite.ai.translation.utils.SimulUtils
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.SimultaneousReporter
import com.xiaomi.xiaoailite.application.utils.Constants
import com.xiaomi.xiaoailite.application.view.addClickAnimation
import com.xiaomi.xiaoailite.application.view.bindClickSingleDebouncing
import com.xiaomi.xiaoailite.application.view.hide
import com.xiaomi.xiaoailite.application.view.show
import com.xiaomi.xiaoailite.network.NetworkManager
import com.xiaomi.xiaoailite.ui.adapter.SimultaneousAdapter
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper
import com.xiaomi.xiaoailite.ui.widget.RecordWaveView
import com.xiaomi.xiaoailite.utils.ToastUtils2
import com.xiaomi.xiaoailite.utils.log.Logger
import com.xiaomi.xiaoailite.widgets.permission.MagicPermissionUtils
import com.xiaomi.xiaoailite.widgets.wrapper.SafeSpannableString
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Simultaneous translation fragment base
 */
abstract class SimultaneousFragment : Fragment() {

    companion object {
        private const val TAG = "SimultaneousFragment"

        /**
         * Duration in milliseconds of the 10x expand and collapse animations on the record button;
         * the first press-down shrink uses its own 200 ms.
         */
        private const val DURATION_LONG = 300L
    }

    /**
     * Holds the session-event and Bluetooth-mode subscriptions made in onCreate so onDestroy can
     * dispose them together.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private var fragmentView: View? = null
    /**
     * Accumulates the current session's source and target text. It is created in onCreate and set
     * to null in onDestroy, so every use goes through a safe call.
     */
    private var simultaneousResult: SimultaneousResult? = null

    /**
     * Supplied by the host through setOnUpdateUIListener. It provides the engine proxy, the
     * Bluetooth controller, the session id and the shared control views, so calls through it do
     * nothing until it is set.
     */
    private var onUpdateUIListener: OnUpdateFragmentUIListener? = null

    var layoutAsr: LinearLayout? = null
    protected var asrTips: TextView? = null
    private var waveView: RecordWaveView? = null
    var recordBtn: ImageView? = null
    var bottomMask: ImageView? = null
    var recordStop: ImageView? = null
    var translationStop: LinearLayout? = null

    var recyclerView: RecyclerView? = null
    private var linearManager: LinearLayoutManagerWrapper? = null
    var simulAdapter: SimultaneousAdapter? = null

    /**
     * These defaults are what initView applies; onCreateView calls initRes before initView, so any
     * change made there is what the views get.
     */
    var recordDrawableResId: Int = R.drawable.icon_translation_sumulaneous_recorder_zh
    var guideBottomResId: Int = R.string.translation_simultaneous_guide_bottom_zh
    var stopRecordResId: Int = R.drawable.icon_translation_sumulaneous_stop_zh
    var bgDrawableResId: Int = R.drawable.bg_translation_simultaneous_green
    var bgItemDrawableResId: Int = R.drawable.bg_simul_zh
    var stopTranslationResId: Int = R.string.translation_simultaneous_loading_zh

    /**
     * createTranslationMedia runs while the base class is being constructed, before a subclass's
     * own properties are initialized, so an implementation must not rely on them.
     */
    var translationMedia: BaseTranslationMedia = createTranslationMedia()

    /**
     * Also the language side: 1 starts zh-CN to en-US and reports zh-CN, -1 starts en-US to zh-CN.
     * Any other value starts no translation in the record animation.
     */
    open var fragmentId: Int = 0

    /**
     * Log tag; onCreateView replaces it with the runtime class name so logs show which subclass
     * wrote them.
     */
    open var currentFragment: String = TAG

    /**
     * 是否由蓝牙设备发起
     */
    var isFromBluetooth = false

    /**
     * 网络状态监听器
     */
    private val networkStatusChangedListener = object : NetworkManager.NetworkStatusListener {
        override fun onStatusChanged(isAvailable: Boolean) {
            // Only loss of network acts; regaining it does nothing.
            if (!isAvailable) {
                // Only the fragment that is actually recording reports the stop, so both sides
                // listening does not report it twice.
                if (getRecordState() == fragmentId) {
                    SimultaneousReporter.companion.reportSimulRecordStop("自动")
                }
                stopSimultaneous(getRecordState(), true)
            }
        }
    }

    /**
     * 初始化UI
     */
    private fun initView(mainView: View) {
        recordBtn = mainView.bindClickSingleDebouncing<ImageView>(R.id.iv_record) {
            // For the zh fragment driven by a Bluetooth device, the click only notifies the
            // device. Local recording then starts through onRecordBtnClick when
            // TranslationMode.TranslationModeThree (the headset starts input) arrives.
            if (this@SimultaneousFragment is SimultaneousZhFragment && isFromBluetooth) {
                BluetoothProxy.getInstance().notifyDeviceReceiveSpeech(getActiveDevice())
            } else {
                onRecordBtnClick()
            }
        }
        recordBtn?.setImageDrawable(mainView.resources.getDrawable(recordDrawableResId))
        // Stopping the recording only ends voice detection and the wave. Translation keeps running
        // until the loading control shown below is pressed, or the session ends by itself.
        recordStop = mainView.bindClickSingleDebouncing<ImageView>(R.id.iv_record_stop) {
            addClickAnimation()
            stopSimultaneousRecord(getRecordState())
            SimultaneousReporter.companion.reportSimulRecordStop("手动")
            // The language reported is zh-CN for fragmentId 1 and en-US for any other id.
            SimultaneousReporter.companion.reportSimulRecordStart(if (fragmentId == 1) "zh-CN" else "en-US", "停止收音")
            translationStop?.show()
            // hide and addClickAnimation act on the lambda's receiver view, so the stop control
            // hides itself.
            hide()
        }

        recordStop?.setImageDrawable(mainView.resources.getDrawable(stopRecordResId))
        translationStop =
            mainView.bindClickSingleDebouncing<LinearLayout>(R.id.ll_translation_loading) {
                addClickAnimation()
                stopSimultaneousTranslation(getRecordState())
                hide()
            }
        val translationLoading = translationStop?.findViewById<TextView>(R.id.tv_translation_loading)
        translationLoading?.text = mainView.resources.getText(stopTranslationResId)
        val guideBottomTip = mainView.findViewById<TextView>(R.id.tv_guide_bottom)
        guideBottomTip?.text = mainView.resources.getText(guideBottomResId)

        val layoutAsr0: LinearLayout? = mainView.findViewById(R.id.layout_asr)

        layoutAsr0?.let {
            this.waveView = it.findViewById(R.id.wave_view)
        }
        this.layoutAsr = layoutAsr0

        this.bottomMask = mainView.findViewById(R.id.iv_bottom_mask)
        val asrTipsView: TextView? = mainView.findViewById(R.id.tv_translation_record_asr)

        // Scrolling movement lets long recognized text scroll inside the fixed-height tips view.
        asrTipsView?.apply {
            setAsrTipsTextStyle(this)
            movementMethod = ScrollingMovementMethod.getInstance()
        }
        this.asrTips = asrTipsView

        recyclerView = mainView.findViewById(R.id.rv_simul)
        recyclerView?.also {
            // The adapter and layout manager are built only when the fragment is attached to an
            // activity. Otherwise recyclerView keeps no adapter, and simulAdapter and
            // linearManager stay null.
            activity?.let { activity ->
                linearManager = LinearLayoutManagerWrapper(activity)
                it.layoutManager = linearManager
                simulAdapter = SimultaneousAdapter(
                    activity,
                    bgItemDrawableResId, fragmentId
                )
                it.adapter = simulAdapter
                it.itemAnimator = DefaultItemAnimator()
            }
        }

        this.fragmentView = mainView
    }

    /**
     * onAsrResultEvent
     *
     * @param sessionEvent sessionEvent
     */
    private fun onAsrResultEvent(sessionEvent: AiEvent.ResultEvent) {
        val asrResult: AsrResult = sessionEvent.result
        // Results without a translation are not merged, but they still reach handleAsrResultEvent.
        if (!TextUtils.isEmpty(asrResult.destText)) {
            // Merges the partial result into the running session and takes the target language
            // from the latest result.
            simultaneousResult?.apply {
                this.addAsrResult(asrResult)
                this.destLang = asrResult.destLang
            }
        }

        Logger.d(TAG, "onAsrResultEvent isFinal: " + simultaneousResult?.toJsonString())
        // Tips start centered (setAsrTipsTextStyle). Once results arrive, the text is left-aligned
        // and anchored to the bottom so the newest line stays visible.
        asrTips?.gravity = Gravity.LEFT or Gravity.BOTTOM
        handleAsrResultEvent(simultaneousResult, asrResult)
        // A final result ends the whole session but keeps the query running; the network and
        // Bluetooth-mode paths stop the query as well.
        if (asrResult.finalResult) {
            stopSimultaneous(getRecordState(), false)
        }
    }

    private fun onNlpStart(event: AiEvent.QueryEvent) {
        Logger.d(currentFragment, "onNlpStart event: $event")
    }

    private fun onRmsChange(event: AiEvent.RmsEvent) {
        // The wave is driven only while some side is recording and the wave view is animating.
        if (getRecordState() != 0 && waveView != null && waveView!!.isDrawing) {
            val rmsDB = event.rmsDB
            val max = 500f
            // Normalizes volume against 500 and caps at 1, then scales to at most 50. For example,
            // an rmsDB of 250 gives 0.5 and a height of 25, and 800 is capped at 50.
            val target = if (rmsDB > max) 1f else rmsDB / max
            waveView?.targetWaveHeight = target * 50
        }
    }

    private fun onSpeechEnd(isEnd: Boolean) {
        Logger.d(currentFragment, "onSpeechEnd:  end: $isEnd getRecordState ${getRecordState()}")
        if (isEnd) {
            // StopEvent always arrives with true, so this is an automatic end of speech: report
            // only on the recording side, then stop without ending the query.
            if (getRecordState() == fragmentId) {
                SimultaneousReporter.companion.reportSimulRecordStop("自动")
            }
            stopSimultaneous(getRecordState(), false)
        }
    }

    /**
     * A new session's parameters arriving means any running query is stopped first, through the
     * subclass's stopQuery.
     */
    private fun onSessionStart() {
        Logger.d(currentFragment, "onSessionStart: ")
        stopQuery()
    }

    /**
     * ASR 文本超出控件高度时滚动到底部
     */
    private fun asrResultScroller() {
        if (asrTips != null) {
            val offset = asrTips!!.lineCount * asrTips!!.lineHeight
            if (offset > asrTips!!.height) {
                asrTips?.let { it.scrollTo(0, offset - it.height) }
            }
        }
    }

    /**
     * 停止录音返回文本后 更新提示表述
     *
     * @param view view
     */
    private fun setAsrTipsTextStyle(view: TextView) {
        setAsrTipsHorizontalMargin()
        val resIds = SimulUtils.updateAsrTipResId(getRecordState(), fragmentId)
        view.text = resIds.first
        view.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        view.setTextColor(resIds.second)
    }

    /**
     * 结束录音动画
     */
    private fun stopTranslationAnimation(id: Int = fragmentId) {
        Logger.i(currentFragment, "stopTranslationAnimation")
        if (id != fragmentId) {
            return
        }
        val scaleAnimation =
            ScaleAnimation(10.0f, 1.0f, 10.0f, 1.0f, 1, 0.5f, 1, 0.5f)
        scaleAnimation.duration = DURATION_LONG
        scaleAnimation.interpolator = AccelerateDecelerateInterpolator()
        scaleAnimation.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    layoutAsr?.hide()
                    setBackground(
                        if (fragmentId == 1) {
                            R.color.bg_translation_siml_zh
                        } else {
                            R.color.while_without_alpha
                        }
                    )
                    Logger.d(
                        currentFragment,
                        "stopTranslationAnimation scaleAnimation onAnimationStart"
                    )
                }

                override fun onAnimationEnd(animation: Animation) {
                    // The mic icon replaces the background drawable that was shown during the
                    // collapse.
                    recordBtn?.setImageDrawable(resources.getDrawable(recordDrawableResId))
                    bottomMask?.show()
                    val guideBottomTip = view?.findViewById<TextViewWrapper>(R.id.tv_guide_bottom)
                    guideBottomTip?.show()
                    // Runs after setRecordState(0), so the tip text and margins chosen here are
                    // the idle ones.
                    updateAsrTips()

                    onUpdateUIListener?.setRecyclerViewCanScroll(true)
                    Logger.d(
                        currentFragment,
                        "stopTranslationAnimation scaleAnimation onAnimationEnd"
                    )
                }

                override fun onAnimationRepeat(animation: Animation) {
                    Logger.d(
                        currentFragment,
                        "stopTranslationAnimation scaleAnimation onAnimationRepeat"
                    )
                }
            }
        )
        recordBtn?.apply {
            show()
            setImageDrawable(
                resources.getDrawable(bgDrawableResId)
            )
            this.startAnimation(scaleAnimation)
        }
    }

    /**
     * 结束录音
     *
     * @param id id
     */
    private fun stopSimultaneousRecord(id: Int = 2) {
        if (fragmentId != id && id != 2) {
            return
        }
        // Voice detection is ended only while a recording is active; the translation request is
        // stopped separately.
        if (getRecordState() != 0) {
            LanguageUtils.endVad()
            stopWaveView()
        }
    }

    /**
     * 结束翻译
     */
    private fun stopSimultaneousTranslation(id: Int = 2) {
        Logger.d(currentFragment, "stopSimultaneousTranslation fragmentId: $fragmentId id: $id ")
        // Same targeting as stopSimultaneousRecord. For example, with state 1, the -1 fragment
        // returns when given id 1, but proceeds when given id 2.
        if (fragmentId != id && id != 2) {
            return
        }
        if (getRecordState() != 0) {
            LanguageUtils.stopRequest()
            // This must run before setRecordState(0): addCardInListView saves only while the state
            // still equals this fragmentId.
            addCardInListView()
            onUpdateUIListener?.showControllerViews()
            stopTranslationAnimation()
            // Clearing the state here is what lets a later stop call, or the other side's stop,
            // return without acting.
            setRecordState(0)
            simulAdapter?.setRecording(0)
        }
    }

    /**
     * 启动录音动画
     */
    private fun startRecordAnimation() {
        Logger.d(currentFragment, "startRecordAnimation: ${getRecordState()}")
        // First a quick press-down to 90% for 200 ms. Its end starts the 10x expansion, and that
        // expansion's end actually starts recording, so the engine starts about 500 ms after the
        // click.
        val animation = ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, 1, 0.5f, 1, 0.5f)
        animation.duration = 200L
        recordBtn?.startAnimation(animation)
        animation.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    Logger.i(currentFragment, "scaleAnimation onAnimationStart")
                }

                override fun onAnimationEnd(animation: Animation) {
                    val guideBottomTip = view?.findViewById<TextViewWrapper>(R.id.tv_guide_bottom)
                    guideBottomTip?.hide()

                    val scaleAnimation = ScaleAnimation(1f, 10f, 1f, 10f, 1, 0.5f, 1, 0.5f)
                    scaleAnimation.duration = DURATION_LONG
                    scaleAnimation.interpolator = AccelerateDecelerateInterpolator()
                    scaleAnimation.setAnimationListener(
                        object : Animation.AnimationListener {
                            override fun onAnimationStart(animation: Animation) {
                                Logger.d(
                                    currentFragment,
                                    "startRecordAnimation scaleAnimation onAnimationStart"
                                )
                            }

                            override fun onAnimationEnd(animation: Animation) {
                                Logger.d(
                                    currentFragment,
                                    "startRecordAnimation scaleAnimation onAnimationEnd"
                                )
                                // The wave, controls and engine start only after the button has
                                // filled the screen, so the recording UI appears at the end of the
                                // expansion.
                                startRecordInternal()
                                recordBtn?.hide()
                                recordStop?.show()
                                translationStop?.hide()
                                layoutAsr?.show()

                                bottomMask?.hide()
                                asrTips?.hide()

                                onUpdateUIListener?.apply {
                                    showAsrTips()
                                    setRecyclerViewCanScroll(false)
                                    // Clears the previous session and sets vadEnd to false, which
                                    // re-enables saving in addCardInListView for this session.
                                    resetSimultaneousResult(false)
                                }
                                // Tells the adapter which side is recording, matching
                                // setRecording(0) when translation stops.
                                simulAdapter?.setRecording(fragmentId)
                                when (fragmentId) {
                                    -1 -> {
                                        setBackground(R.color.translation_simultaneous_left_bg)
                                        onUpdateUIListener?.let {
                                             LanguageUtils.startSimultaneousTranslate(
                                                it.engineProxy,
                                                "en-US",
                                                "zh-CN",
                                                null
                                            )
                                        }
                                    }
                                    1 -> {
                                        setBackground(R.color.translation_simultaneous_right_bg)

                                        // Only the zh side passes the Bluetooth device (null when
                                        // there is none), so device audio is used only for zh-CN
                                        // input. Without a UI listener, no translation starts even
                                        // though the UI has switched to recording.
                                        onUpdateUIListener?.let {
                                            LanguageUtils.startSimultaneousTranslate(
                                                it.engineProxy,
                                                "zh-CN",
                                                "en-US",
                                                getActiveDevice()
                                            )
                                        }
                                    }
                                }
                            }

                            override fun onAnimationRepeat(animation: Animation) {
                                Logger.d(
                                    currentFragment,
                                    "startRecordAnimation scaleAnimation onAnimationRepeat"
                                )
                            }
                        }
                    )

                    recordBtn?.apply {
                        setImageDrawable(
                            resources.getDrawable(bgDrawableResId)
                        )
                        this.startAnimation(scaleAnimation)
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {
                    Logger.d(currentFragment, "onAnimationRepeat: ")
                }
            }
        )

        // Reported when the click animation starts, before the engine has actually started.
        SimultaneousReporter.companion.reportSimulRecordStart(
            if (fragmentId == 1) {
                "zh-CN"
            } else {
                "en-US"
            }, "启动收音"
        )
    }

    private fun stopWaveView() {
        waveView?.apply {
            stopAnim()
            // The height is reset so the wave does not start from the old level next time.
            targetWaveHeight = 0f
        }
    }

    /**
     * 启动录音
     */
    private fun startRecordInternal() {
        Logger.d(currentFragment, "startRecordInternal: ")
        // Starts the wave flat; onRmsChange then raises it as volume events arrive.
        waveView?.targetWaveHeight = 0f
        waveView?.startAnim()
    }

    /**
     * addCardInListView
     */
    private fun addCardInListView() {
        // Only the side that recorded owns the current result; the other side returns so the card
        // is not saved twice.
        if (getRecordState() != fragmentId) {
            return
        }
        simultaneousResult?.apply {
            // Needs translated text, and a session not already saved. vadEnd is set by
            // resetSimultaneousResult(true) below, so repeated stop calls for one session save at
            // most once.
            if (!TextUtils.isEmpty(destText) && !this.vadEnd) {
                val result = this
                val listener = onUpdateUIListener
                listener?.apply {
                    // The result is stored under the listener's session id and then added to the
                    // on-screen list. Both happen only when a listener is set.
                    SimlRecordManager.INSTANCE.insert(result, this.sessionId)
                    updateHasValidTranslation()
                    addTranslationRecord(result)
                    resetSimultaneousResult(true)
                }
            }
        }
    }

    /**
     * Supplies the media handler stored in translationMedia; TranslationMode events call its
     * startInit and onUiDestroy.
     */
    abstract fun createTranslationMedia(): BaseTranslationMedia

    /**
     * Null when no listener is set, or when it has no Bluetooth controller.
     */
    fun getActiveDevice(): BluetoothDeviceExt? {
        return this@SimultaneousFragment.onUpdateUIListener?.bluetoothController?.bluetoothExt
    }

    /**
     * Once any valid translation exists the tips stay hidden; before that, the idle tip is shown
     * with its current style.
     */
    private fun updateAsrTips() {
        onUpdateUIListener?.apply {
            if (hasValidTranslation()) {
                hideAsrTips()
            } else {
                showAsrTips()
            }
        }
    }

    /**
     * Called for every result event after the merge, including results without target text, so
     * subclasses can render partial recognition.
     */
    abstract fun handleAsrResultEvent(result: SimultaneousResult?, asrResult: AsrResult)

    fun hideAsrTips() {
        asrTips?.hide()
        Logger.d(currentFragment, "hideAsrTips visibility: ${asrTips?.visibility}")
    }

    fun showAsrTips() {
        asrTips?.let {
            it.show()
            setAsrTipsTextStyle(it)
            Logger.d(currentFragment, "showAsrTips visibility: ${asrTips?.visibility}")
        }
    }

    /**
     * Called from onCreateView before the views are built; this is where the resource-id fields
     * can be set for this side.
     */
    abstract fun initRes()

    /**
     * 停止录音
     */
    fun stopSimultaneous(id: Int = 2, stopQuery: Boolean) {
        stopSimultaneousRecord(id)
        stopSimultaneousTranslation(id)
        if (stopQuery) {
            this.stopQuery()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Routes session events to the handlers above. A wake event counts as an automatic stop
        // and is reported only by the recording side.
        ConversationManager.getInstance().registerTranslationSilSessionEvent { event ->
            when (event) {
                is AiEvent.ParamEvent -> onSessionStart()
                is AiEvent.RmsEvent -> onRmsChange(event)
                is AiEvent.StopEvent -> onSpeechEnd(true)
                is AiEvent.QueryEvent -> onNlpStart(event)
                is AiEvent.ResultEvent -> onAsrResultEvent(event)
                is AiEvent.WakeEvent -> {
                    if (getRecordState() == fragmentId) {
                        SimultaneousReporter.companion.reportSimulRecordStop("自动")
                    }
                    stopSimultaneous(getRecordState(), false)
                }
                else -> {
                }
            }
        }.also {
            compositeDisposable.add(it)
        }
        simultaneousResult = SimultaneousResult()
        NetworkManager.getInstance().addNetworkStatusChangedListener(networkStatusChangedListener)

        // Delivered on the main thread because every branch touches views or the record state.
        TranslationEventBus.getInstance().register()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { mode ->
                if (mode is TranslationMode.TranslationModeTwo) {
                    isFromBluetooth = true
                    translationMedia.startInit()
                    stopSimultaneous(getRecordState(), true)
                }
                if (mode is TranslationMode.TranslationModeOne) {
                    isFromBluetooth = false
                    translationMedia.onUiDestroy()
                    stopSimultaneous(getRecordState(), true)
                }
                // 在蓝牙中，点击停止收音键，应结束此次收音，即翻译结束
                if (this@SimultaneousFragment is SimultaneousZhFragment && mode is TranslationMode.TranslationModeFour) {
                    stopSimultaneous(getRecordState(), false)
                }
                if (this@SimultaneousFragment is SimultaneousZhFragment && mode is TranslationMode.TranslationModeThree) {
                    this@SimultaneousFragment.onRecordBtnClick()
                }
            }.subscribe().also {
                compositeDisposable.add(it)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initRes must come before initView so the resource fields are final when the views are
        // set up.
        initRes()
        currentFragment = this::class.java.simpleName

        val view = inflater.inflate(R.layout.fragment_simultaneous, container, false)
        initView(view)
        return view
    }

    override fun onDestroy() {
        // Subscriptions are disposed before stopping, so no event arrives during teardown. With
        // simultaneousResult already null, addCardInListView saves nothing here.
        super.onDestroy()
        this.simultaneousResult = null
        compositeDisposable.dispose()
        compositeDisposable.clear()
        stopSimultaneous(getRecordState(), true)
        NetworkManager.getInstance().removeNetworkStatusChangedListener(
            networkStatusChangedListener
        )
    }

    open fun onRecordBtnClick() {
        // Checks run in order: network first, then microphone permission. If either fails, the
        // method returns before the record state changes.
        if (!NetworkManager.getInstance().isNetworkAvailable) {
            ToastUtils2.showShort(R.string.translation_simultaneous_failed)
            return
        }
        if (!PermissionUtils.isGranted(*Constants.PermissionGroups.PERMISSIONS_MICROPHONE)) {
            MagicPermissionUtils.checkAudioPermission(
                R.string.permission_audio_title,
                R.string.permission_audio_message_translation,
                Constants.PermissionGroups.PERMISSIONS_MICROPHONE
            )
            return
        }
        onUpdateUIListener?.apply {
            resetRecorderState()
            hideControllerViews()
        }
        // The state is set before the animation so events and stop calls during the 500 ms
        // animation already target this side.
        setRecordState(fragmentId)
        startRecordAnimation()
    }

    /**
     * 重置 simultaneousResult
     *
     * @param vadEnd vadEnd
     */
    fun resetSimultaneousResult(vadEnd: Boolean) {
        // The flag is stored as the result's vadEnd. True blocks addCardInListView from saving
        // this result; false re-enables it.
        simultaneousResult?.apply {
            destList.clear()
            srcList.clear()
            destLang = ""
            srcStartHighLightIndex = 0
            destStartHighLightIndex = 0
            this.vadEnd = vadEnd
            Logger.d(
                currentFragment,
                "resetSimultaneousResult: simultaneousResult: ${simultaneousResult?.toJsonString()}"
            )
        }
    }

    protected fun setBackground(resId: Int) {
        fragmentView?.setBackgroundColor(resources.getColor(resId))
    }

    /**
     * Colors the target text for the on-screen card: characters before startIndex at 40% black,
     * the rest in full black. For example, "hello world" with startIndex 6 dims "hello " and keeps
     * "world" black. A startIndex of 0 applies only the full-color span.
     */
    fun setDest(srcText: String, startIndex: Int): SafeSpannableString {
        val safeSpannableString = SafeSpannableString(srcText)
        if (startIndex > 0) {
            safeSpannableString.setSpan(
                ForegroundColorSpan(ColorUtils.getColor(R.color.black_40)),
                0,
                startIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        safeSpannableString.setSpan(
            ForegroundColorSpan(ColorUtils.getColor(R.color.black)),
            startIndex,
            srcText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return safeSpannableString
    }

    private fun setAsrTipsHorizontalMargin() {
        asrTips?.apply {
            // A 40dp side margin applies while any side is recording; it is 0 when idle. It takes
            // effect only if the tips view sits in a ConstraintLayout.
            val margin =
                if (getRecordState() == 0) 0 else DimensionUtils.dip2px(context, 40.0f)
            (layoutParams as? ConstraintLayout.LayoutParams)?.also {
                it.marginStart = margin
                it.marginEnd = margin
                // Reassigning layoutParams makes the view lay itself out again with the new
                // margins.
                layoutParams = it
            }
        }
    }

    fun setOnUpdateUIListener(listener: OnUpdateFragmentUIListener) {
        this@SimultaneousFragment.onUpdateUIListener = listener
    }

    /**
     * 设置可以滑动
     *
     * @param scrollEnable scrollEnable
     */
    fun setRecyclerViewCanScroll(scrollEnable: Boolean) {
        val adapter = simulAdapter
        // With more than one item, enabling scroll shows the second-to-last item and disabling it
        // shows the last. For example, with 5 items that is position 3 or position 4.
        if (adapter != null && adapter.itemCount > 1) {
            recyclerView?.scrollToPosition(adapter.itemCount - if (scrollEnable) 2 else 1)
        }
        linearManager?.setCanScroll(scrollEnable)
        // While recording, the list is hidden entirely (GONE) rather than just locked.
        recyclerView?.visibility = if (scrollEnable) View.VISIBLE else View.GONE
    }

    /**
     * 设置收音文本
     *
     * @param srcText    srcText
     * @param startIndex startIndex
     * @return 格式化后的 SpannableString
     */
    fun setSrc(srcText: String, startIndex: Int): SafeSpannableString {
        // The source-text version of setDest, in white: dimmed 40% white before startIndex, full
        // white from startIndex to the end.
        val safeSpannableString = SafeSpannableString(srcText)
        if (startIndex > 0) {
            safeSpannableString.setSpan(
                ForegroundColorSpan(ColorUtils.getColor(R.color.white_40)),
                0,
                startIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        safeSpannableString.setSpan(
            ForegroundColorSpan(ColorUtils.getColor(R.color.white)),
            startIndex,
            srcText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return safeSpannableString
    }

    fun addTranslationRecord(it: SimultaneousResult) {
        val result = it
        linearManager?.setCanScroll(true)
        simulAdapter?.apply {
            // The lists are copied into a new object because resetSimultaneousResult clears the
            // live lists right after this call; sharing them would empty the saved card.
            this.addItem(
                SimultaneousResult(
                    result.destLang,
                    java.util.ArrayList(result.srcList),
                    0,
                    java.util.ArrayList(result.destList),
                    0,
                    result.needUpdate,
                    false
                )
            )
            itemCount.let { count ->
                if (count >= 1) {
                    // Scrolls to the second-to-last item and then nudges down by a fixed dimension
                    // so the new card comes partly into view.
                    recyclerView?.scrollToPosition(count - 2)
                    recyclerView?.scrollBy(
                        0,
                        resources.getDimensionPixelSize(R.dimen.translation_asr_message_scroll)
                    )
                }
            }
        }
    }

    /**
     * 更新列表
     *
     * @param isChanged isChanged
     */
    fun updateSimulRecordList(isChanged: Boolean) {
        simulAdapter?.setChanged(isChanged)
    }

    protected fun getRecordState(): Int {
        // Defaults to 0 (idle) when the fragment is detached or the host is another activity;
        // setRecordState does nothing in those cases.
        return (activity as? TranslationSimultaneousActivity)?.recordState ?: 0
    }

    protected fun setRecordState(state: Int) {
        (activity as? TranslationSimultaneousActivity)?.recordState = state
    }

    /**
     * Called to end the running query: on session start, and from stopSimultaneous when its flag
     * is true.
     */
    abstract fun stopQuery()
}

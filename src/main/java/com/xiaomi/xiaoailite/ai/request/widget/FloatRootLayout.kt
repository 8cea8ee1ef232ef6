/*
 * Builds the root view of a floating window and switches its children between numbered states. The
 * view inflates its layout, then wires a draggable float ball, a fixed bottom ball, an ASR text
 * view, a card container, a keyboard guide, a dialog container and a dim layout. updateState is
 * the hub of the class. State 0 hides everything at once and asks FloatManager to remove the
 * window. States 1 to 3 ask FloatManager to add the window and change visibility in the
 * OnFinishedListener callback. Card data is held in fields and reaches the card container only
 * after showCard's runnable has set showCardBegin. ViewTouchRegionHelper limits touches to the two
 * balls unless enableWindowTouchEvent gives the whole window touches.
 */
package com.xiaomi.xiaoailite.ai.request.widget

import android.content.Context
import android.content.Intent
import android.graphics.Region
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xiaomi.xiaoailite.utils.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.xiaomi.ai.api.Suggestion
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.ai.AIRequestController
import com.xiaomi.xiaoailite.ai.ConversationManager
import com.xiaomi.xiaoailite.ai.request2.GenericRequestParam
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard
import com.xiaomi.xiaoailite.ai.request.param.FloatLayoutParams
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatBallManager
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatWindowConfig
import com.xiaomi.xiaoailite.ai.request.floatwindow.OnFinishedListener
import com.xiaomi.xiaoailite.ai.request.openplatform.OpenPlatformActivity
import com.xiaomi.xiaoailite.ai.template.AttachmentFeedbackInfo
import com.xiaomi.xiaoailite.application.statistic.event.SelteToStatReporter
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.CommonWidgetReportUtils
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.FloatBallReportUtils
import com.xiaomi.xiaoailite.application.utils.AppStatusUtils
import com.xiaomi.xiaoailite.presenter.main.MainTabActivity
import com.xiaomi.xiaoailite.ui.config.BtAutoQueryDebug
import com.xiaomi.xiaoailite.ui.config.DebugConfig
import com.xiaomi.xiaoailite.utils.HandlerUtils2
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs
import com.xiaomi.xiaoailite.utils.ToastUtils2
import com.xiaomi.xiaoailite.utils.log.Logger2
import kotlin.math.max

/**
 * Kotlin runs property initializers and init blocks in textual order, so the listener fields above
 * are built before the init block at the end inflates the layout and calls the init helpers. Every
 * findViewById in those helpers depends on that inflate having run first.
 */
class FloatRootLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "FloatRootLayout"
    }

    private var dimLayout: FloatDimLayout? = null
    /**
     * This field is non-null but has no initializer; the init block assigns it, and
     * initDialogContainerListener must run only after that assignment.
     */
    private var dialogContainer: DialogContainerLayout

    /**
     * 悬浮小球
     */

    private var floatBall:FloatBallView?=null

    /**
     * 固定在底部的小球
     */
    private var fixedBall: RecordingBallLayout? = null

    private var asrTextView: AsrTextView? = null
    private var cardContainer: CardContainer? = null
    private var keyboardGuide: TextView? = null
    private var keyboardGuideDimLayout: View? = null
    private var toastView: FloatToastView? = null
    /**
     * The card data fields below are stored by the setters and pushed together through
     * cardContainer.setData. clearData resets card, toastText and suggestList but keeps queryText
     * and feedbackInfo.
     */
    private var queryText: String? = null
    private var toastText: String? = null
    private var card: BaseCard? = null
    private var suggestList: List<Suggestion.QuerySuggestion>? = null
    private var feedbackInfo: AttachmentFeedbackInfo? = null
    private var floatLayoutParams: FloatLayoutParams? = null
    /**
     * Applied to the container only inside showCard's runnable; showPortraitCard always passes
     * mode 3 instead.
     */
    private var cardMode = 1
    private var windowTouchClipHelper: ViewTouchRegionHelper? = null
    /**
     * Holds the time of the previous float-ball tap for the 400 ms double-tap check; it is reset
     * to 0 after a double tap fires.
     */
    private var floatBallLastClickTime: Long = 0

    // 卡片展示流程开始后才允许更新卡片数据
    private var showCardBegin = false

    /**
     * 拖动小球到此区域可隐藏小球
     */
    private var floatBallHideLayout: ConstraintLayout? = null

    /**
     * 窗口状态，默认为0
     */
    var state = 0
        /**
         * Written only by updateState, which stores whatever value it is given. Only 0, 1, 2 and 3
         * lead to any visibility change.
         */
        private set
    /**
     * Read once, lazily, by updateDimGradientPosition the first time it runs while this value is
     * not positive.
     */
    private var screenHeight = 0
    /**
     * Kept as a field so reAddOnGlobalLayoutListener can remove exactly this instance before
     * adding it again.
     */
    private val asrLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            updateDimGradientPosition()
        }
    }
    /**
     * Same role as asrLayoutListener, but it fires on layout passes of the card container's tree.
     */
    private val cardContainerLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                updateDimGradientPosition()
            }
        }

    /**
     * Sets up the touch-region helper and leaves it enabled, the same setting that
     * disableWindowTouchEvent restores when neither the dim layout nor the keyboard guide is
     * showing.
     */
    private fun initDimLayout() {
        dimLayout = findViewById(R.id.dim_layout)
        windowTouchClipHelper =
            ViewTouchRegionHelper(
                this,
                object : ViewTouchRegionHelper.RegionNeedUpdateListener {
                    override fun onRegionNeedUpdate(region: Region) {
                        // Clears whatever the passed region held, so the result is only the union
                        // of the two balls.
                        region.setEmpty()
                        // 小球
                        region.op(getViewRegion(floatBall), getViewRegion(fixedBall), Region.Op.UNION)
                    }
                })
        windowTouchClipHelper?.enable(true)
        // During construction the view is not attached yet, so this call stops at the
        // attachedToWindow check. Later updates come from the global layout listeners.
        updateDimGradientPosition()
    }

    /**
     * Return region of the child view; the region bounds is realtime value of view current position
     */
    private fun getViewRegion(view: View?): Region {
        // The rectangle adds translation to left and top, so the dragged float ball is found where
        // it is drawn. Example: left 100, translationX 50.7 and width 120 give 150 to 270, because
        // toInt truncates the translation.
        val region = Region()
        region.setEmpty()
        if (view != null && view.visibility == VISIBLE) {
            val top = view.top + view.translationY.toInt()
            val left = view.left + view.translationX.toInt()
            region.op(left, top, left + view.width, top + view.height, Region.Op.UNION)
        }
        return region
    }

    private fun updateDimGradientPosition() {
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "updateDimGradientPosition")
        }
        if (!attachedToWindow()) {
            return
        }
        // While the dialogue-flow card is showing, the gradient stays wherever it was last set.
        if (FloatManager.getInstance().isDialogueFowCardShow()) {
            return
        }
        if (screenHeight <= 0) {
            screenHeight = ScreenUtils.getScreenHeight()
        }
        // 默认为最底部
        var highestTop = screenHeight
        // The result is the smallest top among the visible card container and the visible ASR
        // view, and it defaults to the screen height. The card uses its own topPosition, while the
        // ASR view uses its on-screen location.
        var location = IntArray(2)
        if (cardContainer != null) {
            if (cardContainer!!.visibility == VISIBLE) {
                val cardTop = if (cardContainer != null) cardContainer!!.topPosition else 0
                if (cardTop < highestTop) {
                    highestTop = cardTop
                }
            }
        }
        if (asrTextView != null) {
            if (asrTextView!!.visibility == VISIBLE) {
                asrTextView!!.getLocationOnScreen(location)
                if (location[1] < highestTop) {
                    highestTop = location[1]
                }
            }
        }
        // Worked example with paddings of 100 and 200 px: a highestTop of 1500 gives topEnd 1400,
        // so the gradient runs from 1200 to 1400. A highestTop of 150 gives topEnd 50, so midStart
        // is clamped from -150 to 0 and midEnd is 50.
        val resources = VAApplication.getContext().resources
        val startPadding = resources.getDimensionPixelSize(R.dimen.gradient_background_padding1)
        val midPadding = resources.getDimensionPixelSize(R.dimen.gradient_background_padding2)
        val topEnd = highestTop - startPadding
        val midStart = max(0, topEnd - midPadding) //超过屏幕的部分，就默认全灰
        val midEnd = max(0, topEnd)
        dimLayout?.setGradientPosition(midStart, midEnd)
    }

    private fun initAsrView() {
        // ASR识别结果提示区域的位置不一定，要监听其位置变化，来决定dimLayout里渐变的位置
        asrTextView = findViewById(R.id.tv_asr_view)
        if (asrTextView != null) {
            // The listener is added on the observer the view has at init time;
            // reAddOnGlobalLayoutListener registers it again later if needed.
            val observer = asrTextView!!.viewTreeObserver
            observer?.addOnGlobalLayoutListener(asrLayoutListener)
        }
    }

    private fun onBallClicked(queryOrigin: String) {
        // Requires fixedBall to be set. An idle ball starts ASR unless BtAutoQueryDebug
        // consumes the click. A busy ball stops the current request and reports it.
        if (fixedBall!!.isBallIdle) {
            if (BtAutoQueryDebug.process()) {
                return
            }
            ConversationManager.getInstance().startAsrRequest(queryOrigin)
            // When the main tab activity is on top, callOnClick runs the query-ball guide's click
            // listener, if it has one, without a real touch.
            val activity = ActivityUtils.getTopActivity()
            if (activity is MainTabActivity) {
                val queryBallGuide = activity.findViewById<View>(R.id.iv_query_ball_guide)
                queryBallGuide?.callOnClick()
            }
        } else {
            AIRequestController.getInstance().stopCurrentRequest()
            SelteToStatReporter.INSTANCE.reportQueryInfo(
                SelteToStatReporter.INSTANCE.mIsForeground,
                SelteToStatReporter.INSTANCE.mHasAsrInput,
                SelteToStatReporter.INSTANCE.mOrigin,
                AIRequestController.getInstance().requestId
            )
        }
        //新事件点击语音球打点
        val page = if (FloatManager.getInstance().windowState == 2){
            "首页"
        }else{
            "结果页"
        }
        // This line is reached from both branches, except when BtAutoQueryDebug consumed the click
        // and returned early. The page label depends on whether FloatManager's windowState is 2.
        CommonWidgetReportUtils.reportCommonWidgetClickEvent("语音球", pageType = page)
        // Only the float ball passes this origin; the fixed ball passes "VoiceButton", so it never
        // sends this OneTrack event.
        if("floating_ball" == queryOrigin){
            OneTrackReportHelper.reportFloatBallClickEvent()
        }
    }

    /**
     * 小球完全位于隐藏区域内时可隐藏
     */
    private fun isFloatBallCanHide(): Boolean {
        // If either view is missing, the ball can never be hidden by dragging.
        val ball = floatBall ?: return false
        val hideLayout = floatBallHideLayout ?: return false
        // Only the ball's translation is added; the hide region is compared by its layout bounds.
        // Example: region left 0 and right 300, ball left 100 and width 120. TranslationX 50 spans
        // 150 to 270, so the ball fits. TranslationX 200 spans 300 to 420, so it does not fit.
        return hideLayout.left <= ball.left + ball.translationX &&
            hideLayout.right >= ball.right + ball.translationX &&
            hideLayout.top <= ball.top + ball.translationY &&
            hideLayout.bottom >= ball.bottom + ball.translationY
    }

    private fun initFloatBall() {
        floatBall = findViewById<FloatBallView>(R.id.float_ball)
        floatBallHideLayout = findViewById<ConstraintLayout>(R.id.cl_hide_ball_region)
        // While the ball is dragged, the hide region is shown, and its background tells whether
        // releasing now would hide the ball. The region is gone again once the drag ends.
        floatBall?.setOnDragListener(object : FloatBallView.OnDragListener {
            override fun onDragged( translationX: Float, translationY: Float) {
                floatBallHideLayout?.run {
                    visibility = VISIBLE
                    setBackgroundResource(if (isFloatBallCanHide()) R.drawable.bg_float_ball_hide_region_activated else R.drawable.bg_float_ball_hide_region_not_activated)
                }
            }

            override fun  onDraggedEnd( translationX: Float, translationY: Float) {
                Logger2.i(TAG, "onDraggedEnd, translationX is $translationX, translationY is $translationY")
                floatBallHideLayout?.run {
                    visibility = GONE
                }
                // A ball dropped wholly inside the region is hidden, its location is refreshed,
                // the stats timer stops and a delete event is reported. Otherwise the final
                // translation is saved as the ball's new location.
                if (isFloatBallCanHide()) {
                    Logger2.i(TAG, "hide ball temporarily!")
                    floatBall?.hide(true)
                    floatBall?.updateLocation()
                    ToastUtils2.showLong(context.getString(R.string.floating_ball_show_again_prompt))
                    FloatBallManager.getInstance().stopAppStatsQueryTimer()
                    FloatBallReportUtils.companion.reportFloatBallDeleteEvent()
                } else {
                    floatBall?.saveLocation(translationX, translationY)
                }
            }
        })
        floatBall?.updateSize()
        floatBall?.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View) {
                val wakeupMethod =
                FloatBallManager.getInstance().getWakeupMethod()
                // Wakeup method 1 needs two taps within 400 ms, and method 2 fires on every tap.
                // Any other value, such as 0, leaves clicks idle; the long-press listener handles
                // method 0. Example for method 1: taps at 1000 and 1300 ms are 300 apart, so the
                // second tap fires.
                if (wakeupMethod == 1) {
                    // 点击升唤醒，需要快速点两次
                    if (System.currentTimeMillis() - floatBallLastClickTime <= 400) {
                        onBallClicked("floating_ball")
                        // After the reset, the next tap is compared against 0, which is always far
                        // more than 400 ms away, so a triple tap fires only once.
                        floatBallLastClickTime = 0
                        return
                    }
                } else if (wakeupMethod == 2) {
                    onBallClicked("floating_ball")
                }
                // The timestamp is updated on every tap, whatever the wakeup method, except a
                // double tap that fires, which leaves it reset to zero.
                floatBallLastClickTime = System.currentTimeMillis()
            }
        })
        // Returning true consumes the long press, so the view's click listener does not also run
        // for that press. The isMoving check keeps a drag from counting as a long press.
        floatBall?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                floatBall?.run {
                    if (!isMoving() && FloatBallManager.getInstance().getWakeupMethod() == 0) {
                        onBallClicked("floating_ball")
                    }
                }
                return true
            }
        })
        // The initial float-ball visibility follows the app's foreground status at construction;
        // after that, the listener below keeps it in step.
        if (!AppStatusUtils.isAppForeground()) {
            floatBall?.showIfNeeded()
        }
        // Going to the foreground hides the float ball and stops the stats timer. Going to the
        // background shows the ball if needed and starts the timer again.
        AppStatusUtils.registerAppStatusChangedListener("FloatRootLayout", object : AppStatusUtils.AppStatusListener{
            override fun onForeground() {
                floatBall?.hide()
                FloatBallManager.getInstance().stopAppStatsQueryTimer()
            }

            override fun onBackground() {
                floatBall?.showIfNeeded()
                FloatBallManager.getInstance().startAppStatsQueryTimer()
            }

        })
    }

    private fun initFixedBall() {
        fixedBall = findViewById(R.id.ball_layout)
        /** 固定在底部的小球 */
        fixedBall?.forceShowIdleBall()
        fixedBall?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                onBallClicked("VoiceButton")
            }
        })
        // The long press first hides the keyboard guide. It acts only when the ball is idle: it
        // moves to state 1, then either opens the main activity with a flag or starts keyboard
        // input, depending on whether the app is in the foreground. It also sets the guide
        // preference, so showKeyboardGuide will not show the guide again. On a busy ball it
        // returns false, leaving the press unhandled.
        fixedBall?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                hideKeyboardGuide()
                if (fixedBall!!.isBallIdle) {
                    updateState(1, false)
                    if (!AppUtils.isAppForeground()) {
                        val intent = Intent(context, MainTabActivity::class.java)
                        intent.putExtra("key_from_voice_button_long_press", true)
                        ActivityUtils.startActivity(intent)
                    } else {
                        val requestParam =
                            GenericRequestParam.Builder().setQueryOrigin("long_press_voice_button")
                                .build()
                        AIRequestController.getInstance().startKeyboardInputAsync(requestParam)
                    }
                    MmkvSharedPrefs.getDefaultInstance()
                        .put("key_float_ball_long_click_guide", true)
                    //点击到了小球
                    val page = if (FloatManager.getInstance().windowState == 2){
                        "首页"
                    }else{
                        "结果页"
                    }
                    CommonWidgetReportUtils.reportCommonWidgetClickEvent("长按小球", pageType = page)
                    return true
                }
                return false
            }
        })
        // At construction, the fixed ball is visible only if the app is in the foreground. After
        // that, updateState's callbacks control it.
        if (AppStatusUtils.isAppForeground()) {
            fixedBall?.visibility = VISIBLE
        } else {
            fixedBall?.visibility = GONE
        }
    }

    private fun initCardContainer() {
        cardContainer = findViewById(R.id.fl_root_card_container)
        if (cardContainer != null) {
            val observer = cardContainer!!.viewTreeObserver
            observer?.addOnGlobalLayoutListener(cardContainerLayoutListener)
        }
    }

    private fun initKeyboardGuide() {
        keyboardGuide = findViewById(R.id.tv_keyboard_guide)
        keyboardGuideDimLayout = findViewById(R.id.keyboard_guide_dim_layout)
    }

    private fun initReceiver() {
    }

    /**
     * A tap on the container's own area tells the blank listener first, then hides the container
     * and removes its children, so the listener still runs while the dialog's views exist.
     */
    private fun initDialogContainerListener() {
        dialogContainer.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                Logger2.d(TAG, "click DialogContainer")
                dialogContainer.notifyBlankListener()
                hideDialogContainer()
            }
        })
    }

    private fun showFixedBall() {
        if (!attachedToWindow()) {
            return
        }
        if (fixedBall != null) {
            fixedBall!!.visibility = VISIBLE
        }
    }

    private fun hideFixedBall() {
        if (!attachedToWindow()) {
            return
        }
        if (fixedBall != null) {
            fixedBall!!.visibility = GONE
        }
    }

    /**
     * Showing the dim layout also makes the whole window take touches, so a tap outside the balls
     * reaches onTouchEvent.
     */
    private fun showDimLayout() {
        if (!attachedToWindow()) {
            return
        }
        dimLayout?.show()
        enableWindowTouchEvent()
    }

    /**
     * disableWindowTouchEvent checks the dim layout's isShowing, so it relies on hide() having
     * already updated that flag.
     */
    private fun hideDimLayout() {
        if (!attachedToWindow()) {
            return
        }
        dimLayout?.hide()
        disableWindowTouchEvent()
    }

    /**
     * Hides the card over 300 ms; hideCardImmediately passes 0 for the same call.
     */
    private fun hideCard() {
        if (!attachedToWindow()) {
            return
        }
        cardContainer?.hide(300L)
    }

    private fun hideCardImmediately() {
        if (!attachedToWindow()) {
            return
        }
        cardContainer?.hide(0)
    }

    /**
     * Runs only in portrait. It shows the card with no runnable, so showCardBegin is not set and
     * later setters still do not push data.
     */
    private fun showPortraitCard() {
        if (ScreenUtils.isPortrait()) {
            cardContainer?.saveData()
            cardContainer?.setCardMode(3)
            cardContainer?.inflateCard()
            cardContainer?.show(0, null)
        }
    }

    /**
     * Does nothing unless the guide is visible. When it is, it hides the guide and its dim view,
     * then lets disableWindowTouchEvent decide whether touches go back to the clip region.
     */
    private fun hideKeyboardGuide() {
        if (!attachedToWindow()) {
            return
        }
        if (keyboardGuide != null && keyboardGuide!!.visibility == VISIBLE) {
            Logger2.i(TAG, "hideKeyboardGuide")
            keyboardGuide?.visibility = GONE
            keyboardGuideDimLayout?.visibility = GONE
            disableWindowTouchEvent()
        }
    }

    /**
     * The whole window takes touches, so the clip region from ViewTouchRegionHelper is turned off.
     */
    private fun enableWindowTouchEvent() {
        if (FloatManager.DEBUG_ENABLE) {
            Logger2.d(TAG, "enableWindowTouchEvent")
        }
        FloatManager.getInstance().enableWindowTouchEvent(true)
        if (windowTouchClipHelper != null) {
            windowTouchClipHelper!!.enable(false)
        }
    }

    /**
     * Setters call this, but the data reaches the container only after showCard's runnable has set
     * showCardBegin. Until then the fields just collect values, and that runnable pushes them all
     * at once.
     */
    private fun updateCardData() {
        if (!attachedToWindow()) {
            return
        }
        if (FloatManager.DEBUG_ENABLE) {
            Logger2.d(TAG, "updateCardData")
        }
        if (showCardBegin && attachedToWindow()) {
            cardContainer?.setData(queryText, toastText, card, suggestList, feedbackInfo)
        }
    }

    /**
     * Null or empty text is ignored; otherwise the text is appended on a new line. Example: "A"
     * followed by adding "B" gives "A\nB". clearData and clearToastText start the text over.
     */
    fun addToastText(toast: String?) {
        if (StringUtils.isEmpty(toast)) {
            return
        }
        toastText = if (!StringUtils.isEmpty(toastText)) {
            toastText + "\n" + toast
        } else {
            toast
        }
        updateCardData()
    }

    /**
     * Any exception from isAttachedToWindow is logged and treated as detached, so every method
     * guarded by this check becomes a no-op.
     */
    fun attachedToWindow(): Boolean {
            return try {
                isAttachedToWindow
            } catch (e: Exception) {
                Logger2.e(TAG, "attachedToWindow Exception ", e)
                false
            }
    }

    /**
     * This method does not call updateCardData, so the container keeps its current data until the
     * next push. An OpenPlatformActivity on top has its own suggestion list cleared as well.
     */
    fun clearData() {
        card = null
        toastText = null
        suggestList = null
        val activity = ActivityUtils.getTopActivity()
        if (activity is OpenPlatformActivity) {
            activity.setSuggestList(null)
        }
    }

    fun clearToastText() {
        toastText = null
    }

    /**
     * The card is hidden at once and the state moves to 2 before ASR restarts with its own origin.
     * The container's data is saved only when saveResult is true.
     */
    fun closeQueryShortcutEditPage(saveResult: Boolean) {
        hideCardImmediately()
        updateState(2, false)
        ConversationManager.getInstance().startAsrRequest("close_shortcut_edit_page")
        if (saveResult) {
            cardContainer?.saveData()
        }
    }

    /**
     * This method is called both when the dim layout hides and when the keyboard guide hides.
     * Whole-window touches are turned off only when neither of them is still showing, so the last
     * one to hide actually turns them off.
     */
    fun disableWindowTouchEvent() {
        if (FloatManager.DEBUG_ENABLE) {
            Logger2.d(TAG, "disableWindowTouchEvent")
        }
        val isKeyboardGuideVisible = keyboardGuide != null && keyboardGuide!!.visibility == VISIBLE
        val isDimLayoutShowing = dimLayout?.isShowing ?: false
        if (!isKeyboardGuideVisible && !isDimLayoutShowing) {
            FloatManager.getInstance().enableWindowTouchEvent(false)
            if (windowTouchClipHelper != null) {
                windowTouchClipHelper!!.enable(true)
            }
        }
    }

    /**
     * Only the back key's ACTION_UP is consumed; ACTION_DOWN and other keys go to super. State 2
     * stops the request and goes to state 0. State 3 closes the shortcut edit page without saving.
     * Any other state only hides the keyboard guide.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (FloatManager.DEBUG_ENABLE) {
            Logger2.d(TAG, "dispatchKeyEvent" + event?.action)
        }
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (state == 2) {
                AIRequestController.getInstance().stopCurrentRequest()
                updateState(0, false)
            } else if (state == 3) {
                closeQueryShortcutEditPage(false)
            }
            // 如果键盘引导开着的，按返回键关闭键盘引导
            hideKeyboardGuide()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun forceShowIdleBall() {
        if (!attachedToWindow()) {
            return
        }
        // isVoiceBarIdle is true when there is no fixed ball, so the call is skipped in that case.
        if (!isVoiceBarIdle) {
            fixedBall?.forceShowIdleBall()
        }
    }

    /**
     * Returns 0 when the view is detached or when there is no fixed ball.
     */
    val ballTop: Int
        get() = if (!attachedToWindow()) {
            0
        } else fixedBall?.top ?: 0

    /**
     * This reverses what showAsrView did to the card: it shows suggestions if the card has them,
     * or moves the card down. It does so only for a visible card that is not showing the query
     * shortcut.
     */
    fun hideAsrView(delay: Long) {
        if (!attachedToWindow()) {
            return
        }
        asrTextView?.hide(delay)
        if (cardContainer != null && cardContainer!!.isVisible && !cardContainer!!.isQueryShortcutShow) {
            if (cardContainer!!.hasSuggest()) {
                cardContainer!!.showSuggest()
            } else {
                cardContainer!!.moveDown()
            }
        }
        val activity = ActivityUtils.getTopActivity()
        if (activity is OpenPlatformActivity) {
            if (activity.hasSuggest()) {
                activity.showSuggest()
            }
        }
    }

    /**
     * Removing all children means the next showDialogContainer starts from an empty container. The
     * blank listener is kept.
     */
    fun hideDialogContainer() {
        if (!attachedToWindow()) {
            return
        }
        if (dialogContainer.visibility == VISIBLE) {
            dialogContainer.removeAllViews()
            dialogContainer.visibility = GONE
        }
    }

    fun hideFloatBall() {
        if (!attachedToWindow()) {
            return
        }
        floatBall?.hide()
    }

    val isCardShow: Boolean
        get() = if (!attachedToWindow()) {
            false
        } else cardContainer != null && cardContainer!!.isCardShow

    /**
     * Reports idle, true, when the view is detached or has no fixed ball.
     */
    val isVoiceBarIdle: Boolean
        get() = if (attachedToWindow() && fixedBall != null) {
            fixedBall!!.isBallIdle
        } else true

    val isXiaobinShowing: Boolean
        get() = if (!attachedToWindow()) {
            false
        } else fixedBall?.isXiaobinShowing ?: false

    /**
     * Turning the screen off goes to state 0, which hides every child and asks FloatManager to
     * check whether to remove the window.
     */
    override fun onScreenStateChanged(screenState: Int) {
        super.onScreenStateChanged(screenState)

        if (screenState == SCREEN_STATE_OFF) {
            updateState(0, false)
        }
    }

    /**
     * Always returns true, so any touch that reaches the root is consumed. ACTION_UP in state 2
     * stops the request and moves to state 1, whereas the back key in state 2 moves to state 0.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (FloatManager.DEBUG_ENABLE) {
            Logger2.d(TAG, "onTouchEvent " + event?.action)
        }
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            if (state == 2) {
                AIRequestController.getInstance().stopCurrentRequest()
                updateState(1, false)
            }
            // 如果键盘引导开着的，点击窗口关闭键盘引导
            hideKeyboardGuide()
        }
        return true
    }

    /**
     * Each listener is removed before it is added, so it is never registered twice on the view's
     * current observer. This matters because a view's ViewTreeObserver can change when it is
     * attached.
     */
    fun reAddOnGlobalLayoutListener() {
        Logger2.d(TAG, "reAddOnGlobalLayoutListener")
        asrTextView?.let {
            val observer = it.viewTreeObserver
            observer?.removeOnGlobalLayoutListener(asrLayoutListener)
        }

        asrTextView?.let {
            val observer = it.viewTreeObserver
            observer?.addOnGlobalLayoutListener(asrLayoutListener)
        }

        cardContainer?.let {
            val observer = it.viewTreeObserver
            observer?.removeOnGlobalLayoutListener(cardContainerLayoutListener)
        }
        cardContainer?.let {
            val observer = it.viewTreeObserver
            observer?.addOnGlobalLayoutListener(cardContainerLayoutListener)
        }
    }

    /**
     * Stored only; the value is pushed on the next updateCardData or showCard.
     */
    fun setAttachmentFeedbackInfo(feedbackInfo: AttachmentFeedbackInfo?) {
        this.feedbackInfo = feedbackInfo
    }

    fun setCard(card: BaseCard?) {
        this.card = card
        // Unlike setQueryText and setAttachmentFeedbackInfo, this setter pushes the data right
        // away, subject to showCardBegin.
        updateCardData()
    }

    fun setCardMode(cardMode: Int) {
        this.cardMode = cardMode
    }

    fun setFloatLayoutParams(params: FloatLayoutParams?) {
        // Null is ignored, so the previous params stay in place.
        if (params == null) {
            return
        }
        this.floatLayoutParams = params
    }

    fun setQueryText(query: String?) {
        this.queryText = query
    }

    fun setSuggestList(suggestions: List<Suggestion.QuerySuggestion>?) {
        // The field is always stored. When an OpenPlatformActivity is on top, the list goes to
        // that activity instead of the card container.
        this.suggestList = suggestions
        val activity = ActivityUtils.getTopActivity()
        if (activity is OpenPlatformActivity) {
            activity.setSuggestList(suggestions)
        } else {
            updateCardData()
        }
    }

    /**
     * Sets the ASR view's start delay and duration from what the view has to make room for. A
     * shown card with suggestions hides them, giving delay 300 and duration 200. A shown card
     * without suggestions moves up, giving 0 and 300. An OpenPlatformActivity without suggestions
     * resets the duration to 300 but keeps any delay already chosen.
     */
    fun showAsrView() {
        if (!attachedToWindow()) {
            return
        }
        updateState(2, false)
        var asrBeginDelay: Long = 0
        var asrBeginDuration: Long = 300
        val activity = ActivityUtils.getTopActivity()
        if (cardContainer != null) {
            if (cardContainer!!.isCardShow) {
                if (cardContainer!!.hasSuggest()) {
                    cardContainer!!.hideSuggest()
                    asrBeginDelay = 300
                    asrBeginDuration = 200
                } else {
                    cardContainer!!.moveUp()
                }
            } else {
                // When no card is shown, a portrait card is brought up, except under
                // OpenPlatformActivity, which manages its own suggestions.
                if (activity !is OpenPlatformActivity) {
                    showPortraitCard()
                }
            }
        }
        if (activity is OpenPlatformActivity) {
            if (activity.hasSuggest()) {
                activity.hideSuggest()
                asrBeginDelay = 300
                asrBeginDuration = 200
            } else {
                asrBeginDuration = 300
            }
        }
        asrTextView?.show(asrBeginDelay, asrBeginDuration)
    }


    /**
     * Clearing showCardBegin stops setters from pushing data into the outgoing card. The runnable
     * handed to show sets it again, then applies mode, inflates, presets the params and sets the
     * data in that order.
     */
    fun showCard() {
        if (!attachedToWindow()) {
            return
        }
        updateState(2, false)
        // This uses visibility, not isCardShow. A visible container is hidden over 300 ms, and the
        // ASR view hides with the same delay; otherwise the ASR view hides at once.
        val hasCard = cardContainer != null && cardContainer!!.isVisible
        showCardBegin = false
        val r: Runnable = object : Runnable {
            override fun run() {
                showCardBegin = true
                cardContainer?.setCardMode(cardMode)
                cardContainer?.inflateCard()
                cardContainer?.presetData(floatLayoutParams)
                cardContainer?.setData(queryText, toastText, card, suggestList, feedbackInfo)
            }
        }
        if (hasCard) {
            hideCard()
            hideAsrView(300L)
        } else {
            hideAsrView(0)
        }
        cardContainer?.show(300L, r)
    }

    /**
     * This method is not guarded by attachedToWindow and does not remove earlier children. A null
     * listener leaves the previous blank listener in place.
     */
    fun showDialogContainer(
        child: View,
        layoutParams: ViewGroup.LayoutParams,
        blankListener: DialogContainerLayout.BlankListener?,
    ) {
        if (blankListener != null) {
            dialogContainer.setBlankListener(blankListener)
        }
        dialogContainer.addView(child, layoutParams)
        dialogContainer.visibility = VISIBLE
    }

    fun showFloatBall() {
        if (!attachedToWindow()) {
            return
        }
        floatBall?.showIfNeeded()
    }

    /**
     * Shows the guide only while the preference flag is unset, and returns true only in that case.
     * Whole-window touches are turned on, so a tap anywhere reaches onTouchEvent, which hides the
     * guide. The flag is written on a worker thread.
     */
    fun showKeyboardGuide(): Boolean {
        if (!attachedToWindow()) {
            return false
        }
        if (!MmkvSharedPrefs.getDefaultInstance()
                .getBoolean("key_float_ball_long_click_guide", false)
        ) {
            Logger2.i(TAG, "showKeyboardGuide")
            enableWindowTouchEvent()
            keyboardGuide?.visibility = VISIBLE
            keyboardGuideDimLayout?.visibility = VISIBLE
            HandlerUtils2.postOnWorkThread {
                MmkvSharedPrefs.getDefaultInstance()
                    .put("key_float_ball_long_click_guide", true)
            }
            return true
        }
        return false
    }

    fun showToast(toast: String?, duration: Long) {
        // This method is not guarded by attachedToWindow; it does nothing if the toast view was
        // not found.
        toastView?.show(toast, duration)
    }

    fun switchRecordBallState(state: Int) {
        if (!attachedToWindow()) {
            return
        }
        fixedBall?.switchRecordBallState(state)
    }

    fun updateAsrText(asrText: String?) {
        if (!attachedToWindow()) {
            return
        }
        val isLargeCardShow =
            (cardContainer != null && cardContainer!!.isLargeCardShow)
        // A progress bar is requested whenever the dialogue-flow card shows. Otherwise it needs a
        // large card and params whose hasProgressBar is set.
        val hasProgressBar = if (FloatManager.getInstance().isDialogueFowCardShow()) {
            true
        } else {
            isLargeCardShow && floatLayoutParams != null && floatLayoutParams!!.hasProgressBar
        }
        asrTextView?.setText(asrText, hasProgressBar)
    }

    fun updateFloatBallSize() {
        if (!attachedToWindow()) {
            return
        }
        if (floatBall!= null){
            floatBall!!.updateSize()
        }
    }

    /**
     * A repeated state is ignored unless forceUpdate is true. The new state is stored and sent to
     * FloatManager before any visibility work. State 0 runs its hides at once, while states 1 to 3
     * apply their changes only when FloatManager's add-window check finishes.
     */
    fun updateState(state: Int, forceUpdate: Boolean) {
        if (FloatManager.DEBUG_ENABLE) {
            Logger2.d(TAG, "updateState $state")
        }
        if (this.state == state && !forceUpdate) {
            return
        }
        // The view event is reported only on entering state 2 from state 0 or 1, and not when an
        // OpenPlatformActivity is on top. A null origin is reported as an empty string.
        if ((this.state == 0 || this.state == 1) && state == 2) {
            val topActivity = ActivityUtils.getTopActivity()
            if (topActivity !is OpenPlatformActivity) {
                val queryOrigin = FloatManager.getInstance().queryOrigin
                OneTrackReportHelper.reportConversationLayoutViewEvent(queryOrigin ?: "")
            }
        }
        this.state = state
        FloatManager.getInstance().notifyWindowStateChange(this.state)
        if (state == 0) {
            if (!AppStatusUtils.isAppForeground()) {
                showFloatBall()
            } else {
                hideFloatBall()
            }
            hideFixedBall()
            hideDimLayout()
            hideAsrView(0)
            hideCard()
            hideKeyboardGuide()
            hideDialogContainer()
            FloatManager.getInstance().checkRemoveWindow()
        } else {
            val onFinishedListener: OnFinishedListener
            if (state == 1) {
                onFinishedListener = object : OnFinishedListener {
                    override fun onFinished() {
                        // Passing forceUpdate as true makes the state-0 cleanup run even if the
                        // state has already become 0 by the time this callback fires.
                        if (FloatWindowConfig.getInstance().shouldHideWindow()) {
                            updateState(0, true)
                        } else {
                            if (AppStatusUtils.isAppForeground()) {
                                hideFloatBall()
                            }
                            showFixedBall()
                            hideDimLayout()
                            hideAsrView(delay = 0)
                            hideCard()
                        }
                    }
                }
            } else if (state == 2) {
                onFinishedListener = object : OnFinishedListener {
                    override fun onFinished() {
                        showFixedBall()
                        hideFloatBall()
                        showDimLayout()
                        hideKeyboardGuide()
                    }
                }
            } else if (state == 3) {
                onFinishedListener = object : OnFinishedListener {
                    override fun onFinished() {
                        hideFixedBall()
                        hideFloatBall()
                        showDimLayout()
                        hideAsrView(0)
                    }
                }
            } else {
                // An unknown state has already been stored and sent to FloatManager at this point,
                // but no window is added and no visibility changes.
                return
            }
            FloatManager.getInstance().checkAddWindow(onFinishedListener)
        }
    }

    /**
     * The inflate must come first because every lookup below depends on it, and dialogContainer
     * must be assigned before its listener is set.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_float_window, this, true)
        initDimLayout()
        initAsrView()
        initFloatBall()
        initFixedBall()
        initCardContainer()
        initKeyboardGuide()
        initReceiver()
        toastView = findViewById(R.id.tv_toast)
        dialogContainer = findViewById(R.id.cl_float_dialog)
        initDialogContainerListener()
        this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //初始化获取小球位置
                floatBall?.updateLocation()
                // The listener removes itself, so the float-ball location is read only after the
                // first layout pass. Inside the object, viewTreeObserver resolves to this layout's
                // observer.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        FloatWindowConfig.getInstance().updateWindowStatus()
    }
}

package com.xiaomi.xiaoailite.ai.request.floatwindow

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.blankj.utilcode.util.ThreadUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.ai.ConversationManager
import com.xiaomi.xiaoailite.ai.event.AiEvent
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard
import com.xiaomi.xiaoailite.ai.operations.card.QueryCard
import com.xiaomi.xiaoailite.ai.operations.card.ToastCard
import com.xiaomi.xiaoailite.ai.request.widget.DialogContainerLayout
import com.xiaomi.xiaoailite.ai.request.widget.FloatRootLayout
import com.xiaomi.xiaoailite.ai.request.widget.RecordingBallLayout
import com.xiaomi.xiaoailite.ai.request.quickfunction.QueryShortcutManager
import com.xiaomi.xiaoailite.ai.request2.BtSpeechRequestParam
import com.xiaomi.xiaoailite.ai.request2.GenericRequestParam
import com.xiaomi.xiaoailite.ai.template.TTSEntity
import com.xiaomi.xiaoailite.application.utils.PermissionsUtils
import com.xiaomi.xiaoailite.ui.dialog.ConversationInputController
import com.xiaomi.xiaoailite.utils.ActivityUtils
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager
import com.xiaomi.xiaoailite.utils.log.Logger2
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hosts the assistant's floating window (FloatRootLayout) over the app and other apps: adds it to
 * and removes it from the window manager, follows the conversation (the float session events of
 * ConversationManager) and tells listeners about window state changes. Window states are those of
 * FloatRootLayout.updateState: 0 none, 1 fixed ball only, 2 conversation, 3 conversation without
 * the balls.
 */
class FloatManager private constructor() {

    /** Told about every window state change. */
    fun interface OnWindowStateChangeListener {
        fun onWindowStateChange(state: Int)
    }

    private val listeners = CopyOnWriteArrayList<OnWindowStateChangeListener>()
    private var rootLayout: FloatRootLayout? = null
    private var windowParams: WindowManager.LayoutParams? = null
    private var sessionSubscription: Disposable? = null
    private var windowAdded = false

    var isInited = false
        private set

    /** Set while the guide runs; no window is shown until init. */
    private var disabled = false

    /** Where the current query came from. */
    var queryOrigin: String? = null
        private set

    val windowState: Int
        get() = rootLayout?.state ?: 0

    val ballTop: Int
        get() = rootLayout?.ballTop ?: 0

    private val windowManager: WindowManager
        get() = VAApplication.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager

    fun init() {
        Logger2.d(TAG, "init")
        disabled = false
        if (isInited) {
            return
        }
        isInited = true
        FloatBallManager.getInstance().init()
        FloatWindowConfig.getInstance().init()
        QueryShortcutManager.getInstance().init()
        sessionSubscription = ConversationManager.getInstance().registerFloatSessionEvent { onSessionEvent(it) }
        checkAddWindow(null)
    }

    fun disableWindow() {
        if (handedToMain { disableWindow() }) return
        disabled = true
        updateWindowState(0, true)
    }

    /** Ends the guide's hold: the ball shows again if the window was hidden. */
    fun enableWindow() {
        if (handedToMain { enableWindow() }) return
        disabled = false
        if (windowState == 0) {
            updateWindowState(1, false)
        }
    }

    fun isDisableWindow(): Boolean = disabled

    fun addWindowStateChangeListener(listener: OnWindowStateChangeListener?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeWindowStateChangeListener(listener: OnWindowStateChangeListener?) {
        listeners.remove(listener)
    }

    fun notifyWindowStateChange(state: Int) {
        for (listener in listeners) {
            listener.onWindowStateChange(state)
        }
    }


    fun updateWindowState(state: Int, immediately: Boolean) {
        if (handedToMain { updateWindowState(state, immediately) }) return
        // Before init there is no window: hiding it only touches a root that already exists.
        if (!isInited && (state != 0 || rootLayout == null)) {
            return
        }
        root().updateState(state, immediately)
    }

    /** Back to the fixed ball: the conversation view closes and its data is dropped. */
    fun resetWindow() {
        if (handedToMain { resetWindow() }) return
        val root = rootLayout ?: return
        root.clearData()
        root.clearToastText()
        root.forceShowIdleBall()
        root.updateState(if (disabled) 0 else 1, false)
    }

    /** Adds the window when it is missing and then, once it is attached, runs the listener. */
    fun checkAddWindow(listener: OnFinishedListener?) {
        if (handedToMain { checkAddWindow(listener) }) return
        if (disabled || !PermissionsUtils.hasFloatWindowPermission()) {
            return
        }
        val root = root()
        if (!windowAdded) {
            try {
                windowManager.addView(root, params())
                windowAdded = true
                root.reAddOnGlobalLayoutListener()
            } catch (e: RuntimeException) {
                Logger2.e(TAG, "checkAddWindow: $e")
                return
            }
            // The window attaches on its first layout pass: the listener waits for it (post does).
            root.post { listener?.onFinished() }
            return
        }
        listener?.onFinished()
    }

    /** Takes the window away unless the floating ball, which lives in it, is showing. */
    fun checkRemoveWindow() {
        if (handedToMain { checkRemoveWindow() }) return
        val root = rootLayout ?: return
        if (root.findViewById<View>(R.id.float_ball)?.visibility == View.VISIBLE) {
            return
        }
        removeWindow(root)
    }

    private fun removeWindow(root: FloatRootLayout) {
        if (windowAdded) {
            try {
                windowManager.removeViewImmediate(root)
            } catch (e: RuntimeException) {
                Logger2.e(TAG, "checkRemoveWindow: $e")
            }
            windowAdded = false
        }
    }

    fun recreateWindow() {
        if (handedToMain { recreateWindow() }) return
        rootLayout?.let { removeWindow(it) }
        rootLayout = null
        checkAddWindow(null)
    }

    /** Recreates the window when it was lost (not attached) or when forced. */
    fun checkRecreateWindow(force: Boolean) {
        if (handedToMain { checkRecreateWindow(force) }) return
        val root = rootLayout
        if (force || (windowAdded && root != null && !root.attachedToWindow())) {
            recreateWindow()
        }
    }

    /** Whether the window takes all touches (conversation) or only those on the balls. */
    fun enableWindowTouchEvent(enable: Boolean) {
        if (handedToMain { enableWindowTouchEvent(enable) }) return
        val root = rootLayout ?: return
        val lp = windowParams ?: return
        val flags = if (enable) lp.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL.inv()
        else lp.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        if (flags != lp.flags) {
            lp.flags = flags
            if (windowAdded) {
                try {
                    windowManager.updateViewLayout(root, lp)
                } catch (e: RuntimeException) {
                    Logger2.e(TAG, "enableWindowTouchEvent: $e")
                }
            }
        }
    }

    fun showDialogContainer(child: View, layoutParams: ViewGroup.LayoutParams, listener: DialogContainerLayout.BlankListener?) {
        if (handedToMain { showDialogContainer(child, layoutParams, listener) }) return
        rootLayout?.showDialogContainer(child, layoutParams, listener)
    }

    fun hideDialogContainer() {
        if (handedToMain { hideDialogContainer() }) return
        rootLayout?.hideDialogContainer()
    }

    /** The conversation is shown by an activity's dialogue flow instead of the window's card. */
    fun isDialogueFowCardShow(): Boolean {
        return com.xiaomi.xiaoailite.utils.ActivityUtils.getTopActivity() is com.xiaomi.xiaoailite.ai.request.AbstractDialogueFlowActivity
    }

    fun isVoiceBarIdle(): Boolean = rootLayout?.isVoiceBarIdle ?: true

    fun hideFloatBall() {
        if (handedToMain { hideFloatBall() }) return
        rootLayout?.hideFloatBall()
    }

    fun showFloatBall() {
        if (handedToMain { showFloatBall() }) return
        rootLayout?.showFloatBall()
    }

    fun updateFloatBallSize() {
        if (handedToMain { updateFloatBallSize() }) return
        rootLayout?.updateFloatBallSize()
    }

    fun showKeyboardGuide(): Boolean = rootLayout?.showKeyboardGuide() ?: false

    /**
     * Shows the toast in the window while the conversation is up; returns whether it did, so the
     * caller shows a system toast otherwise.
     */
    fun showToastIfNeeded(message: CharSequence?, duration: Int): Boolean {
        val root = rootLayout ?: return false
        if (!windowAdded || root.state != 2) {
            return false
        }
        ThreadUtils.runOnUiThread { root.showToast(message?.toString(), if (duration == 1) 3500L else 2000L) }
        return true
    }

    /** Asks for the overlay permission when it is missing; true when the request must wait for it. */
    fun showFloatWindowPermissionDialog(): Boolean {
        return !PermissionsUtils.checkFloatWindowPermission()
    }

    private fun root(): FloatRootLayout {
        var root = rootLayout
        if (root == null) {
            // The window's widgets are AppCompat's: they need an AppCompat theme.
            root = FloatRootLayout(ContextThemeWrapper(VAApplication.getContext(), R.style.WidgetsAppTheme))
            rootLayout = root
        }
        return root
    }

    /** The window's views live on the main thread: a call made on another is handed there; true then. */
    private fun handedToMain(call: () -> Unit): Boolean {
        if (ThreadUtils.isMainThread()) {
            return false
        }
        ThreadUtils.runOnUiThread(call)
        return true
    }

    private fun params(): WindowManager.LayoutParams {
        var lp = windowParams
        if (lp == null) {
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else
                @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
            lp = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
            )
            lp.gravity = Gravity.START or Gravity.TOP
            windowParams = lp
        }
        return lp
    }

    private fun onSessionEvent(event: AiEvent) {
        if (!isInited) {
            return
        }
        val root = root()
        when (event) {
            is AiEvent.ParamEvent -> {
                queryOrigin = event.param?.queryOrigin
                root.clearData()
                root.setQueryText(null)
                val param = event.param
                if (param is BtSpeechRequestParam) {
                    root.showAsrView()
                    root.updateAsrText("")
                    root.switchRecordBallState(RecordingBallLayout.RecordingState.STATE_RECORDING)
                } else if (param is GenericRequestParam) {
                    // A keyboard request: the input dialog takes the text and sends it as a query.
                    val activity = ActivityUtils.getTopActivity()
                    if (activity != null) {
                        DialogManager.getInstance().askForShow(ConversationInputController(activity, param), true)
                    }
                }
            }
            is AiEvent.ResultEvent -> root.updateAsrText(event.result?.text)
            is AiEvent.StopEvent -> root.switchRecordBallState(RecordingBallLayout.RecordingState.STATE_RECOGNIZE)
            is AiEvent.QueryEvent -> {
                root.setQueryText(event.query)
                root.setCardMode(event.cardDisplayMode)
                root.setFloatLayoutParams(event.floatParams)
                root.setAttachmentFeedbackInfo(event.feedbackInfo)
                // A dialogue-flow page on top shows the turn itself: the window keeps the voice bar.
                if ((event.hasShowCard() || !event.query.isNullOrEmpty()) && !isDialogueFowCardShow()) {
                    root.showCard()
                }
            }
            is AiEvent.CardShownEvent -> showCard(root, event.card)
            is AiEvent.CardEvent -> root.setCard(event.card)
            is AiEvent.SuggestionsEvent -> root.setSuggestList(event.suggests)
            is AiEvent.PlayingStateEvent -> if (!event.isPlaying && root.isVoiceBarIdle.not()) {
                root.forceShowIdleBall()
            }
            is AiEvent.IdleEvent -> backToIdleBall(root)
            // The request was stopped or handed to another mode: the ball stops listening.
            is AiEvent.NextTriggerModeEvent -> if (event.nextTriggerMode != 1) {
                root.hideAsrView(0)
                backToIdleBall(root)
            }
            else -> {
            }
        }
    }

    private fun backToIdleBall(root: FloatRootLayout) {
        root.forceShowIdleBall()
        if (root.state == 2 && !root.isCardShow) {
            root.updateState(1, false)
        }
    }

    private fun showCard(root: FloatRootLayout, card: BaseCard?) {
        when (card) {
            null, is QueryCard -> return
            is ToastCard -> root.addToastText((card.data as? TTSEntity<*>)?.text?.toString())
            else -> root.setCard(card)
        }
    }

    companion object {
        const val TAG = "FloatManager"

        /** Verbose logs of the floating window. */
        val DEBUG_ENABLE: Boolean = false

        private val INSTANCE: FloatManager by lazy { FloatManager() }

        @JvmStatic
        fun getInstance(): FloatManager = INSTANCE
    }
}

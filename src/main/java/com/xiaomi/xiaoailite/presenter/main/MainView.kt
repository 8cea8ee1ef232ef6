/*
 * Drives the main screen for a presenter, working on the layout found at R.id.main_root. On
 * construction it wires throttled click streams for the keyboard, floating-ball and AI-suggestion
 * entries, hands itself to the presenter, binds a red dot, and may show the privacy tips, speak
 * guide and idle ball. The presenter then calls the MainContract.View methods, and dialogs and
 * popups go through DialogManager's show and dismiss queue. The speak guide is shared state
 * between showSpeakGuideIfNeed and removeSpeakGuide, and it is offered only while active. The
 * owner must call onDestroy to release the red dot binding, the guide, its receiver, the bus
 * subscription and the tracked dialogs.
 */
package com.xiaomi.xiaoailite.presenter.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jakewharton.rxbinding3.view.clicks
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo
import com.xiaomi.bluetooth.functions.events.ConnectionBus
import com.xiaomi.bluetooth.functions.facade.BluetoothFacade
import com.xiaomi.bluetooth.ui.activity.DeviceDetailsActivity
import com.xiaomi.bluetooth.util.DeviceStateUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.ai.AIRequestController
import com.xiaomi.xiaoailite.ai.ConversationManager
import com.xiaomi.xiaoailite.ai.request2.GenericRequestParam
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager
import com.xiaomi.xiaoailite.application.manager.RedDotManager
import com.xiaomi.xiaoailite.application.scanner.main.ScanActivity
import com.xiaomi.xiaoailite.application.statistic.event.SelteToStatReporter
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.CommonWidgetReportUtils
import com.xiaomi.xiaoailite.application.utils.CommonUtils
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils
import com.xiaomi.xiaoailite.presenter.popup.SkillGuidePopup
import com.xiaomi.xiaoailite.ui.dialog.DeviceUpdateDialogController
import com.xiaomi.xiaoailite.ui.dialog.PrivacyUpdateDialogController
import com.xiaomi.xiaoailite.utils.ActivityUtils
import com.xiaomi.xiaoailite.utils.log.Logger
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class MainView(mActivity: Activity, mPresenter: MainContract.Presenter) : MainContract.View {

    companion object {
        const val TAG: String = "MainView"
    }

    /**
     * Every view lookup in this class goes through this root, so it is assigned first in init.
     */
    private val clRoot: ConstraintLayout
    /**
     * Stays null until initIdleBall runs at the end of init, so showIdleBall and hideIdleBall
     * calls made before then, including any made during onViewCreate, do nothing.
     */
    private var idleBallView: ImageView? = null

    /**
     * Non-null exactly while the speak guide is inflated and attached; showSpeakGuideIfNeed uses
     * it to avoid showing the guide twice.
     */
    private var speakGuideView: View? = null
    /**
     * ConnectionBus subscription that waits for a connected device when the guide cannot be shown
     * yet; created at most once while it is non-null.
     */
    private var connectionDisposable: Disposable? = null
    private val activity = mActivity

    /**
     * These controllers are kept so that onDestroy and dismissDeviceUpdateDialog can ask
     * DialogManager to dismiss them.
     */
    private var policyUpdateController: PrivacyUpdateDialogController? = null
    private var deviceUpdateDialogController: DeviceUpdateDialogController? = null

    /**
     * Set by onPause and onResume; it starts true so the call in init can show the guide.
     */
    private var active: Boolean = true

    // 需在init之前初始化，init中可能注册该receiver
    private val speakGuideReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Triggered by the local broadcast that showSpeakGuideIfNeed registers for while the guide
        // is visible.
        override fun onReceive(context: Context, intent: Intent) {
            removeSpeakGuide()
        }
    }

    /**
     * The order matters: events are bound before the presenter sees the view, and the guide check
     * runs while active is still true.
     */
    init {
        clRoot = activity.findViewById<View>(R.id.main_root) as ConstraintLayout
        // 初始化事件绑定
        initEvents()
        // 通知Presenter view初始化完成
        mPresenter.setView(this)
        mPresenter.onViewCreate(activity)

        //ai建议红点绑定
        val aiSuggestionView = clRoot.findViewById<View>(R.id.red_dot_ai_suggestion)
        // This key must match the one unbound in onDestroy.
        RedDotManager.getInstance().bindState("key_ai_suggestion_red_dot", aiSuggestionView)

        // 展示说话引导
        showSpeakGuideIfNeed(null)

        inflatePrivacyTips()

        // 悬浮球
        initIdleBall()
    }

    private fun initIdleBall() {
        idleBallView = clRoot.findViewById(R.id.idle_ball)
        // Only a windowState of 0 shows the ball; any other value hides it.
        if (FloatManager.getInstance().windowState == 0) {
            showIdleBall()
        } else {
            hideIdleBall()
        }
    }

    private fun inflatePrivacyTips() {
        // The tips are inflated only while privacy is not agreed; the nullable cast and safe call
        // make this a no-op when no stub with that id is found.
        if (GuidePrivacyUtils.isPrivacyAgree()) {
            return
        }
        (clRoot.findViewById<View>(R.id.vb_privacy_tips_layout) as ViewStub?)?.inflate()
    }

    private fun initEvents() {
        val keyboardView = clRoot.findViewById<View>(R.id.iv_query_keyboard)
        // throttleFirst passes the first tap and drops any tap within one second after it. For
        // example, taps at 0 ms, 400 ms and 1200 ms let the first and third through.
        keyboardView.clicks().throttleFirst(1, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(KeyboardClickHandler)

        // This local lookup finds the same view that initIdleBall later stores in the field.
        val idleBallView = clRoot.findViewById<View>(R.id.idle_ball)
        idleBallView.clicks().throttleFirst(1, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // check privacy
                if (GuidePrivacyUtils.showPrivacyDialog(activity)) {
                    return@subscribe
                }
                ConversationManager.getInstance().startAsrRequest(
                    "floating_ball"
                )
            }

        //AI技能建议入口
        val aiSuggestionView = clRoot.findViewById<View>(R.id.iv_ai_suggestion)
        //非arm64-v8a或Android 12及以上不展示
        if (!CommonUtils.abisIsV8a() || Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            aiSuggestionView?.visibility = View.GONE
        } else {
            aiSuggestionView?.clicks()?.throttleFirst(1, TimeUnit.SECONDS)
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.subscribe {
                    // check privacy
                    if (GuidePrivacyUtils.showPrivacyDialog(activity)) {
                        return@subscribe
                    }
                    ActivityUtils.startActivity(ScanActivity::class.java)
                }
        }
    }

    override fun showPrivacyUpdateDialog(text: String) {
        policyUpdateController =
            PrivacyUpdateDialogController(activity, text).also {
                // The controller is kept so that onDestroy can dismiss it.
                DialogManager.getInstance().askForShow(it)
            }
    }

    override fun showIdleBall() {
        idleBallView?.visibility = View.VISIBLE
    }

    override fun hideIdleBall() {
        idleBallView?.visibility = View.GONE
    }

    override fun showDeviceUpdateDialog(deviceInfo: XmBluetoothDeviceInfo) {
        // Any tracked device dialog is dismissed first, so at most one is tracked at a time.
        dismissDeviceUpdateDialog()
        DeviceUpdateDialogController(activity, deviceInfo,
            View.OnClickListener {
                // The tapped dialog opens the details screen with the device passed under
                // "current_bluetooth".
                val intent = Intent(activity, DeviceDetailsActivity::class.java)
                intent.putExtra("current_bluetooth", deviceInfo)
                ActivityUtils.startActivity(activity, intent)
            }).also {
            deviceUpdateDialogController = it
            DialogManager.getInstance().askForShow(it)
        }
    }

    override fun dismissDeviceUpdateDialog() {
        deviceUpdateDialogController?.let {
            DialogManager.getInstance().askForDismiss(it)
            // Clearing the field makes repeated dismiss calls no-ops.
            deviceUpdateDialogController = null
        }
    }

    fun onDestroy() {
        RedDotManager.getInstance().unbindState("key_ai_suggestion_red_dot")

        // removeSpeakGuide also unregisters the close receiver when the guide is showing.
        removeSpeakGuide()
        connectionDisposable?.dispose()
        connectionDisposable = null

        policyUpdateController?.let {
            DialogManager.getInstance().askForDismiss(it)
            policyUpdateController = null
        }

        deviceUpdateDialogController?.let {
            DialogManager.getInstance().askForDismiss(it)
            deviceUpdateDialogController = null
        }
    }

    override fun showGuideAllSkill() {
        // No reference is kept, so onDestroy does not dismiss this popup.
        val window = SkillGuidePopup(clRoot, activity)
        DialogManager.getInstance().askForShow(window)
    }

    override fun onHomeShowFinish() {
        //init floatWindow manager
        val floatWindowManager = FloatManager.getInstance()
        // The manager is initialised before the window is enabled.
        floatWindowManager.init()
        floatWindowManager.enableWindow()

        // Once the home screen has finished showing, any foreground on the decor view is cleared,
        // but only when the decor view is a FrameLayout.
        activity.window.decorView.let {
            if (it is FrameLayout) {
                it.foreground = null
            }
        }
    }

    /**
     * This handler is a singleton, so it holds no reference to the activity.
     */
    private object KeyboardClickHandler : Consumer<Unit> {
        override fun accept(t: Unit) {
            // Keyboard input starts only when showKeyboardGuide returns false. The statistics
            // below are reported in either case.
            if (!FloatManager.getInstance().showKeyboardGuide()) {
                val param = GenericRequestParam.Builder()
                    .setQueryOrigin("keyboard")
                    .build()
                AIRequestController.getInstance().startKeyboardInputAsync(param)
            }

            //埋点：页面标签设置为首页
            SelteToStatReporter.INSTANCE.mCurrentPage = "homepage"
            //埋点：首页->工具栏->键盘
            SelteToStatReporter.INSTANCE.reportToolbarKeyboardClick(SelteToStatReporter.INSTANCE.mCurrentPage)
            CommonWidgetReportUtils.reportCommonWidgetClickEvent(
                "\u865a\u62df\u952e\u76d8"
            )
        }
    }

    /**
     * Returns true only when a guide was showing. It detaches the view, clears the showing flag
     * and unregisters the receiver, undoing what showSpeakGuideIfNeed did when it inflated the
     * guide.
     */
    override fun removeSpeakGuide(): Boolean {
        speakGuideView?.let {
            clRoot.removeView(speakGuideView)
            speakGuideView = null
            BluetoothFacade.SpeakGuideFacade.setGuideShowing(false)
            LocalBroadcastManager.getInstance(VAApplication.getContext()).unregisterReceiver(speakGuideReceiver)
            return true
        }
        return false
    }

    override fun onPause() {
        active = false
    }

    override fun onResume() {
        active = true
        // Each return to the foreground checks the guide again.
        showSpeakGuideIfNeed(null)
    }

    /**
     * The checks run in order: the screen must be active, no guide may be showing, and the facade
     * must want the guide shown. If the device info, which is null from init and onResume, reports
     * no speak function, the method subscribes once to ConnectionBus. Each event whose
     * connectionState really counts as connected then calls back in with that device.
     */
    override fun showSpeakGuideIfNeed(info: XmBluetoothDeviceInfo?) {
        if (!active) {
            return
        }
        if (speakGuideView != null) {
            return
        }

        val needShow = BluetoothFacade.SpeakGuideFacade.needShowSpeakGuide()
        Logger.d(TAG, "showSpeakGuideIfNeed: needShow = $needShow")
        if (!needShow) {
            return
        }
        val hasSpeakFunction = BluetoothFacade.SpeakGuideFacade.hasSpeakFunction(info)
        Logger.d(TAG, "showSpeakGuideIfNeed: hasSpeakFunction = $hasSpeakFunction")
        if (!hasSpeakFunction) {
            if (connectionDisposable == null) {
                connectionDisposable = ConnectionBus.getInstance()
                    .register(object : Consumer<XmBluetoothDeviceInfo> {
                        override fun accept(info: XmBluetoothDeviceInfo) {
                            if (DeviceStateUtils.isReallyConnection(info.connectionState)) {
                                showSpeakGuideIfNeed(info)
                            }
                        }
                    })
            }
        } else {
            (clRoot.findViewById<View>(R.id.main_speak_guide) as ViewStub?)?.also {
                // Inflating replaces the stub, and the click removes the guide again.
                speakGuideView = it.inflate()
                speakGuideView?.setOnClickListener {
                    removeSpeakGuide()
                }
                // Once the guide is up, there is no need to wait for more connections.
                connectionDisposable?.dispose()

                // Marks the guide as shown and currently showing in the facade; removeSpeakGuide
                // resets only the showing flag.
                BluetoothFacade.SpeakGuideFacade.setShowSpeakGuide(false)
                BluetoothFacade.SpeakGuideFacade.setGuideShowing(true)
                // The receiver lets other components close the guide; it is unregistered in
                // removeSpeakGuide.
                val filter = IntentFilter("xm.action.CLOSE_SPEAK_GUIDE")
                LocalBroadcastManager.getInstance(VAApplication.getContext())
                    .registerReceiver(speakGuideReceiver, filter)
            }
        }
    }
}

/*
 * Runs the home page top bar: the account avatar, the connected-device widget and a now-playing
 * cover icon. Construction links the view to its presenter, calls onViewCreate, sets the avatar
 * click, registers a local broadcast receiver and binds a red dot. onDestroy releases the red-dot
 * bindings and the receiver, then forwards to the presenter. The presenter pushes device and
 * account state in through the View interface methods. Playback broadcasts from the three players
 * reach the inner receiver, which hides or shows the play icon, loads its cover and starts or
 * pauses its animations. The icon and its Lottie overlay are built on the first playback that is
 * shown and reused after that.
 */
package com.xiaomi.xiaoailite.presenter.main.title

import android.animation.Animator
import android.animation.AnimatorInflater
import android.app.Activity
import android.app.ActivityOptions
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.transition.Fade
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.jakewharton.rxbinding3.view.clicks
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo
import com.xiaomi.bluetooth.report2.ReportV3
import com.xiaomi.bluetooth.ui.dialog.DeviceConnectListPop
import com.xiaomi.bluetooth.ui.widget.DeviceConnectStateView
import com.xiaomi.bluetooth.util.ActivityUtils as AddDeviceUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager
import com.xiaomi.xiaoailite.ai.thirdparty.music.QQMusicPlayer
import com.xiaomi.xiaoailite.ai.thirdparty.tingting.TingTingPlayer
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.XimalayaPlayManager
import com.xiaomi.xiaoailite.application.manager.AudioType
import com.xiaomi.xiaoailite.application.manager.RedDotManager
import com.xiaomi.xiaoailite.application.statistic.event.SelteToStatReporter
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.CommonWidgetReportUtils
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils
import com.xiaomi.xiaoailite.application.utils.UiUtils
import com.xiaomi.xiaoailite.image.ImageManager
import com.xiaomi.xiaoailite.image.ScaleType
import com.xiaomi.xiaoailite.presenter.info.PersonalInfoActivity
import com.xiaomi.xiaoailite.presenter.main.MainContract
import com.xiaomi.xiaoailite.presenter.main.details.QQmusicDetailsActivity
import com.xiaomi.xiaoailite.presenter.main.details.TingTingDetailsActivity
import com.xiaomi.xiaoailite.presenter.main.details.XimalayaDetailsActivity
import com.xiaomi.xiaoailite.utils.ActivityUtils
import com.xiaomi.xiaoailite.utils.log.Logger2
import java.util.concurrent.TimeUnit

/**
 * 首页通栏主页View层
 *  显示设备标题和我的头像
 */
class TopTitleView(private val mActivity: Activity, private val mPresenter: TopTitleContract.Presenter, private val mMainPresenter: MainContract.Presenter) : TopTitleContract.View {

    companion object {
        private const val TAG = "TopTitleView"
    }

    /**
     * Property initializers run during construction, so the activity must already contain
     * main_root by then. Every other view here is looked up under this root.
     */
    private val clRoot = mActivity.findViewById<ConstraintLayout>(R.id.main_root)

    //用户头像
    private val ivLogin: ImageView = clRoot.findViewById(R.id.iv_login)

    //播放图标
    private var mPlayIcon: ImageView? = null

    //播放动效
    private var lavPlayAnim: LottieAnimationView? = null

    /**
     * Serves as both the placeholder and the error image for the cover. A pending, missing or
     * failed cover therefore leaves the icon transparent.
     */
    private val mDefaultDrawable: ColorDrawable = ColorDrawable(Color.TRANSPARENT)

    /**
     * Created on first access, including the access from onPause. That means onPause builds the
     * popup even if it was never shown.
     */
    private val deviceConnectListPopDelegate: DeviceConnectListPop by lazy { DeviceConnectListPop() }

    private fun getDeviceConnectListPop(): DeviceConnectListPop {
        return deviceConnectListPopDelegate
    }

    /**
     * Nullable, so setDeviceEmpty and setDeviceItemDetails do nothing if the layout has no
     * device_connect_state view.
     */
    private var deviceConnect: DeviceConnectStateView? = clRoot.findViewById(R.id.device_connect_state)

    init {
        // setView comes before onViewCreate so that any View callbacks the presenter makes during
        // creation have a target.
        mPresenter.setView(this)
        mPresenter.onViewCreate()
        initEvents()
        registerLocalReceiver()
        // Binds this key to the red_dot view. onDestroy unbinds the same key.
        RedDotManager.getInstance().bindState("key_top_title_view_red_dot", clRoot.findViewById(R.id.red_dot))
    }

    /**
     * On Lollipop and later, once the play icon exists, the detail screen opens with the icon as a
     * shared element. The early return keeps the plain start below from launching a second
     * activity.
     */
    private fun startActivityWithTransition(cls: Class<out Activity>) {
        val intent = Intent(mActivity, cls)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPlayIcon?.let {
                val options = ActivityOptions.makeSceneTransitionAnimation(mActivity, it, mActivity.getString(R.string.shared_element_name))
                ActivityUtils.startActivity(mActivity, intent, options.toBundle())
                return
            }
        }
        ActivityUtils.startActivity(mActivity, intent)
    }

    private var mRotationAnimator: Animator? = null

    /**
     * Does nothing until showPlayIcon has looked up the icon, and skips loading when the activity
     * is no longer alive. Callers pass possibly-null URLs that they got through safe calls.
     */
    private fun loadPlayCover(coverUrl: String?) {
        if (mPlayIcon == null) {
            return
        }
        if (com.blankj.utilcode.util.ActivityUtils.isActivityAlive(mActivity)) {
            ImageManager.with(mActivity)
                .load(coverUrl)
                .error(mDefaultDrawable)
                .placeholder(mDefaultDrawable)
                .asBitmap()
                .into(UiUtils.getRoundedImageTarget(mActivity, mPlayIcon!!))
        }
    }

    private fun initEvents() {
        // throttleFirst accepts one click and ignores the rest for one second, so a quick double
        // tap opens only one PersonalInfoActivity.
        ivLogin.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // The result of removeSpeakGuide is passed to the personal page as the
            // show_speak_guide extra.
            val showSpeakGuide = mMainPresenter.removeSpeakGuide()
            val bundle = Bundle()
            bundle.putBoolean("show_speak_guide", showSpeakGuide)
            ActivityUtils.startActivity(mActivity, PersonalInfoActivity::class.java, bundle)
            // mCurrentPage is set before the report that reads it. reportNavigationAddDeviceClick
            // later reads this same field.
            SelteToStatReporter.INSTANCE.mCurrentPage = "homepage"
            SelteToStatReporter.INSTANCE.reportNavigationAvatarClick(SelteToStatReporter.INSTANCE.mCurrentPage, SelteToStatReporter.INSTANCE.mIsLogin)
            CommonWidgetReportUtils.reportCommonWidgetClickEvent("个人中心")
        }
    }

    /**
     * The first call builds everything: it finds the icon, loads a rotation animator aimed at it
     * and installs 150 ms fade window transitions. It also clears the shared-element return and
     * reenter transitions and the icon's transitionName, attaches the click handler and adds the
     * Lottie overlay. Later calls only make the existing views visible again.
     */
    private fun showPlayIcon() {
        if (mPlayIcon == null) {
            mPlayIcon = clRoot.findViewById(R.id.main_play_icon)
            mPlayIcon?.setVisibility(View.VISIBLE)
            val imageView = mPlayIcon!!
            mRotationAnimator = AnimatorInflater.loadAnimator(mActivity, R.animator.icon_rotation_animator)
            mRotationAnimator?.setTarget(imageView)
            val fadeTransition = Fade()
            fadeTransition.setDuration(150)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mActivity.window.exitTransition = fadeTransition
                mActivity.window.reenterTransition = fadeTransition
                mActivity.window.sharedElementReturnTransition = null
                mActivity.window.sharedElementReenterTransition = null
                imageView.transitionName = null
            }
            // Clicks are throttled to one per second. An audioType outside 1 to 3 opens nothing.
            imageView.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
                // 1: QQ music, 2: Ximalaya, 3: TingTing
                when (AudioType.getInstance().audioType) {
                    1 -> {
                        startActivityWithTransition(QQmusicDetailsActivity::class.java)
                    }
                    2 -> {
                        startActivityWithTransition(XimalayaDetailsActivity::class.java)
                    }
                    3 -> {
                        startActivityWithTransition(TingTingDetailsActivity::class.java)
                    }
                    else -> {
                    }
                }
            }
            // The overlay is created in code, loops forever (repeatCount -1) and starts right
            // away. It is inserted directly after the icon with the icon's own layout params, so
            // it takes the same position and draws above it.
            lavPlayAnim = LottieAnimationView(mActivity)
            val animationView = lavPlayAnim!!
            animationView.scaleType = ImageView.ScaleType.CENTER_CROP
            animationView.setAnimation(R.raw.music_playing)
            animationView.repeatCount = -1
            animationView.playAnimation()
            val layoutParams = imageView.layoutParams
            val index = clRoot.indexOfChild(mPlayIcon)
            clRoot.addView(animationView, index + 1, layoutParams)
        } else {
            // Animation state is not touched here. The receiver calls startPlayAnimation or
            // stopPlayAnimation after this.
            mPlayIcon?.setVisibility(View.VISIBLE)
            lavPlayAnim?.setVisibility(View.VISIBLE)
        }

    }

    /**
     * Cancels the Lottie loop and leaves the rotation animator as it is. The next
     * startPlayAnimation starts Lottie again with playAnimation.
     */
    private fun hidePlayIcon() {
        mPlayIcon?.setVisibility(View.GONE)
        lavPlayAnim?.setVisibility(View.GONE)
        lavPlayAnim?.cancelAnimation()
    }

    private fun startPlayAnimation() {
        lavPlayAnim?.playAnimation()
        // A paused rotation is resumed, so it continues from its current angle. Otherwise the
        // animator is started.
        mRotationAnimator?.let {
            if (it.isPaused) {
                it.resume()
            } else {
                it.start()
            }
        }
    }

    /**
     * Pauses both animations but keeps the views visible. The receiver uses this when a track is
     * loaded but not playing.
     */
    private fun stopPlayAnimation() {
        mRotationAnimator?.pause()
        lavPlayAnim?.pauseAnimation()
    }

    private var mLocalReceiver: LocalBroadcastReceiver? = null

    private fun registerLocalReceiver() {
        // The null check stops a second registration. Registration goes through the application
        // context's LocalBroadcastManager, so only in-process broadcasts with these three actions
        // arrive.
        if (mLocalReceiver == null) {
            mLocalReceiver = LocalBroadcastReceiver()
            val filter = IntentFilter()
            filter.addAction("action_play_state_changed")
            filter.addAction("action_ximalaya_status_changed")
            filter.addAction("tingting_play_state_changed")
            LocalBroadcastManager.getInstance(VAApplication.getContext()).registerReceiver(mLocalReceiver!!, filter)
        }
    }

    private fun unregisterLocalReceiver() {
        if (mLocalReceiver != null) {
            LocalBroadcastManager.getInstance(VAApplication.getContext()).unregisterReceiver(mLocalReceiver!!)
            mLocalReceiver = null
        }
    }

    /**
     * Releases two red-dot keys, unregisters the receiver if it is held, and then destroys the
     * presenter.
     */
    fun onDestroy() {
        RedDotManager.getInstance().unbindState("key_main_page_add_device_red_dot")
        RedDotManager.getInstance().unbindState("key_top_title_view_red_dot")
        unregisterLocalReceiver()
        mPresenter.onDestroy()
    }

    private inner class LocalBroadcastReceiver : BroadcastReceiver() {
        /**
         * Every branch follows the same order. A stopped player hides the icon whatever the
         * current audioType is. A player that is not the current audioType is ignored. Otherwise
         * the icon is shown, its cover loaded, and the animations started or paused. Example: a
         * Ximalaya broadcast arrives while audioType is 1 and Ximalaya is not stopped, so the
         * method returns without touching the icon.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or a null action is ignored.
            val action = intent?.action ?: return
            when (action) {
                "action_play_state_changed" -> {
                    QQMusicPlayer.getInstance().let { musicPlayer ->
                        if (musicPlayer.isStoped()) { //播放停止
                            hidePlayIcon()
                            return
                        }
                        if (AudioType.getInstance().audioType != 1) {
                            return
                        }
                        showPlayIcon()
                        loadPlayCover(musicPlayer.getCurrentSong()?.cover_url)
                        if (musicPlayer.isPlaying()) { //是否在播放
                            startPlayAnimation()
                            return
                        }
                        stopPlayAnimation()
                        return
                    }
                }
                "action_ximalaya_status_changed" -> {
                    XimalayaPlayManager.getInstance().let { musicPlayer ->
                        if (musicPlayer.isStop()) { //播放停止
                            hidePlayIcon()
                            return
                        }
                        if (AudioType.getInstance().audioType != 2) {
                            return
                        }
                        showPlayIcon()
                        loadPlayCover(musicPlayer.getCurrentSong()?.album?.coverUri)
                        if (musicPlayer.isPlaying()) { //是否在播放
                            startPlayAnimation()
                            return
                        }
                        stopPlayAnimation()
                        return
                    }
                }
                "tingting_play_state_changed" -> {
                    TingTingPlayer.getInstance().let { musicPlayer ->
                        if (musicPlayer.isStopped()) { //播放停止
                            hidePlayIcon()
                            return
                        }
                        if (AudioType.getInstance().audioType != 3) {
                            return
                        }
                        showPlayIcon()
                        loadPlayCover(musicPlayer.getPlayItem()?.coverUrl)
                        if (musicPlayer.isPlaying()) { //是否在播放
                            startPlayAnimation()
                            return
                        }
                        stopPlayAnimation()
                        return
                    }
                }
            }
        }
    }


    /**
     * Closes the device popup when the host pauses.
     */
    fun onPause() {
        getDeviceConnectListPop().dismiss()
    }

    /**
     * Shows the no-device state and replaces any click listener set by setDeviceItemDetails.
     */
    override fun setDeviceEmpty() {
        deviceConnect?.apply {
            setNoDevice()
        }

        deviceConnect?.apply {
            setOnClickListener {
                // If showPrivacyDialog returns true, the click ends there. Otherwise the
                // add-device flow starts with source "homebar" and the click is reported with an
                // empty id.
                if (GuidePrivacyUtils.showPrivacyDialog(mActivity)) {
                    return@setOnClickListener
                }
                startAddDeviceActivity("homebar")
                SelteToStatReporter.INSTANCE.reportNavigationAddDeviceClick(SelteToStatReporter.INSTANCE.mCurrentPage)
                ReportV3.reportHomeBtnClick("")
            }
        }
    }

    /**
     * The listener captures this device info, so each call replaces the previous listener with one
     * that reports the newest vidPid.
     */
    override fun setDeviceItemDetails(xmBluetoothDeviceInfo: XmBluetoothDeviceInfo) {
        deviceConnect?.apply {
            setData(xmBluetoothDeviceInfo)
        }

        deviceConnect?.apply {
            setOnClickListener {
                // Shows the connected-device popup, anchored to the device widget.
                getDeviceConnectListPop().showPop(deviceConnect, mActivity)
                ReportV3.reportHomeBtnClick(xmBluetoothDeviceInfo.vidPid)
            }
        }
    }

    override fun showAccountAvatar(iconUrl: String?) {
        // A null or empty URL leaves the current avatar and background unchanged.
        if (!TextUtils.isEmpty(iconUrl)) {
            Logger2.logDebug(TAG, "showAccountAvatar with iconUnSelect url.")
            if (com.blankj.utilcode.util.ActivityUtils.isActivityAlive(mActivity)) {
                ImageManager.with(mActivity)
                    .load(iconUrl)
                    .asBitmap()
                    .scaleType(ScaleType.CENTER_CROP)
                    .into(
                        UiUtils.getRoundedImageTarget(
                            mActivity,
                            ivLogin
                        )
                    )
            }
            // The border is applied even when the activity is not alive and the image load was
            // skipped.
            ivLogin.setBackgroundResource(R.drawable.avatar_border)
        }
    }

    /**
     * Loads the bundled not-logged-in image directly into ivLogin, without the rounded target that
     * showAccountAvatar uses.
     */
    override fun showNotLoginAvatar() {
        Logger2.logDebug(TAG, "showNotLoginAvatar")
        if (com.blankj.utilcode.util.ActivityUtils.isActivityAlive(mActivity)) {
            ImageManager.with(mActivity)
                .load(R.drawable.main_tab_not_login)
                .asBitmap()
                .scaleType(ScaleType.CENTER_CROP)
                .into(ivLogin)
        }
        // Clears the avatar_border that showAccountAvatar may have set.
        ivLogin.background = null
    }

    override fun startAddDeviceActivity(addFrom: String) {
        try {
            // Any exception from either call is logged at debug level and swallowed, so a failed
            // launch leaves the page unchanged.
            FloatManager.getInstance().updateWindowState(0, true)
            AddDeviceUtils.startAddActivity(mActivity, addFrom, "homepage_add_device_btn", "首页添加设备")
        } catch (e: Exception) {
            Logger2.logDebug(TAG, "startAddDeviceActivity", e)
        }
    }
}

/*
 * Drives in-app version updates: a single instance subscribes on construction to a resource stream
 * of update info, parses it into OtaAppUtils' shared updateInfo and publishes AppUpdateState
 * events to listeners through an RxJava BehaviorSubject. handleUpdateAppResource must store
 * updateInfo before hasNewVersion, checkShowUpdateDialog or checkUpdateApp can act on it. The
 * update dialog's confirm button calls checkUpdateApp, which checks connectivity, asks for
 * confirmation on mobile data, then hands off to startUpdateApp. startUpdateApp either installs an
 * existing package or starts a download whose events AppDownloadObserver turns into state events.
 * A network listener also re-enters checkUpdateApp on reconnect while an update is in progress
 * and, on Wi-Fi, schedules offline-engine and wake-up resource checks.
 */
package com.xiaomi.xiaoailite.application.update2

import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.xiaomi.xiaoailite.R
import com.xiaomi.xiaoailite.VAApplication
import com.xiaomi.xiaoailite.ai.edge.instruction.ResourceManager
import com.xiaomi.xiaoailite.application.manager.RedDotManager
import com.xiaomi.xiaoailite.application.reflect.SoFileUpdater
import com.xiaomi.xiaoailite.application.utils.OtaAppUtils
import com.xiaomi.xiaoailite.domain.usecase.ObservableUseCase
import com.xiaomi.xiaoailite.domain.resource.NoOtaDataResource
import com.xiaomi.xiaoailite.domain.resource.OtaDataResource
import com.xiaomi.xiaoailite.domain.resource.Resource
import com.xiaomi.xiaoailite.domain.resource.ResourceCached
import com.xiaomi.xiaoailite.domain.resource.ResourceRepo
import com.xiaomi.xiaoailite.model.OtaAppUpdateInfo
import com.xiaomi.xiaoailite.network.DownloadManager
import com.xiaomi.xiaoailite.network.NetworkManager
import com.xiaomi.xiaoailite.network.download.DownloadEvent
import com.xiaomi.xiaoailite.network.download.DownloadInfo
import com.xiaomi.xiaoailite.ui.dialog.DownloadDialogController
import com.xiaomi.xiaoailite.ui.dialog.MobileNetworkDialogController
import com.xiaomi.xiaoailite.ui.dialog.UpdateDialogController
import com.xiaomi.xiaoailite.utils.LiteAppUtils
import com.xiaomi.xiaoailite.utils.SchedulersUtils
import com.xiaomi.xiaoailite.utils.ThreadPoolManager
import com.xiaomi.xiaoailite.utils.ToastUtils2
import com.xiaomi.xiaoailite.utils.json.JsonUtils2
import com.xiaomi.xiaoailite.utils.log.Logger2
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

/**
 * Construction subscribes to the update stream and registers a network listener, so instances must
 * come only from getInstance, which builds exactly one.
 */
class UpdateManager {

    /**
     * 给外部监听的事件
     */
    private val eventSubject: BehaviorSubject<AppUpdateState> = BehaviorSubject.create()

    /**
     * When the application has no repo, the update-info subscription is never made and
     * requestAppUpdateInfoRefresh does nothing.
     */
    private val resourceRepo: ResourceRepo? = VAApplication.getInstance().resourceRepo

    /**
     * Holds the update dialog most recently asked for, so a later update or download dialog can
     * dismiss it first; the dialog's cancel listener clears it.
     */
    private var updateDialogController: UpdateDialogController? = null

    /**
     * While false, every Wi-Fi onConnected schedules SoFileUpdater.checkSoFilesFromServer on the
     * IO pool.
     */
    var wakeupInited: Boolean = false // 判断唤醒是否初始化过

    /**
     * While false, every Wi-Fi onConnected schedules ResourceManager.checkOfflineResFromServer on
     * the IO pool.
     */
    var offlineEngineInited: Boolean = false // 判断离线Engine是否初始化过


    /**
     * Holder's class initialization runs once, on the first getInstance call, which makes the
     * singleton lazy and single.
     */
    private object Holder {
        val INSTANCE = UpdateManager()
    }

    init {
        // The transformer delivers results on the main thread, so handleUpdateAppResource and the
        // dialog calls it makes run there.
        resourceRepo?.getResourceObservable(OtaAppUtils.getAppUpdateInfoFileName())
                ?.compose(SchedulersUtils.INSTANCE.ioToMainObservableTransformer())?.subscribe(AppUpdateObserver())
        NetworkUtils.registerNetworkStatusChangedListener(object : NetworkUtils.OnNetworkStatusChangedListener {
            override fun onConnected(networkType: NetworkUtils.NetworkType?) {
                Logger2.d(TAG, "Network onConnected!")
                val otaAppUtils = OtaAppUtils.getInstance()
                // Re-entering checkUpdateApp repeats the network-type check, so a download resumed
                // on mobile data asks for confirmation again.
                if (otaAppUtils.isUpdating) {
                    //正在下载，连接上网络后继续下载
                    checkUpdateApp()
                }
                // Only Wi-Fi connections trigger the resource checks; a mobile connection never
                // schedules them.
                if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) { //wifi联网的话，更新离线推理引擎资源
                    if (!offlineEngineInited) ThreadPoolManager.getInstance().executeOnIOPool { ResourceManager.checkOfflineResFromServer() }
                    if (!wakeupInited) ThreadPoolManager.getInstance().executeOnIOPool { SoFileUpdater.checkSoFilesFromServer() }
                }
            }

            override fun onDisconnected() {

            }
        })
    }

    /**
     * 开始下载App
     */
    private fun startUpdateApp() {
        // Any exception is logged and swallowed; the red dot then stays set because clearing it is
        // the last step.
        try {
            Logger2.d(TAG, "[startUpdateApp]")

            val otaAppUtils = OtaAppUtils.getInstance()
            val updateApkExist = otaAppUtils.updateApkExist()
            // Without updateInfo or an appUrl the method returns early: no dialog, no download and
            // the red dot is left unchanged.
            val mUpdateInfo = otaAppUtils.updateInfo ?: return

            val forceUpdate = mUpdateInfo.forceUpdate
            val appUrl = mUpdateInfo.appUrl ?: return
            // A forced update swaps the update dialog for a download-progress dialog; with no top
            // activity no dialog appears, but the download still starts.
            if (forceUpdate) {
                //强制更新，显示apk下载进度
                DialogManager.getInstance().also {
                    if (updateDialogController != null) {
                        it.askForDismiss(updateDialogController!!)
                        updateDialogController = null
                    }
                    val topActivity = ActivityUtils.getTopActivity()
                    if (topActivity != null) {
                        it.askForShow(DownloadDialogController(topActivity), true)
                    }
                }
            }

            // Install happens only when the package exists and the update is not forced. For
            // example, exists = true with forceUpdate = true takes the else branch and downloads
            // again under the progress dialog.
            if (updateApkExist && !forceUpdate) {
                // 安装包已经存在，且无强制下载，下载完成，安装
                LiteAppUtils.installApp(OtaAppUtils.getDownloadPath(appUrl, false))
                Logger2.d(TAG, "[startUpdateApp] update apk exist, install directly!")

            } else {
                //开始下载apk安装包，并且做下载事件回调
                val downloadInfo = DownloadInfo.create(appUrl, OtaAppUtils.getDownloadPath(appUrl, true), false)

                otaAppUtils.registAppDownloadObserver(appUrl)
                // forceUpdate is handed to the observer so the finished event it emits carries the
                // same flag.
                DownloadManager.getInstance().create(downloadInfo).toObservable().compose(SchedulersUtils.INSTANCE.ioToMainObservableTransformer()).subscribe(AppDownloadObserver(forceUpdate))
            }
            //取消版本升级红点
            RedDotManager.getInstance().setState("key_version_upgradable_red_dot", false)
        } catch (e: Exception) {
            Logger2.e(TAG, "[startUpdateApp]", e)
        }

    }

    /**
     * 处理更新应用实时通信
     */
    private fun handleUpdateAppResource(data: String?) {
        Logger2.d(TAG, "[handleUpdateAppResource]")
        // A null payload is ignored and leaves the previous updateInfo and events in place.
        if (data == null) return

        try {
            val otaAppUtils = OtaAppUtils.getInstance()
            // If parsing throws, the catch below logs it and updateInfo keeps its earlier value.
            val updateInfo = JsonUtils2.parseObject(data, OtaAppUpdateInfo::class.java)
            otaAppUtils.updateInfo = updateInfo

            // 回调给外部的event
            if (hasNewVersion()) {
                val appUpdateStateEvent: AppUpdateState
                val mApkPath = otaAppUtils.updateApkExist()
                val mUpdateInfo = otaAppUtils.updateInfo ?: return

                val forceDownload = mUpdateInfo.forceUpdate
                val appUrl = mUpdateInfo.appUrl

                if (mApkPath) {
                    // A package already on disk yields DownloadFinishedEvent, so a listener can
                    // install without downloading.
                    appUpdateStateEvent = AppUpdateState.DownloadFinishedEvent(forceDownload, appUrl)
                    eventSubject.onNext(appUpdateStateEvent)
                    Logger2.d(TAG, "[handleUpdateAppResource] onNext DownloadFinishedEvent!")
                } else {
                    appUpdateStateEvent = AppUpdateState.CanUpdateEvent(forceDownload)
                    eventSubject.onNext(appUpdateStateEvent)
                    Logger2.d(TAG, "[handleUpdateAppResource] onNext CanUpdateEvent!")
                    //设置版本升级红点
                    RedDotManager.getInstance().setState("key_version_upgradable_red_dot", true)
                }
                // Passing true skips the dialog when OtaAppUtils records this version as already
                // shown.
                checkShowUpdateDialog(true)
            } else {
                //取消版本升级红点
                RedDotManager.getInstance().setState("key_version_upgradable_red_dot", false)
                val latestEvent = AppUpdateState.IsLatestEvent
                eventSubject.onNext(latestEvent)
                Logger2.d(TAG, "[handleUpdateAppResource] onNext IsLatestEvent!")
            }
        } catch (e: Exception) {
            Logger2.d(TAG, "[handleUpdateAppResource]", e)
        }

    }

    /**
     * 展示应用升级对话框，有强制更新和普通更新的区分
     */
    private fun showUpdateDialog(forceUpdate: Boolean) {
        try {
            Logger2.d(TAG, "[showUpdateDialog]")
            val dialogManager = DialogManager.getInstance()
            if (updateDialogController != null) {
                dialogManager.askForDismiss(updateDialogController!!)
                updateDialogController = null
            }
            val topActivity = ActivityUtils.getTopActivity()
            val otaAppUtils: OtaAppUtils = OtaAppUtils.getInstance()

            // Confirm runs checkUpdateApp. Cancel on a normal update saves the show info, so later
            // checkShowUpdateDialog(true) calls return false; cancel on a forced update exits the
            // app.
            updateDialogController = UpdateDialogController(topActivity, View.OnClickListener { checkUpdateApp() }, View.OnClickListener {
                if (!forceUpdate) otaAppUtils.saveShowInfo() //非强制更新情况下，保存
                else AppUtils.exitApp()
                updateDialogController = null
            }, forceUpdate)
            if (updateDialogController != null) dialogManager.askForShow(updateDialogController!!)
        } catch (e: Exception) {
            Logger2.e(TAG, "[showUpdateDialog]", e)
        }

    }


    /**
     * 检查更新App信息，弹出对应Dialog，如有新版本则自动展示对话框
     */
    fun checkShowUpdateDialog(checkShowBefore: Boolean): Boolean {
        try {
            Logger2.d(TAG, "[checkShowUpdateDialog]")
            val otaAppUtils: OtaAppUtils = OtaAppUtils.getInstance()
            if (hasNewVersion()) { //如果该版本已经显示过，将不再显示
                // With checkShowBefore false the dialog is shown even for a version already seen.
                // Returns true only when a dialog was requested.
                if (checkShowBefore && otaAppUtils.isShowedBefore) {
                    return false
                }
                // A missing updateInfo falls back to a non-forced dialog.
                showUpdateDialog(otaAppUtils.updateInfo?.forceUpdate ?: false)
                return true
            }
        } catch (e: Exception) {
            Logger2.e(TAG, "[checkShowUpdateDialog]", e)
        }

        return false
    }

    /**
     * 检查更新App
     */
    fun checkUpdateApp() {
        try {
            Logger2.e(TAG, "[checkUpdateApp]")
            val otaAppUtils: OtaAppUtils = OtaAppUtils.getInstance()
            val updateInfo = otaAppUtils.updateInfo
            val appUrl = updateInfo?.appUrl
            // A download needs a non-empty URL; without one nothing is shown to the user.
            if ((updateInfo == null || StringUtils.isEmpty(appUrl))) {
                Logger2.e(TAG, "[checkUpdateApp] Invalid app url address ! " + updateInfo)
                return
            }
            val networkManager = NetworkManager.getInstance()
            // With no network only a toast is shown, and no dialog or download follows.
            if (!networkManager.isNetworkAvailable()) {
                ToastUtils2.showShort(R.string.no_network)
            } else {
                // On mobile data the download starts only from the confirmation dialog's click;
                // otherwise it starts immediately.
                if (NetworkManager.getInstance().isMobileAvailable()) {//非WiFi情况下，弹窗提示
                    val dialogManager = DialogManager.getInstance()
                    val topActivity = ActivityUtils.getTopActivity()
                    dialogManager.askForShow(MobileNetworkDialogController(topActivity, View.OnClickListener { startUpdateApp() }), true)
                } else {
                    startUpdateApp()
                }
            }

        } catch (e: Exception) {
            Logger2.e(TAG, "[checkUpdateApp]", e)
        }

    }

    /**
     * 判断是否需要应用升级对话框，如果需要显示，则返回true
     */
    fun hasNewVersion(): Boolean {
        try {
            val otaAppUtils: OtaAppUtils = OtaAppUtils.getInstance()
            val appContext = VAApplication.getContext()
            val upgradeMessage = otaAppUtils.updateInfo?.upgradeMessage

            // Both conditions must hold. For example, info whose upgradeMessage is empty gives
            // false even when needShowAppUpgradeContent returns true.
            val hasNewVersion = otaAppUtils.needShowAppUpgradeContent(appContext) && !StringUtils.isEmpty(upgradeMessage)
            Logger2.d(TAG, "hasNewVersion $hasNewVersion")
            return hasNewVersion
        } catch (e: Exception) {
            // Any exception reads as no new version.
            Logger2.d(TAG, "hasNewVersion Exception")
        }

        return false
    }

    /**
     * Regist to get updateEvent
     */
    fun registerReceiver(consumer: Consumer<AppUpdateState>): Disposable {

        // The BehaviorSubject replays the latest state to each new consumer, so a screen
        // registering after the check still gets, say, CanUpdateEvent. The caller owns the
        // returned Disposable and must dispose it to stop receiving.
        return eventSubject.compose(SchedulersUtils.INSTANCE.ioToMainObservableTransformer()).subscribe(consumer)
    }

    /**
     * 监听应用更新信息
     */
    private inner class AppUpdateObserver : ObservableUseCase.EmptyDisposableObserver<Resource>() {
        /**
         * NoOtaDataResource only requests a refresh; OtaDataResource requests a refresh and parses
         * its data; ResourceCached parses without refreshing; other types are ignored.
         */
        override fun onNext(resource: Resource) {
            super.onNext(resource)

            try {
                Logger2.d(TAG, "[AppUpdateObserver] onNext:$resource")
                var data: String? = null
                if (resource is NoOtaDataResource) {
                    // The refreshed result comes back through this same observer via the init
                    // subscription.
                    requestAppUpdateInfoRefresh()
                    return
                } else if (resource is OtaDataResource) {
                    requestAppUpdateInfoRefresh()
                    data = resource.data
                } else if (resource is ResourceCached) {
                    data = resource.data
                } else {
                    return
                }

                handleUpdateAppResource(data)
            } catch (e: Exception) {
                Logger2.d(TAG, "[AppUpdateObserver] onNext", e)
            }

        }
    }

    /**
     * 下载应用更新包
     */
    private inner class AppDownloadObserver internal constructor(val forceUpdate: Boolean) : ObservableUseCase.EmptyDisposableObserver<DownloadEvent>() {
        override fun onNext(downloadEvent: DownloadEvent) {
            super.onNext(downloadEvent)
            val logMsg: String
            var appDownloadStateEvent: AppUpdateState? = null
            // Codes 0 to 3 map to start, progress, finished and failed; any other code returns
            // early, without an event or a log line.
            when (downloadEvent.event()) {
                0 -> {
                    appDownloadStateEvent = AppUpdateState.DownloadStartEvent
                    logMsg = "[AppDownloadObserver] onNext DownloadStartEvent!"
                }

                1 -> {
                    // A missing info reports progress 0.
                    val progress = downloadEvent.info()?.progress() ?: 0
                    appDownloadStateEvent = AppUpdateState.DownloadProgressEvent(progress)
                    logMsg = "[AppDownloadObserver] onNext DownloadingEvent, progress is $progress"
                }

                2 -> {
                    // A 100 progress event goes out first, so progress listeners reach full before
                    // the finished event. With no info the URL is empty.
                    eventSubject.onNext(AppUpdateState.DownloadProgressEvent(100))
                    val appUrl = downloadEvent.info()?.url() ?: ""

                    appDownloadStateEvent = AppUpdateState.DownloadFinishedEvent(forceUpdate, appUrl)
                    logMsg = "[AppDownloadObserver] onNext DownloadingEvent!"
                }

                3 -> {
                    appDownloadStateEvent = AppUpdateState.DownloadFailedEvent
                    logMsg = "[AppDownloadObserver] onNext DownloadFailedEvent!"
                }

                else -> return
            }

            // Each code that reaches this point has set the event, so the let block always emits.
            appDownloadStateEvent?.let {
                eventSubject.onNext(it)
            }

            Logger2.d(TAG, logMsg)
        }

        /**
         * Disposing on completion releases this observer once the download stream ends.
         */
        override fun onComplete() {
            super.onComplete()
            if (!isDisposed) {
                dispose()
            }
        }

        /**
         * A stream error is reported as the same DownloadFailedEvent as event code 3.
         */
        override fun onError(e: Throwable) {
            val appDownloadStateEvent = AppUpdateState.DownloadFailedEvent
            eventSubject.onNext(appDownloadStateEvent)
            Logger2.d(TAG, "[AppDownloadObserver] onError DownloadFailedEvent!")
        }
    }

    /**
     * 请求应用更新信息
     */
    fun requestAppUpdateInfoRefresh() {
        Logger2.d(TAG, "requestAppUpdateInfoRefresh")
        // The fresh data arrives through the getResourceObservable subscription made in init, not
        // through a return value.
        resourceRepo?.requestFresh(OtaAppUtils.getAppUpdateInfoFileName())
    }

    companion object {
        const val TAG = "UpdateManager"

        /**
         * JvmStatic lets Java callers write UpdateManager.getInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun getInstance(): UpdateManager = Holder.INSTANCE
    }
}

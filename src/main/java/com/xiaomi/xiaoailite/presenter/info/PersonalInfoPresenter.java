/*
 * Runs the personal center screen's logic between click handlers, the view, and account, update,
 * resource and Bluetooth services. The view is stored through setView and read on every path; it
 * is null-checked on most of them and cleared in onViewDestroy. Lifecycle callbacks own the
 * subscriptions: onViewCreate opens the account, OTA resource and app update streams and holds
 * them in destroyDisposables until destroy. onResume opens the device connection stream and
 * onPause closes it, so device updates arrive only while the screen is in the foreground. Results
 * from these streams are mapped onto view callbacks in onDeviceStateChanged, onUpdateStateChanged
 * and the account observer.
 */
package com.xiaomi.xiaoailite.presenter.info;

import android.app.Activity;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.xiaomi.bluetooth.beans.bean.XmDeviceConnectStateInfo;
import com.xiaomi.bluetooth.functions.facade.BluetoothFacade;
import com.xiaomi.bluetooth.util.OtaUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.thirdparty.music.QQMusicPlayer;
import com.xiaomi.xiaoailite.ai.thirdparty.tingting.TingTingPlayer;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.XimalayaPlayManager;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.PersonalCenterReportUtils;
import com.xiaomi.xiaoailite.application.update2.AppUpdateState;
import com.xiaomi.xiaoailite.application.update2.UpdateManager;
import com.xiaomi.xiaoailite.application.utils.ApiUrls;
import com.xiaomi.xiaoailite.application.utils.HistoryRecordUtils;
import com.xiaomi.xiaoailite.domain.account.model.AccountEvent;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.usecase.ObservableUseCase;
import com.xiaomi.xiaoailite.domain.download.DownloadUseCase;
import com.xiaomi.xiaoailite.domain.resource.NoOtaDataResource;
import com.xiaomi.xiaoailite.domain.resource.OtaDataResource;
import com.xiaomi.xiaoailite.domain.resource.Resource;
import com.xiaomi.xiaoailite.domain.resource.ResourceRepo;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.SchedulersUtils;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;
import com.xiaomi.bluetooth.log.LogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

/**
 * 个人中心页面的用户流程和逻辑.
 */
public class PersonalInfoPresenter
        extends PersonalInfoContract.Presenter {

    private static final String TAG = "PersonalInfoPresenter";
    /**
     * View进行View的操作.
     */
    @Nullable
    private PersonalInfoContract.PersonalInfoView view;
    /**
     * 账户相关的repository.
     */
    private AccountUseCase accountRepository;

    private DownloadUseCase downloadUseCase;

    private ResourceRepo resourceRepository;

    /**
     * Holds subscriptions that live from ON_CREATE to ON_DESTROY; onViewDestroy disposes it once.
     */
    private final CompositeDisposable destroyDisposables = new CompositeDisposable();
    /**
     * Holds only the device state subscription; onPause clears it so it can be refilled on the
     * next onResume.
     */
    private CompositeDisposable pauseDisposables = new CompositeDisposable();

    @Inject
    public PersonalInfoPresenter(AccountUseCase accountRepository, DownloadUseCase downloadUseCase,
                          ResourceRepo resourceRepository) {
        this.accountRepository = accountRepository;
        this.downloadUseCase = downloadUseCase;
        this.resourceRepository = resourceRepository;
        // Passes downloadUseCase to the base class's addDisposable right at construction, before
        // any view is attached.
        addDisposable(downloadUseCase);
    }

    private void onDeviceStateChanged(XmDeviceConnectStateInfo xmDeviceConnectStateInfo) {
        if (DebugConfig.isTestConfigOn()) {
            LogManager.d(TAG, "onDeviceChange = " + xmDeviceConnectStateInfo);
        }
        // An empty state means no device information is available, so the view receives null
        // instead of a device object.
        if (xmDeviceConnectStateInfo.isEmpty()) {
            if (view != null) {
                view.setDeviceInfo(null);
            }
        } else {
            if (view != null) {
                view.setDeviceInfo(xmDeviceConnectStateInfo.getXmBluetoothDeviceInfo());
            }
        }
    }

    /**
     * 应用更新信息发生变化时，更新布局
     *
     * @param updateState AppUpdateState
     */
    private void onUpdateStateChanged(AppUpdateState updateState) {
        // Each AppUpdateState subtype maps to one view call; a state matching none of the branches
        // is ignored.
        if (updateState instanceof AppUpdateState.IsLatestEvent) {
            if (view != null) {
                view.showAppIsLatest();
            }
        } else if (updateState instanceof AppUpdateState.CanUpdateEvent) {
            if (view != null) {
                view.showAppCanUpdateView();
            }
        } else if (updateState instanceof AppUpdateState.DownloadStartEvent) {
            if (view != null) {
                view.showAppIsUpdating();
            }
        } else if (updateState instanceof AppUpdateState.DownloadProgressEvent) {
            if (view != null) {
                // showAppIsUpdating is also called on every progress event, so the updating UI
                // appears even if the DownloadStartEvent was never received.
                view.showAppIsUpdating();
                view.showAppDownloadProgress(((AppUpdateState.DownloadProgressEvent) updateState).getProgress());
            }
        } else if (updateState instanceof AppUpdateState.DownloadFinishedEvent) {
            if (view != null) {
                view.showAppDownloadFinish();
            }
        }
    }

    /**
     * The method is static and takes the view as an argument, so the delayed task uses the view
     * captured when it was posted and not the presenter's current field.
     */
    private static void clearCacheData(@Nullable PersonalInfoContract.PersonalInfoView view) {
        // 清除存储的音频历史记录
        HistoryRecordUtils.getInstance().clearAll();
        // 停止各音频播放器
        QQMusicPlayer.getInstance().stop();
        XimalayaPlayManager.getInstance().stop();
        TingTingPlayer.getInstance().stop();

        if (view != null) {
            view.clearCacheComplete();
        }
    }

    /**
     * 检测更新.
     */
    @Override
    void handleCheckUpdateClick() {
        UpdateManager.getInstance().checkUpdateApp();
        PersonalCenterReportUtils.reportUserCenterSettingClickEvent("更新当前版本");
    }

    /**
     * 处理清除缓存点击事件，有缓存时弹窗提示.
     */
    @Override
    void handleClearCacheClick() {
        if (view == null) {
            return;
        }

        // A cache size of exactly 0 produces a toast and is reported here; any other value opens
        // the confirmation dialog, and that branch reports nothing.
        long cacheSize = HistoryRecordUtils.getInstance().calculateCache();
        if (cacheSize == 0) {
            // 弹出Toast提示
            ToastUtils2.showShort(R.string.personal_info_no_cache);
            PersonalCenterReportUtils.reportUserCenterSettingClickEvent("清理缓存");
        } else {
            // 如果有缓存，弹出弹窗提示用户是否要清除缓存。
            view.showClearCacheDialog();
        }
    }

    /**
     * 真正开始清除缓存.
     */
    @Override
    void startClearCache() {
        // The view is captured before posting, so the task delayed by DateUtils.SECOND_IN_MILLIS
        // (1000 ms) can still report completion to this view even if onViewDestroy clears the
        // field before it runs.
        PersonalInfoContract.PersonalInfoView currentView = view;
        // View上弹窗
        if (currentView != null) {
            currentView.showClearCacheProgressDialog();
        }

        HandlerUtils2.postDelayedOnWorkThread(() -> clearCacheData(currentView), DateUtils.SECOND_IN_MILLIS);
    }

    /**
     * 处理点击事件，当前用户没有登录的话，弹窗.
     */
    @Override
    public void handleFeedbackClick() {
        if (view == null) {
            return;
        }

        // The report at the end is sent on both login paths, but not when the view is null and the
        // method returns early.
        boolean isLogin = accountRepository.isLogin();
        if (isLogin) {
            view.startFeedbackPage();
        } else {
            view.showLoginDialog();
        }
        PersonalCenterReportUtils.reportUserCenterSettingClickEvent("问题反馈");
    }

    /**
     * 处理点击事件，启动登录流程或个人信息页.
     */
    @Override
    public void handleLoginClick() {
        boolean isLogin = accountRepository.isLogin();
        Logger2.d(TAG, "handleLoginClick: isLogin = " + isLogin);
        if (isLogin) {
            if (view != null) {
                view.showProfilePage();
            }
        } else {
            // Casting the view to Activity means the attached view must be an Activity, or this
            // throws ClassCastException.
            accountRepository.login((Activity) view);
        }
    }

    /**
     * 点击退出登录后触发，会弹出弹窗提示用户进行操作.
     */
    @Override
    public void handleLogoutClick() {
        if (view != null) {
            // Only the confirmation dialog is shown here; the account is logged out only when
            // startLogout is called.
            view.showLogoutDialog();
            PersonalCenterReportUtils.reportUserCenterSettingClickEvent("退出登录");
        }
    }

    /**
     * 处理点击事件，当前用户没有登录的话，弹窗.
     */
    @Override
    public void handleTrainingPlanClick() {
        if (accountRepository.isLogin()) {
            if (view != null) {
                // Opens ApiUrls.MY_TRAINING_URL in a web page, using the view cast to Activity as
                // the context.
                H5Utils.startWebActivity((Activity) view, ApiUrls.MY_TRAINING_URL);
            }
        } else {
            view.showLoginDialog();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // clear() disposes the current subscription but keeps the container usable, unlike
        // dispose(), so onResume can add a new one.
        pauseDisposables.clear();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Subscribes again on every resume and delivers state on the main thread, because
        // onDeviceStateChanged touches the view.
        pauseDisposables.add(BluetoothFacade.getInstance("bluetooth_main_show_key").getDeviceConnectStateObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeviceStateChanged));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onViewCreate() {
        // 更新View的信息。
        if (view != null) {
            // Shows the stored account info right away, which needs setView to have been called
            // before ON_CREATE.
            view.showAccountInfo(accountRepository.getAccountInfo());
        }
        Disposable disposable = accountRepository.registerAccountEvent(
                new ObservableUseCase.DefaultObserver<AccountEvent>() {
                    @Override
                    public void onNext(AccountEvent accountEvent) {
                        int event = accountEvent.event();
                        // Only account events with codes 1, 2 or 4 refresh the view; any other
                        // code is ignored.
                        if (event == 1
                                || event == 2
                                || event == 4) {
                            // 账户状态变化时, 同步到View
                            if (view != null) {
                                view.showAccountInfo(accountEvent.accountInfo());
                            }
                        }
                    }
                });
        destroyDisposables.add(disposable);
        // 如果ota依赖文件未获取到，触发刷新
        resourceRepository.getResourceObservable(OtaUtils.getOTADependencyFileName(VAApplication.getContext()))
                .compose(SchedulersUtils.INSTANCE.ioToMainObservableTransformer())
                .doOnSubscribe(destroyDisposables::add)
                .subscribe(new OtaDependencyObserver());
        // The observer is subscribed before the refresh request, so a result produced by the
        // refresh can reach OtaDependencyObserver.
        resourceRepository.requestFresh(OtaUtils.getOTADependencyFileName(VAApplication.getContext()));

        // The receiver is registered before requestAppUpdateInfoRefresh, because the refresh
        // result comes back only through this callback.
        disposable = UpdateManager.getInstance().registerReceiver(updateState -> onUpdateStateChanged(updateState));
        destroyDisposables.add(disposable);
        // 请求刷新应用更新信息，结果通过registerReceiver中的回调返回
        UpdateManager.getInstance().requestAppUpdateInfoRefresh();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onViewDestroy() {
        // 删除引用，防止内存泄漏
        view = null;
        // 清空所有订阅
        destroyDisposables.dispose();
    }

    @Override
    public void setView(PersonalInfoContract.PersonalInfoView view) {
        this.view = view;
    }

    @Override
    public void startLogin() {
        // Unlike handleLoginClick, this starts login without checking the login state first; the
        // view must still be an Activity for the cast.
        accountRepository.login((Activity) view);
    }

    @Override
    public void startLogout() {
        accountRepository.logout();
    }

    /**
     * Watches the OTA dependency resource and asks the repository to refresh again whenever it
     * emits a NoOtaDataResource or an OtaDataResource; any other resource type is only logged.
     */
    private class OtaDependencyObserver extends ObservableUseCase.DefaultObserver<Resource> {
        @Override
        public void onNext(Resource resource) {
            super.onNext(resource);
            String log = "[OTADependencyObserver] receive";
            if (DebugConfig.isTestConfigOn()) {
                // The resource's string form is added to the log only when the test config is on,
                // so normal builds log just the fixed message.
                log = log + " = " + resource;
            }
            Logger2.d(TAG, log);
            if (resource instanceof NoOtaDataResource
                    || resource instanceof OtaDataResource) {
                // 触发资源刷新
                resourceRepository.requestFresh(resource.getResourceName());
            }
        }
    }

}

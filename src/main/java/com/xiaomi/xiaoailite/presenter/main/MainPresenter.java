/*
 * Runs the main screen. On creation it registers for a one-shot home-shown event, queues
 * launch-time work and listens for float-window and device-connection changes. Once the home
 * screen is shown, it handles the launching intent, tells the view, and queues cache, update,
 * model-sync and privacy-update checks. Every call to the view goes through the nullable mView and
 * is null-checked first. Subscriptions are collected in one CompositeDisposable, which onDestroy
 * clears. The once-only home-show work is guarded by an AtomicBoolean that onDestroy resets.
 */
package com.xiaomi.xiaoailite.presenter.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.ActivityUtils;
import com.privacy.sdk.PrivacyApi;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.events.ConnectionBus;
import com.xiaomi.bluetooth.util.DeviceDataUtils;
import com.xiaomi.bluetooth.util.DeviceStateUtils;
import com.xiaomi.bluetooth.util.OtaUtils;
import com.xiaomi.milocation.GlobalLocationManager;
import com.xiaomi.xiaoailite.InitHelper;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.request2.GenericRequestParam;
import com.xiaomi.xiaoailite.ai.operations.event.home.HomeShowEvent;
import com.xiaomi.xiaoailite.ai.request.utils.AIActionUtils;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.update2.UpdateManager;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.application.utils.AppUtils;
import com.xiaomi.xiaoailite.application.utils.FpsHelper;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.application.utils.OtaAppUtils;
import com.xiaomi.xiaoailite.application.utils.SchemeHandler;
import com.xiaomi.xiaoailite.domain.account.usecase.AccountUseCase;
import com.xiaomi.xiaoailite.domain.usecase.ObservableUseCase;
import com.xiaomi.xiaoailite.domain.resource.NoOtaDataResource;
import com.xiaomi.xiaoailite.domain.resource.OtaDataResource;
import com.xiaomi.xiaoailite.domain.resource.Resource;
import com.xiaomi.xiaoailite.domain.resource.ResourceRepo;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.presenter.activity.NewGuideActivity;
import com.xiaomi.xiaoailite.presenter.launch.LaunchManager;
import com.xiaomi.xiaoailite.push.umeng.PushMessageHandler;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.SchedulersUtils;
import com.xiaomi.xiaoailite.utils.log.Logger;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class MainPresenter extends com.xiaomi.xiaoailite.presenter.main.MainContract.Presenter {
    /**
     * Set by setView and may be null, so every view call in this class checks it first.
     */
    private com.xiaomi.xiaoailite.presenter.main.MainContract.View mView;
    /**
     * Volatile, and handleIntent reads it on a worker thread; it is set in onViewCreate and
     * cleared in onDestroy, so readers copy it to a local and null-check it.
     */
    private volatile android.app.Activity mActivity;
    private final com.xiaomi.xiaoailite.domain.resource.ResourceRepo resourceRepo;
    private final CompositeDisposable mCompositeDisposable;
    /**
     * Flipped to true by compareAndSet in doWorkAfterHomeShow, so that work runs at most once
     * until onDestroy sets it back to false.
     */
    private java.util.concurrent.atomic.AtomicBoolean isHomeShowFinshed;
    /**
     * Kept in a field so onDestroy removes the same instance that onViewCreate adds to
     * FloatManager.
     */
    private final FloatManager.OnWindowStateChangeListener mFloatWindowStateListener;
    public static final java.lang.String TAG = "MainPresenter";
    @org.jetbrains.annotations.NotNull()
    public static final com.xiaomi.xiaoailite.presenter.main.MainPresenter.Companion Companion = new Companion();
    
    public MainPresenter(@org.jetbrains.annotations.NotNull()
    com.xiaomi.xiaoailite.domain.resource.ResourceRepo resourceRepo) {
        super();
        this.resourceRepo = resourceRepo;
        mCompositeDisposable = new CompositeDisposable();
        isHomeShowFinshed = new AtomicBoolean(false);
        mFloatWindowStateListener = new FloatManager.OnWindowStateChangeListener() {
            @Override
            public void onWindowStateChange(int state) {
                // State 0 shows the idle ball, and every other state hides it.
                if (state == 0) {
                    if (mView != null) {
                        mView.showIdleBall();
                    }
                } else {
                    if (mView != null) {
                        mView.hideIdleBall();
                    }
                }
            }
        };
    }
    
    @java.lang.Override()
    public void setView(@org.jetbrains.annotations.Nullable()
    com.xiaomi.xiaoailite.presenter.main.MainContract.View view) {
        mView = view;
    }
    
    /**
     * As a lifecycle observer this runs on each ON_RESUME, syncing the model before the view is
     * told to resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @java.lang.Override()
    public void onResume() {
        synchronizationModel();
        if (mView != null) {
            mView.onResume();
        }
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @java.lang.Override()
    public void onPause() {
        if (mView != null) {
            mView.onPause();
        }
    }
    
    @java.lang.Override()
    public void onActivityResult(int requestCode, int resultCode, @org.jetbrains.annotations.Nullable()
    android.content.Intent data) {
        // Only request code 10001 is handled; results for any other request code are ignored.
        if (requestCode == 10001) {
            FloatManager.getInstance().init();
            if (mView != null) {
                mView.showGuideAllSkill();
            }
            startFoundService();
            // Queued whatever the result code is, so cache setup and the update-dialog check run
            // even when the result is not RESULT_OK.
            LaunchManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    initializeCacheResource();
                    UpdateManager.getInstance().checkShowUpdateDialog(true);
                }
            }).execute();
            // The home-show work runs only for RESULT_OK, and its AtomicBoolean guard keeps it
            // from repeating if the home-show event already ran it.
            if (resultCode == Activity.RESULT_OK) {
                doWorkAfterHomeShow();
                // With the skip extra, the launch intent is handled again with backFromGuide true,
                // which bypasses the guide-in-stack check and skips the AI action branch.
                if (data != null && data.getBooleanExtra("extra_skip_user_guide", false)) {
                    Activity activity = mActivity;
                    if (activity != null) {
                        handleIntent(activity.getIntent(), true);
                    }
                }
            }
        }
    }
    
    @java.lang.Override()
    public void onDestroy() {
        super.onDestroy();
        // Disposes the home-show, device and privacy subscriptions added to the composite, so their
        // callbacks cannot reach a destroyed view.
        mCompositeDisposable.clear();
        FloatManager.getInstance().removeWindowStateChangeListener(mFloatWindowStateListener);
        // Resets the once-only guard so that a later onViewCreate on this presenter can run the
        // home-show work again.
        isHomeShowFinshed.getAndSet(false);
        mActivity = null;
    }
    
    @java.lang.Override()
    public void onNewIntent(@org.jetbrains.annotations.NotNull()
    final android.content.Intent intent) {
        // handleIntent runs on a worker thread here, not on the caller's thread.
        HandlerUtils2.postOnWorkThread(new Runnable() {
            @Override
            public void run() {
                handleIntent(intent, false);
            }
        });
    }
    
    @java.lang.Override()
    public void onViewCreate(@org.jetbrains.annotations.NotNull()
    final android.app.Activity activity) {
        // Stored before anything is scheduled, because the home-show and launch tasks below read
        // mActivity.
        mActivity = activity;
        if (CommonUtils.isForAutoTest()) {
            FpsHelper.getInstance().start();
        }
        InitHelper.mainActivityInitOnUIThread(activity);
        // Holder so the subscriber can unregister itself after the first event
        final Disposable[] homeShowDisposable = new Disposable[1];
        // Debounced by 500 ms, so a burst of events yields one delivery. Whichever delivery comes
        // first unregisters the subscription, and the home-show work runs only if the new guide
        // has been shown.
        homeShowDisposable[0] = EventBus.getInstance()
                .register(HomeShowEvent.class).debounce(500L, TimeUnit.MILLISECONDS)
                .compose(SchedulersUtils.INSTANCE.ioToMainObservableTransformer())
                .subscribe(new Consumer<HomeShowEvent>() {
            @Override
            public void accept(HomeShowEvent event) {
                if (GuidePrivacyUtils.isNewGuideShown()) {
                    doWorkAfterHomeShow();
                }
                EventBus.getInstance().unregister(homeShowDisposable[0]);
            }
        });
        // Also added to the composite so that onDestroy disposes it if no event ever arrives.
        mCompositeDisposable.add(homeShowDisposable[0]);
        // Posts HomeShowEvent after 3000 ms as a fallback, so the subscription above gets an event
        // even when nothing else posts one first.
        HandlerUtils2.postDelayedOnUiThread(HomeShowTask.INSTANCE, 3000L);
        // Launch task that registers the device-update listener, runs worker-thread init,
        // refreshes the location cache and account info, and calls refreshToken with true; it uses
        // the activity parameter, not mActivity.
        LaunchManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                checkDeviceUpdate();
                InitHelper.mainActivityInitOnWorkThread(activity);
                VAApplication app = VAApplication.getInstance();
                GlobalLocationManager.INSTANCE.updateLocationCache(app);
                AccountUseCase accountUseCase = app.getAccountUserCase();
                accountUseCase.updateAccountInfo(app);
                accountUseCase.refreshToken(true);
            }
        }).execute();
        // Paired with the removal in onDestroy.
        FloatManager.getInstance().addWindowStateChangeListener(mFloatWindowStateListener);
    }
    
    @java.lang.Override()
    public boolean removeSpeakGuide() {
        // Returns false when no view is attached.
        return mView != null ? mView.removeSpeakGuide() : false;
    }
    
    @java.lang.Override()
    public void startFoundService() {
    }
    
    @java.lang.Override()
    public void synchronizationModel() {
        // Nothing happens until privacy is agreed; after that, the shared SyncModelTask is posted
        // to a worker thread. It is called from onResume and from the home-show launch task.
        if (GuidePrivacyUtils.isPrivacyAgree()) {
            Logger.e(TAG, "onResume: synchronizationModel");
            HandlerUtils2.postOnWorkThread(SyncModelTask.INSTANCE);
        }
    }
    
    private final void checkDeviceUpdate() {
        // The listener stays registered until onDestroy clears the composite, so every later
        // connection change is checked.
        Disposable disposable = ConnectionBus.getInstance().register(new Consumer<XmBluetoothDeviceInfo>() {
            @Override
            public void accept(XmBluetoothDeviceInfo info) {
                // Since && binds tighter than ||, this tests for non-null info in state 2 or 4,
                // and such a device shows the update dialog only if DeviceStateUtils.needOta
                // agrees. State 0 dismisses the dialog, while other states or null info do
                // nothing.
                if (info != null && info.getConnectionState() == 2 || info != null && info.getConnectionState() == 4) {
                    if (DeviceStateUtils.needOta(info)) {
                        if (mView != null) {
                            mView.showDeviceUpdateDialog(info);
                        }
                    }
                } else if (info != null && info.getConnectionState() == 0) {
                    if (mView != null) {
                        mView.dismissDeviceUpdateDialog();
                    }
                }
            }
        });
        mCompositeDisposable.add(disposable);
    }
    
    private final void handleIntent(android.content.Intent intent, boolean backFromGuide) {
        // Null intents are ignored.
        if (intent == null) {
            return;
        }
        if (DebugConfig.isTestConfigOn()) {
            Logger.d(TAG, "handleIntent " + intent);
        }
        boolean guideNotInStack;
        // If the stack check throws, the guide is treated as present, so only a call with
        // backFromGuide true goes on.
        try {
            guideNotInStack = !ActivityUtils.isActivityExistsInStack(NewGuideActivity.class);
        } catch (Exception e) {
            guideNotInStack = false;
        }
        if (guideNotInStack || backFromGuide) {
            // The activity is read once from a field that onDestroy nulls, and its liveness is
            // checked before use.
            Activity activity = mActivity;
            if (!ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            Uri data = intent.getData();
            Logger.d(TAG, "handleIntent uri = " + data);
            // A URI with scheme xiaoailite goes to SchemeHandler. Otherwise, including a null URI,
            // the intent action goes to AIActionUtils, except when returning from the guide.
            if ("xiaoailite".equals(data != null ? data.getScheme() : null)) {
                SchemeHandler.INSTANCE.handleSelteToLiteExternalScheme(data, activity, true, false);
            } else if (!backFromGuide) {
                AIActionUtils.handleAIAction(intent.getAction());
            }
            // A pushed page tapped while the app was not running: PushNotificationReceiver starts
            // the app with the page's URL.
            String pushUrl = intent.getStringExtra(PushMessageHandler.EXTRA_URL);
            // Independent of the scheme branch: any non-empty push URL opens through
            // H5Utils.startBrowserActivity.
            if (!TextUtils.isEmpty(pushUrl)) {
                H5Utils.startBrowserActivity(activity, pushUrl);
            }
            // A long press of the voice button starts keyboard input with query origin
            // long_press_voice_button; the builder's setter returns a base builder type, hence the
            // cast.
            if (intent.getBooleanExtra("key_from_voice_button_long_press", false)) {
                GenericRequestParam param = ((GenericRequestParam.Builder) new GenericRequestParam.Builder()
                        .setQueryOrigin("long_press_voice_button")).build();
                AIRequestController.getInstance().startKeyboardInputAsync(param);
            }
        }
    }
    
    private final void doWorkAfterHomeShow() {
        // Only the first caller after onViewCreate, or after onDestroy resets the flag, gets true
        // here. Later or concurrent calls from the event subscriber and onActivityResult skip the
        // whole body.
        if (isHomeShowFinshed.compareAndSet(false, true)) {
            Activity activity = mActivity;
            if (activity != null) {
                // Handles the launch intent with backFromGuide false, so the guide-in-stack check
                // applies.
                handleIntent(activity.getIntent(), false);
            }
            if (mView != null) {
                mView.onHomeShowFinish();
            }
            if (GuidePrivacyUtils.isPrivacyAgree()) {
                startFoundService();
            }
            // The privacy-update check reads mActivity again inside the task, because the activity
            // may have been destroyed and the field cleared by the time the task runs.
            LaunchManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    initializeCacheResource();
                    UpdateManager.getInstance().checkShowUpdateDialog(true);
                    synchronizationModel();
                    if (GuidePrivacyUtils.isPrivacyAgree()) {
                        Activity current = mActivity;
                        if (current != null) {
                            checkPrivacyUpdate(current.getApplicationContext());
                        }
                    }
                }
            }).execute();
        }
    }
    
    private final void checkPrivacyUpdate(final android.content.Context context) {
        Logger.d(TAG, "checkPrivacyUpdate");
        NetworkManager networkManager = NetworkManager.getInstance();
        // Without a network, nothing is subscribed and no dialog appears.
        if (!networkManager.isNetworkAvailable()) {
            return;
        }
        // No subscribeOn is applied, so the request and JSON parsing run on whichever thread calls
        // this method; only the result is moved to the main thread.
        Disposable disposable = Maybe.create(new MaybeOnSubscribe<String>() {
            @Override
            public void subscribe(MaybeEmitter<String> emitter) {
                String privacyUpdate = PrivacyApi.requestPrivacyUpdate(context, "selteto_lite", AppUtils.getDeviceId(context));
                Logger.d(TAG, "checkPrivacyUpdate privacyUpdate " + privacyUpdate);
                JSONObject response;
                try {
                    // A response that is not valid JSON is logged and completes empty, so no
                    // dialog is shown.
                    response = new JSONObject(privacyUpdate);
                } catch (JSONException e) {
                    Logger.w(TAG, "checkPrivacyUpdate privacyUpdate " + privacyUpdate);
                    emitter.onComplete();
                    return;
                }
                // The translation object maps locale keys to text. For language en and country US
                // the key is en_US, and a non-empty value there becomes the dialog text, while a
                // missing object or key completes empty.
                JSONObject translation = response.optJSONObject("translation");
                if (translation != null) {
                    Locale locale = context.getResources().getConfiguration().locale;
                    String curLanguage = locale.getLanguage() + "_" + locale.getCountry();
                    Logger.d(TAG, "checkPrivacyUpdate language " + curLanguage);
                    String updateContent = translation.optString(curLanguage, "");
                    Logger.d(TAG, "checkPrivacyUpdate updateContent " + updateContent);
                    if (!TextUtils.isEmpty(updateContent)) {
                        emitter.onSuccess(updateContent);
                    }
                }
                // After onSuccess the Maybe is already terminated, so this onComplete only has an
                // effect on the empty paths.
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String updateContent) {
                if (mView != null) {
                    mView.showPrivacyUpdateDialog(updateContent);
                }
            }
        });
        // Added so that onDestroy disposes a pending result before it can reach the view.
        mCompositeDisposable.add(disposable);
    }
    
    private final void handleOtaResource(com.xiaomi.xiaoailite.domain.resource.Resource resource) {
        // A NoOtaDataResource is logged and then refreshed just like an OtaDataResource; any other
        // resource type returns without a refresh.
        if (resource instanceof NoOtaDataResource) {
            Logger.e(TAG, "OTADependencyObserver has no ota data!!");
        } else if (!(resource instanceof OtaDataResource)) {
            return;
        }
        resourceRepo.requestFresh(resource.getResourceName());
    }
    
    private final void initializeCacheResource() {
        Context context = VAApplication.getContext();
        String otaDependencyFileName = OtaUtils.getOTADependencyFileName(context);
        String appUpdateInfoFileName = OtaAppUtils.getAppUpdateInfoFileName();
        // OTADependencyObserver receives each resource emitted for the OTA dependency file and
        // passes it to handleOtaResource.
        resourceRepo.getResourceObservable(otaDependencyFileName)
                .compose(SchedulersUtils.INSTANCE.ioToMainObservableTransformer())
                .subscribe(new OTADependencyObserver());
        // Three file names are registered for caching, and if two of them are equal the set keeps
        // only one.
        HashSet<String> fileNames = new HashSet<>(3);
        fileNames.add(otaDependencyFileName);
        fileNames.add(appUpdateInfoFileName);
        fileNames.add(DeviceDataUtils.getDeviceDetailssFileName(context));
        // Any Throwable is only logged, so the launch tasks that call this still go on to the
        // update-dialog check.
        try {
            resourceRepo.initializeCacheResource(fileNames);
        } catch (Throwable e) {
            Logger.e(TAG, "message:" + e.getMessage());
        }
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
    
    /**
     * An inner class rather than a static one, so onNext can reach the presenter's
     * handleOtaResource and its resourceRepo.
     */
    public final class OTADependencyObserver extends ObservableUseCase.EmptyDisposableObserver<Resource> {
        
        @java.lang.Override()
        public void onNext(@org.jetbrains.annotations.NotNull()
        com.xiaomi.xiaoailite.domain.resource.Resource resource) {
            handleOtaResource(resource);
        }
        
        public OTADependencyObserver() {
            super();
        }
    }
}

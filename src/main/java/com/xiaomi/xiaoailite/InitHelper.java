/*
 * Runs the app's startup wiring as static steps called in phases: applicationInitOnUIThread and
 * applicationInitOnWorkThread at process start, mainActivityInitOnUIThread and
 * mainActivityInitOnWorkThread when the main screen opens, and initAfterPrivacyAgree once the user
 * accepts the privacy terms. The work-thread phase sets up logging first, then utilities, crash
 * handling, the Bluetooth SDK, reporting, OAuth credentials, the voice service and RxJava hooks.
 * It starts analytics only when privacy consent is already stored. The Bluetooth SDK gets an
 * account proxy that answers environment, login, authorization and tone requests from app state.
 * H5 pages get their JavaScript action handlers through a proxy registered with WebHandlerManager,
 * and the only mutable state is the flag that keeps the voice service from being bound twice.
 */
package com.xiaomi.xiaoailite;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.view.View;

import com.blankj.utilcode.util.ThrowableUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.xiaomi.bluetooth.config.BluetoothConfig2;
import com.xiaomi.bluetooth.datas.manager.DataManager;
import com.xiaomi.bluetooth.functions.connect.HostDataManager;
import com.xiaomi.bluetooth.functions.ota.OtaHintManager;
import com.xiaomi.bluetooth.sdk.BluetoothSdk;
import com.xiaomi.bluetooth.account.session.AccountManager;
import com.xiaomi.bluetooth.nlp.NlpManager;
import com.xiaomi.bluetooth.report.ReportManager;
import com.xiaomi.bluetooth.util.AppStateMonitor;
import com.xiaomi.bluetooth.ui.activity.QuestionFeedBackActivity;
import com.xiaomi.common.log.Logger;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.VoiceService;
import com.xiaomi.xiaoailite.ai.customtone.CustomAnswerHelper;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.fullduplex.FullDuplexUtils;
import com.xiaomi.xiaoailite.ai.common.BluetoothManager;
import com.xiaomi.xiaoailite.ai.common.TtsRequestManager;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.ai.tone.ToneHelper;
import com.xiaomi.xiaoailite.event.AnalyticsTracker;
import com.xiaomi.xiaoailite.event.UnlikelyEventTracker;
import com.xiaomi.xiaoailite.application.channel.ChannelCenter;
import com.xiaomi.xiaoailite.application.crash.CrashDefender;
import com.xiaomi.xiaoailite.application.db.DbTransferUtils;
import com.xiaomi.xiaoailite.application.reflect.SoFileUpdater;
import com.xiaomi.xiaoailite.application.statistic.AppErrorKey;
import com.xiaomi.xiaoailite.application.statistic.AppErrorKeyRefreshTokenFailedEmptyResult;
import com.xiaomi.xiaoailite.application.statistic.AppErrorKeyRefreshTokenFailedWrongResult;
import com.xiaomi.xiaoailite.application.statistic.H5BootStatisticHelper;
import com.xiaomi.xiaoailite.application.statistic.LeakTraceUploadHelper;
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.OneTrackReporter;
import com.xiaomi.xiaoailite.application.statistic.event.BluetoothStatReporter;
import com.xiaomi.xiaoailite.application.statistic.event.StatTracker;
import com.xiaomi.xiaoailite.application.statistic.report.LocalReportHandler;
import com.xiaomi.xiaoailite.application.update.UpdateProviderImpl;
import com.xiaomi.xiaoailite.application.utils.AppUtils;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.application.utils.AppStatusUtils;
import com.xiaomi.xiaoailite.application.utils.CrashHandler;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.application.utils.HistoryRecordUtils;
import com.xiaomi.xiaoailite.application.utils.LiteH5Utils;
import com.xiaomi.xiaoailite.application.utils.SoundPoolHelper;
import com.xiaomi.xiaoailite.config.EnvironmentConfig;
import com.xiaomi.xiaoailite.data.account.ApiCredentials;
import com.xiaomi.xiaoailite.log.config.AppLogConfig;
import com.xiaomi.xiaoailite.log.bluetooth.BluetoothLogAdapter;
import com.xiaomi.xiaoailite.log.common.CommonLoggerAdapter;
import com.xiaomi.xiaoailite.log.update.SelteToUpdateLogAdapter;
import com.xiaomi.xiaoailite.performance.anr.AnrMonitor;
import com.xiaomi.xiaoailite.presenter.info.PersonalInfoActivity;
import com.xiaomi.xiaoailite.presenter.main.MainTabActivity;
import com.xiaomi.xiaoailite.presenter.main.js.handler.AudioPlayStatusHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.CardClickPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.ChangeBgPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.ClickBannerPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.ClickWordCardIconPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.CloseBrowserActivityHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.CreateWidgetHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.GetLiteUAPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.GetLocationPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.GetMiotListsPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.LoginPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.OpenNativePagePostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.OpenWebPagePostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.OperateImagePostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.PlayAudioPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.RecordAudioHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.RefreshH5PageHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.RefreshTokenPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.ShowShareDialogPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.BannerSlidePostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.StartAsrPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.StartQueryPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.StoragePostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.SwitchTabHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.TtsSpeakPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.V3ReportHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.ClickMoreSkillPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.CopyCompleteToastHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.GetAppVersionPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.GetAuthorizationPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.GetMiotListsHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.GetPassportUserDataPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.GetPhoneInfoPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.GetUserInfoPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.HttpRequestPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.IsAppInstalledPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.LaunchAppPostDataHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.OpenAudioDetailPageHandler;
import com.xiaomi.xiaoailite.presenter.main.js.handler.OpenAudioListPageHandler;
import com.xiaomi.xiaoailite.presenter.userinfo.PersonInfoCollectRecordManager;
import com.xiaomi.xiaoailite.share.ShareHelper;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.ui.dialog.LoginRequiredDialogController;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;
import com.xiaomi.xiaoailite.widgets.web.WebHandlerManager;
import com.xiaomi.xiaoaiupdate.ProviderRegistry;
import com.xiaomi.xiaoaiupdate.log.AppLogger;

import java.lang.reflect.Field;

public final class InitHelper {
    private static final String TAG = "InitHelper";

    private static void initOAuthConfig() {
        // Copies the three OAuth values from SpeechEngineHelper into ApiCredentials; it runs after
        // initBluetooth in the work-thread phase.
        ApiCredentials.config(SpeechEngineHelper.getAppOAuthClientId(), SpeechEngineHelper.getAppOAuthClientSecret(), SpeechEngineHelper.getAppOAuthRedirectUrl());
    }

    private static void installLeakTrace(Application application) {
        // The ternary passes true only when the build is neither an online build nor an alpha-test
        // build. For example, an online build yields false, and a build that is neither yields
        // true.
        LeakTraceUploadHelper.install(application, (CommonUtils.isForOnline() || CommonUtils.isForAlphaTest()) ? false : true);
    }

    private static void initOneTrack(Context context) {
        // Uses the application context so the tracker holds no activity. The debug flag follows
        // the test config switch.
        OneTrackReportHelper.INSTANCE.init(context.getApplicationContext(), "YOUR_ONETRACK_APP_ID", ChannelCenter.getChannel(), DebugConfig.isTestConfigOn());
    }

    private static void initBluetooth(VAApplication application) {
        // The proxy is how the Bluetooth SDK reads environment, login state, device id, tokens and
        // user agent from the app. Each method reads the current value on every call instead of
        // caching it.
        BluetoothSdk.getInstance().setPhoneDeviceProxy(new AccountManager.AccountProxy() {
            @Override
            public boolean isPreviewOn() {
                // The runtime environment is an int from SpeechEngineHelper: 1 means preview here,
                // 3 means preview-for-test and 2 means staging. Any other value makes all three of
                // these methods false.
                return SpeechEngineHelper.getEnv() == 1;
            }

            @Override
            public boolean isPreview4TestOn() {
                return SpeechEngineHelper.getEnv() == 3;
            }

            @Override
            public boolean isStagingOn() {
                return SpeechEngineHelper.getEnv() == 2;
            }

            @Override
            public boolean isConfigProduction() {
                // Production is derived: it is true only when the build config is neither staging
                // nor preview. For example, a preview build gives isConfigPreview true and this
                // false.
                return !EnvironmentConfig.isStagingConfig() && !EnvironmentConfig.isPreviewConfig();
            }

            @Override
            public boolean isConfigPreview() {
                return EnvironmentConfig.isPreviewConfig();
            }

            @Override
            public boolean isConfigStaging() {
                return EnvironmentConfig.isStagingConfig();
            }

            @Override
            public boolean isLogin() {
                return VAApplication.getInstance().isLogin();
            }

            @Override
            public void startLogin() {
                // The activity is captured once, so the dialog and the later login click both use
                // the same activity even if another one comes to the front meanwhile.
                final Activity topActivity = com.xiaomi.xiaoailite.utils.ActivityUtils.getTopActivity();
                // When no live activity is on top, nothing is shown and the login request is
                // silently dropped.
                if (com.xiaomi.xiaoailite.utils.ActivityUtils.isActivityAlive(topActivity)) {
                    // The dialog goes through DialogManager's queue rather than being shown
                    // directly, so it waits its turn with other queued dialogs.
                    DialogManager.getInstance().askForShow(new LoginRequiredDialogController(topActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Login starts only when the user clicks in the dialog, not when
                            // startLogin is called.
                            application.getAccountUserCase().login(topActivity);
                        }
                    }));
                }
            }

            @Override
            public String getDeviceId() {
                return AppUtils.getDeviceId(application);
            }

            @Override
            public String getAuthorization() {
                // Any Throwable from the token lookup is caught and logged, and an empty string
                // goes back to the SDK instead of an exception.
                try {
                    return SpeechEngineHelper.getCurrentAuthorization();
                } catch (Throwable throwable) {
                    Logger2.d(TAG, "SpeechEngineHelper.getAppAnonymousAuthorization failed e = " + throwable);
                    return "";
                }
            }

            @Override
            public String getOAuthAuthorization() {
                // When the feedback screen is on top, each OAuth token request is counted as one
                // personal-info collection under "feedback". The count is raised before the token
                // is fetched, so it rises even when the fetch fails and returns an empty string.
                if (ActivityUtils.getTopActivityOrContext() instanceof QuestionFeedBackActivity) {
                    PersonInfoCollectRecordManager.getInstance().increaseCollectNumber("feedback");
                }
                try {
                    // The same current authorization as getAuthorization is returned, so the two
                    // methods differ only in the feedback counting above.
                    return SpeechEngineHelper.getCurrentAuthorization();
                } catch (Throwable throwable) {
                    Logger2.d(TAG, "SpeechEngineHelper.getAppAnonymousAuthorization failed e = " + throwable);
                    return "";
                }
            }

            @Override
            public String getUserAgent() {
                return CommonUtils.getVoiceAssistUserAgent();
            }

            @Override
            public void startTone() {
                Logger2.d(TAG, "startTone for bluetooth device");
                // The tone is played on a work thread, so a Bluetooth callback on the main thread
                // does not wait for SoundPool.
                HandlerUtils2.postOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        SoundPoolHelper.getDefault().startTone(0, SoundPoolHelper.StreamType.STREAM_BLUETOOTH_FROM_RCSP);
                    }
                });
            }

            @Override
            public void startSkillWeb() {
                // Starts the skill page from whatever is on top, which may be a non-activity
                // context when no activity is showing.
                LiteH5Utils.INSTANCE.startMoreSkillActivity(ActivityUtils.getTopActivityOrContext());
            }
        });
        // The setters in initBluetoothConfig run before BluetoothConfig2.init(), so logger, OTA
        // type, channel, manufacturer and reporters are already set when init runs.
        initBluetoothConfig();
        BluetoothConfig2.getInstance().init();
        // Forwards the app's foreground and background changes to the Bluetooth side's
        // AppStateMonitor, passing the top activity, which can be null when none is alive.
        AppStatusUtils.registerAppStatusChangedListener("AppStateUtil", new AppStatusUtils.AppStatusListener() {
            @Override
            public void onForeground() {
                AppStateMonitor.getInstance().getListener().onForeground(com.xiaomi.xiaoailite.utils.ActivityUtils.getTopActivity());
            }

            @Override
            public void onBackground() {
                AppStateMonitor.getInstance().getListener().onBackground(com.xiaomi.xiaoailite.utils.ActivityUtils.getTopActivity());
            }
        });
        // The SDK reuses the app's TTS pipeline instead of one of its own, so device speech goes
        // through the same request manager.
        BluetoothSdk.getInstance().setTtsPipeline(TtsRequestManager.getInstance().getTtsPipeline());
        // Text queries coming from the Bluetooth NLP side are sent as app NLP requests marked with
        // the "Prompt" origin.
        NlpManager.getInstance().setNlpQueryListener(query -> submitPromptQuery(query));
        BluetoothManager.getInstance(application).register();
    }

    private static void initBluetoothConfig() {
        // Routes the SDK's logging into the app logger through an adapter.
        BluetoothSdk.getInstance().setLoggerProxy(new BluetoothLogAdapter());
        // OTA type, channel and manufacturer all come from ChannelCenter, so they match the
        // channel the app was built for.
        BluetoothConfig2.getInstance().setOTATypeString(ChannelCenter.getOtaConfigType());
        BluetoothConfig2.getInstance().setChannel(ChannelCenter.getChannel());
        BluetoothConfig2.getInstance().setDeviceManufacturer(ChannelCenter.getDeviceManufacturer());
        HostDataManager.getInstance().setHostDataInterface(new com.xiaomi.xiaoailite.application.manager.MiotListProvider());
        // One reporter object fills both arguments of ReportManager.init, so both reporting roles
        // go to the same BluetoothStatReporter.
        BluetoothStatReporter statReporter = new BluetoothStatReporter();
        ReportManager.getInstance().init(statReporter, statReporter);
    }

    /**
     * Maps each JavaScript action name to the handler that serves it, on the manager passed in by
     * the init proxy. A null manager is ignored.
     */
    private static void registerWebHandlers(WebHandlerManager webHandlerManager) {
        if (webHandlerManager == null) {
            return;
        }
        // Each call builds a new handler object, so separate managers never share handler
        // instances.
        webHandlerManager.put("showShareDialog", new ShowShareDialogPostDataHandler());
        webHandlerManager.put("getAuthorization", new GetAuthorizationPostDataHandler());
        webHandlerManager.put("playAudio", new PlayAudioPostDataHandler());
        webHandlerManager.put("openAudioDetailPage", new OpenAudioDetailPageHandler());
        webHandlerManager.put("openAudioListPage", new OpenAudioListPageHandler());
        webHandlerManager.put("getMiotLists", new GetMiotListsHandler());
        webHandlerManager.put("ttsSpeak", new TtsSpeakPostDataHandler());
        webHandlerManager.put("recordAudio", new RecordAudioHandler());
        webHandlerManager.put("closeWebView", new CloseBrowserActivityHandler());
        webHandlerManager.put("bannerSlide", new BannerSlidePostDataHandler());
        webHandlerManager.put("switchTab", new SwitchTabHandler());
        webHandlerManager.put("v3Report", new V3ReportHandler());
        webHandlerManager.put("openNativePage", new OpenNativePagePostDataHandler());
        webHandlerManager.put("getPassportUserData", new GetPassportUserDataPostDataHandler());
        webHandlerManager.put("storage", new StoragePostDataHandler());
        webHandlerManager.put("queryAction", new StartQueryPostDataHandler());
        webHandlerManager.put("bannerClick", new ClickBannerPostDataHandler());
        webHandlerManager.put("appVersion", new GetAppVersionPostDataHandler());
        webHandlerManager.put("moreSkill", new ClickMoreSkillPostDataHandler());
        webHandlerManager.put("cardClick", new CardClickPostDataHandler());
        webHandlerManager.put("login", new LoginPostDataHandler());
        webHandlerManager.put("changeBg", new ChangeBgPostDataHandler());
        webHandlerManager.put("refreshToken", new RefreshTokenPostDataHandler());
        webHandlerManager.put("startAsr", new StartAsrPostDataHandler());
        webHandlerManager.put("getUserInfo", new GetUserInfoPostDataHandler());
        webHandlerManager.put("getMiotLists", new GetMiotListsPostDataHandler());
        webHandlerManager.put("isInstalled", new IsAppInstalledPostDataHandler());
        webHandlerManager.put("launchApp", new LaunchAppPostDataHandler());
        webHandlerManager.put("openWebPage", new OpenWebPagePostDataHandler());
        webHandlerManager.put("getLiteua", new GetLiteUAPostDataHandler());
        webHandlerManager.put("createWidget", new CreateWidgetHandler());
        webHandlerManager.put("getPhoneInfo", new GetPhoneInfoPostDataHandler());
        webHandlerManager.put("getLocation", new GetLocationPostDataHandler());
        webHandlerManager.put("httpRequest", new HttpRequestPostDataHandler());
        webHandlerManager.put("refreshH5Page", new RefreshH5PageHandler());
        webHandlerManager.put("copyCompleteToast", new CopyCompleteToastHandler());
        webHandlerManager.put("audioPlayStatus", new AudioPlayStatusHandler());
        webHandlerManager.put("operateImage", new OperateImagePostDataHandler());
        webHandlerManager.put("clickWordCardIcon", new ClickWordCardIconPostDataHandler());
    }

    private static void initCrashHandler(Context context) {
        // Each ANR's full stack trace is logged as an error and then reported with "/ANR"
        // appended, so the report can be told apart from crash reports.
        new AnrMonitor().setANRListener(error -> {
            String fullStackTrace = ThrowableUtils.getFullStackTrace(error);
            Logger2.e(TAG, "uploadAnrInfo error: " + fullStackTrace);
            LocalReportHandler.getsInstance().reportToMiStat(fullStackTrace + "/ANR", true);
        }).start();
        // Replaces the process-wide default handler for uncaught exceptions; CrashDefender is set
        // up only after that.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        CrashDefender.getInstance().init();
    }

    private static void submitPromptQuery(String query) {
        // Builds a plain NLP request from the text alone, tagged with the "Prompt" origin, and
        // runs it asynchronously, so the caller does not wait for a result.
        NlpRequestParam build = new NlpRequestParam.Builder().setQuery(query).setQueryOrigin("Prompt").build();
        AIRequestController.getInstance().startNlpAsync(build);
    }

    private static void onRxJavaError(Throwable throwable) {
        // RxJava errors that reach the global handler are only logged at debug level with their
        // message. The stack trace is not logged.
        Logger2.d(TAG, "RxJavaPlugins error " + throwable.getMessage());
    }

    private static void enableStrictMode(boolean enabled) {
        if (enabled) {
            // The thread policy detects every kind of violation except network access on the
            // thread and only logs them.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().permitNetwork().penaltyLog().build());
            // The VM policy uses penaltyDeath, so any VM violation it detects ends the process.
            // Nothing happens when enabled is false.
            StrictMode.setVmPolicy(buildVmPolicy().build());
        }
    }

    private static boolean showToastIfNeeded(String message, int duration) {
        // Toasts are routed to FloatManager, which decides whether to show the message; the
        // boolean result goes back to ToastUtils2.
        return FloatManager.getInstance().showToastIfNeeded(message, duration);
    }

    public static void applicationInitOnUIThread(VAApplication application) {
        // The boot report for automated test builds is sent before any other UI-thread setup.
        if (CommonUtils.isForAutoTest()) {
            H5BootStatisticHelper.INSTANCE.reportAppBoot();
        }
        // Dependency injection and AppStatusUtils are set up on the UI thread; everything else is
        // in applicationInitOnWorkThread.
        application.initDagger();
        AppStatusUtils.init();
    }

    public static void applicationInitOnWorkThread(VAApplication application) {
        // Logging is set up first so that every later step, such as injectDownloadContext, logs
        // through the configured loggers.
        initLogger(application);
        // The handler proxy is registered early, before any H5 page can create a WebHandlerManager
        // in this phase.
        registerWebInitProxy();
        initUtils(application);
        // The native library path is set before Fresco and the SDKs that follow, which may load
        // native code.
        SoFileUpdater.setLoadNativeLibraryPath();
        // Saves the current version code in MMKV on every start, overwriting the value from the
        // previous run.
        MmkvSharedPrefs.getInstance().put("key_app_version_code", com.blankj.utilcode.util.AppUtils.getAppVersionCode());
        // The download library gets its context here, before any download code in the later steps
        // runs.
        injectDownloadContext(application);
        Fresco.initialize(application);
        initCrashHandler(application);
        // initBluetooth comes after initCrashHandler, so failures during Bluetooth setup already
        // go to the app's crash handler.
        initBluetooth(application);
        initUnlikelyEventTracker();
        initUpdateProvider();
        initOAuthConfig();
        DbTransferUtils.transferDB();
        FullDuplexUtils.init();
        enableRxJavaTracking(application);
        initOnetrack2();
        initVoiceService(application);
        // The global RxJava error handler is installed late in this phase, after the assembly
        // tracking above.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> onRxJavaError(e));
        // Analytics start here only when consent was given in an earlier run. Otherwise
        // initAfterPrivacyAgree starts them once the user agrees.
        if (GuidePrivacyUtils.isPrivacyAgree()) {
            initOneTrack(application);
            StatTracker.init();
        }
        PersonInfoCollectRecordManager.getInstance().init();
    }

    private static void initUnlikelyEventTracker() {
        AnalyticsTracker.instance.setUnlikelyEventTracker(new UnlikelyEventTracker() {
            // Only two event keys map to an error key; any other key gives null, which is still
            // passed on to StatTracker.
            private AppErrorKey toAppErrorKey(String eventKey) {
                if ("EVENT_KEY_REFRESH_TOKEN_FAILED_EMPTY_RESULT".equals(eventKey)) {
                    return new AppErrorKeyRefreshTokenFailedEmptyResult();
                }
                if ("EVENT_KEY_REFRESH_TOKEN_FAILED_WRONG_RESULT".equals(eventKey)) {
                    return new AppErrorKeyRefreshTokenFailedWrongResult();
                }
                return null;
            }

            @Override
            public void trackUnlikelyEvent(String eventKey, String message) {
                StatTracker.traceAppUnlikelyHappen(toAppErrorKey(eventKey), message);
            }
        });
    }

    private static void initLogger(Context context) {
        // Three logging facades are wired: Logger2 with the app config, AppLogger for the update
        // module and Logger for the common module.
        Logger2.init(context, new AppLogConfig(context));
        AppLogger.setLogImplement(new SelteToUpdateLogAdapter());
        Logger.setLoggerImpl(new CommonLoggerAdapter());
        // The user agent is logged only when the test config is on.
        if (DebugConfig.isTestConfigOn()) {
            Logger2.i(TAG, "User agent is " + CommonUtils.getVoiceAssistUserAgent());
        }
    }

    private static void initUpdateProvider() {
        // Registers the update provider under the name "UpdateProvider" in the default
        // ProviderRegistry.
        ProviderRegistry.getDefault().addProvider("UpdateProvider", new UpdateProviderImpl());
    }

    private static void initUtils(Context context) {
        // Utils is set up with VAApplication.getInstance(), not the context argument, which this
        // method does not use.
        Utils.init(VAApplication.getInstance());
        ToastUtils2.setProxy((message, duration) -> showToastIfNeeded(message, duration));
    }

    private static void initOnetrack2() {
        // Gives ReportManager a OneTrackReporter for reporting. Unlike initOneTrack, this runs
        // whether or not privacy consent has been given.
        ReportManager.getInstance().initOnetrack(new OneTrackReporter());
    }

    // Hands the context to OkDownloadProvider by reflection, as its provider is not relied on for this.
    private static void injectDownloadContext(Context context) {
        try {
            Logger2.d(TAG, "initWorkInstadOfProvider: ");
            // The null target in set means the field is static. A missing or inaccessible field is
            // only logged, and startup continues without it.
            Field declaredField = OkDownloadProvider.class.getDeclaredField("a");
            declaredField.setAccessible(true);
            declaredField.set(null, context);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger2.e(TAG, "initWorkInstadOfProvider: ", e);
        }
    }

    private static void registerWebInitProxy() {
        WebHandlerManager.registerInitProxy(webHandlerManager -> registerWebHandlers(webHandlerManager));
    }

    private static void loadSounds(Context context) {
        // Loads the app's sounds through the shared SoundPoolHelper, which startTone later plays.
        SoundPoolHelper.getDefault().load(context);
    }

    private static void statisticAppLaunch() {
        // Builds the launch event payload from the version string, channel, device model and OS
        // release.
        org.json.JSONObject launchInfo = new org.json.JSONObject();
        try {
            launchInfo.put("appversion", "2.12.00");
            launchInfo.put("channel", ChannelCenter.getChannel());
            launchInfo.put("model", Build.MODEL);
            launchInfo.put("systemversion", Build.VERSION.RELEASE);
        } catch (Exception e) {
            Logger2.d(TAG, "statisticAppLaunch: keyValue put exception: " + e);
        }
        StatTracker.onEventWithValue("applaunch", "applaunch", launchInfo);
        if (DebugConfig.isDebugMode()) {
            Logger2.d(TAG, "lite current version name is 2.12.00");
        }
    }

    private static void enableRxJavaTracking(Context context) {
        // Assembly tracking is limited to the app's own package name, so stack traces point at app
        // frames.
        com.akaita.java.rxjava2debug.RxJava2Debug.enableRxJava2AssemblyTracking(new String[]{context.getPackageName()});
    }

    private static void initAiHelpers() {
        // Both AI helpers are set up when the main activity opens, not at process start.
        ToneHelper.getInstance().init();
        CustomAnswerHelper.INSTANCE.init();
    }

    private static void initShare(Context context) {
        // Share setup is followed by registering OneTrack's share report proxy.
        ShareHelper.getInstance().init(context);
        OneTrackReportHelper.INSTANCE.registerShareReportProxy();
    }

    private static StrictMode.VmPolicy.Builder buildVmPolicy() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A count of more than two instances of MainTabActivity or PersonalInfoActivity counts as
        // a violation and, with penaltyDeath, ends the process.
        builder.detectLeakedSqlLiteObjects().setClassInstanceLimit(MainTabActivity.class, 2).setClassInstanceLimit(PersonalInfoActivity.class, 2);
        // Each detection is added only from the API level where it exists, so older devices get a
        // smaller set of checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder.detectActivityLeaks();
            builder.detectLeakedClosableObjects();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.detectLeakedRegistrationObjects();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.detectContentUriWithoutPermission();
        }
        // Every violation is logged and then kills the process.
        builder.penaltyLog().penaltyDeath();
        return builder;
    }

    /**
     * Runs the same two analytics steps that applicationInitOnWorkThread skips when consent is
     * missing.
     */
    public static void initAfterPrivacyAgree() {
        initOneTrack(VAApplication.getContext());
        StatTracker.init();
    }

    /**
     * Set only after a bind succeeds, so a failed attempt lets a later call try again.
     */
    private static boolean voiceServiceBound;

    /**
     * The callbacks only log, so the binding's purpose is to keep the service alive and created,
     * not to use its binder.
     */
    private static final class VoiceServiceConnection implements ServiceConnection {
        private VoiceServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            Logger2.d(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger2.d(TAG, "onServiceDisconnected");
        }
    }

    public static void initVoiceService(Context context) {
        // Once a bind has succeeded, further calls return at once and no second start or bind
        // happens.
        if (voiceServiceBound) {
            return;
        }
        Logger2.d(TAG, "initVoiceService");
        Intent intent = new Intent(context, VoiceService.class);
        boolean bound = false;
        try {
            // From Android O the service is started as a foreground service, so the service must
            // then call startForeground soon or the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            Logger2.e(TAG, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "initVoiceService startForegroundService failed" : "initVoiceService startService failed", e);
        }
        try {
            // The bind creates the service if it
            // is not running. An exception here leaves bound false.
            bound = context.bindService(intent, new VoiceServiceConnection(), Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger2.e(TAG, "initVoiceService bindService failed", e);
        }
        // The flag is set only on a successful bind; a false result or an exception is logged and
        // leaves it unset.
        if (bound) {
            voiceServiceBound = true;
        } else {
            Logger2.e(TAG, "Could not bind to voice service");
        }
    }

    public static void mainActivityInitOnUIThread(Activity activity) {
        // A failure to register the OTA hint manager is caught and logged so it cannot stop the
        // main activity from opening.
        try {
            OtaHintManager.getInstance().register();
        } catch (Exception e) {
            Logger2.e(TAG, "mainActivityInitOnUIThread Exception ", e);
        }
    }

    public static void mainActivityInitOnWorkThread(Activity activity) {
        // The application rather than the activity is passed to the steps below, so none of them
        // holds the activity.
        Application application = activity.getApplication();
        loadSounds(application);
        // Automated test builds clear all history records before the launch is reported, so each
        // test run starts with empty history.
        if (CommonUtils.isForAutoTest()) {
            HistoryRecordUtils.getInstance().clearAll();
        }
        statisticAppLaunch();
        initShare(application);
        installLeakTrace(application);
        initAiHelpers();
        // DataManager is set up last in this phase, after sounds, sharing, leak tracing and AI
        // helpers.
        DataManager.getInstance().init(application);
    }
}

/*
 * Keeps one speech engine whose kind follows the account state: an OAuth engine when logged in
 * with a token, an anonymous one otherwise. The constructor settles both engine names and builds
 * the first engine, then registers an app-status listener, subscribes to renew-session bus events
 * and subscribes to account events. Login and logout events rebuild the engine through
 * startSession, which creates it, applies or clears token data and queues startup on the executor.
 * After startup, onPostStartup sends the latest location and listens for changes, each posted from
 * a pooled thread as a GlobalConfig event. destroy unregisters the listener and disposes every
 * subscription.
 */
package com.xiaomi.xiaoailite.ai.engine.base;

import android.location.Location;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.xiaomi.ai.android.core.Engine;
import com.xiaomi.ai.api.Settings;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.milocation.GlobalLocationManager;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.ai.request.event.LinkHolder;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.utils.AppStatusUtils;
import com.xiaomi.xiaoailite.domain.account.model.AccountEvent;
import com.xiaomi.xiaoailite.domain.account.model.AccountInfo2;
import com.xiaomi.xiaoailite.domain.account.model.TokenInfo;
import com.xiaomi.xiaoailite.domain.usecase.ObservableUseCase;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * A proxy of AIVS engine that switches between the OAuth and the anonymous engine by login state.
 */
public final class ConversationEngineProxy extends AbstractAiEngine {

    private static final String TAG = "ConversationAivsEngineProxy";

    /**
     * Name used by createEngine when logged out; a time-based default replaces an empty value.
     */
    private String anonymousEngineName;

    /**
     * Name used by createEngine when logged in; a time-based default replaces an empty value.
     */
    private String oauthEngineName;

    /**
     * Key for the app-status listener, built from TAG plus the current time; destroy needs it to
     * unregister.
     */
    private String listenerKey;

    /**
     * Holds the renew-session and account subscriptions; destroy clears it and sets it to null.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Location listener subscription; onPostStartup registers it at most once while it is
     * non-null.
     */
    private Disposable locationSubscription;


    /**
     * 应用状态监听回调
     */
    private final AppStatusUtils.AppStatusListener appStatusListener = new AppStatusUtils.AppStatusListener() {
        @Override
        public void onForeground() {
            Logger2.d(TAG, "app onForeground");
        }

        @Override
        public void onBackground() {
            Logger2.d(TAG, "app onBackground");
            // Moving to the background renews the session; coming to the foreground only logs.
            renewSession();
        }
    };


    public ConversationEngineProxy(String oauthEngineName, String anonymousEngineName) {
        // The first engine is built before any listener or subscription exists, so no event can
        // reach a half-built proxy.
        initEngines(oauthEngineName, anonymousEngineName);

        listenerKey = TAG + System.currentTimeMillis();
        AppStatusUtils.registerAppStatusChangedListener(listenerKey, appStatusListener);

        // Despite its name, this call only subscribes to RenewSessionEvent; it releases nothing.
        releaseEngine();

        subscribeAccountEvents();
    }

    /**
     * 更新位置信息到服务端（云端）
     */
    private void postLocationUpdate(double latitude, double longitude) {

        Settings.ClientInfo clientInfo = new Settings.ClientInfo();
        clientInfo.setLatitude(latitude);
        clientInfo.setLongitude(longitude);

        final Settings.GlobalConfig global = new Settings.GlobalConfig();
        global.setClientInfo(clientInfo);
        // The result of postEvent is only logged; a failed post is not retried.
        boolean postSuccess = this.postEvent(APIUtils.buildEvent(global));
        Logger2.d(TAG, "postLocationUpdateEvent success = " + postSuccess);
    }

    /**
     * 在后台线程中将位置信息更新到服务端
     * @param location 位置信息，为 null 时不做处理
     */
    private void onLocationChanged(Location location) {

        Logger2.d(TAG, "postLocationUpdateEvent start");

        if (location == null) {
            return;
        }
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();

        // The coordinates are copied into locals so the pooled task sends these values, not a
        // later Location state.
        Runnable request = () -> ConversationEngineProxy.this.postLocationUpdate(latitude, longitude);
        ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.CACHE).submit(request);
    }

    /**
     * 登录/退出账号时切换
     * @param accountEvent 账号事件
     */
    private void switchAccount(AccountEvent accountEvent) {
        Logger2.i(TAG, "switchAccount:  accountEvent = " + accountEvent);

        // Event 1 means login and event 2 means switch to the anonymous engine; any other value is
        // ignored.
        switch (accountEvent.event()) {
            // 登录
            case 1:
                AccountInfo2 accountInfo = accountEvent.accountInfo();
                if (accountInfo == null) {
                    Logger2.e(TAG, "switchAccount: handle login, but accountInfo is null !!!");
                    return;
                }

                TokenInfo tokenInfo = accountInfo.getTokenInfo();
                if (tokenInfo == null) {
                    Logger2.e(TAG, "switchAccount: handle login, but tokenInfo is null !!!");
                    return;
                }
                // Login uses the tokens carried by the event rather than the stored token info.
                startSession(true, tokenInfo.accessToken(), tokenInfo.refreshToken(), tokenInfo.expireTime());
                break;

            // 切换到匿名引擎
            case 2:
                // Passing false makes startSession build the anonymous engine and remove the
                // cached device list even if a token is stored.
                initEngineForLogin(false);
                break;
        }
    }


    /**
     * 初始化 Engine 引擎
     * @param oauthEngineName OAuth 引擎名称
     * @param anonymousEngineName 匿名引擎名称
     */
    private void initEngines(String oauthEngineName, String anonymousEngineName) {

        // One timestamp serves both defaults, so they share a prefix, for example "<now>_oauth"
        // and "<now>_anonymous".
        long now = System.currentTimeMillis();
        {
            if (TextUtils.isEmpty(oauthEngineName)) {
                oauthEngineName = now + "_oauth";
                Logger2.e(TAG, "initEngine: appOauthEngineName is empty!!!");
            }
            if (TextUtils.isEmpty(anonymousEngineName)) {
                anonymousEngineName = now + "_anonymous";
                Logger2.e(TAG, "initEngine: appAnonymousEngineName is empty!!!");
            }

            this.oauthEngineName = oauthEngineName;
            this.anonymousEngineName = anonymousEngineName;
        }

        boolean isLogin = VAApplication.getInstance().isLogin();
        // The first engine kind follows the application's current login flag.
        initEngineForLogin(isLogin);
    }

    /**
     * 根据登录态，设置引擎
     */
    private void initEngineForLogin(boolean login) {
        TokenInfo tokenInfo = VAApplication.getInstance().getAccountUserCase().getTokenInfo();
        // Without stored token info the anonymous path is taken whatever login says.
        if (tokenInfo != null) {
            startSession(login, tokenInfo.accessToken(), tokenInfo.refreshToken(), tokenInfo.expireTime());
        } else {
            startSession(false, null, null, -1);
        }
    }

    private void startSession(boolean login, String accessToken, String refreshToken, long expireTime) {
        Logger2.d(TAG, "initAivsEngine: login = " + login);

        // The new engine and engineName are installed before tokens are applied, so tokens go to
        // the new engine.
        createEngine(login);

        // A login with a null access token falls to the else branch and is treated like logout.
        if (login && accessToken != null) {
            setAuthorizationTokens(accessToken, refreshToken, expireTime);
        } else {
            // Logging out or going anonymous drops the cached "miot_device_list" preference.
            SPUtils.getInstance().remove("miot_device_list");
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Startup runs on the executor with no listener, unlike the anonymous proxy.
                startup(null);
            }
        });

        Logger2.d(TAG, "initAivsEngine end");
    }


    /**
     * 订阅事件总线，收到事件时在主线程重建会话
     */
    private void releaseEngine() {
        // Events are observed on the main thread, so renewSession runs there.
        disposables.add(EventBus.getInstance()
                .register(LinkHolder.RenewSessionEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LinkHolder.RenewSessionEvent>() {
                    @Override
                    public void accept(LinkHolder.RenewSessionEvent renewSessionEvent) {
                        renewSession();
                    }
                }));
    }


    /**
     * 创建 SpeechEngine
     * @param login 当前登录状态
     */
    private void createEngine(boolean login) {
        Engine implEngine = null;
        // If creation throws, implEngine stays null and is still installed below.
        try {
            SpeechEngineHelper.EngineOptions opt = new SpeechEngineHelper.EngineOptions();

            if (login) {
                engineName = oauthEngineName;
                opt.engineId = oauthEngineName;
                implEngine = SpeechEngineHelper.createAppOAuthEngine(opt);
            } else {
                engineName = anonymousEngineName;
                opt.engineId = anonymousEngineName;
                implEngine = SpeechEngineHelper.createAppAnonymousEngine(opt);
            }
        } catch (Throwable throwable) {
            Logger2.e(TAG, "createAIVSEngine fail: " + throwable.toString());
        }
        // The login flag is passed with the engine, including when it is null.
        setEngineImpl(login, implEngine);
    }

    /**
     * 订阅用户的帐号事件
     */
    private void subscribeAccountEvents() {
        disposables.add(VAApplication.getInstance().getAccountUserCase()
                .registerAccountEvent(new ObservableUseCase.DefaultObserver<AccountEvent>() {
                    @Override
                    public void onNext(AccountEvent accountEvent) {
                        switchAccount(accountEvent);
                    }
                }));
    }

    @Override
    protected String getEngineName() {
        return TAG;
    }

    @Override
    public void destroy() {
        // Base teardown runs first, then this class's own listener and subscriptions.
        super.destroy();

        if (!TextUtils.isEmpty(listenerKey)) {
            AppStatusUtils.unregisterAppStatusChangedListener(listenerKey);
        }
        // The null checks let a second destroy call skip work already done.
        if (disposables != null) {
            disposables.clear();
            disposables = null;
        }
        if (locationSubscription != null) {
            locationSubscription.dispose();
            locationSubscription = null;
        }
    }

    /**
     * 引擎启动完成后，获取最新的位置信息并更新到服务端，并监听位置变化。
     */
    @Override
    public void onPostStartup() {
        GlobalLocationManager locationManager = GlobalLocationManager.INSTANCE;
        VAApplication application = VAApplication.getInstance();

        // getLastKnownLocation is only tried when getLastLocation returns null.
        Location location = locationManager.getLastLocation(application);
        if (location == null) {
            location = locationManager.getLastKnownLocation(application);
        }

        if (location != null) {
            onLocationChanged(location);
        }

        // The guard keeps repeated startups from stacking extra location listeners.
        if (locationSubscription == null) {
            locationSubscription = locationManager.registerListener(location1 -> onLocationChanged(location1));
        }
    }
}

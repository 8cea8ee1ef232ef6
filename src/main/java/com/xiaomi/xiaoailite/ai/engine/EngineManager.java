/*
 * Keeps one online conversation engine and an offline engine that exists only while needed, and
 * picks between them by network state. A network listener records the online flag and, unless torn
 * down, queues offline work on a single worker thread: going offline creates the offline engine,
 * and going online starts a five-minute timer that destroys it. The offline engine's init() runs
 * only after both the "liblocal" and "lite_offline_res" resource events have arrived, triggered by
 * whichever comes last. initDefaultEngine sets everything up, destroy tears it down, and a later
 * initDefaultEngine can rebuild it.
 */
package com.xiaomi.xiaoailite.ai.engine;

import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AiEngine;
import com.xiaomi.xiaoailite.ai.customtone.VoiceTriggerManager;
import com.xiaomi.xiaoailite.ai.engine.base.ConversationEngineProxy;
import com.xiaomi.xiaoailite.ai.model.config.OfflineEngine;
import com.xiaomi.xiaoailite.ai.model.config.OfflineEngineFactory;
import com.xiaomi.xiaoailite.ai.model.config.OfflineEngineProxy;
import com.xiaomi.xiaoailite.ai.edge.instruction.OfflineAsrInitializer;
import com.xiaomi.xiaoailite.ai.edge.instruction.ResourceManager;
import com.xiaomi.xiaoailite.ai.nlp.loader.EdgeDataLoader;
import com.xiaomi.xiaoailite.ai.request2.BtSpeechRequestParam;
import com.xiaomi.xiaoailite.ai.operations.h5.OperationEvents;
import com.xiaomi.xiaoailite.application.reflect.SoFileUpdater;
import com.xiaomi.xiaoailite.application.rx.EventBus;
import com.xiaomi.xiaoailite.application.update2.UpdateManager;
import com.xiaomi.xiaoailite.application.utils.SoundPoolHelper;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton; offline-engine creation, destroy-timer callbacks and resource events all run on
 * executor, so they never overlap.
 */
public final class EngineManager {
    private static final String TAG = "AIEngineManager";

    /**
     * Starts true, so getDefaultEngine returns the conversation engine until syncNetworkState or
     * the listener reports otherwise.
     */
    private volatile boolean online = true;
    /**
     * Set by resource events; together with offlineResReady it gates offlineEngine.init(), and
     * destroy resets both.
     */
    private volatile boolean liblocalReady;
    private volatile boolean offlineResReady;
    /**
     * Stops network changes from driving offline-engine work after destroy; the listener stays
     * registered, so switchEngine still updates online.
     */
    private volatile boolean destroyed;

    private Engine2 conversationEngine;
    private Engine2 offlineEngine;
    private Disposable offlineTimer;
    private VoiceTriggerManager voiceTriggerEngine;
    private Disposable resourceSubscription;
    /**
     * Core size 0, max 1 and an unbounded queue: at most one worker, so tasks run one at a time in
     * submission order; an idle worker exits after 60 seconds and a new one starts for the next
     * task.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    /**
     * Registered once, in the constructor, and called by NetworkManager on each status change.
     */
    private final NetworkManager.NetworkStatusListener networkListener = new NetworkManager.NetworkStatusListener() {
        @Override
        public void onStatusChanged(boolean online) {
            switchEngine(online);
            if (!destroyed) {
                updateOfflineEngine(online);
            }
        }
    };

    public static class EngineNames {
        public static final String TALK_OAUTH = "talk_oauth";
        public static final String TALK_ANONYMOUS = "talk_anonymous";
        public static final String SIMULTANEOUS_ASR = "simultaneous_asr";
        public static final String SIMULTANEOUS_TTS = "simultaneous_tts";
        public static final String ZIMI_ALARM = "zimi_alarm";
    }

    private static final class InstanceHolder {
        /**
         * Created on the first getInstance call; class initialization makes this happen once even
         * with concurrent callers.
         */
        private static final EngineManager INSTANCE = new EngineManager();
    }

    private EngineManager() {
        NetworkManager.getInstance().addNetworkStatusChangedListener(networkListener);
    }

    public static EngineManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void syncNetworkState() {
        boolean online = NetworkManager.getInstance().isNetworkAvailable();
        switchEngine(online);
    }

    private void initConversationEngine() {
        Logger2.i(TAG, "initConversationEngine");
        // Reused across repeated initDefaultEngine calls; destroy nulls it, so the next call
        // builds a new proxy.
        if ( null == conversationEngine) {
            conversationEngine = new ConversationEngineProxy(EngineNames.TALK_OAUTH, EngineNames.TALK_ANONYMOUS);
            AiEngine.getInstance().registerEngineListener(conversationEngine);
        }
    }

    private void updateOfflineEngine(boolean online) {
        // Both branches run on executor, so creation, timer scheduling and resource-driven init
        // are serialized.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    scheduleOfflineDestroy();
                } else {
                    initOfflineEngine();
                }
            }
        });
    }

    private void scheduleOfflineDestroy() {
        if (null == offlineEngine) {
            return;
        }

        Logger2.d(TAG, "startDestroyOfflineTimer");
        // Cancels any pending timer first, so repeated online events restart the window instead of
        // stacking timers: online at minute 0 and again at minute 3 destroys the engine at minute
        // 8.
        disposableOffline();
        // Observable.timer emits on RxJava's computation scheduler; observeOn moves the callback
        // onto executor.
        offlineTimer = Observable.timer(DESTROY_DELAY_MINUTES, TimeUnit.MINUTES).observeOn(Schedulers.from(executor))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        Logger2.d(TAG, "startDestroyOfflineTimer: time is coming");
                        disposableOffline();
                        destroyOfflineEngine();
                    }
                });
    }

    private void initOfflineEngine() {
        // Runs before the online check, so the local NLP model is loaded on every call, even when
        // the method then returns early.
        EdgeDataLoader.getInstance().initLocalNlpModelByData();

        Logger2.i(TAG, "initOfflineEngine: online = " + online);
        // Reads the live field rather than the value the task was queued with, so if the network
        // came back before this task ran, no engine is created.
        if (online) {
            return;
        }

        // Going offline within the five minutes cancels the pending destroy, so the existing
        // engine is kept below.
        disposableOffline();

        if (null != offlineEngine) {
            Logger2.i(TAG, "initOfflineEngine: engine is exist");
            return;
        }

        Logger2.i(TAG, "initOfflineEngine: start");
        OfflineAsrInitializer.init();
        String provider = OfflineAsrInitializer.getProvider();
        OfflineEngine edgeEngine = OfflineEngineFactory.provide(VAApplication.getContext(), provider);
        offlineEngine = new OfflineEngineProxy(edgeEngine, VAApplication.getContext());
        AiEngine.getInstance().registerEngineListener(offlineEngine);

        // If either resource is still missing, the engine is created but not initialized. Example:
        // liblocal arrives while the engine is null (flag set only), the engine is then created
        // with just liblocalReady true, and the later lite_offline_res event calls init().
        if (liblocalReady && offlineResReady) {
            Logger2.i(TAG, "initOfflineEngine: init");
            offlineEngine.init();
            UpdateManager.getInstance().setOfflineEngineInited(true);
        }
        Logger2.i(TAG, "initOfflineEngine: end");
    }

    private void destroyOfflineEngine() {
        Logger2.i(TAG, "destroyOfflineEngine");
        Engine2 engine = offlineEngine;
        // The field is cleared before destroy() is called; with no engine this only logs.
        offlineEngine = null;
        if (engine != null) {
            engine.destroy();
        }
    }

    private void initVoiceTriggerEngine() {
        Logger2.d(TAG, "initVoiceTriggerEngine");
        // Reached from the resource handler, so it runs on executor.
        voiceTriggerEngine = VoiceTriggerManager.getInstance();
        voiceTriggerEngine.setWakeupListener(wakeupListener);
        voiceTriggerEngine.onServiceCreate(VAApplication.getContext());
        voiceTriggerEngine.setEngineStatusChangedListener();
    }

    private void registerResourceListener() {
        resourceSubscription = EventBus.getInstance().register(OperationEvents.ResourceEvent.class)
                .observeOn(Schedulers.from(executor)).subscribe(e -> {
                    String resName = e.getResName();
                    switch (resName) {
                    case "liblocal":
                    case "liblocal-v8a":
                        // The !liblocalReady check limits init to the first liblocal event; if the
                        // engine does not exist yet, the flag is still set and initOfflineEngine
                        // calls init() later.
                        if (offlineResReady && !liblocalReady && null != offlineEngine) {
                            Logger2.d(TAG, "loadOfflneSo");
                            offlineEngine.init();
                            UpdateManager.getInstance().setOfflineEngineInited(true);
                        }
                        liblocalReady = true;
                        break;
                    case "lite_offline_res":
                        // Mirrors the liblocal case: init happens on whichever of the two
                        // resources arrives second, provided the engine exists.
                        if (!offlineResReady && liblocalReady && null != offlineEngine) {
                            Logger2.d(TAG, "initOfflineRes");
                            offlineEngine.init();
                            UpdateManager.getInstance().setOfflineEngineInited(true);
                        }
                        offlineResReady = true;
                        break;
                    // Either name sets up the voice trigger and reports wakeup as inited to
                    // UpdateManager.
                    case "libwakeup-engine":
                    case "libwakeup-engine-v8a":
                        initVoiceTriggerEngine();
                        UpdateManager.getInstance().setWakeupInited(true);
                        break;
                    default:
                        /* no op */
                    }
                });
    }

    private void disposableOffline() {
        Logger2.d(TAG, "disposableOffline");
        // Takes and clears the field before disposing; with no pending timer this does nothing.
        Disposable timer = offlineTimer;
        offlineTimer = null;
        if (timer != null) {
            timer.dispose();
        }
    }

    public void destroy() {
        // With both flags reset, a rebuilt offline engine waits for fresh resource events before
        // init() is called.
        offlineResReady = liblocalReady = false;
        destroyed = true;
        EventBus.getInstance().unregister(resourceSubscription);
        // Queued rather than run inline, so it follows offline work already waiting on executor;
        // conversation and voice-trigger teardown below run on the caller's thread.
        executor.execute(() -> {
            disposableOffline();
            destroyOfflineEngine();
        });
        if (null != conversationEngine) {
            conversationEngine.destroy();
            conversationEngine = null;
        }
        if (null != voiceTriggerEngine) {
            voiceTriggerEngine.onServiceDestroy();
            voiceTriggerEngine = null;
        }
    }


    private void switchEngine(boolean online) {
        Logger2.d(TAG, "switchEngine: online = " + online);

        // Only records the state; the engine is chosen when getDefaultEngine is called.
        this.online = online;
    }

    public Engine2 getConversationEngine() {
        return conversationEngine;
    }

    public Engine2 getDefaultEngine() {
        if (online) {
            return conversationEngine;
        }
        // Can be null while offline until the queued initOfflineEngine has run, and after destroy.
        return offlineEngine;
    }

    public void initDefaultEngine() {
        Logger2.d(TAG, "initDefaultEngine start");

        // Cleared so network changes drive offline-engine work again after an earlier destroy.
        destroyed = false;

        // 同步当前网络状态
        syncNetworkState();

        // 初始化内置网络引擎
        initConversationEngine();

        // 本地引擎依赖网络，网络断开才初始化
        updateOfflineEngine(online);

        // 本地资源监听，包括so资源和离线资源
        registerResourceListener();

        // 从服务器检查so资源和离线资源
        SoFileUpdater.checkSoFilesFromServer(false);
        ResourceManager.checkOfflineResFromServer(true);

        Logger2.d(TAG, "initDefaultEngine end");
    }

    /**
     * Minutes an offline engine survives after the network returns before it is destroyed.
     */
    private static final long DESTROY_DELAY_MINUTES = 5L;
    /**
     * Plays the wakeup tone, then posts wakeupRunnable to run on the UI thread 600 ms later.
     */
    private VoiceTriggerManager.WakeupListener wakeupListener = new VoiceTriggerManager.WakeupListener() {
        @Override
        public void onVoiceWakeup() {
            SoundPoolHelper.getDefault().startVoiceWakeupTone();
            HandlerUtils2.postDelayedOnUiThread(wakeupRunnable, 600L);
        }
    };

    private Runnable wakeupRunnable = new Runnable() {
        @Override
        public void run() {
            // Tags the request with query origin "voice_wakeup" and hands it to AiEngine to start
            // recognition asynchronously.
            BtSpeechRequestParam param = new BtSpeechRequestParam.Builder()
                    .setQueryOrigin("voice_wakeup")
                    .setRecordState(1)
                    .build();
            AiEngine.getInstance().startAsrAsync(param);
        }
    };
}

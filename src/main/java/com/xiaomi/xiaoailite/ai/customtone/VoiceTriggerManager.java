/*
 * Keeps a wake-word engine listening only while the user's switches and the app's state allow it.
 * onServiceCreate binds this singleton as the engine's listener and reads two MMKV switches. From
 * then on, MMKV changes, foreground and background events and the assistant's busy and idle
 * notices set wakeupEnabled and either stop the engine or queue a delayed start. A queued start
 * loads and initialises the engine when needed and starts capture, and the engine callbacks keep
 * started and initialized in step. A spotted phrase that passes the engine's check, and is not
 * blocked by playing music, stops listening and goes to the single WakeupListener.
 */
package com.xiaomi.xiaoailite.ai.customtone;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.mmkv.MMKV;
import com.xiaomi.asr.engine.WakeupEngine;
import com.xiaomi.asr.engine.WakeupEngineListener;
import com.xiaomi.asr.engine.WakeupResult;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.edge.instruction.ResourceManager;
import com.xiaomi.xiaoailite.application.statistic.report.LocalReportHandler;
import com.xiaomi.xiaoailite.application.utils.AppStatusUtils;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.utils.mmkv.MmkvChangeListener;

import java.io.File;

/**
 * <p> voice trigger manager.
 *
 */
public final class VoiceTriggerManager implements WakeupEngineListener {
    private static final String TAG = "VoiceTriggerManager";

    private static final String WAKEUP_LIBRARY_NAME = "wakeup-engine";

    private static final String MODEL_FILE_NAME = "model_all.bin";

    /**
     * 单例模式.
     */
    private static class VoiceTriggerManagerHolder {
        /**
         * Created on the first getInstance call; the constructor then registers for app foreground
         * and background events.
         */
        private static final VoiceTriggerManager INSTANCE = new VoiceTriggerManager();
    }

    /**
     * Has an effect only after onServiceCreate has loaded the engine, so it must be called after
     * that. Busy notices stop listening and idle notices queue a restart; the boolean passed to
     * onBusy is ignored.
     */
    public void setEngineStatusChangedListener() {
        if (!engineLoaded) {
            return;
        }
        AIRequestController.getInstance()
                .addOnEngineStatusChangedListener("VoiceTriggerManager",
                        new AIRequestController.EngineStatusListener() {
                            @Override
                            public void onBusy(boolean albumIteration) {
                                onEngineProcessStart();
                            }

                            @Override
                            public void onIdle() {
                                onEngineProcessEnd();
                            }
                        });
    }

    public interface WakeupListener {
        /**
         * 语音唤醒回调.
         */
        void onVoiceWakeup();
    }

    /**
     * The only receiver of wakeups; while it is null, a spotted phrase is logged but listening is
     * not stopped.
     */
    private WakeupListener wakeupListener;

    /**
     * Set by engine callbacks: true in onStartAudio, false in onInit, onRelease, onStopAudio
     * and onConflictAudio; onServiceDestroy clears it too.
     */
    private boolean started;

    /**
     * Set by onInit and cleared by onRelease and onServiceDestroy, never by startEngine itself.
     */
    private boolean initialized;

    /**
     * Checked by startEngine when a queued start runs; clearing it turns any start still waiting
     * in the queue into a no-op.
     */
    private boolean wakeupEnabled = false;

    /**
     * Copy of the wakeup switch stored in MMKV, read in onServiceCreate and kept current by
     * onMmkvChanged.
     */
    private boolean wakeupSwitchOn;

    /**
     * Copy of the background switch; when true, moving to the background leaves listening on.
     */
    private boolean backgroundSwitchOn;
    /**
     * Set only when WakeupEngine.setListener succeeded in onServiceCreate; the app-state handlers,
     * onServiceDestroy and the engine-process hooks return early while it is false.
     */
    private boolean engineLoaded;
    /**
     * True between onEngineProcessStart and onEngineProcessEnd; while it is set, coming to the
     * foreground queues no start.
     */
    private boolean engineProcessing = false;

    /**
     * Kept as one instance so removeCallbacks can cancel a start that is still waiting in the
     * queue.
     */
    private final Runnable startRunnable = () -> startEngine();
    private final MmkvChangeListener mmkvChangeListener = this::onMmkvChanged;

    public static VoiceTriggerManager getInstance() {
        return VoiceTriggerManagerHolder.INSTANCE;
    }

    private final class ForegroundListener implements AppStatusUtils.AppStatusListener {
        @Override
        public void onForeground() {
            VoiceTriggerManager.this.onAppForeground();
        }

        @Override
        public void onBackground() {
            VoiceTriggerManager.this.onAppBackground();
        }
    }

    private VoiceTriggerManager() {
        AppStatusUtils.registerAppStatusChangedListener(TAG, new ForegroundListener());
    }

    /**
     * Re-enables wakeup only when the user switch is on; while the assistant is busy, the start is
     * left to onEngineProcessEnd.
     */
    private void onAppForeground() {
        Logger2.d(TAG, "onAppForeground mEngineProcessing = " + engineProcessing);
        if (!engineLoaded) {
            return;
        }

        if (wakeupSwitchOn) {
            wakeupEnabled = true;

            if (!engineProcessing) {
                scheduleStart();
            }
        }
    }

    private void onMmkvChanged(MMKV mmkv, String key) {
        Logger2.d(TAG, "OnMmkvChangeListener");
        // Turning the switch on queues a start; turning it off stops capture, drops any queued
        // start and releases the engine.
        if ("key_voice_wakeup_switch_state".equals(key)) {
            boolean state = mmkv.getBoolean(key, false);
            Logger2.d(TAG, "OnMmkvChangeListener KEY_VOICE_WAKEUP_SWITCH_STATE: " + state);
            wakeupSwitchOn = state;
            try {
                if (state) {
                    wakeupEnabled = true;
                    scheduleStart();
                } else {
                    wakeupEnabled = false;
                    stopWakeup();
                    releaseEngine();
                }
            } catch (Throwable e) {
                Logger2.e(TAG, "OnMmkvChangeListener state: $state", e);
            }
        } else if ("key_voice_wakeup_background_switch_state".equals(key)) {
            boolean state = mmkv.getBoolean(key, false);
            Logger2.d(TAG, "OnMmkvChangeListener KEY_VOICE_WAKEUP_BACKGROUND_SWITCH_STATE state = " + state);
            backgroundSwitchOn = state;
        }
    }

    private void onAppBackground() {
        Logger2.d(TAG, "onAppBackground");
        if (!engineLoaded) {
            return;
        }

        // Stops only when the user wants wakeup but not in the background. Clearing wakeupEnabled
        // also makes a later onEngineProcessEnd restart do nothing.
        if (wakeupSwitchOn && !backgroundSwitchOn) {
            wakeupEnabled = false;
            stopWakeup();
        }
    }

    private void scheduleStart() {
        Logger2.d(TAG, "start");

        // Cancelling first makes several calls within 200 ms lead to a single startEngine run on
        // the UI thread.
        HandlerUtils2.removeCallbacks(startRunnable);
        HandlerUtils2.postDelayedOnUiThread(startRunnable, 200L);
    }

    private void stopWakeup() {
        Logger2.d(TAG, "stop mStarted = " + started);
        // stop is sent only while capture is known to be running. The queued start is dropped
        // either way, so it cannot turn listening back on afterwards.
        if (started) {
            WakeupEngine.stop(0);
        }

        HandlerUtils2.removeCallbacks(startRunnable);
    }

    private void releaseEngine() {
        Logger2.d(TAG, "release");
        WakeupEngine.release();
    }

    private void startEngine() {
        Logger2.d(TAG, "mStartRunnable mStarted = " + started + " , mEnable = " + wakeupEnabled);

        // initialized comes only from the onInit callback, so every run loads the library and
        // inits with the model from ResourceManager's path until the engine reports success. Init
        // failures are only logged, and start is still called in the same run.
        if (wakeupEnabled) {
            if (!initialized) {
                Logger2.d(TAG, "init");
                try {
                    WakeupEngine.loadLibraryWrapper(WAKEUP_LIBRARY_NAME);
                    WakeupEngine.init(ResourceManager.getResPath() + File.separator + MODEL_FILE_NAME);
                } catch (Throwable e) {
                    Logger2.e(TAG, "VoiceTriggerManager: ", e);
                }
            }

            if (!started) {
                WakeupEngine.start();
            }
        }
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void onInit(boolean init) {
        Logger2.d(TAG, "onInit init = " + init);
        Logger2.d(TAG, "唤醒版本:" + WakeupEngine.wakeupVersion());
        // A fresh init means capture has not begun. initialized takes the engine's success flag,
        // so a failed init makes the next queued start try again.
        started = false;
        initialized = init;
    }

    @Override
    public void onDebug(String message) {
    }

    @Override
    public void onAbortEnrollmentComplete() {
        Logger2.d(TAG, "onAbortEnrollmentComplete");
    }

    @Override
    public void onCommitEnrollmentComplete() {
        Logger2.d(TAG, "onCommitEnrollmentComplete");
    }

    @Override
    public void onEnrollAudioBufferAvailable(byte[] bytes, boolean finished) {
        Logger2.d(TAG, "onEnrollAudioBufferAvailable");
    }

    @Override
    public void onEnrollmentComplete(boolean success, boolean done, float score, int code) {
        Logger2.d(TAG, "onEnrollmentComplete");
    }

    @Override
    public void onGenerateModel(boolean success, String path) {
        Logger2.d(TAG, "onGenerateModel");
    }

    @Override
    public void onGrammarUpdated(boolean success) {
    }

    @Override
    public void onEndOfSpeech() {
        Logger2.d(TAG, "onEndOfSpeech");
    }

    @Override
    public void onRelease() {
        Logger2.d(TAG, "onRelease ");
        // After a release, the next startEngine loads and initialises the engine again.
        started = false;
        initialized = false;
    }

    @Override
    public void onStartAudio() {
        Logger2.d(TAG, "onStartAudio ");
        started = true;
    }

    @Override
    public void onStartOfSpeech() {
        Logger2.d(TAG, "onStartOfSpeech");
    }

    @Override
    public void onEnergyLevelAvailable(float level, boolean voiced) {
        Logger2.d(TAG, "onEnergyLevelAvailable");
    }

    @Override
    public void onConflictAudio() {
        Logger2.d(TAG, "onConflictAudio ");
        // Clearing started and dropping the queued start keeps listening off until a later
        // scheduleStart from the foreground, the switch or the end of engine processing.
        started = false;
        HandlerUtils2.removeCallbacks(startRunnable);
    }

    @Override
    public void onStopAudio() {
        Logger2.d(TAG, "onStopAudio");
        started = false;
        HandlerUtils2.removeCallbacks(startRunnable);
    }

    @Override
    public void onAudioData(byte[] bytes) {
        Logger2.d(TAG, "onAudioData bytes.length = " + ((bytes == null) ? 0 : bytes.length));
    }

    /**
     * 音频播放时是否拦截语音唤醒.
     *
     * @return boolean
     */
    public boolean interceptWakeupWhenMusicIsActive() {
        boolean state = MmkvSharedPrefs.getDefaultInstance().getBoolean("key_voice_wakeup_switch_state");
        // KEY_VOICE_WAKEUP_BLOCK_SWITCH_STATE 不存在时取语音唤醒开关的状态
        boolean interceptWakeup = MmkvSharedPrefs.getDefaultInstance()
                .getBoolean("key_voice_wakeup_block_switch_state", state);
        AudioManager audioManager =
                (AudioManager) (VAApplication.getContext().getSystemService(Context.AUDIO_SERVICE));
        // Example: the block key was never written and the wakeup switch is on, so interceptWakeup
        // is true; with music playing this returns true. A missing audio service never blocks.
        if (interceptWakeup && audioManager != null && audioManager.isMusicActive()) {
            return true;
        }
        return false;
    }

    @Override
    public void onPhraseSpotted(WakeupResult result) {
        Logger2.d(TAG, "onPhraseSpotted");

        // Music blocking is checked before the result is read, so a blocked phrase leaves the
        // engine listening.
        if (interceptWakeupWhenMusicIsActive()) {
            return;
        }
        if (null != result) {
            boolean wakeup = result.isVoconWakeupPassed();
            Logger2.d(TAG, "onPhraseSpotted wakeup = " + wakeup);
            if (wakeup) {
                WakeupListener wakeupListener = this.wakeupListener;
                if (wakeupListener != null) {
                    // Listening is stopped before the callback runs, and only when a listener
                    // exists; with no listener the engine keeps running.
                    stopWakeup();
                    wakeupListener.onVoiceWakeup();
                }
            }
        }
    }

    public void onServiceCreate(final Context context) {
        Logger2.d(TAG, "onServiceCreate");

        try {
            // The first call into the native engine. A Throwable here, such as a failed library
            // load, leaves engineLoaded false and is reported instead of thrown.
            WakeupEngine.setListener(this);
        } catch (Throwable e) {
            Logger2.d(TAG, "onServiceCreate load wakeup library failed e  = " + e);
            engineLoaded = false;

            LocalReportHandler.getsInstance().reportToMiStat(e.toString(), true);
            return;
        }

        engineLoaded = true;
        WakeupEngine.openLog(false);
        WakeupEngine.saveRecord(DebugConfig.isDebugMode());
        // Both switches count as off when they have never been stored.
        wakeupSwitchOn = MmkvSharedPrefs.getDefaultInstance(context)
                .getBoolean("key_voice_wakeup_switch_state", false);
        backgroundSwitchOn = MmkvSharedPrefs.getDefaultInstance(context)
                .getBoolean("key_voice_wakeup_background_switch_state", false);
        MmkvSharedPrefs.getDefaultInstance(context).registerOnMmkvChangeListener(mmkvChangeListener);
        if (wakeupSwitchOn) {
            wakeupEnabled = true;
            scheduleStart();
        }
    }

    public void onServiceDestroy() {
        Logger2.d(TAG, "onServiceDestroy");

        if (!engineLoaded) {
            return;
        }

        // started and initialized are reset directly below, because the engine listener is cleared
        // before the release.
        setWakeupListener(null);
        WakeupEngine.setListener(null);
        MmkvSharedPrefs.getDefaultInstance(VAApplication.getContext()).unregisterOnMmkvChangeListener(mmkvChangeListener);
        HandlerUtils2.removeCallbacks(startRunnable);
        releaseEngine();
        started = false;
        initialized = false;
    }

    public void onEngineProcessStart() {
        Logger2.d(TAG, "onEngineProcessStart");

        if (!engineLoaded) {
            return;
        }

        engineProcessing = true;
        // Stops listening while the assistant is busy and drops any queued start.
        stopWakeup();
    }

    public void onEngineProcessEnd() {
        Logger2.d(TAG, "onEngineProcessEnd");

        if (!engineLoaded) {
            return;
        }

        engineProcessing = false;
        // Restarts through the 200 ms queue; startEngine still does nothing if wakeupEnabled was
        // cleared in the meantime, for example in the background.
        scheduleStart();
    }

    public void setWakeupListener(WakeupListener listener) {
        Logger2.d(TAG, "setWakeupListener");

        // Replaces any earlier listener; passing null turns off delivery, as onServiceDestroy
        // does.
        wakeupListener = listener;
    }
}

/*
 * A singleton exposes a TtsPipeline whose askForTts calls turn text into TTS audio URLs. Each
 * request checks the network and cancels any pending load. It then queues a task on a single
 * worker thread that destroys the previous engine and builds a new URL-mode engine wired to this
 * class's listeners. When that engine's session starts, a second queued task on the same worker
 * calls speak and records the returned request id. Non-empty URLs go to the receive listener.
 * Instruction end or an engine error destroys the engine, and failures reach the receive listener
 * through notifyError.
 */
package com.xiaomi.xiaoailite.ai.common;

import android.text.TextUtils;

import com.xiaomi.ai.error.AivsError;
import com.xiaomi.bluetooth.functions.tts.borrow.TtsPipeline;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.ai.engine.Engine2;
import com.xiaomi.xiaoailite.ai.engine.EngineManager;
import com.xiaomi.xiaoailite.ai.engine.base.AnonymousEngineProxy;
import com.xiaomi.xiaoailite.ai.listener.ErrorListener;
import com.xiaomi.xiaoailite.ai.listener.InstructionListener;
import com.xiaomi.xiaoailite.ai.listener.SessionCallback;
import com.xiaomi.xiaoailite.ai.listener.TtsListener;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;
import com.xiaomi.xiaoailite.ai.result.InvokeResult;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fetches TTS audio URLs for texts requested through the Bluetooth TTS pipeline.
 */
public final class TtsRequestManager {
    private static final String TAG = "TtsRequestManager";
    /**
     * Set through the pipeline's setTtsReceiveListener; while it is null, URLs and error messages
     * are dropped.
     */
    private TtsPipeline.TtsReceiveListener ttsReceiveListener;
    /**
     * Id of the latest speak call, served to the instruction listener as the current request;
     * reset to empty on every release.
     */
    private String requestId;
    /**
     * Pending load task, cancelled when newer text arrives so that only the latest request goes on
     * to build an engine.
     */
    private Future loadFuture;
    private Engine2 engine;
    /**
     * One worker runs load tasks and speak tasks in submission order, so a speak task queued after
     * a load task sees the engine that task stored.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private TtsRequestManager() {
    }

    /**
     * The field is cleared before destroy, so any later reader of engine sees null rather than a
     * destroyed instance.
     */
    private void releaseEngine() {
        Logger.d(TAG, "releaseEngine");
        requestId = "";
        Engine2 oldEngin = engine;
        engine = null;
        if (oldEngin != null) {
            Logger.d(TAG, "releaseEngine: release old engine.");
            oldEngin.destroy();
        }
    }

    private void loadTts(final String text) {
        Logger.d(TAG, "loadTts: text = " + text);
        // Without network, the listener gets an error at once and no task is queued.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            Logger.d(TAG, "loadTts: no network.");
            notifyError("no Network.");
            return;
        }
        if (loadFuture != null) {
            Logger.d(TAG, "loadTts: cancel future.");
            // cancel(true) may interrupt a running task; a task that has already finished is
            // unaffected.
            loadFuture.cancel(true);
            loadFuture = null;
        }
        loadFuture = executor.submit(new Runnable() {
            @Override
            public void run() {
                // An engine left from earlier text is destroyed before the replacement is built.
                releaseEngine();

                SpeechEngineHelper.EngineOptions options = new SpeechEngineHelper.EngineOptions();
                options.audioType = "url";
                options.engineId = EngineManager.EngineNames.ZIMI_ALARM;
                options.listener = new SessionCallback(null) {
                    @Override
                    public void onFail() {
                        Logger.d(TAG, "loadTts: start engine fail");
                        releaseEngine();
                        notifyError("engine start fail.");
                    }

                    @Override
                    public void onSuccess() {
                        Logger.d(TAG, "loadTts: start engine success");
                        // Runs after the load task that set the engine, on the same worker. A
                        // null engine means it was already released, and no speech is requested.
                        executor.execute(() -> {
                            Engine2 engine_tmp = engine;
                            if (engine_tmp != null) {
                                TtsOptions param = new TtsOptions();
                                param.ttsText = text;
                                InvokeResult requestInfo = engine_tmp.speak(param);
                                // Exposed through getCurrRequestId so the instruction listener is
                                // tied to this speak call.
                                requestId = requestInfo.getRequestId();
                            }
                        });
                    }
                };

                Engine2 tmpEngin = new AnonymousEngineProxy(options);
                tmpEngin.registerTtsListener(ttsUrlListener);
                tmpEngin.registerInstructionListener(instructionListener);
                tmpEngin.registerErrorListener(errorListener);

                // Stored only after all three listeners are registered; the speak task queued from
                // onSuccess reads this field.
                engine = tmpEngin;
            }
        });
    }

    private void notifyError(String msg) {
        // Read once into a local so the null check and the call use the same listener.
        TtsPipeline.TtsReceiveListener listener = ttsReceiveListener;
        if (listener != null) {
            listener.onError(msg);
        }
    }

    private final TtsPipeline ttsPipeline = new TtsPipeline() {
        @Override
        public void askForTts(String text) {
            loadTts(text);
        }

        @Override
        public void setTtsReceiveListener(TtsReceiveListener listener) {
            Logger.d(TAG, "setTtsReceiveListener");
            ttsReceiveListener = listener;
        }
    };

    private final TtsListener ttsUrlListener = new TtsListener() {
        @Override
        public void onUrlData(String url) {
            if (DebugConfig.isTestConfigOn()) {
                Logger.i(TAG, "onUrlData: url = " + url);
            }

            // Null or empty URLs are ignored.
            if (!TextUtils.isEmpty(url) && ttsReceiveListener != null) {
                Logger.d(TAG, "onUrlData: onTtsReceived");
                ttsReceiveListener.onTtsReceived(url);
            }
        }
    };

    private final InstructionListener instructionListener = new InstructionListener() {
        @Override
        public String getCurrRequestId() {
            return requestId;
        }

        @Override
        public void onInstructionEnd() {
            Logger.d(TAG, "onInstructionEnd");
            // Destroys the engine and clears the request id; the next text builds a new engine.
            releaseEngine();
        }
    };

    private final ErrorListener errorListener = new ErrorListener() {
        @Override
        public void onError(AivsError aivsError) {
            // The engine is released even for a null error, but only a non-null error reaches the
            // receive listener.
            releaseEngine();
            if (aivsError != null) {
                notifyError(aivsError.getErrorMessage());
            }
        }
    };

    public static TtsRequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The singleton is created on the first getInstance call, and class initialization guarantees
     * it is created only once.
     */
    private static class InstanceHolder {
        private static final TtsRequestManager INSTANCE = new TtsRequestManager();
    }

    public TtsPipeline getTtsPipeline() {
        return ttsPipeline;
    }

}

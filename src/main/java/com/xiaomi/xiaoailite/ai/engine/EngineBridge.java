/*
 * Routes speech, text, event and simulated requests from the app to a speech engine and passes
 * recorder and engine results back through listeners. startRequestAsync queues each request on a
 * single worker thread, which picks the engine from the request or EngineManager's default, starts
 * it when its status requires, issues the request and reports the outcome to the SessionHandler.
 * For a successful speech request it then opens Bluetooth SCO when the query came from there and
 * starts an AudioRecordTask whose audio is streamed into the engine through postData. Replacing
 * the recorder and interrupting the engine each take their own lock; the engine and listener
 * fields are read and written without one from the caller's thread, the worker thread and recorder
 * callbacks.
 */
package com.xiaomi.xiaoailite.ai.engine;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.xiaoailite.ai.common.BluetoothManager;
import com.xiaomi.xiaoailite.ai.listener.AsrListener;
import com.xiaomi.xiaoailite.ai.listener.ErrorListener;
import com.xiaomi.xiaoailite.ai.listener.InstructionListener;
import com.xiaomi.xiaoailite.ai.listener.SessionCallback;
import com.xiaomi.xiaoailite.ai.listener.SessionHandler;
import com.xiaomi.xiaoailite.ai.recorder.AudioRecordTask;
import com.xiaomi.xiaoailite.ai.recorder.util.VoiceUtils;
import com.xiaomi.xiaoailite.ai.request2.BtSpeechRequestParam;
import com.xiaomi.xiaoailite.ai.request2.EventRequestParam;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.request2.RequestParam;
import com.xiaomi.xiaoailite.ai.request2.SimulateRequestParam;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;
import com.xiaomi.xiaoailite.ai.result.InvokeResult;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EngineBridge {
    private static final String TAG = "EngineBridge";

    /**
     * Taken only around engine.interrupt(), so interrupts arriving from different threads reach
     * the engine one at a time.
     */
    private final Object interruptLock = new Object();
    /**
     * Guards the recorder field so that publishing a new recorder and taking one out to stop it
     * cannot interleave.
     */
    private final Object recorderLock = new Object();

    /**
     * Each listener may be null, either never set or cleared by destroy, so every use checks it
     * first.
     */
    private AsrListener asrListener;
    private ErrorListener errorListener;
    private InstructionListener instructionListener;

    private BluetoothManager bluetoothManager;

    /**
     * Replaced on every request by reviseEngineProxyWith, and by speak when it is null or
     * destroyed; the other public calls use whatever engine was last chosen.
     */
    private Engine2 engine;
    /**
     * At most one recorder is held; startAudioRecord stops the previous one with end state 3
     * before replacing it.
     */
    private AudioRecordTask recorder;

    /**
     * Gives each request a SessionTransaction through onPrepare and later receives
     * onRequestComplete with the success flag, request id and query.
     */
    private SessionHandler engineRequestListener;

    /**
     * With zero core threads, a maximum of one and an unbounded queue, this pool runs at most one
     * worker thread. Tasks therefore execute one after another in submission order, and the idle
     * thread ends after 60 seconds.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Holds only the most recently submitted task; a new request or interrupt cancels it.
     */
    private Future requestFuture;

    public EngineBridge(Context context) {
        this.bluetoothManager = BluetoothManager.getInstance(context);
    }

    /**
     * Keeps the current engine while it is alive and falls back to the default otherwise; only
     * speak uses this.
     */
    private void reviseEngineProxy() {
        if (engine == null || engine.isDestroy()) {
            engine = EngineManager.getInstance().getDefaultEngine();
            Logger2.d(TAG, "reviseEngineProxy: we get the default engine");
        }
        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "reviseEngineProxy: proxy = " + engine);
        }
    }

    private void onAudioRecordError(int errorCode, String errorMsg, String requestId) {
        Logger2.d(TAG, "onAudioRecordError: errorCode = " + errorCode + ", errorMsg = " + errorMsg + ", requestId = " + requestId);
        if (this.errorListener != null) {
            // The last argument is left empty because recorder errors carry no value for it.
            this.errorListener.onError(errorCode, errorMsg, requestId, "");
        }
    }

    /**
     * A null engine is reported as a failed start, so the request listener still receives
     * onRequestComplete with false through the callback's onFail.
     */
    private void startEngine(final Engine2 internalEngine, SessionCallback callback) {
        if (internalEngine == null) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        internalEngine.startup(callback);
    }

    /**
     * Returns without recording when param is null. Example: audio from Bluetooth selects source 2
     * with no beep, while any other origin selects source 1 with a beep. An auto-mic request sets
     * the head-point check time to 5, and any other request sets it to 3.
     */
    private void startAudioRecord(final Engine2 internalEngine, final BtSpeechRequestParam param, final String requestId) {
        if (param == null) {
            return;
        }

        // 打开蓝牙sco
        enableBluetoothSco(param.getQueryOrigin());

        int audioSource = 1;
        boolean enableBeep = true;
        if (param.isAudioFromBlue()) {
            audioSource = 2;
            enableBeep = false;
        }

        int headCheckTime = 3;
        if (param.isAutoMic()) {
            headCheckTime = 5;
        }

        Logger2.d(TAG, "startAudioRecord");

        // Stopping the old recorder first keeps two recorders from feeding audio into the engine
        // at once.
        stopRecorder(3);
        boolean isLocalVad = internalEngine.useLocalVad();
        AudioRecordTask internalRecorder = new AudioRecordTask(audioSource, requestId, isLocalVad, enableBeep);
        internalRecorder.setHeadPointCheckTime(headCheckTime);
        internalRecorder.setTriggerMode(param.getTriggerMode());
        // Publishing under the lock lets stopRecorder on another thread see and stop this
        // recorder.
        synchronized (recorderLock) {
            this.recorder = internalRecorder;
        }
        // The callbacks read asrListener each time they fire, so after destroy clears it they
        // forward nothing.
        internalRecorder.setAudioRecordListener(new AudioRecordTask.AudioRecordListener() {
            @Override
            public void onAudioRecordFinish(int endState) {
                Logger2.d(TAG, "onAudioRecordFinish");
                if (asrListener != null) {
                    asrListener.onAudioRecordFinish(endState);
                }
            }

            @Override
            public void onAudioRecordStart() {
                Logger2.d(TAG, "onAudioRecordStart");
                if (asrListener != null) {
                    asrListener.onAudioRecordStart();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, String requestId) {
                Logger2.d(TAG, "onError: errorCode = " + errorCode + ", errorMsg = " + errorMsg + ", requestId = " + requestId);
                onAudioRecordError(errorCode, errorMsg, requestId);
            }

            @Override
            public void onReceiveData(byte[] data, int dataLen, boolean vadEnd, int audioSource) {
                try {
                    if (DebugConfig.isTestConfigOn()) {
                        Logger2.d(TAG, "onReceiveData send voice data to engine: isFinal = " + vadEnd);
                    }
                    if (data == null) {
                        internalEngine.postData(null, 0, 0, vadEnd);
                    } else {
                        internalEngine.postData(data, 0, dataLen, vadEnd);
                    }
                    if (asrListener != null) {
                        // 拿到数据以后取rms并回调
                        if (audioSource == 2 || audioSource == 3) {
                            int rms = VoiceUtils.calVoiceRms(data, dataLen);
                            asrListener.onRmsChanged(rms);
                        }
                    }
                } catch (IllegalStateException e) {
                    Logger2.e(TAG, "onReceiveData IllegalStateException: ", e);
                }
            }

            @Override
            public void onVadEnd() {
                Logger2.d(TAG, "onVadEnd");
                if (asrListener != null) {
                    asrListener.onVadEnd(false);
                }
            }

            @Override
            public void onVadStart() {
                Logger2.d(TAG, "onVadStart");
                if (asrListener != null) {
                    asrListener.onVadStart();
                }
            }

            @Override
            public void onVadTimeout() {
                Logger2.d(TAG, "onVadTimeout");
                if (asrListener != null) {
                    asrListener.onVadTimeout(false);
                }
            }
        });
        // Recording starts only after the listener is attached, so no early callback is lost.
        internalRecorder.startRecord();
    }

    /**
     * Handles engine status in three ways: with status 1 the request is dropped without calling
     * onPrepare, with 3 it runs immediately, and otherwise startup runs first and the request
     * follows in onSuccess.
     */
    private void startAsrRequest(final BtSpeechRequestParam param) {
        Logger2.d(TAG, "startAsrRequest");

        // Copying the field to a local keeps this request on one engine even if another request
        // reassigns the field before startup finishes.
        final Engine2 internalEngine = engine;

        if (internalEngine == null) {
            return;
        }
        int engineStatus = internalEngine.getStartupStatus();
        if (1 == engineStatus) {
            Logger2.e(TAG, "startAsrRequest: engine is starting!!!");
            return;
        }

        // onPrepare runs before the status check, so both the direct path and the start-up path
        // share the same session.
        SessionTransaction session = null;
        if (engineRequestListener != null) {
            session = engineRequestListener.onPrepare(param);
        }
        if (3 == engineStatus) {
            doAsrRequest(session, internalEngine, param);
            return;
        }

        // startup may report back later, so onSuccess checks whether the session was cancelled
        // meanwhile and, if so, issues nothing.
        startEngine(internalEngine, new SessionCallback(session) {
            @Override
            public void onSuccess() {
                SessionTransaction session = getSession();
                if (session == null || session.isCancelled()) {
                    Logger2.d(TAG, "startAsrRequest: start engine success. but session is cancelled.");
                    return;
                }
                Logger2.d(TAG, "startAsrRequest: start engine success.");
                doAsrRequest(session, internalEngine, param);
            }

            @Override
            public void onFail() {
                // A failed start still completes the request for the listener, with success false
                // and an empty request id and query.
                Logger2.d(TAG, "startAsrRequest: start engine fail.");
                if (engineRequestListener != null) {
                    SessionTransaction session = getSession();
                    engineRequestListener.onRequestComplete(param, session, false, "", "");
                }
            }
        });
    }

    /**
     * Follows the same status handling as startAsrRequest, but the request is sent as a single
     * engine event.
     */
    private void startEventRequest(final EventRequestParam param) {
        Logger2.d(TAG, "startEventRequest");

        final Engine2 internalEngine = engine;

        if (internalEngine == null) {
            return;
        }
        int engineStatus = internalEngine.getStartupStatus();
        if (1 == engineStatus) {
            Logger2.e(TAG, "startEventRequest: engine is starting!!!");
            return;
        }

        SessionTransaction session = null;
        if (engineRequestListener != null) {
            session = engineRequestListener.onPrepare(param);
        }
        if (3 == engineStatus) {
            doEventRequest(session, internalEngine, param);
            return;
        }

        startEngine(internalEngine, new SessionCallback(session) {
            @Override
            public void onSuccess() {
                SessionTransaction session = getSession();
                if (session == null || session.isCancelled()) {
                    Logger2.d(TAG, "startEventRequest: start engine success. but session is cancelled.");
                    return;
                }
                Logger2.d(TAG, "startEventRequest: start engine success.");
                doEventRequest(session, internalEngine, param);
            }

            @Override
            public void onFail() {
                Logger2.d(TAG, "startEventRequest: start engine fail.");
                if (engineRequestListener != null) {
                    SessionTransaction session = getSession();
                    engineRequestListener.onRequestComplete(param, session, false, "", "");
                }
            }
        });
    }

    /**
     * Follows the same status handling as startAsrRequest for a text-understanding request.
     */
    private void startNlpRequest(final NlpRequestParam param) {
        Logger2.d(TAG, "startNlpRequest");

        final Engine2 internalEngine = engine;

        if (internalEngine == null) {
            return;
        }
        int engineStatus = internalEngine.getStartupStatus();
        if (1 == engineStatus) {
            Logger2.e(TAG, "startNlpRequest: engine is starting!!!");
            return;
        }

        SessionTransaction session = null;
        if (engineRequestListener != null) {
            session = engineRequestListener.onPrepare(param);
        }
        if (3 == engineStatus) {
            doNlpRequest(session, internalEngine, param);
            return;
        }

        startEngine(internalEngine, new SessionCallback(session) {
            @Override
            public void onSuccess() {
                SessionTransaction session = getSession();
                if (session == null || session.isCancelled()) {
                    Logger2.d(TAG, "startNlpRequest: start engine success. but session is cancelled.");
                    return;
                }
                Logger2.d(TAG, "startNlpRequest: start engine success.");
                doNlpRequest(session, internalEngine, param);
            }

            @Override
            public void onFail() {
                Logger2.d(TAG, "startNlpRequest: start engine fail.");
                if (engineRequestListener != null) {
                    SessionTransaction session = getSession();
                    engineRequestListener.onRequestComplete(param, session, false, "", "");
                }
            }
        });
    }

    /**
     * Unlike reviseEngineProxy, this always replaces the engine, even a live one: the request's
     * own engine wins, and otherwise the default is used.
     */
    private void reviseEngineProxyWith(RequestParam param) {
        Engine2 proxy = param.getEngineProxy();
        if (proxy == null) {
            proxy = EngineManager.getInstance().getDefaultEngine();
        }

        engine = proxy;

        if (DebugConfig.isTestConfigOn()) {
            Logger2.d(TAG, "reviseEngineProxyWith: proxy = " + proxy);
        }
    }

    /**
     * Uses no engine and replays the request's instructions directly. It does nothing without a
     * request listener or with an empty instruction list, and it reports success with fixed
     * request id and query strings.
     */
    private void startSimulateRequest(SimulateRequestParam param) {
        if (param == null) {
            return;
        }

        Logger2.d(TAG, "startSimulateRequest");
        List<Instruction> instructions = param.getInstructions();
        if (engineRequestListener == null) {
            return;
        }
        if (!ObjectUtils.isNotEmpty(instructions)) {
            return;
        }

        SessionTransaction session = engineRequestListener.onPrepare(param);
        final String requestId = "simulate_request";
        final String query = "simulate_query";
        // Completion is reported before any instruction is delivered. When there is no instruction
        // listener, only the completion is sent.
        engineRequestListener.onRequestComplete(param, session, true, requestId, query);

        if (instructionListener == null) {
            return;
        }
        // The instructions are sent in list order, wrapped in one start and one end notification.
        instructionListener.onInstructionStart();

        for (Instruction instruction : instructions) {
            instructionListener.onInstruction(instruction);
        }

        instructionListener.onInstructionEnd();
    }

    /**
     * Completion is reported first. Recording then starts only when the session is present and not
     * cancelled and the engine result succeeded.
     */
    private void doAsrRequest(final SessionTransaction session, final Engine2 engine, BtSpeechRequestParam param) {
        Logger2.d(TAG, "doAsrRequest");
        if (param == null) {
            return;
        }

        final InvokeResult result = engine.startAsrRequest(param);

        if (engineRequestListener != null && result != null) {
            engineRequestListener.onRequestComplete(param, session, result.isSuccess(), result.getRequestId(), "");
        }

        if (session == null || session.isCancelled()) {
            Logger2.d(TAG, "doAsrRequest session is cancel.");
            return;
        }

        if (!result.isSuccess()) {
            Logger2.d(TAG, "doAsrRequest fail.");
            return;
        }

        // In trigger mode 3, RecognizeStreamStarted is posted with the session's request id before
        // recording begins. The recorder itself uses the engine result's request id.
        if (param.getTriggerMode() == 3) {
            postRecognizeStreamStarted(session.getRequestId(), engine);
        }

        startAudioRecord(engine, param, result.getRequestId());
    }

    /**
     * The boolean returned by postEvent becomes the success flag, and the event's own id is
     * reported as the request id.
     */
    private void doEventRequest(final SessionTransaction session, final Engine2 engine, EventRequestParam param) {
        if (param == null) {
            return;
        }
        Event event = param.getEvent();
        final boolean result = engine.postEvent(event);
        if (engineRequestListener != null) {
            engineRequestListener.onRequestComplete(param, session, result, event.getId(), param.getQuery());
        }
    }

    private void doNlpRequest(final SessionTransaction session, final Engine2 engine, NlpRequestParam param) {
        if (param == null) {
            return;
        }
        // The result's request id and the param's query are passed on to the listener unchanged.
        final InvokeResult result = engine.startNlpRequest(param);

        if (engineRequestListener != null && result != null) {
            engineRequestListener.onRequestComplete(param, session, result.isSuccess(), result.getRequestId(), param.getQuery());
        }
    }

    // 查询来自蓝牙SCO时打开蓝牙SCO
    private void enableBluetoothSco(String queryOrigin) {
        // SCO is switched on only when the Bluetooth manager reports Bluetooth usable and the
        // origin is the SCO one.
        if (bluetoothManager.canBluetooth()) {
            if (QueryOrigin.isQueryFromBluetoothSCO(queryOrigin)) {
                bluetoothManager.setBluetoothOn(true);
            }
        }
    }

    /**
     * 发送 recognizeStreamStart
     */
    private void postRecognizeStreamStarted(String requestId, Engine2 internalEngine) {
        SpeechRecognizer.RecognizeStreamStarted event2 = new SpeechRecognizer.RecognizeStreamStarted();
        Event event = APIUtils.buildEvent(event2, null, requestId);
        // The post result is only logged, and doAsrRequest goes on to start recording either way.
        boolean result = internalEngine.postEvent(event);
        Logger2.d(TAG, "onVadStart postEvent result:" + result);
    }

    /**
     * cancel(true) removes a queued task or interrupts one that is running. The reference is then
     * cleared, so a second call does nothing.
     */
    private void cancelPendingRequest() {
        if (requestFuture != null) {
            requestFuture.cancel(true);
            requestFuture = null;
        }
    }

    /**
     * The executor is final and never rebuilt, so after this the bridge accepts no further
     * requests; submit on a shut-down pool throws RejectedExecutionException.
     */
    private void shutdownExecutor() {
        if (executor != null && !executor.isTerminated() && !executor.isShutdown()) {
            executor.shutdownNow();
        }
    }

    /**
     * SCO is switched off only if it is currently on.
     */
    public void closeBluetoothSCO() {
        if (bluetoothManager != null) {
            if (bluetoothManager.isScoOn()) {
                bluetoothManager.setBluetoothOn(false);
            }
        }
    }

    /**
     * Clears all listeners, stops the recorder with end state 3 and shuts down the request thread.
     * The engine itself is not destroyed here.
     */
    public void destroy() {
        Logger2.d(TAG, "destroy");
        this.engineRequestListener = null;
        this.asrListener = null;
        this.instructionListener = null;
        this.errorListener = null;

        stopRecorder(3);

        shutdownExecutor();
    }

    /**
     * Does nothing until a request or speak has chosen an engine.
     */
    public void endSpeech(String endSpeechRequestId) {
        Logger2.d(TAG, "endSpeech: requestId = " + endSpeechRequestId);
        if (engine == null) {
            return;
        }
        engine.endSpeech(endSpeechRequestId);
    }

    public boolean getRenewSession() {
        if (engine == null) {
            return false;
        }
        return engine.getRenewSession();
    }

    /**
     * Cancelling the pending task first keeps a queued request from starting after the interrupt;
     * then the current engine is interrupted under interruptLock.
     */
    public void interrupt() {
        Logger2.d(TAG, "interrupt");

        cancelPendingRequest();

        if (engine == null) {
            return;
        }
        synchronized (interruptLock) {
            engine.interrupt();
        }
    }

    public void renewSession() {
        if (engine == null) {
            return;
        }
        engine.renewSession();
    }

    public void setAsrListener(AsrListener asrListener) {
        this.asrListener = asrListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setInstructionListener(InstructionListener instructionListener) {
        this.instructionListener = instructionListener;
    }

    public void setOnEngineRequestListener(SessionHandler listener) {
        this.engineRequestListener = listener;
    }

    /**
     * ttsOptions must not be null. Non-empty text is saved for automated tests, and when no engine
     * can be found the result is a failure with an empty request id.
     */
    public InvokeResult speak(TtsOptions ttsOptions) {
        if (!TextUtils.isEmpty(ttsOptions.ttsText)) {
            CommonUtils.saveSpeakToFileForAutoTest(ttsOptions.ttsText);
        }

        reviseEngineProxy();

        if (engine == null) {
            return new InvokeResult(false, "");
        }
        return engine.speak(ttsOptions);
    }

    /**
     * Example: a new request cancels the previous task, queued or running, and then queues its
     * own. A param of an unrecognised type only reselects the engine and sends nothing.
     */
    public void startRequestAsync(final RequestParam param) {
        Logger2.d(TAG, "startRequestAsync");

        cancelPendingRequest();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                reviseEngineProxyWith(param);
                if (param instanceof BtSpeechRequestParam) {
                    startAsrRequest((BtSpeechRequestParam) param);
                } else if (param instanceof NlpRequestParam) {
                    startNlpRequest((NlpRequestParam) param);
                } else if (param instanceof EventRequestParam) {
                    startEventRequest((EventRequestParam) param);
                } else if (param instanceof SimulateRequestParam) {
                    startSimulateRequest((SimulateRequestParam) param);
                }
            }
        };
        requestFuture = executor.submit(task);
    }

    /**
     * The recorder is taken and cleared under the lock, so each recorder gets stopped at most once
     * through this method. endState is handed to setRecordState, and callers in this class pass 3.
     */
    public void stopRecorder(int endState) {
        synchronized (recorderLock) {
            AudioRecordTask tempRecorder = this.recorder;
            this.recorder = null;
            if (tempRecorder != null) {
                tempRecorder.setRecordState(endState);
            }
        }
    }
}

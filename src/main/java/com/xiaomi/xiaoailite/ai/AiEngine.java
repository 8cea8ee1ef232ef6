/*
 * Declares the assistant engine's contract: starting ASR, NLP, event, keyboard-input and simulated
 * requests, speaking TTS, stopping the current request, and querying engine state. It also manages
 * status listeners keyed by query origin and disposables tied to the session. Callers reach the
 * single implementation through getInstance, which hands back the AIRequestController singleton.
 */
package com.xiaomi.xiaoailite.ai;

import com.xiaomi.xiaoailite.ai.engine.Engine2;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.request2.BtSpeechRequestParam;
import com.xiaomi.xiaoailite.ai.request2.EventRequestParam;
import com.xiaomi.xiaoailite.ai.request2.GenericRequestParam;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.request2.SimulateRequestParam;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;

import io.reactivex.disposables.Disposable;

public interface AiEngine {
    /**
     * Returns the AIRequestController singleton, so every caller of this interface shares one
     * engine instance and its state.
     */
    static AiEngine getInstance() {
        return AIRequestController.getInstance();
    }

    void addOnEngineStatusChangedListener(String queryOrigin,
                                          AIRequestController.EngineStatusListener listener);

    void addSessionDisposable(Disposable disposable);

    void cancelAutoMic();

    void destroy();

    void endVad();

    BaseOperation getOperation(String operationName);

    String getRequestId();

    void init();

    boolean isEngineIdle();

    boolean isInit();

    boolean isTtsPlaying();

    void registerEngineListener(Engine2 engineListener);

    void removeOnEngineStatusChangedListener(String queryOrigin);

    void setAsrRequestWhenLaunch();

    void speakWithEngine(TtsOptions options);

    void startAsrAsync(BtSpeechRequestParam param);

    void startEventAsync(EventRequestParam param);

    void startKeyboardInputAsync(GenericRequestParam param);

    void startNlpAsync(NlpRequestParam param);

    void startSimulateAsync(SimulateRequestParam param);

    void stopCurrentRequest();
}

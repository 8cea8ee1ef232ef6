/*
 * Contract an offline speech engine implements: a lifecycle of init, startup, stop and release;
 * ASR fed by startAsrRequest, postData chunks and endSpeech; NLP from text; and TTS from text.
 * Recognition results, playback and errors come back through the three nested callback interfaces,
 * which callers register and unregister. notifyLocalResourceLoadComplete supplies contact and app
 * lists for recognition.
 */
package com.xiaomi.xiaoailite.ai.model.config;

import com.xiaomi.xiaoailite.ai.nlp.loader.model.NlpEntityLists;
import com.xiaomi.xiaoailite.ai.nlp.loader.model.NlpResult;
import com.xiaomi.xiaoailite.ai.result.InvokeResult;

/**
 * 该接口用于实现某个离线引擎的对接。
 */
public interface OfflineEngine {

    void init();

    void release();

    void stop();

    boolean startup();

    InvokeResult startAsrRequest();

    /**
     * Reads length bytes starting at offset; end marks the last chunk of the utterance.
     */
    void postData(byte[] data, int offset, int length, boolean end);

    void endSpeech();

    InvokeResult startNlpRequest(String text);

    /**
     * 离线TTS播放
     *
     * @param text TTS文本
     * @return 是否发起成功
     */
    boolean speak(String text);

    void registerAsrCapability(AsrCallback asrCallback);

    void registerTtsCapability(TtsCallback ttsCallback);

    void registerErrorCapability(ErrorCallback errorCallback);

    void unregisterAsrCapability(AsrCallback asrCallback);

    void unregisterTtsCapability(TtsCallback ttsCallback);

    void unregisterErrorCapability(ErrorCallback errorCallback);

    boolean isInited();

    /**
     * 通知更新本地资源
     */
    void notifyLocalResourceLoadComplete(NlpEntityLists entityLists);

    interface AsrCallback {
        void onResult(NlpResult result);
    }

    interface TtsCallback {
        void onPlayStart();

        void onPcmData(byte[] data);

        void onPlayEnd();
    }

    interface ErrorCallback {
        void onError(int resultCode, String msg, String reqId, String recoverAction);
    }

}

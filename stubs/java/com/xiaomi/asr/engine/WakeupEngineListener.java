// Stand-in for the wake-word engine's listener (com.xiaomi.asr.engine, outside native SDK, see README).
package com.xiaomi.asr.engine;

public interface WakeupEngineListener {
    void onInit(boolean init);

    void onDebug(String message);

    void onAbortEnrollmentComplete();

    void onCommitEnrollmentComplete();

    void onEnrollAudioBufferAvailable(byte[] bytes, boolean finished);

    void onEnrollmentComplete(boolean success, boolean done, float score, int code);

    void onGenerateModel(boolean success, String path);

    void onGrammarUpdated(boolean success);

    void onEndOfSpeech();

    void onRelease();

    void onStartAudio();

    void onStartOfSpeech();

    void onEnergyLevelAvailable(float level, boolean voiced);

    void onConflictAudio();

    void onStopAudio();

    void onAudioData(byte[] bytes);

    void onPhraseSpotted(WakeupResult result);
}

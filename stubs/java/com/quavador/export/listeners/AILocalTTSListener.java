// Stand-in for the speech SDK's local TTS engine listener.
package com.quavador.export.listeners;

import com.quavador.AIError;

public interface AILocalTTSListener {
    void onInit(int status);

    void onError(String utteranceId, AIError error);

    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] audio);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgress(int currentTime, int totalTime, boolean isRefTextTTSFinished);

    void onSpeechFinish(String utteranceId);
}

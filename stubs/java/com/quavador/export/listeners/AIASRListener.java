// Stand-in for the speech SDK's recognizer listener.
package com.quavador.export.listeners;

import com.quavador.AIError;
import com.quavador.AIResult;

public interface AIASRListener {
    void onInit(int status);

    void onReadyForSpeech();

    void onBeginningOfSpeech();

    void onBufferReceived(byte[] buffer);

    void onRmsChanged(float rms);

    void onEndOfSpeech();

    void onResults(AIResult result);

    void onError(AIError error);
}

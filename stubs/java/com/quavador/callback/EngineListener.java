// Stand-in for the speech SDK's processor callbacks.
package com.quavador.callback;

import com.quavador.AIError;

public interface EngineListener {
    void onInit(int status);

    void onGrammarSuccess(String outputPath);

    void onError(AIError error);
}

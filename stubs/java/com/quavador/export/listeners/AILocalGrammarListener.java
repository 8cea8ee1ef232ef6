// Stand-in for the speech SDK's local grammar engine listener.
package com.quavador.export.listeners;

import com.quavador.AIError;

public interface AILocalGrammarListener {
    void onInit(int status);

    void onBuildCompleted(String path);

    void onError(AIError error);
}

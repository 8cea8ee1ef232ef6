// Stand-in for the speech SDK's local grammar engine: builds a recognition grammar through the
// first-commit GrammarProcessor.
package com.quavador.export.engines;

import com.quavador.AIError;
import com.quavador.callback.EngineListener;
import com.quavador.config.GrammarConfig;
import com.quavador.config.GrammarNewConfig;
import com.quavador.export.listeners.AILocalGrammarListener;
import com.quavador.grammar.GrammarProcessor;

public class AILocalGrammarEngine {
    private final GrammarNewConfig newConfig = new GrammarNewConfig();
    private GrammarProcessor processor;
    private String outputPath = "";

    private AILocalGrammarEngine() {
    }

    /** The engine is plain Java here, so its library is always there. */
    public static boolean checkLibValid() {
        return true;
    }

    public static AILocalGrammarEngine createInstance() {
        return new AILocalGrammarEngine();
    }

    public void setRes(String resName) {
        newConfig.setResName(resName);
    }

    public void setResPath(String resPath) {
        newConfig.setResBinPath(resPath);
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void init(AILocalGrammarListener listener) {
        processor = new GrammarProcessor();
        processor.initGrammar(new EngineListener() {
            @Override
            public void onInit(int status) {
                listener.onInit(status);
            }

            @Override
            public void onGrammarSuccess(String path) {
                listener.onBuildCompleted(path);
            }

            @Override
            public void onError(AIError error) {
                listener.onError(error);
            }
        }, newConfig);
    }

    public void buildGrammar(String ebnf) {
        GrammarConfig config = new GrammarConfig();
        config.setOutputPath(outputPath);
        config.setEbnf(ebnf);
        processor.startGrammar(config);
    }

    public void destroy() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }
}

/*
 * Builds an anonymous speech engine from the given options and starts it through the base class.
 * The constructor fills in a missing options object and engine id, stores the id as engineName,
 * creates the engine and installs it with setEngineImpl. It then queues startup with the options'
 * listener on the executor. A failed creation is only logged, so a null engine is installed and
 * startup still runs.
 */
package com.xiaomi.xiaoailite.ai.engine.base;

import android.text.TextUtils;

import com.xiaomi.ai.android.core.Engine;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.utils.log.Logger2;

public class AnonymousEngineProxy extends AbstractAiEngine {

    private static final String TAG = "AnonymousAivsEngineProxy";

    public AnonymousEngineProxy(SpeechEngineHelper.EngineOptions options) {
        initEngine(options);
    }

    private void initEngine(SpeechEngineHelper.EngineOptions options) {
        if (options == null) {
            // A null options object is replaced so the id check and the listener lookup below can
            // read its fields.
            options = new SpeechEngineHelper.EngineOptions();
        }

        if (TextUtils.isEmpty(options.engineId)) {
            // The fallback id is the current millisecond time plus "_anonymous", for example
            // "<millis>_anonymous".
            options.engineId = System.currentTimeMillis() + "_anonymous";
            Logger2.e(TAG, "initEngine: engine name is empty!!!");
        }

        engineName = options.engineId;

        createAndStartEngine(options);
    }

    private void createAndStartEngine(SpeechEngineHelper.EngineOptions options) {
        Engine engine = null;

        try {
            engine = SpeechEngineHelper.createAppAnonymousEngine(options);
        } catch (Throwable throwable) {
            Logger2.e(TAG, "initAivsEngine fail: " + throwable.toString());
        }

        // The false flag marks a non-login engine; engine stays null here if creation threw.
        setEngineImpl(false, engine);

        executor.execute(new Runnable() {
            @Override
            public void run() {
                startup(options.listener);
            }
        });

        Logger2.d(TAG, "initAivsEngine end");
    }

    @Override
    protected String getEngineName() {
        return TAG;
    }
}

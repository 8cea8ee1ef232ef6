/*
 * Wraps an Engine2 built in the background and turns its ASR, TTS, instruction and error callbacks
 * into empty protected hooks that subclasses override. The constructor only queues creation on the
 * IO pool, so engine stays null until that task finishes and subclass code must check it. A shared
 * destroyed flag and this object's monitor order creation against destroy: an engine finished
 * after destroy is destroyed instead of stored.
 */
package com.xiaomi.xiaoailite.ai.engine2;

import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.error.AivsError;
import com.xiaomi.xiaoailite.ai.engine.Engine2;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.ai.engine.base.AnonymousEngineProxy;
import com.xiaomi.xiaoailite.ai.listener.AsrListener;
import com.xiaomi.xiaoailite.ai.listener.ErrorListener;
import com.xiaomi.xiaoailite.ai.listener.InstructionListener;
import com.xiaomi.xiaoailite.ai.listener.TtsListener;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * @see com.xiaomi.xiaoailite.ai.engine2.TtsEngine
 */
abstract class AbstractEngine {

    // ---------- LOG TAG ----------
    private static final String TAG = "AbstractEngineImpl";
    // ---------- LOG TAG ----------

    protected Engine2 engine;

    /**
     * Guarded by this object's monitor; once true it stays true and no engine is stored again.
     */
    private boolean destroyed;

    /**
     * <pre>
     * Abstract Engine 构造函数
     * </pre>
     *
     * @see com.xiaomi.xiaoailite.ai.engine2.TtsEngine#TtsEngine(SpeechEngineHelper.EngineOptions)
     */
    AbstractEngine(SpeechEngineHelper.EngineOptions options) {
        // Returns before the engine exists. Field initializers run before this body, so the four
        // listener fields are already set when the task registers them.
        initEngine(options);
    }

    private void initEngine(final SpeechEngineHelper.EngineOptions options) {
        ThreadPoolManager.getInstance().executeOnIOPool(new Runnable() {
            @Override
            public void run() {

                Logger2.d(TAG, "initEngine start");

                Engine2 engineProxy = new AnonymousEngineProxy(options);
                engineProxy.registerAsrListener(asrListener);
                engineProxy.registerTtsListener(ttsListener);
                engineProxy.registerInstructionListener(instructionListener);
                engineProxy.registerErrorListener(errorListener);

                boolean keep;
                // Check and store happen under the same lock as destroy, so destroy cannot slip
                // between them and leave a live engine in the field.
                synchronized (AbstractEngine.this) {
                    keep = !destroyed;
                    if (keep) {
                        engine = engineProxy;
                    }
                }
                if (!keep) {
                    // Destroyed outside the lock, since destroy already ran and will not see this
                    // proxy.
                    engineProxy.destroy();
                }

                Logger2.d(TAG, "initEngine end");
            }
        });

    }

    // ---------- ASR Listener ----------
    protected void notifySpeechStart() {
    }

    protected void notifySpeechEnd() {
    }

    private final AsrListener asrListener = new AsrListener() {

        @Override
        public void onVadStart() {
            notifySpeechStart();
        }

        @Override
        public void onVadEnd(boolean cause) {
            notifySpeechEnd();
        }

    };
    // ---------- ASR Listener ----------

    // ---------- TTS Listener ----------
    protected void notifyPlayStart() {
    }

    protected void notifyPlayEnd() {
    }

    /**
     * Called with each PCM chunk from the TTS listener; the default drops it.
     */
    protected void handlePcmData(byte[] data) {

    }

    protected void handleUrlData(String url) {

    }

    private final TtsListener ttsListener = new TtsListener() {

        @Override
        public void onPlayStart() {
            notifyPlayStart();
        }

        @Override
        public void onPlayEnd() {
            notifyPlayEnd();
        }

        @Override
        public void onPcmData(byte[] data) {
            handlePcmData(data);
        }

        @Override
        public void onUrlData(String data) {
            handleUrlData(data);
        }

    };
    // ---------- TTS Listener ----------

    // ---------- Instruction Listener ----------
    protected void notifyInstructionStart() {
    }

    protected void handleInstruction(Instruction instruction) {
    }

    protected void notifyInstructionEnd() {
    }

    private final InstructionListener instructionListener = new InstructionListener() {

        @Override
        public void onInstructionStart() {
            notifyInstructionStart();
        }

        @Override
        public void onInstruction(Instruction instruction) {
            handleInstruction(instruction);
        }

        @Override
        public void onInstructionEnd() {
            notifyInstructionEnd();
        }

        @Override
        public String getCurrRequestId() {
            // No request id is tracked, so this always reports an empty string.
            return "";
        }

    };
    // ---------- Instruction Listener ----------

    // ---------- Error Listener ----------
    protected void handleError(AivsError error) {
    }

    private final ErrorListener errorListener = new ErrorListener() {

        @Override
        public void onError(AivsError e) {
            handleError(e);
        }

    };
    // ---------- Error Listener ----------

    public void destroy() {
        Engine2 localEngine;
        // Marks destroyed and detaches the engine under the lock, then destroys it outside; a
        // second call, or one made before creation finished, finds null and leaves cleanup to the
        // creating task.
        synchronized (this) {
            destroyed = true;
            localEngine = engine;
            engine = null;
        }
        if (null != localEngine) {
            localEngine.destroy();
        }
    }

}

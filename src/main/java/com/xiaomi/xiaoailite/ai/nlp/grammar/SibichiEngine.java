/*
 * Runs an offline speech pipeline of grammar build, speech recognition and speech synthesis behind
 * OfflineEngine, doing its setup and result handling on one private HandlerThread. init() starts a
 * chain in which each step posts the next: the grammar engine initialises; once local resources
 * are also reported loaded, it builds a network file at NET_BIN_PATH; the ASR engine is then set
 * up to read that file; and only after ASR init succeeds is TTS created. ASR results, errors and
 * text requests reach the registered callbacks on the handler thread, while TTS audio events are
 * forwarded straight from the listener. Request ids come from a static counter, and the latest one
 * is kept for tagging results and errors.
 */
package com.xiaomi.xiaoailite.ai.nlp.grammar;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.quavador.AIError;
import com.quavador.AIResult;
import com.quavador.export.engines.AILocalASREngine;
import com.quavador.export.engines.AILocalGrammarEngine;
import com.quavador.export.engines.AILocalTTSEngine;
import com.quavador.export.listeners.AIASRListener;
import com.quavador.export.listeners.AILocalGrammarListener;
import com.quavador.export.listeners.AILocalTTSListener;
import com.xiaomi.xiaoailite.ai.model.config.OfflineEngine;
import com.xiaomi.xiaoailite.ai.nlp.loader.model.NlpEntityLists;
import com.xiaomi.xiaoailite.ai.nlp.loader.model.NlpResult;
import com.xiaomi.xiaoailite.ai.edge.instruction.ResourceManager;
import com.xiaomi.xiaoailite.ai.edge.instruction.TextHelper;
import com.xiaomi.xiaoailite.ai.result.InvokeResult;
import com.xiaomi.xiaoailite.application.utils.ExperienceUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;

import org.json.JSONObject;

public final class SibichiEngine implements OfflineEngine {
    private static final String TAG = "SibichiEngine";
    /**
     * Message codes for the handler. The listeners post them as bare literals (2 for ASR init, 1
     * for grammar build, 3 for TTS init, 4 for ASR results), so renumbering these means changing
     * those calls too.
     */
    private static final int MSG_INIT_GRAMMAR = 0;
    private static final int MSG_START_RES_GEN = 1;
    private static final int MSG_INIT_ASR = 2;
    private static final int MSG_INIT_TTS = 3;
    private static final int MSG_ASR_RESULT = 4;
    private static final int MSG_SPEAK = 5;
    private static final int MSG_ERROR = 6;
    private static final int MSG_NLP_RESULT = 7;
    /**
     * Single-entry arrays passed to setBackResBinArray, pairing the back-end model with its md5sum
     * file by index.
     */
    private static final String[] BACK_RES_BINS = {ResourceNames.BACK_RES_FILE_NAME};
    private static final String[] BACK_RES_MD5S = {ResourceNames.BACK_RES_MD5_FILE_NAME};
    // Request ids are sequential and shared by all engine instances.
    private static long requestIdCounter = 10000L;
    private Context context;
    /**
     * Bound to the sibichi-thread looper. Every engine init, ASR result, speak request and error
     * delivery runs here, one at a time.
     */
    private Handler handler;
    private Looper looper;
    private NlpEntityLists entityLists;
    private OfflineEngine.TtsCallback ttsCallback;
    private OfflineEngine.AsrCallback asrCallback;
    private OfflineEngine.ErrorCallback errorCallback;
    private AILocalGrammarEngine grammarEngine;
    private AILocalASREngine asrEngine;
    private AILocalTTSEngine ttsEngine;
    /**
     * Volatile because they are set by engine listener callbacks and read from caller threads;
     * resourceLoaded and grammarInited together decide when the grammar build is posted.
     */
    private volatile boolean resourceLoaded = false;
    private volatile boolean grammarInited = false;
    private volatile boolean ttsInited = false;
    /**
     * Id of the most recent request, stamped on final ASR results and on errors; it is null until
     * the first request.
     */
    private String requestId;

    /**
     * Drives the first stage: a successful init and a completed build each advance the chain by
     * posting the next message.
     */
    private class GrammarListener implements AILocalGrammarListener {
        private GrammarListener() {
        }

        @Override // com.quavador.export.listeners.AILocalGrammarListener
        public void onBuildCompleted(String path) {
            Logger2.d(TAG, "grammar build complete: path = " + path);
            // Message 2 starts ASR init, which reads the network file this build just wrote.
            SibichiEngine.this.postMessage(2, (Object) null);
        }

        @Override // com.quavador.export.listeners.AILocalGrammarListener
        public void onInit(int status) {
            Logger2.d(TAG, "GRAMMAR init status = " + status + ", mRessourceLoaded = " + SibichiEngine.this.resourceLoaded);
            // The build needs both grammar init and loaded resources, so whichever of onInit or
            // notifyLocalResourceLoadComplete finds the other flag already true posts message 1.
            if (status == 0) {
                SibichiEngine.this.grammarInited = true;
                if (SibichiEngine.this.resourceLoaded) {
                    SibichiEngine.this.postMessage(1, (Object) null);
                }
            }
        }

        @Override // com.quavador.export.listeners.AILocalGrammarListener
        public void onError(AIError aIError) {
            // Only logged; no error callback is raised here.
            Logger2.d(TAG, "grammar error: " + (aIError != null ? aIError.getError() : ""));
        }
    }

    /**
     * Forwards synthesis start, audio chunks and finish to the TTS callback directly on the
     * listener's thread, not through the handler.
     */
    private class TtsListener implements AILocalTTSListener {
        private TtsListener() {
        }

        @Override // com.quavador.export.listeners.AILocalTTSListener
        public void onError(String str, AIError aIError) {
            Logger2.d(TAG, "TTS error: " + (aIError != null ? aIError.getError() : ""));
        }

        @Override // com.quavador.export.listeners.AILocalTTSListener
        public void onInit(int i) {
            Logger2.d(TAG, "TTS init status = " + i);
            // This is the only place ttsInited is set, and it is the flag that isInited and
            // startup report.
            if (i == 0) {
                SibichiEngine.this.ttsInited = true;
            }
        }

        @Override // com.quavador.export.listeners.AILocalTTSListener
        public void onSpeechFinish(String str) {
        }

        @Override // com.quavador.export.listeners.AILocalTTSListener
        public void onSpeechProgress(int i, int i2, boolean z) {
        }

        @Override // com.quavador.export.listeners.AILocalTTSListener
        public void onSpeechStart(String str) {
        }

        @Override // com.quavador.export.listeners.AILocalTTSListener
        public void onSynthesizeDataArrived(String str, byte[] bArr) {
            Logger2.d(TAG, "onSynthesizeDataArrived");
            if (SibichiEngine.this.ttsCallback != null) {
                SibichiEngine.this.ttsCallback.onPcmData(bArr);
            }
        }

        @Override // com.quavador.export.listeners.AILocalTTSListener
        public void onSynthesizeFinish(String str) {
            Logger2.d(TAG, "onSynthesizeFinish");
            if (SibichiEngine.this.ttsCallback != null) {
                SibichiEngine.this.ttsCallback.onPlayEnd();
            }
        }

        @Override // com.quavador.export.listeners.AILocalTTSListener
        public void onSynthesizeStart(String str) {
            Logger2.d(TAG, "onSynthesizeStart");
            if (SibichiEngine.this.ttsCallback != null) {
                SibichiEngine.this.ttsCallback.onPlayStart();
            }
        }
    }

    /**
     * Turns recognition events into handler messages; of these events, only init, results and
     * errors are acted on.
     */
    private class AsrListener implements AIASRListener {
        private AsrListener() {
        }

        @Override // com.quavador.export.listeners.AIASRListener
        public void onBeginningOfSpeech() {
        }

        @Override // com.quavador.export.listeners.AIASRListener
        public void onBufferReceived(byte[] bArr) {
        }

        @Override // com.quavador.export.listeners.AIASRListener
        public void onEndOfSpeech() {
        }

        @Override // com.quavador.export.listeners.AIASRListener
        public void onError(AIError aIError) {
            // A null error is dropped without notifying anyone.
            if (aIError == null) {
                return;
            }
            Logger2.e(TAG, "ASR error: " + aIError.getError());
            SibichiEngine sibichiEngine = SibichiEngine.this;
            // Reported as code 1, tagged with the current request id.
            sibichiEngine.postError(1, aIError.getError(), sibichiEngine.requestId, "");
        }

        @Override // com.quavador.export.listeners.AIASRListener
        public void onInit(int i) {
            Logger2.d(TAG, "ASR init status = " + i);
            if (i == 0) {
                // TTS setup begins only after ASR init succeeds; nothing else posts message 3, so
                // a nonzero status ends the chain here.
                SibichiEngine.this.postMessage(3, (Object) null);
            }
        }

        @Override // com.quavador.export.listeners.AIASRListener
        public void onReadyForSpeech() {
        }

        @Override // com.quavador.export.listeners.AIASRListener
        public void onResults(AIResult aIResult) {
            // Handled on the handler thread by handleAsrResult. Because postMessage drops pending
            // messages with the same code, a result not yet handled is replaced by a newer one.
            SibichiEngine.this.postMessage(4, aIResult);
        }

        @Override // com.quavador.export.listeners.AIASRListener
        public void onRmsChanged(float f) {
        }
    }

    /**
     * Carries the four onError arguments through a handler message.
     */
    private static class ErrorInfo {
        int code;
        String message;
        String requestId;
        String detail;

        private ErrorInfo() {
        }
    }

    /**
     * Keeps the application context rather than the one passed in, and starts the handler thread
     * here so messages can be posted before init.
     */
    public SibichiEngine(Context context) {
        this.context = context.getApplicationContext();
        initHandler();
    }

    /**
     * Any pending message with the same code is removed first, so at most one of each kind waits
     * in the queue; for example, two speak calls made before the handler runs leave only the
     * second text to be spoken.
     */
    private void postMessage(int what, Object payload) {
        this.handler.removeMessages(what);
        Message obtainMessage = this.handler.obtainMessage(what);
        obtainMessage.obj = payload;
        this.handler.sendMessage(obtainMessage);
    }

    /**
     * Follows the same replace-pending rule, but delivers after delayMillis.
     */
    private void postMessageDelayed(int what, Object payload, long delayMillis) {
        this.handler.removeMessages(what);
        Message obtainMessage = this.handler.obtainMessage(what);
        obtainMessage.obj = payload;
        this.handler.sendMessageDelayed(obtainMessage, delayMillis);
    }

    private void initHandler() {
        HandlerThread handlerThread = new HandlerThread("sibichi-thread");
        handlerThread.start();
        this.looper = handlerThread.getLooper();
        this.handler = new Handler(this.looper) {
            @Override // android.os.Handler
            public final void handleMessage(Message message) {
                // Codes map one-to-one to the MSG_ constants; each payload is type-checked, and a
                // wrong or null payload is ignored without any callback.
                switch (message.what) {
                    case 0:
                        SibichiEngine.this.initGrammarEngine();
                        return;
                    case 1:
                        SibichiEngine.this.startResGen();
                        return;
                    case 2:
                        SibichiEngine.this.initAsrEngine();
                        return;
                    case 3:
                        SibichiEngine.this.initTtsEngine();
                        return;
                    case 4:
                        Object asrPayload = message.obj;
                        if (asrPayload instanceof AIResult) {
                            SibichiEngine.this.handleAsrResult((AIResult) asrPayload);
                            return;
                        }
                        return;
                    case 5:
                        Object speakPayload = message.obj;
                        if (speakPayload instanceof String) {
                            String speakText = (String) speakPayload;
                            // Without a TTS engine, for example after a failed init or after
                            // release, the speak request becomes error code 2 instead.
                            if (SibichiEngine.this.ttsEngine != null) {
                                SibichiEngine.this.ttsEngine.synthesize(speakText, "1024");
                                return;
                            } else {
                                SibichiEngine.this.postError(2, "tts engine is null", SibichiEngine.this.requestId, "");
                                return;
                            }
                        } else {
                            return;
                        }
                    // Errors are delivered only if an error callback is registered when the
                    // message is handled; otherwise they are discarded.
                    case 6:
                        Object errorPayload = message.obj;
                        if (errorPayload instanceof ErrorInfo) {
                            ErrorInfo errorInfo = (ErrorInfo) errorPayload;
                            if (SibichiEngine.this.errorCallback != null) {
                                SibichiEngine.this.errorCallback.onError(errorInfo.code, errorInfo.message, errorInfo.requestId, errorInfo.detail);
                                return;
                            }
                            return;
                        }
                        return;
                    // Text requests from startNlpRequest skip recognition and go straight to the
                    // ASR callback as a final result.
                    case 7:
                        Object resultPayload = message.obj;
                        if (resultPayload instanceof NlpResult) {
                            NlpResult nlpResult = (NlpResult) resultPayload;
                            if (SibichiEngine.this.asrCallback != null) {
                                SibichiEngine.this.asrCallback.onResult(nlpResult);
                                return;
                            }
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
    }

    /**
     * Runs on the handler thread. If the grammar or TTS native library or any offline resource is
     * missing, it returns with only a log line and the chain never starts.
     */
    private void initGrammarEngine() {
        Logger2.d(TAG, "initGrammarEngine");
        if (!AILocalGrammarEngine.checkLibValid()) {
            Logger2.e(TAG, "initGrammarEngine: grammar so load fail");
            return;
        }
        if (!AILocalTTSEngine.checkLibValid()) {
            Logger2.e(TAG, "initGrammarEngine: tts so load fail");
            return;
        }
        if (!ResourceManager.allOfflineResExists()) {
            Logger2.e(TAG, "not allOfflineResExists");
            return;
        }
        // On re-init, the previous grammar engine is destroyed before being replaced.
        if (this.grammarEngine != null) {
            this.grammarEngine.destroy();
        }
        this.grammarEngine = AILocalGrammarEngine.createInstance();
        this.grammarEngine.setRes(ResourceNames.GRAMMAR_BIN_FILE_NAME);
        this.grammarEngine.setResPath(ResourceManager.getResPath() + File.separator + ResourceNames.GRAMMAR_BIN_FILE_NAME);
        this.grammarEngine.init(new GrammarListener());
        // The built network is written here; initAsrEngine points the recogniser at the same
        // NET_BIN_PATH.
        this.grammarEngine.setOutputPath(ResourceNames.NET_BIN_PATH);
    }

    /**
     * Relies on grammarEngine and entityLists being set, which the two flags ensure before message
     * 1 is posted. Failures are only logged, so no build completes and ASR is not initialised.
     */
    private void startResGen() {
        Logger2.d(TAG, "startResGen");
        try {
            // Combines the xbnf asset with the loaded entity lists and builds the grammar from the
            // result.
            this.grammarEngine.buildGrammar(new GrammarHelper(this.context).importAssets(this.entityLists, ResourceNames.ASR_XBNF_FILE_NAME));
        } catch (Exception e2) {
            Logger2.d(TAG, "startResGen Exception ", e2);
        }
    }

    /**
     * Reached only through message 2, which is posted after a completed grammar build.
     */
    private void initAsrEngine() {
        Logger2.d(TAG, "initAsrEngine");
        if (this.asrEngine != null) {
            this.asrEngine.destroy();
        }
        this.asrEngine = AILocalASREngine.createInstance();
        this.asrEngine.setResBin(ResourceNames.ASR_RES_BIN_FILE_NAME);
        this.asrEngine.setResBinPath(ResourceManager.getResPath() + File.separator + ResourceNames.ASR_RES_BIN_FILE_NAME);
        // Reads the network written by the grammar build.
        this.asrEngine.setNetBinPath(ResourceNames.NET_BIN_PATH);
        this.asrEngine.setUseConf(true);
        this.asrEngine.setUseXbnfRec(true);
        // Audio reaches the engine through postData's feedData calls, and recording is ended by
        // endSpeech calling stopRecording.
        this.asrEngine.setUseCustomFeed(true);
        this.asrEngine.setUseRealBack(true);
        this.asrEngine.setVadEnable(false);
        this.asrEngine.setPauseTime(200);
        this.asrEngine.init(new AsrListener());
        this.asrEngine.setNoSpeechTimeOut(0);
    }

    /**
     * If the library check fails, no new engine is created. If setup throws, ttsEngine is set to
     * null, so later speak calls report error code 2.
     */
    private void initTtsEngine() {
        Logger2.d(TAG, "initTtsEngine");
        if (this.ttsEngine != null) {
            this.ttsEngine.destroy();
        }
        if (AILocalTTSEngine.checkLibValid()) {
            try {
                this.ttsEngine = AILocalTTSEngine.getInstance();
                this.ttsEngine.setFrontResBin(ResourceNames.FRONT_RES_FILE_NAME, ResourceNames.FRONT_RES_MD5_FILE_NAME);
                this.ttsEngine.setFrontResBinPath(ResourceManager.getResPath() + File.separator + ResourceNames.FRONT_RES_FILE_NAME);
                this.ttsEngine.setDictDb(ResourceNames.DICT_DB_FILE_NAME, ResourceNames.DICT_DB_MD5_FILE_NAME);
                this.ttsEngine.setDictDbPath(ResourceManager.getResPath() + File.separator + ResourceNames.DICT_DB_FILE_NAME);
                this.ttsEngine.setBackResBinArray(BACK_RES_BINS, BACK_RES_MD5S);
                this.ttsEngine.setBackResBinPath(ResourceManager.getResPath() + File.separator + ResourceNames.BACK_RES_FILE_NAME);
                this.ttsEngine.init(new TtsListener());
                this.ttsEngine.setSpeechRate(0.85f);
                this.ttsEngine.setStreamType(3);
                this.ttsEngine.setUseSSML(false);
                this.ttsEngine.setSpeechVolume(100);
                return;
            } catch (Throwable th) {
                Logger2.e(TAG, "initTtsEngine exception: " + th.toString());
                this.ttsEngine = null;
            }
        } else {
            Logger2.d(TAG, "ttsEngine lib unvaried, initTtsEngine failed");
        }
    }

    /**
     * Example: with the counter at 10000, this returns "10000" and leaves the counter at 10001;
     * the value is also stored as requestId for later results and errors.
     */
    private String nextRequestId() {
        long currentId = requestIdCounter;
        requestIdCounter = 1 + currentId;
        this.requestId = String.valueOf(currentId);
        return this.requestId;
    }

    /**
     * As with postMessage, an error not yet delivered is replaced, so only the newest queued error
     * reaches the callback.
     */
    private void postError(int code, String message, String requestId, String detail) {
        this.handler.removeMessages(6);
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.code = code;
        errorInfo.message = message;
        errorInfo.requestId = requestId;
        errorInfo.detail = detail;
        Message obtainMessage = this.handler.obtainMessage(6);
        obtainMessage.obj = errorInfo;
        this.handler.sendMessage(obtainMessage);
    }

    /**
     * Builds an NlpResult from the engine JSON: every result gets its text from "rec" with blanks
     * removed by TextHelper, and the last result also gets confidence, domain and request id.
     */
    private void handleAsrResult(AIResult aIResult) {
        Logger2.d(TAG, "sibichi Result = " + aIResult);
        if (aIResult != null) {
            boolean isLast = aIResult.isLast();
            NlpResult nlpResult = new NlpResult();
            try {
                // Any parse problem, including a missing "post" object or a missing "sem" inside
                // it, ends in the catch and becomes error code 1 with no result delivered.
                JSONObject jSONObject = new JSONObject(aIResult.getResultObject().toString());
                String replaceBlank = TextHelper.replaceBlank(jSONObject.optString("rec"));
                nlpResult.setFinal(isLast);
                nlpResult.setText(replaceBlank);
                if (isLast) {
                    // Confidence defaults to 0.0 when "conf" is absent.
                    nlpResult.setConfidence(jSONObject.optDouble("conf", 0.0d));
                    nlpResult.setDomain(jSONObject.getJSONObject("post").optJSONObject("sem").optString("domain"));
                    nlpResult.setRequestId(this.requestId);
                }
                Logger2.d(TAG, "onResults: asrResult = " + nlpResult.toString());
            } catch (Exception e2) {
                Logger2.e(TAG, "onResults exception: " + e2.toString());
                postError(1, "result error", this.requestId, "");
                return;
            }
            // Runs on the handler thread, so the ASR callback sees results in queue order.
            if (this.asrCallback != null) {
                this.asrCallback.onResult(nlpResult);
            }
        } else {
            postError(1, "result error", this.requestId, "");
        }
    }

    /**
     * Exceptions from stopRecording are logged and not rethrown; with no ASR engine, nothing
     * happens.
     */
    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final void endSpeech() {
        Logger2.d(TAG, "endSpeech");
        if (this.asrEngine != null) {
            try {
                this.asrEngine.stopRecording();
            } catch (Exception e2) {
                Logger2.e(TAG, "endSpeech Exception ", e2);
            }
        }
    }

    /**
     * Only queues message 0; the rest of setup happens asynchronously through listener callbacks.
     */
    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final void init() {
        postMessage(0, (Object) null);
    }

    /**
     * True only once TTS init has succeeded, which in this chain means the grammar build and ASR
     * init succeeded first.
     */
    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final boolean isInited() {
        return this.ttsInited;
    }

    /**
     * Stores the entity lists used by the grammar build. Because release does not reset
     * resourceLoaded, after a later init the build starts as soon as grammar init succeeds.
     */
    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final void notifyLocalResourceLoadComplete(NlpEntityLists nlpEntityLists) {
        Logger2.d(TAG, "notifyLocalResourceLoadComplete: mGrammarInited = " + this.grammarInited);
        this.resourceLoaded = true;
        this.entityLists = nlpEntityLists;
        if (this.grammarInited) {
            postMessage(1, (Object) null);
        }
    }

    /**
     * A null buffer, or no ASR engine yet, drops the chunk silently; feed errors are logged.
     */
    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final void postData(byte[] data, int offset, int length, boolean end) {
        if (data != null && this.asrEngine != null) {
            try {
                this.asrEngine.feedData(data);
            } catch (Exception e2) {
                Logger2.e(TAG, "postData Exception ", e2);
            }
        }
    }

    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final void registerAsrCapability(OfflineEngine.AsrCallback asrCallback) {
        this.asrCallback = asrCallback;
    }

    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final void registerErrorCapability(OfflineEngine.ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final void registerTtsCapability(OfflineEngine.TtsCallback ttsCallback) {
        this.ttsCallback = ttsCallback;
    }

    /**
     * Pending messages are removed before the engines are destroyed, so queued steps do not run
     * afterwards; a step already running on the handler thread is not interrupted.
     */
    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final void release() {
        Logger2.d(TAG, "release");
        this.handler.removeCallbacksAndMessages(null);
        this.grammarInited = false;
        this.ttsInited = false;
        if (this.grammarEngine != null) {
            this.grammarEngine.destroy();
            this.grammarEngine = null;
        }
        if (this.asrEngine != null) {
            this.asrEngine.destroy();
            this.asrEngine = null;
        }
        if (this.ttsEngine != null) {
            this.ttsEngine.destroy();
            this.ttsEngine = null;
        }
    }

    /**
     * Always returns true. The text is synthesised later on the handler thread, and a missing
     * engine shows up only as error code 2.
     */
    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final boolean speak(String text) {
        Logger2.d(TAG, "speak");
        postMessage(5, text);
        return true;
    }

    /**
     * Recognition is started before the id is issued, so requestId changes only when an ASR engine
     * exists.
     */
    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final InvokeResult startAsrRequest() {
        if (this.asrEngine == null) {
            // Without an ASR engine nothing starts, so no id is issued and failure is returned.
            return new InvokeResult(false, null);
        }
        this.asrEngine.start();
        String newRequestId = nextRequestId();
        ExperienceUtils.getInstance().onAsrStart(7);
        return new InvokeResult(true, newRequestId);
    }

    /**
     * Issues a new id and queues a final result with the given text and confidence 1.0, without
     * running recognition.
     */
    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final InvokeResult startNlpRequest(String text) {
        String newRequestId = nextRequestId();
        NlpResult nlpResult = new NlpResult();
        nlpResult.setText(text);
        nlpResult.setRequestId(newRequestId);
        nlpResult.setConfidence(1.0d);
        nlpResult.setFinal(true);
        postMessage(7, nlpResult);
        return new InvokeResult(true, newRequestId);
    }

    /**
     * Returns false and posts error code 1 unless TTS init has completed; the error carries the
     * last request id, which is null before any request.
     */
    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final boolean startup() {
        if (this.ttsInited) {
            return true;
        }
        postError(1, "startup error", this.requestId, "");
        return false;
    }

    /**
     * Cancels recognition and stops speech, but unlike release it keeps the engines and flags.
     */
    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final void stop() {
        Logger2.d(TAG, "stop");
        if (this.asrEngine != null) {
            this.asrEngine.cancel();
        }
        if (this.ttsEngine != null) {
            this.ttsEngine.stop();
        }
    }

    /**
     * Clears the callback only if it is the one currently registered, so a stale unregister leaves
     * a newer registration in place; the two methods below follow the same rule.
     */
    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final void unregisterAsrCapability(OfflineEngine.AsrCallback asrCallback) {
        if (this.asrCallback == asrCallback) {
            this.asrCallback = null;
        }
    }

    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final void unregisterErrorCapability(OfflineEngine.ErrorCallback errorCallback) {
        if (this.errorCallback == errorCallback) {
            this.errorCallback = null;
        }
    }

    @Override // com.xiaomi.xiaoailite.ai.model.config.OfflineEngine
    public final void unregisterTtsCapability(OfflineEngine.TtsCallback ttsCallback) {
        if (this.ttsCallback == ttsCallback) {
            this.ttsCallback = null;
        }
    }
}

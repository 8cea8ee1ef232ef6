/*
 * Adapts an OfflineEngine to the Engine2 interface. The constructor hooks three internal callbacks
 * into the engine and subscribes to EdgeDataLoader. Contact and app lists are therefore pushed to
 * the engine at once if data is already loaded, and again after each later load, on one background
 * thread. Final recognition results with enough confidence become instructions for the
 * InstructionListener; low confidence or a failed conversion goes to the ErrorListener instead.
 * destroy detaches everything and releases the engine. After that, engine-backed calls do nothing
 * or return a failure or null.
 */
package com.xiaomi.xiaoailite.ai.model.config;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.edge.EdgeNluFacade;
import com.xiaomi.ai.edge.model.EdgeAsrDataCategory;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.engine.Engine2;
import com.xiaomi.xiaoailite.ai.listener.AsrListener;
import com.xiaomi.xiaoailite.ai.listener.ErrorListener;
import com.xiaomi.xiaoailite.ai.listener.InstructionListener;
import com.xiaomi.xiaoailite.ai.listener.SessionCallback;
import com.xiaomi.xiaoailite.ai.listener.TtsListener;
import com.xiaomi.xiaoailite.ai.edge.instruction.EdgeInstructionUtils;
import com.xiaomi.xiaoailite.ai.nlp.loader.EdgeDataLoader;
import com.xiaomi.xiaoailite.ai.nlp.loader.model.NlpEntityLists;
import com.xiaomi.xiaoailite.ai.nlp.loader.model.NlpResult;
import com.xiaomi.xiaoailite.ai.request2.BtSpeechRequestParam;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;
import com.xiaomi.xiaoailite.ai.result.AsrResult;
import com.xiaomi.xiaoailite.ai.result.InvokeResult;
import com.xiaomi.xiaoailite.application.utils.ExperienceUtils;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 离线引擎代理，通过Engine2接口对接离线引擎。
 */
public class OfflineEngineProxy implements Engine2 {

    private static final String TAG = "OfflineEngineProxy";

    private AsrListener asrListener;
    private TtsListener ttsListener;
    private InstructionListener instructionListener;
    private ErrorListener errorListener;
    /**
     * Cut-off for final recognition results; asrCallback rejects any confidence at or below it.
     */
    private final static double CONFIDENCE_THRESHOLD = 0.6;
    /**
     * Single worker thread, so resource pushes run one at a time in submission order. destroy
     * shuts it down and sets it to null, which turns later pushes into no-ops.
     */
    private ExecutorService mSingle = Executors.newSingleThreadExecutor();
    private Context context;
    /**
     * Set only by destroy and reported by isDestroy; nothing resets it.
     */
    private boolean destroyed = false;
    private OfflineEngine offlineEngine;

    /**
     * The callback fields are assigned by their initializers before this body runs, so the engine
     * receives non-null callbacks. A null engine is accepted, and every later engine call checks
     * for it.
     */
    public OfflineEngineProxy(OfflineEngine offlineEngine, Context context) {
        this.context = context;
        this.offlineEngine = offlineEngine;
        if (offlineEngine != null) {
            offlineEngine.registerAsrCapability(asrCallback);
            offlineEngine.registerTtsCapability(ttsCallback);
            offlineEngine.registerErrorCapability(errorCallback);
        }

        // Pushes immediately when the loader has already finished its first load; otherwise the
        // push waits for the load listener registered below.
        boolean loaded = EdgeDataLoader.getInstance().isFirstLoaded();
        Logger2.d(TAG, "loaded = " + loaded);
        if (loaded) {
            pushLocalResources();
        }
        EdgeDataLoader.getInstance().registerNlpLoaderListener(nlpLoadListener);
    }

    /**
     * Collects contact names and app aliases from EdgeNluFacade and hands them to the engine on
     * the worker thread. Any Throwable from the facade is logged and the engine still receives the
     * lists, empty in that case. A missing category likewise becomes an empty list, never null.
     */
    private void pushLocalResources() {
        if (mSingle == null) {
            return;
        }
        mSingle.execute(new Runnable() {
            @Override
            public void run() {
                Map<EdgeAsrDataCategory, List<String>> normalizeDataForAsr = null;
                try {
                    normalizeDataForAsr = EdgeNluFacade.getInstance().getNormalizeDataForAsr(null);
                } catch (Throwable throwable) {
                    Logger2.e(TAG, "getNormalizeDataForAsr error: " + throwable.toString());
                }

                List<String> phoneCalls = null;
                List<String> appAliases = null;
                if (normalizeDataForAsr != null) {
                    phoneCalls = normalizeDataForAsr.get(EdgeAsrDataCategory.PHONECALL);
                    appAliases = normalizeDataForAsr.get(EdgeAsrDataCategory.MOBILEAPP);
                }

                if (phoneCalls == null) {
                    phoneCalls = new ArrayList<>();
                }
                if (appAliases == null) {
                    appAliases = new ArrayList<>();
                }

                NlpEntityLists nlpEntityLists = new NlpEntityLists();
                nlpEntityLists.setContacts(phoneCalls);
                nlpEntityLists.setApps(appAliases);
                if (offlineEngine != null) {
                    offlineEngine.notifyLocalResourceLoadComplete(nlpEntityLists);
                }
            }
        });
    }

    /**
     * Turns recognized text into instructions and delivers them as onInstructionStart, one
     * onInstruction per item in list order, then onInstructionEnd. A null or empty list shows the
     * permission tip and reports error type 1 instead. With no instruction listener registered,
     * produced instructions are dropped silently.
     */
    private void dispatchInstructions(String text, double confidence, String reqId) {
        List<Instruction> instructions = EdgeInstructionUtils.produceInstructions(text, confidence, reqId);
        if (ObjectUtils.isEmpty(instructions)) {
            showNoPermissionTip();
            if (errorListener != null) {
                errorListener.onError(1, "produce instructions fail.", reqId, "");
            }
            return;
        }

        if (instructionListener == null) {
            return;
        }

        instructionListener.onInstructionStart();
        for (Instruction instruction : instructions) {
            instructionListener.onInstruction(instruction);
        }

        instructionListener.onInstructionEnd();
    }

    /**
     * Shows a toast only when READ_CONTACTS is not granted; with the permission present, failures
     * are reported without a tip.
     */
    private void showNoPermissionTip() {
        //当未申请权限时，提示不具备执行条件
        if (!PermissionUtils.isGranted(Manifest.permission.READ_CONTACTS)) {
            ToastUtils2.showShort(R.string.offline_no_permission_tip);
        }
    }


    /**
     * Listeners are cleared first, so engine callbacks arriving during teardown find none. The
     * loader listener is removed so no new push is scheduled. The executor is shut down, which
     * lets queued pushes finish but accepts no new tasks. The callbacks are then unregistered
     * before release, and the engine reference is dropped so later engine calls see null.
     */
    @Override
    public void destroy() {
        destroyed = true;
        asrListener = null;
        ttsListener = null;
        instructionListener = null;
        errorListener = null;
        EdgeDataLoader.getInstance().unregisterNlpLoaderListener(nlpLoadListener);
        if (mSingle != null) {
            mSingle.shutdown();
            mSingle = null;
        }
        if (offlineEngine != null) {
            offlineEngine.unregisterAsrCapability(asrCallback);
            offlineEngine.unregisterTtsCapability(ttsCallback);
            offlineEngine.unregisterErrorCapability(errorCallback);
            offlineEngine.release();
            offlineEngine = null;
        }
    }

    @Override
    public void endSpeech(String requestId) {
        if (offlineEngine == null) {
            return;
        }
        offlineEngine.endSpeech();
    }

    /**
     * No authorization is kept, so this is always an empty string; setAuthorizationTokens and
     * renewSession below ignore their input.
     */
    @Override
    public String getAuthorization() {
        return "";
    }

    @Override
    public boolean getRenewSession() {
        return false;
    }

    /**
     * Returns 3 when an engine exists and reports itself initialized, 2 otherwise, including after
     * destroy.
     */
    @Override
    public int getStartupStatus() {
        boolean isInited = offlineEngine != null && offlineEngine.isInited();
        return isInited ? 3 : 2;
    }

    @Override
    public void init() {
        if (offlineEngine != null) {
            offlineEngine.init();
        }
    }

    /**
     * Maps to the engine's stop; release happens only in destroy.
     */
    @Override
    public void interrupt() {
        if (offlineEngine != null) {
            offlineEngine.stop();
        }
    }

    @Override
    public boolean isDestroy() {
        return destroyed;
    }

    @Override
    public void onPostStartup() {

    }

    /**
     * Forwards size bytes from buffer starting at offset, with isEnd marking the final chunk;
     * dropped when there is no engine.
     */
    @Override
    public void postData(byte[] buffer, int offset, int size, boolean isEnd) {
        if (offlineEngine == null) {
            return;
        }
        offlineEngine.postData(buffer, offset, size, isEnd);
    }

    /**
     * Events are not supported and are always reported as not posted.
     */
    @Override
    public boolean postEvent(Event event) {
        return false;
    }

    @Override
    public void registerAsrListener(AsrListener asrListener) {
        this.asrListener = asrListener;
    }

    @Override
    public void registerErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void registerInstructionListener(InstructionListener instructionListener) {
        this.instructionListener = instructionListener;
    }

    @Override
    public void registerTtsListener(TtsListener ttsListener) {
        this.ttsListener = ttsListener;
    }

    @Override
    public void renewSession() {

    }

    @Override
    public void setAuthorizationTokens(String accessToken, String refreshToken, long jwtExpireTimeStamp) {

    }

    /**
     * Only ttsText reaches the engine; other options are ignored, and the result carries an empty
     * request id. Without an engine the result is a failure, not null.
     */
    @Override
    public InvokeResult speak(TtsOptions ttsOptions) {
        if (offlineEngine == null) {
            return new InvokeResult(false, "");
        }

        boolean success = offlineEngine.speak(ttsOptions.ttsText);
        return new InvokeResult(success, "");
    }


    /**
     * Unlike speak, returns null rather than a failed result when there is no engine, so callers
     * must null-check. The request parameter itself is not used.
     */
    @Override
    public InvokeResult startAsrRequest(BtSpeechRequestParam request) {
        if (offlineEngine == null) {
            return null;
        }
        return offlineEngine.startAsrRequest();
    }

    /**
     * Sends only the query text to the engine; returns null without an engine, as startAsrRequest
     * does.
     */
    @Override
    public InvokeResult startNlpRequest(NlpRequestParam nlpParam) {
        if (offlineEngine == null) {
            return null;
        }
        return offlineEngine.startNlpRequest(nlpParam.getQuery());
    }

    /**
     * Calls onSuccess only when an engine exists and its startup returns true. On failure neither
     * onSuccess nor onFail is called, and a null callback skips the engine startup entirely.
     */
    @Override
    public void startup(SessionCallback callback) {
        if (callback == null) {
            return;
        }
        if (offlineEngine != null && offlineEngine.startup()) {
            callback.onSuccess();
        }
    }

    @Override
    public boolean useLocalVad() {
        return true;
    }

    /**
     * Maps each engine result into an AsrResult and forwards every one, partial or final, to the
     * ASR listener. Only a final result goes further: it is dispatched when the text is non-empty
     * and confidence exceeds the threshold. Otherwise the permission tip is shown and error type 1
     * is reported.
     */
    private OfflineEngine.AsrCallback asrCallback = new OfflineEngine.AsrCallback() {
        @Override
        public void onResult(NlpResult result) {
            if (result == null) {
                return;
            }

            AsrResult asrResult = new AsrResult();
            asrResult.requestId = result.getRequestId();
            asrResult.finalResult = result.isFinal();
            asrResult.text = result.getText();

            if (asrListener != null) {
                asrListener.onResult(asrResult);
            }

            if (asrResult.finalResult) {
                double confidence = result.getConfidence();

                // Example: final text with confidence 0.6 fails because the check is <=, while
                // 0.75 goes on to dispatchInstructions.
                if (TextUtils.isEmpty(asrResult.text) || confidence <= CONFIDENCE_THRESHOLD) {
                    showNoPermissionTip();
                    if (errorListener != null) {
                        errorListener.onError(1, "confidence is too low.", result.getRequestId(), "");
                    }
                } else {
                    // Recorded before dispatch, so it counts even if instruction production then
                    // fails.
                    ExperienceUtils.getInstance().onAsrResultLocal();
                    dispatchInstructions(asrResult.text, confidence, asrResult.requestId);
                }
            }
        }
    };


    /**
     * Relays playback start, PCM chunks and end to the registered TTS listener, dropping them when
     * none is set.
     */
    private OfflineEngine.TtsCallback ttsCallback = new OfflineEngine.TtsCallback() {
        @Override
        public void onPlayStart() {
            if (ttsListener != null) {
                ttsListener.onPlayStart();
            }
        }

        @Override
        public void onPcmData(byte[] data) {
            if (ttsListener != null) {
                ttsListener.onPcmData(data);
            }
        }

        @Override
        public void onPlayEnd() {
            if (ttsListener != null) {
                ttsListener.onPlayEnd();
            }
        }
    };

    /**
     * Passes engine errors through unchanged except the recover action, which is always replaced
     * by an empty string.
     */
    private OfflineEngine.ErrorCallback errorCallback = new OfflineEngine.ErrorCallback() {
        @Override
        public void onError(int resultCode, String msg, String reqId, String recoverAction) {
            if (errorListener != null) {
                errorListener.onError(resultCode, msg, reqId, "");
            }
        }
    };


    /**
     * Re-pushes contacts and apps to the engine each time the loader reports a completed load.
     */
    private EdgeDataLoader.NlpLoadListener nlpLoadListener = new EdgeDataLoader.NlpLoadListener() {
        @Override
        public void onNlpLoadComplete() {
            Logger2.d(TAG, "onNlpLoadComplete");
            pushLocalResources();
        }
    };
}

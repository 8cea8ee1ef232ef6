/*
 * Coordinates voice requests as a process-wide singleton. It takes request, speak and stop calls
 * and queues them on a "speech-request" handler thread. It feeds engine callbacks (ASR, TTS PCM,
 * instructions, errors) into the SessionTransaction held in currentSession, and hands each
 * finished session to OperationManager for execution. Busy/idle state is one AtomicBoolean flipped
 * by postEngineStatus, which notifies the registered EngineStatusListeners; the built-in listener
 * requests or abandons audio focus on a separate "audioControl" thread. init() must run first,
 * because request starts are dropped until initWork sets initialized. Error handling runs on a
 * single-thread executor, which swaps in a dedicated error session.
 */
package com.xiaomi.xiaoailite.ai;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.error.AivsError;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.bluetooth.beans.event.BaseBluetoothEvent;
import com.xiaomi.bluetooth.functions.events.AudioTrackStateBus;

import com.xiaomi.bluetooth.util.DeviceInfoUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.customtone.VoiceTriggerManager;
import com.xiaomi.xiaoailite.ai.engine.Engine2;
import com.xiaomi.xiaoailite.ai.engine.EngineBridge;
import com.xiaomi.xiaoailite.ai.engine.EngineManager;
import com.xiaomi.xiaoailite.ai.engine.ModeManager;
import com.xiaomi.xiaoailite.ai.engine.QueryOrigin;
import com.xiaomi.xiaoailite.ai.engine.SessionTransaction;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.ai.listener.AsrListener;
import com.xiaomi.xiaoailite.ai.listener.ErrorListener;
import com.xiaomi.xiaoailite.ai.listener.InstructionListener;
import com.xiaomi.xiaoailite.ai.listener.SessionHandler;
import com.xiaomi.xiaoailite.ai.listener.TtsListener;
import com.xiaomi.xiaoailite.ai.recorder.AudioFileSink;
import com.xiaomi.xiaoailite.ai.request2.BtSpeechRequestParam;
import com.xiaomi.xiaoailite.ai.request2.EventRequestParam;
import com.xiaomi.xiaoailite.ai.request2.GenericRequestParam;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.request2.PlainRequestParam;
import com.xiaomi.xiaoailite.ai.request2.RequestParam;
import com.xiaomi.xiaoailite.ai.request2.SimulateRequestParam;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;
import com.xiaomi.xiaoailite.ai.result.AsrResult;
import com.xiaomi.xiaoailite.ai.result.InvokeResult;
import com.xiaomi.xiaoailite.ai.operations.SystemSettingManager;
import com.xiaomi.xiaoailite.ai.operations.device.BaseOperation;
import com.xiaomi.xiaoailite.ai.operations.device.OperationManager;
import com.xiaomi.xiaoailite.ai.operations.device.TtsOperation;
import com.xiaomi.xiaoailite.ai.operations.queue.ErrorQueue;
import com.xiaomi.xiaoailite.ai.operations.queue.InstructionsQueue;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.ai.thirdparty.a.NaviManager;
import com.xiaomi.xiaoailite.ai.thirdparty.music.QQMusicPlayer;
import com.xiaomi.xiaoailite.ai.thirdparty.tingting.TingTingPlayer;
import com.xiaomi.xiaoailite.ai.thirdparty.ximalaya.XimalayaPlayManager;
import com.xiaomi.xiaoailite.ai.tts.TtsAudioPlayer;
import com.xiaomi.xiaoailite.ai.tts.TtsPlaybackListener;
import com.xiaomi.xiaoailite.application.db.DbTransferUtils;
import com.xiaomi.xiaoailite.application.player.MagicExoPlayer;
import com.xiaomi.xiaoailite.application.scanner.ScanMarker;
import com.xiaomi.xiaoailite.application.service.VAJobService;
import com.xiaomi.xiaoailite.application.statistic.event.StatTracker;
import com.xiaomi.xiaoailite.application.statistic.event.SelteToStatReporter;
import com.xiaomi.xiaoailite.application.statistic.onetrack.OneTrackReportHelper;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.AiAwakeReportUtils;
import com.xiaomi.xiaoailite.application.update.UpdateManager;
import com.xiaomi.xiaoailite.application.utils.AppStatusUtils;
import com.xiaomi.xiaoailite.application.utils.Constants;
import com.xiaomi.xiaoailite.application.utils.ExperienceUtils;
import com.xiaomi.xiaoailite.application.utils.GuidePrivacyUtils;
import com.xiaomi.xiaoailite.application.utils.HistoryRecordUtils;
import com.xiaomi.xiaoailite.application.utils.SoundPoolHelper;
import com.xiaomi.xiaoailite.network.NetworkManager;
import com.xiaomi.xiaoailite.presenter.trainingplan.RecordActivity;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.permission.MagicPermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * 语音引擎控制器（单例）
 */

public final class AIRequestController implements AiEngine {

    /**
     * Serves as the log tag, as the key under which engineBusyListener is stored in
     * engineStatusListeners, and as the wake lock tag.
     */
    private static final String TAG = "AIRequestController";
    private static final boolean DEBUG_MODE = false;
    private static final String TTS_LOG_PATH = "/log/voiceassist/tts";

    /**
     * Codes 0 and 1 are handled by audioHandler and codes 2 to 6 by requestHandler, so the values
     * only need to be distinct within each handler.
     */
    private static final int MSG_REQUEST_AUDIO_FOCUS = 0;
    private static final int MSG_ABANDON_AUDIO_FOCUS = 1;
    private static final int MSG_INIT = 2;
    private static final int MSG_START_REQUEST = 3;
    private static final int MSG_SPEAK = 4;
    private static final int MSG_AUDIO_FOCUS_LOSS = 5;
    private static final int MSG_STOP_REQUEST = 6;
    /**
     * Used when abandonAudioFocus(true) is called. A requestAudioFocus inside this one-second
     * window cancels the pending abandon, because both methods remove every queued audioHandler
     * message before posting their own.
     */
    private static final long ABANDON_DELAY_MS = 1000;

    /**
     * Set in initPlayer from the application context. The engine bridge, the audio manager, the
     * power manager and job scheduling all use it, so it must be set before initEngine runs.
     */
    private Context context;
    /**
     * Receives PCM chunks from ttsListener through put, with an empty array and true marking the
     * end of a stream. It reports real output start and finish through audioTrackListener. It is
     * null before initWork and after destroy, which is why most uses check it first.
     */
    private TtsAudioPlayer ttsPlayer;
    /**
     * Created in initEngine and nulled in destroy. onStopInput, stopBleVad, doSpeak and
     * recoverRenewSession call it without a null check, so they rely on init having completed.
     */
    private EngineBridge speechEngine;
    private AudioFileSink ttsEngineState;

    /**
     * Runs on the "speech-request" thread and serializes init, request start, speak, stop and
     * focus-loss handling. It is created once by initRequestHandler and set to null by
     * quitHandlers.
     */
    private Handler requestHandler;
    /**
     * Runs on the "audioControl" thread. It holds at most one focus message at a time, because
     * both senders clear its queue before posting.
     */
    private Handler audioHandler;

    /**
     * Set true at the end of initWork while initLock is held, and false in destroy under the same
     * lock. startRequestAsync drops every request while this is false.
     */
    private boolean initialized = false;
    /**
     * Set by setAsrRequestWhenLaunch and consumed once by flushPendingAsr at the end of initWork.
     * It turns a launch-time voice request into one real ASR request after init finishes.
     */
    private boolean asrPendingOnInit = false;
    private final Object initLock = new Object();
    /**
     * Written only under sessionLock, by onPrepare and handleError. Callbacks read it without the
     * lock, so each copies it to a local first; a concurrent swap then cannot change the object
     * between its null, cancelled and use checks.
     */
    private SessionTransaction currentSession;
    private final Object sessionLock = new Object();
    /**
     * True means the next non-empty ASR result is the first of an utterance. It is cleared after
     * that first partial result is reported and set again when a final result arrives.
     */
    private boolean partialResultSent = true;
    /**
     * Maps a tag to a listener, so adding with an existing tag replaces the earlier listener. All
     * access is synchronized on the map itself.
     */
    private final Map<String, EngineStatusListener> engineStatusListeners = new HashMap<>();
    /**
     * Starts idle, and only postEngineStatus changes it, and only when the value actually flips.
     */
    private AtomicBoolean engineIdle = new AtomicBoolean(true);

    /**
     * Created lazily in acquireWakeLock and set back to null by releaseWakeLock once released.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Runs error handling, network-change stops and the TTS-finish marking one task at a time, off
     * the threads that deliver callbacks.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Holds the bluetooth event subscription made in registerEngineListeners. clearListeners and
     * destroy dispose it.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Holds work tied to one session, added through addSessionDisposable. releaseLastResource
     * disposes all of it when a session ends, is cancelled or is superseded.
     */
    private final io.reactivex.disposables.CompositeDisposable sessionDisposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Obtained in initAudioFocusHandler. The audio handler's messages return early while it is
     * null.
     */
    private AudioManager audioManager;
    /** 监听Engine状态 */
    private final EngineStatusListener engineBusyListener = new EngineStatusListener() {
        // A busy engine takes transient focus through the audio thread, unless the request that
        // made it busy disabled TTS. In that case no focus is taken at all.
        @Override
        public void onBusy(boolean disableTts) {
            Logger2.logDebug(TAG, "engine busy: requestAudioFocus disableTts = " + disableTts);
            if (!disableTts) {
                requestAudioFocus();
            }
        }

        // Normally releases focus after the one-second delay. For sessions that execute a media
        // operation, onInstructionEnd has already abandoned focus without delay, so this call
        // skips a second abandon.
        @Override
        public void onIdle() {
            final SessionTransaction session = currentSession;
            if (session != null && session.isExecuteMediaOperation()) {
                Logger2.logDebug(TAG, "engine idle: focus is abandon before session is process");
                return;
            }
            Logger2.logDebug(TAG, "engine idle: abandonAudioFocus");
            abandonAudioFocus(true);
        }

    };

    /** 监听网络状态 */
    private final NetworkManager.NetworkStatusListener networkStatusListener =
            new NetworkManager.NetworkStatusListener() {

                // Connect and disconnect are treated the same: any change stops an active request.
                // The work goes to the executor so it runs in order with handleError tasks.
                @Override
                public void onStatusChanged(boolean connect) {
                    Logger2.logDebug(TAG, "onStatusChanged: connect = " + connect);
                    singleThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            final SessionTransaction session = currentSession;
                            // There is nothing to stop when no live session exists, the engine
                            // already reported idle, or the session is the error session built by
                            // handleError, which finishes its own queue.
                            if (session == null
                                    || session.isCancelled()
                                    || isEngineIdle()
                                    || session.getQueue() instanceof ErrorQueue) {
                                Logger2.logDebug(TAG, "onStatusChanged: stop request but engine is idle.");
                                return;
                            }
                            Logger2.logDebug(TAG, "onStatusChanged: stop request when engine is active.");
                            doStopCurrentRequest();
                        }
                    });
                }
            };

    /** 监听音频焦点变化 */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger2.logError(TAG, "onAudioFocusChange focusChange = " + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (requestHandler != null) {
                    requestHandler.removeMessages(MSG_START_REQUEST);
                    requestHandler.removeMessages(MSG_SPEAK);
                    requestHandler.removeMessages(MSG_AUDIO_FOCUS_LOSS);
                    requestHandler.sendEmptyMessage(MSG_AUDIO_FOCUS_LOSS);
                }
            }
        }
    };

    /**
     * Lets the engine obtain a session before it sends a request (onPrepare) and report the send
     * result afterwards (onRequestComplete).
     */
    private final SessionHandler engineRequestListener = new SessionHandler() {

        @Override
        public SessionTransaction onPrepare(RequestParam requestParam) {
            // A null param yields no session. The new session becomes currentSession under
            // sessionLock, the same lock handleError holds when it swaps in its error session.
            if (requestParam == null) {
                return null;
            }
            synchronized (sessionLock) {
                Logger2.logDebug(TAG, "onPrepare: audioFromBlue = " + requestParam.isAudioFromBlue());
                // Every session starts with an empty request id. The real id arrives in
                // onRequestComplete, so id-based calls made before that see an empty id.
                final SessionTransaction session = new SessionTransaction(requestParam, "");
                if (requestParam instanceof BtSpeechRequestParam) {
                    session.setBtDevice(((BtSpeechRequestParam) requestParam).getBtDevice());
                }
                // Records whether any of the three third-party players was playing at request
                // time. needAutoMic reads this in full duplex mode to decide against reopening the
                // mic.
                session.setIsPlayingWhenRequest(QQMusicPlayer.getInstance().isPlaying()
                        || XimalayaPlayManager.getInstance().isPlaying()
                        || TingTingPlayer.getInstance().isPlaying());
                // Copies the engine's renew flag. recoverRenewSession later renews the engine
                // session when this flag is set and the query ends up empty.
                session.setClearSession(speechEngine.getRenewSession());
                currentSession = session;
                return session;
            }
        }

        // On success the session gets an InstructionsQueue, its request id and its query. On
        // failure it is cancelled with reason 1 and device VAD is stopped. Cancel reasons here are
        // 1 for a failed send, 2 for a stop and 3 for a request replaced by a new one.
        @Override
        public void onRequestComplete(RequestParam requestParam,
                                      SessionTransaction session, boolean ok, String requestId, String queryText) {
            Logger2.logDebug(TAG, "onRequestComplete: success = " + ok);
            if (ok) {
                if (session == null || session.isCancelled()) {
                    Logger2.logDebug(TAG, "onRequestComplete: terrible error, session is cancelled.");
                    return;
                }
                // The queue must exist before instructions end, because processSession returns
                // without doing anything when getQueue is null.
                session.createQueue(new InstructionsQueue());
                session.setRequestId(requestId);
                session.setQueryText(queryText);
            } else {
                cancelSession(session, 1);
                stopBleVad();
            }
        }
    };

    private final AsrListener asrListener = new AsrListener() {
        @Override
        public void onAudioRecordStart() {
        }

        // Plays tone 1 on the system stream every time recording finishes. A record state of 1
        // keeps the device VAD running, and any other state stops it through stopBleVad.
        @Override
        public void onAudioRecordFinish(int state) {
            Logger2.logDebug(TAG, "onAudioRecordFinish: recordState = " + state);
            SoundPoolHelper.getDefault().startTone(1,
                SoundPoolHelper.StreamType.STREAM_SYSTEM);
            if (state != 1) {
                stopBleVad();
            }
        }

        @Override
        public void onRmsChanged(int rmsDb) {
            // RMS levels are forwarded to the conversation UI only while a live session exists.
            SessionTransaction session = currentSession;
            if (session == null || session.isCancelled()) {
                Logger2.logDebug(TAG, "onRmsChanged: session is cancelled.");
                return;
            }
            ConversationManager.getInstance().sendRmsChangeEvent(session.getTriggerMode(), rmsDb);
        }

        @Override
        public void onVadStart() {
            Logger2.logDebug(TAG, "onVadStart");
            final SessionTransaction session = currentSession;
            if (session != null) {
                ExperienceUtils.getInstance().onVadStart(session.getRequestId());
            }
        }

        @Override
        public void onVadEnd(boolean vadOffline) {
            // When the local VAD found the end of speech, the recorder is stopped here with reason
            // 4. Either way the engine is told the speech ended and the UI gets a speech-end
            // event, with trigger mode 1 used when no session exists.
            if (vadOffline) {
                speechEngine.stopRecorder(4);
            }
            notifyEngineEndSpeech();
            SessionTransaction session = currentSession;
            int triggerMode = session == null ? 1 : session.getTriggerMode();
            ConversationManager.getInstance().sendSpeechEndEvent(triggerMode);
            if (session != null) {
                ExperienceUtils.getInstance().onVadEnd(session.getRequestId());
            }
        }

        @Override
        public void onVadTimeout(boolean isOnline) {
            Logger2.logDebug(TAG, "onVadTimeout: fromCloud = " + isOnline);
            // Only a cloud-side timeout stops the recorder here. Both kinds of timeout still tell
            // the engine that speech ended.
            if (isOnline) {
                speechEngine.stopRecorder(4);
            }
            notifyEngineEndSpeech();
        }

        @Override
        public void onResult(AsrResult asrResult) {
            SessionTransaction session = currentSession;
            if (session == null || session.isCancelled()) {
                Logger2.logDebug(TAG, "onResult: session is cancelled.");
                return;
            }
            ConversationManager.getInstance().sendAsrResultEvent(session.getTriggerMode(), asrResult);

            // Reports time-to-first-text once per utterance. For partials "we", "weather" and then
            // a final "weather", onPartialResult fires on "we", onAsrResult fires on the final
            // result, and the flag is reset for the next utterance. Empty texts never change the
            // flag.
            if (partialResultSent && !TextUtils.isEmpty(asrResult.text)) {
                ExperienceUtils.getInstance().onPartialResult(session.getRequestId());
                partialResultSent = false;
            }

            if (asrResult.finalResult && !TextUtils.isEmpty(asrResult.text)) {
                session.setQueryText(asrResult.text);
                ExperienceUtils.getInstance().onAsrResult(session.getQueryText(), session.getRequestId());
                partialResultSent = true;
            }
        }

        @Override
        public void onReplaceQueryResult(String queryText) {
            SessionTransaction session = currentSession;
            if (session == null || session.isCancelled()) {
                Logger2.logDebug(TAG, "onReplaceQueryResult: session is cancelled.");
                return;
            }
            // The engine can rewrite the recognized query. The replacement goes to a live session
            // only.
            session.replaceQueryText(queryText);
        }
    };

    /**
     * Moves synthesized PCM from the engine into ttsPlayer. onPlayStart prepares the player, and
     * onPlayEnd queues an empty chunk flagged as last so the player can finish.
     */
    private final TtsListener ttsListener = new TtsListener() {
        @Override
        public void onPlayStart() {
            Logger2.logDebug(TAG, "mTtsListener: onPlayStart");
            if (ttsPlayer != null) {
                ttsPlayer.onPreparePlay();
            }
        }

        @Override
        public void onPlayEnd() {
            Logger2.logDebug(TAG, "mTtsListener: onPlayEnd");
            if (ttsPlayer != null) {
                ttsPlayer.put(new byte[0], true);
            }
        }

        @Override
        public void onPcmData(byte[] pcm) {
            if (ttsPlayer != null) {
                ttsPlayer.put(pcm, false);
            }
        }
    };

    /**
     * Reacts to actual audio output rather than to synthesis. If the engine is idle when audio
     * starts, as with speech not tied to a request, it claims focus and marks the engine busy. A
     * wake lock is held for the duration.
     */
    private final TtsPlaybackListener audioTrackListener = new TtsPlaybackListener() {
        @Override
        public void onPlayStart() {
            Logger2.logDebug(TAG, "mAudioTrackListener: onPlayStart");
            AudioTrackStateBus.getInstance().notifyStartAudio();
            if (isEngineIdle()) {
                requestAudioFocus();
                postEngineStatus(false, false);
            }
            acquireWakeLock();
            ConversationManager.getInstance().sendTtsStateChangeEvent(true);
        }

        // Takes the TtsOperation that doSpeak attached and clears it before calling onTtsPlayEnd.
        // A later finish with no new speak therefore reaches onTtsPlayEnd with null instead of
        // finishing the same operation twice.
        @Override
        public void onPlayFinish() {
            Logger2.logDebug(TAG, "mAudioTrackListener: onPlayFinish");
            AudioTrackStateBus.getInstance().notifyStopAudio();
            releaseWakeLock();
            final TtsOperation ttsOperation = audioTrackListener.getTtsOperation();
            audioTrackListener.setTtsOperation(null);
            onTtsPlayEnd(ttsOperation);
            ConversationManager.getInstance().sendTtsStateChangeEvent(false);
        }
    };

    private final InstructionListener instructionListener = new InstructionListener() {
        @Override
        public String getCurrRequestId() {
            // Returns an empty id when there is no live session, so instruction consumers cannot
            // match a cancelled request.
            final SessionTransaction session = currentSession;
            if (session == null || session.isCancelled()) {
                Logger2.logDebug(TAG, "getCurrRequestId: session is cancel");
                return "";
            }
            return session.getRequestId();
        }

        @Override
        public void onInstruction(Instruction instruction) {
            final SessionTransaction session = currentSession;
            // Instruction callbacks are ignored once the session has its end mark. handleError
            // sets that mark on the error session when it creates it, so late engine output never
            // reaches that session.
            if (session == null || session.isInstructionsEnd() || session.isCancelled()) {
                Logger2.logDebug(TAG, "onInstruction: session is finish");
                return;
            }
            session.addInstruction(instruction);
        }

        @Override
        public void onInstructionStart() {
            // The first NLP output means recognition is over, so the recorder is stopped with
            // reason 3 and NLP timing starts.
            final SessionTransaction session = currentSession;
            if (session == null || session.isInstructionsEnd() || session.isCancelled()) {
                Logger2.logDebug(TAG, "onInstructionStart: session is finish");
                return;
            }
            Logger2.logDebug(TAG, "onInstructionStart");
            ExperienceUtils.getInstance().onNlpStart(session.getRequestId());
            if (speechEngine != null) {
                speechEngine.stopRecorder(3);
            }
        }

        @Override
        public void onInstructionEnd() {
            // This is the central completion path. It renews the engine session if needed, stops
            // recording, records stats, marks the end and dispatches instructions under
            // sessionLock, opens a platform page for the domain, sends the one-time NLP start
            // event, then either reroutes a recorded session error or runs the session's
            // operations.
            final SessionTransaction session = currentSession;
            if (session == null
                    || session.isInstructionsEnd()
                    || session.isCancelled()) {
                Logger2.logDebug(TAG, "onInstructionEnd: session is finish");
                return;
            }
            Logger2.logDebug(TAG, "onInstructionEnd");
            recoverRenewSession(session);
            if (speechEngine != null) {
                speechEngine.stopRecorder(3);
            }
            ExperienceUtils.getInstance().onNlpResult(session.getRequestId());
            reportFullDuplexResult(session);

            synchronized (sessionLock) {
                session.setInstructionEnd();
                session.handleInstruction();
            }

            // 打开第三方应用页面
            ConversationManager.getInstance().jumpToOpenPlatFormPage(session.getDomain());
            // The NLP start event is sent at most once per session. handleError copies the flag
            // to its error session so the event is not sent twice.
            if (!session.isSendNlpStartEvent()) {
                session.setSendNlpStartEvent();
                boolean hasCards = ObjectUtils.isNotEmpty(session.getCards());
                ConversationManager.getInstance().sendNlpStartEvent(session.getTriggerMode(), hasCards,
                        session.isSilent(), session.getQueryText(), session.getRequestId(),
                        session.getCardDisplayMode(), session.getFloatParams(), session.getFeedbackInfo());
            }

            // For sessions that execute a media operation, focus is released at once so the media
            // can take it; engineBusyListener.onIdle later skips its delayed abandon.
            if (session.isExecuteMediaOperation()) {
                abandonAudioFocus(false);
            }

            // An error recorded on the session during handleInstruction is routed through
            // errorListener, which builds an error session. This session is then left unprocessed
            // and unsaved.
            SessionTransaction.SessionError error = session.getSessionError();
            if (error != null) {
                reportSessionError(error.getErrorCode(), error.getErrorMsg(), error.getRequestId(), session.getQueryText());
                return;
            }
            processSession(session);

            final int triggerMode = session.getTriggerMode();
            // Sessions with trigger modes 2 and 6 are not written to history.
            if (triggerMode != 2 && triggerMode != 6) {
                HistoryRecordUtils.getInstance().saveInstruction(session.getInstructions());
            }
        }
    };

    /**
     * Both overloads end in handleError on the executor. The session is captured when the callback
     * fires, so the error applies to that session even if currentSession changes before the task
     * runs; handleError then drops it when it was cancelled meanwhile.
     */
    private final ErrorListener errorListener = new ErrorListener() {
        @Override
        public void onError(final int errorCode, final String errorMessage,
                            final String requestId, final String queryText) {
            final SessionTransaction session = currentSession;
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                   handleError(session, errorCode, errorMessage, requestId, queryText);
                    OneTrackReportHelper.INSTANCE.reportErrorToastExposeEvent();
                }
            });
        }

        @Override
        public void onError(AivsError aivsError) {
            // An SDK error with no current session is ignored. Otherwise the event id serves as
            // the request id and the query text comes from the session.
            final SessionTransaction session = currentSession;
            if (session == null) {
                return;
            }

            final int errorCode = aivsError.getErrorCode();
            final String errorMessage = aivsError.getErrorMessage();
            final String requestId = aivsError.getEventId();
            final String queryText  = session.getQueryText();
            Logger2.logDebug(TAG, "onAivsError");
            onError(errorCode, errorMessage, requestId, queryText);
        }
    };

    /**
     * Sends session errors through the same listener as engine errors, so they share the executor
     * and the guards in handleError.
     */
    private void reportSessionError(int errorCode, String errorMessage, String requestId, String queryText) {
        Logger2.logDebug(TAG, "onSessionError: errorCode = " + errorCode
                + ", errorMsg = " + errorMessage
                + ", requestId = " + requestId);
        errorListener.onError(errorCode, errorMessage, requestId, queryText);
    }


    /**
     * Only InstanceHolder calls this constructor, so getInstance is the single way to reach the
     * controller.
     */
    private AIRequestController() {
        // nothing
    }

    private void stopBleVadForce(BluetoothDeviceExt bluetoothDeviceExt) {
        // Ends device VAD directly, without the session checks in stopBleVad. isRequestIntercepted
        // uses it because an intercepted request never gets a session.
        Logger2.logDebug(TAG, "stopBleVadForce");
        if (bluetoothDeviceExt == null) {
            Logger2.logDebug(TAG, "stopBleVadForce: device is null.");
            return;
        }

        BluetoothProxy.getInstance().onVadEnd(bluetoothDeviceExt);
    }

    /**
     * 处理蓝牙传过来的消息
     */
    private void onBluetoothEvent(BaseBluetoothEvent event) {
        // Events arrive from the EventBus subscription made in registerEngineListeners. A disabled
        // adapter or a stop-input event stops the recorder. Start-input builds a bluetooth
        // request, DisableVad relabels the current session as a long press so stopBleVad leaves
        // device VAD alone, and OnAwakeSco starts a voice-command request.
        Logger2.logDebug(TAG, "onBluetoothStateChange: event = " + event);
        final SessionTransaction session = currentSession;
        if (event == null) {
            return;
        }
        if (event instanceof BaseBluetoothEvent.OnAdapterStatus) {
            BaseBluetoothEvent.OnAdapterStatus adapterStatus = (BaseBluetoothEvent.OnAdapterStatus) event;
            boolean enable = adapterStatus.isbEnabled();
            Logger2.logDebug(TAG, "onAdapterStatus: enable = " + enable);
            if (!enable) {
                onStopInput();
            }
        } else if (event instanceof BaseBluetoothEvent.OnStartInput) {
            final BaseBluetoothEvent.OnStartInput onStartInput = (BaseBluetoothEvent.OnStartInput) event;
            boolean disableVad = onStartInput.isDisableVad();
            boolean autoSpeech = onStartInput.isAutoSpeech();
            BluetoothDeviceExt bluetoothDeviceExt = onStartInput.getBluetoothDeviceExt();
            final String originValue;
            int vendorId = 0;
            int productId = 0;
            String vid = "";
            String pid = "";
            if (bluetoothDeviceExt != null) {
                vendorId = bluetoothDeviceExt.getVendorID();
                productId = bluetoothDeviceExt.getProductID();
                // Formats the ids as four uppercase hex digits, so a vendor id of 10 becomes
                // "000A". Without a device both strings stay empty, and the statistics key is then
                // empty too.
                vid = String.format("%04X", vendorId);
                pid = String.format("%04X", productId);
            }

            Logger2.logDebug(TAG, "onStartInput: disableVad = " + disableVad + ", autoMic = " + autoSpeech);
            // Query-style statistics and the S18 report are recorded only for user-initiated
            // input, not for an automatic mic reopen.
            if (!autoSpeech) {
                QueryOrigin.statisticQueryStyle((vid + pid).toUpperCase(Locale.getDefault()));
                if (bluetoothDeviceExt != null && DeviceInfoUtils.isS18(vendorId, productId)) {
                    reportS18Query();
                }
            }
            // The origin is chosen by auto-reopen first and then by VAD. For example, autoSpeech
            // false with disableVad true gives "BluetoothStreamLongPress", which reportOrigin maps
            // to "speaker_longpress"; autoSpeech true in full duplex mode gives
            // "full_duplex_restart_bluetooth".
            if (autoSpeech) {
                if (ModeManager.getInstance().isFullDuplexMode()) {
                    originValue = "full_duplex_restart_bluetooth";
                } else {
                    originValue = "AutoOpenMicBluetooth";
                }
            } else {
                if (disableVad) {
                    //长按
                    originValue = "BluetoothStreamLongPress";
                } else {
                    // 单击
                    originValue = "BluetoothStreamSinglePress";
                }
            }
            reportOrigin(originValue);
            BtSpeechRequestParam param = new BtSpeechRequestParam.Builder()
                    .setQueryOrigin(originValue)
                    .setAudioFromBlue(true)
                    .setAutoMic(autoSpeech)
                    .setBtDevice(bluetoothDeviceExt)
                    .setVid(vid)
                    .setPid(pid)
                    .setSpeechWay(onStartInput.getSpeechWay())
                    .build();
            startAsrAsync(param);
        } else if (event instanceof BaseBluetoothEvent.OnStopInput) {
            onStopInput();

        } else if (event instanceof BaseBluetoothEvent.DisableVad) {
            Logger2.logDebug(TAG, "disableVAD");
            if (session != null) {
                // Changing the origin to long press makes stopBleVad skip ending device VAD for
                // this session.
                session.setQueryOrigin("BluetoothStreamLongPress");
            }

        } else if (event instanceof BaseBluetoothEvent.OnAwakeSco) {
            Logger2.logDebug(TAG, "start asr for d02sco");
            BtSpeechRequestParam param = new BtSpeechRequestParam.Builder()
                    .setQueryOrigin("android.intent.action.VOICE_COMMAND")
                    .build();
            // Goes through startAsrAsync, so this request also faces the activity and microphone
            // permission checks.
            AIRequestController.getInstance().startAsrAsync(param);
        }
    }


    private void startRequestAsync(RequestParam requestParam) {

        // The gates run in order: the privacy dialog, initialization, then interception. Only an
        // intercepted request gets cleanup, in the form of processFinishRecord and device VAD end.
        if (GuidePrivacyUtils.showPrivacyDialog(ActivityUtils.getTopActivity())) {
            return;
        }

        if (!initialized) {
            Logger2.logWarn(TAG, "startRequestAsync: but is not init");
            return;
        }
        if (isRequestIntercepted(requestParam)) {
            Logger2.logWarn(TAG, "startRequestAsync: but request is intercept");
            processFinishRecord(requestParam);
            return;
        }

        // Queued starts, speaks, stops and focus losses are removed first, so only the newest of
        // these actions runs on the request thread.
        if (requestHandler != null) {
            requestHandler.removeMessages(MSG_SPEAK);
            requestHandler.removeMessages(MSG_AUDIO_FOCUS_LOSS);
            requestHandler.removeMessages(MSG_STOP_REQUEST);
            requestHandler.removeMessages(MSG_START_REQUEST);
            Message message = requestHandler.obtainMessage(MSG_START_REQUEST);
            message.obj = requestParam;
            requestHandler.sendMessage(message);
        }
        // Keyboard requests return before touching audio focus or engine state, but the start
        // message is already queued above.
        if (requestParam instanceof GenericRequestParam) {
            // 键盘输入请求不处理音频焦点和引擎状态
            return;
        }
        // When the engine is idle, the busy flip in postEngineStatus below makes
        // engineBusyListener request focus. When it is already busy that flip fails and no
        // listener fires, so focus is requested here if the media player is still playing.
        if (!isEngineIdle() && !requestParam.isDisableTts() &&
                MagicExoPlayer.getInstance().isPlaying()) {
            Logger2.logDebug(TAG, "startRequestAsync: request audio focus");
            requestAudioFocus();
        }
        postEngineStatus(false, requestParam.isDisableTts());
    }

    /**
     * Runs on the request thread. interrupted set means playing audio the player already holds:
     * the operation is attached and playback restarts without new synthesis. Otherwise the current
     * request is interrupted, the player queue is cleared and the engine synthesizes, and the
     * operation is attached only when the engine accepts the text.
     */
    private void doSpeak(TtsOptions ttsOptions) {
        Logger2.logDebug(TAG, "doSpeakWithEngine: speakWithCache = " + ttsOptions.interrupted);
        if (ttsOptions.interrupted) {
            audioTrackListener.setTtsOperation(ttsOptions.operation);
            if (ttsPlayer == null) {
                return;
            }
            ttsPlayer.startPlay();
            return;
        }
        interruptEngine(this.currentSession, false);
        if (ttsPlayer != null) {
            ttsPlayer.stopAndClearQueue(false);
        }
        InvokeResult result = speechEngine.speak(ttsOptions);
        Logger2.logDebug(TAG, "doSpeakWithEngine: engine speak success = " + result.isSuccess());
        if (result.isSuccess()) {
            audioTrackListener.setTtsOperation(ttsOptions.operation);
            if (ttsPlayer == null) {
                return;
            }
            ttsPlayer.startPlay();
        }
    }

    /**
     * 会话被标记清空且 queryText 为空时, 恢复会话
     */
    private void recoverRenewSession(SessionTransaction session) {
        // Runs only when the session was flagged at prepare time and produced no query. For
        // example, a renew-flagged session whose recognition returned nothing clears the flag and
        // renews once, so a later cancel or end does not renew again.
        if (session.isClearSession() && TextUtils.isEmpty(session.getQueryText())) {
            Logger2.logDebug(TAG, "recoverRenewSession");
            session.setClearSession(false);
            speechEngine.renewSession();
        }
    }

    /**
     * 取消会话
     *
     * @param cancelReason 终止会话时的原因
     */
    private void cancelSession(SessionTransaction session, int cancelReason) {
        // A null session is allowed and ignored. The lock keeps the cancel and renew from
        // interleaving with onPrepare or handleError replacing currentSession.
        synchronized (sessionLock) {
            if (session != null) {
                session.cancel(cancelReason);
                recoverRenewSession(session);
            }
        }
    }

    /**
     * Four guards come first: no session, an already cancelled session, a session with no query
     * origin, and a session already in error handling. The current request is then stopped, so the
     * original session is cancelled with reason 2. An error session copies its silent, TTS and
     * trigger settings and becomes current, and its queue is filled with the error and processed
     * like a normal session.
     */
    private void handleError(SessionTransaction session,
                             int errorCode, String errorMessage,
                             String requestId, String queryText) {

        if (session == null) {
            Logger2.logWarn(TAG, "handleError: session is null.");
            return;
        }
        if (session.isCancelled()) {
            Logger2.logWarn(TAG, "handleError: session is cancelled.");
            return;
        }
        if (TextUtils.isEmpty(session.getQueryOrigin())) {
            Logger2.logWarn(TAG, "handleError: we no longer query");
            return;
        }
        if (session.getQueue() instanceof ErrorQueue) {
            Logger2.logWarn(TAG, "handleError: error is managed.");
            return;
        }
        Logger2.logInfo(TAG, "handleError: start handle");

        // Stopping first also marks the engine idle. Processing the error session can later make
        // it busy again through TTS playback start.
        doStopCurrentRequest();
        int triggerMode = session.getTriggerMode();
        ConversationManager.getInstance().sendErrorEvent(triggerMode);

        ErrorQueue errorQueue = new ErrorQueue();
        SessionTransaction errorSession;
        synchronized (sessionLock) {
            RequestParam plainRequestParam = new PlainRequestParam.Builder()
                    .setSilent(session.isSilent())
                    .setDisableTts(session.isDisableTts())
                    .setTriggerMode(session.getTriggerMode())
                    .build();
            errorSession = new SessionTransaction(plainRequestParam, requestId);
            errorSession.createQueue(errorQueue);
            errorSession.setQueryText(queryText);
            // Marking the instruction end at once makes instructionListener ignore any late engine
            // output aimed at this session.
            errorSession.setInstructionEnd();
            errorSession.setIsPlayingWhenRequest(session.isPlayingWhenRequest());
            if (session.isSendNlpStartEvent()) {
                errorSession.setSendNlpStartEvent();
            }
            currentSession = errorSession;
        }
        // The error queue is filled before the NLP start event and processSession run, so hasCards
        // and the operations see the error content. The event uses display mode 1 and no float or
        // feedback data.
        errorQueue.handleError(errorCode, errorMessage, requestId);
        if (!errorSession.isSendNlpStartEvent()) {
            errorSession.setSendNlpStartEvent();
            boolean hasCards = ObjectUtils.isNotEmpty(errorSession.getCards());
            ConversationManager.getInstance().sendNlpStartEvent(errorSession.getTriggerMode(),
                    hasCards, errorSession.isSilent(), errorSession.getQueryText(), requestId,
                    1, null, null);
        }
        processSession(errorSession);
    }

    /**
     * 中断Engine
     * @param forceStop 是否强制停止录音
     */
    private void interruptEngine(SessionTransaction session, boolean forceStop) {
        // The engine interrupt is sent at most once per session; with a null session it is sent on
        // every call. The recorder stop always runs, with reason 1 when forceStop is set and 3
        // otherwise.
        final EngineBridge engine = speechEngine;
        if (engine == null) {
            return;
        }
        final boolean engineInterrupted;
        if (session != null) {
            engineInterrupted = session.isEngineInterrupted();
        } else {
            engineInterrupted = false;
        }
        Logger2.logDebug(TAG, "interruptEngine: interrupted = " + engineInterrupted);
        if (!engineInterrupted) {
            if (session != null) {
                // 每个会话只发送一次中断
                session.setEngineInterrupted();
            }
            engine.interrupt();
        }
        engine.stopRecorder(forceStop ? 1 : 3);
    }

    /**
     * Decides whether finished playback should mark the engine idle. A session cancelled with
     * reason 3 stays busy, because a new request owns the engine. A session cancelled otherwise,
     * or a live session, becomes idle when no operation was attached. A finished operation causes
     * nothing, and an unfinished one is completed and then idles the engine.
     */
    private void onTtsPlayEnd(final TtsOperation ttsOperation) {
        Logger2.logDebug(TAG, "ttsPlayEnd");
        final SessionTransaction session = currentSession;

        // Focus is released after the delay only when the engine is already idle; otherwise the
        // busy-to-idle flip below triggers the release through engineBusyListener.
        if (isEngineIdle()) {
            abandonAudioFocus(true);
        }

        if (session == null) {
            Logger2.logDebug(TAG, "ttsPlayEnd : session is null.");
            return;
        }
        if (session.isCancelled()) {
            Logger2.logDebug(TAG, "ttsPlayEnd : session is cancel.");
            boolean sessionIsStop = session.getCancelReason() != 3;
            if (ttsOperation == null && sessionIsStop) {
                Logger2.logDebug(TAG, "ttsPlayEnd : sessionIsStop");
                postEngineStatus(true, false);
            }
            return;
        }
        if (ttsOperation == null) {
            Logger2.logDebug(TAG, "ttsPlayEnd : no request TtsOperation");
            postEngineStatus(true, false);
            return;
        }
        if (ttsOperation.isFinished()) {
            Logger2.logError(TAG, "ttsPlayEnd : this TtsOperation is Finish");
            return;
        }
        // Runs on the executor so the operation is marked finished in order with error handling
        // and network stops.
        singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                ttsOperation.setTtsPlayFinish();
                postEngineStatus(true, false);
            }
        });
    }

    /**
     * Sets the foreground flag as "1" or "0" each time. Only the two press origins change the
     * reported origin; any other origin leaves the previous value in place.
     */
    private void reportOrigin(String originValue) {
        if (AppStatusUtils.isAppForeground()) {
            SelteToStatReporter.INSTANCE.setMIsForeground("1");
        } else {
            SelteToStatReporter.INSTANCE.setMIsForeground("0");
        }
        if (originValue.equals("BluetoothStreamSinglePress")) {
            SelteToStatReporter.INSTANCE.setMOrigin("speaker_shortpress");
        } else if (originValue.equals("BluetoothStreamLongPress")) {
            SelteToStatReporter.INSTANCE.setMOrigin("speaker_longpress");
        }
    }

    /**
     * Clears all pending audio messages first, so an abandon issued after a queued request wins.
     * With isDelay it waits ABANDON_DELAY_MS, otherwise it runs at once.
     */
    private void abandonAudioFocus(boolean isDelay) {
        Logger2.logDebug(TAG, "abandonAudioFocus: delay = " + isDelay);
        if (audioHandler == null) {
            return;
        }
        audioHandler.removeCallbacksAndMessages(null);
        audioHandler.sendEmptyMessageDelayed(MSG_ABANDON_AUDIO_FOCUS, isDelay ? ABANDON_DELAY_MS : 0);
    }

    /**
     * compareAndSet(!idle, idle) succeeds only when the state actually changes. For example, two
     * busy calls in a row notify listeners once. Listeners run on the calling thread while the map
     * lock is held.
     */
    private void postEngineStatus(boolean idle, boolean disableTts) {
        Logger2.logDebug(TAG, "postEngineStatus: idle = " + idle + ", oldStatus = " + engineIdle.get());
        if (!engineIdle.compareAndSet(!idle, idle)) {
            return;
        }
        synchronized (engineStatusListeners) {
            if (engineStatusListeners.isEmpty()) {
                return;
            }
            for (EngineStatusListener listener : engineStatusListeners.values()) {
                if (listener == null) {
                    return;
                }
                if (idle) {
                    listener.onIdle();
                } else {
                    listener.onBusy(disableTts);
                }
            }
        }

    }

    /**
     * Must run before initEngine, because the engine bridge is built with the context set here.
     */
    private void initPlayer() {
        context = VAApplication.getContext();
        ttsPlayer = new TtsAudioPlayer();
        ttsPlayer.setAudioTrackListener(audioTrackListener);
    }

    /**
     * The checks run in order. A database transfer blocks in any app state. In the foreground, a
     * trigger-mode-1 request blocks when showFloatWindowPermissionDialog returns true, or when the
     * training-plan record screen is on top. In the background, a scanner activity on top blocks.
     * An intercepted bluetooth request also ends device VAD.
     */
    private boolean isRequestIntercepted(RequestParam requestParam) {
        boolean isIntercept = false;
        Activity activity = ActivityUtils.getTopActivity();
        if (DbTransferUtils.isTransferring()) {
            isIntercept = true;
            DbTransferUtils.showTransferTip();
        } else if (AppStatusUtils.isAppForeground()) {
            if ((requestParam.getTriggerMode() == 1 && FloatManager.getInstance().showFloatWindowPermissionDialog())) {
                isIntercept = true;
                Logger2.logDebug(TAG, "onInterceptRequest Yes: showFloatWindowPermissionDialog");
            } else if (activity instanceof RecordActivity) { // 在训练计划录音中
                isIntercept = true;
                Logger2.logDebug(TAG, "onInterceptRequest Yes: activity is RecordActivity");
            }
        } else if (activity instanceof ScanMarker) {
            isIntercept = true;
        }

        if (isIntercept && requestParam.isAudioFromBlue() && requestParam instanceof BtSpeechRequestParam) {
            stopBleVadForce(((BtSpeechRequestParam) requestParam).getBtDevice());
        }
        return isIntercept;
    }

    /**
     * 会话处理结束后是否需要自动开麦
     *
     * @param session 语音对话的session
     *
     * @return 如果需要打开麦，则是 true，否则是 false
     */
    private boolean needAutoMic(SessionTransaction session) {
        // The first matching check wins. An error that exits the mic beats an explicit
        // expectAutoMic, and expectAutoMic beats exitAutoMic. With nothing flagged, the mic
        // reopens in full duplex mode and stays closed in normal mode. Playing at request time
        // blocks reopening only in full duplex mode without an explicit expectation.
        String message;
        boolean isFullDuplexMode = ModeManager.getInstance().isFullDuplexMode();
        if (session == null) {
            message = "needAutoMic: session is null";
        } else if (session.isCancelled()) {
            message = "needAutoMic: session is cancelled";
        } else if (session.isDisableTts()) {
            message = "needAutoMic: session is disable tts";
        } else if (TextUtils.isEmpty(session.getQueryText()) && !session.isSilent()) {
            message = "needAutoMic: but query is empty.";
        } else if (session.isExecutePlayInstruction()) {
            message = "needAutoMic: but we will play audio.";
        } else if (session.isPlayingWhenRequest() && isFullDuplexMode && !session.isExpectAutoMic()) {
            message = "needAutoMic: but is playing when request.";
        } else if (session.isErrorOfExitMic()) {
            message = "needAutoMic: but is error that need exit mic.";
        } else if (session.isExpectAutoMic()) {
            Logger2.logDebug(TAG, "needAutoMic: ok we will open mic.");
            return true;
        } else if (session.isExitAutoMic()) {
            message = "needAutoMic: but sorry, we must exit mic.";
        } else if (isFullDuplexMode) {
            // 全双工模式下默认开麦
            message = "needAutoMic: final open mic in FullDuplex mode";
            Logger2.logDebug(TAG, message);
            return true;
        } else {
            message = "needAutoMic: final exit mic in normal mode";
        }
        Logger2.logDebug(TAG, message);
        return false;
    }

    /**
     * Global params and the default engine are set up before the bridge is built. An existing
     * bridge is destroyed first, so only one bridge holds these listeners.
     */
    private void initEngine() {
        SpeechEngineHelper.setEngineGlobalParams();
        EngineManager.getInstance().initDefaultEngine();
        if (speechEngine != null) {
            speechEngine.destroy();
            speechEngine = null;
        }
        speechEngine = new EngineBridge(context);
        speechEngine.setOnEngineRequestListener(engineRequestListener);
        speechEngine.setAsrListener(asrListener);
        speechEngine.setInstructionListener(instructionListener);
        speechEngine.setErrorListener(errorListener);
    }

    /**
     * Only a record state of 1 notifies VoiceTriggerManager that processing ended.
     */
    private void processFinishRecord(RequestParam requestParam) {
        if (requestParam.getRecordState() == 1) {
            VoiceTriggerManager.getInstance().onEngineProcessEnd();
        }
    }

    /**
     * Null sessions, cancelled sessions and sessions without a queue are skipped. OperationManager
     * calls the tracker after the operations have run.
     */
    private void processSession(SessionTransaction session) {
        Logger2.logDebug(TAG, "processSession");
        if (session == null) {
            return;
        }
        if (session.isCancelled()) {
            return;
        }
        if (session.getQueue() == null) {
            return;
        }

        // Without auto mic, session resources are released and the engine goes idle. With auto mic
        // the engine stays busy for the next turn. The device lookup is wrapped because any link
        // of that chain may be missing, and trigger mode 1 and origin "VoiceButton" stand in when
        // no session is held.
        OperationManager.SessionTracker tracker = new OperationManager.SessionTracker(session) {
            @Override
            public void onPostOpProcess() {
                SessionTransaction session = getHoldSession();
                boolean needAutoMic = needAutoMic(session);
                boolean isBlueOperation = session != null && session.isAudioFromBlue();
                BluetoothDeviceExt device = null;
                try {
                    device = session.getSkillInfo().getDeviceInfo().getDevice();
                } catch (Exception e) {
                    Logger2.logWarn(TAG, "onPostOpProcess: no device mode");
                }
                String queryOrigin = session != null ? session.getQueryOrigin() : "VoiceButton";
                Logger2.logDebug(TAG, "onPostOpProcess needAutoMic = " + needAutoMic);
                int triggerMode = session == null ? 1 : session.getTriggerMode();
                ConversationManager.getInstance().sendSessionCompleteEvent(triggerMode, needAutoMic, isBlueOperation, device, queryOrigin);
                if (!needAutoMic) {
                    releaseLastResource();
                    postEngineStatus(true, false);
                }
            }
        };
        OperationManager.getInstance().processSession(session, tracker);
    }

    /**
     * Focus is requested as transient gain on the music stream. A request removes any pending
     * abandon, so a delayed abandon posted just before cannot undo it.
     */
    private void initAudioFocusHandler() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final HandlerThread handlerThread = new HandlerThread("audioControl");
        handlerThread.start();
        audioHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int result;
                switch (msg.what) {
                    case MSG_REQUEST_AUDIO_FOCUS:
                        Logger2.logInfo(TAG, "handleMessage: MSG_REQUEST_AUDIO_FOCUS");
                        if (audioManager == null) {
                            return;
                        }
                        audioHandler.removeMessages(MSG_ABANDON_AUDIO_FOCUS);
                        result = audioManager.requestAudioFocus(audioFocusListener,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        Logger2.logInfo(TAG, "requestAudioFocus result = " + result);
                        break;
                    case MSG_ABANDON_AUDIO_FOCUS:
                        Logger2.logInfo(TAG, "handleMessage: MSG_ABANDON_AUDIO_FOCUS ");
                        if (audioManager == null) {
                            return;
                        }
                        result = audioManager.abandonAudioFocus(audioFocusListener);
                        Logger2.logInfo(TAG, "abandonAudioFocus result = " + result);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Runs on the request thread. The previous session is cancelled with reason 3 before the
     * engine starts, so onPrepare's new session cannot be cancelled by mistake.
     */
    private void doRequestReally(RequestParam requestParam) {
        Logger2.logDebug(TAG, "doRequestReally");
        cancelLastRequest(requestParam);
        AiAwakeReportUtils.reportAiAwakeEvent(requestParam);
        ConversationManager.getInstance().sendSessionStartEvent(requestParam);
        speechEngine.startRequestAsync(requestParam);
    }

    private void reportFullDuplexResult(SessionTransaction session) {
        // Runs only in full duplex mode with a non-empty query. It lists the full names of
        // instructions in the Dialog namespace and always appends "Dialog.Finish". For example,
        // instructions Dialog.A and Other.B report ["Dialog.A", "Dialog.Finish"].
        boolean isEmptyQuery = TextUtils.isEmpty(session.getQueryText());
        String reqId = session.getRequestId();
        if (!isEmptyQuery && ModeManager.getInstance().isFullDuplexMode()) {
            ArrayList<Instruction> instructions = session.getInstructions();
            org.json.JSONArray dataArray = new org.json.JSONArray();
            for (Instruction i : instructions) {
                if ("Dialog".equals(i.getNamespace())) {
                    dataArray.put(i.getFullName());
                }
            }
            dataArray.put("Dialog.Finish");
            SelteToStatReporter.INSTANCE.reportFullDuplexResult(reqId, dataArray);
        }
    }

    private void initRequestHandler() {
        // The thread is created once. MSG_INIT runs initWork under initLock, the lock destroy also
        // holds, so init and teardown cannot interleave.
        if (requestHandler != null) {
            Logger2.logWarn(TAG, "initHandler: handler is created");
            return;
        }
        final HandlerThread handlerThread = new HandlerThread("speech-request");
        handlerThread.start();
        requestHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_INIT:
                        synchronized (initLock) {
                            initWork();
                        }
                        break;
                    case MSG_START_REQUEST:
                        // Messages whose payload has the wrong type are dropped without action.
                        Object requestPayload = msg.obj;
                        if (requestPayload instanceof RequestParam) {
                            doRequestReally((RequestParam) requestPayload);
                        }
                        break;
                    case MSG_SPEAK:
                        Object speakPayload = msg.obj;
                        if (speakPayload instanceof TtsOptions) {
                            TtsOptions ttsOptions = (TtsOptions) speakPayload;
                            doSpeak(ttsOptions);
                        }
                        break;
                    case MSG_STOP_REQUEST:
                        doStopCurrentRequest();
                        break;
                    case MSG_AUDIO_FOCUS_LOSS:
                        onAudioFocusLoss();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The break event carries the old and new trigger modes. The old session is cancelled with
     * reason 3 and its operations stopped. A bluetooth request force-stops the recorder, while any
     * other request ends device VAD instead. TTS, the wake lock, session resources and the media
     * player are all stopped, but the engine stays busy.
     */
    private void cancelLastRequest(RequestParam requestParam) {
        boolean isVaRequest = requestParam.isAudioFromBlue();
        Logger2.logDebug(TAG, "cancelLastRequest audioFromBlue = " + isVaRequest);

        SessionTransaction session = currentSession;
        int triggerMode = session == null ? 1 : session.getTriggerMode();
        ConversationManager.getInstance().sendSessionBreakEvent(triggerMode, requestParam.getTriggerMode());
        // 取消识别, 用户发起新识别
        cancelSession(session, 3);
        OperationManager.getInstance().cancelOperationQueue();
        interruptEngine(session, isVaRequest);
        if (ttsPlayer != null) {
            ttsPlayer.stopAndClearQueue(false);
        }
        if (!isVaRequest) {
            // 非蓝牙请求, 停止 BLE VAD
            stopBleVad();
        }
        releaseWakeLock();
        releaseLastResource();
        MagicExoPlayer.getInstance().stop();
    }

    /**
     * 注册网络状态改变监听器
     */
    private void registerNetworkListener() {
        // After this registration, every network status change reaches networkStatusListener.
        NetworkManager.getInstance().addNetworkStatusChangedListener(networkStatusListener);
    }

    /**
     * Registering engineBusyListener calls it at once with the current state. The EventBus
     * subscription delivers the five named bluetooth events to onBluetoothEvent.
     */
    private void registerEngineListeners() {
        // 监听焦点
        addOnEngineStatusChangedListener(TAG, engineBusyListener);

        AIRequestController outer = this;
        disposables.add(com.xiaomi.bluetooth.functions.events.EventBus.getInstance().register(
                "OnAdapterStatus",
                "OnStartInput",
                "OnStopInput",
                "DisableVad",
                "OnAwakeSco")
                .subscribe(event -> outer.onBluetoothEvent(event)));
    }

    /**
     * The holder class is loaded on first call, which creates the instance lazily, and the
     * class-loading rules make that creation thread-safe.
     */
    public static AiEngine getInstance() {
        return AIRequestController.InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final AIRequestController instance = new AIRequestController();
    }

    /**
     * Stops the recorder with reason 2. speechEngine is used without a null check, so this needs a
     * completed init.
     */
    private void onStopInput() {
        Logger2.logDebug(TAG, "onStopInput");
        speechEngine.stopRecorder(2);
    }

    /**
     * Job scheduling is set up only on API 21 and later; update initialization runs on every
     * version.
     */
    private void initSchedule() {
        UpdateManager.getInstance().init();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            VAJobService.initScheduleJob(context);
        }
    }

    /**
     * Runs at the end of initWork, after initialized is set, so the queued request passes the init
     * gate in startRequestAsync. The flag is cleared first, so the request starts only once.
     */
    private void flushPendingAsr() {
        if (asrPendingOnInit) {
            asrPendingOnInit = false;
            BtSpeechRequestParam param = new BtSpeechRequestParam.Builder()
                    .setQueryOrigin("android.intent.action.VOICE_COMMAND")
                    .build();
            startAsrAsync(param);
        }
    }

    /**
     * Releases system-setting resources and disposes every session-scoped subscription.
     */
    private void releaseLastResource() {
        SystemSettingManager.getInstance().releaseLastResource();
        synchronized (sessionDisposables) {
            sessionDisposables.clear();
        }
    }

    /**
     * A second MSG_INIT returns here. Player, engine, listeners, audio handler, scheduling,
     * operations and navigation are set up before initialized turns true.
     */
    private void initWork() {
        if (initialized) {
            return;
        }
        Logger2.logDebug(TAG, "doInitWork start");
        initPlayer();
        initEngine();
        registerNetworkListener();
        registerEngineListeners();
        initAudioFocusHandler();
        initSchedule();
        OperationManager.getInstance().init();
        NaviManager.initAMapSdk();
        initialized = true;
        Logger2.logDebug(TAG, "doInitWork complete");
        flushPendingAsr();
    }

    private void unregisterNetworkListener() {
        NetworkManager.getInstance().removeNetworkStatusChangedListener(networkStatusListener);
    }

    /**
     * Clearing the map means later busy/idle flips notify no one until listeners are added again.
     */
    private void clearListeners() {
        synchronized (engineStatusListeners) {
            engineStatusListeners.clear();
        }
        disposables.clear();
    }

    /**
     * The audio looper quits safely, so messages already due still run. The request looper quits
     * at once and its pending messages are removed.
     */
    private void quitHandlers() {
        if (audioHandler != null) {
            audioHandler.getLooper().quitSafely();
            audioHandler = null;
        }
        if (requestHandler != null) {
            requestHandler.getLooper().quit();
            requestHandler.removeCallbacksAndMessages(null);
            requestHandler = null;
        }
    }

    /**
     * After this, TTS callbacks see a null player and drop their data.
     */
    private void releasePlayer() {
        if (ttsPlayer != null) {
            ttsPlayer.release();
            ttsPlayer = null;
        }
    }

    /**
     * 终止当前语音引擎操作
     */
    private void doStopCurrentRequest() {
        // The break event uses -1 as the new trigger mode. The session is cancelled with reason 2,
        // its operations and the engine are stopped, and the TTS queue is cleared with true,
        // unlike the false used in cancelLastRequest. Marking idle makes engineBusyListener
        // release focus after the delay.
        Logger2.logDebug(TAG, "doStopCurrentRequest");
        SessionTransaction session = currentSession;
        int triggerMode = session == null ? 1 : session.getTriggerMode();
        ConversationManager.getInstance().sendSessionBreakEvent(triggerMode, -1);
        cancelSession(session, 2);
        OperationManager.getInstance().cancelOperationQueue();
        interruptEngine(session, false);
        if (ttsPlayer != null) {
            ttsPlayer.stopAndClearQueue(true);
        }
        stopBleVad();
        releaseWakeLock();
        releaseLastResource();
        postEngineStatus(true, false);
    }

    private void stopBleVad() {
        // Device VAD is ended at most once per session, and only for bluetooth-audio sessions not
        // started by a long press. Closing SCO happens on every call, so speechEngine must exist.
        final SessionTransaction session = currentSession;
        Logger2.logDebug(TAG, "stopBleVad");
        if (session != null) {
            boolean audioFromBlue = session.isAudioFromBlue();
            boolean bleVadStopped = session.isBleVadStopped();
            boolean initByLongPress = "BluetoothStreamLongPress".equals(session.getQueryOrigin());
            if (audioFromBlue && !initByLongPress && !bleVadStopped) {
                session.setBleVadStopped();
                final BluetoothDeviceExt btDevice;
                try {
                    btDevice = session.getSkillInfo().getDeviceInfo().getDevice();
                    BluetoothProxy.getInstance().onVadEnd(btDevice);
                } catch (Exception e) {
                    Logger2.logDebug(TAG, "stopBleVad exception: " + e.toString());
                }
            }
        }
        speechEngine.closeBluetoothSCO();
    }

    /**
     * Clears every pending audio message, including a delayed abandon, before queuing the request.
     */
    private void requestAudioFocus() {
        if (audioHandler != null) {
            Logger2.logInfo(TAG, "requestAudioFocus");
            audioHandler.removeCallbacksAndMessages(null);
            audioHandler.sendEmptyMessage(MSG_REQUEST_AUDIO_FOCUS);
        }
    }

    /**
     * Only interrupts the engine and tells the UI; the session is not cancelled and the engine is
     * not marked idle.
     */
    private void onAudioFocusLoss() {
        Logger2.logDebug(TAG, "onAudioFocusLoss");
        SessionTransaction session = currentSession;
        interruptEngine(session, false);
        int triggerMode = session == null ? 1 : session.getTriggerMode();
        ConversationManager.getInstance().sendSessionBreakEvent(triggerMode, -1);
    }

    /**
     * 主动停止录音
     */
    private void notifyEngineEndSpeech() {
        // An empty request id skips the call. The id is empty until onRequestComplete sets it, so
        // end-of-speech signals before that point do nothing.
        final SessionTransaction session = currentSession;
        if (session == null || session.isCancelled()) {
            Logger2.logWarn(TAG, "notifyEngineEndSpeech, but session is isCancelled.");
            return;
        }

        Logger2.logDebug(TAG, "notifyEngineEndSpeech");
        String requestId = session.getRequestId();
        if (!TextUtils.isEmpty(requestId)) {
            if (speechEngine != null) {
                speechEngine.endSpeech(requestId);
            }
        }
    }

    /**
     * A new lock is created and acquired only when none is stored. It dims the screen and times
     * out after ten minutes, and because it is not reference counted, one release frees it.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        }
    }

    /**
     * Releases only a lock that is still held, then drops the reference so the next playback start
     * creates a new one.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * 上报S18设备的查询来源
     */
    private void reportS18Query() {
        // Sends event "common"/"queryfrom" with value "s18". A JSON failure skips the report.
        try {
            org.json.JSONObject object = new org.json.JSONObject();
            object.put("stringvalue", "s18");
            StatTracker.onEventWithValue("common", "queryfrom", object);
        } catch (JSONException exception) {
            // do nothing
        }
    }

    @Override
    public void addOnEngineStatusChangedListener(String tag, EngineStatusListener listener) {
        // An empty tag or a null listener is ignored. A new listener is called at once with the
        // current state, with busy reported as disableTts false.
        if (TextUtils.isEmpty(tag) || listener == null) {
            return;
        }
        synchronized (engineStatusListeners) {
            engineStatusListeners.put(tag, listener);
        }
        if (engineIdle.get()) {
            listener.onIdle();
        } else {
            listener.onBusy(false);
        }
    }

    @Override
    public void addSessionDisposable(io.reactivex.disposables.Disposable disposable) {
        // Anything added here is disposed when the session ends or is superseded.
        synchronized (sessionDisposables) {
            sessionDisposables.add(disposable);
        }
    }

    /**
     * 取消自动开麦
     */
    @Override
    public void cancelAutoMic() {
        // Clears only the explicit expectation. needAutoMic then falls through to its later
        // checks, so in full duplex mode the mic can still reopen.
        SessionTransaction session = currentSession;
        if (session != null) {
            session.expectAutoMic(false);
        }
    }

    @Override
    public void destroy() {
        // The work runs under initLock, so it cannot interleave with initWork. A request is
        // stopped only when an engine exists. The handlers are shut down before the engines and
        // listeners are torn down.
        Logger2.logInfo(TAG, "onDestroy");
        synchronized (initLock) {
            initialized = false;
            if (speechEngine != null) {
                doStopCurrentRequest();
            }
            quitHandlers();
            EngineManager.getInstance().destroy();
            if (speechEngine != null) {
                speechEngine.destroy();
                speechEngine = null;
            }
            unregisterNetworkListener();
            clearListeners();
            UpdateManager.getInstance().terminate();
            BluetoothProxy.getInstance().stopScan();
            releasePlayer();
            OperationManager.getInstance().unInit();

            NaviManager.destroy();
            disposables.clear();
        }
    }

    @Override
    public void endVad() {
        // Has the same effect as an end-of-speech VAD signal, and does nothing until a request id
        // exists.
        notifyEngineEndSpeech();
    }

    @Override
    public BaseOperation getOperation(String name) {
        // Returns null when there is no session, and otherwise returns whatever the session holds
        // under that name.
        SessionTransaction session = currentSession;
        if (session != null) {
            return session.getOperation(name);
        }
        return null;
    }

    @Override
    public String getRequestId() {
        // Returns an empty string when there is no session. A freshly prepared session also
        // returns an empty id until onRequestComplete sets it.
        SessionTransaction session = currentSession;
        if (session != null) {
            return session.getRequestId();
        }
        return "";
    }

    @Override
    public void init() {
        // Init is asynchronous: isInit stays false until MSG_INIT has run on the request thread.
        // Any pending MSG_INIT is replaced, so repeated calls queue a single init.
        if (initialized) {
            return;
        }
        Logger2.logDebug(TAG, "init");
        initRequestHandler();
        requestHandler.removeMessages(MSG_INIT);
        requestHandler.sendEmptyMessage(MSG_INIT);
    }


    @Override
    public boolean isEngineIdle() {
        return engineIdle.get();
    }

    @Override
    public boolean isInit() {
        return initialized;
    }

    @Override
    public boolean isTtsPlaying() {
        // Reads the field once so a concurrent releasePlayer cannot null it between the check and
        // the call.
        TtsAudioPlayer ttsPlayer = this.ttsPlayer;
        if (ttsPlayer != null) {
            return ttsPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void registerEngineListener(Engine2 engine) {
        // Attaches the same listeners that the bridge uses to another engine, so its output
        // reaches the current session too.
        if (engine == null) {
            return;
        }

        engine.registerAsrListener(asrListener);
        engine.registerTtsListener(ttsListener);
        engine.registerInstructionListener(instructionListener);
        engine.registerErrorListener(errorListener);
    }

    @Override
    public void removeOnEngineStatusChangedListener(String tag) {
        synchronized (engineStatusListeners) {
            engineStatusListeners.remove(tag);
        }
    }

    @Override
    public void setAsrRequestWhenLaunch() {
        // Takes effect only if called before initWork finishes, because flushPendingAsr reads the
        // flag just once.
        asrPendingOnInit = true;
    }

    @Override
    public void speakWithEngine(TtsOptions ttsOptions) {
        // Empty text is rejected unless the call resumes held audio. Sessions with TTS disabled
        // skip speech unless the options are marked finished. Queued starts, speaks and focus
        // losses are removed, so the newest speak wins and a start that has not run yet is
        // dropped.
        if (!ttsOptions.interrupted && TextUtils.isEmpty(ttsOptions.ttsText)) {
            Logger2.logError(TAG, "speakWithEngine: text is null.");
            return;
        }
        SessionTransaction session = currentSession;
        if (!ttsOptions.finished && session != null && session.isDisableTts()) {
            Logger2.logDebug(TAG, "speakWithEngine: disable Tts");
            return;
        }
        if (requestHandler != null) {
            requestHandler.removeMessages(MSG_AUDIO_FOCUS_LOSS);
            requestHandler.removeMessages(MSG_START_REQUEST);
            requestHandler.removeMessages(MSG_SPEAK);
            Message message = requestHandler.obtainMessage(MSG_SPEAK);
            message.obj = ttsOptions;
            requestHandler.sendMessage(message);
        }
    }

    @Override
    public void startAsrAsync(BtSpeechRequestParam requestParam) {
        // A missing or closing activity does not block the request; only a missing microphone
        // permission returns early. That case shows the permission prompt, plus a toast when the
        // app is in the background.
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null || topActivity.isFinishing() || topActivity.isDestroyed()) {
            Logger2.logDebug(TAG, "startAsrAsync without activity");
        } else if (!PermissionUtils.isGranted(Constants.PermissionGroups.PERMISSIONS_MICROPHONE)) {
            Logger2.logDebug(TAG, "startAsrAsync fail, ask audio permission.");
            MagicPermissionUtils.checkAudioPermission(
                    R.string.permission_audio_title,
                    R.string.permission_audio_message_asr,
                    Constants.PermissionGroups.PERMISSIONS_MICROPHONE);
            if (!AppStatusUtils.isAppForeground()) {
                ToastUtils2.showLong(R.string.launch_app_to_allow_audio_permission);
            }
            return;
        } else {
            Logger2.logDebug(TAG, "startAsrAsync with activity and audio permission");
            ExperienceUtils.getInstance().onRecordStart();
        }
        startRequestAsync(requestParam);
    }

    @Override
    public void startEventAsync(EventRequestParam requestParam) {
        Logger2.logDebug(TAG, "startEventAsync");
        startRequestAsync(requestParam);
    }

    @Override
    public void startKeyboardInputAsync(GenericRequestParam requestParam) {
        Logger2.logDebug(TAG, "startKeyboardInputAsync");
        startRequestAsync(requestParam);
    }

    @Override
    public void startNlpAsync(NlpRequestParam requestParam) {
        Logger2.logDebug(TAG, "startNlpAsync");
        startRequestAsync(requestParam);
    }

    @Override
    public void startSimulateAsync(SimulateRequestParam requestParam) {
        Logger2.logDebug(TAG, "startSimulateAsync");
        startRequestAsync(requestParam);
    }

    /**
     * Pending start, speak, focus-loss and stop messages are replaced by one stop, so a request
     * queued just before the stop never starts.
     */
    @Override
    public void stopCurrentRequest() {
        if (requestHandler != null) {
            requestHandler.removeMessages(MSG_START_REQUEST);
            requestHandler.removeMessages(MSG_SPEAK);
            requestHandler.removeMessages(MSG_AUDIO_FOCUS_LOSS);
            requestHandler.removeMessages(MSG_STOP_REQUEST);
            requestHandler.sendEmptyMessage(MSG_STOP_REQUEST);
        }
    }

    /**
     * Both callbacks run on the thread that flipped the state, while the listener map lock is
     * held.
     */
    public interface EngineStatusListener {
        void onBusy(boolean disableTts);

        void onIdle();
    }

}

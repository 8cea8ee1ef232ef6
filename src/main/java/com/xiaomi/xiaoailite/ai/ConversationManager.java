/*
 * Routes assistant session events to per-mode UI streams and saves displayed cards to history. An
 * integer trigger mode selects one of four PublishSubjects: 1 float session, 2 translation chat, 3
 * translation sil, 6 scan translation. Subscribers get these events on the Android main thread.
 * While the open-platform page is launching, added cards are held in cacheCards and flushed once
 * that activity starts or its launch fails. The class also restarts listening after a session
 * completes in auto-mic mode, and stops the current request when a local phone-number-click or
 * video-state broadcast arrives.
 */
package com.xiaomi.xiaoailite.ai;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.xiaomi.ai.api.Suggestion;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.bluetooth.BluetoothProxy;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.engine.ModeManager;
import com.xiaomi.xiaoailite.ai.engine.QueryOrigin;
import com.xiaomi.xiaoailite.ai.event.AiEvent;
import com.xiaomi.xiaoailite.ai.operations.card.BaseCard;
import com.xiaomi.xiaoailite.ai.operations.card.QueryCard;
import com.xiaomi.xiaoailite.ai.operations.card.TimeCard;
import com.xiaomi.xiaoailite.ai.request.param.FloatLayoutParams;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.ai.request.openplatform.OpenPlatformActivity;
import com.xiaomi.xiaoailite.ai.request2.BtSpeechRequestParam;
import com.xiaomi.xiaoailite.ai.request2.NlpRequestParam;
import com.xiaomi.xiaoailite.ai.request2.RequestParam;
import com.xiaomi.xiaoailite.ai.request2.SimulateRequestParam;
import com.xiaomi.xiaoailite.ai.result.AsrResult;
import com.xiaomi.xiaoailite.ai.template.AttachmentFeedbackInfo;
import com.xiaomi.xiaoailite.ai.template.QueryEntity;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.tone.ToneHelper;
import com.xiaomi.xiaoailite.ai.translation.db.TranslationChatRecordManager;
import com.xiaomi.xiaoailite.application.lifecycle.ActivityLifecycleAdapter;
import com.xiaomi.xiaoailite.application.utils.ExperienceUtils;
import com.xiaomi.xiaoailite.application.utils.HistoryRecordUtils;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.DateUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public final class ConversationManager {
    private static final String TAG = "ConversationManager";
    /**
     * PublishSubjects replay nothing, so a subscriber that registers late misses the events
     * emitted before it subscribed.
     */
    private final PublishSubject<AiEvent> floatSessionSubject = PublishSubject.create();
    private final PublishSubject<AiEvent> translationChatSubject = PublishSubject.create();
    private final PublishSubject<AiEvent> translationSilSubject = PublishSubject.create();
    private final PublishSubject<AiEvent> scanTranslationSubject = PublishSubject.create();
    /**
     * True from the start of jumpToOpenPlatFormPage until OpenPlatformActivity starts or the
     * launch throws. While it is true, sendAddCardEvent buffers cards and sendSessionCompleteEvent
     * delays the auto-mic by 1000 ms.
     */
    private boolean openPlatformPageLaunching = false;
    private StopRequestReceiver stopReceiver;

    /**
     * Holds cards buffered during the page launch; sendCacheCard replays them in insertion order
     * and then empties the list.
     */
    private final ArrayList<BaseCard> cacheCards = new ArrayList<>();

    /**
     * A one-shot callback: it is registered just before the page is started and unregistered on
     * the first start of an OpenPlatformActivity, so each launch flushes the buffer once.
     */
    private final ActivityLifecycleAdapter openPlatformLifecycleCallback = new ActivityLifecycleAdapter() {
        @Override
        public void onActivityStarted(Activity activity) {
            Logger2.d(TAG, "onActivityStarted");
            if (activity instanceof OpenPlatformActivity) {
                // The callback is unregistered and the flag cleared before the flush. If the flag
                // were still true, sendAddCardEvent would add each card back into the list that
                // sendCacheCard is iterating.
                VAApplication.getInstance().unregisterActivityLifecycleCallbacks(openPlatformLifecycleCallback);
                openPlatformPageLaunching = false;
                // The buffer is flushed as float-session cards (mode 1), whatever mode each card
                // was first sent with.
                sendCacheCard(1);
            }
        }
    };

    private ConversationManager() {
        registerStopReceiver();
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE, and registers the stop receiver,
     * only once, on the first getInstance call.
     */
    private static final class SingletonHolder {
        private static final ConversationManager INSTANCE = new ConversationManager();
    }

    public static ConversationManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Picks the origin for an automatically reopened mic. The dialog-translation origin passes
     * through unchanged. Otherwise the result depends on duplex mode and whether the origin is
     * Bluetooth SCO. For example, full-duplex with an SCO origin gives
     * "full_duplex_restart_bluetooth_sco", and neither gives "AutoOpenMic".
     */
    private String resolveAutoOpenMicOrigin(String queryOrigin) {
        if ("com.miui.voiceassist.query&&dialog_translation".equals(queryOrigin)) {
            return queryOrigin;
        }

        boolean isRequestFromBtSco = QueryOrigin.isQueryFromBluetoothSCO(queryOrigin);
        if (ModeManager.getInstance().isFullDuplexMode()) {
            return isRequestFromBtSco ? "full_duplex_restart_bluetooth_sco"
                    : "full_duplex_restart";
        } else {
            return isRequestFromBtSco ? "AutoOpenMicBluetoothSCO"
                    : "AutoOpenMic";
        }
    }

    public boolean isOpenPlatformPageLaunching() {
        return openPlatformPageLaunching;
    }

    /**
     * Only domain 6 launches the page; any other value is logged and ignored. The method also
     * returns early if the top screen is already the page or no context is available.
     */
    public void jumpToOpenPlatFormPage(int domain) {
        Logger2.d(TAG, "jumpToOpenPlatFormPage: domain = " + domain);
        switch (domain) {
            case 6:
                Context context = ActivityUtils.getTopActivityOrContext();
                if (context instanceof OpenPlatformActivity) {
                    Logger2.d(TAG, "jumpToOpenPlatFormPage: now already in the page");
                    return;
                }
                if (context == null) {
                    return;
                }
                Logger2.d(TAG, "jumpToOpenPlatFormPage really");
                // The flag is set before the window reset and the launch, so any card produced in
                // between is buffered instead of saved.
                openPlatformPageLaunching = true;
                FloatManager.getInstance().resetWindow();

                // The callback is registered before startActivity so the page's start cannot
                // happen before anyone is listening for it.
                VAApplication.getInstance().registerActivityLifecycleCallbacks(openPlatformLifecycleCallback);
                Intent intent = new Intent(context, OpenPlatformActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    Logger2.e(TAG, "jumpToOpenPlatFormPage fail: " + e.toString());
                    // On failure the launch state is undone and the buffered cards are flushed, so
                    // they are not held indefinitely.
                    VAApplication.getInstance().unregisterActivityLifecycleCallbacks(openPlatformLifecycleCallback);
                    openPlatformPageLaunching = false;
                    sendCacheCard(1);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The consumer runs on the main thread through observeOn. The returned Disposable is the
     * caller's to dispose when it should stop receiving; the same applies to the three methods
     * below.
     */
    public Disposable registerFloatSessionEvent(Consumer<AiEvent> consumer) {
        return floatSessionSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    public Disposable registerScanTranslationSessionEvent(Consumer<AiEvent> consumer) {
        return scanTranslationSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    public Disposable registerTranslationChatSessionEvent(Consumer<AiEvent> consumer) {
        return translationChatSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    public Disposable registerTranslationSilSessionEvent(Consumer<AiEvent> consumer) {
        return translationSilSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    /**
     * During a page launch the card is only buffered: it is neither saved nor reported to
     * ExperienceUtils until the flush. Otherwise saveHistory is posted to the UI thread, where it
     * both persists the card and emits CardShownEvent.
     */
    public void sendAddCardEvent(final int triggerMode, BaseCard card) {
        Logger2.d(TAG, "sendAddCardEvent: mOpenPlatformPageLaunching = " + openPlatformPageLaunching);
        if (openPlatformPageLaunching) {
            cacheCards.add(card);
            return;
        }

        final BaseCard c = card;
        HandlerUtils2.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveHistory(triggerMode, c);
            }
        });

        ExperienceUtils.getInstance().onShowCard(card.getDialogId());
    }

    /**
     * Needs openPlatformPageLaunching to be false; otherwise each card would be re-added to
     * cacheCards while the loop iterates it.
     */
    private void sendCacheCard(int triggerMode) {
        Logger2.d(TAG, "sendCacheCard");
        for (BaseCard card : cacheCards) {
            sendAddCardEvent(triggerMode, card);
        }
        cacheCards.clear();
    }

    /**
     * Maps a trigger mode to its subject. For example, mode 3 goes to translationSilSubject, while
     * modes such as 4 or 5 are dropped silently.
     */
    private void dispatchSessionEvent(int mode, AiEvent event) {
        switch (mode) {
            case 1:
                floatSessionSubject.onNext(event);
                break;
            case 2: {
                translationChatSubject.onNext(event);
                break;
            }
            case 3: {
                translationSilSubject.onNext(event);
                break;
            }
            case 6: {
                scanTranslationSubject.onNext(event);
                break;
            }

            default:
                break;
        }
    }

    public void sendAsrResultEvent(int triggerMode, AsrResult result) {
        dispatchSessionEvent(triggerMode, new AiEvent.ResultEvent(result));
    }

    public void sendErrorEvent(int triggerMode) {
        // Only translation sil reacts to errors, and it receives a WakeEvent rather than a
        // dedicated error event.
        if (3 == triggerMode) {
            translationSilSubject.onNext(new AiEvent.WakeEvent());
        }
    }

    public void sendExitUIEvent(int triggerMode) {
        // Only the float session gets an idle event; every other mode ignores exit.
        if (triggerMode == 1) {
            floatSessionSubject.onNext(new AiEvent.IdleEvent());
        }
    }

    /**
     * The query event is emitted first. For mode 1, a non-silent, non-empty query is then also
     * turned into a QueryCard and passed through sendAddCardEvent, so it is buffered or saved like
     * any other card. Mode 2 gets only the event; all other modes get nothing.
     */
    public void sendNlpStartEvent(int triggerMode, boolean isShowCard, boolean isSilent, String query, String dialogId, int skipState, FloatLayoutParams floatLayoutParams, AttachmentFeedbackInfo attachmentFeedbackInfo) {
        Logger2.d(TAG, "sendNlpStartEvent: displayMode = " + skipState + ", hasShowCard = " + isShowCard);
        AiEvent.QueryEvent event = new AiEvent.QueryEvent(isShowCard, isSilent, query, skipState, floatLayoutParams, attachmentFeedbackInfo);
        switch (triggerMode) {
            case 1: {
                floatSessionSubject.onNext(event);
                if (!isSilent && !TextUtils.isEmpty(query)) {
                    QueryCard queryCard = new QueryCard(query);
                    queryCard.setDialogId(dialogId);
                    sendAddCardEvent(triggerMode, queryCard);
                }
                break;
            }
            case 2: {
                translationChatSubject.onNext(event);
                break;
            }

            default:
                break;
        }
    }

    public void sendRmsChangeEvent(int triggerMode, int db) {
        dispatchSessionEvent(triggerMode, new AiEvent.RmsEvent(db));
    }

    /**
     * The break event carries the next trigger mode. Only modes 1 and 2 receive it.
     */
    public void sendSessionBreakEvent(int triggerMode, int nextTriggerMode) {
        Logger2.d(TAG, "sendSessionBreakEvent");
        AiEvent.NextTriggerModeEvent event = new AiEvent.NextTriggerModeEvent();
        event.setNextTriggerMode(nextTriggerMode);
        switch (triggerMode) {
            case 1: {
                floatSessionSubject.onNext(event);
                break;
            }
            case 2: {
                translationChatSubject.onNext(event);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Does nothing unless isSpeaker, the auto-mic flag, is true. A launching open-platform page
     * delays the restart by 1000 ms on the work thread. A Huawei ROM with a VOICE_COMMAND origin
     * delays it by 500 ms. Otherwise it runs at once on the caller's thread.
     */
    public void sendSessionCompleteEvent(final int triggerMode, boolean isSpeaker, boolean isCall, BluetoothDeviceExt device, String queryOrigin) {
        Logger2.d(TAG, "sendSessionCompleteEvent: autoMic = " + isSpeaker);
        if (!isSpeaker) {
            return;
        }

        final boolean isCalling = isCall;
        final BluetoothDeviceExt btDevice = device;
        final String queryOri = queryOrigin;
        // The arguments are copied into final locals so the lambda can still use them if it runs
        // later on the work thread.
        Runnable startAsr = () -> startAutoMicAsr(isCalling, btDevice, queryOri, triggerMode);

        if (openPlatformPageLaunching) {
            HandlerUtils2.postDelayedOnWorkThread(startAsr, 1000);
        } else {
            if (RomUtils.isHuawei() && "android.intent.action.VOICE_COMMAND".equals(queryOri)) {
                HandlerUtils2.postDelayedOnWorkThread(startAsr, 500);
            } else {
                startAsr.run();
            }
        }
    }

    /**
     * During a call, the Bluetooth device is told to receive speech instead of starting
     * recognition. Otherwise an auto-mic ASR request starts with the resolved origin and the same
     * trigger mode.
     */
    private void startAutoMicAsr(boolean isCall, BluetoothDeviceExt device, String queryOrigin, int triggerMode) {
        if (isCall) {
            notifyDeviceReceiveSpeech2(device);
        } else {
            String origin = resolveAutoOpenMicOrigin(queryOrigin);
            BtSpeechRequestParam param = new BtSpeechRequestParam.Builder()
                    .setQueryOrigin(origin)
                    .setAutoMic(true)
                    .setTriggerMode(triggerMode)
                    .build();
            AIRequestController.getInstance().startAsrAsync(param);
        }
    }

    public void sendSessionStartEvent(RequestParam param) {
        Logger2.d(TAG, "sendSessionStartEvent");
        AiEvent.ParamEvent event = new AiEvent.ParamEvent(param);
        // Routed by the trigger mode stored in the request param itself, not by a separate
        // argument.
        dispatchSessionEvent(param.getTriggerMode(), event);
    }

    public void sendShowSuggestEvent(int triggerMode, List<Suggestion.QuerySuggestion> list) {
        Logger2.d(TAG, "sendShowSuggestEvent");
        // Suggestions are shown only in the float session; other modes drop them.
        switch (triggerMode) {
            case 1: {
                AiEvent.SuggestionsEvent event = new AiEvent.SuggestionsEvent(list);
                floatSessionSubject.onNext(event);
                break;
            }
            default:
                break;
        }
    }

    public void sendSpeechEndEvent(int triggerMode) {
        Logger2.d(TAG, "sendSpeechEndEvent");
        dispatchSessionEvent(triggerMode, new AiEvent.StopEvent());
    }

    /**
     * The TTS state is sent to both the float and translation-chat streams, because this method
     * takes no trigger mode.
     */
    public void sendTtsStateChangeEvent(boolean isStart) {
        AiEvent.PlayingStateEvent event = new AiEvent.PlayingStateEvent(isStart);
        floatSessionSubject.onNext(event);
        translationChatSubject.onNext(event);
    }

    public void sendUpdateCardEvent(int triggerMode, BaseCard card) {
        dispatchSessionEvent(triggerMode, new AiEvent.CardEvent(card));
    }

    private void notifyDeviceReceiveSpeech2(BluetoothDeviceExt device) {
        // A null device means no notification at all.
        if (device == null) {
            Logger2.d(TAG, "notifyDeviceReceiveSpeech: device is null.");
            return;
        }

        // Shorter delay with the default tone
        final BluetoothDeviceExt btDevice = device;
        // The delay is 200 ms with the default tone and 500 ms otherwise; the notification is then
        // posted to the UI thread.
        long cur = ToneHelper.getInstance().isCurrentToneDefault() ? 200 : 500;
        HandlerUtils2.postDelayedOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger2.d(TAG, "notifyDeviceReceiveSpeech");
                BluetoothProxy.getInstance().notifyDeviceReceiveSpeech(btDevice);
            }
        }, cur);
    }

    /**
     * Sets only the query origin, leaving every other builder field at its default; in particular,
     * auto-mic is not set.
     */
    public void startAsrRequest(String queryOrigin) {
        BtSpeechRequestParam param = new BtSpeechRequestParam.Builder()
                .setQueryOrigin(queryOrigin)
                .build();
        AIRequestController.getInstance().startAsrAsync(param);
    }

    /**
     * isSilent is passed as disableTts, so a silent NLP request runs without speech output.
     */
    public void startNlpRequest(String nlpText, boolean isSilent, String queryOrigin) {
        NlpRequestParam param = new NlpRequestParam.Builder()
                .setQuery(nlpText)
                .setQueryOrigin(queryOrigin)
                .setDisableTts(isSilent)
                .build();
        AIRequestController.getInstance().startNlpAsync(param);
    }

    /**
     * Returns without a request if the list is null or empty, or if its last element is null; only
     * the last element is checked.
     */
    public void startSimulateAsync(List<Instruction<?>> instructionList) {
        if (CollectionUtils.isEmpty(instructionList)) {
            return;
        }

        Instruction<?> lastInstruction = instructionList.get(instructionList.size() - 1);
        if (lastInstruction == null) {
            return;
        }

        // The request gets its own copy, so later changes the caller makes to its list do not
        // change the instructions sent.
        List<Instruction<?>> instructionCopy = new ArrayList<>();
        instructionCopy.addAll(instructionList);

        // Simulated requests always use the "simulate" origin, run silently and keep the current
        // card.
        SimulateRequestParam param = new SimulateRequestParam.Builder()
                .setQueryOrigin("simulate")
                .setInstructions(instructionCopy)
                .setSilent(true)
                .setKeepCard(true)
                .build();

        AIRequestController.getInstance().startSimulateAsync(param);
    }

    private void registerStopReceiver() {
        // The null check ensures the receiver is registered only once on the app-wide
        // LocalBroadcastManager.
        if (stopReceiver == null) {
            stopReceiver = new StopRequestReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(LocalBroadcastHelper.ACTION_CLICK_PHONE_NUMBER);
            filter.addAction(LocalBroadcastHelper.ACTION_VIDEO_STATE_CHANGE);
            LocalBroadcastManager.getInstance(VAApplication.getContext()).registerReceiver(stopReceiver, filter);
        }
    }

    /**
     * Both filtered actions stop the current request; an intent with an empty action is ignored.
     */
    private class StopRequestReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (LocalBroadcastHelper.ACTION_CLICK_PHONE_NUMBER.equals(action) ||
                    LocalBroadcastHelper.ACTION_VIDEO_STATE_CHANGE.equals(action)) {
                stopRequest();
            }
        }
    }

    public void stopRequest() {
        // Stopping is skipped while the engine is idle, so these broadcasts cause no stop call
        // when nothing is running.
        if (AIRequestController.getInstance().isEngineIdle()) {
            Logger2.d(TAG, "stopRequest: but engine is already idle");
            return;
        }

        Logger2.d(TAG, "stopRequest really");
        AIRequestController.getInstance().stopCurrentRequest();
    }

    /**
     * Mode 1 saves to the float history and mode 2 to translation-chat history. Mode 6 saves
     * nothing and only emits CardShownEvent to the scan-translation stream. Any other mode does
     * nothing.
     */
    private void saveHistory(int triggerMode, BaseCard card) {
        Logger2.d(TAG, "saveHistory: type = " + card.getType() + ", triggerMode = " + triggerMode);
        if (triggerMode == 1) {
            saveFloatHistory(card);
        } else if (triggerMode == 2) {
            saveTranslationChatHistory(card);
        } else if (triggerMode == 6) {
            AiEvent.CardShownEvent event = new AiEvent.CardShownEvent(card);
            scanTranslationSubject.onNext(event);
        }
    }

    private void saveFloatHistory(BaseCard card) {
        Logger2.d(TAG, "saveHistoryFromFloat");
        // Type 2 is treated as a QueryCard, and the cast relies on that. A TimeCard is inserted
        // before the first query of a new day. For example, if the first cached history card is
        // from yesterday, a TimeCard is saved and shown, followed by the query card.
        if (card.getType() == 2) {
            BaseEntity entity = ((QueryCard) card).getData();
            String query = "";
            if (entity instanceof QueryEntity) {
                query = ((QueryEntity) entity).getTxt();
            }
            // An empty query is not saved, but the card is still emitted as shown at the end of
            // the method.
            if (!TextUtils.isEmpty(query)) {
                ArrayList<BaseCard> historyCard = HistoryRecordUtils.getInstance().getHistoryCacheCard();
                boolean addTimeCard = true;
                if (!ObjectUtils.isEmpty(historyCard)) {
                    // Index 0 of the history cache is the card whose day is compared; an empty
                    // cache always adds a time card.
                    BaseCard lastCard = historyCard.get(0);
                    if (DateUtils.isSameDay(lastCard.getTime(), System.currentTimeMillis())) {
                        addTimeCard = false;
                    }
                }
                Logger2.d(TAG, "saveHistory: add time card = " + addTimeCard);
                if (addTimeCard) {
                    // The label is built from the query card's time, but the TimeCard itself is
                    // stamped with the current time.
                    String content = HistoryRecordUtils.getInstance().getTimeCardContent(card.getTime());
                    TimeCard timeCard = new TimeCard(content);
                    timeCard.setTime(System.currentTimeMillis());
                    HistoryRecordUtils.getInstance().saveCard(timeCard);
                    AiEvent.CardShownEvent event = new AiEvent.CardShownEvent(timeCard);
                    floatSessionSubject.onNext(event);
                }
                // Saving happens after the TimeCard, so in a new day the time card precedes the
                // query in history.
                HistoryRecordUtils.getInstance().saveCard(card);
            }
        } else {
            HistoryRecordUtils.getInstance().saveCard(card);
        }
        Logger2.d(TAG, "saveHistory: send card");
        AiEvent.CardShownEvent event = new AiEvent.CardShownEvent(card);
        floatSessionSubject.onNext(event);
    }

    /**
     * Only type 26 cards are saved and shown in translation chat; all other cards are dropped
     * without any event.
     */
    private void saveTranslationChatHistory(BaseCard card) {
        Logger2.d(TAG, "saveHistoryFromTranslationChat");
        if (card.getType() == 26) {
            TranslationChatRecordManager.getInstance().saveCard(card);
            AiEvent.CardShownEvent event = new AiEvent.CardShownEvent(card);
            translationChatSubject.onNext(event);
        }
    }
}

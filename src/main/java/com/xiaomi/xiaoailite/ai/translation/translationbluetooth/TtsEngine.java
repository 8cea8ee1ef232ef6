/*
 * Singleton that turns texts into speech with a streaming Engine2 and plays the PCM through an
 * AudioTrackPlayer. addTtsText appends to pendingTexts, and only the head is spoken. When the
 * engine reports the end of a text, the head is removed and the next one is spoken. Once the queue
 * is empty, a PlayerSourceLocal event with the current source is emitted; a PlayerSourceRemote
 * event marks the start of playback. One single-thread executor runs engine creation, each speak
 * and destruction in submission order. The initialized flag guards initEngine and releaseEngine.
 */
package com.xiaomi.xiaoailite.ai.translation.translationbluetooth;

import com.xiaomi.xiaoailite.ai.engine.Engine2;
import com.xiaomi.xiaoailite.ai.auth.SpeechEngineHelper;
import com.xiaomi.xiaoailite.ai.engine.base.AnonymousEngineProxy;
import com.xiaomi.xiaoailite.ai.listener.TtsListener;
import com.xiaomi.xiaoailite.ai.request2.TtsOptions;
import com.xiaomi.xiaoailite.ai.translation.model.PlayerSourceHolder;
import com.xiaomi.xiaoailite.application.media.AudioTrackPlayer;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.Observable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

class TtsEngine {

    private static final String TAG = "TtsTextToPcmData";

    private io.reactivex.subjects.PublishSubject<PlayerSourceHolder> playEvents = io.reactivex.subjects.PublishSubject.create();

    private Engine2 ttsEngine;

    /**
     * The head is the text being spoken. The queue is unbounded, so add() does not throw.
     */
    private BlockingQueue<String> pendingTexts = new LinkedBlockingDeque<>();

    /**
     * Source of the latest addTtsText call. Events carry it, so texts from different sources are
     * reported under whichever was added last.
     */
    private int currentSource;

    private volatile boolean initialized;

    private final TtsListener playListener = new TtsListener() {

        @Override
        public void onPcmData(byte data[]) {
            // PCM arriving while the player is stopped, for example after stopPlay, is dropped.
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.writePcmData(data);
            }
        }

        @Override
        public void onPlayEnd() {
            // Shares the lock with addTtsText so an add cannot slip between removing the finished
            // head and checking what is left. Example: with [a, b], the end of a leaves [b] and b
            // is spoken; the end of b leaves [] and a local event is emitted.
            synchronized (TtsEngine.this) {
                pendingTexts.poll();
                if (pendingTexts.size() == 0) {
                    Logger2.logDebug(TAG, "onPlayFinish to  onNext");
                    playEvents.onNext(new PlayerSourceHolder.PlayerSourceLocal(currentSource));
                } else {
                    Logger2.logDebug(TAG, "onPlayFinish to speak");
                    speakAsync(pendingTexts.peek());
                }
            }
        }


        @Override
        public void onPlayStart() {
            boolean playing = audioPlayer.isPlaying();
            Logger2.logDebug(TAG, "onPlayStart: isPlaying = " + playing);
            // The player is started and a remote event emitted only when the player is not already
            // playing.
            if (!playing) {
                audioPlayer.setPlayStateInternal(0);
                audioPlayer.startPlay();
                playEvents.onNext(new PlayerSourceHolder.PlayerSourceRemote(currentSource));
            }
        }
    };

    private final ExecutorService executor;

    private AudioTrackPlayer audioPlayer;

    private TtsEngine() {
        audioPlayer = new AudioTrackPlayer(0);
        // A single thread keeps createEngine, each speak and destroyEngine in the order they were
        // submitted.
        executor = Executors.newSingleThreadExecutor();
    }

    private void createEngine() {
        SpeechEngineHelper.EngineOptions options = new SpeechEngineHelper.EngineOptions();
        options.audioType = "stream";
        options.engineId = "simultaneous_tts";
        Engine2 engine = new AnonymousEngineProxy(options);
        engine.registerTtsListener(playListener);
        ttsEngine = engine;
        Logger2.logDebug(TAG, "initEngine: start status = "
                + engine.getStartupStatus());
    }

    private void destroyEngine() {
        if (ttsEngine != null) {
            ttsEngine.destroy();
            ttsEngine = null;
        }
    }

    public static TtsEngine getInstance() {
        return TtsEngine.SingletonHolder.INSTANCE;
    }

    public synchronized void addTtsText(String ttsText, int source) {
        currentSource = source;
        pendingTexts.add(ttsText);
        Logger2.logDebug(TAG, "addTtsText : ttsText = " + ttsText + " , size = " + pendingTexts.size());
        // A size of 1 means the queue was empty and nothing was speaking. Otherwise onPlayEnd
        // speaks this text when its turn comes.
        if (pendingTexts.size() == 1) {
            speakAsync(ttsText);
        }
    }

    private void speak(String ttsText) {
        // Null before createEngine runs or after destroyEngine; a speak submitted after initEngine
        // runs after creation because both share the executor.
        if (ttsEngine != null) {
            TtsOptions options = new TtsOptions();
            options.ttsText = ttsText;
            ttsEngine.speak(options);
        }
    }

    private void speakAsync(String ttsText) {
        executor.execute(() -> speak(ttsText));
    }


    public void initEngine() {
        if (initialized) {
            return;
        }
        // The flag is set before creation is queued, so repeated calls create only one engine.
        initialized = true;
        executor.execute(this::createEngine);
    }

    public Observable<PlayerSourceHolder> register() {
        return playEvents;
    }

    public void releaseEngine() {
        if (!initialized) {
            return;
        }
        Logger2.logDebug(TAG, "releaseEngine");
        initialized = false;
        if (audioPlayer.isPlaying()) {
            audioPlayer.stopImmediately();
        }
        pendingTexts.clear();
        audioPlayer.setPlayStateInternal(-1);
        // Destruction is queued behind any speak already submitted.
        executor.execute(this::destroyEngine);
    }


    public void stopPlay() {
        Logger2.logDebug(TAG, "stopPlay : " + audioPlayer.isPlaying());
        audioPlayer.stopImmediately();
        // Stops output and drops queued texts but keeps the engine for later calls.
        pendingTexts.clear();
    }

    private static class SingletonHolder {
        private static final TtsEngine INSTANCE = new TtsEngine();
    }
}

/*
 * Turns final translation results into speech through the shared TtsEngine, one text at a time.
 * setTtsText queues final results and starts playback. Each time the engine reports that its texts
 * for this subclass's player source have all played, dispatchNext feeds the next queued result. If
 * nothing is queued, a single-thread PrepareTtsTask instead blocks until a result arrives.
 * prepareQueue and usedIndex are shared between the main thread and that worker. startInit must
 * run first because it creates the executor and AudioManager, and onUiDestroy tears everything
 * down. Subclasses supply the audio routing hooks and the source id.
 */
package com.xiaomi.xiaoailite.ai.translation.translationbluetooth;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.translation.model.PlayerSourceHolder;
import com.xiaomi.xiaoailite.ai.translation.model.TranslationTtsInfo;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseTranslationMedia {

    private static final String TAG = "a";

    /**
     * Final results waiting to be spoken. setTtsText fills it on the main thread, and it is
     * drained both there and by PrepareTtsTask on the executor thread.
     */
    private final LinkedBlockingQueue<TranslationTtsInfo> prepareQueue = new LinkedBlockingQueue<>();

    /**
     * Number of results handed to TtsEngine since the last onPlayFinish. Together with the queue
     * size it sets the stale-result cutoff in handleTtsResult.
     */
    private volatile int usedIndex;

    protected AudioManager audioManager;

    private PrepareTtsTask prepareTask;

    private ExecutorService executor;

    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * True from the first fed result until onPlayFinish. While it is true, setTtsText only queues,
     * and the engine's finish events drive feeding.
     */
    private boolean playing;

    public void startInit() {
        audioManager = (AudioManager) VAApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        TtsEngine.getInstance().initEngine();
        subscribeEvents();
        executor = Executors.newSingleThreadExecutor();
    }

    private void subscribeEvents() {
        mDisposable.add(TtsEngine.getInstance().register().observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::handlePlayerEvent).subscribe());
    }

    private void handlePlayerEvent(PlayerSourceHolder holder) {
        // TtsEngine is a shared singleton, so its events for another subclass's source arrive here
        // too and are ignored.
        if (holder.getPlayerSource() != getPlayerSource()) {
            Logger2.logDebug(TAG, "beginTttPlay : state not current");
            return;
        }
        if (holder instanceof PlayerSourceHolder.PlayerSourceLocal) {
            Logger2.logDebug(TAG, "OnTtsPlayerFinish");
            // The engine emits a local holder only after all its pending texts have played, so the
            // next result can be fed now.
            dispatchNext();
        } else if (holder instanceof PlayerSourceHolder.PlayerSourceRemote) {
            Logger2.logDebug(TAG, "OnTtsPlayerStart");
        }
    }

    private void dispatchNext() {
        if (prepareQueue.size() > 0) {
            feedTtsToEngine();
        } else {
            // Nothing is queued yet, so a fresh task waits on the worker thread for the next final
            // result.
            prepareTask = new PrepareTtsTask(this);
            executor.execute(prepareTask);
        }
    }

    public void setTtsText(TranslationTtsInfo data) {
        handleTtsResult(data);
        if (!playing && prepareQueue.size() > 0) {
            playing = true;
            onPreparePlay();
            feedTtsToEngine();
        }
    }

    private void handleTtsResult(TranslationTtsInfo result) {
        Logger2.logDebug(TAG, "operationTtsText :  result = " + result);
        // Partial results are never spoken.
        if (!result.isFinal()) {
            return;
        }
        //丢弃比当前还要旧的数据
        if (result.getIndex() + 1 < usedIndex + prepareQueue.size()) {
            return;
        }
        prepareQueue.offer(result);
        Logger2.logDebug(TAG, "operationTtsText: mPrepareQueue " + prepareQueue);
    }

    private void feedTtsToEngine() {
        String addTtsLog;
        if (prepareQueue.size() == 0) {
            addTtsLog = "addTts2Engine : date is null";
        } else {
            final TranslationTtsInfo preparedData = prepareQueue.poll();
            final String ttsText = preparedData.getText();
            // The counter rises as soon as a result leaves the queue, so the cutoff in
            // handleTtsResult stays the same across the handoff.
            usedIndex++;
            TtsEngine.getInstance().addTtsText(ttsText, getPlayerSource());
            addTtsLog = "addTts2Engine : mPrepareQueue = " + prepareQueue + " , mUseIndex = " + usedIndex;
        }
        Logger2.logDebug(TAG, addTtsLog);
    }

    public void onUiDestroy() {
        TtsEngine.getInstance().releaseEngine();
        onPlayFinish();
        mDisposable.clear();
        // shutdownNow interrupts a PrepareTtsTask that is blocked in take(); the task catches and
        // logs the InterruptedException.
        executor.shutdownNow();
    }

    public void onPlayFinish() {
        Logger2.logDebug(TAG, "onPlayFinish \uff1a" + getPlayerSource());
        if (playing) {
            playing = false;
            // The queue and counter are reset before the entry below is offered, so that entry is
            // the only one a waiting task can take.
            prepareQueue.clear();
            usedIndex = 0;
            TtsEngine.getInstance().stopPlay();
            onReleaseAudio();
            if (prepareTask != null && !prepareTask.isFinish()) {
                // Wakes a task still blocked in take() so it ends now instead of consuming the
                // first result of the next session.
                prepareQueue.offer(new TranslationTtsInfo(true));
            }
        }
    }

    protected abstract void onPreparePlay();

    protected abstract void onReleaseAudio();

    protected abstract int getPlayerSource();

    /**
     * Runs once per dispatchNext that found the queue empty: it takes a single result, sends its
     * text to the engine and ends.
     */
    private static class PrepareTtsTask implements Runnable {

        private volatile boolean finished;

        /**
         * Held weakly so a task waiting on the executor does not keep a discarded media object
         * reachable before it starts.
         */
        private final WeakReference<BaseTranslationMedia> ownerRef;

        public PrepareTtsTask(BaseTranslationMedia baseTranslationMedia) {
            ownerRef = new WeakReference<>(baseTranslationMedia);
        }

        public boolean isFinish() {
            return finished;
        }

        @Override
        public void run() {
            try {
                final BaseTranslationMedia owner = ownerRef.get();
                if (owner == null) {
                    return;
                }
                // Blocks until setTtsText queues a final result or onPlayFinish offers its entry.
                final TranslationTtsInfo translationInfo = owner.prepareQueue.take();
                if (translationInfo.isNotUser()) {
                    finished = true;
                    return;
                }
                final String result = translationInfo.getText();
                if (!TextUtils.isEmpty(result)) {
                    owner.usedIndex++;
                    TtsEngine.getInstance().addTtsText(result, owner.getPlayerSource());
                    Logger2.logDebug(TAG, " BaseTranslationMediaThread: addTts2Engine : mPrepareQueue = " + owner.prepareQueue + " , mUsedQueue = " + owner.usedIndex);
                } else {
                    LogManager.error(TAG, "BaseTranslationMediaThread : result is null");
                }
                // Stays false when the owner is gone or the wait is interrupted, which makes
                // onPlayFinish offer its wake-up entry.
                finished = true;
            } catch (InterruptedException e) {
                LogManager.error(TAG, "BaseTranslationMediaThread : e = " + e);
            }
        }
    }
}

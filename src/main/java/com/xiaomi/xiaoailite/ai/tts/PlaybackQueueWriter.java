/*
 * Feeds streamed audio chunks to an AudioTrack through a producer-consumer queue. Producers call
 * put, which appends a chunk under the lock and signals the consumer. run, executed once on some
 * worker thread, starts the track and writes chunks until the last chunk has been played, stop is
 * called or a write fails. It then cleans up and tells the listener about the finish. The stopped
 * flag, the queue and runState are the state shared between the two sides.
 */
package com.xiaomi.xiaoailite.ai.tts;

import android.media.AudioTrack;

import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Tts音频播放队列.
 *
 */
public class PlaybackQueueWriter implements Runnable {
    private static final String TAG = "PlaybackQueueItem";

    /**
     * One unit of queued audio; isLast marks the final chunk of an utterance.
     */
    private static class PlaybackChunk {
        public byte[] data;
        public boolean isLast;

        public PlaybackChunk(byte[] audioData, boolean isLast) {
            this.data = audioData;
            this.isLast = isLast;
        }
    }

    /**
     * runState only moves NOT_RUN to RUNNING at the start of run and RUNNING to FINISHED in its
     * finally block, so a writer plays at most once and reports finish at most once.
     */
    private static final int STATE_NOT_RUN = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_FINISHED = 2;

    private final Lock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();
    private final LinkedList<PlaybackChunk> queue = new LinkedList<>();
    private final AtomicInteger runState = new AtomicInteger(STATE_NOT_RUN);

    private volatile boolean stopped = false;
    private volatile boolean finishTransfer = false;
    /**
     * Set by stop; when false, the finally block of run skips onPlayFinish.
     */
    private volatile boolean callbackOnFinish = true;

    private final PlaybackListener listener;
    private AudioTrack audioTrack;

    public PlaybackQueueWriter(AudioTrack audioTrack, PlaybackListener listener) {
        this.audioTrack = audioTrack;
        this.listener = listener;
    }

    /**
     * Blocks until a chunk arrives or stop is called, and returns null once stopped even if chunks
     * remain, so stop discards pending audio; the loop rechecks after each wakeup.
     */
    private PlaybackChunk takeItem() throws InterruptedException {
        try {
            lock.lock();
            while (queue.size() == 0 && !stopped) {
                Logger2.logDebug(TAG, "take: wait data");
                notEmpty.await();
            }
            if (stopped) {
                return null;
            }
            return queue.poll();
        } finally {
            lock.unlock();
        }
    }

    public boolean isFinishTransfer() {
        return finishTransfer;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void put(byte[] audioData, boolean isLast) {
        try {
            lock.lock();
            // Records the flag of the latest put even when the writer is stopped and the chunk is
            // dropped.
            finishTransfer = isLast;
            if (stopped) {
                Logger2.logDebug(TAG, "put: is stopped");
                return;
            }
            queue.add(new PlaybackChunk(audioData, isLast));
            // Wakes the consumer waiting in takeItem.
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
    }

    public void run() {
        Logger2.logInfo(TAG, "run start");
        if (audioTrack == null) {
            Logger2.logWarn(TAG, "run: mAudioTrack is null");
            return;
        }
        // A second call of run on the same writer returns here without touching the track.
        if (!runState.compareAndSet(STATE_NOT_RUN, STATE_RUNNING)) {
            Logger2.logWarn(TAG, "run: mRunState is not in NOT_RUN");
            return;
        }

        audioTrack.play();

        if (listener != null) {
            listener.onPlayStart();
        }
        boolean reachedEnd = false;
        try {
            Logger2.logDebug(TAG, "run: mStopped = " + stopped);
            while (true) {
                PlaybackChunk chunk = takeItem();
                if (chunk == null || stopped) {
                    break;
                }

                //播放音频
                if (chunk.data != null && chunk.data.length > 0) {
                    // In stream mode this blocks until the data is copied into the track buffer;
                    // zero or a negative error code ends playback.
                    int ret = audioTrack.write(chunk.data, 0, chunk.data.length);
                    if (ret <= 0) {
                        Logger2.logError(TAG, "run: audio write size <= 0");
                        break;
                    }
                }

                //播放结束
                if (chunk.isLast && queue.size() == 0) {
                    Logger2.logDebug(TAG, "run: buffer is final");
                    reachedEnd = true;
                    break;
                }
            }
        } catch (InterruptedException e) {
            Logger2.logDebug(TAG, "run InterruptedException: " + e.toString());
        } finally {
            // From here on put drops data and isStopped reports true.
            stopped = true;
            // On a normal end the track keeps playing its buffered tail; on stop, write error or
            // interrupt, pause and flush discard the buffered audio at once.
            if (audioTrack != null && !reachedEnd) {
                audioTrack.pause();
                audioTrack.flush();
            }
            try {
                lock.lock();
                queue.clear();
            } finally {
                lock.unlock();
            }
            Logger2.logDebug(TAG, "run finally end");
            if (listener != null && callbackOnFinish && runState.compareAndSet(STATE_RUNNING, STATE_FINISHED)) {
                listener.onPlayFinish();
            }
        }
    }

    /**
     * The signal wakes takeItem, which returns null; if run is inside a write, the loop exits at
     * its stopped check after that write returns.
     */
    public void stop(boolean callback) {
        try {
            lock.lock();
            stopped = true;
            callbackOnFinish = callback;
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
    }
}

/*
 * Plays streamed 16 kHz mono 16-bit PCM text-to-speech audio through one shared AudioTrack. Each
 * utterance gets its own PlaybackQueueWriter, created by onPreparePlay or startPlay and fed chunks
 * by put. startPlay posts the writer's run to a single handler thread, so writers run one after
 * another. lastPlayQueue remembers the writer last posted so a later start or stop can halt it,
 * and lock guards swapping these fields. release stops both writers, quits the thread and releases
 * the track.
 */
package com.xiaomi.xiaoailite.ai.tts;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * TTS音频播放
 *
 */
public class TtsAudioPlayer {
    private static final String TAG = "TtsAudioPlayer";

    /**
     * Stays null if the buffer size query or initialization fails; writers given a null track
     * return from run without playing.
     */
    private AudioTrack audioTrack;
    private PlaybackQueueWriter playQueue;
    private PlaybackQueueWriter lastPlayQueue;
    private final Object lock = new Object();
    /**
     * With 16-bit mono samples, 16000 Hz means 32000 bytes per second of audio.
     */
    private static final int SAMPLE_RATE = 16000; // 采样率

    private Handler handler;
    private PlaybackListener listener;

    public TtsAudioPlayer() {
        try {
            createAudioTrack(AudioManager.STREAM_MUSIC);
            startHandlerThread();
        } catch (Throwable throwable) {
            // Any failure is swallowed here, leaving audioTrack or handler null.
            Logger2.logDebug(TAG, "init TtsAudioPlayer fail. " + throwable.toString());
        }
    }

    public TtsAudioPlayer(int streamType) {
        try {
            createAudioTrack(streamType);
            startHandlerThread();
        } catch (Throwable throwable) {
            Logger2.logDebug(TAG, "init TtsAudioPlayer fail. " + throwable.toString());
        }
    }

    /**
     * All writers run on this one looper thread, so a posted writer only starts after the previous
     * run returns.
     */
    private void startHandlerThread() {
        if (handler == null) {
            HandlerThread ht = new HandlerThread("tts_handler");
            ht.start();
            handler = new Handler(ht.getLooper());
        }
    }

    private void createAudioTrack(int streamType) {
        int minBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code for unsupported parameters.
        if (minBufSize < 0) {
            Logger2.logError(TAG, "createAudioTrack: get BufferSize Error!!!");
            return;
        }

        AudioAttributes attrs = new AudioAttributes.Builder()
                .setLegacyStreamType(streamType)
                .build();
        AudioFormat format = new AudioFormat.Builder()
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(SAMPLE_RATE).build();
        AudioTrack localAudioTrack = new AudioTrack.Builder()
                .setAudioAttributes(attrs)
                .setAudioFormat(format)
                .setBufferSizeInBytes(minBufSize)
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        // A track that failed to initialize is released and audioTrack stays null.
        if (localAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack = localAudioTrack;
        } else {
            Logger2.logError(TAG, "createAudioTrack initialized failed. ");
            localAudioTrack.release();
        }
    }

    public boolean isPlaying() {
        // Reports true only while the current writer is not stopped and the track is playing;
        // after a stop pauses the track this is false.
        return playQueue != null && !playQueue.isStopped()
                && audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED
                && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    /**
     * 准备播放
     */
    public void onPreparePlay() {
        synchronized (lock) {
            // Keeps a writer that is still receiving data and replaces one that is stopped or
            // whose latest put had isLast true; for example, after put(data, true) the next call
            // creates a fresh writer.
            if (playQueue == null || playQueue.isStopped() || playQueue.isFinishTransfer()) {
                Logger2.logDebug(TAG, "onPreparePlay");
                playQueue = new PlaybackQueueWriter(audioTrack, listener);
            }
        }
    }

    /**
     * 放入音频数据
     *
     * @param audioData  audioData
     * @param isLastData isLastData
     */
    public void put(byte[] audioData, boolean isLastData) {
        if (audioData == null) {
            Logger2.logDebug(TAG, "put: audioData is null.");
            return;
        }
        // The field is read once into a local, so a writer replaced concurrently cannot change
        // between the null check and the call; no lock is taken.
        PlaybackQueueWriter queue = playQueue;
        if (queue != null) {
            queue.put(audioData, isLastData);
        }
    }

    public void release() {
        Logger2.logDebug(TAG, "release");
        // Cleared first so writers created afterwards get no listener, while stop(false)
        // suppresses onPlayFinish on the existing ones.
        listener = null;
        synchronized (lock) {
            if (playQueue != null) {
                playQueue.stop(false);
            }
            if (lastPlayQueue != null) {
                lastPlayQueue.stop(false);
            }
            playQueue = null;
            lastPlayQueue = null;
        }

        if (handler != null) {
            // Removes writers posted but not yet run; quit then ends the thread once the current
            // run, already told to stop, returns.
            handler.removeCallbacksAndMessages(null);
            Looper looper = handler.getLooper();
            if (looper != null) {
                looper.quit();
            }
            handler = null;
        }

        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * 设置监听
     *
     * @param listener listener
     */
    public void setAudioTrackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        Logger2.logDebug(TAG, "startPlay");
        synchronized (lock) {
            // The previous writer is stopped silently so its run ends and the next posted run can
            // start on the handler thread.
            if (lastPlayQueue != null && !lastPlayQueue.isStopped()) {
                lastPlayQueue.stop(false);
            }
            // A writer already made by onPreparePlay is reused with the chunks already put into
            // it.
            if (playQueue == null || playQueue.isStopped()) {
                playQueue = new PlaybackQueueWriter(audioTrack, listener);
            }

            if (handler != null) {
                // With no handler the writer is never run but still becomes the current writer.
                handler.post(playQueue);
            }
            lastPlayQueue = playQueue;
        }
    }

    /**
     * 停止播放并清空播放队列
     *
     * @param callback 是否回调播放结束
     */
    public void stopAndClearQueue(boolean callback) {
        Logger2.logInfo(TAG, "stopAndClearQueue");
        synchronized (lock) {
            // The current writer and a previous one still playing are stopped. callback decides
            // whether onPlayFinish fires.
            if (lastPlayQueue != null && lastPlayQueue != playQueue && !lastPlayQueue.isStopped()) {
                lastPlayQueue.stop(callback);
            }
            // A writer stopped before its run starts still goes through run once: it starts the
            // track, exits at once, then calls onPlayFinish if callback was true.
            if (playQueue != null) {
                playQueue.stop(callback);
            }
        }
    }
}

/*
 * Wraps one MediaPlayer per utterance. setListener creates the player, setSource sets its file,
 * and play prepares it synchronously and starts it. When the player is prepared, it reports
 * onReady and starts a progress task that is scheduled with no delay and a 50 ms period. On
 * completion the final progress and onCompletion are reported, then the callback's onFinished
 * runs, where the caller releases the player. The state string records stop, play or pause so that
 * resume works only after pause.
 */
package com.quavador.tts;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quavador.common.AITimer;
import com.quavador.common.Logger;
import com.quavador.export.listeners.AITTSListener;

import java.io.IOException;
import java.util.TimerTask;

/**
 * 封装MediaPlayer
 */
public final class TtsPlayer {
    private MediaPlayer mediaPlayer;

    private String state = "stop";

    /**
     * Run on natural completion and on stop, then cleared by release.
     */
    private StringUtilsKt callback;
    private int streamType = AudioManager.STREAM_MUSIC;
    private ProgressTask progressTimer = null;
    private AITTSListener listener;

    /**
     * Cancels any earlier task first so that only one is scheduled. A TimerTask can't be scheduled
     * again, so each start makes a new one.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        progressTimer = new ProgressTask();
        try {
            AITimer.getInstance().schedule(progressTimer, 0L, 50L);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;

        }
    }

    /**
     * Runs the callback just as completion does, but sends no listener events.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            stopProgressTimer();
            if (this.callback != null) {
                this.callback.onFinished();
            }
            state = "stop";
        }

    }

    /**
     * Ignored when setListener has not been called since the last release. A bad path is only
     * printed here and then makes prepare in play fail.
     */
    public void setSource(int streamType, String path) {
        if (mediaPlayer != null) {
            this.streamType = streamType;
            try {
                mediaPlayer.setDataSource(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(AITTSListener listener) {
        this.listener = listener;
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Does nothing when there is no player or it is already playing. Errors from prepare propagate
     * as IOException, and the caller uses that to switch to another source.
     */
    public void play(StringUtilsKt callback) throws IOException {
        this.callback = callback;

        if (mediaPlayer != null && (!mediaPlayer.isPlaying())) {
            mediaPlayer.setAudioStreamType(streamType);

            mediaPlayer.setOnCompletionListener(new CompletionListener());

            final TtsPlayer tts = this;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (tts.listener != null) {
                        tts.listener.onReady(tts.getSessionId());
                    }
                    startProgressTimer();
                    state = "play";
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        }

    }

    /**
     * The progress task is cancelled while paused, so no progress is reported until resume.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            stopProgressTimer();
            state = "pause";
        }
    }

    public void resume() {
        // It resumes only from "pause", so it can't restart a stopped or released player.
        if (mediaPlayer != null && !mediaPlayer.isPlaying() && state.equals("pause")) {
            mediaPlayer.start();
            startProgressTimer();
            state = "play";
        }
    }

    /**
     * After this the player is null, so every other method does nothing until setListener runs
     * again.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            state = "stop";
            mediaPlayer = null;
        }

        callback = null;
        listener = null;
    }

    /**
     * Returns "-1" when no player exists or getAudioSessionId throws.
     */
    public String getSessionId() {
        String sessionId = "-1";
        try {
            if (mediaPlayer != null) {
                sessionId = "" + mediaPlayer.getAudioSessionId();
            }
        } catch (Exception e) {
            return sessionId;
        }
        return sessionId;
    }

    // 播放结束自动回调
    final class CompletionListener implements MediaPlayer.OnCompletionListener {
        TtsPlayer owner = TtsPlayer.this;

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Reports the duration as both position and total, so listeners see 100% at the end.
            owner.listener.onProgress(mp.getDuration(), mp.getDuration(), true);
            owner.listener.onCompletion(owner.getSessionId());
            owner.stopProgressTimer();
            Logger.debug("TTSMediaPlayer", "CTTS.END");
            owner.callback.onFinished();
        }
    }

    /**
     * Reads the player reference once per tick and catches IllegalStateException, because the
     * player can be released from another thread between the check and the calls.
     */
    final class ProgressTask extends TimerTask {
        TtsPlayer owner = TtsPlayer.this;

        @Override
        public void run() {
            try {
                MediaPlayer player = owner.mediaPlayer;
                if (player != null && player.isPlaying()) {
                    int currentPosition = player.getCurrentPosition();
                    int duration = player.getDuration();
                    AITTSListener progressListener = owner.listener;
                    if (progressListener != null) {
                        progressListener.onProgress(currentPosition, duration, true);

                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }
}

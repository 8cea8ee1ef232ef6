/*
 * Streams 16 kHz mono 16-bit PCM through one AudioTrack, paired with a separate play state that
 * callers drive. The constructor builds the track and leaves it null on failure. Callers write
 * PCM, set the state to PREPARED through setPlayStateInternal, then call startPlay, and end
 * playback with stopImmediately or release.
 */
package com.xiaomi.xiaoailite.application.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.xiaomi.xiaoailite.utils.log.Logger;

public class AudioTrackPlayer {
    private static final String TAG = "AudioTrackPlayer";

    private static final int SAMPLE_RATE = 16000;

    private AudioTrack audioTrack;

    /**
     * Set independently of the track's own state; volatile so that writes made on one thread are
     * visible to reads on others.
     */
    private volatile int playState = PlayState.INVALID;

    /**
     * 构造函数,尝试创建内部AudioTrack,失败时只打印日志
     *
     * @param streamType 当前实例的流类型
     */
    public AudioTrackPlayer(int streamType) {
        try {
            createAudioTrack(streamType);
        } catch (Throwable e) {
            Logger.d(TAG, "init AudioTrackPlayer fail. " + e.toString());
        }
    }

    /**
     * 构造函数,尝试创建AudioTrack,失败时只打印日志.
     */
    public AudioTrackPlayer() {
        try {
            createAudioTrack(AudioManager.STREAM_MUSIC);
        } catch (Throwable e) {
            Logger.d(TAG, "init AudioTrackPlayer fail. " + e.toString());
        }
    }

    private void playTrack() {
        // The state becomes PLAYING even without a track, but isPlaying also checks the track and
        // stays false then.
        playState = PlayState.PLAYING;
        if (audioTrack != null) {
            audioTrack.play();
        }
    }

    private void createAudioTrack(int streamType) {
        // Minimum buffer for 16000 samples per second of 2-byte mono audio, which is 32000 bytes
        // per second of sound; a negative value is an error code and leaves audioTrack null.
        int minBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize < 0) {
            Logger.e(TAG, "createAudioTrack: get BufferSize Error!!!");
            return;
        }
        AudioTrack track;
        // AudioTrack.Builder needs API 23; older devices use the legacy constructor with the same
        // format.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setLegacyStreamType(streamType).build();
            AudioFormat audioFormat = new AudioFormat.Builder().setChannelMask(AudioFormat.CHANNEL_OUT_MONO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(SAMPLE_RATE).build();
            track = new AudioTrack.Builder().setAudioAttributes(audioAttributes).setAudioFormat(audioFormat).setBufferSizeInBytes(minBufferSize).setTransferMode(AudioTrack.MODE_STREAM).build();
        } else {
            track = new AudioTrack(streamType, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
        }
        // A track that failed to initialize is released at once rather than kept.
        if (track.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack = track;
        } else {
            Logger.e(TAG, "createAudioTrack initialized failed. ");
            track.release();
        }
    }

    public int getPlayStateInternal() {
        return playState;
    }

    /**
     * Requires all of these: a track exists, the track is initialized, the track reports
     * PLAYSTATE_PLAYING, and the internal state is PLAYING.
     */
    public boolean isPlaying() {
        return audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && playState == PlayState.PLAYING;
    }

    public void release() {
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
    }

    public void setPlayStateInternal(int state) {
        playState = state;
    }

    public void startPlay() {
        Logger.d(TAG, "startPlay");
        // Refuses unless the internal state is exactly PREPARED, so a second call while playing,
        // or a call after stopImmediately, does nothing until the state is set back.
        if (playState != PlayState.PREPARED) {
            Logger.d(TAG, "startPlay: internal play state is not prepared!!!");
            return;
        }
        playTrack();
    }

    public void stopImmediately() {
        Logger.d(TAG, "stopImmediately");
        playState = PlayState.STOPPED;
        if (audioTrack != null) {
            // Pausing and then flushing drops queued, unplayed PCM, so sound stops at once instead
            // of draining.
            audioTrack.pause();
            audioTrack.flush();
        }
    }

    public void writePcmData(byte[] audioData) {
        if (audioData == null || audioData.length == 0) {
            Logger.d(TAG, "writePcmData: audioData is null.");
            return;
        }
        if (audioTrack != null) {
            audioTrack.write(audioData, 0, audioData.length);
        }
    }

    public static final class PlayState {
        public static final int INVALID = -1;
        public static final int PREPARED = 0;
        public static final int PLAYING = 1;
        public static final int STOPPED = 2;

    }
}

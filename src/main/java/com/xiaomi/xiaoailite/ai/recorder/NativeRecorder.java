/*
 * Records from the microphone with the voice-recognition source as the Recorder behind
 * AudioRecordTask, which calls init, startRecording, read and release in that order. Each failure
 * sets the inherited errorCode to ERROR_MIC instead of throwing, and the task checks it after init
 * and after failed reads.
 */
package com.xiaomi.xiaoailite.ai.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.xiaomi.xiaoailite.utils.log.Logger2;

/**
 * Records 16 kHz 16-bit mono PCM from the microphone.
 */
final class NativeRecorder extends Recorder {
    private static final String TAG = "NativeRecorder";
    /** Read failed or the microphone could not be opened. */
    static final int ERROR_MIC = 16;

    private AudioRecord audioRecord;

    NativeRecorder() {
    }

    @Override
    public void init() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, SAMPLE_RATE * 2));
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord = record;
            } else {
                // A record that failed to initialize is released at once so it does not keep the
                // microphone.
                record.release();
                errorCode = ERROR_MIC;
            }
        } catch (RuntimeException e) {
            Logger2.e(TAG, "init: " + e);
            errorCode = ERROR_MIC;
        }
    }

    @Override
    public int read(byte[] audioData, int pos, int length, boolean wait) {
        if (audioRecord == null) {
            errorCode = ERROR_MIC;
            return -1;
        }
        int read = audioRecord.read(audioData, pos, length);
        // A read of zero leaves errorCode alone, so AudioRecordTask retries; only a negative
        // result marks the microphone failed.
        if (read < 0) {
            errorCode = ERROR_MIC;
        }
        return read;
    }

    @Override
    public void release() {
        if (audioRecord != null) {
            try {
                // stop throws on a record that never started; the exception is ignored so release
                // still runs.
                audioRecord.stop();
            } catch (IllegalStateException ignore) {
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    @Override
    public void startRecording() {
        if (audioRecord != null) {
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                Logger2.e(TAG, "startRecording: " + e);
                errorCode = ERROR_MIC;
            }
        }
    }
}

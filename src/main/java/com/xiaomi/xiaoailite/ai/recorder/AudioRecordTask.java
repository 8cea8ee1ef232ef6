/*
 * Runs one recording on its own daemon thread: startRecord launches record, which captures the
 * listener once, opens the Recorder and loops over frames. setRecordState from any thread ends the
 * loop through the shared stopped flag. Once recording has started, onAudioRecordFinish reports
 * the first end state set: 2 read failure, 5 local timeout, 4 end of speech, or the caller's own.
 * An init failure gives only onError.
 */
package com.xiaomi.xiaoailite.ai.recorder;

import com.xiaomi.xiaoailite.application.utils.SoundPoolHelper;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One recording for one request: reads 40 ms frames from the microphone (audio source 1) or the
 * headset stream (audio source 2) on its own thread and hands each frame on. With local voice
 * activity detection it also finds where speech starts and ends: no speech within the head point
 * check time is a timeout, and Recorder.FRAME_MS of silence after speech ends the utterance.
 * Without it the engine's cloud decides, and only SILENCE_TIMEOUT seconds without any speech end
 * the stream. Times are counted in audio, not on the wall clock.
 */
public class AudioRecordTask {
    private static final String TAG = "AudioRecordTask";
    private static final int FRAME_MS = 40;
    /**
     * At 16000 Hz this is 16000 × 2 × 40 / 1000 = 1280 bytes.
     */
    private static final int FRAME_BYTES = Recorder.SAMPLE_RATE * 2 * FRAME_MS / 1000;
    /** Mean absolute sample value above which a frame counts as speech. */
    private static final int SPEECH_LEVEL = 400;

    public interface AudioRecordListener {
        void onAudioRecordFinish(int endState);

        void onAudioRecordStart();

        void onError(int errorCode, String errorMsg, String requestId);

        void onReceiveData(byte[] data, int dataLen, boolean vadEnd, int audioSource);

        void onVadEnd();

        void onVadStart();

        void onVadTimeout();
    }

    private final int audioSource;
    private final String requestId;
    private final boolean localVad;
    private final boolean enableBeep;
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Written by the first stopper's thread and read by the recording thread, hence volatile.
     */
    private volatile int endState = 0;
    private int headPointCheckTime = 3;
    private int triggerMode;
    private AudioRecordListener listener;

    public AudioRecordTask(int audioSource, String requestId, boolean isLocalVad, boolean enableBeep) {
        this.audioSource = audioSource;
        this.requestId = requestId;
        this.localVad = isLocalVad;
        this.enableBeep = enableBeep;
    }

    public void setHeadPointCheckTime(int seconds) {
        this.headPointCheckTime = seconds;
    }

    public void setTriggerMode(int triggerMode) {
        this.triggerMode = triggerMode;
    }

    public void setAudioRecordListener(AudioRecordListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        Thread thread = new Thread(this::record, "AudioRecordTask-" + requestId);
        thread.setDaemon(true);
        thread.start();
    }

    /** Ends the recording; the listener hears onAudioRecordFinish with this state once. */
    public void setRecordState(int endState) {
        // Only the first call counts, so a later stop, even the task's own, keeps the earlier
        // state. The loop notices the flag after its current read returns.
        if (stopped.compareAndSet(false, true)) {
            this.endState = endState;
        }
    }

    private void stop(int state) {
        setRecordState(state);
    }

    private void record() {
        // Read once, so setting the listener after startRecord has no effect on a running
        // recording.
        final AudioRecordListener l = listener;
        Recorder recorder = Recorder.getRecorder(audioSource == 2 ? Recorder.TYPE_STREAM : Recorder.TYPE_PCM);
        if (recorder == null) {
            return;
        }
        recorder.init();
        if (recorder.getErrorCode() != 0) {
            recorder.release();
            if (l != null) {
                l.onError(recorder.getErrorCode(), "recorder init failed", requestId);
            }
            return;
        }
        if (enableBeep) {
            SoundPoolHelper.getDefault().startTone(SoundPoolHelper.SOUND_RECORD_START, SoundPoolHelper.StreamType.STREAM_SYSTEM);
        }
        recorder.startRecording();
        if (l != null) {
            l.onAudioRecordStart();
        }
        Logger2.d(TAG, "record start: source = " + audioSource + ", localVad = " + localVad + ", triggerMode = " + triggerMode);
        byte[] frame = new byte[FRAME_BYTES];
        long audioMs = 0;
        long silenceMs = 0;
        boolean speech = false;
        int failures = 0;
        while (!stopped.get()) {
            int read = recorder.read(frame, 0, FRAME_BYTES, true);
            if (read <= 0) {
                // A set error code ends at once; otherwise MAX_ATTEMPTS empty reads in a row do,
                // and any good read resets the count. ERROR_MIC is reported when no code is set,
                // and nothing is reported if the task was already stopped.
                if (recorder.getErrorCode() != 0 || ++failures >= Recorder.MAX_ATTEMPTS) {
                    if (l != null && !stopped.get()) {
                        l.onError(recorder.getErrorCode() != 0 ? recorder.getErrorCode() : NativeRecorder.ERROR_MIC,
                                "record read failed", requestId);
                    }
                    stop(2);
                    break;
                }
                continue;
            }
            failures = 0;
            // At 16000 Hz that is 32 bytes per ms, so a full 1280-byte frame adds 40.
            audioMs += read / (Recorder.SAMPLE_RATE * 2 / 1000);
            boolean loud = level(frame, read) > SPEECH_LEVEL;
            if (loud) {
                silenceMs = 0;
                if (!speech) {
                    speech = true;
                    if (localVad && l != null) {
                        l.onVadStart();
                    }
                }
            } else if (speech) {
                // Silence counts only after speech has started and restarts at zero on each loud
                // frame.
                silenceMs += read / (Recorder.SAMPLE_RATE * 2 / 1000);
            }
            // With the default 3 s this fires on the 75th silent 40 ms frame, and that frame is
            // not delivered.
            if (localVad && !speech && audioMs >= headPointCheckTime * 1000L) {
                if (l != null) {
                    l.onVadTimeout();
                }
                stop(5);
                break;
            }
            // Cloud mode ends only if no loud frame came within SILENCE_TIMEOUT seconds; once
            // speech is heard, only setRecordState stops it.
            boolean end = localVad ? speech && silenceMs >= Recorder.FRAME_MS
                    : !speech && audioMs >= Recorder.SILENCE_TIMEOUT * 1000L;
            if (l != null && !stopped.get()) {
                l.onReceiveData(frame, read, end, audioSource);
            }
            if (end) {
                if (localVad && l != null) {
                    l.onVadEnd();
                }
                stop(4);
                break;
            }
        }
        recorder.release();
        Logger2.d(TAG, "record end: state = " + endState + ", audioMs = " + audioMs);
        if (l != null) {
            l.onAudioRecordFinish(endState);
        }
    }

    private static int level(byte[] pcm, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            // Rebuilds little-endian 16-bit samples: bytes 0x18 and 0xFC give -1000, adding 1000
            // to the sum.
            sum += Math.abs((short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8)));
        }
        // Samples 1000 and -200 average 600, which is above SPEECH_LEVEL; an empty read gives 0.
        return samples == 0 ? 0 : (int) (sum / samples);
    }
}

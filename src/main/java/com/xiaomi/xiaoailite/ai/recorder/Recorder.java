/*
 * Base type for audio sources. getRecorder picks a concrete recorder by type, and callers then
 * call init, startRecording, read repeatedly and finally release. Subclasses report failures
 * through the shared errorCode field.
 */
package com.xiaomi.xiaoailite.ai.recorder;

public abstract class Recorder {
    public static final int FRAME_MS = 600;
    public static final float GAIN = 4.0f;
    public static final int MAX_ATTEMPTS = 3;
    public static final int MAX_RETRY = 3;
    public static final int QUEUE_CAPACITY = 200;
    public static final int SAMPLE_RATE = 16000;
    public static final int SILENCE_TIMEOUT = 5;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PCM = 1;
    public static final int TYPE_STREAM = 2;
    /**
     * Written by subclasses when a read fails and read back through getErrorCode. Nothing in this
     * class resets it.
     */
    protected int errorCode;

    // Returns null for any type other than TYPE_PCM or TYPE_STREAM
    public static Recorder getRecorder(int type) {
        // Type 1 is TYPE_PCM and type 2 is TYPE_STREAM.
        if (type == 1) {
            return new NativeRecorder();
        }
        if (type != 2) {
            return null;
        }
        return new StreamRecorder();
    }

    public abstract void init();

    public abstract int read(byte[] audioData, int pos, int length, boolean wait);

    public abstract void release();

    public abstract void startRecording();

    public int getErrorCode() {
        return this.errorCode;
    }
}
